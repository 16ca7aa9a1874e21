/*
 * Draws an animated glowing flow band around a shape's outline, with a shadow band under it and an
 * inherited color plate, and drives its fade and voice-level motion. The constructor builds the
 * shadow node and the flow node, then registers a shape listener that rebuilds both meshes from
 * one outline mesh and two animations that share mAlpha. onDraw paints the shadow first, then the
 * flow and color plate inside an enlarged layer. The voice methods animate the shader's height
 * offset with spring interpolators, and setEffectEnv and onDebug retune the shaders and render
 * nodes for each scene.
 */
package com.vivo.systemlighteffect.edgelight.outergrow;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vivo.fastrenderengine.animation.SpringInterpolator;
import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasMesh;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.DeviceUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.TraceUtils;
import com.vivo.systemlighteffect.base.ColorPlateBasedOuterGrowLightEffect;
import com.vivo.systemlighteffect.bean.EffectOp;
import com.vivo.systemlighteffect.shader.FullRandomFlowShader;
import com.vivo.systemlighteffect.shader.ShadowShader;

public class FullRandomFlowOuterGrowEffect extends ColorPlateBasedOuterGrowLightEffect {
    private static final String TAG = "FullRandomFlowOuterGrowEffect";
    private static final float SHADOW_INTENSITY = 0.3F;
    private static final float SHADOW_HEIGHT = 0.1F;
    private static final float HL_WAVE_AMPLITUDE = 20.0F;
    private static final float DIF_WAVE_HEIGHT = 36.0F;
    private static final float ENABLE_DIF_WAVE = 1.0F;
    private static final float BLUR_EXT_SIZE = 200.0F;
    private static final float BLUR_RADIUS = 40.0F;
    private static final float HDR_RATIO = 2.0F;
    private static final float HDR_RATIO_NOT_SUPPORT_HDR = 1.54F;
    /**
     * Used three ways: as the outline mesh width in the shape listener, as the shader's flow
     * width, and as the padding of the layer saved in onDraw.
     */
    private float mFlowWidth = BLUR_EXT_SIZE;
    private FullRandomFlowShader mFlowShader = null;
    private CanvasRender.MeshNode mFlowNode = null;
    private ShadowShader mShadowShader = null;
    private CanvasRender.MeshNode mShadowNode = null;
    private boolean mIsNightMode;
    /**
     * Passed to the shader once in createFlowNode; scene 3001 and onDebug replace the diffusion
     * curve with new arrays rather than editing these.
     */
    private final float[] mHighlightWaveCurve = {1.0F, 0.1F, 1.0F, 0.20F};
    private final float[] mDiffusionWaveCurve = {1.0F, 0.0F, 1.0F, 0.24F};
    /**
     * Inset from the outline given to getOutlineMesh; final, so the constructor sets it on both
     * branches before any mesh is built.
     */
    private final float mInnerOffset;
    /**
     * Scales the animated voice amplitude into a shader height offset, e.g. 24 × 0.5 gives an
     * offset of 12.
     */
    private float mMaxAmplitudeHeight = 24f;
    // voice
    private static final long VOICE_AMPLITUDE_DURATION = 600L;
    /**
     * Last amplitude requested; updateAmplitudeAnimation reads it both as the animator's start
     * value and to pick the up or down spring, so it must be updated only after that call.
     */
    private float mLastVoiceAmplitude;
    private ValueAnimator mVoiceAmplitudeAnimator;
    private SpringInterpolator mSpringUpInterpolator = new SpringInterpolator(0F, 1F, 0.3f, 1.0f, 1);
    private SpringInterpolator mSpringDownInterpolator = new SpringInterpolator(0F, 1F, 1f, 1.0f, 1);
    /**
     * Spring velocities saved when an animator is cancelled mid-run, so the next animator in the
     * same direction resumes with that momentum instead of from rest.
     */
    private float mLastUpVelocity;
    private float mLastDownVelocity;

    /**
     * Fade level in [0, 1] shared by animations 1001 and 1002, so a fade-out continues from
     * whatever level the fade-in reached.
     */
    private float mAlpha = 0f;

