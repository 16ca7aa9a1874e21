/*
 * Adapts a VFastScrollView to the fast scroller's ViewHelper contract by delegating scroll
 * metrics, scrollBy and the overlay to that view. Listener registration is left empty, and
 * getPopupText always returns null, so this helper supplies no popup text.
 */
package com.torviria.widget.scrollbar;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroupOverlay;

/**
 * VFastScroller 支持 VFastScrollView 的封装类
 */
class ScrollViewHelper implements VFastScroller.ViewHelper {
    private final VFastScrollView mView;
    private final PopupTextProvider mPopupTextProvider;

    ScrollViewHelper(VFastScrollView view, PopupTextProvider popupTextProvider) {
        mView = view;
        mPopupTextProvider = popupTextProvider;
    }

    @Override
    public int getVerticalScrollRange() {
        return mView.getVerticalScrollRange();
    }

    @Override
    public int getVerticalScrollOffset() {
        return mView.getVerticalScrollOffset();
    }

    @Override
    public int getVerticalScrollExtent() {
        return mView.getVerticalScrollExtent();
    }

    @Override
    public int getHorizontalScrollRange() {
        return mView.getHorizontalScrollRange();
    }

    @Override
    public int getHorizontalScrollOffset() {
        return mView.getHorizontalScrollOffset();
    }

    @Override
    public int getHorizontScrollExtent() {
        return mView.getHorizontalScrollOExtent();
    }

    @Override
    public void scrollBy(int dx, int dy) {
        mView.scrollBy(dx, dy);
    }

    @Override
    public void addOnScrollChangedListener(Runnable onScrollChanged) {
        //由VFastScrollView 的回调通知来监听滚动，不需要外部设置监听
    }

    @Override
    public void addOnTouchEventListener(Predicate<MotionEvent> onTouchEvent) {
        //由VFastScrollView 的回调通知来处理触摸事件，不需要外部设置监听
    }

    @Override
    public ViewGroupOverlay getOverlay() {
        return mView.getOverlay();
    }

    @Override
    public int getItemCount() {
        // Reports the height in pixels of child 0, the scrolled content, instead of an item count.
        // With no child the value stays 0.
        int itemCount = 0;
        if( mView!=null  ){
            View childAt = mView.getChildAt(0);
            if(childAt!=null){
                itemCount = childAt.getHeight();
            }
        }
        return itemCount;
    }

    @Override
    public CharSequence getPopupText() {
        return null;
    }
}
