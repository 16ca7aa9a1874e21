/*
 * Draws a scan light as a shader-filled rounded rectangle whose wavy top edge sweeps from the
 * bottom of the padded area to the top and then fades out, with a short blurred phase and a burst
 * of particles from a strip at the top of the node. Three animations registered under id 3001
 * share the height, width and hump table (mHumpInfo) that the size listeners rebuild: a spring
 * position sweep of length 1200, an alpha fade of length 2000 and a linear blur of length 750. The
 * position sweep starts the particle group once it passes 88% of the height. setEffectEnv switches
 * alpha and HDR between night and day values, and onDebug edits hump, blur and HDR values at run
 * time.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.vivo.fastrenderengine.animation.SpringInterpolator;
import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasParticleEmitter;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import com.vivo.systemlighteffect.bean.EffectOp;
import com.vivo.systemlighteffect.bean.ScanInitValue;
import com.vivo.systemlighteffect.interfaces.IAnimationStateLightEffectListener;
import com.vivo.systemlighteffect.shader.CircleGradient;
import com.vivo.systemlighteffect.shader.WavesScanLightShader;

import java.util.Arrays;

/**
 *  扫描震动光效
 */
public class WavesBoundScanLightEffect extends BaseSurfaceLightEffect {

    private static final String TAG = "WavesBoundScanLightEffect";

    private static final int PARTICLE_ANIMATION_GROUPID = 10000;

    private static final float SCAN_MIN_BLUR = 0;

    private static final float SCAN_MAX_ALPHA_MODE_LIGHT = 0.6f;
    private static final float SCAN_MAX_ALPHA_MODE_DARK = 0.2f;

    private static final float SCAN_BASE_HEIGHT_RATIO = 0.88f;
    private static final float SCAN_HDR_RATIO_MODE_LIGHT = 1.2f;
    private IAnimationStateLightEffectListener mIAnimationStateLightEffectListener;
    private Paint mScanPaint;
    private WavesScanLightShader mScanShader;
    private Paint mEemitterPaint;
    private CanvasRender.RoundRectNode mScanNode;
    private boolean isAnimScanRunning = false;
    /**
     * Three rows of five values each: hump x positions, hump heights (negative values point the
     * other way) and hump widths passed to the shader as sigma.
     */
    private float[][] mHumpInfo;
    private int mWidth;
    private int mHeight;
    /**
     * Mutable because onDebug can replace both blur values.
     */
    private float MAX_BLUR_RADIUS = 15;
    private float BLUR_SCALE = 4;
    private float mHdrRadius = SCAN_HDR_RATIO_MODE_LIGHT;
    private float mBaseHeightRatio = SCAN_BASE_HEIGHT_RATIO;
    private float mMaxAlpha = SCAN_MAX_ALPHA_MODE_LIGHT;
    private float mMinBlur = SCAN_MIN_BLUR;

    private CanvasParticleEmitter mScanEmitter;
    private boolean isEmitterRunning = false;
    private int EMITTER_DURATION = 2300;

    private boolean mIsNightMode;

    /**
     * Field initializers, including mParticleEmitterAnimation, run after super(context) and before
     * these calls, so the emitter animation exists when addScanParticleEmitter registers it.
     */
    public WavesBoundScanLightEffect(Context context) {
        super(context);
        // Called while width and height are still 0, so every hump value stays 0 until the first
        // size change rebuilds the table.
        initScanLight();
        addScanParticleEmitter();
    }

    /**
     * The emitter is driven by elapsed time: value times 2300 gives milliseconds, so value 0.5
     * sends update(1150).
     */
    private Animation mParticleEmitterAnimation = new Animation(0, EMITTER_DURATION, (value) -> {
        if (mScanEmitter != null) {
            mScanEmitter.update((long) (EMITTER_DURATION * value));
            // With t in milliseconds, x has a period of 20 ms and y one of 10 ms, so the emission
            // direction jitters every frame; at t = 1150 both sines are 0 and the direction is (0,
            // random).
            float x = (float) Math.sin(Math.PI / 10 * value * EMITTER_DURATION);
            float y = (float) Math.sin(value * (Math.PI / 5) * EMITTER_DURATION);
            mScanEmitter.setRectEmitterDir(x, (float) Math.random() + y);
        }
    }, new Animation.EndCallback() {
        @Override
        public void onEnd() {
            isEmitterRunning = false;
            mScanEmitter.setEmittedCountPerSec(0);
            mScanEmitter.reset();
        }
    });

