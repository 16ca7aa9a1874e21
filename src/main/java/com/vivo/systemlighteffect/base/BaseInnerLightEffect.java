/*
 * Abstract base class for inner light effects; adds nothing to BaseLightEffect beyond its
 * constructor.
 */
package com.vivo.systemlighteffect.base;

import android.content.Context;

/**
 * 内部光效基类
 */
public abstract class BaseInnerLightEffect extends BaseLightEffect {
    private static final String TAG = "BaseInnerLightEffect";

    public BaseInnerLightEffect(Context context) {
        super(context);
    }
}