    public FullRandomFlowOuterGrowEffect(Context context) {
        super(context, 101, 1.0F, BLUR_EXT_SIZE);
        if (DeviceUtils.getInstance().isFullEffect()) {
            mInnerOffset = 5F;
        } else {
            mInnerOffset = 20F;
        }
        // Both nodes must exist before the shape listener and the animations below are registered,
        // since those lambdas dereference them.
        createShadowNode();
        createFlowNode();
        createColorPlate();
        setColorPlateBlurRadius(BLUR_RADIUS);
        // The shadow reuses the flow mesh so both bands follow the same outline; if the mesh has
        // no vertices the nodes keep their previous geometry, but the color plate is still
        // resized.
        setOnShapeChangedListener(() -> {
            CanvasMesh flowMesh = getOutlineMesh(mInnerOffset, mFlowWidth, true);
            if (flowMesh.getVertices() != null) {
                mFlowNode.setVertices(flowMesh.getVertices());
                mFlowNode.setTexCoords(flowMesh.getTexCoords());
                mFlowNode.setIndices(flowMesh.getIndices());
                mShadowNode.setVertices(flowMesh.getVertices());
                mShadowNode.setTexCoords(flowMesh.getTexCoords());
                mShadowNode.setIndices(flowMesh.getIndices());
            }
            updateColorPlateSize();
        });
        // Runs until Integer.MAX_VALUE; each frame adds deltaTime/500 to the fade, so with 16 ms
        // frames it grows by 0.032 and reaches 1 after about 500 ms, then stays capped while the
        // shader keeps advancing.
        addAnimation(1001, new Animation(0, Integer.MAX_VALUE, (progress, deltaTime) -> {
            mAlpha = Math.min(1f, mAlpha + deltaTime / 500f);
            mFlowShader.setAlpha(mAlpha);
            mFlowShader.update(deltaTime);
            updateColorPlateShader();
        }));
        // Lasts 500 ms and removes deltaTime/500 per frame, so a fully visible flow reaches 0 as
        // it ends; the shader's update is not called here, so the wave motion stops while it
        // fades.
        addAnimation(1002, new Animation(0,  500, (progress, deltaTime) -> {
            mAlpha = Math.max(0f, mAlpha - deltaTime / 500f);
            mFlowShader.setAlpha(mAlpha);
            updateColorPlateShader();
        }));
    }

    /**
     * Like setSaturation, this does nothing while mColorPlateRender is null.
     */
    private void setBrightness(float brightness) {
        if (mColorPlateRender != null) {
            mColorPlateRender.setBrightness(brightness);
        }
    }
    private void setSaturation(float saturation) {
        if (mColorPlateRender != null) {
            mColorPlateRender.setSaturation(saturation);
        }
    }
    /**
     * This node is not passed to addNode; onDraw draws it directly so that it lands beneath the
     * layer holding the flow.
     */
    private void createShadowNode() {
        mShadowShader = new ShadowShader(mContext);
        mShadowShader.setSize(SHADOW_HEIGHT);
        mShadowShader.setIntensity(SHADOW_INTENSITY);
        Paint paint = new Paint();
        paint.setShader(mShadowShader);
        mShadowNode = new CanvasRender.MeshNode(paint);
    }

    private void createFlowNode() {
        mFlowShader = new FullRandomFlowShader(mContext);
        mFlowShader.setAlpha(mAlpha);
        mFlowShader.setFlowWidth(mFlowWidth);
        mFlowShader.setHighlightWaveAmplitude(HL_WAVE_AMPLITUDE);
        mFlowShader.setHighlightWaveCurve(mHighlightWaveCurve);
        mFlowShader.enableDiffusionWave(ENABLE_DIF_WAVE);
        mFlowShader.setDiffusionWaveHeight(DIF_WAVE_HEIGHT);
        mFlowShader.setDiffusionWaveCurve(mDiffusionWaveCurve);
        Paint paint = new Paint();
        paint.setShader(mFlowShader);
        mFlowNode = new CanvasRender.MeshNode(paint);
        // Registered with the base class, so super.onDraw draws it along with the color plate.
        addNode(mFlowNode);
    }

