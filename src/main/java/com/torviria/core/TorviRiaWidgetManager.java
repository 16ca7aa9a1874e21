/*
 * Exposes one shared instance whose setters each pass a widget-wide setting to a static method of
 * a utility class and then return that same instance. Settings covered include corner following,
 * three blur switches, theme colors and color lists, ROM version, global theme, font, font size
 * and weight. Because each setter returns the instance, calls chain, e.g.
 * getInstance().setBlurEnabled(true).setFollowSystemFont(true, false). The class keeps no settings
 * of its own; the state lives in the utility classes. The initThemeIcon overloads set up
 * theme-icon data or a color listener, and releaseThemeIconListener calls VThemeIconUtils.release,
 * documented as freeing the listener set through initThemeIcon.
 */
package com.torviria.core;

import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;

import java.util.HashMap;

/**
 * @Description: OriginUI控件的相关通用数据设置管理类，使用链式调用来简化设置和调用步骤。
 */
public class TorviRiaWidgetManager {

    private static final String TAG = "TorviRiaWidgetManager";

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and every caller
     * shares one object; the private constructor below keeps it the only instance.
     */
    private static final TorviRiaWidgetManager sInstance = new TorviRiaWidgetManager();

    private TorviRiaWidgetManager() {
    }

    public static TorviRiaWidgetManager getInstance() {
        return sInstance;
    }

    /**
     * 设置是否圆角跟随系统
     *
     * @param isFollowSystemFillet 是否圆角跟随系统
     */
    public TorviRiaWidgetManager setFollowSystemFillet(boolean isFollowSystemFillet) {
        VThemeIconUtils.setFollowSystemFillet(isFollowSystemFillet);
        // Returns the singleton rather than this; they are the same object because the constructor
        // is private, so chaining stays on the shared instance.
        return sInstance;
    }

    /**
     * 设置是否开启所有可设置模糊的OriginUI控件的模糊效果（适用View级和窗口级）
     *
     * @param enable 控制开启所有OriginUI控件模糊
     */
    public TorviRiaWidgetManager setBlurEnabled(boolean enable) {
        // Per its doc this switch covers both view-level and window-level blur;
        // setWindowBlurEnabled and setViewBlurEnabled forward to separate VBlurUtils flags, and
        // how the three combine is decided there.
        VBlurUtils.setGlobalBlurEnabled(enable);
        return sInstance;
    }

    /**
     * 设置是否开启所有可设置模糊的OriginUI控件的窗口级模糊效果（仅适用窗口级模糊）
     *
     * @param enable 控制开启所有OriginUI控件窗口级模糊
     */
    public TorviRiaWidgetManager setWindowBlurEnabled(boolean enable) {
        VBlurUtils.setGlobalWindowBlurEnabled(enable);
        return sInstance;
    }

    /**
     * 设置是否开启所有可设置模糊的OriginUI控件的View级模糊效果（仅适用View级模糊）
     *
     * @param enable 控制开启所有OriginUI控件View级模糊
     */
    public TorviRiaWidgetManager setViewBlurEnabled(boolean enable) {
        VBlurUtils.setGlobalViewBlurEnabled(enable);
        return sInstance;
    }

    /**
     * 设置是否主题色跟随系统
     *
     * @param isFollowSystemColor 是否主题色跟随系统
     */
    public TorviRiaWidgetManager setFollowSystemColor(boolean isFollowSystemColor) {
        VThemeIconUtils.setFollowSystemColor(isFollowSystemColor);
        return sInstance;
    }

    /**
     * 设置主题主色
     *
     * @param themeMainColor 主题主色
     */
    public TorviRiaWidgetManager setThemeMainColor(int themeMainColor) {
        VThemeIconUtils.setThemeMainColor(themeMainColor);
        return sInstance;
    }

    /**
     * 设置主题主色
     *
     * @param themeMainColor     主题主色
     * @param isNotifyGlobalList 是否要通知滑块
     */
    public TorviRiaWidgetManager setThemeMainColor(int themeMainColor, boolean isNotifyGlobalList) {
        // The notify flag is passed straight through; the one-argument overload leaves that choice
        // to VThemeIconUtils's own one-argument method.
        VThemeIconUtils.setThemeMainColor(themeMainColor, isNotifyGlobalList);
        return sInstance;
    }

    /**
     * 设置滑块颜色列表
     *
     * @param slideColorList 滑块颜色集合
     */
    public TorviRiaWidgetManager setThemeColorList(HashMap<String, Integer> slideColorList) {
        VThemeIconUtils.setThemeColorList(slideColorList);
        return sInstance;
    }

    /**
     * 设置滑块颜色列表
     *
     * @param slideColorList     滑块颜色集合
     * @param isNotifyGlobalList 是否要通知滑块
     */
    public TorviRiaWidgetManager setThemeColorList(HashMap<String, Integer> slideColorList, boolean isNotifyGlobalList) {
        VThemeIconUtils.setThemeColorList(slideColorList, isNotifyGlobalList);
        return sInstance;
    }

