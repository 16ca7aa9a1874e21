/*
 * An abstract, named getter and setter pair for a float attribute of an object of type T, so
 * animation code can read and write it without knowing the object's class. The static factory
 * adapts a FloatProperty: it forwards reads to its get, forwards writes to its unboxed setValue,
 * and reuses its name.
 */
package com.vivo.springkit.wrapper;

/**
 * 用于为应用动画的对象的类属性提供统一接口。
 * 这个类类似于[android.util.Property]，但是这个类的行为并不依赖于版本。
 * 此类的目标是确保浮点属性在所有平台版本上都有一致的行为。
 *
 * @param <T> 需要定义属性的类的类型。
 * @see FloatProperty
 */
public abstract class FloatPropertyCompat<T> {
    /**
     * Package-visible, so other classes in this package can read the name.
     */
    final String mPropertyName;

    /** 使用给定名称创建属性compat。*/
    public FloatPropertyCompat(String name) {
        mPropertyName = name;
    }

    /** 获取正在动画的对象的指定属性值。*/
    public abstract float getValue(T object);

    /** 设置正在动画的对象的指定属性值。*/
    public abstract void setValue(T object, float value);

    /**
     * 从给定的[FloatProperty]创建[FloatPropertyCompat]。
     * 当底层实现在不同的android版本之间不同时，该属性应该具有一致的行为。
     */
    public static <T> FloatPropertyCompat<T> createFloatPropertyCompat(final FloatProperty<T>
                                                                               property) {
        return new FloatPropertyCompat<T>(property.getName()) {
            @Override
            public float getValue(T object) {
                // get returns a boxed Float, which is unboxed here to the primitive return type.
                return property.get(object);
            }

            @Override
            public void setValue(T object, float value) {
                // Calls the float overload directly, bypassing the boxed set path.
                property.setValue(object, value);
            }
        };
    }
}
