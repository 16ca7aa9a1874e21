/*
 * Drives a blurred color-plate light: a BaseColorPlateShader is set on a Paint, that Paint fills a
 * RectNode, and the RectNode is wrapped in a BlurNode that callers fetch with getBlurNode.
 * initColorPlate must run first; most setters skip their work while the shader is null, but
 * onDisplaySizeChanged and onPositionChanged expect it to exist. The drawn area is padded by
 * mBlurOffset on every side, and that offset comes from the shader's blur radius unless a fixed
 * offset was set. Positions are divided by the plate scale before they reach the shader, and
 * region, fixed-size and icon modes change where those positions and scales come from.
 */
package com.vivo.systemlighteffect.basecolorplate;

import android.content.Context;
import android.graphics.Paint;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.canvasrender.CanvasRender.BlurNode;
import com.vivo.fastrenderengine.canvasrender.CanvasRender.RectNode;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.shader.BaseColorPlateShader;

import java.util.Arrays;

public class ColorPlateRender {

    private static final String TAG = "ColorPlateRender";
    public static final float DEFAULT_COLOR_PLATE_SCALE_TO_ICON = 1.0f;
    /**
     * Sentinel for the four-argument applyIconTextCustomScale; an exact match selects the offset
     * formula with no icon inset.
     */
    private static final float INVALID_ICON_INNER_WIDTH = -1f;

    private int mScreenWidth;
    private int mScreenHeight;

    private final Context mContext;
    private int mColorPlateId;
    private float mColorPlateScale;

    private BaseColorPlateShader mColorPanelShader;
    private Paint mLightPaint;
    private RectNode mLightNode;
    private BlurNode mBlurNode;

    /**
     * Multiplies the shader's blur radius to get mBlurOffset and is also given to the BlurNode;
     * for example, radius 2 gives an offset of 2 * 16 * 0.7 = 22.4.
     */
    private float mBlurScale = 16f;
    private float mBlurOffset;
    /**
     * Once setFixedBlurOffset sets this, updateBlurInfoByColorPlate stops overwriting mBlurOffset.
     */
    private boolean mFixedBlurOffset = false;
    private boolean mFixedSizeMode = false;
    private int mFixedSizeModeViewWidth = 0;
    private int mFixedSizeModeViewHeight = 0;
    private boolean mEnableRegionMode = false;
    /**
     * Last region offset, kept so updateNodeGeometry can push it again when the geometry changes.
     */
    private int mRegIonOffsetX = 0;
    private int mRegIonOffsetY = 0;
    /**
     * A value of 0 disables resetRegionBlur; any other value is multiplied by the fixed-size view
     * width to get the blur radius.
     */
    private float mRegionBlurScale = 0f;
    private boolean mIconMode = false;

    public ColorPlateRender(Context context, int colorPlateId, float colorPlateScale) {
        this.mContext = context;
        this.mColorPlateId = colorPlateId;
        this.mColorPlateScale = colorPlateScale;
    }

    public void initColorPlate() {
        mColorPanelShader = new BaseColorPlateShader(mContext, mColorPlateId, mColorPlateScale);
        mLightPaint = new Paint();
        mLightPaint.setShader(mColorPanelShader);
        mLightNode = new RectNode(mLightPaint);

        // Runs while mBlurNode is still null, so only mBlurOffset is computed here; the BlurNode
        // takes its radius from the constructor call below.
        updateBlurInfoByColorPlate();

        mBlurNode = new BlurNode(mBlurScale, getBlurRadius(), mIconMode);
        mBlurNode.addNode(mLightNode);
    }

    public void onDisplaySizeChanged(float effectStartX, float effectStartY, float effectWidth,
            float effectHeight, int screenWidth, int screenHeight) {
        // The shader is told about a new screen size only when it differs from the stored one; the
        // fields start at 0, so the first real call always triggers it.
        if (screenWidth != mScreenWidth || screenHeight != mScreenHeight) {
            mColorPanelShader.onDisplaySizeChanged(screenWidth, screenHeight);
        }
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        if (mEnableRegionMode) {
            mColorPanelShader.setCurrentColorPlateScale(mColorPlateScale);
        }
        mColorPanelShader.update();
        updateNodeGeometry(effectStartX, effectStartY, effectWidth, effectHeight);
    }

