/*
 * A LinearLayout that asks VBlurUtils for a blurred material background and draws an optional
 * one-line divider along its top or bottom edge. The blur is set up when the view is attached,
 * after a relevant configuration change, in setBlurEnabled and in refreshView. The outcome comes
 * back through IBlurSetCallback to handleBlurResult. On success, handleBlurResult makes this
 * layout's own background transparent, then walks the child tree to tag, untint and clear child
 * materials. How deep that walk goes is decided per view by VBlurLinearLayout.LayoutParams read
 * from XML, which hold a keep-background flag and a depth limit for nested children. Blur alpha,
 * divider alpha, blur result and background changes go to one settable callback and to a
 * de-duplicated list of added callbacks. Several setters only store a value that the next blur
 * pass reads, so they must be called before attach or be followed by a call that re-runs
 * setBlurEffect.
 */
package com.torviria.core.blur;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.torviria.core.R;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 高斯模糊linearlayout
 */
public class VBlurLinearLayout extends LinearLayout {

    private static final String TAG = "VBlurLinearLayout";

    private Context mContext;
    /**
     * Material value handed to VBlurUtils.setBlurEffect by blurBackground; setMaterial only stores
     * it, so a change shows on the next blur pass.
     */
    private int mMaterial = 2;

    /**
     * Starts as the AND of the two utility checks in the constructor; setBlurEnabled overrides it
     * and re-runs the blur at once.
     */
    private boolean mBlurEnabled;
    private int mMaterialNightMode = 0;
    /**
     * Single params object reused by every blur pass: blurBackground writes the gradient settings
     * into it, and blurBackgroundCustomized passes it exactly as getBlurParams returns it, so
     * edits made through getBlurParams carry into the next pass.
     */
    private VBlurParams vBlurParams;

    /**
     * Snapshot of each direct child's background, taken in onAttachedToWindow and dropped on
     * detach; restoreBackground reads it back, and a child not in the map, such as one added after
     * attach, gets a null background.
     */
    private Map<View, Drawable> childrenBackground = new HashMap<>();

    private boolean mShowDivider; // 控制分隔线的显示
    private int mDividerColorResId; // 保存颜色资源ID,用于在需要更新资源时(如深色模式更改等),获取最新的颜色
    private int mDividerHeightResId; // 保存高度资源ID
    private int mDividerColor; // 实际使用的分隔线颜色,等于mDividerColorResId转换所得,但是可以再次受到mCustomColor和mDividerAlpha的影响
    private int mCustomDividerColor; // 自定义的分隔线颜色,可以被设置;如果无自定义颜色,则其值大小为0
    private int mDividerHeight; // 实际使用的分隔线高度,等于mDividerHeightResId转换所得,可以通过setDividerHeight修改
    private Paint mDividerPaint; // 画笔对象,用于绘制实际的分隔线
    /**
     * Starts at 0, and the paint alpha starts at 0 too, so the divider stays invisible until
     * setDividerAlpha or a blur alpha setter raises it.
     */
    private float mDividerAlpha = 0.0f; // 记住当前透明度值
    private int mDividerStartX;
    private int mDividerStartY;
    private int mDividerEndX;
    private int mDividerEndY;

    private BlurResultCallback mCallback;
    /**
     * Last uiMode seen, so onConfigurationChanged can skip the refresh when only other
     * configuration fields changed.
     */
    private int mCurrentUiMode = -1;
    private int mCurrentBlurMode = 0;

    private boolean mIsBlurSuccessful; // 标记是否模糊成功
    /**
     * Starts at 0; it is applied again as the material alpha each time a blur pass succeeds.
     */
    private float mBlurAlpha; // 标记模糊时所设置的材质交叉度
    private int mBlurSource; // 布局的模糊源
    /**
     * When true, isClearInnerChildBackground returns true for every view, so
     * clearChildMaterialAndBackground recurses through the whole subtree whatever the LayoutParams
     * say.
     */
    private boolean mNeedClearAllChildBackground = false;//标记是否需要清除所有子view背景

