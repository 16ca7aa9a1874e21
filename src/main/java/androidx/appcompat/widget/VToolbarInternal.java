/*
 * Lays out a toolbar row from fixed child fields rather than by walking the child list: navigation
 * and logo go from the start edge, the menu sits against the end edge, and the title, with an
 * optional subtitle under it, is vertically centred in the space between. The constructor makes
 * the title and the menu. The ensure methods make the navigation, logo and subtitle on first use,
 * and those fields stay null until then. onMeasure sizes the side views first and gives the title
 * the width they leave. onLayout reuses those measured sizes and mirrors every x through place for
 * right-to-left layouts.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.view.VToolbarLogoView;
import androidx.appcompat.widget.view.VToolbarNavigationView;
import androidx.appcompat.widget.view.VToolbarSubTitleView;
import androidx.appcompat.widget.view.VToolbarTitleView;

import com.torviria.widget.responsive.ResponsiveState;
import com.torviria.widget.toolbar.VToolbar;

/**
 * The bar of a {@link VToolbar}: navigation button, logo, title with subtitle below it, and the
 * menu at the end, laid out in one row. The title starts after the navigation and logo, or sits
 * in the middle of the bar when it is centred; it gives way to the menu.
 */
public class VToolbarInternal extends ViewGroup {

    /** Hears clicks on the toolbar's menu items. */
    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }

    /**
     * Taken from the owning VToolbar at construction and copied by menu items made for this bar;
     * it is public, so it can be replaced from outside.
     */
    public ResponsiveState mResponsiveState;
    private final VToolbar mVToolbar;
    private VToolbarNavigationView mNavButtonView;
    private VToolbarLogoView mLogoView;
    private final VToolbarTitleView mTitleTextView;
    private VToolbarSubTitleView mSubtitleTextView;
    private final VActionMenuViewInternal mMenuLayout;
    /**
     * Null until set; the menu's click lambda reads it at click time, so it may be set or replaced
     * after construction.
     */
    private OnMenuItemClickListener mOnMenuItemClickListener;
    /**
     * False by default, so the title starts after the navigation and logo.
     */
    private boolean mTitleCenter;
    /**
     * In px and zero until setTitleMargins runs; the navigation margin is added only when a
     * navigation button or logo is shown.
     */
    private int mTitleMarginNavigation;
    private int mTitleSubtitleGap;

    public VToolbarInternal(Context context, VToolbar vToolbar) {
        super(context);
        mVToolbar = vToolbar;
        mResponsiveState = vToolbar.getResponsiveState();
        // Neither the bar nor its padding clips children, so they may draw outside them.
        setClipChildren(false);
        setClipToPadding(false);
        mTitleTextView = new VToolbarTitleView(context, vToolbar);
        // The title is made up front along with the menu, so it is never null during measure or
        // layout.
        addView(mTitleTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        mMenuLayout = new VActionMenuViewInternal(context, vToolbar, this);
        // Forwards each menu click to the bar's listener and answers false when none is set, so
        // the click counts as unhandled.
        mMenuLayout.setOnMenuItemClickListener(item -> mOnMenuItemClickListener != null
                && mOnMenuItemClickListener.onMenuItemClick(item));
        // MATCH_PARENT here, yet onMeasure still offers the menu at most the bar height.
        addView(mMenuLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public float getRomVersion() {
        return mVToolbar.getRomVersion();
    }

    public boolean isNightModeFollowwConfigurationChange() {
        return mVToolbar.isNightModeFollowwConfigurationChange();
    }

    public VToolbarNavigationView getNavButtonView() {
        return mNavButtonView;
    }

    /**
     * The navigation button, made on first use.
     */
    public VToolbarNavigationView ensureNavButtonView() {
        // Added at child index 0 so the navigation comes first in the child list; repeated calls
        // return the same view.
        if (mNavButtonView == null) {
            mNavButtonView = new VToolbarNavigationView(getContext(), mVToolbar);
            addView(mNavButtonView, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        }
        return mNavButtonView;
    }

    public VToolbarLogoView getLogoView() {
        return mLogoView;
    }

    public VToolbarLogoView ensureLogoView() {
        if (mLogoView == null) {
            mLogoView = new VToolbarLogoView(getContext(), mVToolbar);
            // Index 1 when a navigation button exists, so the logo follows it in the child list;
            // if the logo is made first, a later navigation button is inserted before it at 0.
            addView(mLogoView, mNavButtonView == null ? 0 : 1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        }
        return mLogoView;
    }

    public VToolbarTitleView getTitleTextView() {
        return mTitleTextView;
    }

    public VToolbarSubTitleView getSubtitleTextView() {
        return mSubtitleTextView;
    }

    public VToolbarSubTitleView ensureSubtitleView() {
        if (mSubtitleTextView == null) {
            mSubtitleTextView = new VToolbarSubTitleView(getContext(), mVToolbar);
            // Inserted directly after the title in the child list.
            addView(mSubtitleTextView, indexOfChild(mTitleTextView) + 1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        }
        return mSubtitleTextView;
    }

    public VActionMenuViewInternal getMenuLayout() {
        return mMenuLayout;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public OnMenuItemClickListener getOnMenuItemClickListener() {
        return mOnMenuItemClickListener;
    }

    public void setTitleCenter(boolean center) {
        // Only a real change triggers a new layout.
        if (mTitleCenter != center) {
            mTitleCenter = center;
            requestLayout();
        }
    }

    public boolean isTitleCenter() {
        return mTitleCenter;
    }

    /**
     * Space between navigation (or logo) and title, and between title and subtitle, in px.
     */
    public void setTitleMargins(int marginNavigation, int titleSubtitleGap) {
        mTitleMarginNavigation = marginNavigation;
        mTitleSubtitleGap = titleSubtitleGap;
        // Always relayouts, even when the values are unchanged.
        requestLayout();
    }

    /**
     * Null counts as hidden, so lazily made views that were never created are skipped everywhere.
     */
    private static boolean shown(View view) {
        return view != null && view.getVisibility() != GONE;
    }

    private boolean hasSubtitle() {
        // A subtitle that exists and is visible but has null or empty text counts as absent: it
        // gets no space and no gap.
        return shown(mSubtitleTextView) && mSubtitleTextView.getText() != null && mSubtitleTextView.getText().length() > 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        // The side views and the title share this width; it is clamped at zero when the padding is
        // wider than the bar.
        int innerWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        // UNSPECIFIED passes through; EXACTLY and AT_MOST both become AT_MOST the given height, so
        // children may come out shorter than the bar and are centred later.
        int childHeightSpec = MeasureSpec.makeMeasureSpec(heightMode == MeasureSpec.UNSPECIFIED ? 0 : specHeight, heightMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
        int used = 0;
        int maxHeight = 0;
        // Each side is offered the whole inner width on its own, not what earlier sides left; used
        // then sums their widths.
        for (View side : new View[]{mNavButtonView, mLogoView, mMenuLayout}) {
            if (shown(side)) {
                side.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.AT_MOST), childHeightSpec);
                used += side.getMeasuredWidth();
                maxHeight = Math.max(maxHeight, side.getMeasuredHeight());
            }
        }
        int titleWidth;
        if (mTitleCenter) {
            int startUsed = (shown(mNavButtonView) ? mNavButtonView.getMeasuredWidth() : 0) + (shown(mLogoView) ? mLogoView.getMeasuredWidth() : 0);
            int endUsed = mMenuLayout.getVisibility() != GONE ? mMenuLayout.getMeasuredWidth() : 0;
            // Centring keeps the title clear of the wider side on both ends. For example, with
            // inner width 400, navigation 56, no logo and menu 96, the title gets 400 - 2*96 =
            // 208.
            titleWidth = innerWidth - 2 * Math.max(startUsed, endUsed);
        } else {
            // The same example without centring gives 400 - (56 + 96) - margin 16 = 232.
            titleWidth = innerWidth - used - ((shown(mNavButtonView) || shown(mLogoView)) ? mTitleMarginNavigation : 0);
        }
        // Zero when the sides already fill the bar, so the title is measured to no width rather
        // than given a negative spec.
        titleWidth = Math.max(0, titleWidth);
        int titleBlock = 0;
        mTitleTextView.measure(MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.AT_MOST), childHeightSpec);
        titleBlock += mTitleTextView.getMeasuredHeight();
        if (hasSubtitle()) {
            mSubtitleTextView.measure(MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.AT_MOST), childHeightSpec);
            titleBlock += mTitleSubtitleGap + mSubtitleTextView.getMeasuredHeight();
        } else if (mSubtitleTextView != null) {
            // An existing but empty subtitle is measured to 0x0 so a size from an earlier pass
            // does not linger.
            mSubtitleTextView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
        }
        maxHeight = Math.max(maxHeight, titleBlock);
        // EXACTLY keeps the given height. Otherwise the height is the tallest child plus padding,
        // at least the suggested minimum, and AT_MOST then caps it at the spec size.
        int height = heightMode == MeasureSpec.EXACTLY ? specHeight
                : Math.max(getSuggestedMinimumHeight(), maxHeight + getPaddingTop() + getPaddingBottom());
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, specHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        int width = r - l;
        int height = b - t;
        int top = getPaddingTop();
        int innerHeight = height - top - getPaddingBottom();
        // In right-to-left layouts the start is the right padding; every x below is a distance
        // from the start edge and is mirrored only in place.
        int start = rtl ? getPaddingRight() : getPaddingLeft();
        int end = rtl ? getPaddingLeft() : getPaddingRight();
        int startEdge = start;
        // Navigation and then logo, each advancing startEdge by its width with no gap between
        // them.
        for (View view : new View[]{mNavButtonView, mLogoView}) {
            if (shown(view)) {
                startEdge = placeFromStart(view, startEdge, top, innerHeight, width, rtl);
            }
        }
        int endEdge = width - end;
        if (mMenuLayout.getVisibility() != GONE) {
            int w = mMenuLayout.getMeasuredWidth();
            int h = mMenuLayout.getMeasuredHeight();
            // Vertically centred in the space inside the padding.
            int y = top + (innerHeight - h) / 2;
            int x = endEdge - w;
            place(mMenuLayout, x, y, w, h, width, rtl);
            // endEdge becomes the menu's start; the title is not clipped to it here and is bounded
            // only by its measured width.
            endEdge = x;
        }
        int titleH = mTitleTextView.getMeasuredHeight();
        // The gap is counted only when the subtitle is shown, so a lone title is centred on its
        // own height.
        int subH = hasSubtitle() ? mSubtitleTextView.getMeasuredHeight() + mTitleSubtitleGap : 0;
        int blockTop = top + (innerHeight - titleH - subH) / 2;
        int titleW = mTitleTextView.getMeasuredWidth();
        int titleX;
        if (mTitleCenter) {
            // Centred across the whole bar width, padding included, not within the space between
            // the sides.
            titleX = (width - titleW) / 2;
        } else {
            // startEdge > start means a navigation button or logo was placed, so the margin is
            // added; with neither, the title starts at the padding.
            titleX = startEdge + (startEdge > start ? mTitleMarginNavigation : 0);
        }
        place(mTitleTextView, titleX, blockTop, titleW, titleH, width, rtl);
        if (hasSubtitle()) {
            int subW = mSubtitleTextView.getMeasuredWidth();
            // A centred subtitle is centred on its own width; otherwise it lines up with the
            // title's start.
            int subX = mTitleCenter ? (width - subW) / 2 : titleX;
            place(mSubtitleTextView, subX, blockTop + titleH + mTitleSubtitleGap, subW, mSubtitleTextView.getMeasuredHeight(), width, rtl);
        } else if (mSubtitleTextView != null) {
            // Collapsed to an empty rect at the origin so an old position is not drawn.
            mSubtitleTextView.layout(0, 0, 0, 0);
        }
    }

    private int placeFromStart(View view, int startEdge, int top, int innerHeight, int width, boolean rtl) {
        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        place(view, startEdge, top + (innerHeight - h) / 2, w, h, width, rtl);
        // Returns the next free x from the start edge, which is this view's far end.
        return startEdge + w;
    }

    /**
     * Lays out a child at x measured from the start edge, mirrored in right-to-left layouts.
     */
    private static void place(View view, int x, int y, int w, int h, int width, boolean rtl) {
        // Mirroring example: with width 360, x 16 and w 48, left is 16 in a left-to-right layout
        // and 360 - 16 - 48 = 296 in a right-to-left one.
        int left = rtl ? width - x - w : x;
        view.layout(left, y, left + w, y + h);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Params of any other class fail this check, so ViewGroup converts them through
        // generateLayoutParams(ViewGroup.LayoutParams) when a child is added.
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Margins are kept when the source carries them; gravity starts as NO_GRAVITY either way.
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    /**
     * Layout params of the bar's children: margins and a gravity.
     */
    public static class LayoutParams extends MarginLayoutParams {
        /**
         * Stays NO_GRAVITY unless the three-argument constructor sets it.
         */
        public int gravity = Gravity.NO_GRAVITY;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, int gravity) {
            super(width, height);
            this.gravity = gravity;
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
