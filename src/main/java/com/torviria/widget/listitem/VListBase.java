/*
 * Provides the abstract base for a single list row that lays out a title, optional subtitle,
 * summary, icon, badge, a trailing widget (arrow, switch or custom view) and a bottom divider line
 * drawn in onDraw. Almost every method first calls isDomesticStyle; when that is false it forwards
 * to mVListBaseCompatEX and returns, so the domestic fields are only touched on the domestic path.
 * The constructor reads dimensions into margin fields, builds the divider paint, calls the
 * subclass's initView, then parses grid attributes through the GridManager singleton. Subclasses
 * supply initView, updateTitlePosition and addSummaryView, and read the margin, padding,
 * widget-width and divider helpers during their own measure and layout. Card style, corner flags
 * and the selector background drawable are kept in step through setCardStyle, updateCornerRadius
 * and the overridden setBackground methods.
 */
package com.torviria.widget.listitem;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torviria.core.VAccessHighTextManager;
import com.torviria.core.utils.TorviRiaDebugUtils;
import com.torviria.core.utils.VColorUtils;
import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VSvgColorUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.responsive.ResponsiveState;
import com.torviria.widget.responsive.grid.container.GridManager;
import com.torviria.widget.responsive.grid.container.IGridView;
import com.torviria.widget.responsive.grid.controller.GridRule;
import com.torviria.widget.vclickdrawable.VCardStyleUtils;
import com.torviria.widget.vclickdrawable.VListItemSelectorDrawable;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * @hide
 */
public abstract class VListBase extends ViewGroup implements VListInterface, IGridView {
    /**
     * Read once when the class loads, so later changes to VLogUtils.sIsDebugOn do not affect it;
     * it only gates the reflection-failure log in measureTextWidth.
     */
    protected final static boolean LIST_DEBUG = VLogUtils.sIsDebugOn;
    /**
     * Tag for this class's log lines; the constructor also logs it once for every domestic-path
     * item.
     */
    protected final static String TAG = "vlistitem_6.0.0.7";
    protected static final float MAX_WIDTH_RATIO = 0.35F;
    /**
     * These margins are static and shared by all rows, so each construction overwrites them. A
     * domestic construction reloads 24 and 30 from dimensions, and a non-domestic one copies 23
     * and 26 from VListBaseCompatEX, so the row built most recently decides the values every row
     * sees.
     */
    public static int MARGIN_START_END_23;
    public static int MARGIN_START_END_24;
    public static int MARGIN_START_END_26;
    public static int MARGIN_START_END_30;
    /**
     * Child views that subclasses create in initView or on demand; any of them may still be null,
     * which is why the methods below null-check before use.
     */
    protected TextView mTitleView, mSubtitleView, mSummaryView;
    protected ImageView mArrowView,mIconView, mBadgeView;
    protected ProgressBar mLoadingView;
    protected View mSwitchView;
    protected View mDivider;
    protected View mCustomWidget;
    protected CharSequence mSummaryStr;
    /**
     * Widget type codes run from 1 to 4; any other value passed to setWidgetType matches no case
     * and leaves arrow, switch and custom widget all GONE.
     */
    public static final int WIDGET_NONE = 1;
    public static final int WIDGET_ARROW_RIGHT = 2;
    public static final int WIDGET_SWITCH = 3;
    public static final int WIDGET_CUSTOM = 4;
    protected int mWidgetType = WIDGET_NONE;
    /**
     * Gap between content and trailing widget, chosen in the constructor: the pad dimension wins,
     * then the OS 6.0 dimension, then the default one.
     */
    protected int MIDDLE_MARGIN;
    /**
     * Reflective method handles cached statically across all instances and filled lazily on the
     * first measureTextWidth call that needs them.
     */
    private static Method sMeasureTextMethod = null;
    private static Method sIsSolvedMeasureTextNE = null;
    /**
     * Static flags written on every domestic construction; sIsRom14 picks the text-measuring
     * branch in measureTextWidth for every instance.
     */
    protected static boolean sIsRom14 = false;
    protected static boolean sIsPad = false;
    protected int SUMMARY_WIDGET_MARGIN_10;
    /**
     * Always the end margin minus mSwitchAdjustSpace; every margin setter that changes the end
     * margin also updates this value.
     */
    protected int mSwitchMarginEnd;
    /**
     * Created only in initDividerParams on the domestic path; onDraw, setDividerLineColor and the
     * dynamic-colour callbacks use it.
     */
    protected Paint mPaint;
    /**
     * Divider rectangle in this view's coordinates, computed by initLineParams and drawn by
     * onDraw.
     */
    protected float mLineStartX, mLineStartY, mLineEndX, mLineEndY;
    /**
     * Cache for isNativeID. Only a true result short-circuits later calls; while it is false, each
     * call reads the meta-data again.
     */
    private boolean mIsNativeID;
    /**
     * 判断是否是全局主题，来区分是否要更换图标
     */
    protected boolean mIsGlobalTheme = false;
    /**
     * Captured per instance at construction; setFollowSystemColor is the only method here that
     * changes mFollowSystemColor.
     */
    protected boolean mFollowSystemColor = VThemeIconUtils.getFollowSystemColor(), mFollowSystemRadius = VThemeIconUtils.getFollowSystemFillet();
    /**
     * When true, enabling or disabling the row also changes the alpha of the custom widget's
     * children, not just their enabled state.
     */
    private boolean mEnableCustomWidgetAlpha = true;
    protected boolean mShowDividerLine = false;
    /**
     * When true the divider starts at the title's text edge instead of running the full width; see
     * initLineParams.
     */
    private boolean mHalfDividerLine = true;
    /**
     * Divider thickness in pixels, used both as the paint stroke width and as the height of the
     * drawn rectangle.
     */
    protected float mDividerLineHeight;
    /**
     * Drawable from the global theme, set as the background of the inflated divider view when one
     * is found.
     */
    protected Drawable mDividerLineThemeDrawable;
    //圆角相关
    protected static final int CORNER_RADIUS_SMALL = 4;
    protected static final int CORNER_RADIUS_DEFAULT = 12;
    protected static final int CORNER_RADIUS_MEDIUM = 17;
    protected static final int CORNER_RADIUS_LARGE = 24;
    protected static final int CORNER_RADIUS_SMALL_LEVEL = 0;
    protected static final int CORNER_RADIUS_MEDIUM_LEVEL = 2;
    protected static final int CORNER_RADIUS_LARGE_LEVEL = 3;
    /**
     * Both start at 0.0f, because the second takes the first's default value. setCornerRadius sets
     * both, while updateCornerRadius changes only mCurrentRadius.
     */
    protected float mCurrentRadius,mDefaultCardRadius = mCurrentRadius;
    /**
     * Resolved into mPaint in initDividerParams and again by setDividerLineColor.
     */
    protected int mDividerLineColorResId = R.color.torviria_vlistitem_divider_color;
    /**
     * Starts true and is set true again in onConfigurationChanged whenever the night bits change,
     * so subclasses can react on their next pass.
     */
    protected boolean mUIModeChanged = true;
    /**
     * Holds only the UI_MODE_NIGHT_MASK bits of the configuration, so onConfigurationChanged
     * compares night state and nothing else.
     */
    protected int mCurrentUIMode;
    //暗黑模式下禁用默认颜色修改重置
    protected boolean mDisableUIModeChange = false;
    //判断是否是灰色，如果是灰色,则发生变化时，切换透明度
    private int mTitleColorGray = -1;
    /**
     * Resource ids that the colour setters record and that resetDefaultRes and the default-colour
     * callback apply again after a theme or night-mode change.
     */
    protected int mDefaultTitleResId, mDefaultSubTitleResId, mDefaultSummaryResId, mDefaultArrowResId, mDefaultArrowColorTintResId;
    /**
     * Extra top and bottom padding plus start and end margins; the setters below only store them,
     * and subclasses apply them during measure and layout.
     */
    protected int mItemIncreasePaddingTop, mItemIncreasePaddingBottom, mItemMarginStart, mItemMarginEnd;
    private final int arrowUp = R.drawable.torviria_vlistitem_icon_arrow_up_normal_rom14_0;
    private final int arrowDown = R.drawable.torviria_vlistitem_icon_arrow_down_normal_rom14_0;
    private final int arrowBlue = R.drawable.torviria_vlistitem_icon_arrow_right_blue_normal_rom14_0;
    /**
     * Card position codes. In setCardStyle, any value other than TOP, BOTTOM or EXCLUSIVE,
     * including CARD_NONE and CARD_HEADING, falls into the middle-item branch.
     */
    public static final int CARD_NONE = 0;
    public static final int CARD_EXCLUSIVE = 1;
    public static final int CARD_TOP = 2;
    public static final int CARD_BOTTOM = 3;
    public static final int CARD_MIDDLE = 4;
    //卡片标题
    public static final int CARD_HEADING = 500;
    protected int mCardStyle = CARD_NONE;
    /**
     * Which corners are rounded; updateDrawableRadius passes these to VListItemSelectorDrawable
     * together with mCurrentRadius.
     */
    private boolean mLeftTopCorner, mRightTopCorner, mRightBottomCorner, mLeftBottomCorner;
    /**
     * Extra padding added at the outer ends of a card (top of CARD_TOP, bottom of CARD_BOTTOM,
     * both ends of CARD_EXCLUSIVE); it stays 0 on the non-domestic path.
     */
    private int mDefaultBleed = 0;
    /**
     * Start margin captured by initMarginStartEnd, used by setCardStyle to restore plain-list
     * margins when card style is off.
     */
    protected int mDefaultItemMargin = 0;
    protected int mTitleBadgeMargin = 0, mMarginIconTitle12, mBadgeSize = 0;
    /**
     * Makes setCardStyle apply margins and the selector only on its first call, so later calls
     * cannot overwrite margins set by the caller.
     */
    private boolean hasInitCardStyleParams;
    /**
     * Reused for every vector recolour: it is cleared and refilled with the single
     * "ARROW_RIGHT_NORMAL" entry before each fill.
     */
    private HashMap<String, Integer> arrowFillMap = new HashMap<>();
    /**
     * Delegates that receive every call when isDomesticStyle is false.
     */
    protected VListBaseCompatEx mVListBaseCompatEX;
    protected VListContentCompatEx mVListContentCompatEx;
    protected VListHeadingCompatEx mVListHeadingCompatEx;
    protected boolean mNativeId = false;
    //是否为VOS7.0
    private boolean isVOS70 = false;
    /**
     * Subtracted from the end margin to get mSwitchMarginEnd, which shifts the switch relative to
     * other trailing widgets.
     */
    private int mSwitchAdjustSpace;
    /**
     * Context wrapped by ResMapManager.byRomVer; every resource lookup here goes through it, while
     * getContext() still returns the context the view was built with.
     */
    protected Context mContext;

