/*
 * Simulates and draws a 2D particle system on an Android Canvas. The setters store the emission
 * rate, emitter shape, lifetime and per-particle random ranges. update(now) spawns particles from
 * those settings, advances each live particle, moves expired ones into a small reuse pool, and
 * packs every live particle into the inherited vertex, texture-coordinate and colour arrays as two
 * triangles. draw(canvas) hands those arrays to drawVertices and applies the node's position and
 * rotation only in local space. update must be called with increasing millisecond timestamps
 * before draw, and reset returns the emitter to time zero with no particles.
 */
package com.vivo.fastrenderengine.canvasrender;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.vivo.fastrenderengine.utils.LogUtils;

/**
 * The inherited vertex, texture and colour arrays are rebuilt by this class on every update that
 * has live particles.
 */
public class CanvasParticleEmitter extends CanvasRender.MeshNode {

    private static final String TAG = "CanvasParticleEmitter";

    /**
     * Vertex buffers grow in whole blocks of this many particles, so a count of 73 allocates room
     * for 100 and small growth does not reallocate every frame.
     */
    private static final int MIN_ALLOC_UNIT_SIZE = 50;

    /**
     * Upper bound on the reuse pool; particles that expire while the pool already holds this many
     * are unlinked and left to the garbage collector.
     */
    private static final int MAX_CACHED_PARTICLE_COUNT = 50;

    /**
     * Values accepted by setEmitterShape; for any other value createParticle writes no start
     * position, direction or speed.
     */
    public static int ARC_EMITTER_SHAPE = 0;
    public static int RECT_EMITTER_SHAPE = 1;
    public static int CUSTOM_EMITTER_SHAPE = 2;
    public static int ARC_STROKE_EMITTER_SHAPE = 3;

    /**
     * Values for setParticleMotionSpace. In world space the emitter's position and rotation are
     * baked into each particle when it is created, so moving the emitter later leaves existing
     * particles in place. In local space, positions stay relative to the emitter and the canvas is
     * transformed at draw time.
     */
    public static int LOCAL_SPACE = 0;
    public static int WORLD_SPACE = 1;

    /**
     * Optional per-axis position override: it receives the particle's total elapsed seconds and
     * its start and end coordinates (already offset by the emitter position in world space) and
     * returns the current coordinate, replacing the built-in motion on that axis.
     */
    public interface Updater {
        float update(float elapse, float startValue, float endValue);
    }

    /**
     * One live or pooled particle. createParticle fills its spawn values and update advances it;
     * mNext links it into either the live list or the reuse pool, never both.
     */
    private class Particle {
        /**
         * Seconds lived so far; compared against mLifeTime to decide expiry.
         */
        public float mElapse;
        public float mLifeTime;
        public float mStartPosX;
        public float mStartPosY;
        public float mEndPosX;
        public float mEndPosY;
        public float mCurPosX;
        public float mCurPosY;
        public float mWidth;
        public float mHeight;
        public float mCurScale = 1.0f;
        public float mStartScale = 1.0f;
        public float mEndScale = 1.0f;
        public float mSpeed;
        /**
         * Direction taken from the emission angle for arc shapes, or the raw rect direction; used
         * only when the emitter shape is not custom.
         */
        public float mDirX;
        public float mDirY;
        /**
         * RGBA components sampled at spawn; a current colour is produced only when both start and
         * end are present.
         */
        public float[] mStartColor;
        public float[] mEndColor;
        public float[] mCurColor;
        /**
         * Per-particle alpha multiplier: either the fixed emitter alpha or a random value from the
         * configured range.
         */
        public float mCurAlpha = 1.0f;
        public boolean isShining;
        /**
         * Life fraction at which the alpha ramp changes; copied from the emitter at spawn.
         */
        public float mTurningPoint = 0.33333f;

        public Particle mNext = null;

