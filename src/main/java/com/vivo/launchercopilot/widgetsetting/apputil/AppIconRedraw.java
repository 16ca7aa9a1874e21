/*
 * Redraws an app icon through IconRedrawManger into a new BitmapDrawable, and returns null
 * whenever redrawing does not produce a bitmap.
 */
package com.vivo.launchercopilot.widgetsetting.apputil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.vivo.content.IconRedrawManger;

/**
 * 重绘图标
 */
public class AppIconRedraw {
    private Context mContext;
    private IconRedrawManger mIconRedrawManger;

    public AppIconRedraw(Context context) {
        mContext = context;
        // Any Throwable here is swallowed and leaves the manager null. createCreateIconDrawable
        // then fails inside its own catch and returns null, so callers get null rather than a
        // crash.
        try {
            mIconRedrawManger = IconRedrawManger.getInstance(mContext);
        } catch (Throwable e) {
        }
    }

    public Drawable createCreateIconDrawable(Drawable icon, String packageName, boolean needdoNothing) {
        Bitmap origin = null;
        try {
            origin = mIconRedrawManger.createIconBitmap(mContext, icon, packageName, null, needdoNothing);
        } catch (Throwable e) {
        }
        if (origin != null) {
            return new BitmapDrawable(mContext.getResources(), origin);
        }
        return null;
    }
}
