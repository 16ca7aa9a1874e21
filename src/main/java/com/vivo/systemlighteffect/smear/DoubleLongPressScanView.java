/*
 * Draws a two-finger long-press light effect: at each of two touch points it paints a particle
 * ring, an oval filled with a rotating sweep gradient, and a blurred white oval on top, all scaled
 * and faded together. setEffectEnv should be called before setTouchPointsOnScreen, because the
 * gradient colours are picked from its flags only when the touch points arrive.
 * setTouchPointsOnScreen turns screen coordinates into view coordinates, builds the paths, shaders
 * and emitters, then starts the long looping animator and the appear animator. The looping
 * animator advances the emitters, rotates the gradients and redraws every frame.
 * setForceStopAnimation runs the disappear animator, whose end stops the loop and notifies the
 * listener.
 */
package com.vivo.systemlighteffect.smear;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.canvasrender.CanvasParticleEmitter;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ScreenUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.shader.CircleGradient;
import com.vivo.systemlighteffect.smear.params.DoubleLongPressParams;
import com.vivo.systemlighteffect.smear.params.DoubleLongPressWithoutHdrParams;

public class DoubleLongPressScanView extends View {

    private final static String TAG = "DoubleLongPressScanView";

    /**
     * Both gradients stay null until setTouchPointsOnScreen runs; the looping animator's update
     * checks them before rotating.
     */
    private Shader gradientShader01;
    private Shader gradientShader02;
    private Paint fingerPaint;
    private Paint colorPaint1;
    private Paint colorPaint2;
    private Matrix rotateMatrix;

    /**
     * Extra pixels added to both axes of the colour oval, so the colour rim reaches colorWidth / 2
     * past the white oval on every side.
     */
    private float colorWidth;
    /**
     * Scale applied around each touch point in onDraw, driven from 0 to 1 by the appear animator
     * and back by the disappear animator; at the default 0 nothing is visible.
     */
    private float scaleFinger;

    private Path finger01Path;
    private Path finger01ColorPath;
    private Path finger02Path;
    private Path finger02ColorPath;

    /**
     * Null until setTouchPointsOnScreen, and onDraw returns early while either is null; x and y
     * here are already view-local.
     */
    private FingerTouchData fingerTouchData01;
    private FingerTouchData fingerTouchData02;

    private ValueAnimator mAnimator;        //动画1
    private ValueAnimator mAppearAnimator;  //场景出现动画
    private ValueAnimator mDisAppearAnimator;   //场景消失动画

    private CanvasParticleEmitter mEmitterFinger1;
    private CanvasParticleEmitter mEmitterFinger2;

    private Paint paintParticleFinger1;
    private Paint paintParticleFinger2;
    private boolean mIsNightMode = false; // 夜间模式状态，默认为非夜间模式，请调用 setEffectEnv 方法具体设置
    private boolean mEnableHdr = true;
    private int mRequestScene = 0;  // 请求状态，默认为0，请调用 setEffectEnv 方法具体设置
    private OnAnimationStateListener mOnAnimationStateListener;

    public DoubleLongPressScanView(Context context) {
        super(context);
        initView(context);
    }

