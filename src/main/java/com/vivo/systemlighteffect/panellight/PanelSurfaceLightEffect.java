/*
 * Plays a popup panel light made of two parts. A scan light, drawn by WavesScanLightShader in a
 * rounded rect nested inside a blur node, sweeps upward. A particle emitter is added unless the
 * device is flagged low-effect. startAnimation(3001) plays three animations together: an alpha
 * fade, the sweep, and a blur fade. The sweep starts the particle group once it passes a height
 * threshold, and when it ends it starts 3002, which plays group 1002. Size listeners copy the view
 * size into mWidth/mHeight. setEffectEnv and onDebug set the alpha, HDR and particle values that
 * the animation callbacks read.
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
import com.vivo.fastrenderengine.utils.DeviceUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import com.vivo.systemlighteffect.bean.EffectOp;
import com.vivo.systemlighteffect.shader.CircleGradient;
import com.vivo.systemlighteffect.shader.WavesScanLightShader;

import java.util.Arrays;

/**
 * @Description: 弹窗光效
 */

public class PanelSurfaceLightEffect extends BaseSurfaceLightEffect {
    private static final String TAG = "PanelSurfaceLightEffect";

    private Paint mScanPaint;
    private CanvasRender.RoundRectNode mScanNode;
    private CanvasRender.BlurNode mScanLightBlurNode;
    private WavesScanLightShader mScanShader;

    private Paint mEemitterPaint;
    private CanvasParticleEmitter mScanEmitter;
    /**
     * Mutable copy of the emission rate. onDebug changes it, and the sweep reapplies it each time
     * the emitter restarts, because the emitter's end callback sets the rate to 0.
     */
    private int emittedCountPersec = 150;
    private static final int EMITTEDCOUNTPERSEC = 150;
    /**
     * Separate group id so the particles start only when the sweep triggers them, not together
     * with group 3001.
     */
    private static final int PARTICLE_ANIMATION_GROUPID = 10000;

    /**
     * Only the initial mHdrRadius uses the light-mode constant. setEffectEnv sets 1.2 in light
     * mode and the dark constant, 0, in night mode.
     */
    private static final float SCAN_HDR_RATIO_MODE_LIGHT = 0.3f;
    private static final float SCAN_HDR_RATIO_MODE_DARK = 0.0f;
    private static final float SCAN_MAX_ALPHA_MODE_LIGHT = 0.7f;
    private static final float SCAN_MAX_ALPHA_MODE_DARK = 0.2f;

    //线性渐变向下渐变最终留白部分的alpha
    private static final float SCAN_DOWN_GRADIENT_FACTOR = 0.4f;
    private float scanDownGradientFactor = SCAN_DOWN_GRADIENT_FACTOR;

    /**
     * While true, initScanShaderParam returns at once. Construction sets it with a zero size.
     * startAnimation(3001) clears it, so the next size-change callback rebuilds the shader
     * parameters and random hump positions.
     */
    private boolean mInitScanShaderParam;

    //渐变起始颜色的alpha
    private float mMaxAlpha = SCAN_MAX_ALPHA_MODE_LIGHT;
    /**
     * Alpha of the particle paint, applied as an int (0–255) in startAnimation(3001). It is 0.4 in
     * night mode and 1 otherwise.
     */
    private float mParticleAlpha = 1f;
    //hdr
    private float mHdrRadius = SCAN_HDR_RATIO_MODE_LIGHT;
    //(峰值/峰底 的域值，峰值/峰底 水平位移, 峰值/峰底 标准差)
    private float[][] mHumpInfo;

    /**
     * Both are taken from getWidth()/getHeight() in the size listeners and stay 0 until the first
     * size change.
     */
    private int mWidth;
    private int mHeight;
    /**
     * isAnimScanRunning blocks a restart of 3001 while the sweep runs. isEmitterRunning makes the
     * sweep start the particle group at most once until the emitter's end callback clears it.
     */
    private boolean isAnimScanRunning = false;
    private boolean isEmitterRunning = false;

    /**
     * updateBlur maps a level v to BLUR_RADIUS * v + 1, so with 50 the blur runs from 51 at v = 1
     * down to 1 at v = 0.
     */
    private int EMITTER_DURATION = 2300;
    private float BLUR_RADIUS = 50;

