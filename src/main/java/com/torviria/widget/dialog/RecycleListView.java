package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * List of a dialog. Without a title above or buttons below it, it keeps its own top or bottom
 * padding so the first and last rows are clear of the dialog edge; next to a panel that padding
 * is dropped.
 */
public class RecycleListView extends ListView {
    private final int mPaddingTopNoTitle;
    private final int mPaddingBottomNoButtons;
    private boolean mNeedSpecialMeasure;

    public RecycleListView(Context context) {
        this(context, null);
    }

    public RecycleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The padding from the layout is read once, here, and is the padding restored whenever a
        // title or the buttons are absent.
        mPaddingTopNoTitle = getPaddingTop();
        mPaddingBottomNoButtons = getPaddingBottom();
    }

    /**
     * true: the list is measured at the full height of its rows, so the scroll area of the dialog
     * around it scrolls instead of the list.
     */
    public void setNeedSpecialMeasure(boolean need) {
        mNeedSpecialMeasure = need;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mNeedSpecialMeasure) {
            // Integer.MAX_VALUE >> 2 still fits the 30-bit size field of a MeasureSpec. With so
            // large an AT_MOST bound, ListView measures the full height of all its rows.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setHasDecor(boolean hasTitle, boolean hasButtons) {
        // With both a title and buttons the current padding is left as it is. Otherwise the
        // current padding is kept on a side that has a panel, and the padding from construction is
        // restored on a side without one.
        if (!hasButtons || !hasTitle) {
            final int paddingLeft = getPaddingLeft();
            final int paddingTop = hasTitle ? getPaddingTop() : mPaddingTopNoTitle;
            final int paddingRight = getPaddingRight();
            final int paddingBottom = hasButtons ? getPaddingBottom() : mPaddingBottomNoButtons;
            setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }
}
