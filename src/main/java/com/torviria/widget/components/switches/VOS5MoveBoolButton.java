/*
 * Draws a flat switch as a rounded track with a round thumb that slides across it. Everything is
 * driven by the inherited `ratio` (0 = off, 1 = on). `init` loads sizes and animation settings,
 * and `onMeasure` snaps `ratio` to the checked state. `computerParametersForOS2_0` turns `ratio`
 * and the begin/end color pairs into the current colors and radius, then invalidates.
 * `drawThumbAndTrackForOS2_0` paints with those cached values, so it must run after them. The
 * begin/end colors come from `ColorStateList` fields that `setupColors` resolves against the
 * drawable state; the theme lookup, `setSwitchColors` and the dynamic-color methods can replace
 * them.
 */
package com.torviria.widget.components.switches;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.ViewConfiguration;

import com.torviria.core.utils.VPathInterpolatorCompat;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.components.R;

import vivo.util.VLog;

public class VOS5MoveBoolButton extends VMoveBoolButton {
    private final static String TAG = "VOS5MoveBoolButton";
    /**
     * Track size in pixels, read from dimension resources in `init`; `onMeasure` uses it unless
     * `mMaxHandWidth` is 0.
     */
    private int mWidth;
    private int mHeight;
    /**
     * Track fill color for the current `ratio`; written by `computerParametersForOS2_0` and read
     * when drawing.
     */
    private int cur_bg_color;


