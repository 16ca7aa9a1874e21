/*
 * Lays out and styles a toolbar's edit-mode bar: a title (or a custom title view), an optional
 * subtitle, and a left and a right button group. Measuring caps both button groups at one shared
 * width derived from the toolbar width. The title gets whatever width is left after reserving
 * twice the wider button on each side. Layout pins the buttons to the edges, mirrored for RTL, and
 * either centers the title or starts it after the left-edge button, stacking the subtitle below
 * it. Colour callbacks from VToolbarUtils.refreshSystemColor repaint the title and subtitle, and
 * refreshTalkback merges their descriptions onto this container for accessibility.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.view.VEditButtonViewGroup;
import androidx.appcompat.widget.view.VFontLimitedTextView;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.vcoordinatorbase.collapsing.VCollapseUtils;

/**
 * The ISystemColorRom14 callbacks further down are the hooks VToolbarUtils.refreshSystemColor is
 * handed, with this instance as the target.
 */
public class VEditLayout extends ViewGroup implements VThemeIconUtils.ISystemColorRom14 {

    private static final String TAG = "VEditLayout";
    private final Context mContext;
    private VEditButtonViewGroup mLeftButton; //Edit界面左侧拓展按钮集合
    private VEditButtonViewGroup mRightButton; //Edit界面右侧拓展按钮集合
    private VFontLimitedTextView mSubtitleTextView; //中间副标题textview
    private VFontLimitedTextView mTitleTextView; //标题
    private View mCustomTitleView; // edit模式中间自定义内容区
    private boolean isTitleCenter;  //true表示标题居中，其他表示居左
    /**
     * Vertical offset in pixels added to each button's centered top in layoutChildBtn. Its value
     * comes from a tablet or phone dimension.
     */
    private int mDeltaTopBtn;
    /**
     * Copied once from the owning toolbar in the constructor and not updated afterwards.
     */
    private boolean isApplyGlobalTheme;

    /**
     * When true, layout may swap the title text for just its number part if the full title is too
     * wide; see checkIfOnlyShowNumbers.
     */
    private boolean mOnlysShowNumber;
    /**
     * Full title last passed to setCenterTitleText, kept even when the view is showing only the
     * number part, so number mode can be re-evaluated against it.
     */
    private CharSequence mLastTitleContent;
    /**
     * Only the night-mode bits of the configuration's uiMode, compared in onConfigurationChanged
     * to detect a day/night switch.
     */
    private int mCurrentUiMode;
    /**
     * Null means the ellipsis position is chosen automatically from the title text; any other
     * value overrides it permanently until reset to null.
     */
    private TextUtils.TruncateAt centerTitleEllpsizedCustom;

    /**
     * Owning toolbar, used for theme flags, font-scale merging and title callbacks. The
     * constructor dereferences it immediately, so it must not be null.
     */
    private final VToolbar mVToolbar;

    /**
     * 标题、副标题默认颜色资源id
     */
    private int mTitleTextColorResId;
    /**
     * Both resource ids stay 0 until loadThemeColorFromAttrs runs in initDefStyle, which happens
     * before the child views read them.
     */
    private int mSubTitleTextColorResId;

