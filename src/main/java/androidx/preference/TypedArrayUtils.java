package androidx.preference;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * Attribute reading for the fork's preferences: the androidx (app namespace) attribute is read
 * first, the android one is the fallback. It uses androidx core's TypedArrayUtils.
 */
class TypedArrayUtils {

    private TypedArrayUtils() {
    }

    static boolean getBoolean(TypedArray a, int index, int fallbackIndex, boolean defaultValue) {
        return androidx.core.content.res.TypedArrayUtils.getBoolean(a, index, fallbackIndex, defaultValue);
    }

    static int getInt(TypedArray a, int index, int fallbackIndex, int defaultValue) {
        return androidx.core.content.res.TypedArrayUtils.getInt(a, index, fallbackIndex, defaultValue);
    }

    static int getResourceId(TypedArray a, int index, int fallbackIndex, int defaultValue) {
        return androidx.core.content.res.TypedArrayUtils.getResourceId(a, index, fallbackIndex, defaultValue);
    }

    static String getString(TypedArray a, int index, int fallbackIndex) {
        return androidx.core.content.res.TypedArrayUtils.getString(a, index, fallbackIndex);
    }

    static CharSequence getText(TypedArray a, int index, int fallbackIndex) {
        return androidx.core.content.res.TypedArrayUtils.getText(a, index, fallbackIndex);
    }

    static CharSequence[] getTextArray(TypedArray a, int index, int fallbackIndex) {
        return androidx.core.content.res.TypedArrayUtils.getTextArray(a, index, fallbackIndex);
    }

    /** The theme's value of attr when it has one, else fallbackAttr. */
    static int getAttr(Context context, int attr, int fallbackAttr) {
        return androidx.core.content.res.TypedArrayUtils.getAttr(context, attr, fallbackAttr);
    }
}
