/*
 * Surface light for buttons, built with the base class defaults. setEffectEnv only tunes scene
 * 1001, where saturation is 2.00 at night against 1.40 by day with brightness 1.00 in both; for
 * any other scene it leaves the settings unchanged.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;

import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

/*
 * 按钮 button
 * */
public class ButtonSurfaceLightEffect extends BaseSurfaceLightEffect {

    private static final String TAG = "ButtonSurfaceLightEffect";

    public ButtonSurfaceLightEffect(Context context) {
        super(context);
        initSurfaceLight();
        initAlphaAnimation();
    }

    @Override
    public void setEffectEnv(boolean isNightMode, boolean enableHdr, int requestScene) {
        LogUtils.i(TAG, "[setEffectEnv] isNightMode:" + isNightMode
                + ", enableHdr:" + enableHdr
                + ", requestScene:" + requestScene);
        if(requestScene == 1001) {
            if (isNightMode) {
                setBrightness(1.00f);
                setSaturation(2.00f);
            } else {
                setBrightness(1.00f);
                setSaturation(1.40f);
            }
        }
    }
}
