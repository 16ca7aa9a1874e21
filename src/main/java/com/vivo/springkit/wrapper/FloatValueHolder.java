/*
 * A mutable box around a single float, starting at zero unless given a value, for code that needs
 * an object whose float it can read and set.
 */
package com.vivo.springkit.wrapper;

/**
 * 保存浮点值的简单数据容器。
 */
public final class FloatValueHolder {
    private float mValue = 0f;

    /** 创建值为0的持有者对象。*/
    public FloatValueHolder() {
    }

    /** 创建带有指定值的持有者对象。*/
    public FloatValueHolder(float value) {
        setValue(value);
    }

    /** 为数据容器设置浮点值。*/
    public void setValue(float value) {
        mValue = value;
    }

    /** 返回持有者对象的当前浮点值。*/
    public float getValue() {
        return mValue;
    }
}
