/*
 * Surface light effect with the same setup as the gradient effect: surface light, alpha animation
 * and a diffusion-in animation whose end is forwarded to a replaceable callback. It draws through
 * the inherited draw with no extra layer or blend mode. The diffusion scales start at 0, and two
 * animation codes cap the dispatcher at 30 FPS.
 */
package com.vivo.systemlighteffect.blendshape;

import android.content.Context;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

public class BlendShapeGradientParentEffect extends BaseSurfaceLightEffect {
    private Animation.EndCallback mDiffusionInEndCallback;

    public BlendShapeGradientParentEffect(Context context) {
        super(context);
        initSurfaceLight();
        initAlphaAnimation();
        // The wrapper reads the field at the time the animation ends, so a callback set later is
        // still called; a null field means the end is ignored.
        initDiffusionInAnimation(new Animation.EndCallback() {
            @Override
            public void onEnd() {
                if (null != mDiffusionInEndCallback) {
                    mDiffusionInEndCallback.onEnd();
                }
            }
        });
        setDiffusionInAnimEnable(true);
    }

    public void setDiffusionInAnimEnable(boolean flag) {
        // false shows the diffusion at full size (scale 1); true resets it to 0 for the grow-in
        // animation. Both do nothing while the node is null.
        if (flag == false && mDiffusionInNode != null) {
            mDiffusionInNode.setDiffusionWidthScale(1.0f);
            mDiffusionInNode.setDiffusionHeightScale(1.0f);
        } else if (flag == true && mDiffusionInNode != null) {
            mDiffusionInNode.setDiffusionWidthScale(0);
            mDiffusionInNode.setDiffusionHeightScale(0);
        }
    }

    public void setDiffusionInEndCallback(Animation.EndCallback callback) {
        mDiffusionInEndCallback = callback;
    }

    @Override
    public void startAnimation(int attackAnimation) {
        // The 30 FPS cap is applied before super starts the animation; other codes keep the
        // current rate.
        if (attackAnimation == 1001
                || attackAnimation == 1002) {
            getAnimationDispatcher().setFPS(30);
        }
        super.startAnimation(attackAnimation);
    }
}
