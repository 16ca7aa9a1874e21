/*
 * Implements a toolbar menu button that is a marquee-capable text view which draws its own icon
 * and optional mode background, instead of using compound drawables. A display mode set through
 * setCurMenuViewUIMode decides whether text or icon shows, whether a solid or stroked background
 * is drawn, the padding, the icon size limit and the colors. onMeasure sizes the view from either
 * the icon bounds or the measured text, and records the canvas rectangles that draw() later uses
 * to paint the background, then the icon, then the text. A shared VCollapseItem carries collapse
 * progress: getCollapsingItem configures it, and collapsingOthers turns its interpolated ratios
 * into scale matrices for the icon and background. The color callbacks from
 * VThemeIconUtils.ISystemColorRom14 choose tints per mode, and the visibility and attach callbacks
 * pause or resume an icon animation that was started explicitly.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.VToolbarInternal;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolBarDefaultIcon;
import com.torviria.widget.toolbar.VToolBarLottieDrawableUtils;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarSymbolIconUtils;
import com.torviria.widget.toolbar.VToolbarUtils;
import com.torviria.widget.vcoordinatorbase.collapsing.VCollapseCallback;
import com.torviria.widget.vcoordinatorbase.collapsing.VCollapseItem;
import com.torviria.widget.vcoordinatorbase.collapsing.VCollapseTextViewLayout;
import com.torviria.widget.vcoordinatorbase.collapsing.VCollapseUtils;
import com.torviria.widget.vfontsymbol.FontSymbolHelper;

import java.util.Arrays;

/**
 * Holds one menu item's data plus the toolbar it sits in; most sizes and colors are resolved
 * through VToolbarUtils from the outer VToolbar, which is found lazily from the internal toolbar's
 * parent.
 */
public class VMenuItemView extends VFontLimitedTextView implements VThemeIconUtils.ISystemColorRom14, VCollapseCallback {
    private static final String TAG = "VMenuItemView";
    /**
     * Color resource ids resolved in loadVToolbarColorFromAttrs and used as fallbacks whenever no
     * system or dynamic color is supplied for the current mode.
     */
    private int defaultIconTintResId_bgNo_Black;
    private int defaultIconColorResId_bgSolid;
    private int defaultTextColorResId_bgNo;
    private int defaultTextColorResId_bgSolid;
    private final Context mContext;
    private VMenuItemImpl mItemData;
    /**
     * Integer.MAX_VALUE marks that no custom icon size was set; isUseCustomIconSize tests for
     * exactly this value, and setMenuCustomIconSize replaces it with a capped size.
     */
    private int mCustomIconSize = Integer.MAX_VALUE;

    /**
     * Drawn manually in draw(); the view is registered as its callback so invalidateSelf and state
     * changes reach this view.
     */
    private Drawable mIcon;
    //记录图标的宽高，而不是draw时计算
    private int mIconWidth;
    /**
     * Together with mIconWidth, the size of the bounds last set by updateIconBounds; it is the
     * unscaled size, and collapse scaling is applied separately by mIconMatrix.
     */
    private int mIconHeight;
    /**
     * Created lazily on the first collapse update and applied in draw() only while collapsing is
     * enabled on mCollapsingItem.
     */
    private Matrix mIconMatrix = null;
    private Drawable mUIModeBackground;//背景
    /**
     * Scale matrix for the mode background, created lazily by updateUIBgWidthHeight.
     */
    private Matrix mUIbgMatrix = null;
    /**
     * Both rectangles are filled by onMeasure; draw() translates the canvas to their top-left
     * corners, and each is set to all zeros when its mode does not apply.
     */
    private Rect mIcon_canvasRect = new Rect();    //计算在canvas上的坐标
    private Rect mUIModeBg_canvasRect = new Rect();
    /**
     * Base padding without any background inset; setCurMenuViewUIMode adds mViewModeBG_layerInset
     * on top of it, and setMenuCustomIconSize widens or narrows it.
     */
    private final Rect originPaddingRect = new Rect();
    /**
     * Extra space between the content and the outer edge of the mode background, looked up again
     * each time the display mode changes.
     */
    private final Rect mViewModeBG_layerInset = new Rect();
    private VToolbarInternal mVToolbarInternal;
    private VToolbar mVToolbar;
    /**
     * Current display mode; 0 until setCurMenuViewUIMode accepts a different, known value. Nearly
     * every size and color decision branches on it.
     */
    private int mCurMenuViewUIMode = 0;
    /**
     * Shared with the collapse machinery: getCollapsingItem fills it, and collapsingOthers reads
     * its interpolated values back.
     */
    private VCollapseItem mCollapsingItem = new VCollapseItem();

    private final float mRomversion;
    private int mMinWidth;
    private int mMinHeight;
    private int mIconSize;//图标尺寸限制
    private int mIconSizeLandstyle;//图标尺寸横屏限制
    private int mIconSizeNeedBg;//图标尺寸限制，图标无背景时，偏移量是不同的
    private final boolean isApplyGlobalTheme;
    private int mCurrentUiMode_dayNight;

    private ColorStateList defaultViewModeBgColor_value;
    private boolean isCustomMenuTextColorFolllowSystemColor;
    private GradientDrawable menuItemViewModeBg_solid;
    private GradientDrawable menuItemViewModeBg_stroke;
    /**
     * Upper bound for a custom icon size, set in init to the larger of the minimum width and
     * minimum height.
     */
    private int mMaxIconSize;//图标最大宽度

    public VMenuItemView(Context context, VToolbarInternal toolbarInternal, VMenuItemImpl itemData) {
        this(context, null, R.attr.vActionButtonStyle, 0, toolbarInternal, itemData);
    }

