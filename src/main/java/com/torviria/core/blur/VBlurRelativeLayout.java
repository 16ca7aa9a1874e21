/*
 * A RelativeLayout that asks VBlurUtils to blur its own background and, when that succeeds, makes
 * itself transparent and strips material and tint from its children so the blur shows through.
 * Blur is applied on attach, when blur is toggled and when the UI mode changes; the outcome
 * arrives asynchronously through IBlurSetCallback and is cached in mIsBlurSuccess for children
 * added later. A thin divider along the top or bottom edge is drawn after the children, with its
 * opacity tied to the blur alpha. Alpha changes are passed on to registered listeners and stored
 * as tags on the direct children.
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
import android.widget.RelativeLayout;

import com.torviria.core.R;
import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class VBlurRelativeLayout extends RelativeLayout {

    private static final String TAG = "VBlurRelativeLayoutBase";
    private Context mContext;
    /**
     * Material, night mode, blur source and share group id are read only inside blurBackground, so
     * changing them takes effect on the next call to it.
     */
    private int mMaterial = 2;
    private int mMaterialNightMode = 0;
    private boolean mBlurEnabled;
    private float mBlurAlpha;
    /**
     * Filled on attach with each direct child's background so restoreBackground can put them back;
     * a child not present at attach gets null from this map.
     */
    private Map<View, Drawable> mChildrenBackground = new HashMap<>();
    /**
     * Starts at -1 and is then set from the current configuration, so onConfigurationChanged
     * re-blurs only on a real uiMode change.
     */
    private int mCurrentUiMode = -1;
    private boolean mNeedClearAllChildBackground = false;
    private boolean isDividerBottom = true;
    private Drawable mGlobalThemeDividerDrawable = null;
    /**
     * Starts at 0, so the divider is invisible until a nonzero alpha is set, and
     * setDividerAlpha(0) before any other value returns early.
     */
    private float mDividerAlpha = 0f;
    private boolean mShowDivider;
    private int mDividerStartX;
    private int mDividerStartY;
    private int mDividerEndX;
    private int mDividerEndY;
    private int mDividerColor;
    /**
     * Zero means no custom colour; the resource colour in mDividerColor is used instead.
     */
    private int mCustomDividerColor;
    private int mDividerHeight;
    private Paint mDividerPaint;
    private int mDividerColorResId;
    private int mDividerHeightResId;
    private boolean mIsGlobalTheme;
    /**
     * A copy-on-write list lets a listener add or remove listeners while
     * notifyOnBlurAlphaChangedListeners is iterating.
     */
    private final List<OnBlurAlphaChangedListener> mOnBlurAlphaChangedListeners =
        new CopyOnWriteArrayList<>();
    private VBlurParams vBlurParams;
    private boolean mIsBlurSuccess;
    private int mBlurSource = 1;
    /**
     * A group id of -1 means the blur is not shared, so the group setup in the blur callback is
     * skipped.
     */
    private static final int DEFAULT_NO_SHARE_GROUP_ID = -1;
    private int mBlurShareGroupId;

    public VBlurRelativeLayout(Context context) {
        this(context, null);
    }

    public VBlurRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VBlurRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VBlurRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        // Blur is on only when both the platform check and the global view switch allow it;
        // setBlurEnabled can override this later.
        mBlurEnabled = VBlurUtils.isTorviRiaSupportBlur(getContext()) && VBlurUtils.getGlobalViewBlurEnabled();
        mCurrentUiMode = context.getResources().getConfiguration().uiMode;
        mIsGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        //设置空点击监听，使布局可点击
        VViewUtils.setOnClickListener(this, new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VBlurRelativeLayout, defStyleAttr, 0);
        // With no blurShareGroupId attribute the default -1 leaves this view outside any share
        // group.
        mBlurShareGroupId = typedArray.getInteger(R.styleable.VBlurRelativeLayout_blurShareGroupId, DEFAULT_NO_SHARE_GROUP_ID);
        typedArray.recycle();

        vBlurParams = new VBlurParams();
        initDividerParams();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The divider spans the full measured width and is mDividerHeight tall at the chosen edge;
        // for example, height 100 with a 2 px divider gives y from 98 to 100 at the bottom, or 0
        // to 2 at the top.
        mDividerStartX = 0;
        mDividerEndX = getMeasuredWidth();
        if (isDividerBottom) {
            mDividerStartY = getMeasuredHeight() - mDividerHeight;
            mDividerEndY = getMeasuredHeight();
        } else {
            mDividerStartY = 0;
            mDividerEndY = mDividerHeight;
        }
    }

    private void initDividerParams() {
        mDividerColorResId = R.color.torviria_vblur_linearlayout_divider_color_rom13_0;
        mDividerHeightResId = R.dimen.torviria_vblur_linearlayout_divider_height_rom13_0;
        // ROM 15.0 and above uses a different divider colour and height resource pair; lower
        // versions keep the 13.0 pair.
        if (VRomVersionUtils.getMergedRomVersion(mContext) >= 15.0f) {
            mDividerColorResId = R.color.torviria_vblur_linearlayout_divider_color_rom15_0;
            mDividerHeightResId = R.dimen.torviria_vblur_linearlayout_divider_height_rom15_0;
        }

        // Under a global theme the divider comes from a theme drawable looked up by name, which
        // dispatchDraw prefers over the paint when it resolves.
        if (mIsGlobalTheme) {
            int dividerDrawableId = VGlobalThemeUtils.getGlobalIdentifier(mContext, "vigour_linear_view_divider_light", "drawable", "vivo");
            mGlobalThemeDividerDrawable = VResUtils.getDrawable(mContext, dividerDrawableId);
        }
        mDividerColor = VResUtils.getColor(mContext, mDividerColorResId);
        mDividerHeight = VResUtils.getDimensionPixelSize(mContext, mDividerHeightResId);
        mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDividerPaint.setStrokeWidth(mDividerHeight);
        mDividerPaint.setStyle(Paint.Style.FILL);
        mDividerPaint.setColor(mDividerColor);
        // Paint alpha starts at 0 so nothing is visible before setDividerAlpha scales it by the
        // colour's own alpha.
        mDividerPaint.setAlpha(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        //记录子view的背景
        mChildrenBackground.clear();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Backgrounds are recorded before blurBackground runs, because the blur callback may
            // tint or clear the children.
            mChildrenBackground.put(child, child.getBackground());
        }
        blurBackground();
    }

    public void blurBackground() {
        VLogUtils.d(TAG, "BlurRelativeLayout-blurBackground-blurEnabled:" + mBlurEnabled + ",global blur enabled:" + VBlurUtils.isTorviRiaSupportBlur(getContext()) + ",view blur enabled:" + VBlurUtils.getGlobalViewBlurEnabled());
        VBlurUtils.setBlurEffect(this,
                mMaterial,
                vBlurParams,
                false,
                mBlurEnabled,
                VGlobalThemeUtils.isApplyGlobalTheme(mContext),
                false,
                mMaterialNightMode,
                mBlurSource,
                new IBlurSetCallback() {
                    @Override
                    public void isBlurSuccess(boolean isBlurSuccess) {
                        mIsBlurSuccess = isBlurSuccess;
                        VLogUtils.d(TAG, "blurBackground-result:" + isBlurSuccess);
                        if (isBlurSuccess) {
                            VBlurUtils.setMaterialAlpha(VBlurRelativeLayout.this, mBlurAlpha);
                            if (mBlurShareGroupId != DEFAULT_NO_SHARE_GROUP_ID) {
                                VBlurUtils.setMaterialForceUpdateBg(VBlurRelativeLayout.this, false);
                                VBlurUtils.setMaterialGroupId(VBlurRelativeLayout.this, mBlurShareGroupId);
                            }
                        }
                        if (isBlurSuccess) {
                            setBackground(new ColorDrawable(0));
                        }

                        clearChildMaterialAndBackground(VBlurRelativeLayout.this, isBlurSuccess);
                    }
                });
    }

    public void setBlurEnabled(boolean blurEnabled) {
        VLogUtils.d(TAG, "setBlurEnabled:" + blurEnabled);
        mBlurEnabled = blurEnabled;
        // The blur is reapplied right away, unlike the material, source and group setters, which
        // wait for the next blur.
        blurBackground();
    }

    public void setMaterial(int material) {
        mMaterial = material;
    }

    /**
     * Only direct children are restored, and any child missing from the snapshot taken at attach
     * gets a null background.
     */
    public void restoreBackground() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setBackground(mChildrenBackground.get(child));
        }
    }

    public boolean getBlurResult() {
        return mIsBlurSuccess;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        //新添加的view需要判断是否背景已经模糊了，如果模糊了，就需要清除背景
        clearChildMaterialAndBackground(child, mIsBlurSuccess);
        super.addView(child, index, params);
    }

    /**
     * Walks only the children of the given view, not the view itself; with isBlur it tags each
     * child and clears its material, and children whose layout params ask to keep their background
     * are left untinted and are not descended into. Recursion below the first level happens only
     * when mNeedClearAllChildBackground is set.
     */
    private void clearChildMaterialAndBackground(View child, boolean isBlur) {
        if (!(child instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) child;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            if (isBlur) {
                //标识一下，他的子view也需要清除
                VViewUtils.setTag(childAt, R.id.tag_child_view_clear_material, true);
                VBlurUtils.clearMaterial(childAt);
            }
            //需要判断是否在OS5.0下获取背景
            ViewGroup.LayoutParams layoutParams = childAt.getLayoutParams();

            if (layoutParams instanceof LayoutParams && ((LayoutParams) layoutParams).os50BlurEffect == LayoutParams.OS50_BLUR_EFFECT_KEEP_BACKGROUND) {
                VLogUtils.d(TAG, "child: " + childAt + " ignore blur");
            } else {
                // A tint of colour 0 (fully transparent) hides the child's background while
                // blurred; null removes the tint when not blurred.
                VViewUtils.setBackgroundTintList(childAt, isBlur ? ColorStateList.valueOf(0) : null);
                VViewUtils.setTag(childAt, R.id.tag_child_view_material_blur_alpha, mBlurAlpha);
                if (mNeedClearAllChildBackground && childAt instanceof ViewGroup) {
                    clearChildMaterialAndBackground(viewGroup.getChildAt(i), isBlur);
                }
            }
        }
    }


    /**
     * Tags every child of the given view for material clearing, going deeper only when
     * mNeedClearAllChildBackground is set.
     */
    private void preSetNoBlurTag(View child) {
        if (!(child instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) child;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View childAt = viewGroup.getChildAt(i);
            //标识一下，他的子view也需要清除
            VViewUtils.setTag(childAt, R.id.tag_child_view_clear_material, true);
            if (mNeedClearAllChildBackground && childAt instanceof ViewGroup) {
                preSetNoBlurTag(viewGroup.getChildAt(i));
            }
        }
    }

    public void setBlurAlpha(float alpha) {
        setBlurAlpha(alpha, true);
    }

    /**
     * Stores the alpha, optionally mirrors it onto the divider, notifies listeners and tags each
     * direct child with it; the blur callback later applies it to the material.
     */
    public void setBlurAlpha(float alpha, boolean isSetDividerAlpha) {
        mBlurAlpha = alpha;
        if (isSetDividerAlpha) {
            setDividerAlpha(alpha);
        }
        notifyOnBlurAlphaChangedListeners(alpha);
        for (int i = 0; i < getChildCount(); i++) {
            VViewUtils.setTag(getChildAt(i), R.id.tag_child_view_material_blur_alpha, mBlurAlpha);
        }
    }

    public void setMaterialNightMode(int mode) {
        mMaterialNightMode = mode;
    }

    public float getBlurAlpha() {
        return mBlurAlpha;
    }

    public void setNeedClearAllChildBackground(boolean value) {
        mNeedClearAllChildBackground = value;
    }

    public void setDividerAlpha(float alpha) {
        // Clamped to 0..1; the early return skips work and redraws when the value does not change.
        alpha = Math.min(1f, Math.max(alpha, 0f));

        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "setDividerAlpha-alpha: " + alpha + ",mDividerAlpha:" + mDividerAlpha);
        }
        if (alpha == mDividerAlpha) {
            return;
        }
        mDividerAlpha = alpha;
        int dividerColor = mCustomDividerColor != 0 ? mCustomDividerColor : mDividerColor;

        int alphaInt = Color.alpha(dividerColor);
        // The colour's own alpha is scaled, not replaced; for example, a colour alpha of 128 and
        // an alpha of 0.5 give a paint alpha of 64.
        mDividerPaint.setAlpha((int) (alphaInt * alpha));

        invalidate();
    }

    public void showDivider(boolean showDivider) {
        mShowDivider = showDivider;
        // Every direct child is tagged with false whatever showDivider is, while this layout's own
        // flag controls drawing in dispatchDraw.
        for (int i = 0; i < getChildCount(); i++) {
            VViewUtils.setTag(getChildAt(i), R.id.tag_child_view_show_divider, false);
        }
    }

    public void setCustomDividerColor(int color) {
        mCustomDividerColor = color;
        // setColor also sets the paint's alpha from the colour, so the alpha is recomputed
        // afterwards to keep the current divider fade.
        mDividerPaint.setColor(mCustomDividerColor);
        int alphaInt = Color.alpha(mCustomDividerColor);
        mDividerPaint.setAlpha((int) (alphaInt * mDividerAlpha));
        invalidate();
    }

    public void setDividerHeight(int dividerHeight) {
        mDividerHeight = dividerHeight;
        // A layout pass is needed because onMeasure computes the divider rectangle from the
        // height.
        requestLayout();
        invalidate();
    }

    public void setDividerBottom(boolean dividerBottom) {
        isDividerBottom = dividerBottom;
        invalidate();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VLogUtils.d(TAG, "onConfigurationChanged");
        if (newConfig.uiMode != mCurrentUiMode) {
            mCurrentUiMode = newConfig.uiMode;

            // The colour is resolved again so night-mode resource variants are picked up, while a
            // custom colour still takes priority.
            mDividerColor = VResUtils.getColor(mContext, mDividerColorResId);
            int dividerColor = mCustomDividerColor != 0 ? mCustomDividerColor : mDividerColor;
            mDividerPaint.setColor(dividerColor);
            int alphaInt = Color.alpha(dividerColor);
            mDividerPaint.setAlpha((int) (alphaInt * mDividerAlpha));
            if (mGlobalThemeDividerDrawable != null) {
                mGlobalThemeDividerDrawable.setAlpha((int) (mDividerAlpha * 255));
            }

            // The existing material is cleared before blurring again so the effect is rebuilt for
            // the new mode.
            VBlurUtils.clearMaterial(this);
            blurBackground();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mChildrenBackground.clear();
        // Listeners are dropped on detach, so they must be added again if the view is reattached.
        mOnBlurAlphaChangedListeners.clear();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    public void addOnBlurAlphaChangedListener(OnBlurAlphaChangedListener listener) {
        if (listener == null) {
            return;
        }
        // Duplicates and null are ignored, so each listener is notified at most once per change.
        if (!mOnBlurAlphaChangedListeners.contains(listener)) {
            mOnBlurAlphaChangedListeners.add(listener);
        }
    }

    public void removeOnBlurAlphaChangedListener(OnBlurAlphaChangedListener listener) {
        if (listener == null) {
            return;
        }

        if (mOnBlurAlphaChangedListeners.contains(listener)) {
            mOnBlurAlphaChangedListeners.remove(listener);
        }
    }

    public void setBlurSource(int blurSource) {
        mBlurSource = blurSource;
    }

    public void setMaterialGroupId(int groupId) {
        mBlurShareGroupId = groupId;
    }

    public VBlurParams getBlurParams() {
        return vBlurParams;
    }

    private void notifyOnBlurAlphaChangedListeners(float alpha) {
        for (OnBlurAlphaChangedListener listener : mOnBlurAlphaChangedListeners) {
            if (listener != null) {
                listener.onBlurAlphaChanged(alpha);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The divider is drawn after the children so it stays on top of them.
        super.dispatchDraw(canvas);
        VReflectionUtils.setCanvasNightMode(canvas, 0);
        if (mShowDivider) {
            // The theme drawable gets its bounds and alpha set on each draw from the values
            // computed in onMeasure and setDividerAlpha.
            if (mIsGlobalTheme && mGlobalThemeDividerDrawable != null) {
                mGlobalThemeDividerDrawable.setBounds(mDividerStartX, mDividerStartY, mDividerEndX, mDividerEndY);
                mGlobalThemeDividerDrawable.setAlpha((int) (mDividerAlpha * 255));
                mGlobalThemeDividerDrawable.draw(canvas);
            } else {
                canvas.drawRect(mDividerStartX, mDividerStartY, mDividerEndX, mDividerEndY, mDividerPaint);
            }
        }
    }

    public static class LayoutParams extends RelativeLayout.LayoutParams {

        public static final int OS50_BLUR_EFFECT_DEFAULT = 0;
        public static final int OS50_BLUR_EFFECT_KEEP_BACKGROUND = 1;
        /**
         * Set only by the XML constructor; the other constructors leave it at 0, the default
         * effect, so such children are tinted like any other.
         */
        int os50BlurEffect;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            TypedArray typedArray = c.obtainStyledAttributes(attrs, R.styleable.VBlurRelativeLayout_Layout);
            os50BlurEffect = typedArray.getInt(R.styleable.VBlurRelativeLayout_Layout_layout_os50_blur_effect, OS50_BLUR_EFFECT_DEFAULT);
            typedArray.recycle();
        }

        public LayoutParams(int w, int h) {
            super(w, h);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(RelativeLayout.LayoutParams source) {
            super(source);
        }

    }

    /**
     * Called synchronously from setBlurAlpha with the unclamped alpha value.
     */
    public interface OnBlurAlphaChangedListener {
        void onBlurAlphaChanged(float blurAlpha);
    }
}
