/*
 * Finds and applies the largest text size at which a text view's text fits its content box. The
 * configuration methods fill mAvailableSizes with ascending pixel sizes, either from min to max by
 * a step or from a sorted preset list, and then call autoSizeText at once. autoSizeText
 * binary-searches that list, testing each candidate with fits, which lays the text out in a
 * StaticLayout on a copy of the view's paint, and applies the result through setTextSizeInternal.
 * With no measured width, autoSizeText does nothing, so another call is needed once the view has
 * been measured.
 */
package androidx.appcompat.widget.view.autosize;

import android.content.res.TypedArray;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Auto-sizing of a text view's text: picks the largest of the available sizes (a preset list, or
 * min to max by a step) at which the text fits the view's width, height and line count, and sets
 * it without going through the view's own {@link TextView#setTextSize}, which the font-limited
 * views override.
 */
public class VAppCompatTextViewAutoSizeHelper {
    public static final int AUTO_SIZE_TEXT_TYPE_NONE = TextView.AUTO_SIZE_TEXT_TYPE_NONE;
    public static final int AUTO_SIZE_TEXT_TYPE_UNIFORM = TextView.AUTO_SIZE_TEXT_TYPE_UNIFORM;
    /**
     * The min and max defaults are in sp and are converted to px with the current display metrics;
     * the step default is already in px.
     */
    private static final int DEFAULT_MIN_SP = 12;
    private static final int DEFAULT_MAX_SP = 112;
    private static final int DEFAULT_STEP_PX = 1;
    /**
     * Looked up once and then shared by all helpers for the life of the process.
     */
    private static Method sSetRawTextSize;

    private final TextView mTextView;
    private final TextPaint mTempPaint = new TextPaint();
    private int mAutoSizeTextType = AUTO_SIZE_TEXT_TYPE_NONE;
    /**
     * These hold the values in the caller's unit, not px, and are -1 when sizes come from presets
     * or auto-size is off.
     */
    private int mMinTextSize = -1;
    private int mMaxTextSize = -1;
    private int mStepGranularity = -1;
    private int[] mPresetSizes = new int[0];
    /**
     * Pixel sizes in ascending order; the binary search in autoSizeText depends on that order.
     */
    private int[] mAvailableSizes = new int[0];
    private int mBestSizeIndex = -1;

    public VAppCompatTextViewAutoSizeHelper(TextView textView) {
        mTextView = textView;
    }

