package com.torviria.core.utils;

import android.content.Context;
import android.provider.Settings;
import android.view.View;

import com.torviria.core.blur.IBlurSetCallback;
import com.torviria.core.blur.VBlurParams;

import java.lang.reflect.Method;

/**
 * Background blur ("material") of views. The blur is drawn by the ROM's view framework, reached
 * through its material methods on {@link View} ({@code setMaterial}, {@code setMaterialAlpha},
 * ...). Where the framework lacks them, or the user switched real-time blur off, no blur is set and
 * the callback hears {@code false}, so the widgets keep their opaque backgrounds.
 */
public class VBlurUtils {
    private static final String TAG = "VBlurUtils";
    /** System setting of the real-time blur switch, 1 on. */
    public static final String REALTIME_BLUR_STATE = "realtime_blur_state";

    /**
     * Volatile: the switches may be set on one thread and read on others. All start on.
     */
    private static volatile boolean sGlobalBlurEnabled = true;
    private static volatile boolean sGlobalViewBlurEnabled = true;
    private static volatile boolean sGlobalWindowBlurEnabled = true;
    /**
     * Null until first asked; the reflective lookup then runs once, under the method's lock.
     */
    private static Boolean sFrameworkSupportsMaterial;

    public static void setGlobalBlurEnabled(boolean enable) {
        sGlobalBlurEnabled = enable;
    }

    public static boolean getGlobalBlurEnabled() {
        return sGlobalBlurEnabled;
    }

    public static void setGlobalViewBlurEnabled(boolean enable) {
        sGlobalViewBlurEnabled = enable;
    }

    public static boolean getGlobalViewBlurEnabled() {
        return sGlobalViewBlurEnabled;
    }

    public static void setGlobalWindowBlurEnabled(boolean enable) {
        sGlobalWindowBlurEnabled = enable;
    }

    public static boolean getGlobalWindowBlurEnabled() {
        return sGlobalWindowBlurEnabled;
    }

    public static int getSystemBlurSwitchByConfig(Context context) {
        if (context == null) {
            return 0;
        }
        // A missing setting reads as 0, off, as does a null context.
        return Settings.System.getInt(context.getContentResolver(), REALTIME_BLUR_STATE, 0);
    }

    /**
     * The view framework draws materials and the user has real-time blur on.
     */
    public static boolean isSystemSupportBlur(Context context) {
        return isFrameworkSupportMaterial() && getSystemBlurSwitchByConfig(context) == 1;
    }

    /**
     * The system supports blur and the app did not switch the widgets' blur off.
     */
    public static boolean isTorviRiaSupportBlur(Context context) {
        return sGlobalBlurEnabled && isSystemSupportBlur(context);
    }

    private static synchronized boolean isFrameworkSupportMaterial() {
        if (sFrameworkSupportsMaterial == null) {
            // setMaterial(int, int) stands for the whole family of material methods; the others
            // are not looked up here.
            Method method = VReflectionUtils.getDeclaredMethodByClass(View.class, "setMaterial", new Class[]{int.class, int.class});
            sFrameworkSupportsMaterial = method != null;
        }
        return sFrameworkSupportsMaterial;
    }

    /**
     * Sets a material of the given type behind the view.
     *
     * @param isWindow          window-level blur (else view-level), each with its own global switch
     * @param blurEnabled       the widget's own switch
     * @param isGlobalTheme     a global theme is applied: themes bring their own backgrounds, no blur
     * @param isDarkenEnabled   darken the material's content as well
     * @param materialNightMode night variant of the material (0 follows the configuration)
     * @param blurSource        what the material blurs (0 the window behind)
     */
    public static void setBlurEffect(View view, int material, VBlurParams params, boolean isWindow, boolean blurEnabled,
                                     boolean isGlobalTheme, boolean isDarkenEnabled, int materialNightMode, int blurSource,
                                     IBlurSetCallback callback) {
        boolean success = false;
        if (canBlur(view, isWindow, blurEnabled, isGlobalTheme)) {
            // && stops at the first failed call; any failure leaves success false and finish
            // clears the material.
            success = invoke(view, "setMaterial", material, blurSource)
                    && invoke(view, "setMaterialNightMode", materialNightMode);
            // params are optional here; their settings go on only once the material is set.
            if (success && params != null) {
                applyParams(view, params);
            }
            if (success && isDarkenEnabled) {
                VDarkIconUtils.applyMaterialShaderEffect(view, true);
            }
        }
        finish(view, success, callback);
    }

