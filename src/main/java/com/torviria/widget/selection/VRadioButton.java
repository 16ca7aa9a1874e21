/*
 * Draws a radio button that either uses a recolorable set of vector drawables or, when
 * showSysCheckBoxDrawable decides so, a drawable looked up by name in another package's resources.
 * initView reads the styled attributes, resolves the default background and frame colors, loads
 * the static drawables with readDrawableRes, and then updateColor recolors them and wraps them in
 * an AnimatedStateListDrawable. The check and uncheck animations load lazily through loadAnimRes,
 * from setChecked or getDrawable. The ISystemColorRom14 callbacks write
 * mCurrentRadioBackgroundColor and mCurrentRadioFrameColor and call updateColor, which rebuilds
 * the drawable. When no explicit size is set, onMeasure and onDraw replace the default layout and
 * line the button up with the text, which is drawn from a cached StaticLayout.
 */
package com.torviria.widget.selection;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimatedStateListDrawable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.RadioButton;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VSvgColorUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * VRadioButton，VRadioButton has the following features:
 * <p>1、Show the System color feature.</p>
 * <p>2、Disable State Color Solution</p>
 */
public class VRadioButton extends RadioButton implements VThemeIconUtils.ISystemColorRom14, BaseRadio {
    /**
     * Log tag passed to every VLogUtils call in this class.
     */
    private static final String TAG = "vcheckbox_6.0.1.3";
    /**
     * Static final, so VLogUtils.sIsDebugOn is read once when the class loads and later changes to
     * it have no effect here.
     */
    private static final boolean RADIO_DEBUG = VLogUtils.sIsDebugOn;

    /**
     * Indexes into the boolean arrays that mDrawableRes supplies; a true entry means the path or
     * target with the matching name below gets a color. Entries 2 to 4 are only read together with
     * VSelectionUtils.isRadioDrawableRes50, and because the checks short-circuit, shorter arrays
     * are accepted when it is false.
     */
    private static final int BACKGROUND_PATH_TARGET_NAME_INDEX = 0;
    private static final int FRAME_PATH_TARGET_NAME_INDEX = 1;
    private static final int BACKGROUND_STROKE_PATH_TARGET_NAME_INDEX = 2;
    private static final int FRAME_STROKE_PATH_TARGET_NAME_INDEX = 3;
    private static final int FRAME_1_PATH_TARGET_NAME_INDEX = 4;
    /**
     * Keys of the fill maps handed to VSvgColorUtils, which recolors the path or animation target
     * with that name.
     */
    private static final String BACKGROUND_PATH_TARGET_NAME = "RADIO_BOX_BACKGROUND";
    private static final String FRAME_PATH_TARGET_NAME = "RADIO_BOX_FRAME";
    private static final String BACKGROUND_STROKE_PATH_TARGET_NAME = "RADIO_BOX_BACKGROUND_STROKE";
    private static final String FRAME_STROKE_PATH_TARGET_NAME = "RADIO_BOX_FRAME_STROKE";
    private static final String FRAME_1_PATH_TARGET_NAME = "RADIO_BOX_FRAME_1";

    /**
     * Colors currently baked into the drawables. The updateCheck* methods read them, and the theme
     * callbacks compare against them so the drawable is not rebuilt when nothing changed.
     */
    private int mCurrentRadioBackgroundColor;
    private int mCurrentRadioFrameColor;
    /**
     * Context wrapped by ResMapManager.byRomVer; resource and color lookups in this class go
     * through it instead of getContext(), except in getAutoSize.
     */
    private Context mContext;

    /**
     * Starts from the global VThemeIconUtils setting; the radio_follow_sys_color attribute and
     * setFollowSystemColor override it.
     */
    private boolean mFollowSystemColor = VThemeIconUtils.getFollowSystemColor();

    /**
     * Width recorded at the end of the custom branch of onMeasure; getOrCreateStaticLayout builds
     * a new text layout whenever the requested width differs from it.
     */
    private int mPreviewWidth;
    /**
     * True when the last onMeasure took the custom branch; onDraw then scales the button with
     * getAutoSize instead of using its intrinsic size.
     */
    private boolean mHasCustomMeasured = false;

    /**
     * Static drawables in the order that CreateAnimatedSelector expects: checked, unchecked, and
     * the disabled copies of each. setRadioBtnDrawable installs nothing unless all four are set.
     */
    Drawable mOnNormalDrawable = null;
    Drawable mOffNormalDrawable = null;
    Drawable mOnDisableDrawable = null;
    Drawable mOffDisableDrawable = null;
    /**
     * Transition drawables, null until loadAnimRes or readAnimDrawableRes fills them.
     */
    Drawable mOnAnimDrawable = null;
    Drawable mOffAnimDrawable = null;
    /**
     * Drawable last installed by setRadioBtnDrawable, or the looked-up drawable in the system
     * branch; onMeasure sizes from it, and getDrawable returns it, possibly null.
     */
    private Drawable mCurrentDrawable;
    /**
     * Assigned only in the custom branch of initView; each getter returns an array whose element 0
     * is the one used throughout this class.
     */
    private DrawableRes mDrawableRes;
    /**
     * Zero until initView runs. setChecked checks it so that calls made before initView, such as
     * from the superclass constructor, skip loading animations.
     */
    private int mCurrentStyleId = 0;
    /**
     * Decided once in initView. When true, the color setters and theme handlers leave the
     * looked-up drawable alone.
     */
    private boolean mShowSysRadioBtn = false;
    /**
     * Default colors that the theme callbacks fall back to. The ResId fields are nonzero only when
     * a styled attribute supplied a color different from the library default; resetDefaultColor
     * then resolves that resource again under the current configuration.
     */
    private int mDefaultRadioBackgroundColor;
    private int mDefaultRadioFrameColor;
    private int mDefaultRadioFrameColorResId;
    private int mDefaultRadioBackgroundColorResId;
    private boolean mColorChanged;


    /**
     * Keys passed to VThemeIconUtils.getThemeColor when looking up theme-provided default colors.
     */
    public static final String TORVIRIA_RADIOBUTTON_BACKGROUND_COLOR = "torviria.radiobutton.background_color";
    public static final String TORVIRIA_RADIOBUTTON_FRAME_COLOR = "torviria.radiobutton.frame_color";
    /**
     * Compat modes for mCompatToRom. COMPAT_LATEST always selects the vector drawables.
     * COMPAT_TO_ROM11 selects the looked-up drawable only when the current version is below 13.0.
     * Any other value falls through to the merged-version check in showSysCheckBoxDrawable.
     */
    public static int COMPAT_UNKNOWN = -1;
    public static int COMPAT_LATEST = 10;
    public static int COMPAT_TO_ROM11 = 20;
    /**
     * Indexes into the int array from getDrawableResArray()[0]: 0 and 1 hold the static resources,
     * and 2 and 3 the transitions.
     */
    private static final int NORMAL_ON_RES_INDEX = 0;
    private static final int NORMAL_OFF_RES_INDEX = 1;
    private static final int ANIMAL_ON_RES_INDEX = 2;
    private static final int ANIMAL_OFF_RES_INDEX = 3;
    /**
     * Alpha that copyDrawableAndSetAlpha applies to the disabled drawables.
     */
    public static final int DRAWABLE_DISABLE_ALPHA = 77;

