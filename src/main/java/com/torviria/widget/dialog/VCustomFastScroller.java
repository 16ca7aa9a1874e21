/*
 * Adapts VFastScroller to the CustomFastScroller base. initScroller builds a scroller with zero
 * padding, a plain scroll bar and no fast-scroll bar or text popup, and the constructor then casts
 * the inherited fastScroller field to VFastScroller. If building or casting throws, the reference
 * stays null and every forwarding method does nothing or returns null, 0 or false.
 * ScrollViewHelper gives the scroller scroll metrics from a VCustomScrollView and reports 0 for
 * any other view group.
 */
package com.torviria.widget.dialog;

import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;

import com.torviria.widget.scrollbar.Predicate;
import com.torviria.widget.scrollbar.VFastScroller;
import com.torviria.widget.scrollbar.VFastScrollerBuilder;

public class VCustomFastScroller extends CustomFastScroller {
    private VFastScroller vFastScroller = null;

    public VCustomFastScroller(ViewGroup viewGroup) {
        super(viewGroup);
        // Throwable is caught, so a failed cast leaves vFastScroller null rather than stopping
        // construction.
        try {
            vFastScroller = (VFastScroller) fastScroller;
        } catch (Throwable e) {
        }
    }

    @Override
    protected Object initScroller(ViewGroup viewGroup) {
        Object fastScroller = null;
        // Catching Throwable also covers errors such as missing classes, and any failure returns
        // null.
        try {
            VFastScroller scroller = new VFastScrollerBuilder(viewGroup)
                    .setPadding(0, 0, 0, 0)
                    .setViewHelper(new ScrollViewHelper(viewGroup)).build();
            scroller.setFastScrollBarEnabled(false);
            scroller.setScrollBarEnabled(true);
            scroller.setTextPopupViewEnabled(false);
            fastScroller = scroller;
        } catch (Throwable e) {
            fastScroller = null;
        }
        return fastScroller;
    }

    @Override
    public Object getFastScroller() {
        return vFastScroller;
    }

    @Override
    public void setScrollBarEnabled(boolean enabled) {
        if (vFastScroller != null) {
            vFastScroller.setScrollBarEnabled(enabled);
        }
    }

    @Override
    public void onScrollChanged() {
        if (vFastScroller != null) {
            vFastScroller.onScrollChanged();
        }
    }

    @Override
    public void onScrollChanged(float accumulatedDy) {
        if (vFastScroller != null) {
            vFastScroller.onScrollChanged(accumulatedDy);
        }
    }

    @Override
    public void refreshColors() {
        if (vFastScroller != null) {
            vFastScroller.refreshColors();
        }
    }

    @Override
    public int getFastThumbHeight() {
        int height = 0;
        if (vFastScroller != null) {
            height = vFastScroller.getFastThumbHeight();
        }
        return height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean flag = false;
        if (vFastScroller != null) {
            flag = vFastScroller.onTouchEvent(ev);
        }
        return flag;
    }

    /**
     * Only top and bottom reach the scroller, as its scrollbar padding; left and right are
     * dropped.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (vFastScroller != null) {
            vFastScroller.setScrollbarPadding(top,bottom);
        }
    }

    /**
     * Exposes the scrolled view group to VFastScroller; each metric needs a VCustomScrollView.
     */
    private static class ScrollViewHelper implements VFastScroller.ViewHelper {
        private final ViewGroup mView;

        ScrollViewHelper(ViewGroup view) {
            this.mView = view;
        }

        /**
         * Only a VCustomScrollView is flung; other view groups ignore the velocity.
         */
        public void fling(int velocityY) {
            if (mView instanceof VCustomScrollView) {
                ((VCustomScrollView) mView).flingWithStartVelocity(velocityY);
            }
        }

        /**
         * Returns -1 as the item count because a scroll view has no items; the popup text is null
         * to match.
         */
        @Override
        public int getItemCount() {
            return -1;
        }


        @Override
        public CharSequence getPopupText() {
            return null;
        }

        @Override
        public int getVerticalScrollRange() {
            if (mView instanceof VCustomScrollView) {
                return ((VCustomScrollView) mView).getVerticalScrollRange();
            } else {
                return 0;
            }
        }


        @Override
        public int getVerticalScrollOffset() {
            if (mView instanceof VCustomScrollView) {
                return ((VCustomScrollView) mView).getVerticalScrollOffset();
            } else {
                return 0;
            }
        }

        @Override
        public int getVerticalScrollExtent() {
            if (mView instanceof VCustomScrollView) {
                return ((VCustomScrollView) mView).getVerticalScrollExtent();
            } else {
                return 0;
            }
        }

        @Override
        public int getHorizontalScrollRange() {
            if (mView instanceof VCustomScrollView) {
                return ((VCustomScrollView) mView).getHorizontalScrollRange();
            } else {
                return 0;
            }
        }

        @Override
        public int getHorizontalScrollOffset() {
            if (mView instanceof VCustomScrollView) {
                return ((VCustomScrollView) mView).getHorizontalScrollOffset();
            } else {
                return 0;
            }
        }

        @Override
        public int getHorizontScrollExtent() {
            if (mView instanceof VCustomScrollView) {
                // Reads the horizontal extent from VCustomScrollView's getHorizontalScrollOExtent.
                return ((VCustomScrollView) mView).getHorizontalScrollOExtent();
            } else {
                return 0;
            }
        }

        /**
         * Scrolls any view group, unlike the metric getters, which require VCustomScrollView.
         */
        @Override
        public void scrollBy(int dx, int dy) {
            mView.scrollBy(dx, dy);
        }

        /**
         * The listener is discarded; scroll updates reach the scroller through the onScrollChanged
         * forwards instead.
         */
        @Override
        public void addOnScrollChangedListener(Runnable listener) {
        }

        /**
         * The listener is discarded; touches reach the scroller only through onTouchEvent.
         */
        @Override
        public void addOnTouchEventListener(Predicate<MotionEvent> listener) {
        }

        @Override
        public ViewGroupOverlay getOverlay() {
            return mView.getOverlay();
        }

    }
}
