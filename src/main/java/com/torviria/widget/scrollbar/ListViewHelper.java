package com.torviria.widget.scrollbar;

import android.view.MotionEvent;
import android.view.ViewGroupOverlay;

/**
 * <code>ListView</code>/<code>VFastListView</code> helper for {@link VFastScroller}.
 */
// 一个自定义的滚动条辅助类
class ListViewHelper implements VFastScroller.ViewHelper {

    // 一个 VFastListView 类型的成员变量 mView
    private final VFastListView mView;
    // 一个 PopupTextProvider 类型的成员变量 mPopupTextProvider，用于提供弹出文本的功能
    private final PopupTextProvider mPopupTextProvider;

    // 一个构造函数，它接受一个VFastListView对象和一个PopupTextProvider对象作为参数。
    ListViewHelper(VFastListView listView, PopupTextProvider popupTextProvider) {
        mView = listView;
        mPopupTextProvider = popupTextProvider;
    }

    // 返回垂直滚动范围。
    @Override
    public int getVerticalScrollRange() {
        return mView.getVerticalScrollRange();
    }

    // 返回垂直滚动偏移量。
    @Override
    public int getVerticalScrollOffset() {
        return mView.getVerticalScrollOffset();
    }

    // 返回垂直滚动范围。
    @Override
    public int getVerticalScrollExtent() {
        return mView.getVerticalScrollExtent();
    }

    // 返回水平滚动范围。
    @Override
    public int getHorizontalScrollRange() {
        return mView.getHorizontalScrollRange();
    }

    // 返回水平滚动偏移量。
    @Override
    public int getHorizontalScrollOffset() {
        return mView.getHorizontalScrollOffset();
    }

    // 返回水平滚动范围。
    @Override
    public int getHorizontScrollExtent() {
        // Passes through the list's horizontal scroll extent, the visible part of the range.
        return mView.getHorizontalScrollOExtent();
    }

    // 返回 ViewGroupOverlay 对象，该对象用于显示弹出文本等附加内容。
    @Override
    public ViewGroupOverlay getOverlay() {
        return mView.getOverlay();
    }

    // 滚动到指定位置，传入的参数是要滚动的偏移量。
    @Override
    public void scrollBy(int offsetX, int offsetY) {
        // Goes through setFastScrollOffset rather than View.scrollBy.
        mView.setFastScrollOffset(offsetX,offsetY);
    }

    // 返回弹出文本，可以通过该方法获取弹出的文本内容。
    @Override
    public CharSequence getPopupText() {
        // 检查 popupTextProvider 是否为 null。如果不为 null，则返回该提供程序的弹出文本。
        PopupTextProvider popupTextProvider = mPopupTextProvider;
        // A provider given to the constructor wins; the adapter is only checked when none was
        // given. An adapter that is not a PopupTextProvider gives no text.
        if (popupTextProvider == null) {
            // 检查 mView 对象的适配器是否为 PopupTextProvider 类型的对象。如果是，则将其转换为 PopupTextProvider 类型的对象，并返回该对象的弹出文本。
            Object adapter = mView.getAdapter();
            if (adapter instanceof PopupTextProvider) {
                popupTextProvider = (PopupTextProvider) adapter;
            }
        }
        if (popupTextProvider == null) {
            return null;
        }

        // Text is for the first visible row. With no rows laid out the result is null.
        final int firstItemAdapterPosition = getFirstItemAdapterPosition();
        return (firstItemAdapterPosition != -1)
                ? popupTextProvider.getPopupText(firstItemAdapterPosition)
                : null;
    }

    // 返回第一个可见 item 对应的适配器位置。如果没有子视图，则返回 -1。
    private int getFirstItemAdapterPosition() {
        // With no children laid out, -1 is returned even if the adapter has items.
        if (mView.getChildCount() == 0) {
            return -1;
        }

        return mView.getFirstVisiblePosition();
    }

    // 返回 ListView 中 item 的总数。
    @Override
    public int getItemCount() {
        // Counts all rows of the list, not only the visible ones.
        if (mView != null) {
            return mView.getCount();
        }
        return 0;
    }

    // 空实现。
    @Override
    public void addOnScrollChangedListener(Runnable onChanged) {
    }

    // 空实现。
    @Override
    public void addOnTouchEventListener(Predicate<MotionEvent> onTouchEvent) {
    }
}