    public VOS5MoveBoolButton(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context) {
        mWidth = getResources().getDimensionPixelOffset(R.dimen.torviria_vcomponents_vos5moveboolbutton_bg_width_vos5_0);
        mHeight = getResources().getDimensionPixelOffset(R.dimen.torviria_vcomponents_vos5moveboolbutton_height_vos5_0);
        anim_Duration = 350;
        interpolator = VPathInterpolatorCompat.create(0.28f, 0.4f, 0.2f, 1.0f);
        // Touch slop is widened by half, so a scaled slop of 8 px becomes 12 px before a move
        // counts as a drag.
        mTouchSlop = (int) (ViewConfiguration.get(context).getScaledTouchSlop() * 1.5f);
        density = getContext().getResources().getDisplayMetrics().density;
        // With no hand width, setup is handed to the global-theme path. The padding, line widths,
        // radii and OS11 style below are then skipped, although `mWidth` and `mHeight` have
        // already been set.
        if (mMaxHandWidth == 0) {
            super.init_globaltheme(context);
            return;
        }

        // 不使用padding
        mPaddingLeft = mPaddingRight = (int) (density * 0);
        mPaddingTop = mPaddingBottom = (int) (density * 0);
        // All padding is zero here, so the track starts at x = 0 and the measured size equals the
        // track size.
        setPadding(mPaddingLeft, mPaddingTop, mPaddingRight, mPaddingBottom);

        bg_off_line_width = getResources().getDimension(R.dimen.torviria_vcomponents_vmoveboolbutton_bg_off_line_width_vos6_0);
        ring_line_width = getResources().getDimension(R.dimen.torviria_vcomponents_vmoveboolbutton_ring_line_width_vos6_0);
        bg_off_height_os2 = getResources().getDimension(R.dimen.torviria_vcomponents_vmoveboolbutton_bg_off_height_vos6_0);
        // Both radii are half the height, so the thumb spans the full track height at either end.
        // With `mHeight` 24 both radii are 12; integer division drops the half on odd heights.
        ring_off_r = mHeight / 2;
        ring_on_r = mHeight / 2;
        // Applies the checked drawable state at setup.
        setImageState(new int[]{android.R.attr.state_checked}, true);

        initOS11Style();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = mWidth;
        int height = mHeight;
        // In the global-theme case the size follows the on-state background drawable instead of
        // the dimension resources.
        if (mMaxHandWidth == 0) {
            width = mOnBgDrawable.getIntrinsicWidth();
            height = mOnBgDrawable.getIntrinsicHeight();
        }
        setMeasuredDimension(width + mPaddingLeft + mPaddingRight,
                height + mPaddingTop + mPaddingBottom);
        // Each measure pass snaps the thumb to the end that matches `mChecked`, so a partly
        // animated `ratio` is replaced by 1 or 0.
        ratio = mChecked ? 1.0f : 0.0f;
        // The OS2.0 parameters are recomputed only in that mode, so colors and radius match the
        // snapped `ratio` before the next draw.
        if (isOs2_0) {
            computerParametersForOS2_0();
        }
        //兼容阿拉伯样式
        isRtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    @Override
    protected void drawThumbAndTrackForOS2_0(Canvas canvas) {
        // The track sizes are re-read from resources on every draw rather than cached.
        bg_on_height = getResources().getDimensionPixelSize(R.dimen.torviria_vcomponents_vos5moveboolbutton_bg_height_vos5_0);
        bg_width = getResources().getDimensionPixelOffset(R.dimen.torviria_vcomponents_vos5moveboolbutton_bg_width_vos5_0);
        //计算后的比例
        bg_radio = ((ratio < 0.0f) ? 0.0f : ((ratio > 1.0f) ? 1.0f : ratio));
        // `getHeight()/2` is integer division, so an odd height of 25 gives a center of 12, not
        // 12.5.
        float center_y = getHeight() / 2;
        float bg_rect_r = bg_on_height / 2;
        // 画背景
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(cur_bg_color);
        // The track is a pill from `mPaddingLeft` to `mPaddingLeft + bg_width`, `bg_on_height`
        // tall and centered vertically. Its corner radius of half the height rounds the ends
        // fully.
        RectF rect_f = new RectF(mPaddingLeft, center_y - bg_rect_r,
                mPaddingLeft + bg_width, center_y + bg_rect_r);
        canvas.drawRoundRect(rect_f, bg_rect_r, bg_rect_r, paint);
        // 画滑块
        float thumb_cx = mPaddingLeft + ring_off_r
                + ratio * (bg_width - ring_off_r - ring_on_r);
        paint.setColor(cur_thumb_color);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The radius is the `cur_ring_r` cached by `computerParametersForOS2_0`, not recomputed
        // here.
        canvas.drawCircle(thumb_cx, center_y, cur_ring_r, paint);
    }

    @Override
    protected void computerParametersForOS2_0() {
        //计算颜色
        cur_ring_color = computerColor(ratio, ring_beginColor, ring_endColor);
        //半径计算
        cur_ring_r = ring_off_r + (ring_on_r - ring_off_r)
                * ((ratio < 0.0f) ? 0.0f : ((ratio > 1.0f) ? 1.0f : ratio));

        cur_thumb_color = computerColor(ratio, thumb_beginColor, thumb_endColor);
        cur_bg_color = computerColor(ratio, bg_beginColor, bg_endColor);

        // Invalidates so the next draw picks up the values cached above.
        invalidate();
    }

    @Override
    protected void initColors() {
        //控件默认背景颜色初始化：bg_beginColor
        bg_beginColor_List = ColorStateList.valueOf(mContext.getResources().getColor(R.color.torviria_vcomponents_vos5moveboolbutton_bg_beginColor_vos5_0));
        //控件默认背景颜色初始化：bg_endColor
        bg_endColor_List = ColorStateList.valueOf(mContext.getResources().getColor(R.color.torviria_vcomponents_vos5moveboolbutton_bg_endColor_vos5_0));
        //控件默认描画球的颜色初始化：thumb_beginColor
        thumb_beginColor_List = ColorStateList.valueOf(mContext.getResources().getColor(R.color.torviria_vcomponents_vos5moveboolbutton_thumb_beginColor_vos5_0));
        //控件默认描画球的颜色初始化：thumb_endColor
        thumb_endColor_List = ColorStateList.valueOf(mContext.getResources().getColor(R.color.torviria_vcomponents_vos5moveboolbutton_thumb_endColor_vos5_0));
        //控件默认颜色画笔初始化：ring_beginColor
        ring_beginColor_List = ColorStateList.valueOf(mContext.getResources().getColor(R.color.torviria_vcomponents_vos5moveboolbutton_ring_beginColor_vos5_0));
        //控件默认颜色画笔初始化：ring_endColor
        ring_endColor_List = ColorStateList.valueOf(mContext.getResources().getColor(R.color.torviria_vcomponents_vos5moveboolbutton_ring_endColor_vos5_0));
        // Marks the colors as defaults, which lets `setupColors` replace them with theme colors.
        mDefaultColor = true;
    }

    @Override
    public void setSwitchColors(ColorStateList switchChecked, ColorStateList switchUnchecked, ColorStateList thumbChecked,
                                ColorStateList thumbUnChecked, ColorStateList ringChecked, ColorStateList ringUnChecked) {
        // Custom colors are ignored unless the OS11 style is active.
        if (!isOS11Style) {
            return;
        }
        // A null argument leaves that list unchanged, so callers can replace just some of the
        // colors.
        if (switchChecked != null) {
            bg_endColor_List = switchChecked;
        }
        if (switchUnchecked != null) {
            bg_beginColor_List = switchUnchecked;
        }
        if (thumbChecked != null) {
            thumb_endColor_List = thumbChecked;
        }
        if (thumbUnChecked != null) {
            thumb_beginColor_List = thumbUnChecked;
        }
        // Ring lists follow the thumb arguments, keeping the ring and thumb colors paired.
        if (thumbChecked != null) {
            ring_endColor_List = thumbChecked;
        }
        if (thumbUnChecked != null) {
            ring_beginColor_List = thumbUnChecked;
        }
        // Clearing the default flag stops `setupColors` from overwriting these lists with theme
        // colors.
        mDefaultColor = false;
        VLog.d(TAG, "-->setSwitchColors(), mDefaultColor=" + mDefaultColor);
        refreshState();
    }

    @Override
    public void setSwitchColors(ColorStateList... colors) {
        if(!isOS11Style){
            return;
        }
        // The lists change only when exactly six colors are passed, in the same order as the
        // six-argument overload. Any other count still clears the default flag and refreshes.
        if (colors.length == 6) {
            if (colors[0] != null) {
                bg_endColor_List = colors[0];
            }
            if (colors[1] != null) {
                bg_beginColor_List = colors[1];
            }
            if (colors[2] != null) {
                thumb_endColor_List = colors[2];
            }
            if (colors[3] != null) {
                thumb_beginColor_List = colors[3];
            }
            if (colors[2] != null) {
                ring_endColor_List = colors[2];
            }
            if (colors[3] != null) {
                ring_beginColor_List = colors[3];
            }
        }
        mDefaultColor = false;
        VLog.d(TAG, "-->setSwitchColors(), mDefaultColor=" + mDefaultColor + " colorsLength=" + colors.length);
        refreshState();
    }

    @Override
    protected void setupColors() {
        // Each color is resolved for the current drawable state. If a list has no matching entry,
        // the color falls back to 0 (fully transparent).
        bg_beginColor = bg_beginColor_List.getColorForState(getDrawableState(), 0);
        bg_endColor = bg_endColor_List.getColorForState(getDrawableState(), 0);
        thumb_beginColor = thumb_beginColor_List.getColorForState(getDrawableState(), 0);
        thumb_endColor = thumb_endColor_List.getColorForState(getDrawableState(), 0);
        ring_beginColor = ring_beginColor_List.getColorForState(getDrawableState(), 0);
        ring_endColor = ring_endColor_List.getColorForState(getDrawableState(), 0);
        MoveBoolButtonUtil.log(TAG, "-->setupColors(), (1): mDefaultColor=" + mDefaultColor
                + " bg_beginColor=" + Integer.toHexString(bg_beginColor) + " bg_endColor=" + Integer.toHexString(bg_endColor)
                + " thumb_beginColor=" + Integer.toHexString(thumb_beginColor) + " thumb_endColor=" + Integer.toHexString(thumb_endColor)
                + " ring_beginColor=" + Integer.toHexString(ring_beginColor) + " ring_endColor=" + Integer.toHexString(ring_endColor));
        // Custom colors stop here; the rest applies only while the defaults are in use.
        if (!mDefaultColor) {
            return;
        }
        //控件默认背景颜色初始化：bg_beginColor
        bg_beginColor_os4 = mContext.getResources().getColor(R.color.torviria_vcomponents_vos5moveboolbutton_bg_beginColor_vos5_0);
        // Each default is read from resources first, then passed to the theme lookup, which may
        // return a themed replacement.
        bg_beginColor_os4 = VThemeIconUtils.getThemeColor("torviria.moveboolbutton.bg_beginColor", bg_beginColor_os4);
        //控件默认背景颜色初始化：bg_endColor
        bg_endColor_os4 = mContext.getResources().getColor(R.color.torviria_vcomponents_vos5moveboolbutton_bg_endColor_vos5_0);
        bg_endColor_os4 = VThemeIconUtils.getThemeColor("torviria.moveboolbutton.bg_endColor", bg_endColor_os4);
        //控件默认描画球的颜色初始化：thumb_beginColor
        thumb_beginColor_os4 = mContext.getResources().getColor(R.color.torviria_vcomponents_vos5moveboolbutton_thumb_beginColor_vos5_0);
        // The thumb begin and end colors are looked up under the ring theme keys, so a theme that
        // recolors the ring recolors the thumb too.
        thumb_beginColor_os4 = VThemeIconUtils.getThemeColor("torviria.moveboolbutton.ring_beginColor", thumb_beginColor_os4);
        //控件默认描画球的颜色初始化：thumb_endColor
        thumb_endColor_os4 = mContext.getResources().getColor(R.color.torviria_vcomponents_vos5moveboolbutton_thumb_endColor_vos5_0);
        //描画球结束颜色跟随主题中的 ring_endColor
        thumb_endColor_os4 = VThemeIconUtils.getThemeColor(mContext, "torviria.moveboolbutton.ring_endColor", thumb_endColor_os4);
        //控件默认颜色画笔初始化：ring_beginColor
        ring_beginColor_os4 = mContext.getResources().getColor(R.color.torviria_vcomponents_vos5moveboolbutton_ring_beginColor_vos5_0);
        ring_beginColor_os4 = VThemeIconUtils.getThemeColor("torviria.moveboolbutton.ring_beginColor", ring_beginColor_os4);
        //控件默认颜色画笔初始化：ring_endColor
        ring_endColor_os4 = mContext.getResources().getColor(R.color.torviria_vcomponents_vos5moveboolbutton_ring_endColor_vos5_0);
        ring_endColor_os4 = VThemeIconUtils.getThemeColor(mContext, "torviria.moveboolbutton.ring_endColor", ring_endColor_os4);

        // These overwrite the state-resolved values from the top of the method.
        bg_beginColor = bg_beginColor_os4;
        bg_endColor = bg_endColor_os4;
        thumb_beginColor = thumb_beginColor_os4;
        thumb_endColor = thumb_endColor_os4;
        ring_beginColor = ring_beginColor_os4;
        ring_endColor = ring_endColor_os4;
        MoveBoolButtonUtil.log(TAG, "-->setupColors(), (2): bg_beginColor=" + Integer.toHexString(bg_beginColor) + " bg_endColor=" + Integer.toHexString(bg_endColor)
                + " thumb_beginColor=" + Integer.toHexString(thumb_beginColor) + " thumb_endColor=" + Integer.toHexString(thumb_endColor)
                + " ring_beginColor=" + Integer.toHexString(ring_beginColor) + " ring_endColor=" + Integer.toHexString(ring_endColor));
    }


    @Override
    public void setViewDefaultColor() {
        MoveBoolButtonUtil.log(TAG, "-->setViewDefaultColor()");
        // Refreshes the state so the colors are resolved again from the current lists.
        refreshState();
    }

    @Override
    public void setMyDynamicColor() {
        thumb_endColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
        // The track end color is the thumb end color at 20% of its alpha, with the RGB unchanged.
        // An opaque color (alpha 255) gives `(int)51`, an alpha byte of 0x33.
        bg_endColor = ((int) (0.2f * Color.alpha(thumb_endColor)) << 24) | (0x00FFFFFF & thumb_endColor);
        thumb_beginColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL_VARIANT, VThemeIconUtils.MY_INDEX_90);
        bg_beginColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL_VARIANT, VThemeIconUtils.MY_INDEX_70);

        // Ring colors are not changed here. The new values are applied by recomputing the current
        // colors and invalidating.
        computerParametersForOS2_0();
    }

    @Override
    public void setMyDynamicColorNightMode() {
        thumb_endColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
        // The night variant keeps 40% of the alpha, so an opaque primary gives `(int)102`, an
        // alpha byte of 0x66.
        bg_endColor = ((int) (0.4f * Color.alpha(thumb_endColor)) << 24) | (0x00FFFFFF & thumb_endColor);
        thumb_beginColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL_VARIANT, VThemeIconUtils.MY_INDEX_90);
        bg_beginColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL_VARIANT, VThemeIconUtils.MY_INDEX_70);

        computerParametersForOS2_0();
    }
}
