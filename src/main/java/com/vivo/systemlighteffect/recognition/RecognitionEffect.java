/*
 * Runs a full-screen light effect for recognition on a single render node. onInit builds that node
 * from a raw fragment shader and registers groups of timed animations under four ids: wakeup,
 * loading, stop and interrupt. The play methods record the status and start one group. Animation
 * callbacks push interpolated values into the node, and the ends of the wakeup wait, stop and
 * interrupt groups notify the registered CallBack. A background bitmap and a first-frame callback
 * that arrive before the node exists are held and applied in onInit. On low-end devices sizes and
 * touch coordinates are divided by a scale factor.
 */
package com.vivo.systemlighteffect.recognition;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.animation.Animation.EndCallback;
import com.vivo.fastrenderengine.animation.Animation.StartCallback;
import com.vivo.fastrenderengine.animation.Animation.UpdateCallback;
import com.vivo.fastrenderengine.gleffect.BaseGLEffect;
import com.vivo.fastrenderengine.glrender.GLRenderView;
import com.vivo.fastrenderengine.glrender.Material;
import com.vivo.fastrenderengine.glrender.NodeConfig;
import com.vivo.fastrenderengine.glrender.Texture2D;
import com.vivo.fastrenderengine.utils.DeviceUtils;
import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.fastrenderengine.utils.GLUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.PathWrap;
import com.vivo.fastrenderengine.utils.ScreenUtils;
import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.bean.EffectOp;
import com.vivo.systemlighteffect.bean.MeshWarpData;
import com.vivo.systemlighteffect.utils.DebugUtils;

/**
 * 识别动效类
 */
public class RecognitionEffect extends BaseGLEffect {
    /**
     * mCurrentStatus holds one of these. Only WAKEUP and LOADING are read here: WAKEUP by the
     * after-wake wait before it reports, and LOADING by stop and interrupt when deciding whether
     * to call stop().
     */
    public enum EffectStatus {
        // 唤起动画
        STATUS_WAKEUP,
        // 识别中动画
        STATUS_LOADING,
        // 识别完成动画
        STATUS_STOP,
        // 暂停
        STATUS_PAUSE,
        // 打断动画
        STATUS_INTERRUPT
    }

    // 动画完成时主动传递回调
    public interface CallBack {
        /**
         * Called from the end of the after-wake wait animation, and only while the status is still
         * WAKEUP, so it is not reported if another play method has changed the status first.
         */
        void onAnimWakeupEnd();
        /**
         * Called after the 400 ms stop fade has set the exit alpha to 0.
         */
        void onAnimEnd();
        /**
         * Called after the 400 ms interrupt fade, which uses the same curve as the stop fade.
         */
        void onAnimInterrupt();
    }

    private static final String TAG = "RecognitionEffect";
    private static final boolean LOG_DEBUG = false;

    /**
     * Full-size sizes and touch coordinates are divided by the active factor, so a 1080x2400
     * surface renders at 540x1200 when the factor is 2.
     */
    private static final int RENDER_AREA_SCALE_FACTOR_FOR_LOW_DEVICE = 2;
    private static final int RENDER_AREA_SCALE_FACTOR_FOR_NORMAL = 1;
    private int mRenderAreaScaleFactor = RENDER_AREA_SCALE_FACTOR_FOR_NORMAL;

    /**
     * Not final, so debug can overwrite it for every instance. onInit reads it only once to
     * compute the after-wake start delay, so a later change does not move that delay.
     */
    private static int DURATION_TIME = 800; // 波纹速度
    /**
     * With 0 the wait ends as soon as it starts, at 45 + 800 = 845 ms after the wakeup begins.
     */
    private static int DURATION_TIME_AFTER_WAKE = 0; // 唤醒完成态时长
    /**
     * Start delay shared by the wakeup ripple, the edge ripple, the dispersion fade and the warp.
     */
    private static final int DURATION_WAKEUP_DELAY = 45;
    private static final int ANIM_ID_WAKEUP = 1;
    private static final int ANIM_ID_LOADING = 2;
    private static final int ANIM_ID_INTERRUPT = 3;
    private static final int ANIM_ID_STOP = 4;