    /**
     * Takes android:autoSizeTextType and its sizes from the layout attributes.
     */
    public void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray a = mTextView.getContext().obtainStyledAttributes(attrs, new int[]{
                android.R.attr.autoSizeTextType, android.R.attr.autoSizeMinTextSize,
                android.R.attr.autoSizeMaxTextSize, android.R.attr.autoSizeStepGranularity}, defStyleAttr, 0);
        try {
            // Only the uniform type acts; any other value leaves the current configuration
            // untouched.
            if (a.getInt(0, AUTO_SIZE_TEXT_TYPE_NONE) == AUTO_SIZE_TEXT_TYPE_UNIFORM) {
                DisplayMetrics dm = mTextView.getResources().getDisplayMetrics();
                int min = a.getDimensionPixelSize(1, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_MIN_SP, dm));
                int max = a.getDimensionPixelSize(2, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_MAX_SP, dm));
                // Sizes are read in px, hence the PX unit passed below.
                int step = a.getDimensionPixelSize(3, DEFAULT_STEP_PX);
                setAutoSizeTextTypeUniformWithConfiguration(min, max, step, TypedValue.COMPLEX_UNIT_PX);
            }
        } finally {
            a.recycle();
        }
    }

    public void setAutoSizeTextTypeWithDefaults(int autoSizeTextType) {
        if (autoSizeTextType == AUTO_SIZE_TEXT_TYPE_UNIFORM) {
            DisplayMetrics dm = mTextView.getResources().getDisplayMetrics();
            setAutoSizeTextTypeUniformWithConfiguration(
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_MIN_SP, dm),
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, DEFAULT_MAX_SP, dm),
                    DEFAULT_STEP_PX, TypedValue.COMPLEX_UNIT_PX);
        } else {
            mAutoSizeTextType = AUTO_SIZE_TEXT_TYPE_NONE;
            // Any type other than uniform turns auto-size off and clears every size and the chosen
            // index.
            mMinTextSize = mMaxTextSize = mStepGranularity = -1;
            mPresetSizes = new int[0];
            mAvailableSizes = new int[0];
            mBestSizeIndex = -1;
        }
    }

    public void setAutoSizeTextTypeUniformWithConfiguration(int minSize, int maxSize, int step, int unit) {
        DisplayMetrics dm = mTextView.getResources().getDisplayMetrics();
        int min = Math.round(TypedValue.applyDimension(unit, minSize, dm));
        int max = Math.round(TypedValue.applyDimension(unit, maxSize, dm));
        // The step is at least 1 px, so a zero or tiny step cannot cause a division by zero in the
        // count below.
        int stepPx = Math.max(1, Math.round(TypedValue.applyDimension(unit, step, dm)));
        // Checked after conversion and rounding, so a px min below one half rounds to 0 and is
        // rejected; min equal to max is allowed and gives a single size.
        if (min <= 0 || max < min) {
            throw new IllegalArgumentException("Bad auto-size range " + minSize + ".." + maxSize);
        }
        mMinTextSize = minSize;
        mMaxTextSize = maxSize;
        mStepGranularity = step;
        mPresetSizes = new int[0];
        // Sizes stop at the last step that does not pass max. For example, min 24, max 30 and step
        // 4 give (30-24)/4+1 = 2 sizes, 24 and 28.
        int count = (max - min) / stepPx + 1;
        mAvailableSizes = new int[count];
        for (int i = 0; i < count; i++) {
            mAvailableSizes[i] = min + i * stepPx;
        }
        mAutoSizeTextType = AUTO_SIZE_TEXT_TYPE_UNIFORM;
        // Applies at once; with no measured width this returns without a change.
        autoSizeText();
    }

    public void setAutoSizeTextTypeUniformWithPresetSizes(int[] presetSizes, int unit) {
        if (presetSizes == null || presetSizes.length == 0) {
            // A null or empty list turns auto-size off instead of failing.
            setAutoSizeTextTypeWithDefaults(AUTO_SIZE_TEXT_TYPE_NONE);
            return;
        }
        DisplayMetrics dm = mTextView.getResources().getDisplayMetrics();
        // The caller's array is cloned, so later changes to it do not reach this helper;
        // getAutoPresetSizes returns the stored clone itself.
        mPresetSizes = presetSizes.clone();
        int[] px = new int[presetSizes.length];
        for (int i = 0; i < presetSizes.length; i++) {
            px[i] = Math.round(TypedValue.applyDimension(unit, presetSizes[i], dm));
        }
        // Sorted after conversion because the search needs ascending order; duplicates are kept.
        Arrays.sort(px);
        mAvailableSizes = px;
        mMinTextSize = mMaxTextSize = mStepGranularity = -1;
        mAutoSizeTextType = AUTO_SIZE_TEXT_TYPE_UNIFORM;
        autoSizeText();
    }

    public boolean isAutoSizeEnabled() {
        return mAutoSizeTextType == AUTO_SIZE_TEXT_TYPE_UNIFORM && mAvailableSizes.length > 0;
    }

    public int getAutoSizeTextType() {
        return mAutoSizeTextType;
    }

    public int getAutoSizeMinTextSize() {
        return mMinTextSize;
    }

    public int getAutoSizeMaxTextSize() {
        return mMaxTextSize;
    }

    public int getAutoSizeStepGranularity() {
        return mStepGranularity;
    }

    public int[] getAutoPresetSizes() {
        return mPresetSizes;
    }

    public int[] getAutoSizeTextAvailableSizes() {
        return mAvailableSizes;
    }

    /**
     * Index in the available sizes of the size last picked, -1 before the first pick.
     */
    public int getAutoSizeBestSizeIndex() {
        return mBestSizeIndex;
    }

    /**
     * Picks and sets the largest available size at which the text fits; waits for a layout when
     * the view has no width yet.
     */
    public void autoSizeText() {
        if (!isAutoSizeEnabled()) {
            return;
        }
        // The width comes from the measured width and the height from the laid-out height, both
        // without padding.
        int width = mTextView.getMeasuredWidth() - mTextView.getTotalPaddingLeft() - mTextView.getTotalPaddingRight();
        int height = mTextView.getHeight() - mTextView.getExtendedPaddingBottom() - mTextView.getExtendedPaddingTop();
        // Without a width there is nothing to fit against, so the size stays as it is and
        // mBestSizeIndex keeps its old value.
        if (width <= 0) {
            return;
        }
        // A view with no height yet is given an unbounded height, so only the width and the line
        // count limit the size.
        RectF available = new RectF(0, 0, width, height > 0 ? height : Float.MAX_VALUE);
        int low = 0;
        int high = mAvailableSizes.length - 1;
        // Stays 0 when no size fits, so the smallest size is used.
        int best = 0;
        // Assumes a larger size never fits where a smaller one failed. For example, with sizes 12,
        // 14, 16, 18 and 20 and text that fits up to 16: mid 2 fits, so low becomes 3; mid 3
        // fails, so high becomes 2; the loop ends with best 2, size 16.
        while (low <= high) {
            int mid = (low + high) >>> 1;
            if (fits(mAvailableSizes[mid], available)) {
                best = mid;
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        mBestSizeIndex = best;
        // Compares the view's float px size with the chosen int size and skips the set when they
        // already match.
        if (mTextView.getTextSize() != mAvailableSizes[best]) {
            setTextSizeInternal(TypedValue.COMPLEX_UNIT_PX, mAvailableSizes[best]);
        }
    }

    private boolean fits(int size, RectF available) {
        CharSequence text = mTextView.getText();
        // Empty text fits at any size, so the search ends on the largest size.
        if (text == null || text.length() == 0) {
            return true;
        }
        // The layout is measured with a copy, so the view's own paint keeps its size during the
        // search.
        mTempPaint.set(mTextView.getPaint());
        mTempPaint.setTextSize(size);
        int maxLines = mTextView.getMaxLines();
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), mTempPaint, Math.round(available.right))
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(mTextView.getLineSpacingExtra(), mTextView.getLineSpacingMultiplier())
                .setIncludePad(mTextView.getIncludeFontPadding())
                .build();
        // -1 and Integer.MAX_VALUE both mean no line limit. With a limit, the size fails when the
        // text needs more lines or the last line stops before the end of the text.
        if (maxLines != -1 && maxLines != Integer.MAX_VALUE
                && (layout.getLineCount() > maxLines || layout.getLineEnd(layout.getLineCount() - 1) != text.length())) {
            return false;
        }
        // Otherwise the layout's height must fit; an unbounded height always passes.
        return layout.getHeight() <= available.bottom;
    }

    /**
     * Sets the text size of the view directly, past any override of setTextSize.
     */
    public void setTextSizeInternal(int unit, float size) {
        float px = TypedValue.applyDimension(unit, size, mTextView.getResources().getDisplayMetrics());
        // Compares with the paint's current px size and returns early when they are equal, so no
        // relayout is requested.
        if (px == mTextView.getPaint().getTextSize()) {
            return;
        }
        try {
            // The private TextView method is looked up by name once and made accessible for later
            // calls.
            if (sSetRawTextSize == null) {
                sSetRawTextSize = TextView.class.getDeclaredMethod("setRawTextSize", float.class, boolean.class);
                sSetRawTextSize.setAccessible(true);
            }
            sSetRawTextSize.invoke(mTextView, px, true);
        } catch (Exception e) {
            // On any failure, this sets the paint size directly and requests a new layout and
            // redraw itself.
            mTextView.getPaint().setTextSize(px);
            mTextView.requestLayout();
            mTextView.invalidate();
        }
    }
}
