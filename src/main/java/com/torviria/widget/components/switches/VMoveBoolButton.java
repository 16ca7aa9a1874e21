/*
 * Draws a two-state switch as a rounded track and a circular thumb, and keeps one float, ratio, as
 * the position that drawing, dragging and animation all read and write. Each write to ratio is
 * followed by computerParametersForOS2_0, which recomputes the blended colours and thumb radius
 * and invalidates, so onDraw reads cached colours and only derives positions. Touch input either
 * drags ratio directly or ends in performClick; clicks, toggle and setChecked all converge on
 * animateTo, which runs ratio to 0 or 1. In wait mode a click starts the spinning loading arc and
 * calls the wait listener instead of flipping mChecked, and touches and clicks are ignored until
 * loading ends.
 */
package com.torviria.widget.components.switches;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.Switch;

import com.torviria.core.utils.VPathInterpolatorCompat;
import com.torviria.core.utils.VResUtils;
import com.torviria.widget.components.R;

/**
 * The switch: a rounded track and a round thumb, both drawn from colours. {@code ratio} runs from
 * 0 (off) to 1 (on); track, thumb and ring colours are blended between their begin (off) and end
 * (on) colours by it. A tap toggles with an animation, a drag moves the thumb and snaps to the
 * nearer side. With a wait listener and "not wait" cleared, a toggle only asks the listener and
 * the final state is set later by the owner.
 */
public class VMoveBoolButton extends ImageView {
    private static final String TAG = "VMoveBoolButton";

    /** Reports state changes; {@link #onPerformClickCheckedChanged} only for the user's own toggles. */
    public interface OnCheckedChangeListener {
        void onCheckedChanged(VMoveBoolButton view, boolean isChecked);

        default void onPerformClickCheckedChanged(boolean isChecked) {
        }
    }

    /** Told when the user asks to toggle while the switch waits for its owner to decide. */
    public interface OnWaitListener {
        void startWait(VMoveBoolButton view);
    }

    /**
     * Used to resolve the colour resources in initColors and the state strings in
     * updateStateDescription.
     */
    protected Context mContext;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected float density;
    /**
     * Time in ms for a full 0-to-1 run of the thumb; shorter runs get a proportional share of it.
     */
    protected int anim_Duration = 250;
    protected Interpolator interpolator;
    /**
     * Platform touch slop in px; a move must exceed it before the thumb starts following the
     * finger.
     */
    protected int mTouchSlop;
    /** Thumb travel in px; 0 means the switch is drawn from {@link #mOnBgDrawable}. */
    protected int mMaxHandWidth;
    /**
     * Added to the measured size; mPaddingLeft also shifts the track, thumb and loading arc to the
     * right.
     */
    protected int mPaddingLeft, mPaddingRight, mPaddingTop, mPaddingBottom;
    /**
     * ring_line_width is the stroke width of the thumb's outline; these sizes are read from
     * dimension resources in init.
     */
    protected float bg_off_line_width, ring_line_width, bg_off_height_os2;
    /**
     * bg_on_height is the track height, whose half is both the corner radius and the inset of the
     * thumb centre at either end; bg_width is the track width.
     */
    protected float bg_on_height, bg_width, bg_radio;
    /**
     * Thumb radius at ratio 0 and at ratio 1; cur_ring_r is the linear blend between them for the
     * current ratio.
     */
    protected float ring_off_r, ring_on_r, cur_ring_r;
    protected Drawable mOnBgDrawable;
    /**
     * Written by dragging, by the animator and by the direct setters; every reader clamps it again
     * before use.
     */
    protected float ratio;
    /**
     * Logical state; it can differ from ratio while an animation or drag runs, and in wait mode it
     * stays as it was until the owner calls setChecked.
     */
    protected boolean mChecked;
    protected boolean isOs2_0 = true;
    protected boolean isOS11Style;
    /**
     * Sampled on each measure; when true, ratio 1 puts the thumb at the left end and drag deltas
     * are negated.
     */
    protected boolean isRtl;
    /**
     * True while the colours come from resources; setSwitchColors clears it so setColorFromSystem
     * keeps custom colours.
     */
    protected boolean mDefaultColor = true;
    /**
     * Colours for the current ratio, cached by computerParametersForOS2_0 for the draw methods.
     */
    protected int cur_thumb_color, cur_ring_color, cur_bg_color;
    /**
     * The colour lists resolved against the current drawable state by setupColors; begin is used
     * at ratio 0, end at ratio 1.
     */
    protected int bg_beginColor, bg_endColor, thumb_beginColor, thumb_endColor, ring_beginColor, ring_endColor;
    protected int bg_beginColor_os4, bg_endColor_os4, thumb_beginColor_os4, thumb_endColor_os4, ring_beginColor_os4, ring_endColor_os4;
    /**
     * Source lists; setSwitchColors maps the checked colours to the end lists and the unchecked
     * ones to the begin lists.
     */
    protected ColorStateList bg_beginColor_List, bg_endColor_List, thumb_beginColor_List, thumb_endColor_List,
            ring_beginColor_List, ring_endColor_List;

