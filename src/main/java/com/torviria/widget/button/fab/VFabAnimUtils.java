/*
 * Runs the press and release animations of a VFabButton with two reusable ValueAnimators, each
 * animating several named float values together. On every frame the listener scales the button
 * about its centre and writes a mask colour and blur value into the shared static
 * BlurMultiFilterConfig. It then asks the button to reapply its blur material and passes shadow
 * radius, blur and limits to setFabShadow. animateDown and animateUp hand over to each other: each
 * starts its scale from the other's current value when that one is still running, then cancels it.
 */
package com.torviria.widget.button.fab;

import android.animation.ArgbEvaluator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import com.torviria.core.utils.VLogUtils;
import com.torviria.widget.button.fab.shaders.BlurMultiFilterConfig;
import com.torviria.widget.button.fab.shaders.BlurMultiFilterParamsData;

import java.util.Arrays;
import java.util.List;

public class VFabAnimUtils {

    private static final String TAG = "VFabAnimUtils";
    /**
     * Pressed-state scale target: 0.9 shrinks the button to 90% of its size. animateUp starts from
     * this value when no down animation is running.
     */
    private float mScaleX = 0.9f;
    private float mScaleY = 0.9f;
    private final Interpolator mDownInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
    private final Interpolator mUpInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
    private ValueAnimator mDownAnimator;
    private ValueAnimator mUpAnimator;
    private ArgbEvaluator mArgbEvaluator;

    public VFabAnimUtils() {
        mArgbEvaluator = new ArgbEvaluator();
    }

