/*
 * Adapts a VFastNestedScrollView to VFastScroller.ViewHelper. The scroll range, offset and extent
 * queries and scrollBy go straight to the view. For the popup overlay, it climbs the parent chain
 * looking for the nested scroll layout container and uses that container's overlay, falling back
 * to the view's own overlay. getItemCount returns the first child's height in pixels rather than a
 * count, and this helper supplies no popup text and registers no listeners.
 */
package com.torviria.widget.scrollbar;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.ViewParent;

/**
 * <code>NestedScrollView</code> / <code>VFastNestedScrollView</code> helper for {@link VFastScroller}
 */
public class NestedScrollViewHelper implements VFastScroller.ViewHelper {

    // 成员变量
    private final VFastNestedScrollView mView;
    private final PopupTextProvider mPopupTextProvider;

    // 构造函数，初始化成员变量
    public NestedScrollViewHelper(VFastNestedScrollView nestedScroll, PopupTextProvider popupTextProvider) {
        mView = nestedScroll;
        mPopupTextProvider = popupTextProvider;
    }

    // 获取垂直滚动范围
    @Override
    public int getVerticalScrollRange() {
        // 调用VFastNestedScrollView的getVerticalScrollRange()方法获取垂直滚动范围
        return mView.getVerticalScrollRange();
    }

    // 获取垂直滚动偏移量
    @Override
    public int getVerticalScrollOffset() {
        // 调用VFastNestedScrollView的getVerticalScrollOffset()方法获取垂直滚动偏移量
        return mView.getVerticalScrollOffset();
    }

    // 获取垂直滚动范围
    @Override
    public int getVerticalScrollExtent() {
        // 调用VFastNestedScrollView的getVerticalScrollExtent()方法获取垂直滚动范围
        return mView.getVerticalScrollExtent();
    }

    // 获取水平滚动范围
    @Override
    public int getHorizontalScrollRange() {
        // 调用VFastNestedScrollView的getHorizontalScrollRange()方法获取水平滚动范围
        return mView.getHorizontalScrollRange();
    }

    // 获取水平滚动偏移量
    @Override
    public int getHorizontalScrollOffset() {
        // 调用VFastNestedScrollView的getHorizontalScrollOffset()方法获取水平滚动偏移量
        return mView.getHorizontalScrollOffset();
    }

    // 获取水平滚动范围
    @Override
    public int getHorizontScrollExtent() {
        // 调用VFastNestedScrollView的getHorizontalScrollOExtent()方法获取水平滚动范围
        return mView.getHorizontalScrollOExtent();
    }

    // 滚动操作
    @Override
    public void scrollBy(int offsetX, int offsetY) {
        // 调用VFastNestedScrollView的scrollBy()方法进行滚动操作
        mView.scrollBy(offsetX, offsetY);
    }

    // 获取ViewGroupOverlay对象，用于显示弹出文本
    @Override
    public ViewGroupOverlay getOverlay() {
        // 获取NestedScrollLayout容器对象
        ViewGroup parent = findSuitableParent(mView);
        // 如果找不到NestedScrollLayout容器，则直接返回VFastNestedScrollView的Overlay对象
        return parent == null
                ? mView.getOverlay()
                : parent.getOverlay();
    }

    // 查找合适的NestedScrollLayout容器对象
    private static ViewGroup findSuitableParent(View view) {
        // 遍历父容器，找到NestedScrollLayout容器
        do {
            // The scroll view itself is checked before any of its parents, so the search can end
            // on the starting view.
            if (PopupStyles.isTargetView(view, "com.vivo.springkit.nestedScroll.NestedScrollLayout")) {
                return (ViewGroup) view;
            }
            // 移动到父容器
            if (view != null) {
                // The walk stops at the first parent that is not a ViewGroup, such as the view
                // root, or at null, so it ends at the top of the hierarchy.
                ViewParent viewParent = view.getParent();
                if (viewParent instanceof ViewGroup) {
                    view = (ViewGroup) viewParent;
                } else {
                    view = null;
                }
            }
        } while (view != null);
        // 如果找不到NestedScrollLayout容器，则返回null
        return null;
    }

    // 返回第一个子视图的高度
    @Override
    public int getItemCount() {
        // Returns 0 when there is no view or no child; for example, a content child laid out 3000
        // px tall gives 3000.
        int firstChildHeight = 0;
        if (mView != null) {
            View view = mView.getChildAt(0);
            if (view != null) {
                firstChildHeight = view.getHeight();
            }
        }
        return firstChildHeight;
    }

    // 添加滚动改变监听器（空实现）
    @Override
    public void addOnScrollChangedListener(Runnable onChanged) {
    }

    // 添加触摸事件监听器（空实现）
    @Override
    public void addOnTouchEventListener(Predicate<MotionEvent> onTouchEvent) {
    }

    // 获取弹出文本
    @Override
    public CharSequence getPopupText() {
        // No popup text is produced for nested scroll content.
        return null;
    }
}
