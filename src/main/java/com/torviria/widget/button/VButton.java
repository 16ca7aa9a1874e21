/*
 * Builds a clickable, focusable LinearLayout whose content and look are kept by one ButtonHelper,
 * and the setters and getters here work through that helper. The view supplies the hooks the
 * helper needs. The constructor hands the helper this view, then the attributes, and only then
 * marks it ready. onDraw lets the helper paint before the children, touches drive its press
 * animation, and detaching cancels its animations.
 */
package com.torviria.widget.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The component button: icon, title and sub title laid out by a {@link ButtonHelper}, which also
 * draws the filled or stroked shape (draw type), the press animation and the colours.
 */
public class VButton extends LinearLayout {
    /**
     * Field initializers run only after the LinearLayout constructor returns, so the helper is
     * still null during that constructor. Being final, it is never swapped afterwards.
     */
    protected final ButtonHelper mButtonHelper = new ButtonHelper();
    /**
     * False by default while the superclass constructor runs and until initButtonAttr has
     * finished. setEnabled checks it so the helper is never called before it is set up.
     */
    private boolean mHelperReady;

    public VButton(Context context) {
        this(context, null);
    }

    public VButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // ViewGroups skip onDraw by default. Clearing this flag lets onDraw below run so the
        // helper can paint the button shape.
        setWillNotDraw(false);
        setClickable(true);
        setFocusable(true);
        // The helper receives the view before it reads the attributes, so the attribute pass runs
        // with the view already known to it.
        mButtonHelper.initButtonView(this);
        mButtonHelper.initButtonAttr(context, attrs, defStyleAttr, defStyleRes);
        mHelperReady = true;
        // Pushes the enabled state the superclass may have applied from XML, because setEnabled
        // skipped the helper while mHelperReady was false.
        mButtonHelper.setEnabled(isEnabled());
    }

    public ButtonHelper getButtonHelper() {
        return mButtonHelper;
    }

    public void setText(CharSequence text) {
        mButtonHelper.setText(text);
    }

    public CharSequence getText() {
        // Null when the helper has no title view; otherwise the title view's current text.
        return mButtonHelper.getButtonTextView() == null ? null : mButtonHelper.getButtonTextView().getText();
    }

    public void setSubText(CharSequence text) {
        mButtonHelper.setSubText(text);
    }

    public void setTextColor(int color) {
        mButtonHelper.setTextColor(color);
    }

    public void setTextColor(ColorStateList colors) {
        mButtonHelper.setTextColor(colors);
    }

    public int getCurrentTextColor() {
        return mButtonHelper.getCurrentTextColor();
    }

    public void setTextSize(int unit, float size) {
        // Without a title view the call does nothing.
        if (mButtonHelper.getButtonTextView() != null) {
            mButtonHelper.getButtonTextView().setTextSize(unit, size);
        }
    }

    public void setFontWeight(int weight) {
        mButtonHelper.setFontWeight(weight);
    }

    public void setIcon(Drawable icon) {
        mButtonHelper.setIcon(icon);
    }

    public void setIcon(int iconId) {
        mButtonHelper.setIcon(iconId);
    }

    public void setDrawType(int drawType) {
        mButtonHelper.setDrawType(drawType);
    }

    public int getDrawType() {
        return mButtonHelper.getDrawType();
    }

    public void setStrokeColor(int color) {
        mButtonHelper.setStrokeColor(color);
    }

    public void setFillColor(int color) {
        mButtonHelper.setFillColor(color);
    }

    public void setStrokeWidth(int width) {
        mButtonHelper.setStrokeWidth(width);
    }

    public void setFillet(int fillet) {
        mButtonHelper.setFillet(fillet);
    }

    public void setFollowColor(boolean follow) {
        mButtonHelper.setFollowColor(follow);
    }

    public void setMinHeight(int minHeight) {
        mButtonHelper.setMinHeight(minHeight);
    }

    public void setMinWidth(int minWidth) {
        mButtonHelper.setMinWidth(minWidth);
    }

    public void setMaxLines(int maxLines) {
        mButtonHelper.setMaxLines(maxLines);
    }

    public TextView getButtonTextView() {
        return mButtonHelper.getButtonTextView();
    }

    public TextView getButtonSubTextView() {
        return mButtonHelper.getButtonSubTextView();
    }

    public ImageView getButtonIconView() {
        return mButtonHelper.getButtonIconView();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Guards the call made from the superclass constructor, when mButtonHelper is still null.
        if (mHelperReady) {
            mButtonHelper.setEnabled(enabled);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The helper paints after the background and before the children, which dispatchDraw
        // renders later, so its shape lies under the icon and text.
        mButtonHelper.onDrawHelper(canvas, getWidth(), getHeight(), false);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled button plays no press animation but still passes the event on to the
        // superclass.
        if (isEnabled()) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                mButtonHelper.animateDown();
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mButtonHelper.animateUp();
            }
        }
        // The superclass still runs click and press handling; because the view was made clickable,
        // it consumes the gesture.
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels every running animation before the view leaves the window.
        mButtonHelper.cancelAllAnim();
        super.onDetachedFromWindow();
    }
}
