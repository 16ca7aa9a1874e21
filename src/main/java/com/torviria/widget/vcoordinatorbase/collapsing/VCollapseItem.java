/*
 * Holds the per-child state of a collapsing area and turns collapse progress into interpolated
 * values, scale ratios, a pivot point and visibility. The state is the current progress plus
 * paired expanded and collapsed targets for view size, icon size, text size, auto-size presets and
 * symbol font size. Progress 0 means expanded and -1 collapsed; above 0 is over-expanded and below
 * -1 over-collapsed, while UNDEFINED (-9999) marks an unset number. A caller sets targets and
 * flags, then calls setCollapsingPercent, then reads the getLerp and getClose results, which all
 * read the stored progress. Interpolation runs through getLerpValue or getLerpScaleValue into
 * lerpVarOverStartEnd, which damps over-expanded progress with the shared slow-down interpolator.
 */
package com.torviria.widget.vcoordinatorbase.collapsing;

import android.animation.TimeInterpolator;
import android.graphics.Paint;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.AutoSizeableTextView;

import com.torviria.core.utils.VAnimationUtils;
import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.vcoordinatorbase.interpolator.SlowDownInterpolator;

/**
 * V显示折叠区域子项类
 *
 */
public class VCollapseItem {
    /**
     * Only stored and returned by getCollapseState; defaults to 2, the single-line mode in the
     * inline note.
     */
    private int mCollapseState = 2;// 折叠类型（1:双行、2:单行）

    private View mView;//组件子项，一般是实际显示的View
    /**
     * Master switch: isCollapseTextSizeEnable and isCollapseViewWidthHeightEnable both return
     * false while this is false, whatever their own flags hold.
     */
    private boolean isCollapsingEnable = false;//是否支持动态处理当前item的折叠功能，包括各种高度宽度缩放动画
    private boolean collapseTextSizeEnable = true;//是否支持处理文字折叠功能（比如需要强制折叠文字大小就内部动态设置）
    private boolean collapseViewWidthHeightEnable = true;//默认支持处理View宽高折叠功能（比如需要强制X限定折叠值就内部动态关闭对宽高折叠的处理）

    /**
     * Sentinel for "not set", compared with == throughout; getLerpValue passes it through, and the
     * scale-ratio methods return 1 when they meet it in a target.
     */
    public static final int UNDEFINED = -9999;
    /**
     * Starts at UNDEFINED so the getClose methods return their unset results until
     * setCollapsingPercent is called.
     */
    private float mCollapsingPercent = UNDEFINED;// 当前view的折叠进度
    /**
     * Read by getPivotXY: 0 pivots on the start edge, 1 on the horizontal centre, 2 on the end
     * edge; any other value leaves the pivot X at 0.
     */
    private int collapseDirection = 0;//view折叠时，View为了维系收拢效果，进行的动画方向（0:左 1:居中 2:右）；

    //view折叠的宽度高度
    private float[] collapsedWidthHeightView = new float[]{UNDEFINED, UNDEFINED};//为了View折叠后的宽高
    /**
     * Each size pair is a fixed two-element array of width then height; the setters copy into it
     * rather than replacing it, so getLerpViewWidthHeight can rely on length 2.
     */
    private float[] expandedWidthHeightView = new float[]{UNDEFINED, UNDEFINED};//为了View展开后的宽高

    //icon展开收起图标的宽高
    private float[] collapsedIconWidthHeight = new float[]{UNDEFINED, UNDEFINED};
    private float[] expandedIconWidthHeight = new float[]{UNDEFINED, UNDEFINED};

    //文字展开收起的大小
    private float collapsedTextSize = UNDEFINED;
    private float expandedTextSize = UNDEFINED;

    //符号折叠大小
    private float collapsedSymbolFontSize = UNDEFINED;
    private float expandedSymbolFontSize = UNDEFINED;

    //文字大小单位
    private int textSizeUnit = 0;

