/*
 * Draws a toolbar edit-layout button as a font-limited text view that shows text, an icon, or
 * both, with an optional rounded mode background painted by hand beneath them. The current UI mode
 * (mCurMenuViewUIMode) decides padding, measured width, where the icon and background sit, and
 * which colour rule applies. Changing it through setCurMenuViewUIMode ends with
 * VToolbarUtils.refreshSystemColor, which calls back one of the ISystemColorRom14 methods to tint
 * the icon, text, background and the loading-animation paths. The icon and background drawables
 * are kept in fields rather than set on the View, so state, hotspot, callbacks, layout direction
 * and visibility are forwarded by hand, and visibility changes start or stop an animatable icon.
 * setTextByAnim and setImageDrawableByAnim cross-fade between text and icon through a lazily built
 * VSwitchNormalEditAnimationMananger.
 */
package com.torviria.widget.toolbar;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.RemotableViewMethod;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.Button;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.view.VFontLimitedTextView;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VSvgColorUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.toolbar.VSwitchNormalEditAnimationMananger.VAnimatorListenerAdapter;
import com.torviria.widget.toolbar.VSwitchNormalEditAnimationMananger.VSwitchAnimatiorInfo;
import com.torviria.widget.vfontsymbol.FontSymbolHelper;

import java.util.HashMap;

/**
 * Implements ISystemColorRom14 so the toolbar's colour refresh can push default, system, day/night
 * or dynamic colours into the button. Each callback that runs to its end also recolours the
 * loading paths of the current icon.
 */
public class VEditLayoutButton extends VFontLimitedTextView implements VThemeIconUtils.ISystemColorRom14 {

