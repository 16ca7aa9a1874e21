/*
 * Describes where a file comes from, together with the context needed to open it: either a path
 * with its location type, or a raw resource id. The context is kept as an Object and cast on read.
 */
package com.vivo.fastrenderengine.utils;

import android.content.Context;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PathWrap {
    private final Object mContext;
    private final int mPathType;
    private String mPath;
    private int mRawResourceId;

    /**
     * constructor for file/Asset
     *
     * @param pathType file/Asset/APP_DIR/PUBLIC_DIR
     * @param path     only used for file/Asset type
     */
    public PathWrap(Object context, @PathType int pathType, String path) {
        this.mContext = context;
        this.mPathType = pathType;
        this.mPath = path;
    }

    /**
     * constructor for resource
     *
     * @param rawResourceId only used for Raw resource type
     */
    public PathWrap(Object context, int rawResourceId) {
        // mPath stays null in this form, and the path constructor leaves mRawResourceId at 0, so
        // readers must branch on getPathType first.
        this.mContext = context;
        this.mPathType = Raw;
        this.mRawResourceId = rawResourceId;
    }

    /**
     * Throws ClassCastException if the object passed to the constructor is not a Context.
     */
    public Context getContext() {
        return (Context) mContext;
    }

    public int getPathType() {
        return mPathType;
    }

    public String getPath() {
        return mPath;
    }

    public int getRawResourceId() {
        return mRawResourceId;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface PathType {
    }

    public static final int ASSETS = 1;
    public static final int APP_DIR = 2;
    public static final int PUBLIC_DIR = 3;
    public static final int Raw = 4;
}
