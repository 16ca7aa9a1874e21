/*
 * Implements a vertical letter index bar as an ImageView whose image is one bitmap, rebuilt with
 * the rows (header bitmaps, letters, footer bitmaps) and a rounded highlight behind the active
 * row. onMeasure decides whether every item fits; when it does not and auto switching is on,
 * changeMode folds runs of letters into "." placeholder rows and records in mPosition where each
 * shown row starts in the full list. Touch, hover and accessibility input map a y coordinate to a
 * row and, for placeholder rows, to a letter inside the row, then report the exact item index
 * through OnSlideListener. Drawing is driven by isNeedUpdate: setters and input set it and call
 * requestLayout or invalidate, and createIfNeed redraws the bitmap on the next layout or draw.
 */
package com.torviria.widget.components.indexbar;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Vertical index bar view; subclasses hook into touch through setOnTouchEvent and into theme
 * colours and corner radius through the protected setThumb methods, all of which are empty here
 * apart from setThumbViewDefaultColor.
 */
public class VThumbSelector extends ImageView {
    /**
     * Log tag for every VLogUtils call in this class.
     */
    private static final String TAG = "vindexbar_5.1.1.1_VThumbSelector";
    private Paint mPaint;
    private Paint mActivePaint;
    private Paint mHoverPaint;
    /**
     * Height of one row in pixels, the larger of the mode-dependent spacing and the font height;
     * every y to row conversion divides by it, and code that divides checks it is above zero
     * first.
     */
    protected float mTextHeight;
    /**
     * Width the rows are centred in, set to the view width minus horizontal padding whenever the
     * bitmap is rebuilt.
     */
    private float mTextWidth;

    /**
     * Last view size seen by createIfNeed; a different size forces a redraw.
     */
    private float mLastWidth;
    private float mLastHeight;

    /**
     * Font box height (leading plus ascent, plus descent), truncated to int, used to centre text
     * vertically inside a row.
     */
    private float mFontHeight;

    /**
     * Size and corner radius of the rounded rectangle drawn behind the active row, read from
     * attributes and truncated to whole pixels.
     */
    private float mActiveWidth;
    private float mActiveHeight;
    private float mActiveRadius;

    /**
     * Rows currently drawn: equal to mAlphabetbackup in normal mode, the folded list with "."
     * placeholders in simplified mode.
     */
    private List<VIndexBarContent> mAlphabet;
    /**
     * In simplified mode, for each drawn letter row, the index in mAlphabetbackup of its first
     * item; changeMode keeps it the same length as mAlphabet so a row number can be turned into a
     * full-list index.
     */
    private List<Integer> mPosition;//index position，in case of simpledMode
    /**
     * Full, unfolded list of items; the same objects are also placed in mAlphabet, and positions
     * reported to listeners index into this list.
     */
    private List<VIndexBarContent> mAlphabetbackup;
    /**
     * Bitmaps drawn as rows above the letters (mHeader) and below them (mFooter); they count
     * toward both itemCount and showItemCount.
     */
    private List<Bitmap> mHeader;
    private List<Bitmap> mFooter;

    /**
     * Set whenever the bitmap must be redrawn; createIfNeed redraws and clears it.
     */
    private boolean isNeedUpdate;
    /**
     * True while a hover highlight still has to be drawn; createIfNeed clears it after drawing.
     */
    private boolean isHover;
    private boolean isSimpledMode;
    private boolean enableAutoSwitch;
    /**
     * Height in pixels below which onMeasure switches to simplified mode when auto switching is
     * on.
     */
    private int autoSwitchHeight;

    //index,for callback to developer
    private int mAlphabetPrePos;
    /**
     * Exact item index in mAlphabetbackup last reported; differs from mAlphabetPrePos only when
     * the touch falls inside a placeholder row.
     */
    private int mAlphabetPreRealPos;
    /**
     * Row start of the hovered row, or -1 when nothing is hovered.
     */
    private int mAlphabetHoverPos;
    /**
     * Empty space above the first row that centres or bottom-aligns the rows for the chosen
     * gravity; never negative.
     */
    protected float mAlphabetOffset;
    private Context mContext;

    /**
     * Bitmap the rows are painted into and its canvas, reused until the size or orientation
     * changes.
     */
    private Bitmap drawableBitmap;
    private Canvas alphabetCanvas;
    private int bitmapHeight;
    private int bitmapWidth;
    /**
     * Haptic feedback system setting, read again on each ACTION_DOWN; false until the first touch,
     * so accessibility scrolling before any touch does not vibrate.
     */
    private boolean hapticEnabled;

    private OnSlideListener mListener;

    /**
     * Height the simplified layout must fit into; 0 means no limit, and changeMode folds rows only
     * when it is above 0.
     */
    private float mLimitedHeight;
    private boolean isTalkback;
    /**
     * Whether the toast is shown at a fixed place; this class keeps only the value for subclasses.
     */
    protected boolean isToastFixed = true;
    /**
     * True between the first ACTION_MOVE and ACTION_UP or ACTION_CANCEL; while set,
     * setActivePostion calls from outside are ignored so the list cannot move the highlight under
     * the finger.
     */
    protected boolean isTouching = false;//当前是否正在触摸？
    /**
     * Raw y of the latest touch event, kept for subclasses.
     */
    protected float mTouchY = 0;//触摸的Y坐标
    //弹窗的背景颜色值
    protected int mToastBgColor = 0;
    /**
     * Records that setToastBgColor was called, so subclasses can tell an explicit colour from the
     * default 0.
     */
    protected boolean isToastBgColorSet = false;

    /**
     * When true, getThemeColor converts colours for night mode.
     */
    protected boolean isAutoAdaptNightMode = true;

    /**
     * GRAVITY POS
     */
    private int mGravity = 1;
    public static final int GRAVITY_TOP = 0;
    public static final int GRAVITY_CENTER = 1;
    public static final int GRAVITY_BOTTOM = 2;

    /**
     * Full display mode
     */
    private boolean isFullDisplayMode = false;

    /**
     * System font scaling
     */
    private boolean isFollowSystemScaling = true;
    /**
     * Row height used in full display mode outside simplified mode, set by setFullDisplayMode.
     */
    private float mCustomHeight;

    private OnSimpleChangedListener mOnSimpleChangedListener;
    protected boolean isApplyGlobalTheme;
    private boolean isFollowColor;
    private boolean isFollowRadius;
    private Vibrator mVibrator;
    /**
     * Static, so it is shared by every instance and set by the last constructor run; vibrate is
     * called only when it is true.
     */
    private static boolean isSupportAmplitudeMotor;

    private static final String DEFAULT_PLACEHOLDER = ".";
    private static final String DEFAULT_CONTENT = "";
    /**
     * Contents that always count as special, so they stay visible as their own rows when the bar
     * is folded.
     */
    private static final List<String> DEFAULT_SPECIAL = Arrays.asList("#", "#", "A", "a", "Z", "z");

    /**
     * Marker returned by getSimpledModePosition when the touch is below the view or the row cannot
     * be looked up; kept separate from -1, which means no selection.
     */
    private static final int INVALID_POSITION = -1000;
    /**
     * Reflective handle to the hidden SystemProperties.get, looked up once and then reused.
     */
    private static Method getStringPropMethod = null;
    protected float mRomVersion;
    /**
     * Orientation at the last configuration change, so only a real rotation forces a new bitmap.
     */
    private int oldOrientation;

    public VThumbSelector(Context context) {
        this(context, null);
    }

    public VThumbSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Sets every field to its start value, then reads the styled attributes with fallbacks that
     * depend on density, OS version and whether the device is a tablet, and computes the first row
     * height.
     */
    public VThumbSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mHoverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mTextHeight = 0;
        mTextWidth = 0;
        mLastWidth = 0;
        mLastHeight = 0;
        mFontHeight = 0;
        mActiveWidth = 0;
        mActiveHeight = 0;
        mActiveRadius = 0;
        mAlphabet = new ArrayList<>();
        mPosition = new ArrayList<>();
        mAlphabetbackup = new ArrayList<>();
        mHeader = new ArrayList<>();
        mFooter = new ArrayList<>();

        isNeedUpdate = true;
        enableAutoSwitch = false;
        mAlphabetPrePos = -1;
        mAlphabetPreRealPos = -1;
        mAlphabetHoverPos = -1;
        mAlphabetOffset = 0;
        mContext = null;
        hapticEnabled = false;
        mListener = null;
        mLimitedHeight = 0;
        mGravity = GRAVITY_CENTER;
        isFullDisplayMode = false;
        isFollowSystemScaling = true;
        mOnSimpleChangedListener = null;

        VReflectionUtils.setNightMode(this, 0);

        mContext = context;
        VLogUtils.i(TAG, "init");

        isApplyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(mContext);

        // Density is read after isFollowSystemScaling has been set to true, so construction always
        // uses the resources density.
        oldOrientation = getResources().getConfiguration().orientation;
        float density = getCurrentDensity();

        // Attributes fall back to the default style of this widget when the layout does not set
        // them.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VThumbSelector, defStyleAttr,
                R.style.Vigour_Widget_VThumbSelector);
        // Default switch height is 1000 dp, for example 3000 px at density 3, so with auto
        // switching on most screens use simplified mode unless this is overridden.
        int mAutoHeight = (int) a.getDimension(R.styleable.VThumbSelector_autoSwitchHeight, 1000 * density);
        autoSwitchHeight = mAutoHeight;

        // Default text size is 12 dp, for example 36 px at density 3.
        float defTextSize = 12 * density;
        float thumbSelectorTextSize = a.getDimension(R.styleable.VThumbSelector_thumbSelectorTextSize, defTextSize);
        mPaint.setTextSize(thumbSelectorTextSize);

        mRomVersion = VRomVersionUtils.getMergedRomVersion(mContext);
        // The default text colour resource depends on whether the merged OS version is below 5.0;
        // an explicit attribute wins in both cases.
        if (VRomVersionUtils.isRomLessThanOS5_0(mRomVersion)) {
            int resource = a.getResourceId(R.styleable.VThumbSelector_thumbSelectorTextColor, R.color.torviria_vindexbar_text_color);
            mPaint.setColor(VResUtils.getColor(mContext, resource));
        } else {
            int resource = a.getResourceId(R.styleable.VThumbSelector_thumbSelectorTextColor, R.color.torviria_vindexbar_text_color_rom15_0);
            mPaint.setColor(VResUtils.getColor(mContext, resource));
        }

        // 字重设置
        if (mRomVersion >= 13.0F) {
            // From version 13.0, text weight comes from VTextWeightUtils; the newer path also
            // takes the text size converted back to dp.
            if (VTextWeightUtils.isNewTextWeight()) {
                mPaint.setTypeface(VTextWeightUtils.getHanYiTypefaceRom14(50, (int) (thumbSelectorTextSize / density)));
            } else {
                mPaint.setTypeface(VTextWeightUtils.getHanYiTypeface(60));
            }
        }

        mPaint.setAntiAlias(true);
        // Active highlight size defaults to 16 dp square and radius to 3 dp; each is truncated to
        // int pixels.
        float defActiveSize = 16 * density;
        float thumbSelectorActiveHeight = a.getDimension(R.styleable.VThumbSelector_thumbSelectorActiveHeight, defActiveSize);
        mActiveHeight = (int) thumbSelectorActiveHeight;
        float thumbSelectorActiveWidth = a.getDimension(R.styleable.VThumbSelector_thumbSelectorActiveWidth, defActiveSize);
        mActiveWidth = (int) thumbSelectorActiveWidth;
        float thumbSelectorActiveRadius = a.getDimension(R.styleable.VThumbSelector_thumbSelectorActiveRadius, 3 * density);
        mActiveRadius = (int) thumbSelectorActiveRadius;
        // Hover colour shares the same attribute as the pressed colour but has its own default.
        int resHoverId = a.getResourceId(R.styleable.VThumbSelector_thumbSelectorActiveColor, R.color.torviria_vindexbar_hover_color_rom14_0);
        int resPressedId;
        // On versions from 5.0 the default pressed colour differs between tablets and other
        // devices.
        if (VRomVersionUtils.isRomLessThanOS5_0(mRomVersion)) {
            resPressedId = a.getResourceId(R.styleable.VThumbSelector_thumbSelectorActiveColor, R.color.torviria_vindexbar_active_color_rom14_0);
        } else {
            int defaultResId;
            if (VDeviceUtils.isPad()) {
                defaultResId = R.color.torviria_vindexbar_active_color_pad_rom15_0;
            } else {
                defaultResId = R.color.torviria_vindexbar_active_color_rom15_0;
            }
            resPressedId = a.getResourceId(R.styleable.VThumbSelector_thumbSelectorActiveColor, defaultResId);
        }
        mActivePaint.setColor(VResUtils.getColor(mContext, resPressedId));
        mHoverPaint.setColor(VResUtils.getColor(mContext, resHoverId));

        // Follow-colour and follow-radius default to the current system settings from
        // VThemeIconUtils.
        isFollowColor = a.getBoolean(R.styleable.VThumbSelector_thumbSelectorFollowColor, VThemeIconUtils.getFollowSystemColor());
        isFollowRadius = a.getBoolean(R.styleable.VThumbSelector_thumbSelectorFollowRadius, VThemeIconUtils.getFollowSystemFillet());
        mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);

        // Reads a system property through getSystemPropString; only the value "1" turns on the
        // vibration in vibrate, and any read failure gives "0".
        String systemProperties = getSystemPropString("persist.vivo.support.lra", "0");
        isSupportAmplitudeMotor = "1".equals(systemProperties);

        // The TypedArray is recycled before calculateFontAndTextHeight, which uses only the paint
        // and the context.
        a.recycle();
        calculateFontAndTextHeight();

        // Focusable in touch mode as well, so accessibility and key focus can land on the bar.
        setFocusableInTouchMode(true);
        setFocusable(true);

        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "5.1.1.1");
    }

    /**
     * Presents the bar to accessibility services as a scrollable SeekBar whose description is the
     * currently selected item.
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        String content = DEFAULT_CONTENT;
        if (null != mAlphabetbackup && mAlphabetbackup.size() > 0) {
            // Clamps the stored real position into the list range and writes it back, so a stale
            // -1 or an index from a longer list becomes valid before get.
            mAlphabetPreRealPos = mAlphabetPreRealPos < 0 ? 0 : mAlphabetPreRealPos;
            mAlphabetPreRealPos = mAlphabetPreRealPos >= mAlphabetbackup.size() ? mAlphabetbackup.size() - 1 : mAlphabetPreRealPos;
            content = mAlphabetbackup.get(mAlphabetPreRealPos).getContent();
            // A "#" entry is read out with a string resource instead of the bare symbol.
            if ("#".equals(content)) {
                content = VResUtils.getString(mContext, R.string.torviria_vindex_selected_special_symbols);
            }
        }
        info.setContentDescription(content);
        // Role description comes from setCusRolDes when non-empty, otherwise from a string
        // resource.
        info.getExtras().putCharSequence(
                "AccessibilityNodeInfo.roleDescription",
                TextUtils.isEmpty(mRoleDes) ? getResources().getString(R.string.torviria_vindex_role_description_rom13_5) : mRoleDes);
        info.setScrollable(true);
        // Reporting the SeekBar class name makes screen readers treat the bar as an adjustable
        // control.
        info.setClassName(SeekBar.class.getName());
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD);
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD);
        info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK);
    }

    /**
     * Steps the selection one item through the full list on accessibility scroll actions; every
     * other action goes to the superclass.
     */
    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        // A disabled bar consumes no accessibility action.
        if (!isEnabled()) {
            return false;
        }
        // Scroll backward moves to the next higher index and stops at the last item; scroll
        // forward moves to the next lower index and stops at 0. At either end it returns true
        // without doing anything.
        if (action == AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_BACKWARD.getId()) {
            if (mAlphabetPreRealPos >= mAlphabetbackup.size() - 1) {
                return true;
            }
            final int progNew = mAlphabetPreRealPos + 1;
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "ACTION_SCROLL_BACKWARD");
            }
            // setActivePostion is ignored while isTouching, but the announcement, listener call
            // and stored real position still happen.
            setActivePostion(progNew);
            accessibilityAction(progNew);
            mAlphabetPreRealPos = progNew;
            return true;
        } else if (action == AccessibilityNodeInfo.AccessibilityAction.ACTION_SCROLL_FORWARD.getId()) {
            if (mAlphabetPreRealPos <= 0) {
                return true;
            }
            final int progNew = mAlphabetPreRealPos - 1;
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "ACTION_SCROLL_FORWARD");
            }
            setActivePostion(progNew);
            accessibilityAction(progNew);
            mAlphabetPreRealPos = progNew;
            return true;
        }
        return super.performAccessibilityAction(action, arguments);
    }

    /**
     * Announces the item at progress, tells the listener with onSlide, then vibrates when the
     * motor flag and the haptic setting both allow it.
     */
    private void accessibilityAction(int progress) {
        try {
            AccessibilityManager am = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
            // Interrupts speech already queued so fast scrolling announces only the newest item.
            am.interrupt();
            List<VIndexBarContent> alphabet = getAlphabetBackup();
            String content = alphabet.get(progress).getContent();
            content = "#".equals(content) ? VResUtils.getString(mContext, R.string.torviria_vindex_selected_special_symbols) : content;
            String text = VResUtils.getString(mContext, R.string.torviria_vindex_selected, content);
            announceForAccessibility(text);
        } catch (Exception ex) {
            // Any failure in the announcement, such as an index out of range, is only logged, and
            // the listener is still called below.
            VLogUtils.e(TAG, "accessibilityAction exception = " + ex.getMessage());
        }
        if (mListener != null) {
            mListener.onSlide(this, progress);
        }
        //震动
        if (isSupportAmplitudeMotor && hapticEnabled) {
            vibrate();
        }
    }

    private String mRoleDes;
    /**
     * Role description used by onInitializeAccessibilityNodeInfo; null or empty selects the
     * default string.
     */
    public void setCusRolDes(String inputRoleDes) {
        mRoleDes = inputRoleDes;
    }

    public int getAutoSwitchHeight() {
        return autoSwitchHeight;
    }

    public void setAutoSwitchHeight(int autoSwitchHeight) {
        this.autoSwitchHeight = autoSwitchHeight;
    }

    public void setAutoAdaptNightMode(boolean shouldAdaptNightModeColor) {
        isAutoAdaptNightMode = shouldAdaptNightModeColor;
    }

    /**
     * Reads a system property through the hidden SystemProperties.get by reflection; any failure
     * returns defaultValue.
     */
    public static String getSystemPropString(String key, String defaultValue) {
        try {
            if (getStringPropMethod == null) {
                Class clazz = Class.forName("android.os.SystemProperties");
                getStringPropMethod = clazz.getMethod("get", new Class[]{String.class, String.class});
            }
            return (String) getStringPropMethod.invoke(null, new Object[]{key, defaultValue});
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Row count of the full list plus headers and footers, used for the natural, unfolded height.
     */
    private int itemCount() {
        return mAlphabetbackup.size() + mHeader.size() + mFooter.size();
    }

    /**
     * Row count actually drawn: the folded list in simplified mode plus headers and footers.
     */
    protected int showItemCount() {
        return mAlphabet.size() + mHeader.size() + mFooter.size();
    }

    /**
     * Renders a drawable at its intrinsic size into a new bitmap, RGB_565 when the drawable is
     * opaque and ARGB_8888 otherwise; the drawable needs a positive intrinsic width and height,
     * because Bitmap.createBitmap rejects sizes of zero or less.
     */
    protected Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(
                mContext.getResources().getDisplayMetrics(),
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Calls a device-specific vibratorPro method on the Vibrator by reflection; when the method is
     * missing or fails, the exception is logged and nothing else happens.
     */
    private void vibrate() {
        if (mVibrator == null) {
            return;
        }
        Class<? extends Vibrator> class1 = mVibrator.getClass();
        try {
            Method method = class1.getDeclaredMethod("vibratorPro", int.class, long.class, int.class);
            if (method != null) {
                ((Long) method.invoke(mVibrator, 112, -1, -1)).longValue();
            }
        } catch (Exception e) {
            VLogUtils.e(TAG, "vibrate exception = " + e.getMessage());
        }
    }

    /**
     * Stops the parent from intercepting the gesture from ACTION_DOWN until ACTION_UP, so a
     * scrolling parent cannot steal a vertical slide along the bar.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Draws a hover highlight for mouse or stylus hover, unless touch exploration is on, in which
     * case hover events go to accessibility untouched.
     */
    @SuppressLint("InlinedApi")
    @Override
    protected boolean dispatchHoverEvent(MotionEvent event) {

        isTalkback = isTalkBackOpen();
        if (isTalkback) {
            VLogUtils.d(TAG, "In talkback mode, custom hover events are not executed");
            return super.dispatchHoverEvent(event);
        }

        // The row is found with the same arithmetic as onTouchEvent: (y - startY) / mTextHeight,
        // clamped to the drawn rows.
        float y = event.getY();
        float startY = mAlphabetOffset + getPaddingTop();

        if (showItemCount() > 0 && mTextHeight > 0) {
            int index = (int) ((y - startY) / mTextHeight);

            if (index < 0) {
                index = 0;
            }
            if (index >= showItemCount()) {
                index = showItemCount() - 1;
            }
            // In simplified mode the hovered row is converted to its full-list row start, and
            // hover positions are compared in that space.
            int[] position = getSimpledModePosition(event, index, startY);

            switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_ENTER:
                    if (position[0] >= 0 && position[0] != mAlphabetHoverPos) {
                        mAlphabetHoverPos = position[0];
                        isHover = true;
                        invalidate();
                    }
                    break;

                case MotionEvent.ACTION_HOVER_MOVE:
                    if (position[0] >= 0 && position[0] != mAlphabetHoverPos) {
                        isHover = true;
                        invalidate();
                        mAlphabetHoverPos = position[0];
                    }
                    break;

                // Leaving the view clears the hover position and asks for a full redraw so the
                // hover rectangle disappears.
                case MotionEvent.ACTION_HOVER_EXIT:
                    isNeedUpdate = true;
                    isHover = false;
                    mAlphabetHoverPos = -1;
                    invalidate();
                    break;

                default:
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.d(TAG, "event.getAction() nothing");
                    }
                    break;
            }
        }
        return super.dispatchHoverEvent(event);
    }

    /**
     * Turns a touch on the bar into a row, and into an exact item when the row is a placeholder,
     * then reports start, slide and end to the listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press above the first row or below the last row returns false, so the gesture is not
        // taken and later events of that gesture do not come here.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            float startY = mAlphabetOffset + getPaddingTop();

            if (event.getY() < startY) {
                return false;
            } else if (event.getY() > startY + mTextHeight * (showItemCount() - 1) + mTextHeight) {
                return false;
            }
        }

        float startY = mAlphabetOffset + getPaddingTop();
        if (showItemCount() > 0 && mTextHeight > 0) {
            // Row under the finger, clamped to the drawn rows; for example offset 30, padding 0,
            // row height 54 and y 200 give (200 - 30) / 54 = 3.
            int index = (int) ((event.getY() - startY) / mTextHeight);

            if (index < 0) {
                index = 0;
            }
            if (index >= showItemCount()) {
                index = showItemCount() - 1;
            }

            // Centre of the touched row, for example 30 + 3 * 54 + 27 = 219, passed to
            // setOnTouchEvent for placing a toast.
            float y = 0;
            if (index <= 0) {
                y = startY + mTextHeight / 2;
            } else {
                y = startY + index * mTextHeight
                        + mTextHeight / 2;
            }
            // Element 0 is the row start and element 1 the exact item, both as indexes into
            // mAlphabetbackup; outside simplified mode both equal the row.
            int[] position = getSimpledModePosition(event, index, startY);
            int index1 = position[0];
            int index2 = position[1];
            mTouchY = event.getY();

            // Events are skipped when the touch maps to INVALID_POSITION; a press must also map to
            // a non-negative row.
            if (index1 != INVALID_POSITION && (index1 >= 0 || event.getAction() != MotionEvent.ACTION_DOWN)) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The haptic setting is read on each press and reused by later moves and
                        // accessibility announcements.
                        hapticEnabled = Settings.System.getInt(mContext.getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1) != 0;
                        //震动
                        if (isSupportAmplitudeMotor && hapticEnabled) {
                            vibrate();
                        }
                        if (mListener != null) {
                            // onSlideStart gets the exact item but no onSlide follows on the press
                            // itself.
                            mListener.onSlideStart(this, index2);
                        }
                        // A press on a new row moves the highlight at once.
                        if (index1 >= 0 && index1 != mAlphabetPrePos) {
                            mAlphabetPrePos = index1;
                            mAlphabetPreRealPos = index2;
                            isNeedUpdate = true;
                            invalidate();
                        }
                        break;
                    // Release and cancel both end the slide and redraw.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        isTouching = false;
                        isNeedUpdate = true;
                        invalidate();
                        if (mListener != null) {
                            mListener.onSlideEnd(this);
                        }
                        break;
                    // isTouching is set only once the finger moves, so a plain tap leaves
                    // setActivePostion working.
                    case MotionEvent.ACTION_MOVE:
                        isTouching = true;
                        boolean isChanged = false;
                        if (index1 >= 0 && index1 != mAlphabetPrePos) {
                            isNeedUpdate = true;
                            invalidate();
                        }
                        // A move counts as a change when either the row or the exact item inside a
                        // placeholder row changes, so sliding within one "." row still reports
                        // each hidden letter.
                        if ((index1 >= 0 && index1 != mAlphabetPrePos)
                                || (index2 >= 0 && index2 != mAlphabetPreRealPos)) {
                            isChanged = true;
                        }
                        // The new positions are stored, announced and vibrated only when a
                        // listener is set.
                        if (mListener != null && isChanged) {
                            if (getImportantForAccessibility() != IMPORTANT_FOR_ACCESSIBILITY_NO && isTalkBackOpen()) {
                                accessibilityAction(index2);
                            }
                            mListener.onSlide(this, index2);
                            mAlphabetPrePos = index1;
                            mAlphabetPreRealPos = index2;

                            //震动
                            if (isSupportAmplitudeMotor && hapticEnabled) {
                                vibrate();
                            }
                        }
                        break;
                    default:
                        if (VLogUtils.sIsDebugOn) {
                            VLogUtils.d(TAG, "event.getAction() nothing");
                        }
                        break;
                }
            }
            // Subclass hook, called for every event that passed the row check, even when the event
            // was skipped above.
            setOnTouchEvent(event, index1, index2, y);
        }
        // Once the press is accepted, every later event of the gesture is consumed.
        return true;
    }

    /**
     * Empty hook for subclasses, receiving the event, the row start, the exact item and the row
     * centre y.
     */
    protected void setOnTouchEvent(MotionEvent event, int intPos, int realPos, float toastPosY) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        VReflectionUtils.setCanvasNightMode(canvas, 0);
        super.onDraw(canvas);
        // Type 1 tells createIfNeed it is called from drawing, so the measured size wins over the
        // canvas size.
        createIfNeed(canvas.getWidth(), canvas.getHeight(), 1);
    }

    /**
     * Picks normal or simplified mode from the height on offer, then measures the width from the
     * widest text and the height from the row count, and fixes both sizes with EXACTLY specs.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first measure only fills getMeasuredWidth and getMeasuredHeight for the checks
        // below; the final call at the end sets the real size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        float measuredWidth = getMeasuredWidth();
        float measuredHeight = getMeasuredHeight();
        float width = measuredWidth;
        float height = measuredHeight;

        calculateFontAndTextHeight();
        // Row height the normal layout would need, computed without changing mTextHeight, so the
        // fit test does not depend on the current mode.
        float tmpTextHeight = getTextHeight(false);

        // With auto switching, a zero height means normal mode; a height under autoSwitchHeight,
        // or too short for every row at the normal row height, selects simplified mode with that
        // height as the limit; otherwise normal mode.
        if (enableAutoSwitch) {
            if (height <= 0) {
                mLimitedHeight = 0;
                setSimpledMode(false);
            } else {
                // For example, at density 3 with the default 1000 dp switch height, any height
                // under 3000 px becomes simplified even if all rows would fit.
                if (autoSwitchHeight > 0 && height < autoSwitchHeight) {
                    // Passing whether the height changed makes setSimpledMode fold the rows again
                    // for the new height even when the mode stays the same.
                    boolean isHeightChanged = height != mLimitedHeight;
                    mLimitedHeight = height;
                    setSimpledMode(true, isHeightChanged);
                } else if (height < tmpTextHeight * itemCount() + getPaddingTop() + getPaddingBottom()) {
                    boolean isHeightChanged = height != mLimitedHeight;
                    mLimitedHeight = height;
                    setSimpledMode(true, isHeightChanged);
                } else {
                    mLimitedHeight = 0;
                    setSimpledMode(false);
                }
            }

        } else {
            // Without auto switching the bar stays in normal mode and the height is raised to fit
            // every row, for example 27 rows of 54 px with no padding need 1458 px.
            mLimitedHeight = 0;
            setSimpledMode(false);
            if (height < tmpTextHeight * itemCount() + getPaddingTop() + getPaddingBottom()) {
                height = tmpTextHeight * itemCount() + getPaddingTop() + getPaddingBottom();
            }
        }

        //处理宽度
        if (widthMode != MeasureSpec.EXACTLY) {
            // The natural width is the widest item text or the highlight width, whichever is
            // larger, plus horizontal padding; it only ever grows the width.
            int textWidth = 0;
            for (VIndexBarContent it : mAlphabet) {
                String text = (it == null || TextUtils.isEmpty(it.getContent())) ? DEFAULT_CONTENT : it.getContent();
                if (textWidth < (int) mPaint.measureText(text)) {
                    textWidth = (int) mPaint.measureText(text);
                }
            }
            if (textWidth < mActiveWidth) {
                textWidth = (int) mActiveWidth;
            }
            float contentWidth = textWidth + (getPaddingLeft() + getPaddingRight());
            boolean canRecalculatWidth = (contentWidth > width);
            if (canRecalculatWidth) {
                width = contentWidth;
            }
        }
        //处理高度
        if (heightMode != MeasureSpec.EXACTLY) {
            // Only a height still 0 is replaced by the content height, clamped to the view's max
            // and min height.
            if (height == 0) {
                int contentHeight = (int) (mTextHeight * itemCount() + getPaddingTop() + getPaddingBottom());
                if (contentHeight > getMaxHeight()) {
                    contentHeight = getMaxHeight();
                } else if (contentHeight < getMinimumHeight()) {
                    contentHeight = getMinimumHeight();
                }
                height = contentHeight;
            }
        }
        // Final measure with EXACTLY specs so ImageView keeps the sizes worked out here.
        super.onMeasure(MeasureSpec.makeMeasureSpec((int) width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Type 2 uses the laid-out size as given.
        createIfNeed(r - l, b - t, 2);
    }

    /**
     * Redraws the row bitmap when the size changed, an update is pending or a hover highlight is
     * waiting, then tells the simple-mode listener the current mode.
     */
    private void createIfNeed(int width, int height, int type) {
        // When drawing, the measured size is used if it is known and differs from the canvas size.
        if (type == 1) {//draw, prefer the measured size
            if (getMeasuredHeight() > 0 && getMeasuredHeight() != height) {
                height = getMeasuredHeight();
            }
            if (getMeasuredWidth() > 0 && getMeasuredWidth() != width) {
                width = getMeasuredWidth();
            }
        }

        int availableWidth = width - getPaddingLeft() - getPaddingRight();
        int availableHeight = height - getPaddingTop() - getPaddingBottom();

        // With no room inside the padding nothing is drawn and the listener is not called.
        if (availableWidth <= 0 || availableHeight <= 0) {
            return;
        }

        // A size change forces a redraw even when nothing else changed.
        if (mLastWidth != width || mLastHeight != height) {
            mLastWidth = width;
            mLastHeight = height;
            isNeedUpdate = true;
        }

        // The offset centres the rows by default; for example 600 px of room and 10 rows of 54 px
        // leave 60 px, so center gives 30, bottom gives 60 and top gives 0.
        if (isNeedUpdate && showItemCount() > 0) {
            mTextWidth = availableWidth;

            if (mGravity == GRAVITY_TOP) {
                mAlphabetOffset = 0;
            } else if (mGravity == GRAVITY_BOTTOM) {
                mAlphabetOffset = (availableHeight - showItemCount() * mTextHeight);
            } else {
                mAlphabetOffset = (availableHeight - showItemCount() * mTextHeight) / 2;
            }

            // When the rows are taller than the room, the offset is clamped to 0 so drawing starts
            // at the top.
            mAlphabetOffset = mAlphabetOffset > 0 ? mAlphabetOffset : 0;
            setImageBitmap(createAlphabetBitmap(availableWidth, availableHeight));
            isNeedUpdate = false;
        }
        // Draws again with the hover highlight, then clears isHover so the next plain redraw draws
        // only the active highlight.
        if (isHover && showItemCount() > 0) {
            mTextWidth = availableWidth;

            if (mGravity == GRAVITY_TOP) {
                mAlphabetOffset = 0;
            } else if (mGravity == GRAVITY_BOTTOM) {
                mAlphabetOffset = (availableHeight - showItemCount() * mTextHeight);
            } else {
                mAlphabetOffset = (availableHeight - showItemCount() * mTextHeight) / 2;
            }

            mAlphabetOffset = mAlphabetOffset > 0 ? mAlphabetOffset : 0;
            setImageBitmap(createAlphabetBitmap(availableWidth, availableHeight));
            isHover = false;
        }

        // The listener is called on every layout and draw that gets this far, not only when the
        // mode changes.
        if (mOnSimpleChangedListener != null) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "changeMode isSimpledMode = " + isSimpledMode);
            }
            mOnSimpleChangedListener.onSimpledMode(this, isSimpledMode);
        }


    }

    /**
     * Sets mTextHeight for the current mode, orientation and display mode, and mFontHeight from
     * the paint.
     */
    private void calculateFontAndTextHeight() {
        float density = getCurrentDensity();
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        // Example: leading 0, ascent -32 and descent 9 give 41.
        mFontHeight = (int) (Math.abs(metrics.leading + metrics.ascent) + metrics.descent);

        // The application context is used for the WindowManager when there is one, otherwise the
        // view's own context.
        Context applicationContext = mContext.getApplicationContext();
        if (applicationContext == null) {
            applicationContext = mContext;
        }
        WindowManager manager = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
        int rotationDegree = manager.getDefaultDisplay().getRotation();
        // Landscape rows are 15 dp in normal mode against 18 dp in portrait, and simplified rows
        // are 16 dp in both.
        float rotateSpacing = (rotationDegree == Surface.ROTATION_90 || rotationDegree == Surface.ROTATION_270) ?
                (isSimpledMode ? (16 * density) : (15 * density)) : (isSimpledMode ? (16 * density) : (18 * density));
        // Full display mode uses 16 dp when simplified and otherwise the caller's custom height in
        // pixels, ignoring rotation.
        float spacingTextLead = (isFullDisplayMode() ? (isSimpledMode ? (16 * density) : getCustomHeight()) : (rotateSpacing));

        // The font height is a lower bound, for example max(54, 41) = 54 at density 3 in portrait
        // normal mode.
        mTextHeight = Math.max(spacingTextLead, mFontHeight);
    }

    /**
     * Same row height arithmetic as calculateFontAndTextHeight for the given mode, returned
     * without changing any field.
     */
    private float getTextHeight(boolean isSimple) {
        float density = getCurrentDensity();
        Paint.FontMetrics metrics = mPaint.getFontMetrics();
        float fontHeight = (int) (Math.abs(metrics.leading + metrics.ascent) + metrics.descent);

        Context applicationContext = mContext.getApplicationContext();
        if (applicationContext == null) {
            applicationContext = mContext;
        }
        WindowManager manager = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
        int rotationDegree = manager.getDefaultDisplay().getRotation();
        float rotateSpacing = (rotationDegree == Surface.ROTATION_90 || rotationDegree == Surface.ROTATION_270) ?
                (isSimple ? (16 * density) : (15 * density)) : (isSimple ? (16 * density) : (18 * density));
        float spacingTextLead = (isFullDisplayMode() ? (isSimple ? (16 * density) : getCustomHeight()) : (rotateSpacing));

        return Math.max(spacingTextLead, fontHeight);
    }

    /**
     * Resources density, or the display's initial density when system scaling is not followed, so
     * text spacing ignores the user's display-size setting.
     */
    protected float getCurrentDensity() {
        float density = mContext.getResources().getDisplayMetrics().density;
        // If the lookup below fails the density is 0, every dp spacing becomes 0, and the row
        // height falls back to the font height.
        if (!isFollowSystemScaling) {
            density = getDefaultDisplayDensity();
            VLogUtils.d(TAG, "default density = " + density);
        }
        return density;
    }

    /**
     * Reads the initial density of display 0 from the window manager service by reflection and
     * divides by 160; for example 480 gives 3.0. A zero result or any failure returns 0.
     */
    private float getDefaultDisplayDensity() {
        float density = 0;
        try {
            Class<?> clz = Class.forName("android.view.WindowManagerGlobal");
            Method method = clz.getMethod("getWindowManagerService");
            method.setAccessible(true);
            Object wms = method.invoke(clz);
            method = wms.getClass().getMethod("getInitialDisplayDensity", int.class);
            method.setAccessible(true);
            Object densityInt = method.invoke(wms, 0);
            if (((Integer) densityInt) != 0) {
                density = (Integer) densityInt / (float) DisplayMetrics.DENSITY_DEFAULT;
            }
        } catch (Exception e) {
            VLogUtils.e(TAG, "getDefaultDisplayDensity," + e.getMessage());
        }
        return density;
    }


    /**
     * Paints header bitmaps, letters and footer bitmaps top to bottom, one row each, plus the
     * active or hover highlight, into a reused ARGB bitmap.
     */
    private Bitmap createAlphabetBitmap(int width, int height) {
        // The bitmap is recreated only when missing, resized or after an orientation change;
        // otherwise it is cleared and reused.
        if (null == drawableBitmap || bitmapHeight != height || bitmapWidth != width || isConfigChanged) {
            VLogUtils.d(TAG, "create drawableBitmap");

            isConfigChanged = false;
            drawableBitmap = Bitmap.createBitmap(
                    mContext.getResources().getDisplayMetrics(), width, height,
                    Bitmap.Config.ARGB_8888);
            bitmapHeight = height;
            bitmapWidth = width;
            alphabetCanvas = new Canvas(drawableBitmap);
            VReflectionUtils.setCanvasNightMode(alphabetCanvas, 0);
        }

        alphabetCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        Paint.FontMetrics metrics = mPaint.getFontMetrics();

        // 绘制使用重新计算前的文字宽高
        float textWidth = mTextWidth;
        // The values saved here are the ones mAlphabetOffset was computed with, so rows line up
        // with the offset even though the call below may change mTextHeight for the next pass.
        float textHeight = mTextHeight;

        calculateFontAndTextHeight();

        // Highlights are drawn before the text so the letters lie on top of them.
        int centerX = width / 2;
        if (isHover) {
            drawHoverActive(centerX, alphabetCanvas);
        } else {
            drawActive(centerX, alphabetCanvas);
        }

        // Header, letter and footer rows share one running row counter, so touch rows count
        // headers first.
        int startY = (int) (mAlphabetOffset + getPaddingTop());
        int countDrawed = 0;

        // Each header bitmap is scaled into its row, starting at a left edge that centres it when
        // it is narrower than the row.
        for (Bitmap content : mHeader) {
            Rect imageRectSrc = new Rect(0, 0, content.getWidth(), content.getHeight());
            float left = textWidth <= content.getWidth()
                    ? 0 : (textWidth - content.getWidth()) / 2;
            float top = countDrawed * textHeight + startY;
            Rect dst = new Rect((int) left, (int) top,
                    (int) textWidth, (int) (top + textHeight));

            alphabetCanvas.drawBitmap(content, imageRectSrc, dst, mPaint);
            countDrawed++;
        }

        int size = mAlphabet.size();
        for (int i = 0; i < size; i++) {
            VIndexBarContent content = mAlphabet.get(i);
            //兼容文字为null或空的时候
            String text = (content == null || TextUtils.isEmpty(content.getContent())) ? DEFAULT_CONTENT : content.getContent();
            // Text is centred horizontally, or starts at 0 when wider than the row.
            float x = textWidth <= mPaint.measureText(text)
                    ? 0 : (textWidth - mPaint.measureText(text)) / 2;
            float y;

            // Baseline = row top + (row height - font height) / 2 + font height - descent; for
            // example 54, 41 and 9 give 6 + 41 - 9 = 38. The "." placeholder is raised a further
            // quarter font height, to 28, so it sits near the middle of the row.
            if (DEFAULT_PLACEHOLDER.equals(text)) {
                y = countDrawed * textHeight + (textHeight - mFontHeight) / 2 + mFontHeight - Math.abs(metrics.descent) - mFontHeight / 4;
            } else {
                y = countDrawed * textHeight + (textHeight - mFontHeight) / 2 + mFontHeight - Math.abs(metrics.descent);
            }
            y += startY;
            alphabetCanvas.drawText(text, x, y, mPaint);
            countDrawed++;
        }

        // Footer bitmaps follow the letters and are placed the same way as headers.
        for (Bitmap content : mFooter) {
            Rect imageRectSrc = new Rect(0, 0, content.getWidth(), content.getHeight());
            float left = textWidth <= content.getWidth()
                    ? 0 : (textWidth - content.getWidth()) / 2;
            float top = countDrawed * textHeight + startY;
            Rect dst = new Rect((int) left, (int) top, (int) textWidth
                    , (int) (top + textHeight));

            alphabetCanvas.drawBitmap(content, imageRectSrc, dst, mPaint);
            countDrawed++;
        }

        return drawableBitmap;
    }

    /**
     * Draws the active rounded rectangle centred on the active row.
     */
    private void drawActive(int centerX, Canvas canvas) {
        int y = getActiveCenterY();
        RectF activeRect = new RectF(centerX - mActiveWidth / 2,
                y - mActiveHeight / 2,
                centerX + mActiveWidth / 2, y + mActiveHeight / 2);
        canvas.drawRoundRect(activeRect, mActiveRadius, mActiveRadius, mActivePaint);
    }

    /**
     * Draws the active rectangle, then the hover rectangle with the hover paint, so a hover on the
     * active row covers it.
     */
    private void drawHoverActive(int centerX, Canvas canvas) {
        int y = getActiveCenterY();
        RectF activeRect = new RectF(centerX - mActiveWidth / 2,
                y - mActiveHeight / 2,
                centerX + mActiveWidth / 2,
                y + mActiveHeight / 2);
        canvas.drawRoundRect(activeRect, mActiveRadius, mActiveRadius, mActivePaint);

        int coverY = getActiveHoverCenterY();
        RectF hoverRect = new RectF(centerX - mActiveWidth / 2,
                coverY - mActiveHeight / 2,
                centerX + mActiveWidth / 2,
                coverY + mActiveHeight / 2);
        canvas.drawRoundRect(hoverRect, mActiveRadius, mActiveRadius, mHoverPaint);
    }

    /**
     * Returns the y centre of the active row from mAlphabetPrePos; a negative position gives the
     * first row.
     */
    protected int getActiveCenterY() {
        int y = (int) (mAlphabetOffset + getPaddingTop());
        int index;
        // In simplified mode the stored row start is turned back into a drawn row through
        // mPosition; a value not in the list gives -1 and so the first row.
        if (isSimpledMode) {
            try {
                index = mPosition.indexOf(mAlphabetPrePos);
            } catch (Exception ex) {
                index = 0;
            }
            if (index <= 0) {
                y += (mTextHeight / 2);
            } else {
                y += index * mTextHeight + (mTextHeight / 2);
            }
        } else {
            // In normal mode the position is the row itself; for example offset 30, padding 0, row
            // 54 and position 3 give 30 + 162 + 27 = 219.
            if (mAlphabetPrePos <= 0) {
                y += (mTextHeight / 2);
            } else {
                y += mAlphabetPrePos * mTextHeight
                        + (mTextHeight / 2);
            }
        }
        return y;
    }

    /**
     * Same as getActiveCenterY but for the hovered row.
     */
    protected int getActiveHoverCenterY() {
        int y = (int) (mAlphabetOffset + getPaddingTop());
        int index;
        if (isSimpledMode) {
            try {
                index = mPosition.indexOf(mAlphabetHoverPos);
            } catch (Exception ex) {
                index = 0;
            }
            if (index <= 0) {
                y += (mTextHeight / 2);
            } else {
                y += index * mTextHeight + (mTextHeight / 2);
            }
        } else {
            if (mAlphabetHoverPos <= 0) {
                y += (mTextHeight / 2);
            } else {
                y += mAlphabetHoverPos * mTextHeight
                        + (mTextHeight / 2);
            }
        }
        return y;
    }

    public void setSlideListener(OnSlideListener l) {
        mListener = l;
    }

    /**
     * Marks the bitmap stale and asks for layout only while the view is visible; when hidden,
     * nothing is marked and the next redraw happens only after a size change or another update.
     */
    public void updateThumbSelector() {
        if (View.VISIBLE == getVisibility()) {
            setNeedUpdate(true);
            requestLayout();
        }
    }

    public boolean isSimpledMode() {
        return isSimpledMode;
    }

    /**
     * Used by onMeasure: besides a mode change, a changed limit height also recomputes the row
     * height and folds the rows again.
     */
    private void setSimpledMode(boolean isSimpled, boolean isHeightChanged) {
        if (mAlphabetbackup == null) {
            return;
        }
        // The row height is recomputed before changeMode, which divides the limit height by it.
        if (this.isSimpledMode != isSimpled || isHeightChanged) {
            this.isSimpledMode = isSimpled;

            calculateFontAndTextHeight();

            changeMode(isSimpled);
        }
    }

    /**
     * Public switch that folds or unfolds only when the mode changes; with auto switching on,
     * onMeasure sets the mode again on the next measure.
     */
    public void setSimpledMode(boolean isSimpled) {
        if (mAlphabetbackup == null) {
            return;
        }
        if (this.isSimpledMode != isSimpled) {
            this.isSimpledMode = isSimpled;

            calculateFontAndTextHeight();

            changeMode(isSimpled);
        }
    }

    public boolean isEnableAutoSwitchMode() {
        return enableAutoSwitch;
    }

    public void setEnableAutoSwitchMode(boolean enable) {
        enableAutoSwitch = enable;
    }

    /**
     * Maps a touch to {row start, exact item}, both as indexes into mAlphabetbackup.
     */
    private int[] getSimpledModePosition(MotionEvent event, int index, float startY) {
        int position1 = 0;
        int position2 = 0;
        int[] positions = {position1, position2};

        // In normal mode the drawn row is the item, so both values are the row index.
        if (!isSimpledMode) {
            position1 = index;
            position2 = index;
            positions[0] = position1;
            positions[1] = position2;
            return positions;
        } else {
            // In simplified mode a touch at or above the first row gives item 0, and one at least
            // a view height below the rows gives INVALID_POSITION.
            float y = (event.getY() - startY);
            if (y <= 0) {
                position1 = 0;
                position2 = 0;
                positions[0] = position1;
                positions[1] = position2;
                return positions;
            } else if (y >= getHeight()) {
                position1 = INVALID_POSITION;
                position2 = INVALID_POSITION;
                positions[0] = position1;
                positions[1] = position2;
                return positions;
            }
        }

        try {
            // mPosition gives the full-list index where the drawn row starts; an out-of-range row
            // throws and gives INVALID_POSITION for both.
            int rowStart = mPosition.get(index);
            positions[0] = rowStart;
            try {
                List<VIndexBarContent> placedContent = null;
                placedContent = mAlphabet.get(index).getPlacedContent();

                // For a row with placed letters the row is cut into equal bands, one per letter.
                if (null != placedContent && placedContent.size() > 0) {

                    int size = placedContent.size();
                    // Example: row 2 starting at index 2 with 4 placed letters, row height 54 and
                    // a touch 40 px into the row gives 40 / 13.5 = 2, so item 4.
                    int hiddenOffset = (int) (((event.getY() - startY) - mTextHeight * index) / (mTextHeight / size));
                    positions[1] = rowStart + hiddenOffset;
                } else {
                    positions[1] = rowStart;
                }
            } catch (Exception ex) {
                positions[1] = rowStart;
                VLogUtils.e(TAG, "getSimpledModePosition ex, ex=", ex);
            }
        } catch (Exception ex) {
            // Only a failed mPosition lookup lands here; a failure reading placed content keeps
            // the row start as the exact item.
            positions[0] = INVALID_POSITION;
            positions[1] = INVALID_POSITION;
        }
        return positions;
    }

    /**
     * Rebuilds mAlphabet and mPosition from the full list: all items in normal mode, or, in
     * simplified mode, special items as their own rows with ordinary letters folded into groups,
     * where each group of ratio letters becomes a "." row and the letter after it a shown row.
     */
    private void changeMode(boolean isSimpled) {
        int size = mAlphabetbackup.size();
        // Special flags are worked out again from each item's place and content before folding.
        for (int i = 0; i < size; i++) {
            VIndexBarContent content = mAlphabetbackup.get(i);
            content.setSpecial(isSpecial(i, size, content));
        }
        // Iterates a copy of the full list so mAlphabet can be rebuilt from scratch.
        List<VIndexBarContent> tmpAlphabet = new ArrayList<>(mAlphabetbackup);
        mAlphabet.clear();
        mPosition.clear();

        if (isSimpled && mLimitedHeight > 0) {
            // Rows that fit, for example 702 px / 54 px = 13.
            int limitedCount = (int) (mLimitedHeight / mTextHeight);
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "limitedCount=" + limitedCount);
            }
            setVisibility(limitedCount > 3 ? View.VISIBLE : View.INVISIBLE);
            // Header and footer rows are counted first; special items beyond the rows left lose
            // their flag and are folded like ordinary letters.
            int specialNumber = mHeader.size() + mFooter.size();
            for (VIndexBarContent it : tmpAlphabet) {
                if (it.isSpecial()) {
                    if (specialNumber >= limitedCount) {
                        it.setSpecial(false);
                    } else {
                        specialNumber++;
                    }
                }
            }
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "specialNumber=" + specialNumber);
            }
            // The bar is hidden when fixed rows alone fill every row that fits; this decides the
            // visibility over the call above.
            setVisibility(specialNumber >= limitedCount ? View.INVISIBLE : View.VISIBLE);

            // Number of ordinary letters, as header and footer counts cancel out; for "#", A to Z
            // (27 items, with "#", A and Z special) this is 24.
            int contentNumber = tmpAlphabet.size() - specialNumber + mHeader.size() + mFooter.size();
            // Half the rows left after the fixed ones and one spare; with 13 rows and 3 fixed this
            // is (13 - 3 - 1) / 2 = 4.
            int space = (limitedCount - specialNumber - 1) / 2;
            // Letters per "." group; here (24 - 4) / 5 = 4.
            int ratio = (contentNumber - space) / (space + 1);
            // Estimated drawn rows: fixed rows plus a "." row and a shown row per group, minus
            // one; here 3 + (1 + 20 / 5) * 2 - 1 = 12, which fits 13 rows, so ratio stays 4.
            int holdNumber = specialNumber + (1 + (contentNumber - ratio) / (ratio + 1)) * 2 - 1;
            if (holdNumber * mTextHeight > mLimitedHeight) {
                ratio += 1;
            }
            // A ratio of 1 is raised to 2 so each "." row stands for at least two letters.
            ratio = ratio == 1 ? 2 : ratio;
            List<VIndexBarContent> contentArray = new ArrayList<>();

            // nowCount counts letters in the open group and i is the full-list index of the
            // current item.
            int nowCount = 0;
            int i = 0;
            // For the example the rows become #, A, ., F, ., K, ., P, ., U, ., Z with mPosition 0,
            // 1, 2, 6, 7, 11, 12, 16, 17, 21, 22, 26.
            for (VIndexBarContent it : tmpAlphabet) {
                // A special item, or the letter after a full group, closes the current group.
                if (it.isSpecial() || nowCount == ratio) {
                    // When a full group is followed by a letter that sits just before a special
                    // item, that letter is put into contentArray, which is then attached to the
                    // last row, instead of getting a row of its own.
                    if (nowCount == ratio && i < tmpAlphabet.size() - 1 && tmpAlphabet.get(i + 1).isSpecial() && !it.isSpecial()) {
                        if (it.isSpecial()) {
                            mAlphabet.add(it);
                            mPosition.add(i);
                        } else {
                            int position = mAlphabet.size();
                            contentArray.add(it);
                            mAlphabet.get(position - 1).addPlacedContent(contentArray, true);
                        }
                    } else {
                        // When the last item arrives while an unfinished group is open, the two
                        // newest row starts and the newest row are removed, and the items from i -
                        // 1 - nowCount to i - 1 are added to the row that is now last. Example: U
                        // at 21, V and W open and Z at 24 put U, V, W under the "." row that
                        // starts at 17. Errors here are only logged.
                        if (nowCount < ratio && i > 0 && i == (tmpAlphabet.size() - 1) && !tmpAlphabet.get(i - 1).isSpecial()) {
                            try {
                                mPosition.remove(mPosition.size() - 1);
                                mPosition.remove(mPosition.size() - 1);
                                mAlphabet.remove(mAlphabet.size() - 1);
                                for (int j = i - 1 - nowCount; j < i; j++) {
                                    mAlphabet.get(mAlphabet.size() - 1).getPlacedContent().add(tmpAlphabet.get(j));
                                }
                            } catch (Exception ex) {
                                VLogUtils.e(TAG, ex.getMessage());
                            }
                        }
                        // A new group starts empty, and the closing item becomes its own row with
                        // its full-list index.
                        contentArray.clear();
                        mAlphabet.add(it);
                        mPosition.add(i);
                        nowCount = 0;
                    }
                } else {
                    // The first letter of a group records where the coming "." row starts.
                    if (nowCount == 0) {
                        mPosition.add(i);
                    }
                    contentArray.add(it);
                    // The "." row is appended once the group holds ratio letters; its placed
                    // letters are what getSimpledModePosition spreads across the row.
                    if (nowCount == ratio - 1) {
                        VIndexBarContent holder = new VIndexBarContent(DEFAULT_PLACEHOLDER, false);
                        holder.setPlaceHolder(true);
                        holder.addPlacedContent(contentArray, true);
                        mAlphabet.add(holder);
                    }
                    nowCount++;
                }
                i++;
            }
        } else {
            // Normal mode, or no limit height: every item gets its own row and the bar is shown
            // again.
            mAlphabet.addAll(tmpAlphabet);
            setVisibility(View.VISIBLE);
        }

        updateThumbSelector();
    }

    /**
     * Replaces the items with new entries made from the strings; the same objects go into both
     * lists, with special flags set, and normal mode is restored until the next measure. A null
     * list leaves the bar empty.
     */
    public void setAlphabet(List<String> contents) {
        mAlphabet.clear();
        mAlphabetbackup.clear();
        if (contents != null) {
            int size = contents.size();
            for (int i = 0; i < size; i++) {
                VIndexBarContent content = new VIndexBarContent(contents.get(i), false);
                content.setSpecial(isSpecial(i, size, content));
                mAlphabet.add(content);
                mAlphabetbackup.add(content);
            }
        }
        // The flag is reset without folding; the next onMeasure folds the rows again when auto
        // switching asks for it.
        isSimpledMode = false;
        updateThumbSelector();
    }

    /**
     * Like setAlphabet but keeps the caller's objects, whose special flags are overwritten here
     * and again by changeMode.
     */
    public void setAlphabetContent(List<VIndexBarContent> contentAry) {
        mAlphabet.clear();
        mAlphabetbackup.clear();
        if (contentAry != null) {
            int size = contentAry.size();
            for (int i = 0; i < size; i++) {
                VIndexBarContent content = contentAry.get(i);
                content.setSpecial(isSpecial(i, size, content));
                mAlphabet.add(content);
                mAlphabetbackup.add(content);
            }
        }
        isSimpledMode = false;
        updateThumbSelector();
    }

    /**
     * First and last items, and "#", "A", "a", "Z", "z", are special; other items keep their own
     * flag; empty or null content is never special.
     */
    private boolean isSpecial(int index, int size, VIndexBarContent content) {
        boolean isSpecial = false;
        if (content != null) {
            if (index == 0 || index == size - 1) {
                isSpecial = true;
            } else if (DEFAULT_SPECIAL.contains(content.getContent())) {
                isSpecial = true;
            } else {
                isSpecial = content.isSpecial();
            }
            // Applied last, so an empty first or last item is not special either.
            if (TextUtils.isEmpty(content.getContent())) {
                isSpecial = false;
            }
        }
        return isSpecial;
    }

    /**
     * Moves the highlight from outside, for example when the list scrolls; ignored during a slide.
     */
    public void setActivePostion(int index) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "setActivePostion=" + index + ", isTouching=" + isTouching);
        }
        if (isTouching) {
            return;
        }
        changeActivePosition(index);
    }

    /**
     * Like setActivePostion(int) but applied only when isUserInteraction is true.
     */
    public void setActivePostion(int index, boolean isUserInteraction) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "setActivePostion2=" + index + ", isModuleScroll=" + isUserInteraction + ", isTouching=" + isTouching);
        }
        if (isTouching) {
            return;
        }
        if (!isUserInteraction) {
            VLogUtils.d(TAG, "The index bar drives the module list to slide");
            return;
        }
        changeActivePosition(index);
    }

    /**
     * Turns a full-list index into the highlighted row and redraws when it changes; out-of-range
     * indexes become -1 and are ignored.
     */
    protected void changeActivePosition(int index) {
        if (index >= itemCount() || index < 0) {
            index = -1;
        }

        // In simplified mode an index inside a group moves to its row start; for example index 4
        // with row starts 0, 1, 2, 6 becomes 2, and an index past the last start becomes that
        // start.
        if (isSimpledMode && !mPosition.contains(index)) {
            int size = mPosition.size();
            for (int i = 0; i < size; i++) {
                if (index > mPosition.get(i)) {
                    if (i != size - 1) {
                        if (index < mPosition.get(i + 1)) {
                            index = mPosition.get(i);
                        }
                    } else {
                        index = mPosition.get(i);
                    }
                }
            }
        }

        // Both stored positions are set to the row start, so a later accessibility step starts
        // from there.
        if (index >= 0 && index != mAlphabetPrePos) {
            mAlphabetPrePos = index;
            mAlphabetPreRealPos = index;
            setNeedUpdate(true);
            requestLayout();
        }
    }

    /**
     * Returns the live lists, not copies; changing them affects drawing only after
     * updateThumbSelector.
     */
    public List<VIndexBarContent> getAlphabet() {
        return mAlphabet;
    }

    public List<VIndexBarContent> getAlphabetBackup() {
        return mAlphabetbackup;
    }

    /**
     * Adds a header row; null is ignored.
     */
    public void addHeader(Bitmap bitmap) {
        Bitmap content = bitmap;
        if (bitmap == null) {
            return;
        }
        mHeader.add(content);
        updateThumbSelector();
    }

    /**
     * Converts the drawable with drawableToBitmap and adds it as a header; returns the bitmap so
     * the caller can pass it to delHeader, or null for a null drawable.
     */
    public Bitmap addHeader(Drawable drawable) {
        Bitmap result = null;
        if (drawable != null) {
            result = drawableToBitmap(drawable);
            addHeader(result);
        }
        return result;
    }

    /**
     * Removes a header by identity; null is ignored.
     */
    public void delHeader(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        mHeader.remove(bitmap);
        updateThumbSelector();
    }

    public List<Bitmap> getHeader() {
        return mHeader;
    }

    /**
     * Adds a footer row; null is ignored.
     */
    public void addFooter(Bitmap bitmap) {
        Bitmap content = bitmap;
        if (bitmap == null) {
            return;
        }
        mFooter.add(content);
        updateThumbSelector();
    }

    /**
     * Converts the drawable and adds it as a footer, returning the bitmap for delFooter; this
     * overload does not call updateThumbSelector.
     */
    public Bitmap addFooter(Drawable drawable) {
        Bitmap result = null;
        if (drawable != null) {
            result = drawableToBitmap(drawable);
            mFooter.add(result);
        }
        return result;
    }

    /**
     * Removes a footer by identity; null is ignored.
     */
    public void delFooter(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        mFooter.remove(bitmap);
        updateThumbSelector();
    }

    public List<Bitmap> getFooter() {
        return mFooter;
    }

    public void setTextColor(int color) {
        mPaint.setColor(color);
        updateThumbSelector();
    }

    public int getTextColor() {
        return mPaint.getColor();
    }

    /**
     * Text size and typeface change the font height, so the row height is worked out again before
     * the redraw.
     */
    public void setTextSize(float size) {
        mPaint.setTextSize(size);

        calculateFontAndTextHeight();

        updateThumbSelector();
    }

    public void setTypeface(Typeface typeface) {
        mPaint.setTypeface(typeface);

        calculateFontAndTextHeight();

        updateThumbSelector();
    }

    public float getTextSize() {
        return mPaint.getTextSize();
    }

    public boolean isNeedUpdate() {
        return isNeedUpdate;
    }

    public void setNeedUpdate(boolean isNeedUpdate) {
        this.isNeedUpdate = isNeedUpdate;
    }

    /**
     * Full height needed: all items in normal mode, the folded rows in simplified mode, plus
     * vertical padding.
     */
    public float getDrawHeight() {
        float drawHeight = mTextHeight * itemCount() + getPaddingTop() + getPaddingBottom();
        if (isSimpledMode) {
            drawHeight = mTextHeight * showItemCount() + getPaddingTop() + getPaddingBottom();
        }
        return drawHeight;
    }

    /**
     * Highlight size, radius and colour setters take effect on the next redraw, which
     * updateThumbSelector asks for only while visible.
     */
    public void setActiveWidth(int width) {
        mActiveWidth = width;
        updateThumbSelector();
    }

    public void setActiveHeight(int height) {
        mActiveHeight = height;
        updateThumbSelector();
    }

    public void setActiveRadius(int radius) {
        mActiveRadius = radius;
        updateThumbSelector();
    }

    public void setActiveColor(int color) {
        mActivePaint.setColor(color);
        updateThumbSelector();
    }

    /**
     * Stores the toast background and applies the theme colour logic again.
     */
    public void setToastBgColor(int toastBgColor) {
        mToastBgColor = toastBgColor;
        isToastBgColorSet = true;
        checkFollowColor();
    }

    /**
     * Called after every layout or draw that reaches the end of createIfNeed, with the current
     * mode.
     */
    public interface OnSimpleChangedListener {
        void onSimpledMode(View view, boolean isSimpledMode);
    }

    /**
     * Positions passed to these callbacks are indexes into the full list returned by
     * getAlphabetBackup.
     */
    public interface OnSlideListener {
        void onSlideStart(View view, int position);

        void onSlide(View view, int position);

        void onSlideEnd(View view);
    }

    public void setFollowColor(boolean followColor) {
        isFollowColor = followColor;
        checkFollowColor();
    }

    /**
     * VThemeIconUtils decides which of the four callbacks applies and passes each one to the
     * matching protected method here.
     */
    protected void checkFollowColor() {
        VThemeIconUtils.setSystemColorOS4(getContext(), isFollowColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setSystemColorRom13AndLess(float mAlpha) {
                setThumbSystemColorRom13AndLess(mAlpha);
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] color) {
                setThumbSystemColorByDayModeRom14(color);
            }

            @Override
            public void setSystemColorNightModeRom14(int[] color) {
                setThumbSystemColorNightModeRom14(color);
            }

            @Override
            public void setViewDefaultColor() {
                setThumbViewDefaultColor();
            }

        });
    }

    /**
     * Empty colour hooks for subclasses.
     */
    protected void setThumbSystemColorRom13AndLess(float mAlpha) {
    }

    protected void setThumbSystemColorByDayModeRom14(int[] color14) {
    }

    protected void setThumbSystemColorNightModeRom14(int[] color14) {
    }

    /**
     * Resets text, pressed and hover paints to default colour resources, only when a global theme
     * is applied.
     */
    protected void setThumbViewDefaultColor() {
        if (!isApplyGlobalTheme) {
            return;
        }
        int textColor = R.color.torviria_vindexbar_text_color;
        int resPressedId = R.color.torviria_vindexbar_active_color_rom14_0;

        mPaint.setColor(VResUtils.getColor(mContext, textColor));
        mActivePaint.setColor(VResUtils.getColor(mContext, resPressedId));
        mHoverPaint.setColor(VResUtils.getColor(mContext, resPressedId));
    }

    public void setFollowRadius(boolean followRadius) {
        isFollowRadius = followRadius;
        checkFollowRadius();
    }

    /**
     * Passes radius level 1 when not following the system, otherwise the system fillet level, to
     * setThumbRadius.
     */
    protected void checkFollowRadius() {
        if (!isFollowRadius) {
            setThumbRadius(1);
            return;
        }
        int fillet = VThemeIconUtils.getSystemFilletLevel();
        setThumbRadius(fillet);
    }

    /**
     * Empty hook for subclasses to apply a corner radius level.
     */
    protected void setThumbRadius(int fillet) {
    }

    /**
     * Converts a colour for night mode only when auto adaptation is on and the context is in night
     * mode; otherwise returns it unchanged.
     */
    protected int getThemeColor(Context context, int initColor) {
        if (isAutoAdaptNightMode && VThemeIconUtils.isNightMode(context)) {
            initColor = VThemeIconUtils.changeToNightModeColor(initColor);
        }
        return initColor;
    }

    /**
     * Set on an orientation change so createAlphabetBitmap creates a new bitmap even when the size
     * is the same.
     */
    private boolean isConfigChanged;

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only a real orientation change forces a new bitmap and a redraw; colour and radius are
        // checked again on every configuration change.
        if (oldOrientation != newConfig.orientation) {
            isConfigChanged = true;
            isNeedUpdate = true;
            invalidate();
            oldOrientation = newConfig.orientation;
        }
        checkFollowColor();
        checkFollowRadius();
    }

    /**
     * Takes effect on the next redraw, which is asked for only while visible.
     */
    public void setGravity(int gravity) {
        mGravity = gravity;
        if (View.VISIBLE == getVisibility()) {
            setNeedUpdate(true);
            requestLayout();
        }
    }

    /**
     * Stores the mode and custom row height without remeasuring; they are used the next time the
     * row height is worked out, such as in onMeasure.
     */
    public void setFullDisplayMode(boolean fullDisplayMode, float customHeight) {
        isFullDisplayMode = fullDisplayMode;
        mCustomHeight = customHeight;
    }

    public float getCustomHeight() {
        return mCustomHeight;
    }

    public boolean isFullDisplayMode() {
        return isFullDisplayMode;
    }

    public boolean isFollowSystemScaling() {
        return isFollowSystemScaling;
    }

    /**
     * Affects only later density reads; row height is not recomputed here.
     */
    public void setFollowSystemScaling(boolean followSystemScaling) {
        isFollowSystemScaling = followSystemScaling;
    }

    public void setOnSimpleChangedListener(OnSimpleChangedListener mOnSimpleChangedListener) {
        this.mOnSimpleChangedListener = mOnSimpleChangedListener;
    }

    /**
     * True only when accessibility is on and touch exploration is active, the state in which hover
     * events belong to the screen reader.
     */
    boolean isTalkBackOpen() {
        AccessibilityManager accessibilityManager = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager == null) {
            return false;
        }
        if (!accessibilityManager.isEnabled() || !accessibilityManager.isTouchExplorationEnabled()) {
            return false;
        }
        return true;
    }

    /**
     * Splits a colon-separated list of flattened component names into the set, skipping empty and
     * unparsable entries; the set is cleared first unless allowWildcards is true.
     */
    private static void readComponentNamesFromStringLocked(String names, Set<ComponentName> outComponentNames, boolean allowWildcards) {
        if (!allowWildcards) {
            outComponentNames.clear();
        }
        if (names != null) {
            TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter(':');
            splitter.setString(names);
            while (splitter.hasNext()) {
                String flattenedName = splitter.next();
                if (flattenedName == null || flattenedName.length() <= 0) {
                    continue;
                }
                ComponentName enabledService = ComponentName.unflattenFromString(flattenedName);
                if (enabledService != null) {
                    outComponentNames.add(enabledService);
                }
            }
        }
    }

}