    /**
     * Empty by default, so isAutoSizeEnabled stays false until
     * setAutoSizeTextTypeUniformWithPresetSizes supplies non-empty arrays for both states.
     */
    private float[] autoPresetSizeExpanded = new float[0];
    private float[] autoPresetSizesCollapsed = new float[0];

    private int textCollapseMode;//：0:代表折叠竖直居中显示  1:代表折叠在居于两行文字中间显示；

    /**
     * 折叠文字坐标Y 或者折叠文字水平左对齐X
     */
    private int mCollapseTextHeight = 0;
    /**
     * 折叠副标题坐标Y，应用于功能icon、没有文字表示的主副按钮
     */
    private int mSubTitleTextOffsetY = 0;
    /**
     * Shared by every instance; lerpVarOverStartEnd uses it only for over-expanded progress.
     */
    public static final TimeInterpolator LINEAR_OUT_SLOW_IN_INTERPOLATOR =new SlowDownInterpolator();
    private CharSequence titleTextToDrawCollapsed;

    public boolean isCollapsingEnable() {
        return isCollapsingEnable;
    }

    public void setCollapsingEnable(boolean collapsingEnable) {
        isCollapsingEnable = collapsingEnable;
    }

    public View getView() {
        return mView;
    }

    public void setView(View view) {
        this.mView = view;
    }

    public int getCollapseDirection() {
        return collapseDirection;
    }

    public void setCollapseDirection(int collapseDirection) {
        this.collapseDirection = collapseDirection;
    }

    public float getCollapsedTextSize() {
        return collapsedTextSize;
    }

    /**
     * Expanded and collapsed sizes share one unit; setAutoSizeTextTypeUniformWithPresetSizes
     * overwrites the same unit field, so the later call decides it.
     */
    public void setViewTextSize(float expandedTextSize, float collapsedTextSize, int unit) {
        this.collapsedTextSize = collapsedTextSize;
        this.expandedTextSize = expandedTextSize;
        this.textSizeUnit = unit;
    }

    public void setSymbolFontSize(float expandedSize, float collapsedSize) {
        this.collapsedSymbolFontSize = collapsedSize;
        this.expandedSymbolFontSize = expandedSize;
    }

    public void setAutoSizeTextTypeUniformWithPresetSizes(float[] expandedPresetSizes, float[] collapsedPresetSizes, int unit) {
        this.textSizeUnit = unit;
        this.autoPresetSizeExpanded = expandedPresetSizes;
        this.autoPresetSizesCollapsed = collapsedPresetSizes;
    }

    public float getExpandedTextSize() {
        return expandedTextSize;
    }
    public int getTextSizeUnit() {
        return textSizeUnit;
    }

    public float[] getCollapsedWidthHeightView() {
        return collapsedWidthHeightView;
    }

    /**
     * Only the first call that finds both entries UNDEFINED takes effect, and later calls are
     * ignored; a first call of {UNDEFINED, UNDEFINED} leaves it open. Elements are copied, so the
     * argument needs at least two entries and may be reused afterwards.
     */
    public void setCollapsedWidthHeightView(float[] collapsedWidthHeightView) {
        //默认只取第一次的设置宽高
        if(this.collapsedWidthHeightView[0] == UNDEFINED && this.collapsedWidthHeightView[1] == UNDEFINED) {
            this.collapsedWidthHeightView[0] = collapsedWidthHeightView[0];
            this.collapsedWidthHeightView[1] = collapsedWidthHeightView[1];
        }
    }

    /**
     * Same first-write-only rule as setCollapsedWidthHeightView.
     */
    public void setExpandedWidthHeightView(float[] expandedWidthHeightView) {
        if(this.expandedWidthHeightView[0] == UNDEFINED && this.expandedWidthHeightView[1] == UNDEFINED) {
            this.expandedWidthHeightView[0] = expandedWidthHeightView[0];
            this.expandedWidthHeightView[1] = expandedWidthHeightView[1];
        }
    }

    public float[] getCollapsedIconWidthHeight() {
        return collapsedIconWidthHeight;
    }