        /**
         * Advances this particle by elapse seconds and recomputes position, scale and colour.
         * Returns true when the particle should be removed: its lifetime is zero or less, or its
         * elapsed time had already reached the lifetime before this call. A particle therefore
         * survives one extra call after crossing its lifetime, and during that call factor is
         * clamped to 1.
         */
        public boolean update(float elapse) {
            if (mLifeTime <= 0 || mElapse >= mLifeTime) {
                return true;
            }

            // do update calculations below

            mElapse += elapse;

            // Life fraction in [0, 1]; for example, 1.5 s into a 3 s life gives 0.5. Scale, colour
            // and custom paths interpolate on it, while the arc and rect paths use raw seconds
            // instead.
            float factor = mElapse / mLifeTime;
            factor = Math.min(factor, 1.0f);

            // update position
            if (mPosXUpdater == null) {
                if (mEmitterShape == CUSTOM_EMITTER_SHAPE) {
                    // With offset enabled, the end value is a displacement from the start, so
                    // start 100 and end 40 at factor 0.5 give 120. Otherwise the end is an
                    // absolute target and the same numbers give 70.
                    if (mOffsetByStartPos) {
                        mCurPosX = mStartPosX + mEndPosX * factor;
                    } else {
                        mCurPosX = mStartPosX + (mEndPosX - mStartPosX) * factor;
                    }
                } else {
                    // Straight-line motion at constant speed: direction 0.6, speed 50 and 2 s
                    // elapsed move the particle 60 units from its spawn point.
                    mCurPosX = mStartPosX + mDirX * mSpeed * mElapse;
                }
            } else {
                mCurPosX = mPosXUpdater.update(mElapse, mStartPosX, mEndPosX);
            }

            if (mPosYUpdater == null) {
                if (mEmitterShape == CUSTOM_EMITTER_SHAPE) {
                    if (mOffsetByStartPos) {
                        mCurPosY = mStartPosY + mEndPosY * factor;
                    } else {
                        mCurPosY = mStartPosY + (mEndPosY - mStartPosY) * factor;
                    }
                } else {
                    mCurPosY = mStartPosY + mDirY * mSpeed * mElapse;
                }
            } else {
                mCurPosY = mPosYUpdater.update(mElapse, mStartPosY, mEndPosY);
            }

            // update scale
            mCurScale = mStartScale + (mEndScale - mStartScale) * factor;

            // update color
            if (mStartColor != null && mEndColor != null) {
                // Allocated once per particle object and reused afterwards, including when the
                // particle comes back from the pool.
                if (mCurColor == null) {
                    mCurColor = new float[4];
                }
                mCurColor[0] = mStartColor[0] + (mEndColor[0] - mStartColor[0]) * factor;
                mCurColor[1] = mStartColor[1] + (mEndColor[1] - mStartColor[1]) * factor;
                mCurColor[2] = mStartColor[2] + (mEndColor[2] - mStartColor[2]) * factor;

                // Shining mode: alpha follows factor linearly up to the turning point, then the
                // keyframe curve from calculateValue. Only the start-to-end difference is scaled
                // by alphaFactor and the particle alpha; the start alpha is added unscaled.
                if (isShining) {
                    float alphaFactor = factor;
                    if (factor > mTurningPoint) {
                        alphaFactor = calculateValue(factor);
                    }
                    mCurColor[3] = mStartColor[3] + (mEndColor[3] - mStartColor[3]) * alphaFactor * mCurAlpha;
                } else {
                    float alphaFactor;
                    // A turning point of exactly 0 or 1 would divide by zero in one branch, so
                    // those values turn the ramp off and keep alphaFactor at 1.
                    if (mTurningPoint != 0.0f && mTurningPoint != 1.0f) {
                        // Triangular fade that rises from 0 to 1 up to the turning point and falls
                        // back to 0 at the end of life. With turning point 0.25, factor 0.1 gives
                        // 0.4 and factor 0.625 gives 0.375 / 0.75 = 0.5.
                        if (factor <= mTurningPoint) {
                            alphaFactor = factor / mTurningPoint;
                        } else {
                            alphaFactor = (1.0f - factor) / (1.0f - mTurningPoint);
                        }
                    } else {
                        alphaFactor = 1.0f;
                    }

                    // Unlike the shining branch, the whole interpolated alpha is multiplied by the
                    // fade and by the per-particle alpha.
                    mCurColor[3] = (mStartColor[3] + (mEndColor[3] - mStartColor[3]) * factor)
                            * alphaFactor * mCurAlpha;
                }
            }

            // Still alive, so the particle stays in the list and is written to the mesh.
            return false;
        }

        /**
         * Piecewise-linear lookup over the times/values keyframes, after clamping t to [0, 1]. For
         * t = 0.5 the interval [0.4, 0.6] is chosen and the result is 0.8 + 0.5 × (0.4 − 0.8) =
         * 0.6. A t on a shared boundary takes the earlier interval, which yields the same value.
         */
        private float calculateValue(float t) {
            // Ensure t is between 0 and 1
            t = Math.max(0.0f, Math.min(1.0f, t));

            // Define intervals and values
            float[] times = {0.0f, 0.2f, 0.4f, 0.6f, 0.7f, 0.8f, 0.9f, 1.0f};
            float[] values = {1.0f, 0.6f, 0.8f, 0.4f, 0.8f, 0.2f, 0.4f, 0.0f};

            // Find the interval where t lies
            for (int i = 0; i < times.length - 1; i++) {
                if (t >= times[i] && t <= times[i + 1]) {
                    // Linear interpolation between values[i] and values[i + 1]
                    return values[i] + (t - times[i]) / (times[i + 1] - times[i]) * (values[i + 1] - values[i]);
                }
            }

            // Fallback when no interval matches
            return values[values.length - 1];
        }
    }

