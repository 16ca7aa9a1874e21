/*
 * Applies a horizontal indent to one view and keeps it current as the window changes. Indent type
 * 0 writes the indent as left and right padding, and type 1 writes it as left and right margins.
 * The indent is worked out from the responsive state, device type, split-screen flags, card style,
 * offset, full-column mode and display cutout. The view's own padding and margins are recorded
 * when it attaches, and resetIndent restores them. The responsive callbacks and every setter go
 * through refreshIndent, which checks its gates and then writes getGridIndent() to the view;
 * breakpoint filtering and the grid rule are handed to GridRuleController. The manifest flag and
 * the system-property lookup are cached in static fields shared by all instances.
 */
package com.torviria.widget.responsive;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VStatusBarUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.responsive.grid.controller.GridRule;
import com.torviria.widget.responsive.grid.controller.GridRuleController;
import com.torviria.widget.responsive.grid.option.BreakPoint;
import com.torviria.widget.responsive.grid.option.GridOp;

import java.lang.reflect.Method;

/**
 * <p>类: com.torviria.widget.responsive.VGridDelegate </p>
 * <p>描述: 宫格委托类 </p>
 */
@SuppressWarnings("ALL")
public class VGridDelegate implements IResponsive, IGridContainer {
    private static final String TAG = "responsive_6.0.0.9_VGridDelegate";
    /** 记录R12中的响应式状态状态 */
    private ResponsiveState mResponsiveState;
    /** 设置的响应式状态状态 */
    private ResponsiveState mCusResponsiveState;
    /** 默认缩进 */
    private int mCustomDefaultIndent;
    /** 基础状态管理类，基础状态管理类，用于响应式中横竖屏状态、屏幕宽度等状态的管理 */
    private BaseStateManager mBaseStateManager;
    /** 系统是否支持宫格化 */
    private boolean mIsSystemIndentSupport;
    /** android.os.SystemProperties */
    private static Class<?> sSystemProperties;
    /** SystemProperties.get(<String>,<String>) */
    private static Method sGet;
    /**
     * Cached text of the system property read in isSystemIndentSupport. It is null until the first
     * lookup, "unknown" when the lookup fails or finds nothing, and setSystemSupport can overwrite
     * it for every instance.
     */
    private static String sIsSupportIndent;
    /** 是否应用自己定义宫格化大屏逻辑 */
    private boolean mIsGridIndent;
    /** 缩进类型 */
    private int mIndentType;
    /** 缩进方式 */
    private int mIntentStyle;
    /** 是否是卡片样式类型 */
    private boolean mIsCardStyle;
    /** 是否处于分屏，兼容ReponsiveUI分屏逻辑 */
    private boolean mIsSplitScreen;
    /** 是否是左分屏 */
    private boolean mIsLeftSplitScreen;
    /**
     * The view that receives the indent, fixed at construction.
     */
    private View mView;
    /**
     * Context used for dp conversion and manifest lookup; it must be set before initAttributes
     * runs.
     */
    private Context mContext;
    /** 偏移量 */
    private int mOffset;
    /**
     * -1 means the split state follows the context on every onResponsiveLayout. setSplitScreen
     * moves it off -1 so that a split state set by the caller is not recomputed.
     */
    private long mIsCustomSplitScreen = -1;
    /** 折叠屏页边距 */
    private int mFoldPageMargin;
    /** Manifest中是否声明了使用系统容器边距标识位 */
    protected static boolean sIsManifestUseIndentDefault;
    /** 判断变量，用于解决重复获取应用清单中是否声明使用系统容器边距标识位的设置 */
    protected static int sIsManifestUseIndentDefaultTAG = -1;
    /** 是否全宽断点生效 */
    private boolean mUseFullColumn;
    /**
     * Padding and margins the view had when it attached, restored by resetIndent. They stay 0
     * until the first attach, and the margins stay 0 when the layout params are not
     * MarginLayoutParams.
     */
    private int mDefaultLeftPadding;
    private int mDefaultRightPadding;
    private int mDefaultLeftMargin;
    private int mDefaultRightMargin;
    /**
     * Optional veto: when it returns false from onGridChanged, refreshIndent writes nothing.
     */
    private IGridChangeListener mGridChangeListener;
    /**
     * Full-column mode as reported for the context, refreshed on each onResponsiveLayout.
     * getGridIndent needs both this and mUseFullColumn to be true before it uses the 8dp
     * full-column padding.
     */
    private boolean mIsFullColumn;
    /**
     * 8dp in pixels, used as the padding or margin on both sides in full-column mode.
     */
    private int mFullColumnPadding;
    private View.OnAttachStateChangeListener mOnAttachStateChangeListener;
    /**
     * True while the last window insets had a non-zero left or right cutout safe inset.
     */
    private boolean isDisplayCutout;
    /**
     * Right navigation-bar inset, recorded only when a side cutout is seen. getGridIndent takes it
     * as a lower bound for the cutout indent.
     */
    private int mNavigationBarHeight;
    /**
     * Left and right cutout insets from the previous insets pass, compared with the next pass to
     * decide whether a refresh is needed.
     */
    private int cutoutInsetRectLeft;
    private int cutoutInsetRectRight;
    /**
     * Owns the bound grid rule and performs breakpoint filtering for this view.
     */
    private GridRuleController mGridRuleController;

