/*
 * Turns the rotation of a context's display into degrees, treating a missing display as unrotated.
 */
package com.vivo.systemlighteffect.utils;

import android.content.Context;
import android.view.Display;
import android.view.Surface;

import com.vivo.fastrenderengine.utils.ScreenUtils;

/**
 * 屏幕旋转角度工具类
 */
public class ScreenRotationHelper {

    /**
     * Private, because the class only holds a static method.
     */
    private ScreenRotationHelper() {
    }

    /**
     * Rotation of the context's display in degrees: 0, 90, 180 or 270.
     */
    public static int getScreenRotationDegree(Context context) {
        Display display = ScreenUtils.getCurrentDisplay(context);
        // With no display the rotation counts as ROTATION_0, which gives 0 degrees.
        int rotation = display != null ? display.getRotation() : Surface.ROTATION_0;
        switch (rotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            case Surface.ROTATION_0:
            // Any value outside the four Surface constants also maps to 0.
            default:
                return 0;
        }
    }
}
