/*
 * Radio-button API whose instance methods all have empty or constant defaults, so an implementing
 * view overrides only what it supports. Unless overridden, queries report the system radio as
 * shown and return no drawable.
 */
package com.torviria.widget.selection;

import android.content.Context;
import android.graphics.drawable.AnimatedStateListDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public interface BaseRadio {

    /**
     *
     * @param follow: 是否跟随用户系统色
     */
    default void setFollowSystemColor(boolean follow){}

    /**
     *
     * @param context
     * @param newType
     * @param newAdd
     * @param follow
     */
    default void resetDefaultColor(Context context,boolean newType, boolean newAdd, boolean follow) {
    }

    @Deprecated
    default void changeRadioButtonColor(Context context, int color) {
    }

    /**
     * 设置自定义背景色和边框色
     *
     * @param backgroundColor
     * @param frameColor
     */
    public default void setRadioBackgroundAndFrameColor(int backgroundColor, int frameColor) {
    }

    /**
     *
     * @param backgroundColor 设置单选中圈内区域色
     */
    public default void setRadioBackgroundColor(int backgroundColor) {
    }

    /**
     * @param frameColor 设置单选外圈边色
     */
    public default void setRadioFrameColor(int frameColor) {
    }

    /**
     * Defaults to true, so implementers that don't override it report the system radio button as
     * shown.
     */
    public default boolean isShowSysRadioBtn(){
        return true;
    }

    /**
     * Returns null for both states unless overridden; callers must allow for a missing drawable.
     */
    public default Drawable getDrawable(boolean checked) {
        return null;
    }

    public default void allowLoadAnimWithoutFocus(boolean enabled) {
    }

    /**
     * 用于disable系统radiobutton辅助功能的接口。
     *
     * @param disabled
     */
    public default void disableAccessibilityNodeInfo(boolean disabled) {
    }

    /**
     * The locationShift overloads do nothing by default, like the single-argument ones.
     */
    public default void setVBackgroundDrawable(Drawable drawable, boolean locationShift) {
    }

    public default void setVButtonDrawable(Drawable drawable, boolean locationShift) {
    }

    public default void setVBackgroundDrawable(Drawable drawable) {
    }

    public default void setVButtonDrawable(Drawable drawable) {
    }

    @Deprecated
    public default void showDrawableSize() {
    }

    /**
     * A static interface method is not inherited or overridable, so this returns null for any
     * lists.
     */
    public static AnimatedStateListDrawable CreateAnimatedSelector(ArrayList<Drawable> checkedDrawbale, ArrayList<Drawable> uncheckDrawable) {
        return null;
    }

}
