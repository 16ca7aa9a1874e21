/*
 * Drives a press-feedback effect for a host ViewGroup and draws an optional rounded outline around
 * it. The constructor reads styled attributes for durations, interpolators, end values and stroke
 * settings. The host forwards touch events to doAnim and calls drawStroke from its own drawing. A
 * down event builds and starts an AnimatorSet that scales, fades, tints or thins the stroke
 * according to the mAnimType bits. An up, cancel or outside event cancels that set and plays the
 * reverse from the values its listeners last recorded, while the running animators share the
 * stroke width and shadow colour fields with drawStroke and updateShadowTint.
 */
package com.torviria.widget.button;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import com.torviria.core.utils.VPixelUtils;

@Deprecated
public class VBaseLayoutHelper  {
    /**
     * Bit flags combined into mAnimType; doAnim tests only the low four bits, so ANIM_ALL (0x0F)
     * selects every effect and a type with none of them set never animates.
     */
    public static final int ANIM_NONE = 0x00;
    public static final int ANIM_SCALE = 0x01;
    public static final int ANIM_SHADOW = 0x02;
    public static final int ANIM_ALPHA = 0x04;
    public static final int ANIM_STROKE = 0x08;
    public static final int ANIM_ALL = ANIM_SCALE | ANIM_SHADOW | ANIM_ALPHA | ANIM_STROKE;
    /**
     * White is the neutral start for the shadow tint because MULTIPLY blending with white leaves
     * the background colour unchanged.
     */
    private static final int SHADOW_START = Color.WHITE;
    private static final float SACLE_START = 1.0f;
    private static final float ALPHA_START = 1.0f;
    ViewGroup mViewGroup;
    private int mDurationUp;
    private int mDurationDown;
    private Interpolator mInterpolatorUp;
    private Interpolator mInterpolatorDown;
    private int mShadowColor;
    /**
     * Last scale and alpha values written by the down animator's listeners; the up animator starts
     * from them so a release mid-press reverses from where the press stopped.
     */
    private float mSaleX;
    private float mSaleY;
    private float mCurrentAlpha;
    private AnimatorSet mAnimatorUp;
    private AnimatorSet mAnimatorDown;
    /**
     * Elapsed play time of the down animation captured at release; when positive it becomes the up
     * duration, so the return takes as long as the press had run.
     */
    private long mCurrentProcess;

    private float mScaleEndX = 0.95f;
    private float mScaleEndY = 0.95f;
    private float mAlphaEnd = 0.3f;

    //描边逻辑
    private boolean mStrokeEnable = false;
    private boolean mStrokeAnimEnalbe = false;
    private int mStrokeColor = 0xFF579CF8;//点击态 标准描边色值
    private int mStrokeWidth = VPixelUtils.dp2Px(3);
    /**
     * Width actually painted by drawStroke; the animators move it between mStrokeWidth and
     * mStrokeEndWidth and invalidate the host on each frame so the new width is redrawn.
     */
    private float mCurrentStrokeWidth;
    private int mStrokeEndWidth = VPixelUtils.dp2Px(2);

    private Paint mPaint;//绘制描边画笔

    private boolean mFilletEnable = false; //圆角逻辑

    private int mCornerRadius = 0;
    private int mCornerFillet = 0;

    private int mShadowEnd;//点击态 标准阴影色值
    private int mAnimType = 0;//动画类型

