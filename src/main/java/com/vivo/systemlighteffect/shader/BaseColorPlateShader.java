/*
 * Drives the base color plate shader from a BallColorShaderHelper that owns the ball layout,
 * colors and color filter. Calling update() each frame advances the helper to the time read from
 * the BallColorShaderManager singleton, then copies ball positions and radii, ball colors,
 * background color and ball count into uniforms. Saturation and brightness are not part of
 * update(); they are pushed only at construction and after a plate or environment change. Most
 * other setters only change helper state, which reaches the shader on the next update().
 */
package com.vivo.systemlighteffect.shader;

import android.content.Context;

import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;
import com.vivo.systemlighteffect.basecolorplate.BallColorShaderHelper;
import com.vivo.systemlighteffect.basecolorplate.BallColorShaderManager;
import com.vivo.systemlighteffect.bean.ColorPlate;

public class BaseColorPlateShader extends BaseRuntimeShader {

    /**
     * Holds all ball and plate state; the uniforms are snapshots of it, refreshed by update().
     */
    private final BallColorShaderHelper mShaderHelper;
    private static final String TAG = "BallColorShaderHelper";

    /**
     * The ball count starts at 8 until the first update() replaces it with the helper's count;
     * self hard light starts off.
     */
    public BaseColorPlateShader(Context context, int width, float height) {
        super(context, R.raw.base_color_plate_effect);
        mShaderHelper = new BallColorShaderHelper(context, width, height);
        setActualBallNum(8);
        BallColorShaderManager.ColorFilter colorFilter = mShaderHelper.getCurrentColorFilter();
        setSaturation(colorFilter.saturation);
        setBrightness(colorFilter.brightness);
        setEnableSelfHardLight(false);
    }

    public void update() {
        // 刷新球的位置和颜色信息
        int currentTime = BallColorShaderManager.getInstance().currentAnimTime(200000);
        // The helper must advance before its arrays are read, or the uniforms would lag one frame
        // behind.
        mShaderHelper.update(currentTime);

        setBallPosAndR(mShaderHelper.getBallPosAndR());
        setBallColor(mShaderHelper.getBallColor());
        setBackColor(mShaderHelper.getBackcolor());
        setActualBallNum(mShaderHelper.getBallNum());
    }

    /**
     * Only helper state changes here; the shader sees the new layout after the next update().
     */
    public void onDisplaySizeChanged(int width, int height) {
        mShaderHelper.onDisplaySizeChanged(width, height);
    }

    public ColorPlate getCurrentColorPlate() {
        return mShaderHelper.getCurrentColorPlate();
    }

    public float getBlurRadius() {
        return mShaderHelper.getBlurRadius();
    }

    /**
     * As with the region-mode setters below, this takes effect in the shader only on the next
     * update().
     */
    public void setCurrentColorPlateScale(float scale) {
        mShaderHelper.setCurrentColorPlateScale(scale);
    }

    public void setRegionModeEnable(boolean enable) {
        mShaderHelper.setRegionModeEnable(enable);
    }

    public void setRegionModeColorTableRotationAngle(float angle) {
        mShaderHelper.setRegionModeColorTableRotationAngle(angle);
    }

    public void setRegionModeColorTableCenter(float centerX, float centerY) {
        mShaderHelper.setRegionModeColorTableCenter(centerX, centerY);
    }

    /**
     * Saturation and brightness are re-read after the change because update() never refreshes
     * those two uniforms.
     */
    public void changeColorPlate(int colorPlateId, boolean isNight) {
        if (mShaderHelper != null) {
            mShaderHelper.changeColorPlate(colorPlateId, isNight);
            BallColorShaderManager.ColorFilter colorFilter = mShaderHelper.getCurrentColorFilter();
            setSaturation(colorFilter.saturation);
            setBrightness(colorFilter.brightness);
        }
    }

    private void setBallPosAndR(float[] ballPosAndR) {
        setFloatUniform("uBallPosAndR", ballPosAndR);
    }