    /**
     * 设置主题主色和滑块
     *
     * @param themeMainColor     主题主色
     * @param slideColorList     滑块颜色集合
     * @param isNotifyGlobalList 是否要通知滑块
     */
    public TorviRiaWidgetManager setThemeColor(int themeMainColor, HashMap<String, Integer> slideColorList, boolean isNotifyGlobalList) {
        // The main color is forwarded before the color list, with the same notify flag for both,
        // so a caller needing different flags must call the two separate setters instead.
        VThemeIconUtils.setThemeMainColor(themeMainColor, isNotifyGlobalList);
        VThemeIconUtils.setThemeColorList(slideColorList, isNotifyGlobalList);
        return sInstance;
    }

    /**
     * OriginUI控件初始化设置，isRegisterListener控制是否要监听颜色获取变化进行控件更新
     *
     * @param isRegisterListener false表示不监听
     */
    public TorviRiaWidgetManager initThemeIcon(boolean isRegisterListener) {
        // true calls the same init as the three-argument overload, but with listener, lifecycle
        // owner and context all null; false calls initWithoutListener instead.
        if (isRegisterListener) {
            VThemeIconUtils.init(null, null, null);
        } else {
            VThemeIconUtils.initWithoutListener();
        }
        return sInstance;
    }

    /**
     * OriginUI控件初始化设置，提供给App当前主题色变化监听接口
     *
     * @param listener   颜色变化监听
     * @param lifeOwner  生命周期所有者
     * @param appContext 应用上下文
     */
    public TorviRiaWidgetManager initThemeIcon(Object listener, Object lifeOwner, Object appContext) {
        // All three arguments are typed Object and passed on unchecked, so no type check happens
        // here; the accepted types are whatever VThemeIconUtils.init handles.
        VThemeIconUtils.init(listener, lifeOwner, appContext);
        return sInstance;
    }

    /**
     * 释放通过initThemeIcon设置的颜色监听
     */
    public TorviRiaWidgetManager releaseThemeIconListener() {
        VThemeIconUtils.release();
        return sInstance;
    }

    /**
     * 初始化当前App的相关数据
     */
    public TorviRiaWidgetManager initThemeIcon(int appIconResId, int appRoundIconResId, int curAppPackageType, int[] hightLightColor, int themeColor, int themeDarkColor) {
        // Told apart from the other overloads only by its parameter types; all six values go to
        // initWithAppData in the same order.
        VThemeIconUtils.initWithAppData(appIconResId, appRoundIconResId, curAppPackageType, hightLightColor, themeColor, themeDarkColor);
        return sInstance;
    }

    /**
     * 设置ROM融合版本号
     *
     * @param mergedRomVersion ROM融合版本号
     */
    public TorviRiaWidgetManager setMergedRomVersion(float mergedRomVersion) {
        // The float is forwarded unchanged; no range check happens here.
        VRomVersionUtils.setMergedRomVersion(mergedRomVersion);
        return sInstance;
    }

    /**
     * 设置是否适配全局主题
     *
     * @param isAdaptedGlobalTheme 是否适配全局主题
     */
    public TorviRiaWidgetManager setAdaptedGlobalTheme(boolean isAdaptedGlobalTheme) {
        VGlobalThemeUtils.setAdaptedGlobalTheme(isAdaptedGlobalTheme);
        return sInstance;
    }

    /**
     * 设置是否跟随系统字体和字重
     *
     * @param isFollowSystemFont       字体跟随系统
     * @param isFollowSystemFontWeight 字重跟随系统
     */
    public TorviRiaWidgetManager setFollowSystemFont(boolean isFollowSystemFont, boolean isFollowSystemFontWeight) {
        // Sets the font and weight flags in one call; setFollowSystemFontWeight below changes the
        // weight flag alone.
        VTextWeightUtils.setFollowSystemFont(isFollowSystemFont, isFollowSystemFontWeight);
        return sInstance;
    }

    /**
     * 设置是否跟随系统字号
     *
     * @param isFollowSystemFontSize 字号是否跟随系统控制
     */
    public TorviRiaWidgetManager setFollowSystemFontSize(boolean isFollowSystemFontSize) {
        VTextWeightUtils.setFollowSystemFontSize(isFollowSystemFontSize);
        return sInstance;
    }

    /**
     * 设置是否跟随系统字重
     *
     * @param isFollowSystemFontWeight 字重跟随系统控制
     */
    public TorviRiaWidgetManager setFollowSystemFontWeight(boolean isFollowSystemFontWeight) {
        VTextWeightUtils.setFollowSystemFontWeight(isFollowSystemFontWeight);
        return sInstance;
    }

}
