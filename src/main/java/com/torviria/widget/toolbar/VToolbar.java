/*
 * Holds the toolbar's configuration and exposes the operations on its parts. A VToolbarInternal
 * row carries the navigation button, title, subtitle and menu. A VEditLayout row is created only
 * when first needed. The two rows are stacked vertically at the same height, and edit mode shows
 * one and hides the other. Most setters delegate to the internal row and then report the change
 * through mTitleCallBack. The getters in the configuration section are what VToolbarUtils and the
 * parts read to choose ROM-dependent sizes, colours and margins. A configuration change refreshes
 * the night mode and the responsive state, and the state is shared with the internal row.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.VToolbarInternal;
import androidx.appcompat.widget.VToolbarTitleCallbackMananger;
import androidx.appcompat.widget.view.VMenuItemImpl;
import androidx.appcompat.widget.view.VToolbarLogoView;
import androidx.appcompat.widget.view.VToolbarNavigationView;
import androidx.appcompat.widget.view.VToolbarSubTitleView;
import androidx.appcompat.widget.view.VToolbarTitleView;

import com.torviria.core.blur.VBlurLinearLayout;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.responsive.ResponsiveCalculate;
import com.torviria.widget.responsive.ResponsiveState;

/**
 * The title bar of a screen: navigation button, title and subtitle (at the start or centred),
 * menu items at the end, and an edit mode with a left and a right button around a centre title.
 * Its background blurs what scrolls below it where the system supports it; the divider at its
 * bottom and the blur fade in with {@link #setVToolbarBlureAlpha}, which the scroll-blur
 * calculators drive.
 */
public class VToolbar extends VBlurLinearLayout {
    private static final String TAG = "VToolbar";
    /** Item id of the popup (more) button among the menu items. */
    public static final int MENU_ITEM_ID_POPUP = 65521;
    /**
     * The icon constant used when the popup item is created by setPopupViewVisibility.
     */
    private static final int POPUP_ICON = VToolBarDefaultIcon.ICON_MORE;
    /** Menu view modes: a black icon, blue text. */
    private static final int UI_MODE_ICON = 0;
    /**
     * Passed to creatMenuItem to choose between an icon item and a text item.
     */
    private static final int UI_MODE_TEXT = 4;
    /**
     * Thickness of the title highlight bar, in dp, converted to pixels on each draw.
     */
    private static final int HIGHLIGHT_WIDTH_DP = 3;

    /**
     * Read once in the constructor. Like mIsApplyGlobalTheme, it is not refreshed on configuration
     * changes.
     */
    private final float mRomVersion;
    /**
     * Replaced in onConfigurationChanged, where the new value is also written into
     * mVToolbarInternal.
     */
    private ResponsiveState mResponsiveState;
    private final boolean mIsApplyGlobalTheme;
    /**
     * Holds only the night-mode bits of uiMode, so it compares directly with
     * Configuration.UI_MODE_NIGHT_YES and UI_MODE_NIGHT_NO.
     */
    private int mCurrentUiMode;
    private int mVToolbarCurThemeResId = R.style.Torviria_VToolBar;
    private int mHeadingLevel = 2;
    private int mMaterialUIMode = 0;
    private int mTitleMarginDimenType = -1;
    private int mToolBarHeightCustomType = -1;
    private int mGridLandEdge = 0;
    private boolean mFollowSystemColor;
    /**
     * These two flags become false once a caller sets its own title colour or size. After that the
     * parts can leave those values alone.
     */
    private boolean mTitleColorUseDefault = true;
    private boolean mUseDefaultTitleTextSize = true;
    /**
     * Read by dispatchDraw so that the highlight is skipped while the edit layout is showing.
     */
    private boolean mEditMode;
    private boolean mHighlightVisible;
    private boolean mHighlightVertical = true;
    private final Paint mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final VToolbarTitleCallbackMananger mTitleCallBack = new VToolbarTitleCallbackMananger();
    private final VToolbarInternal mVToolbarInternal;
    private VEditLayout mVEditLayout;
    /**
     * The height given to both rows, so switching to edit mode does not change the toolbar's
     * height.
     */
    private final int mBarHeight;

