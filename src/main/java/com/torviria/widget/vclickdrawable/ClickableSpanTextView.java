/*
 * Shows text whose ClickableSpan ranges are tinted with a theme or system color and fade while
 * pressed. Construction installs LinkMovementMethod and tints every clickable range, and each
 * visibility change resolves the color again through getSystemColor and re-tints. Touch runs in
 * two stages: dispatchTouchEvent passes in-bounds events through and turns the first out-of-bounds
 * event into a single ACTION_CANCEL. onTouchEvent then records the span under ACTION_DOWN in
 * mLinks, fades that range's alpha down on press and back up on release or cancel. mCurrentColor
 * is shared by the tinting, the color resolution and both animators.
 */
package com.torviria.widget.vclickdrawable;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.TextView;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VThemeIconUtils;

public abstract class ClickableSpanTextView extends TextView {
    private static final String TAG = "vclickdrawable_"+ BuildConfig.AAR_VERSION;
    protected Context mContext;
    /**
     * Spans found at the offset of the last handled ACTION_DOWN; later UP and CANCEL events act on
     * its first entry.
     */
    private ClickableSpan[] mLinks;
    private boolean hasSpan;
    private ForegroundColorSpan foregroundColorSpan;
    final Interpolator mDownInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);//按下插值器
    final Interpolator mUpInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);//抬起插值器
    /**
     * True once a synthetic ACTION_CANCEL has been sent for the current out-of-bounds stretch, so
     * only one is sent until the touch comes back inside.
     */
    private boolean doCancelEvent;
    /**
     * Color used when the system-color resolution falls back to the view default; it starts as the
     * theme main color.
     */
    private int mDefaultColor;
    private int mCurrentColor;
    private ValueAnimator mUpAnimator;
    private ValueAnimator mDownAnimator;
    private boolean mEnableFollowColor = true;

    public ClickableSpanTextView(Context context) {
        this(context, null);
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        // LinkMovementMethod routes touches to the ClickableSpans, and a zero highlight color
        // removes the selection background it would otherwise draw.
        setMovementMethod(LinkMovementMethod.getInstance());
        setHighlightColor(0);
        mCurrentColor = mDefaultColor = VThemeIconUtils.getThemeMainColor(getContext());//默认主色
        setSpanColor(mCurrentColor);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Each visibility change resolves the color again and re-tints all clickable ranges with
        // it.
        setSpanColor(getSystemColor());
    }

    public void setDefaultColor(int defaultColor) {
        // Only stored; it takes effect the next time getSystemColor reaches the default-color
        // branch.
        mDefaultColor = defaultColor;
    }

    /**
     * Expects getText() to be a SpannableString. Each ClickableSpan range gets a new
     * ForegroundColorSpan with INCLUSIVE_INCLUSIVE flags, so text inserted at either end of the
     * range takes the color too.
     */
    public void setSpanColor(int spanColor) {
        mCurrentColor = spanColor;
        foregroundColorSpan = new ForegroundColorSpan(mCurrentColor);
        SpannableString spannableString = (SpannableString) getText();
        int size = spannableString.length();
        ClickableSpan[] spans = spannableString.getSpans(0, size, ClickableSpan.class);
        for (ClickableSpan span : spans) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(mCurrentColor);
            spannableString.setSpan(colorSpan, spannableString.getSpanStart(span), spannableString.getSpanEnd(span), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
    }

    /**
     * 设置系统色
     *
     * @return 系统色
     */
    protected int getSystemColor() {
        // Following the system color requires both the global setting and mEnableFollowColor.
        // Whichever callback the utility invokes overwrites mCurrentColor; if none is invoked, the
        // previous mCurrentColor is returned.
        VThemeIconUtils.setSystemColorOS4(getContext(), VThemeIconUtils.getFollowSystemColor() && mEnableFollowColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setViewDefaultColor() {
                mCurrentColor = mDefaultColor;
            }

            @Override
            public void setSystemColorRom13AndLess(float systemVersion) {
                mCurrentColor = VThemeIconUtils.getSystemPrimaryColor();
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] colorArray) {
                mCurrentColor = colorArray[2];
            }

            @Override
            public void setSystemColorNightModeRom14(int[] colorArray) {
                boolean isBlack = VThemeIconUtils.isBlackSystemColor(colorArray);
                if (isBlack) {
                    // The night-mode branch reads index 3 or 2, so the array must hold at least
                    // four colors.
                    mCurrentColor = colorArray[3];//黑色系统色下使用index=3的颜色
                } else {
                    mCurrentColor = colorArray[2];
                }
            }

            @Override
            public void setMyDynamicColor() {
                mCurrentColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);;
            }
        });
        return mCurrentColor;
    }

    /**
     * 触摸点是否在控件区域内
     */
    private boolean isTouchInArea(MotionEvent event) {
        int width = getWidth();
        int height = getHeight();
        // Coordinates are view-local and the comparisons are strict, so a touch exactly on an edge
        // counts as outside.
        return (event.getX() > 0 && event.getX() < width && event.getY() > 0 && event.getY() < height);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (isTouchInArea(event)) {
            doCancelEvent = false;
            return super.dispatchTouchEvent(event);
        } else {
            // The first event outside the bounds is copied and sent as ACTION_CANCEL, so
            // onTouchEvent runs its release animation once. Later outside events are dropped and
            // return false until the touch re-enters and clears doCancelEvent.
            if (!doCancelEvent) {
                MotionEvent newEvent = MotionEvent.obtain(event);
                newEvent.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(newEvent);
                doCancelEvent = true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass runs first so LinkMovementMethod still handles the click; its result is
        // returned for events this method does not take over.
        boolean result = super.onTouchEvent(event);

        int action = event.getAction();

        if (!(getText() instanceof Spannable)) {
            return result;
        }

        Spannable buffer = (Spannable) getText();

        if (action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts the touch point into layout coordinates by removing padding and adding
            // scroll before looking up the line and character offset.
            x -= getTotalPaddingLeft();
            y -= getTotalPaddingTop();

            x += getScrollX();
            y += getScrollY();

            Layout layout = getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // A touch past the last character maps to the text length. If moving one text size
            // left still gives the same offset, the touch lies beyond the text: for a length of
            // 10, both lookups return 10, and the method returns without updating mLinks.
            if (off >= getText().length()) {
                if (off == layout.getOffsetForHorizontal(line, x - getTextSize())) {
                    return result;
                }
            }
            mLinks = buffer.getSpans(off, off, ClickableSpan.class);
            VLogUtils.d(TAG,"OffsetForHorizontal off=" + off);
        }
        // MOVE events skip this block and keep the superclass result; press and release both act
        // on the first recorded span.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_CANCEL) {
            if (mLinks != null && mLinks.length > 0) {
                ClickableSpan link = mLinks[0];
                int start = buffer.getSpanStart(link);
                int end = buffer.getSpanEnd(link);
                // 索引越界
                if (start < 0 || end < 0 || end < start) {
                    return result;
                } else if (action == MotionEvent.ACTION_DOWN) {
                    //先设置按下颜色
                    foregroundColorSpan = new ForegroundColorSpan(getDisableColor(mCurrentColor, 0.30f));
                    //添加非激活态Down动效
                    animateDown(buffer, start, end);
                    hasSpan = true;
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    foregroundColorSpan = new ForegroundColorSpan(mCurrentColor);
                    animateUp(buffer, start, end);
                    hasSpan = false;
                }
            }
            // The event counts as consumed whenever a link was recorded, even if the range check
            // above returned early.
            result = mLinks != null && mLinks.length != 0;
        }
        return result;
    }

    /**
     * 按比例缩放颜色的透明度，保留RGB部分
     */
    private int getDisableColor(int originalColor, float alpha) {
        // 按比例计算新的透明度
        int newAlpha = (int) (Color.alpha(originalColor) * alpha);

        int rgbColor = originalColor & 0x00FFFFFF; // 获取原始颜色的RGB值部分
        int newColor = (newAlpha << 24) | rgbColor; // 将新的透明度与原始颜色的RGB值组合成新的颜色值
        return newColor;
    }


    /**
     * down动画
     */
    public void animateDown(final Spannable spannable, final int start, final int end) {
        if (mDownAnimator == null) {
            mDownAnimator = new ValueAnimator();
            mDownAnimator.setDuration(200);
            mDownAnimator.setInterpolator(mDownInterpolator);
            // The listener is replaced on every call because it captures this press's spannable,
            // start and end; keeping an old listener would keep recoloring the previous range.
            mDownAnimator.removeAllUpdateListeners();
            mDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animated "alpha" is a factor applied to mCurrentColor's own alpha, not
                    // an absolute alpha.
                    foregroundColorSpan = new ForegroundColorSpan(getDisableColor(mCurrentColor, ((float) animation.getAnimatedValue("alpha"))));
                    spannable.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        } else {
            mDownAnimator.removeAllUpdateListeners();
            mDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    foregroundColorSpan = new ForegroundColorSpan(getDisableColor(mCurrentColor, ((float) animation.getAnimatedValue("alpha"))));
                    spannable.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        }

        // The press fades from full to 30% over 200 ms. If the release animation is still running,
        // the fade starts from its current value, so a release at 0.6 gives 0.6 to 0.30 instead of
        // jumping to 1.0.
        float from = 1.0f;
        float to = 0.30f;
        if (mUpAnimator != null && mUpAnimator.isRunning()) {
            from = ((float) mUpAnimator.getAnimatedValue("alpha"));
            mUpAnimator.cancel();
        }

        PropertyValuesHolder alphaPvh = PropertyValuesHolder.ofFloat("alpha", from, to);
        mDownAnimator.setValues(alphaPvh);
        mDownAnimator.start();
    }

    /**
     * up动画
     */
    public void animateUp(final Spannable spannable, final int start, final int end) {
        if (mUpAnimator == null) {
            mUpAnimator = new ValueAnimator();
            mUpAnimator.setDuration(250);
            mUpAnimator.setInterpolator(mUpInterpolator);
            mUpAnimator.removeAllUpdateListeners();
            mUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    foregroundColorSpan = new ForegroundColorSpan(getDisableColor(mCurrentColor, ((float) animation.getAnimatedValue("alpha"))));
                    spannable.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        } else {
            mUpAnimator.removeAllUpdateListeners();
            mUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    foregroundColorSpan = new ForegroundColorSpan(getDisableColor(mCurrentColor, ((float) animation.getAnimatedValue("alpha"))));
                    spannable.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            });
        }

        // The release mirrors animateDown: 30% back to full over 250 ms, starting from the press
        // animation's current value if that is still running, which is then cancelled.
        float from = 0.30f;
        float to = 1.0f;
        if (mDownAnimator != null && mDownAnimator.isRunning()) {
            from = ((float) mDownAnimator.getAnimatedValue("alpha"));
            mDownAnimator.cancel();
        }

        PropertyValuesHolder alphaPvh = PropertyValuesHolder.ofFloat("alpha", from, to);
        mUpAnimator.setValues(alphaPvh);
        mUpAnimator.start();
    }


    /**
     * 启用跟随系统颜色
     *
     * @param enable true：跟随系统颜色，false：不跟随系统颜色
     */
    @Deprecated()
    public void enableFollowSystemColor(boolean enable) {
        // Kept as a deprecated alias that delegates to setFollowSystemColor.
        setFollowSystemColor(enable);
    }

    /**
     * 设置是否跟随系统色
     */
    public void setFollowSystemColor(boolean followSystemColor) {
        // Only stored; it affects the next getSystemColor call, such as on the next visibility
        // change, and does not re-tint now.
        mEnableFollowColor = followSystemColor;
    }

    protected abstract int getsystemcolor();
}
