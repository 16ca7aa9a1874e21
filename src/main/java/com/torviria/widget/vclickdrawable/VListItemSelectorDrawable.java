/*
 * Builds the background of a list or card item as two stacked layers, a background at index 0 and
 * a highlight at index 1, and paints a fading selector fill over them while the host view is
 * pressed, hovered, selected or activated. onStateChange decides whether the selector is active.
 * setSelectorActive then either starts an enter animation on the current VSelectorOpacity or moves
 * it into a bounded array of exiting selectors, which draw prunes and paints on every frame with
 * the paint from getSelectorPaint. updateIndicatorColor picks the colors through theme callbacks
 * that call setColor and store a default highlight color, which highlightBackgroundInternal later
 * fades in and out once. The corner flags and radius are shared by the layer rebuild in
 * updateDrawable and by the rounded selector drawing.
 */
package com.torviria.widget.vclickdrawable;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.animation.PathInterpolator;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VRoundedCornerDrawable;
import com.torviria.core.utils.VThemeIconUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 定制化基类，主要局统一控制整体的项交互背景色和指示器颜色
 *
 */
public class VListItemSelectorDrawable extends LayerDrawable {

    private static final String TAG = "vclickdrawable_6.0.0.5";

    /**
     * Read once when the class loads, so later changes to VLogUtils.sIsDebugOn do not reach checks
     * that use DEBUG; setSelectorActive reads the live flag instead.
     */
    private static final boolean DEBUG = VLogUtils.sIsDebugOn;

    /**
     * 卡片默认颜色值
     */
    public static final int CARD_DEFAULT_COLOR = Color.WHITE;
    /**
     * 默认颜色值
     */
    public static final int DEFAULT_COLOR = 0xFFF2F2f2;

    /**
     * 最大退出中选择器数量
     */
    private static final int MAX_SELECTORES = 10;

    /**
     * 背景Drawable所在层级位置
     */
    private static final int BACKGROUND_DRAWABLE_INDEX = 0;
    /**
     * 高亮效果Drawable所在层级位置
     */
    private static final int HIGHLIGHT_DRAWABLE_INDEX = 1;

    /**
     * Static and rewritten by every isVos6 call, so onStateChange sees whatever the most recent
     * call on any instance computed, for whichever context it was given.
     */
    private static Boolean mIsVos6 = false;

    /**
     * isAnimatorDurationScaleDisable reports animations as off only when all three of these global
     * scale settings are at or below zero.
     */
    static final List<String> TOGGLE_ANIMATION_TARGETS = Arrays.asList(
            Settings.Global.WINDOW_ANIMATION_SCALE,
            Settings.Global.TRANSITION_ANIMATION_SCALE,
            Settings.Global.ANIMATOR_DURATION_SCALE);


    /**
     * 全圆角
     */
    public static final int RADIUS_TYPE_ALL = 1;

    /**
     * 上边圆角
     */
    public static final int RADIUS_TYPE_TOP = 2;

    /**
     * 下边圆角
     */
    public static final int RADIUS_TYPE_BOTTOM = 3;

    /**
     * 无圆角
     */
    public static final int RADIUS_TYPE_NO = 4;

    /**
     * Static, so it holds the ripple most recently created by the card-list constructor. setColor
     * recolors only the ripple that the instance itself keeps in mOwnRippleDrawable.
     */
    private static RippleDrawable mRippleDrawable;
    /**
     * Set only by the card-list constructor, and only when its background layer is the ripple that
     * getRippleDrawable built during that same construction; in every other case it stays null and
     * setColor recolors just the selector paint.
     */
    private RippleDrawable mOwnRippleDrawable;
    private Paint mPaint;
    /**
     * Alpha byte of the pressed-state selector color, 0 to 255, refreshed by each setColor call.
     */
    private int mPressAlpha = 0;

    //文本之外的地方的是否需要点击有背景色
    private boolean isNeedSelectorStateBg = true;


    // 是否激活选择器背景色
    private boolean mSelectorActive = false;

    /**
     * Passed to every new VSelectorOpacity; the shown code never changes it, so it stays false.
     */
    private boolean mForceSoftware = false;

    /**
     * Selector fill colors; getSelectorPaint resolves them against the drawable's current state
     * and falls back to DEFAULT_COLOR.
     */
    ColorStateList mColor = ColorStateList.valueOf(DEFAULT_COLOR);
    /**
     * Allocated lazily with MAX_SELECTORES slots. Slots [0, mExitingSelectoresCount) hold
     * selectors that are still fading out, and the prune and cancel methods null the slots after
     * them.
     */
    private VSelectorComponent[] mExitingSelectores;

    /**
     * A default color of 0 makes createRectangleShape return null, so updateDrawable then clears
     * the background layer rather than drawing it.
     */
    private ColorStateList mCardColorList = ColorStateList.valueOf(0); //卡片背景色

    /**
     * Radius in pixels, used by the layer shapes and by the rounded selector drawing; it only
     * shows on the corners whose flags below are true.
     */
    private int mDefaultRadius;  //默认圆角
    private boolean mLeftTopCorner;
    private boolean mRightTopCorner;
    private boolean mRightBottomCorner;
    private boolean mLeftBottomCorner;

    /**
     * Stays -1 until a radius type is applied; setMyDynamicColor checks it to decide whether to
     * recolor the card background.
     */
    private int mRadiusType = -1;
    private int mExitingSelectoresCount = 0;

    /**
     * Zero until a setter runs; the enter values are copied onto the selector at each enter and
     * the exit values at each exit, together with the duration type.
     */
    private int customEnterDuration = 0;
    private int customExitDuration = 0;
    private int customDurationType = 0;

    private PathInterpolator customEnterInterpolator;
    private PathInterpolator customExitInterpolator;
    private Drawable mBackgroundDrawable;

    /**
     * Passed to VThemeIconUtils.setSystemColorOS4 on every updateIndicatorColor call;
     * setFollowSystemColor changes it and reruns that call.
     */
    private boolean mFollowSystemColor = VThemeIconUtils.getFollowSystemColor();
    private boolean mFollowSystemHighLightColor = VThemeIconUtils.getFollowSystemColor();
    private boolean mIsSelectState = true;//设置是否是select背景
    /**
     * Defaults to true and is recomputed only by the radius-type constructor. While true, draw
     * paints selectors without rounded corners and the global-theme fallback uses the rom13_5
     * color.
     */
    private boolean mIsOS4_0 = true;
    private boolean isHover=true;