    private Animation mParticleEmitterAnimation = new Animation(0, EMITTER_DURATION,
            progress -> {
                if (mScanEmitter != null) {
                    // The emitter is advanced to the elapsed time, for example progress 0.5 gives
                    // 1150. The direction wobbles: x = sin(230π·progress), and y =
                    // sin(460π·progress) plus a random value in [0, 1), so y lies in [-1, 2).
                    mScanEmitter.update((long) (EMITTER_DURATION * progress));
                    float offsetX = (float) Math.sin(progress * (Math.PI * 0.1) * EMITTER_DURATION);
                    float offsetY = (float) Math.sin(progress * (Math.PI * 0.2) * EMITTER_DURATION);
                    offsetY += (float) Math.random();
                    mScanEmitter.setRectEmitterDir(offsetX, offsetY);
                }
            },  new Animation.EndCallback() {
        @Override
        public void onEnd() {
            // Stops emission and resets the emitter, then clears the flag so the next sweep can
            // start the particle group again.
            isEmitterRunning = false;
            mScanEmitter.setEmittedCountPerSec(0);
            mScanEmitter.reset();
        }
    });

    public PanelSurfaceLightEffect(Context context) {
        super(context, 301, 1f);
        initSurfaceLight();
        initAlphaAnimation();
        // On low-effect devices mScanEmitter and mEemitterPaint stay null. The other methods
        // null-check them, but onDebug does not.
        if (!DeviceUtils.getInstance().isLowEffect()) {
            addScanParticleEmitter();
        }
        initScanLight();
    }

    private void initScanLight() {
        LogUtils.d(TAG, "[initArcScanLight]");
        mScanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mScanPaint.setStyle(Paint.Style.FILL);
        mScanShader = new WavesScanLightShader(mContext);
        mScanShader.setDownGradientFactor(scanDownGradientFactor);

        initScanShaderParam();
        mScanPaint.setShader(mScanShader);

        mScanNode = new CanvasRender.RoundRectNode(mScanPaint);
        mScanNode.setG2Style(mIsG2Style);
        mScanLightBlurNode = new CanvasRender.BlurNode(4f, 10f);
        // The scan node is a child of the blur node, so the animated blur radius applies to the
        // scan light.
        mScanLightBlurNode.addNode(mScanNode);
        addNode(mScanLightBlurNode);
        // Both listeners do the same work. The emitter becomes a strip w wide and 10 tall, centred
        // at (w/2, 5). The scan and blur nodes are sized to the view rather than to w/h, and the
        // blur node sits at the view's left/top.
        mScanNode.setOnSizeChangedListener((w, h, ow, oh) -> {
            LogUtils.d(TAG, "[mScanNode setOnSizeChangedListener] w:" + w + ", h:" + h);
            if (mScanEmitter != null) {
                mScanEmitter.setRectEmitterSize(w, 10f);
                mScanEmitter.setPosition(w / 2f, 5f);
            }
            mWidth = (int) getWidth();
            mHeight = (int) getHeight();
            if (mScanNode != null) {
                mScanNode.setSize(mWidth, mHeight);
                mScanNode.setRound(mRadius, mRadius);
            }
            if (mScanLightBlurNode != null) {
                mScanLightBlurNode.setPosition(getLeft(), getTop());
                mScanLightBlurNode.setSize(mWidth, mHeight);
            }
            initScanShaderParam();
        });
        mScanLightBlurNode.setOnSizeChangedListener((w, h, ow, oh) -> {
            LogUtils.d(TAG, "[mBlurNode setOnSizeChangedListener] w:" + w + ", h:" + h);
            mWidth = (int) getWidth();
            mHeight = (int) getHeight();
            if (mScanEmitter != null) {
                mScanEmitter.setRectEmitterSize(w, 10f);
                mScanEmitter.setPosition(w / 2f, 5f);
            }
            if (mScanNode != null) {
                mScanNode.setSize(mWidth, mHeight);
                mScanNode.setRound(mRadius, mRadius);
            }
            if (mScanLightBlurNode != null) {
                mScanLightBlurNode.setPosition(getLeft(), getTop());
                mScanLightBlurNode.setSize(mWidth, mHeight);
            }
            initScanShaderParam();
        });

        SpringInterpolator springInterpolator3001 = new SpringInterpolator(0f, 1f, 2.0f, 0.05f, 1);
        // Fade: updateAlpha(level) sets the shader alpha to mMaxAlpha·(1−level). In light mode
        // (0.7) level 0.5 gives 0.35, and level 1 gives 0. At the end it forces alpha 0 and moves
        // the scan back to the bottom.
        addAnimation(3001, new Animation(400, 2000, springInterpolator3001,
                animLevel -> {
                    updateAlpha(animLevel);
                },
                () -> {
                    LogUtils.d(TAG, "alpha animation end.");
                    updateAlpha(1);
                    updatePos(0f);
                }));
        SpringInterpolator cubicBezierInterpolator = new SpringInterpolator(0, 1, 1.2f, 0.1f, 1);
        addAnimation(3001, new Animation(150, 1200, cubicBezierInterpolator,
                animLevel -> {
                    isAnimScanRunning = true;
                    // The particles start once mHeight·level·1.15 − 0.5·level ≥ mHeight. For
                    // mHeight 1000 that is level ≥ 1000/1149.5 ≈ 0.87, so they start near the top
                    // of the sweep.
                    if (!isEmitterRunning && mHeight > 0 && (mHeight * animLevel * 1.15f) - (animLevel * 0.5f) >= mHeight) {
                        isEmitterRunning = true;
                        if (mScanEmitter != null) {
                            mScanEmitter.setEmittedCountPerSec(emittedCountPersec);
                            playTogether(PARTICLE_ANIMATION_GROUPID);
                        }
                    }
                    // Spring levels above 1 are clamped for the position. The HDR ratio 1 +
                    // mHdrRadius·(1−level) falls from 2.2 to 1 when mHdrRadius is 1.2, and is
                    // skipped in night mode, where the radius is 0.
                    updatePos(animLevel > 1f ? 1f : animLevel);
                    if (mHdrRadius > 0) {
                        switchHdrInfo(true, 1f + mHdrRadius * (1 - animLevel));
                    }
                },
                () -> {
                    // Clearing the flag re-allows startAnimation(3001). HDR is switched off before
                    // the follow-up group 1002 runs.
                    isAnimScanRunning = false;
                    switchHdrInfo(false, 1f);
                    startAnimation(3002);
                }
                ));
        //后处理模糊动画
        addAnimation(3001, new Animation(0, 750, new LinearInterpolator(),
                () -> {
                },
                animLevel -> {
                    // Linear blur fade: the radius goes from 51 at level 1 to 1 at level 0. The
                    // end callback pins it at 1.
                    updateBlur(animLevel);
                },
                () -> {
                    updateBlur(0f);
                }));
    }

