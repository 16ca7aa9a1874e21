/*
 * A checkbox that draws its mark either with drawables looked up by name in the platform resources
 * or with its own vector drawables, which it tints itself; initView picks the path once. On its
 * own path, the constructor resolves default background, frame and tick colours, loads the static
 * on/off vectors and their disabled variants, tints them by path name, and wraps them in an
 * AnimatedStateListDrawable as the button drawable. The public colour setters only replace the
 * default colours and then pass the view to VThemeIconUtils.setSystemColorOS4. The
 * ISystemColorRom14 callbacks copy the chosen colours into the current fields and re-tint.
 * Animated transitions load lazily from setChecked, and a multi-status API maps checked, half and
 * unchecked states (10, 20, 30) onto paired types plus the checked flag.
 */
package com.torviria.widget.selection;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimatedStateListDrawable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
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
import android.widget.CheckBox;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VSvgColorUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>
 * VCheckBox 允许从一堆的 item 中，多选n个数据，可以理解为多个独立的开关(switch)选项。
 * 同时拥有两种状态：已勾选和未勾选。
 */
public class VCheckBox extends CheckBox implements VThemeIconUtils.ISystemColorRom14, BaseCheckBox {

	/**
	 * Log tag for every log line in this class, including the lines that report which drawable
	 * path initView chose.
	 */
	private static final String TAG = "vcheckbox_6.0.1.3";

	/**
	 * Read once when the class loads; it gates all verbose logging, including the colour dump in
	 * logInfo.
	 */
	private static final boolean CHECKBOX_DEBUG = VLogUtils.sIsDebugOn;

	/**
	 * 禁用状态drawable的透明度
	 */
	public static final int DRAWABLE_DISABLE_ALPHA = 77;

	/**
	 * 背景色的主题色key
	 */
	public static final String TORVIRIA_CHECKBOX_BACKGROUND_COLOR = "torviria.checkbox.background_color";//背景色
	/**
	 * 描边色的主题色key
	 */
	public static final String TORVIRIA_CHECKBOX_FRAME_COLOR = "torviria.checkbox.frame_color";//描边色
	/**
	 * 对号色的主题色key
	 */
	public static final String TORVIRIA_CHECKBOX_TICK_COLOR = "torviria.checkbox.tick_color";//对号色


	/**
	 * Positions inside each per-type int array from DrawableRes.getDrawableResArray():
	 * readDrawableRes reads 0 and 1 (static on and off vectors), and readAnimDrawableRes reads 2
	 * and 3 (animated on and off vectors).
	 */
	private static final int ANIMAL_OFF_RES_INDEX = 3;
	private static final int ANIMAL_ON_RES_INDEX = 2;
	private static final int NORMAL_OFF_RES_INDEX = 1;
	private static final int NORMAL_ON_RES_INDEX = 0;

	/**
	 * 背景
	 */
	private static final String BACKGROUND_PATH_TARGET_NAME = "CHECK_BOX_BACKGROUND";//背景
	/**
	 * Positions in the boolean arrays handed to the update*Color methods, where true means the
	 * named path or group is tinted; indices 0 to 2 always map to background, frame and tick.
	 */
	private static final int BACKGROUND_PATH_TARGET_NAME_INDEX = 0;
	/**
	 * 填充
	 */
	private static final String FRAME_PATH_TARGET_NAME = "CHECK_BOX_FRAME";//填充
	private static final int FRAME_PATH_TARGET_NAME_INDEX = 1;
	/**
	 * 描边
	 */
	private static final String FRAME_STROKE_PATH_TARGET_NAME = "CHECK_BOX_FRAME_STROKE";//描边
	/**
	 * Index 3 is shared by this name, TICK_PATH_TARGET_NAME_1 and TICK_STROKE_PATH_TARGET_NAME,
	 * and the domestic-style check in the tint methods decides which of them the entry drives.
	 */
	private static final int FRAME_STOKE_PATH_TARGET_NAME_INDEX = 3;
	/**
	 * 对号
	 */
	private static final String TICK_PATH_TARGET_NAME = "CHECK_BOX_TICK";//对号
	private static final int TICK_PATH_TARGET_NAME_INDEX = 2;
	/**
	 * 国内风格使用的对号
	 */
	private static final String TICK_PATH_TARGET_NAME_1 = "CHECK_BOX_TICK_1";//对号
	private static final int TICK_PATH_TARGET_NAME_1_INDEX = 3;
	/**
	 * 非国内风格动画中使用对号色染色的路径
	 */
	private static final String TICK_STROKE_PATH_TARGET_NAME = "CHECK_BOX_TICK_STROKE";//描边
	private static final int TICK_STROKE_PATH_TARGET_NAME_INDEX = 3;

	/**
	 * 遮罩,用于无障碍低视力模式下色盲
	 */
	private static final String MASK_PATH_NAME = "CHECKBOX_MASK";
	/**
	 * Read only when the colour array has exactly five entries and the high-text accessibility
	 * flag is on; four-entry arrays never tint the mask.
	 */
	private static final int MASK_PATH_NAME_INDEX = 4;

	/**
	 * 所有未选类型
	 */
	public static final int TYPE_ALL_NONE = 0;

	/**
	 * 所有部分选类型
	 */
	public static final int TYPE_ALL_PART = 1;

	/**
	 * 部分未选类型
	 */
	public static final int TYPE_PART_NONE = 2;

	/**
	 * 所有未选类型(图片编辑类)
	 */
	public static final int TYPE_ALL_NONE_PICTURE = 3;

	/**
	 * 所有部分选类型(图片编辑类)
	 */
	public static final int TYPE_ALL_PART_PICTURE = 4;

	/**
	 * 部分未选类型(图片编辑类)
	 */
	public static final int TYPE_PART_NONE_PICTURE = 5;

	/***
	 * 全选弹窗类型-checked(选中),part(字面意思:部分,实际意思"半选"),none(字面意思:未选中,实际意思“空”)
	 */
	public static final int TYPE_ALL_NONE_DIALOG = 6;

	/**
	 * 未知类型
	 */
	private static final int TYPE_UNKNOWN = -1;

	/**
	 * Values for mCompatToRom, checked by showSysCheckBoxDrawable: LATEST always selects the
	 * library drawables, TO_ROM11 selects platform drawables only when the current rom version is
	 * below 13, and UNKNOWN compares the merged rom version with 13.
	 */
	public static int COMPAT_UNKNOWN = -1;//未指定，按RomVer规则 低于13用系统的 否则用原子的
	public static int COMPAT_LATEST = 10;//兼容最新
	public static int COMPAT_TO_ROM11 = 20;//兼容ROM11

	/**
	 * 样式资源id
	 */
	private int mCurrentStyleId;
	/**
	 * 当前背景色
	 */
	private int mCurrentCheckBackgroundColor;
	/**
	 * 当前描边色
	 */
	private int mCurrentCheckFrameColor;
	/**
	 * 当前对号色
	 */
	private int mCurrentCheckTickColor;
	/**
	 * 默认的背景色
	 */
	private int mDefaultCheckBackgroundColor;
	/**
	 * 默认的描边色
	 */
	private int mDefaultCheckFrameColor;
	/**
	 * 默认的对号色
	 */
	private int mDefaultCheckTickColor;

	/**
	 * Colour resource ids, kept only when the XML colour differs from the library default;
	 * resetDefaultColor re-resolves from them on a configuration change, and otherwise it goes
	 * back to the theme key.
	 */
	private int mDefaultCheckBackgroundColorResId;
	private int mDefaultCheckFrameColorResId;
	private int mDefaultCheckTickColorResId;

	/**
	 * 类型
	 */
	private int mCurrentTypeId = 0;

	/**
	 * Starts from the global follow setting; initView lets the XML attribute override it on the
	 * library-drawable path.
	 */
	private boolean mFollowSystemColor = VThemeIconUtils.getFollowSystemColor();
	/**
	 * Per-compat table of drawable ids and tint flags, indexed by mCurrentTypeId; it is assigned
	 * only on the library-drawable path, so every reader checks mShowSysCheckBox first.
	 */
	private DrawableRes mDrawableRes;

	/**
	 * Cached text layout used by the custom measure and draw; onTextChanged sets it to null, and
	 * getOrCreateStaticLayout rebuilds it when the width differs from mPreviewWidth.
	 */
	private StaticLayout mTextStaticLayout;
	/**
	 * Measured width stored at the end of onMeasure; getOrCreateStaticLayout compares the
	 * requested width with it.
	 */
	private int mPreviewWidth;
	/**
	 * True when onMeasure took the wrap-content path; onDraw then sizes the drawable with
	 * getAutoSize instead of its intrinsic size.
	 */
	private boolean mHasCustomMeasured = false;

	private boolean mShowSysCheckBox = false; //true使用rom自带的CheckBox drawable，false使用原子自带的

	/**
	 * Must be set before initView runs showSysCheckBoxDrawable, which is why the code-only
	 * constructor assigns it first.
	 */
	private int mCompatToRom = COMPAT_UNKNOWN;
	private boolean mDisableAccessibility = false;

	/**
	 * Computed in initView before showSysCheckBoxDrawable reads it; when true, the platform
	 * drawables are used.
	 */
	private boolean mIsApplyGlobalTheme = false;

	/**
	 * The six drawables that setCheckDrawable combines; the two animated ones stay null until
	 * loadAnimRes runs, and changeCheckBoxType sets them back to null.
	 */
	private Drawable mCheckOnNormal = null;
	private Drawable mCheckOffNormal = null;
	private Drawable mCheckOnDisable = null;
	private Drawable mCheckOffDisable = null;
	private Drawable mCheckOnAnim = null;
	private Drawable mCheckOffAnim = null;

