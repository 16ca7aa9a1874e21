/*
 * Simulates and draws a 2D particle system as a render node. The setters store emitter settings
 * and random-value initializers, update(elapse) spawns and advances particles, and draw renders
 * them all as one triangle mesh. Each update call that sees a later time emits new particles
 * according to the rate, steps every live particle by the frame delta, and moves dead ones into a
 * capped free list. It then rewrites the shared vertex, texture-coordinate and color arrays, which
 * onDrawFrameBegin hands to the Mesh, so update must run before draw for a frame to show current
 * positions. Live and free particles sit in two singly linked lists threaded through
 * Particle.mNext.
 */
package com.vivo.fastrenderengine.glrender;

import android.opengl.GLES20;

import com.vivo.fastrenderengine.utils.GLUtils;

import java.util.ArrayList;

public class GLParticleEmitter extends RenderNode {
    /**
     * Supplies a particle's position on one axis from its own elapsed seconds and its start and
     * end positions; when set it replaces the built-in motion for that axis.
     */
    public static interface Updater {
        public float update(float elapse, float startValue, float endValue);
    }

    /**
     * Results lie in [mValue, mValue + mRandom) because Math.random() is below 1; mValue 10 and
     * mRandom 4 give values from 10 up to but not including 14, and a negative mRandom spreads the
     * range downward.
     */
    private static class FloatValueInitializer {
        public float mValue = 0;
        public float mRandom = 0;

        public float getValue() {
            return mValue + (float)Math.random()*mRandom;
        }
    }

    /**
     * Same scheme as FloatValueInitializer for four independent channels, used for RGBA colors;
     * getValue returns a new array on each call, so each particle owns its color arrays.
     */
    private static class Float4ValueInitializer {
        public float mValue0 = 0;
        public float mRandom0 = 0;
        public float mValue1 = 0;
        public float mRandom1 = 0;
        public float mValue2 = 0;
        public float mRandom2 = 0;
        public float mValue3 = 0;
        public float mRandom3 = 0;

        public float[] getValue() {
            return new float[] {
                    mValue0 + (float) Math.random() * mRandom0,
                    mValue1 + (float) Math.random() * mRandom1,
                    mValue2 + (float) Math.random() * mRandom2,
                    mValue3 + (float) Math.random() * mRandom3,
            };
        }
    }

    /**
     * Non-static, so update reads the emitter's updaters, shape and offset flag at each step, and
     * live particles follow later setter calls. mNext links the particle into either the live list
     * or the free list.
     */
    private class Particle {
        public Particle mNext = null;

        public float mElapse; // 运行时间
        public float mLifeTime; // 生命周期
        public float mDirX; // 运动方向
        public float mDirY;
        public float mSpeed;
        public float mStartPosX;
        public float mStartPosY;
        public float mEndPosX; // 粒子消失时的相对位置
        public float mEndPosY;
        public float mCurPosX;
        public float mCurPosY;
        public float mStartScale = 1;
        public float mEndScale = 1;
        public float mCurScale = 1;
        public float mWidth; // 大小
        public float mHeight;
        public float[] mStartColor;
        public float[] mMiddleColor;
        public float[] mEndColor;
        /**
         * Stays opaque white unless both a start and an end color are set, because update writes
         * it only in that case.
         */
        public float[] mCurColor = new float[] {1, 1, 1, 1};

