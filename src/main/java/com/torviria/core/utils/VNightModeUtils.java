package com.torviria.core.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.view.View;

/**
 * 适配全局深色UI的接口
 * 给view和画布设置全局深色属性
 */
public class VNightModeUtils {
    private static final String TAG = "VNightModeUtils";

    /**
     * -1 is the default before setNightMode is called. The no-mode overloads below pass the stored
     * value through as-is.
     */
    private static int sNightMode = -1;

    /**
     * 设置全局深色UI属性
     *
     * @param value 属性值
     */
    public static void setNightMode(int value) {
        sNightMode = value;
    }

    /**
     * 取得全局夜间模式属性
     *
     * @return 属性值
     */
    public static int getNightMode() {
        return sNightMode;
    }

    /**
     * 判断当前是否为深色状态
     *
     * @return 是否为深色UI状态
     */
    public static boolean isNightMode(Context context) {
        if (context == null) {
            return false;
        }
        // Reflects only the context's current configuration. It is independent of the value stored
        // by setNightMode.
        boolean isNightModeEnabled = (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        return isNightModeEnabled;
    }

    /**
     * 使用全局属性值设置夜间模式属性
     *
     * @param view view
     */
    public static void setNightMode(View view) {
        setNightMode(view, sNightMode);
    }

    /**
     * 设置夜间模式属性
     *
     * @param view view
     * @param mode 属性值
     */
    public static void setNightMode(View view, int mode) {
        // Applied through reflection. The meaning of mode values is defined by the system.
        VReflectionUtils.setNightMode(view, mode);
    }

    /**
     * 使用全局属性值设置画布夜间模式属性
     *
     * @param canvas 画布
     */
    public static void setCanvasNightMode(Canvas canvas) {
        setCanvasNightMode(canvas, sNightMode);
    }

    /**
     * 设置画布夜间模式属性
     *
     * @param canvas 画布
     * @param mode   属性值
     */
    public static void setCanvasNightMode(Canvas canvas, int mode) {
        VReflectionUtils.setCanvasNightMode(canvas, mode);
    }
}