    /**
     * Animates ratio toward 0 or 1; it is cancelled before each new run so two animators never
     * write ratio at once.
     */
    private ValueAnimator mAnimator;
    private OnCheckedChangeListener mOnCheckedChangeListener;
    private OnWaitListener mOnWaitListener;
    /**
     * Default true: a toggle flips the state at once; false together with a wait listener hands
     * the decision to the owner.
     */
    private boolean mNotWait = true;
    private boolean mCheckedCallBack;
    /**
     * While true, onTouchEvent and performClick do nothing and onDraw adds the spinning arc over
     * the thumb.
     */
    private boolean mLoading;
    private int mLoadingType;
    private int mCallbackType;
    private boolean mTouchIntercept = true;
    private boolean mAnnounceStatus = true;
    private boolean mFollowSystemColor;
    /**
     * Finger x and ratio at ACTION_DOWN; a drag sets ratio relative to these, not to the previous
     * move.
     */
    private float mDownX;
    private float mDownRatio;
    /**
     * Set once the finger passes the touch slop; decides whether ACTION_UP snaps the thumb or
     * counts as a tap.
     */
    private boolean mDragging;
    /**
     * Start angle of the loading arc in degrees, running from 0 to 360 and reset to 0 when the
     * spinner is cancelled.
     */
    private float mLoadingAngle;
    private ValueAnimator mLoadingAnimator;

    public VMoveBoolButton(Context context) {
        this(context, null);
    }