    private void addScanParticleEmitter() {
        LogUtils.d(TAG, "addScanParticleEmitter");
        CircleGradient circleGradient = new CircleGradient(mContext);
        circleGradient.setFeather(1f);
        mEemitterPaint = new Paint();
        // The particle paint starts with HDR on at 1.1. setEffectEnv switches it off in night mode
        // and back on otherwise.
        ViewHdrUtils.setHdrInfo(mEemitterPaint, true, 1.1f);
        mEemitterPaint.setShader(circleGradient);

        mScanEmitter = new CanvasParticleEmitter(mEemitterPaint);
        mScanEmitter.setDuration(0.8f);
        //是否循环
        mScanEmitter.setLooping(false);
        //每秒发射粒子数量
        mScanEmitter.setEmittedCountPerSec(emittedCountPersec);
        //最大粒子数
        mScanEmitter.setMaxParticles(2000);
        //矩形形状发射器
        mScanEmitter.setEmitterShape(CanvasParticleEmitter.RECT_EMITTER_SHAPE);
        //粒子生命
        mScanEmitter.setParticleLifetime(1.0f);
        mScanEmitter.setLifeTimeRandom(0.5f);
        //粒子齐射速度
        mScanEmitter.setParticleSpeed(60.f);
        // Particles move in world space, so once emitted they do not follow later emitter moves
        // made by the wobble.
        mScanEmitter.setParticleMotionSpace(CanvasParticleEmitter.WORLD_SPACE);
        //粒子最大最小尺寸
        mScanEmitter.setParticleSize(3f, 1f);
        mScanEmitter.setOffsetByStartPos(true);
        //粒子初始和随机因子设定，相对尺寸（1x1)
        mScanEmitter.setParticleStartScale(0.5f, 1.f);
        //粒子结束尺寸，相对尺寸（1x1）
        mScanEmitter.setParticleEndScale(0.5f, 1.f);

        // Colours are split into 0..1 float channels by toFloat4, since the emitter takes
        // per-channel floats.
        float[] startColor = toFloat4(Color.parseColor("#FFFFFFFF"));
        float[] endColor = toFloat4(Color.parseColor("#33FFFFFF"));
        mScanEmitter.setParticleStartColor(startColor[0], startColor[1], startColor[2], startColor[3], 0f, 0f, 0f, 0f);
        mScanEmitter.setParticleEndColor(endColor[0], endColor[1], endColor[2], startColor[3], 0f, 0f, 0f, 0f);

        //设置发射器角度
        //向下喷射
        mScanEmitter.setRectEmitterDir(0f, 1f);
        mScanEmitter.setIsRandomAlpha(true);
        addNode(mScanEmitter);
        // Registered under its own group, so only playTogether(PARTICLE_ANIMATION_GROUPID) in the
        // sweep starts it.
        addAnimation(PARTICLE_ANIMATION_GROUPID, mParticleEmitterAnimation);
    }