    /**
     * 6,000,000 ms (100 minutes). The loading callback multiplies progress by this, so progress
     * 0.001 gives a time value of 6000.
     */
    private static final int MAX_ANIMATION_TIME = 1000 * 60 * 100;// loading阶段

    /**
     * Set by each play method after the support check passes. The after-wake end callback reads it
     * to decide whether to report.
     */
    private EffectStatus mCurrentStatus = EffectStatus.STATUS_WAKEUP;
    private CallBack mCallBack;
    private float mCurrentTime = 0.0f;
    /**
     * Full-size dimensions are kept so that debug can call onResize again after the scale factor
     * changes.
     */
    private int mWidth = 0;
    private int mHeight = 0;

    private RecognitionRenderNode mRecognitionEffectNode;
    private float mBaseLineBrightness = 1.0f;
    /**
     * Stored in scaled render coordinates, after playWakeUpAnim divides by the factor.
     */
    private PointF mLongPressCenter = new PointF(0.0f, 0.0f);
    /**
     * The dispersion animation fades the diffusion alpha from max down to min. With the defaults
     * that is 0.2 to 0.15, giving 0.175 at progress 0.5.
     */
    private float mColorDiffuseAlphaMin = 0.15f;
    private float mColorDiffuseAlphaMax = 0.2f;

    // 波纹和暗部加亮的宽度
    private final float mColorAndBlurEdgeMin = 42.0f;
    /**
     * The edge ripple grows the colour and blur edges from 42 to this value over 400 ms. At
     * progress 0.5 that is 42 + 723 × 0.5 = 403.5.
     */
    private float mColorAndBlurEdgeMax = 765.0f;
    private final float mHLEdgeMin = 42.0f;
    /**
     * The highlight edge grows from 42 to this value. At progress 0.5 that is 42 + 552 × 0.5 =
     * 318.
     */
    private float mHLEdgeMax = 594.0f;
    /**
     * Passed to the node only from debug.
     */
    private float mOffsetStrength = 1.02f;
    /**
     * The wakeup update scales the highlight optical value down from this toward 0.
     */
    private float mHLOptical = 0.5f;

    /**
     * Kept as fields so that debug can change the durations of the wakeup and after-wake
     * animations after onInit.
     */
    private Animation mWakeUpAnimation;
    private Animation mAfterWakeAnimation;

    private boolean mIsFoldInnerScreen = false;

    // 0.首帧回调监听，addNode之后传给effectNode
    private RecognitionRenderNode.FirstFrameCallback mFirstFrameCallback = null;
    private Animation mRippleWarpDelayAnimation = null;
    /**
     * Never assigned, so it stays at Java's default 0 and the warp starts at 0 + 45 ms.
     */
    private int mRippleWarpDelayStartTimestamp;
    /**
     * Total warp time in ms. It is sent to the node as the total and multiplies progress to give
     * the current time.
     */
    private int mRippleWarpDelayDuration = 900;
    /**
     * Holds a bitmap received before the node exists. It is cleared once the bitmap has been
     * handed to the node.
     */
    private Bitmap mBgBitmap = null;
    /**
     * The fold state is read only when the Object passed in is an Android Context. Otherwise it
     * stays false until onResize reads it again.
     */
    public RecognitionEffect(Object context) {
        super(context, "");
        if (context instanceof Context) {
            mIsFoldInnerScreen = ScreenUtils.isInnerScreenByFoldable(((Context) context).getResources().getConfiguration());
        }
    }

