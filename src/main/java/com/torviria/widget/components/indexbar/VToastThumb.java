package com.torviria.widget.components.indexbar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torviria.core.utils.VResUtils;

import java.util.List;

/**
 * Index bar that shows the letter under the finger in a round toast beside the bar while the user
 * slides over it. The toast follows the touched row, or stays at the middle of the bar when fixed;
 * it is hidden a set time after the finger is lifted.
 */
public class VToastThumb extends VThumbSelector {
    /** Toast on the start side of the bar (the default). */
    public static final int GRAVITY_START = 0;
    /** Toast on the end side of the bar. */
    public static final int GRAVITY_END = 1;

    private final TextView mToastView;
    private PopupWindow mToastWindow;
    private int mToastGravity = GRAVITY_START;
    /**
     * 0 means the toast is hidden at once when the finger is lifted.
     */
    private long mToastDelayedTime = 0L;
    private boolean mNewAnimation;
    private final int mToastSize;
    /**
     * The same instance is always used, so removeCallbacks can cancel a hide that is still
     * pending.
     */
    private final Runnable mHideToast = this::hideToast;

    public VToastThumb(Context context) {
        this(context, null);
    }

    public VToastThumb(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VToastThumb(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mToastSize = VResUtils.getDimensionPixelSize(context, R.dimen.vigour_tmbtoast_height);
        mToastView = new TextView(context);
        mToastView.setGravity(Gravity.CENTER);
        // The letter is half the toast diameter; a 40 px toast gets 20 px text.
        mToastView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mToastSize * 0.5f);
        mToastView.setTextColor(VResUtils.getColor(context, R.color.torviria_vindexbar_tmbtoast_text_color));
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        // A toast colour already set in the selector wins over the default colour resource.
        bg.setColor(isToastBgColorSet ? mToastBgColor : VResUtils.getColor(context, R.color.torviria_vindexbar_tmbtoast_bground_color));
        mToastView.setBackground(bg);
    }

    /** true: the toast stays at the middle of the bar; false: it follows the touched row. */
    public void setToastFixed(boolean fixed) {
        isToastFixed = fixed;
    }

    /** {@link #GRAVITY_START} or {@link #GRAVITY_END}: the side of the bar the toast shows on. */
    public void setGravity(int gravity) {
        mToastGravity = gravity;
    }

    /** How long the toast stays after the finger is lifted, in ms. */
    public void setToastDelayedTime(long delayedTime) {
        mToastDelayedTime = delayedTime;
    }

    /** true: the toast fades and scales in and out. */
    public void setNewAnimation(boolean newAnimation) {
        mNewAnimation = newAnimation;
    }

    @Override
    public void setToastBgColor(int toastBgColor) {
        super.setToastBgColor(toastBgColor);
        if (mToastView.getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) mToastView.getBackground()).setColor(toastBgColor);
        }
    }

    /** The letter the toast shows now, or null when it is hidden. */
    public CharSequence getToastText() {
        return isToastShowing() ? mToastView.getText() : null;
    }

    public boolean isToastShowing() {
        return mToastWindow != null && mToastWindow.isShowing();
    }

    @Override
    protected void setOnTouchEvent(MotionEvent event, int intPos, int realPos, float toastPosY) {
        super.setOnTouchEvent(event, intPos, realPos, toastPosY);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                String letter = letterAt(realPos);
                if (letter != null) {
                    // Drops a pending hide from an earlier lift, so the toast stays while the bar
                    // is touched.
                    removeCallbacks(mHideToast);
                    // A fixed toast centres on the middle of the bar; otherwise it centres on the
                    // touched row.
                    showToast(letter, isToastFixed ? getHeight() / 2f : toastPosY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mHideToast);
                // A positive delay keeps the toast for that long after the lift, and a new touch
                // cancels the hide.
                if (mToastDelayedTime > 0) {
                    postDelayed(mHideToast, mToastDelayedTime);
                } else {
                    hideToast();
                }
                break;
            default:
                break;
        }
    }

    private String letterAt(int realPos) {
        // The backup alphabet is used when it has entries; otherwise the current alphabet is used.
        List<VIndexBarContent> alphabet = getAlphabetBackup();
        if (alphabet == null || alphabet.isEmpty()) {
            alphabet = getAlphabet();
        }
        // A position outside the list yields null, and then no toast is shown for this event.
        if (alphabet == null || realPos < 0 || realPos >= alphabet.size()) {
            return null;
        }
        return alphabet.get(realPos).getContent();
    }

    private void showToast(String letter, float centerY) {
        mToastView.setText(letter);
        if (mToastWindow == null) {
            // Not focusable or touchable, so touches keep going to the bar under it.
            mToastWindow = new PopupWindow(mToastView, mToastSize, mToastSize, false);
            mToastWindow.setTouchable(false);
            // Not clipped, so the toast may extend past the screen edge.
            mToastWindow.setClippingEnabled(false);
            if (mNewAnimation) {
                mToastWindow.setAnimationStyle(android.R.style.Animation_Toast);
            }
        }
        int[] location = new int[2];
        getLocationInWindow(location);
        // The toast sits half a diameter away from the bar. With the bar at x 1000, width 40 and a
        // 100 px toast, END gives 1090 and START gives 850.
        int x = mToastGravity == GRAVITY_END ? location[0] + getWidth() + mToastSize / 2
                : location[0] - mToastSize - mToastSize / 2;
        // Centres the toast on centerY. A bar top of 200 with centerY 300 and size 100 gives y
        // 450.
        int y = (int) (location[1] + centerY - mToastSize / 2f);
        if (mToastWindow.isShowing()) {
            mToastWindow.update(x, y, mToastSize, mToastSize);
        } else if (getWindowToken() != null) {
            mToastWindow.showAtLocation(this, Gravity.NO_GRAVITY, x, y);
        }
    }

    private void hideToast() {
        if (mToastWindow != null && mToastWindow.isShowing()) {
            mToastWindow.dismiss();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The pending hide is dropped and the popup closed, so no window is left after the view is
        // detached.
        removeCallbacks(mHideToast);
        hideToast();
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // A hidden or gone bar also hides its toast.
        if (visibility != View.VISIBLE) {
            hideToast();
        }
    }
}
