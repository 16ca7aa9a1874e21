/*
 * Builds a round floating action button as a FrameLayout of stacked children: an optional plain
 * shadow view, a blur background view, two highlight border views, a centered icon and a
 * translucent white overlay shown while disabled. Construction reads styled attributes first,
 * because every child is sized from the resulting fab size. It then picks one of two rendering
 * paths: an AbsFabButtonHelper that draws light-effect shadow, blur and borders, or a
 * VFabShadowView. Fill and shadow colors come from attributes, the theme or system colors, and
 * updateButtonMaterial pushes them to whichever path exists. Touches are intercepted and
 * hit-tested against the blur view, driving press animations and an optional listener.
 */
package com.torviria.widget.button.fab;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLightEffectUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VRoundedCornerDrawable;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.button.R;
import com.torviria.widget.button.VButtonResUtils;

/**
 * fab按钮
 */
public class VFabButton extends FrameLayout {
    protected static final String TAG = "vbutton_6.0.1.7";
    /**
     * Fill color in use, the fill default that setViewDefaultColor restores, and the pressed
     * color; the pressed color stays -1 when its attribute is absent, and any other value makes
     * the view clickable.
     */
    protected int mBackGroundColor, mDefaultBackGroundColor, mBackGroundColorClicked;
    //专门用来在token主题切换中保存主题色
    protected int mBckGroundColorResId;
    /**
     * Shadow color in use and its default; without vShadowColor both start from the same fallback
     * color as the fill.
     */
    protected int mShadowColor;
    protected int mDefaultShadowColor;
    //专门用来在token主题切换中保存主题色
    protected int mShadowColorResId;
    /**
     * Fab diameter in pixels; 0 until initAttributes reads it, and every full-size child and both
     * rounded drawables are built from it, so it must be set before the other init methods run.
     */
    protected int mDefaultFabSize = 0;
    /**
     * Icon edge in pixels, where -1 means wrap content; stays 0 if no typed array could be
     * obtained.
     */
    protected int mDefaultFabIconSize = 0;
    protected Drawable mDefalutIconDrawable;
    protected Context mContext;
    /**
     * 模糊view，用于有模糊效果的情况下
     **/
    protected View mFabBlurView;
    /**
     * 高亮view，用于有模糊效果的情况下
     **/
    protected View mFabBorderView;
    /**
     * 左右边框高亮view，用于有模糊效果的情况下
     **/
    protected View mFabLeftRightBorderView;
    /**
     * 禁用态View，用于禁用态
     **/
    protected View mEnabledWhiteView;
    /**
     * 存放fab的图片
     **/
    protected ImageView mFabIconView;
    /**
     * 背景drawable，用于token主题和深色模式
     **/
    protected VRoundedCornerDrawable mFabBackGroundDrawable;
    /**
     * 光效辅助类，仅在支持光效时创建，否则为null
     **/
    protected AbsFabButtonHelper mAbsFabButtonHelper;
    /**
     * initView creates exactly one of this view and mAbsFabButtonHelper, so code checks the helper
     * and otherwise relies on this view.
     */
    protected VFabShadowView fabLowShadowView;
    protected VFabAnimUtils vFabAnimUtils;
    /**
     * Shadow limit and offsets in pixels, read by setFabPadding and setFabShadowMaterial.
     */
    protected float mShadowLimit, mOffsetX, mOffsetY;

    /**
     * Replaced by the vFollowColor attribute when a typed array is obtained; passed to
     * setSystemColorOS4 on every color update.
     */
    protected boolean mFollowColor = VThemeIconUtils.getFollowSystemColor();
    protected boolean mIsApplyTheme;
    /**
     * When true, onInterceptTouchEvent takes every touch from the children and onTouchEvent
     * consumes every accepted event; setFabEnabled sets it to the enabled state.
     */
    protected boolean mIsIntercept;
    protected AbsFabButtonHelper.OnFabClickListener mOnClickListener;
    /**
     * Both captured once in initView; together they decide whether the light-effect helper is
     * created.
     */
    protected boolean isSupportVibrancy;
    protected boolean isSupportAmbientLight;
    /**
     * 阴影绘制的系数，用于计算fab的内边距
     */
    public static float shadowRadiusProportional = 0.7f;
    /**
     * Checked in initView as one of the conditions for creating the light-effect helper.
     */
    private boolean isFabShadowEnabled = true;
    /**
     * Only a non-empty value makes the accessibility node report itself as a clickable button.
     */
    protected String mCustomContentDescription = "";
    /**
     * Handed to the helper when it is created; mIsShowShadow is updated later only through
     * setFabShadowShow.
     */
    protected boolean mIsShowShadow = true;
    protected boolean mShadowAnimClose = false;
    /**
     * Read in onConfigurationChanged to decide whether to re-resolve resource colors and whether
     * to reapply system colors; both default to true from attributes.
     */
    protected boolean mShouldAutoRefreshModeColor;
    protected boolean mShouldAutoRefreshFollowColor;

