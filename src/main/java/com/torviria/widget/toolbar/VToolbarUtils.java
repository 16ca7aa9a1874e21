/*
 * Works out toolbar styling values (colour and dimension resource ids, pixel paddings and margins,
 * text sizes, font weights, font scale levels) and finds menu item data inside a toolbar's view
 * tree. Most methods read the VToolbar's context, rom version float, current theme style id,
 * heading level and ResponsiveState. They branch on region checks from VRomVersionUtils, the rom
 * version thresholds and the device type, then return an id, pixels or an array, or apply the
 * result directly to a TextView, GradientDrawable or VCollapseItem. Menu lookups go from the
 * toolbar to its first VToolbarInternal child, then to that child's first VActionMenuViewInternal,
 * then read each menu child's VMenuItemImpl tag. The static isRomApp cache and
 * MARQUEEN_LOOPERCOUNT are mutable state shared by every caller, and uiMode integers from -1 to 6
 * are sorted into icon, text, solid and stroke groups by the predicates at the end.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.VActionMenuViewInternal;
import androidx.appcompat.widget.VToolbarInternal;
import androidx.appcompat.widget.view.VFontLimitedTextView;
import androidx.appcompat.widget.view.VMenuItemImpl;
import androidx.appcompat.widget.view.VToolbarTitleView;

import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VDisplayUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.responsive.GridLayout;
import com.torviria.widget.responsive.ResponsiveCalculate;
import com.torviria.widget.responsive.ResponsiveState;
import com.torviria.widget.vcoordinatorbase.collapsing.VCollapseItem;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * @description: 内部使用工具类
 */
public class VToolbarUtils {

    /**
     * 系统大于等于13.5 小于14.0
     */
    public static final float OS_13_5_START = 13.5f;

    /**
     * 系统大于等于14.0
     */
    public static final float OS_14_START = 14.0f;

    /**
     * Funtouch OS 14
     */
    public static final float VOS_14_START = 5.0f;

    /**
     * Funtouch OS 15
     */
    public static final float VOS_15_START = 6.0f;

    /**
     * 跑马灯 最大的重复次数
     */
    public static int MARQUEEN_LOOPERCOUNT = -1;

    /**
     * Selects how generateStateListColorsByColor derives the disabled colour: -1 darkens the
     * colour to 30% of each channel, 1 blends it 30% toward white, and 0 applies a 0.3 alpha
     * through VViewUtils.
     */
    public static final int DISABLE_PLUS_TYPE_DARK = -1;
    public static final int DISABLE_PLUS_TYPE_WHITE = 1;
    public static final int DISABLE_PLUS_TYPE_ALPHA = 0;

    /**
     * Marks int parameters that take one of the three DISABLE_PLUS_TYPE values; with SOURCE
     * retention it is dropped at compile time and only documents intent.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DisablePlusType {
    }

    /**
     * Builds a three-slot colour list: the derived disabled colour fills the first two slots and
     * the untouched colour the third. Any disablePlusType other than -1, 0 or 1 leaves
     * disableColor equal to color, so all three slots get the same colour. Example with opaque
     * grey 0xFF808080: DARK gives 128*0.3 = 38.4 → 38 per channel, 0xFF262626; WHITE gives 128*0.7
     * + 255*0.3 = 166.1 → 166, 0xFFA6A6A6.
     */
    public static ColorStateList generateStateListColorsByColor(int color, @DisablePlusType int disablePlusType) {
        //禁用态颜色，正常态保持原色
        int disableColor = color;
        // The alpha path keeps the RGB values and leaves the change to VViewUtils.colorPlusAlpha
        // with the same 0.3 factor the other two paths use.
        if (disablePlusType == DISABLE_PLUS_TYPE_ALPHA) {
            disableColor = VViewUtils.colorPlusAlpha(color, 0.3f);
        } else if (disablePlusType == DISABLE_PLUS_TYPE_WHITE) {
            disableColor = colorPlusWhite(color, 0.3f);
        } else if (disablePlusType == DISABLE_PLUS_TYPE_DARK) {
            disableColor = colorPlusDark(color, 0.3f);
        }
        return VViewUtils.generateStateListColors(disableColor, disableColor, color);
    }

    /**
     * Scales each RGB channel by ratio and keeps alpha unchanged, so ratio must lie in 0..1 to
     * stay within a channel's 0..255 range. The int casts truncate toward zero: with ratio 0.3 a
     * red of 200 becomes 60 and a red of 5 becomes 1 (1.5 truncated).
     */
    public static int colorPlusDark(int color, float ratio) {
        int a1 = Color.alpha(color);
        int r1 = Color.red(color);
        int g1 = Color.green(color);
        int b1 = Color.blue(color);
        // Truncation, not rounding, is used here, unlike colorPlusWhite, so a channel below 4
        // becomes 0 or 1 at ratio 0.3.
        int r = (int) (r1 * ratio);
        int g = (int) (g1 * ratio);
        int b = (int) (b1 * ratio);
        return Color.argb(a1, r, g, b);
    }

    /**
     * Blends each RGB channel linearly toward white by ratio while keeping alpha. Ratio 0 returns
     * the colour unchanged and ratio 1 gives opaque-channel white with the original alpha. Example
     * at 0.3: channel 100 → 100*0.7 + 255*0.3 = 146.5, rounded to 147.
     */
    public static int colorPlusWhite(int color, float ratio) {
        int a1 = Color.alpha(color);
        int r1 = Color.red(color);
        int g1 = Color.green(color);
        int b1 = Color.blue(color);

        // White's channels are read through Color so the blend target is written the same way as
        // the source channels; each is 255.
        int r2 = Color.red(Color.WHITE);
        int g2 = Color.green(Color.WHITE);
        int b2 = Color.blue(Color.WHITE);

        // Weighted mean of source and white channel, computed in float so the rounding below works
        // on the exact blend.
        float r = r1 * (1 - ratio) + r2 * ratio;
        float g = g1 * (1 - ratio) + g2 * ratio;
        float b = b1 * (1 - ratio) + b2 * ratio;
        // Math.round rounds half up, so 146.5 becomes 147 rather than the 146 a cast would give.
        return Color.argb(a1, Math.round(r), Math.round(g), Math.round(b));
    }

    /**
     * 菜单文字：满足条件时使用跑马灯，否则末尾省略
     */
    public static void romMergeMenuView_canMarqueen(VToolbar vToolbar, View actionView, int marqueenLooperCount) {
        // Forcing one line first means every later branch only chooses between a scrolling marquee
        // with faded edges and a static end ellipsis with the fade cleared. The marquee needs both
        // the rom-level check below and the toolbar's own isMarqueenEnableByRom switch; if either
        // is false the text falls back to the end ellipsis.
        VViewUtils.setMaxLines(actionView, 1);
        if (romMergeMenuView_canMarqueen(vToolbar)) {
            if (vToolbar.isMarqueenEnableByRom()) {
                VViewUtils.setEllipsize(actionView, TextUtils.TruncateAt.MARQUEE);
                VViewUtils.setSingleLine(actionView, true);
                // The repeat limit comes from the caller; MARQUEEN_LOOPERCOUNT defaults to -1,
                // which TextView treats as repeating without end.
                VViewUtils.setMarqueeRepeatLimit(actionView, marqueenLooperCount);
                // Only writes the fading edge length when it differs from the dimension, so
                // repeated calls on an already configured view change nothing. The dimension is
                // read twice, once to compare and once to set.
                if (actionView.getFadingEdgeLength() != romMergeMenuview_marqueenFadeLength(vToolbar)) {
                    actionView.setFadingEdgeLength(romMergeMenuview_marqueenFadeLength(vToolbar));
                }
            } else {
                VViewUtils.setEllipsize(actionView, TextUtils.TruncateAt.END);
                VViewUtils.setSingleLine(actionView, true);
                // Clearing the fade matters when a view that earlier ran as a marquee is switched
                // to ellipsis; otherwise the old fade length would still shade its edges.
                actionView.setFadingEdgeLength(0);
            }
        } else {
            // Same ellipsis setup as the branch above, reached when the rom-level check fails
            // instead of the toolbar switch.
            VViewUtils.setEllipsize(actionView, TextUtils.TruncateAt.END);
            VViewUtils.setSingleLine(actionView, true);
            actionView.setFadingEdgeLength(0);
        }
    }

    /**
     * Lazily computed cache for romMergeMenuView_canMarqueen: null means not yet probed, after
     * which it holds the reflection result for the whole process. It is public and static, so any
     * code that assigns it changes the outcome for every toolbar.
     */
    public static Boolean isRomApp;

    /**
     * True only when the reflection probe found no declared startMarquee method on TextView and
     * the context passes the domestic-style-16 check; the probe result is cached in isRomApp.
     */
    private static boolean romMergeMenuView_canMarqueen(VToolbar vToolbar) {
        if (isRomApp == null) {
            // Runs the reflection lookup once; a null result from getDeclaredMethod stores true.
            isRomApp = VReflectionUtils.getDeclaredMethod(TextView.class, "startMarquee", new Class[0]) == null;
        }
        // safeUnboxBoolean with a false default keeps a null cache from throwing on unboxing.
        if (!VStringUtils.safeUnboxBoolean(isRomApp, false)) {
            return false;
        }
        return VRomVersionUtils.isDomesticStyle16(vToolbar.getContext());
    }

