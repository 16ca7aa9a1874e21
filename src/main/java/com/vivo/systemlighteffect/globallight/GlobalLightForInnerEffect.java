/*
 * Drives a full-screen edge-light shader as a small state machine with listening, loading and
 * disappearing states. Each start method snapshots the current uniform values into the mCurrent
 * fields and records a start time. A repeating Animation created in onInit advances mCurrentTime
 * every frame and blends those snapshots toward the new state's targets; a separate ValueAnimator
 * drives the disappear blend instead. updateAmplitude turns input levels into a spring-animated
 * mAmplitude, which both the frame callback and onDraw read. Start calls made before onInit
 * finishes are parked in mInitFinishedStartStatus and replayed by onResize.
 */
package com.vivo.systemlighteffect.globallight;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.RoundedCorner;
import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.animation.SpringInterpolator;
import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.gleffect.BaseGLEffect;
import com.vivo.fastrenderengine.glrender.Material;
import com.vivo.fastrenderengine.glrender.NodeConfig;
import com.vivo.fastrenderengine.glrender.Texture2D;
import com.vivo.fastrenderengine.utils.DeviceUtils;
import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.fastrenderengine.utils.GLUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.PathWrap;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.utils.ScreenRotationHelper;

/**
 * Owns one GlobalLightForInnerRenderNode added to the base scene in onInit; every uniform write
 * goes through that node's Material, so all setters that touch it are skipped until onInit has
 * run.
 */
public class GlobalLightForInnerEffect extends BaseGLEffect {

    private static final String TAG = "GlobalLightForInnerEffect";

    /**
     * The frame clock Animation runs from 0 to this value, and its callback multiplies progress by
     * it to get elapsed time in the same units as the transition durations below.
     */
    private static final int MAX_ANIMATION_TIME = 6000000;

    /**
     * Brightness targets are added to mBaseLineBrightness - 1, so a baseline of 1.0 keeps them as
     * written; listening moves between the wakeup level at zero amplitude and this level at full
     * amplitude.
     */
    private static final float LISTEN_STATUS_HDR = 1.6f;
    private static final float LOADING_STATUS_HDR = 1.0f;
    private static final float WAKEUP_STATUS_HDR = 1.2f;

    /**
     * Raw amplitudes below this map to zero; the range from here to 0.65 is stretched linearly
     * onto 0..1 in updateAmplitude.
     */
    private final float NO_VOICE_AMPLITUDE_THRESHOLD = 0.15f;
    /**
     * Reference width for the initial resolution uniforms and for mScaleFactor = max(width,
     * height) / 1080.
     */
    private static final float DESIGN_SIZE = 1080;

    private float mScaleFactor = 1.0f;
    private float mCornerScaleFactor = 1.0f;

    private float mAmplitude = 0.0f;
    private float mDefaultAmplitude = 0.5f;
    private float mSetAmplitude = 0.0f;
    private boolean mIsUseAmplitude = false;
    /**
     * Falls back to 100 when the display reports no top-left rounded corner; the left/right values
     * of -1 mean "not set", so onResize uses this radius for both sides until setCornerRadius
     * supplies two non-negative values.
     */
    private float mCornerRadius = 100.0f;
    private float mLeftCornerRadius = -1.0f;
    private float mRightCornerRadius = -1.0f;
    /**
     * Holds the previous frame's mCurrentTime, so "now past the end and last frame not past it"
     * tests fire their one-shot cleanup exactly on the crossing frame.
     */
    private float mLastTime = 0.0f;
    private boolean mIsHdr = true;
    /**
     * Accumulated effect time, built from per-frame deltas in the animation callback and reset to
     * 0 whenever the light wakes up.
     */
    private long mCurrentTime = 0;

    /**
     * Blend targets for stroke width and raise height per state; raise heights are fractions to
     * which the navigation bar height divided by the screen height is added.
     */
    private float mStrokeWidthFactor = 0.9f;

    private float mLoadingingStatusStrokeWidthFactor = 0.8f;
    private float mNoVoiceStrokeWidthFactor = 0.9f;
    private float mLoadingingStatusRaiseHeight = 0.11f;
    private float mNoVoiceRaiseHeight = 0.20f;
    private float mHandReplaceRaiseHeight = 0.0f;
    /**
     * Stored in pixels; sent to the shader only in 0° and 180° rotations and also lifts the
     * raise-height targets.
     */
    private float mNavigationBarHeight = 0.0f;
    private int mScreenDegree = 0;

    private boolean mIsWakeup = false;
    /**
     * Sent once in onInit as the startPoint uniform.
     */
    private PointF mPowerKeyPosition = new PointF(1.0f, 0.44f);

    /**
     * Bound to the main looper so startLoadingStatus can cancel the amplitude animator on the main
     * thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mWidth = 0;
    private int mHeight = 0;
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;

    //设置初始状态为息屏
    private GlobalLightStatus mCurrentStatus = GlobalLightStatus.DISAPPEAR_STATUS;
    /**
     * mLastStatus becomes the current status when a transition finishes, or takes the previous
     * status in startDisappearStatus; the run methods and the color plate animation flag branch on
     * it.
     */
    private GlobalLightStatus mLastStatus = GlobalLightStatus.DISAPPEAR_STATUS;

    //息屏动画时间节点,状态时间
    private float mDisappearStartTime = 0.0f;
    /**
     * Durations of the three state transitions and of one bottom or white wave pass, all compared
     * against mCurrentTime.
     */
    private float mDisappearTransitionDuration = 600.0f;

    //聆听动画时间节点,状态时间
    private float mListenStartTime = 0.0f;
    private float mListenTransitionDuration = 600.0f;
    //加载中动画时间节点,状态时间
    private float mLoadingStartTime = 0.0f;
    private float mLoadingTransitionDuration = 666.0f;
    private float THIRD_WAVE_ANIMATION_DURATION = 1000.0f;