    public void setAnimationStateLightEffectListener(IAnimationStateLightEffectListener iAnimationStateLightEffectListener) {
        LogUtils.d(TAG, "[setAnimationStateLightEffectListener] :" + iAnimationStateLightEffectListener);
        mIAnimationStateLightEffectListener = iAnimationStateLightEffectListener;
    }

    /**
     * Builds the shader-filled node, wraps it in a blur node and registers the three 3001
     * animations whose callbacks swap nodes and push values into the shader.
     */
    private void initScanLight() {

        mScanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mScanPaint.setStyle(Paint.Style.FILL);
        mScanShader = new WavesScanLightShader(mContext);
        mScanShader.setDownGradientFactor(0.4f);
        initScanShaderParam();

        mScanPaint.setShader(mScanShader);
        mScanNode = new CanvasRender.RoundRectNode(mScanPaint);
        mScanNode.setG2Style(mIsG2Style);
        addNode(mScanNode);
        mBlurNode = new CanvasRender.BlurNode(BLUR_SCALE, 1f);
        // The blur node holds the scan node as its child, so the sweep can be drawn either
        // directly or through the blur by swapping which node is attached.
        mBlurNode.addNode(mScanNode);

        mScanNode.setOnSizeChangedListener((w, h, oldw, oldh) -> {
            LogUtils.d(TAG, "[setOnSizeChangedListener] mScanNode w:" + w + ", h:" + h);
            // Both listeners store the size without padding and shrink the node to it, so shader
            // coordinates match the drawn rectangle.
            mWidth = w - mPaddingLeft - mPaddingRight;
            mHeight = h - mPaddingTop - mPaddingBottom;
            if (mScanEmitter != null) {
                // Emission area is a strip as wide as the node and 10 tall, centred at (w/2, 5),
                // which is the top edge of the node.
                mScanEmitter.setRectEmitterSize(w, 10);
                mScanEmitter.setPosition(w / 2f, 5);
            }
            //给节点重新设置宽高为去除padding后的值
            if (mScanNode != null) {
                mScanNode.setSize(mWidth, mHeight);
                mScanNode.setRound(mRadius, mRadius);
            }
            if (mBlurNode != null) {
                mBlurNode.setPosition(getLeft(), getTop());
                mBlurNode.setSize(mWidth, mHeight);
            }
            // Rebuilds the hump table for the new size and hides the sheet again with alpha 0 at
            // base level equal to the height.
            initScanShaderParam();
        });
        mBlurNode.setOnSizeChangedListener((w, h, oldw, oldh) -> {
            LogUtils.d(TAG, "[setOnSizeChangedListener] mBlurNode w:" + w + ", h:" + h);
            mWidth = w - mPaddingLeft - mPaddingRight;
            mHeight = h - mPaddingTop - mPaddingBottom;
            if (mScanNode != null) {
                mScanNode.setSize(mWidth, mHeight);
                mScanNode.setRound(mRadius, mRadius);
            }
            if (mBlurNode != null) {
                mBlurNode.setPosition(getLeft(), getTop());
                mBlurNode.setSize(mWidth, mHeight);
            }
            initScanShaderParam();
        });
        SpringInterpolator isAnimScanInterpolator = new SpringInterpolator(0, 1, 2f, 0.05f, 1);
        Animation aniScanAlpha =
                new Animation(250, 2000, isAnimScanInterpolator,
                        (value) -> {
                            updateAlpha(value);
                        },
                        () -> {
                            updateAlpha(1f);
                            updatePos(0);
                            if (mIAnimationStateLightEffectListener != null) {
                                LogUtils.d(TAG, "scan animation alpha onEnd");
                                mIAnimationStateLightEffectListener.onEnd();
                            }
                        });
        addAnimation(3001, aniScanAlpha);

        SpringInterpolator anim1ScaleInterpolator = new SpringInterpolator(0, 1, 1.2f, 0.1f, 1);
        Animation get1Scan = new Animation(0, 1200, anim1ScaleInterpolator,
                () -> { //onStart
                    isAnimScanRunning = true;
                },
                (value) -> { //onUpdate
                    updatePos(value);
                    // Fires once per sweep: the spring's value first reaching 0.88 starts the
                    // particle group, and the flag stays set until that group's animation ends.
                    if (!isEmitterRunning && mHeight > 0 && mHeight * value >= mHeight * mBaseHeightRatio) {
                        isEmitterRunning = true;
                        if (mScanEmitter != null) {
                            mScanEmitter.setEmittedCountPerSec(150);
                            playTogether(PARTICLE_ANIMATION_GROUPID);
                        }
                    }
                    if (!mIsNightMode) {
                        // Ratio is 1 + 1.2 × (1 − value), so value 0 gives 2.2 and value 0.5 gives
                        // 1.6; after night mode sets mHdrRadius to 0 this branch is skipped
                        // anyway.
                        switchHdrInfo(true, 1 + mHdrRadius * (1 - value));
                    }
                },
                () -> { // onEnd
                    isAnimScanRunning = false;
                    if (!mIsNightMode) {
                        switchHdrInfo(false, 1);
                    }
                });
        addAnimation(3001, get1Scan);

        Animation get1AnimSecondScanAlpha =// 模糊扫描线
                new Animation(250, 750, new LinearInterpolator(),
                        () -> {
                            // The blur phase draws the sweep only through the blur node, and the
                            // end callback restores the plain node with a radius of 1.
                            removeNode(mScanNode);
                            addNode(mBlurNode);
                        },
                        (value) -> {
                            updateBlur(value);
                        },
                        () -> {
                            updateBlur(0);
                            removeNode(mBlurNode);
                            addNode(mScanNode);
                        });
        addAnimation(3001, get1AnimSecondScanAlpha);
    }

