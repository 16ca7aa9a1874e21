/*
 * Drives a keyboard-surface light layer: a shader-masked gradient that breathes with voice
 * amplitude, plus two optional particle emitters (a rectangular scan band and a loop around an
 * input box). Callers set scene, direction, blank width, alphas and fixed height. onSizeChanged
 * then pushes geometry and alpha into the shader. Each setKeyboardVoiceAmplitude call starts a
 * spring-driven ValueAnimator from the last amplitude to the new one, and its updates trade blank
 * width for gradient width. startAnimation ids gate the scan and input-box emitters. onDebug lets
 * tuning values override spring and emitter parameters at runtime.
 */
package com.vivo.systemlighteffect.panellight;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.vivo.fastrenderengine.animation.SpringInterpolator;
import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasParticleEmitter;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.DeviceUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import com.vivo.systemlighteffect.bean.EffectOp;
import com.vivo.systemlighteffect.shader.CircleGradient;
import com.vivo.systemlighteffect.shader.FluctuateBoardShader;

import java.util.Arrays;

public class KeyboardSurfaceLightEffect extends BaseSurfaceLightEffect {
    private static final String TAG = "KeyboardSurfaceLightEffect";

    /**
     * Field initializers run after the superclass constructor returns, so dpToPx can already read
     * mContext here.
     */
    private final float DEFAULT_GRADIENT_WIDTH_PX = dpToPx(50);
    private final float DEFAULT_BLANK_WIDTH_PX = dpToPx(40);
    private long mStartTime = 0;
    /**
     * Used for rising amplitude steps; mSpringDownInterpolator handles falling ones. Each keeps
     * its own carried-over start velocity.
     */
    private SpringInterpolator mSpringUpInterpolator = new SpringInterpolator(0.0f, 1.0f, 0.3f, 1.0f, 1);
    private SpringInterpolator mSpringDownInterpolator = new SpringInterpolator(0.0f, 1.0f, 1.0f, 1.0f, 1);
    private CanvasParticleEmitter mScanEmitter;
    private Paint mScanParticlePaint;
    private Paint mInputBoxEmitterPaint;
    private final long VOICE_AMPLITUDE_DURATION = 600L;

    /**
     * Scene id from setEffectEnv. 3000 and 3001 select the multi-area gradient (type 1), 1000 the
     * single-area one (type 0), and any other value leaves the gradient area unset.
     */
    private int mKeyBoardSurfaceType = 1000;
    private boolean mIsExpandKeyboard = true;
    /**
     * Blank width the amplitude animation eats into. At amplitude 1 it is fully converted into
     * extra gradient width.
     */
    private float mBlankWidth = DEFAULT_BLANK_WIDTH_PX;
    /**
     * A value of 0 means unset, and the defaults chosen in onSizeChanged apply instead.
     */
    private float mKeyboardSurfaceAlpha = 0.0f;
    private float mKeyboardSurfaceArea2BottomAlpha = 0.0f;
    private float mKeyboardSurfaceArea3BottomAlpha = 0.0f;
    private float mKeyboardSurfaceArea4BottomAlpha = 0.0f;
    private final float VOICE_INPUT_BOX_PS = 120.0F;
    private final float DEFAULT_INPUT_BOX_PS = 40.0F;
    private final float DEFAULT_JOVI_EXPAND_ALPHA = 1.0f; // 单区域展开状态的默认透明度
    private final float DEFAULT_JOVI_NO_EXPAND_ALPHA = 1.0f; // 单区域未展开状态的默认透明度

    // 分区域默认透明度
    private final float DEFAULT_WRITING_AREA_2_BOTTOM_ALPHA = 0.78f;
    private final float DEFAULT_WRITING_AREA_3_BOTTOM_ALPHA = 0.5f;
    private final float DEFAULT_WRITING_AREA_4_BOTTOMALPHA  = 0.3f;
    private final float DEFAULT_WRITING_PAD_AREA_3_PERCENT = 0.5f; // 中区过渡百分比
    /**
     * -1 means no fixed height. Any value of 0 or more pins the drawable area to the bottom of the
     * view in onSizeChanged.
     */
    private int mFixedHeight = -1;
    private final long FRAME_INTERVAL = 16;
    /**
     * Wall-clock time of the last applied amplitude frame, used for throttling. 0 lets the next
     * frame through immediately.
     */
    private long mCurrentTime = 0;
    /**
     * Set by animation id 4004 so that scan ticks still delivered after the stop no longer advance
     * the emitter.
     */
    private boolean isScanParticeEnd = false;
    /**
     * Feeds the input-box emitter the wall-clock milliseconds since its first tick, ignoring
     * progress, so the looping emitter runs on real time.
     */
    private Animation mInputBoxAnimation = new Animation(0, Integer.MAX_VALUE, (progress) -> {
        if (this.mInputBoxEmitter != null) {
            long current = System.currentTimeMillis();
            if (mStartTime == 0) mStartTime = current;
            long elapsedTime = current - mStartTime; // 总共经过的时间（毫秒）

            this.mInputBoxEmitter.update(elapsedTime); // 更新粒子发射器状态
        }
    }
    );

