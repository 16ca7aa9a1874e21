/*
 * Null-safe view helpers that add container, measuring, text, accessibility, colour-state and
 * drawable-animation operations to the inherited setters. Most setters read the current value
 * first and call the platform setter only when it differs. The animated vector drawable helpers
 * share one view tag: the start helper stores a repeat callback there, the stop helper unregisters
 * and clears it, and the running check reads it. The symbol font version is fetched once and then
 * kept in a static field.
 */
package com.torviria.core.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.widget.vfontsymbol.FontSymbolHelper;

import java.lang.reflect.Field;

/**
 * View helpers of the core library. The common setters (text, padding, margins, colours, tags,
 * click animation) are those of {@link com.torviria.widget.vclickdrawable.VViewUtils}; this class
 * adds the ones the toolbar, the blur calculators and the list widgets use, each a null-safe one
 * line for the caller.
 */
public class VViewUtils extends com.torviria.widget.vclickdrawable.VViewUtils {
    private static final String TAG = "VViewUtils";
    /**
     * Key of the view tag that holds the repeat callback of an animated vector drawable; a
     * non-null tag marks the view as repeating.
     */
    private static final int TAG_AVD_REPEAT_CALLBACK = com.torviria.core.R.id.torviria_vcore_animatedvectordrawable_listener_rom14;
    /**
     * -1 means not fetched yet; getSymbolFontVersion fills it on first use, and a helper result of
     * -1 would make it fetch again on every call.
     */
    private static int sSymbolFontVersion = -1;

    public static void addView(ViewGroup parent, View child) {
        // A child already in this parent is left alone, so the call does not add it a second time.
        if (parent == null || child == null || child.getParent() == parent) {
            return;
        }
        // ViewGroup.addView throws IllegalStateException for a child that still has a parent, so
        // the child is detached from its old parent first.
        if (child.getParent() instanceof ViewGroup) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
        parent.addView(child);
    }

    public static void removeView(ViewGroup parent, View child) {
        // Only the child's own parent removes it; a different or missing parent makes the call a
        // no-op.
        if (parent == null || child == null || child.getParent() != parent) {
            return;
        }
        parent.removeView(child);
    }

    public static View getChildAt(ViewGroup viewGroup, int index) {
        // Negative or too large indices give null instead of reaching the platform lookup.
        if (viewGroup == null || index < 0 || index >= viewGroup.getChildCount()) {
            return null;
        }
        return viewGroup.getChildAt(index);
    }