    private void updateNodeGeometry(float effectStartX, float effectStartY,
            float effectWidth, float effectHeight) {
        if (mBlurNode == null || mLightNode == null) {
            return;
        }
        // Pads both dimensions by the offset on each side; for an effect 100 wide with offset
        // 22.4, the nodes are 144.8 wide and start 22.4 left of effectStartX.
        float lightWidth = effectWidth + (mBlurOffset * 2);
        float lightHeight = effectHeight + (mBlurOffset * 2);
        mBlurNode.setPosition(effectStartX - mBlurOffset, effectStartY - mBlurOffset);
        mBlurNode.setSize(lightWidth, lightHeight);
        mLightNode.setSize(lightWidth, lightHeight);
        // Pushes the stored region offset again so the shader position uses the current
        // mBlurOffset and scale.
        if (mEnableRegionMode) {
            setRegionOffset(mRegIonOffsetX, mRegIonOffsetY);
        }
    }

    public void onPositionChanged(int x, int y) {
        // In region mode the shader position is set only by setRegionOffset.
        if (mEnableRegionMode) {
            return;
        }
        if (mFixedSizeMode) {
            // Fixed-size mode ignores the given position; a 100 x 100 view gives y = (int)
            // (222.22223 - 100) = 122.
            x = 0;
            y = (int) ((mFixedSizeModeViewWidth * 2.2222223f) - mFixedSizeModeViewHeight);
        }
        // For x = 200, scale 2 and offset 22.4, the shader receives 100 - 22.4 = 77.6.
        mColorPanelShader.setGlobalPos(x / mColorPlateScale - mBlurOffset,
                y / mColorPlateScale - mBlurOffset);
    }

    public void setColorMode(int colorMode) {
        LogUtils.d(TAG, "[setColorMode] mode: " + colorMode);
        if (mColorPanelShader != null) {
            // Passes false and calls update at once, unlike playColorModeChangeAnim.
            mColorPanelShader.changeColorPlate(colorMode, false);
            mColorPanelShader.update();
            // The new plate may have a different blur radius, so the offset and the blur node
            // radius are recomputed; node sizes change only on the next onDisplaySizeChanged.
            updateBlurInfoByColorPlate();
        }
    }

    public void playColorModeChangeAnim(int colorMode) {
        LogUtils.d(TAG, "[playColorModeChangeAnim] mode: " + colorMode);
        if (mColorPanelShader != null) {
            // Passes true and leaves the shader update to a later call such as onAnimationUpdate.
            mColorPanelShader.changeColorPlate(colorMode, true);
            updateBlurInfoByColorPlate();
        }
    }

    public void setEffectEnv(boolean isDark, boolean isGrayBackground, int colorMode) {
        if (mColorPanelShader != null) {
            mColorPanelShader.setEffectEnv(isDark, isGrayBackground, colorMode);
        }
    }

    public void setColorPlateScale(float colorPlateScale) {
        LogUtils.d(TAG, "[setColorPlateScale] colorPlateScale: " + colorPlateScale);
        // Stored before the null check so the position math in onPositionChanged and
        // setRegionOffset uses it even before the shader exists.
        mColorPlateScale = colorPlateScale;
        if (mColorPanelShader != null) {
            mColorPanelShader.setCurrentColorPlateScale(colorPlateScale);
            mColorPanelShader.update();
        }
    }

    public void onAnimationUpdate() {
        if (mColorPanelShader != null) {
            mColorPanelShader.update();
        }
    }

    private void updateBlurInfoByColorPlate() {
        // Stays 0 when there is no shader, so the blur node radius is then set to 0.
        float blurRadius = 0f;
        if (mColorPanelShader != null) {
            blurRadius = mColorPanelShader.getBlurRadius();
            if (!mFixedBlurOffset) {
                mBlurOffset = blurRadius * mBlurScale * 0.7f;
            }
        }
        // Null during the first call from initColorPlate, because the BlurNode is built after it.
        if (mBlurNode != null) {
            mBlurNode.setBlurRadius(blurRadius);
        }
    }

    /**
     * 是否是固定尺寸模式, 即和 layout 大小无关.
     */
    public void setFixedSizeMode(boolean fixedSizeMode, int viewWidth, int viewHeight) {
        // Before initColorPlate the whole call is ignored, including the stored view size.
        if (mColorPanelShader != null) {
            this.mFixedSizeMode = fixedSizeMode;
            mFixedSizeModeViewWidth = viewWidth;
            mFixedSizeModeViewHeight = viewHeight;
            mColorPanelShader.setFixedSizeMode(fixedSizeMode, viewWidth);
            // Applies the fixed position at once through the same formula onPositionChanged uses;
            // in region mode that call returns without effect.
            onPositionChanged(0, (int) ((viewWidth * 2.2222223f) - viewHeight));
        }
    }

