/*
 * Draws a short, non-looping burst of white particles that are emitted from a ring stroke kept at
 * the centre of the view. The constructor builds the emitter with an HDR circular-gradient paint,
 * adds it as a node, and registers animation 4005, which feeds the emitter the time elapsed since
 * mStartTime. Starting animation 1007 resets the emitter, stamps mStartTime and plays 4005
 * alongside 1007; 1006 plays without touching the particles. setParticleEmitterRadius sizes the
 * ring, and onDebug retunes particle parameters at run time.
 */
package com.vivo.systemlighteffect.edgelight;

import android.content.Context;
import android.graphics.Paint;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasParticleEmitter;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.base.BaseEdgeLightEffect;
import com.vivo.systemlighteffect.bean.EffectOp;
import com.vivo.systemlighteffect.shader.CircleGradient;

/**
 * ShutterButton effect
 */
public class ShutterButtonEdgeLightEffect extends BaseEdgeLightEffect {

    /**
     * Wall-clock milliseconds at which the current burst began; 0 means not yet stamped, and the
     * update animation then stamps it on its first frame.
     */
    private long mStartTime = 0;

    private CanvasParticleEmitter mParticleEmitter;

    public ShutterButtonEdgeLightEffect(Context context) {
        super(context);
        initParticleEmitter();
    }

    protected void initParticleEmitter() {
        CircleGradient particleShader = new CircleGradient(mContext);
        particleShader.setFeather(2f);

        Paint particlePaint = new Paint();
        ViewHdrUtils.setHdrInfo(particlePaint, true, 1.6f);
        particlePaint.setShader(particleShader);

        mParticleEmitter = new CanvasParticleEmitter(particlePaint);
        mParticleEmitter.enableDebug(false);
        mParticleEmitter.setDuration(0.3f);
        mParticleEmitter.setLooping(false);
        mParticleEmitter.setEmittedCountPerSec(82);
        mParticleEmitter.setMaxParticles(100);
        mParticleEmitter.setParticleSpeed(100f);
        mParticleEmitter.setRandomAlpha(0.2f, 0.6f);
        mParticleEmitter.setEmitterShape(CanvasParticleEmitter.ARC_STROKE_EMITTER_SHAPE);
        mParticleEmitter.setArcEmitterAngle(0f, 360f);
        mParticleEmitter.setParticleLifetime(0.3f);
        mParticleEmitter.setParticleMotionSpace(CanvasParticleEmitter.WORLD_SPACE);
        mParticleEmitter.setParticleSize(3f, 3f);
        mParticleEmitter.setOffsetByStartPos(true);
        mParticleEmitter.setParticleStartScale(0.5f, 1.5f);

        // Start and end colours receive identical values, so a particle keeps one colour over its
        // whole life.
        mParticleEmitter.setParticleStartColor(1f, 1f, 1f, 1f,
                0f, 0f, 0f, 0f);
        mParticleEmitter.setParticleEndColor(1f, 1f, 1f, 1f,
                0f, 0f, 0f, 0f);

        // Re-centres the emitter on every size change, e.g. a 1080x2400 view puts it at (540,
        // 1200).
        mParticleEmitter.setOnSizeChangedListener((width, height,
                oldWidth, oldHeight) -> {
            mParticleEmitter.setPosition(width / 2.0f, height / 2.0f);
        });
        addNode(mParticleEmitter);

        // Particle emitter update animation
        addAnimation(4005, new Animation(0, 800,
                (progress) -> {
            if (mParticleEmitter != null) {
                long now = System.currentTimeMillis();
                if (mStartTime == 0) {
                    mStartTime = now;
                }
                // update receives total elapsed milliseconds since the burst began, not a
                // per-frame delta.
                long curTime = now - mStartTime;
                mParticleEmitter.update(curTime);
            }
        }));

    }

    public void setParticleEmitterRadius(float radius, float ringOffset) {
        // The stroke width is fixed at 20; only the radius comes from the caller.
        mParticleEmitter.setArcStrokeEmitterWidth(20f);
        mParticleEmitter.setArcEmitterRadius(radius);
    }

    @Override
    public void startAnimation(int animType) {
        // The base class handles the request first; the switch only adds the per-type playback.
        super.startAnimation(animType);
        switch (animType) {
            case 1006:
                play(1006);
                break;
            case 1007:
                // Restart the particle emitter together with the animation
                play(1007);
                // The start time is stamped before reset and update(0), so the first frame of 4005
                // computes a near-zero elapsed time and does not depend on the 0 sentinel.
                mStartTime = System.currentTimeMillis();
                mParticleEmitter.reset();
                mParticleEmitter.update(0);
                playTogether(4005);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDebug(int cmd, Object... params) {
        switch (cmd) {
            case EffectOp.SHUTTER_PARTICLE_SIZE:
                if (mParticleEmitter != null) {
                    // Unboxing casts: params must hold Float objects, otherwise a
                    // ClassCastException is thrown.
                    float minSize = (float) params[0];
                    float maxSize = (float) params[1];
                    // The second argument receives the span, not the maximum: min 2 and max 5 give
                    // setParticleSize(2, 3).
                    mParticleEmitter.setParticleSize(minSize, maxSize - minSize);
                }
                break;
            case EffectOp.SHUTTER_PARTICLE_ALPHA:
                if (mParticleEmitter != null) {
                    float minAlpha = (float) params[0];
                    float maxAlpha = (float) params[1];
                    mParticleEmitter.setRandomAlpha(minAlpha, maxAlpha);
                }
                break;
            case EffectOp.SHUTTER_PARTICLE_COUNT:
                if (mParticleEmitter != null) {
                    int emittedCountPerSec = (int) params[0];
                    mParticleEmitter.setEmittedCountPerSec(emittedCountPerSec);
                    // The particle cap follows the per-second rate, so sending 50 makes both the
                    // rate and the cap 50.
                    mParticleEmitter.setMaxParticles(emittedCountPerSec);
                }
                break;
            case EffectOp.SHUTTER_PARTICLE_SPEED:
                if (mParticleEmitter != null) {
                    int particleSpeed = (int) params[0];
                    mParticleEmitter.setParticleSpeed(particleSpeed);
                }
                break;
            case EffectOp.SHUTTER_PARTICLE_AREA:
                if (mParticleEmitter != null) {
                    int strokeWidth = (int) params[0];
                    mParticleEmitter.setArcStrokeEmitterWidth(strokeWidth);
                }
                break;
            default:
                break;
        }
    }
}
