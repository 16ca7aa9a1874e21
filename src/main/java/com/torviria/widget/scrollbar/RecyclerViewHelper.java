/*
 * Adapts a RecyclerView to the fast scroller's ViewHelper contract. Scroll metrics and scrollBy
 * pass straight through, scroll and touch callbacks are registered on the list as listeners, and
 * popup text comes from a provider for the first laid-out item. setFastScroller switches the
 * scroll listener from the given Runnable to the scroller's own onScrollChanged(dx, dy). The
 * overlay used for drawing is looked up once and then cached.
 */
package com.torviria.widget.scrollbar;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.ViewParent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * VFastScroller 支持 RecyclerView 的封装类
 */
class RecyclerViewHelper implements VFastScroller.ViewHelper {
    private final RecyclerView mView;
    private final PopupTextProvider mPopupTextProvider;
    private ViewGroupOverlay mViewGroupOverlay = null;
    private VFastScroller mFastScroller;

    RecyclerViewHelper(View view, PopupTextProvider popupTextProvider) {
        // This constructor casts, so a view that is not a RecyclerView throws ClassCastException.
        mView = (RecyclerView) view;
        mPopupTextProvider = popupTextProvider;
    }

    RecyclerViewHelper(RecyclerView view, PopupTextProvider popupTextProvider) {
        mView = view;
        mPopupTextProvider = popupTextProvider;
    }

    public void setFastScroller(VFastScroller fastScroller) {
        mFastScroller = fastScroller;
    }

    @Override
    public void addOnScrollChangedListener(Runnable onScrollChanged) {
        mView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The check runs on every scroll event, so a scroller set after registration still
                // takes over from the Runnable.
                if (mFastScroller != null) {
                    mFastScroller.onScrollChanged(dx,dy);
                } else{
                    onScrollChanged.run();
                }
            }
        });
    }

    @Override
    public void addOnTouchEventListener(Predicate<MotionEvent> onTouchEvent) {
        mView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Returning true intercepts the gesture. RecyclerView then routes the rest of that
                // gesture to onTouchEvent below, where the predicate's result is not used.
                return onTouchEvent.test(e);
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
                onTouchEvent.test(e);
            }
        });
    }

    @Override
    public int getVerticalScrollRange() {
        return mView.computeVerticalScrollRange();
    }

    @Override
    public int getVerticalScrollOffset() {
        return mView.computeVerticalScrollOffset();
    }

    @Override
    public int getVerticalScrollExtent() {
        return mView.computeVerticalScrollExtent();
    }

    @Override
    public int getHorizontalScrollRange() {
        return mView.computeHorizontalScrollRange();
    }

    @Override
    public int getHorizontalScrollOffset() {
        return mView.computeHorizontalScrollOffset();
    }

    @Override
    public int getHorizontScrollExtent() {
        return mView.computeHorizontalScrollExtent();
    }

    @Override
    public ViewGroupOverlay getOverlay() {
        // The overlay is resolved on the first call only, so later changes to the view's ancestors
        // do not alter the cached value.
        if (mViewGroupOverlay == null) {
            ViewGroup suitableParent = findSuitableParent(mView);
            // Uses the overlay of the nearest matching ancestor, so drawings can cover that
            // ancestor's bounds; otherwise it uses the RecyclerView's own overlay.
            mViewGroupOverlay = (suitableParent == null ? mView.getOverlay() : suitableParent.getOverlay());
        }
        return mViewGroupOverlay;
    }

    @Override
    public void scrollBy(int dx, int dy) {
        mView.scrollBy(dx, dy);
    }

    @Override
    public CharSequence getPopupText() {
        PopupTextProvider popupTextProvider = mPopupTextProvider;

        // An explicit provider wins. The adapter is used only as a fallback, and only if it
        // implements PopupTextProvider.
        if (popupTextProvider == null) {
            RecyclerView.Adapter<?> adapter = mView.getAdapter();
            if (adapter instanceof PopupTextProvider) {
                popupTextProvider = (PopupTextProvider) adapter;
            }
        }

        if (popupTextProvider == null) {
            return null;
        }

        // Null is returned when no provider is found, when the list has no children, or when the
        // layout manager is not a vertical LinearLayoutManager.
        int itemPostion = getFirstItemAdapterPosition();
        if (itemPostion == RecyclerView.NO_POSITION) {
            return null;
        }

        return popupTextProvider.getPopupText(itemPostion);
    }

    @Override
    public int getItemCount() {
        // The count comes from the layout manager, and is 0 when there is no layout manager.
        if (null != mView && null != mView.getLayoutManager()) {
            return mView.getLayoutManager().getItemCount();
        }
        return 0;
    }

    private int getFirstItemAdapterPosition() {
        if (mView.getChildCount() == 0) {
            return RecyclerView.NO_POSITION;
        }
        // Child 0 is the first laid-out child, which can be partly scrolled off the top.
        final View itemView = mView.getChildAt(0);
        final LinearLayoutManager linearLayoutManager = getVerticalLinearLayoutManager();
        if (linearLayoutManager == null) {
            return RecyclerView.NO_POSITION;
        }
        return linearLayoutManager.getPosition(itemView);
    }

    private LinearLayoutManager getVerticalLinearLayoutManager() {
        final RecyclerView.LayoutManager layoutManager = mView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so vertical grids also pass. Horizontal
        // lists and other managers give null.
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return null;
        }
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        if (linearLayoutManager.getOrientation() != RecyclerView.VERTICAL) {
            return null;
        }
        return linearLayoutManager;
    }

    private static ViewGroup findSuitableParent(View view) {
        // The walk starts with the view itself and moves up through ViewGroup parents. It stops
        // with null at the first parent that is not a ViewGroup, such as the view root.
        do {
            if (PopupStyles.isTargetView(view, "com.vivo.springkit.nestedScroll.NestedScrollLayout")) {
                return (ViewGroup) view;
            }
            if (PopupStyles.isTargetView(view, "com.torviria.widget.smartrefresh.VSmartRefreshLayout")) {
                return (ViewGroup) view;
            }
            if (view != null) {
                final ViewParent parent = view.getParent();
                view = (parent instanceof ViewGroup) ? (ViewGroup) parent : null;
            }
        } while (view != null);
        return null;
    }

    public void scrollToPosition(int position) {
        if(mView!=null){
            mView.scrollToPosition(position);
        }
    }
}
