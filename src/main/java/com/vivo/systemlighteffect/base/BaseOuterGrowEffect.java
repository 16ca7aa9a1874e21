package com.vivo.systemlighteffect.base;

import android.content.Context;

/**
 * 外扩光效基类
 */
public abstract class BaseOuterGrowEffect extends BaseLightEffect {
    private static final String TAG = "BaseOuterGrowEffect";

    /**
     * Adds nothing over BaseLightEffect; subclasses draw the glow outside the view's outline.
     */
    public BaseOuterGrowEffect(Context context) {
        super(context);
    }
}
