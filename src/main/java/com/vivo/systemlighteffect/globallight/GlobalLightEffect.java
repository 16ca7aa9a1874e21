/*
 * Drives a full-screen edge light through the GlobalLightStatus states by writing uniforms to a
 * GlobalLightRenderNode material and an alpha to a GlobalColorMaskRenderNode. onInit builds both
 * nodes and one long Animation. That Animation's callback turns progress into the millisecond
 * timeline mCurrentTime and calls calculateAnimationParameter, which runs the run* helper for
 * mCurrentStatus. The start* methods set a start time and status and copy live values into the
 * mCurrent* snapshots, so each transition blends from where the last one stopped. The disappear
 * fade runs on its own ValueAnimator, voice levels reach mAmplitude through a spring animator, and
 * mesh warp parameters go to SFSystemEffectControl during wakeup.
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
import com.vivo.fastrenderengine.glrender.GLRenderView;
import com.vivo.fastrenderengine.glrender.Material;
import com.vivo.fastrenderengine.glrender.MatrixManager;
import com.vivo.fastrenderengine.glrender.NodeConfig;
import com.vivo.fastrenderengine.glrender.Texture2D;
import com.vivo.fastrenderengine.utils.DeviceUtils;
import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.fastrenderengine.utils.GLUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.PathWrap;
import com.vivo.fastrenderengine.utils.ScreenUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.bean.EffectOp;
import com.vivo.systemlighteffect.bean.MeshWarpData;
import com.vivo.systemlighteffect.sdk.SFSystemEffectControl;
import com.vivo.systemlighteffect.utils.DebugUtils;
import com.vivo.systemlighteffect.utils.ScreenRotationHelper;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Builds on BaseGLEffect, whose play, stop, setFPS, queueEvent, addAnimation, mScene and mContext
 * it uses throughout. onInit, onResize and the corner-radius code cast mContext to android Context
 * without checking it, so the effect must be created with a real Context for those paths to work.
 */
public class GlobalLightEffect extends BaseGLEffect {
    private static final String TAG = "GlobalLightEffect";

    /**
     * Clockwise screen rotation in degrees, as returned by ScreenRotationHelper and compared
     * against mDegree and mCurrentScreenDegree. LEFT (90) and RIGHT (270) are the sideways cases:
     * onResize swaps width and height for them, and the mesh scale code measures against the other
     * screen axis.
     */
    public @interface ROTATE_DEGREE {
        int DOWN = 0;
        int LEFT = 90;
        int RIGHT = 270;
        int TOP = 180;
    }

    /**
     * Values accepted for mStartDirection. LEFT forces the 1080 x 2400 car standard size, moves
     * the voice start point to the left edge and halves the car mesh Y translation. The initial
     * value -1 matches neither constant, so it behaves like the default path.
     */
    public @interface START_DIRECTION {
        int DOWN = 0;
        int LEFT = 1;
    }

    /**
     * States of the effect. mCurrentStatus picks the branch in calculateAnimationParameter.
     * mLastStatus picks how a run* helper blends in. mNextStatus is the state that
     * BRINGTOFRONT_STATUS switches to when its transition finishes.
     */
    public enum GlobalLightStatus {
        WAKEUP_STATUS, LISTENING_STATUS, LOADING_STATUS, DISAPPEAR_STATUS, HANDREPLACE_STATUS,
        TOTHEBACKGROUND_STATUS, BRINGTOFRONT_STATUS, CHARGING_INTERRUPT_STATUS
    }


    /**
     * Design canvas in pixels. iResolution at init, the orthographic projection in onResize and
     * every hard-coded position or size in the run* helpers are written against a 1080 x 2400
     * frame. They are scaled to the real surface by mScaleFactor, the longest side divided by
     * 2400.
     */
    private static final float DESIGN_SIZE = 1080;
    private static final float DESIGN_WIDTH = DESIGN_SIZE;
    private static final float DESIGN_HEIGHT = 2400;
    /**
     * Brightness targets added to mBaseLineBrightness - 1 when HDR is on. With the HDR baseline of
     * 1.56, wakeup gives 1.56 - 1 + 1.2 = 1.76, listening at full amplitude 2.16, and loading
     * 1.56.
     */
    private static final float LISTEN_STATUS_HDR = 1.6f;
    private static final float LOADING_STATUS_HDR = 1.0f;
    private static final float WAKEUP_STATUS_HDR = 1.2f;
    /**
     * Length of the wakeup phase in timeline milliseconds. The listen, loading, hand-replace and
     * bring-to-front starts restart an idle effect at this time, so the wakeup checks that test
     * mCurrentTime < WAKE_UP_TIME do not fire again.
     */
    private static final int WAKE_UP_TIME = 1500;
    /**
     * Longest render-view side above which onResize turns scale mode on. It then shrinks the
     * working size so that side becomes 1600; a 2000 x 1200 view gives ratio 0.8 and works at 1600
     * x 960.
     */
    private static final int SCALE_THRESHOLD = 1600;
    /**
     * Length in ms of the single Animation registered in onInit. The callback maps progress 0..1
     * onto 0..6,000,000 ms, so one play() covers a 100-minute timeline.
     */
    private static final int MAX_ANIMATION_TIME = 6000000;
    /**
     * Fade-out length in ms for CHARGING_INTERRUPT_STATUS, measured from mDisappearStartTime. At
     * 250 ms in, showAlpha is 0.5.
     */
    private final int CHARGING_INTERRUPT_ANIMATION_DURATION = 500;
    private GlobalLightRenderNode mGlobalEffectNode;
    private GLRenderView mGLRenderView;
    /**
     * Corner radius uploaded as cornerRadius. onInit and onResize replace it with the display's
     * top-left rounded corner, unless setCornerRadius supplied a value first.
     */
    private float mCornerRadius = 100f;
    /**
     * Set by setCornerRadius. It makes onInit and onResize keep mSetCornerRadius instead of
     * reading the display corner, including after later resizes.
     */
    private boolean mIsSetCornerRadius = false;
    private float mSetCornerRadius = 0f;
    /**
     * Timeline value at the previous calculateAnimationParameter call. Tests of the form
     * mCurrentTime > X && mLastTime <= X make one-shot actions (callbacks, status switches,
     * teardown) happen on exactly the frame that crosses X, even when frames skip over X.
     */
    private float mLastTime = 0f;
    private ValueAnimator mVoiceAmplitudeAnimator;
    private boolean mIsHdr = true;
    /**
     * Enables the system mesh warp path. When true, the wakeup window in
     * calculateAnimationParameter, runChargingInterrupt, stop and startWakeupStatus talk to
     * SFSystemEffectControl. The constructor takes its value from DebugUtils.isSupportLightWrap
     * when given a Context, and setWarpExist overrides it.
     */
    private boolean mIsWarp = true;
    /**
     * True while an effect run is active. The listen, loading and hand-replace starts check it to
     * decide whether to reset the timeline and call play(). The end-of-status branches and
     * onResize clear it.
     */
    private boolean mIsWakeup = false;
    private GlobalColorMaskRenderNode mGlobalColorMaskNode;
    private int mDegree = ROTATE_DEGREE.DOWN;
    /**
     * Timeline position in ms, sent to the shader as time. It is advanced by the Animation
     * callback and the catch-up task, zeroed by parameterReset, and set to 1500 by the restart
     * paths.
     */
    private long mCurrentTime = 0;
    /**
     * Gate for updateAmplitude. Only startListenStatus sets it; every other status start clears
     * it, so voice input is ignored outside listening.
     */
    private boolean mIsUseAmplitude = false;
    private MeshWarpData mMeshWarpData;
    /**
     * Set whenever light parameters are sent to SFSystemEffectControl. stopSFAnim checks it so the
     * stop sequence is sent once per run.
     */
    private boolean mIsSFAnimPlaying;
    /**
     * Mesh warp window on the timeline, in ms. The warp runs while start < mCurrentTime <= end,
     * with progress (time + offset - start) / duration. startWakeupStatus overwrites all four for
     * each wakeup type.
     */
    private int mMeshWarpAnimStartTime = 0;
    private int mMeshWarpAnimOffsetTime = 0;
    private int mMeshWarpAnimEndTime = 200 + 783;
    private int mMeshWarpAnimDuration = 200 + 783;
    /**
     * Longest working side divided by DESIGN_HEIGHT, set in onResize. A 1260 x 2800 surface gives
     * 2800 / 2400 ≈ 1.167, which multiplies sweep radii, positions and offsets given in design
     * pixels.
     */
    private float mScaleFactor = 1.0f;
    private boolean mIsUsingSetPowerKeyPosition = false;
    /**
     * Sweep start point written to the startPoint uniform for power-key wakeup.
     * initPowerKeyPosition replaces this object by device type unless setPowerKeyPosition was
     * called before onInit.
     */
    private PointF mPowerKeyPosition = new PointF(1.0f, 0.44f);
    /**
     * Sweep start point for voice wakeup. Unless setVoicePosition was called, startWakeupStatus
     * recomputes it through initVoicePosition from the start direction, device type and rotation.
     */
    private PointF mVoicePosition = new PointF(0.5f, 1.1112f);
    private boolean mIsUsingSetVoicePosition = false;

    /**
     * Main-looper handler. startLoadingStatus posts the amplitude animator cancel through it, so
     * that ValueAnimator is cancelled on the main thread.
     */
    private final Handler mHandler;
    /**
     * Surface size passed to onResize, before any scale-mode shrink. runWakeupStatusDiffusion and
     * setCornerRadius use it.
     */
    private int mWidth = 0;
    private int mHeight = 0;
    /**
     * Current display size from ScreenUtils, refreshed on each resize. The mesh scale and
     * corner-radius scale are measured against it.
     */
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    /**
     * Display size captured in onInit. onResize enters the scale-mode check only when both current
     * dimensions differ from these.
     */
    private int mInitScreenWidth = 0;
    private int mInitScreenHeight = 0;
    /**
     * Mesh warp transform sent with every setSystemLightParams call. It is recomputed on each warp
     * frame from the device class, wakeup type and rotation.
     */
    private float mMeshTranslateX = 0f;
    private float mMeshTranslateY = 0f;
    private float mMeshScaleX = 0f;
    private float mMeshScaleY = 0f;
    /**
     * The start direction. Currently only support DOWN and LEFT
     *
     * @see START_DIRECTION
     */
    private int mStartDirection = -1;


    /**
     * Smoothed voice amplitude, 0..1, uploaded in onDraw. The updateAmplitude animator writes it,
     * and the loading, disappear and hand-replace blends pull it toward 0.
     */
    private float mAmplitude = 0.0f;
    /**
     * Baseline wave amplitude uploaded as defaultAmplitude. Wakeup ramps it up, most transitions
     * blend it toward 0.5, and to-background blends it to 0.
     */
    private float mDefaultAmplitude = 0.5f;
    private float mSetAmplitude = 0f;

    /* The key current status */
    private GlobalLightStatus mCurrentStatus = GlobalLightStatus.DISAPPEAR_STATUS;
    /**
     * State that was active before the current one. The blends read it to choose a starting look.
     * The end-of-transition branches set it to the current state, so a later transition knows this
     * one completed.
     */
    private GlobalLightStatus mLastStatus = GlobalLightStatus.DISAPPEAR_STATUS;
    /**
     * Target state after bring-to-front. It also decides whether bring-to-front animates the
     * flowing light or the mask alpha.
     */
    private GlobalLightStatus mNextStatus = GlobalLightStatus.DISAPPEAR_STATUS;

    /* The status transition start times and durations */
    private float mDisappearStartTime = 0f;
    /**
     * Transition lengths in ms. Each branch divides (mCurrentTime - start) by its duration to get
     * progress 0..1. The disappear length is cut to 35 by startDisappearImmediately and restored
     * to 600 when a disappear completes.
     */
    private float mDisappearTransitionDuration = 600f;
    private float mListenStartTime = 0f;
    private float mListenTransitionDuration = 600f;
    private float mLoadingStartTime = 0f;
    private float mLoadingTransitionDuration = 666f;
    private float mHandReplaceStartTime = 0f;
    private float mHandReplaceTransitionDuration = 600f;
    private float mHandReplaceAppearTransitionDuration = 600f;
    private float mBringToFrontStartTime = 0f;
    private float mBringToFrontTransitionDuration = 833f;
    private float mToTheBackgroundStartTime = 0f;
    private float mToTheBackgroundTransitionDuration = 850f;
    /**
     * Snapshot fields. The start* methods copy the live values in, and the run* helpers blend as
     * value = snapshot - (snapshot - target) * progress. A transition can therefore start from any
     * intermediate look.
     */
    private float mCurrentAmplitude;
    private float mCurrentDefaultAmplitude;
    private float mCurrentStrokeWidthFactor;
    private float mCurrentThirdLayerAlpha;
    private float mCurrentHDRValue;
    private float mCurrentFlowingLightStrokeWidthFactor;
    private float mCurrentWakeupFillAlpha;
    private float mBackgroundAlpha;
    private float mCurrentBackgroundAlpha;
    private float mCurrentParticleAlpha;
    // 0: 电源键唤醒, 1: 语音唤醒
    private int mWakeupType;
    /**
     * Length in ms of the charging phase at the start of wakeup. It is 200, or 10 for power-key
     * wakeup when the charging effect is off. A value of 0 makes runWakeupStatusCharging return at
     * once.
     */
    private int mWakeupChargingDuration;
    /**
     * Fraction of the sweep radii shown when power-key charging starts. At 0.5 the ellipse starts
     * at half size and grows to full size. The debug op sets it as a percentage divided by 100.
     */
    private float mChargingSweepLightInitFactor;
    /**
     * Last timeline value inside the charging phase. runChargingInterrupt rewinds the mesh warp
     * from this point.
     */
    private long mCurrentChargingTime;
    /**
     * Depth of the listening bottom-layer pulse. The uploaded factor is 1 + (sin(t * 0.002) + 1) /
     * 2 * this * progress, so with 0.4 it swings between 1 and 1.4 once the listen transition
     * completes.
     */
    private float mBottomBlurLayerHeightFactor;
    /**
     * Last uploaded bottom blur factor. runLoading relaxes it back to 1, and parameterReset sets
     * it to 1.
     */
    private float mCurBottomBlurLayerHeightFactor;

    /* Duration of the left/right/bottom wave animation */
    private float THIRD_WAVE_ANIMATION_DURATION = 1000f;

    // voice light effect
    private float mThirdLayerAlpha;
    private float mParticleAlpha;
    private float mWakeupFillAlpha;
    // feed voice for animation
    private long AMPLITUDE_UPDATE_DURATION = 500;
    /**
     * Raw amplitudes below 0.15 count as silence. updateAmplitude maps 0.15..0.65 linearly onto
     * 0..1.
     */
    private final float NO_VOICE_AMPLITUDE_THRESHOLD = 0.15f;
    private float mHdrValue;
    /**
     * Angle in radians derived from the surface aspect in onResize and uploaded as uSplitAngle.
     * updateAmplitude uses it to bound the angle ranges searched for left, right and bottom wave
     * peaks.
     */
    private float mSplitAngle;
    /**
     * Active side waves with their start time, peak angle and peak value. updateAmplitude sets
     * them when a peak is strong enough, the listening branch animates them, and teardown or
     * onResize clears the flags.
     */
    private boolean mLeftWaveExist;
    private boolean mRightWaveExist;
    private boolean mBottomWaveExist;

    private float mLeftWaveStartTime;
    private float mRightWaveStartTime;
    private float mBottomWaveStartTime;
    private float mLeftWavePosition;
    private float mRightWavePosition;
    private float mBottomWavePosition;
    private float mLeftWaveAmplitude;
    private float mRightWaveAmplitude;
    private float mBottomWaveAmplitude;
    /**
     * Current stroke width factor, uploaded as blurRadiusFactor. The two factors below are the
     * targets for loading and for listening or wakeup.
     */
    private float mStrokeWidthFactor = 0.9f;
    private float mLoadingingStatusStrokeWidthFactor = 1.0f;
    private float mNoVoiceStrokeWidthFactor = 1.0f;
    private float mFlowingLightStrokeWidthFactor;
    /**
     * Saturation endpoints blended by amplitude in HDR mode: baseline - 1 + 1.42 + amplitude *
     * 0.53. With baseline 1.56 this ranges from 1.98 at silence to 2.51 at amplitude 1.
     */
    private final float NORMAL_SATURATION = 1.42f;
    private final float LISTENED_SATURATION = 1.95f;
    private float mCurrentSaturation = 0f;
    private float mSaturation = NORMAL_SATURATION;
    /**
     * Baselines that every HDR target is offset from. setHdr switches them between 1.56/1.56 and
     * 2/3.2. In non-HDR mode they are used directly as the HDR value and the saturation.
     */
    private float mBaseLineBrightness = 1.56f;
    private float mBaseLineSaturation = 1.56f;
    /**
     * Set by setWaveLevel(2). The listening branch then skips re-adding the wave render node.
     */
    private boolean mIsRemoveWaveNode = false;

    /**
     * Set by setNavigationBarHeight and uploaded times mScaleFactor in onResize, so a new value
     * shows after the next resize.
     */
    private float mNavigationBarHeight = 0f;
    /**
     * Any value above 0 makes onResize swap width and height as it does for a sideways rotation.
     */
    private int mScreenDegree = -1;
    /**
     * Offset added to the Animation's progress-derived time. The restart paths set it to
     * WAKE_UP_TIME, so a timeline restarted after play() resumes at 1500 ms instead of 0.
     */
    private long mListenStatusStartTime = 0;
    /**
     * State entered when the wakeup phase ends. startLoadingStatus or startListenStatus called
     * during wakeup only change this value.
     */
    private GlobalLightStatus mWakeupFinishedStartStatus = GlobalLightStatus.LISTENING_STATUS;

    // adaptive fold
    private boolean mIsScaleMode = false;
    private boolean mIsFoldInnerScreen = false;
    private boolean mIsCarVirtualScreen = false;
    /**
     * Design size the car-screen mesh is fitted to. calculateCarStandardWidth picks it from the
     * start direction and screen ratio.
     */
    private final PointF mCarScreenStandardSize = new PointF();
    /**
     * Particle lifetime in seconds used outside the early wakeup: 3, or 1.8 on pads.
     */
    private float mParticleLifetime = 3f;

    // 是否是PAD设备
    private boolean mIsPadDevice;
    /**
     * Wall-clock time of the last accepted updateAmplitude call. Calls less than 50 ms after it
     * are dropped.
     */
    private long mLastAnimationTime = System.currentTimeMillis();
    /**
     * Rotation read at the end of onResize. The mesh scale code uses it to pick which screen axis
     * to measure against.
     */
    private int mCurrentScreenDegree = 0;