    /**
     * Set by the compat constructor or by the radio_compat_type attribute; the attribute is read
     * later and wins.
     */
    private int mCompatToRom = COMPAT_UNKNOWN;
    /**
     * Set by setVButtonDrawable. While true, onMeasure skips custom sizing, and visibility or
     * configuration changes no longer reapply system colors.
     */
    private boolean mHasCustomBtnDrawable;
    /**
     * While true, setRadioBtnDrawable keeps the background instead of clearing it.
     */
    private boolean mHasCustomBackground;
    private boolean mDisableAccessibility = false;
    /**
     * Makes hasWindowFocus report true, so setChecked can load animations while the window is
     * unfocused.
     */
    private boolean mAllowLoadAnimWithoutFocus = false;
    private boolean isAccessibilityHighTextEnable = false;

    /**
     * Cached layout of the text for the centered drawing path. onTextChanged clears it, and
     * getOrCreateStaticLayout creates it.
     */
    private StaticLayout mTextStaticLayout;

    private boolean mShouldRefreshDefaultResOnConfigChanged = true;

    /**
     * Limit passed to VFontSizeLimitUtils.getFontSizeIfNeeded in getAutoSize.
     */
    private int mFontLimit = 7;

    /**
     * When true, getAutoSize returns sizes unchanged; it is set through fixedFont.
     */
    private boolean mIsFontLimit;

    /**
     * Reaches the four-argument constructor through the chain, with defStyleAttr 0 and the default
     * style.
     */
    public VRadioButton(Context context) {
        this(context, null);
    }

    public VRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * mCompatToRom is assigned before initView so that showSysCheckBoxDrawable sees it, but a
     * radio_compat_type value in the resolved attributes still replaces it.
     */
    public VRadioButton(Context context, int compatToRom) {
        // The superclass gets null attributes, so it only applies VRadioButton_Default.
        super(context, null, 0, R.style.VRadioButton_Default);
        mContext = ResMapManager.byRomVer(context);
        mCompatToRom = compatToRom;
        TypedArray a = ResMapManager.obtainTypedArray(mContext, null, R.styleable.VRadioButton_Style, 0, R.style.VRadioButton_Default);
        initView(mContext, a);
    }

