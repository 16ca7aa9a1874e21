/*
 * Builds and toggles the visual layers of a floating action button: a material background, a
 * border highlight, an inner shadow and an ambient drop shadow. It uses the light-effect SDK's
 * ViewEffect and reflective calls on the view. The constructor installs a five-entry filter list
 * as the static BlurMultiFilterConfig and builds the shader that serBackGroundBlur attaches;
 * VFabAnimUtils later rewrites entries of that same list while animating. Each init*View method
 * keeps its ViewEffect in a field, and the show, hide, colour and update methods return silently
 * while that field is null. The setter flags are read when the effects are built, so they must be
 * set first.
 */
package com.torviria.widget.button.fab;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VNightModeUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.widget.button.fab.shaders.BlurMultiFilterConfig;
import com.torviria.widget.button.fab.shaders.BlurMultiFilterParamsData;
import com.torviria.widget.button.fab.shaders.BlurMultiFilterShader;
import com.vivo.systemlighteffect.sdk.ViewEffect;

import java.util.ArrayList;
import java.util.List;

public class AbsFabButtonHelper {

    private static final String TAG = "AbsFabButtonHelper";
    private int mInnerHighlightsColor = Color.parseColor("#dedede");
    private int mInnerStrokeColor = Color.parseColor("#ffffff");
    /**
     * Shared by initInnerShadowView and setInnerShadowBlur, so changing it alters both
     * inner-shadow paths.
     */
    private int mInnerShadowsColor = Color.parseColor("#f2f2f2");
    private int mInnerHighlightsAlpha = 125;
    private Context mContext;
    private boolean mIsShowShadow;
    /**
     * Read only when initBorderHLView or initInnerShadowView builds its effect, so it must be set
     * before those calls.
     */
    private boolean mIsSupportVibrancy;
    private BlurMultiFilterShader customShader;
    private ViewEffect fabInnerShadowEffect;
    private ViewEffect fabBorderHLEffect;
    private ViewEffect fabShadowEffect;
    private boolean mShadowAnimClose;

    public AbsFabButtonHelper(Context context) {
        mContext = context;
        initBlurConfig();
    }

    public void setShowShadow(boolean showShadow) {
        mIsShowShadow = showShadow;
    }

    public void setShadowAnimClose(boolean shadowAnimClose) {
        mShadowAnimClose = shadowAnimClose;
    }

    public void setSupportVibrancy(boolean supportVibrancy) {
        mIsSupportVibrancy = supportVibrancy;
    }

    /**
     * Installs the filter list as the static BlurMultiFilterConfig instance shared by all helpers,
     * so a new helper replaces the list older ones use. serBackGroundBlur rewrites entry 3 and
     * VFabAnimUtils rewrites entry 4, so the order of the additions matters.
     */
    private void initBlurConfig() {
        BlurMultiFilterConfig defaultConfig = new BlurMultiFilterConfig();
        List<BlurMultiFilterParamsData> filterParams = new ArrayList<>();
        filterParams.add(new BlurMultiFilterParamsData(6, new int[]{0x99, 0x99, 0x99}, 0.99f));
        filterParams.add(new BlurMultiFilterParamsData(13, new int[]{0xff, 0xff, 0xff}, 0.99f));
        filterParams.add(new BlurMultiFilterParamsData(0, new int[]{0xff, 0xff, 0xff}, 0.5f));
        filterParams.add(new BlurMultiFilterParamsData(11, new int[]{0x00, 0x7a, 0xff}, 0.99f));
        filterParams.add(new BlurMultiFilterParamsData(4, new int[]{0xff, 0xff, 0xff}, 0.1f));

        defaultConfig.filterParams = filterParams;
        BlurMultiFilterConfig.setStaticInstance(defaultConfig);
        customShader = new BlurMultiFilterShader(mContext);
    }

    /**
     * Splits a packed ARGB int into red, green and blue bytes and drops alpha; for example
     * 0xFF336699 gives {0x33, 0x66, 0x99}, that is {51, 102, 153}.
     */
    public int[] intToRgbArray(int color) {
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;

        return new int[]{red, green, blue};
    }

