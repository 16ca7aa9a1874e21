/*
 * Card surface light using color mode 301. The constructor sets up the base alpha and diffusion-in
 * animations, and environment handling is left entirely to the base class.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

/*
 * 卡片 board
 * Color mode        301
 * */
public class CardSurfaceLightEffect extends BaseSurfaceLightEffect {

    public CardSurfaceLightEffect(Context context) {
        super(context, 301, 1.0f);
        initSurfaceLight();

        initAlphaAnimation();
        initDiffusionInAnimation(null);
    }

    @Override
    public void setEffectEnv(boolean isNightMode, boolean enableHdr, int requestScene) {
        super.setEffectEnv(isNightMode, enableHdr, requestScene);
    }

}