    /**
     * Sets up a non-looping rectangular emitter of up to 2000 small particles going from opaque
     * white toward 20% white, using an HDR paint with ratio 1.1.
     */
    private void addScanParticleEmitter() {
        CircleGradient circleGradient = new CircleGradient(mContext);
        circleGradient.setFeather(1.0f);

        mEemitterPaint = new Paint();
        ViewHdrUtils.setHdrInfo(mEemitterPaint, true, 1.1f);
        mEemitterPaint.setShader(circleGradient);
        mScanEmitter = new CanvasParticleEmitter(mEemitterPaint);
        mScanEmitter.setDuration(0.8f);
        mScanEmitter.setLooping(false);
        mScanEmitter.setEmittedCountPerSec(150);
        mScanEmitter.setMaxParticles(2000);
        mScanEmitter.setEmitterShape(CanvasParticleEmitter.RECT_EMITTER_SHAPE);
        mScanEmitter.setParticleLifetime(1f);
        mScanEmitter.setLifeTimeRandom(0.5f);
        mScanEmitter.setParticleSpeed(60f);
        mScanEmitter.setParticleMotionSpace(CanvasParticleEmitter.WORLD_SPACE);
        mScanEmitter.setParticleSize(3f, 1f);
        mScanEmitter.setOffsetByStartPos(true);
        mScanEmitter.setParticleStartScale(0.5f, 1);
        mScanEmitter.setParticleEndScale(0.5f, 1);
        float[] colorStartFloat4 = toFloat4(Color.parseColor("#FFFFFFFF"));
        // Alpha byte 0x33 is 51, and 51 / 255 = 0.2.
        float[] colorEndFloat4 = toFloat4(Color.parseColor("#33FFFFFF"));
        mScanEmitter.setParticleStartColor(colorStartFloat4[0], colorStartFloat4[1], colorStartFloat4[2],
                colorStartFloat4[3], 0, 0, 0, 0);
        mScanEmitter.setParticleEndColor(colorEndFloat4[0], colorEndFloat4[1], colorEndFloat4[2],
                colorStartFloat4[3], 0, 0, 0, 0);
        mScanEmitter.setRectEmitterDir(0, 1);

        mScanEmitter.setIsRandomAlpha(true);
        addNode(mScanEmitter);
        addAnimation(PARTICLE_ANIMATION_GROUPID, mParticleEmitterAnimation);
    }

