/*
 * Lays out a dialog's buttons either side by side or in a column. onMeasure picks the arrangement,
 * setStackedInner switches orientation, gravity, divider and button layout params, and SaveData
 * keeps each button's row-mode params so they can be put back. On the styled path, the measure
 * only sets button minimum widths from the window and screen sizes. On the other path, it measures
 * the buttons in a row and stacks them when they do not fit, when three are visible or when
 * stacking is forced, then pins a minimum height. The divider comes from a styled dimension and is
 * refreshed on configuration change, when the split-layout flag is also read again.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.widget.button.VButton;

import java.util.HashMap;
import java.util.Map;

public class VDialogButtonPanel extends LinearLayout {
    private static final String TAG = "VDialogButtonPanel";

    private boolean mForceStacking; // 强制按钮之间竖向排布
    /**
     * Width from the previous unforced measure; starting at -1 makes any first width count as
     * growth, so a stacked panel is tried as a row again.
     */
    private int mLastWidthSize = -1;
    private int mMinimumHeight = 0;
    /**
     * Resource id of the divider height from the dialogButtonPanelDivider attribute; 0 means no
     * divider.
     */
    private int dividerHeightResId = 0;

    /**
     * Row-mode divider, created once and resized by refreshDividerDrawable; stacking installs a
     * separate drawable in its place.
     */
    private GradientDrawable dividerDrawable = null;
    /**
     * Filled during the styled measure with the real display size and the window size, in pixels.
     */
    private final Point screenSizePoint = new Point();
    private final Point windowSizePoint = new Point();
    private final WindowManager mWindowManager;

    /**
     * Never added to the panel; it only counts how many lines a button's text wraps to at a trial
     * width.
     */
    private TextView measureTextView;

    // 手机分屏状态
    private boolean mIsSplitLayout = false;
    // 全屏弹窗
    private boolean mFullScreenStyle = true;
    // 是否是平板
    private final boolean isPad = VDeviceUtils.isPad();

    /**
     * Extra height in dp added when stacked so the top of the second button shows; at density 3
     * this is 48 px.
     */
    private static final int PEEK_BUTTON_DP = 16;
    /**
     * Row-mode margins, weight, gravity and padding of each visible button, keyed by child index,
     * saved on the first stacking and read back when two buttons return to a row.
     */
    private final Map<Integer, SaveData> unstackedParamsMap;
    private static final int SINGLE_VISIBLE_COUNT = 1;
    private static final int DOUBLE_VISIBLE_COUNT = 2;
    private static final int STACK_VISIBLE_COUNT = 3;

    public VDialogButtonPanel(Context context) {
        this(context, null);
    }

    public VDialogButtonPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VDialogButtonPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Read once here; afterwards only the delayed check in onConfigurationChanged updates it.
        mIsSplitLayout = VDialogUtils.isSplitLayout(context);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VDialog);
        dividerHeightResId = a.getResourceId(R.styleable.VDialog_dialogButtonPanelDivider, 0);
        a.recycle();

        dividerDrawable = new GradientDrawable();
        // A missing attribute leaves the id at 0; the size is then left unset and
        // refreshDividerDrawable falls back to no divider.
        if (dividerHeightResId != 0) {
            dividerDrawable.setSize(1, getResources().getDimensionPixelSize(dividerHeightResId));
        }

        // 初始化测量文本控件
        measureTextView = new TextView(context);
        measureTextView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        unstackedParamsMap = new HashMap<>();
        // Applies the divider at once, so a zero-pixel dimension clears it as well.
        refreshDividerDrawable();
    }

    /**
     * Force stacking of buttons regardless of whether there is enough space to display them all.
     */
    public void setForceStacking() {
        // Only the first call has effect, since nothing in this class clears the flag. A panel
        // that is still a row is switched at once using its current width, and requestLayout makes
        // onMeasure see the flag.
        if (!mForceStacking) {
            mForceStacking = true;
            if (getOrientation() == LinearLayout.HORIZONTAL) {
                setStackedInner(true, getWidth());
            }
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Styled path: the panel is measured normally and only each VButton's minimum width is
        // updated; no stacking decision is made here.
        if (VDialogUtils.isDomesticStyle(mContext)) {
            // 非平板时根据窗口宽度设置按钮最小宽度
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // If reading the display fails, the points keep their previous values, which are zero
            // on the first pass.
            try {
                mWindowManager.getDefaultDisplay().getRealSize(screenSizePoint);
                mWindowManager.getDefaultDisplay().getSize(windowSizePoint);
            } catch (Exception e) {
                VLogUtils.e(TAG, "exception in measure");
            }

            for (int i = 0; i < getChildCount(); i++) {
                View childView = getChildAt(i);
                if (childView instanceof VButton) {
                    // Tablets and other OS versions keep their existing button minimum widths.
                    if (!isPad) {
                        if (VDialogUtils.isUpperOriginOs5(mContext) || VDialogUtils.isUpperVos7(mContext)) {
                            // Wide case: the window is wider than the 500dp dimension, or a
                            // full-screen dialog in split layout sits on a screen wider than it;
                            // the _m minimum widths are then used. Because this runs after
                            // super.onMeasure, the new minimum counts when the view is next
                            // measured.
                            if (windowSizePoint.x > VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_dialog_500dp) || mFullScreenStyle && mIsSplitLayout && screenSizePoint.x > VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_dialog_500dp)) {
                                ((VButton) childView).setMinWidth(VResUtils.getDimensionPixelSize(mContext, VDialogUtils.isDomestic() ? R.dimen.torviria_dialog_button_min_width_m : R.dimen.torviria_dialog_button_min_width_m_vos));
                            } else {
                                ((VButton) childView).setMinWidth(VResUtils.getDimensionPixelSize(mContext, VDialogUtils.isDomestic() ? R.dimen.torviria_dialog_button_min_width : R.dimen.torviria_dialog_button_min_width_vos));
                            }

                        }
                    }
                }
            }
        } else {
            // Other path: choose row or column from the width offered by the parent.
            final int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);

            if (!mForceStacking) {
                // When the offered width has grown since the last measure, a stacked panel is put
                // back into a row and tested again below; a shrinking width never unstacks here.
                if (measuredWidth > mLastWidthSize && isStacked()) {
                    setStackedInner(false, measuredWidth);
                }
                mLastWidthSize = measuredWidth;
            }

            int width = View.MeasureSpec.getSize(widthMeasureSpec);

            int initialWidthMeasureSpec = widthMeasureSpec;
            boolean tryUpdatedLayout = false;
            if (!isStacked()) {
                // With an EXACTLY spec, the trial measure uses AT_MOST at the same size so
                // LinearLayout can report MEASURED_STATE_TOO_SMALL when the buttons need more
                // room; the exact spec is applied again at the end.
                if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.EXACTLY) {
                    // This call was made with an exact size specified... put the layout back
                    // to the way it was originally. We'll switch modes below if we need to.
                    initialWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
                    tryUpdatedLayout = true;
                }
            }

            super.onMeasure(initialWidthMeasureSpec, heightMeasureSpec);

            tryUpdatedLayout:
            {
                if (!isStacked()) {
                    // Only the state bits are kept; TOO_SMALL means the row did not fit.
                    final int w = getMeasuredWidthAndState() & MEASURED_STATE_MASK;
                    // 是否需要两行的标识
                    boolean needtwoLines = false;
                    int visibleChildCount = 0;
                    for (int i = 0; i < getChildCount(); i++) {
                        final View child = getChildAt(i);
                        if (child instanceof VButton) {
                            if (child.getVisibility() == View.VISIBLE) {
                                measureTextView.setText(((VButton) child).getButtonTextView().getText());
                                measureTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ((VButton) child).getButtonTextView().getTextSize());

                                // 两个按钮情况下的实际控件宽度=总宽度 / 2 - 左右padding - 文字之间最小水平间距
                                int tempBtnWidth = (width / 2) - child.getPaddingEnd() - child.getPaddingStart()
                                        - VResUtils.getDimensionPixelSize(getContext(), R.dimen.torviria_dialog_button_gutter_fos15);
                                // 两行的条件:文字超过两行 或者 文字超过一行且按钮实际控件宽度小于自定义的控件最小宽度
                                measureTextView.measure(View.MeasureSpec.makeMeasureSpec(tempBtnWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0x1FFFFFFF, View.MeasureSpec.AT_MOST));
                                // Worked example: width 1000 px, paddings of 40 px each and a 24
                                // px gutter give a test width of 500 - 80 - 24 = 396 px. Text that
                                // wraps to three lines at that width always needs two lines; text
                                // that wraps to two lines needs them only when 396 is under the
                                // two-line minimum width dimension.
                                boolean needTwoLine = measureTextView.getLineCount() > 2;

                                boolean textLenNeedTwoline = measureTextView.getLineCount() > 1;
                                boolean btnWidthLessMinSize = tempBtnWidth < VResUtils.getDimensionPixelSize(getContext(), R.dimen.torviria_dialog_button_two_line_min_width_fos15);
                                // 初次判断是否需要两行
                                needtwoLines = needTwoLine || (textLenNeedTwoline && btnWidthLessMinSize) ? true : needtwoLines;
                                ++visibleChildCount;
                            }
                        }
                    }

                    // 是否设置为两行
                    boolean isStacking = false;
                    // isVos6: two buttons stack only when their text needs it, whatever the
                    // measured state says. Otherwise the TOO_SMALL state decides. In both cases,
                    // three visible buttons or forced stacking always stack.
                    if (VDialogUtils.isVos6(getContext())) {
                        // dialog双按钮情况下 (按钮文本超长才会强制两行)
                        if (visibleChildCount == DOUBLE_VISIBLE_COUNT && needtwoLines) {
                            isStacking = true;
                        }
                        // dialog三按钮情况下
                        if (visibleChildCount == STACK_VISIBLE_COUNT) {
                            isStacking = true;
                        }
                        // dialog forceStacking
                        if (mForceStacking) {
                            isStacking = true;
                        }
                    } else {
                        // 宽度不足或三按钮情况下
                        if (w == MEASURED_STATE_TOO_SMALL || visibleChildCount == STACK_VISIBLE_COUNT) {
                            // 竖向展示
                            isStacking = true;
                        }
                        // dialog forceStacking
                        if (mForceStacking) {
                            isStacking = true;
                        }
                    }
                    if (isStacking) {
                        // Switch to a column and measure again with the caller's original spec;
                        // the break skips the row fix-ups and the final re-measure.
                        setStackedInner(true, measuredWidth);
                        // Measure again in the new orientation.
                        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                        break tryUpdatedLayout;
                    }
                    // Still a row: the spacer and divider are optional children looked up by id.
                    View spacer = findViewById(R.id.spacer);
                    View divider = findViewById(R.id.divider);
                    if (VDialogUtils.isVos6(getContext())) {
                        if (spacer != null) {
                            // isVos6 rows centre the buttons and drop the spacer; with one visible
                            // button the divider is hidden too.
                            setGravity(Gravity.CENTER_HORIZONTAL);
                            spacer.setVisibility(View.GONE);
                            if (visibleChildCount == SINGLE_VISIBLE_COUNT) {
                                // 单按钮情况下，去掉分割线
                                divider.setVisibility(View.GONE);
                            }
                        }
                        for (int i = 0; i < getChildCount(); i++) {
                            final View child = getChildAt(i);
                            if (child instanceof VButton) {
                                if (child.getVisibility() == View.VISIBLE) {
                                    LayoutParams lp = (LayoutParams) child.getLayoutParams();

                                    // 初始化margin为0
                                    lp.setMargins(0, 0, 0, 0);

                                    if (visibleChildCount == SINGLE_VISIBLE_COUNT) {
                                        // 单按钮情况下，重新设置左右margin为0
                                        lp.setMarginStart(0);
                                        lp.setMarginEnd(0);
                                    } else if (visibleChildCount == DOUBLE_VISIBLE_COUNT) {
                                        // 双按钮情况下
                                        if (unstackedParamsMap.containsKey(i)) {
                                            SaveData data = unstackedParamsMap.get(i);
                                            if (data != null) {
                                                lp.setMarginStart(data.getMarginStart());
                                                lp.setMarginEnd(data.getMarginEnd());
                                                lp.weight = data.getWeight();
                                                lp.gravity = data.getGravity();
                                                if (((VButton) child).getDrawType() == 1) {
                                                    ((VButton) child).setPaddingRelative(data.getPaddingStart(), ((VButton) child).getPaddingTop(), data.getPaddingEnd(), ((VButton) child).getPaddingBottom());
                                                }
                                            }
                                            // 双按钮情况下，恢复分割线
                                            divider.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    // Setting the params again makes the changed margins take
                                    // effect.
                                    child.setLayoutParams(lp);
                                }
                            }
                        }

                    } else {
                        // Other styles never show the divider view in a row.
                        if (divider != null) {
                            divider.setVisibility(View.GONE);
                        }
                    }
                }

                // The AT_MOST trial measure is replaced by one with the exact spec the caller
                // gave.
                if (tryUpdatedLayout) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            }

            // Minimum height is top padding plus the first visible child's height and vertical
            // margins. When stacked with a second visible child, add the 16dp peek and that
            // child's top padding; in a row, add bottom padding instead. Example: a 120 px child,
            // 10 px top padding, no margins, density 3 and a next-child padding of 8 give 10 + 120
            // + 48 + 8 = 186 px.
            int measuredHeight = 0;
            // Index of the first visible child, or -1 when none is visible; the minimum height is
            // then set to 0.
            final int count = getNextVisibleChildIndex(0);
            if (count >= 0) {
                View child = getChildAt(count);
                LayoutParams lp =
                        (LayoutParams) child.getLayoutParams();
                measuredHeight += getPaddingTop() + child.getMeasuredHeight() + lp.topMargin
                        + lp.bottomMargin;

                if (isStacked()) {
                    final int nextChildIndex = getNextVisibleChildIndex(count + 1);
                    if (nextChildIndex >= 0) {
                        measuredHeight += (int) (PEEK_BUTTON_DP
                                * getResources().getDisplayMetrics().density);
                        measuredHeight += getChildAt(nextChildIndex).getPaddingTop();
                    }
                } else {
                    measuredHeight += getPaddingBottom();
                }
            }

            // Set only on change, since setMinimumHeight requests another layout.
            if (getMinimumHeight() != measuredHeight) {
                setMinimumHeight(measuredHeight);
            }
        }
    }

    /**
     * Returns the first VISIBLE child at or after index, or -1; INVISIBLE and GONE children are
     * skipped alike.
     */
    private int getNextVisibleChildIndex(int index) {
        for (int i = index, count = getChildCount(); i < count; i++) {
            if (getChildAt(i).getVisibility() == View.VISIBLE) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getMinimumHeight() {
        // Reports the larger of the local floor and the value set through setMinimumHeight.
        return Math.max(mMinimumHeight, super.getMinimumHeight());
    }

    /**
     * Stacking sets vertical orientation with centre gravity and a divider sized from the fos
     * divider dimension. For each visible VButton it saves the row params once, then clears
     * margins and weight and centres the button. Unstacking only restores horizontal orientation,
     * bottom gravity and no divider; onMeasure puts the saved params back.
     */
    private void setStackedInner(boolean stacked, int measuredWidth) {
        setOrientation(stacked ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        setGravity(stacked ? Gravity.CENTER : Gravity.BOTTOM);
        if (stacked) {
            GradientDrawable dividerDrawable = new GradientDrawable();
            dividerDrawable.setSize(1, VResUtils.getDimensionPixelSize(getContext(), R.dimen.torviria_dialog_button_divider_height_fos));
            setDividerDrawable(dividerDrawable);
            for (int i = 0; i < getChildCount(); i++) {
                final View child = getChildAt(i);
                if (child instanceof VButton) {
                    if (child.getVisibility() == View.VISIBLE) {
                        LayoutParams lp = (LayoutParams) child.getLayoutParams();
                        // Saved only when the index has no entry yet, so the values from before
                        // the first stacking are not overwritten by the zeroed stacked values.
                        if (!unstackedParamsMap.containsKey(i)) {
                            SaveData saveData = new SaveData();
                            saveData.setMarginEnd(lp.getMarginEnd());
                            saveData.setMarginStart(lp.getMarginStart());
                            saveData.setWeight(lp.weight);
                            saveData.setGravity(lp.gravity);
                            saveData.setPaddingStart(child.getPaddingStart());
                            saveData.setPaddingEnd(child.getPaddingEnd());
                            unstackedParamsMap.put(i, saveData);
                        }
                        lp.setMarginEnd(0);
                        lp.setMarginStart(0);
                        lp.weight = 0;
                        lp.gravity = Gravity.CENTER_HORIZONTAL;
                        // Other styles give each button the panel width as its minimum, so the
                        // column fills the width. isVos6 uses a fixed minimum from a dimension
                        // with WRAP_CONTENT width and, for drawType 1, drops horizontal padding.
                        if (!VDialogUtils.isVos6(getContext())) {
                            ((VButton) child).setMinWidth(measuredWidth);
                        } else {
                            VButton subBtnView = (VButton) child;
                            subBtnView.setMinWidth(VResUtils.getDimensionPixelSize(getContext(), R.dimen.torviria_dialog_button_max_width_fos15));
                            if (subBtnView.getDrawType() == 1) {
                                subBtnView.setPaddingRelative(0, subBtnView.getPaddingTop(), 0, subBtnView.getPaddingBottom());
                            }
                            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        }

                        child.setLayoutParams(lp);
                    }
                }
            }
        } else {
            setDividerDrawable(null);
        }
        View spacer = findViewById(R.id.spacer);
        View divider = findViewById(R.id.divider);
        if (spacer != null) {
            // A stacked or isVos6 panel removes the spacer from layout; otherwise it stays
            // INVISIBLE and still takes up space.
            spacer.setVisibility(((stacked) || VDialogUtils.isVos6(getContext())) ? View.GONE : View.INVISIBLE);
        }
        if (divider != null) {
            divider.setVisibility(View.GONE);
        }
        // Brings every child but the last to the front, from the second-to-last down, which
        // reverses the child order: A,B,C becomes A,C,B and then C,B,A. Each switch reverses the
        // order again, so switching back restores it.
        for (int i = getChildCount() - 2; i >= 0; i--) {
            bringChildToFront(getChildAt(i));
        }
    }

    /**
     * Snapshot of one button's row-mode layout (gravity, weight, start and end margins, start and
     * end padding), held through plain setters and getters.
     */
    static class SaveData {
        private int mGravity;
        private float mWeight;
        private int mMarginStart;
        private int mMarginEnd;
        private int mPaddingStart;
        private int mPaddingEnd;

        public SaveData() {
        }

        public void setGravity(int gravity) {
            this.mGravity = gravity;
        }

        public void setWeight(float weight) {
            this.mWeight = weight;
        }

        public void setMarginStart(int marginStart) {
            this.mMarginStart = marginStart;
        }

        public void setMarginEnd(int marginEnd) {
            this.mMarginEnd = marginEnd;
        }

        public void setPaddingStart(int paddingStart) {
            this.mPaddingStart = paddingStart;
        }

        public void setPaddingEnd(int paddingEnd) {
            this.mPaddingEnd = paddingEnd;
        }

        public int getGravity() {
            return mGravity;
        }

        public float getWeight() {
            return mWeight;
        }

        public int getMarginStart() {
            return mMarginStart;
        }

        public int getMarginEnd() {
            return mMarginEnd;
        }

        public int getPaddingStart() {
            return mPaddingStart;
        }

        public int getPaddingEnd() {
            return mPaddingEnd;
        }
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the divider dimension again for the new configuration and puts back the row
        // divider, replacing any drawable that stacking installed.
        refreshDividerDrawable();
        // The split flag is read again 100 ms later, and a layout is requested only if it changed,
        // so onMeasure uses the new value.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isSplitLayout = VDialogUtils.isSplitLayout(mContext);
                if (mIsSplitLayout != isSplitLayout) {
                    mIsSplitLayout = isSplitLayout;
                    requestLayout();
                }
            }
        }, 100);
    }


    /**
     * Public entry that reapplies the divider from its dimension, with the same effect as on a
     * configuration change.
     */
    public void refreshButtonDivider() {
        refreshDividerDrawable();
    }

    /**
     * Only stored; it counts in the styled measure path together with the split flag.
     */
    public void setFullScreenStyle(boolean isFullScreen) {
        this.mFullScreenStyle = isFullScreen;
    }

    private boolean isSplitScreen(String displayStr) {
        return displayStr.contains("multi-window");
    }

    private void refreshDividerDrawable() {
        // A missing attribute or a zero-pixel dimension removes the divider; otherwise the shared
        // drawable is resized to 1 px wide by the dimension's height.
        if (dividerHeightResId == 0) {
            setDividerDrawable(null);
        } else {
            int pixelSize = getResources().getDimensionPixelSize(
                    dividerHeightResId);
            if (pixelSize == 0) {
                setDividerDrawable(null);
            } else {
                dividerDrawable.setSize(1, pixelSize);
                setDividerDrawable(dividerDrawable);
            }
        }
    }

    /**
     * setStackedInner is the only place in this class that changes the orientation.
     */
    private boolean isStacked() {
        return getOrientation() == LinearLayout.VERTICAL;
    }
}