    /**
     * Same first-write-only rule; these icon sizes feed getLerpIconWidthHeight,
     * getLerpIconSizeScaleRadio and getCloseIconSize.
     */
    public void setCollapsedIconWidthHeight(float[] collapsedIconWidthHeight) {
        if(this.collapsedIconWidthHeight[0] == UNDEFINED && this.collapsedIconWidthHeight[1] == UNDEFINED) {
            this.collapsedIconWidthHeight[0] = collapsedIconWidthHeight[0];
            this.collapsedIconWidthHeight[1] = collapsedIconWidthHeight[1];
        }
    }

    public float[] getExpandedIconWidthHeight() {
        return expandedIconWidthHeight;
    }

    public void setExpandedIconSize(float[] expandedIconWidthHeight) {
        if(this.expandedIconWidthHeight[0] == UNDEFINED && this.expandedIconWidthHeight[1] == UNDEFINED) {
            this.expandedIconWidthHeight[0] = expandedIconWidthHeight[0];
            this.expandedIconWidthHeight[1] = expandedIconWidthHeight[1];
        }
    }

    public float[] getExpandedWidthHeightView() {
        return expandedWidthHeightView;
    }

    public boolean isCollapseTextSizeEnable() {
        return isCollapsingEnable && collapseTextSizeEnable;
    }

    public void setCollapseTextSizeEnable(boolean collapseTextSizeEnable) {
        this.collapseTextSizeEnable = collapseTextSizeEnable;
    }

    public boolean isCollapseViewWidthHeightEnable() {
        return isCollapsingEnable && collapseViewWidthHeightEnable;
    }

    public void setCollapseViewWidthHeightEnable(boolean collapseViewWidthHeightEnable) {
        this.collapseViewWidthHeightEnable = collapseViewWidthHeightEnable;
    }

    /**
     * Folds NaN into UNDEFINED so the UNDEFINED checks in getLerpValue also cover a NaN progress.
     */
    public float getCollapsingPercent() {
        return Float.isNaN(mCollapsingPercent) ? UNDEFINED : mCollapsingPercent;
    }

    public void setCollapsingPercent(float mRatioWithStartCollapse) {
        this.mCollapsingPercent = mRatioWithStartCollapse;
    }

    /**
     * 返回view在当前折叠值下的宽高===注意：如需恢复折叠前的值，需要通过 view.getLayoutParams() 自行获取！！！
     * @return
     */
    public float[] getLerpViewWidthHeight() {
        //根据折叠进度获取宽高
        float[] lerpValue = getLerpValue(getExpandedWidthHeightView(), getCollapsedWidthHeightView(),false);
        //如果无折叠值，采用view原始宽高
        if(mView != null && mView.getLayoutParams() != null) {
            // Starts from the layout params, which may hold the -1 or -2 size constants, and
            // replaces each axis only where the interpolation produced a real value. getLerpValue
            // cannot return null here because both stored arrays always have length 2.
            ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
            float originW = layoutParams.width;
            float originH = layoutParams.height;
            float[] defaultValue = new float[]{originW, originH};

            if(lerpValue[0] != UNDEFINED) {
                defaultValue[0] = lerpValue[0];
            }
            if(lerpValue[1] != UNDEFINED) {
                defaultValue[1] = lerpValue[1];
            }
            return defaultValue;
        }
        return lerpValue;
    }

    /**
     * 返回icon宽高
     * @return
     */
    public float[] getLerpIconWidthHeight() {
        return getLerpValue(getExpandedIconWidthHeight(), getCollapsedIconWidthHeight(),true);
    }
    /**
     * 求icon图片尺寸折叠时的缩放比值
     * @return
     */
    public float getLerpIconSizeScaleRadio() {
        return getLerpIconSizeScaleRadio(false);
    }
    /**
     * Ratio of the current icon width to the expanded width, going from 1 towards
     * collapsed/expanded; with expanded 48 and collapsed 24 the collapsed-end ratio is 0.5. Only
     * the width entries are used, and either one being UNDEFINED gives 1.
     */
    public float getLerpIconSizeScaleRadio(boolean isCloseState) {
        float expandedWidthHeightView = getExpandedIconWidthHeight()[0];
        float collapsedWidthHeightView = getCollapsedIconWidthHeight()[0];
        if(expandedWidthHeightView == UNDEFINED
                || collapsedWidthHeightView == UNDEFINED) {
            return 1f;
        }

        // When the caller asks for the closed state and progress is at or beyond collapsed, 1 is
        // returned because the icon is then expected to be drawn at its collapsed size directly.
        if(isCloseState && isCloseCollapsed()) {//折叠状态时的图标大小一直等于collapsedIconWidthHeight
            return 1f;
        }else {
            return lerpVarOverStartEnd(1f, collapsedWidthHeightView/expandedWidthHeightView, getCollapsingPercent(), true);
        }
    }