    /**
     * Resets the shader to a hidden sheet at the bottom and rebuilds humps as fractions of the
     * size; for width 1000 the x positions are 50, 300, 530, 820 and 1000.
     */
    private void initScanShaderParam() {
        if (mScanShader != null) {
            mScanShader.setAlpha(0f);
            mScanShader.setBaseLevel(1.0f * mHeight);
            mScanShader.setViewSize(mWidth, mHeight);
            mScanShader.setGradientFactor(1.0f);
        }
        mHumpInfo = new float[][]{
                {mWidth * 0.05f, mWidth * 0.30f, mWidth * 0.53f, mWidth * 0.82f, mWidth * 1f},
                {mHeight * 0.04f, -mHeight * 0.05f, -mHeight * 0.05f, mHeight * 0.02f, -mHeight * 0.01f},
                {mWidth * 0.27f, mWidth * 0.38f, mWidth * 0.23f, mWidth * 0.00f, mWidth * 0.00f}
        };
    }

    /**
     * Alpha is mMaxAlpha × (1 − range): in light mode range 0 gives 0.6 and range 1 gives 0, and
     * clamping spring values above 1 keeps the result from going negative.
     */
    private void updateAlpha(float range) {
        if (range > 1f) {
            range = 1f;
        }
        if (mScanShader != null) {
            mScanShader.setAlpha(mMaxAlpha * (1 - range));
        }
    }

    public void setScanAlpha(float alpha) {
        LogUtils.d(TAG, "[setScanAlpha] alpha:" + alpha);
        mMaxAlpha = alpha;
    }

    private void setParticleAlpha(float alpha) {
        if (mEemitterPaint != null) {
            mEemitterPaint.setAlpha((int) (alpha * 255));
        }
    }

    /**
     * Moves the wave edge up from the bottom: with height 1000 and range 0.5 the base level is
     * 500.
     */
    private void updatePos(float range) {
        if (range > 1f) {
            range = 1f;
        }
        if (mScanShader != null) {
            mScanShader.setBaseLevel(mHeight * (1 - range));
            // 中间两个驼峰的高度随range线性缩小
            mHumpInfo[1][1] = -mHeight * 0.05f * (1 - 0.3f * range);
            mHumpInfo[1][2] = -mHeight * 0.05f * (1 - 0.3f * range);
            mScanShader.setHumpPoint(mHumpInfo[0], mHumpInfo[1]);
            mScanShader.setHumpSigma(mHumpInfo[2]);
            if (range > 0.8f) {
                // Over the last 20% of the sweep the factor falls linearly from 1.0 to 0.4: range
                // 0.9 gives 0.1 × 0.6 / 0.2 + 0.4 = 0.7.
                mScanShader.setGradientFactor((1 - range) * 0.6f / (1 - 0.8f) + 0.4f);
            } else {
                mScanShader.setGradientFactor(1.0f);
            }
        }
    }

    private void updateBlur(float value) {
        if (value > 1f) {
            value = 1f;
        }
        if (mBlurNode != null) {
            // Radius is 1 + 15 × value with the default minimum of 0, so value 0.5 gives 8.5 and
            // value 0 gives 1.
            mBlurNode.setBlurRadius(1 + mMinBlur + (MAX_BLUR_RADIUS - mMinBlur) * value);
        }
    }

    private void switchHdrInfo(boolean isHdrMode, float hdrRatio) {
        if (mScanPaint != null) {
            ViewHdrUtils.setHdrInfo(mScanPaint, isHdrMode, hdrRatio);
        }
    }

    /**
     * 设置场景环境.
     *
     * @param isNightMode  是否是黑夜模式
     * @param isMirrorHdr  是否启用Hdr
     * @param requestScene 请求的场景
     */
    @Override
    public void setEffectEnv(boolean isNightMode, boolean isMirrorHdr, int requestScene) {
        super.setEffectEnv(isNightMode, isMirrorHdr, requestScene);
        mIsNightMode = isNightMode;
        LogUtils.i(TAG, "[setEffectEnv] isNightMode:" + isNightMode + ", enableHdr:" + isMirrorHdr
                + ", requestScene:" + requestScene);
        // 暗色下关闭粒子hdr并降低透明度
        if (isNightMode) {
            mHdrRadius = 0;
            mMaxAlpha = SCAN_MAX_ALPHA_MODE_DARK;
            if (mEemitterPaint != null) {
                ViewHdrUtils.setHdrInfo(mEemitterPaint, false, 1f);
                setParticleAlpha(0.4f);
            }
        } else {
            // Day mode restores the 0.6 alpha, the 1.2 extra HDR and full-opacity HDR particles.
            mMaxAlpha = SCAN_MAX_ALPHA_MODE_LIGHT;
            mHdrRadius = SCAN_HDR_RATIO_MODE_LIGHT;
            if (mEemitterPaint != null) {
                ViewHdrUtils.setHdrInfo(mEemitterPaint, true, 1.1f);
                setParticleAlpha(1.0f);
            }
        }
    }

