package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text of a dialog that tells a listener whether it is laid out on more than one line (the dialog
 * then aligns all its texts to the start) and when it is shown or hidden.
 */
public class VCustomTextView extends TextView {

    public interface OnTextViewChangeListener {
        void onViewChange(int id, VCustomTextView textView, boolean isMultiLine);
    }

    public interface OnVisibilityChangeListener {
        void onVisibilityChanged(boolean visible);
    }

    private OnTextViewChangeListener mOnTextViewChangeListener;
    private OnVisibilityChangeListener mOnVisibilityChangeListener;
    /**
     * -1 never matches a real line count, so the first layout after a listener is set always
     * reports.
     */
    private int mLastLineCount = -1;

    public VCustomTextView(Context context) {
        this(context, null);
    }

    public VCustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VCustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VCustomTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setOnTextViewChangeListener(OnTextViewChangeListener listener) {
        mOnTextViewChangeListener = listener;
        // Reset so the new listener gets the current line state at the next layout.
        mLastLineCount = -1;
    }

    public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
        mOnVisibilityChangeListener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int lines = getLineCount();
        // Reported when the line count changes, i.e. once after each new layout of the text.
        if (mOnTextViewChangeListener != null && lines != mLastLineCount) {
            mLastLineCount = lines;
            // More than one line counts as multi-line; a text not yet laid out reports 0 lines,
            // which is false.
            mOnTextViewChangeListener.onViewChange(getId(), this, lines > 1);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Compared before super, because afterwards getVisibility returns the new value. INVISIBLE
        // and GONE both report false, and a switch between them reports false again.
        boolean changed = visibility != getVisibility();
        super.setVisibility(visibility);
        if (changed && mOnVisibilityChangeListener != null) {
            mOnVisibilityChangeListener.onVisibilityChanged(visibility == VISIBLE);
        }
    }
}
