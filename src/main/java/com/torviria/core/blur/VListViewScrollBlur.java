/*
 * Turns the layout of a ListView into blur percentages in [0,1] for a view above it and a view
 * below it, and reports them through OnScrollCalculatedListener. The deprecated calculateScroll
 * overloads go through getOldTopPercent and getOldBottomPercent and scale against mCriticalValue
 * (12dp by default). The current calculateScroll estimates the scroll offset, stores topDistance
 * and bottomDistance, and scales against mCritical (6dp) in calculateTopPercent and
 * getBottomDistance. calculateNestedScroll refreshes only bottomDistance, reuses the topDistance
 * left by the last calculateScroll, and hands both, with the stored percentages, to
 * BaseScrollBlur.calculateScroll.
 */
package com.torviria.core.blur;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VRomVersionUtils;

/**
 * 列表VListView滑动处理
 */
public class VListViewScrollBlur implements VCalculator<ListView> {

    private static final String TAG = "VListViewScrollBlur";

    /**
     * 列表比标题栏高出的像素点，默认12dp
     */
    private float mCriticalValue;

    /**
     * 顶部和底部距离判定的临界值，默认6dp
     */
    private float mCritical;

    /**
     * 是否小于OS5
     */
    private final boolean isRomLessThanOS5_0;

    /**
     * 工具栏折叠的百分比
     */
    private float mToolbarFoldValue;

    /**
     * 距离TopView的距离
     */
    private float topDistance;

    /**
     * 距离bottomView的距离
     */
    private float bottomDistance;

    /**
     * 列表滚动偏移量
     */
    private int mScrollOffset;

    /**
     * 上一次滚动的距离
     */
    private float mOvserScrollOld;

    /**
     * 距离TopView距离占比
     */
    private float topPercent;

    /**
     * 距离bottomView距离占比
     */
    private float bottomPercent;


    {
        // The instance initializer runs before every constructor body, so the value set here is
        // only a default that the one-argument constructor overwrites.
        mCriticalValue = VPixelUtils.dp2Px(12f);
        mCritical = VPixelUtils.dp2Px(6f);
        // The ROM check runs once per instance, so each later callback snaps percentages by this
        // fixed result.
        isRomLessThanOS5_0 = VRomVersionUtils.isRomLessThanOS5_0(VRomVersionUtils.getCurrentRomVersion());
        mToolbarFoldValue = 0f;
        topDistance = 0f;
        bottomDistance = 0f;
        mScrollOffset = 0;
        mOvserScrollOld = 0f;
        topPercent = 0f;
        // Bottom starts fully blurred while top starts unblurred, and these are the values
        // BaseScrollBlur receives if a nested scroll comes before any calculation.
        bottomPercent = 1f;
    }

    /**
     * 构造函数
     */
    public VListViewScrollBlur() {
    }

    /**
     * 构造函数
     *
     * @param mCriticalValue 设置判定顶部距离的临界值
     */
    public VListViewScrollBlur(float mCriticalValue) {
        // Only the 12dp threshold of the deprecated paths changes; mCritical stays 6dp, so
        // calculateTopPercent and getBottomDistance are unaffected.
        this.mCriticalValue = mCriticalValue;
    }

    /**
     * 获取上方滚动处理的百分比，值在[0,1]之间
     *
     * @return 百分比值
     */
    public float getTopPercent() {
        return topPercent;
    }

    /**
     * 获取下方滚动处理的百分比，值在[0,1]之间
     *
     * @return 百分比值
     */
    public float getBottomPercent() {
        return bottomPercent;
    }

    /**
     * 设置判定顶部和底部距离的临界值
     *
     * @param value 临界值
     */
    public void setCriticalValue(final float value) {
        // Despite the wording above, this sets only mCriticalValue, which getOldTopPercent,
        // getOldBottomPercent and the deprecated nested overload read; mCritical is untouched.
        this.mCriticalValue = value;
    }

    /**
     * 设置工具栏折叠的百分比
     *
     * @param isFold 工具栏折叠的百分比，在0和1之间，完全折叠为1
     */
    public void setToolbarFoldValue(float isFold) {
        this.mToolbarFoldValue = isFold;
    }

