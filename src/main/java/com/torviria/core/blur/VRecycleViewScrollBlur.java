/*
 * Turns a RecyclerView's scroll state into two blur fractions between 0 and 1, one for a view
 * above the list and one for a view below it, and hands them to an OnScrollCalculatedListener. The
 * top fraction grows as content scrolls under the top view, and the bottom fraction falls as the
 * last item's bottom moves away from the bottom view; both are rounded to two decimals. Results
 * and distances are kept in fields between calls, so the nested-scroll methods pass the most
 * recently stored topPercent, bottomPercent and distances on to BaseScrollBlur. setVCommonScroll
 * chooses between measuring the first and last item views against the top and bottom views in
 * window coordinates, and measuring from the scroll offset and layout positions. The layout
 * manager is cached on the first non-deprecated call or supplied through setLayoutManager.
 */
package com.torviria.core.blur;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.torviria.core.R;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VViewUtils;

import java.util.Objects;

/**
 * 用于传递模糊百分比的工具,用于RecycleView
 */
public class VRecycleViewScrollBlur implements VCalculator<RecyclerView> {

    private static final String TAG = "VRecycleViewScrollBlur";
    /**
     * Read from the RecyclerView only while still null, so a later change of the list's layout
     * manager is seen only through setLayoutManager; getBottomDistance and getFirstVisibleView
     * give up while it is null.
     */
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * 滑动临界值，偏移在0到该值之间时按偏移计算模糊百分比，为方便判断使用了float
     */
    private float mCriticalValue = STANDARD_PADDING_TOP;
    /**
     * 标准滑动距离
     */
    private float mCritical= VResUtils.dp2Px(6);

    /**
     * 标准的列表padding top默认值
     */
    @Deprecated
    public final static int STANDARD_PADDINT_TOP = VPixelUtils.dp2Px(12f);

    /**
     * 标准的列表padding top默认值
     */
    public final static int STANDARD_PADDING_TOP = STANDARD_PADDINT_TOP;


    /**
     * 标准的列表padding bottom默认值
     */
    public final static int STANDARD_PADDING_BOTTOM = VPixelUtils.dp2Px(12f);

    /**
     * 目标RecycleView内容已滚动的位移距离
     */
    private int mScrollOffset;
    /**
     * 系统版本是否低于OS5.0
     */
    private final boolean isRomLessThanOS5_0 = VRomVersionUtils.isRomLessThanOS5_0(VRomVersionUtils.getCurrentRomVersion());

    /**
     * 第一个可见item顶部与topView底部之间的距离
     */
    private float topDistance = 0;
    /**
     * 最后一个item底部与bottomView之间的距离
     */
    private float bottomDistance = 0;

    /**
     * Start values mean no top blur and full bottom blur until a calculation replaces them; they
     * are also the inputs forwarded to BaseScrollBlur.
     */
    private float topPercent = 0;
    private float bottomPercent = 1;

    /**
     * Reused buffer that getWindowHeight fills on each call instead of allocating new metrics.
     */
    private DisplayMetrics displayMetrics = new DisplayMetrics();

    /**
     * True selects measuring with getLocationInWindow against the first and last item views; false
     * uses the scroll offset and the last item's layout bottom.
     */
    private boolean isVCommonScroll = false;

    public VRecycleViewScrollBlur() {

    }

    /**
     * Sets only the threshold read by the deprecated calculations; the 6dp mCritical used by the
     * other methods is unaffected.
     */
    public VRecycleViewScrollBlur(float criticalValue) {
        this.mCriticalValue = criticalValue;
    }

    /**
     * Last top fraction stored by any calculate method, in the range 0 to 1.
     */
    public float getTopPercent() {
        return topPercent;
    }

    public float getBottomPercent() {
        return bottomPercent;
    }

    /**
     * 设置滑动临界值
     */
    public void setCriticalValue(float criticalValue) {
        // Read only by the two deprecated calculateScroll overloads and the velocity-only
        // calculateNestedScroll.
        this.mCriticalValue = criticalValue;
    }

    @Override
    @Deprecated
    public void calculateScroll(RecyclerView recyclerView, View topView, View bottomView, OnScrollCalculatedListener listener) {
        // Same calculation with the nested shift of the bottom distance turned off.
        calculateScroll(recyclerView, topView, bottomView, false, listener);
    }

