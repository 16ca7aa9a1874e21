/*
 * Each test builds a fresh Child, so state that one reflective call writes (mLast) is read back
 * only inside that test. Every lookup starts from Child's class, which declares nothing, so the
 * helpers must climb to Base to find any member.
 */
package com.vivo.launchercopilot.blur;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The reflective calls the effects make on vendor View, Paint and Canvas methods: found on a
 * superclass, boxed arguments matching primitive parameters, and null where the method is missing.
 */
@RunWith(RobolectricTestRunner.class)
public class ReflectUtilsEffectsTest {
    /**
     * Every member here is private, so a Child instance reaches them only through a search of
     * Base's declared members.
     */
    static class Base {
        private int mMode = 7;
        private String mLast;

        /**
         * Takes int, float and boolean so that each boxed argument has to be matched to a
         * different primitive parameter. It records the values it received in mLast.
         */
        private void setVibrancyEffect(int level, float alpha, boolean on) {
            mLast = level + "/" + alpha + "/" + on;
        }

        private int twice(int v) {
            return v * 2;
        }
    }

    static class Child extends Base {
    }

    @Test
    public void reachesSuperclassMembers() {
        Child child = new Child();
        // The arguments autobox to Integer, Float and Boolean, and string concatenation turns 0.5f
        // into "0.5".
        ReflectUtils.invokeMethodAll(child, "setVibrancyEffect", 301, 0.5f, true);
        assertEquals("301/0.5/true", ReflectUtils.getDeclaredFieldValue(child, "mLast"));
        assertEquals(7, ReflectUtils.getDeclaredFieldValue(child, "mMode"));
        // The parameter types are given explicitly here, and 4 doubled returns a boxed 8.
        assertEquals(8, ReflectUtils.invokeMethod(child, "twice", new Class[]{int.class}, new Object[]{4}));
    }

    @Test
    public void missingOrMismatchedGivesNull() {
        Child child = new Child();
        assertNull(ReflectUtils.invokeMethod(child, "setNightMode", new Class[]{int.class}, new Object[]{0}));
        // A String cannot fill the int parameter, so the call yields null instead of throwing.
        assertNull(ReflectUtils.invokeMethodAll(child, "twice", "four"));
        assertNull(ReflectUtils.getDeclaredFieldValue(child, "mMissing"));
        // A null target class also yields null.
        assertNull(ReflectUtils.getDeclaredMethod(null, "twice", new Class[]{int.class}));
    }
}
