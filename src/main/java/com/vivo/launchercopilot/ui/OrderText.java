/*
 * Shows a recommended command title in one of two stacked TextViews and swaps them with a
 * transition when the title changes. getPlayAnimation picks whichever TextView is not displayed
 * and writes the new text into it. It then either applies the end state at once or returns an
 * AnimatorSet whose end listener does so; the caller has to start that set, and the displayed
 * child and command info only change when it ends. Colour updates rebuild the background and
 * border effect from the current simple-mode parameters, and every instance shares the corner
 * radius through a static field. Clicks launch the command's intent and send feedback on a worker
 * thread.
 */
package com.vivo.launchercopilot.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.evmerel.widget.common.util.TraceUtils;
import com.evmerel.widget.common.util.detector.DetectManager;
import com.torviria.core.utils.VRoundedCornerDrawable;
import com.vivo.launchercopilot.R;
import com.vivo.launchercopilot.ipc.KeepWidgetAliveManager;
import com.vivo.launchercopilot.ipc.SimpleColorManager;
import com.vivo.launchercopilot.parcelableitem.CommandInfo;
import com.vivo.launchercopilot.ui.superx.ISimpleModeColorChange;
import com.vivo.launchercopilot.utils.ColorValueParameter;
import com.vivo.launchercopilot.utils.CopilotUtils;
import com.vivo.launchercopilot.utils.CopilotViewWorkThread;
import com.vivo.launchercopilot.utils.DensityUtils;
import com.vivo.launchercopilot.utils.Logit;
import com.vivo.launchercopilot.utils.WidgetFontSizeLimitUtils;
import com.vivo.systemlighteffect.sdk.ViewEffect;

import java.util.ArrayList;
import java.util.List;

@RemoteViews.RemoteView
public class OrderText extends FrameLayout implements ISimpleModeColorChange, View.OnClickListener {
    private static final String TAG = "OrderText";

    /**
     * Values for animType in getPlayAnimation; getInAnim and getOutAnim treat any value other than
     * 0 and 1 as the roll transition.
     */
    public static final int ANIM_TYPE_NO_ANIM = 0;  // 无动画
    public static final int ANIM_TYPE_ALPHA_ANIM = 1;
    public static final int ANIM_TYPE_ROLL_ANIM = 2;

    private ImageView mBackground;
    private TextView mOrderOne;
    private TextView mOrderTwo;
    //当前展示的view
    private TextView mDisplayedChild;
    //待更新的view
    private TextView mNextChild;
    //根视图
    private FrameLayout mRootView;

    /**
     * Text colour read from the inflated layout in onFinishInflate; it is put back on both
     * TextViews whenever the simple mode is neither 1 nor 2.
     */
    private int mColor;

    /**
     * Static, so a radius set through updateCopilotRadius on one instance is used by every
     * OrderText in the process; zero means getRoundedCorners falls back to the dimension resource.
     */
    private static float sRoundedCorners;

    /**
     * Drawable from the OrderText styleable; it is shown as the image at inflate and reused as the
     * background for blue style outside simple modes 1 and 2.
     */
    private Drawable mBackgroundDrawable;
    private CommandInfo mCommandInfo;
    /**
     * mInAnimation and mOutAnimation are rebuilt on every getPlayAnimation call and retargeted to
     * the incoming and outgoing TextView in getAnimator.
     */
    Animator mInAnimation;
    Animator mOutAnimation;
    Animator mBackgroundAnimator;
    private int mWidgetId;
    /**
     * Set by updateOrderTextColor; a value above zero selects the styleable background with border
     * effects when the mode is not 1 or 2.
     */
    private int mBlueStyle;

    /**
     * Rebuilt on every onIconColorChanged call; releaseEffects acts only on the most recent one.
     */
    private ViewEffect mViewEffect;

    public int getWidgetId() {
        return mWidgetId;
    }

    public void setWidgetId(int widgetId) {
        Logit.d(TAG, "widgetId= " + mWidgetId);
        mWidgetId = widgetId;
    }


