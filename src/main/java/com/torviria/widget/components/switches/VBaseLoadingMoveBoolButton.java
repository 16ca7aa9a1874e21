package com.torviria.widget.components.switches;

import android.content.res.ColorStateList;
import android.view.View;

import com.torviria.widget.components.progress.VProgressBar;

/**
 * Contract for loading-capable switch wrappers; every method has a no-op default so an
 * implementation overrides only what it supports.
 */
public interface VBaseLoadingMoveBoolButton {
    /**
     * 设置Drawable是否跟随系统颜色。
     * @param follow 是否跟随
     */
    @Deprecated
    default void enableFollowSystemColor(boolean follow) {
    }

    // 具体的切换过程
    default void toggle() {
    }

    // 使用系统颜色
    default void setColorFromSystem() {
    }

    // 是否选中
    default boolean isChecked() {
        // Default reports checked, so a caller that never overrides this sees the switch as on.
        return true;
    }

    // 设置开关选中状态，无动画的
    default void setCheckedDirectly(boolean checked) {
    }

    // 设置开关的状态
    default void setChecked(boolean checked) {
    }

    // 设置开关的状态
    default void setCheckedCallBack(boolean checked) {
    }


    // 是否可用
    default boolean isEnabled() {
        // Default reports disabled until an implementation overrides both this and setEnabled.
        return false;
    }

    // 设置是否可用
    default void setEnabled(boolean enabled) {
    }

    // 开始加载
    default void startLoading() {
    }

    // 重置等待标志位，在开关触发执行后结束等待状态
    default void endLoading() {
    }

    // 开始加载（没有动画）
    default void startLoadingDirectly() {
    }

    // 重置等待标志位，在开关触发执行后结束等待状态（没有动画）
    default void endLoadingDirectly() {
    }

    // 是否处于等待状态
    default boolean isLoading() {
        // Default never reports a loading state; startLoading and endLoading do nothing here, so
        // this stays false.
        return false;
    }

    default void removeAnimation() {
    }

    /**
     * Returns false by default, meaning the loading type was not applied.
     */
    default boolean setLoadingType(int type) {
        return false;
    }

    default boolean setLoadingType(int type, int spotstart) {
        return false;
    }

    default void setNotWait(boolean value) {
    }

    default void setOnWaitListener(Object l) {
    }

    /**
     * Null by default; callers must check before using the returned view.
     */
    default View getCompatibleMoveBoolButton() {
        return null;
    }

    /**
     * Null by default; callers must check before using the returned button.
     */
    default VMoveBoolButton getMoveBoolButton() {
        return null;
    }

    default void setCompatCheckedChangedListener(VLoadingMoveBoolButton.CompatCheckedChangedListener l) {
    }

    default void setComptCheckedChangedListener(VLoadingMoveBoolButton.ComptCheckedChangedListener l) {
    }

    default void setOnBBKCheckedChangeListener(Object l) {
    }

    /**
     * Null by default when the implementation shows no progress bar.
     */
    default VProgressBar getProgressBar() {
        return null;
    }

    /**
     * 设置MoveBoolButton的颜色
     *  {@link #setFollowSystemColor(boolean follow)}
     * @param switchChecked 开启状态时的drawable的颜色
     * @param switchUnchecked 关闭状态时的drawable的颜色
     * @param thumbChecked 开启状态时的Thumb的颜色
     * @param thumbUnChecked 关闭状态时的Thumb的颜色
     * @param ringChecked 开启状态时的环的颜色
     * @param ringUnChecked 关闭状态时的环的颜色
     */
    default void setSwitchColors(ColorStateList switchChecked, ColorStateList switchUnchecked, ColorStateList thumbChecked,
                                 ColorStateList thumbUnChecked, ColorStateList ringChecked, ColorStateList ringUnChecked) {
    }

    /**
     * 设置MoveBoolButton的颜色
     *  {@link #setFollowSystemColor(boolean follow)}
     *
     * @param colors 由开启、关闭状态下的drawable的颜色、thumb的颜色、环的颜色组成
     */
    default void setSwitchColors(ColorStateList... colors) {
    }

    /**
     * 设置是否默认颜色跟随系统变化而变化
     * 即是否开启默认颜色跟随系统变色功能
     * {@link #setSwitchColors(ColorStateList, ColorStateList, ColorStateList, ColorStateList, ColorStateList, ColorStateList)}
     * @param follow true为跟随系统变色，false为不跟随系统变色
     */
    default void setFollowSystemColor(boolean follow){
    }

    /**
     * 设置开关是否无障碍播报当前状态
     * Set whether the toggle switch state label should be spoken when toggle state is announced for accessibility.
     * @param isSpoken true为播报，false为不播报
     */
    default void setAnnounceStatusForAccessibility(boolean isSpoken) {
    }

    /**
     *  设置回调类型
     *
     * @param type 回调类型
     */
    default void setCallbackType(int type){
    }

}