    public DoubleLongPressScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DoubleLongPressScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public DoubleLongPressScanView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Builds every paint with alpha 0, so nothing shows until the appear animator raises it, then
     * creates the three animators and seeds the static screen data that FingerTouchData needs when
     * sizing touches.
     */
    private void initView(Context context) {
        ViewHdrUtils.checkIsSupportHDR(context);
        fingerPaint = new Paint();
        fingerPaint.setColor(Color.WHITE);
        fingerPaint.setStyle(Paint.Style.FILL);
        fingerPaint.setAntiAlias(true);
        fingerPaint.setAlpha(0);
        // A configured radius of 0 or less is replaced by 1 dp so the blur filter always gets a
        // positive radius; for example 1 dp at density 3 becomes (int)(3 + 0.5) = 3 px.
        float blurRadius = DoubleLongPressParams.FingerWhiteBlurWidth <= 0 ? 1 : DoubleLongPressParams.FingerWhiteBlurWidth;
        BlurMaskFilter mFingerBlur1 = new BlurMaskFilter(dpToPx(blurRadius), BlurMaskFilter.Blur.NORMAL);
        fingerPaint.setMaskFilter(mFingerBlur1);
        ViewHdrUtils.setHdrInfo(fingerPaint, true, DoubleLongPressParams.WhiteHDRValue);

        colorWidth = dpToPx(DoubleLongPressParams.FingerColorWidth);
        colorPaint1 = new Paint();
        colorPaint1.setStyle(Paint.Style.FILL_AND_STROKE);
        colorPaint1.setAntiAlias(true);
        colorPaint1.setAlpha(0);
        blurRadius = DoubleLongPressParams.FingerColorBlurWidth <= 0 ? 1 : DoubleLongPressParams.FingerColorBlurWidth;
        BlurMaskFilter mFingerBlur2 = new BlurMaskFilter(dpToPx(blurRadius), BlurMaskFilter.Blur.NORMAL);
        colorPaint1.setMaskFilter(mFingerBlur2);
        ViewHdrUtils.setHdrInfo(colorPaint1, true, DoubleLongPressParams.ColorHDRValue);

        colorPaint2 = new Paint();
        colorPaint2.setStyle(Paint.Style.FILL_AND_STROKE);
        colorPaint2.setAntiAlias(true);
        colorPaint2.setAlpha(0);
        blurRadius = DoubleLongPressParams.FingerColorBlurWidth <= 0 ? 1 : DoubleLongPressParams.FingerColorBlurWidth;
        BlurMaskFilter mFingerBlu3 = new BlurMaskFilter(dpToPx(blurRadius), BlurMaskFilter.Blur.NORMAL);
        colorPaint2.setMaskFilter(mFingerBlu3);
        ViewHdrUtils.setHdrInfo(colorPaint2, true, DoubleLongPressParams.ColorHDRValue);

        rotateMatrix = new Matrix();

        initParticleEffect();

        // Runs 200 s per pass, reverses and repeats forever, so it lasts until something cancels
        // it; its progress becomes the emitter time in milliseconds, e.g. progress 0.5 updates the
        // emitters with 100000 ms.
        mAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        mAnimator.setDuration(200 * 1000);
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                mEmitterFinger1.update((long) (200 * 1000 * progress));
                mEmitterFinger2.update((long) (200 * 1000 * progress));
                if (gradientShader01 != null && gradientShader02 != null) {
                    // The angle is 40 * progress * 360 degrees, i.e. 40 turns per 200 s pass, one
                    // turn every 5 s; progress 0.01 gives 144 degrees. Rotating about the touch
                    // point, which is the sweep centre, spins the colours in place. The cast to
                    // int makes the angle step in whole degrees.
                    rotateMatrix.setRotate((int) (40 * progress * 360), fingerTouchData01.x, fingerTouchData01.y);
                    gradientShader01.setLocalMatrix(rotateMatrix);
                    rotateMatrix.setRotate((int) (40 * progress * 360), fingerTouchData02.x, fingerTouchData02.y);
                    gradientShader02.setLocalMatrix(rotateMatrix);
                }
                invalidate();
            }
        });

        // Over 333 ms, alpha follows progress * 255 (0.5 gives 127) and scaleFinger follows
        // progress. It calls no invalidate itself and relies on the looping animator, started just
        // before it, to redraw each frame.
        mAppearAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        mAppearAnimator.setDuration(333);
        mAppearAnimator.setInterpolator(new PathInterpolator(0.25f, 0.45f, 0.3f, 1f));
        mAppearAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                int alpha = (int) (progress * 255);
                fingerPaint.setAlpha(alpha);
                colorPaint1.setAlpha(alpha);
                colorPaint2.setAlpha(alpha);
                paintParticleFinger1.setAlpha(alpha);
                paintParticleFinger2.setAlpha(alpha);
                scaleFinger = progress;
            }
        });

        // The mirror of the appear animator, from 1 down to 0. It always starts at full alpha and
        // scale, whatever the appear animator had reached.
        mDisAppearAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        mDisAppearAnimator.setDuration(333);
        mDisAppearAnimator.setInterpolator(new PathInterpolator(0.25f, 0.45f, 0.3f, 1f));
        mDisAppearAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float progress = (float) animation.getAnimatedValue();
                int alpha = (int) (progress * 255);
                fingerPaint.setAlpha(alpha);
                colorPaint1.setAlpha(alpha);
                colorPaint2.setAlpha(alpha);
                paintParticleFinger1.setAlpha(alpha);
                paintParticleFinger2.setAlpha(alpha);
                scaleFinger = progress;
            }
        });
        // onAnimationEnd runs whether the fade finishes or is cancelled; stopping the loop here
        // ends emitter updates and redraws before the listener hears finish.
        mDisAppearAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator.cancel();
                if (mOnAnimationStateListener != null) {
                    mOnAnimationStateListener.finish();
                }
            }
        });

        // The width is static and set only by the first view that finds it at 0; FingerTouchData
        // compares it with 720 when sizing touches on low-effect devices.
        if (FingerTouchData.getCurrentScreenWidth() == 0) {
            FingerTouchData.setCurrentScreenWidth(ScreenUtils.getCurrentDisplaySize(context).x);
        }
        FingerTouchData.setApplicationContext(context);
    }

    /**
     * 设置是否夜间模式
     *
     * @param isNightMode 夜间模式标志
     * @param enableHdr   是否支持HDR标志
     * @param scene       请求的场景
     */
    public void setEffectEnv(boolean isNightMode, boolean enableHdr, int scene) {
        // The flags are read only by createGradient during setTouchPointsOnScreen, so changing
        // them afterwards leaves the current gradients unchanged.
        LogUtils.d(TAG, "setEffectEnv isNightMode = " + isNightMode + " , enableHdr = " + enableHdr + " , requestScene = " + scene);
        mIsNightMode = isNightMode;
        mEnableHdr = enableHdr;
        mRequestScene = scene;
    }

    public void startScanAnimation() {
    }

    /**
     * 设置双指长按在屏幕上触点位置以及触摸面积
     *
     * @param fingerData1 第一个触点数据
     * @param fingerData2 第二个触点数据
     */
    public void setTouchPointsOnScreen(FingerTouchData fingerData1, FingerTouchData fingerData2) {
        LogUtils.i(TAG, "setTouchPointsOnScreen fingerData1:" + fingerData1 + "  fingerData2:" + fingerData2);

        // Touches arrive in screen coordinates; subtracting the view's on-screen origin makes them
        // view-local, e.g. a touch at (500, 900) on a view at (0, 100) becomes (500, 800). The
        // passed objects are changed in place, so passing the same objects twice shifts them
        // twice.
        int left = 0;
        int top = 0;
        int[] locationOnScreen = new int[2];
        getLocationOnScreen(locationOnScreen);
        left = locationOnScreen[0];
        top = locationOnScreen[1];

        fingerData1.x = fingerData1.x - left;
        fingerData1.y = fingerData1.y - top;

        fingerData2.x = fingerData2.x - left;
        fingerData2.y = fingerData2.y - top;

        fingerTouchData01 = fingerData1;
        fingerTouchData02 = fingerData2;
        gradientShader01 = createGradient(fingerTouchData01.x, fingerTouchData01.y);
        gradientShader02 = createGradient(fingerTouchData02.x, fingerTouchData02.y);

        colorPaint1.setShader(gradientShader01);
        colorPaint2.setShader(gradientShader02);

        // Bounding box of the white oval, centred on the touch, major wide and minor high; x = 500
        // with major = 120 gives left 440 and right 560.
        RectF finger01Rec = new RectF(fingerTouchData01.x - fingerTouchData01.major / 2.0f,
                fingerTouchData01.y - fingerTouchData01.minor / 2.0f,
                fingerTouchData01.x + fingerTouchData01.major / 2.0f,
                fingerTouchData01.y + fingerTouchData01.minor / 2.0f);
        // Each axis grows by colorWidth; with major 120 and colorWidth 20 the box is 140 wide, 10
        // px wider on each side. onDraw paints this oval first and the white oval over it, so
        // mainly the blurred rim shows colour.
        RectF finger01ColorRec = new RectF(fingerTouchData01.x - (fingerTouchData01.major + colorWidth) / 2.0f,
                fingerTouchData01.y - (fingerTouchData01.minor + colorWidth) / 2.0f,
                fingerTouchData01.x + (fingerTouchData01.major + colorWidth) / 2.0f,
                fingerTouchData01.y + (fingerTouchData01.minor + colorWidth) / 2.0f);

        finger01Path = new Path();
        finger01Path.addOval(finger01Rec, Path.Direction.CW);
        finger01ColorPath = new Path();
        finger01ColorPath.addOval(finger01ColorRec, Path.Direction.CW);

        RectF finger02Rec = new RectF(fingerTouchData02.x - fingerTouchData02.major / 2.0f,
                fingerTouchData02.y - fingerTouchData02.minor / 2.0f,
                fingerTouchData02.x + fingerTouchData02.major / 2.0f,
                fingerTouchData02.y + fingerTouchData02.minor / 2.0f);
        RectF finger02ColorRec = new RectF(fingerTouchData02.x - (fingerTouchData02.major + colorWidth) / 2.0f,
                fingerTouchData02.y - (fingerTouchData02.minor + colorWidth) / 2.0f,
                fingerTouchData02.x + (fingerTouchData02.major + colorWidth) / 2.0f,
                fingerTouchData02.y + (fingerTouchData02.minor + colorWidth) / 2.0f);

        finger02Path = new Path();
        finger02Path.addOval(finger02Rec, Path.Direction.CW);
        finger02ColorPath = new Path();
        finger02ColorPath.addOval(finger02ColorRec, Path.Direction.CW);

        // Rebuilds the particle paints and emitters, so each new touch pair starts with no
        // particles and with particle alpha back at 0 for the appear fade.
        initParticleEffect();
        mEmitterFinger1.setPosition(fingerData1.x, fingerData1.y);
        mEmitterFinger2.setPosition(fingerData2.x, fingerData2.y);

        // Particles start on a circle with the larger semi-axis times ParticleRadiusRadio; major
        // 120 and minor 80 give 60 times that ratio.
        float finger1Max = Math.max(fingerTouchData01.major / 2.0f, fingerTouchData01.minor / 2.0f);
        mEmitterFinger1.setArcEmitterRadius(finger1Max * DoubleLongPressParams.ParticleRadiusRadio);
        float finger2Max = Math.max(fingerTouchData02.major / 2.0f, fingerTouchData02.minor / 2.0f);
        mEmitterFinger2.setArcEmitterRadius(finger2Max * DoubleLongPressParams.ParticleRadiusRadio);

        // The loop starts before the fade-in so that its invalidate calls show every appear frame;
        // start on a running animator restarts it from the beginning.
        starFingerAnimation();
        mAppearAnimator.start();
        invalidate();
    }

    private void starFingerAnimation() {
        mAnimator.start();
    }

    /**
     * The palette starts and ends with FingerColor1, so the sweep meets itself with no seam at
     * 0/360 degrees; with null positions the five colours are spread evenly. Only HDR on in day
     * mode uses the DoubleLongPressParams colours; HDR off, or night mode, uses the
     * DoubleLongPressWithoutHdrParams colours.
     */
    private Shader createGradient(float x, float y) {
        int[] colors;
        if (mEnableHdr) {
            if (mIsNightMode) {  //根据深浅模式取对应渐变色
                colors = new int[]{DoubleLongPressWithoutHdrParams.FingerColor1, DoubleLongPressWithoutHdrParams.FingerColor2,
                        DoubleLongPressWithoutHdrParams.FingerColor3, DoubleLongPressWithoutHdrParams.FingerColor4,
                        DoubleLongPressWithoutHdrParams.FingerColor1};
            } else {
                colors = new int[]{DoubleLongPressParams.FingerColor1, DoubleLongPressParams.FingerColor2,
                        DoubleLongPressParams.FingerColor3, DoubleLongPressParams.FingerColor4,
                        DoubleLongPressParams.FingerColor1};
            }
        } else {
            colors = new int[]{DoubleLongPressWithoutHdrParams.FingerColor1, DoubleLongPressWithoutHdrParams.FingerColor2,
                    DoubleLongPressWithoutHdrParams.FingerColor3, DoubleLongPressWithoutHdrParams.FingerColor4,
                    DoubleLongPressWithoutHdrParams.FingerColor1};
        }

        return new SweepGradient(x, y, colors, null);
    }

    /**
     * 当需要马上取消动画效果时，可以调用
     */
    public void setForceStopAnimation() {
        if (mAppearAnimator != null) {
            mAppearAnimator.cancel();
        }
        if (mDisAppearAnimator != null) {
            mDisAppearAnimator.start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each finger is drawn inside its own save/restore, so the scale around one touch point
        // does not carry over to the other. Within a finger the order is particles, colour oval,
        // then white oval on top.
        super.onDraw(canvas);

        if (fingerTouchData01 == null || fingerTouchData02 == null) {
            return;
        }

        canvas.save();
        canvas.scale(scaleFinger, scaleFinger, fingerTouchData01.x, fingerTouchData01.y);
        mEmitterFinger1.onDraw(canvas);
        canvas.drawPath(finger01ColorPath, colorPaint1);
        canvas.drawPath(finger01Path, fingerPaint);
        canvas.restore();

        canvas.save();
        canvas.scale(scaleFinger, scaleFinger, fingerTouchData02.x, fingerTouchData02.y);
        mEmitterFinger2.onDraw(canvas);
        canvas.drawPath(finger02ColorPath, colorPaint2);
        canvas.drawPath(finger02Path, fingerPaint);
        canvas.restore();
    }

    /**
     * Called from initView and again for every touch pair, replacing both particle paints and both
     * emitters. Each new paint starts at alpha 0 and the appear animator raises it. Both emitters
     * get the same sequence of settings: a full 360-degree arc source, looping, world-space
     * motion, capped at 1000 particles, start scale 0.5 to 1.0 shrinking to 0.
     */
    private void initParticleEffect() {
        CircleGradient shader = new CircleGradient(mContext);
        shader.setFeather(0.8f);
        ViewHdrUtils.setHdrInfo(shader, true, DoubleLongPressParams.ParticleHDRValue);

        paintParticleFinger1 = new Paint();
        paintParticleFinger1.setAlpha(0);
        ViewHdrUtils.setHdrInfo(paintParticleFinger1, true, 5.0f);

        paintParticleFinger1.setShader(shader);

        mEmitterFinger1 = new CanvasParticleEmitter(paintParticleFinger1);
        mEmitterFinger1.setDuration(5.0f);
        mEmitterFinger1.setLooping(true);
        mEmitterFinger1.setEmittedCountPerSec(DoubleLongPressParams.EmittedCountPerSec);
        mEmitterFinger1.setMaxParticles(1000);
        mEmitterFinger1.setEmitterShape(CanvasParticleEmitter.ARC_EMITTER_SHAPE);
        mEmitterFinger1.setArcEmitterAngle(0, 360);
        mEmitterFinger1.setParticleLifetime(DoubleLongPressParams.ParticleLifeTime);
        mEmitterFinger1.setParticleMotionSpace(CanvasParticleEmitter.WORLD_SPACE);
        mEmitterFinger1.setParticleSpeed(DoubleLongPressParams.ParticleSpeed);
        mEmitterFinger1.setParticleSize(DoubleLongPressParams.ParticleStartSize, DoubleLongPressParams.ParticleRandomSize);
        mEmitterFinger1.setParticleStartScale(0.5f, 1.0f);
        mEmitterFinger1.setParticleEndScale(0.0f, 0.0f);
        mEmitterFinger1.setParticleStartColor(1f, 1f, 1f, 0.5f, 0, 0, 0, 1f);
        mEmitterFinger1.setParticleEndColor(1f, 1f, 1f, 0, 0, 0, 0, 0);

        CircleGradient shader2 = new CircleGradient(mContext);
        shader2.setFeather(0.8f);
        ViewHdrUtils.setHdrInfo(shader2, true, 5.0f);

        paintParticleFinger2 = new Paint();
        paintParticleFinger2.setAlpha(0);
        ViewHdrUtils.setHdrInfo(paintParticleFinger2, true, 5.0f);

        paintParticleFinger2.setShader(shader2);

        mEmitterFinger2 = new CanvasParticleEmitter(paintParticleFinger1);
        mEmitterFinger2.setDuration(5.0f);
        mEmitterFinger2.setLooping(true);
        mEmitterFinger2.setEmittedCountPerSec(DoubleLongPressParams.EmittedCountPerSec);
        mEmitterFinger2.setMaxParticles(1000);
        mEmitterFinger2.setEmitterShape(CanvasParticleEmitter.ARC_EMITTER_SHAPE);
        mEmitterFinger2.setArcEmitterAngle(0, 360);
        mEmitterFinger2.setParticleLifetime(DoubleLongPressParams.ParticleLifeTime);
        mEmitterFinger2.setParticleMotionSpace(CanvasParticleEmitter.WORLD_SPACE);
        mEmitterFinger2.setParticleSpeed(DoubleLongPressParams.ParticleSpeed);
        mEmitterFinger2.setParticleSize(DoubleLongPressParams.ParticleStartSize, DoubleLongPressParams.ParticleRandomSize);
        mEmitterFinger2.setParticleStartScale(0.5f, 1.0f);
        mEmitterFinger2.setParticleEndScale(0.0f, 0.0f);
        mEmitterFinger2.setParticleStartColor(1f, 1f, 1f, 0.5f, 00, 0f, 0, 1f);
        mEmitterFinger2.setParticleEndColor(1f, 1f, 1f, 0, 0, 0, 0, 0);
    }

    /**
     * 把dp值转换为px值，px pixel像素, dp数据独立像素, 转换公式为 dp*density = px, density为系统密度，也就是像素密度
     *
     * @param dp dp值
     * @return 返回px值
     */
    private int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28 px.
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    /**
     * The listener is told finish once the disappear animator ends.
     */
    public void setOnAnimationStateListener(OnAnimationStateListener listener) {
        mOnAnimationStateListener = listener;
    }

    public interface OnAnimationStateListener {
        void finish();
    }
}
