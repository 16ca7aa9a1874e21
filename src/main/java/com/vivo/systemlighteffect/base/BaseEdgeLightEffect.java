/*
 * Edge light effect base class; adds nothing to BaseLightEffect beyond its constructor.
 */
package com.vivo.systemlighteffect.base;

import android.content.Context;

/**
 * 边缘光效基类
 */
public class BaseEdgeLightEffect extends BaseLightEffect {
    public BaseEdgeLightEffect(Context context) {
        super(context);
    }
}