    /**
     * Padding set by setFabPadding; topPadding is passed through as it stands.
     */
    protected int rightPadding;
    protected int leftPadding;
    protected int bottomPadding;
    protected int topPadding;

    public VFabButton(Context context) {
        this(context, null);
    }

    public VFabButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VFabButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VFabButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // initView runs after super so the view can add its children.
        initView(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mIsApplyTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        // Resources, the helper and the shadow view use this mapped context, while the plain child
        // views use getContext().
        mContext = ResMapManager.byRomVer(context);
        isSupportVibrancy = VLightEffectUtils.getGlobalLightEffectEnabled(getContext());
        isSupportAmbientLight = VLightEffectUtils.isSupportNewAmbientLight();
        vFabAnimUtils = new VFabAnimUtils();
        // Must run before any child is created, since children take their size from
        // mDefaultFabSize and the background from mBackGroundColor.
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
        // 支持光效时使用光效辅助类，否则使用普通阴影
        if(VRomVersionUtils.isDomesticStyle16(context) && !mIsApplyTheme && isFabShadowEnabled){
            // The helper needs both the global light effect and new ambient light support; a
            // global theme or a non-domestic-style ROM always falls back to the plain shadow view.
            if(isSupportVibrancy && isSupportAmbientLight){
                mAbsFabButtonHelper = new AbsFabButtonHelper(mContext);
                mAbsFabButtonHelper.setSupportVibrancy(isSupportVibrancy);
                mAbsFabButtonHelper.setShadowAnimClose(mShadowAnimClose);
                mAbsFabButtonHelper.setShowShadow(mIsShowShadow);
            } else {
                initFabLowShadowView();
            }
        } else {
            initFabLowShadowView();
        }
        // Children are added in this order and FrameLayout draws later children on top, so the
        // shadow view sits lowest and the white disabled overlay covers everything, icon included.
        initFabBackGroundDrawable();
        initBlurView();
        initBorderView();
        initLeftRightBorderView();
        initIconView();
        initEnabledWhiteView();
        initAccessibilityDelegate();
    }

