/*
 * Runs an endlessly looping canvas particle emitter on top of the base surface light. The
 * constructor builds an animation whose every tick hands the emitter the milliseconds elapsed
 * since the first tick. It then calls initParticleEmitter, which sets up the emitter and registers
 * both the emitter node and that animation under id 4001. Pad devices get fewer, larger, slower
 * and shorter-lived particles. Callers place the emission rectangle with
 * updateParticleCoordinates, switch speed with start/endVolumeKeyboardLight, and start emission
 * through startAnimation(4001).
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Paint;
import android.graphics.PointF;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasParticleEmitter;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ScreenUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import com.vivo.systemlighteffect.shader.CircleGradient;

public class ParticleSurfaceLightEffect extends BaseSurfaceLightEffect {

    private static final String TAG = "ParticleSurfaceLightEffect";

    /**
     * Phone speed; pads start at half of it, but endVolumeKeyboardLight sets this full value on
     * every device.
     */
    private final float DEFAULT_SPEED = 40f;
    private final float VOICE_INPUT_BOX_PS = 120f;

    private final Animation mParticleAnimation;

    private CanvasParticleEmitter mParticleEmitter;
    private Paint mParticleEmitterPaint;

    /**
     * Wall-clock time of the first animation tick, with 0 meaning not yet taken; it is private and
     * only set while 0, so later restarts keep counting from that first tick.
     */
    private long mStartTime = 0;
    private boolean mIsPadDevice = false;

    public ParticleSurfaceLightEffect(Context context) {
        super(context);
        // The end value of Integer.MAX_VALUE keeps the animation running for as long as the effect
        // lives; progress is ignored and the emitter gets total elapsed time, e.g. a first tick at
        // T passes 0 and a tick at T+16 passes 16.
        mParticleAnimation = new Animation(0, Integer.MAX_VALUE, (progress) -> {
            if (mParticleEmitter != null) {
                long now = System.currentTimeMillis();
                if (mStartTime == 0) {
                    mStartTime = now;
                }
                long deltaTime = now - mStartTime;
                mParticleEmitter.update(deltaTime);
            }
        });
        initParticleEmitter();
    }

    protected void initParticleEmitter() {
        // Read once here; every pad-specific value below is chosen from this flag.
        mIsPadDevice = ScreenUtils.isPadDevice();
        CircleGradient circleGradient = new CircleGradient(mContext);
        circleGradient.setFeather(0.9f);

        // One paint is shared by all particles: overlay blending, HDR info, and a circle gradient
        // shader with feather 0.9.
        mParticleEmitterPaint = new Paint();
        mParticleEmitterPaint.setBlendMode(BlendMode.OVERLAY);
        ViewHdrUtils.setHdrInfo(mParticleEmitterPaint, true, 3f);
        mParticleEmitterPaint.setShader(circleGradient);

        mParticleEmitter = new CanvasParticleEmitter(mParticleEmitterPaint);

        mParticleEmitter.enableDebug(false);
        mParticleEmitter.setDuration(2f);
        mParticleEmitter.setLooping(true);
        // Pads emit 5 particles per second and phones 80, with at most 500 alive at once.
        mParticleEmitter.setEmittedCountPerSec(mIsPadDevice? 5 : 80);
        mParticleEmitter.setMaxParticles(500);
        mParticleEmitter.setParticleSpeed(mIsPadDevice? DEFAULT_SPEED/2 : DEFAULT_SPEED);
        mParticleEmitter.setEmitterShape(CanvasParticleEmitter.RECT_EMITTER_SHAPE);
        mParticleEmitter.setParticleLifetime(mIsPadDevice? 1f : 2f);
        mParticleEmitter.setLifeTimeRandom(mIsPadDevice? 1f : 2f);
        mParticleEmitter.setParticleMotionSpace(CanvasParticleEmitter.WORLD_SPACE);
        mParticleEmitter.setParticleSize(mIsPadDevice? 4 : 2, mIsPadDevice? 4 : 2);
        mParticleEmitter.setOffsetByStartPos(true);

        mParticleEmitter.setParticleStartScale(0.5f, 1f);
        mParticleEmitter.setParticleEndScale(0.5f, 1f);
        if (mIsPadDevice) {
            // Pads use the same start and end color; phones differ only in the fourth value, which
            // goes from 1 to 0.
            mParticleEmitter.setParticleStartColor(1f, 1f, 1f, 0.3f, 0f, 0f, 0f, 0f);
            mParticleEmitter.setParticleEndColor(1f, 1f, 1f, 0.3f, 0f, 0f, 0f, 0f);
        } else {
            mParticleEmitter.setParticleStartColor(0.3f, 0.3f, 0.3f, 1f, 0.7f, 0.7f, 0.7f, 0f);
            mParticleEmitter.setParticleEndColor(0.3f, 0.3f, 0.3f, 0f, 0.7f, 0.7f, 0.7f, 0f);
        }

        addNode(mParticleEmitter);
        // The id 4001 must match the check in startAnimation, or the particle animation is never
        // played.
        addAnimation(4001, mParticleAnimation);
    }

    /**
     * Logs and forwards; does nothing while the emitter is absent.
     */
    private void setParticleSpeed(float speed) {
        LogUtils.i(TAG, "[setParticleSpeed] speed:" + speed);
        if (mParticleEmitter != null) {
            mParticleEmitter.setParticleSpeed(speed);
        }
    }

    public void startVolumeKeyboardLight() {
        LogUtils.d(TAG, "[startVolumeKeyboardLight]");
        // 120 is three times the phone default.
        setParticleSpeed(VOICE_INPUT_BOX_PS);
    }

    public void endVolumeKeyboardLight() {
        LogUtils.d(TAG, "[endVolumeKeyboardLight]");
        setParticleSpeed(DEFAULT_SPEED);
    }

    /**
     * pointF is taken as the top-left of the emission rectangle and the emitter is centered on it:
     * (100, 200) with width 40 and height 20 puts the center at (120, 210).
     */
    public void updateParticleCoordinates(PointF pointF, float particleWidth, float particleHeight) {
        LogUtils.d(TAG, "[updateParticleCoordinates] X:" + pointF.x + ", Y:" + pointF.y
                + ", width:" + particleWidth + ", height:" + particleHeight);
        if (mParticleEmitter != null) {
            mParticleEmitter.setRectEmitterSize(particleWidth, particleHeight);
            mParticleEmitter.setPosition(pointF.x + particleWidth/2, pointF.y + particleHeight/2);
        }
    }

    @Override
    public void startAnimation(int shaderAniType) {
        super.startAnimation(shaderAniType);
        // super.startAnimation runs for every type; only 4001 also stops the particle animation
        // and then starts it again through playTogether.
        if (shaderAniType == 4001) {
            LogUtils.i(TAG, "[startAnimation] INPUT_BOX_PARTICLE_ENTER");
            stopAnimation(4001);
            playTogether(4001);
        }
    }

}
