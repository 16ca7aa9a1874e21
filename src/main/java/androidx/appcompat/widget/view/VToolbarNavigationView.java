/*
 * Provides the toolbar's navigation button: a container whose normal child is a
 * VToolbarNavigationBackView filling it. The icon is loaded from a resource id, preferring a
 * font-symbol drawable. Every color callback tints it by one rule: a tint set by the caller always
 * wins, and otherwise only the toolbar's own default icons take the theme color resolved in
 * loadVToolbarColorFromAttrs. Minimum sizes for portrait and landscape styles are read once at
 * construction and switched by updateLandStyleNavigationView.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolBarDefaultIcon;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarSymbolIconUtils;
import com.torviria.widget.toolbar.VToolbarUtils;
import com.torviria.widget.vfontsymbol.FontSymbolHelper;

public class VToolbarNavigationView extends VToolbarFrameLayoutMergVCheckBox<VToolbarNavigationBackView> {
    private static final String TAG = "VToolbarNavigationView";
    /**
     * Own copies of the context and toolbar. They are set after the superclass constructor has
     * already built the child view.
     */
    private Context mContext;
    private final VToolbar mVToolbar;
    /**
     * Last icon resource passed to setNavigationIcon. It is kept even when no child exists, so
     * disableNightMode and the tint logic can look it up.
     */
    private int navBtnIconRes = 0;

    //NavigationButton
    private int mDefaultMinWidth = 0;
    private int mDefaultMinHeight = 0;
    /**
     * Caller-set scale type and tint. Once the tint is non-null, it overrides every theme color in
     * setIconTint.
     */
    private ImageView.ScaleType navBtnCustomScaleType;
    private ColorStateList navBtnCustomTint;
    private ColorStateList navBtnDefaultTintCur;
    /**
     * Tint resource id resolved in loadVToolbarColorFromAttrs, which each color callback turns
     * into a state list.
     */
    private int navBtnTintResId;
    private int mDefaultMinWidthLandstyle = 0;
    private int mDefaultMinHeightLandstyle = 0;
    private Drawable mSymbolDrawable;

    public VToolbarNavigationView(Context context, final VToolbar vToolbar) {
        super(context, vToolbar, R.attr.vToolbarNavigationButtonStyle, 0);
        mContext = context;
        mVToolbar = vToolbar;
        super.setId(R.id.torviria_vtoolbar_navigation_view_rom14_0);
        // By this point createChildView has already run inside the superclass constructor, with
        // navBtnCustomScaleType still null.
        initAttr();
    }

    public void loadVToolbarColorFromAttrs(@Nullable TypedArray from, boolean isNeedRefresh) {
        TypedArray a;
        // A TypedArray passed in by the caller is used as is and left for the caller to recycle.
        // Only an array obtained here is recycled here.
        boolean hasToRecycle = from == null;
        if (hasToRecycle) {
            a = mContext.obtainStyledAttributes(null, R.styleable.VNavigationView, R.attr.vToolbarNavigationButtonStyle, 0);
        } else {
            a = from;
        }
        // The tint id is resolved in three steps: the attribute value with a default, then a
        // per-version mapping, then a global-theme lookup that may substitute another id.
        navBtnTintResId = a.getResourceId(R.styleable.VNavigationView_android_tint, R.color.torviria_vtoolbar_menu_icon_color_rom13_5);
        navBtnTintResId = VToolbarUtils.romMergeNavigationIcon_Menuicon_colorResId(mVToolbar, navBtnTintResId);
        navBtnTintResId = VGlobalThemeUtils.getGlobalIdentifier(mContext, navBtnTintResId, mVToolbar.isApplyGlobalTheme(), "window_Title_Color_light", "color", "vivo");

        if (hasToRecycle) {
            a.recycle();
        }
        // Callers pass true to reapply colors immediately. initAttr passes false.
        if(isNeedRefresh) {
            VToolbarUtils.refreshSystemColor(mContext, mVToolbar, this);
        }
    }

    /**
     * description:加载属性配置
     */
    private void initAttr() {
        TypedArray a = mContext.obtainStyledAttributes(null, R.styleable.VNavigationView, R.attr.vToolbarNavigationButtonStyle, 0);
        loadVToolbarColorFromAttrs(a, false);

        //读取默认宽高
        int[] widthHeight = VToolbarUtils.romMergeNavigationView_minWidthHeight(mVToolbar);
        mDefaultMinWidth = widthHeight[0];
        mDefaultMinHeight = widthHeight[1];
        // Recycled here because loadVToolbarColorFromAttrs does not recycle an array it was given.
        a.recycle();
        int[] widthHeight_land = VToolbarUtils.romMergeNavigationView_minWidthHeight_landstyle(mVToolbar);
        mDefaultMinWidthLandstyle = widthHeight_land[0];
        mDefaultMinHeightLandstyle = widthHeight_land[1];
    }

    @Override
    public FrameLayout.LayoutParams getChildViewLayoutPrams(View childView) {
        // The child matches the container in both dimensions and is centered.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        return params;
    }

    @Override
    public VToolbarNavigationBackView createChildView() {
        VToolbarNavigationBackView vToolbarNavigationBackView = new VToolbarNavigationBackView(getContext(), null, R.attr.vToolbarNavigationButtonStyle, 0);
        vToolbarNavigationBackView.setId(R.id.torviria_vtoolbar_navigation_view_btn_rom14_0);
        // No tint is set at creation. setNavigationIconTintInternal applies it later.
        vToolbarNavigationBackView.setImageTintList(null);
        // Null during the first call from the superclass constructor, since the field has not been
        // set yet.
        if (navBtnCustomScaleType != null) {
            vToolbarNavigationBackView.setScaleType(navBtnCustomScaleType);
        }
        return vToolbarNavigationBackView;
    }

    public Drawable getNavigationIcon() {
        if (mChildView == null) {
            return null;
        }
        return mChildView.getDrawable();
    }

    public void setNavigationIcon(int navIcon) {
        // The drawable is reset and the resource id stored before the null check, so
        // disableNightMode can replay this icon later.
        mSymbolDrawable = null;
        this.navBtnIconRes = navIcon;

        if (mChildView == null) {
            return;
        }
        // Tries the font symbol first. If that lookup does not give a valid font drawable, the
        // plain resource drawable is used.
        mSymbolDrawable = VToolbarSymbolIconUtils.get().getSymbolDrawable(mContext, navIcon);
        if (!FontSymbolHelper.getInstance().isValid(mSymbolDrawable)) {//字体图标优先
            mSymbolDrawable = VResUtils.getDrawable(mContext, navIcon);
        }
        mChildView.setImageDrawable(mSymbolDrawable);
        //是VToolbar的默认图标时刷新颜色
        int theResIdDefaultIcon = VToolBarDefaultIcon.getInternalResource(this.navBtnIconRes, mContext, mVToolbar.getRomVersion());
        // Only the toolbar's own default icons trigger a color refresh. A custom icon keeps
        // whatever color it has.
        if (theResIdDefaultIcon != Resources.ID_NULL) {
            VToolbarUtils.refreshSystemColor(mContext, mVToolbar, this);
        }
    }

    public void setNavigationIconScaleType(ImageView.ScaleType scaleType) {
        navBtnCustomScaleType = scaleType;
        if (mChildView == null) {
            return;
        }
        mChildView.setScaleType(navBtnCustomScaleType);
    }

    public void setNavigationIconTint(ColorStateList tintColor, @Nullable PorterDuff.Mode tintMode) {
        // Stored so later color refreshes keep the caller's tint instead of a theme color.
        navBtnCustomTint = tintColor;
        setNavigationIconTintInternal(tintColor, tintMode);
    }

    private void setIconTint(ColorStateList tintColor) {
        // The caller's tint comes first and is always applied with SRC_IN. Otherwise the theme
        // tint is applied only when navBtnIconRes maps to a default toolbar icon and the tint is
        // non-null. For example, a caller tint is used even for a custom icon, while with no
        // caller tint a custom icon is left unchanged.
        int theResIdDefaultIcon = VToolBarDefaultIcon.getInternalResource(navBtnIconRes, mContext, mVToolbar.getRomVersion());
        //1、用户自定义图标颜色
        if (navBtnCustomTint != null) {
            setNavigationIconTintInternal(navBtnCustomTint, PorterDuff.Mode.SRC_IN);
            return;
        }
        //判断是VToolbar的默认图标
        if (!VResUtils.isAvailableResId(theResIdDefaultIcon) || tintColor == null) {//非默认图标
            return;
        }
        setNavigationIconTintInternal(tintColor, PorterDuff.Mode.SRC_IN);
    }

    public void setNavigationIconTintInternal(@NonNull ColorStateList tintColor, @Nullable PorterDuff.Mode tintMode) {
        if (mChildView == null) {
            return;
        }
        // A font symbol drawable is recolored directly and given the child's current drawable
        // state, so the matching state color shows. The ImageView tint is not touched on this
        // path.
        if (FontSymbolHelper.getInstance().isValid(mSymbolDrawable)) {
            FontSymbolHelper.getInstance().setColor(mSymbolDrawable, 0, tintColor);
            mSymbolDrawable.setState(mChildView.getDrawableState());
            mSymbolDrawable.invalidateSelf();
            return;
        }
        // This is a reference comparison: the setter is skipped only when the same instance is
        // already set.
        if (mChildView.getImageTintList() != tintColor) {
            mChildView.setImageTintList(tintColor);
        }
        if (mChildView.getImageTintMode() != tintMode) {
            mChildView.setImageTintMode(tintMode);
        }
    }

    public void disableNightMode() {
        if (mChildView == null) {
            return;
        }
        // Night mode is switched off on the child, then the icon is reloaded from the stored
        // resource id so the drawable is rebuilt.
        VReflectionUtils.setNightMode(mChildView, 0);
        //刷新样式
        setNavigationIcon(navBtnIconRes);
    }

    /*****************  View状态接口***********************/
    @Override
    public void setViewDefaultColor() {
        // Each color callback rebuilds the state list from navBtnTintResId and routes it through
        // setIconTint, so the caller-tint and default-icon rules hold in every color mode.
        navBtnDefaultTintCur = VViewUtils.generateStateListColorsByColorResId(mContext, navBtnTintResId);
        setIconTint(navBtnDefaultTintCur);
    }

    /*****************  MyDynamicColor***********************/
    @Override
    public void setMyDynamicColor() {
        // Dynamic color uses one neutral palette color for all states, and the result is not
        // stored in navBtnDefaultTintCur.
        ColorStateList colorStateList = ColorStateList.valueOf(VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10));
        setIconTint(colorStateList);
    }

    @Override
    public void setMyDynamicColorNightMode() {
        navBtnDefaultTintCur = VViewUtils.generateStateListColorsByColorResId(mContext, navBtnTintResId);
        setIconTint(navBtnDefaultTintCur);
    }

    /*****************  SystemColor***********************/
    @Override
    public void setSystemColorRom13AndLess(float vivoSystemColor) {
        navBtnDefaultTintCur = VViewUtils.generateStateListColorsByColorResId(mContext, navBtnTintResId);
        setIconTint(navBtnDefaultTintCur);
    }

    @Override
    public void setSystemColorByDayModeRom14(int[] resIdsDayMode) {
        navBtnDefaultTintCur = VViewUtils.generateStateListColorsByColorResId(mContext, navBtnTintResId);
        setIconTint(navBtnDefaultTintCur);
    }

    @Override
    public void setSystemColorNightModeRom14(int[] resIdsNightMode) {
        navBtnDefaultTintCur = VViewUtils.generateStateListColorsByColorResId(mContext, navBtnTintResId);
        setIconTint(navBtnDefaultTintCur);
    }

    public void updateLandStyleNavigationView(boolean isLand) {
        // Picks the landscape or portrait minimum sizes read in initAttr.
        int minWidth = isLand ? mDefaultMinWidthLandstyle : mDefaultMinWidth;
        int minHeight = isLand ? mDefaultMinHeightLandstyle : mDefaultMinHeight;
        VViewUtils.setMinimumWidthHeight(this, minWidth, minHeight);
        // The check box and the normal child take the minimum size read back from this container.
        VViewUtils.setWidthHeight(mVCheckBox, getMinimumWidth(), getMinimumHeight());
        VViewUtils.setWidthHeight(mChildView, getMinimumWidth(), getMinimumHeight());
    }
}