    /**
     * Builds the node and registers every animation. The animation callbacks capture the node
     * field, so it is assigned before any of them are created.
     */
    @Override
    public void onInit() {
        LogUtils.d(TAG, "onInit <------");
        super.onInit();
        // Clears to fully transparent black, so any area the shader does not cover stays
        // see-through.
        GLUtils.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        String fsCode = FileUtils.read(new PathWrap(mContext, R.raw.recognition_effect));

        NodeConfig.MaterialProperty property_time = new NodeConfig.MaterialProperty("time", "float", 0.0f);
        NodeConfig.MaterialProperty property_colorDiffusion_texture =
                new NodeConfig.MaterialProperty("colorDiffusion", "fbo", new Texture2D(0));
        NodeConfig.MaterialProperty property_colorDiffusionBlur_texture =
                new NodeConfig.MaterialProperty("colorDiffusionBlur", "fbo", new Texture2D(0));
        NodeConfig.MaterialProperty property_uBrightness = new NodeConfig.MaterialProperty("uBrightness", "float", 1.0f);
        // 调试用的各层显示开关
        NodeConfig.MaterialProperty property_colorDiffusionBlurVisible = new NodeConfig.MaterialProperty("colorDiffusionBlurVisible", "int", 1);
        NodeConfig.MaterialProperty property_colorBlurVisible = new NodeConfig.MaterialProperty("colorBlurVisible", "int", 1);
        NodeConfig.MaterialProperty property_dispersionVisible = new NodeConfig.MaterialProperty("dispersionVisible", "int", 1);

        // Design size 1080x2400 with an inline GLSL ES 3.20 vertex shader. That shader transforms
        // positions by MVP and passes texture coordinates through unchanged.
        NodeConfig config = new NodeConfig(1, "recognition_effect", 1080.f, 2400.f,
                "#version 320 es\nlayout (location = 0) in vec4 aPosition;\nlayout (location = 1) in vec2 aTexCoord;\nuniform mat4 MVP;\nout vec2 vTexCoord;\nvoid main()\n{\n   gl_Position = MVP * aPosition;\n   vTexCoord = vec2(aTexCoord.x, aTexCoord.y);\n}\n",
                fsCode,
                new NodeConfig.MaterialProperty[]{
                        property_time,
                        property_colorDiffusion_texture,
                        property_colorDiffusionBlur_texture,
                        property_uBrightness,
                        property_colorDiffusionBlurVisible,
                        property_colorBlurVisible,
                        property_dispersionVisible,
                });
        setFPS(60);
        boolean isSupportLightWrap = DebugUtils.isSupportLightWrap((Context) mContext);
        mRecognitionEffectNode = new RecognitionRenderNode(mContext, config,
                mIsFoldInnerScreen, isSupportLightWrap);

        // 低端机降分辨率渲染
        if (DeviceUtils.getInstance().isLowEffect()) {
            mRenderAreaScaleFactor = RENDER_AREA_SCALE_FACTOR_FOR_LOW_DEVICE;
            mRecognitionEffectNode.setRenderAreaScaleFactor(mRenderAreaScaleFactor);
        }

        // The node must be added before the next two steps, because both forward data to it.
        mScene.addNode(mRecognitionEffectNode);
        // 1.Node create之后把bitmap设置给effectNode
        setBgBitmap(mBgBitmap);
        // 0.Node create之后把取到的监听设置给effectNode
        if (mFirstFrameCallback != null) {
            // The callback is handed over once and then cleared. setFirstFrameCallback therefore
            // has to be called before onInit for it to reach the node.
            mRecognitionEffectNode.setFirstFrameCallback(mFirstFrameCallback);
            mFirstFrameCallback = null;
        }

        Material m = mRecognitionEffectNode.getMaterial();
        m.set("time", 0.0f);
        UpdateCallback loadingAnimCallback = new UpdateCallback() {
            @Override
            public void onUpdate(float progress) {
                // Converts progress to elapsed time and writes it both to the material's "time"
                // uniform and to the node.
                mCurrentTime = progress * MAX_ANIMATION_TIME;
                m.set("time", mCurrentTime);
                mRecognitionEffectNode.setTime(mCurrentTime);
            }
        };
        addAnimation(ANIM_ID_LOADING, new Animation(0, MAX_ANIMATION_TIME, loadingAnimCallback));

        int currentDuration = DURATION_TIME;
        {
            // 加入唤醒动画
            int duration = currentDuration;
            // The main wakeup ripple runs for 800 ms after the 45 ms delay, ending at 845 ms.
            PathInterpolator path = new PathInterpolator(0.28f, 0.4f, 0.2f, 1.0f);
            StartCallback startCallback = new StartCallback() {
                @Override
                public void onStart() {
                    if (mRecognitionEffectNode != null) {
                        // Resets the ripple, the exit alphas, the optical value and the mask
                        // parameters so that a replay starts from the same state.
                        mRecognitionEffectNode.setColorDiffusionRippleSize(0.0f);
                        mRecognitionEffectNode.setColorDiffusionExitAlpha(1.0f);
                        mRecognitionEffectNode.setOtherMaskExitAlpha(1.0f);
                        mRecognitionEffectNode.setHLOptical(mHLOptical);
                        mRecognitionEffectNode.setBlurMaskParam(0.0f, 0.5f, 30.0f);
                        mRecognitionEffectNode.setHLMaskParam(0.0f, 1.0f, 13.0f);
                    }
                }
            };
            UpdateCallback updateCallback = new UpdateCallback() {
                @Override
                public void onUpdate(float progress) {
                    if (mRecognitionEffectNode != null) {
                        // Example at p = 0.5: ripple size 0.5, optical 0.25, blur mask second
                        // parameter 0.75, highlight mask third parameter 13 + 31.5 = 44.5.
                        mRecognitionEffectNode.setColorDiffusionRippleSize(progress);
                        mRecognitionEffectNode.setHLOptical(mHLOptical - progress * mHLOptical);
                        mRecognitionEffectNode.setBlurMaskParam(progress, 0.5f + progress * 0.5f, 30.0f);
                        mRecognitionEffectNode.setHLMaskParam(progress, 1.0f, 13.0f + progress * 63.0f);
                    }
                }
            };
            EndCallback endCallback = new EndCallback() {
                @Override
                public void onEnd() {
                    if (mRecognitionEffectNode != null) {
                        // Sets the final values exactly instead of relying on the last update's
                        // progress.
                        mRecognitionEffectNode.setColorDiffusionRippleSize(1.0f);
                        mRecognitionEffectNode.setHLOptical(0.0f);
                        mRecognitionEffectNode.setBlurMaskParam(1.0f, 1.0f, 30.0f);
                        mRecognitionEffectNode.setHLMaskParam(1.0f, 1.0f, 13.0f + 63.0f);
                    }
                }
            };
            mWakeUpAnimation =
                    new Animation(DURATION_WAKEUP_DELAY, duration, path, startCallback, updateCallback, endCallback);
            addAnimation(ANIM_ID_WAKEUP, mWakeUpAnimation);
        }
        {
            // 加入唤醒完成态等待动画，等待动画结束回调即为唤醒动画结束回调
            int startDelay = DURATION_WAKEUP_DELAY + currentDuration;
            int duration = DURATION_TIME_AFTER_WAKE;
            UpdateCallback updateCallback = new UpdateCallback() {
                @Override
                public void onUpdate(float progress) {
                }
            };
            EndCallback endCallback = new EndCallback() {
                @Override
                public void onEnd() {
                    if (mCurrentStatus == RecognitionEffect.EffectStatus.STATUS_WAKEUP && mCallBack != null) {
                        LogUtils.d(TAG, "[onAnimWakeupEnd]");
                        mCallBack.onAnimWakeupEnd();
                    }
                }
            };
            mAfterWakeAnimation =
                    new Animation(startDelay, duration, updateCallback, endCallback);
            // Registered under the same id as the other wakeup pieces. Each piece has its own
            // start delay and duration.
            addAnimation(ANIM_ID_WAKEUP, mAfterWakeAnimation);
        }
        {
            // 波纹动画
            int startDelay = DURATION_WAKEUP_DELAY;
            int duration = 400;
            PathInterpolator path = new PathInterpolator(0.22f, 0.06f, 0.0f, 1.0f);
            StartCallback startCallback = new StartCallback() {
                @Override
                public void onStart() {
                    if (mRecognitionEffectNode != null) {
                        mRecognitionEffectNode.setColorDiffusionRippleEdge(mColorAndBlurEdgeMin);
                        mRecognitionEffectNode.setBlurMaskEdge(mColorAndBlurEdgeMin);
                        mRecognitionEffectNode.setHLMaskEdge(mHLEdgeMin);
                    }
                }
            };
            UpdateCallback updateCallback = new UpdateCallback() {
                @Override
                public void onUpdate(float progress) {
                    if (mRecognitionEffectNode != null) {
                        mRecognitionEffectNode.setColorDiffusionRippleEdge(mColorAndBlurEdgeMin + (mColorAndBlurEdgeMax - mColorAndBlurEdgeMin) * progress);
                        mRecognitionEffectNode.setBlurMaskEdge(mColorAndBlurEdgeMin + (mColorAndBlurEdgeMax - mColorAndBlurEdgeMin) * progress);
                        mRecognitionEffectNode.setHLMaskEdge(mHLEdgeMin + (mHLEdgeMax - mHLEdgeMin) * progress);
                    }
                }
            };
            EndCallback endCallback = new EndCallback() {
                @Override
                public void onEnd() {
                    if (mRecognitionEffectNode != null) {
                        mRecognitionEffectNode.setColorDiffusionRippleEdge(mColorAndBlurEdgeMax);
                        mRecognitionEffectNode.setBlurMaskEdge(mColorAndBlurEdgeMax);
                        mRecognitionEffectNode.setHLMaskEdge(mHLEdgeMax);
                    }
                }
            };
            Animation animationClawEffect =
                    new Animation(startDelay, duration, path, startCallback, updateCallback, endCallback);
            addAnimation(ANIM_ID_WAKEUP, animationClawEffect);
        }
        {
            // 其他文本区域淡出
            int startDelay = 395;
            int duration = 450;
            PathInterpolator path = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
            StartCallback startCallback = new StartCallback() {
                @Override
                public void onStart() {
                    if (mRecognitionEffectNode != null) {
                        mRecognitionEffectNode.setOtherMaskExitAlpha(1.0f);
                    }
                }
            };
            UpdateCallback updateCallback = new UpdateCallback() {
                @Override
                public void onUpdate(float progress) {
                    if (mRecognitionEffectNode != null) {
                        mRecognitionEffectNode.setOtherMaskExitAlpha(1.0f - progress);
                    }
                }
            };
            EndCallback endCallback = new EndCallback() {
                @Override
                public void onEnd() {
                    if (mRecognitionEffectNode != null) {
                        mRecognitionEffectNode.setOtherMaskExitAlpha(0.0f);
                    }
                }
            };
            addAnimation(ANIM_ID_WAKEUP, new Animation(startDelay, duration, path, startCallback, updateCallback, endCallback));
        }
        {
            // dispersion色散扩散的动画
            // mColorDiffuseAlphaMin，mColorDiffuseAlphaMax这些参数的改动，注意同步给RecognitionRenderNode
            int startDelay = DURATION_WAKEUP_DELAY;
            int duration = 620;

            LinearInterpolator interpolator = new LinearInterpolator();
            StartCallback startCallback = new StartCallback() {
                @Override
                public void onStart() {
                    if (mRecognitionEffectNode != null) {
                        mRecognitionEffectNode.setColorDiffusionAlpha(mColorDiffuseAlphaMax, mColorDiffuseAlphaMax);
                    }
                }
            };
            UpdateCallback updateCallback = new UpdateCallback() {
                @Override
                public void onUpdate(float progress) {
                    if (mRecognitionEffectNode != null) {
                        // The current alpha moves linearly from max to min, while the second
                        // argument stays at max.
                        float alpha_progress = mColorDiffuseAlphaMax - (mColorDiffuseAlphaMax - mColorDiffuseAlphaMin) * progress;
                        mRecognitionEffectNode.setColorDiffusionAlpha(alpha_progress, mColorDiffuseAlphaMax);
                    }
                }
            };
            EndCallback endCallback = new EndCallback() {
                @Override
                public void onEnd() {
                    if (mRecognitionEffectNode != null) {
                        mRecognitionEffectNode.setColorDiffusionAlpha(mColorDiffuseAlphaMin, mColorDiffuseAlphaMax);
                    }
                }
            };
            addAnimation(ANIM_ID_WAKEUP, new Animation(startDelay, duration, interpolator, startCallback, updateCallback, endCallback));
        }
        {
            // Warping效果
            int startDelay = mRippleWarpDelayStartTimestamp + DURATION_WAKEUP_DELAY;
            int duration = mRippleWarpDelayDuration;
            LinearInterpolator interpolator = new LinearInterpolator();
            StartCallback startCallback = () -> {
                mRecognitionEffectNode.setWarpRippleTotalDuration(mRippleWarpDelayDuration);
            };
            UpdateCallback updateCallback = progress -> {
                // Skips progress 0 so that the node is never given a current warp time of 0.
                if (progress == 0.0f) {
                    return;
                }
                float value = progress * mRippleWarpDelayDuration;
                mRecognitionEffectNode.setWarpRippleCurrentDuration(value);
            };
            EndCallback endCallback = () -> {
            };
            mRippleWarpDelayAnimation =
                    new Animation(startDelay, duration, interpolator, startCallback, updateCallback, endCallback);
            addAnimation(ANIM_ID_WAKEUP, mRippleWarpDelayAnimation);
        }

        {
            // Stop fade: no delay, 400 ms, exit alpha from 1 to 0, then onAnimEnd.
            PathInterpolator path = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
            int startDelay = 0;
            int duration = 400;
            StartCallback startCallback = new StartCallback() {
                @Override
                public void onStart() {
                    if (mRecognitionEffectNode != null) {
                        mRecognitionEffectNode.setColorDiffusionExitAlpha(1.0f);
                    }
                }
            };
            UpdateCallback updateCallback = new UpdateCallback() {
                @Override
                public void onUpdate(float progress) {
                    if (mRecognitionEffectNode != null) {
                        mRecognitionEffectNode.setColorDiffusionExitAlpha(1.0f - progress);
                    }
                }
            };
            EndCallback endCallback = new EndCallback() {
                @Override
                public void onEnd() {
                    if (mRecognitionEffectNode != null) {
                        mRecognitionEffectNode.setColorDiffusionExitAlpha(0.0f);
                    }
                    if (mCallBack != null) {
                        LogUtils.d(TAG, "[onAnimEnd]");
                        mCallBack.onAnimEnd();
                    }
                }
            };
            addAnimation(ANIM_ID_STOP, new Animation(startDelay, duration, path, startCallback, updateCallback, endCallback));
        }
        {
            // Interrupt fade: the same curve and timing as the stop fade. Only the callback it
            // fires differs.
            PathInterpolator path = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
            int startDelay = 0;
            int duration = 400;
            StartCallback startCallback = new StartCallback() {
                @Override
                public void onStart() {
                    if (mRecognitionEffectNode != null) {
                        mRecognitionEffectNode.setColorDiffusionExitAlpha(1.0f);
                    }
                }
            };
            UpdateCallback updateCallback = new UpdateCallback() {
                @Override
                public void onUpdate(float progress) {
                    if (mRecognitionEffectNode != null) {
                        mRecognitionEffectNode.setColorDiffusionExitAlpha(1.0f - progress);
                    }
                }
            };
            EndCallback endCallback = new EndCallback() {
                @Override
                public void onEnd() {
                    if (mRecognitionEffectNode != null) {
                        mRecognitionEffectNode.setColorDiffusionExitAlpha(0.0f);
                    }
                    if (mCallBack != null) {
                        LogUtils.d(TAG, "[onAnimInterrupt]");
                        mCallBack.onAnimInterrupt();
                    }
                }
            };
            addAnimation(ANIM_ID_INTERRUPT, new Animation(startDelay, duration, path, startCallback, updateCallback, endCallback));
        }

    }

