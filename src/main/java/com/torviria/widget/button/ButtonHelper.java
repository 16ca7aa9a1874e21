/*
 * Adapts the shared button helper in four ways. It keeps pressed buttons fully opaque, builds
 * accessibility info from the draw and animation state, resets colors to their stored defaults,
 * and during the click animation fades either the whole view or only a recorded color alpha.
 * Fields not declared here, such as mView, mDrawType, mProgress, mAnimType and the color fields,
 * come from AbsButtonHelper, which calls these overridden hooks.
 */
package com.torviria.widget.button;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.LinearLayout;

public class ButtonHelper extends AbsButtonHelper {
    private static final String TAG = "vbutton_" + BuildConfig.AAR_VERSION;
    @Deprecated
    public static final int STYLE_ID_VBUTTON = R.style.VButton;
    @Deprecated
    public static final int STYLE_ID_VBUTTON_S = R.style.VButton_S;
    @Deprecated
    public static final int STYLE_ID_VBUTTON_L = R.style.VButton_L;
    @Deprecated
    public static final int STYLE_ID_VBUTTON_M = R.style.VButton_M;
    @Deprecated
    public static final int STYLE_ID_VBUTTON_XL = R.style.VButton_XL;
    @Deprecated
    public static final int STYLE_ID_AnimLayout_Small = R.style.AnimLayout_Small;
    @Deprecated
    public static final int STYLE_ID_AnimLayout_Scale_Small = R.style.AnimLayout_Scale_Small;
    @Deprecated
    public static final int STYLE_ID_AnimLayout_Alpha = R.style.AnimLayout_Alpha;
    @Deprecated
    public static final int STYLE_ID_AnimLayout_Shadow = R.style.AnimLayout_Shadow;
    @Deprecated
    public static final int STYLE_ID_AnimLayout_Scale_Shadow = R.style.AnimLayout_Scale_Shadow;
    @Deprecated
    public static final int STYLE_ID_AnimLayout_Scale_Stroke = R.style.AnimLayout_Scale_Stroke;
    @Deprecated
    public static final int STYLE_ID_AnimLayout_Alpha_Stroke = R.style.AnimLayout_Alpha_Stroke;
    /**
     * Draw type checked by the accessibility delegate: with it, progress below 1 is reported as
     * downloading, and progress of 1 or more as finished.
     */
    public static final int DRAW_DOWN = 4;
    private LinearLayout mTitleLayout;

    @Override
    protected float clickAnimDownAlpha() {
        return 1f;
    }

    @Override
    protected void initAccessibilityDelegate() {
        // Base setup runs first, so the delegate installed below on mView replaces any delegate
        // set there before.
        super.initAccessibilityDelegate();
        // Taking the title layout out of focus and accessibility stops its texts from being
        // reached as separate items.
        if (mTitleLayout != null) {
            mTitleLayout.setFocusable(false);
            mTitleLayout.setFocusableInTouchMode(false);
            mTitleLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }
        mView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Branch order matters: the download draw type is checked before the state-button
                // case and is split at progress 1.0, so 0.4 gives download info and 1.0 gives
                // finished info. Animation type 5 takes the state-button path, and every other
                // case gets default info.
                if (mDrawType == DRAW_DOWN && mProgress < 1.0f) {
                    setDownloadAccessibility(info);
                } else if (mDrawType == DRAW_DOWN && mProgress >= 1.0f) {
                    setDownloadFinishAccessibility(info);
                } else if (mAnimType == 5) {
                    setStateButtonAccessibility(info);
                } else {
                    setDefaultButtonAccessibility(info);
                }
                // Click info is added after whichever branch ran, so every case gets it.
                setButtonClickAccessibility(info);
            }

            @Override
            public void onInitializeAccessibilityEvent(View host, AccessibilityEvent event) {
                // The event is filled by setDefaultAccessibilityEvent before the framework's own
                // initialization runs.
                setDefaultAccessibilityEvent(event);
                super.onInitializeAccessibilityEvent(host, event);
            }
        });
    }

    /**
     * 将字体颜色等属性重置为默认值
     */
    @Override
    protected void updateColorAndFilletDefaultColor() {
        // Restores stroke, fill and text colors from stored defaults; the subtitle color is
        // applied only when a subtitle view exists.
        mStrokeColor = mDefaultStrokeColor;
        mFillColor = mDefaultFillColor;
        setTextColor(mDefaultTextColor);
        if (mVSubTitleView != null) {
            setSubTextColor(mSubTitleColor);
        }
        //重置使用函数，更新为原本的样式颜色
        if (mAnimType == 5) {
            // The four state-button colors are restored from their defaults first, because
            // initStateButton rebuilds the button from these fields.
            mStateButtonUnSelectedTextColor = mStateButtonUnSelectedTextColorDef;
            mStateButtonSelectedTextColor = mStateButtonSelectedTextColorDef;
            mStateButtonUnSelectedColor = mStateButtonUnSelectedColorDef;
            mStateButtonSelectedColor = mStateButtonSelectedColorDef;
            initStateButton();
        }
    }

    @Override
    protected void clickAnimAlphaUpdate(ValueAnimator animator) {
        // Only a Button with draw type 3 and text exactly opaque white (#ffffff) takes this
        // branch; any other text color or view type fades the whole view.
        if (mView instanceof Button && mDrawType == 3 && mTextColor == Color.parseColor("#ffffff")) {
            //白色字体时不改变视图透明度，只记录按钮颜色透明度
            mButtonAnimColorAlpha = (float) animator.getAnimatedValue("alpha");
        } else {
            // The animator must hold a float property named "alpha"; otherwise unboxing the result
            // throws.
            mView.setAlpha((float) animator.getAnimatedValue("alpha"));
        }
    }
}