    /**
     * Order matters here: initDefStyle loads the colour resource ids before
     * ensureChildViews_initStep0 builds the title, because the title's initial colour is read from
     * mTitleTextColorResId.
     */
    public VEditLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, VToolbar vToolbar) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        mTitleTextColorResId = 0;
        mSubTitleTextColorResId = 0;
        this.isApplyGlobalTheme = false;
        isApplyGlobalTheme = vToolbar.isApplyGlobalTheme();
        this.mOnlysShowNumber = false;
        mVToolbar = vToolbar;
        mCurrentUiMode = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        isTitleCenter = VToolbarUtils.romMergeTitleCenter_Edit(context);
        initEditlayoutParams();

        initDefStyle(attrs);

        ensureChildViews_initStep0(); //创建并add子view
    }

    /**
     * Draws each child normally, then, if the toolbar asks for it, invalidates the child so it is
     * redrawn on the next frame as well.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The boolean from super is passed back unchanged, so the extra invalidation does not
        // alter drawing results.
        final boolean more = super.drawChild(canvas, child, drawingTime);
        if (VCollapseUtils.DEBUG_LOG) {
            VLogUtils.d(TAG, "drawChild: sb = " + new StringBuffer()
                    .append(" drawChild = " + more + ";")
                    .append(" canvas = " + VStringUtils.getObjectSimpleName(canvas) + "@" + canvas.hashCode() + ";")
                    .append(" child = " + VResUtils.getIdResEntryNameByValue(child) + ";")
                    .append(" drawingTime = " + drawingTime + ";")
            );
        }
        if (mVToolbar.isDrawableChildInvalidate()) {
            child.invalidate();
        }
        return more;
    }

    /**
     * Starts the bar hidden and filling its parent; the toolbar is expected to make it visible
     * when edit mode is shown.
     */
    private void initEditlayoutParams() {
        mDeltaTopBtn = VResUtils.getDimensionPixelSize(mContext, VDeviceUtils.isPad() ? R.dimen.torviria_vtoolbar_padtablet_editbtn_delta_veroffset_rom13_5 : R.dimen.torviria_vtoolbar_editbtn_delta_veroffset_rom13_5);
        setVisibility(GONE);
        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Without this, ViewGroup skips onDraw, and the second-title line drawing hook would never
        // run.
        setWillNotDraw(false);
        setId(R.id.torviria_vtoolbar_veditlayout_container_rom14_0);
        setBackground(null);
    }

    /**
     * Reads the title colour resource from the given attribute array, or from the default
     * edit-title style when the array is null. Only the array it obtains itself is recycled; a
     * caller-supplied array stays the caller's to recycle.
     */
    public void loadThemeColorFromAttrs(TypedArray a, boolean isEnableRefreshColor) {
        // A null array means no caller styling, so the defaults of vToolBarEditCenterTitleStyle
        // are used instead.
        boolean mUseInnerAttrs = a == null;
        TypedArray innerAttrs = null;
        if (mUseInnerAttrs) {
            innerAttrs = mContext.obtainStyledAttributes(null, R.styleable.VToolbarTitleView, R.attr.vToolBarEditCenterTitleStyle, 0);
        }

        final TypedArray targetArray = mUseInnerAttrs ? innerAttrs : a;
        // The resource id read from the attributes (or the library default colour) is passed
        // through the toolbar's ROM merge, which may substitute another id.
        mTitleTextColorResId = VToolbarUtils.romMergeTitle_textcolorResId_Edit(mVToolbar,
                targetArray.getResourceId(R.styleable.VToolbarTitleView_android_textColor, R.color.torviria_vtoolbar_title_text_color_rom13_5));
        // The subtitle colour never comes from the attribute array; it is always the merged
        // default.
        mSubTitleTextColorResId = VToolbarUtils.romMergeSubTitle_textcolorResId(mVToolbar, R.color.torviria_vtoolbar_subtitle_text_color_rom15_0);


        if (mUseInnerAttrs) {
            innerAttrs.recycle();
        }
        // During construction this is called with false, because refreshing would reach
        // setCenterTitleTextColorFinal, which dereferences mTitleTextView before it has been
        // created.
        if (isEnableRefreshColor) {
            VToolbarUtils.refreshSystemColor(mContext, mVToolbar, this);
        }
    }

    /**
     * Any visibility change of this bar or an ancestor re-applies the system colours, so a bar
     * shown after a theme change picks up current colours.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (mVToolbar != null) { // 毕竟初始化赋值super构造之后。
            VToolbarUtils.refreshSystemColor(mContext, mVToolbar, this);
        }
    }

    /**
     * Re-evaluates the title ellipsis, the colours after a day/night switch, and the font-scale
     * level whenever the configuration changes.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        refreshCenterTitleEllpsized();
        final int newUiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        // Colours are refreshed only if the toolbar follows configuration changes for night mode
        // and the night bits actually changed; e.g. switching from NIGHT_NO to NIGHT_YES with
        // following enabled triggers one refresh.
        if (mVToolbar.isNightModeFollowwConfigurationChange() && mCurrentUiMode != newUiMode) {
            mCurrentUiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
            VToolbarUtils.refreshSystemColor(mContext, mVToolbar, this);
        }
        VToolbarUtils.romMergeFontScaleLevel_edit(mVToolbar, this);
    }

    // ----------标题颜色设置------------------------------------------------------------------------
    @Override
    public void setViewDefaultColor() {
        // Default-colour callback: the title is recoloured from its resource only while the
        // toolbar still uses the default title colour, but the subtitle is always reset to its
        // resource colour.
        if (mVToolbar.isTitleColorUseDefault()) {
            setCenterTitleTextColorFinal(ColorStateList.valueOf(VResUtils.getColor(mContext, mTitleTextColorResId)));
        }
        VViewUtils.setTextColorResId(mSubtitleTextView, mSubTitleTextColorResId);
    }

    /**
     * Same behaviour as setViewDefaultColor; the float argument is not used.
     */
    @Override
    public void setSystemColorRom13AndLess(float mSystemColor) {
        if (mVToolbar.isTitleColorUseDefault()) {
            setCenterTitleTextColorFinal(ColorStateList.valueOf(VResUtils.getColor(mContext, mTitleTextColorResId)));
        }
        VViewUtils.setTextColorResId(mSubtitleTextView, mSubTitleTextColorResId);
    }

    /**
     * Same behaviour as setViewDefaultColor; the palette array is not used for either text view.
     */
    @Override
    public void setSystemColorByDayModeRom14(int[] colorArray) {
        if (mVToolbar.isTitleColorUseDefault()) {
            setCenterTitleTextColorFinal(ColorStateList.valueOf(VResUtils.getColor(mContext, mTitleTextColorResId)));
        }
        VViewUtils.setTextColorResId(mSubtitleTextView, mSubTitleTextColorResId);
    }

    /**
     * Same as the day variant; the colour array is ignored and resource colours are applied.
     */
    @Override
    public void setSystemColorNightModeRom14(int[] colorArray) {
        if (mVToolbar.isTitleColorUseDefault()) {
            setCenterTitleTextColorFinal(ColorStateList.valueOf(VResUtils.getColor(mContext, mTitleTextColorResId)));
        }
        VViewUtils.setTextColorResId(mSubtitleTextView, mSubTitleTextColorResId);
    }

    /**
     * Uses the dynamic neutral palette: index 10 for the title and 70 for the subtitle. Unlike the
     * resource-based callbacks, the subtitle is left unchanged when the title colour is not the
     * default.
     */
    @Override
    public void setMyDynamicColor() {
        int titleColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10);
        int subTitleColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_70);
        if (mVToolbar.isTitleColorUseDefault()) {
            setCenterTitleTextColorFinal(ColorStateList.valueOf(titleColor));
            VViewUtils.setTextColor(mSubtitleTextView, subTitleColor);
        }
    }

    /**
     * Night dynamic mode keeps the title on its resource colour and only takes the subtitle
     * (neutral index 50) from the palette, again only while the title colour is default.
     */
    @Override
    public void setMyDynamicColorNightMode() {
        int subTitleColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_50);
        if (mVToolbar.isTitleColorUseDefault()) {
            setCenterTitleTextColorFinal(ColorStateList.valueOf(VResUtils.getColor(mContext, mTitleTextColorResId)));
            VViewUtils.setTextColor(mSubtitleTextView, subTitleColor);
        }
    }

    // ----------标题颜色设置结束------------------------------------------------------------------------

    private void initDefStyle(AttributeSet attrs) {
        // Seeds the second-title line flag, line height and paint. The colour fields are loaded
        // afterwards from the edit-title style.
        drawInEdit = VResUtils.getBoolean(mContext, R.bool.torviria_vtoolbar_drawInEdit_rom13_5);
        mSecondTitleHorLineHeight = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtoolbar_horizontal_line_height_rom13_5);
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setAntiAlias(true);

        // Attributes are resolved against the layout's own AttributeSet with
        // vToolBarEditCenterTitleStyle as the default style, then recycled right after the colour
        // ids are read.
        TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.VToolbarTitleView, R.attr.vToolBarEditCenterTitleStyle, 0);
        loadThemeColorFromAttrs(a, false);
        a.recycle();
    }

    /**
     * 第0步, 创建标题和左右按钮
     */
    private void ensureChildViews_initStep0() {
        // Vertical padding applied above and below the title text.
        int topBottomDelta = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vtoolbar_edit_center_margin_topbottom_rom13_5);
        if (VRomVersionUtils.isDomesticStyle16(getContext()) && VResUtils.isLanguageBurmese(getContext())) {
            // 缅甸语下标题不设置上下padding
            topBottomDelta = 0;
        }
        // The title is built with the same style attribute the colour ids were read from, so
        // attributes and defaults stay consistent.
        mTitleTextView = new VFontLimitedTextView(mContext, null, R.attr.vToolBarEditCenterTitleStyle); // EditMode主标题
        mTitleTextView.setId(R.id.torviria_vtoolbar_edit_center_title_rom14_0);
        VViewUtils.setGravity(mTitleTextView, isTitleCenter ? Gravity.CENTER : Gravity.START);
        // Font-scale merging runs before the default text size is applied, so the size is set
        // under the current scale level.
        VToolbarUtils.romMergeFontScaleLevel_edit(mVToolbar, this);
        refreshTitleViewDefaultTextSize(true);
        VViewUtils.setTextColor(mTitleTextView, VResUtils.getColor(mContext, mTitleTextColorResId));

        // Only top and bottom padding come from topBottomDelta; the left padding is the title's
        // own and the right padding is taken from this layout.
        mTitleTextView.setPadding(mTitleTextView.getPaddingLeft(), topBottomDelta, getPaddingRight(), topBottomDelta);
        mTitleTextView.setMaxLines(VResUtils.getInteger(mContext, R.integer.torviria_vtoolbar_title_maxlines_rom13_5));
        // Ellipsis is chosen after max lines are set; at this point the title has no text, so the
        // automatic choice is END unless a custom value exists.
        refreshCenterTitleEllpsized();

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mTitleTextView, layoutParams);

        // Both button groups are created up front and are never null afterwards, so button methods
        // below can dereference them directly.
        mLeftButton = new VEditButtonViewGroup(mContext, mVToolbar);
        mLeftButton.setId(R.id.torviria_vtoolbar_edit_left_button_rom14_0);
        LayoutParams lp2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mLeftButton, lp2);

        mRightButton = new VEditButtonViewGroup(mContext, mVToolbar);
        mRightButton.setId(R.id.torviria_vtoolbar_edit_right_button_rom14_0);
        LayoutParams lp3 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mRightButton, lp3);
    }

    /**
     * 第1步, 标题首次显示时适配字重
     */
    private void ensureCenterTitle_initStep1(TextView mTitle) {
        // A view tag acts as a one-shot flag: safeUnboxBoolean defaults a missing tag to false, so
        // the weight is adapted the first time the title is visible and never again.
        if (VViewUtils.isVisibility(mTitle) && !VStringUtils.safeUnboxBoolean(VViewUtils.getTag(mTitle, R.id.torviria_vtoolbar_tagkey_optimize_viewcomsume_isinit_rom14_0), false)) {
            VViewUtils.setTag(mTitle, R.id.torviria_vtoolbar_tagkey_optimize_viewcomsume_isinit_rom14_0, true);

            // 首次显示标题时对字重进行适配
            VToolbarUtils.romMergeTextWeight_title_Edit(mTitle, mVToolbar);
        }
    }

    /**
     * 控制标题默认文本大小是否刷新
     */
    public void refreshTitleViewDefaultTextSize(boolean isRefreshTitleViewTextSize) {
        // False makes this a no-op; true re-applies the toolbar's merged title text size resource.
        if (!isRefreshTitleViewTextSize) {
            return;
        }
        VToolbarUtils.romMergeTextSizeResId_titleView_edit(mVToolbar, mTitleTextView);
    }

    @Override
    protected void onAttachedToWindow() {
        // Font-scale level is re-merged on every attach, in case the setting changed while
        // detached.
        super.onAttachedToWindow();
        VToolbarUtils.romMergeFontScaleLevel_edit(mVToolbar, this);
        // Lets children draw outside this layout's bounds, e.g. the negative top the title can get
        // in layoutChildTitle_Sub when two lines do not fit.
        setClipChildren(false);//不裁剪子view
    }

    /**
     * super.onMeasure sizes this layout from the specs alone. The children are then measured in a
     * fixed order: both button groups first, because the title, subtitle and custom view widths
     * are computed from the buttons' measured widths.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The subtitle and custom title view may still be null here; the only check before they
        // are used is shouldLayout in measureChild.
        measureChild(mLeftButton, widthMeasureSpec, heightMeasureSpec); //测量左button
        measureChild(mRightButton, widthMeasureSpec, heightMeasureSpec);
        measureChild(mTitleTextView, widthMeasureSpec, heightMeasureSpec);
        measureChild(mSubtitleTextView, widthMeasureSpec, heightMeasureSpec);
        measureChild(mCustomTitleView, widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 测量子view, 不可见的子view不占位
     *
     * @param child              child
     * @param parentWidthMeSpec  parentWidthMeSpec
     * @param parentHeightMeSpec parentHeightMeSpec
     */
    @Override
    protected void measureChild(View child, int parentWidthMeSpec, int parentHeightMeSpec) {
        // 避免view不可见的情况下仍然占位
        if (!shouldLayout(child)) {
            return;
        }

        // Available space is the parent spec size minus this layout's start/end and top/bottom
        // padding.
        final int[] keycode_editlayout_paddingStartEnd = VViewUtils.getPaddingStartEnd(this);
        final int[] keycode_editlayout_paddingTopBottom = VViewUtils.getPaddingTopBottom(this);
        final int keycode_editlayout_maxWidth = MeasureSpec.getSize(parentWidthMeSpec);
        final int keycode_editlayout_maxHeight = MeasureSpec.getSize(parentHeightMeSpec);

        // Despite the name, this is the width left over for children, e.g. spec 1080 with padding
        // 24 and 24 gives 1032.
        int widthUsed = keycode_editlayout_maxWidth - keycode_editlayout_paddingStartEnd[0] - keycode_editlayout_paddingStartEnd[1];
        int heightUsed = keycode_editlayout_maxHeight - keycode_editlayout_paddingTopBottom[0] - keycode_editlayout_paddingTopBottom[1];

        final int[] keycode_editlayout_marginStartEnd = VViewUtils.getMarginStartEnd(child);
        final LayoutParams keycode_editlayout_lp = child.getLayoutParams();
        // The child's height spec is capped at the padded height; with WRAP_CONTENT,
        // getChildMeasureSpec turns the exact size into an AT_MOST limit.
        final int childHeightMeSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(heightUsed, MeasureSpec.EXACTLY), 0, keycode_editlayout_lp.height);

        // Both groups get the same maximum width even if only one is shown, which keeps a centered
        // title visually centered.
        if (child == mLeftButton || child == mRightButton) {
            int maxWidth_setMaxWidth = getButtonWidth_setMaxWidth();
            ((VEditButtonViewGroup) child).setChildViewMaxWidth(maxWidth_setMaxWidth);
            // The button's margins are subtracted from the shared maximum before it becomes an
            // AT_MOST limit for the wrap-content group.
            final int childWidthMeSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(maxWidth_setMaxWidth, MeasureSpec.EXACTLY), keycode_editlayout_marginStartEnd[0] + keycode_editlayout_marginStartEnd[1], keycode_editlayout_lp.width);
            child.measure(childWidthMeSpec, childHeightMeSpec);
            // If two maximum-width buttons cannot fit, e.g. 2 × 352 = 704 > 600, another layout
            // pass is posted so the toolbar width can settle and the caps be recomputed.
            if (maxWidth_setMaxWidth * 2 > widthUsed) {
                requestLayoutNextFrame();
            }
        } else if (child == mTitleTextView || child == mSubtitleTextView || child == mCustomTitleView) {
            // Reserves the wider button's width on both sides. Example: 1032 available with
            // buttons of 200 and 150 gives 1032 − 2 × 200 = 632 for the title.
            int maxWidth = widthUsed - Math.max(mLeftButton.getMeasuredWidth(), mRightButton.getMeasuredWidth()) * 2;
            // The max width is also stored on the view because showTitleWithNumber later compares
            // the text width against getMaxWidth.
            VViewUtils.setMaxWidth(child, maxWidth);
            // A negative result means the buttons have taken all the room; a retry is posted for
            // the next frame.
            if (maxWidth < 0) {
                requestLayoutNextFrame();
            }
            final int childWidthMeSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY), 0, keycode_editlayout_lp.width);
            child.measure(childWidthMeSpec, childHeightMeSpec);
        }
    }

    /**
     * Posts a requestLayout to the next animation frame instead of requesting it during the
     * current measure pass. Nothing is posted while this bar is not visible, so a hidden bar does
     * not keep scheduling passes.
     */
    private void requestLayoutNextFrame() {
        if (!VViewUtils.isVisibility(this)) {
            return;
        }
        postOnAnimation(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    /**
     * 计算左右按钮的最大宽度
     *
     * @return max
     */
    private int getButtonWidth_setMaxWidth() {
        // Computes the per-side cap for the button groups: 30% of the toolbar width minus this
        // layout's margins and the group's own child padding, with that padding added back.
        final int[] u10_included1_marginStartEnd = VViewUtils.getMarginStartEnd(this); // editlayout自身在toolbar中左右的margin
        // Width falls back in order: laid-out toolbar width, toolbar measured width, then this
        // layout's measured width plus its margins, so the first measure before the toolbar is
        // laid out still gets a positive base.
        int u20_toolbarWidth = mVToolbar.getWidth();
        u20_toolbarWidth = u20_toolbarWidth > 0 ? u20_toolbarWidth : mVToolbar.getMeasuredWidth();
        final int u40_editlayoutWidth = getMeasuredWidth() + u10_included1_marginStartEnd[0] + u10_included1_marginStartEnd[1];
        u20_toolbarWidth = u20_toolbarWidth > 0 ? u20_toolbarWidth : u40_editlayoutWidth;

        int editManLeftWidth = 0;
        if (shouldLayout(mLeftButton)) {
            int mLeftBtnMaxRatio = 30; // 按钮最多占可用宽度的30%
            // Example: toolbar 1080, margins 0, child padding 40: round((1080 − 40) × 0.30) = 312,
            // plus 40 gives a cap of 352.
            int editManButtonLeftMax = Math.round((u20_toolbarWidth - (mLeftButton.getCurChildPaddingStartEndCount() + u10_included1_marginStartEnd[0] + u10_included1_marginStartEnd[1])) * ((float) mLeftBtnMaxRatio / 100));
            editManLeftWidth = editManButtonLeftMax + mLeftButton.getCurChildPaddingStartEndCount();
        }
        int editManRightWidth = 0;
        if (shouldLayout(mRightButton)) {
            int mRightBtnMaxRatio = 30; // 按钮最多占可用宽度的30%
            int editManButtonRightMax = Math.round((u20_toolbarWidth - (mRightButton.getCurChildPaddingStartEndCount() + u10_included1_marginStartEnd[0] + u10_included1_marginStartEnd[1])) * ((float) mRightBtnMaxRatio / 100));
            editManRightWidth = editManButtonRightMax + mRightButton.getCurChildPaddingStartEndCount();
        }
        // A hidden group contributes 0, so the result is the cap of whichever visible group is
        // larger, or 0 when neither is shown.
        return Math.max(editManLeftWidth, editManRightWidth);
    }


    /**
     * Buttons are placed before the title and subtitle because a start-aligned title reads the
     * left-edge button's getRight(). Number-only mode is then checked against the widths just
     * computed.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildBtn(mLeftButton);
        layoutChildBtn(mRightButton);
        layoutChildTitle_Sub(mTitleTextView);
        layoutChildTitle_Sub(mSubtitleTextView);
        layoutChildTitle_Sub(mCustomTitleView);
        // Runs after every layout so the number-only check uses the max width set in the latest
        // measure pass.
        checkIfOnlyShowNumbers(mLastTitleContent);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTitleTextLine(canvas);
    }

    /**
     * layout拓展按钮
     *
     * @param child 拓展按钮
     */
    private void layoutChildBtn(@NonNull View child) {
        // 避免view不可见的情况下仍然占位
        if (!shouldLayout(child)) {
            return;
        }

        // The horizontal bounds are inset by left and right padding; the vertical bounds start at
        // 0 and use the full measured height.
        Rect parentPaddingRect = new Rect();
        parentPaddingRect.right = getMeasuredWidth();
        parentPaddingRect.bottom = getMeasuredHeight();

        final int keycode_editlayout_paddingleft = getPaddingLeft();
        final int keycode_editlayout_paddingright = getPaddingRight();
        parentPaddingRect.left = keycode_editlayout_paddingleft;
        parentPaddingRect.right -= keycode_editlayout_paddingright;

        Rect childRect = new Rect();
        int height = child.getMeasuredHeight();
        int childMeasuredWidth = child.getMeasuredWidth();
        // Centers the group vertically and then shifts it by mDeltaTopBtn, e.g. height 168 and
        // group 96 gives 36 + mDeltaTopBtn.
        childRect.top = (parentPaddingRect.bottom - height) / 2 + mDeltaTopBtn;
        childRect.bottom = childRect.top + height;
        // The groups are mirrored by layout direction: in LTR the left group hugs the left padding
        // and the right group the right padding; in RTL they swap edges.
        int processDirection = getLayoutDirection();
        //先单独处理左按钮和右按钮
        if (child == mLeftButton) {
            childRect.left = processDirection == LAYOUT_DIRECTION_LTR ? parentPaddingRect.left : parentPaddingRect.right - childMeasuredWidth;
            childRect.right = processDirection == LAYOUT_DIRECTION_LTR ? parentPaddingRect.left + childMeasuredWidth : parentPaddingRect.right;
        } else if (child == mRightButton) {
            childRect.left = processDirection == LAYOUT_DIRECTION_LTR ? parentPaddingRect.right - childMeasuredWidth : parentPaddingRect.left;
            childRect.right = processDirection == LAYOUT_DIRECTION_LTR ? parentPaddingRect.right : parentPaddingRect.left + childMeasuredWidth;
        }

        child.layout(childRect.left, childRect.top, childRect.right, childRect.bottom);

    }


    /**
     * layout title和副标题
     *
     * @param child title或者副标题
     */
    private void layoutChildTitle_Sub(@NonNull View child) {
        // 避免view不可见的情况下仍然占位
        if (!shouldLayout(child)) {
            return;
        }

        // The vertical placement depends on which of title, subtitle and custom view are currently
        // laid out, so these flags are re-read for each child.
        boolean hasShowTitle = shouldLayout(mTitleTextView);
        boolean hasShowSubtitle = shouldLayout(mSubtitleTextView);
        boolean hasCustomViewShow = shouldLayout(mCustomTitleView);

        // The vertical margin and offset between the two lines are merged per toolbar and depend
        // on whether a subtitle is shown; they are recomputed on every layout.
        mTitleAndSubtitleVerMargin = VToolbarUtils.romMergeTitleAndSubtitle_verMargin_edit(mVToolbar, hasShowSubtitle);
        mTitleAndSubtitleVerOffset = VToolbarUtils.romMergeTitleAndSubtitle_verOffset_edit(mVToolbar, hasShowSubtitle);

        Rect parentPaddingRect = new Rect();

        parentPaddingRect.right = getMeasuredWidth();
        parentPaddingRect.bottom = getMeasuredHeight();

        // The width is at least the child's minimum width, which matters when its measured width
        // came out smaller.
        int width = Math.max(child.getMeasuredWidth(), child.getMinimumWidth());
        int height = child.getMeasuredHeight();
        Rect childRect = new Rect();

        // 默认自适应高度垂直居中对齐
        if (!hasShowSubtitle || !hasShowTitle && !hasCustomViewShow) {
            // A single line (no subtitle, or only a subtitle) is simply centered vertically, e.g.
            // (168 − 60) / 2 = 54.
            childRect.top = Math.round((parentPaddingRect.bottom - height) / 2f);
            childRect.bottom = childRect.top + height;
            childRect.offset(0, 0);
        } else { // 有副标题的双标题处理
            // Line heights are taken from the custom view whenever one is set, otherwise from the
            // title text view.
            View viewForMeasureFont = mCustomTitleView != null ? mCustomTitleView : mTitleTextView;

            // The two-line block height is the margin plus both views' heights, e.g. 6 + 60 + 40 =
            // 106.
            int titleAndSubtitleHeight = mTitleAndSubtitleVerMargin + VViewUtils.getViewWidthHeight(viewForMeasureFont)[1]/*精确text view实际高度*/ + VViewUtils.getViewWidthHeight(mSubtitleTextView)[1];
            float fontMetricsHeight = VToolbarUtils.getFontMetricsHeight(mVToolbar, viewForMeasureFont);
            // If the block is taller than this layout and font metrics are known, the block starts
            // above the top by 13% of the font height, e.g. metrics height 60 gives top −7.
            if (fontMetricsHeight != 0 && parentPaddingRect.bottom < titleAndSubtitleHeight) {
                // 高度不足以容纳双标题时, 按字体高度上移
                childRect.top = 0 - (int) (0.13f * fontMetricsHeight);
            } else {
                // Otherwise the block is centered, e.g. (168 − 106) / 2 = 31.
                childRect.top = Math.round((parentPaddingRect.bottom - titleAndSubtitleHeight) / 2f);
            }
            // The title or custom view sits at the top of the block.
            if (child == mTitleTextView || child == mCustomTitleView) {
                // 上对齐
                childRect.top = childRect.top;
                childRect.bottom = childRect.top + height;
            } else if (child == mSubtitleTextView) {
                // With font metrics known, the subtitle goes directly under the title (no extra
                // margin) when it fits. When it does not, it is pushed down by the larger of the
                // remaining height and 1.25 × the font height.
                if (fontMetricsHeight != 0) {
                    if (parentPaddingRect.bottom < titleAndSubtitleHeight) {
                        // Example for the overflow case: height 90, subtitle 40, metrics 60 gives
                        // −7 + max(50, 75) = 68.
                        childRect.top = childRect.top + Math.max(parentPaddingRect.bottom - VViewUtils.getViewWidthHeight(mSubtitleTextView)[1], (int) (fontMetricsHeight * 1.25f));
                    } else {
                        childRect.top = childRect.top + VViewUtils.getViewWidthHeight(viewForMeasureFont)[1];
                    }
                } else {
                    // Without font metrics, the margin is added explicitly below the title height.
                    childRect.top = childRect.top + VViewUtils.getViewWidthHeight(viewForMeasureFont)[1];
                    childRect.top += mTitleAndSubtitleVerMargin;
                }
                childRect.bottom = childRect.top + height;
            }
            // The merged vertical offset shifts every line of the two-line block equally.
            childRect.offset(0, mTitleAndSubtitleVerOffset);
        }
        // Centering uses this layout's full measured width, not the padded bounds, e.g. (1080 −
        // 400) / 2 = 340 to 740.
        if (isTitleCenter) {
            childRect.left = Math.round((parentPaddingRect.right - width) / 2f);
            childRect.right = Math.round((parentPaddingRect.right + width) / 2f);
        } else {
            View mLayoutDirection_LTR_Btn = mLeftButton;
            View mLayoutDirection_RTL_Btn = mRightButton;
            int processDirection = getLayoutDirection();
            // In both directions the chosen group is the one laid out at the left edge (left group
            // in LTR, right group in RTL), so the title starts at that group's right side.
            View startSideBtn = (processDirection == LAYOUT_DIRECTION_LTR) ? mLayoutDirection_LTR_Btn : mLayoutDirection_RTL_Btn;
            childRect.left = startSideBtn.getRight();
            childRect.right = childRect.left + width;
        }
        child.layout(childRect.left, childRect.top, childRect.right, childRect.bottom);

    }

    /**
     * 标题含数字时中间省略, 否则末尾省略
     */
    private void refreshCenterTitleEllpsized() {
        // The automatic choice is skipped when a custom ellipsis is set. Titles containing a digit
        // are cut in the middle so numbers at either end stay visible; others are cut at the end.
        if (this.mTitleTextView != null && centerTitleEllpsizedCustom == null) {
            if (VStringUtils.hasNumber(this.mTitleTextView.getText())) {
                this.mTitleTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
            } else {
                this.mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

    /**
     * A non-null value overrides the automatic ellipsis; null restores it and re-evaluates it
     * against the current text.
     */
    public void setCenterTitleEllpsizedCustom(TextUtils.TruncateAt centerTitleEllpsizedCustom) {
        this.centerTitleEllpsizedCustom = centerTitleEllpsizedCustom;
        if (this.mTitleTextView == null) {
            return;
        }
        if (centerTitleEllpsizedCustom == null) {
            refreshCenterTitleEllpsized();
            return;
        }
        this.mTitleTextView.setEllipsize(centerTitleEllpsizedCustom);
    }

    /**
     * 更新第二标题线颜色
     */
    public void updateSecondTitleHorLineColor(int color) {
        // Stores the new colour and takes its alpha as both the original and current line alpha;
        // setSecondTitleHorLineAlpha later scales from that original.
        mSecondTitleHorLineColor = color;
        mCurAlphaSecondTitleHorLine = mOriginAlphaSecondTitleHorLine = Color.alpha(mSecondTitleHorLineColor);
    }

    /**
     * 滑动时 第二标题出现 alpha变化
     */
    public void setSecondTitleHorLineAlpha(float alpha) {
        // Out-of-range fractions are ignored rather than clamped.
        if (alpha < 0 || alpha > 1.0) {
            return;
        }
        // Example: original alpha 200 and fraction 0.5 gives 100; the view is redrawn only if that
        // differs from the current value.
        int currentAlphaSecondTitleHorLine = Math.round(alpha * mOriginAlphaSecondTitleHorLine);
        if (mCurAlphaSecondTitleHorLine == currentAlphaSecondTitleHorLine) {
            return;
        }
        mCurAlphaSecondTitleHorLine = currentAlphaSecondTitleHorLine;
        invalidate();
    }

    public void setSecondTitleHorLineColor(int color) {
        if (mSecondTitleHorLineColor == color) {
            return;
        }
        this.mSecondTitleHorLineColor = color;
        invalidate();
    }

    public void setSecondTitleHorLineVisibility(boolean drawVisibility) {
        // Redraws only when the flag actually changes.
        if (drawInEdit == drawVisibility) {
            return;
        }
        drawInEdit = drawVisibility;
        invalidate();
    }

    public void setMaxLines(int titleMaxLines) {
        // Zero or negative counts are ignored, leaving the previous max lines.
        if (titleMaxLines > 0) {
            mTitleTextView.setMaxLines(titleMaxLines);
        }
    }

    public void setMaxEms(int maxEms) {
        mTitleTextView.setMaxEms(maxEms);
    }

    public TextView getCenterTitle() {
        return mTitleTextView;
    }

    public void setCenterTitleTextColor(int color) {
        setCenterTitleTextColorFinal(ColorStateList.valueOf(color));
    }

    /**
     * Every title colour change goes through here so the toolbar's title callback receives the
     * colour list the view ended up with.
     */
    private void setCenterTitleTextColorFinal(@NonNull ColorStateList centerTitleTextColors) {
        mTitleTextView.setTextColor(centerTitleTextColors);
        mVToolbar.getTitleCallBack().callbackUpdateTitleColor(mTitleTextView.getTextColors());
    }

    /**
     * Stores the full title for number-only mode, hides the title when the text is empty so it
     * takes no space, and refreshes the ellipsis and the merged accessibility description.
     */
    public void setCenterTitleText(CharSequence text) {
        mLastTitleContent = text;
        boolean mTitleContentEmpty = VStringUtils.isEmpty(String.valueOf(text));
        // Visibility is set before ensureCenterTitle_initStep1, which only adapts the font weight
        // for a visible title, so the first non-empty title triggers it.
        VViewUtils.setVisibility(mTitleTextView, mTitleContentEmpty ? View.GONE : View.VISIBLE); //如果为空,则不占位
        ensureCenterTitle_initStep1(mTitleTextView);
        mTitleTextView.setText(text);
        // In number-only mode the ellipsis is left unchanged; checkIfOnlyShowNumbers decides what
        // text fits during layout.
        if (!mOnlysShowNumber) {
            refreshCenterTitleEllpsized();
        }
        // The container's merged description contains the title text, so it is rebuilt after each
        // change.
        refreshTalkback(true);
        mVToolbar.getTitleCallBack().callbackUpdateCenterTitle(text);
    }

    /**
     * 设置标题透明度
     *
     * @param alpha alpha
     */
    public void setCenterTitleViewAplha(float alpha) {
        // The toolbar's title callback is told the same alpha, alongside the view itself.
        VViewUtils.setViewAlpha(mTitleTextView, alpha);
        mVToolbar.getTitleCallBack().callbackUpdateCenterTitleViewAplha(alpha);
    }


    public void setRightButtonClickListener(OnClickListener onClickListener) {
        mRightButton.setOnClickListener(onClickListener);
    }


    public void setCenterTitleShadowLayer(float radius, float dx, float dy, int color) {
        mTitleTextView.setShadowLayer(radius, dx, dy, color);
    }

    public void setCenterTitleContentDescription(String contentDescription) {
        mTitleTextView.setContentDescription(contentDescription);
        refreshTalkback(true);
    }

    public void setLeftButtonStyle(int l, int a, int b, int lr) {
        mLeftButton.setButtonStyle(l, a, b, lr, -1);
    }


    /**
     * 设置右侧按钮加载图宽度
     */
    public void setRightButtonLoadingDrawableWidth(int loadDrawableWidth) {
        mRightButton.setButtonLoadingDrawableWidth(loadDrawableWidth);
    }

    /**
     * 设置右侧按钮加载图高度
     */
    public void setRightButtonLoadingDrawableHeight(int loadDrawableHeight) {
        mRightButton.setRightButtonLoadingDrawableHeight(loadDrawableHeight);
    }

    public void startRightButtonLoading(Drawable drawable) {
        mRightButton.startRightButtonLoading(drawable);
    }


    public void stopRightButtonLoading() {
        mRightButton.stopButtonLoading();
    }

    public void restartRightButtonLoading() {
        mRightButton.restartButtonLoading();
    }

    public boolean isRightButtonLoading() {
        return mRightButton.isButtonLoading();
    }

    public void finishRightButtonLoading(CharSequence finishAppearText) {
        mRightButton.finishButtonLoading(finishAppearText);
    }

    /**
     * A single colour is expanded into a state list and applied without forcing the update; the
     * left-button overload below behaves the same.
     */
    public void setRightButtonTextColor(int color) {
        setRightButtonTextColor(VViewUtils.generateStateListColorsByColor(color), false);
    }

    public void setLeftButtonTextColor(int color) {
        setLeftButtonTextColor(VViewUtils.generateStateListColorsByColor(color), false);
    }


    public void setLeftButtonTextColor(ColorStateList leftButtonTextColor, boolean isForceUpdateColor) {
        mLeftButton.setButtonTextColor(leftButtonTextColor, isForceUpdateColor);
    }

    public void setRightButtonTextColor(ColorStateList rightButtonTextColor, boolean isForceUpdateColor) {
        mRightButton.setButtonTextColor(rightButtonTextColor, isForceUpdateColor);
    }


    public TextView getLeftButton() {
        return mLeftButton.getChildView();
    }


    public void setRightButtonStyle(int ml, int rl, int lo, int rr) {
        mRightButton.setButtonStyle(ml, rl, lo, -1, rr);
    }

    public CharSequence getCenterTitleViewText() {
        return mTitleTextView.getText();
    }

    public void setCenterTitleTextAppearance(int resId) {
        mTitleTextView.setTextAppearance(mContext, resId);
    }

    /**
     * 设置左侧的扩展按钮是否随用户的字体大小进行调整
     *
     * @param level 字体大小限制等级
     */
    public void setFontScaleLevel_LeftButton(int level) {
        if (mLeftButton == null) {
            return;
        }
        mLeftButton.setFontLimitedLevel(level);
    }

    /**
     * 设置右侧的扩展按钮是否随用户的字体大小进行调整
     *
     * @param level 字体大小限制等级
     */
    public void setFontScaleLevel_RightButton(int level) {
        if (mRightButton == null) {
            return;
        }
        mRightButton.setFontLimitedLevel(level);
    }

    /**
     * 设置标题是否随用户的字体大小进行调整
     *
     * @param level 字体大小限制等级
     */
    public void setFontScaleLevel_CenterTitle(int level) {
        if (mTitleTextView == null) {
            return;
        }
        mTitleTextView.setFontLimitedLevel(level);
    }

    /**
     * 设置副标题是否随用户的字体大小进行调整
     *
     * @param level 字体大小限制等级
     */
    public void setFontScaleLevel_CenterSubTitle(int level) {
        if (mSubtitleTextView == null) {
            return;
        }
        mSubtitleTextView.setFontLimitedLevel(level);
    }

    /**
     * 左边view滑动动画
     *
     * @param offset offset
     */
    public void translateXForLeftSide(float offset) {
        // The title moves half as far as the left button, e.g. offset 40 moves the button 40 and
        // the title 20.
        mLeftButton.setTranslationX(offset);
        mTitleTextView.setTranslationX(offset / 2);
    }

    /**
     * Makes this container the single focusable item for the title and subtitle, while the button
     * groups stay separately focusable and important. The title and subtitle descriptions are
     * merged onto the container.
     */
    private void refreshTalkback(boolean isRefreshTalkback) {
        // When a custom title view is set, it replaces the title text view as the source of the
        // description.
        View talkbackTitleView = mCustomTitleView == null ? mTitleTextView : mCustomTitleView;
        VViewUtils.setFocusable(this, true);
        VViewUtils.setFocusable(talkbackTitleView, false);
        VViewUtils.setFocusable(mSubtitleTextView, false);
        VViewUtils.setFocusable(mLeftButton, true);
        VViewUtils.setFocusable(mRightButton, true);
        VViewUtils.setImportantForAccessibility(mLeftButton, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        VViewUtils.setImportantForAccessibility(mRightButton, View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        // 标题与副标题的无障碍描述合并到父容器上
        CharSequence leftTalkbackContent = VViewUtils.getTalkbackContentDes(talkbackTitleView);
        // Example: title "3 selected" and subtitle "Photos" give "3 selected\nPhotos"; with no
        // subtitle the title description is used alone, and a null title yields "".
        String hasLeftTalk = leftTalkbackContent != null ? String.valueOf(leftTalkbackContent) : "";
        CharSequence subTextContent = null;
        if (mSubtitleTextView != null && (subTextContent = VViewUtils.getTalkbackContentDes(mSubtitleTextView)) != null) {
            hasLeftTalk += "\n" + subTextContent;
        }

        // With true, the title view is excluded from accessibility and the container carries the
        // merged text. With false, the title returns to AUTO and the container's description is
        // cleared.
        VViewUtils.setImportantForAccessibility(talkbackTitleView, isRefreshTalkback ? View.IMPORTANT_FOR_ACCESSIBILITY_NO : View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        VViewUtils.setContentDescription(this, isRefreshTalkback ? hasLeftTalk : null);
    }

    /**
     * 延迟设置无障碍默认聚焦的view
     *
     * @param shouldShowTalkbackTitle 是否优先聚焦标题
     */
    public void setTalkbackAutoFoucusDefaultView(boolean shouldShowTalkbackTitle) {
        // Runs 200 ms later, then picks the first visible candidate with content. When the title
        // is preferred, the order is title or custom view (focusing the container), left group,
        // right group; otherwise the left group is tried first.
        postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        View focusTalkbackView = null;
                        if (shouldShowTalkbackTitle) {
                            if (VViewUtils.isVisibility(mTitleTextView) && !VStringUtils.isEmpty(mTitleTextView.getText() + "")) {
                                focusTalkbackView = VEditLayout.this;
                            } else if (VViewUtils.isVisibility(mCustomTitleView)) {
                                focusTalkbackView = VEditLayout.this;
                            } else if (VViewUtils.isVisibility(mLeftButton) && !VStringUtils.isEmpty(VViewUtils.getTalkbackContentDes(mLeftButton) + "")) {
                                focusTalkbackView = mLeftButton;
                            } else if (VViewUtils.isVisibility(mRightButton) && !VStringUtils.isEmpty(VViewUtils.getTalkbackContentDes(mRightButton) + "")) {
                                focusTalkbackView = mRightButton;
                            }
                        } else {
                            if (VViewUtils.isVisibility(mLeftButton) && !VStringUtils.isEmpty(VViewUtils.getTalkbackContentDes(mLeftButton) + "")) {
                                focusTalkbackView = mLeftButton;
                            } else if (VViewUtils.isVisibility(mTitleTextView) && !VStringUtils.isEmpty(mTitleTextView.getText() + "")) {
                                focusTalkbackView = VEditLayout.this;
                            } else if (VViewUtils.isVisibility(mCustomTitleView)) {
                                focusTalkbackView = VEditLayout.this;
                            } else if (VViewUtils.isVisibility(mRightButton) && !VStringUtils.isEmpty(VViewUtils.getTalkbackContentDes(mRightButton) + "")) {
                                focusTalkbackView = mRightButton;
                            }
                        }
                        // If nothing visible qualifies, no focus event is sent and the description
                        // is left as it was.
                        if (focusTalkbackView == null) {
                            return;
                        }

                        // The merged container description is kept only when the title was
                        // preferred and the container won focus; focusing a button clears it.
                        refreshTalkback(shouldShowTalkbackTitle && focusTalkbackView == VEditLayout.this);
                        focusTalkbackView.sendAccessibilityEvent(128);
                    }
                }
                , 200);
    }


    public int getEditBtnViewUIMode(boolean isLeft) {
        return isLeft ? mLeftButton.getEditBtnViewUIMode() : mRightButton.getEditBtnViewUIMode();
    }

    public void setEditBtnViewUIMode(boolean isLeft, int uiMode) {
        if (isLeft) {
            mLeftButton.setCurMenuViewUIMode(uiMode);
        } else {
            mRightButton.setCurMenuViewUIMode(uiMode);
        }
    }

    public void setEditBtnIcon(boolean isLeft, int iconResId) {
        VEditButtonViewGroup vEditButtonViewGroup = getVEditButtonViewGroup(isLeft);
        if (vEditButtonViewGroup == null) {
            return;
        }
        vEditButtonViewGroup.setBtnIcon(iconResId);
    }

    public void setEditBtnText(boolean isLeft, CharSequence text) {
        VEditButtonViewGroup vEditButtonViewGroup = getVEditButtonViewGroup(isLeft);
        if (vEditButtonViewGroup == null) {
            return;
        }
        // The group is hidden for empty text only when its UI mode counts as a button mode per
        // VToolbarUtils.isViewGropUIModeBtn; otherwise its visibility is left as is.
        if (VToolbarUtils.isViewGropUIModeBtn(vEditButtonViewGroup.getViewGroupUIMode())) {
            boolean mTitleContentEmpty = VStringUtils.isEmpty(String.valueOf(text));
            VViewUtils.setVisibility(vEditButtonViewGroup, mTitleContentEmpty ? GONE : VISIBLE); //如果为空,则不占位
        }
        vEditButtonViewGroup.setButtonText(text, true);
    }

    public void setEditBtnContentDes(boolean isLeft, CharSequence contentDescription) {
        if (isLeft) {
            VViewUtils.setContentDescription(mLeftButton, contentDescription);
        } else {
            VViewUtils.setContentDescription(mRightButton, contentDescription);
        }
    }


    public CharSequence getRightButtonText() {
        return mRightButton.getButtonText();
    }

    public void setRightButtonEnable(boolean enable) {
        mRightButton.setEnabled(enable);
    }


    public void setLeftButtonEnable(boolean enable) {
        mLeftButton.setEnabled(enable);
    }

    public void setRightButtonTextAppearance(int resId) {
        mRightButton.setButtonAppearance(resId);
    }

    public void setLeftButtonVisibility(int visibility) {
        setEditButtonVisibility(true, visibility);
    }

    public void setLeftButtonBackground(int resId) {
        mLeftButton.setButtonBackground(resId);
    }

    public void setRightButtonBackground(int resId) {
        mRightButton.setButtonBackground(resId);
    }


    public void setLeftButtonAlpha(float alpha) {
        mLeftButton.setAlpha(alpha);
    }

    public void setLeftButtonTextAppearance(int resId) {
        mLeftButton.setButtonAppearance(resId);
    }


    public CharSequence getLeftButtonText() {
        return mLeftButton.getButtonText();
    }

    public void setLeftButtonClickListener(OnClickListener onClickListener) {
        mLeftButton.setOnClickListener(onClickListener);
    }


    public void setRightButtonVisibility(int visibility) {
        setEditButtonVisibility(false, visibility);
    }

    public void setRightButtonAlpha(float alpha) {
        mRightButton.setAlpha(alpha);
    }

    public TextView getRightButton() {
        return mRightButton.getChildView();
    }


    public void setLeftButtonContentDescription(String contentDescription) {
        setEditBtnContentDes(true, contentDescription);
    }


    public void setRightButtonContentDescription(String contentDescription) {
        setEditBtnContentDes(false, contentDescription);
    }

    public void setRightButtonViewUIMode(int curMenuViewUIMode) {
        setEditBtnViewUIMode(false, curMenuViewUIMode);
    }

    public void setLeftButtonViewUIMode(int curMenuViewUIMode) {
        setEditBtnViewUIMode(true, curMenuViewUIMode);
    }

    public int getRightButtonViewUIMode() {
        return getEditBtnViewUIMode(false);
    }


    public int getLeftButtonViewUIMode() {
        return getEditBtnViewUIMode(true);
    }

    public void setLeftButtonText(CharSequence text) {
        setEditBtnText(true, text);
    }

    public void setRightButtonText(CharSequence text) {
        setEditBtnText(false, text);
    }

    public View getVCheckBox(boolean isLeft) {
        VEditButtonViewGroup vEditButtonViewGroup = getVEditButtonViewGroup(isLeft);
        if (vEditButtonViewGroup == null) {
            return null;
        }
        return vEditButtonViewGroup.getVCheckBox();
    }

    public Drawable getImageButtonIcon(boolean isLeft) {
        VEditButtonViewGroup vEditButtonViewGroup = getVEditButtonViewGroup(isLeft);
        if (vEditButtonViewGroup == null) {
            return null;
        }
        return vEditButtonViewGroup.getImageDrawable();
    }

    public boolean isEditTitleCenter() {
        return isTitleCenter;
    }

    /**
     * @param isTitleCenter isTitleCenter
     */
    public void setEditTitleCenter(boolean isTitleCenter) {
        // Setting the current value again does nothing. A change re-aligns title and subtitle and
        // requests a new layout, since layoutChildTitle_Sub positions them differently.
        if (this.isTitleCenter == isTitleCenter) {
            return;
        }
        this.isTitleCenter = isTitleCenter;

        //centerTitle
        VViewUtils.setGravity(mTitleTextView, isTitleCenter ? Gravity.CENTER : (Gravity.START));
        // Resetting relative padding to zero also clears the top and bottom padding given to the
        // title in ensureChildViews_initStep0.
        VViewUtils.setPaddingRelative(mTitleTextView, 0, 0, 0, 0);

        //副标题
        VViewUtils.setGravity(mSubtitleTextView, isTitleCenter ? Gravity.CENTER : (Gravity.START));
        VViewUtils.setPaddingRelative(mSubtitleTextView, 0, 0, 0, 0);
        requestLayout();
    }

    public void setCenterSubTitleText(CharSequence centerSubTitleText) {
        // A non-empty subtitle creates the view on first use and attaches it; an empty or null one
        // detaches it but keeps the object for reuse.
        boolean isSubTitleEmpty = TextUtils.isEmpty(centerSubTitleText);
        if (!isSubTitleEmpty) {
            if (mSubtitleTextView == null) {
                mSubtitleTextView = new VFontLimitedTextView(mContext);
                mSubtitleTextView.setId(R.id.torviria_vtoolbar_normal_sub_title_rom14_0);
                mSubtitleTextView.setSingleLine();
                mSubtitleTextView.setEllipsize(TextUtils.TruncateAt.END);
                mSubtitleTextView.setIncludeFontPadding(false);
                // The font-limit level differs between overseas and domestic builds, as reported
                // by VReflectionUtils.isOverSeas.
                mSubtitleTextView.setFontLimitedLevel(VReflectionUtils.isOverSeas() ? 3 : 4);
                VToolbarUtils.romMergeTextSizeResId_subTitle_edit(mVToolbar, mSubtitleTextView);
            }

            VViewUtils.setGravity(mSubtitleTextView, isTitleCenter ? Gravity.CENTER : (Gravity.START));
            VViewUtils.setPaddingRelative(mSubtitleTextView, 0, 0, 0, 0);
            VToolbarUtils.romMergeTextWeight_subtitle_Edit(mSubtitleTextView, mVToolbar);
            // Gravity, padding and weight are re-applied on every non-empty call, not only when
            // the view is created.
            VViewUtils.addView(this, mSubtitleTextView);
        } else {
            VViewUtils.removeView(this, mSubtitleTextView);
        }

        // Runs in both branches; before any subtitle has been created mSubtitleTextView is still
        // null here.
        VViewUtils.setText(mSubtitleTextView, centerSubTitleText);
        VViewUtils.setGravity(mSubtitleTextView, isTitleCenter ? Gravity.CENTER : (Gravity.START));

        refreshTalkback(true);
        // 有副标题时标题不保留字体内边距
        if (mTitleTextView != null) {
            // The title keeps its font padding only when there is no subtitle, tightening the
            // two-line block.
            mTitleTextView.setIncludeFontPadding(TextUtils.isEmpty(centerSubTitleText));
        }
        if (mVToolbar != null) {
            // Recolours the texts so a newly created subtitle gets its colour right away.
            VToolbarUtils.refreshSystemColor(mContext, mVToolbar, this);
        }
    }

    public TextView getCenterSubTitleView() {
        return mSubtitleTextView;
    }

    public CharSequence getCenterSubTitleViewText() {
        return VViewUtils.getText(mSubtitleTextView);
    }

    public void setCenterSubTitleContentDescription(String contentDescription) {
        VViewUtils.setContentDescription(mSubtitleTextView, contentDescription);
    }

    /**
     * Measuring and layout both use this to decide whether a child takes space.
     */
    public boolean shouldLayout(View v) {
        return VToolbarUtils.shouldLayout(this, v);
    }

    // 仅显示数字模式下, 标题放不下时只显示其中的数字部分
    private void checkIfOnlyShowNumbers(CharSequence titleContent) {
        // Does nothing unless number-only mode is on. The first match from
        // getFirstNumberPercentNumberString is preferred, falling back to getFirstNumber.
        if (!mOnlysShowNumber) {
            return;
        }
        String numbers = VStringUtils.getFirstNumberPercentNumberString(titleContent);
        numbers = numbers == null ? VStringUtils.getFirstNumber(titleContent) : numbers;
        // If no number is found or the number part is the whole title, the title is left as it is.
        if (numbers != null && !numbers.contentEquals(titleContent)) {
            showTitleWithNumber(titleContent, numbers);
        }
        VLogUtils.d("TAG", "checkIfOnlyShowNumbers");
    }

    private void showTitleWithNumber(CharSequence titleContent, String numbers) {
        Paint titlePaint = mTitleTextView.getPaint();

        // Measures the full title on a single line with the title's own paint.
        float stringWidth = titlePaint.measureText(titleContent.toString());

        // Example: full text width 500 against max width 400 with no padding shows just the number
        // part; a width of 300 restores the full title if the view currently shows something else.
        if (stringWidth > mTitleTextView.getMaxWidth() - mTitleTextView.getPaddingLeft() - mTitleTextView.getPaddingRight()) {
            mTitleTextView.setText(numbers);
            // The stored content keeps the full title, so a later setEditOnlyShowNumber or a
            // wider layout can show it again.
        } else if (!TextUtils.equals(mTitleTextView.getText(), titleContent)) {
            mTitleTextView.setText(titleContent);
        }
    }

    public void setEditCustomTitleView(View customTitleView) {
        // Ignores null and the already-installed view. Otherwise the title text view is detached
        // and the new view attached; the old custom view is then removed from whatever parent it
        // has.
        if (customTitleView == null || customTitleView == mCustomTitleView) {
            return;
        }
        VViewUtils.removeView(this, mTitleTextView);
        VViewUtils.addView(this, customTitleView);

        if (mCustomTitleView != null) {
            ViewParent customTitleViewParent = mCustomTitleView.getParent();
            if (customTitleViewParent != null) {
                ((ViewGroup) customTitleViewParent).removeView(mCustomTitleView); // 从原父容器中移除旧的自定义标题
            }
        }
        // From now on the accessibility description and the two-line height calculation use this
        // view instead of the title text view.
        mCustomTitleView = customTitleView;
        refreshTalkback(true);
        invalidate();
    }

    /**
     * Forwards the same threshold to both button groups.
     */
    public void setEditButtonMarqueeCount(int marqueeThreshold) {
        if (mRightButton != null) {
            mRightButton.setEditButtonMarqueeCount(marqueeThreshold);
        }
        if (mLeftButton != null) {
            mLeftButton.setEditButtonMarqueeCount(marqueeThreshold);
        }
    }

    /**
     * Re-applies the last title through setCenterTitleText, so the ellipsis and the number-only
     * check follow the new mode on the next layout.
     */
    public void setEditOnlyShowNumber(boolean onlysShowNumber) {
        this.mOnlysShowNumber = onlysShowNumber;
        setCenterTitleText(mLastTitleContent);
    }

    public void setEditButtonIconColor(boolean isLeftIcon, ColorStateList colorStateList) {
        VEditButtonViewGroup vEditButtonViewGroup = getVEditButtonViewGroup(isLeftIcon);
        if (vEditButtonViewGroup == null) {
            return;
        }
        vEditButtonViewGroup.setButtonIconColor(colorStateList);
    }

    public int getEditButtonVCheckBoxSelectType(boolean isLeftIcon) {
        VEditButtonViewGroup vEditButtonViewGroup = getVEditButtonViewGroup(isLeftIcon);
        if (vEditButtonViewGroup == null) {
            return 30;
        }
        return vEditButtonViewGroup.getVCheckBoxSelectType();
    }

    public void setEditButtonGroupUIMode(boolean isLeftIcon, int editButtonGroupUIMode) {
        VEditButtonViewGroup vEditButtonViewGroup = getVEditButtonViewGroup(isLeftIcon);
        if (vEditButtonViewGroup == null) {
            return;
        }
        // Choosing a group UI mode also forces the group visible.
        VViewUtils.setVisibility(vEditButtonViewGroup,VISIBLE);
        vEditButtonViewGroup.setViewGroupUIMode(editButtonGroupUIMode);
    }

    public int getEditButtonGroupUIMode(boolean isLeftIcon) {
        VEditButtonViewGroup vEditButtonViewGroup = getVEditButtonViewGroup(isLeftIcon);
        if (vEditButtonViewGroup == null) {
            return 0;
        }
        return vEditButtonViewGroup.getViewGroupUIMode();
    }

    public void setEditButtonVCheckBoxSelectType(boolean isLeftIcon, int type, VToolbarCheckBox.OnCheckTypeChangedListener listener) {
        VEditButtonViewGroup vEditButtonViewGroup = getVEditButtonViewGroup(isLeftIcon);
        if (vEditButtonViewGroup == null) {
            return;
        }
        vEditButtonViewGroup.setVCheckBoxSelectType(type, listener);
    }

    public void setEditButtonCheckTypeChangedListener(boolean isLeftIcon, VToolbarCheckBox.OnCheckTypeChangedListener listener) {
        VEditButtonViewGroup vEditButtonViewGroup = getVEditButtonViewGroup(isLeftIcon);
        if (vEditButtonViewGroup == null) {
            return;
        }
        vEditButtonViewGroup.setVCheckTypeChangedListener(listener);
    }

    public void setEditButtonVCheckBoxCustomCheckFrameColor(boolean isLeftIcon, int customFrameColor) {
        VEditButtonViewGroup vEditButtonViewGroup = getVEditButtonViewGroup(isLeftIcon);
        if (vEditButtonViewGroup == null) {
            return;
        }
        vEditButtonViewGroup.setCustomCheckFrameColor(customFrameColor);
    }

    public void setEditButtonCheckBoxCustomCheckBackgroundColor(boolean isLeftIcon, int customBackgroundColor) {
        VEditButtonViewGroup vEditButtonViewGroup = getVEditButtonViewGroup(isLeftIcon);
        if (vEditButtonViewGroup == null) {
            return;
        }
        vEditButtonViewGroup.setCustomCheckBackgroundColor(customBackgroundColor);
    }


    /**
     * Returns the left group for true and the right group for false.
     */
    private VEditButtonViewGroup getVEditButtonViewGroup(boolean isLeftIcon) {
        VEditButtonViewGroup vEditButtonViewGroup = null;
        if (isLeftIcon) {
            vEditButtonViewGroup = mLeftButton;
        } else {
            vEditButtonViewGroup = mRightButton;
        }
        return vEditButtonViewGroup;
    }

    /**
     * The left and right visibility setters both route here, so an empty button text and an
     * explicit visibility call act on the same group view.
     */
    public void setEditButtonVisibility(boolean isLeftIcon, int visibility) {
        VViewUtils.setVisibility(getVEditButtonViewGroup(isLeftIcon), visibility);
    }

    // 第二标题分割线相关
    private Paint mPaint;
    /**
     * Whether the second-title line should be drawn, initialised from a boolean resource and
     * changed through setSecondTitleHorLineVisibility.
     */
    private boolean drawInEdit;
    private int mSecondTitleHorLineColor;
    private int mSecondTitleHorLineHeight;
    /**
     * The alpha of the last colour passed to updateSecondTitleHorLineColor, used as the 100% base
     * for scaling.
     */
    private int mOriginAlphaSecondTitleHorLine;
    /**
     * The scaled alpha currently in effect, compared in setSecondTitleHorLineAlpha to avoid
     * redundant redraws.
     */
    private int mCurAlphaSecondTitleHorLine;
    private final boolean showHighlightLine = false; //关闭高亮

    private int mTitleAndSubtitleVerMargin; // 双标题时标题与副标题的垂直间距
    /**
     * Vertical shift applied to the whole two-line title block, recomputed from the toolbar on
     * each layout.
     */
    private int mTitleAndSubtitleVerOffset;

    // 目前不绘制标题分割线
    private void drawTitleTextLine(Canvas c) {
    }

}