    /**
     * Samples a float uniformly from [mValue, mValue + mRandom); a negative mRandom extends the
     * range downwards and zero gives a constant.
     */
    private static class FloatValueInitializer {
        public float mValue;
        public float mRandom;

        public float getValue() {
            return mValue + ((float) Math.random() * mRandom);
        }
    }

    /**
     * Samples each of the four RGBA channels the same way as FloatValueInitializer, independently.
     * Every call returns a new array, so particles never share colour arrays.
     */
    private static class Float4ValueInitializer {
        public float mValue0;
        public float mValue1;
        public float mValue2;
        public float mValue3;
        public float mRandom0;
        public float mRandom1;
        public float mRandom2;
        public float mRandom3;

        public float[] getValue() {
            return new float[] {
                    mValue0 + ((float) Math.random() * mRandom0),
                    mValue1 + ((float) Math.random() * mRandom1),
                    mValue2 + ((float) Math.random() * mRandom2),
                    mValue3 + ((float) Math.random() * mRandom3) };
        }
    }

    /**
     * Linked list of active particles.
     */
    private Particle mParticleListHead = null;
    /**
     * Linked list of particles that can be reused.
     */
    private Particle mCachedParticleListHead = null;

    /**
     * Time of the last update.
     */
    private long mLastElapse;

    /**
     * Millisecond timestamp of the last frame that actually spawned particles. It advances only
     * when at least one particle is spawned, so fractional counts accumulate across frames.
     */
    private long mLastEmittedTime;

    private boolean mDebug;

    private Paint mDebugPaint;

    /**
     * Emission window in seconds, compared against the millisecond clock in update; ignored when
     * looping.
     */
    private float mDuration;

    /**
     * Base particle lifetime in seconds; each particle adds a uniform extra amount from [0,
     * mLifeTimeRandom).
     */
    private float mLifetime = 5.0f;

    private float mLifeTimeRandom;

    /**
     * Cap on live particles, checked before every spawn batch.
     */
    private int mMaxParticleCount = 1000;

    /**
     * Number of particles in the live list; it also sizes the mesh and the draw call, so it must
     * always match the list length.
     */
    private int mParticleCount = 0;

    private int mCachedParticleCount = 0;

    private boolean mIsLooping;

    private int mEmittedCountPerSec;

    private int mEmitterShape = ARC_EMITTER_SHAPE;

    /**
     * Arc emission angles in degrees; each particle picks a direction uniformly within the sweep,
     * starting at the start angle.
     */
    private float mStartAngle = 0.0F;

    private float mSweepAngle = 360.0F;

    /**
     * Radial thickness of the arc-stroke ring; the spawn radius is sampled from [mRadius, mRadius
     * + mStrokeWidth).
     */
    private float mStrokeWidth = 0.0F;

    private float mRadius = 50.0F;

    private float mRectEmitterShapeWidth = 100.0f;

    private float mRectEmitterShapeHeight = 100.0f;

    private float mRectEmitterXDir = 0.0f;

    /**
     * Motion direction for rect emission. It is not normalized, so its length scales the speed;
     * the default (0, -1) moves particles toward smaller y, which is up on a canvas.
     */
    private float mRectEmitterYDir = -1.0f;

    /**
     * Speed in units per second for the arc, arc-stroke and rect shapes; the custom shape ignores
     * it.
     */
    private float mSpeed = 50.0f;

    private int mMotionSpace = WORLD_SPACE;

    private float mAlpha = 1.0f;
    /**
     * When on, each particle's alpha multiplier is drawn from [mStartRandomAlpha, mEndRandomAlpha]
     * instead of using mAlpha.
     */
    private boolean mIsRandomAlpha = false;
    private float mStartRandomAlpha = 0.5f;
    private float mEndRandomAlpha = 1.0f;

    private boolean mIsShining = false;

    private float mTurningPoint = 0.33333f;

    /**
     * When set, one sampled size is used for both width and height, taking precedence over the
     * separate width and height initializers.
     */
    private FloatValueInitializer mSizeInitializer;

    private FloatValueInitializer mWidthInitializer;

    private FloatValueInitializer mHeightInitializer;

    private FloatValueInitializer mStartScaleInitializer;

    private FloatValueInitializer mEndScaleInitializer;

    /**
     * Start and end position ranges, read only by the custom emitter shape; createParticle writes
     * no value for any range left unset.
     */
    private FloatValueInitializer mStartPosXInitializer;

    private FloatValueInitializer mStartPosYInitializer;

    private FloatValueInitializer mEndPosXInitializer;

    private FloatValueInitializer mEndPosYInitializer;

    /**
     * Colour ranges in RGBA. A particle gets a colour only when both are set, and the start range
     * also decides whether a colour buffer is allocated.
     */
    private Float4ValueInitializer mStartColorInitializer;

