/*
 * A TextView that remembers the text size a caller asks for and displays a size adjusted by a font
 * limit level, feeding adjusted sizes to an auto-size helper. Each size setter records the
 * requested value and unit, passes it through VFontSizeLimitUtils.resetFontsizeIfneeded with
 * fontLimitedLevel, and applies the result through mTextHelper. The raw auto-size configuration is
 * kept, so setFontLimitedLevel can replay the text size and both auto-size setups under a new
 * level. Layout rebuilding, the marquee and forced relayout all reach hidden TextView and View
 * members by reflection. While the first line overflows, the view reports itself selected so the
 * platform marquee scrolls.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Build;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.view.autosize.IOnTextChangedListener;
import androidx.appcompat.widget.view.autosize.VAppCompatTextViewAutoSizeHelper;
import androidx.core.widget.AutoSizeableTextView;

import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.vcoordinatorbase.collapsing.VCollapseTextViewLayout;
import com.torviria.widget.vcoordinatorbase.collapsing.VCollapseUtils;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * VFontLimitedTextView is a text view that support developer set limit font size.
 */
public class VFontLimitedTextView extends TextView implements AutoSizeableTextView {
    private static final String TAG = "VFontLimitedTextView";
    private VAppCompatTextViewAutoSizeHelper mTextHelper;
    private IOnTextChangedListener mOnTextChangedListener;
    /**
     * Holds the unit passed with the last requested size, as a TypedValue unit code;
     * setFontLimitedLevel uses 0, the pixel unit, when it takes the size from the view itself.
     */
    private int fontUnit = 0; // TypedValue
    private float originalFontSizeLimited; //限制后的原始字体大小
    /**
     * Starts at -1; setFontLimitedLevel returns early when the same level is set again, so
     * repeating a level does not re-apply sizes.
     */
    private int fontLimitedLevel = -1; //限制到几挡字体大小
    /**
     * These keep the caller's raw, unlimited values; -1 means no uniform configuration was
     * recorded, and replaying -1 is ignored because the setter rejects non-positive values.
     */
    private int mAutoSizeMinTextSize = -1;
    private int mAutoSizeMaxTextSize = -1;
    private int mAutoSizeStepGranularity = -1;
    /**
     * Keeps the caller's raw preset array so setFontLimitedLevel can limit it again under a new
     * level.
     */
    private int[] mAutoPresetSizes;
    private int mAutoFontUnit;
    private Method marqueeStartMethod;
    private Method marqueeStopMethod;
    /**
     * These flags make each reflective lookup run once, even when it finds no method and leaves
     * the cached Method null.
     */
    private boolean hasCheckStartMethod;
    private boolean hasCheckStopMethod;
    private Method canMarqueeMethodLimitedView;
    private Method isMarqueeRunningMethod;
    /**
     * Caches TextView's hidden marquee object; getMarqueeObj retries the lookup on each call while
     * it is still null.
     */
    private Object mMarqueeObjLimitedView;

    public VFontLimitedTextView(Context context) {
        this(context, null);
    }

