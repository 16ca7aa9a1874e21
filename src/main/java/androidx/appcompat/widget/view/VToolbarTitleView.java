/*
 * A toolbar title text view that can draw an optional icon centred in its measured box, drawn
 * beneath the text, and that takes part in collapsing through a shared VCollapseItem. The
 * constructor fills that item with text and icon sizes and registers a listener on the toolbar, so
 * toolbar width changes and text changes both recompute the ellipsized collapsed title. During
 * collapsing, getCollapsingItem enables the item and collapsingOthers rebuilds a scale matrix that
 * draw applies to the icon. setIcon sets bounds first and then attaches the drawable, and
 * measurement derives the icon's drawing rectangle. A touch-down over the right compound drawable
 * is consumed and reported to a listener.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.VToolbarInternal;

import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.toolbar.R;
import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarUtils;
import com.torviria.widget.vcoordinatorbase.collapsing.VCollapseCallback;
import com.torviria.widget.vcoordinatorbase.collapsing.VCollapseItem;
import com.torviria.widget.vcoordinatorbase.collapsing.VCollapseTextViewLayout;
import com.torviria.widget.vcoordinatorbase.collapsing.VCollapseUtils;
import com.torviria.widget.vfontsymbol.FontSymbolHelper;

/**
 * 标题视图
 */
public class VToolbarTitleView extends VToolbarTextViewMergeLumin implements VCollapseCallback {
    /**
     * Used only in debug logs, which are written only when VCollapseUtils.DEBUG_LOG is true.
     */
    private static final String TAG = "VToolbarTitleView";

    // 是否限制标题显示的行数
    private int mMaxLine = -1;
    // 容许文字显示的最大宽度
    private int mMaxWidth = Integer.MAX_VALUE;

    // 容许文字显示的最大高度
    private int mMaxHeight = Integer.MAX_VALUE;

    private Drawable mIcon; // 图标
    private int mIconWidth; // 图标的宽度
    private int mIconHeight; // 图标的高度
    /**
     * Filled by getIcon_canvasRect after measuring; draw translates the canvas by its left and top
     * because the icon's own bounds always start at the origin.
     */
    private Rect mIcon_canvasRect = new Rect(); // 图标在画布上的绘制区域
    private VToolbarLayoutChangeListener mVToolbarLayoutChangeListener; // 监听vToolbar布局变化

    /**
     * mVToolbar must already be set by the superclass constructor, since initCollapsedItem and the
     * listener registration both use it.
     */
    public VToolbarTitleView(Context context, VToolbar toolbar) {
        super(context, toolbar);
        // A fixed resource id, so the title can be found by id inside the toolbar.
        setId(R.id.torviria_vtoolbar_normal_title_rom14_0);
        VViewUtils.setGravity(this, Gravity.CENTER_VERTICAL);
        VViewUtils.setEllipsize(this, TextUtils.TruncateAt.END);

        initCollapsedItem();

        //监听vToolbar的onLayout事件
        mVToolbarLayoutChangeListener = new VToolbarLayoutChangeListener();
        mVToolbar.addOnLayoutChangeListener(mVToolbarLayoutChangeListener);
    }

    // 设置文字样式
    public void setTextAppearance(Context context, int resId) {
        // A zero resource id is ignored, which keeps the current appearance instead of passing an
        // empty id to the superclass.
        if (resId == 0) {
            return;
        }
        super.setTextAppearance(context, resId);
    }

    /**
     * 修改标题的最大宽度
     *
     * @param mWidth 需要设置的最大宽度
     */
    public void setMaxWidth(int mWidth) {
        // Only the field is stored, and super.setMaxWidth is not called, so TextView's own width
        // limit is unchanged; getMaxWidth reports this value. The log line appends the caller's
        // stack frame.
        this.mMaxWidth = mWidth;
        if (VCollapseUtils.DEBUG_LOG) {
            VLogUtils.d(TAG, "setMaxWidth:  maxPixels = " + mMaxWidth + " ; " + new Exception().getStackTrace()[1]);
        }
    }

