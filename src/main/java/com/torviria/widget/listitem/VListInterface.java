package com.torviria.widget.listitem;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Every method has a no-op or null-returning default, so an item only reacts to the calls it
 * overrides. A setter on an item that does not override it is silently ignored.
 */
public interface VListInterface {

    /************************************ setter ***************************************/

    /**
     * @param title 标题文字
     */
    default void setTitle(CharSequence title) {
    }

    /**
     * @param title            标题文字
     * @param titleTextColorId 标题字体颜色
     */
    default void setTitleAndColor(CharSequence title, ColorStateList titleTextColorId) {
    }


    /**
     * @param resId 标题文字字体颜色
     */
    default void setTitleColorResId(int resId) {
    }

    /**
     * @param subtitle 副标题文字
     */
    default void setSubtitle(CharSequence subtitle) {
    }

    /**
     * @param resId 副标题字体颜色
     */
    default void setSubTitleColorResId(int resId) {
    }

    /**
     * @param moreStr 描述文字
     */
    default void setSummary(CharSequence moreStr) {
    }

    /**
     * @param resId 描述颜色
     */
    default void setSummaryColorResId(int resId) {
    }

    /**
     * @param icon 图片
     */
    default void setIcon(Drawable icon) {
    }

    /**
     * @param widthDp 尺寸，宽高相等
     */
    default void setIconSize(int widthDp) {
    }

    /**
     * @param marginHorizontal 外间距（左右间距相等）
     */
    default void setMarginStartAndEnd(int marginHorizontal) {
    }

    /**
     * @param marginStart 左间距
     */
    default void setMarginStart(int marginStart) {
    }

    /**
     * @param marginEnd 右间距
     */
    default void setMarginEnd(int marginEnd) {
    }

    /**
     * 设置分割线是否显示
     *
     * @param haveShow 是否显示
     * @param isTop    是否为上分割线
     */
    default void showDividerLine(boolean haveShow, boolean isTop) {
    }

    /**
     * 设置分割线颜色
     *
     * @param colorId 颜色id
     */
    default void setDividerLineColor(int colorId) {
    }

    /**
     * @param paddingTop 扩展paddingTop
     */
    default void increasePaddingTop(int paddingTop) {
    }

    /**
     * @param paddingBottom 底部扩展
     */
    default void increasePaddingBottom(int paddingBottom) {
    }

    /**
     * 切换为自定义组件
     *
     * @param customView 自定义
     */
    default void setCustomWidgetView(View customView) {
    }

    /**
     * 切换为自定义组件
     *
     * @param viewId 自定义
     */
    default void setCustomWidgetView(int viewId) {
    }

    /**
     * @param enable 是否启用自定义组件alpha效果
     */
    default void enableCustomWidgetAlpha(boolean enable) {
    }

    /**
     * 组件切换
     *
     * @param widgetType 组件类型
     */
    default void setWidgetType(int widgetType) {
    }

    /**
     * 组件切换
     *
     * @param widgetType 组件类型
     * @param widgetId   组件id
     */
    default void setWidgetType(int widgetType, int widgetId) {
    }

    /**
     * 组件切换
     *
     * @param widgetType 组件类型
     * @param widgetView 自定义View
     */
    default void setWidgetType(int widgetType, View widgetView) {
    }

    /**
     * 设置Loading显示状态
     *
     * @param loadingVisible 设置Loading显示状态
     */
    default void setLoadingVisible(boolean loadingVisible) {
    }

    /**
     * @param textWidgetStr 展示文字
     */
    default void setTextWidgetStr(String textWidgetStr) {
    }

    /**
     * @param textWidgetColor 展示文字颜色
     */
    default void setTextWidgetColor(ColorStateList textWidgetColor) {
    }

    /**
     * @param arrowBlueColor 蓝标颜色
     */
    default void setArrowBlueWidgetColor(ColorStateList arrowBlueColor) {
    }

    /**
     * The default reports false, so internal background highlighting is off unless an item
     * overrides this.
     */
    default boolean highlightBackgroundInternal() {
        return false;
    }

    /**
     * @param stringBadgeNumber 是否显示徽标
     */
    default void setBadgeVisible(boolean stringBadgeNumber) {
    }

    /************************************ getter ***************************************/

    default TextView getTitleView() {
        // Getters default to null, so a caller must null-check any view it gets from an item that
        // does not provide that part.
        return null;
    }

    default TextView getSubtitleView() {
        return null;
    }

    default ImageView getIconView() {
        return null;
    }

    /**
     * The default does nothing, so the supplied icon view is dropped unless an item overrides
     * this.
     */
    default void setCustomIconView(ImageView icon) {

    }

    /**
     * 获取徽标
     */
    default ImageView getBadgeView() {
        return null;
    }

    /**
     * @return 箭头
     */
    default ImageView getArrowView() {
        return null;
    }

    /**
     * 获取描述
     */
    default TextView getSummaryView() {
        return null;
    }

    /**
     * 获取开关组件
     */
    default View getSwitchView() {
        return null;
    }

    /**
     * 获取自定义组件
     */
    default View getCustomWidget() {
        return null;
    }

    /************************************ 设计规范 ***************************************/

    /**
     * @param isFollow 是否跟随系统颜色
     */
    default void setFollowSystemColor(boolean isFollow) {
    }

    /**
     * @param ellipsize 标题省略方式
     */
    default void setTitleViewEllipsize(TextUtils.TruncateAt ellipsize) {
    }

    /**
     * @param cardStyle 卡片样式
     */
    default void setCardStyle(int cardStyle) {
    }


    /**
     * 点击气泡，设置是否使用透明涟漪效果
     */
    default void showCardListItemSelector(int style, int corner,boolean useOpacityStyle) {
    }

    /**
     * 点击气泡
     */
    default void showCardListItemSelector(int radiusStyle, int corner) {
    }

    /**
     * 点击气泡
     */
    default void showCardListItemSelector() {
    }

    /**
     * 显示按压反馈
     */
    default void showListItemSelector(int style) {
    }

    /**
     * 显示按压反馈
     */
    default void showListItemSelector() {
    }

    /**
     * 圆角设置
     * 跟随投影，依赖圆角设置
     * {@link VListInterface#setFollowFillet(boolean)}
     */
    default void setCornerRadius(float radius, boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
    }

    /**
     * 跟随圆角进行调整数值
     *
     * @param isFollowFillet 是否跟随
     */
    default void setFollowFillet(boolean isFollowFillet) {
    }

    /**
     * 是否回收高度适配
     *
     * @param isDisableHeightAdjust true不自适应
     */
    default void disableHeightAdjust(boolean isDisableHeightAdjust) {
    }

    /**
     * 是否回收padding适配
     *
     * @param isDisablePaddingTopAndBottom true不设置
     */
    default void disablePaddingTopAndBottom(boolean isDisablePaddingTopAndBottom) {
    }

    /**
     * @param isDisableChangeTextSize true不随页面模式变化
     */
    default void disableUIModeChange(boolean isDisableChangeTextSize) {
    }

    /**
     * 禁用最小高度适配
     *
     * @param isDisableMinHeight true不设置
     */
    default void disableMinHeight(boolean isDisableMinHeight) {
    }

    /**
     * Defaults to left-to-right; items that lay out mirrored content must override this.
     */
    default boolean isLayoutRtl(){
        return false;
    }
    /************************************ 设计规范 ***************************************/
}