    private Float4ValueInitializer mEndColorInitializer;

    /**
     * For the custom shape, makes end positions displacements from the start rather than absolute
     * targets.
     */
    private boolean mOffsetByStartPos;

    /**
     * If set, replaces the built-in motion on its axis for every shape, including custom.
     */
    private Updater mPosXUpdater;

    private Updater mPosYUpdater;

    /**
     * Stores the paint through the mesh-node base; no particles exist until update is called.
     */
    public CanvasParticleEmitter(Paint paint) {
        super(paint);
    }

    public void enableDebug(boolean enabled) {
        mDebug = enabled;
    }

    public void setDuration(float duration) {
        mDuration = duration;
    }

    /**
     * Clamped to [0, 1]; the values 0 and 1 switch off the non-shining fade in Particle.update.
     */
    public void setTurningPoint(float turningPoint) {
        mTurningPoint = Math.min(Math.max(turningPoint, 0.0f), 1.0f);
    }

    public void setLooping(boolean looping) {
        mIsLooping = looping;
    }

    /**
     * Lowering this below the live count stops new spawning; existing particles are not removed
     * early.
     */
    public void setMaxParticles(int count) {
        mMaxParticleCount = count;
    }

    /**
     * Rate per second. The per-frame spawn count is truncated, so rates below one per frame wait
     * until enough time has accumulated.
     */
    public void setEmittedCountPerSec(int count) {
        mEmittedCountPerSec = count;
    }

    public void setEmitterShape(int shape) {
        mEmitterShape = shape;
    }

    public void setArcEmitterAngle(float startAngle, float sweepAngle) {
        mStartAngle = startAngle;
        mSweepAngle = sweepAngle;
    }

    public void setArcStrokeEmitterWidth(float width) {
        mStrokeWidth = width;
    }

    public void setArcEmitterRadius(float radius) {
        mRadius = radius;
    }

    public void setRectEmitterSize(float width, float height) {
        mRectEmitterShapeWidth = width;
        mRectEmitterShapeHeight = height;
    }

    public void setRectEmitterDir(float dirX, float dirY) {
        mRectEmitterXDir = dirX;
        mRectEmitterYDir = dirY;
    }

    public void setParticleLifetime(float lifetime) {
        mLifetime = lifetime;
    }

    public void setLifeTimeRandom(float lifeTimeRandom) {
        mLifeTimeRandom = lifeTimeRandom;
    }

    public void setParticleSpeed(float speed) {
        mSpeed = speed;
    }

    public void setParticleMotionSpace(int motionSpace) {
        mMotionSpace = motionSpace;
    }

    /**
     * Each particle-range setter creates a new initializer, so a later call replaces the earlier
     * range completely; the random term is added on top of the base value.
     */
    public void setParticleSize(float size, float size_random) {
        mSizeInitializer = new FloatValueInitializer();
        mSizeInitializer.mValue = size;
        mSizeInitializer.mRandom = size_random;
    }

    public void setParticleWidth(float width, float width_random) {
        mWidthInitializer = new FloatValueInitializer();
        mWidthInitializer.mValue = width;
        mWidthInitializer.mRandom = width_random;
    }

    public void setParticleHeight(float height, float height_random) {
        mHeightInitializer = new FloatValueInitializer();
        mHeightInitializer.mValue = height;
        mHeightInitializer.mRandom = height_random;
    }

    public void setParticleStartPosX(float start_pos_x, float start_pos_x_random) {
        mStartPosXInitializer = new FloatValueInitializer();
        mStartPosXInitializer.mValue = start_pos_x;
        mStartPosXInitializer.mRandom = start_pos_x_random;
    }

    public void setParticleStartPosY(float start_pos_y, float start_pos_y_random) {
        mStartPosYInitializer = new FloatValueInitializer();
        mStartPosYInitializer.mValue = start_pos_y;
        mStartPosYInitializer.mRandom = start_pos_y_random;
    }

    public void setParticleEndPosX(float end_pos_x, float end_pos_x_random) {
        mEndPosXInitializer = new FloatValueInitializer();
        mEndPosXInitializer.mValue = end_pos_x;
        mEndPosXInitializer.mRandom = end_pos_x_random;
    }

    public void setParticleEndPosY(float end_pos_y, float end_pos_y_random) {
        mEndPosYInitializer = new FloatValueInitializer();
        mEndPosYInitializer.mValue = end_pos_y;
        mEndPosYInitializer.mRandom = end_pos_y_random;
    }

    public void setOffsetByStartPos(boolean offset) {
        mOffsetByStartPos = offset;
    }

    public void setParticlePosXUpdater(Updater updater) {
        mPosXUpdater = updater;
    }

    public void setParticlePosYUpdater(Updater updater) {
        mPosYUpdater = updater;
    }

