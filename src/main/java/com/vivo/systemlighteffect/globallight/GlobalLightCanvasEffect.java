/*
 * Draws an animated glow by running a runtime shader, compiled from a raw text resource, over a
 * source bitmap inside a rounded rectangle on top of what the base effect draws. Public status
 * methods change speed, amplitude, saturation and stroke-factor fields, mostly through short
 * animations registered with addAnimation. A long-running time animation, created by init on the
 * first draw, adds to the breathing rate and offset from those fields on each tick. draw pushes
 * every field into shader uniforms each frame, so any change shows on the next frame.
 */
package com.vivo.systemlighteffect.globallight;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.RuntimeShader;
import android.graphics.Shader;
import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvaseffect.BaseCanvasEffect;
import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.R;

public class GlobalLightCanvasEffect extends BaseCanvasEffect {
    private static final String TAG = "GlobalLightCanvasEffect";
    /**
     * Serves both as the length argument of the time animation and as the scale from progress to
     * the time uniform; in the per-tick increments, dividing by 1000 and then 5 leaves a factor of
     * 1200 per unit of progress.
     */
    private static final int MAX_ANIMATION_TIME = 6 * 1000 * 1000;
    /**
     * Number of colors updateColors reads; mColors holds four floats for each of them (5 × 4 =
     * 20).
     */
    private static final int COLOR_NUM = 5;

    private Context mContext;
    private Bitmap mSrcBitmap;
    private BitmapShader mSrcBitmapShader;
    private Paint mPaint;
    private RuntimeShader mRuntimeShader;
    private int mEffectWidth;
    private int mEffectHeight;
    private RectF mRectF;

    private float mTime = 0;
    private boolean mIsInit = false;
    /**
     * The shader sees the sum of this caller-driven amplitude and mDefaultAmplitude, which the
     * status animations drive.
     */
    private float mAmplitude = 0;
    private float mDefaultAmplitude = 0;
    private float mSpeed = 1;
    private float mBreathingRate = 0;
    private float mCornerRadius = 100;
    private float mOffset = 0;
    /**
     * Progress seen at the previous tick, so each tick adds only the progress delta;
     * startWakeupStatus resets it to 0.
     */
    private float mLastTime = 0;
    private ValueAnimator mShaderAnimator;
    /**
     * Integer copy of the last time uniform, passed as the first argument of every status
     * animation.
     */
    private int mCurrentTime = 0;
    private float mStrokeWidth = 25;
    private float mStrokeWidthFactor = 1;
    private float mSaturation = 1;

    /**
     * Speed the loading transition settles on after its faster 3x phase.
     */
    private float mLoadingingStatusSpeed = 0.5f;
    private float mLoadingingStatusStrokeWidthFactor = 0.8f;
    private float mLoadingingStatusSaturation = 1f;

    /**
     * Targets that startResultingStatus eases speed, stroke factor and saturation towards.
     */
    private float mResultingStatusSpeed = 0.2f;
    private float mResultingStatusStrokeWidthFactor = 0.5f;
    private float mResultingStatusSaturation = 0.5f;

    private long mListenStatusStartTime = 0;
    private long mAnimationStartTime = 0;
    private boolean mIsListenStatus = false;

    /**
     * Fifteen floats sent as the positions uniform; init points this at mInitPositions.
     */
    private float[] mPositions = new float[15];
    private float[] mColors = new float[20];
    private float[] mBackColor = new float[4];
    private int[] mInitColor = new int[]{
        0xFF4F5FFA,
        0xFF60DBFF,
        0xFF4F5FFA,
        0xFFEF6A68,
        0xFFEAB36E,
    };
    private float[] mInitPositions = new float[]{
        0.85f, 0.8f, 0.4f, 0.1f, 0.8f, 1.0f, 0.6f, 0.0f, 0.9f, 0.9f, 0.5f, 0.9f, 1.0f, 0.2f, 0.7f,
    };
    private int mInitBackColor = 0xFF8574FC;