    /**
     * Puts the button colour into filter entry 3 of the shared list, sets material and corner
     * radius by reflection, then configures and attaches the shader. Half the size as radius gives
     * a circle: 56 gives 28, and 55 gives 27.5 because the division is done in float. If any step
     * throws, the plain drawable is set as the background instead.
     */
    public void serBackGroundBlur(View view, int color, int fabSize, Drawable background) {
        try {
            List<BlurMultiFilterParamsData> defaultFilterParams = BlurMultiFilterConfig.getStaticInstance().filterParams;
            int[] rgbColor = intToRgbArray(color);
            defaultFilterParams.get(3).setMaskColor(rgbColor);
            VReflectionUtils.invokeMethodAll(view, "setMaterial", 0, 1);
            VReflectionUtils.invokeMethodAll(view, "setMaterialCornerRadius", (float) fabSize / 2);
            customShader.configMaterialBackground(view);
            customShader.setFilterParams(defaultFilterParams);
            customShader.setRadiusParams(fabSize / 2F, fabSize, fabSize);

            VReflectionUtils.invokeMethodAll(view, "setVibrancyEffect", customShader.getShader(), 1);
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "serBackGroundBlur error" + e.getMessage());
            }
            view.setBackground(background);
        }
    }

    /**
     * Keeps the border highlight effect for setFabBorderHLShow, which does nothing before this has
     * run.
     */
    public void initBorderHLView(View view) {
        fabBorderHLEffect = ViewEffect.builder(view)
                .addBorderHL()
                .setBorderHLShapeType(1, 2, 2, 0)
                .setBorderHLOpenClipPath(true)
                .enableBorderLightVibrancy(mIsSupportVibrancy, 3);
    }

    /**
     * Exceptions from the reflective call are caught and only logged in debug mode; the same holds
     * for setInnerShadowBlur and clearFabVibrancyEffect.
     */
    public void setBorderHLBlur(View view) {
        try {
            VReflectionUtils.invokeMethodAll(view, "setMaterialCustomized", 0.1f, 0.4f, mInnerStrokeColor, 0.4f, 0x06, 0, 0.0f, 0, 0, 0.0f, 0, 1.0f,  0,1);
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "serBackGroundBlur error" + e.getMessage());
            }
        }
    }

    /**
     * Builds the inner shadow as a border-light effect blurred by a 22 dp mask filter and drawn in
     * mInnerShadowsColor at alpha 240. The effect is kept for setFabInnerShadowShow.
     */
    public void initInnerShadowView(View view) {
        // 创建 BlurMaskFilter
        BlurMaskFilter blurMaskFilter = new BlurMaskFilter(
                VPixelUtils.dp2Px(22), // 控制内阴影的模糊半径
                BlurMaskFilter.Blur.NORMAL     // 模糊类型
        );
        fabInnerShadowEffect = ViewEffect.builder(view)
                .addBorderHL()
                .setBorderHLShapeType(1, 0, 1, 0)
                .setBorderHLInnerAlpha(240)
                .setBorderHLInnerBlurMaskFilter(blurMaskFilter)
                .setBorderHLInnerColor(mInnerShadowsColor)
                .setBorderHLOpenClipPath(true)
                .enableBorderLightVibrancy(mIsSupportVibrancy, 3);
    }

    public void setInnerShadowBlur(View view) {
        try {
            VReflectionUtils.invokeMethodAll(view, "setMaterialCustomized", 0.22f, 0.0f, mInnerShadowsColor, 0.99f, 0x0b, 0, 0.0f, 0, 0, 0.0f, 0, 1.0f, 0,1);
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "serBackGroundBlur error" + e.getMessage());
            }
        }
    }

    /**
     * The ambient light is keyed by the view's id, so later show, hide and update calls need the
     * same id. The radius is fabSize times VFabButton.shadowRadiusProportional, halved: fabSize
     * 100 with proportion p gives 50p. The centre's x comes from the view's width, which is 0
     * before layout, and its y comes from fabSize.
     */
    public void initShadowView(View view, float blurRadius, int shadowColor, int fabSize, float shadowOffsetTop, float shadowOffsetLeft) {

        float circleRadius = fabSize * VFabButton.shadowRadiusProportional / 2;
        fabShadowEffect = ViewEffect.builder(view)
                .setEffectDrawOrder(4, 0)
                .addAmbientLight();
        fabShadowEffect.addCircleAmbientEffect(view.getId(), circleRadius, view.getWidth() / 2f + shadowOffsetLeft, fabSize / 2f + shadowOffsetTop);
        fabShadowEffect.setAmbientLightEffectBlurRadius(view.getId(), blurRadius);
        if (mShadowAnimClose) {
            fabShadowEffect.setAmbientLightEffectAnimationDuration(view.getId(), 0);
        }
        // Must follow the assignment above, since setShadowColor returns early while the effect is
        // null.
        setShadowColor(view, shadowColor);

        if (mIsShowShadow) {
            fabShadowEffect.showAmbientEffect(view.getId());
        }
    }

    /**
     * Both colour stops use the same colour; only the second value of the middle array differs,
     * 0.7 in night mode and 0.5 otherwise. Night mode is checked anew on each call.
     */
    public void setShadowColor(View view, int color) {
        if (fabShadowEffect == null) {
            return;
        }
        final int[] ambientEffect = new int[]{color, color};
        final float[] floatVals = VNightModeUtils.isNightMode(mContext) ? new float[]{1f, 0.7f} : new float[]{1f, 0.5f};
        fabShadowEffect.setAmbientLightEffectColors(view.getId(), ambientEffect, floatVals, new float[]{0f, 1f});
    }


    public void setFabBorderHLShow(boolean isShow) {
        if (fabBorderHLEffect == null) {
            return;
        }
        if (isShow) {
            fabBorderHLEffect.showBorderHL();
        } else {
            fabBorderHLEffect.hideBorderHL();
        }
    }

    /**
     * The flag is stored before the null check, so a request made before initShadowView is
     * honoured when that method builds the effect.
     */
    public void setFabShadowShow(View view, boolean isShow) {
        mIsShowShadow = isShow;
        if (fabShadowEffect == null) {
            return;
        }
        if (isShow) {
            fabShadowEffect.showAmbientEffect(view.getId());
        } else {
            fabShadowEffect.hideAmbientLightEffect(view.getId());
        }
    }

    public void setFabInnerShadowShow(boolean isShow) {
        if (fabInnerShadowEffect == null) {
            return;
        }
        if (isShow) {
            fabInnerShadowEffect.showBorderHL();
        } else {
            fabInnerShadowEffect.hideBorderHL();
        }
    }


    public void updateShadowRadius(View view, float blurRadius) {
        if (fabShadowEffect != null) {
            fabShadowEffect.setAmbientLightEffectBlurRadius(view.getId(), blurRadius);
        }
    }

    /**
     * radiusX is passed for all three radius arguments, and both centre coordinates start from
     * half of fabSize, not from the view's width as in initShadowView.
     */
    public void updateShadow(View view, float radiusX, float blurRadius, float fabSize, float shadowOffsetLeft, float shadowOffsetTop) {
        if (fabShadowEffect != null) {
            fabShadowEffect.setAmbientLightEffectBlurRadius(view.getId(), blurRadius);
            fabShadowEffect.updateAmbientLightSizeAndPosition(
                    view.getId(), radiusX, radiusX, radiusX,
                    fabSize / 2f + shadowOffsetLeft,
                    fabSize / 2f + shadowOffsetTop);
        }
    }


    /**
     * Every callback has an empty default, so an implementation overrides only the ones it needs.
     */
    public interface OnFabClickListener {
        /**
         * 点击动画开始
         */
        default void clickDown() {
        }

        /**
         * 点击动画结束
         */
        default void clickUp() {
        }

        /**
         * 点击动画被取消
         */
        default void clickCancel() {
        }

    }

    protected void clearFabVibrancyEffect(View view) {
        try {
            VReflectionUtils.invokeMethodAll(view, "clearVibrancyEffect");
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "clearVButtonVibrancyEffect Error" + e.getMessage());
            }
        }
    }

}