    public VToolbar(Context context) {
        this(context, null);
    }

    public VToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // VERTICAL orientation stacks the internal row and the edit layout, which is added later,
        // one below the other.
        setOrientation(VERTICAL);
        mRomVersion = VRomVersionUtils.getMergedRomVersion(context);
        mResponsiveState = ResponsiveCalculate.getResponsiveStateByContext(context);
        mIsApplyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        mCurrentUiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        mFollowSystemColor = VThemeIconUtils.getFollowSystemColor();
        mHighlightPaint.setColor(VThemeIconUtils.getThemeMainColor(context));

        mVToolbarInternal = new VToolbarInternal(context, this);
        // The row height comes from the ROM-dependent dimension VToolbarUtils picks for this
        // toolbar. That call passes this, so it can read the fields set above, which is why those
        // fields are set first.
        mBarHeight = VResUtils.getDimensionPixelSize(context, VToolbarUtils.romMergeTitleHeightDimenResId(this, false));
        addView(mVToolbarInternal, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mBarHeight));
        int[] padding = VToolbarUtils.romMergeVToolBar_PaddingStartEnd(this, mRomVersion, mResponsiveState, context);
        // padding[0] is the start padding and padding[1] the end padding. Both depend on the ROM
        // version and the responsive state.
        mVToolbarInternal.setPaddingRelative(padding[0], 0, padding[1], 0);
        mVToolbarInternal.setTitleMargins(VToolbarUtils.romMergeMarginBetweenTitleAndNavigation(this, false),
                VToolbarUtils.romMergeTitleAndSubtitle_verMargin(this, true));

        VToolbarTitleView titleView = mVToolbarInternal.getTitleTextView();
        // false means no subtitle is showing yet. setSubtitle calls this again with the real
        // value.
        titleView.refreshTitleViewDefaultTextSize(false);
        VToolbarUtils.romMergeTextWeight_title(titleView, this);
        titleView.setTextColor(VResUtils.getColorStateList(context,
                VToolbarUtils.romMergeTitle_textcolorResId(this, R.color.torviria_vtoolbar_title_text_color_rom13_5)));
        int bgResId = VToolbarUtils.romMergeBgDrawableResId(this);
        // Invalid resource ids are skipped, and the background is then left as it is.
        if (VResUtils.isAvailableResId(bgResId)) {
            setBackgroundColor(VResUtils.getColor(context, bgResId));
        }
        // Lets this layout run its own draw pass rather than drawing only its children.
        setWillNotDraw(false);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    // ---- configuration read by the parts of the toolbar ----

    public float getRomVersion() {
        return mRomVersion;
    }

    public ResponsiveState getResponsiveState() {
        return mResponsiveState;
    }

    public int getVToolbarCurThemeResId() {
        return mVToolbarCurThemeResId;
    }

    public int getHeadingLevel() {
        return mHeadingLevel;
    }

    public int getMaterialUIMode() {
        return mMaterialUIMode;
    }

    public int getCurrentUiMode() {
        return mCurrentUiMode;
    }

    public int getTitleMarginDimenType() {
        return mTitleMarginDimenType;
    }

    public int getToolBarHeightCustomType() {
        return mToolBarHeightCustomType;
    }

    public int getGridLandEdge() {
        return mGridLandEdge;
    }

    public boolean isApplyGlobalTheme() {
        return mIsApplyGlobalTheme;
    }

    public boolean isFollowSystemColor() {
        return mFollowSystemColor;
    }

    public boolean isTitleColorUseDefault() {
        return mTitleColorUseDefault;
    }

    public boolean isUseDefaultTitleTextSize() {
        return mUseDefaultTitleTextSize;
    }

    public boolean isNightModeFollowwConfigurationChange() {
        // Returns false only for material modes 1 and 2, and true for every other mode.
        return mMaterialUIMode != 1 && mMaterialUIMode != 2;
    }

    public boolean isUseVToolbarOSBackground() {
        return true;
    }

    public boolean isAutoSizeTextEnableByRom() {
        // Auto-sized text is on only for the domestic style at a ROM version of 14.0 or higher.
        return VRomVersionUtils.isDomesticStyle(getContext()) && mRomVersion >= 14.0f;
    }

    public boolean isMarqueenEnableByRom() {
        return false;
    }

    public boolean isEnableTitleMotionText() {
        return false;
    }

    public boolean isExpandedUseCollapsedTextSizeTitleView() {
        return false;
    }

    public boolean isSpliteUI() {
        return false;
    }

    public boolean isCardStyle() {
        return false;
    }

    public boolean isDrawableChildInvalidate() {
        return false;
    }

    /**
     * Land style: a second-level bar without navigation but with button items, in landscape.
     */
    public boolean canUseLandStyle() {
        // While mVToolbarInternal is null, both flags read false.
        boolean hasMenu = mVToolbarInternal != null && mVToolbarInternal.getMenuLayout().getChildCount() > 0;
        boolean hasNavigation = mVToolbarInternal != null && mVToolbarInternal.getNavButtonView() != null;
        return VToolbarUtils.romMergeLandStyle_canUseLandStyle(this, hasNavigation, hasMenu);
    }

    public VToolbarTitleCallbackMananger getTitleCallBack() {
        return mTitleCallBack;
    }

    // ---- parts ----

    public VToolbarInternal getVToolbarInternal() {
        return mVToolbarInternal;
    }

    public VToolbarNavigationView getNavButtonView() {
        return mVToolbarInternal.getNavButtonView();
    }

    public VToolbarLogoView getLogoView() {
        return mVToolbarInternal.getLogoView();
    }

    public VToolbarTitleView getTitleTextView() {
        return mVToolbarInternal.getTitleTextView();
    }

    public VToolbarSubTitleView getSubtitleTextView() {
        return mVToolbarInternal.getSubtitleTextView();
    }

    public VEditLayout getVEditLayout() {
        return mVEditLayout;
    }

    private VEditLayout ensureEditLayout() {
        if (mVEditLayout == null) {
            // Created on first use and appended below the internal row at the same height. Every
            // edit-mode accessor goes through this method, so asking for the left button alone
            // already creates the layout.
            mVEditLayout = new VEditLayout(getContext(), null, R.attr.vToolBarEditCenterTitleStyle, 0, this);
            addView(mVEditLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mBarHeight));
        }
        return mVEditLayout;
    }

    public TextView getLeftButton() {
        return ensureEditLayout().getLeftButton();
    }

    public TextView getRightButton() {
        return ensureEditLayout().getRightButton();
    }

    public TextView getCenterTitleView() {
        return ensureEditLayout().getCenterTitle();
    }

    // ---- title ----

    public void setTitle(CharSequence title) {
        VToolbarTitleView titleView = mVToolbarInternal.getTitleTextView();
        titleView.setText(title);
        // A null or empty title hides the title view, but the callback still receives that value.
        titleView.setVisibility(title == null || title.length() == 0 ? GONE : VISIBLE);
        mTitleCallBack.callbackUpdateTitle(title);
    }

    public CharSequence getTitle() {
        return mVToolbarInternal.getTitleTextView().getText();
    }

    public void setSubtitle(CharSequence subtitle) {
        boolean empty = subtitle == null || subtitle.length() == 0;
        // An empty subtitle does not create a subtitle view that does not exist yet. If the view
        // exists, the empty subtitle hides it.
        if (empty && mVToolbarInternal.getSubtitleTextView() == null) {
            return;
        }
        VToolbarSubTitleView subtitleView = mVToolbarInternal.ensureSubtitleView();
        // The ROM defaults for colour, size and weight are applied only while the view's text
        // colour is still plain black. A colour the caller has set to anything else is kept.
        if (subtitleView.getCurrentTextColor() == Color.BLACK) {
            subtitleView.setTextColor(VResUtils.getColorStateList(getContext(),
                    VToolbarUtils.romMergeSubTitle_textcolorResId(this, R.color.torviria_vtoolbar_subtitle_text_color_rom13_5)));
            VToolbarUtils.romMergeTextSizeResId_subTitle(this, subtitleView);
            VToolbarUtils.romMergeTextWeight_subTitle(subtitleView, this);
        }
        subtitleView.setText(subtitle);
        subtitleView.setVisibility(empty ? GONE : VISIBLE);
        // The title's default size depends on whether a subtitle is showing, so it is refreshed on
        // every change.
        mVToolbarInternal.getTitleTextView().refreshTitleViewDefaultTextSize(!empty);
        mTitleCallBack.callbackUpdateSubTitle(subtitle);
    }

    /**
     * Centres the title (and subtitle) in the bar instead of starting it after the navigation.
     */
    public void showInCenter(boolean center) {
        mVToolbarInternal.setTitleCenter(center);
    }

    public void setTitleTextSize(int unit, float size) {
        mUseDefaultTitleTextSize = false;
        mVToolbarInternal.getTitleTextView().setTextSize(unit, size);
    }

    public void setTitleTextColor(int color) {
        mTitleColorUseDefault = false;
        mVToolbarInternal.getTitleTextView().setTextColor(color);
        // Passes on the ColorStateList the title view produced from the colour, not the raw int.
        mTitleCallBack.callbackUpdateTitleColor(mVToolbarInternal.getTitleTextView().getTextColors());
    }

    public void setTitleMaxLines(int maxLines) {
        mVToolbarInternal.getTitleTextView().setMaxLines(maxLines);
    }

    public void setTitleContentDescription(CharSequence description) {
        mVToolbarInternal.getTitleTextView().setContentDescription(description);
    }

    public void setOnTitleClickListener(View.OnClickListener listener) {
        mVToolbarInternal.getTitleTextView().setOnClickListener(listener);
    }

    /**
     * Heading level 1 is a main page title, 2 a sub page's; the text size follows it.
     */
    public void setHeadingLevel(int level, boolean incompleteTitle) {
        // If the level is unchanged, the method returns at once, and incompleteTitle is then not
        // applied either.
        if (mHeadingLevel == level) {
            return;
        }
        mHeadingLevel = level;
        VToolbarTitleView titleView = mVToolbarInternal.getTitleTextView();
        // The size refresh takes into account a subtitle that is currently visible.
        titleView.refreshTitleViewDefaultTextSize(getSubtitleTextView() != null && getSubtitleTextView().getVisibility() == VISIBLE);
        titleView.setAccessibilityHeading(!incompleteTitle);
    }

    /**
     * Font size limit of the title (type 0) or subtitle (type 1): the text grows with the system
     * font size only up to this level.
     */
    public void setFontScaleLevel(int type, int level) {
        // Type values other than 0 and 1 are ignored. Type 1 creates the subtitle view if it is
        // missing.
        if (type == 0) {
            mVToolbarInternal.getTitleTextView().setFontLimitedLevel(level);
        } else if (type == 1) {
            mVToolbarInternal.ensureSubtitleView().setFontLimitedLevel(level);
        }
    }

    public void setHighlightVisibility(boolean visible) {
        mHighlightVisible = visible;
        // Only redraws. The highlight is painted by dispatchDraw.
        invalidate();
    }

    public void setHighlightColor(boolean vertical, int color) {
        mHighlightVertical = vertical;
        mHighlightPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the highlight lies on top of them.
        super.dispatchDraw(canvas);
        VToolbarTitleView title = mVToolbarInternal.getTitleTextView();
        // No highlight is drawn when it is switched off, in edit mode, or when the title is hidden
        // or gone.
        if (!mHighlightVisible || mEditMode || title.getVisibility() != VISIBLE) {
            return;
        }
        int width = VResUtils.dp2Px(HIGHLIGHT_WIDTH_DP);
        // The title's position is relative to the internal row, so the row's offset is added. The
        // vertical bar's right edge then sits one bar width before the title. For example, with a
        // width of 9 px and the title's left at 40, the bar spans 22 to 31.
        float left = mVToolbarInternal.getLeft() + title.getLeft() - 2 * width;
        float top = mVToolbarInternal.getTop() + title.getTop();
        if (mHighlightVertical) {
            canvas.drawRect(left, top, left + width, top + title.getHeight(), mHighlightPaint);
        } else {
            float bottom = top + title.getHeight();
            // Drawn as an underline: it starts exactly at the title's left, runs the title's
            // width, and is one bar width thick at the title's bottom.
            canvas.drawRect(left + 2 * width, bottom - width, left + 2 * width + title.getWidth(), bottom, mHighlightPaint);
        }
    }

    // ---- navigation ----

    /**
     * The drawable of one of the toolbar's icon constants ({@link VToolBarDefaultIcon}) for this
     * ROM, or the resource itself when it is not a constant.
     */
    private int resolveIcon(int icon) {
        // The last argument is the fallback, so a value that is not one of the constants comes
        // back unchanged and is used as a drawable id.
        return VToolBarDefaultIcon.getInternalResource(icon, getContext(), mRomVersion, icon);
    }

    /**
     * @param navIcon a drawable resource, or one of the toolbar's icon constants (3859 is back)
     */
    public void setNavigationIcon(int navIcon) {
        // Creates the navigation view if needed, then relays out the row so that it is measured
        // with the new icon.
        mVToolbarInternal.ensureNavButtonView().setNavigationIcon(resolveIcon(navIcon));
        mVToolbarInternal.requestLayout();
    }

    public void setNavigationOnClickListener(View.OnClickListener listener) {
        mVToolbarInternal.ensureNavButtonView().setOnClickListener(listener);
    }

    public void setNavigationContentDescription(CharSequence description) {
        mVToolbarInternal.ensureNavButtonView().setContentDescription(description);
    }

    public void setNavigationAccessibilityDelegate(View.AccessibilityDelegate delegate) {
        VToolbarNavigationView navigationView = mVToolbarInternal.ensureNavButtonView();
        navigationView.setAccessibilityDelegate(delegate);
        // The same delegate is also set on the navigation view's child, when there is one.
        if (navigationView.getChildView() != null) {
            navigationView.getChildView().setAccessibilityDelegate(delegate);
        }
    }

    // ---- menu ----

    public void setMenuItemClickListener(VToolbarInternal.OnMenuItemClickListener listener) {
        mVToolbarInternal.setOnMenuItemClickListener(listener);
    }

    public VToolbarInternal.OnMenuItemClickListener getOnMenuItemClickListener() {
        return mVToolbarInternal.getOnMenuItemClickListener();
    }

    public int addMenuItem(int iconResId, int itemId) {
        // The current child count becomes the order, which places the item after the items already
        // there. With two children, it gets order 2.
        return addMenuItem(iconResId, itemId, mVToolbarInternal.getMenuLayout().getChildCount());
    }

    /**
     * Adds an icon item; items sit in the order given, the lowest first.
     *
     * @return the item id
     */
    public int addMenuItem(int iconResId, int itemId, int order) {
        // The icon is resolved after the item exists, so the toolbar's icon constants work here as
        // they do for navigation.
        VMenuItemImpl item = mVToolbarInternal.getMenuLayout().creatMenuItem(itemId, order, null, UI_MODE_ICON);
        item.setIcon(resolveIcon(iconResId));
        return itemId;
    }

    /**
     * Adds a text item.
     *
     * @return the item id
     */
    public int addMenuTextItem(CharSequence title, int itemId, int order) {
        mVToolbarInternal.getMenuLayout().creatMenuItem(itemId, order, title, UI_MODE_TEXT);
        return itemId;
    }

    public int addMenuView(View view, int itemId) {
        return addMenuView(view, itemId, mVToolbarInternal.getMenuLayout().getChildCount());
    }

    /**
     * Adds a custom view as a menu item.
     *
     * @return the item id
     */
    public int addMenuView(View view, int itemId, int order) {
        mVToolbarInternal.getMenuLayout().addCustomView(itemId, order, view);
        return itemId;
    }

    public boolean removeMenuItem(int itemId) {
        return mVToolbarInternal.getMenuLayout().removeMenuItem(itemId);
    }

    public boolean containsMenuItem(int itemId) {
        return getMenuItemImpl(itemId) != null;
    }

    public void updateMenuItem(int itemId, int iconResId) {
        VMenuItemImpl item = getMenuItemImpl(itemId);
        if (item != null) {
            item.setIcon(resolveIcon(iconResId));
        }
    }

    public VMenuItemImpl getMenuItemImpl(int itemId) {
        return VToolbarUtils.getMenuItemImpl(this, itemId);
    }

    public View getMenuItemView(int itemId) {
        return VToolbarUtils.getMenuItemView(this, itemId);
    }

    /**
     * Shows or hides the popup (more) button at the end of the menu.
     */
    public void setPopupViewVisibility(boolean visible) {
        VMenuItemImpl item = getMenuItemImpl(MENU_ITEM_ID_POPUP);
        if (item == null && visible) {
            // Order Integer.MAX_VALUE keeps the popup after every other item. Hiding a popup that
            // was never added does nothing.
            addMenuItem(POPUP_ICON, MENU_ITEM_ID_POPUP, Integer.MAX_VALUE);
        } else if (item != null) {
            item.setVisible(visible);
        }
    }

    public void setPopupViewDrawable(int iconResId) {
        if (!containsMenuItem(MENU_ITEM_ID_POPUP)) {
            // Creates the popup with this icon if it is missing, otherwise only replaces its icon.
            // The icon goes through resolveIcon either way.
            addMenuItem(iconResId, MENU_ITEM_ID_POPUP, Integer.MAX_VALUE);
        } else {
            updateMenuItem(MENU_ITEM_ID_POPUP, iconResId);
        }
    }

    // ---- edit mode ----

    /**
     * Edit mode swaps the bar for the edit layout: a left and a right button and a centre title.
     */
    public void setEditMode(boolean editMode) {
        mEditMode = editMode;
        // Leaving edit mode also creates the edit layout if it does not exist. Exactly one of the
        // two rows is visible afterwards.
        VEditLayout editLayout = ensureEditLayout();
        editLayout.setVisibility(editMode ? VISIBLE : GONE);
        mVToolbarInternal.setVisibility(editMode ? GONE : VISIBLE);
        mTitleCallBack.callSetEditMode(editMode);
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    public void setLeftButtonText(CharSequence text) {
        ensureEditLayout().setLeftButtonText(text);
    }

    public void setRightButtonText(CharSequence text) {
        ensureEditLayout().setRightButtonText(text);
    }

    public void setCenterTitleText(CharSequence text) {
        ensureEditLayout().setCenterTitleText(text);
        // The callback is told as well, so listeners follow the centre title as they follow the
        // normal title.
        mTitleCallBack.callbackUpdateCenterTitle(text);
    }

    // ---- divider and blur ----

    public void setTitleDividerVisibility(boolean visible) {
        showDivider(visible);
        // Showing the divider forces it to full alpha. Hiding it leaves the stored alpha as it
        // was.
        if (visible) {
            setDividerAlpha(1f);
        }
    }

    /**
     * Blur and divider strength, 0 (list at the top) to 1 (content scrolled under the bar).
     */
    public void setVToolbarBlureAlpha(float alpha) {
        // The divider is switched on before the alpha is applied, so alpha 0 hides it only through
        // transparency.
        showDivider(true);
        setBlurAlphaAndMaterialAlpha(alpha);
        mTitleCallBack.callbackUpdateVToolbarBackgroundAlpha(alpha);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the night-mode bits and the responsive state are refreshed. The ROM version and the
        // theme flags keep their construction values.
        mCurrentUiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        mResponsiveState = ResponsiveCalculate.getResponsiveStateByContext(getContext());
        // Written straight into the internal row, so both read the same responsive state.
        mVToolbarInternal.mResponsiveState = mResponsiveState;
    }
}