    /**
     * XML constructor. mIsGridIndent is set to !isPad() before init because initAttributes uses
     * isGridIndent() as the default for the vIsGridIndent attribute, so the attribute wins only
     * when it is present.
     */
    public VGridDelegate(View mView, Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mBaseStateManager = new BaseStateManager();
        mIsGridIndent = !VDeviceUtils.isPad();
        mIsCustomSplitScreen = -1;
        mIndentType = 0;
        mIntentStyle = 0;
        usDisplayCutout = true;
        init(mView, context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Constructor for views built in code. Grid indent starts off, and no AttributeSet is passed,
     * so attribute defaults fill the remaining fields.
     */
    public VGridDelegate(View mView) {
        mBaseStateManager = new BaseStateManager();
        VDeviceUtils.isPad();
        mIsCustomSplitScreen = -1;
        mIndentType = 0;
        mIntentStyle = 0;
        usDisplayCutout = true;
        mIsGridIndent = false;
        init(mView, mView.getContext(), null, 0, 0);
    }

    /**
     * The rule controller is always created, so getGridRule and filterBreakPoint work even when
     * the global delegate flag is off. Everything else, including the attach and inset listeners,
     * is set up only when that flag is on. mView and mContext are assigned first because
     * initAttributes and the listeners read them.
     */
    private void init(View v, Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mGridRuleController = new GridRuleController(v, context, attrs, defStyleAttr, defStyleRes);
        mView = v;
        mContext = context;
        if (VGridDelegateUtils.getLayoutGridDelegate()) {
            mIsSystemIndentSupport = isSystemIndentSupport();
            mFullColumnPadding = VPixelUtils.dp2Px(mView.getContext(), 8);
            mIsFullColumn = isFullColumnMode();
            initAttributes(context, attrs, defStyleAttr, defStyleRes);
            // Defaults are recorded on attach rather than here, so they include any layout params
            // the parent assigned. The listener removes itself on detach, so a later re-attach
            // neither records the defaults again nor binds again.
            mOnAttachStateChangeListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    initDefaultPadding();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    mView.removeOnAttachStateChangeListener(mOnAttachStateChangeListener);
                }
            };
            mView.addOnAttachStateChangeListener(mOnAttachStateChangeListener);
            ResponsiveState responsiveState = ResponsiveCalculate.getResponsiveState(VViewUtils.getActivityFromContext(mView.getContext()));
            // The insets listener is installed up front only on a common phone or when the
            // activity's state reports device type 4. afterConfigurationChanged can add or remove
            // it later.
            if (VDeviceUtils.isCommonPhone() || (responsiveState != null && responsiveState.mDeviceType == 4)) {
                setWindowInsetListener(mView);
            }
        }
    }

    public View getView() {
        return mView;
    }