    /**
     * Progress is scaled to 0–3000 ms of emitter time. The second lambda resets the scan emitter
     * so it starts clean next time.
     */
    private Animation mScanAnimation = new Animation(350, 3000, (progress) -> {
        if (mScanEmitter != null && !isScanParticeEnd) {
            mScanEmitter.update((long) (3000 * progress)); // 更新粒子发射器状态
        }
    }
            , () -> {
                if (mScanEmitter != null) {
                    mScanEmitter.reset(); // 重置粒子发射器状态
                }
            }
    );

    private float mHeight;
    private float[] mGradientDir;
    private float mLastVoiceAmplitude;
    private float mLastUpVelocity;
    private float mLastDownVelocity;
    private ValueAnimator mVoiceAmplitudeAnimator;
    private float mWidth;

    private FluctuateBoardShader mFluctuateShader;
    private CanvasParticleEmitter mInputBoxEmitter;
    private CanvasRender.RoundRectNode mFluctuateRoundRectNode;
    private Paint mFluctuatePaint;
    private boolean mIsNeedSurfaceGradient;

    /**
     * The emitters and the fluctuate node are added only when their flags ask for them. All later
     * calls null-check them, so any combination of flags is allowed.
     */
    public KeyboardSurfaceLightEffect(Context context, boolean isNeedSurfaceGradient, boolean isNeedScanParticle, boolean isNeedInputBoxParticle) {
        super(context, 205, 1.0f);
        mIsNeedSurfaceGradient = isNeedSurfaceGradient;
        LogUtils.d(TAG, "[KeyboardSurfaceLightEffect] " + " isNeedSurfaceGradient=" + isNeedSurfaceGradient + ", isNeedScanParticle:" + isNeedScanParticle + ", isNeedInputBoxParticle:" + isNeedInputBoxParticle);

        initSurfaceLight();
        setHdr(1.6f);

        if (isNeedScanParticle) {
            addScanParticleEmitter();
        }
        if (isNeedInputBoxParticle) {
            addInputBoxParticleEmitter();
        }
        if (isNeedSurfaceGradient) {
            initVoiceAmplitudeLight(context);
        }
    }

    /**
     * The animation must start before mLastVoiceAmplitude is overwritten, because
     * updateAmplitudeAnimation uses the old value as its start point.
     */
    public void setKeyboardVoiceAmplitude(float amplitude) {
        LogUtils.d(TAG, "[setKeyboardVoiceAmplitude] " + " amplitude=" + amplitude);
        updateAmplitudeAnimation(amplitude);
        mLastVoiceAmplitude = amplitude;
    }

    public void startVolumeKeyboardLight() {
        LogUtils.d(TAG, "[startVolumeKeyboardLight]");
        setInputBoxParticleSpeed(VOICE_INPUT_BOX_PS);
    }