    /**
     * The shorter constructors pass null attributes and zero style values down to the
     * four-argument constructor.
     */
    public VListBase(Context context) {
        this(context, null);
    }

    public VListBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VListBase(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VListBase(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = ResMapManager.byRomVer(context);

        // The non-domestic path copies two static margins and returns early, so the paint,
        // margins, views and grid rules below are never set up; later calls reach
        // mVListBaseCompatEX instead.
        if (!isDomesticStyle(context)) {
            MARGIN_START_END_23 = VListBaseCompatEx.MARGIN_START_END_23;
            MARGIN_START_END_26 = VListBaseCompatEx.MARGIN_START_END_26;
            return;
        }
        //是否是全局主题，来设置图标
        mIsGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(mContext);

        isVOS70 = VRomVersionUtils.isGreaterThanVos6_0(mContext);

        TorviRiaDebugUtils.setTorviRiaDebugUtils(this, "6.0.0.7");
        mMarginIconTitle12 = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_icon_title_margin_rom13_5);
        MARGIN_START_END_24 = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_margin_start_end_rom13_5);
        MARGIN_START_END_30 = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_margin_start_end_pad_rom13_5);
        // Static and overwritten on each construction; the version check uses the original context
        // while the style check uses the wrapped one.
        sIsRom14 = VRomVersionUtils.getMergedRomVersion(context) >= 14.0F || isDomesticStyle(mContext);
        sIsPad = VDeviceUtils.isPad();
        // Pad takes priority over the OS 6.0 check, so a pad always gets the pad middle margin.
        MIDDLE_MARGIN = VResUtils.getDimensionPixelSize(mContext,
                sIsPad ? R.dimen.torviria_vlistitem_middle_margin_pad_rom13_5 : isOS6_0(mContext) ? R.dimen.torviria_vlistitem_middle_margin_rom16 : R.dimen.torviria_vlistitem_middle_margin_rom13_5);
        SUMMARY_WIDGET_MARGIN_10 = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_summary_margin_end_rom13_5);

        //适配滑杆开关的间距
        mSwitchAdjustSpace = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_switch_adjust_rom13_5);

        mTitleBadgeMargin = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_title_badge_margin_rom13_5);
        mBadgeSize = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_badge_size_rom13_5);
        // Order matters: initMarginStartEnd needs mSwitchAdjustSpace and the static margins read
        // above, initDividerParams needs sIsPad and mIsGlobalTheme, and initView runs after both
        // so subclasses see final margins. Subclass field initializers have not run yet when
        // initView is called.
        initMarginStartEnd();
        initDividerParams();
        initCardStyleParams();
        initView();
        // A ViewGroup skips onDraw by default, and onDraw is where the divider line is painted.
        setWillNotDraw(false);
        //获取当前夜间模式状态
        mCurrentUIMode = mContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        //关闭系统强制夜间模式
        VReflectionUtils.setNightMode(this, 0);
        //不会load/propagate GridRule ，需要手动触发。
        gridAttrParse(attrs, defStyleAttr, defStyleRes);
        VLogUtils.d("VListBase", TAG);
    }

    @Override
    public void gridAttrParse(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Every grid method hands this view, through getView, to the GridManager singleton, which
        // holds the grid rule state.
        GridManager.getInstance().gridAttrParse(getView(), attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void bindGridRule(GridRule rule) {
        GridManager.getInstance().bindGridRule(getView(), rule, true);
    }

    @Override
    public GridRule getGridRule() {
        return GridManager.getInstance().getGridRule(getView());
    }

    @Override
    public boolean filterBreakPoint(int gridRangeFilter, Configuration config, ResponsiveState state, Object data) {
        GridManager.getInstance().getGridContainer().filterBreakPoint(gridRangeFilter, config, state, data);
        return true;
    }

    @Override
    public boolean filterBreakPoint(int gridRangeFilter) {
        this.filterBreakPoint(gridRangeFilter, getView().getContext().getResources().getConfiguration(), GridManager.getInstance().getGridContainer().getResponsiveState(), null);
        return true;
    }

    /**
     * True everywhere except overseas builds that are not above version 6.0. It is evaluated on
     * every call without caching, and nearly every method here branches on it.
     */
    public boolean isDomesticStyle(Context context) {
        return !VReflectionUtils.isOverSeas() || VRomVersionUtils.isGreaterThanVos6_0(context);
    }

    /**
     * 国内16版本
     */
    public boolean isOS6_0(Context context) {
        return VRomVersionUtils.isDomesticStyle16(context);
    }

    /**
     * The divider is drawn with mPaint in onDraw. Under a global theme that has the named
     * drawable, a separate divider child is also inflated and added, and onDraw then skips the
     * painted line.
     */
    private void initDividerParams() {
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.initDividerParams();
            return;
        }
        // Shown by default from merged ROM version 15.0, or above version 6.0; showDividerLine and
        // setCardStyle can change it later.
        mShowDividerLine = VRomVersionUtils.getMergedRomVersion(mContext) >= 15.0F || VRomVersionUtils.isGreaterThanVos6_0(mContext);
        mDividerLineHeight = (sIsPad ? mContext.getResources().
                getDimension(R.dimen.torviria_vlistitem_divider_line_height_pad_rom15_0) :
                mContext.getResources().getDimension(R.dimen.torviria_vlistitem_divider_line_height_rom13_5));
        // The paint is created with anti-aliasing, but the last step below turns it off, so the
        // rectangle ends up drawn without it.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (mIsGlobalTheme) {
            int resId = VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_linear_view_divider_light", "drawable", "vivo");
            // A zero id skips the themed divider. Under a global theme onDraw never paints the
            // line, so such an item shows no divider at all.
            if (resId != 0) {
                mDivider = LayoutInflater.from(mContext).inflate(R.layout.torviria_card_theme_divider_rom15_0, null);
                this.addView(mDivider);
                // If the drawable lookup throws, the error is logged and the inflated divider
                // stays attached without the themed background.
                try {
                    mDividerLineThemeDrawable = VResUtils.getDrawable(getContext(), resId);
                    if (mDividerLineThemeDrawable != null) {
                        mDivider.findViewById(R.id.card_divider).setBackground(mDividerLineThemeDrawable);
                    }
                } catch (Exception e) {
                    VLogUtils.e(TAG, "GlobalTheme getDrawable error:", e);
                }
            }
        }
        mPaint.setColor(VResUtils.getColor(mContext, mDividerLineColorResId));
        mPaint.setStrokeWidth(mDividerLineHeight);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(false);
    }

    /**
     * Bleed is only read on the domestic path; otherwise it stays 0 and card ends get no extra
     * padding.
     */
    private void initCardStyleParams() {
        if (!isDomesticStyle(mContext)) return;
        mDefaultBleed = VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_card_style_bleed);
    }

    /**
     * 返回 当前应用是否适配。
     */
    protected boolean isNativeID(Context context) {
        if (mIsNativeID) {
            return mIsNativeID;
        }
        try {
            ApplicationInfo appInfo = context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                Bundle metaData = appInfo.metaData;
                if (metaData != null) {
                    Object objNativeId = metaData.get("torviria.listitem.nativeId");
                    if (objNativeId != null) {
                        String strNativeId = objNativeId.toString();
                        if (!TextUtils.isEmpty(strNativeId)) {
                            mIsNativeID = Boolean.parseBoolean(strNativeId);
                            VLogUtils.i("getIsNativeID mIsNativeID : " + mIsNativeID);
                            return mIsNativeID;
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e(TAG, "getIsNativeID error = ", e);
            }
        }
        return mIsNativeID;
    }

    /**
     * Called from the constructor on the domestic path; implementations create the row's children,
     * including mTitleView, which setTitle uses without a null check.
     */
    protected abstract void initView();

    /**
     * Null or empty text hides the title with GONE but still sets the text, then lets the subclass
     * reposition it; mTitleView must already exist.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.setTitle(title);
            return;
        }
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        mTitleView.setText(title);
        updateTitlePosition();
    }

    protected abstract void updateTitlePosition();

    /**
     * 此方法标记过时，建议修改标题颜色方法：{@link #setTitleColorResId(int resId)}。
     *
     * @param title  标题信息。
     * @param colors 标题字体颜色。
     * @deprecated 建议使用{@link #setTitle(CharSequence title)}
     * 和{@link #setTitleColorResId(int resId)}替换此方法。
     */
    @Override
    @Deprecated
    public void setTitleAndColor(CharSequence title, ColorStateList colors) {
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.setTitleAndColor(title, colors);
            return;
        }
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        mTitleView.setText(title);
        mTitleView.setTextColor(colors);
        updateTitlePosition();
    }

    /**
     * Recording the id lets resetDefaultRes apply it again after a night-mode change; when the
     * view is null nothing is recorded, and the miss is logged only in debug builds.
     */
    @Override
    public void setTitleColorResId(int resId) {
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.setTitleColorResId(resId);
            return;
        }
        if (mTitleView != null) {
            mDefaultTitleResId = resId;
            mTitleView.setTextColor(VResUtils.getColorStateList(mContext, resId));
        } else {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "setTitleColorResId mTitleView is null");
            }
        }
    }

    @Override
    public void setSubTitleColorResId(int resId) {
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.setSubTitleColorResId(resId);
            return;
        }
        if (mSubtitleView != null) {
            mDefaultSubTitleResId = resId;
            mSubtitleView.setTextColor(VResUtils.getColorStateList(mContext, resId));
        } else {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "setSubTitleColorResId mSubtitleView is null");
            }
        }
    }

    /**
     * Like the title setter, it stores the id only when the summary view exists, so call it after
     * the summary has been created.
     */
    @Override
    public void setSummaryColorResId(int resId) {
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.setSummaryColorResId(resId);
            return;
        }
        if (mSummaryView != null) {
            mDefaultSummaryResId = resId;
            mSummaryView.setTextColor(VResUtils.getColorStateList(mContext, resId));
        } else {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "setSummaryColorResId mSummaryView is null");
            }
        }
    }


    /**
     * The summary view is only created for non-empty text; clearing a summary that was never
     * created does nothing, while clearing an existing one hides it with GONE.
     */
    @Override
    public void setSummary(CharSequence summary) {
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.setSummary(summary);
            return;
        }
        if (!TextUtils.isEmpty(summary)) {
            addSummaryView();
        }
        if (mSummaryView != null) {
            mSummaryView.setVisibility(TextUtils.isEmpty(summary) ? View.GONE : View.VISIBLE);
            mSummaryView.setText(summary);
        }
    }

    /**
     * WIDGET_CUSTOM is rejected here because this overload has no view to show; the other types
     * continue with a null view.
     */
    @Override
    public void setWidgetType(int widgetType) {
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.setWidgetType(widgetType);
            return;
        }
        if (widgetType == WIDGET_CUSTOM) {
            throw new IllegalArgumentException("this interface can only pass default types");
        }
        setWidgetType(widgetType, null);
    }

    @Override
    public void setCustomWidgetView(int resId) {
        setWidgetType(WIDGET_CUSTOM, resId);
    }

    /**
     * Inflating with a null root drops the layout's own layout_ attributes, so addCustomWidget
     * falls back to generateDefaultLayoutParams for the inflated view.
     */
    @Override
    public void setWidgetType(int widgetType, int customViewId) {
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.setWidgetType(widgetType, customViewId);
            return;
        }
        View getCustomView = LayoutInflater.from(mContext).inflate(customViewId, null);
        if (getCustomView == null)
            return;
        setWidgetType(widgetType, getCustomView);
    }

    @Override
    public void setCustomWidgetView(View customView) {
        setWidgetType(WIDGET_CUSTOM, customView);
    }

    /**
     * Sets exactly one trailing widget visible and hides the others with GONE. A disabled row
     * passes its state on to a new custom widget, and the new widget keeps its own id or gets
     * R.id.widget.
     */
    @Override
    public void setWidgetType(int widgetType, View customView) {
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.setWidgetType(widgetType, customView);
            return;
        }
        if (widgetType == WIDGET_CUSTOM && customView == null) {
            throw new IllegalArgumentException("custom view can't be null");
        }

        // Repeating a non-custom type returns at once, for example calling
        // setWidgetType(WIDGET_SWITCH) twice; WIDGET_CUSTOM always runs, so each call replaces the
        // custom view.
        if (mWidgetType == widgetType && widgetType != WIDGET_CUSTOM) return;
        mWidgetType = widgetType;

        int arrowVisibility = View.GONE, switchVisibility = View.GONE, customViewVisibility = View.GONE;
        switch (widgetType) {
            case WIDGET_NONE:
                break;
            case WIDGET_ARROW_RIGHT:
                arrowVisibility = View.VISIBLE;
                break;
            case WIDGET_SWITCH:
                switchVisibility = View.VISIBLE;
                addSwitchView();
                break;
            case WIDGET_CUSTOM:
                customViewVisibility = View.VISIBLE;
                // The old custom widget is detached before the reference is replaced, so only one
                // custom widget is ever a child of this row.
                if (mCustomWidget != null)
                    if (mCustomWidget.getParent() instanceof ViewGroup) {
                        ((ViewGroup) mCustomWidget.getParent()).removeView(mCustomWidget);
                    }
                mCustomWidget = customView;
                if (!isEnabled()) {
                    if (mEnableCustomWidgetAlpha) {
                        setViewAlpha(mCustomWidget, false);
                    }
                    mCustomWidget.setEnabled(false);
                }
                addCustomWidget(mCustomWidget.getId() != View.NO_ID ? mCustomWidget.getId() : R.id.widget);
                break;
        }
        // Null checks are needed because the arrow comes from the subclass and the switch exists
        // only once WIDGET_SWITCH has been used; a previous custom widget stays attached but GONE.
        if (mSwitchView != null)
            mSwitchView.setVisibility(switchVisibility);
        if (mArrowView != null)
            mArrowView.setVisibility(arrowVisibility);
        if (mCustomWidget != null)
            mCustomWidget.setVisibility(customViewVisibility);
    }

    /**
     * The view is removed from any current parent first, since addView throws if the child already
     * has one; existing layout params are kept so a caller's sizes survive.
     */
    private void addCustomWidget(int viewId) {
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.addCustomWidget(viewId);
            return;
        }
        if (mCustomWidget == null)
            return;
        if (mCustomWidget.getParent() instanceof ViewGroup) {
            ((ViewGroup) mCustomWidget.getParent()).removeView(mCustomWidget);
        }
        mCustomWidget.setId(viewId);
        LayoutParams params = mCustomWidget.getLayoutParams() != null ? mCustomWidget.getLayoutParams() : generateDefaultLayoutParams();
        addView(mCustomWidget, params);
    }

    /**
     * Creates the switch once and reuses it afterwards. It starts GONE, and setWidgetType makes it
     * visible, so creating it never shows a switch by itself.
     */
    private void addSwitchView() {
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.addSwitchView();
            return;
        }
        if (mSwitchView == null) {
            mSwitchView = VComponentProxy.createVMoveBoolButton(mContext);
            if (!isEnabled()) {
                mSwitchView.setEnabled(false);
            }
            VComponentProxy.enableFollowSystemColor(mSwitchView, mFollowSystemColor);
            mSwitchView.setId(R.id.switch_btn);
            mSwitchView.setVisibility(View.GONE);
            LayoutParams params = generateDefaultLayoutParams();
            addView(mSwitchView, params);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // super runs first so isEnabled already returns the new value, even on the compat path.
        super.setEnabled(enabled);
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.setEnabled(enabled);
            return;
        }
        // Each child gets the state-specific alpha as well as the enabled flag; the switch below
        // only gets the flag, so its disabled look is left to the switch itself.
        setSubViewEnable(mTitleView, enabled);
        setSubViewEnable(mSubtitleView, enabled);
        setSubViewEnable(mSummaryView, enabled);
        setSubViewEnable(mIconView, enabled);
        setSubViewEnable(mBadgeView, enabled);
        setSubViewEnable(mLoadingView, enabled);
        setSubViewEnable(mArrowView, enabled);
        setCustomWidgetEnable(enabled);

        if (mSwitchView != null)
            mSwitchView.setEnabled(enabled);
    }

    /**
     * Only direct children of a ViewGroup custom widget are updated here, and their alpha too
     * while mEnableCustomWidgetAlpha is true; a custom widget that is a plain View is not changed
     * by this method.
     */
    protected void setCustomWidgetEnable(boolean enabled) {
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.setCustomWidgetEnable(enabled);
            return;
        }
        if (!(mCustomWidget instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) mCustomWidget;
        int childCount = parent.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View childView = parent.getChildAt(i);
                childView.setEnabled(enabled);
                if (mEnableCustomWidgetAlpha) {
                    setViewAlpha(childView, enabled);
                }
            }
        }
    }

    protected void setSubViewEnable(View subView, boolean enabled) {
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.setSubViewEnable(subView, enabled);
            return;
        }
        if (subView != null) {
            setViewAlpha(subView, enabled);
            subView.setEnabled(enabled);
        }
    }

    /**
     * Enabled views always get alpha 1. Disabled ones get 0.45 or 0.4 under a global theme,
     * depending on the title colour's grey level, 0.4 in night mode and 0.3 otherwise. For
     * example, a cached grey above COLOR_GRAY_215 gives 0.45.
     */
    protected void setViewAlpha(View subView, boolean enabled) {
        if (subView == null) {
            VLogUtils.d(TAG, "view is null");
            return;
        }
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.setViewAlpha(subView, enabled);
            return;
        }
        if (mIsGlobalTheme) {
            // The grey level is computed once from the title's current text colour and cached,
            // with -1 meaning not yet computed; this path needs mTitleView to exist.
            if (mTitleColorGray == -1)
                mTitleColorGray = (int) VColorUtils.getColorGray(mTitleView.getCurrentTextColor());
            if (mTitleColorGray > VCardStyleUtils.COLOR_GRAY_215) {
                subView.setAlpha(enabled ? 1F : 0.45f);
            } else {
                subView.setAlpha(enabled ? 1F : 0.4f);
            }
        } else if (VThemeIconUtils.isNightMode(mContext)) {
            subView.setAlpha(enabled ? 1F : 0.4f);
        } else {
            subView.setAlpha(enabled ? 1F : 0.3f);
        }
    }

    @Override
    public TextView getTitleView() {
        if (!isDomesticStyle(mContext)) {
            return mVListBaseCompatEX.getTitleView();
        }
        return mTitleView;
    }


    /**
     * Creates the summary view on demand, so callers get a view they can configure before any text
     * is set.
     */
    @Override
    public TextView getSummaryView() {
        if (!isDomesticStyle(mContext)) {
            return mVListBaseCompatEX.getSummaryView();
        }
        addSummaryView();
        return mSummaryView;
    }

    /**
     * Calls the subclass hook before returning, so a subclass that overrides addSubtitleView can
     * build the view lazily here.
     */
    @Override
    public TextView getSubtitleView() {
        if (!isDomesticStyle(mContext)) {
            return mVListBaseCompatEX.getSubtitleView();
        }
        addSubtitleView();
        return mSubtitleView;
    }

    @Override
    public ImageView getArrowView() {
        if (!isDomesticStyle(mContext)) {
            return mVListBaseCompatEX.getArrowView();
        }
        return mArrowView;
    }

    @Override
    public View getCustomWidget() {
        if (!isDomesticStyle(mContext)) {
            return mVListBaseCompatEX.getCustomWidget();
        }
        return mCustomWidget;
    }

    /**
     * On the domestic path the base version does nothing, so getIconView returns whatever a
     * subclass override or initView has put in mIconView.
     */
    protected void addIconView() {
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.addIconView();
        }
    }

    @Override
    public ImageView getIconView() {
        if (!isDomesticStyle(mContext)) {
            return mVListBaseCompatEX.getIconView();
        }
        addIconView();
        return mIconView;
    }

    protected void addBadgeView() {
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.addBadgeView();
        }
    }

    @Override
    public ImageView getBadgeView() {
        if (!isDomesticStyle(mContext)) {
            return mVListBaseCompatEX.getBadgeView();
        }
        addBadgeView();
        return mBadgeView;
    }

    //获取控件宽度，用于计算标题最大宽度
    protected int getWidgetWidth() {
        if (!isDomesticStyle(mContext)) {
            return mVListBaseCompatEX.getWidgetWidth();
        }
        int measureWidth = 0;
        switch (mWidgetType) {
            case WIDGET_ARROW_RIGHT:
                if (mArrowView != null && mArrowView.getVisibility() != View.GONE) {
                    measureWidth = mArrowView.getMeasuredWidth() + mItemMarginEnd;
                }
                break;
            case WIDGET_SWITCH:
                if (mSwitchView != null && mSwitchView.getVisibility() != View.GONE) {
                    measureWidth = mSwitchView.getMeasuredWidth() + mSwitchMarginEnd;
                }
                break;
            case WIDGET_CUSTOM:
                if (mCustomWidget != null && mCustomWidget.getVisibility() != View.GONE) {
                    measureWidth = mCustomWidget.getMeasuredWidth() + mItemMarginEnd;
                }
                break;
        }
        return measureWidth;
    }

    //计算title距离start的margin
    protected int getTitleWidgetWidth() {
        int iconWidth = (mIconView != null && mIconView.getVisibility() == View.VISIBLE) ? mIconView.getMeasuredWidth() + mItemMarginStart : 0;
        int bageWidth = (mBadgeView != null && mBadgeView.getVisibility() == View.VISIBLE) ? mBadgeView.getMeasuredWidth() + mTitleBadgeMargin : 0;
        return iconWidth + bageWidth;
    }

    //计算badge占用的宽度
    protected int getBageWidth() {
        int width = 0;
        if (mBadgeView != null && mBadgeView.getVisibility() == View.VISIBLE) {
            width = mBadgeView.getMeasuredWidth() + mTitleBadgeMargin;
        }
        return width;
    }

    protected int getIconWidth() {
        int width = 0;
        if (mIconView != null && mIconView.getVisibility() == View.VISIBLE) {
            width = mIconView.getMeasuredWidth() + mItemMarginStart;
        }
        return width;
    }

    /**
     * Unlike most methods it does not return after the compat call. The system-colour callbacks
     * are only registered when VReflectionUtils.isOverSeas() is true, so on a non-overseas
     * domestic build this method changes nothing.
     */
    protected void updateColor() {
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.updateColor();
        }
        if (VReflectionUtils.isOverSeas()) {
            VThemeIconUtils.setSystemColorOS4(mContext, mFollowSystemColor, new VThemeIconUtils.ISystemColorRom14() {
                // Restores resource colours. The arrow gets the accessibility colour only when
                // isVOS70 and high-contrast text are both on; under a global theme it keeps the
                // untinted drawable. Any exception is swallowed and only logged.
                @Override
                public void setViewDefaultColor() {
                    try {
                        if (mTitleView != null && mDefaultTitleResId != -1) {
                            mTitleView.setTextColor(mContext.getResources().getColor(mDefaultTitleResId));
                        }
                        if (mSubtitleView != null && mDefaultSubTitleResId != -1) {
                            mSubtitleView.setTextColor(mContext.getResources().getColor(mDefaultSubTitleResId));
                        }
                        if (mSummaryView != null && mDefaultSummaryResId != 0) {
                            mSummaryView.setTextColor(mContext.getResources().getColor(mDefaultSummaryResId));
                        }
                        if (mArrowView != null && mArrowView.getVisibility() == View.VISIBLE) {
                            Drawable originDraw = VResUtils.getDrawable(mContext, mDefaultArrowResId);
                            boolean isAccessHighTextOpen = VAccessHighTextManager.getInstance().getIsAccessHighTextOpen(mContext);
                            mDefaultArrowColorTintResId = isVOS70 && isAccessHighTextOpen ? R.color.torviria_vlistitem_arrow_color_accessbility_vos7_0 : R.color.torviria_vlistitem_arrow_color_rom13_0;
                            if (!mIsGlobalTheme) {
                                // With isVOS70 the vector's named path is refilled through
                                // arrowFillMap; otherwise the whole drawable is tinted with
                                // SRC_IN.
                                if (isVOS70) {
                                    if (arrowFillMap != null) {
                                        arrowFillMap.clear();
                                        arrowFillMap.put("ARROW_RIGHT_NORMAL", mContext.getResources().getColor(mDefaultArrowColorTintResId));
                                    }
                                    Drawable vectorDrawable = VSvgColorUtils.getVectorDrawableAfterFillColor(originDraw, arrowFillMap);
                                    mArrowView.setImageDrawable(vectorDrawable);
                                } else {
                                    Drawable bgDrawable = VViewUtils.tintDrawableColor(originDraw, ColorStateList.valueOf(VResUtils.getColor(mContext, mDefaultArrowColorTintResId)), PorterDuff.Mode.SRC_IN);
                                    mArrowView.setImageDrawable(bgDrawable);
                                }
                            } else {
                                mArrowView.setImageDrawable(originDraw);
                            }
                        }
                    } catch (Exception e) {
                        VLogUtils.d(TAG, "setViewDefaultColor failed");
                    }
                }

                // Day-mode dynamic palette: title at neutral index 10, subtitle, summary and arrow
                // at index 70, and the divider at title colour with alpha component 38.
                @Override
                public void setMyDynamicColor() {
                    if (mTitleView != null) {
                        mTitleView.setTextColor(
                            VThemeIconUtils.getMyDynamicColorByType(
                            mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10));
                    }
                    if (mSubtitleView != null) {
                        mSubtitleView.setTextColor(
                            VThemeIconUtils.getMyDynamicColorByType(
                            mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_70));
                    }
                    if (mSummaryView != null) {
                        mSummaryView.setTextColor(
                            VThemeIconUtils.getMyDynamicColorByType(
                            mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_70));
                    }
                    if (mArrowView != null) {
                        if (!mIsGlobalTheme) {
                            int defaultArrowColor=VThemeIconUtils.getMyDynamicColorByType(
                                mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_70);
                            Drawable originDraw = VResUtils.getDrawable(mContext, mDefaultArrowResId);
                            if (arrowFillMap != null) {
                                arrowFillMap.clear();
                                arrowFillMap.put("ARROW_RIGHT_NORMAL", defaultArrowColor);
                            }
                            Drawable vectorDrawable = VSvgColorUtils.getVectorDrawableAfterFillColor(originDraw, arrowFillMap);
                            mArrowView.setImageDrawable(vectorDrawable);
                        }
                    }
                    if (mPaint != null) {
                        mPaint.setColor(VResUtils.setAlphaComponent(VThemeIconUtils.getMyDynamicColorByType(
                                mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10),38 ));
                    }
                }

                // Night-mode dynamic palette: title at neutral index 90, subtitle, summary and
                // arrow at index 50, and the divider at alpha component 51.
                @Override
                public void setMyDynamicColorNightMode() {
                    if (mTitleView != null) {
                        mTitleView.setTextColor(VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90));
                    }
                    if (mSubtitleView != null) {
                        mSubtitleView.setTextColor(VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_50));
                    }
                    if (mSummaryView != null) {
                        mSummaryView.setTextColor(VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_50));
                    }
                    if (mArrowView != null) {
                        if (!mIsGlobalTheme) {
                            int defaultArrowColor=VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_50);
                            Drawable originDraw = VResUtils.getDrawable(mContext, mDefaultArrowResId);
                            if (arrowFillMap != null) {
                                arrowFillMap.clear();
                                arrowFillMap.put("ARROW_RIGHT_NORMAL", defaultArrowColor);
                            }
                            Drawable vectorDrawable = VSvgColorUtils.getVectorDrawableAfterFillColor(originDraw, arrowFillMap);
                            mArrowView.setImageDrawable(vectorDrawable);
                        }
                    }
                    if (mPaint != null) {
                        mPaint.setColor(VResUtils.setAlphaComponent(VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90),51));
                    }
                }
            });
        }
    }

    /**
     * Does nothing when the value is unchanged. Otherwise it stores the flag, reruns updateColor
     * and passes the flag to the switch, if one exists.
     */
    @Override
    public void setFollowSystemColor(boolean followSystemColor) {
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.setFollowSystemColor(followSystemColor);
            return;
        }
        if (mFollowSystemColor != followSystemColor) {
            mFollowSystemColor = followSystemColor;
            updateColor();
            if (mSwitchView != null) {
                VComponentProxy.enableFollowSystemColor(mSwitchView, mFollowSystemColor);
            }
        }
    }

    /**
     * Lets a host request a colour refresh; false skips the call entirely.
     */
    public void setPreferenceUpdateColor(boolean isNeedUpdate) {
        if (!isNeedUpdate) {
            return;
        }
        updateColor();
    }

    /**
     * Only the compat path acts on this flag.
     */
    @Override
    public void setFollowFillet(boolean followFillet) {
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.setFollowFillet(followFillet);
            return;
        }
    }

    /**
     * A MATCH_PARENT dimension gets an EXACTLY spec equal to this view's current measured size
     * minus padding, so setMeasuredDimension must already have run in this pass. For example,
     * width 1080 with 24 px padding on each side gives 1032. Math.max keeps specs non-negative
     * when padding exceeds the size.
     */
    protected void childMeasure(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.childMeasure(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
            return;
        }
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        // Without layout params, the child is capped AT_MOST the same padded size on both axes
        // instead of failing.
        if (lp == null) {
            VLogUtils.d(TAG, "getLayoutParams is null , childMeasure error");
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight()), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom()), MeasureSpec.AT_MOST));
            return;
        }
        child.measure(lp.width == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY)
                : getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width),
                lp.height == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY)
                        : getChildMeasureSpec(parentHeightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height)
        );
    }

    /**
     * Width is capped at parentWidth so long text wraps, and height is UNSPECIFIED so the text
     * view reports the full height of its lines.
     */
    protected void measureTextView(TextView child, int parentWidth) {
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.measureTextView(child, parentWidth);
            return;
        }
        child.measure(MeasureSpec.makeMeasureSpec(parentWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    @Override
    public boolean isLayoutRtl() {
        return getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Measures the text width plus left and right compound drawables. When sIsRom14 is set it
     * tries a hidden Paint method through reflection, and any reflection failure falls back to
     * Paint.measureText. For example, text 200 px with a 48 px left drawable and 8 px padding
     * gives 256.
     */
    protected float measureTextWidth(TextView textView) {
        if (!isDomesticStyle(mContext)) {
            return mVListBaseCompatEX.measureTextWidth(textView);
        }
        Paint paint = textView.getPaint();
        String text = textView.getText().toString();
        float mTextWidth;
        if (sIsRom14) {
            try {
                // On API 33 the hidden TextView check is consulted before the Paint method is
                // looked up; on other levels the Paint method is looked up directly.
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.TIRAMISU) {
                    if (sIsSolvedMeasureTextNE == null) {
                        sIsSolvedMeasureTextNE = TextView.class.getDeclaredMethod("isSolvedMeasureTextUseFLayoutNE");
                        sIsSolvedMeasureTextNE.setAccessible(true);
                    }
                    if ((boolean) sIsSolvedMeasureTextNE.invoke(textView)) {
                        if (sMeasureTextMethod == null) {
                            sMeasureTextMethod = Paint.class.getDeclaredMethod("measureTextUseFLayout", String.class);
                            sMeasureTextMethod.setAccessible(true);
                        }
                    }
                } else {
                    if (sMeasureTextMethod == null) {
                        sMeasureTextMethod = Paint.class.getDeclaredMethod("measureTextUseFLayout", String.class);
                        sMeasureTextMethod.setAccessible(true);
                    }
                }
                // The reflective result is turned back into a float through its string form.
                mTextWidth = Float.parseFloat(sMeasureTextMethod.invoke(paint, text).toString());
            } catch (Exception e) {
                mTextWidth = paint.measureText(text);
                if (LIST_DEBUG) {
                    VLogUtils.e("VListBase", "measureTextUseFLayout error:" + e.getMessage());
                }
            }
        } else {
            mTextWidth = paint.measureText(text);
        }
        // getCompoundDrawables returns left, top, right, bottom, so indexes 0 and 2 are the
        // horizontal drawables; each one present adds its width plus one padding.
        Drawable[] drawables = textView.getCompoundDrawables();
        int compoundPadding = textView.getCompoundDrawablePadding();
        if (drawables[0] != null) {
            Drawable start = drawables[0];
            mTextWidth += start.getIntrinsicWidth() + compoundPadding;
        }

        if (drawables[2] != null) {
            Drawable end = drawables[2];
            mTextWidth += end.getIntrinsicWidth() + compoundPadding;
        }
        return mTextWidth;
    }


    /**
     * For example, a margin of 60 with mSwitchAdjustSpace 6 gives start and end 60 and a switch
     * end margin of 54; the layout request makes subclasses apply them.
     */
    @Override
    public void setMarginStartAndEnd(int margin) {
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.setMarginStartAndEnd(margin);
            return;
        }
        mItemMarginStart = margin;
        mItemMarginEnd = margin;
        mSwitchMarginEnd = margin - mSwitchAdjustSpace;
        requestLayout();
    }

    public void setMarginStartAndEnd(int marginStart, int marginEnd) {
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.setMarginStartAndEnd(marginStart, marginEnd);
            return;
        }
        mItemMarginStart = marginStart;
        mItemMarginEnd = marginEnd;
        mSwitchMarginEnd = marginEnd - mSwitchAdjustSpace;
        requestLayout();
    }

    /**
     * Changes only the start side; the switch end margin is left alone.
     */
    @Override
    public void setMarginStart(int marginStart) {
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.setMarginStart(marginStart);
            return;
        }
        mItemMarginStart = marginStart;
        requestLayout();
    }

    @Override
    public void setMarginEnd(int marginEnd) {
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.setMarginEnd(marginEnd);
            return;
        }
        mItemMarginEnd = marginEnd;
        mSwitchMarginEnd = marginEnd - mSwitchAdjustSpace;
        requestLayout();
    }

    /**
     * Pads use the 30 dimension and phones the 24 one; the resulting start margin is saved as
     * mDefaultItemMargin for setCardStyle's non-card path.
     */
    private void initMarginStartEnd() {
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.initMarginStartEnd();
            return;
        }
        if (sIsPad) {
            mItemMarginStart = MARGIN_START_END_30;
            mItemMarginEnd = MARGIN_START_END_30;
            mSwitchMarginEnd = MARGIN_START_END_30 - mSwitchAdjustSpace;
        } else {
            mItemMarginStart = MARGIN_START_END_24;
            mItemMarginEnd = MARGIN_START_END_24;
            mSwitchMarginEnd = MARGIN_START_END_24 - mSwitchAdjustSpace;
        }
        mDefaultItemMargin = mItemMarginStart;
    }

    /**
     * Affects only later enable changes; alphas already applied to the custom widget stay as they
     * are.
     */
    @Override
    public void enableCustomWidgetAlpha(boolean enable) {
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.enableCustomWidgetAlpha(enable);
            return;
        }
        mEnableCustomWidgetAlpha = enable;
    }

    /**
     * Only stores the value, without a layout request, so it takes effect on the next measure pass
     * that reads mItemIncreasePaddingTop.
     */
    @Override
    public void increasePaddingTop(int increaseTop) {
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.increasePaddingTop(increaseTop);
            return;
        }
        mItemIncreasePaddingTop = increaseTop;
    }

    @Override
    public void increasePaddingBottom(int increaseBottom) {
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.increasePaddingBottom(increaseBottom);
            return;
        }
        mItemIncreasePaddingBottom = increaseBottom;
    }

    public int getWidgetType() {
        if (!isDomesticStyle(mContext)) {
            return mVListBaseCompatEX.getWidgetType();
        }
        return mWidgetType;
    }

    /**
     * super draws first; the rectangle comes from the last initLineParams, so it is stale until
     * the subclass calls that after layout. Under a global theme the divider child is used instead
     * of this line.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.onDraw(canvas);
            return;
        }
        if (mShowDividerLine && !mIsGlobalTheme) {
            VReflectionUtils.setCanvasNightMode(canvas, 0);
            canvas.drawRect(mLineStartX, mLineStartY, mLineEndX, mLineEndY, mPaint);
        }
    }

    /**
     * Reads children's laid-out edges, so call it after layout. In LTR a half line spans from the
     * title's left edge, or the subtitle's if the title is GONE, to the full width. If neither is
     * visible the start keeps its previous value, which is 0 at first.
     */
    protected void initLineParams() {
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.initLineParams();
            return;
        }
        // For example, in RTL with the title's right edge at 1008 the line spans 0 to 1008; in LTR
        // with width 1080 and title left 72 it spans 72 to 1080.
        if (isLayoutRtl()) {
            mLineStartX = 0;
            if (mHalfDividerLine) {
                if (mTitleView != null && mTitleView.getVisibility() != View.GONE)
                    mLineEndX = mTitleView.getRight();
                else if (mSubtitleView != null && mSubtitleView.getVisibility() != View.GONE)
                    mLineEndX = mSubtitleView.getRight();
            } else {
                mLineEndX = getMeasuredWidth();
            }
        } else {
            mLineEndX = getMeasuredWidth();
            if (mHalfDividerLine) {
                if (mTitleView != null && mTitleView.getVisibility() != View.GONE)
                    mLineStartX = mTitleView.getLeft();
                else if (mSubtitleView != null && mSubtitleView.getVisibility() != View.GONE)
                    mLineStartX = mSubtitleView.getLeft();
            } else {
                mLineStartX = 0;
            }
        }
        // The rectangle sits on the bottom edge: height 150 with a line height of 2 gives y from
        // 148 to 150.
        mLineStartY = getMeasuredHeight() - mDividerLineHeight;
        mLineEndY = getMeasuredHeight();
        // clipToPadding is turned off so the themed divider child can draw inside the padding; it
        // is turned on again when the divider is hidden.
        if (mShowDividerLine && mDivider != null) {
            setClipToPadding(false);
            mDivider.setVisibility(View.VISIBLE);
            mDivider.layout((int) mLineStartX, getMeasuredHeight() - mDivider.getMeasuredHeight(), (int) mLineEndX, getMeasuredHeight());
        } else if (mDivider != null) {
            setClipToPadding(true);
            mDivider.setVisibility(View.GONE);
        }
    }

    /**
     * 设置圆角半径，可设置直接四个角分别设置是否是圆角。
     *
     * @param radiusInDp      圆角半径。
     * @param leftTopCorner   左上角圆角。
     * @param rightTopCorner  右上角圆角。
     * @param rightBottomCorner 右下角圆角。
     * @param leftBottomCorner 左下角圆角。
     */
    @Override
    public void setCornerRadius(float radiusInDp, boolean leftTopCorner, boolean rightTopCorner, boolean rightBottomCorner, boolean leftBottomCorner) {
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.setCornerRadius(radiusInDp, leftTopCorner, rightTopCorner, rightBottomCorner, leftBottomCorner);
            return;
        }
        // Also becomes mDefaultCardRadius, which updateCornerRadius alone leaves unchanged.
        mCurrentRadius = radiusInDp;
        mDefaultCardRadius = mCurrentRadius;
        updateCornerRadius(mCurrentRadius, leftTopCorner, rightTopCorner, rightBottomCorner, leftBottomCorner);
    }

    /**
     * Stores the radius and corner flags, then sets the current background again so the override
     * below pushes them into a selector drawable.
     */
    protected void updateCornerRadius(float radiusInDp, boolean leftTopCorner, boolean rightTopCorner, boolean rightBottomCorner, boolean leftBottomCorner) {
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.updateCornerRadius(radiusInDp, leftTopCorner, rightTopCorner, rightBottomCorner, leftBottomCorner);
            return;
        }
        mCurrentRadius = radiusInDp;
        mLeftTopCorner = leftTopCorner;
        mRightTopCorner = rightTopCorner;
        mRightBottomCorner = rightBottomCorner;
        mLeftBottomCorner = leftBottomCorner;
        //刷新内部点击背景色的圆角
        Drawable ripple = getBackground();
        if (ripple != null) {
            setBackground(ripple);
        }
    }

    @Override
    public void setBackground(Drawable background) {
        if (!isDomesticStyle(mContext)) {
            super.setBackground(background);
            return;
        }
        // The radius is applied before the drawable is attached, so a VListItemSelectorDrawable
        // shows the current corners as soon as it is set.
        updateDrawableRadius(background);
        super.setBackground(background);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        if (!isDomesticStyle(mContext)) {
            super.setBackgroundDrawable(background);
            return;
        }
        updateDrawableRadius(background);
        super.setBackgroundDrawable(background);
    }

    /**
     * Only a VListItemSelectorDrawable is updated, and the radius is truncated to int, so 12.7
     * becomes 12; the return value reports whether it was applied.
     */
    private boolean updateDrawableRadius(Drawable background) {
        if (!isDomesticStyle(mContext)) {
            return mVListBaseCompatEX.updateDrawableRadius(background);
        }
        if (background instanceof VListItemSelectorDrawable) {
            ((VListItemSelectorDrawable) background).setCustomRadius((int) mCurrentRadius, mLeftTopCorner, mRightTopCorner, mRightBottomCorner, mLeftBottomCorner);
            return true;
        }
        return false;
    }

    /**
     * 高亮背景
     */
    @Override
    public boolean highlightBackgroundInternal() {
        if (!isDomesticStyle(mContext)) {
            return mVListBaseCompatEX.highlightBackgroundInternal();
        }
        // Only the selector drawable supports highlighting; any other background returns false.
        Drawable drawable = this.getBackground();
        if (drawable instanceof VListItemSelectorDrawable) {
            return ((VListItemSelectorDrawable) drawable).highlightBackgroundInternal();
        }
        return false;
    }

    /**
     * Only stores the flags without invalidating, so the change shows after the next
     * initLineParams and draw.
     */
    @Override
    public void showDividerLine(boolean show, boolean half) {
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.showDividerLine(show, half);
            return;
        }
        mShowDividerLine = show;
        mHalfDividerLine = half;
    }

    @Override
    public void setDividerLineColor(int colorResId) {
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.setDividerLineColor(colorResId);
            return;
        }
        // mPaint exists only on the domestic path, which this branch guarantees because
        // initDividerParams ran in the constructor.
        mDividerLineColorResId = colorResId;
        mPaint.setColor(VResUtils.getColor(mContext, colorResId));
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.onConfigurationChanged(newConfig);
            return;
        }
        // Only the night bits are compared, so other configuration changes are ignored here. Going
        // from light to dark changes UI_MODE_NIGHT_NO to UI_MODE_NIGHT_YES and triggers a reset,
        // unless the reset is disabled; the new mode is recorded either way.
        int uiMode = newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK;
        if (uiMode != mCurrentUIMode) {
            mCurrentUIMode = uiMode;
            mUIModeChanged = true;
            if (!mDisableUIModeChange) {
                resetDefaultRes();
            }
        }
    }

    /**
     * Applies the recorded resource colours again to visible text views only. The arrow stays
     * untinted under a global theme or the domestic 16 style, and otherwise is tinted with
     * mDefaultArrowColorTintResId.
     */
    private void resetDefaultRes() {
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.resetDefaultRes();
            return;
        }
        if (mTitleView != null && mTitleView.getVisibility() == View.VISIBLE) {
            mTitleView.setTextColor(VResUtils.getColor(mContext, mDefaultTitleResId));
        }
        if (mSubtitleView != null && mSubtitleView.getVisibility() == View.VISIBLE) {
            mSubtitleView.setTextColor(VResUtils.getColor(mContext, mDefaultSubTitleResId));
        }
        if (mSummaryView != null && mSummaryView.getVisibility() == View.VISIBLE) {
            mSummaryView.setTextColor(VResUtils.getColor(mContext, mDefaultSummaryResId));
        }

        if (mArrowView != null && mArrowView.getVisibility() == View.VISIBLE) {
            Drawable originDraw = VResUtils.getDrawable(mContext, mDefaultArrowResId);
            if (!mIsGlobalTheme) {
                if (VRomVersionUtils.isDomesticStyle16(mContext)) {
                    mArrowView.setImageDrawable(originDraw);
                } else {
                    Drawable bgDrawable = VViewUtils.tintDrawableColor(originDraw, ColorStateList.valueOf(VResUtils.getColor(mContext, mDefaultArrowColorTintResId)), PorterDuff.Mode.SRC_IN);
                    mArrowView.setImageDrawable(bgDrawable);
                }
            } else
                mArrowView.setImageDrawable(originDraw);
        }
    }


    @Override
    public void disableUIModeChange(boolean disable) {
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.disableUIModeChange(disable);
            return;
        }
        mDisableUIModeChange = disable;
    }

    /**
     * 设置列表样式。
     * CARD_NONE = 0;
     * CARD_EXCLUSIVE = 1;
     * CARD_TOP = 2;
     * CARD_BOTTOM = 3;
     * CARD_MIDDLE = 4;
     */
    @Override
    public void setCardStyle(int cardStyle) {
        if (!isDomesticStyle(mContext)) {
            mVListBaseCompatEX.setCardStyle(cardStyle);
            return;
        }
        if (enableShowCardStyle(mContext)) {
            mCardStyle = cardStyle;
            switch (mCardStyle) {
                case CARD_TOP://头部
                    increasePaddingTop(mDefaultBleed);
                    increasePaddingBottom(0);
                    showDividerLine(true, true);
                    mLeftTopCorner = true;
                    mRightTopCorner = true;
                    mLeftBottomCorner = false;
                    mRightBottomCorner = false;
                    break;
                case CARD_BOTTOM://底部
                    increasePaddingTop(0);
                    increasePaddingBottom(mDefaultBleed);
                    showDividerLine(false, true);
                    mLeftTopCorner = false;
                    mRightTopCorner = false;
                    mLeftBottomCorner = true;
                    mRightBottomCorner = true;
                    break;
                case CARD_MIDDLE://中间
                default:
                    increasePaddingTop(0);
                    increasePaddingBottom(0);
                    showDividerLine(true, true);
                    mLeftTopCorner = false;
                    mRightTopCorner = false;
                    mLeftBottomCorner = false;
                    mRightBottomCorner = false;
                    break;
                case CARD_EXCLUSIVE://单独
                    increasePaddingTop(mDefaultBleed);
                    increasePaddingBottom(mDefaultBleed);
                    showDividerLine(false, true);
                    mLeftTopCorner = true;
                    mRightTopCorner = true;
                    mLeftBottomCorner = true;
                    mRightBottomCorner = true;
                    break;
            }
            // The card margin is applied on the first call only, so a later setMarginStartAndEnd
            // is not undone by changing the card style.
            if (!hasInitCardStyleParams) {
                setMarginStartAndEnd(VResUtils.getDimensionPixelSize(mContext, R.dimen.torviria_vlistitem_card_margin_start_end_rom15_0));
                hasInitCardStyleParams = true;
            }
            showCardListItemSelector();
        } else {
            // With card style unavailable, the first call restores the plain-list margin and
            // selector, and later calls do nothing.
            if (!hasInitCardStyleParams) {
                setMarginStartAndEnd(mDefaultItemMargin);
                showListItemSelector();
                hasInitCardStyleParams = true;
            }
        }
    }

    /**
     * 国内Style15版本
     */
    public static boolean enableShowCardStyle(Context context) {
        return VRomVersionUtils.isDomesticStyle15(context);
    }

    /**
     * Called on every non-empty setSummary and every getSummaryView, so implementations need to
     * create and add mSummaryView only once.
     */
    protected abstract void addSummaryView();

    /**
     * The base version does nothing; subclasses that build a subtitle lazily override it.
     */
    protected void addSubtitleView() {
    }

    @Override
    public View getView() {
        return this;
    }
}