    /**
     * Builds mHumpInfo, three rows of five humps: x positions, vertical offsets (scaled by height,
     * mostly negative) and sigmas (scaled by width). min(1, r + 0.5) with r in [0, 1) lies in
     * [0.5, 1]. For width 1000 that puts x1 in [100, 200], x2 in [250, 500], x3 in [0, 1000), x4
     * in [540, 900] and x5 in [600, 1000]. The shader starts invisible, at alpha 0, with its base
     * level at the bottom (mHeight).
     */
    private void initScanShaderParam() {
        if (mInitScanShaderParam) {
            return;
        }
        mInitScanShaderParam = true;

        if(mScanShader != null) {
            // 初始化时赋值alpha为0
            mScanShader.setAlpha(0f);
            mScanShader.setBaseLevel(mHeight);
            mScanShader.setViewSize(mWidth, mHeight);
            mScanShader.setGradientFactor(1f);
        }

        //(峰值/峰底 的域值，峰值/峰底 水平位移, 峰值/峰底 标准差)
        float x1 = mWidth * 0.2f * Math.min(1.0f, (float) Math.random() + 0.5f);
        float x2 = mWidth * 0.5f * Math.min(1.0f, (float) Math.random() + 0.5f);
        float x3 = mWidth * ((float) Math.random());
        float x4 = mWidth * 0.9f * Math.min(1.0f, (float) Math.random() + 0.6f);
        float x5 = mWidth * 1f * Math.min(1.0f, (float) Math.random() + 0.6f);
        mHumpInfo = new float[3][];
        mHumpInfo[0] = new float[]{x1, x2, x3, x4, x5};
        mHumpInfo[1] = new float[]{-mHeight * 0.02f, -mHeight * 0.05f, -mHeight * 0.02f, mHeight * 0.02f, -mHeight * 0.00f};
        mHumpInfo[2] = new float[]{mWidth * 0.3f, mWidth * 0.2f, mWidth * 0.2f, mWidth * 0.05f, mWidth * 0.0f};
    }

    private void updateAlpha(float alpha) {
        if(mScanShader != null) {
            // 渐变起始颜色的alpha
            mScanShader.setAlpha(mMaxAlpha * (1 - alpha));
            // 线性渐变向下渐变最终留白部分的alpha
            mScanShader.setDownGradientFactor(scanDownGradientFactor * (1 - alpha));
        }
    }

    /**
     * v = 0 puts the base level at mHeight, the bottom, and v = 1 at 0, the top. Hump 1 rises from
     * −0.05·h to −0.025·h: for h = 1000 and v = 0.5 the base is 500 and m = −37.5. The hump arrays
     * are handed to the shader again on every frame.
     */
    private void updatePos(float v) {
        if(mScanShader != null) {
            float m = -mHeight * 0.05f * (1f - v * 0.5f);
            mHumpInfo[1][1] = m;
            mScanShader.setBaseLevel(mHeight * (1f - v));
            mScanShader.setHumpPoint(mHumpInfo[0], mHumpInfo[1]);
            mScanShader.setHumpSigma(mHumpInfo[2]);
        }
    }

    private void updateBlur(float v) {
        if (mScanLightBlurNode != null) {
            mScanLightBlurNode.setBlurRadius(BLUR_RADIUS * v + 1);
        }
    }

    private void switchHdrInfo(boolean isEnable, float ratio) {
        if (mScanPaint != null) {
            ViewHdrUtils.setHdrInfo(mScanPaint, isEnable, ratio);
        }
    }

    /**
     * The radius reaches the scan node only at the next size change, through setRound. The scan
     * node reads the G2 flag only in initScanLight.
     */
    public void setBlurRadius(boolean g2Style, float radius) {
        this.mRadius = radius;
        this.mIsG2Style = g2Style;
    }

