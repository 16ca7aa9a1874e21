/*
 * Holds the shared styling and behaviour state for preference items. The style loader reads
 * attributes in a fixed order: first the system Preference attributes (their ids are found by
 * reflection in the static block), then this library's own VPreference attributes, then app
 * manifest meta-data and ROM version checks. The results land in fields that the getters and
 * setters expose. Card settings (group flag, type, spacing, radius, divider) take effect only
 * while PreferenceGroupAdapter.isCardStyle is set, and setCardType turns a card position into
 * extra padding and divider visibility. Several static fields are shared by every instance, and
 * some list-item methods are called through reflection.
 */
package androidx.preference;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VSystemPropertiesUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.listitem.VListBase;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.listitem.VListHeading;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Description: VPreference基类
 */
public class VPreference {

    public static final int ICON_SIZE_24 = 24;
    public static final int ICON_SIZE_28 = 28;
    public static final int ICON_SIZE_30 = 30;
    public static final int ICON_SIZE_36 = 36;
    public static final int ICON_SIZE_48 = 48;
    public static final int ICON_SIZE_64 = 64;
    /**
     * Threshold for the merged ROM version; 15 or higher, together with a non-overseas build, sets
     * mIsOverOS5.
     */
    public static final float OS5 = 15;

    //大圆角
    protected static final int CORNER_RADIUS_LARGE_LEVEL = 3;
    //中圆角
    protected static final int CORNER_RADIUS_MEDIUM_LEVEL = 2;
    //小圆角
    protected static final int CORNER_RADIUS_SMALL_LEVEL = 0;
    /**
     * Static and not final: each call of the style loader rewrites it from that caller's context,
     * so all instances share the most recent value, and updateRadius compares against it.
     */
    protected static int DEFAULT_CARD_RADIUS;
    /**
     * Fallback for mTitleCardSpacing when vCardSpacing is absent: 12 dp on pad devices, 8 dp
     * otherwise.
     */
    private static final int DEFAULT_TITLE_CARD_PADDING = VPixelUtils.dp2Px(VDeviceUtils.isPad() ? 12 : 8);
    private static final int DEFAULT_NO_TITLE_CARD_PADDING = VPixelUtils.dp2Px(16);
    /**
     * Extra padding that setCardType applies to the top of a first card item, the bottom of a last
     * one, and both ends of a single-item card.
     */
    protected static final int DEFAULT_CARD_PADDING = VPixelUtils.dp2Px(4);
    private static final String TAG = "vandroidxpreference_6.0.0.4_VPreference";
    /**
     * Shared by all instances. The loader overwrites it with getIsItemClick's result, which that
     * method returns unchanged once sManifestItemClickTAG is no longer -1.
     */
    protected static boolean sIsManifestItemClick;
    //是否已读取过Manifest中item点击配置
    protected static int sManifestItemClickTAG = -1;
    //是否应用全局主题
    protected boolean mIsGlobalTheme = false;

    protected Object mMoveButtonWaitListener;
    /**
     * Assigned by the style loader and read later by isDomesticStyle and updateRadius, so those
     * calls depend on the loader having run.
     */
    private Context mContext;
    // 卡片圆角
    protected int mCardRadius;

