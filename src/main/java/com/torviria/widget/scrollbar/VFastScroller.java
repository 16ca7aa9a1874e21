package com.torviria.widget.scrollbar;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Px;
import androidx.core.util.Consumer;

import com.torviria.core.utils.VRomVersionUtils;

/**
 * 快速滚动条：滚动时在容器边缘显示细滚动条；内容足够长时改为可拖动的快速滑块，拖动时按滑块位置跳转内容，
 * 并在滑块旁弹出当前位置的文本。滑块和弹层都画在容器（或其合适父容器）的 overlay 上，不参与布局。
 * Create one with {@link VFastScrollerBuilder}.
 */
public class VFastScroller {
    private static final String TAG = "VFastScroller";
    /**
     * The draggable fast thumb is offered only when the content is at least this many viewports
     * long; shorter content gets the plain scrollbar.
     */
    private static final int FAST_SCROLL_MIN_PAGES = 4;
    /**
     * Shortest plain thumb for very long content; a pull past an edge can still squeeze it to half
     * this.
     */
    private static final int THUMB_MIN_LENGTH_DP = 24;

    @NonNull
    private final ViewGroup mView;
    @NonNull
    private final ViewHelper mViewHelper;
    @NonNull
    private final AnimationHelper mAnimationHelper;
    private final Context mContext;
    /**
     * Null means the view's own padding bounds the scrollbar track.
     */
    @Nullable
    private Rect mUserPadding;
    @Nullable
    private final Drawable mUserThumbDrawable;
    private final View mThumbView;
    private final View mFastThumbView;
    private final VPopupTextView mPopupView;
    private final int mMinTouchTargetSize;
    private final int mThumbMinLength;
    private final int mFastThumbWidth;
    private final int mFastThumbHeight;
    private int mThumbWidth;
    private int mThumbColor;

    private int mScrollbarPaddingTop;
    private int mScrollbarPaddingBottom;
    private boolean mScrollBarEnabled = true;
    private boolean mFastScrollBarEnabled = true;
    private boolean mTextPopupViewEnabled = true;
    @Px
    private int mPopupAnimationDelta;

    /** Distance the content is pulled past its edge; squeezes the plain thumb. */
    private float mOverScrollOffset;
    private boolean mScrollable;
    private boolean mFastScrollable;
    private int mThumbLength;
    private int mThumbOffset;
    private int mFastThumbOffset;

    private boolean mFastThumbShowing;
    private boolean mDragging;
    private float mDownY;
    private int mDragStartThumbOffset;

    private ViewGroupOverlay mOverlay;
    private View mOverlayOwner;
    private final Runnable mAutoHideScrollbarRunnable = this::autoHideScrollbar;

