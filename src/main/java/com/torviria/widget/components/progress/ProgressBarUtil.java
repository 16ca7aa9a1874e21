/*
 * Static helpers for the progress bar widgets: they build the layered horizontal drawable, load
 * and recolor the animated circular loading drawable, read themed colors and corner radii, and
 * test ROM version ranges. isOverSeas is fixed when the class loads, and appContext is shared
 * state set by init; once it is set, drawables are resolved against it instead of the caller's
 * context. The loading-drawable path keeps its result in a VLoadingDrawableCache, so a drawable is
 * only rebuilt or recolored when the requested colors change. When the reflective recoloring
 * fails, that path falls back to CustomAnimatedVectorDrawableCompat.
 */
package com.torviria.widget.components.progress;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.graphics.drawable.VectorDrawable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.animation.PathInterpolator;

import androidx.appcompat.content.res.AppCompatResources;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.widget.components.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * @Description: progressBar 工具类
 */
public class ProgressBarUtil {
    private static final String TAG = "ProgressBarUtil";
    /**
     * 进度条背景色
     */
    public static final String PROGRESSBAR_BACKGROUND_COLOR = "progressbar_background_color";
    /**
     * 进度条颜色
     */
    public static final String PROGRESSBAR_COLOR = "progressbar_color";
    /**
     * 进度条二级颜色
     */
    public static final String PROGRESSBAR_SECOND_COLOR = "progressbar_second_color";
    /**
     * setProgress 动效位移动画时长
     */
    public static final long PROGRESSBAR_SET_VALUE_DURATION = 300L;
    /**
     * setProgress 动效位移动画插值器
     */
    public static final PathInterpolator PROGRESSBAR_SET_VALUE_INTERPOLATOR = new PathInterpolator(0.2f, 0.15f, 0.3f, 1f);