    /**
     * Any running animation is cancelled first, which records the spring velocity at that moment.
     * The new animation picks up that velocity, so rapid amplitude changes stay continuous instead
     * of restarting from rest.
     */
    private void updateAmplitudeAnimation(float to) {
        float from = mLastVoiceAmplitude;
        // Equal values count as falling and use the down spring.
        boolean isUp = to > from;
        LogUtils.d(TAG, "[updateAmplitudeAnimation] mLastVoiceAmplitude=" + mLastVoiceAmplitude + ", amplitude=" + to + ", isUp:" + isUp);
        if ((mVoiceAmplitudeAnimator != null) && (mVoiceAmplitudeAnimator.isRunning())) {
            LogUtils.w(TAG, "[updateAmplitudeAnimation] cancel");
            mVoiceAmplitudeAnimator.cancel();
        }

        mVoiceAmplitudeAnimator = ValueAnimator.ofFloat(from, to);
        mVoiceAmplitudeAnimator.setDuration(VOICE_AMPLITUDE_DURATION);
        if (isUp) {
            mSpringUpInterpolator.setStartVelocity(mLastUpVelocity, true);
        } else {
            mSpringDownInterpolator.setStartVelocity(mLastDownVelocity, true);
        }
        mVoiceAmplitudeAnimator.setInterpolator(isUp ? mSpringUpInterpolator : mSpringDownInterpolator);
        mVoiceAmplitudeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // 非全效果设备上按帧间隔节流刷新
                if (!DeviceUtils.getInstance().isFullEffect()) {
                    long currentTimeMillis = System.currentTimeMillis();
                    if ((currentTimeMillis - mCurrentTime) < FRAME_INTERVAL) {
                        return;
                    }
                    mCurrentTime = currentTimeMillis;
                }
                float fraction = (float) animation.getAnimatedValue();
                // Gradient plus blank always sums to DEFAULT_GRADIENT_WIDTH_PX plus mBlankWidth.
                // Example at density 3: mBlankWidth = 120 px and default gradient = 150 px, so
                // fraction 0.25 gives gradient 180 and blank 90.
                float currentGradientWidth = DEFAULT_GRADIENT_WIDTH_PX + (mBlankWidth * fraction);
                float currentBlankWidth = mBlankWidth * (1 - fraction);
                if (mFluctuateShader != null) {
                    mFluctuateShader.setGradientWidth(currentGradientWidth);
                    mFluctuateShader.setBlankWidth(currentBlankWidth);
                    // Same scene branching as setGradientBlankWidth and onSizeChanged, but with
                    // the animated widths. Scene 3001 passes the extra 0.5 middle-area transition
                    // share.
                    if ((mKeyBoardSurfaceType == 3000) || (mKeyBoardSurfaceType == 3001)) {
                        if (mIsExpandKeyboard) {
                            if (mKeyBoardSurfaceType == 3001) {
                                mFluctuateShader.setGradientAreaBottom(mHeight, currentBlankWidth, currentGradientWidth, DEFAULT_WRITING_PAD_AREA_3_PERCENT);
                            } else {
                                mFluctuateShader.setGradientAreaBottom(mHeight, currentBlankWidth, currentGradientWidth);
                            }
                        } else {
                            mFluctuateShader.setGradientAreaBottom1(currentBlankWidth, currentGradientWidth);
                        }
                    } else if (mKeyBoardSurfaceType == 1000) {
                        mFluctuateShader.setGradientAreaBottom1(currentBlankWidth, currentGradientWidth);
                    }
                }
                LogUtils.d(TAG, "[onAnimationUpdate] animationValue:" + fraction
                        + ", gradientWidth:" + currentGradientWidth + "," + currentBlankWidth + ", mBlankWidth:" + mBlankWidth + ", mIsExpandKeyboardView:" + mIsExpandKeyboard);
            }
        });
        mVoiceAmplitudeAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                LogUtils.d(TAG, "[onAnimationStart]");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LogUtils.d(TAG, "[onAnimationEnd]");
                // Clearing the throttle timestamp lets the first frame of the next animation
                // through unthrottled.
                mCurrentTime = 0;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Velocity is truncated to an int before storage. It only survives across a
                // cancel, because a normal end leaves the previous stored value untouched.
                if (isUp) {
                    mLastUpVelocity = (int) mSpringUpInterpolator.getCurrentVelocity();
                } else {
                    mLastDownVelocity = (int) mSpringDownInterpolator.getCurrentVelocity();
                }
                LogUtils.d(TAG, "[onAnimationCancel] lastUpVelocity:" + mLastUpVelocity + ", lastDownVelocity:" + mLastDownVelocity);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                LogUtils.d(TAG, "[onAnimationRepeat]");
            }
        });
        mVoiceAmplitudeAnimator.start();
    }

    /**
     * The order matters. The animation to 0 starts from the last amplitude before that amplitude
     * and both stored velocities are cleared, so the next session begins from rest.
     */
    public void endVolumeKeyboardLight() {
        LogUtils.d(TAG, "[endVolumeKeyboardLight]");

        updateAmplitudeAnimation(0);
        setInputBoxParticleSpeed(DEFAULT_INPUT_BOX_PS);
        mLastVoiceAmplitude = 0.0f;
        mLastUpVelocity = 0.0f;
        mLastDownVelocity = 0.0f;
    }

    /**
     * The array reference is stored as given and reaches the shader only on the next
     * setGradientBlankWidth or onSizeChanged.
     */
    public void setGradientDir(float[] dir) {
        LogUtils.d(TAG, "[setGradientDir]:" + Arrays.toString(dir));
        mGradientDir = dir;
    }

    /**
     * Takes effect at the next size change, blank-width update or amplitude frame. No redraw is
     * triggered here.
     */
    public void setKeyboardExpand(boolean isExpand) {
        LogUtils.d(TAG, "[setKeyboardExpand]:" + isExpand);
        mIsExpandKeyboard = isExpand;
    }

    /**
     * A negative value is logged and ignored, but the shader is still reconfigured with the
     * previous width, direction and default gradient width.
     */
    public void setGradientBlankWidth(float blankWidth) {
        LogUtils.i(TAG, "[setGradientBlankWidth] blankWidth:" + blankWidth);
        if (blankWidth >= 0) {
            mBlankWidth = blankWidth;
        } else {
            LogUtils.e(TAG, "setGradientBlankWidth blankWidth Must not be less than 0.");
        }

        if (mFluctuateShader != null) {
            mFluctuateShader.setGradientDir(mGradientDir);
            mFluctuateShader.setBlankWidth(mBlankWidth);
            mFluctuateShader.setGradientWidth(DEFAULT_GRADIENT_WIDTH_PX);
            // Resets the static layout for the current scene. Gradient type 1 with area bottoms
            // goes to 3000/3001 (split by expanded state), type 0 with a single bottom area goes
            // to 1000.
            if ((mKeyBoardSurfaceType == 3000) || (mKeyBoardSurfaceType == 3001)) {
                mFluctuateShader.setGradientType(1);
                if (mIsExpandKeyboard) {
                    if (mKeyBoardSurfaceType == 3001) {
                        mFluctuateShader.setGradientAreaBottom(mHeight, mBlankWidth, DEFAULT_GRADIENT_WIDTH_PX, DEFAULT_WRITING_PAD_AREA_3_PERCENT);
                    } else {
                        mFluctuateShader.setGradientAreaBottom(mHeight, mBlankWidth, DEFAULT_GRADIENT_WIDTH_PX);
                    }
                } else {
                    mFluctuateShader.setGradientAreaBottom1(mBlankWidth, DEFAULT_GRADIENT_WIDTH_PX);
                }
            } else if (mKeyBoardSurfaceType == 1000) {
                mFluctuateShader.setGradientType(0);
                mFluctuateShader.setGradientAreaBottom1(mBlankWidth, DEFAULT_GRADIENT_WIDTH_PX);
            }
        }
    }

    /**
     * 设置分区域的透明度值
     *
     * @param area2BottomAlpha 2区透明度
     * @param area3BottomAlpha 3区透明度
     * @param area4BottomAlpha 4区透明度
     */
    public void setKeyboardSurfaceAlpha(float area2BottomAlpha, float area3BottomAlpha, float area4BottomAlpha) {
        LogUtils.i(TAG, "[setKeyboardSurfaceAlpha] area2BottomAlpha:" + area2BottomAlpha + ", area3BottomAlpha:" + area3BottomAlpha + ", area4BottomAlpha:" + area4BottomAlpha);
        mKeyboardSurfaceArea2BottomAlpha = area2BottomAlpha;
        mKeyboardSurfaceArea3BottomAlpha = area3BottomAlpha;
        mKeyboardSurfaceArea4BottomAlpha = area4BottomAlpha;
    }

    /**
     * Used only in scene 1000 at the next size change. A value of 0 or less falls back to the
     * default alpha of 1.0.
     */
    public void setKeyboardSurfaceAlpha(float alpha) {
        LogUtils.i(TAG, "[setKeyboardSurfaceAlpha] alpha:" + alpha);
        mKeyboardSurfaceAlpha = alpha;
    }


    private float dpToPx(float dp) {
        // Example: 50 dp at density 2.75 gives 137.5 px.
        return dp * mContext.getResources().getDisplayMetrics().density;
    }

    /**
     * Looping rectangle emitter with a two-second cycle and low speed, drawn through an
     * overlay-blended, HDR-boosted soft circle. Its ticks come from animation 4001 registered
     * below.
     */
    protected void addInputBoxParticleEmitter() {
        LogUtils.d(TAG, "addInputBoxParticleEmitter");
        CircleGradient circleGradient = new CircleGradient(mContext);
        circleGradient.setFeather(0.9f);

        mInputBoxEmitterPaint = new Paint();
        mInputBoxEmitterPaint.setBlendMode(BlendMode.OVERLAY);
        ViewHdrUtils.setHdrInfo(mInputBoxEmitterPaint, true, 3.0f);
        mInputBoxEmitterPaint.setShader(circleGradient);

        mInputBoxEmitter = new CanvasParticleEmitter(mInputBoxEmitterPaint);
        mInputBoxEmitter.enableDebug(false);
        mInputBoxEmitter.setDuration(2.0f);
        mInputBoxEmitter.setLooping(true);
        mInputBoxEmitter.setEmittedCountPerSec(80);
        mInputBoxEmitter.setMaxParticles(500);
        mInputBoxEmitter.setParticleSpeed(40); // little float speed
        mInputBoxEmitter.setEmitterShape(CanvasParticleEmitter.RECT_EMITTER_SHAPE);
        mInputBoxEmitter.setParticleLifetime(2);
        mInputBoxEmitter.setLifeTimeRandom(2);
        mInputBoxEmitter.setParticleMotionSpace(CanvasParticleEmitter.WORLD_SPACE);
        mInputBoxEmitter.setParticleSize(2, 2);
        mInputBoxEmitter.setOffsetByStartPos(true);
        // uniform scale
        mInputBoxEmitter.setParticleStartScale(0.5f, 1.0f);
        mInputBoxEmitter.setParticleEndScale(0.5f, 1.0f);

        // Colors are given in 0–1 RGBA. The start alpha is 1 and the end alpha is 0, so each
        // particle fades out over its lifetime.
        mInputBoxEmitter.setParticleStartColor(0.3f, 0.3f, 0.3f, 1.0f,
                0.7f, 0.7f, 0.7f, 0.0f);
        // fade out
        mInputBoxEmitter.setParticleEndColor(0.3f, 0.3f, 0.3f, 0.0f,
                0.7f, 0.7f, 0.7f, 0.0f);
        addNode(mInputBoxEmitter);
        addAnimation(4001, mInputBoxAnimation);
    }

    /**
     * Non-looping one-second emitter at a higher rate and speed than the input-box one. Its ticks
     * come from animation 4003, whose 3000 ms progress range drives it.
     */
    protected void addScanParticleEmitter() {
        LogUtils.d(TAG, "addScanParticleEmitter");
        CircleGradient circleGradient = new CircleGradient(mContext);
        circleGradient.setFeather(1.0f);

        mScanParticlePaint = new Paint();
        mScanParticlePaint.setBlendMode(BlendMode.OVERLAY);
        ViewHdrUtils.setHdrInfo(mScanParticlePaint, true, 3.0f);
        mScanParticlePaint.setShader(circleGradient);

        mScanEmitter = new CanvasParticleEmitter(mScanParticlePaint);
        mScanEmitter.enableDebug(false);
        mScanEmitter.setDuration(1.0f);
        mScanEmitter.setLooping(false);
        mScanEmitter.setEmittedCountPerSec(120);
        mScanEmitter.setMaxParticles(2000);
        mScanEmitter.setParticleSpeed(80);
        mScanEmitter.setEmitterShape(CanvasParticleEmitter.RECT_EMITTER_SHAPE);
        mScanEmitter.setParticleLifetime(1);
        mScanEmitter.setLifeTimeRandom(0.5f);
        mScanEmitter.setParticleMotionSpace(CanvasParticleEmitter.WORLD_SPACE);
        mScanEmitter.setParticleSize(2, 2);
        mScanEmitter.setOffsetByStartPos(true);
        // uniform scale
        mScanEmitter.setParticleStartScale(0.5f, 1.0f);
        mScanEmitter.setParticleEndScale(0.5f, 1.0f);

        // color White
        mScanEmitter.setParticleStartColor(1.0f, 1.0f, 1.0f, 1.0f,
                0.0f, 0.0f, 0.0f, 0.f);
        mScanEmitter.setParticleEndColor(1.0f, 1.0f, 1.0f, 1.0f,
                0.0f, 0.0f, 0.0f, 0.f);
        addNode(mScanEmitter);
        addAnimation(4003, mScanAnimation);
    }

    /**
     * DST_IN keeps existing layer pixels only where the shader has alpha, so this node masks what
     * is beneath it rather than painting color. Off-screen rendering is turned off, and draw
     * supplies its own layer instead.
     */
    private void initVoiceAmplitudeLight(Context context) {
        LogUtils.w(TAG, "[initVoiceAmplitudeLight]");
        mFluctuatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFluctuatePaint.setStyle(Paint.Style.FILL);
        mFluctuatePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        mFluctuateShader = new FluctuateBoardShader(context);
        mFluctuatePaint.setShader(mFluctuateShader);
        mFluctuateRoundRectNode = new CanvasRender.RoundRectNode(mFluctuatePaint);
        addNode(mFluctuateRoundRectNode);
        enableOffscreenRender(false);
    }

    @Override
    public void draw(Canvas canvas) {
        // The layer bounds the DST_IN mask to the node size and keeps it from erasing content
        // already on the canvas outside this effect. restore then composites the masked result
        // back.
        if (mFluctuateRoundRectNode != null) {
            canvas.saveLayer(0, 0, mFluctuateRoundRectNode.getWidth(),
                    mFluctuateRoundRectNode.getHeight(), null);
        }
        super.draw(canvas);
        if (mFluctuateRoundRectNode != null) {
            canvas.restore();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: h = 900 and mFixedHeight = 300 gives mPaddingTop = 600, leaving a 300 px band
        // at the bottom. This is skipped when the view is shorter than the fixed height or the
        // gradient surface is used.
        if (h > 0 && mFixedHeight >= 0 && h >= mFixedHeight && !mIsNeedSurfaceGradient) { //固定监听区域的底部
            mPaddingTop = h - mFixedHeight;
        }
        LogUtils.d(TAG, "[onSizeChanged] w:" + w + ", h:" + h + ", oldw:" + oldw + ", oldh:" + oldh
                + ", Padding: [" + mPaddingLeft + ", " + mPaddingTop + ", " + mPaddingRight + ", " + mPaddingBottom + "]"
                + ", mIsExpandKeyboardView:" + mIsExpandKeyboard + ", mKeyBoardSurfaceType:" + mKeyBoardSurfaceType);
        // The content size excludes padding, and both the mask node and the shader are sized to
        // it.
        mWidth = w - mPaddingLeft - mPaddingRight;
        mHeight = h - mPaddingTop - mPaddingBottom;

        if (mFluctuateRoundRectNode != null) {
            mFluctuateRoundRectNode.setSize(mWidth, mHeight);
            mFluctuateRoundRectNode.setRound(0, 0);
        }
        if (mFluctuateShader != null) {
            mFluctuateShader.setSize(mWidth, mHeight);
            if (mGradientDir == null) {
                // Default direction used when none was set, stored so later blank-width updates
                // reuse it.
                mGradientDir = new float[]{1.0f, 0.0f, 0.0f, 0.0f};
            }
            mFluctuateShader.setGradientDir(mGradientDir);
            mFluctuateShader.setBlankWidth(mBlankWidth);
            mFluctuateShader.setGradientWidth(DEFAULT_GRADIENT_WIDTH_PX);
            if ((mKeyBoardSurfaceType == 3000) || (mKeyBoardSurfaceType == 3001)) {
                mFluctuateShader.setGradientType(1);
                if (mIsExpandKeyboard) {
                    // Custom multi-area alphas are applied only as a complete set. A single zero
                    // among the three falls back to all defaults.
                    if ((mKeyboardSurfaceArea2BottomAlpha > 0.0f) && (mKeyboardSurfaceArea3BottomAlpha > 0.0f) && (mKeyboardSurfaceArea4BottomAlpha > 0.0f)) {
                        mFluctuateShader.setMultiAreaAlpha(mKeyboardSurfaceArea2BottomAlpha, mKeyboardSurfaceArea3BottomAlpha, mKeyboardSurfaceArea4BottomAlpha);
                    } else {
                        mFluctuateShader.setMultiAreaAlpha(DEFAULT_WRITING_AREA_2_BOTTOM_ALPHA, DEFAULT_WRITING_AREA_3_BOTTOM_ALPHA, DEFAULT_WRITING_AREA_4_BOTTOMALPHA);
                    }
                    if (mKeyBoardSurfaceType == 3001) {
                        mFluctuateShader.setGradientAreaBottom(mHeight, mBlankWidth, DEFAULT_GRADIENT_WIDTH_PX, DEFAULT_WRITING_PAD_AREA_3_PERCENT);
                    } else {
                        mFluctuateShader.setGradientAreaBottom(mHeight, mBlankWidth, DEFAULT_GRADIENT_WIDTH_PX);
                    }
                } else {
                    // When collapsed, only the area-2 alpha is used, as one single-area value.
                    if (mKeyboardSurfaceArea2BottomAlpha > 0.0f) {
                        mFluctuateShader.setSingleAreaAlpha(mKeyboardSurfaceArea2BottomAlpha);
                    } else {
                        mFluctuateShader.setSingleAreaAlpha(DEFAULT_WRITING_AREA_2_BOTTOM_ALPHA);
                    }
                    mFluctuateShader.setGradientAreaBottom1(mBlankWidth, DEFAULT_GRADIENT_WIDTH_PX);
                }
            } else if (mKeyBoardSurfaceType == 1000) {
                mFluctuateShader.setGradientType(0);
                if (mKeyboardSurfaceAlpha > 0.0f) {
                    mFluctuateShader.setSingleAreaAlpha(mKeyboardSurfaceAlpha);
                } else {
                    // 设置默认透明度
                    if (mIsExpandKeyboard) {
                        mFluctuateShader.setSingleAreaAlpha(DEFAULT_JOVI_EXPAND_ALPHA);
                    } else {
                        mFluctuateShader.setSingleAreaAlpha(DEFAULT_JOVI_NO_EXPAND_ALPHA);
                    }
                }
                mFluctuateShader.setGradientAreaBottom1(mBlankWidth, DEFAULT_GRADIENT_WIDTH_PX);
            }
        }

        // for scan particle
        updateScanRegionCoordinates(mWidth, 300);
    }

    private void updateScanRegionCoordinates(float width, float height) {
        if (mScanEmitter != null) {
            mScanEmitter.setRectEmitterSize(width, height);
            // Centers the band horizontally and places its top DEFAULT_BLANK_WIDTH_PX below the
            // view top. With width 1080 and 40 dp = 120 px, the center is at (540, 270).
            mScanEmitter.setPosition(width / 2, height / 2 + DEFAULT_BLANK_WIDTH_PX);
        }
    }

    private void setInputBoxParticleSpeed(float speed) {
        LogUtils.i(TAG, "[setInputBoxParticleSpeed] speed:" + speed);
        if (mInputBoxEmitter != null) {
            mInputBoxEmitter.setParticleSpeed(speed);
        }
    }

    public void setKeyBoardSurfaceFixedHeight(float height) {
        LogUtils.i(TAG, "[setKeyBoardSurfaceFixedHeight] fixedHeight:" + height);
        // The fractional part is dropped. It is applied only at the next onSizeChanged.
        mFixedHeight = (int) height;
    }

    /**
     * position is the top-left corner of the input box. The emitter is centered on it, so (100,
     * 200) with size 300×60 gives the center (250, 230).
     */
    public void updateInputBoxCoordinates(PointF position, float width, float height) {
        LogUtils.d(TAG, "[updateInputBoxCoordinates] X:" + position.x + ", Y:" + position.y + ", width:" + width + ", height:" + height);
        if (mInputBoxEmitter != null) {
            mInputBoxEmitter.setRectEmitterSize(width, height);
            mInputBoxEmitter.setPosition(width / 2 + position.x, height / 2 + position.y);
        }
    }

    private void resetScanParticle() {
        LogUtils.d(TAG, "[resetScanParticle]");
        if (mScanEmitter != null) {
            mScanEmitter.reset();
        }
    }

    /**
     * 设置动效环境
     *
     * @param isNightMode  是否处于夜间模式
     * @param enableHdr    是否允许Hdr效果
     * @param requestScene 场景参数
     */
    @Override
    public void setEffectEnv(boolean isNightMode, boolean enableHdr, int requestScene) {
        // The scene is recorded for every request. Only 3001 also applies its fixed preset of
        // color mode, blur, alpha, HDR and area alphas.
        super.setEffectEnv(isNightMode, enableHdr, requestScene);
        LogUtils.i(TAG, "[setEffectEnv] isNightMode:" + isNightMode + ", enableHdr:" + enableHdr + ", requestScene:" + requestScene);
        mKeyBoardSurfaceType = requestScene;
        if (requestScene == 3001) {
            setColorMode(isNightMode ? 206 : 209);
            setBlurRadius(39.0f);
            setTargetAlpha(0.8f);
            setAlpha(0.8f);
            setHdr(1.0f);
            // These alphas are stored and then read by onSizeChanged.
            setKeyboardSurfaceAlpha(0.85f, 0.775f, 0.7f);
        }
    }

    /**
     * 开始播放动画
     *
     * @param animationId 动画id
     */
    @Override
    public void startAnimation(int animationId) {
        LogUtils.d(TAG, "[startAnimation] animationId:" + animationId);
        // The base class runs first, then the ids handled here add their emitter-specific steps.
        // Ids not listed do nothing extra.
        super.startAnimation(animationId);
        switch (animationId) {
            case 4003: // 扫描粒子开始
                // Clearing the flag before playing lets scan ticks advance the emitter again after
                // an earlier 4004.
                isScanParticeEnd = false;
                playTogether(animationId);
                break;
            case 4004: // 扫描粒子结束
                isScanParticeEnd = true;
                // 4004 stops the scan animation and resets the emitter at once, without waiting
                // for the 3000 ms run to finish.
                stop(4003);
                resetScanParticle();
                break;
            case 4001: // 输入框粒子
                // Stopping before playing restarts the input-box animation rather than layering a
                // second run.
                stopAnimation(4001);
                playTogether(animationId);
                break;
            default:
                break;
        }
    }


    @Override
    public void onDebug(int op, Object... p) {
        super.onDebug(op, p);
        LogUtils.d(TAG, "[onDebug] " + "op=" + op + ", p=" + Arrays.toString(p));
        switch (op) {
            case EffectOp.VOICE_AMPLITUDE_SPRING_UP: //上升插值器参数
                // The casts throw if p holds other types or fewer than two entries. Unlike the
                // emitter cases below, these are not caught.
                float mass = (float) p[0];
                float stiffness = (float) p[1];
                mSpringUpInterpolator.setDurationParams(mass, stiffness);
                break;
            case EffectOp.VOICE_AMPLITUDE_SPRING_DOWN: //下降插值器参数
                float mass2 = (float) p[0];
                float stiffness2 = (float) p[1];
                mSpringDownInterpolator.setDurationParams(mass2, stiffness2);
                break;
            case EffectOp.INPUT_BOX_PARTICLE_EMITTER: //输入框粒子
                // Expected layout of p: [0] duration, [1] speed, [2] count per second (int),
                // [3]/[4] size, [5] lifetime, [6] lifetime random, [7] HDR ratio, [8]/[9] start
                // and end colors as packed ARGB ints. Numeric values of 0 or less keep the current
                // setting.
                try {
                    if (mInputBoxEmitter != null) {
                        if ((float) p[0] > 0) {
                            mInputBoxEmitter.setDuration((float) p[0]);
                        }
                        if ((float) p[1] > 0) {
                            mInputBoxEmitter.setParticleSpeed((float) p[1]);
                        }
                        if ((int) p[2] > 0) {
                            mInputBoxEmitter.setEmittedCountPerSec((int) p[2]);
                        }
                        if (((float) p[3] > 0) && ((float) p[4] > 0)) {
                            mInputBoxEmitter.setParticleSize((float) p[3], (float) p[4]);
                        }
                        if ((float) p[5] > 0) {
                            mInputBoxEmitter.setParticleLifetime((float) p[5]);
                        }
                        if ((float) p[6] > 0) {
                            mInputBoxEmitter.setLifeTimeRandom((float) p[6]);
                        }
                        // Colors are always applied, with no "keep current" check, and the random
                        // range is zeroed.
                        float[] startColor = toFloat4((int) p[8]);
                        float[] endColor = toFloat4((int) p[9]);

                        mInputBoxEmitter.setParticleStartColor(startColor[0], startColor[1], startColor[2], startColor[3],
                                0.0f, 0.0f, 0.0f, 0.0f);
                        mInputBoxEmitter.setParticleEndColor(endColor[0], endColor[1], endColor[2], startColor[3],
                                0.0f, 0.0f, 0.0f, 0.0f);
                    }
                    // A positive p[7] turns HDR on at that ratio; otherwise HDR is turned off.
                    if ((mInputBoxEmitterPaint != null) && ((float) p[7] > 0)) {
                        ViewHdrUtils.setHdrInfo(mInputBoxEmitterPaint, true, (float) p[7]);
                    } else {
                        ViewHdrUtils.setHdrInfo(mInputBoxEmitterPaint, false, 0.0f);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "[onDebug] INPUT_BOX_PARTICLE_EMITTER Exception:", e);
                }
                break;
            case EffectOp.KEYGUARD_SCAN_PARTICLE_EMITTER: //扫描粒子
                // Uses the same p layout and skip-on-non-positive rules as the input-box case,
                // applied to the scan emitter and its paint.
                try {
                    if (mScanEmitter != null) {
                        if ((float) p[0] > 0) {
                            mScanEmitter.setDuration((float) p[0]);
                        }
                        if ((float) p[1] > 0) {
                            mScanEmitter.setParticleSpeed((float) p[1]);
                        }
                        if ((int) p[2] > 0) {
                            mScanEmitter.setEmittedCountPerSec((int) p[2]);
                        }
                        if (((float) p[3] > 0) && ((float) p[4] > 0)) {
                            mScanEmitter.setParticleSize((float) p[3], (float) p[4]);
                        }
                        if ((float) p[5] > 0) {
                            mScanEmitter.setParticleLifetime((float) p[5]);
                        }
                        if ((float) p[6] > 0) {
                            mScanEmitter.setLifeTimeRandom((float) p[6]);
                        }
                        float[] startColor = toFloat4((int) p[8]);
                        float[] endColor = toFloat4((int) p[9]);

                        mScanEmitter.setParticleStartColor(startColor[0], startColor[1], startColor[2], startColor[3],
                                0.0f, 0.0f, 0.0f, 0.0f);
                        mScanEmitter.setParticleEndColor(endColor[0], endColor[1], endColor[2], startColor[3],
                                0.0f, 0.0f, 0.0f, 0.0f);
                    }
                    if ((mScanParticlePaint != null) && ((float) p[7] > 0)) {
                        ViewHdrUtils.setHdrInfo(mScanParticlePaint, true, (float) p[7]);
                    } else {
                        ViewHdrUtils.setHdrInfo(mScanParticlePaint, false, 0.0f);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "[onDebug] KEYGUARD_SCAN_PARTICLE_EMITTER Exception:", e);
                }
                break;
            default:
                break;

        }
    }

    /**
     * Unpacks a packed ARGB int into {r, g, b, a} in 0–1. Example: 0x80FF0000 gives {1.0, 0.0,
     * 0.0, 128/255 ≈ 0.502}.
     */
    private float[] toFloat4(int color) {
        float[] result = new float[4];

        result[0] = ((color >> 16) & 0xFF) / 255.0f;
        result[1] = ((color >> 8) & 0xFF) / 255.0f;
        result[2] = (color & 0xFF) / 255.0f;
        // Masking with 0xFF after the shift drops the sign-extended bits, so high alpha values
        // stay positive.
        result[3] = ((color >> 24) & 0xFF) / 255.0f;

        return result;
    }

}