    /**
     * 注意，该方法已弃用，请使用
     * {@link VCalculator#calculateNestedScroll(Object, int, int, View, View, float, OnScrollCalculatedListener)}代替
     * <p>
     * 滚动计算百分比时调用，计算滚动过程中的百分比
     *
     * @param overScrollOffset 需要计算距离
     * @param duration         动画时长
     * @param listener         监听器，用来观察计算结果
     * @deprecated 请使用 VListViewScrollBlur#calculateNestedScroll(Object, int, int, View, View, float, OnScrollCalculatedListener)
     */
    @Deprecated
    @Override
    public void calculateNestedScroll(float overScrollOffset, int duration, OnScrollCalculatedListener listener) {
        // With no listener nothing is computed and mOvserScrollOld keeps its previous value.
        if (listener == null) {
            return;
        }
        // Hands over the stored percentages with the 12dp threshold instead of the 6dp mCritical
        // used by the current nested overload.
        BaseScrollBlur.calculateScroll(overScrollOffset, duration, mCriticalValue, topPercent, bottomPercent, listener);
        mOvserScrollOld = overScrollOffset;
    }

    /**
     * 注意，该方法已弃用，请使用
     * {@link VCalculator#calculateScroll(Object, int, int, View, View, OnScrollCalculatedListener)} 代替
     * <p>
     * 回调滚动时的距离
     *
     * @param view       目标view，这里是 ListView
     * @param topView    上方的view
     * @param bottomView 底部的view
     * @param listener   计算百分比后的回调监听器
     * @deprecated 请使用 VListViewScrollBlur#calculateScroll(ListView, int, int, View, View, OnScrollCalculatedListener)
     */
    @Deprecated
    @Override
    public void calculateScroll(ListView view, View topView, View bottomView, OnScrollCalculatedListener listener) {
        // The old two-view form always computes without adding the critical value.
        calculateScroll(view, topView, bottomView, false, listener);
    }

    /**
     * 注意，该方法已弃用，请使用
     * {@link VCalculator#calculateScroll(Object, int, int, View, View, OnScrollCalculatedListener)}代替
     * <p>
     * 滚动的时候回调，用来处理在列表滚动时对距离顶部或者距离底部的百分比计算
     *
     * @param listView   列表view
     * @param topView    上方的view
     * @param bottomView 底部的view
     * @param isCritical  true时在距离计算中叠加临界值
     * @param listener    计算百分比后的回调监听器
     * @deprecated 请使用 VListViewScrollBlur#calculateScroll(ListView, int, int, View, View, OnScrollCalculatedListener)
     */
    @Deprecated
    @Override
    public void calculateScroll(ListView listView, View topView, View bottomView, boolean isCritical, OnScrollCalculatedListener listener) {
        // 计算距离TopView距离，计算mTopPercent百分比
        getOldTopPercent(listView, topView, isCritical, listener);
        // 计算距离底部View，计算mBottomPercent百分比
        getOldBottomPercent(listView, bottomView, isCritical, listener);
    }

