/*
 * Applies a platform blur material to a widget root view by calling hidden View methods through
 * reflection. dealRealBlurView reads blur parameters from the host view's attribute Bundle,
 * applies them through setMaterialWithBlur, then saves them comma-joined in MMKV under a night or
 * light key on a pool thread. When the Bundle or its array is missing, dealEmptyBlurs reads the
 * saved list on a pool thread, falls back to built-in defaults, and applies the result. Each
 * reflected Method is cached in a static field after its first successful lookup, and failures are
 * logged rather than thrown. The corner radius comes from secure settings, with the Bundle's
 * "radius" as fallback, and is kept in mRadiusFloat for getRadiusFloat.
 */
package com.vivo.launchercopilot.blur;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.launchercopilot.CopilotWidgetProvider;
import com.vivo.launchercopilot.R;
import com.vivo.launchercopilot.ui.WidgetRootView;
import com.vivo.launchercopilot.utils.Logit;
import com.vivo.launchercopilot.utils.MMKVUtils;

import java.lang.reflect.Method;

public class VivoLiveBlurUtils {
    private static final String TAG = "VivoLiveBlurUtils";
    /**
     * Handler bound to the main looper, handed to the thread pool in dealEmptyBlurs so its
     * completion callback is delivered through it.
     */
    private static final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Cached 10-argument overload of the hidden setMaterialCustomized; mSetMaterialCustomized2
     * below caches the 13-argument overload.
     */
    private static Method mSetMaterialCustomized;
    private static Method mSetMaterialCustomized2;
    private static Method mSetMaterialForceUpdateBg;
    private static Method mSetMaterial;
    private static Method mSetMaterialGroupID;
    private static Method mSetMaterialDrawFullContentOnHwUnderlay;
    private static Method mSetMaterialDrawOnHwUnderlay;
    private static Method mSetMaterialCornerRadius;
    private static Method mChooseMaterialBlurIteration;
    private static Method mSetVibrancyEffect;

    /**
     * Written by setMaterialCornerRadius and read by getRadiusFloat; being static, it holds
     * whatever the latest call to setMaterialCornerRadius computed, for any widget.
     */
    private static float mRadiusFloat = 0f;
    private static float mPopRadiusFloat = 0f;

    // Fallback blur parameters, used when none were received or stored
    private static final String DEFAULT_BLUR_VALUES_LIGHT = "0,2,false,3,0.5,15.0,-1644826,0.12,10,-2500135,0.24,0,0,0,0,1,1";
    /**
     * Each default has 17 fields in the positions setMaterialWithBlur reads: 0 and 1 go to
     * setMaterial, 2 is the force-update flag, 3 the group id, 4 to 14 the customized-material
     * arguments, and 15 the blur iteration.
     */
    private static final String DEFAULT_BLUR_VALUES_NIGHT = "0,2,false,3,0.5,10.0,-8355712,0.5,11,-5855578,0.26,0,0,0,0,1,3";