    /**
     * Start and end colors of the highlight fade, and the highlight-layer drawable it animates.
     * highlightBackgroundInternal fills in all three.
     */
    private int mHighlightColorStart = 0;
    private int mHighlightColorEnd = 0;
    private VRoundedCornerDrawable mColorDrawale = new VRoundedCornerDrawable(0, 0);
    /**
     * Set by the constructors and rewritten as a side effect of gerMergeDefaultHighLightColor.
     */
    protected boolean isApplyGlobalTheme;

    protected boolean isCardMode;//标识当前模式是否为card卡片模式
    /**
     * Fallback selector colors; the theme callbacks pass them to setColor when no resource id or
     * dynamic color applies.
     */
    private ColorStateList mDefaultColorList;
    /**
     * A color resource id resolved inside updateIndicatorColor; 0 makes that code use
     * mDefaultColorList instead.
     */
    private int mClickedBackgroundColorResId;
    //保存主题颜色的bitmap图片资源
    private Bitmap mGlobalThemeBitmap;
    private Context mContext;

    /**
     * 按下时高亮动画时长
     */
    private final long mHighlightInDuration = 350;

    /**
     * 按下结束时高亮动画时长
     */
    private final long mHighlightOutDuration = 350;
    /**
     * Holds the last started highlight animation; each highlightBackgroundInternal call that
     * animates replaces it.
     */
    private AnimatorSet hidlightInOut;
    /**
     * Highlight color that highlightBackgroundInternal uses when it is called with
     * Color.TRANSPARENT; only the theme callbacks set it, so it stays 0 until one of them runs.
     */
    private int mDefaultHightColor;
    /**
     * Main-thread handler that posts the delayed highlight reset when system animations are turned
     * off.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private static final float ANIMATION_OFF_VALUE = 0f;
    /**
     * Values compared against the global scale settings; a setting that is absent reads as
     * ANIMATION_ON_VALUE and so counts as on.
     */
    private static final float ANIMATION_ON_VALUE = 1f;

    /**
     * 适用于卡片的背景
     *
     */
    public VListItemSelectorDrawable(Context context, int drawableRawColorResId, int defaultColorInt) {
        // Delegates to the layers constructor with a plain ColorDrawable background and an empty
        // rounded highlight, then keeps a reference to the background so setCardBackgroundColor
        // can recolor it.
        this(new Drawable[]{new ColorDrawable(defaultColorInt), new VRoundedCornerDrawable(0, 0)});
        mBackgroundDrawable = getDrawable(BACKGROUND_DRAWABLE_INDEX);
        mContext=context;
        // Stored for updateIndicatorColor, which resolves it as a color resource; if that resolves
        // to 0, the stored int itself is used as the color.
        mClickedBackgroundColorResId = drawableRawColorResId;
        ColorStateList color = ColorStateList.valueOf(drawableRawColorResId);
        if (color == null) {
            throw new IllegalArgumentException(
                    "VivoListViewSelectorDrawable requires a non-null color");
        }
        isApplyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        // Under a global theme, the card background is recolored and the fallback selector colors
        // come from the card click background resource rather than from the argument.
        if (isApplyGlobalTheme) {
            setCardBackgroundColor(VResUtils.getColor(context, R.color.torviria_vclickdrawable_card_click_background_global_theme));
            color = ColorStateList.valueOf(VResUtils.getColor(context, R.color.torviria_vclickdrawable_card_click_background));
        }
        mDefaultColorList = color;
        isCardMode = true;

        // Must run after mDefaultColorList and mClickedBackgroundColorResId are set, because the
        // theme callbacks read both of them.
        updateIndicatorColor(context);
        // Assigned only after updateIndicatorColor, so it overrides any card color the
        // dynamic-color callback stored during that call.
        mCardColorList = ColorStateList.valueOf(defaultColorInt); //卡片背景色color
        VLogUtils.d(TAG, "vclickdrawable_6.0.0.5");
    }