	/**
	 * When true, the hasWindowFocus override reports focus, so setChecked loads animations even
	 * without window focus.
	 */
	private boolean mAllowLoadAnimWithoutFocus = false; //允许在没有焦点的情况下仍然能加载动画

	/**
	 * 当前设置的多种状态
	 */
	private int mCurrentCheckMultiStatus = -1;

	/**
	 * Read once in initView; it switches the default frame colour to the accessibility colour and
	 * allows the mask path to be tinted.
	 */
	private boolean isAccessibilityHighTextEnable = false;
	/**
	 * The last drawable this class gave to setButtonDrawable; onMeasure reads its intrinsic size
	 * and getDrawable returns it.
	 */
	private Drawable mCurrentDrawable;

	/**
	 * 跳过toggle方法
	 */
	private boolean mSkipToggle;

	/**
	 * 是否有自定义drawable
	 */
	private boolean mHasCustomBtnDrawable;

	/**
	 * When true, setCheckDrawable leaves the view background as it is instead of clearing it.
	 */
	private boolean mHasCustomBackground;
	/**
	 * When false, onConfigurationChanged skips resetDefaultColor but still re-applies the system
	 * colour.
	 */
	private boolean mShouldRefreshDefaultResOnConfigChanged = true;

	/**
	 * The context wrapped by ResMapManager.byRomVer; resource and colour lookups here use it,
	 * while getAutoSize uses getContext().
	 */
	private Context mContext;

	/**
	 * 多种状态改变的监听
	 */
	private OnCheckedMultiStatusChangeListener mOnCheckedMultiStatusChangeListener;
	/**
	 * 默认字体档位为7档
	 */
	private int mFontLimit = 7;
	/**
	 * 是否固定字体大小，不随字体档位缩放drawable
	 */
	private boolean mIsFontLimit;

	public VCheckBox(Context context) {
		this(context, null);
	}