    public void setRegionModeEnable(boolean enable) {
        // The flag is kept even before initialization; the shader is told only if it already
        // exists.
        mEnableRegionMode = enable;
        if (mColorPanelShader != null) {
            mColorPanelShader.setRegionModeEnable(enable);
        }
    }

    public void setIconMode(boolean enable, int iconWidth) {
        // Stored before the region check; it is read only when initColorPlate builds the BlurNode,
        // so it must be set before that call to take effect there.
        mIconMode = enable;
        if (mEnableRegionMode) {
            return;
        }
        if (mColorPanelShader != null) {
            mColorPanelShader.setIconMode(enable, iconWidth);
            if (enable && iconWidth > 0) {
                // Treats the view as 100 x 100 and scales the plate to fit the icon; iconWidth 50
                // gives scale 2. mColorPlateScale itself is left unchanged.
                setFixedSizeMode(true, 100, 100);
                float scale = 100f / iconWidth;
                mColorPanelShader.setCurrentColorPlateScale(scale);
                // Puts the shader back at the origin, replacing the position set by
                // setFixedSizeMode.
                mColorPanelShader.setGlobalPos(0f, 0f);
                mColorPanelShader.update();
                LogUtils.d(TAG, "Icon mode enabled: iconWidth=" + iconWidth + ", scale=" + scale);
            }
        }
    }

    /**
     * Expects at least five values: width, height, table center x, table center y and table
     * rotation angle. The array is logged before the mode check.
     */
    public void setRegionRules(float[] region) {
        LogUtils.d(TAG, "setRegionRules: " + Arrays.toString(region));
        if (!mEnableRegionMode || mColorPanelShader == null) {
            return;
        }
        final float regionW = region[0];
        final float regionH = region[1];
        final float tableCenterX = region[2];
        final float tableCenterY = region[3];
        final float tableRotationAngle = region[4];
        // Width and height are truncated to int; the stored width also feeds the radius in
        // resetRegionBlur.
        setFixedSizeMode(true, (int) regionW, (int) regionH);
        mColorPanelShader.setRegionModeColorTableRotationAngle(tableRotationAngle);
        mColorPanelShader.setRegionModeColorTableCenter(tableCenterX, tableCenterY);
        resetRegionBlur();
    }

    public void setRegionOffset(int x, int y) {
        if (!mEnableRegionMode) {
            return;
        }
        mRegIonOffsetX = x;
        mRegIonOffsetY = y;
        if (mColorPanelShader != null) {
            // Uses the same scale-and-offset formula as onPositionChanged.
            mColorPanelShader.setGlobalPos(x / mColorPlateScale - mBlurOffset,
                    y / mColorPlateScale - mBlurOffset);
        }
    }

    public void setRegionBlurScale(float scale) {
        if (!mEnableRegionMode) {
            return;
        }
        mRegionBlurScale = scale;
        resetRegionBlur();
    }

    public void resetRegionBlur() {
        // Needs region mode, a nonzero blur scale and a known region width; otherwise the current
        // radius is kept.
        if (!mEnableRegionMode || mRegionBlurScale == 0f || mFixedSizeModeViewWidth == 0) {
            return;
        }
        // For example, a blur scale of 0.05 and a width of 400 give a radius of 20.
        float radius = mRegionBlurScale * mFixedSizeModeViewWidth;
        LogUtils.d(TAG, "resetRegionBlur: " + mRegionBlurScale + ", "
                + mFixedSizeModeViewWidth + ", " + radius);
        // An exact float compare skips setBlurRadius, and its offset update, when nothing changed.
        if (getBlurRadius() != radius) {
            setBlurRadius(radius);
        }
    }

    public void applyIconTextCustomScale(float customColorPlateScale, float colorPlateScale,
            int viewWidth) {
        applyIconTextCustomScale(customColorPlateScale, colorPlateScale, viewWidth,
                INVALID_ICON_INNER_WIDTH);
    }

