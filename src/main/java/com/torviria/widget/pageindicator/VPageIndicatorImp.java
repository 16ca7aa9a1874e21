/*
 * Draws a row or column of dots that tracks the page of a ViewPager or ViewPager2 and animates
 * each change of the selected dot. On attach it looks up the pager by id, walking up through the
 * ancestors if needed, and registers listeners. Those listeners pass scroll, selection and
 * scroll-state events through pageChangeCallback into onPageScrolled and onPageSelect. These
 * update the selected, last and intent positions and their colours, then start one of four
 * animation types. The animators' update listeners write radius, colour and rectangle fields that
 * onDraw reads on every frame. A long press fades in a rounded background, lets a finger drag the
 * selection along the dots and may vibrate. Colours are resolved by updateTyleColor from
 * resources, custom colour ids or system dynamic colours into static defaults, which it then
 * copies into the instance fields.
 */
package com.torviria.widget.pageindicator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.IntEvaluator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.SeekBar;

import androidx.core.graphics.ColorUtils;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.torviria.core.utils.VDisplayUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VSystemPropertiesUtils;
import com.torviria.core.utils.VThemeIconUtils;

import java.lang.reflect.Method;
import java.util.Arrays;

public class VPageIndicatorImp extends View {
    private static final String TAG = "vpageindicator_" + "5.0.0.2";
    public static final int COLOR_TYPE_WHITE = 0;
    public static final int COLOR_TYPE_BLACK = 1;

    /**
     * Gates the per-frame logging in the animator update listeners and in the draw helpers.
     */
    private static final boolean DEBUG = VLogUtils.sIsDebugOn;

    /**
     * Cubic bezier curve used by the fade animator unless setInterpolator replaces it.
     */
    private static Interpolator
            DEFAULT_INTERPOLATOR = new PathInterpolator(0.25f, 0.10f, 0.25f, 1.00f);
    /**
     * Static, so it is shared by every indicator: setInterpolator on one instance changes it for
     * all, and each initAttributeSet resets it. The fade animator only reads it when that animator
     * is first built.
     */
    private static Interpolator mInterpolator_alpha = DEFAULT_INTERPOLATOR;
    /**
     * Clamp bounds applied by setScaleFactor only; the XML attribute value is not clamped.
     */
    private static final float MIN_SCALE_FACTOR = 0.3f;
    private static final float MAX_SCALE_FACTOR = 1.0f;

    /**
     * Static defaults that updateTyleColor overwrites from resources or dynamic colours before
     * copying them into mSelectedColor and mUnselectedColor; being static, the last instance to
     * resolve colours sets them for all.
     */
    private static int DEFAULT_SELECTED_COLOR = 0x99000000;
    private static int DEFAULT_UNSELECTED_COLOR = 0x4C000000;
    /**
     * Static and changed only through setFlingDistance; the touch handling reads the long-press
     * drag step instead.
     */
    private static float FLING_DISTANCE = 50.0f;
    /**
     * Milliseconds; the scale animator always uses this constant, while fade and worm read
     * mAnimationDuration.
     */
    private static final int DEFAULT_ANIMATION_TIME = 350;
    private static final float DEFAULT_SCALE_FACTOR = 0.7f;
    private static final int DEFAULT_STROKE_WIDTH = 1;
    /**
     * Equal to TYPE_FADE, so fade is the animation used when no type attribute is given.
     */
    private static final int DEFAULT_TYPE = 1;
    private static final int ORIENTATION_HORIZONTAL = 0;
    private static final int ORIENTATION_VERTICAL = 1;
    /**
     * Any value other than ORIENTATION_HORIZONTAL is laid out vertically by onMeasure and getPos;
     * setOrientation rejects other values, but the XML attribute is taken as read.
     */
    private int mOrientation = ORIENTATION_HORIZONTAL;
    /**
     * -1 means no pager id was given; getViewPager keeps climbing ancestors only while a set id is
     * still unresolved, and setViewPager overwrites it with the bound pager's id.
     */
    private int mViewPagerId = -1;// default error value.
    private int mViewPager2Id = -1;// default error value.
    /**
     * The -1 defaults here mean "resource id not set"; updateTyleColor checks each against -1
     * before loading it.
     */
    private int mCustomSelectedColor = -1;
    private int mCustomUnselectedColor = -1;
    private int mCustomLongClickBgColor = -1;
    private int mThemeSelectedIcon = -1;
    private int mThemeUnselectedIcon = -1;
    private ViewPager mViewPager = null;
    private ViewPager2 mViewPager2 = null;
    /**
     * Selected dot; every transition animates from mLastSelectedPosition to this index.
     */
    private int mSelectedPosition = 0;
    /**
     * The previously selected dot, which the fade, scale and worm drawing paths animate out of.
     */
    private int mLastSelectedPosition = 0;
    private int mCount = 0;

    private int mRadius;
    private int mIndicatorSpacing;
    private int mStrokeWidth = DEFAULT_STROKE_WIDTH;
    /**
     * Fraction of mRadius used for dots that are neither selected nor last under the scale type,
     * and for the start or end of the scale holders.
     */
    private float mScaleFactor = DEFAULT_SCALE_FACTOR;
    private int mSelectedColor = DEFAULT_SELECTED_COLOR;
    private int mUnselectedColor = DEFAULT_UNSELECTED_COLOR;

    private int mAnimationDuration = DEFAULT_ANIMATION_TIME;
    private int mAnimationType = DEFAULT_TYPE;

    private Paint mPaint = new Paint();
    private ValueAnimator mFadeValueAnimator = null;

    /**
     * Colours written by the fade and scale animators for the selected dot (mFadeColor) and the
     * previous dot (mFadeReverseColor).
     */
    private int mFadeColor = DEFAULT_SELECTED_COLOR;
    private int mFadeReverseColor = DEFAULT_UNSELECTED_COLOR;

    private ValueAnimator mScaleValueAnimator = null;
    /**
     * Radii written by the scale animator for the selected and the previous dot.
     */
    private int mScaleRadius;
    private int mScaleReverseRadius;

    private AnimatorSet mWormAnimatorSet = null;

    /**
     * Start and end of the worm rectangle along the main axis, in view pixels; mWormRect copies
     * them on each draw.
     */
    private int mWormRectStart = 0;
    private int mWormRectEnd = 0;
    /**
     * True when the worm travels toward larger coordinates; decides which edge each of the two
     * worm animators moves.
     */
    private boolean isWormRightSide = false;
    private RectF mWormRect = new RectF();

    /**
     * Captured once at construction; setFlingDistance uses the width as its upper bound.
     */
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;

    /**
     * Raw screen X of the current event and of the last ACTION_DOWN; their difference drives the
     * long-press drag.
     */
    private float mCurrentX = 0;
    private float mLastX = 0;

    private float mDiffX = 0;
    /**
     * Signed alpha difference between selected and unselected colours, set by updateColorParms.
     * With the built-in defaults it is 0x99 - 0x4C = 153 - 76 = 77.
     */
    private float mGapAlpha = 0;
    /**
     * The dot being moved toward: the next page during a scroll, or the target of a finger drag or
     * accessibility step.
     */
    private int mIntentPosition = mSelectedPosition;
    /**
     * Scroll-driven colours: mIntentFadeAlphaColor fades in on the intent dot,
     * mIntentFadeReverseAlphaColor fades out on the selected one; the fade animator also writes
     * them while mSelectionAnim is set.
     */
    private int mIntentFadeAlphaColor = DEFAULT_SELECTED_COLOR;
    private int mIntentFadeReverseAlphaColor = DEFAULT_UNSELECTED_COLOR;
    /**
     * True while the pager's scroll state is not idle; onDraw then draws only the selected and
     * intent dots with scroll-driven colours.
     */
    private boolean isMoving = false;
    /**
     * Only stored and logged here.
     */
    private boolean mAllowNoDownMoving = false;
    /**
     * Set when the selected position really changes; createFadeHolder uses it to choose the end
     * colours.
     */
    private boolean mAnimForSwitch = false;
    /**
     * Set when a page-selected event reports the already selected position; onDraw then draws the
     * selected and intent dots with settled colours instead of animating.
     */
    private boolean renderAnim = false;
    private boolean followSystemColor = VReflectionUtils.isOverSeas();
    /**
     * Dots are mirrored only when both followRtl (opt-in) and isRtl (current layout direction) are
     * true; see isFollowRtl.
     */
    private boolean followRtl = false;
    private boolean isRtl = false;
    /**
     * Recomputed by updateVibrateState each time a long press starts; vibrate does nothing while
     * it is false.
     */
    private boolean isVibrate = false;
    private int colorType = COLOR_TYPE_WHITE;
    /**
     * When true, onDraw paints the bitmaps instead of circles and startAnimation only redraws.
     */
    private boolean isApplyGlobalTheme = false;
    /**
     * Inverse of the flag passed to supportVivoNightMode; setCanvasNightMode reads it for every
     * draw and every drawable-to-bitmap conversion.
     */
    private boolean disableColorInverse = false;
    private final CheckLongPressed mCheckLongPressed = new CheckLongPressed();
    private CheckLongClickExit mCheckLongClickExit = new CheckLongClickExit();
    /**
     * Set by CheckLongPressed.run and cleared by CheckLongClickExit after the exit fade; it gates
     * finger-follow moves, the background drawing and the fade colour choices.
     */
    private boolean mIsLongPressed;
    /**
     * The first two are applied as symmetric padding; the two hot paddings are only exposed
     * through getters and default to 0 unless VReflectionUtils.isOverSeas() is true.
     */
    private int indicatorPaddingStartEnd, indicatorPaddingTopBottom, indicatorHotPaddingStartEnd,
            indicatorHotPaddingTopBottom;
    private int mIndicatorLongClickBgColor;
    private int mIndicatorLongClickCorner;
    /**
     * Built only by updateTyleColor, and only while isApplyGlobalTheme is true; drawTypeDrawable
     * skips drawing if either is null.
     */
    private Bitmap defaultSelectedBitmap, defaultUnselectedBitmap;
    /**
     * Long-press background colour whose alpha the enter and exit animators drive; onDraw paints
     * it only for the fade type.
     */
    private int mCurrentLongClickBgColor;
    private ValueAnimator mLongClickBgAlphaAnim;
    private ValueAnimator mLongClickBgAlphaAnimExit;
    private static final int LONG_CLICK_BG_ALPHA_ANIMATION_TIME = 150;
    private static Interpolator LONG_CLICK_BG_ALPHA_INTERPOLATOR =
            new PathInterpolator(0.33f, 0.00f, 0.36f, 1.00f);
    private Vibrator mVibrator;
    /**
     * Selected position at the moment the long press began; drag offsets are counted from it, not
     * from the current selection.
     */
    private int mLongClickStartMovePosition;
    /**
     * Counts page-selected events received after measurement; accessibilityAction only announces
     * while it is at most 1.
     */
    private int selectedTime;
    /**
     * Chooses the alpha-holder mode of the fade animator and the drawTypeFadeAnim path; the
     * animator's end listener clears it.
     */
    private boolean mSelectionAnim;

