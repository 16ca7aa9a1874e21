/*
 * Provides a full-rect node whose black diffusion shader is drawn with DST_IN blending, so it
 * masks the content already drawn beneath it with a growing feathered circle. A
 * LoadingDiffusionConfig carries shape, alpha, timing and interpolator values: applyConfig pushes
 * the shape values into the shader at once and keeps the rest in fields.
 * initCompleteGenerationAnimation then registers generation, fade and cancel animations on the
 * owning effect, built from those fields. Those animations drive the shader's progress and alpha
 * and are the only writers of mState, which callers read through getState. applyConfig has to run
 * before the animations are registered, because the Animation objects take their durations and
 * interpolators when they are created.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvaseffect.BaseCanvasEffect;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.ScreenUtils;
import com.vivo.systemlighteffect.shader.LoadingDiffusionShader;

public class LoadingDiffusionNode extends CanvasRender.RectNode {
    // 状态常量
    public static final int EMPTY = 0; // 空闲
    public static final int GENERATING = 1; // 生成中
    public static final int GENERATED = 2; // 已生成
    public static final int ALPHA_DISAPPEARING = 3; // 渐隐中
    public static final int BACK_DISAPPEARING = 4; // 回退中

    private final LoadingDiffusionShader mCircleShader;

    private float mBaseAlpha;
    private float mAlphaOffset;
    private int mState = EMPTY;

    private PathInterpolator mGenerationInterpolator;
    private PathInterpolator mDisappearInterpolator;
    private PathInterpolator mCancelInterpolator;
    private int mGenerationAnimDuration;
    private int mDisappearAnimDuration;
    private int mCancelAnimDuration;
    /**
     * Last generation progress, kept so the cancel animation shrinks from wherever generation
     * reached.
     */
    private float mGenerateProgress;

    public LoadingDiffusionNode(Context context) {
        super(new Paint());
        mCircleShader = new LoadingDiffusionShader(context);
        mCircleShader.setColor(Color.BLACK);
        this.mPaint.setShader(mCircleShader);
        // DST_IN keeps the destination only where the shader's output has alpha, so the node masks
        // the content drawn before it.
        this.mPaint.setBlendMode(BlendMode.DST_IN);
    }

    /**
     * Shape values reach the shader at once, but timing and interpolators only matter when
     * initCompleteGenerationAnimation is called again.
     */
    public void applyConfig(LoadingDiffusionConfig config) {
        mCircleShader.setCircleCenter(config.getCenterX(), config.getCenterY());
        mCircleShader.setInitialRadius(config.getInitialRadius());
        mCircleShader.setTargetRadius(config.getTargetRadius());
        mCircleShader.setInitialFeather(config.getInitialFeather());
        mCircleShader.setTargetFeather(config.getTargetFeather());

        // 参数赋值
        mBaseAlpha = config.getBaseAlpha();
        mAlphaOffset = config.getAlphaOffset();
        mGenerationInterpolator = config.getGenerationInterpolator();
        mDisappearInterpolator = config.getDisappearInterpolator();
        mCancelInterpolator = config.getCancelInterpolator();
        mGenerationAnimDuration = config.getGenerationAnimDuration();
        mDisappearAnimDuration = config.getDisappearAnimTimeDuration();
        mCancelAnimDuration = config.getCancelAnimDuration();
    }

    public int getState() {
        return mState;
    }

    private void setDiffusionProgress(float progress) {
        mCircleShader.setDiffusionProgress(progress);
    }

    private void setAlpha(float alpha) {
        mCircleShader.setAlpha(alpha);
    }

    public void debugAlpha(float alpha) {
        setAlpha(alpha);
    }

    /**
     * Registers animations 6001, 6002 and 6003 on the given effect, each built from the current
     * field values.
     */
    public void initCompleteGenerationAnimation(BaseCanvasEffect canvasEffect) {
        // 生成动画
        canvasEffect.addAnimation(6001,
                new Animation(0, mGenerationAnimDuration, mGenerationInterpolator, new Animation.StartCallback() {
            @Override
            public void onStart() {
                mState = GENERATING;
                // Start of generation calls playTogether(2000), and the ends of fade and cancel
                // call stop(2000), so this pair brackets each loading cycle.
                canvasEffect.playTogether(2000);
            }
        }, new Animation.UpdateCallback() {
            @Override
            public void onUpdate(float t) {
                mGenerateProgress = t;
                // With the defaults of 0.4 base and 0.24 offset, alpha goes from 0.64 at t=0 to
                // 0.52 at t=0.5 and 0.4 at t=1.
                float alpha = mBaseAlpha + mAlphaOffset - (mAlphaOffset * t);
                setAlpha(alpha);
                setDiffusionProgress(t);
            }
        }, new Animation.EndCallback() {
            @Override
            public void onEnd() {
                mState = GENERATED; // 进入生成完成态
            }
        }));

        // 渐隐动画
        canvasEffect.addAnimation(6002,
                new Animation(0, mDisappearAnimDuration, mDisappearInterpolator, new Animation.StartCallback() {
            @Override
            public void onStart() {
                mState = ALPHA_DISAPPEARING; // 进入渐隐状态
            }
        }, new Animation.UpdateCallback() {
            @Override
            public void onUpdate(float t) {
                // Fades from the base alpha to 0, for example 0.4 to 0.2 at t=0.5; diffusion
                // progress is left where generation ended.
                float alpha = mBaseAlpha * (1 - t);
                setAlpha(alpha);
            }
        }, new Animation.EndCallback() {
            @Override
            public void onEnd() {
                mState = EMPTY; // 重置为空闲态
                // Resetting progress means a later cancel without a new generation starts from 0.
                mGenerateProgress = 0;
                canvasEffect.stop(2000);
            }
        }));

        // 回退动画
        canvasEffect.addAnimation(6003,
                new Animation(0, mCancelAnimDuration, mCancelInterpolator, new Animation.StartCallback() {
            @Override
            public void onStart() {
                mState = BACK_DISAPPEARING; // 进入回退状态
            }
        }, new Animation.UpdateCallback() {
            @Override
            public void onUpdate(float t) {
                // Shrinks the circle back from the reached progress: a generation stopped at 0.6
                // gives 0.3 at t=0.5 and 0 at t=1.
                setDiffusionProgress(mGenerateProgress * (1 - t));

                float alpha = mBaseAlpha * (1 - t);
                setAlpha(alpha);
            }
        }, new Animation.EndCallback() {
            @Override
            public void onEnd() {
                mState = EMPTY; // 重置为空闲态
                mGenerateProgress = 0;
                canvasEffect.stop(2000);
            }
        }));

    }

    /**
     * Builder-style setters return this; the centre and radii stay 0 unless set, while feathers,
     * alpha, durations and interpolators have defaults.
     */
    public static class LoadingDiffusionConfig {
        // 默认参数
        public static final float DEFAULT_TARGET_FEATHER = 190f;
        public static final float DEFAULT_INIT_FEATHER = 29f;
        public static final float DEFAULT_BASE_ALPHA = 0.4f;
        public static final float DEFAULT_OFFSET_ALPHA = 0.24f;
        public static final int DEFAULT_GENERATION_ANIM_TIME = 950;
        public static final int DEFAULT_DISAPPEAR_ANIM_TIME = 550;
        public static final int DEFAULT_CANCEL_DURATION = 950;

        // 形状参数
        private float mTargetFeather;
        private float mTargetRadius;
        private float mInitialFeather;
        private float mInitialRadius;
        private float mCenterX;
        private float mCenterY;

        private float mBaseAlpha;
        private float mAlphaOffset; // 生成动画中随进度变化的透明度偏移量
        private int mGenerationAnimDuration; // 生成动画时长
        private int mDisappearAnimTimeDuration; // 渐隐动画时长
        private int mCancelAnimDuration; // 回退动画时长
        private PathInterpolator mGenerationInterpolator; // 生成动画插值器
        private PathInterpolator mDisappearInterpolator; // 渐隐动画插值器
        private PathInterpolator mCancelInterpolator; // 回退动画插值器

        public LoadingDiffusionConfig(Context context) {
            // Feathers are converted from dp to pixels here, but the radius and centre setters
            // store their values without conversion.
            mInitialFeather = ScreenUtils.dp2px(context, DEFAULT_INIT_FEATHER);
            mTargetFeather = ScreenUtils.dp2px(context, DEFAULT_TARGET_FEATHER);
            mBaseAlpha = DEFAULT_BASE_ALPHA;
            mAlphaOffset = DEFAULT_OFFSET_ALPHA;
            mGenerationAnimDuration = DEFAULT_GENERATION_ANIM_TIME;
            mDisappearAnimTimeDuration = DEFAULT_DISAPPEAR_ANIM_TIME;
            mCancelAnimDuration = DEFAULT_CANCEL_DURATION;
            // Each interpolator is a cubic Bezier curve from (0,0) to (1,1) with control points
            // (x1, y1) and (x2, y2).
            mGenerationInterpolator = new PathInterpolator(0f, 0.43f, 0.2f, 1f);
            mDisappearInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
            mCancelInterpolator = new PathInterpolator(0.15f, 0.22f, 0.57f, 1f);
        }

        /**
         * 设置圆中心坐标
         *
         * @param centerX 圆中心X坐标
         * @param centerY 圆中心Y坐标
         */
        public LoadingDiffusionConfig setCircleCenter(float centerX, float centerY) {
            this.mCenterX = centerX;
            this.mCenterY = centerY;
            return this;
        }

        /**
         * 设置圆半径范围
         *
         * @param initRadius   初始半径(起始状态)
         * @param targetRadius 目标半径(结束状态)
         */
        public LoadingDiffusionConfig setRadiusRange(float initRadius, float targetRadius) {
            this.mInitialRadius = initRadius;
            this.mTargetRadius = targetRadius;
            return this;
        }

        /**
         * 设置羽化范围
         *
         * @param initFeatherRadius   初始羽化半径(起始状态)
         * @param targetFeatherRadius 目标羽化半径(结束状态)
         */
        public LoadingDiffusionConfig setFeatherRange(float initFeatherRadius, float targetFeatherRadius) {
            this.mInitialFeather = initFeatherRadius;
            this.mTargetFeather = targetFeatherRadius;
            return this;
        }

        /**
         * 设置透明度参数
         *
         * @param baseAlpha   基础透明度(动画基准值)
         * @param alphaOffset 偏移量(生成动画中透明度从 baseAlpha+alphaOffset 过渡到 baseAlpha)
         */
        public LoadingDiffusionConfig setAlphaParams(float baseAlpha, float alphaOffset) {
            // In generation, alpha runs from baseAlpha plus alphaOffset down to baseAlpha; fade
            // and cancel start from baseAlpha alone.
            this.mBaseAlpha = baseAlpha;
            this.mAlphaOffset = alphaOffset;
            return this;
        }

        /**
         * 设置动画时长
         *
         * @param generationAnimTime 生成动画时长(ms)
         * @param disappearAnimtime  消失动画时长(ms)
         * @param cancelAnimTime     回退动画时长(ms)
         */
        public LoadingDiffusionConfig setAnimDuration(int generationAnimTime, int disappearAnimtime,
                                                      int cancelAnimTime) {
            this.mGenerationAnimDuration = generationAnimTime;
            this.mDisappearAnimTimeDuration = disappearAnimtime;
            this.mCancelAnimDuration = cancelAnimTime;
            return this;
        }

        /**
         * 设置动画插值器
         *
         * @param generationInterpolator 生成动画插值器
         * @param disappearInterpolator  渐隐动画插值器
         * @param cancelInterpolator     回退动画插值器
         */
        public LoadingDiffusionConfig setInterpolator(PathInterpolator generationInterpolator,
                                                      PathInterpolator disappearInterpolator, PathInterpolator cancelInterpolator) {
            // A null argument keeps the current interpolator, unlike the other setters, which
            // store their values as given.
            if (generationInterpolator != null) mGenerationInterpolator = generationInterpolator;
            if (disappearInterpolator != null) mDisappearInterpolator = disappearInterpolator;
            if (cancelInterpolator != null) mCancelInterpolator = cancelInterpolator;

            return this;
        }

        // getter 方法
        public float getCenterX() {
            return mCenterX;
        }

        public float getCenterY() {
            return mCenterY;
        }

        public float getInitialRadius() {
            return mInitialRadius;
        }

        public float getTargetRadius() {
            return mTargetRadius;
        }

        public float getInitialFeather() {
            return mInitialFeather;
        }

        public float getTargetFeather() {
            return mTargetFeather;
        }

        public float getBaseAlpha() {
            return mBaseAlpha;
        }

        public float getAlphaOffset() {
            return mAlphaOffset;
        }

        public int getGenerationAnimDuration() {
            return mGenerationAnimDuration;
        }

        public int getDisappearAnimTimeDuration() {
            return mDisappearAnimTimeDuration;
        }

        public int getCancelAnimDuration() {
            return mCancelAnimDuration;
        }

        public PathInterpolator getGenerationInterpolator() {
            return mGenerationInterpolator;
        }

        public PathInterpolator getDisappearInterpolator() {
            return mDisappearInterpolator;
        }

        public PathInterpolator getCancelInterpolator() {
            return mCancelInterpolator;
        }
    }
}