    /**
     * 获取当前折叠对应的文字大小
     * @return
     */
    public float getLerpTextSize() {
        // Both targets are wrapped as one-element arrays so the shared getLerpValue does the
        // interpolation; the %.0f format and parse round to a whole size, so 17.6 becomes 18.
        float[] lerpValue = getLerpValue(new float[]{getExpandedTextSize()}, new float[]{getCollapsedTextSize()},false);
        return VStringUtils.parseFloat(VStringUtils.format("%.0f", lerpValue[0]));
    }
    /**
     * 获取当前折叠对应的文字大小缩放倍率
     * @return
     */
    public float getLerpTextSizeScaleRadio() {
        // With auto-size presets, the ratio is taken from the preset pair at the same position as
        // the view's current size in its available-size list.
        if((mView instanceof AutoSizeableTextView) && (mView instanceof TextView) && isAutoSizeEnabled()) {
            TextView autoSizeAbleTextView = (TextView) mView;
            int[] autoSizeTextAvailableSizes = ((AutoSizeableTextView) autoSizeAbleTextView).getAutoSizeTextAvailableSizes();
            // The paint size is cast to int and matched with isClose; if nothing matches, index
            // stays 0. With available sizes {30, 40, 50} and a paint size of 40, index is 1 and
            // both presets are read at position 1.
            int autoSizeAbleTextViewTextSize = (int) autoSizeAbleTextView.getPaint().getTextSize();
            int index = 0;
            //查找对应的size
            for(int i = 0; i < autoSizeTextAvailableSizes.length; i ++) {
                if(VCollapseUtils.isClose(autoSizeAbleTextViewTextSize, autoSizeTextAvailableSizes[i])) {
                    index = i;
                    break;
                }
            }
            //获取对应文字size
            return getLerpScaleValue(VCollectionUtils.getItem(getAutoPresetSizeExpanded(), index, VCollectionUtils.getItem(getAutoPresetSizeExpanded(), 0, UNDEFINED))
                    , VCollectionUtils.getItem(getAutoPresetSizesCollapsed(), index, VCollectionUtils.getItem(getAutoPresetSizesCollapsed(), 0, UNDEFINED)));
        }
        return getLerpScaleValue(getExpandedTextSize(), getCollapsedTextSize());
    }
    /**
     * 获取当前折叠对应的文字大小缩放倍率
     * @return
     */
    public float getLerpTextSizeScaleRadio(float currentTextSize) {
        // Scales from the caller's current size instead of the stored expanded size, so the ratio
        // stays relative to what the view already shows.
        return getLerpScaleValue(currentTextSize, getCollapsedTextSize());
    }

    /**
     * 获取textview当前的textsize智能折叠状态
     * @return
     */
    public boolean isAutoSizeEnabled() {
        return VCollectionUtils.size(autoPresetSizeExpanded) > 0 && VCollectionUtils.size(autoPresetSizesCollapsed) > 0;
    }