    /**
     * 取底部距离
     *
     * @param listView   列表
     * @param bottomView 距离底部
     * @param isCritical  true时在距离计算中叠加临界值
     * @param listener    监听器将取到的百分比，回传回去
     */
    private void getOldBottomPercent(ListView listView, View bottomView, boolean isCritical, OnScrollCalculatedListener listener) {
        if (null == bottomView) {
            return;
        }

        final int lastVisiblePosition = listView.getLastVisiblePosition();

        // Converts the adapter position of the last visible row into a child index; getChildAt
        // gives null when that index is outside the attached children.
        final View lastVisibleItemView = listView.getChildAt(lastVisiblePosition - listView.getFirstVisiblePosition());

        // 取得bottomView距离列表头部距离
        final int bottom = bottomView.getTop();
        // 取listView内容大小
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            VLogUtils.d(TAG, "getOldBottomPercent: listView.getAdapter() == null");
            return;
        }
        int size = adapter.getCount();
        // Any of these cases means the end of the list is not aligned with bottomView, so the
        // bottom stays fully blurred.
        if (lastVisiblePosition < (size - 1) || bottom <= 0 || null == lastVisibleItemView) {
            bottomPercent = 1f;
        } else {

            // Positive when the last child's bottom lies below bottomView's top, negative when it
            // ends above it.
            float bottomDistance = listView.getChildAt(listView.getChildCount() - 1).getBottom() - bottom;
            if (isCritical) {
                bottomDistance += mCriticalValue;
            }
            if (bottomDistance == 0f) {
                bottomPercent = 0f;
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "ListView has slid to the bottom, and the bottom navigation bar is not blurred:" + bottomPercent);
                }
            } else if (bottomDistance <= mCriticalValue) {
                bottomPercent = (float) (Math.round(Math.abs(bottomDistance) / mCriticalValue * 100d) / 100d);
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "The distance between ListView and the bottom navigation bar is 0-12dp, blur percentage:" + bottomPercent);
                }
            } else {
                bottomPercent = 1f;
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "ListView overlaps with the bottom navigation bar, blur percentage:" + bottomPercent);
                }
            }
        }

        if (listener != null) {
            // The cap only runs when a listener is present, so without one bottomPercent can stay
            // above 1 for a later nested call.
            bottomPercent = Math.min(bottomPercent, 1f);
            if (isRomLessThanOS5_0) {
                // On ROMs below OS5 there is no partial blur: anything under 1, such as 0.5,
                // becomes 0.
                bottomPercent = bottomPercent < 1f ? 0f : 1f;
            }
            listener.onScrollBottomCalculated(bottomPercent);
        }

    }

    /**
     * 计算距离TopView的距离百分比
     *
     * @param listView  列表
     * @param topView   距离Top百分比
     * @param isCritical true时在距离计算中叠加临界值
     * @param listener   监听器将取到的百分比，回传回去
     */
    private void getOldTopPercent(ListView listView, View topView, boolean isCritical, OnScrollCalculatedListener listener) {

        if (null == topView) {
            return;
        }

        final int firstVisiblePosition = listView.getFirstVisiblePosition();
        // Child 0 is the first attached row, which matches firstVisiblePosition.
        final View firstVisibleItemView = listView.getChildAt(0);

        // 取得TopView列表头部距离TOP距离
        final int bottom = topView.getBottom();
        //bottom（TOPView）小于等于0或者取不到firstChild时直接返回
        if (bottom <= 0) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "bottom <= 0");
            }
            // Returns before touching topPercent or the listener, so the previous value stays in
            // the field.
            return;
        }

        if (null == listView.getChildAt(0)) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "firstVisibleItemView == null");
            }
            return;
        }
        //列表内容为空时不模糊
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null || listView.getAdapter().getCount() == 0) {
            topPercent = 0f;
        } else if (firstVisiblePosition > 0 || null == firstVisibleItemView) {
            topPercent = 1f;
        } else {
            // 计算列表顶部和TopView底部的距离
            final int top = firstVisibleItemView.getTop();
            // Positive when the first row starts below topView's bottom, that is, a gap remains.
            float distance = top - bottom;
            if (isCritical) {
                // With isCritical the sign flips and the threshold is added, so an exact touch
                // (top equal to bottom) yields distance mCriticalValue and topPercent 1.0.
                distance = bottom - top + mCriticalValue;
            }

            if (distance == 0f) {
                topPercent = 0f;
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "ListView is in the initialization position and is not blurred.");
                }
            } else if (distance <= mCriticalValue) {
                // Example with mCriticalValue 36px and isCritical false: a gap of 18 gives 0.5; a
                // gap of -9 also passes the check and gives 0.25.
                topPercent = (float) (Math.round(Math.abs(distance) / mCriticalValue * 100d) / 100d);
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "ListView has 0-12dp spacing from top, blur percentage:" + topPercent);
                }
            } else if (!isCritical) {
                // Without isCritical a gap wider than the threshold means the list sits clearly
                // below the top view, so no blur.
                topPercent = 0f;
            } else {
                topPercent = 1f;
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "ListView overlaps with the top, blur percentage: 1");
                }
            }
        }
        if (listener != null) {
            // Same capping and OS5 snapping as the bottom path, applied only when a listener
            // exists.
            topPercent = Math.min(topPercent, 1f);
            if (isRomLessThanOS5_0) {
                topPercent = topPercent < 1f ? 0f : 1f;
            }
            listener.onScrollTopCalculated(topPercent);
        }

    }


    /**
     * 滚动时调用，以计算列表滚动时的百分比距离
     *
     * @param view                            目标view，这里是 ListView
     * @param topMinZ                         列表顶部的边距
     * @param bottomMaxZ                      底部参数
     * @param topView                         上方的view
     * @param bottomView                      底部的view
     * @param listener 计算百分比后的回调监听器
     */
    @Override
    public void calculateScroll(ListView view, int topMinZ, int bottomMaxZ, View topView, View bottomView, OnScrollCalculatedListener listener) {

        // 计算距离TopView距离，计算mTopPercent百分比
        if (topView != null) {
            // Only the top half depends on topView; the bottom half below runs independently when
            // bottomView is given.
            final int firstVisiblePosition = view.getFirstVisiblePosition();
            //列表item view
            view.getChildAt(0);
            final View firstVisibleItemChild = view.getChildAt(0);

            // With no attached rows the top is reported as 0 and the method returns, so the bottom
            // view gets no callback in this call.
            if (firstVisibleItemChild == null) {
                VLogUtils.d(TAG, "firstVisibleItemView == null or size = 0");
                if (listener != null) {
                    topPercent = 0f;
                    topPercent = Math.min(topPercent, 1f);
                    if (isRomLessThanOS5_0) {
                        topPercent = topPercent < 1f ? 0f : 1f;
                    }
                    listener.onScrollTopCalculated(topPercent);
                }
                return;
            }
            final int nTopViewHeight = firstVisibleItemChild.getTop();
            // Estimates scroll distance as if every row had the first child's height; with
            // paddingTop 0, position 2, height 100 and top -30 this gives 230. Rows of mixed
            // height make the estimate inexact.
            mScrollOffset = view.getPaddingTop() + firstVisiblePosition * firstVisibleItemChild.getHeight() - nTopViewHeight;
            // topMinZ acts as the allowed margin; once the scroll offset exceeds it topDistance
            // turns negative and calculateTopPercent returns 1.
            topDistance = topMinZ - mScrollOffset;
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "topDistance = " + topDistance + ", marginTop = " + topMinZ + ", scrollOffset = " + mScrollOffset);
            }
            // calculateTopPercent reads the topDistance just stored, so this order matters.
            calculateTopPercent();
            if (listener != null) {
                topPercent = Math.min(topPercent, 1f);
                if (isRomLessThanOS5_0) {
                    topPercent = topPercent < 1f ? 0f : 1f;
                }
                listener.onScrollTopCalculated(topPercent);
            }
        }
        if (bottomView != null) {
            // Non-nested mode keeps negative distances, so a last row ending below bottomView's
            // top gives full blur.
            getBottomDistance(view, bottomView, false);
            if (listener != null) {
                bottomPercent = Math.min(bottomPercent, 1f);
                if (isRomLessThanOS5_0) {
                    bottomPercent = bottomPercent < 1f ? 0f : 1f;
                }
                listener.onScrollBottomCalculated(bottomPercent);
            }
        }
    }

    /**
     * 嵌套滚动时调用，计算滚动过程中的百分比
     *
     * @param view             目标view，这里是 ListView
     * @param topMinZ          列表顶部的边距
     * @param bottomMaxZ       底部参数
     * @param topView          上方的view
     * @param bottomView       底部的view
     * @param overScrollOffset 需要计算距离
     * @param listener         计算百分比后的回调监听器
     */
    @Override
    public void calculateNestedScroll(ListView view, int topMinZ, int bottomMaxZ, View topView, View bottomView, float overScrollOffset, OnScrollCalculatedListener listener) {
        if (listener == null) {
            return;
        }
        ListAdapter adapter = view.getAdapter();
        // An empty or missing adapter clears both percentages but leaves topDistance and
        // bottomDistance as they were.
        if (adapter == null || adapter.getCount() == 0) {
            // 列表为空时不模糊
            topPercent = 0f;
            bottomPercent = 0f;
            listener.onScrollTopCalculated(0f);
            listener.onScrollBottomCalculated(bottomPercent);
            return;
        }
        // topDistance is not recomputed here; it is whatever the last calculateScroll with a
        // topView and a row stored, or 0 before that.
        if (bottomView != null) {
            getBottomDistance(view, bottomView, true);
        }
        // Passes the 6dp mCritical, matching the threshold used by calculateTopPercent and
        // getBottomDistance.
        BaseScrollBlur.calculateScroll(topDistance, bottomDistance, overScrollOffset, mCritical, topPercent, bottomPercent, listener);
        mOvserScrollOld = overScrollOffset;
    }

    /**
     * 取底部距离
     *
     * @param view       列表
     * @param bottomView 距离底部
     * @param b          true时最后一项底部不高于bottomView顶部时距离记为0
     */
    private void getBottomDistance(ListView view, View bottomView, boolean b) {
        // Same visibility test as getOldBottomPercent, but the resulting distance is also stored
        // in the bottomDistance field for calculateNestedScroll.
        int lastVisiblePosition = view.getLastVisiblePosition();
        //列表item view
        View lastVisibleItemView = view.getChildAt(lastVisiblePosition - view.getFirstVisiblePosition());
        // 取得bottomView距离列表头部距离
        int bottom = bottomView.getTop();
        //未滑到最后一项时模糊为1
        if (lastVisiblePosition < view.getAdapter().getCount() - 1 || bottom <= 0 || lastVisibleItemView == null) {
            // bottomDistance is not updated on this branch, so a later nested call sees the
            // distance from the last time the end of the list was visible.
            bottomPercent = 1f;
        } else {
            int childCnt = view.getChildCount();
            int childBottom = view.getChildAt(childCnt - 1).getBottom();
            if (b) {
                // In nested mode the distance never goes negative, so an overlap counts as
                // touching and gives full blur.
                if (childBottom < bottom) { //最后item底部和需要比较的底部距离
                    bottomDistance = bottom - childBottom;
                } else {
                    bottomDistance = 0;
                }
            } else {
                // Here the distance may be negative, meaning the last row reaches past
                // bottomView's top.
                bottomDistance = bottom - childBottom;
            }
            if (0 <= bottomDistance && bottomDistance <= mCritical) {
                // The percentage rises as the gap closes: with mCritical 18px, a gap of 6 gives
                // 0.67, a gap of 0 gives 1 and a gap of 18 gives 0.
                bottomPercent = (float) (Math.round((mCritical - bottomDistance) / mCritical * 100d) / 100d);
            } else {
                // In nested mode the distance is never negative, so only the 0 branch can be
                // reached here.
                if (bottomDistance < 0) {
                    bottomPercent = 1f;
                } else {
                    bottomPercent = 0f;
                }
            }
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "listView bottomPercent：" + bottomPercent);
            }
        }
    }

    /**
     * 计算距离TopView的距离百分比，距离在0-6dp之间按比例计算，列表顶部高出时为1，超出6dp时为0
     */
    private void calculateTopPercent() {
        if (0 <= topDistance && topDistance <= mCritical) {
            // Example with mCritical 18px: topDistance 9 gives 0.5 and topDistance 0 gives 1.0;
            // rounding keeps two decimal places.
            topPercent = (float) (Math.round((mCritical - topDistance) / mCritical * 100d) / 100d);
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "Slide to the top, the spacing is between 0 and 6dp, topPercent:" + topPercent);
            }
        } else {
            if (topDistance < 0) {
                topPercent = 1f;// 列表顶部高出标题栏，顶部模糊百分比为1；
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "the top of the ListView has overlapped with the title bar, topPercent: 1");
                }
            } else {
                topPercent = 0f;
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "the distance between ListView and topView exceeds 6dp, topPercent: 0");
                }
            }
        }
    }

    /**
     * 获取列表滚动偏移量
     *
     * @return 滚动偏移量
     */
    @Override
    public int getCalculatorScrollY() {
        // Holds the offset from the last calculateScroll that had a topView and an attached row;
        // it is 0 until such a call.
        return mScrollOffset;
    }
}