    public VMoveBoolButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        density = context.getResources().getDisplayMetrics().density;
        // Provisional thumb travel of 20 dp; init replaces it with the track width less the
        // thumb's diameter.
        mMaxHandWidth = (int) (density * 20);
        // Clickable so taps and accessibility clicks reach performClick.
        setClickable(true);
        setFocusable(true);
        init(context);
        if (!isOS11Style) {
            initOS11Style();
        }
    }

    /** Reads sizes and motion; subclasses replace it with their own geometry. */
    protected void init(Context context) {
        // Cubic path curve with control points (0.28, 0.4) and (0.2, 1.0), used for every thumb
        // animation.
        interpolator = VPathInterpolatorCompat.create(0.28f, 0.4f, 0.2f, 1.0f);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        bg_off_line_width = getResources().getDimension(R.dimen.torviria_vcomponents_vmoveboolbutton_bg_off_line_width_vos6_0);
        ring_line_width = getResources().getDimension(R.dimen.torviria_vcomponents_vmoveboolbutton_ring_line_width_vos6_0);
        bg_off_height_os2 = getResources().getDimension(R.dimen.torviria_vcomponents_vmoveboolbutton_bg_off_height_vos6_0);
        // The track has one height for both states.
        bg_on_height = bg_off_height_os2;
        bg_width = getResources().getDimension(R.dimen.torviria_vcomponents_vmoveboolbutton_bg_width_rom14_0);
        ring_off_r = getResources().getDimension(R.dimen.torviria_vcomponents_vmoveboolbutton_thumb_off_r_rom14_0);
        ring_on_r = getResources().getDimension(R.dimen.torviria_vcomponents_vmoveboolbutton_thumb_on_r_rom14_0);
        // Thumb travel: track width less the checked thumb's diameter, e.g. a 40 px track with a
        // 10 px radius leaves 20 px.
        mMaxHandWidth = (int) (bg_width - 2 * ring_on_r);
        // Must come after the radii are read, since initOS11Style ends by deriving the current
        // thumb radius from them.
        initOS11Style();
    }

    /** Global-theme set-up: the size comes from the track drawable. */
    protected void init_globaltheme(Context context) {
        // Builds a 44 by 24 dp pill whose corner radius is half its height, and takes the track
        // size from it.
        GradientDrawable track = new GradientDrawable();
        track.setShape(GradientDrawable.RECTANGLE);
        int w = (int) (44 * density);
        int h = (int) (24 * density);
        track.setSize(w, h);
        track.setCornerRadius(h / 2f);
        mOnBgDrawable = track;
        bg_width = w;
        bg_on_height = h;
        // Thumb radius is half the track height less 2 dp, the same in both states; at density 2
        // the 48 px track gets a 20 px thumb with a 4 px gap above and below.
        ring_off_r = ring_on_r = h / 2f - 2 * density;
        initOS11Style();
    }

    /**
     * Loads and resolves the colours, then derives the current ones; the order matters because
     * setupColors reads the lists initColors fills.
     */
    protected void initOS11Style() {
        isOS11Style = true;
        initColors();
        setupColors();
        computerParametersForOS2_0();
    }

    protected void initColors() {
        // ColorStateList.valueOf gives one colour for every state, so pressed or disabled states
        // do not change the default colours.
        bg_beginColor_List = ColorStateList.valueOf(mContext.getColor(R.color.torviria_vcomponents_vmoveboolbutton_bg_beginColor_rom14_0));
        bg_endColor_List = ColorStateList.valueOf(mContext.getColor(R.color.torviria_vcomponents_vmoveboolbutton_bg_endColor_rom14_0));
        thumb_beginColor_List = ColorStateList.valueOf(mContext.getColor(R.color.torviria_vcomponents_vmoveboolbutton_thumb_beginColor_rom14_0));
        thumb_endColor_List = ColorStateList.valueOf(mContext.getColor(R.color.torviria_vcomponents_vmoveboolbutton_thumb_endColor_rom14_0));
        ring_beginColor_List = ColorStateList.valueOf(mContext.getColor(R.color.torviria_vcomponents_vmoveboolbutton_ring_beginColor_rom14_0));
        ring_endColor_List = ColorStateList.valueOf(mContext.getColor(R.color.torviria_vcomponents_vmoveboolbutton_ring_endColor_rom14_0));
        // Marks the colours as defaults, which lets setColorFromSystem reload them.
        mDefaultColor = true;
    }

    /** Resolves the colour lists against the drawable state. */
    protected void setupColors() {
        // A list with no entry for the state falls back to 0, a fully transparent colour.
        int[] state = getDrawableState();
        bg_beginColor = bg_beginColor_List.getColorForState(state, 0);
        bg_endColor = bg_endColor_List.getColorForState(state, 0);
        thumb_beginColor = thumb_beginColor_List.getColorForState(state, 0);
        thumb_endColor = thumb_endColor_List.getColorForState(state, 0);
        ring_beginColor = ring_beginColor_List.getColorForState(state, 0);
        ring_endColor = ring_endColor_List.getColorForState(state, 0);
    }

    protected void refreshState() {
        // Called after any colour or drawable-state change: resolves the lists first, then
        // recomputes the cached colours for the current ratio.
        setupColors();
        computerParametersForOS2_0();
    }

    /** Current colours and thumb radius from {@link #ratio}; then redraws. */
    protected void computerParametersForOS2_0() {
        // Clamped copy for the radius only; computerColor clamps its own fraction, so the raw
        // ratio is passed to it.
        float r = ratio < 0f ? 0f : (ratio > 1f ? 1f : ratio);
        cur_ring_color = computerColor(ratio, ring_beginColor, ring_endColor);
        // Linear blend of the radius, e.g. radii 8 and 10 at ratio 0.25 give 8.5.
        cur_ring_r = ring_off_r + (ring_on_r - ring_off_r) * r;
        cur_thumb_color = computerColor(ratio, thumb_beginColor, thumb_endColor);
        cur_bg_color = computerColor(ratio, bg_beginColor, bg_endColor);
        // Each ratio change ends here, so this invalidate is what redraws the switch.
        invalidate();
    }

    /** Blends each ARGB channel; the fraction is clamped to [0, 1]. */
    protected int computerColor(float fraction, int beginColor, int endColor) {
        float clampedFraction = fraction < 0f ? 0f : (fraction > 1f ? 1f : fraction);
        // Alpha uses the unsigned shift so a high alpha bit does not sign-extend. Example:
        // fraction 0.5 from 0xFF000000 to 0xFFFFFFFF keeps alpha 255 and gives each colour channel
        // 127.5, truncated to 127, so 0xFF7F7F7F.
        int a = (int) (((beginColor >>> 24) & 0xff) + clampedFraction * (((endColor >>> 24) & 0xff) - ((beginColor >>> 24) & 0xff)));
        int r = (int) (((beginColor >> 16) & 0xff) + clampedFraction * (((endColor >> 16) & 0xff) - ((beginColor >> 16) & 0xff)));
        int g = (int) (((beginColor >> 8) & 0xff) + clampedFraction * (((endColor >> 8) & 0xff) - ((beginColor >> 8) & 0xff)));
        int b = (int) ((beginColor & 0xff) + clampedFraction * ((endColor & 0xff) - (beginColor & 0xff)));
        // The clamped fraction keeps each channel within 0 to 255, so the shifted channels cannot
        // overlap.
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored: height is the larger of track height and thumb diameter,
        // width is the track width, each plus padding.
        int height = (int) Math.max(bg_on_height, 2 * ring_on_r);
        setMeasuredDimension((int) bg_width + mPaddingLeft + mPaddingRight, height + mPaddingTop + mPaddingBottom);
        // Direction is read here, so a layout-direction change shows after the next measure.
        isRtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The loading arc is drawn last so it sits on top of the thumb.
        drawThumbAndTrackForOS2_0(canvas);
        if (mLoading) {
            drawLoading(canvas);
        }
    }

    /** Track, then the thumb at the position of {@link #ratio}; mirrored in RTL. */
    protected void drawThumbAndTrackForOS2_0(Canvas canvas) {
        float r = ratio < 0f ? 0f : (ratio > 1f ? 1f : ratio);
        float centerY = getHeight() / 2f;
        float trackR = bg_on_height / 2f;
        // The shared paint keeps the style and colour of the previous pass, so each pass sets them
        // before drawing.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(cur_bg_color);
        RectF track = new RectF(mPaddingLeft, centerY - trackR, mPaddingLeft + bg_width, centerY + trackR);
        canvas.drawRoundRect(track, trackR, trackR, paint);
        // The thumb centre runs from trackR to bg_width - trackR; e.g. width 40 and height 20 give
        // 20 px of travel, so ratio 0.25 puts the centre 15 px from the track's left edge.
        float travel = bg_width - 2 * trackR;
        // Mirrored in RTL, so the checked side is on the left.
        float offset = isRtl ? (1f - r) : r;
        float thumbX = mPaddingLeft + trackR + offset * travel;
        // Fill then stroke of the same circle: the thumb body and its ring outline.
        paint.setColor(cur_thumb_color);
        canvas.drawCircle(thumbX, centerY, cur_ring_r, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ring_line_width);
        paint.setColor(cur_ring_color);
        canvas.drawCircle(thumbX, centerY, cur_ring_r, paint);
    }

    private void drawLoading(Canvas canvas) {
        // Finds the thumb centre the same way as drawThumbAndTrackForOS2_0, so the arc follows the
        // thumb during a drag.
        float r = ratio < 0f ? 0f : (ratio > 1f ? 1f : ratio);
        float trackR = bg_on_height / 2f;
        float offset = isRtl ? (1f - r) : r;
        float cx = mPaddingLeft + trackR + offset * (bg_width - 2 * trackR);
        float cy = getHeight() / 2f;
        // A 270-degree arc at 55% of the thumb radius in the track colour; advancing its start
        // angle makes it spin.
        float arcR = cur_ring_r * 0.55f;
        paint.setStyle(Paint.Style.STROKE);
        // At density 2 the stroke is 3 px; the 1 px floor applies only below a density of about
        // 0.67.
        paint.setStrokeWidth(Math.max(1f, 1.5f * density));
        paint.setColor(cur_bg_color);
        canvas.drawArc(new RectF(cx - arcR, cy - arcR, cx + arcR, cy + arcR), mLoadingAngle, 270f, false, paint);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Skips calls that arrive before initColors has filled the lists.
        if (bg_beginColor_List != null) {
            refreshState();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false declines the whole gesture, since a view that refuses ACTION_DOWN gets
        // no later events of it.
        if (!mTouchIntercept || !isEnabled() || mLoading) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownRatio = ratio;
                mDragging = false;
                // Keeps scrolling parents from taking the gesture once the finger moves.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - mDownX;
                if (!mDragging && Math.abs(dx) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // Same travel as in drawing, so the thumb follows the finger one to one: a 5
                    // px move over 20 px of travel from ratio 0 gives 0.25. Zero travel leaves
                    // ratio unchanged.
                    float travel = bg_width - bg_on_height;
                    float delta = travel > 0 ? dx / travel : 0f;
                    ratio = Math.max(0f, Math.min(1f, mDownRatio + (isRtl ? -delta : delta)));
                    computerParametersForOS2_0();
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    // A drag ends on the nearer side; it counts as a toggle only when that side
                    // differs from the current state.
                    boolean target = ratio >= 0.5f;
                    if (target != mChecked) {
                        performClick();
                    } else {
                        // Released on the current side: the thumb slides back and no listener is
                        // called.
                        animateTo(mChecked);
                    }
                } else {
                    // A tap without a drag toggles wherever on the switch it lands.
                    performClick();
                }
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // A cancelled gesture returns the thumb to the side of the current state.
                animateTo(mChecked);
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        // super.performClick runs any OnClickListener before the state changes, so that listener
        // still reads the old isChecked().
        boolean handled = super.performClick();
        if (!isEnabled() || mLoading) {
            return handled;
        }
        // Wait mode needs both a cleared mNotWait and a listener; with no listener the switch
        // toggles normally.
        if (!mNotWait && mOnWaitListener != null) {
            // Waiting: the owner decides and sets the state through setChecked later.
            startLoading();
            // Animating to the unchanged state pulls a dragged thumb back to its current side
            // while the owner decides.
            animateTo(mChecked);
            mOnWaitListener.startWait(this);
            return true;
        }
        toggleByUser();
        return true;
    }

    private void toggleByUser() {
        // The state flips before the listener runs, so listeners read the new value; the per-click
        // callback comes before onCheckedChanged.
        mChecked = !mChecked;
        animateTo(mChecked);
        updateStateDescription();
        if (mAnnounceStatus) {
            announceForAccessibility(getStateDescription());
        }
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onPerformClickCheckedChanged(mChecked);
            mOnCheckedChangeListener.onCheckedChanged(this, mChecked);
        }
    }

    /** Labels the state with the platform switch's "on"/"off" strings; unset where the platform lacks them. */
    private void updateStateDescription() {
        int id = VResUtils.getIdentifier(mContext, mChecked ? "capital_on" : "capital_off", "string", "android");
        // Only a positive id is used; otherwise the previous description stays.
        if (id > 0) {
            setStateDescription(getResources().getString(id));
        }
    }

    /** Toggles as a user click does, without the click sound. */
    public void toggle() {
        // Unlike performClick, it checks neither enabled nor loading state, and in wait mode it
        // does not animate the thumb back.
        if (!mNotWait && mOnWaitListener != null) {
            startLoading();
            mOnWaitListener.startWait(this);
            return;
        }
        toggleByUser();
    }

    public boolean isChecked() {
        return mChecked;
    }

    /** Moves to the state with the animation; the listener hears of it only in callback mode. */
    public void setChecked(boolean checked) {
        // A repeated value returns here without animation or callback. Loading is not ended by
        // this method; endLoading does that.
        if (mChecked == checked) {
            return;
        }
        mChecked = checked;
        animateTo(checked);
        updateStateDescription();
        if (mCheckedCallBack && mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    /** Sets the state at once, with no animation and no callback. */
    public void setCheckedDirectly(boolean checked) {
        // Cancels both animators first so none writes ratio after it is snapped; mLoading keeps
        // its value even though the spinner stops.
        removeAnimation();
        mChecked = checked;
        updateStateDescription();
        ratio = checked ? 1f : 0f;
        computerParametersForOS2_0();
    }

    private void animateTo(boolean checked) {
        float end = checked ? 1f : 0f;
        if (mAnimator != null) {
            // Cancelling stops the old updates, so the new run starts from wherever the thumb is
            // now.
            mAnimator.cancel();
        }
        // When detached no frames would arrive, so the thumb jumps to its end at once; the same
        // when it is already there.
        if (!isAttachedToWindow() || ratio == end) {
            ratio = end;
            computerParametersForOS2_0();
            return;
        }
        mAnimator = ValueAnimator.ofFloat(ratio, end);
        // Duration scales with the distance left: from ratio 0.3 to 1 at 250 ms full travel the
        // run lasts 175 ms.
        mAnimator.setDuration((long) (anim_Duration * Math.abs(end - ratio)));
        mAnimator.setInterpolator(interpolator);
        mAnimator.addUpdateListener(animation -> {
            ratio = (float) animation.getAnimatedValue();
            computerParametersForOS2_0();
        });
        mAnimator.start();
    }

    public boolean isRunAnimation() {
        // Reports only the thumb animator, not the loading spinner.
        return mAnimator != null && mAnimator.isRunning();
    }

    /** Stops any running animation and puts the thumb at the end of its state. */
    public void removeAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (mLoadingAnimator != null) {
            mLoadingAnimator.cancel();
            mLoadingAnimator = null;
        }
        ratio = mChecked ? 1f : 0f;
        computerParametersForOS2_0();
    }

    public void setOnBBKCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public void setOnWaitListener(OnWaitListener listener) {
        mOnWaitListener = listener;
    }

    public void setNotWait(boolean notWait) {
        mNotWait = notWait;
    }

    public boolean isNotWait() {
        return mNotWait;
    }

    /** true: setChecked also reports to the listener. */
    public void setCheckedCallBack(boolean isAll) {
        mCheckedCallBack = isAll;
    }

    public void setCallbackType(int type) {
        mCallbackType = type;
    }

    public boolean startLoading() {
        // Returns false when already loading, so a repeated request does not restart the spinner.
        if (mLoading) {
            return false;
        }
        setLoadingStatu(true);
        return true;
    }

    public boolean endLoading() {
        // Returns false when not loading, so nothing is redrawn needlessly.
        if (!mLoading) {
            return false;
        }
        setLoadingStatu(false);
        return true;
    }

    public boolean isLoading() {
        return mLoading;
    }

    public void setLoadingStatu(boolean isLoading) {
        mLoading = isLoading;
        // Any previous spinner is cancelled first so only one updates mLoadingAngle.
        if (mLoadingAnimator != null) {
            mLoadingAnimator.cancel();
            mLoadingAnimator = null;
        }
        if (isLoading) {
            // One turn per 800 ms, repeating until cancelled here, by removeAnimation or by
            // detaching.
            mLoadingAnimator = ValueAnimator.ofFloat(0f, 360f);
            mLoadingAnimator.setDuration(800);
            mLoadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mLoadingAnimator.addUpdateListener(animation -> {
                mLoadingAngle = (float) animation.getAnimatedValue();
                invalidate();
            });
            mLoadingAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    // Resets the angle so the next spin starts from 0.
                    mLoadingAngle = 0f;
                }
            });
            mLoadingAnimator.start();
        }
        // Also redraws when loading ends, when no animator is left to invalidate.
        invalidate();
    }

    public boolean setLoadingType(int type) {
        mLoadingType = type;
        return true;
    }

    public boolean setLoadingType(int type, int unselectShade) {
        mLoadingType = type;
        return true;
    }

    public void setTouchIntercept(boolean touchIntercept) {
        // false makes onTouchEvent decline every gesture, leaving it to the parent.
        mTouchIntercept = touchIntercept;
    }

    public void setAnnounceStatusForAccessibility(boolean announce) {
        mAnnounceStatus = announce;
    }

    public void setAdaptNightMode(boolean isAdapt) {
        refreshState();
    }

    public void enableFollowSystemColor(boolean enable) {
        mFollowSystemColor = enable;
        setColorFromSystem();
    }

    /** Back to the default colours (the system ones). */
    public void setColorFromSystem() {
        // Reloads resource colours only when they are still the defaults or follow-system colour
        // is on; the state refresh runs either way.
        if (mDefaultColor || mFollowSystemColor) {
            initColors();
        }
        refreshState();
    }

    public void setViewDefaultColor() {
        refreshState();
    }

    public void setMyDynamicColor() {
        refreshState();
    }

    public void setMyDynamicColorNightMode() {
        refreshState();
    }

    /** Order: track on, track off, thumb on, thumb off, ring on, ring off; null keeps a colour. */
    public void setSwitchColors(ColorStateList switchChecked, ColorStateList switchUnchecked, ColorStateList thumbChecked,
                                ColorStateList thumbUnChecked, ColorStateList ringChecked, ColorStateList ringUnChecked) {
        if (switchChecked != null) bg_endColor_List = switchChecked;
        if (switchUnchecked != null) bg_beginColor_List = switchUnchecked;
        if (thumbChecked != null) thumb_endColor_List = thumbChecked;
        if (thumbUnChecked != null) thumb_beginColor_List = thumbUnChecked;
        if (ringChecked != null) ring_endColor_List = ringChecked;
        if (ringUnChecked != null) ring_beginColor_List = ringUnChecked;
        // Marks the colours as custom, so setColorFromSystem leaves them alone unless
        // follow-system colour is on.
        mDefaultColor = false;
        refreshState();
    }

    /** Six colours in the order of the six-argument form; any other count is ignored. */
    public void setSwitchColors(ColorStateList... colors) {
        if (colors != null && colors.length == 6) {
            setSwitchColors(colors[0], colors[1], colors[2], colors[3], colors[4], colors[5]);
        }
    }

    public void vibrate() {
        performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Reports the platform Switch class so accessibility services present the view as a switch
        // rather than an image.
        return Switch.class.getName();
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Checkable plus checked lets accessibility services read the on or off state.
        info.setCheckable(true);
        info.setChecked(mChecked);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops both animators so neither keeps running after detach; the thumb rests at its
        // state's end.
        removeAnimation();
        super.onDetachedFromWindow();
    }
}