    /**
     * 获取文字最终折叠开合大小
     * @return
     */
    public float getCloseTextSize() {
        // The UNDEFINED check must come first: -9999 is below -1, so isCloseCollapsed alone would
        // report collapsed. Any state not close to collapsed, including mid-collapse, returns the
        // expanded size.
        if(mCollapsingPercent == UNDEFINED) {
            return UNDEFINED;
        }
        return isCloseCollapsed() ? getCollapsedTextSize() : isCloseExpanded() ? getExpandedTextSize() : getExpandedTextSize();
    }
    /**
     * 获取文字最终折叠开合预设值
     * @return
     */
    public float[] getCloseAutoSizePreset() {
        // Same decision as getCloseTextSize, but unset progress yields the expanded presets
        // instead of UNDEFINED.
        return mCollapsingPercent == UNDEFINED ? getAutoPresetSizeExpanded() : isCloseCollapsed() ? getAutoPresetSizesCollapsed() : isCloseExpanded() ? getAutoPresetSizeExpanded() : getAutoPresetSizeExpanded();
    }

    /**
     * 预设的范围值
     *
     * @return
     */
    public float[] getAutoPresetSizeExpanded() {
        return autoPresetSizeExpanded;
    }

    /**
     * 预设的范围值
     *
     * @return
     */
    public float[] getAutoPresetSizesCollapsed() {
        return autoPresetSizesCollapsed;
    }

    /**
     * 获取icon尺寸
     * @return
     */
    public float[] getCloseIconSize() {
        // A fresh UNDEFINED pair is returned for unset progress; otherwise the stored array itself
        // is returned, so writing into it changes this item's targets.
        float[] icon = new float[]{UNDEFINED, UNDEFINED};
        if(mCollapsingPercent == UNDEFINED) {
            return icon;
        }
        return isCloseCollapsed() ? getCollapsedIconWidthHeight() : isCloseExpanded() ? getExpandedIconWidthHeight() : getExpandedIconWidthHeight();
    }

    /**
     * 是否启用折叠文本透明度折叠功能，如果启动该功能,当折叠态时，mView自动隐藏，否则显示
     */
    private boolean mCollapseTextAlphaEnable;
    public void setCollapseTextAlphaEnable(boolean collapseTextAlphaEnable) {
        this.mCollapseTextAlphaEnable = collapseTextAlphaEnable;
    }
    public boolean isCollapseTextAlphaEnable() {
        return mCollapseTextAlphaEnable;
    }
    /**
     * Does nothing unless the alpha flag is on; otherwise it hides the view at or beyond collapsed
     * and shows it in every other state, then applies the alpha either way. mView must be set
     * before calling.
     */
    public void setCollapseTextAlpha(float collapseTextAlpha) {
        if(!mCollapseTextAlphaEnable){
            return;
        }
        if(isCloseCollapsed()) {
            mView.setVisibility(View.GONE);
        }else {
            mView.setVisibility(View.VISIBLE);
        }
        mView.setAlpha(collapseTextAlpha);

    }

    /**
     * 设置折叠文字的坐标Y
     * @param collapseTextHeight
     */
    public void setCollapseTextOffsetY(int collapseTextHeight) {
        this.mCollapseTextHeight = collapseTextHeight;
    }

    public int getCollapseTextOffsetY() {
        return mCollapseTextHeight;
    }

    public void setSubTitleTextOffsetY(int subTitleCollapseTextHeight) {
        this.mSubTitleTextOffsetY = subTitleCollapseTextHeight;
    }

    public int getSubTitleTextOffsetY() {
        return mSubTitleTextOffsetY;
    }

    /**
     * 求折叠比例
     * @param collapsedValue
     * @param expandedValue
     * @return
     */
    public float getLerpScaleValue(float expandedValue, float collapsedValue) {
        // Returns a multiplier rather than a size: 1 at expanded and collapsed/expanded at the
        // collapsed end, so 20 and 16 give 0.8. At or beyond collapsed it returns 1, since
        // getCloseTextSize then supplies the collapsed size itself; an UNDEFINED progress also
        // lands here because -9999 is below -1.
        if(expandedValue == UNDEFINED || collapsedValue == UNDEFINED) {
            return 1f;
        }
        if(isCloseCollapsed()) {//折叠状态时的大小一直等于折叠值
            return 1f;
        }else {
            return lerpVarOverStartEnd(1f, collapsedValue/expandedValue, getCollapsingPercent(), true);
        }
    }