    private void setBallColor(float[] ballColor) {
        setFloatUniform("uBallColor", ballColor);
    }

    private void setBackColor(float[] backColor) {
        setFloatUniform("uBackColor", backColor);
    }

    private void setActualBallNum(int ballNum) {
        setIntUniform("uActualBallNum", ballNum);
    }

    public void setSaturation(float saturation) {
        setFloatUniform("uSaturation", saturation);
    }

    public void setBrightness(float brightness) {
        setFloatUniform("uBrightness", brightness);
    }

    public void setEnableSelfHardLight(boolean enableSelfHardLight) {
        setIntUniform("uEnableSelfHardLight", enableSelfHardLight ? 1 : 0);
    }

    public void setGlobalPos(float globalX, float globalY) {
        setFloatUniform("uGlobalPos", globalX, globalY);
    }

    /**
     * The color filter depends on screen and night state, so it is re-read and pushed at once, as
     * in changeColorPlate.
     */
    public void setEffectEnv(boolean isScreenOn, boolean isOnlyScreenOn, int nightMode) {
        if (mShaderHelper != null) {
            mShaderHelper.setEffectEnv(isScreenOn, isOnlyScreenOn, nightMode);
            BallColorShaderManager.ColorFilter colorFilter = mShaderHelper.getCurrentColorFilter();
            setSaturation(colorFilter.saturation);
            setBrightness(colorFilter.brightness);
        }
    }

    /**
     * Stored in the helper and read back through getBlurRadius; no uniform is set here.
     */
    public void setBlurRadius(float blurRadius) {
        if (mShaderHelper != null) {
            mShaderHelper.setBlurRadius(blurRadius);
        }
    }

    public void setFixedSizeMode(boolean isFixedSizeMode, int maxBallHeight) {
        if (mShaderHelper != null) {
            mShaderHelper.setFixedSizeMode(isFixedSizeMode, maxBallHeight);
        }
    }

    public void setIconMode(boolean isIconMode, int iconId) {
        if (mShaderHelper != null) {
            mShaderHelper.setIconMode(isIconMode, iconId);
        }
    }

    /**
     * The debug helpers forward their raw arguments to the helper unchanged.
     */
    public void debugSurfaceLightBallBgColor(Object... param) {
        if (mShaderHelper != null) {
            mShaderHelper.debugSurfaceLightBallBgColor(param);
        }
    }

    public void debugSurfaceLightAddBallConfig(Object... param) {
        if (mShaderHelper != null) {
            mShaderHelper.debugSurfaceLightAddBallConfig(param);
        }
    }

    public void debugSurfaceLightBallColor(Object... param) {
        if (mShaderHelper != null) {
            mShaderHelper.debugSurfaceLightBallColor(param);
        }
    }

    /**
     * param[0] must be a boxed Integer; a missing argument or wrong type throws, is caught and
     * logged, and leaves the uniform unchanged.
     */
    public void debugSurfaceLightBallActualNum(Object... param) {
        try {
            setActualBallNum((Integer) param[0]);
        } catch (Exception e) {
            LogUtils.w(TAG, "debugSurfaceLightBallColor: " + e);
        }
    }

    public void debugSurfaceLightSaturation(Object... param) {
        try {
            // The cast needs a boxed Float; a Double or Integer argument fails the cast and is
            // only logged.
            float saturation = (Float) param[0];
            setSaturation(saturation);
            LogUtils.d(TAG, "debugSurfaceLightSaturation: " + saturation);
        } catch (Exception e) {
            LogUtils.w(TAG, "debugSurfaceLightSaturation: " + e);
        }
    }

    public void debugSurfaceLightBrightness(Object... param) {
        try {
            float brightness = (Float) param[0];
            setBrightness(brightness);
            LogUtils.d(TAG, "debugSurfaceLightBrightness: " + brightness);
        } catch (Exception e) {
            LogUtils.w(TAG, "debugSurfaceLightBrightness: " + e);
        }
    }
}
