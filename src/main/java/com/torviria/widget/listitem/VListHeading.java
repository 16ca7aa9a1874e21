/*
 * Lays out a list section heading row with a title at the start, an optional summary, and at the
 * end an arrow, a loading spinner or one of four built-in widgets (blue arrow, up arrow, down
 * arrow, text button) created on demand. When isDomesticStyle is false, the constructor builds a
 * VListHeadingCompatEx and most methods forward to it and return at once, so the code after those
 * checks runs only for the domestic style. In that style, onMeasure splits the free width between
 * title and summary and sets a minimum height from the tallest child. onLayout then places the
 * children from the end edge inward, each step reading the bounds the previous step set.
 * updateColor, onVisibilityChanged and onConfigurationChanged re-apply title and arrow colors from
 * the theme or from system color state.
 */
package com.torviria.widget.listitem;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torviria.core.VAccessHighTextManager;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VSvgColorUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;

import java.util.HashMap;

/**
 * Reads and writes many VListBase fields directly (mTitleView, mSummaryView, mCustomWidget,
 * mLoadingView, mArrowView, the item margins and padding increases) and reuses base helpers such
 * as childMeasure and measureTextView. So changes to how the base class fills these fields affect
 * both measuring and layout here.
 */
public class VListHeading extends VListBase {
    /**
     * Read in initView and passed to layoutChild as its paddingTop, which moves a child down by
     * half the value. mTitlePaddingTop is used for the title, the summary and the text widget
     * alike.
     */
    private int mTitlePaddingTop;
    private ImageView mArrowBlueImage;
    private int mArrowPaddingTop;
    private int mLoadingPaddingTop;
    private int mArrowBlueWidgetPaddingTop;
    private int mDefaultArrowBlueResId;
    private ImageView mArrowUpImage;
    private ImageView mArrowDownImage;
    private int mDefaultArrowUpResId;
    private int mDefaultArrowDownResId;
    /**
     * Widget type codes that getWidgetView builds itself. Any other code, such as 1, 2 or 4, makes
     * getWidgetView return null and goes to VListBase unchanged.
     */
    public static final int ARROW_BLUE = 16;
    public static final int ARROW_UP = 17;
    public static final int ARROW_DOWN = 18;
    public static final int TEXT = 19;
    public VListHeading(Context context) {
        this(context, null);
    }