    public void setParticleStartScale(float start_scale, float start_scale_random) {
        mStartScaleInitializer = new FloatValueInitializer();
        mStartScaleInitializer.mValue = start_scale;
        mStartScaleInitializer.mRandom = start_scale_random;
    }

    public void setParticleEndScale(float end_scale, float end_scale_random) {
        mEndScaleInitializer = new FloatValueInitializer();
        mEndScaleInitializer.mValue = end_scale;
        mEndScaleInitializer.mRandom = end_scale_random;
    }

    /**
     * Channels are expected in the 0–1 range used by the float Color.argb overload in
     * updateParticleMesh.
     */
    public void setParticleStartColor(float start_color_r, float start_color_g,
                                      float start_color_b, float start_color_a,
                                      float start_color_r_random, float start_color_g_random,
                                      float start_color_b_random, float start_color_a_random) {
        mStartColorInitializer = new Float4ValueInitializer();
        mStartColorInitializer.mValue0 = start_color_r;
        mStartColorInitializer.mValue1 = start_color_g;
        mStartColorInitializer.mValue2 = start_color_b;
        mStartColorInitializer.mValue3 = start_color_a;
        mStartColorInitializer.mRandom0 = start_color_r_random;
        mStartColorInitializer.mRandom1 = start_color_g_random;
        mStartColorInitializer.mRandom2 = start_color_b_random;
        mStartColorInitializer.mRandom3 = start_color_a_random;
    }

    public void setParticleEndColor(float end_color_r, float end_color_g, float end_color_b,
                                    float end_color_a, float end_color_r_random, float end_color_g_random,
                                    float end_color_b_random, float end_color_a_random) {
        mEndColorInitializer = new Float4ValueInitializer();
        mEndColorInitializer.mValue0 = end_color_r;
        mEndColorInitializer.mValue1 = end_color_g;
        mEndColorInitializer.mValue2 = end_color_b;
        mEndColorInitializer.mValue3 = end_color_a;
        mEndColorInitializer.mRandom0 = end_color_r_random;
        mEndColorInitializer.mRandom1 = end_color_g_random;
        mEndColorInitializer.mRandom2 = end_color_b_random;
        mEndColorInitializer.mRandom3 = end_color_a_random;
    }

    public void setAlpha(float alpha) {
        mAlpha = alpha;
    }

    public void setIsRandomAlpha(boolean isRandomAlpha) {
        mIsRandomAlpha = isRandomAlpha;
    }

    /**
     * Both bounds must lie in (0, 1] with start not above end. An invalid pair is logged and
     * leaves the previous range and the random flag unchanged; a valid pair also enables random
     * alpha.
     */
    public void setRandomAlpha(float startValue, float endValue) {
        if (startValue <= 0 || startValue > 1 || endValue <= 0 || endValue > 1 || startValue > endValue) {
            LogUtils.e(TAG, "setRandomAlpha: invalid value, startValue = " + startValue + "; endValue = " + endValue);
            return;
        }

        mIsRandomAlpha = true;
        mStartRandomAlpha = startValue;
        mEndRandomAlpha = endValue;
    }
    /**
     * Copied into each particle at spawn, like the alpha and turning point settings, so a change
     * affects only particles created afterwards.
     */
    public void setIsShining(boolean isShining) {
        mIsShining = isShining;
    }