    /**
     * 修改标题的最大高度
     *
     * @param mHeight 需要设置的最大高度
     */
    public void setMaxHeight(int mHeight) {
        this.mMaxHeight = mHeight;
        if (VCollapseUtils.DEBUG_LOG) {
            VLogUtils.d(TAG, "setMaxHeight:  maxPixels = " + mMaxHeight + " ; " + new Exception().getStackTrace()[1]);
        }
    }


    @Override
    public int getMaxWidth() {
        return mMaxWidth;
    }

    @Override
    public int getMaxHeight() {
        return mMaxHeight;
    }

    /**
     * 修改标题显示的行数
     *
     * @param mLine 需要设置的行数
     */
    public void setMaxLines(int mLine) {
        // Skipping an unchanged value avoids a needless super.setMaxLines call, which would
        // trigger another layout pass.
        if (mMaxLine == mLine) {
            return;
        }

        this.mMaxLine = mLine;
        super.setMaxLines(mLine);
        if (VCollapseUtils.DEBUG_LOG) {
            VLogUtils.d(TAG, "setMaxLines:  maxLines = " + mLine + " , " + new Exception().getStackTrace()[1]);
        }
    }

    /**
     * Returns the value recorded here, which is -1 until setMaxLines is called, rather than
     * TextView's own limit.
     */
    public int getMaxLines() {
        return mMaxLine;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Any text change re-ellipsizes the collapsed copy of the title.
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateCollapsedEllpsizeTxt();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an icon set, the text's measured size is replaced. The width is resolved against
        // AT_MOST of the icon width, so it equals the icon width, and the height comes from the
        // parent spec. Example: a 48x48 icon with an EXACTLY 56 height spec measures 48x56.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (VCollapseUtils.DEBUG_LOG) {
            VLogUtils.d(TAG, "onMeasure:  widthMeasureSpec = " + MeasureSpec.getSize(widthMeasureSpec) + " ; " + new Exception().getStackTrace()[1]);
        }