    /**
     * 根据折叠百分比求折叠的属性值
     * @param expandedWidthHeightView
     * @param collapsedWidthHeightView
     * @param borderCheck
     * @return
     */
    public float[] getLerpValue(float[] expandedWidthHeightView, float[] collapsedWidthHeightView, boolean borderCheck) {

        // Arrays of different lengths give null, so callers that index the result must pass
        // matching lengths.
        if(VCollectionUtils.size(expandedWidthHeightView) != VCollectionUtils.size(collapsedWidthHeightView)) {
            return null;
        }

        float[] lerpValue = new float[expandedWidthHeightView.length];

        float collapsingPercent = getCollapsingPercent();
        for(int i = 0; i < expandedWidthHeightView.length; i ++) {
            float expandedValue = expandedWidthHeightView[i];
            float collapsedValue = collapsedWidthHeightView[i];
            if(expandedValue == UNDEFINED || collapsedValue == UNDEFINED || collapsingPercent == UNDEFINED) {
                lerpValue[i] = UNDEFINED;
                continue;
            }
            // -1 and -2 are the layout params MATCH_PARENT and WRAP_CONTENT constants, which
            // cannot be interpolated, so the collapsed value is used for every progress.
            if(expandedValue == -2f || expandedValue == -1f || collapsedValue == -2f || collapsedValue == -1f) {
                lerpValue[i] = collapsedValue;//lp参数的高布局参数折叠函数也当作折叠数值去处理
                continue;
            }
            lerpValue[i] = lerpVarOverStartEnd(expandedValue, collapsedValue, collapsingPercent, borderCheck);
        }

        return lerpValue;
    }

    /**
     * 按折叠进度插值，进度超出展开态（大于0）时经减速插值器处理
     * @param from
     * @param to
     * @param collapsingPercent
     * @param borderCheck
     * @return
     */
    private static float lerpVarOverStartEnd(float from, float to, float collapsingPercent, boolean borderCheck) {
        // Progress from 0 down to -1 is used directly. Above 0 it is scaled by 0.08000004, capped
        // at 1, and eased by the slow-down interpolator, so over-expanding moves the value only
        // slightly.
        float fraction = collapsingPercent;
        if(collapsingPercent > 0f) {
            float collapsingPercentMinmusTotal = 0.08000004f;
            float fractionMinmus = Math.min(collapsingPercent*collapsingPercentMinmusTotal, 1f);
            fraction = VAnimationUtils.lerp(0f, collapsingPercentMinmusTotal, fractionMinmus, LINEAR_OUT_SLOW_IN_INTERPOLATOR);
            if(VCollapseUtils.DEBUG_LOG) {
                VLogUtils.d("VCollapseItem", "lerpVarOverStartEnd: [collapsingPercent,fractionMinmus,fraction] = 【"+collapsingPercent+", "+fractionMinmus+", "+fraction+"】;");
            }
        }

        // The range 0 to -1, expanded to collapsed progress, is given as the span that fraction is
        // placed against when mapping from onto to.
        return VAnimationUtils.lerp(from, to, 0f, -1f, fraction, false);
    }