    /**
     * Update particles
     * @param now elapse
     */
    public void update(long now) {
        // Timestamps must increase, so a repeated or earlier time does nothing; after reset, the
        // comparison starts again from 0.
        if (now <= mLastElapse) {
            return;
        }

        // create new particles

        if ((now < mDuration * 1000 || mIsLooping)
                && mParticleCount < mMaxParticleCount) {
            // Spawn count from elapsed time and rate, truncated. At 10 per second with 16 ms
            // frames, each frame yields 0 until 100 ms have passed since the last spawn, then 1.
            // The first call after reset measures from 0, so a large first timestamp produces a
            // burst that only the cap below limits.
            int particleCount = (int) ((float) (now - mLastEmittedTime) / 1000 * mEmittedCountPerSec);
            // With 990 live, a max of 1000 and 25 requested, only 10 are created.
            if (particleCount + mParticleCount > mMaxParticleCount) {
                particleCount = mMaxParticleCount - mParticleCount;
            }
            if (particleCount > 0) {
                mLastEmittedTime = now;
                for (int i = 0; i < particleCount; i++) {
                    mParticleCount++;
                    Particle particle;
                    // A pooled particle is reused when one exists: createParticle overwrites its
                    // spawn values, and its link is cleared before it joins the live list.
                    if (mCachedParticleListHead != null) {
                        mCachedParticleCount--;
                        particle = mCachedParticleListHead;
                        mCachedParticleListHead = mCachedParticleListHead.mNext;
                        particle = createParticle(particle);
                        particle.mNext = null;
                    } else {
                        particle = createParticle(null);
                    }

                    // New particles go to the head of the live list and are advanced by this
                    // frame's elapsed time in the loop below.
                    if (mParticleListHead != null) {
                        particle.mNext = mParticleListHead;
                    }
                    mParticleListHead = particle;
                }
            }
        }

        // update particles

        if (mParticleCount > 0) {
            // Frame time in seconds since the previous update call, applied to every live
            // particle, including ones spawned just now.
            float elapse = (float) (now - mLastElapse) / 1000;
            Particle particle = mParticleListHead;
            Particle pre = null;
            while (particle != null) {
                // Expired particle: it is unlinked while pre keeps pointing at the last survivor,
                // and next is captured before its link is reused for the pool.
                if (particle.update(elapse)) {
                    // particle need to be removed

                    // update linked list
                    mParticleCount--;
                    if (pre != null) {
                        pre.mNext = particle.mNext;
                    } else {
                        mParticleListHead = particle.mNext;
                    }
                    Particle next = particle.mNext;

                    // The particle is pooled if there is room; otherwise it is simply dropped.
                    if (mCachedParticleCount < MAX_CACHED_PARTICLE_COUNT) {
                        // cache reusable particle
                        mCachedParticleCount++;
                        particle.mNext = mCachedParticleListHead != null ?
                                mCachedParticleListHead : null;
                        mCachedParticleListHead = particle;
                    }

                    particle = next;
                } else {
                    pre = particle;
                    particle = particle.mNext;
                }
            }

            // update mesh buffer

            if (mParticleCount > 0) {
                // Twelve floats per particle: two triangles of three (x, y) vertices. Buffers only
                // grow, in blocks of MIN_ALLOC_UNIT_SIZE particles; 73 particles allocate 100
                // slots, which is 1200 vertex floats and 600 colours.
                int bufSize = mParticleCount * 12;
                if (mVertices == null || mVertices.length < bufSize) {
                    int allocCount = (int) (Math.ceil((float) mParticleCount / MIN_ALLOC_UNIT_SIZE) *
                            MIN_ALLOC_UNIT_SIZE);
                    mVertices = new float[allocCount * 12];
                    mTexCoords = new float[allocCount * 12];
                    // One colour per vertex, six per particle; allocated only when a start colour
                    // is configured at the time of reallocation.
                    if (mStartColorInitializer != null) {
                        mColors = new int[allocCount * 6];
                    }
                }

                // Live particles are written in list order, so the newest occupy the lowest slots
                // and are drawn first, beneath older ones.
                particle = mParticleListHead;
                int index = 0;
                while (particle != null) {
                    updateParticleMesh(particle, index);
                    particle = particle.mNext;
                    index++;
                }
            }
        }

        // Recorded even on frames with no live particles, so the next frame's elapsed time is
        // measured from here.
        mLastElapse = now;
    }