    @Override
    public void startAnimation(int animationType) {
        // Animation 1001 resets the shader before playing so each start begins a new flow pattern;
        // any id other than 1001 or 1002 is ignored.
        switch (animationType) {
            case 1001:
                mFlowShader.reset();
                play(1001);
                break;
            case 1002:
                play(1002);
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //阴影
        TraceUtils.traceBegin(mShadowNode.getTraceName());
        // Drawn before saveLayer, so it composites straight onto the canvas under the flow.
        mShadowNode.draw(canvas);
        TraceUtils.traceEnd();

        //放大以获得最好的效果
        canvas.saveLayer(getLeft() - mFlowWidth, getTop() - mFlowWidth,
                getRight() + mFlowWidth, getBottom() + mFlowWidth, null, Canvas.ALL_SAVE_FLAG);
        // The layer bounds grow by mFlowWidth (200) on every side, so flow and glow drawn up to
        // that far outside the bounds stay inside the layer before restore composites them.
        super.onDraw(canvas);
        canvas.restore();
    }

    public void setMaxAmplitudeHeight(float height) {
        // Takes effect on the next animator update; a running animation's frames after this call
        // use the new scale.
        mMaxAmplitudeHeight = height;
    }

    // 参数范围【0 - 1】, 0 表示透明
    public void setFullRandomFlowOuterGlowAlpha(float alpha) {
        // Converts [0, 1] to the 0–255 paint alpha with truncation, e.g. 0.54 × 255 = 137.7
        // becomes 137.
        mColorPlateRender.setAlpha((int) (alpha * 255));
    }

    /////////////////////////////语音///////////////////////////////
    /**
     * 【0 - 1】
     * @param amplitude
     */
    public void setInputBoxVoiceAmplitude(float amplitude) {
        LogUtils.d(TAG, "[setInputBoxVoiceAmplitude] "
                + " amplitude=" + amplitude);

        // Must run before mLastVoiceAmplitude is overwritten, since it compares against and
        // animates from the previous value.
        updateAmplitudeAnimation(amplitude);
        mLastVoiceAmplitude = amplitude;
    }

    public void startAmplitudeAnimation() {
        LogUtils.d(TAG, "[startAmplitudeAnimation]");
    }

    private void updateAmplitudeAnimation(float amplitude) {
        // Equal amplitudes count as down, so a repeated value uses the down spring over a
        // zero-length range.
        final boolean isUp = amplitude > mLastVoiceAmplitude;
        LogUtils.d(TAG, "[updateAmplitudeAnimation] mLastVoiceAmplitude = " + mLastVoiceAmplitude + " , amplitude = " + amplitude
                + " , isUp = " + isUp);
        if (mVoiceAmplitudeAnimator != null && mVoiceAmplitudeAnimator.isRunning()) {
            LogUtils.w(TAG, "[updateAmplitudeAnimation] cancel");
            // cancel runs this animator's onAnimationCancel, which stores the current spring
            // velocity for its own direction before the new animator below is seeded.
            mVoiceAmplitudeAnimator.cancel();
        }

        // Starts from the last requested amplitude, not from the value the cancelled animator had
        // reached.
        mVoiceAmplitudeAnimator = ValueAnimator.ofFloat(mLastVoiceAmplitude, amplitude);
        mVoiceAmplitudeAnimator.setDuration(VOICE_AMPLITUDE_DURATION);
        // Only the spring for the current direction is seeded; the other keeps its last start
        // velocity until it is next used.
        if (isUp) {
            mSpringUpInterpolator.setStartVelocity(mLastUpVelocity, true);
        } else {
            mSpringDownInterpolator.setStartVelocity(mLastDownVelocity,true);
        }
        mVoiceAmplitudeAnimator.setInterpolator(isUp ? mSpringUpInterpolator : mSpringDownInterpolator);

        mVoiceAmplitudeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Maps the interpolated amplitude to pixels of height offset, e.g. 0.5 with the
                // default 24 gives 12.
                mFlowShader.setHeightOffset(mMaxAmplitudeHeight * value);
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
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // isUp is the value captured when this animator was built, so the velocity is
                // saved for the direction this animator was moving in.
                if (isUp) {
                    mLastUpVelocity = (int) mSpringUpInterpolator.getCurrentVelocity();
                } else {
                    mLastDownVelocity = (int) mSpringDownInterpolator.getCurrentVelocity();
                }
                LogUtils.d(TAG, "[onAnimationCancel] lastUpVelocity:" + mLastUpVelocity
                        + ", lastDownVelocity:" + mLastDownVelocity);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                LogUtils.d(TAG, "[onAnimationRepeat]");
            }
        });
        mVoiceAmplitudeAnimator.start();
    }

    public void stopAmplitudeAnimation() {
        LogUtils.d(TAG, "[stopAmplitudeAnimation]");
        // 停止动画
        updateAmplitudeAnimation(0f);
        mLastVoiceAmplitude = 0f;
        // Cleared after the call above has seeded its spring, so only the next voice session
        // starts from rest.
        mLastUpVelocity = 0f;
        mLastDownVelocity = 0f;
    }

    public void changeToCancelState() {
        LogUtils.d(TAG, "[changeToCancelState]");
        // changeToCancelState and changeToRestoreState both pass color mode 106.
        playColorModeChangeAnim(106);
    }

    public void changeToReadyCancelState() {
        LogUtils.d(TAG, "[changeToReadyCancelState]");
        playColorModeChangeAnim(104);
    }

    public void changeToRestoreState() {
        LogUtils.d(TAG, "[changeToRestoreState]");
        playColorModeChangeAnim(106);
    }

    @Override
    public void setEffectEnv(boolean isNightMode, boolean isEnableHDR, int requestScene) {
        super.setEffectEnv(isNightMode, isEnableHDR, requestScene);
        LogUtils.i(TAG, "[setEffectEnv] isNightMode:" + isNightMode
                + ", enableHdr:" + isEnableHDR + ", requestScene:" + requestScene);
        mIsNightMode = isNightMode;
        // Scene values other than 1000, 3000, 1001 and 3001 change only the stored night-mode flag
        // and what the base class sets.
        switch (requestScene) {
            case 1000:
            case 3000:
            case 1001:
                // At night, scene 1001 or scene 1000 without HDR gives 0.4, and other listed
                // scenes give 0.54, e.g. 1000 with HDR; by day scene 1001 gives 0.8 and the others
                // give 1.
                setFullRandomFlowOuterGlowAlpha(isNightMode ?
                        ((requestScene == 1000) && !isEnableHDR
                                || (requestScene == 1001)
                                ? 0.4f : 0.54f) : (requestScene == 1001 ? 0.8f : 1f));
                // With HDR the node ratio is 2 and linear brightness 1; without it the ratio stays
                // 1 and linear brightness is raised to 1.54 instead.
                if (isEnableHDR) {
                    setRenderNodeHdr(HDR_RATIO);
                    setRenderNodeLinearBrightness(1.0F);
                } else {
                    setRenderNodeHdr(1.0F);
                    setRenderNodeLinearBrightness(HDR_RATIO_NOT_SUPPORT_HDR);
                }
                if (requestScene == 1001) {
                    setColorMode(106);
                    if (isNightMode) {
                        setBrightness(1.2F);
                        setSaturation(1.2F);
                    } else {
                        setBrightness(1.5F);
                        setSaturation(1.5F);
                    }
                }
                break;
            case 3001:
                // Unlike the branch above, alpha here does not depend on HDR, and blur, HDR and
                // brightness change only when mBlurNode exists.
                setColorMode(isNightMode ? 210 : 201);
                setFullRandomFlowOuterGlowAlpha(isNightMode ? 0.35f : 0.45f);
                if (mBlurNode != null) {
                    setColorPlateBlurRadius(24);
                    setRenderNodeHdr(1.0F);
                    setRenderNodeLinearBrightness(1.0F);
                }
                if (mFlowShader != null) {
                    // Replaces the defaults set in createFlowNode; those are not restored if a
                    // later call picks another scene.
                    mFlowShader.setDiffusionWaveHeight(isNightMode ? 40F : 30F);
                    mFlowShader.setDiffusionWaveCurve(new float[]{1.0F, 0.19f,
                            1.0F, isNightMode ? 0.24f : 0.44f});
                    mFlowShader.setHeightOffset(isNightMode ? 0f : 1f);
                }
                if (mShadowShader != null) {
                    mShadowShader.setSize(0.2f);
                    mShadowShader.setIntensity(isNightMode ? 0.3f : 0.2f);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDebug(int funcId, Object... args) {
        // Each case casts args[0] to a fixed type, so a value of another boxed type throws
        // ClassCastException before redraw runs.
        switch (funcId) {
            case EffectOp.RANDOM_FULL_FLOW_DIR:
                mFlowShader.setWaveMotionDir((int) args[0]);
                break;
            case EffectOp.RANDOM_FULL_FLOW_BLUR_RADIUS:
                setColorPlateBlurRadius((float) args[0]);
                break;
            case EffectOp.RANDOM_FULL_FLOW_ALPHA:
                mColorPlateRender.setAlpha((int) ((float) args[0] * 255));
                break;
            case EffectOp.RANDOM_FULL_FLOW_HDR:
                setRenderNodeHdr((float) args[0]);
                break;
            case EffectOp.RANDOM_FULL_FLOW_HL_WAVE_CURVE:
                mFlowShader.setHighlightWaveCurve((float[]) args[0]);
                break;
            case EffectOp.RANDOM_FULL_FLOW_DIF_WAVE_CURVE:
                mFlowShader.setDiffusionWaveCurve((float[]) args[0]);
                break;
            case EffectOp.RANDOM_FULL_FLOW_DIF_WAVE_HEIGHT:
                mFlowShader.setDiffusionWaveHeight((int) args[0]);
                break;
            case EffectOp.RANDOM_FULL_FLOW_DIF_WAVE_ENABLE:
                mFlowShader.enableDiffusionWave((int) args[0]);
                break;
            case EffectOp.RANDOM_FULL_FLOW_SHADOW_SIZE:
                mShadowShader.setSize((float) args[0]);
                break;
            case EffectOp.RANDOM_FULL_FLOW_SHADOW_INTENSITY:
                mShadowShader.setIntensity((float) args[0]);
                break;
            case EffectOp.RANDOM_FULL_FLOW_MIN_DURATION:
                // These cases write the shader's fields directly instead of calling a setter.
                mFlowShader.mMinDuration = (float) args[0];
                break;
            case EffectOp.RANDOM_FULL_FLOW_MAX_DURATION:
                mFlowShader.mMaxDuration = (float) args[0];
                break;
            case EffectOp.RANDOM_FULL_FLOW_MIN_AMPLITUDE0:
                mFlowShader.mMinAmplitude0 = (float) args[0];
                break;
            case EffectOp.RANDOM_FULL_FLOW_MAX_AMPLITUDE0:
                mFlowShader.mMaxAmplitude0 = (float) args[0];
                break;
            case EffectOp.RANDOM_FULL_FLOW_MIN_AMPLITUDE1:
                mFlowShader.mMinAmplitude1 = (float) args[0];
                break;
            case EffectOp.RANDOM_FULL_FLOW_MAX_AMPLITUDE1:
                mFlowShader.mMaxAmplitude1 = (float) args[0];
                break;
            case EffectOp.RANDOM_FULL_FLOW_MIN_LENGTH0:
                mFlowShader.mMinLength0 = (float) args[0];
                break;
            case EffectOp.RANDOM_FULL_FLOW_MAX_LENGTH0:
                mFlowShader.mMaxLength0 = (float) args[0];
                break;
            case EffectOp.RANDOM_FULL_FLOW_MIN_LENGTH1:
                mFlowShader.mMinLength1 = (float) args[0];
                break;
            case EffectOp.RANDOM_FULL_FLOW_MAX_LENGTH1:
                mFlowShader.mMaxLength1 = (float) args[0];
                break;
            case EffectOp.RANDOM_FULL_FLOW_MIN_DELAY:
                mFlowShader.mMinDelay = (float) args[0];
                break;
            case EffectOp.RANDOM_FULL_FLOW_MAX_DELAY:
                mFlowShader.mMaxDelay = (float) args[0];
                break;
            case EffectOp.RANDOM_FULL_FLOW_START_POS:
                mFlowShader.mWaveStartPos = (float) args[0];
                break;
            case EffectOp.RANDOM_FULL_FLOW_END_POS:
                mFlowShader.mWaveEndPos = (float) args[0];
                break;
            case EffectOp.RANDOM_FULL_FLOW_HEIGHT_OFFSET:
                mFlowShader.setHeightOffset((float) args[0]);
                break;
            case EffectOp.SURFACE_LIGHT_BALL_COLOR:
                mColorPlateRender.debugSurfaceLightBallColor(args);
                break;
            case EffectOp.SURFACE_LIGHT_BRIGHTNESS:
                mColorPlateRender.debugSurfaceLightBrightness(args);
                break;
            case EffectOp.SURFACE_LIGHT_SATURATION:
                mColorPlateRender.debugSurfaceLightSaturation(args);
                break;
        }
        // Runs for every funcId, including ones no case handles.
        redraw();
    }
}