    /**
     * Entry point for a widget host: either applies the Bundle's blur values directly or falls
     * back to dealEmptyBlurs; isLight is only forwarded down to setMaterialCornerRadius.
     */
    public static void dealRealBlurView(Context context, AppWidgetHostView appWidgetHostView, WidgetRootView widgetRootView, boolean isLight) {
        Bundle bundleAttr = (Bundle) ReflectUtils.callObjectMethod(appWidgetHostView, "getViewAttribute");
        if (bundleAttr == null) {
            Logit.d(TAG, "dealRealBlurView  bundle = null");
            // Fallback picks defaults by the context's night mode, not by isLight.
            dealEmptyBlurs(context, widgetRootView, VThemeIconUtils.isNightMode(context), isLight);
            return;
        }
        boolean isBlurUseG2 = bundleAttr.getBoolean("launcher_blur_use_g2", false);
        Logit.d(TAG, "dealRealBlurView  isBlurUseG2 = " + isBlurUseG2);
        // G2 style is only switched on here; a false flag leaves the view's current style
        // untouched.
        if (isBlurUseG2) {
            VBlurUtils.setMaterialG2Style(widgetRootView, true);
        }
        String[] blurValues = bundleAttr.getStringArray("widgetBlurValues");
        if (blurValues == null) {
            Logit.d(TAG, "dealRealBlurView  blurValues = null");
            dealEmptyBlurs(context, widgetRootView, VThemeIconUtils.isNightMode(context), isLight);
            return;
        }

        // Joins the array with commas so dealEmptyBlurs can restore it with split(","), e.g.
        // {"0","2","false"} becomes "0,2,false".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < blurValues.length; i++) {
            builder.append(blurValues[i]);
            if (i != blurValues.length - 1) {
                builder.append(",");
            }
        }
        Logit.d(TAG, "dealRealBlurView  builder = " + builder);
        // Values are applied first on the caller's thread; saving happens afterwards and
        // asynchronously, so a later fallback may still read an older list.
        setMaterialWithBlur(context, widgetRootView, blurValues, isLight);
        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Storage key follows night mode as evaluated when the task runs, keeping light
                // and night parameter sets apart.
                MMKVUtils.setString("widget_blurs", VThemeIconUtils.isNightMode(context)
                        ? "key_widget_blur_night" : "key_widget_blur_light", builder.toString());
            }
        });
    }

    /**
     * isNightMode only selects the built-in defaults; the storage key is re-evaluated from the
     * context inside the background task.
     */
    private static void dealEmptyBlurs(Context context, WidgetRootView widgetRootView, boolean isNightMode, boolean isLight) {
        if (widgetRootView == null) {
            Logit.d(TAG, "dealEmptyBlurs  blurView == null");
            return;
        }

        // The MMKV read runs in call() on a pool thread; onEnd receives its result and applies it.
        ThreadPoolUtil.getInstance().execute(new ThreadPoolUtil.CallableImpl<String>() {
            @Override
            public String call() {
                String widgetBlurParams = MMKVUtils.getString("widget_blurs", VThemeIconUtils.isNightMode(context)
                        ? "key_widget_blur_night" : "key_widget_blur_light", "");
                Logit.d(TAG, "dealRealTimeBlurring  widgetBlurParams = " + widgetBlurParams);
                return widgetBlurParams;
            }

            @Override
            public void onEnd(String widgetBlurParams) {
                Logit.d(TAG, "onSuccess: widgetBlurParams->" + widgetBlurParams);
                String[] blurValues;
                // An empty string is the read default for a missing key, so nothing saved yet
                // means the built-in defaults are used.
                if (!TextUtils.isEmpty(widgetBlurParams)) {
                    blurValues = widgetBlurParams.split(",");
                } else {
                    Logit.d(TAG, "dealRealTimeBlurring  SP date = null");
                    blurValues = (isNightMode ? DEFAULT_BLUR_VALUES_NIGHT : DEFAULT_BLUR_VALUES_LIGHT).split(",");
                }
                setMaterialWithBlur(context, widgetRootView, blurValues, isLight);
            }
        }, mMainHandler);
    }

    /**
     * Applies fields in a fixed order: material, force update, group id, customized parameters,
     * full-content underlay, optional iteration, then corner radius. Parsing happens here, outside
     * the helpers' own try blocks, so a non-numeric field or an array shorter than four entries
     * throws, is logged, and skips every later step.
     */
    private static void setMaterialWithBlur(Context context, WidgetRootView widgetRootView, String[] blurValues, boolean isLight) {
        try {
            setMaterial(widgetRootView, Integer.parseInt(blurValues[0]), Integer.parseInt(blurValues[1]));
            setMaterialForceUpdateBg(widgetRootView, Boolean.valueOf(blurValues[2]));
            setMaterialGroupID(widgetRootView, Integer.parseInt(blurValues[3]));

            // The 13-argument overload consumes indices 4 to 14, hence the length check of 15; its
            // last two arguments are fixed at 1.0f and 0. When the overload cannot be found, the
            // lookup is retried on each call because null is not cached.
            if (getMaterialCustomized2() != null && blurValues.length >= 15) {
                Logit.d(TAG, "setMaterialWithBlur  getMaterialCustomized2()!=null");
                mSetMaterialCustomized2.invoke(widgetRootView, Float.valueOf(blurValues[4]), Float.valueOf(blurValues[5]),
                        Integer.parseInt(blurValues[6]), Float.valueOf(blurValues[7]), Integer.parseInt(blurValues[8]),
                        Integer.parseInt(blurValues[9]), Float.valueOf(blurValues[10]), Integer.parseInt(blurValues[11]),
                        Integer.parseInt(blurValues[12]), Float.valueOf(blurValues[13]), Integer.parseInt(blurValues[14]),
                        1.0f, 0);
            } else {
                // The 10-argument path reads only indices 4 to 11 and needs at least 12 entries.
                setMaterialCustomized1(widgetRootView, blurValues);
            }
            Logit.d(TAG, "setMaterialCustomized success");
            setMaterialDrawFullContentOnHwUnderlay(widgetRootView, true);
            // Index 15 is optional; arrays of exactly 15 entries skip the iteration step. Index 16
            // is not read here.
            if (blurValues.length >= 16) {
                chooseMaterialBlurIteration(widgetRootView, Integer.parseInt(blurValues[15]));
            }
            setMaterialCornerRadius(context, widgetRootView, isLight);
        } catch (Exception e) {
            Logit.e(TAG, "setMaterialWithBlur error = " + e.getMessage());
        }
    }

    /**
     * Catches its own exceptions, so a failure here is logged but setMaterialWithBlur still goes
     * on to the underlay and radius steps. Its last two arguments are fixed at 1.0f and 0.
     */
    public static void setMaterialCustomized1(View view, String[] blurValues) {
        try {
            if (mSetMaterialCustomized == null) {
                Method declaredMethod = Class.forName("android.view.View").getDeclaredMethod("setMaterialCustomized",
                        new Class[]{Float.TYPE, Float.TYPE, Integer.TYPE, Float.TYPE, Integer.TYPE, Integer.TYPE, Float.TYPE, Integer.TYPE, Float.TYPE, Integer.TYPE});
                mSetMaterialCustomized = declaredMethod;
                declaredMethod.setAccessible(true);
            }
            mSetMaterialCustomized.invoke(view, Float.valueOf(blurValues[4]), Float.valueOf(blurValues[5]),
                    Integer.parseInt(blurValues[6]), Float.valueOf(blurValues[7]), Integer.parseInt(blurValues[8]),
                    Integer.parseInt(blurValues[9]), Float.valueOf(blurValues[10]), Integer.parseInt(blurValues[11]),
                    1.0f, 0);
        } catch (Exception e) {
            Logit.e(TAG, "setMaterialCustomized1 error = " + e.getMessage());
        }
    }

    /**
     * Returns the cached 13-argument Method or null when the lookup fails; callers use null to
     * choose the 10-argument path.
     */
    public static Method getMaterialCustomized2() {
        try {
            if (mSetMaterialCustomized2 == null) {
                Method declaredMethod = Class.forName("android.view.View").getDeclaredMethod("setMaterialCustomized",
                        new Class[]{Float.TYPE, Float.TYPE, Integer.TYPE, Float.TYPE, Integer.TYPE,
                                Integer.TYPE, Float.TYPE, Integer.TYPE, Integer.TYPE, Float.TYPE, Integer.TYPE,
                                Float.TYPE, Integer.TYPE});
                mSetMaterialCustomized2 = declaredMethod;
                declaredMethod.setAccessible(true);
            }
            return mSetMaterialCustomized2;
        } catch (Exception e) {
            Logit.e(TAG, "getMaterialCustomized2 exception, " + e.getMessage());
            return null;
        }
    }

    public static void setMaterialGroupID(View view, int groupId) {
        try {
            if (mSetMaterialGroupID == null) {
                Method declaredMethod = Class.forName("android.view.View").getDeclaredMethod("setMaterialGroupID", new Class[]{Integer.TYPE});
                mSetMaterialGroupID = declaredMethod;
                declaredMethod.setAccessible(true);
            }
            mSetMaterialGroupID.invoke(view, groupId);
            Logit.d(TAG, "mSetMaterialGroupID success");
        } catch (Exception e) {
            Logit.e(TAG, "mSetMaterialGroupID exception, " + e.getMessage());
        }
    }

    public static void setMaterialForceUpdateBg(View view, boolean forceUpdate) {
        try {
            if (mSetMaterialForceUpdateBg == null) {
                Method declaredMethod = Class.forName("android.view.View").getDeclaredMethod("setMaterialForceUpdateBg", new Class[]{Boolean.TYPE});
                mSetMaterialForceUpdateBg = declaredMethod;
                declaredMethod.setAccessible(true);
            }
            mSetMaterialForceUpdateBg.invoke(view, forceUpdate);
            Logit.d(TAG, "setMaterialForceUpdateBg success");
        } catch (Exception e) {
            Logit.e(TAG, "setMaterialForceUpdateBg exception, " + e);
        }
    }

    /**
     * Returns the hidden method's own boolean result, or false if the lookup or the call throws.
     */
    public static boolean setMaterial(View view, int material, int blurSource) {
        boolean success = false;
        try {
            if (mSetMaterial == null) {
                Method declaredMethod = Class.forName("android.view.View").getDeclaredMethod("setMaterial", new Class[]{Integer.TYPE, Integer.TYPE});
                mSetMaterial = declaredMethod;
                declaredMethod.setAccessible(true);
            }
            success = ((Boolean) mSetMaterial.invoke(view, Integer.valueOf(material), Integer.valueOf(blurSource))).booleanValue();
            Logit.d(TAG, "setMaterial success");
        } catch (Exception e) {
            Logit.e(TAG, "setMaterial exception, " + e);
        }
        return success;
    }

    /**
     * Computes an inner corner radius by subtracting a margin from the outer material radius. It
     * returns 0 when the view or its host is missing, or when the host has not been laid out yet
     * (zero width or height).
     */
    public static float getPopCornerRadius(Context context, View view) {
        if (view == null) {
            Logit.d(TAG, "view is null");
            return 0;
        }
        AppWidgetHostView widgetHostView = WidgetUtils.getWidgetHostView(view);
        if (widgetHostView == null) {
            Logit.d(TAG, "widgetHostView is null");
            return 0;
        }
        int width = widgetHostView.getWidth();
        int height = widgetHostView.getHeight();
        if (height == 0 || width == 0) {
            Logit.d(TAG, "view is no finish inflate");
            return 0;
        } else {
            // Worked example: a 400x200 host gives marginsBottom = 200*0.625*0.16000003 ≈ 20.0 and
            // marginsLeft = 400*0.19*0.5 = 38.0.
            float marginsBottom = height * 0.625f * 0.16000003f;
            float marginsLeft = width * 0.19f * 0.5f;
            float margins = marginsBottom;
            // Keeps the smaller margin, 20.0 in the example; with an outer radius of 30 the result
            // is |30 - 20| = 10.
            if (margins > marginsLeft) {
                margins = marginsLeft;
            }
            // abs keeps the result non-negative when the margin exceeds the outer radius, e.g.
            // radius 12 and margin 20 give 8.
            float innerRadius = Math.abs(getMaterialCornerRadius(context, view) - margins);
            // getMaterialCornerRadius is called a second time only for this log line, repeating
            // the settings read.
            Logit.d(TAG, "getPopCornerRadius: margins = " + margins + ", innerRadius = " + innerRadius + ", OutterCorner = " + getMaterialCornerRadius(context, view) + ", width = " + width + ", height = " + height + ", marginsBottom = " + marginsBottom + ", marginsLeft = " + marginsLeft);
            return innerRadius;
        }

    }

    /**
     * Reads the outer radius from Settings.Secure under a key that depends on whether the view is
     * attached to the hiboard. A stored 0 counts as unset, so the host's attribute Bundle "radius"
     * is tried next. The method returns 0 with no host view, and 0 if an exception occurs before
     * the radius is read.
     */
    public static float getMaterialCornerRadius(Context context, View view) {
        float radius = 0.0f;
        if (context == null || view == null) {
            Logit.e(TAG, "getMaterialCornerRadius err , context or view is null");
            return radius;
        } else {
            try {
                AppWidgetHostView widgetHostView = WidgetUtils.getWidgetHostView(view);
                if (widgetHostView != null) {
                    String radiusKey = getRadiusKey(WidgetUtils.isAttachToHiboard(view));
                    radius = Settings.Secure.getFloat(context.getContentResolver(), radiusKey, 0.0f);
                    if (radius == 0.0f) {
                        Logit.d(TAG, "getMaterialCornerRadius  getSettings widget.radius error");
                        Bundle bundleAttr = (Bundle) ReflectUtils.callObjectMethod(widgetHostView, "getViewAttribute");
                        if (bundleAttr != null) {
                            radius = bundleAttr.getFloat("radius", 0.0f);
                        }

                    }
                }
            } catch (Exception e) {
                Logit.e(TAG, "getMaterialCornerRadius exception :" + e);

            }
            return radius;
        }
    }

    /**
     * Updates mRadiusFloat before the reflective lookup, so getRadiusFloat reports the new value
     * even when the call then fails. isLight is not read here. Returns true only when the invoke
     * did not throw.
     */
    public static boolean setMaterialCornerRadius(Context context, WidgetRootView widgetRootView, boolean isLight) {
        if (context == null || widgetRootView == null) {
            Logit.e(TAG, "setMaterialCornerRadius err , context or view is null");
            return false;
        }
        boolean success = false;
        try {
            mRadiusFloat = getMaterialCornerRadius(context, widgetRootView);
            Logit.d(TAG, "setMaterialCornerRadius  radiusFloat = " + mRadiusFloat);
            if (mSetMaterialCornerRadius == null) {
                Method declaredMethod = Class.forName("android.view.View").getDeclaredMethod("setMaterialCornerRadius", new Class[]{Float.TYPE});
                mSetMaterialCornerRadius = declaredMethod;
                declaredMethod.setAccessible(true);
            }
            mSetMaterialCornerRadius.invoke(widgetRootView, mRadiusFloat);
            Logit.e(TAG, "setMaterialCornerRadius success mRadiusFloat:" + mRadiusFloat);
            success = true;
        } catch (Exception e) {

            Logit.e(TAG, "setMaterialCornerRadius exception, " + e);
        }
        return success;
    }

    /**
     * Builds the secure-settings key from the fully qualified provider class name plus
     * ".widget.radius", with a "hiboard_" prefix for the hiboard variant.
     */
    public static String getRadiusKey(boolean isHiBoardStyle) {
        if (isHiBoardStyle) {
            return "hiboard_" + CopilotWidgetProvider.class.getName() + ".widget.radius";
        }
        return CopilotWidgetProvider.class.getName() + ".widget.radius";
    }

    /**
     * Returns true once the hidden method has been invoked without an exception;
     * setMaterialWithBlur always passes true.
     */
    private static boolean setMaterialDrawFullContentOnHwUnderlay(View view, boolean drawFullContent) {
        boolean success = false;
        try {
            if (mSetMaterialDrawFullContentOnHwUnderlay == null) {
                Method declaredMethod = Class.forName("android.view.View").getDeclaredMethod("setMaterialDrawFullContentOnHwUnderlay", new Class[]{Boolean.TYPE});
                mSetMaterialDrawFullContentOnHwUnderlay = declaredMethod;
                declaredMethod.setAccessible(true);
            }
            mSetMaterialDrawFullContentOnHwUnderlay.invoke(view, drawFullContent);
            Logit.d(TAG, "mSetMaterialDrawFullContentOnHwUnderlay success");
            success = true;
        } catch (Exception e) {
            Logit.e(TAG, "mSetMaterialDrawFullContentOnHwUnderlay exception, " + e);
        }
        return success;
    }

    /**
     * The iteration value comes from index 15 of the blur list; errors are logged and otherwise
     * ignored.
     */
    private static void chooseMaterialBlurIteration(View view, int iteration) {
        try {
            if (mChooseMaterialBlurIteration == null) {
                Method declaredMethod = View.class.getDeclaredMethod("chooseMaterialBlurIteration", new Class[]{Integer.TYPE});
                mChooseMaterialBlurIteration = declaredMethod;
                declaredMethod.setAccessible(true);
            }
            mChooseMaterialBlurIteration.invoke(view, iteration);
        } catch (Exception e) {
            Logit.e(TAG, "chooseMaterialBlurIteration error =  " + e.getMessage());
        }
    }

    /**
     * Returns 0 until setMaterialCornerRadius has run at least once.
     */
    public static float getRadiusFloat() {
        return mRadiusFloat;
    }

    /**
     * Same caching and error handling as setMaterialDrawFullContentOnHwUnderlay, but for the
     * non-full-content variant; returns false on any failure.
     */
    public static boolean setMaterialDrawOnHwUnderlay(View view, boolean drawOnHwUnderlay) {
        boolean success = false;
        try {
            if (mSetMaterialDrawOnHwUnderlay == null) {
                Method declaredMethod = Class.forName("android.view.View").getDeclaredMethod("setMaterialDrawOnHwUnderlay", new Class[]{Boolean.TYPE});
                mSetMaterialDrawOnHwUnderlay = declaredMethod;
                declaredMethod.setAccessible(true);
            }
            mSetMaterialDrawOnHwUnderlay.invoke(view, drawOnHwUnderlay);
            Logit.d(TAG, "setMaterialDrawOnHwUnderlay success");
            success = true;
        } catch (Exception e) {
            Logit.e(TAG, "setMaterialDrawOnHwUnderlay exception, " + e);
        }
        return success;
    }

    /**
     * Maps a blur level to a root background: 1 and 3 share root_view_blur_color1, 2 uses
     * root_view_blur_color2, 4 removes the background entirely, and any other value, 0 included,
     * uses root_view_no_blur.
     */
    public static void setRootViewBackgroundColor(View view, int blurLevel) {
        if(view == null){
            Logit.e(TAG,"setRootViewBackgroundColor view is null");
            return;
        }
        Logit.e(TAG,"setRootViewBackgroundColor blurLevel is :" + blurLevel);
        switch (blurLevel) {
            case 1:
            case 3:
                view.setBackgroundColor(view.getContext().getColor(R.color.root_view_blur_color1));
                break;
            case 2:
                view.setBackgroundColor(view.getContext().getColor(R.color.root_view_blur_color2));
                break;
            case 4:
                view.setBackground(null);
                break;
            default:
                view.setBackgroundColor(view.getContext().getColor(R.color.root_view_no_blur));
                break;
        }
    }
}