    /**
     * Fills a new or recycled particle with fresh spawn values from the current emitter settings;
     * every random value is sampled independently per particle.
     */
    private Particle createParticle(Particle particle) {
        if (particle == null) {
            particle = new Particle();
        }

        particle.mElapse = 0.0f;
        particle.mLifeTime = mLifetime + ((float) Math.random() * mLifeTimeRandom);
        // Random alpha lies between the configured bounds; bounds 0.5 and 1.0 with a random draw
        // of 0.4 give 0.7.
        particle.mCurAlpha =  mIsRandomAlpha ? Math.min(mEndRandomAlpha,mStartRandomAlpha + (float) (Math.random() * (mEndRandomAlpha - mStartRandomAlpha))) : mAlpha;
        particle.isShining = mIsShining;
        particle.mTurningPoint = mTurningPoint;

        // Width and height are written only by these initializers, so a newly allocated particle
        // with none set stays at zero size.
        if (mSizeInitializer != null) {
            particle.mWidth = mSizeInitializer.getValue();
            particle.mHeight = particle.mWidth;
        } else {
            if (mWidthInitializer != null) {
                particle.mWidth = mWidthInitializer.getValue();
            }
            if (mHeightInitializer != null) {
                particle.mHeight = mHeightInitializer.getValue();
            }
        }

        if (mStartScaleInitializer != null) {
            particle.mStartScale = mStartScaleInitializer.getValue();
        }

        if (mEndScaleInitializer != null) {
            particle.mEndScale = mEndScaleInitializer.getValue();
        }

        if (mEmitterShape == ARC_EMITTER_SHAPE) {
            // In world space the emitter's current rotation is added to the angle, so a particle
            // keeps the direction it had when the emitter was at that rotation.
            double angle = (mMotionSpace == WORLD_SPACE ?
                    mStartAngle + mRotationZ : mStartAngle) + ((float) Math.random() * mSweepAngle);
            particle.mDirX = (float) Math.cos(Math.toRadians(angle));
            particle.mDirY = (float) Math.sin(Math.toRadians(angle));
            // Spawn point inside the disk along the chosen direction. x and y use separate random
            // factors, so the point need not lie on the direction ray.
            particle.mStartPosX = particle.mDirX * mRadius * (float) Math.random();
            particle.mStartPosY = particle.mDirY * mRadius * (float) Math.random();
            particle.mSpeed = mSpeed;
        } else if (mEmitterShape == ARC_STROKE_EMITTER_SHAPE) {
            double angle = (mMotionSpace == WORLD_SPACE ?
                    mStartAngle + mRotationZ : mStartAngle) + ((float) Math.random() * mSweepAngle);
            particle.mDirX = (float) Math.cos(Math.toRadians(angle));
            particle.mDirY = (float) Math.sin(Math.toRadians(angle));
            // Spawn point on the ring: radius 50 and stroke 10 give a distance between 50 and 60
            // along the direction.
            float particleRadius = mRadius + ((float) Math.random() * mStrokeWidth);
            particle.mStartPosX = particle.mDirX * particleRadius;
            particle.mStartPosY = particle.mDirY * particleRadius;
            particle.mSpeed = mSpeed;
        } else if (mEmitterShape == RECT_EMITTER_SHAPE) {
            particle.mDirX = mRectEmitterXDir;
            particle.mDirY = mRectEmitterYDir;
            // Uniform spawn inside a rectangle centred on the emitter origin; a width of 100 gives
            // x in [-50, 50).
            particle.mStartPosX = mRectEmitterShapeWidth * ((float) Math.random() - 0.5f);
            particle.mStartPosY = mRectEmitterShapeHeight * ((float) Math.random() - 0.5f);
            particle.mSpeed = mSpeed;
        } else if (mEmitterShape == CUSTOM_EMITTER_SHAPE) {
            if (mStartPosXInitializer != null) {
                particle.mStartPosX = mStartPosXInitializer.getValue();
            }

            if (mEndPosXInitializer != null) {
                particle.mEndPosX = mEndPosXInitializer.getValue();
            }

            if (mStartPosYInitializer != null) {
                particle.mStartPosY = mStartPosYInitializer.getValue();
            }

            if (mEndPosYInitializer != null) {
                particle.mEndPosY = mEndPosYInitializer.getValue();
            }
        }

        // World space bakes the emitter's current position into the start and end points, which is
        // why draw skips the translation for particle geometry in this mode.
        if (mMotionSpace == WORLD_SPACE) {
            particle.mStartPosX += mPosX;
            particle.mStartPosY += mPosY;
            particle.mEndPosX += mPosX;
            particle.mEndPosY += mPosY;
        }

        // Each sample is a new array that replaces any colour left from a previous life.
        if (mStartColorInitializer != null) {
            particle.mStartColor = mStartColorInitializer.getValue();
        }

        if (mEndColorInitializer != null) {
            particle.mEndColor = mEndColorInitializer.getValue();
        }

        return particle;
    }

    /**
     * Writes the particle as two triangles that share the top-left and bottom-right corners. The
     * corners sit at the current position plus and minus width and height times the current scale,
     * and the texture coordinates map the quad onto the full 0–1 texture square.
     */
    private void updateParticleMesh(Particle particle, int index) {
        float halfWidth = particle.mWidth * particle.mCurScale;
        float halfHeight = particle.mHeight * particle.mCurScale;

        if (mVertices != null && mVertices.length >= index * 12) {
            mVertices[index * 12 + 0] = particle.mCurPosX -  halfWidth;
            mVertices[index * 12 + 1] = particle.mCurPosY - halfHeight;
            mVertices[index * 12 + 2] = mVertices[index * 12 + 0];
            mVertices[index * 12 + 3] = particle.mCurPosY + halfHeight;
            mVertices[index * 12 + 4] = particle.mCurPosX + halfWidth;
            mVertices[index * 12 + 5] = mVertices[index * 12 + 3];
            mTexCoords[index * 12 + 0] = 0.0f;
            mTexCoords[index * 12 + 1] = 0.0f;
            mTexCoords[index * 12 + 2] = 0.0f;
            mTexCoords[index * 12 + 3] = 1.0f;
            mTexCoords[index * 12 + 4] = 1.0f;
            mTexCoords[index * 12 + 5] = 1.0f;
            mVertices[index * 12 + 6] = mVertices[index * 12 + 0];
            mVertices[index * 12 + 7] = mVertices[index * 12 + 1];
            mVertices[index * 12 + 8] = mVertices[index * 12 + 4];
            mVertices[index * 12 + 9] = mVertices[index * 12 + 3];
            mVertices[index * 12 + 10] = mVertices[index * 12 + 4];
            mVertices[index * 12 + 11] = mVertices[index * 12 + 1];
            mTexCoords[index * 12 + 6] = 0.0f;
            mTexCoords[index * 12 + 7] = 0.0f;
            mTexCoords[index * 12 + 8] = 1.0f;
            mTexCoords[index * 12 + 9] = 1.0f;
            mTexCoords[index * 12 + 10] = 1.0f;
            mTexCoords[index * 12 + 11] = 0.0f;

            // Every vertex gets the same colour; the float overload of Color.argb packs 0–1
            // components into an ARGB int.
            if (particle.mCurColor != null) {
                int color = Color.argb(particle.mCurColor[3],
                        particle.mCurColor[0], particle.mCurColor[1],
                        particle.mCurColor[2]);
                mColors[index * 6] = color;
                mColors[index * 6 + 1] = color;
                mColors[index * 6 + 2] = color;
                mColors[index * 6 + 3] = color;
                mColors[index * 6 + 4] = color;
                mColors[index * 6 + 5] = color;
            }
        }
    }