    public void animateDown(VFabButton button) {
        if (button == null) {
            return;
        }
        if (mDownAnimator == null) {
            mDownAnimator = new ValueAnimator();
            mDownAnimator.setDuration(200);
            mDownAnimator.setInterpolator(mDownInterpolator);
            // The listener is added only when the animator is first created, so it keeps the
            // button from the first call; one instance should drive a single button.
            mDownAnimator.addUpdateListener(animation -> {
                // Set on every frame so the pivot follows the current size; a width of 57 gives a
                // pivot of 28 after the shift.
                button.setPivotX(button.getWidth() >> 1);
                button.setPivotY(button.getHeight() >> 1);
                //效果为慢速点击从小到更小，快速点击从大到小
                float scaleX = (float) animation.getAnimatedValue("scaleX");
                float scaleY = (float) animation.getAnimatedValue("scaleY");
                button.setScaleX(scaleX);
                button.setScaleY(scaleY);
                updateMaterialBlur(button, animation, true);
                updateMaterialShadow(button, animation, scaleX);
                button.invalidate();
            });
        }
        float upScaleX;
        float upScaleY;
        // Only scale continues from an interrupted release; the other values always restart from
        // their fixed start values below. For example, if the release is at 0.95, this press runs
        // from 0.95 to 0.9 instead of jumping back to 1.
        if (mUpAnimator != null && mUpAnimator.isRunning()) {
            upScaleX = (float) mUpAnimator.getAnimatedValue("scaleX");
            upScaleY = (float) mUpAnimator.getAnimatedValue("scaleY");
            mUpAnimator.cancel();
        } else {
            upScaleX = 1f;
            upScaleY = 1f;
        }
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", upScaleX, mScaleX);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", upScaleY, mScaleY);
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alphaAnimator", 0.1f, 0.15f);
        PropertyValuesHolder pvhBlur = PropertyValuesHolder.ofFloat("blurAnimator", 0.04f, 0.03f);
        PropertyValuesHolder pvhlimitX = PropertyValuesHolder.ofFloat("mLimitX", 1.0f, 1.0f);
        PropertyValuesHolder pvhlimitY = PropertyValuesHolder.ofFloat("mLimitY", 8.0f, 5.0f);
        PropertyValuesHolder pvmRadiusBlur = PropertyValuesHolder.ofFloat("mRadiusBlur", 15.0f, 12.0f);
        PropertyValuesHolder pvmRadiusProportional = PropertyValuesHolder.ofFloat("mRadiusProportional", 0.7f, 0.82f);
        // Runs from 0 to 1 in both directions; updateMaterialBlur picks which end colour it maps
        // to.
        PropertyValuesHolder pvhParam = PropertyValuesHolder.ofFloat("mArgbEvaluatorOffset", 0f, 1f);
        // setValues replaces the previous holders, so each start uses the freshly computed start
        // scale.
        mDownAnimator.setValues(pvhX, pvhY, pvhAlpha, pvhBlur, pvhlimitX, pvhlimitY,
                pvmRadiusBlur, pvmRadiusProportional, pvhParam);
        mDownAnimator.start();
    }

    /**
     * Release animation, 250 ms against the press's 200 ms, back to scale 1; every other value
     * runs the reverse of animateDown.
     */
    public void animateUp(VFabButton button) {
        if (mUpAnimator == null) {
            mUpAnimator = new ValueAnimator();
            mUpAnimator.setDuration(250);
            mUpAnimator.setInterpolator(mUpInterpolator);
            mUpAnimator.addUpdateListener(animation -> {
                button.setPivotX(button.getWidth() >> 1);
                button.setPivotY(button.getHeight() >> 1);
                float scaleX = (float) animation.getAnimatedValue("scaleX");
                float scaleY = (float) animation.getAnimatedValue("scaleY");
                button.setScaleX(scaleX);
                button.setScaleY(scaleY);
                updateMaterialBlur(button, animation, false);
                updateMaterialShadow(button, animation, scaleX);
                button.invalidate();
            });
        }
        float startScaleX = mScaleX;
        float startScaleY = mScaleY;
        // If the press is still running, its current scale is read before cancelling, so the
        // button grows from where it is; otherwise it grows from mScaleX.
        if (mDownAnimator != null && mDownAnimator.isRunning()) {
            startScaleX = (float) mDownAnimator.getAnimatedValue("scaleX");
            startScaleY = (float) mDownAnimator.getAnimatedValue("scaleY");
            mDownAnimator.cancel();
        }
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", startScaleX, 1.0f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", startScaleY, 1.0f);
        PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alphaAnimator", 0.15f, 0.1f);
        PropertyValuesHolder pvhBlur = PropertyValuesHolder.ofFloat("blurAnimator", 0.03f, 0.04f);
        PropertyValuesHolder pvhlimitX = PropertyValuesHolder.ofFloat("mLimitX", 1.0f, 1.0f);
        PropertyValuesHolder pvhlimitY = PropertyValuesHolder.ofFloat("mLimitY", 5.0f, 8.0f);
        PropertyValuesHolder pvmRadiusBlur = PropertyValuesHolder.ofFloat("mRadiusBlur", 12.0f, 15.0f);
        PropertyValuesHolder pvmRadiusProportional = PropertyValuesHolder.ofFloat("mRadiusProportional", 0.82f, 0.7f);
        PropertyValuesHolder pvhParam = PropertyValuesHolder.ofFloat("mArgbEvaluatorOffset", 0f, 1f);
        mUpAnimator.setValues(pvhX, pvhY, pvhAlpha, pvhBlur, pvhlimitX, pvhlimitY,
                pvmRadiusBlur, pvmRadiusProportional, pvhParam);
        mUpAnimator.start();
    }

    /**
     * Reads the four shadow values of the current frame and hands them, with the frame's scaleX,
     * to button.setFabShadow; nothing is stored here.
     */
    private void updateMaterialShadow(VFabButton button, ValueAnimator animation, float animatedValue) {
        final float mLimitX = (float) animation.getAnimatedValue("mLimitX");
        final float mLimitY = (float) animation.getAnimatedValue("mLimitY");
        final float mRadiusBlur = (float) animation.getAnimatedValue("mRadiusBlur");
        final float mRadiusProportional = (float) animation.getAnimatedValue("mRadiusProportional");
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "mLimitX:" + mLimitX + "---mLimitY:" + mLimitY + "---mRadiusBlur:"
                    + mRadiusBlur + "---mRadiusProportional:" + mRadiusProportional
                    + "-----scaleX:" + animatedValue);
        }
        button.setFabShadow(mRadiusProportional, mRadiusBlur, mLimitX, mLimitY, animatedValue);
    }

    /**
     * Skipped when the button has no helper. The colour runs from white to black on press and from
     * black to white on release, driven by mArgbEvaluatorOffset. Its RGB replaces the mask of
     * filter entry 4 and the blur value is written to the static config, which every button
     * shares, before setFabBlurMaterial reapplies it.
     */
    private void updateMaterialBlur(VFabButton button, ValueAnimator animation, boolean isDown) {
        if (button.getAbsFabButtonHelper() != null) {
            List<BlurMultiFilterParamsData> defaultFilterParams = BlurMultiFilterConfig.getStaticInstance().filterParams;
            float alphaAnimator = (float) animation.getAnimatedValue("alphaAnimator");
            float blurAnimator = (float) animation.getAnimatedValue("blurAnimator");
            float mArgbEvaluatorOffset = (float) animation.getAnimatedValue("mArgbEvaluatorOffset");
            int colorAnimator;
            if (isDown) {
                colorAnimator = (int) mArgbEvaluator.evaluate(mArgbEvaluatorOffset, Color.WHITE, Color.BLACK);
            } else {
                colorAnimator = (int) mArgbEvaluator.evaluate(mArgbEvaluatorOffset, Color.BLACK, Color.WHITE);
            }
            if(VLogUtils.sIsDebugOn){
                VLogUtils.d(TAG,"colorAnimator:"+Integer.toHexString(colorAnimator));
                VLogUtils.d(TAG,"int[]:"+ Arrays.toString(intToRgbArray(colorAnimator))+"---blurAnimator"+blurAnimator+"----mArgbEvaluatorOffset"+mArgbEvaluatorOffset+"----alphaAnimator"+alphaAnimator);
            }
            defaultFilterParams.get(4).setMaskColor(intToRgbArray(colorAnimator));
            BlurMultiFilterConfig.getStaticInstance().blurValue = blurAnimator;
            button.setFabBlurMaterial();

        }
    }

    /**
     * Same split as AbsFabButtonHelper.intToRgbArray: alpha is dropped, so 0xFF808080 gives {128,
     * 128, 128}.
     */
    public int[] intToRgbArray(int color) {
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;

        return new int[]{red, green, blue};
    }
}