	public VCheckBox(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs, defStyleAttr, R.style.VCheckBox_Default);
	}

	/**
	 * The type id from XML defaults to 0, which is TYPE_ALL_NONE; initView takes the TypedArray
	 * and recycles it on both paths.
	 */
	public VCheckBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		mContext = ResMapManager.byRomVer(context);
		TypedArray a = ResMapManager.obtainTypedArray(mContext, attrs, R.styleable.VCheckBox_Style, defStyleAttr, defStyleRes);
		initView(mContext, a.getInt(R.styleable.VCheckBox_Style_type_id, 0), defStyleRes, a);
	}

	/**
	 * 提供多种类型的CheckBox（同一种颜色）
	 * @param typeId  VCheckBox.TYPE_ALL_NONE 等类型
	 */
	public VCheckBox(Context context, int typeId) {
		this(context, typeId, COMPAT_UNKNOWN);
	}

	/**
	 * Constructor for use from code: the compat value is stored before initView, but a compat
	 * attribute in the default style still overrides it.
	 */
	public VCheckBox(Context context, int typeId, int compatToRom) {
		super(context, null, 0, R.style.VCheckBox_Default);
		mContext = ResMapManager.byRomVer(context);
		mCompatToRom = compatToRom;
		TypedArray a = ResMapManager.obtainTypedArray(mContext, null, R.styleable.VCheckBox_Style, 0, R.style.VCheckBox_Default);
		initView(mContext, typeId, R.style.VCheckBox_Default, a);
	}

	/**
	 * Order matters here: the global-theme flag and compat value must be set before
	 * showSysCheckBoxDrawable, and mDrawableRes must exist before readDrawable and updateColor
	 * index it by type.
	 */
	private void initView(Context context, int typeId, int defStyleRes, TypedArray a) {
		mCurrentStyleId = defStyleRes;
		mCurrentTypeId = resetTypeId(typeId);
		isAccessibilityHighTextEnable = VSelectionUtils.isAccessibilityHighTextEnable(mContext);

		//兼容ROM版本
		if (a.hasValue(R.styleable.VCheckBox_Style_checkbox_compat_type)) {
			mCompatToRom = a.getInt(R.styleable.VCheckBox_Style_checkbox_compat_type, COMPAT_UNKNOWN);
		}

		// The global theme applies only when the theme is applied system-wide and the XML does not
		// set checkbox_disable_global_theme to true.
		mIsApplyGlobalTheme = ((!a.hasValue(R.styleable.VCheckBox_Style_checkbox_disable_global_theme) || !a.getBoolean(R.styleable.VCheckBox_Style_checkbox_disable_global_theme, false)) && VGlobalThemeUtils.isApplyGlobalTheme(mContext));

		// 调用ROM自带，还是原子自带
		mShowSysCheckBox = showSysCheckBoxDrawable();
		if (!mShowSysCheckBox) {
			VLogUtils.d(TAG, "show VCheckBox_" + TAG);
			initDrawableRes(); //init这需要放到showSysCheckBoxDrawable之后
			//跟随系统色
			if (a.hasValue(R.styleable.VCheckBox_Style_checkbox_follow_sys_color)) {
				mFollowSystemColor = a.getBoolean(R.styleable.VCheckBox_Style_checkbox_follow_sys_color, mFollowSystemColor);
			}

			// For each colour, when the value read equals the library default, the themed colour
			// for the key is used and no resource id is kept; otherwise the attribute's resource
			// id is kept for re-resolution. If the attribute is absent, the field stays 0 before
			// the comparison.
			int defaultCheckBackgroundColor = VResUtils.getColor(mContext, VSelectionUtils.getCheckBoxBgColorResId(mContext));
			//背景色
			if (a.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Background)) {
				mDefaultCheckBackgroundColor = a.getColor(R.styleable.VCheckBox_Style_VCheckBox_Background, defaultCheckBackgroundColor);
			}

			if (mDefaultCheckBackgroundColor == defaultCheckBackgroundColor) {
				mDefaultCheckBackgroundColor = VThemeIconUtils.getThemeColor(mContext, TORVIRIA_CHECKBOX_BACKGROUND_COLOR, VThemeIconUtils.getThemeMainColor(mContext));
			} else {
				mDefaultCheckBackgroundColorResId = a.getResourceId(R.styleable.VCheckBox_Style_VCheckBox_Background, 0);
			}
			mCurrentCheckBackgroundColor = mDefaultCheckBackgroundColor;
			//描边色
			int defaultFrameColor = VResUtils.getColor(mContext, VSelectionUtils.getCheckBoxFrameColorResId(mContext));
			if (a.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Frame)) {
				mDefaultCheckFrameColor = a.getColor(R.styleable.VCheckBox_Style_VCheckBox_Frame, defaultFrameColor);
			}

			if (mDefaultCheckFrameColor == defaultFrameColor) {
				mDefaultCheckFrameColor = VThemeIconUtils.getThemeColor(mContext, TORVIRIA_CHECKBOX_FRAME_COLOR, defaultFrameColor);

				// The accessibility frame colour is used only when the theme key returned the
				// plain library default.
				if ((mDefaultCheckFrameColor == defaultFrameColor) && isAccessibilityHighTextEnable) {
					mDefaultCheckFrameColor = VSelectionUtils.getAccessibilityHighFrameColor(mContext);
				}
			} else {
				mDefaultCheckFrameColorResId = a.getResourceId(R.styleable.VCheckBox_Style_VCheckBox_Frame, 0);
			}

			mCurrentCheckFrameColor = mDefaultCheckFrameColor;

			//对号色
			int defaultCheckTickColor = VResUtils.getColor(mContext, VSelectionUtils.getCheckBoxTickColorResId(mContext));
			if (a.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Tick)) {
				mDefaultCheckTickColor = a.getColor(R.styleable.VCheckBox_Style_VCheckBox_Tick, defaultCheckTickColor);
			}

			if (mDefaultCheckTickColor == defaultCheckTickColor) {
				mDefaultCheckTickColor = VThemeIconUtils.getThemeColor(mContext, TORVIRIA_CHECKBOX_TICK_COLOR, defaultCheckTickColor);
			} else {
				mDefaultCheckTickColorResId = a.getResourceId(R.styleable.VCheckBox_Style_VCheckBox_Tick, 0);
			}
			mCurrentCheckTickColor = mDefaultCheckTickColor;
			//drawable和text内间距
			if (!a.hasValue(R.styleable.VCheckBox_Style_android_paddingStart)) {
				setDrawableAndTextPadding();
			}
			// Recycled before drawables are read; the TypedArray is not touched after this point.
			a.recycle();

			// Tint flags are applied to the freshly read vectors before assembly; the animated
			// drawables are still null, so the first selector has no transitions.
			readDrawable();
			updateColor();
			VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);

			logInfo("after initOrFillCheckBoxDrawable");

		} else {
			VLogUtils.d(TAG, "ShowSysCheckBox_" + TAG);
			a.recycle();
			// On the platform path the tint list and background are cleared so the looked-up
			// drawable shows unchanged; a null lookup leaves the existing button drawable in
			// place.
			Drawable sysCheckDrawable = getSysCheckDrawable();
			if (sysCheckDrawable != null) {
				setButtonDrawable(sysCheckDrawable);
			}
			setButtonTintList(null);
			setBackground(null);
			mCurrentDrawable = sysCheckDrawable;
		}
		VReflectionUtils.setNightMode(this, 0);
		TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.1.3");
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// A zero or UNSPECIFIED parent size becomes Integer.MAX_VALUE, so the Math.min caps below
		// have no effect in that case.
		if (parentWidth <= 0 || widthMode == MeasureSpec.UNSPECIFIED) {
			parentWidth = Integer.MAX_VALUE;
		}
		if (parentHeight <= 0 || heightMode == MeasureSpec.UNSPECIFIED) {
			parentHeight = Integer.MAX_VALUE;
		}
		// The superclass measures first, so getMeasuredWidth and getMeasuredHeight hold the
		// standard size that the code below adjusts.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		ViewGroup.LayoutParams layoutParams = getLayoutParams();
		// 未指定宽高且没有自定义drawable时，按drawable尺寸测量
		if (layoutParams == null || layoutParams.width > 0 || layoutParams.height > 0 || mHasCustomBtnDrawable) {
			mHasCustomMeasured = false;
			return;
		}
		mHasCustomMeasured = true;
		if (mCurrentDrawable != null) {
			int width = mCurrentDrawable.getIntrinsicWidth();
			int height = mCurrentDrawable.getIntrinsicHeight();
			// In domestic style the drawable size is passed through getAutoSize so it follows the
			// font level unless fixedFont was set.
			boolean isFont = VRomVersionUtils.isDomesticStyle16(mContext);
			//针对国内原子要根据原子字体设置防止缩放
			if (isFont) {
				width = getAutoSize(mCurrentDrawable.getIntrinsicWidth());
				height = getAutoSize(mCurrentDrawable.getIntrinsicHeight());
			}
			// Empty text without background shrinks to the drawable; for example, a measured
			// height of 48 with an intrinsic height of 24 becomes the drawable's own size.
			if (TextUtils.isEmpty(getText()) && getBackground() == null) {
				if (getMeasuredHeight() > mCurrentDrawable.getIntrinsicHeight()) {
					setMeasuredDimension(width, height);
				}
			} else if (!TextUtils.isEmpty(getText()) && isFont && getMeasuredHeight() >= mCurrentDrawable.getIntrinsicHeight()) {
				// The width grows by the drawable's scaling delta: a measured 200, intrinsic 24
				// and scaled 30 give 206, capped at the parent width.
				int wSize = Math.min(getMeasuredWidth() + width - mCurrentDrawable.getIntrinsicWidth(), parentWidth);
				if ((getGravity() & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL || mTextStaticLayout == null) {
					// The text layout is rebuilt for the new width only in the centre-vertical
					// case. In other cases it is built only if it does not exist yet.
					getOrCreateStaticLayout(wSize, width);
				}
				// The height is the larger of drawable and text layout plus vertical padding,
				// capped at the parent height; the branch above guarantees a layout exists here.
				setMeasuredDimension(wSize, Math.min(Math.max(height, mTextStaticLayout.getHeight()) + getPaddingTop() + getPaddingBottom(), parentHeight));
			}
		}
		// Stored so the next getOrCreateStaticLayout call can tell whether the width changed.
		mPreviewWidth = getMeasuredWidth();
	}

	/**
	 * 根据原子返回适配字体后，原子限宽7档字体不生效的返回值
	 */
	private int getAutoSize(int defaultTextSize) {
		// The result is truncated to int; with fixedFont set or a symbol font version of 1 or
		// less, the size passes through unchanged.
		return (!mIsFontLimit && VViewUtils.getSymbolFontVersion() > 1) ? (int) VFontSizeLimitUtils.getFontSizeIfNeeded(getContext(), defaultTextSize, mFontLimit) : defaultTextSize;
	}

	/**
	 * 设置字体档位
	 */
	public void setFontLimit(int fontLevel) {
		mFontLimit = fontLevel;
	}

	/**
	 * 适配字体，默认跟随原子档位
	 */
	public void fixedFont(boolean isFont) {
		mIsFontLimit = isFont;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		VReflectionUtils.setCanvasNightMode(canvas, 0);
		// Without a button drawable, nothing is drawn, not even the text, because super.onDraw is
		// never reached.
		Drawable drawable = getButtonDrawable();
		if (drawable == null) {
			return;
		}
		int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
		float top = 0;
		int height;
		int width;
		// The scaled size applies only when onMeasure took the custom path, and it is clamped to
		// the measured size so the drawable never overflows the view.
		if (mHasCustomMeasured && VRomVersionUtils.isDomesticStyle16(mContext)) {
			height = getAutoSize(drawable.getIntrinsicHeight());
			width = getAutoSize(drawable.getIntrinsicWidth());
			height = Math.min(getMeasuredHeight(), height);
			width = Math.min(getMeasuredWidth(), width);
		} else {
			height = drawable.getIntrinsicHeight();
			width = drawable.getIntrinsicWidth();
		}
		// The cases fall through on purpose: centre-vertical with empty text sets top to the
		// centre, BOTTOM sets top to the bottom edge, and all of them reach the default branch,
		// which draws either the standard view (text present) or the drawable alone.
		switch (gravity) {
			case Gravity.CENTER_VERTICAL: {
				if (!TextUtils.isEmpty(getText())) {
					TextPaint paint = getPaint();
					Paint.FontMetrics fms = paint.getFontMetrics();
					// Offset from the font top to the text's centre line; for example, ascent -28,
					// descent 8 and top -32 give -10 + 32 = 22.
					float x = (fms.descent + fms.ascent) / 2 - fms.top;
					if (mTextStaticLayout == null) {
						mTextStaticLayout = getOrCreateStaticLayout(getMeasuredWidth(), width);
					}
					// For multi-line text, the side that sits higher moves down: either the text
					// shifts by the gap while the drawable stays at the top padding, or the
					// drawable moves down and the text starts at 0.
					if (mTextStaticLayout == null || mTextStaticLayout.getLineCount() > 1) {
						if (x < getPaddingTop() + (float) height / 2) {
							x = getPaddingTop() + (float) height / 2 - x;
							top = getPaddingTop();
						} else {
							top = x - (float) height / 2 - getPaddingTop();
							x = 0;
						}
					} else {
						// For one line, the drawable is centred in the view and the text is offset
						// so its centre line meets the drawable's centre.
						top = (getHeight() - height) / 2f;
						x = top + height / 2f - x;
					}
					int checkBoxY = Math.round(top);
					int textY = Math.round(x);

					String language = mContext.getResources().getConfiguration().locale.getLanguage();
					if (VDeviceUtils.isAarOverSeas() && TextUtils.equals(language, "zh")) {
						// For example, a text size of 28 raises the text by 2 px in this locale
						// case.
						textY = Math.round(x - getTextSize() / 14);
					}

					drawButtonDrawable(canvas, drawable, height, width, checkBoxY);
					if (mTextStaticLayout != null) {
						// Keeps the layout's bottom within the measured height by pulling the text
						// up when it would overflow.
						textY = mTextStaticLayout.getHeight() + textY > getMeasuredHeight() ? getMeasuredHeight() - mTextStaticLayout.getHeight() : textY;
						paint.setColor(getCurrentTextColor());
						paint.setTextSize(getTextSize());
						// The text starts after the start padding plus the drawable width in LTR,
						// matching the width subtracted when the layout was built.
						int textX = (getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) ? getPaddingEnd() : (getPaddingStart() + width);
						canvas.save();
						canvas.translate(textX, textY);
						mTextStaticLayout.draw(canvas);
						canvas.restore();
					}
					// Returns so the superclass does not draw the text a second time.
					return;
				}
				top = (getHeight() - height) / 2f;
			}
			case Gravity.BOTTOM: {
				if (gravity == Gravity.BOTTOM) {
					top = getHeight() - height;
				}
			}
			case Gravity.TOP:
			default: {
				if (!TextUtils.isEmpty(getText())) {
					super.onDraw(canvas);
					return;
				}
				drawButtonDrawable(canvas, drawable, height, width, Math.round(top));
			}
		}
	}

	private StaticLayout getOrCreateStaticLayout(int width, int left) {
		// The layout is rebuilt only when there is none yet or the width changed. A text change
		// clears the layout, so it is rebuilt then as well.
		if (mTextStaticLayout == null || mPreviewWidth != width) {
			TextPaint paint = getPaint();
			// The available text width is the given width minus both paddings and the drawable
			// width, floored at 0; for example, 300 - 16 - 0 - 24 = 260.
			int wSize = Math.max(width - getPaddingStart() - getPaddingEnd() - left, 0);
			// The builder copies the TextView's own spacing, break, hyphenation, justification and
			// max-lines settings so the layout wraps like the standard text.
			StaticLayout.Builder builder = StaticLayout.Builder.obtain(getText(), 0, getText().length(), paint, wSize).setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier()).setIncludePad(getIncludeFontPadding()).setUseLineSpacingFromFallbacks(isFallbackLineSpacing()).setBreakStrategy(getBreakStrategy()).setHyphenationFrequency(getHyphenationFrequency()).setJustificationMode(getJustificationMode()).setMaxLines(getMaxLines());
			mTextStaticLayout = builder.build();
		}
		return mTextStaticLayout;
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		// Cleared so the next measure or draw builds a layout for the new text.
		mTextStaticLayout = null;
	}

	private void drawButtonDrawable(Canvas canvas, Drawable drawable, int height, int width, int top) {
		Rect bounds;
		// A negative top is clamped to 0, so the drawable never starts above the view.
		top = Math.max(top, 0);
		int bottom = top + height;
		// With exact CENTER gravity, the drawable and the single-line text width are centred
		// together horizontally.
		if (getGravity() == Gravity.CENTER) {
			// Exact CENTER centres the drawable and the one-line text width together: a width of
			// 200, drawable 24 and text 96 give a left edge of 40.
			float textWidth = getPaint().measureText(getText().toString());
			int left = (int) (getWidth() - width - textWidth) / 2;
			bounds = new Rect(left, top, width + left, bottom);
		} else {
			int left = 0;
			int layOut = getLayoutDirection();
			if (layOut == View.LAYOUT_DIRECTION_RTL) {
				//适配本地化，存在没加RTL的地方
				left = (int) (getWidth() - width);
			}
			// In RTL the drawable sits against the right edge, with its right bound at the view
			// width.
			layOut = layOut == View.LAYOUT_DIRECTION_RTL ? getWidth() : left + width;
			bounds = new Rect(left, top, layOut, bottom);
		}
		drawable.setBounds(bounds);
		drawable.draw(canvas);
	}


	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		logInfo("onVisibilityChanged visibility:" + visibility);
		// Becoming visible re-applies the system colour only on the library path, when following
		// the system colour and without a custom drawable.
		if (!mShowSysCheckBox && visibility == View.VISIBLE && mFollowSystemColor && !mHasCustomBtnDrawable) {
			VThemeIconUtils.setSystemColorOS4(mContext, true, this);
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (!mShowSysCheckBox && mFollowSystemColor && !mHasCustomBtnDrawable) {
			if (mShouldRefreshDefaultResOnConfigChanged) {
				// Re-reads all default colours and the text colour for the new configuration
				// before re-applying the system colour.
				resetDefaultColor(mContext, true, true, true, true);
			}
			VThemeIconUtils.setSystemColorOS4(mContext, true, this);
		}
	}

	/**
	 * 设置checkbox是否跟随系统色变化
	 *
	 * @param isFollowSystemColor
	 */
	@Override
	public void setFollowSystemColor(boolean isFollowSystemColor) {
		logInfo("setFollowSystemColor");
		// Ignored on the platform-drawable path.
		if (!mShowSysCheckBox) {
			mFollowSystemColor = isFollowSystemColor;
			VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
		}
	}

	private void updateColor() {
		boolean showSysCheckBox = mShowSysCheckBox;
		if (!showSysCheckBox) {
			// For the current type, the DrawableRes arrays say which paths get the current
			// colours; the animated vectors are tinted only once they are loaded.
			updateDrawableColorRes(mDrawableRes.getOnColorArray()[mCurrentTypeId], mDrawableRes.getOffColorArray()[mCurrentTypeId]);
			updateAnimDrawableColorRes(mDrawableRes.getAnimOnPathColorArray()[mCurrentTypeId], mDrawableRes.getAnimOnTargetColorArray()[mCurrentTypeId], mDrawableRes.getAnimOffPathColorArray()[mCurrentTypeId], mDrawableRes.getAnimOffTargetColorArray()[mCurrentTypeId]);

			// Rebuilds the selector, so a newly tinted drawable replaces the button drawable each
			// time.
			assembleCheckDrawable(mCurrentTypeId);
		}
	}

	@Override
	public void changeCheckBoxType(int typeId) {
		//兼容rom原子能力
		if (!mShowSysCheckBox) {
			// The type is normalised before comparing, so an unchanged type returns without
			// reloading; the animations are dropped and reload on the next setChecked.
			int resetTypeId = resetTypeId(typeId);
			if (mCurrentTypeId == resetTypeId) {
				return;
			}
			mCurrentTypeId = resetTypeId;
			readDrawable();
			mCheckOnAnim = null;
			mCheckOffAnim = null;
			updateColor();
		} else {
			//使用rom原子能力
			if (mCurrentTypeId == typeId) {
				return;
			}
			mCurrentTypeId = typeId;
			Drawable drawable = getSysCheckDrawable();
			if (drawable != null) {
				setButtonDrawable(drawable);
			}
			mCurrentDrawable = drawable;
		}
	}

	/**
	 * 出海且版本不高于vos6.0时没有全选弹窗类型，此处默认TYPE_ALL_NONE
	 */
	private int resetTypeId(int typeId) {
		// Overseas builds at or below vos 6.0 fall back from the dialog type to TYPE_ALL_NONE.
		if (VDeviceUtils.isAarOverSeas() && typeId == TYPE_ALL_NONE_DIALOG && !VRomVersionUtils.isGreaterThanVos6_0(mContext)) {
			typeId = TYPE_ALL_NONE;
		}
		return typeId;
	}

	private void assembleCheckDrawable(int
											   typeId) {
		setCheckDrawable(mCheckOnNormal, mCheckOffNormal, mCheckOnDisable, mCheckOffDisable, mCheckOnAnim, mCheckOffAnim);
	}

	/**
	 * 按targetName设定染色
	 *
	 * @param drawable
	 * @param changeColorPath
	 */
	private void updateCheckDrawableColor(Drawable drawable, boolean[] changeColorPath) {
		// Index 3 is read for every call, so each array needs at least four entries; in
		// non-domestic style it tints the frame stroke with the frame colour, and in domestic
		// style the second tick with the tick colour.
		HashMap<String, Integer> colorMap = new HashMap<>();
		if (changeColorPath[BACKGROUND_PATH_TARGET_NAME_INDEX]) {
			colorMap.put(BACKGROUND_PATH_TARGET_NAME, mCurrentCheckBackgroundColor);
		}
		if (changeColorPath[FRAME_PATH_TARGET_NAME_INDEX]) {
			colorMap.put(FRAME_PATH_TARGET_NAME, mCurrentCheckFrameColor);
		}
		if (changeColorPath[TICK_PATH_TARGET_NAME_INDEX]) {
			colorMap.put(TICK_PATH_TARGET_NAME, mCurrentCheckTickColor);
		}

		if (!VRomVersionUtils.isDomesticStyle(mContext)) {
			//非国内风格：描边
			if (changeColorPath[FRAME_STOKE_PATH_TARGET_NAME_INDEX]) {
				colorMap.put(FRAME_STROKE_PATH_TARGET_NAME, mCurrentCheckFrameColor);
			}
		} else {
			//国内风格：对号
			if (changeColorPath[TICK_PATH_TARGET_NAME_1_INDEX]) {
				colorMap.put(TICK_PATH_TARGET_NAME_1, mCurrentCheckTickColor);
			}
		}
		if (isAccessibilityHighTextEnable && changeColorPath.length == 5 && changeColorPath[MASK_PATH_NAME_INDEX]) {
			colorMap.put(MASK_PATH_NAME, VSelectionUtils.getCheckMaskColor(mContext));
		}
		VSvgColorUtils.getVectorDrawableAfterFillColor(drawable, colorMap);
		colorMap.clear();
	}

	/***
	 *
	 * @param animDrawable
	 * @param changeColorPath
	 */
	private void updateCheckAnimatorColorByPathName(Drawable animDrawable, boolean[] changeColorPath) {
		// A null array means this type has no by-path-name tinting.
		if (changeColorPath == null) {
			return;
		}
		HashMap<String, Integer> colorMap = new HashMap();
		if (changeColorPath[BACKGROUND_PATH_TARGET_NAME_INDEX]) {
			colorMap.put(BACKGROUND_PATH_TARGET_NAME, mCurrentCheckBackgroundColor);
		}
		if (changeColorPath[FRAME_PATH_TARGET_NAME_INDEX]) {
			colorMap.put(FRAME_PATH_TARGET_NAME, mCurrentCheckFrameColor);
		}
		if (changeColorPath[TICK_PATH_TARGET_NAME_INDEX]) {
			colorMap.put(TICK_PATH_TARGET_NAME, mCurrentCheckTickColor);
		}
		if (!VRomVersionUtils.isDomesticStyle(mContext)) {
			//非国内风格
			if (changeColorPath[FRAME_STOKE_PATH_TARGET_NAME_INDEX]) {
				// In non-domestic style, index 3 drives the tick-stroke path here with the tick
				// colour, unlike the static method, where it drives the frame stroke.
				colorMap.put(TICK_STROKE_PATH_TARGET_NAME, mCurrentCheckTickColor);
			}
		} else {
			//国内风格：对号
			if (changeColorPath[TICK_PATH_TARGET_NAME_1_INDEX]) {
				colorMap.put(TICK_PATH_TARGET_NAME_1, mCurrentCheckTickColor);
			}
		}
		if (isAccessibilityHighTextEnable && changeColorPath.length == 5 && changeColorPath[MASK_PATH_NAME_INDEX]) {
			colorMap.put(MASK_PATH_NAME, VSelectionUtils.getCheckMaskColor(mContext));
		}
		VSvgColorUtils.getAnimVectorDrawableAfterFillColorByPathName(animDrawable, colorMap);
		colorMap.clear();
	}


	private void updateCheckAnimatorColorTargetName(Drawable animDrawable, boolean[] changeColorTarget) {
		// Groups receive a pair of two colours: background gets (background, frame), frame gets
		// (frame, background), and tick gets the tick colour twice. Only indices 0 to 2 are read.
		HashMap<String, Pair<Integer, Integer>> colorMap = new HashMap();
		if (changeColorTarget[BACKGROUND_PATH_TARGET_NAME_INDEX]) {
			colorMap.put(BACKGROUND_PATH_TARGET_NAME, new Pair(mCurrentCheckBackgroundColor, mCurrentCheckFrameColor));
		}
		if (changeColorTarget[FRAME_PATH_TARGET_NAME_INDEX]) {
			colorMap.put(FRAME_PATH_TARGET_NAME, new Pair(mCurrentCheckFrameColor, mCurrentCheckBackgroundColor));
		}
		if (changeColorTarget[TICK_PATH_TARGET_NAME_INDEX]) {
			colorMap.put(TICK_PATH_TARGET_NAME, new Pair(mCurrentCheckTickColor, mCurrentCheckTickColor));
		}
		VSvgColorUtils.getAnimVectorDrawableAfterFillColorByTargetName(animDrawable, colorMap);
		colorMap.clear();
	}


	/**
	 * 默认，全选弹窗checked,part,none
	 *
	 * @param drawableRes
	 */
	private void readAnimDrawableRes(int[] drawableRes) {
		// Both animations come from the same per-type array as the static vectors, at indices 2
		// and 3.
		mCheckOnAnim = VSvgColorUtils.getAnimVectorDrawableByStyle(mContext, mCurrentStyleId, drawableRes[ANIMAL_ON_RES_INDEX]);
		mCheckOffAnim = VSvgColorUtils.getAnimVectorDrawableByStyle(mContext, mCurrentStyleId, drawableRes[ANIMAL_OFF_RES_INDEX]);
	}

	/***
	 * 类型  需要染色的位置
	 *
	 * @param onAnimColorPath     选中动画矢量图 需要染色的位置
	 * @param onAnimChangeTarget  选中动画矢量图 需要染色的组
	 * @param offAnimColorPath    非选中动画矢量图 需要染色的位置
	 * @param offAnimChangeTarget 非选中动画矢量图 需要染色的组
	 */
	private void updateAnimDrawableColorRes(boolean[] onAnimColorPath, boolean[] onAnimChangeTarget, boolean[] offAnimColorPath, boolean[] offAnimChangeTarget) {

		if (onAnimColorPath != null) {
			if (mCheckOnAnim != null) {
				updateCheckAnimatorColorByPathName(mCheckOnAnim, onAnimColorPath);
			}
		}
		if (onAnimChangeTarget != null) {
			if (mCheckOnAnim != null) {
				updateCheckAnimatorColorTargetName(mCheckOnAnim, onAnimChangeTarget);
			}
		}
		if (offAnimColorPath != null) {
			if (mCheckOffAnim != null) {
				updateCheckAnimatorColorByPathName(mCheckOffAnim, offAnimColorPath);
			}
		}
		if (offAnimChangeTarget != null) {
			if (mCheckOffAnim != null) {
				updateCheckAnimatorColorTargetName(mCheckOffAnim, offAnimChangeTarget);
			}
		}
	}

	private void readDrawableRes(int[] drawableRes) {
		// The disabled variants come from copyDrawableAndSetAlpha with DRAWABLE_DISABLE_ALPHA,
		// applied to the untinted normal drawable; updateDrawableColorRes tints them separately.
		mCheckOnNormal = VSvgColorUtils.getVectorDrawableByStyle(mContext, mCurrentStyleId, drawableRes[NORMAL_ON_RES_INDEX]);
		mCheckOnDisable = VSvgColorUtils.copyDrawableAndSetAlpha(mCheckOnNormal, DRAWABLE_DISABLE_ALPHA);
		mCheckOffNormal = VSvgColorUtils.getVectorDrawableByStyle(mContext, mCurrentStyleId, drawableRes[NORMAL_OFF_RES_INDEX]);
		mCheckOffDisable = VSvgColorUtils.copyDrawableAndSetAlpha(mCheckOffNormal, DRAWABLE_DISABLE_ALPHA);
	}

	private void updateDrawableColorRes(boolean[] onColorTarget, boolean[] offColorTarget) {
		if (onColorTarget != null) {
			// The disabled variants are tinted only when the normal drawable exists.
			if (mCheckOnNormal != null) {
				updateCheckDrawableColor(mCheckOnNormal, onColorTarget);
				updateCheckDrawableColor(mCheckOnDisable, onColorTarget);
			}
		}
		if (offColorTarget != null) {
			if (mCheckOffNormal != null) {
				updateCheckDrawableColor(mCheckOffNormal, offColorTarget);
				updateCheckDrawableColor(mCheckOffDisable, offColorTarget);
			}
		}
	}

	private void readDrawable() {
		readDrawableRes(mDrawableRes.getDrawableResArray()[mCurrentTypeId]);
	}

	/**
	 * 按样式更新默认颜色（旧接口）
	 *
	 * @param viewContext 未使用
	 * @param defStyle    default setting
	 * @param keepShape   Invalid parameters
	 */
	@Override
	@Deprecated
	public void changeCheckBoxColor(Context viewContext, int defStyle, int keepShape) {
		// Absent attributes keep the previous defaults, and the stored colour resource ids are not
		// updated.
		if (!mShowSysCheckBox) {
			TypedArray a = ResMapManager.obtainTypedArray(mContext, null, R.styleable.VCheckBox_Style, 0, defStyle);
			if (a.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Background)) {
				mDefaultCheckBackgroundColor = a.getColor(R.styleable.VCheckBox_Style_VCheckBox_Background, mDefaultCheckBackgroundColor);
			}
			if (a.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Frame)) {
				mDefaultCheckFrameColor = a.getColor(R.styleable.VCheckBox_Style_VCheckBox_Frame, mDefaultCheckFrameColor);
			}
			if (a.hasValue(R.styleable.VCheckBox_Style_VCheckBox_Tick)) {
				mDefaultCheckTickColor = a.getColor(R.styleable.VCheckBox_Style_VCheckBox_Tick, mDefaultCheckTickColor);
			}
			a.recycle();
			VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
		}
	}

	@Override
	public void setCheckDrawable(Drawable checkOnNormal, Drawable checkOffNormal, Drawable checkOnDisable, Drawable checkOffDisable, Drawable checkOnAnim, Drawable checkOffAnim) {
		AnimatedStateListDrawable animatorDrawable = null;
		ArrayList<Drawable> list = new ArrayList();
		ArrayList<Drawable> animatorList = new ArrayList();
		if (checkOffAnim != null && checkOnAnim != null) {
			animatorList.add(checkOffAnim);
			animatorList.add(checkOnAnim);
		}
		if (checkOnNormal != null && checkOffNormal != null && checkOnDisable != null && checkOffDisable != null) {
			list.add(checkOnNormal);
			list.add(checkOffNormal);
			list.add(checkOnDisable);
			list.add(checkOffDisable);
			if (animatorList.isEmpty()) {
				animatorDrawable = CreateAnimatedSelector(list, null);
			} else {
				animatorDrawable = CreateAnimatedSelector(list, animatorList);
			}
		}
		if (animatorDrawable != null) {
			setButtonDrawable(animatorDrawable);
			setButtonTintList(null);
			if (!mHasCustomBackground) {
				setBackground(null);
			}
			mCurrentDrawable = animatorDrawable;
		}
		list.clear();
		animatorList.clear();
	}

	/**
	 * The list order must be on, off, disabled-on, disabled-off. Ids 1 and 2 mark the enabled
	 * checked and unchecked keyframes, 1→2 uses animatorList[0] (the off animation), and each
	 * animation must be an AnimatedVectorDrawable or the cast throws.
	 */
	public static AnimatedStateListDrawable CreateAnimatedSelector(ArrayList<Drawable> list, ArrayList<Drawable> animatorList) {
		AnimatedStateListDrawable drawable = new AnimatedStateListDrawable();
		if (list != null && !list.isEmpty()) {
			drawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, list.get(0), 1);
			drawable.addState(new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, list.get(1), 2);
			// The disabled variants are added under several state sets so that disabled states
			// resolve to the disabled drawables whether or not the window or view has focus.
			drawable.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked, -android.R.attr.state_window_focused}, list.get(2));
			drawable.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked, -android.R.attr.state_window_focused}, list.get(3));
			drawable.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked, android.R.attr.state_focused}, list.get(2));
			drawable.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked, android.R.attr.state_focused}, list.get(3));
			drawable.addState(new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}, list.get(3));
			drawable.addState(new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, list.get(2));
		}
		if (animatorList != null && !animatorList.isEmpty()) {
			drawable.addTransition(1, 2, (AnimatedVectorDrawable) animatorList.get(0), false);
			drawable.addTransition(2, 1, (AnimatedVectorDrawable) animatorList.get(1), false);
		}
		return drawable;
	}

	/**
	 * @param isFollowSystemColor 是否 跟随系统色
	 */
	@Override
	public Drawable getDrawable(boolean isFollowSystemColor) {
		// Applies the requested follow flag and loads the animations before returning the current
		// drawable.
		if (!mShowSysCheckBox) {
			setFollowSystemColor(isFollowSystemColor);
			if (mCheckOnAnim == null) {
				loadAnimRes();
			}
		}

		return mCurrentDrawable;
	}

	/**
	 * 系统色默认值
	 */
	@Override
	public void setViewDefaultColor() {
		// Frame colour passes through the getCurrentCheckFrameColor hook, so a subclass can
		// replace it; when all three colours already match the defaults, nothing is re-tinted.
		if ((mCurrentCheckBackgroundColor != mDefaultCheckBackgroundColor) || (mCurrentCheckFrameColor != (mDefaultCheckFrameColor)) || (mCurrentCheckTickColor != mDefaultCheckTickColor)) {
			mCurrentCheckBackgroundColor = mDefaultCheckBackgroundColor;
			mCurrentCheckFrameColor = getCurrentCheckFrameColor(mDefaultCheckFrameColor);
			mCurrentCheckTickColor = mDefaultCheckTickColor;
			updateColor();
		}
		logInfo("setViewDefaultColor");
	}

	/**
	 * 以前的系统色为rom13及以下时的值
	 *
	 * @param brightness
	 */
	@Override
	public void setSystemColorRom13AndLess(float brightness) {

		// Only background and frame change here; brightness is not read and the tick keeps its
		// colour.
		int currentColorBg = VThemeIconUtils.getSystemPrimaryColor();
		if (mCurrentCheckBackgroundColor != currentColorBg) {
			mCurrentCheckBackgroundColor = currentColorBg;
			mCurrentCheckFrameColor = getCurrentCheckFrameColor(mDefaultCheckFrameColor);
			updateColor();
		}
		logInfo("setSystemColorRom13AndLess");
	}

	@Override
	public void setSystemColorByDayModeRom14(int[] colorArray) {
		int currentColorBg = colorArray[2];

		if (mCurrentCheckBackgroundColor != currentColorBg) {
			mCurrentCheckBackgroundColor = currentColorBg;
			// -1 acts as the marker for no override: the base hook returns its argument, so the
			// frame falls back to the default frame colour.
			int currentColFrame = getCurrentCheckFrameColor(-1);
			if (currentColFrame != -1) {
				mCurrentCheckFrameColor = currentColFrame;
			} else {
				mCurrentCheckFrameColor = mDefaultCheckFrameColor;
			}
			updateColor();
		}
		logInfo("setSystemColorByDayModeRom14:");
	}

	@Override
	public void setSystemColorNightModeRom14(int[] colorArray) {
		// Night mode lightens colour index 2 with overlayColorWhite before it is used as the
		// background.
		int currentColorBg = VThemeIconUtils.overlayColorWhite(colorArray[2]);
		if (mCurrentCheckBackgroundColor != currentColorBg) {
			mCurrentCheckBackgroundColor = currentColorBg;
			int currentColFrame = getCurrentCheckFrameColor(-1);
			if (currentColFrame != -1) {
				mCurrentCheckFrameColor = currentColFrame;
			} else {
				mCurrentCheckFrameColor = mDefaultCheckFrameColor;
			}
			updateColor();
		}
		logInfo("setSystemColorNightModeRom14");
	}

	@Override
	public void setMyDynamicColor() {
		int myDynamicPrimary40 = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
		int myDynamicPrimary100 = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_100);
		int myDynamicNeutral_Variant70 = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL_VARIANT, VThemeIconUtils.MY_INDEX_70);

		// The frame becomes neutral-variant 70 with its alpha replaced by 0.40; the tick condition
		// compares the new tick with the default tick colour.
		myDynamicNeutral_Variant70 = VViewUtils.colorReplaceAlpha(myDynamicNeutral_Variant70, 0.40f);

		if ((mCurrentCheckBackgroundColor != myDynamicPrimary40) || (mCurrentCheckFrameColor != myDynamicNeutral_Variant70) || (myDynamicPrimary100 != mDefaultCheckTickColor)) {
			mCurrentCheckBackgroundColor = myDynamicPrimary40;
			mCurrentCheckFrameColor = getCurrentCheckFrameColor(myDynamicNeutral_Variant70);
			mCurrentCheckTickColor = myDynamicPrimary100;
			updateColor();
		}
		logInfo("setMyDynamicColor");

	}

	@Override
	public void setMyDynamicColorNightMode() {
		int myDynamicPrimary80 = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
		int myDynamicPrimary20 = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_20);
		int myDynamicNeutral_Variant60 = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL_VARIANT, VThemeIconUtils.MY_INDEX_60);

		myDynamicNeutral_Variant60 = VViewUtils.colorReplaceAlpha(myDynamicNeutral_Variant60, 0.40f);

		if ((mCurrentCheckBackgroundColor != myDynamicPrimary80) || (mCurrentCheckFrameColor != myDynamicNeutral_Variant60) || (myDynamicPrimary20 != mDefaultCheckTickColor)) {
			mCurrentCheckBackgroundColor = myDynamicPrimary80;
			mCurrentCheckFrameColor = getCurrentCheckFrameColor(myDynamicNeutral_Variant60);
			mCurrentCheckTickColor = myDynamicPrimary20;
			updateColor();
		}
		logInfo("setMyDynamicColorNightMode");
	}

	@Override
	public void setCheckBackgroundColor(int color) {
		logInfo("setCheckBackgroundColor");
		if (!mShowSysCheckBox) {
			// Only the default changes; the view re-tints only if setSystemColorOS4 routes to
			// setViewDefaultColor or another callback that uses defaults.
			mDefaultCheckBackgroundColor = color;
			VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
		}
	}

	@Override
	public void setCheckFrameColor(int color) {
		if (!mShowSysCheckBox) {
			mDefaultCheckFrameColor = color;
			VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
		}
	}

	@Override
	public void setCheckTickColor(int color) {
		if (!mShowSysCheckBox) {
			mDefaultCheckTickColor = color;
			VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
		}
	}

	/**
	 * Names are resolved in the platform package: first a per-type drawable, then the basic check
	 * drawable, then the generic check; the result is null if all three ids are 0.
	 */
	private Drawable getSysCheckDrawable() {
		int drawableId = 0;
		switch (mCurrentTypeId) {
			case TYPE_ALL_NONE: {
				drawableId = mContext.getResources().getIdentifier("vigour_btn_check_light", "drawable", "vivo");
				break;
			}
			case TYPE_ALL_PART: {
				drawableId = mContext.getResources().getIdentifier("vigour_btn_check_part_all_light", "drawable", "vivo");
				break;
			}
			case TYPE_PART_NONE: {
				drawableId = mContext.getResources().getIdentifier("vigour_btn_check_part_none_light", "drawable", "vivo");
				break;
			}
			case TYPE_ALL_NONE_PICTURE: {
				drawableId = mContext.getResources().getIdentifier("vigour_btn_check_all_none_picture_light", "drawable", "vivo");
				break;
			}
			case TYPE_ALL_PART_PICTURE: {
				drawableId = mContext.getResources().getIdentifier("vigour_btn_check_part_all_picture_light", "drawable", "vivo");
				break;
			}
			case TYPE_PART_NONE_PICTURE: {
				drawableId = mContext.getResources().getIdentifier("vigour_btn_check_part_none_picture_light", "drawable", "vivo");
				break;
			}
			case TYPE_ALL_NONE_DIALOG: {
				//全选弹窗类别 checked,part,none
				drawableId = mContext.getResources().getIdentifier("vigour_btn_check_dialog_light", "drawable", "vivo");
				//应用全局主题时，使用全局主题的资源
				if (mIsApplyGlobalTheme && mCurrentTypeId == TYPE_ALL_NONE_DIALOG && drawableId == 0) {
					try {
						return createGlobalThemeDrawable();
					} catch (Exception e) {
						VLogUtils.e(TAG, "getSysCheckDrawable error = " + e.toString());
					}
				}
				break;
			}
		}
		if (drawableId == 0) {
			drawableId = mContext.getResources().getIdentifier("vigour_btn_check_light", "drawable", "vivo");
		}
		if (drawableId == 0) {
			drawableId = mContext.getResources().getIdentifier("btn_check", "drawable", "vivo");
		}
		return drawableId > 0 ? mContext.getDrawable(drawableId) : null;
	}

	/**
	 * Returns null unless all four themed bitmaps load; the result is an AnimatedStateListDrawable
	 * with no transitions, which also satisfies the StateListDrawable return type.
	 */
	private StateListDrawable createGlobalThemeDrawable() {
		Drawable drawableOn = getGlobalThemeScaleDrawable(VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_btn_check_on_normal_light", "drawable", "vivo"));
		Drawable drawableOff = getGlobalThemeScaleDrawable(VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_btn_check_off_normal_light", "drawable", "vivo"));
		Drawable drawableDisabled = getGlobalThemeScaleDrawable(VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_btn_check_on_disable_light", "drawable", "vivo"));
		Drawable drawableDisabledOff = getGlobalThemeScaleDrawable(VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_btn_check_off_disable_light", "drawable", "vivo"));

		ArrayList<Drawable> list = new ArrayList<Drawable>();
		if (drawableOn != null && drawableOff != null && drawableDisabled != null && drawableDisabledOff != null) {
			list.add(drawableOn);
			list.add(drawableOff);
			list.add(drawableDisabled);
			list.add(drawableDisabledOff);
			return CreateAnimatedSelector(list, null);
		}

		return null;
	}

	@Override
	public Drawable getGlobalThemeScaleDrawable(int drawableId) {
		// Every themed bitmap is scaled to a 24dp square whatever its source size.
		int dp = VPixelUtils.dp2Px(24);//CheckBox尺寸约定是24dp

		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), drawableId);
		Matrix matrix = new Matrix();

		// Each axis is scaled separately: at 3x density, 24dp is 72 px, so a 96 px bitmap scales
		// by 0.75; a null decode throws here, and getSysCheckDrawable catches that.
		matrix.postScale(dp * 1.0f / bitmap.getWidth(), dp * 1.0f / bitmap.getHeight());
		Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return new BitmapDrawable(mContext.getResources(), scaledBitmap);
	}

	@Override
	public void setCheckBackgroundAndFrameColor(int bgColor, int frameColor) {
		logInfo("setCheckBackgroundAndFrameColor");
		if (!mShowSysCheckBox) {
			mDefaultCheckBackgroundColor = bgColor;
			mDefaultCheckFrameColor = frameColor;
			VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
		}
	}

	@Override
	public void setCheckBackgroundAndTickColor(int bgColor, int tickColor) {
		logInfo("setCheckBackgroundAndTickColor");
		if (!mShowSysCheckBox) {
			mDefaultCheckBackgroundColor = bgColor;
			mDefaultCheckTickColor = tickColor;
			VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
		}
	}

	@Override
	public void setCheckBackgroundFrameTickColor(int bgColor, int frameColor, int tickColor) {
		logInfo("setCheckBackgroundFrameTickColor");
		if (!mShowSysCheckBox) {
			mDefaultCheckBackgroundColor = bgColor;
			mDefaultCheckFrameColor = frameColor;
			mDefaultCheckTickColor = tickColor;
			VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
		}
	}

	/**
	 * 是否使用ROM自带的CheckBox drawable:
	 * 海外：不使用；
	 * 1.应用全局主题时使用；
	 * 2.用户传入COMPAT_LATEST时不使用，传入COMPAT_TO_ROM11时当前ROM版本低于13.0使用；
	 * 3.未传入时，合并后的ROM版本低于13.0使用。
	 *
	 * @return
	 */
	private boolean showSysCheckBoxDrawable() {
		// 判断隔离 加载rom自带，还是原子自带
		boolean isAarOverSeas = VDeviceUtils.isAarOverSeas();
		if (isAarOverSeas) {
			return false;
		}

		//1.判断是否应用全局主题
		if (mIsApplyGlobalTheme) {
			VLogUtils.d(TAG, "user has set GlobalTheme flag");
			return true;
		}

		if (mCompatToRom == COMPAT_TO_ROM11 || mCompatToRom == COMPAT_LATEST) {
			if (mCompatToRom == COMPAT_LATEST) {
				//用户主动设置兼容最新
				VLogUtils.d(TAG, "user set COMPAT_LATEST");
				return false;
			}
			//用户主动设置兼容ROM11
			float currentRomVersion = VRomVersionUtils.getCurrentRomVersion();
			if (currentRomVersion < 13.0) {
				VLogUtils.d(TAG, "user set COMPAT_TO_ROM11");
				return true;
			}
		} else {
			float mergedRomVersion = VRomVersionUtils.getMergedRomVersion(mContext);
			if (mergedRomVersion < 13.0) {
				VLogUtils.d(TAG, "compat to mergedRom");
				return true;
			}
		}
		return false;
	}


	/**
	 * 获取当前选中类型
	 *
	 * @return 当前选中类型
	 */
	@Override
	public int getCurrentTypeId() {
		// Reports -1 on the platform path even though mCurrentTypeId still tracks the type there.
		return mShowSysCheckBox ? -1 : mCurrentTypeId;
	}

	@Override
	public boolean isShowSysCheckBox() {
		return mShowSysCheckBox;
	}

	@Override
	public void setVButtonDrawable(Drawable drawable) {
		super.setButtonDrawable(drawable);
		// A non-null drawable counts as custom, which keeps the standard measurement and stops the
		// configuration and visibility colour refreshes.
		mHasCustomBtnDrawable = drawable != null;
	}

	@Override
	public void setVButtonDrawable(Drawable drawable, boolean hasCustomDrawable) {
		super.setButtonDrawable(drawable);
		mHasCustomBtnDrawable = hasCustomDrawable;
	}

	@Override
	public void setVBackgroundDrawable(Drawable drawable) {
		super.setBackgroundDrawable(drawable);
		mHasCustomBackground = drawable != null;
	}

	public void setVBackgroundDrawable(Drawable drawable, boolean hasCustomBackground) {
		super.setBackgroundDrawable(drawable);
		mHasCustomBackground = hasCustomBackground;
	}

	@Override
	public void disableAccessibilityNodeInfo(boolean disabled) {
		mDisableAccessibility = disabled;
	}

	@Override
	public void resetDefaultColor(Context context, boolean resetBackground, boolean resetFrame, boolean resetTick, boolean resetText) {
		if (CHECKBOX_DEBUG) {
			VLogUtils.i(TAG, "resetDefaultColor uiMode:" + context.getResources().getConfiguration().uiMode + " night: " + context.getResources().getConfiguration().isNightModeActive());
		}
		if (resetBackground) {
			if (mDefaultCheckBackgroundColorResId != 0) {
				mDefaultCheckBackgroundColor = VResUtils.getColor(mContext, mDefaultCheckBackgroundColorResId);
			} else {
				mDefaultCheckBackgroundColor = VThemeIconUtils.getThemeColor(mContext, TORVIRIA_CHECKBOX_BACKGROUND_COLOR, VThemeIconUtils.getThemeMainColor(mContext));
			}
		}
		if (resetFrame) {
			if (mDefaultCheckFrameColorResId != 0) {
				mDefaultCheckFrameColor = VResUtils.getColor(mContext, mDefaultCheckFrameColorResId);
			} else {
				int defaultFrameColor = VResUtils.getColor(mContext, VSelectionUtils.getCheckBoxFrameColorResId(mContext));
				mDefaultCheckFrameColor = VThemeIconUtils.getThemeColor(mContext, TORVIRIA_CHECKBOX_FRAME_COLOR, defaultFrameColor);
			}
		}
		if (resetTick) {
			if (mDefaultCheckTickColorResId != 0) {
				mDefaultCheckTickColor = VResUtils.getColor(mContext, mDefaultCheckTickColorResId);
			} else {
				int defaultCheckTickColor = VResUtils.getColor(mContext, VSelectionUtils.getCheckBoxTickColorResId(mContext));
				mDefaultCheckTickColor = VThemeIconUtils.getThemeColor(mContext, TORVIRIA_CHECKBOX_TICK_COLOR, defaultCheckTickColor);
			}
		}
		if (resetText) {
			int selectTextColor = VResUtils.getColor(mContext, VSelectionUtils.getSelectionTextColorResId(mContext));
			// Text colour is reset only when asked, and it comes from the selection text colour
			// resource.
			setTextColor(selectTextColor);
		}
		VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, this);
	}

	@Override
	public void setChecked(boolean checked) {
		//有焦点（或允许无焦点加载）时加载动画资源
		if (mContext != null && mCurrentStyleId != 0 && isEnabled() && hasWindowFocus()) {
			loadAnimRes();
		}
		// The accessibility state is updated before the superclass changes the checked state.
		changeCheckedContentDescription(checked);
		if (CHECKBOX_DEBUG) {
			VLogUtils.i(TAG, "setChecked:" + checked + " type:" + mCurrentTypeId + " text:" + getText() + " hasWindowFocus():" + hasWindowFocus() + " hash: " + this.hashCode() + " windowVisible:" + getWindowVisibility() + " visbile:" + getVisibility() + " mAllowLoadAnimWithoutFocus:" + mAllowLoadAnimWithoutFocus + " mCurrentCheckFrameColor:" + Integer.toHexString(mCurrentCheckFrameColor) + "  mDefaultCheckFrameColor:" + Integer.toHexString(mDefaultCheckFrameColor));
		}
		super.setChecked(checked);
	}

	private void changeCheckedContentDescription(boolean mChecked) {
		// 10:已勾选 20:半选 30:未勾选
		int checkStatus;
		// The unchecked look depends on the type: TYPE_ALL_PART unchecked reports 20 (half), and
		// TYPE_PART_NONE checked also reports 20.
		switch (mCurrentTypeId) {
			case TYPE_ALL_NONE:
			case TYPE_ALL_NONE_PICTURE:
			case TYPE_ALL_NONE_DIALOG:
				if (mChecked) {
					checkStatus = 10;
				} else {
					checkStatus = 30;
				}
				break;
			case TYPE_ALL_PART:
			case TYPE_ALL_PART_PICTURE:
				if (mChecked) {
					checkStatus = 10;
				} else {
					checkStatus = 20;
				}
				break;
			case TYPE_PART_NONE:
			case TYPE_PART_NONE_PICTURE:

				if (mChecked) {
					checkStatus = 20;
				} else {
					checkStatus = 30;
				}
				break;
			default:
				checkStatus = 30;
				break;
		}
		changeStateDescription(checkStatus);
	}

	@Override
	public boolean hasWindowFocus() {
		// Also used by setChecked, so the allow flag lets animations load without window focus.
		return super.hasWindowFocus() || mAllowLoadAnimWithoutFocus;
	}

	private void loadAnimRes() {
		if (!mShowSysCheckBox) {
			// Transitions are added only to a selector built by this class and only once, while
			// mCheckOnAnim is null; ids 1 and 2 match the keyframes in CreateAnimatedSelector.
			if (getButtonDrawable() instanceof AnimatedStateListDrawable) {
				AnimatedStateListDrawable drawable = (AnimatedStateListDrawable) getButtonDrawable();
				if (mCheckOnAnim == null) {
					readAnimDrawableRes(mDrawableRes.getDrawableResArray()[mCurrentTypeId]);
					updateAnimDrawableColorRes(mDrawableRes.getAnimOnPathColorArray()[mCurrentTypeId], mDrawableRes.getAnimOnTargetColorArray()[mCurrentTypeId], mDrawableRes.getAnimOffPathColorArray()[mCurrentTypeId], mDrawableRes.getAnimOffTargetColorArray()[mCurrentTypeId]);
					drawable.addTransition(2, 1, (AnimatedVectorDrawable) mCheckOnAnim, false);
					drawable.addTransition(1, 2, (AnimatedVectorDrawable) mCheckOffAnim, false);
				}
			}
			if (CHECKBOX_DEBUG) {
				VLogUtils.i(TAG, "loadAnimRes end type id:" + mCurrentTypeId);
			}
		}
	}

	private void initDrawableRes() {
		mDrawableRes = VSelectionUtils.initCheckDrawableRes(mContext, mCompatToRom);
	}


	private void logInfo(String info) {
		if (CHECKBOX_DEBUG) {
			VLogUtils.i(TAG, info + " mCurrentCheckBackgroundColor:" + Integer.toHexString(mCurrentCheckBackgroundColor) + " mDefaultCheckBackgroundColor:" + Integer.toHexString(mDefaultCheckBackgroundColor) + " mCurrentCheckFrameColor:" + Integer.toHexString(mCurrentCheckFrameColor) + " mDefaultCheckFrameColor:" + Integer.toHexString(mDefaultCheckFrameColor) + " mCurrentCheckTickColor:" + Integer.toHexString(mCurrentCheckTickColor) + " mDefaultCheckTickColor:" + Integer.toHexString(mDefaultCheckTickColor) + " mFollowSystemColor:" + mFollowSystemColor + " text:" + getText() + " hash:" + this.hashCode() + " typeId:" + mCurrentTypeId);
		}
	}

	@Override
	public void allowLoadAnimWithoutFocus(boolean allow) {
		mAllowLoadAnimWithoutFocus = allow;
	}

	/**
	 * 跳过toggle方法，因为使用了 多种状态的，不适合用此方法
	 */
	@Override
	public void toggle() {
		// Once the multi-status API or its listener has been used, clicks no longer toggle; the
		// state changes only through setChecked or setCheckMultiStatus.
		if (!mSkipToggle) {
			super.toggle();
		}
	}

	@Override
	public boolean setCheckMultiStatus(int checkStatus) {
		// A repeated status returns false and changes nothing, not even the listener or the state
		// description.
		if (checkStatus == mCurrentCheckMultiStatus) {
			if (CHECKBOX_DEBUG) {
				VLogUtils.i(TAG, "setCheckMultiStatus checkStatus:" + checkStatus + " mCurrentCheckMultiStatus:" + mCurrentCheckMultiStatus);
			}
			return false;
		}
		// The status is stored even when the switch below cannot reach it, in which case the
		// method returns false and no listener fires.
		mCurrentCheckMultiStatus = checkStatus;
		//跳过toggle方法
		mSkipToggle = true;
		// Set first, but the setChecked calls below overwrite it through
		// changeCheckedContentDescription; in every handled case that yields the same status for
		// the new type and checked flag.
		changeStateDescription(mCurrentCheckMultiStatus);
		if (CHECKBOX_DEBUG) {
			VLogUtils.i(TAG, "setCheckMultiStatus mCurrentTypeId:" + mCurrentTypeId + " ischeck:" + isChecked() + " checkStatus:" + checkStatus);
		}
		// 10:已勾选 20:半选 30:未勾选
		boolean flag = false;
		switch (mCurrentTypeId) {
			case TYPE_ALL_NONE: {
				// 所有未选
			}
			case TYPE_ALL_NONE_PICTURE: {
				if (isChecked()) {
					if (checkStatus == 10) {
						//流程问题，暂时不能处理
					} else if (checkStatus == 20) {
						// For example, TYPE_ALL_NONE checked with status 20 switches to
						// TYPE_ALL_PART and unchecks, because that type's unchecked look is the
						// half state.
						changeCheckBoxType(mCurrentTypeId == TYPE_ALL_NONE ? TYPE_ALL_PART : TYPE_ALL_PART_PICTURE);
						setChecked(false);
						flag = true;
					} else if (checkStatus == 30) {
						setChecked(false);
						flag = true;
					}
				} else {
					if (checkStatus == 10) {
						setChecked(true);
						flag = true;
					} else if (checkStatus == 20) {
						// Unchecked with status 20 switches to TYPE_PART_NONE and checks, because
						// that type's checked look is the half state.
						changeCheckBoxType(mCurrentTypeId == TYPE_ALL_NONE ? TYPE_PART_NONE : TYPE_PART_NONE_PICTURE);
						setChecked(true);
						flag = true;
					} else if (checkStatus == 30) {
						//流程问题，暂时不能处理
					}
				}
				break;
			}
			case TYPE_ALL_PART: {
				// 所有部分选
			}
			case TYPE_ALL_PART_PICTURE: {
				if (isChecked()) {
					if (checkStatus == 10) {
						//流程问题，暂时不能处理
					} else if (checkStatus == 20) {
						setChecked(false);
						flag = true;
					} else if (checkStatus == 30) {
						changeCheckBoxType(mCurrentTypeId == TYPE_ALL_PART ? TYPE_ALL_NONE : TYPE_ALL_NONE_PICTURE);
						setChecked(false);
						flag = true;
					}
				} else {
					if (checkStatus == 10) {
						setChecked(true);
						flag = true;
					} else if (checkStatus == 20) {
						//流程问题，暂时不能处理
					} else if (checkStatus == 30) {
						// The box ends unchecked in TYPE_PART_NONE, whose unchecked look is empty;
						// the intermediate setChecked(true) still runs through setChecked.
						changeCheckBoxType(mCurrentTypeId == TYPE_ALL_PART ? TYPE_PART_NONE : TYPE_PART_NONE_PICTURE);
						setChecked(true);
						setChecked(false);
						flag = true;
					}
				}
				break;
			}
			case TYPE_PART_NONE: {
				//部分未选
			}
			case TYPE_PART_NONE_PICTURE: {
				if (isChecked()) {
					if (checkStatus == 10) {
						// The box ends checked in TYPE_ALL_PART, whose checked look is full, after
						// first passing through unchecked.
						changeCheckBoxType(mCurrentTypeId == TYPE_PART_NONE ? TYPE_ALL_PART : TYPE_ALL_PART_PICTURE);
						setChecked(false);
						setChecked(true);
						flag = true;
					} else if (checkStatus == 20) {
						//流程问题，暂时不能处理
					} else if (checkStatus == 30) {
						setChecked(false);
						flag = true;
					}
				} else {
					if (checkStatus == 10) {
						changeCheckBoxType(mCurrentTypeId == TYPE_PART_NONE ? TYPE_ALL_NONE : TYPE_ALL_NONE_PICTURE);
						setChecked(true);
						flag = true;
					} else if (checkStatus == 20) {
						setChecked(true);
						flag = true;
					} else if (checkStatus == 30) {
						//流程问题，暂时不能处理
					}
				}
				break;
			}
			default:
				break;
		}
		// The listener fires only when a transition was actually applied.
		if (mOnCheckedMultiStatusChangeListener != null && flag) {
			mOnCheckedMultiStatusChangeListener.onStatusChanged(this, mCurrentCheckMultiStatus);
		}
		return flag;
	}

	private void changeStateDescription(int checkStatus) {
		// Status 10 and 30 use the platform strings looked up by name; any other value leaves the
		// state description untouched.
		int strId = -1;
		if (checkStatus == 10) {
			//已勾选
			strId = VResUtils.getIdentifier(mContext, "checked", "string", "android");
		} else if (checkStatus == 20) {
			strId = R.string.torviria_checkbox_accessibility_part_rom13_0;
		} else if (checkStatus == 30) {
			//未勾选
			strId = VResUtils.getIdentifier(mContext, "not_checked", "string", "android");
		}
		if (strId != -1) {
			String statusDesciption = mContext.getResources().getString(strId);
			setStateDescription(statusDesciption);
		}
	}

	@Override
	public int getCurrentCheckMultiStatus() {
		return mCurrentCheckMultiStatus;
	}

	@Override
	public void setCheckMultiStatusChangeListener(OnCheckedMultiStatusChangeListener l) {
		// Toggle is disabled even when a null listener is passed.
		mSkipToggle = true;
		mOnCheckedMultiStatusChangeListener = l;
	}

	private void setDrawableAndTextPadding() {
		if (!TextUtils.isEmpty(getText())) {
			// Only the start padding is replaced, and only when text is non-empty.
			setPaddingRelative(VSelectionUtils.getPaddingStart(mContext), getPaddingTop(), getPaddingEnd(), getPaddingBottom());
		}
	}

	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		// In the half state, the click action is labelled with the platform select-all string;
		// fully checked replaces the state description with the all-selected text.
		if (mCurrentCheckMultiStatus == 20) {
			//半选时，增加（全选）点击操作的无障碍描述
			int strId = VResUtils.getIdentifier(mContext, "selectAll", "string", "android");
			info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, VResUtils.getString(mContext, strId)));
		} else if (mCurrentCheckMultiStatus == 10) {
			//已全选的状态描述
			info.setStateDescription(VResUtils.getString(mContext, R.string.torviria_checkbox_accessibility_all_selected_rom13_0));
		}
	}

	/***
	 * 屏幕配置发生变化时，是否重置默认色,背景框勾选色等，默认true刷新
	 */
	public void setShouldRefreshDefaultResOnConfigChanged(boolean refresh) {
		mShouldRefreshDefaultResOnConfigChanged = refresh;
	}


	@Override
	@Deprecated
	public void showDrawableSize() {
	}

	/**
	 * 子类onchecked设置系统色保存的描边值需要重新适配新主题色，重写该方法
	 */
	protected int getCurrentCheckFrameColor(int defaultSystemFrameColor) {
		return defaultSystemFrameColor;
	}
}