    /**
     * Also refreshes long-clickable through initTalkback, so the View's own long-click and
     * accessibility state follow the flag.
     */
    public void enableLongPress(boolean enable) {
        mCheckLongPressed.setEnableLongPress(enable);
    }

    public boolean isEnableLongPress() {
        return mCheckLongPressed.isEnableLongPress();
    }

    /**
     * The listener receives every new position chosen by a finger drag or an accessibility scroll,
     * through doFingerMove.
     */
    public void setOnPageLongPressListener(
            VPageIndicator.PageLongPressSelectListener longPressSelectListener) {
        this.longPressSelectListener = longPressSelectListener;
    }

    public VPageIndicatorImp(Context context) {
        super(context);
        initAttributeSet(context, null);
    }

    public VPageIndicatorImp(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributeSet(context, attrs);
    }

    /**
     * The order matters: colour type, custom ids and isApplyGlobalTheme must be read before
     * updateTyleColor so the right colours and bitmaps load, and initParams must follow it so the
     * fade fields start from the resolved colours.
     */
    private void initAttributeSet(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.VPageIndicator);
        mOrientation = ta.getInt(R.styleable.VPageIndicator_indicatorOrientation, ORIENTATION_HORIZONTAL);
        mViewPagerId = ta.getResourceId(R.styleable.VPageIndicator_indicatorViewPager, -1);
        mViewPager2Id = ta.getResourceId(R.styleable.VPageIndicator_indicatorViewPager2, -1);
        mSelectedPosition = ta.getInt(R.styleable.VPageIndicator_indicatorSelect, 0);
        mCount = ta.getInt(R.styleable.VPageIndicator_indicatorCount, 0);