        if (mIcon != null) {
            int iconWidth = mIconWidth;
            int iconHeight = mIconHeight;

            final int initialActualWidth = MeasureSpec.makeMeasureSpec(iconWidth, MeasureSpec.AT_MOST);
            setMeasuredDimension(View.resolveSizeAndState(iconWidth, initialActualWidth, 0),
                    View.resolveSizeAndState(iconHeight, heightMeasureSpec, 0));
            getIcon_canvasRect();
        }
    }

    /**
     * Centres the icon in the measured box using integer halves. Continuing the example, top =
     * (56-48)/2 = 4 and left = 0. If the box is smaller than the icon the offsets go negative, for
     * example -4 for a 40 px height.
     */
    private void getIcon_canvasRect() {
        if (mIcon == null) {
            mIcon_canvasRect.set(0, 0, 0, 0);
            return;
        }
        final int measuredWidth = getMeasuredWidth();
        final int measuredHeight = getMeasuredHeight();

        final int iconWidth = mIconWidth;
        final int iconHeight = mIconHeight;

        final int paddingLeft = (measuredWidth - iconWidth) / 2;
        final int paddingTop = (measuredHeight - iconHeight) / 2;
        mIcon_canvasRect.set(paddingLeft, paddingTop, paddingLeft + iconWidth,
                paddingTop + iconHeight);
    }

    @Override
    public void draw(Canvas canvas) {
        // Adding scrollX cancels the scroll translation of the canvas, so the icon keeps its place
        // in the view while the text scrolls. Zero-sized icons are not drawn.
        int scrollX = getScrollX();
        if (mIcon != null && mIconWidth != 0 && mIconHeight != 0) {
            final int saveCount = canvas.save();
            final int translateX = scrollX + mIcon_canvasRect.left;
            final int translateY = mIcon_canvasRect.top;
            canvas.translate(translateX, translateY);
            // The scale matrix from updateIconWidthHeight is applied only while collapsing is
            // enabled; otherwise the icon draws at full size.
            if (mIconMatrix != null && mCollapsingItem.isCollapsingEnable()) {
                canvas.concat(mIconMatrix);
            }
            mIcon.draw(canvas);
            canvas.translate(-translateX, -translateY);
            canvas.restoreToCount(saveCount);
        }
        super.draw(canvas);
    }


    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        return super.onCreateDrawableState(extraSpace);
    }

    @Override
    public void jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState();
        // Keeps the icon's state animations in step with the view's drawables.
        if (mIcon != null) {
            mIcon.jumpToCurrentState();
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        // Accepting mIcon lets its invalidateSelf calls reach invalidateDrawable and redraw this
        // view.
        final boolean verified = super.verifyDrawable(who);
        if (!verified && (mIcon != null && who == mIcon)) {
            return true;
        }
        return verified;
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        super.invalidateDrawable(drawable);
        // A redraw request from the icon reapplies its state before invalidating.
        if (drawable == mIcon) {
            applyIconTint();
            invalidate();
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        final Drawable iconDrawable = mIcon;
        // setState returns true only when the drawable's appearance changed, so unchanged states
        // cause no redraw.
        if (iconDrawable != null && iconDrawable.isStateful()) {
            if (iconDrawable.setState(getDrawableState())) {
                invalidateDrawable(mIcon);
            }
        }
    }

    @Override
    public void drawableHotspotChanged(float x, float y) {
        super.drawableHotspotChanged(x, y);
        if (mIcon != null) {
            mIcon.setHotspot(x, y);
        }
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        super.onRtlPropertiesChanged(layoutDirection);

        if (mIcon != null) {
            mIcon.setLayoutDirection(layoutDirection);
        }
    }

    @Override
    public boolean isDefaultFocusHighlightNeeded(Drawable background, Drawable icon) {
        // The default focus highlight is kept only when the icon does not declare its own focused
        // state.
        final boolean iconStateful = mIcon != null && mIcon.isStateful();
        final boolean background_hasFocusStateSpecified = iconStateful && mIcon.hasFocusStateSpecified();
        final boolean needDefaultFocusHighlight = !background_hasFocusStateSpecified;
        return super.isDefaultFocusHighlightNeeded(background, icon) && needDefaultFocusHighlight;
    }

    /**
     * Clearing the callback stops the released drawable from invalidating this view.
     */
    private void releaseIcon() {
        if (mIcon == null) {
            return;
        }
        mIcon.setCallback(null);
        mIcon = null;
    }

    // 更新图标
    private void applyIconTint() {
        if (mIcon == null) {
            return;
        }
        // Mutating keeps state changes from reaching other drawables that share the same constant
        // state.
        mIcon = mIcon.mutate();
        if (mIcon.isStateful()) {
            mIcon.setState(getDrawableState());
        }
    }

    public Drawable getIcon() {
        return mIcon;
    }

    /**
     * updateIconBounds returns true when it has fully handled the call, either for the same icon
     * with unchanged size and bounds or for a null drawable. Otherwise the new drawable is
     * attached and a layout is requested.
     */
    public void setIcon(Drawable drawable) {
        if (updateIconBounds(drawable)) {
            return;
        }
        updateIconStatetint(drawable);

        requestLayout();
        invalidate();
    }

    /**
     * 更新图标边界
     *
     * @param drawable
     */
    private boolean updateIconBounds(Drawable drawable) {
        // The size comes from VToolbarUtils.getDrawableWidthHeight for both the new and the
        // current icon. Passing the same drawable is skipped only if its size and bounds also
        // match, so a resized drawable passed again still gets new bounds.
        int[] mIconSize_new = VToolbarUtils.getDrawableWidthHeight(drawable);
        Rect defaultRect = configureIconBounds(drawable);

        int[] mIconSize_old = VToolbarUtils.getDrawableWidthHeight(mIcon);
        Rect mIcon_old_bounds = VToolbarUtils.getDrawableBounds(mIcon);

        boolean equals_bounds = mIconSize_new[0] == mIconSize_old[0];
        equals_bounds = equals_bounds && mIconSize_new[1] == mIconSize_old[1];
        equals_bounds = equals_bounds && defaultRect.equals(mIcon_old_bounds);
        boolean skipSetDrawable = mIcon == drawable;
        skipSetDrawable = skipSetDrawable && equals_bounds;
        if (skipSetDrawable) {
            return true;
        }

        // A null drawable clears the icon; a layout and a redraw are requested.
        if (drawable == null) {//delete mIcon
            releaseIcon();
            requestLayout();
            invalidate();
            return true;
        }
        // Bounds are set before the drawable is attached, and the cached width and height feed
        // measuring, drawing and the scale pivot.
        drawable.setBounds(defaultRect);
        mIconWidth = defaultRect.width();
        mIconHeight = defaultRect.height();
        return false;
    }

    /**
     * The old icon is released first so only one drawable holds this view as its callback, then
     * the new one takes this view's layout direction, visibility and state.
     */
    private void updateIconStatetint(Drawable drawable) {
        releaseIcon();
        mIcon = drawable;
        mIcon.setCallback(this);
        mIcon.setLayoutDirection(getLayoutDirection());
        // Visible only while attached, with its window visible and the view shown.
        boolean isVisble = isAttachedToWindow() && getWindowVisibility() == View.VISIBLE && isShown();
        mIcon.setVisible(isVisble, true);
        applyIconTint();
        applyIconAlpha();
    }

    /**
     * An origin-based rectangle of the drawable's reported size; placement in the view comes from
     * the canvas translation in draw.
     */
    private Rect configureIconBounds(Drawable drawable) {
        int[] w_h = VToolbarUtils.getDrawableWidthHeight(drawable);
        Rect bounds = new Rect();
        bounds.set(0, 0, w_h[0], w_h[1]);
        return bounds;
    }

    private void applyIconAlpha() {

    }

    /**
     * The toolbar layout listener keeps the last seen toolbar rectangle. Only a width change, or
     * an empty stored rectangle such as on the first call, triggers re-ellipsizing, so a pure
     * vertical move is ignored.
     */
    private final class VToolbarLayoutChangeListener implements OnLayoutChangeListener {
        private Rect oldRect = new Rect();
        private Rect toRect = new Rect();

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            toRect.set(left, top, right, bottom);
            if (toRect.width() != oldRect.width() || oldRect.isEmpty()) {
                oldRect.set(toRect);
                updateCollapsedEllpsizeTxt();
            }
        }
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        super.setSingleLine(singleLine);
    }

    /**
     * When collapsing is enabled, the collapse item is rebuilt instead of applying the merged text
     * size.
     */
    public void refreshTitleViewDefaultTextSize(boolean merged) {
        if (mCollapsingItem.isCollapsingEnable()) {
            refreshCollapsedItem();
            return;
        }
        VToolbarUtils.romMergeTextSizeResId_titleView(mVToolbar, this, merged);
    }

    /**
     * Shared with the wrapper layout from createWrapperLayout and handed to the collapse
     * framework, so text sizes and state set here drive both drawing and collapsing.
     */
    private VCollapseItem mCollapsingItem = new VCollapseItem();

    /**
     * The collapsed icon size handed to the collapse item, paired with the expanded size in
     * setIconExpandedCollapsedSize.
     */
    private final float[] romMergeSize_iconDefaultSize_Collapsed = {
            285f,
            285f,
    };


    /**
     * Sets the view before the sizes so the item refers to this title; both refresh paths run this
     * again.
     */
    private void initCollapsedItem() {
        mCollapsingItem.setView(this);

        VToolbarUtils.romMergeExpandedCollapsed_TitleView_textSize(mVToolbar, mCollapsingItem);

        setIconExpandedCollapsedSize();

        mCollapsingItem.setCollapseDirection(0);
    }

    /**
     * Recalculates the collapse sizes and requests a layout so measurement uses them.
     */
    public void refreshCollapsedItem() {
        initCollapsedItem();
        requestLayout();
    }

    /**
     * 判断标题是否可折叠 vToolbar 使用可折叠 但是副标题不可折叠，不折叠
     * 或可折叠 但是logo不可折叠，不折叠
     * 其余都可折叠
     */
    public static boolean refreshTitleTextCollapsed(VToolbar toolbar) {
        // Returns true only when both the logo view and the subtitle view pass
        // VToolbarUtils.shouldLayout; a null toolbar or internal toolbar yields false.
        boolean enable = false;
        if (toolbar == null) {
            return false;
        }

        VToolbarInternal toolbarInternal = toolbar.getVToolbarInternal();
        if (toolbarInternal == null) {
            return false;
        }
        boolean refreshLogoView = VToolbarUtils.shouldLayout(toolbarInternal, toolbar.getLogoView());
        boolean refreshSubTitleView = VToolbarUtils.shouldLayout(toolbarInternal, toolbar.getSubtitleTextView());
        if (refreshLogoView && refreshSubTitleView) {
            enable = true;
        }
        return enable;
    }

    @Override
    protected VCollapseTextViewLayout createWrapperLayout(Layout layout) {
        // Wraps each text layout so the collapse item can affect how the text is drawn.
        return new VCollapseTextViewLayout(layout, this, mCollapsingItem);
    }

    @Override
    public VCollapseItem getCollapsingItem(float progress, int from) {
        // Besides returning the item, this turns collapsing on, sets the toolbar title's max lines
        // to the expanded value and records the state passed in.
        mCollapsingItem.setCollapsingEnable(true);
        mVToolbar.setTitleMaxLines(VToolbarUtils.romMergeExpanded_titleview_maxlines(mVToolbar));
        mCollapsingItem.setCollapseState(from);
        return mCollapsingItem;
    }

    @Override
    public void collapsingOthers(float progress, int from) {
        // At each collapse step only the icon scale is updated here.
        updateIconWidthHeight();
    }

    public void setIconExpandedCollapsedSize() {
        // A new expanded-size array is built on each call and passed to the item together with the
        // shared collapsed array.
        final float[] romMergeSize_iconDefaultSize_Expanded = {
                300f,
                300f,
        };

        mCollapsingItem.setExpandedIconSize(romMergeSize_iconDefaultSize_Expanded);
        mCollapsingItem.setCollapsedIconWidthHeight(romMergeSize_iconDefaultSize_Collapsed);
    }

    private Matrix mIconMatrix = null;

    /**
     * The scale pivots on the icon's leading edge at half its height. Example: a 48x48 LTR icon at
     * ratio 0.5 pivots at (0, 24), so it shrinks to 24x24, covering y 12 to 36 and staying flush
     * left; in RTL the pivot x is the icon width.
     */
    private void updateIconWidthHeight() {
        if (mCollapsingItem == null || mCollapsingItem.getView() == null || mIcon == null) {
            return;
        }
        if (mIconMatrix == null) {
            mIconMatrix = new Matrix();
        }
        float scaleRadio = mCollapsingItem.getLerpIconSizeScaleRadio();
        float[] sx_sy = {1.0f, 1.0f,};
        sx_sy[0] = scaleRadio;
        sx_sy[1] = scaleRadio;
        float[] px_py = {0.0f, 0.0f,};
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            px_py[0] = mIconWidth;
        } else {
            px_py[0] = 0f;
        }
        px_py[1] = mIconHeight * 1f / 2f;
        mIconMatrix.setScale(sx_sy[0], sx_sy[1], px_py[0], px_py[1]);
        invalidate();
    }

    public VCollapseItem getCollapsingItem() {
        return mCollapsingItem;
    }

    /**
     * With collapsing and autosizing on, this is the first collapsed preset size, or the paint
     * size if VCollectionUtils.getItem finds no first item; otherwise it is the current text size.
     */
    public float getCollapsedTitleTextSize() {
        if (mCollapsingItem.isCollapsingEnable() && mCollapsingItem.isAutoSizeEnabled()) {
            return VCollectionUtils.getItem(mCollapsingItem.getAutoPresetSizesCollapsed(), 0, getPaint().getTextSize());
        }
        return getTextSize();
    }

    public boolean getIsCollapsingEnable() {
        return mCollapsingItem.isCollapsingEnable();
    }

    private TextPaint workPaint = new TextPaint();

    /**
     * The null check covers calls that arrive before field initializers run, such as onTextChanged
     * from the superclass constructor. A max-lines value of 0 or 1 skips the work, while -1
     * (unset) or 2 and more continue, as does any collapse mode other than 2.
     */
    public void updateCollapsedEllpsizeTxt() {
        if (mCollapsingItem == null || !mCollapsingItem.isCollapsingEnable() || (getMaxLines() < 2 && getMaxLines() > -1)) {
            return;
        }
        if (mCollapsingItem.getTextCollapseMode() == 2) {
            return;
        }
        float use_CollapsedTextSize = mCollapsingItem.getAutoPresetSizesCollapsed()[0];
        // A copy of the paint set to the collapsed size measures the text without changing the
        // view's own paint; the result is ellipsized to the current width and stored with the line
        // count.
        workPaint.set(getPaint());
        workPaint.setTextSize(use_CollapsedTextSize);
        CharSequence txt = getText();
        TextUtils.TruncateAt mEllipsize = TextUtils.TruncateAt.END;
        int avail = getWidth();
        CharSequence ellipsisTxt = TextUtils.ellipsize(txt, workPaint, avail, mEllipsize);
        mCollapsingItem.setTitleTextToDrawCollapsed(ellipsisTxt, getLineCount());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down event in the rightmost strip as wide as the right compound drawable is consumed
        // even with no listener, so super never sees it. Example: width 400 and a 48 px drawable
        // means x of 352 or more.
        final int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            Drawable iconRight = getCompoundDrawables()[2];
            if (iconRight != null) {
                int iconWidth = iconRight.getBounds().width();
                int viewWidth = getWidth();
                if (event.getX() >= viewWidth - iconWidth) {
                    if (mIconClickListener != null) {
                        mIconClickListener.onIconClick(this);
                    }
                    return true;
                }
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Set by setOnRightIconClickListener and called on touch-down over the right compound
     * drawable.
     */
    private OnIconClickListener mIconClickListener;

    public void setOnRightIconClickListener(OnIconClickListener listener) {
        this.mIconClickListener = listener;
    }

    public interface OnIconClickListener {
        void onIconClick(View v);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        Drawable icon = null;
        if (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
            icon = left;
        } else {
            icon = right;
        }
        if (icon != null) {
            int textcolorRes = R.color.torviria_vtoolbar_text_icon_color_vos6_0;
            int lightTextcolorId = VGlobalThemeUtils.getGlobalIdentifier(mContext, textcolorRes, mVToolbar.isApplyGlobalTheme(), "window_Title_Color_light", "color", "vivo");
            ColorStateList lightColor = VViewUtils.generateStateListColorsByColorResId(mContext, lightTextcolorId);
            if (FontSymbolHelper.getInstance().isValid(icon)) {
                FontSymbolHelper.getInstance().setColor(icon, 0, lightColor);
                icon.invalidateSelf();
            } else {
                VViewUtils.tintDrawableColor(icon, lightColor, PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
