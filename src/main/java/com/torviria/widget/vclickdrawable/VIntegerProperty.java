package com.torviria.widget.vclickdrawable;

import android.util.Property;

/**
 * An int-valued {@link Property} whose animators set the value without boxing it on every frame.
 */
public abstract class VIntegerProperty<T> extends Property<T, Integer> {

    public VIntegerProperty(String name) {
        super(Integer.class, name);
    }

    /**
     * Sets the value on the object.
     */
    public abstract void setValue(T object, int value);

    /**
     * Final, so every boxed set goes through setValue. Unboxing a null Integer throws
     * NullPointerException.
     */
    @Override
    public final void set(T object, Integer value) {
        setValue(object, value);
    }
}