    /**
     * VLongListitem里面使用
     *
     */
    public VListItemSelectorDrawable(Context context, int radiusType, boolean isSplit) {
        // Both layers are built by the static getDrawables from the same radius type, because
        // instance fields do not exist yet while super() runs.
        super(new Drawable[]{getDrawables(context, radiusType), getDrawables(context, radiusType)});
        mContext = context;
        mIsSelectState = isSplit;
        // Loads the default radius before updateRadiusByType sets the corner flags that match the
        // given type.
        mDefaultRadius = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vclickdrawable_radius);
        updateRadiusByType(radiusType);
        float mergeRomVersion = VRomVersionUtils.getMergedRomVersion(context);
        // For example, a domestic build at merged version 14.0 gives true, and one at 15.0 gives
        // false.
        mIsOS4_0 = isRomVersionLessThan15_0(mergeRomVersion);
        isApplyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        mClickedBackgroundColorResId = R.color.torviria_vclickdrawable_card_click_background; //卡片的背景色
        int color = VResUtils.getColor(context, mClickedBackgroundColorResId);
        int cardColor = VResUtils.getColor(context, R.color.torviria_vclickdrawable_card_default_background); //卡片背景色
        // Under a global theme the card color comes from the theme resource. If that resolves to
        // 0, it is derived by VCardStyleUtils from the primary text color resource instead.
        if (isApplyGlobalTheme) {
            cardColor = VResUtils.getColor(context, R.color.torviria_vclickdrawable_card_click_background_global_theme);
            if (cardColor == 0) {
                cardColor = VCardStyleUtils.getCardColor(context, VResUtils.getColor(context, VGlobalThemeUtils.getGlobalIdentifier(context, "vigour_text_color_primary_light", "color", "vivo")));
            }
        }
        mCardColorList = ColorStateList.valueOf(cardColor); //卡片背景色
        mDefaultColorList = ColorStateList.valueOf(color);
        isCardMode = true;
        // Runs last so that the card color, the fallback colors and mIsOS4_0 are all already set
        // when the callbacks read them.
        updateIndicatorColor(context);
        VLogUtils.d(TAG, "vclickdrawable_6.0.0.5");
    }

    /**
     * 用于cardlist，cardlitem背景色，它包含item卡片背景色和背部的高亮色
     *
     */
    public VListItemSelectorDrawable(Context context, ColorStateList colorStateList, Drawable drawable) {
        // In domestic style the caller's drawable is used as the background directly. Otherwise
        // getRippleDrawable wraps it, or returns it unwrapped when isVos6 holds.
        super(new Drawable[]{isDomesticStyle(context) ? drawable : getRippleDrawable(context, colorStateList, drawable),
                new VRoundedCornerDrawable(0, 0)});
        mContext = context;
        Drawable background = getDrawable(BACKGROUND_DRAWABLE_INDEX);
        // The identity check against the static field tells a ripple built for this call apart
        // from a drawable the caller passed in, so setColor only ever recolors the ripple that
        // belongs to this instance.
        if (background instanceof RippleDrawable && background == mRippleDrawable) {
            mOwnRippleDrawable = (RippleDrawable) background;
        }
        if (colorStateList == null) {
            throw new IllegalArgumentException(
                    "VivoListViewSelectorDrawable requires a non-null color");
        }
        mDefaultColorList = colorStateList;
        // Card mode is off here, so the dynamic-color callback leaves the background alone unless
        // a rounded radius type is set later.
        isCardMode = false;
        updateIndicatorColor(context);
        VLogUtils.d(TAG, "vclickdrawable_6.0.0.5");
    }

    /**
     * Sets no context and no colors. The first constructor fills these in after it delegates here.
     */
    public VListItemSelectorDrawable(Drawable[] layers) {
        super(layers);
    }

    private void init() {
        VLogUtils.d(TAG, "init");
    }

    /**
     * Scales only the alpha byte and keeps the RGB. For example, alpha 128 with disabledAlpha 0.5
     * gives 64 in the top byte.
     */
    private int getDisableColor(int color, float disabledAlpha) {
        int alphaLegacy = (int) (Color.alpha(color) * disabledAlpha);
        return (color & 0xffffff) | (alphaLegacy << 24);
    }

    /**
     * 版本判断
     */
    public static boolean isDomesticStyle(Context context) {
        // True for any domestic build, or for an overseas build whose merged version is above 6.0;
        // an overseas build at 5.5 gives false.
        boolean isOverseas = VReflectionUtils.isOverSeas();
        return !isOverseas || (isOverseas && VRomVersionUtils.getMergedRomVersion(context) > 6.0f);
    }

    /**
     * True only when the merged version is above 5.0 and the OS name matches the string checked
     * here, ignoring case. As a side effect, it stores the result in the static mIsVos6.
     */
    private static boolean isVos6(Context context) {
        float mergedRomVersion = VRomVersionUtils.getMergedRomVersion(context);
        String currentOsName = VRomVersionUtils.getCurrentOsName();
        mIsVos6 = mergedRomVersion > 5.0f && "vos".equalsIgnoreCase(currentOsName);
        return mIsVos6;
    }

    /**
     * Checks run in order: in domestic style it returns rom13_5 when isOS4_0 holds on a
     * non-overseas build, otherwise rom15_0; outside domestic style the isVos6 result picks
     * between the two remaining resources.
     */
    private static int getDefaultDrawableColorRes(Context context) {
        if (isDomesticStyle(context)) {
            boolean isRom13_5 = VRomVersionUtils.isOS4_0(VRomVersionUtils.getMergedRomVersion(context)) && !VReflectionUtils.isOverSeas();
            return isRom13_5 ? R.color.torviria_vclickdrawable_background_rom13_5 : R.color.torviria_vclickdrawable_background_rom15_0;
        }
        if (isVos6(context)) {
            return R.color.torviria_vclickdrawable_background_vos6;
        }
        return R.color.torviria_vclickdrawable_background_vos5;
    }

    /**
     * Drawable支持事件反馈
     */
    private static Drawable getRippleDrawable(Context context, ColorStateList colorStateList, Drawable drawable) {
        // When isVos6 holds, the drawable is returned as-is. Otherwise a new ripple is built with
        // the given colors, no mask and a white content layer, and it is stored in the static
        // field before super() receives it, so the constructor can recognize it afterwards.
        if (isVos6(context)) {
            VLogUtils.d(TAG, "isVos6");
            return drawable;
        }
        VLogUtils.d(TAG, " not isVos6");
        mRippleDrawable = new RippleDrawable(colorStateList, null, new ColorDrawable(CARD_DEFAULT_COLOR));
        return mRippleDrawable;
    }

    /**
     * Resolves the color resource that getDefaultDrawableColorRes picks and chains down to the
     * card-list constructor with an empty ColorDrawable.
     */
    public VListItemSelectorDrawable(Context context) {
        this(context, VResUtils.getColor(context, getDefaultDrawableColorRes(context)));
    }

    public VListItemSelectorDrawable(Context context, int color) {
        this(context, ColorStateList.valueOf(color), new ColorDrawable());
    }

    /**
     * 用于vlistviewitemt的背景
     *
     */
    public void setRadiusType(int radiusType) {
        // Rebuilds both layers, so a ColorDrawable or ripple background is replaced with a rounded
        // shape, or removed when the card color's default is 0.
        updateRadiusByType(radiusType);
        updateDrawable();
    }

    /**
     * Changes only the radius and keeps the current corner flags.
     */
    public void setCustomRadius(int radius) {
        mDefaultRadius = radius;
        updateDrawable();
    }

    public void setCustomRadius(int radius, boolean isLeftTopCorner, boolean isRightTopCorner, boolean isRightBottomCorner, boolean isLeftBottomCorner) {
        mDefaultRadius = radius;
        mLeftTopCorner = isLeftTopCorner;
        mRightTopCorner = isRightTopCorner;
        mRightBottomCorner = isRightBottomCorner;
        mLeftBottomCorner = isLeftBottomCorner;
        updateDrawable();
    }

    /**
     * 通过资源id设置圆角
     *
     */
    public void setCustomRadiusResId(int shadowRadiusResId) {
        // Resolves the dimension through the stored context before rebuilding the layers.
        mDefaultRadius = VResUtils.getDimensionPixelSize(mContext, shadowRadiusResId);
        updateDrawable();
    }

    public void setBackgroundDrawableColor(ColorStateList colorStateList) {
        mCardColorList = colorStateList;
        updateDrawable();
    }

    /**
     * Background first, then highlight. Rebuilding the highlight always resets its color to
     * transparent.
     */
    private void updateDrawable() {
        setDrawable(BACKGROUND_DRAWABLE_INDEX, createRectangleShape());
        setDrawable(HIGHLIGHT_DRAWABLE_INDEX, createHighLightShape());
        invalidateSelf();
    }

    /**
     * Unknown values fall to the default branch and behave like RADIUS_TYPE_NO, but mRadiusType
     * still stores the raw value.
     */
    private void updateRadiusByType(int radiusType) {
        mRadiusType = radiusType;
        switch (radiusType) {
            case RADIUS_TYPE_ALL:
                mLeftTopCorner = true;
                mRightTopCorner = true;
                mRightBottomCorner = true;
                mLeftBottomCorner = true;
                break;
            case RADIUS_TYPE_TOP:
                mLeftTopCorner = true;
                mRightTopCorner = true;
                mRightBottomCorner = false;
                mLeftBottomCorner = false;
                break;
            case RADIUS_TYPE_BOTTOM:
                mLeftTopCorner = false;
                mRightTopCorner = false;
                mRightBottomCorner = true;
                mLeftBottomCorner = true;
                break;
            case RADIUS_TYPE_NO:
            default:
                mLeftTopCorner = false;
                mRightTopCorner = false;
                mRightBottomCorner = false;
                mLeftBottomCorner = false;
                break;
        }
    }

    /**
     * Reuses the current background when it is already a VRoundedCornerDrawable and updates it in
     * place. Any other background, such as a ColorDrawable or a ripple, is replaced with a new
     * rounded shape.
     */
    private Drawable createRectangleShape() {
        if (mCardColorList.getDefaultColor() == 0) {
            return null;
        }
        VRoundedCornerDrawable drawable = getBackgroundDrawableByLayerId();
        if (drawable == null) {
            drawable = new VRoundedCornerDrawable(mDefaultRadius, mCardColorList.getDefaultColor());
            drawable.setCorner(mLeftTopCorner, mRightTopCorner, mRightBottomCorner, mLeftBottomCorner);
        } else {
            drawable.setRadius(mDefaultRadius);
            drawable.setColor(mCardColorList.getDefaultColor());
            drawable.setCorner(mLeftTopCorner, mRightTopCorner, mRightBottomCorner, mLeftBottomCorner);
        }
        return drawable;
    }

    private Drawable createHighLightShape() {
        VRoundedCornerDrawable drawable = getHighLightDrawableByLayerId();
        if (drawable == null) {
            drawable = new VRoundedCornerDrawable(mDefaultRadius, Color.TRANSPARENT);
            drawable.setCorner(mLeftTopCorner, mRightTopCorner, mRightBottomCorner, mLeftBottomCorner);
        } else {
            drawable.setRadius(mDefaultRadius);
            drawable.setColor(Color.TRANSPARENT);
            drawable.setCorner(mLeftTopCorner, mRightTopCorner, mRightBottomCorner, mLeftBottomCorner);
        }
        return drawable;
    }

    /**
     * Static because the radius-type constructor calls it inside super(). In the fallback branch
     * the radius is 0, so the bottom-corner flags make no visible difference.
     */
    private static Drawable getDrawables(Context context, int radiusType) {
        int rectRadius = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vclickdrawable_radius);
        int cardColor = VResUtils.getColor(context, R.color.torviria_vclickdrawable_card_default_background);
        VRoundedCornerDrawable drawable;
        if (radiusType == RADIUS_TYPE_ALL) {
            drawable = new VRoundedCornerDrawable(rectRadius, cardColor);
        } else if (radiusType == RADIUS_TYPE_TOP) {
            drawable = new VRoundedCornerDrawable(rectRadius, cardColor);
            drawable.setCorner(true, true, false, false);
        } else if (radiusType == RADIUS_TYPE_BOTTOM) {
            drawable = new VRoundedCornerDrawable(rectRadius, cardColor);
            drawable.setCorner(false, false, true, true);
        } else {
            drawable = new VRoundedCornerDrawable(0, cardColor);
            drawable.setCorner(false, false, true, true);
        }
        return drawable;
    }

    /**
     * cardlist中设置是否是select背景
     *
     * @param isSplit true:是select背景  false:否则
     */
    public void setSelectState(boolean isSplit) {
        // Only affects later onStateChange calls. While false, state changes no longer start or
        // end selectors, so the selector stays as it was.
        mIsSelectState = isSplit;
    }

    @Override
    public void jumpToCurrentState() {
        // Besides the layers, it ends the active selector's animation and drops all exiting
        // selectors, so nothing is left mid-fade.
        super.jumpToCurrentState();

        if (mVivoSelector != null) {
            mVivoSelector.end();
        }

        cancelExitingSelectores();
    }

    public ColorStateList getColor() {
        return mColor;
    }

    /**
     * can set hover effect flag
     */
    public void setHoverEffect(boolean flag){
        // Read by onStateChange; when false, the hovered state never activates the selector.
        isHover=flag;
    }
    public void setColor(ColorStateList color) {
        if (color == null) {
            throw new IllegalArgumentException("color cannot be null");
        }
        mColor = color;

        // The press alpha comes from the pressed-state color, falling back to the default color.
        // It is applied to this instance's ripple together with the whole list.
        final int pressColor = color.getColorForState(
                new int[]{android.R.attr.state_pressed}, color.getDefaultColor());
        // For example, a list whose pressed color has alpha byte 0x33 gives 51; a single-color
        // list yields the alpha of its only color.
        mPressAlpha = Color.alpha(pressColor);
        if (DEBUG)
            VLogUtils.d(TAG, "pressColor:" + Integer.toHexString(pressColor) + "  mPressAlpha:" + mPressAlpha + " this:" + this);
        if (null != mOwnRippleDrawable) {
            mOwnRippleDrawable.setAlpha(mPressAlpha);
            mOwnRippleDrawable.setColor(color);
        }
        invalidateSelf();
    }


    @Override
    public void inflate(Resources res, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
            throws IOException, XmlPullParserException {
        TypedArray a = obtainAttributes(res, theme, attrs, R.styleable.ColorDrawable);
        // Padding mode 1 is LayerDrawable's stack mode. The attributes are read before
        // super.inflate and applied after it, then recycled.
        setPaddingMode(1);
        super.inflate(res, parser, attrs, theme);
        updateStateFromTypedArray(a);
        a.recycle();
    }


    @Override
    public boolean setDrawableByLayerId(int id, Drawable drawable) {
        return super.setDrawableByLayerId(id, drawable);
    }

    @Override
    public void setPaddingMode(int mode) {
        super.setPaddingMode(mode);
    }

    /**
     * Replaces mColor only when click_color is present. Unlike setColor, it updates neither
     * mPressAlpha nor the ripple.
     */
    private void updateStateFromTypedArray(TypedArray a) throws XmlPullParserException {

        final ColorStateList colors = a.getColorStateList(R.styleable.ColorDrawable_click_color);
        if (colors != null) {
            mColor = colors;
        }
    }

    /**
     * The selector currently entering or shown, or null while inactive. On deactivation it moves
     * into mExitingSelectores.
     */
    private VSelectorOpacity mVivoSelector;
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        pruneSelectores();
        final int selectoresCount = mExitingSelectoresCount;
        if (mVivoSelector == null && selectoresCount <= 0) {
            return;
        }
        final Paint p = getSelectorPaint();
        if (selectoresCount > 0) {
            final VSelectorComponent[] selectores = mExitingSelectores;
            for (int i = 0; i < selectoresCount; i++) {
                if (isRadius()||mIsOS4_0) {
                    selectores[i].draw(canvas, p);
                } else {
                    selectores[i].drawRoundRect(canvas, p, mDefaultRadius,
                            mLeftTopCorner, mRightTopCorner, mRightBottomCorner, mLeftBottomCorner);
                }
            }
        }
        if (mVivoSelector != null) {
            if (isRadius()||mIsOS4_0) {
                mVivoSelector.draw(canvas, p);
            } else {
                mVivoSelector.drawRoundRect(canvas, p, mDefaultRadius,
                        mLeftTopCorner, mRightTopCorner, mRightBottomCorner, mLeftBottomCorner);
            }
        }
    }

    /**
     * The center is rounded up from half the size. A width of 100 gives x 50 and 101 gives 51, but
     * a width of 1 gives x 1, which lies outside the bitmap, so getPixel throws.
     */
    private int getCentralPixelColorFromBitmap(Bitmap bitmap) {
        int centerX = Math.round(bitmap.getWidth() / 2.0f);
        int centerY = Math.round(bitmap.getHeight() / 2.0f);
        int pixelValue = getPixelColorAtPoint(bitmap, centerX, centerY);
        VLogUtils.i(TAG, "getCentralPixelColorFromBitmap title pixelValue:" + Integer.toHexString(pixelValue));
        return pixelValue;
    }

    /**
     * Any failure becomes a RuntimeException without the original cause; the global-theme branch
     * of updateIndicatorColor catches it and falls back to a resource color.
     */
    private int getPixelColorAtPoint(Bitmap bitmap, int centerX, int centerY) {
        int pixelValue;
        try {
            pixelValue = bitmap.getPixel(centerX, centerY);
        } catch (Exception ex) {
            throw new RuntimeException("Failed to read pixel color from bitmap");
        }
        return pixelValue;
    }

    /**
     * 四个角都不是圆角时返回true
     */
    private boolean isRadius() {
        // True only when none of the four corners is rounded, which tells draw to use the plain
        // rectangle path.
        return !mLeftTopCorner && !mRightTopCorner && !mRightBottomCorner && !mLeftBottomCorner;
    }

    /**
     * Ends every exiting selector, nulls its slot and resets the count, so the next draw has only
     * the active selector left to paint.
     */
    private void cancelExitingSelectores() {
        final int N = mExitingSelectoresCount;
        final VSelectorComponent[] selectores = mExitingSelectores;
        for (int i = 0; i < N; i++) {
            selectores[i].end();
        }
        if (selectores != null) {
            Arrays.fill(selectores, 0, N, null);
        }
        mExitingSelectoresCount = 0;
        invalidateSelf(false);
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        boolean enabled = false;
        boolean focused = false;
        boolean pressed = false;
        boolean hovered = false;
        boolean selected = false;
        boolean activated = false;

        // Each flag is set from the raw state list. A hover counts only while isHover is on, and
        // state_active is treated the same as selected.
        for (int state : stateSet) {
            if (state == android.R.attr.state_enabled) {
                enabled = true;
            } else if (state == android.R.attr.state_focused) {
                focused = true;
            } else if (state == android.R.attr.state_pressed) {
                pressed = true;
            } else if (state == android.R.attr.state_hovered) {
                //1) check hover switch  2) in list view flat，可以悬浮效果，但是盒子不行，虽然这个class在VTouchRippleDrawable框中，但是还是盒子慎用，否则点击时出现瑕疵
                hovered = isHover;
            } else if (state == android.R.attr.state_selected || state == android.R.attr.state_active) {
                selected = true;
            } else if (state == android.R.attr.state_activated) {
                activated = true;
            }
        }
        if (DEBUG)
            VLogUtils.d(TAG, "enabled:" + enabled + " focused:" + focused + " pressed:" + pressed + " hovered:" + hovered + " selected:" + selected + " activated:" + activated + " color:" + Integer.toHexString(mColor.getColorForState(getState(), DEFAULT_COLOR)));

        // In domestic style, or when the static mIsVos6 was last set true, a press alone activates
        // the selector. In the other branch only hover, selected or activated can, and selected
        // and activated count only while isNeedSelectorStateBg is on.
        if (mIsSelectState) {
            if (isDomesticStyle(mContext) || mIsVos6) {
                setSelectorActive((enabled && pressed)|| (enabled && hovered) || (enabled && selected && isNeedSelectorStateBg) || (enabled && activated && isNeedSelectorStateBg));
            } else {
                setSelectorActive((enabled && hovered) || (enabled && selected && isNeedSelectorStateBg) || (enabled && activated && isNeedSelectorStateBg));
            }
        }

        return super.onStateChange(stateSet);
    }

    @Override
    public void getOutline(Outline outline) {
        // Uses the full bounds as a plain rectangle whatever the corner flags are, with the alpha
        // scaled from 0..255 to 0..1.
        outline.setRect(getBounds());
        outline.setAlpha(getAlpha() / 255.0f);
    }

    public int getOpacity() {
        // Always reports translucent, since the selector and highlight are drawn with partial
        // alpha over the layers.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Filters only the shared selector paint; the two layers are not filtered.
        getSelectorPaint().setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public boolean isStateful() {
        // Always true, so the framework keeps calling onStateChange as the view's state changes.
        return true;
    }

    /**
     * 设置激活选择器背景色
     *
     * @param active
     */
    public void setSelectorActive(boolean active) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, this + " setSelectorActive active=" + active + ",mSelectorActive=" + mSelectorActive);
        }
        // Only a change of value acts, so repeated calls with the same value do not restart or
        // stack animations.
        if (mSelectorActive != active) {
            mSelectorActive = active;
            if (active) {
                trySelectorEnter();
            } else {
                trySelectorExit();
            }
        }
    }

    private void trySelectorEnter() {
        // With MAX_SELECTORES (10) selectors still fading out, no enter starts. mSelectorActive
        // stays true anyway, so the matching exit later finds no selector and does nothing.
        if (mExitingSelectoresCount >= MAX_SELECTORES) {
            // Don't start new selectores if we have too many on-screen.
            return;
        }
        // An existing selector is reused, for example when setVisible re-enters while one is
        // already held; its settings are refreshed before setup and enter.
        if (mVivoSelector == null) {
            mVivoSelector = new VSelectorOpacity(this, mForceSoftware);
        }
        mVivoSelector.setCustomEnterDuration(customEnterDuration);
        mVivoSelector.setCustomEnterInterpolator(customEnterInterpolator);
        mVivoSelector.setCustomDurationType(customDurationType);
        mVivoSelector.setup();
        mVivoSelector.enter();
    }

    private void trySelectorExit() {
        if (mVivoSelector != null) {
            // The selector is parked at the current count, and the count is then incremented.
            // Clearing mVivoSelector makes the next enter build a fresh selector while this one
            // fades out.
            if (mExitingSelectores == null) {
                mExitingSelectores = new VSelectorComponent[MAX_SELECTORES];
            }
            mExitingSelectores[mExitingSelectoresCount++] = mVivoSelector;
            if (mVivoSelector != null) {
                mVivoSelector.setCustomExitDuration(customExitDuration);
                mVivoSelector.setCustomExitInterpolator(customExitInterpolator);
                mVivoSelector.setCustomDurationType(customDurationType);

            }
            mVivoSelector.exit();
            mVivoSelector = null;
        }
    }

    /**
     * The custom duration and interpolator setters take effect at the next enter or exit, not on
     * an animation already running.
     */
    public void setCustomEnterDuration(int customEnterDuration) {
        this.customEnterDuration = customEnterDuration;
    }

    public void setCustomExitDuration(int customExitDuration) {
        this.customExitDuration = customExitDuration;
    }

    public void setCustomEnterInterpolator(PathInterpolator customEnterInterpolator) {
        this.customEnterInterpolator = customEnterInterpolator;
    }

    public void setCustomExitInterpolator(PathInterpolator customExitInterpolator) {
        this.customExitInterpolator = customExitInterpolator;
    }

    /**
     * 设置进入退出动画的时长类型
     */
    public void setCustomDurationType(int type) {
        customDurationType = type;
    }

    /**
     * Compacts the still-running selectors to the front, keeping their order. For example, [A
     * finished, B running, C running] becomes [B, C, null] with a count of 2. With no array yet,
     * the count is 0 and nothing is touched.
     */
    private void pruneSelectores() {
        int order = 0;
        final VSelectorComponent[] selectores = mExitingSelectores;
        final int N = mExitingSelectoresCount;
        for (int i = 0; i < N; i++) {
            if (!selectores[i].hasFinishedExit()) {
                selectores[order++] = selectores[i];
            }
        }
        for (int i = order; i < N; i++) {
            selectores[i] = null;
        }
        mExitingSelectoresCount = order;
    }

    //控制高亮或者按下的颜色可以在这里
    public Paint getSelectorPaint() {
        // The paint is created once and reused, but its color is resolved again for the current
        // state on every call, so draw always paints the color of the present state.
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL);
        }
        final int color = mColor.getColorForState(getState(), DEFAULT_COLOR);
        final Paint p = mPaint;
        p.setColor(color);
        return p;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        // Passes the new bounds to the active selector and to every exiting one, so their shapes
        // follow the resized drawable.
        if (mVivoSelector != null) {
            mVivoSelector.onBoundsChange();
        }

        final int N = mExitingSelectoresCount;
        if (N > 0) {
            final VSelectorComponent[] selectores = mExitingSelectores;
            for (int i = 0; i < N; i++) {
                selectores[i].onBoundsChange();
            }
        }

        invalidateSelf();
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        final boolean changed = super.setVisible(visible, restart);

        // Hiding drops all selectors and clears the active flag. Becoming visible again re-enters
        // when the flag is still set, then jumpToCurrentState calls end on that selector and
        // cancels any exiting ones.
        if (!visible) {
            clearHotspots();
        } else if (changed) {
            // Show the currently active selectores on state change.
            if (mSelectorActive) {
                trySelectorEnter();
            }

            jumpToCurrentState();
        }

        return changed;
    }

    private void clearHotspots() {
        if (mVivoSelector != null) {
            mVivoSelector.end();
            mVivoSelector = null;
            mSelectorActive = false;
        }

        cancelExitingSelectores();
    }

    @Override
    public void invalidateSelf() {
        invalidateSelf(true);
    }

    void invalidateSelf(boolean invalidateMask) {
        super.invalidateSelf();
    }

    protected static TypedArray obtainAttributes(
            Resources res, Resources.Theme theme, AttributeSet set, int[] attrs) {
        // Without a theme, attributes resolve through the plain resources; with one, themed values
        // are resolved too.
        if (theme == null) {
            return res.obtainAttributes(set, attrs);
        }
        return theme.obtainStyledAttributes(set, attrs, 0, 0);
    }

    /**
     * 根据指定的View类型更新其对应的指示器的主题颜色
     *
     * @param context 上下文环境，用来进行版本判断
     */
    public void updateIndicatorColor(final Context context) {
        // VThemeIconUtils.setSystemColorOS4 picks one of these callbacks. Each one sets the
        // selector colors through setColor and derives mDefaultHightColor.
        VThemeIconUtils.setSystemColorOS4(context, mFollowSystemColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setViewDefaultColor() {
                // Under a global theme, the themed drawable is decoded once and cached, and its
                // center pixel becomes the selector color. On any failure, the themed color list
                // resource is used, with errorColorId as the fallback.
                if (VGlobalThemeUtils.isApplyGlobalTheme(context)) {
                    //resource conversion colors：drawable,major color tone is white/black
                    int errorColorId = mIsOS4_0 ? R.color.torviria_vclickdrawable_background_rom13_5 : R.color.torviria_vclickdrawable_background_rom15_0;
                    try {
                        if (mGlobalThemeBitmap == null) {
                            mGlobalThemeBitmap = BitmapFactory.decodeResource(mContext.getResources(), VGlobalThemeUtils.getGlobalIdentifier(mContext, R.color.torviria_vclickdrawable_background_rom13_5, true, "vigour_preference_unround_bg_selected_light", "drawable", "vivo"));
                        }
                        int colorForBitmap = getCentralPixelColorFromBitmap(mGlobalThemeBitmap);
                        setColor(ColorStateList.valueOf(colorForBitmap));
                    } catch (Exception e) {
                        VLogUtils.e(TAG, "vigour_preference_unround_light not found:", e);
                        setColor(VResUtils.getColorStateList(context, VGlobalThemeUtils.getGlobalIdentifier(context, errorColorId, true, "vigour_color_list_selector_background")));
                    }
                } else {
                    // A non-zero resource id is resolved first; if it resolves to 0, the raw int
                    // itself becomes the color.
                    if (mClickedBackgroundColorResId != 0) {
                        int colorInt = VResUtils.getColor(context, mClickedBackgroundColorResId);
                        setColor(ColorStateList.valueOf(colorInt == 0 ? mClickedBackgroundColorResId : colorInt));
                    } else {
                        setColor(mDefaultColorList);
                    }
                }

                // Recomputed after the selector color, and also refreshes isApplyGlobalTheme as a
                // side effect.
                mDefaultHightColor = gerMergeDefaultHighLightColor();
            }

            @Override
            public void setSystemColorRom13AndLess(float merged_version) {
                setColor(mDefaultColorList);
                mDefaultHightColor = gerMergeDefaultHighLightColor();
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] colorArr) {
                setViewDefaultColor();
                int highLightColor = colorArr[2];
                // Keeps the RGB and scales the alpha to 15 percent. For example, an opaque color
                // with alpha 255 gives alpha 38.
                int alpha = (int) (Color.alpha(highLightColor) * 0.15f);
                mDefaultHightColor = (alpha << 24) | (0x00FFFFFF & highLightColor);
            }

            @Override
            public void setSystemColorNightModeRom14(int[] colorArr) {
                setViewDefaultColor();
                int highLightColor = colorArr[2];
                // Night mode first lays the color over white and then applies the same 15 percent
                // alpha.
                int color = VThemeIconUtils.overlayColorWhite(highLightColor);
                int alpha = (int) (Color.alpha(color) * 0.15f);
                mDefaultHightColor = (alpha << 24) | (0x00FFFFFF & color);
            }

            @Override
            public void setMyDynamicColor() {
                // When isVos6 holds, card mode or any rounded radius type first recolors and
                // rebuilds the background with neutral tone 99, and the selector then takes
                // neutral 90. Otherwise the selector takes neutral 80. In both cases the highlight
                // is primary tone 40 at 15 percent alpha.
                if (isVos6(mContext)) {
                    if (isCardMode || mRadiusType == RADIUS_TYPE_ALL || mRadiusType == RADIUS_TYPE_TOP || mRadiusType == RADIUS_TYPE_BOTTOM) {
                        int dynamicColor99 = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_99);
                        mCardColorList = ColorStateList.valueOf(dynamicColor99);
                        setBackgroundDrawableColor(mCardColorList);
                    }
                    int dynamicColor90 = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90);
                    setColor(ColorStateList.valueOf(dynamicColor90));
                } else {
                    int dynamicColor80 = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_80);
                    setColor(ColorStateList.valueOf(dynamicColor80));
                }
                int dynamicColor40 = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
                int alpha = (int) (Color.alpha(dynamicColor40) * 0.15f);
                mDefaultHightColor = (alpha << 24) | (0x00FFFFFF & dynamicColor40);
            }

            @Override
            public void setMyDynamicColorNightMode() {
                // The night variant uses neutral 30, or the fallback colors when isVos6 does not
                // hold. The highlight is primary tone 80 at 20 percent alpha, for example 255
                // giving 51.
                if (isVos6(VListItemSelectorDrawable.this.mContext)) {
                    int dynamicColor30 = VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_30);
                    setColor(ColorStateList.valueOf(dynamicColor30));
                } else {
                    setColor(mDefaultColorList);
                }
                int myDynamicColor80 = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
                int alpha = (int) (Color.alpha(myDynamicColor80) * 0.2f);
                mDefaultHightColor = (alpha << 24) | (0x00FFFFFF & myDynamicColor80);
            }
        });

    }

    /**
     * 设置是否需要跟随系统主题，如果跟随，那么自动更新它的颜色为系统的。<br>
     * 默认是跟随系统主题色变化的
     */
    public void setFollowSystemColor(Context context, boolean followSystemColor) {
        // Reruns the theme lookup only when the flag actually changes.
        if (mFollowSystemColor != followSystemColor) {
            mFollowSystemColor = followSystemColor;
            updateIndicatorColor(context);
        }
    }

    public int getPressAlpha() {
        return mPressAlpha;
    }

    /**
     * 文本之外的地方的是否需要点击有背景色，true:需要
     */
    public void setNeedSelectorStateBg(boolean isNeedSelectorStateBg) {
        this.isNeedSelectorStateBg = isNeedSelectorStateBg;
    }

    public void setCardBackgroundColor(int color) {
        // Only the first constructor assigns mBackgroundDrawable, so for the other constructors
        // this call does nothing.
        if (mBackgroundDrawable != null && mBackgroundDrawable instanceof ColorDrawable) {
            ((ColorDrawable) mBackgroundDrawable).setColor(color);
        }
    }

    private boolean isAnimatorDurationScaleDisable() {
        // Returns false as soon as any one setting is above 0, so only all three at 0 or below
        // count as disabled.
        for (String animatorScaleName : TOGGLE_ANIMATION_TARGETS) {
            if (Settings.Global.getFloat(mContext.getContentResolver(), animatorScaleName, ANIMATION_ON_VALUE) > ANIMATION_OFF_VALUE) {
                return false;
            }
        }
        return true;
    }

    public boolean highlightBackgroundInternal() {
        return highlightBackgroundInternal(Color.TRANSPARENT);
    }

    /**
     * Color.TRANSPARENT selects mDefaultHightColor. The start keeps the RGB at alpha 0 and the end
     * uses alpha 38, 15 percent of 255. It returns false when the highlight layer is not a
     * VRoundedCornerDrawable.
     */
    public boolean highlightBackgroundInternal(int color) {
        if (color == Color.TRANSPARENT) {
            color = getDefaultHightColor();
        }
        this.mHighlightColorStart = getColorWithAlpha(0f, color);
        this.mHighlightColorEnd = getColorWithAlpha(0.15f, color);
        this.mColorDrawale = getHighLightDrawableByLayerId();
        boolean animatorDurationScaleDisable = isAnimatorDurationScaleDisable();
        VLogUtils.d(TAG, "highlightBackgroundInternal: animatorDurationScaleDisable = " + animatorDurationScaleDisable + ";mHighlightColorStart = " + this.mHighlightColorStart + ";mHighlightColorEnd = " + this.mHighlightColorEnd + ";mColorDrawale = " + mColorDrawale);
        if (mColorDrawale == null) {
            return false;
        }
        // With animations off, the end color is shown at once and cleared after twice the out
        // duration, 700 ms.
        if (animatorDurationScaleDisable) {
            mColorDrawale.setColor(this.mHighlightColorEnd);
            setHighLightDrawableByLayerId(mColorDrawale);
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    mColorDrawale.setColor(Color.TRANSPARENT);
                    setHighLightDrawableByLayerId(mColorDrawale);
                }
            }, mHighlightOutDuration * 2);
            return true;
        }
        // With animations on, a 350 ms fade in plays and then a 350 ms fade out. Every frame
        // writes the highlight color back into the layer and redraws.
        PathInterpolator originEnterInterpolator = new PathInterpolator(0.25f, 0.10f, 0.25f, 0.10f);//曲线控制点
        ValueAnimator originEnterAnimator = ValueAnimator.ofArgb(mHighlightColorStart, mHighlightColorEnd);
        originEnterAnimator.setInterpolator(originEnterInterpolator);
        originEnterAnimator.setDuration(mHighlightInDuration);
        ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mColorDrawale.setColor(((Integer) valueAnimator.getAnimatedValue()).intValue());
                setHighLightDrawableByLayerId(mColorDrawale);
            }
        };
        originEnterAnimator.addUpdateListener(updateListener);
        Animator.AnimatorListener originEnterAnimatorListener = new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animator) {
            }

            public void onAnimationRepeat(Animator animator) {
            }

            public void onAnimationEnd(Animator animator) {
            }

            // A cancelled fade in clears the highlight, so no partial color stays on screen.
            public void onAnimationCancel(Animator animator) {
                if (mColorDrawale != null) {
                    mColorDrawale.setColor(Color.TRANSPARENT);
                    setHighLightDrawableByLayerId(mColorDrawale);
                }
            }
        };
        originEnterAnimator.addListener(originEnterAnimatorListener);
        PathInterpolator originExitInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);//曲线控制点
        ValueAnimator originExitAnimator = ValueAnimator.ofArgb(mHighlightColorEnd, mHighlightColorStart);
        originExitAnimator.setInterpolator(originExitInterpolator);
        originExitAnimator.setDuration(mHighlightOutDuration);
        ValueAnimator.AnimatorUpdateListener originExitAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mColorDrawale.setColor(((Integer) valueAnimator.getAnimatedValue()).intValue());
                setHighLightDrawableByLayerId(mColorDrawale);
            }
        };
        originExitAnimator.addUpdateListener(originExitAnimatorUpdateListener);
        Animator.AnimatorListener originExitAnimatorListener = new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animator) {
            }

            public void onAnimationRepeat(Animator animator) {
            }

            // When the fade out ends or is cancelled, the highlight is set to transparent in case
            // the last frame left it slightly off zero.
            public void onAnimationEnd(Animator animator) {
                if (mColorDrawale != null) {
                    mColorDrawale.setColor(Color.TRANSPARENT);
                    setHighLightDrawableByLayerId(mColorDrawale);
                }
            }

            public void onAnimationCancel(Animator animator) {
                if (mColorDrawale != null) {
                    mColorDrawale.setColor(Color.TRANSPARENT);
                    setHighLightDrawableByLayerId(mColorDrawale);
                }
            }
        };
        originExitAnimator.addListener(originExitAnimatorListener);
        hidlightInOut = new AnimatorSet();
        hidlightInOut.playSequentially(originEnterAnimator, originExitAnimator);
        hidlightInOut.start();
        return true;
    }

    private int getDefaultHightColor() {
        return mDefaultHightColor;
    }

    private int gerMergeDefaultHighLightColor() {
        int defaultRes = 0;
        // The assignment inside the condition refreshes isApplyGlobalTheme. Under a global theme
        // the themed highlight resource is looked up; if it is not a usable id, a merged version
        // of 15.0 or above picks rom15_0 and anything lower picks rom13_5.
        if (isApplyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(mContext)) {
            defaultRes = VResUtils.getIdentifier(mContext, "color_list_item_background_highlight", "color", "vivo");
        }
        if (!VResUtils.isAvailableResId(defaultRes)) {
            if (VRomVersionUtils.getMergedRomVersion(mContext) >= 15.0f) {
                defaultRes = R.color.torviria_vclickdrawable_item_high_light_background_rom15_0;
            } else {
                defaultRes = R.color.torviria_vclickdrawable_item_high_light_background_rom13_5;
            }
        }
        return VResUtils.getColor(mContext, defaultRes);
    }

    public void setFollowSystemHighLightColor(boolean followSystemColor) {
        mFollowSystemHighLightColor = followSystemColor;
    }

    /**
     * Replaces the alpha byte and keeps the RGB, with the alpha clamped to 0..255. A ratio of 0.15
     * gives 38, 0 gives 0, and 1.2 gives 306, which clamps to 255.
     */
    private int getColorWithAlpha(float ratio, int hexColor) {
        int newColor = 0;
        int alpha = (int) (ratio * 255);
        alpha = Math.min(255, alpha);
        alpha = Math.max(0, alpha);
        newColor = (alpha << 24) + (hexColor & 0x00ffffff);
        return newColor;
    }

    /**
     * Called on each animation frame; invalidating forces a redraw with the new highlight color.
     */
    private void setHighLightDrawableByLayerId(Drawable drawable) {
        setDrawable(HIGHLIGHT_DRAWABLE_INDEX, drawable);
        invalidateSelf();
    }

    private VRoundedCornerDrawable getBackgroundDrawableByLayerId() {
        // Returns null when the background is not a rounded shape, such as the ColorDrawable or
        // ripple set by the other constructors.
        Drawable drawable = getDrawable(BACKGROUND_DRAWABLE_INDEX);
        if (drawable instanceof VRoundedCornerDrawable) {
            return (VRoundedCornerDrawable) drawable;
        }
        return null;
    }

    private VRoundedCornerDrawable getHighLightDrawableByLayerId() {
        // Returns null when the highlight layer is not a rounded shape, which makes
        // highlightBackgroundInternal return false.
        Drawable drawable = getDrawable(HIGHLIGHT_DRAWABLE_INDEX);
        if (drawable instanceof VRoundedCornerDrawable) {
            return (VRoundedCornerDrawable) drawable;
        }
        return null;
    }

    private boolean isRomVersionLessThan15_0(float mergeRomVersion) {
        // True for an overseas build at or below 6.0, or a domestic build below 15.0. For example,
        // overseas at 6.0 gives true and domestic at 15.0 gives false.
        boolean isOverseas = VReflectionUtils.isOverSeas();
        return (isOverseas && mergeRomVersion <= 6.0f) || (!isOverseas && mergeRomVersion < 15.0f);
    }

}