    @Override
    public void setEffectEnv(boolean isNightMode, boolean hdrEnable, int requestScene) {
        super.setEffectEnv(isNightMode, hdrEnable, requestScene);
        LogUtils.i(TAG, "[setEffectEnv] isNightMode:" + isNightMode + ", enableHdr:" + hdrEnable + ", requestScene:" + requestScene);
        // Night mode disables HDR on the scan paint now, and the zero radius keeps the sweep from
        // re-enabling it. Light mode leaves the scan paint alone, and the sweep turns HDR on per
        // frame.
        if (isNightMode) {
            mHdrRadius = SCAN_HDR_RATIO_MODE_DARK;
            mMaxAlpha = SCAN_MAX_ALPHA_MODE_DARK;
            switchHdrInfo(false, 1f);
            if (mEemitterPaint != null) {
                ViewHdrUtils.setHdrInfo(mEemitterPaint, false, 1f);
                mParticleAlpha = 0.4f;
            }
        } else {
            mMaxAlpha = SCAN_MAX_ALPHA_MODE_LIGHT;
            mHdrRadius = 1.2f;
            if (mEemitterPaint != null) {
                ViewHdrUtils.setHdrInfo(mEemitterPaint, true, 1.1f);
                mParticleAlpha = 1f;
            }
        }
    }

    public void resetPaintAlpha() {
        setAlpha(mTargetAlpha);
        if (mEemitterPaint != null) {
            // The float target alpha is turned into a paint alpha, for example 0.5 gives (int)
            // 127.5 = 127.
            mEemitterPaint.setAlpha((int) (mTargetAlpha * 255));
        }
    }

    @Override
    public void startAnimation(int animationId) {
        LogUtils.d(TAG, "[startAnimation] animationId =" + animationId);
        if (animationId == 3001) {
            if (isAnimScanRunning) {
                LogUtils.w(TAG, "[startAnimation] 当前正在动画中");
                return;
            }
            // Resetting the flag lets the next size callback re-randomise the humps. Resetting the
            // emitter clears particles left from the previous run.
            mInitScanShaderParam = false;
            if (mScanEmitter != null) {
                mScanEmitter.reset();
            }
            playTogether(3001);
            setAlpha(mTargetAlpha);
            if (mEemitterPaint != null) {
                mEemitterPaint.setAlpha((int) (mParticleAlpha * 255));
            }
        } else if (animationId == 3002) {
            // Id 3002 maps to group 1002, which the sweep's end callback starts. Other ids go to
            // the base class.
            playTogether(1002);
        } else {
            super.startAnimation(animationId);
        }
    }

    @Override
    public void onDebug(int op, Object... params) {
        super.onDebug(op, params);
        LogUtils.d(TAG, "[onDebug] op=" + op + ", params=" + Arrays.toString(params));
        switch (op) {
            case EffectOp.BOUNDED_SCAN_LIGHT_PARTICLE_EMITTER:
                // The parameter layout is fixed: 0–5 are Float emitter settings, 6 is an Integer
                // rate, 7 an Integer blur, 8 a Float HDR radius, 9–10 Integer ARGB colours, and
                // 11–13 Float gradient, scan alpha and particle alpha. The emitter and shader are
                // dereferenced without checks.
                mScanEmitter.setParticleSpeed((Float) params[0]);
                mScanEmitter.setParticleSize((Float) params[1], (Float) params[2]);
                mScanEmitter.setDuration((Float) params[3]);
                mScanEmitter.setParticleLifetime((Float) params[4]);
                mScanEmitter.setLifeTimeRandom((Float) params[5]);
                emittedCountPersec = (int) params[6];
                mScanEmitter.setEmittedCountPerSec((int) params[6]);
                // Subtracting 1 offsets the +1 in updateBlur, so the peak radius equals the passed
                // value: 51 gives 50·1 + 1 = 51.
                BLUR_RADIUS = (int) params[7] - 1;
                mHdrRadius = (float) params[8];
                float[] startColor = toFloat4((Integer) params[9]);
                float[] endColor = toFloat4((Integer) params[10]);
                mScanEmitter.setParticleStartColor(startColor[0], startColor[1], startColor[2], startColor[3], 0f, 0f, 0f, 0f);
                mScanEmitter.setParticleEndColor(endColor[0], endColor[1], endColor[2], startColor[3], 0f, 0f, 0f, 0f);

                scanDownGradientFactor = (float) params[11];
                mScanShader.setDownGradientFactor(scanDownGradientFactor);
                mMaxAlpha = (float) params[12];
                mParticleAlpha = (float) params[13];
                break;
        }
    }

    /**
     * Shifts bind tighter than &, so each line is (color >> n) & 0xFF, and the mask also drops the
     * sign bits that >> copies in for colours with a high alpha byte. For example 0x80FF0000 gives
     * r 1, g 0, b 0 and a 128/255 ≈ 0.502.
     */
    private static float[] toFloat4(int color) {
        int r = color >> 16 & 0xFF;
        int g = color >> 8 & 0xFF;
        int b = color & 0xFF;
        int a = color >> 24 & 0xFF;
        return new float[]{r / 255f, g / 255f, b / 255f, a / 255f};
    }
}
