/*
 * Shows text whose ClickableSpans are tinted with a theme or system color and fade while pressed.
 * setSpanColor installs LinkMovementMethod and lays a ForegroundColorSpan over each ClickableSpan,
 * using the color that getSystemColor recomputes on every visibility change. dispatchTouchEvent
 * cancels a gesture once it leaves the view. onTouchEvent finds the span under ACTION_DOWN and
 * keeps it in mLinks; DOWN starts animateDown, and UP or CANCEL starts animateUp. The two
 * animators share mCurrentColor and hand over their current alpha to each other.
 */
package com.torviria.widget.listitem;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import com.torviria.core.utils.VThemeIconUtils;

/**
 * 可点击链接的文本框
 */
public class ClickableSpanTextView extends TextView {
    private static final String TAG = BuildConfig.LOG_TAG;
    final Interpolator mDownInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
    final Interpolator mUpInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1.0f);
    /**
     * These are the spans found at the last ACTION_DOWN offset. They are kept so that UP and
     * CANCEL act on the span that was pressed.
     */
    private ClickableSpan[] mLinks;
    private ForegroundColorSpan foregroundColorSpan;
    private int mDefaultColor;
    private int mCurrentColor;
    private ValueAnimator mDownAnimator;
    private ValueAnimator mUpAnimator;
    /**
     * Set once a synthetic cancel has been sent for a touch outside the view, so that only one is
     * sent until the touch returns inside.
     */
    private boolean doCancelEvent;
    private boolean mEnableFollowColor = true;


    public ClickableSpanTextView(Context context) {
        this(context, null );
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A transparent highlight hides the selection that link handling draws on press, leaving
        // only the alpha animation visible.
        setFocusable(false);
        setHighlightColor(Color.TRANSPARENT);
        // The theme main color serves as both the default and the starting color. setSpanColor
        // does nothing until the text is a SpannedString or SpannableString.
        int systemColor = VThemeIconUtils.getThemeMainColor(getContext());
        mDefaultColor = systemColor;
        mCurrentColor = systemColor;
        setSpanColor(systemColor);
    }


    /**
     * 可显示状态改变时回调
     *
     * @param changedView VIEW
     * @param visibility  可显示状态
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        setSpanColor(getSystemColor());
    }


    /**
     * 设置默认的颜色
     *
     * @param color 颜色值
     */
    public void setDefaultColor(int color) {
        // The color is only stored. It is used the next time getSystemColor takes the default
        // branch, such as on a visibility change.
        this.mDefaultColor = color;
    }

    /**
     * 设置span颜色
     *
     * @param color 颜色值
     */
    public void setSpanColor(int color) {
        // Plain strings have no spans, so nothing changes here, not even the movement method.
        if (!(getText() instanceof SpannedString) && !(getText() instanceof SpannableString)) {
            return;
        }
        // LinkMovementMethod delivers clicks to ClickableSpans. Setting a movement method can make
        // a TextView focusable, so focus is switched off again.
        setMovementMethod(LinkMovementMethod.getInstance());
        if (isFocusable()) {
            setFocusable(false);
        }

        mCurrentColor = color;
        foregroundColorSpan = new ForegroundColorSpan(mCurrentColor);
        // Only a SpannableString is tinted. A SpannedString gets the movement method and
        // mCurrentColor but no new spans. Each call adds a new ForegroundColorSpan over each
        // ClickableSpan's range.
        if (getText() instanceof SpannableString) {
            SpannableString spannable = (SpannableString) getText();
            ClickableSpan[] spans = spannable.getSpans(0, spannable.length(), ClickableSpan.class);
            for (ClickableSpan span : spans) {
                spannable.setSpan(new ForegroundColorSpan(mCurrentColor), spannable.getSpanStart(span), spannable.getSpanEnd(span),
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
    }

    private int getSystemColor() {
        // Following the system color needs both the global switch and this view's flag. The result
        // is mCurrentColor as it stands after setSystemColorOS4 returns, so only callbacks made
        // during that call affect it.
        boolean enable = VThemeIconUtils.getFollowSystemColor() && mEnableFollowColor;
        VThemeIconUtils.setSystemColorOS4(getContext(), enable, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setViewDefaultColor() {
                mCurrentColor = mDefaultColor;
            }

            @Override
            public void setSystemColorRom13AndLess(float systemColor) {
                mCurrentColor = VThemeIconUtils.getSystemPrimaryColor();
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] colorRom14) {
                mCurrentColor = colorRom14[2];
            }

            @Override
            public void setSystemColorNightModeRom14(int[] colorRom14) {
                // In night mode, element 3 is used when isBlackSystemColor holds for the array;
                // otherwise element 2 is used, as in day mode.
                mCurrentColor = VThemeIconUtils.isBlackSystemColor(colorRom14) ? colorRom14[3] : colorRom14[2];
            }
        });
        return mCurrentColor;
    }

    /**
     * The bounds are exclusive: a touch exactly at x 0 or at x getWidth() counts as outside.
     */
    private boolean isTouchInArea(MotionEvent event) {
        int minX = 0;
        int maxX = getWidth();
        int minY = 0;
        int maxY = getHeight();
        boolean inX = event.getX() > minX && event.getX() < maxX;
        boolean inY = event.getY() > minY && event.getY() < maxY;
        return inX && inY;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Inside the view, the flag resets and the event passes on normally. Outside, the first
        // event is copied as ACTION_CANCEL and sent through super once, which lets onTouchEvent
        // start animateUp. Later outside events return false without being dispatched.
        boolean isInArea = isTouchInArea(event);
        if (isInArea) {
            doCancelEvent = false;
            return super.dispatchTouchEvent(event);
        } else {
            if (!doCancelEvent) {
                MotionEvent cancelEvent = MotionEvent.obtain(event);
                cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancelEvent);
                doCancelEvent = true;
            }
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // TextView's own handling, including the movement method, runs first. The return value
        // below depends only on whether a link was pressed.
        super.onTouchEvent(event);
        int action = event.getAction();

        if (!(getText() instanceof Spannable)) {
            return false;
        }
        Spannable spanText = (Spannable) getText();
        if (action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            // View coordinates are mapped to layout coordinates: a touch at x 50 with 16 px of
            // total left padding and scroll 0 becomes layout x 34.
            x -= getTotalPaddingLeft();
            y -= getTotalPaddingTop();
            x += getScrollX();
            y += getScrollY();

            Layout layout = getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // 点击到文字中不可点击的空间
            if (off >= getText().length()) {
                // An offset at or past the text length may be blank space after the last
                // character. If a point one text size further left gives the same offset, the
                // touch is ignored.
                int previousOff = layout.getOffsetForHorizontal(line, x - getTextSize());
                if (off == previousOff) {
                    return false;
                }
            }
            mLinks = spanText.getSpans(off, off, ClickableSpan.class);
        }

        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_CANCEL) {
            return false;
        }

        if (mLinks != null && mLinks.length > 0) {
            // Only the first span is animated. A negative or reversed range, such as start -1 for
            // a span no longer attached, ends handling.
            ClickableSpan clickViewSpan = mLinks[0];
            int start = spanText.getSpanStart(clickViewSpan);
            int end = spanText.getSpanEnd(clickViewSpan);
            if (start < 0 || end < 0 || end < start) {
                return false;
            }
            if (action == MotionEvent.ACTION_DOWN) {
                int disableColor = getDisableColor(mCurrentColor, 0.3f);
                foregroundColorSpan = new ForegroundColorSpan(disableColor);
                animateDown(spanText, start, end);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                foregroundColorSpan = new ForegroundColorSpan(mCurrentColor);
                animateUp(spanText, start, end);
            }
        }

        if (mLinks != null && mLinks.length != 0) {
            return true;
        } else {
            return false;
        }
    }

    private int getDisableColor(int color, float alpha) {
        // Only the alpha byte is scaled; the low 24 RGB bits are kept. For 0xFF336699 at 0.3, 255
        // × 0.3 = 76.5 truncates to 76 (0x4C), giving 0x4C336699.
        return (((int) (Color.alpha(color) * alpha)) << 24) | (16777215 & color);
    }

    /**
     * The update listener is replaced on every call because spanText, start and end belong to the
     * current press. Each frame sets a new ForegroundColorSpan over that range, with
     * mCurrentColor's alpha scaled.
     */
    public void animateDown(final Spannable spanText, final int start, final int end) {
        if (mDownAnimator == null) {
            mDownAnimator = new ValueAnimator();
            mDownAnimator.setDuration(200);
            mDownAnimator.setInterpolator(mDownInterpolator);
            mDownAnimator.removeAllUpdateListeners();
            mDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator invalidateOnly) {
                    float alpha = (float) invalidateOnly.getAnimatedValue("alpha");
                    int disableColor = getDisableColor(mCurrentColor, alpha);
                    foregroundColorSpan = new ForegroundColorSpan(disableColor);
                    spanText.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        } else {
            mDownAnimator.removeAllUpdateListeners();
            mDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator invalidateOnly) {
                    float alpha = (float) invalidateOnly.getAnimatedValue("alpha");
                    int disableColor = getDisableColor(mCurrentColor, alpha);
                    foregroundColorSpan = new ForegroundColorSpan(disableColor);
                    spanText.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        }

        // A running release animation supplies the start alpha. A re-press at 0.6 therefore fades
        // from 0.6 to 0.3 over 200 ms instead of jumping to 1.0.
        float originalAlpha = 1.0f;
        if (mUpAnimator != null && mUpAnimator.isRunning()) {
            originalAlpha = (float) mUpAnimator.getAnimatedValue("alpha");
            mUpAnimator.cancel();
        }
        PropertyValuesHolder animKey1 = PropertyValuesHolder.ofFloat("alpha", originalAlpha, 0.3f);
        mDownAnimator.setValues(animKey1);
        mDownAnimator.start();
    }

    public void animateUp(final Spannable spanText, final int start, final int end) {
        if (mUpAnimator == null) {
            mUpAnimator = new ValueAnimator();
            mUpAnimator.setDuration(250);
            mUpAnimator.setInterpolator(mUpInterpolator);
            mUpAnimator.removeAllUpdateListeners();
            mUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator invalidateOnly) {
                    float alpha = (float) invalidateOnly.getAnimatedValue("alpha");
                    int disableColor = getDisableColor(mCurrentColor, alpha);
                    foregroundColorSpan = new ForegroundColorSpan(disableColor);
                    spanText.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        } else {
            mUpAnimator.removeAllUpdateListeners();
            mUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator invalidateOnly) {
                    float alpha = (float) invalidateOnly.getAnimatedValue("alpha");
                    int disableColor = getDisableColor(mCurrentColor, alpha);
                    foregroundColorSpan = new ForegroundColorSpan(disableColor);
                    spanText.setSpan(foregroundColorSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        }

        // This mirrors animateDown: it starts at 0.3, or at the press animation's current alpha if
        // that animation is still running, and rises to 1.0 over 250 ms.
        float originalAlpha = 0.3f;
        if (mDownAnimator != null && mDownAnimator.isRunning()) {
            originalAlpha = (float) mDownAnimator.getAnimatedValue("alpha");
            mDownAnimator.cancel();
        }
        PropertyValuesHolder animKey1 = PropertyValuesHolder.ofFloat("alpha", originalAlpha, 1.0f);
        mUpAnimator.setValues(animKey1);
        mUpAnimator.start();
    }

    /**
     * 是否跟随系统色
     */
    public void setFollowSystemColor(boolean isFollowColor) {
        // The flag takes effect on the next getSystemColor call, not immediately.
        mEnableFollowColor = isFollowColor;
    }
}