    /**
     * Sets a material made from the params (blur radius, saturation, mask layers) behind the view.
     */
    public static void setBlurEffectCustomized(View view, VBlurParams params, boolean blurEnabled, boolean isGlobalTheme,
                                               boolean isDarkenEnabled, int blurSource, IBlurSetCallback callback) {
        boolean success = false;
        // This path needs params and always counts as view-level blur.
        if (params != null && canBlur(view, false, blurEnabled, isGlobalTheme)) {
            // Each step runs only if the one before succeeded, so a half-set material is cleared
            // by finish.
            success = invoke(view, "setMaterial", params.getMaterialType(), blurSource)
                    && invoke(view, "setMaterialBlurRadius", params.getBlurRadius())
                    && invoke(view, "setMaterialSaturation", params.getSaturation())
                    && invoke(view, "setMaterialMask", params.getMaskColor1(), params.getMaskOpacity1(), params.getMaskFusion1(),
                    params.getMaskColor2(), params.getMaskOpacity2(), params.getMaskFusion2(),
                    params.getMaskColor3(), params.getMaskOpacity3(), params.getMaskFusion3());
            if (success) {
                applyParams(view, params);
            }
            if (success && isDarkenEnabled) {
                VDarkIconUtils.applyMaterialShaderEffect(view, true);
            }
        }
        finish(view, success, callback);
    }

    private static boolean canBlur(View view, boolean isWindow, boolean blurEnabled, boolean isGlobalTheme) {
        // Cheap flags first; the reflective check and the settings read come last.
        if (view == null || !blurEnabled || isGlobalTheme || !sGlobalBlurEnabled) {
            return false;
        }
        // Window and view blur each have their own global switch on top of the overall one.
        if (isWindow ? !sGlobalWindowBlurEnabled : !sGlobalViewBlurEnabled) {
            return false;
        }
        return isSystemSupportBlur(view.getContext());
    }

    private static void applyParams(View view, VBlurParams params) {
        // These setters report no result; success rests only on the material calls before them.
        setMaterialAlpha(view, params.getBlurAlpha());
        setMaterialGroupId(view, params.getGroupId());
        setMaterialForceUpdateBg(view, params.isForceUpdateBg());
        // -1 leaves the G2 style as it is; 1 turns it on, any other value off.
        if (params.isNeedG2Style() != -1) {
            setMaterialG2Style(view, params.isNeedG2Style() == 1);
        }
    }

    private static void finish(View view, boolean success, IBlurSetCallback callback) {
        // Failure clears any material, whether left from an earlier call or half set by this one.
        if (!success && view != null) {
            clearMaterial(view);
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "blur result:" + success + ", view:" + view);
        }
        if (callback != null) {
            // The callback always hears one result, false for any refusal or failure.
            callback.isBlurSuccess(success);
        }
    }

    public static void clearMaterial(View view) {
        if (view != null && isFrameworkSupportMaterial()) {
            invoke(view, "setMaterial", 0, 0);
        }
    }

    public static void setMaterialAlpha(View view, float alpha) {
        invoke(view, "setMaterialAlpha", alpha);
    }

    public static void setMaterialForceUpdateBg(View view, boolean forceUpdate) {
        invoke(view, "setMaterialForceUpdateBg", forceUpdate);
    }

    public static void setMaterialGroupId(View view, int groupId) {
        invoke(view, "setMaterialGroupId", groupId);
    }

    public static void setMaterialG2Style(View view, boolean g2Style) {
        invoke(view, "setMaterialG2Style", g2Style);
    }

    private static boolean invoke(View view, String method, Object... args) {
        // Without the framework methods nothing is invoked and the call counts as failed.
        if (view == null || !isFrameworkSupportMaterial()) {
            return false;
        }
        try {
            VReflectionUtils.invokeMethodAll(view, method, args);
            return true;
        } catch (Exception e) {
            VLogUtils.e(TAG, method + " failed: " + e);
            return false;
        }
    }
}