    private boolean mAnimEnable; //动画开关
    /**
     * Each loaded interpolator is cast to PathInterpolator, so the referenced resources must be
     * path interpolators. Stroke widths and the fillet are read as pixel sizes, and attributes not
     * given in XML keep the field defaults above.
     */
    public VBaseLayoutHelper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, ViewGroup group) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AnimLayout, defStyleAttr, defStyleRes);
        mDurationDown = ta.getInteger(R.styleable.AnimLayout_durationDown, 200);
        mDurationUp = ta.getInteger(R.styleable.AnimLayout_durationUp, 200);
        mViewGroup = group;
        mInterpolatorDown = (PathInterpolator) AnimationUtils
                .loadInterpolator(context, ta.getResourceId(com.torviria.widget.button.R.styleable.AnimLayout_interpolatorDown, R.anim.torviria_anim_touch_down_interpolator_rom13_0));
        mInterpolatorUp = (PathInterpolator) AnimationUtils
                .loadInterpolator(context, ta.getResourceId(com.torviria.widget.button.R.styleable.AnimLayout_interpolatorUp, R.anim.torviria_anim_touch_up_interpolator_rom13_0));

        mScaleEndX = ta.getFloat(R.styleable.AnimLayout_scaleX, 0.95f);
        mScaleEndY = ta.getFloat(R.styleable.AnimLayout_scaleY, 0.95f);
        mAnimEnable = ta.getBoolean(R.styleable.AnimLayout_enableAnim, false);
        mAlphaEnd = ta.getFloat(R.styleable.AnimLayout_alpahEnd, mAlphaEnd);
        mShadowEnd = ta.getColor(R.styleable.AnimLayout_shadowColorEnd, Color.parseColor("#b2b2b2"));//默认阴影色值#b2b2b2
        mAnimType = ta.getInt(R.styleable.AnimLayout_animType, mAnimType);

        mStrokeWidth = ta.getDimensionPixelSize(R.styleable.AnimLayout_strokeWidth, mStrokeWidth);
        mStrokeEndWidth = ta.getDimensionPixelSize(R.styleable.AnimLayout_strokeEndWidth, mStrokeEndWidth);
        mStrokeEnable = ta.getBoolean(R.styleable.AnimLayout_strokeEnable, mStrokeEnable);
        mStrokeAnimEnalbe = ta.getBoolean(R.styleable.AnimLayout_strokeAnimEnable, mStrokeAnimEnalbe);
        // Starts at the full base width so the outline draws at its resting size before any press
        // animation has run.
        mCurrentStrokeWidth = mStrokeWidth;

        mFilletEnable = ta.getBoolean(R.styleable.AnimLayout_filletEnable, mFilletEnable);
        mCornerFillet = ta.getDimensionPixelSize(R.styleable.AnimLayout_cornerFillet, mCornerFillet);

        mStrokeColor = ta.getColor(R.styleable.AnimLayout_strokeColor, mStrokeColor);
        ta.recycle();
    }

    public void drawStroke(Canvas canvas) {
        if (!mStrokeEnable) {
            return;
        }
        // The paint is created on the first draw with stroking enabled and then reused, with
        // style, colour and width set again on every call.
        if (mPaint == null){
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        }
        mPaint.setStyle(Paint.Style.STROKE);
        // A disabled host draws the same stroke colour with its alpha scaled to 30 percent.
        mPaint.setColor(mViewGroup.isEnabled() ? mStrokeColor : getDisableColor(mStrokeColor, 0.3f));
        mPaint.setStrokeWidth(mCurrentStrokeWidth);

        // The rectangle is inset by half the base width, using integer division so 5 px gives 2,
        // because a stroke is centred on its path; without the inset half the line would fall
        // outside the view bounds.
        canvas.drawRoundRect(mStrokeWidth / 2, mStrokeWidth / 2,
                mViewGroup.getWidth() - mStrokeWidth / 2, mViewGroup.getHeight() - mStrokeWidth / 2,
                mCornerRadius, mCornerRadius, mPaint);
    }

    /**
     * Keeps the RGB bits and replaces the alpha with alpha times disableAlpha, truncated:
     * 0xFF579CF8 with 0.3 gives 255 * 0.3 = 76.5, cut to 76, yielding 0x4C579CF8.
     */
    private int getDisableColor(int color, float disableAlpha){
        return (color & 0x00FFFFFF) | ((int) (Color.alpha(color) * disableAlpha) << 24);

    }

    public void setStrokeEnable(boolean strokeEnable) {
        mStrokeEnable = strokeEnable;
    }
    public void setStrokeAnimEnable(boolean strokeAnimEnalbe) {
        mStrokeAnimEnalbe = strokeAnimEnalbe;
    }

    public void setStrokeColor(int color) {
        mStrokeColor = color;
    }

    public void doAnim(MotionEvent event) {
        if(!mViewGroup.isEnabled() || !mAnimEnable) {
            return;
        }
        // getAction is compared unmasked, so only single-pointer down, up, cancel and outside
        // events start an animation; moves and secondary pointers are ignored.
        if((mAnimType & 0xf) != 0) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    doDownAnim();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    doUpAnim();
                    break;
            }
        }
    }

    public void setAnimEnable(boolean animEnable) {
        mAnimEnable = animEnable;
    }

    public void setAnimType(int animType) {
        mAnimType = animType;
    }

    /**
     * Cancelling a running set leaves the animated properties at their current values, which the
     * recorded fields then hand to the next animator.
     */
    private void resetAnim() {

        if (mAnimatorDown != null && mAnimatorDown.isRunning()) {
            mAnimatorDown.cancel();
        }
        if (mAnimatorUp != null && mAnimatorUp.isRunning()) {
            mAnimatorUp.cancel();
        }
    }

    private void doDownAnim() {
        resetAnim();
        mAnimatorDown = createDownAnimator();
        if(mAnimatorDown != null) {
            mAnimatorDown.start();
        }
    }

    private void doUpAnim() {
        // The play time must be read before resetAnim cancels the down set; if no press animation
        // ever ran, the up animation falls back to mDurationUp.
        if (mAnimatorDown != null) {
            mCurrentProcess = mAnimatorDown.getCurrentPlayTime();
        } else {
            mCurrentProcess = 0;
        }
        resetAnim();
        mAnimatorUp = createUpAnimator();
        if(mAnimatorUp != null) {
            mAnimatorUp.start();
        }
    }

    protected AnimatorSet createDownAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        // All five animators are built, but only those whose bits are set in mAnimType join the
        // set; a type with none of them, or only the stroke bit while stroking is off, yields an
        // empty set.
        ValueAnimator animShadow = ValueAnimator.ofArgb(SHADOW_START, mShadowEnd);
        ValueAnimator animStroke = ValueAnimator.ofFloat(mStrokeWidth, mStrokeEndWidth);
        ObjectAnimator animScaleX = ObjectAnimator.ofFloat(mViewGroup, "scaleX", SACLE_START, mScaleEndX);
        ObjectAnimator animScaleY = ObjectAnimator.ofFloat(mViewGroup, "scaleY", SACLE_START, mScaleEndY);
        ObjectAnimator animAlpha = ObjectAnimator.ofFloat(mViewGroup, "alpha", ALPHA_START, mAlphaEnd);

        if((mAnimType & ANIM_SCALE) != 0) {
            animatorSet.playTogether(animScaleX);
            animatorSet.playTogether(animScaleY);
        }
        if ((mAnimType & ANIM_ALPHA) != 0) {
            animatorSet.playTogether(animAlpha);
        }
        if ((mAnimType & ANIM_SHADOW) != 0) {
            animatorSet.playTogether(animShadow);
        }
        // Stroke animation also needs both stroke drawing and stroke animation switched on, since
        // otherwise nothing would paint the changing width.
        if ((mAnimType & ANIM_STROKE) != 0 && mStrokeEnable && mStrokeAnimEnalbe) {
            animatorSet.playTogether(animStroke);
        }
        // Duration and interpolator set on the AnimatorSet apply to every child, replacing their
        // own.
        animatorSet.setDuration(mDurationDown);
        animatorSet.setInterpolator(mInterpolatorDown);
        animShadow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mShadowColor = (int) animation.getAnimatedValue();
                updateShadowTint(mShadowColor);
            }
        });
        animStroke.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentStrokeWidth = (float) animation.getAnimatedValue();
                mViewGroup.invalidate();
            }
        });
        animScaleX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSaleX = (float) animation.getAnimatedValue();
            }
        });
        animScaleY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mSaleY = (float) animation.getAnimatedValue();
            }
        });
        animAlpha.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentAlpha = (float) animation.getAnimatedValue();
            }
        });
        return animatorSet;
    }

    protected AnimatorSet createUpAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Starts from the colour, width, scale and alpha reached during the press. Only shadow and
        // stroke get listeners here, so the recorded scale and alpha fields keep their pressed
        // values after release.
        ValueAnimator animShadow = ValueAnimator.ofArgb(mShadowColor, SHADOW_START);
        ValueAnimator animStroke = ValueAnimator.ofFloat(mCurrentStrokeWidth, mStrokeWidth);
        ObjectAnimator animScaleX = ObjectAnimator.ofFloat(mViewGroup, "scaleX", mSaleX, SACLE_START);
        ObjectAnimator animScaleY = ObjectAnimator.ofFloat(mViewGroup, "scaleY", mSaleY, SACLE_START);
        ObjectAnimator animAlpha = ObjectAnimator.ofFloat(mViewGroup, "alpha", mCurrentAlpha, ALPHA_START);

        if((mAnimType & ANIM_SCALE) != 0) {
            animatorSet.playTogether(animScaleX);
            animatorSet.playTogether(animScaleY);
        }
        if ((mAnimType & ANIM_ALPHA) != 0) {
            animatorSet.playTogether(animAlpha);
        }
        if ((mAnimType & ANIM_SHADOW) != 0) {
            animatorSet.playTogether(animShadow);
        }
        if ((mAnimType & ANIM_STROKE) != 0 && mStrokeEnable && mStrokeAnimEnalbe) {
            animatorSet.playTogether(animStroke);
        }
        // Example: releasing 80 ms into a 200 ms press gives an 80 ms return, while a zero play
        // time uses mDurationUp.
        if (mCurrentProcess > 0) {
            animatorSet.setDuration(mCurrentProcess);
        } else {
            animatorSet.setDuration(mDurationUp);
        }
        animatorSet.setInterpolator(mInterpolatorUp);
        animShadow.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mShadowColor = (int) animation.getAnimatedValue();
                updateShadowTint(mShadowColor);
            }
        });
        animStroke.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentStrokeWidth = (float) animation.getAnimatedValue();
                mViewGroup.invalidate();
            }
        });
        return animatorSet;
    }

    /**
     * MULTIPLY tinting darkens the background in proportion to the tint, so animating from white
     * to the grey end colour deepens the pressed shade gradually.
     */
    public void updateShadowTint(int shadowTint) {
        mViewGroup.setBackgroundTintList(ColorStateList.valueOf(shadowTint));
        mViewGroup.setBackgroundTintMode(PorterDuff.Mode.MULTIPLY);
    }

}
