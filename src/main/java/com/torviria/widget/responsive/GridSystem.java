/*
 * Chooses a GridLayout preset for a window width in pixels by comparing it with each preset's
 * maximum width in dp converted to pixels. The conversion uses the display's initial density, read
 * through reflection on the window manager service and cached in sDefaultDisplayDensity; when that
 * lookup fails, the current system density is used. The preset tables are static constants fixed
 * when their classes load, and some depend on region and foldable checks. A single shared instance
 * is obtained through get().
 */
package com.torviria.widget.responsive;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.torviria.core.utils.VReflectionUtils;

import java.lang.reflect.Method;

/**
 * 栅格系统
 */
public class GridSystem {
    public static final String TAG = "GridSystemFactory";

    /**
     * 屏幕相关布局
     */
    public static class LAYOUT {
        /**
         * 智能穿戴布局
         */
        public static final int WATCH = 1;
        /**
         * 小屏布局
         */
        public static final int SMALL = 2;
        /**
         * 中屏布局
         */
        public static final int MEDIUM = 4;
        /**
         * 大屏布局
         */
        public static final int LARGE = 8;
        /**
         * 通用
         */
        public static final int LAYOUT_ALL = 16;
    }

    /**
     * Double-checked locking; the volatile instance field makes the fully built object visible to
     * other threads.
     */
    public static GridSystem get() {
        if (instance == null) {
            synchronized (GridSystem.class) {
                if (instance == null) {
                    instance = new GridSystem();
                }
            }
        }
        return instance;
    }

    private static volatile GridSystem instance;

    public GridLayout createGridLayout(int windowWidth) {
        return createGridLayout(windowWidth, false);
    }

    public GridLayout createGridLayout(int windowWidth, boolean card) {
        // Card mode always uses the small preset, whatever the width.
        if(card) {
            return new GridLayout(windowWidth, LAYOUT.SMALL, SMALL.MAX_WIDTH, SMALL.SUM, SMALL.SPACE, SMALL.MARGINS,SMALL.CARDMARGINS);
        }else if (windowWidth <= dp2Px(WATCH.MAX_WIDTH)) {
            return new GridLayout(windowWidth, LAYOUT.WATCH, WATCH.MAX_WIDTH, WATCH.SUM, WATCH.SPACE, WATCH.MARGINS, WATCH.CARDMARGINS);
        } else if (windowWidth <= dp2Px(SMALL.MAX_WIDTH)) {
            return new GridLayout(windowWidth, LAYOUT.SMALL, SMALL.MAX_WIDTH, SMALL.SUM, SMALL.SPACE, SMALL.MARGINS,SMALL.CARDMARGINS);
        } else if (windowWidth <= dp2Px(MEDIUM.MAX_WIDTH)) {
            return new GridLayout(windowWidth, LAYOUT.MEDIUM, MEDIUM.MAX_WIDTH, MEDIUM.SUM, MEDIUM.SPACE, MEDIUM.MARGINS,MEDIUM.CARDMARGINS);
        } else {
            return new GridLayout(windowWidth, LAYOUT.LARGE, LARGE.MAX_WIDTH, LARGE.SUM, LARGE.SPACE, LARGE.MARGINS,LARGE.CARDMARGINS);
        }
    }

    /**
     * Watch 栅格参数
     */
    public static class WATCH {
        /**
         * Watch 最大宽度dp
         */
        public static final int MAX_WIDTH = 200;
        /**
         * Watch grid个数
         */
        public static final int SUM = 2;
        /**
         * Watch gird间隙dp
         */
        public static final int SPACE = 8;
        /**
         * Watch gird marging dp
         */
        public static final int MARGINS = 8;
        /**
         * Watch gird 卡片marging dp
         */
        public static final int CARDMARGINS = 8;
    }

    /**
     * 小屏 栅格参数
     */
    public static class SMALL {

        public static final int MAX_WIDTH = 480;
        public static final int SUM = 4;
        public static final int SPACE = 8;
        @SuppressLint("PrivateApi")
        public static final int MARGINS = (VReflectionUtils.isOverSeas() ? 26 : 24);
        @SuppressLint("PrivateApi")
        public static final int CARDMARGINS = (VReflectionUtils.isOverSeas() ? 22 : 20);
    }

    /**
     * 中屏 栅格参数
     */
    public static class MEDIUM {