    // 默认卡片圆角，用于判断开发者是否自定义
    protected int mDefaultCardRadius;
    protected boolean mShowWidget;
    protected boolean mShowIcon;
    protected boolean mShowBadge;
    protected boolean mShowArrow;
    protected boolean mShowLoading;
    protected boolean mShowDivider = true;
    protected TextView mTitleView;
    protected TextView mSubtitleView;
    protected CharSequence mSummaryEx;
    protected CharSequence mSubtitle;
    protected boolean mIsItemClick;
    //是否可以获取无障碍焦点
    protected boolean mAccessClickable = true;
    /**
     * -1 means no vAppIconSize attribute was given; setIconSize replaces it directly.
     */
    protected int mAppIconSize = -1;
    protected boolean mIsCollapsed;
    protected VListContent mListContent;
    protected VListHeading mListHeading;
    protected boolean mIsEditTextCache;
    //不允许数据源复用
    protected boolean mDisableReuse;
    //是否自定义widget
    protected boolean mHasCustomWidget;
    //自定义widget视图
    protected View mWidgetView;
    protected Drawable mCustomDrawable;
    protected int mCustomWidgetLayout;
    //false:不让CustomWidget有点击选中效果 true:按照原逻辑执行
    protected boolean mIsNeedSelectedBackground;
    //选项最后一条分割线
    protected boolean vDisFocusDivider;
    //是否弹窗样式
    protected boolean vIsAlertDialog;
    //是否档位样式
    protected boolean vIsGearSeekbar;
    //是否频繁刷新
    protected boolean mFrequentRefresh;
    protected int mItemIncreasePaddingTop, mItemIncreasePaddingBottom;
    /**
     * -1 marks "not set". The card-group branch of the loader defaults it to 14 dp, and
     * setMarginStartAndEnd stores a value here only while no list views exist.
     */
    protected int mListContentSAEMargin = -1;
    protected int mListContentEndMargin = -1;
    protected int mListHeadingSAEMargin = -1;
    protected boolean mShowDividerLine = true;
    //false:表示半个
    protected boolean mHalfDividerLine = true;
    //卡片的margin
    protected int mCardMargin = -1;
    protected int mCardSpacing, mTitleCardSpacing;
    //item点击背景
    protected int mItemClickBackground = 0;
    //整个卡片背景色
    protected int mCardBackground = 0;
    //卡片分割线颜色
    protected int mCardDividerColor = 0;
    /**
     * Private; changed only by the style loader and by setCardGroup, and the latter acts only in
     * card-style adapters.
     */
    private boolean mIsCardGroup;
    protected boolean mFollowSystemColor;
    //卡片类型
    private int mCardType = -1;
    protected int mLastCardType = -1;
    /**
     * True only when the system property reads exactly "1"; an absent property yields the default
     * "0", which gives false.
     */
    protected boolean isSupportAmplitudeMotor = "1".equals(VSystemPropertiesUtils.get("persist.vivo.support.lra", "0"));
    protected boolean isOverSeas = VReflectionUtils.isOverSeas();
    protected String vLocaleLanguage;
    protected boolean isOnlyVos60;
    /**
     * Set when the merged ROM version is above 5 and the OS name matches the literal compared in
     * the loader. It picks the subtitle colour resource in prefrenceFollowSystemColor.
     */
    protected boolean mIsVos60;
    protected boolean mIsOverOS5;
    //标题颜色资源id，为0时使用默认标题颜色
    protected int mDefaultTitleResId;

    protected boolean isLoadFragment;

    /**
     * Fills every styling field from XML attributes, manifest meta-data and ROM checks, and must
     * run before any other method here reads them.
     */
    protected void loadVivoStyleRes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Must come first: it sets mSummaryEx and mShowDivider, and both are consulted by the
        // VPreference attribute reads below.
        setUpVivoAttrs(context, attrs, defStyleAttr, defStyleRes);

        // Base radius of 12 dp for this context; mCardRadius starts from it and may be replaced by
        // vCardRadius in the card-group branch.
        DEFAULT_CARD_RADIUS = VPixelUtils.dp2Px(context, 12.0f);
        mCardRadius = DEFAULT_CARD_RADIUS;

        mContext = context;
        // Follows the system colour only on ROMs that pass the greater-than-6.0 check; otherwise
        // it is always false.
        mFollowSystemColor = VRomVersionUtils.isGreaterThanVos6_0(context) ? VThemeIconUtils.getFollowSystemColor() : false;
        mIsGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(mContext);
        TypedArray vPreferenceTypedArray = context.obtainStyledAttributes(attrs, R.styleable.VPreference, defStyleAttr, defStyleRes);
        // Precedence: vsubtitle wins, then the system summaryEx text. With neither present,
        // mSubtitle keeps its previous value.
        if (vPreferenceTypedArray.hasValue(R.styleable.VPreference_vsubtitle)) {
            mSubtitle = vPreferenceTypedArray.getText(R.styleable.VPreference_vsubtitle);
        } else if (!TextUtils.isEmpty(mSummaryEx)) {
            mSubtitle = mSummaryEx;
        }
        mShowWidget = vPreferenceTypedArray.getBoolean(R.styleable.VPreference_vshowWidget, true);
        mShowBadge = vPreferenceTypedArray.getBoolean(R.styleable.VPreference_vshowBadge, false);
        // Overridden only when vshowDivider is explicitly present, so the system showDivider value
        // read earlier survives otherwise.
        if (vPreferenceTypedArray.hasValue(R.styleable.VPreference_vshowDivider)) {
            mShowDivider = vPreferenceTypedArray.getBoolean(R.styleable.VPreference_vshowDivider, true);
        }
        mAppIconSize = vPreferenceTypedArray.getInt(R.styleable.VPreference_vAppIconSize, -1);
        mShowLoading = vPreferenceTypedArray.getBoolean(R.styleable.VPreference_vshowLoading, false);
        isLoadFragment = vPreferenceTypedArray.getBoolean(R.styleable.VPreference_vloadFragment, false);