    /**
     * 获取当前折叠状态下view缩放的中心点坐标
     * @return
     */
    public float[] getPivotXY() {
        // Without a view the pivot is {0, 0}.
        float[] viewXY = new float[2];
        View view = getView();
        if(view == null) {
            return viewXY;
        }
        int collapseDirection = getCollapseDirection();
        int[] viewWidthHeight = VViewUtils.getViewWidthHeight(getView());
        float textLineLeftX = 0f;
        float textLineRightX = 0f;
        // The default pivot Y is half the view height; laid-out text replaces it with half the
        // font's top-to-bottom span.
        float viewCenterY = viewWidthHeight[1]*1f/2;

        // The text is turned into a string by concatenation before the emptiness check, and a
        // layout must exist to read the first line's bounds.
        if(getView() instanceof TextView
                && VStringUtils.isNotEmpty("" + ((TextView)getView()).getText())
                && ((TextView)getView()).getLayout() != null) {
            TextView textView = (TextView) getView();
            Layout layout = textView.getLayout();
            textLineLeftX = layout.getLineLeft(0);
            textLineRightX = layout.getLineRight(0);
            //以行高的中线为准
            Paint paint = textView.getPaint();
            Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
            if(fontMetrics != null) {
                // Integer division on the font metrics, so top -30 and bottom 9 give 39 / 2 = 19.
                float topToBottom = (fontMetrics.bottom - fontMetrics.top)/2;
                viewCenterY = topToBottom;
            }
        }else {
            // Views that are not laid-out text use the inner edges of their padding as the line
            // bounds.
            textLineLeftX = mView.getPaddingLeft();
            textLineRightX = viewWidthHeight[0] - mView.getPaddingRight();
        }

        if(collapseDirection == 0) {
            // Start and end follow layout direction: in right-to-left layouts direction 0 uses the
            // right bound and direction 2 the left.
            viewXY[0] = getView().getLayoutDirection() == View.LAYOUT_DIRECTION_LTR ? textLineLeftX : textLineRightX;
        }else if(collapseDirection == 1) {
            viewXY[0] = viewWidthHeight[0] * 1f / 2;
        }else if(collapseDirection == 2) {
            viewXY[0] = getView().getLayoutDirection() != View.LAYOUT_DIRECTION_LTR ? textLineLeftX : textLineRightX;
        }
        viewXY[1] = viewCenterY;
        return viewXY;
    }

    public boolean isCloseExpanded() {
        if(isOverExpanded()) {
            return true;
        }
        // Over-expanded counts as expanded; otherwise progress must be within isClose of 0.
        return VCollapseUtils.isClose(mCollapsingPercent, 0f);
    }

    public boolean isCloseCollapsed() {
        if(isOverCollapsed()) {
            return true;
        }
        // Over-collapsed, including UNDEFINED at -9999, counts as collapsed; otherwise progress
        // must be within isClose of -1.
        return VCollapseUtils.isClose(mCollapsingPercent, -1f);
    }

    public boolean isOverExpanded() {
        return mCollapsingPercent > 0f;
    }

    public boolean isOverCollapsed() {
        return mCollapsingPercent < -1f;
    }

    public float getLerpSymbolFontSize() {
        //折叠与展开字体大小变化
        if(expandedSymbolFontSize == collapsedSymbolFontSize) {
            return 0;
        }
        return VStringUtils.parseFloat(VStringUtils.format("%.0f", getLerpValue(new float[]{expandedSymbolFontSize}, new float[]{collapsedSymbolFontSize}, false)[0]));

    }

    /**
     * Same ratio as getLerpScaleValue but without the collapsed-state shortcut, so it keeps
     * changing past -1.
     */
    public float getLerpSymbolFontSizeScaleRadio() {
        float expandedSize = this.expandedSymbolFontSize;
        float collapsedSize = this.collapsedSymbolFontSize;
        if(expandedSize == UNDEFINED || collapsedSize == UNDEFINED) {
            return 1f;
        }
        float scale = collapsedSize/expandedSize;
        return lerpVarOverStartEnd(1f, scale, getCollapsingPercent(), true);
    }

    public void setTitleTextToDrawCollapsed(CharSequence textToDrawCollapsed, int gravity) {
        // Compared through string forms, so a value with the same characters as the stored one is
        // not stored again.
        if(VStringUtils.equals(titleTextToDrawCollapsed + "", textToDrawCollapsed+"")) {
            return;
        }
        titleTextToDrawCollapsed = textToDrawCollapsed;
    }

    public CharSequence getTitleTextToDrawCollapsed() {
        return titleTextToDrawCollapsed;
    }

    //获取折叠模式
    public int getCollapseState() {
        return mCollapseState;
    }

    //设置折叠模式
    public void setCollapseState(int collapseState) {
        this.mCollapseState = collapseState;
    }

    public void setTextCollapseMode(int textCollapseMode) {
        this.textCollapseMode = textCollapseMode;
    }

    public int getTextCollapseMode() {
        return textCollapseMode;
    }
}
