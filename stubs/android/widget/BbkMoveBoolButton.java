// Stand-in for android.widget.BbkMoveBoolButton, the vendor ROM's switch: a plain two-state switch
// that toggles on click, draws a track and a thumb, and tells its listener of each change.
package android.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class BbkMoveBoolButton extends View implements Checkable {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(BbkMoveBoolButton view, boolean isChecked);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private boolean mChecked;
    private boolean mLoading;
    private int mLoadingType;
    private boolean mFollowSystemColor;
    private ColorStateList mOnColor;
    private ColorStateList mOffColor;
    private OnCheckedChangeListener mListener;

    public BbkMoveBoolButton(Context context) {
        this(context, null, 0, 0);
    }

    public BbkMoveBoolButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setClickable(true);
        setFocusable(true);
        setMinimumWidth(dp(48));
        setMinimumHeight(dp(28));
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public void setOnBBKCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        invalidate();
        if (mListener != null) {
            mListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        if (isEnabled() && !mLoading) {
            setChecked(!mChecked);
        }
    }

    public void setLoadingStatu(boolean isLoading) {
        mLoading = isLoading;
        invalidate();
    }

    public boolean startLoading() {
        if (mLoading) {
            return false;
        }
        mLoading = true;
        invalidate();
        return true;
    }

    public boolean endLoading() {
        if (!mLoading) {
            return false;
        }
        mLoading = false;
        invalidate();
        return true;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public boolean setLoadingType(int type) {
        mLoadingType = type;
        return true;
    }

    public void setSwitchColors(ColorStateList dfColor, ColorStateList dfLightNightColor, ColorStateList slOnColor,
                                ColorStateList slOnLightNightColor, ColorStateList slOffColor, ColorStateList slOffLightNightColor) {
        mOnColor = slOnColor;
        mOffColor = slOffColor;
        invalidate();
    }

    public void enableFollowSystemColor(boolean enable) {
        mFollowSystemColor = enable;
    }

    public void setColorFromSystem() {
        invalidate();
    }

    public void removeAnimation() {
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        int[] state = getDrawableState();
        int on = mOnColor != null ? mOnColor.getColorForState(state, Color.rgb(0x41, 0x6F, 0xE6)) : Color.rgb(0x41, 0x6F, 0xE6);
        int off = mOffColor != null ? mOffColor.getColorForState(state, Color.LTGRAY) : Color.LTGRAY;
        mPaint.setColor(mChecked ? on : off);
        mPaint.setAlpha(isEnabled() && !mLoading ? 255 : 128);
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, h / 2, h / 2, mPaint);
        mPaint.setColor(Color.WHITE);
        float radius = h / 2 - h / 8;
        canvas.drawCircle(mChecked ? w - h / 2 : h / 2, h / 2, radius, mPaint);
    }
}
