/*
 * Obtains styled attributes behind a text-appearance check that a layout, style or theme turns on
 * with the venforceTextAppearance flag. obtainStyledAttributes runs the check, which may throw,
 * and only then returns a new TypedArray for the caller's attrs. The check requires either that
 * android:textAppearance resolves, or, when indices into attrs are given, that each of them
 * resolves to a resource.
 */
package com.torviria.widget.vbadgedrawable;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

public final class VThemeEnforcement {

    /**
     * Static helpers only; the class is never instantiated.
     */
    private VThemeEnforcement() {}

    /**
     * Checks the text appearance attributes when enforcement is enabled, then obtains the styled
     * attributes for {@code attrs}.
     */
    public static TypedArray obtainStyledAttributes(
            Context context,
            AttributeSet set,
            int[] attrs,
            int defStyleAttr,
            int defStyleRes,
            int... textAppearanceResIds) {
        // The check comes first, so an invalid setup throws before any TypedArray is handed out.
        // The caller owns the returned array and must recycle it.
        checkTextAppearance(context, set, attrs, defStyleAttr, defStyleRes, textAppearanceResIds);

        return context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes);
    }

    private static void checkTextAppearance(
            Context context,
            AttributeSet set,
            int[] attrs,
            int defStyleAttr,
            int defStyleRes,
            int... textAppearanceResIds) {
        // Read with the caller's set and defaults, so the flag can come from the layout, the
        // default style attribute or the default style.
        TypedArray a = context.obtainStyledAttributes(set, R.styleable.VThemeEnforcement, defStyleAttr, defStyleRes);

        boolean forceCheck = a.getBoolean(R.styleable.VThemeEnforcement_venforceTextAppearance, false);
        // An absent or false flag skips the check entirely.
        if (!forceCheck) {
            a.recycle();
            return;
        }

        boolean validTextAppearance = false;
        // With no ids, the standard android:textAppearance must resolve; -1 marks an unresolved
        // resource.
        if (textAppearanceResIds == null || textAppearanceResIds.length == 0) {
            validTextAppearance =
                    a.getResourceId(R.styleable.VThemeEnforcement_android_textAppearance, -1) != -1;
        } else {
            validTextAppearance =
                    isCustomTextAppearanceValid(
                            context, set, attrs, defStyleAttr, defStyleRes, textAppearanceResIds);
        }

        // Recycled before the possible throw so the array is released either way.
        a.recycle();

        if (!validTextAppearance) {
            throw new IllegalArgumentException(
                    "This component requires that you specify a valid VTextAppearance attribute."
                            + " Update your app theme to inherit from"
                            + " Theme.MaterialComponents (or a descendant).");
        }
    }

    private static boolean isCustomTextAppearanceValid(
            Context context,
            AttributeSet set,
            int[] attrs,
            int defStyleAttr,
            int defStyleRes,
            int... textAppearanceResIds) {
        boolean validTextAppearance;
        // textAppearanceResIds are indices into attrs, since getResourceId takes an index. For
        // example, attrs {x, y} with ids {1} passes only when y resolves to a resource.
        TypedArray customTextAppearance =
                context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes);

        validTextAppearance = true;
        // Stops at the first unresolved index; every index must resolve.
        for (int textAppearanceResId : textAppearanceResIds) {
            if (customTextAppearance.getResourceId(textAppearanceResId, -1) == -1) {
                validTextAppearance = false;
                break;
            }
        }

        customTextAppearance.recycle();
        return validTextAppearance;
    }
}