        // dt: second
        public boolean update(float dt) {
            // A zero or negative lifetime marks the particle dead at once, without advancing it.
            if (mLifeTime <= 0)
                return true;

            if (mElapse >= mLifeTime)
                return true;

            mElapse += dt;
            // factor is the progress through the lifetime from 0 to 1. It is clamped because the
            // last step can overshoot mLifeTime.
            float factor = mElapse/mLifeTime;
            if (factor > 1)
                factor = 1;

            // An updater wins; otherwise CUSTOM shape interpolates between start and end over the
            // lifetime, and the other shapes integrate velocity from the current position.
            if (mPosXUpdater != null) {
                mCurPosX = mPosXUpdater.update(mElapse, mStartPosX, mEndPosX);
            } else {
                if (mEmitterShape == GLParticleEmitter.CUSTOM_EMITTER_SHAPE) {
                    // With mOffsetByStartPos the end value is a displacement added to the start
                    // rather than a target; start 100, end 40 and factor 0.5 give 120 here against
                    // 70 on the other branch.
                    if (mOffsetByStartPos) {
                        mCurPosX = mStartPosX + mEndPosX*factor;
                    } else {
                        mCurPosX = mStartPosX + (mEndPosX-mStartPosX)*factor;
                    }
                } else {
                    // Arc and rect particles move in a straight line; direction (1, 0), speed 50
                    // and dt 0.02 s add 1 to x. update copies the emitter's mSpeed into the
                    // particle before each call.
                    mCurPosX += mDirX*mSpeed*dt;
                }

            }
            if (mPosYUpdater != null) {
                mCurPosY = mPosYUpdater.update(mElapse, mStartPosY, mEndPosY);
            } else {
                if (mEmitterShape == GLParticleEmitter.CUSTOM_EMITTER_SHAPE) {
                    if (mOffsetByStartPos) {
                        mCurPosY = mStartPosY + mEndPosY*factor;
                    } else {
                        mCurPosY = mStartPosY + (mEndPosY-mStartPosY)*factor;
                    }
                } else {
                    mCurPosY += mDirY*mSpeed*dt;
                }
            }
            // Scale is always interpolated linearly; with no scale initializers it stays 1
            // throughout.
            mCurScale = mStartScale + (mEndScale-mStartScale)*factor;
            // A middle color alone has no effect; both start and end must be present.
            if (mStartColor != null && mEndColor != null) {
                if (mMiddleColor == null) {
                    mCurColor[0] = mStartColor[0] + (mEndColor[0]-mStartColor[0])*factor;
                    mCurColor[1] = mStartColor[1] + (mEndColor[1]-mStartColor[1])*factor;
                    mCurColor[2] = mStartColor[2] + (mEndColor[2]-mStartColor[2])*factor;
                    mCurColor[3] = mStartColor[3] + (mEndColor[3]-mStartColor[3])*factor;
                } else {
                    // With a middle color, the first 30% of the lifetime blends from start to
                    // middle and the remaining 70% blends from middle to end. For example,
                    // factor=0.65 gives (0.65-0.3)/0.7=0.5 between middle and end.
                    if (factor <= 0.3f) {
                        mCurColor[0] = mStartColor[0] + (mMiddleColor[0]-mStartColor[0])*factor/0.3f;
                        mCurColor[1] = mStartColor[1] + (mMiddleColor[1]-mStartColor[1])*factor/0.3f;
                        mCurColor[2] = mStartColor[2] + (mMiddleColor[2]-mStartColor[2])*factor/0.3f;
                        mCurColor[3] = mStartColor[3] + (mMiddleColor[3]-mStartColor[3])*factor/0.3f;
                    } else {
                        mCurColor[0] = mMiddleColor[0] + (mEndColor[0]-mMiddleColor[0])*(factor-0.3f)/0.7f;
                        mCurColor[1] = mMiddleColor[1] + (mEndColor[1]-mMiddleColor[1])*(factor-0.3f)/0.7f;
                        mCurColor[2] = mMiddleColor[2] + (mEndColor[2]-mMiddleColor[2])*(factor-0.3f)/0.7f;
                        mCurColor[3] = mMiddleColor[3] + (mEndColor[3]-mMiddleColor[3])*(factor-0.3f)/0.7f;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Vertex arrays grow in whole steps of this many particles so they are not reallocated on
     * every frame.
     */
    private static final int MIN_ALLOC_UNIT_SIZE = 50;
    /**
     * Dead particles beyond this many free-list entries are unlinked and left for garbage
     * collection.
     */
    private static final int MAX_CACHED_PARTICLE_COUNT = 50;
    /**
     * Emission window in seconds, compared with update's millisecond time; ignored while looping.
     */
    private float mDuration;

    /**
     * Time in ms of the last accepted update, used to compute the step dt.
     */
    private long mLastElapse;
    /**
     * Time in ms up to which emission has been accounted for; it can lag behind mLastElapse to
     * carry a fractional particle.
     */
    private long mLastEmittedTime;
    private boolean mIsLooping;
    private Particle mParticleListHead = null;
    private Particle mCachedParticleListHead = null;
    private int mParticleCount = 0;
    private int mCachedParticleCount = 0;
    /**
     * 12 floats per particle slot (six vertices of x, y), the same for mTexCoords; mColors uses 24
     * per slot (six RGBA vertices).
     */
    private float mVertices[];
    private float mTexCoords[];
    private float mColors[];

    /**
     * Base particle lifetime in seconds; each particle gets this plus a random share of
     * mLifeTimeRandom.
     */
    private float mLifetime = 5;
    private float mLifeTimeRandom;
    /**
     * When set, takes precedence over the width and height initializers and gives square
     * particles; a null initializer leaves the particle's field as it was.
     */
    private FloatValueInitializer mSizeInitializer;
    private FloatValueInitializer mWidthInitializer;
    private FloatValueInitializer mHeightInitializer;
    private FloatValueInitializer mStartScaleInitializer;
    private FloatValueInitializer mEndScaleInitializer;
    private Float4ValueInitializer mStartColorInitializer;
    private Float4ValueInitializer mMiddleColorInitializer;
    private Float4ValueInitializer mEndColorInitializer;

    /**
     * Live particle cap; emission is clipped to it, and it is also passed to
     * Mesh.setMaxBufferSize.
     */
    private int mMaxParticleCount = 1000;
    private int mEmittedCountPerSec; //每秒发射的个数

    /**
     * Chooses how createParticle places and aims new particles, and whether update uses
     * interpolation or velocity for positions.
     */
    private int mEmitterShape = ARC_EMITTER_SHAPE;
    /**
     * Degrees; the arc direction is picked uniformly in [mStartAngle, mStartAngle + mSweepAngle).
     */
    private float mStartAngle = 0;
    private float mSweepAngle = 360;
    private float mRadius = 50;
    private float mRectEmitterShapeWidth = 100;
    private float mRectEmitterShapeHeight = 100;
    private FloatValueInitializer mStartPosXInitializer;
    private FloatValueInitializer mStartPosYInitializer;
    private FloatValueInitializer mEndPosXInitializer;
    private FloatValueInitializer mEndPosYInitializer;
    /**
     * Read only for CUSTOM shape on an axis with no updater.
     */
    private boolean mOffsetByStartPos;
    /**
     * Read only for the rect shape; both are created by setRectEmitterDir.
     */
    private FloatValueInitializer mDirXInitializer;
    private FloatValueInitializer mDirYInitializer;

    /**
     * When non-null, each overrides shape-based motion on its axis for every live particle.
     */
    private Updater mPosXUpdater;
    private Updater mPosYUpdater;

    private float mSpeed = 50; // 粒子的运动速度
    private int mMotionSpace = WORLD_SPACE;  // 相对于世界坐标系不会跟着形状运动而运动的粒子, 相对于本地坐标系跟着
    private final ArrayList<Particle> mParticleList = new ArrayList<Particle>();
    private final Mesh mMesh = new Mesh();

    private Mesh mDebugMesh;    // for debug
    private Material mDebugMat; // for debug
    private boolean mDebug;

    /**
     * Not final and compared by value with ==; the setters accept any int.
     */
    public static int ARC_EMITTER_SHAPE = 0; // 圆弧发射
    public static int RECT_EMITTER_SHAPE = 1; // 直线发射
    public static int CUSTOM_EMITTER_SHAPE = 2;

    /**
     * In WORLD_SPACE, spawn positions include mPosX/mPosY, the arc angle includes mRotationZ, and
     * draw does not apply transform to particles, so emitted particles do not follow later emitter
     * movement; LOCAL_SPACE does the reverse.
     */
    public static int WORLD_SPACE = 1;
    public static int LOCAL_SPACE = 0;
    /**
     * Passed to the shader's "fade" uniform on each draw.
     */
    private float mFade = 1;

    /**
     * The shader sources are kept so onDrawFrameBegin can rebuild the material after the EGL
     * context is lost.
     */
    public GLParticleEmitter(String vertShader, String fragShader) {
        mVertShaderStr = vertShader;
        mFragShaderStr = fragShader;

        mMaterial = new Material(new Shader(vertShader, fragShader));
    }

    public void enableDebug(boolean enable) {
        mDebug = enable;
    }

    /**
     * Emission runs while update's time is below second*1000 ms, unless looping; particles already
     * alive still finish their lifetimes.
     */
    public void setDuration(float second) {
        mDuration = second;
    }

    public void setGlobalAlpha(float alpha) {
        mFade = alpha;
    }

    public void setLooping(boolean loop) {
        mIsLooping = loop;
    }

    /**
     * Lowering this below the live count kills nothing; it only stops further emission.
     */
    public void setMaxParticles(int count) {
        mMaxParticleCount = count;
    }

    /**
     * With 0, addCount in update is always 0, so no particles are emitted.
     */
    public void setEmittedCountPerSec(int count) {
        mEmittedCountPerSec = count;
    }

    /**
     * createParticle reads it only for new particles, but update reads it for every live particle,
     * so switching shapes changes how existing particles move.
     */
    public void setEmitterShape(int shape) {
        mEmitterShape = shape;
    }

    /**
     * Angles in degrees, turned into a direction as (cos, sin).
     */
    public void setArcEmitterAngle(float startAngle, float sweepAngle) {
        mStartAngle = startAngle;
        mSweepAngle = sweepAngle;
    }

    /**
     * New particles start at a random distance from 0 up to this radius along their direction.
     */
    public void setArcEmitterRadius(float radius) {
        mRadius = radius;
    }

    /**
     * New particles start at a uniform random point of a w by h rectangle centered on the emitter
     * origin.
     */
    public void setRectEmitterSize(float w, float h) {
        mRectEmitterShapeWidth = w;
        mRectEmitterShapeHeight = h;
    }

    /**
     * Each particle's direction is (x + rand*xRandom, y + rand*yRandom), not normalized, so its
     * length scales the speed. createParticle reads these initializers without a null check, so
     * this must be called before emitting with RECT_EMITTER_SHAPE.
     */
    public void setRectEmitterDir(float x, float y, float xRandom, float yRandom) {
        mDirXInitializer = new FloatValueInitializer();
        mDirYInitializer = new FloatValueInitializer();
        mDirXInitializer.mValue = x;
        mDirXInitializer.mRandom = xRandom;
        mDirYInitializer.mValue = y;
        mDirYInitializer.mRandom = yRandom;
    }

    public void setParticleLifetime(float second) {
        mLifetime = second;
    }

    /**
     * Applied to every live particle on each update, not only to new ones.
     */
    public void setParticleSpeed(float speed) {
        mSpeed = speed;
    }

    /**
     * Takes WORLD_SPACE or LOCAL_SPACE; spawn offsets use the value at emission time, while draw
     * uses the current value for all particles.
     */
    public void setParticleMotionSpace(int space) {
        mMotionSpace = space;
    }

    /**
     * Overrides width and height while set. The values act as half-extents, since
     * updateParticleMesh spans twice width*scale.
     */
    public void setParticleSize(float size, float sizeRandom) {
        mSizeInitializer = new FloatValueInitializer();
        mSizeInitializer.mValue = size;
        mSizeInitializer.mRandom = sizeRandom;
    }

    public void setParticleWidth(float width, float widthRandom) {
        mWidthInitializer = new FloatValueInitializer();
        mWidthInitializer.mValue = width;
        mWidthInitializer.mRandom = widthRandom;
    }

    public void setParticleHeight(float height, float heightRandom) {
        mHeightInitializer = new FloatValueInitializer();
        mHeightInitializer.mValue = height;
        mHeightInitializer.mRandom = heightRandom;
    }

    /**
     * Start and end position initializers are read only for CUSTOM_EMITTER_SHAPE.
     */
    public void setParticleStartPosX(float value, float random) {
        mStartPosXInitializer = new FloatValueInitializer();
        mStartPosXInitializer.mValue = value;
        mStartPosXInitializer.mRandom = random;
    }

    public void setParticleStartPosY(float value, float random) {
        mStartPosYInitializer = new FloatValueInitializer();
        mStartPosYInitializer.mValue = value;
        mStartPosYInitializer.mRandom = random;
    }

    /**
     * Absolute end position, or an offset from the start after setOffsetByStartPos(true).
     */
    public void setParticleEndPosX(float value, float random) {
        mEndPosXInitializer = new FloatValueInitializer();
        mEndPosXInitializer.mValue = value;
        mEndPosXInitializer.mRandom = random;
    }

    public void setParticleEndPosY(float value, float random) {
        mEndPosYInitializer = new FloatValueInitializer();
        mEndPosYInitializer.mValue = value;
        mEndPosYInitializer.mRandom = random;
    }

    public void setOffsetByStartPos(boolean enable) {
        mOffsetByStartPos = enable;
    }

    /**
     * The updater receives the particle's elapsed seconds, which can exceed its lifetime by up to
     * one step.
     */
    public void setParticlePosXUpdater(Updater updater) {
        mPosXUpdater = updater;
    }

    public void setParticlePosYUpdater(Updater updater) {
        mPosYUpdater = updater;
    }

    /**
     * Scale multiplies width and height; without an initializer new particles use 1.
     */
    public void setParticleStartScale(float value, float random) {
        mStartScaleInitializer = new FloatValueInitializer();
        mStartScaleInitializer.mValue = value;
        mStartScaleInitializer.mRandom = random;
    }

    public void setParticleEndScale(float value, float random) {
        mEndScaleInitializer = new FloatValueInitializer();
        mEndScaleInitializer.mValue = value;
        mEndScaleInitializer.mRandom = random;
    }

    /**
     * Colors are interpolated only when both start and end are set; the start initializer also
     * decides whether update allocates mColors.
     */
    public void setParticleStartColor(float r, float g, float b, float a,
                                      float rRandom, float gRandom, float bRandom, float aRandom) {
        mStartColorInitializer = new Float4ValueInitializer();
        mStartColorInitializer.mValue0 = r;
        mStartColorInitializer.mValue1 = g;
        mStartColorInitializer.mValue2 = b;
        mStartColorInitializer.mValue3 = a;
        mStartColorInitializer.mRandom0 = rRandom;
        mStartColorInitializer.mRandom1 = gRandom;
        mStartColorInitializer.mRandom2 = bRandom;
        mStartColorInitializer.mRandom3 = aRandom;
    }

    /**
     * The middle color is reached at 30% of the lifetime, as Particle.update blends it.
     */
    public void setParticleMiddleColor(float r, float g, float b, float a,
                                      float rRandom, float gRandom, float bRandom, float aRandom) {
        mMiddleColorInitializer = new Float4ValueInitializer();
        mMiddleColorInitializer.mValue0 = r;
        mMiddleColorInitializer.mValue1 = g;
        mMiddleColorInitializer.mValue2 = b;
        mMiddleColorInitializer.mValue3 = a;
        mMiddleColorInitializer.mRandom0 = rRandom;
        mMiddleColorInitializer.mRandom1 = gRandom;
        mMiddleColorInitializer.mRandom2 = bRandom;
        mMiddleColorInitializer.mRandom3 = aRandom;
    }

    public void setParticleEndColor(float r, float g, float b, float a,
                                      float rRandom, float gRandom, float bRandom, float aRandom) {
        mEndColorInitializer = new Float4ValueInitializer();
        mEndColorInitializer.mValue0 = r;
        mEndColorInitializer.mValue1 = g;
        mEndColorInitializer.mValue2 = b;
        mEndColorInitializer.mValue3 = a;
        mEndColorInitializer.mRandom0 = rRandom;
        mEndColorInitializer.mRandom1 = gRandom;
        mEndColorInitializer.mRandom2 = bRandom;
        mEndColorInitializer.mRandom3 = aRandom;
    }

    /**
     * elapse is in milliseconds, on the same clock as mDuration*1000 and starting from 0 after
     * reset. The call does nothing unless elapse is larger than the last one seen. Order: emit,
     * step and recycle, rebuild the arrays, then record the time.
     */
    public void update(long elapse) {
        if (elapse <= mLastElapse)
            return;

        Particle p;
        Particle previousP;
        Particle nextP;
        int idx;

        // While inactive only the time is recorded, so the first active call does not step
        // particles across the paused interval.
        if (!mIsActive) {
            mLastElapse = elapse;
            return;
        }

        if ((elapse < mDuration*1000) || mIsLooping) {
            if (mParticleCount < mMaxParticleCount) {
                // Emission count comes from the time since the last emission, not the last frame.
                // Example: 250 ms at 20 per second gives (int)(0.25*20)=5. Any leftover fraction
                // is carried forward because mLastEmittedTime only advances by the time the
                // emitted particles account for.
                int addCount = (int) ((elapse - mLastEmittedTime) / 1000.0f * mEmittedCountPerSec);
                long emittedTime = mLastEmittedTime + (long) (addCount * 1000.0f / mEmittedCountPerSec);
                // At the cap, emission is clipped and the backlog dropped by setting emittedTime
                // to now, so no burst follows once room frees up.
                if ((mParticleCount + addCount) > mMaxParticleCount) {
                    addCount = mMaxParticleCount - mParticleCount;
                    emittedTime = elapse;
                }

                if (addCount > 0) {
                    mLastEmittedTime = emittedTime;
                    // Each new particle is taken from the free list when one is available and
                    // pushed onto the front of the live list.
                    for (idx = 0; idx < addCount; ++idx) {
                        ++mParticleCount;

                        if (mCachedParticleListHead != null) {
                            --mCachedParticleCount;

                            p = mCachedParticleListHead;
                            mCachedParticleListHead = mCachedParticleListHead.mNext;

                            // createParticle overwrites the fields its initializers cover, and
                            // mNext is then cleared so the node stops pointing into the free list.
                            p = createParticle(p);
                            p.mNext = null;
                        } else {
                            p = createParticle(null);
                        }

                        if (mParticleListHead != null)
                            p.mNext = mParticleListHead;
                        mParticleListHead = p;
                    }
                }
            }
        }

        if (mParticleCount > 0) {
            // dt is measured from the previous update, not from the last emission: 1016 ms after
            // 1000 ms gives 0.016 s.
            float dt = (elapse - mLastElapse) / 1000.0f;
            p = mParticleListHead;
            previousP = null;
            // The walk keeps the previous node so dead nodes can be unlinked in place.
            while (p != null) {
                p.mSpeed = mSpeed;
                if (p.update(dt)) {
                    --mParticleCount;
                    if (previousP != null)
                        previousP.mNext = p.mNext;
                    else
                        mParticleListHead = p.mNext;

                    // The next node must be read before the dead node is pushed onto the free
                    // list, which overwrites its mNext.
                    nextP = p.mNext;
                    if (mCachedParticleCount < MAX_CACHED_PARTICLE_COUNT) {
                        ++mCachedParticleCount;
                        p.mNext = mCachedParticleListHead != null ? mCachedParticleListHead : null;
                        mCachedParticleListHead = p;
                    }
                    p = nextP;
                } else {
                    previousP = p;
                    p = previousP.mNext;
                }
            }

            // generate mesh
            if (mParticleCount > 0) {
                // Arrays are only grown, never shrunk; slots past the live count keep stale data
                // that the mesh vertex count excludes. 73 particles round up to 100 slots, which
                // is 1200 vertex floats.
                if (mVertices == null || mVertices.length < mParticleCount*4*3) {
                    // need create new array
                    int bufferSize = (int) (Math.ceil((float) mParticleCount / (float) MIN_ALLOC_UNIT_SIZE) * MIN_ALLOC_UNIT_SIZE);
                    mVertices = new float[bufferSize*4*3];
                    mTexCoords = new float[bufferSize*4*3];
                    if (mStartColorInitializer != null)
                        mColors = new float[bufferSize*4*6];
                }

                // Slots follow list order with newest particles first, so a particle's slot can
                // change between frames.
                idx = 0;
                p = mParticleListHead;
                while (p != null) {
                    updateParticleMesh(p, idx);
                    ++idx;
                    p = p.mNext;
                }
            }
        }

        mLastElapse = elapse;
    }

    /**
     * Fills p, or a new Particle when p is null, with fresh random values from the current
     * settings. Fields with no initializer keep their earlier value on a recycled particle, which
     * is why start and end positions are zeroed first.
     */
    private Particle createParticle(Particle p) {
        float f;
        if (p == null)
            p = new Particle();
        p.mElapse = 0;
        p.mStartPosX = p.mStartPosY = p.mEndPosX = p.mEndPosY = 0;
        p.mLifeTime = mLifetime + (float) Math.random()*mLifeTimeRandom;
        if (mSizeInitializer != null) {
            p.mWidth = mSizeInitializer.getValue();
            p.mHeight = p.mWidth;
        } else {
            if (mWidthInitializer != null)
                p.mWidth = mWidthInitializer.getValue();
            if (mHeightInitializer != null)
                p.mHeight = mHeightInitializer.getValue();
        }
        if (mStartScaleInitializer != null)
            p.mStartScale = mStartScaleInitializer.getValue();
        if (mEndScaleInitializer != null)
            p.mEndScale = mEndScaleInitializer.getValue();
        if (mEmitterShape == GLParticleEmitter.ARC_EMITTER_SHAPE) {
            // In WORLD_SPACE the arc is turned by the emitter's mRotationZ at spawn time.
            f = mMotionSpace == WORLD_SPACE ? (mStartAngle + mRotationZ) : mStartAngle;
            f += (float) Math.random() * mSweepAngle;
            p.mDirX = (float) Math.cos(Math.toRadians(f));
            p.mDirY = (float) Math.sin(Math.toRadians(f));
            // A second random number sets the start distance: angle 90, radius 50 and f 0.4 give
            // direction (0, 1) and start (0, 20).
            f = (float) Math.random();
            p.mStartPosX = p.mDirX * mRadius * f;
            p.mStartPosY = p.mDirY * mRadius * f;
            p.mSpeed = mSpeed;
        } else if (mEmitterShape == GLParticleEmitter.RECT_EMITTER_SHAPE) {
            p.mDirX = mDirXInitializer.getValue();
            p.mDirY = mDirYInitializer.getValue();
            p.mStartPosX = ((float) Math.random() - 0.5f) * mRectEmitterShapeWidth;
            p.mStartPosY = ((float) Math.random() - 0.5f) * mRectEmitterShapeHeight;
            p.mSpeed = mSpeed;
        } else if (mEmitterShape == CUSTOM_EMITTER_SHAPE) {
            if (mStartPosXInitializer != null)
                p.mStartPosX = mStartPosXInitializer.getValue();
            if (mEndPosXInitializer != null)
                p.mEndPosX = mEndPosXInitializer.getValue();
            if (mStartPosYInitializer != null)
                p.mStartPosY = mStartPosYInitializer.getValue();
            if (mEndPosYInitializer != null)
                p.mEndPosY = mEndPosYInitializer.getValue();
        }

        // End positions are shifted too, so CUSTOM targets are in the same space as the start.
        if (mMotionSpace == WORLD_SPACE) {
            p.mStartPosX += mPosX;
            p.mStartPosY += mPosY;
            p.mEndPosX += mPosX;
            p.mEndPosY += mPosY;
        }
        // Motion begins at the spawn point, which velocity integration in update builds on.
        p.mCurPosX = p.mStartPosX;
        p.mCurPosY = p.mStartPosY;
        if (mStartColorInitializer != null)
            p.mStartColor = mStartColorInitializer.getValue();
        if (mMiddleColorInitializer != null)
            p.mMiddleColor = mMiddleColorInitializer.getValue();
        if (mEndColorInitializer != null)
            p.mEndColor = mEndColorInitializer.getValue();
        return p;
    }

    /**
     * Writes particle p's two triangles into slot idx: 12 vertex floats, 12 texture floats and,
     * when mColors exists, 24 color floats. The quad is centered on the current position, so width
     * 5, scale 2 and x 100 span x from 90 to 110.
     */
    private void updateParticleMesh(Particle p, int idx) {
        float x, y;
        x = p.mWidth*p.mCurScale;
        y = p.mHeight*p.mCurScale;

        int offset;
        // Skips the particle when the vertex array has no room for slot idx.
        if (mVertices == null || (idx+1)*12 > mVertices.length)
            return;

        // first triangle: left-top, left-bottom, right-bottom
        offset = idx*12;
        mVertices[offset] = p.mCurPosX - x;
        mVertices[offset+1] = p.mCurPosY + y;
        mVertices[offset+2] = mVertices[offset];
        mVertices[offset+3] = p.mCurPosY - y;
        mVertices[offset+4] = p.mCurPosX + x;
        mVertices[offset+5] = mVertices[offset+3];
        mTexCoords[offset] = 0;
        mTexCoords[offset+1] = 1;
        mTexCoords[offset+2] = 0;
        mTexCoords[offset+3] = 0;
        mTexCoords[offset+4] = 1;
        mTexCoords[offset+5] = 0;

        // second triangle: left-top, right-bottom, right-top
        mVertices[offset+6] = mVertices[offset];
        mVertices[offset+7] = mVertices[offset+1];
        mVertices[offset+8] = mVertices[offset+4];
        mVertices[offset+9] = mVertices[offset+3];
        mVertices[offset+10] = mVertices[offset+4];
        mVertices[offset+11] = mVertices[offset+1];
        mTexCoords[offset+6] = 0;
        mTexCoords[offset+7] = 1;
        mTexCoords[offset+8] = 1;
        mTexCoords[offset+9] = 0;
        mTexCoords[offset+10] = 1;
        mTexCoords[offset+11] = 1;

        // All six vertices get the particle's single current color.
        if (p.mCurColor != null && mColors != null) {
            int vIdx = idx*6;
            setVertexColor(vIdx++, p.mCurColor);
            setVertexColor(vIdx++, p.mCurColor);
            setVertexColor(vIdx++, p.mCurColor);
            setVertexColor(vIdx++, p.mCurColor);
            setVertexColor(vIdx++, p.mCurColor);
            setVertexColor(vIdx, p.mCurColor);
        }
    }

    /**
     * vIdx counts vertices, each four floats wide, so vertex 7 writes indices 28 to 31.
     */
    private void setVertexColor(int vIdx, float[] color) {
        mColors[vIdx*4] = color[0];
        mColors[vIdx*4+1] = color[1];
        mColors[vIdx*4+2] = color[2];
        mColors[vIdx*4+3] = color[3];
    }

    @Override
    public void onDrawFrameBegin(MatrixManager matrixManager) {
        if (mIsLostEGLContext) {
            mMaterial = new Material(new Shader(mVertShaderStr, mFragShaderStr));
            mIsLostEGLContext = false;
        }

        // Blending is enabled with the node's factors only around this draw and disabled
        // afterward.
        GLUtils.glEnable(GLES20.GL_BLEND);
        GLUtils.glBlendFunc(mSFactor, mDFactor);
        mMaterial.setMVP(matrixManager.getMVPMatrix());
        mMaterial.use();
        mMaterial.set("fade", mFade);
        mMesh.setMaxBufferSize(mMaxParticleCount);
        // The vertex count comes from the live count, matching the slots filled by the last
        // update.
        mMesh.setVertexCount(mParticleCount * 6);
        mMesh.setVerticesPos(mVertices);
        mMesh.setTextureCoord(mTexCoords);
        mMesh.setColors(mColors);
        mMesh.createArrayMesh();
        mMesh.drawArray();
        GLUtils.glDisable(GLES20.GL_BLEND);
    }

    /**
     * Draws a marker under the current matrix with a lazily built material of constant color (0,
     * 1, 1, 1); its shaders are GLSL ES 3.20.
     */
    private void onDrawDebug(MatrixManager matrixManager) {
        if (mDebugMat == null) {
            // 创建 Shader
            String vertexShader = "#version 320 es\n" +
                    "layout (location = 0) in vec4 aPosition;\n" +
                    "uniform mat4 MVP;\n" +
                    "void main()\n" +
                    "{\n" +
                    "   gl_Position = MVP * aPosition;\n" +
                    "}\n";
            String fragmentShader = "#version 320 es\n" +
                    "precision mediump float;\n" +
                    "uniform vec4 uColor;\n" +
                    "out vec4 fragColor;\n" +
                    "void main()\n" +
                    "{\n" +
                    "  fragColor = uColor;\n" +
                    "}\n";

            mDebugMat = new Material(new Shader(vertexShader, fragmentShader));
            mDebugMat.set("uColor", 0f, 1f, 1f, 1f);

            mDebugMesh = new Mesh(10f, 10f);
        }

        mDebugMat.setMVP(matrixManager.getMVPMatrix());
        mDebugMat.use();
        mDebugMesh.draw();
    }

    @Override
    public void draw(MatrixManager matrixManager) {
        if (!mIsActive || !mIsVisible)
            return;
        matrixManager.pushMatrix();

        if (mMotionSpace == LOCAL_SPACE) {
            transform(matrixManager);
            if (mDebug)
                onDrawDebug(matrixManager);
            onDrawFrameBegin(matrixManager);
        } else if (mMotionSpace == WORLD_SPACE) {
            onDrawFrameBegin(matrixManager);
            if (mDebug) {
                transform(matrixManager);
                onDrawDebug(matrixManager);
            }
        }

        matrixManager.popMatrix();
    }

    /**
     * Clears particles, the free list, timing and arrays so the next update starts from time zero.
     * Setter configuration is kept; only the global alpha returns to 1.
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
        mFade = 1;
    }

    /**
     * Read by onDrawFrameBegin to rebuild the material.
     */
    private final String mVertShaderStr;
    private final String mFragShaderStr;
}