    public VListHeading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VListHeading(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Set by every getWidgetView call, including calls with codes it does not build.
     * layoutCustomWidget reads it to choose the end inset and top offset for the custom widget.
     */
    private int customWidgetType;

    /**
     * The superclass constructor runs first. Field initializers in this class, such as
     * arrowFillMap and isContentHeading, are assigned only after it returns, and the
     * domestic-style dimensions are read only after that.
     */
    public VListHeading(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // In the non-domestic style, all setup is left to the compat helper, which is stored in
        // both the heading field and the base field. Every later forwarding check depends on this
        // object existing.
        if (!isDomesticStyle(context)) {
            mVListHeadingCompatEx = new VListHeadingCompatEx(context, attrs, defStyleAttr, defStyleRes, this);
            mVListBaseCompatEX = mVListHeadingCompatEx;
            return;
        }
        // Dimensions are read before any attribute is applied because getWidgetView sizes arrow
        // widgets with mMinHeight and mArrowSize. A widget built before this point would get
        // zero-sized layout params.
        isVOS70 = VRomVersionUtils.isGreaterThanVos6_0(mContext);
        mMinHeight = VResUtils.getDimensionPixelSize(mContext, sIsPad ? R.dimen.torviria_vlistitem_heading_min_height_pad_rom13_5 : R.dimen.torviria_vlistitem_heading_min_height_rom13_5);
        mArrowSize = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_heading_arrow_size_rom13_5);
        mLoadingSize = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_heading_loading_size_rom13_5);
        mSummaryMaxWidth = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_heading_summary_max_width_rom13_5);
        mMinHeightPaddingTop = VResUtils.getDimensionPixelSize(mContext,R.dimen.torviria_vlistitem_heading_min_height_padding_top_rom13_5);
        mMinHeightPaddingBottom = VResUtils.getDimensionPixelSize(mContext,R.dimen.torviria_vlistitem_heading_min_height_padding_bottom_rom13_5);
        setMinimumHeight(mMinHeight);

        // Styled attributes are resolved with the given defStyleAttr and a default style resource
        // of 0. Only attributes that are present are applied, so each setter below runs only when
        // the XML sets it.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VListHeading, defStyleAttr, 0);
        if (a.hasValue(R.styleable.VListHeading_title)) {
            setTitle(a.getString(R.styleable.VListHeading_title));
        }
        if (a.hasValue(R.styleable.VListHeading_showLoading)) {
            setLoadingVisible(a.getBoolean(R.styleable.VListHeading_showLoading, false));
        }
        if (a.hasValue(R.styleable.VListHeading_summary)) {
            setSummary(a.getString(R.styleable.VListHeading_summary));
        }

        // headWidgetType defaults to 1 when it cannot be read. A code that getWidgetView builds
        // (16 to 19) is installed as type 4 with the built view. Code 4 needs a widgetLayout
        // resource and is ignored without one. Any other code goes straight to setWidgetType(int).
        if(a.hasValue(R.styleable.VListHeading_headWidgetType)){
            int mType = a.getInt(R.styleable.VListHeading_headWidgetType, 1);
            // The TypedArray is passed through so that a TEXT widget can take its label from
            // textWidgetStr.
            View widget  = getWidgetView(mType, a);
            if (widget != null) {
                setWidgetType(4, widget);
            } else {
                if (mType == 4) {
                    if (a.hasValue(R.styleable.VListHeading_widgetLayout)) {
                        setWidgetType(mType, a.getResourceId(R.styleable.VListHeading_widgetLayout, 0));
                    }
                } else {
                    setWidgetType(mType);
                }
            }
        }

        // Only stored here. The content title color it triggers is applied by setWidgetType(int),
        // setIsContentHeading or updateColor, not in the constructor.
        if(a.hasValue(R.styleable.VListHeading_isContentHeading)){
            isContentHeading = a.getBoolean(R.styleable.VListHeading_isContentHeading, false);
        }

        // The default blue-arrow tint is the theme main color. setArrowBlueWidgetColor(null) later
        // falls back to the same value.
        mDefaultArrowBlueWidgetColor = ColorStateList.valueOf(VThemeIconUtils.getThemeMainColor(mContext));
        setAccessibilityHeading(true);
        a.recycle();
    }

    /**
     * Tries getWidgetView first, so codes 16 to 19 are installed as type 4 with a freshly built
     * view, which replaces any earlier arrow or text view of that kind. Other codes are passed to
     * VListBase as given.
     */
    @Override
    public void setWidgetType(int mType) {
        if (!isDomesticStyle(mContext)) {
            mVListHeadingCompatEx.setWidgetType(mType);
            return;
        }
        View widget  = getWidgetView(mType, null);
        if (widget != null) {
            super.setWidgetType(4, widget);
        } else {
            super.setWidgetType(mType);
        }
        // Content-style headings (type 2, ARROW_BLUE, or isContentHeading set) get the content
        // title color unless a global theme is active. If the row is already disabled, the new
        // widget also gets its disabled alpha, because setEnabled ran before the widget existed.
        if ((mType == 2 || mType == ARROW_BLUE || isContentHeading) && (mTitleView != null) && (!mIsGlobalTheme)) {
            mTitleView.setTextColor(VResUtils.getColor(mContext, R.color.torviria_vlistitem_heading_content_title_color_rom13_0));
            if (!isEnabled()) {
                setViewAlpha(mCustomWidget, false);
            }
        }
    }

    /**
     * super.setEnabled runs before the style check so the enabled state is stored in both styles.
     * Only widget types 2 and 16 to 18 get their alpha changed here. A text widget or a layout
     * widget is left as it is.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!isDomesticStyle(mContext)) {
            mVListHeadingCompatEx.setEnabled(enabled);
            return;
        }
        int mType = getWidgetType();
        if (mCustomWidget != null && (mType == 2 || mType == ARROW_BLUE || mType == ARROW_UP
                || mType == ARROW_DOWN)) {
            setViewAlpha(mCustomWidget, enabled);
        }
    }

    /**
     * Extra switch for content-heading styling. isContentHeading(int) checks it next to widget
     * types 2 and ARROW_BLUE when it chooses between VListBase coloring and system coloring.
     */
    private boolean isContentHeading = false;
    /**
     * The content title color is applied whenever a title exists and no global theme is active,
     * whatever the argument. The flag itself only changes later decisions in setWidgetType(int)
     * and updateColor.
     */
    public void setIsContentHeading(boolean isContentHeading) {
        this.isContentHeading = isContentHeading;
        if ((mTitleView != null) && (!mIsGlobalTheme)) {
            mTitleView.setTextColor(VResUtils.getColor(mContext, R.color.torviria_vlistitem_heading_content_title_color_rom13_0));
            if (!isEnabled()) {
                setViewAlpha(mCustomWidget, false);
            }
        }
    }

    /**
     * Passes the label to VComponentProxy, which treats mCustomWidget as a button. Nothing happens
     * when no custom widget is set.
     */
    @Override
    public void setTextWidgetStr(String str) {
        if (!isDomesticStyle(mContext)) {
            mVListHeadingCompatEx.setTextWidgetStr(str);
            return;
        }
        if(mCustomWidget != null){
            VComponentProxy.setVButtonText(mCustomWidget, str);
        }
    }

    /**
     * Same route as setTextWidgetStr: the color goes to the custom widget through VComponentProxy,
     * and nothing happens when none exists.
     */
    @Override
    public void setTextWidgetColor(ColorStateList color) {
        if (!isDomesticStyle(mContext)) {
            mVListHeadingCompatEx.setTextWidgetColor(color);
            return;
        }
        if(mCustomWidget != null){
            VComponentProxy.setVButtonTextColor(mCustomWidget, color);
        }
    }

    /**
     * Has an effect only once a blue arrow has been built. A null color restores the theme main
     * color. updateColor then repaints, and the stored value is what setViewDefaultColor uses.
     */
    @Override
    public void setArrowBlueWidgetColor(ColorStateList color) {
        if (!isDomesticStyle(mContext)) {
            mVListHeadingCompatEx.setArrowBlueWidgetColor(color);
            return;
        }
        if (mArrowBlueImage != null) {
            mDefaultArrowBlueWidgetColor = color == null ? ColorStateList.valueOf(VThemeIconUtils.getThemeMainColor(mContext)) : color;
            updateColor();
        }
    }
    /**
     * Maps a vector path name to the fill color applied to the down arrow. getWidgetView clears it
     * before each use, so it holds at most the one ARROW_DOWN_NORMAL entry.
     */
    private HashMap<String, Integer> arrowFillMap = new HashMap<>();
    /**
     * Set in the constructor from isGreaterThanVos6_0. It chooses the accessibility tint and the
     * vector fill path for the down arrow.
     */
    private boolean isVOS70 = false;
    /**
     * Extra vertical space added to each child's measured height in onMeasure before that height
     * becomes the row's minimum height.
     */
    private int mMinHeightPaddingTop;
    private int mMinHeightPaddingBottom;
    private int mMinHeight;
    private int mArrowSize;
    private int mLoadingSize;
    private int mSummaryMaxWidth;
    /**
     * Tint used by the blue arrow when system color is not followed. It starts as the theme main
     * color and is replaced through setArrowBlueWidgetColor.
     */
    private ColorStateList mDefaultArrowBlueWidgetColor;
    private View mTextWidget;
    /**
     * Builds the view for widget codes 16 to 19 and keeps a reference in the matching field so
     * that coloring and configuration changes can reach it later. It returns null for any other
     * code, and callers then leave the type to VListBase. The given TypedArray may be null.
     */
    private View getWidgetView(int type, TypedArray a) {
        if (!isDomesticStyle(mContext)) {
            return mVListHeadingCompatEx.getWidgetView(type, a);
        }
        // One layout params object is created per call. Arrow cases overwrite its size, while the
        // text button keeps the default params.
        ViewGroup.LayoutParams lp = generateDefaultLayoutParams();
        customWidgetType = type;
        switch (type) {
            case ARROW_BLUE:
                mArrowBlueImage = new ImageView(mContext);
                // The resource id is remembered so that onConfigurationChanged can reload the blue
                // arrow after a UI mode change.
                mDefaultArrowBlueResId = R.drawable.torviria_vlistitem_icon_arrow_right_blue_normal_rom13_5;
                Drawable arrowResBlue = VResUtils.getDrawable(mContext, mDefaultArrowBlueResId);
                mArrowBlueImage.setImageDrawable(arrowResBlue);
                mArrowBlueImage.setClickable(true);
                // The blue arrow is the only arrow with a touch click animation. All three arrows
                // are clickable but not focusable and are hidden from accessibility, so the
                // heading row itself is what gets announced.
                VViewUtils.setClickAnimByTouchListener(mArrowBlueImage);
                mArrowBlueImage.setScaleType(ImageView.ScaleType.CENTER);
                // Arrow height equals the row's minimum height and width equals mArrowSize. With
                // CENTER scaling, the drawable keeps its own size in the middle of that box.
                lp.height = mMinHeight;
                lp.width = mArrowSize;
                mArrowBlueImage.setLayoutParams(lp);
                mArrowBlueImage.setFocusableInTouchMode(false);
                mArrowBlueImage.setFocusable(false);
                mArrowBlueImage.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                return mArrowBlueImage;
            case ARROW_UP:
                mArrowUpImage = new ImageView(mContext);
                mDefaultArrowUpResId = R.drawable.torviria_vlistitem_icon_arrow_up_normal_rom13_5;
                // The arrow tint resource is shared with addArrowView and the down arrow.
                // onConfigurationChanged re-tints with whichever value was stored last.
                mDefaultArrowColorTintResId = R.color.torviria_vlistitem_arrow_color_rom13_0;
                Drawable arrowRes = VResUtils.getDrawable(mContext, mDefaultArrowUpResId);
                // In domestic style 16 the up arrow drawable is used untinted. Otherwise it is
                // tinted with SRC_IN, so only its shape is kept and its color comes from the tint.
                if (VRomVersionUtils.isDomesticStyle16(mContext)) {
                    mArrowUpImage.setImageDrawable(arrowRes);
                } else {
                    Drawable drawable = VViewUtils.tintDrawableColor(arrowRes, ColorStateList.valueOf(VResUtils.getColor(mContext, mDefaultArrowColorTintResId)),
                            PorterDuff.Mode.SRC_IN);
                    mArrowUpImage.setImageDrawable(drawable);
                }
                mArrowUpImage.setClickable(true);
                mArrowUpImage.setScaleType(ImageView.ScaleType.CENTER);
                lp.height = mMinHeight;
                lp.width = mArrowSize;
                mArrowUpImage.setLayoutParams(lp);
                mArrowUpImage.setFocusableInTouchMode(false);
                mArrowUpImage.setFocusable(false);
                mArrowUpImage.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                return mArrowUpImage;
            case ARROW_DOWN:
                mArrowDownImage = new ImageView(mContext);
                mArrowDownImage.setClickable(true);
                mArrowDownImage.setScaleType(ImageView.ScaleType.CENTER);
                // The down arrow has its own drawable above VOS 6.0. The accessibility tint is
                // chosen only when isVOS70 and high-contrast text are both on.
                mDefaultArrowDownResId = VRomVersionUtils.isGreaterThanVos6_0(mContext) ? R.drawable.torviria_vlistitem_icon_arrow_down_normal_vos7_0 : R.drawable.torviria_vlistitem_icon_arrow_down_normal_rom13_5;
                boolean isAccessHighTextOpen = VAccessHighTextManager.getInstance().getIsAccessHighTextOpen(mContext);
                mDefaultArrowColorTintResId = (isVOS70 && isAccessHighTextOpen) ? R.color.torviria_vlistitem_arrow_color_accessbility_vos7_0 : R.color.torviria_vlistitem_arrow_color_rom13_0;
                Drawable arrowResDown = VResUtils.getDrawable(mContext, mDefaultArrowDownResId);
                // Three outcomes: style 16 with VOS 7.0 fills the vector path color through
                // arrowFillMap, style 16 without it uses the drawable as is, and any other style
                // gets an SRC_IN tint.
                if ((VRomVersionUtils.isDomesticStyle16(mContext))) {
                    if (isVOS70) {
                        if (arrowFillMap != null) {
                            arrowFillMap.clear();
                            arrowFillMap.put("ARROW_DOWN_NORMAL", mContext.getResources().getColor(mDefaultArrowColorTintResId));
                        }
                        Drawable drawableAfterFillColor = VSvgColorUtils.getVectorDrawableAfterFillColor(arrowResDown, arrowFillMap);
                        mArrowDownImage.setImageDrawable(drawableAfterFillColor);
                    } else {
                        mArrowDownImage.setImageDrawable(arrowResDown);
                    }
                } else {
                    Drawable drawable = VViewUtils.tintDrawableColor(arrowResDown, ColorStateList.valueOf(VResUtils.getColor(mContext, mDefaultArrowColorTintResId)),
                            PorterDuff.Mode.SRC_IN);
                    mArrowDownImage.setImageDrawable(drawable);
                }
                lp.height = mMinHeight;
                lp.width = mArrowSize;
                mArrowDownImage.setLayoutParams(lp);
                mArrowDownImage.setFocusableInTouchMode(false);
                mArrowDownImage.setFocusable(false);
                mArrowDownImage.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                return mArrowDownImage;
            // The text widget is a button from VComponentProxy. It gets a label only when a
            // TypedArray with textWidgetStr is given, so calls from setWidgetType(int) create it
            // without text.
            case TEXT:
                mTextWidget = VComponentProxy.createVButton(mContext);
                mTextWidget.setClickable(true);
                if(a != null && a.hasValue(R.styleable.VListHeading_textWidgetStr)){
                    VComponentProxy.setVButtonText(mTextWidget, a.getString(R.styleable.VListHeading_textWidgetStr));
                }
                mTextWidget.setLayoutParams(lp);
                return mTextWidget;
        }
        // Codes other than 16 to 19 end here, with customWidgetType already updated to that code.
        return null;
    }
    /**
     * super.onMeasure runs first so that getMeasuredWidth() holds the row width used in every
     * width split below. The height is set again at the end from the minimum height computed here.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The compat path measures through its helper. It then sets the width from the spec and
        // the height from the suggested minimum, like the last lines of this method.
        if (!isDomesticStyle(mContext)) {
            mVListHeadingCompatEx.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            int height = getDefaultSize(getSuggestedMinimumHeight(), -2);
            setMeasuredDimension(width, height);
            return;
        }
        if (mSummaryView != null && mSummaryView.getVisibility() == View.VISIBLE) {
            int childWidthMeasurespec = widthMeasureSpec;
            childMeasure(mSummaryView, childWidthMeasurespec, heightMeasureSpec);
        }
        if (mArrowView != null && mArrowView.getVisibility() == View.VISIBLE) {
            int childWidthMeasurespec = widthMeasureSpec;
            childMeasure(mArrowView, childWidthMeasurespec, heightMeasureSpec);
        }
        // The custom widget may use at most half the width left after the middle gap and both item
        // margins. For example, a row 1080 wide with margins of 60 and a middle gap of 30 allows
        // (1080 - 30 - 120) * 0.5 = 465.
        if (mCustomWidget != null && mCustomWidget.getVisibility() != View.GONE) {
            int childWidthMeasurespec = MeasureSpec.makeMeasureSpec((int) ((getMeasuredWidth() - MIDDLE_MARGIN - mItemMarginStart - mItemMarginEnd) * 0.5f), MeasureSpec.AT_MOST);
            childMeasure(mCustomWidget, childWidthMeasurespec, heightMeasureSpec);
        }
        // The loading view is measured with the parent specs. Its fixed size comes from the layout
        // params set in addLoadingView.
        if (mLoadingView != null && mLoadingView.getVisibility() != View.GONE) {
            childMeasure(mLoadingView, widthMeasureSpec, heightMeasureSpec);
        }
        if (mTitleView != null && mTitleView.getVisibility() != View.GONE) {
            int childWidthMeasurespec = widthMeasureSpec;
            childMeasure(mTitleView, childWidthMeasurespec, heightMeasureSpec);
        }

        //标题的完整宽度
        int leftTextWidth = (mTitleView != null && mTitleView.getVisibility() != View.GONE) ? (int) measureTextWidth(mTitleView) : 0;
        //描述的完成宽度
        int summaryWidth = (mSummaryView != null && mSummaryView.getVisibility() != View.GONE) ? (int) measureTextWidth(mSummaryView) : 0;

        if (LIST_DEBUG) {
            VLogUtils.d("vlistitem_6.0.0.7", " leftTextWidth:" + leftTextWidth + " summaryWidth:" + summaryWidth + " text:" + mTitleView.getText());
        }

        //所有元素的占用宽度([首尾边距])
        int usedWidth = (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE ? sIsRom14? mLoadingView.getMeasuredWidth() : mLoadingView.getMeasuredWidth() + SUMMARY_WIDGET_MARGIN_10 : 0)
                + (mItemMarginStart + mItemMarginEnd) + getWidgetWidth();

        // The summary margin counts only when the summary is VISIBLE and the widget type is not 1.
        // An INVISIBLE summary still adds MIDDLE_MARGIN below, because that check only excludes
        // GONE.
        if (mSummaryView != null && mSummaryView.getVisibility() == View.VISIBLE) {
            usedWidth += (mWidgetType == 1 ? 0 : SUMMARY_WIDGET_MARGIN_10);
        }

        if ((mLoadingView != null && mLoadingView.getVisibility() != View.GONE) ||
                (mCustomWidget != null && mCustomWidget.getVisibility() != View.GONE) ||
                (mSummaryView != null && mSummaryView.getVisibility() != View.GONE)) {
            usedWidth += MIDDLE_MARGIN;
        }
        //可用宽度，用来分配给主副标题。
        int listContentWidth = getMeasuredWidth();
        // The width left for title and summary together. Every branch below sets both max widths
        // from this value and from the full single-line text widths measured above.
        int availableWidth = listContentWidth - usedWidth;

        if (LIST_DEBUG) {
            VLogUtils.d("vlistitem_6.0.0.7", "usedWidth:" + usedWidth + " listContentWidth:" + listContentWidth + " availableWidth:" + availableWidth + " text:" + mTitleView.getText());
        }

        // A cap of 35% of the free width, used for the shorter text when the longer one would need
        // more than two lines. With 600 free it is round(210.0) = 210.
        int maxLength = Math.round(availableWidth * 0.35f);

        // Taken when the texts do not fit side by side and at least one of them alone fills the
        // whole free width. Otherwise the else branch splits the width in proportion to the
        // lengths.
        if (!(leftTextWidth + summaryWidth <= availableWidth) && (leftTextWidth >= availableWidth || summaryWidth >= availableWidth)) {
            // Both texts overflow, so each gets half. With 600 free, a title of 700 and a summary
            // of 650, both are capped at 300.
            if (leftTextWidth >= availableWidth && summaryWidth >= availableWidth) {
                int maxWidth = Math.round(availableWidth * 0.5f);
                mTitleView.setMaxWidth(maxWidth);
                measureTextView(mTitleView, maxWidth);
                if (mSummaryView != null) {
                    mSummaryView.setMaxWidth(maxWidth);
                    measureTextView(mSummaryView, maxWidth);
                }
                if (LIST_DEBUG) {
                    VLogUtils.d("vlistitem_6.0.0.7", "divide equally:" + maxWidth + " summaryHeight:" + ((mSummaryView != null) ? mSummaryView.getMeasuredHeight() : 0) + " text:" + mTitleView.getText());
                }
            } else {
                // Only the title overflows. Its width starts as whatever the summary leaves. Lines
                // and mod test leftTextWidth <= 2 * maxWidth, meaning the title fits in two lines
                // at that width, and then the summary keeps its full width.
                if (leftTextWidth >= availableWidth) {
                    int maxWidth = availableWidth - summaryWidth;
                    int Lines = leftTextWidth/(maxWidth);
                    int mod = leftTextWidth%(maxWidth);
                    if ((Lines <= 2)&&!(Lines == 2&&mod != 0)) {
                        if (mSummaryView != null) {
                            mSummaryView.setMaxWidth(summaryWidth);
                            measureTextView(mSummaryView, summaryWidth);
                        }
                    } else {
                        if (summaryWidth > maxLength) {
                            if (mSummaryView != null) {
                                mSummaryView.setMaxWidth(maxLength);
                                measureTextView(mSummaryView, maxLength);
                            }
                            maxWidth = availableWidth - maxLength;
                        } else {
                            if (mSummaryView != null) {
                                mSummaryView.setMaxWidth(summaryWidth);
                                measureTextView(mSummaryView, summaryWidth);
                            }
                        }
                    }
                    mTitleView.setMaxWidth(maxWidth);
                    measureTextView(mTitleView, maxWidth);
                    if (LIST_DEBUG) {
                        VLogUtils.d("vlistitem_6.0.0.7", "leftTextWidth >= availableWidth line:" + Lines + " mod:" + mod + " summaryWidth:" + summaryWidth + " maxLength:" + maxLength + " maxWidth:" + maxWidth + " summaryHeight:" + ((mSummaryView != null) ? mSummaryView.getMeasuredHeight() : 0) + " text:" + mTitleView.getText());
                    }
                } else if (summaryWidth >= availableWidth) {
                    // Mirror of the title case with the roles swapped. The summary gets what the
                    // title leaves, unless it would need more than two lines. In that case a title
                    // longer than 35% is cut to that cap and the summary gets the rest.
                    int maxWidth = availableWidth - leftTextWidth;
                    int Lines = summaryWidth/(maxWidth);
                    int mod = summaryWidth%(maxWidth);
                    if ((Lines <= 2)&&!(Lines == 2&&mod != 0)) {
                        mTitleView.setMaxWidth(leftTextWidth);
                        measureTextView(mTitleView, leftTextWidth);
                    } else {
                        if (leftTextWidth > maxLength) {
                            mTitleView.setMaxWidth(maxLength);
                            measureTextView(mTitleView, maxLength);
                            maxWidth = availableWidth - maxLength;
                        } else {
                            mTitleView.setMaxWidth(leftTextWidth);
                            measureTextView(mTitleView, leftTextWidth);
                        }
                    }
                    if (mSummaryView != null) {
                        mSummaryView.setMaxWidth(maxWidth);
                        measureTextView(mSummaryView, maxWidth);
                    }
                    if (LIST_DEBUG) {
                        VLogUtils.d("vlistitem_6.0.0.7", "summaryWidth >= availableWidth line:" + Lines + " mod:" + mod + " summaryWidth:" + summaryWidth + " maxLength:" + maxLength + " maxWidth:" + maxWidth + " summaryHeight:" + ((mSummaryView != null) ? mSummaryView.getMeasuredHeight() : 0) + " text:" + mTitleView.getText());
                    }
                }
            }
        } else {
            // Neither text alone fills the free width. The shorter one gets its own width, capped
            // at half, and the longer one gets whatever is left. Equal widths count as the title
            // being longer.
            boolean isTitleLayoutLonger = leftTextWidth >= summaryWidth;
            final int fiftyPercentage = Math.round(availableWidth * 0.5f);
            if (isTitleLayoutLonger) {
                int maxWidth;
                // Example with 600 free: a title of 400 and a summary of 350 give fiftyPercentage
                // 300, so the summary is capped at 300 and the title gets 300. A title of 250 and
                // a summary of 150 give the summary 150 and the title 450.
                if (summaryWidth > fiftyPercentage) {
                    maxWidth = fiftyPercentage;
                    if (mSummaryView != null) {
                        mSummaryView.setMaxWidth(maxWidth);
                        measureTextView(mSummaryView, maxWidth);
                    }
                    maxWidth = availableWidth - maxWidth;
                } else {
                    maxWidth = summaryWidth;
                    if (mSummaryView != null) {
                        mSummaryView.setMaxWidth(maxWidth);
                        measureTextView(mSummaryView, maxWidth);
                    }
                    maxWidth = availableWidth - maxWidth;
                }
                mTitleView.setMaxWidth(maxWidth);
                measureTextView(mTitleView, maxWidth);
                if (LIST_DEBUG) {
                    VLogUtils.d("vlistitem_6.0.0.7", "isTitleLayoutLonger summaryWidth:" + summaryWidth + " maxLength:" + fiftyPercentage + " maxWidth:" + maxWidth + " summaryHeight:" + ((mSummaryView != null) ? mSummaryView.getMeasuredHeight() : 0) + " text:" + mTitleView.getText());
                }
            } else {
                int maxWidth;
                // Title shorter than summary. The title is capped at half or keeps its own width,
                // and the summary gets the remainder of the free width.
                if (leftTextWidth > fiftyPercentage) {
                    maxWidth = fiftyPercentage;
                    mTitleView.setMaxWidth(maxWidth);
                    measureTextView(mTitleView, maxWidth);
                    maxWidth = availableWidth - maxWidth;
                } else {
                    maxWidth = leftTextWidth;
                    mTitleView.setMaxWidth(maxWidth);
                    measureTextView(mTitleView, maxWidth);
                    maxWidth = availableWidth - maxWidth;
                }
                if (mSummaryView != null) {
                    mSummaryView.setMaxWidth(maxWidth);
                    measureTextView(mSummaryView, maxWidth);
                }

                if (LIST_DEBUG) {
                    VLogUtils.d("vlistitem_6.0.0.7", "TitleLayoutLess leftTextWidth:" + leftTextWidth + " maxLength:" + fiftyPercentage + " maxWidth:" + maxWidth + " summaryHeight:" + ((mSummaryView != null) ? mSummaryView.getMeasuredHeight() : 0) + " text:" + mTitleView.getText() + " titleWidth:" + mTitleView.getMeasuredWidth());
                }
            }
        }
        //根据同行的视图所需高度（标题、描述、控件），设置View最小高度
        if ((mItemIncreasePaddingTop != 0) || (mItemIncreasePaddingBottom != 0)) {
            // A raised minimum height that includes the padding increases. The title, summary and
            // widget checks below replace it or build on it.
            setMinimumHeight(mMinHeight + mItemIncreasePaddingTop + mItemIncreasePaddingBottom);
            if (LIST_DEBUG) {
                VLogUtils.i("vlistitem_6.0.0.7", "increasePaddingTop: " + VPixelUtils.px2dp(mItemIncreasePaddingTop) + "mItemIncreasePaddingBottom: " + VPixelUtils.px2dp(mItemIncreasePaddingBottom) + " getMinimumHeight:" + VPixelUtils.px2dp(getMinimumHeight()));
            }
        }
        // The title's minimum height replaces any earlier minimum. It adds the view padding, both
        // padding increases and both min-height paddings to the title's measured height, so a
        // two-line title makes the row taller.
        if (mTitleView.getVisibility() != View.GONE) {
            int titleHeight = mTitleView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom()
                    + mItemIncreasePaddingTop + mItemIncreasePaddingBottom + mMinHeightPaddingTop + mMinHeightPaddingBottom;
            VLogUtils.d("vlistitem_6.0.0.7", "titleHeight="+titleHeight+",mTitleView.getMeasuredHeight()="+ mTitleView.getMeasuredHeight());
            setMinimumHeight(titleHeight);
        }
        // The summary and the custom widget can only raise the minimum height set from the title,
        // never lower it. Unlike the title's, their totals do not include the view padding.
        if (mSummaryView != null && mSummaryView.getVisibility() != View.GONE) {
            setMinimumHeight(Math.max(mSummaryView.getMeasuredHeight() + mItemIncreasePaddingTop + mItemIncreasePaddingBottom + mMinHeightPaddingTop + mMinHeightPaddingBottom, getMinimumHeight()));
        }
        if (mCustomWidget != null && mCustomWidget.getVisibility() != View.GONE) {
            setMinimumHeight(Math.max(mCustomWidget.getMeasuredHeight() + mItemIncreasePaddingTop + mItemIncreasePaddingBottom + mMinHeightPaddingTop + mMinHeightPaddingBottom, getMinimumHeight()));
        }

        // -2 as a measure spec has a mode that none of getDefaultSize's cases match, so the height
        // comes out as the suggested minimum height computed above. The parent's height spec has
        // no effect on it.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), -2);
        setMeasuredDimension(width, height);
    }

    /**
     * Builds a two-state list from a color value. When enabled and pressed, the color uses alpha
     * 77 of 255, about 30%. In any other state the color is used as given. The empty state array
     * matches all remaining states, so it must come last.
     */
    private ColorStateList getSystemColorStateList(int id) {
        if (!isDomesticStyle(mContext)) {
            return mVListHeadingCompatEx.getSystemColorStateList(id);
        }
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed},
                new int[]{},
        };
        int[] colors = new int[]{VResUtils.setAlphaComponent(id, 77), id};
        return new ColorStateList(states, colors);
    }

    /**
     * The loading view is created the first time it is shown. Hiding before that only works when
     * the view already exists, and it is then set to GONE so that measuring and layout skip it.
     */
    @Override
    public void setLoadingVisible(boolean show) {
        if (!isDomesticStyle(mContext)) {
            mVListHeadingCompatEx.setLoadingVisible(show);
            return;
        }
        if (show) {
            addLoadingView();
        }
        if (mLoadingView != null) {
            mLoadingView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * Reads the top offsets used by the layout helpers, then adds the title and the arrow. The
     * summary and loading views are created later, on demand.
     */
    @Override
    protected void initView() {
        if (!isDomesticStyle(mContext)) {
            mVListHeadingCompatEx.initView();
            return;
        }
        mTitlePaddingTop = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_heading_title_padding_top);
        mArrowPaddingTop = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_heading_arrow_padding_top);
        mLoadingPaddingTop = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_heading_load_padding_top);
        mArrowBlueWidgetPaddingTop = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_heading_arrow_blue_padding_top);
        addTitleView();
        addArrowView();
    }

    /**
     * Does nothing in the domestic style, where the title is placed in layoutTitleView instead.
     */
    @Override
    protected void updateTitlePosition() {
        if (!isDomesticStyle(mContext)) {
            mVListHeadingCompatEx.updateTitlePosition();
            return;
        }
    }

    /**
     * Returns the compat helper's title in the non-domestic style, otherwise the VListBase title
     * view.
     */
    @Override
    public TextView getTitleView() {
        if (!isDomesticStyle(mContext)) {
            return mVListHeadingCompatEx.getTitleView();
        }
        return super.getTitleView();
    }

    @Override
    public TextView getSummaryView() {
        if (!isDomesticStyle(mContext)) {
            return mVListHeadingCompatEx.getSummaryView();
        }
        return super.getSummaryView();
    }

    @Override
    public TextView getSubtitleView() {
        if (!isDomesticStyle(mContext)) {
            return mVListHeadingCompatEx.getSubtitleView();
        }
        return super.getSubtitleView();
    }

    @Override
    public ImageView getArrowView() {
        if (!isDomesticStyle(mContext)) {
            return mVListHeadingCompatEx.getArrowView();
        }
        return super.getArrowView();
    }

    @Override
    public View getCustomWidget() {
        if (!isDomesticStyle(mContext)) {
            return mVListHeadingCompatEx.getCustomWidget();
        }
        return super.getCustomWidget();
    }

    /**
     * The title, summary and color setters below follow one pattern: the compat helper in the
     * non-domestic style, VListBase otherwise.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (!isDomesticStyle(mContext)) {
            mVListHeadingCompatEx.setTitle(title);
            return;
        }
        super.setTitle(title);
    }

    @Deprecated
    @Override
    public void setTitleAndColor(CharSequence title, ColorStateList color) {
        if (!isDomesticStyle(mContext)) {
            mVListHeadingCompatEx.setTitleAndColor(title, color);
            return;
        }
        super.setTitleAndColor(title, color);
    }

    @Override
    public void setTitleColorResId(int resId) {
        if (!isDomesticStyle(mContext)) {
            mVListHeadingCompatEx.setTitleColorResId(resId);
            return;
        }
        super.setTitleColorResId(resId);
    }

    /**
     * Creates the title once and adds it GONE, so it takes no space until VListBase makes it
     * visible, which setTitle presumably does. Later calls return without changes while mTitleView
     * is set.
     */
    private void addTitleView() {
        if (!isDomesticStyle(mContext)) {
            mVListHeadingCompatEx.addTitleView();
            return;
        }
        // 标题
        if (mTitleView == null) {
            mTitleView = new ClickableSpanTextView(mContext);
            // The title id depends on isNativeID: the platform title id, or this library's own.
            if(isNativeID(mContext)){
                mTitleView.setId(android.R.id.title);
            }else{
                mTitleView.setId(R.id.title);
            }
            mTitleView.setVisibility(View.GONE);

            // Text size is 14sp overseas and 12sp on tablets or 13sp on phones otherwise. Weight
            // is 500 overseas and the 65 weight helper otherwise.
            if (VReflectionUtils.isOverSeas()) {
                mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sIsPad ? 12 : 13);
            }
            if (!isEnabled()) {
                setSubViewEnable(mTitleView, false);
            }
            int titleColorId = isOS6_0(mContext) ? R.color.torviria_vlistitem_heading_title_color_rom15_0 : R.color.torviria_vlistitem_heading_title_color_rom13_0;
            // The color resource goes through the global theme lookup and is stored in
            // mDefaultTitleResId. updateColor restores the title to this resource in the overseas
            // default-color case.
            mDefaultTitleResId = VGlobalThemeUtils.getGlobalIdentifier(mContext, titleColorId, mIsGlobalTheme, "vigour_text_color_primary_light", "color", "vivo");
            mTitleView.setTextColor(VResUtils.getColor(mContext, mDefaultTitleResId));

            if (VReflectionUtils.isOverSeas()) {
                VTextWeightUtils.setTextWeightCustom(mTitleView, 500);
            } else {
                VTextWeightUtils.setTextWeight65(mTitleView);
            }
            mTitleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

            // Width 0 in the layout params. The width actually used comes from onMeasure, which
            // sets the title's max width and re-measures it on every pass.
            ViewGroup.LayoutParams titleLp = generateDefaultLayoutParams();
            titleLp.width = 0;
            addView(mTitleView, titleLp);
            // On OS 6.0 the title is limited to two lines with an end ellipsis. This matches the
            // two-line test onMeasure uses when it shares the width.
            if(isOS6_0(mContext)){
                mTitleView.setMaxLines(2);
                mTitleView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

    /**
     * Adds the progress view once, GONE and sized mLoadingSize square. Visibility is left to
     * setLoadingVisible.
     */
    private void addLoadingView() {
        if (!isDomesticStyle(mContext)) {
            mVListHeadingCompatEx.addLoadingView();
            return;
        }
        if (mLoadingView == null) {
            mLoadingView = VComponentProxy.createVProgressBar(mContext);
            mLoadingView.setId(R.id.loading);
            mLoadingView.setVisibility(View.GONE);
            if (!isEnabled()) {
                setSubViewEnable(mLoadingView, false);
            }
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(mLoadingSize, mLoadingSize);
            addView(mLoadingView, lp);
        }
    }

    /**
     * Creates the summary once, GONE, with end gravity so that short text sits against the widget
     * side.
     */
    @Override
    protected void addSummaryView() {
        if (!isDomesticStyle(mContext)) {
            mVListHeadingCompatEx.addSummaryView();
            return;
        }
        // 描述
        if (mSummaryView == null) {
            mSummaryView = new ClickableSpanTextView(mContext);
            mSummaryView.setId(R.id.summary);
            mSummaryView.setVisibility(View.GONE);
            if (!isEnabled()) {
                setSubViewEnable(mSummaryView, false);
            }
            // Size and color change above VOS 6.0. The color resource also goes through the global
            // theme lookup and is stored in mDefaultSummaryResId.
            mSummaryView.setTextSize(TypedValue.COMPLEX_UNIT_SP, VRomVersionUtils.isGreaterThanVos6_0(mContext) ? 13 : 12);
            int SummaryResId = VRomVersionUtils.isGreaterThanVos6_0(mContext) ? R.color.torviria_vlistitem_summary_color_vos7_0 : R.color.torviria_vlistitem_summary_color_rom13_0;
            mDefaultSummaryResId = VGlobalThemeUtils.getGlobalIdentifier(mContext, SummaryResId, mIsGlobalTheme, "preference_summary_text_color", "color", "vivo");
            mSummaryView.setTextColor(VResUtils.getColor(mContext, mDefaultSummaryResId));
            VTextWeightUtils.setTextWeight55(mSummaryView);
            mSummaryView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            // Initial cap only. onMeasure sets a new max width on each pass.
            mSummaryView.setMaxWidth(mSummaryMaxWidth);
            ViewGroup.LayoutParams summaryLp = generateDefaultLayoutParams();
            addView(mSummaryView, summaryLp);
            if(isOS6_0(mContext)){
                mSummaryView.setMaxLines(2);
                mSummaryView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

    /**
     * Creates the end arrow once, hidden. The drawable depends on the ROM version: a VOS 7.0
     * drawable above 6.0, a ROM 14 drawable, or the older default.
     */
    private void addArrowView() {
        if (!isDomesticStyle(mContext)) {
            mVListHeadingCompatEx.addArrowView();
            return;
        }
        // 箭头
        if (mArrowView == null) {
            mArrowView = new ImageView(mContext);
            mArrowView.setId(R.id.arrow);
            mArrowView.setVisibility(View.GONE);
            if (!isEnabled()) {
                setSubViewEnable(mArrowView, false);
            }
            int defaultResId = VRomVersionUtils.isGreaterThanVos6_0(mContext) ? R.drawable.torviria_vlistitem_heading_icon_arrow_right_normal_vos7_0 : (sIsRom14 ? R.drawable.torviria_vlistitem_heading_icon_arrow_right_normal_rom14_0 :R.drawable.torviria_vlistitem_icon_arrow_normal_rom13_0);
            // Without a global theme and on ROM 13 or later (or above VOS 6.0), the drawable is
            // tinted unless style 16 applies. Otherwise the drawable is resolved through the
            // global theme lookup and used untinted.
            if (!mIsGlobalTheme && (!(VRomVersionUtils.getMergedRomVersion(mContext) < 13.0f) ||
                    VRomVersionUtils.isGreaterThanVos6_0(mContext))) {
                mDefaultArrowResId = defaultResId;
                Drawable arrowRes = VResUtils.getDrawable(mContext, mDefaultArrowResId);
                mDefaultArrowColorTintResId = R.color.torviria_vlistitem_arrow_color_rom13_0;
                if (VRomVersionUtils.isDomesticStyle16(mContext)) {
                    mArrowView.setImageDrawable(arrowRes);
                } else {
                    Drawable drawable = VViewUtils.tintDrawableColor(arrowRes, ColorStateList.valueOf(VResUtils.getColor(mContext, mDefaultArrowColorTintResId)),
                            PorterDuff.Mode.SRC_IN);
                    mArrowView.setImageDrawable(drawable);
                }
            } else {
                mDefaultArrowResId = VGlobalThemeUtils.getGlobalIdentifier(mContext, defaultResId, true,
                        "vigour_ic_btn_arrow_light", "drawable", "vivo");
                mArrowView.setImageResource(mDefaultArrowResId);
            }
            ViewGroup.LayoutParams arrowLp = generateDefaultLayoutParams();
            addView(mArrowView, arrowLp);
        }
    }

    @Override
    public void setWidgetType(int widgetType, View customWidget) {
        if (!isDomesticStyle(mContext)) {
            mVListHeadingCompatEx.setWidgetType(widgetType, customWidget);
            return;
        }
        super.setWidgetType(widgetType, customWidget);
    }

    /**
     * Content style applies to widget type 2, ARROW_BLUE, or any type once isContentHeading is
     * set. updateColor uses this to hand coloring to VListBase.
     */
    private boolean isContentHeading(int mWidgetType) {
        return mWidgetType == 2 || mWidgetType == ARROW_BLUE || isContentHeading;
    }

    /**
     * Content headings are colored by VListBase. All other headings register callbacks with
     * setSystemColorOS4, which calls the one that matches the current system color mode.
     */
    @Override
    protected void updateColor() {
        if (!isDomesticStyle(mContext)) {
            mVListHeadingCompatEx.updateColor();
            return;
        }
        if (isContentHeading(getWidgetType())) {
            super.updateColor();
        } else {
            VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, new VThemeIconUtils.ISystemColorRom14() {
                @Override
                public void setViewDefaultColor() {
                    updateArrowBlueWidgetColor(mDefaultArrowBlueWidgetColor);
                    if (VReflectionUtils.isOverSeas()) {
                        mTitleView.setTextColor(mContext.getResources().getColor(mDefaultTitleResId));
                    }
                }

                @Override
                public void setSystemColorRom13AndLess(float mMainRomVersion) {
                    updateArrowBlueWidgetColor(getSystemColorStateList(VThemeIconUtils.getSystemPrimaryColor()));
                }

                @Override
                public void setSystemColorByDayModeRom14(int[] colorSlot) {
                    updateArrowBlueWidgetColor(getSystemColorStateList(colorSlot[2]));
                }

                @Override
                public void setSystemColorNightModeRom14(int[] colorSlot) {
                    updateArrowBlueWidgetColor(getSystemColorStateList(colorSlot[1]));
                }

                @Override
                public void setMyDynamicColor() {
                    mTitleView.setTextColor(VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_70));
                }

                @Override
                public void setMyDynamicColorNightMode() {
                    mTitleView.setTextColor(VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_50));
                }
            });
        }
    }

    /**
     * Colors are applied again each time the view becomes visible, so the system color state is
     * read again on every show.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (!isDomesticStyle(mContext)) {
            mVListHeadingCompatEx.onVisibilityChanged(changedView, visibility);
            return;
        }
        if (visibility == VISIBLE) {
            updateColor();
        }
    }

    /**
     * Re-tints whatever drawable the blue arrow currently shows. Nothing happens when no blue
     * arrow was built.
     */
    private void updateArrowBlueWidgetColor(ColorStateList colors) {
        if (!isDomesticStyle(mContext)) {
            mVListHeadingCompatEx.updateArrowBlueWidgetColor(colors);
            return;
        }
        if (mArrowBlueImage != null) {
            Drawable drawable = VViewUtils.tintDrawableColor(mArrowBlueImage.getDrawable(), colors, PorterDuff.Mode.SRC_IN);
            mArrowBlueImage.setImageDrawable(drawable);
        }
    }

    @Override
    public void setSubTitleColorResId(int resId) {
        if (!isDomesticStyle(mContext)) {
            mVListHeadingCompatEx.setSubTitleColorResId(resId);
            return;
        }
        super.setSubTitleColorResId(resId);
    }

    /**
     * Runs after the summary and the custom widget are laid out, because it reads their bounds.
     * The title starts at the start margin and is clipped so that it stops short of the summary,
     * or of the widget when there is no summary.
     */
    private void layoutTitleView() {
        if (!isDomesticStyle(mContext)) {
            mVListHeadingCompatEx.layoutTitleView();
            return;
        }
        // In RTL the start edge is on the right. The title's left edge is pushed right past the
        // summary's right edge plus MIDDLE_MARGIN, or past the widget plus mMarginIconTitle12.
        if (isLayoutRtl()) {
            final int titleRight = getWidth() - getPaddingStart() - mItemMarginStart;
            int titleLeft = titleRight - mTitleView.getMeasuredWidth();
            if (mSummaryView != null && mSummaryView.getVisibility() != View.GONE) {
                int titleLeftFix = mSummaryView.getRight() + MIDDLE_MARGIN;
                titleLeft = titleLeft < titleLeftFix ? titleLeftFix : titleLeft;
            } else if (mCustomWidget != null && mCustomWidget.getVisibility() != View.GONE) {
                int titleLeftFix = mCustomWidget.getRight() + mMarginIconTitle12;
                titleLeft = titleLeft < titleLeftFix ? titleLeftFix : titleLeft;
            }
            layoutChild(mTitleView, titleLeft, titleRight, getMeasuredHeight(), mTitlePaddingTop);
        } else {
            // In LTR the title's right edge is the smaller of its measured end and the inner end
            // edge. It is then cut back to MIDDLE_MARGIN before the summary, or to
            // mMarginIconTitle12 before the widget.
            final int titleLeft = getPaddingStart() + mItemMarginStart;
            int titleRight = Math.min(titleLeft + mTitleView.getMeasuredWidth(),
                    getWidth() - getPaddingEnd() - mItemMarginEnd);
            if (mSummaryView != null && mSummaryView.getVisibility() != View.GONE) {
                int titleRightFix = mSummaryView.getLeft() - MIDDLE_MARGIN;
                titleRight = titleRight > titleRightFix ? titleRightFix : titleRight;
            } else if (mCustomWidget != null && mCustomWidget.getVisibility() != View.GONE) {
                int titleRightFix = mCustomWidget.getLeft() - mMarginIconTitle12;
                titleRight = titleRight > titleRightFix ? titleRightFix : titleRight;
            }
            layoutChild(mTitleView, titleLeft, titleRight, getMeasuredHeight(), mTitlePaddingTop);
        }
    }

    @Override
    public void setSummaryColorResId(int resId) {
        if (!isDomesticStyle(mContext)) {
            mVListHeadingCompatEx.setSummaryColorResId(resId);
            return;
        }
        super.setSummaryColorResId(resId);
    }

    @Override
    public void setSummary(CharSequence summary) {
        if (!isDomesticStyle(mContext)) {
            mVListHeadingCompatEx.setSummary(summary);
            return;
        }
        super.setSummary(summary);
    }

    /**
     * The summary is placed against the end side: 10 before the arrow if it is shown, else 10
     * before the custom widget, else at the end margin. This needs the arrow and widget already
     * laid out.
     */
    private void layoutSummaryView() {
        if (!isDomesticStyle(mContext)) {
            mVListHeadingCompatEx.layoutSummaryView();
            return;
        }
        if (isLayoutRtl()) {
            int offset = getPaddingEnd();
            if (mArrowView != null && mArrowView.getVisibility() != View.GONE) {
                offset = mArrowView.getRight() + SUMMARY_WIDGET_MARGIN_10;
            } else if (mCustomWidget != null && mCustomWidget.getVisibility() != View.GONE) {
                offset = mCustomWidget.getRight() + SUMMARY_WIDGET_MARGIN_10;
            } else {
                offset += mItemMarginEnd;
            }

            final int summaryLeft = offset;
            final int summaryRight = summaryLeft + mSummaryView.getMeasuredWidth();
            layoutChild(mSummaryView, summaryLeft, summaryRight, getMeasuredHeight(), mTitlePaddingTop);
        } else {
            int offset = getWidth() - getPaddingEnd();
            if (mArrowView != null && mArrowView.getVisibility() != View.GONE) {
                offset = mArrowView.getLeft() - SUMMARY_WIDGET_MARGIN_10;
            } else if (mCustomWidget != null && mCustomWidget.getVisibility() != View.GONE) {
                offset = mCustomWidget.getLeft() - SUMMARY_WIDGET_MARGIN_10;
            } else {
                offset -= mItemMarginEnd;
            }

            final int summaryRight = offset;
            final int summaryLeft = summaryRight - mSummaryView.getMeasuredWidth();
            layoutChild(mSummaryView, summaryLeft, summaryRight, getMeasuredHeight(), mTitlePaddingTop);

        }
    }

    /**
     * Before ROM 14 the spinner follows the title's end plus 10, so it must be laid out after the
     * title. From ROM 14 on it sits at the end margin, matching the measure pass, which adds the
     * 10 margin only before ROM 14.
     */
    private void layoutLoadingView() {
        if (!isDomesticStyle(mContext)) {
            mVListHeadingCompatEx.layoutLoadingView();
            return;
        }
        if (isLayoutRtl()) {
            if(!sIsRom14){
                final int offset = mTitleView.getLeft() - SUMMARY_WIDGET_MARGIN_10;
                final int loadingRight = offset;
                final int loadingLeft = loadingRight - mLoadingView.getMeasuredWidth();
                layoutChild(mLoadingView, loadingLeft, loadingRight, getMeasuredHeight(), mLoadingPaddingTop);
            }else {
                int offset = getPaddingEnd() + mItemMarginEnd;
                final int loadingLeft = offset;
                final int loadingRight = loadingLeft + mLoadingView.getMeasuredWidth();
                layoutChild(mLoadingView, loadingLeft, loadingRight, getMeasuredHeight(), mLoadingPaddingTop);
            }
        } else {
            if(!sIsRom14){
                final int offset = mTitleView.getRight() + SUMMARY_WIDGET_MARGIN_10;
                final int loadingLeft = offset;
                final int loadingRight = loadingLeft + mLoadingView.getMeasuredWidth();
                layoutChild(mLoadingView, loadingLeft, loadingRight, getMeasuredHeight(), mLoadingPaddingTop);
            }else {
                int offset = getWidth() - getPaddingEnd() - mItemMarginEnd;
                final int loadingRight = offset;
                final int loadingLeft = loadingRight - mLoadingView.getMeasuredWidth();
                layoutChild(mLoadingView, loadingLeft, loadingRight, getMeasuredHeight(), mLoadingPaddingTop);
            }
        }
    }

    /**
     * The arrow always sits flush with the end margin. It is laid out first, and the summary then
     * lines up against it.
     */
    private void layoutArrowView() {
        if (!isDomesticStyle(mContext)) {
            mVListHeadingCompatEx.layoutArrowView();
            return;
        }
        if (isLayoutRtl()) {
            final int offset = getPaddingEnd() + mItemMarginEnd;
            final int arrowLeft = offset;
            final int arrowRight = arrowLeft + mArrowView.getMeasuredWidth();
            layoutChild(mArrowView, arrowLeft, arrowRight, getMeasuredHeight(), mArrowPaddingTop);
        } else {
            final int offset = getWidth() - getPaddingEnd() - mItemMarginEnd;
            final int arrowRight = offset;
            final int arrowLeft = arrowRight - mArrowView.getMeasuredWidth();
            layoutChild(mArrowView, arrowLeft, arrowRight, getMeasuredHeight(), mArrowPaddingTop);
        }
    }

    /**
     * Places the custom widget at the end side. Arrow widgets are inset less than the full end
     * margin: by mItemMarginEnd minus 14dp for the blue arrow and minus 18dp for the up and down
     * arrows, never below zero. The text widget and other widgets use the full margin.
     */
    private void layoutCustomWidget() {
        if (!isDomesticStyle(mContext)) {
            mVListHeadingCompatEx.layoutCustomWidget();
            return;
        }
        boolean isRtl = isLayoutRtl();
        if (isRtl) {
            int offset = getPaddingEnd();
            int paddingTop = 0;
            final int widgetLeft;
            final int widgetRight;
            // Only the blue arrow and the text widget get a top offset, and the text widget shares
            // the title's. Other widgets are centered with an offset of 0.
            if(customWidgetType == ARROW_BLUE){
                paddingTop = mArrowBlueWidgetPaddingTop;
                offset += Math.max(0, mItemMarginEnd - VPixelUtils.dp2Px(14));
            }else if(customWidgetType == ARROW_DOWN){
                offset += Math.max(0, mItemMarginEnd - VPixelUtils.dp2Px(18));
            }else if(customWidgetType == ARROW_UP){
                offset += Math.max(0, mItemMarginEnd - VPixelUtils.dp2Px(18));
            }else if(customWidgetType == TEXT){
                paddingTop = mTitlePaddingTop;
                offset += mItemMarginEnd ;
            }else {
                offset += mItemMarginEnd;
            }

            widgetLeft = offset;
            widgetRight = widgetLeft + mCustomWidget.getMeasuredWidth();
            layoutChild(mCustomWidget, widgetLeft, widgetRight, getMeasuredHeight(), paddingTop);
        } else {
            int offset = getWidth() - getPaddingEnd();
            int paddingTop = 0;
            int widgetLeft;
            final int widgetRight;

            if(customWidgetType == ARROW_BLUE){
                paddingTop = mArrowBlueWidgetPaddingTop;
                offset -= Math.max(0, mItemMarginEnd - VPixelUtils.dp2Px(14));
            }else if(customWidgetType == ARROW_DOWN){
                offset -= Math.max(0, mItemMarginEnd - VPixelUtils.dp2Px(18));
            }else if(customWidgetType == ARROW_UP){
                offset -= Math.max(0, mItemMarginEnd - VPixelUtils.dp2Px(18));
            }else if(customWidgetType == TEXT){
                paddingTop = mTitlePaddingTop;
                offset -= mItemMarginEnd ;
            }else {
                offset -= mItemMarginEnd;
            }

            widgetRight = offset;
            widgetLeft = offset - mCustomWidget.getMeasuredWidth();
            layoutChild(mCustomWidget, widgetLeft, widgetRight, getMeasuredHeight(), paddingTop);
        }
    }

    /**
     * Applies the horizontal bounds given by the caller and centers the child vertically in the
     * space that remains after the padding increases and paddingTop. It returns the measured
     * width, which no caller here uses.
     */
    private int layoutChild(View child, int left, int right, int parentHeight, int paddingTop) {
        if (!isDomesticStyle(mContext)) {
            return mVListHeadingCompatEx.layoutChild(child, left, right, parentHeight);
        }
        int childHeight = child.getMeasuredHeight();
        int childWidth = child.getMeasuredWidth();
        final int childLeft = left;
        final int childRight = right;
        // Example: parent 100, child 40, no increases, paddingTop 10 gives (100 - 40 - 10) / 2 +
        // 10 = 35. The child is centered and then moved down by half of paddingTop.
        final int childTop = (parentHeight - childHeight - mItemIncreasePaddingTop - mItemIncreasePaddingBottom - paddingTop) / 2 + mItemIncreasePaddingTop + paddingTop;
        final int childBottom = childTop + childHeight;
        child.layout(childLeft, childTop, childRight, childBottom);

        return childWidth;
    }

    /**
     * Order matters: arrow, custom widget, summary, title, loading. Each later step reads the
     * getLeft/getRight values that the earlier steps just set.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (!isDomesticStyle(mContext)) {
            mVListHeadingCompatEx.onLayout(changed, l, t, r, b);
            return;
        }
        if (mArrowView != null && mArrowView.getVisibility() != View.GONE) {
            layoutArrowView();
        }
        if (mCustomWidget != null && mCustomWidget.getVisibility() != View.GONE) {
            layoutCustomWidget();
        }
        if (mSummaryView != null && mSummaryView.getVisibility() != View.GONE) {
            layoutSummaryView();
        }
        if (mTitleView != null && mTitleView.getVisibility() != View.GONE) {
            layoutTitleView();
        }
        if (mLoadingView != null && mLoadingView.getVisibility() != View.GONE) {
            layoutLoadingView();
        }
    }

    /**
     * Reacts only when VListBase has flagged a UI mode change. The flag is cleared first, so a
     * later unrelated change does not reload drawables, and reloading is skipped when mode changes
     * are disabled.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!isDomesticStyle(mContext)) {
            mVListHeadingCompatEx.onConfigurationChanged(newConfig);
            return;
        }
        if (mUIModeChanged) {
            mUIModeChanged = false;
            if (mDisableUIModeChange) {
                return;
            }
            // Only visible arrows are reloaded. The blue arrow gets its plain resource back, which
            // drops any custom tint until updateColor runs again.
            if (mArrowBlueImage != null && mArrowBlueImage.getVisibility() == VISIBLE) {
                mArrowBlueImage.setImageResource(mDefaultArrowBlueResId);
            }
            // Up and down arrows are re-tinted with the shared arrow tint unless a global theme is
            // active. This differs from getWidgetView, which skips tinting in style 16.
            if (mArrowUpImage != null && mArrowUpImage.getVisibility() == VISIBLE) {
                Drawable arrowRes = VResUtils.getDrawable(mContext, mDefaultArrowUpResId);
                if (!mIsGlobalTheme) {
                    Drawable drawable = VViewUtils.tintDrawableColor(arrowRes, ColorStateList.valueOf(VResUtils.getColor(mContext, mDefaultArrowColorTintResId)),
                            PorterDuff.Mode.SRC_IN);
                    mArrowUpImage.setImageDrawable(drawable);
                } else {
                    mArrowUpImage.setImageDrawable(arrowRes);
                }
            }
            if (mArrowDownImage != null && mArrowDownImage.getVisibility() == VISIBLE){
                Drawable arrowRes = VResUtils.getDrawable(mContext, mDefaultArrowDownResId);
                if (!mIsGlobalTheme) {
                    Drawable drawable = VViewUtils.tintDrawableColor(arrowRes, ColorStateList.valueOf(VResUtils.getColor(mContext, mDefaultArrowColorTintResId)),
                            PorterDuff.Mode.SRC_IN);
                    mArrowDownImage.setImageDrawable(drawable);
                } else {
                    mArrowDownImage.setImageDrawable(arrowRes);
                }
            }
        }
    }

    /**
     * Only card style 500 is handled: the item margins are 0 when cards can be shown and
     * mDefaultItemMargin otherwise. Any other value changes nothing.
     */
    @Override
    public void setCardStyle(int cardStyle) {
        if (!isDomesticStyle(mContext)) {
            mVListHeadingCompatEx.setCardStyle(cardStyle);
            return;
        }
        if (cardStyle == 500) {
            if (enableShowCardStyle(mContext)) {
                setMarginStartAndEnd(0);
            } else {
                setMarginStartAndEnd(mDefaultItemMargin);
            }
        }
    }
}