    /**
     * Expects the full-size surface. The base class and the node get the scaled size, using
     * integer division, so with factor 2 a width of 1081 becomes 540.
     */
    @Override
    public void onResize(int width, int height) {
        mWidth = width;
        mHeight = height;
        // 传入的是全尺寸分辨率，除以scale后得到真实渲染分辨率
        width /= mRenderAreaScaleFactor;
        height /= mRenderAreaScaleFactor;
        super.onResize(width, height);
        mRecognitionEffectNode.setNodeSize(width, height);
        // The fold state is read again on every resize and pushed to the node.
        mIsFoldInnerScreen = ScreenUtils.isInnerScreenByFoldable(((Context) mContext).getResources().getConfiguration());
        mRecognitionEffectNode.isFoldInnerScreen(mIsFoldInnerScreen);
    }

    @Override
    public void onDraw() {
        super.onDraw();
    }

    public void addAnimCallback(CallBack callBack) {
        LogUtils.d(TAG, "[addAnimCallback]");
        mCallBack = callBack;
    }

    public void removeAnimCallback() {
        LogUtils.d(TAG, "[removeAnimCallback]");
        mCallBack = null;
    }

    public void setGLRenderView(GLRenderView view) {
    }

    /**
     * Touch coordinates are scaled before use. At factor 2, (540, 1200) becomes (270, 600), which
     * is stored and sent to the node as the ripple start.
     */
    public void playWakeUpAnim(float x, float y) {
        // 传入的是全尺寸分辨率下的事件坐标，降分辨率渲染时需要缩放坐标
        x /= mRenderAreaScaleFactor;
        y /= mRenderAreaScaleFactor;
        LogUtils.d(TAG, "playWakeUpAnim " + x + ", " + y);
        // On unsupported systems it returns before changing the status or starting anything. The
        // other play methods work the same way.
        if (!DeviceUtils.getInstance().isSupportSystemEffect()) {
            LogUtils.i(TAG, "Unsupported ROM version!");
            return;
        }
        mCurrentStatus = EffectStatus.STATUS_WAKEUP;
        mLongPressCenter.x = x;
        mLongPressCenter.y = y;
        if (mRecognitionEffectNode != null) {
            mRecognitionEffectNode.setColorDiffusionStartPosition(x, y);
        }
        play(ANIM_ID_WAKEUP);
    }