    private void initFabLowShadowView() {
        // Added first so it draws beneath the fab; the null check keeps a repeated call from
        // adding a second shadow view.
        if (fabLowShadowView == null) {
            fabLowShadowView = new VFabShadowView(mContext);
            fabLowShadowView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mDefaultFabSize, mDefaultFabSize);
            addView(fabLowShadowView, layoutParams);
        }
    }

    /**
     * 设置自身和父容器不裁剪子view
     */
    private void setClip() {
        // Shadows and light effects reach past the fab into the padding and beyond this view, so
        // clipping is turned off here and on the direct parent; the parent is only known once
        // attached, hence the call from onLayout.
        setClipToPadding(false);
        setClipChildren(false);
        ViewParent viewParent = getParent();
        if (viewParent instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) viewParent;
            parent.setClipToPadding(false);
            parent.setClipChildren(false);
        }
    }


    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Styled through the mapped context; a null array returns at once and leaves every field
        // at its initializer, so fab size and icon size stay 0.
        TypedArray attr = ResMapManager.obtainTypedArray(mContext, attrs, R.styleable.VFabButton, defStyleAttr,
                defStyleRes);
        if (attr == null) {
            return;
        }
        try {
            // Defaults are 15, 1 and 8 dp for limit, dx and dy, converted to pixels.
            mShadowLimit = attr.getDimension(R.styleable.VFabButton_vShadowLimit, VPixelUtils.dp2Px(15.0f));
            mOffsetX = attr.getDimension(R.styleable.VFabButton_vShadowDx, VPixelUtils.dp2Px(1.0f));
            mOffsetY = attr.getDimension(R.styleable.VFabButton_vShadowDy, VPixelUtils.dp2Px(8.0f));

            // Fallback for fill and shadow: the button main color resource, replaced by the theme
            // color unless a global theme is applied.
            int color = mContext.getResources().getColor(VButtonResUtils.getFabButtonMainColor());
            if (!mIsApplyTheme) {
                color = VThemeIconUtils.getThemeColor(mContext, "torviria.button.main_color", color);
            }
            // The id is kept so refreshNightModeColor can resolve the same resource again for a
            // new configuration.
            mBckGroundColorResId = attr.getResourceId(R.styleable.VFabButton_vFabFillColor, 0);
            mBackGroundColor = mDefaultBackGroundColor = attr.getColor(R.styleable.VFabButton_vFabFillColor, color);//按钮颜色
            mShadowColorResId = attr.getResourceId(R.styleable.VFabButton_vShadowColor, 0);
            mShadowColor = mDefaultShadowColor = attr.getColor(R.styleable.VFabButton_vShadowColor, color);//合成阴影颜色
            mBackGroundColorClicked = attr.getColor(R.styleable.VFabButton_vShadowBackColorClicked, -1);//点击主背景色
            mIsIntercept = attr.getBoolean(R.styleable.VFabButton_vShadowIsIntercept, true);
            // Dimensions are truncated to int, so 46.6 px becomes 46.
            mDefaultFabSize = (int) attr.getDimension(R.styleable.VFabButton_vFabSize, VPixelUtils.dp2Px(46.0f));//按钮大小
            // -1 passes through the cast unchanged and marks wrap content for the icon.
            mDefaultFabIconSize = (int) attr.getDimension(R.styleable.VFabButton_vFabIconSize, -1);//Icon大小
            mDefalutIconDrawable = attr.getDrawable(R.styleable.VFabButton_vFabIcon);//Icon icon
            mFollowColor = attr.getBoolean(R.styleable.VFabButton_vFollowColor, VThemeIconUtils.getFollowSystemColor());
            // A pressed color makes the view clickable even if no click listener is set.
            if (mBackGroundColorClicked != -1) {
                setClickable(true);
            }
            if (attr.hasValue(R.styleable.VFabButton_android_contentDescription)) {
                mCustomContentDescription = attr.getString(R.styleable.VFabButton_android_contentDescription);
            }
            mIsShowShadow = attr.getBoolean(R.styleable.VFabButton_vShadowShow, true);
            mShadowAnimClose = attr.getBoolean(R.styleable.VFabButton_vShadowAnimClose, false);
            mShouldAutoRefreshModeColor = attr.getBoolean(R.styleable.VFabButton_vShouldAutoRefreshModeColor, true);
            mShouldAutoRefreshFollowColor = attr.getBoolean(R.styleable.VFabButton_vShouldAutoRefreshFollowColor, true);
        } finally {
            // Recycled in finally so a failing getter still releases the array.
            attr.recycle();
        }
    }

    private void initFabBackGroundDrawable() {
        if (mFabBackGroundDrawable == null) {
            mFabBackGroundDrawable = new VRoundedCornerDrawable();
            // A radius of half the size makes a circle, e.g. 46 px gives radius 23.
            mFabBackGroundDrawable.setCornerRadius(mDefaultFabSize / 2.0f);
            mFabBackGroundDrawable.setSize(mDefaultFabSize, mDefaultFabSize);
            mFabBackGroundDrawable.setColor(mBackGroundColor);
        }
    }


    private void initBlurView() {
        if (mFabBlurView == null) {
            mFabBlurView = new View(getContext());
            mFabBlurView.setId(View.generateViewId());
            // Children are hidden from accessibility so the fab is announced as one node through
            // the delegate.
            mFabBlurView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mDefaultFabSize, mDefaultFabSize);
            // This view carries the fill background, and its bounds are the touch hit area in
            // onTouchEvent.
            addView(mFabBlurView, layoutParams);
        }
    }

    private void initBorderView() {
        if (mFabBorderView == null) {
            mFabBorderView = new View(getContext());
            mFabBorderView.setId(View.generateViewId());
            mFabBorderView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mDefaultFabSize, mDefaultFabSize);
            addView(mFabBorderView, layoutParams);
        }
    }

    private void initLeftRightBorderView() {
        if (mFabLeftRightBorderView == null) {
            mFabLeftRightBorderView = new View(getContext());
            mFabLeftRightBorderView.setId(View.generateViewId());
            mFabLeftRightBorderView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mDefaultFabSize, mDefaultFabSize);
            addView(mFabLeftRightBorderView, layoutParams);
        }
    }

    private void initEnabledWhiteView() {
        if (mEnabledWhiteView == null) {
            VRoundedCornerDrawable drawable = new VRoundedCornerDrawable();
            drawable.setCornerRadius(mDefaultFabSize / 2.0f);
            drawable.setSize(mDefaultFabSize, mDefaultFabSize);
            // Opaque white shown at 30 percent alpha, hidden until setFabEnabled(false) reveals it
            // over the fab.
            drawable.setColor(Color.parseColor("#ffffff"));
            mEnabledWhiteView = new View(getContext());
            mEnabledWhiteView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
            mEnabledWhiteView.setBackground(drawable);
            mEnabledWhiteView.setAlpha(0.3f);
            mEnabledWhiteView.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mDefaultFabSize, mDefaultFabSize);
            addView(mEnabledWhiteView, layoutParams);
        }
    }


    private void initIconView() {
        if (mFabIconView == null) {
            mFabIconView = new ImageView(getContext());
            mFabIconView.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
            FrameLayout.LayoutParams layoutParams;
            // -1 gives wrap content and skips setIcon, so the vFabIcon drawable is only applied
            // when an explicit icon size was given; with size 0 from a missing typed array,
            // setIcon gets null and hides the icon.
            if (mDefaultFabIconSize == -1) {
                layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            } else {
                layoutParams = new FrameLayout.LayoutParams(mDefaultFabIconSize, mDefaultFabIconSize);
                setIcon(mDefalutIconDrawable);
            }
            layoutParams.gravity = Gravity.CENTER;
            addView(mFabIconView, layoutParams);
        }
    }

    public void setIcon(Drawable drawable) {
        if (mFabIconView != null) {
            // A null drawable hides the icon view; the call does nothing before initIconView has
            // created it.
            if (drawable == null) {
                mFabIconView.setVisibility(View.GONE);
            } else {
                mFabIconView.setVisibility(View.VISIBLE);
                mFabIconView.setImageDrawable(drawable);
            }
        }
    }

    public ImageView getIconView() {
        return mFabIconView;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        setClip();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero or negative size occurs before the first real layout; helper effects and colors
        // wait for a real size.
        if (w <= 0 || h <= 0) {
            return;
        }
        // Inner shadow and border highlight are set up on the blur and border views once they have
        // a size, and again on each later size change.
        if (mAbsFabButtonHelper != null) {
            mAbsFabButtonHelper.initInnerShadowView(mFabBlurView);
            mAbsFabButtonHelper.setInnerShadowBlur(mFabBlurView);
            mAbsFabButtonHelper.initBorderHLView(mFabBorderView);
            mAbsFabButtonHelper.setBorderHLBlur(mFabBorderView);
        }
        // Nothing in the constructor pushes colors to the blur or shadow views, so the first
        // colored paint happens here.
        updateButtonFollowColor();
    }

    public void updateButtonFollowColor() {
        // Which callback runs is decided by setSystemColorOS4; every callback sets fill and shadow
        // from the same source and repaints through updateButtonMaterial.
        VThemeIconUtils.setSystemColorOS4(mContext, mFollowColor, new VThemeIconUtils.ISystemColorRom14() {
            @Override
            public void setViewDefaultColor() {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "fabButton setViewDefaultColor");
                }
                // Restores the defaults, which setFabFillColor, setFabShadowColor and
                // refreshNightModeColor keep current.
                mBackGroundColor = mDefaultBackGroundColor;
                mShadowColor = mDefaultShadowColor;
                updateButtonMaterial();
            }

            @Override
            public void setSystemColorByDayModeRom14(int[] color) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "fabButton setSystemColorByDayModeRom14");
                }
                // Day mode takes the third entry of the system color array for both colors.
                mBackGroundColor = color[2];
                mShadowColor = color[2];
                updateButtonMaterial();
            }

            @Override
            public void setSystemColorNightModeRom14(int[] color) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "fabButton setSystemColorNightModeRom14");
                }
                // Night mode takes the same entry passed through overlayColorWhite.
                mBackGroundColor = VThemeIconUtils.overlayColorWhite(color[2]);
                mShadowColor = VThemeIconUtils.overlayColorWhite(color[2]);
                updateButtonMaterial();
            }

            @Override
            public void setMyDynamicColor() {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "fabButton setMyDynamicColor");
                }
                // Primary palette at MY_INDEX_40 here and at MY_INDEX_80 in the night callback.
                mBackGroundColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
                mShadowColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
                updateButtonMaterial();
            }

            @Override
            public void setMyDynamicColorNightMode() {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "fabButton setMyDynamicColorNightMode");
                }
                mBackGroundColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
                mShadowColor = VThemeIconUtils.getMyDynamicColorByType(mContext, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
                updateButtonMaterial();
            }
        }, 0);
    }

    private void updateButtonMaterial() {
        // The shared drawable is recolored first so either path uses the new fill.
        mFabBackGroundDrawable.setColor(mBackGroundColor);
        // With the helper, the shadow is rebuilt and the blur drawn from the fill; otherwise the
        // plain drawable becomes the blur view background and fabLowShadowView, which initView
        // created in that case, draws the shadow.
        if (mAbsFabButtonHelper != null) {
            setFabShadowMaterial();
            setFabBlurMaterial();
        } else {
            mFabBlurView.setBackground(mFabBackGroundDrawable);
            fabLowShadowView.showFabShadow(mShadowColor);
        }
    }

    private void setFabShadowMaterial() {
        // Rebuilds the helper shadow from the current limit, color, size and offsets; note the
        // argument order is offsetY, then offsetX.
        mAbsFabButtonHelper.initShadowView(this, mShadowLimit, mShadowColor, mDefaultFabSize, mOffsetY, mOffsetX);
    }

    /**
     * Requires the helper, which is used without a null check; the existing background is cleared
     * first so the plain drawable does not stay behind the helper's blur.
     */
    public void setFabBlurMaterial() {
        if (mFabBlurView.getBackground() != null) {
            mFabBlurView.setBackground(null);
        }
        mAbsFabButtonHelper.serBackGroundBlur(mFabBlurView, mBackGroundColor, mDefaultFabSize, mFabBackGroundDrawable);
    }

    /**
     * With size 46, limit 15, dx 1 and dy 8 px: realPadding = (int)((46 - 32.2) / 2) = 6, vertical
     * = 23, horizontal = 16, so left and right become 10 and bottom 17; a value goes negative when
     * the shadow reach is below realPadding.
     */
    public void setFabPadding() {
        int verticalPadding = (int) (mShadowLimit + Math.abs(mOffsetY));
        int realPadding = (int) ((mDefaultFabSize - mDefaultFabSize * shadowRadiusProportional) / 2.0f);
        int horizontalPadding = (int) (mShadowLimit + Math.abs(mOffsetX));
        leftPadding = horizontalPadding - realPadding;
        rightPadding = horizontalPadding - realPadding;
        bottomPadding = verticalPadding - realPadding;
        // topPadding keeps whatever the field already holds, so only left, right and bottom grow
        // for the shadow.
        setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
    }

    public void setFabBorderHLShow(boolean show) {
        // This and the helper-only setters below do nothing in the plain shadow path, so offsets,
        // limit and shadow visibility stay unchanged there.
        if (mAbsFabButtonHelper != null) {
            mAbsFabButtonHelper.setFabBorderHLShow(show);
        }
    }

    public void setFabShadowShow(boolean show) {
        if (mAbsFabButtonHelper != null) {
            // mIsShowShadow is only stored in the helper path.
            mIsShowShadow = show;
            mAbsFabButtonHelper.setFabShadowShow(this, show);
        }
    }

    public void setFabInnerShadowShow(boolean show) {
        if (mAbsFabButtonHelper != null) {
            mAbsFabButtonHelper.setFabInnerShadowShow(show);
        }
    }

    public void setFabShadowOffsetY(int ydp, int limitdp) {
        if (mAbsFabButtonHelper != null) {
            // Takes dp and stores pixels; the limit is replaced as well before the shadow is
            // rebuilt.
            this.mOffsetY = VPixelUtils.dp2Px(ydp);
            this.mShadowLimit = VPixelUtils.dp2Px(limitdp);
            setFabShadowMaterial();
        }
    }

    public void setFabShadowOffsetX(int xdp, int limitdp) {
        if (mAbsFabButtonHelper != null) {
            this.mOffsetX = VPixelUtils.dp2Px(xdp);
            this.mShadowLimit = VPixelUtils.dp2Px(limitdp);
            setFabShadowMaterial();
        }
    }

    public void setFabShadowRadius(float radius) {
        if (mAbsFabButtonHelper != null) {
            // Stores the new limit in pixels and hands it to the helper directly instead of
            // rebuilding the whole shadow.
            mShadowLimit = VPixelUtils.dp2Px(radius);
            mAbsFabButtonHelper.updateShadowRadius(this, mShadowLimit);
            invalidate();
        }
    }

    public void setFabShadow(float sx, float dydp, float dxdp, float rxdp, float sxImpt) {
        if (mAbsFabButtonHelper != null) {
            // The first value is half the fab size scaled by both factors, e.g. 46 px with sxImpt
            // 0.7 and sx 1 gives 16.1; the dp values become pixels and none is stored in this
            // view.
            mAbsFabButtonHelper.updateShadow(this, mDefaultFabSize * sxImpt * sx / 2.0f, VPixelUtils.dp2Px(dydp), mDefaultFabSize, VPixelUtils.dp2Px(dxdp), VPixelUtils.dp2Px(rxdp));
            invalidate();
        }
    }

    public void updateShadowRadius(float mApplyFab) {
        // Scales the stored limit without saving the result, e.g. limit 30 px and factor 0.5 send
        // 15, and a later call scales from 30 again.
        float mShadowRadius = mShadowLimit * mApplyFab;
        if (mAbsFabButtonHelper != null) {
            mAbsFabButtonHelper.updateShadowRadius(this, mShadowRadius);
        }
    }

    public void setFabEnabled(boolean isEnabled) {
        // Disabling shows the white overlay and turns interception off; onTouchEvent then returns
        // false at once because isEnabled is false.
        setEnabled(isEnabled);
        if (mEnabledWhiteView != null) {
            mEnabledWhiteView.setVisibility(isEnabled != true ? View.VISIBLE : View.GONE);
        }
        setInterceptTouchEvent(isEnabled);
    }

    public void setFabShadowColor(int color) {
        // Equal colors skip the update; the default is set too so a later setViewDefaultColor
        // keeps this color.
        if (mShadowColor != color) {
            mShadowColor = color;
            mDefaultShadowColor = color;
            if (mAbsFabButtonHelper != null) {
                setFabShadowMaterial();
            } else {
                if (fabLowShadowView != null) {
                    fabLowShadowView.showFabShadow(mShadowColor);
                }
            }
        }
    }

    public void setFabFillColor(int color) {
        if (mBackGroundColor != color) {
            VLogUtils.d(TAG, "setFabFillColor:" + Integer.toHexString(color));
            mBackGroundColor = color;
            mDefaultBackGroundColor = color;
            // The drawable is recolored either way; without the helper it is set again as the blur
            // view background.
            mFabBackGroundDrawable.setColor(color);
            if (mAbsFabButtonHelper != null) {
                setFabBlurMaterial();
            } else {
                mFabBlurView.setBackground(mFabBackGroundDrawable);
            }
        }
    }

    public void clearFabEffect() {
        // Drops the helper's vibrancy effect, shows the plain fill, then hides border highlight,
        // inner shadow and shadow, with setFabShadowShow(false) also storing mIsShowShadow as
        // false; without the helper nothing changes.
        if (mAbsFabButtonHelper != null) {
            mAbsFabButtonHelper.clearFabVibrancyEffect(mFabBlurView);
            mFabBlurView.setBackground(mFabBackGroundDrawable);
            setFabBorderHLShow(false);
            setFabInnerShadowShow(false);
            setFabShadowShow(false);
        }
    }


    public void showFabEffect() {
        // Reverses clearFabEffect: the blur is redrawn from the current fill and all three effects
        // are shown again.
        if (mAbsFabButtonHelper != null) {
            setFabBlurMaterial();
            setFabBorderHLShow(true);
            setFabInnerShadowShow(true);
            setFabShadowShow(true);
        }
    }

    public void setFollowColor(boolean isFollowColor) {
        // An unchanged value skips the recolor.
        if (mFollowColor != isFollowColor) {
            mFollowColor = isFollowColor;
            updateButtonFollowColor();
        }
    }

    public AbsFabButtonHelper getAbsFabButtonHelper() {
        // Null in the plain shadow path; check it before calling setFabBlurMaterial.
        return mAbsFabButtonHelper;
    }

    public void setInterceptTouchEvent(boolean isIntercept) {
        // Also set by setFabEnabled, so enabling again resets a custom value to true.
        mIsIntercept = isIntercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Routes each touch to this view's onTouchEvent instead of to the children.
        if (mIsIntercept) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A disabled fab consumes nothing, so no press animation or listener call happens.
        if (!isEnabled()) {
            return false;
        }
        float x, y;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = ev.getX();
                y = ev.getY();
                Rect outRect = new Rect();
                // The hit rect is the blur view's bounds in this view's coordinates, so taps in
                // the padding or shadow area are refused; refusing ACTION_DOWN means the rest of
                // that gesture is not delivered here.
                mFabBlurView.getHitRect(outRect);
                if (!outRect.contains((int) x, (int) y)) {
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.d(TAG, "touch point not on view");
                    }
                    return false;
                }
                vFabAnimUtils.animateDown(this);
                if (mOnClickListener != null) {
                    mOnClickListener.clickDown();
                }
                break;
            case MotionEvent.ACTION_OUTSIDE:
                // ACTION_OUTSIDE only releases the press visually, without a listener call.
                vFabAnimUtils.animateUp(this);
                break;
            case MotionEvent.ACTION_CANCEL:
                vFabAnimUtils.animateUp(this);
                if (mOnClickListener != null) {
                    mOnClickListener.clickCancel();
                }
                break;
            case MotionEvent.ACTION_UP:
                // clickUp fires without a second hit test, so a finger that moved off the fab
                // still reports up.
                vFabAnimUtils.animateUp(this);
                if (mOnClickListener != null) {
                    mOnClickListener.clickUp();
                }
                break;
        }
        // While intercepting, each accepted event is consumed; otherwise ACTION_DOWN is still
        // claimed so later events of the gesture arrive.
        if (mIsIntercept) {
            return true;
        }
        return super.onTouchEvent(ev) || ev.getAction() == MotionEvent.ACTION_DOWN;
    }

    public void setOnFabClickListener(AbsFabButtonHelper.OnFabClickListener listener) {
        // Holds a single listener; a new one replaces the previous.
        mOnClickListener = listener;
    }

    /**
     * 暗黑模式重新获取颜色
     */
    public void refreshNightModeColor() {
        // Resolves colors again for the current configuration: stored resource ids are read anew,
        // otherwise the main or theme color is used; only fields change here and repainting is
        // left to updateButtonFollowColor.
        int color = mContext.getResources().getColor(VButtonResUtils.getFabButtonMainColor());
        if (!mIsApplyTheme) {
            color = VThemeIconUtils.getThemeColor(mContext, "torviria.button.main_color", color);
        }
        if (mBckGroundColorResId != 0) {
            mBackGroundColor = mDefaultBackGroundColor = mContext.getResources().getColor(mBckGroundColorResId);
        } else {
            mBackGroundColor = mDefaultBackGroundColor = color;
        }
        if (mShadowColorResId != 0) {
            mShadowColor = mDefaultShadowColor = mContext.getResources().getColor(mShadowColorResId);
        } else {
            mShadowColor = mDefaultShadowColor = color;
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "refreshNightModeColor-----mShadowColor:" + Integer.toHexString(mShadowColor) + "-------mBackGroundColor:" + Integer.toHexString(mBackGroundColor));
        }
    }

    protected void initAccessibilityDelegate() {
        setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        // The node only changes when a custom description exists; it then reads as a Button with
        // that description and a click action.
        setAccessibilityDelegate(new AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                if (!TextUtils.isEmpty(mCustomContentDescription)) {
                    info.setContentDescription(mCustomContentDescription);
                    info.setClassName(Button.class.getName());
                    info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
                }
            }
        });
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VLogUtils.d(TAG, "fab onConfigurationChanged----mShouldAutoRefreshModeColor:" + mShouldAutoRefreshModeColor + "---mShouldAutoRefreshFollowColor:" + mShouldAutoRefreshFollowColor);
        // The refresh runs first so setViewDefaultColor in the following update restores the newly
        // resolved defaults.
        if (mShouldAutoRefreshModeColor) {
            refreshNightModeColor();
        }
        if (mShouldAutoRefreshFollowColor) {
            updateButtonFollowColor();
        }
    }
}