    //fadelenght dp 转 px
    private static int romMergeMenuview_marqueenFadeLength(VToolbar vToolbar) {
        // Picks the fade length dimension by region, and getDimensionPixelSize converts it to
        // pixels for setFadingEdgeLength.
        Context context = vToolbar.getContext();
        if (VRomVersionUtils.isAarOverSeas()) {
            return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_txt_marqueen_fade_length_romvos7_0);
        }
        return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_txt_marqueen_fade_length_rom16_0);
    }


    //uimode

    //是否是图标
    public static boolean isUIModeIcon(int uiMode) {
        // Icon check through isCheckUIModeIcon: modes 0 to 3 and any value outside -1..6 return
        // true, while -1 and the text modes 4 to 6 return false.
        return isCheckUIModeIcon(uiMode, true);
    }

    //是否是文本
    public static boolean isUIModeTxt(int uiMode) {
        // Text check through isCheckUIModeIcon: modes 4 to 6 and any value outside -1..6 return
        // true. Because unlisted values pass both checks, a mode such as 7 counts as both icon and
        // text.
        return isCheckUIModeIcon(uiMode, false);
    }

    //是否是蓝色图标
    public static boolean isUIModeBlueIcon(int uiMode) {
        // The icon check first rules out -1 and the text modes, then only 1 and 2 count as blue
        // icons.
        if (!isCheckUIModeIcon(uiMode, true)) {
            return false;
        }
        return uiMode == 1 || uiMode == 2;
    }

    //是否是白色图标
    public static boolean isUIModeWhiteIcon(int uiMode) {
        // Only mode 3 passes as a white icon.
        if (!isCheckUIModeIcon(uiMode, true)) {
            return false;
        }
        return uiMode == 3;
    }

    //是否是黑色图标
    public static boolean isUIModeBlackIcon(int uiMode) {
        // Only mode 0 passes as a black icon.
        if (!isCheckUIModeIcon(uiMode, true)) {
            return false;
        }
        return uiMode == 0;
    }

    //是否是蓝色文本
    public static boolean isUIModeBlueTxt(int uiMode) {
        // The text check first rules out -1 and the icon modes, then only 4 and 5 count as blue
        // text; mode 6 is text but not blue.
        if (!isCheckUIModeIcon(uiMode, false)) {
            return false;
        }
        return uiMode == 4 || uiMode == 5;
    }

    /**
     * Resolves the menu text colour resource id. For a non-domestic style the passed id goes
     * through romMergeRamLess_TextColor, which may swap it for a ram-less screen variant.
     */
    public static int romMergeTextColor_MenuItem_blackcolorResId(VToolbar vToolbar, int blackcolorResId) {
        if (!VRomVersionUtils.isDomesticStyle(vToolbar.getContext())) {
            //海外默认是黑色的
            if (vToolbar.getVToolbarCurThemeResId() == R.style.Torviria_VToolBar_BlackStyle || vToolbar.getVToolbarCurThemeResId() == R.style.Torviria_VToolBar) {
                //os5 黑色
            } else if (vToolbar.getVToolbarCurThemeResId() == R.style.Torviria_VToolBar_BlackStyle_NoNight) {
                //os5 自适应深浅色
            } else if (vToolbar.getVToolbarCurThemeResId() == R.style.Torviria_VToolBar_WhiteStyle) {
                //os5 白色
            } else if (vToolbar.getVToolbarCurThemeResId() == R.style.Torviria_VToolBar_WhiteStyle_NoNight) {
                //os5 自适应深浅色
            }
            return romMergeRamLess_TextColor(vToolbar, blackcolorResId);
        }
        // Domestic style maps each of the four known themes to its own colour id, with
        // Torviria_VToolBar sharing the black-style id. Any other theme returns the caller's id
        // unchanged.
        if (vToolbar.getVToolbarCurThemeResId() == R.style.Torviria_VToolBar_BlackStyle || vToolbar.getVToolbarCurThemeResId() == R.style.Torviria_VToolBar) {
            //os4.5 黑色
            blackcolorResId = R.color.torviria_vtoolbar_menu_text_color_rom13_5;
        } else if (vToolbar.getVToolbarCurThemeResId() == R.style.Torviria_VToolBar_BlackStyle_NoNight) {
            //os4.5 自适应深浅色
            blackcolorResId = R.color.torviria_vtoolbar_menu_text_color_black_style_nonight_rom13_5;
        } else if (vToolbar.getVToolbarCurThemeResId() == R.style.Torviria_VToolBar_WhiteStyle) {
            //os5 白色
            blackcolorResId = R.color.torviria_vtoolbar_menu_text_color_white_style_vos5_0;
        } else if (vToolbar.getVToolbarCurThemeResId() == R.style.Torviria_VToolBar_WhiteStyle_NoNight) {
            //os5 自适应深浅色
            blackcolorResId = R.color.torviria_vtoolbar_menu_text_color_white_style_nonight_vos5_0;
        }
        return blackcolorResId;
    }


    /**
     * 文本颜色
     *
     * @param isDarkMode
     * @param menuItemTextColorResId
     * @return
     */
    public static int romMergeTextColorValue_MenuItem_BgNo(Context context, float romVersion, boolean isDarkMode, ResponsiveState responsiveState, int menuItemTextColorResId) {
        // In dark mode the colour comes from a globally themed resource: an identifier is first
        // looked up by name and type, then passed with a fallback name to getGlobalIdentifier. The
        // resulting id is resolved to a colour, and menuItemTextColorResId is not consulted.
        if (isDarkMode) {
            //globalAdjust window_Title_Color_light
            int flag = VGlobalThemeUtils.getGlobalIdentifier(context, "window_Title_Color_light", "color", "vivo");
            return VResUtils.getColor(context, VGlobalThemeUtils.getGlobalIdentifier(context, flag, true, "title_btn_text_defualt_normal_light"));
        }
        // Without a responsive state the blue-mode decision cannot be made, so the caller's colour
        // resource is used directly.
        if (responsiveState == null){
            return VResUtils.getColor(context, menuItemTextColorResId);
        }
        // isDarkMode is always false at this point because the dark case returned above, so
        // getMenuTintForBlueMode takes its theme-colour branch.
        if (isMenuTextColorForBlueMode(romVersion,responsiveState)){
            return getMenuTintForBlueMode(context, isDarkMode);
        }
        return VResUtils.getColor(context, menuItemTextColorResId);
    }

    /**
     * Blue menu text applies to device type 2, to any overseas build, or to rom version 14.0 and
     * above. Example: a domestic phone on 13.5 returns false and on 14.0 returns true.
     * responsiveState must be non-null; romMergeTextColorValue_MenuItem_BgNo checks this before
     * calling.
     */
    public static boolean isMenuTextColorForBlueMode(float romVersion, ResponsiveState responsiveState) {
        if(responsiveState.mDeviceType == 2){
            return true;
        }
        if (VDeviceUtils.isAarOverSeas()) {
            return true;
        }
        return romVersion >= OS_14_START;
    }

    /**
     * 获取menu文字颜色
     */
    public static int getMenuTintForBlueMode(@NonNull Context context, boolean isDarkMode) {
        // The dark branch resolves the same global named colour as
        // romMergeTextColorValue_MenuItem_BgNo, so menu text looks the same in dark mode whether
        // or not blue mode applies.
        if (isDarkMode) {
            //globalAdjust window_Title_Color_light
            int flag = VGlobalThemeUtils.getGlobalIdentifier(context, "window_Title_Color_light", "color", "vivo");
            return VResUtils.getColor(context, VGlobalThemeUtils.getGlobalIdentifier(context, flag, true,"title_btn_text_defualt_normal_light"));
        } else {
            // The light branch reads a theme colour keyed by name and passes the theme's main
            // colour as the value to use when that key is not set.
            return VThemeIconUtils.getThemeColor(context, "torviria.toolbar.menu_text_color", VThemeIconUtils.getThemeMainColor(context));
        }
    }

    /**
     * 获取进入编辑状态下按钮文字颜色
     */
    public static int getEditBtnTintForBlueMode(@NonNull Context context, boolean isDarkMode) {
        // In dark mode a global colour is tried first, with -1 passed in place of a looked-up
        // identifier. A result of 0, such as a missing or fully transparent colour, is treated as
        // not found and falls through to the theme colour. In light mode only the theme colour is
        // read.
        int colorTint;
        if (isDarkMode) {
            //暗黑 全局开启  title_btn_text_defualt_normal_light
            colorTint = VResUtils.getColor(context, VGlobalThemeUtils.getGlobalIdentifier(context, -1, true,"title_btn_text_defualt_normal_light"));
            if (colorTint != 0) {
                return colorTint;
            }
        }
        colorTint = VThemeIconUtils.getThemeColor(context, "torviria.toolbar.edit_button_text_color", VThemeIconUtils.getThemeMainColor(context));
        return colorTint;
    }


    /**
     * 进入编辑状态 是否中间对齐
     *
     * @param context
     * @return 中间对齐 还是 左对齐
     */
    public static boolean romMergeTitleCenter_Edit(Context context) {
        // Centred edit titles follow the domestic style check alone, with no version or device
        // distinction.
        final boolean isDomesticStyle = VRomVersionUtils.isDomesticStyle(context);
        if (!isDomesticStyle) {
            return false;
        }
        return true;
    }


    /**
     * True only for a non-null child whose direct parent is expectedParent and whose visibility is
     * not GONE; INVISIBLE children still take part in layout.
     */
    public static boolean shouldLayout(ViewParent expectedParent, View child) {
        return child != null && child.getParent() == expectedParent && child.getVisibility() != View.GONE;
    }

    /**
     * 系统主题来处理
     * <p>
     * titleview的逻辑处理
     *
     * @param context
     * @param headingLevel
     * @return
     */
    public static boolean romMergeTitleCenter(Context context, float romVersion, int headingLevel, boolean hasSubTitle, ResponsiveState responsiveState) {
        // Decides whether the title is centred. Overseas and device type 2 always return false.
        if (VRomVersionUtils.isOverSeas()){
            return false;
        }
        if (responsiveState != null && responsiveState.mDeviceType == 2){
            return false;
        }
        boolean romMergeTitleHighLight = false;
        // Heading level 1 centres only at rom version 4.5 or below.
        if (headingLevel == 1) {
            romMergeTitleHighLight = !(romVersion > 4.5f);
        } else if (!hasSubTitle && !(romVersion >= OS_14_START)) {
            romMergeTitleHighLight = (romVersion <= OS_13_5_START && romVersion >= 13.0f)
                    || !(11.0 <= romVersion) || !(romVersion < 13.0f);
        }
        return romMergeTitleHighLight;
    }

    /**
     * Replaces the view's accessibility delegate so services see a node that is neither clickable
     * nor long-clickable and has no click actions. Touch handling on the view is not changed. A
     * null view is ignored.
     */
    public static void removeViewAccessibilityButton(View view) {
        if (view == null) {
            return;
        }
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                // super runs first so the standard node data is filled in before the click flags
                // and actions are stripped; stripping before it would be overwritten.
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClickable(false);
                info.setLongClickable(false);
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK);
            }
        });
    }

    /**
     * 获取item menu view
     *
     * @param id
     * @return
     */
    public static View getMenuItemView(@NonNull VToolbar vToolbar, int id) {
        // Finds the menu item data by id through the toolbar's view tree and returns its merged
        // action view. Returns null when the menu view or the id is not found.
        VMenuItemImpl menuItemView = getMenuItemImpl(vToolbar, id);
        if (menuItemView == null) {
            return null;
        }
        return menuItemView.getMenuViewMergeActionView();
    }

    /**
     * 根据ActionMenuViewInternal 来获取MenuItemView工具类
     *
     * @param actionMenuViewInternal
     * @param id
     * @return
     */
    public static View getMenuItemView(@NonNull VActionMenuViewInternal actionMenuViewInternal, int id) {
        // Same lookup as the toolbar overload, starting from a menu view the caller already holds.
        VMenuItemImpl menuItemView = getMenuItemImpl(actionMenuViewInternal, id);
        if (menuItemView == null) {
            return null;
        }
        return menuItemView.getMenuViewMergeActionView();
    }

    /**
     * Two steps: find the action menu view inside the toolbar, then scan its children for the id.
     */
    public static VMenuItemImpl getMenuItemImpl(@NonNull VToolbar vToolbar, int id) {
        VActionMenuViewInternal menuViewInternal = getActionMenuViewInternal(vToolbar);
        if (menuViewInternal == null) {
            return null;
        }
        return getMenuItemImpl(menuViewInternal, id);
    }

    /**
     * Scans only direct children in child order and returns the first one whose tagged item has
     * the matching id, so with duplicate ids the leftmost child wins. Children without a
     * VMenuItemImpl tag are skipped.
     */
    public static VMenuItemImpl getMenuItemImpl(@NonNull VActionMenuViewInternal menuViewInternal, int id) {
        //查找itemId相同的
        for (int i = 0; i < menuViewInternal.getChildCount(); i++) {
            VMenuItemImpl menuItemView = getMenuItemImpl(menuViewInternal.getChildAt(i));
            if (menuItemView == null) {
                continue;
            }
            if (menuItemView.getItemId() == id) {
                return menuItemView;
            }
        }
        return null;
    }

    /**
     * 根据当前的目标VMenuItemImpl对象能够获取到他左侧所有的VMenuItemImpl（从左往右）
     *
     * @param vActionMenuViewInternal
     * @param targetMenuItemView
     * @return
     */
    public static List<VMenuItemImpl> getLeftMenuList(@NonNull VActionMenuViewInternal vActionMenuViewInternal, @NonNull VMenuItemImpl targetMenuItemView) {
        // Collects tagged items from children before the target's view, in left-to-right child
        // order. If the target's view is not a child, indexOfChild returns -1, the loop does not
        // run, and the list is empty.
        List<VMenuItemImpl> leftMenuList = new ArrayList<>();
        int index = vActionMenuViewInternal.indexOfChild(targetMenuItemView.getVMenuView());
        for (int i = 0; i < index; i++) {
            VMenuItemImpl leftMenuItem = getMenuItemImpl(vActionMenuViewInternal.getChildAt(i));
            if (leftMenuItem == null) {
                continue;
            }
            // Items placed to the left but with a larger order value than the target are left out,
            // so the list holds only items that are both earlier in position and not later in
            // order.
            if (leftMenuItem.getOrder() > targetMenuItemView.getOrder()) {
                continue;
            }
            leftMenuList.add(leftMenuItem);
        }
        return leftMenuList;
    }

    /**
     * Searches only direct children: first the toolbar's first VToolbarInternal child, then that
     * child's first VActionMenuViewInternal child. Null if either level has no match.
     */
    public static VActionMenuViewInternal getActionMenuViewInternal(@NonNull VToolbar vToolbar) {
        VToolbarInternal vToolbarInternal = null;
        for (int i = 0; i < vToolbar.getChildCount(); i++) {
            View view = vToolbar.getChildAt(i);
            if (view instanceof VToolbarInternal) {
                vToolbarInternal = (VToolbarInternal) view;
                break;
            }
        }
        if (vToolbarInternal == null) {
            return null;
        }
        VActionMenuViewInternal menuViewInternal = null;
        for (int i = 0; i < vToolbarInternal.getChildCount(); i++) {
            View view = vToolbarInternal.getChildAt(i);
            if (view instanceof VActionMenuViewInternal) {
                menuViewInternal = (VActionMenuViewInternal) view;
                break;
            }
        }
        if (menuViewInternal == null) {
            return null;
        }
        return menuViewInternal;
    }

    /**
     * 获取item menu view tag 对应的数据 VMenuItemImpl
     * 根据 上 VMenuItemView 对象 获取到 对应的VMenuItemImpl
     *
     * @param view is VMenuItemView
     * @return
     */
    public static VMenuItemImpl getMenuItemImpl(View view) {
        // Menu item data is carried in a keyed view tag; a null view, a missing tag or a tag of
        // any other type gives null.
        if (view == null) {
            return null;
        }
        Object tag = view.getTag(R.id.torviria_vtoolbar_tagkey_vmenuItemview_itemdata_rom14_0);
        if (tag instanceof VMenuItemImpl) {
            return (VMenuItemImpl) tag;
        }
        return null;
    }

    //获取目前工具栏上的menuitem集合
    public static List<VMenuItemImpl> getCurrentMenuItems(@NonNull VActionMenuViewInternal vActionMenuViewInternal) {
        // Returns every tagged menu child in child order; the list is empty when no child carries
        // item data.
        List<VMenuItemImpl> vMenuItemViewList = new ArrayList<>();
        for (int i = 0; i < vActionMenuViewInternal.getChildCount(); i++) {
            VMenuItemImpl menuItemView = getMenuItemImpl(vActionMenuViewInternal.getChildAt(i));
            if (menuItemView == null) {
                continue;
            }
            vMenuItemViewList.add(menuItemView);
        }
        return vMenuItemViewList;
    }

    /**
     * navigation 和title的间距
     *
     * @param vToolbar
     * @param isLandStyleNew
     * @return
     */
    public static int romMergeMarginBetweenTitleAndNavigation(@NonNull VToolbar vToolbar, boolean isLandStyleNew) {
        // Returns the gap between navigation icon and title in pixels. Overseas uses three tiers:
        // rom 7.0 and up, then the newer-than-vos5 check, then the vos5 dimension. Domestic
        // chooses only by land style.
        Context context = vToolbar.getContext();
        float romVersion = vToolbar.getRomVersion();
        if (VRomVersionUtils.isAarOverSeas()) {
            int resId;
            if (romVersion >= 7.0f) {
                resId = R.dimen.torviria_vtoolbar_margin_between_navigation_and_title_vos7_0;
            } else if (VRomVersionUtils.isGreaterThanVos5_0(context)) {
                resId = R.dimen.torviria_vtoolbar_margin_between_navigation_and_title_vos6_0;
            } else {
                resId = R.dimen.torviria_vtoolbar_margin_between_navigation_and_title_vos5_0;
            }
            return VResUtils.getDimensionPixelSize(context, resId);
        } else {
            int resId;
            if (isLandStyleNew) {
                resId = R.dimen.torviria_vtoolbar_margin_between_navigation_and_title_landstyle_rom13_5;
            } else {
                resId = R.dimen.torviria_vtoolbar_margin_between_navigation_and_title_rom13_5;
            }
            return VResUtils.getDimensionPixelSize(context, resId);
        }
    }

    /**
     * title的偏移
     *
     * @param context
     * @param romVersion
     * @param isLandStyleNew
     * @return
     */
    public static int romMergeTitleDeltaTop(Context context, float romVersion, boolean isLandStyleNew) {
        // Vertical title offset in pixels: overseas chooses by the newer-than-vos5 check, domestic
        // by land style. romVersion does not take part in the choice.
        if (VRomVersionUtils.isAarOverSeas()) {
            final int resId;
            if (VRomVersionUtils.isGreaterThanVos5_0(context)) {
                resId = R.dimen.torviria_vtoolbar_titieview_delta_veroffset_vos6;
            } else {
                resId = R.dimen.torviria_vtoolbar_titieview_delta_veroffset_vos5;
            }
            return VResUtils.getDimensionPixelSize(context, resId);
        } else {
            final int resId;
            if (isLandStyleNew) {
                resId = R.dimen.torviria_vtoolbar_titieview_first_delta_veroffset_rom13_5;
            } else {
                resId = R.dimen.torviria_vtoolbar_titieview_delta_veroffset_rom13_5;
            }
            return VResUtils.getDimensionPixelSize(context, resId);
        }
    }

    /**
     * 获取title和subtitle的上下 两个view 之间的间距
     *
     * @param vToolbar
     * @param hasSubtitle
     * @return
     */
    public static int romMergeTitleAndSubtitle_verMargin(VToolbar vToolbar, boolean hasSubtitle) {
        // Without a subtitle there is no gap, so 0 is returned before any resource or state is
        // read.
        if (!hasSubtitle) {
            return 0;
        }
        float romVersion = vToolbar.getRomVersion();
        Context context = vToolbar.getContext();
        if (VRomVersionUtils.isAarOverSeas()) {
            return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_second_title_and_subtitle_offset_vos5_0);
        }
        ResponsiveState responsiveState = vToolbar.getResponsiveState();
        // Heading level 1 splits by rom 14.0 and, at 14.0 or above, by tablet versus phone; this
        // path reads mDeviceType, so the toolbar must have a responsive state. Other heading
        // levels share one rom16 dimension.
        if (vToolbar.getHeadingLevel() == 1) {
            //主标题
            if (romVersion >= OS_14_START) {
                if (responsiveState.mDeviceType == 2) {
                    //平板
                    return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_padtablet_first_title_and_subtitle_offset_rom14_0);
                }
                return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_first_title_and_subtitle_offset_rom14_0);
            }
            return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_first_title_and_subtitle_offset_rom13_5);
        }
        //子标题
        return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_second_title_and_subtitle_offset_rom16_0);
    }

    /**
     * title 和 subtitle 到顶部的offset
     *
     * @param vToolbar
     * @param hasSubtitle
     * @return
     */
    public static int romMergeTitleAndSubtitle_verOffset(VToolbar vToolbar, boolean hasSubtitle) {
        // firstLevel records whether the heading level is 1; it only matters on the domestic path,
        // where it decides which no-subtitle offset applies.
        int firstLevel = 0;
        if (vToolbar.getHeadingLevel() == 1) {
            //一级标题
            firstLevel = 1;
        } else {
            //子标题
            firstLevel = 0;
        }
        Context context = vToolbar.getContext();
        if (VRomVersionUtils.isOverSeas()) {
            return VResUtils.getDimensionPixelOffset(context, hasSubtitle ? R.dimen.torviria_vtoolbar_offset_title_and_subtitle_vos7_0 : 0);
        }
        // Domestic: with a subtitle, the shared subtitle offset; without one, a non-first-level
        // title gets the no-subtitle offset and a first-level title gets resource id 0.
        return VResUtils.getDimensionPixelOffset(context, hasSubtitle ? R.dimen.torviria_vtoolbar_offset_title_and_subtitle_rom13_5 : (0 == firstLevel ? R.dimen.torviria_vtoolbar_offset_title_no_subtitle_rom13_5 : 0));
    }


    /**
     * 进入编辑状态下， title 和 subtitle 到顶部的offset
     *
     * @param vToolbar
     * @param hasSubtitle
     */
    public static int romMergeTitleAndSubtitle_verOffset_edit(VToolbar vToolbar, boolean hasSubtitle) {
        // Edit-mode offset: overseas picks the vos7 or vos6 dimension by rom 7.0, and domestic
        // passes resource id 0 to VResUtils.
        Context context = vToolbar.getContext();
        if (VRomVersionUtils.isOverSeas()) {
            float romVersion = vToolbar.getRomVersion();
            int resId;
            if (romVersion >= 7.0f) {
                //7.0
                resId = R.dimen.torviria_vtoolbar_offset_title_and_subtitle_editmode_vos7_0;
            } else {
                //6.0
                resId = R.dimen.torviria_vtoolbar_offset_title_and_subtitle_editmode_vos6_0;
            }
            return VResUtils.getDimensionPixelOffset(context, resId);
        }
        return VResUtils.getDimensionPixelOffset(context, 0);
    }

    /**
     * 获取title和subtitle的上下 两个view 之间的间距 - 编辑状态
     *
     * @param vToolbar
     * @param hasSubtitle
     * @return
     */
    public static int romMergeTitleAndSubtitle_verMargin_edit(VToolbar vToolbar, boolean hasSubtitle) {
        //和正常的是一样的
        return romMergeTitleAndSubtitle_verMargin(vToolbar, hasSubtitle);
    }

    /**
     * Card style applies only when the toolbar is non-null, card style is on, global theme is off
     * and the domestic-style-15 check passes; every other combination gives false.
     */
    public static boolean isCanCardSteyle(VToolbar vToolbar){
        if (vToolbar == null) {
            return false;
        }
        if (vToolbar.isCardStyle()) {
            if(!vToolbar.isApplyGlobalTheme()){
                return VRomVersionUtils.isDomesticStyle15(vToolbar.getContext());
            }
        }
        return false;
    }

    /**
     * @param vToolbar
     * @return
     */
    public static int romMergeBgDrawableResId(@NonNull VToolbar vToolbar) {
        // Returns a background colour or drawable resource id, or 0 when the toolbar does not use
        // its own background. It first picks a black-style/white-style pair by device type, region
        // and card style, then picks one of the pair by theme and night mode. A phone with global
        // theme returns early with a single id, skipping the theme choice.
        Context context = vToolbar.getContext();
        float romVersion = vToolbar.getRomVersion();
        boolean isUseVToolbarOSBackground = vToolbar.isUseVToolbarOSBackground();
        boolean isApplyGlobalTheme = vToolbar.isApplyGlobalTheme();
        int currentUiMode = vToolbar.getCurrentUiMode();
        // The whole ui mode value is compared with UI_MODE_NIGHT_YES, so only a value exactly
        // equal to that constant counts as night.
        boolean isNightMode = (currentUiMode == Configuration.UI_MODE_NIGHT_YES);
        int vtoolbarCurThemeResId = vToolbar.getVToolbarCurThemeResId();
        ResponsiveState state = vToolbar.getResponsiveState();

        if (!isUseVToolbarOSBackground) {
            return 0;
        }
        int bgColor_BlackStyle = 0;
        int bgColor_WhiteStyle = 0;
        // Tablets use the tablet pair unless domestic style 15 with card style applies, in which
        // case the card pair is used. This path reads mDeviceType, so the responsive state must be
        // non-null.
        if (state.mDeviceType == 2) {
            //平板
            if(!VRomVersionUtils.isDomesticStyle15(context)){
                bgColor_BlackStyle = R.color.torviria_vtoolbar_padtablet_background_color_black_style_nonight_rom13_5;
                bgColor_WhiteStyle = R.color.torviria_vtoolbar_padtablet_background_color_white_style_nonight_rom13_5;
            }else if(isCanCardSteyle(vToolbar)){
                bgColor_BlackStyle = R.color.torviria_vtoolbar_background_color_black_style_nonight_cardstyle_rom15_0;
                bgColor_WhiteStyle = R.color.torviria_vtoolbar_background_color_white_style_nonight_cardstyle_rom15_0;
            }else {
                bgColor_BlackStyle = R.color.torviria_vtoolbar_padtablet_background_color_black_style_nonight_rom13_5;
                bgColor_WhiteStyle = R.color.torviria_vtoolbar_padtablet_background_color_white_style_nonight_rom13_5;
            }
        } else {
            //手机
            if (isApplyGlobalTheme) {
                int flag = -1;
                // Below OS 5.0 the global background is looked up as a named drawable, from 5.0 on
                // as a named colour.
                if (VRomVersionUtils.isRomLessThanOS5_0(romVersion)) {
                    //globalAdjust vigour_activity_title_bar_bg_light
                    flag = VGlobalThemeUtils.getGlobalIdentifier(context, "vigour_activity_title_bar_bg_light", "drawable", "vivo");
                } else {
                    //globalAdjust vivo_window_statusbar_bg_color
                    flag = VGlobalThemeUtils.getGlobalIdentifier(context, "vivo_window_statusbar_bg_color", "color", "vivo");
                }
                // When the global lookup yields no usable id, the black-style rom15 colour is
                // returned instead, so this branch does not return 0.
                if (!VResUtils.isAvailableResId(flag)) {
                    flag = R.color.torviria_vtoolbar_background_color_black_style_nonight_rom15_0;
                }
                return flag;
            }  else {
                // Non-domestic-15 phones take both pair entries from global named drawables. The
                // checks below replace any entry that did not resolve with the rom15 colours.
                if (!VRomVersionUtils.isDomesticStyle15(context)) {
                    //globalAdjust vigour_activity_title_bar_bg_light vigour_activity_title_bar_bg_dark
                    bgColor_BlackStyle = VGlobalThemeUtils.getGlobalIdentifier(context, "vigour_activity_title_bar_bg_light", "drawable", "vivo");
                    bgColor_WhiteStyle = VGlobalThemeUtils.getGlobalIdentifier(context, "vigour_activity_title_bar_bg_dark", "drawable", "vivo");
                } else if(isCanCardSteyle(vToolbar)){
                    bgColor_BlackStyle = R.color.torviria_vtoolbar_background_color_black_style_nonight_cardstyle_rom15_0;
                    bgColor_WhiteStyle = R.color.torviria_vtoolbar_background_color_white_style_nonight_cardstyle_rom15_0;
                }else{
                    bgColor_BlackStyle = R.color.torviria_vtoolbar_background_color_black_style_nonight_rom15_0;
                    bgColor_WhiteStyle = R.color.torviria_vtoolbar_background_color_white_style_nonight_rom15_0;
                }

                //无可用资源则使用默认的rom15_0的
                if (!VResUtils.isAvailableResId(bgColor_BlackStyle)) {
                    bgColor_BlackStyle = R.color.torviria_vtoolbar_background_color_black_style_nonight_rom15_0;
                }
                if (!VResUtils.isAvailableResId(bgColor_WhiteStyle)) {
                    bgColor_WhiteStyle = R.color.torviria_vtoolbar_background_color_white_style_nonight_rom15_0;
                }
            }
        }
        int bgColor = 0;
        // Theme mapping: the black and default themes use the black entry in light mode and the
        // white entry at night. BlackStyle_NoNight always uses the black entry. WhiteStyle uses
        // the black entry at night and the white entry in light mode. WhiteStyle_NoNight always
        // uses the white entry. Any other theme returns 0. Example: WhiteStyle with night mode on
        // a phone without global theme returns the black-style rom15 colour.
        if (vtoolbarCurThemeResId == R.style.Torviria_VToolBar_BlackStyle || vtoolbarCurThemeResId == R.style.Torviria_VToolBar) {
            //黑色
            if (!isNightMode) {
                //亮色模式下
                bgColor = bgColor_BlackStyle;
            } else {
                //深色模式下
                bgColor = bgColor_WhiteStyle;
            }
        } else if (vtoolbarCurThemeResId == R.style.Torviria_VToolBar_BlackStyle_NoNight) {
            //白色Nonight 标题栏为亮色，无论深浅色
            bgColor = bgColor_BlackStyle;
        } else if (vtoolbarCurThemeResId == R.style.Torviria_VToolBar_WhiteStyle) {
            //白色
            if (isNightMode) {
                //深色模式下
                bgColor = bgColor_BlackStyle;
            } else {
                //亮色模式下
                bgColor = bgColor_WhiteStyle;
            }
        } else if (vtoolbarCurThemeResId == R.style.Torviria_VToolBar_WhiteStyle_NoNight) {
            //白色Nonight 标题栏为深色，无论深浅色
            bgColor = bgColor_WhiteStyle;
        }
        return bgColor;
    }


    /**
     * logoview 的宽高
     *
     * @param context
     * @param widthHeight
     * @param responsiveState
     */
    public static int romMergeLogoViewWidthHeight(Context context, int widthHeight, @NonNull ResponsiveState responsiveState) {
        // A caller-supplied non-zero size is returned as is, negative values included; only 0 is
        // replaced by the tablet or phone logo dimension in pixels.
        if (widthHeight != 0) {
            return widthHeight;
        }
        if (responsiveState.mDeviceType == 2){
            return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_padtablet_logo_widthheight_rom13_5);
        }
        return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_logo_widthheight_rom13_5);
    }

    /**
     * @param drawable
     * @Description 获取drawable的宽高
     */
    public static int[] getDrawableWidthHeight(Drawable drawable) {
        // Returns {width, height}; a null drawable gives {0, 0}. Bitmap drawables report their
        // minimum size, while other drawables report intrinsic size, which can be -1 when they
        // have none.
        int[] datas = new int[2];
        if (drawable == null) {
            return datas;
        }
        datas[0] = drawable instanceof BitmapDrawable ? drawable.getMinimumWidth() : drawable.getIntrinsicWidth();
        //对于点9图 getIntrinsicHeight 返回的是-1，bitmapDrawable返回的是图片的真实大小
        datas[1] = drawable instanceof BitmapDrawable ? drawable.getMinimumHeight() : drawable.getIntrinsicHeight();
        return datas;
    }

    /**
     * 获取图片的bounds
     *
     * @param drawable
     * @return
     */
    public static Rect getDrawableBounds(@Nullable final Drawable drawable) {
        // Returns a new Rect holding a copy of the bounds, so changing it does not move the
        // drawable. A null drawable gives an empty rect.
        Rect rect = new Rect();
        if (drawable == null) {
            return rect;
        }
        rect.set(drawable.getBounds());
        return rect;
    }

    /**
     * 设置图片的bounds
     *
     * @param rect
     */
    public static void setDrawableBounds(@Nullable final Drawable drawable, @Nullable Rect rect) {
        // Either argument null makes this a no-op, so callers can pass the result of
        // getDrawableBounds without checking.
        if (drawable == null || rect == null) {
            return;
        }
        drawable.setBounds(rect);
    }

    /**
     * 将view从父容器中去掉
     *
     * @param view
     */
    public static void removeChild(View view) {
        // Detaches the view only when its parent is a ViewGroup; a null view or one with no such
        // parent is left alone.
        if (view == null) {
            return;
        }
        ViewParent viewParent = view.getParent();
        if (!(viewParent instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) viewParent;
        parent.removeView(view);
    }

    /**
     * 将新添加的view 加到父container
     *
     * @param parent
     * @param view
     * @param index
     * @param params
     */
    public static void addChild(View parent, View view, int index, ViewGroup.LayoutParams params) {
        // The parent must be a ViewGroup, and view must be non-null because its parent is read
        // without a check. When the view is already in this parent nothing happens, so index and
        // params are not applied to it. Otherwise it is detached from any old parent first, since
        // addView rejects a view that still has a parent.
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        if (view.getParent() == parent) {//在同一个父视图中，不处理
            return;
        }
        //先从父容器中去除
        removeChild(view);
        //父容器添加新的view
        ((ViewGroup) parent).addView(view, index, params);
    }

    /**
     * @param parent
     * @param oldView
     * @param newView
     * @param params
     */
    public static void replaceChild(View parent, View oldView, View newView, ViewGroup.LayoutParams params) {
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        // The index is read before oldView is removed so newView takes its slot; if oldView is not
        // a child, -1 is clamped to 0 and newView goes first. If newView is already in this
        // parent, addChild returns early, oldView is still removed and newView keeps its old
        // position.
        int index = Math.max(0, ((ViewGroup) parent).indexOfChild(oldView));
        removeChild(oldView);
        addChild(parent, newView, index, params);
    }


    /**
     * Builds a rounded background for menu items: overseas uses a 100dp corner radius and other
     * regions a theme-defined radius for style 102. Stroke modes 2 and 5 get an outline of the
     * stroke dimension in the given colours; every other mode is filled. setSize with MATCH_PARENT
     * passes -1 for both sides, so the drawable reports no intrinsic size and takes its bounds
     * from the view.
     */
    public static GradientDrawable getMenuItemViewModeBg_GradientDrawable(Context context, int uiMode, ColorStateList colorList) {
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(VReflectionUtils.isOverSeas() ? VResUtils.dp2Px(100) : VThemeIconUtils.getFilletByStyle(context, 102, true));
        bg.setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        if (isUIModeNeedBg_stroke(uiMode)) {
            //描边
            bg.setStroke(VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_uimode_bg_strokewidth_rom14_0), colorList);
        } else {
            bg.setColor(colorList);
        }
        return bg;
    }

    /**
     * Recolours an existing mode background in place. mutate() comes first so the change does not
     * spread to other drawables that share the same constant state. Solid modes 3 and 6 drop the
     * stroke and fill, stroke modes 2 and 5 clear the fill and outline, and other modes keep the
     * current look. A null drawable is ignored.
     */
    public static void tintViewModeBg(Context context, GradientDrawable mUiModeBg, int uiMode, ColorStateList colorList) {
        if (mUiModeBg == null) {
            return;
        }
        mUiModeBg.mutate();
        mUiModeBg.setTintMode(PorterDuff.Mode.SRC_IN);
        if (isUIModeNeedBg_solid(uiMode)) {
            //不要描边效果
            mUiModeBg.setStroke(0, 0);
            //实体颜色填充
            mUiModeBg.setColor(colorList);
        } else if (isUIModeNeedBg_stroke(uiMode)) {
            //实体填充不要
            mUiModeBg.setColor(0);
            //描边效果
            mUiModeBg.setStroke(VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_uimode_bg_strokewidth_rom14_0), colorList);
        }
    }

    /**
     * 获取标题栏高度的dimenid
     *
     * @param vToolbar
     * @param isLandStyleNew
     * @return
     */
    public static int romMergeTitleHeightDimenResId(VToolbar vToolbar, boolean isLandStyleNew) {
        // Public entry point that delegates to the package-level method holding the height
        // selection.
        return romMergeTitleHeightDimenResIdInternal(vToolbar, isLandStyleNew);
    }

    /**
     * Delegates to VDisplayUtils; isScreenOrientationLand below is its exact complement.
     */
    public static boolean isScreenOrientationPortrait(Context context) {
        return VDisplayUtils.isScreenOrientationPortrait(context);
    }

    public static boolean isScreenOrientationLand(Context context) {
        return !VDisplayUtils.isScreenOrientationPortrait(context);
    }


    /**
     * Returns a dimension resource id, not pixels. Device type 2 takes priority over land style,
     * so a tablet never gets the land-style margin.
     */
    public static int romMergeMarginStartResId_MenuMarginParent(float romVersion, ResponsiveState state, boolean isLandStyleNew) {
        if (state.mDeviceType == 2) {
            return R.dimen.torviria_vtoolbar_padtablet_menu_item_margin_parent_rom13_5;
        } else if (isLandStyleNew) {
            //横屏标题栏
            return R.dimen.torviria_vtoolbar_landstyle_menu_item_margin_parent_rom13_5;
        } else {
            //竖屏标题栏
            return R.dimen.torviria_vtoolbar_menu_item_margin_parent_rom13_5;
        }
    }


    /**
     * @param vToolbar
     * @param hasNavigationView
     * @param hasButtonMenuItem
     * @return
     */
    public static boolean romMergeLandStyle_canUseLandStyle(@NonNull VToolbar vToolbar, boolean hasNavigationView, boolean hasButtonMenuItem) {
        // Land style needs all of the following: a responsive state, heading level 2, no
        // navigation view, at least one button menu item, a device type other than 2 and 8, not
        // type 16 on display id 1, and no multi-window. The rotation must then map to orientation
        // 2. Example: a single-window phone at heading level 2 with a button item, no navigation
        // and orientation 2 returns true; the same phone with orientation 1 returns false.
        ResponsiveState responsiveState = vToolbar.getResponsiveState();
        if (responsiveState == null) {
            return false;
        }
        //只有第二层级才有横屏标题栏
        if (vToolbar.getHeadingLevel() != 2) {
            return false;
        }
        //判断是否有导航view
        if (hasNavigationView) {
            return false;
        }
        //判断是否有按钮menuitem
        if (!hasButtonMenuItem) {
            return false;
        }

        //非平板
        if (responsiveState.getDeviceType() == 2) {
            return false;
        }
        if (responsiveState.getDeviceType() == 8) {
            return false;
        }
        // mDisplay is read only for device type 16, after the cheaper type checks.
        if (responsiveState.getDeviceType() == 16 && responsiveState.mDisplay.getDisplayId() == 1) {
            return false;
        }
        //判断是否多窗口
        if (ResponsiveCalculate.isMultWindow(responsiveState.mWindowStatus)) {
            return false;
        }
        //判断是否是横屏
        if (ResponsiveCalculate.getOrientationByRotation(responsiveState.mRotation) == 2) {
            return true;
        }
        return false;
    }

    /**
     * @param vToolbar
     * @return
     */
    public static int romMergeTitle_textcolorResId_Edit(VToolbar vToolbar, int textcolorResId) {
        // Edit mode uses exactly the same title colour selection as the normal title.
        return romMergeTitle_textcolorResId(vToolbar, textcolorResId);
    }


    /**
     * 标题栏title文字颜色
     *
     * @param vToolbar
     * @param textcolorResId 外部传入的系统文字颜色，也有可能为0
     * @return
     */
    public static int romMergeTitle_textcolorResId(VToolbar vToolbar, int textcolorResId) {
        // Resolves the title text colour id. Non-domestic maps the four themes to vos5 ids and
        // passes the result through the ram-less check, returning before the global theme step.
        // Domestic maps each theme to a rom16, rom13_5 or rom15 id by the domestic-16 check, then
        // the OS 4.0 check. A theme outside the four keeps the caller's id, which may be 0.
        Context context = vToolbar.getContext();
        final float romVersion = vToolbar.getRomVersion();
        boolean isGlobalTheme = vToolbar.isApplyGlobalTheme();
        int defValue = textcolorResId;
        final int curThemeResId = vToolbar.getVToolbarCurThemeResId();
        if (!VRomVersionUtils.isDomesticStyle(context)) {
            //海外默认是黑色的
            if (curThemeResId == R.style.Torviria_VToolBar_BlackStyle || curThemeResId == R.style.Torviria_VToolBar) {
                //os5 黑色
                defValue = R.color.torviria_vtoolbar_title_text_color_vos5_0;
            } else if (curThemeResId == R.style.Torviria_VToolBar_BlackStyle_NoNight) {
                //os5 自适应深浅色
                defValue = R.color.torviria_vtoolbar_title_text_color_black_style_nonight_vos5_0;
            } else if (curThemeResId == R.style.Torviria_VToolBar_WhiteStyle) {
                //os5 白色
                defValue = R.color.torviria_vtoolbar_title_text_color_white_style_vos5_0;
            } else if (curThemeResId == R.style.Torviria_VToolBar_WhiteStyle_NoNight) {
                //os5 自适应深浅色
                defValue = R.color.torviria_vtoolbar_title_text_color_white_style_nonight_vos5_0;
            }
            return romMergeRamLess_TextColor(vToolbar, defValue);
        }
        // Order matters: domestic-16 is tested before the OS 4.0 check, so a context that passes
        // both gets the rom16 id.
        if (curThemeResId == R.style.Torviria_VToolBar_BlackStyle || curThemeResId == R.style.Torviria_VToolBar) {
            //os4.5 黑色
            //判断手机和平板当前是否是os4.5还是 os4.0
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                defValue = R.color.torviria_vtoolbar_title_text_color_rom16_0;
            } else if (VRomVersionUtils.isOS4_0(romVersion)) {
                defValue = R.color.torviria_vtoolbar_title_text_color_rom13_5;
            } else {
                defValue = R.color.torviria_vtoolbar_title_text_color_rom15_0;
            }
        } else if (curThemeResId == R.style.Torviria_VToolBar_BlackStyle_NoNight) {
            //os4.5 自适应深浅色
            //判断手机和平板当前是否是os4.5还是 os4.0
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                defValue = R.color.torviria_vtoolbar_title_text_color_black_style_nonight_rom16_0;
            } else if (VRomVersionUtils.isOS4_0(romVersion)) {
                defValue = R.color.torviria_vtoolbar_title_text_color_black_style_nonight_rom13_5;
            } else {
                defValue = R.color.torviria_vtoolbar_title_text_color_black_style_nonight_rom15_0;
            }
        } else if (curThemeResId == R.style.Torviria_VToolBar_WhiteStyle) {
            //os5 白色
            //判断手机和平板当前是否是os4.5还是 os4.0
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                defValue = R.color.torviria_vtoolbar_title_text_color_white_style_rom16_0;
            } else if (VRomVersionUtils.isOS4_0(romVersion)) {
                defValue = R.color.torviria_vtoolbar_title_text_color_white_style_rom13_5;
            } else {
                defValue = R.color.torviria_vtoolbar_title_text_color_white_style_rom15_0;
            }
        } else if (curThemeResId == R.style.Torviria_VToolBar_WhiteStyle_NoNight) {
            //os5 自适应深浅色
            //判断手机和平板当前是否是os4.5还是 os4.0
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                defValue = R.color.torviria_vtoolbar_title_text_color_white_style_nonight_rom16_0;
            } else if (VRomVersionUtils.isOS4_0(romVersion)) {
                defValue = R.color.torviria_vtoolbar_title_text_color_white_style_nonight_rom13_5;
            } else {
                defValue = R.color.torviria_vtoolbar_title_text_color_white_style_nonight_rom15_0;
            }
        }
        // With global theme on, the chosen id becomes the fallback for a named global colour
        // lookup; without it the chosen id is returned as is.
        if (isGlobalTheme) {
            return VGlobalThemeUtils.getGlobalIdentifier(context, defValue, true,"window_Title_Color_light","color","vivo");
        }
        return defValue;
    }

    /**
     * RamLess屏幕机型的文字颜色
     * @param vToolbar
     * @param resId
     * @return
     */
    public static int romMergeRamLess_TextColor(VToolbar vToolbar,int resId){
        // The swap applies only when all three hold: an overseas build, a ram-less screen, and an
        // input id VResUtils reports as usable. An unusable id or any other region returns the
        // input unchanged. The two white themes map to ids named for menu text rather than title
        // text.
        if(VRomVersionUtils.isAarOverSeas() && VDeviceUtils.isRamLessScreen() && VResUtils.isAvailableResId(resId)){
            //只有海外才处理
            if (vToolbar.getVToolbarCurThemeResId() == R.style.Torviria_VToolBar_BlackStyle || vToolbar.getVToolbarCurThemeResId() == R.style.Torviria_VToolBar) {
                //os5 0 黑色
                resId = R.color.torviria_vtoolbar_title_text_color_ramless_vos5_0;
            } else if (vToolbar.getVToolbarCurThemeResId() == R.style.Torviria_VToolBar_BlackStyle_NoNight) {
                //os5 0 自适应深浅色
                resId = R.color.torviria_vtoolbar_title_text_color_ramless_black_style_nonight_vos5_0;
            } else if (vToolbar.getVToolbarCurThemeResId() == R.style.Torviria_VToolBar_WhiteStyle) {
                //os5 0 白色
                resId = R.color.torviria_vtoolbar_menu_text_color_ramless_vos5_0;
            } else if (vToolbar.getVToolbarCurThemeResId() == R.style.Torviria_VToolBar_WhiteStyle_NoNight) {
                //os5 0 自适应深浅色
                resId = R.color.torviria_vtoolbar_menu_text_color_ramless_black_style_nonight_vos5_0;
            }
        }
        return resId;
    }

    /**
     * 标题栏的subtitle文字颜色
     *
     * @param vToolbar
     * @param textcolorResId
     * @return
     */
    public static int romMergeSubTitle_textcolorResId(VToolbar vToolbar, int textcolorResId) {
        // Resolves the subtitle text colour id per theme. Domestic-16 splits by the
        // newer-than-vos6 check, other domestic styles by OS 5.0, and non-domestic uses the rom15
        // id. Unknown themes keep the caller's id.
        Context context = vToolbar.getContext();
        final float romVersion = vToolbar.getRomVersion();
        boolean isGlobalTheme = vToolbar.isApplyGlobalTheme();
        int defValue = textcolorResId;
        final int curThemeResId = vToolbar.getVToolbarCurThemeResId();
        if (curThemeResId == R.style.Torviria_VToolBar_BlackStyle || curThemeResId == R.style.Torviria_VToolBar) {
            //os4.5 黑色
            //判断手机和平板当前是否是os4.5还是 os4.0
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                // Within domestic-16 the vos7 id is chosen when the newer-than-vos6 check passes,
                // otherwise the rom16 id.
                if(VRomVersionUtils.isGreaterThanVos6_0(context)){
                    defValue = R.color.torviria_vtoolbar_subtitle_text_color_vos7_0;
                }else{
                    defValue = R.color.torviria_vtoolbar_subtitle_text_color_rom16_0;
                }
            } else if (VRomVersionUtils.isDomesticStyle(context)) {
                if (VRomVersionUtils.isRomLessThanOS5_0(romVersion)) {
                    defValue = R.color.torviria_vtoolbar_subtitle_text_color_rom13_5;
                } else {
                    defValue = R.color.torviria_vtoolbar_subtitle_text_color_rom15_0;
                }
            } else {
                defValue = R.color.torviria_vtoolbar_subtitle_text_color_rom15_0;
            }
        } else if (curThemeResId == R.style.Torviria_VToolBar_BlackStyle_NoNight) {
            //os4.5 自适应深浅色
            //判断手机和平板当前是否是os4.5还是 os4.0
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                if(VRomVersionUtils.isGreaterThanVos6_0(context)){
                    defValue = R.color.torviria_vtoolbar_subtitle_text_color_black_style_nonight_vos7_0;
                }else{
                    defValue = R.color.torviria_vtoolbar_subtitle_text_color_black_style_nonight_rom16_0;
                }
            } else if (VRomVersionUtils.isDomesticStyle(context)) {
                if (VRomVersionUtils.isRomLessThanOS5_0(romVersion)) {
                    defValue = R.color.torviria_vtoolbar_subtitle_text_color_black_style_nonight_rom13_5;
                } else {
                    defValue = R.color.torviria_vtoolbar_subtitle_text_color_black_style_nonight_rom15_0;
                }
            } else {
                defValue = R.color.torviria_vtoolbar_subtitle_text_color_black_style_nonight_rom15_0;
            }
        } else if (curThemeResId == R.style.Torviria_VToolBar_WhiteStyle) {
            //os5 白色
            //判断手机和平板当前是否是os4.5还是 os4.0
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                if(VRomVersionUtils.isGreaterThanVos6_0(context)){
                    defValue = R.color.torviria_vtoolbar_subtitle_text_color_white_style_vos7_0;
                }else{
                    defValue = R.color.torviria_vtoolbar_subtitle_text_color_white_style_rom16_0;
                }
            } else if (VRomVersionUtils.isDomesticStyle(context)) {
                if (VRomVersionUtils.isRomLessThanOS5_0(romVersion)) {
                    defValue = R.color.torviria_vtoolbar_subtitle_text_color_white_style_rom13_5;
                } else {
                    defValue = R.color.torviria_vtoolbar_subtitle_text_color_white_style_rom15_0;
                }
            } else {
                defValue = R.color.torviria_vtoolbar_subtitle_text_color_white_style_rom15_0;
            }
        } else if (curThemeResId == R.style.Torviria_VToolBar_WhiteStyle_NoNight) {
            //os5 自适应深浅色
            //判断手机和平板当前是否是os4.5还是 os4.0
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                if (VRomVersionUtils.isGreaterThanVos6_0(context)) {
                    defValue = R.color.torviria_vtoolbar_subtitle_text_color_white_style_nonight_vos7_0;
                } else {
                    defValue = R.color.torviria_vtoolbar_subtitle_text_color_white_style_nonight_rom16_0;
                }
            } else if (VRomVersionUtils.isDomesticStyle(context)) {
                if (VRomVersionUtils.isRomLessThanOS5_0(romVersion)) {
                    defValue = R.color.torviria_vtoolbar_subtitle_text_color_white_style_nonight_rom13_5;
                } else {
                    defValue = R.color.torviria_vtoolbar_subtitle_text_color_white_style_nonight_rom15_0;
                }
            } else {
                defValue = R.color.torviria_vtoolbar_subtitle_text_color_white_style_nonight_rom15_0;
            }
        }
        // Unlike the title colour method, global theme here discards the computed id and returns
        // the caller's original id.
        if (isGlobalTheme) {
            return textcolorResId;
        }
        return defValue;
    }

    /**
     * navigationview的minwidth&&minheight
     *
     * @param vToolbar
     * @return
     */
    public static int[] romMergeNavigationView_minWidthHeight(VToolbar vToolbar) {
        // Returns {minWidth, minHeight} in pixels for the navigation view, with overseas and
        // domestic reading separate dimensions.
        final Context context = vToolbar.getContext();
        int[] widthHeight = new int[2];
        if (VRomVersionUtils.isAarOverSeas()) {
            widthHeight[0] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_navigationview_minwidth_vos5_0);
            widthHeight[1] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_navigationview_minheight_vos5_0);
        } else {
            widthHeight[0] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_navigationview_minwidth_rom13_5);
            widthHeight[1] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_navigationview_minheight_rom13_5);
        }
        return widthHeight;
    }

    /**
     * 横屏标题栏的navigationview的 minwidth && minheight
     *
     * @param vToolbar
     * @return
     */
    public static int[] romMergeNavigationView_minWidthHeight_landstyle(VToolbar vToolbar) {
        // Land-style counterpart of the navigation minimum size, also returning {width, height} in
        // pixels.
        final Context context = vToolbar.getContext();
        int[] widthHeight = new int[2];
        if (VRomVersionUtils.isAarOverSeas()) {
            widthHeight[0] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_navigationview_minwidth_landstyle_vos5_0);
            widthHeight[1] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_navigationview_minheight_landstyle_vos5_0);
        } else {
            widthHeight[0] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_navigationview_minwidth_landstyle_rom13_5);
            widthHeight[1] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_navigationview_minheight_landstyle_rom13_5);
        }
        return widthHeight;
    }


    /**
     * 根据参数来获取导航图标 || menu的图标 || 返回图标 || 退出图标 根据主题类型来获取颜色
     *
     * @param vToolbar
     * @param iconColorResId
     * @return
     */
    public static int romMergeNavigationIcon_Menuicon_colorResId(VToolbar vToolbar, int iconColorResId) {
        // Resolves the icon colour id for navigation, menu, back and exit icons. Non-domestic maps
        // the four themes to vos5 ids and returns immediately. Domestic-16 gets rom16 ids; OS 4.0
        // keeps the caller's id; others get rom15 ids. Unknown themes always keep the caller's id.
        int vToolbarCurThemeResId = vToolbar.getVToolbarCurThemeResId();
        float romVersion = vToolbar.getRomVersion();
        Context context = vToolbar.getContext();
        int flag = iconColorResId;
        if (!VRomVersionUtils.isDomesticStyle(context)) {
            //vos5.0 旧逻辑
            if (vToolbarCurThemeResId == R.style.Torviria_VToolBar_BlackStyle || vToolbarCurThemeResId == R.style.Torviria_VToolBar) {
                //os5 黑色
                flag = R.color.torviria_vtoolbar_menu_icon_color_vos5_0;
            } else if (vToolbarCurThemeResId == R.style.Torviria_VToolBar_BlackStyle_NoNight) {
                //os5 自适应深浅色
                flag = R.color.torviria_vtoolbar_menu_icon_color_black_style_nonight_vos5_0;
            } else if (vToolbarCurThemeResId == R.style.Torviria_VToolBar_WhiteStyle) {
                //os5 白色
                flag = R.color.torviria_vtoolbar_menu_icon_color_white_style_vos5_0;
            } else if (vToolbarCurThemeResId == R.style.Torviria_VToolBar_WhiteStyle_NoNight) {
                //os5 自适应深浅色
                flag = R.color.torviria_vtoolbar_menu_icon_color_white_style_nonight_vos5_0;
            }
            return flag;
        }

        if (vToolbarCurThemeResId == R.style.Torviria_VToolBar_BlackStyle || vToolbarCurThemeResId == R.style.Torviria_VToolBar) {
            //os5 黑色
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                flag = R.color.torviria_vtoolbar_menu_icon_color_rom16_0;
            } else if (VRomVersionUtils.isOS4_0(romVersion)) {
                //os4 保持传入的颜色
            } else {
                flag = R.color.torviria_vtoolbar_menu_icon_color_rom15_0;
            }
        } else if (vToolbarCurThemeResId == R.style.Torviria_VToolBar_BlackStyle_NoNight) {
            //os5 白色Nonight 标题栏为亮色，无论深浅色
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                flag = R.color.torviria_vtoolbar_menu_icon_color_black_style_nonight_rom16_0;
            } else if (VRomVersionUtils.isOS4_0(romVersion)) {
                //os4 保持传入的颜色
            } else {
                flag = R.color.torviria_vtoolbar_menu_icon_color_black_style_nonight_rom15_0;
            }
        } else if (vToolbarCurThemeResId == R.style.Torviria_VToolBar_WhiteStyle) {
            //os5 白色
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                flag = R.color.torviria_vtoolbar_menu_icon_color_white_style_rom16_0;
            } else if (VRomVersionUtils.isOS4_0(romVersion)) {
                //os4 保持传入的颜色
            } else {
                flag = R.color.torviria_vtoolbar_menu_icon_color_white_style_rom15_0;
            }
        } else if (vToolbarCurThemeResId == R.style.Torviria_VToolBar_WhiteStyle_NoNight) {
            //白色Nonight 标题栏为深色，无论深浅色
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                flag = R.color.torviria_vtoolbar_menu_icon_color_white_style_nonight_rom16_0;
            } else if (VRomVersionUtils.isOS4_0(romVersion)) {
                //os4 保持传入的颜色
            } else {
                flag = R.color.torviria_vtoolbar_menu_icon_color_white_style_nonight_rom15_0;
            }
        }
        return flag;
    }



    /**
     * 由vtoolbar刷新系统色
     *
     * @param context
     * @param vToolbar
     * @param iSystemColor
     */
    public static void refreshSystemColor(final Context context, VToolbar vToolbar, VThemeIconUtils.ISystemColorRom14 iSystemColor) {
        // A null toolbar is ignored; otherwise the follow-system-colour flag and the material ui
        // mode are read from the toolbar and passed on with the callback.
        if (vToolbar == null) {
            return;
        }
        VThemeIconUtils.setSystemColorOS4(context, vToolbar.isFollowSystemColor(), iSystemColor, vToolbar.getMaterialUIMode());
    }

    /**
     * 获取标题栏高度的dimenid
     *
     * @param vToolbar
     * @param isLandStyleNew
     * @return
     */
    static int romMergeTitleHeightDimenResIdInternal(VToolbar vToolbar, boolean isLandStyleNew) {
        // Returns a height dimension resource id. Custom height types 84, 60, 56, 49 and 45 map
        // directly and ignore orientation. Otherwise the id is chosen, in order, by: overseas (rom
        // 7.0 split), land style, tablet, flip fold, domestic-16, then rom version tiers.
        Context context = vToolbar.getContext();
        final float romVersion = vToolbar.getRomVersion();
        int resId = -1;
        int toolBarHeightType = vToolbar.getToolBarHeightCustomType();
        //开发者指定的高度类型，不关心横竖屏
        if (toolBarHeightType == 84) {
            resId = R.dimen.torviria_vtoolbar_default_height_rom13_5;
        } else if (toolBarHeightType == 60) {
            resId = R.dimen.torviria_vtoolbar_default_height_type_60dp_rom14_0;
        } else if (toolBarHeightType == 56) {
            resId = R.dimen.torviria_vtoolbar_default_height_type_56dp_rom14_0;
        } else if (toolBarHeightType == 49) {
            resId = R.dimen.torviria_vtoolbar_default_height_type_49dp_rom16_0;
        } else if (toolBarHeightType == 45) {
            resId = R.dimen.torviria_vtoolbar_default_height_type_45dp_rom16_0;
        }
        // resId starts at -1 and is replaced only for the five listed types; the availability
        // check decides whether the custom height is used.
        if (VResUtils.isAvailableResId(resId)) {
            return resId;
        }
        if (VRomVersionUtils.isAarOverSeas()) {
            return romVersion >= 7.0f ? R.dimen.torviria_vtoolbar_default_height_vos7_0 : R.dimen.torviria_vtoolbar_default_height_vos5_0;
        }

        //横屏标题栏
        if (isLandStyleNew) {
            // Land style on domestic-16 reuses the normal rom16 height, otherwise a separate
            // land-style height.
            return VRomVersionUtils.isDomesticStyle16(context) ? R.dimen.torviria_vtoolbar_default_height_rom16_0 : R.dimen.torviria_vtoolbar_landstyle_vtoolbar_height_rom13_5;
        }

        ResponsiveState responsiveState = vToolbar.getResponsiveState();
        // The responsive state is read without a null check on this path, so the toolbar must have
        // one.
        if (responsiveState.mDeviceType == 2) {
            return R.dimen.torviria_vtoolbar_padtablet_default_height_rom14_0;
        }
        if (VDeviceUtils.isFlipFold(vToolbar.getContext())) {
            return R.dimen.torviria_vtoolbar_xflip_fold_default_height_rom13_5;
        }
        if (VRomVersionUtils.isDomesticStyle16(context)) {
            //rom16
            return R.dimen.torviria_vtoolbar_default_height_rom16_0;
        } else if (romVersion >= 13.0) {
            return R.dimen.torviria_vtoolbar_default_height_rom13_5;
        } else if (romVersion >= 12.0) {
            return R.dimen.torviria_vtoolbar_default_height_rom12;
        }  else if (romVersion >= 11.0) {
            return vToolbar.getHeadingLevel() == 1 ? R.dimen.torviria_vtoolbar_default_height_level_first_rom11_0 : R.dimen.torviria_vtoolbar_default_height_level_second_rom11_0;
        } else if (romVersion >= 9.0) {
            return R.dimen.torviria_vtoolbar_default_height_rom9;
        } else {
            return R.dimen.torviria_vtoolbar_default_height_rom4_5;
        }
    }

    /**
     * Divider height in pixels. Overseas splits by rom 7.0. Domestic splits by tablet (null state
     * counts as phone) and then by OS 5.0.
     */
    public static int romMergeDividerHeight(Context context, ResponsiveState responsiveState, float romVersion) {
        if (VRomVersionUtils.isAarOverSeas()) {
            int resId;
            if (romVersion >= 7.0f) {
                //7.0
                resId = R.dimen.torviria_vtoolbar_horizontal_divider_height_vos7_0;
            } else {
                //6.0 5.0
                resId = R.dimen.torviria_vtoolbar_horizontal_divider_height_vos5_0;
            }
            return VResUtils.getDimensionPixelSize(context, resId);
        }

        int resId;
        boolean isPad = false;
        if (responsiveState != null && responsiveState.mDeviceType == 2) {
            isPad = true;
        }
        if (isPad) {
            if (VRomVersionUtils.isRomLessThanOS5_0(romVersion)) {
                resId = R.dimen.torviria_vtoolbar_padtablet_horizontal_divider_height_rom13_5;
            } else {
                resId = R.dimen.torviria_vtoolbar_padtablet_horizontal_divider_height_rom15_0;
            }
        } else {
            if (VRomVersionUtils.isRomLessThanOS5_0(romVersion)) {
                resId = R.dimen.torviria_vtoolbar_horizontal_divider_height_rom13_5;
            } else {
                resId = R.dimen.torviria_vtoolbar_horizontal_divider_height_rom15_0;
            }
        }
        return VResUtils.getDimensionPixelSize(context, resId);
    }


    /**
     * 标题的间距（像素）
     *
     * @param vToolbar
     * @return
     */
    public static int[] getTitleMarginDimenPx(final ViewGroup vToolbar) {
        // Returns four margins in pixels; anything that is not a VToolbar gives all zeros. Types
        // 48, 50, 52, 53, 54, 55 and 56 map to a fixed dp value used for all four entries.
        // Example: type 52 gives 28dp each, 84px at density 3.
        int[] margin = new int[4];
        if (!(vToolbar instanceof VToolbar)) {
            return margin;
        }
        VToolbar toolbar = (VToolbar) vToolbar;
        Context context = vToolbar.getContext();
        ResponsiveState state = toolbar.getResponsiveState();
        float romVersion = toolbar.getRomVersion();
        int titleMarginDimenType = toolbar.getTitleMarginDimenType();
        int defValue = -1;
        if (titleMarginDimenType == 48) {
            defValue = 16;
        } else if (titleMarginDimenType == 50) {
            defValue = 24;
        } else if (titleMarginDimenType == 52) {
            defValue = 28;
        } else if (titleMarginDimenType == 53) {
            defValue = 30;
        } else if (titleMarginDimenType == 54) {
            defValue = 32;
        } else if (titleMarginDimenType == 55) {
            defValue = 38;
        } else if (titleMarginDimenType == 56) {
            defValue = 40;
        }

        // Only a positive defValue uses the fixed table; the -1 start value sends every other type
        // on to the computed path.
        if (defValue > 0) {
            margin[0] = VResUtils.dp2Px(defValue);
            margin[1] = VResUtils.dp2Px(defValue);
            margin[2] = VResUtils.dp2Px(defValue);
            margin[3] = VResUtils.dp2Px(defValue);
            return margin;
        }

        //计算标题间距
        int[] borderWidth = romMergeVToolBar_PaddingStartEnd(toolbar, romVersion, state, context);
        if (VRomVersionUtils.isAarOverSeas()) {
            //间距是15dp+默认border的距离
            int margin_15 = VResUtils.dp2Px(15);
            if (titleMarginDimenType == 62) {
                int marginstart = margin_15 + borderWidth[0];
                int marginend = margin_15 + borderWidth[1];
                int margintop = margin_15 + borderWidth[2];
                int marginbottom = margin_15 + borderWidth[3];
                margin[0] = marginstart;
                margin[1] = marginend;
                margin[2] = margintop;
                margin[3] = marginbottom;
            }
        } else {
            //间距是18dp+默认border的距离
            int margin_15 = VResUtils.dp2Px(18);
            if (titleMarginDimenType == 62) {
                int marginstart = margin_15 + borderWidth[0];
                int marginend = margin_15 + borderWidth[1];
                int margintop = margin_15 + borderWidth[2];
                int marginbottom = margin_15 + borderWidth[3];
                margin[0] = marginstart;
                margin[1] = marginend;
                margin[2] = margintop;
                margin[3] = marginbottom;
            }
        }
        return margin;
    }


    /**
     * vtoolbar 左右的padding 安全区域的间距
     *
     * @param vToolbar
     * @return [start, end, start_edit, end_edit]
     */
    public static int[] romMergeVToolBar_PaddingStartEnd(final VToolbar vToolbar, final float romVersion, final ResponsiveState responsiveState, final Context context) {
        // Returns {start, end, start_edit, end_edit} in pixels. The two local int pairs hold
        // dimension resource ids, not pixels. A type with a margin step adds that step to all
        // four. Otherwise an extra width from land style, device and grid margins is added.
        // responsiveState must be non-null; gridLayout may be null.
        int titleMarginDimenType = vToolbar.getTitleMarginDimenType();
        int[] paddingStartEnd = new int[2];
        int[] paddingStartEnd_Edit = new int[2];
        boolean useLandStyle = vToolbar.canUseLandStyle();
        int[] callbackVertical = new int[4];
        GridLayout gridLayout = responsiveState.getGridLayout();
        int indentGrid = 0;
        if (gridLayout != null) {
            // Grid margins are given in dp and converted, so indentGrid is in pixels from here on.
            indentGrid = VResUtils.dp2Px(gridLayout.getGridMargins());
        }
        int defaultOffset = 0;
        if (responsiveState.mDeviceType == 1 || responsiveState.mDeviceType == 4) {
            // Device types 1 and 4 with any of the 0xf0 window status bits set and a grid layout
            // value of 4 or more use the toolbar's grid land edge instead of the grid margins.
            if ((responsiveState.mWindowStatus & 0xf0) != 0) {
                if (gridLayout != null && gridLayout.getLayout() >= 4) {
                    defaultOffset = vToolbar.getGridLandEdge();
                }
            }
        }
        if (defaultOffset != 0) {
            indentGrid = defaultOffset;//侧边距
        }
        if (VRomVersionUtils.isAarOverSeas()) {
            if (VRomVersionUtils.isGreaterThanVos5_0(context)) {
                paddingStartEnd[0] = R.dimen.torviria_vtoolbar_padding_start_vos6_0;
                paddingStartEnd[1] = R.dimen.torviria_vtoolbar_padding_end_vos6_0;
            } else {
                paddingStartEnd[0] = R.dimen.torviria_vtoolbar_padding_start_vos5_0;
                paddingStartEnd[1] = R.dimen.torviria_vtoolbar_padding_end_vos5_0;
            }

            if (VRomVersionUtils.isGreaterThanVos5_0(context)) {
                paddingStartEnd_Edit[0] = R.dimen.torviria_vtoolbar_editmode_padding_startend_vos6_0;
                paddingStartEnd_Edit[1] = R.dimen.torviria_vtoolbar_editmode_padding_startend_vos6_0;
            } else {
                paddingStartEnd_Edit[0] = R.dimen.torviria_vtoolbar_edit_padding_startend_vos5_0;
                paddingStartEnd_Edit[1] = R.dimen.torviria_vtoolbar_edit_padding_startend_vos5_0;
            }
            // getMarginStep returns Integer.MIN_VALUE for types it does not list, which sends them
            // to the default-width branch below.
            int marginstep = getMarginStep(titleMarginDimenType);
            if (marginstep != Integer.MIN_VALUE) {
                callbackVertical[0] = VResUtils.getDimensionPixelSize(context, paddingStartEnd[0]);
                callbackVertical[1] = VResUtils.getDimensionPixelSize(context, paddingStartEnd[1]);
                callbackVertical[2] = VResUtils.getDimensionPixelSize(context, paddingStartEnd_Edit[0]);
                callbackVertical[3] = VResUtils.getDimensionPixelSize(context, paddingStartEnd_Edit[1]);
                //横竖屏
                int margin = VResUtils.dp2Px(marginstep);
                callbackVertical[0] += margin;
                callbackVertical[1] += margin;
                callbackVertical[2] += margin;
                callbackVertical[3] += margin;
            } else {
                // The default extra width is 3dp in land style, otherwise 0. On domestic-16 with a
                // grid indent it becomes indentGrid minus 26dp, replacing the 3dp instead of
                // adding to it.
                int defWidth = 0;
                if (useLandStyle) {
                    defWidth = 3;
                }
                defWidth = VResUtils.dp2Px(context, defWidth);
                if (VRomVersionUtils.isDomesticStyle16(vToolbar.getContext())){
                    if (indentGrid != 0){
                        //布局宽度由grid侧边距来承载，vtoolbar内部保留一段边距
                        defWidth = indentGrid-VResUtils.dp2Px(26);
                    }
                }
                callbackVertical[0] = VResUtils.getDimensionPixelSize(context, paddingStartEnd[0]) + defWidth;
                callbackVertical[1] = VResUtils.getDimensionPixelSize(context, paddingStartEnd[1]) + defWidth;
                callbackVertical[2] = VResUtils.getDimensionPixelSize(context, paddingStartEnd_Edit[0]) + defWidth;
                callbackVertical[3] = VResUtils.getDimensionPixelSize(context, paddingStartEnd_Edit[1]) + defWidth;
            }

        } else {
            paddingStartEnd[0] = R.dimen.torviria_vtoolbar_padding_start_rom13_5;
            paddingStartEnd[1] = R.dimen.torviria_vtoolbar_padding_end_rom13_5;
            callbackVertical[0] = VResUtils.getDimensionPixelSize(context, paddingStartEnd[0]);
            callbackVertical[1] = VResUtils.getDimensionPixelSize(context, paddingStartEnd[1]);
            // Domestic edit padding reuses the normal start and end values, so all four entries
            // differ only by the additions below.
            callbackVertical[2] = callbackVertical[0];
            callbackVertical[3] = callbackVertical[1];
            {
                int marginstep = getMarginStep(titleMarginDimenType);
                if (marginstep != Integer.MIN_VALUE) {
                    //横竖屏
                    int margin = VResUtils.dp2Px(marginstep);
                    callbackVertical[0] += margin;
                    callbackVertical[1] += margin;
                    callbackVertical[2] += margin;
                    callbackVertical[3] += margin;
                    return callbackVertical;
                }
                // Base offset by device, using domestic step values: tablet 6dp (type 53), flip
                // fold 2dp (type 51). Phones get 0dp from rom 11.0, -8dp from 3.0 up to 11.0, 0dp
                // from 2.6 up to 3.0, and -8dp below. Example at density 3: a rom 4.5 phone
                // subtracts 24px from the resource padding.
                int mustOffset;
                if (responsiveState.mDeviceType == 2) {
                    //平板
                    mustOffset = VResUtils.dp2Px(getMarginStep(53));
                } else if (VDeviceUtils.isFlipFold(context)) {
                    mustOffset = VResUtils.dp2Px(getMarginStep(51));
                } else {
                    if (romVersion >= 11.0f) {
                        //11.0
                        mustOffset = VResUtils.dp2Px(getMarginStep(50));
                    } else if (romVersion >= 3.0) {
                        //3.0 4.0 4.5
                        mustOffset = VResUtils.dp2Px(getMarginStep(48));
                    } else if (romVersion >= 2.6) {
                        mustOffset = VResUtils.dp2Px(getMarginStep(50));
                    } else {
                        mustOffset = VResUtils.dp2Px(getMarginStep(48));
                    }
                }

                //判断是否是横屏标题栏 ---- 加上padding标题就会更加靠近menuitem
                int defWidth = 0;
                // Land style adds 3dp, moving the title closer to the menu items.
                if (vToolbar.canUseLandStyle()) {
                    defWidth = VResUtils.dp2Px(3);
                }
                defWidth = mustOffset + defWidth;
                // On domestic-16 with a grid indent, the width becomes mustOffset + indentGrid -
                // 24dp and drops the 3dp land-style addition.
                if (VRomVersionUtils.isDomesticStyle16(vToolbar.getContext())){
                    if (indentGrid != 0){
                        //布局宽度由grid侧边距来承载，vtoolbar内部保留一段边距
                        defWidth = mustOffset + indentGrid - VResUtils.dp2Px(24);
                    }

                }
                callbackVertical[0] += defWidth;
                callbackVertical[1] += defWidth;
                callbackVertical[2] += defWidth;
                callbackVertical[3] += defWidth;
                return callbackVertical;
            }
        }
        return callbackVertical;
    }


    /**
     * toolbar内部的padding_startend_size
     *
     * @param vToolbar
     * @param otherstartend
     * @return
     */
    public static int[] romMergeVToolbarInternal_paddingStartEnd(VToolbar vToolbar, int otherstartend) {
        // Returns {start, end} in pixels: a base dimension plus otherstartend, given in dp. Only
        // the end side has a land-style dimension. Example at density 3 with a 36px base and
        // otherstartend 4: 36 + 12 = 48px.
        Context context = vToolbar.getContext();
        boolean useLandStyleNew = vToolbar.canUseLandStyle();
        int[] callbackVertical = new int[2];
        int defValue = 0;
        if (VRomVersionUtils.isAarOverSeas()) {
            defValue = R.dimen.torviria_vtoolbar_internaltoolbar_marginstart_base_vos5_0;
            callbackVertical[0] = VResUtils.getDimensionPixelSize(context, defValue) + VResUtils.dp2Px(otherstartend);
            defValue = useLandStyleNew ? R.dimen.torviria_vtoolbar_internaltoolbar_marginend_base_landstyle_vos5_0 : R.dimen.torviria_vtoolbar_internaltoolbar_marginend_base_vos5_0;
            callbackVertical[1] = VResUtils.getDimensionPixelSize(context, defValue) + VResUtils.dp2Px(otherstartend);
        } else {
            defValue = R.dimen.torviria_vtoolbar_internaltoolbar_marginstart_base_rom13_5;
            callbackVertical[0] = VResUtils.getDimensionPixelSize(context, defValue) + VResUtils.dp2Px(otherstartend);
            defValue = useLandStyleNew ? R.dimen.torviria_vtoolbar_internaltoolbar_marginend_base_landstyle_rom13_5 : R.dimen.torviria_vtoolbar_internaltoolbar_marginend_base_rom13_5;
            callbackVertical[1] = VResUtils.getDimensionPixelSize(context, defValue) + VResUtils.dp2Px(otherstartend);
        }
        return callbackVertical;
    }

    /**
     * Maps title margin types 48 to 61 to dp offsets; the overseas value is always 2 less than the
     * domestic one, e.g. type 53 gives 4 or 6. Any other type, 62 included, returns
     * Integer.MIN_VALUE, which callers check before converting.
     */
    private static int getMarginStep(int titleMarginDimenType) {
        if (titleMarginDimenType == 48) {
            return VRomVersionUtils.isAarOverSeas() ? -10 : -8;
        } else if (titleMarginDimenType == 49) {
            return VRomVersionUtils.isAarOverSeas() ? -6 : -4;
        } else if (titleMarginDimenType == 50) {
            return VRomVersionUtils.isAarOverSeas() ? -2 : 0;
        } else if (titleMarginDimenType == 51) {
            return VRomVersionUtils.isAarOverSeas() ? 0 : 2;
        } else if (titleMarginDimenType == 52) {
            return VRomVersionUtils.isAarOverSeas() ? 2 : 4;
        } else if (titleMarginDimenType == 53) {
            return VRomVersionUtils.isAarOverSeas() ? 4 : 6;
        } else if (titleMarginDimenType == 54) {
            return VRomVersionUtils.isAarOverSeas() ? 6 : 8;
        } else if (titleMarginDimenType == 55) {
            return VRomVersionUtils.isAarOverSeas() ? 12 : 14;
        } else if (titleMarginDimenType == 56) {
            return VRomVersionUtils.isAarOverSeas() ? 14 : 16;
        } else if (titleMarginDimenType == 57) {
            return VRomVersionUtils.isAarOverSeas() ? 17 : 19;
        } else if (titleMarginDimenType == 58) {
            return VRomVersionUtils.isAarOverSeas() ? 20 : 22;
        } else if (titleMarginDimenType == 59) {
            return VRomVersionUtils.isAarOverSeas() ? 74 : 76;
        } else if (titleMarginDimenType == 60) {
            return VRomVersionUtils.isAarOverSeas() ? 100 : 102;
        } else if (titleMarginDimenType == 61) {
            return VRomVersionUtils.isAarOverSeas() ? 202 : 204;
        } else {
            return Integer.MIN_VALUE;
        }
    }


    /**
     * 没有导航图标时 titleview 的起始缩进
     *
     * @param romVersion
     * @param context
     * @param firstType
     * @return
     */
    public static int romMergeNoNavigationInsert_TitleView(float romVersion, Context context, boolean firstType) {
        // Title start inset when there is no navigation icon, in pixels. Overseas newer than vos6
        // uses a fixed 13dp and domestic-16 a fixed 18dp; both return before the dimensions are
        // read. Otherwise a dimension is chosen by vos version or, in domestic style, by
        // firstType.
        if (VRomVersionUtils.isAarOverSeas()) {
            if (VRomVersionUtils.isGreaterThanVos6_0(context)) {
                return VResUtils.dp2Px(13);
            }
            int dimenResId;
            if (VRomVersionUtils.isGreaterThanVos5_0(context)) {
                dimenResId = R.dimen.torviria_vtoolbar_titleview_nonavigation_inset_start_vos6_0;
            } else {
                dimenResId = R.dimen.torviria_vtoolbar_titleview_nonavigation_inset_start_vos5_0;
            }
            return VResUtils.getDimensionPixelSize(context, dimenResId);
        } else {
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                return VResUtils.dp2Px(18);
            }
            int dimenResId = R.dimen.torviria_vtoolbar_titleview_nonavigation_inset_start_rom13_5;
            if (firstType) {
                dimenResId = R.dimen.torviria_vtoolbar_titleview_nonavigation_inset_start_landstyle_rom13_5;
            }
            return VResUtils.getDimensionPixelSize(context, dimenResId);
        }
    }

    /**
     * menuitem 的起始间距 dimenid
     *
     * @param context
     * @param romVersion
     * @param responsiveState
     * @param firstType
     * @return
     */
    public static int romMergeMenuItemView_MarginStartResId(Context context, float romVersion, @NonNull ResponsiveState responsiveState, boolean firstType) {
        // Returns a dimension id. Overseas uses one land-style id for every device, ignoring
        // firstType. Domestic checks device type 2 before firstType, so tablets never get the
        // land-style margin.
        if (VRomVersionUtils.isAarOverSeas()) {
            return R.dimen.torviria_vtoolbar_landstyle_menu_item_margin_vos5_0;
        }
        int resId = R.dimen.torviria_vtoolbar_menu_item_margin_rom13_5;
        if (responsiveState.mDeviceType == 2) {
            //平板
            resId = R.dimen.torviria_vtoolbar_padtablet_menu_item_margin_rom13_5;
        } else {
            //手机
            if (firstType) {
                resId = R.dimen.torviria_vtoolbar_landstyle_menu_item_margin_rom13_5;
            } else {
                resId = R.dimen.torviria_vtoolbar_menu_item_margin_rom13_5;
            }
        }
        return resId;
    }


    /**
     * menuitem 的最小宽高
     *
     * @param romVersion
     * @param context
     * @return
     */
    public static int[] romMergeMenuItemView_MinWidthHeightPx(float romVersion, Context context) {
        // Returns {minWidth, minHeight} in pixels. Every branch reads the same width dimension
        // within a region; only the height changes, at rom 7.0 overseas and rom 16.0 domestic.
        if (VRomVersionUtils.isAarOverSeas()) {
            int[] widthHeightDimenId = new int[2];
            if (romVersion >= 7.0f){
                widthHeightDimenId[0] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_item_width_vos5_0);
                widthHeightDimenId[1] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_item_height_vos7_0);
            }else{
                widthHeightDimenId[0] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_item_width_vos5_0);
                widthHeightDimenId[1] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_item_height_vos5_0);
            }
            return widthHeightDimenId;
        } else {
            int[] widthHeightDimenId = new int[2];
            widthHeightDimenId[0] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_item_width_rom13_5);
            if (romVersion >= 16.0f) {
                widthHeightDimenId[0] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_item_width_rom13_5);
                widthHeightDimenId[1] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_item_height_rom16_0);
            } else {
                widthHeightDimenId[0] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_item_width_rom13_5);
                widthHeightDimenId[1] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_item_height_rom13_5);
            }
            return widthHeightDimenId;
        }
    }


    /**
     * @Description 设置linespaceExtra
     */
    public static int romMergeMenuView_lineSpace(@NonNull VToolbar toolbar) {
        // Line spacing extra in pixels, chosen only by the domestic style check.
        int result = 0;
        Context context = toolbar.getContext();
        if (!VRomVersionUtils.isDomesticStyle(toolbar.getContext())) {
            result = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_text_linespacingextra_vos5_0);
        } else {
            result = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_text_linespacingextra_rom13_5);
        }
        return result;
    }


    /**
     * 菜单的按钮的minheight
     *
     * @return
     */
    protected static int romMergeBtnView_MinHeightPx(Context context) {
        // Edit-mode button minimum height in pixels, split only by the overseas build check.
        if (VRomVersionUtils.isAarOverSeas()) {
            return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_editmode_button_min_height_vos7_0);
        }
        return VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_editmode_button_min_height_rom16_0);
    }


    /**
     * 获取按钮背景的padding
     *
     * @param uiMode
     * @return left/right 为startend, top, bottom
     */
    public static Rect romMergeMenuView_UIModeBg_PaddingPx(VToolbar vToolbar, int uiMode) {
        // Padding around a menu item's mode background, with left/right holding the shared
        // start/end value. Overseas below 7.0 uses one padding for every mode. Otherwise text
        // modes get text padding and icon modes icon padding. Mode -1 fails both checks and
        // returns an empty rect. A mode outside -1..6 passes the text check first, so it gets text
        // padding.
        final Context context = vToolbar.getContext();
        final float romVersion = vToolbar.getRomVersion();
        Rect rect = new Rect();
        if (VRomVersionUtils.isAarOverSeas()) {
            if (romVersion >= 7.0f) {
                if (isUIModeTxt(uiMode)) {
                    rect.left = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_uimode_txt_bg_padding_startend_vos7_0);
                    rect.right = rect.left;
                    rect.top = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_uimode_txt_bg_padding_top_vos7_0);
                    rect.bottom = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_uimode_txt_bg_padding_bottom_vos7_0);
                } else if (isUIModeIcon(uiMode)) {
                    rect.left = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_uimode_icon_bg_padding_startend_vos7_0);
                    rect.right = rect.left;
                    rect.top = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_uimode_icon_bg_padding_top_vos7_0);
                    rect.bottom = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_uimode_icon_bg_padding_bottom_vos7_0);
                }
            } else {
                rect.left = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_uimode_bg_padding_startend_vos5_0);
                rect.right = rect.left;
                rect.top = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_uimode_bg_padding_top_vos5_0);
                rect.bottom = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_uimode_bg_padding_bottom_vos5_0);
            }
            return rect;
        } else {
            if (isUIModeTxt(uiMode)) {
                rect.left = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_uimode_txt_bg_padding_startend_rom14_0);
                rect.right = rect.left;
                rect.top = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_uimode_txt_bg_padding_top_rom14_0);
                rect.bottom = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_uimode_txt_bg_padding_bottom_rom14_0);
            } else if (isUIModeIcon(uiMode)) {
                rect.left = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_uimode_icon_bg_padding_startend_rom14_0);
                rect.right = rect.left;
                rect.top = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_uimode_icon_bg_padding_top_rom14_0);
                rect.bottom = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_uimode_icon_bg_padding_bottom_rom14_0);
            }
        }
        return rect;
    }


    /**
     * 文本的padding
     *
     * @param vToolbar
     * @return left/right 为startend, top, bottom
     */
    public static Rect romMergeMenuView_PaddingPx(VToolbar vToolbar) {
        // Text padding for menu items: start and end share one dimension, and top and bottom share
        // another.
        final Context context = vToolbar.getContext();
        if (VRomVersionUtils.isAarOverSeas()) {
            int startend = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_item_text_padding_start_end_vos5_0);
            int top = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_item_text_padding_top_bottom_vos5_0);
            int bottom = top;
            return new Rect(startend, top, startend, bottom);
        } else {
            int startend = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_item_text_padding_start_end_rom13_5);
            int top = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_item_text_padding_top_bottom_rom13_5);
            int bottom = top;
            return new Rect(startend, top, startend, bottom);
        }
    }

    /**
     * 文本的padding - 编辑状态
     *
     * @param vToolbar
     * @return left/right 为startend, top, bottom
     */
    public static Rect romMergeMenuView_PaddingPx_edit(VToolbar vToolbar) {
        // Edit-mode padding: start and end use the edit start dimension on both sides; top and
        // bottom reuse the normal text padding.
        final Context context = vToolbar.getContext();
        if (VRomVersionUtils.isAarOverSeas()) {
            int startend = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_edit_start_padding_vos5_0);
            int top = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_item_text_padding_top_bottom_vos5_0);
            int bottom = top;
            return new Rect(startend, top, startend, bottom);
        } else {
            int startend = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_edit_start_padding_rom13_5);
            int top = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_item_text_padding_top_bottom_rom13_5);
            int bottom = top;
            return new Rect(startend, top, startend, bottom);
        }
    }


    /**
     * 菜单按钮文字大小
     *
     * @param vToolbarTitleView
     * @param vToolbar
     */
    public static void romMergeTextSize_menuItemTitle(@NonNull TextView vToolbarTitleView, @NonNull VToolbar vToolbar) {
        // Menu item text size: chooses a {min, max} pair of dimensions. Overseas below 7.0 and
        // domestic below 16.0 use the same dimension twice, so there is only one size.
        final float romVersion = vToolbar.getRomVersion();
        final Context context = vToolbar.getContext();
        int[] id = new int[2];
        float[] size = new float[2];
        if (VRomVersionUtils.isAarOverSeas()) {
            if (romVersion >= 7.0f) {
                id[0] = R.dimen.torviria_vtoolbar_button_text_size_min_vos7;
                id[1] = R.dimen.torviria_vtoolbar_button_text_size_max_vos7;
            } else {
                id[0] = R.dimen.torviria_vtoolbar_button_text_size_vos6;
                id[1] = R.dimen.torviria_vtoolbar_button_text_size_vos6;
            }
        } else {
            if (romVersion >= 16.0f) {
                id[0] = R.dimen.torviria_vtoolbar_button_text_size_min_rom16_0;
                id[1] = R.dimen.torviria_vtoolbar_button_text_size_max_rom16_0;
            } else {
                id[0] = R.dimen.torviria_vtoolbar_button_text_size_rom13_5;
                id[1] = R.dimen.torviria_vtoolbar_button_text_size_rom13_5;
            }
        }
        size[0] = VResUtils.getDimensionPixelSize(context, id[0]);
        size[1] = VResUtils.getDimensionPixelSize(context, id[1]);
        // The max size is set first, so a view that never receives auto-size presets still shows
        // the full size.
        VViewUtils.setTextSize(vToolbarTitleView, TypedValue.COMPLEX_UNIT_PX, size[1]);
        // Auto-size presets are applied only on domestic-16 with the toolbar's switch on; long
        // text can then shrink from max down to min.
        if (VRomVersionUtils.isDomesticStyle16(context)) {
            if (vToolbar.isAutoSizeTextEnableByRom()){
                //文字超出时整体文字大小需要收敛自适应处理
                VViewUtils.setAutoSizeTextTypeUniformWithPresetSizes(vToolbarTitleView, size, TypedValue.COMPLEX_UNIT_PX);
            }
        }
    }

    /**
     * set font scale level - left button - title  - right button
     *
     * @param vtoolbar
     * @param vEditLayout
     */
    public static void romMergeFontScaleLevel_edit(VToolbar vtoolbar, VEditLayout vEditLayout) {
        // Edit-mode font scale levels for title, subtitle and buttons. Domestic-16 sets all four,
        // using a lower level overseas. Other styles set only title and buttons: 6 on tablets, and
        // on phones 5 when the max-display check for level 6 passes, otherwise 6.
        if (VRomVersionUtils.isDomesticStyle16(vtoolbar.getContext())) {
            //rom16
            vEditLayout.setFontScaleLevel_CenterTitle(VReflectionUtils.isOverSeas() ? 3 : 4);
            vEditLayout.setFontScaleLevel_CenterSubTitle(VReflectionUtils.isOverSeas() ? 3 : 4);
            vEditLayout.setFontScaleLevel_LeftButton(VReflectionUtils.isOverSeas() ? 4 : 5);
            vEditLayout.setFontScaleLevel_RightButton(VReflectionUtils.isOverSeas() ? 4 : 5);
            return;
        }
        if (vtoolbar.getResponsiveState().mDeviceType == 2) {
            //平板
            vEditLayout.setFontScaleLevel_CenterTitle(6);
            vEditLayout.setFontScaleLevel_LeftButton(6);
            vEditLayout.setFontScaleLevel_RightButton(6);
        } else {
            boolean isFontSizeMaxDisplay = VFontSizeLimitUtils.isMaxDisplay(vtoolbar.getContext(), 6);
            if (isFontSizeMaxDisplay) {
                vEditLayout.setFontScaleLevel_CenterTitle(5);
                vEditLayout.setFontScaleLevel_LeftButton(5);
                vEditLayout.setFontScaleLevel_RightButton(5);
            } else {
                vEditLayout.setFontScaleLevel_CenterTitle(6);
                vEditLayout.setFontScaleLevel_LeftButton(6);
                vEditLayout.setFontScaleLevel_RightButton(6);
            }
        }
    }

    /**
     * 设置menuview的fontscalelevel
     *
     * @return
     */
    public static int romMergeFontScalLevel_MenuView(VToolbar vToolbar) {
        // Menu font scale level: domestic-16 gives 4 overseas or 5, otherwise 5 or 6 by the same
        // max-display check used for edit mode.
        final Context context = vToolbar.getContext();
        if (VRomVersionUtils.isDomesticStyle16(context)) {
            return VRomVersionUtils.isOverSeas() ? 4 : 5;
        } else {
            boolean isFontSizeMaxDisplay = VFontSizeLimitUtils.isMaxDisplay(context, 6);
            if (isFontSizeMaxDisplay) {
                return 5;
            } else {
                return 6;
            }
        }
    }

    /**
     * 设置title的fontscalelevel
     *
     * @param vToolbar
     * @param hasSubTitle
     */
    public static void romMergeFontScaleLevel_title(VToolbar vToolbar, boolean hasSubTitle) {
        // Sets font scale levels for indices 0 and 1, lower when a subtitle is present. On phones
        // with heading level 1 and no subtitle only index 0 is set, to 7, and index 1 keeps its
        // earlier level. Example: a phone with heading level 2 and the max-display check false
        // sets both to 6.
        final Context context = vToolbar.getContext();
        if (VRomVersionUtils.isDomesticStyle16(context)) {
            if (hasSubTitle) {
                vToolbar.setFontScaleLevel(0, VReflectionUtils.isOverSeas() ? 2 : 3);
                vToolbar.setFontScaleLevel(1, VReflectionUtils.isOverSeas() ? 2 : 4);
            } else {
                vToolbar.setFontScaleLevel(0, VReflectionUtils.isOverSeas() ? 3 : 4);
                vToolbar.setFontScaleLevel(1, VReflectionUtils.isOverSeas() ? 3 : 4);
            }
        } else {
            if (vToolbar.getResponsiveState().mDeviceType == 2) {
                if (hasSubTitle) {
                    vToolbar.setFontScaleLevel(0, 4);
                    vToolbar.setFontScaleLevel(1, 4);
                } else {
                    vToolbar.setFontScaleLevel(0, 7);
                    vToolbar.setFontScaleLevel(1, 7);
                }
            } else {
                final int headingLevel = vToolbar.getHeadingLevel();
                boolean isFontSizeMaxDisplay = VFontSizeLimitUtils.isMaxDisplay(context, 6);
                if (isFontSizeMaxDisplay) {
                    if (headingLevel == 1) {
                        //一级标题
                        if (hasSubTitle) {
                            vToolbar.setFontScaleLevel(0, 5);
                            vToolbar.setFontScaleLevel(1, 5);
                        } else {
                            vToolbar.setFontScaleLevel(0, 7);
                        }
                    } else {
                        //子标题
                        vToolbar.setFontScaleLevel(0, 5);
                        vToolbar.setFontScaleLevel(1, 5);
                    }
                } else {
                    if (headingLevel == 1) {
                        //一级标题
                        if (hasSubTitle) {
                            vToolbar.setFontScaleLevel(0, 5);
                            vToolbar.setFontScaleLevel(1, 5);
                        } else {
                            vToolbar.setFontScaleLevel(0, 7);
                        }
                    } else {
                        //子标题
                        vToolbar.setFontScaleLevel(0, 6);
                        vToolbar.setFontScaleLevel(1, 6);
                    }
                }
            }
        }
    }

    /**
     * 设置进入编辑状态下title文字
     *
     * @param vToolbar
     * @param vToolbarTitleView
     */
    public static void romMergeTextSizeResId_titleView_edit(@NonNull VToolbar vToolbar, @NonNull VFontLimitedTextView vToolbarTitleView) {
        // Edit title text size: overseas uses a min/max pair from 7.0 and a single size below.
        // Domestic tablets split by 14.0. Domestic phones use a min/max pair from 16.0, a rom15
        // size from 15.0, and one rom13_5 size for both the 14.x tier and below.
        final Context context = vToolbar.getContext();
        final float romVersion = vToolbar.getRomVersion();
        int[] id = new int[2];
        float[] size = new float[2];
        if (VRomVersionUtils.isAarOverSeas()) {
            if (romVersion >= 7.0f) {
                id[0] = R.dimen.torviria_vtoolbar_second_title_text_size_min_vos7_0;
                id[1] = R.dimen.torviria_vtoolbar_second_title_text_size_max_vos7_0;
            } else {
                id[0] = R.dimen.torviria_vtoolbar_second_title_text_size_vos5_0;
                id[1] = R.dimen.torviria_vtoolbar_second_title_text_size_vos5_0;
            }
        } else {
            if (vToolbar.getResponsiveState().mDeviceType == 2) {
                //平板
                if (romVersion >= OS_14_START) {
                    id[0] = R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_rom14_0;
                    id[1] = R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_rom14_0;
                } else {
                    id[0] = R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_rom13_5;
                    id[1] = R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_rom13_5;
                }
            } else {
                if (romVersion >= 16.0f) {
                    id[0] = R.dimen.torviria_vtoolbar_editmode_title_text_size_min_rom16_0;
                    id[1] = R.dimen.torviria_vtoolbar_editmode_title_text_size_max_rom16_0;
                } else if (romVersion >= 15.0f) {
                    //os5
                    id[0] = R.dimen.torviria_vtoolbar_editmode_title_text_size_rom15_0;
                    id[1] = R.dimen.torviria_vtoolbar_editmode_title_text_size_rom15_0;
                } else if (romVersion >= 14.0f) {
                    //os4.5
                    id[0] = R.dimen.torviria_vtoolbar_editmode_title_text_size_rom13_5;
                    id[1] = R.dimen.torviria_vtoolbar_editmode_title_text_size_rom13_5;
                } else {
                    //os4.0
                    id[0] = R.dimen.torviria_vtoolbar_editmode_title_text_size_rom13_5;
                    id[1] = R.dimen.torviria_vtoolbar_editmode_title_text_size_rom13_5;
                }
            }
        }
        size[0] = VResUtils.getDimensionPixelSize(context, id[0]);
        size[1] = VResUtils.getDimensionPixelSize(context, id[1]);
        // The max size is applied before any auto-size presets, for the same reason as the menu
        // text size.
        VViewUtils.setTextSize(vToolbarTitleView, TypedValue.COMPLEX_UNIT_PX, size[1]);
        if (VRomVersionUtils.isDomesticStyle16(context)) {
            if (vToolbar.isAutoSizeTextEnableByRom()) {
                VViewUtils.setAutoSizeTextTypeUniformWithPresetSizes(vToolbarTitleView, size, TypedValue.COMPLEX_UNIT_PX);
            }
        }
    }


    /**
     * @param vToolbar
     * @param vToolbarTitleView
     */
    public static void romMergeTextSizeResId_titleView(@NonNull VToolbar vToolbar, @NonNull VToolbarTitleView vToolbarTitleView, boolean hasSubTitle) {
        final Context context = vToolbar.getContext();
        final float romVersion = vToolbar.getRomVersion();
        int[] id = new int[2];
        float[] size = new float[2];
        if (VRomVersionUtils.isAarOverSeas()) {

            if (vToolbar.getHeadingLevel() == 1) {
                if (romVersion >= 7.0f) {
                    id[0] = R.dimen.torviria_vtoolbar_first_title_text_size_vos7_0;
                    id[1] = R.dimen.torviria_vtoolbar_first_title_text_size_vos7_0;
                } else {
                    id[0] = R.dimen.torviria_vtoolbar_first_title_text_size_vos5_0;
                    id[1] = R.dimen.torviria_vtoolbar_first_title_text_size_vos5_0;
                }
            }

            // Overseas second-title ids are chosen by rom 7.0: a min/max pair from 7.0 up, a
            // single size below.
            if (romVersion >= 7.0f) {
                id[0] = R.dimen.torviria_vtoolbar_second_title_text_size_min_vos7_0;
                id[1] = R.dimen.torviria_vtoolbar_second_title_text_size_max_vos7_0;
            } else {
                id[0] = R.dimen.torviria_vtoolbar_second_title_text_size_vos5_0;
                id[1] = R.dimen.torviria_vtoolbar_second_title_text_size_vos5_0;
            }

        } else {
            // Domestic: tablets split by heading level and then by 15.0, 14.0 or 13.5 tiers.
            // Phones split into heading level 1, land style, and portrait second level. A subtitle
            // picks the with-subtitle sizes only in the 14.0+ tablet and phone branches, never on
            // the 16.0+ portrait branch.
            if (vToolbar.getResponsiveState().mDeviceType == 2) {
                //平板
                if (vToolbar.getHeadingLevel() == 1) {
                    //存在第一级的标题
                    if (romVersion >= 15.0f) {
                        //15
                        id[0] = R.dimen.torviria_vtoolbar_padtablet_first_title_text_size_rom15_0;
                        id[1] = R.dimen.torviria_vtoolbar_padtablet_first_title_text_size_rom15_0;
                    } else if (romVersion >= OS_14_START) {
                        //14
                        id[0] = R.dimen.torviria_vtoolbar_padtablet_first_title_text_size_rom14_0;
                        id[1] = R.dimen.torviria_vtoolbar_padtablet_first_title_text_size_rom14_0;
                    } else {
                        //13.5
                        id[0] = R.dimen.torviria_vtoolbar_padtablet_first_title_text_size_rom13_5;
                        id[1] = R.dimen.torviria_vtoolbar_padtablet_first_title_text_size_rom13_5;
                    }
                } else {
                    if (romVersion >= OS_14_START) {
                        //14
                        id[0] = hasSubTitle ? R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_with_subtitle_rom14_0 : R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_rom14_0;
                        id[1] = hasSubTitle ? R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_with_subtitle_rom14_0 : R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_rom14_0;
                    } else {
                        //13.5
                        id[0] = R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_rom13_5;
                        id[1] = R.dimen.torviria_vtoolbar_padtablet_second_title_text_size_rom13_5;
                    }
                }
            } else {

                if (vToolbar.getHeadingLevel() == 1) {
                    //存在第一级的标题
                    if (romVersion >= OS_14_START) {
                        //14
                        id[0] = R.dimen.torviria_vtoolbar_first_title_text_size_rom14_0;
                        id[1] = R.dimen.torviria_vtoolbar_first_title_text_size_rom14_0;
                    } else {
                        //13.5
                        id[0] = R.dimen.torviria_vtoolbar_first_title_text_size_rom13_5;
                        id[1] = R.dimen.torviria_vtoolbar_first_title_text_size_rom13_5;
                    }
                } else if (vToolbar.canUseLandStyle()) {
                    //第二层级 横屏标题栏的文字大小
                    if (romVersion >= OS_14_START) {
                        //14
                        id[0] = hasSubTitle ? R.dimen.torviria_vtoolbar_landstyle_second_title_textSize_with_subtitle_rom14_0 : R.dimen.torviria_vtoolbar_landstyle_second_title_textSize_rom14_0;
                        id[1] = hasSubTitle ? R.dimen.torviria_vtoolbar_landstyle_second_title_textSize_with_subtitle_rom14_0 : R.dimen.torviria_vtoolbar_landstyle_second_title_textSize_rom14_0;
                    } else {
                        //13.5
                        id[0] = R.dimen.torviria_vtoolbar_landstyle_second_title_textSize_rom13_5;
                        id[1] = R.dimen.torviria_vtoolbar_landstyle_second_title_textSize_rom13_5;
                    }
                } else {
                    //第二层级 竖屏标题栏的文字大小
                    if (romVersion >= 16.0f) {
                        id[0] = R.dimen.torviria_vtoolbar_second_title_text_size_min_rom16_0;
                        id[1] = R.dimen.torviria_vtoolbar_second_title_text_size_max_rom16_0;
                    } else {
                        if (romVersion >= OS_14_START) {
                            //14
                            id[0] = hasSubTitle ? R.dimen.torviria_vtoolbar_second_title_text_size_with_subtitle_rom14_0 : R.dimen.torviria_vtoolbar_second_title_text_size_rom14_0;
                            id[1] = hasSubTitle ? R.dimen.torviria_vtoolbar_second_title_text_size_with_subtitle_rom14_0 : R.dimen.torviria_vtoolbar_second_title_text_size_rom14_0;
                        } else {
                            //13.5
                            id[0] = R.dimen.torviria_vtoolbar_second_title_text_size_rom13_5;
                            id[1] = R.dimen.torviria_vtoolbar_second_title_text_size_rom13_5;
                        }
                    }
                }
            }

        }
        size[0] = VResUtils.getDimensionPixelSize(context, id[0]);
        size[1] = VResUtils.getDimensionPixelSize(context, id[1]);
        VViewUtils.setTextSize(vToolbarTitleView, TypedValue.COMPLEX_UNIT_PX, size[1]);
        // Auto-size needs domestic-16, the toolbar's switch and the default title text size; a
        // custom title size keeps the fixed size set above.
        if (VRomVersionUtils.isDomesticStyle16(context)) {
            //非默认样式的title去除自适应大小样式
            if (vToolbar.isAutoSizeTextEnableByRom() && vToolbar.isUseDefaultTitleTextSize()) {
                VViewUtils.setAutoSizeTextTypeUniformWithPresetSizes(vToolbarTitleView, size, TypedValue.COMPLEX_UNIT_PX);
            }
        }
    }

    /**
     * 标题栏的title字重的设置
     *
     * @param titleView
     * @param vToolbar
     */
    public static void romMergeTextWeight_title(@NonNull TextView titleView, @NonNull VToolbar vToolbar) {
        // Title font weight. Overseas: heading level 2 gets 500, otherwise 600 from 7.0 and 400
        // below. Domestic reads the device rom version from VRomVersionUtils, not the toolbar's
        // own value. Tablets then split by heading level and version. Domestic phones always give
        // heading level 2 weight 60 and split other levels by 14.0 and 13.0.
        if (VRomVersionUtils.isAarOverSeas()) {
            if (vToolbar.getHeadingLevel() == 2) {
                VTextWeightUtils.setTextWeightCustom(titleView, 500);
            } else {
                if (vToolbar.getRomVersion() >= 7.0f) {
                    VTextWeightUtils.setTextWeightCustom(titleView, 600);
                } else {
                    VTextWeightUtils.setTextWeightCustom(titleView, 400);
                }
            }
        } else {
            //非海外
            final float romVersion = VRomVersionUtils.getCurrentRomVersion();
            if (vToolbar.getResponsiveState().mDeviceType == 2) {
                if (vToolbar.getHeadingLevel() == 2) {
                    if (romVersion >= OS_14_START) {
                        VTextWeightUtils.setTextWeightRom14(titleView, 60);
                    } else {
                        VTextWeightUtils.setTextWeightRom14(titleView, VTextWeightUtils.changeToNewFontWeight(75));
                    }
                } else {
                    if (romVersion >= OS_14_START) {
                        VTextWeightUtils.setTextWeightRom14(titleView, 70);
                    } else if (romVersion >= 13.0f) {
                        // On 13.x a named typeface is loaded, and DEFAULT_BOLD is used when it
                        // returns null so the title still appears bold.
                        final Typeface typeface = VTextWeightUtils.getHanYiLiLiang(titleView.getContext());
                        titleView.setTypeface(typeface == null ? Typeface.DEFAULT_BOLD : typeface);
                    } else {
                        titleView.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                }
            } else {
                if (vToolbar.getHeadingLevel() == 2) {
                    VTextWeightUtils.setTextWeightRom14(titleView, 60);
                } else {
                    if (romVersion >= OS_14_START) {
                        VTextWeightUtils.setTextWeightRom14(titleView, 70);
                    } else if (romVersion >= 13.0f) {
                        final Typeface typeface = VTextWeightUtils.getHanYiLiLiang(titleView.getContext());
                        titleView.setTypeface(typeface == null ? Typeface.DEFAULT_BOLD : typeface);
                    } else {
                        titleView.setTypeface(Typeface.DEFAULT_BOLD);
                    }
                }
            }
        }
    }

    /**
     * 编辑状态下标题栏的title字重的设置
     *
     * @param titleView
     * @param vToolbar
     */
    public static void romMergeTextWeight_title_Edit(@NonNull TextView titleView, @NonNull VToolbar vToolbar) {
        // Edit title weight: 500 overseas, otherwise the fixed weight-75 helper, with no version
        // or device split.
        if (VRomVersionUtils.isAarOverSeas()) {
            //500
            VTextWeightUtils.setTextWeightCustom(titleView, 500);
        } else {
            VTextWeightUtils.setTextWeight75(titleView);
        }
    }

    /**
     * 标题栏的subtitle_Edit字重的设置
     *
     * @param titleView
     * @param vToolbar
     */
    public static void romMergeTextWeight_subtitle_Edit(@NonNull TextView titleView, @NonNull VToolbar vToolbar) {
        // Edit subtitle weight: custom 400 overseas, rom14 weight 40 elsewhere.
        if (VRomVersionUtils.isAarOverSeas()) {
            VTextWeightUtils.setTextWeightCustom(titleView, 400);
        } else {
            VTextWeightUtils.setTextWeightRom14(titleView, 40);
        }
    }

    /**
     * 标题栏的MenuView字重设置
     *
     * @param itemTitleView
     */
    public static void romMergeTextWeight_MenuText(@NonNull TextView itemTitleView) {
        // Menu text weight uses the custom setter in both regions, 500 overseas and 75 otherwise.
        if (VRomVersionUtils.isAarOverSeas()) {
            VTextWeightUtils.setTextWeightCustom(itemTitleView, 500);
        } else {
            VTextWeightUtils.setTextWeightCustom(itemTitleView, 75);
        }
    }


    /**
     * 标题栏的subtitle字重的设置
     *
     * @param titleView
     * @param vToolbar
     */
    public static void romMergeTextWeight_subTitle(@NonNull TextView titleView, @NonNull VToolbar vToolbar) {
        // Subtitle weight: overseas 400. Domestic tablets use the custom setter with 60 in land
        // style or 55 otherwise; domestic phones use the rom14 setter with 60 or 40.
        if (VRomVersionUtils.isAarOverSeas()) {
            //400
            VTextWeightUtils.setTextWeightCustom(titleView, 400);
        } else {
            if (vToolbar.getResponsiveState().mDeviceType == 2) {
                //平板
                if (vToolbar.canUseLandStyle()) {
                    VTextWeightUtils.setTextWeightCustom(titleView, 60);
                } else {
                    VTextWeightUtils.setTextWeightCustom(titleView, 55);
                }

            } else {
                if (vToolbar.canUseLandStyle()) {
                    VTextWeightUtils.setTextWeightRom14(titleView, 60);
                } else {
                    VTextWeightUtils.setTextWeightRom14(titleView, 40);
                }
            }
        }
    }

    /**
     * 一级标题 && 有子标题 && 非平板 && 不显示默认图标 时标题垂直居中处理
     *
     * @param vToolbar
     * @param hasSubTitle
     * @param showDefaultIcon
     */
    public static boolean romMergeFirstTitleVerticalCenter_subTitleAppdend(@NonNull VToolbar vToolbar, boolean hasSubTitle, boolean showDefaultIcon) {
        // Vertical centring of a first-level title needs heading level 1, a subtitle, a responsive
        // state, a non-tablet device, no default icon, and a style that fails the domestic-16
        // check. Any failed condition returns false at once.
        final boolean isFirstLevel = vToolbar.getHeadingLevel() == 1;
        if (!isFirstLevel) {
            return false;
        }
        if (!hasSubTitle) {
            return false;
        }
        ResponsiveState state = vToolbar.getResponsiveState();
        if (state == null) {
            return false;
        }
        //非平板才可以有这个间距
        if (state.mDeviceType == 2) {
            return false;
        }
        if (showDefaultIcon) {
            return false;
        }
        return !VRomVersionUtils.isDomesticStyle16(vToolbar.getContext());
    }


    /**
     * @param context
     * @param romVersion
     * @param curThemeResId 对应的分支主题
     * @return
     */
    public static int romMergeDividerColorResId(Context context, float romVersion, int curThemeResId) {
        boolean isVos5_0 = true;
        // Overseas picks the vos5 or vos6 colour per theme. Unlisted themes, including
        // Torviria_VToolBar, use the black-style pair.
        if (!VRomVersionUtils.isDomesticStyle(context)) {
            isVos5_0 = !VRomVersionUtils.isGreaterThanVos5_0(context);
            final int colorResId_Vos5_0 = R.color.torviria_vtoolbar_divider_color_vos5_0;
            final int colorResId_Vos6_0 = R.color.torviria_vtoolbar_divider_color_vos6_0;
            int colorResId = isVos5_0 ? colorResId_Vos5_0 : colorResId_Vos6_0;
            if (curThemeResId == R.style.Torviria_VToolBar_BlackStyle) {
                //os5 黑色
                colorResId = isVos5_0 ? colorResId_Vos5_0 : colorResId_Vos6_0;
            } else if (curThemeResId == R.style.Torviria_VToolBar_BlackStyle_NoNight) {
                //os5 自适应深浅色
                final int styleColorResId_Vos5_0 = R.color.torviria_vtoolbar_divider_color_black_style_nonight_vos5_0;
                final int styleColorResId_Vos6_0 = R.color.torviria_vtoolbar_divider_color_black_style_nonight_vos6_0;
                colorResId = isVos5_0 ? styleColorResId_Vos5_0 : styleColorResId_Vos6_0;
            } else if (curThemeResId == R.style.Torviria_VToolBar_WhiteStyle) {
                //os5 白色
                final int styleColorResId_Vos5_0 = R.color.torviria_vtoolbar_divider_color_white_style_vos5_0;
                final int styleColorResId_Vos6_0 = R.color.torviria_vtoolbar_divider_color_white_style_vos6_0;
                colorResId = isVos5_0 ? styleColorResId_Vos5_0 : styleColorResId_Vos6_0;
            } else if (curThemeResId == R.style.Torviria_VToolBar_WhiteStyle_NoNight) {
                //os5 自适应深浅色
                final int styleColorResId_Vos5_0 = R.color.torviria_vtoolbar_divider_color_white_style_nonight_vos5_0;
                final int styleColorResId_Vos6_0 = R.color.torviria_vtoolbar_divider_color_white_style_nonight_vos6_0;
                colorResId = isVos5_0 ? styleColorResId_Vos5_0 : styleColorResId_Vos6_0;
            } else {
                //其他 为 os5黑色
                colorResId = isVos5_0 ? colorResId_Vos5_0 : colorResId_Vos6_0;//os5 黑色
            }
            return colorResId;
        }
        //默认是os4.5的
        int colorResId = R.color.torviria_vtoolbar_divider_color_rom13_5;
        if (curThemeResId == R.style.Torviria_VToolBar_BlackStyle || curThemeResId == R.style.Torviria_VToolBar) {
            //os4.5 黑色
            colorResId = VRomVersionUtils.isDomesticStyle15(context) ? R.color.torviria_vtoolbar_divider_color_rom15_0 : R.color.torviria_vtoolbar_divider_color_rom13_5;
        } else if (curThemeResId == R.style.Torviria_VToolBar_BlackStyle_NoNight) {
            //os4.5 自适应深浅色
            colorResId = VRomVersionUtils.isDomesticStyle15(context) ? R.color.torviria_vtoolbar_divider_color_black_style_nonight_rom15_0 : R.color.torviria_vtoolbar_divider_color_black_style_nonight_rom13_5;
        } else if (curThemeResId == R.style.Torviria_VToolBar_WhiteStyle) {
            //os4.5 白色
            colorResId = VRomVersionUtils.isDomesticStyle15(context) ? R.color.torviria_vtoolbar_divider_color_white_style_rom15_0 : R.color.torviria_vtoolbar_divider_color_white_style_rom13_5;
        } else if (curThemeResId == R.style.Torviria_VToolBar_WhiteStyle_NoNight) {
            //os4.5 自适应深浅色
            colorResId = VRomVersionUtils.isDomesticStyle15(context) ? R.color.torviria_vtoolbar_divider_color_white_style_nonight_rom15_0 : R.color.torviria_vtoolbar_divider_color_white_style_nonight_rom13_5;
        }
        return colorResId;
    }

    /**
     * 0是黑色 2是黑色不跟随深色模式 -1是白色 1是白色不跟随深色模式
     *
     * @param context
     * @param romVersion
     * @param type
     * @return [circle, point]
     */
    public static int[] romMergeLoadingCirclePoint(Context context, float romVersion, int type) {
        // Returns {circle, point} colour ids. Non-domestic ignores type and always uses the
        // black-style rom15 pair. Domestic maps types 0, 2, -1 and 1 to their rom15 or rom14 pair
        // by the domestic-15 check. Any other type leaves both entries 0.
        int[] pointCircleColorResId = new int[2];
        if (!VRomVersionUtils.isDomesticStyle(context)) {
            pointCircleColorResId[0] = R.color.torviria_vtoolbar_circle_color_black_style_rom15_0;
            pointCircleColorResId[1] = R.color.torviria_vtoolbar_point_color_black_style_rom15_0;
        } else {
            if (type == 0) {
                //黑色
                pointCircleColorResId[0] = VRomVersionUtils.isDomesticStyle15(context) ? R.color.torviria_vtoolbar_circle_color_black_style_rom15_0 : R.color.torviria_vtoolbar_circle_color_black_style_rom14_0;
                pointCircleColorResId[1] = VRomVersionUtils.isDomesticStyle15(context) ? R.color.torviria_vtoolbar_point_color_black_style_rom15_0 : R.color.torviria_vtoolbar_point_color_black_style_rom14_0;
            } else if (type == 2) {
                //黑色-不跟随深色模式
                pointCircleColorResId[0] = VRomVersionUtils.isDomesticStyle15(context) ? R.color.torviria_vtoolbar_circle_color_black_style_nonight_rom15_0 : R.color.torviria_vtoolbar_circle_color_black_style_nonight_rom14_0;
                pointCircleColorResId[1] = VRomVersionUtils.isDomesticStyle15(context) ? R.color.torviria_vtoolbar_point_color_black_style_nonight_rom15_0 : R.color.torviria_vtoolbar_point_color_black_style_nonight_rom14_0;
            } else if (type == -1) {
                //白色
                pointCircleColorResId[0] = VRomVersionUtils.isDomesticStyle15(context) ? R.color.torviria_vtoolbar_circle_color_white_style_rom15_0 : R.color.torviria_vtoolbar_circle_color_white_style_rom14_0;
                pointCircleColorResId[1] = VRomVersionUtils.isDomesticStyle15(context) ? R.color.torviria_vtoolbar_point_color_white_style_rom15_0 : R.color.torviria_vtoolbar_point_color_white_style_rom14_0;
            } else if (type == 1) {
                //白色-不跟随深色模式
                pointCircleColorResId[0] = VRomVersionUtils.isDomesticStyle15(context) ? R.color.torviria_vtoolbar_circle_color_white_style_nonight_rom15_0 : R.color.torviria_vtoolbar_circle_color_white_style_nonight_rom14_0;
                pointCircleColorResId[1] = VRomVersionUtils.isDomesticStyle15(context) ? R.color.torviria_vtoolbar_point_color_white_style_nonight_rom15_0 : R.color.torviria_vtoolbar_point_color_white_style_nonight_rom14_0;
            }
        }
        return pointCircleColorResId;
    }


    /**
     * 设置 subtitle 的字体大小
     *
     * @param vToolbar
     * @param vToolbarTitleView
     */
    public static void romMergeTextSizeResId_subTitle(@NonNull VToolbar vToolbar, @NonNull VFontLimitedTextView vToolbarTitleView) {
        // Subtitle text size: overseas and portrait domestic use a min/max pair, while domestic
        // land style uses one size for both. The max is set first and presets follow only on
        // domestic-16 with auto-size on.
        int[] id = new int[2];
        float[] size = new float[2];
        final Context context = vToolbar.getContext();
        if (VRomVersionUtils.isOverSeas()) {
            id[0] = R.dimen.torviria_vtoolbar_subtitle_text_size_min_vos5_0;
            id[1] = R.dimen.torviria_vtoolbar_subtitle_text_size_max_vos5_0;
        } else {
            if (vToolbar.canUseLandStyle()) {
                //横屏
                id[0] = R.dimen.torviria_vtoolbar_landstyle_second_subtitle_textSize_rom13_5;
                id[1] = R.dimen.torviria_vtoolbar_landstyle_second_subtitle_textSize_rom13_5;
            } else {
                id[0] = R.dimen.torviria_vtoolbar_subtitle_text_size_min_rom13_5;
                id[1] = R.dimen.torviria_vtoolbar_subtitle_text_size_max_rom13_5;
            }
        }
        size[0] = VResUtils.getDimensionPixelSize(context, id[0]);
        size[1] = VResUtils.getDimensionPixelSize(context, id[1]);
        VViewUtils.setTextSize(vToolbarTitleView, TypedValue.COMPLEX_UNIT_PX, size[1]);
        if (VRomVersionUtils.isDomesticStyle16(context)) {
            if (vToolbar.isAutoSizeTextEnableByRom()) {
                VViewUtils.setAutoSizeTextTypeUniformWithPresetSizes(vToolbarTitleView, size, TypedValue.COMPLEX_UNIT_PX);
            }
        }
    }

    /**
     * Edit-mode subtitle size follows the same steps as romMergeTextSizeResId_subTitle but never
     * uses the land-style size.
     */
    public static void romMergeTextSizeResId_subTitle_edit(@NonNull VToolbar vToolbar, @NonNull VFontLimitedTextView vToolbarTitleView) {
        int[] id = new int[2];
        float[] size = new float[2];
        final Context context = vToolbar.getContext();
        if (VRomVersionUtils.isOverSeas()) {
            id[0] = R.dimen.torviria_vtoolbar_subtitle_text_size_min_vos5_0;
            id[1] = R.dimen.torviria_vtoolbar_subtitle_text_size_max_vos5_0;
        } else {
            id[0] = R.dimen.torviria_vtoolbar_subtitle_text_size_min_rom13_5;
            id[1] = R.dimen.torviria_vtoolbar_subtitle_text_size_max_rom13_5;
        }
        size[0] = VResUtils.getDimensionPixelSize(context, id[0]);
        size[1] = VResUtils.getDimensionPixelSize(context, id[1]);
        VViewUtils.setTextSize(vToolbarTitleView, TypedValue.COMPLEX_UNIT_PX, size[1]);
        if (VRomVersionUtils.isDomesticStyle16(context)) {
            if (vToolbar.isAutoSizeTextEnableByRom()) {
                VViewUtils.setAutoSizeTextTypeUniformWithPresetSizes(vToolbarTitleView, size, TypedValue.COMPLEX_UNIT_PX);
            }
        }
    }


    /**
     * 折叠布局参数设置 - expanded标题栏空间最大显示行数
     *
     * @param vToolbar
     * @return
     */
    public static int romMergeExpanded_titleview_maxlines(VToolbar vToolbar) {
        // Split UI allows two expanded title lines; every other toolbar allows one.
        if(vToolbar.isSpliteUI()){
            return 2;
        }
        return 1;
    }

    /**
     * 折叠的设置 - 标题文字大小
     *
     * @param vToolbar
     * @param collapseItem
     */
    public static void romMergeExpandedCollapsed_TitleView_textSize(@NonNull VToolbar vToolbar, VCollapseItem collapseItem) {

        // Builds auto-size presets for the collapsing title: the expanded list holds min, an extra
        // middle size for split UI, and max; the collapsed list holds one size. Example for split
        // UI: three expanded presets and one collapsed.
        List<Float> expandSizeList = new ArrayList<>();
        List<Float> collapseSizeList = new ArrayList<>();
        final Context context = vToolbar.getContext();

        final boolean isSpliteUI = vToolbar.isSpliteUI();
        float size;
        if (VRomVersionUtils.isOverSeas()) {

            size = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_expanded_title_text_size_min_vos7_0);
            expandSizeList.add(size * 1.0f);
            if (isSpliteUI) {
                //分拆UI 多的一个档位
                size = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_expanded_title_text_size_middle_vos7_0);
                expandSizeList.add(size * 1.0f);
            }
            size = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_expanded_title_text_size_max_vos7_0);
            expandSizeList.add(size * 1.0f);
            size = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_collapsed_title_text_size_vos7_0);
            collapseSizeList.add(size * 1.0f);
        } else {

            size = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_expanded_title_text_size_min_rom16_10);
            expandSizeList.add(size * 1.0f);
            if (isSpliteUI) {
                //分拆UI 多的一个档位
                size = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_expanded_title_text_size_middle_rom16_10);
                expandSizeList.add(size * 1.0f);
            }
            size = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_expanded_title_text_size_max_rom16_10);
            expandSizeList.add(size * 1.0f);
            size = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_collapsed_title_text_size_rom16_0);
            collapseSizeList.add(size * 1.0f);
        }
        // When the expanded title should look like the collapsed one, the expanded presets are
        // replaced by a copy of the collapsed list.
        if (vToolbar.isExpandedUseCollapsedTextSizeTitleView()) {
            //展开时使用收起的文字大小
            expandSizeList.clear();
            expandSizeList.addAll(collapseSizeList);
        }
        collapseItem.setAutoSizeTextTypeUniformWithPresetSizes(toArrayFloat(expandSizeList), toArrayFloat(collapseSizeList), 0);
    }

    /**
     * Copies the list into a float array; null elements become 0.0f through safeUnboxFloat and the
     * length comes from VCollectionUtils.size.
     */
    private static float[] toArrayFloat(List<Float> expandSizeList) {
        int size = VCollectionUtils.size(expandSizeList);
        float[] array = new float[size];
        for (int i = 0; i < array.length; i++) {
            array[i] = VStringUtils.safeUnboxFloat(expandSizeList.get(i), 0.0f);
        }
        return array;
    }

    public static void romMergeExpandedCollapsed_subTitleView_textSize(@NonNull VToolbar vToolbar, VCollapseItem collapseItem) {
        // {expanded, collapsed} subtitle sizes in pixels, passed to the collapse item in that
        // order.
        float[] sizeArray = new float[2];

        final Context context = vToolbar.getContext();
        if (VRomVersionUtils.isOverSeas()) {
            sizeArray[0] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_expanded_subtitle_text_size_vos7_0);
            //收起
            sizeArray[1] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_collapsed_subtitle_text_size_vos7_0);
        } else {
            sizeArray[0] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_expanded_subtitle_text_size_rom16_0);
            //收起
            sizeArray[1] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_collapsed_subtitle_text_size_rom16_0);
        }
        //设置值
        collapseItem.setViewTextSize(sizeArray[0], sizeArray[1], 0);
    }


    /**
     * 折叠的设置 - menuitem view 的宽高
     *
     * @param vToolbar
     * @param uiMode
     * @param collapseItem
     */
    public static void romMergeExpandedCollapsed_menuItemView_widthHeight(@NonNull VToolbar vToolbar, int uiMode, VCollapseItem collapseItem) {
        // Sets expanded and collapsed {width, height} for a menu item. Non-icon modes, including
        // -1, use WRAP_CONTENT (-2) stored as float on all sides. Plain icons (modes 0 and 1) use
        // fixed dimensions. Icons with a background use WRAP_CONTENT width and a fixed height.
        final Context context = vToolbar.getContext();
        float[] expandSizeArray = new float[2];//w h
        float[] collapseSizeArray = new float[2];//w h
        if (!isUIModeIcon(uiMode)) {
            //文字
            expandSizeArray[0] = ViewGroup.LayoutParams.WRAP_CONTENT;
            expandSizeArray[1] = ViewGroup.LayoutParams.WRAP_CONTENT;
            collapseSizeArray[0] = ViewGroup.LayoutParams.WRAP_CONTENT;
            collapseSizeArray[1] = ViewGroup.LayoutParams.WRAP_CONTENT;
            collapseItem.setExpandedWidthHeightView(expandSizeArray);
            collapseItem.setCollapsedWidthHeightView(collapseSizeArray);
            return;
        }
        if (VRomVersionUtils.isOverSeas()) {
            if (isUIModeIconNoBg(uiMode)) {
                //如果是纯图标
                expandSizeArray[0] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_expanded_menuitem_view_width_vos7_0);
                expandSizeArray[1] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_expanded_menuitem_view_height_vos7_0);
            } else {
                //带背景的图标
                expandSizeArray[0] = ViewGroup.LayoutParams.WRAP_CONTENT;
                expandSizeArray[1] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_expanded_menuitem_view_height_vos7_0);
            }
        } else {
            if (isUIModeIconNoBg(uiMode)) {
                //如果是纯图标
                expandSizeArray[0] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_expanded_menuitem_view_width_rom16_0);
                expandSizeArray[1] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_expanded_menuitem_view_height_rom16_0);
            } else {
                //带背景的图标
                expandSizeArray[0] = ViewGroup.LayoutParams.WRAP_CONTENT;
                expandSizeArray[1] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_expanded_menuitem_view_height_rom16_0);
            }
        }
        if (VRomVersionUtils.isOverSeas()) {
            if (isUIModeIconNoBg(uiMode)) {
                //如果是纯图标
                collapseSizeArray[0] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_collapsed_menuitem_view_width_vos7_0);
                collapseSizeArray[1] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_collapsed_menuitem_view_height_vos7_0);
            } else {
                //带背景的图标
                collapseSizeArray[0] = ViewGroup.LayoutParams.WRAP_CONTENT;
                collapseSizeArray[1] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_collapsed_menuitem_view_height_vos7_0);
            }
        } else {
            if (isUIModeIconNoBg(uiMode)) {
                //如果是纯图标
                collapseSizeArray[0] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_collapsed_menuitem_view_width_rom16_0);
                collapseSizeArray[1] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_collapsed_menuitem_view_width_rom16_0);
            } else {
                //带背景的图标
                collapseSizeArray[0] = ViewGroup.LayoutParams.WRAP_CONTENT;
                collapseSizeArray[1] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_collapsed_menuitem_view_width_rom16_0);
            }
        }
        collapseItem.setExpandedWidthHeightView(expandSizeArray);
        collapseItem.setCollapsedWidthHeightView(collapseSizeArray);
    }

    /**
     * 折叠的设置 - menuitem 文字大小
     *
     * @param vToolbar
     * @param collapseItem
     */
    public static void romMergeExpandedCollapsed_menuItemView_textSize(@NonNull VToolbar vToolbar, VCollapseItem collapseItem) {

        // Menu item auto-size presets: two sizes, min then max, for both the expanded and the
        // collapsed state.
        List<Float> expandSizeList = new ArrayList<>();
        List<Float> collapseSizeList = new ArrayList<>();
        final Context context = vToolbar.getContext();

        float size;
        if (VRomVersionUtils.isOverSeas()) {

            size = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_expanded_menuitem_text_size_min_vos7_0);
            expandSizeList.add(size * 1.0f);
            size = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_expanded_menuitem_text_size_max_vos7_0);
            expandSizeList.add(size * 1.0f);
            size = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_collapsed_menuitem_text_size_min_vos7_0);
            collapseSizeList.add(size * 1.0f);
            size = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_collapsed_menuitem_text_size_max_vos7_0);
            collapseSizeList.add(size * 1.0f);

        } else {

            size = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_expanded_menuitem_text_size_min_rom16_0);
            expandSizeList.add(size * 1.0f);
            size = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_expanded_menuitem_text_size_max_rom16_0);
            expandSizeList.add(size * 1.0f);
            size = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_collapsed_menuitem_text_size_min_rom16_0);
            collapseSizeList.add(size * 1.0f);
            size = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_collapsed_menuitem_text_size_max_rom16_0);
            collapseSizeList.add(size * 1.0f);
        }

        collapseItem.setAutoSizeTextTypeUniformWithPresetSizes(toArrayFloat(expandSizeList), toArrayFloat(collapseSizeList), 0);
    }

    /**
     * menuitem 图标大小
     *
     * @param vToolbar
     * @return [竖屏, 横屏, 带背景]
     */
    public static int[] romMergeMenuItemView_iconSize_porland_bg(@NonNull VToolbar vToolbar) {
        // Returns icon sizes {portrait, land style, with background} in pixels. The domestic split
        // uses romVersion > 15, so 15.5 already gets rom16 sizes while 15.0 gets rom13_5 sizes.
        // The background size is the same in both domestic tiers.
        final Context context = vToolbar.getContext();
        int[] iconSize = new int[3];
        if (VRomVersionUtils.isAarOverSeas()) {
            iconSize[0] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_item_iconsize_vos7_0);
            iconSize[1] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_item_iconsize_landstyle_vos7_0);
            iconSize[2] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_item_iconsize_needbg_vos7_0);
        } else {
            final float romVersion = vToolbar.getRomVersion();
            iconSize[0] = VResUtils.getDimensionPixelSize(context, romVersion > 15 ? R.dimen.torviria_vtoolbar_menu_item_iconsize_rom16_0 : R.dimen.torviria_vtoolbar_menu_item_iconsize_rom13_5);
            iconSize[1] = VResUtils.getDimensionPixelSize(context, romVersion > 15 ? R.dimen.torviria_vtoolbar_menu_item_iconsize_landstyle_rom16_0 : R.dimen.torviria_vtoolbar_menu_item_iconsize_landstyle_rom13_5);
            iconSize[2] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_menu_item_iconsize_needbg_rom16_0 );
        }
        return iconSize;
    }

    /**
     * 折叠的设置 - menuitem 图标大小
     *
     * @param vToolbar
     * @param collapseItem
     */
    public static void romMergeExpandedCollapsed_menuItemView_iconSize(@NonNull VToolbar vToolbar, VCollapseItem collapseItem) {

        // Expanded and collapsed icon sizes are each applied as a square, width equal to height.
        float[] sizeArray = new float[2];
        final Context context = vToolbar.getContext();

        if (VRomVersionUtils.isOverSeas()) {
            sizeArray[0] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_expanded_menuitem_icon_size_vos7_0);
            //收起
            sizeArray[1] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_collapsed_menuitem_icon_size_vos7_0);
        } else {
            sizeArray[0] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_expanded_menuitem_icon_size_rom16_0);
            //收起
            sizeArray[1] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_collapsed_menuitem_icon_size_rom16_0);
        }
        //设置值
        collapseItem.setExpandedIconSize(new float[]{sizeArray[0], sizeArray[0]});

        //收起 宽高一样
        collapseItem.setCollapsedIconWidthHeight(new float[]{sizeArray[1], sizeArray[1]});
    }


    /**
     * 折叠的设置 - menuitem symbolfont 大小
     *
     * @param vToolbar
     * @param collapseItem
     */
    public static void romMergeExpandedCollapsed_menuItemView_symbolFontSize(@NonNull VToolbar vToolbar, VCollapseItem collapseItem) {

        // Symbol font sizes are computed only on domestic-16, capped at font scale level 3
        // overseas or 4 otherwise; in every other case both stay 0.
        float[] symbolFont_Expanded_Collapsed = new float[2];
        final Context context = vToolbar.getContext();

        if (VRomVersionUtils.isDomesticStyle16(context)){
            if (VRomVersionUtils.isOverSeas()) {
                int defvalue = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_expanded_symbol_font_size_vos7_0);
                symbolFont_Expanded_Collapsed[0] = VFontSizeLimitUtils.resetFontsizeIfneeded(context, defvalue, 3);
                defvalue = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_collapsed_symbol_font_size_vos7_0);
                symbolFont_Expanded_Collapsed[1] = VFontSizeLimitUtils.resetFontsizeIfneeded(context, defvalue, 3);
            } else {
                int defvalue = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_expanded_symbol_font_size_rom16_0);
                symbolFont_Expanded_Collapsed[0] = VFontSizeLimitUtils.resetFontsizeIfneeded(context, defvalue, 4);
                defvalue = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_collapsed_symbol_font_size_rom16_0);
                symbolFont_Expanded_Collapsed[1] = VFontSizeLimitUtils.resetFontsizeIfneeded(context, defvalue, 4);
            }
        }
        //设置值
        collapseItem.setSymbolFontSize(symbolFont_Expanded_Collapsed[1], symbolFont_Expanded_Collapsed[0]);
    }

    /**
     * 折叠的设置 - logoview 的宽高
     *
     * @param vToolbar
     * @param collapseItem
     */
    public static void romMergeExpandedCollapsed_logoview_widthHeight(@NonNull VToolbar vToolbar, VCollapseItem collapseItem) {
        // Logo view sizes are square in both states: one dimension each for expanded and
        // collapsed.
        float[] widthHeightArray = new float[2];
        final Context context = vToolbar.getContext();

        if (VRomVersionUtils.isOverSeas()) {
            widthHeightArray[0] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_expanded_logoview_widthheight_vos7_0);
            widthHeightArray[1] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_collapsed_logoview_heightheight_vos7_0);
        } else {
            widthHeightArray[0] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_expanded_logoview_widthheight_rom16_0);
            widthHeightArray[1] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_collapsed_logoview_heightheight_rom16_0);
        }
        //设置值
        collapseItem.setExpandedWidthHeightView(new float[]{widthHeightArray[0], widthHeightArray[0]});

        //收起 宽高一样
        collapseItem.setCollapsedWidthHeightView(new float[]{widthHeightArray[1], widthHeightArray[1]});
    }

    /**
     * 折叠的设置 - logoview 的图标大小
     *
     * @param vToolbar
     * @param collapseItem
     */
    public static void romMergeExpandedCollapsed_logoview_iconSize(@NonNull VToolbar vToolbar, VCollapseItem collapseItem) {
        // Logo icon sizes, also square, fed to the same expanded and collapsed setters used for
        // menu icons.
        float[] widthHeightArray = new float[2];
        final Context context = vToolbar.getContext();

        if (VRomVersionUtils.isOverSeas()) {
            widthHeightArray[0] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_expanded_logoview_icon_size_vos7_0);
            widthHeightArray[1] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_collapsed_logoview_icon_size_vos7_0);
        } else {
            widthHeightArray[0] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_expanded_logoview_icon_size_rom16_0);
            widthHeightArray[1] = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vtoolbar_collapsed_logoview_icon_size_rom16_0);
        }
        //设置值
        collapseItem.setExpandedIconSize(new float[]{widthHeightArray[0], widthHeightArray[0]});

        //收起 宽高一样
        collapseItem.setCollapsedIconWidthHeight(new float[]{widthHeightArray[1], widthHeightArray[1]});
    }


    /**
     * 获取字体大小，文字的上下顶部的距离
     *
     * @param vToolbar
     * @return
     */
    public static float getFontMetricsHeight(final VToolbar vToolbar, View vectorDrawableView) {
        // Returns the text's full font height (bottom minus top of the paint's metrics) only for a
        // TextView on domestic-16 with a Burmese locale; every other case returns 0. Example: top
        // -30 and bottom 8 give 38.
        final boolean isTextView = vectorDrawableView instanceof TextView;
        if (!isTextView) {
            return 0.0f;
        }
        final Context context = vToolbar.getContext();
        float fontMetricsHeight = 0.0f;//字体的高度
        final boolean isDomestic = VRomVersionUtils.isDomesticStyle16(context);
        if (!isDomestic) {
            return fontMetricsHeight;
        }
        if (!VResUtils.isLanguageBurmese(context)) {
            return fontMetricsHeight;
        }
        //下面是缅甸语言环境下的
        TextView vector = (TextView) vectorDrawableView;
        Paint.FontMetrics fontMetrics = vector.getPaint().getFontMetrics();
        fontMetricsHeight = fontMetrics.bottom - fontMetrics.top;
        return fontMetricsHeight;
    }

    /**
     * 是否是显示 图标的（true 图标） （false 文本）
     *
     * @param uiMode
     * @param returnIcon
     * @return
     */
    private static boolean isCheckUIModeIcon(int uiMode, boolean returnIcon) {
        // Classification table: -1 is neither icon nor text; 4, 5 and 6 are text; 0 to 3 are
        // icons. Any other value returns true for both questions.
        if (uiMode == -1) {
            return false;
        }
        if (uiMode == 4 || uiMode == 5 || uiMode == 6) {
            return !returnIcon;
        }
        if (uiMode == 0 || uiMode == 1 || uiMode == 2 || uiMode == 3) {
            return returnIcon;
        }
        return true;
    }

    /**
     * Icon modes drawn on a background: 2 (stroked) and 3 (solid).
     */
    public static boolean isUIModeIconNeedBg(int uiMode) {
        return uiMode == 3 || uiMode == 2;
    }

    /**
     * Icon modes without a background: 0 and 1.
     */
    public static boolean isUIModeIconNoBg(int uiMode) {
        return uiMode == 0 || uiMode == 1;
    }

    /**
     * Every mode with a background: icons 2 and 3, text 5 and 6; mode 4 is text without one.
     */
    public static boolean isUIModeNeedBg(int uiMode) {
        return uiMode == 5 || uiMode == 6 || uiMode == 2 || uiMode == 3;
    }

    /**
     * Solid-fill modes: 6 for text and 3 for icons; tintViewModeBg fills these.
     */
    public static boolean isUIModeNeedBg_solid(int uiMode) {
        if (uiMode == 6) {
            return true;
        }
        return uiMode == 3;
    }

    /**
     * Stroke modes: 5 for text and 2 for icons; tintViewModeBg and the background factory outline
     * these.
     */
    public static boolean isUIModeNeedBg_stroke(int uiMode) {
        if (uiMode == 5) {
            return true;
        }
        return uiMode == 2;
    }

    /**
     * Text modes with a background, 5 and 6; mode 4 text has none.
     */
    public static boolean isUIModeTxtNeedBg(int uiMode) {
        return uiMode == 6 || uiMode == 5;
    }

    /**
     * Any value of -1 or below counts as unknown, a wider range than the single -1 that
     * isCheckUIModeIcon rejects.
     */
    public static boolean isUIModeUnKnown(int uiMode) {
        return uiMode <= -1;
    }

    /**
     * A view group mode of 0 means button.
     */
    public static boolean isViewGropUIModeBtn(int viewGroupMode) {
        return viewGroupMode == 0;
    }

    /**
     * A view group mode of 1 means checkbox.
     */
    public static boolean isViewGropUIModeVCheckBox(int viewGroupMode) {
        return viewGroupMode == 1;
    }


    /**
     * Heading level 1 highlights only for rom 13.0 to 13.5 inclusive; other levels also highlight
     * from 14.0 up. Example: 13.8 gives false for both, and 14.0 gives false for level 1 but true
     * for other levels.
     */
    public static boolean romMergeTitleHighLight(float romVersion, int headingLevel) {
        boolean highLight;
        if (headingLevel == 1) {
            highLight = !(romVersion >= OS_14_START) && romVersion <= OS_13_5_START && romVersion >= 13.0f;
        } else {
            highLight = romVersion >= OS_14_START || (romVersion <= OS_13_5_START && romVersion >= 13.0f);
        }
        return highLight;
    }

}