        mShowIcon = vPreferenceTypedArray.getBoolean(R.styleable.VPreference_vshowIcon, true);

        // The default comes from isDomesticStyle, which reads mContext; that field was assigned a
        // few lines above, so this order matters.
        mShowArrow = vPreferenceTypedArray.getBoolean(R.styleable.VPreference_vshowArrow,
                isDomesticStyle(mContext));

        mIsItemClick = vPreferenceTypedArray.getBoolean(R.styleable.VPreference_vIsItemClick, false);
        //Manifest属性(开关)值为true，则按照true执行
        mIsItemClick = (sIsManifestItemClick = getIsItemClick(context)) | mIsItemClick;
        mAccessClickable = vPreferenceTypedArray.getBoolean(R.styleable.VPreference_vAccessClickable, true);
        // getAccessClickable returns at once when the attribute already gave true, so manifest
        // meta-data can only change the result when the attribute was false.
        mAccessClickable = mAccessClickable | getAccessClickable(context);
        VLogUtils.d(TAG, "mIsItemClick=" + mIsItemClick + ",mAccessClickable=" + mAccessClickable);

        mIsEditTextCache = vPreferenceTypedArray.getBoolean(R.styleable.VPreference_vIsEditTextCache, true);
        mIsNeedSelectedBackground = vPreferenceTypedArray.getBoolean(R.styleable.VPreference_vIsNeedSelectedBackground, true);

        mDisableReuse = vPreferenceTypedArray.getBoolean(R.styleable.VPreference_vDisableReuse, false);
        vDisFocusDivider = vPreferenceTypedArray.getBoolean(R.styleable.VPreference_vDisFocusDivider, false);
        vIsAlertDialog = vPreferenceTypedArray.getBoolean(R.styleable.VPreference_vIsAlertDialog, false);
        vIsGearSeekbar = vPreferenceTypedArray.getBoolean(R.styleable.VPreference_vIsGearSeekbar, false);
        mFrequentRefresh = vPreferenceTypedArray.getBoolean(R.styleable.VPreference_vFrequentRefresh, false);
        // For example, a merged version of 15.0 on a non-overseas build gives true, while 14.5, or
        // any overseas build, gives false.
        mIsOverOS5 = VRomVersionUtils.getMergedRomVersion(mContext) >= OS5 && !isOverSeas;

        // Card grouping needs three things: the attribute (defaulting to the adapter's global card
        // flag), a ROM that is either over OS5 or passes the 6.0 check, and VListBase allowing
        // card style for this context.
        mIsCardGroup = vPreferenceTypedArray.getBoolean(R.styleable.VPreference_vIsCardGroup, PreferenceGroupAdapter.isCardStyle) && (mIsOverOS5 || VRomVersionUtils.isGreaterThanVos6_0(mContext)) && VListBase.enableShowCardStyle(context);
        // vCardPadding falls back to 14 dp in card groups and to -1 (unset) otherwise.
        mListContentSAEMargin = vPreferenceTypedArray.getDimensionPixelOffset(R.styleable.VPreference_vCardPadding, mIsCardGroup ? VPixelUtils.dp2Px(14) : -1);
        if (mIsCardGroup) {
            mCardMargin = vPreferenceTypedArray.getDimensionPixelOffset(R.styleable.VPreference_vCardMargin, -1);
            mCardType = vPreferenceTypedArray.getInt(R.styleable.VPreference_vCardType, -1);
            // Both spacings read the same vCardSpacing attribute. If it is set they become equal;
            // if not, they fall back to 16 dp and to 8 or 12 dp respectively.
            mCardSpacing = vPreferenceTypedArray.getDimensionPixelOffset(R.styleable.VPreference_vCardSpacing, DEFAULT_NO_TITLE_CARD_PADDING);
            mTitleCardSpacing = vPreferenceTypedArray.getDimensionPixelOffset(R.styleable.VPreference_vCardSpacing, DEFAULT_TITLE_CARD_PADDING);
            // Writes the same value to both fields, so updateRadius later treats a vCardRadius far
            // from DEFAULT_CARD_RADIUS as a custom radius.
            mDefaultCardRadius = mCardRadius = vPreferenceTypedArray.getDimensionPixelOffset(R.styleable.VPreference_vCardRadius, mCardRadius);
            // Applies the padding and divider rules for the type read just above; this has no
            // effect when the adapter is not in card style.
            setCardType(mCardType);
        }
        // Recycled only after every read above, since the TypedArray cannot be used afterwards.
        vPreferenceTypedArray.recycle();

