package com.torviria.widget.selection;

import android.content.Context;
import android.graphics.drawable.AnimatedStateListDrawable;
import android.graphics.drawable.Drawable;
import android.widget.CompoundButton;

import java.util.ArrayList;

/**
 * 通用CompoundButton接口类，提供vCheckbox对外设置的API，方法均提供默认实现。
 */
public interface BaseCheckBox {

    /**
     * @param follow: 是否跟随用户系统色
     */
    default void setFollowSystemColor(boolean follow) {
    }

    /**
     * @param context         context
     * @param isDefaultSystem 是否跟随系统色
     * @param followNightMode 是否跟随系统夜晚模式
     * @param checked         checked状态
     * @param switchStyle     是否是Switch样式
     */
    default void resetDefaultColor(Context context, boolean isDefaultSystem, boolean followNightMode, boolean checked, boolean switchStyle) {
    }

    /**
     * @param context         context
     * @param backgroundColor 背景色
     * @param frameColor      边框色
     * @deprecated 已废弃，请使用 {@link #changeCheckBoxType(int)}。
     */
    @Deprecated
    default void changeCheckBoxColor(Context context, int backgroundColor, int frameColor) {
    }

    /**
     * @param newTypeId 是否更新绘制CheckDrawable类型
     */
    default void changeCheckBoxType(int newTypeId) {
    }

    /**
     * 设置自定义的收集多种CheckDrawable类型集，含正常、点击、部分、禁用、禁用点击、禁用部分类型。
     *
     * @param checkDrawbaleNormal  单选默认状态的Drawable
     * @param checkDrawableChecked 单选选中状态的Drawable
     * @param coolDrawableCheckedUnknown   单选部分选中状态的Drawable
     * @param hotDrawableDisable           单选禁用状态的Drawable
     * @param dsblDrawableChecked          单选禁用选中状态的Drawable
     * @param frameDrawableDisableUnknown  单选禁用部分选中状态的Drawable
     */
    default void setCheckDrawable(Drawable checkDrawbaleNormal, Drawable checkDrawableChecked,
                                  Drawable coolDrawableCheckedUnknown, Drawable hotDrawableDisable,
                                  Drawable dsblDrawableChecked, Drawable frameDrawableDisableUnknown) {
    }

    /**
     * 公开API，设置背景色和Frame色
     * 1、默认CheckBack。
     * 2、主题色。
     *
     * @param checkBackColor check单选/多选未选中的背景部分颜色。
     * @param checkFrameColor check单选/多选未选中的Frame框颜色。
     */
    public default void setCheckBackgroundAndFrameColor(int checkBackColor, int checkFrameColor) {
    }

    /**
     * 公开API，设置背景色和打钩色
     * 1、默认CheckTick，在CheckBack背景上。
     * 2、主题色。
     *
     * @param checkBackColor check单选/多选选中的背景部分颜色。
     * @param checkTickColor check单选/多选选中的Tick打钩颜色。
     */
    public default void setCheckBackgroundAndTickColor(int checkBackColor, int checkTickColor) {
    }

    /**
     * @param checkTickColor check单选/多选选中的Tick打钩颜色。
     */
    public default void setCheckTickColor(int checkTickColor) {
    }

    /**
     * @param checkFrameColor check单选/多选未选中的Frame框颜色
     */
    public default void setCheckFrameColor(int checkFrameColor) {
    }

    /**
     * @param checkBackColor check单选/多选未选中的背景部分颜色
     */
    public default void setCheckBackgroundColor(int checkBackColor) {
    }

    /**
     * 公开API，设置背景色、Tick打钩色，Frame框色
     * 1、默认CheckBack、CheckTick、CheckFrame
     * 2、主题色
     *
     * @param checkBackColor
     * @param checkTickColor
     * @param checkFrameColor
     */
    public default void setCheckBackgroundFrameTickColor(int checkBackColor, int checkTickColor, int checkFrameColor) {
    }

    /**
     * 多选状态值
     */
    int CHECK_UNKNOWN = -1;
    /**
     * The multi-status values are spaced by 10, and CHECK_UNKNOWN (-1) is what the default
     * getCurrentCheckMultiStatus returns.
     */
    int CHECK_ALL = 10;
    int CHECK_PART = 20;
    int CHECK_NONE = 30;


    /**
     * The default returns null, so callers must handle the case where no scaled drawable is
     * available.
     */
    public default Drawable getGlobalThemeScaleDrawable(int roundSize) {
        return null;
    }

    /**
     * 开放API
     *
     * @return boolean 返回true表示设置成功，否则失败
     */
    public default boolean setCheckMultiStatus(int status) {
        // By default false is returned, meaning the status was not applied; implementations must
        // return true to report success.
        return false;
    }

    interface OnCheckedMultiStatusChangeListener {
        /**
         * status receives one of the CHECK_* values.
         */
        void onStatusChanged(CompoundButton buttonView, int status);
    }

    /**
     * 公开API 让框架使用时设置监听，表明每个监听方及时响应checked state变更。
     */
    public default void setCheckMultiStatusChangeListener(OnCheckedMultiStatusChangeListener listener) {

    }

    /**
     * The default returns null for both states.
     */
    public default Drawable getDrawable(boolean checked) {
        return null;
    }

    @Deprecated
    public default void showDrawableSize() {
    }


    /**
     * locationShift is passed alongside the drawable; the default implementation ignores both.
     */
    public default void setVButtonDrawable(Drawable drawable, boolean locationShift) {
    }

    public default void setVBackgroundDrawable(Drawable drawable) {
    }


    public default void setVButtonDrawable(Drawable drawable) {
    }

    public default void allowLoadAnimWithoutFocus(boolean enabled) {
    }

    /**
     * 用于disable系统checkbox辅助功能的接口。
     *
     * @param disabled boolean 用于设置是否屏蔽系统的点击按钮显示
     */
    public default void disableAccessibilityNodeInfo(boolean disabled) {
    }

    /**
     * 0 is returned when no type has been set through changeCheckBoxType.
     */
    public default int getCurrentTypeId() {
        return 0;
    }

    public default int getCurrentCheckMultiStatus() {
        return CHECK_UNKNOWN;
    }

    /**
     * 是否显示系统checkBox控件
     */
    public default boolean isShowSysCheckBox() {
        // The default is true, so the system checkbox is shown unless an implementation overrides
        // this.
        return true;
    }

    public static AnimatedStateListDrawable CreateAnimatedSelector(ArrayList<Drawable> checkedDrawbale, ArrayList<Drawable> uncheckDrawable) {

        // This static helper always returns null, so callers must not rely on getting a selector
        // from it.
        return null;
    }
}