    /**
     * Kept free of duplicates by addBlurResultCallback; its entries are notified after mCallback
     * on every event.
     */
    private List<BlurResultCallback> mCallbacks = new ArrayList<>(); // 回调列表
    private boolean mIsGlobalTheme;

    private boolean isDividerBottom = true; // 控制分隔线位置,是否在底部
    private Drawable mGlobalThemeDividerDrawable = null;
    private boolean mNeedCustomMaterial = false; // 是否需要自定义Material
    private boolean mUseGradientBlur = false; // 是否使用渐变模糊
    private VBlurMaterialGradientParam mVBlurMaterialGradientParam;//渐变模糊参数
    /**
     * -1 means no group: setMaterialGroupId stores it but sends nothing to VBlurUtils.
     */
    private int materialGroupId = -1;
    /**
     * When true, onConfigurationChanged refreshes the divider colour and the blur on every
     * configuration change, not only when uiMode changes.
     */
    private boolean mJudgeNightModeBySettings = false;

    public VBlurLinearLayout(Context context) {
        this(context, null);
    }

    public VBlurLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBlurLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        mBlurEnabled = VBlurUtils.isTorviRiaSupportBlur(getContext()) && VBlurUtils.getGlobalViewBlurEnabled();
        mCurrentUiMode = mContext.getResources().getConfiguration().uiMode;
        mCurrentBlurMode = VBlurUtils.getSystemBlurSwitchByConfig(mContext);
        // Must be set before initDividerParams runs, because it decides whether the global-theme
        // divider drawable is loaded.
        mIsGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(mContext);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VBlurLinearLayout);
        // The default of -1 matches the no-group sentinel checked in setMaterialGroupId.
        materialGroupId =array.getResourceId(R.styleable.VBlurLinearLayout_vmaterialGroupId, -1);
        mBlurSource = array.getInt(R.styleable.VBlurLinearLayout_vblurSource, 0);//0作为默认值
        array.recycle();

        VViewUtils.setOnClickListener(this, new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 捕获用户点击事件
            }
        });
        this.vBlurParams = new VBlurParams();
        // 初始化分隔线
        initDividerParams();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cleared first so views removed while detached do not stay as keys; the snapshot is taken
        // before setBlurEffect, so it holds the backgrounds from before the blur pass touches the
        // children.
        childrenBackground.clear();
        for (int index = 0; index < getChildCount(); index++) {
            View childView = getChildAt(index);
            childrenBackground.put(childView, childView.getBackground());
        }
        // 开启高斯模糊
        setBlurEffect();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the divider below is painted over them.
        super.dispatchDraw(canvas);
        int color = 0;
        VReflectionUtils.setCanvasNightMode(canvas, color);
        // 绘制 分隔线
        if (mShowDivider) {
            // 当前实现的分隔线是细矩形，只有一个水平方向
            mDividerStartX = 0;
            // Uses the measured size: with height 300 px and a 2 px divider, the rectangle spans
            // rows 298 to 300 at the bottom or 0 to 2 at the top.
            mDividerEndX = getMeasuredWidth();
            if (isDividerBottom) {
                mDividerStartY = getMeasuredHeight() - mDividerHeight;
                mDividerEndY = getMeasuredHeight();
            } else {
                mDividerStartY = 0;
                mDividerEndY = mDividerHeight;
            }
            // 画笔提供颜色
            if (mIsGlobalTheme && mGlobalThemeDividerDrawable != null) {
                mGlobalThemeDividerDrawable.setBounds(mDividerStartX, mDividerStartY, mDividerEndX, mDividerEndY);
                // Scales 0..1 to 0..255, e.g. 0.5 gives 127 after truncation; the plain paint path
                // instead uses the alpha already set by setDividerAlpha.
                mGlobalThemeDividerDrawable.setAlpha((int) (mDividerAlpha * 255));
                mGlobalThemeDividerDrawable.draw(canvas);
            } else {
                canvas.drawRect(mDividerStartX, mDividerStartY, mDividerEndX, mDividerEndY, mDividerPaint);
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "BlurLinearLayout-blurBackground-blurEnabled:"+mBlurEnabled+","+"global blur enabled:" + VBlurUtils.isTorviRiaSupportBlur(getContext()) + ",view blur enabled:" + VBlurUtils.getGlobalViewBlurEnabled());

        }
        // Refreshes when uiMode changes (e.g. a night-mode switch), or on every change when
        // mJudgeNightModeBySettings is set.
        if (newConfig.uiMode != mCurrentUiMode || mJudgeNightModeBySettings) {
            mCurrentUiMode = newConfig.uiMode;
            // Read again because the colour resource can resolve differently in the new
            // configuration; a non-zero custom colour still takes priority.
            mDividerColor = VResUtils.getColor(mContext, mDividerColorResId);
            int color = (mCustomDividerColor == 0) ? mDividerColor : mCustomDividerColor;
            // The paint's color is refreshed here, then its alpha is reapplied.
            mDividerPaint.setColor(color);
            int colorAlpha = Color.alpha(color); // 获取颜色的原始透明度
            // Setting the colour replaced the paint alpha, so it is recomputed: colour alpha 204
            // with divider alpha 0.5 gives 102.
            mDividerPaint.setAlpha((int) (mDividerAlpha * colorAlpha));
            if (mGlobalThemeDividerDrawable != null) {
                mGlobalThemeDividerDrawable.setAlpha((int) (mDividerAlpha * 255));
            }
            // The old material is cleared before the blur is set up again for the new
            // configuration.
            VBlurUtils.clearMaterial(this);
            setBlurEffect();
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Tags the incoming view's descendants before it joins this layout; the child itself is
        // not tagged here.
        preSetNoBlurTag(child);
        super.addView(child, index, params);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the background snapshot is dropped; callbacks and blur state stay for a later
        // re-attach.
        childrenBackground.clear();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // Passes the drawable the framework built for the colour, read back with getBackground.
        invokeBackgroundDrawable(getBackground());
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // View.setBackground delegates to setBackgroundDrawable, so the transparent ColorDrawable
        // set in handleBlurResult also reaches listeners through here.
        super.setBackgroundDrawable(background);
        invokeBackgroundDrawable(background);
    }

    @Override
    public VBlurLinearLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Inflated children get this layout's LayoutParams, so vKeepBackground and the clear level
        // are read from XML. Children added in code with another params type count as not kept and
        // never match at their level in the clear-depth walk.
        return new VBlurLinearLayout.LayoutParams(getContext(), attrs);
    }

    public int getDividerHeight() {
        return mDividerHeight;
    }

    public void setBlurEffect() {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "setBlurEffect-mNeedCustomMaterial:" + mNeedCustomMaterial);
        }
        // The customized path passes vBlurParams untouched; the standard path passes mMaterial,
        // mMaterialNightMode and the gradient settings.
        if (mNeedCustomMaterial) {
            this.blurBackgroundCustomized();
        } else {
            this.blurBackground();
        }
    }

    public void blurBackground() {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "BlurLinearLayout-blurBackground-blurEnabled:" + mBlurEnabled + "," + "global blur enabled:" + VBlurUtils.getGlobalBlurEnabled() + ",view blur enabled:" + VBlurUtils.getGlobalViewBlurEnabled());
        }
        // Gradient params are replaced only when non-null, so passing null to
        // setGradientBlurParams leaves the earlier params in vBlurParams.
        vBlurParams.setUseMaterialGradient(mUseGradientBlur);
        if (mVBlurMaterialGradientParam != null) {
            vBlurParams.setMaterialGradientParams(mVBlurMaterialGradientParam);
        }

        // The global-theme flag is read fresh here rather than taken from mIsGlobalTheme;
        // everything after the request is decided in handleBlurResult once the callback reports.
        VBlurUtils.setBlurEffect(this, mMaterial, vBlurParams, false, mBlurEnabled, VGlobalThemeUtils.isApplyGlobalTheme(mContext), false, mMaterialNightMode, mBlurSource, new IBlurSetCallback() {
            @Override
            public void isBlurSuccess(boolean result) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "blurBackground-result:" + result + ",blurAlpha:" + mBlurAlpha);
                }
                handleBlurResult(result);
            }
        });
    }

    public void blurBackgroundCustomized() {
        // Unlike blurBackground, mMaterial, mMaterialNightMode and the gradient fields are not
        // passed; whatever the caller put into getBlurParams() drives the effect.
        VBlurUtils.setBlurEffectCustomized(this, getBlurParams(), mBlurEnabled, VGlobalThemeUtils.isApplyGlobalTheme(mContext), false, mBlurSource, new IBlurSetCallback() {
            @Override
            public void isBlurSuccess(boolean result) {
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d(TAG, "blurBackgroundCustomized-result:" + result + ",blurAlpha:" + mBlurAlpha);
                }
                handleBlurResult(result);
            }
        });
    }

    /**
     * Order matters: on success the material alpha and alpha listeners are updated and this
     * layout's background becomes fully transparent before the children are processed. On failure
     * only the children are reset. Listeners get onBlurResult last in both cases.
     */
    private void handleBlurResult(boolean result) {
        mIsBlurSuccessful = result;
        if (result) {
            VBlurUtils.setMaterialAlpha(VBlurLinearLayout.this, mBlurAlpha);
            invokeCallbackBlurAlpha(mBlurAlpha);
            // Replaces any background the caller set, and a later failed pass does not bring it
            // back.
            VBlurLinearLayout.this.setBackground(new ColorDrawable(0)); // 透明摸糊背景的原背景
        }
        clearChildMaterialAndBackground(VBlurLinearLayout.this, result); // 如果模糊效果成功，则清除子view的material,或者恢复子view的material显示

        invokeCallbackBlurResult(result);
    }

    /**
     * Notifies mCallback first, then list entries in order, skipping null entries; the list size
     * is read again on each iteration. The three dispatchers below follow the same pattern.
     */
    private void invokeCallbackBlurResult(boolean result) {
        if (mCallback != null) {
            mCallback.onBlurResult(result);
        }
        //回调所有对象
        for (int i = 0; i < VCollectionUtils.size(mCallbacks); i++) {
            if (VCollectionUtils.getItem(mCallbacks, i) != null) {
                mCallbacks.get(i).onBlurResult(result);
            }
        }
    }

    private void invokeCallbackBlurAlpha(float blurAlpha) {
        if (mCallback != null) {
            mCallback.onBlurAlpha(blurAlpha);
        }

        //回调所有对象
        for (int i = 0; i < VCollectionUtils.size(mCallbacks); i++) {
            if (VCollectionUtils.getItem(mCallbacks, i) != null) {
                mCallbacks.get(i).onBlurAlpha(blurAlpha);
            }
        }
    }

    private void invokeCallbackDividerAlpha(float alpha) {
        if (mCallback != null) {
            mCallback.onDividerAlpha(alpha);
        }
        //回调所有对象
        for (int i = 0; i < VCollectionUtils.size(mCallbacks); i++) {
            if (VCollectionUtils.getItem(mCallbacks, i) != null) {
                mCallbacks.get(i).onDividerAlpha(alpha);
            }
        }
    }

    private void invokeBackgroundDrawable(Drawable drawable) {
        if (mCallback != null) {
            mCallback.onBackgroundDrawable(drawable);
        }
        //回调所有对象
        for (int i = 0; i < VCollectionUtils.size(mCallbacks); i++) {
            if (VCollectionUtils.getItem(mCallbacks, i) != null) {
                mCallbacks.get(i).onBackgroundDrawable(drawable);
            }
        }
    }

    /**
     * 设置模糊功能是否生效，不调用为默认遵循全局模糊设置
     *
     * @param blurEnabled 是否开启模糊
     */
    public void setBlurEnabled(boolean blurEnabled) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "setBlurEnabled:" + blurEnabled);
        }
        mBlurEnabled = blurEnabled;
        // Takes effect at once by re-running the blur with the new flag.
        setBlurEffect();
    }

    public boolean isBlurSuccess() {
        return mIsBlurSuccessful;
    }

    /**
     * 是否将分隔线显示于底部，若值为false则是显示于顶部
     *
     * @param dividerBottom 是否底部显示分隔线
     */
    public void setDividerBottom(boolean dividerBottom) {
        // A redraw is enough, since dispatchDraw recomputes the divider rectangle on every draw.
        this.isDividerBottom = dividerBottom;
        invalidate();
    }

    /**
     * 设置模糊材质
     *
     * @param material 材质
     */
    public void setMaterial(int material) {
        // Stored only; the next setBlurEffect call reads it.
        mMaterial = material;
    }

    private void initDividerParams() {
        // These are the defaults; the second pair replaces them when the style check passes.
        mDividerColorResId = R.color.torviria_vblur_linearlayout_divider_color_rom13_0;
        mDividerHeightResId = R.dimen.torviria_vblur_linearlayout_divider_height_rom13_0;
        if (VRomVersionUtils.isDomesticStyle15(mContext)) {
            mDividerColorResId = R.color.torviria_vblur_linearlayout_divider_color_rom15_0;
            mDividerHeightResId = R.dimen.torviria_vblur_linearlayout_divider_height_rom15_0;
        }
        if (mIsGlobalTheme) {
            // Loaded only under the global theme; while it is null, dispatchDraw falls back to the
            // paint.
            mGlobalThemeDividerDrawable = VResUtils.getDrawable(mContext, VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_linear_view_divider_light", "drawable", "vivo"));
        }
        mDividerColor = VResUtils.getColor(mContext, mDividerColorResId);
        // The height is read only here; configuration changes do not read it again, and only
        // setDividerHeight changes it later.
        mDividerHeight = VResUtils.getDimensionPixelSize(mContext, mDividerHeightResId);

        mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDividerPaint.setStrokeWidth(mDividerHeight);// 只定高度，宽度由绘制时确定
        mDividerPaint.setStyle(Paint.Style.FILL);
        mDividerPaint.setColor(mDividerColor);
        // Matches the starting mDividerAlpha of 0.
        mDividerPaint.setAlpha(0);
    }

    public void restoreBackground() {
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            // A child missing from the snapshot map gets null here, which removes its background.
            childView.setBackground(childrenBackground.get(childView));
        }
    }

    public void setBlurAlphaAndMaterialAlpha(float blurAlpha) {
        setBlurAlphaAndMaterialAlpha(blurAlpha, true);
    }

    public void setBlurAlphaAndMaterialAlpha(float blurAlpha, boolean changeDividerAlpha) {
        // forceUpdate is false here, so an unchanged blurAlpha skips the material update, though
        // the divider alpha may still change.
        setBlurAlphaAndMaterialAlpha(blurAlpha, false, changeDividerAlpha);
    }

    public void setBlurAlphaAndMaterialAlpha(float blurAlpha, boolean forceUpdate, boolean changeDividerAlpha) {
        if (changeDividerAlpha) {
            // Runs before the equality check, so the divider follows blurAlpha even when the
            // material alpha is left as it is.
            setDividerAlpha(blurAlpha);
        }
        if (!forceUpdate) {
            if (mBlurAlpha == blurAlpha) {
                return;
            }
        }
        mBlurAlpha = blurAlpha;
        VBlurUtils.setMaterialAlpha(VBlurLinearLayout.this, mBlurAlpha);
        invokeCallbackBlurAlpha(mBlurAlpha);
        // Sends the stored group id again after each alpha change; with -1 nothing is sent.
        setMaterialGroupId(materialGroupId);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only direct children get the alpha tag here; deeper views get it in
            // clearChildMaterialAndBackground.
            VViewUtils.setTag(child, R.id.tag_child_view_material_blur_alpha, mBlurAlpha);
        }
    }

    public int getMaterialGroupId() {
        return materialGroupId;
    }

    public void setMaterialGroupId(int materialGroupId) {
        this.materialGroupId = materialGroupId;
        if (materialGroupId == -1) {
            return;
        }
        VBlurUtils.setMaterialGroupId(this, materialGroupId);
        VBlurUtils.setMaterialForceUpdateBg(this, false);
    }

    /**
     * 动态调整模糊量
     *
     * @param blurAlpha 模糊量
     */
    public void setBlurAlpha(float blurAlpha) {
        // Checked before any work, so an unchanged value also leaves the divider alpha alone,
        // unlike setBlurAlphaAndMaterialAlpha; the group id is not sent again here.
        if (mBlurAlpha == blurAlpha) {
            return;
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "setBlurAlpha:" + blurAlpha);
        }
        mBlurAlpha = blurAlpha;
        VBlurUtils.setMaterialAlpha(VBlurLinearLayout.this, mBlurAlpha);
        invokeCallbackBlurAlpha(mBlurAlpha);
        // 调整分隔线透明度
        setDividerAlpha(blurAlpha);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            VViewUtils.setTag(child, R.id.tag_child_view_material_blur_alpha, mBlurAlpha);
        }
    }

    public void setNeedCustomMaterial(boolean needCustomMaterial) {
        this.mNeedCustomMaterial = needCustomMaterial;
    }

    public void setUseGradientBlur(boolean use) {
        this.mUseGradientBlur = use;
    }

    public void setGradientBlurParams(VBlurMaterialGradientParam mVBlurMaterialGradientParam) {
        this.mVBlurMaterialGradientParam = mVBlurMaterialGradientParam;
    }

    public void setMaterialNightMode(int nightMode) {
        this.mMaterialNightMode = nightMode;
    }

    public void setNeedClearAllChildBackground(boolean needClearAllChildBackground) {
        this.mNeedClearAllChildBackground = needClearAllChildBackground;
    }

    public void setBlurResultCallback(BlurResultCallback resultCallback) {
        mCallback = resultCallback;
    }

    public void addBlurResultCallback(BlurResultCallback resultCallback) {
        addBlurResultCallback(false, resultCallback);
    }

    public void addBlurResultCallback(boolean invokeNow, BlurResultCallback resultCallback) {
        // ArrayList.contains uses equals, so the same callback, or a second null, is not added
        // twice.
        if (mCallbacks.contains(resultCallback)) {
            return;
        }
        mCallbacks.add(resultCallback);
        // Replays the current state in the order divider alpha, blur alpha, blur result,
        // background.
        if (resultCallback != null && invokeNow) {
            resultCallback.onDividerAlpha(mDividerAlpha);
            resultCallback.onBlurAlpha(mBlurAlpha);
            resultCallback.onBlurResult(isBlurSuccess());
            resultCallback.onBackgroundDrawable(getBackground());
        }
    }

    /**
     * 动态调整分隔线透明度
     *
     * @param alpha 透明度 0~1f，1.0f不透明，0.0f完全透明
     */
    public void setDividerAlpha(float alpha) {
        // Clamped to 0..1, e.g. 1.4 becomes 1 and -0.2 becomes 0, and the early return compares
        // the clamped value.
        alpha = Math.min(1f, Math.max(alpha, 0));
        if (alpha == mDividerAlpha) {
            return;
        }
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "setDividerAlpha-alpha: " + alpha + ",mDividerAlpha:" + mDividerAlpha);
        }
        mDividerAlpha = alpha;
        int color = (mCustomDividerColor == 0) ? mDividerColor : mCustomDividerColor;
        int colorAlpha = Color.alpha(color); // 获取颜色的原始透明度
        // Scales the colour's own alpha, e.g. 255 * 0.5 truncates to 127; the global-theme
        // drawable is scaled at draw time instead.
        mDividerPaint.setAlpha((int) (colorAlpha * alpha));
        invalidate();

        invokeCallbackDividerAlpha(alpha);
    }

    /**
     * 是否显示分隔线
     *
     * @param showDivider 是否显示
     */
    public void showDivider(boolean showDivider) {
        mShowDivider = showDivider;
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            // Every direct child is tagged false, whatever value showDivider receives.
            VViewUtils.setTag(childView, R.id.tag_child_view_show_divider, false);
        }
        invalidate();
    }

    /**
     * 分隔线是否显示
     *
     * @return 是否显示
     */
    public boolean isShowDivider() {
        return mShowDivider;
    }

    /**
     * 得到当前分隔线透明度
     *
     * @return alpha 0~1f
     */
    public float getDividerAlpha() {
        return mDividerAlpha;
    }

    /**
     * 自定义分隔线颜色
     *
     * @param color 分隔线颜色
     */
    public void setCustomDividerColor(int color) {
        mCustomDividerColor = color;
        // A colour of 0 paints nothing now, but later refreshes treat 0 as no custom colour and
        // fall back to mDividerColor.
        mDividerPaint.setColor(mCustomDividerColor);
        mDividerPaint.setAlpha((int) (Color.alpha(mCustomDividerColor) * mDividerAlpha));
        invalidate();
    }

    /**
     * 自定义分隔线高度
     *
     * @param height px
     */
    public void setDividerHeight(int height) {
        mDividerHeight = height;
        // Only mDividerHeight changes; dispatchDraw reads it directly when building the rectangle.
        requestLayout();
        invalidate();
    }

    /**
     * 设置模糊源
     *
     * @param blurSource 模糊源
     */
    public void setBlurSource(int blurSource) {
        // Stored only; the next blur pass reads it.
        mBlurSource = blurSource;
    }

    /**
     * @return 当前模糊透明度
     */
    public float getBlurAlpha() {
        return mBlurAlpha;
    }

    /**
     * @return 模糊参数
     */
    public VBlurParams getBlurParams() {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "getBlurParams");
        }
        return vBlurParams;
    }

    /**
     * 是否需要保持背景，无需模糊
     *
     * @param view 子view
     * @return 是否保持背景
     */
    private boolean isKeepBackground(View view) {
        // Only this class's LayoutParams can mark a view as kept; any other type means the view is
        // cleared.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (!(layoutParams instanceof VBlurLinearLayout.LayoutParams)) {
            return false;
        }
        return ((VBlurLinearLayout.LayoutParams) layoutParams).isKeepBackground;
    }

    private boolean isClearInnerChildBackground(View view) {
        // Overrides every per-view LayoutParams setting.
        if (mNeedClearAllChildBackground) {
            return true;
        }
        // 获取view的layoutParams，如果没有，去找parent的layoutParams
        ViewGroup.LayoutParams layoutParams = null;
        View parent = view;
        int level = -1;
        // Level 1 is the view itself, level 2 its parent, and so on up to five; the walk stops
        // early at the first VBlurLinearLayout.LayoutParams or at a parent that is not a View.
        for (int i = 1; i <= 5; i++) {//一共向上找5层
            layoutParams = parent.getLayoutParams();
            if (layoutParams instanceof VBlurLinearLayout.LayoutParams) {
                level = i;
                break;
            } else {
                ViewParent vp = parent.getParent();
                if (vp instanceof View) {
                    parent = (View) vp;
                } else {
                    break;
                }
            }
        }
        if (level < 0) {
            return false;
        }
        if (!(layoutParams instanceof VBlurLinearLayout.LayoutParams)) {
            return false;
        }
        VBlurLinearLayout.LayoutParams params = (VBlurLinearLayout.LayoutParams) layoutParams;
        // Example: params found at level 2 with a count of 2 gives true, found at level 3 with a
        // count of 2 gives false, and a negative count clears at any depth.
        if (params.clearInnerChildBackgroundCount == 0) {
            return false;
        }
        if (params.clearInnerChildBackgroundCount < 0) {
            return true;
        }

        return level <= params.clearInnerChildBackgroundCount;
    }

    /**
     * 设置为true时，配置变化时总是刷新深色模式相关的分隔线颜色和模糊效果
     *
     * @param judgeNightModeBySettings 是否根据设置判断深色模式
     */
    public void setJudgeNightModeBySettings(boolean judgeNightModeBySettings) {
        this.mJudgeNightModeBySettings = judgeNightModeBySettings;
    }

    public void refreshView(){
        // The same refresh as a uiMode change, but unconditional; it leaves the global-theme
        // drawable alone, which dispatchDraw scales on each draw anyway.
        mDividerColor = VResUtils.getColor(mContext, mDividerColorResId);
        int color = (mCustomDividerColor == 0) ? mDividerColor : mCustomDividerColor;
        mDividerPaint.setColor(color);
        int colorAlpha = Color.alpha(color); // 获取颜色的原始透明度
        mDividerPaint.setAlpha((int) (mDividerAlpha * colorAlpha));
        VBlurUtils.clearMaterial(this);
        setBlurEffect();
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {
        /**
         * Constructors other than the attribute one keep both defaults, so views given these
         * params in code are cleared and do not open nested clearing.
         */
        boolean isKeepBackground = false;
        int clearInnerChildBackgroundCount = 0; // 传0表示不处理，其他负数表示全部子view都清除，其他正数，表示内层的子view则清除到min（子view的层级，该值）

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray array = c.obtainStyledAttributes(attrs, R.styleable.VBlurLinearLayout_LayoutParams);
            isKeepBackground = array.getBoolean(R.styleable.VBlurLinearLayout_LayoutParams_vKeepBackground, false);
            clearInnerChildBackgroundCount = array.getInt(R.styleable.VBlurLinearLayout_LayoutParams_vclearInnerChildBackgroundLevel, 0);
            array.recycle();
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, float weight) {
            super(width, height, weight);
        }

        public LayoutParams(LinearLayout.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }
    }

    /**
     * Recurses depth first through the subtree. With result true, each non-kept child is tagged
     * for clearing, has its material cleared and is tinted transparent; with false, it is untagged
     * and its tint removed. Kept children are left as they are, but their own children can still
     * be visited.
     */
    private void clearChildMaterialAndBackground(View contentView, boolean result) {
        if (!(contentView instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) contentView;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = viewGroup.getChildAt(i);
            boolean isKeep = isKeepBackground(childView);
            if (!isKeep) { // 不需要保持原背景，其透明度和原色变为0
                if (result) { // 需要清除子view的模糊背景
                    VViewUtils.setTag(childView, R.id.tag_child_view_clear_material, true);
                    VBlurUtils.clearMaterial(childView);
                } else {
                    VViewUtils.setTag(childView, R.id.tag_child_view_clear_material, false);
                }
                VViewUtils.setBackgroundTintList(childView, result ? ColorStateList.valueOf(Color.TRANSPARENT) : null);
                VViewUtils.setTag(childView, R.id.tag_child_view_material_blur_alpha, mBlurAlpha);
            }
            if (!(childView instanceof ViewGroup)) {
                continue;
            }
            //已经找不到有效的layoutParams，或者不符合标准的，不进行清除
            boolean isClear = isClearInnerChildBackground(childView);
            // The descent into a child group is gated by isClearInnerChildBackground evaluated on
            // that group.
            if (isClear) {
                clearChildMaterialAndBackground(childView, result);
            }
        }
    }

    /**
     * 预设保持背景为透明材质的tag
     * @param contentView
     */
    private void preSetNoBlurTag(View contentView) {
        // Only ever sets the clear tag to true and never resets it; kept children and their whole
        // subtrees are skipped, unlike in clearChildMaterialAndBackground.
        if (!(contentView instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) contentView;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childView = viewGroup.getChildAt(i);
            boolean isKeep = isKeepBackground(childView);
            if(!isKeep){
                VViewUtils.setTag(childView, R.id.tag_child_view_clear_material, true);
                if(childView instanceof ViewGroup && isClearInnerChildBackground(childView)) {
                    preSetNoBlurTag(viewGroup.getChildAt(i));
                }
            }
        }
    }

    /**
     * 刷新所有预设的保持背景为透明材质tag
     * @param contentView
     */
    public void refreshPreSetNoBlurTag(View contentView) {
        // Lets callers re-tag views that changed after being added, since addView tags only at add
        // time.
        preSetNoBlurTag(contentView);
    }

    /**
     * Only onBlurResult must be implemented; the alpha and background hooks default to doing
     * nothing.
     */
    public interface BlurResultCallback {
        void onBlurResult(boolean isSuccess); // 功能开启成功回调

        /**
         * 材质透明度{@link VBlurLinearLayout#setBlurAlphaAndMaterialAlpha(float, boolean)}{@link VBlurLinearLayout#setBlurAlpha(float)}
         */
        default void onBlurAlpha(float alpha) {
        }

        /**
         * 分隔线透明度{@link VBlurLinearLayout#setDividerAlpha(float)}
         */
        default void onDividerAlpha(float alpha) {
        }

        /**
         * Receives every background set on the layout, including the transparent one set after a
         * successful blur.
         */
        default void onBackgroundDrawable(Drawable background) {
        }
    }

}
