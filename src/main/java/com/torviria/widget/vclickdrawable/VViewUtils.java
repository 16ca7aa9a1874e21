/*
 * Wraps common Android View, TextView and ImageView setters so that a null view (and, in some
 * setters, an unchanged value) is skipped, and builds colour and drawable state lists in a fixed
 * state order. It also runs a press-and-release click animation driven by two shared
 * OnTouchListener instances: handleDown and handleUp keep their reusable ValueAnimators, the
 * animation type, and the custom scale and alpha in view tags keyed by resource ids. Each of the
 * two methods reads the other's animator, so a new touch picks up from the values currently on
 * screen. attachBadgeAnimation and detachBadgeAnimation share a pair of tag-stored animators in
 * the same way to fade a drawable in or out. The type tag must be set before the listener is
 * installed, because the listener reads the tags again on every touch event.
 */
package com.torviria.widget.vclickdrawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.torviria.core.R;
import com.torviria.core.utils.VPathInterpolatorCompat;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VStringUtils;

/**
 * <p>
 * View常用一些属性设置帮助工具类
 * <p>
 *
 * 这个工具类主要负责一些常见属性简单刷新操作的封装，防止外部去多次判空。
 * 简单携程1行
 */
public class VViewUtils {
    private static final String TAG = "VViewUtils";
    /**
     * 颜色透明度改变动画
     */
    public static final int ANIM_ALPHA = 1 << 1;
    /**
     * 缩放动画
     */
    public static final int ANIM_SCALE = 1;
    /**
     * 点击回弹动画时间
     */
    private static final long DURATION_DOWN_CLICK_ANIM = 200;
    /**
     * 松开回弹恢复动画时间
     */
    private static final long DURATION_UP_CLICK_ANIM = 250;

    /**
     * 进入点击效果插值器
     */
    private final static Interpolator INTERPOLATOR_CLICK_ANIM = VPathInterpolatorCompat.create(0.25f, 0.45f, 0.3f, 1);
    /**
     * The badge attach and detach animators use this curve, while the press and release animators
     * use INTERPOLATOR_CLICK_ANIM.
     */
    private final static Interpolator INTERPOLATOR_MARK_ANIM = VPathInterpolatorCompat.create(0.33f, 0.10f, 0.67f, 1f);


    /**
     * One instance is shared by every view installed through the consuming variant, so
     * setTouchListenerConsumed changes the behaviour of all of those views at once.
     */
    private static ViewOnTouchAnimationListener mTouchListenerWithClickAnim = new ViewOnTouchAnimationListener(true);

    /**
     * This shared instance returns false from onTouch, so the view's own onTouchEvent still
     * receives the events and performs the click itself.
     */
    private static ViewOnTouchAnimationListener mTouchListenerWithClickAnimNoConsume = new ViewOnTouchAnimationListener(false);

    /**
     * The wrappers below return without effect when the view is null, so callers can pass an
     * optional view without checking it first.
     */
    public static <T extends View> void setContentDescription(T view, CharSequence contentDescription) {
        if (view == null) {
            return;
        }
        view.setContentDescription(contentDescription);
    }

    public static <T extends View> void setBackgroundColor(T view, @ColorRes int colorId) {
        if (view == null) {
            return;
        }
        // Resources.getColor(int) resolves the colour without a theme, and it throws
        // Resources.NotFoundException for an id it cannot find; unlike setText(int), the id is not
        // checked with VResUtils first.
        int color = view.getResources().getColor(colorId);
        view.setBackgroundColor(color);
    }

    public static <T extends View> void setBackgroundResource(T view, @DrawableRes int resource) {
        if (view == null) {
            return;
        }
        view.setBackgroundResource(resource);
    }

    public static <T extends View> void setBackground(T view, Drawable background) {
        if (view == null) {
            return;
        }
        view.setBackground(background);
    }

