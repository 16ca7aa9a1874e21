package com.torviria.widget.scrollbar;

/**
 * 文件名称：ViewHelperProvider
 * 内容摘要：由滚动容器自己提供 VFastScroller 所需的 ViewHelper
 */
public interface ViewHelperProvider {
    /**
     * The helper VFastScrollerBuilder uses for this view when none was set explicitly.
     */
    VFastScroller.ViewHelper getViewHelper();
}
