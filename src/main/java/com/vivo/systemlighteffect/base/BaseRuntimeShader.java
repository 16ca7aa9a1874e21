/*
 * Abstract RuntimeShader base that compiles shader source, either read and trimmed from a raw
 * resource or passed as a string, and keeps the Context for subclasses.
 */
package com.vivo.systemlighteffect.base;

import android.content.Context;
import android.graphics.RuntimeShader;

import com.vivo.fastrenderengine.utils.FileUtils;

public abstract class BaseRuntimeShader extends RuntimeShader {

    protected final Context mContext;

    public BaseRuntimeShader(Context context, int shaderId) {
        this(context, FileUtils.readTextFileFromRawResource(context, shaderId).trim());
    }

    public BaseRuntimeShader(Context context, String shader) {
        super(shader);
        mContext = context;
    }
}