    /**
     * These interpolators are shared by every animator this view creates, so all transitions of
     * one type use the same curves.
     */
    private PathInterpolator mInAlphaInterpolator = new PathInterpolator(0.33f, 0f, 0.67f, 1f);
    private PathInterpolator mOutAlphaInterpolator = new PathInterpolator(0.25f, 0.10f, 0.25f, 1f);

    private PathInterpolator mInRollInterpolator = new PathInterpolator(0.28f, 0.07f, 0.10f, 1f);

    public OrderText(Context context) {
        this(context, null);
    }

    public OrderText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OrderText);
        // Index 0 is the first attribute declared in the OrderText styleable, and the result is
        // null when that attribute is absent.
        mBackgroundDrawable = typedArray.getDrawable(0);

        typedArray.recycle();
        init();
    }

    public void init() {
        // Attaches the layout's children directly to this FrameLayout; the child lookups happen
        // later in onFinishInflate.
        LayoutInflater.from(getContext()).inflate(R.layout.order_text_layout, this, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs only when this view is inflated from XML, and every child field used by the
        // animation and colour code is assigned here.
        mOrderOne = findViewById(R.id.order_down_text);
        mOrderTwo = findViewById(R.id.order_down_text1);
        mRootView = findViewById(R.id.order_flipper);
        mBackground = findViewById(R.id.background_image);
        // Captures the layout's text colour before any simple-mode colour is applied, so it can be
        // restored later.
        mColor = mOrderOne.getCurrentTextColor();
        mBackground.setImageDrawable(mBackgroundDrawable);
        // Marks the second TextView as displayed, so the first getPlayAnimation writes into the
        // first one and alternates from there.
        setDisplayedChild(mOrderTwo);
        List<TextView> textViewList = new ArrayList<>();
        textViewList.add(mOrderOne);
        textViewList.add(mOrderTwo);
        WidgetFontSizeLimitUtils.resetFontsizeIfneeded(getContext(), textViewList, 4);
        setOnClickListener(this);
    }

    // 更新文字颜色
    public void updateOrderTextColor(int blueStyle) {
        // Stored before colours are reapplied so onIconColorChanged sees the new style; if the
        // colour manager has no parameter yet, only the field changes.
        mBlueStyle = blueStyle;
        ColorValueParameter param = SimpleColorManager.getInstance().getColorValueParameter();
        if (param != null) {
            onIconColorChanged(param.getMode(), param.getBackColor(),
                    param.getForeColor(), param.getMainColor(), param.isBackColorBright(),
                    param.isMonoStyle());
        }
    }


    public Animator getInAnimation() {
        return mInAnimation;
    }

    public void setInAnimation(Animator inAnimation) {
        mInAnimation = inAnimation;
    }

    public Animator getOutAnimation() {
        return mOutAnimation;
    }

    public CommandInfo getCommandInfo() {
        return mCommandInfo;
    }

    public void setCommandInfo(CommandInfo commandInfo) {
        mCommandInfo = commandInfo;
        // A null command info leaves the previous content description in place.
        updateOrderDownContentDescription();
    }

    public void setOutAnimation(Animator outAnimation) {
        mOutAnimation = outAnimation;
    }

    public TextView getDisplayedChild() {
        return mDisplayedChild;
    }

    public void setDisplayedChild(TextView displayedChild) {
        Logit.d(TAG, "setDisplayedChild = " + displayedChild);
        mDisplayedChild = displayedChild;
    }

    public Animator getPlayAnimation(CommandInfo commandInfo, int animType) {
        String updateText;

        // A null command info still swaps in an empty title, and setCommandInfo later stores null.
        if (commandInfo == null) {
            Logit.e(TAG, "getPlayAnimation: commandInfo == null");
            updateText = "";
        } else {
            updateText = commandInfo.getTitle();
        }
        Logit.d(TAG, "getPlayAnimation updateText= " + updateText + "; animType= " + animType + "; commandInfo= " + commandInfo);
        //交换
        TextView textView = getDisplayedChild();
        // The TextView that is not displayed becomes the next child, so successive calls hand the
        // text back and forth between the two.
        if (textView == mOrderOne) {
            mNextChild = mOrderTwo;
        } else {
            mNextChild = mOrderOne;
        }

        if (mNextChild == null) {
            Logit.e(TAG, "nextChildView is null");
            return null;
        }
        mNextChild.setText(updateText);

        //生成转场动画
        setInAnimation(getInAnim(animType));
        setOutAnimation(getOutAnim(animType));

        // Both are null only for ANIM_TYPE_NO_ANIM, because getInAnim and getOutAnim return null
        // for that type and no other.
        if (mInAnimation == null && mOutAnimation == null) {//无动画
            //直接切换到最终状态
            mDisplayedChild.setAlpha(1);
            mDisplayedChild.setTranslationY(0);
            mDisplayedChild.setVisibility(View.GONE);

            mNextChild.setAlpha(1);
            mNextChild.setTranslationY(0);
            mNextChild.setVisibility(View.VISIBLE);

            setDisplayedChild(mNextChild);
            // Here the switch is already done and null is returned, so callers must not expect an
            // animator to start.
            setCommandInfo(commandInfo);
            return null;
        }

        //如果有动画
        return getAnimator(commandInfo);
    }

    private AnimatorSet getAnimator(CommandInfo commandInfo) {
        if (mDisplayedChild == null) {
            Logit.e(TAG, "mDisplayedChild == null");
            return null;
        }

        if (mNextChild == null) {
            Logit.e(TAG, "mNextChild == null");
            return null;
        }
        // 共用一个 animatorSet， 将变化的动画加入 animatorSet 中
        ArrayList<Animator> animatorList = new ArrayList<>();
        // The out animation targets the current child and the in animation the next one, and both
        // play together in one set.
        if (mOutAnimation != null) {
            mOutAnimation.setTarget(mDisplayedChild);
            animatorList.add(mOutAnimation);
        }
        if (mInAnimation != null) {
            mInAnimation.setTarget(mNextChild);
            animatorList.add(mInAnimation);
        }
        AnimatorSet animatorSet = null;
        if (!animatorList.isEmpty()) {
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(animatorList);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    TraceUtils.traceBegin("mUpAnimator_Start");
                    DetectManager.getInstance().frameDetectBegin("order_update_Animator", true);
                    super.onAnimationStart(animation);
                    // The next child is GONE from the previous swap, so both views are made
                    // visible for the transition to draw.
                    mDisplayedChild.setVisibility(VISIBLE);
                    mNextChild.setVisibility(VISIBLE);
                    TraceUtils.traceEnd();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    Logit.d(TAG, "anim end");
                    TraceUtils.traceBegin("mUpAnimator_End");
                    // The views are reused on the next swap, so alpha and translation are reset
                    // here; otherwise a roll would start from a leftover offset. Then the roles
                    // swap, and the command info and content description follow.
                    mDisplayedChild.setAlpha(1);
                    mDisplayedChild.setTranslationY(0);
                    mDisplayedChild.setVisibility(View.GONE);

                    mNextChild.setAlpha(1);
                    mNextChild.setTranslationY(0);
                    mNextChild.setVisibility(View.VISIBLE);

                    setDisplayedChild(mNextChild);
                    setCommandInfo(commandInfo);
                    DetectManager.getInstance().frameDetectEnd("order_update_Animator");
                    TraceUtils.traceEnd();
                }
            });
        }
        return animatorSet;
    }

    public Animator getInAnim(int animType) {
        ObjectAnimator animator = new ObjectAnimator();
        if (animType == ANIM_TYPE_NO_ANIM) {
            return null;
        } else if (animType == ANIM_TYPE_ALPHA_ANIM) {
            // The fade-in starts 83 ms after the set begins and lasts 400 ms, ending at 483 ms,
            // well after the old text's 300 ms fade-out.
            animator.setPropertyName("alpha");
            animator.setFloatValues(0, 1);
            animator.setStartDelay(83);
            animator.setDuration(400);
            animator.setInterpolator(mInAlphaInterpolator);
        } else {
            // Any animType other than 0 and 1 takes this roll path. Height is read at call time:
            // for 100 px the text slides from 79 to 0 in 583 ms, and before layout the height is
            // 0, so there is no movement.
            float height = getHeight();
            animator.setPropertyName("translationY");
            animator.setFloatValues(height * 0.79f, 0);
            animator.setDuration(583);
            animator.setInterpolator(mInRollInterpolator);
        }
        return animator;
    }

    public Animator getOutAnim(int animType) {
        Animator animator;
        if (animType == ANIM_TYPE_NO_ANIM) {
            return null;
        } else if (animType == ANIM_TYPE_ALPHA_ANIM) {
            animator = new ObjectAnimator();
            ((ObjectAnimator) animator).setPropertyName("alpha");
            ((ObjectAnimator) animator).setFloatValues(1, 0);
            ((ObjectAnimator) animator).setDuration(300);
            ((ObjectAnimator) animator).setInterpolator(mOutAlphaInterpolator);

        } else {
            // The roll exit moves the old text up by 0.79 of the height over 583 ms, while a
            // separate fade takes its alpha from 1 to 0 between 16 ms and 249 ms, so it vanishes
            // long before the slide ends.
            AnimatorSet outAnimatorSet = new AnimatorSet();
            animator = outAnimatorSet;
            Animator translateOut = new ObjectAnimator();
            float height = getHeight();
            ((ObjectAnimator) translateOut).setPropertyName("translationY");
            ((ObjectAnimator) translateOut).setFloatValues(0, height * -0.79f);
            ((ObjectAnimator) translateOut).setDuration(583);
            ((ObjectAnimator) translateOut).setInterpolator(mInRollInterpolator);


            Animator alphaOut = new ObjectAnimator();
            ((ObjectAnimator) alphaOut).setPropertyName("alpha");
            ((ObjectAnimator) alphaOut).setFloatValues(1, 0);
            ((ObjectAnimator) alphaOut).setStartDelay(16);
            ((ObjectAnimator) alphaOut).setDuration(233);
            ((ObjectAnimator) alphaOut).setInterpolator(mInAlphaInterpolator);

            outAnimatorSet.playTogether(translateOut, alphaOut);
        }
        return animator;
    }

    /**
     * 按简单模式切换文字颜色和背景
     * 非简单模式：文字使用 mColor
     */
    @Override
    public void onIconColorChanged(int simpleMode, int backColor, int foreColor, int uiProperty, boolean isBackBright, boolean isMonoStyle) {
        Logit.d(TAG, "onIconColorChanged mBlueStyle :" + mBlueStyle + " ,simpleMode :" + simpleMode);
        // A fresh border-highlight effect on the background image is built on every call; the
        // branches below only show or hide it.
        mViewEffect = ViewEffect.builder(mBackground)
                .setBorderHlVersion(2)
                .addBorderHL()
                .setBorderHLShapeType(2, false, false)
                .setBorderHLRectRadius(getRoundedCorners())
                .setBorderHLWidth(DensityUtils.dp2px(getContext(), 0.6f), 0);

        // Modes 1 and 2 use the supplied foreground colour; every other mode restores the inflated
        // text colour.
        if (simpleMode == 1 || simpleMode == 2) {
            if (mOrderOne != null) {
                mOrderOne.setTextColor(foreColor);
            }
            if (mOrderTwo != null) {
                mOrderTwo.setTextColor(foreColor);
            }

            if (mBackground != null) {
                // The image is cleared so only the background drawable set below is drawn.
                mBackground.setImageDrawable(null);
                // Keeps foreColor's RGB at 12% of its alpha: an opaque foreColor with alpha 255
                // gives (int) 30.6 = 30.
                int backColorAlpha = Color.argb((int) (Color.alpha(foreColor) * 0.12f), Color.red(foreColor), Color
                        .green(foreColor), Color.blue(foreColor));
                VRoundedCornerDrawable backgroundDrawable = new VRoundedCornerDrawable(getRoundedCorners(), backColorAlpha);
                backgroundDrawable.setDrawG2RoundRectRadii(true);
                mBackground.setBackground(backgroundDrawable);
            }
            if (mViewEffect != null) {
                mViewEffect.hideEffects();
            }

        } else {

            if (mOrderOne != null) {
                mOrderOne.setTextColor(mColor);
            }
            if (mOrderTwo != null) {
                mOrderTwo.setTextColor(mColor);
            }

            if (mBackground != null) {
                // Blue style uses the styleable drawable, whose radius updateCopilotRadius may
                // have changed, and keeps the border effect shown. Otherwise a rounded drawable in
                // a colour resource replaces it and the effect is hidden.
                if (mBlueStyle > 0) {
                    mBackground.setImageDrawable(null);
                    mBackground.setBackground(mBackgroundDrawable);
                    if (mViewEffect != null) {
                        mViewEffect.showEffects();
                    }
                } else {
                    mBackground.setImageDrawable(null);
                    VRoundedCornerDrawable backgroundDrawable = new VRoundedCornerDrawable(getRoundedCorners(), getResources().getColor(R
                            .color.order_text_view_no_blur));
                    backgroundDrawable.setDrawG2RoundRectRadii(true);
                    mBackground.setBackground(backgroundDrawable);
                    if (mViewEffect != null) {
                        mViewEffect.hideEffects();
                    }
                }
            }

        }


    }


    @Override
    public void onClick(View v) {
        // Intent creation, launch and feedback run on the copilot worker thread, and mCommandInfo
        // is read when the task runs, not when the click happens.
        CopilotViewWorkThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (mCommandInfo == null) {
                    Logit.e(TAG, "mCommandInfo == null");
                }
                Intent intent = CopilotUtils.createOrderJumpIntent(mCommandInfo, 1, true, getContext());
                // Stays -1 when no intent is created; otherwise it holds the launch result, and it
                // is sent in the fail-reason field either way.
                int resultCode = -1;
                if (intent != null) {
                    Logit.d(TAG, "order text onClick: ");
                    resultCode = CopilotUtils.startActivitySafety(getContext(), intent, v, true);
                }

                //增加点击反馈
                Bundle params = new Bundle();
                params.putInt("widget_id", mWidgetId);
                params.putString("source", "recommend");
                params.putString("description", mCommandInfo == null ? "" : mCommandInfo.getUniqueId());
                params.putInt("area", 2);
                params.putString("rec_id", mCommandInfo != null ? mCommandInfo.getRecId() : "");
                params.putInt("copilot_widget_click_fail_reason", resultCode);
                KeepWidgetAliveManager.getInstance(getContext()).onWidgetClickFeedBack(params);
                Logit.d(TAG, "jump success = " + resultCode);
            }
        });
    }

    private void updateOrderDownContentDescription() {
        if (mCommandInfo == null) {
            Logit.e(TAG, "not init or mCopilotWidgetState info is null");
            return;
        }
        String titleOne = mCommandInfo.getTitle();
        setContentDescription(titleOne);
    }

    public void updateCopilotRadius(float mRadius) {
        // Zero or negative radii are ignored, and the previous shared radius stays in effect.
        if (mRadius <= 0) {
            Logit.d(TAG, "updateCopilotRadius roundedCorners <= 0");
            return;
        }
        // Stored even when the background view is not ready yet, so getRoundedCorners returns it
        // for every instance from now on.
        sRoundedCorners = mRadius;
        if (mBackground == null) {
            Logit.d(TAG, "updateCopilotRadius mBackground == null");
            return;
        }
        Logit.d(TAG, "updateCopilotRadius roundedCorners = " + sRoundedCorners);
        if (mBackgroundDrawable instanceof GradientDrawable) {
            ((GradientDrawable) mBackgroundDrawable.mutate()).setCornerRadius(sRoundedCorners);
        }
        // Reapplying the colours rebuilds the rounded backgrounds with the new radius.
        updateOrderTextColor(mBlueStyle);
    }

    /**
     * The radius set by updateCopilotRadius, else the resource's.
     */
    private float getRoundedCorners() {
        return sRoundedCorners > 0 ? sRoundedCorners : getResources().getDimension(R.dimen.order_text_bg_radius);
    }

    public void releaseEffects(){
        // Does nothing before the first colour change, because no effect has been built yet.
        if(mViewEffect != null){
            mViewEffect.removeEffects();
        }
    }
}