    /**
     * The defaults are read before bindResponsive, so they hold the view's own values from before
     * this delegate writes any indent.
     */
    private void initDefaultPadding() {
        mDefaultLeftPadding = mView.getPaddingLeft();
        mDefaultRightPadding = mView.getPaddingRight();
        if (mView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
            mDefaultLeftMargin = marginLayoutParams.leftMargin;
            mDefaultRightMargin = marginLayoutParams.rightMargin;
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, mView + " mDefaultLeftPadding=" + mDefaultLeftPadding + ",mDefaultLeftMargin=" + mDefaultLeftMargin);
        }
        mBaseStateManager.bindResponsive(this);
    }

    /**
     * Reads the GridLayout styleable. Attributes missing from XML keep the defaults passed to each
     * getter.
     */
    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GridLayout, defStyleAttr, defStyleRes);
        mIsGridIndent = a.getBoolean(R.styleable.GridLayout_vIsGridIndent, isGridIndent());
        mIsCardStyle = a.getBoolean(R.styleable.GridLayout_vIsCardStyle, false);
        // On ROM 15 or later, with the manifest flag set and no system indent support, the
        // fallback indent is 20dp for card style or 24dp otherwise. The vCustomDefaultIndent
        // attribute on the next line can still replace it.
        if (getIsManifestUseIndentDefault(mContext) && VRomVersionUtils.getMergedRomVersion(context) >= 15f && !isSystemIndentSupport()) {
            mCustomDefaultIndent = VPixelUtils.dp2Px(context, mIsCardStyle ? 20 : 24);
        }
        mCustomDefaultIndent = a.getDimensionPixelSize(R.styleable.GridLayout_vCustomDefaultIndent, mCustomDefaultIndent);
        mIndentType = a.getInt(R.styleable.GridLayout_vIndentType, 0);
        mIntentStyle = a.getInt(R.styleable.GridLayout_vIntentStyle, 0);
        mIsSplitScreen = a.getBoolean(R.styleable.GridLayout_vIsSplitScreen, VGridDelegateUtils.isSplitLayout(context));
        mOffset = a.getDimensionPixelSize(R.styleable.GridLayout_vGridIndentOffset, 0);
        mIsLeftSplitScreen = a.getBoolean(R.styleable.GridLayout_vIsLeftSplitScreen, false);
        // Read as a plain int, not a dimension. getGridIndent only checks whether it is zero to
        // choose the fold margin.
        mFoldPageMargin = a.getInt(R.styleable.GridLayout_vFoldPageMargin, 0);
        mUseFullColumn = a.getBoolean(R.styleable.GridLayout_vUseFullColumn, false);
        usDisplayCutout = a.getBoolean(R.styleable.GridLayout_vUseDisplayCutout, true);
        // A left split implies a split, so isSplitScreen also reports true for a left split.
        if (!mIsSplitScreen) {
            mIsSplitScreen = mIsLeftSplitScreen;
        }
        a.recycle();
    }

    /**
     * View的onConfigurationChanged方法调用此方法
     * @param newConfig  最新配置
     */
    public void afterConfigurationChanged(Configuration newConfig) {
        if (!VGridDelegateUtils.getLayoutGridDelegate()) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "getLayoutGridDelegate is false");
            }
            return;
        }
        mBaseStateManager.afterConfigurationChanged(newConfig);
        ResponsiveState responsiveState = ResponsiveCalculate.getResponsiveState(VViewUtils.getActivityFromContext(mView.getContext()));
        if (responsiveState != null) {
            if (responsiveState.mDeviceType == 4) {
                setWindowInsetListener(mView);
            } else if (responsiveState.mDeviceType == 8) {
                mView.setOnApplyWindowInsetsListener(null);
            }
        }
    }

    @Override
    public Activity getResponsiveSubject() {
        return VViewUtils.getActivityFromContext(mView.getContext());
    }

    /**
     * The gates run in order: global flag, listener veto, ROM style 15 check, manifest-default
     * path, then the system-support path. In the last path the indent is written only when grid
     * indent is on with support, or when support has changed since the last check. When grid
     * indent is off and support is unchanged, nothing is written here.
     */
    private void refreshIndent() {
        if (!VGridDelegateUtils.getLayoutGridDelegate()) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "getLayoutGridDelegate is false");
            }
            return;
        }
        if (mGridChangeListener != null && !mGridChangeListener.onGridChanged(getGridIndent(), isGridIndent())) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, mView + " onGridChanged return false");
            }
            return;
        }
        if (!VRomVersionUtils.isDomesticStyle15(mView.getContext())) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, mView + " is not Over OS5.0, don't response refresh");
            }
            return;
        }
        // With the manifest flag, grid indent on and no system support, the indent is written
        // directly. getGridIndent then returns the custom default indent minus the offset.
        if (getIsManifestUseIndentDefault(mContext) && isGridIndent() && !isSystemIndentSupport()) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, mView + " isGridIndent: " + isGridIndent() + ",isSystemIndentSupport:" + isSystemIndentSupport() + " don't respone refresh");
            }
            refreshViewIndent(mView);
            return;
        }
        // mIsSystemIndentSupport is updated here, so a change in support is acted on once and then
        // counts as unchanged.
        if ((isGridIndent() && isSystemIndentSupport()) || mIsSystemIndentSupport != isSystemIndentSupport()) {
            mIsSystemIndentSupport = isSystemIndentSupport();
            // On devices matched by this VDeviceUtils phone check, turning grid indent off
            // restores the recorded padding or margins instead of leaving the last indent in
            // place.
            if (VDeviceUtils.isVivoPhone() && !isGridIndent()) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, mView + " close gridIndent, isSupport=" + isSystemIndentSupport());
                }
                resetIndent();
                return;
            }
            if (!isSystemIndentSupport()) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, mView + " isSystemIndentSupport change reset");
                }
                resetIndent();
                return;
            }
            refreshViewIndent(mView);
        }
    }

    /**
     * The result is static and shared by all instances. A non-empty meta-data value goes through
     * Boolean.parseBoolean, so only "true" in any case gives true; a Boolean meta-data true also
     * prints as "true", while "yes" gives false. When no usable value is found, the tag is set so
     * later calls return the cached false without a package lookup. Exceptions are logged, and the
     * current static value is returned.
     */
    private boolean getIsManifestUseIndentDefault(Context context) {
        if (sIsManifestUseIndentDefaultTAG != -1) {
            return sIsManifestUseIndentDefault;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            if (meta != null) {
                Object metaValue = meta.get("torviria.gridIndent.useGridIndentDefault");
                if (metaValue != null) {
                    String metaText = metaValue.toString();
                    if (!TextUtils.isEmpty(metaText)) {
                        sIsManifestUseIndentDefault = Boolean.parseBoolean(metaText);
                        VLogUtils.i("getIsManifestUseIndentDefault : " + sIsManifestUseIndentDefault);
                        return sIsManifestUseIndentDefault;
                    }
                }
            }
            sIsManifestUseIndentDefaultTAG = 1;
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e(TAG, "getIsManifestUseIndentDefault error = ", e);
            }
        }
        return sIsManifestUseIndentDefault;
    }

    @Override
    public void resetIndent() {
        if (getIndentType() == 0) {
            mView.setPadding(mDefaultLeftPadding, mView.getPaddingTop(), mDefaultRightPadding, mView.getPaddingBottom());
        } else if (getIndentType() == 1) {
            try {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
                marginLayoutParams.leftMargin = mDefaultLeftMargin;
                marginLayoutParams.rightMargin = mDefaultRightMargin;
                mView.setLayoutParams(marginLayoutParams);
            } catch (Exception e) {
                VLogUtils.e(TAG, "resetIndent margin error:", e);
            }
        }
    }

    /**
     * 是否全宽断点生效
     * @param isFullColumn  是否全宽断点生效
     */
    @Override
    public void setFullColumn(boolean isFullColumn) {
        if (!VRomVersionUtils.isDomesticStyle16(this.mView.getContext())) {
            return;
        }
        mUseFullColumn = isFullColumn;
        if (isFullColumn) {
            if (getIndentType() == 0) {
                mView.setPadding(mFullColumnPadding, mView.getPaddingTop(), mFullColumnPadding, mView.getPaddingBottom());
            } else if (getIndentType() == 1) {
                try {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
                    marginLayoutParams.leftMargin = mFullColumnPadding;
                    marginLayoutParams.rightMargin = mFullColumnPadding;
                    mView.setLayoutParams(marginLayoutParams);
                } catch (Exception e) {
                    VLogUtils.e(TAG, "setFullColumn margin error:", e);
                }
            }
        } else {
            if (isGridIndent()) {
                refreshIndent();
            } else {
                resetIndent();
            }
        }
    }

    @Override
    public BaseStateManager getBaseStateManager() {
        return mBaseStateManager;
    }

    @Override
    public void setCustomResponsiveState(ResponsiveState responsiveState) {
        this.mCusResponsiveState = responsiveState;
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, mView + " setCustomResponsiveState " + mCusResponsiveState);
        }
    }

    @Override
    public boolean isSystemIndentSupport() {
        if (VReflectionUtils.isOverSeas()) {
            return VRomVersionUtils.getMergedRomVersion(mContext) > 6.0f;
        }
        if (VRomVersionUtils.getCurrentRomVersion() > 15.1 || VDeviceUtils.isPad() || VDeviceUtils.isCommonPhone()) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "isSystemIndentSupport is over os6.0=true");
            }
            return true;
        } else {
            if (mResponsiveState != null && mResponsiveState.mDeviceType != 8) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "isSystemIndentSupport is not FOLDABLE_UNFOLD=true");
                }
                return true;
            }
            // The cache is set to "unknown" before the lookup, so the lookup runs at most once per
            // process even when it fails. A failure returns true for this call only; later calls
            // parse "unknown" as 1.0 and get false.
            if (sIsSupportIndent == null) {
                sIsSupportIndent = "unknown";
                try {
                    if (sGet == null) {
                        sSystemProperties = Class.forName("android.os.SystemProperties");
                        sGet = sSystemProperties.getDeclaredMethod("get", String.class, String.class);
                    }
                    sIsSupportIndent = (String) sGet.invoke(sSystemProperties, "ro.vivo.os.indent_version", "unknown");
                } catch (Exception e) {
                    VLogUtils.d(TAG, "get(<String>), e = "+e);
                    return true;
                }
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "sIsSupportIndent init=" + sIsSupportIndent);
                }
            }
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "isSystemIndentSupport sIsSupportIndent=" + sIsSupportIndent);
            }
            // "unknown" or unparsable text keeps 1.0, which is below the 5.1 threshold. For
            // example, "5.1" on ROM 15.0 gives true, while "5.0" or "abc" gives false.
            float systemSupport = 1.0f;
            if (!TextUtils.equals(sIsSupportIndent, "unknown")) {
                try {
                    systemSupport = Float.valueOf(sIsSupportIndent);
                } catch (NumberFormatException e) {

                }
            }
            return VRomVersionUtils.getCurrentRomVersion() >= 15.0f && systemSupport >= 5.1f;
        }
    }

    /**
     * Sets the static cache to "15.1", which clears the 5.1 threshold, so the property path
     * returns true on ROM 15.0 or later for every instance.
     */
    public void setSystemSupport() {
        VLogUtils.d(TAG, "====Set Grid System Support====");
        sIsSupportIndent = "15.1";
    }

    @Override
    public void onResponsiveLayout(Configuration newConfig, ResponsiveState reponseState, boolean isWindowSizeChange) {
        if (mCusResponsiveState != null) {
            mResponsiveState = mCusResponsiveState;
        } else {
            mResponsiveState = reponseState;
        }
        if (mIsCustomSplitScreen == -1) {
            mIsSplitScreen = VGridDelegateUtils.isSplitLayout(mView.getContext());
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, mView + " onResponsiveLayout " + mResponsiveState + ",mCusResponsiveState=" + mCusResponsiveState);
        }
        mIsFullColumn = isFullColumnMode();
        refreshIndent();
        filterBreakPoint(-1, newConfig, mResponsiveState, null);
        if (getGridRule() != null && mView != null) {
            mView.post(new Runnable() {
                @Override
                public void run() {
                    mView.requestApplyInsets();
                }
            });
        }
    }

    @Override
    public void onBindResponsive(ResponsiveState responsiveState) {
        if (mCusResponsiveState != null) {
            mResponsiveState = mCusResponsiveState;
        } else {
            mResponsiveState = responsiveState;
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, mView + " onBindResponsive " + mResponsiveState + ",mCusResponsiveState=" + mCusResponsiveState);
        }
        refreshIndent();
        filterBreakPoint(-1, mContext.getResources().getConfiguration(), mResponsiveState, null);
        if (getGridRule() != null && mView != null) {
            mView.post(new Runnable() {
                @Override
                public void run() {
                    mView.requestApplyInsets();
                }
            });
        }
    }

    @Override
    public boolean isGridIndent() {
        return mIsGridIndent;
    }

    @Override
    public void setGridIndent(boolean isGridIndent) {
        if (this.mIsGridIndent != isGridIndent) {
            this.mIsGridIndent = isGridIndent;
            refreshIndent();
        }
    }

    @Override
    public boolean isSplitScreen() {
        return mIsSplitScreen;
    }

    @Override
    public void setSplitScreen(boolean isSplit) {
        if (this.mIsSplitScreen != isSplit) {
            this.mIsSplitScreen = isSplit;
            mIsCustomSplitScreen = mView.getId() + 2;
            refreshIndent();
        }
        if (!isSplit) {
            this.mIsLeftSplitScreen = isSplit;
        }
    }

    @Override
    public void setLeftSplitScreen(boolean isLeftSplitScreen) {
        if (this.mIsLeftSplitScreen != isLeftSplitScreen) {
            this.mIsLeftSplitScreen = isLeftSplitScreen;
            this.mIsSplitScreen = isLeftSplitScreen;
            refreshIndent();
        }
    }

    @Override
    public boolean isLeftSplitScreen() {
        return mIsLeftSplitScreen;
    }

    @Override
    public int getOffset() {
        return mOffset;
    }

    @Override
    public void setOffset(int offset) {
        if (mOffset != offset) {
            this.mOffset = offset;
            refreshIndent();
        }
    }

    @Override
    public void setCardStyle(boolean isCardStyle) {
        if (mIsCardStyle != isCardStyle) {
            mIsCardStyle = isCardStyle;
            refreshIndent();
        }
    }

    @Override
    public boolean isCardStyle() {
        return mIsCardStyle;
    }

    @Override
    public void setFoldPageMargin(int customFoldMarginSpacing) {
        this.mFoldPageMargin = customFoldMarginSpacing;
    }

    @Override
    public int getFoldPageMargin() {
        return mFoldPageMargin;
    }

    @Override
    public int getCustomDefaultIndent() {
        return mCustomDefaultIndent;
    }

    @Override
    public void setCustomDefaultIndent(int customDefaultIndent) {
        if (mCustomDefaultIndent != customDefaultIndent) {
            this.mCustomDefaultIndent = customDefaultIndent;
            refreshIndent();
        }
    }

    @Override
    public int getIndentType() {
        return mIndentType;
    }

    @Override
    public void setIndentType(int indentType) {
        if (mIndentType != indentType) {
            resetIndent();
            this.mIndentType = indentType;
            refreshIndent();
        }
    }

    @Override
    public void setIndentStyle(int intentStyle) {
        if (mIntentStyle != intentStyle) {
            resetIndent();
            this.mIntentStyle = intentStyle;
            refreshIndent();
        }
    }

    @Override
    public ResponsiveState getResponsiveState() {
        return mResponsiveState;
    }

    @Override
    public int getGridIndent() {
        if (!isSystemIndentSupport()) {
            int lastGridIndent;
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "return default indent ,system don't support indent");
            }
            if (getCustomDefaultIndent() < getOffset()) {
                lastGridIndent = getCustomDefaultIndent();
            } else {
                lastGridIndent = getCustomDefaultIndent() - getOffset();
            }
            return lastGridIndent;
        }
        // Full-column padding applies only when both full-column flags are on, no cutout indent is
        // in use, and the device type is neither 8 nor 2.
        if (mIsFullColumn && mUseFullColumn && (!isDisplayCutout || !usDisplayCutout) && mResponsiveState != null && !(mResponsiveState.mDeviceType == 8 || mResponsiveState.mDeviceType == 2)) {
            return mFullColumnPadding;
        }
        int gridIndent = 0;
        if (mResponsiveState != null && mResponsiveState.getGridLayout() != null) {
            GridLayout current = mResponsiveState.getGridLayout();
            // The GridLayout comes from the responsive state and is modified in place here and
            // below, so any other reader of that state sees the new card flag, layout and margins.
            current.setCard(mIsCardStyle);
            if (mResponsiveState != null && mResponsiveState.mDeviceType == 8) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "WindowStatus = " + mResponsiveState.mWindowStatus + "current = " + current);
                }
                if (isSplitScreen() || isLeftSplitScreen()) {
                    gridIndent = getPageMargin();
                } else if (((mResponsiveState.mWindowStatus & 0xf0) != 0) && (mResponsiveState.mWindowStatus != 16)) {
                    gridIndent = getPageMargin();
                } else if (mResponsiveState.mWindowStatus == 256) {
                    gridIndent = getPageMargin();
                } else {
                    // Forces a 4-column-style layout with a 920 maximum width. The margin is 20 or
                    // 24dp (22 or 26 overseas), with the larger value used when a fold page margin
                    // is set.
                    current.setLayout(4);
                    current.setGridSpace(8);
                    current.setGridSum(8);
                    current.setMaxWindowWidth(920);
                    if (VReflectionUtils.isOverSeas()) {
                        current.setGridMargins(mFoldPageMargin == 0 ? 22 : 26);
                    } else {
                        current.setGridMargins(mFoldPageMargin == 0 ? 20 : 24);
                    }
                    if (mIntentStyle != 0) {
                        gridIndent = VPixelUtils.dp2Px(mContext, current.getGridMargins());
                    } else {
                        gridIndent = VPixelUtils.dp2Px(mContext, current.getGridMargins()) + current.calculateGridItemWidth(current.getWindowWidth());
                    }
                }
            } else if (mResponsiveState != null && (mResponsiveState.mDeviceType == 1 || mResponsiveState.mDeviceType == 4)) {
                // For device types 1 and 4, any bit in 0xf0 selects the cutout path when it is
                // active, otherwise the page margin. The cutout indent is the larger of the
                // navigation-bar inset and 10dp plus the status-bar height.
                if ((mResponsiveState.mWindowStatus & 0xf0) != 0) {
                    if (isDisplayCutout && usDisplayCutout) {
                        gridIndent = Math.max(mNavigationBarHeight, VPixelUtils.dp2Px(mContext, 10) + VStatusBarUtils.getStatusBarHeight(this.mView.getContext()));
                    } else {
                        gridIndent = getPageMargin();
                    }
                } else {
                    gridIndent = VPixelUtils.dp2Px(mContext, current.getGridMargins());
                }
            } else {
                // Layout 2 or any split: a left split gives 20/24dp and a right split 20/30dp,
                // card/non-card; layout 2 without a split uses the grid's own margin.
                if (current.getLayout() == 2 || isSplitScreen() || isLeftSplitScreen()) {
                    if (isLeftSplitScreen()) {
                        gridIndent = VPixelUtils.dp2Px(mContext, mIsCardStyle ? 20 : 24);
                    } else if (!isLeftSplitScreen() && isSplitScreen()) {
                        gridIndent = VPixelUtils.dp2Px(mContext, mIsCardStyle ? 20 : 30);
                    } else {
                        gridIndent = VPixelUtils.dp2Px(mContext, current.getGridMargins());
                    }
                } else if (current.getLayout() == 4) {
                    current.setGridMargins(30);
                    if (mIntentStyle != 0) {
                        gridIndent = VPixelUtils.dp2Px(mContext, current.getGridMargins());
                    } else {
                        // Style 0 indents past one column and one gutter. For example, at density
                        // 3 with a 30dp margin (90px), a 100px column and an 8dp space (24px), the
                        // indent is 214; an offset of 14 gives 200.
                        gridIndent = VPixelUtils.dp2Px(mContext, current.getGridMargins()) + current.calculateGridItemWidth(current.getWindowWidth()) + VPixelUtils.dp2Px(mContext, current.getGridSpace());
                    }
                } else if (current.getLayout() == 8) {
                    current.setGridMargins(30);
                    if (mIntentStyle != 0) {
                        gridIndent = VPixelUtils.dp2Px(mContext, current.getGridMargins());
                    } else {
                        // Layout 8 indents past two columns and two gutters. A layout that is not
                        // 2, 4 or 8 leaves gridIndent at 0.
                        gridIndent = VPixelUtils.dp2Px(mContext, current.getGridMargins()) + 2 * current.calculateGridItemWidth(current.getWindowWidth()) + VPixelUtils.dp2Px(mContext, current.getGridSpace()) * 2;
                    }
                }
            }
            // An offset larger than the computed indent gives 0 rather than a negative value,
            // unlike the fallback branches, which return the default whole.
            if (gridIndent >= getOffset()) {
                VLogUtils.d(TAG, "gridIndent=" +gridIndent + ",set customOffset=" + getOffset());
                gridIndent = gridIndent - getOffset();
            } else {
                return 0;
            }
        } else {
            int lastGridIndent;
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "return default indent ,responsiveState error");
            }
            if (getCustomDefaultIndent() < getOffset()) {
                lastGridIndent = getCustomDefaultIndent();
            } else {
                lastGridIndent = getCustomDefaultIndent() - getOffset();
            }
            return lastGridIndent;
        }

        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG,mView+ " gridIndent=" +gridIndent);
        }
        return gridIndent;
    }

    /**
     * Outer margin in pixels: 20dp card or 24dp otherwise, or 22/26dp overseas.
     */
    private int getPageMargin() {
        return VReflectionUtils.isOverSeas() ? VPixelUtils.dp2Px(mContext, isCardStyle() ? 22 : 26) : VPixelUtils.dp2Px(mContext, isCardStyle() ? 20 : 24);
    }

    @Override
    public void setGridIndentListener(IGridChangeListener gridIndentListener) {
        this.mGridChangeListener = gridIndentListener;
        refreshIndent();
    }

    @Override
    public boolean isFullColumnMode() {
        return VGridDelegateUtils.isFullColumnMode(mContext);
    }

    /**
     * Whether a side cutout may change the indent. It defaults to true, is set from the
     * vUseDisplayCutout attribute, and is checked together with isDisplayCutout.
     */
    private boolean usDisplayCutout;

    @Override
    public void setUseDisplayCutout(boolean useDisplayCutout) {
        this.usDisplayCutout = useDisplayCutout;
        refreshIndent();
    }

    @Override
    public boolean getIsDisplayCutout() {
        return isDisplayCutout;
    }

    @Override
    public void refreshViewIndent(View view) {
        if (!VGridDelegateUtils.getLayoutGridDelegate()) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "getLayoutGridDelegate is false");
            }
            return;
        }
        int gridIndent = getGridIndent();
        if (VLogUtils.sIsDebugOn && mResponsiveState != null && mResponsiveState.getGridLayout() != null) {
            VLogUtils.d(TAG, view + " refreshIndent gridLayout=" + mResponsiveState.getGridLayout() + ",windowWidth=" + mResponsiveState.getGridLayout().getWindowWidth() + ",isDisplayCutout=" + isDisplayCutout + ",isSplitScreen=" + isSplitScreen() + ",isLeftSplitScreen=" + isLeftSplitScreen() + ",density=" + Resources.getSystem().getDisplayMetrics().density + ",mIsCardStyle=" + mIsCardStyle + ",getIndentType=" + getIndentType() + ",mFoldPageMargin=" + mFoldPageMargin + ",mUseFullColumn=" + mUseFullColumn + "," + mIsFullColumn);
        }
        if (getIndentType() == 0) {
            view.setPadding(gridIndent, view.getPaddingTop(), gridIndent, view.getPaddingBottom());
        } else if (getIndentType() == 1) {
            try {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                marginLayoutParams.rightMargin = gridIndent;
                marginLayoutParams.leftMargin = gridIndent;
                view.setLayoutParams(marginLayoutParams);
            } catch (Exception e) {
                VLogUtils.e(TAG, "refreshViewIndent error: ", e);
            }
        }
    }

    @Override
    public void refreshViewIndent() {
        if (!VGridDelegateUtils.getLayoutGridDelegate()) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "getLayoutGridDelegate is false");
            }
            return;
        }
        mBaseStateManager.bindResponsive(this);
    }

    private void setWindowInsetListener(View viewHandler) {
        // Replaces any apply-insets listener already set on the view. The three rects belong to
        // this listener instance and are reused on every pass.
        viewHandler.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            private Rect cutoutInsetRect = new Rect();
            private Rect statusBarInsetRect = new Rect();
            private Rect navigationBarInsetRect = new Rect();
            @Override
            public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                StringBuffer sb = new StringBuffer().append("view = " + VStringUtils.getObjectSimpleName(v) + "-" + VResUtils.getIdResNameByValue(v) + "@" + v.hashCode() + ";");
                final DisplayCutout cutout = insets.getDisplayCutout();
                if (cutout == null) {
                    cutoutInsetRect.setEmpty();
                } else {
                    cutoutInsetRect.set(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                            cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
                }
                sb.append("cutoutInsetRect  = " + cutoutInsetRect + ";");
                Insets statusBarInsets = insets.getInsets(WindowInsets.Type.statusBars());
                statusBarInsetRect.set(statusBarInsets.left, statusBarInsets.top, statusBarInsets.right,statusBarInsets.bottom);
                sb.append("statusBarInsetRect  = " + statusBarInsetRect + ";");
                Insets navigationBarInsets = insets.getInsets(WindowInsets.Type.navigationBars());
                navigationBarInsetRect.set(navigationBarInsets.left, navigationBarInsets.top, navigationBarInsets.right,navigationBarInsets.bottom);
                sb.append("navigationBarInsetRect  = " + navigationBarInsetRect + ";");
                // Only left or right safe insets count as a cutout; top or bottom notches leave
                // isDisplayCutout false.
                if (cutoutInsetRect.left != 0 || cutoutInsetRect.right != 0) {
                    isDisplayCutout = true;
                    mNavigationBarHeight = navigationBarInsetRect.right;
                } else {
                    isDisplayCutout = false;
                }
                // This equals isDisplayCutout, so every pass with a side cutout refreshes. Without
                // one, it refreshes only when left or right differ from the last pass: going from
                // 90,0 to 0,0 refreshes once, and 0,0 to 0,0 never does.
                boolean isCutoutChanged = isDisplayCutout && (cutoutInsetRect.left != 0 || cutoutInsetRect.right != 0);
                if (!isCutoutChanged && cutoutInsetRectLeft == cutoutInsetRect.left && cutoutInsetRectRight == cutoutInsetRect.right) {

                } else {
                    refreshIndent();
                    // Binding the rule again rewrites its breakpoint margins from the new indent
                    // before filtering with sync type -2 and the extra true flag.
                    if (mDefaultGridRule != null) {
                        bindGridRule(mDefaultGridRule);
                        filterBreakPoint(-2, mContext.getResources().getConfiguration(), mResponsiveState, null, true);
                    }
                }
                // Stored after the comparison so that the next pass compares against these values.
                cutoutInsetRectLeft = cutoutInsetRect.left;
                cutoutInsetRectRight = cutoutInsetRect.right;
                VLogUtils.d(TAG, " onApplyWindowInsets: sb = " + sb);
                // Returns the view's own insets handling, so the listener adds to the default
                // behaviour rather than consuming the insets.
                return v.onApplyWindowInsets(insets);
            }
        });
    }

    /**
     * The rule last passed to bindGridRule. refreshCutoutGrid edits its breakpoints in place.
     */
    private GridRule mDefaultGridRule;

    /**
     * With an active cutout, each non-null op's breakpoint margin and card margin become the
     * current indent in dp; for example, 99px at density 3 gives 33. getGridIndent runs twice per
     * op. Without a cutout, the rule is returned unedited, and the result is null when no rule is
     * bound.
     */
    public GridRule refreshCutoutGrid() {
        if (isDisplayCutout && usDisplayCutout) {
            GridRule rule = mDefaultGridRule;
            if (rule != null) {
                for (GridOp gridOp : rule.getGridOps()) {
                    if (gridOp != null) {
                        BreakPoint breakPoint = gridOp.getBreakPoint();
                        breakPoint.setMargin(VPixelUtils.px2dp(getGridIndent()));
                        breakPoint.setCardMargin(VPixelUtils.px2dp(getGridIndent()));
                        gridOp.setBreakPoint(breakPoint);
                    }
                }
                return rule;
            }
        } else {
            GridRule defaultRule = mDefaultGridRule;
            if (defaultRule != null) {
                return defaultRule;
            }
        }
        return null;
    }

    /**
     * 绑定布局规则
     * @param gridRule  布局规则
     */
    @Override
    public void bindGridRule(GridRule gridRule) {
        mDefaultGridRule = gridRule;
        mGridRuleController.bindGridRule(refreshCutoutGrid());
    }

    /**
     * 返回当前绑定的栅格规则
     * @return  栅格布局规则
     */
    @Override
    public GridRule getGridRule() {
        return mGridRuleController.getGridRule();
    }

    /**
     * Overload that also passes refreshBreakPoint; the cutout path in the insets listener calls it
     * with true.
     */
    public boolean filterBreakPoint(int syncType, Configuration newConfig, ResponsiveState responseState, Object object, boolean refreshBreakPoint) {
        return mGridRuleController.filterBreakPoint(syncType, newConfig, responseState, object, refreshBreakPoint);
    }

    @Override
    public boolean filterBreakPoint(int syncType, Configuration newConfig, ResponsiveState responseState, Object object) {
        return mGridRuleController.filterBreakPoint(syncType, newConfig, responseState, object);
    }
}
