/*
 * A list row that measures and places its own children: an optional icon, a title with an optional
 * badge and subtitle on the start side, and a summary with an arrow, switch or custom widget on
 * the end side, in both LTR and RTL. Nearly every override first checks isDomesticStyle and, when
 * it is false, hands the call to the VListContentCompatEx built in the constructor, so the code
 * after that check runs only for the domestic style. onMeasure measures the children, takes the
 * text widths, gets the free width from calcAvailableWidth, splits it in allocationSpace and then
 * sets padding and minimum height in adjustHeight. onLayout places the end-side views before the
 * title, subtitle and badge, because those read their neighbours' edges. Selector backgrounds,
 * card corner radius and line spacing are refreshed on configuration and visibility changes.
 */
package com.torviria.widget.listitem;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VTextUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.vclickdrawable.VListItemSelectorDrawable;

import java.util.Locale;

public class VListContent extends VListBase {

    /**
     * When true, onMeasure reports the height captured in mFixedItemHeight instead of the adaptive
     * one. On non-pad devices adjustHeight then uses mSINGLE_LINE_WITH_ICON_HEIGHT_50 as the base
     * minimum, even when no icon is shown.
     */
    private boolean mDisableHeightAdjust = false;//禁用高度自适应
    /**
     * Height recorded by disableHeightAdjust(true) from getMeasuredHeight at that moment; it is
     * reset to 0 when adjusting is re-enabled, and 0 also means onMeasure forces no fixed height.
     */
    private int mFixedItemHeight = 0;//固定item的高度
    /**
     * Read by adjustHeight: when set, the computed vertical padding is not written back with
     * setPaddingRelative, but it is still added to the minimum-height candidates.
     */
    private boolean mDisablePaddingTopAndBottom = false;//禁用上下padding的设置
    /**
     * Read at the end of adjustHeight: when set, the computed minimum height is not applied, so
     * the row height then depends on whatever minimum the caller sets.
     */
    private boolean mDisableMinHeight = false;//禁用最小高度的设置

    /**
     * Background drawable for the pressed and card states. It is created by the first
     * showListItemSelector or showCardListItemSelector call and reused afterwards, so later calls
     * only recolour or reshape it; onConfigurationChanged and onVisibilityChanged touch it only
     * when it exists.
     */
    private VListItemSelectorDrawable mVListItemSelectorDrawable;

    //指定点击态背景色
    private int mSelectorClickColorResId = 0;
    //指定卡片色
    private int mSelectorCardColorResId = 0;

    /**
     * Bottom padding given to the title by updateTitlePosition while title and subtitle are both
     * visible, with font padding switched off, so the gap between the two lines comes from this
     * dimension.
     */
    private int mTitleSubtitleFontPadding = 0;//标题和副标题中间的间隔

    /**
     * Copy of the card corner dimension taken in initView. updateFillet compares
     * mDefaultCardRadius with it and applies the system radius to the card corners only while the
     * two are still equal.
     */
    private float mDefaultCardRadiusConstant;

    /**
     * Dimensions loaded in the constructor for the domestic style only. adjustHeight uses the
     * padding values as equal top and bottom padding and the height values as minimum row heights;
     * sIsPad selects pad variants for three of them.
     */
    private int mMULTI_LINE_PADDING_12;
    private int mSINGLE_LINE_PADDING;
    private int mSINGLE_LINE_HEIGHT;
    private int mSINGLE_LINE_WITH_ICON_HEIGHT_50;
    private int mMULTI_LINE_HEIGHT;

    /**
     * 是否支持点击态，默认是支持的
     */
    private boolean mIsSelectable = true;

    /**
     * Language of the default locale at construction. onConfigurationChanged re-applies line
     * spacing to the text views only when the new configuration's language differs, and then
     * stores the new one.
     */
    private String lastLanguage;

    /**
     * 支持ICON大图标
     */
    public static final int ICON_SIZE_24 = 24;
    /**
     * Sizes in dp meant for setIconSize or the icon_size attribute; setIconSize itself accepts any
     * dp value.
     */
    public static final int ICON_SIZE_28 = 28;
    public static final int ICON_SIZE_30 = 30;
    public static final int ICON_SIZE_36 = 36;
    public static final int ICON_SIZE_48 = 48;
    public static final int ICON_SIZE_64 = 64;

    public VListContent(Context context) {
        this(context, null);
    }

