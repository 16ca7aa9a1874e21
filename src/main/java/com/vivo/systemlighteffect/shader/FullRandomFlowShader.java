/*
 * Animates one flowing wave at a time for a runtime shader loaded from a raw text resource. The
 * caller passes elapsed time to update on each frame. update either counts down a delay, spawns a
 * new wave with random segment lengths, amplitudes and duration, or moves the current wave and
 * pushes its position to uniforms. The public min/max fields and the start/end positions are
 * shared tuning state read by those steps. The other setters only forward values to uniforms and
 * may be called at any time.
 */
package com.vivo.systemlighteffect.shader;

import android.content.Context;
import android.graphics.RuntimeShader;

import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.R;

public class FullRandomFlowShader extends RuntimeShader {
    private static final String TAG = "FullRandomFlowShader";
    private static final int CCW_DIR = 0;
    private static final int CW_DIR = 1;
    private static final int RANDOM_DIR = 2;
    /**
     * Lengths, amplitudes, duration and delay are read only when a wave is spawned or ends, so
     * edits to them apply to the next wave. The start and end positions are also read on every
     * frame.
     */
    public float mWaveStartPos = 0.3f;
    public float mWaveEndPos = 0.8f;
    public float mMinDelay = 600f;
    public float mMaxDelay = 600f;
    public float mMinDuration = 5000f;
    public float mMaxDuration = 5000f;
    public float mMinAmplitude0 = 12f;
    public float mMaxAmplitude0 = 30f;
    public float mMinLength0 = 0.3f;
    public float mMaxLength0 = 0.4f;
    public float mMinAmplitude1 = 12f;
    public float mMaxAmplitude1 = 30f;
    public float mMinLength1 = 0.3f;
    public float mMaxLength1 = 0.4f;
    /**
     * Time left before the next wave may spawn, in deltaTime units. It starts at 0, so the first
     * update spawns a wave at once.
     */
    private float mNextWaveDelay = 0f;
    private final RandomWave mRandomWave = new RandomWave();
    /**
     * CW_DIR, CCW_DIR or any other int is uploaded unchanged. RANDOM_DIR makes each new wave pick
     * 0 or 1.
     */
    private int mDir = CW_DIR;
    public FullRandomFlowShader(Context context) {
        super(FileUtils.readTextFileFromRawResource(context, R.raw.flow_full_random));
    }

    public void setAlpha(float a) {
        setFloatUniform("uAlpha", a);
    }

    public void setFlowWidth(float w) {
        setFloatUniform("uFlowWidth", w);
    }
    public void setHighlightWaveAmplitude(float amplitude) {
        setFloatUniform("uHighlightWaveAmplitude", amplitude);
    }
    public void setDiffusionWaveHeight(float amplitude) {
        setFloatUniform("uDiffusionHeight", amplitude);
    }

    public void setHighlightWaveCurve(float[] curve) {
        // Needs at least four entries: indices 0-1 and 2-3 become two (x, y) uniforms.
        setFloatUniform("uHlCP1", curve[0],curve[1]);
        setFloatUniform("uHlCP2", curve[2],curve[3]);
    }

    public void setDiffusionWaveCurve(float[] curve) {
        setFloatUniform("uDifCP1", curve[0],curve[1]);
        setFloatUniform("uDifCP2", curve[2],curve[3]);
    }

    public void setWaveMotionDir(int dir) {
        mDir = dir;
    }

    public void enableDiffusionWave(float enabled){
        setFloatUniform("uDiffusionEnable",enabled);
    }

    public void setHeightOffset(float offset){
        LogUtils.d(TAG,"setHeightOffset heightOffset = " + offset);
        setFloatUniform("uHeightOffset",offset);
    }

    private void activeWave(float active) {
        setFloatUniform("uActive", active);
    }

    private void setWaveDir(float dir) {
        setFloatUniform("uClockWise", dir);
    }

    private void setWavePos(float pos) {
        setFloatUniform("uWavePos", pos);
    }

    private void setWaveStartPos(float pos) {
        setFloatUniform("uStartPos", pos);
    }

    private void setWaveEndPos(float pos) {
        setFloatUniform("uEndPos", pos);
    }

    private void setWaveLength(int idx, float length) {
        setFloatUniform("uWaveLength" + idx, length);
    }