    @Override
    public void startAnimation(int animMode) {
        LogUtils.d(TAG, "[startAnimation] animationId:" + animMode);
        switch (animMode) {
            case 3001:
                // A new 3001 request is ignored while the position sweep runs, because only that
                // animation's start and end callbacks set and clear the flag.
                if (isAnimScanRunning) {
                    LogUtils.w(TAG, "[startAnimation] AnimScanRunning.");
                    return;
                }
                play(3001);
                break;
            case 3002:
                play(3002);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDebug(int type, Object... value) {
        super.onDebug(type, value);
        LogUtils.d(TAG, "[onDebug] op=" + type + ", params=" + Arrays.toString(value));
        switch (type) {
            // value[0] picks one of the five humps and value[1] is a fraction of the width or
            // height; for example (2, 0.5f) on width 1000 moves hump 2 to x = 500.
            case EffectOp.KEYGUARD_SCAN_HUMP_X: // 驼峰横坐标
                mHumpInfo[0][(int) value[0]] = mWidth * (float) value[1];
                mScanShader.setHumpPoint(mHumpInfo[0], mHumpInfo[1]);
                break;
            case EffectOp.KEYGUARD_SCAN_HUMP_H: // 驼峰高度
                mHumpInfo[1][(int) value[0]] = mHeight * (float) value[1];
                mScanShader.setHumpPoint(mHumpInfo[0], mHumpInfo[1]);
                break;
            case EffectOp.KEYGUARD_SCAN_HUMP_W: // 驼峰宽度
                mHumpInfo[2][(int) value[0]] = mWidth * (float) value[1];
                mScanShader.setHumpSigma(mHumpInfo[2]);
                break;
            case EffectOp.KEYGUARD_SCAN_HUMP_BASE:
                if (mScanShader != null) {
                    mScanShader.setBaseLevel(mHeight * (float) value[0]);
                    mScanShader.setAlpha((float) value[1]);
                    if (value.length > 2) {
                        mMaxAlpha = (float) value[2];
                    }
                }
                break;
            case EffectOp.KEYGUARD_SCAN_BLUR: // 模糊
                // A new scale needs a new blur node around the scan node; the radius then becomes
                // 1 + value[0], and the blurred node stays attached in place of the plain one.
                if (BLUR_SCALE != (int) value[1]) {
                    BLUR_SCALE = (int) value[1];
                    mBlurNode = new CanvasRender.BlurNode(BLUR_SCALE, 1f);
                    mBlurNode.addNode(mScanNode);
                }
                MAX_BLUR_RADIUS = (int) value[0];
                mBlurNode.setBlurRadius(1 + MAX_BLUR_RADIUS);
                removeNode(mScanNode);
                addNode(mBlurNode);
                break;
            case EffectOp.KEYGUARD_SCAN_HDR: // hdr比例
                mHdrRadius = (float) value[0] - 1;
                break;
            case EffectOp.KEYGUARD_SCAN_GET_INFO: // 读取驼峰参数
                // Writes the chosen hump back as fractions, the inverse of the setters above, into
                // the caller's ScanInitValue.
                ScanInitValue sci = (ScanInitValue) value[1];
                sci.x = mHumpInfo[0][(int) value[0]] / mWidth;
                sci.h = mHumpInfo[1][(int) value[0]] / mHeight;
                sci.w = mHumpInfo[2][(int) value[0]] / mWidth;
                break;
            default:
                break;
        }
        // Every debug op ends in a redraw, including the ones that only store a value.
        redraw();
    }

    /**
     * Splits an ARGB int into red, green, blue and alpha in the range 0 to 1, in the order the
     * emitter colour setters take.
     */
    private static float[] toFloat4(int colorInt) {
        return new float[]{
                ((colorInt >> 16) & 0xFF) / 255f, // r
                ((colorInt >> 8) & 0xFF) / 255f, // g
                (colorInt & 0xFF) / 255f, // b
                ((colorInt >> 24) & 0xFF) / 255f // a
        };
    }
}
