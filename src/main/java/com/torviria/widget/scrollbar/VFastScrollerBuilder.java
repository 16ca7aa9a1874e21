package com.torviria.widget.scrollbar;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.util.Consumer;

/**
 * A util class that eases the creation and setup of a {@code VFastScroller} instance.
 */
public class VFastScrollerBuilder {

    /**
     * Property key for the popup view background color.
     */
    public static final String TORVIRIA_SCROLLBAR_POPUPVIEW_BACKGROUND_COLOR =
            "torviria.scrollbar.popupview.background_color";

    /**
     * Property key for the popup view text color.
     */
    public static final String TORVIRIA_SCROLLBAR_POPUPVIEW_TEXT_COLOR =
            "torviria.scrollbar.popupview.text_color";

    private final ViewGroup mView;
    private VFastScroller.ViewHelper mViewHelper;
    private PopupTextProvider mPopupTextProvider;
    private Drawable mThumbDrawable;
    private Drawable mThumbFastDrawable;
    /**
     * Null means no padding was given. setPadding(null) resets it to that state, and build passes
     * it on unchanged.
     */
    private Rect mPadding;
    private Consumer<TextView> mPopupStyle;
    private VFastScroller.AnimationHelper mAnimationHelper;

    /** @param view the view to instantiate the {@code VFastScroller} for */
    public VFastScrollerBuilder(ViewGroup view) {
        mView = view;
        // The constructor already applies the default style. A later useDefaultStyle() call
        // therefore only discards drawables and popup style set in between.
        useDefaultStyle();
    }

    /**
     * When set, this object is used as the view helper instead of one chosen from the view type.
     *
     * @param viewHelper the view helper
     * @return reference to self
     */
    public VFastScrollerBuilder setViewHelper(VFastScroller.ViewHelper viewHelper) {
        mViewHelper = viewHelper;
        return this;
    }

    /**
     * When set, this object will be used to provide the text displayed inside the popup view.
     *
     * @param popupTextProvider the popup provider
     * @return reference to self
     */
    public VFastScrollerBuilder setPopupTextProvider(PopupTextProvider popupTextProvider) {
        mPopupTextProvider = popupTextProvider;
        return this;
    }

    /**
     * Sets the padding of the scroller.
     *
     * @param paddingLeft the padding on the left side of the scroller bar in pixels.
     * @param paddingTop the padding on the top of the scroller view in pixels.
     * @param paddingRight the padding on the right side of the scroller bar in pixels.
     * @param paddingBottom the padding on the bottom of the scroller view in pixels.
     * @return reference to self
     */
    public VFastScrollerBuilder setPadding(
            int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        if (mPadding == null) {
            mPadding = new Rect();
        }
        // One Rect is kept and overwritten in place on each call.
        mPadding.set(paddingLeft, paddingTop, paddingRight, paddingBottom);
        return this;
    }

    /**
     * Set the scroller padding.
     *
     * @param padding scroller padding
     * @return reference to self
     */
    public VFastScrollerBuilder setPadding(Rect padding) {
        if (padding != null) {
            if (mPadding == null) {
                mPadding = new Rect();
            }
            // The values are copied, so later changes to the caller's Rect do not reach the
            // builder.
            mPadding.set(padding);
        } else {
            mPadding = null;
        }
        return this;
    }

    /**
     * Sets the {@code Drawable} to use as the scroller thumb.
     *
     * @param thumbDrawable the {@code Drawable} to use for the scroller thumb
     * @return reference to self
     */

    public VFastScrollerBuilder setThumbDrawable(Drawable thumbDrawable) {
        mThumbDrawable = thumbDrawable;
        return this;
    }

    /**
     * Sets the {@code Drawable} to use as the fast scroller thumb.
     *
     * @param fastThumb the {@code Drawable} to use for the fast scroller thumb.
     * @return reference to self
     */
    public VFastScrollerBuilder setFastThumbDrawable(Drawable fastThumb) {
        mThumbFastDrawable = fastThumb;
        return this;
    }

