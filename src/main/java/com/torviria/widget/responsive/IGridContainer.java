package com.torviria.widget.responsive;

import android.view.View;

import com.torviria.widget.responsive.grid.controller.IGridRule;

/**
 * GridLayout Container
 */
public interface IGridContainer extends IGridRule {
    /**
     * indent type: padding
     */
    int PADDING_INDENT = 0;
    /**
     * indent type: margin
     */
    int MARGIN_INDENT = 1;

    /**
     * page margin: 20dp
     */
    int PAGE_MARGIN_20 = 0;
    /**
     * page margin: 24dp
     */
    int PAGE_MARGIN_24 = 1;

    /**
     * indent style: normal
     */
    int INDENT_STYLE = 0;

    /**
     * indent style: followed by grid rules
     */
    int GRID_STYLE = 1;

    /**
     * 是否开启列表缩进
     *
     * @return true:enable
     */
    boolean isGridIndent();

    /**
     * 设置列表是否被缩进
     *
     * @param enable true :enable
     */
    void setGridIndent(boolean enable);

    /**
     * 是否开启分屏
     *
     * @return true:enable
     */
    boolean isSplitScreen();

    /**
     * 设置分屏
     *
     * @param enable true :enable
     */
    void setSplitScreen(boolean enable);

    /**
     * 设置左侧分屏
     */
    void setLeftSplitScreen(boolean isLandscape);

    /**
     * 获取当前是否是左侧分屏
     */
    boolean isLeftSplitScreen();

    /**
     * 获取默认缩进值
     */
    int getCustomDefaultIndent();

    /**
     * 设置默认缩进值
     *
     * @param indent 缩进值
     */
    void setCustomDefaultIndent(int indent);


    /**
     * 当前布局的缩进是由padding实现还是由margin实现
     *
     * @return {@link #PADDING_INDENT} or {@link #MARGIN_INDENT}
     */
    int getIndentType();

    /**
     * 设置缩进方式，可以控制padding/margin。
     *
     * @param type {PADDING_INDENT, MARGIN_INDENT}
     */
    void setIndentType(int type);

    /**
     * 设置列表缩进样式
     *
     * @param style {INDENT_STYLE, GRID_STYLE}
     */
    void setIndentStyle(int style);

    /**
     * 设置折叠屏的两侧页边距
     *
     * @param pageMargin {@link #PAGE_MARGIN_24} {@link #PAGE_MARGIN_20}
     */
    void setFoldPageMargin(int pageMargin);

    /**
     * 获取折叠屏的两侧页边距
     */
    int getFoldPageMargin();

    /**
     * 是否为全列模式
     */
    boolean isFullColumnMode();

    /**
     * 设置是否使用挖孔区域
     *
     * @param useDisplayCutout
     */
    void setUseDisplayCutout(boolean useDisplayCutout);

    /**
     * 是否使用挖孔区域
     */
    boolean getIsDisplayCutout();

    /* ------------------------------外部调用接口-------------------------------*/

    /**
     * 获取偏移值
     */
    int getOffset();

    /**
     * 设置偏移值
     *
     * @param offset ...
     */
    void setOffset(int offset);

    /**
     * 设置卡片式样式
     */
    void setCardStyle(boolean isEnabled);

    /**
     * 是否处于卡片式样式中
     */
    boolean isCardStyle();

    /* ------------------------------缩进计算相关方法-------------------------------*/

    /**
     * 获取列表缩进值
     */
    int getGridIndent();

    /**
     * 监听缩进变化
     */
    void setGridIndentListener(IGridChangeListener listener);

    /**
     * 刷新指定视图的缩进
     */
    void refreshViewIndent(View view);

    /**
     * 刷新缩进
     */
    void refreshViewIndent();

    /* ------------------------------原本的尺寸断点逻辑-------------------------------*/
    ResponsiveState getResponsiveState();

    /**
     * Exposes the state manager behind getResponsiveState(). Callers reading size breakpoints use
     * this rather than tracking configuration changes themselves.
     */
    BaseStateManager getBaseStateManager();

    /*------------------------------适配折叠屏逻辑 & 异常控制样式-------------------------------*/

    /**
     * 重置缩进
     */
    void resetIndent();

    /**
     * 设置是否是全列模式
     */
    void setFullColumn(boolean isFullColumn);

    /**
     * 是否支持系统缩进
     */
    boolean isSystemIndentSupport();

    /**
     * 设置自定义的ResponsiveState
     *
     * @param responsiveState 自定义的ResponsiveState
     */
    void setCustomResponsiveState(ResponsiveState responsiveState);
}