        // getDimension returns pixels as a float; the cast truncates, so 6.8px becomes 6.
        mRadius = (int) ta.getDimension(R.styleable.VPageIndicator_indicatorRadius
                , context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_radius_rom13_0));
        mIndicatorSpacing = (int) ta.getDimension(R.styleable.VPageIndicator_indicatorSpacing
                , context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_spacing_rom13_0));
        followRtl = ta.getBoolean(R.styleable.VPageIndicator_followRtl, false);

        mStrokeWidth = (int) ta.getDimension(R.styleable.VPageIndicator_indicatorStrokeWidth
                , context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_stroke_width_rom13_0));
        mScaleFactor = ta.getFloat(R.styleable.VPageIndicator_indicatorScaleFactor, DEFAULT_SCALE_FACTOR);

        this.indicatorPaddingStartEnd = (int) ta.getDimension(R.styleable.VPageIndicator_indicatorPaddingStartEnd
                , context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_padding_start_end_rom14_0));
        this.indicatorPaddingTopBottom = (int) ta.getDimension(R.styleable.VPageIndicator_indicatorPaddingTopBottom
                , context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_padding_top_bottom_rom14_0));
        // Hot padding falls back to 0 outside the overseas build.
        this.indicatorHotPaddingStartEnd = (int) ta.getDimension(R.styleable.VPageIndicator_indicatorHotPaddingStartEnd
                , VReflectionUtils.isOverSeas() ? context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_hot_padding_start_end) : 0);
        this.indicatorHotPaddingTopBottom = (int) ta.getDimension(R.styleable.VPageIndicator_indicatorHotPaddingTopBottom
                , VReflectionUtils.isOverSeas() ? context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_hot_padding_top_bottom) : 0);
        // Same padding on left and right, and on top and bottom; onMeasure adds it to the content
        // size and getXPos and getYPos offset the dots by it.
        setPadding(this.indicatorPaddingStartEnd, this.indicatorPaddingTopBottom, this.indicatorPaddingStartEnd, this.indicatorPaddingTopBottom);
        // Global theme needs both the theme flag and a merged ROM version of at least 14.0.
        isApplyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context) && VRomVersionUtils.getMergedRomVersion(context) >= 14.0f;

        mIndicatorLongClickCorner = (int) ta.getDimension(R.styleable.VPageIndicator_indicatorLongClickCorner
                , context.getResources().getDimensionPixelSize(R.dimen.torviria_indicator_corner_rom14_0));

        // Both animated radii start at full size so the scale drawing is correct before any
        // animation has run.
        mScaleRadius = mRadius;
        mScaleReverseRadius = mScaleRadius;

        colorType = ta.getInt(R.styleable.VPageIndicator_indicatorSelectedColorType, COLOR_TYPE_WHITE);
        mCustomSelectedColor = ta.getResourceId(R.styleable.VPageIndicator_customSelectedColor, -1);
        mCustomUnselectedColor = ta.getResourceId(R.styleable.VPageIndicator_customUnselectedColor, -1);
        mCustomLongClickBgColor = ta.getResourceId(R.styleable.VPageIndicator_customLongClickBgColor, -1);
        mThemeSelectedIcon = ta.getResourceId(R.styleable.VPageIndicator_themeSelectedIcon, -1);
        mThemeUnselectedIcon = ta.getResourceId(R.styleable.VPageIndicator_themeUnselectedIcon, -1);
        updateTyleColor();
        // Passes 0 to the night-mode utility for this view.
        VReflectionUtils.setNightMode(this, 0);
        // Runs after updateTyleColor, so the background colour ends up as this resource value
        // whichever colour type was read.
        mIndicatorLongClickBgColor = getResources().getColor(R.color.torviria_vpageindicator_BackgroundColor_rom14_0);

        mAnimationDuration = ta.getInt(R.styleable.VPageIndicator_indicatorAnimationDuration, DEFAULT_ANIMATION_TIME);
        mAnimationType = ta.getInt(R.styleable.VPageIndicator_indicatorAnimationType, DEFAULT_TYPE);
        mInterpolator_alpha = DEFAULT_INTERPOLATOR;

        // Every attribute is read above; nothing may touch ta after recycle.
        ta.recycle();

        initParams();

        mScreenWidth = this.getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = this.getResources().getDisplayMetrics().heightPixels;

        // Passing false sets disableColorInverse, so every later draw turns off canvas colour
        // inversion.
        supportVivoNightMode(false);

        // A clickable view's super.onTouchEvent returns true, which keeps MOVE and UP events
        // arriving after DOWN for the long-press logic.
        this.setClickable(true);
        // Read once here; onConfigurationChanged refreshes it.
        isRtl = VDisplayUtils.isRtl();
        VLogUtils.d(TAG, "initAttributeSet, mOrientation = " + mOrientation + ", mViewPagerId = " + mViewPagerId + ", mViewPagerId2 = " + mViewPager2Id
                + ", mSelectedPosition = " + mSelectedPosition + ", mCount = " + mCount +", isFollowRtl = " +  isFollowRtl()
                + ", mRadius = " + mRadius + ", mIndicatorSpacing = " + mIndicatorSpacing + ", mStrokeWidth = " + mStrokeWidth + ", mScaleFactor = " + mScaleFactor
                + ", mSelectedColor = " + Integer.toHexString(mSelectedColor) + ", mUnselectedColor = " + Integer.toHexString(mUnselectedColor)
                + ", mAnimationDuration = " + mAnimationDuration + ", mAnimationType = " + mAnimationType
                + ", mScreenWidth = " + mScreenWidth + ", mScreenHeight = " + mScreenHeight
                + ", mIndicatorLongClickCorner = " + mIndicatorLongClickCorner
                + ", indicatorPaddingStartEnd = " + this.indicatorPaddingStartEnd + ", indicatorPaddingTopBottom = " + this.indicatorPaddingTopBottom
                + ", isApplyGlobalTheme = " + isApplyGlobalTheme
                + ", defaultSelectedBitmap = " + defaultSelectedBitmap
                + ", defaultUnselectedBitmap = " + defaultUnselectedBitmap
                + ", mThemeSelectedIcon = " + mThemeSelectedIcon + ", mThemeUnselectedIcon = " + mThemeUnselectedIcon);
        mVibrator = (Vibrator) getContext().getSystemService(Vibrator.class);
    }

    private void initParams() {
        updateColorParms();
        mScaleReverseRadius = mScaleRadius = mRadius;
    }

    /**
     * The chained assignment first sets all four fade fields to the selected colour, then the next
     * line sets the two reverse fields to the unselected colour. The locals shadow the fields of
     * the same name.
     */
    private void updateColorParms() {
        int mSelectedColor = this.mSelectedColor;
        int mUnselectedColor = this.mUnselectedColor;
        mFadeColor = mFadeReverseColor = mIntentFadeAlphaColor = mIntentFadeReverseAlphaColor = mSelectedColor;
        mFadeReverseColor = mIntentFadeReverseAlphaColor = mUnselectedColor;
        mGapAlpha = Color.alpha(mSelectedColor) - Color.alpha(mUnselectedColor);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The search runs on every attach, so moving the indicator to another parent binds it
        // again.
        getViewPager(getParent());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Searches the parent's subtree by id, and if a set id is still not found it repeats one level
     * up. It stops when a parent is not a ViewGroup or has no children. A pager found at a lower
     * level is found and bound again higher up; setViewPager releases the old binding first, so
     * listeners are not added twice.
     */
    private void getViewPager(ViewParent parent) {
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            if (viewGroup.getChildCount() > 0) {
                View vp = findViewPager(viewGroup, mViewPagerId, false);
                View vp2 = findViewPager(viewGroup, mViewPager2Id, true);
                if (vp != null) {
                    setViewPager((ViewGroup) vp, false);
                }
                if (vp2 != null) {
                    setViewPager((ViewGroup) vp2, true);
                }
                // Climbs only while at least one given id has not been resolved at this level.
                if ((-1 != mViewPagerId && vp == null) || (-1 != mViewPager2Id && vp2 == null)) {
                    getViewPager(parent.getParent());
                }
            }
        }
    }

    /**
     * Only stored and logged here.
     */
    public void allowNoDownMoving(boolean isAllow) {
        VLogUtils.i(TAG, " allowNoDownMoving : " + mAllowNoDownMoving + " , to : " + isAllow);
        mAllowNoDownMoving = isAllow;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return doTouchEvent(event);
    }

    /**
     * Public so a wrapper can forward events. DOWN arms the long-press check, MOVE acts only once
     * a long press is active, and UP or CANCEL starts the background fade-out. The event is always
     * passed on to View.onTouchEvent, so normal click handling still runs.
     */
    public boolean doTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Raw screen X, so the drag distance does not depend on where the view sits.
        mCurrentX = event.getRawX();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (mIsLongPressed) {
                    doFollowFingerMove();
                }
                break;
            case MotionEvent.ACTION_DOWN: {
                VLogUtils.d(TAG, " ACTION_DOWN :  , event : " + event + " , isLongClickable : " + isLongClickable() +",time:" + ViewConfiguration.getLongPressTimeout());
                mLastX = mCurrentX;
                if (mCheckLongPressed.isEnableLongPress()) {
                    // Removing first leaves at most one pending long-press check per DOWN.
                    removeCallbacks(mCheckLongPressed);
                    // touchInView later reads the x and y of this stored event.
                    mCheckLongPressed.setEvent(event);
                    // 拦截长按事件，通过event指定长按区域
                    postDelayed(mCheckLongPressed, ViewConfiguration.getLongPressTimeout() / 2);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                VLogUtils.d(TAG, " ACTION_UP or ACTION_CANCEL :  "
                        + ", event : " + event
                        + " , mCurrentLongClickBgColor : "
                        + Integer.toHexString(mCurrentLongClickBgColor));
                // Any pending check is cancelled even if it has not fired, so a press shorter than
                // half the long-press timeout never becomes a long press.
                if (mCheckLongPressed.isEnableLongPress()) {
                    removeCallbacks(mCheckLongPressed);
                    if (mIsLongPressed) {
                        if (mLongClickBgAlphaAnim != null) {
                            mLongClickBgAlphaAnim.cancel();
                        }
                        // The exit animation is rebuilt from the current background alpha, so
                        // releasing midway through the fade-in fades out from that partial level.
                        initBackgroundExitAnimation();
                        if (mLongClickBgAlphaAnimExit != null) {
                            mLongClickBgAlphaAnimExit.cancel();
                            mLongClickBgAlphaAnimExit.start();
                        }
                        // The delay equals the exit fade length, so mIsLongPressed, and with it
                        // the background drawing, lasts until the fade-out ends.
                        postDelayed(mCheckLongClickExit, LONG_CLICK_BG_ALPHA_ANIMATION_TIME);
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * When the parent is a VPageIndicator, the parent's visible rectangle is tested instead of
     * this view's. The event's view-local x and y are checked against the rectangle from
     * getGlobalVisibleRect; loc is only logged.
     */
    private boolean touchInView(MotionEvent event) {
        View view = this;
        // ！！！关键点通过父组件获取
        if (getParent() instanceof VPageIndicator) {
            view = (VPageIndicator) getParent();
        }
        int[] loc = new int[2];
        view.getLocationInWindow(loc);
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        int clickX = (int) event.getX();
        int clickY = (int) event.getY();
        VLogUtils.i(TAG, "touchInView loc:" + Arrays.toString(loc) + " rect:" + rect + "  contain:" + rect.contains(clickX, clickY) + " clickX:" + clickX + " clickY:" + clickY);
        if (rect.contains(clickX, clickY)) {
            return true;
        }
        return false;
    }

    /**
     * 手指按压时移动
     */
    private void doFollowFingerMove() {
        // Measured from the DOWN point, not from the previous MOVE, so the offset is the total
        // drag.
        mDiffX = mCurrentX - mLastX;
        // One dot pitch. With radius 6 and spacing 12 the step is 24, so a 50px drag gives an
        // offset of 50 / 24 = 2 dots.
        int stepDistance = mIndicatorSpacing + mRadius * 2;
        // Movement of at most one radius is ignored so small jitter does not change pages.
        if (Math.abs(mDiffX) > mRadius) {
            int offset = (int) Math.abs(mDiffX) / stepDistance;
            if (offset >= 0) {
                int newPosition;
                // Rightward drags move forward, unless mirrored RTL is on, where leftward drags
                // move forward. The result is clamped to [0, mCount - 1].
                if ((mDiffX > 0 && !isFollowRtl()) || (mDiffX < 0 && isFollowRtl())) {
                    newPosition = Math.min(mLongClickStartMovePosition + offset, mCount - 1);
                } else {
                    newPosition = Math.max(0, mLongClickStartMovePosition - offset);
                }
                doFingerMove(newPosition);
            }
        }
    }

    /**
     * Public so accessibility actions reuse it. Nothing happens if the position is unchanged. The
     * pager is moved without smooth scrolling, and mSelectedPosition is then updated by the
     * pager's page-selected callback through onPageSelect. The listener is notified and a redraw
     * is requested.
     */
    public void doFingerMove(int newPosition) {
        if (newPosition != mSelectedPosition) {
            VLogUtils.d(TAG, "doFollowFingerMove mDiffX:" + mDiffX + "  mIndicatorSpacing:" + mIndicatorSpacing + "   mSelectedPosition:" + mSelectedPosition + " mCount:" + mCount + " newPosition:" + newPosition);
            vibrate();
            // Lets onDraw treat the target dot as the intent dot before the pager callback
            // arrives.
            mIntentPosition = newPosition;
            if (mViewPager != null) {
                mViewPager.setCurrentItem(newPosition, false);
            }
            if (mViewPager2 != null) {
                mViewPager2.setCurrentItem(newPosition, false);
            }
            if (longPressSelectListener != null) {
                longPressSelectListener.onPageSelected(newPosition);
            }
            invalidate();
        }
    }

    /**
     * Returns null for the unset id -1, for an empty parent, or when the view found is not of the
     * requested pager type. findViewById also checks the parent itself, not only its descendants.
     */
    private <T extends View> T findViewPager(ViewGroup parent, int res, boolean isViewPager2) {
        if (-1 == res) {
            return null;
        }
        if (parent.getChildCount() > 0) {
            View v = parent.findViewById(res);
            if (v != null) {
                if (isViewPager2 && v instanceof ViewPager2) {
                    return (T) v;
                }
                if (!isViewPager2 && v instanceof ViewPager) {
                    return (T) v;
                }
            }
        }
        return null;
    }

    /**
     * Converts dp with the system display metrics, not this view's resources.
     */
    private int dpToPx(int size) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, Resources.getSystem().getDisplayMetrics());
    }

    public void setOrientation(int orientation) {
        if (orientation == ORIENTATION_HORIZONTAL || orientation == ORIENTATION_VERTICAL) {
            mOrientation = orientation;
            requestLayout();
        }
    }

    /**
     * The previous pager of the same kind is released first, so passing null just unbinds. Only a
     * ViewPager gets an adapter-change listener. updateState then reads the current item and
     * count, or resets the position to 0 if there is no pager or adapter.
     */
    public void setViewPager(ViewGroup viewPager2, boolean isViewPager2) {
        releaseViewPager(isViewPager2);
        if (viewPager2 != null) {
            if (isViewPager2) {
                mViewPager2 = (ViewPager2) viewPager2;
                mViewPager2.registerOnPageChangeCallback(initPage2ChangeCallback());
                mViewPager2Id = mViewPager2.getId();
            } else {
                mViewPager = (ViewPager) viewPager2;
                mViewPager.addOnPageChangeListener(initPageChangeListener());
                mViewPager.addOnAdapterChangeListener(initAdapterChangeListener());
                mViewPagerId = mViewPager.getId();
            }
            // Re-applies long-clickable from the long-press flag each time a pager is bound.
            mCheckLongPressed.initTalkback();
        }
        updateState(isViewPager2);
    }

    /**
     * The listener objects are kept after removal and reused by later bindings, so the instance
     * removed is the one that was added.
     */
    public void releaseViewPager(boolean isViewPager2) {
        if (isViewPager2) {
            if (mViewPager2 != null) {
                if (mOnPage2ChangeListener != null) {
                    mViewPager2.unregisterOnPageChangeCallback(mOnPage2ChangeListener);
                }
                mViewPager2 = null;
            }
        } else {
            if (mViewPager != null) {
                if (mOnPageChangeListener != null) {
                    mViewPager.removeOnPageChangeListener(mOnPageChangeListener);
                }
                if (mOnAdapterChangeListener != null) {
                    mViewPager.removeOnAdapterChangeListener(mOnAdapterChangeListener);
                }
                mViewPager = null;
            }
        }
    }

    /**
     * Zero or negative counts are ignored; the layout is requested because the measured length
     * depends on the count.
     */
    public void setCount(int count) {
        if (count > 0) {
            mCount = count;
            requestLayout();
        }
    }

    public int getCount() {
        return mCount;
    }

    /**
     * Non-positive radii are ignored. The same positive-only rule holds for spacing and stroke
     * width below.
     */
    public void setRadius(int radius) {
        if (radius > 0) {
            mRadius = radius;
            invalidate();
        }
    }

    public int getRadius() {
        return mRadius;
    }

    public void setIndicatorSpacing(int spacing) {
        if (spacing > 0) {
            mIndicatorSpacing = spacing;
            invalidate();
        }
    }

    public int getIndicatorSpacing() {
        return mIndicatorSpacing;
    }

    public void setStrokeWidth(int strokeWidth) {
        if (strokeWidth > 0) {
            mStrokeWidth = strokeWidth;
            invalidate();
        }
    }

    public int getStrokeWidth() {
        return mStrokeWidth;
    }
    /**
     * Clamps into [0.3, 1.0]; for example 0.1 becomes 0.3 and 1.5 becomes 1.0.
     */
    public void setScaleFactor(float scaleFactor) {
        if (scaleFactor > MAX_SCALE_FACTOR) {
            mScaleFactor = MAX_SCALE_FACTOR;
        } else if (scaleFactor < MIN_SCALE_FACTOR) {
            mScaleFactor = MIN_SCALE_FACTOR;
        } else {
            mScaleFactor = scaleFactor;
        }
    }

    public float getScaleFactor() {
        return mScaleFactor;
    }

    /**
     * initParams resyncs the fade colours and mGapAlpha with the new colour. A later
     * updateTyleColor, for example after a configuration change, replaces it with the resolved
     * default whenever they differ.
     */
    @Deprecated
    public void setSelectedColor(int selectedColor) {
        mSelectedColor = selectedColor;
        initParams();
        invalidate();
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

	@Deprecated
    public void setUnselectedColor(int unselectedColor) {
        mUnselectedColor = unselectedColor;
        initParams();
        invalidate();
    }

    /**
     * The custom colours apply only when both ids are not -1; updateTyleColor checks them as a
     * pair.
     */
    public void setCustomSelectedColorId(int selectedColorRes, int unselectedColorRes) {
        mCustomSelectedColor = selectedColorRes;
        mCustomUnselectedColor = unselectedColorRes;
        updateTyleColor();
        initParams();
        invalidate();
    }

    /**
     * Applied on every updateTyleColor while not -1, and while set, updateTyleColor always reports
     * a change.
     */
    public void setCustomLongClickBgColorId(int customLongClickBgColor) {
        mCustomLongClickBgColor = customLongClickBgColor;
        updateTyleColor();
        initParams();
        invalidate();
    }

    /**
     * Values other than the two colour types are ignored, and an unchanged type does not reload
     * colours.
     */
    public void setColorType(int colorType) {
        if (!(colorType == COLOR_TYPE_WHITE || colorType == COLOR_TYPE_BLACK)) {
            return;
        }
        if (this.colorType != colorType) {
            this.colorType = colorType;
            updateTyleColor();
            initParams();
            invalidate();
        }
    }

    /**
     * 获取白点或黑点
     */
    public int getColorType() {
        return colorType;
    }

    public int getUnselectedColor() {
        return mUnselectedColor;
    }

    /**
     * Read when the fade animator is first built and on every worm setup; the scale animator does
     * not use it.
     */
    public void setAnimationDuration(int duration) {
        mAnimationDuration = duration;
    }

    public long getAnimationDuration() {
        return mAnimationDuration;
    }

    /**
     * Null is ignored; the static field changes the curve for every instance whose fade animator
     * has not been built yet.
     */
    public void setInterpolator(Interpolator interpolator) {
        if (interpolator != null) {
            mInterpolator_alpha = interpolator;
        }
    }

    /**
     * Accepted only strictly between 0 and the screen width; the value is static and so shared.
     */
    public void setFlingDistance(float flingDistance) {
        if (flingDistance > 0 && flingDistance < mScreenWidth) {
            FLING_DISTANCE = flingDistance;
        }
    }

    public float getFlingDistance() {
        return FLING_DISTANCE;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        super.setOnTouchListener(l);
    }

    /**
     * Out-of-range types are ignored, yet a redraw is still requested.
     */
    public void setAnimationType(int type) {
        if (type >= TYPE_MIN && type <= TYPE_MAX) {
            mAnimationType = type;
        }
        invalidate();
    }

    public int getAnimationType() {
        return mAnimationType;
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelection(int position) {
        setSelection(position, false);
    }

    /**
     * The position is clamped first; with mCount 0 any non-negative position becomes -1. Only the
     * indicator changes here; any bound pager is not moved.
     */
    public void setSelection(int position, boolean selectionAnim) {
        position = limitPosition(position);
        if (position != mSelectedPosition) {
            mSelectionAnim = selectionAnim;
            mLastSelectedPosition = mSelectedPosition;
            mSelectedPosition = position;
            mAnimForSwitch = true;
            renderAnim = false;
            startAnimation();
        }
    }

    /**
     * Called with pager-reported positions, which are not clamped. An unchanged position switches
     * to the renderAnim drawing path rather than animating.
     */
    private void setPositionForViewPager(int position) {
        if (mSelectedPosition != position) {
            mLastSelectedPosition = mSelectedPosition;
            mSelectedPosition = position;
            mAnimForSwitch = true;
            renderAnim = false;
            startAnimation();
        } else {
            renderAnim = true;
            mAnimForSwitch = false;
        }
    }

    /**
     * With mCount 5: 7 becomes 4 and -2 becomes 0.
     */
    private int limitPosition(int position) {
        if (position < 0) {
            position = 0;
        } else if (position > mCount - 1) {
            position = mCount - 1;
        }
        return position;
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener;

    /**
     * Created lazily once; every event is forwarded to pageChangeCallback, so ViewPager and
     * ViewPager2 share one handling path.
     */
    private ViewPager.OnPageChangeListener initPageChangeListener() {
        if (mOnPageChangeListener == null) {
            mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    pageChangeCallback.onPageScrolled(position, positionOffset);
                }

                @Override
                public void onPageSelected(int position) {
                    pageChangeCallback.onPageSelected(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    pageChangeCallback.setMoving(state != ViewPager.SCROLL_STATE_IDLE);
                }
            };
        }
        return mOnPageChangeListener;
    }

    /**
     * The single funnel for scroll, select and scroll-state events from both pager types and from
     * callers using manualGetChangeListener.
     */
    private final VPageIndicator.PageChangeCallback pageChangeCallback = new VPageIndicator.PageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset) {
            VPageIndicatorImp.this.onPageScrolled(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {
            VPageIndicatorImp.this.onPageSelect(position);
        }

        @Override
        public void setMoving(boolean state) {
            isMoving = state;
        }
    };

    /**
     * Lets a caller drive the indicator from its own paging source without binding a pager.
     */
    public VPageIndicator.PageChangeCallback manualGetChangeListener() {
        return pageChangeCallback;
    }

    private ViewPager.OnAdapterChangeListener mOnAdapterChangeListener;

    private ViewPager.OnAdapterChangeListener initAdapterChangeListener() {
        if (mOnAdapterChangeListener == null) {
            mOnAdapterChangeListener = new ViewPager.OnAdapterChangeListener() {
                @Override
                public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
                    // A new adapter can change the page count, so the count and position are read
                    // again from the ViewPager.
                    updateState(false);
                }
            };
        }
        return mOnAdapterChangeListener;
    }

    private ViewPager2.OnPageChangeCallback mOnPage2ChangeListener;

    private ViewPager2.OnPageChangeCallback initPage2ChangeCallback() {
        if (mOnPage2ChangeListener == null) {
            mOnPage2ChangeListener = new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    pageChangeCallback.onPageScrolled(position, positionOffset);
                }

                @Override
                public void onPageSelected(int position) {
                    pageChangeCallback.onPageSelected(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    pageChangeCallback.setMoving(state != ViewPager.SCROLL_STATE_IDLE);
                }
            };
        }
        return mOnPage2ChangeListener;
    }

    private void onPageScroll(int position, float positionOffset) {

    }

    /**
     * position is the left page of the scroll and positionOffset runs from 0 to 1. When the
     * selected page is not the left page, the offset is inverted so it always measures progress
     * away from the selected dot. For example, with mGapAlpha 77, selected 2, position 2 and
     * offset 0.4: offset is 30, the intent dot is 3, the selected dot's alpha is 153 - 30 = 123
     * and the intent dot's alpha is 76 + 30 = 106.
     */
    private void onPageScrolled(int position, float positionOffset) {
        if (mSelectedPosition != position) {
            positionOffset = 1.0f - positionOffset;
        }

        int offset = (int) (Math.abs(mGapAlpha) * positionOffset);
        // Scrolling from the selected page heads to the next page; otherwise the left page is the
        // target.
        mIntentPosition = (mSelectedPosition == position) ? position + 1 : position;
        if (mGapAlpha > 0) {
            // Both colours keep the selected colour's RGB and vary only alpha; setAlphaComponent
            // clamps the result to 0..255.
            mIntentFadeReverseAlphaColor = setAlphaComponent(mSelectedColor, Color.alpha(mSelectedColor) - offset);
            mIntentFadeAlphaColor = setAlphaComponent(mSelectedColor, Color.alpha(mUnselectedColor) + offset);
        } else {
            mIntentFadeReverseAlphaColor = setAlphaComponent(mSelectedColor, Color.alpha(mSelectedColor) + offset);
            mIntentFadeAlphaColor = setAlphaComponent(mSelectedColor, Color.alpha(mUnselectedColor) - offset);
        }

        invalidate();
    }

    /**
     * Position 0 is used when there is no pager or adapter, and mCount is then left unchanged.
     * Last and selected are set equal so no transition is drawn, and any running animation of the
     * current type is stopped.
     */
    private void updateState(boolean isViewPager2) {
        int pos = 0;
        if (isViewPager2) {
            if (mViewPager2 != null && mViewPager2.getAdapter() != null) {
                pos = mViewPager2.getCurrentItem();
                mCount = mViewPager2.getAdapter().getItemCount();
            }
        } else {
            if (mViewPager != null && mViewPager.getAdapter() != null) {
                pos = mViewPager.getCurrentItem();
                mCount = mViewPager.getAdapter().getCount();
            }
        }

        mSelectedPosition = pos;
        mLastSelectedPosition = pos;
        stopAnimation();
        VLogUtils.d(TAG, "updateState, selectedPos = " + pos + ", mCount = " + mCount);
        requestLayout();
    }

    /**
     * Events arriving before the view has a measured size are ignored, so the dots do not animate
     * before the first layout.
     */
    private void onPageSelect(int position) {
        if (isViewMeasured()) {
            selectedTime++;
            VLogUtils.d(TAG, "onPageSelect, position = " + position + " , selectedTime : " + selectedTime);
            setPositionForViewPager(position);
        }
    }

    /**
     * Either non-zero dimension counts as measured.
     */
    private boolean isViewMeasured() {
        if (getMeasuredHeight() != 0 || getMeasuredWidth() != 0) {
            return true;
        }
        return false;
    }

    /**
     * Along the main axis each dot takes 2 * radius + 2 * stroke, with spacing between dots. For
     * example, with 3 dots, radius 6, stroke 1 and spacing 12: 36 + 6 + 24 = 66 wide and 12 high,
     * plus padding. EXACTLY keeps the given size, AT_MOST takes the smaller size, and UNSPECIFIED
     * uses the content size. With no dots only the padding remains.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int lineLength = 2 * mRadius;
        int width = 0;
        int height = 0;
        if (mCount > 0) {
            if (mOrientation == ORIENTATION_HORIZONTAL) {
                width = mCount * lineLength + mCount * 2 * mStrokeWidth + (mCount - 1) * mIndicatorSpacing;
                height = lineLength;
            } else {
                width = lineLength;
                height = mCount * lineLength + mCount * 2 * mStrokeWidth + (mCount - 1) * mIndicatorSpacing;
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();

        if (widthMode != MeasureSpec.EXACTLY) {
            if (widthMode == MeasureSpec.AT_MOST) {
                widthSize = Math.min(width, widthSize);
            } else {
                widthSize = width;
            }
        }

        if (heightMode != MeasureSpec.EXACTLY) {
            if (heightMode == MeasureSpec.AT_MOST) {
                heightSize = Math.min(height, heightSize);
            } else {
                heightSize = height;
            }
        }
        setMeasuredDimension(Math.max(widthSize, 0), Math.max(heightSize, 0));
    }

    private void startAnimation() {
        // Under the global theme the bitmaps have no animation, so the view only redraws.
        if(isApplyGlobalTheme) {
            invalidate();
            return;
        }
        switch (mAnimationType) {
            case TYPE_NONE:
                startNoneAnimation();
                break;
            // The fade type only redraws here unless the selection is animated. Its colours
            // otherwise come from the scroll callbacks, not from mFadeValueAnimator.
            case TYPE_FADE:
                if (mSelectionAnim) {
                    startFadeAnimation();
                } else {
                    startNoneAnimation();
                }
                break;
            case TYPE_SCALE:
                // The scale animator's holders are built once when it is created, so each later
                // run reuses those start and end values.
                startScaleAnimation();
                break;
            case TYPE_WORM:
                startWormAnimation();
                break;

            default:
                break;
        }
    }

    /**
     * TYPE_NONE and TYPE_FADE end nothing here; scale and worm jump their animators to the end.
     */
    private void stopAnimation() {
        switch (mAnimationType) {
            case TYPE_NONE:
                stopNoneAnimation();
                break;
            case TYPE_FADE:
                stopNoneAnimation();
                break;
            case TYPE_SCALE:
                stopScaleAnimation();
                break;
            case TYPE_WORM:
                stopWormAnimation();
                break;

            default:
                break;
        }
    }

    private void stopNoneAnimation() {
    }

    private void startNoneAnimation() {
        invalidate();
    }

    /**
     * A running animation is jumped to its end before restarting with the holders
     * initFadeAnimation has just set.
     */
    private void startFadeAnimation() {
        initFadeAnimation();
        if (mFadeValueAnimator != null) {
            if (mFadeValueAnimator.isRunning()) {
                mFadeValueAnimator.end();
            }
            mFadeValueAnimator.start();
        }
    }

    private void startScaleAnimation() {
        initScaleAnimation();
        if (mScaleValueAnimator != null) {
            mScaleValueAnimator.start();
        }
    }

    private void startWormAnimation() {
        initWormAnimation();
        if (mWormAnimatorSet != null) {
            mWormAnimatorSet.start();
        }
    }

    private void stopFadeAnimation() {
        if (mFadeValueAnimator != null) {
            mFadeValueAnimator.end();
        }
    }

    private void stopScaleAnimation() {
        if (mScaleValueAnimator != null) {
            mScaleValueAnimator.end();
        }
    }

    private void stopWormAnimation() {
        if (mWormAnimatorSet != null) {
            mWormAnimatorSet.end();
        }
    }

    /**
     * With mAnimForSwitch set, the forward holder runs from the intent colour to the selected
     * colour and the reverse holder from the intent reverse colour to the unselected colour;
     * otherwise the end colours are swapped. ArgbEvaluator blends each channel separately.
     */
    PropertyValuesHolder createFadeHolder(boolean reverse) {
        String propertyName;
        int start;
        int end;
        if (reverse) {
            propertyName = mAnimForSwitch ? PROPERTY_NAME_FADE_REVERSE : PROPERTY_NAME_FADE_REVERSE;
            start = mAnimForSwitch ? mIntentFadeReverseAlphaColor : mIntentFadeReverseAlphaColor;
            end = mAnimForSwitch ? mUnselectedColor : mSelectedColor;
        } else {
            propertyName = mAnimForSwitch ? PROPERTY_NAME_FADE : PROPERTY_NAME_FADE;
            start = mAnimForSwitch ? mIntentFadeAlphaColor : mIntentFadeAlphaColor;
            end = mAnimForSwitch ? mSelectedColor : mUnselectedColor;
        }

        PropertyValuesHolder fadeHolder = PropertyValuesHolder.ofInt(propertyName, start, end);
        fadeHolder.setEvaluator(new ArgbEvaluator());
        return fadeHolder;
    }

    /**
     * The forward holder brings the newly selected dot from the unselected to the selected colour,
     * and the reverse holder takes the old dot the other way.
     */
    PropertyValuesHolder createFadeAlphaHolder(boolean reverse) {
        String propertyName;
        int start;
        int end;
        if (reverse) {
            propertyName = PROPERTY_NAME_FADE_REVERSE_ALPHA;
            start = mSelectedColor;
            end = mUnselectedColor;
        } else {
            propertyName = PROPERTY_NAME_FADE_ALPHA;
            start = mUnselectedColor;
            end = mSelectedColor;
        }

        PropertyValuesHolder fadeHolder = PropertyValuesHolder.ofInt(propertyName, start, end);
        fadeHolder.setEvaluator(new ArgbEvaluator());
        return fadeHolder;
    }

    /**
     * With radius 10 and factor 0.7, forward grows from 7 to 10 and reverse shrinks from 10 to 7;
     * the cast truncates.
     */
    protected PropertyValuesHolder createScaleHolder(boolean reverse) {
        int startValue;
        int endValue;
        String propertyName;

        if (reverse) {
            startValue = mRadius;
            endValue = (int) (mRadius * mScaleFactor);
            propertyName = PROPERTY_NAME_SCALE_REVERSE;
        } else {
            startValue = (int) (mRadius * mScaleFactor);
            endValue = mRadius;
            propertyName = PROPERTY_NAME_SCALE;
        }

        PropertyValuesHolder scaleHolder = PropertyValuesHolder.ofInt(propertyName, startValue, endValue);
        scaleHolder.setEvaluator(new IntEvaluator());
        return scaleHolder;
    }

    /**
     * Each worm half moves one edge. Toward larger coordinates, the forward animator stretches the
     * end edge and the reverse animator then pulls the start edge; toward smaller coordinates, the
     * roles swap.
     */
    ValueAnimator createWormAnimator(int start, int end, long duration, final boolean isReverse) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(duration);

        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int rectValue = (int) animation.getAnimatedValue();
                if (isWormRightSide) {
                    if (isReverse) {
                        mWormRectStart = rectValue;
                    } else {
                        mWormRectEnd = rectValue;
                    }
                } else {
                    if (isReverse) {
                        mWormRectEnd = rectValue;
                    } else {
                        mWormRectStart = rectValue;
                    }
                }

                invalidate();
                if (DEBUG)VLogUtils.d(TAG, "createWormAnimator, onAnimationUpdate, rectValue = " + rectValue + ", isWormRightSide = " + isWormRightSide
                        + ", isReverse = " + isReverse + ", mWormRectStart = " + mWormRectStart + ", mWormRectEnd = " + mWormRectEnd);
            }
        });
        return animator;
    }

    /**
     * The animator is built once, with the duration and interpolator current at that time, but its
     * holders are replaced on every call. Selection mode animates the alpha holders into the
     * intent colour fields; otherwise the plain fade holders go into mFadeColor and
     * mFadeReverseColor.
     */
    private void initFadeAnimation() {
        if (mFadeValueAnimator == null) {
            mFadeValueAnimator = new ValueAnimator();
            mFadeValueAnimator.setDuration(mAnimationDuration);
            mFadeValueAnimator.setInterpolator(mInterpolator_alpha);
            mFadeValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // If reading a property fails, for example for a name not among the current
                    // holders, the exception is swallowed and that frame is skipped.
                    try {
                        if (mSelectionAnim) {
                            mIntentFadeAlphaColor = (int) animation.getAnimatedValue(PROPERTY_NAME_FADE_ALPHA);
                            mIntentFadeReverseAlphaColor = (int) animation.getAnimatedValue(PROPERTY_NAME_FADE_REVERSE_ALPHA);
                        } else {
                            mFadeColor = (int) animation.getAnimatedValue(PROPERTY_NAME_FADE);
                            mFadeReverseColor = (int) animation.getAnimatedValue(PROPERTY_NAME_FADE_REVERSE);
                        }
                        invalidate();
                    } catch (Throwable e) {
                    }
                    if (DEBUG) {
                        VLogUtils.d(TAG, "mFadeValueAnimator, onAnimationUpdate, mFadeColor = " + Integer.toHexString(mFadeColor) + ", mFadeReverseColor = " + Integer.toHexString(mFadeReverseColor)
                                + " mIntentFadeAlphaColor:"+ Integer.toHexString(mIntentFadeAlphaColor)+ " mIntentFadeReverseAlphaColor:"+Integer.toHexString(mIntentFadeReverseAlphaColor) + " mSelectionAnim:" +mSelectionAnim);
                    }
                }
            });

            // Clearing mSelectionAnim at the end sends onDraw back to drawTypeFade and makes later
            // selections without animation skip the animator.
            mFadeValueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (mSelectionAnim) {
                        mSelectionAnim = false;
                    }
                }
            });
        }
        if (mSelectionAnim) {
            PropertyValuesHolder fadeHolder = createFadeAlphaHolder(false);
            PropertyValuesHolder fadeReverseHolder = createFadeAlphaHolder(true);
            mFadeValueAnimator.setValues(fadeHolder, fadeReverseHolder);
        } else {
            PropertyValuesHolder fadeHolder = createFadeHolder(false);
            PropertyValuesHolder fadeReverseHolder = createFadeHolder(true);
            mFadeValueAnimator.setValues(fadeHolder, fadeReverseHolder);
        }
    }

    /**
     * Uses the fixed default duration, and builds the holders only on first creation from the
     * colours and radii current then.
     */
    private void initScaleAnimation() {
        if (mScaleValueAnimator == null) {
            mScaleValueAnimator = new ValueAnimator();
            mScaleValueAnimator.setDuration(DEFAULT_ANIMATION_TIME);
            mScaleValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

            PropertyValuesHolder fadeHolder = createFadeHolder(false);
            PropertyValuesHolder fadeReverseHolder = createFadeHolder(true);
            PropertyValuesHolder scaleHolder = createScaleHolder(false);
            PropertyValuesHolder scaleReverseHolder = createScaleHolder(true);
            mScaleValueAnimator.setValues(fadeHolder, fadeReverseHolder, scaleHolder, scaleReverseHolder);
            mScaleValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mFadeColor = (int) animation.getAnimatedValue(PROPERTY_NAME_FADE);
                    mFadeReverseColor = (int) animation.getAnimatedValue(PROPERTY_NAME_FADE_REVERSE);
                    mScaleRadius = (int) animation.getAnimatedValue(PROPERTY_NAME_SCALE);
                    mScaleReverseRadius = (int) animation.getAnimatedValue(PROPERTY_NAME_SCALE_REVERSE);
                    invalidate();
                    if (DEBUG)VLogUtils.d(TAG, "mScaleValueAnimator, onAnimationUpdate, mFadeColor = " + Integer.toHexString(mFadeColor)
                            + ", mFadeReverseColor = " + Integer.toHexString(mFadeReverseColor) + ", mScaleRadius = " + mScaleRadius
                            + ", mScaleReverseRadius = " + mScaleReverseRadius);
                }
            });
        }
    }

    /**
     * Each half runs for half of mAnimationDuration. For example, with radius 6, from 10 and to
     * 34: the rectangle starts at [4, 16], the end edge moves 16 to 40, then the start edge moves
     * 4 to 28, ending at [28, 40] around 34. A new AnimatorSet is created on every call.
     */
    private void initWormAnimation() {
        int radius = mRadius;
        long duration = mAnimationDuration / 2;

        int fromX = getPos(mLastSelectedPosition);
        int toX = getPos(mSelectedPosition);

        isWormRightSide = (toX > fromX);
        mWormRectStart = fromX - radius;
        mWormRectEnd = fromX + radius;

        ValueAnimator animator;
        ValueAnimator reverseAnimator;

        int animator1Start = 0;
        int animator1End = 0;
        int animator2Start = 0;
        int animator2End = 0;

        if (isWormRightSide) {
            animator1Start = fromX + radius;
            animator1End = toX + radius;
            animator2Start = mWormRectStart;
            animator2End = toX - radius;
        } else {
            animator1Start = fromX - radius;
            animator1End = toX - radius;
            animator2Start = mWormRectEnd;
            animator2End = toX + radius;
        }

        animator = createWormAnimator(animator1Start, animator1End, duration, false);
        reverseAnimator = createWormAnimator(animator2Start, animator2End, duration, true);
        mWormAnimatorSet = new AnimatorSet();
        mWormAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        if (mWormAnimatorSet != null && animator != null && reverseAnimator != null) {
            mWormAnimatorSet.playSequentially(animator, reverseAnimator);
        }
    }

    /**
     * Dots are drawn in order, each through exactly one helper chosen by the moving state,
     * renderAnim, the dot's role and the animation type.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (DEBUG) {
            VLogUtils.d(TAG, "onDraw, mCount = " + mCount + " mSelectedColor: " + Integer.toHexString(mSelectedColor) + " mUnselectedColor: " + Integer.toHexString(mUnselectedColor)
                    + " mSelectedPosition: " + mSelectedPosition + " mLastSelectedPosition: " + mLastSelectedPosition
                    + " mIntentPosition: " + mIntentPosition + " isMoving: " + isMoving + " renderAnim: " + renderAnim
                    + " mFadeColor: " + Integer.toHexString(mFadeColor) + " mFadeReverseColor: " + Integer.toHexString(mFadeReverseColor));
        }
        setCanvasNightMode(canvas);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(mStrokeWidth);
        // The long-press background is painted only for the fade type, under the dots and over the
        // whole view.
        if (mIsLongPressed && mAnimationType == TYPE_FADE) {
            mPaint.setColor(mCurrentLongClickBgColor);
            canvas.drawRoundRect(0, 0, getWidth(), getHeight(), mIndicatorLongClickCorner, mIndicatorLongClickCorner, mPaint);
        }
        // Under the global theme every dot is a bitmap and no animation path is used.
        if (isApplyGlobalTheme) {
            for (int i = 0; i < mCount; i++) {
                drawTypeDrawable(canvas, i);
            }
            return;
        }
        for (int i = 0; i < mCount; i++) {
            // When the pager is idle, the drawing path depends on renderAnim and on whether the
            // dot is the selected, last or intent one.
            if (!isMoving) {
                // Plain dots are those that are neither selected nor last; when renderAnim is set
                // every dot takes this branch.
                if (i != mSelectedPosition && i != mLastSelectedPosition || renderAnim) {
                    // A dot is drawn plain unless renderAnim is set and it is the selected or
                    // intent dot.
                    if (i != mSelectedPosition && i != mIntentPosition || !renderAnim) {
                        drawTypeNone(canvas, i);
                        continue;
                    }
                    switch (mAnimationType) {
                        case TYPE_FADE:
                            drawTypeFadeRenderAnim(canvas, i);
                            break;
                        default:
                            drawTypeNone(canvas, i);
                            break;
                    }
                } else {
                    // The selected and last dots draw in the current animation type's style while
                    // renderAnim is false.
                    switch (mAnimationType) {
                        case TYPE_NONE:
                            drawTypeNone(canvas, i);
                            break;
                        case TYPE_FADE:
                            if (mSelectionAnim) {
                                drawTypeFadeAnim(canvas, i);
                            } else {
                                drawTypeFade(canvas, i);
                            }
                            break;
                        case TYPE_SCALE:
                            drawTypeScale(canvas, i);
                            break;
                        case TYPE_WORM:
                            drawTypeWorm(canvas, i);
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // While the pager scrolls, only the selected and intent dots get scroll-driven
                // colours, and only for the fade type.
                if (i == mSelectedPosition || i == mIntentPosition) {
                    switch (mAnimationType) {
                        case TYPE_FADE:
                            drawTypeFadeMoving(canvas, i);
                            break;
                        default:
                            drawTypeNone(canvas, i);
                            break;
                    }
                } else {
                    drawTypeNone(canvas, i);
                }
            }
        }
    }

    /**
     * Main-axis coordinate, used by the worm setup.
     */
    private int getPos(int position) {
        if (mOrientation == ORIENTATION_HORIZONTAL) {
            return getXPos(position);
        } else {
            return getYPos(position);
        }
    }

    /**
     * For horizontal layout the dot's index decides X; for vertical layout X is the fixed
     * cross-axis centre. getYPos mirrors this.
     */
    private int getXPos(int position) {
        int xPos = mOrientation == ORIENTATION_HORIZONTAL ? getHorizontalPos(position) : getVerticalPos();
        return xPos + getPaddingLeft();
    }

    private int getYPos(int position) {
        int yPos = mOrientation == ORIENTATION_HORIZONTAL ? getVerticalPos() : getHorizontalPos(position);
        return yPos + getPaddingTop();
    }

    /**
     * Mirrored RTL turns index p into mCount - 1 - p; for example index 1 of 5 becomes 3. The loop
     * adds half a dot for the target dot and a full pitch for each dot before it. With radius 6,
     * stroke 1 (which halves to 0) and spacing 12, index 0 is at 6 and index 2 at 54.
     */
    private int getHorizontalPos(int position) {
        if (isFollowRtl()) {
            if(position <= mCount - 1){
                position = mCount - 1 - position;
            }
        }
        int result = 0;
        for (int i = 0; i < mCount; i++) {
            result += mRadius + mStrokeWidth / 2;
            if (position == i) {
                break;
            }
            result += mRadius + mIndicatorSpacing + mStrokeWidth / 2;
        }
        return result;
    }

    /**
     * The cross-axis centre lies one radius in from the padding edge.
     */
    private int getVerticalPos() {
        return mRadius;
    }

    /**
     * Each bitmap is scaled into the dot's 2r square; no paint is passed.
     */
    private void drawTypeDrawable(Canvas canvas, int position) {
        if (defaultSelectedBitmap == null || defaultUnselectedBitmap == null) {
            return;
        }
        int x = getXPos(position);
        int y = getYPos(position);
        Rect rect = new Rect(x - mRadius, y - mRadius, x + mRadius, y + mRadius);
        if (position == mSelectedPosition) {
            canvas.drawBitmap(defaultSelectedBitmap, null, rect, null);
        } else {
            canvas.drawBitmap(defaultUnselectedBitmap, null, rect, null);
        }
    }

    /**
     * Under the scale type, dots other than the selected and last are drawn at the scaled radius.
     * The colour depends only on whether the dot is selected.
     */
    private void drawTypeNone(Canvas canvas, int position) {
        int radius = mRadius;
        if(mAnimationType == TYPE_SCALE){
            if(position != mSelectedPosition && position != mLastSelectedPosition){
                radius = (int) (mRadius * mScaleFactor);
            }
        }
        int color = position == mSelectedPosition ? mSelectedColor : mUnselectedColor;
        mPaint.setColor(color);

        int x = getXPos(position);
        int y = getYPos(position);
        canvas.drawCircle(x, y, radius, mPaint);

        if (DEBUG)
            VLogUtils.d(TAG, "drawTypeNone, pos = " + position + ", x = " + x + ", y = " + y + ", radius = " + radius + ", color = " + Integer.toHexString(mPaint.getColor())
                    + ", mStrokeWidth = " + mStrokeWidth + ", mSelectedPosition = " + mSelectedPosition);
    }

    /**
     * Called for the selected and last dots; their colours come from the fade fields that the
     * animator or updateColorParms set.
     */
    private void drawTypeFade(Canvas canvas, int position) {
        int color = mSelectedColor;
        if (position == mSelectedPosition) {
            color = mFadeColor;
        } else if (position == mLastSelectedPosition) {
            color = mFadeReverseColor;
        }
        drawTypeFadeFinish(canvas, position, color);
    }

    /**
     * The selected dot keeps the selected colour and a distinct intent dot shows the unselected
     * colour.
     */
    private void drawTypeFadeRenderAnim(Canvas canvas, int position) {
        int color = mSelectedColor;
        if (position != mSelectedPosition && (position == mIntentPosition)) {
            color = mUnselectedColor;
        }
        drawTypeFadeFinish(canvas, position, color);
    }

    /**
     * During a long press both dots use the selected colour; otherwise the selected dot fades out
     * and the intent dot fades in with the scroll.
     */
    private void drawTypeFadeMoving(Canvas canvas, int position) {
        int color = mSelectedColor;
        if (!mIsLongPressed) {
            if (position == mSelectedPosition) {
                color = mIntentFadeReverseAlphaColor;
            } else if (position == mIntentPosition) {
                color = mIntentFadeAlphaColor;
            }
        }
        drawTypeFadeFinish(canvas, position, color);
    }

    /**
     * During a selection animation the new dot takes the fading-in colour and the old dot the
     * fading-out colour, unless a long press is active.
     */
    private void drawTypeFadeAnim(Canvas canvas, int position) {
        int color = mSelectedColor;
        if (!mIsLongPressed) {
            if (position == mSelectedPosition) {
                color = mIntentFadeAlphaColor;
            } else if (position == mLastSelectedPosition) {
                color = mIntentFadeReverseAlphaColor;
            }
        }
        drawTypeFadeFinish(canvas, position, color);
    }

    /**
     * Fade drawing always uses the full radius; only the colour varies.
     */
    private void drawTypeFadeFinish(Canvas canvas, int position, int color) {
        mPaint.setColor(color);
        int x = getXPos(position);
        int y = getYPos(position);
        canvas.drawCircle(x, y, mRadius, mPaint);
        if (DEBUG)
            VLogUtils.d(TAG, "drawTypeFadeFinish, pos = " + position + ", x = " + x + ", y = " + y + ", mRadius = " + mRadius + ", color = " + Integer.toHexString(mPaint.getColor())
                    + ", mSelectedPosition = " + mSelectedPosition + ", mLastSelectedPosition = " + mLastSelectedPosition + new RuntimeException(" test : ").getStackTrace().toString());
    }

    /**
     * The selected dot grows with mScaleRadius and the last dot shrinks with mScaleReverseRadius,
     * each with its animated colour.
     */
    private void drawTypeScale(Canvas canvas, int position) {
        int radius = mRadius;
        int color = mSelectedColor;
        if (position == mSelectedPosition) {
            radius = mScaleRadius;
            color = mFadeColor;
        } else if (position == mLastSelectedPosition) {
            radius = mScaleReverseRadius;
            color = mFadeReverseColor;
        }

        mPaint.setColor(color);
        int x = getXPos(position);
        int y = getYPos(position);
        canvas.drawCircle(x, y, radius, mPaint);
        if (DEBUG)
            VLogUtils.d(TAG, "drawTypeScale, pos = " + position + ", x = " + x + ", y = " + y + ", radius = " + radius + ", color = " + Integer.toHexString(mPaint.getColor()) + ", mSelectedPosition = "
                    + mSelectedPosition + ", mLastSelectedPosition = " + mLastSelectedPosition);
    }

    /**
     * Called for the selected and last dots. Each gets an unselected circle, then the
     * selected-colour worm rectangle is drawn on top; corner radii equal to mRadius round its
     * ends.
     */
    private void drawTypeWorm(Canvas canvas, int position) {
        int xPos = getXPos(position);
        int yPos = getYPos(position);
        if (mOrientation == ORIENTATION_HORIZONTAL) {
            mWormRect.left = mWormRectStart;
            mWormRect.right = mWormRectEnd;

            mWormRect.top = yPos - mRadius;
            mWormRect.bottom = yPos + mRadius;
        } else {
            mWormRect.left = xPos - mRadius;
            mWormRect.right = xPos + mRadius;

            mWormRect.top = mWormRectStart;
            mWormRect.bottom = mWormRectEnd;
        }

        mPaint.setColor(mUnselectedColor);
        canvas.drawCircle(xPos, yPos, mRadius, mPaint);

        mPaint.setColor(mSelectedColor);
        canvas.drawRoundRect(mWormRect, mRadius, mRadius, mPaint);
        if (DEBUG)
            VLogUtils.d(TAG, "drawTypeWorm, pos = " + position + ", xPos = " + xPos + ", yPos = " + yPos + ", mRadius = " + mRadius
                    + ", mWormRect = " + mWormRect);
    }

    /**
     * Alpha multipliers for the dynamic colours: with a fully opaque source, 255 * 0.6 = 153 for
     * selected, 76 for unselected in day mode and 114 at 0.45 at night.
     */
    private static final float SELECTED_ALPHA_PERCENT = 0.6f;
    private static final float UNSELECTED_ALPHA_PERCENT = 0.3f;
    private static final float UNSELECTED_ALPHA_PERCENT_BLACK = 0.45f;
    /**
     * These names must match between the holders and getAnimatedValue calls, or the lookup fails.
     */
    private static final String PROPERTY_NAME_FADE = "FADE";
    private static final String PROPERTY_NAME_FADE_REVERSE = "FADE_REVERSE";
    private static final String PROPERTY_NAME_FADE_ALPHA = "FADE_ALPHA";
    private static final String PROPERTY_NAME_FADE_REVERSE_ALPHA = "FADE_REVERSE_ALPHA";
    private static final String PROPERTY_NAME_SCALE = "SCALE";
    private static final String PROPERTY_NAME_SCALE_REVERSE = "SCALE_REVERSE";
    /**
     * TYPE_MIN and TYPE_MAX bound the values setAnimationType accepts.
     */
    private static final int TYPE_MIN = 0;
    private static final int TYPE_NONE = 0;
    private static final int TYPE_FADE = 1;
    private static final int TYPE_SCALE = 2;
    private static final int TYPE_WORM = 3;
    private static final int TYPE_MAX = 3;

    /**
     * 设置是否支持夜间模式颜色，不支持时绘制时关闭颜色反转
     */
    public void supportVivoNightMode(boolean supportDarkModeColor) {
        // The field is set before the reflective call, so it takes effect even if View has no
        // setNightMode(int) and the exception is only logged.
        disableColorInverse = supportDarkModeColor ? false : true;
        try {
            Class mViewClass = Class.forName("android.view.View");
            Method m = mViewClass.getMethod("setNightMode", int.class);

            m.invoke(this, supportDarkModeColor ? 1 : 0);

            invalidate();
        } catch (Exception e) {
            VLogUtils.e(TAG, "VPageIndicator supportVivoNightMode Exception: " + "msg = " + e.getMessage());
        }
    }


    /**
     * The animator is built once, but its range is reset on every call to run from alpha 0 up to
     * the current background colour's alpha.
     */
    private void initBackgroundAnimation() {
        if (mLongClickBgAlphaAnim == null) {
            mLongClickBgAlphaAnim = new ValueAnimator();
            mLongClickBgAlphaAnim.setDuration(LONG_CLICK_BG_ALPHA_ANIMATION_TIME);
            mLongClickBgAlphaAnim.setInterpolator(LONG_CLICK_BG_ALPHA_INTERPOLATOR);
            mLongClickBgAlphaAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    mCurrentLongClickBgColor = setAlphaComponent(mIndicatorLongClickBgColor, (int) animation.getAnimatedValue());
                    invalidate();
                }
            });
        }

        mLongClickBgAlphaAnim.setIntValues(0x00, Color.alpha(mIndicatorLongClickBgColor));
    }

    /**
     * Starts from the alpha reached so far, so the exit fade never jumps up first.
     */
    private void initBackgroundExitAnimation() {
        if (mLongClickBgAlphaAnimExit == null) {
            mLongClickBgAlphaAnimExit = new ValueAnimator();
            mLongClickBgAlphaAnimExit.setDuration(LONG_CLICK_BG_ALPHA_ANIMATION_TIME);
            mLongClickBgAlphaAnimExit.setInterpolator(LONG_CLICK_BG_ALPHA_INTERPOLATOR);
            mLongClickBgAlphaAnimExit.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    mCurrentLongClickBgColor = setAlphaComponent(mIndicatorLongClickBgColor, (int) animation.getAnimatedValue());
                    invalidate();
                }
            });
        }
        mLongClickBgAlphaAnimExit.setIntValues(Color.alpha(mCurrentLongClickBgColor), 0);
    }

    /**
     * Posted after release; the flag check makes a late run after a cleared state do nothing.
     */
    private class CheckLongClickExit implements Runnable {

        @Override
        public void run() {
            VLogUtils.i(TAG, "CheckLongClickExit : " + mIsLongPressed);
            if (mIsLongPressed) {
                mIsLongPressed = false;
                invalidate();
            }
        }
    }

    private VPageIndicator.PageLongPressSelectListener longPressSelectListener = null;

    /**
     * One instance is reused: each DOWN stores its event and reposts it.
     */
    private class CheckLongPressed implements Runnable {
        MotionEvent mMotionEvent;
        private boolean enableLongPress;

        {
            // Runs during construction, after the View constructor, so getContext() is available.
            // Long press is on by default for an overseas build at ROM version 5.0 or above,
            // otherwise at 14.0 or above.
            boolean isOs = VReflectionUtils.isOverSeas();
            float h = VRomVersionUtils.getMergedRomVersion(getContext());
            enableLongPress = isOs ? h >= 5.0f : h >= 14.0f;
        }

        private boolean isEnableLongPress() {
            return enableLongPress;
        }

        /**
         * 设置是否启用长按
         *
         * @param enableLongPress 是否启用长按
         */
        private void setEnableLongPress(boolean enableLongPress) {
            this.enableLongPress = enableLongPress;
            initTalkback();

        }

        /**
         * Mirrors the flag onto long-clickable, which affects the View's own long-click handling
         * and accessibility.
         */
        private void initTalkback() {
            if (isEnableLongPress()) {
                setLongClickable(true);
            } else {
                setLongClickable(false);
            }
        }

        public void setEvent(MotionEvent event) {
            this.mMotionEvent = event;
        }


        @Override
        public void run() {
            // Acts only if the stored DOWN point lies inside the tested rectangle. A pending exit
            // fade and exit runnable are cancelled so a fresh press keeps the long-press state.
            // The start position is recorded for drag offsets, the background fades in and the
            // vibration state is computed before vibrating.
            if (touchInView(mMotionEvent)) {
                if (mLongClickBgAlphaAnimExit != null) {
                    mLongClickBgAlphaAnimExit.cancel();
                }
                removeCallbacks(mCheckLongClickExit);
                mIsLongPressed = true;
                mLongClickStartMovePosition = mSelectedPosition;
                initBackgroundAnimation();
                if (mLongClickBgAlphaAnim != null) {
                    if (mLongClickBgAlphaAnim.isRunning()) {
                        mLongClickBgAlphaAnim.cancel();
                    }
                    mLongClickBgAlphaAnim.start();
                }
                updateVibrateState();
                vibrate();
            }
        }
    }

    /**
     * Vibration needs a vibrator service, the system property equal to "1" (default "0") and the
     * haptic-feedback setting not 0 (an absent setting counts as 1).
     */
    private void updateVibrateState() {
        String value = VSystemPropertiesUtils.get("persist.vivo.support.lra", "0");
        boolean userSupportLra = "1".equals(value);

        if (mVibrator == null || !userSupportLra) {
            isVibrate = false;
            return;
        }

        int enabled = Settings.System.getInt(getContext().getContentResolver(), "haptic_feedback_enabled", 1);
        if (enabled == 0) {
            isVibrate = false;
            return;
        }

        isVibrate = true;
    }

    /**
     * The method is looked up reflectively on the vibrator's runtime class; if it does not exist,
     * the exception is logged and nothing vibrates.
     */
    private void vibrate() {
        if (!isVibrate) {
            return;
        }

        Class<? extends Vibrator> vibrateCls = mVibrator.getClass();
        try {
            Method vibratorPro = vibrateCls.getDeclaredMethod("vibratorPro", int.class, long.class, int.class);
            if (vibratorPro != null) {
                vibratorPro.invoke(mVibrator, 108, -1, -1);
            }
        } catch (Exception e) {
            VLogUtils.e(e.getMessage());
        }
    }

    private boolean isFollowRtl() {
        return isRtl && followRtl;
    }

    /**
     * @return 是否更新了颜色
     */
    public boolean updateTyleColor() {
        if (colorType == COLOR_TYPE_BLACK) {
            DEFAULT_SELECTED_COLOR = getResources().getColor(R.color.torviria_indicatorSelectedColor_black_rom13_0);
            DEFAULT_UNSELECTED_COLOR = getResources().getColor(R.color.torviria_indicatorUnselectedColor_black_rom13_0);
            if (isApplyGlobalTheme) {
                if (mThemeSelectedIcon != -1 && mThemeUnselectedIcon != -1) {
                    defaultSelectedBitmap = drawableToBitmap(getResources().getDrawable(mThemeSelectedIcon));
                    defaultUnselectedBitmap = drawableToBitmap(getResources().getDrawable(mThemeUnselectedIcon));
                } else {
                    defaultSelectedBitmap = drawableToBitmap(getResources().getDrawable(R.drawable.torviria_vpageindicator_black_indicator_selected));
                    defaultUnselectedBitmap = drawableToBitmap(getResources().getDrawable(R.drawable.torviria_vpageindicator_black_indicator_unselected));
                }
            }
            mIndicatorLongClickBgColor = getResources().getColor(R.color.torviria_vpageindicator_BackgroundColor_rom14_0);
        } else if (colorType == COLOR_TYPE_WHITE) {
            DEFAULT_SELECTED_COLOR = getResources().getColor(R.color.torviria_indicatorSelectedColor_white_rom13_0);
            DEFAULT_UNSELECTED_COLOR = getResources().getColor(R.color.torviria_indicatorUnselectedColor_white_rom13_0);
            if (isApplyGlobalTheme) {
                if (mThemeSelectedIcon != -1 && mThemeUnselectedIcon != -1) {
                    defaultSelectedBitmap = drawableToBitmap(getResources().getDrawable(mThemeSelectedIcon));
                    defaultUnselectedBitmap = drawableToBitmap(getResources().getDrawable(mThemeUnselectedIcon));
                } else {
                    defaultSelectedBitmap = drawableToBitmap(getResources().getDrawable(R.drawable.torviria_vpageindicator_white_indicator_selected));
                    defaultUnselectedBitmap = drawableToBitmap(getResources().getDrawable(R.drawable.torviria_vpageindicator_white_indicator_unselected));
                }
            }
            mIndicatorLongClickBgColor = getResources().getColor(R.color.torviria_vpageindicator_BackgroundColor_rom14_0);
        }
        if (mCustomSelectedColor != -1 && mCustomUnselectedColor != -1) {
            DEFAULT_SELECTED_COLOR = getResources().getColor(mCustomSelectedColor);
            DEFAULT_UNSELECTED_COLOR = getResources().getColor(mCustomUnselectedColor);
        }
        if (mCustomLongClickBgColor != -1) {
            mIndicatorLongClickBgColor = getResources().getColor(mCustomLongClickBgColor);
        }
        // The callback may replace the defaults; setViewDefaultColor leaves them as resolved
        // above.
        if (VReflectionUtils.isOverSeas() && followSystemColor) {
            VThemeIconUtils.setSystemColorOS4(getContext(), true, new VThemeIconUtils.ISystemColorRom14() {
                @Override
                public void setMyDynamicColor() {
                    int color = VThemeIconUtils.getMyDynamicColorByType(getContext(), VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10);
                    // Keeps the colour's RGB and scales only its alpha. A fully opaque colour
                    // gives alpha 153 for selected, 76 for unselected and 12 for the background.
                    DEFAULT_SELECTED_COLOR = (int) ((Color.alpha(color) * SELECTED_ALPHA_PERCENT)) << 24 | (0x00ffffff & color);
                    DEFAULT_UNSELECTED_COLOR = (int) ((Color.alpha(color) * UNSELECTED_ALPHA_PERCENT)) << 24 | (0x00ffffff & color);
                    mIndicatorLongClickBgColor = (int) ((Color.alpha(color) * 0.05f)) << 24 | (0x00ffffff & color);
                }

                @Override
                public void setMyDynamicColorNightMode() {
                    int color = VThemeIconUtils.getMyDynamicColorByType(getContext(), VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90);
                    DEFAULT_SELECTED_COLOR = color;
                    DEFAULT_UNSELECTED_COLOR = (int) ((Color.alpha(color) * UNSELECTED_ALPHA_PERCENT_BLACK)) << 24 | (0x00ffffff & color);
                    mIndicatorLongClickBgColor = (int) ((Color.alpha(color) * 0.2f)) << 24 | (0x00ffffff & color);
                }

                @Override
                public void setViewDefaultColor() {

                }
            });
        }
        // A custom background id forces the copy, so callers see true even when the dot colours
        // are unchanged.
        if ((mSelectedColor == DEFAULT_SELECTED_COLOR //
                && mUnselectedColor == DEFAULT_UNSELECTED_COLOR //
                && mFadeColor == DEFAULT_SELECTED_COLOR //
                && mFadeReverseColor == DEFAULT_UNSELECTED_COLOR //
                && mIntentFadeAlphaColor == DEFAULT_SELECTED_COLOR //
                && mIntentFadeReverseAlphaColor == DEFAULT_UNSELECTED_COLOR) && mCustomLongClickBgColor == -1) {
            return false;
        }
        mSelectedColor = DEFAULT_SELECTED_COLOR;
        mUnselectedColor = DEFAULT_UNSELECTED_COLOR;
        mFadeColor = DEFAULT_SELECTED_COLOR;
        mFadeReverseColor = DEFAULT_UNSELECTED_COLOR;
        mIntentFadeAlphaColor = DEFAULT_SELECTED_COLOR;
        mIntentFadeReverseAlphaColor = DEFAULT_UNSELECTED_COLOR;
        return true;
    }

    /**
     * 将drawable转bitmap
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        setCanvasNightMode(canvas);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Only turns inversion off; when night-mode colour is supported the canvas is left as it is.
     */
    private void setCanvasNightMode(Canvas canvas) {
        if (disableColorInverse) {
            VReflectionUtils.setCanvasNightMode(canvas, 0);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The work is posted to a later turn of the message loop. Colours are re-resolved, for
        // example for a night-mode switch, and RTL is re-read, each redrawing only if something
        // changed.
        post(new Runnable() {
            @Override
            public void run() {
                if (updateTyleColor()) {
                    VLogUtils.d("onConfigurationChanged : " + Integer.toHexString(DEFAULT_SELECTED_COLOR) + " , " + Integer.toHexString(DEFAULT_UNSELECTED_COLOR));
                    invalidate();
                }
                boolean newIsRtl = VDisplayUtils.isRtl();
                if (isRtl != newIsRtl) {
                    VLogUtils.d("onConfigurationChanged isRtl : " + isRtl + " to " + newIsRtl);
                    isRtl = newIsRtl;
                    invalidate();
                }
            }

        });
    }

    /**
     * ColorUtils.setAlphaComponent rejects values outside 0..255, so inputs are clamped first: -20
     * becomes 0 and 300 becomes 255.
     */
    private int setAlphaComponent(int color, int alpha) {
        if (alpha < 0) {
            VLogUtils.d("setAlphaComponent alpha < 0 , : " + alpha);
            alpha = 0;
        }
        if (alpha > 255) {
            VLogUtils.d("setAlphaComponent alpha > 255 , : " + alpha);
            alpha = 255;
        }
        return ColorUtils.setAlphaComponent(color, alpha);
    }
    /**
     * These hot paddings are never applied as padding here.
     */
    public int getIndicatorHotPaddingStartEnd() {
        return indicatorHotPaddingStartEnd;
    }

    public int getIndicatorHotPaddingTopBottom() {
        return indicatorHotPaddingTopBottom;
    }

    /**
     * A change re-resolves colours at once; an unchanged flag does nothing.
     */
    public void setFollowSystemColor(boolean followSystemColor) {
        if (this.followSystemColor != followSystemColor) {
            VLogUtils.d("setFollowSystemColor followSystemColor: " + this.followSystemColor + " , to : " + followSystemColor);
            this.followSystemColor = followSystemColor;
            updateTyleColor();
            invalidate();
        }
    }

    /**
     * Presents the indicator as a SeekBar with a 1-based "position of count" description. The role
     * text depends on whether long press is enabled, and scroll backward and forward actions are
     * added with a shared label.
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        CharSequence contentDescription = VResUtils.getString(getContext(), R.string.torviria_page_indicator_accessibility_click, getSelectedPosition() + 1, getCount());
        info.setContentDescription(contentDescription);
        String accessibilityLabelCusty = getResources().getString(R.string.torviria_page_indicator_accessibility_label);
        String accessibilityNameComm = getResources().getString(R.string.torviria_page_indicator_accessibility_name);
        String roleDescription = isEnableLongPress() ? getResources().getString(R.string.torviria_page_indicator_accessibility_name_long) : accessibilityNameComm;
        info.getExtras().putCharSequence("AccessibilityNodeInfo.roleDescription", roleDescription);
        info.setClassName(SeekBar.class.getName());
        info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD, accessibilityLabelCusty));
        info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, accessibilityLabelCusty));
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        // Backward steps to the next index and forward to the previous one; at either end nothing
        // moves, but the action is still reported as handled.
        if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {//向右、向下
            if (mSelectedPosition < mCount - 1) {
                int position = mSelectedPosition + 1;
                VLogUtils.d(TAG, "ACTION_SCROLL_BACKWARD");
                accessibilityAction(position);
                doFingerMove(position);
            }
            return true;
        }
        if (action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD) {//向左、向上
            if (mSelectedPosition > 0) {
                int position = mSelectedPosition - 1;
                VLogUtils.d(TAG, "ACTION_SCROLL_FORWARD");
                accessibilityAction(position);
                doFingerMove(position);
            }
            return true;
        }
        return super.performAccessibilityAction(action, arguments);
    }

    /**
     * Announces only while at most one page-selected event has been counted. Current speech is
     * interrupted first, and any exception is logged instead of thrown.
     */
    private void accessibilityAction(int position) {
        if(selectedTime > 1){
            return;
        }
        try {
            AccessibilityManager am = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
            am.interrupt();
            CharSequence contentDescription = VResUtils.getString(getContext(), R.string.torviria_page_indicator_accessibility_click, position + 1, getCount());
            announceForAccessibility(contentDescription);
        } catch (Exception e) {
            VLogUtils.e(TAG, "accessibilityAction exception = " + e.getMessage());
        }
    }

    /**
     * Replaces the symmetric padding; measurement and dot positions use it on the next layout and
     * draw.
     */
    public void setIndicatorPadding(int startEnd, int topBottom) {
        indicatorPaddingStartEnd = startEnd;
        indicatorPaddingTopBottom = topBottom;
        setPadding(indicatorPaddingStartEnd, indicatorPaddingTopBottom, indicatorPaddingStartEnd, indicatorPaddingTopBottom);
    }
}
