/*
 * Drives a scan-light sweep drawn by a rounded-rectangle node whose paint uses a
 * WavesScanLightShader, wrapped in either a blur node or an offscreen node. Three animations
 * registered under id 3001 run together when startAnimation(3001) calls play: a spring that fades
 * the shader alpha out, a spring that moves the wave base level and eases the HDR ratio, and a
 * linear ramp of the blur radius. Size changes, the expand/collapse state and the night-mode
 * environment set the fields those update callbacks read, so they take effect on later frames or
 * runs. onDebug edits the hump parameters and the node tree at run time and then redraws.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import com.vivo.fastrenderengine.animation.SpringInterpolator;
import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import com.vivo.systemlighteffect.bean.EffectOp;
import com.vivo.systemlighteffect.bean.ScanInitValue;
import com.vivo.systemlighteffect.interfaces.IAnimationStateLightEffectListener;
import com.vivo.systemlighteffect.shader.WavesScanLightShader;

import java.util.Arrays;

public class WavesNoBoundScanLightEffect extends BaseSurfaceLightEffect {
    private static final String TAG = "WavesNoBoundScanLightEffect";
    /**
     * Told through onEnd once the alpha animation finishes, not when the position animation does.
     */
    private IAnimationStateLightEffectListener mIAnimationStateLightEffectListener;
    // 扫光动画运行中
    private boolean isAnimScanRunning = false;
    // 扫光绘制节点
    private CanvasRender.RoundRectNode mScanNode;
    /**
     * Used in place of the blur node when blur is off; it stays null until
     * debugSetEnableBlurEffect(false) rebuilds the node tree.
     */
    private CanvasRender.OffscreenNode mOffscreenNode;

    private Paint mScanPaint;
    private int mWidth, mHeight;
    private WavesScanLightShader mScanShader;
    /**
     * Upper blur radius reached at blur progress 1; onDebug can replace it with an integer value.
     */
    private float MAX_BLUR_RADIUS = 15;
    /**
     * Downscale passed to the blur node constructor; changing it through onDebug forces a new blur
     * node.
     */
    private float BLUR_SCALE = 4.0f;
    /**
     * Scale handed to the offscreen node that is used when blur is off.
     */
    public static final float OFFSCREEN_SCALE_RATIO = 24.0f;

    /**
     * Extra HDR ratio at the start of the sweep; the position callback applies mHdrRadius * (1 -
     * progress) + 1, so 1.2 gives 2.2 at the start and falls to 1.0. Night mode sets it to zero.
     */
    private float mHdrRadius = SCAN_HDR_RATIO_MODE_LIGHT;

    private float mBaseHeightRatio = SCAN_BASE_HEIGHT_RATIO;
    private float mMaxAlpha = SCAN_MAX_ALPHA_MODE_LIGHT;
    // 最小模糊半径
    private float mMinBlur = SCAN_MIN_BLUR;
    private static final float SCAN_MAX_ALPHA_MODE_LIGHT = 0.6f;
    private static final float SCAN_MAX_ALPHA_MODE_DARK = 0.2f;
    private static final float SCAN_HDR_RATIO_MODE_LIGHT = 1.2f;
    private static final float SCAN_MIN_BLUR = 0.0f;
    // spring duration(ms), bounce
    private final float[] SPRING_ALPHA_PARAM0 = {2000, 0.05f};
    private final float[] SPRING_ALPHA_PARAM1 = {1500, 0.15f};
    /**
     * Spring fade of the shader alpha from mMaxAlpha to 0; setScanAnimationAlphaParams swaps its
     * duration and bounce.
     */
    private final Animation mScanAlphaAnimation;
    // 透明度Alpha
    private SpringInterpolator mAlphaSpringInterpolator = new SpringInterpolator(0, 1, SPRING_ALPHA_PARAM0[0] / 1000, SPRING_ALPHA_PARAM0[1], 1);
    // 扫光波峰参数：位置、高度、宽度
    private float[][] mHumpInfo;
    private boolean mIsScanViewExpand = true;
    // 根据当前形态(展开/非展开)：对应扫光基准起始值
    private static final float SCAN_BASE_HEIGHT_RATIO = 0.88f;
    private final float HUMP_HEIGHT = 1300f;
    /**
     * Index 0 holds the expanded values and index 1 the collapsed ones in this array and the next
     * two; setScanViewExpand picks one index for all three. BASE_START_SCAN_ALPHA[0] is also
     * rewritten by setEffectEnv.
     */
    private final float[] BASE_HEIGHT_RATIO = {SCAN_BASE_HEIGHT_RATIO, 0.78f};
    private final float[] BASE_START_SCAN_ALPHA = {0.6f, 0.36f};
    private final float[] mBASE_START_SCAN_BLUR = {SCAN_MIN_BLUR, 4.0f};
    /**
     * Set by setEffectEnv; when true, the position animation leaves the paint's HDR info
     * untouched.
     */
    private boolean mIsNightMode = false;
    /**
     * Chooses the blur node or the offscreen node in initNode, and gates the blur animation's
     * updates.
     */
    private boolean mEnableBlurEffect = true;


    public WavesNoBoundScanLightEffect(Context context) {
        super(context);
        // The end callback leaves the shader invisible (alpha 0) with the base level back at the
        // full view height before telling the listener, so the next run starts from the rest
        // state.
        mScanAlphaAnimation = new Animation(250, (int) SPRING_ALPHA_PARAM0[0], mAlphaSpringInterpolator, progress -> {
            updateAlpha(progress);
        }, () -> {
            updateAlpha(1.0f);
            updatePos(0.0f);
            if (mIAnimationStateLightEffectListener != null) {
                LogUtils.d(TAG, "scan animation alpha onEnd");
                mIAnimationStateLightEffectListener.onEnd();
            }
        });
        // Must run after mScanAlphaAnimation is assigned, because initScanLight registers it and
        // passes it to setScanAnimationAlphaParams.
        initScanLight();
    }

    public void setAnimationStateLightEffectListener(IAnimationStateLightEffectListener listener) {
        LogUtils.d(TAG, "[setAnimationStateLightEffectListener] :" + listener);
        mIAnimationStateLightEffectListener = listener;
    }

    /**
     * Order matters: the shader and paint must exist before mScanNode is built, and mScanNode must
     * exist before initNode wraps it.
     */
    private void initScanLight() {
        LogUtils.d(TAG, "[WavesNoBoundScanLightEffect]");
        mEnableBlurEffect = true;
        mScanPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mScanPaint.setStyle(Paint.Style.FILL);
        mScanShader = new WavesScanLightShader(mContext);
        mScanShader.setDownGradientFactor(0.4f);
        initScanShaderParam();
        mScanPaint.setShader(mScanShader);
        mScanNode = new CanvasRender.RoundRectNode(mScanPaint);
        mScanNode.setG2Style(false);
        initNode();
        // 透明度Alpha
        addAnimation(3001, mScanAlphaAnimation);
        // Applies the expanded-state spring (2000, bounce 0.05), so the interpolator and the
        // animation duration agree from the start.
        setScanAnimationAlphaParams(SPRING_ALPHA_PARAM0[0], SPRING_ALPHA_PARAM0[1]);
        // 扫光位置
        SpringInterpolator posSpringInterpolator = new SpringInterpolator(0,1,1.2f, 0.1f, 1);
        // Position sweep; its start and end callbacks set and clear isAnimScanRunning, which
        // startAnimation checks to ignore a second 3001 request mid-sweep.
        addAnimation(3001, new Animation(0, 1200, posSpringInterpolator,
                () -> {
                    isAnimScanRunning = true;
                },
                (progress) -> {
                    updatePos(progress);
                    if (!mIsNightMode) {
                        // Example with mHdrRadius 1.2: progress 0 gives a ratio of 2.2, progress
                        // 0.5 gives 1.6 and progress 1 gives 1.0.
                        switchHdrInfo(true, mHdrRadius * (1.0f - progress) + 1.0f);
                    }
                }, (Animation.EndCallback) () -> {
            isAnimScanRunning = false;
            if (!mIsNightMode) {
                // Turns HDR off on the paint at the end, again only outside night mode.
                switchHdrInfo(false, 1.0f);
            }
        }));

        // 模糊
        addAnimation(3001, new Animation(250, 750, new LinearInterpolator(),
          ()->{}, (progress)->{
            // Checked on each frame, so turning blur off mid-run stops the radius updates on the
            // blur node.
            if (mEnableBlurEffect) {
                updateBlur(progress);
            }
          }, ()->{
            if (mEnableBlurEffect) {
                // Leaves the radius at mMinBlur + 1, for example 1 when expanded and 5 when
                // collapsed.
                updateBlur(0.0f);
          }
        }));
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtils.d(TAG, "[setOnSizeChangedListener] mBlurNode" + " w:" + w + ", h:" + h + ", oldw:" + oldw + ", oldh:" + oldh);
        // The content size excludes padding; the node sizes and hump positions below are all
        // derived from it.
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

        if (mOffscreenNode != null) {
            mOffscreenNode.setPosition(getLeft(), getTop());
            mOffscreenNode.setSize(mWidth, mHeight);
        }

        // Recomputes the hump arrays from the new width and resets the shader alpha to 0,
        // replacing any hump values set through onDebug.
        initScanShaderParam();
    }


    /**
     * Puts mScanNode under one parent node chosen by mEnableBlurEffect; callers that switch modes
     * must remove the old nodes first, as debugSetEnableBlurEffect does.
     */
    private void initNode() {
        if (mEnableBlurEffect) {
            mBlurNode = new CanvasRender.BlurNode(BLUR_SCALE, 1.0f);
            mBlurNode.addNode(mScanNode);
            addNode(mBlurNode);
        } else {
            mOffscreenNode = new CanvasRender.OffscreenNode(OFFSCREEN_SCALE_RATIO);
            mOffscreenNode.addNode(mScanNode);
            addNode(mOffscreenNode);
        }
    }

    /**
     * The spring interpolator takes its duration in seconds while the animation takes
     * milliseconds, so 1500 becomes 1.5 for the spring and 1500 for the animation.
     */
    private void setScanAnimationAlphaParams(float duration,float bounce) {
        LogUtils.d(TAG, "[setScanAnimationAlphaParams], duration:" + duration + ", bounce:" + bounce);
        if (mAlphaSpringInterpolator != null) {
            mAlphaSpringInterpolator.setDurationParams(duration / 1000, bounce);
        }
        if (mScanAlphaAnimation != null) {
            mScanAlphaAnimation.setDuration((int) duration);
            mScanAlphaAnimation.setInterpolator(mAlphaSpringInterpolator);
        }
    }

    /**
     * Hump x positions and widths scale with mWidth, while heights are fixed values; with a width
     * of 1000 the x positions are 50, 300, 530, 820 and 1000. During construction mWidth is still
     * 0, so positions and widths stay zero until onSizeChanged runs.
     */
    private void initScanShaderParam() {
        if (mScanShader != null) {
            mScanShader.setAlpha(0);//设置透明度
            mScanShader.setBaseLevel(1.0f * mHeight);//设置基准值高度
            mScanShader.setViewSize(mWidth, mHeight);//设置扫描器宽高
            mScanShader.setGradientFactor(1.0f);
        }
        mHumpInfo = new float[3][];

        // X轴位置
        mHumpInfo[0] = new float[]{mWidth * 0.05f, mWidth * 0.3f, mWidth * 0.53f, mWidth * 0.82f, mWidth * 1.0f};
        // Y轴高度
        mHumpInfo[1] = new float[]{52, -65f, -65f, 26, -13};
        // 峰值宽度
        mHumpInfo[2] = new float[]{mWidth * 0.27f, mWidth * 0.38f, mWidth * 0.23f, mWidth * 0.0f, mWidth * 0.0f};
    }

    private void updateAlpha(float position) {
        // Only overshoot above 1 is clamped, so a spring bounce past the target cannot push the
        // alpha below 0.
        if (position > 1.0f) position = 1.0f;
        if (mScanShader != null) {
            // Example: mMaxAlpha 0.6 at progress 0.25 gives 0.45, fading to 0 at progress 1.
            float alpha = mMaxAlpha * (1.0f - position);
            mScanShader.setAlpha(alpha);
        }
    }

    /**
     * Takes effect on the next alpha update; a later setScanViewExpand or a scene-3000
     * setEffectEnv overwrites it.
     */
    public void setScanAlpha(float alpha) {
        LogUtils.d(TAG, "[setScanAlpha] alpha:" + alpha);
        mMaxAlpha = alpha;
    }

    private void updatePos(float position) {
        if (position > 1.0f) position = 1.0f;

        if (mScanShader != null) {
            // Example: a height of 2000 with ratio 0.88 moves the base level from 2000 at progress
            // 0 to 240 at progress 1; the collapsed ratio 0.78 stops at 440.
            float baseLevel = mHeight * (1.0f - position * mBaseHeightRatio);
            mScanShader.setBaseLevel(baseLevel);
            // The two middle humps go from -65 to -45.5 as the sweep finishes; indexes 1 and 2
            // exist because initScanShaderParam builds five-element arrays.
            mHumpInfo[1][1] = mHumpInfo[1][2] = -65f * (1.0f - 0.3f * position);
            mScanShader.setHumpPoint(mHumpInfo[0], mHumpInfo[1]);
            // 峰值宽度
            mScanShader.setHumpSigma(mHumpInfo[2]);

            float gradientFactor;
            // Over the last fifth of the sweep the factor falls linearly from 1.0 at 0.8 to 0.4 at
            // 1.0; for example, 0.9 gives 0.7.
            if (position > 0.8f) {
                gradientFactor = (1.0f - position) * 0.6f / 0.19999999f + 0.4f;
            } else {
                gradientFactor = 1.0f;
            }
            mScanShader.setGradientFactor(gradientFactor);
        }
    }

    /**
     * 动画 推进
     * @param position [0.0-1.0]
     */
    private void updateBlur(float position) {
        if (position > 1.0f) position = 1.0f;
        if (mBlurNode != null) {
            // Example when expanded (min 0, max 15): progress 0 gives 1 and progress 1 gives 16;
            // collapsed (min 4) runs from 5 to 16.
            mBlurNode.setBlurRadius(mMinBlur + ((MAX_BLUR_RADIUS - mMinBlur) * position + 1));
        }
    }

    private void switchHdrInfo(boolean enableHdr, float hdrRatio) {
        if (mScanPaint != null) {
            ViewHdrUtils.setHdrInfo(mScanPaint, enableHdr, hdrRatio);
        }
    }

    /**
     * Switches all three per-state values and the alpha spring together; the expanded alpha comes
     * from BASE_START_SCAN_ALPHA[0], which setEffectEnv may have changed.
     */
    public void setScanViewExpand(boolean expand) {
        LogUtils.d(TAG, "[setScanViewExpand]:" + expand);
        mIsScanViewExpand = expand;
        if (expand) {
            mBaseHeightRatio = BASE_HEIGHT_RATIO[0];
            mMaxAlpha = BASE_START_SCAN_ALPHA[0];
            mMinBlur = mBASE_START_SCAN_BLUR[0];
            setScanAnimationAlphaParams(SPRING_ALPHA_PARAM0[0], SPRING_ALPHA_PARAM0[1]);
        } else {
            mBaseHeightRatio = BASE_HEIGHT_RATIO[1];
            mMaxAlpha = BASE_START_SCAN_ALPHA[1];
            mMinBlur = mBASE_START_SCAN_BLUR[1];
            setScanAnimationAlphaParams(SPRING_ALPHA_PARAM1[0], SPRING_ALPHA_PARAM1[1]);
        }
    }

    /**
     * Scene 1000 updates only the stored expanded start alpha, which reaches mMaxAlpha on the next
     * setScanViewExpand(true); scene 3000 sets mMaxAlpha directly. Other scenes only record night
     * mode, and in both handled scenes night mode zeroes mHdrRadius.
     */
    @Override
    public void setEffectEnv(boolean isNightMode, boolean needAdaptHdr, int scene) {
        super.setEffectEnv(isNightMode, needAdaptHdr, scene);
        mIsNightMode = isNightMode;
        LogUtils.i(TAG, "[setEffectEnv] isNightMode:" + isNightMode + ", enableHdr:" + needAdaptHdr + ", requestScene:" + scene);
        if(scene== 1000){
            if (isNightMode) {
                mHdrRadius = 0.0f;
                BASE_START_SCAN_ALPHA[0] = SCAN_MAX_ALPHA_MODE_DARK;
            } else {
                BASE_START_SCAN_ALPHA[0] = SCAN_MAX_ALPHA_MODE_LIGHT;
                mHdrRadius = SCAN_HDR_RATIO_MODE_LIGHT;
            }
        }else if (scene == 3000){
            if (isNightMode) {
                mHdrRadius = 0.0f;
                mMaxAlpha = SCAN_MAX_ALPHA_MODE_DARK;
            } else {
                mMaxAlpha = SCAN_MAX_ALPHA_MODE_LIGHT;
                mHdrRadius = SCAN_HDR_RATIO_MODE_LIGHT;
            }
        }
    }

    /**
     * 3001 starts the sweep unless the position animation is still running; 3002 stops it and puts
     * the shader back to its rest state; other ids are ignored.
     */
    @Override
    public void startAnimation(int animId) {
        LogUtils.d(TAG, "[startAnimation] animationId:" + animId);
        switch (animId){
            case 3001:
                if (isAnimScanRunning) {
                    LogUtils.w(TAG, "[startAnimation] AnimScanRunning.");
                    return;
                }
                play(3001);
                break;
            case 3002:
                // Cleared before stop so that a following 3001 request is not rejected, whether or
                // not stop runs the end callback.
                isAnimScanRunning = false;
                stop(3001);
                resetScanLight();
                break;
            default:
                break;
        }

    }

    /**
     * Restores the same shader values as initScanShaderParam but keeps the current hump arrays and
     * blur radius.
     */
    private void resetScanLight() {
        LogUtils.d(TAG, "[resetScanLight]");
        if (mScanShader != null) {
            mScanShader.setAlpha(0);//设置透明度
            mScanShader.setBaseLevel(1.0f * mHeight);//设置基准值高度
            mScanShader.setViewSize(mWidth, mHeight);//设置扫描器宽高
            mScanShader.setGradientFactor(1.0f);
        }
        redraw();
    }


    /**
     * Parameters arrive as boxed values and are cast per op, so each op expects a fixed layout; an
     * index picks one of the five humps, and fractions are scaled by the view width or height.
     */
    @Override
    public void onDebug(int type, Object... params) {
        super.onDebug(type, params);
        LogUtils.d(TAG, "[onDebug] op=" + type + ", params=" + Arrays.toString(params));
        switch (type) {
            case EffectOp.KEYGUARD_SCAN_HUMP_X:
                mHumpInfo[0][(int) params[0]] = (float) params[1] * mWidth;
                mScanShader.setHumpPoint(mHumpInfo[0], mHumpInfo[1]);
                break;
            case EffectOp.KEYGUARD_SCAN_HUMP_H:
                mHumpInfo[1][(int) params[0]] = (float) params[1] * mHeight;
                mScanShader.setHumpPoint(mHumpInfo[0], mHumpInfo[1]);
                break;
            case EffectOp.KEYGUARD_SCAN_HUMP_W:
                mHumpInfo[2][(int) params[0]] = (float) params[1] * mWidth;
                mScanShader.setHumpSigma(mHumpInfo[2]);
                break;
            case EffectOp.KEYGUARD_SCAN_BLUR:
                // The scale is params[1] and the maximum radius is params[0], both read as ints; a
                // new blur node is built only when the scale changes.
                if (BLUR_SCALE != (int) params[1]) {
                    BLUR_SCALE = (int) params[1];
                    mBlurNode = new CanvasRender.BlurNode(BLUR_SCALE, 1.0f);
                    mBlurNode.addNode(mScanNode);
                }
                MAX_BLUR_RADIUS = (int) params[0];
                // The radius is set straight to MAX_BLUR_RADIUS + 1, the same value updateBlur
                // gives at full progress with a minimum blur of 0.
                mBlurNode.setBlurRadius(MAX_BLUR_RADIUS + 1);
                removeNode(mScanNode);
                addNode(mBlurNode);
                break;
            case EffectOp.KEYGUARD_SCAN_HDR:
                // One is subtracted because the position update adds 1.0 back, so the HDR ratio at
                // the start of the sweep equals the value given.
                mHdrRadius = (float) params[0] - 1.0f;
                break;
            case EffectOp.KEYGUARD_SCAN_GET_INFO:
                // Writes the chosen hump's values back as fractions of the view size, the inverse
                // of the HUMP_X, HUMP_H and HUMP_W ops.
                ScanInitValue initValue = (ScanInitValue) params[1];
                initValue.x = mHumpInfo[0][(int) params[0]] / mWidth;
                initValue.h = mHumpInfo[1][(int) params[0]] / mHeight;
                initValue.w = mHumpInfo[2][(int) params[0]] / mWidth;
                break;
            case EffectOp.KEYGUARD_SCAN_ENABLE_BLUR:
                debugSetEnableBlurEffect((Boolean) params[0]);
                break;
            // params[0] is the base level as a fraction of the height, params[1] is the shader
            // alpha, and an optional params[2] is the new maximum alpha.
            case EffectOp.KEYGUARD_SCAN_HUMP_BASE:
                if (mScanShader != null) {
                    mScanShader.setBaseLevel((float) params[0] * mHeight);
                    mScanShader.setAlpha((float) params[1]);
                    if (params.length > 2) {
                        mMaxAlpha = (float) params[2];
                    }
                }
                break;
            default:
                break;
        }
        redraw();
    }

    /**
     * Removes all three nodes before initNode, so mScanNode ends up under just the newly chosen
     * parent.
     */
    public void debugSetEnableBlurEffect(boolean enableBlurEffect) {
        LogUtils.d(TAG, "[debugSetEnableBlurEffect] enableBlur:" + enableBlurEffect);
        mEnableBlurEffect = enableBlurEffect;
        removeNode(mBlurNode);
        removeNode(mScanNode);
        removeNode(mOffscreenNode);
        initNode();
    }
}