    /**
     * Sets the {@code PopupStyle} to use for the scroller popup text.
     *
     * <p>A {@code PopupStyle} is a {@code Consumer<TextView>} which receives the {@code TextView}
     * instance and can style it up. There are some built-in {@code PopupStyle}s defined in {@code
     * PopupStyles}.
     *
     * @param popupStyle the {@code Consumer<TextView>} to use for styling the popup text
     * @return reference to self
     */
    public VFastScrollerBuilder setPopupStyle(Consumer<TextView> popupStyle) {
        mPopupStyle = popupStyle;
        return this;
    }

    /**
     * Set default style.
     * @return reference to self
     */
    public VFastScrollerBuilder useDefaultStyle() {
        Context context = mView.getContext();
        // The default leaves the plain thumb null and sets only the fast-scroll thumb, which is
        // loaded without a theme.
        mThumbDrawable = null;
        mThumbFastDrawable =
                context.getResources()
                        .getDrawable(R.drawable.torviria_scrollbar_vigour_fastscroll_thumb_light_rom13_0);

        mPopupStyle = PopupStyles.DEFAULT;

        return this;
    }

    /**
     * Unlike the other setters, this one cannot be chained. Whichever of this and
     * disableScrollbarAutoHide runs last wins.
     */
    public void setAnimationHelper(VFastScroller.AnimationHelper animationHelper) {
        mAnimationHelper = animationHelper;
    }

    public void disableScrollbarAutoHide() {
        // Replaces any helper given through setAnimationHelper.
        DefaultAnimationHelper animationHelper = new DefaultAnimationHelper(mView);
        animationHelper.setScrollbarAutoHideEnabled(false);
        mAnimationHelper = animationHelper;
    }

    /**
     * Creates a {@code VFastScroller} instance using the configured properties.
     *
     * @return a {@code VFastScroller} instance
     */
    public VFastScroller build() {
        // Helpers are resolved at this point, so every setter must be called before build. Each
        // call yields a new VFastScroller.
        return new VFastScroller(
                mView,
                getOrCreateViewHelper(),
                mPadding,
                mThumbDrawable,
                mThumbFastDrawable,
                mPopupStyle,
                getOrCreateAnimationHelper());
    }

    /**
     * Lookup order: an explicit helper, then the view's own ViewHelperProvider, then a
     * RecyclerView matched by class name, then ListView and the two scroll views. Null is returned
     * when nothing matches.
     */
    private VFastScroller.ViewHelper getOrCreateViewHelper() {
        if (mViewHelper != null) {
            return mViewHelper;
        }
        if (mView instanceof ViewHelperProvider) {
            return ((ViewHelperProvider) mView).getViewHelper();
        }
        if (PopupStyles.isTargetView(mView, "androidx.recyclerview.widget.RecyclerView")) {
            // mPopupTextProvider is read only here and in the branches below, so it must be set
            // before build.
            return new RecyclerViewHelper(mView, mPopupTextProvider);
        }
        // A ListView that reaches this branch must be a VFastListView, or the cast throws
        // ClassCastException.
        if (mView instanceof ListView) {
            return new ListViewHelper((VFastListView) mView, mPopupTextProvider);
        }
        if (mView instanceof VFastScrollView) {
            return new ScrollViewHelper((VFastScrollView) mView, mPopupTextProvider);
        }
        if (mView instanceof VFastNestedScrollView) {
            return new NestedScrollViewHelper((VFastNestedScrollView) mView, mPopupTextProvider);
        }
        return null;
    }

    private VFastScroller.AnimationHelper getOrCreateAnimationHelper() {
        if (mAnimationHelper != null) {
            return mAnimationHelper;
        } else {
            // When no helper was set, each build gets its own DefaultAnimationHelper.
            return new DefaultAnimationHelper(mView);
        }
    }
}