    /**
     * Null until init is called; getAppCompatDrawable prefers it over any context passed in.
     */
    protected static Context appContext;
    public static boolean isOverSeas;

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        appContext = context;
    }

    static {
        // Evaluated once at class load, so every version check below sees the same region flag
        // unless the public field is reassigned.
        isOverSeas = VReflectionUtils.isOverSeas();
    }

    /**
     * Pass -1 for width or height to leave the intrinsic size unset.
     */
    protected static GradientDrawable createGradientDrawable(int width, int height, int color, float cornerRadii) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        if (width != -1 && height != -1) {
            gradientDrawable.setSize(width, height);
        }
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(cornerRadii);
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }

    protected static LayerDrawable createCustomHorizontalDrawable(Context context, int bgColor, int progressColor, int secondProgressColor, int radius, boolean isCornerRadius) {
        // A nonpositive radius is replaced by the horizontal bar height dimension. The value
        // becomes each layer's height and, when isCornerRadius is set, also its corner radius.
        if (radius <= 0) {
            radius = context.getResources().getDimensionPixelSize(R.dimen.torviria_vcomponents_vprogressbar_horizontal_height);
        }
        GradientDrawable backgroundDrawable = createGradientDrawable(-1, radius, bgColor, 0f);
        GradientDrawable secondaryProgressDrawable = createGradientDrawable(-1, radius, secondProgressColor, 0f);
        // Gravity.LEFT with scale 1 horizontally and -1 (no scaling) vertically, so the bar
        // grows from the left as the level rises.
        ScaleDrawable secondaryProgressScaleDrawable = new ScaleDrawable(secondaryProgressDrawable, Gravity.LEFT, 1f, -1f);
        GradientDrawable progressDrawable = createGradientDrawable(-1, radius, progressColor, 0f);
        if (isCornerRadius) {
            backgroundDrawable.setCornerRadius(radius);
            secondaryProgressDrawable.setCornerRadius(radius);
            progressDrawable.setCornerRadius(radius);
        }
        // Layer order matters: index 0, the background, is drawn first and never scaled, while 1
        // and 2 are the secondary and main progress wrapped in ScaleDrawable. The ids set next let
        // ProgressBar find the progress layers and set their levels, which the ScaleDrawables turn
        // into filled width.
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{backgroundDrawable, secondaryProgressScaleDrawable, new ScaleDrawable(progressDrawable, Gravity.LEFT, 1f, -1f)});
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.secondaryProgress);
        layerDrawable.setId(2, android.R.id.progress);
        return layerDrawable;
    }

    static AnimatedVectorDrawable setAnimColor(Context context, int themeResId, int drawableResId) {
        // Loads the platform drawable the same way as
        // CustomAnimatedVectorDrawableCompat.initCustomAnimatedVectorDrawable; the overload below
        // recolors this mutated copy in place.
        return (AnimatedVectorDrawable) ((AnimatedVectorDrawable) context.getResources().getDrawable(drawableResId, new ContextThemeWrapper(context, themeResId).getTheme())).mutate();
    }

    static VLoadingDrawableCache setAnimColor(Context context, VLoadingDrawableCache loadingDrawableCache, String[] pathNames, int themeResId, int circleColor, int pointColor) {
        // Returns early when both colors match the cached ones. For example, a cache holding
        // circle 0xFF2060FF and point 0xFFFFFFFF that is asked for those same values is returned
        // as is, with no reload and no reflection. A change in either color reuses the same cache
        // object and, if present, its drawable.
        if (loadingDrawableCache != null && loadingDrawableCache.getLoadingCircleColor() == circleColor && loadingDrawableCache.getLoadingPointColor() == pointColor) {
            return loadingDrawableCache;
        }
        VLoadingDrawableCache loadingDrawableCache2 = loadingDrawableCache == null ? new VLoadingDrawableCache() : loadingDrawableCache;
        Drawable drawableCache = null;
        // A nonzero themeResId selects the color-change drawable; otherwise the default indeterminate
        // drawable is used. A cached drawable is reused in either case.
        if (themeResId != 0) {
            drawableCache = loadingDrawableCache2.getDrawableCache() != null ? loadingDrawableCache2.getDrawableCache() : setAnimColor(context, themeResId, com.torviria.widget.components.R.drawable.torviria_vprogress_light_change_color_rom13_5);
        } else if (loadingDrawableCache2.getDrawableCache() != null) {
            drawableCache = loadingDrawableCache2.getDrawableCache();
        } else {
            drawableCache = setAnimColor(context, themeResId, getCircleInIndeterminateDrawable());
        }
        try {
            // Recolor the named paths through the hidden VectorDrawable API
            Field stateField = AnimatedVectorDrawable.class.getDeclaredField("mAnimatedVectorState");
            stateField.setAccessible(true);
            Object animatedVectorState = stateField.get(drawableCache);
            Field vectorDrawableField = animatedVectorState.getClass().getDeclaredField("mVectorDrawable");
            vectorDrawableField.setAccessible(true);
            VectorDrawable vectorDrawable = (VectorDrawable) vectorDrawableField.get(animatedVectorState);
            Method getTargetByNameMethod = VectorDrawable.class.getDeclaredMethod("getTargetByName", new Class[]{String.class});
            getTargetByNameMethod.setAccessible(true);
            for (String pathName : pathNames) {
                Object target = getTargetByNameMethod.invoke(vectorDrawable, new Object[]{pathName});
                Method setStrokeColorMethod = target.getClass().getDeclaredMethod("setStrokeColor", new Class[]{Integer.TYPE});
                setStrokeColorMethod.setAccessible(true);
                // Only these two path names are recolored: the circle and the point. Other names
                // in pathNames are looked up but left unchanged.
                if (TextUtils.equals(pathName, "_R_G_L_1_G_D_0_P_0")) {
                    setStrokeColorMethod.invoke(target, Integer.valueOf(circleColor));
                } else if (TextUtils.equals(pathName, "_R_G_L_0_G_L_0_G_D_0_P_0")) {
                    setStrokeColorMethod.invoke(target, Integer.valueOf(pointColor));
                }
            }
        } catch (Exception e) {
            VLogUtils.d(TAG, "setAnimColor error:" + e);
            // The fallback builds a fresh drawable through the compat factory, recolors it by path
            // name and stores it with the new colors and the wrapper. It then returns early so the
            // code after the catch does not overwrite it. If this also throws, control continues
            // below and the drawable obtained earlier is stored with the new colors, possibly
            // without its paths recolored.
            try {
                CustomAnimatedVectorDrawableCompat drawableCompat = themeResId != 0 ? CustomAnimatedVectorDrawableCompat.createCustomAnimatedVectorDrawableCompat(context, themeResId, com.torviria.widget.components.R.drawable.torviria_vprogress_light_change_color_rom13_5) : CustomAnimatedVectorDrawableCompat.createCustomAnimatedVectorDrawableCompat(context, themeResId, getCircleInIndeterminateDrawable());
                drawableCompat.setAnimatorStrokeColorByPathName("_R_G_L_1_G_D_0_P_0", circleColor);
                drawableCompat.setAnimatorStrokeColorByPathName("_R_G_L_0_G_L_0_G_D_0_P_0", pointColor);
                loadingDrawableCache2.setDrawable(drawableCompat.mutate());
                loadingDrawableCache2.setLoadingCircleColor(circleColor);
                loadingDrawableCache2.setLoadingPointColor(pointColor);
                loadingDrawableCache2.setCustomAnimatedVectorDrawableCompat(drawableCompat);
                return loadingDrawableCache2;
            } catch (Exception e2) {
                VLogUtils.d(TAG, "setAnimColor CustomAnimatedVectorDrawableCompat error:" + e2);
            }
        }
        // Normal path: records the drawable and the colors it now carries, which the early-return
        // check compares on the next call.
        loadingDrawableCache2.setDrawable(drawableCache);
        loadingDrawableCache2.setLoadingCircleColor(circleColor);
        loadingDrawableCache2.setLoadingPointColor(pointColor);
        return loadingDrawableCache2;
    }

    public static int getCircleInIndeterminateDrawable() {
        return com.torviria.widget.components.R.drawable.torviria_vprogress_light_rom13_5;
    }

    /**
     * The merged ROM version thresholds are above 6.0 for overseas builds and 13.0, 14.0 and 15.0
     * for domestic ones. A domestic version of exactly 13.0 passes isDomesticGreaterOS2 and fails
     * isDomesticLessThanOS3, so on a domestic build exactly one of them holds; on an overseas
     * build both are false. isDomesticOS6 and isDomesticLessOS6 split the same way at 15.0.
     */
    public static boolean isOverseasVos7(Context context) {
        return isOverSeas && VRomVersionUtils.getMergedRomVersion(context) > 6.0f;
    }

    public static boolean isNewCircleLoadingDrawable(Context context) {
        if (isDomesticGreaterOS2(context) || isOverseasVos7(context)) {
            return true;
        }
        return false;
    }

    public static boolean isDomesticOS6(Context context) {
        return !isOverSeas && VRomVersionUtils.getMergedRomVersion(context) > 15.0f;
    }

    public static boolean isDomesticLessOS6(Context context) {
        return !isOverSeas && VRomVersionUtils.getMergedRomVersion(context) <= 15.0f;
    }

    public static boolean isDomesticOS5(Context context) {
        return !isOverSeas && VRomVersionUtils.getMergedRomVersion(context) > 15.0f;
    }

    public static boolean isDomesticGreaterOS4(Context context) {
        return !isOverSeas && VRomVersionUtils.getMergedRomVersion(context) > 14.0f;
    }

    public static boolean isDomesticGreaterOS2(Context context) {
        return !isOverSeas && VRomVersionUtils.getMergedRomVersion(context) >= 13.0f;
    }

    public static boolean isDomesticLessThanOS3(Context context) {
        return !isOverSeas && VRomVersionUtils.getMergedRomVersion(context) < 13.0f;
    }

    public static boolean isOs6(Context context) {
        return isOverseasVos7(context) || isDomesticOS6(context);
    }

    public static int getProgressbarColor(Context context, String colorType) {
        int colorResId;
        // colorType must not be null, since a String switch on null throws NullPointerException;
        // any value other than the three constants logs and passes resource id 0 to
        // VResUtils.getColor.
        switch (colorType) {
            case PROGRESSBAR_COLOR:
                colorResId = R.color.torviria_progressbar_horizontal_progress_rom15_0;
                break;
            case PROGRESSBAR_SECOND_COLOR:
                colorResId = R.color.torviria_progressbar_horizontal_second_color_rom15_0;
                break;
            case PROGRESSBAR_BACKGROUND_COLOR:
                colorResId = R.color.torviria_progressbar_horizontal_background_rom15_0;
                break;
            default:
                VLogUtils.i(TAG, " getProgressbarColor typ param error:");
                colorResId = 0;
                break;
        }
        return VResUtils.getColor(context, colorResId);
    }

    public static int setColorAlpha(int color, float alphaPercentage) {
        // Scales only the alpha byte and keeps the RGB bits. For example, 0xFF336699 at 0.5 gives
        // alpha 255 * 0.5 = 127.5, truncated to 127 (0x7F), so the result is 0x7F336699.
        return (((int) (((float) Color.alpha(color)) * alphaPercentage)) << 24) | (16777215 & color);
    }

    public static int getTrackCornerRadius(Context context, boolean isRoundVersion) {
        // Returns the track corner radius dimension when the ROM qualifies through isNeedRadius or
        // the caller asks for the round style; otherwise it returns 0, giving square ends.
        return (isNeedRadius(context) || isRoundVersion) ? VResUtils.getDimensionPixelSize(context, R.dimen.torviria_progress_mtrl_progress_track_trackcorner_radius) : 0;
    }

    public static boolean isNeedRadius(Context context) {
        return isOverseasVos7(context) || isDomesticGreaterOS4(context);
    }

    public static Drawable getAppCompatDrawable(Context context, int drawableResId) {
        // The caller's context is used only when init was never called, and null is returned when
        // both contexts are null.
        if (appContext != null) {
            return AppCompatResources.getDrawable(appContext, drawableResId);
        }
        if (context != null) {
            return AppCompatResources.getDrawable(context, drawableResId);
        }
        return null;
    }

    public static int ensureColorHasAlpha(int correctedColor) {
        // Color.BLACK is 0xFF000000, so this tests the alpha byte. A fully transparent value such
        // as 0x00123456 becomes opaque 0xFF123456, while any nonzero alpha, even 0x01, is left
        // unchanged.
        if ((Color.BLACK & correctedColor) == 0) {
            correctedColor = correctedColor | Color.BLACK;
        }
        return correctedColor;
    }
}