    public VFontLimitedTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VFontLimitedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VFontLimitedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                                int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mTextHelper = new VAppCompatTextViewAutoSizeHelper(this);
        // The helper reads the auto-size attributes from the same attribute set and default style
        // that the TextView constructor used.
        mTextHelper.loadFromAttributes(attrs, defStyleAttr);
        setTextDirection(View.TEXT_DIRECTION_LOCALE);
    }

    private VCollapseTextViewLayout wrapperLayout;

    @Override
    public void makeNewLayout(int wantWidth, int hintWidth,
                                 @Nullable BoringLayout.Metrics boring,
                                 @Nullable BoringLayout.Metrics hintBoring,
                                 int ellipsisWidth, boolean bringIntoView) {
        // From Android 15 on, the layout is rebuilt only when its key has changed. Example: a
        // second call with the same wantWidth, ellipsisWidth, bringIntoView and drawing bounds
        // keeps the current layout. A null wrapperLayout always forces a rebuild, so without a
        // subclass wrapper every call rebuilds.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            if (wrapperLayout == null
                    || getLayout() == null
                    || boring != null && !mDrawingBounds.equals(boring.getDrawingBoundingBox())
                    || mWantWidth != wantWidth
                    || mEellipsisWidth != ellipsisWidth
                    || mBringIntoView != bringIntoView) {
                // Stored bounds change only when boring metrics are given; with null metrics the
                // bounds play no part in the comparison.
                if (boring != null) {
                    mDrawingBounds.set(boring.getDrawingBoundingBox());
                }
                mWantWidth = wantWidth;
                mEellipsisWidth = ellipsisWidth;
                mBringIntoView = bringIntoView;
                doMakeNewLayout(wantWidth, hintWidth, boring, hintBoring, ellipsisWidth, bringIntoView);
            }
        } else {
            doMakeNewLayout(wantWidth, hintWidth, boring, hintBoring, ellipsisWidth, bringIntoView);
        }
    }


    private void doMakeNewLayout(int wantWidth, int hintWidth,
                                 @Nullable BoringLayout.Metrics boring,
                                 @Nullable BoringLayout.Metrics hintBoring,
                                 int ellipsisWidth, boolean bringIntoView) {
        // The platform builds its layout first; the wrapper is then made from that fresh layout
        // and written into TextView's private mLayout field, so later drawing and measuring go
        // through the wrapper.
        super.makeNewLayout(wantWidth, hintWidth, boring, hintBoring, ellipsisWidth, bringIntoView);
        wrapperLayout = createWrapperLayout(getLayout());
        if (wrapperLayout != null) {
            VReflectionUtils.setFieldValue(this, "mLayout", wrapperLayout);
        }
    }

    /**
     * Returns null here, so no wrapper is installed; a subclass supplies one by overriding this
     * method.
     */
    protected VCollapseTextViewLayout createWrapperLayout(Layout mLayout) {
        return null;
    }

    /**
     * after long time no layout,schedule layout again
     */
    public void forceLayoutImmeditily() {
        // A detached view has no layout pass to join, so nothing is forced.
        if (!isAttachedToWindow()) {
            return;
        }
        boolean layoutRequested = isLayoutRequested();
        boolean inLayout = isInLayout();
        StringBuffer sb = new StringBuffer();
        sb.append("isLayoutRequested  = " + layoutRequested + ";");
        sb.append("isInLayout  = " + inLayout + ";");
        VLogUtils.d(TAG, "forceLayoutImmeditily: " + sb);
        // Goes on only while the view reports it is inside a layout pass; outside one, the method
        // only logs.
        if (!inLayout) {
            return;
        }
        /**
         * 无论之前如何，强行刷新一次
         */
        forceLayout();
        // Replays the specs that onMeasure last recorded; before the first measure they are still
        // Integer.MIN_VALUE.
        measure(mOldWidthMeasureSpec, mOldHeightMeasureSpec);
        postInvalidate();
        // The parent and grandparent are each measured again with their own last specs, read
        // reflectively by measureOldSpec.
        if (getParent() instanceof View) {
            measureOldSpec((View) getParent());
        }
        if (getParent().getParent() instanceof View) {
            measureOldSpec((View) getParent().getParent());
        }
        requestLayout();
        // On the next animation frame, layout is requested again if a request is still pending or
        // a pass is still running.
        postOnAnimation(new Runnable() {
            @Override
            public void run() {
                boolean layoutRequested = isLayoutRequested();
                boolean inLayout = isInLayout();
                if (VCollapseUtils.DEBUG_LOG) {
                    StringBuffer sb2 = new StringBuffer();
                    sb2.append("isLayoutRequested  = " + layoutRequested + ";");
                    sb2.append("isInLayout  = " + inLayout + ";");
                    VLogUtils.d(TAG, "forceLayoutImmeditily$run: " + sb2);
                }
                if (inLayout || layoutRequested) {
                    requestLayout();
                }
            }
        });
    }

    private static void measureOldSpec(View view) {
        // Reads View's private last measure specs; if either cannot be read as an Integer, the
        // MIN_VALUE default makes the method return without touching the view.
        Object oldWidthMeasureSpac = VReflectionUtils.getDeclaredFieldValue(view,
                "mOldWidthMeasureSpec");
        Object oldHeightMeasureSpec = VReflectionUtils.getDeclaredFieldValue(view,
                "mOldHeightMeasureSpec");
        int oldWidthMeasureSpec = VStringUtils.safeUnboxInteger(oldWidthMeasureSpac, Integer.MIN_VALUE);
        int oldHeightMeasureSpec2 = VStringUtils.safeUnboxInteger(oldHeightMeasureSpec, Integer.MIN_VALUE);
        if (oldHeightMeasureSpec2 == Integer.MIN_VALUE
                || oldWidthMeasureSpec == Integer.MIN_VALUE) {
            return;
        }
        view.forceLayout();
        view.measure(oldWidthMeasureSpec, oldHeightMeasureSpec2);
        int width = view.getLeft();
        int top = view.getTop();
        int right = view.getRight();
        int bottom = view.getBottom();
        // Laying out one pixel to the right and then back makes the frame differ on each call, so
        // the second call ends at the original bounds with the frame reported as changed.
        view.layout(width + 1, top, right, bottom);
        view.layout(width, top, right, bottom);
        view.postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The specs are stored after the platform measure, so forceLayoutImmeditily replays
        // exactly what the parent last passed in.
        mOldWidthMeasureSpec = widthMeasureSpec;
        mOldHeightMeasureSpec = heightMeasureSpec;
    }

    //记录外部传过来的值
    private int mOldWidthMeasureSpec = Integer.MIN_VALUE;
    private int mOldHeightMeasureSpec = Integer.MIN_VALUE;

    public int getOldWidthMeasureSpec() {
        return mOldWidthMeasureSpec;
    }

    public int getOldHeightMeasureSpec() {
        return mOldHeightMeasureSpec;
    }

    //MakeNewLayoutKey
    private RectF mDrawingBounds = new RectF(-1f, -1f, -1f, -1f);
    private int mWantWidth;
    private int mEellipsisWidth;
    private boolean mBringIntoView;

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Layout is requested on an animation frame at least 150 ms after the change, not inside
        // the configuration callback.
        postOnAnimationDelayed(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        }, 150);
    }

    public int getFontLimitedLevel() {
        return fontLimitedLevel;
    }

    /**
     * @param fontLimitedLevel 限制到几挡字体大小
     */
    public void setFontLimitedLevel(int fontLimitedLevel) {
        // Example: moving from level -1 to 3 with no size set through setTextSize finds
        // originalFontSizeLimited at 0. The view's current pixel size then becomes the original,
        // with unit 0. The text size and both auto-size setups are then applied again under level
        // 3.
        if (this.fontLimitedLevel == fontLimitedLevel) {
            return;
        }
        this.fontLimitedLevel = fontLimitedLevel;
        if (originalFontSizeLimited == 0) {
            // Only layout attributes set the size so far; take it in pixels from the view.
            this.fontUnit = 0;
            this.originalFontSizeLimited = super.getTextSize();
        }
        setTextSize(fontUnit, originalFontSizeLimited);
        // The replay order is the text size first, then the uniform configuration, then the
        // presets; each setter limits its raw values with the new level.
        setAutoSizeTextTypeUniformWithConfiguration(mAutoSizeMinTextSize, mAutoSizeMaxTextSize, mAutoSizeStepGranularity, mAutoFontUnit);
        setAutoSizeTextTypeUniformWithPresetSizes(mAutoPresetSizes, mAutoFontUnit);
    }

    /**
     * @return 真实的字体大小值
     * @deprecated 请使用 {@link VFontLimitedTextView#getOriginalFontSizeLimited()}
     */
    @Deprecated
    public float getFontLimitedSize() {
        // Returns the platform size in pixels, which is the size after the limit.
        return super.getTextSize();
    }

    @Override
    public float getTextSize() {
        // Returns the requested size in its own unit, unlike the platform pixel size. Example:
        // after setTextSize(COMPLEX_UNIT_SP, 16) this returns 16 whatever the limit renders.
        return getOriginalFontSizeLimited();
    }

    public float getOriginalFontSizeLimited() {
        //因为我们对真实的字体大小进行了改变，所以此处返回原始的字体大小，便于功能实现者对相关字体相关逻辑的处理不受这个改变的影响。
        return originalFontSizeLimited;
    }

    @Override
    public int getTextSizeUnit() {
        // With auto-size on, the unit of the auto-size configuration is reported instead of the
        // unit of the last setTextSize call.
        if (mTextHelper == null || !mTextHelper.isAutoSizeEnabled()) {
            return fontUnit;
        }
        return mAutoFontUnit;
    }

    public int getFontUnit() {
        return fontUnit;
    }

    /**
     * @param unit       the desired dimension unit.
     * @param originSize The desired size in the given units.
     */
    @Override
    public void setTextSize(int unit, float originSize) {
        // The request is recorded before limiting, so getTextSize and later level changes see the
        // caller's value.
        this.originalFontSizeLimited = originSize;
        this.fontUnit = unit;
        float fontSizeIfNeeded = VFontSizeLimitUtils.resetFontsizeIfneeded(mContext, originalFontSizeLimited, fontLimitedLevel);
        if (VCollapseUtils.DEBUG_LOG) {
            StringBuffer sb = new StringBuffer();
            sb.append("this  = " + this + ";");
            sb.append("originalFontSizeLimited  = " + originalFontSizeLimited + ";");
            sb.append("fontUnit  = " + fontUnit + ";");
            sb.append("fontSizeIfNeeded  = " + fontSizeIfNeeded + ";");
            VLogUtils.d(TAG, "setTextSize: sb = " + sb);
        }
        // While auto-size is on, the size is only recorded; the helper keeps choosing among its
        // own limited sizes.
        if (mTextHelper != null && !mTextHelper.isAutoSizeEnabled()) {
            mTextHelper.setTextSizeInternal(unit, fontSizeIfNeeded);
        }

    }

    public int getAutoSizeBestSizeIndex() {
        // Returns 0 when auto-size is off, while getAutoBestSizeIndex returns -1 only when there
        // is no helper.
        if (!isAutoSizeEnable()) {
            return 0;
        }

        return mTextHelper.getAutoSizeBestSizeIndex();
    }

    public boolean isAutoSizeEnable() {
        return mTextHelper != null && mTextHelper.isAutoSizeEnabled();
    }

    @Override
    public void setAutoSizeTextTypeUniformWithConfiguration(int autoSizeMinTextSize,
                                                            int autoSizeMaxTextSize, int autoSizeStepGranularity, int unit) throws IllegalArgumentException {
        // Any non-positive min, max or step is silently ignored without changing the stored values
        // or throwing.
        if (autoSizeMinTextSize <= 0 || autoSizeMaxTextSize <= 0 || autoSizeStepGranularity <= 0) {
            return;
        }
        mAutoSizeMinTextSize = autoSizeMinTextSize;
        mAutoSizeMaxTextSize = autoSizeMaxTextSize;
        mAutoSizeStepGranularity = autoSizeStepGranularity;
        mAutoFontUnit = unit;
        if (mTextHelper == null) {
            return;
        }
        // Each limited value is cut to an int by the cast, so fractional results round toward
        // zero.
        autoSizeMinTextSize = (int) VFontSizeLimitUtils
                .resetFontsizeIfneeded(this.mContext, autoSizeMinTextSize, this.fontLimitedLevel);
        autoSizeMaxTextSize = (int) VFontSizeLimitUtils
                .resetFontsizeIfneeded(this.mContext, autoSizeMaxTextSize, this.fontLimitedLevel);
        autoSizeStepGranularity = (int) VFontSizeLimitUtils
                .resetFontsizeIfneeded(this.mContext, autoSizeStepGranularity, this.fontLimitedLevel);
        int autoMinSize = mTextHelper.getAutoSizeMinTextSize();
        int autoMaxSize = mTextHelper.getAutoSizeMaxTextSize();
        int autoGranularity = mTextHelper.getAutoSizeStepGranularity();
        boolean granularityChanged = mAutoSizeMaxTextSize == mAutoSizeMinTextSize
                && mAutoSizeMinTextSize == mAutoSizeMaxTextSize
                && mAutoSizeStepGranularity == mAutoSizeStepGranularity;
        // Reconfiguring is skipped when the helper already holds the same limited min, max and
        // step.
        boolean limitedUsedChanged = autoMinSize == autoSizeMinTextSize
                && autoMaxSize == autoSizeMaxTextSize && autoGranularity == autoSizeStepGranularity;
        if (granularityChanged && limitedUsedChanged) {
            return;
        }
        mTextHelper.setAutoSizeTextTypeUniformWithConfiguration(autoSizeMinTextSize,
                autoSizeMaxTextSize, autoSizeStepGranularity, unit);
    }

    @Override
    public void setAutoSizeTextTypeUniformWithPresetSizes(int[] presetSizes, int unit)
            throws IllegalArgumentException {
        // An empty preset array is ignored and the stored presets stay as they were.
        if (VCollectionUtils.size(presetSizes) <= 0) {
            return;
        }
        mAutoPresetSizes = presetSizes;
        mAutoFontUnit = unit;
        if (mTextHelper == null) {
            return;
        }
        int size = presetSizes.length;
        // Limited sizes go into a new array; the caller's array is stored as given, so it can be
        // limited again later.
        int[] newPresetSizes = new int[size];
        for (int i = 0; i < VCollectionUtils.size(presetSizes); i++) {
            newPresetSizes[i] = (int) VFontSizeLimitUtils
                    .resetFontsizeIfneeded(this.mContext, presetSizes[i], this.fontLimitedLevel);
        }
        int[] presetSizes2 = mTextHelper.getAutoPresetSizes();
        boolean presetChanged = Arrays.equals(mAutoPresetSizes, presetSizes);
        // The helper is not reconfigured when its current presets already equal the newly limited
        // ones.
        boolean ansPresetChanged = Arrays.equals(presetSizes2, newPresetSizes);
        if (presetChanged && ansPresetChanged) {
            return;
        }
        mTextHelper.setAutoSizeTextTypeUniformWithPresetSizes(newPresetSizes, unit);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The auto-size pass runs on every layout, without the isAutoSizeEnabled check that
        // onTextChanged makes.
        if (mTextHelper != null) {
            mTextHelper.autoSizeText();
        }
    }


    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (mTextHelper != null && mTextHelper.isAutoSizeEnabled()) {
            mTextHelper.autoSizeText();
        }
        if (mOnTextChangedListener != null) {
            mOnTextChangedListener.onTextChanged(text, start, lengthBefore, lengthAfter);
        }
    }

    /**
     * Sets the listener to be called when the text is changed.
     */
    public void setOnTextChangedListener(IOnTextChangedListener mOnTextChangedListener) {
        this.mOnTextChangedListener = mOnTextChangedListener;
        if (mOnTextChangedListener != null) {
            // A newly set listener is called at once with the current text and -1 for start and
            // both lengths, which marks this first call apart from real edits.
            mOnTextChangedListener.onTextChanged(getText(), -1, -1, -1);
        }
    }

    @Override
    public void setAutoSizeTextTypeWithDefaults(int autoSizeTextType) {
        if (mTextHelper != null) {
            mTextHelper.setAutoSizeTextTypeWithDefaults(autoSizeTextType);
        }
    }

    /**
     * @return the value of attribute {@code autoSizeTextType}.
     * @see #setAutoSizeTextTypeWithDefaults(int)
     * #setAutoSizeTextTypeUniformWithConfiguration(int, int, int, int)
     * #setAutoSizeTextTypeUniformWithPresetSizes(int[], int)
     * #getAutoSizeTextType()
     */
    @Override
    public int getAutoSizeTextType() {
        if (mTextHelper != null) {
            return mTextHelper.getAutoSizeTextType();
        }

        return AUTO_SIZE_TEXT_TYPE_NONE;
    }

    @Override
    public int getAutoSizeStepGranularity() {
        // These getters return the caller's raw values, or -1 if none was set, not the limited
        // values held by the helper.
        return mAutoSizeStepGranularity;
    }

    @Override
    public int getAutoSizeMinTextSize() {
        return mAutoSizeMinTextSize;
    }

    @Override
    public int getAutoSizeMaxTextSize() {
        return mAutoSizeMaxTextSize;
    }

    @Override
    public int[] getAutoSizeTextAvailableSizes() {
        if (mTextHelper != null) {
            return mTextHelper.getAutoSizeTextAvailableSizes();
        }

        return new int[0];
    }

    public void switchMarqueeStartStop(boolean needOpen) {
        if (needOpen) {
            startMarqueeLimitedView();
        } else {
            stopMarqueeLimitedView();
        }
    }

    private void startMarqueeLimitedView() {
        // Only a view that ellipsizes with MARQUEE is started or stopped; the hidden startMarquee
        // method is looked up once and then reused.
        if (getEllipsize() != TextUtils.TruncateAt.MARQUEE) {
            return;
        }
        if (marqueeStartMethod == null && !hasCheckStartMethod) {
            marqueeStartMethod = VReflectionUtils.getDeclaredMethod(this, "startMarquee");
            hasCheckStartMethod = true;
        }
        VReflectionUtils.invokeMethod(this, marqueeStartMethod);
    }

    private void stopMarqueeLimitedView() {
        if (getEllipsize() != TextUtils.TruncateAt.MARQUEE) {
            return;
        }
        if (marqueeStopMethod == null && !hasCheckStopMethod) {
            marqueeStopMethod = VReflectionUtils.getDeclaredMethod(this, "stopMarquee");
            hasCheckStopMethod = true;
        }
        VReflectionUtils.invokeMethod(this, marqueeStopMethod);
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        // Computed before the platform call changes the ellipsize, so colors are applied again
        // only when switching into MARQUEE.
        boolean needCheck = (where == TextUtils.TruncateAt.MARQUEE) && (getEllipsize() != where);
        super.setEllipsize(where);
        if (!needCheck) {
            return;
        }
        setTextColorInternal(getTextColors());
    }

    @Override
    public void setTextColor(ColorStateList color) {
        if (needMarquee()) {
            setTextColorInternal(color);
        } else {
            super.setTextColor(color);
        }
    }

    private void setTextColorInternal(ColorStateList color) {
        // The color list goes through VViewUtils for the selected state before it is applied,
        // because isSelected reports true while a marquee is needed.
        VViewUtils.setStateColorConsistentWithDefaultColor(color, android.R.attr.state_selected);
        super.setTextColor(color);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        if (needMarquee()) {
            // Accessibility services are told the view is not selected, even though isSelected
            // reports true for the marquee.
            info.setSelected(false);
        }
    }

    @Override
    public boolean isSelected() {
        // TextView scrolls a marquee only for a selected or focused view, so reporting selected
        // lets it scroll without focus.
        if (needMarquee()) {
            return true;
        }
        return super.isSelected();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    /**
     * 设置了跑马灯且文本的第一行超出可用宽度时，认为需要跑马灯。
     */
    private boolean needMarquee() {
        if (getEllipsize() != TextUtils.TruncateAt.MARQUEE) {
            return false;
        }
        // Empty text never needs a marquee.
        if (VStringUtils.isEmpty("" + getText())) {
            return false;
        }
        if (getLayout() == null) {
            return false;
        }
        int maxWidth;
        // A max width set to a real bound is used; otherwise the laid-out width is used, and the
        // measured width when that is still 0.
        if (getMaxWidth() > 0 && getMaxWidth() < Integer.MAX_VALUE) {
            maxWidth = getMaxWidth();
        } else {
            maxWidth = getWidth();
            int widthMax = getMeasuredWidth();
            maxWidth = maxWidth > 0 ? maxWidth : widthMax;
        }

        int compoundPaddingLeft = getCompoundPaddingLeft();
        int compoundPaddingRight = getCompoundPaddingRight();
        maxWidth = maxWidth - compoundPaddingLeft - compoundPaddingRight;
        return maxWidth <= 0 || !(getLayout().getLineWidth(0) <= maxWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        // After each draw, the horizontal fading edge is turned on or off to match whether the
        // marquee is running.
        super.draw(canvas);
        refreshFaddingMarqueen();
        if (VCollapseUtils.DEBUG_LOG) {
            VLogUtils.d(TAG, "draw:  ");
        }
    }

    private void refreshFaddingMarqueen() {
        if (isMarqueenRunningLimitedView()) {
            setHorizontalFadingEdgeEnabled(true);
        } else {
            setHorizontalFadingEdgeEnabled(false);
        }
    }

    private boolean isMarqueenRunningLimitedView() {
        if (getEllipsize() != TextUtils.TruncateAt.MARQUEE) {
            return false;
        }
        Object mMarquee = getMarqueeObj();
        if (mMarquee == null) {
            return false;
        }
        if (isMarqueeRunningMethod == null) {
            // The isRunning method is looked up on the cached marquee object and reused once it is
            // found.
            isMarqueeRunningMethod = VReflectionUtils.getDeclaredMethod(mMarqueeObjLimitedView, "isRunning");
        }
        Object object = VReflectionUtils.invokeMethod(mMarqueeObjLimitedView, isMarqueeRunningMethod);
        return VStringUtils.safeUnboxBoolean(object, false);
    }

    private Object getMarqueeObj() {
        if (mMarqueeObjLimitedView == null) {
            mMarqueeObjLimitedView = VReflectionUtils.getDeclaredFieldValue(this, "mMarquee");
        }
        return mMarqueeObjLimitedView;
    }

    public int getAutoBestSizeIndex() {
        if (mTextHelper != null) {
            return mTextHelper.getAutoSizeBestSizeIndex();
        }
        // Returns -1 only when there is no helper, unlike getAutoSizeBestSizeIndex, which returns
        // 0.
        return -1;
    }

    public boolean isAutoSizeUseMaxLevel() {
        if (mTextHelper == null) {
            return true;
        }
        if (!isAutoSizeEnable()) {
            return true;
        }
        // Without a helper or with auto-size off, the largest size counts as in use. Example:
        // available sizes [10, 12, 14] with best index 2 give true.
        return getAutoBestSizeIndex() == (getAutoSizeTextAvailableSizes().length - 1);
    }
}