    public static void setVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        view.setVisibility(visibility);
    }

    /**
     * INVISIBLE and GONE both give false, and so does a null view, so a false result does not tell
     * those three cases apart.
     */
    public static boolean isVisibility(View view) {
        if (view == null) {
            return false;
        }
        return view.getVisibility() == View.VISIBLE;
    }

    public static <T extends TextView> void setText(T view, int resId) {
        if (view == null) {
            return;
        }
        // An id rejected by VResUtils.isAvailableResId clears the text instead of being passed to
        // setText(int), which would look the id up in resources.
        if (!VResUtils.isAvailableResId(resId)) {
            view.setText(null);
            return;
        }
        view.setText(resId);
    }

    public static <T extends TextView> void setText(T view, String text) {
        if (view == null) {
            return;
        }
        view.setText(text);
    }

    public static <T extends TextView> void setTextSize(T view, int unit, float size) {
        if (view != null) {
            // Sizes below -1 are dropped without a call. For example, -2 is ignored, while -1, 0
            // and any positive size are passed to setTextSize with the given unit.
            if (size < -1f) {
                return;
            }
            view.setTextSize(unit, size);
        }
    }

    public static <T extends TextView> void setText(T view, CharSequence charSequence) {
        if (view == null) {
            return;
        }
        view.setText(charSequence);
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(listener);
    }

    /**
     * Walks down the ContextWrapper chain until it finds an Activity. For example, a
     * ContextThemeWrapper around an Activity is unwrapped once. An application context, or a null
     * context (which fails instanceof), ends the loop and returns null.
     */
    public static Activity getActivityFromContext(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static boolean isActivityValid(Activity activity) {
        // Null, finishing and destroyed activities all count as invalid, so the result is true
        // only for a live Activity.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static void setPaddingBottom(View view, int bottom) {
        if (view == null) {
            return;
        }
        // Left and right are read as absolute padding, so in an RTL layout this keeps the resolved
        // sides and not the relative start/end values.
        setPadding(view, view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottom);
    }

    public static void setPaddingTop(View view, int top) {
        if (view == null) {
            return;
        }
        setPadding(view, view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void setPadding(View view, int padding) {
        if (view == null) {
            return;
        }
        setPadding(view, padding, padding, padding, padding);
    }

    public static void setPadding(View view, int left, int top, int right, int bottom) {
        if (view == null) {
            return;
        }
        view.setPadding(left, top, right, bottom);
    }

    //paddingStart/paddingEnd考虑RTL
    public static void setPaddingRelative(View view, int start, int top, int end, int bottom) {
        if (view == null) {
            return;
        }
        // When all four values already match, the method returns without calling
        // setPaddingRelative.
        if (start == view.getPaddingStart() && top == view.getPaddingTop() && end == view.getPaddingEnd() && bottom == view.getPaddingBottom()) {
            return;
        }
        view.setPaddingRelative(start, top,end, bottom);
    }

    public static void setPaddingRelativeStartEnd(View view, int start, int end) {
        if (view == null) {
            return;
        }
        // Top and bottom are read back from the view so that only start and end change, and the
        // setter runs only when one of those two differs.
        if (start != view.getPaddingStart() || end != view.getPaddingEnd()) {
            view.setPaddingRelative(start, view.getPaddingTop(), end, view.getPaddingBottom());
        }
    }

    //marginStart/marginEnd考虑RTL
    public static void setMargins(View view, int start, int top, int end, int bottom) {
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Only MarginLayoutParams carry margins; null or plain LayoutParams leave the view
            // untouched.
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                if (marginLayoutParams.getMarginStart() != start || marginLayoutParams.topMargin != top
                        || marginLayoutParams.getMarginEnd() != end || marginLayoutParams.bottomMargin != bottom) {
                    marginLayoutParams.setMarginStart(start);
                    marginLayoutParams.topMargin = top;
                    marginLayoutParams.setMarginEnd(end);
                    marginLayoutParams.bottomMargin = bottom;
                    // The margins are written into the existing params object rather than through
                    // setLayoutParams, so requestLayout is what makes the new values take effect.
                    view.requestLayout();
                }
            }
        }
    }

    public static void setMarginTop(View view, int topMarin) {
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                if (marginLayoutParams.topMargin != topMarin) {
                    // setMargins writes the absolute left and right fields back unchanged, so only
                    // the top margin actually differs.
                    marginLayoutParams.setMargins(marginLayoutParams.leftMargin, topMarin, marginLayoutParams.rightMargin, marginLayoutParams.bottomMargin);
                    view.requestLayout();
                }
            }
        }
    }
    /**
     * Returns 0 both for a null view and for params without margins, so a real zero margin looks
     * the same as having no margin params.
     */
    public static int getMarginTop(View view) {
        int marginTop=0;
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                marginTop=marginLayoutParams.topMargin;
            }
        }
        return marginTop;
    }
    public static void setMarginBottom(View view, int bottomMarin) {
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                if (marginLayoutParams.bottomMargin != bottomMarin) {
                    // Like setMarginTop, this rewrites only the one side and requests layout only
                    // when the value changed.
                    marginLayoutParams.setMargins(marginLayoutParams.leftMargin, marginLayoutParams.topMargin, marginLayoutParams.rightMargin, bottomMarin);
                    view.requestLayout();
                }
            }
        }
    }

    public static void setMarginEnd(View view, int end) {
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                if (marginLayoutParams.getMarginEnd() != end) {
                    marginLayoutParams.setMarginEnd(end);
                    // resolveLayoutDirection recomputes the absolute left and right margins from
                    // start and end for the view's current direction, so the new end margin is
                    // used on the next layout in both LTR and RTL.
                    marginLayoutParams.resolveLayoutDirection(view.getLayoutDirection());
                    view.requestLayout();
                }
            }
        }
    }

    public static void setMarginStart(View view, int start) {
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                if (marginLayoutParams.getMarginStart() != start) {
                    marginLayoutParams.setMarginStart(start);
                    // Same resolution step as in setMarginEnd, applied here to the start side.
                    marginLayoutParams.resolveLayoutDirection(view.getLayoutDirection());
                    view.requestLayout();
                }
            }
        }
    }

    public static void setMarginStartEnd(View view, int start) {
        // Applies one value to both start and end.
        setMarginStartEnd(view, start, start);
    }

    //marginStart/marginEnd考虑RTL
    public static void setMarginStartEnd(View view, int start, int end) {
        // Unlike the single-side setters, this version does not check whether the values changed,
        // so each call resolves the direction and requests layout.
        if (view != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    marginLayoutParams.setMarginStart(start);
                    marginLayoutParams.setMarginEnd(end);
                    marginLayoutParams.resolveLayoutDirection(view.getLayoutDirection());
                    view.requestLayout();
            }
        }
    }

    /**
     * MATCH_PARENT and WRAP_CONTENT pass through as ordinary ints. setLayoutParams is called only
     * when the height differs, and that call is what schedules the new layout.
     */
    public static void setHeight(View view, int height) {
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams.height == height) {
            return;
        }
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    public static void setMinimumHeight(View view, int height) {
        if (view == null) {
            return;
        }
        // Skips the setter when the minimum height is already at the requested value.
        if (view.getMinimumHeight() == height) {
            return;
        }
        view.setMinimumHeight(height);
    }

    public static void setMinimumWidth(View view, int width) {
        if (view == null) {
            return;
        }
        if (view.getMinimumWidth() == width) {
            return;
        }
        view.setMinimumWidth(width);
    }

    /**
     * Mirrors setHeight for the width, including the early return for a view without layout
     * params.
     */
    public static void setWidth(View view, int width) {
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams.width == width) {
            return;
        }
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }

    public static void setWidthHeight(View view, int width, int height) {
        if (view == null || view.getLayoutParams() == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Returns early only when both dimensions already match; if either one differs, both are
        // written.
        if (layoutParams.width == width && layoutParams.height == height) {
            return;
        }
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    /**
     * The parameter is an Object, so any value that is not a ViewGroup, null included, is ignored.
     * Both clip flags are set to the same value, and each setter runs only if its flag differs.
     */
    public static void setClipChildrenClipToPadding(Object view, boolean isClipEnable) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) view;
        if (viewGroup.getClipChildren() != isClipEnable) {
            viewGroup.setClipChildren(isClipEnable);
        }
        if (viewGroup.getClipToPadding() != isClipEnable) {
            viewGroup.setClipToPadding(isClipEnable);
        }
    }

        public static void setImageResource(ImageView view, @DrawableRes int resource) {
        if (view == null) {
            return;
        }
        view.setImageResource(resource);
    }

    public static void setImageDrawable(ImageView view, Drawable drawable) {
        if (view == null) {
            return;
        }
        view.setImageDrawable(drawable);
    }


    /**
     * 恢复viw 扩展的点击区域
     *
     * @param view
     */
    public static void restoreViewTouchDelegate(final View view) {
        ((View) view.getParent()).post(new Runnable() {
            // Runs on the parent's message queue, after the current layout pass has been handled.
            // The parent must be a non-null View when the method is called, because it is cast and
            // posted to before any check.
            @Override
            public void run() {
                // An empty rectangle gives a delegate whose hit area covers nothing, so the view
                // no longer receives touches from outside its own bounds.
                Rect bounds = new Rect();
                bounds.setEmpty();
                // A parent holds a single TouchDelegate, so setting this one replaces whatever
                // delegate the parent had, including one installed for a different child.
                TouchDelegate mTouchDelegate = new TouchDelegate(bounds, view);
                // The parent is checked again at run time because the view may have been detached
                // or moved between posting and running.
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(mTouchDelegate);
                }
            }
        });
    }

    /**
     * 扩展View 可点击区域
     *
     * @param view       相对于父视图区域
     * @param topPlus    向上扩展尺寸单位是px
     * @param bottomPlus 向下扩展尺寸单位是px
     * @param rightPlus  向右扩展尺寸单位是px
     * @param leftPlus   向左扩展尺寸单位是px
     */
    public static void expandViewTouchDelegate(final View view, final int topPlus,
                                               final int bottomPlus, final int leftPlus, final int rightPlus) {
        ((View) view.getParent()).post(new Runnable() {
            // Runs after layout on the parent's queue, so getHitRect reads the view's settled
            // position. The arguments are in the order top, bottom, left, right.
            @Override
            public void run() {
                Rect bounds = new Rect();
                // Enables the view as a side effect of every expansion, overriding any disabled
                // state set earlier.
                view.setEnabled(true);
                // getHitRect fills the rectangle in the parent's coordinates, which is the space
                // the parent's TouchDelegate tests against.
                view.getHitRect(bounds);
                // Example: a hit rect of (10, 20, 50, 60) with topPlus 8, bottomPlus 8, leftPlus 4
                // and rightPlus 4 becomes (6, 12, 54, 68), each side pushed outward by its own
                // amount.
                bounds.top -= topPlus;
                bounds.bottom += bottomPlus;
                bounds.left -= leftPlus;
                bounds.right += rightPlus;
                TouchDelegate mTouchDelegate = new TouchDelegate(bounds, view);
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(mTouchDelegate);
                }
            }
        });
    }

    /**
     * TextView设置行间距
     *
     * @param textView
     * @param lineHeight
     */
    public static void setTextViewLineHeight(final TextView textView, final int lineHeight) {
        // TextView.setLineHeight is available from API level 28.
        textView.setLineHeight(lineHeight);
    }

    /**
     * 设置View的透明度
     *
     * @param alpha 透明度
     */
    public static void setViewAlpha(View view, float alpha) {
        // Sets the real alpha property, unlike the click animation, which goes through
        // setTransitionAlpha.
        if (view == null) {
            return;
        }
        view.setAlpha(alpha);
    }

    /**
     * 设置Drawable的透明度
     *
     * @param alpha 透明度，0~1，会换算为0~255
     */
    public static Drawable setDrawableAlpha(Drawable drawable, float alpha) {
        if (drawable == null) {
            return null;
        }
        // The fraction is scaled and truncated, not rounded: 0.5 gives 127, and 1 gives 255. The
        // drawable is not mutated first, unlike in tintDrawableColor.
        int alpha255 = drawable.getAlpha();
        int alphaValue = (int) (255 * alpha);
        if (alpha255 != alphaValue) {
            drawable.setAlpha(alphaValue);
        }
        return drawable;
    }

    /**
     * 设置TextView字体颜色
     *
     * @param textView
     * @param textColor
     */
    public static <T extends TextView> void setTextColor(T textView, ColorStateList textColor) {
        if (textView == null || textColor == null) {
            return;
        }
        // This is a reference comparison, so an equal but separate ColorStateList is still
        // applied. A null list returns early, so this overload cannot clear the colours.
        if (textView.getTextColors() == textColor) {
            return;
        }
        textView.setTextColor(textColor);
    }

    public static <T extends TextView> void setTextColor(T textView, @ColorInt int color) {
        if (textView == null) {
            return;
        }
        textView.setTextColor(color);
    }

    public static <T extends ImageView> void setImageTintList(T view, ColorStateList colorStateList) {
        if (view == null) {
            return;
        }
        // Reference comparison as well. A null list is accepted here and passed on when the
        // current tint is not null.
        if (view.getImageTintList() == colorStateList) {
            return;
        }
        view.setImageTintList(colorStateList);
    }

    public static <T extends View> void setBackgroundTintList(T view, ColorStateList colorStateList) {
        if (view == null) {
            return;
        }
        if (view.getBackgroundTintList() == colorStateList) {
            return;
        }
        view.setBackgroundTintList(colorStateList);
        // SRC_IN is set each time the list changes, so the tint colour replaces the background's
        // colour wherever the background has pixels.
        view.setBackgroundTintMode(PorterDuff.Mode.SRC_IN);
    }


    /**
     * 设置Drawable 着色
     *
     * @param drawable
     * @param colorList
     * @param mode
     */
    public static Drawable tintDrawableColor(Drawable drawable, ColorStateList colorList, PorterDuff.Mode mode) {
        if (drawable == null) {
            return null;
        }
        // mutate keeps the tint from reaching other drawables that share the same constant state;
        // callers should use the returned instance.
        drawable = drawable.mutate();
        drawable.setTintList(colorList);
        drawable.setTintMode(mode);
        return drawable;
    }

    /**
     * 设置TextView字体颜色
     *
     * @param textView
     * @param colorList
     */
    public static void tintTextViewColor(View textView, ColorStateList colorList) {
        // Any view that is not a TextView is ignored, as is a null colour list.
        if (colorList == null) {
            return;
        }
        if (textView instanceof TextView) {
            ((TextView) textView).setTextColor(colorList);
        }
    }

    /**
     * 根据颜色resId生成ColorStateList
     * 30%透明度作为disable色 和按下有背景色
     *
     * @param context
     * @return
     */
    public static ColorStateList generateStateListColorsByColorResId(Context context, @ColorRes int colorId) {
        // An id rejected by VResUtils gives null rather than a list.
        if (!VResUtils.isAvailableResId(colorId)) {
            return null;
        }
        return generateStateListColorsByColor(VResUtils.getColor(context, colorId));
    }

    /**
     * 根据颜色值生成ColorStateList
     * 30%透明度作为disable色 和按下有背景色
     *
     * @return
     */
    public static ColorStateList generateStateListColorsByColor(@ColorInt int color) {
        // Only the alpha channel is scaled. Example: an opaque colour has alpha 255, and 0.3 × 255
        // = 76.5 truncates to 76. That faded colour is used for both the pressed and the disabled
        // slots, and the original colour is the default.
        int disabledColor = Color.argb((int) (0.3f * Color.alpha(color)), Color.red(color), Color.green(color), Color.blue(color));
        return generateStateListColors(disabledColor, disabledColor, color);
    }

    /**
     * 颜色透明度按比例相乘
     *
     * @return
     */
    public static int colorPlusAlpha(@ColorInt int color, float plusAlpha) {
        // Multiplies the existing alpha. Example: alpha 200 with plusAlpha 0.5 gives 100, and the
        // RGB channels are kept.
        return Color.argb((int) (plusAlpha * Color.alpha(color)), Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * 颜色透明度覆盖
     *
     * @return
     */
    public static int colorReplaceAlpha(@ColorInt int color, float replaceAlpha) {
        // Ignores the existing alpha. Example: replaceAlpha 0.5 gives (int) 127.5 = 127 for any
        // input colour.
        return Color.argb((int) (replaceAlpha * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    public static ColorStateList generateStateListColors(@ColorInt int pressedColor, @ColorInt int disabledColor, @ColorInt int defaultColor) {
        // Maps the three colours onto the five-slot overload: focused takes the default colour,
        // and selected/activated take the pressed colour.
        return generateStateListColors(defaultColor, disabledColor, pressedColor, pressedColor, defaultColor);
    }

    public static ColorStateList generateStateListColors(@ColorInt int focusedColor, @ColorInt int disabledColor, @ColorInt int pressedColor, @ColorInt int selectedColor, @ColorInt int defaultColor) {
        // The index-to-colour mapping follows the order of COLOR_STATES. ColorStateList uses the
        // first state set that matches, so a view that is both disabled and selected shows
        // selectedColor, and the empty set at the end is the fallback.
        int[] colors = new int[COLOR_STATES.length];
        for (int i = 0; i < COLOR_STATES.length; i++) {
            if (i == 0) {
                colors[i] = pressedColor;
            } else if (i == 1 || i == 2) {
                colors[i] = selectedColor;
            } else if (i == 3) {
                colors[i] = focusedColor;
            } else if (i == 4) {
                colors[i] = disabledColor;
            } else {
                colors[i] = defaultColor;
            }
        }
        return new ColorStateList(COLOR_STATES, colors);
    }

    public static StateListDrawable generateStateListDrawable(@ColorInt int pressedColor, @ColorInt int disabledColor, @ColorInt int defaultColor) {
        // Wraps each colour in its own ColorDrawable and uses the same state mapping as the colour
        // lists.
        return generateStateListDrawable(new ColorDrawable(pressedColor), new ColorDrawable(disabledColor), new ColorDrawable(defaultColor));
    }

    public static StateListDrawable generateStateListDrawable(Drawable pressedDrawable, Drawable disabledDrawable, Drawable defaultDrawable) {
        // The pressed drawable is also used for the selected, activated and focused slots.
        return generateStateListDrawable(pressedDrawable, pressedDrawable, pressedDrawable, disabledDrawable, defaultDrawable);
    }

    public static StateListDrawable generateStateListDrawable(Drawable enterDrawable, Drawable activatedDrawable, Drawable focusedDrawable, Drawable disabledDrawable, Drawable defaultDrawable) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        for (int i = 0; i < COLOR_STATES.length; i++) {
            // Index 0 (pressed) takes enterDrawable, and indices 1 and 2 (selected and activated)
            // share activatedDrawable. StateListDrawable also picks the first matching entry, so
            // the order of COLOR_STATES decides priority.
            Drawable colorDrawable = i == 0 ? enterDrawable :
                    (i == 1 || i == 2) ? activatedDrawable :
                            (i == 3) ? focusedDrawable :
                                    (i == 4) ? disabledDrawable : defaultDrawable;
            // The same Drawable instance can be added for several states.
            stateListDrawable.addState(COLOR_STATES[i], colorDrawable);
        }
        return stateListDrawable;
    }

    /**
     * pressedState = 0
     * selectedState = 1 2
     * focusedState = 3
     * disabledState = 4
     */
    private static final int[][] COLOR_STATES = new int[][]{
            new int[]{android.R.attr.state_pressed},
            new int[]{android.R.attr.state_selected},
            new int[]{android.R.attr.state_activated},
            new int[]{android.R.attr.state_focused},
            new int[]{-android.R.attr.state_enabled},
            new int[]{},
    };

    public static void setTag(View view, int tagId, Object tag) {
        if (view == null) {
            return;
        }
        // View.setTag(int, Object) requires the key to be an application resource id and throws
        // IllegalArgumentException for other keys.
        view.setTag(tagId, tag);
    }

    public static Object getTag(View view, int tagId) {
        if (view == null) {
            return null;
        }
        return view.getTag(tagId);
    }

    public static void setSelected(View view, boolean bool) {
        if (view == null) {
            return;
        }
        view.setSelected(bool);
    }

    public static void setEnabled(View view, boolean bool) {
        if (view == null) {
            return;
        }
        view.setEnabled(bool);
    }

    public static boolean isViewHasTouchListener(View view) {
        if (view == null) {
            return false;
        }
        //反射获取触摸监听
        Object object = VReflectionUtils.invokeMethod(view, "getListenerInfo", new Class[]{}, new Object[]{});
        // Reads the view's hidden listener holder by reflection. Any result that is not an
        // OnTouchListener, null included, counts as no listener.
        object = VReflectionUtils.getDeclaredFieldValue(object, "mOnTouchListener");
        return object instanceof View.OnTouchListener;
    }

    public static void setClickAnimByTouchListener(View view, int type, boolean isConsume) {
        // The type tag is written before the checks, so a view that already has one of the shared
        // listeners uses the new type on its next touch; a null view makes this write a no-op.
        setTag(view, R.id.torviria_vcore_viewtouchlistener_animType_rom14, type);
        // An existing touch listener is never replaced, and that includes the shared ones from
        // this class. Calling again with the other consume mode therefore has no effect on a view
        // that is already set up.
        if (view == null || isViewHasTouchListener(view)) {
            return;
        }
        view.setOnTouchListener(isConsume ? mTouchListenerWithClickAnim : mTouchListenerWithClickAnimNoConsume);
    }

    /**
     * 给指定视图增加点击动画触摸监听，已有触摸监听时不覆盖，默认动画类型ANIM_ALPHA
     *
     * @param view view
     */
    public static void setClickAnimByTouchListener(View view) {
        // Alpha-only animation, with the touch consumed.
        setClickAnimByTouchListener(view, ANIM_ALPHA);
    }

    public static void setClickAnimByTouchListener(View view, int type) {
        setClickAnimByTouchListener(view,type,true);
    }

    public static void setClickAnimByTouchListenerNoConsume(View view) {
        setClickAnimByTouchListenerNoConsume(view, ANIM_ALPHA);
    }

    public static void setClickAnimByTouchListenerNoConsume(View view, int type) {
        // Same as the consuming variant, except that the view's own click handling stays in
        // charge.
        setClickAnimByTouchListener(view,type,false);
    }

    // 当不设置时使用默认值
    public static void setClickAnimAlpha(View view, float alpha) {
        // Stored as a Float tag. handleDown and handleUp use it only when the tag is a Float, and
        // otherwise use 0.3 as the pressed alpha.
        setTag(view, R.id.torviria_vcore_viewtouchlistener_alpha_rom14, alpha);
    }
    public static void setClickAnimScale(View view, float scale) {
        // Pressed scale, read the same way as the alpha tag, with a default of 0.90.
        setTag(view, R.id.torviria_vcore_viewtouchlistener_scale_rom14, scale);
    }
    /**
     * 带点击动画的触摸监听
     */
    private static class ViewOnTouchAnimationListener implements View.OnTouchListener {
        /**
         * Public and mutable, and shared by every view using the same instance.
         * setTouchListenerConsumed writes it for the consuming instance.
         */
        public boolean isConsumedTouch;

        public ViewOnTouchAnimationListener(boolean isConsume) {
            isConsumedTouch = isConsume;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // getAction is compared directly, so secondary-pointer actions, which carry
            // pointer-index bits, fall through to the default case.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    VViewUtils.handleDown(view);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    VViewUtils.handleUp(view);
                    break;
                case MotionEvent.ACTION_UP:
                    // The click fires only when the finger lifts inside the view's bounds and this
                    // instance consumes events. In non-consuming mode the view's own onTouchEvent
                    // performs the click instead.
                    if (VViewUtils.isTouchInTarget(view, event) && isConsumedTouch) {
                        view.performClick();
                    }
                    // Runs after performClick, so the release animation starts once the click
                    // callback has returned.
                    VViewUtils.handleUp(view);
                    break;
                default:
                    break;
            }
            //实际是否拦截
            return isConsumedTouch;
        }
    }

    /**
     * 取消所有动画
     *
     * @param v 视图
     */
    public static void cancelAllAnim(View v) {
        // Cancels both press animators and detaches their listeners, but leaves the view at
        // whatever scale and alpha it had reached. The animators stay in their tags for reuse.
        Object down = VViewUtils.getTag(v, R.id.torviria_vcore_viewtouchlistener_down_animator_rom14);
        Object up = VViewUtils.getTag(v, R.id.torviria_vcore_viewtouchlistener_up_animator_rom14);

        ValueAnimator downAnimator = (down instanceof ValueAnimator) ? (ValueAnimator) down : null;
        ValueAnimator upAnimator = (up instanceof ValueAnimator) ? (ValueAnimator) up : null;

        if (downAnimator != null) {
            if (downAnimator.isRunning()) {
                downAnimator.cancel();
            }
            downAnimator.removeAllUpdateListeners();
            downAnimator.removeAllListeners();
        }

        if (upAnimator != null) {
            if (upAnimator.isRunning()) {
                upAnimator.cancel();
            }
            upAnimator.removeAllUpdateListeners();
            upAnimator.removeAllListeners();
        }
    }

    /**
     * 处理按下动画
     *
     * @param v 视图
     */
    public static void handleDown(final View v) {
        // Views that are disabled or not clickable get no press animation.
        if (!isViewEnableClick(v)) {
            return;
        }
        Object down = VViewUtils.getTag(v, R.id.torviria_vcore_viewtouchlistener_down_animator_rom14);
        Object up = VViewUtils.getTag(v, R.id.torviria_vcore_viewtouchlistener_up_animator_rom14);
        Object animType = VViewUtils.getTag(v, R.id.torviria_vcore_viewtouchlistener_animType_rom14);
        Object scaleValue = VViewUtils.getTag(v, R.id.torviria_vcore_viewtouchlistener_scale_rom14);
        Object alphaValue = VViewUtils.getTag(v, R.id.torviria_vcore_viewtouchlistener_alpha_rom14);

        ValueAnimator downAnimator = (down instanceof ValueAnimator) ? (ValueAnimator) down : null;
        ValueAnimator upAnimator = (up instanceof ValueAnimator) ? (ValueAnimator) up : null;
        // The type, scale and alpha fall back to ANIM_ALPHA, 0.90 and 0.3 when their tags are
        // missing or have a different boxed type.
        final int finalAnimType = (animType instanceof Integer) ? (int) animType : ANIM_ALPHA;
        float originScale = (scaleValue instanceof Float) ? (float) scaleValue : 0.90f;
        float originAlpha = (alphaValue instanceof Float) ? (float) alphaValue : 0.3f;
        // The animator is reused, so the old listeners must go. Each call adds an update listener
        // that captures this call's type, and without the removal earlier listeners would keep
        // applying their own properties.
        if (downAnimator != null) {
            if (downAnimator.isRunning()) {
                downAnimator.cancel();
            }
            downAnimator.removeAllUpdateListeners();
            downAnimator.removeAllListeners();
        }

        // Starts from 1 unless a release animation is still running; in that case it starts from
        // its current values. Example: if the release has reached alpha 0.65, the new press
        // animates from 0.65 down to 0.3 with no jump.
        float fromScaleX = 1f, fromScaleY = 1f, fromAlpha = 1f;
        if (upAnimator != null) {
            if (upAnimator.isRunning()) {
                fromScaleX = (float) upAnimator.getAnimatedValue("scaleX");
                fromScaleY = (float) upAnimator.getAnimatedValue("scaleY");
                fromAlpha = (float) upAnimator.getAnimatedValue("alpha");
                upAnimator.cancel();
            }
            upAnimator.removeAllUpdateListeners();
            upAnimator.removeAllListeners();
        }

        // Created once per view and kept in its tag. The interpolator is set only at creation, and
        // the duration is set again on every call.
        if (downAnimator == null) {
            downAnimator = new ValueAnimator();
            downAnimator.setInterpolator(INTERPOLATOR_CLICK_ANIM);
            VViewUtils.setTag(v, R.id.torviria_vcore_viewtouchlistener_down_animator_rom14, downAnimator);
        }

        downAnimator.setDuration(DURATION_DOWN_CLICK_ANIM);
        downAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if ((finalAnimType & ANIM_SCALE) != 0) {
                    // The pivot is reset to the centre on every frame, so a size change during the
                    // animation still scales around the middle; a width of 101 gives a pivot of
                    // 50.
                    v.setPivotX(v.getWidth() >> 1);
                    v.setPivotY(v.getHeight() >> 1);
                    v.setScaleX((float) animation.getAnimatedValue("scaleX"));
                    v.setScaleY((float) animation.getAnimatedValue("scaleY"));
                }

                if ((finalAnimType & ANIM_ALPHA) != 0) {
                    // Transition alpha is combined with the view's real alpha, so a view already
                    // at alpha 0.5 dims to 0.15 at the default 0.3.
                    VViewUtils.setTransitionAlpha(v, (float) animation.getAnimatedValue("alpha"));
                }
            }
        });

        // All three holders are always set, even when a type does not use them. handleUp reads
        // them by these names to continue from the current frame.
        downAnimator.setValues(
                PropertyValuesHolder.ofFloat("scaleX", fromScaleX, originScale),
                PropertyValuesHolder.ofFloat("scaleY", fromScaleY, originScale),
                PropertyValuesHolder.ofFloat("alpha", fromAlpha, originAlpha)
        );
        downAnimator.start();
    }

    /**
     * 处理释放动画
     *
     * @param v 视图
     */
    public static void handleUp(final View v) {
        // 回弹时长可通过tag自定义，不可点击时为0
        long duration = isViewEnableClick(v) ? (long) VStringUtils
                .safeUnboxInteger(getTag(v, R.id.torviria_vcore_viewtouchlistener_up_animator_duration_time_rom14), (int) DURATION_UP_CLICK_ANIM)
                : 0;
        // Reads the same tags as handleDown, so both halves agree on the type, the pressed scale
        // and the pressed alpha.
        Object down = VViewUtils.getTag(v, R.id.torviria_vcore_viewtouchlistener_down_animator_rom14);
        Object up = VViewUtils.getTag(v, R.id.torviria_vcore_viewtouchlistener_up_animator_rom14);
        Object animType = VViewUtils.getTag(v, R.id.torviria_vcore_viewtouchlistener_animType_rom14);
        Object scaleValue = VViewUtils.getTag(v, R.id.torviria_vcore_viewtouchlistener_scale_rom14);
        Object alphaValue = VViewUtils.getTag(v, R.id.torviria_vcore_viewtouchlistener_alpha_rom14);

        ValueAnimator downAnimator = (down instanceof ValueAnimator) ? (ValueAnimator) down : null;
        ValueAnimator upAnimator = (up instanceof ValueAnimator) ? (ValueAnimator) up : null;
        // Same fallbacks as in handleDown: ANIM_ALPHA, 0.90 and 0.3.
        final int finalAnimType = (animType instanceof Integer) ? (int) animType : ANIM_ALPHA;
        float originScale = (scaleValue instanceof Float) ? (float) scaleValue : 0.90f;
        float originAlpha = (alphaValue instanceof Float) ? (float) alphaValue : 0.3f;
        // The start values assume the press animation has finished. If it is still running, its
        // current values replace them below, so a quick tap reverses from the partial press rather
        // than from the full one.
        float fromScaleX = originScale;
        float fromScaleY = originScale;
        float fromAlpha = originAlpha;
        if (downAnimator != null) {
            if (downAnimator.isRunning()) {
                fromScaleX = (float) downAnimator.getAnimatedValue("scaleX");
                fromScaleY = (float) downAnimator.getAnimatedValue("scaleY");
                fromAlpha = (float) downAnimator.getAnimatedValue("alpha");
                downAnimator.cancel();
            }
            //不能是else
            downAnimator.removeAllUpdateListeners();
            // Clears the press animator's listeners as well, so a cancelled press cannot keep
            // updating the view.
            downAnimator.removeAllListeners();
        }

        if (upAnimator != null) {
            if (upAnimator.isRunning()) {
                upAnimator.cancel();
            }
            upAnimator.removeAllUpdateListeners();
            upAnimator.removeAllListeners();
        }

        // Created lazily and stored in the view's tag, in the same way as the press animator.
        if (upAnimator == null) {
            upAnimator = new ValueAnimator();
            upAnimator.setInterpolator(INTERPOLATOR_CLICK_ANIM);
            VViewUtils.setTag(v, R.id.torviria_vcore_viewtouchlistener_up_animator_rom14, upAnimator);
        }

        // The duration is set on every call because the duration tag can change between touches;
        // when the view is not clickable it is 0, which jumps straight to the end values.
        upAnimator.setDuration(duration);
        upAnimator.removeAllUpdateListeners();
        upAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if ((finalAnimType & ANIM_SCALE) != 0) {
                    v.setPivotX(v.getWidth() >> 1);
                    v.setPivotY(v.getHeight() >> 1);
                    v.setScaleX((float) animation.getAnimatedValue("scaleX"));
                    v.setScaleY((float) animation.getAnimatedValue("scaleY"));
                }
                if ((finalAnimType & ANIM_ALPHA) != 0) {
                    VViewUtils.setTransitionAlpha(v, (float) animation.getAnimatedValue("alpha"));
                }
            }
        });
        // The end values are fixed at 1, so the release restores full scale and full alpha
        // whatever values the view had before the press.
        upAnimator.setValues(
                PropertyValuesHolder.ofFloat("scaleX", fromScaleX, 1f),
                PropertyValuesHolder.ofFloat("scaleY", fromScaleY, 1f),
                PropertyValuesHolder.ofFloat("alpha", fromAlpha, 1f)
        );
        upAnimator.start();
    }

    /**
     * A static flag shared by all views: after the first NoSuchMethodError, every later call goes
     * straight to setAlpha.
     */
    private static boolean sTryHiddenTransitionAlpha = true;

    /**
     * View.setTransitionAlpha(alpha); 兼容处理View.setAlpha(alpha);
     *
     * @see View#setTransitionAlpha
     */
    public static void setTransitionAlpha(View view, float alpha) {
        if (view == null) {
            return;
        }
        if (sTryHiddenTransitionAlpha) {
            try {
                // On success the real alpha property is left unchanged.
                view.setTransitionAlpha(alpha);
                return;
            } catch (NoSuchMethodError e) {
                // On platforms that lack the method, the failure is caught once and then
                // remembered.
                sTryHiddenTransitionAlpha = false;
            }
        }
        // The fallback writes the real alpha property, so a release animation ends with the view's
        // alpha set to 1.
        view.setAlpha(alpha);
    }

    /**
     * 触摸事件是否在点击视图内
     *
     * @param event 事件
     * @return
     */
    public static boolean isTouchInTarget(View target, MotionEvent event) {
        if (event == null) {
            return false;
        }
        // getX and getY are relative to the view that received the event, which matches the local
        // bounds used below.
        return isTouchInTarget(target, new float[]{event.getX(), event.getY()});
    }

    /**
     * 触摸事件是否在点击视图内
     *
     * @param point 触点
     * @return
     */
    public static boolean isTouchInTarget(View target, float[] point) {
        if (point == null || point.length < 2) {
            return false;
        }
        // The bounds are in local coordinates, and Rect.contains excludes the right and bottom
        // edges. For a width of 100, x = 99.6 rounds to 100 and counts as outside.
        Rect bounds = new Rect(0, 0, target.getWidth(), target.getHeight());
        return bounds.contains(Math.round(point[0]), Math.round(point[1]));
    }

    /**
     * 视图是否实现点击存在
     *
     * @param view 视图
     * @return
     */
    public static boolean isViewEnableClick(View view) {
        // A view must be non-null, enabled and clickable for either the press or the release
        // animation to take effect.
        return isViewEnable(view) && view.isClickable();
    }

    /**
     * 视图是否存在
     *
     * @param view 视图
     * @return
     */

    public static boolean isViewEnable(View view) {
        return view != null && view.isEnabled();
    }

    /**
     * 创建Drawable变淡，移除的动画
     *
     * @param v        视图
     * @param drawable 控件上的Drawable
     * @param listener 动画过程监听
     */
    public static void detachBadgeAnimation(View v, final Drawable drawable, final AnimatorListenerAdapter listener) {
        if (drawable == null || v == null) {
            return;
        }
        // Both badge animators live in tags on the same view, so attaching and detaching can each
        // cancel the other.
        Object detach = VViewUtils.getTag(v, R.id.torviria_vcore_badge_drawable_detach_animator_rom14);
        Object attach = VViewUtils.getTag(v, R.id.torviria_vcore_badge_drawable_attach_animator_rom14);

        ValueAnimator detachAnimator = (detach instanceof ValueAnimator) ? (ValueAnimator) detach : null;
        ValueAnimator attachAnimator = (attach instanceof ValueAnimator) ? (ValueAnimator) attach : null;

        // Created once per view; it reuses the press duration of 200 ms together with the badge
        // curve.
        if (detachAnimator == null) {
            detachAnimator = new ValueAnimator();
            detachAnimator.setDuration(DURATION_DOWN_CLICK_ANIM);
            detachAnimator.setInterpolator(INTERPOLATOR_MARK_ANIM);
            VViewUtils.setTag(v, R.id.torviria_vcore_badge_drawable_detach_animator_rom14, detachAnimator);
        }

        detachAnimator.removeAllUpdateListeners();
        detachAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue("alpha");
                // Adding 0.5 before truncating rounds to the nearest step: alpha 0.5 gives 128.
                // The max keeps the result from going below 0.
                int afterAlpha = Math.max((int) (alpha * 255 + 0.5), 0);
                drawable.setAlpha(afterAlpha);
            }
        });
        // The listeners from earlier calls are removed first, so only this caller's listener is
        // called when the detach ends.
        detachAnimator.removeAllListeners();
        // Wraps the caller's listener so that a null listener is allowed.
        detachAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The base adapter's method is empty.
                super.onAnimationEnd(animation);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        // Starts from full opacity unless an attach is running; in that case it continues from the
        // attach's current alpha. Example: an attach cut off at 0.4 fades from 0.4 to 0.
        float originAlpha = 1f;
        if (attachAnimator != null && attachAnimator.isRunning()) {
            originAlpha = (float) (attachAnimator.getAnimatedValue("alpha"));
            // Cancelling the attach animator calls its own end callbacks, so the attach caller's
            // listener still receives onAnimationEnd.
            attachAnimator.cancel();
        }
        detachAnimator.setValues(
                PropertyValuesHolder.ofFloat("alpha", originAlpha, 0f)
        );
        detachAnimator.start();

    }

    /**
     * 创建Drawable逐渐变深添加的动画
     *
     * @param v        视图
     * @param drawable Drawable
     * @param listener 动画过程监听
     */
    public static void attachBadgeAnimation(View v, final Drawable drawable, final AnimatorListenerAdapter listener) {
        if (drawable == null || v == null) {
            return;
        }

        Object detach = VViewUtils.getTag(v, R.id.torviria_vcore_badge_drawable_detach_animator_rom14);
        Object attach = VViewUtils.getTag(v, R.id.torviria_vcore_badge_drawable_attach_animator_rom14);

        ValueAnimator detachAnimator = (detach instanceof ValueAnimator) ? (ValueAnimator) detach : null;
        ValueAnimator attachAnimator = (attach instanceof ValueAnimator) ? (ValueAnimator) attach : null;

        if (attachAnimator == null) {
            // Built the same way as the detach animator, with the same 200 ms duration and the
            // badge curve.
            attachAnimator = new ValueAnimator();
            attachAnimator.setDuration(DURATION_DOWN_CLICK_ANIM);
            attachAnimator.setInterpolator(INTERPOLATOR_MARK_ANIM);
            VViewUtils.setTag(v, R.id.torviria_vcore_badge_drawable_attach_animator_rom14, attachAnimator);
        }

        attachAnimator.removeAllUpdateListeners();
        attachAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue("alpha");
                // Rounded as in the detach animation; the min keeps the result at 255 or below.
                int afterAlpha = Math.min((int) (alpha * 255 + 0.5), 255);
                drawable.setAlpha(afterAlpha);
            }
        });
        // Replaces any earlier caller's listener, so only this caller is notified when the attach
        // ends.
        attachAnimator.removeAllListeners();
        attachAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });

        // Starts from fully transparent unless a detach is running, so a badge that is already at
        // full alpha still fades in again from 0.
        float originAlpha = 0f;
        if (detachAnimator != null && detachAnimator.isRunning()) {
            originAlpha = (float) detachAnimator.getAnimatedValue("alpha");
            // Cancelling the detach animator delivers its end callback to the detach caller, as in
            // the reverse case.
            detachAnimator.cancel();
        }

        attachAnimator.setValues(
                PropertyValuesHolder.ofFloat("alpha", originAlpha, 1f)
        );
        attachAnimator.start();
    }

    /**
     * 视图圆角的具体值设置
     */
    public static void setViewRadius(View view, float radius) {
        if (view == null) {
            return;
        }
        // A single radius, without the background-outline option, gives a rounded rectangle the
        // size of the view.
        setViewCornerRadii(view, false, radius);
    }

    public static void setViewCornerRadii(View view, boolean isUseOutLineBackground, float... radius) {
        if (view == null || radius == null) {
            return;
        }
        boolean isClipOutLine = false;
        for (int i = 0; i < radius.length; i++) {
            // Negative radii are clamped to 0 in place, which writes back into the caller's array.
            // Clipping is turned on only if at least one radius ends up positive.
            radius[i] = Math.max(radius[i], 0);
            if (!isClipOutLine) {
                isClipOutLine = radius[i] > 0;
            }
        }

        //设置圆角
        VViewUtils.setCornerRadii(view.getBackground(), radius);

        //单一圆角按视图尺寸裁剪，否则按需使用背景的轮廓
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // A single radius builds the outline from the view's current size each time it is
                // queried. With several radii, the background's own outline is copied only when
                // the flag is set and a background exists.
                if (radius.length == 1) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius[0]);
                } else {
                    if (isUseOutLineBackground && view.getBackground() != null) {
                        view.getBackground().getOutline(outline);
                    }
                }
                outline.setAlpha(0.99f);
            }
        });

        // Clipping to the outline makes the view's content follow the rounded shape that the
        // provider returns.
        view.setClipToOutline(isClipOutLine);
    }

    public static void setCornerRadii(Drawable drawable, float... radius) {
        // Only arrays of length 1, 4 or 8 are applied; any other length leaves the drawable
        // unchanged.
        if (!(drawable instanceof GradientDrawable) || radius == null || radius.length == 0) {
            return;
        }

        GradientDrawable gradientDrawable = (GradientDrawable) drawable;

        // 设置 drawable
        if (radius.length == 1) {
            gradientDrawable.setCornerRadius(radius[0]);
        } else if (radius.length == 4) {
            // Four values are taken as top-left, top-right, bottom-right and bottom-left, and each
            // is doubled into an x/y pair. For example, {8, 0, 0, 8} becomes {8, 8, 0, 0, 0, 0, 8,
            // 8}.
            float topLeftRadius = radius[0];
            float topRightRadius = radius[1];
            float bottomRightRadius = radius[2];
            float bottomLeftRadius = radius[3];
            gradientDrawable.setCornerRadii(new float[]{
                    topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                    bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius});
        } else if (radius.length == 8) {
            // Eight values are copied into a new array as x/y pairs in the same corner order.
            gradientDrawable.setCornerRadii(new float[]{
                    radius[0], radius[1], radius[2], radius[3],
                    radius[4], radius[5], radius[6], radius[7]});
        }
    }

    public static float getAlpha(View view) {
        if (view == null) {
            // A null view reports 0, the same as a fully transparent one.
            return 0f;
        }
        return view.getAlpha();
    }

    public static void watchPreDrawOnce(View view, ViewTreeObserver.OnPreDrawListener listener) {
        ViewTreeObserver viewTreeObserver = view != null ? view.getViewTreeObserver() : null;
        // A null view or a dead observer means no listener is registered.
        if (viewTreeObserver == null || !viewTreeObserver.isAlive()) {
            return;
        }
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The observer is fetched again from the view because the one captured at
                // registration may no longer be alive by the time of the first pre-draw.
                ViewTreeObserver observer = view.getViewTreeObserver();
                if (observer.isAlive()) {
                    // Removing itself before calling the inner listener ensures the callback runs
                    // only once.
                    observer.removeOnPreDrawListener(this);
                }

                if (listener != null) {
                    listener.onPreDraw();
                }
                // Returns true whatever the inner listener returns, so the frame is always drawn.
                return true;
            }
        });
    }

    /**
     * value:true 拦截事件 | value:false 不拦截事件
     *
     * @param value
     */
    public void setTouchListenerConsumed(boolean value) {
        // Writes the shared consuming listener, so every view that uses it changes behaviour from
        // its next touch event, including whether ACTION_UP calls performClick. The non-consuming
        // instance is not affected.
        mTouchListenerWithClickAnim.isConsumedTouch = value;
    }
}
