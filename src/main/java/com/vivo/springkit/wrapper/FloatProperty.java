package com.vivo.springkit.wrapper;

import android.util.Property;

/**
 * 重写[Property]类，用于需要浮点数属性的动画。
 * 该属性定义了对查找属性的获取/设置调用。
 *
 * @param <T> 需要定义浮点属性的类的类型。
 * @see Property
 */
public abstract class FloatProperty<T> extends Property<T, Float> {

    public FloatProperty(String name) {
        // The value type is fixed to Float so callers of get and set handle boxed floats.
        super(Float.class, name);
    }

    /**
     * Sets the current value using a float value. This function is framework internal developed to
     * avoid the overhead of auto boxing imposed by the generic type of the
     * {@code FloatPropertyCompat} (as of now primitive type is not supported as a generic type
     * argument). It can be used to improve the performance in applications where float
     * property needs frequent communication.
     *
     * @param object object whose property is to be set.
     * @param value  current value of the property.
     */
    public abstract void setValue(T object, float value);

    /**
     * A type specific variant of {@link #set(Object, Object)} that is faster when dealing
     * with fields of type {@code float}.
     */
    @Override
    public final void set(T object, Float value) {
        // Unboxes and forwards to setValue; a null value throws NullPointerException when
        // unboxing.
        setValue(object, value);
    }

}