    public static View getItemViewByRecyclerView(RecyclerView recyclerView, int index) {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return null;
        }
        // The index counts the item views currently laid out as children, not adapter positions,
        // so index 0 is the first attached item view.
        return getChildAt(recyclerView, index);
    }

    public static int[] getMarginStartEnd(View view) {
        // result[0] is the start margin and result[1] the end margin; both stay 0 for a null view
        // or layout params without margins.
        int[] result = new int[2];
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            result[0] = lp.getMarginStart();
            result[1] = lp.getMarginEnd();
        }
        return result;
    }

    public static int[] getPaddingStartEnd(View view) {
        int[] result = new int[2];
        if (view != null) {
            result[0] = view.getPaddingStart();
            result[1] = view.getPaddingEnd();
        }
        return result;
    }

    public static int[] getPaddingTopBottom(View view) {
        int[] result = new int[2];
        if (view != null) {
            result[0] = view.getPaddingTop();
            result[1] = view.getPaddingBottom();
        }
        return result;
    }

    /**
     * Width and height of a gone view count as 0, otherwise the measured size.
     */
    public static int[] getViewWidthHeight(View view) {
        int[] result = new int[2];
        // A GONE view takes no space in layout, so it reports {0, 0} even if an older measured
        // size is still stored.
        if (view != null && view.getVisibility() != View.GONE) {
            result[0] = view.getMeasuredWidth();
            result[1] = view.getMeasuredHeight();
        }
        return result;
    }

    /**
     * Measures the view with the given specs first (0 is UNSPECIFIED) and returns its measured size.
     */
    public static int[] getViewMeasureWidthHeight(View view, int widthMeasureSpec, int heightMeasureSpec) {
        int[] result = new int[2];
        if (view == null) {
            return result;
        }
        // The view is measured here before its size is read. A spec of 0 is the UNSPECIFIED mode
        // with size 0, so passing 0 lets the view take the size it wants.
        view.measure(widthMeasureSpec, heightMeasureSpec);
        result[0] = view.getMeasuredWidth();
        result[1] = view.getMeasuredHeight();
        return result;
    }

    public static boolean isVisibilityAttach(View view) {
        // The attach check runs only after isVisibility is true, so a visible view that is not yet
        // in a window gives false.
        return isVisibility(view) && view.isAttachedToWindow();
    }

    /**
     * What talkback reads for the view: its content description, else the text of a text view.
     */
    public static CharSequence getTalkbackContentDes(View view) {
        if (view == null) {
            return null;
        }
        CharSequence des = view.getContentDescription();
        // The text is used only when the description is null or "", and only for TextView
        // subclasses.
        if (TextUtils.isEmpty(des) && view instanceof TextView) {
            des = ((TextView) view).getText();
        }
        return des;
    }

    public static CharSequence getText(TextView view) {
        return view == null ? null : view.getText();
    }

    public static <T extends TextView> void setTextColorResId(T view, @ColorRes int colorResId) {
        // Ids that VResUtils.isAvailableResId rejects are skipped; a ColorStateList is loaded
        // rather than a single colour, so state colours such as pressed or disabled are kept.
        if (view == null || !VResUtils.isAvailableResId(colorResId)) {
            return;
        }
        view.setTextColor(view.getContext().getColorStateList(colorResId));
    }

    public static void setEllipsize(View view, TextUtils.TruncateAt where) {
        // An equal value returns early, so the setter is not called again with the same value.
        if (!(view instanceof TextView) || ((TextView) view).getEllipsize() == where) {
            return;
        }
        ((TextView) view).setEllipsize(where);
    }

    public static void setMarqueeRepeatLimit(View view, int marqueeLimit) {
        if (!(view instanceof TextView) || ((TextView) view).getMarqueeRepeatLimit() == marqueeLimit) {
            return;
        }
        ((TextView) view).setMarqueeRepeatLimit(marqueeLimit);
    }

    public static void setMaxLines(View view, int maxLines) {
        if (!(view instanceof TextView) || ((TextView) view).getMaxLines() == maxLines) {
            return;
        }
        ((TextView) view).setMaxLines(maxLines);
    }

    /**
     * No comparison here: each call applies setSingleLine again.
     */
    public static void setSingleLine(View view, boolean singleLine) {
        if (!(view instanceof TextView)) {
            return;
        }
        ((TextView) view).setSingleLine(singleLine);
    }

    /**
     * A TextView is set only on change; a LinearLayout gets the gravity on every call; other views
     * are ignored.
     */
    public static void setGravity(View view, int gravity) {
        if (view instanceof TextView) {
            if (((TextView) view).getGravity() != gravity) {
                ((TextView) view).setGravity(gravity);
            }
        } else if (view instanceof android.widget.LinearLayout) {
            ((android.widget.LinearLayout) view).setGravity(gravity);
        }
    }

    public static void setMaxWidth(View view, int maxWidth) {
        if (view instanceof TextView) {
            if (((TextView) view).getMaxWidth() != maxWidth) {
                ((TextView) view).setMaxWidth(maxWidth);
            }
        } else if (view instanceof ImageView) {
            if (((ImageView) view).getMaxWidth() != maxWidth) {
                ((ImageView) view).setMaxWidth(maxWidth);
            }
        }
    }

    public static void setMinimumWidthHeight(View view, int minWidth, int minHeight) {
        setMinimumWidth(view, minWidth);
        setMinimumHeight(view, minHeight);
    }

    public static void setFocusable(View view, boolean focusable) {
        if (view == null || view.isFocusable() == focusable) {
            return;
        }
        view.setFocusable(focusable);
    }

    public static void setImportantForAccessibility(View view, int mode) {
        if (view == null || view.getImportantForAccessibility() == mode) {
            return;
        }
        view.setImportantForAccessibility(mode);
    }

    public static void setTranslationX(View view, float translationX) {
        if (view == null || view.getTranslationX() == translationX) {
            return;
        }
        view.setTranslationX(translationX);
    }

    public static void setAutoSizeTextTypeUniformWithPresetSizes(View view, int[] presetSizes, int unit) {
        // A null or empty array returns before the platform call; the platform's
        // IllegalArgumentException for invalid sizes is logged instead of thrown.
        if (!(view instanceof TextView) || presetSizes == null || presetSizes.length == 0) {
            return;
        }
        try {
            ((TextView) view).setAutoSizeTextTypeUniformWithPresetSizes(presetSizes, unit);
        } catch (IllegalArgumentException e) {
            VLogUtils.e(TAG, "setAutoSizeTextTypeUniformWithPresetSizes: ", e);
        }
    }

    /**
     * Preset sizes given as floats are rounded to whole units.
     */
    public static void setAutoSizeTextTypeUniformWithPresetSizes(View view, float[] presetSizes, int unit) {
        if (presetSizes == null) {
            return;
        }
        int[] sizes = new int[presetSizes.length];
        for (int i = 0; i < presetSizes.length; i++) {
            // Math.round rounds half up, e.g. {14.5f, 14.4f} becomes {15, 14}.
            sizes[i] = Math.round(presetSizes[i]);
        }
        setAutoSizeTextTypeUniformWithPresetSizes(view, sizes, unit);
    }

    public static void setAutoSizeTextTypeUniformWithConfiguration(View view, int minSize, int maxSize, int stepGranularity, int unit) {
        if (!(view instanceof TextView)) {
            return;
        }
        // Invalid bounds, for example a max size not above the min size, make the platform throw
        // IllegalArgumentException, which is logged.
        try {
            ((TextView) view).setAutoSizeTextTypeUniformWithConfiguration(minSize, maxSize, stepGranularity, unit);
        } catch (IllegalArgumentException e) {
            VLogUtils.e(TAG, "setAutoSizeTextTypeUniformWithConfiguration: ", e);
        }
    }

    /**
     * Gives the state {@code stateAttr} the colour the list shows by default, so that e.g. a
     * pressed finish button keeps its colour. The list is changed in place.
     */
    public static void setStateColorConsistentWithDefaultColor(ColorStateList colorStateList, int stateAttr) {
        if (colorStateList == null) {
            return;
        }
        try {
            // ColorStateList has no public setter for its colours, so the fields mStateSpecs and
            // mColors are read by name; if either is missing, the exception is logged and nothing
            // changes.
            Field specsField = ColorStateList.class.getDeclaredField("mStateSpecs");
            Field colorsField = ColorStateList.class.getDeclaredField("mColors");
            specsField.setAccessible(true);
            colorsField.setAccessible(true);
            int[][] specs = (int[][]) specsField.get(colorStateList);
            int[] colors = (int[]) colorsField.get(colorStateList);
            if (specs == null || colors == null) {
                return;
            }
            // Traced: specs {{pressed}, {}} with colors {red, blue} give default blue; for
            // stateAttr pressed, colors becomes {blue, blue}.
            int defaultColor = colorStateList.getDefaultColor();
            // The loop is bounded by both arrays, so a length mismatch cannot index past the
            // shorter one.
            for (int i = 0; i < specs.length && i < colors.length; i++) {
                for (int state : specs[i]) {
                    if (state == stateAttr) {
                        colors[i] = defaultColor;
                        // One match is enough per spec; its other states need no checking.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            VLogUtils.e(TAG, "setStateColorConsistentWithDefaultColor: ", e);
        }
    }

    public static boolean isVectorDrawable(Drawable drawable) {
        // The compat class is matched by name through VReflectionUtils, not by instanceof.
        return drawable instanceof VectorDrawable
                || (drawable != null && VReflectionUtils.instanceofTo(drawable, "androidx.vectordrawable.graphics.drawable.VectorDrawableCompat"));
    }

    public static boolean isAnimatedvectorDrawable(Drawable drawable) {
        return drawable instanceof AnimatedVectorDrawable
                || (drawable != null && VReflectionUtils.instanceofTo(drawable, "androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat"));
    }

    /**
     * Starts an animated vector drawable; with {@code isRepeat} it starts again each time it ends
     * until {@link #stopAnimatedVectorDrawable} is called.
     */
    public static void startAnimatedVectorDrawable(final View view, final Drawable drawable, boolean isRepeat) {
        if (!(drawable instanceof Animatable)) {
            return;
        }
        // The tag guard registers at most one repeat callback per view, so a second start call on
        // a repeating view does not add another restart.
        if (isRepeat && view != null && drawable instanceof Animatable2 && getTag(view, TAG_AVD_REPEAT_CALLBACK) == null) {
            Animatable2.AnimationCallback callback = new Animatable2.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable d) {
                    // A restart happens only while this callback is still the stored tag; the stop
                    // helper clears it, so an end event after stop does not restart. The restart
                    // is posted, so it runs after the end callback returns.
                    if (getTag(view, TAG_AVD_REPEAT_CALLBACK) == this) {
                        view.post(((Animatable) d)::start);
                    }
                }
            };
            // The tag is stored before the callback is registered and before start, so the guard
            // sees it at once.
            setTag(view, TAG_AVD_REPEAT_CALLBACK, callback);
            ((Animatable2) drawable).registerAnimationCallback(callback);
        }
        ((Animatable) drawable).start();
    }

    public static void stopAnimatedVectorDrawable(View view, Drawable drawable) {
        if (!(drawable instanceof Animatable)) {
            return;
        }
        if (view != null) {
            Object callback = getTag(view, TAG_AVD_REPEAT_CALLBACK);
            if (callback instanceof Animatable2.AnimationCallback && drawable instanceof Animatable2) {
                ((Animatable2) drawable).unregisterAnimationCallback((Animatable2.AnimationCallback) callback);
            }
            // The tag is cleared even when the drawable is not an Animatable2, so a later start
            // may register a new callback.
            setTag(view, TAG_AVD_REPEAT_CALLBACK, null);
        }
        ((Animatable) drawable).stop();
    }

    public static boolean isAnimatedVectorDrawableRunning(View view, Drawable drawable, boolean isRepeat) {
        if (!(drawable instanceof Animatable)) {
            return false;
        }
        if (((Animatable) drawable).isRunning()) {
            return true;
        }
        // A repeating drawable also counts as running in the gap between its end and the posted
        // restart.
        return isRepeat && view != null && getTag(view, TAG_AVD_REPEAT_CALLBACK) != null;
    }

    /**
     * Hands the view's current drawable state to the drawable when it is stateful.
     */
    public static void refresDrawableState(View view, Drawable drawable) {
        if (view == null || drawable == null || !drawable.isStateful()) {
            return;
        }
        // setState returns true only when the new state changes how the drawable looks, so the
        // view is invalidated only then.
        if (drawable.setState(view.getDrawableState())) {
            view.invalidate();
        }
    }

    /**
     * Version of the system symbol font; 1 when the platform has no symbol font engine.
     */
    public static int getSymbolFontVersion() {
        // The value is fetched on first use and reused from the static field afterwards.
        if (sSymbolFontVersion == -1) {
            sSymbolFontVersion = FontSymbolHelper.getFontVersion();
        }
        return sSymbolFontVersion;
    }
}