    public VFastScroller(@NonNull ViewGroup view, @NonNull ViewHelper viewHelper, @Nullable Rect padding,
                         @Nullable Drawable thumbDrawable, @Nullable Drawable thumbFastDrawable,
                         @Nullable Consumer<TextView> popupStyle, @NonNull AnimationHelper animationHelper) {
        mView = view;
        mViewHelper = viewHelper;
        mAnimationHelper = animationHelper;
        mContext = view.getContext();
        // Copied, so later changes to the caller's Rect do not move the track.
        mUserPadding = padding == null ? null : new Rect(padding);
        mUserThumbDrawable = thumbDrawable;
        mMinTouchTargetSize = mContext.getResources().getDimensionPixelSize(R.dimen.vfastscroll_min_touch_target_size);
        mThumbMinLength = PopupStyles.dp2px(mContext, THUMB_MIN_LENGTH_DP);

        mThumbView = new View(mContext);
        mThumbView.setAlpha(0);
        refreshThumbColor();

        mFastThumbView = new View(mContext);
        mFastThumbView.setBackground(thumbFastDrawable);
        int fastWidth = thumbFastDrawable != null ? thumbFastDrawable.getIntrinsicWidth() : -1;
        int fastHeight = thumbFastDrawable != null ? thumbFastDrawable.getIntrinsicHeight() : -1;
        // A drawable with no intrinsic size falls back to half a touch target wide and one touch
        // target tall.
        mFastThumbWidth = fastWidth > 0 ? fastWidth : mMinTouchTargetSize / 2;
        mFastThumbHeight = fastHeight > 0 ? fastHeight : mMinTouchTargetSize;
        mFastThumbView.setAlpha(0);
        // DefaultAnimationHelper starts out counting the fast thumb as shown; hiding it once puts
        // the helper and the view in the same state.
        mAnimationHelper.hideFastScrollbar(mFastThumbView);

        mPopupView = new VPopupTextView(mContext, mContext, VPopupTextView.ONLY_BACKGROUND_COLOR);
        mPopupView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int popupPadding = mContext.getResources().getDimensionPixelSize(R.dimen.vfastscroll_popupview_start_end_padding);
        mPopupView.setPaddingRelative(popupPadding, 0, popupPadding, 0);
        mPopupView.setTextColor(mContext.getResources().getColor(R.color.torviria_vscrollbar_popupView_text_color_rom13_5));
        if (popupStyle != null) {
            popupStyle.accept(mPopupView);
        }
        mPopupView.setAlpha(0);

        // All three views live in the overlay, outside layout, so layoutViews places them by hand.
        mOverlay = mViewHelper.getOverlay();
        mOverlay.add(mThumbView);
        mOverlay.add(mFastThumbView);
        mOverlay.add(mPopupView);

        // A resize changes the track length, so thumb sizes are recomputed before the views are
        // placed.
        mView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            updateScrollbarState();
            layoutViews();
        });
        mViewHelper.addOnScrollChangedListener(this::onScrollChanged);
        mViewHelper.addOnTouchEventListener(this::onTouchEvent);
        if (mViewHelper instanceof RecyclerViewHelper) {
            ((RecyclerViewHelper) mViewHelper).setFastScroller(this);
        }
    }

    /**
     * Sets the padding of the scrollbar track inside the view.
     */
    public void setPadding(int left, int top, int right, int bottom) {
        // Once set, the view's own padding no longer bounds the track until setPadding(null).
        if (mUserPadding == null) {
            mUserPadding = new Rect();
        }
        mUserPadding.set(left, top, right, bottom);
        updateScrollbarState();
        layoutViews();
    }

    /**
     * Null goes back to the view's own padding.
     */
    public void setPadding(@Nullable Rect padding) {
        if (padding == null) {
            mUserPadding = null;
            updateScrollbarState();
            layoutViews();
            return;
        }
        // Only the values are taken; later changes to the passed Rect do not apply.
        setPadding(padding.left, padding.top, padding.right, padding.bottom);
    }

    /**
     * Extra space kept free above and below the scrollbar track, on top of the padding.
     */
    public void setScrollbarPadding(int top, int bottom) {
        mScrollbarPaddingTop = top;
        mScrollbarPaddingBottom = bottom;
        updateScrollbarState();
        layoutViews();
    }

    public int getScrollbarPaddingTop() {
        // Full top inset of the track: padding plus the extra scrollbar padding.
        return getPadding().top + mScrollbarPaddingTop;
    }

    public int getScrollbarPaddingBottom() {
        return getPadding().bottom + mScrollbarPaddingBottom;
    }

    public int getFastThumbHeight() {
        return mFastThumbHeight;
    }

    /**
     * Turns the plain scrollbar on or off; off hides it at once.
     */
    public void setScrollBarEnabled(boolean enabled) {
        mScrollBarEnabled = enabled;
        if (!enabled) {
            // Hidden without animation; scrolling does not show it again while disabled.
            mAnimationHelper.directlyHideScrollbar(mThumbView);
        }
    }

    /**
     * Turns the draggable fast thumb on or off; off hides it and ends a drag.
     */
    public void setFastScrollBarEnabled(boolean enabled) {
        mFastScrollBarEnabled = enabled;
        if (!enabled) {
            // The drag ends first, so the popup hides and no later move scrolls the content.
            stopDragging();
            hideFastThumb();
        }
    }

    public void setTextPopupViewEnabled(boolean enabled) {
        mTextPopupViewEnabled = enabled;
        if (!enabled) {
            mAnimationHelper.hidePopup(mPopupView);
        }
    }

    /**
     * Shows the plain scrollbar now (it hides again after the auto-hide delay), or hides it.
     */
    public void setScrollBarShow(boolean show) {
        // A show request is ignored when disabled or when the content does not scroll; a hide
        // always applies.
        if (show && mScrollBarEnabled && mScrollable) {
            mAnimationHelper.showScrollbar(mThumbView);
            postAutoHideScrollbar();
        } else if (!show) {
            mAnimationHelper.hideScrollbar(mThumbView);
        }
    }

    /**
     * Shows the fast thumb now, whatever the content length, or hides it.
     */
    public void setFastScrollBarShow(boolean show) {
        // Skips the page-count check a scroll uses; the plain thumb is hidden so only one thumb
        // shows.
        if (show && mFastScrollBarEnabled && mScrollable) {
            mAnimationHelper.hideScrollbar(mThumbView);
            showFastThumb();
            postAutoHideScrollbar();
        } else if (!show) {
            hideFastThumb();
        }
    }

    public void setScrollBarColor(int color) {
        // refreshColors later replaces this with the theme colour.
        mThumbColor = color;
        applyThumbDrawable();
    }

    /**
     * Horizontal distance the popup slides in from when it shows.
     */
    public void setPopupViewAnimationDelta(@Px int animationDelta) {
        mPopupAnimationDelta = animationDelta;
    }

    /**
     * Reloads the thumb and popup colours, e.g. after a night-mode change.
     */
    public void refreshColors() {
        refreshThumbColor();
        mPopupView.refreshPopupTextViewColors();
    }

    public void clearCallbacks() {
        mView.removeCallbacks(mAutoHideScrollbarRunnable);
    }

    /**
     * The content scrolled (or was laid out): moves the thumbs and shows the scrollbar.
     */
    public void onScrollChanged() {
        updateScrollbarState();
        layoutViews();
        showScrollbarForScroll();
    }

    /**
     * From a RecyclerView: a scroll by (dx, dy). A (0, 0) call comes from a layout pass and only
     * moves the thumbs.
     */
    public void onScrollChanged(int dx, int dy) {
        updateScrollbarState();
        layoutViews();
        if (dx != 0 || dy != 0) {
            showScrollbarForScroll();
        }
    }

    /**
     * The content is pulled past its edge by {@code overScrollOffset} pixels (positive at the top,
     * negative at the bottom); the plain thumb is squeezed against that edge.
     */
    public void onScrollChanged(float overScrollOffset) {
        // No show here: a pull only reshapes and moves the plain thumb.
        mOverScrollOffset = overScrollOffset;
        updateScrollbarState();
        layoutViews();
    }

    /**
     * A touch on the fast thumb starts a drag that scrolls the content; the drag keeps every event
     * until the finger lifts.
     *
     * @return whether the event was used by the scroller
     */
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch off the thumb, or while the fast thumb is hidden, is left to the view.
                if (mFastThumbShowing && isInFastThumb(x, y)) {
                    mDragging = true;
                    mDownY = y;
                    mDragStartThumbOffset = mFastThumbOffset;
                    // Cancels a pending auto-hide so the thumb stays while dragging.
                    clearCallbacks();
                    ViewParent parent = mView.getParent();
                    if (parent != null) {
                        // Keeps a scrolling parent from taking over the gesture once the thumb is
                        // grabbed.
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    updatePopup();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    return false;
                }
                // The thumb follows the finger's total travel from the down point, so rounding
                // does not add up over many moves.
                scrollToFastThumbOffset(mDragStartThumbOffset + Math.round(y - mDownY));
                updatePopup();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging) {
                    return false;
                }
                stopDragging();
                // After release the thumb hides again after the usual delay.
                postAutoHideScrollbar();
                return true;
            default:
                // Other actions, such as a second pointer, are swallowed only during a drag.
                return mDragging;
        }
    }

    private void stopDragging() {
        if (mDragging) {
            mDragging = false;
            mAnimationHelper.hidePopup(mPopupView);
        }
    }

    private void showScrollbarForScroll() {
        if (!mScrollable) {
            mAnimationHelper.hideScrollbar(mThumbView);
            hideFastThumb();
            return;
        }
        // Long content shows the fast thumb in place of the plain one; shorter content gets only
        // the plain one.
        if (mFastScrollBarEnabled && mFastScrollable) {
            mAnimationHelper.hideScrollbar(mThumbView);
            showFastThumb();
        } else if (mScrollBarEnabled) {
            mAnimationHelper.showScrollbar(mThumbView);
        }
        postAutoHideScrollbar();
    }

    private void showFastThumb() {
        mFastThumbShowing = true;
        mAnimationHelper.showFastScrollbar(mFastThumbView);
    }

    private void hideFastThumb() {
        mFastThumbShowing = false;
        mAnimationHelper.hideFastScrollbar(mFastThumbView);
    }

    private void postAutoHideScrollbar() {
        // At most one auto-hide is pending; each call restarts the delay.
        clearCallbacks();
        if (mAnimationHelper.isScrollbarAutoHideEnabled()) {
            mView.postDelayed(mAutoHideScrollbarRunnable, mAnimationHelper.getScrollbarAutoHideDelayMillis());
        }
    }

    private void autoHideScrollbar() {
        // Never hides under a finger; release posts a fresh auto-hide.
        if (mDragging) {
            return;
        }
        mAnimationHelper.hideScrollbar(mThumbView);
        hideFastThumb();
    }

    private void updatePopup() {
        CharSequence text = mTextPopupViewEnabled ? mViewHelper.getPopupText() : null;
        // Disabled or empty text hides the popup rather than showing an empty bubble.
        if (TextUtils.isEmpty(text)) {
            mAnimationHelper.hidePopup(mPopupView);
            return;
        }
        // Alpha 0 counts as hidden; only then does the popup slide in from the side.
        boolean wasHidden = mPopupView.getAlpha() == 0;
        mPopupView.setText(text);
        // New text can change the popup's width, so it is placed again before it shows.
        layoutViews();
        if (wasHidden && mPopupAnimationDelta != 0) {
            // In RTL it slides in from the opposite side.
            mPopupView.setTranslationX(isRtl() ? -mPopupAnimationDelta : mPopupAnimationDelta);
            mPopupView.animate().translationX(0).start();
        }
        mAnimationHelper.showPopup(mPopupView);
    }

    /**
     * Scrolls the content so that the fast thumb's top sits {@code thumbOffset} pixels down the
     * track.
     */
    private void scrollToFastThumbOffset(int thumbOffset) {
        // Offsets 0..travel cover the whole scroll range; the thumb's height is not part of the
        // travel.
        int travel = getTrackLength() - mFastThumbHeight;
        // Negative travel, a thumb taller than its track, pins the offset at 0.
        thumbOffset = Math.max(0, Math.min(thumbOffset, Math.max(travel, 0)));
        if (mViewHelper instanceof ListViewHelper) {
            // A list takes the thumb's top in view coordinates and picks the row itself.
            mViewHelper.scrollBy(0, getScrollbarPaddingTop() + thumbOffset);
            return;
        }
        float fraction = travel > 0 ? thumbOffset / (float) travel : 0f;
        int itemCount = mViewHelper.getItemCount();
        if (mViewHelper instanceof RecyclerViewHelper && itemCount > 0 && (thumbOffset == 0 || thumbOffset == travel)) {
            // The ends land exactly on the first or last item; estimated offsets can fall short.
            ((RecyclerViewHelper) mViewHelper).scrollToPosition(thumbOffset == 0 ? 0 : itemCount - 1);
            return;
        }
        int scrollable = mViewHelper.getVerticalScrollRange() - mViewHelper.getVerticalScrollExtent();
        // For example travel 400, offset 100 and 2000 px to scroll give a target of 500.
        int target = Math.round(fraction * scrollable);
        int dy = target - mViewHelper.getVerticalScrollOffset();
        if (dy != 0) {
            mViewHelper.scrollBy(0, dy);
        }
    }

    private void updateScrollbarState() {
        int range = mViewHelper.getVerticalScrollRange();
        int extent = mViewHelper.getVerticalScrollExtent();
        int offset = mViewHelper.getVerticalScrollOffset();
        int scrollable = range - extent;
        int trackLength = getTrackLength();
        // Needs both content that scrolls and room for a track; otherwise every thumb collapses to
        // zero.
        mScrollable = scrollable > 0 && trackLength > 0;
        // Compared as a long so extent * 4 cannot overflow; extent 1000 needs a range of at least
        // 4000.
        mFastScrollable = mScrollable && range >= (long) extent * FAST_SCROLL_MIN_PAGES;
        if (!mScrollable) {
            mThumbLength = 0;
            mThumbOffset = 0;
            mFastThumbOffset = 0;
            return;
        }
        // The thumb is to the track as the extent is to the range: a 1000 px track, extent 500 and
        // range 2000 give 250.
        int thumbLength = (int) ((long) trackLength * extent / range);
        // At most the track, at least the minimum length, unless the track is shorter than that
        // minimum.
        thumbLength = Math.max(Math.min(thumbLength, trackLength), Math.min(mThumbMinLength, trackLength));
        // Out-of-range offsets are clamped so the thumb never leaves the track.
        offset = Math.max(0, Math.min(offset, scrollable));
        mThumbOffset = (int) ((long) (trackLength - thumbLength) * offset / scrollable);
        // The fast thumb has a fixed height, so it moves over its own, different distance.
        mFastThumbOffset = (int) ((long) Math.max(trackLength - mFastThumbHeight, 0) * offset / scrollable);
        // Pulled past an edge: the thumb keeps to that edge and gets shorter by the pull.
        int squeeze = Math.round(Math.abs(mOverScrollOffset));
        if (squeeze > 0) {
            // Never shorter than half the minimum length, or than the thumb itself if that is
            // smaller.
            int squeezed = Math.max(thumbLength - squeeze, Math.min(mThumbMinLength / 2, thumbLength));
            if (mOverScrollOffset < 0) {
                // At the bottom the top edge moves down, so the thumb stays against the bottom
                // end.
                mThumbOffset += thumbLength - squeezed;
            }
            thumbLength = squeezed;
        }
        mThumbLength = thumbLength;
    }

    private void layoutViews() {
        int width = mView.getWidth();
        // Skipped until the view has a size; the layout-change listener runs it again then.
        if (width == 0 || mView.getHeight() == 0) {
            return;
        }
        Rect padding = getPadding();
        boolean rtl = isRtl();
        int[] origin = getOverlayOrigin();
        int trackTop = origin[1] + getScrollbarPaddingTop();

        // Thumbs sit on the left edge in RTL and the right edge otherwise, inside the padding.
        int thumbLeft = origin[0] + (rtl ? padding.left : width - padding.right - mThumbWidth);
        int thumbTop = trackTop + mThumbOffset;
        mThumbView.layout(thumbLeft, thumbTop, thumbLeft + mThumbWidth, thumbTop + mThumbLength);

        int fastLeft = origin[0] + (rtl ? padding.left : width - padding.right - mFastThumbWidth);
        int fastTop = trackTop + mFastThumbOffset;
        mFastThumbView.layout(fastLeft, fastTop, fastLeft + mFastThumbWidth, fastTop + mFastThumbHeight);

        // Measured without bounds, so long text is neither wrapped nor cut.
        mPopupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int popupWidth = Math.max(mPopupView.getMeasuredWidth(), mPopupView.getMinimumWidth());
        int popupHeight = Math.max(mPopupView.getMeasuredHeight(), mPopupView.getMinimumHeight());
        int marginEnd = 0;
        ViewGroup.LayoutParams lp = mPopupView.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            marginEnd = ((ViewGroup.MarginLayoutParams) lp).getMarginEnd();
        }
        int popupLeft = rtl ? fastLeft + mFastThumbWidth + marginEnd : fastLeft - marginEnd - popupWidth;
        int popupTop = fastTop + (mFastThumbHeight - popupHeight) / 2;
        // Centred on the fast thumb, but never above the top of the track.
        popupTop = Math.max(trackTop, popupTop);
        mPopupView.layout(popupLeft, popupTop, popupLeft + popupWidth, popupTop + popupHeight);
    }

    /**
     * Where the view's top-left corner lies in the coordinates of the overlay the thumbs are drawn
     * in. The overlay may belong to an ancestor, and a scrolled owner draws its overlay with its
     * content, so its scroll is added back to keep the thumbs in place on screen.
     */
    private int[] getOverlayOrigin() {
        View owner = getOverlayOwner();
        int x = 0;
        int y = 0;
        View v = mView;
        while (v != owner) {
            x += v.getLeft();
            y += v.getTop();
            ViewParent parent = v.getParent();
            // If the owner is not reached, the walk stops at the root and the offset is taken to
            // that root.
            if (!(parent instanceof View)) {
                break;
            }
            v = (View) parent;
            // A scrolled parent moves its children on screen by its scroll, so that scroll is
            // taken off.
            x -= v.getScrollX();
            y -= v.getScrollY();
        }
        x += owner.getScrollX();
        y += owner.getScrollY();
        return new int[]{x, y};
    }

    private View getOverlayOwner() {
        // Searched once and kept: the nearest view upward that owns the overlay, else the view
        // itself.
        if (mOverlayOwner == null) {
            View v = mView;
            while (v != null) {
                if (v.getOverlay() == mOverlay) {
                    mOverlayOwner = v;
                    break;
                }
                ViewParent parent = v.getParent();
                v = parent instanceof View ? (View) parent : null;
            }
            if (mOverlayOwner == null) {
                mOverlayOwner = mView;
            }
        }
        return mOverlayOwner;
    }

    private boolean isInFastThumb(float x, float y) {
        // Touch coordinates are the view's own; the thumb is found from its place in the track.
        Rect padding = getPadding();
        int width = mView.getWidth();
        // The touch area is at least one touch target wide, and a short thumb gets equal extra
        // room above and below.
        int touchWidth = Math.max(mFastThumbWidth, mMinTouchTargetSize);
        int left = isRtl() ? padding.left : width - padding.right - touchWidth;
        int top = getScrollbarPaddingTop() + mFastThumbOffset;
        int extra = Math.max(0, (mMinTouchTargetSize - mFastThumbHeight) / 2);
        return x >= left && x < left + touchWidth && y >= top - extra && y < top + mFastThumbHeight + extra;
    }

    private int getTrackLength() {
        // Zero or negative when the paddings exceed the height; the view then counts as not
        // scrollable.
        return mView.getHeight() - getScrollbarPaddingTop() - getScrollbarPaddingBottom();
    }

    private Rect getPadding() {
        if (mUserPadding != null) {
            return mUserPadding;
        }
        // A new Rect on each call, built from the view's current padding.
        return new Rect(mView.getPaddingLeft(), mView.getPaddingTop(), mView.getPaddingRight(), mView.getPaddingBottom());
    }

    private boolean isRtl() {
        return mView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    private void refreshThumbColor() {
        // Version 15 and above take the newer thumb colour.
        boolean rom15 = VRomVersionUtils.getMergedRomVersion(mContext) >= 15.0f;
        mThumbColor = mContext.getResources().getColor(rom15 ? R.color.torviria_vscrollbar_thumbDrawable_color_rom15_0
                : R.color.torviria_vscrollbar_thumbDrawable_color_rom13_5);
        applyThumbDrawable();
    }

    private void applyThumbDrawable() {
        Drawable thumb;
        if (mUserThumbDrawable != null) {
            thumb = mUserThumbDrawable;
            // setTint changes the drawable the caller passed in.
            thumb.setTint(mThumbColor);
        } else {
            thumb = PopupStyles.getThumbDrawable(mContext, isRtl() ? 1 : 0, mThumbColor);
        }
        int width = thumb.getIntrinsicWidth();
        // A drawable with no intrinsic width gives a 4 dp thumb.
        mThumbWidth = width > 0 ? width : PopupStyles.dp2px(mContext, 4);
        mThumbView.setBackground(thumb);
    }

    /**
     * What the scroller needs from the scrolling view it is attached to.
     */
    public interface ViewHelper {
        void addOnScrollChangedListener(@NonNull Runnable onScrollChanged);

        void addOnTouchEventListener(@NonNull Predicate<MotionEvent> onTouchEvent);

        int getVerticalScrollRange();

        int getVerticalScrollOffset();

        int getVerticalScrollExtent();

        int getHorizontalScrollRange();

        int getHorizontalScrollOffset();

        int getHorizontScrollExtent();

        /**
         * The overlay the thumbs and popup are drawn in.
         */
        ViewGroupOverlay getOverlay();

        void scrollBy(int dx, int dy);

        @Nullable
        CharSequence getPopupText();

        int getItemCount();
    }

    /**
     * Shows and hides the scroller's views.
     */
    public interface AnimationHelper {
        void showScrollbar(@NonNull View scrollbarView);

        void hideScrollbar(@NonNull View scrollbarView);

        void directlyHideScrollbar(@NonNull View scrollbarView);

        void showFastScrollbar(@NonNull View scrollbarView);

        void hideFastScrollbar(@NonNull View scrollbarView);

        boolean isScrollbarAutoHideEnabled();

        int getScrollbarAutoHideDelayMillis();

        void showPopup(@NonNull View popupView);

        void showPopup(@NonNull View popupView, @NonNull View popupSecondView);

        void hidePopup(@NonNull View popupView);

        void hidePopup(@NonNull View popupView, @NonNull View popupSecondView);
    }
}
