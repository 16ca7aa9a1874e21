/*
 * Decides whether the current screen is laid out as a split or embedded activity, and whether the
 * full-column grid mode applies. isSplitLayout first honours a process-wide switch, then reads
 * hidden window-configuration members through reflection. It falls back to the window extensions
 * SplitController whenever those checks do not return true. Reflected members are looked up once
 * and cached in static fields shared by all callers. isFullColumnMode combines the ROM style, the
 * current font level and a display density normalised against the default display density.
 */
package com.torviria.widget.responsive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VRomVersionUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 栅格系统帮助类
 */
public class VGridDelegateUtils {
    private static final String TAG = "VGridDelegateUtils";

    // WindowConfiguration 窗口模式取值
    private static final int WINDOWING_MODE_FULLSCREEN = 1;
    private static final int WINDOWING_MODE_MULTI_WINDOW = 6;

    /**
     * Static and process-wide, defaulting to true; while false, isSplitLayout returns false
     * without any reflection.
     */
    private static boolean isLayoutGridDelegate = true;

    /**
     * 设置是否允许VGridDelegate进行栅格代理适配,为false时isSplitLayout始终返回false
     */
    public static void setLayoutGridDelegate(boolean layoutGridDelegate) {
        isLayoutGridDelegate = layoutGridDelegate;
    }

    public static boolean getLayoutGridDelegate() {
        return isLayoutGridDelegate;
    }

    /**
     * Filled lazily on first use and reused afterwards, so each lookup is paid once per process.
     */
    private static Field sWindowConfiguration;
    private static Method sIsEmbeddingMethod;
    private static Method sGetWindowingMode;
    private static Method sInSplitScreenMode;
    private static Method sActivityEmbedding;

    @SuppressLint("BlockedPrivateApi")
    public static boolean isSplitLayout(Context context) {
        boolean canBeBreak = getLayoutGridDelegate();
        if (!canBeBreak) {
            com.torviria.core.utils.VLogUtils.d(TAG,"getLayoutGridDelegate is false");
            return false;
        }
        boolean isSplit = false;
        try {
            Class<?> configurationClass = Class.forName("android.content.res.Configuration");
            if (sWindowConfiguration == null) {
                sWindowConfiguration = configurationClass.getField("windowConfiguration");
            }
            Object windowConfiguration = sWindowConfiguration.get(context.getResources().getConfiguration());
            Class<?> windowConfigurationClass = windowConfiguration.getClass();
            if (sIsEmbeddingMethod == null) {
                sIsEmbeddingMethod = windowConfigurationClass.getDeclaredMethod("isEmbedding");
                sIsEmbeddingMethod.setAccessible(true);
            }
            if (sGetWindowingMode == null) {
                sGetWindowingMode = windowConfigurationClass.getDeclaredMethod("getWindowingMode");
                sGetWindowingMode.setAccessible(true);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // If inSplitScreenMode cannot be found, the pre-34 rule is stored in isSplit.
                // Invoking the still-null handle below then throws, so control reaches the outer
                // catch, which returns true when isSplit holds.
                try {
                    if (sInSplitScreenMode == null) {
                        sInSplitScreenMode = windowConfigurationClass.getDeclaredMethod("inSplitScreenMode");
                        sInSplitScreenMode.setAccessible(true);
                    }
                } catch (Exception e) {
                    com.torviria.core.utils.VLogUtils.d(TAG,"inSplitScreenMode error: " + e);
                    isSplit = (boolean) sIsEmbeddingMethod.invoke(windowConfiguration) && (int) sGetWindowingMode.invoke(windowConfiguration) != WINDOWING_MODE_FULLSCREEN
                            && (int) sGetWindowingMode.invoke(windowConfiguration) != WINDOWING_MODE_MULTI_WINDOW;
                }
                if ((boolean) sIsEmbeddingMethod.invoke(windowConfiguration) && (int) sGetWindowingMode.invoke(windowConfiguration) != WINDOWING_MODE_FULLSCREEN) {
                    boolean isSplitScreenMode = (boolean) sInSplitScreenMode.invoke(windowConfiguration);
                    if (!isSplitScreenMode) {
                        return true;
                    } else {
                        if ((int) sGetWindowingMode.invoke(windowConfiguration) != WINDOWING_MODE_MULTI_WINDOW) {
                            return true;
                        }
                    }
                }
            } else {
                if ((boolean) sIsEmbeddingMethod.invoke(windowConfiguration) && (int) sGetWindowingMode.invoke(windowConfiguration) != WINDOWING_MODE_FULLSCREEN
                        && (int) sGetWindowingMode.invoke(windowConfiguration) != WINDOWING_MODE_MULTI_WINDOW) {
                    return true;
                }
            }
        } catch (Exception e) {

            // Any reflection failure lands here and, unless isSplit was already set, falls through
            // to the SplitController check.
            com.torviria.core.utils.VLogUtils.d(TAG,"isSplitLayout error: " + e);
            if(isSplit) {
                return true;
            }
        }
        // Reached whenever the configuration checks did not return true.
        if (activityEmbeddingController(context)) {
            return true;
        }
        return false;
    }

    /**
     * Fetches the SplitController singleton through its static getInstance and calls
     * isActivityEmbedded with the given context. A missing class or a context that is not an
     * Activity (invoke then throws IllegalArgumentException) ends in false, as does a null
     * instance. The result is logged either way.
     */
    private static boolean activityEmbeddingController(Context context) {
        boolean isSplit = false;
        try {
            Class<?> cls = Class.forName("androidx.window.extensions.embedding.SplitController");
            Method getInstance = cls.getDeclaredMethod("getInstance");
            Object spinController = getInstance.invoke(null);
            if (spinController != null) {
                if (sActivityEmbedding == null) {
                    sActivityEmbedding = spinController.getClass().getDeclaredMethod("isActivityEmbedded", Activity.class);
                    sActivityEmbedding.setAccessible(true);
                }
                isSplit = (boolean) sActivityEmbedding.invoke(spinController, context);
            }
        } catch (Exception error) {
            com.torviria.core.utils.VLogUtils.d(TAG,"activityEmbeddingControllerError: " + error);
        }
        com.torviria.core.utils.VLogUtils.d(TAG, "activityEmbeddingController isSplit=" + isSplit);

        return isSplit;
    }

    private static boolean canBeBreak(Context context) throws Exception {
        if (sIsEmbeddingMethod == null) {
            Class<?> cls = Class.forName("android.app.Activity");
            sIsEmbeddingMethod = cls.getDeclaredMethod("canBeBreak");
            sIsEmbeddingMethod.setAccessible(true);
        }
        return (boolean) sIsEmbeddingMethod.invoke(context);
    }

    //全列模式
    public static boolean isFullColumnMode(Context context){
        boolean isFullColumnMode = false;
        boolean isDomesticStyle16 = VRomVersionUtils.isDomesticStyle16(context);
        if(isDomesticStyle16){
            int curFontLevel = VFontSizeLimitUtils.getCurFontLevel(context);
            float density = context.getResources().getDisplayMetrics().density;
            float calculateDensity = density / (GridSystem.getDefaultDisplayDensity() / 160f);
            isFullColumnMode = (VDeviceUtils.isCommonPhone() && calculateDensity >= 1.2f && curFontLevel >= 4) || (curFontLevel >= 5) || (VDeviceUtils.isFold() && calculateDensity >= 1.1f && curFontLevel >= 4);
        }

        return isFullColumnMode;
    }
}
