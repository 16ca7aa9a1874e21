/*
 * A RecyclerView subclass that adds responsive-grid support, scroll-offset and speed tracking, a
 * return-to-top scroll, animated highlighting of one item and an optional fast-scroll panel. Grid
 * calls forward to a VGridDelegate built in the constructor; when a bound GridRule reports a
 * breakpoint, the view rebuilds its spacing decoration and tells the span listener. onScrolled
 * keeps the running offsets that scrollTopBack scrolls back by, and estimates speed so
 * onInterceptTouchEvent can pass a tap on a slow scroll to the child. A highlight may first scroll
 * its target into view, then retry from a one-shot scroll listener.
 */
package com.torviria.widget.recyclerview;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.vivo.fastrenderengine.animation.SpringInterpolator;
import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.responsive.BaseStateManager;
import com.torviria.widget.responsive.IGridChangeListener;
import com.torviria.widget.responsive.IGridContainer;
import com.torviria.widget.responsive.IGridContainerImpl;
import com.torviria.widget.responsive.ResponsiveState;
import com.torviria.widget.responsive.VGridDelegate;
import com.torviria.widget.responsive.grid.controller.GridRule;
import com.torviria.widget.responsive.grid.option.BreakPointChangeListener;
import com.torviria.widget.responsive.grid.option.GridOp;
import com.torviria.widget.scrollbar.VFastScroller;
import com.torviria.widget.scrollbar.VFastScrollerBuilder;

import java.util.HashSet;
import java.util.Set;

/**
 * Implements the grid-container interface by delegation and the breakpoint listener itself, so
 * getBreakPointChangeListener can hand back this instance.
 */
public class VRecyclerView extends RecyclerView implements IGridContainerImpl, BreakPointChangeListener {
    private static final String TAG = "VRecyclerView";
    /**
     * Default duration in milliseconds for the scrollTopBack overloads that take none; the spring
     * path replaces it with the interpolator's own estimate.
     */
    private static final int SCROLL_DURATION = 1000;
    /**
     * Running scroll offsets in pixels. The first onScrolled after attach seeds them from
     * computeHorizontalScrollOffset and computeVerticalScrollOffset, and each later dx, dy then
     * moves them; scrollTopBack uses them as the distance back to the start.
     */
    private int mScrolledDx = 0, mScrolledDy = 0;
    /**
     * Set on attach so the next onScrolled reseeds the offsets, but only while both offsets are
     * still zero.
     */
    private boolean isFirstScroll = true;

    /**
     * Last GridOp received in onBreakPointChange, returned by getCurGridOp.
     */
    private GridOp curGridOp;
    /**
     * True when the bound GridRule uses this very view as its reference component; onLayout then
     * reposts breakpoint filtering after every layout.
     */
    private boolean isReferenceSelf;

    private IGridSpacingListener spacingListener;
    /**
     * Grid sum from the last applied breakpoint, starting at 0; onBreakPointChange rebuilds
     * decorations only when a new sum differs, so repeated callbacks with the same sum do nothing.
     */
    private int spanSum;

    /**
     * Delay in milliseconds used by the single-argument highlightBackground overload.
     */
    private long mHighlightDelay = 600;
    /**
     * Fade-in and fade-out durations; with animations off, their sum (700 ms by default) is how
     * long the solid highlight stays before the old background returns.
     */
    private long mHighlightInDuration = 350;
    private long mHighlightOutDuration = 350;
    /**
     * Background the child had before highlighting, put back when the animation ends or is
     * cancelled.
     */
    private Drawable mPreHightlightBackground = null;
    private int mHighlightColorStart = 0;
    private int mHighlightColorEnd = 0;
    /**
     * Overlay drawable reused across highlight runs; once it exists, the animators only recolour
     * it.
     */
    private ColorDrawable mColorDrawale = null;
    /**
     * Child currently being highlighted; the animator listeners read it, so it must still point at
     * the old child when a running set is cancelled.
     */
    private View mChildView = null;
    /**
     * Fade-in then fade-out set for the current highlight; cancelled before each new highlight
     * starts.
     */
    private AnimatorSet hidlightInOut;
    private static final int TRANSLATION_TYPE_X = 1;
    private static final int TRANSLATION_TYPE_Y = 2;
    private static final int TRANSLATION_TYPE_Z = 3; // 兼容z轴偏移
    /**
     * Told of every translation call even when the matching enable flag blocks the real move; as a
     * HashSet it ignores duplicate listeners and gives no call order.
     */
    private Set<VViewTranslationListener> mVViewTranslationListeners = new HashSet<VViewTranslationListener>(); // 自定义translation监听
    /*以下3个默认为true，当前TranslationX,Y非常见组件没有，设置false不会偏移,想要在特殊场景偏移，则设置该属性即可*/
    private boolean translationXEnable = true, translationYEnable = true, translationZEnable = true;
    /**
     * Value of the global animator duration scale setting that is treated as animations switched
     * off.
     */
    private static final String ANIMATION_OFF_VALUE = "0";

    /**
     * 是否有高亮显示,用于高亮显示在未完成时候被open
     */
    private boolean highlightBackground = true;

    /**
     * Whether an off-screen highlight target is first scrolled into view; when false, such a
     * request is dropped.
     */
    private boolean mNeedScroll = true;

    /**
     * Armed by scrollTopBack(boolean, int) or setScrollTopBack and consumed by onScrolled once the
     * list is within 24 dp of the top, firing the expand listener once; cleared whenever scrolling
     * goes idle.
     */
    private boolean scrollTopBack = false;

    private IScrollTopExpandListener scrollTopExpandListener;

    /**
     * Curve for smoothScrollToPositionWithOffset; a spring scrollTopBack replaces it with a
     * SpringInterpolator, which then drives every later smooth scroll too.
     */
    private Interpolator bezierinterpolator = new PathInterpolator(0.2f, 0.9f, 0.1f, 1.0f);

    /**
     * Spring choice remembered for onKeyScrollTopBack.
     */
    private boolean mIsSpringEffect;