    public void playLoadingAnim() {
        LogUtils.d(TAG, "playLoadingAnim");
        if (!DeviceUtils.getInstance().isSupportSystemEffect()) {
            LogUtils.i(TAG, "Unsupported ROM version!");
            return;
        }
        // Starts the 100-minute loading time animation.
        mCurrentStatus = EffectStatus.STATUS_LOADING;
        playTogether(ANIM_ID_LOADING);
    }

    public void playStopAnim() {
        LogUtils.d(TAG, "playStopAnim");
        if (!DeviceUtils.getInstance().isSupportSystemEffect()) {
            LogUtils.i(TAG, "Unsupported ROM version!");
            return;
        }
        // stop() is called only when leaving LOADING. From WAKEUP the stop fade starts without
        // that call.
        if (mCurrentStatus == EffectStatus.STATUS_LOADING) {
            stop();
        }
        mCurrentStatus = EffectStatus.STATUS_STOP;
        playTogether(ANIM_ID_STOP);
    }

    public void playInterruptAnim() {
        LogUtils.d(TAG, "playInterruptAnim");
        if (!DeviceUtils.getInstance().isSupportSystemEffect()) {
            LogUtils.i(TAG, "Unsupported ROM version!");
            return;
        }
        // Follows the same rule as playStopAnim: stop() is called only when the status is LOADING.
        if (mCurrentStatus == EffectStatus.STATUS_LOADING) {
            stop();
        }
        mCurrentStatus = EffectStatus.STATUS_INTERRUPT;
        playTogether(ANIM_ID_INTERRUPT);
    }