    public VListContent(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VListContent(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * All four constructors end here. The base constructor runs first; then either the compat
     * delegate takes over, or the dimensions and XML attributes are read directly in the order
     * icon, size, title, subtitle, badge, summary, widget, selector, card style and native id.
     */
    public VListContent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // For the non-domestic style the compat object is stored both as the content delegate and
        // as the base class's delegate. The constructor then returns early, so none of the fields
        // below and none of the XML attributes are read here.
        if(!isDomesticStyle(context)){
            mVListContentCompatEx = new VListContentCompatEx(context, attrs, defStyleAttr, defStyleRes, this);
            mVListBaseCompatEX = mVListContentCompatEx;
            return;
        }
        // These metrics are read once, here; nothing in this class reloads them later.
        mMULTI_LINE_PADDING_12 = VResUtils.getDimensionPixelSize(context,R.dimen.torviria_vlistitem_content_muliline_padding_rom13_5);
        mSINGLE_LINE_PADDING = VResUtils.getDimensionPixelSize(context, sIsPad ? R.dimen.torviria_vlistitem_content_singleline_pad_padding_rom13_5 : R.dimen.torviria_vlistitem_content_singleline_padding_rom13_5);
        mSINGLE_LINE_HEIGHT = VResUtils.getDimensionPixelSize(context, sIsPad ? R.dimen.torviria_vlistitem_content_singleline_pad_min_height_rom13_5 : R.dimen.torviria_vlistitem_content_singleline_min_height_rom13_5);
        mSINGLE_LINE_WITH_ICON_HEIGHT_50 = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlistitem_content_singleline_with_icon_min_height_rom13_5);
        mMULTI_LINE_HEIGHT = VResUtils.getDimensionPixelSize(context, sIsPad ? R.dimen.torviria_vlistitem_content_multiline_pad_min_height_rom13_5 : R.dimen.torviria_vlistitem_content_multiline_min_height_rom13_5);
        mTitleSubtitleFontPadding = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_vlistitem_title_subtitle_font_padding_rom13_5);
        // Baseline for the language comparison in onConfigurationChanged.
        lastLanguage = Locale.getDefault().getLanguage();
        //初始化Style
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VListContent, defStyleAttr, 0);
        // Attributes are resolved with defStyleAttr and a style resource of 0, so a defStyleRes
        // passed to the constructor takes no part in this lookup.
        if (a.hasValue(R.styleable.VListContent_icon)) {
            int iconId = a.getResourceId(R.styleable.VListContent_icon, 0);
            setIcon(VResUtils.getDrawable(mContext, iconId));
        }
        if (a.hasValue(R.styleable.VListContent_icon_size)) {
            // With the default of -1 and the positive check, a zero or negative icon_size leaves
            // the icon at its default size.
            int iconSize = a.getInt(R.styleable.VListContent_icon_size, -1);
            if(iconSize > 0) {
                setIconSize(iconSize);
            }
        }
        if (a.hasValue(R.styleable.VListContent_title)) {
            setTitle(a.getText(R.styleable.VListContent_title));
        }
        if (a.hasValue(R.styleable.VListContent_subtitle)) {
            setSubtitle(a.getText(R.styleable.VListContent_subtitle));
        }
        // setBadgeVisible(false) on a row without a badge creates no view, so applying the default
        // value here adds nothing.
        boolean showBadge = a.getBoolean(R.styleable.VListContent_showBadge, false);
        setBadgeVisible(showBadge);
        if (a.hasValue(R.styleable.VListContent_summary)) {
            setSummary(a.getText(R.styleable.VListContent_summary));
        }
        if (a.hasValue(R.styleable.VListContent_contentWidgetType)) {
            // Type 4 also needs widgetLayout; without it no widget type is set at all. Any other
            // value goes straight to setWidgetType.
            int type = a.getInt(R.styleable.VListContent_contentWidgetType, 1);
            if (type == 4) {
                if (a.hasValue(R.styleable.VListContent_widgetLayout)) {
                    int resId = a.getResourceId(R.styleable.VListContent_widgetLayout, 0);
                    setWidgetType(type, resId);
                }
            } else {
                setWidgetType(type);
            }
        }
        if (a.hasValue(R.styleable.VListContent_showItemSelector)) {
            // The attribute overrides the default of true. When it is false, no selector is shown
            // here, and showItemSelectorColor below then draws nothing, because
            // showListItemSelector(int) checks mIsSelectable. When this attribute is absent,
            // mIsSelectable stays true, but a selector appears only if showItemSelectorColor is
            // given.
            mIsSelectable = a.getBoolean(R.styleable.VListContent_showItemSelector, false);
            if (mIsSelectable) {
                showListItemSelector();
            }
        }
        if (a.hasValue(R.styleable.VListContent_showItemSelectorColor)) {
            // -1 is the value showListItemSelector(int) treats as "use the drawable's default
            // colour"; an opaque white colour has the same int value, -1.
            int selectorColor = a.getColor(R.styleable.VListContent_showItemSelectorColor, -1);
            showListItemSelector(selectorColor);
        }
        if (a.hasValue(R.styleable.VListContent_vlistitem_card_style)) {
            int cardStyleType = a.getInt(R.styleable.VListContent_vlistitem_card_style, 0);
            // A non-zero card style turns off the divider line before setCardStyle runs.
            if (cardStyleType != 0) {
                mShowDividerLine = false;
                setCardStyle(cardStyleType);
            }
        }
        if (a.hasValue(R.styleable.VListContent_isNativeId)) {
            // mNativeId is set first, so a summary created later through addSummaryView picks the
            // android id; setNativeId then renames the title and summary views that already exist.
            mNativeId = a.getBoolean(R.styleable.VListContent_isNativeId, false);
            if(mNativeId){
                setNativeId(true);
            }
        }
        // The TypedArray is recycled after the last attribute read; no read may follow this call.
        a.recycle();
    }

    /**
     * 禁用ListContent 与鼠标悬浮态交互效果
     */
    public void forbidHover(boolean enabled) {
        // Returning true from an OnHoverListener marks hover events as consumed, so the view's own
        // onHoverEvent is not called. Passing false lets the normal hover handling run.
        setOnHoverListener(new OnHoverListener(){
            @Override
            public boolean onHover(View v, MotionEvent event) {
                return enabled;
            }
        });
    }

    /**
     * 绘制ICON
     *
     * @param drawable
     */
    @Override
    public void setIcon(Drawable drawable) {
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.setIcon(drawable);
            return;
        }
        // addIconView creates the view only once. A null drawable keeps the view but marks it
        // GONE, so measuring, layout and the width sums in calcAvailableWidth skip it.
        addIconView();
        mIconView.setVisibility(drawable == null ? GONE : VISIBLE);
        mIconView.setImageDrawable(drawable);
    }

    /**
     * 设置 ICON 大小，如想要更大（例如48dp）配置此方法
     *
     * @param dp 固定值dp例如48
     */
    @Override
    public void setIconSize(int dp) {
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.setIconSize(dp);
            return;
        }
        addIconView();
        if (mIconView != null) {
            ViewGroup.LayoutParams params = mIconView.getLayoutParams();
            // Width and height get the same pixel value converted from dp, and FIT_CENTER scales
            // the drawable into that square while keeping its aspect ratio. Calling this before
            // setIcon works, because addIconView creates the view first.
            params.width = params.height = VResUtils.dp2Px(dp);
            mIconView.setLayoutParams(params);
            mIconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
    }

    /**
     * 添加副标题
     *
     * @param subtitle
     */
    @Override
    public void setSubtitle(CharSequence subtitle) {
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.setSubtitle(subtitle);
            return;
        }
        // The view is created only for non-empty text, so clearing a subtitle that was never set
        // does nothing. Once created, it is hidden rather than removed, and updateTitlePosition
        // then restores the title's single-line padding.
        if (!TextUtils.isEmpty(subtitle)) {
            addSubtitleView();
        }
        if (mSubtitleView != null) {
            mSubtitleView.setVisibility(TextUtils.isEmpty(subtitle) ? GONE : VISIBLE);
            mSubtitleView.setText(subtitle);
            updateTitlePosition();//主要调整主副标题间距
        }
    }

    /**
     * 设置标题文本后面是否有标红角标
     *
     * @param show true显示；false隐藏
     */
    @Override
    public void setBadgeVisible(boolean show) {
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.setBadgeVisible(show);
            return;
        }
        // The badge view is created the first time it is shown; hiding it later sets it GONE and
        // keeps the view.
        if (show) {
            addBadgeView();
        }
        if (mBadgeView != null) {
            mBadgeView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * @return Switch view, maybe null
     */
    @Override
    public View getSwitchView() {
        // In the domestic style this returns the base class's switch field, which stays null until
        // a switch has been created.
        if(!isDomesticStyle(mContext)){
            return mVListContentCompatEx.getSwitchView();
        }
        return mSwitchView;
    }

    /**
     * Measures every visible child through childMeasure with the row's own specs: end-side views
     * first, then icon, badge, title and subtitle. onMeasure calls it before reading any measured
     * width, because calcAvailableWidth and the steps after it depend on those widths.
     */
    private void measureAllChildView(int widthMeasureSpec, int heightMeasureSpec) {
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.measureAllChildView(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        //优先测量右边控件
        if (mSummaryView != null && mSummaryView.getVisibility() == VISIBLE) {
            childMeasure(mSummaryView, widthMeasureSpec, heightMeasureSpec);
        }
        if (mArrowView != null && mArrowView.getVisibility() == VISIBLE) {
            childMeasure(mArrowView, widthMeasureSpec, heightMeasureSpec);
        }
        if (mSwitchView != null && mSwitchView.getVisibility() == VISIBLE) {
            childMeasure(mSwitchView, widthMeasureSpec, heightMeasureSpec);
        }
        if (mCustomWidget != null && mCustomWidget.getVisibility() == VISIBLE) {
            childMeasure(mCustomWidget, widthMeasureSpec, heightMeasureSpec);
        }
        //左侧控件
        if (mIconView != null && mIconView.getVisibility() == VISIBLE) {
            childMeasure(mIconView, widthMeasureSpec, heightMeasureSpec);
        }
        if (mBadgeView != null && mBadgeView.getVisibility() == VISIBLE) {
            childMeasure(mBadgeView, widthMeasureSpec, heightMeasureSpec);
        }
        if (mTitleView != null && mTitleView.getVisibility() == VISIBLE) {
            childMeasure(mTitleView, widthMeasureSpec, heightMeasureSpec);
        }
        if (mSubtitleView != null && mSubtitleView.getVisibility() == VISIBLE) {
            childMeasure(mSubtitleView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 获取控件最大的宽度，包括summary
     */
    public float getWidgetMaxWidth() {
        // Half of the measured width after removing MIDDLE_MARGIN, minus the end margin. For
        // example, a width of 1080 with MIDDLE_MARGIN 40 and mItemMarginEnd 48 gives (1080 - 40) *
        // 0.5 - 48 = 472. It uses getMeasuredWidth, so it gives a meaningful result only after a
        // measure pass.
        return (getMeasuredWidth() - MIDDLE_MARGIN) * 0.5f - mItemMarginEnd;
    }

    /**
     * 重新分配空间，达到折行的目的
     *
     * @param availableWidth 可供分配的剩余空间
     * @param leftTextWidth  左侧主副标题宽度
     * @param summaryWidth   右侧summary宽度
     */
    private void allocationSpace(int availableWidth, int leftTextWidth, int summaryWidth) {
        // Caps the title, subtitle and summary widths with setMaxWidth and re-measures each of
        // them, so the texts wrap inside availableWidth. leftTextWidth includes the badge, which
        // is why the title limits in the first rule set subtract getBageWidth(). The first rule
        // set, used when isOS6_0 holds, compares each side against half the whole row; the second
        // limits wrapping by line counts.
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.allocationSpace(availableWidth, leftTextWidth, summaryWidth);
            return;
        }
        // 35% of the available width. The second rule set uses it as the cap for one side when the
        // other side would need more than two lines; for availableWidth 800 it is 280.
        int maxLength = Math.round(availableWidth * 0.35f);
        if(isOS6_0(mContext)) {
            // Gap between the summary and what follows it: mItemMarginEnd for widget type 1,
            // SUMMARY_WIDGET_MARGIN_10 otherwise, and 0 when no summary is visible.
            int summaryMarginLeft = 0;
            if(mSummaryView != null && mSummaryView.getVisibility() == VISIBLE) {
                summaryMarginLeft = (mWidgetType == 1 ? mItemMarginEnd : SUMMARY_WIDGET_MARGIN_10);
            }
            // Gap before the title: mMarginIconTitle12 after a shown icon, mItemMarginStart from
            // the row edge otherwise.
            int titleMarginLeft = (mIconView != null && mIconView.getVisibility() != GONE) ? mMarginIconTitle12 : mItemMarginStart;
            // Both sides fit, so every text keeps its natural width; the title gets leftTextWidth
            // minus the badge width, so the badge still fits after it.
            if (leftTextWidth + summaryWidth <= availableWidth) {
                //展示全文
                if (mTitleView != null) {
                    mTitleView.setMaxWidth(leftTextWidth - getBageWidth());
                    measureTextView(mTitleView, leftTextWidth - getBageWidth());
                }
                if(mSubtitleView != null) {
                    mSubtitleView.setMaxWidth(leftTextWidth);
                    measureTextView(mSubtitleView, leftTextWidth);
                }
                if (mSummaryView != null){
                    mSummaryView.setMaxWidth(summaryWidth);
                    measureTextView(mSummaryView, summaryWidth);
                }
            } else if (leftTextWidth + summaryWidth > availableWidth) {
                //检查左右两边是否有宽度小于总控件宽度的50%
                if (summaryWidth + summaryMarginLeft + getWidgetWidth() < getMeasuredWidth() * 0.5f) {
                    //控件宽度小于总控件宽度的50%，label最大宽度设置为剩余宽度
                    if (mSummaryView != null){
                        // The summary side, with its margin and end widget, takes less than half
                        // the row, so the summary keeps its width and the title and subtitle share
                        // what remains of availableWidth.
                        mSummaryView.setMaxWidth(summaryWidth);
                        measureTextView(mSummaryView, summaryWidth);
                    }
                    int maxWidth = availableWidth - summaryWidth;
                    if (mTitleView != null) {
                        mTitleView.setMaxWidth(maxWidth - getBageWidth());
                        measureTextView(mTitleView, maxWidth - getBageWidth());
                    }
                    if(mSubtitleView != null) {
                        mSubtitleView.setMaxWidth(maxWidth);
                        measureTextView(mSubtitleView, maxWidth);
                    }
                } else if (leftTextWidth + titleMarginLeft + getIconWidth() < getMeasuredWidth() * 0.5f) {
                    //左边控件宽度小于总控件宽度的50%
                    if (mTitleView != null) {
                        // The start side, with its margin and icon, takes less than half the row,
                        // so it keeps its width and the summary gets what remains of
                        // availableWidth.
                        mTitleView.setMaxWidth(leftTextWidth - getBageWidth());
                        measureTextView(mTitleView, leftTextWidth - getBageWidth());
                    }
                    if(mSubtitleView != null) {
                        mSubtitleView.setMaxWidth(leftTextWidth);
                        measureTextView(mSubtitleView, leftTextWidth);
                    }
                    int maxWidth = availableWidth - leftTextWidth;
                    if (mSummaryView != null){
                        mSummaryView.setMaxWidth(maxWidth);
                        measureTextView(mSummaryView, maxWidth);
                    }
                } else {
                    //左右两边总宽度均大于50%，左右两边各分配‘总控件宽度的50%-对面控件宽度’的剩余宽度
                    int summaryMaxWidth = Math.round((getMeasuredWidth() - MIDDLE_MARGIN) * 0.5f) - getWidgetWidth() - summaryMarginLeft;
                    // Both sides are wide, so each gets half of (measured width - MIDDLE_MARGIN)
                    // minus its own widget or icon and margin. With width 1080, MIDDLE_MARGIN 40,
                    // no end widget and a summary margin of 48, the summary may use 520 - 0 - 48 =
                    // 472.
                    if (mSummaryView != null) {
                        mSummaryView.setMaxWidth(summaryMaxWidth);
                        measureTextView(mSummaryView, summaryMaxWidth);
                    }
                    int titleMaxWidth = Math.round((getMeasuredWidth() - MIDDLE_MARGIN) * 0.5f) - getIconWidth() - titleMarginLeft;
                    if (mTitleView != null) {
                        mTitleView.setMaxWidth(titleMaxWidth - getBageWidth());
                        measureTextView(mTitleView, titleMaxWidth - getBageWidth());
                    }
                    if(mSubtitleView != null) {
                        mSubtitleView.setMaxWidth(titleMaxWidth);
                        measureTextView(mSubtitleView, titleMaxWidth);
                    }
                }
            }
            // Returns here, so the second rule set below does not overwrite these limits.
            return;
        }
        // 至少一侧单独超出可用宽度时需要折行
        if (leftTextWidth + summaryWidth > availableWidth && (leftTextWidth >= availableWidth || summaryWidth >= availableWidth)) {
            // Second rule set, entered when the texts do not fit together and at least one of them
            // alone is as wide as availableWidth. mTitleView is dereferenced here without a null
            // check, so it relies on initView having created the title.
            if (leftTextWidth >= availableWidth && summaryWidth >= availableWidth) {
                //两侧均超出可用宽度，均分空间
                int equallyWidth = Math.round(availableWidth * 0.5f);
                // Both sides are too wide on their own, so title, subtitle and summary each get
                // half; for availableWidth 800 that is 400 each.
                mTitleView.setMaxWidth(equallyWidth);
                measureTextView(mTitleView, equallyWidth);
                if(mSubtitleView != null) {
                    mSubtitleView.setMaxWidth(equallyWidth);
                    measureTextView(mSubtitleView, equallyWidth);
                }
                if (mSummaryView != null) {
                    mSummaryView.setMaxWidth(equallyWidth);
                    measureTextView(mSummaryView, equallyWidth);
                }
                if (LIST_DEBUG) {
                    VLogUtils.d("vlistitem_6.0.0.7", "divide equally:" + equallyWidth + " summaryHeight:" + (mSummaryView != null ? mSummaryView.getMeasuredHeight() : 0)+ " text:" + mTitleView.getText());
                }
            } else if (leftTextWidth >= availableWidth) {
                //检查左侧折行大小，大于2行时需要限制summary宽度
                int maxWidth = availableWidth - summaryWidth;
                int line = leftTextWidth / maxWidth;
                int mod = leftTextWidth % maxWidth;
                if (line > 2 || (line == 2 && mod != 0)) {
                    //此时需要折summary第二行
                    if(summaryWidth > maxLength) {
                        if (mSummaryView != null){
                            mSummaryView.setMaxWidth(maxLength);
                            measureTextView(mSummaryView, maxLength);
                        }
                        maxWidth = availableWidth - maxLength;
                    }else {
                        if (mSummaryView != null){
                            mSummaryView.setMaxWidth(summaryWidth);
                            measureTextView(mSummaryView, summaryWidth);
                        }
                    }
                } else {
                    //直接折了，无需再扩大一行
                    if (mSummaryView != null){
                        mSummaryView.setMaxWidth(summaryWidth);
                        measureTextView(mSummaryView, summaryWidth);
                    }
                }
                mTitleView.setMaxWidth(maxWidth);
                measureTextView(mTitleView, maxWidth);
                if(mSubtitleView != null) {
                    mSubtitleView.setMaxWidth(maxWidth);
                    measureTextView(mSubtitleView, maxWidth);
                }
                if (LIST_DEBUG) {
                    VLogUtils.d("vlistitem_6.0.0.7", "leftTextWidth >= availableWidth line:" + line + " mod:" + mod + " summaryWidth:" + summaryWidth + " maxLength:" + maxLength + " maxWidth:" + maxWidth + " summaryHeight:" + (mSummaryView != null ? mSummaryView.getMeasuredHeight() : 0)+ " text:" + mTitleView.getText());
                }
            } else {
                // Mirror of the branch above with the roles swapped. leftTextWidth is below
                // availableWidth here, so maxWidth is positive, and when the summary would need
                // more than two lines the title and subtitle are capped at maxLength to give it
                // room.
                int maxWidth = availableWidth - leftTextWidth;
                int line = summaryWidth / maxWidth;
                int mod = summaryWidth % maxWidth;
                if (line > 2 || (line == 2 && mod != 0)) {
                    //同summary折行，最大占用一行
                    if (leftTextWidth > maxLength) {
                        mTitleView.setMaxWidth(maxLength);
                        measureTextView(mTitleView, maxLength);
                        if(mSubtitleView != null) {
                            mSubtitleView.setMaxWidth(maxLength);
                            measureTextView(mSubtitleView, maxLength);
                        }
                        maxWidth = availableWidth - maxLength;
                    } else {
                        mTitleView.setMaxWidth(leftTextWidth);
                        measureTextView(mTitleView, leftTextWidth);
                        if(mSubtitleView != null) {
                            mSubtitleView.setMaxWidth(leftTextWidth);
                            measureTextView(mSubtitleView, leftTextWidth);
                        }
                    }
                } else {
                    //直接折了，无需再扩大一行
                    mTitleView.setMaxWidth(leftTextWidth);
                    measureTextView(mTitleView, leftTextWidth);
                    if(mSubtitleView != null) {
                        mSubtitleView.setMaxWidth(leftTextWidth);
                        measureTextView(mSubtitleView, leftTextWidth);
                    }
                }
                if (mSummaryView != null) {
                    mSummaryView.setMaxWidth(maxWidth);
                    measureTextView(mSummaryView, maxWidth);
                }
                if (LIST_DEBUG) {
                    VLogUtils.d("vlistitem_6.0.0.7", "summaryWidth >= availableWidth line:" + line + " mod:" + mod + " summaryWidth:" + summaryWidth + " maxLength:" + maxLength + " maxWidth:" + maxWidth + " summaryHeight:" + (mSummaryView != null ? mSummaryView.getMeasuredHeight() : 0)+ " text:" + mTitleView.getText());
                }
            }
        } else {
            //如果有宽的那部折行，则占用半个控件宽度，最多不超过一半
            boolean isTitleLayoutLonger = leftTextWidth >= summaryWidth;
            // Here either everything fits or each side alone is narrower than availableWidth. The
            // longer side takes what the shorter leaves, and the shorter side is capped at half.
            // Example: availableWidth 800, leftTextWidth 600 and summaryWidth 500 give halfLength
            // 400, so the summary is capped at 400 and the title gets 400. With summaryWidth 200
            // the summary keeps 200 and the title gets 600.
            int halfLength = Math.round(availableWidth * 0.5f);
            if (isTitleLayoutLonger) {
                int maxWidth;
                if (summaryWidth >= halfLength) {
                    if(mSummaryView != null) {
                        mSummaryView.setMaxWidth(halfLength);
                        measureTextView(mSummaryView, halfLength);
                    }
                    maxWidth = availableWidth - halfLength;
                } else {
                    maxWidth = availableWidth - summaryWidth;
                    if(mSummaryView != null) {
                        mSummaryView.setMaxWidth(summaryWidth);
                        measureTextView(mSummaryView, summaryWidth);
                    }
                }
                mTitleView.setMaxWidth(maxWidth);
                measureTextView(mTitleView, maxWidth);
                if(mSubtitleView != null) {
                    mSubtitleView.setMaxWidth(maxWidth);
                    measureTextView(mSubtitleView, maxWidth);
                }
                if (LIST_DEBUG) {
                    VLogUtils.d("vlistitem_6.0.0.7", "isTitleLayoutLonger summaryWidth:" + summaryWidth + " maxLength:" + halfLength + " maxWidth:" + maxWidth + " summaryHeight:" + (mSummaryView != null ? mSummaryView.getMeasuredHeight() : 0)+ " text:" + mTitleView.getText());
                }
            } else {
                int maxWidth;
                // Here the summary is the longer side. The title is capped at halfLength only when
                // it is strictly wider, while the branch above caps the summary at equality too.
                if (leftTextWidth > halfLength) {
                    mTitleView.setMaxWidth(halfLength);
                    measureTextView(mTitleView, halfLength);
                    if(mSubtitleView != null) {
                        mSubtitleView.setMaxWidth(halfLength);
                        measureTextView(mSubtitleView, halfLength);
                    }
                    maxWidth = availableWidth - halfLength;
                } else {
                    mTitleView.setMaxWidth(leftTextWidth);
                    measureTextView(mTitleView, leftTextWidth);
                    if(mSubtitleView != null) {
                        mSubtitleView.setMaxWidth(leftTextWidth);
                        measureTextView(mSubtitleView, leftTextWidth);
                    }
                    maxWidth = availableWidth - leftTextWidth;
                }
                if (mSummaryView != null) {
                    mSummaryView.setMaxWidth(maxWidth);
                    measureTextView(mSummaryView, maxWidth);
                }
                if (LIST_DEBUG) {
                    VLogUtils.d("vlistitem_6.0.0.7", "TitleLayoutLess leftTextWidth:" + leftTextWidth + " maxLength:" + halfLength + " maxWidth:" + maxWidth + " summaryHeight:" + (mSummaryView != null ? mSummaryView.getMeasuredHeight() : 0)+ " text:" + mTitleView.getText());
                }
            }
        }
    }

    /**
     * 通过子View折行情况确定item高度
     *
     * @param availableWidth
     * @param leftTextWidth  左侧宽度
     * @param summaryWidth   summary文本宽度
     * @param textWidth      标题文本宽度
     */
    private void adjustHeight(int availableWidth, int leftTextWidth, int summaryWidth, int textWidth) {
        // Sets the row's vertical padding and minimum height from how the texts wrapped. It must
        // run after allocationSpace, because it compares natural widths with the max widths
        // allocationSpace set and reads the heights of the re-measured views.
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.adjustHeight(availableWidth, leftTextWidth, summaryWidth, textWidth);
            return;
        }
        int minHeight;
        // True when no icon is visible and the widget type is 1 or 2; such rows may use the
        // shorter single-line minimum height.
        boolean needIconMinHeight = !(mIconView != null && mIconView.getVisibility() != GONE) && (mWidgetType == 1 || mWidgetType == 2);

        int subTitleHeight;
        // Single-line case: no visible subtitle, or a hidden title.
        if (mSubtitleView == null || mSubtitleView.getVisibility() != VISIBLE || mTitleView.getVisibility() != VISIBLE) {
            // On pads the base is mSINGLE_LINE_HEIGHT. Elsewhere it is mSINGLE_LINE_HEIGHT only
            // for rows without a visible icon, with widget type 1 or 2 and height adjusting
            // enabled, and mSINGLE_LINE_WITH_ICON_HEIGHT_50 for all other rows.
            minHeight = sIsPad ? mSINGLE_LINE_HEIGHT : (needIconMinHeight && !mDisableHeightAdjust) ? mSINGLE_LINE_HEIGHT : mSINGLE_LINE_WITH_ICON_HEIGHT_50;
            subTitleHeight = 0;
            // The title or summary wraps when its natural width exceeds the max width that
            // allocationSpace set.
            boolean multiLine = (textWidth > mTitleView.getMaxWidth()) || (mSummaryView != null && summaryWidth > mSummaryView.getMaxWidth());
            if (LIST_DEBUG) {
                VLogUtils.i("vlistitem_6.0.0.7", "titleWidth:" + textWidth + " title max:" + mTitleView.getMaxWidth() + " summaryWidth:" + summaryWidth + " summary max:" + (mSummaryView != null ? mSummaryView.getMaxWidth() : 0)+ " hasMultiLine:" + multiLine);
            }
            final boolean switchVisible = mSwitchView != null && mSwitchView.getVisibility() == VISIBLE;
            // Padding is mMULTI_LINE_PADDING_12 when something wraps, and mSINGLE_LINE_PADDING
            // when isOverSeas holds and no switch is visible; otherwise it stays 0.
            if (multiLine) {
                subTitleHeight = mMULTI_LINE_PADDING_12;
            } else if (VReflectionUtils.isOverSeas() && !switchVisible) {
                subTitleHeight = mSINGLE_LINE_PADDING;
            }

        } else {
            // Title and subtitle are both visible. Padding is mMULTI_LINE_PADDING_12 when the
            // texts together reach availableWidth or the subtitle text contains a line break, and
            // mSINGLE_LINE_PADDING otherwise.
            minHeight = mMULTI_LINE_HEIGHT;
            if (leftTextWidth + summaryWidth >= availableWidth) {
                subTitleHeight = mMULTI_LINE_PADDING_12;
            } else if (mSubtitleView.getVisibility() == VISIBLE) {
                if (mSubtitleView.getText().toString().contains("\n")) {
                    subTitleHeight = mMULTI_LINE_PADDING_12;
                } else {
                    subTitleHeight = mSINGLE_LINE_PADDING;
                }
            } else {
                subTitleHeight = 0;
            }
        }

        // The same value goes to top and bottom, which keeps the texts centred; start and end
        // padding are kept as they are.
        if (!mDisablePaddingTopAndBottom) {
            setPaddingRelative(getPaddingStart(), subTitleHeight, getPaddingEnd(), subTitleHeight);
        }

        // Each visible child proposes its height plus padding on both sides, and the largest
        // proposal or the base minimum wins. Example: base 150, title 60 and subtitle 40 with
        // padding 36 give 60 + 40 + 72 = 172, so 172 is used.
        int minHeightTemp;
        if (mTitleView.getVisibility() != GONE && (mSubtitleView == null || mSubtitleView.getVisibility() == GONE)) {
            minHeightTemp = mTitleView.getMeasuredHeight() + subTitleHeight + subTitleHeight;
            if (minHeight < minHeightTemp) {
                minHeight = minHeightTemp;
            }
        }
        if (mSubtitleView != null && mSubtitleView.getVisibility() != GONE) {
            if (mTitleView.getVisibility() != GONE) {
                minHeightTemp = mTitleView.getMeasuredHeight() + mSubtitleView.getMeasuredHeight() + subTitleHeight + subTitleHeight;
                if (minHeight < minHeightTemp) {
                    minHeight = minHeightTemp;
                }
            } else {
                minHeightTemp = mSubtitleView.getMeasuredHeight() + subTitleHeight + subTitleHeight;
                if (minHeight < minHeightTemp) {
                    minHeight = minHeightTemp;
                }
            }
        }

        if (mSummaryView != null && mSummaryView.getVisibility() != GONE) {
            minHeightTemp = mSummaryView.getMeasuredHeight() + subTitleHeight + subTitleHeight;
            if (minHeight < minHeightTemp) {
                minHeight = minHeightTemp;
            }
        }
        //前ICON View的高度
        if (mIconView != null && mIconView.getVisibility() != GONE) {
            minHeightTemp = mIconView.getMeasuredHeight() + subTitleHeight + subTitleHeight;
            if (minHeight < minHeightTemp) {
                minHeight = minHeightTemp;
            }
        }
        //自定义Widget的高度
        if (mCustomWidget != null && mCustomWidget.getVisibility() != GONE) {
            minHeightTemp = mCustomWidget.getMeasuredHeight() + subTitleHeight + subTitleHeight;
            if (minHeight < minHeightTemp) {
                minHeight = minHeightTemp;
            }
        }

        // The extra top and bottom padding is added on top of the chosen value, not inside each
        // proposal.
        minHeight = minHeight + mItemIncreasePaddingTop + mItemIncreasePaddingBottom;
        if (!mDisableMinHeight) {
            //高度自适应的位置需要在Title 宽度出现截取的之后调用，不能在allocationSpace之前，因为总体宽度没变，最后折行，动态高度就不去增高
            setMinimumHeight(minHeight);
        }
    }

    /**
     * 计算可用宽度
     *
     * @return 剩余可用空间
     */
    private int calcAvailableWidth() {
        // Width left for the title block and the summary together: the measured width minus the
        // icon and its start margin, the title's start margin, the end widgets, the summary's end
        // margin, the gap after the title and the horizontal padding.
        if(!isDomesticStyle(mContext)){
            return mVListContentCompatEx.calcAvailableWidth();
        }
        int iconWidth = 0, titleMarginStart, widgetWidth, summaryMarginEnd, titleMarginEnd = MIDDLE_MARGIN;
        //左侧总IconView的宽度
        if (mIconView != null && mIconView.getVisibility() == VISIBLE) {
            // The icon's share includes the mItemMarginStart in front of it; the gap between icon
            // and title is counted separately as titleMarginStart.
            iconWidth = mIconView.getMeasuredWidth() + mItemMarginStart;
        }
        // The badge is not subtracted here, because onMeasure already adds it to leftTextWidth;
        // this value appears only in the debug log.
        int badgeWidth = (mBadgeView == null || mBadgeView.getVisibility() != VISIBLE) ? 0 : (mBadgeView.getMeasuredWidth() + mTitleBadgeMargin);
        titleMarginStart = (mIconView != null && mIconView.getVisibility() != GONE) ? mMarginIconTitle12 : mItemMarginStart;
        //右侧总控件的宽度
        widgetWidth = getWidgetWidth();
        if (mSummaryView != null && mSummaryView.getVisibility() == VISIBLE) {
            // With a visible summary, its end margin follows the widget type as in
            // allocationSpace, and the gap after the title stays MIDDLE_MARGIN.
            summaryMarginEnd = (mWidgetType == 1 ? mItemMarginEnd : SUMMARY_WIDGET_MARGIN_10);
        } else {
            summaryMarginEnd = 0;
            // Without a summary and with widget type 1, the title's end gap becomes mItemMarginEnd
            // instead of MIDDLE_MARGIN.
            if (mWidgetType == 1) {
                titleMarginEnd = mItemMarginEnd;
            }
        }
        //并不是所有都有右侧控件，右侧控件宽度需要align end计算，否则可能存在小小的重叠
        int availableWidth = getMeasuredWidth() - (iconWidth + titleMarginStart + widgetWidth + summaryMarginEnd + titleMarginEnd) - getPaddingStart() - getPaddingEnd();
        if (LIST_DEBUG) {
            VLogUtils.d("vlistitem_6.0.0.7", "iconWidth:" + iconWidth + " titleMarginStart:" + titleMarginStart + " widgetWidth:" + widgetWidth + " badgeWidth: " + badgeWidth + " summaryMarginEnd:" + summaryMarginEnd + " listContentWidth:" + getMeasuredWidth() + " availableWidth:" + availableWidth+ " text:" + mTitleView.getText());
        }
        return availableWidth;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs before the style check, so the base class measures first in both
        // styles. The compat path then reports its own height and falls back to the default height
        // when that height is 0.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(!isDomesticStyle(mContext)){
            int height = mVListContentCompatEx.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(
                    getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    height == 0 ? getDefaultSize(getSuggestedMinimumHeight(), ViewGroup.LayoutParams.WRAP_CONTENT) : height);
            return;
        }
        // Order matters: children are measured, text widths taken, free width computed, space
        // split and height set, and each step reads the results of the one before.
        measureAllChildView(widthMeasureSpec, heightMeasureSpec);
        //角标宽度记录，待用
        int badgeWidth = (mBadgeView != null && mBadgeView.getVisibility() == VISIBLE) ? mBadgeView.getMeasuredWidth() + mTitleBadgeMargin : 0;
        int titleAndBadgeWidth = 0;
        int titleWidth = 0;
        if (mTitleView != null && mTitleView.getVisibility() == VISIBLE) {
            titleWidth = (int) measureTextWidth(mTitleView);
            titleAndBadgeWidth = titleWidth + badgeWidth;
        }
        int subtitleWidth = 0;
        if (mSubtitleView != null && mSubtitleView.getVisibility() == VISIBLE) {
            subtitleWidth = (int) measureTextWidth(mSubtitleView);
        }
        int summaryWidth = 0;
        if (mSummaryView != null && mSummaryView.getVisibility() == VISIBLE) {
            //跟踪summary实际宽度，先手动+1，不然会折行
            summaryWidth = (int) measureTextWidth(mSummaryView) + VPixelUtils.dp2Px(1);
        }
        //左侧总控件宽度的计算
        int leftTextWidth = Math.max(titleAndBadgeWidth, subtitleWidth) + VPixelUtils.dp2Px(1);
        if (LIST_DEBUG) {
            VLogUtils.d("vlistitem_6.0.0.7", "badgeWidth:" + badgeWidth + " titleAndBadgeWidth:" + titleAndBadgeWidth + " subtitleWidth:"+subtitleWidth+" summaryWidth:" + summaryWidth + " leftTextWidth:" + leftTextWidth + " text:" + mTitleView.getText());
        }
        //获取剩余可用空间用于计算两边折行，不能使用getMaxWidth，如果控件本身有较大的移动空间，会导致动态减少空间错乱
        int availableWidth = calcAvailableWidth();
        //分配空间
        allocationSpace(availableWidth, leftTextWidth, summaryWidth);
        //高度重新测量，调整子View高度，优先调整item的高度，最后再次性测量调整一次item布局的内部控件

        adjustHeight(availableWidth, leftTextWidth, summaryWidth, titleWidth);

        // 0 means "use the default height". When adjusting is disabled and a fixed height was
        // captured, a MeasureSpec for that height is built only if the current measured height
        // differs from it.
        int heightSpec = 0;
        if (mDisableHeightAdjust) {
            int currentHeight = getMeasuredHeight();
            // A captured height of 0, from disabling before the first measure, leaves heightSpec
            // at 0, so it falls back to the default height.
            if (mFixedItemHeight != 0 && currentHeight != mFixedItemHeight) {
                heightSpec = MeasureSpec.makeMeasureSpec(mFixedItemHeight, MeasureSpec.EXACTLY);
            }
            if (LIST_DEBUG) {
                VLogUtils.i("vlistitem_6.0.0.7", "getminHeight:" + getMinimumHeight() + " mDisableHeightAdjust:" + mDisableHeightAdjust + " fixItemHeight:" + mFixedItemHeight + " currentHeight:" + currentHeight+" title:"+mTitleView.getText());
            }
        }
        // WRAP_CONTENT (-2) passed as a spec has a mode that is none of UNSPECIFIED, AT_MOST or
        // EXACTLY, so getDefaultSize returns the suggested minimum height: the larger of the
        // minimum height set in adjustHeight and the background's minimum.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                heightSpec == 0 ? getDefaultSize(getSuggestedMinimumHeight(), ViewGroup.LayoutParams.WRAP_CONTENT) : heightSpec);
        // 底部分割线在setMeasuredDimension后测量
        if (mDivider != null) {
            childMeasure(mDivider, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void initView() {
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.initView();
            return;
        }
        // The three radius fields start out equal, and updateFillet relies on that equality as its
        // guard. Title and arrow are created here, and allocationSpace and adjustHeight use
        // mTitleView without null checks, so this must run before the first measure.
        mDefaultCardRadiusConstant = mDefaultCardRadius = mCurrentRadius = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_card_style_corner);
        addTitleView();
        addArrowView();
    }

    /**
     * 标题和副标题快捷调整属性，只设置字体大小和行间距需要调整
     */
    @Override
    protected void updateTitlePosition() {
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.updateTitlePosition();
            return;
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("vlistitem_6.0.0.7", "updateTitlePosition " + mTitleView.getText() + ",mSubtitleView=" + mSubtitleView);
        }
        // With both texts visible, font padding is dropped and the fixed gap is added under the
        // title; otherwise the title gets font padding back and zero padding. The stacked layout
        // in layoutSubtitleView spaces the two lines by this padding.
        if (mTitleView != null && mSubtitleView != null) {
            boolean visible = mTitleView.getVisibility() == View.VISIBLE && mSubtitleView.getVisibility() == View.VISIBLE;
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("vlistitem_6.0.0.7", "updateTitlePosition " + mTitleView.getText() + " allShow");
            }
            if (visible) {
                mTitleView.setIncludeFontPadding(false);
                mTitleView.setPadding(0, 0, 0, mTitleSubtitleFontPadding);
            } else {
                mTitleView.setIncludeFontPadding(true);
                mTitleView.setPadding(0, 0, 0, 0);
            }
        } else if (mTitleView != null) {
            mTitleView.setIncludeFontPadding(true);
            mTitleView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * 添加Icon组件
     */
    @Override
    protected void addIconView() {
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.addIconView();
            return;
        }
        // Created at most once, hidden, and given android.R.id.icon. On a disabled row,
        // setSubViewEnable disables the new view so it matches the row state.
        if (mIconView == null) {
            mIconView = new ImageView(mContext);
            mIconView.setId(android.R.id.icon);
            mIconView.setVisibility(GONE);
            if (!isEnabled()) {
                setSubViewEnable(mIconView, false);
            }
            ViewGroup.LayoutParams params = generateDefaultLayoutParams();
            addView(mIconView, params);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // Same delegation as the other overrides: the compat delegate handles the non-domestic
        // style, and the base class handles the domestic one.
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.setTitle(title);
            return;
        }
        super.setTitle(title);
    }

    @Override
    @Deprecated
    public void setTitleAndColor(CharSequence title, ColorStateList colorStateList) {
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.setTitleAndColor(title, colorStateList);
            return;
        }
        super.setTitleAndColor(title, colorStateList);
    }

    @Override
    public void setTitleColorResId(int resId) {
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.setTitleColorResId(resId);
            return;
        }
        super.setTitleColorResId(resId);
    }

    /**
     * 设置所有Id值改为Android原生值，方便自动化识别
     * @param isNativeId
     */
    public void setNativeId(boolean isNativeId) {
        // Only the title and summary ids are switched. A summary created later reads mNativeId in
        // addSummaryView, so it picks the matching id.
        mNativeId = isNativeId;
        if(mTitleView != null) {
            mTitleView.setId(mNativeId ? android.R.id.title : R.id.title);
        }
        if(mSummaryView != null) {
            mSummaryView.setId(mNativeId ? android.R.id.summary : R.id.summary);
        }
    }

    /**
     * 添加Title组件
     */
    private void addTitleView() {
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.addTitleView();
            return;
        }
        if (mTitleView == null) {
            mTitleView = new ClickableSpanTextView(mContext);
            // The title takes the android id when either this row's flag or isNativeID(mContext)
            // asks for it, while setNativeId looks only at mNativeId.
            boolean isNative = mNativeId || isNativeID(mContext);
            mTitleView.setId(isNative ? android.R.id.title : R.id.title);
            mTitleView.setVisibility(GONE);
            if (!isEnabled()) {
                setSubViewEnable(mTitleView, false);
            }
            // Text size depends on region and device: 17sp when isOverSeas holds, else 15sp on
            // pads and 16sp elsewhere.
            if(VReflectionUtils.isOverSeas()) { //海外17sp
                mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            } else {
                mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sIsPad ? 15 : 16);
            }
            // The colour resource depends on pad mode or sIsRom14. getGlobalIdentifier may replace
            // it with a global-theme resource, and the chosen id is kept in mDefaultTitleResId.
            int globalResId = (sIsPad || sIsRom14) ? R.color.torviria_vlistitem_content_title_color_rom14_0 : R.color.torviria_vlistitem_content_title_color_rom13_0;
            mDefaultTitleResId = VGlobalThemeUtils.getGlobalIdentifier(mContext, globalResId, mIsGlobalTheme, "vigour_text_color_primary_light", "color", "vivo");
            mTitleView.setTextColor(VResUtils.getColor(mContext, mDefaultTitleResId));
            // Line spacing is applied here, and again with the same 4.5f from
            // onConfigurationChanged when the language changes.
            VTextUtils.adjustLineSpace(mContext, mTitleView, 4.5f);
            if (VReflectionUtils.isOverSeas()) {
                VTextWeightUtils.setTextWeightCustom(mTitleView, 400);
            } else {
                VTextWeightUtils.setTextWeight60(mTitleView);
            }
            mTitleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            // TEXT_DIRECTION_LOCALE makes the text direction follow the locale, matching the RTL
            // branches in the layout methods.
            mTitleView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            ViewGroup.LayoutParams params = generateDefaultLayoutParams();
            addView(mTitleView, params);
        }
    }

    @Override
    public void setTitleViewEllipsize(TextUtils.TruncateAt where){
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.setTitleViewEllipsize(where);
            return;
        }
        // The title is forced to one line in any case, so the ellipsize mode acts on that single
        // line.
        if (mTitleView != null) {
            //无论如何主副标题截取，总是加上单行
            mTitleView.setMaxLines(1);
            mTitleView.setEllipsize(where);
        }
    }

    @Override
    protected void addSubtitleView(){
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.addSubtitleView();
            return;
        }
        // Unlike the title and summary, the subtitle id is R.id.subtitle regardless of the
        // native-id setting. Its size is 14sp when isOverSeas holds and 11sp otherwise.
        if (mSubtitleView == null) {
            mSubtitleView = new ClickableSpanTextView(mContext);
            mSubtitleView.setId(R.id.subtitle);
            mSubtitleView.setVisibility(GONE);
            if (!isEnabled()){
                setSubViewEnable(mSubtitleView, false);
            }

            if (VReflectionUtils.isOverSeas()) { //海外
                mSubtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                mSubtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            }
            int globalResId = R.color.torviria_vlistitem_subtitle_color_rom13_0;
            mDefaultSubTitleResId = VGlobalThemeUtils.getGlobalIdentifier(mContext, globalResId, mIsGlobalTheme, "vigour_preference_summary_ex_text_color", "color", "vivo");
            mSubtitleView.setTextColor(VResUtils.getColor(mContext, mDefaultSubTitleResId));
            VTextUtils.adjustLineSpace(mContext, mSubtitleView, 4.5f);
            if (VReflectionUtils.isOverSeas()) {
                VTextWeightUtils.setTextWeightCustom(mSubtitleView, 400);
            } else {
                VTextWeightUtils.setTextWeight55(mSubtitleView);
            }
            mSubtitleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            mSubtitleView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            ViewGroup.LayoutParams params = generateDefaultLayoutParams();
            addView(mSubtitleView, params);
        }
    }

    @Override
    public void setSubTitleColorResId(int resId){
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.setSubTitleColorResId(resId);
            return;
        }
        super.setSubTitleColorResId(resId);
    }

    @Override
    protected void addBadgeView() {
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.addBadgeView();
            return;
        }
        // The badge is a coloured GradientDrawable. If the drawable cannot be cast or coloured,
        // the exception is logged and the uncoloured drawable is used instead. Its square layout
        // params of mBadgeSize are what layoutBadgeView reads for size and centring.
        if (mBadgeView == null) {
            mBadgeView = new ImageView(mContext);
            mBadgeView.setId(R.id.badge);
            mBadgeView.setVisibility(GONE);
            if (!isEnabled()) {
                setSubViewEnable(mBadgeView, false);
            }
            try {
                GradientDrawable gashDrawable = (GradientDrawable) VResUtils.getDrawable(mContext, R.drawable.torviria_vlistitem_badge_background_rom13_0);
                gashDrawable.setColor(VResUtils.getColor(mContext, R.color.torviria_vlistitem_badge_color_rom13_0));
                mBadgeView.setImageDrawable(gashDrawable);
            } catch (Exception e) {
                VLogUtils.e("vlistitem_6.0.0.7", "addBadgeView error:", e);
                mBadgeView.setImageDrawable(VResUtils.getDrawable(mContext, R.drawable.torviria_vlistitem_badge_background_rom13_0));
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(mBadgeSize, mBadgeSize);
            addView(mBadgeView, params);
        }
    }

    @Override
    protected void addSummaryView() {
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.addSummaryView();
            return;
        }
        // The summary uses END gravity, so a narrowed width keeps its text against the end
        // widgets. Its colour comes from the pad resource, from a newer-release resource when
        // isGreaterThanVos6_0 holds, or from the default one.
        if (mSummaryView == null) {
            mSummaryView = new ClickableSpanTextView(mContext);
            mSummaryView.setId(mNativeId ? android.R.id.summary : R.id.summary);
            mSummaryView.setVisibility(GONE);
            if (!isEnabled()) {
                setSubViewEnable(mSummaryView, false);
            }

            if (VReflectionUtils.isOverSeas()) { //海外
                mSummaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                mSummaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sIsPad ? 12 : 13);
            }
            int globalResId = sIsPad ? R.color.torviria_vlistitem_summary_color_pad_rom13_0 : (VRomVersionUtils.isGreaterThanVos6_0(mContext) ? R.color.torviria_vlistitem_summary_color_vos7_0 : R.color.torviria_vlistitem_summary_color_rom13_0);
            mDefaultSummaryResId = VGlobalThemeUtils.getGlobalIdentifier(mContext, globalResId, mIsGlobalTheme, "preference_summary_text_color", "color", "vivo");
            mSummaryView.setTextColor(VResUtils.getColor(mContext, mDefaultSummaryResId));
            VTextUtils.adjustLineSpace(mContext, mSummaryView, 4.5f);
            if (VReflectionUtils.isOverSeas()) {
                VTextWeightUtils.setTextWeightCustom(mSummaryView, 400);
            } else {
                VTextWeightUtils.setTextWeight55(mSummaryView);
            }
            mSummaryView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            mSummaryView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
            ViewGroup.LayoutParams params = generateDefaultLayoutParams();
            addView(mSummaryView, params);
        }
    }

    @Override
    public void setSummaryColorResId(int resId){
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.setSummaryColorResId(resId);
            return;
        }
        super.setSummaryColorResId(resId);
    }

    @Override
    public void setSummary(CharSequence summary){
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.setSummary(summary);
            return;
        }
        super.setSummary(summary);
    }

    private void addArrowView() {
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.addArrowView();
            return;
        }
        // The arrow drawable is chosen by release checks, newest first. Outside a global theme
        // with sIsRom14, the drawable is loaded directly: used as is when isDomesticStyle16 holds
        // and tinted otherwise. In every other case getGlobalIdentifier resolves it with global
        // lookup forced on.
        if (mArrowView == null) {
            mArrowView = new ImageView(mContext);
            mArrowView.setId(R.id.arrow);
            mArrowView.setVisibility(GONE);
            if (!isEnabled()) {
                setSubViewEnable(mArrowView, false);
            }
            int globalResId;
            if (VRomVersionUtils.isGreaterThanVos6_0(mContext)) {
                globalResId = R.drawable.torviria_vlistitem_content_icon_arrow_right_normal_vos7_0;
            } else if (sIsRom14) {
                globalResId = R.drawable.torviria_vlistitem_content_icon_arrow_right_normal_rom14_0;
            } else {
                globalResId = R.drawable.torviria_vlistitem_icon_arrow_normal_rom13_0;
            }
            if (!mIsGlobalTheme && sIsRom14) {
                mDefaultArrowResId = globalResId;
                Drawable drawable = VResUtils.getDrawable(mContext, mDefaultArrowResId);
                if (VRomVersionUtils.isDomesticStyle16(mContext)) {
                    mArrowView.setImageDrawable(drawable);
                } else {
                    mDefaultArrowColorTintResId = R.color.torviria_vlistitem_arrow_color_rom13_0;
                    Drawable drawableTint = VViewUtils.tintDrawableColor(drawable, ColorStateList.valueOf(VResUtils.getColor(mContext, mDefaultArrowColorTintResId)), PorterDuff.Mode.SRC_IN);
                    mArrowView.setImageDrawable(drawableTint);
                }
            } else {
                mDefaultArrowResId = VGlobalThemeUtils.getGlobalIdentifier(mContext, globalResId, true, "vigour_ic_btn_arrow_light", "drawable", "vivo");
                mArrowView.setImageResource(mDefaultArrowResId);
            }
            ViewGroup.LayoutParams params = generateDefaultLayoutParams();
            addView(mArrowView, params);
        }
    }

    /**
     * 显示Selector
     */
    @Override
    public void showListItemSelector() {
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.showListItemSelector();
            return;
        }
        // -1 asks showListItemSelector(int) for the drawable's default click colour; a
        // non-selectable row loses its background instead.
        if (mIsSelectable) {
            showListItemSelector(-1);
        } else {
            setBackground(null);
        }
    }

    /**
     * 显示原来的ItemSelector
     *
     * @param clickColor 颜色
     */
    @Override
    public void showListItemSelector(int clickColor) {
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.showListItemSelector(clickColor);
            return;
        }
        // The first call creates the drawable, with or without a click colour. Later calls
        // recolour it only outside a global theme and with a colour other than -1. In both cases
        // the row is made clickable, the hover effect is turned off and the drawable becomes the
        // background.
        if (mIsSelectable) {
            setClickable(true);
            if (mVListItemSelectorDrawable == null) {
                mVListItemSelectorDrawable = clickColor == -1 ? new VListItemSelectorDrawable(mContext) : new VListItemSelectorDrawable(mContext, clickColor);
            } else {
                if (!mIsGlobalTheme && clickColor != -1) {
                    mVListItemSelectorDrawable.setColor(ColorStateList.valueOf(clickColor));
                }
            }
            mVListItemSelectorDrawable.setBackgroundDrawableColor(ColorStateList.valueOf(VResUtils.getColor(mContext, -1)));
            mVListItemSelectorDrawable.setHoverEffect(false);
            setBackground(mVListItemSelectorDrawable);
        } else {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("vlistitem_6.0.0.7", "showListItemSelector, but mIsSelectable is false");
            }
            setBackground(null);
        }
    }

    /**
     * 设置是否响应点击态
     *
     * @param selectable
     */
    public void setSelectable(boolean selectable) {
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.setSelectable(selectable);
            return;
        }
        // Only a change triggers a refresh, and the refresh goes through showCardListItemSelector,
        // which rebuilds the card background with the new flag as its select state.
        if (mIsSelectable != selectable) {
            mIsSelectable = selectable;
            showCardListItemSelector();
        }
    }

    /**
     * 显示点击后点击色或透明度变化效
     */
    @Override
    public void showCardListItemSelector() {
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.showCardListItemSelector();
            return;
        }
        // -1 is passed for both resources; the three-argument overload then applies custom colours
        // only if either of them resolves to a non-zero colour.
        showCardListItemSelector(-1, -1);
    }

    /**
     * 显示点击色和卡片色
     *
     * @param clickColorResId item点击色
     * @param cardColorResId  item卡片色（非点击时显示的背景色）
     */
    @Override
    public void showCardListItemSelector(int clickColorResId, int cardColorResId) {
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.showCardListItemSelector(clickColorResId, cardColorResId);
            return;
        }
        // mIsSelectable doubles as the select state of the card drawable.
        showCardListItemSelector(clickColorResId, cardColorResId, mIsSelectable);
    }

    @Override
    public void showCardListItemSelector(int clickColorResId, int cardColorResId, boolean isChecked) {
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.showCardListItemSelector(clickColorResId, cardColorResId, isChecked);
            return;
        }
        // The resource ids are stored, so onConfigurationChanged can resolve them again after a
        // theme switch.
        mSelectorClickColorResId = clickColorResId;
        mSelectorCardColorResId = cardColorResId;
        int clickColor = VResUtils.getColor(mContext, mSelectorClickColorResId);
        int cardColor = VResUtils.getColor(mContext, mSelectorCardColorResId);
        // Created once with the current card style; afterwards only the radius type is updated, so
        // a card style set later reshapes the existing drawable.
        if (mVListItemSelectorDrawable == null) {
            setClickable(true);
            mVListItemSelectorDrawable = new VListItemSelectorDrawable(mContext, mCardStyle, isChecked);
        } else {
            mVListItemSelectorDrawable.setRadiusType(mCardStyle);
        }
        //非全局主题下使用自定义颜色
        if (!mIsGlobalTheme && (clickColor != 0 || cardColor != 0)) {
            // 默认颜色不调整，否则不跟随系统主题
            mVListItemSelectorDrawable.setColor(ColorStateList.valueOf(clickColor));
            mVListItemSelectorDrawable.setBackgroundDrawableColor(ColorStateList.valueOf(cardColor));
        }
        // The select state is set whether or not colours changed, and then the drawable is
        // attached as the background again.
        mVListItemSelectorDrawable.setSelectState(isChecked);
        setBackground(mVListItemSelectorDrawable);
    }

    /**
     * 禁用item高度调整，保持固定高度
     *
     * @param disable true禁用/false 启用
     */
    @Override
    public void disableHeightAdjust(boolean disable) {
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.disableHeightAdjust(disable);
            return;
        }
        // The height is captured at the time of the call, so call this after the row has been
        // measured; onMeasure describes the 0 case.
        mDisableHeightAdjust = disable;
        mFixedItemHeight = disable ? getMeasuredHeight() : 0;
    }

    /**
     * 设置自定义ICON控件View
     *
     * @param customIconView 自定义的View
     */
    @Override
    public void setCustomIconView(ImageView customIconView) {
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.setCustomIconView(customIconView);
            return;
        }
        // addIconView first makes sure an icon view exists to be removed. The caller's view
        // replaces it, gets android.R.id.icon if it has no id (-1 is View.NO_ID), is made visible
        // and is added with default params.
        addIconView();
        if(mIconView != null) {
            removeView(mIconView);
            mIconView = customIconView;
            mIconView.setId(customIconView.getId() == -1 ? android.R.id.icon : customIconView.getId());
            mIconView.setVisibility(VISIBLE);
            ViewGroup.LayoutParams params = generateDefaultLayoutParams();
            addView(mIconView, params);
        }
    }

    /**
     * 禁用自动设置paddingTop和paddingBottom
     *
     * @param disable
     */
    @Override
    public void disablePaddingTopAndBottom(boolean disable) {
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.disablePaddingTopAndBottom(disable);
            return;
        }
        // Only stored here; the next adjustHeight reads it.
        mDisablePaddingTopAndBottom = disable;
    }

    /**
     * 禁用最小高度自适应，注意，有些特殊布局拉伸的高度是靠minHeight，要记得自己设置好
     *
     * @param disable
     */
    @Override
    public void disableMinHeight(boolean disable) {
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.disableMinHeight(disable);
            return;
        }
        // Only stored here; the next adjustHeight reads it before calling setMinimumHeight.
        mDisableMinHeight = disable;
    }

    /**
     * 获取Title 控件
     */
    @Override
    public TextView getTitleView() {
        if(!isDomesticStyle(mContext)){
            return mVListContentCompatEx.getTitleView();
        }
        // In the domestic style this is the title created in initView.
        return mTitleView;
    }

    /**
     * 获取Summary 控件
     */
    @Override
    public TextView getSummaryView() {
        if(!isDomesticStyle(mContext)){
            return mVListContentCompatEx.getSummaryView();
        }
        return super.getSummaryView();
    }

    /**
     * 获取SubTitle控件
     */
    @Override
    public TextView getSubtitleView() {
        if(!isDomesticStyle(mContext)){
            return mVListContentCompatEx.getSubtitleView();
        }
        return super.getSubtitleView();
    }

    /**
     * 获取右箭头控件
     */
    @Override
    public ImageView getArrowView() {
        if(!isDomesticStyle(mContext)){
            return mVListContentCompatEx.getArrowView();
        }
        return super.getArrowView();
    }

    /**
     * 获取自定义Widget
     */
    @Override
    public View getCustomWidget() {
        if(!isDomesticStyle(mContext)){
            return mVListContentCompatEx.getCustomWidget();
        }
        return super.getCustomWidget();
    }

    private void layoutIconView() {
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.layoutIconView();
            return;
        }
        // In RTL the icon is placed from the right edge inward by the start padding and
        // mItemMarginStart, in LTR from the left edge; layoutChild handles the vertical centring.
        if (isLayoutRtl()) {
            int right = getWidth() - getPaddingStart() - mItemMarginStart;
            int left = right - mIconView.getMeasuredWidth();
            layoutChild(mIconView, left, right, getMeasuredHeight());
        } else {
            int left = getPaddingStart() + mItemMarginStart;
            int right = left + mIconView.getMeasuredWidth();
            layoutChild(mIconView, left, right, getMeasuredHeight());
        }
    }

    private void layoutTitleView() {
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.layoutTitleView();
            return;
        }
        // The title follows the icon, which onLayout places earlier, with mMarginIconTitle12
        // between them, or sits mItemMarginStart from the edge when no icon shows. Its width is
        // the measured width left by allocationSpace.
        if (isLayoutRtl()) {
            int right = getWidth() - getPaddingStart();
            int titleMarginEnd = mItemMarginStart;
            if (mIconView != null && mIconView.getVisibility() != GONE) {
                right = mIconView.getLeft();
                titleMarginEnd = mMarginIconTitle12;
            }
            right = right - titleMarginEnd;
            int left = right - mTitleView.getMeasuredWidth();
            layoutChild(mTitleView, left, right, getMeasuredHeight());
        } else {
            int left = getPaddingStart();
            int titleMarginStart = mItemMarginStart;
            if (mIconView != null && mIconView.getVisibility() != GONE) {
                left = mIconView.getRight();
                titleMarginStart = mMarginIconTitle12;
            }
            left = left + titleMarginStart;
            int right = left + mTitleView.getMeasuredWidth();
            layoutChild(mTitleView, left, right, getMeasuredHeight());
        }
    }

    private void layoutSubtitleView() {
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.layoutSubtitleView();
            return;
        }
        // When the title is visible, title and subtitle are stacked and centred together, which
        // moves the title from where layoutTitleView put it. The subtitle's end edge is then
        // pulled back so it stops MIDDLE_MARGIN before any visible arrow, custom widget, summary
        // or switch and stays inside the end padding and margin; onLayout places those views
        // first.
        if (isLayoutRtl()) {
            int right = getPaddingEnd() + mItemMarginEnd;
            int left, top, bottom;
            if (mTitleView != null && mTitleView.getVisibility() != GONE) {
                left = mTitleView.getRight();
                int titleHeight = mTitleView.getMeasuredHeight();
                int subtitleHeight = mSubtitleView.getMeasuredHeight();
                // Example: a row 200 high, a title of 60 and a subtitle of 40, with no extra
                // padding, give top (200 - 60 - 40) / 2 = 50, so the title spans 50 to 110 and the
                // subtitle 110 to 150.
                top = (getMeasuredHeight() - titleHeight - subtitleHeight - mItemIncreasePaddingTop - mItemIncreasePaddingBottom) / 2 + mItemIncreasePaddingTop;
                mTitleView.layout(mTitleView.getLeft(), top, left, top + mTitleView.getMeasuredHeight());
                //副标题紧接在标题下方
                top = mTitleView.getBottom();
                bottom = top + mSubtitleView.getMeasuredHeight();
            } else {
                // Without a visible title, the subtitle alone is centred vertically and starts
                // where the title would have started.
                int titleMargin = mItemMarginStart;
                left = getWidth() - getPaddingStart();
                if (mIconView != null && mIconView.getVisibility() != View.GONE) {
                    titleMargin = mMarginIconTitle12;
                    left = mIconView.getLeft();
                }
                left -= titleMargin;
                int height = mSubtitleView.getMeasuredHeight();
                int textHeight = (getMeasuredHeight() - height - mItemIncreasePaddingTop - mItemIncreasePaddingBottom) / 2;
                top = mItemIncreasePaddingTop + textHeight;
                bottom = top + mSubtitleView.getMeasuredHeight();
            }

            // In RTL the text grows leftwards, so each neighbour's right edge plus MIDDLE_MARGIN
            // is a lower bound for the subtitle's left edge; right holds the end padding plus
            // margin, the outermost bound.
            int tempLeft = left - mSubtitleView.getMeasuredWidth();
            if (mArrowView != null && mArrowView.getVisibility() != GONE) {
                int arrorLeft = mArrowView.getRight() + MIDDLE_MARGIN;
                if (tempLeft < arrorLeft) {
                    tempLeft = arrorLeft;
                }
            }
            if (mCustomWidget != null && mCustomWidget.getVisibility() != GONE) {
                int customWidgetLeft = mCustomWidget.getRight() + MIDDLE_MARGIN;
                if (tempLeft < customWidgetLeft) {
                    tempLeft = customWidgetLeft;
                }
            }
            if (mSummaryView != null && mSummaryView.getVisibility() != GONE) {
                int textLeft = mSummaryView.getRight() + MIDDLE_MARGIN;
                if (tempLeft < textLeft) {
                    tempLeft = textLeft;
                }
            }
            if (mSwitchView != null && mSwitchView.getVisibility() != GONE) {
                int switchLeft = mSwitchView.getRight() + MIDDLE_MARGIN;
                if (tempLeft < switchLeft) {
                    tempLeft = switchLeft;
                }
            }
            if (tempLeft < right) {
                tempLeft = right;
            }

            mSubtitleView.layout(tempLeft, top, left, bottom);
        } else {
            int left = getPaddingEnd() + mItemMarginEnd;
            int right, top, bottom;

            if (mTitleView != null && mTitleView.getVisibility() != GONE) {
                right = mTitleView.getLeft();
                int titleHeight = mTitleView.getMeasuredHeight();
                int subtitleheight = mSubtitleView.getMeasuredHeight();
                top = (getMeasuredHeight() - titleHeight - subtitleheight - mItemIncreasePaddingTop - mItemIncreasePaddingBottom) / 2 + mItemIncreasePaddingTop;
                mTitleView.layout(right, top, mTitleView.getRight(), top + mTitleView.getMeasuredHeight());
                //副标题紧接在标题下方
                top = mTitleView.getBottom();
                bottom = top + mSubtitleView.getMeasuredHeight();
            } else {
                right = getPaddingStart();
                int titleMargin = mItemMarginStart;
                if (mIconView != null && mIconView.getVisibility() != View.GONE) {
                    right = mIconView.getRight();
                    titleMargin = mMarginIconTitle12;
                }
                right += titleMargin;
                int height = mSubtitleView.getMeasuredHeight();
                int textHeight = (getMeasuredHeight() - height - mItemIncreasePaddingTop - mItemIncreasePaddingBottom) / 2;
                top = mItemIncreasePaddingTop + textHeight;
                bottom = top + mSubtitleView.getMeasuredHeight();
            }

            int tempRight = right + mSubtitleView.getMeasuredWidth();
            if (mArrowView != null && mArrowView.getVisibility() != GONE) {
                int arrorRight = mArrowView.getLeft() - MIDDLE_MARGIN;
                if (tempRight > arrorRight) {
                    tempRight = arrorRight;
                }
            }
            if (mCustomWidget != null && mCustomWidget.getVisibility() != GONE) {
                int customWidgetRight = mCustomWidget.getLeft() - MIDDLE_MARGIN;
                if (tempRight > customWidgetRight) {
                    tempRight = customWidgetRight;
                }
            }
            if (mSummaryView != null && mSummaryView.getVisibility() != GONE) {
                int textRight = mSummaryView.getLeft() - MIDDLE_MARGIN;
                if (tempRight > textRight) {
                    tempRight = textRight;
                }
            }
            if (mSwitchView != null && mSwitchView.getVisibility() != GONE) {
                int switchRight = mSwitchView.getLeft() - MIDDLE_MARGIN;
                if (tempRight > switchRight) {
                    tempRight = switchRight;
                }
            }
            // left holds the distance kept from the right edge, so the subtitle cannot pass
            // getWidth() - left.
            if (tempRight > getWidth() - left) {
                tempRight = getWidth() - left;
            }

            mSubtitleView.layout(right, top, tempRight, bottom);
        }
    }

    private void layoutBadgeView() {
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.layoutBadgeView();
            return;
        }
        // The badge follows the title's end edge by mTitleBadgeMargin and is centred on the
        // title's measured height. Example: title top 50, height 60 and badge 12 give top 50 + 24
        // = 74. Nothing is placed when the title is hidden.
        if (isLayoutRtl()) {
            ViewGroup.LayoutParams params = mBadgeView.getLayoutParams();
            int left, top, right, bottom;
            if (mTitleView != null && mTitleView.getVisibility() != GONE) {
                right = mTitleView.getLeft() - mTitleBadgeMargin;
                left = right - params.width;
                top = mTitleView.getTop() + (mTitleView.getMeasuredHeight() - params.height) / 2;
                bottom = top + params.height;
                mBadgeView.layout(left, top, right, bottom);
            }
        } else {
            ViewGroup.LayoutParams params = mBadgeView.getLayoutParams();
            int left, top, right, bottom;
            if (mTitleView != null && mTitleView.getVisibility() != GONE) {
                left = mTitleView.getRight() + mTitleBadgeMargin;
                right = left + params.width;
                top = mTitleView.getTop() + (mTitleView.getMeasuredHeight() - params.height) / 2;
                bottom = top + params.height;
                mBadgeView.layout(left, top, right, bottom);
            }
        }
    }

    private void layoutSummaryView() {
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.layoutSummaryView();
            return;
        }
        // The summary sits against the first visible one of arrow, custom widget and switch, in
        // that priority, with SUMMARY_WIDGET_MARGIN_10 between them. With none visible, it sits
        // mItemMarginEnd inside the end padding. onLayout places those views before it.
        if (isLayoutRtl()) {
            int left = getPaddingEnd();
            int summaryMargin = mItemMarginEnd;
            if (mArrowView != null && mArrowView.getVisibility() != GONE) {
                left = mArrowView.getRight();
                summaryMargin = SUMMARY_WIDGET_MARGIN_10;
            } else if (mCustomWidget != null && mCustomWidget.getVisibility() != View.GONE){
                left = mCustomWidget.getRight();
                summaryMargin = SUMMARY_WIDGET_MARGIN_10;
            } else if (mSwitchView != null && mSwitchView.getVisibility() != GONE) {
                left = mSwitchView.getRight();
                summaryMargin = SUMMARY_WIDGET_MARGIN_10;
            }
            left = left + summaryMargin;
            int right = left + mSummaryView.getMeasuredWidth();
            layoutChild(mSummaryView, left, right,getMeasuredHeight());
        } else {
            int right = getWidth() - getPaddingEnd();
            int summaryMargin = mItemMarginEnd;
            if (mArrowView != null && mArrowView.getVisibility() != GONE) {
                right = mArrowView.getLeft();
                summaryMargin = SUMMARY_WIDGET_MARGIN_10;
            } else if (mCustomWidget != null && mCustomWidget.getVisibility() != View.GONE){
                right = mCustomWidget.getLeft();
                summaryMargin = SUMMARY_WIDGET_MARGIN_10;
            } else if (mSwitchView != null && mSwitchView.getVisibility() != GONE) {
                right = mSwitchView.getLeft();
                summaryMargin = SUMMARY_WIDGET_MARGIN_10;
            }
            right = right - summaryMargin;
            int left = right - mSummaryView.getMeasuredWidth();
            layoutChild(mSummaryView, left, right,getMeasuredHeight());
        }
    }

    /**
     * The arrow and the custom widget both sit mItemMarginEnd inside the end padding, so they
     * occupy the same spot; the switch uses mSwitchMarginEnd instead.
     */
    private void layoutArrowView() {
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.layoutArrowView();
            return;
        }
        if (isLayoutRtl()) {
            int left = getPaddingEnd() + mItemMarginEnd;
            int right = left + mArrowView.getMeasuredWidth();
            layoutChild(mArrowView, left, right,getMeasuredHeight());
        } else {
            int right = getWidth() - getPaddingEnd() - mItemMarginEnd;
            int left = right - mArrowView.getMeasuredWidth();
            layoutChild(mArrowView, left, right,getMeasuredHeight());
        }
    }

    private void layoutSwitchView() {
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.layoutSwitchView();
            return;
        }
        if (isLayoutRtl()) {
            int left = getPaddingEnd() + mSwitchMarginEnd;
            int right = left + mSwitchView.getMeasuredWidth();
            layoutChild(mSwitchView, left, right,getMeasuredHeight());
        } else {
            int right = getWidth() - getPaddingEnd() - mSwitchMarginEnd;
            int left = right - mSwitchView.getMeasuredWidth();
            layoutChild(mSwitchView, left, right,getMeasuredHeight());
        }
    }

    private void layoutCustomWidget() {
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.layoutCustomWidget();
            return;
        }
        if (isLayoutRtl()) {
            int left = getPaddingEnd() + mItemMarginEnd;
            int right = left + mCustomWidget.getMeasuredWidth();
            layoutChild(mCustomWidget, left, right,getMeasuredHeight());
        } else {
            int right = getWidth() - getPaddingEnd() - mItemMarginEnd;
            int left = right - mCustomWidget.getMeasuredWidth();
            layoutChild(mCustomWidget, left, right, getMeasuredHeight());
        }
    }

    private int layoutChild(View view, int left, int right, int vHeight) {
        if(!isDomesticStyle(mContext)){
            return mVListContentCompatEx.layoutChild(view, left, right, vHeight);
        }
        // Centres the child between the extra top and bottom padding. Example: vHeight 200, a
        // child of 60, extra padding 10 on top and 0 below give (200 - 60 - 10) / 2 + 10 = 75. A
        // custom widget with MATCH_PARENT height instead fills the space between top and bottom
        // padding.
        int height = view.getMeasuredHeight();
        int width = view.getMeasuredWidth();
        int paddingTop = (vHeight - height - mItemIncreasePaddingTop - mItemIncreasePaddingBottom) / 2 + mItemIncreasePaddingTop;
        if(view == mCustomWidget && view.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT){
            paddingTop = getPaddingTop();
            height = vHeight - getPaddingTop() - getPaddingBottom();
        }
        view.layout(left, paddingTop, right, paddingTop + height);
        return width;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.onLayout(changed, l, t, r, b);
            return;
        }
        // Order matters. Icon, arrow, custom widget and switch are placed first, because summary,
        // title, subtitle and badge read their edges. The subtitle step may move the title, so the
        // badge comes last and follows the title's final top.
        if (mIconView != null && mIconView.getVisibility() != GONE) {
            layoutIconView();
        }
        if (mArrowView != null && mArrowView.getVisibility() != GONE) {
            layoutArrowView();
        }
        if (mCustomWidget != null && mCustomWidget.getVisibility() != GONE) {
            layoutCustomWidget();
        }
        if (mSwitchView != null && mSwitchView.getVisibility() != GONE) {
            layoutSwitchView();
        }
        if (mSummaryView != null && mSummaryView.getVisibility() != GONE) {
            layoutSummaryView();
        }
        if (mTitleView != null && mTitleView.getVisibility() != GONE) {
            layoutTitleView();
        }
        if (mSubtitleView != null && mSubtitleView.getVisibility() != GONE) {
            layoutSubtitleView();
        }
        if (mBadgeView != null && mBadgeView.getVisibility() != GONE) {
            layoutBadgeView();
        }
        // initLineParams runs once all children have their positions.
        initLineParams();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.onConfigurationChanged(newConfig);
            return;
        }
        // mUIModeChanged is consumed here. Unless UI mode changes are disabled, colours are
        // resolved again from the stored ids: the custom click and card colours when either is
        // non-zero, otherwise the card defaults from VComponentProxy for card rows. Under a global
        // theme the colours are left alone, and only the indicator colour is refreshed.
        if (mUIModeChanged) {
            mUIModeChanged = false;
            if (!mDisableUIModeChange) {
                if (mVListItemSelectorDrawable != null) {
                    //适配主题切换，点击色整体重新设置
                    int clickColor = VResUtils.getColor(mContext, mSelectorClickColorResId);
                    int cardColor = VResUtils.getColor(mContext, mSelectorCardColorResId);
                    //非全局主题下使用自定义颜色
                    if (!mIsGlobalTheme && (clickColor != 0 || cardColor != 0)) {
                        // 默认颜色不调整，否则不跟随系统主题
                        mVListItemSelectorDrawable.setColor(ColorStateList.valueOf(clickColor));
                        mVListItemSelectorDrawable.setBackgroundDrawableColor(ColorStateList.valueOf(cardColor));
                    } else if (!mIsGlobalTheme && enableShowCardStyle(mContext) && mCardStyle != 0) {
                        mVListItemSelectorDrawable.setColor(ColorStateList.valueOf(VResUtils.getColor(mContext, VComponentProxy.getCardClickColorResId())));
                        mVListItemSelectorDrawable.setBackgroundDrawableColor(ColorStateList.valueOf(VResUtils.getColor(mContext, VComponentProxy.getCardBgColorResId())));
                    }
                    mVListItemSelectorDrawable.updateIndicatorColor(mContext);
                    setBackground(mVListItemSelectorDrawable);
                }
                // The divider paint is recoloured only when the divider line is shown.
                if(mShowDividerLine) {
                    mPaint.setColor(VResUtils.getColor(mContext, mDividerLineColorResId));
                }
            }
        }

        // An empty language is ignored. Line spacing is computed again only on an actual language
        // change, and only for the text views that exist.
        String currentLanguage = newConfig.locale.getLanguage();
        if(VStringUtils.isNotEmpty(currentLanguage) && !currentLanguage.equals(lastLanguage)) {
            lastLanguage = currentLanguage;
            if (mTitleView != null) {
                VTextUtils.adjustLineSpace(mContext, mTitleView, 4.5f);
            }
            if (mSubtitleView != null) {
                VTextUtils.adjustLineSpace(mContext, mSubtitleView, 4.5f);
            }
            if (mSummaryView != null) {
                VTextUtils.adjustLineSpace(mContext, mSummaryView, 4.5f);
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.onVisibilityChanged(changedView, visibility);
            return;
        }
        // When the row becomes visible, the corner radius and colours are refreshed, and a
        // selected, selectable row with a background has its selector set active again.
        if (visibility == View.VISIBLE) {
            updateFillet();
            updateColor();
            if(isSelected() && getBackground() != null && mVListItemSelectorDrawable != null && mIsSelectable) {
                mVListItemSelectorDrawable.setSelectorActive(isSelected());
            }
        }
    }

    /**
     * 跟随系统圆角时刷新卡片圆角
     */
    private void updateFillet() {
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.updateFillet();
            return;
        }
        // Acts only while the row follows the system radius. Newer releases take the radius from
        // getFilletByStyle; older ones map the system level to 4dp for 0, 17dp for 2, 24dp for 3,
        // and 12dp for 1 or any other value.
        if (mFollowSystemRadius) {
            int newRadius;
            if ((!VReflectionUtils.isOverSeas() && VRomVersionUtils.getMergedRomVersion(mContext) >= 15) || VRomVersionUtils.isGreaterThanVos6_0(mContext)) {
                newRadius = VThemeIconUtils.getFilletByStyle(mContext, 100, mFollowSystemRadius);
            } else {
                int systemLevel = VThemeIconUtils.getSystemFilletLevel();
                switch (systemLevel) {
                    case 0:
                        newRadius = VPixelUtils.dp2Px(4);
                        break;
                    case 2:
                        newRadius = VPixelUtils.dp2Px(17);
                        break;
                    case 3:
                        newRadius = VPixelUtils.dp2Px(24);
                        break;
                    case 1:
                    default:
                        newRadius = VPixelUtils.dp2Px(12);
                        break;
                }
            }
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d("vlistitem_6.0.0.7", "newRadius:" + newRadius + " mCurrentRadius:" + mCurrentRadius + " mCardStyle:" + mCardStyle);
            }
            // A changed radius is stored, but it reaches the card only when a card style is set
            // and the default radius still equals the value captured in initView. Style 1 rounds
            // all four corners, style 2 the top pair and style 3 the bottom pair; any other
            // non-zero style rounds no corner.
            if (newRadius != mCurrentRadius) {
                mCurrentRadius = newRadius;
                if (mCardStyle != 0 && mDefaultCardRadius == mDefaultCardRadiusConstant) {
                    boolean applyTopLeftRadius = mCardStyle == 2 || mCardStyle == 1;
                    boolean applyTopRightRadius = mCardStyle == 2 || mCardStyle == 1;
                    boolean applyBottomLeftRadius = mCardStyle == 3 || mCardStyle == 1;
                    boolean applyBottomRightRadius = mCardStyle == 3 || mCardStyle == 1;
                    updateCornerRadius(mCurrentRadius, applyTopLeftRadius, applyTopRightRadius, applyBottomLeftRadius, applyBottomRightRadius);
                }
            }
        }
    }

    /**
     * 跟随系统圆角
     * @param followSystemRadius
     */
    @Override
    public void setFollowFillet(boolean followSystemRadius) {
        if(!isDomesticStyle(mContext)){
            mVListContentCompatEx.setFollowFillet(followSystemRadius);
            return;
        }
        // Only a change triggers updateFillet, so calling this again with the current value does
        // not refresh the radius.
        if (mFollowSystemRadius != followSystemRadius) {
            mFollowSystemRadius = followSystemRadius;
            updateFillet();
        }
    }
}
