/*
 * Shared behaviour for a custom button. The host view is either a plain Button or a horizontal
 * LinearLayout, which this helper fills with an icon ImageView and a vertical title block holding
 * a title TextView and an optional subtitle. initButtonView must run first, because initButtonAttr
 * writes to mView and the title view while it reads the styled attributes into the color, radius,
 * size and flag fields. Setters, the theme callbacks (updateColorAndFillet, updateFillet,
 * refreshNightModeColor) and the click animators all change those shared fields and then
 * invalidate the view. onDrawHelper takes a canvas and a size and paints a fill, an outline,
 * nothing, or a download progress bar according to mDrawType, and pushes the current text color
 * onto the title. A main-thread Handler and the accessibility helpers speak download progress and
 * selection state, and subclasses fill in several empty protected hooks.
 */
package com.torviria.widget.button;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.core.blur.CornerRadius;
import com.torviria.core.blur.IBlurSetCallback;
import com.torviria.core.blur.VBlurParams;
import com.torviria.core.utils.G2CornerUtil;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VDisplayUtils;
import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.bridge.ContextBridge;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;

/**
 * Not a View itself: every visual change goes through mView. Callers must therefore set mView
 * through initButtonView before calling any method that touches the view.
 */
public class AbsButtonHelper {

	/**
	 * Log tag for every VLogUtils call here. Most of that logging is guarded by
	 * VLogUtils.sIsDebugOn.
	 */
	protected static final String TAG = "vbutton_6.0.1.7";
	/**
	 * Fillet levels compared against VThemeIconUtils.getSystemFilletLevel() in updateFillet. On
	 * older ROMs the default level (1), and any unknown level, falls through to restoring the
	 * mDefault* radii.
	 */
	protected static final int CORNER_RADIUS_SMALL_LEVEL = 0;
	protected static final int CORNER_RADIUS_DEFAULT_LEVEL = 1;
	protected static final int CORNER_RADIUS_MEDIUM_LEVEL = 2;
	protected static final int CORNER_RADIUS_LARGE_LEVEL = 3;

	/**
	 * Corner ids accepted by setFillet(int, int). Any other id is handed to setFillet(int), which
	 * changes all four corners.
	 */
	public static final int LEFT_TOP_CORNER = 1;
	public static final int LEFT_BOTTOM_CORNER = 2;
	public static final int RIGHT_TOP_CORNER = 3;
	public static final int RIGHT_BOTTOM_CORNER = 4;

	/**
	 * Values of mDrawType, which select the branch in onDrawHelper. DRAW_NONE paints no shape and
	 * only applies the text color, DRAW_STROKE paints an outline, DRAW_FILL a filled shape and
	 * DRAW_DOWN a download progress bar.
	 */
	public static final int DRAW_NONE = 1;
	public static final int DRAW_STROKE = 2;
	public static final int DRAW_FILL = 3;
	public static final int DRAW_DOWN = 4;

	/**
	 * ANIM_SCALE, ANIM_ALPHA and ANIM_SHADOW are tested as bits by the press animators, so 3 gives
	 * scale plus alpha. ANIM_STATE is compared by equality, and it makes animateDown and animateUp
	 * return at once even though 5 also has the scale and shadow bits set.
	 */
	public static final int ANIM_SCALE = 1;
	public static final int ANIM_ALPHA = 2;
	public static final int ANIM_SHADOW = 4;
	public static final int ANIM_STATE = 5;

	/**
	 * Values of mButtonSize. They pick the minimum text size in refreshAutoAdjustText and the
	 * radius resources in updateFillet; -1 means unset.
	 */
	public static final int SIZE_S = 1;
	public static final int SIZE_M = 2;
	public static final int SIZE_L = 3;
	public static final int SIZE_XL = 4;

	public static final int AUTO = 0;
	public static final int NIGHT = 1;
	public static final int LIGHT = 2;

	/**
	 * Window in milliseconds used by isFastClick. A second click within 250 ms of the last
	 * accepted one is reported as fast.
	 */
	protected static final long MIN_CLICK_DELAY = 250;

	/**
	 * Subtracted from each corner radius of the outline drawn in onDrawHelper, so the stroke
	 * corners sit slightly tighter than the fill corners.
	 */
	protected final int stroke_fillet_offset = VPixelUtils.dp2Px(1);
	/**
	 * mFillet is the single radius used for the download paths, the blur corners and
	 * GradientDrawable backgrounds. The four corner fields drive the fill and stroke shapes.
	 */
	protected int mFillet;
	protected int mLeftTopRadius;
	protected int mLeftBottomRadius;
	protected int mRightTopRadius;
	protected int mRightBottomRadius;

	// for night mode;
	protected int mDefaultFillet;
	/**
	 * Radii as configured, before any theme fillet level is applied. setSingleFillet matches
	 * against them, and updateFillet restores them for the default level.
	 */
	protected int mDefaultLeftTopRadius;
	protected int mDefaultLeftBottomRadius;
	protected int mDefaultRightTopRadius;
	protected int mDefaultRightBottomRadius;

	/**
	 * mStrokeWidth is the resting outline width and mStrokeScaleWidth the width reached while
	 * pressed. mCurrentStrokeWidth is the value actually painted; the press animators move it
	 * between the two when the scale bit is set.
	 */
	protected float mStrokeWidth;
	protected float mStrokeScaleWidth;
	protected float mCurrentStrokeWidth;
	protected int mFillColor;
	protected int mStrokeColor;
	/**
	 * Track color drawn behind the download progress bar.
	 */
	protected int mDownBgColor;

	/**
	 * Theme main color resolved in initButtonAttr. refreshNightModeColor compares the other colors
	 * against its old value to tell which of them followed the theme.
	 */
	protected int mButtonMainColor;
	protected int mTextColor;

	@Retention(RetentionPolicy.SOURCE)
	public @interface DrawType{}
	protected int mDrawType = DRAW_STROKE;

    /**
     * VButton的动画类型
     */
    @Retention(RetentionPolicy.SOURCE)
	public @interface AnimType{ }
	protected int mAnimType;
	protected boolean mEnableAnim;

	/**
	 * Target scale factors for the press-down animation; they are 0.9 unless the attributes
	 * override them.
	 */
	protected float mScaleX;
	protected float mScaleY;
	/**
	 * Used as the disabled alpha in day mode and as the end value of the alpha track in
	 * animateDown.
	 */
	protected final float mAlpha = 0.3f;

	/**
	 * mEnableAlpha is applied while the view is disabled and mDefaultAlpha while it is enabled;
	 * see setEnabled.
	 */
	protected float mEnableAlpha = 0.3f;
	protected float mDefaultAlpha = 1.0f;

	protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	/**
	 * End color of the shadow track animated by animateDown and the start color of the shadow
	 * track in animateUp.
	 */
	protected final int mShadowColor = 0xb2b2b2;

	/**
	 * Reset before each shape draw, but the shapes themselves are drawn through G2CornerUtil.
	 * mPathOpResult receives the intersection of the download track path and the progress path.
	 */
	protected Path mPath = new Path();

	protected final Path mPathOpResult = new Path();

	protected final RectF mRectF = new RectF();
	protected View mView;//this is Button or LinearLayout

	protected ImageView mVButtonIconView;
	protected TextView mVButtonTitleView;
	protected View mVCustomIconView;
	protected TextView mVSubTitleView;
	/**
	 * Child index the built-in icon occupied before a custom icon view replaced it. The custom
	 * view is inserted at that same position.
	 */
	private int mVButtonIconViewIndex;
	protected boolean mFollowColor = VThemeIconUtils.getFollowSystemColor();

	protected boolean mFollowFillet;
	protected boolean mIsDefaultSelected;
	/**
	 * When true, selection is announced both ways, and accessibility describes the click as a
	 * switch rather than as a select-only action.
	 */
	protected boolean mIsSelectedMultipleAccess = false;
	/**
	 * Time of the last click accepted by isFastClick.
	 */
	protected long lastClickTime = 0;
	protected boolean mIsInterceptFastClick;
	protected boolean mIsInterceptStateColorComp;
	/**
	 * Font size level passed to FontSizeLimitUtils and to the auto text rule; -1 means no limit.
	 */
	protected int mLimitFontSize;

	protected boolean mIsLoadingBtn;

	protected boolean mIsRightIcon;
	protected boolean mIsNeedAlpha;

	protected float mMaxWidth;

	private boolean mFollowNightSystemColor;

	/**
	 * Set while a press or state animator is running. setFollowColor checks it to end state
	 * animators before recoloring.
	 */
	protected boolean isAniming = false;
	protected boolean isDialogButton = false;

	protected float mSystemFontScale = 1f;
	protected Resources mDefaultResources;

	private NoTouchLinearLayout mTitleLayout;

	/**
	 * Factor applied to the fill alpha for a Button host whose text is white; see getDisableColor.
	 */
	protected float mButtonAnimColorAlpha = 1.0f;