    /**
     * Requires a non-null toolbarInternal, since its ROM version is read immediately. Sizes and
     * colors are loaded by init, the collapse item is set up next, and ensureFinishedInflate
     * applies the first color refresh once all of these fields exist.
     */
    public VMenuItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, VToolbarInternal toolbarInternal, VMenuItemImpl itemData) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mItemData = itemData;
        this.mContext = context;
        this.mVToolbarInternal = toolbarInternal;
        mRomversion = mVToolbarInternal.getRomVersion();
        isApplyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        // Keeps only the night bit of the UI mode, so onConfigurationChanged can tell whether a
        // later change actually switched between day and night.
        mCurrentUiMode_dayNight = this.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        init(attrs, defStyleAttr, defStyleRes);
        initCollapsedItem();
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.1.8");

        //主动优化构造方法
        ensureFinishedInflate();
        VReflectionUtils.setNightMode(this, 0);
    }

    private void ensureFinishedInflate() {
        // State saving is turned off, so nothing of this view's state is written to or restored
        // from a saved instance state.
        setSaveEnabled(false);
        VToolbarUtils.refreshSystemColor(mContext, getVToolBar(), this);
    }

    private void init(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // This array is passed to loadVToolbarColorFromAttrs and recycled here after use, because
        // that method only recycles arrays it obtains itself.
        final TypedArray a = mContext.obtainStyledAttributes(
                attrs, R.styleable.VActionMenuItemView, defStyleAttr, defStyleRes);

        // Runs before the direct reads of mVToolbar below; it calls getVToolBar, which fills the
        // mVToolbar cache if the internal toolbar already has a VToolbar parent. Otherwise those
        // reads see null.
        loadVToolbarColorFromAttrs(a, false);
        int[] minMinHeight = VToolbarUtils.romMergeMenuItemView_MinWidthHeightPx(mRomversion, mContext);
        mMinWidth = minMinHeight[0];
        mMinHeight = minMinHeight[1];
        setMinWidth(mMinWidth);
        setMinHeight(mMinHeight);
        // Example: a 48 px minimum width and a 40 px minimum height cap any custom icon size at 48
        // px.
        mMaxIconSize = Math.max(mMinWidth, mMinHeight);

        // Returns three sizes in a fixed order: portrait limit, landscape limit, and the limit
        // used when the icon sits on a background.
        int[] iconSize_Porland = VToolbarUtils.romMergeMenuItemView_iconSize_porland_bg(mVToolbar);
        this.mIconSize = iconSize_Porland[0];
        this.mIconSizeLandstyle = iconSize_Porland[1];
        this.mIconSizeNeedBg = iconSize_Porland[2];

        mViewModeBG_layerInset.set(VToolbarUtils.romMergeMenuView_UIModeBg_PaddingPx(getVToolBar(), mCurMenuViewUIMode));
        originPaddingRect.set(VToolbarUtils.romMergeMenuView_PaddingPx(getVToolBar()));

        // Recycled before the text setup below, which does not read from the array.
        a.recycle();

        setLineSpacing(VToolbarUtils.romMergeMenuView_lineSpace(getVToolBar()), 1.0f);
        setIncludeFontPadding(false);
        VToolbarUtils.romMergeTextSize_menuItemTitle(this, mVToolbar);
        VToolbarUtils.romMergeMenuView_canMarqueen(mVToolbar, this, VToolbarUtils.MARQUEEN_LOOPERCOUNT);
        setFontLimitedLevel(VToolbarUtils.romMergeFontScalLevel_MenuView(mVToolbar));
        VToolbarUtils.romMergeTextWeight_MenuText(this);
        setVerticalScrollBarEnabled(false);
    }

    public VMenuItemImpl getItemData() {
        return mItemData;
    }

    /**
     * Fills the four default color resource ids. When a is null, it obtains its own array from the
     * vActionButtonStyle attribute and recycles it afterwards; a caller that passes an array keeps
     * ownership of it. Pass isNeedRefresh to push the new defaults onto the view at once.
     */
    public void loadVToolbarColorFromAttrs(TypedArray a, boolean isNeedRefresh) {
        //获取默认值，用于部分图标、文字颜色跟随系统色的情况
        TypedArray a1 = a == null ? mContext.obtainStyledAttributes(null, R.styleable.VActionMenuItemView, R.attr.vActionButtonStyle, 0) : a;
        //普通图标
        defaultIconTintResId_bgNo_Black = VToolbarUtils.romMergeNavigationIcon_Menuicon_colorResId(getVToolBar(), a1.getResourceId(R.styleable.VActionMenuItemView_android_tint, R.color.torviria_vtoolbar_menu_icon_color_rom13_5));
        //全局主题下的图标颜色
        defaultIconTintResId_bgNo_Black = VGlobalThemeUtils.getGlobalIdentifier(mContext, defaultIconTintResId_bgNo_Black, isApplyGlobalTheme, "window_Title_Color_light", "color", "vivo");
        //大字菜单默认文字颜色
        defaultTextColorResId_bgNo = VToolbarUtils.romMergeTextColor_MenuItem_blackcolorResId(getVToolBar(),
                a1.getResourceId(R.styleable.VActionMenuItemView_vtextColorViewModeBgNo, R.color.torviria_vtoolbar_menu_text_color_rom13_5));
        //开胶囊菜单文字默认颜色
        defaultTextColorResId_bgSolid = a1.getResourceId(R.styleable.VActionMenuItemView_vtextColorViewModeBgSolid, R.color.torviria_vtoolbar_menu_text_color_white_style_bgsolid_rom13_5);
        //bgsolid图标颜色
        defaultIconColorResId_bgSolid = a1.getResourceId(R.styleable.VActionMenuItemView_viconColorViewModeBgSolid, R.color.torviria_vtoolbar_menu_text_color_white_style_bgsolid_rom13_5);
        if (a == null) {
            a1.recycle();
        }
        if (isNeedRefresh) {
            VToolbarUtils.refreshSystemColor(mContext, getVToolBar(), this);
        }
    }

    /**
     * Binds the collapse item to this view and loads the expanded and collapsed icon and text
     * sizes. The symbol font sizes are loaded only in the domestic style 16 without a global
     * theme, and onConfigurationChanged repeats this same condition.
     */
    private void initCollapsedItem() {
        mCollapsingItem.setView(this);
        VToolbarUtils.romMergeExpandedCollapsed_menuItemView_iconSize(mVToolbar, mCollapsingItem);
        if (VRomVersionUtils.isDomesticStyle16(mContext) && !VGlobalThemeUtils.isApplyGlobalTheme(mContext)) {
            VToolbarUtils.romMergeExpandedCollapsed_menuItemView_symbolFontSize(mVToolbar, mCollapsingItem);
        }
        VToolbarUtils.romMergeExpandedCollapsed_menuItemView_textSize(mVToolbar, mCollapsingItem);
    }

    @Override
    protected VCollapseTextViewLayout createWrapperLayout(Layout base) {
        // Wraps the text layout so the collapse item can scale the text together with the icon and
        // background.
        return new VCollapseTextViewLayout(base, this, mCollapsingItem);
    }

    @Override
    public VCollapseItem getCollapsingItem(float percentF0, int curCollapseState) {
        // Width and height targets are refreshed on every call, because the mode may have changed
        // since the last collapse frame.
        VToolbarUtils.romMergeExpandedCollapsed_menuItemView_widthHeight(mVToolbar, mCurMenuViewUIMode, mCollapsingItem);
        // Only text modes get auto-size presets: background text modes use the collapsed preset
        // sizes, and plain text modes use the close preset sizes.
        if (VToolbarUtils.isUIModeTxt(mCurMenuViewUIMode)) {
            if (VToolbarUtils.isUIModeNeedBg(mCurMenuViewUIMode)) {
                float[] autoPresetSizes = mCollapsingItem.getAutoPresetSizesCollapsed();
                int textSizeUnit = mCollapsingItem.getTextSizeUnit();
                VCollapseUtils.setAutoSizeTextTypeUniformWithPresetSizes(mCollapsingItem, autoPresetSizes, textSizeUnit);
            } else {
                float[] closeAutoSizePreset = mCollapsingItem.getCloseAutoSizePreset();
                int textSizeUnit = mCollapsingItem.getTextSizeUnit();
                VCollapseUtils.setAutoSizeTextTypeUniformWithPresetSizes(mCollapsingItem, closeAutoSizePreset, textSizeUnit);
            }
        }
        if (VToolbarUtils.isUIModeNeedBg(mCurMenuViewUIMode)) {
            //需要背景的模式下不随折叠缩放
            mCollapsingItem.setCollapsingEnable(false);
        } else {
            mCollapsingItem.setCollapsingEnable(true);
        }
        // The marquee runs only for collapse state 2 and is switched off for every other state.
        mCollapsingItem.setCollapseDirection(2);
        mCollapsingItem.setCollapseState(curCollapseState);
        switchMarqueeStartStop(curCollapseState == 2);
        return mCollapsingItem;
    }

    @Override
    public void collapsingOthers(float percentF0, int collapseState) {
        // The diagnostic string is built only when debug logging is on, so the normal collapse
        // path does no string work.
        if (VCollapseUtils.DEBUG_LOG) {
            StringBuffer sb = new StringBuffer();
            sb.append("collapseState  = " + collapseState + ";");
            sb.append("view  = " + VStringUtils.getObjectSimpleName(this) + "@" + this.hashCode() + ";");
            sb.append("curIcon.hashCode  = " + VStringUtils.getObjectSimpleName(getIcon()) + "@" + "id=" + VResUtils.getIdResNameByValue(mContext, mItemData.getIconResId()) + ";");
            sb.append("percentF0  = " + percentF0 + ";");
            sb.append("getLerpIconWidthHeight  = " + Arrays.toString(mCollapsingItem.getLerpIconWidthHeight()) + ";");
            if (VCollectionUtils.getItem(getCompoundDrawablesRelative(), 0, null) != null) {
                Drawable compoundDrawable = VCollectionUtils.getItem(getCompoundDrawablesRelative(), 0, null);
                sb.append("bounds  = " + compoundDrawable.getBounds() + ";");
                sb.append("minimumWH = " + "(" + compoundDrawable.getMinimumWidth() + "," + compoundDrawable.getMinimumHeight() + ")" + ";");
                sb.append("intrinsicWH = " + "(" + compoundDrawable.getIntrinsicWidth() + "," + compoundDrawable.getIntrinsicHeight() + ")" + ";");
            }
            sb.append("getLerpTextSizeScaleRadio  = " + mCollapsingItem.getLerpTextSizeScaleRadio() + ";");
            sb.append("getPivotXY  = " + Arrays.toString(mCollapsingItem.getPivotXY()) + ";");
            sb.append("getLerpSymbolFontSize  = " + mCollapsingItem.getLerpSymbolFontSize() + ";");
            VLogUtils.d(TAG, "collapsingOthers: sb = " + sb);
        }
        // Called after the collapse item has interpolated its values; it turns them into the icon
        // and background scale matrices and then redraws.
        updateIconWidthHeight();
        updateUIBgWidthHeight();
    }

    public VCollapseItem getCollapsingItem() {
        return mCollapsingItem;
    }

    /**
     * Does nothing while there is no icon, the collapse item has no view, or the mode is not an
     * icon mode. Symbol-font icons without a background are resized through their font size, then
     * their bounds are recomputed; bitmap icons keep their bounds and are scaled by the matrix
     * instead.
     */
    private void updateIconWidthHeight() {
        if (mCollapsingItem == null) {
            return;
        }
        if (mCollapsingItem.getView() == null) {
            return;
        }
        if (mIcon == null) {
            return;
        }
        if (!VToolbarUtils.isUIModeIcon(mCurMenuViewUIMode)) {
            //若显示模式不是图标模式，则不设置
            return;
        }
        if (mIconMatrix == null) {
            mIconMatrix = new Matrix();
        }
        if (FontSymbolHelper.getInstance().isValid(mIcon) && !VToolbarUtils.isUIModeNeedBg(mCurMenuViewUIMode)) {
            //取值符号字体大小
            int margin = Math.round(mCollapsingItem.getLerpSymbolFontSize());
            if (margin != 0) {
                FontSymbolHelper.getInstance().setSymbolSize(mIcon, margin);
            }
        }

        updateIconBounds(mIcon);
        final float radio = mCollapsingItem.getLerpIconSizeScaleRadio();
        float[] scanXY = new float[]{1, 1};
        if (FontSymbolHelper.getInstance().isValid(mIcon)) {
            //符号字体通过字号缩放，不使用矩阵缩放
        } else {
            scanXY[0] = scanXY[1] = radio;
        }
        // The pivot is the center of the icon in its own coordinates, because draw() has already
        // translated the canvas to the icon's top-left. Example: a 24x24 icon at ratio 0.75 scales
        // about (12,12) and draws 18 px wide, still centered.
        float pX = (mIconWidth * 1.0f) / 2f;
        float pY = (mIconHeight * 1.0f) / 2f;
        mIconMatrix.setScale(scanXY[0], scanXY[1], pX, pY);
        invalidate();
    }

    /**
     * Returns the stored bounds size, not scaled by mIconMatrix, so measuring does not shrink
     * while the icon is collapsed.
     */
    private int[] getMatrixIconSizeWH() {
        return new int[]{mIconWidth, mIconHeight};
    }

    /**
     * The background follows the text scale by default, or the icon scale in icon-with-background
     * mode. In text modes the collapse pivot is shifted by the scroll offset; otherwise the pivot
     * sits on the icon's trailing edge (its left edge in RTL, its right edge otherwise).
     */
    private void updateUIBgWidthHeight() {
        if (mCollapsingItem == null) {
            return;
        }
        if (mCollapsingItem.getView() == null) {
            return;
        }
        if (mUIModeBackground == null) {
            return;
        }
        if (mUIbgMatrix == null) {
            mUIbgMatrix = new Matrix();
        }
        //目前背景需要跟随文字一起缩放
        float useRadio = mCollapsingItem.getLerpTextSizeScaleRadio();
        if (VToolbarUtils.isUIModeTxtNeedBg(mCurMenuViewUIMode)) {
            useRadio = mCollapsingItem.getLerpTextSizeScaleRadio();
        } else if (VToolbarUtils.isUIModeIconNeedBg(mCurMenuViewUIMode)) {
            useRadio = mCollapsingItem.getLerpIconSizeScaleRadio();
        }

        float[] scanXY = new float[]{1, 1};
        scanXY[0] = scanXY[1] = useRadio;

        float[] pivotXY = mCollapsingItem.getPivotXY();
        if (VToolbarUtils.isUIModeTxt(mCurMenuViewUIMode)) {
            // draw() adds scrollX back when it translates, so subtracting it here keeps the pivot
            // in the background's own coordinates.
            pivotXY[0] = pivotXY[0] - getScrollX();
        } else {
            if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                pivotXY[0] = mIcon_canvasRect.left;
            } else {
                pivotXY[0] = mIcon_canvasRect.right;
            }
        }
        mUIbgMatrix.setScale(scanXY[0], scanXY[1], pivotXY[0], pivotXY[1]);
        invalidate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Text and content description are rebuilt first, because the configuration change may
        // have replaced the title resources.
        updateTextButtonVisibility();

        int uiMode_dayNight = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // A real day/night switch refreshes colors only if the toolbar follows configuration
        // changes (true when there is no toolbar); any other configuration change always refreshes
        // them.
        if (mCurrentUiMode_dayNight != uiMode_dayNight) {
            mCurrentUiMode_dayNight = uiMode_dayNight;
            if (isNightModeFollowwConfigurationChange()) {
                VToolbarUtils.refreshSystemColor(mContext, getVToolBar(), this);
            }
        } else {
            //深色模式未变化时，也更新系统色
            VToolbarUtils.refreshSystemColor(mContext, getVToolBar(), this);
        }
        if (VRomVersionUtils.isDomesticStyle16(mContext) && !VGlobalThemeUtils.isApplyGlobalTheme(mContext)) {
            VToolbarUtils.romMergeExpandedCollapsed_menuItemView_symbolFontSize(getVToolBar(), mCollapsingItem);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int specModeW = MeasureSpec.getMode(widthMeasureSpec);
        final int specSizeW = MeasureSpec.getSize(widthMeasureSpec);
        final int specSizeH = MeasureSpec.getSize(heightMeasureSpec);
        final int specModeH = MeasureSpec.getMode(heightMeasureSpec);

        if (specModeW == MeasureSpec.AT_MOST) {
            final int size = Math.min(specSizeW, mMinWidth);
        }
        if (specModeH == MeasureSpec.AT_MOST) {
            final int size = Math.min(specSizeH, mMinHeight);
        }

        //重新计算宽度，模仿TextView方式,有一些特殊处理
        final Layout layout = getLayout();
        int finalWidth = 0;
        //iconmatrix的缩放大小
        int[] matrixIconSizeWH = getMatrixIconSizeWH();
        if (VToolbarUtils.isUIModeNeedBg(mCurMenuViewUIMode)) {
            if (VToolbarUtils.isUIModeIcon(mCurMenuViewUIMode)) {
                //需要在图标扩大背景尺寸
                finalWidth = matrixIconSizeWH[0] + mViewModeBG_layerInset.left + mViewModeBG_layerInset.right + originPaddingRect.left + originPaddingRect.right;
            } else {
                finalWidth = getLayoutWidthByEllpsized(layout) + mViewModeBG_layerInset.left + mViewModeBG_layerInset.right + originPaddingRect.left + originPaddingRect.right;
            }
        } else {
            if (VToolbarUtils.isUIModeIcon(mCurMenuViewUIMode)) {
                finalWidth = matrixIconSizeWH[0] + originPaddingRect.left + originPaddingRect.right;
            } else {
                finalWidth = getLayoutWidthByEllpsized(layout) + originPaddingRect.left + originPaddingRect.right;
            }
        }
        // Wrapping finalWidth in an AT_MOST spec lets resolveSizeAndState return the smaller of
        // finalWidth and the capped width computed below.
        int widthWithPaddingMeasureSpec = MeasureSpec.makeMeasureSpec(finalWidth, MeasureSpec.AT_MOST);
        setMeasuredDimension(
                resolveSizeAndState(getButtonWidth_setMaxWidth(finalWidth), widthWithPaddingMeasureSpec, 0), resolveSizeAndState(specSizeH, heightMeasureSpec, 0));
        //计算icon
        getIcon_canvasRect();
        getUIModeBg_canvasRect();
    }

    private int getLayoutWidthByEllpsized(Layout layout) {
        int finalWidth;
        // The first line's width is rounded up by adding 0.4999 before Math.round; whenever the
        // text is non-null it is replaced by the full text width from the paint, so the result
        // does not depend on ellipsizing or wrapping.
        float maxWidth = layout.getLineWidth(0) + 0.4999f;
        String layOutText = getText() != null ? getText().toString() : null;
        if (layOutText != null) {
            maxWidth = getPaint().measureText(getText().toString());
        }
        finalWidth = Math.round(maxWidth);
        return finalWidth;
    }

    public void setMarqueeCount(int count) {
        VViewUtils.setMarqueeRepeatLimit(this, count);
    }

    /**
     * Caps the button at 40% of the toolbar's usable width and stores that cap as the view's max
     * width. Before the toolbar has a width, the content width itself becomes the cap. The return
     * value is the smaller of the content width and the cap.
     */
    private int getButtonWidth_setMaxWidth(int minWidth) {
        int currentWidth = mVToolbar.getWidth();
        final int parentWidth = mVToolbar.getMeasuredWidth();
        if (currentWidth <= 0) {
            currentWidth = parentWidth;
        }
        if (currentWidth <= 0) {
            //说明还没完成measure
            VViewUtils.setMaxWidth(this, minWidth);
            return minWidth;
        }
        int[] paddinStartEnd = VViewUtils.getPaddingStartEnd(mVToolbar.getVToolbarInternal());
        int[] marginStartEnd = VViewUtils.getMarginStartEnd(mVToolbar.getVToolbarInternal());
        // The internal toolbar's end padding is counted twice, once for each side.
        int usePaddingStartEnd = paddinStartEnd[1] * 2;
        int useMarginStartEnd = marginStartEnd[0] + marginStartEnd[1];
        int useRoundedUnavailable = originPaddingRect.left + originPaddingRect.right;

        //parent的宽度，减去左右的margin 和 padding，再减去自己不可用的部分，再乘以0.4
        int buttonWidth = Math.round((currentWidth - usePaddingStartEnd - useMarginStartEnd - useRoundedUnavailable) * 0.4f);
        buttonWidth += getPaddingStart() + getPaddingEnd();
        if (getText() != null) {
            String label = getText().toString();
            final int labelLength = label.length();
            // Despite its name, this measures the label's last character; a one-character label
            // yields 0, so the average character width below decides.
            final int firstLetterLength = labelLength > 1 ? (int) getPaint().measureText(label, labelLength - 1, labelLength) : 0;
            final int avgDigitPx = Math.max(firstLetterLength, (int) (getPaint().measureText(label) / labelLength));
            // A cap that falls short by less than one average character would clip a single glyph,
            // so the content width is allowed instead. Example: cap 414, content 420, average 30:
            // 6 < 30, so the cap becomes 420.
            if (buttonWidth < minWidth && (minWidth - buttonWidth) < avgDigitPx) {
                buttonWidth = minWidth;
            }
        }
        VViewUtils.setMaxWidth(this, buttonWidth);
        return Math.min(minWidth, buttonWidth);
    }

    private void getIcon_canvasRect() {
        if (!VToolbarUtils.isUIModeIcon(mCurMenuViewUIMode)) {
            mIcon_canvasRect.set(0, 0, 0, 0);
            return;
        }
        final int curWidth = getMeasuredWidth();
        final int curHeight = getMeasuredHeight();

        final int w = mIconWidth;
        final int h = mIconHeight;

        // Centers the icon in the measured size, with integer division truncating odd remainders.
        // Example: a 96x96 view and a 48x48 icon give left 24, top 24, rect (24,24,72,72).
        final int left = (curWidth - w) / 2;
        final int top = (curHeight - h) / 2;
        mIcon_canvasRect.set(left, top, left + w, top + h);
    }

    /**
     * Sets the background drawable's own bounds to start at 0,0 and records where on the canvas to
     * place it. In icon modes it surrounds the icon rectangle by the inset; in text modes it spans
     * the width inside the base padding and is centered vertically around the text layout's
     * height.
     */
    private void getUIModeBg_canvasRect() {
        if (!VToolbarUtils.isUIModeNeedBg(mCurMenuViewUIMode)) {
            mUIModeBg_canvasRect.set(0, 0, 0, 0);
            return;
        }

        final int curWidth = getMeasuredWidth();
        final int curHeight = getMeasuredHeight();

        int w, h;
        int startL, startT;
        if (VToolbarUtils.isUIModeIcon(mCurMenuViewUIMode)) {
            Rect rect = new Rect();
            w = mIconWidth;
            h = mIconHeight;
            w += mViewModeBG_layerInset.left + mViewModeBG_layerInset.right;
            h += mViewModeBG_layerInset.top + mViewModeBG_layerInset.bottom;

            rect.set(0, 0, w, h);
            mUIModeBackground.setBounds(rect);

            // Example: a 24x24 icon at (36,36) with 8 px insets gives a 40x40 background placed at
            // (28,28).
            startL = mIcon_canvasRect.left - mViewModeBG_layerInset.left;
            startT = mIcon_canvasRect.top - mViewModeBG_layerInset.top;
        } else {
            Rect rect = new Rect();
            //减去rect的左右边距
            w = curWidth - originPaddingRect.left - originPaddingRect.right;
            h = getLayout().getHeight() + mViewModeBG_layerInset.top + mViewModeBG_layerInset.bottom;

            rect.set(0, 0, w, h);
            mUIModeBackground.setBounds(rect);

            startL = originPaddingRect.left;
            startT = (curHeight - getLayout().getHeight()) / 2 - mViewModeBG_layerInset.top;
        }
        mUIModeBg_canvasRect.set(startL, startT, startL + w, startT + h);
    }

    @Override
    public void draw(Canvas canvas) {
        VReflectionUtils.setCanvasNightMode(canvas, 0);

        int scrollX = getScrollX();
        //2、绘制背景
        if (mUIModeBackground != null) {
            final int saved = canvas.getSaveCount();
            canvas.save();
            // scrollX is added because the canvas arrives already translated by the view's scroll,
            // so this keeps the background and icon fixed while the text scrolls during a marquee.
            int baseLeft = mUIModeBg_canvasRect.left + scrollX;
            int baseTop = mUIModeBg_canvasRect.top;
            canvas.translate(baseLeft, baseTop);
            // The collapse scale is applied only while collapsing is enabled; background modes
            // disable it in getCollapsingItem.
            if (mUIbgMatrix != null && mCollapsingItem.isCollapsingEnable()) {
                canvas.concat(mUIbgMatrix);
            }
            mUIModeBackground.draw(canvas);
            //重设translate
            canvas.translate(-baseLeft, -baseTop);
            canvas.restoreToCount(saved);
        }
        //3、绘制图标
        if (mIcon != null && mIconWidth != 0 && mIconHeight != 0) {
            final int saved = canvas.save();

            int baseLeft = mIcon_canvasRect.left + scrollX;
            int baseTop = mIcon_canvasRect.top;
            canvas.translate(baseLeft, baseTop);
            // Symbol-font icons change size through their font, so their bounds are re-centered on
            // the current symbol size at every draw instead of being scaled by the matrix.
            if (FontSymbolHelper.getInstance().isValid(mIcon)) {
                Rect bounds = mIcon.getBounds();
                int[] wh = VToolbarUtils.getDrawableWidthHeight(mIcon);
                bounds.left = bounds.centerX() - wh[0] / 2;
                bounds.top = bounds.centerY() - wh[1] / 2;
                bounds.right = bounds.left + wh[0];
                bounds.bottom = bounds.top + wh[1];
                mIcon.setBounds(bounds);
            } else if (mIconMatrix != null && mCollapsingItem.isCollapsingEnable()) {
                canvas.concat(mIconMatrix);
            }
            mIcon.draw(canvas);
            //重设translate
            canvas.translate(-baseLeft, -baseTop);
            canvas.restoreToCount(saved);
        }
        //4、绘制文字
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        return super.onCreateDrawableState(extraSpace);
    }

    /**
     * The icon and background are not compound drawables, so TextView does not know about them;
     * each override in this group forwards state, hotspot and direction changes to them by hand.
     */
    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        if (mIcon != null) {
            mIcon.jumpToCurrentState();
        }
        if (mUIModeBackground != null) {
            mUIModeBackground.jumpToCurrentState();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // The framework ignores invalidateSelf from any drawable this method rejects, so both
        // privately drawn drawables must be accepted here for animations and state changes to
        // redraw.
        boolean result = super.verifyDrawable(who);
        if (!result && mIcon != null && who == mIcon) {
            result = true;
        }
        if (!result && mUIModeBackground != null && who == mUIModeBackground) {
            result = true;
        }
        return result;
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        super.invalidateDrawable(drawable);
        if (drawable == mIcon) {
            // Re-applies the mutate-and-state step before redrawing, so the drawable shows this
            // view's current state.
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
        super.drawableStateChanged();
        if (mIcon != null && mIcon.isStateful()) {
            // setState returns true only when the drawable's appearance changed, so a redraw is
            // triggered only when it is needed.
            if (mIcon.setState(getDrawableState())) {
                invalidateDrawable(mIcon);
            }
        }
        if (mUIModeBackground != null && mUIModeBackground.isStateful()) {
            if (mUIModeBackground.setState(getDrawableState())) {
                invalidateDrawable(mUIModeBackground);
            }
        }
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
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
    public boolean isDefaultFocusHighlightNeeded(Drawable background, Drawable previousDrawable) {
        final boolean iconNotStateful = mIcon == null || !mIcon.isStateful();
        final boolean backgroundNotStateful = mUIModeBackground == null || !mUIModeBackground.isStateful();
        final boolean focusImageSelectorIcon =
                iconNotStateful || !mIcon.hasFocusStateSpecified();
        final boolean focusImageSelectorBackground =
                backgroundNotStateful || !mUIModeBackground.hasFocusStateSpecified();

        return (Boolean) VReflectionUtils.invokeMethod(this, "superIsDefaultFocusHighlightNeeded", new Class[]{Drawable.class, Drawable.class}, new Object[]{background, previousDrawable}, Boolean.valueOf(true))
                && focusImageSelectorIcon && focusImageSelectorBackground;
    }

    /**
     * Passing the instance already set does nothing. null releases the old drawable and only
     * redraws; a new drawable also requests layout, because its inset and shape can change the
     * measured size.
     */
    public void setUIModeBackground(Drawable background) {
        if (mUIModeBackground == background) {
            return;
        }

        if (background == null) {
            //为空，则释放旧的背景数据
            releaseUIModeBg();
            invalidate();
        } else {
            updateUIModeBgDrawable(background);
            //每次更新时都请求View的重新布局，可能是不同形状，非正方形，导致大小不一样，比如text
            requestLayout();
            invalidate();
        }
    }

    private void updateUIModeBgDrawable(Drawable background) {
        // The previous background is detached first so it stops calling back into this view.
        releaseUIModeBg();
        //将背景作为View的内容部分，加入到自身drawablelist中，用以支持各种操作，比如color tint
        mUIModeBackground = background;
        background.setCallback(this);
        background.setLayoutDirection(getLayoutDirection());

        // Visibility is re-derived from the attach state, the window and the whole view tree;
        // passing true as the second argument restarts animated drawables.
        boolean visible = isAttachedToWindow() && getWindowVisibility() == View.VISIBLE && isShown();
        background.setVisible(visible, true);
        applyUIModeBgTint();
        applyUIModeBgAlpha();
    }

    private void releaseUIModeBg() {
        if (mUIModeBackground == null) {
            return;
        }
        mUIModeBackground.setCallback(null);
        mUIModeBackground = null;
    }

    private void applyUIModeBgTint() {
        if (mUIModeBackground == null) {
            return;
        }
        // mutate() keeps state and tint changes from leaking into other drawables that share the
        // same constant state; the returned instance is kept.
        mUIModeBackground = mUIModeBackground.mutate();
        if (mUIModeBackground.isStateful()) {
            mUIModeBackground.setState(getDrawableState());
        }
    }

    private void applyUIModeBgAlpha() {
    }

    public Drawable getIcon() {
        return mIcon;
    }

    /**
     * updateIconBounds returns true when there is nothing left to do: the same drawable with
     * unchanged size and bounds, or a null icon that has just been released. Otherwise the icon is
     * attached and layout is requested.
     */
    public void setIcon(Drawable icon) {
        if (updateIconBounds(icon)) {
            return;
        }
        updateIconStatetint(icon);
        //每次更新时都请求View的重新布局，可能是不同形状，非正方形，导致大小不一样，比如text
        requestLayout();
        invalidate();
    }

    /**
     * Recomputes the bounds of the current icon, only in icon modes, used after the mode changes
     * the size limit.
     */
    private void updateIconBounds() {
        if (mIcon != null && VToolbarUtils.isUIModeIcon(mCurMenuViewUIMode)) {
            updateIconBounds(mIcon);
        }
    }

    /**
     * Compares the new icon's natural size and computed bounds against the current icon. It stores
     * the new width and height only when the icon really changes; a false return tells setIcon to
     * attach the icon.
     */
    private boolean updateIconBounds(Drawable icon) {
        int[] wh = VToolbarUtils.getDrawableWidthHeight(icon);
        Rect rect = configureIconBounds(icon);
        int[] curWH = VToolbarUtils.getDrawableWidthHeight(mIcon);
        Rect curRect = VToolbarUtils.getDrawableBounds(mIcon);
        if (icon == mIcon && wh[0] == curWH[0] && wh[1] == curWH[1] && rect.equals(curRect)) {
            return true;
        }

        if (icon == null) {
            //为空，则释放旧的icon数据
            releaseIcon();
            invalidate();
            return true;
        }
        icon.setBounds(rect);
        mIconWidth = rect.width();
        mIconHeight = rect.height();
        return false;
    }

    private void updateIconStatetint(Drawable icon) {
        // The old icon, possibly the same instance, is detached before the new one is attached, so
        // exactly one icon holds this view as its callback.
        releaseIcon();
        //将icon作为View的内容部分，加入到自身drawablelist中，用以支持各种操作，比如icon的color tint
        mIcon = icon;
        icon.setCallback(this);
        icon.setLayoutDirection(getLayoutDirection());
        //状态处理
        boolean visible = isAttachedToWindow() && getWindowVisibility() == View.VISIBLE && isShown();
        icon.setVisible(visible, true);
        applyIconTint();
        applyIconAlpha();
    }

    private void releaseIcon() {
        if (mIcon == null) {
            return;
        }
        mIcon.setCallback(null);
        mIcon = null;
    }

    private void applyIconTint() {
        if (mIcon == null) {
            return;
        }
        mIcon = mIcon.mutate();
        if (mIcon.isStateful()) {
            mIcon.setState(getDrawableState());
        }
    }

    private void applyIconAlpha() {
    }

    /**
     * The limit is a square of dstwh: square icons, and symbol-font icons, always get that square.
     * Other bitmaps are scaled to the width limit and then to the height limit. Example: a 48x24
     * icon with limit 24 becomes 24x12, then 48x24. Any size of 0 or less is replaced by the limit
     * first.
     */
    private Rect configureIconBounds(Drawable icon) {
        int[] wh = VToolbarUtils.getDrawableWidthHeight(icon);
        int dstwh = getRealIconSizeLimited(mItemData.isCanUseLandStyle());
        Rect rect = new Rect(0, 0, dstwh, dstwh);
        if (wh[0] == wh[1]) {
            return rect;
        }
        if (wh[0] <= 0 || wh[1] <= 0) {
            //错误，需要修正
            wh[0] = wh[1] = dstwh;
        }
        if (FontSymbolHelper.getInstance().isValid(icon)) {
            //字体设置固定大小，因此这里不做缩放
            return rect;
        } else {
            //位图
            if (wh[0] != dstwh || isUseCustomIconSize()) {
                //真实宽度和限制宽度不等时，按照比例
                float rX = ((float) dstwh) / wh[0];
                wh[0] = dstwh;
                wh[1] = (int) (wh[1] * rX);
            }
            if (wh[1] != dstwh || isUseCustomIconSize()) {
                //真实高度和限制高度不等时，按照比例
                float rY = ((float) dstwh) / wh[1];
                wh[1] = dstwh;
                wh[0] = (int) (wh[0] * rY);
            }
            rect.set(0, 0, wh[0], wh[1]);
        }
        return rect;
    }

    public int getRealIconSizeLimited(boolean isUseLandStyle) {
        // Priority order: custom size, then the background-icon size in icon-with-background mode,
        // then the collapse item's expanded icon width while collapsing is enabled, then the
        // landscape or portrait limit.
        return isUseCustomIconSize() ? mCustomIconSize : VToolbarUtils.isUIModeIconNeedBg(mCurMenuViewUIMode) ? mIconSizeNeedBg : mCollapsingItem.isCollapsingEnable() ? Math.round(mCollapsingItem.getExpandedIconWidthHeight()[0]) : isUseLandStyle ? mIconSizeLandstyle : mIconSize;
    }

    private boolean isUseCustomIconSize() {
        return mCustomIconSize != Integer.MAX_VALUE;
    }

    public void setIconMatrix() {
    }

    public void setIconLottieDrawable(String url, int defaultRaw, boolean isUrlLoaded) {
        VToolBarLottieDrawableUtils.setLottieDrawable(this, url, defaultRaw, isUrlLoaded);
    }

    private boolean isNightModeFollowwConfigurationChange() {
        // With no toolbar found, a day/night change is treated as followed, so colors still
        // refresh.
        if (getVToolBar() == null) {
            return true;
        }
        return getVToolBar().isNightModeFollowwConfigurationChange();
    }


    /**
     * Caches the outer toolbar the first time the internal toolbar's parent is a VToolbar; until
     * then every call returns null and tries again.
     */
    private VToolbar getVToolBar() {
        if (mVToolbar != null) {
            return mVToolbar;
        }
        if (mVToolbarInternal != null && mVToolbarInternal.getParent() instanceof VToolbar) {
            mVToolbar = (VToolbar) mVToolbarInternal.getParent();
        }
        return mVToolbar;
    }

    private void updateTextButtonVisibility() {
        final CharSequence title = mItemData.getTitle();
        final boolean text = !TextUtils.isEmpty(title);
        //初始化默认显示图标
        boolean textVisible = text & (mItemData.getIcon() == null);
        setText(textVisible ? title : null);
        CharSequence cdesc = mItemData.getContentDescriptionCompat();
        // An explicit content description always wins; otherwise icon-only items are announced by
        // their title, and text items by their visible text.
        if (TextUtils.isEmpty(cdesc)) {
            setContentDescription(textVisible ? null : mItemData.getTitle());
        } else {
            setContentDescription(cdesc);
        }
    }


    /**
     * 在原方法做拓展，使用originui机制
     *
     * @param tint
     */
    public void setIconTint(ColorStateList tint, PorterDuff.Mode mode) {
        // Tints the item's own icon drawable. Symbol-font icons are recolored through
        // FontSymbolHelper and keep their color when tint is null; other drawables go through
        // tintDrawableColor with the given mode.
        Drawable icon = mItemData.getIcon();
        if (icon == null) {
            return;
        }
        //修改反馈颜色
        if (VRomVersionUtils.isDomesticStyle(getContext())) {
            // For the finish button in the domestic style, the pressed-state color is aligned with
            // the default color before the tint is applied.
            if (mItemData.getItemId() == R.id.vigour_menu_finish_button_id) {
                VViewUtils.setStateColorConsistentWithDefaultColor(tint, android.R.attr.state_pressed);
            }
        }
        if (FontSymbolHelper.getInstance().isValid(icon)) {
            if (tint != null) {
                FontSymbolHelper.getInstance().setColor(icon, 0, tint);
                icon.invalidateSelf();
            }
        } else {
            VViewUtils.tintDrawableColor(icon, tint, mode);
        }
        VViewUtils.refresDrawableState(this, icon);
    }

    /**
     * 没有生效着色器的情况下，默认着色为默认colorStateList
     */
    public void refreshDefaultTint() {
        VToolbarUtils.refreshSystemColor(mContext, getVToolBar(), this);
    }

    /**
     * True only when the item has a resource id that VToolBarDefaultIcon maps to a non-zero
     * internal resource; false without item data.
     */
    private boolean isUseDefaultIcon() {
        if (mItemData == null) {
            return false;
        }
        int iconId = mItemData.getIconResId();
        return VToolBarDefaultIcon.getInternalResource(iconId, mContext, mRomversion) != 0;
    }

    @Override
    public void setViewDefaultColor() {
        setDefaultIconTint();
        setDefaultTextColor();
        setDefaultBgColor();
    }

    @Override
    public void setSystemColorRom13AndLess(float mRealPrimaryColor) {
        // The float argument is not used; the primary color is read again, and a value of 0 leaves
        // every color unchanged.
        int mRealPrimaryColorInt = VThemeIconUtils.getSystemPrimaryColor();
        if (mRealPrimaryColorInt == 0) {
            return;
        }
        setMenuIconSystemColor(mRealPrimaryColorInt, 0, 0, 0);
        setTextColorByFollowSystemColor(mRealPrimaryColorInt, 0, 0);
        setBgColorByFollowSystemColor(mRealPrimaryColorInt, 0);
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] systemColor) {
        // Index 2 of the system color array is used, with 0 when the array is shorter; 0 means no
        // change.
        int themeColor_tab_index1 = VCollectionUtils.getItem(systemColor, 2, 0);
        if (themeColor_tab_index1 == 0) {
            return;
        }
        setMenuIconSystemColor(themeColor_tab_index1, 0, 0, 0);
        setTextColorByFollowSystemColor(themeColor_tab_index1, 0, 0);
        setBgColorByFollowSystemColor(themeColor_tab_index1, 0);
    }

    @Override
    public void setSystemColorNightModeRom14(int[] systemColor) {
        int themeColor_tab_index1 = VCollectionUtils.getItem(systemColor, 2, 0);
        if (themeColor_tab_index1 == 0) {
            return;
        }
        // In night mode the same color is first blended with white before being used for icon,
        // text and background.
        themeColor_tab_index1 = VThemeIconUtils.overlayColorWhite(themeColor_tab_index1);
        setMenuIconSystemColor(themeColor_tab_index1, 0, 0, 0);
        setTextColorByFollowSystemColor(themeColor_tab_index1, 0, 0);
        setBgColorByFollowSystemColor(themeColor_tab_index1, 0);
    }

    @Override
    public void setMyDynamicColor() {
        // The day variant uses primary tone 40 for all three parts and neutral tone 10 as the icon
        // color for the black-icon mode.
        int primaryN40 = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
        int neutralN10 = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10);
        setMenuIconSystemColor(primaryN40, neutralN10, 0, 0);
        setTextColorByFollowSystemColor(primaryN40, 0, 0);
        setBgColorByFollowSystemColor(primaryN40, 0);

        StringBuffer sb = new StringBuffer();
        sb.append("neutral_N10  = " + Integer.toHexString(neutralN10) + ";");
        sb.append("primary_N40  = " + Integer.toHexString(primaryN40) + ";");
        VLogUtils.e(TAG, "setMyDynamicColor: sb = " + sb);
    }

    @Override
    public void setMyDynamicColorNightMode() {
        int primaryN80 = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
        int primaryN20 = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_20);
        // The night variant uses primary tone 80, with primary tone 20 as the solid-background
        // color, and passes -1 as the alpha to every part.
        setMenuIconSystemColor(primaryN80, 0, primaryN20, -1);
        setTextColorByFollowSystemColor(primaryN80, primaryN20, -1);
        setBgColorByFollowSystemColor(primaryN80, -1);
    }

    /**
     * Icons not mapped to a default are reloaded from their resource when the item has no tint
     * list, then left as they are. Default icons are tinted only when the item has neither a tint
     * list nor a tint mode: the blue mode uses the primary color if it is non-zero; the solid mode
     * uses the given color or the solid default; the black mode uses the given color or falls back
     * to setDefaultIconTint.
     */
    private void setMenuIconSystemColor(int needBgDefaultColor, int mIconColorWhiteModeDefault, int viewModeSolidDefaultColor, int IconColorAlpha) {
        if (!isUseDefaultIcon()) {
            if (mItemData.getIconTintList() == null && VResUtils.isAvailableResId(mItemData.getIconResId())) {
                //如果不是默认图标，重新获取，刷新各项图标，根据是否图标着色
                Drawable myDrawAble = VToolbarSymbolIconUtils.get().getDrawableForId(mContext, mItemData.getIconResId(), true);
                setIcon(myDrawAble);
            }
            return;
        }
        //先使用自己的图标默认色
        ColorStateList iconTint = mItemData.getIconTintList();
        if (iconTint == null && mItemData.getIconTintMode() == null) {
            if (VToolbarUtils.isUIModeBlueIcon(mCurMenuViewUIMode)) {
                if (needBgDefaultColor != 0) {
                    iconTint = VToolbarUtils.generateStateListColorsByColor(needBgDefaultColor, IconColorAlpha);
                    setIconTint(iconTint, PorterDuff.Mode.SRC_IN);
                }
            } else if (VToolbarUtils.isUIModeNeedBg_solid(mCurMenuViewUIMode)) {
                if (viewModeSolidDefaultColor == 0) {
                    iconTint = VToolbarUtils.generateStateListColorsByColor(VResUtils.getColor(mContext, defaultIconColorResId_bgSolid), IconColorAlpha);
                } else {
                    iconTint = VToolbarUtils.generateStateListColorsByColor(viewModeSolidDefaultColor, IconColorAlpha);
                }
                setIconTint(iconTint, PorterDuff.Mode.SRC_IN);
            } else if (VToolbarUtils.isUIModeBlackIcon(mCurMenuViewUIMode)) {
                if (mIconColorWhiteModeDefault == 0) {
                    setDefaultIconTint();
                } else {
                    iconTint = VViewUtils.generateStateListColorsByColor(mIconColorWhiteModeDefault);
                    setIconTint(iconTint, PorterDuff.Mode.SRC_IN);
                }
            }
        }
    }

    /**
     * A tint list from the item always wins; otherwise the tint comes from the blue-mode menu
     * color, the solid-background default, or the default icon color, and is then applied with
     * SRC_IN.
     */
    public void setDefaultIconTint() {
        //先根据主题色生成的默认ColorStateList赋为默认，若menuItem存在自己的，则使用自己规定的
        if (mItemData == null) {
            return;
        }
        if (!isUseDefaultIcon()) {
            if (mItemData.getIconTintList() == null && VResUtils.isAvailableResId(mItemData.getIconResId())) {
                Drawable myDrawAble = VToolbarSymbolIconUtils.get().getDrawableForId(mContext, mItemData.getIconResId(), true);
                setIcon(myDrawAble);
            }
            return;
        }
        ColorStateList iconTint = mItemData.getIconTintList();
        if (iconTint == null) {
            if (VToolbarUtils.isUIModeBlueIcon(mCurMenuViewUIMode)) {
                iconTint = VViewUtils.generateStateListColorsByColor(VToolbarUtils.getMenuTintForBlueMode(mContext, isApplyGlobalTheme));
            } else if (VToolbarUtils.isUIModeNeedBg_solid(mCurMenuViewUIMode)) {
                iconTint = VViewUtils.generateStateListColorsByColorResId(mContext, defaultIconColorResId_bgSolid);
            } else {
                //图标模式、大字模式，默认黑色
                iconTint = VViewUtils.generateStateListColorsByColorResId(mContext, defaultIconTintResId_bgNo_Black);
            }
        }
        setIconTint(iconTint, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Stores the flag and refreshes the colors immediately, so a custom text color starts or stops
     * following the system color without any further call.
     */
    public void setCustomMenuTintFolllowSystemColor(boolean isFolllow) {
        isCustomMenuTextColorFolllowSystemColor = isFolllow;
        VToolbarUtils.refreshSystemColor(mContext, getVToolBar(), this);
    }

    public void setTextColorByFollowSystemColor(int needBgDefaultColor, int solidViewModeColor, int alpha) {
        if (mItemData == null) {
            return;
        }
        // A custom text color is kept unless it is set to follow the system color.
        if (!isCustomMenuTextColorFolllowSystemColor && mItemData.getTextTintListCompat() != null) {
            //自定义色不跟随系统色时，保持接入方设置的颜色
            VViewUtils.setTextColor(this, mItemData.getTextTintListCompat());
            return;
        }
        if (VToolbarUtils.isUIModeNeedBg_stroke(mCurMenuViewUIMode)) {
            // Stroke mode uses the system color; solid mode uses solidViewModeColor, or the solid
            // default when it is 0.
            VViewUtils.setTextColor(this, VToolbarUtils.generateStateListColorsByColor(needBgDefaultColor, alpha));
        } else if (VToolbarUtils.isUIModeNeedBg_solid(mCurMenuViewUIMode)) {
            ColorStateList textColors = solidViewModeColor == 0 ? VToolbarUtils.generateStateListColorsByColor(VResUtils.getColor(mContext, defaultTextColorResId_bgSolid), alpha) : VToolbarUtils.generateStateListColorsByColor(solidViewModeColor, alpha);
            VViewUtils.setTextColor(this, textColors);
        } else if (!VToolbarUtils.isUIModeNeedBg(mCurMenuViewUIMode)) {
            // Without a background, the system color is used only when the blue-mode rule holds
            // for this ROM and responsive state; otherwise the default text color resource is
            // used.
            if (VToolbarUtils.isMenuTextColorForBlueMode(mRomversion, mVToolbarInternal.mResponsiveState)) {
                VViewUtils.setTextColor(this, VToolbarUtils.generateStateListColorsByColor(needBgDefaultColor, alpha));
            } else {
                VViewUtils.setTextColor(this, VViewUtils.generateStateListColorsByColor(VResUtils.getColor(mContext, defaultTextColorResId_bgNo)));
            }
        }
    }

    public void setDefaultTextColor() {
        if (mItemData == null) {
            return;
        }
        // Stays null in a background mode that is neither stroke nor solid, and that null is what
        // is passed on at the end.
        ColorStateList textColors = null;
        if (mItemData.getTextTintListCompat() != null) {
            //外部有自己的颜色
            VViewUtils.setTextColor(this, mItemData.getTextTintListCompat());
            return;
        }
        if (VToolbarUtils.isUIModeNeedBg_stroke(mCurMenuViewUIMode)) {
            textColors = VViewUtils.generateStateListColorsByColor(VToolbarUtils.getMenuTintForBlueMode(mContext, isApplyGlobalTheme));
        } else if (VToolbarUtils.isUIModeNeedBg_solid(mCurMenuViewUIMode)) {
            textColors = VViewUtils.generateStateListColorsByColor(VResUtils.getColor(mContext, defaultTextColorResId_bgSolid));
        } else if (!VToolbarUtils.isUIModeNeedBg(mCurMenuViewUIMode)) {
            textColors = VViewUtils.generateStateListColorsByColor(VToolbarUtils.romMergeTextColorValue_MenuItem_BgNo(mContext, mRomversion, isApplyGlobalTheme, mVToolbarInternal.mResponsiveState, defaultTextColorResId_bgNo));
        }
        VViewUtils.setTextColor(this, textColors);
    }

    /**
     * Outside background modes, the view's own background is cleared. Otherwise the same color
     * list tints both cached gradient backgrounds, so switching between stroke and solid keeps the
     * color.
     */
    public void setBgColorByFollowSystemColor(int needBgDefaultColor, int alpha) {
        if (!VToolbarUtils.isUIModeNeedBg(mCurMenuViewUIMode)) {
            VViewUtils.setBackground(this, null);
            return;
        }
        ColorStateList colorStateList = VToolbarUtils.generateStateListColorsByColor(needBgDefaultColor, alpha);
        VToolbarUtils.tintViewModeBg(mContext, menuItemViewModeBg_solid, mCurMenuViewUIMode, colorStateList);
        VToolbarUtils.tintViewModeBg(mContext, menuItemViewModeBg_stroke, mCurMenuViewUIMode, colorStateList);
    }

    public void setDefaultBgColor() {
        if (!VToolbarUtils.isUIModeNeedBg(mCurMenuViewUIMode)) {
            VViewUtils.setBackground(this, null);
            return;
        }
        // The default background color is built once and reused by every later call.
        if (defaultViewModeBgColor_value == null) {
            defaultViewModeBgColor_value = VViewUtils.generateStateListColorsByColor(VToolbarUtils.getMenuTintForBlueMode(mContext, isApplyGlobalTheme));
        }
        if (VToolbarUtils.isUIModeNeedBg_stroke(mCurMenuViewUIMode)) {
            VToolbarUtils.tintViewModeBg(mContext, menuItemViewModeBg_stroke, mCurMenuViewUIMode, defaultViewModeBgColor_value);
        } else if (VToolbarUtils.isUIModeNeedBg_solid(mCurMenuViewUIMode)) {
            VToolbarUtils.tintViewModeBg(mContext, menuItemViewModeBg_solid, mCurMenuViewUIMode, defaultViewModeBgColor_value);
        }
    }

    /**
     * Same or unknown modes are ignored. Steps run in order: the inset, then the padding (base
     * plus inset in background modes), then the background drawable, then the icon bounds, and
     * finally the colors, since the color choice reads the mode just stored.
     */
    public void setCurMenuViewUIMode(int uiMode) {
        if (this.mCurMenuViewUIMode == uiMode || VToolbarUtils.isUIModeUnKnown(uiMode)) {
            return;
        }
        this.mCurMenuViewUIMode = uiMode;
        mViewModeBG_layerInset.set(VToolbarUtils.romMergeMenuView_UIModeBg_PaddingPx(getVToolBar(), mCurMenuViewUIMode));
        if (VToolbarUtils.isUIModeNeedBg(uiMode)) {
            if (defaultViewModeBgColor_value == null) {
                defaultViewModeBgColor_value = VViewUtils.generateStateListColorsByColor(VToolbarUtils.getMenuTintForBlueMode(mContext, isApplyGlobalTheme));
            }
            VViewUtils.setPaddingRelative(this,
                    originPaddingRect.left + mViewModeBG_layerInset.left, originPaddingRect.top + mViewModeBG_layerInset.top, originPaddingRect.right + mViewModeBG_layerInset.right, originPaddingRect.bottom + mViewModeBG_layerInset.bottom);
        } else {
            VViewUtils.setPaddingRelative(this, originPaddingRect.left, originPaddingRect.top, originPaddingRect.right, originPaddingRect.bottom);
        }
        if (VToolbarUtils.isUIModeNeedBg_stroke(mCurMenuViewUIMode)) {
            // Each background kind is created once and cached, so switching back to a mode reuses
            // the same drawable and keeps its tint.
            if (menuItemViewModeBg_stroke == null) {
                menuItemViewModeBg_stroke = VToolbarUtils.getMenuItemViewModeBg_GradientDrawable(mContext, mCurMenuViewUIMode, defaultViewModeBgColor_value);
            }
            setUIModeBackground(menuItemViewModeBg_stroke);
        } else if (VToolbarUtils.isUIModeNeedBg_solid(mCurMenuViewUIMode)) {
            if (menuItemViewModeBg_solid == null) {
                menuItemViewModeBg_solid = VToolbarUtils.getMenuItemViewModeBg_GradientDrawable(mContext, mCurMenuViewUIMode, defaultViewModeBgColor_value);
            }
            setUIModeBackground(menuItemViewModeBg_solid);
        } else {
            setUIModeBackground(null);
        }
        // Recomputed because the icon size limit depends on the mode; for example,
        // icon-with-background mode uses mIconSizeNeedBg.
        updateIconBounds();
        VToolbarUtils.refreshSystemColor(mContext, getVToolBar(), this);
    }

    public int getCurMenuViewUIMode() {
        return mCurMenuViewUIMode;
    }

    /**
     * Negative sizes are ignored. The size is capped at mMaxIconSize, and the base padding is
     * changed on each side by half the difference from the default icon size. Example: default 24,
     * custom 64 gives (24-64)/2 = -20 px per side.
     */
    public void setMenuCustomIconSize(int customIconSize) {
        if (customIconSize < 0) {
            return;
        }
        mCustomIconSize = Math.min(customIconSize, mMaxIconSize);
        /***
         * 菜单将宽度内部调整，当外部设置图标大时，使用额外的header和footer进行调整。
         */
        int header = (mIconSize - mCustomIconSize) / 2;
        originPaddingRect.set(VToolbarUtils.romMergeMenuView_PaddingPx(getVToolBar()));
        originPaddingRect.left += header;
        originPaddingRect.right += header;

        //重排
        setIcon(mIcon);
    }

    private boolean isImageDrawableStart = false;

    public boolean isImageDrawableStart() {
        return isImageDrawableStart;
    }

    /******************************************************* AnimDrawable和AVD单独处理方法 **********************************************************************/
    public void startMenuItemIconAnimation() {
        // Acts as a toggle on an Animatable icon, but always records a started request, so a later
        // return to real visibility starts the animation again.
        isImageDrawableStart = true;
        Drawable imageDrawable = mIcon;
        if (imageDrawable instanceof Animatable) {
            Animatable aniDrawable = (Animatable) imageDrawable;
            if (aniDrawable.isRunning()) {
                aniDrawable.stop();
            } else {
                aniDrawable.start();
            }
        }
    }

    public void stopMenuItemIconAnimation() {
        // Clears the request first, so visibility changes no longer restart the animation, even if
        // the icon is not animatable.
        isImageDrawableStart = false;
        Drawable imageDrawable = mIcon;
        if (imageDrawable instanceof Animatable) {
            Animatable aniDrawable = (Animatable) imageDrawable;
            if (!aniDrawable.isRunning()) {
                return;
            }
            aniDrawable.stop();
        }
    }

    public boolean isRunningMenuItemIconAnimation() {
        Drawable imageDrawable = mIcon;
        if (imageDrawable instanceof Animatable) {
            Animatable aniDrawable = (Animatable) imageDrawable;
            return aniDrawable.isRunning();
        }
        return false;
    }

    /***
     * 判断是否是真实可见，需要同时成立：已attach到窗口，且自身可见，
     * 避免页面退后台或者不可见时，动画继续运行。
     */
    private boolean isAttach = false;
    private int curVisiability = View.GONE;

    /**
     * Real visibility needs the view to be attached and the last recorded visibility to be
     * VISIBLE; the attach and every visibility callback below update one of these two inputs and
     * then call this check.
     */
    protected void checkRealVisiable() {
        boolean isRealVisiable = isAttach && curVisiability == VISIBLE;
        invokeRealVisiableChange(isRealVisiable);
    }

    private boolean isViewRealVisiable = false;

    /**
     * Acts only when real visibility actually flips, and only after an animation was requested;
     * the icon animation is then resumed or paused so it does not keep running while hidden or
     * detached.
     */
    protected synchronized void invokeRealVisiableChange(boolean isViewRealVisiable) {
        if(this.isViewRealVisiable == isViewRealVisiable){
            return;
        }
        this.isViewRealVisiable = isViewRealVisiable;
        if (isImageDrawableStart) {
            Drawable imageDrawable = mIcon;
            if (imageDrawable instanceof Animatable) {
                Animatable aniDrawable = (Animatable) imageDrawable;
                if (isViewRealVisiable) {
                    if (!aniDrawable.isRunning()) {
                        aniDrawable.start();
                    }
                } else {
                    if(aniDrawable.isRunning()){
                        aniDrawable.stop();
                    }
                }
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The visibility of any changed ancestor view is stored here, and
        // onWindowVisibilityChanged and setVisibility write the same field, so the most recent
        // call wins.
        this.curVisiability = visibility;
        checkRealVisiable();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        this.curVisiability = visibility;
        checkRealVisiable();
    }

    @Override
    public void onVisibilityAggregated(boolean isVisible) {
        super.onVisibilityAggregated(isVisible);
        checkRealVisiable();
        if (mIcon != null) {
            // Passes false so the drawable's animation is not restarted when it becomes visible
            // again.
            mIcon.setVisible(isVisible, false);
        }
    }

    @RemotableViewMethod
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        this.curVisiability = visibility;
        checkRealVisiable();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttach = true;
        checkRealVisiable();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttach = false;
        checkRealVisiable();
    }

    /**
     * This is defined here to stop Talkback from announcing {@link VMenuItemView} as just View
     * when it's focused.
     */
    @Override
    public CharSequence getAccessibilityClassName() {
        return Button.class.getName();
    }

    @Deprecated
    public int getRealIconSize() {
        //图标宽度是根据矩阵缩放得到的
        int realIconSize = mIconWidth;
        // Symbol-font icons report their current symbol size, unless a custom size is set; the x
        // scale of the collapse matrix is then applied while collapsing is enabled. Example: 24 px
        // at scale 0.75 gives 18.
        if (FontSymbolHelper.getInstance().isValid(mIcon) && !isUseCustomIconSize()) {
            //符号字体的大小需实时获取
            realIconSize = VToolbarUtils.getDrawableWidthHeight(mIcon)[0];
        }
        if (mIconMatrix != null && mCollapsingItem.isCollapsingEnable()) {
            float[] f = new float[9];
            mIconMatrix.getValues(f);
            realIconSize = Math.round(realIconSize * f[Matrix.MSCALE_X]);
        }
        return realIconSize;
    }

    public int[] getRealIconWidthHeight() {
        int realIconWidth = mIconWidth;
        int realIconHeight = mIconHeight;
        // Same approach as getRealIconSize, applied to both axes with the matrix's x and y scales.
        if (FontSymbolHelper.getInstance().isValid(mIcon) && !isUseCustomIconSize()) {
            //符号字体的大小需实时获取
            int[] wh = VToolbarUtils.getDrawableWidthHeight(mIcon);
            realIconWidth = wh[0];
            realIconHeight = wh[1];
        }
        if (mIconMatrix != null && mCollapsingItem.isCollapsingEnable()) {
            float[] f = new float[9];
            mIconMatrix.getValues(f);
            realIconWidth = Math.round(realIconWidth * f[Matrix.MSCALE_X]);
            realIconHeight = Math.round(realIconHeight * f[Matrix.MSCALE_Y]);
        }
        return new int[]{realIconWidth, realIconHeight};
    }
}