        public static final int MAX_WIDTH = 920;
        public static final int SUM = 8;
        public static final int SPACE = 8;
        @SuppressLint("PrivateApi")
        public static final int MARGINS = isNex() ? SMALL.MARGINS : (VReflectionUtils.isOverSeas() ? 32 : 30);
        @SuppressLint("PrivateApi")
        public static final int CARDMARGINS = isNex() ? SMALL.MARGINS : (VReflectionUtils.isOverSeas() ? 26 : 24);
    }

    /**
     * 大屏 栅格参数
     */
    public static class LARGE {

        public static final int MAX_WIDTH = 2000;
        public static final int SUM = 12;
        public static final int SPACE = 8;
        @SuppressLint("PrivateApi")
        public static final int MARGINS = (VReflectionUtils.isOverSeas() ? 32 : 30);
        @SuppressLint("PrivateApi")
        public static final int CARDMARGINS = (VReflectionUtils.isOverSeas() ? 26 : 24);
    }

    public static boolean isNex() {
        // Compares the feature type string with "foldable"; TextUtils.equals also accepts null.
        return TextUtils.equals(ResponsiveCalculate.getFeatureType(), "foldable");
    }

    /**
     * 将dp转成px
     *
     * @param dp
     * @return
     */
    public static int dp2Px(float dp) {
        // The current system density is the default, used when the initial density is unknown or
        // below 160 dpi.
        float density = Resources.getSystem().getDisplayMetrics().density;

        // A failed lookup leaves -1, so each later call tries the reflection again.
        if(sDefaultDisplayDensity == -1){
            resetDefaultDisplayDensity();
        }
        if (sDefaultDisplayDensity != -1 && sDefaultDisplayDensity >= DisplayMetrics.DENSITY_DEFAULT) {
            // 使用设备初始dpi换算density
            density = sDefaultDisplayDensity/ (float) DisplayMetrics.DENSITY_DEFAULT;
        }

        return Math.round(dp * density);
    }

    /**
     * -1 means not yet known; any other value is the initial display density in dpi.
     */
    public static int sDefaultDisplayDensity = -1;

    public static void resetDefaultDisplayDensity() {
        // Overwrites the cache even with -1, after which dp2Px retries the lookup.
        sDefaultDisplayDensity = GridSystem.getDefaultDisplayDensity();
    }

    /**
     * Reflection handles kept across calls: sGetDefaultDisplayDensity holds the
     * getWindowManagerService method, and sGetInitialDisplayDensity holds the service's
     * getInitialDisplayDensity method.
     */
    private static Class sWindowManagerGlobal;
    private static Method sGetDefaultDisplayDensity;
    private static Method sGetInitialDisplayDensity;

    /**
     * 获取当前设备dpi配置值。
     * @return int
     */
    public static int getDefaultDisplayDensity(){
        int value = -1;
        try {
            if(sWindowManagerGlobal == null) {
                sWindowManagerGlobal = Class.forName("android.view.WindowManagerGlobal");
            }
                if(sGetDefaultDisplayDensity == null) {
                    sGetDefaultDisplayDensity = sWindowManagerGlobal.getMethod("getWindowManagerService");
                }
                sGetDefaultDisplayDensity.setAccessible(true);
                // getWindowManagerService is static, so the receiver passed to invoke is ignored.
                Object windowManagerService =  sGetDefaultDisplayDensity.invoke(sWindowManagerGlobal);
                if(sGetInitialDisplayDensity == null) {
                    sGetInitialDisplayDensity = windowManagerService.getClass().getMethod("getInitialDisplayDensity",int.class);
                }
                sGetInitialDisplayDensity.setAccessible(true);
                // Display id 0 is the default display; the cast unboxes the Integer result.
                value = (int)sGetInitialDisplayDensity.invoke(windowManagerService,0);
                VLogUtils.d(TAG, "getDefaultDisplayDensity sucess , value : " + value + ", density : " + Resources.getSystem().getDisplayMetrics().density);
        } catch (Throwable e) {
            VLogUtils.d(TAG, "getDefaultDisplayDensity error , " + e.getMessage());
        }
        return value;
    }

    /**
     * 获取当前设备原始density配置值。
     * @return int
     */
    public static int getInitialDisplayDensity(){
        // Resolves the cache on first use, and returns -1 when the lookup fails.
        if(sDefaultDisplayDensity == -1){
            resetDefaultDisplayDensity();
        }
        return sDefaultDisplayDensity;
    }
}