    /**
     * w and h become the iResolution uniform, while the drawn rectangle takes the canvas size;
     * RuntimeShader throws if the trimmed source fails to compile.
     */
    public GlobalLightCanvasEffect(Context context, Bitmap srcBitmap, int w, int h) {
        super(context);
        mContext = context;
        mEffectWidth = w;
        mEffectHeight = h;
        mSrcBitmap = srcBitmap;
        mSrcBitmapShader = new BitmapShader(mSrcBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        mSrcBitmapShader.setFilterMode(BitmapShader.FILTER_MODE_LINEAR);
        String aglsl = FileUtils.readTextFileFromRawResource(mContext, R.raw.global_light_effect);
        mPaint = new Paint();
        mRuntimeShader = new RuntimeShader(aglsl.trim());
        ViewHdrUtils.setHdrInfo(mPaint, true, 1.0f);
        mPaint.setShader(mRuntimeShader);
        mPaint.setBlendMode(BlendMode.SRC_ATOP);
        // For example, 0xFF4F5FFA becomes 79/255 ≈ 0.31, 95/255 ≈ 0.37, 250/255 ≈ 0.98 and alpha
        // 1.0.
        updateColors(mInitColor);
    }

    @Override
    public void draw(Canvas pCanvas) {
        // Base-class output and the shaded rectangle go into one offscreen layer the size of the
        // canvas, which restore merges back.
        pCanvas.saveLayer(0, 0, pCanvas.getWidth(), pCanvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.draw(pCanvas);

        // init runs once, on the first draw, so the time animation starts only once the effect is
        // drawn; it also replaces mPaint, which is why the shader is attached again further down
        // every frame.
        if (!mIsInit) {
            mIsInit = true;
            init();
        }

        // Built once from the first canvas, so the rectangle keeps that size on later frames.
        if (mRectF == null) {
            mRectF = new RectF(0, 0, pCanvas.getWidth(), pCanvas.getHeight());
        }

        // Every uniform name must be declared in the shader source, or RuntimeShader throws when
        // it is set.
        mRuntimeShader.setInputShader("uInputSrc", mSrcBitmapShader);
        mRuntimeShader.setFloatUniform("iResolution", mEffectWidth, mEffectHeight);
        mRuntimeShader.setFloatUniform("uBitmapSizeSrc", mSrcBitmap.getWidth(), mSrcBitmap.getHeight());
        mRuntimeShader.setFloatUniform("startPoint", 1.f, 0.33f);
        // For example, listening sets the default to 0.3, so a caller amplitude of 0.2 sends 0.5.
        mRuntimeShader.setFloatUniform("outAmplitude", mAmplitude + mDefaultAmplitude);
        // The speed uniform receives the accumulated mOffset, not mSpeed.
        mRuntimeShader.setFloatUniform("speed", mOffset);
        mRuntimeShader.setFloatUniform("colors", mColors);
        mRuntimeShader.setFloatUniform("positions", mPositions);
        mRuntimeShader.setFloatUniform("backColor", mBackColor);
        mRuntimeShader.setFloatUniform("breathingRate", mBreathingRate);
        mRuntimeShader.setFloatUniform("uSaturation", mSaturation);
        mRuntimeShader.setFloatUniform("blurRadiusFactor", mStrokeWidthFactor);
        mPaint.setShader(mRuntimeShader);
        pCanvas.drawRoundRect(mRectF, mCornerRadius, mCornerRadius, mPaint);

        pCanvas.restore();
    }

    /**
     * Stored as given, unlike updateAmplitude, which scales its input.
     */
    public void setAmplitude(float amplitude) {
        mAmplitude = amplitude;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    public void setColors(int[] colors) {
        updateColors(colors);
    }

    /**
     * Only init reads this, when it builds mBackColor on the first draw, so a call after that does
     * not change the drawn back color.
     */
    public void setBackColor(int color) {
        mInitBackColor = color;
    }

    /**
     * Null or fewer than five colors logs an error and leaves mColors as it was; entries past the
     * fifth are ignored, and each color is stored as RGBA floats in 0..1.
     */
    void updateColors(int[] colors) {
        if (colors == null || colors.length < COLOR_NUM) {
            LogUtils.e(TAG, "colors length is not enough");
            return;
        }

        for (int i = 0; i < COLOR_NUM; i++) {
            mColors[i * 4] = (float) Color.red(colors[i]) / 255.0F;
            mColors[i * 4 + 1] = (float) Color.green(colors[i]) / 255.0F;
            mColors[i * 4 + 2] = (float) Color.blue(colors[i]) / 255.0F;
            mColors[i * 4 + 3] = (float) Color.alpha(colors[i]) / 255.0F;
        }
    }

    public void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPositions = mInitPositions;
        mBackColor = new float[] {
            (float) Color.red(mInitBackColor) / 255.0F,
            (float) Color.green(mInitBackColor) / 255.0F,
            (float) Color.blue(mInitBackColor) / 255.0F,
            (float) Color.alpha(mInitBackColor) / 255.0F,
        };
        // Control points (0,0) and (1,1) make the curve linear, so time grows in proportion to
        // progress.
        PathInterpolator interpolator = new PathInterpolator(0, 0, 1, 1);
        Animation animation = new Animation(0, MAX_ANIMATION_TIME, interpolator, progress -> {
            float time = progress * MAX_ANIMATION_TIME;
            mRuntimeShader.setFloatUniform("time", time);
            // With speed 1, amplitude 0.5 and a progress step of 0.001: 1 × 0.5 × 4 × 0.001 × 1200
            // = 2.4 added to the breathing rate.
            mBreathingRate += mSpeed * mAmplitude * 4 * (progress - mLastTime) * MAX_ANIMATION_TIME / 1000 / 5;
            // Unlike the breathing rate, this includes the default amplitude, so the offset keeps
            // moving while mAmplitude is 0; for example, speed 0.5 and default 0.1 over a 0.001
            // step add 0.5 × 0.1 × 3 × 1.2 = 0.18.
            mOffset += mSpeed * (mAmplitude + mDefaultAmplitude) * 3 * (progress - mLastTime) * MAX_ANIMATION_TIME / 1000 / 5;
            mLastTime = progress;
            mCurrentTime = (int) time;
        });
        addAnimation(animation);
    }

    /**
     * Scales the input by 0.8, so 0.5 becomes 0.4.
     */
    public void updateAmplitude(float amplitude) {
        mAmplitude = amplitude * 0.8f;
    }

    public void setListenStartTimeMs(long timeMs) {
        mListenStatusStartTime = timeMs;
    }

    /**
     * Zeroes the accumulators so the pattern starts over, then eases the stroke factor from 1 to
     * 0.5 (value 0.4 gives 0.8); it is the only status method that calls play().
     */
    public void startWakeupStatus() {
        mIsListenStatus = false;
        mSaturation = 1f;
        mStrokeWidthFactor = 1f;
        mOffset = 0f;
        mBreathingRate = 0f;
        mLastTime = 0f;
        mCurrentTime = 0;
        Animation animation = new Animation(
                0,
                1660,
                new Animation.UpdateCallback() {
                    @Override
                    public void onUpdate(float value) {
                        mStrokeWidthFactor = 1f - value * 0.5f;
                    }
                },
                new Animation.EndCallback() {
                    @Override
                    public void onEnd() {
                        mStrokeWidthFactor = 0.5f;
                    }
                });
        // Each status animation sets mIsStart before being added.
        animation.mIsStart = true;
        addAnimation(animation);
        play();
    }

    /**
     * Eases the default amplitude from 0 to 0.3, and the end callback pins 0.3.
     */
    public void startListenStatus() {
        mIsListenStatus = true;
        mSpeed = 1f;
        mSaturation = 1f;
        Animation animation = new Animation(
                mCurrentTime,
                300,
                new Animation.UpdateCallback() {
                    @Override
                    public void onUpdate(float value) {
                        mDefaultAmplitude = value * 0.3f;
                    }
                },
                new Animation.EndCallback() {
                    @Override
                    public void onEnd() {
                        mDefaultAmplitude = 0.3f;
                    }
                });
        animation.mIsStart = true;
        addAnimation(animation);
    }

    /**
     * Takes copies of both amplitudes at call time, so the easing starts from those values; for
     * example, a default of 0.3 at value 0.5 gives 0.3 − 0.2 × 0.5 = 0.2.
     */
    public void startLoadingStatus() {
        mSpeed = 3f;
        float tempDefaultAmplitude = mDefaultAmplitude;
        float tempAmplitude = mAmplitude;
        Animation animation = new Animation(mCurrentTime, 500, new Animation.UpdateCallback() {
            @Override
            public void onUpdate(float value) {
                mDefaultAmplitude = tempDefaultAmplitude - (tempDefaultAmplitude - 0.1f) * value;
                mAmplitude = tempAmplitude - tempAmplitude * value;
            }
        }, new Animation.EndCallback() {
            @Override
            public void onEnd() {
                // Pins the end values and drops speed from 3 to the slower loading speed.
                mAmplitude = 0f;
                mDefaultAmplitude = 0.1f;
                mSpeed = mLoadingingStatusSpeed;
            }
        });
        animation.mIsStart = true;
        addAnimation(animation);
    }

    /**
     * Starts from the current stroke factor and saturation; a factor of 1 at value 0.5 gives 1 −
     * 0.5 × 0.5 = 0.75 on its way to 0.5.
     */
    public void startResultingStatus() {
        mSpeed = mResultingStatusSpeed;
        float tempFactor = mStrokeWidthFactor;
        float tempSaturation = mSaturation;
        Animation animation = new Animation(
                mCurrentTime,
                300,
                new Animation.UpdateCallback() {
                    @Override
                    public void onUpdate(float value) {
                        mStrokeWidthFactor = tempFactor - (tempFactor - mResultingStatusStrokeWidthFactor) * value;
                        mSaturation = tempSaturation - (tempSaturation - mResultingStatusSaturation) * value;
                    }
                },
                new Animation.EndCallback() {
                    @Override
                    public void onEnd() {
                        mStrokeWidthFactor = mResultingStatusStrokeWidthFactor;
                        mSaturation = mResultingStatusSaturation;
                    }
                });
        animation.mIsStart = true;
        addAnimation(animation);
    }

    /**
     * Scales the stroke factor and saturation down to 0 from their values at call time; speed and
     * amplitude are left as they are.
     */
    public void startDisappearStatus() {
        float tempSaturation = mSaturation;
        float tempFactor = mStrokeWidthFactor;
        Animation animation = new Animation(mCurrentTime, 500, new Animation.UpdateCallback() {
            @Override
            public void onUpdate(float value) {
                mStrokeWidthFactor = tempFactor * (1f - value);
                mSaturation = tempSaturation - (tempSaturation - 0f) * value;
            }
        }, new Animation.EndCallback() {
            @Override
            public void onEnd() {
                mStrokeWidthFactor = 0.0f;
                mSaturation = 0.0f;
            }
        });
        animation.mIsStart = true;
        addAnimation(animation);
    }

    /**
     * The stroke factor follows the animation value directly.
     */
    public void startHandReplacingStatus() {
        mSpeed = 5f;
        mDefaultAmplitude = 0.1f;
        mSaturation = 1f;
        Animation animation = new Animation(mCurrentTime, 500, factor -> mStrokeWidthFactor = factor);
        animation.mIsStart = true;
        addAnimation(animation);
    }

    public void endHandReplacingStatus() {
        // Mirrors startHandReplacingStatus: the stroke factor runs as one minus the value.
        Animation animation = new Animation(mCurrentTime, 500, factor -> mStrokeWidthFactor = 1f - factor);
        animation.mIsStart = true;
        addAnimation(animation);
    }

    /**
     * Writes opaque red (1, 0, 0, 1) straight into the current back-color array with no animation;
     * init replaces that array on the first draw, so a call before then does not last.
     */
    public void startErrorStatus() {
        mSpeed = 5f;
        mDefaultAmplitude = 0.1f;
        mSaturation = 1f;
        mBackColor[0] = 1f;
        mBackColor[1] = 0f;
        mBackColor[2] = 0f;
        mBackColor[3] = 1f;
    }

    public void startStatusTransition() {
    }
}