	/**
	 * Download progress from 0 to 1. setProgress stores any value of 1 or more as exactly 1.
	 */
	protected float mProgress = 1f;
	protected VButtonAnimationListener mVButtonAnimationListener;
	/**
	 * Message 1 moves accessibility focus to the button and schedules the first spoken update
	 * mAccessAnnounceInterval + 2000 ms later. Message 2 speaks either the custom downloading name
	 * or the progress percentage and then reschedules itself. Updates therefore repeat every
	 * mAccessAnnounceInterval + 1500 ms (3500 ms by default) until destroyDownLoadHandler removes
	 * them.
	 */
	private static final int MSG_WHAT_ACCESSIBILITY_ANNOUNCE = 1;
	private static final int MSG_WHAT_LOADING_ANNOUNCE = 2;
	//下载进度无障碍播报
	private Handler mDownloadHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_WHAT_ACCESSIBILITY_ANNOUNCE) {
				mView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
				mDownloadHandler.sendEmptyMessageDelayed(MSG_WHAT_LOADING_ANNOUNCE, mAccessAnnounceInterval + 2000);
			} else if (msg.what == MSG_WHAT_LOADING_ANNOUNCE) {
				if (TextUtils.isEmpty(mDownLoadAccessName)) {
					// The percentage is truncated, not rounded: progress 0.427 gives (int) 42.7 =
					// 42, which is formatted into the string with a percent sign appended.
					mView.announceForAccessibility(VResUtils.getString(mContext, R.string.torviria_accessibility_downloading, (int) (mProgress * 100)) + "%");
				} else {
					mView.announceForAccessibility(mDownLoadAccessName);
				}
				mDownloadHandler.sendEmptyMessageDelayed(MSG_WHAT_LOADING_ANNOUNCE, mAccessAnnounceInterval + 1500);
			}
		}
	};
	//无障碍播报间隔时间
	protected long mAccessAnnounceInterval = 2000;
	/**
	 * Set by pauseDownLoad and when progress reaches 1. Every setProgress call clears it before
	 * checking the new value.
	 */
	protected boolean mIsPauseDownLoad = false;
	//下载进度绘制路径
	protected Path mDownloadPathBg = new Path();
	/**
	 * Both paths are rebuilt by onDrawDownLoadButton on every draw from mViewWidth, the height and
	 * mFillet.
	 */
	protected Path mDownloadPathProgress = new Path();
	protected boolean hasAccessFocused = false;
	/**
	 * The mDefault* colors keep what attributes or setters configured. mTextColor, mFillColor and
	 * mStrokeColor hold what is currently drawn, and the theme callbacks derive the current colors
	 * from these defaults.
	 */
	protected int mDefaultTextColor;
	protected ColorStateList mDefaultTextColorStateList;
	protected ColorStateList mTextColorStateList;
	protected int mDefaultStrokeColor;
	protected int mDefaultDownBgColor;
	protected int mDefaultFillColor;
	protected float mDefaultSize;
	/**
	 * Resource ids of colors given in XML. A non-zero id lets refreshNightModeColor reload the
	 * color from resources instead of deriving it from the theme.
	 */
	protected int mDefaultTextColorResourceId;
	protected int mDefaultFillColorResourceId;
	protected int mDefaultStrokeColorResourceId;
	/**
	 * A 32dp radius treated as the stock default. initButtonAttr recomputes it with the themed
	 * context's density, and equality with it marks a radius as untouched.
	 */
	private int mDefaultFilletRom13 = VPixelUtils.dp2Px(32);
	protected int mIconResourceId;

	/**
	 * The Def fields keep the state colors as configured, and the fields below them hold the
	 * versions adjusted by the system color callbacks. The callbacks pass the Def values into the
	 * fill*Sys and text*Sys helpers, so repeated theme changes do not compound.
	 */
	protected int mStateButtonSelectedColorDef;
	protected int mStateButtonUnSelectedColorDef;
	protected int mStateButtonSelectedTextColorDef;
	protected int mStateButtonUnSelectedTextColorDef;

	protected int mStateButtonUnSelectedColor;
	protected int mStateButtonSelectedColor;
	protected int mStateButtonUnSelectedTextColor;
	protected int mStateButtonSelectedTextColor;

	protected CharSequence mSubText;
	protected String mCustomContentDescription;
	protected int mButtonIconMargin;
	protected int mButtonIconSize;
	protected int mMaxLine;
	protected int mSubTitleColor;
	protected int mGravity;
	/**
	 * Color animators created anew for each state change by stateButtonClickAnim.
	 */
	protected ValueAnimator mStateFillAnimator;
	protected ValueAnimator mStateTextAnimator;

	/**是否是从右到左布局*/
	private boolean mIsRTL = VDisplayUtils.isRtl();
	protected int mSubFontWeight;
	private boolean mIsCoverCN;

	private boolean mIsOpenVibrancyEffect = false;

	/**
	 * Reference width supplied through setViewWidth. It is used as the maximum width for auto text
	 * sizing and as the width of the download bar paths.
	 */
	private int mViewWidth;
	protected boolean vIsAuthGoogle;
	private boolean mIsRom15_0;
	private boolean mIsApplyTheme;
	private boolean mIsPad;
	protected Context mContext;

	/**
	 * For a LinearLayout host, creates the icon view, then the vertical title block, then the
	 * title text inside it; null checks make repeat calls add nothing. For a Button host, the
	 * Button itself becomes the title view. Either way the accessibility hook runs last, once the
	 * children exist.
	 */
	public void initButtonView(View view) {
		mView = view;

		if(mView instanceof LinearLayout){
			((LinearLayout) mView).setOrientation(LinearLayout.HORIZONTAL);
			((LinearLayout) mView).setGravity(Gravity.CENTER);
			if (mVButtonIconView == null) {
				mVButtonIconView = new ImageView(((LinearLayout) mView).getContext());
				mVButtonIconView.setId(R.id.vbutton_icon);

				// Stays hidden until setIcon or setCustomIconView supplies something to show.
				mVButtonIconView.setVisibility(View.GONE);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				try {
					if (mVButtonIconView != null) {
						((LinearLayout) mView).addView(mVButtonIconView, layoutParams);
					}
				} catch (Exception e) {
					VLogUtils.d(TAG, "mIconView init error:" + e.toString());
				}
			}

			if (mTitleLayout == null) {
				mTitleLayout = new NoTouchLinearLayout(((LinearLayout) mView).getContext());
				mTitleLayout.setOrientation(LinearLayout.VERTICAL);
				mTitleLayout.setGravity(Gravity.CENTER);
				// The title block is clickable but unfocusable and hidden from accessibility, so
				// the host view remains the single focusable, accessible target.
				mTitleLayout.setClickable(true);
				mTitleLayout.setFocusable(false);
				mTitleLayout.setFocusableInTouchMode(false);
				mTitleLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				((LinearLayout) mView).addView(mTitleLayout, layoutParams);
			}

			if (mVButtonTitleView == null) {
				// vIsAuthGoogle is only read here, so it must be set before this call. When it is
				// set and the overseas check passes, the title is a clickable NoTouchTextView;
				// otherwise it is a plain TextView.
				if (VReflectionUtils.isOverSeas() && vIsAuthGoogle){
					mVButtonTitleView = new NoTouchTextView(((LinearLayout) mView).getContext());
					mVButtonTitleView.setClickable(true);
					if (VLogUtils.sIsDebugOn){
						VLogUtils.d(TAG, "vIsAuthGoogle");
					}
				}else {
					mVButtonTitleView = new TextView(((LinearLayout) mView).getContext());
				}
				// Two ellipsized lines by default. initButtonAttr later applies android:maxLines,
				// and state buttons force a single line.
				mVButtonTitleView.setMaxLines(2);
				mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.END);
				mVButtonTitleView.setId(R.id.vbutton_title);
				mVButtonTitleView.setVisibility(View.GONE);
				mVButtonTitleView.setGravity(Gravity.CENTER);
				//防止点击事件冲突
				mVButtonTitleView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				mTitleLayout.addView(mVButtonTitleView, layoutParams);
			}

		}else if(mView instanceof Button){
			mVButtonTitleView = (Button) mView;
		}
		initAccessibilityDelegate();
	}

	/**
	 * Creates the subtitle lazily and once, only for a LinearLayout host whose mSubText is not
	 * empty. It adds the subtitle to mTitleLayout, so initButtonView must have run. Later calls
	 * with empty text, or with a subtitle already present, do nothing.
	 */
	public void initSubTitle(){
		if (mView instanceof LinearLayout && mVSubTitleView == null && !TextUtils.isEmpty(mSubText)){
			mVSubTitleView = new TextView(((LinearLayout) mView).getContext());

			// Uses two lines when auto adjusting is on. initButtonAttr sets that flag before it
			// calls setSubText, so the attribute value is the one seen here.
			mVSubTitleView.setMaxLines(isAutoAdjustMultiLine ? 2 : 1);
			mVSubTitleView.setEllipsize(TextUtils.TruncateAt.END);
			mVSubTitleView.setId(R.id.vbutton_sub_title);
			mVSubTitleView.setVisibility(View.GONE);
			mVSubTitleView.setGravity(Gravity.CENTER);
			mVSubTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12);
			mVSubTitleView.setFocusableInTouchMode(false);
			mVSubTitleView.setFocusable(false);

			mVSubTitleView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			mTitleLayout.addView(mVSubTitleView, layoutParams);

			// For download buttons outside the overseas check, both titles are capped by font-size
			// level and the vertical padding comes from the download padding dimension.
			if (!VReflectionUtils.isOverSeas() && mDrawType == DRAW_DOWN){
				//限制标题和副标题的最大字号
				VFontSizeLimitUtils.resetFontsizeIfneeded(mContext, mVButtonTitleView, 5);
				VFontSizeLimitUtils.resetFontsizeIfneeded(mContext, mVSubTitleView, 4);
				//style padding
				int paddingTopBottom = VResUtils.getDimensionPixelSize(mContext,VButtonResUtils.getButtonDownPaddingTopBottom());
				int buttonDownPaddingTopBottom = VResUtils.getDimensionPixelSize(mContext, VButtonResUtils.getButtonDownPaddingTopBottom());
				mView.setPaddingRelative(mView.getPaddingStart(), paddingTopBottom, mView.getPaddingEnd(), buttonDownPaddingTopBottom);

			}
			// Applies the android:gravity value from the attributes to the title block.
			if (mGravity != 0){
				mTitleLayout.setGravity(mGravity);
			}
		}
	}

	/**
	 * Storing -1 turns the limit off without resetting the current text size. Any other value
	 * reruns auto sizing (when enabled) and then setTextFont.
	 */
	public void setLimitFontSize(int limitFontSize) {
		mLimitFontSize = limitFontSize;
		if (mLimitFontSize != -1) {
			if(isAutoAdjustMultiLine){
				refreshAutoAdjustText();
			}
			setTextFont();
		}
	}

	public int getLimitFontSize(){
		return mLimitFontSize;
	}

	/**
	 * Divides mDefaultSize by the system font scale to undo it, then multiplies by the limited
	 * scale. Example: 48px at font scale 1.3 with a limited scale of 1.15 gives 48 / 1.3 * 1.15 ≈
	 * 42.5px.
	 */
	public void setTextFont() {
		if (mLimitFontSize != -1) {
			Configuration configuration = mContext.getResources().getConfiguration();
			mDefaultResources = mContext.getResources();
			mSystemFontScale = configuration.fontScale;
			float limitFontScale = FontSizeLimitUtils.getLimitFontScale(mContext, mLimitFontSize);
			float dimeSize = mDefaultSize / configuration.fontScale * limitFontScale;
			mVButtonTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimeSize);
		}
		// Applies when the system font is scaled or the display density was raised above its
		// initial value, and all four corners still carry the 32dp stock radius. In that case
		// every radius, mFillet included, becomes 100dp.
		if ((mSystemFontScale != 1 || getDefaultDisplayDensity()) && mLeftTopRadius == mDefaultFilletRom13 && mLeftBottomRadius == mDefaultFilletRom13
				&& mRightTopRadius == mDefaultFilletRom13 && mRightBottomRadius == mDefaultFilletRom13) {
			mLeftTopRadius = mRightBottomRadius = mLeftBottomRadius = mRightTopRadius = mFillet= VPixelUtils.dp2Px(100);
		}
	}

	/**
	 * Reads the initial display density through reflection on the hidden WindowManagerGlobal
	 * service and compares it with the current real density. True means the current density is
	 * higher. Any reflection or cast failure is logged in debug builds and yields false.
	 */
	private boolean getDefaultDisplayDensity() {
		try {
			Class<?> wmClass = Class.forName("android.view.WindowManagerGlobal");
			Method s = wmClass.getMethod("getWindowManagerService");
			s.setAccessible(true);
			Object wm = s.invoke(wmClass);

			Method method = wm.getClass().getMethod("getInitialDisplayDensity", int.class);
			method.setAccessible(true);
			int defaultDensityDpi = (Integer) method.invoke(wm, Display.DEFAULT_DISPLAY);

			WindowManager wm1 = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			wm1.getDefaultDisplay().getRealMetrics(metrics);
			int currentDensity = metrics.densityDpi;
			if (VLogUtils.sIsDebugOn){
				VLogUtils.d(TAG, "currentDensity=" + currentDensity + ",defaultDensityDpi=" + defaultDensityDpi);
			}
			if (currentDensity > defaultDensityDpi) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			if (VLogUtils.sIsDebugOn){
				VLogUtils.e(TAG, "getDefaultDisplayDensity," + e.getMessage());
			}
		}
		return false;
	}

	/**
	 * Reads the download track color from the attributes, falling back to the gray fill color
	 * resource, and records it as the default too.
	 */
	protected void initDownButtonColor(TypedArray array) {
		//下载进度刻度显示背景色
		int color = mContext.getResources().getColor(VButtonResUtils.getGrayFillColor());
		mDownBgColor = array.getColor(R.styleable.VButton_vDownBgColor,color);
		mDefaultDownBgColor = mDownBgColor;
	}

	/**
	 * Empty hook. initButtonView calls it last, so subclasses can attach their accessibility
	 * delegate once the child views exist.
	 */
	protected void initAccessibilityDelegate() {
	}

	/**
	 * Reads the VButton attributes in a fixed order. The themed context and stock radius come
	 * first, then sizes and flags, draw type and minimum height, corner radii, colors, fonts, icon
	 * and text. Text colors, state colors and the deferred text fitting come last. The order
	 * matters: initMainTextColor reads mDefaultFillColor and mButtonMainColor computed earlier,
	 * and the corner radii fall back to mDefaultFillet only after the older-ROM 12dp override.
	 */
	public void initButtonAttr(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		if (VLogUtils.sIsDebugOn){
			VLogUtils.d(TAG, "initButtonAttr");
		}
		// A global theme loads isolated button resources into the themed context. Every later
		// resource lookup goes through mContext.
		mIsRom15_0 = VRomVersionUtils.getMergedRomVersion(context) >= 15.0f;
		mIsApplyTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
		if (mIsApplyTheme){
			mContext = ResMapManager.byRomVer(context).loadIsolateResourceXml(R.xml.resmap_isolate_button);
		}else {
			mContext = ResMapManager.byRomVer(context);
		}
		// Recomputed with the themed context so that 32dp matches its density; a density of 3.0
		// gives 96px.
		mDefaultFilletRom13 = dp2Px(mContext, 32);

		mIsPad = VDeviceUtils.isPad();

		// Attributes are read through the themed context. The global theme then stays on only if
		// vAutoApplyTheme is not false.
		TypedArray array = ResMapManager.obtainTypedArray(mContext, attrs, R.styleable.VButton, defStyleAttr, defStyleRes);

		//是否使用主题
		mIsApplyTheme &= array.getBoolean(R.styleable.VButton_vAutoApplyTheme, true);
		mIsRightIcon = array.getBoolean(R.styleable.VButton_vIsRightIcon, false);
		mFollowNightSystemColor = array.getBoolean(R.styleable.VButton_vFollowNightSystemColor, false);

		mLimitFontSize = array.getInt(R.styleable.VButton_vlimitFontSize, -1);
		mScaleX = array.getFloat(R.styleable.VButton_scaleX, 0.9f);
		mScaleY = array.getFloat(R.styleable.VButton_scaleY, 0.9f);

		mMaxWidth = array.getDimension(R.styleable.VButton_android_maxWidth, -1);
		mDefaultAlpha = array.getFloat(R.styleable.VButton_android_alpha, 1.0f);
		// The stroke defaults to 3dp and the pressed stroke to 2dp; the painted width starts at
		// the resting width.
		mCurrentStrokeWidth = mStrokeWidth = array.getDimensionPixelSize(R.styleable.VButton_strokeWidth, dp2Px(mContext, 3));
		mStrokeScaleWidth = array.getDimensionPixelSize(R.styleable.VButton_strokeScaleWidth, dp2Px(mContext, 2));

		// The fillet defaults to the 32dp stock radius. Later code treats equality with that value
		// as an unconfigured radius.
		mDefaultFillet = mFillet = array.getDimensionPixelSize(R.styleable.VButton_fillet, mDefaultFilletRom13);
		mMaxLine = array.getInt(R.styleable.VButton_android_maxLines, 2);

		int multiLineSubTitleTextColorResId = VButtonResUtils.getMultiLineSubTitleTextColorResId();
		if (multiLineSubTitleTextColorResId != 0){
			mSubTitleColor = array.getColor(R.styleable.VButton_vSubTextColor,mContext.getResources().getColor(multiLineSubTitleTextColorResId));
		}
		mButtonSize = array.getInt(R.styleable.VButton_vButton_size,-1);
		if (array.hasValue(R.styleable.VButton_android_contentDescription)){
			mCustomContentDescription = array.getString(R.styleable.VButton_android_contentDescription);
		}
		// These title tweaks run only when the title view already exists, which requires
		// initButtonView to have run.
		if (mVButtonTitleView != null){
			mVButtonTitleView.setMaxLines(mMaxLine);
			//如果设置了singleLine则只显示一行文本并取消所有的maxLen界限。
			if (array.hasValue(R.styleable.VButton_android_singleLine)) {
				boolean singleLine = array.getBoolean(R.styleable.VButton_android_singleLine, false);
				mVButtonTitleView.setSingleLine(singleLine);
			}
			//设置滚动次数
			if (array.hasValue(R.styleable.VButton_android_marqueeRepeatLimit)) {
				int marqueeRepeatLimit = array.getInt(R.styleable.VButton_android_marqueeRepeatLimit, -1);
				mVButtonTitleView.setMarqueeRepeatLimit(marqueeRepeatLimit);
			}
			//设置是否获取焦点
			if (array.hasValue(R.styleable.VButton_android_focusable)) {
				boolean isFocusable = array.getBoolean(R.styleable.VButton_android_focusable, false);
				mVButtonTitleView.setFocusable(isFocusable);
			}
			//设置是否获取焦点
			if (array.hasValue(R.styleable.VButton_android_focusable)) {
				boolean isFocusableTouchMode = array.getBoolean(R.styleable.VButton_android_focusableInTouchMode, false);
				mVButtonTitleView.setFocusableInTouchMode(isFocusableTouchMode);
			}
			// 指定了android:ellipsize这种方式就不在使用默认的方式。
			if (array.hasValue(R.styleable.VButton_android_ellipsize)) {
				// Maps the android:ellipsize enum: 1 start, 2 middle, 3 end, 4 marquee. Marquee
				// also selects the title, because a TextView marquee scrolls only while selected
				// or focused.
				int ellipsize = array.getInt(R.styleable.VButton_android_ellipsize, 0);
				switch (ellipsize) {
					case 1:
						mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.START);
						break;
					case 2:
						mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
						break;
					case 3:
						mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.END);
						break;
					case 4:
						mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
						mVButtonTitleView.setSelected(true);
						break;
					default:
						break;
				}
			}
		}

		// The draw type stays DRAW_STROKE unless the attribute overrides it.
		mDrawType = array.getInt(R.styleable.VButton_drawType, mDrawType);
		// Outside the overseas check, ROMs below 13 swap an untouched 32dp fillet for 12dp. They
		// also set the minimum height to 40dp when it is larger or unset. Newer ROMs give XL
		// buttons a device- and draw-type-specific minimum height when android:minHeight is
		// absent.
		if (!VReflectionUtils.isOverSeas()){
			if (VRomVersionUtils.getMergedRomVersion(mContext) < 13.0f
					&& mDefaultFillet == mDefaultFilletRom13) {
				mDefaultFillet = mFillet = dp2Px(mContext, 12);
				if (mView.getMinimumHeight() > dp2Px(mContext, 40) || mView.getMinimumHeight() == 0) {
					setMinHeight(dp2Px(mContext, 40));
				}
			} else {
				if (mButtonSize == SIZE_XL && array.getResourceId(R.styleable.VButton_android_minHeight,0) == 0){
					int minHeightResId = VButtonResUtils.getMinHeightResId(mIsPad, mDrawType);
					setMinHeight(VResUtils.getDimensionPixelSize(mContext,minHeightResId));
					if (VLogUtils.sIsDebugOn) {
						VLogUtils.d(TAG, "minHeightResId:" + minHeightResId + " minHeight:" + VResUtils.px2Dp(mView.getMinimumHeight()) + " text:" + array.getString(R.styleable.VButton_android_text));
					}
				}
			}
		}

		// Each corner falls back to mDefaultFillet, so the 12dp override above reaches all four
		// corners.
		mDefaultLeftTopRadius = mLeftTopRadius = array.getDimensionPixelSize(R.styleable.VButton_vLeftTopRadius, mDefaultFillet);
		mDefaultLeftBottomRadius = mLeftBottomRadius = array.getDimensionPixelSize(R.styleable.VButton_vLeftBottomRadius, mDefaultFillet);
		mDefaultRightTopRadius = mRightTopRadius = array.getDimensionPixelSize(R.styleable.VButton_vRightTopRadius, mDefaultFillet);
		mDefaultRightBottomRadius = mRightBottomRadius = array.getDimensionPixelSize(R.styleable.VButton_vRightBottomRadius, mDefaultFillet);

		mDefaultStrokeColorResourceId = array.getResourceId(R.styleable.VButton_strokeColor,0);

		// Picks the main color source. The overseas check uses resource colors, with a separate
		// one for text-only buttons; otherwise the theme main color is used. A global theme then
		// forces the resource main color; without one, a named theme override may replace the
		// color.
		int color;
		if(VReflectionUtils.isOverSeas()){
			if(mDrawType == DRAW_NONE){
				color = mContext.getResources().getColor(VButtonResUtils.getTextButtonMainColor());
			}else {
				color = mContext.getResources().getColor(VButtonResUtils.getButtonMainColor());
			}
		}else{
			color = VThemeIconUtils.getThemeMainColor(mContext);
		}

		if (mIsApplyTheme){
			color = mContext.getResources().getColor(VButtonResUtils.getButtonMainColor());
		}else {
			color = VThemeIconUtils.getThemeColor(mContext,"torviria.button.main_color",color);
		}
		mButtonMainColor = color;

		// Under a global theme the stroke ignores the attribute and keeps the main color.
		if (!mIsApplyTheme){
			color = array.getColor(R.styleable.VButton_strokeColor,mButtonMainColor);
		}
		mStrokeColor = color;

		mFillColor = array.getColor(R.styleable.VButton_fillColor,mButtonMainColor);
		mDefaultStrokeColor = mStrokeColor;
		mDefaultFillColor = mFillColor;

		//兼容系统主题色，mButtonMainColor为系统4.0主题色，没有在xml单独设置text_color,fillcolor,需要用系统色
		if (mIsApplyTheme){
			// Under a global theme, any fill other than the stock gray, alpha or default fill
			// colors is replaced by the main color.
			if (mFillColor != mContext.getResources().getColor(VButtonResUtils.getGrayFillColor())
					&& mDefaultFillColor != mContext.getResources().getColor(VButtonResUtils.getFillAlphaColor())
					&& mDefaultFillColor != mContext.getResources().getColor(VButtonResUtils.getDefaultFillColor())){
				mDefaultFillColor = mFillColor = mButtonMainColor;
			}
		}
		mDefaultFillColorResourceId = array.getResourceId(R.styleable.VButton_fillColor,0);

		mEnableAnim = array.getBoolean(R.styleable.VButton_enableAnim, true);

		//设置主按钮文字加粗
		int fontWeightResId = VButtonResUtils.getFontWeightResId();
		int fontWeight = VResUtils.getInteger(mContext,fontWeightResId);
		//设置副按钮文字加粗
		int subFontWeightResId = VButtonResUtils.getSubFontWeightResId();
		int subFontWeight = VResUtils.getInteger(mContext,subFontWeightResId);

		fontWeight = array.getInteger(R.styleable.VButton_fontWeight, fontWeight);
		setFontWeight(fontWeight);

		mSubFontWeight = array.getInteger(R.styleable.VButton_subFontWeight,subFontWeight);

		mButtonIconMargin = array.getDimensionPixelSize(R.styleable.VButton_vbuttonIconMargin,dp2Px(mContext,8));
		mButtonIconSize = array.getDimensionPixelSize(R.styleable.VButton_iconSize,-1);

		// Falls back to 16px when no text size is given.
		mDefaultSize = array.getDimensionPixelSize(R.styleable.VButton_android_textSize, 16);

		// On tablets, the stock gray fill becomes the tablet gray. Text size and vertical padding
		// are re-read from the same resource ids through a device-type context, and padding
		// changes only when both the top and bottom ids are present.
		if(mIsPad){
			if(mFillColor == VResUtils.getColor(mContext, VButtonResUtils.getGrayFillColor())){
				mDefaultFillColor = mFillColor = VResUtils.getColor(mContext, VButtonResUtils.getGrayFillColor4Pad());
			}
			ContextBridge contextBridge = ResMapManager.byDeviceType(context);
			int textSizeResId = array.getResourceId(R.styleable.VButton_android_textSize,0);
			if (textSizeResId != 0){
				mDefaultSize = VResUtils.getDimensionPixelSize(contextBridge,textSizeResId);
			}
			int paddingTopResId = array.getResourceId(R.styleable.VButton_android_paddingTop,0);
			int paddingTop = -1;
			if (paddingTopResId != 0){
				paddingTop = VResUtils.getDimensionPixelSize(contextBridge,paddingTopResId);
			}
			int paddingBottomResId = array.getResourceId(R.styleable.VButton_android_paddingBottom,0);
			int paddingBottom = -1;
			if (paddingBottomResId != 0){
				paddingBottom = VResUtils.getDimensionPixelSize(contextBridge,paddingBottomResId);
			}

			if (mView != null && paddingTop != -1 && paddingBottom != -1){
				mView.setPaddingRelative(mView.getPaddingStart(),paddingTop,mView.getPaddingEnd(),paddingBottom);
			}
			if (VLogUtils.sIsDebugOn) {
				VLogUtils.i(TAG,"textSizeResId:"+textSizeResId +" mDefaultSize:" + VResUtils.px2Sp(mContext,(int) mDefaultSize)
						+" paddingTopResId:"+paddingTopResId+" paddingTop: "+VResUtils.px2Dp(paddingTop)
						+" paddingBottomResId:"+paddingBottomResId+" paddingBottom: "+VResUtils.px2Dp(paddingBottom)
						+" text:"+array.getString(R.styleable.VButton_android_text));
			}
		}

		mVButtonTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultSize);
		mVButtonTitleView.setIncludeFontPadding(array.getBoolean(R.styleable.VButton_android_includeFontPadding, true));
		String language = mContext.getResources().getConfiguration().locale.getLanguage();
		// Chinese locales drop font padding regardless of the attribute read just above.
		if (TextUtils.equals(language, "zh")) {
			mVButtonTitleView.setIncludeFontPadding(false);
		}

		// Default press animation: alpha on ROM 14 and later, for text-only buttons, or when the
		// overseas check passes; scale on ROM 13.5 or lower for shaped buttons. In both cases the
		// attribute overrides the default.
		if (VRomVersionUtils.getMergedRomVersion(mContext) >= 14.0f
				|| mDrawType == DRAW_NONE || VReflectionUtils.isOverSeas()) {
			mAnimType = array.getInt(R.styleable.VButton_vButtonAnimType, ANIM_ALPHA);
		} else if (VRomVersionUtils.getMergedRomVersion(mContext) <= 13.5f && mDrawType != DRAW_NONE){
			mAnimType = array.getInt(R.styleable.VButton_vButtonAnimType, ANIM_SCALE);
		}

		// An icon attribute that names a layout becomes a custom icon view. Anything else, and any
		// failure while checking or inflating, is loaded as a drawable.
		mIconResourceId = array.getResourceId(R.styleable.VButton_icon,0);
		if (mIconResourceId != 0){
			try {
				String resourceTypeName = mContext.getResources().getResourceTypeName(mIconResourceId);
				if ("layout".equals(resourceTypeName)){
					View customView = LayoutInflater.from(mContext).inflate(mIconResourceId, null, false);
					setCustomIconView(customView);
				}else {
					setIcon(array.getDrawable(R.styleable.VButton_icon));
				}
			}catch (Exception e){
				//防止抛异常
				if (VLogUtils.sIsDebugOn){
					VLogUtils.e(TAG,"setCustomIconView error " + mContext.getResources().getResourceName(mIconResourceId),e);
				}
				setIcon(array.getDrawable(R.styleable.VButton_icon));
			}

		}
		isAutoAdjustMultiLine = array.getBoolean(R.styleable.VButton_vIsAutoAdjustMultiLine,true);
		isAutoAdjustRow = array.getBoolean(R.styleable.VButton_vIsAutoAdjustRow,false);

		// Dialog buttons get 1dp extra bottom padding on the title, and they skip auto text
		// fitting in setText and in the deferred task below.
		isDialogButton = array.getBoolean(R.styleable.VButton_isDialogButton, false);
		if (isDialogButton) {
			mVButtonTitleView.setPadding(mVButtonTitleView.getPaddingLeft(), mVButtonTitleView.getPaddingTop(),
					mVButtonTitleView.getPaddingRight(), mVButtonTitleView.getPaddingBottom() + dp2Px(mContext, 1));
		}
		// setText and setSubText run before initMainTextColor, so a visible subtitle makes the
		// main title pick the multi-line title color.
		setText(array.getString(R.styleable.VButton_android_text));
		setSubText(array.getString(R.styleable.VButton_vSubText));
		initMainTextColor(array);
		initDownButtonColor(array);

		if (VLogUtils.sIsDebugOn){
			VLogUtils.d(TAG, getButtonTextView().getText() + "======mDefaultLeftTopRadius: "+ mDefaultLeftTopRadius +" mSubTitleColor: " + Integer.toHexString(mSubTitleColor)+" mTextColor:"+Integer.toHexString(mTextColor) + "padding start:" + VResUtils.px2Dp(mView.getPaddingStart()) + " padding top:" + VResUtils.px2Dp(mView.getPaddingTop()) + " padding end:" + VResUtils.px2Dp(mView.getPaddingEnd()) + " padding bottom:" + VResUtils.px2Dp(mView.getPaddingBottom())+" minHeight:" + VResUtils.px2Dp(mView.getMinimumHeight())+" fill color:"+Integer.toHexString(getFillColor())+" density:"+ Resources.getSystem().getDisplayMetrics().density +" weight:"+array.getInteger(R.styleable.VButton_fontWeight, fontWeight)+" textSize:"+VResUtils.px2Sp(mContext,(int)mDefaultSize) +" fillColor:"+Integer.toHexString(mFillColor));
		}

		//兼容私有属性，以私有属性为主
		mFollowColor = array.getBoolean(R.styleable.VButton_followColor, VThemeIconUtils.getFollowSystemColor());
		// Attribute values win over the system follow-color and follow-fillet defaults.
		mFollowFillet = array.getBoolean(R.styleable.VButton_followFillet, VThemeIconUtils.getFollowSystemFillet());

		//mIsNeedAlpha 适用区域：系统色底色是否需要透明底色 默认设为true
		mIsNeedAlpha = array.getBoolean(R.styleable.VButton_vfollowColorAlpha,true);
		mView.setEnabled(array.getBoolean(R.styleable.VButton_android_enabled, true));

		mIsDefaultSelected = array.getBoolean(R.styleable.VButton_stateButtonDefaultSelected, false);
		mIsSelectedMultipleAccess = array.getBoolean(R.styleable.VButton_stateButtonMultipleAccess, false);
		mIsInterceptFastClick = array.getBoolean(R.styleable.VButton_isInterceptFastClick, false);
		mIsInterceptStateColorComp = array.getBoolean(R.styleable.VButton_isInterceptStateColorComp, false);

		mIsCoverCN = array.getBoolean(R.styleable.VButton_vIsCoverCN, false);
		mGravity =  array.getInt(R.styleable.VButton_android_gravity,-1);
		mIsLoadingBtn = array.getBoolean(R.styleable.VButton_vIsLoadingBtn,false);
		mIsOpenVibrancyEffect = array.getBoolean(R.styleable.VButton_vIsOpenVibrancyEffect,false);

		// Nothing after this line reads the array. The next statement clears willNotDraw, because
		// a LinearLayout host skips onDraw by default.
		array.recycle();
		//需要执行onDraw
		mView.setWillNotDraw(false);

		// Runs once the colors are known: state buttons start in their selected or unselected
		// colors, and the marquee handling is installed.
		initStateButton();
		initStateButtonTextMarquee(mIsCoverCN);

        clickAnimValueInit();

		// Moves the title block in front of the icon. It relies on the first two children being
		// the icon and the title block that initButtonView added.
		if (mIsRightIcon && mView instanceof LinearLayout){
			View icon = ((LinearLayout) mView).getChildAt(0);
			View text = ((LinearLayout) mView).getChildAt(1);
			((LinearLayout) mView).removeViewAt(0);
			((LinearLayout) mView).removeViewAt(0);
			((LinearLayout) mView).addView(text,0);
			((LinearLayout) mView).addView(icon,1);
		}

		if (mGravity != -1 && mView instanceof LinearLayout){
			((LinearLayout) mView).setGravity(mGravity);
		}

		// Posted to the view's message queue, so auto fitting and setTextFont run after
		// construction returns and can use a width given through setViewWidth in the meantime.
		mView.post(new Runnable() {
			@Override
			public void run() {
				if (isAutoAdjustMultiLine && !isDialogButton) {
					refreshAutoAdjustText();
					refreshAutoAdjustSubText();
				}
				setTextFont();
			}
		});
	}

	/**
	 * Replaces the built-in icon view with customView at the icon's old child index. Passing the
	 * current custom view again does nothing, and passing null removes an existing custom view.
	 * updatePosition then applies the icon margin and size to whichever icon is present.
	 */
	public void setCustomIconView(View customView){
		if (mVCustomIconView == customView) {
            return;
        }
		if (mVButtonIconView != null && mView instanceof LinearLayout){
			int indexOfChild = ((LinearLayout) mView).indexOfChild(mVButtonIconView);
			if (indexOfChild >= 0){
				mVButtonIconViewIndex = indexOfChild;
			}
			((LinearLayout) mView).removeView(mVButtonIconView);
			if (customView == null){
				if (mVCustomIconView != null){
					((LinearLayout) mView).removeView(mVCustomIconView);
					mVCustomIconView = null;
				}else {
					mVCustomIconView = customView;
					((LinearLayout) mView).addView(mVCustomIconView,mVButtonIconViewIndex);
				}
			}else {
				mVCustomIconView = customView;
				((LinearLayout) mView).addView(mVCustomIconView,mVButtonIconViewIndex);
			}
		}
		updatePosition();
	}

	/**
	 * Re-resolves colors after a configuration change. Colors from XML resource ids are reloaded
	 * from resources, and colors that equalled the old main color (saved in mainColor before any
	 * branch changes it) are derived again from the theme. Other colors are left alone, and
	 * initStateButton reapplies the state colors at the end.
	 */
	public  void refreshNightModeColor() {
		if (VLogUtils.sIsDebugOn){
			VLogUtils.d(TAG, getButtonTextView().getText() + "refreshNightModeColor");
		}
		//刷新前的主色
		int mainColor = mButtonMainColor;
		int color;
		if(VReflectionUtils.isOverSeas()){
			color = mContext.getResources().getColor(VButtonResUtils.getButtonMainColor());
		}else {
			color = VThemeIconUtils.getThemeMainColor(mContext);
		}

		if (mDefaultTextColorResourceId != 0){
		    mDefaultTextColor = mContext.getResources().getColor(mDefaultTextColorResourceId);
            mTextColor = mDefaultTextColor;
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, getButtonTextView().getText() + " mDefaultTextColorResourceId="+Integer.toHexString(mDefaultTextColor)+",="+mContext.getResources().getResourceName(mDefaultTextColorResourceId)+ " text:"+getButtonTextView().getText()+"  mDefaultTextColor:"+Integer.toHexString(mDefaultTextColor));
            }
            setTextColor(mDefaultTextColor);
        } else if (mainColor == mTextColor){
            mTextColor = mButtonMainColor = VThemeIconUtils.getThemeColor(mContext,"torviria.button.main_color",color);
            // Dialog buttons fall back to the main color for their text; other buttons fall back
            // to the default text color resource.
            if (isDialogButton){
                mDefaultTextColor = mTextColor = VThemeIconUtils.getThemeColor(mContext,"torviria.button.text_color",mButtonMainColor);
            }else {
                mTextColor = mDefaultTextColor = VThemeIconUtils.getThemeColor(mContext,"torviria.button.text_color",mContext.getResources().getColor(VButtonResUtils.getButtonDefaultTextColor()));
            }

            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, getButtonTextView().getText() + " mTextColor=" + Integer.toHexString(mTextColor) + ",mButtonMainColor=" + Integer.toHexString(mButtonMainColor) + ",isDialogButton=" + isDialogButton + " text:"+getButtonTextView().getText());
            }
            setTextColor(mDefaultTextColor);
        }

        if (mDefaultStrokeColorResourceId != 0) {
            mDefaultStrokeColor = mStrokeColor = mContext.getResources().getColor(mDefaultStrokeColorResourceId);
            setStrokeColor(mStrokeColor);
        }else if (mainColor == mDefaultStrokeColor){
            mDefaultStrokeColor = mStrokeColor = mButtonMainColor = VThemeIconUtils.getThemeColor(mContext,"torviria.button.main_color",color);
            setStrokeColor(mStrokeColor);
        }

		// Reloading by id lets the drawable resolve again against the current configuration.
		if (mIconResourceId != 0){
			setIcon(mIconResourceId);
		}

        if (mDefaultFillColorResourceId != 0) {
            setFillColor(mContext.getResources().getColor(mDefaultFillColorResourceId));
        } else if (mainColor == mDefaultFillColor){
            mButtonMainColor = VThemeIconUtils.getThemeColor(mContext,"torviria.button.main_color",color);
            setFillColor(mButtonMainColor);
        }
		initStateButton();
    }

	/**
	 * For state buttons only, sets the fill and text colors from the selected or unselected pair
	 * according to mIsDefaultSelected, then requests a redraw. postInvalidate allows this to be
	 * called off the main thread.
	 */
	protected void initStateButton(){
		if (VLogUtils.sIsDebugOn){
			VLogUtils.d(TAG,  "initStateButton mIsDefaultSelected="+mIsDefaultSelected+",text="+getButtonTextView().getText()
					+ " mStateButtonSelectedColor:" + Integer.toHexString(mStateButtonSelectedColor) + " mStateButtonSelectedTextColor:" + Integer.toHexString(mStateButtonSelectedTextColor)
					+ " mStateButtonUnSelectedColor:" + Integer.toHexString(mStateButtonUnSelectedColor) + " mStateButtonUnSelectedTextColor:" + Integer.toHexString(mStateButtonUnSelectedTextColor));
		}
		if (mAnimType != ANIM_STATE){
			return;
		}
		mFillColor = mIsDefaultSelected?mStateButtonSelectedColor:mStateButtonUnSelectedColor;
		mTextColor = mIsDefaultSelected?mStateButtonSelectedTextColor:mStateButtonUnSelectedTextColor;
		adapterButtonColor(mVButtonTitleView,mTextColor);
		mView.postInvalidate();
	}

	public float getMaxWidth() {
		return mMaxWidth;
	}

	public void setMaxWidth(float maxWidth) {
		mMaxWidth = maxWidth;
	}

	/**
	 * Called on every draw. Unless setEnableColor fixed the value, the disabled alpha is 0.4 at
	 * night and 0.3 by day.
	 */
	protected void initButtonEnableAlpha() {
		if (!mHasCustomEnableAlpha){
			mEnableAlpha = VThemeIconUtils.isNightMode(mContext) ? 0.4f : mAlpha;
		}
	}

	protected boolean mHasCustomEnableAlpha;

	public void setMarqueeIsCoverCN(boolean isCoverCN) {
		mIsCoverCN = isCoverCN;
		initStateButtonTextMarquee(isCoverCN);
	}

	/**
	 * For state buttons, forces a single ellipsized title line and restores it when a selected
	 * button loses focus. Outside CN locales on a layout host, or whenever isCoverCN is true, a
	 * tap on an unselected button switches the title to a marquee and requests focus.
	 */
	public void initStateButtonTextMarquee(boolean isCoverCN) {
		if (mAnimType == ANIM_STATE && mVButtonTitleView != null){
			mVButtonTitleView.setMaxLines(1);
			mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.END);
			mVButtonTitleView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (!hasFocus) {
						if (mAnimType == ANIM_STATE && mVButtonTitleView != null && mIsDefaultSelected) {
							mVButtonTitleView.setMaxLines(1);
							mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.END);
							if (VLogUtils.sIsDebugOn){
								VLogUtils.d(TAG,"View loses focus");
							}
						}
					} else {
						if (VLogUtils.sIsDebugOn){
							VLogUtils.d(TAG,"View focus");
						}
					}
				}
			});
			//判断非中国地区
			String country = mContext.getResources().getConfiguration().locale.getCountry();
			// && binds tighter than ||. The listener is installed when the country is not CN and
			// the host is a LinearLayout, or whenever isCoverCN is true.
			if (!TextUtils.equals(country, "CN") && mView instanceof LinearLayout || isCoverCN){
				mView.setOnTouchListener(new View.OnTouchListener() {
					private float downX;
					private float downY;
					private long downTime;

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								// 记录down相关的信息
								downTime = System.currentTimeMillis();
								downX = event.getX();
								downY = event.getY();
								break;
							case MotionEvent.ACTION_UP:
								// 计算与down事件相比，位置和时间上的变化
								long upTime = System.currentTimeMillis();
								float upX = event.getX();
								float upY = event.getY();
								long timeDiff = upTime - downTime;
								float xDiff = Math.abs(upX - downX);
								float yDiff = Math.abs(upY - downY);
								// A tap is an up event within 500 ms of the down and less than 10
								// px away on each axis. Returning false lets normal click handling
								// still run.
								if (timeDiff < 500 && xDiff < 10 && yDiff < 10) {
									if (mAnimType == ANIM_STATE && mVButtonTitleView != null && !mIsDefaultSelected) {
										setMarquee();
										mView.requestFocus();
									}
								}
								break;
						}
						return false;
					}
				});
			}
		}
	}

	/**
	 * A marquee needs a single line, focusability and a fading edge; this one repeats three times.
	 */
	public void setMarquee(){
		if (mAnimType == ANIM_STATE && mVButtonTitleView != null){
			mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			mVButtonTitleView.setMarqueeRepeatLimit(3);
			mVButtonTitleView.setFocusable(true);
			mVButtonTitleView.setSingleLine(true);
			mVButtonTitleView.setFocusableInTouchMode(true);
			mVButtonTitleView.setHorizontalFadingEdgeEnabled(true);
			mVButtonTitleView.setFadingEdgeLength(mContext.getResources().getDimensionPixelSize(VButtonResUtils.getButtonFadingEdgeLength()));
		}
	}

	/**
	 * Changes the flag and repaints in the matching colors at once, without animation.
	 */
	public void setStateDefaultSelected(boolean defaultSelected){
		mIsDefaultSelected = defaultSelected;
		initStateButton();
	}

	/**
	 * Judges selection by the current fill color, not by mIsDefaultSelected. During a fill
	 * animation it is false until the fill reaches the selected color, and it is always true if
	 * the selected and unselected colors are equal.
	 */
	public boolean getStateDefaultSelected(){
		return (mFillColor == mStateButtonSelectedColor);
	}

	public void setSelectedMultipleAccess(boolean multipleAccess) {
		mIsSelectedMultipleAccess = multipleAccess;
	}

	public boolean getSelectedMultipleAccess(){
		return mIsSelectedMultipleAccess;
	}

	public boolean getFollowColor(){
		return mFollowColor;
	}

	/**
	 * A zero argument keeps the current value, so zero cannot be set as a color here. Each new
	 * value also becomes its Def value. Running state animators are ended first so they do not
	 * overwrite the new colors, then fill and text are set for the current selection.
	 */
	public void setStateButtonColor(int stateButtonUnSelectedColor,int stateButtonSelectedColor,
	                                int stateButtonUnSelectedTextColor,int stateButtonSelectedTextColor) {

		mStateButtonUnSelectedColor = stateButtonUnSelectedColor != 0?stateButtonUnSelectedColor:mStateButtonUnSelectedColor;
        mStateButtonUnSelectedColorDef = mStateButtonUnSelectedColor;

		mStateButtonSelectedColor = stateButtonSelectedColor != 0?stateButtonSelectedColor:mStateButtonSelectedColor;
        mStateButtonSelectedColorDef = mStateButtonSelectedColor;

		mStateButtonUnSelectedTextColor = stateButtonUnSelectedTextColor != 0?stateButtonUnSelectedTextColor:mStateButtonUnSelectedTextColor;
        mStateButtonUnSelectedTextColorDef = mStateButtonUnSelectedTextColor;

		mStateButtonSelectedTextColor = stateButtonSelectedTextColor != 0?stateButtonSelectedTextColor:mStateButtonSelectedTextColor;
        mStateButtonSelectedTextColorDef = mStateButtonSelectedTextColor;

		if(mStateFillAnimator != null && mStateFillAnimator.isStarted()){
			mStateFillAnimator.end();
		}
		if(mStateTextAnimator != null && mStateTextAnimator.isStarted()){
			mStateTextAnimator.end();
		}
		setFillColor(mIsDefaultSelected?mStateButtonSelectedColorDef:mStateButtonUnSelectedColorDef);
		setTextColor(mIsDefaultSelected?mStateButtonSelectedTextColorDef:mStateButtonUnSelectedTextColorDef);
	}

	public float getStrokeWidth(){
		return mStrokeWidth;
	}

	/**
	 * Sets the maximum height to a given number of pixels.
	 * @param Height
	 *         The maximum height.
	 * @deprecated 此方法废弃
	 */
	@Deprecated
	public void setMaxHeight(int Height) {
		if (mVButtonTitleView != null) {
			mVButtonTitleView.setMaxHeight(Height);
		}
	}

	/**
	 * Sets the maximum width to a given number of pixels.
	 * @param width
	 *         The maximum width.
	 * @deprecated 此方法废弃，可以使用 {@link #setMaxWidth(float)}
	 */
	@Deprecated
	public void setMaxWidth(int width) {
		mMaxWidth = width;
	}

	public void setMinWidth(int minWidth) {
		if (mView != null) {
			mView.setMinimumWidth(minWidth);
		}
	}

	/**
	 * VBaseButton hosts also get their own setMinHeight in addition to the View minimum.
	 */
	public void setMinHeight(int minHeight) {
		if (mView != null) {
			if (mView instanceof VBaseButton){
				((VBaseButton) mView).setMinHeight(minHeight);
			}
			mView.setMinimumHeight(minHeight);
		}
	}

	public void setTextMaxWidth(int width) {
		if (mVButtonTitleView != null) {
			mVButtonTitleView.setMaxWidth(width);
		}
	}

	public void setMaxLines(int maxLines) {
		if (mVButtonTitleView != null) {
			mVButtonTitleView.setMaxLines(maxLines);
		}
	}

	/**
	 * Sets the maximum height to a given number of pixels.
	 * @param Height
	 *         The maximum height.
	 */
	public void setTextMaxHeight(int Height) {
		if (mVButtonTitleView != null) {
			mVButtonTitleView.setMaxHeight(Height);
		}
	}

	/**
	 * Null hides the icon. The call has an effect only when the built-in icon view exists.
	 */
	public void setIcon(Drawable mIcon) {
		if(mVButtonIconView != null){
			if (mIcon == null) {
				mVButtonIconView.setVisibility(View.GONE);
			}else {
				mVButtonIconView.setVisibility(View.VISIBLE);
				mVButtonIconView.setImageDrawable(mIcon);
			}
			updatePosition();
		}
	}

	public void setButtonIconMargin(int margin){
		mButtonIconMargin = margin;
		updatePosition();
	}

	public int getButtonIconMargin(){
		return mButtonIconMargin;
	}

	/**
	 * The same id as the current one only reloads the image. -1 hides the icon without forgetting
	 * the id. A layout id is also inflated as a custom icon view.
	 */
	public void setIcon(int iconId) {
		if (iconId == mIconResourceId){
			if (mVButtonIconView != null) {
				mVButtonIconView.setImageResource(iconId);
			}
			return;
		}

		if(mVButtonIconView != null){
			if (iconId == -1) {
				mVButtonIconView.setVisibility(View.GONE);
			} else {
				mIconResourceId = iconId;
				mVButtonIconView.setVisibility(View.VISIBLE);
				mVButtonIconView.setImageResource(iconId);
				String resourceTypeName = mContext.getResources().getResourceTypeName(mIconResourceId);
				if ("layout".equals(resourceTypeName)){
					View customView = LayoutInflater.from(mContext).inflate(mIconResourceId, null, false);
					setCustomIconView(customView);
				}
			}
			updatePosition();
		}
	}

	/**
	 * 设置VButton文字
	 **/
	public void setText(CharSequence text) {
		// For a layout host, null hides the title and keeps its previous text. A Button host
		// passes null straight to setText.
		if (mView instanceof LinearLayout) {
			mVButtonTitleView.setVisibility(text == null ? View.GONE : View.VISIBLE);
			if (text == null) {
				return;
			}
		}
		mVButtonTitleView.setText(text);
		if (isAutoAdjustMultiLine && !isDialogButton){
			refreshAutoAdjustText();
		}
		updatePosition();
	}

	private VTextUtils.AutoTextChangeRule mAutoTextChangeRule;//自动调整文字大小配置对象
	protected boolean isAutoAdjustMultiLine;
	protected boolean isAutoAdjustRow;//是否自动换行
	/**
	 * Fits the title between mDefaultSize (converted to sp) and a minimum chosen by button size
	 * and wrap mode, using mViewWidth as the width. Sizes M, L and XL use the big minimum;
	 * anything else, -1 included, uses the small one.
	 */
	public void refreshAutoAdjustText() {
		if (mVButtonTitleView == null) {
			return;
		}
		float maxSize = VPixelUtils.px2sp(mContext,mDefaultSize);
		float minSize;
		switch (mButtonSize) {
			case SIZE_M:
			case SIZE_L:
			case SIZE_XL:
				if (isAutoAdjustRow) {
					minSize = VPixelUtils.px2sp(mContext,mContext.getResources().getDimensionPixelSize(VButtonResUtils.getButtonBigRowMinTextSizeResId()));
				} else {
					minSize = VPixelUtils.px2sp(mContext,mContext.getResources().getDimensionPixelSize(VButtonResUtils.getButtonBigMinTextSizeResId()));
				}
				break;
			default:
				if (isAutoAdjustRow) {
					minSize = VPixelUtils.px2sp(mContext,mContext.getResources().getDimensionPixelSize(VButtonResUtils.getButtonSRowMinTextSizeResId()));
				} else {
					minSize = VPixelUtils.px2sp(mContext,mContext.getResources().getDimensionPixelSize(VButtonResUtils.getButtonSMinTextSizeResId()));
				}
		}
		if (VLogUtils.sIsDebugOn){
			VLogUtils.d(TAG, "buttonText----minSize："+ minSize+"-----maxSize："+maxSize +"-----text："+mVButtonTitleView.getText());
		}

		// The font-size limit is added to the rule only when one is set.
		mAutoTextChangeRule = new VTextUtils.AutoTextChangeRule(1, maxSize, minSize, false);
		if (mLimitFontSize != -1) {
			mAutoTextChangeRule.setFontLimit(mLimitFontSize);
		}
		//设置参考宽度
		mAutoTextChangeRule.setMaxWidth(mViewWidth);
		VTextUtils.adjustMultiLineTextSize(mVButtonTitleView, mAutoTextChangeRule);
		if (VLogUtils.sIsDebugOn){
			VLogUtils.d(TAG, "buttonText----currentSize："+VPixelUtils.px2sp(mContext,mVButtonTitleView.getTextSize())+"-----text："+mVButtonTitleView.getText());
		}
	}

	/**
	 * Creates the subtitle on the first non-empty text. Null hides an existing subtitle and
	 * returns. Otherwise the method sets text and color, fits the text when auto adjusting, and
	 * applies the sub font weight.
	 */
	public void setSubText(CharSequence subText) {
		mSubText = subText;
		initSubTitle();
		if (mView instanceof LinearLayout && mVSubTitleView != null) {
			mVSubTitleView.setVisibility(subText == null ? View.GONE : View.VISIBLE);
			if (subText == null) {
				return;
			}
		}
		if (mVSubTitleView != null){
			mVSubTitleView.setText(subText);
			mVSubTitleView.setTextColor(mSubTitleColor);
			if (isAutoAdjustMultiLine  && !isDialogButton){
				refreshAutoAdjustSubText();
			}
			setSubFontWeight(mSubFontWeight);
		}
	}

	/**
	 * Fits the subtitle between two dimension resources converted to sp, independently of
	 * mViewWidth.
	 */
	public void refreshAutoAdjustSubText() {
		if (mVSubTitleView == null) {
			return;
		}
		float maxSize = VPixelUtils.px2sp(mContext,mContext.getResources().getDimensionPixelSize(VButtonResUtils.getButtonSubTextSizeResId()));
		float minSize = VPixelUtils.px2sp(mContext,mContext.getResources().getDimensionPixelSize(VButtonResUtils.getButtonSubTextMinSizeResId()));
		if (VLogUtils.sIsDebugOn){
			VLogUtils.d(TAG, "subText----minSize："+ minSize+"---maxSize："+maxSize +"-----text："+mVButtonTitleView.getText());
		}
		VTextUtils.adjustMultiLineTextSize(mVSubTitleView, minSize, maxSize, 1, false);
		if (VLogUtils.sIsDebugOn){
			VLogUtils.d(TAG, "subText----currentSize："+VPixelUtils.px2sp(mContext,mVSubTitleView.getTextSize())+"-----text："+mVButtonTitleView.getText());
		}
	}

	/**
	 * initSubTitle creates nothing while mSubText is empty. In that case the color is only stored,
	 * and the next setSubText applies it.
	 */
	public void setSubTextColor(int color){
		initSubTitle();
		mSubTitleColor = color;
		if(mVSubTitleView != null){
			mVSubTitleView.setTextColor(mSubTitleColor);
		}
	}

	/**
	 * Updates both the default and the current color. The int and ColorStateList versions write
	 * separate fields, and onDrawHelper uses the state list whenever one is set.
	 */
	public void setTextColor(int color) {
        mDefaultTextColor = color;
        mTextColor = color;
		adapterButtonColor(mVButtonTitleView, mDefaultTextColor);
    }

	public void setTextColor(ColorStateList textColorStateList){
        mDefaultTextColorStateList = textColorStateList;
        mTextColorStateList = textColorStateList;
		adapterButtonColor(mVButtonTitleView,mDefaultTextColorStateList);
	}

	/**
	 * Stores colors without touching the view; the next draw or state change applies them.
	 */
	public void setBaseTextColor(int textColor){
		mDefaultTextColor = textColor;
		mTextColor = textColor;
	}

	public void setBaseTextColor(ColorStateList textColorStateList){
		mDefaultTextColorStateList = textColorStateList;
		mTextColorStateList = mDefaultTextColorStateList;
	}

	public void setFontWeight(int weight) {
		VTextWeightUtils.setTextWeightCustom(mVButtonTitleView,weight);
	}

	public void setSubFontWeight(int weight){
		initSubTitle();
		if (mVSubTitleView != null){
			VTextWeightUtils.setTextWeightCustom(mVSubTitleView,weight);
		}
	}

	/**
	 * These setters change the current and default values together and redraw only when the value
	 * actually changes.
	 */
	public void setStrokeColor(int strokeColor) {
        if (mStrokeColor != strokeColor) {
            mDefaultStrokeColor = mStrokeColor = strokeColor;
            mView.invalidate();
        }
    }

	public void setFillColor(int fillColor) {
        if (mFillColor != fillColor) {
            mDefaultFillColor = mFillColor = fillColor;
            mView.invalidate();
        }
    }

	public void setDownBgColor(int downBgColor) {
        if (mDownBgColor != downBgColor) {
            mDefaultDownBgColor = mDownBgColor = downBgColor;
            mView.invalidate();
        }
    }

	/**
	 * Sets every corner and every default radius. The call is skipped when mFillet already equals
	 * the value, even if some corners differ.
	 */
	public void setFillet(int fillet) {
		if (mFillet != fillet) {
            mDefaultFillet = mFillet = mLeftTopRadius = mLeftBottomRadius = mRightTopRadius = mRightBottomRadius = fillet;
            mDefaultLeftTopRadius = mDefaultLeftBottomRadius = mDefaultRightTopRadius = mDefaultRightBottomRadius = fillet;
            mView.invalidate();
        }
	}

	/**
	 * Changes only the chosen corner and its default, without invalidating; the new radius shows
	 * at the next redraw.
	 */
	public void setFillet(int cornerId, int fillet) {
        switch (cornerId) {
            case LEFT_TOP_CORNER: {
                mDefaultLeftTopRadius = mLeftTopRadius = fillet;
                break;
            }
            case RIGHT_TOP_CORNER: {
                mDefaultRightTopRadius = mRightTopRadius = fillet;
                break;
            }
            case LEFT_BOTTOM_CORNER: {
                mDefaultLeftBottomRadius = mLeftBottomRadius = fillet;
                break;
            }
            case RIGHT_BOTTOM_CORNER: {
                mDefaultRightBottomRadius = mRightBottomRadius = fillet;
                break;
            }
            default: {
                setFillet(fillet);
                break;
            }
        }
    }

	public void setDrawType(@DrawType int drawType) {
		if (mDrawType != drawType) {
			mDrawType = drawType;
			mView.invalidate();
		}
	}

	public int getStrokeColor(){
        return mStrokeColor;
    }

    public int getFillColor() {
        return mFillColor;
    }

    public int getStateButtonSelectedColor() {
	    return mStateButtonSelectedColor;
    }

	public int getDefaultTextColor() {
		return mDefaultTextColor;
	}

	public int getCurrentTextColor(){
		return mTextColor;
	}

	public ColorStateList getDefaultTextColorList(){
		return mDefaultTextColorStateList;
	}
    @DrawType
	public int getDrawType() {
		return mDrawType;
	}
    @AnimType
	public int getAnimType() {
		return mAnimType;
	}

	public void setAnimType(@AnimType int animType) {
		mAnimType = animType;
	}

	public void setEnableAnim(boolean enableAnim){
		mEnableAnim = enableAnim;
	}

	public boolean getEnableAnim(){
		return mEnableAnim;
	}

	/**
	 * If the value changes while a state animation runs, the animators are ended first so their
	 * final colors land before the recoloring.
	 */
	public void setFollowColor(boolean follow){
		if (mFollowColor != follow) {
            mFollowColor = follow;
            if(mAnimType == ANIM_STATE && isAniming){
				if(mStateFillAnimator != null && mStateFillAnimator.isRunning()){
					mStateFillAnimator.end();
				}
				if(mStateTextAnimator != null && mStateTextAnimator.isRunning()){
					mStateTextAnimator.end();
				}
            }
			updateColorAndFillet();
        }
	}

	public void setFollowFillet(boolean follow){
		if (mFollowFillet != follow) {
			mFollowFillet = follow;
			updateColorAndFillet();
		}
	}

	public void setIconSize(int size){
		mButtonIconSize = size;
		updatePosition();
	}

	/**
	 * For a layout host with both icon and title visible, the margin goes on the side facing the
	 * title: start for a right icon, end otherwise. With only the icon visible, the end margin is
	 * cleared. A set icon size overrides both dimensions, and the same params object is also given
	 * to the custom icon view.
	 */
	protected void updatePosition() {
		if (mView instanceof LinearLayout) {
			boolean isIconShow = mVButtonIconView.getVisibility() == View.VISIBLE;
			boolean isTitleShow = mVButtonTitleView.getVisibility() == View.VISIBLE;
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mVButtonIconView.getLayoutParams();
			if (mVCustomIconView != null){
				isIconShow = mVCustomIconView.getVisibility() == View.VISIBLE;
			}
			if (isIconShow && isTitleShow) {
				if (mIsRightIcon){
					params.setMarginStart(mButtonIconMargin);
				}else {
					params.setMarginEnd(mButtonIconMargin);
				}
			} else if (isIconShow) {
				params.setMarginEnd(0);
			}
			if (mButtonIconSize != -1){
				params.height = mButtonIconSize;
				params.width = mButtonIconSize;
			}
			mVButtonIconView.setLayoutParams(params);
			if (mVCustomIconView != null){
				mVCustomIconView.setLayoutParams(params);
			}
		}
	}

	/**
	 * VBaseButton通过其setTextColor(color,false)设置文字颜色
	 */
	@SuppressLint("RestrictedApi")
	public void adapterButtonColor(TextView buttonTextView,int currentTitleColor){
		if (buttonTextView instanceof VBaseButton) {
			((VBaseButton) buttonTextView).setTextColor(currentTitleColor,false);
		}else {
			buttonTextView.setTextColor(currentTitleColor);
		}
	}

	@SuppressLint("RestrictedApi")
	public void adapterButtonColor(TextView buttonTextView,ColorStateList currentTitleColor){
		if (buttonTextView instanceof VBaseButton) {
			((VBaseButton) buttonTextView).setTextColor(currentTitleColor,false);
		}else {
			buttonTextView.setTextColor(currentTitleColor);
		}
	}

	/**
	 * Does not change the view's enabled flag. It recomputes colors and fillets, resets the click
	 * animation values and applies the enabled or disabled alpha.
	 */
	public void setEnabled(boolean enabled) {
		updateColorAndFillet();
		clickAnimValueInit();
		mView.setAlpha(enabled ? mDefaultAlpha : mEnableAlpha);
		mView.invalidate();
	}

    protected void clickAnimValueInit() {
    }

	public void setDefaultAlpha(float defaultAlpha){
		mDefaultAlpha = defaultAlpha;
	}

	public void setViewWidth(int width){
		mViewWidth = width;
	}

	public int getViewWidth(){
		return mViewWidth;
	}

	/**
	 * Every call clears the pause flag. At 1 or above the download is finished: the flag is set
	 * again, a completion message is spoken when touch exploration is on, progress is stored as
	 * exactly 1 and queued announcements are dropped. For example, 1.2 is stored as 1.
	 */
	public void setProgress(float progress) {
		setPauseDownLoad(false);
		mProgress = progress;
		if (VLogUtils.sIsDebugOn){
			VLogUtils.d(TAG, getButtonTextView().getText()+"----setProgress："+ mProgress);
		}
		if (mProgress >= 1){
			setPauseDownLoad(true);
			if (readAccessibilityServicesStatus(mContext)){
				if (TextUtils.isEmpty(mDownLoadFinishAccessName)){
					mView.announceForAccessibility(VResUtils.getString(mContext,R.string.torviria_accessibility_download_complete));
				}else {
					mView.announceForAccessibility(mDownLoadFinishAccessName);
				}
			}
			mProgress = 1f;
			destroyDownLoadHandler();
		}
		mView.invalidate();
	}

	/**
	 * Paints according to mDrawType and reapplies the title color on every draw; translucentStatus
	 * is passed on only to the download drawing.
	 */
	public void onDrawHelper(Canvas canvas, int width, int height, boolean translucentStatus) {
		initButtonEnableAlpha();
		float halfStroke = mStrokeWidth / 2;
		if (mDrawType == DRAW_FILL) {
			mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			mPaint.setStrokeWidth(0);
			int fillDrawColor = mFillColor;
			if (mView instanceof Button){
				// Only a Button host with white text scales the fill alpha; alpha 255 with a
				// factor of 0.5 gives 127.
				if (mTextColor == Color.parseColor("#ffffff")) {
					fillDrawColor = getDisableColor(fillDrawColor, mButtonAnimColorAlpha);
				}
			}
			if (mTextColorStateList != null){
				adapterButtonColor(mVButtonTitleView,mTextColorStateList);
			}else {
				adapterButtonColor(mVButtonTitleView,mTextColor);
			}

			// With the vibrancy effect on a supported style, the fill drops its own alpha and is
			// drawn at about 30% opacity instead.
			boolean flag = mIsOpenVibrancyEffect && VRomVersionUtils.isDomesticStyle16(mContext);
			fillDrawColor = flag ? changeOpacity(Color.rgb(Color.red(fillDrawColor),Color.green(fillDrawColor),Color.blue(fillDrawColor)),30) : fillDrawColor;
			mPaint.setColor(fillDrawColor);
			mPath.reset();
			// Radii are given as x/y pairs per corner. When mIsRTL, read once at construction, is
			// true, left and right corners swap so the filled shape mirrors.
			float fillet_0 = mIsRTL ? mRightTopRadius : mLeftTopRadius;
			float fillet_1 = mIsRTL ? mRightTopRadius : mLeftTopRadius;
			float fillet_2 = mIsRTL ? mLeftTopRadius : mRightTopRadius;
			float fillet_3 = mIsRTL ? mLeftTopRadius : mRightTopRadius;
			float fillet_4 = mIsRTL ? mLeftBottomRadius : mRightBottomRadius;
			float fillet_5 = mIsRTL ? mLeftBottomRadius : mRightBottomRadius;
			float fillet_6 = mIsRTL ? mRightBottomRadius : mLeftBottomRadius;
			float fillet_7 = mIsRTL ? mRightBottomRadius : mLeftBottomRadius;
			G2CornerUtil.canvasDrawG2RoundRectRadii(canvas,0,0,width,height,new float[]{fillet_0,fillet_1,fillet_2,fillet_3,fillet_4,fillet_5,fillet_6,fillet_7}, mPaint);
		}

		if (mDrawType == DRAW_STROKE) {
			int strokeColor = mStrokeColor;
			// Outside the overseas check, an outlined button's text takes the stroke color on
			// every draw.
			if (!VReflectionUtils.isOverSeas()){
				adapterButtonColor(mVButtonTitleView,strokeColor);
			}
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(mCurrentStrokeWidth);
			mPaint.setColor(strokeColor);
			mPath.reset();
			float fillet_0 = mLeftTopRadius;
			float fillet_1 = mLeftTopRadius;
			float fillet_2 = mRightTopRadius;
			float fillet_3 = mRightTopRadius;
			float fillet_4 = mRightBottomRadius;
			float fillet_5 = mRightBottomRadius;
			float fillet_6 = mLeftBottomRadius;
			float fillet_7 = mLeftBottomRadius;
			// Inset by half the stroke width so the outline stays inside the view, with each
			// radius 1dp smaller. For example, a 9px stroke is drawn from 4.5 to width - 4.5.
			G2CornerUtil.canvasDrawG2RoundRectRadii(canvas,halfStroke,halfStroke, width - halfStroke, height - halfStroke,new float[]{fillet_0 - stroke_fillet_offset,fillet_1 - stroke_fillet_offset,fillet_2 - stroke_fillet_offset,fillet_3 - stroke_fillet_offset,fillet_4 - stroke_fillet_offset,fillet_5 - stroke_fillet_offset,fillet_6 - stroke_fillet_offset,fillet_7 - stroke_fillet_offset}, mPaint);
		}

		if (mDrawType == DRAW_NONE) {
			if (mTextColorStateList != null){
				adapterButtonColor(mVButtonTitleView,mTextColorStateList);
			}else {
				adapterButtonColor(mVButtonTitleView,mTextColor);
			}
		}

		if (mDrawType == DRAW_DOWN){
			onDrawDownLoadButton(canvas,width,height,true);
		}
	}

	/**
	 * 显示/隐藏动画是否正在播放
	 */
	public boolean isLoadingAnimRunning(){
		if ((mAppearAnimator != null && mAppearAnimator.isRunning()) || (mDisAppearAnimator != null && mDisAppearAnimator.isRunning())){
			return true;
		}
		return false;
	}

	protected ValueAnimator mAppearAnimator;
	protected ValueAnimator mDisAppearAnimator;
	/**
	 * Fades the view in over 250 ms after making it visible. If a fade-out is running, the fade-in
	 * starts from its current alpha and cancels it; otherwise it starts from 0. The animator is
	 * built once and its values are replaced on each call.
	 */
	public void appearAnim(){
		if (mAppearAnimator == null) {
			mAppearAnimator = new ValueAnimator();
			mAppearAnimator.setDuration(250);
			mAppearAnimator.setInterpolator(mAppearInterpolator);
			mAppearAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					mView.setAlpha((float) animation.getAnimatedValue("alpha"));
				}
			});
			mAppearAnimator.addListener(new AnimatorListenerAdapter(){
				@Override
				public void onAnimationStart(Animator animation) {
					mView.setVisibility(View.VISIBLE);
					mView.setClickable(!isLoadingAnimRunning());
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					mView.setClickable(!isLoadingAnimRunning());
					mView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
				}
			});
		}
		float defaultAlpha =0;
		if (mDisAppearAnimator != null && mDisAppearAnimator.isRunning()){
			defaultAlpha = (float)mDisAppearAnimator.getAnimatedValue("alpha");
			mDisAppearAnimator.cancel();
		}
		final PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", defaultAlpha, 1);
		mAppearAnimator.setValues(alpha);
		mAppearAnimator.start();
	}

	/**
	 * Fades to 0 from the view's alpha, or from the running fade-in's value. It then hides the
	 * view and drops queued download announcements.
	 */
	public void disAppearAnim(){
		if (mDisAppearAnimator == null) {
			mDisAppearAnimator = new ValueAnimator();
			mDisAppearAnimator.setDuration(250);
			mDisAppearAnimator.setInterpolator(mAppearInterpolator);
			mDisAppearAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					mView.setAlpha((float) animation.getAnimatedValue("alpha"));
				}
			});
			mDisAppearAnimator.addListener(new AnimatorListenerAdapter(){
				@Override
				public void onAnimationStart(Animator animation) {
					mView.setClickable(!isLoadingAnimRunning());
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					mView.setClickable(!isLoadingAnimRunning());
					mView.setVisibility(View.GONE);
					destroyDownLoadHandler();
				}
			});
		}
		float alphaValue = mView.getAlpha();

		if (mAppearAnimator != null && mAppearAnimator.isRunning()){
			alphaValue = (float) mAppearAnimator.getAnimatedValue("alpha");
			mAppearAnimator.cancel();
		}
		final PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", alphaValue, 0);
		mDisAppearAnimator.setValues(alpha);
		mDisAppearAnimator.start();
	}

	/**
	 * Draws the whole track in mDownBgColor. It then draws the progress in the fill color by
	 * intersecting a track-sized path with a path of the same width shifted by progress. Example
	 * with mViewWidth 300 and progress 0.4, left to right: the bar spans -180 to 120 and is
	 * clipped to 0 to 120. Right to left: it spans 180 to 480 and is clipped to 180 to 300.
	 */
	protected void onDrawDownLoadButton(Canvas canvas, int width, int height, boolean translucentStatus) {
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(0);
		int fillDrawColor = mFillColor;

		if (mView instanceof Button){
			if (mTextColor == Color.parseColor("#ffffff")) {
				fillDrawColor = getDisableColor(fillDrawColor, mButtonAnimColorAlpha);
			}
		}

		if (mTextColorStateList != null){
			adapterButtonColor(mVButtonTitleView,mTextColorStateList);
		}else {
			adapterButtonColor(mVButtonTitleView,mTextColor);
		}

		//进度条背景
		mPaint.setColor(mDownBgColor);
		mPath.reset();
		float fillet_0 = mLeftTopRadius;
		float fillet_1 = mLeftTopRadius;
		float fillet_2 = mRightTopRadius;
		float fillet_3 = mRightTopRadius;
		float fillet_4 = mRightBottomRadius;
		float fillet_5 = mRightBottomRadius;
		float fillet_6 = mLeftBottomRadius;
		float fillet_7 = mLeftBottomRadius;
		G2CornerUtil.canvasDrawG2RoundRectRadii(canvas,0,0, width, height,new float[]{fillet_0,fillet_1,fillet_2,fillet_3,fillet_4,fillet_5,fillet_6,fillet_7}, mPaint);
		//进度条刻度
		mPaint.setColor(fillDrawColor);
		mPath.reset();
		// Uses mViewWidth rather than the width argument, so the bar lines up with the track only
		// when setViewWidth supplied the button width.
		float progressWidth = mViewWidth * mProgress;
		float progressLeft = progressWidth - mViewWidth;
		float progressRight = progressWidth;

		mDownloadPathBg = G2CornerUtil.getG2RoundConerPath(0, 0, mViewWidth, height,mFillet,
				mLeftTopRadius != 0,mRightTopRadius != 0,
				mRightBottomRadius != 0,mLeftBottomRadius != 0);

		if (mIsRTL) {
			progressLeft = mViewWidth - progressWidth;
			progressRight = mViewWidth * 2 - progressWidth;
		}
		mDownloadPathProgress = G2CornerUtil.getG2RoundConerPath(progressLeft, 0, progressRight, height,mFillet,
				mLeftTopRadius != 0,mRightTopRadius != 0,
				mRightBottomRadius != 0,mLeftBottomRadius != 0);
		mPathOpResult.op(mDownloadPathBg,mDownloadPathProgress, Path.Op.INTERSECT);
		canvas.drawPath(mPathOpResult,mPaint);

		if (VLogUtils.sIsDebugOn){
			VLogUtils.d(TAG, "mDownloadPathBg bgLeft:0,bgRight:" + mViewWidth + ",mDownloadPathProgress progressLeft:" + progressLeft + ",progressRight:" + progressRight + " progress:"+ mProgress);
		}
	}

	//下载中的无障碍名称。
	protected String mDownLoadAccessName;
	//下载完成的无障碍名称
	protected String mDownLoadFinishAccessName;

	public void setDownLoadAccessName(String downLoadAccessName) {
		this.mDownLoadAccessName = downLoadAccessName;
	}

	public void setDownLoadFinishAccessName(String downLoadFinishAccessName) {
		this.mDownLoadFinishAccessName = downLoadFinishAccessName;
	}

	/**
	 * Acts only on download buttons that are neither finished nor already paused. It sets the
	 * pause flag, drops queued announcements, optionally replaces the text, and speaks accessName
	 * when touch exploration is on.
	 */
	public void pauseDownLoad(String text,String accessName){
		if (VLogUtils.sIsDebugOn){
			VLogUtils.d(TAG, getButtonTextView().getText()+"pauseDownloadProgress："+ mProgress+"---isPauseDownLoad"+isPauseDownLoad());
		}
		if (mDrawType != DRAW_DOWN){
			return;
		}
		if (mProgress >= 1 || isPauseDownLoad()){return;}
		setPauseDownLoad(true);
		destroyDownLoadHandler();
		if (!TextUtils.isEmpty(text)) {
			setText(text);
		}
		if (readAccessibilityServicesStatus(mContext)){
			if (!TextUtils.isEmpty(accessName)){
				mView.announceForAccessibility(accessName);
			}
		}
	}

	/**
	 * Acts only on a paused, unfinished download. setProgress clears the pause flag, or finishes
	 * the download at 1. Optional text and an announcement follow, and progress updates restart
	 * after mAccessAnnounceInterval + 7000 ms (9000 ms by default).
	 */
	public void resumeDownLoad(String text,String accessName,float progress){
		if (VLogUtils.sIsDebugOn){
			VLogUtils.d(TAG, getButtonTextView().getText()+"resumeDownloadProgress："+ mProgress+"---isPauseDownLoad"+isPauseDownLoad());
		}
		if (mDrawType != DRAW_DOWN){
			return;
		}
		if (mProgress >= 1 || !isPauseDownLoad()){return;}
		setProgress(progress);
		if (!TextUtils.isEmpty(text)) {
			setText(text);
		}
		if (readAccessibilityServicesStatus(mContext)){
			if (!TextUtils.isEmpty(accessName)){
				mView.announceForAccessibility(accessName);
			}
		}
		mDownloadHandler.sendEmptyMessageDelayed(MSG_WHAT_LOADING_ANNOUNCE,mAccessAnnounceInterval + 7000);
	}

	public boolean isPauseDownLoad(){
		return mIsPauseDownLoad;
	}

	public void setPauseDownLoad(boolean pauseDownLoad){
		mIsPauseDownLoad = pauseDownLoad;
	}

	/**
	 * With touch exploration on, once focus has been received and no update is queued, schedules
	 * the first update 9 seconds out by default. Otherwise, a finished download clears queued
	 * messages and sends a focus event.
	 */
	protected void onProgressAccessiblityAnnounce(){
		if (readAccessibilityServicesStatus(mContext) && !mDownloadHandler.hasMessages(MSG_WHAT_LOADING_ANNOUNCE) && hasAccessFocused){
			mDownloadHandler.sendEmptyMessageDelayed(MSG_WHAT_LOADING_ANNOUNCE,mAccessAnnounceInterval + 7000);
		}else if (readAccessibilityServicesStatus(mContext) && mProgress >= 1) {
			//下载完成的话移除Handler
			mDownloadHandler.removeCallbacksAndMessages(null);
			mView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
		}
	}

	/**
	 * 设置播报间隔
	 * @param time 默认2000ms
	 */
	public void setAccessAnnInterval(long time){
		mAccessAnnounceInterval = time;
	}

	/**
	 * True only when accessibility is enabled and touch exploration is on; a missing manager
	 * counts as off.
	 */
	public boolean readAccessibilityServicesStatus(Context context) {
		AccessibilityManager accessibilityManager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
		return accessibilityManager != null && accessibilityManager.isEnabled() && accessibilityManager.isTouchExplorationEnabled();
	}

	public void destroyDownLoadHandler(){
		if (mDownloadHandler != null){
			mDownloadHandler.removeCallbacksAndMessages(null);
		}
	}

	private int mButtonSize = -1;
	/**
	 * Overrides the disabled alpha and stops initButtonEnableAlpha from resetting it for night
	 * mode.
	 */
	public void setEnableColor(float enableColor) {
		mEnableAlpha = enableColor;
		mHasCustomEnableAlpha = true;
	}

	/**
	 * 按比例修改颜色的透明度
	 **/
	protected int getDisableColor(int fillDrawColor, float buttonAnimColorAlpha) {
		// Keeps the RGB bits and replaces the alpha with alpha times the factor, truncated. For
		// example, 0xFF3366CC with 0.5 gives 127, so the result is 0x7F3366CC. Because the top
		// byte was masked off first, adding the shifted alpha fills it exactly.
		int disableColor = fillDrawColor & 0xFFFFFF;
		float fillDrawAlpha = Color.alpha(fillDrawColor);
		int setAlpha = (int) (fillDrawAlpha * buttonAnimColorAlpha);
		disableColor = disableColor + (setAlpha << 24);
		return disableColor;
	}

	/**
	 * Hook for the alpha the press animation returns to; the base version returns the enabled
	 * alpha.
	 */
	protected float clickAnimDownAlpha(){
		return mDefaultAlpha;
	}

	/**
	 * Empty hook called on each press-animation frame when the alpha bit is set and the view is
	 * enabled.
	 */
	protected void clickAnimAlphaUpdate(ValueAnimator animation){}

	/**
	 * Press and release share one curve; appear and disappear use another.
	 */
	static final Interpolator mDownInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);
	static final Interpolator mUpInterpolator = new PathInterpolator(0.25f, 0.45f, 0.3f, 1f);
	static final Interpolator mAppearInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);

	protected ValueAnimator mDownAnimator;
	protected ValueAnimator mUpAnimator;
	/**
	 * Does nothing for state buttons. Builds the 200 ms animator once. Each frame applies scale
	 * and stroke width when the scale bit is set, calls the alpha hook when the alpha bit is set,
	 * notifies the listener and redraws. With ANIM_SCALE | ANIM_ALPHA (3), both parts run.
	 */
	public void animateDown() {
		if(mAnimType == ANIM_STATE){
			return;
		}
		if (mDownAnimator == null) {
			mDownAnimator = new ValueAnimator();
			mDownAnimator.setDuration(200);
			mDownAnimator.setInterpolator(mDownInterpolator);
			mDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					if ((mAnimType & ANIM_SCALE) != 0) {
						mView.setPivotX(mView.getWidth() >> 1);
						mView.setPivotY(mView.getHeight() >> 1);
						mView.setScaleX((float) animation.getAnimatedValue("scaleX"));
						mView.setScaleY((float) animation.getAnimatedValue("scaleY"));
						mCurrentStrokeWidth = (float) animation.getAnimatedValue("strokeWidth");
					}
					if ((mAnimType & ANIM_ALPHA) != 0) {
						if (mView.isEnabled()) {
							clickAnimAlphaUpdate(animation);
						}
					}
					if(mVButtonAnimationListener != null){
						mVButtonAnimationListener.setAnimationDownListener(animation);
					}
					isAniming = true;
					mView.invalidate();
				}
			});
			mDownAnimator.addListener(new AnimatorListenerAdapter(){
				@Override
				public void onAnimationEnd(Animator animation) {
					isAniming = false;
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					isAniming = false;
				}
			});
		}
		float strokWidth = mStrokeWidth;
		float toAlpha = clickAnimDownAlpha();
		float fromX = 1;
		float fromY = 1;
		int startColor = 0xFFFFFF;
		int endColor = mShadowColor;
		// If the release animation is mid-flight, the press starts from its current scale, stroke,
		// alpha and shadow values so the motion does not jump.
		if (mUpAnimator != null && mUpAnimator.isRunning()){
			fromX = (float)mUpAnimator.getAnimatedValue("scaleX");
			fromY = (float)mUpAnimator.getAnimatedValue("scaleY");
			strokWidth = (float)mUpAnimator.getAnimatedValue("strokeWidth");
			toAlpha = (float)mUpAnimator.getAnimatedValue("alpha");
			startColor = (int)mUpAnimator.getAnimatedValue("shadow");
			mUpAnimator.cancel();
		}
		final PropertyValuesHolder holderScaleX = PropertyValuesHolder.ofFloat("scaleX",fromX, mScaleX);
		final PropertyValuesHolder holderScaleY = PropertyValuesHolder.ofFloat("scaleY",fromY, mScaleY);
		final PropertyValuesHolder holderStroke = PropertyValuesHolder.ofFloat("strokeWidth", strokWidth, mStrokeScaleWidth);
		final PropertyValuesHolder holderAlpha = PropertyValuesHolder.ofFloat("alpha", toAlpha, mAlpha);
		final PropertyValuesHolder holderShadow = PropertyValuesHolder.ofInt("shadow", startColor, endColor);
		holderShadow.setEvaluator(new ArgbEvaluator());
		mDownAnimator.setValues(holderScaleX,holderScaleY,holderStroke,holderAlpha,holderShadow);
		mDownAnimator.start();
	}

	/**
	 * Mirror of animateDown over 250 ms: scale back to 1, stroke back to mStrokeWidth and alpha
	 * toward clickAnimDownAlpha. A running press animation is taken over from its current values.
	 */
	public void animateUp() {
		if(mAnimType == ANIM_STATE){
			return;
		}
		if (mUpAnimator == null) {
			mUpAnimator = new ValueAnimator();
			mUpAnimator.setDuration(250);
			mUpAnimator.setInterpolator(mUpInterpolator);
			mUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					if ((mAnimType & ANIM_SCALE) != 0) {
						mView.setPivotX(mView.getWidth() >> 1);
						mView.setPivotY(mView.getHeight() >> 1);
						mView.setScaleX((float) animation.getAnimatedValue("scaleX"));
						mView.setScaleY((float) animation.getAnimatedValue("scaleY"));
						mCurrentStrokeWidth = (float) animation.getAnimatedValue("strokeWidth");
					}
					if ((mAnimType & ANIM_ALPHA) != 0) {
						if (mView.isEnabled()) {
							clickAnimAlphaUpdate(animation);
						}
					}
					if(mVButtonAnimationListener != null){
						mVButtonAnimationListener.setAnimationUpListener(animation);
					}
					isAniming = true;
					mView.invalidate();
				}
			});
			mUpAnimator.addListener(new AnimatorListenerAdapter(){
				@Override
				public void onAnimationEnd(Animator animation) {
					isAniming = false;
				}

				@Override
				public void onAnimationCancel(Animator animation) {
					isAniming = false;
				}
			});
		}
		float fromX = mScaleX;
		float fromY = mScaleY;
		float strokWidth = mStrokeScaleWidth;
		float toStrokeWidth = mStrokeWidth;
		float toAlpha = mAlpha;
		float toX = 1;
		float toY = 1;
		int startColor = mShadowColor;
		int endColor = 0xFFFFFF;
		if (mDownAnimator != null && mDownAnimator.isRunning()){
			fromX = (float)mDownAnimator.getAnimatedValue("scaleX");
			fromY = (float)mDownAnimator.getAnimatedValue("scaleY");
			strokWidth = (float)mDownAnimator.getAnimatedValue("strokeWidth");
			toAlpha = (float)mDownAnimator.getAnimatedValue("alpha");
			startColor = (int) (mDownAnimator.getAnimatedValue("shadow"));
			mDownAnimator.cancel();
		}
		final PropertyValuesHolder holderScaleX = PropertyValuesHolder.ofFloat("scaleX",fromX, toX);
		final PropertyValuesHolder holderScaleY = PropertyValuesHolder.ofFloat("scaleY",fromY, toY);
		final PropertyValuesHolder holderStroke = PropertyValuesHolder.ofFloat("strokeWidth", strokWidth, toStrokeWidth);
		final PropertyValuesHolder holderAlpha = PropertyValuesHolder.ofFloat("alpha", toAlpha, clickAnimDownAlpha());
		final PropertyValuesHolder holderShadow = PropertyValuesHolder.ofInt("shadow", startColor, endColor);
		holderShadow.setEvaluator(new ArgbEvaluator());
		mUpAnimator.setValues(holderScaleX,holderScaleY,holderStroke,holderAlpha,holderShadow);
		mUpAnimator.start();
	}

	/**
	 * Starts the color animation toward the selected colors, then sets the selected flag. The flag
	 * is set even when stateButtonClickAnim skips a fast click.
	 */
	public void stateButtonClickAnim() {
		if (VLogUtils.sIsDebugOn){
			VLogUtils.d(TAG,  "stateButtonClickAnim");
		}
		stateButtonClickAnim(mStateButtonUnSelectedColor, mStateButtonSelectedColor, mStateButtonUnSelectedTextColor, mStateButtonSelectedTextColor);
		setStateDefaultSelected(true);
	}

	/**
	 * Reverse of stateButtonClickAnim. It also restores the single ellipsized line that a marquee
	 * may have replaced.
	 */
	public void stateButtonResetAnim() {
		if (VLogUtils.sIsDebugOn){
			VLogUtils.d(TAG,  "stateButtonResetAnim");
		}
		stateButtonClickAnim(mStateButtonSelectedColor, mStateButtonUnSelectedColor, mStateButtonSelectedTextColor, mStateButtonUnSelectedTextColor);
		mVButtonTitleView.setMaxLines(1);
		mVButtonTitleView.setEllipsize(TextUtils.TruncateAt.END);
		setStateDefaultSelected(false);
	}

	public void interceptFastClick(boolean enabled){
		mIsInterceptFastClick = enabled;
	}

	/**
	 * Returns false when interception is on. Otherwise a click is accepted, and its time recorded,
	 * only if more than 250 ms passed since the last accepted one. For clicks at t, t+200 and
	 * t+300: t is accepted, t+200 is fast (200 ≤ 250), and t+300 is accepted (300 > 250).
	 */
	public boolean isFastClick(){
		if(mIsInterceptFastClick){
			return false;
		}
		long currentTimeMillis = System.currentTimeMillis();
		if (Math.abs(currentTimeMillis - lastClickTime) > MIN_CLICK_DELAY){
			lastClickTime = currentTimeMillis;
			return false;
		}else{
			return true;
		}
	}

	public void setIsInterceptStateColorComp(boolean enabled) {
		mIsInterceptStateColorComp = enabled;
	}

	/**
	 * ObjectAnimator drives this helper's setFillColor and setTextColor(int) by property name for
	 * 200 ms, using an ARGB evaluator. Each animation starts only when the current color equals
	 * its start color, unless mIsInterceptStateColorComp skips that check. This keeps a repeated
	 * tap from replaying an animation that already reached its end color.
	 */
	public void stateButtonClickAnim(final int startFillColor, final int endFillColor, final int startTextColor, final int endTextColor) {
		if (isFastClick()){
			if (VLogUtils.sIsDebugOn){
				VLogUtils.d(TAG,  "stateButtonClickAnim isFastClick");
			}
			return;
		}
		if (mFillColor == startFillColor || mIsInterceptStateColorComp) {
			mStateFillAnimator = ObjectAnimator.ofInt(this, "FillColor", startFillColor, endFillColor);
			mStateFillAnimator.setDuration(200);
			mStateFillAnimator.setInterpolator(mDownInterpolator);
			mStateFillAnimator.setEvaluator(new ArgbEvaluator());
			mStateFillAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					mFillColor = endFillColor;
					isAniming = false;
					//无障碍开启时播报选中状态
					if (readAccessibilityServicesStatus(mContext)){
						// After the fill finishes, announces "selected", or "unselected" for
						// multi-access buttons.
						if(mIsDefaultSelected){
							mView.announceForAccessibility(VResUtils.getString(mContext,VButtonResUtils.getSelectStateStr()));
						}else if(mIsSelectedMultipleAccess){
							mView.announceForAccessibility(VResUtils.getString(mContext,VButtonResUtils.getUnSelectStateStr()));
						}
					}
				}
			});
			mStateFillAnimator.start();
			isAniming = true;
		}
		if (mTextColor == startTextColor || mIsInterceptStateColorComp) {
			mStateTextAnimator = ObjectAnimator.ofInt(this, "TextColor", startTextColor, endTextColor);
			mStateTextAnimator.setDuration(200);
			mStateTextAnimator.setInterpolator(mDownInterpolator);
			mStateTextAnimator.setEvaluator(new ArgbEvaluator());
			mStateTextAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					mTextColor = endTextColor;
					adapterButtonColor(mVButtonTitleView, mTextColor);
					isAniming = false;
				}
			});
			mStateTextAnimator.start();
			isAniming = true;
		}
	}

	/**
	 * Cancels running animators, strips their listeners and drops them so they are rebuilt on next
	 * use. Animators that are not running are kept.
	 */
	public void cancelAllAnim() {
		if (mUpAnimator != null && mUpAnimator.isRunning()) {
			mUpAnimator.cancel();
			mUpAnimator.removeAllUpdateListeners();
			mUpAnimator.removeAllListeners();
			mUpAnimator = null;
		}
		if (mDownAnimator != null && mDownAnimator.isRunning()) {
			mDownAnimator.cancel();
			mDownAnimator.removeAllUpdateListeners();
			mDownAnimator.removeAllListeners();
			mDownAnimator = null;
		}
		if (mStateFillAnimator != null && mStateFillAnimator.isRunning()) {
			mStateFillAnimator.cancel();
			mStateFillAnimator.removeAllUpdateListeners();
			mStateFillAnimator.removeAllListeners();
			mStateFillAnimator = null;
		}
		if (mStateTextAnimator != null && mStateTextAnimator.isRunning()) {
			mStateTextAnimator.cancel();
			mStateTextAnimator.removeAllUpdateListeners();
			mStateTextAnimator.removeAllListeners();
			mStateTextAnimator = null;
		}
    }

	/**
	 * 透明度设置
	 * @param color
	 * @param alphaPercent 透明度
	 * @return
	 */
	public int changeOpacity(int color, int alphaPercent) {
		// Scales the color's existing alpha by alphaPercent: first the percent becomes 0–255 (20
		// gives 51), then that fraction is applied to the current alpha. An opaque color at 20
		// ends at alpha 51; a color with alpha 128 at 20 ends at round(128 * 0.2) = 26.
		int alpha = (int) Math.round(alphaPercent * 2.55);
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		alpha = (int) Math.round(Color.alpha(color) * (alpha / 255.0));
		return Color.argb(alpha, red, green, blue);
	}

	/**
	 * fill色彩
	 */
	protected int fillColorSys4_0(int[] clocks, int colors, int defaultAlphaColor) {//判断色彩等级--默认
		// Picks a state fill from the day palette. Transparent inputs pass through. Stock gray and
		// state fills use a palette background entry, or a faint tint for state buttons.
		// Translucent custom fills become a 10% tint of the level color when mIsNeedAlpha; other
		// fills take the level color.
		int color1 = colors;//使用主题主色
		int color2 = clocks[2];//当前等级主色
		if (Color.alpha(colors) != 0) {
			if (colors != mContext.getResources().getColor(VButtonResUtils.getGrayFillColor()) && colors != mContext.getResources().getColor(VButtonResUtils.getStateFillColor()) && colors != Color.parseColor("#1FFFFFFF")) {//填充色为默认填充色时，不判断等级
				if (colors != mContext.getResources().getColor(VButtonResUtils.getButtonMainColor()) && Color.alpha(colors) != 0xff && mIsNeedAlpha) {//判断当前填充色是否为透明色,是透明色就显示当前等级主色透明度是否需要alpha
					if (mAnimType == ANIM_STATE && color2 == 0xFF443E3E) {//判断色彩等级----较暗
						color1 = changeOpacity(color2, 30);
					} else {
						color1 = changeOpacity(color2, 10);//当前等级色透明
					}
				} else {//判断填充色--当前等级色(非透明色)
					if (mAnimType == ANIM_STATE && color2 == 0xFF443E3E) {//判断色彩等级----较暗
						color1 = changeOpacity(color2, 30);
					} else {
						color1 = color2;//当前等级色
					}
				}
			} else {
				if (mAnimType == ANIM_STATE) {//无文字状态
					color1 = changeOpacity(clocks[5], 4);
				} else {
					color1 = clocks[12];//当前显示background色
				}
			}
		}
		return color1;
	}

	/**
	 * text色彩
	 */
	protected int textColorSys4_0(int[] clocks, int colors, int defaultAlphaTextColor) {//判断色彩等级--默认
		// Returns the level color for custom text colors, and keeps defaultAlphaTextColor when the
		// text is white, #333333 or black (alpha ignored). The check runs only when the button has
		// a visible fill and a drawn shape, or when this color differs from the unselected text
		// color.
		int color1 = defaultAlphaTextColor;//当前文字色彩
		if ((Color.alpha(mDefaultFillColor) != 0 && getDrawType() != DRAW_NONE) || defaultAlphaTextColor != mStateButtonUnSelectedTextColor) {
			if (Color.rgb(Color.red(colors), Color.green(colors), Color.blue(colors)) != Color.parseColor("#ffffff")//默认白色文字
					&& Color.rgb(Color.red(colors), Color.green(colors), Color.blue(colors)) != Color.parseColor("#333333")//新版本默认文字色彩
					&& Color.rgb(Color.red(colors), Color.green(colors), Color.blue(colors)) != Color.parseColor("#000000")//新版本默认文字色彩
			) {
				color1 = clocks[2];//系统等级指定色彩
			}
		}
		return color1;
	}

	/**
	 * fill色彩
	 */
	protected int fillColorSysNight4_0(int[] clocks, int colors, int defaultAlphaColor) {//判断色彩等级--默认
		// Night version of the state fill. Dark palettes (per isBlackSystemColor) use entry 1;
		// lighter ones use entry 2 under a white overlay. Translucent custom fills become 20% or
		// 30% tints, and stock gray fills become entry 12 at 12% opacity.
		int color1 = colors;
		int color2 = clocks[1];//当前等级主色
		if (Color.alpha(colors) != 0) {
			if (colors != mContext.getResources().getColor(VButtonResUtils.getGrayFillColor()) && colors != mContext.getResources().getColor(VButtonResUtils.getStateFillColor()) && colors != Color.parseColor("#1FFFFFFF")) {//填充色为默认填充色时，不判断等级
				if (colors != mContext.getResources().getColor(VButtonResUtils.getButtonMainColor()) && colors != VThemeIconUtils.changeToNightModeColor(mContext.getResources().getColor(VButtonResUtils.getButtonMainColor())) && colors != VThemeIconUtils.changeToNightModeColor(Color.parseColor("#579CF8")) && Color.alpha(colors) != 0xff && mIsNeedAlpha) {//判断当前填充色是否为透明色,是透明色就显示当前等级主色透明度是否需要alpha
					if (VThemeIconUtils.isBlackSystemColor(clocks)) {//判断色彩等级----较暗
						if (mAnimType == ANIM_STATE) {//无文字状态
							color1 = changeOpacity(clocks[1], 30);
						} else {
							color1 = changeOpacity(clocks[1], 20);
						}
					} else {
						color1 = VThemeIconUtils.overlayColorWhite(changeOpacity(clocks[2], 20));//等级2-6的白蒙层处理
					}
				} else {
					if (mAnimType == ANIM_STATE) {//无文字状态
						if (VThemeIconUtils.isBlackSystemColor(clocks)) {//判断色彩等级----较暗
							color1 = changeOpacity(clocks[1], 30);
						} else {
							color1 = color2;//当前等级色
						}
					} else {
						color1 = color2;//当前等级色
					}
				}
			} else {
				color1 = changeOpacity(clocks[12], 12);//当前显示background色
			}
		}
		return color1;
	}

	/**
	 * text色彩
	 */
	protected int textColorSysNight4_0(int[] clocks, int colors, int defaultAlphaTextColor, int defaultSelectedColor) {//判断色彩等级--默认
		// Night version of textColorSys4_0. Custom text colors take entry 1 on dark palettes, or
		// entry 2 under a white overlay. White text paired with a white selected fill also takes
		// entry 1 on dark palettes.
		int color1 = defaultAlphaTextColor;//当前文字色彩
		if ((Color.alpha(mDefaultFillColor) != 0 && getDrawType() != DRAW_NONE) || defaultAlphaTextColor != mStateButtonUnSelectedTextColor) {
			if (Color.rgb(Color.red(colors), Color.green(colors), Color.blue(colors)) != Color.parseColor("#ffffff")//默认白色文字
					&& Color.rgb(Color.red(colors), Color.green(colors), Color.blue(colors)) != Color.parseColor("#333333")//新版本默认文字色彩
					&& Color.rgb(Color.red(colors), Color.green(colors), Color.blue(colors)) != Color.parseColor("#000000")//新版本默认文字色彩
			) {
				if (VThemeIconUtils.isBlackSystemColor(clocks)) {//判断色彩等级----较暗
					color1 = clocks[1];
				} else {
					color1 = VThemeIconUtils.overlayColorWhite(clocks[2]);//等级2-6的白蒙层处理
				}
			} else if (Color.rgb(Color.red(colors), Color.green(colors), Color.blue(colors)) == Color.parseColor("#ffffff")//默认白色文字
					&& (Color.rgb(Color.red(defaultSelectedColor), Color.green(defaultSelectedColor), Color.blue(defaultSelectedColor)) == Color.parseColor("#ffffff"))//默认白色背景
					&& (Color.rgb(Color.red(colors), Color.green(colors), Color.blue(colors)) != Color.parseColor("#000000"))//新版本默认文字色彩
					&& VThemeIconUtils.isBlackSystemColor(clocks)) {//判断色彩等级----极深
				color1 = clocks[1];
			}
		}
		return color1;
	}

	/**
	 * fill色彩
	 */
	protected int fillColorSys3_0(int color, int colors, int defaultAlphaColor) {//判断色彩等级--默认
		// Single-color version for older ROMs. As a side effect it overwrites mStrokeColor with
		// the system color.
		int color1 = defaultAlphaColor;
		int color2 = color;//当前系统色
		mStrokeColor = color2;
		if (Color.alpha(colors) != 0) {
			if (colors != mContext.getResources().getColor(VButtonResUtils.getGrayFillColor()) && colors != mContext.getResources().getColor(VButtonResUtils.getGrayFillColor())) {//填充色为默认填充色时，不判断等级
				if (colors != mContext.getResources().getColor(VButtonResUtils.getButtonMainColor()) && Color.alpha(colors) != 0xff && mIsNeedAlpha) {//判断当前填充色是否为透明色,是透明色就显示当前等级主色透明度是否需要alpha
					color1 = changeOpacity(color2, 10);//当前等级色透明
				} else {
					color1 = color2;//使用主题主色
				}
			} else {
				color1 = defaultAlphaColor;//当前显示background色
			}
		}
		return color1;
	}

	/**
	 * text色彩
	 */
	protected int textColorSys3_0(int color, int colors, int defaultAlphaTextColor) {//判断色彩等级--默认
		// Besides returning the system color for custom text colors, applies that color to the
		// title at once.
		int color1 = defaultAlphaTextColor;//当前文字色彩
		if ((Color.alpha(mDefaultFillColor) != 0 && getDrawType() != DRAW_NONE) || defaultAlphaTextColor != mStateButtonUnSelectedTextColor) {
			if (Color.rgb(Color.red(colors), Color.green(colors), Color.blue(colors)) != Color.parseColor("#ffffff")//默认白色文字
					&& Color.rgb(Color.red(colors), Color.green(colors), Color.blue(colors)) != Color.parseColor("#333333")//新版本默认文字色彩
					&& Color.rgb(Color.red(colors), Color.green(colors), Color.blue(colors)) != Color.parseColor("#000000")//新版本默认文字色彩
			) {
				color1 = color;
				adapterButtonColor(mVButtonTitleView, color);
			}
		}
		return color1;
	}

	public void setClickNightMode(int resType){

	}

	public boolean isVos6() {
		return false;
	}

	/**
	 * 是否设置透明底色
	 **/
	public void needSysColorAlpha(boolean needAlpha) {
		// Read by the system color helpers. When false, translucent custom fills take the full
		// level color instead of a translucent tint.
		mIsNeedAlpha = needAlpha;
	}

	/**
	 * Empty hooks that the updateColorAndFillet callbacks forward to; subclasses supply the
	 * behaviour.
	 */
	protected void updateColorAndFilletMyDynamicColor(){}
	protected void updateColorAndFilletMyDynamicColorNightMode(){}
	protected void updateColorAndFilletDefaultColor(){}
	protected void updateRipplesDrawable() {}

	/**
	 * Acts only when following the system fillet. Newer ROMs take radii from per-size dimension
	 * resources and the style-based fillet, with level overrides for state buttons. Older ROMs
	 * replace known stock radii with level-specific ones through setSingleFillet, or restore the
	 * defaults for other levels. A GradientDrawable background then gets mFillet, and the view is
	 * redrawn in every case.
	 */
	public void updateFillet() {
		int getFilletType = VThemeIconUtils.getSystemFilletLevel();
		if (VLogUtils.sIsDebugOn){
			VLogUtils.d(TAG, getButtonTextView().getText()+" updateFillet mDefaultFillet="+mDefaultFillet+",dp2Px(mContext,32)="+mDefaultFilletRom13+",level="+getFilletType+",mFollowFillet="+mFollowFillet);
		}
		if (mFollowFillet) {
			if (VRomVersionUtils.isGreaterThanVos6_0(mContext) || mIsRom15_0) {
				if (VLogUtils.sIsDebugOn){
					VLogUtils.d(TAG,"mIsRom15_0"+"mButtonSize:"+mButtonSize + ",mFillet:" + VPixelUtils.px2dp(mFillet));
				}

				// Each size test runs on its own; XL reuses the L dimension.
				if (mButtonSize == SIZE_S) {
					int radiusPos = VThemeIconUtils.getFilletByStyle(mContext,102,mFollowFillet);
					setSingleFillet(mContext.getResources().getDimensionPixelSize(VButtonResUtils.getButtonFilterS()),radiusPos);
				}
				if (mButtonSize == SIZE_M) {
					int radiusPos = VThemeIconUtils.getFilletByStyle(mContext,102,mFollowFillet);
					setSingleFillet(mContext.getResources().getDimensionPixelSize(VButtonResUtils.getButtonFilterM()),radiusPos);
				}
				if (mButtonSize == SIZE_L) {
					int radiusPos = VThemeIconUtils.getFilletByStyle(mContext,103,mFollowFillet);
					setSingleFillet(mContext.getResources().getDimensionPixelSize(VButtonResUtils.getButtonFilterL()),radiusPos);
				}
				if (mButtonSize == SIZE_XL) {
					int radiusPos = VThemeIconUtils.getFilletByStyle(mContext,103,mFollowFillet);
					setSingleFillet(mContext.getResources().getDimensionPixelSize(VButtonResUtils.getButtonFilterL()),radiusPos);
				}

				if (mAnimType == ANIM_STATE){
					int radiusPos = VThemeIconUtils.getFilletByStyle(mContext,101,mFollowFillet);
					setSingleFillet(mContext.getResources().getDimensionPixelSize(VButtonResUtils.getButtonStateFilter()),radiusPos);

					if (getFilletType == CORNER_RADIUS_SMALL_LEVEL) {
						setSingleFillet(mContext.getResources().getDimensionPixelSize(VButtonResUtils.getButtonStateSingleFilter()),dp2Px(mContext,3));
					}else if (getFilletType == CORNER_RADIUS_MEDIUM_LEVEL) {
						setSingleFillet(mContext.getResources().getDimensionPixelSize(VButtonResUtils.getButtonStateSingleFilter()),dp2Px(mContext,11));
					}else if (getFilletType == CORNER_RADIUS_LARGE_LEVEL) {
						setSingleFillet(mContext.getResources().getDimensionPixelSize(VButtonResUtils.getButtonStateSingleFilter()),dp2Px(mContext,16));
					}
				}
			} else {
				// setSingleFillet changes only corners whose default equals the first argument, so
				// each call below targets one stock radius. At density 3, corners defaulting to
				// 24dp (72px) become 8dp (24px) at the small level.
				if (getFilletType == CORNER_RADIUS_SMALL_LEVEL) {
					if (mAnimType == ANIM_STATE){
						setSingleFillet(dp2Px(mContext,18),dp2Px(mContext,6));
						if (mIsRom15_0){
							setSingleFillet(dp2Px(mContext,8),dp2Px(mContext,3));
						}else {
							setSingleFillet(dp2Px(mContext,8),dp2Px(mContext,4));
						}
					}else {
						setSingleFillet(mDefaultFilletRom13,dp2Px(mContext,11));
						setSingleFillet(dp2Px(mContext,24),dp2Px(mContext,8));
						setSingleFillet(dp2Px(mContext,24),dp2Px(mContext,8));
					}

				} else if (getFilletType == CORNER_RADIUS_MEDIUM_LEVEL) {
					if (mAnimType == ANIM_STATE){
						setSingleFillet(dp2Px(mContext,18),dp2Px(mContext,25));
						setSingleFillet(dp2Px(mContext,8),dp2Px(mContext,11));
					}else {
						setSingleFillet(mDefaultFilletRom13,dp2Px(mContext,45));
						setSingleFillet(dp2Px(mContext,24),dp2Px(mContext,34));
						setSingleFillet(dp2Px(mContext,24),dp2Px(mContext,34));
					}

				} else if (getFilletType == CORNER_RADIUS_LARGE_LEVEL) {
					if (mAnimType == ANIM_STATE){
						setSingleFillet(dp2Px(mContext,18),dp2Px(mContext,35));
						setSingleFillet(dp2Px(mContext,8),dp2Px(mContext,16));
					}else {
						setSingleFillet(mDefaultFilletRom13,dp2Px(mContext,63));
						setSingleFillet(dp2Px(mContext,24),dp2Px(mContext,48));
						setSingleFillet(dp2Px(mContext,24),dp2Px(mContext,48));
					}

				} else {
					mLeftTopRadius = mDefaultLeftTopRadius;
					mLeftBottomRadius = mDefaultLeftBottomRadius;
					mRightTopRadius = mDefaultRightTopRadius;
					mRightBottomRadius = mDefaultRightBottomRadius;
					mFillet = mDefaultFillet;
					if (VLogUtils.sIsDebugOn){
						VLogUtils.d(TAG, getButtonTextView().getText()+" updateFillet default mLeftTopRadius="+mLeftTopRadius +",mLeftBottomRadius="+mLeftBottomRadius+",mRightTopRadius="+mRightTopRadius+",mRightBottomRadius="+mRightBottomRadius);
					}
				}
			}
			// mutate() keeps the radius change from reaching other views that share the same
			// drawable state.
			if (mView != null && mView.getBackground() instanceof GradientDrawable){
				GradientDrawable gradientDrawable = (GradientDrawable) mView.getBackground().mutate();
				if (gradientDrawable != null){
					gradientDrawable.setCornerRadius(mFillet);
					mView.setBackground(gradientDrawable);
				}
			}else if (mVButtonTitleView != null && mVButtonTitleView.getBackground() instanceof GradientDrawable){
				GradientDrawable gradientDrawable = (GradientDrawable) mVButtonTitleView.getBackground().mutate();
				if (gradientDrawable != null){
					gradientDrawable.setCornerRadius(mFillet);
					mView.setBackground(gradientDrawable);
				}
			}
		}
		mView.invalidate();
	}

	/**是否跟随系统样式切换白天夜间颜色*/
	public void setFollowNightSystemColor(boolean follow){
		mFollowNightSystemColor = follow;
	}

	/**
	 * Passes the color work to VThemeIconUtils.setSystemColorOS4, which calls back into one of the
	 * methods below, then updates the fillets. The last argument is 1 when the button follows
	 * night system colors and 0 otherwise.
	 */
	public void updateColorAndFillet() {
		if (VLogUtils.sIsDebugOn){
			VLogUtils.d(TAG, "mFollowColor="+mFollowColor+",getFollowSystemColor="+VThemeIconUtils.getFollowSystemColor()+",mFollowNightSystemColor="+mFollowNightSystemColor);
		}
		final int mode = VThemeIconUtils.getSystemColorMode();
		VThemeIconUtils.getSystemFilletLevel();
		VThemeIconUtils.setSystemColorOS4(mContext, mFollowColor, new VThemeIconUtils.ISystemColorRom14() {

			@Override
			public void setViewDefaultColor() {
				if (VLogUtils.sIsDebugOn){
					VLogUtils.d(TAG, "setViewDefaultColor");
				}
				updateColorAndFilletDefaultColor();
			}

			@Override
			public void setSystemColorRom13AndLess(float radius) {
				if (VLogUtils.sIsDebugOn){
					VLogUtils.d(TAG, "setSystemColorRom13AndLess");
				}
				updateColorRom13(mode);
				//状态回归
				initStateButton();
			}

			@Override
			public void setSystemColorByDayModeRom14(int[] mContent) {
				if (VLogUtils.sIsDebugOn){
					VLogUtils.d(TAG, "setSystemColorByDayModeRom14");
				}
				// State buttons recompute all four state colors from their Def values, then
				// initStateButton applies the pair matching mIsDefaultSelected.
				if (mAnimType == ANIM_STATE){
                    mStateButtonSelectedColor = fillColorSys4_0(mContent, mStateButtonSelectedColorDef, mStateButtonSelectedColor);
                    mStateButtonUnSelectedColor = fillColorSys4_0(mContent, mStateButtonUnSelectedColorDef, mStateButtonUnSelectedColor);
                    mStateButtonSelectedTextColor = textColorSys4_0(mContent, mStateButtonSelectedTextColorDef, mStateButtonSelectedTextColor);
                    mStateButtonUnSelectedTextColor = textColorSys4_0(mContent, mStateButtonUnSelectedTextColorDef, mStateButtonUnSelectedTextColor);
					if (getStateDefaultSelected()){
						mFillColor = mStateButtonSelectedColor;
						mTextColor = mStateButtonSelectedTextColor;
					}else {
						mFillColor = mStateButtonUnSelectedColor;
						mTextColor = mStateButtonUnSelectedTextColor;
					}
					initStateButton();
				}else {
					// Download buttons take the level color as their fill. On dark palettes with
					// black default text, the title, subtitle and stroke switch to palette entry
					// 9.
					if (mDrawType == DRAW_DOWN) {
						mFillColor = mContent[2];
						if (VThemeIconUtils.isBlackSystemColor(mContent) && Color.rgb(Color.red(mDefaultTextColor), Color.green(mDefaultTextColor), Color.blue(mDefaultTextColor)) == Color.parseColor("#000000")) {
							mStrokeColor = mContent[9];
							adapterButtonColor(mVButtonTitleView, mStrokeColor);
							mTextColor = mStrokeColor;
							if (mVSubTitleView != null){
								adapterButtonColor(mVSubTitleView, mStrokeColor);
							}
						}
					} else {
						// Shaped buttons: the stroke takes the level color, and so does any
						// non-white fill. The fill is then corrected: transparent or stock gray
						// defaults are kept, and translucent custom fills become a 10% tint of the
						// level color. Custom text colors follow the stroke.
						mStrokeColor = mContent[2];
						if (Color.rgb(Color.red(mFillColor), Color.green(mFillColor), Color.blue(mFillColor)) != Color.parseColor("#ffffff")) {
							//系统等级填充色彩，不透明上色
							mFillColor = mContent[2];
						}
						if (Color.alpha(mDefaultFillColor) == 0) {//没有定义底色
							mFillColor = mDefaultFillColor;
						} else {//判断开发者是否有定义底色
							if (mDefaultFillColor == mContext.getResources().getColor(VButtonResUtils.getGrayFillColor())) {//为OS默认灰色底色
								mFillColor = mDefaultFillColor;//设置系统默认灰色底色
							} else {//用户自定义底色
								if (mDefaultFillColor != mContext.getResources().getColor(VButtonResUtils.getButtonMainColor()) && Color.alpha(mDefaultFillColor) != 0xff && mIsNeedAlpha) {
									//判断开发者有没有自定义填充色
									mFillColor = mContent[2];
									mFillColor = changeOpacity(mFillColor, 10);//退化到默认值
								}
							}
						}
						if (mDefaultFillColor == mContext.getResources().getColor(VButtonResUtils.getGrayFillColor())) {//为OS默认灰色底色
							mTextColor = mDefaultTextColor;
						} else {
							//判断开发者有没有自定义文字色
							if (Color.rgb(Color.red(mDefaultTextColor), Color.green(mDefaultTextColor), Color.blue(mDefaultTextColor)) != Color.parseColor("#ffffff")
									&& Color.rgb(Color.red(mDefaultTextColor), Color.green(mDefaultTextColor), Color.blue(mDefaultTextColor)) != Color.parseColor("#333333")
									&& Color.rgb(Color.red(mDefaultTextColor), Color.green(mDefaultTextColor), Color.blue(mDefaultTextColor)) != Color.parseColor("#000000")) {
								adapterButtonColor(mVButtonTitleView, mStrokeColor);
								mTextColor = mStrokeColor;//系统等级指定色彩
							}
						}
					}
				}
			}

			@Override
			public void setSystemColorNightModeRom14(int[] mContent) {
				if (VLogUtils.sIsDebugOn){
					VLogUtils.d(TAG, "setSystemColorNightModeRom14");
				}
				if (mAnimType == ANIM_STATE) {
					//文字颜色兼容
                    mStateButtonSelectedColor = fillColorSysNight4_0(mContent, mStateButtonSelectedColorDef, mStateButtonSelectedColor);
                    mStateButtonUnSelectedColor = fillColorSysNight4_0(mContent, mStateButtonUnSelectedColorDef, mStateButtonUnSelectedColor);
                    mStateButtonSelectedTextColor = textColorSysNight4_0(mContent, mStateButtonSelectedTextColorDef, mStateButtonSelectedTextColor, mStateButtonSelectedColor);
                    mStateButtonUnSelectedTextColor = textColorSysNight4_0(mContent, mStateButtonUnSelectedTextColorDef, mStateButtonUnSelectedTextColor, mStateButtonUnSelectedColor);
					if (getStateDefaultSelected()){
						mFillColor = mStateButtonSelectedColor;
						mTextColor = mStateButtonSelectedTextColor;
					}else {
						mFillColor = mStateButtonUnSelectedColor;
						mTextColor = mStateButtonUnSelectedTextColor;
					}
					initStateButton();
				} else {
					// Night download buttons: the fill is entry 1 on dark palettes, otherwise
					// entry 2 under a white overlay. With white default text on a dark palette,
					// the title, subtitle and stroke switch to entry 8.
					if (mDrawType == DRAW_DOWN) {
						if (VThemeIconUtils.isBlackSystemColor(mContent)) {//判断色彩等级----极暗
							mFillColor = mContent[1];
						} else {
							// 等级2-6的白蒙层处理
							mFillColor = VThemeIconUtils.overlayColorWhite(mContent[2]);
						}
						//判断文字是否跟随系统
						if (VThemeIconUtils.isBlackSystemColor(mContent) && Color.rgb(Color.red(mDefaultTextColor), Color.green(mDefaultTextColor), Color.blue(mDefaultTextColor)) == Color.parseColor("#ffffff")) {//默认白色文字
							mStrokeColor = mContent[8];
							adapterButtonColor(mVButtonTitleView, mStrokeColor);
							mTextColor = mStrokeColor;//系统等级指定色彩
							if (mVSubTitleView != null){
								adapterButtonColor(mVSubTitleView, mStrokeColor);
							}
						}
					} else {
						//文字颜色兼容
						if (VThemeIconUtils.isBlackSystemColor(mContent)) {//判断色彩等级----极暗
							mStrokeColor = mContent[1];
						} else {
							mStrokeColor = VThemeIconUtils.overlayColorWhite(mContent[2]);//等级2-6的白蒙层处理
						}
						// Night shaped buttons: the stroke, and any non-white default fill, take
						// entry 1 on dark palettes or entry 2 under a white overlay. Translucent
						// custom fills become 30% or 20% tints, while transparent and stock gray
						// fills stay as they are.
						if (Color.rgb(Color.red(mDefaultFillColor), Color.green(mDefaultFillColor), Color.blue(mDefaultFillColor)) != Color.parseColor("#ffffff")) {
							if (VThemeIconUtils.isBlackSystemColor(mContent)) {//判断色彩等级----极暗
								mFillColor = mContent[1];
							} else {
								mFillColor = VThemeIconUtils.overlayColorWhite(mContent[2]);//等级2-6的白蒙层处理
							}
						}
						//背景颜色兼容
						if (Color.alpha(mDefaultFillColor) == 0) {//没有定义底色
							mFillColor = mDefaultFillColor;
						} else {//判断开发者是否有定义底色
							if (mDefaultFillColor == mContext.getResources().getColor(VButtonResUtils.getGrayFillColor())) {//为OS默认灰色底色
								mFillColor = mDefaultFillColor;//设置系统默认灰色底色
							} else {//用户自定义底色
								if (mDefaultFillColor != mContext.getResources().getColor(VButtonResUtils.getButtonMainColor()) && mDefaultFillColor != VThemeIconUtils.changeToNightModeColor(mContext.getResources().getColor(VButtonResUtils.getButtonMainColor()))
										&& mDefaultFillColor != VThemeIconUtils.changeToNightModeColor(Color.parseColor("#579CF8")) && Color.alpha(mDefaultFillColor) != 255 && mIsNeedAlpha) {
									//判断开发者有没有自定义填充色
									if (VThemeIconUtils.isBlackSystemColor(mContent)) {//判断色彩等级----极暗
										mFillColor = mContent[1];
										mFillColor = changeOpacity(mFillColor, 30);//退化到默认值
									} else {
										mFillColor = mContent[2];
										mFillColor = changeOpacity(mFillColor, 20);//退化到默认值
									}
								}
							}
						}
						//文字颜色兼容
						if (mDefaultFillColor == mContext.getResources().getColor(VButtonResUtils.getGrayFillColor())) {//为OS默认灰色底色
							mTextColor = mDefaultTextColor;
						} else if (Color.rgb(Color.red(mDefaultTextColor), Color.green(mDefaultTextColor), Color.blue(mDefaultTextColor)) != Color.parseColor("#ffffff")
								&& Color.rgb(Color.red(mDefaultTextColor), Color.green(mDefaultTextColor), Color.blue(mDefaultTextColor)) != Color.parseColor("#333333")
								&& Color.rgb(Color.red(mDefaultTextColor), Color.green(mDefaultTextColor), Color.blue(mDefaultTextColor)) != Color.parseColor("#000000")) {
							adapterButtonColor(mVButtonTitleView, mStrokeColor);
							mTextColor = mStrokeColor;//系统等级指定色彩
						} else if (Color.rgb(Color.red(mDefaultTextColor), Color.green(mDefaultTextColor), Color.blue(mDefaultTextColor)) == Color.parseColor("#ffffff")
								&& (Color.rgb(Color.red(mFillColor), Color.green(mFillColor), Color.blue(mFillColor)) == Color.parseColor("#ffffff"))//默认白色背景
								&& (Color.rgb(Color.red(mDefaultTextColor), Color.green(mDefaultTextColor), Color.blue(mDefaultTextColor)) != Color.parseColor("#000000"))//新版本默认文字色彩
								&& VThemeIconUtils.isBlackSystemColor(mContent)//判断色彩等级----极深
						) {
							// White text on a white fill under a dark palette switches to black.
							mTextColor = Color.parseColor("#000000");
							adapterButtonColor(mVButtonTitleView, mTextColor);
						} else {
							//退回默认定义文字色
							mTextColor = mDefaultTextColor;
						}
					}
				}
			}

			@Override
			public void setMyDynamicColor() {
				if (VLogUtils.sIsDebugOn){
					VLogUtils.d(TAG, "setMyDynamicColor");
				}
				updateColorAndFilletMyDynamicColor();
			}

			@Override
			public void setMyDynamicColorNightMode() {
				if (VLogUtils.sIsDebugOn){
					VLogUtils.d(TAG, "setMyDynamicColorNightMode");
				}
				updateColorAndFilletMyDynamicColorNightMode();
			}
		}, mFollowNightSystemColor ? 1 : 0);
		updateFillet();
	}

	/**
	 * Replaces mFillet and each corner only where the matching default equals currentDefault;
	 * corners with other defaults keep their current radius. Does not redraw.
	 */
	protected void setSingleFillet(int currentDefault, int fillet) {
		if (mDefaultFillet == currentDefault){
			mFillet = fillet;
		}
		if (mDefaultLeftTopRadius == currentDefault) {
			mLeftTopRadius = fillet;
		}
		if (mDefaultLeftBottomRadius == currentDefault) {
			mLeftBottomRadius = fillet;
		}
		if (mDefaultRightTopRadius == currentDefault) {
			mRightTopRadius = fillet;
		}
		if (mDefaultRightBottomRadius == currentDefault) {
			mRightBottomRadius = fillet;
		}
		if (VLogUtils.sIsDebugOn){
			VLogUtils.d(TAG, getButtonTextView().getText()+" setSingleFillet mLeftTopRadius="+mLeftTopRadius +",mLeftBottomRadius="+mLeftBottomRadius+",mRightTopRadius="+mRightTopRadius+",mRightBottomRadius="+mRightBottomRadius+",defaultFillet="+currentDefault+",currentDefault="+mFillet);
		}
	}

	/**
	 * Uses the single system primary color, and returns without changes when it is exactly -1.
	 * State buttons recompute their state colors. Other buttons take the color as stroke; as fill
	 * unless the default fill is transparent, stock gray or white; as a 10% tint for translucent
	 * custom fills; and as text color when the text color is custom.
	 */
	protected void updateColorRom13(int mode) {
		int color = VThemeIconUtils.getSystemPrimaryColor();
		if (VLogUtils.sIsDebugOn){
			VLogUtils.d(TAG, "updateColorRom13 color="+Integer.toHexString(color));
		}
		if (color == -0x1) {
			return;
		}
		if (mAnimType == ANIM_STATE){
            mStateButtonSelectedColor = fillColorSys3_0(color, mStateButtonSelectedColorDef, mStateButtonSelectedColor);
            mStateButtonUnSelectedColor = fillColorSys3_0(color, mStateButtonUnSelectedColorDef, mStateButtonUnSelectedColor);
            mStateButtonSelectedTextColor = textColorSys3_0(color, mStateButtonSelectedTextColorDef, mStateButtonSelectedTextColor);
            mStateButtonUnSelectedTextColor = textColorSys3_0(color, mStateButtonUnSelectedTextColorDef, mStateButtonUnSelectedTextColor);
			if (getStateDefaultSelected()){
				mFillColor = mStateButtonSelectedColor;
				mTextColor = mStateButtonSelectedTextColor;
			}else {
				mFillColor = mStateButtonUnSelectedColor;
				mTextColor = mStateButtonUnSelectedTextColor;
			}
			initStateButton();
		}else {
			mStrokeColor = color;
			if (Color.alpha(mDefaultFillColor) != 0) {//判断开发者设置底色状态
				if (mDefaultFillColor != mContext.getResources().getColor(VButtonResUtils.getGrayFillColor())) {//判断是否可以取系统色彩
					//判断开发者有没有自定义填充色
					if (mDefaultFillColor != mContext.getResources().getColor(VButtonResUtils.getButtonMainColor()) && Color.alpha(mDefaultFillColor) != 0xff && mIsNeedAlpha) {
						mFillColor = changeOpacity(color, 10);//退化到默认值
					} else {
						if (Color.rgb(Color.red(mFillColor), Color.green(mFillColor), Color.blue(mFillColor)) != Color.parseColor("#ffffff")) {
							mFillColor = color;
						}
					}
				}
			}
			if (Color.rgb(Color.red(mDefaultTextColor), Color.green(mDefaultTextColor), Color.blue(mDefaultTextColor)) != Color.parseColor("#ffffff")
					&& Color.rgb(Color.red(mDefaultTextColor), Color.green(mDefaultTextColor), Color.blue(mDefaultTextColor)) != Color.parseColor("#333333")
					&& Color.rgb(Color.red(mDefaultTextColor), Color.green(mDefaultTextColor), Color.blue(mDefaultTextColor)) != Color.parseColor("#000000")) {
				//判断开发者有没有自定义文字色
				if (mAnimType != ANIM_STATE) {
					adapterButtonColor(mVButtonTitleView, mStrokeColor);
					mTextColor = mStrokeColor;//系统等级指定色彩
				}
			}
		}
	}

	public TextView getButtonTextView(){
		return mVButtonTitleView;
	}

	public TextView getButtonSubTextView() {
		return mVSubTitleView;
	}

	public ImageView getButtonIconView() {
		return mVButtonIconView;
	}

	public void setButtonAnimationListener(VButtonAnimationListener buttonAnimationListener){
		mVButtonAnimationListener = buttonAnimationListener;
	}

	/**
	 * Receives every frame of the press and release animators.
	 */
	public interface VButtonAnimationListener{
		void setAnimationDownListener(ValueAnimator animation);
		void setAnimationUpListener(ValueAnimator animation);
	}

	/**
	 * Also resets the painted width. A press animation with the scale bit set overwrites it on its
	 * next frame.
	 */
	public void setStrokeWidth(int strokeWidth) {
        if (mStrokeWidth != strokeWidth) {
            mCurrentStrokeWidth = mStrokeWidth = strokeWidth;
            mView.invalidate();
        }
	}

	/**
	 * Rounds density times dp; density 2.75 and 8dp give 22.
	 */
	public int dp2Px(Context context, float dp){
		return Math.round(context.getResources().getDisplayMetrics().density * dp);
	}

	public boolean isLoadingBtn() {
		return mIsLoadingBtn;
	}

	public void setLoadingBtn(boolean loadingBtn) {
		mIsLoadingBtn = loadingBtn;
	}

	/**
	 * Picks the default text color. Text-only buttons use the text-button color and others the
	 * default text color; a visible subtitle without an explicit text color uses the multi-line
	 * title color, and dialog buttons use the main color. A theme override or the attribute can
	 * replace it, and under a global theme any non-stock color falls back to the default. State
	 * colors then default to the fill, 0, the text color and the main color.
	 */
	private void initMainTextColor(TypedArray array) {
		mDefaultTextColorResourceId = array.getResourceId(R.styleable.VButton_android_textColor,0);
		int defColor;
		if (mDrawType == DRAW_NONE){
			defColor = mContext.getResources().getColor(VButtonResUtils.getTextButtonMainColor());
		}else {
			defColor = mContext.getResources().getColor(VButtonResUtils.getButtonDefaultTextColor());
		}
		if (mVSubTitleView != null && mVSubTitleView.getVisibility() == View.VISIBLE && mDefaultTextColorResourceId == 0) {
			defColor = VResUtils.getColor(mContext,VButtonResUtils.getMultiLineMainTitleTextColorResId());
		}
		mDefaultTextColor = array.getColor(R.styleable.VButton_android_textColor, VThemeIconUtils.getThemeColor(mContext, "torviria.button.text_color", isDialogButton ? mButtonMainColor : defColor));
		mTextColor = mDefaultTextColor;

		//兼容系统主题色,用4.0主题色区别
		if (mIsApplyTheme){
			if (mTextColor != mContext.getResources().getColor(VButtonResUtils.getDefaultFillTextColor())
					&& mDefaultTextColor != mContext.getResources().getColor(VButtonResUtils.getFillAlphaTextColor())
					&& mDefaultTextColor != mContext.getResources().getColor(VButtonResUtils.getButtonDefaultTextColor())){
				mDefaultTextColor = defColor;
				mTextColor = defColor;
			}
		}
		setTextColor(mDefaultTextColor);

		mStateButtonUnSelectedColorDef = mStateButtonUnSelectedColor = array.getColor(R.styleable.VButton_stateButtonDefaultColor, mDefaultFillColor);
		mStateButtonSelectedColorDef = mStateButtonSelectedColor = array.getColor(R.styleable.VButton_stateButtonSelectedColor, 0);

		mStateButtonUnSelectedTextColorDef = mStateButtonUnSelectedTextColor = array.getColor(R.styleable.VButton_stateButtonDefaultTextColor, mDefaultTextColor);
		mStateButtonSelectedTextColorDef = mStateButtonSelectedTextColor = array.getColor(R.styleable.VButton_stateButtonSelectedTextColor, mButtonMainColor);

		// State buttons start unselected, with fill and text taken from the unselected defaults.
		if (mAnimType == ANIM_STATE ){
			mFillColor = mStateButtonUnSelectedColorDef;
			mDefaultFillColor = mFillColor;
			mDefaultTextColor = mStateButtonUnSelectedTextColorDef;
			mTextColor = mStateButtonUnSelectedTextColorDef;
			setTextColor(mTextColor);
			setFillColor(mFillColor);
		}
	}

	/**
	 * Without a custom description, speaks the state and the title. Multi-access buttons always
	 * say selected or unselected first. Single-selection buttons say so only when selected, and
	 * they report not clickable while selected. The class name is set to Button in every case.
	 */
	protected void setStateButtonAccessibility(AccessibilityNodeInfo info) {
		if (TextUtils.isEmpty(mCustomContentDescription)) {
			StringBuilder playText = new StringBuilder();
			if (mIsSelectedMultipleAccess) {
				playText.append(mIsDefaultSelected ? VResUtils.getString(mContext,R.string.torviria_accessibility_selection_select_state) : VResUtils.getString(mContext,R.string.torviria_accessibility_selection_unselect_state));
				if (mVButtonTitleView != null) {
					playText.append(",");
					playText.append(mVButtonTitleView.getText());
				}
			} else {
				if (mIsDefaultSelected) {
					playText.append(VResUtils.getString(mContext,R.string.torviria_accessibility_selection_select_state));
					if (mVButtonTitleView != null) {
						playText.append(",");
						playText.append(mVButtonTitleView.getText());
					}
					info.setClickable(false);
				} else {
					if (mVButtonTitleView != null) {
						playText.append(mVButtonTitleView.getText());
					}
					info.setClickable(true);
				}
			}
			info.setContentDescription(playText.toString());
			playText.setLength(0);
		}
		info.setClassName(android.widget.Button.class.getName());
	}

	/**
	 * The description is the title, followed by a comma and the subtitle when the subtitle has
	 * text. Loading buttons report not clickable and keep their class name.
	 */
	protected void setDefaultButtonAccessibility(AccessibilityNodeInfo info) {
		if (TextUtils.isEmpty(mCustomContentDescription)) {
			StringBuilder playText = new StringBuilder();
			if (mVButtonTitleView != null){
				playText.append(mVButtonTitleView.getText());
			}
			if (mVSubTitleView != null){
				if (!TextUtils.isEmpty(mVSubTitleView.getText())){
					playText.append(",").append(mVSubTitleView.getText());
				}
			}
			info.setContentDescription(playText.toString());
			playText.setLength(0);
		}

		if (mIsLoadingBtn){
			info.setClickable(false);
		}else {
			info.setClickable(true);
			info.setClassName(android.widget.Button.class.getName());
		}
	}

	/**
	 * While downloading, the description is the percentage (progress 0.42 gives 42%); while
	 * paused, it is the title text.
	 */
	protected void setDownloadAccessibility(AccessibilityNodeInfo info) {
		if (TextUtils.isEmpty(mCustomContentDescription)) {
			if (isPauseDownLoad()){
				if (mVButtonTitleView != null){
					info.setContentDescription(mVButtonTitleView.getText());
				}
			}else {
				info.setContentDescription((int)(mProgress * 100) +"%");
			}
			info.setClassName(android.widget.Button.class.getName());
		}
		info.setClickable(true);
	}

	/**
	 * Finished downloads are described with the custom or default completion text and report not
	 * clickable.
	 */
	protected void setDownloadFinishAccessibility(AccessibilityNodeInfo info) {
		if (TextUtils.isEmpty(mCustomContentDescription)) {
			if (TextUtils.isEmpty(mDownLoadFinishAccessName)){
				info.setContentDescription(VResUtils.getString(mContext,R.string.torviria_accessibility_download_complete));
			}else {
				info.setContentDescription(mDownLoadFinishAccessName);
			}
		}
		info.setClickable(false);
	}

	/**
	 * Chooses the click action label. Disabled or non-clickable views get none. An unfinished
	 * download gets pause or resume, and a finished one gets none. State buttons get none once
	 * selected, select while unselected, or switch for multi-access. Loading buttons get none, and
	 * all others get the plain click action.
	 */
	protected void setButtonClickAccessibility(AccessibilityNodeInfo info){
		if (!mView.isEnabled() || !mView.isClickable()){
			//按钮不可点击时，不添加点击事件
		}else if (mDrawType == DRAW_DOWN && mProgress < 1){
			if (isPauseDownLoad()){
				//播报继续下载
				info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, VResUtils.getString(mContext,R.string.torviria_accessibility_download_resume_talkback)));
			}else {
				//播报暂停下载
				info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, VResUtils.getString(mContext,R.string.torviria_accessibility_download_pause_talkback)));
			}
		}else if (mDrawType == DRAW_DOWN && mProgress >= 1){
			//不需要播报
			info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
		}else if (mAnimType == ANIM_STATE){
			if (!mIsSelectedMultipleAccess){
				if (mIsDefaultSelected){
					info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
				}else {
					//播报选中
					info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, VResUtils.getString(mContext,R.string.torviria_accessibility_selection_select_talkback)));
				}
			}else {
				//播报切换
				info.addAction(new AccessibilityNodeInfo.AccessibilityAction(AccessibilityNodeInfo.ACTION_CLICK, VResUtils.getString(mContext,R.string.torviria_accessibility_selection_switch_talkback)));
			}
		}else if (mIsLoadingBtn){
			info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
		}else {
			info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
		}
	}

	/**
	 * Tracks accessibility focus. Gaining focus on an active download starts progress
	 * announcements. Any other event type clears the flag and, for download buttons that are no
	 * longer focused, drops queued announcements.
	 */
	protected void setDefaultAccessibilityEvent(AccessibilityEvent event) {
		if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
			//获取焦点
			if (VLogUtils.sIsDebugOn){
				VLogUtils.d(TAG, getButtonTextView().getText() + " play has focus.");
			}
			hasAccessFocused = true;
			if (mDrawType == DRAW_DOWN && mProgress < 1 && !isPauseDownLoad()){
				onProgressAccessiblityAnnounce();
			}
		}else {
			if (VLogUtils.sIsDebugOn) {
				VLogUtils.d(TAG, getButtonTextView().getText() + " play has no focus.----isAccessibilityFocused:"+mView.isAccessibilityFocused());
			}
			hasAccessFocused = false;
			if (mDrawType == DRAW_DOWN && !mView.isAccessibilityFocused()) {
				destroyDownLoadHandler();
			}
		}
	}

	public boolean isAutoAdjustMultiLine() {
		return isAutoAdjustMultiLine;
	}

	/**
	 * Turning it on sets the title text again so that fitting runs. Turning it off restores the
	 * default title size and the stock subtitle size.
	 */
	public void setAutoAdjustMultiLine(boolean autoAdjustMultiLine) {
		isAutoAdjustMultiLine = autoAdjustMultiLine;
		if (isAutoAdjustMultiLine) {
			if (mVButtonTitleView != null) {
				setText(mVButtonTitleView.getText().toString());
			}
		} else {
			if (mVButtonTitleView != null) {
				mVButtonTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultSize);
				updatePosition();
			}
			if (mVSubTitleView != null) {
				mVSubTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(VButtonResUtils.getButtonSubTextSizeResId()));
			}
		}
	}

	public boolean isAutoAdjustRow() {
		return isAutoAdjustRow;
	}

	/**
	 * Refits only when auto adjusting is on.
	 */
	public void setAutoAdjustRow(boolean autoAdjustRow) {
		isAutoAdjustRow = autoAdjustRow;
		if (isAutoAdjustMultiLine) {
			if (mVButtonTitleView != null) {
				setText(mVButtonTitleView.getText().toString());
			}
		}
	}

	/**
	 * SP values are converted to pixels; any other unit is stored unchanged as pixels.
	 */
	protected void setDefaultSize(int unit, float defaultSize) {
		if (unit == TypedValue.COMPLEX_UNIT_SP) {
			mDefaultSize = VPixelUtils.sp2px(mContext, defaultSize);
		} else {
			mDefaultSize = defaultSize;
		}
	}

	public boolean isOpenVibrancyEffect() {
		return mIsOpenVibrancyEffect;
	}

	/**
	 * Redraws only on a change. On supported styles the fill then uses the 30% vibrancy opacity.
	 */
	public void setOpenVibrancyEffect(boolean openVibrancyEffect) {
		if (mIsOpenVibrancyEffect == openVibrancyEffect) {
			return;
		}
		mIsOpenVibrancyEffect = openVibrancyEffect;
		mView.invalidate();
	}

	/**
	 * Acts only when the vibrancy flag is on and the style is supported. The blur corner follows
	 * mFillet, and the result is only logged.
	 */
	protected void setVButtonBlurEffect() {
		if (mIsOpenVibrancyEffect && VRomVersionUtils.isDomesticStyle16(mContext)) {
			VBlurParams params = new VBlurParams();
			params.setCornerRadius(new CornerRadius(mFillet));
			params.setMaskFusion1(5);
			params.setMaskColor2(Color.parseColor("#000000"));
			params.setMaskOpacity2(0.05f);
			params.setMaskFusion2(6);
			VBlurUtils.setBlurEffect(mView, 21, params, false, true, mIsApplyTheme, false, 0, 0, new IBlurSetCallback() {
				@Override
				public void isBlurSuccess(boolean success) {
					if (VLogUtils.sIsDebugOn) {
						VLogUtils.d(TAG, "BlurResult:" + success);
					}
				}
			});
		}
	}

	/**
	 * Calls setMaterial and then setVibrancyEffect on the title view by reflection. Any failure,
	 * including a missing method, is caught and logged in debug builds.
	 */
	protected void setVButtonVibrancyEffect(int effect) {
		if (mIsOpenVibrancyEffect && VRomVersionUtils.isDomesticStyle16(mContext)) {
			try {
				boolean isSupport = (Boolean) VReflectionUtils.invokeMethodAll(getButtonTextView(), "setMaterial", 0, 1);
				if (VLogUtils.sIsDebugOn) {
					VLogUtils.d(TAG, "VibrancyEffectIsSupport:" + isSupport);
				}
				VReflectionUtils.invokeMethodAll(getButtonTextView(), "setVibrancyEffect", effect, 0);
			} catch (Exception e) {
				if (VLogUtils.sIsDebugOn) {
					VLogUtils.d(TAG, "initVButtonVibrancyEffect Error:" + e.getMessage());
				}
			}
		}
	}

	protected void clearVButtonBlurEffect() {
		VBlurUtils.clearMaterial(mView);
	}

	/**
	 * Failures in the reflective call are caught and logged only in debug builds.
	 */
	protected void clearVButtonVibrancyEffect() {
		try {
			VReflectionUtils.invokeMethodAll(mView, "clearVibrancyEffect");
		} catch (Exception e) {
			if (VLogUtils.sIsDebugOn) {
				VLogUtils.d(TAG, "clearVButtonVibrancyEffect Error" + e.getMessage());
			}
		}
	}
}