    private void setWaveAmplitude(int idx, float amplitude) {
        setFloatUniform("uAmplitude" + idx, amplitude);
    }

    /**
     * Uniform in [min, max) from Math.random. Equal bounds, as in the default delay and duration,
     * always give min.
     */
    private float getRandomValue(float min, float max) {
        double range = max - min;
        return (float)(min + range * Math.random());
    }

    private void generateWave(RandomWave wave) {
        wave.mActive = true;
        wave.mElapse = 0;
        wave.mLength0 = getRandomValue(mMinLength0, mMaxLength0);
        wave.mLength1 = getRandomValue(mMinLength1, mMaxLength1);
        // The third segment reuses the first segment's ranges, for both length and amplitude.
        wave.mLength2 = getRandomValue(mMinLength0, mMaxLength0);
        // Duration scales with total wave length, e.g. 5000 × (0.3 + 0.35 + 0.4) = 5250.
        wave.mDuration = getRandomValue(mMinDuration, mMaxDuration) *
                (wave.mLength0 + wave.mLength1 + wave.mLength2);
        wave.mAmplitude0 = getRandomValue(mMinAmplitude0, mMaxAmplitude0);
        wave.mAmplitude1 = getRandomValue(mMinAmplitude1, mMaxAmplitude1);
        wave.mAmplitude2 = getRandomValue(mMinAmplitude0, mMaxAmplitude0);
        // Start, end, active flag, direction and lengths are sent once per wave. Amplitudes and
        // position are sent every frame in updateWave.
        setWaveStartPos(mWaveStartPos);
        setWaveEndPos(mWaveEndPos);
        activeWave(1);
        if (mDir == RANDOM_DIR) {
            setWaveDir(Math.random() > 0.5 ? 1 : 0);
        } else {
            setWaveDir(mDir);
        }
        setWaveLength(0, wave.mLength0);
        setWaveLength(1, wave.mLength1);
        setWaveLength(2, wave.mLength2);
    }

    private void updateWave(RandomWave wave, float deltaTime) {
        if (!wave.mActive) {
            return;
        }
        // Progress is clamped at 1, so the frame that pushes mElapse past mDuration draws the
        // final position. The next call then deactivates the wave. A zero duration deactivates on
        // the first call.
        if (wave.mElapse < wave.mDuration) {
            wave.mElapse += deltaTime;
            float progress = Math.min(1, wave.mElapse / wave.mDuration);
            // Position runs from start to end plus all three lengths, so the whole wave clears the
            // end. Example: start 0.3, end 0.8, lengths totalling 1.05, progress 0.5 gives 0.3 +
            // 1.55 × 0.5 = 1.075.
            wave.mCurPos = mWaveStartPos + (mWaveEndPos + wave.mLength0 +
                    wave.mLength1 + wave.mLength2 -
                    mWaveStartPos) * progress;
            setWavePos(wave.mCurPos);
            setWaveAmplitude(0, wave.mAmplitude0);
            setWaveAmplitude(1, wave.mAmplitude1);
            setWaveAmplitude(2, wave.mAmplitude2);
        } else {
            wave.mActive = false;
            // A finished wave schedules the next one after a random delay and sets uActive to 0.
            mNextWaveDelay = getRandomValue(mMinDelay, mMaxDelay);
            activeWave(0);
        }
    }

    /**
     * A wave spawned here is advanced in the same call, so its first frame already includes this
     * deltaTime. The delay only counts down while no wave is active.
     */
    public void update(float deltaTime) {
        if (!mRandomWave.mActive) {
            if (mNextWaveDelay <= 0) {
                generateWave(mRandomWave);
            } else {
                mNextWaveDelay -= deltaTime;
            }
        }
        updateWave(mRandomWave, deltaTime);
    }

    /**
     * Clears only the Java-side state. The next update spawns a wave at once, and the uniforms
     * keep their last values until then.
     */
    public void reset() {
        mRandomWave.mActive = false;
        mNextWaveDelay = 0;
    }

    /**
     * One reused instance holds the current wave's timing, position and three lengths and
     * amplitudes.
     */
    private static class RandomWave
    {
        public boolean mActive;
        public float mCurPos;
        public float mElapse;
        public float mDuration;
        public float mLength0;
        public float mAmplitude0;
        public float mLength1;
        public float mAmplitude1;
        public float mLength2;
        public float mAmplitude2;
    };
}