    // 设置图层的 hdr value
    public void setHdrValue(float value) {
        // Stored even when the node is absent, but forwarded to the node only while it exists.
        mBaseLineBrightness = value;
        if (mRecognitionEffectNode != null) {
            mRecognitionEffectNode.setHdrValue(mBaseLineBrightness);
        }
    }

    // 空实现
    public void setMeshWarpData(MeshWarpData mesh) {
    }

    // 空实现
    public void setWarpExist(boolean isExist) {
    }

    // 0.添加创建首帧回调监听
    public void setFirstFrameCallback(RecognitionRenderNode.FirstFrameCallback firstFrameCallback) {
        // Only stored here. onInit passes it to the node and then clears it.
        mFirstFrameCallback = firstFrameCallback;
    }

    // 2.bitmap可能晚于GLEffectNode create，所以添加接口缓存bitmap
    public void setBgBitmap(Bitmap bitmap) {
        LogUtils.d(TAG, "setBgBitmap mRecognitionEffectNode:" + mRecognitionEffectNode + ",bitmap:" + bitmap);
        if (bitmap == null || bitmap.isRecycled()) {
            LogUtils.e(TAG, "setBgBitmap bitmap is null!!");
            return;
        }
        if (mRecognitionEffectNode != null) {
            mRecognitionEffectNode.setBgBitmap(bitmap);
            mBgBitmap = null;
        } else {
            mBgBitmap = bitmap;
        }
    }
    /**
     * Maps integer values to tuning parameters. Examples: alpha 15 gives 0.15, HDR 50 gives 1 +
     * 100/100 = 2.0, edge 255 gives 765, offset 2 gives 1.02, optical 50 gives 0.5. Alpha, edge
     * and optical changes are read by the wakeup callbacks on their next run.
     */
    public void debug(int cmd, int value) {
        switch (cmd) {
            case EffectOp.RECOGNITION_EFFECT_ALPHA1_DEBUG:
                mColorDiffuseAlphaMin = value / 100.0f;
                break;
            case EffectOp.RECOGNITION_EFFECT_ALPHA2_DEBUG:
                mColorDiffuseAlphaMax = value / 100.0f;
                break;
            case EffectOp.RECOGNITION_EFFECT_HDR_DEBUG:
                float hdr = 1.0f + value * 2.0f / 100.0f;
                setHdrValue(hdr);
                break;
            case EffectOp.RECOGNITION_EFFECT_COLOR_EDGE_MAX:
                mColorAndBlurEdgeMax = value * 3.0f;
                break;
            case EffectOp.RECOGNITION_EFFECT_HL_EDGE_MAX:
                mHLEdgeMax = value * 3.0f;
                break;
            case EffectOp.RECOGNITION_EFFECT_OFFSET_STRENGTH:
                mOffsetStrength = 1.0f + value * 1.0f / 100.0f;
                // Unlike the cases below, this one calls the node without a null check.
                mRecognitionEffectNode.setOffsetStrength(mOffsetStrength);
                break;
            case EffectOp.RECOGNITION_EFFECT_WAKE_UP_DURATION:
                DURATION_TIME = value;
                mWakeUpAnimation.setDuration(value);
                break;
            case EffectOp.RECOGNITION_EFFECT_AFTER_WAKE_DURATION:
                DURATION_TIME_AFTER_WAKE = value;
                mAfterWakeAnimation.setDuration(value);
                break;
            case EffectOp.RECOGNITION_EFFECT_HL_OPTICAL:
                mHLOptical = value * 1.0f / 100.0f;
                break;
            case EffectOp.RECOGNITION_EFFECT_ENABLE_SURFACE_REDUCE_FOR_LITE:
                // A value of 1 selects half resolution and any other value selects full
                // resolution. onResize then reapplies the stored full size with the new divisor.
                if(value == 1) {
                    mRenderAreaScaleFactor = RENDER_AREA_SCALE_FACTOR_FOR_LOW_DEVICE;
                } else {
                    mRenderAreaScaleFactor = RENDER_AREA_SCALE_FACTOR_FOR_NORMAL;
                }
                if (mRecognitionEffectNode != null) {
                    mRecognitionEffectNode.setRenderAreaScaleFactor(mRenderAreaScaleFactor);
                }
                onResize(mWidth, mHeight);
                break;
            case EffectOp.RECOGNITION_EFFECT_ENABLE_LOCAL_BLUR_FOR_LITE:
                if (mRecognitionEffectNode != null) {
                    mRecognitionEffectNode.setBlurRenderNodeVisible(value == 1);
                }
                break;
            case EffectOp.RECOGNITION_EFFECT_ENABLE_ONLY_ONE_COLOR_PLATE:
                if (mRecognitionEffectNode != null) {
                    // The layer is visible only when value is 0, so a value of 1 leaves a single
                    // colour plate.
                    mRecognitionEffectNode.setColorDiffusionBlurRenderNodeVisible(value == 0);
                }
                break;
            case EffectOp.RECOGNITION_EFFECT_ENABLE_LOCAL_DISPERSION:
                if (mRecognitionEffectNode != null) {
                    mRecognitionEffectNode.setDispersionEnable(value == 1);
                }
                break;
            case EffectOp.RECOGNITION_EFFECT_ENABLE_SHARED_RIPPLE_MASK:
                if (mRecognitionEffectNode != null) {
                    mRecognitionEffectNode.enableSharedRippleMask(value == 1);
                }
                break;
            default:
                break;
        }
    }

}