    @Override
    @Deprecated
    public void calculateScroll(RecyclerView recyclerView, View topView, View bottomView, boolean isNested, OnScrollCalculatedListener listener) {
        RecyclerView.LayoutManager layoutManager;
        // A null recyclerView throws NullPointerException here, which the catch turns into a
        // logged early return with no callbacks.
        try {
            layoutManager = recyclerView.getLayoutManager();
        } catch (Exception e) {
            VLogUtils.e(TAG, "RecyclerView.LayoutManager is null");
            return;
        }
        if (topView != null) {
            mScrollOffset = recyclerView.computeVerticalScrollOffset();
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "Scroll offset：" + mScrollOffset);
            }
            // Offsets up to the threshold scale linearly: with mCriticalValue 36 and an offset of
            // 18, 18/36 = 0.5, and Math.round(50.0)/100.0 keeps two decimals; any offset past 36
            // is full blur.
            if (mScrollOffset <= mCriticalValue) {
                topPercent = (float) (Math.round((Math.abs(mScrollOffset) / mCriticalValue) * 100.0) / 100.0);
            } else {
                topPercent = 1;
            }
            if (listener != null) {
                // Clamp to 1, then on ROM versions below OS5.0 snap to 0 or 1 so no partial blur
                // is reported; 0.5 becomes 0 there.
                topPercent = Math.min(topPercent, 1f);
                if (isRomLessThanOS5_0) {
                    topPercent = topPercent < 1 ? 0 : 1;
                }
                listener.onScrollTopCalculated(topPercent);
            }
        }
        if (bottomView != null) {
            // Returning here skips the bottom callback, although the top callback may already have
            // fired.
            if (layoutManager == null) {
                VLogUtils.d(TAG, "LayoutManager is null");
                return;
            }
            int itemCount = layoutManager.getItemCount();
            int bottomViewPosition = bottomView.getTop();
            // findViewByPosition gives null when the last item is not laid out, which sends
            // control to the fallback branch below.
            View view = layoutManager.findViewByPosition(itemCount - 1);
            if (view != null && bottomViewPosition > 0) {
                //判断RecycleView到达底部的时机条件是：bottomView的位置在recycleView的内容中
                //最后一个component的位置
                int itemCountBottom = view.getBottom();
                //最后一个component的底部距离bottomView的距离
                int distance = itemCountBottom - bottomViewPosition;
                // With the shift, a last item ending exactly at bottomView's top (raw distance 0)
                // becomes 36 of 36 and reports 1, while one ending 36 px above it reports 0.
                if (isNested) {
                    //为true时要加上一个CriticalValue的滚动距离
                    distance += mCriticalValue;
                }
                // Here the fraction rises with distance: 0 means the last item's bottom meets the
                // bottom view, 36 of 36 gives 1, and an item ending above the bottom view
                // (negative) gives 0.
                if (distance >= 0 && distance <= mCriticalValue) {
                    bottomPercent = (float) (Math.round((Math.abs(distance) / mCriticalValue) * 100.0) / 100.0);
                } else if (distance < 0) {
                    bottomPercent = 0;
                } else {
                    bottomPercent = 1;
                }
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "distance = " + distance + ", Blur percentage:" + bottomPercent);
                }
                if (listener != null) {
                    bottomPercent = Math.min(bottomPercent, 1f);
                    if (isRomLessThanOS5_0) {
                        bottomPercent = bottomPercent < 1 ? 0 : 1;
                    }
                    listener.onScrollBottomCalculated(bottomPercent);
                }
            } else {
                //最后一个item未布局或bottomView位置无效时，底部直接显示模糊
                int recyclerViewHeight = recyclerView.getHeight();
                // Window height plus the bottom view's measured height is compared with the list's
                // height; a list no taller than that sum gets full bottom blur.
                float allHeight = getWindowHeight(recyclerView.getContext())
                        + bottomView.getMeasuredHeight();
                if (allHeight >= recyclerViewHeight) {
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.d("allHeight " + allHeight + ", recyclerViewHeight " + recyclerViewHeight);
                    }
                    bottomPercent = 1;
                    if (listener != null) {
                        listener.onScrollBottomCalculated(1f);
                    }
                } else {
                    // Objects.requireNonNull throws when the list has no adapter; with an empty
                    // adapter no callback fires and bottomPercent keeps its previous value.
                    if (Objects.requireNonNull(recyclerView.getAdapter()).getItemCount() > 0) {
                        bottomPercent = 1;
                        if (listener != null) {
                            listener.onScrollBottomCalculated(1f);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills the shared metrics from the default display; with no WindowManager or a zero height it
     * falls back to 2400dp converted at system density.
     */
    private int getWindowHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(displayMetrics);
        }
        if (displayMetrics.heightPixels==0){
            displayMetrics.heightPixels=dp2px(2400);
        }
        return displayMetrics.heightPixels;
    }

    /**
     * Rounds to the nearest pixel using the system density rather than the context's: 12dp at
     * density 2.75 gives 33.0 + 0.5, truncated to 33.
     */
    private int dp2px(int dp){
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) ((float) dp * density + 0.5f);
    }

    @Override
    @Deprecated
    public void calculateNestedScroll(float velocity, int dy, OnScrollCalculatedListener listener) {
        // Without a listener nothing is computed; otherwise the stored fractions, the
        // mCriticalValue threshold and the velocity go to BaseScrollBlur.
        if (listener == null) {
            return;
        }
        BaseScrollBlur.calculateScroll(velocity, dy, mCriticalValue, topPercent, bottomPercent, listener);
    }

    @Override
    public void calculateScroll(RecyclerView recyclerView, int dx, int dy, View topView, View bottomView,
                                OnScrollCalculatedListener listener) {
        if (recyclerView == null) {
            VLogUtils.e(TAG, "recyclerView is null");
            return;
        }
        // Cached once, so every later call keeps using this manager.
        if (mLayoutManager == null) {
            mLayoutManager = recyclerView.getLayoutManager();
        }
        if (topView != null) {
            mScrollOffset = recyclerView.computeVerticalScrollOffset();
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "Scroll offset：" + mScrollOffset);
            }
            // An absent or empty adapter, no attached children, or a list that fails the
            // visibility check leaves nothing under the top view, so top blur is 0 whatever the
            // offset.
            if (recyclerView.getAdapter() == null || recyclerView.getChildCount() <= 0 || recyclerView.getAdapter().getItemCount() <= 0 || !VViewUtils.isVisibilityAttach(recyclerView)) {
                topPercent = 0;
            } else {
                // t is the first item's window top pushed down by the height() of the last
                // decoration's offsets rect, tt is the top view's bottom edge in the window, and
                // their difference is how far the item sits below the top view.
                if (isVCommonScroll) {
                    View childAt = getFirstVisibleView(recyclerView);
                    if (childAt != null) {
                        int[] location = new int[2];
                        childAt.getLocationInWindow(location);
                        int itemTopDecoH = getItemDecorationOffsetRect(recyclerView, childAt).height();
                        int t = location[1] + itemTopDecoH;
                        int[] topViewLocation = new int[2];
                        topView.getLocationInWindow(topViewLocation);
                        int tt = topViewLocation[1] + topView.getMeasuredHeight();
                        topDistance = (t - tt);
                        calculateTopPercent();
                    } else {
                        // No first item view to measure is treated as full top blur.
                        topPercent = 1;
                    }
                } else {
                    // The top distance is taken as dx minus the scroll offset and mapped by
                    // calculateTopPercent.
                    topDistance = dx - mScrollOffset;
                    calculateTopPercent();
                }
            }
            // Clamped to 1 and snapped on older ROMs before being reported, as in the other
            // overloads.
            if (listener != null) {
                topPercent = Math.min(topPercent, 1f);
                if (isRomLessThanOS5_0) {
                    topPercent = topPercent < 1 ? 0 : 1;
                }
                listener.onScrollTopCalculated(topPercent);
            }
        }
        if (bottomView != null) {
            // Non-nested, with no toolbar height, so the signed bottomDistance is used and an item
            // overlapping the bottom view gives full blur.
            getBottomDistance(0, recyclerView, bottomView, false);
            if (listener != null) {
                bottomPercent = Math.min(bottomPercent, 1f);
                if (isRomLessThanOS5_0) {
                    bottomPercent = bottomPercent < 1 ? 0 : 1;
                }
                listener.onScrollBottomCalculated(bottomPercent);
            }
        }
    }

    /**
     * Differs from the previous overload by subtracting toolbarHeight from the last item's bottom
     * and by not checking the adapter's item count for the top fraction.
     */
    @Override
    public void calculateScroll(int toolbarHeight, RecyclerView recyclerView, int dx, int dy, View topView, View bottomView,
                                OnScrollCalculatedListener listener) {
        if (recyclerView == null) {
            VLogUtils.e(TAG, "recyclerView is null");
            return;
        }
        if (mLayoutManager == null) {
            mLayoutManager = recyclerView.getLayoutManager();
        }
        if (topView != null) {
            mScrollOffset = recyclerView.computeVerticalScrollOffset();
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "Scroll offset：" + mScrollOffset);
            }
            if (recyclerView.getAdapter() == null || recyclerView.getChildCount() <= 0 || !VViewUtils.isVisibilityAttach(recyclerView)) {
                topPercent = 0;
            } else {
                if (isVCommonScroll) {
                    View childAt = getFirstVisibleView(recyclerView);
                    if (childAt != null) {
                        int[] location = new int[2];
                        childAt.getLocationInWindow(location);
                        int itemTopDecoH = getItemDecorationOffsetRect(recyclerView, childAt).height();
                        int t = location[1] + itemTopDecoH;
                        int[] topViewLocation = new int[2];
                        topView.getLocationInWindow(topViewLocation);
                        int tt = topViewLocation[1] + topView.getMeasuredHeight();
                        topDistance = (t - tt);
                        calculateTopPercent();
                    } else {
                        // Resetting topDistance means the nested methods later read 0 rather than
                        // an older distance.
                        topDistance = 0;
                        topPercent = 1;
                    }
                } else {
                    topDistance = dx - mScrollOffset;
                    calculateTopPercent();
                }
            }
            if (listener != null) {
                topPercent = Math.min(topPercent, 1f);
                if (isRomLessThanOS5_0) {
                    topPercent = topPercent < 1 ? 0 : 1;
                }
                listener.onScrollTopCalculated(topPercent);
            }
        }
        if (bottomView != null) {
            getBottomDistance(toolbarHeight, recyclerView, bottomView, false);
            if (listener != null) {
                bottomPercent = Math.min(bottomPercent, 1f);
                if (isRomLessThanOS5_0) {
                    bottomPercent = bottomPercent < 1 ? 0 : 1;
                }
                listener.onScrollBottomCalculated(bottomPercent);
            }
        }
    }

    /**
     * 计算滚动距离上边TopPercent
     */
    private void calculateTopPercent() {
        // Inverse of the offset rule: if mCritical is 18 px, a distance of 9 gives (18-9)/18 =
        // 0.5, a distance of 0 gives 1, a negative distance (item above the top view's bottom)
        // gives 1, and anything beyond 18 gives 0.
        if (0 <= topDistance && topDistance <= mCritical) {
            topPercent = (float) (Math.round(((mCritical - topDistance) / mCritical) * 100.0) / 100.0);
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "The distance between RecyclerView and topView is 0-6dp, topPercent:" + topPercent);
            }
            return;
        }
        if (topDistance < 0) {
            topPercent = 1;
        } else {
            topPercent = 0;
        }
    }

    /**
     * 传递模糊百分比
     *
     */
    @Override
    public void calculateNestedScroll(RecyclerView recyclerView, int dx, int dy, View topView, View bottomView,
                                      float velocity, OnScrollCalculatedListener listener) {
        // A missing listener also ends the call, since every result is delivered through it.
        if (recyclerView == null || listener == null) {
            VLogUtils.e(TAG, "recyclerView is null");
            return;
        }
        if (mLayoutManager == null) {
            mLayoutManager = recyclerView.getLayoutManager();
        }
        // Only in window mode is topDistance refreshed here; otherwise the value stored by an
        // earlier calculateScroll is forwarded.
        if (isVCommonScroll) {
            if (recyclerView.getAdapter() == null || recyclerView.getChildCount() <= 0 || !VViewUtils.isVisibilityAttach(recyclerView)) {
                topPercent = 0;
            } else {
                View childAt = getFirstVisibleView(recyclerView);
                if (childAt != null) {
                    int[] location = new int[2];
                    childAt.getLocationInWindow(location);
                    int itemTopDecoH = getItemDecorationOffsetRect(recyclerView, childAt).height();
                    int t = location[1] + itemTopDecoH;
                    int[] topViewLocation = new int[2];
                    topView.getLocationInWindow(topViewLocation);
                    int tt = topViewLocation[1] + topView.getMeasuredHeight();
                    topDistance = (t - tt);
                } else {
                    topDistance = 0;
                    topPercent = 1;
                }

            }
        }

        // An empty list reports no blur at either edge and skips BaseScrollBlur.
        if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0) {
            topPercent = 0;
            bottomPercent = 0;
            listener.onScrollTopCalculated(0f);
            listener.onScrollBottomCalculated(bottomPercent);
            return;
        }
        if (bottomView != null) {
            // Nested mode clamps bottomDistance at 0 and updates bottomPercent before both are
            // forwarded.
            getBottomDistance(0, recyclerView, bottomView, true);
        }
        // Forwards the mode flag, the stored distances and fractions, the velocity and the 6dp
        // threshold.
        BaseScrollBlur.calculateScroll(isVCommonScroll, topDistance, bottomDistance, velocity, mCritical, topPercent, bottomPercent, listener);
    }

    /**
     * 嵌套滚动模糊处理
     *
     * @param toolbarHeight 非滚动的高度
     * @param bottomView    底部view
     */
    @Override
    public void calculateNestedScroll(int toolbarHeight, RecyclerView recyclerView, int dx, int dy, View topView, View bottomView, float velocity, OnScrollCalculatedListener listener) {
        if (recyclerView == null || listener == null) {
            VLogUtils.e(TAG, "recyclerView is null");
            return;
        }
        if (mLayoutManager == null) {
            mLayoutManager = recyclerView.getLayoutManager();
        }
        // Same empty-list handling as the other nested overload.
        if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0) {
            topPercent = 0;
            bottomPercent = 0;
            listener.onScrollTopCalculated(0f);
            listener.onScrollBottomCalculated(bottomPercent);
            return;
        }
        if (bottomView != null) {
            getBottomDistance(toolbarHeight, recyclerView, bottomView, true);
        }
        // This overload never refreshes topDistance itself, so it forwards the value last stored
        // by another calculate call.
        BaseScrollBlur.calculateScroll(topDistance, bottomDistance, velocity, mCritical, topPercent, bottomPercent, listener);
    }

    /**
     * 计算最后一个item底部与bottomView之间的距离，并据此计算bottomPercent
     */
    private void getBottomDistance(int toolbarHeight, RecyclerView recyclerView, View bottomView, boolean isNested) {
        // Returning leaves bottomPercent at its previous value.
        if (mLayoutManager == null) {
            VLogUtils.d(TAG, "LayoutManager is null");
            return;
        }

        // An empty list has no last item, so the bottom gets no blur.
        if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() == 0) {
            bottomPercent = 0;
            return;
        }
        int lastItemPosition = recyclerView.getAdapter().getItemCount() - 1;

        int bottomViewPosition = bottomView.getTop();
        // For a reversed LinearLayoutManager the first visible position is measured instead of the
        // last adapter position.
        if (mLayoutManager instanceof LinearLayoutManager && ((LinearLayoutManager) mLayoutManager).getReverseLayout()) {
            lastItemPosition = ((LinearLayoutManager) mLayoutManager).findFirstVisibleItemPosition();
        }

        // Null when that item is not laid out, which both branches below turn into full bottom
        // blur.
        View view = mLayoutManager.findViewByPosition(lastItemPosition);

        int itemCountBottom;
        int bottomViewTop;
        int bottomPosition;
        if (isVCommonScroll) {
            if (view == null) {
                bottomPercent = 1;
                return;
            }
            // With several spans the last adapter position need not be the lowest view, so every
            // attached child is scanned for the largest getY() + height; children ending at 800
            // and 950 pick the one at 950.
            if (mLayoutManager instanceof StaggeredGridLayoutManager) {
                int spanCount = ((StaggeredGridLayoutManager) mLayoutManager).getSpanCount();
                if (spanCount > 1) {
                    VLogUtils.d(TAG, "mLayoutManager is StaggeredGridLayoutManager, spanCount > 1");
                    int childCount = recyclerView.getChildCount();
                    View viewBottom = null;
                    float maxBottom = -1;
                    for (int i = 0; i < childCount; i++) {
                        View child = recyclerView.getChildAt(i);
                        if (child != null) {
                            float itemBottom = child.getY() + child.getHeight();
                            if (itemBottom > maxBottom) {
                                maxBottom = itemBottom;
                                viewBottom = child;
                            }
                        }
                    }
                    if (viewBottom != null) {
                        view = viewBottom;
                    }
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.d(TAG, "Found lowest item at position: " + recyclerView.getChildAdapterPosition(viewBottom) + ", bottom Y: " + maxBottom);
                    }
                }
            }
            // Both edges are read in window coordinates, so the two views need not share a parent.
            int[] location1 = new int[2];
            view.getLocationInWindow(location1);
            itemCountBottom = location1[1] + view.getHeight();
            int[] location2 = new int[2];
            bottomView.getLocationInWindow(location2);
            bottomViewTop = location2[1];
            // Not read in window mode.
            bottomPosition = -1;
        } else {
            if (view == null) {
                bottomPercent = 1;
                return;
            }
            // Layout bottom of the last item minus the non-scrolling toolbar height, compared
            // below with bottomView's getTop.
            bottomPosition = view.getBottom() - toolbarHeight;
            if(VLogUtils.sIsDebugOn){
                VLogUtils.d(TAG, "bottomPosition:"+bottomPosition+", lastChild.getBottom():"+view.getBottom()+", toolbarHeight:"+toolbarHeight);
            }
            // Neither value is read outside window mode.
            bottomViewTop = 0;
            itemCountBottom = 0;
        }


        // Nested mode never lets the distance go negative, so overlap yields distance 0 and
        // fraction 1 instead of the negative branch.
        if (isNested) {
            if(isVCommonScroll){
                bottomDistance = Math.max((bottomViewTop - itemCountBottom), 0);
            }else {
                //计算距离bottomView的偏移量
                if (bottomPosition < bottomViewPosition) {
                    bottomDistance = bottomViewPosition - bottomPosition;
                } else {
                    bottomDistance = 0;
                }
            }
        } else {
            // Non-nested distances stay signed; an overlap of 5 px gives -5 and full blur.
            if (isVCommonScroll) {
                bottomDistance = (bottomViewTop - itemCountBottom);
            } else {
                bottomDistance = bottomViewPosition - bottomPosition;
            }
        }

        // If mCritical is 18 px, a gap of 6 gives 12/18, rounded to 0.67; a gap of 0 or an overlap
        // gives 1; a gap beyond 18 gives 0.
        if (0 <= bottomDistance && bottomDistance <= mCritical) {
            bottomPercent = (float) (Math.round(((mCritical - bottomDistance) / mCritical) * 100.0) / 100.0);
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "The distance between RecyclerView and bottomView is 0-12dp, bottomPercent:" + bottomPercent);
            }
        } else if (bottomDistance < 0) {
            bottomPercent = 1;
        } else {
            bottomPercent = 0;
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "calculateNestedScroll: lastChildBottom:" + itemCountBottom + ", bottomViewTop:" + bottomViewTop
                    + ", bottomDistance = " + bottomDistance + ", bottomPercent=" + bottomPercent);
        }
    }


    @Override
    public int getCalculatorScrollY() {
        // Last computeVerticalScrollOffset, refreshed only when a topView was passed to
        // calculateScroll.
        return mScrollOffset;
    }

    @Override
    public void setVCommonScroll(boolean isVCommonScroll) {
        // Takes effect on the next calculation; the stored distances and fractions are not reset.
        this.isVCommonScroll = isVCommonScroll;
    }

    /**
     * Returns null while no layout manager is cached; otherwise asks VViewUtils for the item view
     * at index 0.
     */
    private View getFirstVisibleView(RecyclerView recyclerView) {
        if (mLayoutManager == null) {
            VLogUtils.d(TAG, "RecyclerView.LayoutManager is null");
            return null;
        }
        View view = VViewUtils.getItemViewByRecyclerView(recyclerView, 0);
        return view;
    }

    /**
     * Returns an empty rect, whose height is 0, unless the list carries a true tag under that
     * resource id and the view has RecyclerView layout params; then it returns the offsets that
     * the last added item decoration gives for the view's layout position.
     */
    private Rect getItemDecorationOffsetRect(RecyclerView recyclerView, View itemView) {
        Rect result = new Rect();
        if (itemView == null || recyclerView == null) {
            return result;
        }
        int itemDecorationCount = recyclerView.getItemDecorationCount();
        if (itemDecorationCount <= 0) {
            return result;
        }

        RecyclerView.LayoutParams lparams;
        if (itemView.getLayoutParams() instanceof RecyclerView.LayoutParams) {
            lparams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        } else {
            return result;
        }
        boolean drawContent = VStringUtils.safeUnboxBoolean(
                VViewUtils.getTag(recyclerView, R.id.torviria_vcore_targetscrollview_itemdecoration_drawacontent_rom16_0), false);
        if (!drawContent) {
            return result;
        }

        int position = lparams.getViewLayoutPosition();
        int last = itemDecorationCount - 1;
        recyclerView.getItemDecorationAt(last).getItemOffsets(result, position, recyclerView);
        return result;
    }

    /**
     * Replaces the cached manager, which otherwise stays the one read on the first calculate call.
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

}
