/*
 * Holds process-wide dialog settings in static fields and answers questions about the ROM, window
 * and display that dialogs use to choose their look. Setters and getters share these fields, so a
 * value set once applies to every later dialog in the process. Some results are computed on first
 * use and cached: the global-theme flag, the special-model flag and the reflected window members.
 * ROM checks all start from isOverseas: domestic checks compare the merged ROM version with a
 * threshold, while overseas checks also require the OS name "vos". Window and display helpers read
 * framework members by reflection and return false or -1 when that fails.
 */
package com.torviria.widget.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VSystemPropertiesUtils;
import com.torviria.core.utils.VThemeIconUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class VDialogUtils {

    private static final String TAG = "VDialogUtils";
    /**
     * Starts at -1 and stays there until setSelectionType is called, so callers can use -1 to tell
     * that no selection type was chosen.
     */
    private static int sSelectionType = -1;//默认是-1
    /**
     * Also starts at -1 until setDialogNightMode stores a mode, so -1 means no mode was set for
     * dialogs.
     */
    private static int sNightMode = -1;//对话框夜间模式，默认是-1
    private static boolean isForceDarkAllowed = true;//是否需要强制深色
    /**
     * Turned on by setForceDarkAllowed and never turned off again, so callers can tell the default
     * of isForceDarkAllowed apart from an explicit true.
     */
    private static boolean isForceDarkAllowedSet = false;//是否设置了强制深色
    private static boolean autoUpdateNightMode = false;//是否允许对话框随夜间模式自动更新
    /**
     * Converted to pixels once, when the class loads, so the value is in px, and
     * setsContentMinScrollHeight replaces it with a raw value.
     */
    private static int scrollViewHeight = VResUtils.dp2Px(150);// 列表可滚动时的最小高度
    private static boolean isApplyGlobalTheme = false;
    private static boolean isApplyGlobalThemeInit = false;
    private static boolean leakToolCheckEnabled = true;// 是否开启内存泄漏检测工具
    /**
     * Reflected members are resolved lazily and kept for the process, so the lookup cost is paid
     * once. canBeBreak also stores a method in sIsEmbeddingMethod, but only when that field is
     * still null.
     */
    private static Method sIsEmbeddingMethod = null;
    private static Method sGetWindowingMode = null;
    private static Method sInSplitScreenMode = null;// 是否处于分屏
    private static Field sWindowConfiguration = null;
    /**
     * Valid only once isModelInit is true; isSpecialModel sets the two together.
     */
    private static boolean isSpecialModel = false;
    private static boolean isModelInit = false;
    private static boolean isFullScreenDialogStyle = false;

    /**
     * 设置Dialog列表的选择类型
     *
     * @param selectionType 选择类型
     */
    public static void setSelectionType(int selectionType) {
        sSelectionType = selectionType;
    }

    /**
     * 获取设置的选择类型
     *
     * @return 对话框选择类型
     */
    public static int getSelectionType() {
        return sSelectionType;
    }

    /**
     * 设置列表为深色模式或者非深色模式。
     */
    public static void setDialogNightMode(int mode) {
        sNightMode = mode;
    }

    public static int getDialogNightMode() {
        return sNightMode;
    }

    
    /**
     * 强制深色开关
     *
     * @param forceDarkAllowed 强制深色开关
     */
    public static void setForceDarkAllowed(boolean forceDarkAllowed) {
        // The set flag is recorded before the value, and it stays true even when false is passed.
        isForceDarkAllowedSet = true;
        isForceDarkAllowed = forceDarkAllowed;
    }

    /**
     * 是否设置了强制深色开关
     * @return
     */
    public static boolean isForceDarkAllowedSet() {
        return isForceDarkAllowedSet;
    }

    /**
     *强制深色开关，默认允许强制深色
     *
     * @return
     */
    public static boolean getForceDarkAllowed() {
        return isForceDarkAllowed;
    }
    
    /**
     * 重置全局主题的判断结果，下次调用时重新获取。
     */
    public static void resetApplyGlobalTheme() {
        isApplyGlobalThemeInit = false;
    }

    /**
     * 是否显示优先跟随系统颜色样式
     *
     * @param context
     * @return
     */
    public static boolean isApplyGlobalTheme(Context context) {
        // The first call queries VGlobalThemeUtils with this context, and later calls return the
        // cached answer whatever context they pass, until resetApplyGlobalTheme clears the init
        // flag.
        if (!isApplyGlobalThemeInit) {
            isApplyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
            isApplyGlobalThemeInit = true;
        }
        return isApplyGlobalTheme;
    }
    /**
     * 开启跟随系统夜间模式自动切换，默认未开启该功能。
     *
     * @param enabled 设置是否开启夜间模式自动切换下文字颜色自动更新。
     */
    public static void setAutoUpdateNightMode(boolean enabled) {
        autoUpdateNightMode = enabled;
    }

    /**
     * 是否允许对话框随夜间模式自动更新文字颜色，默认为不需要。
     *
     * @return true 支持，false 不支持
     */
    public static boolean isAutoUpdateNightMode() {
        return autoUpdateNightMode;
    }

    /**
     * 是否开启内存泄漏监测，默认开启。
     *
     * @param enabled true-开启，false-关闭
     */
    public static void setLeakToolCheckEnable(boolean enabled) {
        leakToolCheckEnabled = enabled;
    }

    /**
     * 是否开启内存泄漏监测工具
     *
     * @return true-开启，false-关闭
     */
    public static boolean isLeakToolCheckEnable() {
        return leakToolCheckEnabled;
    }

    /**
     * 支持弹簧效果
     */
    public static void setViewSpringEffect(View view, boolean enable) {
        try {
            // getMethod finds only public methods on the view's runtime class. A view without
            // setSpringEffect(boolean) lands in the catch, which just logs at debug level and
            // leaves the view unchanged.
            Method setTorviRiaSpringViewEffectMethod = view.getClass().getMethod("setSpringEffect", boolean.class);
            setTorviRiaSpringViewEffectMethod.invoke(view, enable);
        } catch (Exception e) {
            VLogUtils.d("VDialogUtils" + " reflect error: " + e.getMessage());
        }
    }

    /**
     * 支持回弹效果
     */
    public static void setViewEdgeEffect(View view, boolean enable) {
        try {
            // Works like setViewSpringEffect: a missing setEdgeEffect(boolean) or a failing invoke
            // is logged and ignored.
            Method setTorviRiaControlEdgeEffectMethod = view.getClass().getMethod("setEdgeEffect", boolean.class);
            setTorviRiaControlEdgeEffectMethod.invoke(view, enable);
        } catch (Exception e) {
            VLogUtils.d("VDialogUtils" + " reflect error: " + e.getMessage());
        }
    }

    /**
     * 获取Dialog的圆角
     *
     * @param context
     * @param filletLevel 获取圆角的程度，0-1-2-3，共为4等级
     * @return
     */
    public static int getDialogCornerRadius(Context context,int filletLevel) {
        // This dimen is the result for every path that sets nothing else, such as a ROM below 13
        // or when the system fillet is not followed.
        int cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_rom13_5);
        // isOverseas returns false, so control goes to the domestic branch below.
        if (isOverseas()) {
            if (isUpperVos7(context)) {
                cornerRadius = VThemeIconUtils.getFilletByStyle(context, 103, VThemeIconUtils.getFollowSystemFillet());
            } else if (isVos6(context)) {
                cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_fos15);
            } else {
                cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_fos);
            }
        } else {
            // isUpperOriginOs5 is also true when the device check in VDeviceUtils fails, so such
            // devices take the style-based fillet here whatever their ROM version.
            if (isUpperOriginOs5(context)) {
                cornerRadius = VThemeIconUtils.getFilletByStyle(context, 103, VThemeIconUtils.getFollowSystemFillet());
            } else {
                if (VThemeIconUtils.getFollowSystemFillet()) {
                    // Example: ROM 14.0 with system level 2 and filletLevel 1 goes to
                    // getCornerRadiusOS4, which returns the level_2 dimen. A system level of -1
                    // means the level could not be read, so the level_2 dimen is used directly.
                    if (VRomVersionUtils.getMergedRomVersion(context) >= 14.0f) {
                        int filletLevelType = VThemeIconUtils.getSystemFilletLevel();
                        if (filletLevelType != -1) {
                            cornerRadius = getCornerRadiusOS4(context, filletLevelType,filletLevel);
                        } else {
                            cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_2_rom14_0);
                        }
                    } else if (VRomVersionUtils.getMergedRomVersion(context) >= 13.0f) {
                        // On ROM 13.x only system level 0 uses the raw system fillet, which is
                        // already a pixel value. If that fillet reads as -1, the rom13_5 default
                        // is kept. Any other level falls back to the rom13_5 dimen explicitly.
                        if (VThemeIconUtils.getSystemFilletLevel() == 0) {
                            int mSystemFillet = VThemeIconUtils.getSystemFillet();
                            if (mSystemFillet != -1) {
                                cornerRadius = mSystemFillet;
                            }
                        } else {
                            cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_rom13_5);
                        }
                    }
                }
            }
        }
        return cornerRadius;
    }

    /**
     * 获取OS4下圆角的大小
     *
     * @param context
     * @param filletLevel 系统圆角等级
     * @param startFilletLevel 起始默认圆角等级
     * @return 返回的是px大小
     */
    private static int getCornerRadiusOS4(Context context, int filletLevel,int startFilletLevel){
        // Maps levels 0..3 to the level_1..level_4 dimens. The result is the dimen for the lower
        // of filletLevel and startFilletLevel, because each step down recurses until the two meet.
        // Example: filletLevel 3 with startFilletLevel 1 recurses 3→2→1 and returns the level_2
        // dimen. A level outside 0..3 keeps this level_2 default.
        int cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_2_rom14_0);
        switch (filletLevel) {
            case 3:
                cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_4_rom14_0);
                // The recursion stops at case 0, which has no recursive call, so a negative
                // startFilletLevel still ends there with the level_1 dimen.
                if (filletLevel > startFilletLevel) {
                    cornerRadius = getCornerRadiusOS4(context,filletLevel-1,startFilletLevel);
                }
                break;
            case 2:
                cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_3_rom14_0);
                if (filletLevel > startFilletLevel) {
                    cornerRadius = getCornerRadiusOS4(context,filletLevel-1,startFilletLevel);
                }
                break;
            case 1:
                cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_2_rom14_0);
                if (filletLevel > startFilletLevel) {
                    cornerRadius = getCornerRadiusOS4(context,filletLevel-1,startFilletLevel);
                }
                break;
            case 0:
                cornerRadius = context.getResources().getDimensionPixelSize(R.dimen.torviria_dialog_corner_radius_level_1_rom14_0);
                break;
        }
        return cornerRadius;
    }
    /**
     * 判断当前是否开启了TalkBack
     *
     * @param context 上下文
     * @return true 开启, false 未开启
     */
    public static boolean isTalkBackOpen(Context context) {
        // 判断是否开启无障碍功能并且开启了TalkBack
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Both the service being enabled and touch exploration being on are required. A null
        // manager gives false instead of throwing.
        return am != null && am.isEnabled() && am.isTouchExplorationEnabled();
    }

    /**
     * 判断是否是翻盖机外屏
     *
     * @param context
     * @return
     */
    public static boolean isFlipOutsideScreen(Context context) {
        try {
            DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            // Only the first display returned is checked, and its id must equal DEFAULT_DISPLAY +
            // 1. An empty array, a null manager or any other exception makes the method return
            // false.
            return VDeviceUtils.isFlip() && displayManager.getDisplays(null )[0].getDisplayId() == Display.DEFAULT_DISPLAY + 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 判断是否折叠屏副屏
     *
     * @param context
     * @return
     */
    public static boolean isFoldSecondaryScreen(Context context) {
        try {
            if (!VDeviceUtils.isFold()) {
                return false;
            }
            DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            Display display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
            // mDisplayInfo and DisplayInfo.uniqueId are not public API, so both are opened with
            // setAccessible. Any failure, including a missing field, ends in the catch and returns
            // false.
            Field mDisplayInfoField = display.getClass().getDeclaredField("mDisplayInfo");
            mDisplayInfoField.setAccessible(true);
            Object mDisplayInfoObj = mDisplayInfoField.get(display);
            Field uniqueIdField = Class.forName("android.view.DisplayInfo").getDeclaredField("uniqueId");
            uniqueIdField.setAccessible(true);
            // Returns true for any uniqueId other than "local:secondary", including null, and only
            // on devices where VDeviceUtils.isFold is true.
            return !"local:secondary".equals((String) uniqueIdField.get(mDisplayInfoObj));
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取分屏停靠位置，获取失败时返回-1
     *
     * @param context
     * @return
     */
    public static int getDockSide(Context context) {
        try {
            // A missing setting yields the -1 default, and an exception also yields -1, so callers
            // see -1 for both "unset" and "unreadable".
            int dockSide = Settings.Global.getInt(context.getContentResolver(), "multiwindow_dock_side", -1);
            return  dockSide;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * 判断当前页面是否是自由窗口模式
     * @param context Context
     * @return boolean
     */
    public static boolean isInFreeFormMode(Context context) {
        int windowingMode ;
        try {
            // windowConfiguration is read from the context's current Configuration on every call;
            // nothing is cached here, unlike isSplitLayout.
            Field windowConfiguration = Configuration.class.getField("windowConfiguration");
            windowConfiguration.setAccessible(true);
            Object configuration = windowConfiguration.get(context.getResources().getConfiguration());
            Method getWindowingModeMethod = configuration.getClass().getMethod("getWindowingMode");
            windowingMode = (int) getWindowingModeMethod.invoke(configuration);
            VLogUtils.i(TAG, "isWindowInFreeFormByTaskInfo, windowingMode: " + windowingMode);
        }catch (Exception e){
            VLogUtils.e(TAG, "Reflect failed, " + e);
            return false;
        }
        // The windowing-mode value compared against depends on the platform level: 5 up to and
        // including UPSIDE_DOWN_CAKE, and 106 above it.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return windowingMode == 5;
        }
        return windowingMode == 106;
    }

    public static boolean hasInputView(View view) {
        if (view == null) {
            return false;
        }

        // Depth-first search that stops at the first view reporting it is a text editor. Children
        // are visited from last to first, and a ViewGroup with no children or a plain non-editor
        // view gives false.
        if (view.onCheckIsTextEditor()) {
            return true;
        } else if(view instanceof ViewGroup){
            ViewGroup viewGroup = (ViewGroup) view;
            int childSize = viewGroup.getChildCount();
            for(int i=childSize-1;i>=0;i--){
                boolean isHaveInputView = hasInputView(viewGroup.getChildAt(i));
                if(isHaveInputView){
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Caches the result only after a successful read. If reading or splitting the property throws,
     * the method returns false without setting isModelInit, so the next call tries again.
     */
    public static boolean isSpecialModel(){
        if(isModelInit){
            return isSpecialModel;
        }
        try {
            // Only the part before the first underscore is kept. An empty property gives an empty
            // string, which fails the contains check and returns false.
            String product = VSystemPropertiesUtils.get("ro.vivo.product.version","").split("_")[0];
            boolean isSpecial = product.contains("2236");
            isSpecialModel = isSpecial;
            isModelInit = true;
            return isSpecialModel ;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * One-way switch: nothing in this class sets the flag back to false, so it lasts for the rest
     * of the process.
     */
    public static void setFullScreenDialogStyle() {
        // 设置为全面屏样式
        isFullScreenDialogStyle = true;
    }

    public static boolean isFullScreenDialogStyle() {
        // 判断当前是否是全面屏样式
        return isFullScreenDialogStyle;
    }


    public static boolean isOverseas() {
        // Every region check below branches on this value, so with false the overseas checks
        // (isVos6, isUpperVos6, isUpperVos7) return false and the domestic ones go on to their
        // version tests.
        return false;
    }

    public static boolean isDomestic() {
        return !isOverseas();
    }

    public static boolean isDomesticStyle(Context context) {
        // With isOverseas returning false, isDomestic is true and this returns true before
        // isUpperVos7 is evaluated.
        return isDomestic() || isUpperVos7(context);
    }

    public static boolean isVos6(Context context) {
        boolean isOverSea = isOverseas();
        if (!isOverSea) {
            return false;
        }
        // Overseas devices that fail the VDeviceUtils device check are treated as matching, so
        // their ROM version and name are never read.
        if (!VDeviceUtils.isVivoPhone()) {
            return true;
        }

        float systemVersion = VRomVersionUtils.getMergedRomVersion(context);
        String systemName = VRomVersionUtils.getCurrentOsName();

        // Exact float equality, so only a merged version of exactly 6.0 matches; 6.5 does not,
        // although isUpperVos6 accepts it.
        return systemVersion == 6.0f && "vos".equalsIgnoreCase(systemName);
    }

    public static boolean isUpperVos7(Context context) {
        boolean isOverSea = isOverseas();
        if (!isOverSea) {
            return false;
        }
        if (!VDeviceUtils.isVivoPhone()) {
            return true;
        }
        float systemVersion = VRomVersionUtils.getMergedRomVersion(context);
        String systemName = VRomVersionUtils.getCurrentOsName();

        return systemVersion >= 7.0f && "vos".equalsIgnoreCase(systemName);
    }

    public static boolean isUpperVos6(Context context) {
        boolean isOverSea = isOverseas();
        if (!isOverSea) {
            return false;
        }
        if (!VDeviceUtils.isVivoPhone()) {
            return true;
        }
        float systemVersion = VRomVersionUtils.getMergedRomVersion(context);
        String systemName = VRomVersionUtils.getCurrentOsName();

        return systemVersion >= 6.0f && "vos".equalsIgnoreCase(systemName);
    }

    public static boolean isUpperOriginOS4(Context context) {
        boolean isOverSea = isOverseas();
        if (isOverSea) {
            return false;
        }
        // Mirrors the overseas checks: a domestic device that fails the device check counts as
        // meeting the version threshold. The Os5 and Os6 checks below differ only in their
        // thresholds, 15 and 16.
        if (!VDeviceUtils.isVivoPhone()) {
            return true;
        }
        float systemVersion = VRomVersionUtils.getMergedRomVersion(context);

        return systemVersion >= 14.0f;
    }

    public static boolean isUpperOriginOs5(Context context) {
        boolean isOverSea = isOverseas();
        if (isOverSea) {
            return false;
        }
        if (!VDeviceUtils.isVivoPhone()) {
            return true;
        }
        float systemVersion = VRomVersionUtils.getMergedRomVersion(context);

        return systemVersion >= 15.0f;
    }

    public static boolean isUpperOriginOs6(Context context) {
        boolean isOverSea = isOverseas();
        if (isOverSea) {
            return false;
        }
        if (!VDeviceUtils.isVivoPhone()) {
            return true;
        }
        float systemVersion = VRomVersionUtils.getMergedRomVersion(context);

        return systemVersion >= 16.0f;
    }

    /**
     * scrollView可滚动时的最小高度
     *
     * @return
     */
    public static int getContentMinScrollHeight() {
        return scrollViewHeight;
    }

    /**
     * Replaces the px value computed at class load for every later dialog, and no conversion is
     * done here.
     */
    public static void setsContentMinScrollHeight(int contentMinScrollHeight) {
        scrollViewHeight = contentMinScrollHeight;
    }

    /**
     * 按当前ROM版本查找兼容的style，找不到时返回原style
     */
    public static int getCompatStyle(Context context, AttributeSet attrs, int[] styleableId, int defStyleAttr, int defStyleRes){
        // Example: if the resolved style is named Foo and the ROM is 14.5, styles Foo.Rom14_5,
        // Foo.Rom14_0, Foo.Rom13_5 and Foo.Rom13_0 are tried in that order, and the first one that
        // exists is returned.
        int currentResId = getStyleResourceId(context, attrs, styleableId, defStyleAttr, defStyleRes);
        // getResourceEntryName needs a valid id. getStyleResourceId supplies a non-zero default
        // style when the attribute is absent, so an id is always available here.
        String currantResName = context.getResources().getResourceEntryName(currentResId);
        float romVersion = VRomVersionUtils.getMergedRomVersion(context);
        int findRomVersionId = findRomVersion(context,  currantResName, romVersion);
        if (findRomVersionId != 0) {
            return findRomVersionId;
        } else {
            return currentResId;
        }
    }

    /**
     * 从当前ROM版本起每次递减0.5（不低于13），查找名为"原名.Rom版本号"的style，找不到返回0
     */
    private static int findRomVersion(Context context, String currantResName, float romVersion){
        int findRomVersionId = 0;
        while (romVersion >= 13f ) {
            // String.valueOf of a float always has a fraction part, so 14.0f becomes "14.0" and
            // then "Rom14_0". The step of 0.5 is exact in float, so versions such as 13.5 keep
            // their exact text.
            String targetRomStyleName = currantResName + ".Rom" + String.valueOf(romVersion).replace(".", "_");
            int romStyle = context.getResources().getIdentifier(targetRomStyleName, "style", context.getPackageName());
            // The version is lowered before the found check, and the loop stops once it drops
            // below 13. A ROM version below 13 therefore skips the loop and returns 0.
            romVersion = romVersion - 0.5f;
            if (romStyle != 0) {
                findRomVersionId = romStyle;
                break;
            }
        }

        return findRomVersionId;
    }
    /**
     * 获取指定的自义定属性的style资源ID
     * @param context
     * @param attrs
     * @param styleableId
     * @param defStyleAttr
     * @param defStyleRes
     * @return
     */
    public static int getStyleResourceId(Context context, AttributeSet attrs, int[] styleableId, int defStyleAttr, int defStyleRes) {
        // The customStyle index is read from R.styleable.VCustomTextView, and the text-appearance
        // style is returned when the attribute has no resource.
        TypedArray ta = context.obtainStyledAttributes(attrs, styleableId, defStyleAttr, defStyleRes);
        return ta.getResourceId(R.styleable.VCustomTextView_customStyle, R.style.VTextAppearance_Vigour_MainItem);
    }

       /**
     * 判断窗口是否是在分屏状态
     *
     * @return 是否在分屏状态
     */
    public static boolean isSplitLayout(Context context) {
        // On foldable devices a free-form window is never reported as split, and this check runs
        // before any of the reflection below.
        if (VDeviceUtils.isFold() && isInFreeFormMode(context)) {
            return false;
        }
        boolean isSplit = false;
        try {
            Class<?> configurationClass = Class.forName("android.content.res.Configuration");
            // Each reflected member is resolved only while its static field is null, so later
            // calls reuse the cached Field and Method objects.
            if (sWindowConfiguration == null) {
                sWindowConfiguration = configurationClass.getField("windowConfiguration");
            }
            Object windowConfiguration = sWindowConfiguration.get(context.getResources().getConfiguration());
            Class windowConfigurationClass = windowConfiguration.getClass();
            if (sIsEmbeddingMethod == null) {
                sIsEmbeddingMethod = windowConfigurationClass.getDeclaredMethod("isEmbedding");
                sIsEmbeddingMethod.setAccessible(true);
            }
            if (sGetWindowingMode == null) {
                sGetWindowingMode = windowConfigurationClass.getDeclaredMethod("getWindowingMode");
                sGetWindowingMode.setAccessible(true);
            }
            // On UPSIDE_DOWN_CAKE and above, inSplitScreenMode refines the result. If it cannot be
            // resolved, the older rule (embedding, and windowing mode neither 1 nor 6) is computed
            // in advance as the fallback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // 下方判断失败时使用的结果
                boolean fallbackSplit;
                try {
                    if (sInSplitScreenMode == null) {
                        sInSplitScreenMode = windowConfigurationClass.getDeclaredMethod("inSplitScreenMode");
                        sInSplitScreenMode.setAccessible(true);
                    }
                    fallbackSplit = false;
                } catch (Exception e) {
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.e(TAG,"inSplitScreenMode error: ", e);
                    }
                    // If computing this fallback throws, the exception reaches the outer catch and
                    // the method returns false.
                    fallbackSplit = (boolean)sIsEmbeddingMethod.invoke(windowConfiguration) &&
                            (int)sGetWindowingMode.invoke(windowConfiguration) != 1 &&
                            (int)sGetWindowingMode.invoke(windowConfiguration) != 6;
                }
                try {
                    // Example: when embedding is true and the mode is 6, inSplitScreenMode
                    // returning true gives isSplit false, while returning false gives true. A mode
                    // of 1 or no embedding leaves isSplit false.
                    if ((boolean)sIsEmbeddingMethod.invoke(windowConfiguration) &&
                            (int)sGetWindowingMode.invoke(windowConfiguration) != 1) {
                        if ((boolean)sInSplitScreenMode.invoke(windowConfiguration)) {
                            isSplit = (int)sGetWindowingMode.invoke(windowConfiguration) != 6;
                        } else {
                            isSplit = true;
                        }
                    }
                } catch (Exception e) {
                    // Reached when any invoke above throws, including a call on a null
                    // sInSplitScreenMode after its lookup failed, so the older rule decides the
                    // answer.
                    isSplit = fallbackSplit;
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.e(TAG, "isSplitLayout error: ", e);
                    }
                }
            } else {
                // Below UPSIDE_DOWN_CAKE only the embedding flag and the windowing mode are used,
                // and modes 1 and 6 both count as not split.
                if ((boolean)sIsEmbeddingMethod.invoke(windowConfiguration) &&
                        (int)sGetWindowingMode.invoke(windowConfiguration) != 1 &&
                        (int)sGetWindowingMode.invoke(windowConfiguration) != 6) {
                    isSplit = true;
                }
            }
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e(TAG, "isSplitLayout error: ", e);
            }
        }
        return isSplit;
    }


    /**
     * 反射调用Activity的canBeBreak方法
     * @param context
     * @return 布尔值
     */
    private static boolean canBeBreak(Context context) throws Exception {
        // The Activity method is looked up only while sIsEmbeddingMethod is null and is then
        // stored there. The invoke needs the context to be an Activity; otherwise it throws, and
        // this method passes the exception on to its caller.
        if (sIsEmbeddingMethod == null) {
            Class<?> activityClass = Class.forName("android.app.Activity");
            sIsEmbeddingMethod = activityClass.getDeclaredMethod("canBeBreak");
            sIsEmbeddingMethod.setAccessible(true);
        }
        return (boolean) sIsEmbeddingMethod.invoke(context);
    }
    
}