    public void applyIconTextCustomScale(float customColorPlateScale, float colorPlateScale,
            int viewWidth, float iconInnerWidth) {
        if (mColorPanelShader != null) {
            // For example, customColorPlateScale 60 and colorPlateScale 1.5 give 90; with
            // viewWidth 180 the plate scale becomes 2.
            float customViewWidth = customColorPlateScale * colorPlateScale;
            // Replaces 0 with 1 to avoid dividing by zero.
            if (customViewWidth == 0f) {
                customViewWidth = 1f;
            }
            float customColorPlateNeedScale = viewWidth / customViewWidth;
            mColorPanelShader.setCurrentColorPlateScale(customColorPlateNeedScale);
            float posOffsetX;
            float posOffsetY;
            if (iconInnerWidth == INVALID_ICON_INNER_WIDTH) {
                // Shifts x by half the extra width; with the numbers above and offset 22.4 this is
                // -22.4 + 0.5 * 60 / 2 = -7.4.
                posOffsetX = -mBlurOffset
                        + (colorPlateScale - 1f) * customColorPlateScale / 2f;
                posOffsetY = -mBlurOffset;
            } else {
                // With inner width 40 and scale 2, (60 - 40) / 2 = 10 is added to both axes.
                float iconPosOffset = (customColorPlateScale - iconInnerWidth)
                        / customColorPlateNeedScale;
                posOffsetX = -mBlurOffset
                        + (colorPlateScale - 1f) * customColorPlateScale / 2f + iconPosOffset;
                posOffsetY = -mBlurOffset + iconPosOffset;
            }
            mColorPanelShader.setGlobalPos(posOffsetX, posOffsetY);
            mColorPanelShader.update();
        }
    }

    public boolean isEnableRegionMode() {
        return mEnableRegionMode;
    }

    public void setBlurRadius(float blurRadius) {
        if (mColorPanelShader != null) {
            mColorPanelShader.setBlurRadius(blurRadius);
        }
        // Recomputes mBlurOffset and the blur node radius from the new shader radius.
        updateBlurInfoByColorPlate();
    }

    public void setAlpha(float alpha) {
        if (mLightPaint != null) {
            // Maps 0 to 1 onto 0 to 255, truncated; 0.5 gives 127.
            mLightPaint.setAlpha((int) (255 * alpha));
        }
    }

    public void setBrightness(float brightness) {
        if (mColorPanelShader != null) {
            mColorPanelShader.setBrightness(brightness);
        }
    }

    public void setSaturation(float saturation) {
        if (mColorPanelShader != null) {
            mColorPanelShader.setSaturation(saturation);
        }
    }

    public void setEnableSelfHardLight(boolean enable) {
        if (mColorPanelShader != null) {
            mColorPanelShader.setEnableSelfHardLight(enable);
        }
    }

    public void setFixedBlurOffset(float fixedBlurOffset) {
        mBlurOffset = fixedBlurOffset;
        mFixedBlurOffset = true;
    }

    public BaseColorPlateShader getShader() {
        return mColorPanelShader;
    }

    public BlurNode getBlurNode() {
        return mBlurNode;
    }

    public float getBlurOffset() {
        return mBlurOffset;
    }

    /**
     * Reads the radius from the shader and returns 0 before initColorPlate.
     */
    public float getBlurRadius() {
        if (mColorPanelShader != null) {
            return mColorPanelShader.getBlurRadius();
        }
        return 0f;
    }

    public void debugSurfaceLightBlurRadius(Object... params) {
        if (mColorPanelShader != null) {
            try {
                // The first argument must be a Float; a missing argument or a failed cast is
                // caught and logged.
                float blurRadius = (float) params[0];
                // Non-positive values are raised to 0.01.
                if (blurRadius <= 0f) {
                    blurRadius = 0.01f;
                }
                setBlurRadius(blurRadius);
            } catch (Exception e) {
                LogUtils.w(TAG, "debugSurfaceLightBlurRadius: " + e);
            }
        }
    }

    /**
     * This and the following debug methods forward their arguments to the shader and do nothing
     * before initialization.
     */
    public void debugSurfaceLightBallBgColor(Object... params) {
        if (mColorPanelShader != null) {
            mColorPanelShader.debugSurfaceLightBallBgColor(params);
        }
    }

    public void debugSurfaceLightAddBallConfig(Object... params) {
        if (mColorPanelShader != null) {
            mColorPanelShader.debugSurfaceLightAddBallConfig(params);
        }
    }

    public void debugSurfaceLightBallColor(Object... params) {
        if (mColorPanelShader != null) {
            mColorPanelShader.debugSurfaceLightBallColor(params);
        }
    }

    public void debugSurfaceLightBallActualNum(Object... params) {
        if (mColorPanelShader != null) {
            mColorPanelShader.debugSurfaceLightBallActualNum(params);
        }
    }

    public void debugSurfaceLightSaturation(Object... params) {
        if (mColorPanelShader != null) {
            mColorPanelShader.debugSurfaceLightSaturation(params);
        }
    }

    public void debugSurfaceLightBrightness(Object... params) {
        if (mColorPanelShader != null) {
            mColorPanelShader.debugSurfaceLightBrightness(params);
        }
    }

}