    /**
     * Passes VRadioButton_Default as defStyleRes, so attributes missing from the layout and theme
     * come from that style.
     */
    public VRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.VRadioButton_Default);

    }

    public VRadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = ResMapManager.byRomVer(context);
        // Attributes are resolved against the wrapped context rather than the one passed in.
        TypedArray a = ResMapManager.obtainTypedArray(mContext, attrs, R.styleable.VRadioButton_Style, defStyleAttr, defStyleRes);
        initView(mContext, a);
    }

    /**
     * Both branches recycle the TypedArray, so nothing may read it after this method returns.
     */
    private void initView(Context context, TypedArray a) {
        mCurrentStyleId = R.style.VRadioButton_Default;
        // Captured once here; it only changes the default frame color in the code below.
        isAccessibilityHighTextEnable = VSelectionUtils.isAccessibilityHighTextEnable(mContext);

        if (a.hasValue(R.styleable.VRadioButton_Style_radio_compat_type)) {
            mCompatToRom = a.getInt(R.styleable.VRadioButton_Style_radio_compat_type, COMPAT_UNKNOWN);
        }
        // Must follow the compat-type read, because showSysCheckBoxDrawable decides from
        // mCompatToRom.
        mShowSysRadioBtn = showSysCheckBoxDrawable();
        if (!mShowSysRadioBtn) {
            VLogUtils.d(TAG, "show VRadioButton_" + TAG);
            // Depends on mCompatToRom as well and has to run before readDrawableRes, which indexes
            // into mDrawableRes.
            initDrawableRes();
            if (a.hasValue(R.styleable.VRadioButton_Style_radio_follow_sys_color)) {
                mFollowSystemColor = a.getBoolean(R.styleable.VRadioButton_Style_radio_follow_sys_color, mFollowSystemColor);
            }
            int defaultBackgroundColor = VResUtils.getColor(mContext, VSelectionUtils.getRadioBgColorResId(mContext));
            if (a.hasValue(R.styleable.VRadioButton_Style_VRadioButton_Background)) {
                mDefaultRadioBackgroundColor = a.getColor(R.styleable.VRadioButton_Style_VRadioButton_Background, defaultBackgroundColor);
            }
            // When the styled background equals the library default, the theme color for
            // TORVIRIA_RADIOBUTTON_BACKGROUND_COLOR (falling back to the theme main color) is used
            // and no resource id is kept. A distinct styled color keeps its resource id so that
            // resetDefaultColor can resolve it again.
            if (mDefaultRadioBackgroundColor == defaultBackgroundColor) {
                mDefaultRadioBackgroundColor = VThemeIconUtils.getThemeColor(mContext, TORVIRIA_RADIOBUTTON_BACKGROUND_COLOR, VThemeIconUtils.getThemeMainColor(mContext));
            } else {
                mDefaultRadioBackgroundColorResId = a.getResourceId(R.styleable.VRadioButton_Style_VRadioButton_Background, 0);
            }
            mCurrentRadioBackgroundColor = mDefaultRadioBackgroundColor;
            int defaultFrameColor = VResUtils.getColor(mContext, VSelectionUtils.getRadioFrameColorResId(mContext));
            if (a.hasValue(R.styleable.VRadioButton_Style_VRadioButton_Frame)) {
                mDefaultRadioFrameColor = a.getColor(R.styleable.VRadioButton_Style_VRadioButton_Frame, defaultFrameColor);
            }
            // Same rule for the frame. When neither the style nor the theme changed the default
            // frame color and high-contrast text is on, the accessibility frame color is used.
            if (mDefaultRadioFrameColor == defaultFrameColor) {
                mDefaultRadioFrameColor = VThemeIconUtils.getThemeColor(mContext, TORVIRIA_RADIOBUTTON_FRAME_COLOR, defaultFrameColor);
                if (mDefaultRadioFrameColor == defaultFrameColor && isAccessibilityHighTextEnable) {
                    mDefaultRadioFrameColor = VSelectionUtils.getAccessibilityHighFrameColor(mContext);
                }
            } else {
                mDefaultRadioFrameColorResId = a.getResourceId(R.styleable.VRadioButton_Style_VRadioButton_Frame, 0);
            }
            // Automatic start padding applies only when the layout did not set paddingStart, and
            // setDrawableAndTextPadding does nothing if no text exists yet.
            if (!a.hasValue(R.styleable.VRadioButton_Style_android_paddingStart)){
                setDrawableAndTextPadding();
            }
            mCurrentRadioFrameColor = mDefaultRadioFrameColor;
            // Recycled before the drawables are loaded; no later step in this branch reads
            // attributes.
            a.recycle();
            // Both current colors are set above, so updateColor can recolor the freshly loaded
            // drawables and install them.
            readDrawableRes(mDrawableRes.getDrawableResArray()[0]);
            updateColor();

            // Can replace the current colors through the ISystemColorRom14 callbacks, depending on
            // mFollowSystemColor.
            VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
            logInfo("initOrFillRadioBtnDrawable");
        } else {
            VLogUtils.d(TAG, "show SysRadioButton_" + TAG);
            a.recycle();
            // Null when neither named drawable exists; the platform button is then kept, but its
            // tint and the background are still cleared.
            Drawable drawable = getSysRadioDrawable();
            if (drawable != null) {
                setButtonDrawable(drawable);
            }
            setButtonTintList(null);
            setBackground(null);
            mCurrentDrawable = drawable;
        }
        VReflectionUtils.setNightMode(this, 0);
        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.1.3");
    }

    /**
     * Returns the size from VFontSizeLimitUtils when the font is not fixed and the symbol font
     * version is above 1; otherwise it returns fontSize unchanged.
     */
    private int getAutoSize(int fontSize) {
        if (!mIsFontLimit && VViewUtils.getSymbolFontVersion() > 1) {
            return (int) VFontSizeLimitUtils.getFontSizeIfNeeded(getContext(), fontSize, mFontLimit);
        } else {
            return fontSize;
        }
    }

    public void setFontLimit(int fontLimit) {
        mFontLimit = fontLimit;
    }

    /**
     * 是否固定字体
     * @param fixedFont true 固定
     */
    public void fixedFont(boolean fixedFont) {
        mIsFontLimit = fixedFont;
    }

    /**
     * Example in the domestic style: drawable 24x24 scaled to 30, super measures 200x40, and the
     * text is two lines of 50 px with padding 4 top and bottom. Width becomes min(200 + 30 - 24,
     * sizeWidth) = 206 and height becomes max(30, 50) + 8 = 58, capped by sizeHeight.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        //未指定尺寸时不限制宽高上限
        if (sizeWidth <= 0 || modeWidth == MeasureSpec.UNSPECIFIED) {
            sizeWidth = Integer.MAX_VALUE;
        }
        if (sizeHeight <= 0 || modeHeight == MeasureSpec.UNSPECIFIED) {
            sizeHeight = Integer.MAX_VALUE;
        }
        // Runs first so that getMeasuredWidth and getMeasuredHeight hold the platform result to
        // adjust.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        //自定义measure逻辑，为了实现在字体放大后场景视觉上更协调的布局方式，需要在不指定width和height的时候才生效
        //如果使用方显示设置了width或者height则让用户自己决定具体渲染
        if (layoutParams != null && layoutParams.width <= 0 && layoutParams.height <= 0 && !mHasCustomBtnDrawable) {
            if (mCurrentDrawable != null) {
                boolean isShouldAutoSize = false;
                // Intrinsic, unscaled height; the comparisons below use it even when the drawable
                // is scaled.
                int btnDrawableHeight = mCurrentDrawable.getIntrinsicHeight();
                final int autoSizeLabelHeight;
                final int btnDrawableWidth;
                if (VRomVersionUtils.isDomesticStyle16(mContext)) {
                    btnDrawableWidth = getAutoSize(mCurrentDrawable.getIntrinsicWidth());
                    autoSizeLabelHeight = getAutoSize(mCurrentDrawable.getIntrinsicHeight());
                    isShouldAutoSize = true;
                } else {
                    btnDrawableWidth = mCurrentDrawable.getIntrinsicWidth();
                    autoSizeLabelHeight = mCurrentDrawable.getIntrinsicHeight();
                }

                // Shrinks to the button only when there is no text or background and the platform
                // measured more height than the intrinsic button.
                if (TextUtils.isEmpty(getText()) && getBackground() == null) {
                    //没有文字时只按按钮尺寸测量
                    if (getMeasuredHeight() > btnDrawableHeight) {
                        setMeasuredDimension(btnDrawableWidth, autoSizeLabelHeight);
                    }
                } else if (!TextUtils.isEmpty(getText())) {
                    //存在文本则需要根据布局方式进行测量
                    if (isShouldAutoSize && (getMeasuredHeight() >= btnDrawableHeight)) {
                        int previewWidth = getMeasuredWidth();
                        // Adds how much the scaled button grows beyond its intrinsic width, so the
                        // text keeps its room.
                        int targetWidth = Math.min(previewWidth + btnDrawableWidth - mCurrentDrawable.getIntrinsicWidth(), sizeWidth);
                        // The text layout is only built for vertically centered gravity, the only
                        // case in which onDraw draws the text itself.
                        boolean showCenterLabel = (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL;
                        if (showCenterLabel) {
                            getOrCreateStaticLayout(targetWidth, btnDrawableWidth);
                        }
                        int targetHeight = autoSizeLabelHeight;
                        // A layout left over from earlier also counts toward the height when the
                        // gravity is not centered.
                        if (showCenterLabel || mTextStaticLayout != null) {
                            targetHeight = Math.max(autoSizeLabelHeight, mTextStaticLayout.getHeight());
                        }
                        targetHeight += getPaddingTop() + getPaddingBottom();
                        targetHeight = Math.min(targetHeight, sizeHeight);
                        setMeasuredDimension(targetWidth, targetHeight);
                    }
                }
            }
            // Set even when no dimension changed, because onDraw's scaling depends only on this
            // flag and the style.
            mHasCustomMeasured = true;
            mPreviewWidth = getMeasuredWidth();
        } else {
            mHasCustomMeasured = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        VReflectionUtils.setCanvasNightMode(canvas, 0);
        Drawable buttonDrawable = getButtonDrawable();
        // Without a button drawable nothing is drawn, not even the text, since super.onDraw is
        // skipped.
        if (buttonDrawable == null) {
            return;
        }
        int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;

        int drawableHeight;
        int drawableWidth;

        // The scaled size is capped by the measured size so the button never exceeds the view.
        if (mHasCustomMeasured && VRomVersionUtils.isDomesticStyle16(mContext)) {
            int maxHeight = getAutoSize(buttonDrawable.getIntrinsicHeight());
            int maxWidth = getAutoSize(buttonDrawable.getIntrinsicWidth());
            drawableHeight = Math.min(getMeasuredHeight(), maxHeight);
            drawableWidth = Math.min(getMeasuredWidth(), maxWidth);
        } else {
            drawableHeight = buttonDrawable.getIntrinsicHeight();
            drawableWidth = buttonDrawable.getIntrinsicWidth();
        }
        final float top;
        switch (gravity) {
            case Gravity.CENTER_VERTICAL:
                // With text and centered gravity, this method draws both the button and the text
                // itself and returns without calling super.onDraw.
                if (!TextUtils.isEmpty(getText())) {
                    //获取当前文本框的属性
                    TextPaint textPaint = getPaint();
                    Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                    //文本中心点相对于文本顶部的偏移值
                    float verticalAnchorOffset = (fontMetrics.descent + fontMetrics.ascent) / 2f - fontMetrics.top;
                    final float btnDrawableTop;
                    final float textDrawableTop;
                    // Null when onMeasure did not build a layout, for example after a text change.
                    if (mTextStaticLayout == null) {
                        mTextStaticLayout = getOrCreateStaticLayout(getMeasuredWidth(), drawableWidth);
                    }
                    //单行文本时按钮居中，文本中线和按钮对齐
                    if (mTextStaticLayout != null && mTextStaticLayout.getLineCount() <= 1) {
                        // Example: height 60 and drawable 30 give button top 15, and the text top
                        // is 15 + 15 - 20.5 = -0.5, which centers the text line on the button.
                        btnDrawableTop = (float) (getHeight() - drawableHeight) / 2;
                        //文本位置需要做自身高度的偏移校准
                        textDrawableTop = btnDrawableTop + (drawableHeight / 2f) - verticalAnchorOffset;
                    } else {
                        // Example: padding 4, drawable 30, so the minimum offset is 15. An anchor
                        // of 20.5 is at least 19, so the button top is 20.5 - 15 - 4 = 1.5 and the
                        // text starts at 0.
                        float textVerticalMinOffset = (drawableHeight / 2f);
                        if (verticalAnchorOffset >= getPaddingTop() + textVerticalMinOffset) {
                            //文本首行中线低于按钮中线，按钮下移与首行对齐
                            btnDrawableTop = verticalAnchorOffset - textVerticalMinOffset - getPaddingTop();
                            textDrawableTop = 0f;
                        } else {
                            //按钮和文字从顶部padding开始进行堆叠式排列
                            btnDrawableTop = getPaddingTop();
                            textDrawableTop = btnDrawableTop + textVerticalMinOffset - verticalAnchorOffset;
                        }
                    }
                    int btnTopAlgin = Math.round(btnDrawableTop);
                    int textTopAlgin;
                    //判断当前语言类型，对其对中文做特殊处理，部分英文Decender到基线度量过大
                    Locale locale = mContext.getResources().getConfiguration().locale;
                    String language = locale.getLanguage();
                    if (VDeviceUtils.isAarOverSeas() && TextUtils.equals(language, "zh")) {
                        textTopAlgin = Math.round(textDrawableTop - (this.getTextSize() / 14));
                    } else {
                        textTopAlgin = Math.round(textDrawableTop);
                    }
                    drawButtonDrawable(canvas, buttonDrawable, drawableHeight, drawableWidth, btnTopAlgin);
                    //开始绘制文本
                    if (mTextStaticLayout != null) {
                        //判断当前文本绘制完成后会不会超过控件的高度
                        int endAlignY = textTopAlgin + mTextStaticLayout.getHeight();
                        // Keeps the bottom of the text inside the measured height; if the layout
                        // is taller than the view, the top becomes negative.
                        if (endAlignY > getMeasuredHeight()) {
                            textTopAlgin = getMeasuredHeight() - mTextStaticLayout.getHeight();
                        }
                        //调整文字颜色和字体大小
                        textPaint.setColor(getCurrentTextColor());
                        textPaint.setTextSize(getTextSize());
                        canvas.save();
                        int start;
                        // In RTL the button sits at the right edge (see drawButtonDrawable), so
                        // the text starts at the end padding; in LTR it starts after the button.
                        if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
                            start = getPaddingEnd();
                        } else {
                            start = drawableWidth + getPaddingStart();
                        }
                        canvas.translate(start, textTopAlgin);
                        mTextStaticLayout.draw(canvas);
                        canvas.restore();
                    }
                    return;
                }
                top = (float) (getHeight() - drawableHeight) / 2;
                break;
            case Gravity.BOTTOM:
                top = (float) getHeight() - drawableHeight;
                break;
            default:
                top = 0;
        }
        // With text but no centered gravity, the platform draws the button and text, and the
        // computed top is unused.
        if (!TextUtils.isEmpty(getText())) {
            super.onDraw(canvas);
        } else {
            int btnDrawTopAlign = Math.round(top);
            drawButtonDrawable(canvas, buttonDrawable, drawableHeight, drawableWidth, btnDrawTopAlign);
        }
    }

    /**
     * Also stores the result in mTextStaticLayout, so callers may ignore the return value.
     * Example: width 300, paddings 16 and 8, button 30 give a text width of 246, and a negative
     * width becomes 0.
     */
    private StaticLayout getOrCreateStaticLayout(int width, int btnDrawableWidth) {
        final int previewWidth;
        // The layout is rebuilt when none exists or the width differs from the last measured
        // width. A text change clears the layout, so it is rebuilt then as well.
        if (mTextStaticLayout == null || mPreviewWidth != width) {
            //计算绘制文本使用的静态布局，后面需要使用参考线坐标系统定位文字在Canvas中的绘制位置
            TextPaint textPaint = getPaint();
            previewWidth = width - getPaddingStart() - getPaddingEnd() - btnDrawableWidth;
            mTextStaticLayout = StaticLayout.Builder.obtain(getText(), 0, getText().length(), textPaint, Math.max(previewWidth, 0))
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                    .setIncludePad(getIncludeFontPadding())
                    .setUseLineSpacingFromFallbacks(isFallbackLineSpacing())
                    .setBreakStrategy(getBreakStrategy())
                    .setHyphenationFrequency(getHyphenationFrequency())
                    .setJustificationMode(getJustificationMode())
                    .setMaxLines(getMaxLines())
                    .build();
        }
        return mTextStaticLayout;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Clears the cached layout so the next measure or draw builds it from the new text.
        mTextStaticLayout = null;
    }

    private void drawButtonDrawable(Canvas canvas, Drawable btnDrawable, int drawableHeight, int drawableWidth, int btnDrawTopAlign) {
        // Negative tops are clamped to 0 so the button is never drawn above the view.
        int top = Math.max(btnDrawTopAlign, 0);
        int bottom = top + drawableHeight;
        int left;
        int right;

        // Only exactly Gravity.CENTER centers the button and text as a group; every other gravity
        // pins the button to the start edge, the right edge in RTL.
        if (getGravity() != Gravity.CENTER) {
            int layoutDirection = getLayoutDirection();
            left = (layoutDirection == LAYOUT_DIRECTION_RTL) ? getWidth() - drawableWidth : 0;
            right = (layoutDirection == LAYOUT_DIRECTION_RTL) ? getWidth() : drawableWidth;
        } else {
            // Example: width 300, intrinsic button 30 and text 150 give left = (300 - 30 - 150) /
            // 2 = 60. This path uses the intrinsic width, not drawableWidth.
            left = (int) (getWidth() - btnDrawable.getIntrinsicWidth() - getPaint().measureText(getText().toString())) / 2;
            right = left + btnDrawable.getIntrinsicWidth();
        }

        btnDrawable.setBounds(left, top, right, bottom);
        btnDrawable.draw(canvas);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        logInfo("onVisibilityChanged");
        // Reapplies system colors each time the view becomes visible, so a theme change made while
        // it was hidden shows up.
        if (!mShowSysRadioBtn && visibility == View.VISIBLE && mFollowSystemColor && !mHasCustomBtnDrawable) {
            VThemeIconUtils.setSystemColorOS4(mContext, true, this);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!mShowSysRadioBtn && mFollowSystemColor && !mHasCustomBtnDrawable) {
            // First resolves the defaults again under the new configuration and then lets
            // setSystemColorOS4 choose; this overwrites defaults set through
            // setRadioBackgroundColor and similar setters unless refreshing is turned off.
            if (mShouldRefreshDefaultResOnConfigChanged) {
                resetDefaultColor(mContext, true, true, true);
            }
            VThemeIconUtils.setSystemColorOS4(mContext, true, this);
        }
    }

    /**
     * Every call recolors the element-0 drawables and installs a newly built
     * AnimatedStateListDrawable, so each color change replaces the button drawable.
     */
    private void updateColor() {
        if (!mShowSysRadioBtn) {
            updateDrawableColorRes(mDrawableRes.getOnColorArray()[0], mDrawableRes.getOffColorArray()[0]);
            updateAnimDrawableColorRes(mDrawableRes.getAnimOnPathColorArray()[0],
                    mDrawableRes.getAnimOnTargetColorArray()[0], mDrawableRes.getAnimOffPathColorArray()[0],
                    mDrawableRes.getAnimOffTargetColorArray()[0]);
            setRadioBtnDrawable();
        }
    }

    /**
     * 兼容老版本调用
     */
    @Override
    @Deprecated
    public void changeRadioButtonColor(Context context, int radioBtnStyle) {
        if (!mShowSysRadioBtn) {
            TypedArray typedArray = ResMapManager.obtainTypedArray(mContext, null, R.styleable.VRadioButton_Style, 0, radioBtnStyle);
            if (typedArray.hasValue(R.styleable.VRadioButton_Style_VRadioButton_Background)) {
                mDefaultRadioBackgroundColor = typedArray.getColor(R.styleable.VRadioButton_Style_VRadioButton_Background, mDefaultRadioBackgroundColor);
            }

            if (typedArray.hasValue(R.styleable.VRadioButton_Style_VRadioButton_Frame)) {
                mDefaultRadioFrameColor = typedArray.getColor(R.styleable.VRadioButton_Style_VRadioButton_Frame, mDefaultRadioFrameColor);
            }
            typedArray.recycle();
            VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
        }
    }

    /**
     * 设置是否跟随系统主色，true跟随系统
     */
    @Override
    public void setFollowSystemColor(boolean switcher) {
        if (!mShowSysRadioBtn) {
            // The flag is ignored when the looked-up drawable is shown.
            mFollowSystemColor = switcher;
            VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
        }
    }

    /**
     * Installs nothing unless all four static drawables exist; transitions are added only when
     * both animations are loaded.
     */
    private void setRadioBtnDrawable() {
        ArrayList<Drawable> stateDrawableArray = new ArrayList<>();
        ArrayList<Drawable> animDrawableArray = new ArrayList<>();
        AnimatedStateListDrawable drawable = null;
        if (mOffAnimDrawable != null && mOnAnimDrawable != null) {
            animDrawableArray.add(mOffAnimDrawable);//1->2 表示选中到非选中
            animDrawableArray.add(mOnAnimDrawable);//2->1 表示非选中到选中
        }
        if ((mOnNormalDrawable != null) && (mOffNormalDrawable != null) && (mOnDisableDrawable != null) && (mOffDisableDrawable != null)) {
            stateDrawableArray.add(mOnNormalDrawable);//选中
            stateDrawableArray.add(mOffNormalDrawable);//非选中
            stateDrawableArray.add(mOnDisableDrawable);//禁用选中
            stateDrawableArray.add(mOffDisableDrawable);//禁用非选中
            if (animDrawableArray.isEmpty()) {
                drawable = CreateAnimatedSelector(stateDrawableArray, null);
            } else {
                drawable = CreateAnimatedSelector(stateDrawableArray, animDrawableArray);
            }
        }
        if (drawable != null) {
            setButtonDrawable(drawable);
            // The tint is cleared so the baked-in colors are not overridden, and the background is
            // cleared unless one was set through setVBackgroundDrawable.
            setButtonTintList(null);
            if (!mHasCustomBackground) {
                setBackground(null);
            }
            mCurrentDrawable = drawable;
        }
        stateDrawableArray.clear();
        animDrawableArray.clear();
    }

    /**
     * array must hold at least four drawables, in the order checked, unchecked, disabled checked,
     * disabled unchecked. Only the enabled states get ids 1 and 2, so the transitions play only
     * between enabled states. Example: unchecking an enabled button moves from id 1 to 2 and plays
     * animGroupArray.get(0). Transition entries must be AnimatedVectorDrawable or the cast fails.
     */
    public static AnimatedStateListDrawable CreateAnimatedSelector(
            ArrayList<Drawable> array, ArrayList<Drawable> animGroupArray) {
        AnimatedStateListDrawable drawable = new AnimatedStateListDrawable();
        if (array != null && !array.isEmpty()) {
            drawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, array.get(0), 1);
            drawable.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, array.get(1), 2);
            // States match in the order added. The disabled entries are repeated for unfocused
            // windows and focused views, and the last two catch any other disabled state.
            drawable.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked, -android.R.attr.state_window_focused}, array.get(2));
            drawable.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked, -android.R.attr.state_window_focused}, array.get(3));
            drawable.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked, android.R.attr.state_focused}, array.get(2));
            drawable.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked, android.R.attr.state_focused}, array.get(3));
            drawable.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}, array.get(3));
            drawable.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, array.get(2));
        }
        if (animGroupArray != null && !animGroupArray.isEmpty()) {
            drawable.addTransition(1, 2, (AnimatedVectorDrawable) animGroupArray.get(0), false);
            drawable.addTransition(2, 1, (AnimatedVectorDrawable) animGroupArray.get(1), false);
        }
        return drawable;
    }

    @Override
    public Drawable getDrawable(boolean followSys) {
        // Applies the follow flag and loads the transitions before returning; in the system branch
        // it only returns the looked-up drawable, which may be null.
        if (!mShowSysRadioBtn) {
            setFollowSystemColor(followSys);
            if (mOnAnimDrawable == null) {
                loadAnimRes();
            }
        }
        return mCurrentDrawable;
    }

    /**
     * 设置默认的颜色
     */
    @Override
    public void setViewDefaultColor() {
        logInfo("setViewDefaultColor");
        // Restores the defaults and rebuilds only when a current color differs from them.
        if ((mCurrentRadioBackgroundColor != mDefaultRadioBackgroundColor) || (mCurrentRadioFrameColor != mDefaultRadioFrameColor)) {
            mCurrentRadioBackgroundColor = mDefaultRadioBackgroundColor;
            mCurrentRadioFrameColor = mDefaultRadioFrameColor;
            updateColor();
        }
    }

    /**
     * 设置Rom13及以下系统主色,intColor为img_checked和背景的颜色，frame不跟随系统色
     */
    @Override
    public void setSystemColorRom13AndLess(float fontLimit) {
        // Only the background takes the system primary color; the frame goes back to its default.
        int intColor = VThemeIconUtils.getSystemPrimaryColor();
        logInfo("setSystemColorRom13AndLess");
        if ((mCurrentRadioBackgroundColor != intColor) || (mCurrentRadioFrameColor != mDefaultRadioFrameColor)) {
            mCurrentRadioBackgroundColor = intColor;
            mCurrentRadioFrameColor = mDefaultRadioFrameColor;
            updateColor();
        }
    }

    /**
     * rom14及以上根据系统日间主色设置，内部使用
     */
    @Override
    public void setSystemColorByDayModeRom14(int[] systemColor) {
        // Reads systemColor[2], so the array needs at least three entries; the frame color is left
        // unchanged.
        int intColor = systemColor[2];
        logInfo("setSystemColorByDayModeRom14");
        if (mCurrentRadioBackgroundColor != intColor) {
            mCurrentRadioBackgroundColor = intColor;
            updateColor();
        }
    }

    /**
     * rom14及以上根据系统夜间主色设置，内部使用
     */

    @Override
    public void setSystemColorNightModeRom14(int[] systemColor) {
        // Reads systemColor[1], so the array needs at least two entries; the frame color is left
        // unchanged.
        int intColor = systemColor[1];
        if (mCurrentRadioBackgroundColor != intColor) {
            mCurrentRadioBackgroundColor = intColor;
            updateColor();
        }
    }

    @Override
    public void setMyDynamicColor() {
        // Uses the primary tone at MY_INDEX_40 for the background and the neutral-variant tone at
        // MY_INDEX_70, with 0.4f passed to colorReplaceAlpha, for the frame.
        int primaryColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
        int strokeColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL_VARIANT, VThemeIconUtils.MY_INDEX_70);
        strokeColor = VViewUtils.colorReplaceAlpha(strokeColor, 0.4f);

        if ((mCurrentRadioBackgroundColor != primaryColor) || (mCurrentRadioFrameColor != strokeColor)) {
            mCurrentRadioBackgroundColor = primaryColor;
            mCurrentRadioFrameColor = strokeColor;
            updateColor();
        }
        logInfo("setMyDynamicColor");
    }

    @Override
    public void setMyDynamicColorNightMode() {
        // Night variant: the primary tone at MY_INDEX_80 and the neutral variant at MY_INDEX_60,
        // with the same alpha replacement.
        int primaryColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
        int strokeColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL_VARIANT, VThemeIconUtils.MY_INDEX_60);
        strokeColor = VViewUtils.colorReplaceAlpha(strokeColor, 0.4f);

        if ((mCurrentRadioBackgroundColor != primaryColor) || (mCurrentRadioFrameColor != strokeColor)) {
            mCurrentRadioBackgroundColor = primaryColor;
            mCurrentRadioFrameColor = strokeColor;
            updateColor();
        }
        logInfo("setMyDynamicColorNightMode");
    }

    /**
     * 设置RadioButton背景的颜色
     */

    @Override
    public void setRadioBackgroundColor(int color) {
        logInfo("setRadioBackgroundColor");
        if (!mShowSysRadioBtn) {
            // Changes only the default; when following the system color, setSystemColorOS4 may
            // show the system color instead.
            mDefaultRadioBackgroundColor = color;
            VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
        }

    }

    /**
     * 设置RadioButton外框的颜色
     */
    @Override
    public void setRadioFrameColor(int color) {
        if (!mShowSysRadioBtn) {
            mDefaultRadioFrameColor = color;
            VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
        }

    }

    /**
     * 设置RadioButton背景和外框的颜色
     */
    @Override
    public void setRadioBackgroundAndFrameColor(int backgroundColor, int frameColor) {
        logInfo("setRadioBackgroundAndFrameColor");
        if (!mShowSysRadioBtn) {
            mDefaultRadioBackgroundColor = backgroundColor;
            mDefaultRadioFrameColor = frameColor;
            VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
        }

    }

    private Drawable getSysRadioDrawable() {
        // getIdentifier returns 0 when a name is missing, so the second name is tried only after
        // the first fails, and a null result means neither exists.
        int id = mContext.getResources().getIdentifier("vigour_btn_radio_light", "drawable", "vivo");
        if (id == 0) {
            id = mContext.getResources().getIdentifier("btn_radio", "drawable", "vivo");
        }
        if (id > 0) {
            return mContext.getDrawable(id);
        }
        return null;
    }

    /**
     * Checked in this order: overseas builds always use the vector drawables, the global theme
     * flag forces the looked-up drawable, an explicit compat mode decides next, and otherwise a
     * merged version below 13.0 selects the looked-up drawable. Example: COMPAT_TO_ROM11 returns
     * true at version 12.5 and false at 13.0.
     */
    private boolean showSysCheckBoxDrawable() {
        //海外默认使用新版本
        boolean isOversea = VDeviceUtils.isAarOverSeas();
        if (isOversea) {
            return false;
        }
        //全局View开关
        boolean globalVigourView = VGlobalThemeUtils.isApplyGlobalTheme(mContext);
        if (globalVigourView) {
            VLogUtils.d(TAG, "user has set GlobalTheme flag");
            return true;
        }

        //指定了兼容版本
        if (mCompatToRom == COMPAT_TO_ROM11 || mCompatToRom == COMPAT_LATEST) {
            if (mCompatToRom == COMPAT_LATEST) {
                VLogUtils.d(TAG, "user set COMPAT_LATEST");
                return false;
            }
            float currentRomVersion = VRomVersionUtils.getCurrentRomVersion();
            if (currentRomVersion < 13.0) {
                VLogUtils.d(TAG, "user set COMPAT_TO_ROM11");
                return true;
            }
            return false;
        }

        //融合版本低于13时使用系统样式
        if (VRomVersionUtils.getMergedRomVersion(mContext) < 13.0) {
            VLogUtils.d(TAG, "user set torviria.version.limit");
            return true;
        }
        return false;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        //可用且已选中时移除无障碍点击和选择动作
        if (!mDisableAccessibility && info.isEnabled() && info.isChecked()) {
            info.setClickable(false);
            info.setCheckable(false);
            info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SELECT);
            info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
        }
    }

    @Override
    public boolean isShowSysRadioBtn() {
        return mShowSysRadioBtn;
    }

    @Override
    @Deprecated
    public void showDrawableSize() {
    }

    @Override
    public void setVButtonDrawable(Drawable drawable) {
        super.setButtonDrawable(drawable);
        // Any non-null drawable counts as custom, which turns off custom measuring and the
        // system-color refresh on visibility and configuration changes.
        mHasCustomBtnDrawable = drawable != null;
    }

    @Override
    public void setVButtonDrawable(Drawable drawable, boolean useSmooth) {
        super.setButtonDrawable(drawable);
        // The flag follows useSmooth, whatever the drawable is.
        mHasCustomBtnDrawable = useSmooth;
    }

    @Override
    public void setVBackgroundDrawable(Drawable drawable) {
        super.setBackgroundDrawable(drawable);
        mHasCustomBackground = drawable != null;
    }

    @Override
    public void setVBackgroundDrawable(Drawable drawable, boolean useSmooth) {
        super.setBackgroundDrawable(drawable);
        // The flag follows useSmooth, whatever the drawable is.
        mHasCustomBackground = useSmooth;
    }

    @Override
    public void disableAccessibilityNodeInfo(boolean disable) {
        mDisableAccessibility = disable;
    }

    @Override
    public void resetDefaultColor(Context context, boolean isResetColorRadioBackground,
                                  boolean isResetColorRadioFrame, boolean isResetTextColor) {
        if (RADIO_DEBUG) {
            VLogUtils.i(TAG, "resetDefaultColor uiMode:" + context.getResources().getConfiguration().uiMode +
                    " night: " + context.getResources().getConfiguration().isNightModeActive());
        }
        // Each flag resets one part. A stored resource id is resolved again; otherwise the theme
        // key is consulted, and for the frame the library default is the fallback.
        // setSystemColorOS4 then reapplies the colors.
        if (isResetColorRadioBackground) {
            if (mDefaultRadioBackgroundColorResId != 0) {
                mDefaultRadioBackgroundColor = VResUtils.getColor(mContext, mDefaultRadioBackgroundColorResId);
            } else {
                mDefaultRadioBackgroundColor = VThemeIconUtils.getThemeColor(mContext, TORVIRIA_RADIOBUTTON_BACKGROUND_COLOR, VThemeIconUtils.getThemeMainColor(mContext));
            }
        }
        if (isResetColorRadioFrame) {
            if (mDefaultRadioFrameColorResId != 0) {
                mDefaultRadioFrameColor = VResUtils.getColor(mContext, mDefaultRadioFrameColorResId);
            } else {
                mDefaultRadioFrameColor = VResUtils.getColor(mContext, VSelectionUtils.getRadioFrameColorResId(mContext));
                mDefaultRadioFrameColor = VThemeIconUtils.getThemeColor(mContext, TORVIRIA_RADIOBUTTON_FRAME_COLOR, mDefaultRadioFrameColor);
            }
        }
        if (isResetTextColor) {
            setTextColor(VResUtils.getColor(mContext, VSelectionUtils.getSelectionTextColorResId(mContext)));
        }
        VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
    }

    /**
     * Builds a name-to-color map from the flags and fills those paths; index 2 is read only when
     * isRadioDrawableRes50 holds.
     */
    private void updateCheckDrawableColor(Drawable drawable, boolean[] pathColorArray) {
        HashMap<String, Integer> fillPathMap = new HashMap<>();
        if (pathColorArray[BACKGROUND_PATH_TARGET_NAME_INDEX]) {
            fillPathMap.put(BACKGROUND_PATH_TARGET_NAME, mCurrentRadioBackgroundColor);
        }
        if (pathColorArray[FRAME_PATH_TARGET_NAME_INDEX]) {
            fillPathMap.put(FRAME_PATH_TARGET_NAME, mCurrentRadioFrameColor);
        }
        if (VSelectionUtils.isRadioDrawableRes50(mContext, mDrawableRes) && pathColorArray[BACKGROUND_STROKE_PATH_TARGET_NAME_INDEX]) {
            fillPathMap.put(BACKGROUND_STROKE_PATH_TARGET_NAME, mCurrentRadioBackgroundColor);
        }
        VSvgColorUtils.getVectorDrawableAfterFillColor(drawable, fillPathMap);
        fillPathMap.clear();
    }

    /**
     * A null array leaves the drawable as it is.
     */
    private void updateCheckAnimatorColorByPathName(Drawable drawable, boolean[] pathColorArray) {
        if (pathColorArray == null) {
            return;
        }
        HashMap<String, Integer> fillPathMap = new HashMap<>();
        if (pathColorArray[BACKGROUND_PATH_TARGET_NAME_INDEX]) {
            fillPathMap.put(BACKGROUND_PATH_TARGET_NAME, mCurrentRadioBackgroundColor);
        }
        if (pathColorArray[FRAME_PATH_TARGET_NAME_INDEX]) {
            fillPathMap.put(FRAME_PATH_TARGET_NAME, mCurrentRadioFrameColor);
        }
        VSvgColorUtils.getAnimVectorDrawableAfterFillColorByPathName(drawable, fillPathMap);
        fillPathMap.clear();
    }

    /**
     * Background-group targets get the pair (background, frame) and frame-group targets get
     * (frame, background); indexes 2 to 4 are read only when isRadioDrawableRes50 holds.
     */
    private void updateCheckAnimatorColorTargetName(Drawable drawable, boolean[] targetNameColorArray) {
        HashMap<String, Pair<Integer, Integer>> targetNameMap = new HashMap<>();
        if (targetNameColorArray[BACKGROUND_PATH_TARGET_NAME_INDEX]) {
            targetNameMap.put(BACKGROUND_PATH_TARGET_NAME, new Pair(mCurrentRadioBackgroundColor, mCurrentRadioFrameColor));
        }
        if (VSelectionUtils.isRadioDrawableRes50(mContext, mDrawableRes) && targetNameColorArray[BACKGROUND_STROKE_PATH_TARGET_NAME_INDEX]) {
            targetNameMap.put(BACKGROUND_STROKE_PATH_TARGET_NAME, new Pair(mCurrentRadioBackgroundColor, mCurrentRadioFrameColor));
        }
        if (targetNameColorArray[FRAME_PATH_TARGET_NAME_INDEX]) {
            targetNameMap.put(FRAME_PATH_TARGET_NAME, new Pair(mCurrentRadioFrameColor, mCurrentRadioBackgroundColor));
        }
        if (VSelectionUtils.isRadioDrawableRes50(mContext, mDrawableRes) && targetNameColorArray[FRAME_STROKE_PATH_TARGET_NAME_INDEX]) {
            targetNameMap.put(FRAME_STROKE_PATH_TARGET_NAME, new Pair(mCurrentRadioFrameColor, mCurrentRadioBackgroundColor));
        }

        if (VSelectionUtils.isRadioDrawableRes50(mContext, mDrawableRes) && targetNameColorArray[FRAME_1_PATH_TARGET_NAME_INDEX]) {
            targetNameMap.put(FRAME_1_PATH_TARGET_NAME, new Pair(mCurrentRadioFrameColor, mCurrentRadioBackgroundColor));
        }
        VSvgColorUtils.getAnimVectorDrawableAfterFillColorByTargetName(drawable, targetNameMap);
        targetNameMap.clear();
    }

    private void readAnimDrawableRes(int[] animResArray) {
        // Resources are resolved against mCurrentStyleId, so this needs initView to have set it.
        mOnAnimDrawable = VSvgColorUtils.getAnimVectorDrawableByStyle(mContext, mCurrentStyleId, animResArray[ANIMAL_ON_RES_INDEX]);
        mOffAnimDrawable = VSvgColorUtils.getAnimVectorDrawableByStyle(mContext, mCurrentStyleId, animResArray[ANIMAL_OFF_RES_INDEX]);
    }

    /**
     * Each array applies only when it is non-null and its animation drawable is loaded, so this is
     * harmless before loadAnimRes.
     */
    private void updateAnimDrawableColorRes(boolean[] onAnimPathColorArray, boolean[] onAnimTargetNameArray, boolean[] offAnimPathNameArray, boolean[] offAnimTargetnameArray) {
        if (onAnimPathColorArray != null && mOnAnimDrawable != null) {
            updateCheckAnimatorColorByPathName(mOnAnimDrawable, onAnimPathColorArray);
        }
        if (onAnimTargetNameArray != null && mOnAnimDrawable != null) {
            updateCheckAnimatorColorTargetName(mOnAnimDrawable, onAnimTargetNameArray);
        }
        if (offAnimPathNameArray != null && mOffAnimDrawable != null) {
            updateCheckAnimatorColorByPathName(mOffAnimDrawable, offAnimPathNameArray);
        }
        if (offAnimTargetnameArray != null && mOffAnimDrawable != null) {
            updateCheckAnimatorColorTargetName(mOffAnimDrawable, offAnimTargetnameArray);
        }
    }

    private void readDrawableRes(int[] normalResArray) {
        mOnNormalDrawable = VSvgColorUtils.getVectorDrawableByStyle(mContext, mCurrentStyleId, normalResArray[NORMAL_ON_RES_INDEX]);
        // The disabled drawables come from the normal ones with DRAWABLE_DISABLE_ALPHA, and
        // updateDrawableColorRes recolors them with the same flags as their normal counterparts.
        mOnDisableDrawable = VSvgColorUtils.copyDrawableAndSetAlpha(mOnNormalDrawable, DRAWABLE_DISABLE_ALPHA);
        mOffNormalDrawable = VSvgColorUtils.getVectorDrawableByStyle(mContext, mCurrentStyleId, normalResArray[NORMAL_OFF_RES_INDEX]);
        mOffDisableDrawable = VSvgColorUtils.copyDrawableAndSetAlpha(mOffNormalDrawable, DRAWABLE_DISABLE_ALPHA);
    }

    /**
     * The first array colors the checked pair and the second colors the unchecked pair, each in
     * both its normal and disabled form.
     */
    private void updateDrawableColorRes(boolean[] normalResColorArray, boolean[] disableDrawableColorArray) {
        if (normalResColorArray != null && mOnNormalDrawable != null) {
            updateCheckDrawableColor(mOnNormalDrawable, normalResColorArray);
            updateCheckDrawableColor(mOnDisableDrawable, normalResColorArray);
        }
        if (disableDrawableColorArray != null && mOffNormalDrawable != null) {
            updateCheckDrawableColor(mOffNormalDrawable, disableDrawableColorArray);
            updateCheckDrawableColor(mOffDisableDrawable, disableDrawableColorArray);
        }
    }

    private void loadAnimRes() {
        if (!mShowSysRadioBtn) {
            // Runs only while the installed drawable is the AnimatedStateListDrawable from
            // setRadioBtnDrawable; it loads once and adds transitions using the same ids 1 and 2
            // as CreateAnimatedSelector. Later updateColor calls rebuild the selector with these
            // animations included.
            if (getButtonDrawable() instanceof AnimatedStateListDrawable) {
                AnimatedStateListDrawable animDrawable = (AnimatedStateListDrawable) getButtonDrawable();
                if (mOnAnimDrawable == null) {
                    readAnimDrawableRes(mDrawableRes.getDrawableResArray()[0]);
                    updateAnimDrawableColorRes(mDrawableRes.getAnimOnPathColorArray()[0],
                            mDrawableRes.getAnimOnTargetColorArray()[0], mDrawableRes.getAnimOffPathColorArray()[0],
                            mDrawableRes.getAnimOffTargetColorArray()[0]);
                    animDrawable.addTransition(2, 1, (AnimatedVectorDrawable) mOnAnimDrawable, false);
                    animDrawable.addTransition(1, 2, (AnimatedVectorDrawable) mOffAnimDrawable, false);
                }
            }
            if (RADIO_DEBUG) {
                VLogUtils.i(TAG, "loadAnimRes radio end");
            }
        }
    }

    @Override
    public void setChecked(boolean checked) {
        if (mContext != null && mCurrentStyleId != 0) {
            // Loads the transitions before super.setChecked so the state change can animate;
            // disabled or unfocused buttons change without loading them.
            if (isEnabled() && hasWindowFocus()) {
                loadAnimRes();
            }
        }
        if (RADIO_DEBUG) {
            VLogUtils.i(TAG, "setChecked:" + checked + " text:" + getText() + " hasWindowFocus():" + hasWindowFocus() +
                    " hash: " + hashCode() + " windowVisible:" + getWindowVisibility() + " visbile:" + getVisibility() + " mAllowLoadAnimWithoutFocus:" + mAllowLoadAnimWithoutFocus);
        }
        super.setChecked(checked);
    }

    @Override
    public boolean hasWindowFocus() {
        // Every caller of hasWindowFocus on this view sees true while
        // allowLoadAnimWithoutFocus(true) is in effect.
        return super.hasWindowFocus() || mAllowLoadAnimWithoutFocus;
    }

    private void initDrawableRes() {
        mDrawableRes = VSelectionUtils.initRadioDrawableRes(mContext, mCompatToRom);
    }

    @Override
    public void allowLoadAnimWithoutFocus(boolean allow) {
        mAllowLoadAnimWithoutFocus = allow;
    }

    private void logInfo(String methodName) {
        if (RADIO_DEBUG) {
            // Colors are printed in hex, and only when RADIO_DEBUG is on.
            VLogUtils.i(TAG, methodName + " " + "mCurrentRadioBackgroundColor:" + Integer.toHexString(mCurrentRadioBackgroundColor) +
                    " mDefaultRadioBackgroundColor:" + Integer.toHexString(mDefaultRadioBackgroundColor) + " " + "mCurrentRadioFrameColor:" + Integer.toHexString(mCurrentRadioFrameColor) +
                    " mDefaultRadioFrameColor:" + Integer.toHexString(mDefaultRadioFrameColor) + " mFollowSystemColor:" + mFollowSystemColor + " " + "text:" + getText() + " hash:" + hashCode());
        }
    }

    private void setDrawableAndTextPadding() {
        if (!TextUtils.isEmpty(getText())) {
            // Replaces only the start padding and keeps top, end and bottom; with empty text it
            // does nothing.
            setPaddingRelative(VSelectionUtils.getPaddingStart(mContext), getPaddingTop(),
                    getPaddingEnd(), getPaddingBottom());
        }
    }

    /**
     * Passing false keeps configuration changes from re-resolving the default colors, so colors
     * set by the caller survive; system colors are still reapplied.
     */
    public void setShouldRefreshDefaultResOnConfigChanged(boolean should) {
        mShouldRefreshDefaultResOnConfigChanged = should;
    }
}