    /**
     * Eases loading progress with a cubic Bézier before runLoading receives it.
     */
    private PathInterpolator mLoadingInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);

    private GlobalLightForInnerRenderNode mGlobalEffectNode;
    private ValueAnimator mVoiceAmplitudeAnimator;
    //息屏动画值
    private ValueAnimator mDisappearAnimator;
    private Animation mAnimation;

    /**
     * Snapshots taken when a state starts; each run method blends value = snapshot - (snapshot -
     * target) * t. Example: snapshot 0.0, target 0.9, t = 0.5 gives 0.45.
     */
    private float mCurrentAmplitude = mAmplitude;
    private float mCurrentDefaultAmplitude = mDefaultAmplitude;
    private float mCurrentStrokeWidthFactor = mStrokeWidthFactor;
    private float mCurrentThirdLayerAlpha = 0.0f;
    private float mCurrentHDRValue = 1.0f;
    private float mCurrentRaiseHeight = 1.0f;
    private float mCurrentFlowingLightStrokeWidthFactor = 0.0f;
    private float mCurrentWakeupFillAlpha = 0.0f;

    private float mThirdLayerAlpha = 0.0f;
    private float mParticleAlpha = 0.0f;
    private float mCurrentParticleAlpha = 1.0f;

    /**
     * Length of each amplitude animator; a new input within this time cancels the running one.
     */
    private long AMPLITUDE_UPDATE_DURATION = 600;

    /**
     * Spring shapes used for amplitude rising (scale out), falling (scale in) and the disappear
     * blend.
     */
    private SpringInterpolator mScaleInInterpolator;
    private SpringInterpolator mScaleOutInterpolator;
    private SpringInterpolator mDisappearInterpolator;

    private float mHdrValue = 1.0f;
    /**
     * Computed in onResize; the bottom wave search and both wave parameter calls use it.
     */
    private float mSplitAngle = 0.0f;
    //第一个底部波
    private boolean mBottomWaveExist = false;
    private float mBottomWaveStartTime = 0.0f;
    private float mBottomWavePosition = 0.0f;
    private float mBottomWaveAmplitude = 0.0f;
    //第二个白色充能波
    private boolean mWhiteWaveExist = true;
    private float mWhiteWaveStartTime = 0.0f;
    private GlobalLightAnimCallBack mCallBack;
    //动画上升高度
    private boolean mIsRaiseHeight = true;
    private float mRaiseHeight = 0.2f;
    /**
     * Spring velocities saved when an amplitude animator is cancelled, so the next rise or fall
     * starts at the same speed instead of from rest; they are written only on cancel.
     */
    private float mLastUpVelocity;
    private float mLastDownVelocity;

    /**
     * Listening saturation moves from 1.42 at zero amplitude to 1.95 at full amplitude, offset by
     * mBaseLineSaturation - 1 as for brightness.
     */
    private final float NORMAL_SATURATION = 1.42f;
    private final float LISTENED_SATURATION = 1.95f;
    private float mCurrentSaturation = 0.0f;
    private float mSaturation = NORMAL_SATURATION;
    private float mBaseLineBrightness = 1.0f;
    private float mBaseLineSaturation = 1.0f;

    private boolean mIsScaleMode = false;
    /**
     * Time of the last accepted amplitude update; updateAmplitude drops inputs closer than 50 to
     * it.
     */
    private long mLastAnimationTime = System.currentTimeMillis();
    /**
     * Set by freezeState; the next start call with the light awake only resumes playback and
     * clears it.
     */
    private boolean mIsFreezeState = false;
    /**
     * Last scaled callback time, subtracted from the next one to get the frame delta.
     */
    private long mLastCallbackTime = 0;
    /**
     * False for the whole of onInit, so start calls arriving meanwhile are deferred rather than
     * touching half-built state.
     */
    private boolean mIsInitFinished = false;
    //标记init过程中想更新的状态，如果为LISTENING_STATUS或LOADING_STATUS，则在initFinish后切换到这两个状态
    private GlobalLightStatus mInitFinishedStartStatus = GlobalLightStatus.DISAPPEAR_STATUS;

    /**
     * mContext comes from the base class and is cast to Context, so it must be an Android Context
     * or the cast throws; screen size and corner radius read here are read again on every resize.
     */
    public GlobalLightForInnerEffect(Object context) {
        super(context, "");
        DisplayManager mDisplayManager = (DisplayManager) ((Context) mContext).getSystemService(Context.DISPLAY_SERVICE);
        if (mDisplayManager != null) {
            Display display = mDisplayManager.getDisplay(Display.DEFAULT_DISPLAY);
            RoundedCorner topLeft = display.getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT);
            Point outSize = new Point();
            display.getSize(outSize);
            mScreenWidth = outSize.x;
            mScreenHeight = outSize.y;
            if (topLeft != null) {
                mCornerRadius = topLeft.getRadius();
            }
            LogUtils.d(TAG, "GlobalLightForInnerEffect create top left corner radius is :" + mCornerRadius
                    + ", screen width:" + mScreenWidth + ", screen height:" + mScreenHeight);
        }
    }

    /**
     * Clears the init flag before anything else, builds the shaders and the node, resets the state
     * to disappeared and installs the frame clock and the disappear animator; the flag is set only
     * at the very end.
     */
    @Override
    public void onInit() {
        LogUtils.d(TAG, "onInit");
        mIsInitFinished = false;
        super.onInit();
        GLUtils.glClearColor(0, 0, 0, 0);
        String fragmentShader = FileUtils.read(new PathWrap(mContext, R.raw.global_light_inner_node_effect));
        // Passes positions through the MVP matrix and flips the V texture coordinate for the
        // fragment shader.
        String vertexShader = "#version 320 es\n"
                + "layout (location = 0) in vec4 aPosition;\n"
                + "layout (location = 1) in vec2 aTexCoord;\n"
                + "uniform mat4 MVP;\n"
                + "out vec2 vTexCoord;\n"
                + "void main()\n"
                + "{\n"
                + "   gl_Position = MVP * aPosition;\n"
                + "   vTexCoord = vec2(aTexCoord.x, 1.0 - aTexCoord.y);\n"
                + "}\n";
        // Declares every uniform the fragment shader reads, with its type and starting value;
        // texture slots start as Texture2D(0) for the node to fill.
        NodeConfig.MaterialProperty property_float_time = new NodeConfig.MaterialProperty("time", "float", 0.0f);
        NodeConfig.MaterialProperty property_vec2_resolution = new NodeConfig.MaterialProperty("iResolution", "vec2", new float[]{DESIGN_SIZE, 2400f});
        NodeConfig.MaterialProperty defaultAmplitude = new NodeConfig.MaterialProperty("defaultAmplitude", "float", 0.0f);
        NodeConfig.MaterialProperty amplitude = new NodeConfig.MaterialProperty("amplitude", "float", 0.0f);
        NodeConfig.MaterialProperty blurRadiusFactor = new NodeConfig.MaterialProperty("blurRadiusFactor", "float", 1.0f);
        NodeConfig.MaterialProperty showAlpha = new NodeConfig.MaterialProperty("showAlpha", "float", 0.0f);
        NodeConfig.MaterialProperty thirdLayerAlpha = new NodeConfig.MaterialProperty("thirdLayerAlpha", "float", 0.0f);
        NodeConfig.MaterialProperty cornerRadius = new NodeConfig.MaterialProperty("cornerRadius", "vec2", new float[]{100.0F, 100.0F});
        NodeConfig.MaterialProperty uFirstBlurRadius = new NodeConfig.MaterialProperty("uFirstBlurRadius", "float", 16.0F);
        NodeConfig.MaterialProperty uSecondBlurRadius = new NodeConfig.MaterialProperty("uSecondBlurRadius", "float", 86.0F);
        NodeConfig.MaterialProperty waveTexture = new NodeConfig.MaterialProperty("waveTexture", "fbo", new Texture2D(0));
        NodeConfig.MaterialProperty whiteWaveTexture = new NodeConfig.MaterialProperty("whiteWaveTexture", "fbo", new Texture2D(0));
        NodeConfig.MaterialProperty colorTable = new NodeConfig.MaterialProperty("colorTable", "fbo", new Texture2D(0));
        NodeConfig.MaterialProperty colorTablePosition = new NodeConfig.MaterialProperty("colorTablePosition", "vec4", new float[]{0.0f, 0.0f, DESIGN_SIZE, 2400f});
        NodeConfig.MaterialProperty particleTexture = new NodeConfig.MaterialProperty("particleTexture", "fbo", new Texture2D(0));
        NodeConfig.MaterialProperty particleLayerAlpha = new NodeConfig.MaterialProperty("particleLayerAlpha", "float", 0.0f);
        NodeConfig.MaterialProperty uSplitAngle = new NodeConfig.MaterialProperty("uSplitAngle", "float", 1.0f);
        NodeConfig.MaterialProperty screenDegree = new NodeConfig.MaterialProperty("screenDegree", "float", 0.0f);
        NodeConfig.MaterialProperty hasParticle = new NodeConfig.MaterialProperty("hasParticle", "float", 1.0f);
        NodeConfig.MaterialProperty uRaiseHeight = new NodeConfig.MaterialProperty("uRaiseHeight", "float", 0.2f);
        NodeConfig.MaterialProperty uBrightness = new NodeConfig.MaterialProperty("uBrightness", "float", 1.0f);
        NodeConfig.MaterialProperty isSupportHdr = new NodeConfig.MaterialProperty("isSupportHdr", "float", 1.0f);
        NodeConfig.MaterialProperty navigationBarHeight = new NodeConfig.MaterialProperty("navigationBarHeight", "float", 0.0f);
        NodeConfig.MaterialProperty uSaturation = new NodeConfig.MaterialProperty("uSaturation", "float", 1.42f);

        NodeConfig.MaterialProperty[] materialPropertys = {property_float_time, property_vec2_resolution, defaultAmplitude,
                amplitude, blurRadiusFactor, showAlpha, thirdLayerAlpha, cornerRadius, uFirstBlurRadius, uSecondBlurRadius,
                waveTexture, whiteWaveTexture, colorTable, colorTablePosition, particleTexture, particleLayerAlpha,
                uSplitAngle, screenDegree, hasParticle, uRaiseHeight, uBrightness, isSupportHdr, navigationBarHeight,
                uSaturation};

        NodeConfig nodeConfig = new NodeConfig(1, "global_light_node", DESIGN_SIZE, 960.0f, vertexShader, fragmentShader, materialPropertys);
        // Listening later runs at 45 frames per second and loading at 30.
        setFPS(45);
        mGlobalEffectNode = new GlobalLightForInnerRenderNode(mContext, nodeConfig);
        mScene.addNode(mGlobalEffectNode);
        mGlobalEffectNode.setHdr(mIsHdr);
        mGlobalEffectNode.setSingleWaveAmplitude(0.09f, 0.0092f);
        Material material = mGlobalEffectNode.getMaterial();
        material.set("time", 0.0f);
        material.set("iResolution", DESIGN_SIZE, 960.0f);

        material.set("startPoint", mPowerKeyPosition.x, mPowerKeyPosition.y);
        material.set("uFirstBlurRadius", 16.0F);
        material.set("uSecondBlurRadius", 86.0F);

        // Puts the effect into a clean disappeared state, and removes any frame clock from an
        // earlier init so repeated onInit calls don't register two callbacks.
        stop();
        mIsWakeup = false;
        mCurrentStatus = GlobalLightStatus.DISAPPEAR_STATUS;
        mLastStatus = GlobalLightStatus.DISAPPEAR_STATUS;
        mIsFreezeState = false;
        if (mAnimation != null) {
            removeAnimation(mAnimation);
            mAnimation = null;
        }
        // Frame callback: turns progress p into a time delta, updates the white and bottom waves,
        // runs the blend for the current state and pushes amplitude. Example: p moving from 0.4998
        // to 0.5 adds 3,000,000 - 2,998,800 = 1200 to mCurrentTime.
        Animation.UpdateCallback updateCallback = p -> {

            // When p is exactly 0, at the start or a repeat, the baseline is cleared so the jump
            // from the end back to 0 isn't counted as a step.
            if (p == 0.0D) {
                mLastCallbackTime = 0;
            }
            long callbackTime = (long) (p * MAX_ANIMATION_TIME);
            mCurrentTime += callbackTime - mLastCallbackTime;
            mLastCallbackTime = callbackTime;
            material.set("time", mCurrentTime);
            mGlobalEffectNode.setTime(mCurrentTime);
            // While a white wave is active its progress runs 0..1 over the pass; on the frame that
            // crosses the end it is switched off and rescheduled 1000 later, and the else branch
            // turns it back on when that time arrives.
            if (mWhiteWaveExist) {
                float progress = 0;
                if (mCurrentTime > mWhiteWaveStartTime && mCurrentTime < mWhiteWaveStartTime + THIRD_WAVE_ANIMATION_DURATION) {
                    progress = (mCurrentTime - mWhiteWaveStartTime) / THIRD_WAVE_ANIMATION_DURATION;
                } else if (mCurrentTime >= mWhiteWaveStartTime + THIRD_WAVE_ANIMATION_DURATION) {
                    progress = 0;
                }
                if (mCurrentTime >= mWhiteWaveStartTime + THIRD_WAVE_ANIMATION_DURATION && mLastTime <= mWhiteWaveStartTime + THIRD_WAVE_ANIMATION_DURATION) {
                    mWhiteWaveExist = false;
                    mWhiteWaveStartTime = mCurrentTime + 1000;
                }
                mGlobalEffectNode.setWhiteWaveParams(mSplitAngle, 0.0f, 0.0f, 0.8f, 0.0f, 0, progress, 0.0f, 0.0f, LISTEN_STATUS_HDR);
            } else {
                if (mCurrentTime >= mWhiteWaveStartTime) {
                    mWhiteWaveExist = true;
                    float progress = (mCurrentTime - mWhiteWaveStartTime) / THIRD_WAVE_ANIMATION_DURATION;
                    mGlobalEffectNode.setWhiteWaveParams(mSplitAngle, 0.0f, 0.0f, 0.8f, 0.0f, 0, progress, 0.0f, 0.0f, LISTEN_STATUS_HDR);
                }
            }
            // During the listen window the wave layer is added once, guarded by hasWaveLayer, and
            // the blend runs; on the first frame after the window mLastStatus becomes LISTENING,
            // which later tells loading to blend from listening values.
            if (mCurrentStatus == GlobalLightStatus.LISTENING_STATUS) {
                if (mCurrentTime >= mListenStartTime && mCurrentTime <= mListenStartTime + mListenTransitionDuration) {
                    if (!mGlobalEffectNode.hasWaveLayer()) {
                        mGlobalEffectNode.addWaveRenderNode();
                        mGlobalEffectNode.setParticleParam(1.0f);
                        mGlobalEffectNode.setParticleLifetime(3.0f);
                        mGlobalEffectNode.setParticleSpeed(20.0f);
                        mGlobalEffectNode.setParticleEmitterLooping(true);
                    }
                    runListenStatus(material, (mCurrentTime - mListenStartTime) / mListenTransitionDuration);
                } else if (mCurrentTime > mListenStartTime + mListenTransitionDuration
                        && mLastTime <= mListenStartTime + mListenTransitionDuration) {
                    mLastStatus = mCurrentStatus;
                }
                // Plays the armed bottom wave once at the position and height found by
                // updateAmplitude, and disarms it on the frame that crosses its end.
                if (mBottomWaveExist) {
                    float progress = 0;
                    if (mBottomWaveExist) {
                        if (mCurrentTime > mBottomWaveStartTime && mCurrentTime < mBottomWaveStartTime + THIRD_WAVE_ANIMATION_DURATION) {
                            progress = (mCurrentTime - mBottomWaveStartTime) / THIRD_WAVE_ANIMATION_DURATION;
                        } else if (mCurrentTime >= mBottomWaveStartTime + THIRD_WAVE_ANIMATION_DURATION) {
                            progress = 0;
                        }
                        if (mCurrentTime >= mBottomWaveStartTime + THIRD_WAVE_ANIMATION_DURATION && mLastTime <= mBottomWaveStartTime + THIRD_WAVE_ANIMATION_DURATION) {
                            mBottomWaveExist = false;
                        }
                    }
                    mGlobalEffectNode.setWaveParams(mSplitAngle, 0.0f, 0.0f, mBottomWavePosition, 0.0f, 0, progress, 0.0f, 0.0f, mBottomWaveAmplitude);
                }
                if (mAmplitude > 0.0f) {
                    mGlobalEffectNode.startWaveEffect();
                }
                //Hdr默认为白色充能波最小亮度,声音波动时渐变
                if (mIsHdr) {
                    // Example: baseline 1.0 and amplitude 0.5 give 1.0 - 1.0 + 1.2 - 0.5 * (1.2 -
                    // 1.6) = 1.4.
                    mHdrValue = mBaseLineBrightness - 1.0f + WAKEUP_STATUS_HDR - mAmplitude * (WAKEUP_STATUS_HDR - LISTEN_STATUS_HDR);
                } else {
                    mHdrValue = mBaseLineBrightness;
                }
                mGlobalEffectNode.setHdrValue(mHdrValue);

                if (mIsHdr) {
                    // Example: baseline 1.0 and amplitude 1.0 give 1.42 + 0.53 = 1.95; without HDR
                    // the baseline is used as is.
                    mSaturation = mBaseLineSaturation - 1.0f + NORMAL_SATURATION + mAmplitude * (LISTENED_SATURATION - NORMAL_SATURATION);
                } else {
                    mSaturation = mBaseLineSaturation;
                }
                material.set("uSaturation", mSaturation);
            } else if (mCurrentStatus == GlobalLightStatus.LOADING_STATUS) {
                if (mCurrentTime >= mLoadingStartTime && mCurrentTime <= mLoadingStartTime + mLoadingTransitionDuration) {
                    runLoading(material, mLoadingInterpolator.getInterpolation((mCurrentTime - mLoadingStartTime) / mLoadingTransitionDuration));
                    mGlobalEffectNode.setAmplitude(mAmplitude);
                    mGlobalEffectNode.useEdgeQuads(false);
                    mLastTime = mCurrentTime;
                    return;
                } else if (mCurrentTime > mLoadingStartTime + mLoadingTransitionDuration
                        && mLastTime <= mLoadingStartTime + mLoadingTransitionDuration) {
                    mLastStatus = mCurrentStatus;
                    mGlobalEffectNode.removeWaveRenderNode();
                    mBottomWaveExist = false;
                }
            } else if (mCurrentStatus == GlobalLightStatus.DISAPPEAR_STATUS) {
                if (mCurrentTime >= mDisappearStartTime && mCurrentTime <= mDisappearStartTime + mDisappearTransitionDuration
                        && mLastStatus != GlobalLightStatus.WAKEUP_STATUS) {
                    // 过渡中的数值由mDisappearAnimator更新
                } else if (mCurrentTime > mDisappearStartTime + mDisappearTransitionDuration
                        && mLastTime <= mDisappearStartTime + mDisappearTransitionDuration) {
                    mIsWakeup = false;
                    mLastStatus = mCurrentStatus;
                    mGlobalEffectNode.removeWaveRenderNode();
                    mBottomWaveExist = false;
                    material.set("showAlpha", 0.0f);
                    stop();
                    parameterReset();
                    if (mCallBack != null) {
                        mCallBack.onAnimDisappearEnd();
                    }
                }
            }
            // Shared tail for every frame that didn't return early: pushes amplitude to the node
            // and records this frame's time for the next crossing test.
            mGlobalEffectNode.setAmplitude(mAmplitude);
            mGlobalEffectNode.useEdgeQuads(false);
            mLastTime = mCurrentTime;
        };
        // The repeat count keeps the clock running across many passes of MAX_ANIMATION_TIME;
        // states are timed by mCurrentTime, not by the Animation's own progress.
        mAnimation = new Animation(0, MAX_ANIMATION_TIME, updateCallback);
        mAnimation.mRepeatCount = 10000;
        addAnimation(mAnimation);
        // Runs 0 to 1 over the disappear duration through a spring, and each update calls
        // runDisappear directly on the node's current material.
        mDisappearAnimator = ValueAnimator.ofFloat(0, 1);
        mDisappearAnimator.setDuration((long) mDisappearTransitionDuration);
        mDisappearInterpolator = new SpringInterpolator(0, 1, mDisappearTransitionDuration / 1000, 0, 1);
        mDisappearInterpolator.setStartVelocity(0);
        mDisappearAnimator.setInterpolator(mDisappearInterpolator);
        mDisappearAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                runDisappear(mGlobalEffectNode.getMaterial(), progress);
            }
        });
        // Rise and fall springs for the amplitude animator; updateAmplitude sets their start
        // velocity before each use.
        mScaleOutInterpolator = new SpringInterpolator(0, 1, 0.3f, 1, 1);
        mScaleOutInterpolator.setStartVelocity(0);
        mScaleInInterpolator = new SpringInterpolator(0, 1, 1, 1, 1);
        mScaleInInterpolator.setStartVelocity(0);
        mIsInitFinished = true;
        LogUtils.d(TAG, "onInit finish");
    }

    /**
     * Stores size and rotation, resizes the node, recomputes scale and split angle, resets a
     * running effect to disappeared, refreshes the corner radius and finally replays any start
     * call deferred during init.
     */
    @Override
    public void onResize(int width, int height) {
        mWidth = width;
        mHeight = height;
        int degree = ScreenRotationHelper.getScreenRotationDegree((Context) mContext);
        mScreenDegree = degree;
        LogUtils.d(TAG, "degree:" + degree + " width: " + width + " height: " + height);
        super.onResize(width, height);
        mGlobalEffectNode.setNodeSize(width, height, degree, mScreenWidth, mScreenHeight);
        Material material = mGlobalEffectNode.getMaterial();
        material.set("iResolution", width, (float) height);
        // Example: 2400 x 1080 gives 2400 / 1080 ≈ 2.22.
        mScaleFactor = (float) Math.max(width, height) / DESIGN_SIZE;
        // width / sqrt(width / height) equals sqrt(width * height). Example: 1080 x 2400 gives x ≈
        // 1610 and y = 2400, atan2 ≈ 0.980 rad, so the split angle is about 0.875 rad.
        float mWaveCenterX = (float) (width / Math.sqrt((double) width / height));
        float mWaveCenterY = height;
        double angle = Math.atan2(mWaveCenterY, mWaveCenterX);
        mSplitAngle = (float) (angle - 0.1047197605812206); // 约6°偏移
        material.set("uSplitAngle", mSplitAngle);
        material.set("screenDegree", degree);
        // Navigation bar lift applies only in the two portrait rotations; landscape sends zero.
        if (degree == 0 || degree == 180) {
            material.set("navigationBarHeight", mNavigationBarHeight);
        } else {
            material.set("navigationBarHeight", 0.0f);
        }
        // Any time past 1 means the effect has run, so it is dropped to disappeared without a
        // transition; a pending status replayed below can restart it.
        if (mCurrentTime > 1) { // 重置状态，不做具体动画
            stop();
            mIsWakeup = false;
            mCurrentStatus = GlobalLightStatus.DISAPPEAR_STATUS;
            mLastStatus = GlobalLightStatus.DISAPPEAR_STATUS;
            mIsFreezeState = false;
        }

        // Screen size and corner radius are read again because they follow rotation; mScreenHeight
        // divides the navigation bar height in every raise-height target.
        DisplayManager mDisplayManager = (DisplayManager) ((Context) mContext).getSystemService(Context.DISPLAY_SERVICE);
        if (mDisplayManager != null) {
            Display display = mDisplayManager.getDisplay(Display.DEFAULT_DISPLAY);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            LogUtils.d(TAG, "Density Scale: "  + displayMetrics.density);
            RoundedCorner topLeft = display.getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT);
            Point outSize = new Point();
            display.getSize(outSize);
            mScreenWidth = outSize.x;
            mScreenHeight = outSize.y;
            if (topLeft != null) {
                mCornerRadius = topLeft.getRadius();
            }
            LogUtils.d(TAG, "top left corner radius is :" + mCornerRadius + ", screen width:" + mScreenWidth
                    + ", screen height:" + mScreenHeight);
        }
        mCornerScaleFactor = 1.0f;
        LogUtils.d(TAG, "cornerRadius: " + mCornerRadius * mCornerScaleFactor);
        // Both side radii must be non-negative to be used; otherwise the display radius goes to
        // both sides.
        if (mLeftCornerRadius < 0 || mRightCornerRadius < 0) {
            material.set("cornerRadius", mCornerRadius * mCornerScaleFactor, mCornerRadius * mCornerScaleFactor);
        } else {
            material.set("cornerRadius", mLeftCornerRadius * mCornerScaleFactor, mRightCornerRadius * mCornerScaleFactor);
        }
        // Replays the status requested while init was running, or kept by an already-listening
        // startListenStatus, then clears it so the next resize doesn't restart it again.
        if (mInitFinishedStartStatus == GlobalLightStatus.LISTENING_STATUS) {
            startListenStatus();
        } else if (mInitFinishedStartStatus == GlobalLightStatus.LOADING_STATUS) {
            startLoadingStatus();
        }
        mInitFinishedStartStatus = GlobalLightStatus.DISAPPEAR_STATUS;
    }

    /**
     * Pushes both amplitudes every frame before the base draw, so changes from animators on other
     * threads reach the shader on the next frame.
     */
    @Override
    public void onDraw() {
        if (mGlobalEffectNode != null && mGlobalEffectNode.getMaterial() != null) {
            Material material = mGlobalEffectNode.getMaterial();
            material.set("defaultAmplitude", mDefaultAmplitude);
            material.set("amplitude", mAmplitude);
        }
        super.onDraw();
    }

    /**
     * Accepts input only while listening has enabled it and at most once per 50. It may arm a
     * bottom wave, maps the level to 0..1, sets particle speed to 20..80, and springs mAmplitude
     * from its current value to the mapped level.
     */
    public void updateAmplitude(float amplitude) {
        if (!mIsUseAmplitude) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - mLastAnimationTime < 50) {
            return;
        }
        mLastAnimationTime = now;
        // A quiet input below 0.3 can also arm a bottom wave, but only when the wave sum between
        // π/2 ± mSplitAngle, at mCurrentTime / 1000, peaks at 0.5 or more.
        if (amplitude < 0.3f && !mBottomWaveExist) {
            CompositeSineMaximum.MaximumInfo extremum = mGlobalEffectNode.getWaveMaximum((float) (Math.PI / 2 - mSplitAngle), (float) (Math.PI / 2 + mSplitAngle), 10, 0, mCurrentTime / 1000.0f);
            if (extremum.getValue() >= 0.5) {
                mBottomWaveStartTime = mCurrentTime;
                mBottomWavePosition = (float) extremum.getPoint();
                mBottomWaveAmplitude = (float) extremum.getValue();
                mBottomWaveExist = true;
            }
        }
        float realAmplitude;
        // Example: 0.4 maps to (0.4 - 0.15) / (0.65 - 0.15) = 0.5; 0.1 maps to 0 and 0.7 maps to
        // 1.
        if (amplitude < NO_VOICE_AMPLITUDE_THRESHOLD) {
            realAmplitude = 0.0f;
        } else if (amplitude >= 0.65f) {
            realAmplitude = 1.0f;
        } else {
            realAmplitude = (amplitude - NO_VOICE_AMPLITUDE_THRESHOLD) / (0.65f - NO_VOICE_AMPLITUDE_THRESHOLD);
        }
        if (realAmplitude > 0.5f && !mBottomWaveExist) {
            CompositeSineMaximum.MaximumInfo extremum = mGlobalEffectNode.getWaveMaximum((float) (Math.PI / 2 - mSplitAngle), (float) (Math.PI / 2 + mSplitAngle), 10, 0, mCurrentTime / 1000.0f);
            if (extremum.getValue() >= 0.5f) {
                mBottomWaveStartTime = mCurrentTime;
                mBottomWavePosition = (float) extremum.getPoint();
                mBottomWaveAmplitude = (float) extremum.getValue();
                mBottomWaveExist = true;
            }
        }
        // The direction picks the spring and the saved velocity; the cancel listener below
        // captures this value, so it stores the velocity for the direction this animator was
        // going.
        boolean isToUp = realAmplitude > mAmplitude;
        mGlobalEffectNode.setParticleSpeed(20.0f + 60.0f * realAmplitude);
        // Cancelling here fires onAnimationCancel, which saves the spring's current velocity
        // before the new animator starts from the current mAmplitude.
        if (mVoiceAmplitudeAnimator != null && mVoiceAmplitudeAnimator.isRunning()) {
            mVoiceAmplitudeAnimator.cancel();
        }
        mVoiceAmplitudeAnimator = ValueAnimator.ofFloat(mAmplitude, realAmplitude);
        mVoiceAmplitudeAnimator.setDuration(AMPLITUDE_UPDATE_DURATION);
        if (isToUp) {
            mScaleOutInterpolator.setStartVelocity(mLastUpVelocity, true);
        } else {
            mScaleInInterpolator.setStartVelocity(mLastDownVelocity, true);
        }
        mVoiceAmplitudeAnimator.setInterpolator(isToUp ? mScaleOutInterpolator : mScaleInInterpolator);
        mVoiceAmplitudeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                mAmplitude = (float) animation.getAnimatedValue();
            }
        });
        mVoiceAmplitudeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            // Only a cancelled animator saves velocity; one that finishes leaves the previous
            // saved value in place.
            @Override
            public void onAnimationCancel(Animator animation) {
                if (isToUp) {
                    mLastUpVelocity = (int) mScaleOutInterpolator.getCurrentVelocity();
                } else {
                    mLastDownVelocity = (int) mScaleInInterpolator.getCurrentVelocity();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                LogUtils.d(TAG, "[onAnimationRepeat]");
            }
        });
        mVoiceAmplitudeAnimator.start();
        mSetAmplitude = realAmplitude;
    }

    public void setIsUseScaleMode(boolean isUseScaleMode) {
        mIsScaleMode = isUseScaleMode;
    }

    /**
     * Turning HDR off sets the baselines to 1.8 and 3.0, which every non-HDR branch then uses
     * directly as brightness and saturation. Before onInit only the flag is stored, and onInit
     * passes it to the node.
     */
    public void setHdr(boolean isHdr) {
        LogUtils.d(TAG, "setHdr() called with: isHdr = [" + isHdr + "]");
        if (!isHdr) {
            mBaseLineBrightness = 1.8f;
            mBaseLineSaturation = 3.0f;
        }
        mIsHdr = isHdr;
        ViewHdrUtils.setSupportEffectHdr(isHdr);
        if (mGlobalEffectNode != null) {
            mGlobalEffectNode.setHdr(isHdr);
        }
    }

    public void setBackgroundColor(int color) {
        LogUtils.d(TAG, "setBackgroundColor:" + Integer.toHexString(color));
    }

    /**
     * Both forwarders do nothing before onInit has created the node.
     */
    public void setParticleLevel(int level) {
        if (mGlobalEffectNode != null) {
            mGlobalEffectNode.setParticleLevel(level);
        }
    }

    public void setColorPlate(int position) {
        if (mGlobalEffectNode != null) {
            mGlobalEffectNode.setColorPlateId(position, false);
        }
    }

    /**
     * Also pushes the uniform directly, whatever the rotation; the next onResize applies the
     * portrait-only rule.
     */
    public void setNavigationBarHeight(float height) {
        LogUtils.d(TAG, "setNavigationBarHeight:" + height);
        mNavigationBarHeight = height;
        if (mGlobalEffectNode != null && mGlobalEffectNode.getMaterial() != null) {
            mGlobalEffectNode.getMaterial().set("navigationBarHeight", mNavigationBarHeight);
        }
    }

    /**
     * Order matters: unsupported devices return first, calls during init are parked, a frozen
     * awake effect only resumes, and an already-listening effect only marks listening as pending.
     * Otherwise it wakes the effect if needed and snapshots values for the listen blend.
     */
    public void startListenStatus() {
        LogUtils.i(TAG, "startListenStatus current time : " + mCurrentTime + " mIsFreezeState: " + mIsFreezeState + " mIsWakeup: " + mIsWakeup);
        if (!DeviceUtils.getInstance().isSupportSystemEffect()) {
            LogUtils.i(TAG, "Unsupported ROM version!");
            return;
        }
        if (!mIsInitFinished) {
            LogUtils.i(TAG, "Please waiting for init finish");
            mInitFinishedStartStatus = GlobalLightStatus.LISTENING_STATUS;
            return;
        }
        if (mIsFreezeState && mIsWakeup) {
            play();
            mIsFreezeState = false;
            return;
        } else {
            mIsFreezeState = false;
        }
        if (mCurrentStatus == GlobalLightStatus.LISTENING_STATUS && mIsWakeup) {
            LogUtils.i(TAG, "currentStatus is LISTENING_STATUS!");
            // Marks listening as pending so a later onResize, which resets a running effect,
            // starts listening again.
            mInitFinishedStartStatus = GlobalLightStatus.LISTENING_STATUS;
            return;
        }
        // Waking rewinds the timeline to 0 and starts playback; stroke width starts at 0 so the
        // listen blend grows the line from nothing, and the white wave starts right away.
        if (!mIsWakeup) {
            LogUtils.i(TAG, "wakeup with LISTENING_STATUS!");
            parameterReset();
            mCurrentTime = 0;
            mLastTime = 0.0f;
            if (mIsHdr) {
                mHdrValue = mBaseLineBrightness - 1.0f + WAKEUP_STATUS_HDR;
            } else {
                mHdrValue = mBaseLineBrightness;
            }
            if (mGlobalEffectNode != null) {
                mGlobalEffectNode.setHdrValue(mHdrValue);
                mGlobalEffectNode.setParticleLifetime(3.0f);
                mGlobalEffectNode.setParticleSpeed(20.0f);
                mGlobalEffectNode.setParticleEmitterLooping(true);
                mGlobalEffectNode.getMaterial().set("sweepLightAlpha", 0.0f);
            }
            play();
            mIsWakeup = true;
            mStrokeWidthFactor = 0.0f;
            mWhiteWaveExist = true;
        }

        // The snapshots below and mListenStartTime = mCurrentTime define where runListenStatus
        // blends from; mIsUseAmplitude lets updateAmplitude through from now on.
        setFPS(45);
        mCurrentStatus = GlobalLightStatus.LISTENING_STATUS;
        mIsUseAmplitude = true;
        mCurrentDefaultAmplitude = mDefaultAmplitude;
        mCurrentStrokeWidthFactor = mStrokeWidthFactor;
        mCurrentThirdLayerAlpha = mThirdLayerAlpha;
        mListenStartTime = mCurrentTime;
        mCurrentParticleAlpha = mParticleAlpha;
        mCurrentHDRValue = mHdrValue;

        // Snapshots the old raise height before setting the new target. Example: 96 px of
        // navigation bar on a 2400 px screen gives 0.20 + 0.04 = 0.24.
        if (mIsRaiseHeight) {
            mCurrentRaiseHeight = mRaiseHeight;
            mRaiseHeight = mNoVoiceRaiseHeight + mNavigationBarHeight / mScreenHeight;
        }

        if (mGlobalEffectNode != null) {
            mGlobalEffectNode.setColorPlateId(101, true);
            if (mIsRaiseHeight) {
                mGlobalEffectNode.setRaiseHeight(mRaiseHeight);
            }
        }
    }

    /**
     * Called each frame with t in 0..1 across the listen window; fades in the third layer and
     * particles, widens the stroke to 0.9, moves the default amplitude to 0.5 and, unless coming
     * from loading, eases brightness to the wakeup level.
     */
    private void runListenStatus(Material material, float scaleFactorHigh) {
        if (mLastStatus == GlobalLightStatus.LOADING_STATUS) {
            mDefaultAmplitude = mCurrentDefaultAmplitude - (mCurrentDefaultAmplitude - 0.5f) * scaleFactorHigh;
        } else {
            mDefaultAmplitude = mCurrentDefaultAmplitude - (mCurrentDefaultAmplitude - 0.5f) * scaleFactorHigh;
            if (mIsHdr) {
                mHdrValue = mCurrentHDRValue - (mCurrentHDRValue - (mBaseLineBrightness - 1.0f + WAKEUP_STATUS_HDR)) * scaleFactorHigh;
            } else {
                mHdrValue = mBaseLineBrightness;
            }
            mGlobalEffectNode.setHdrValue(mHdrValue);
        }
        material.set("showAlpha", 1.0f);
        mThirdLayerAlpha = mCurrentThirdLayerAlpha - (mCurrentThirdLayerAlpha - 1.0f) * scaleFactorHigh;
        material.set("thirdLayerAlpha", mThirdLayerAlpha);

        mStrokeWidthFactor = (mCurrentStrokeWidthFactor - (mCurrentStrokeWidthFactor - mNoVoiceStrokeWidthFactor) * scaleFactorHigh);
        material.set("blurRadiusFactor", mStrokeWidthFactor);

        mParticleAlpha = mCurrentParticleAlpha - (mCurrentParticleAlpha - 1.0f) * scaleFactorHigh;
        material.set("particleLayerAlpha", mParticleAlpha);

        if (mIsRaiseHeight) {
            mRaiseHeight = (mCurrentRaiseHeight - (mCurrentRaiseHeight - (mNoVoiceRaiseHeight + mNavigationBarHeight / mScreenHeight)) * scaleFactorHigh);
            material.set("uRaiseHeight", mRaiseHeight);
        }
    }

    /**
     * Same guard order as startListenStatus, except that an already-loading effect simply returns.
     * It switches to 30 frames per second, stops amplitude input and blends toward loading values.
     */
    public void startLoadingStatus() {
        LogUtils.i(TAG, "startLoadingStatus current time : " + mCurrentTime + " mIsFreezeState: " + mIsFreezeState + " mIsWakeup: " + mIsWakeup);
        if (!DeviceUtils.getInstance().isSupportSystemEffect()) {
            LogUtils.i(TAG, "Unsupported ROM version!");
            return;
        }
        if (!mIsInitFinished) {
            LogUtils.i(TAG, "Please waiting for init finish");
            mInitFinishedStartStatus = GlobalLightStatus.LOADING_STATUS;
            return;
        }
        if (mIsFreezeState && mIsWakeup) {
            play();
            mIsFreezeState = false;
            return;
        } else {
            mIsFreezeState = false;
        }
        if (mCurrentStatus == GlobalLightStatus.LOADING_STATUS && mIsWakeup) {
            LogUtils.i(TAG, "currentStatus is LOADING_STATUS!");
            return;
        }
        if (!mIsWakeup) {
            LogUtils.i(TAG, "wakeup with LOADING_STATUS!");
            parameterReset();
            mCurrentTime = 0;
            mLastTime = 0.0f;
            if (mIsHdr) {
                mHdrValue = mBaseLineBrightness - 1.0f + LOADING_STATUS_HDR;
            } else {
                mHdrValue = mBaseLineBrightness;
            }
            if (mIsHdr) {
                mSaturation = mBaseLineSaturation - 1.0f + NORMAL_SATURATION;
            } else {
                mSaturation = mBaseLineSaturation;
            }
            if (mGlobalEffectNode != null) {
                mGlobalEffectNode.setHdrValue(mHdrValue);
                mGlobalEffectNode.setParticleLifetime(3.0f);
                mGlobalEffectNode.setParticleSpeed(20.0f);
                mGlobalEffectNode.setParticleEmitterLooping(true);
                mGlobalEffectNode.getMaterial().set("sweepLightAlpha", 0.0f);
            }
            play();
            mIsWakeup = true;
            mStrokeWidthFactor = 0.0f;
            mWhiteWaveExist = true;
        }

        setFPS(30);
        mIsUseAmplitude = false;
        mCurrentDefaultAmplitude = mDefaultAmplitude;
        mCurrentAmplitude = mAmplitude;
        mCurrentStrokeWidthFactor = mStrokeWidthFactor;
        mCurrentStatus = GlobalLightStatus.LOADING_STATUS;
        mCurrentThirdLayerAlpha = mThirdLayerAlpha;
        mCurrentParticleAlpha = mParticleAlpha;
        mLoadingStartTime = mCurrentTime;
        mCurrentHDRValue = mHdrValue;

        if (mIsRaiseHeight) {
            mCurrentRaiseHeight = mRaiseHeight;
        }
        mCurrentSaturation = mSaturation;
        // Cancels the amplitude animator through the main-thread handler, so a spring still
        // running can't overwrite the amplitude runLoading is fading out.
        mHandler.post(() -> {
            if (mVoiceAmplitudeAnimator != null) {
                mVoiceAmplitudeAnimator.cancel();
            }
        });
        if (mGlobalEffectNode != null) {
            mGlobalEffectNode.setParticleParam(0.0f);
            mGlobalEffectNode.setParticleLifetime(3.0f);
            mGlobalEffectNode.setParticleSpeed(20.0f);
            mGlobalEffectNode.setParticleEmitterLooping(true);
            // The color plate change animates only when the light was already visible; coming from
            // disappeared or background it switches at once.
            boolean withAnimation = (mLastStatus != GlobalLightStatus.DISAPPEAR_STATUS
                    && mLastStatus != GlobalLightStatus.TOTHEBACKGROUND_STATUS);
            mGlobalEffectNode.setColorPlateId(101, withAnimation);
            if (mIsRaiseHeight) {
                mGlobalEffectNode.setRaiseHeight(mLoadingingStatusRaiseHeight + mNavigationBarHeight / mScreenHeight);
            }
        }
    }

    /**
     * t is the eased loading progress. Coming from disappeared the stroke simply grows to 0.8 * t;
     * otherwise it blends from the snapshot and amplitude fades out, e.g. snapshot 0.6 at t = 0.5
     * gives 0.3. The third layer always fades to 0 and particles to 1.
     */
    private void runLoading(Material material, float scaleFactor) {
        if (mLastStatus == GlobalLightStatus.DISAPPEAR_STATUS) {
            mStrokeWidthFactor = mLoadingingStatusStrokeWidthFactor * scaleFactor;
            material.set("blurRadiusFactor", mStrokeWidthFactor);
            mThirdLayerAlpha = mCurrentThirdLayerAlpha - (mCurrentThirdLayerAlpha - 0.0f) * scaleFactor;
            material.set("thirdLayerAlpha", mThirdLayerAlpha);
            mDefaultAmplitude = mCurrentDefaultAmplitude - (mCurrentDefaultAmplitude - 0.5f) * scaleFactor;
        } else {
            mDefaultAmplitude = mCurrentDefaultAmplitude - (mCurrentDefaultAmplitude - 0.5f) * scaleFactor;
            mAmplitude = mCurrentAmplitude - mCurrentAmplitude * scaleFactor;
            mStrokeWidthFactor = (mCurrentStrokeWidthFactor - (mCurrentStrokeWidthFactor - mLoadingingStatusStrokeWidthFactor) * scaleFactor);
            material.set("blurRadiusFactor", mStrokeWidthFactor);
            mThirdLayerAlpha = mCurrentThirdLayerAlpha - (mCurrentThirdLayerAlpha - 0.0f) * scaleFactor;
            material.set("thirdLayerAlpha", mThirdLayerAlpha);
        }

        if (mIsHdr) {
            mSaturation = mCurrentSaturation - (mCurrentSaturation - (mBaseLineSaturation - 1.0f + NORMAL_SATURATION)) * scaleFactor;
        } else {
            mSaturation = mBaseLineSaturation;
        }
        material.set("uSaturation", mSaturation);

        material.set("showAlpha", 1.0f);
        if (mIsHdr) {
            mHdrValue = mCurrentHDRValue - (mCurrentHDRValue - (mBaseLineBrightness - 1.0f + LOADING_STATUS_HDR)) * scaleFactor;
        } else {
            mHdrValue = mBaseLineBrightness;
        }
        mGlobalEffectNode.setHdrValue(mHdrValue);

        if (mIsRaiseHeight) {
            mRaiseHeight = (mCurrentRaiseHeight - (mCurrentRaiseHeight - (mLoadingingStatusRaiseHeight + mNavigationBarHeight / mScreenHeight)) * scaleFactor);
            material.set("uRaiseHeight", mRaiseHeight);
        }

        mParticleAlpha = mCurrentParticleAlpha - (mCurrentParticleAlpha - 1.0f) * scaleFactor;
        material.set("particleLayerAlpha", mParticleAlpha);
    }

    /**
     * Clears any pending status first so a later onResize won't restart the light, resumes a
     * frozen effect, then snapshots values and starts the disappear animator unless one is already
     * running.
     */
    public void startDisappearStatus() {
        LogUtils.i(TAG, "startDisappearStatus current time : " + mCurrentTime);
        if (!DeviceUtils.getInstance().isSupportSystemEffect()) {
            LogUtils.i(TAG, "Unsupported ROM version!");
            return;
        }
        mInitFinishedStartStatus = GlobalLightStatus.DISAPPEAR_STATUS;
        if (!mIsInitFinished) {
            LogUtils.i(TAG, "Please waiting for init finish");
            return;
        }
        if (mIsFreezeState) {
            play();
            mIsFreezeState = false;
        }
        if (mCurrentStatus == GlobalLightStatus.DISAPPEAR_STATUS) {
            LogUtils.i(TAG, "currentStatus is DISAPPEAR_STATUS!");
            return;
        }

        mIsUseAmplitude = false;
        mCurrentAmplitude = mAmplitude;
        mLastStatus = mCurrentStatus;
        mCurrentStatus = GlobalLightStatus.DISAPPEAR_STATUS;
        mDisappearStartTime = mCurrentTime;
        mCurrentStrokeWidthFactor = mStrokeWidthFactor;
        mCurrentThirdLayerAlpha = mThirdLayerAlpha;
        mCurrentParticleAlpha = mParticleAlpha;
        mCurrentSaturation = mSaturation;
        if (mDisappearAnimator != null && !mDisappearAnimator.isRunning()) {
            mDisappearAnimator.start();
        }
        if (mVoiceAmplitudeAnimator != null) {
            mVoiceAmplitudeAnimator.cancel();
        }
    }

    /**
     * t comes from the disappear spring; stroke, third layer, particles and amplitude all scale
     * toward 0 from their snapshots, e.g. stroke snapshot 0.9 at t = 0.5 gives 0.45.
     */
    private void runDisappear(Material material, float scaleFactor) {
        mStrokeWidthFactor = (1.0f - scaleFactor) * mCurrentStrokeWidthFactor;
        material.set("blurRadiusFactor", mStrokeWidthFactor);

        mThirdLayerAlpha = mCurrentThirdLayerAlpha - (mCurrentThirdLayerAlpha - 0.0f) * scaleFactor;
        material.set("thirdLayerAlpha", mThirdLayerAlpha);
        mAmplitude = mCurrentAmplitude - mCurrentAmplitude * scaleFactor;

        mParticleAlpha = mCurrentParticleAlpha - (mCurrentParticleAlpha - 0.0f) * scaleFactor;
        material.set("particleLayerAlpha", mParticleAlpha);

        if (mIsHdr) {
            mSaturation = mCurrentSaturation - (mCurrentSaturation - (mBaseLineSaturation - 1.0f + NORMAL_SATURATION)) * scaleFactor;
        } else {
            mSaturation = mBaseLineSaturation;
        }
        material.set("uSaturation", mSaturation);
    }

    /**
     * Baselines act as offsets in HDR (target = baseline - 1 + constant) and as the fixed values
     * without HDR; they take effect at the next blend or frame.
     */
    public void setBaseLineBrightness(float brightness) {
        mBaseLineBrightness = brightness;
    }

    public void setBaseLineSaturation(float saturation) {
        mBaseLineSaturation = saturation;
    }

    /**
     * Applied at once when the node exists; onResize keeps using them only if both are
     * non-negative.
     */
    public void setCornerRadius(float leftCornerRadius, float rightCornerRadius) {
        LogUtils.d(TAG, "setCornerRadius() called with: leftCornerRadius = " + leftCornerRadius
                + ", rightCornerRadius = " + rightCornerRadius + " mScaleFactor = " + mScaleFactor);
        mLeftCornerRadius = leftCornerRadius;
        mRightCornerRadius = rightCornerRadius;
        if (mGlobalEffectNode != null) {
            Material material = mGlobalEffectNode.getMaterial();
            material.set("cornerRadius", leftCornerRadius * mCornerScaleFactor, rightCornerRadius * mCornerScaleFactor);
        }
    }

    /**
     * Rewinds the timeline and the white wave start to 0, so the next playback begins with a white
     * wave pass and a stroke width of 0.
     */
    private void parameterReset() {
        if (mGlobalEffectNode != null) {
            Material material = mGlobalEffectNode.getMaterial();
            mStrokeWidthFactor = 0.0f;
            material.set("blurRadiusFactor", mStrokeWidthFactor);
        }
        mWhiteWaveStartTime = 0.0f;
        mDefaultAmplitude = 0.5f;
        mLastTime = 0.0f;
        mCurrentTime = 0;
        mParticleAlpha = 0.0f;
    }

    /**
     * Passes the base stop a completion that queues a particle reset through queueEvent, so
     * particles are cleared once stopping completes.
     */
    @Override
    public void stop() {
        LogUtils.d(TAG, "stop current time: " + mCurrentTime);
        super.stop(() -> {
            queueEvent(() -> {
                if (mGlobalEffectNode != null) {
                    mGlobalEffectNode.resetParticle();
                }
            });
        });
    }

    /**
     * Pauses with the base stop, without the particle reset, so a later start call can resume the
     * same frame with play(); a disappeared effect is left alone.
     */
    public void freezeState() {
        LogUtils.d(TAG, "freezeState current time: " + mCurrentTime + " current status: " + mCurrentStatus);
        if (mCurrentStatus != GlobalLightStatus.DISAPPEAR_STATUS) {
            super.stop();
            mIsFreezeState = true;
        }
    }

    public void setHdrValue(float hdrValue) {
        //未实现
    }

    /**
     * Holds a single callback; a second call replaces the first.
     */
    public void addAnimCallback(GlobalLightAnimCallBack callBack) {
        mCallBack = callBack;
    }

    public void removeAnimCallback() {
        mCallBack = null;
    }

    /**
     * Only LISTENING, LOADING and DISAPPEAR are ever assigned to mCurrentStatus here; WAKEUP and
     * TOTHEBACKGROUND appear only in tests on mLastStatus.
     */
    public enum GlobalLightStatus {
        WAKEUP_STATUS,
        LISTENING_STATUS,
        LOADING_STATUS,
        DISAPPEAR_STATUS,
        HANDREPLACE_STATUS,
        TOTHEBACKGROUND_STATUS,
        BRINGTOFRONT_STATUS
    }

    /**
     * Of these, only onAnimDisappearEnd is invoked here, from the frame callback once the
     * disappear transition has ended.
     */
    public interface GlobalLightAnimCallBack {
        void onAnimWakeupEnd();

        void onAnimDisappearEnd();

        void onAnimToBackgroundEnd();
    }
}