    // 边缘背景色相关字段
    private float mBackgroundMaskAlpha = 0.3f;
    private float mBackgroundMaskRed = 0;
    private float mBackgroundMaskGreen = 0;
    private float mBackgroundMaskBlue = 0;

    /**
     * Timeline value at the last onDraw. The catch-up task adds the wall time elapsed since that
     * draw to it.
     */
    private float mLastRenderTime;
    /**
     * Timeline value of the last computed frame. It keeps calculateAnimationParameter from going
     * backwards when the Animation callback and the catch-up task both set mCurrentTime.
     */
    private float mLastCalculateTime;
    /**
     * Wall-clock ms of the last draw or catch-up frame. The catch-up task measures render gaps
     * from it.
     */
    private long mSystemTime = 0;
    /**
     * Runs the wakeup catch-up task. The frame callback recreates it at progress 0 if it was shut
     * down, and it is shut down by the listen, loading, disappear and charging-interrupt starts,
     * by stop, and once mCurrentTime passes 1000.
     */
    ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor();

    /**
     * A custom global effect interpolator
     */
    private PathInterpolator mLoadingInterpolator =
            new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);
    /**
     * Cubic Bezier easing curves with control points (x1, y1, x2, y2) between (0,0) and (1,1).
     * Each turns a linear 0..1 progress into an eased one for one transition or sub-animation
     * named by its field.
     */
    private PathInterpolator mVoiceWakeupChargingInterpolator =
            new PathInterpolator(0.29f, 0.22f, 0.49f, 0.49f);
    private PathInterpolator mPowerKeyWakeupChargingInterpolator =
            new PathInterpolator(0.33f, 0.0f, 0.56f, 0.44f);
    private PathInterpolator mSweepPhaseOneInterpolator =
            new PathInterpolator(0.37f, 0.22f, 0.15f, 1.0f);
    private PathInterpolator mSweepPhaseTwoInterpolator =
            new PathInterpolator(0.17f, 0.52f, 0.54f, 1.0f);
    private PathInterpolator mBlurRadiusInterpolator =
            new PathInterpolator(0.6f, 0f, 0f, 1f);
    private PathInterpolator mToBackgroundPosInterpolator =
            new PathInterpolator(0.25f, 0.04f, 0.25f, 1f);
    private PathInterpolator mToBackgroundSizeInterpolator =
            new PathInterpolator(0.23f, 0.18f, 0.25f, 1f);
    private PathInterpolator mBringToFrontInterpolator =
            new PathInterpolator(0.25f, 0.07f, 0.25f, 1f);
    private PathInterpolator mBringToFrontStrokeFactorInterpolator =
            new PathInterpolator(0.41f, 0.0f, 0.58f, 1f);
    private PathInterpolator mLightBallInterpolator =
            new PathInterpolator(0.42f, 0f, 0.58f, 1f);

    // 唤醒阶段帧率配置
    private int mAwakeningStageFPS = 60;
    /**
     * Wave level last requested through setWaveLevel. Listening re-applies it when it re-adds the
     * wave node.
     */
    private int mDefaultWaveLevel = 0;
    /**
     * 0 or 1, uploaded as removeBrightnessLayer at each wakeup start.
     */
    private int mRemoveBrightnessLayer = 0;

    /**
     * Edge gradient mask blur radius factor
     */
    private float mSweepMaskEdgeBlurFactor = 0.45f;

    // 是否有充电效果，默认true
    private boolean mIsChargingEffectExist = true;

    /**
     * Seeds the snapshot fields from the live defaults. Only when given an android Context does it
     * read warp support, fold, car and pad flags and the car standard size; for any other object
     * those keep their field defaults.
     */
    public GlobalLightEffect(Object context) {
        super(context, "");
        this.mHandler = new Handler(Looper.getMainLooper());
        this.mCurrentAmplitude = this.mAmplitude;
        this.mCurrentDefaultAmplitude = this.mDefaultAmplitude;
        this.mCurrentStrokeWidthFactor = this.mStrokeWidthFactor;
        this.mCurrentThirdLayerAlpha = 0f;
        this.mCurrentHDRValue = 1.0f;
        this.mCurrentFlowingLightStrokeWidthFactor = 0;
        this.mCurrentWakeupFillAlpha = 0;
        this.mBackgroundAlpha = 0;
        this.mCurrentBackgroundAlpha = 0;
        this.mCurrentParticleAlpha = 1;
        this.mWakeupType = 0;
        this.mWakeupChargingDuration = 0;
        this.mChargingSweepLightInitFactor = 0.5f;
        this.mCurrentChargingTime = 0;
        this.mBottomBlurLayerHeightFactor = 0.4f;
        this.mCurBottomBlurLayerHeightFactor = 1f;

        this.mThirdLayerAlpha = 0f;
        this.mParticleAlpha = 0f;
        this.mWakeupFillAlpha = 0f;
        this.mHdrValue = 1f;
        this.mSplitAngle = 0f;
        this.mLeftWaveExist = false;
        this.mRightWaveExist = false;
        this.mBottomWaveExist = false;
        this.mLeftWaveStartTime = 0;
        this.mRightWaveStartTime = 0;
        this.mBottomWaveStartTime = 0;
        this.mLeftWavePosition = 0;
        this.mRightWavePosition = 0;
        this.mBottomWavePosition = 0;
        this.mLeftWaveAmplitude = 0;
        this.mRightWaveAmplitude = 0;
        this.mBottomWaveAmplitude = 0;
        this.mFlowingLightStrokeWidthFactor = 0;
        this.mSaturation = NORMAL_SATURATION;
        this.mBaseLineBrightness = 1.56f;
        this.mBaseLineSaturation = 1.56f;
        // The flags read here are refreshed again in onResize, apart from warp support and the pad
        // flag.
        if (context instanceof Context) {
            this.mIsWarp = DebugUtils.isSupportLightWrap(((Context) context));
            mIsFoldInnerScreen = ScreenUtils.isInnerScreenByFoldable(((Context) context).getResources().getConfiguration());
            mIsCarVirtualScreen = ScreenUtils.isCarVirtualScreen(((Context) context));
            calculateCarStandardWidth();
            mIsPadDevice = ScreenUtils.isPadDevice();
        }
    }

    /**
     * Builds the scene. The mask node is added before the light node, FPS and quality are chosen
     * by device class, and the single timeline Animation, disappear animator and spring curves are
     * created. initPowerKeyPosition runs first because the startPoint property and uniform are
     * built from mPowerKeyPosition.
     */
    @Override
    public void onInit() {
        super.onInit();
        initPowerKeyPosition();
        // Transparent clear colour, so only the lit edges show over content behind the surface.
        GLUtils.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        String globalEffectFragment = FileUtils
                .read(new PathWrap(mContext, R.raw.global_light_node_effect));
        // Vertex shader: transforms positions by MVP and flips the V texture coordinate so
        // textures are read top-down.
        String globalEffectVertex = "#version 320 es\nlayout (location = 0) in vec4 aPosition;\nlayout (location = 1) in vec2 aTexCoord;\nuniform mat4 MVP;\nout vec2 vTexCoord;\nvoid main()\n{\n   gl_Position = MVP * aPosition;\n   vTexCoord = vec2(aTexCoord.x, 1.0 - aTexCoord.y);\n}\n";

        // Uniform declarations with initial values. Each name must match a uniform in the raw
        // fragment shader, and only those listed in the array below reach the node config.
        NodeConfig.MaterialProperty time = new NodeConfig.MaterialProperty("time", "float", 0f);
        NodeConfig.MaterialProperty iResolution = new NodeConfig.MaterialProperty("iResolution",
                "vec2", new float[]{DESIGN_WIDTH, DESIGN_HEIGHT});
        NodeConfig.MaterialProperty defaultAmplitude = new NodeConfig.MaterialProperty(
                "defaultAmplitude", "float", 0f);
        NodeConfig.MaterialProperty amplitude = new NodeConfig.MaterialProperty("amplitude",
                "float", 0f);
        NodeConfig.MaterialProperty startPoint = new NodeConfig.MaterialProperty("startPoint",
                "vec2", new float[]{mPowerKeyPosition.x, mPowerKeyPosition.y});
        NodeConfig.MaterialProperty blurRadiusFactor = new NodeConfig.MaterialProperty(
                "blurRadiusFactor", "float", 1f);
        NodeConfig.MaterialProperty showAlpha = new NodeConfig.MaterialProperty("showAlpha",
                "float", 0.0f);
        NodeConfig.MaterialProperty sweepLightAlpha = new NodeConfig.MaterialProperty(
                "sweepLightAlpha", "float", 0.0f);
        NodeConfig.MaterialProperty thirdLayerAlpha = new NodeConfig.MaterialProperty(
                "thirdLayerAlpha", "float", 0.0f);
        NodeConfig.MaterialProperty cornerRadius = new NodeConfig.MaterialProperty("cornerRadius",
                "float", 100f);
        NodeConfig.MaterialProperty uFirstBlurRadius = new NodeConfig.MaterialProperty(
                "uFirstBlurRadius", "float", 16f);
        NodeConfig.MaterialProperty uSecondBlurRadius = new NodeConfig.MaterialProperty(
                "uSecondBlurRadius", "float", 86f);
        NodeConfig.MaterialProperty waveTexture = new NodeConfig.MaterialProperty(
                "waveTexture", "fbo", new Texture2D(0));
        NodeConfig.MaterialProperty colorTable = new NodeConfig.MaterialProperty(
                "colorTable", "fbo", new Texture2D(0));
        NodeConfig.MaterialProperty particleTexture = new NodeConfig.MaterialProperty(
                "particleTexture", "fbo", new Texture2D(0));
        NodeConfig.MaterialProperty particleLayerAlpha = new NodeConfig.MaterialProperty(
                "particleLayerAlpha", "float", 0.0f);
        NodeConfig.MaterialProperty sweepParam = new NodeConfig.MaterialProperty("sweepParam",
                "vec3", new float[]{0f, 0f, 5000f});
        NodeConfig.MaterialProperty uSplitAngle =
                new NodeConfig.MaterialProperty("uSplitAngle", "float", 1.0f);

        NodeConfig.MaterialProperty screenDegree =
                new NodeConfig.MaterialProperty("screenDegree", "float", 0.0f);

        NodeConfig.MaterialProperty hasParticle =
                new NodeConfig.MaterialProperty("hasParticle", "float", 1.0f);

        NodeConfig.MaterialProperty uBrightness = new NodeConfig.MaterialProperty("uBrightness",
                "float", 1f);

        NodeConfig.MaterialProperty isSupportHdr = new NodeConfig.MaterialProperty("isSupportHdr",
                "float", 1f);

        NodeConfig.MaterialProperty isToBackground = new NodeConfig.MaterialProperty("isToBackground",
                "float", 0f);
        NodeConfig.MaterialProperty uToBackgroundParam =
                new NodeConfig.MaterialProperty("uToBackgroundParam", "vec4", new float[]{0f, 0f, 1f, 1f});

        NodeConfig.MaterialProperty edgeMoveParam =
                new NodeConfig.MaterialProperty("edgeMoveParam", "vec2", new float[]{0f, 0f});

        NodeConfig.MaterialProperty uLeftLightPosAndSize =
                new NodeConfig.MaterialProperty("uLeftLightPosAndSize", "vec4", new float[]{0f, 0f, 0f, 0f});
        NodeConfig.MaterialProperty uRightLightPosAndSize =
                new NodeConfig.MaterialProperty("uRightLightPosAndSize", "vec4", new float[]{0f, 0f, 0f, 0f});

        NodeConfig.MaterialProperty uFlowingLightTime =
                new NodeConfig.MaterialProperty("uFlowingLightTime", "float", 0.0f);

        NodeConfig.MaterialProperty uFlowingLightStrokeWidthFactor =
                new NodeConfig.MaterialProperty("uFlowingLightStrokeWidthFactor", "float", 0.0f);
        NodeConfig.MaterialProperty edgeBlurFactor =
                new NodeConfig.MaterialProperty("uEdgeBlurFactor", "float", 0.0f);
        NodeConfig.MaterialProperty uSaturation =
                new NodeConfig.MaterialProperty("uSaturation", "float", 1.42f);
        NodeConfig.MaterialProperty navigationBarHeight =
                new NodeConfig.MaterialProperty("navigationBarHeight", "float", 0.0f);
        NodeConfig.MaterialProperty bottomRaiseAlpha =
                new NodeConfig.MaterialProperty("bottomRaiseAlpha", "float", 0f);
        NodeConfig.MaterialProperty removeBrightnessLayer =
                new NodeConfig.MaterialProperty("removeBrightnessLayer", "float", 0f);
        NodeConfig.MaterialProperty padFollowRotate =
                new NodeConfig.MaterialProperty("padFollowRotate", "float", 0f);
        NodeConfig.MaterialProperty bottomBlurLayerHeightFactor =
                new NodeConfig.MaterialProperty("bottomBlurLayerHeightFactor", "float", 1f);
        NodeConfig.MaterialProperty sweepMaskEdgeBlurFactor =
                new NodeConfig.MaterialProperty("sweepMaskEdgeBlurFactor", "float", 1f);

        // Every property declared above must be placed here, or the node will not know the
        // uniform.
        NodeConfig.MaterialProperty[] materialProperties = new NodeConfig.MaterialProperty[]{time,
                iResolution, defaultAmplitude, amplitude, startPoint, blurRadiusFactor, showAlpha,
                sweepLightAlpha, thirdLayerAlpha, cornerRadius, uFirstBlurRadius, uSecondBlurRadius,
                waveTexture, colorTable, particleTexture, particleLayerAlpha, sweepParam,
                uSplitAngle, screenDegree, hasParticle, uBrightness, isSupportHdr, isToBackground, uToBackgroundParam,
                edgeMoveParam, uLeftLightPosAndSize, uRightLightPosAndSize, uFlowingLightTime, uFlowingLightStrokeWidthFactor,
                edgeBlurFactor, uSaturation, navigationBarHeight, bottomRaiseAlpha,
                removeBrightnessLayer, padFollowRotate, bottomBlurLayerHeightFactor, sweepMaskEdgeBlurFactor
        };

        // Node sized to the design frame. onResize later sets the real node size and projection.
        NodeConfig config = new NodeConfig(1, "global_light_node", DESIGN_WIDTH,
                DESIGN_HEIGHT, globalEffectVertex, globalEffectFragment, materialProperties);

        // Edge background mask, created hidden. It becomes visible at 500 ms into wakeup or when
        // listening, loading or bring-to-front-to-loading starts, and is hidden again by teardown.
        mGlobalColorMaskNode = new GlobalColorMaskRenderNode(mContext, 720, 1600);
        mGlobalColorMaskNode.setVisible(false);
        mScene.addNode(mGlobalColorMaskNode);
        mGlobalEffectNode = new GlobalLightRenderNode(mContext, config);
        mScene.addNode(mGlobalEffectNode);
        mGlobalEffectNode.setHdr(mIsHdr);

        // Low-effect devices get 30 FPS in every phase, one wave layer and no brightness layer.
        // The others run at 45 FPS outside wakeup until a status start changes it.
        if (DeviceUtils.getInstance().isLowEffect()) {
            // 在低性能设备上，强制设置帧率为30
            setFPS(30);
            setAwakeningStageFPS(30);
            // 低性能设备默认设置为波纹只有一层
            setWaveLevel(1);
            // 低性能设备默认不要亮度层
            setBrightnessLayerRemoved(true);
        } else {
            setFPS(45);
        }

        // Re-applies the key uniforms directly on the material, with startPoint taken from the
        // position resolved above.
        Material material = mGlobalEffectNode.getMaterial();
        material.set("time", 0.0f);
        material.set("iResolution", DESIGN_WIDTH, DESIGN_HEIGHT);
        material.set("startPoint", mPowerKeyPosition.x, mPowerKeyPosition.y);
        material.set("uFirstBlurRadius", 16f);
        material.set("uSecondBlurRadius", 86f);

        // Pad devices let the light follow rotation and use shorter particle lives.
        if (mIsPadDevice) {
            // PAD 设备参数
            material.set("padFollowRotate", 1.0f);
            mParticleLifetime = 1.8f;
        }

        // Per-frame callback of the 6,000,000 ms Animation. At progress 0 it resets parameters
        // and, during wakeup, starts an 8 ms polling task that covers render gaps. Each call then
        // moves the timeline forward and computes the frame's parameters.
        Animation.UpdateCallback updateCallback = progress -> {
            if (progress == 0) {
                mSystemTime = System.currentTimeMillis();
                parameterReset();
                if (mCurrentStatus == GlobalLightStatus.WAKEUP_STATUS) {
                    // 唤醒阶段定时检查，渲染间隔过长时补一帧
                    if (mExecutor.isShutdown() || mExecutor.isTerminated()) {
                        mExecutor = Executors.newSingleThreadScheduledExecutor();
                    }
                    // If more than 30 ms (42 on car screens) passed since the last draw, the
                    // timeline jumps by the gap and one extra render is requested. With the last
                    // draw at 400 and a 35 ms gap, mCurrentTime becomes 435 and the parameters are
                    // computed on the GL queue before renderOnce.
                    mExecutor.scheduleWithFixedDelay(() -> {
                        long time1 = System.currentTimeMillis() - mSystemTime;
                        // 车机屏动画时间处理
                        float carScreenLimitTime = mIsCarVirtualScreen ? 42f : 30f;
                        if (time1 > carScreenLimitTime) {
                            mCurrentTime = (long) (mLastRenderTime + time1);
                            LogUtils.e(TAG, "add one frame time: " + time1 + " mCurrentTime: " +
                                    mCurrentTime + " mLastRenderTime: " + mLastRenderTime);
                            queueEvent(() -> calculateAnimationParameter(material));
                            mGLRenderView.renderOnce();
                            mSystemTime = System.currentTimeMillis();
                        }
                    }, 0, 8, TimeUnit.MILLISECONDS);
                }
            }
            // Timeline = progress * 6,000,000 + offset; progress 0.0001 with offset 1500 gives
            // 2100 ms. The value is taken only when it is ahead of mCurrentTime, because the
            // catch-up task may already have moved past it.
            long t = (long) (progress * MAX_ANIMATION_TIME + mListenStatusStartTime);
            // 在外部帧率动画事件发生时 如果帧时间时间比当前时间小就跳过累加时间帧
            if (t > mCurrentTime) {
                mCurrentTime = t;
            }
            calculateAnimationParameter(material);
            // Past the first second the catch-up polling stops.
            if (mCurrentTime > 1000 && !mExecutor.isShutdown()) {
                mExecutor.shutdown();
            }
        };

        Animation animation = new Animation(0, MAX_ANIMATION_TIME, updateCallback);
        addAnimation(animation);

        // Reads the display size as both the initial and current size, and takes the corner radius
        // from the display unless one was set explicitly.
        DisplayManager displayManager = (DisplayManager) ((Context) mContext).getSystemService(Context.DISPLAY_SERVICE);
        if (displayManager != null) {
            RoundedCorner topLeftCornerRadius = displayManager.getDisplay(Display.DEFAULT_DISPLAY)
                    .getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT);
            Point screenSize = ScreenUtils.getCurrentDisplaySize((Context) mContext);
            mInitScreenWidth = screenSize.x;
            mInitScreenHeight = screenSize.y;
            mScreenWidth = screenSize.x;
            mScreenHeight = screenSize.y;
            // An explicit setCornerRadius value wins over the display's rounded corner. If neither
            // exists, the default of 100 stays.
            if(mIsSetCornerRadius){
                mCornerRadius = mSetCornerRadius;
            } else if (topLeftCornerRadius != null) {
                mCornerRadius = topLeftCornerRadius.getRadius();
            }
            LogUtils.d(TAG, "top left corner radius is :" + mCornerRadius +
                    ", screen width:" + mScreenWidth + ", screen height:" + mScreenHeight);
        }
        material.set("cornerRadius", mCornerRadius);
        // The disappear fade is driven by this animator's spring-eased 0..1 value through
        // runDisappear. The timeline only detects its end to tear down.
        mDisappearAnimator = ValueAnimator.ofFloat(0, 1);
        mDisappearAnimator.setDuration((long) mDisappearTransitionDuration);
        // 消失动画弹簧插值器
        mDisappearInterpolator = new SpringInterpolator(0, 1, mDisappearTransitionDuration / 1000, 0, 1);
        // 设置初始速度
        mDisappearInterpolator.setStartVelocity(0);
        mDisappearAnimator.setInterpolator(mDisappearInterpolator);
        mDisappearAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float progress = (float) valueAnimator.getAnimatedValue();
                runDisappear(mGlobalEffectNode.getMaterial(), progress);
            }
        });


        // 光球扩散动画
        mWakeupDiffusionInterpolator = new SpringInterpolator(0, 1, 1f, 0f, 1);
        mWakeupDiffusionInterpolator.setStartVelocity(0);

        // 光球震动曲线
        mScaleOutInterpolator = new SpringInterpolator(0, 1, 0.3f, 1f, 1);
        mScaleOutInterpolator.setStartVelocity(0);
        mScaleInInterpolator = new SpringInterpolator(0, 1, 1, 1f, 1);
        mScaleInInterpolator.setStartVelocity(0);
    }


    /**
     * Updates the material parameters and the system mesh warp for the current animation time.
     *
     * @param material material of the global light node
     */
    private void calculateAnimationParameter(Material material) {
        // Frames whose time is behind the last computed one are dropped. This can happen when the
        // catch-up task and the Animation callback race.
        if (mCurrentTime < mLastCalculateTime) {
            return;
        }
        // Whether edge quads are used this frame. Wakeup, charging interrupt and an active
        // disappear turn it off.
        boolean isDrawWave = true;
        // 播放唤醒动画和波纹
        if (mIsWarp && mCurrentStatus != GlobalLightStatus.CHARGING_INTERRUPT_STATUS) {
            if (mMeshWarpAnimStartTime < mCurrentTime
                    && mCurrentTime <= mMeshWarpAnimEndTime) {
                // Car screens fit the standard width and shift Y by how far the scaled standard
                // height overflows the screen. A standard 1080 x 2400 on a 1080 x 2000 screen
                // gives scale 1 and translate -(2400 - 2000) / 2000 = -0.2, halved to -0.1 for
                // LEFT.
                if (mIsCarVirtualScreen) {
                    mMeshScaleX = mScreenWidth / mCarScreenStandardSize.x;
                    mMeshScaleY = mScreenWidth / mCarScreenStandardSize.x - 1e-06f;
                    mMeshTranslateX = 0f;
                    mMeshTranslateY = -((mCarScreenStandardSize.y * mMeshScaleY - mScreenHeight) / mScreenHeight);
                    if (mStartDirection == START_DIRECTION.LEFT){
                        // get top part when start direction is LEFT
                        mMeshTranslateY = mMeshTranslateY / 2;
                    }
                } else {
                    if (mIsPadDevice) {
                        // Pad voice wakeup fits the mesh to screen height and centres the other
                        // axis. Portrait 1600 x 2560 gives scale 2560 / 2800 ≈ 0.914 and X shift
                        // -((0.914 * 2000 - 1600) / 2) / 1600 ≈ -0.071.
                        if (mWakeupType == 1) {
                            if (mCurrentScreenDegree == ROTATE_DEGREE.LEFT
                                    || mCurrentScreenDegree == ROTATE_DEGREE.RIGHT) {
                                // PAD横竖屏单独兼容，宽高对调
                                mMeshScaleX = mScreenHeight / 1968f;
                                mMeshScaleY = mMeshScaleX - 1e-06f;
                                mMeshTranslateX = 0f;
                                mMeshTranslateY = -((mMeshScaleY * 3280f - mScreenWidth) / 2f) / mScreenWidth;
                            } else {
                                mMeshScaleX = mScreenHeight / 2800f;
                                mMeshScaleY = mMeshScaleX - 1e-06f;
                                mMeshTranslateX = -((mMeshScaleY * 2000f - mScreenWidth) / 2f) / mScreenWidth;
                                mMeshTranslateY = 0f;
                            }
                        } else {
                            // Pad power-key wakeup fits the 2800 design height. It shifts X by how
                            // far the scaled 2400 design height exceeds the screen, and other
                            // types get no shift.
                            if (mCurrentScreenDegree == ROTATE_DEGREE.LEFT
                                    || mCurrentScreenDegree == ROTATE_DEGREE.RIGHT) {
                                mMeshScaleX = mScreenWidth / 2800f;
                            } else {
                                mMeshScaleX = mScreenHeight / 2800f;
                            }
                            mMeshScaleY = mMeshScaleX - 1e-06f;
                            if (mWakeupType == 0) {
                                if (mCurrentScreenDegree == ROTATE_DEGREE.LEFT
                                        || mCurrentScreenDegree == ROTATE_DEGREE.RIGHT) {
                                    mMeshTranslateX = -((mMeshScaleX * DESIGN_HEIGHT - mScreenHeight) / mScreenHeight);
                                } else {
                                    mMeshTranslateX = -((mMeshScaleX * DESIGN_HEIGHT - mScreenWidth) / mScreenWidth);
                                }
                                mMeshTranslateY = 0f;
                            } else {
                                mMeshTranslateX = 0f;
                                mMeshTranslateY = 0f;
                            }
                        }
                    } else {
                        // Power-key wakeup on non-tablet types shifts the mesh by the key's Y
                        // minus 0.6; 0.44 gives -0.16. On a tablet type the previous translation
                        // is kept.
                        if (mWakeupType == 0) {
                            if (!"tablet".equalsIgnoreCase(DeviceUtils.getInstance().getDeviceType())){
                                mMeshTranslateX = 0f;
                                mMeshTranslateY = mPowerKeyPosition.y - 0.6f;
                            }
                        } else {
                            mMeshTranslateX = 0f;
                            mMeshTranslateY = 0f;
                        }
                        // Flip devices in voice wakeup fit against 2400 design pixels on the axis
                        // chosen by rotation.
                        if (ScreenUtils.isFlipDevice() && mWakeupType == 1) {
                            if (mCurrentScreenDegree == ROTATE_DEGREE.LEFT
                                    || mCurrentScreenDegree == ROTATE_DEGREE.RIGHT) {
                                mMeshScaleX = mScreenWidth / 2400f;
                                mMeshScaleY = mMeshScaleX - 1e-06f;
                            } else {
                                mMeshScaleX = mScreenHeight / 2400f;
                                mMeshScaleY = mMeshScaleX - 1e-06f;
                            }
                        } else {
                            // Other phones fit width, or height when sideways, against 1080 design
                            // pixels (2200 on a foldable's inner screen). A 1260-wide portrait
                            // screen gives 1260 / 1080 ≈ 1.167.
                            float designSize = mIsFoldInnerScreen ? 2200f : 1080f;
                            if (mCurrentScreenDegree == ROTATE_DEGREE.LEFT
                                    || mCurrentScreenDegree == ROTATE_DEGREE.RIGHT) {
                                mMeshScaleX = mScreenHeight / designSize;
                                mMeshScaleY = mMeshScaleX - 1e-06f;
                            } else {
                                mMeshScaleX = mScreenWidth / designSize;
                                mMeshScaleY = mMeshScaleX - 1e-06f;
                            }
                        }
                    }
                }
                // Warp progress = (time + offset - start) / duration. For power-key wakeup with
                // charging at time 591.5 this is 591.5 / 1183 = 0.5; with charging off, the 200 ms
                // offset starts the warp ahead.
                SFSystemEffectControl.getInstance().setSystemLightParams(mWakeupType,
                        (float) (mCurrentTime + mMeshWarpAnimOffsetTime - mMeshWarpAnimStartTime) / (float) mMeshWarpAnimDuration,
                        mMeshTranslateX, mMeshTranslateY, mMeshScaleX, mMeshScaleY, true,
                        mGLRenderView);
                mIsSFAnimPlaying = true;
            } else {
                stopSFAnim();
            }
        }
        material.set("time", (float) mCurrentTime);
        mGlobalEffectNode.setTime((float) mCurrentTime);
        // Wakeup runs a charging phase, then a one-second spring diffusion, with sweep alpha, blur
        // radii and mask fade-in layered by time. Past 1500 ms it hands over to the pending state.
        if (mCurrentStatus == GlobalLightStatus.WAKEUP_STATUS) {
            if (mCurrentTime < WAKE_UP_TIME) {
                material.set("showAlpha", 1.0f);
                mAmplitude = 0;
                mParticleAlpha = 1.0f;
                material.set("particleLayerAlpha", 1.0f);
                mCurrentChargingTime = 0L;
                // Inside the charging phase the ellipse grows and the last charging time is saved
                // for a later interrupt rewind.
                if (mCurrentTime <= mWakeupChargingDuration) {
                    runWakeupStatusCharging(material, mCurrentTime);
                    mCurrentChargingTime = mCurrentTime;
                } else {
                    // On the first frame past charging, a new diffusion spring is made, the sweep
                    // is set to its start size and the charging-end callback fires once. Frames up
                    // to charging + 1000 ms then grow it by the spring value of (t - charging) /
                    // 1000.
                    if (mLastTime <= mWakeupChargingDuration) {
                        mWakeupDiffusionInterpolator = new SpringInterpolator(0, 1, 1f, 0f, 1);
                        runWakeupStatusDiffusion(material, 0f);
                        if (mCallBack != null && mIsChargingEffectExist) {
                            mCallBack.onAnimWakeupChargingEnd();
                        }
                    } else if (mCurrentTime <= (mWakeupChargingDuration + 1000)) {
                        runWakeupStatusDiffusion(material, (mWakeupDiffusionInterpolator.getInterpolation(
                                (float) (mCurrentTime - mWakeupChargingDuration)
                                        / 1000f)));
                    }
                }

                // Once the wakeup passes 800 ms, particles switch to a slower looping emitter.
                if (mCurrentTime > 800 && mLastTime <= 800) {
                    if (mIsPadDevice) {
                        mGlobalEffectNode.setParticleLifetime(1.0f);
                    } else {
                        mGlobalEffectNode.setParticleLifetime(mParticleLifetime);
                    }
                    mGlobalEffectNode.setParticleSpeed(50f);
                    mGlobalEffectNode.setParticleEmitterLooping(true);
                }
                isDrawWave = false;
            } else {
                // 当唤醒动画播放完成以后， 回调结束
                if (mLastTime <= WAKE_UP_TIME) {
                    if (mCallBack != null) {
                        mCallBack.onAnimWakeupEnd();
                    }
                    if (mWakeupFinishedStartStatus == GlobalLightStatus.LOADING_STATUS) {
                        startLoadingStatus();
                    } else {
                        startListenStatus();
                    }
                }
                isDrawWave = true;
            }
            if (mCurrentTime < WAKE_UP_TIME) {
                runWakeupStatusSweepLightAlpha(material, mCurrentTime);
            }
            if (mCurrentTime < 1000f) {
                runWakeupStatusBlurRadiusChange(material, mCurrentTime);
            }
            // The mask fades in linearly between 500 and 750 ms; 625 ms gives alpha 0.5. A frame
            // that jumps past 750 sets it to 1 once.
            if (mCurrentTime >= 500f && mCurrentTime < 750f) {
                mGlobalColorMaskNode.setVisible(true);
                mBackgroundAlpha = (mCurrentTime - 500f)
                        / 250f;
                mGlobalColorMaskNode.getMaterial().set("u_alpha", mBackgroundAlpha);
                material.set("bottomRaiseAlpha", mBackgroundAlpha);
            } else if (mCurrentTime >= 750f && mLastTime < 750f) {
                mBackgroundAlpha = 1.0f;
                mGlobalColorMaskNode.getMaterial().set("u_alpha", mBackgroundAlpha);
                material.set("bottomRaiseAlpha", 1.0f);
            }
            // Wakeup keeps amplitude at 0, so HDR saturation sits at baseline - 1 + 1.42.
            if (mIsHdr) {
                mHdrValue = mBaseLineBrightness - 1.0f + WAKEUP_STATUS_HDR;
                mSaturation = mBaseLineSaturation - 1.0f + NORMAL_SATURATION + mAmplitude * (LISTENED_SATURATION - NORMAL_SATURATION);
            } else {
                mHdrValue = mBaseLineBrightness;
                mSaturation = mBaseLineSaturation;
            }
            mGlobalEffectNode.setHdrValue(mHdrValue);
            material.set("uSaturation", mSaturation);
        } else if (mCurrentStatus == GlobalLightStatus.CHARGING_INTERRUPT_STATUS) {
            // Holds the snapshot look and fades it out over 500 ms. After that it tears down like
            // a finished disappear, but without the disappear callback.
            if (mCurrentTime >= mDisappearStartTime
                    && mCurrentTime <= mDisappearStartTime + CHARGING_INTERRUPT_ANIMATION_DURATION) {
                float progress = (mCurrentTime - mDisappearStartTime) / CHARGING_INTERRUPT_ANIMATION_DURATION;
                runChargingInterrupt(mGlobalEffectNode.getMaterial(), progress);
            } else {
                mIsWakeup = false;
                mLastStatus = GlobalLightStatus.DISAPPEAR_STATUS;
                mGlobalEffectNode.removeWaveRenderNode();
                mBottomWaveExist = false;
                mLeftWaveExist = false;
                mRightWaveExist = false;
                material.set("showAlpha", 0f);
                stop();
                if(mGlobalColorMaskNode != null) {
                    mGlobalColorMaskNode.setVisible(false);
                }
            }
            isDrawWave = false;
        } else if (mCurrentStatus == GlobalLightStatus.LISTENING_STATUS) {

            float materialListenProgress = 1.0f;
            if (mCurrentTime >= mListenStartTime
                    && mCurrentTime <= mListenStartTime + mListenTransitionDuration) {
                // The wave node and particle setup are applied once when listening begins, since
                // hasWaveLayer is true afterwards unless level 2 removed the node.
                if(!mGlobalEffectNode.hasWaveLayer()){
                    if(!mIsRemoveWaveNode) {
                        mGlobalEffectNode.addWaveRenderNode();
                        setWaveLevel(mDefaultWaveLevel);
                    }
                    mGlobalEffectNode.setParticleParam(1.0f);
                    mGlobalEffectNode.setParticleLifetime(mParticleLifetime);
                    mGlobalEffectNode.setParticleSpeed(20f);
                    mGlobalEffectNode.setParticleEmitterLooping(true);
                }
                float progress = (mCurrentTime - mListenStartTime)
                        / mListenTransitionDuration;
                runListenStatus(material, progress);
                materialListenProgress = progress;
            } else if (mCurrentTime > mListenStartTime + mListenTransitionDuration
                    && mLastTime <= mListenStartTime + mListenTransitionDuration) {
                mLastStatus = mCurrentStatus;
            }
            // Each active side wave gets a percent from 0 to 1 over its 1000 ms life. A wave that
            // has not started or has ended passes 0, so setWaveParams receives all three every
            // frame.
            if (mLeftWaveExist || mRightWaveExist || mBottomWaveExist) {
                float leftPercent = 0f;
                if (mLeftWaveExist) {
                    if (mCurrentTime >= mLeftWaveStartTime
                            && mCurrentTime < mLeftWaveStartTime + THIRD_WAVE_ANIMATION_DURATION) {
                        leftPercent = (mCurrentTime - mLeftWaveStartTime) / THIRD_WAVE_ANIMATION_DURATION;
                    } else if (mCurrentTime >= mLeftWaveStartTime + THIRD_WAVE_ANIMATION_DURATION
                            && mLastTime <= mLeftWaveStartTime + THIRD_WAVE_ANIMATION_DURATION) {
                        mLeftWaveExist = false;
                    }
                }
                float rightPercent = 0f;
                if (mRightWaveExist) {
                    if (mCurrentTime > mRightWaveStartTime
                            && mCurrentTime < (mRightWaveStartTime + THIRD_WAVE_ANIMATION_DURATION)) {
                        rightPercent = (mCurrentTime - mRightWaveStartTime) / THIRD_WAVE_ANIMATION_DURATION;
                    } else if (mCurrentTime > (mRightWaveStartTime + THIRD_WAVE_ANIMATION_DURATION)
                            && mLastTime <= (mRightWaveStartTime + THIRD_WAVE_ANIMATION_DURATION)) {
                        mRightWaveExist = false;
                    }
                }
                float bottomPercent = 0f;
                if (mBottomWaveExist) {
                    if (mCurrentTime > mBottomWaveStartTime && mCurrentTime < (mBottomWaveStartTime + THIRD_WAVE_ANIMATION_DURATION)) {
                        bottomPercent = (mCurrentTime
                                - mBottomWaveStartTime) / THIRD_WAVE_ANIMATION_DURATION;
                    } else if (mCurrentTime >= (mBottomWaveStartTime + THIRD_WAVE_ANIMATION_DURATION)
                            && mLastTime <= (mBottomWaveStartTime + THIRD_WAVE_ANIMATION_DURATION)) {
                        mBottomWaveExist = false;
                    }
                }
                mGlobalEffectNode.setWaveParams(
                        mSplitAngle,
                        mLeftWavePosition,
                        mRightWavePosition,
                        mBottomWavePosition,
                        leftPercent,
                        rightPercent,
                        bottomPercent,
                        mLeftWaveAmplitude,
                        mRightWaveAmplitude,
                        mBottomWaveAmplitude
                );
            }
            // The bottom layer pulses with a sine of period about 3.14 s. At t = 785 ms the sine
            // is close to 1, so the factor is 1 + 1 * 0.4 * progress, which is 1.4 once fully in.
            float bottomBlurLayerHeightFactorSin = ((float) Math.sin(mCurrentTime * 0.002f) + 1) / 2;
            mCurBottomBlurLayerHeightFactor = 1 + bottomBlurLayerHeightFactorSin * mBottomBlurLayerHeightFactor * materialListenProgress;
            material.set("bottomBlurLayerHeightFactor", mCurBottomBlurLayerHeightFactor);

            if (mAmplitude > 0) {
                mGlobalEffectNode.startWaveEffect();
            }
            // HDR rises with amplitude as baseline - 1 + 1.2 + amplitude * 0.4. With baseline 1.56
            // and amplitude 0.5 this gives 1.96.
            if (mIsHdr) {
                mHdrValue = mBaseLineBrightness - 1.0f + WAKEUP_STATUS_HDR
                        - mAmplitude * (WAKEUP_STATUS_HDR - LISTEN_STATUS_HDR);
            } else {
                mHdrValue = mBaseLineBrightness;
            }
            mGlobalEffectNode.setHdrValue(mHdrValue);

            if (mIsHdr) {
                mSaturation = mBaseLineSaturation - 1.0f + NORMAL_SATURATION +
                        mAmplitude * (LISTENED_SATURATION - NORMAL_SATURATION);
            } else {
                mSaturation = mBaseLineSaturation;
            }
            material.set("uSaturation", mSaturation);
        } else if (mCurrentStatus == GlobalLightStatus.LOADING_STATUS) {
            if (mCurrentTime >= mLoadingStartTime
                    && mCurrentTime <= mLoadingStartTime + mLoadingTransitionDuration) {
                float progress = (mCurrentTime - mLoadingStartTime) / mLoadingTransitionDuration;
                float interpolateProgress = mLoadingInterpolator.getInterpolation(progress);
                runLoading(material, interpolateProgress);
            } else if (mCurrentTime > mLoadingStartTime + mLoadingTransitionDuration
                    && mLastTime <= mLoadingStartTime + mLoadingTransitionDuration) {
                mLastStatus = mCurrentStatus;
                mGlobalEffectNode.removeWaveRenderNode();
                mBottomWaveExist = false;
                mLeftWaveExist = false;
                mRightWaveExist = false;
                mCurBottomBlurLayerHeightFactor = 1f;
            }
        } else if (mCurrentStatus == GlobalLightStatus.DISAPPEAR_STATUS) {
            // The disappear look itself comes from mDisappearAnimator. This branch only turns off
            // edge quads during the transition and, on the frame after it, tears down waves,
            // shader and mask, stops, notifies and restores the 600 ms duration.
            if (!(mCurrentTime >= mDisappearStartTime
                    && mCurrentTime <= mDisappearStartTime + mDisappearTransitionDuration)) {
                if (mCurrentTime > mDisappearStartTime + mDisappearTransitionDuration
                        && mLastTime <= mDisappearStartTime + mDisappearTransitionDuration) {
                    mIsWakeup = false;
                    mLastStatus = mCurrentStatus;
                    mGlobalEffectNode.removeWaveRenderNode();
                    mBottomWaveExist = false;
                    mLeftWaveExist = false;
                    mRightWaveExist = false;
                    material.set("showAlpha", 0f);
                    stop();
                    if (mCallBack != null) {
                        mCallBack.onAnimDisappearEnd();
                    }
                    mDisappearTransitionDuration = 600f;
                    mDisappearAnimator.setDuration((long) mDisappearTransitionDuration);
                    if (mGlobalColorMaskNode != null) {
                        mGlobalColorMaskNode.setVisible(false);
                    }
                }
            } else {
                isDrawWave = false;
            }
        } else if (mCurrentStatus == GlobalLightStatus.HANDREPLACE_STATUS) {
            // Transition length depends on the prior state: 833 ms from the background, the appear
            // length from disappear, and the regular length otherwise. runHandReplace receives
            // elapsed milliseconds, not a 0..1 fraction.
            if (mLastStatus == GlobalLightStatus.TOTHEBACKGROUND_STATUS) {
                if (mCurrentTime >= mHandReplaceStartTime
                        && mCurrentTime <= mHandReplaceStartTime + mBringToFrontTransitionDuration) {
                    float progress = mCurrentTime - mHandReplaceStartTime;
                    runHandReplace(material, progress);

                } else if (mCurrentTime > mHandReplaceStartTime + mBringToFrontTransitionDuration
                        && mLastTime <= mHandReplaceStartTime + mBringToFrontTransitionDuration) {
                    mLastStatus = mCurrentStatus;
                    material.set("isToBackground", 0f);
                }
            } else if (mLastStatus == GlobalLightStatus.DISAPPEAR_STATUS) {
                if (mCurrentTime >= mHandReplaceStartTime
                        && mCurrentTime <= mHandReplaceStartTime + mHandReplaceAppearTransitionDuration) {
                    float progress = mCurrentTime - mHandReplaceStartTime;
                    runHandReplace(material, progress);

                } else if (mCurrentTime > mHandReplaceStartTime + mHandReplaceAppearTransitionDuration
                        && mLastTime <= mHandReplaceStartTime + mHandReplaceAppearTransitionDuration) {
                    mLastStatus = mCurrentStatus;
                }
            } else {
                if (mCurrentTime >= mHandReplaceStartTime
                        && mCurrentTime <= mHandReplaceStartTime + mHandReplaceTransitionDuration) {
                    float progress = mCurrentTime - mHandReplaceStartTime;
                    runHandReplace(material, progress);

                } else if (mCurrentTime > mHandReplaceStartTime + mHandReplaceTransitionDuration
                        && mLastTime <= mHandReplaceStartTime + mHandReplaceTransitionDuration) {
                    mLastStatus = mCurrentStatus;
                    mGlobalEffectNode.removeWaveRenderNode();
                    mBottomWaveExist = false;
                    mLeftWaveExist = false;
                    mRightWaveExist = false;
                    if (mGlobalColorMaskNode != null) {
                        mGlobalColorMaskNode.setVisible(false);
                    }
                }
            }
            // Flowing-light time in seconds since the hand-replace start.
            material.set("uFlowingLightTime", (mCurrentTime - mHandReplaceStartTime) / 1000f);
        } else if (mCurrentStatus == GlobalLightStatus.TOTHEBACKGROUND_STATUS) {
            if (mCurrentTime >= mToTheBackgroundStartTime
                    && mCurrentTime <= mToTheBackgroundStartTime + mToTheBackgroundTransitionDuration) {
                float progress = (mCurrentTime - mToTheBackgroundStartTime) / mToTheBackgroundTransitionDuration;
                runToTheBackground(material, progress);
            } else if (mCurrentTime > mToTheBackgroundStartTime + mToTheBackgroundTransitionDuration
                    && mLastTime <= mToTheBackgroundStartTime + mToTheBackgroundTransitionDuration) {
                // On the frame that ends the to-background transition, all overlay uniforms are
                // zeroed, the effect stops and the callback fires. mLastStatus is set to
                // DISAPPEAR_STATUS so the next start restarts from hidden.
                mIsWakeup = false;
                mLastStatus = GlobalLightStatus.DISAPPEAR_STATUS;
                mGlobalEffectNode.removeWaveRenderNode();
                mBottomWaveExist = false;
                mLeftWaveExist = false;
                mRightWaveExist = false;
                material.set("isToBackground", 0f);
                material.set("blurRadiusFactor", 0f);
                material.set("edgeMoveParam", 0f, 0f);
                material.set("uLeftLightPosAndSize", 0f, 0f, 0f, 0f);
                material.set("uRightLightPosAndSize", 0f, 0f, 0f, 0f);
                stop();
                if (mCallBack != null) {
                    mCallBack.onAnimToBackgroundEnd();
                }
            }
        } else if (mCurrentStatus == GlobalLightStatus.BRINGTOFRONT_STATUS) {
            // When bring-to-front ends, the state switches to mNextStatus, whose start time
            // startBringToFront already set to the same moment.
            if (mCurrentTime >= mBringToFrontStartTime
                    && mCurrentTime <= mBringToFrontStartTime + mBringToFrontTransitionDuration) {
                float progress = (mCurrentTime - mBringToFrontStartTime) / mBringToFrontTransitionDuration;
                runBringToFront(material, progress);
                isDrawWave = true;
            } else if (mCurrentTime > mBringToFrontStartTime + mBringToFrontTransitionDuration
                    && mLastTime <= mBringToFrontStartTime + mBringToFrontTransitionDuration) {
                mIsWakeup = false;
                mLastStatus = GlobalLightStatus.BRINGTOFRONT_STATUS;
                mCurrentStatus = mNextStatus;
                material.set("isToBackground", 0f);
                material.set("edgeMoveParam", 0f, 0f);
                material.set("uLeftLightPosAndSize", 0f, 0f, 0f, 0f);
                material.set("uRightLightPosAndSize", 0f, 0f, 0f, 0f);
                isDrawWave = true;
            }
            // The flowing light keeps its clock running during bring-to-front when hand-replace is
            // next.
            if (mNextStatus == GlobalLightStatus.HANDREPLACE_STATUS) {
                material.set("uFlowingLightTime", (mCurrentTime - mHandReplaceStartTime) / 1000f);
            }
        }
        mGlobalEffectNode.useEdgeQuads(isDrawWave);
        mGlobalColorMaskNode.useEdgeQuads(false);
        // Both markers are updated last, so the next frame's crossing tests compare against this
        // frame.
        mLastTime = mCurrentTime;
        mLastCalculateTime = mCurrentTime;
    }

    /**
     * Recomputes everything tied to the surface. It refreshes rotation, fold and car flags,
     * display size and corner radius, sets a projection scaled from the design frame, and may
     * shrink the working size in scale mode. It swaps sides when sideways, re-uploads resolution,
     * split angle, degree and bar height, stops a run already under way, and clears the side
     * waves.
     */
    @Override
    public void onResize(int width, int height) {
        mWidth = width;
        mHeight = height;
        DisplayManager displayManager = (DisplayManager) ((Context) mContext).getSystemService(Context.DISPLAY_SERVICE);
        int degree = ScreenRotationHelper.getScreenRotationDegree((Context) mContext);
        mDegree = degree;
        mIsFoldInnerScreen = ScreenUtils.isInnerScreenByFoldable(((Context) mContext).getResources().getConfiguration());
        // Ratios of the surface to the design frame. They make the projection span exactly width x
        // height units.
        float ratioW = mWidth / DESIGN_WIDTH;
        float ratioH = mHeight / DESIGN_HEIGHT;

        mIsCarVirtualScreen = ScreenUtils.isCarVirtualScreen((Context) mContext);
        calculateCarStandardWidth();

        if (displayManager != null) {
            RoundedCorner topLeftCornerRadius = displayManager.getDisplay(Display.DEFAULT_DISPLAY)
                    .getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT);

            Point screenSize = ScreenUtils.getCurrentDisplaySize((Context) mContext);
            mScreenWidth = screenSize.x;
            mScreenHeight = screenSize.y;
            if(mIsSetCornerRadius){
                mCornerRadius = mSetCornerRadius;
            } else if (topLeftCornerRadius != null) {
                mCornerRadius = topLeftCornerRadius.getRadius();
            }
            LogUtils.d(TAG, "onResize corner radius is :" + mCornerRadius +
                    ", screen width:" + mScreenWidth + ", screen height:" + mScreenHeight + " degree: " + degree);
        }

        MatrixManager matrixManager = new MatrixManager();
        matrixManager.setLookAt(0, 0, 10, 0, 0, 0, 0, 1, 0);
        // For a 1080 x 2400 surface the ratios are 1, so the view spans -540..540 by -1200..1200,
        // centred on the origin.
        matrixManager.setOrthogonalProjection(-DESIGN_WIDTH / 2 * ratioW, DESIGN_WIDTH / 2 * ratioW, -DESIGN_HEIGHT / 2 * ratioH, DESIGN_HEIGHT / 2 * ratioH, 1, 1000);
        mGlobalEffectNode.setMatrixManager(matrixManager);
        mGlobalEffectNode.setSurfaceSize(width, height);
        mGlobalColorMaskNode.setMatrixManager(matrixManager);
        mGlobalColorMaskNode.setSurfaceSize(width, height);
        LogUtils.d(TAG, "onResize screen width:" + mGLRenderView.getWidth() +
                ", screen height:" + mGLRenderView.getHeight());
        // Scale mode is decided only when both display dimensions differ from those seen in
        // onInit; otherwise the previous mode stays.
        if(mScreenWidth != mInitScreenWidth && mScreenHeight != mInitScreenHeight){
            int base = Math.max(mGLRenderView.getWidth(), mGLRenderView.getHeight());
            if (base > SCALE_THRESHOLD) {
                setIsUseScaleMode(true);
                // Shrinks the working size so its longest side is 1600, e.g. 2000 x 1200 to 1600 x
                // 960. The node sizes and resolution below use these values.
                float ratio = SCALE_THRESHOLD / (float)base;
                width = (int) (mGLRenderView.getWidth() * ratio);
                height = (int) (mGLRenderView.getHeight() * ratio);
            }else {
                setIsUseScaleMode(false);
            }
        }

        // 横屏时宽高对调
        int screenWidth = width;
        int screenHeight = height;
        // Sideways rotation swaps width and height before they reach the base class and the nodes.
        if (degree == ROTATE_DEGREE.LEFT || degree == ROTATE_DEGREE.RIGHT
                || mScreenDegree > 0) {
            screenWidth = height;
            screenHeight = width;
        }
        LogUtils.d(TAG, "degree:" + degree + " screenWidth: " + screenWidth +
                " screenHeight: " + screenHeight + " width: " + width + " height: " + height);
        super.onResize(screenWidth, screenHeight);
        mGlobalEffectNode.setNodeSize(screenWidth, screenHeight, degree, mScreenWidth, mScreenHeight);
        mGlobalColorMaskNode.setNodeSize(screenWidth, screenHeight, degree);
        Material material = mGlobalEffectNode.getMaterial();
        material.set("iResolution", screenWidth, screenHeight);

        // Longest working side over 2400. The hard-coded design-pixel values in the run* helpers
        // are multiplied by it.
        mScaleFactor = Math.max(screenWidth, screenHeight) / DESIGN_HEIGHT;
        // atan2(h, w / sqrt(w / h)) minus about 0.105 rad. For 1080 x 2400: sqrt(0.45) ≈ 0.671,
        // 1080 / 0.671 ≈ 1610, atan2(2400, 1610) ≈ 0.980, giving ≈ 0.875 rad.
        material.set("uSplitAngle", mSplitAngle = (float) (Math.atan2(screenHeight,
                (float) (screenWidth / Math.sqrt((double) screenWidth / screenHeight)))
                - 0.1047197605812206));
        material.set("screenDegree", degree);
        material.set("navigationBarHeight", mNavigationBarHeight * mScaleFactor);
        // A resize once wakeup has begun (time above 1) or after 1500 ms stops the effect and
        // marks it disappeared, so the next start reinitialises the timeline.
        if ((mCurrentTime > 1 && mCurrentStatus == GlobalLightStatus.WAKEUP_STATUS) || mCurrentTime > WAKE_UP_TIME) {
            stop();
            mIsWakeup = false;
            mCurrentStatus = GlobalLightStatus.DISAPPEAR_STATUS;
        }
        // In scale mode the corner radius is scaled by working size over screen size times default
        // density over current density. A zero screen size or density leaves the scale at 1.
        if (mIsScaleMode) {
            float screenDensity = 3.0f;
            if (displayManager != null) {
                Display display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                screenDensity = metrics.density;
                LogUtils.d(TAG, "Density Scale: " + screenDensity);
            }
            float base = Math.max(width, height);
            int defaultDisplayDensity = ScreenUtils.getDefaultDisplayDensity();
            int screenBase = Math.max(this.mScreenWidth, mScreenHeight);
            float scale;
            if (screenBase <= 0 || screenDensity <= 0) {
                scale = 1;
            } else {
                scale = (base / screenBase) * defaultDisplayDensity / screenDensity;
            }
            LogUtils.d(TAG, "base: " + base + ", width: " + width + ", height: " + height +
                    ", screenWidth: " + this.mScreenWidth + ", screenHeight: " + mScreenHeight +
                    ", scale: " + scale + ", defaultDisplayDensity: " + defaultDisplayDensity +
                    ", mCornerRadius: " + mCornerRadius);
            material.set("cornerRadius", mCornerRadius * scale);
        }
        // Rotation is re-read after the resize work for the mesh scale code, and the stored mask
        // colour is re-applied.
        mCurrentScreenDegree = ScreenRotationHelper.getScreenRotationDegree((Context) mContext);
        mGlobalColorMaskNode.setBackgroundColor(mBackgroundMaskRed, mBackgroundMaskGreen,
                mBackgroundMaskBlue, mBackgroundMaskAlpha);
        // Side waves are cleared because their angles were found for the old split angle.
        mLeftWaveExist = false;
        mRightWaveExist = false;
        mBottomWaveExist = false;
    }

    /**
     * Uploads both amplitudes just before drawing, because the amplitude animator writes them
     * outside calculateAnimationParameter. It then records wall time and timeline for the catch-up
     * task.
     */
    @Override
    public void onDraw() {
        Material material = mGlobalEffectNode.getMaterial();
        material.set("defaultAmplitude", mDefaultAmplitude);
        material.set("amplitude", mAmplitude);
        super.onDraw();
        mSystemTime = System.currentTimeMillis();
        mLastRenderTime = mCurrentTime;
    }

    /**
     * Must be set before frames run: onResize, the catch-up renderOnce and every
     * SFSystemEffectControl call use this view.
     */
    public void setGLRenderView(GLRenderView glRenderView) {
        mGLRenderView = glRenderView;
    }

    /**
     * @param amplitude The amplitude strength of the sound wave
     *                  corresponds to the passed-in parameter, ranging from 0 to 1
     */
    public void updateAmplitude(float amplitude) {
        // Input counts only while listening and at most once per 50 ms.
        if (!mIsUseAmplitude) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastAnimationTime < 50) {
            return;
        }
        mLastAnimationTime = currentTime;
        // Quiet input (raw below 0.3) can still start a bottom wave when the composite sine peaks
        // at 0.5 or more between π/2 - split and π/2 + split at the current time in seconds.
        if (amplitude < 0.3f && !mBottomWaveExist) {
            CompositeSineMaximum.MaximumInfo maximumInfo = mGlobalEffectNode.getWaveMaximum((float) (Math.PI / 2 - mSplitAngle),
                    (float) (Math.PI / 2 + mSplitAngle), 10, 0, (float) mCurrentTime / 1000f);
            if (maximumInfo.getValue() >= 0.5) {
                mBottomWaveStartTime = mCurrentTime;
                mBottomWavePosition = (float) maximumInfo.getPoint();
                mBottomWaveAmplitude = (float) maximumInfo.getValue();
                mBottomWaveExist = true;
            }
        }

        // Maps raw to 0..1: below 0.15 becomes 0, 0.65 or more becomes 1, and in between is
        // linear; raw 0.4 gives (0.4 - 0.15) / 0.5 = 0.5.
        if (amplitude < NO_VOICE_AMPLITUDE_THRESHOLD) {
            amplitude = 0;
        } else if (amplitude >= 0.65f) {
            amplitude = 1;
        } else {
            amplitude = (amplitude - NO_VOICE_AMPLITUDE_THRESHOLD) /
                    (0.65f - NO_VOICE_AMPLITUDE_THRESHOLD);
        }

        // 设置角边界最大值
        if (amplitude > 0.5) {
            if (!mLeftWaveExist) {
                CompositeSineMaximum.MaximumInfo maximumInfo = mGlobalEffectNode.getWaveMaximum((float) (-Math.PI),
                        (float) (-Math.PI / 2 - mSplitAngle), 5, 0, (float) mCurrentTime / 1000f);
                CompositeSineMaximum.MaximumInfo maximumInfo1 = mGlobalEffectNode.getWaveMaximum((float) (Math.PI / 2 + mSplitAngle),
                        (float) (Math.PI), 5, 0, (float) mCurrentTime / 1000f);
                if (maximumInfo.getValue() < maximumInfo1.getValue()) {
                    maximumInfo = maximumInfo1;
                }
                if (maximumInfo.getValue() >= 0.6) {
                    mLeftWaveStartTime = mCurrentTime;
                    mLeftWavePosition = (float) maximumInfo.getPoint();
                    mLeftWaveAmplitude = (float) maximumInfo.getValue();
                    mLeftWaveExist = true;
                }
            }

            if (!mRightWaveExist && !(mLeftWaveExist && mCurrentTime - mLeftWaveStartTime <= 200f)) {
                CompositeSineMaximum.MaximumInfo maximumInfo2 = mGlobalEffectNode.getWaveMaximum((float) (-Math.PI / 2 + mSplitAngle),
                        (float) (Math.PI / 2 - mSplitAngle), 10, 1, (float) mCurrentTime / 1000f);
                if (maximumInfo2.getValue() >= 0.5) {
                    mRightWaveStartTime = mCurrentTime;
                    mRightWavePosition = (float) maximumInfo2.getPoint();
                    mRightWaveAmplitude = (float) maximumInfo2.getValue();
                    mRightWaveExist = true;
                }
            }

            if (!mBottomWaveExist) {
                CompositeSineMaximum.MaximumInfo maximumInfo3 = mGlobalEffectNode.getWaveMaximum((float) (Math.PI / 2 - mSplitAngle),
                        (float) (Math.PI / 2 + mSplitAngle), 10, 0, (float) mCurrentTime / 1000f);
                if (maximumInfo3.getValue() >= 0.5) {
                    mBottomWaveStartTime = mCurrentTime;
                    mBottomWavePosition = (float) maximumInfo3.getPoint();
                    mBottomWaveAmplitude = (float) maximumInfo3.getValue();
                    mBottomWaveExist = true;
                }
            }
        }
        // Particle speed tracks the mapped amplitude from 20 to 80.
        boolean goingUp = amplitude > mAmplitude;
        mGlobalEffectNode.setParticleSpeed(60f * amplitude + 20f);
        // A running animator is cancelled first. Its cancel listener stores the spring's velocity,
        // which the next animator in the same direction starts with.
        if (mVoiceAmplitudeAnimator != null && mVoiceAmplitudeAnimator.isRunning()) {
            mVoiceAmplitudeAnimator.cancel();
        }
        // Animates from the current smoothed value to the new target over 500 ms with the
        // direction's spring, writing mAmplitude on each update.
        mVoiceAmplitudeAnimator = ValueAnimator.ofFloat(mAmplitude, amplitude);
        mVoiceAmplitudeAnimator.setDuration(AMPLITUDE_UPDATE_DURATION);
        if (goingUp) {
            mScaleOutInterpolator.setStartVelocity(mLastUpVelocity, true);
        } else {
            mScaleInInterpolator.setStartVelocity(mLastDownVelocity, true);
        }
        mVoiceAmplitudeAnimator.setInterpolator(goingUp ? mScaleOutInterpolator : mScaleInInterpolator);
        mVoiceAmplitudeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mAmplitude = (float) valueAnimator.getAnimatedValue();
            }
        });
        boolean finalGoingUp = goingUp;
        mVoiceAmplitudeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                if (finalGoingUp) {
                    mLastUpVelocity = (int) mScaleOutInterpolator.getCurrentVelocity();
                } else {
                    mLastDownVelocity = (int) mScaleInInterpolator.getCurrentVelocity();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                LogUtils.d(TAG, "[onAnimationRepeat]");
            }
        });
        mVoiceAmplitudeAnimator.start();
        mSetAmplitude = amplitude;
    }

    public void setIsUseScaleMode(boolean isUseScaleMode){
        mIsScaleMode = isUseScaleMode;
    }

    /**
     * HDR uses baselines 1.56/1.56 and non-HDR 2/3.2. Targets computed later, not values already
     * uploaded, pick up the change. The node is updated only once onInit has built it.
     */
    public void setHdr(boolean isHdr) {
        // 先处理亮度系数，然后处理饱和度系数
        if (isHdr) {
            mBaseLineBrightness = 1.56f;
            mBaseLineSaturation = 1.56f;
        } else {
            mBaseLineBrightness = 2f;
            mBaseLineSaturation = 3.2f;
        }
        mIsHdr = isHdr;
        // 通过API设置当前图层效果支持HDR
        ViewHdrUtils.setSupportEffectHdr(isHdr);
        if (mGlobalEffectNode != null) {
            mGlobalEffectNode.setHdr(isHdr);
        }
    }

    public void setParticleLevel(int level) {
        if (mGlobalEffectNode != null) {
            mGlobalEffectNode.setParticleLevel(level);
        }
    }

    /**
     * Level 2 removes the wave node and stops listening from re-adding it; other levels go to the
     * node. Nothing is stored before onInit has built the node.
     */
    public void setWaveLevel(int defaultWaveLevel) {
        if (mGlobalEffectNode != null) {
            mDefaultWaveLevel = defaultWaveLevel;
            if(defaultWaveLevel == 2){
                mGlobalEffectNode.removeWaveRenderNode();
                mIsRemoveWaveNode = true;
            } else {
                mGlobalEffectNode.setWaveLevel(defaultWaveLevel);
                mIsRemoveWaveNode = false;
            }
        }
    }

    public void setColorPlate(int resIndex) {
        if (mGlobalEffectNode != null) {
            mGlobalEffectNode.setColorPlateId(resIndex, false);
        }
    }

    public void setWarpExist(boolean isWarp) {
        LogUtils.d(TAG, "setWarpExist:" + isWarp);
        mIsWarp = isWarp;
    }

    public void setHdrValue(float value) {

    }

    public void setNavigationBarHeight(float navigationBarHeight) {
        LogUtils.d(TAG, "setNavigationBarHeight:" + navigationBarHeight);
        mNavigationBarHeight = navigationBarHeight;
    }

    /**
     * Call before startWakeupStatus. The radii set the charging and diffusion ellipse: 500 x 400
     * for voice and 160 x 600 for any other type.
     */
    public void setWakeupType(int wakeupType) {
        mWakeupType = wakeupType;
        if (wakeupType == 1) {
            mWakeupSweepLightInitRadiusX = 500f;
            mWakeupSweepLightInitRadiusY = 400f;
        } else {
            mWakeupSweepLightInitRadiusX = 160f;
            mWakeupSweepLightInitRadiusY = 600f;
        }
    }

    /**
     * Before onInit this overrides the device default. Afterwards it is applied at the next
     * power-key wakeup, when startWakeupStatus writes startPoint.
     */
    public void setPowerKeyPosition(float x, float y) {
        LogUtils.d(TAG, "setPowerKeyPosition x:" + x + ",y:" + y);
        mIsUsingSetPowerKeyPosition = true;
        mPowerKeyPosition.x = x;
        mPowerKeyPosition.y = y;
    }

    /**
     * Chooses the voice start point: the left edge for LEFT start; on pads, the edge matching
     * mDegree from the last resize; otherwise the bottom edge. Pads with an unlisted degree keep
     * the previous point.
     */
    private void initVoicePosition() {
        if (mStartDirection == START_DIRECTION.LEFT) {
            mVoicePosition = new PointF(-0.1112f, 0.5f);
        } else if (mIsPadDevice) {
            // mDegree为屏幕顺时针旋转度数
            // 默认设置UI头部为上部
            // 灵动光OpenGL图层与SurfaceView一起旋转，默认位置也需要随之旋转。
            switch (mDegree) {
                case ROTATE_DEGREE.TOP:
                    mVoicePosition = new PointF(0.5f, -0.1112f);
                    break;
                case ROTATE_DEGREE.LEFT:
                    mVoicePosition = new PointF(-0.1112f, 0.5f);
                    break;
                case ROTATE_DEGREE.RIGHT:
                    mVoicePosition = new PointF(1.1112f, 0.5f);
                    break;
                case ROTATE_DEGREE.DOWN:
                    mVoicePosition = new PointF(0.5f, 1.1112f);
                    break;
                default:
                    break;
            }
        } else {
            mVoicePosition = new PointF(0.5f, 1.1112f);
        }
    }

    /**
     * Writes into the existing point and makes wakeup use it instead of initVoicePosition.
     */
    public void setVoicePosition(float x, float y) {
        LogUtils.d(TAG, "setVoicePosition x:" + x + ",y:" + y);
        mIsUsingSetVoicePosition = true;
        mVoicePosition.x = x;
        mVoicePosition.y = y;
    }

    /**
     * Recomputes the car standard size, since LEFT forces 1080 x 2400.
     */
    public void setStartDirection(int startDirection) {
        LogUtils.d(TAG, "setStartDirection: " + startDirection);
        mStartDirection = startDirection;
        calculateCarStandardWidth();
    }

    /**
     * Replaces the power-key point by device type unless setPowerKeyPosition ran first. Unknown
     * types keep the field default.
     */
    private void initPowerKeyPosition() {
        if (!mIsUsingSetPowerKeyPosition) {
            switch (DeviceUtils.getInstance().getDeviceType()) {
                case "phone":
                case "foldable":
                    mPowerKeyPosition = new PointF(1.0806f, 0.44f);
                    break;
                case "tablet":
                    mPowerKeyPosition = new PointF(0.895f, -0.1112f);
                    break;
                case "flip":
                    mPowerKeyPosition = new PointF(1.0806f, 0.38F);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A null value is ignored, keeping the previous data. startSFAnim registers the data only when
     * it has entries.
     */
    public void setMeshWarpData(MeshWarpData meshWarpData) {
        if (meshWarpData != null) {
            mMeshWarpData = meshWarpData;
        }
    }

    /**
     * Start wakeup state
     */
    public void startWakeupStatus() {
        LogUtils.i(TAG,"startWakeupStatus current time : " + mCurrentTime);
        if (!DeviceUtils.getInstance().isSupportSystemEffect()) {
            LogUtils.i(TAG,"Unsupported ROM version!");
            return;
        }
        // Warp window per type. Power key with charging runs 0..1183 with no offset. Without
        // charging the phase shrinks to 10 ms, the window to 993 and the warp starts 200 ms ahead.
        // Voice runs 0..1225.
        int offsetPixel = 200; // 200ms
        if (mWakeupType == 0) {
            mMeshWarpAnimOffsetTime = mIsChargingEffectExist ? 0 : offsetPixel;
            mWakeupChargingDuration = mIsChargingEffectExist ? 200 : 10;
            mMeshWarpAnimStartTime = 0;
            mMeshWarpAnimEndTime = 983 + mWakeupChargingDuration;
            mMeshWarpAnimDuration = 983 + mWakeupChargingDuration;
        } else {
            mMeshWarpAnimOffsetTime = 0;
            mWakeupChargingDuration = 200;
            mMeshWarpAnimStartTime= 0;
            mMeshWarpAnimEndTime = 1225;
            mMeshWarpAnimDuration = 1225;
        }
        // While already awake, only the window above changes; the status, timeline and look stay
        // as they are.
        if (!mIsWakeup) {
            mCurrentStatus = GlobalLightStatus.WAKEUP_STATUS;
            mWakeupFinishedStartStatus = GlobalLightStatus.LISTENING_STATUS;
            // The warp sync is started before play() so the first frame's setSystemLightParams
            // calls land in it.
            if (mIsWarp) {
                startSFAnim();
            }
            setFPS(mAwakeningStageFPS);
            play();
            mIsWakeup = true;
            // The timeline restarts at 0 with no offset, so wakeup plays from its beginning.
            parameterReset();
            mLastStatus = mCurrentStatus;
            mListenStatusStartTime = 0;
            mIsUseAmplitude = false;
            if (mIsHdr) {
                mHdrValue = mBaseLineBrightness - 1.0f + WAKEUP_STATUS_HDR;
            } else {
                mHdrValue = mBaseLineBrightness;
            }
            mThirdLayerAlpha = 0f;
            mStrokeWidthFactor = mNoVoiceStrokeWidthFactor;
            mParticleAlpha = 1.0f;
            if (mIsHdr) {
                mSaturation = mBaseLineSaturation - 1.0f + NORMAL_SATURATION;
            } else {
                mSaturation = mBaseLineSaturation;
            }
            mDefaultAmplitude = 0f;
            if (mGlobalEffectNode != null) {
                mGlobalEffectNode.setColorPlateId(105, false);
                mGlobalEffectNode.setHdrValue(mHdrValue);
                if (mIsPadDevice) {
                    mGlobalEffectNode.setParticleLifetime(0.8f);
                } else {
                    mGlobalEffectNode.setParticleLifetime(mParticleLifetime);
                }
                mGlobalEffectNode.setParticleSpeed(90f);
                mGlobalEffectNode.setParticleEmitterLooping(false);
                Material material = mGlobalEffectNode.getMaterial();
                if (material != null) {
                    // Power-key wakeup starts from the key position. Voice wakeup starts from the
                    // voice position, recomputed each time unless it was set explicitly.
                    if (mWakeupType == 0) {
                        material.set("startPoint", mPowerKeyPosition.x, mPowerKeyPosition.y);
                    } else {
                        // 拖影向声源传播
                        if (!mIsUsingSetVoicePosition) {
                            initVoicePosition();
                            material.set("startPoint", mVoicePosition.x, mVoicePosition.y);
                        } else {
                            material.set("startPoint", mVoicePosition.x, mVoicePosition.y);
                        }
                    }
                    material.set("thirdLayerAlpha", mThirdLayerAlpha);
                    material.set("blurRadiusFactor", mStrokeWidthFactor);
                    material.set("uSaturation", mSaturation);
                    material.set("bottomRaiseAlpha", 0f);
                    material.set("removeBrightnessLayer", mRemoveBrightnessLayer);
                    material.set("sweepMaskEdgeBlurFactor", mSweepMaskEdgeBlurFactor);
                }
            }
        }
    }

    /**
     * Grows the sweep ellipse through the charging phase. Voice grows from 0 to half the init
     * radii; power key grows from factor * radius to the full radius; both are halved and scaled.
     * Power key with factor 0.5, radius X 160, scale 1 and eased progress 1 gives x = (80 + 80) /
     * 2 = 80.
     */
    private void runWakeupStatusCharging(Material material, float currentTime) {
        float progress;
        // A zero charging duration would divide by zero below, so nothing is set.
        if (mWakeupChargingDuration == 0){
            return;
        }
        if (currentTime > mWakeupChargingDuration) {
            progress = 1;
        } else {
            progress = currentTime / mWakeupChargingDuration;
        }

        float x;
        float y;
        float z;
        if (mWakeupType == 1) {
            float interpolateProgress = mVoiceWakeupChargingInterpolator.getInterpolation(progress);
            x = mWakeupSweepLightInitRadiusX * interpolateProgress * mScaleFactor / 2;
            y = mWakeupSweepLightInitRadiusY * interpolateProgress * mScaleFactor / 2;
            z = 6000f * mScaleFactor / 2;
        } else {
            float interpolateProgress = mPowerKeyWakeupChargingInterpolator.getInterpolation(progress);
            x = (mWakeupSweepLightInitRadiusX * mChargingSweepLightInitFactor + mWakeupSweepLightInitRadiusX * (1 - mChargingSweepLightInitFactor) * interpolateProgress) * mScaleFactor / 2;
            y = (mWakeupSweepLightInitRadiusY * mChargingSweepLightInitFactor + mWakeupSweepLightInitRadiusY * (1 - mChargingSweepLightInitFactor) * interpolateProgress) * mScaleFactor / 2;
            z = 4280f * mScaleFactor / 2;
        }
        material.set("sweepParam", x, y, z);
    }

    /**
     * The parameter named currentTime carries a 0..1 spring value here. The ellipse grows from the
     * init radii to the design diffusion size. Power key on a phone with radius X 160, scale 1 and
     * value 0.5 gives (160 + 4120 * 0.5) / 2 = 1110.
     */
    private void runWakeupStatusDiffusion(Material material, float currentTime) {
        // Animation:Sweep Phase-Two
        float x;
        float y;
        float z;
        if (mWakeupType == 1) {
            x = (mWakeupSweepLightInitRadiusX * mScaleFactor + (6000f - mWakeupSweepLightInitRadiusX) * currentTime * mScaleFactor) / 2;
            y = (mWakeupSweepLightInitRadiusY * mScaleFactor + (6000f - mWakeupSweepLightInitRadiusY) * currentTime * mScaleFactor) / 2;
            z = 6000f * mScaleFactor / 2;
        } else {
            float designDiffusionSize = 4280f;
            String deviceType = DeviceUtils.getInstance().getDeviceType();
            switch (deviceType) {
                case "tablet":
                    designDiffusionSize = 7900f;
                    break;
                case "foldable":
                    // Foldables whose surface geometric mean exceeds 2090 scaled design pixels
                    // diffuse to 6000 instead of 4280.
                    double screenSize = Math.sqrt(mWidth * mHeight);
                    if (screenSize > mScaleFactor * 2090.0) {
                        designDiffusionSize = 6000f;
                    }
                    break;
                default:
                    break;
            }

            x = (mWakeupSweepLightInitRadiusX * mScaleFactor + (designDiffusionSize - mWakeupSweepLightInitRadiusX) * currentTime * mScaleFactor) / 2;
            y = (mWakeupSweepLightInitRadiusY * mScaleFactor + (designDiffusionSize - mWakeupSweepLightInitRadiusY) * currentTime * mScaleFactor) / 2;
            z = designDiffusionSize * mScaleFactor / 2;
        }

        material.set("sweepParam", x, y, z);
    }

    /**
     * Sweep alpha is 0.7 before its start, then eases from 0.6 to 0 over 833 ms. Power key starts
     * at 250 minus the warp offset, voice at 400 (200 on car screens).
     */
    private void runWakeupStatusSweepLightAlpha(Material material, float currentTime) {
        float startTime = 250 - mMeshWarpAnimOffsetTime;
        if (mWakeupType == 1) {
            startTime = 400f;
            if(mIsCarVirtualScreen) {
                startTime = 200f;
            }
        }
        // Animation：Sweep Phase-One
        float progress;
        if (currentTime < startTime) {
            progress = 0.7f;
        } else if (currentTime < startTime + 833f) {
            float interpolateProgress = mSweepPhaseOneInterpolator
                    .getInterpolation((currentTime - startTime)
                            / 833f);
            progress = 0.6f
                    - 0.6f
                    * interpolateProgress;
        } else {
            progress = 0.0f;
        }
        mWakeupFillAlpha = progress;
        material.set("sweepLightAlpha", progress);

        // Default amplitude ramps as 0.5 * (t - 700) / 800. It is negative before 700 ms and
        // reaches 0.5 at 1500; t = 1100 gives 0.25.
        mDefaultAmplitude = 0.5f * (currentTime - 700f)
                / 800f;
    }

    /**
     * Blur radii stay at 166 before their start, then ease from 266/266 down to 16/86 over 700 ms.
     * Those end values are the ones listening and loading set.
     */
    private void runWakeupStatusBlurRadiusChange(Material material, float currentTime) {
        float startTime = 250 - mMeshWarpAnimOffsetTime;
        if (mWakeupType == 1) {
            startTime = 0f;
        }
        // scanning light blur radius Change - Sweep Phase-One
        float firstBlurRadius;
        float secondBlurRadius;
        if (currentTime < startTime) {
            firstBlurRadius = 166f;
            secondBlurRadius = 166f;
        } else if (currentTime < startTime + 700f) {
            float interpolateProgress = mBlurRadiusInterpolator.getInterpolation(
                    (currentTime - startTime) / 700f);
            firstBlurRadius = 266f - 250f * interpolateProgress;
            secondBlurRadius = 266f - 180f * interpolateProgress;
        } else {
            firstBlurRadius = 16f;
            secondBlurRadius = 86f;
        }
        material.set("uFirstBlurRadius", firstBlurRadius);
        material.set("uSecondBlurRadius", secondBlurRadius);
    }

    /**
     * During wakeup this only records listening as the state to enter at 1500 ms. Otherwise it
     * stops catch-up polling and restarts the timeline at 1500 ms if idle. It then snapshots live
     * values for runListenStatus, enables amplitude input and shows the mask.
     */
    public void startListenStatus() {
        LogUtils.i(TAG,"startListenStatus current time : " + mCurrentTime);
        if (!DeviceUtils.getInstance().isSupportSystemEffect()) {
            LogUtils.i(TAG,"Unsupported ROM version!");
            return;
        }
        if (mCurrentStatus == GlobalLightStatus.WAKEUP_STATUS && mCurrentTime < WAKE_UP_TIME) {
            mWakeupFinishedStartStatus = GlobalLightStatus.LISTENING_STATUS;
            return;
        }
        if(mExecutor != null && !mExecutor.isShutdown()) {
            mExecutor.shutdown();
        }
        if (!mIsWakeup) {
            parameterReset();
            mListenStatusStartTime = WAKE_UP_TIME;
            mCurrentTime = (int) mListenStatusStartTime;
            mLastTime = mListenStatusStartTime;

            if (mIsHdr) {
                mHdrValue = mBaseLineBrightness - 1.0f + WAKEUP_STATUS_HDR;
            } else {
                mHdrValue = mBaseLineBrightness;
            }
            if (mGlobalEffectNode != null) {
                mGlobalEffectNode.setHdrValue(mHdrValue);
                mGlobalEffectNode.setParticleLifetime(mParticleLifetime);
                mGlobalEffectNode.setParticleSpeed(20f);
                mGlobalEffectNode.setParticleEmitterLooping(true);
            }
            mStrokeWidthFactor = 0.0f;
            play();
            mIsWakeup = true;
        }
        // Listening runs at 45 FPS on full-effect devices and 30 on others.
        setFPS(DeviceUtils.getInstance().isFullEffect() ? 45 : 30);
        mCurrentStatus = GlobalLightStatus.LISTENING_STATUS;
        mIsUseAmplitude = true;
        mCurrentDefaultAmplitude = mDefaultAmplitude;
        mCurrentStrokeWidthFactor = mStrokeWidthFactor;
        mCurrentThirdLayerAlpha = mThirdLayerAlpha;
        mListenStartTime = mCurrentTime;
        mCurrentParticleAlpha = mParticleAlpha;
        mCurrentHDRValue = mHdrValue;
        mCurrentFlowingLightStrokeWidthFactor = mFlowingLightStrokeWidthFactor;
        mCurrentBackgroundAlpha = mBackgroundAlpha;
        if (mGlobalEffectNode != null) {
            mGlobalEffectNode.setColorPlateId(101, true);
            Material material = mGlobalEffectNode.getMaterial();
            material.set("uFirstBlurRadius", 16f);
            material.set("uSecondBlurRadius", 86f);
            material.set("sweepLightAlpha", 0.0f);
        }
        if (mGlobalColorMaskNode != null) {
            mGlobalColorMaskNode.setVisible(true);
        }
    }

    /**
     * Blends snapshots toward the listening look: default amplitude 0.5, third layer 1, stroke to
     * the no-voice factor, particles 1, mask alpha 1. From loading, showAlpha and the flowing
     * light are left alone. A third-layer snapshot of 0 at progress 0.25 gives 0.25.
     */
    private void runListenStatus(Material material, float progress) {

        if (mLastStatus == GlobalLightStatus.LOADING_STATUS) {
            mDefaultAmplitude = mCurrentDefaultAmplitude
                    - (mCurrentDefaultAmplitude - 0.5f) * progress;
        } else {
            mDefaultAmplitude = mCurrentDefaultAmplitude
                    - (mCurrentDefaultAmplitude - 0.5f) * progress;

            material.set("showAlpha", 1.0f);

            mFlowingLightStrokeWidthFactor = mCurrentFlowingLightStrokeWidthFactor
                    - (mCurrentFlowingLightStrokeWidthFactor - 0f)
                    * progress;

            material.set("uFlowingLightStrokeWidthFactor", mFlowingLightStrokeWidthFactor);
        }

        mThirdLayerAlpha = mCurrentThirdLayerAlpha
                - (mCurrentThirdLayerAlpha - 1f) * progress;
        material.set("thirdLayerAlpha", mThirdLayerAlpha);

        mStrokeWidthFactor = mCurrentStrokeWidthFactor
                - (mCurrentStrokeWidthFactor - mNoVoiceStrokeWidthFactor) * progress;
        material.set("blurRadiusFactor", mStrokeWidthFactor);

        mParticleAlpha = mCurrentParticleAlpha
                - (mCurrentParticleAlpha - 1f) * progress;
        material.set("particleLayerAlpha", mParticleAlpha);

        material.set("sweepLightAlpha", 0.0f);

        mBackgroundAlpha = mCurrentBackgroundAlpha
                - (mCurrentBackgroundAlpha - 1f) * progress;
        // 设置唤醒状态边缘背景色
        mGlobalColorMaskNode.getMaterial().set("u_alpha", mBackgroundAlpha);
        material.set("bottomRaiseAlpha", 1.0f);
    }

    /**
     * Ignored while already loading. During wakeup it only records loading for the 1500 ms
     * hand-over. Otherwise it stops polling, restarts an idle timeline at 1500 ms with loading HDR
     * and saturation, snapshots live values and disables amplitude input.
     */
    public void startLoadingStatus() {
        LogUtils.i(TAG,"startLoadingStatus current time : " + mCurrentTime);
        if (!DeviceUtils.getInstance().isSupportSystemEffect()) {
            LogUtils.i(TAG,"Unsupported ROM version!");
            return;
        }
        if (mCurrentStatus == GlobalLightStatus.LOADING_STATUS) {
            LogUtils.i(TAG,"currentStatus is LOADING_STATUS!");
            return;
        }
        if (mCurrentStatus == GlobalLightStatus.WAKEUP_STATUS && mCurrentTime < WAKE_UP_TIME) {
            mWakeupFinishedStartStatus = GlobalLightStatus.LOADING_STATUS;
            return;
        }
        if(mExecutor != null && !mExecutor.isShutdown()) {
            mExecutor.shutdown();
        }
        if (!mIsWakeup) {
            parameterReset();
            mListenStatusStartTime = WAKE_UP_TIME;
            mCurrentTime = (int) mListenStatusStartTime;
            mLastTime = mListenStatusStartTime;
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
                mGlobalEffectNode.setParticleLifetime(mParticleLifetime);
                mGlobalEffectNode.setParticleSpeed(20f);
                mGlobalEffectNode.setParticleEmitterLooping(true);
            }
            mStrokeWidthFactor = 0.0f;
            play();
            mIsWakeup = true;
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
        mCurrentBackgroundAlpha = mBackgroundAlpha;
        mCurrentSaturation = mSaturation;

        mCurrentFlowingLightStrokeWidthFactor = mFlowingLightStrokeWidthFactor;
        // The amplitude animator is cancelled on the main thread, so it stops writing mAmplitude
        // while runLoading blends it down.
        mHandler.post(() -> {
            if (mVoiceAmplitudeAnimator != null) {
                mVoiceAmplitudeAnimator.cancel();
            }
        });

        if (mGlobalEffectNode != null) {
            mGlobalEffectNode.setParticleParam(0.0f);
            mGlobalEffectNode.setParticleLifetime(mParticleLifetime);
            mGlobalEffectNode.setParticleSpeed(20f);
            mGlobalEffectNode.setParticleEmitterLooping(true);
            // A random colour plate is allowed only when coming from a visible state, not from
            // disappear or background.
            boolean mayRandomColor = mLastStatus != GlobalLightStatus.DISAPPEAR_STATUS
                    && mLastStatus != GlobalLightStatus.TOTHEBACKGROUND_STATUS;
            mGlobalEffectNode.setColorPlateId(101, mayRandomColor);
            Material material = mGlobalEffectNode.getMaterial();
            material.set("uFirstBlurRadius", 16f);
            material.set("uSecondBlurRadius", 86f);
            material.set("sweepLightAlpha", 0.0f);
        }
        if (mGlobalColorMaskNode != null) {
            // 显示边缘背景色
            mGlobalColorMaskNode.setVisible(true);
        }
    }

    /**
     * Blends toward the loading look by prior state. From disappear the stroke grows from 0; from
     * hand-replace the flowing light fades out; otherwise amplitude and third layer drop to 0 and
     * saturation goes to its normal level. HDR and mask alpha blend in every case.
     */
    private void runLoading(Material material, float progress) {
        if (mLastStatus == GlobalLightStatus.DISAPPEAR_STATUS) {
            mStrokeWidthFactor = mLoadingingStatusStrokeWidthFactor * progress;
            material.set("blurRadiusFactor", mStrokeWidthFactor);

            material.set("showAlpha", 1.0f);

            mThirdLayerAlpha = mCurrentThirdLayerAlpha
                    - (mCurrentThirdLayerAlpha - 0f) * progress;
            material.set("thirdLayerAlpha", mThirdLayerAlpha);

            mDefaultAmplitude = mCurrentDefaultAmplitude
                    - (mCurrentDefaultAmplitude - 0.5f) * progress;

            mParticleAlpha = mCurrentParticleAlpha
                    - (mCurrentParticleAlpha - 1f) * progress;
            material.set("particleLayerAlpha", mParticleAlpha);

        } else if (mLastStatus == GlobalLightStatus.HANDREPLACE_STATUS) {
            mParticleAlpha = mCurrentParticleAlpha
                    - (mCurrentParticleAlpha - 1f) * progress;
            material.set("particleLayerAlpha", mParticleAlpha);

            mFlowingLightStrokeWidthFactor = mCurrentFlowingLightStrokeWidthFactor
                    - (mCurrentFlowingLightStrokeWidthFactor - 0f)
                    * progress;
            material.set("uFlowingLightStrokeWidthFactor", mFlowingLightStrokeWidthFactor);

            mStrokeWidthFactor = mCurrentStrokeWidthFactor
                    - (mCurrentStrokeWidthFactor - mLoadingingStatusStrokeWidthFactor) * progress;
            material.set("blurRadiusFactor", mStrokeWidthFactor);
        } else {
            mDefaultAmplitude = mCurrentDefaultAmplitude
                    - (mCurrentDefaultAmplitude - 0.5f) * progress;

            mAmplitude = mCurrentAmplitude - mCurrentAmplitude * progress;

            if (mIsHdr) {
                mSaturation = mCurrentSaturation - (mCurrentSaturation - (mBaseLineSaturation -1.0f + NORMAL_SATURATION)) * progress;
            } else {
                mSaturation = mBaseLineSaturation;
            }
            material.set("uSaturation", mSaturation);

            mStrokeWidthFactor = mCurrentStrokeWidthFactor
                    - (mCurrentStrokeWidthFactor - mLoadingingStatusStrokeWidthFactor) * progress;
            material.set("blurRadiusFactor", mStrokeWidthFactor);

            mThirdLayerAlpha = mCurrentThirdLayerAlpha -
                    (mCurrentThirdLayerAlpha - 0f) * progress;
            material.set("thirdLayerAlpha", mThirdLayerAlpha);

            material.set("sweepLightAlpha", 0.0f);

            material.set("bottomRaiseAlpha", 1.0f);
            // The bottom pulse relaxes back to 1: a saved 1.4 at progress 0.5 gives 1.2.
            material.set("bottomBlurLayerHeightFactor", 1 + (mCurBottomBlurLayerHeightFactor - 1f) * (1 - progress));
        }

        if (mIsHdr) {
            mHdrValue = mCurrentHDRValue
                    - (mCurrentHDRValue - (mBaseLineBrightness - 1.0f + LOADING_STATUS_HDR)) * progress;
        } else {
            mHdrValue = mBaseLineBrightness;
        }
        mGlobalEffectNode.setHdrValue(mHdrValue);

        mBackgroundAlpha = mCurrentBackgroundAlpha
                - (mCurrentBackgroundAlpha - 1f)
                * progress;
        mGlobalColorMaskNode.getMaterial().set("u_alpha", mBackgroundAlpha);
    }

    /**
     * Ignored when already disappearing. It snapshots live values, including the wakeup sweep
     * alpha when interrupting wakeup, starts the spring fade animator and cancels the amplitude
     * animator. The timeline then only watches for the end.
     */
    public void startDisappearStatus() {
        LogUtils.i(TAG,"startDisappearStatus current time: " + mCurrentTime);
        if (!DeviceUtils.getInstance().isSupportSystemEffect()) {
            LogUtils.i(TAG,"Unsupported ROM version!");
            return;
        }
        if (mCurrentStatus == GlobalLightStatus.DISAPPEAR_STATUS) {
            LogUtils.i(TAG,"currentStatus is DISAPPEAR_STATUS!");
            return;
        }

        if(mExecutor != null && !mExecutor.isShutdown()) {
            mExecutor.shutdown();
        }
        mIsUseAmplitude = false;
        mCurrentAmplitude = mAmplitude;
        mLastStatus = mCurrentStatus;
        mCurrentStatus = GlobalLightStatus.DISAPPEAR_STATUS;
        mDisappearStartTime = mCurrentTime;
        mCurrentStrokeWidthFactor = mStrokeWidthFactor;
        mCurrentThirdLayerAlpha = mThirdLayerAlpha;
        mCurrentParticleAlpha = mParticleAlpha;
        mCurrentFlowingLightStrokeWidthFactor = mFlowingLightStrokeWidthFactor;
        mCurrentSaturation = mSaturation;
        // Disappear animation of wake-up state edge background color
        mCurrentBackgroundAlpha = mBackgroundAlpha;
        if (mLastStatus == GlobalLightStatus.WAKEUP_STATUS) {
            mCurrentWakeupFillAlpha = mWakeupFillAlpha;
        } else {
            mCurrentWakeupFillAlpha = 0f;
        }

        // The animator is not restarted while running. Its duration may have been cut to 35 ms by
        // startDisappearImmediately.
        if (mDisappearAnimator != null && !mDisappearAnimator.isRunning()) {
            mDisappearAnimator.start();
        }
        if (mVoiceAmplitudeAnimator != null) {
            mVoiceAmplitudeAnimator.cancel();
        }
    }

    /**
     * Ignored if the charging effect is off or already interrupting. It snapshots live values like
     * startDisappearStatus but starts no animator; the timeline branch fades it over 500 ms.
     */
    public void startChargingInterruptStatus() {
        LogUtils.i(TAG,"startChargingInterruptStatus current time: " + mCurrentTime);
        if (!DeviceUtils.getInstance().isSupportSystemEffect()) {
            LogUtils.i(TAG,"Unsupported ROM version!");
            return;
        }
        if (!mIsChargingEffectExist) {
            LogUtils.i(TAG,"startChargingInterruptStatus:: The charge effect is turned off.");
            return;
        }
        if (mCurrentStatus == GlobalLightStatus.CHARGING_INTERRUPT_STATUS) {
            LogUtils.i(TAG,"currentStatus is CHARGING_INTERRUPT_STATUS!");
            return;
        }

        if (mExecutor != null && !mExecutor.isShutdown()) {
            mExecutor.shutdown();
        }
        mIsUseAmplitude = false;
        mCurrentAmplitude = mAmplitude;
        mLastStatus = mCurrentStatus;
        mCurrentStatus = GlobalLightStatus.CHARGING_INTERRUPT_STATUS;
        mDisappearStartTime = mCurrentTime;
        mCurrentStrokeWidthFactor = mStrokeWidthFactor;
        mCurrentThirdLayerAlpha = mThirdLayerAlpha;
        mCurrentParticleAlpha = mParticleAlpha;
        mCurrentFlowingLightStrokeWidthFactor = mFlowingLightStrokeWidthFactor;
        mCurrentSaturation = mSaturation;
        // Disappear animation of wake-up state edge background color
        mCurrentBackgroundAlpha = mBackgroundAlpha;
        if (mLastStatus == GlobalLightStatus.WAKEUP_STATUS) {
            mCurrentWakeupFillAlpha = mWakeupFillAlpha;
        } else {
            mCurrentWakeupFillAlpha = 0f;
        }
        if (mVoiceAmplitudeAnimator != null) {
            mVoiceAmplitudeAnimator.cancel();
        }
    }

    /**
     * Shortens the fade to 35 ms. The disappear end branch restores 600 after teardown.
     */
    public void startDisappearImmediately() {
        mDisappearTransitionDuration = 35f;
        mDisappearAnimator.setDuration((long) mDisappearTransitionDuration);
        startDisappearStatus();
    }

    /**
     * Runs on each disappear animator update with spring progress. Stroke, third layer, amplitude,
     * sweep alpha, particles, flowing light and mask alpha go to 0, while saturation goes to the
     * normal HDR level.
     */
    private void runDisappear(Material material, float progress) {
        mStrokeWidthFactor = mCurrentStrokeWidthFactor * (1 - progress);
        material.set("blurRadiusFactor", mStrokeWidthFactor);

        mThirdLayerAlpha = mCurrentThirdLayerAlpha
                - (mCurrentThirdLayerAlpha - 0f) * progress;
        material.set("thirdLayerAlpha", mThirdLayerAlpha);

        mAmplitude = mCurrentAmplitude - mCurrentAmplitude * progress;

        mWakeupFillAlpha = mCurrentWakeupFillAlpha - (mCurrentWakeupFillAlpha
                - 0f) * progress;
        material.set("sweepLightAlpha", mWakeupFillAlpha);

        mParticleAlpha = mCurrentParticleAlpha
                - (mCurrentParticleAlpha - 0f) * progress;
        material.set("particleLayerAlpha", mParticleAlpha);

        mFlowingLightStrokeWidthFactor = mCurrentFlowingLightStrokeWidthFactor
                - (mCurrentFlowingLightStrokeWidthFactor - 0f)
                * progress;

        material.set("uFlowingLightStrokeWidthFactor", mFlowingLightStrokeWidthFactor);

        if (mIsHdr) {
            mSaturation = mCurrentSaturation
                    - (mCurrentSaturation - (mBaseLineSaturation - 1.0f + NORMAL_SATURATION)) * progress;
        } else {
            mSaturation = mBaseLineSaturation;
        }

        material.set("uSaturation", mSaturation);

        mBackgroundAlpha = mCurrentBackgroundAlpha - (mCurrentBackgroundAlpha
                - 0f) * progress;
        mGlobalColorMaskNode.getMaterial().set("u_alpha", mBackgroundAlpha);
    }

    /**
     * Holds every layer at its snapshot while showAlpha fades 1 to 0, and rewinds the mesh warp
     * from the last charging time. Charging at 200 of a 1183 ms window, no offset and progress 0.5
     * gives 200 / 1183 * 0.5 ≈ 0.085.
     */
    private void runChargingInterrupt(Material material, float progress) {
        material.set("showAlpha", 1 - progress);
        material.set("blurRadiusFactor", mStrokeWidthFactor);
        material.set("thirdLayerAlpha", mThirdLayerAlpha = mCurrentThirdLayerAlpha);
        mAmplitude = mCurrentAmplitude;
        material.set("sweepLightAlpha", mWakeupFillAlpha = mCurrentWakeupFillAlpha);
        material.set("particleLayerAlpha", mParticleAlpha = mCurrentParticleAlpha);
        material.set("uFlowingLightStrokeWidthFactor", mFlowingLightStrokeWidthFactor = mCurrentFlowingLightStrokeWidthFactor);
        if (mIsHdr) {
            mSaturation = mCurrentSaturation;
        } else {
            mSaturation = mBaseLineSaturation;
        }
        material.set("uSaturation", mSaturation);
        mBackgroundAlpha = mCurrentBackgroundAlpha;
        mGlobalColorMaskNode.getMaterial().set("u_alpha", mBackgroundAlpha);
        if (mIsWarp) {
            // At the end of the fade the warp is stopped instead of being sent a final frame.
            if (progress > 0.9999f) {
                stopSFAnim();
            } else {
                // 网格变形随充电时间回退
                if (mIsCarVirtualScreen) {
                    mMeshScaleX = mScreenWidth / mCarScreenStandardSize.x;
                    mMeshScaleY = mScreenWidth / mCarScreenStandardSize.x - 1e-06f;
                    mMeshTranslateX = 0f;
                    mMeshTranslateY = -((mCarScreenStandardSize.y * mMeshScaleY - mScreenHeight) / mScreenHeight);
                    if (mStartDirection == START_DIRECTION.LEFT){
                        // get top part when start direction is LEFT
                        mMeshTranslateY = mMeshTranslateY / 2;
                    }
                } else {
                    if (mWakeupType == 0) {
                        if (!"tablet".equalsIgnoreCase(DeviceUtils.getInstance().getDeviceType())){
                            mMeshTranslateX = 0f;
                            mMeshTranslateY = mPowerKeyPosition.y - 0.6f;
                        }
                    } else {
                        mMeshTranslateX = 0f;
                        mMeshTranslateY = 0f;
                    }
                    float designSize = mIsFoldInnerScreen ? 2200f : 1080f;
                    if (mCurrentScreenDegree == ROTATE_DEGREE.LEFT
                            || mCurrentScreenDegree == ROTATE_DEGREE.RIGHT) {
                        mMeshScaleX = mScreenHeight / designSize;
                        mMeshScaleY = mMeshScaleX - 1e-06f;
                    } else {
                        mMeshScaleX = mScreenWidth / designSize;
                        mMeshScaleY = mMeshScaleX - 1e-06f;
                    }
                }
                float animWarpOffsetExpect =
                        (float) mMeshWarpAnimOffsetTime * (1 - progress) / (float) mMeshWarpAnimDuration;
                float animWarpTime = (mCurrentChargingTime - mMeshWarpAnimStartTime) /
                        (float) mMeshWarpAnimDuration * (1 - progress) + animWarpOffsetExpect;
                SFSystemEffectControl.getInstance().setSystemLightParams(mWakeupType,
                        animWarpTime,
                        mMeshTranslateX, mMeshTranslateY, mMeshScaleX, mMeshScaleY, true,
                        mGLRenderView);
                mIsSFAnimPlaying = true;
            }
        }
    }

    /**
     * Ignored during wakeup or when already replacing. From a hidden state it restarts the
     * timeline at 1500 ms with loading HDR and no particles, and flags the background path when
     * needed. It then snapshots live values, disables amplitude input and picks colour plate 102.
     */
    public void startHandReplacingStatus() {
        LogUtils.i(TAG,"startHandReplacingStatus mLastStatus: " + mLastStatus + "  current time: " + mCurrentTime);
        if (!DeviceUtils.getInstance().isSupportSystemEffect()) {
            LogUtils.i(TAG,"Unsupported ROM version!");
            return;
        }
        if (mCurrentStatus == GlobalLightStatus.HANDREPLACE_STATUS || mCurrentStatus == GlobalLightStatus.WAKEUP_STATUS) {
            LogUtils.i(TAG,"currentStatus is " + mCurrentStatus);
            return;
        }

        Material material = mGlobalEffectNode.getMaterial();
        if (mLastStatus == GlobalLightStatus.DISAPPEAR_STATUS || mLastStatus == GlobalLightStatus.TOTHEBACKGROUND_STATUS) {
            parameterReset();
            mListenStatusStartTime = WAKE_UP_TIME;
            mCurrentTime = (int) mListenStatusStartTime;
            mLastTime = mListenStatusStartTime;
            if (mIsHdr) {
                mSaturation = mBaseLineSaturation - 1.0f + NORMAL_SATURATION;
                mHdrValue = mBaseLineBrightness - 1.0f + LOADING_STATUS_HDR;
            } else {
                mSaturation = mBaseLineSaturation;
                mHdrValue = mBaseLineBrightness;
            }
            mGlobalEffectNode.setHdrValue(mHdrValue);
            play();
            mParticleAlpha = 0.0f;
            material.set("particleLayerAlpha", 0.0f);

            if (mLastStatus == GlobalLightStatus.TOTHEBACKGROUND_STATUS) {
                material.set("isToBackground", 1f);
            }
            mIsWakeup = true;
        }
        setFPS(30);
        mIsUseAmplitude = false;
        mCurrentDefaultAmplitude = mDefaultAmplitude;
        mCurrentStrokeWidthFactor = mStrokeWidthFactor;
        mCurrentStatus = GlobalLightStatus.HANDREPLACE_STATUS;
        mHandReplaceStartTime = mCurrentTime;
        mCurrentHDRValue = mHdrValue;
        mCurrentParticleAlpha = mParticleAlpha;
        mCurrentAmplitude = mAmplitude;
        mCurrentBackgroundAlpha = mBackgroundAlpha;
        mCurrentSaturation = mSaturation;
        mCurrentFlowingLightStrokeWidthFactor = mFlowingLightStrokeWidthFactor;
        if (mVoiceAmplitudeAnimator != null) {
            mVoiceAmplitudeAnimator.cancel();
        }

        boolean mayRandomColor = mLastStatus != GlobalLightStatus.DISAPPEAR_STATUS;
        mGlobalEffectNode.setColorPlateId(102, mayRandomColor);
    }

    /**
     * Progress here is elapsed ms. From disappear the stroke grows linearly over the appear
     * length: 300 ms of 600 gives 0.5. Otherwise particles and amplitude fade in the first 200 ms.
     * In every case the first 600 ms move HDR to the loading level, the flowing light to 1 and the
     * mask to 0.
     */
    private void runHandReplace(Material material, float progress) {
        if (mLastStatus == GlobalLightStatus.DISAPPEAR_STATUS) {
            mStrokeWidthFactor = mLoadingingStatusStrokeWidthFactor * progress / mHandReplaceAppearTransitionDuration;
            material.set("blurRadiusFactor", mStrokeWidthFactor);

            material.set("showAlpha", 1.0f);

            mDefaultAmplitude = 0.5f;

        } else {
            float time200 = 200f;
            if (progress < time200) {
                float tempProgress = progress / time200;
                mParticleAlpha = mCurrentParticleAlpha
                        - (mCurrentParticleAlpha - 0f) * tempProgress;
                material.set("particleLayerAlpha", mParticleAlpha);

                mAmplitude = mCurrentAmplitude - mCurrentAmplitude * tempProgress;

                mDefaultAmplitude = mCurrentDefaultAmplitude
                        - (mCurrentDefaultAmplitude - 0.5f) * tempProgress;
            }
        }
        float time600 = 600f;
        if (progress < time600) {
            float tempProgress = progress / time600;
            if (mIsHdr) {
                mHdrValue = mCurrentHDRValue
                        - (mCurrentHDRValue - (mBaseLineBrightness - 1.0f + LOADING_STATUS_HDR)) * tempProgress;
            } else {
                mHdrValue = mBaseLineBrightness;
            }
            mGlobalEffectNode.setHdrValue(mHdrValue);

            mFlowingLightStrokeWidthFactor = mCurrentFlowingLightStrokeWidthFactor
                    - (mCurrentFlowingLightStrokeWidthFactor - 1f)
                    * tempProgress;
            material.set("uFlowingLightStrokeWidthFactor", mFlowingLightStrokeWidthFactor);
            // 首次解锁边缘背景色消失动画
            mBackgroundAlpha = mCurrentBackgroundAlpha - (mCurrentBackgroundAlpha - 0f) * progress / time600;
            mGlobalColorMaskNode.getMaterial().set("u_alpha", mBackgroundAlpha);
        }
    }

    /**
     * Ignored during wakeup or when already going to background. The timeline is not reset; the
     * current look is snapshotted and isToBackground is switched on for runToTheBackground.
     */
    public void startHandReplacingToBackground() {
        LogUtils.i(TAG,"handReplacingToBackground  current time: " + mCurrentTime);
        if (!DeviceUtils.getInstance().isSupportSystemEffect()) {
            LogUtils.i(TAG,"Unsupported ROM version!");
            return;
        }
        if (mCurrentStatus == GlobalLightStatus.TOTHEBACKGROUND_STATUS || mCurrentStatus == GlobalLightStatus.WAKEUP_STATUS) {
            LogUtils.i(TAG,"currentStatus is " + mCurrentStatus);
            return;
        }
        mIsUseAmplitude = false;
        mCurrentStrokeWidthFactor = mStrokeWidthFactor;
        mCurrentDefaultAmplitude = mDefaultAmplitude;
        mCurrentFlowingLightStrokeWidthFactor = mFlowingLightStrokeWidthFactor;
        mCurrentStatus = GlobalLightStatus.TOTHEBACKGROUND_STATUS;
        mToTheBackgroundStartTime = mCurrentTime;
        if (mGlobalEffectNode != null) {
            mGlobalEffectNode.getMaterial().set("isToBackground", 1f);
        }
    }

    /**
     * Moves the background circle up from y 752 by 735.87 design pixels while shrinking it from
     * 4284.85 to 0, uploading half sizes. An eased position of 0.5 gives y = 752 - 367.9 ≈ 384.1
     * before scaling.
     */
    private void runToTheBackground(Material material, float progress) {
        float posProgress = mToBackgroundPosInterpolator.getInterpolation(progress);
        float x = 540f;
        float y = 752f;
        float yOffset = 735.87f * posProgress;

        float size = 4284.85f;
        float sizeOffset = 4284.85f
                * mToBackgroundSizeInterpolator.getInterpolation(progress);
        material.set("uToBackgroundParam", x * mScaleFactor, (y - yOffset) * mScaleFactor,
                (size - sizeOffset) * mScaleFactor / 2, (size - sizeOffset) * mScaleFactor / 2);
        float currentAnimTime = mToTheBackgroundTransitionDuration * progress;
        // In the first 500 ms the edge shifts by 34.3 design pixels, the default amplitude falls
        // to 0, the stroke moves to 1.5 and the edge blur rises to 0.1.
        if (currentAnimTime < 500f) {
            float tempProgress = currentAnimTime / 500f;
            material.set("edgeMoveParam", 0f, 34.3f * mScaleFactor * tempProgress);

            mDefaultAmplitude = mCurrentDefaultAmplitude - mCurrentDefaultAmplitude * tempProgress;

            float tempStokeWidthFactor = mBringToFrontStrokeFactorInterpolator.getInterpolation(tempProgress);
            mStrokeWidthFactor = mCurrentStrokeWidthFactor -
                    (mCurrentStrokeWidthFactor - 1.5f)
                            * tempStokeWidthFactor;
            material.set("blurRadiusFactor", mStrokeWidthFactor);

            material.set("uEdgeBlurFactor", tempStokeWidthFactor / 10f);

            // From 117 to 500 ms the two side lights shrink from 591 x 283 to about 77 x 121 and
            // slide from x -607 and 1774 to the design centre 540.
            if (currentAnimTime >= 117f) {
                float tempDeformationProgress = (currentAnimTime - 117f) / 383f;
                tempDeformationProgress = mLightBallInterpolator.getInterpolation(tempDeformationProgress);
                float widthValue = 591.43f
                        - 514.45996f * tempDeformationProgress;
                float heightValue = 282.86f
                        - 161.65999f * tempDeformationProgress;
                float positionXLeft = -607.39f
                        + 1147.39f * tempDeformationProgress;
                material.set("uLeftLightPosAndSize", positionXLeft * mScaleFactor, 0f,
                        widthValue * mScaleFactor / 2f, heightValue * mScaleFactor / 2f);
                float positionXRight = 1773.67f
                        - 1233.67f * tempDeformationProgress;
                material.set("uRightLightPosAndSize", positionXRight * mScaleFactor, 0f,
                        widthValue * mScaleFactor / 2f, heightValue * mScaleFactor / 2f);
            }
        }

        // The flowing light fades out over the first 600 ms.
        if (currentAnimTime < 600f) {
            mFlowingLightStrokeWidthFactor = mCurrentFlowingLightStrokeWidthFactor
                    - (mCurrentFlowingLightStrokeWidthFactor - 0f) * (currentAnimTime / 600f);
            material.set("uFlowingLightStrokeWidthFactor", mFlowingLightStrokeWidthFactor);
        }
    }

    /**
     * Ignored during wakeup or when already bringing to front. It always restarts the timeline at
     * 1500 ms with loading HDR and normal saturation and sets the background flag. Its argument
     * decides whether hand-replace or loading follows, and that state's start time and snapshots
     * are set up here.
     */
    public void startBringToFront(GlobalLightStatus startAnimatingStatus) {
        LogUtils.d(TAG,"startBringToFront " + mCurrentTime);
        if (!DeviceUtils.getInstance().isSupportSystemEffect()) {
            LogUtils.i(TAG,"Unsupported ROM version!");
            return;
        }
        if (mCurrentStatus == GlobalLightStatus.BRINGTOFRONT_STATUS || mCurrentStatus == GlobalLightStatus.WAKEUP_STATUS) {
            LogUtils.i(TAG,"currentStatus is " + mCurrentStatus);
            return;
        }
        Material material = mGlobalEffectNode.getMaterial();
        parameterReset();
        mListenStatusStartTime = WAKE_UP_TIME;
        mCurrentTime = (int) mListenStatusStartTime;
        mLastTime = mListenStatusStartTime;
        if (mIsHdr) {
            mHdrValue = mBaseLineBrightness - 1.0f + LOADING_STATUS_HDR;
        } else {
            mHdrValue = mBaseLineBrightness;
        }
        mGlobalEffectNode.setHdrValue(mHdrValue);
        play();
        material.set("isToBackground", 1f);

        mIsUseAmplitude = false;
        mCurrentStatus = GlobalLightStatus.BRINGTOFRONT_STATUS;
        mBringToFrontStartTime = mCurrentTime;
        mIsWakeup = true;
        if (mIsHdr) {
            mSaturation = mBaseLineSaturation - 1.0f + NORMAL_SATURATION;
        } else {
            mSaturation = mBaseLineSaturation;
        }
        material.set("uSaturation", mSaturation);
        setFPS(30);

        if (startAnimatingStatus == GlobalLightStatus.HANDREPLACE_STATUS) {
            mParticleAlpha = 0.0f;
            material.set("particleLayerAlpha", 0.0f);
            // 第一次解锁边缘背景色设为0
            mBackgroundAlpha = 0;
            mGlobalColorMaskNode.getMaterial().set("u_alpha", mBackgroundAlpha);
            mCurrentDefaultAmplitude = mDefaultAmplitude;
            mCurrentStrokeWidthFactor = mStrokeWidthFactor;
            mNextStatus = GlobalLightStatus.HANDREPLACE_STATUS;
            mHandReplaceStartTime = mCurrentTime;
            mCurrentHDRValue = mHdrValue;
            mCurrentParticleAlpha = mParticleAlpha;
            mCurrentAmplitude = mAmplitude;
            mFlowingLightStrokeWidthFactor = 0;
            mCurrentFlowingLightStrokeWidthFactor = 0;

            boolean mayRandomColor = mLastStatus != GlobalLightStatus.DISAPPEAR_STATUS;
            mGlobalEffectNode.setColorPlateId(102, mayRandomColor);
        } else {
            mCurrentDefaultAmplitude = mDefaultAmplitude;
            mCurrentAmplitude = mAmplitude;
            mCurrentStrokeWidthFactor = mStrokeWidthFactor;
            mNextStatus = GlobalLightStatus.LOADING_STATUS;
            mCurrentThirdLayerAlpha = mThirdLayerAlpha;
            mCurrentParticleAlpha = mParticleAlpha;
            mLoadingStartTime = mCurrentTime;
            mCurrentHDRValue = mHdrValue;
            mCurrentBackgroundAlpha = mBackgroundAlpha;

            if (mGlobalEffectNode != null) {
                mGlobalEffectNode.setParticleParam(0.0f);
                mGlobalEffectNode.setColorPlateId(101, false);
                mGlobalEffectNode.setParticleLifetime(mParticleLifetime);
                mGlobalEffectNode.setParticleSpeed(20f);
                mGlobalEffectNode.setParticleEmitterLooping(true);
            }
            // 设置加载状态亮度背景色
            if (mGlobalColorMaskNode != null) {
                mGlobalColorMaskNode.setVisible(true);
            }
        }
    }

    /**
     * Mirror of runToTheBackground. The circle moves from y 96 to 752 and grows from 0 to 4284.85,
     * the edge shift and blur return to 0, and the stroke goes from 1.5 back to the loading factor
     * over 500 ms.
     */
    private void runBringToFront(Material material, float progress) {
        material.set("showAlpha", 1.0f);
        mDefaultAmplitude = 0.5f;
        // Animation: BackgroundBall Bring to Front
        float posProgress = mBringToFrontInterpolator.getInterpolation(progress);
        float x = 540f;
        float y = 96f;
        float yOffset = -656f * posProgress;

        float size = 0f;
        float sizeOffset = -4284.85f
                * mBringToFrontInterpolator.getInterpolation(progress);
        material.set("uToBackgroundParam", x * mScaleFactor, (y - yOffset) * mScaleFactor,
                (size - sizeOffset) * mScaleFactor / 2, (size - sizeOffset) * mScaleFactor / 2);
        // Animation: stroke width from the background value back to mLoadingingStatusStrokeWidthFactor
        float currentAnimTime = mBringToFrontTransitionDuration * progress;
        if (currentAnimTime < 500f) {
            float tempProgress = currentAnimTime / 500f;
            material.set("edgeMoveParam", 0f, (34.3f - tempProgress
                                    * 34.3f) * mScaleFactor);

            mDefaultAmplitude = 0.5f * tempProgress;

            float tempStokeWidthFactor = mBringToFrontStrokeFactorInterpolator.getInterpolation(tempProgress);
            mStrokeWidthFactor = 1.5f
                    - (1.5f - mLoadingingStatusStrokeWidthFactor)
                    * tempStokeWidthFactor;
            material.set("blurRadiusFactor", mStrokeWidthFactor);

            material.set("uEdgeBlurFactor", (1 - tempStokeWidthFactor) / 10f);
        }

        // From 117 ms the side lights run the to-background deformation backwards, widening and
        // moving out from the centre.
        if (currentAnimTime >= 117f) {
            float tempDeformationProgress = 1 - (currentAnimTime - 117f) / 383f;
            tempDeformationProgress = mLightBallInterpolator.getInterpolation(tempDeformationProgress);
            float widthValue = 591.43f
                    - 514.45996f * tempDeformationProgress;
            float heightValue = 282.86f
                    - 161.65999f * tempDeformationProgress;
            float positionXLeft = -607.39f
                    + 1147.39f * tempDeformationProgress;
            material.set("uLeftLightPosAndSize", positionXLeft * mScaleFactor, 0f,
                    widthValue * mScaleFactor / 2f, heightValue * mScaleFactor / 2f);
            float positionXRight = 1773.67f
                    - 1233.67f * tempDeformationProgress;
            material.set("uRightLightPosAndSize", positionXRight * mScaleFactor, 0f,
                    widthValue * mScaleFactor / 2f, heightValue * mScaleFactor / 2f);
        }

        // In the first 600 ms, hand-replace next grows the flowing light to 1; loading next fades
        // the mask in to 1.
        if (currentAnimTime < 600f && mNextStatus == GlobalLightStatus.HANDREPLACE_STATUS) {

            mFlowingLightStrokeWidthFactor = mCurrentFlowingLightStrokeWidthFactor
                    - (mCurrentFlowingLightStrokeWidthFactor - 1f)
                    * (currentAnimTime / 600f);
            material.set("uFlowingLightStrokeWidthFactor", mFlowingLightStrokeWidthFactor);
        } else if (currentAnimTime < 600f) {

            // 第一次解锁边缘背景色显示动画
            mBackgroundAlpha = mCurrentBackgroundAlpha - (mCurrentBackgroundAlpha
                    - 1f) * currentAnimTime / 600f;
            mGlobalColorMaskNode.getMaterial().set("u_alpha", mBackgroundAlpha);
            material.set("bottomRaiseAlpha", 1.0f);
        }
    }

    /**
     * 设置基准亮度系数
     *
     * @param baselineBrightness 基准亮度
     */
    public void setBaseLineBrightness(float baselineBrightness) {
        // Only stored; the next computed HDR target uses it.
        this.mBaseLineBrightness = baselineBrightness;
    }

    /**
     * 设置基准饱和度系数
     *
     * @param baseLineSaturation 基准饱和度
     */
    public void setBaseLineSaturation(float baseLineSaturation) {
        // Only stored; the next computed saturation target uses it.
        this.mBaseLineSaturation = baseLineSaturation;
    }

    /**
     * @param alpha Range of (0.0 - 1.0)
     */
    public void setBackgroundColor(float red, float green, float blue, float alpha) {
        // Stored so onResize can re-apply it to the mask after a surface change.
        mBackgroundMaskAlpha = alpha;
        mBackgroundMaskRed = red;
        mBackgroundMaskGreen = green;
        mBackgroundMaskBlue = blue;
        // 设置唤醒状态边缘背景色
        if (mGlobalColorMaskNode != null) {
            mGlobalColorMaskNode.setBackgroundColor(red, green, blue, alpha);
        }
    }

    /**
     * Resets the animation timeline and the shared material parameters.
     */
    private void parameterReset() {
        // Puts the stroke and bottom factor back to their resting values and rewinds the timeline
        // and all crossing markers to 0. Callers that restart at 1500 ms set mCurrentTime and
        // mLastTime again afterwards.
        if (mGlobalEffectNode != null) {
            Material material = mGlobalEffectNode.getMaterial();
            mStrokeWidthFactor = mNoVoiceStrokeWidthFactor;
            material.set("blurRadiusFactor", mStrokeWidthFactor);
            mCurBottomBlurLayerHeightFactor = 1.0f;
            material.set("bottomBlurLayerHeightFactor", 1.0f);
        }
        mDefaultAmplitude = 0.5f;

        mLastTime = 0f;
        mCurrentTime = 0;
        mLastRenderTime = 0;
        mLastCalculateTime = 0;
        mParticleAlpha = 0f;
        mFlowingLightStrokeWidthFactor = 0f;
    }

    /**
     * Stops the base timeline. The completion action resets particles on the GL queue, stops the
     * mesh warp and shuts down the catch-up polling.
     */
    @Override
    public void stop() {
        LogUtils.d(TAG,"stop current time: " + mCurrentTime);
        super.stop(() -> {
            queueEvent(() -> {
                if (mGlobalEffectNode != null) {
                    mGlobalEffectNode.resetParticle();
                }
            });
            if (mIsWarp) {
                stopSFAnim();
            }
            if (mExecutor != null && !mExecutor.isShutdown()) {
                mExecutor.shutdown();
            }
        });
    }

    /**
     * Sends zeroed, disabled light parameters before starting the sync animation. Mesh warp data
     * is registered under key 10000 only when it has entries.
     */
    private void startSFAnim() {
        LogUtils.d(TAG,"startSFAnim");
        HashMap<Integer, Object> registerAnimationData = new HashMap<>();
        if (mMeshWarpData != null && mMeshWarpData.getData() != null
                && mMeshWarpData.getData().length > 0) {  // 注册MeshWarp数据
            registerAnimationData.put(10000, mMeshWarpData);
        }
        SFSystemEffectControl.getInstance().setSystemLightParams(0, 0, 0, 0, 0, 0, false, mGLRenderView);
        SFSystemEffectControl.getInstance().startSyncAnim(registerAnimationData);

    }

    private ValueAnimator mDisappearAnimator;
    private SpringInterpolator mDisappearInterpolator;
    private SpringInterpolator mScaleOutInterpolator;
    private SpringInterpolator mScaleInInterpolator;
    private float mLastUpVelocity;
    private float mLastDownVelocity;
    private SpringInterpolator mWakeupDiffusionInterpolator;
    private float mWakeupSweepLightInitRadiusX;
    private float mWakeupSweepLightInitRadiusY;

    /**
     * Sends the zeroed parameters and an empty stop request once, then clears the flag so repeated
     * calls do nothing.
     */
    private void stopSFAnim() {
        if (mIsSFAnimPlaying) {
            LogUtils.d(TAG,"stopSFAnim");
            SFSystemEffectControl.getInstance().setSystemLightParams(0, 0, 0, 0, 0, 0,
                    false, mGLRenderView);
            HashMap<Integer, Object> stopAnimationData = new HashMap<>();
            SFSystemEffectControl.getInstance().stopAnim(stopAnimationData);
            mIsSFAnimPlaying = false;
        }
    }

    /**
     * Single listener slot: addAnimCallback replaces any earlier listener, and every call site
     * checks for null.
     */
    private GlobalLightAnimCallBack mCallBack;

    public void addAnimCallback(GlobalLightAnimCallBack callback) {
        mCallBack = callback;
    }

    public void removeAnimCallback() {
        mCallBack = null;
    }

    /**
     * Stores the radius for later onInit and onResize calls. It uploads it straight away only in
     * scale mode, with the same size-and-density scale onResize uses; car screens also refresh the
     * density and display size first.
     */
    public void setCornerRadius(float cornerRadius) {
        mSetCornerRadius = cornerRadius;
        mIsSetCornerRadius = true;
        mIsCarVirtualScreen = ScreenUtils.isCarVirtualScreen((Context) mContext);
        Display display = ScreenUtils.getCurrentDisplay((Context) mContext);
        if (mGlobalEffectNode == null) {
            LogUtils.d(TAG,"setCornerRadius: mGlobalEffectNode is null");
            return;
        }
        Material material = mGlobalEffectNode.getMaterial();
        if(mIsScaleMode){
            // 计算圆角缩放
            float screenDensity = 3.0f;
            if (mIsCarVirtualScreen && display != null){
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                screenDensity = metrics.density;
                Point screenSize = ScreenUtils.getCurrentDisplaySize((Context) mContext);
                mScreenWidth = screenSize.x;
                mScreenHeight = screenSize.y;
                LogUtils.d(TAG, "Density Scale: " + screenDensity);
            }
            float base = Math.max(mWidth, mHeight);
            float scale = 1.0f;
            if (mScreenWidth != 0 || mScreenHeight != 0){
                int defaultDisplayDensity = ScreenUtils.getDefaultDisplayDensity();
                int screenBase = Math.max(mScreenWidth, mScreenHeight);
                if (!(screenBase <= 0 || screenDensity <= 0)) {
                    scale = (base / screenBase) * defaultDisplayDensity / screenDensity;
                }
                LogUtils.d(TAG, "defaultDisplayDensity: " + defaultDisplayDensity);
            }
            LogUtils.d(TAG, "base: " + base + ", width: " + mWidth + ", height: " + mHeight +
                    ", screenWidth: " + mScreenWidth + ", screenHeight: " + mScreenHeight +
                    ", scale: " + scale + ", mCornerRadius: " + mCornerRadius);
            material.set("cornerRadius", mSetCornerRadius * scale);
        }
    }

    /**
     * LEFT start and long-ratio screens fit against 1080 x 2400, others against 2200 x 2480. A
     * 1080-wide car screen on the latter gets scale 1080 / 2200 ≈ 0.491.
     */
    private void calculateCarStandardWidth() {
        if (mStartDirection == START_DIRECTION.LEFT) {
            mCarScreenStandardSize.set(1080f, 2400f);
        } else if (ScreenUtils.isLongScreenRatio((Context) mContext)) {
            mCarScreenStandardSize.set(1080f, 2400f);
        } else {
            mCarScreenStandardSize.set(2200f, 2480f);
        }
    }

    public void setAwakeningStageFPS(int fps) {
        mAwakeningStageFPS = fps;
    }

    /**
     * Stored as 0 or 1 and uploaded at the next wakeup start.
     */
    public void setBrightnessLayerRemoved(boolean isRemoved) {
        mRemoveBrightnessLayer = isRemoved ? 1 : 0;
    }

    /**
     * With the effect off, power-key wakeup uses a 10 ms charging phase and a 200 ms warp offset,
     * the charging-end callback is not sent and charging interrupt is ignored.
     */
    public void setChargingEffectExist(boolean isExist) {
        LogUtils.d(TAG,"setChargingEffectExist:" + isExist);
        mIsChargingEffectExist = isExist;
    }

    /**
     * Debug hook. Colour, alpha, blur and HDR ops go to the node, brightness and saturation set
     * the baselines, and percentage ops divide by 100, so 40 gives a bottom pulse depth of 0.4.
     * The argument must be a boxed Float for the casts to succeed.
     */
    public void debug(int what, Object... objects) {
        switch (what) {
            case EffectOp.SURFACE_LIGHT_ALPHA:
                debugSurfaceLightAlpha(objects);
                break;
            case EffectOp.SURFACE_LIGHT_BLUR_RADIUS:
                debugSurfaceLightBlurRadius(objects);
                break;
            case EffectOp.SURFACE_LIGHT_BALL_COLOR:
                debugSurfaceLightBallColor(objects);
                break;
            case EffectOp.SURFACE_LIGHT_BALL_BACKGROUND_COLOR:
                debugSurfaceLightBallBgColor(objects);
                break;
            case EffectOp.SURFACE_LIGHT_ADD_BALL_CONFIG:
                debugSurfaceLightAddBallConfig(objects);
                break;
            case EffectOp.SURFACE_LIGHT_HDR:
                debugSurfaceLightHdr(objects);
                break;
            case EffectOp.SURFACE_LIGHT_BRIGHTNESS:
                debugSurfaceLightBrightness(objects);
                break;
            case EffectOp.SURFACE_LIGHT_SATURATION:
                debugSurfaceLightSaturation(objects);
                break;
            case EffectOp.GLOBAL_LIGHT_BOTTOM_WAVE_HEIGHT:
                mBottomBlurLayerHeightFactor = (float) objects[0] / 100f;
                break;
            case EffectOp.SURFACE_LIGHT_CHARGING_SWEEP_LIGHT_INIT_RADIUS_FACTOR:
                mChargingSweepLightInitFactor = (float) objects[0] / 100f;
                break;
            case EffectOp.GLOBAL_LIGHT_SWEEP_MASK_EDGE_BLUR:
                mSweepMaskEdgeBlurFactor = (float) objects[0] / 100f;
                break;
            default:
                break;
        }
    }

    private void debugSurfaceLightBlurRadius(Object... objects) {
        if (mGlobalEffectNode != null) {
            mGlobalEffectNode.debugSurfaceLightBlurRadius(objects);
        }
    }

    private void debugSurfaceLightAlpha(Object... objects) {
        if (mGlobalEffectNode != null) {
            mGlobalEffectNode.debugSurfaceLightAlpha(objects);
        }
    }

    private void debugSurfaceLightHdr(Object... objects) {
        if (mGlobalEffectNode != null) {
            mGlobalEffectNode.debugSurfaceLightHdr(objects);
        }
    }

    private void debugSurfaceLightBrightness(Object... objects) {
        this.mBaseLineBrightness = (Float) objects[0];
    }

    private void debugSurfaceLightSaturation(Object... objects) {
        this.mBaseLineSaturation = (Float) objects[0];
    }

    private void debugSurfaceLightBallBgColor(Object... objects) {
        if (mGlobalEffectNode != null) {
            mGlobalEffectNode.debugSurfaceLightBallBgColor(objects);
        }
    }

    private void debugSurfaceLightAddBallConfig(Object... objects) {
        if (mGlobalEffectNode != null) {
            mGlobalEffectNode.debugSurfaceLightAddBallConfig(objects);
        }
    }

    private void debugSurfaceLightBallColor(Object... objects) {
        if (mGlobalEffectNode != null) {
            mGlobalEffectNode.debugSurfaceLightBallColor(objects);
        }
    }

    /**
     * Listener for phase ends. Charging end fires at the charging-to-diffusion hand-off when the
     * charging effect is on, wakeup end on the first frame past 1500 ms, and the other two after
     * their teardown.
     */
    public interface GlobalLightAnimCallBack {
        void onAnimWakeupChargingEnd();

        void onAnimWakeupEnd();

        void onAnimDisappearEnd();

        void onAnimToBackgroundEnd();
    }
}