    /**
     * Read once at construction; decides whether getDefaultHightColor first tries a theme-provided
     * colour resource.
     */
    private final boolean isApplyGlobalTheme;
    private VGridDelegate mVGridDelegate;

    public VRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public VRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here: the grid delegate must exist before any grid method is called,
     * and loadAttr reads the fast-scroller and scroll-click attributes.
     */
    public VRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.0.4");
        isApplyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        mVGridDelegate = new VGridDelegate(this, context, attrs, defStyleAttr, R.style.GridLayout);
        loadAttr(attrs, defStyleAttr);
    }

    /**
     * Without attrs the field defaults stand: fast scroller off, zero padding, scroll-click
     * handling on. The TypedArray is recycled after reading.
     */
    private void loadAttr(@Nullable AttributeSet attrs, int defStyleAttr) {
        if (attrs == null) return;
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.VRecyclerView, defStyleAttr, 0);
        isVFastScrollerEnable = a.getBoolean(R.styleable.VRecyclerView_vVFastScrollerEnable, false);
        mRectFFasterScrollPadding.left = a.getDimensionPixelSize(R.styleable.VRecyclerView_vVFastScrollerPaddingStart, 0);
        mRectFFasterScrollPadding.top = a.getDimensionPixelSize(R.styleable.VRecyclerView_vVFastScrollerPaddingTop, 0);
        mRectFFasterScrollPadding.right = a.getDimensionPixelSize(R.styleable.VRecyclerView_vVFastScrollerPaddingEnd, 0);
        mRectFFasterScrollPadding.bottom = a.getDimensionPixelSize(R.styleable.VRecyclerView_vVFastScrollerPaddingBottom, 0);
        isScrollClickable = a.getBoolean(R.styleable.VRecyclerView_vScrollClickable, true);
        a.recycle();
    }

    /**
     * The fast scroller is built only here, once the view has a window, when the attribute or
     * setter enabled it.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        initVFasterScroller();
        isFirstScroll = true;
    }

    /**
     * Lets the grid delegate react to the new configuration after the base class has handled it.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mVGridDelegate.afterConfigurationChanged(newConfig);
    }

    /**
     * Each grid method from here to isGridIndent forwards unchanged to the delegate returned by
     * getGridContainer.
     */
    @Override
    public void setCardStyle(boolean mCardStyle) {
        getGridContainer().setCardStyle(mCardStyle);
    }

    @Override
    public void setGridIndent(boolean gridIndent) {
        getGridContainer().setGridIndent(gridIndent);
    }

    @Override
    public void setFullColumn(boolean fullColumn) {
        getGridContainer().setFullColumn(fullColumn);
    }

    @Override
    public boolean isSystemIndentSupport() {
        return getGridContainer().isSystemIndentSupport();
    }

    /**
     * Posting defers filterBreakPoint until the current layout pass has returned.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (isReferenceSelf) {
            post(new Runnable() {
                @Override
                public void run() {
                    VLogUtils.d(TAG, "onLayout filterBreakPoint");
                    filterBreakPoint(-2, null, null, null);
                }
            });
        }
    }

    @Override
    public IGridContainer getGridContainer() {
        return mVGridDelegate;
    }

    /**
     * This view registers as the rule's breakpoint listener before the delegate binds the rule.
     * isReferenceSelf becomes true only for a rule whose reference is "component" and whose
     * component id equals this view's id.
     */
    @Override
    public void bindGridRule(GridRule gridRule) {
        gridRule.addBreakPointChangeListener(getBreakPointChangeListener());
        getGridContainer().bindGridRule(gridRule);
        isReferenceSelf = TextUtils.equals(gridRule.getReference(), "component") && gridRule.getReferenceComponentId() == getId();
    }

    @Override
    public void setCustomResponsiveState(ResponsiveState responsiveState) {
        getGridContainer().setCustomResponsiveState(responsiveState);
    }

    @Override
    public void resetIndent() {
        getGridContainer().resetIndent();
    }

    @Override
    public BaseStateManager getBaseStateManager() {
        return getGridContainer().getBaseStateManager();
    }

    @Override
    public ResponsiveState getResponsiveState() {
        return getGridContainer().getResponsiveState();
    }

    @Override
    public void refreshViewIndent() {
        getGridContainer().refreshViewIndent();
    }

    @Override
    public void refreshViewIndent(View subView) {
        getGridContainer().refreshViewIndent(subView);
    }

    @Override
    public int getGridIndent() {
        return getGridContainer().getGridIndent();
    }

    @Override
    public void setGridIndentListener(IGridChangeListener iGridIndentChangeListener) {
        getGridContainer().setGridIndentListener(iGridIndentChangeListener);
    }

    @Override
    public int getFoldPageMargin() {
        return getGridContainer().getFoldPageMargin();
    }

    @Override
    public boolean isCardStyle() {
        return getGridContainer().isCardStyle();
    }

    @Override
    public void setFoldPageMargin(int pageMargin) {
        getGridContainer().setFoldPageMargin(pageMargin);
    }

    @Override
    public void setOffset(int offset) {
        getGridContainer().setOffset(offset);
    }

    @Override
    public int getOffset() {
        return getGridContainer().getOffset();
    }

    @Override
    public void setIndentType(int type) {
        getGridContainer().setIndentType(type);
    }

    @Override
    public int getIndentType() {
        return getGridContainer().getIndentType();
    }

    @Override
    public void setCustomDefaultIndent(int defaultIndent) {
        getGridContainer().setCustomDefaultIndent(defaultIndent);
    }

    @Override
    public int getCustomDefaultIndent() {
        return getGridContainer().getCustomDefaultIndent();
    }

    @Override
    public boolean isLeftSplitScreen() {
        return getGridContainer().isLeftSplitScreen();
    }

    @Override
    public void setSplitScreen(boolean isSplitScreen) {
        getGridContainer().setSplitScreen(isSplitScreen);
    }

    @Override
    public boolean isSplitScreen() {
        return getGridContainer().isSplitScreen();
    }

    @Override
    public void setLeftSplitScreen(boolean leftSplit) {
        getGridContainer().setLeftSplitScreen(leftSplit);
    }

    @Override
    public boolean isGridIndent() {
        return getGridContainer().isGridIndent();
    }

    /**
     * Updates the running offsets, fires the scroll-top expand callback and, when scroll-click
     * handling is on, estimates scroll speed for onInterceptTouchEvent.
     */
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Reseeding happens once after attach, so the offsets reflect a position already scrolled
        // to before the first callback instead of starting at zero.
        if (mScrolledDy == 0 && mScrolledDx == 0 && isFirstScroll) {
            mScrolledDx = computeHorizontalScrollOffset();
            mScrolledDy = computeVerticalScrollOffset();
            isFirstScroll = false;
            VLogUtils.d(TAG, "onScrolled isFirstScroll mScrolledDx:" + mScrolledDx + ", mScrolledDy:" + mScrolledDy);
        }

        mScrolledDx += dx;
        mScrolledDy += dy;
        //当recyclerView 滚动到边界时，为了确实在顶部位移量，进行0处理
        mScrolledDx = (mScrolledDx >= -1 && mScrolledDx <= 1) ? 0 : mScrolledDx;
        // Example: mScrolledDy of 0 plus a dy of -1 gives -1, which snaps back to 0, so a list
        // resting at its edge reads as exactly zero.
        mScrolledDy = (mScrolledDy >= -1 && mScrolledDy <= 1) ? 0 : mScrolledDy;

        // The 24 dp threshold is converted to pixels on each call; the flag is cleared before the
        // callback, so it fires at most once per arming.
        if (scrollTopExpandListener != null) {
            int offset = computeVerticalScrollOffset();
            VLogUtils.d(TAG, "offset:" + offset + ", scrollTopBack:" + scrollTopBack);
            if (offset < VPixelUtils.dp2Px(24) && scrollTopBack) {
                scrollTopBack = false;
                scrollTopExpandListener.onScrollTopExpand();
            }
        }

        if (isScrollClickable) {
            if (getScrollState() == SCROLL_STATE_IDLE) {
                return;
            }
            // Vertical wins ties, so a move with equal dx and dy counts as vertical.
            boolean isVerticalDirection = Math.abs(dx) <= Math.abs(dy);
            //获取当前时间
            long currentTime = System.currentTimeMillis();
            // Speed is the change between successive deltas per second, not the delta itself.
            // Example: last dy 10, now dy 30, 16 ms apart gives abs(30 - 10) * 1000 / 16 = 1250;
            // the integer division truncates before the float store. A zero time gap keeps the
            // previous value.
            if (lastScrollTime != 0 && currentTime - lastScrollTime > 0) {
                float speed = Math.abs(isVerticalDirection ? (dy - lastPosition) : (dx - lastPosition)) * 1000 / (currentTime - lastScrollTime);
                mCurrentVelocity = speed;
            }
            lastScrollTime = currentTime;
            lastPosition = isVerticalDirection ? dy : dx;

            VLogUtils.d(TAG, "mCurrentVelocity: " + mCurrentVelocity + "isVertical:" + isVerticalDirection);
            // The listener receives the speed as a string.
            if (listener != null) {
                listener.onSpeedChange(String.valueOf(mCurrentVelocity));
            }

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return super.onTouchEvent(e);
    }

    /**
     * On ACTION_DOWN, a speed strictly between 0 and 160 returns false, so a tap during a slow
     * scroll is not intercepted and reaches the child; 0 (idle) or 160 and above goes to the base
     * class as usual.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        VLogUtils.d(TAG, "onInterceptTouchEvent: " + MotionEvent.actionToString(e.getAction()) + ", mCurrentVelocity:" + mCurrentVelocity + ", isScrollClickable:" + isScrollClickable);
        if (isScrollClickable && e.getAction() == MotionEvent.ACTION_DOWN) {
            if (listener != null) {
                listener.onClickSpeed(String.valueOf(mCurrentVelocity));
            }
            if (mCurrentVelocity > 0 && mCurrentVelocity < 160) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(e);
    }


    public int getScrolledDx() {
        return mScrolledDx;
    }

    public int getScrolledDy() {
        return mScrolledDy;
    }

    /**
     * Going idle disarms the scroll-top expand trigger, so a scroll back that stops short of 24 dp
     * never fires it.
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            scrollTopBack = false;
            if (isScrollClickable) {
                //当松手恢复至0 会重置为0
                mCurrentVelocity = 0;
                // Resetting to 0 puts the next ACTION_DOWN outside the 0 to 160 window.
                if (listener != null) {
                    listener.onSpeedChange(String.valueOf(0f));
                }
            }
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    }

    /**
     * 回到STAART TOP点，即是回到左上角
     *
     * @param isSpringEffect 是否开启回弹动画效果
     * @param duration       过渡时长
     */
    public void scrollTopBack(boolean isSpringEffect, int duration) {
        // Returns early when the padded vertical distance is zero. Example: mScrolledDy 400 and
        // paddingTop 24 scroll back by 424 pixels; the horizontal distance adds paddingStart the
        // same way.
        if (getScrolledDy() + getPaddingTop() == 0) return;
        // 部分类型的初始位是padding间距的，但是Dx/Dy的初始位是0或列表item间距
        scrollTopBack = true;
        scrollTopBack(isSpringEffect, mScrolledDx + getPaddingStart(), getScrolledDy() + getPaddingTop(), duration);
    }


    public void setScrollTopExpandListener(IScrollTopExpandListener expand) {
        scrollTopExpandListener = expand;
    }

    public void setScrollTopBack(boolean scrollTopBack) {
        this.scrollTopBack = scrollTopBack;
    }

    /**
     * 针对recycler的从当前位置滚动到最开始 ，即是回到左上角
     *
     * @param isSpringEffect 是否开启回弹动画效果
     */
    public void scrollTopBack(boolean isSpringEffect) {
        scrollTopBack(isSpringEffect, SCROLL_DURATION);
    }

    /**
     * 针对recycler的从一个指定位置滚动到最开始
     *
     * @param isSpringEffect 是否开启回弹动画效果
     * @param x              x
     * @param y              y
     */
    public void scrollTopBack(boolean isSpringEffect, int x, int y) {
        scrollTopBack(isSpringEffect, x, y, SCROLL_DURATION);
    }

    /**
     * Spring mode scrolls by exactly minus x and minus y, so the caller must pass the distance
     * already travelled, and the duration argument is replaced by the spring's estimate. Otherwise
     * x, y and duration are not used and the list smooth-scrolls to position 0 with zero offset.
     */
    public void scrollTopBack(boolean isSpringEffect, int x, int y, int duration) {
        int firstVisiable = 0;
        mIsSpringEffect = isSpringEffect;
        if (isSpringEffect) {
            bezierinterpolator = new SpringInterpolator(0, 1f, 1f, 0, 1);
            duration = (int) ((SpringInterpolator) bezierinterpolator).getEstimateDuration();
            ((SpringInterpolator) bezierinterpolator).setMinimumVisibleChange(0.0001f);
            smoothScrollBy(-x, -y, bezierinterpolator, duration);
        } else {
            // 解决recyclerview 滚太远
            firstVisiable = findFirstVisibleItemPosition();

            // Jumping to position 50 first bounds how far the smooth scroll travels: with a first
            // visible position of 120 it animates across 50 items instead of 120. A position of -1
            // skips the jump.
            if (firstVisiable > 50) {
                scrollToPosition(50);
            }

            smoothScrollToPositionWithOffset(0, 0);
        }
    }

    public void setIsSpringEffect(boolean isSpringEffect) {
        mIsSpringEffect = isSpringEffect;
    }

    /**
     * 这个主要是供外部键盘使用，当组件收到点击事件就默认return true，所以外部如果有按键行为需要实现，那么需要手动实现才行
     */
    public boolean onKeyScrollTopBack() {
        // Scrolls back with the last stored spring choice and always reports the key as handled.
        scrollTopBack(mIsSpringEffect);
        return true;
    }

    /**
     * 高亮某个Item【0-itemcount-1】；默认延时600时间进行高亮
     *
     * @param itemPosition
     */
    public void highlightBackground(int itemPosition) {
        // Setting the flag re-arms highlighting after cancelHighlightBackground; the posted task
        // checks it again when it runs, so a cancel within the delay still suppresses it. Colour 0
        // selects the default colour.
        highlightBackground = true;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                hidlightBackgroundInternal(itemPosition, 0);
            }
        }, mHighlightDelay);
    }


    /**
     * 高亮某个Item【0-itemcount-1】;可以设置进入时延
     *
     * @param itemPosition
     * @param delayTime    高亮进入时延；必须大于等于0；否则视为0，立即执行高亮
     */
    public void highlightBackground(final int itemPosition, long delayTime) {
        // Same as the one-argument overload, but with the caller's delay instead of
        // mHighlightDelay.
        highlightBackground = true;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                hidlightBackgroundInternal(itemPosition, 0);
            }
        }, delayTime);
    }

    /**
     * @param itemPosition
     * @param delayTime      高亮进入时延；必须大于等于0；否则视为0，立即执行高亮
     * @param highLightColor 高亮颜色参数; 无需透明度
     */
    public void highlightBackground(final int itemPosition, long delayTime, final int highLightColor) {
        // A colour of 0 here counts as no colour and falls back to the default.
        highlightBackground = true;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                hidlightBackgroundInternal(itemPosition, highLightColor);
            }
        }, delayTime);
    }

    /**
     * 撤销高亮操作，调用后高亮需要在点击才可显示的情况无法显示
     */
    public void cancelHighlightBackground() {
        VLogUtils.i(TAG, "cancelHighlightBackground: highlightBackground : " + highlightBackground);
        // Only affects posted tasks or scroll retries that have not yet reached
        // hidlightBackgroundInternal; an animation already running carries on.
        highlightBackground = false;
    }

    /**
     * 高亮时目标位置不可见的情况下，是否先滚动到该位置再高亮
     *
     * @param needScroll
     */
    public void needScroll(boolean needScroll) {
        this.mNeedScroll = needScroll;
        VLogUtils.i(TAG, "cancelScroll: needScroll : " + this.mNeedScroll);
    }

    /**
     * 内部高亮执行方法
     *
     * @param itemPosition   待高亮item位置
     * @param highLightColor 高亮颜色参数。无需透明度，默认0，使用xml定义的颜色
     */
    protected void hidlightBackgroundInternal(final int itemPosition, final int highLightColor) {

        // Reached from the posted tasks or from the scroll-idle retry; this flag check lets a
        // cancel stop both.
        if (!highlightBackground) {
            VLogUtils.i(TAG, "hidlightBackgroundInternal: itemPosition : " + itemPosition + " , highlightBackground : " + highlightBackground);
            return;
        }

        // Cancel must come before mChildView and mPreHightlightBackground are reassigned, because
        // the old set's cancel listeners restore the old child's background through these same
        // fields.
        if (hidlightInOut != null) {
            hidlightInOut.cancel();
        }
        // A negative index means the item is out of range, not fully visible, or being scrolled
        // to, in which case a retry arrives when scrolling stops.
        int childIndex = getChildIndexOfLightItemPos(itemPosition, highLightColor);
        if (childIndex < 0) {
            VLogUtils.w(TAG, "hidlightBackgroundInternal: cur posItemView is not  visiable， and scroll To  this position;");
            return;
        }

        // LinearLayoutManager and its subclasses, such as GridLayoutManager, look the view up by
        // adapter position; other managers use the child index from getChildIndexOfLightItemPos.
        if (getLayoutManager() instanceof LinearLayoutManager) {
            VLogUtils.d(TAG, "hidlightBackgroundInternal: firstVisibleItemPosition : " + ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition());
            mChildView = getLayoutManager().findViewByPosition(itemPosition);
        } else {
            mChildView = getChildAt(childIndex);
        }
        VLogUtils.i(TAG, "hidlightBackgroundInternal: childIndex : " + childIndex + " , mChildView : " + mChildView);

        if (mChildView == null) {
            VLogUtils.d(TAG, "hidlightBackgroundInternal can't get child, pls check childIndex.");
            return;
        }

        // Start and end share the colour's RGB and differ only in alpha, 0 and (int)(0.15 * 255) =
        // 38, so the peak is about 15% opacity whatever alpha the colour carried.
        int hightlistColor = highLightColor == 0 ? getDefaultHightColor() : highLightColor;
        mHighlightColorStart = getColorWithAlpha(0, hightlistColor);
        mHighlightColorEnd = getColorWithAlpha(0.15f, hightlistColor);

        //RV适配高亮框架
        //getBackground能获取到设置的ListItemSelector 则开始调用ListItemSelector设置高亮
        mPreHightlightBackground = mChildView.getBackground();
        // If the background's item selector reports that it handled the highlight, nothing below
        // runs.
        if (mPreHightlightBackground != null) {
            IListItemSelector listItemSelector = VListItemSelectorBase.getIListItemSelector(mPreHightlightBackground);
            if (listItemSelector.highlightBackgroundInternal(mPreHightlightBackground)) {
                return;
            }
        }
        boolean isAnimatorDurationScaleDisable = isAnimatorDurationScaleDisable();
        VLogUtils.i(TAG, "hidlightBackgroundInternal: animatorDurationScaleDisable = " + isAnimatorDurationScaleDisable +
                ";mHighlightColorStart = " + mHighlightColorStart + ";mHighlightColorEnd = " + mHighlightColorEnd + ";"
                + "mPreHightlightBackground = " + mPreHightlightBackground);

        // With animations disabled, the end colour becomes a plain background and the old one is
        // swapped back after the combined in and out durations, 700 ms by default. This path
        // neither creates nor cancels hidlightInOut.
        if (isAnimatorDurationScaleDisable) {
            mColorDrawale = new ColorDrawable(mHighlightColorEnd);
            VViewUtils.setBackground(mChildView, mColorDrawale);
            mChildView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    VViewUtils.setBackground(mChildView, mPreHightlightBackground);
                }
            }, mHighlightInDuration + mHighlightOutDuration);
            return;
        } else {
            // The old background stays underneath a colour overlay, so the highlight tints the
            // item rather than replacing its look.
            Drawable[] bds = {mPreHightlightBackground, new ColorDrawable(mHighlightColorStart)};
            final LayerDrawable layerDrawable = new LayerDrawable(bds);
            // 设置drawable的id，为之后设置高亮背景做准备
            layerDrawable.setId(0, 0);
            // The ids let setDrawableByLayerId swap layer 1, the overlay, on each animator frame.
            layerDrawable.setId(1, 1);

            Interpolator inInter = new PathInterpolator(0.25f, 0.1f, 0.25f, 0.1f);
            // Fade-in ramps ARGB from transparent to the end colour over mHighlightInDuration;
            // each frame recolours the shared overlay and reapplies the layer drawable.
            ValueAnimator articulatedValueAnimator = ValueAnimator.ofArgb(mHighlightColorStart, mHighlightColorEnd);
            articulatedValueAnimator.setInterpolator(inInter);
            articulatedValueAnimator.setDuration(mHighlightInDuration);
            articulatedValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (mColorDrawale == null) {
                        mColorDrawale = new ColorDrawable((Integer) animation.getAnimatedValue());
                    } else {
                        mColorDrawale.setColor((Integer) animation.getAnimatedValue());
                    }
                    layerDrawable.setDrawableByLayerId(1, mColorDrawale);
                    mChildView.setBackground(layerDrawable);
                }
            });
            articulatedValueAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                // A cancelled fade-in restores the original background at once; its normal end
                // does nothing, because the fade-out follows.
                @Override
                public void onAnimationCancel(Animator animation) {
                    mChildView.setBackground(mPreHightlightBackground);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });

            Interpolator outInter = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
            // Fade-out is the reverse ARGB ramp over mHighlightOutDuration; both its end and its
            // cancel put the original background back.
            ValueAnimator articulatedValueAnimator0 = ValueAnimator.ofArgb(mHighlightColorEnd, mHighlightColorStart);
            articulatedValueAnimator0.setInterpolator(outInter);
            articulatedValueAnimator0.setDuration(mHighlightOutDuration);
            articulatedValueAnimator0.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    if (mColorDrawale == null) {
                        mColorDrawale = new ColorDrawable((Integer) animation.getAnimatedValue());
                    } else {
                        mColorDrawale.setColor((Integer) animation.getAnimatedValue());
                    }
                    layerDrawable.setDrawableByLayerId(1, mColorDrawale);
                    mChildView.setBackground(layerDrawable);
                }
            });
            articulatedValueAnimator0.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mChildView.setBackground(mPreHightlightBackground);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    mChildView.setBackground(mPreHightlightBackground);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            // Played back to back, so a default highlight lasts 700 ms after its delay.
            hidlightInOut = new AnimatorSet();
            hidlightInOut.playSequentially(articulatedValueAnimator, articulatedValueAnimator0);
            hidlightInOut.start();
        }
    }


    /**
     * Returns the child index of a fully visible item, else -1. The index counts from the first
     * partly visible item: with item 9 partly shown and 10 to 14 fully shown, position 13 gives 4.
     * An off-screen item starts a smooth scroll plus a one-shot listener that reruns the highlight
     * when scrolling stops.
     */
    private int getChildIndexOfLightItemPos(final int itemPosition, final int highLightColor) {
        if (getAdapter() == null || getAdapter().getItemCount() <= 0) {
            VLogUtils.w(TAG, "hidlightBackgroundInternal: your adapter itemCount is zero; or your adapter is null");
            return -1;
        }
        if (itemPosition < 0 || getAdapter().getItemCount() <= itemPosition) {
            VLogUtils.w(TAG, "hidlightBackgroundInternal: itemPosition is not avaliable; itemPosition = " + itemPosition);
            return -1;
        }
        // Both ends must be real fully visible positions; -1, from an unsupported layout manager
        // or an empty layout, ends the request.
        int firstVisiblePosition = findFirstCompletelyVisibleItemPosition();
        int lastVisiblePosition = findLastCompletelyVisibleItemPosition();
        if (firstVisiblePosition < 0 || lastVisiblePosition < 0) {
            VLogUtils.w(TAG, "hidlightBackgroundInternal: your layoutMananger【" + VStringUtils.getObjectSimpleName(getLayoutManager()) + "】 is not support;please Rewrite Method 【VRecyclerView#getFirstVisiblePosition】");
            return -1;
        }
        if (itemPosition >= firstVisiblePosition && itemPosition <= lastVisiblePosition) {
            int firstVisiableItemPosition = findFirstVisibleItemPosition();
            VLogUtils.d(TAG, "getChildIndexOfLightItemPos: itemPosition : " + itemPosition + " , firstVisiableItemPosition : " + firstVisiableItemPosition);
            return itemPosition - firstVisiableItemPosition;
        }
        // A retry that still finds the item not fully visible scrolls again and registers another
        // one-shot listener.
        if (mNeedScroll) {
            smoothScrollToPositionWithOffset(itemPosition, 0);
            addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
                    VLogUtils.i(TAG, "onScrollStateChanged: newState = " + scrollState);
                    // 滑动停止的时候
                    if (scrollState == SCROLL_STATE_IDLE) {
                        // Removing itself first keeps later idle events from re-triggering the
                        // highlight.
                        removeOnScrollListener(this);
                        hidlightBackgroundInternal(itemPosition, highLightColor);
                    }
                }
            });
        }
        return -1;
    }

    /**
     * LinearLayoutManager covers GridLayoutManager as a subclass; for StaggeredGridLayoutManager,
     * entry 0 of the per-span array is read through VCollectionUtils.getItem with -1 as the
     * fallback argument; any other manager gives -1. The three methods below follow the same
     * pattern.
     */
    protected int findFirstVisibleItemPosition() {
        int firstVisiableItemPosition = -1;
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            firstVisiableItemPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] poss = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
            firstVisiableItemPosition = VCollectionUtils.getItem(poss, 0, -1);
        }

        return firstVisiableItemPosition;
    }

    /**
     * Last partly visible position, found the same way.
     */
    protected int findLastVisibleItemPosition() {
        int lastVisiableItemPosition = -1;
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisiableItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] poss = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            lastVisiableItemPosition = VCollectionUtils.getItem(poss, 0, -1);
        }

        return lastVisiableItemPosition;
    }

    /**
     * First fully visible position; with its last counterpart, decides whether a highlight target
     * needs scrolling first.
     */
    protected int findFirstCompletelyVisibleItemPosition() {
        int firstCompletelyVisibleItemPosition = -1;
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            firstCompletelyVisibleItemPosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] poss = ((StaggeredGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPositions(null);
            firstCompletelyVisibleItemPosition = VCollectionUtils.getItem(poss, 0, -1);
        }
        return firstCompletelyVisibleItemPosition;
    }

    protected int findLastCompletelyVisibleItemPosition() {
        int lastCompletelyVisibleItemPosition = -1;
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            lastCompletelyVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] poss = ((StaggeredGridLayoutManager) layoutManager).findLastCompletelyVisibleItemPositions(null);
            lastCompletelyVisibleItemPosition = VCollectionUtils.getItem(poss, 0, -1);
        }

        return lastCompletelyVisibleItemPosition;
    }


    /**
     * Replaces the alpha of baseColor. Alpha is clamped to 0..255, so 0.15 gives 38, which is
     * 0x26, and the low 24 bits of baseColor are kept. Addition acts like OR because the shifted
     * byte and the masked colour never overlap.
     */
    protected int getColorWithAlpha(float alpha, int baseColor) {
        int a = Math.min(255, Math.max(0, (int) (alpha * 255)));
        return (a << 24) + (0x00ffffff & baseColor);
    }

    /**
     * Written by the theme callbacks in getDefaultHightColor and returned right after the call;
     * stays 0 until one of them has run.
     */
    @ColorInt
    private int defaultHightColor;

    /**
     * When VReflectionUtils.isOverSeas() is true, the colour comes from the system colour
     * callbacks: a fixed resource, or the dynamic primary colour with its alpha scaled by 0.15 by
     * day and 0.2 at night (255 becomes 38 or 51). Otherwise a theme-provided resource is tried if
     * the global theme applies, else one is chosen by merged ROM version, 15.0 and above or below.
     * The caller replaces the alpha anyway.
     */
    protected int getDefaultHightColor() {
        if (VReflectionUtils.isOverSeas()) {
            VThemeIconUtils.setSystemColorOS4(getContext(), true, new VThemeIconUtils.ISystemColorRom14() {
                @Override
                public void setViewDefaultColor() {
                    defaultHightColor = VResUtils.getColor(getContext(), R.color.torviria_vrecyclerview_item_high_light_background_rom13_5);
                }

                @Override
                public void setMyDynamicColor() {
                    @ColorInt int dynamicColor = VThemeIconUtils.getMyDynamicColorByType(getContext(), VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
                    int alphaRealColor = (int) (Color.alpha(dynamicColor) * 0.15f);
                    defaultHightColor = (alphaRealColor << 24) | (0x00ffffff & dynamicColor);
                }

                @Override
                public void setMyDynamicColorNightMode() {
                    @ColorInt int dynamicColor = VThemeIconUtils.getMyDynamicColorByType(getContext(), VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
                    int alphaRealColor = (int) (Color.alpha(dynamicColor) * 0.2f);
                    defaultHightColor = (alphaRealColor << 24) | (0x00ffffff & dynamicColor);
                }
            });
            return defaultHightColor;
        }
        int colorId = 0;
        if (isApplyGlobalTheme) {
            colorId = VResUtils.getIdentifier(getContext(), "color_list_item_background_highlight", "color", "vivo");
        }
        if (!VResUtils.isAvailableResId(colorId)) {
            if (VRomVersionUtils.getMergedRomVersion(getContext()) >= 15.0f) {
                colorId = R.color.torviria_vrecyclerview_item_high_light_background_rom15_0;
            } else {
                colorId = R.color.torviria_vrecyclerview_item_high_light_background_rom13_5;
            }
        }
        return VResUtils.getColor(getContext(), colorId);
    }


    /**
     * Removes every existing item decoration, including any the app added, and installs one
     * VGridSpacingItemDecoration for the given span count and spacing.
     */
    private void setGridRules(int spanCount, int gridSpace, int gridMargins) {
        while (getItemDecorationCount() > 0) {
            removeItemDecorationAt(0);
        }
        VGridSpacingItemDecoration decoration = new VGridSpacingItemDecoration(spanCount, gridSpace, false);
        addItemDecoration(decoration);
    }


    /**
     * Told the new column count whenever onBreakPointChange applies a changed grid sum.
     */
    public void setGridSpanListener(IGridSpacingListener spacingListener) {
        this.spacingListener = spacingListener;
    }

    // record current mode whether support animation
    private boolean isAnimatorDurationScaleDisable() {
        // TextUtils.equals handles a missing setting: null never equals "0", so animations then
        // count as on.
        return TextUtils.equals(ANIMATION_OFF_VALUE, Settings.Global.getString(getContext().getContentResolver(), "animator_duration_scale"));
    }

    /**
     * Requires a layout manager, since getLayoutManager is used without a check. The scroller
     * takes the current bezierinterpolator field, so an earlier spring scrollTopBack changes the
     * curve used here.
     */
    public void smoothScrollToPositionWithOffset(int position, int offsetY) {
        LinearSmoothScrollerOffset stockScroller = new LinearSmoothScrollerOffset(getContext(), bezierinterpolator);
        stockScroller.setOffset(offsetY);
        stockScroller.setReverseLayout(getReverseLayout());
        stockScroller.setTargetPosition(position);
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        layoutManager.startSmoothScroll(stockScroller);
    }

    /**
     * Reverse layout is false for any manager other than LinearLayoutManager or
     * StaggeredGridLayoutManager.
     */
    protected boolean getReverseLayout() {
        boolean reverseLayout = false;
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            reverseLayout = ((LinearLayoutManager) layoutManager).getReverseLayout();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            reverseLayout = ((StaggeredGridLayoutManager) layoutManager).getReverseLayout();
        }
        return reverseLayout;
    }

    /**
     * The enable flag gates only the real move; listeners get the value either way.
     */
    @Override
    public void setTranslationX(float translationX) {
        if (translationXEnable) {
            super.setTranslationX(translationX);
        }
        invokeTranslationListener(translationX, TRANSLATION_TYPE_X);
    }

    /**
     * The fast scroller is also given the Y translation, again whether or not the view itself
     * moved.
     */
    @Override
    public void setTranslationY(float translationY) {
        if (translationYEnable) {
            super.setTranslationY(translationY);
        }
        invokeVFastScroller_onScrollChanged(translationY);
        invokeTranslationListener(translationY, TRANSLATION_TYPE_Y);
    }

    @Override
    public void setTranslationZ(float translationZ) {
        if (translationZEnable) {
            super.setTranslationZ(translationZ);
        }
        invokeTranslationListener(translationZ, TRANSLATION_TYPE_Z);
    }

    public void setTranslationXEnable(boolean translationXEnable) {
        this.translationXEnable = translationXEnable;
    }

    public void setTranslationYEnable(boolean translationYEnable) {
        this.translationYEnable = translationYEnable;
    }

    public void setTranslationZEnable(boolean translationZEnable) {
        this.translationZEnable = translationZEnable;
    }

    /**
     * Adding the same listener twice has no effect, since the store is a set.
     */
    public void addCustomTransLationListener(VViewTranslationListener listener) {
        mVViewTranslationListeners.add(listener);
    }

    public void removeCustomTranslationListener(VViewTranslationListener listener) {
        mVViewTranslationListeners.remove(listener);
    }

    public void clearCustomTranslationListener() {
        mVViewTranslationListeners.clear();
    }

    /**
     * isAvaliableTransType is true for a type other than X, Y and Z, which makes this return
     * early; valid types reach every registered listener.
     */
    private void invokeTranslationListener(float translation, int transType) {
        if (isAvaliableTransType(transType)) {
            return;
        }
        if (mVViewTranslationListeners == null || mVViewTranslationListeners.isEmpty()) {
            return;
        }
        for (VViewTranslationListener listener : mVViewTranslationListeners) {
            if (transType == TRANSLATION_TYPE_X) {
                listener.setTranslationX(translation);
            } else if (transType == TRANSLATION_TYPE_Y) {
                listener.setTranslationY(translation);
            } else if (transType == TRANSLATION_TYPE_Z) {
                listener.setTranslationZ(translation);
            }
        }
    }

    /***
     *  继承 调整translationX 或者translationY回调监听接口
     */
    public interface VViewTranslationListener {
        /**
         * Empty default bodies let an implementer override only the axes it needs.
         */
        default void setTranslationX(float translationX) {
        }

        default void setTranslationY(float translationY) {
        }

        default void setTranslationZ(float translationZ) {

        }
    }

    private static boolean isAvaliableTransType(int transType) {
        return transType != TRANSLATION_TYPE_X
                && transType != TRANSLATION_TYPE_Y
                && transType != TRANSLATION_TYPE_Z;
    }

    /**
     * Space and margins are converted with dp2Px, and decorations are rebuilt only when the grid
     * sum changes. GridLayoutManager takes the pair span as its column count.
     * StaggeredGridLayoutManager takes spanSum / childSpan columns and half the space: spanSum 12,
     * childSpan 4 and 16 px give 3 columns with 8 px spacing. Other managers only record the sum.
     */
    @Override
    public void onBreakPointChange(GridOp gridOp) {
        VLogUtils.d(TAG, "onBreakPointChange : " + gridOp.toString());
        this.curGridOp = gridOp;

        int gridSpace = VPixelUtils.dp2Px(gridOp.getGridLayout().getGridSpace());
        int gridMargins = VPixelUtils.dp2Px(gridOp.getGridLayout().getGridMargins());
        int spanSum = gridOp.getGridLayout().getGridSum();
        int spanCount = (int) gridOp.getGridPair().getSpan();
        int childSpan = (int) gridOp.getGridChild().getChildSpan();
        VLogUtils.d(TAG, "onBreakPointChange gridSpace:" + gridSpace + ", gridMargins:" + gridMargins + ", span:" + spanCount
                + ", spanSum:" + spanSum + ", childSpan:" + childSpan);
        if (this.spanSum != spanSum) {
            if (getLayoutManager() instanceof GridLayoutManager) {
                setGridRules(spanCount, gridSpace, gridMargins);
                if (spacingListener != null) {
                    spacingListener.onSpanChange(spanCount);
                }
            } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                int gridPairSpanCount = spanSum / childSpan;
                gridSpace = gridSpace / 2;
                gridMargins = gridMargins - gridSpace;
                setGridRules(gridPairSpanCount, gridSpace, gridMargins);
                if (spacingListener != null) {
                    spacingListener.onSpanChange(gridPairSpanCount);
                }
            }
            // Recorded even when no decoration was applied, so switching layout manager later does
            // not by itself trigger a rebuild.
            this.spanSum = spanSum;
        }
    }

    public GridOp getCurGridOp() {
        return this.curGridOp;
    }

    @Override
    public LayoutManager getLayoutManager() {
        return super.getLayoutManager();
    }

    @Override
    public BreakPointChangeListener getBreakPointChangeListener() {
        return this;
    }

    //*********************************************************************
    // 鱼跃快速面板　特殊处理
    private boolean isVFastScrollerEnable;//是否允许开启　鱼跃快速面板
    private Object mTagVFastScroll;
    private Rect mRectFFasterScrollPadding = new Rect(); ///fastscroller 的外边距
    /**
     * Defaults to true; loadAttr may override it from XML.
     */
    private boolean isScrollClickable = true; ///阻拦滑动手势
    /**
     * Single speed listener; addSpeedListener replaces any previous one.
     */
    private OnSpeedListener listener;
    //判断点击的速度
    private float mCurrentVelocity = 0;

    /**
     * Time and delta of the previous speed sample; a time of 0 means no sample yet, so the first
     * scroll records one without producing a speed.
     */
    private long lastScrollTime = 0;
    private int lastPosition = 0;

    /**
     * Called on attach and does nothing unless enabled. setVFastScrollerEnableInternal keeps an
     * existing instance, so reattaching does not build a second scroller.
     */
    private void initVFasterScroller() {
        if (!isVFastScrollerEnable) {
            return;
        }
        setVFastScrollerEnableInternal(true);
    }

    /**
     * 是否开启 鱼跃快速面板
     *
     * @param isEnable
     */
    public void setVFastScrollerEnable(boolean isEnable) {
        // An unchanged value returns early; enabling before attach builds the scroller right away,
        // without waiting for onAttachedToWindow.
        if (isEnable == isVFastScrollerEnable) {
            return;
        }
        setVFastScrollerEnableInternal(isEnable);
    }

    /**
     * Enabling builds a scroller with the current padding only if none exists; disabling turns its
     * bar off and drops the reference. The platform vertical scrollbar is set to the opposite
     * state, so the two bars never show together.
     */
    private void setVFastScrollerEnableInternal(boolean isEnable) {
        isVFastScrollerEnable = isEnable;
        VFastScroller vFastScroller = null;
        if (mTagVFastScroll instanceof VFastScroller) {
            vFastScroller = (VFastScroller) mTagVFastScroll;
        }
        if (isEnable) {
            if (vFastScroller == null) {
                mTagVFastScroll = new VFastScrollerBuilder(this)
                        .setPadding(mRectFFasterScrollPadding)
                        .useDefaultStyle()
                        .build();
            }
        } else {
            if (vFastScroller != null) {
                vFastScroller.setScrollBarEnabled(isEnable);
            }
            mTagVFastScroll = null;
        }
        setVerticalScrollBarEnabled(!isEnable);
    }

    /**
     * 设置 鱼跃快速面板 相对于recyclerview 的拖拽热区绘制规则
     *
     * @param padding 和原始绘制热区四边距离的距离
     */
    public void setVFastSCrollerPadding(Rect padding) {
        // Applied only while a scroller exists; otherwise the stored padding stays as it was, and
        // a scroller built later uses that old value.
        if (padding == null || padding.equals(mRectFFasterScrollPadding)) {
            return;
        }
        Object tag = mTagVFastScroll;
        if (!(tag instanceof VFastScroller)) {
            return;
        }
        VFastScroller vFastScroller = (VFastScroller) tag;
        mRectFFasterScrollPadding.set(padding);
        vFastScroller.setPadding(mRectFFasterScrollPadding);
    }

    /**
     * 得到鱼跃快速面板捏 绘制间距｜默认是0
     *
     * @return
     */
    public Rect getVFastSCrollerPadding() {
        // Returns the live Rect, so changing it alters the stored padding without telling the
        // scroller.
        return mRectFFasterScrollPadding;
    }

    /**
     * 是否启用鱼跃快速面板
     *
     * @return
     */
    public boolean isVFastScrollerEnable() {
        return isVFastScrollerEnable;
    }


    /**
     * Skipped while disabled; otherwise passes the Y translation to the scroller, if one exists.
     */
    private void invokeVFastScroller_onScrollChanged(float newOffsetY) {
        if (!isVFastScrollerEnable) {
            return;
        }
        VFastScroller vFastScroller = getVFastScroller();
        if (vFastScroller != null) {
            vFastScroller.onScrollChanged(newOffsetY);
        }
    }

    /**
     * 当开启 鱼跃快速面板后，可以拿到实例
     *
     * @return
     */
    public VFastScroller getVFastScroller() {
        Object tag = mTagVFastScroll;
        if (!(tag instanceof VFastScroller)) {
            return null;
        }
        return (VFastScroller) tag;
    }

    /**
     * 阻拦滑动手势
     */
    public void addSpeedListener(OnSpeedListener listener) {
        // Replaces any previous listener; null removes it.
        this.listener = listener;
    }

    /**
     * Speeds arrive as text: onSpeedChange on each non-idle scroll and with 0.0 on idle,
     * onClickSpeed on each ACTION_DOWN while scroll-click handling is on.
     */
    public interface OnSpeedListener {
        void onSpeedChange(String speed);

        void onClickSpeed(String speed);
    }
    // 鱼跃快速面板　特殊处理 end
    //*********************************************************************

}