    private static final String TAG = "VEditLayoutButton";
    /**
     * A zero delay and a 250 ms duration are used for both phases of both switch directions in
     * ensureShowHideAnimationMananger.
     */
    private static final long ANIM_START_DELAY = 0, ANIM_SWITCH_DURATION = 250;
    /**
     * One cubic-bezier easing shared by the hide and show phases of both mode switches.
     */
    private static final Interpolator INTERPOLATOR = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);

    /**
     * 图标
     */
    private Drawable mIcon = null;// 存储图标

    /**
     * Becomes true at the first setFrame. Until then configureIconBounds returns a plain mIconSize
     * square instead of sizing from the drawable's intrinsic size.
     */
    private boolean mHaveFrame = false;
    /**
     * When non-null it is concatenated after the translation in draw, for both the mode background
     * and the icon.
     */
    private Matrix mDrawMatrix = null;
    /**
     * Alpha the incoming drawable had before setImageDrawableByAnim set it to 0. The icon fade
     * scales by it, and it is written back onto a drawable the fade removes.
     */
    private int drawableAlphaOrigin = 255;

    // 按钮颜色和背景是否跟随系统颜色变化
    private boolean isButtonColorFollowSystemColor = VThemeIconUtils.getFollowSystemColor(), isButtonBackgroundDefault = true;
    /**
     * Owning toolbar. It supplies the rom version, material mode, global-theme flag, edit layout
     * and width that colour, sizing and max-width rules read.
     */
    private final Context mContext;
    private final VToolbar mVToolbar;
    private final float mRomversion;
    /**
     * Colour resource ids resolved in initAttr: icon tint for modes without a background, and text
     * and icon colours for modes with a solid background.
     */
    private int defaultIconTintResId_bgNo_Black, defaultTextColorResId_bgSolid, defaultIconColorResId_bgSolid;
    /**
     * Default background tint, created lazily by whichever of setCurMenuViewUIMode or
     * setDefaultBgColor runs first, then reused for both cached background drawables.
     */
    private ColorStateList defaultViewModeBgColor_value;
    /**
     * Base padding from the toolbar. left+right also sets the minimum width and the padding term
     * in onMeasure. When the mode needs a background, the inset is added on top.
     */
    private final Rect originPaddingRect = new Rect();
    /**
     * Extra space between the content and the edges of the mode background for the current mode.
     * It is refreshed on every mode change.
     */
    private final Rect mViewModeBG_layerInset = new Rect();
    /**
     * The mode starts at 4, the same value setButtonText switches to when text is set.
     * mCurrentUiMode_dayNight holds only the night bits, so onConfigurationChanged can tell a
     * day/night flip from other changes.
     */
    private int mCurMenuViewUIMode = 4, mCurrentUiMode_dayNight;
    private boolean isApplyGlobalTheme = false;
    /**
     * 图标的裁剪位子
     */
    private Rect mIcon_canvasRect = new Rect();
    /**
     * UI模式背景的绘制位置
     */
    private Rect mUIModeBg_canvasRect = new Rect();
    // 长按圆圈动画颜色及名称、loading时点的名称、颜色
    private int mLoadingCircleColor, mLoadingPointColor, mDefaultLoadingCircleColor, mDefaultLoadingPointColor;
    /**
     * Path names used as map keys in refreshDrawableColor to recolour the circle and point of an
     * animated vector loading icon. They can be replaced through setCirclePointPathName.
     */
    private String mCirclePathName = "_R_G_L_1_G_D_0_P_0", mPointPathName = "_R_G_L_0_G_L_0_G_D_0_P_0";

    /**
     * 是否显示loading
     */
    private boolean mIsStartLoading = false;

    /**
     * Integer.MAX_VALUE is the sentinel for "no custom size" tested by isUseCustomIconSize.
     * mIconSize is replaced in initAttr by the toolbar default.
     */
    int mCustomIconSize = Integer.MAX_VALUE, mIconSize = Integer.MAX_VALUE;
    /**
     * mIconWidth/mIconHeight are the bounds size of the current icon, cached in
     * updateIconDrawable. draw skips the icon when either is 0. mIconSizeNeedBg is the icon size
     * for icon modes that have a background.
     */
    private int mIconWidth, mIconHeight, mIconSizeNeedBg;
    private int mMinWidth, mMinHeight;
    /**
     * mUIModeBackground is the drawable actually painted. The solid and stroke drawables are built
     * once each and reused when the mode switches back.
     */
    private GradientDrawable mUIModeBackground, menuItemViewModeBg_solid, menuItemViewModeBg_stroke;
    private boolean isAttach = false;
    /**
     * Last visibility seen by setVisibility, onVisibilityChanged or onWindowVisibilityChanged.
     * checkRealVisiable combines it with isAttach.
     */
    private int curVisiability = GONE;

    private VSwitchNormalEditAnimationMananger mSwitchAnimationMananger;
    /**
     * Each listener is created on first use and then reused for every later switch of its
     * direction.
     */
    private VAnimatorListenerAdapter normalMode_showNormalListener, normalMode_hideEditListener, editMode_hideNormalListener, editMode_showEditListener;
    // 图标是否真正的可见性(不同于isShown)
    private boolean isViewRealVisiable = false, isImageDrawableStart = false;

    /**
     * Resource id given to the last setImageDrawable call. It is reset to ID_NULL when text or an
     * animated drawable replaces the icon. The colour methods use it to decide whether the icon is
     * a built-in one and to reload it.
     */
    private int mIconResId = Resources.ID_NULL;

    /**
     * Full text colours captured by the setTextColor overrides. The fade scales the alpha of their
     * default colour and restores them when the fade ends.
     */
    private ColorStateList textColorOrigin;

    /**
     * Text to apply when the normal-mode show animation starts. Each setTextByAnim call replaces
     * it, so the reused listener always shows the latest text.
     */
    private CharSequence mAnimText;

    /**
     * Toolbar-derived fields are assigned before initLoading and initAttr because both read the
     * global-theme flag, rom version and mContext.
     */
    public VEditLayoutButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, VToolbar vToolbar) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        isApplyGlobalTheme = vToolbar.isApplyGlobalTheme();
        mVToolbar = vToolbar;
        mRomversion = vToolbar.getRomVersion();
        // Masking with UI_MODE_NIGHT_MASK keeps only the day/night bits for later comparison.
        mCurrentUiMode_dayNight = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        initLoading();
        initAttr(attrs);
        initTextView();
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.1.8");
    }

    /**
     * Resolves a pair of colour ids from the toolbar's rom version and material mode, maps each
     * through the global-theme lookup, and stores each colour as both current and default.
     * setViewDefaultColor and setSystemColorRom13AndLess can then restore these defaults.
     */
    private void initLoading() {
        int[] loadingIds = VToolbarUtils.romMergeLoadingCirclePoint(mContext, mVToolbar.getRomVersion(), mVToolbar.getMaterialUIMode());
        int colorCircleId = VGlobalThemeUtils.getGlobalIdentifier(mContext, loadingIds[0], isApplyGlobalTheme, "torviria_progressbar_circle_color_rom14_0", "color", mContext.getPackageName());
        int colorPointId = VGlobalThemeUtils.getGlobalIdentifier(mContext, loadingIds[1], isApplyGlobalTheme, "torviria_progressbar_circle_color_rom14_0", "color", mContext.getPackageName());
        // With a global theme the resource colours are used as they are. Otherwise a theme colour
        // property is read, with the resource colour as its fallback.
        if (isApplyGlobalTheme) {
            mLoadingCircleColor = mDefaultLoadingCircleColor = VResUtils.getColor(mContext, colorCircleId);
            mLoadingPointColor = mDefaultLoadingPointColor = VResUtils.getColor(mContext, colorPointId);

        } else {
            mLoadingCircleColor = mDefaultLoadingCircleColor = VThemeIconUtils.getThemeColor(mContext, "torviria.progressbar.loading_circle_color", VResUtils.getColor(mContext, colorCircleId));
            mLoadingPointColor = mDefaultLoadingPointColor = VThemeIconUtils.getThemeColor(mContext, "torviria.progressbar.loading_point_color", VResUtils.getColor(mContext, colorPointId));
        }
    }

    /**
     * Applies the toolbar's text size, marquee, font-scale limit and text weight rules for menu
     * items, and attaches the touch click animation.
     */
    private void initTextView() {
        setGravity(Gravity.CENTER);
        VToolbarUtils.romMergeTextSize_menuItemTitle(this, mVToolbar);
        VToolbarUtils.romMergeMenuView_canMarqueen(mVToolbar, this, VToolbarUtils.MARQUEEN_LOOPERCOUNT);
        setFontLimitedLevel(VToolbarUtils.romMergeFontScalLevel_MenuView(mVToolbar));
        VToolbarUtils.romMergeTextWeight_MenuText(this);
        setVerticalScrollBarEnabled(false);
        VViewUtils.setClickAnimByTouchListener(this);
    }

    /**
     * Reads VActionMenuItemView attributes with vToolBarEditButtonStyle as the default style. The
     * icon tint id passes through the rom merge and then the global-theme lookup, so the later of
     * the two wins.
     */
    private void initAttr(AttributeSet attrs) {
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.VActionMenuItemView, R.attr.vToolBarEditButtonStyle, 0);
        defaultIconTintResId_bgNo_Black = VToolbarUtils.romMergeNavigationIcon_Menuicon_colorResId(mVToolbar, a.getResourceId(R.styleable.VActionMenuItemView_android_tint, R.color.torviria_vtoolbar_menu_icon_color_rom13_5));
        defaultIconTintResId_bgNo_Black = VGlobalThemeUtils.getGlobalIdentifier(mContext, defaultIconTintResId_bgNo_Black, isApplyGlobalTheme, "window_Title_Color_light", "color", "vivo");
        defaultTextColorResId_bgSolid = a.getResourceId(R.styleable.VActionMenuItemView_vtextColorViewModeBgSolid, R.color.torviria_vtoolbar_menu_text_color_white_style_bgsolid_rom13_5);
        defaultIconColorResId_bgSolid = a.getResourceId(R.styleable.VActionMenuItemView_viconColorViewModeBgSolid, R.color.torviria_vtoolbar_menu_text_color_white_style_bgsolid_rom13_5);

        mViewModeBG_layerInset.set(VToolbarUtils.romMergeMenuView_UIModeBg_PaddingPx(mVToolbar, mCurMenuViewUIMode));
        originPaddingRect.set(VToolbarUtils.romMergeMenuView_PaddingPx_edit(mVToolbar));
        // Recycled only after the last read from the typed array.
        a.recycle();

        // Index 0 of the size table is the normal icon size and index 2 the size used when the
        // icon mode has a background.
        int[] defaultSize = VToolbarUtils.romMergeMenuItemView_iconSize_porland_bg(mVToolbar);
        mIconSize = defaultSize[0];
        mIconSizeNeedBg = defaultSize[2];
        int[] minWidthHeights = VToolbarUtils.romMergeMenuItemView_MinWidthHeightPx(mRomversion, mContext);
        // The minimum width is just the start+end padding, so an empty button still reserves its
        // horizontal padding. The minimum height comes from index 1 of the rom table.
        mMinWidth = originPaddingRect.left + originPaddingRect.right;
        mMinHeight = minWidthHeights[1];
        setMinWidth(mMinWidth);
        setMinHeight(mMinHeight);
        // Only start/end padding is applied here. The top and bottom of originPaddingRect take
        // effect when setCurMenuViewUIMode first runs.
        VViewUtils.setPaddingRelativeStartEnd(this, originPaddingRect.left, originPaddingRect.right);
    }

    @Override
    public void setViewDefaultColor() {
        setDefaultIconTint();
        setDefaultTextColor();
        setDefaultBgColor();
        mLoadingCircleColor = mDefaultLoadingCircleColor;
        mLoadingPointColor = mDefaultLoadingPointColor;
        refreshDrawableColor(getImageDrawable());
    }

    @Override
    public void setSystemColorRom13AndLess(float systemColorRom) {
        int systemPrimaryColor = VThemeIconUtils.getSystemPrimaryColor();
        // A system primary colour of 0 leaves every colour unchanged, including the loading paths.
        if (systemPrimaryColor == 0) return;
        setMenuIconSystemColor(systemPrimaryColor, 0, 0, 0);
        setTextColorByFollowSystemColor(systemPrimaryColor, 0, 0);
        setBgColorByFollowSystemColor(systemPrimaryColor, 0);
        mLoadingCircleColor = mDefaultLoadingCircleColor;
        mLoadingPointColor = mDefaultLoadingPointColor;
        refreshDrawableColor(getImageDrawable());
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] colorByDayMode) {
        // Index 2 of the day palette is the primary colour. Color.WHITE is the default passed to
        // getItem for a missing entry.
        int primaryColorDayMode = VCollectionUtils.getItem(colorByDayMode, 2, Color.WHITE);
        setMenuIconSystemColor(primaryColorDayMode, 0, 0, 0);
        setTextColorByFollowSystemColor(primaryColorDayMode, 0, 0);
        setBgColorByFollowSystemColor(primaryColorDayMode, 0);
        // In day mode the circle takes index 0, and the point takes index 2, the same as the
        // primary colour.
        mLoadingCircleColor = VCollectionUtils.getItem(colorByDayMode, 0, Color.WHITE);
        mLoadingPointColor = VCollectionUtils.getItem(colorByDayMode, 2, Color.WHITE);
        refreshDrawableColor(getImageDrawable());
    }

    @Override
    public void setSystemColorNightModeRom14(int[] colorByNightMode) {
        // Night mode reads the primary colour from index 2 too, before the white overlay below.
        int primaryColorNightMode = VCollectionUtils.getItem(colorByNightMode, 2, Color.WHITE);
        // 浅色色号更改为白色处理
        primaryColorNightMode = VThemeIconUtils.overlayColorWhite(primaryColorNightMode);
        setMenuIconSystemColor(primaryColorNightMode, 0, 0, 0);
        setTextColorByFollowSystemColor(primaryColorNightMode, 0, 0);
        setBgColorByFollowSystemColor(primaryColorNightMode, 0);
        // Night mode uses index 3 for the circle and index 1 for the point, unlike the day
        // mapping.
        mLoadingCircleColor = VCollectionUtils.getItem(colorByNightMode, 3, Color.WHITE);
        mLoadingPointColor = VCollectionUtils.getItem(colorByNightMode, 1, Color.WHITE);
        refreshDrawableColor(getImageDrawable());
    }

    @Override
    public void setMyDynamicColor() {
        // Dynamic day colours use primary tone 40 for icon, text and background. Neutral tone 10
        // is passed as the colour for black-icon modes.
        int primaryColorDayMode = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
        setMenuIconSystemColor(primaryColorDayMode, VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10), 0, 0);
        setTextColorByFollowSystemColor(primaryColorDayMode, 0, 0);
        setBgColorByFollowSystemColor(primaryColorDayMode, 0);
        // For rom 7.0 and above the circle is primary tone 30 and the point primary tone 40. Older
        // roms use neutral tone 10 at 0.1 alpha for the circle.
        if (mRomversion >= 7.0f) {
            mLoadingCircleColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_30);
            mLoadingPointColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
        } else {
            mLoadingPointColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
            mLoadingCircleColor = VViewUtils.colorPlusAlpha(VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10), 0.1f);
        }
        refreshDrawableColor(getImageDrawable());
    }

    @Override
    public void setMyDynamicColorNightMode() {
        // Dynamic night colours use primary tone 80. The primary tone 20 value goes in as the
        // white-icon and solid-text colour, and Color.WHITE as preColor.
        int primaryColorNightMode = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
        int dayNeutral20 = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_20);
        setMenuIconSystemColor(primaryColorNightMode, 0, dayNeutral20, Color.WHITE);
        setTextColorByFollowSystemColor(primaryColorNightMode, dayNeutral20, Color.WHITE);
        setBgColorByFollowSystemColor(primaryColorNightMode, Color.WHITE);
        // For rom 7.0 and above the night circle and point are primary tones 90 and 80. Older roms
        // use neutral tone 90 at 0.2 alpha for the circle and primary tone 40 for the point.
        if (mRomversion >= 7.0f) {
            mLoadingCircleColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_90);
            mLoadingPointColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
        } else {
            mLoadingPointColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
            mLoadingCircleColor = VViewUtils.colorPlusAlpha(VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90), 0.2f);
        }
        refreshDrawableColor(getImageDrawable());
    }

    /**
     * 刷新绘制loading和刷新颜色
     */
    private void refreshDrawableColor(Drawable drawable) {
        // Maps each path name to its colour. If both names are equal, the second put wins and both
        // paths get the point colour.
        HashMap<String, Integer> pathColorsFull = new HashMap<>();
        pathColorsFull.put(mCirclePathName, mLoadingCircleColor);
        pathColorsFull.put(mPointPathName, mLoadingPointColor);
        VSvgColorUtils.updateAnimVectorDrawableColorByPathName(drawable, pathColorsFull, 1);
    }

    /*-------------------------Start 实现部分提供的跟随系统颜色接口，包括颜色选择器状态和默认白色系统等实现----------------------------*/

    private void setMenuIconSystemColor(int normalColor, int defaultBlackColor, int defaultWhiteColor, int preColor) {
        // Once the follow flag is cleared, system colour callbacks leave the icon as it is.
        if (!isButtonColorFollowSystemColor) {
            return;
        }
        // An icon that is not a built-in toolbar icon is never tinted here. If it came from a
        // resource id it is fetched again and re-applied through setIcon.
        if (!isUseDefaultIcon()) {
            if (VResUtils.isAvailableResId(mIconResId)) {
                setIcon(VResUtils.getDrawable(mContext, mIconResId, true));
            }
            return;
        }
        // Blue-icon modes tint with normalColor, skipped when it is 0. White-icon modes use
        // defaultWhiteColor, or the solid icon resource colour when it is 0. Black-icon modes fall
        // back to the default tint when defaultBlackColor is 0. Any other mode keeps its tint.
        if (VToolbarUtils.isUIModeBlueIcon(mCurMenuViewUIMode)) {
            if (normalColor != 0) {
                setImageDrawableTint(VToolbarUtils.generateStateListColorsByColor(normalColor, preColor), PorterDuff.Mode.SRC_IN);
            }
        } else if (VToolbarUtils.isUIModeWhiteIcon(mCurMenuViewUIMode)) {
            ColorStateList colorStateList = defaultWhiteColor == 0 ? VToolbarUtils.generateStateListColorsByColor(VResUtils.getColor(mContext, defaultIconColorResId_bgSolid), preColor) : VToolbarUtils.generateStateListColorsByColor(defaultWhiteColor, preColor);
            setImageDrawableTint(colorStateList, PorterDuff.Mode.SRC_IN);
        } else if (VToolbarUtils.isUIModeBlackIcon(mCurMenuViewUIMode)) {
            if (defaultBlackColor == 0) {
                setDefaultIconTint();
            } else {
                setImageDrawableTint(VViewUtils.generateStateListColorsByColor(defaultBlackColor), PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Applies the default tint with the same follow-flag and built-in-icon guards as
     * setMenuIconSystemColor.
     */
    public void setDefaultIconTint() {
        if (!isButtonColorFollowSystemColor) {
            return;
        }
        if (!isUseDefaultIcon()) {
            if (VResUtils.isAvailableResId(mIconResId)) {
                setIcon(VResUtils.getDrawable(mContext, mIconResId, true));
            }
            return;
        }
        ColorStateList clr;
        // Blue modes get the edit-button blue, solid-background modes the solid icon colour, and
        // every other mode the no-background tint resource.
        if (VToolbarUtils.isUIModeBlueIcon(mCurMenuViewUIMode)) {
            clr = VViewUtils.generateStateListColorsByColor(VToolbarUtils.getEditBtnTintForBlueMode(mContext, isApplyGlobalTheme));// 蓝色模式使用蓝色
        } else if (VToolbarUtils.isUIModeNeedBg_solid(mCurMenuViewUIMode)) {
            clr = VViewUtils.generateStateListColorsByColorResId(mContext, defaultIconColorResId_bgSolid);
        } else {
            clr = VViewUtils.generateStateListColorsByColorResId(mContext, defaultIconTintResId_bgNo_Black);
        }
        setImageDrawableTint(clr, PorterDuff.Mode.SRC_IN);
    }

    /**
     * True when the last resource id maps to a toolbar built-in icon for this rom version. Only
     * those icons are tinted by the colour methods.
     */
    private boolean isUseDefaultIcon() {
        return VToolBarDefaultIcon.getInternalResource(mIconResId, mContext, mRomversion) != 0;
    }

    public void setTextColorByFollowSystemColor(int normalColor, int defaultWhiteColor, int preColor) {
        if (!isButtonColorFollowSystemColor) {
            return;
        }
        // Stroke modes and modes without a background take normalColor. Solid modes take
        // defaultWhiteColor, or the solid text resource when it is 0. A mode that needs a
        // background but is neither stroke nor solid keeps its text colour.
        if (VToolbarUtils.isUIModeNeedBg_stroke(mCurMenuViewUIMode)) {
            VViewUtils.setTextColor(this, VToolbarUtils.generateStateListColorsByColor(normalColor, preColor));// 设置文本颜色跟随主色
        } else if (VToolbarUtils.isUIModeNeedBg_solid(mCurMenuViewUIMode)) {
            ColorStateList colorStateList = defaultWhiteColor == 0 ? VToolbarUtils.generateStateListColorsByColor(VResUtils.getColor(mContext, defaultTextColorResId_bgSolid), preColor) : VToolbarUtils.generateStateListColorsByColor(defaultWhiteColor, preColor);
            VViewUtils.setTextColor(this, colorStateList);// 设置需要背景的文本颜色，底色白色处理
        } else if (!VToolbarUtils.isUIModeNeedBg(mCurMenuViewUIMode)) {// 不需要背景
            VViewUtils.setTextColor(this, VToolbarUtils.generateStateListColorsByColor(normalColor, preColor));
        }
    }

    private void setDefaultTextColor() {
        if (!isButtonColorFollowSystemColor) {
            return;
        }
        // clr stays null when the mode needs a background but is neither stroke nor solid, and
        // that null is what gets passed on.
        ColorStateList clr = null;
        if (VToolbarUtils.isUIModeNeedBg_stroke(mCurMenuViewUIMode)) {
            clr = VViewUtils.generateStateListColorsByColor(VToolbarUtils.getEditBtnTintForBlueMode(mContext, isApplyGlobalTheme));// 设置文本颜色跟随主色
        } else if (VToolbarUtils.isUIModeNeedBg_solid(mCurMenuViewUIMode)) {
            clr = VViewUtils.generateStateListColorsByColorResId(mContext, defaultTextColorResId_bgSolid);
        } else if (!VToolbarUtils.isUIModeNeedBg(mCurMenuViewUIMode)) {
            clr = VViewUtils.generateStateListColorsByColor(VToolbarUtils.getEditBtnTintForBlueMode(mContext, isApplyGlobalTheme));
        }
        VViewUtils.setTextColor(this, clr);
    }

    /**
     * When not following system colors or when the mode has no background, the platform background
     * is removed instead, unless a custom background was set.
     */
    public void setBgColorByFollowSystemColor(int normalColor, int preColor) {
        // Both cached background drawables are tinted, not only the one painted, so switching
        // between stroke and solid later shows the same colour.
        if (isButtonColorFollowSystemColor && VToolbarUtils.isUIModeNeedBg(mCurMenuViewUIMode)) {
            ColorStateList colorStateList = VToolbarUtils.generateStateListColorsByColor(normalColor, preColor);
            VToolbarUtils.tintViewModeBg(mContext, menuItemViewModeBg_solid, mCurMenuViewUIMode, colorStateList);// 设置弧度背景
            VToolbarUtils.tintViewModeBg(mContext, menuItemViewModeBg_stroke, mCurMenuViewUIMode, colorStateList);// 设置弧度背景
        } else if (isButtonBackgroundDefault) {
            VViewUtils.setBackground(this, null);
        }
    }

    public void setDefaultBgColor() {
        // Unlike the follow-system version, only the drawable matching the current background kind
        // is tinted.
        if (isButtonColorFollowSystemColor && VToolbarUtils.isUIModeNeedBg(mCurMenuViewUIMode)) {
            if (defaultViewModeBgColor_value == null) {
                defaultViewModeBgColor_value = VViewUtils.generateStateListColorsByColor(VToolbarUtils.getEditBtnTintForBlueMode(mContext, isApplyGlobalTheme));
            }
            if (VToolbarUtils.isUIModeNeedBg_stroke(mCurMenuViewUIMode)) {
                VToolbarUtils.tintViewModeBg(mContext, menuItemViewModeBg_stroke, mCurMenuViewUIMode, defaultViewModeBgColor_value);// 设置弧度背景
            } else if (VToolbarUtils.isUIModeNeedBg_solid(mCurMenuViewUIMode)) {
                VToolbarUtils.tintViewModeBg(mContext, menuItemViewModeBg_solid, mCurMenuViewUIMode, defaultViewModeBgColor_value);// 设置弧度背景
            }
        } else if (isButtonBackgroundDefault) {
            VViewUtils.setBackground(this, null);
        }
    }

    /**
     * 背景颜色变化
     */
    public void setCurMenuViewUIMode(int uiMode) {
        // Setting the same mode again, or an unknown mode, is ignored, so none of the padding,
        // background or colour work below repeats.
        if (mCurMenuViewUIMode == uiMode || VToolbarUtils.isUIModeUnKnown(uiMode)) {
            return;
        }
        mCurMenuViewUIMode = uiMode;
        // The inset is read first because the padding, measurement and canvas rectangles below all
        // depend on it.
        mViewModeBG_layerInset.set(VToolbarUtils.romMergeMenuView_UIModeBg_PaddingPx(getVToolBar(), mCurMenuViewUIMode));// 背景layer
        if (VToolbarUtils.isUIModeNeedBg(mCurMenuViewUIMode)) {// 需要背景，更新内边距
            if (defaultViewModeBgColor_value == null) {
                defaultViewModeBgColor_value = VViewUtils.generateStateListColorsByColor(VToolbarUtils.getMenuTintForBlueMode(mContext, isApplyGlobalTheme));
            }
            // Padding grows by the inset on every side. For example, start padding 12 with inset 4
            // becomes 16, so the text or icon stays clear of the background edge.
            VViewUtils.setPaddingRelative(this, originPaddingRect.left + mViewModeBG_layerInset.left, originPaddingRect.top + mViewModeBG_layerInset.top, originPaddingRect.right + mViewModeBG_layerInset.right, originPaddingRect.bottom + mViewModeBG_layerInset.bottom);
        } else {
            VViewUtils.setPaddingRelative(this, originPaddingRect.left, originPaddingRect.top, originPaddingRect.right, originPaddingRect.bottom);
        }
        if (VToolbarUtils.isUIModeNeedBg_stroke(mCurMenuViewUIMode)) {
            // The background drawable is created with the default tint the first time its kind is
            // needed, and later switches reuse the same instance.
            if (menuItemViewModeBg_stroke == null) {
                menuItemViewModeBg_stroke = VToolbarUtils.getMenuItemViewModeBg_GradientDrawable(mContext, mCurMenuViewUIMode, defaultViewModeBgColor_value);
            }
            setUIModeBackground(menuItemViewModeBg_stroke);// 设置弧度背景
        } else if (VToolbarUtils.isUIModeNeedBg_solid(mCurMenuViewUIMode)) {
            if (menuItemViewModeBg_solid == null) {
                menuItemViewModeBg_solid = VToolbarUtils.getMenuItemViewModeBg_GradientDrawable(mContext, mCurMenuViewUIMode, defaultViewModeBgColor_value);
            }
            setUIModeBackground(menuItemViewModeBg_solid);// 设置弧度背景
        } else {// 不需要背景
            setUIModeBackground(null);
        }
        // The icon size rule depends on the mode (mIconSizeNeedBg against mIconSize), so bounds
        // are recomputed before colours are refreshed.
        updateIconBounds();
        // Runs last so the colour callbacks pick their branch from the new mode.
        VToolbarUtils.refreshSystemColor(mContext, getVToolBar(), this);
    }

    private VToolbar getVToolBar() {
        return mVToolbar;
    }

    public int getCurMenuViewUIMode() {
        return mCurMenuViewUIMode;
    }

    /**
     * 弧度背景的drawable
     */

    public void setUIModeBackground(GradientDrawable uiModeDrawable) {
        // Passing the current drawable again does nothing. Passing null only redraws. A new
        // drawable also requests layout, because onMeasure computes its bounds in
        // getUIModeBg_canvasRect.
        if (mUIModeBackground == uiModeDrawable) {
            return;
        }

        if (uiModeDrawable == null) {
            releaseUIModeBg();
            invalidate();
        } else {
            updateUIModeBgDrawable(uiModeDrawable);
            requestLayout();
            invalidate();
        }
    }

    private void updateUIModeBgDrawable(GradientDrawable uiModeDrawable) {
        // The previous drawable's callback is cleared before the new one is stored, so only the
        // painted background can invalidate this view.
        releaseUIModeBg();
        mUIModeBackground = uiModeDrawable;

        // With the callback set, the drawable's invalidations reach invalidateDrawable, which
        // verifyDrawable accepts for mUIModeBackground.
        uiModeDrawable.setCallback(this);
        uiModeDrawable.setLayoutDirection(getLayoutDirection());

        // The drawable starts visible only if the view is attached, its window is visible and
        // every ancestor is shown.
        final boolean isVisible = this.isAttachedToWindow() && this.getWindowVisibility() == VISIBLE && this.isShown();
        uiModeDrawable.setVisible(isVisible, true);

        applyUIModeBgTint();
        applyUIModeBgAlpha();
    }

    private void releaseUIModeBg() {
        if (mUIModeBackground == null) {
            return;
        }
        // Detaching the callback stops a drawable that is no longer painted from invalidating this
        // view.
        mUIModeBackground.setCallback(null);
        mUIModeBackground = null;
    }

    private void applyUIModeBgTint() {

        if (mUIModeBackground == null) {
            return;
        }
        // Mutating first keeps state changes from reaching other drawables that share its constant
        // state. Despite the name, no tint is set: only the drawable state is synced.
        mUIModeBackground = (GradientDrawable) mUIModeBackground.mutate();

        if (mUIModeBackground.isStateful()) {
            mUIModeBackground.setState(getDrawableState());
        }

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the night bits are compared. A day/night flip refreshes colours only if the toolbar
        // follows configuration changes, while any other configuration change always refreshes.
        int newUiMode_DayNight = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (mCurrentUiMode_dayNight != newUiMode_DayNight) {
            mCurrentUiMode_dayNight = newUiMode_DayNight;
            if (mVToolbar.isNightModeFollowwConfigurationChange()) {
                VToolbarUtils.refreshSystemColor(mContext, getVToolBar(), this);
            }
        } else {
            VToolbarUtils.refreshSystemColor(mContext, getVToolBar(), this);
        }
    }

    /**
     * 如果设置了此值，则按钮图标色和文本字体颜色始终保持不变，即不会再跟随系统颜色和主题色变化
     */
    public void setButtonIconColor(ColorStateList iconColor) {
        // The tint is applied and following is then turned off, so later colour callbacks skip the
        // icon and text. Background callbacks then remove a default platform background.
        setImageDrawableTint(iconColor, PorterDuff.Mode.SRC_IN);
        isButtonColorFollowSystemColor = false;
    }

    /**
     * 设置文本颜色，并指定按钮颜色是否继续跟随系统颜色
     */
    public void setButtonTextColor(ColorStateList textColors, boolean isFollowSystemColor) {
        // The override records textColorOrigin. If following stays on, the refresh that follows
        // may replace the colour just set with the system colour.
        setTextColor(textColors);
        isButtonColorFollowSystemColor = isFollowSystemColor;
        VToolbarUtils.refreshSystemColor(mContext, getVToolBar(), this);
    }

    /**
     * 设置文本样式，之后按钮颜色不再跟随系统颜色
     */
    public void setButtonAppearance(int resId) {
        // Following is turned off before the appearance is applied, so a refresh during it cannot
        // overwrite the appearance's colours.
        isButtonColorFollowSystemColor = false;
        setTextAppearance(mContext, resId);
    }

    /**
     * 设置背景资源，之后不再使用默认背景
     */
    public void setButtonBackground(@DrawableRes int resid) {
        // Marking the background as custom keeps the colour callbacks from clearing it with
        // setBackground(null).
        isButtonBackgroundDefault = false;
        setBackgroundResource(resid);
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // After the first frame, mHaveFrame lets configureIconBounds size from the drawable rather
        // than the default square.
        boolean changed = super.setFrame(l, t, r, b);
        mHaveFrame = true;
        configureIconBounds(mIcon);
        return changed;
    }

    @Override
    public boolean hasOverlappingRendering() {
        // Reports overlap only when a platform background with a current drawable exists. The
        // hand-drawn background and icon are not considered.
        return getBackground() != null && getBackground().getCurrent() != null;
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        return super.onCreateDrawableState(extraSpace);
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        // Forwarded to both hand-held drawables so they skip state-change animations together with
        // the platform ones.
        super.jumpDrawablesToCurrentState();
        if (mIcon != null) {
            mIcon.jumpToCurrentState();
        }
        if (mUIModeBackground != null) {
            mUIModeBackground.jumpToCurrentState();
        }
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        // The icon and mode background are accepted as well. Without this the View would ignore
        // their invalidate and schedule calls.
        boolean verified = super.verifyDrawable(who);
        if (!verified && mIcon != null && who == mIcon) {
            return true;
        }
        if (!verified && mUIModeBackground != null && who == mUIModeBackground) {
            return true;
        }
        return verified;
    }

    @Override
    public void invalidateDrawable(@NonNull Drawable drawable) {
        // The whole view is invalidated because both drawables are painted at translated positions
        // that their own bounds do not describe.
        super.invalidateDrawable(drawable);

        if (drawable == mIcon) {
            applyIconTint();
            invalidate();
        }

        if (drawable == mUIModeBackground) {
            applyUIModeBgTint();
            invalidate();
        }
    }

    @Override
    protected void drawableStateChanged() {
        // Pressed, focused and other states reach the hand-held drawables only here. A redraw
        // happens only when setState reports a change.
        super.drawableStateChanged();
        if ((mIcon != null) && mIcon.isStateful() && mIcon.setState(getDrawableState())) {
            invalidateDrawable(mIcon);
        }

        if ((mUIModeBackground != null) && mUIModeBackground.isStateful() && mUIModeBackground.setState(getDrawableState())) {
            invalidateDrawable(mUIModeBackground);
        }
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        // Hotspots are forwarded so ripple-style drawables start at the touch point.
        super.drawableHotspotChanged(x, y);
        if (mIcon != null) {
            mIcon.setHotspot(x, y);
        }
        if (mUIModeBackground != null) {
            mUIModeBackground.setHotspot(x, y);
        }
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);
        if (mIcon != null) {
            mIcon.setLayoutDirection(layoutDirection);
        }
        if (mUIModeBackground != null) {
            mUIModeBackground.setLayoutDirection(layoutDirection);
        }
    }

    @Override
    public boolean isDefaultFocusHighlightNeeded(Drawable background, Drawable foreground) {
        boolean result = true;
        // Each lack flag is true unless that drawable is stateful and declares a focused state.
        boolean lackIconFocusState = (mIcon == null || !mIcon.isStateful()) || !mIcon.hasFocusStateSpecified();
        boolean lackBackgroundFocusState = (mUIModeBackground == null || !mUIModeBackground.isStateful()) || !mUIModeBackground.hasFocusStateSpecified();

        // The default focus highlight is dropped when the platform rule says so or when either
        // hand-held drawable draws its own focus state.
        if (!super.isDefaultFocusHighlightNeeded(background, foreground) || !lackIconFocusState || !lackBackgroundFocusState) {
            result = false;
        }
        return result;
    }

    /**
     * 记录原来的visible
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        curVisiability = visibility;
        checkRealVisiable();
        if (mVToolbar != null) {
            VToolbarUtils.refreshSystemColor(mContext, mVToolbar, this);
        }
    }

    /**
     * Window visibility is stored in the same field, so the latest of view or window visibility
     * decides the real visibility.
     */
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        curVisiability = visibility;
        checkRealVisiable();
    }

    /**
     * Re-checks real visibility without changing curVisiability.
     */
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        checkRealVisiable();
    }

    @RemotableViewMethod
    public void setVisibility(int visibility) {
        // Visibility is recorded and checked right away, so an animatable icon stops or resumes
        // with the explicit visibility.
        super.setVisibility(visibility);
        curVisiability = visibility;
        checkRealVisiable();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attachment is half of the real-visibility test, so attaching can resume a loading
        // animation and detaching stops it.
        isAttach = true;
        checkRealVisiable();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttach = false;
        checkRealVisiable();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int textWidth = 0, iconWidth = 0;
        // Icon modes size from the limited icon size and text modes from the first text line, each
        // plus the base start+end padding. For example, icon 24, padding 12+12 and inset 4+4 in a
        // background mode give 24+24+8 = 56.
        if (VToolbarUtils.isUIModeNeedBg(mCurMenuViewUIMode)) {
            if (VToolbarUtils.isUIModeIcon(mCurMenuViewUIMode)) {
                int pading_w = originPaddingRect.left + originPaddingRect.right;
                iconWidth = getRealIconSizeLimited() + pading_w;
                widthSize = iconWidth + mViewModeBG_layerInset.left + mViewModeBG_layerInset.right;
            } else {
                int pading_w = originPaddingRect.left + originPaddingRect.right;
                textWidth = getLayoutWidthByEllpsized(getLayout()) + pading_w;
                widthSize = textWidth + mViewModeBG_layerInset.left + mViewModeBG_layerInset.right;
            }
        } else {
            if (VToolbarUtils.isUIModeIcon(mCurMenuViewUIMode)) {
                int pading_w = originPaddingRect.left + originPaddingRect.right;
                iconWidth = getRealIconSizeLimited() + pading_w;
                widthSize = iconWidth;
                // The text is concatenated with "" so a null text still yields a string. When an
                // icon-mode button also has text, the wider of icon and text is used.
                if (!VStringUtils.isEmpty(getText() + "")) {// 含有文本，以大的为测量宽度
                    widthSize = Math.max(iconWidth, getLayoutWidthByEllpsized(getLayout()) + pading_w);
                }
            } else {
                int pading_w = originPaddingRect.left + originPaddingRect.right;
                textWidth = getLayoutWidthByEllpsized(getLayout()) + pading_w;
                widthSize = textWidth;
            }
        }

        // The parent's width spec is not used. The width is capped by the toolbar-based maximum
        // and resolved against an AT_MOST spec of the uncapped width, so the capped value is what
        // is kept.
        int measureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST);
        widthSize = resolveSizeAndState(getButtonWidth_setMaxWidth(widthSize), measureSpec, 0);
        // The height is the size from the parent's spec resolved against that spec.
        heightSize = resolveSizeAndState(heightSize, heightMeasureSpec, 0);
        setMeasuredDimension(widthSize, heightSize);
        // Both rectangles read the measured size, and the background rectangle reads the icon
        // rectangle, so this order is needed.
        getIcon_canvasRect();
        getUIModeBg_canvasRect();
    }

    /**
     * Uses only the first line. Adding 0.4999 before rounding lifts any fraction of at least
     * 0.0001 to the next pixel: 30.2 becomes 31 while 30.0 stays 30. When the line is ellipsized,
     * the ellipsized width is added on top.
     */
    private int getLayoutWidthByEllpsized(Layout textLayout) {
        int realWidth;
        float desred = textLayout.getLineWidth(0);
        float delta = 0.4999f; // 使用更精度的值确保在 round 一直为正确值
        float textWidth = desred + delta;
        if (getLayout().getEllipsisCount(0) > 0) {
            float ell = getLayout().getEllipsizedWidth();
            textWidth += ell;
        }
        realWidth = Math.round(textWidth);

        return realWidth;
    }

    private int getButtonWidth_setMaxWidth(int originWidth) {
        // Falls back to the measured width when the toolbar has not been laid out yet. If that is
        // also 0, the uncapped width is returned and no max width is set.
        int width = mVToolbar.getWidth();
        int vToolWidth = mVToolbar.getMeasuredWidth();
        if (width <= 0) {// 可能布局还没计算完成，测量
            width = vToolWidth;
        }
        if (width <= 0) {// 依然为0，使用默认测量宽度
            return originWidth;
        }
        View viewEditLayout = mVToolbar.getVEditLayout();
        int[] editPadding = VViewUtils.getPaddingStartEnd(viewEditLayout);
        int[] editMargin = VViewUtils.getMarginStartEnd(viewEditLayout);
        // Padding and margin on both ends of the edit layout, plus the button's own start+end
        // padding counted once more as its margin, are taken from the toolbar width.
        int editStartEndValue = editPadding[0] + editPadding[1] + (editMargin[0] + editMargin[1]);
        int buttonStartEndValue = originPaddingRect.left + originPaddingRect.right;
        int buttonMarginValue = buttonStartEndValue;
        int maxButtonWidth_layout = width - (editStartEndValue + buttonMarginValue);
        // 按钮最大宽度为可用宽度的30%
        int maxButtonWidth = Math.round(maxButtonWidth_layout * 0.3f) + buttonStartEndValue;
        // The cap is also stored as the TextView max width while measuring, so the text layout
        // respects it too.
        VViewUtils.setMaxWidth(this, maxButtonWidth);
        return Math.min(originWidth, maxButtonWidth);
    }

    /**
     * 获取图标裁剪位置
     */
    private void getIcon_canvasRect() {
        // Outside icon modes the rectangle is empty only when there is no icon. A leftover icon in
        // a text mode is still placed.
        if (!VToolbarUtils.isUIModeIcon(mCurMenuViewUIMode)) {// 非图标模式
            if (mIcon == null) {// 不存在图标位置
                mIcon_canvasRect.set(0, 0, 0, 0);
                return;
            }
        }
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        int icon_l, icon_t, icon_r, icon_b;
        int icon_w = mIconWidth;
        int icon_h = mIconHeight;
        // The icon's left edge ends at icon_r. In left-to-right layouts it lies one icon width,
        // the end padding and any inset before the right edge. In right-to-left layouts it equals
        // the end padding plus any inset. For example, w 56, padding 12, icon 24 and inset 4 give
        // left 16 and right 40.
        if (VToolbarUtils.isUIModeIconNeedBg(mCurMenuViewUIMode)) {// 图标需要背景
            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                icon_r = originPaddingRect.right + mViewModeBG_layerInset.right;
                icon_l = icon_r;
            } else {
                icon_l = originPaddingRect.right + mIconWidth + mViewModeBG_layerInset.right;
                icon_r = w - icon_l;
            }
            icon_l = icon_r;

        } else {// 图标不需要背景
            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                icon_r = originPaddingRect.right;
                icon_l = icon_r;
            } else {
                icon_l = originPaddingRect.right + mIconWidth;
                icon_r = w - icon_l;
            }
            icon_l = icon_r;
        }
        // Centred vertically. The right edge is rebuilt from the final left edge plus the icon
        // width.
        icon_t = (h - icon_h) / 2;
        icon_b = icon_t + icon_h;
        icon_r = icon_l + icon_w;
        mIcon_canvasRect.set(icon_l, icon_t, icon_r, icon_b);
    }

    private void getUIModeBg_canvasRect() {
        // Modes without a background get an empty rectangle, and draw skips the background when
        // none is set.
        if (!VToolbarUtils.isUIModeNeedBg(mCurMenuViewUIMode)) {
            mUIModeBg_canvasRect.set(0, 0, 0, 0);
            return;
        }

        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        int bg_l, bg_t, bg_r, bg_b, bg_w, bg_h;
        // In icon modes the background wraps the icon rectangle grown by the inset. With the icon
        // at 16..40 and inset 4 it spans 12..44 horizontally. Bounds are set at the origin because
        // draw translates to the rectangle.
        if (VToolbarUtils.isUIModeIcon(mCurMenuViewUIMode)) {
            Rect bgRect = new Rect();
            bg_w = mIconWidth + mViewModeBG_layerInset.left + mViewModeBG_layerInset.right;
            bg_h = mIconHeight + mViewModeBG_layerInset.top + mViewModeBG_layerInset.bottom;
            bgRect.set(0, 0, bg_w, bg_h);
            mUIModeBackground.setBounds(bgRect);
            bg_l = (mIcon_canvasRect.left - mViewModeBG_layerInset.left);
            bg_t = (mIcon_canvasRect.top - mViewModeBG_layerInset.top);

        } else {
            // In text modes the background spans the width inside the base padding and the text
            // layout height plus the inset, centred vertically. For example, h 48, layout height
            // 20 and inset 4 give top 10 and bottom 38.
            Rect bgRect = new Rect();
            bg_w = w - originPaddingRect.left - originPaddingRect.right;
            bg_h = getLayout().getHeight() + mViewModeBG_layerInset.top + mViewModeBG_layerInset.bottom;
            bgRect.set(0, 0, bg_w, bg_h);
            mUIModeBackground.setBounds(bgRect);
            bg_l = originPaddingRect.left;
            bg_t = (h - getLayout().getHeight()) / 2 - mViewModeBG_layerInset.top;
        }
        bg_r = bg_l + bg_w;
        bg_b = bg_t + bg_h;

        mUIModeBg_canvasRect.set(bg_l, bg_t, bg_r, bg_b);
    }

    @Override
    public void draw(Canvas canvas) {

        // scrollX is added to both translations, as View does for its own background, so the
        // drawables stay fixed while the text content scrolls.
        final int scrollX = getScrollX();

        // Draw the background for this view
        if (mUIModeBackground != null) {
            // restoreToCount undoes the translation and any matrix concat, so the icon pass starts
            // from the original canvas.
            int saveCount_background = canvas.getSaveCount();
            canvas.save();
            int translateX_background = scrollX + mUIModeBg_canvasRect.left;
            int translateY_background = mUIModeBg_canvasRect.top;
            canvas.translate(translateX_background, translateY_background);
            if (mDrawMatrix != null) {
                canvas.concat(mDrawMatrix);
            }
            mUIModeBackground.draw(canvas);
            canvas.translate(-translateX_background, -translateY_background);
            canvas.restoreToCount(saveCount_background);
        }
        // An icon with a zero bounds dimension is skipped.
        if (mIcon != null && mIconWidth != 0 && mIconHeight != 0) {
            int saveCount_icon = canvas.save();
            int translateX_icon = scrollX + mIcon_canvasRect.left;
            int translateY_icon = mIcon_canvasRect.top;
            canvas.translate(translateX_icon, translateY_icon);
            if (mDrawMatrix != null) {
                canvas.concat(mDrawMatrix);
            }
            mIcon.draw(canvas);
            canvas.translate(-translateX_icon, -translateY_icon);
            canvas.restoreToCount(saveCount_icon);
        }

        // Called last, so the text and any platform background are painted over the mode
        // background and icon.
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /*---------------------------------------------以下是图标的处理逻辑-----------------------------------------------------*/

    private void applyIconAlpha() {
    }

    private void applyUIModeBgAlpha() {
    }

    private Rect configureIconBounds(Drawable icon) {
        // Starts from an mIconSize square. Icon-font drawables, the very first icon (mIcon still
        // null) and any icon before the first frame keep that square.
        Rect bounds = new Rect();
        bounds.set(0, 0, mIconSize, mIconSize);

        boolean isIconFont = FontSymbolHelper.getInstance().isValid(icon);
        if (mIcon != null && mHaveFrame && !isIconFont) {
            int[] icon_whs = VToolbarUtils.getDrawableWidthHeight(icon);
            int[] dw_icon_whs = VToolbarUtils.getDrawableWidthHeight(mIcon);
            Rect ori_bounds = VToolbarUtils.getDrawableBounds(mIcon);
            // When the same drawable is passed again with unchanged intrinsic size and bounds
            // equal to that size, the existing bounds are reused.
            if ((icon == mIcon) && (icon_whs[0] == dw_icon_whs[0]) && (icon_whs[1] == dw_icon_whs[1]) && (ori_bounds.width() == icon_whs[0]) && (ori_bounds.height() == icon_whs[1])) {
                bounds.set(ori_bounds);
            } else {
                // Oversized icons, or any icon when a custom size is set, are scaled on width and
                // then on height. For example, custom 30 on a 20x40 icon gives 30x60 after the
                // first step and 15x30 after the second.
                int iconSize_soft = getRealIconSizeLimited();
                if (icon_whs[0] > iconSize_soft || isUseCustomIconSize()) {// 自定义
                    float scale = iconSize_soft / (float) icon_whs[0];
                    icon_whs[0] = iconSize_soft;
                    icon_whs[1] = (int) (icon_whs[1] * scale);
                }
                if (icon_whs[1] > iconSize_soft || isUseCustomIconSize()) {// 自定义
                    float scale = iconSize_soft / (float) icon_whs[1];
                    icon_whs[1] = iconSize_soft;
                    icon_whs[0] = (int) (icon_whs[0] * scale);
                }
                bounds.set(0, 0, icon_whs[0], icon_whs[1]);
            }
        }
        return bounds;
    }

    public int getRealIconSizeLimited() {
        // A custom size wins over everything. Next, icon modes with a background use
        // mIconSizeNeedBg. Otherwise the default size goes through the font-level adjustment.
        int iconSize = isUseCustomIconSize() ? mCustomIconSize : VToolbarUtils.isUIModeIconNeedBg(mCurMenuViewUIMode) ? mIconSizeNeedBg : getAminDrawableSizeForFontLevel(mIconSize);

        return iconSize;
    }

    private boolean isUseCustomIconSize() {
        return mCustomIconSize != Integer.MAX_VALUE;
    }

    protected void checkRealVisiable() {
        // Real visibility needs attachment and a last recorded visibility of VISIBLE. isShown and
        // window state are not consulted.
        boolean v_real = isAttach && curVisiability == VISIBLE;
        invokeRealVisiableChange(v_real);
    }

    public void setImageDrawableTint(ColorStateList tint, PorterDuff.Mode tintMode) {
        // Icon-font drawables are recoloured through FontSymbolHelper and invalidated. Other icons
        // get a tint list with the given mode. Both then have their drawable state refreshed.
        if (FontSymbolHelper.getInstance().isValid(mIcon)) {// 若为字库
            FontSymbolHelper.getInstance().setColor(mIcon, 0, tint);
            mIcon.invalidateSelf();
        } else {// 若为普通图标
            VViewUtils.tintDrawableColor(mIcon, tint, tintMode);
        }
        VViewUtils.refresDrawableState(this, mIcon);
    }

    /**
     * 内部真正调用动画的地方
     */
    protected synchronized void invokeRealVisiableChange(boolean available) {

        if (isViewRealVisiable == available) {
            return;
        }

        isViewRealVisiable = available;
        if (mIcon != null) {
            mIcon.setVisible(available, false);
        }

        if (!isImageDrawableStart || !(mIcon instanceof Animatable)) {
            return;
        }
        if (available) {
            restartDrawableAnimationRunning();
        } else {
            stopDrawableLoading();
        }
        // 保持标记，再次可见时恢复动画
        isImageDrawableStart = true;

    }

    /**
     * Does nothing if the animation is already running or the icon is not Animatable. Animated
     * vector drawables are started through VViewUtils, and other animatables directly.
     */
    public void restartDrawableAnimationRunning() {
        if (isDrawableAnimationRunning()) {
            return;
        }
        if (!(mIcon instanceof Animatable)) {
            return;
        }
        isImageDrawableStart = true;
        if (VViewUtils.isAnimatedvectorDrawable(mIcon)) {
            VViewUtils.startAnimatedVectorDrawable(this, mIcon, true);
        } else {
            ((Animatable) mIcon).start();
        }
    }

    /**
     * Clears the started flag only when an animation was actually running, so a stopped icon keeps
     * whatever flag it had.
     */
    public void stopDrawableLoading() {
        if (!isDrawableAnimationRunning()) {
            return;
        }
        if (!(mIcon instanceof Animatable)) {
            return;
        }
        isImageDrawableStart = false;
        if (VViewUtils.isAnimatedvectorDrawable(mIcon)) {
            VViewUtils.stopAnimatedVectorDrawable(this, mIcon);
        } else {
            ((Animatable) mIcon).stop();
        }
    }

    public boolean isDrawableAnimationRunning() {
        // Non-animatable icons, including a null icon, report not running.
        if (!(mIcon instanceof Animatable)) {
            return false;
        }
        if (VViewUtils.isAnimatedvectorDrawable(mIcon)) {
            return VViewUtils.isAnimatedVectorDrawableRunning(this, mIcon, true);
        } else {
            return ((Animatable) mIcon).isRunning();
        }
    }

    /**
     * 设置图片宽高的接口
     */
    public void setImageDrawableWidth(int width) {
        // Width and height both store into the single mCustomIconSize, so the later call decides.
        // configureIconBounds then applies it as the limit on both axes.
        if (this.mCustomIconSize != width) {
            this.mCustomIconSize = width;
            requestLayout();
            invalidate();
        }
    }

    public void setImageDrawableHeight(int height) {
        if (this.mCustomIconSize != height) {
            this.mCustomIconSize = height;
            requestLayout();
            invalidate();
        }
    }

    /**
     * 设置／获取svg动画以及路径名称
     */
    public String getCirclePathName() {
        return mCirclePathName;
    }

    public String getPointPathName() {
        return mPointPathName;
    }

    /**
     * The current icon is recoloured at once under the new names with the existing loading
     * colours.
     */
    public void setCirclePointPathName(String circlePathName, String pointPathName) {
        mCirclePathName = circlePathName;
        mPointPathName = pointPathName;
        refreshDrawableColor(getImageDrawable());
    }

    /*-------------------------Start 以下是动画模式的切换实现逻辑----------------------------*/

    // 正常模式显示文本的动画
    public void setTextByAnim(CharSequence text) {
        // Listeners are created once and reused. The text listener reads the text from the
        // latest call.
        mAnimText = text;
        // Normal-mode show: at the start the text alpha is set to 0 and the pending text is
        // applied without clearing the icon, then the alpha rises to 1 with the animated value.
        if (normalMode_showNormalListener == null) {
            normalMode_showNormalListener = new VAnimatorListenerAdapter() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alphaValue = (float) animation.getAnimatedValue("alpha");
                    steTextPaintAlpha(alphaValue);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    steTextPaintAlpha(0f);
                    setButtonText(mAnimText, false);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    steTextPaintAlpha(1f);
                }
            };
        }
        // Normal-mode hide: the icon fades from 1 to 0, and the end value -1 makes
        // setDrawableAlpha remove the icon.
        if (normalMode_hideEditListener == null) {
            normalMode_hideEditListener = new VAnimatorListenerAdapter() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alphaValue = (float) animation.getAnimatedValue("alpha");
                    setDrawableAlpha(alphaValue);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    setDrawableAlpha(1f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setDrawableAlpha(-1f);
                }
            };
        }
        // The manager is built on first use. Both listeners are handed over on every call before
        // the normal-mode switch starts.
        ensureShowHideAnimationMananger();
        mSwitchAnimationMananger.setNormalMode_listener(normalMode_showNormalListener, normalMode_hideEditListener);
        mSwitchAnimationMananger.switchNormalMode();
    }

    private void ensureShowHideAnimationMananger() {
        if (mSwitchAnimationMananger != null) {
            return;
        }
        // Both directions get the same timing (zero delays, 250 ms durations) and the same
        // interpolator for their hide and show phases.
        VSwitchAnimatiorInfo animatiorInfo = new VSwitchAnimatiorInfo();
        animatiorInfo.appendEditMode_Time(ANIM_START_DELAY, ANIM_START_DELAY, ANIM_SWITCH_DURATION, ANIM_SWITCH_DURATION);
        animatiorInfo.appendEditMode_interpolator(INTERPOLATOR, INTERPOLATOR);
        animatiorInfo.appendNormalMode_Time(ANIM_START_DELAY, ANIM_START_DELAY, ANIM_SWITCH_DURATION, ANIM_SWITCH_DURATION);
        animatiorInfo.appendNormalMode_interpolator(INTERPOLATOR, INTERPOLATOR);
        mSwitchAnimationMananger = new VSwitchNormalEditAnimationMananger(animatiorInfo);
    }

    @Override
    public void setTextColor(@ColorInt int color) {
        // Records the full colour list so fades can scale it and restore it. Fade steps call
        // super.setTextColor so their transient colours do not replace this record.
        super.setTextColor(color);
        textColorOrigin = getTextColors();
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
        textColorOrigin = getTextColors();
    }

    private void steTextPaintAlpha(float value) {
        // A negative value ends a hide fade: the text is cleared and its colours restored. A value
        // of 1 or more restores the colours. Anything between keeps the default colour with that
        // alpha, so 0.5 gives half alpha. The platform background alpha follows, clamped to 0.
        int defaultColor = textColorOrigin.getDefaultColor();
        if (value < 0) {
            setButtonText(null, true);
            super.setTextColor(textColorOrigin);
        } else if (value >= 1) {
            super.setTextColor(textColorOrigin);
        } else {
            super.setTextColor(VViewUtils.colorPlusAlpha(defaultColor, value));
        }
        VViewUtils.setDrawableAlpha(getBackground(), (value < 0) ? 0 : value);
    }

    private void setDrawableAlpha(float value) {
        // Does nothing without an icon. A negative value stops any animation, removes the icon
        // without touching the text, and puts the saved alpha back on the removed drawable so it
        // can be reused at full alpha.
        if (mIcon == null) {
            return;
        }

        if (value < 0) {
            stopDrawableLoading();
            Drawable lastDrawable = mIcon;
            setImageDrawableInternal(null, true);
            lastDrawable.setAlpha(drawableAlphaOrigin);
            return;
        } else if (value == 0) {
            // At 0, the first value of a fade-in, the loading animation is started.
            restartDrawableAnimationRunning();
        }
        // Alpha scales the saved original. For example, 255 at 0.5 gives 127.
        mIcon.setAlpha((int) (drawableAlphaOrigin * value));
    }

    /**
     * 设置按钮文本；isResetUI为true且文本非空时先清除图标
     */
    public void setButtonText(CharSequence text, boolean isResetUI) {
        // A null text becomes "null", which VStringUtils.isEmpty counts as empty, so it neither
        // clears the icon nor switches to text mode.
        if (isResetUI && !VStringUtils.isEmpty(text + "")) {
            // The icon is cleared with isResetText false, so this call does not recurse back into
            // setButtonText.
            setImageDrawableInternal(null, false);
            mIconResId = Resources.ID_NULL;
        }
        super.setText(text);
        // Any non-empty text switches a non-text mode to mode 4.
        if (!VStringUtils.isEmpty(text + "")) {
            if (!VToolbarUtils.isUIModeTxt(mCurMenuViewUIMode)) {
                setCurMenuViewUIMode(4);
            }
        }
    }

    /**
     * 通过资源id设置图标
     */
    public void setImageDrawable(int resId) {
        // Repeating the same id is ignored, so the drawable is not reloaded and its tint is not
        // reset.
        if (mIconResId == resId) return;
        mIconResId = resId;

        // Built-in ids are mapped to the rom-specific resource, which VToolbarSymbolIconUtils
        // loads.
        int internalRes = VToolBarDefaultIcon.getInternalResource(resId, mContext, mRomversion);
        int realId = internalRes != 0 ? internalRes : resId;

        VToolbarSymbolIconUtils symbolIconUtils = VToolbarSymbolIconUtils.get();
        Drawable drawable = symbolIconUtils.getDrawableForId(mContext, realId, true);
        // isResetText true clears any text, so the resource icon replaces it.
        setImageDrawableInternal(drawable, true);
        // Only built-in icons get a colour refresh, matching the isUseDefaultIcon guard in the
        // tint methods.
        if (internalRes != 0) {
            VToolbarUtils.refreshSystemColor(mContext, getVToolBar(), this);
        }
    }

    private void setImageDrawableInternal(Drawable drawable, boolean isResetText) {
        // Text is cleared only for a non-null drawable with isResetText. This happens before the
        // identity check, so re-setting the same drawable still clears text.
        if (!(drawable == null || !isResetText)) {
            setButtonText(null, true);
        }

        if (mIcon == drawable) {
            return;
        }

        // The old icon's animation is stopped before it is released, because stopDrawableLoading
        // works on mIcon.
        stopDrawableLoading();
        setIcon(drawable);

        // A new icon switches a non-icon mode to mode 0.
        if (drawable != null && !VToolbarUtils.isUIModeIcon(mCurMenuViewUIMode)) {
            setCurMenuViewUIMode(0);
        }
    }

    private void updateIconBounds() {
        // Only a present icon in an icon mode is re-sized, by running it through setIcon again
        // with the current size rule.
        if (mIcon == null) {
            return;
        }
        if (!VToolbarUtils.isUIModeIcon(mCurMenuViewUIMode)) {
            return;
        }
        setIcon(mIcon);

    }

    private void setIcon(Drawable icon) {
        // If the drawable, its intrinsic size and its computed bounds all match the current icon,
        // nothing happens. This avoids needless layout passes.
        int[] icon_whs = VToolbarUtils.getDrawableWidthHeight(icon);
        Rect bounds = configureIconBounds(icon);
        int[] dw_icon_whs = VToolbarUtils.getDrawableWidthHeight(mIcon);
        Rect ori_bounds = VToolbarUtils.getDrawableBounds(mIcon);
        if ((icon == mIcon) && (icon_whs[0] == dw_icon_whs[0]) && (icon_whs[1] == dw_icon_whs[1]) && bounds.equals(ori_bounds)) {
            return;
        }

        if (icon == null) {
            releaseIcon();
            invalidate();
        } else {
            // Bounds are set before updateIconDrawable, which caches their size for measuring and
            // drawing.
            icon.setBounds(bounds);
            updateIconDrawable(icon, bounds);
            requestLayout();
            invalidate();
        }
    }

    private void updateIconDrawable(@NonNull Drawable icon, @NonNull Rect bounds) {
        // Go ahead and assign the new Drawable, so that it is in place for
        // future calls to getDrawable().
        releaseIcon();
        mIcon = icon;

        // The callback lets the icon's invalidations and animation frames reach
        // invalidateDrawable.
        icon.setCallback(this);
        icon.setLayoutDirection(getLayoutDirection());

        // Visibility uses the same test as the mode background, so an icon set while hidden starts
        // invisible.
        final boolean isVisible = this.isAttachedToWindow() && this.getWindowVisibility() == VISIBLE && this.isShown();
        icon.setVisible(isVisible, true);

        mIconWidth = bounds.width();
        mIconHeight = bounds.height();
        applyIconTint();

        applyIconAlpha();
    }

    private void releaseIcon() {
        if (mIcon == null) {
            return;
        }
        // Only the callback is detached. Stopping any animation is left to the callers.
        mIcon.setCallback(null);
        mIcon = null;
    }

    private void applyIconTint() {
        if (mIcon == null) {
            return;
        }

        // Mutating keeps state changes from leaking to drawables that share this one's constant
        // state. Only the drawable state is synced here.
        mIcon = mIcon.mutate();
        if (mIcon.isStateful()) {
            mIcon.setState(getDrawableState());
        }
    }

    /**
     * 以动画方式切换为图标显示，同时隐藏文本
     */
    public void setImageDrawableByAnim(Drawable newDrawable) {
        // The resource id is cleared so the colour methods no longer treat the icon as a built-in
        // resource. A null drawable removes the icon at once, without animation.
        mIconResId = Resources.ID_NULL;
        if (newDrawable == null) {
            setImageDrawableInternal(null, false);
            return;
        }
        // Loading colours are applied before the drawable is shown. Its alpha is saved and then
        // set to 0, so it stays invisible until the fade-in raises it.
        refreshDrawableColor(newDrawable);

        drawableAlphaOrigin = newDrawable.getAlpha();
        newDrawable.setAlpha(0);
        // isResetText false keeps the text in place so it can fade out while the icon fades in.
        setImageDrawableInternal(newDrawable, false);

        if (editMode_hideNormalListener == null) {
            // Edit-mode hide: the text fades from 1 to 0, and the end value -1 clears it and
            // restores its colours.
            editMode_hideNormalListener = new VAnimatorListenerAdapter() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alphaValue = (float) animation.getAnimatedValue("alpha");
                    steTextPaintAlpha(alphaValue);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    steTextPaintAlpha(1f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    steTextPaintAlpha(-1f);
                }
            };
        }
        if (editMode_showEditListener == null) {
            // Edit-mode show: the icon starts at 0, which also starts its loading animation, and
            // rises to full saved alpha.
            editMode_showEditListener = new VAnimatorListenerAdapter() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alphaValue = (float) animation.getAnimatedValue("alpha");
                    setDrawableAlpha(alphaValue);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    setDrawableAlpha(0f);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    setDrawableAlpha(1f);
                }
            };
        }
        ensureShowHideAnimationMananger();
        mSwitchAnimationMananger.setEditMode_listener(editMode_hideNormalListener, editMode_showEditListener);
        mSwitchAnimationMananger.switchEditModeAnim();
    }

    private int getAminDrawableSizeForFontLevel(int drawableSize) {
        // Only the domestic style-16 look without a global theme, with an Animatable icon, scales
        // the size with the font level (limit level 5). Every other case returns the size
        // unchanged.
        if (!VRomVersionUtils.isDomesticStyle16(getContext()) || VGlobalThemeUtils.isApplyGlobalTheme(getContext())) {
            return drawableSize;
        }
        if (!(mIcon instanceof Animatable)) {
            return drawableSize;
        }
        return (int) VFontSizeLimitUtils.getFontSizeIfNeeded(getContext(), drawableSize, 5);
    }

    /**
     * Delegates to the TextView marquee repeat limit.
     */
    public void setEditButtonMarqueeCount(int count) {
        setMarqueeRepeatLimit(count);
    }

    public Drawable getImageDrawable() {
        return mIcon;
    }

    /**
     * Reports the Button class name so accessibility services announce this view as a button.
     */
    public CharSequence getAccessibilityClassName() {
        return Button.class.getName();
    }

    public void setIsStartLoading(boolean isLoading) {
        this.mIsStartLoading = isLoading;
    }
}