    /**
     * Rotation is applied about the node's centre before translating, using the inherited
     * position, size and rotation.
     */
    private void translate(Canvas canvas) {
        if (mRotationZ != 0.0f) {
            canvas.rotate(mRotationZ, mPosX + mWidth / 2,
                    mPosY + mHeight / 2);
        }
        if (mPosX != 0.0f || mPosY != 0.0f) {
            canvas.translate(mPosX, mPosY);
        }
    }

    private void onDrawParticles(Canvas canvas) {
        if (mParticleCount  > 0) {
            // drawVertices counts float values, hence twelve per particle; colours are given per
            // vertex, and an index count of 0 means mIndices is not used.
            canvas.drawVertices(mVertexMode, mParticleCount * 12,
                    mVertices, 0, mTexCoords, 0, mColors, 0, mIndices, 0, 0, mPaint);
        }
    }

    /**
     * Outlines the emitter shape in cyan around the current origin. The paint is built once, so
     * its stroke width reflects the shape and stroke setting at the first debug draw.
     */
    private void onDrawDebug(Canvas canvas) {
        if (mDebugPaint == null) {
            mDebugPaint = new Paint();
            mDebugPaint.setStyle(Paint.Style.STROKE);
            mDebugPaint.setStrokeWidth(mEmitterShape == CUSTOM_EMITTER_SHAPE ? 10.0f : 5.0f);
            mDebugPaint.setColor(Color.CYAN);
            if (mEmitterShape == ARC_STROKE_EMITTER_SHAPE) {
                mDebugPaint.setStrokeWidth(mStrokeWidth);
            }
        }

        if (mEmitterShape == ARC_EMITTER_SHAPE) {
            canvas.drawArc(-mRadius, -mRadius, mRadius, mRadius, mStartAngle,
                    mSweepAngle, true, mDebugPaint);
        } else if (mEmitterShape == RECT_EMITTER_SHAPE) {
            canvas.drawRect(-mRectEmitterShapeWidth / 2, -mRectEmitterShapeHeight / 2,
                    mRectEmitterShapeWidth / 2, mRectEmitterShapeHeight / 2, mDebugPaint);
        }  else if (mEmitterShape == CUSTOM_EMITTER_SHAPE) {
            canvas.drawPoint(0, 0, mDebugPaint);
        }  else if (mEmitterShape == ARC_STROKE_EMITTER_SHAPE) {
            canvas.drawArc(-mRadius, -mRadius, mRadius, mRadius, mStartAngle,
                    mSweepAngle, false, mDebugPaint);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The save is paired with the restore at the end, so this node's translation and rotation
        // do not carry over to later drawing.
        canvas.save();

        // Local space transforms the canvas before drawing particles. World space draws particles
        // untransformed, because their positions already include the emitter offset, and applies
        // the transform only for the debug outline.
        if (mMotionSpace == LOCAL_SPACE) {
            translate(canvas);
            if (mDebug) {
                onDrawDebug(canvas);
            }
            onDrawParticles(canvas);
        } else if (mMotionSpace == WORLD_SPACE) {
            onDrawParticles(canvas);
            if (mDebug) {
                translate(canvas);
                onDrawDebug(canvas);
            }
        }

        canvas.restore();
    }

    /**
     * Clears the particles, the pool and the mesh arrays and rewinds both timestamps to 0. Emitter
     * settings are kept, and update reallocates the buffers once particles exist again.
     */
    public void reset() {
        mLastElapse = 0;
        mLastEmittedTime = 0;

        mParticleListHead = null;
        mCachedParticleListHead = null;
        mParticleCount = 0;
        mCachedParticleCount = 0;

        mVertices = null;
        mTexCoords = null;
        mColors = null;
    }
}