        // Language of the resources' current configuration locale, kept for later use.
        vLocaleLanguage = mContext.getResources().getConfiguration().locale.getLanguage();

        float version = VRomVersionUtils.getMergedRomVersion(mContext);
        String current = VRomVersionUtils.getCurrentOsName();
        // Compares the float version exactly. For example, 6.5 makes mIsVos60 true but isOnlyVos60
        // false, and only 6.0 makes both true.
        mIsVos60 = (version > 5 && "vos".equalsIgnoreCase(current)); // os5以上
        isOnlyVos60 = (version == 6 && "vos".equalsIgnoreCase(current));
    }

    public void setIconSize(int iconSize) {
        this.mAppIconSize = iconSize;
    }

    public boolean isGearSeekbar() {
        return vIsGearSeekbar;
    }

    public boolean isAlertDialog() {
        return vIsAlertDialog;
    }

    /**
     * Callback for the item view; stored by setViewListener in mViewListener.
     */
    public interface ViewListener {
        void viewInit(View itemView);
    }

    private static int[] sAttrPreferenceID;
    private static int sAttrPreferenceSummaryExID;
    private static int sAttrPreferenceShowDividerID;

    //通过反射读取系统Preference的属性id
    static {
        // Runs once per class load. Reflection reads the styleable array and two index fields from
        // an internal resource class, and these feed setUpVivoAttrs.
        if (sAttrPreferenceID == null || sAttrPreferenceID.length == 0) {
            try {
                Class<?> styleableClass = Class.forName("com.vivo.internal.R$styleable");
                Field preferenceField = styleableClass.getDeclaredField("Preference");
                preferenceField.setAccessible(true);
                sAttrPreferenceID = (int[]) preferenceField.get(null);
                Field summaryExField = styleableClass.getDeclaredField("Preference_summaryEx");
                summaryExField.setAccessible(true);
                sAttrPreferenceSummaryExID = (Integer) summaryExField.get(null);
                Field showDividerField = styleableClass.getDeclaredField("Preference_showDivider");
                showDividerField.setAccessible(true);
                sAttrPreferenceShowDividerID = (Integer) showDividerField.get(null);
            } catch (Exception e) {
                VLogUtils.d(TAG, "setUpVivoAttrs Exception:" + e);
            }
        }
    }

    protected ViewListener mViewListener;

    public void setViewListener(ViewListener viewListener) {
        this.mViewListener = viewListener;
    }

    public VListContent getListContent() {
        return mListContent;
    }

    public VListHeading getListHeading() {
        return mListHeading;
    }

    /**
     * Ignored unless the adapter's global card-style flag is on, so apps using the default list
     * style cannot turn cards on.
     */
    public void setCardGroup(boolean isCardGroup) {
        //系统默认列表风格禁止使用卡片化
        if (PreferenceGroupAdapter.isCardStyle) {
            this.mIsCardGroup = isCardGroup;
        }
    }


    public void setCardMargin(int margin) {
        if (PreferenceGroupAdapter.isCardStyle) {
            mCardMargin = margin;
        }
    }

    //MarginStart和MarginEnd量(背景到图文内容的量)
    public void setMarginStartAndEnd(int margin) {
        VLogUtils.d(TAG, "setMarginStartAndEnd margin=" + margin);
        // With no list views yet, both margins are stored for later. Once a view exists, the value
        // goes to the views and these fields stay unchanged.
        if (mListContent == null && mListHeading == null) {
            mListContentSAEMargin = margin;
            mListHeadingSAEMargin = margin;
            return;
        }
        try {
            // The method is looked up on VListBase and made accessible; a missing method or failed
            // call is logged only in debug mode.
            Class<?> aClass = Class.forName("com.torviria.widget.listitem.VListBase");
            Method declaredMethod = aClass.getDeclaredMethod("setMarginStartAndEnd", int.class);
            declaredMethod.setAccessible(true);
            // -1 means unset and is never passed on, so calling with -1 leaves the views
            // unchanged.
            if (mListContent != null && margin != -1) {
                declaredMethod.invoke(mListContent, margin);
            }
            if (mListHeading != null && margin != -1) {
                declaredMethod.invoke(mListHeading, margin);
            }
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e(TAG, "setMarginStartAndEnd :", e);
            }
        }
    }


    public void enableCustomWidgetAlpha(View holderItemView, boolean enable) {
        // Applies only to VListContent item views; other views are ignored without error.
        if (!(holderItemView instanceof VListContent)) return;
        try {
            Class aClass = Class.forName("com.torviria.widget.listitem.VListBase");
            Method declaredMethod = aClass.getDeclaredMethod("enableCustomWidgetAlpha", boolean.class);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke((VListContent) holderItemView, enable);
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e(TAG, "enableCustomWidgetAlpha :", e);
            }
        }
    }

    /**
     * Reads summaryEx and showDivider through the reflected system attribute ids into mSummaryEx
     * and mShowDivider.
     */
    protected void setUpVivoAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        try {
            //Preference
            if (sAttrPreferenceID != null && sAttrPreferenceID.length > 0) {
                TypedArray preferenceTypeArray = context.obtainStyledAttributes(attrs, sAttrPreferenceID, defStyleAttr, defStyleRes);
                mSummaryEx = preferenceTypeArray.getText(sAttrPreferenceSummaryExID);
                mShowDivider = preferenceTypeArray.getBoolean(sAttrPreferenceShowDividerID, true);
                preferenceTypeArray.recycle();
            }
        } catch (Exception e) {

        }
    }

    /**
     * 设置Preference是否可点击
     *
     * @param enabled
     * @Internal
     */
    public void setItemClick(boolean enabled) {
        this.mIsItemClick = enabled;
    }

    /**
     * 控制mCheckBox无障碍控制，提供给需要独立设置获取焦点的情况，
     *
     * @param context context
     * @return 无障碍属性
     */
    private boolean getAccessClickable(Context context) {
        // A true value, coming from the attribute or its default, is final; only false goes on to
        // the manifest lookup.
        if (mAccessClickable) {
            return mAccessClickable;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                // Any non-empty value counts; its toString() is parsed, so both string and boolean
                // meta-data work.
                Object obj = metaData.get("torviria.checkboxPreference.accessClickable");
                if (obj != null && !TextUtils.isEmpty(obj.toString())) {
                    // Boolean.parseBoolean yields true only for "true" in any case; any other text
                    // gives false.
                    mAccessClickable = Boolean.parseBoolean(obj.toString());
                    VLogUtils.i("getAccessClickable mAccessClickable : " + mAccessClickable);
                    return mAccessClickable;
                }
            }
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.e(TAG, "getAccessClickable error = ", e);
            }
        }
        return mAccessClickable;
    }

    /**
     * 获取App是否全局设置Preference可点击
     * 从Manifest的meta-data中读取
     *
     * @return 不可点击按照false，点击按照true
     */
    private boolean getIsItemClick(Context context) {
        // -1 means the manifest has not been checked yet.
        if (sManifestItemClickTAG != -1) { //已读取过，直接返回
            return sIsManifestItemClick;
        }
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                Object obj = metaData.get("torviria.checkboxPreference.itemClick");
                if (obj != null && !TextUtils.isEmpty(obj.toString())) {
                    // Returns without setting sManifestItemClickTAG, so when the key is present
                    // the next call reads the manifest again.
                    sIsManifestItemClick = Boolean.parseBoolean(obj.toString());
                    VLogUtils.i("getIsItemClick mIsItemClick : " + sIsManifestItemClick);
                    return sIsManifestItemClick;
                }
            }
            // Reached only when metaData or the key is missing or empty; the cached false is then
            // returned on later calls without reading the manifest again.
            sManifestItemClickTAG = 1; //表示无，不用再次获取
        } catch (Exception e) {
            if (VLogUtils.sIsDebugOn) { //调试时显示
                VLogUtils.e(TAG, "getIsItemClick error = ", e);
            }
        }
        return sIsManifestItemClick;
    }

    public void setItemClickBackground(int color) {
        mItemClickBackground = color;
    }

    public void setCardBackground(int color) {
        mCardBackground = color;
    }

    /**
     * 设置是否为自定义widget
     *
     * @param hasCustomWidget 是否为自定义widget
     */
    public void setCustomWidget(boolean hasCustomWidget) {
        mHasCustomWidget = hasCustomWidget;
    }

    public boolean getCustomWidget() {
        return mHasCustomWidget;
    }

    /**
     * 获取自定义widget视图
     *
     * @return widget
     */
    public View getCustomWidgetView() {
        return mWidgetView;
    }

    /**
     * Returns true in this class; it is protected so subclasses can override it.
     */
    protected boolean isAllowNotify() {
        //通知方时,是否需要继续走下去
        return true;
    }


    /**
     * 设置是否走VPreference的背景显示流程
     *
     * @param show false:不走，status:true
     */
    public void setNeedSelectedBackground(boolean show) {
        mIsNeedSelectedBackground = show;
    }

    /* (非 Javadoc)
     * Description: 给VPreferenceCategory，VPreferenceScreen预计
     */
    public void refreshText() {
    }

    public Object getWaitListener() {
        return mMoveButtonWaitListener;
    }

    public boolean isDisableReuse() {
        return mDisableReuse;
    }

    public void setDisableReuse(boolean disableReuse) {
        this.mDisableReuse = disableReuse;
    }

    /**
     * 设置卡片间距
     *
     * @param cardSpacing
     */
    public void setCardSpacing(int cardSpacing) {
        // Sets both the plain and the title spacing to the same value, overriding both attribute
        // defaults.
        this.mCardSpacing = cardSpacing;
        this.mTitleCardSpacing = cardSpacing;
    }

    public void categoryFollowSystemColor(Context context, TextView title) {
        if (title != null) {
            // The colour helper calls back one of three methods: the default resource colour, or
            // one of two dynamic neutral tones (index 70 by day, 50 at night).
            VThemeIconUtils.setSystemColorOS4(context, VThemeIconUtils.getFollowSystemColor(), new VThemeIconUtils.ISystemColorRom14() {
                @Override
                public void setViewDefaultColor() {
                    try {
                        // A missing or invalid colour resource is logged, and the title keeps its
                        // current colour.
                        title.setTextColor(context.getResources().getColor(PreferenceResUtils.getCategoryTitleColorResID()));
                    } catch (Exception e) {
                        VLogUtils.e(TAG, title.getText() + " categoryFollowSystemColor title error:", e);
                    }
                }

                @Override
                public void setMyDynamicColor() {
                    title.setTextColor(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_70));
                }

                @Override
                public void setMyDynamicColorNightMode() {
                    title.setTextColor(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_50));
                }

            });
        }
    }

    public boolean isCardGroup() {
        return mIsCardGroup;
    }

    public int getCardType() {
        return mCardType;
    }

    public int getLastCardType() {
        return mLastCardType;
    }

    /**
     * 设置卡片类型，仅卡片风格下生效
     */
    public void setCardType(int cardType) {
        // Does nothing, not even storing the type, unless the adapter is in card style.
        if (PreferenceGroupAdapter.isCardStyle) {
            mCardType = cardType;
            // Type 2 pads the top and shows the divider. Type 4 pads nothing and shows the
            // divider. Type 3 pads the bottom and hides the divider. Type 1 pads both ends and
            // hides it, and any other value clears both paddings and hides it.
            switch (cardType) {
                case 2://卡片首项propTop
                    increasePaddingTop(DEFAULT_CARD_PADDING);
                    increasePaddingBottom(0);
                    setCardCardDividerShow(true);
                    break;
                case 4://卡片内容propInner
                    increasePaddingTop(0);
                    increasePaddingBottom(0);
                    setCardCardDividerShow(true);
                    break;
                case 3://卡片尾项propBottom
                    increasePaddingTop(0);
                    increasePaddingBottom(DEFAULT_CARD_PADDING);
                    setCardCardDividerShow(false);
                    break;
                case 1://单独一项propOnly
                    int cardPadding = DEFAULT_CARD_PADDING;
                    increasePaddingTop(cardPadding);
                    increasePaddingBottom(cardPadding);
                    setCardCardDividerShow(false);
                    break;
                default:
                    increasePaddingTop(0);
                    increasePaddingBottom(0);
                    setCardCardDividerShow(false);
                    break;
            }
        }
    }

    /**
     * 卡片风格中设置分割线是否显示
     *
     * @param show boolean
     */
    public void setCardCardDividerShow(boolean show) {
        // Shares mShowDividerLine with showDividerLine and setCardType, so whichever of them runs
        // last decides the value.
        this.mShowDividerLine = show;
    }

    public boolean isCardDividerShow() {
        return mShowDividerLine;
    }

    public void setTitleColorResId(int colorID) {
        this.mDefaultTitleResId = colorID;
    }

    public void setFollowSystemColor(boolean followSystemColor) {
        this.mFollowSystemColor = followSystemColor;
    }

    /**
     * 设置标题和副标题颜色跟随系统颜色，仅海外生效
     */
    public void prefrenceFollowSystemColor(Context context, TextView titleView, TextView subtitleView, boolean enable) {
        // Returns at once on non-overseas builds, leaving colours and alpha unchanged.
        if (!VReflectionUtils.isOverSeas()) return;
        VThemeIconUtils.setSystemColorOS4(context, VThemeIconUtils.getFollowSystemColor(), new VThemeIconUtils.ISystemColorRom14() {

            @Override
            public void setViewDefaultColor() {
                if (titleView != null) {
                    try {
                        if (VLogUtils.sIsDebugOn) {
                            if (PreferenceResUtils.getTitleColorResID() != 0) {
                                VLogUtils.d(TAG, titleView.getText() + " setViewDefaultColor getTitleColorResID:" + context.getResources().getResourceName(PreferenceResUtils.getTitleColorResID()));
                            }
                            if (mDefaultTitleResId != 0) {
                                VLogUtils.d(TAG, titleView.getText() + " setViewDefaultColor mDefaultTitleResId:" + context.getResources().getResourceName(mDefaultTitleResId));
                            }
                        }
                        // A non-zero mDefaultTitleResId from setTitleColorResId replaces the
                        // library's default title colour resource.
                        titleView.setTextColor(context.getResources().getColor(mDefaultTitleResId == 0 ? PreferenceResUtils.getTitleColorResID() : mDefaultTitleResId));
                    } catch (Exception e) {
                        //Skip this color
                        VLogUtils.e(TAG, titleView.getText() + " setViewDefaultColor title error:", e);
                    }
                }

                if (subtitleView != null) {
                    try {
                        if (VLogUtils.sIsDebugOn && PreferenceResUtils.getSubTitleColorResID(mIsVos60) != 0) {
                            VLogUtils.d(TAG, "setViewDefaultColor getSubTitleColorResID:" + context.getResources().getResourceName(PreferenceResUtils.getSubTitleColorResID(mIsVos60)));
                        }
                        // The subtitle colour resource depends on mIsVos60, which the style loader
                        // set.
                        subtitleView.setTextColor(context.getResources().getColor(PreferenceResUtils.getSubTitleColorResID(mIsVos60)));
                    } catch (Exception e) {
                        //Skip this color
                        VLogUtils.e(TAG, "setViewDefaultColor subtitleView error:", e);
                    }
                }
            }

            @Override
            public void setMyDynamicColor() {
                if (titleView != null) {
                    // Dynamic day tones: index 10 for the title and 70 for the subtitle.
                    titleView.setTextColor(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_10));
                }
                if (subtitleView != null) {
                    subtitleView.setTextColor(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_70));
                }
            }

            @Override
            public void setMyDynamicColorNightMode() {
                if (titleView != null) {
                    // Dynamic night tones: index 90 for the title and 50 for the subtitle.
                    titleView.setTextColor(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_90));
                }
                if (subtitleView != null) {
                    subtitleView.setTextColor(VThemeIconUtils.getMyDynamicColorByType(context, VThemeIconUtils.MY_NEUTRAL, VThemeIconUtils.MY_INDEX_50));
                }
            }

        });
        // Applies whatever the callbacks did: enabled views are fully opaque, and disabled ones
        // get 0.4 alpha at night and 0.3 by day.
        if (VThemeIconUtils.isNightMode(context)) {
            if (titleView != null) {
                titleView.setAlpha(enable ? 1.0f : 0.4f);
            }
            if (subtitleView != null) {
                subtitleView.setAlpha(enable ? 1.0f : 0.4f);
            }
        } else {
            if (titleView != null) {
                titleView.setAlpha(enable ? 1.0f : 0.3f);
            }
            if (subtitleView != null) {
                subtitleView.setAlpha(enable ? 1.0f : 0.3f);
            }
        }
    }

    /**
     * Replaces the stored extra padding rather than adding to it; setCardType calls it on every
     * type change.
     */
    public void increasePaddingTop(int paddingTop) {
        mItemIncreasePaddingTop = paddingTop;
    }

    public void increasePaddingBottom(int paddingBottom) {
        mItemIncreasePaddingBottom = paddingBottom;
    }

    /**
     * Sets visibility and the half-line flag together; a later setCardType or
     * setCardCardDividerShow overwrites the visibility.
     */
    public void showDividerLine(boolean showLine, boolean isHalf) {
        mShowDividerLine = showLine;
        mHalfDividerLine = isHalf;
    }

    public void setDividerLineColor(int resId) {
        mCardDividerColor = resId;
    }

    public void showCardListItemSelector() {
        if (mListContent != null) {
            mListContent.showCardListItemSelector();
        }
    }

    /**
     * Also sets mDefaultCardRadius, so updateRadius keeps this radius unless it lies within 1 px
     * of DEFAULT_CARD_RADIUS.
     */
    public void setCardRadius(int radius) {
        this.mCardRadius = radius;
        this.mDefaultCardRadius = radius;
    }

    public void updateRadius(int level) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "updateRadius level=" + level + ",VPixelUtils.dp2Px(12)=" + DEFAULT_CARD_RADIUS + ",mDefaultCardRadius=" + mDefaultCardRadius);
        }
        // A 1 px tolerance treats the radius as the default. For example, with DEFAULT_CARD_RADIUS
        // 36, a stored 37 still counts as default, while 40 counts as custom and is kept.
        // mDefaultCardRadius stays 0 until the card-group branch or setCardRadius sets it.
        if (Math.abs(mDefaultCardRadius - DEFAULT_CARD_RADIUS) <= 1) {//开发者未自定义圆角
            // Domestic style 15 takes its radius from the theme helper and ignores level.
            if (VRomVersionUtils.isDomesticStyle15(mContext)) {
                mCardRadius = VThemeIconUtils.getFilletByStyle(mContext, 100, true);
            } else {
                // Level 0 gives 4 dp, 2 gives 17 dp and 3 gives 24 dp; any other level, including
                // 1, gives 12 dp.
                switch (level) {
                    case CORNER_RADIUS_SMALL_LEVEL:
                        mCardRadius = VPixelUtils.dp2Px(4);
                        break;

                    case CORNER_RADIUS_MEDIUM_LEVEL:
                        mCardRadius = VPixelUtils.dp2Px(17);
                        break;

                    case CORNER_RADIUS_LARGE_LEVEL:
                        mCardRadius = VPixelUtils.dp2Px(24);
                        break;

                    default:
                        mCardRadius = VPixelUtils.dp2Px(12);
                }
            }
        }
    }

    public void setMarginEndDiff(int marginEnd) {
    }

    public boolean isDomesticStyle(Context context) {
        // The context parameter is not used; this reads mContext, so the style loader must have
        // assigned it first. It returns true on non-overseas builds, or on ROMs that pass the 6.0
        // check.
        return !VReflectionUtils.isOverSeas() || VRomVersionUtils.isGreaterThanVos6_0(mContext);
    }
}
