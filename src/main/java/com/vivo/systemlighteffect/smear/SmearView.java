/*
 * A view that draws a glowing smear along the user's finger stroke, with particles, a coloured
 * tail and a white tail, and fades it out when the finger lifts. Touch events extend the shared
 * backgroundPath on the UI thread under a lock on that path. While a stroke is active, a particle
 * animation copies the path on a HandlerThread into backgroundPathForWorkThread, feeds it to
 * PathRenderer, and asks for a redraw. On ACTION_UP a feather animation fades and blurs the
 * layers, the listener gets the stroke and its bounds, and an optional outline contour is built on
 * the worker thread; it replaces the normal drawing once feathering ends. Paints, renderers and
 * the AnimationManager only exist after setSmearParams has run, which every constructor does
 * before any touch is handled.
 */
package com.vivo.systemlighteffect.smear;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.torviria.core.utils.VReflectionUtils;
import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.animation.AnimationManager;
import com.vivo.fastrenderengine.canvasrender.BlurOffscreenRenderer;
import com.vivo.fastrenderengine.canvasrender.CanvasParticleEmitter;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.shader.CircleGradient;
import com.vivo.systemlighteffect.smear.params.SmearParams;
import com.vivo.systemlighteffect.smear.params.SmearParamsConstants;
import com.vivo.systemlighteffect.smear.params.SmearParamsProvider;
import com.vivo.systemlighteffect.utils.PathUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SmearView extends View {

    private static final String TAG = "SmearView";
    /**
     * Used both as the downscale factor for the two blur renderers and as the scale passed to
     * drawColorTail and drawWhiteTail, so the two uses must stay equal.
     */
    private final float mBlurScale = 2.0f;
    /**
     * 保存画笔轨迹点的regionPath
     */
    private final Path backgroundPath = new Path();
    /**
     * 绘制光效和尾巴效果的path
     */
    private final Path backgroundPathForWorkThread = new Path();
    // 画笔
    private Paint paint;
    private float bgBlurWidth;
    private float brushWidth;

    // 光源画笔
    private Paint colorfulPaint;
    private float colorBlurWidth;
    private Paint glowPaint;
    private float glowBlurWidth;
    private Paint circlePaint;

    /**
     * 最后一次事件的位置
     */
    private float lastX;
    private float lastY;

    /**
     * 重写onTouchEvent方法，当true时，外部调用handleMotionEvent方法自己处理
     */
    private boolean isSelfHandleTouchEvent = false;
    /**
     * Only gates the blur growth in the feather animation; the base blur radii are set regardless.
     */
    private boolean isBlur = true;
    /**
     * When true, onDraw paints only the plain stroke, and the worker job skips the renderer
     * update, so no tails are computed.
     */
    private boolean isHasOnlyBgPath = false;

    private Path mSmoothOutlinePath;
    private boolean mShowOutline;

    // 计算路径点的工作线程
    private HandlerThread mWorkerThread;
    private Handler mWorkerHandler;
    /**
     * Sampling step passed to PathRenderer.updateWithNewPath on every worker update.
     */
    private int mStepPx = 1;
    private PathRenderer mRenderer;
    private AnimationManager mAnimManager;
    // 粒子动画相关参数
    private CircleGradient mParticleShade;
    private Paint mParticlePaint;
    private SmearParams mSmearParams;
    private CanvasParticleEmitter mParticleEmitter;
    // 描边光流效果
    private OutlinePathLightFlowRender mOutlinePathLightFlowRender;
    // 尾巴效果分为两段，分别单独导出bitmap进行模糊，因此需要两个blurRender
    private BlurOffscreenRenderer mBlurWhiteRenderer;
    private BlurOffscreenRenderer mBlurColorRenderer;
    // 速度追踪，确定是否设置发射数量
    private VelocityTracker mVelocityTracker;
    /**
     * Compared against the hypotenuse of the tracker's x and y velocities, which
     * computeCurrentVelocity(1000) reports in pixels per second.
     */
    private static final float STOP_THRESHOLD = 30.0f; // 停止阈值设为30像素/秒

    private int mWidth;
    private int mHeight;
    private Context mContext;
    /**
     * Second argument of the particle Animation; the update lambda multiplies the animation
     * progress by the same constant before passing it to the emitter, so both use one scale.
     */
    private static final int MAX_ANIMATION_TIME = 6 * 1000000;
    /**
     * Keys under which the two animations are registered in, played from and stopped in the
     * AnimationManager.
     */
    private static final int ANIMATION_TYPE_PARTICLE = 1000;
    private static final int ANIMATION_TYPE_FEATHER = 1001;
    /**
     * Set on ACTION_UP and cleared only by clear(); while true, handleMotionEvent ignores every
     * event and the particle frames stop posting path updates. It is volatile because the
     * animation callback reads it.
     */
    private volatile boolean isComplete;
    /**
     * Set by the feather animation's end callback; onDraw needs it before it switches to the
     * outline render.
     */
    private boolean isFeatherEnd = false;
    private boolean mIsNightMode = false;
    private boolean mEnableHdr = true;
    private int mRequestScene = 0;
    private SmearType mSmearType = SmearType.SMEAR;
    /**
     * Each value is turned into a full SmearParams by SmearParamsProvider in setSmearType.
     */
    public enum SmearType {
        /**
         * 系统光效类型
         */
        SMEAR,
        /**
         * 圈选搜图
         */
        CIRCLE_SEARCH,
        /**
         * 自定义的画笔大小
         */
        CUSTOM
    }

    private OnSmearStateListener mOnSmearStateListener;

    // 回调接口定义
    public interface OnSmearStateListener {
        /**
         * Called once per stroke on ACTION_UP, with copies of the stroke path and its bounds.
         */
        void finish(Path path, RectF rect);

        /**
         * Called from the feather animation's end callback, after the particle animation has been
         * stopped.
         */
        void featherEnd();
    }

    /**
     * Each constructor starts the worker thread first, then builds parameters through
     * setSmearType, which runs initView; a view that skipped either step would have null paints
     * and handlers.
     */
    public SmearView(Context context) {
        super(context);
        mContext = context;
        initHandlerThread();
        setSmearType(SmearType.SMEAR);
    }

    public SmearView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initHandlerThread();
        setSmearType(SmearType.SMEAR);
    }

    public SmearView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initHandlerThread();
        setSmearType(SmearType.SMEAR);
    }

    public SmearView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        initHandlerThread();
        setSmearType(SmearType.SMEAR);
    }

    /**
     * 初始化计算点位置数据线程
     */
    private void initHandlerThread() {
        // The thread must be started before getLooper, or the handler could not be bound to it.
        mWorkerThread = new HandlerThread("PathUpdateThread");
        mWorkerThread.start();
        mWorkerHandler = new Handler(mWorkerThread.getLooper());
    }

    /**
     * Runs on every setSmearParams call. Objects are created only when null, but every call
     * re-applies widths, colours, HDR values and base blur radii from the current params. Both
     * animations are built again each time and registered under the same keys.
     */
    private void initView() {
        LogUtils.i(TAG, "initView");
        ViewHdrUtils.checkIsSupportHDR(getContext());
        VReflectionUtils.setNightMode(this, 0);
        // 将dp值转换为像素
        brushWidth = dpToPx(mSmearParams.brushWidth);
        // 设置模糊宽度
        bgBlurWidth = dpToPx(mSmearParams.backGroundBlurWidth);
        // dpToPx rounds to whole pixels, so the fractional part of the dp widths in the params is
        // lost here.
        colorBlurWidth = dpToPx(mSmearParams.colorBlurWidth);
        glowBlurWidth = dpToPx(mSmearParams.glowBlurWidth);

        if (paint == null) {
            paint = new Paint();
        }
        paint.setColor(mSmearParams.bgPathColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(brushWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        // 仅在背景模糊宽度非0时设置模糊
        if (bgBlurWidth != 0) {
            paint.setMaskFilter(new BlurMaskFilter(bgBlurWidth,
                    BlurMaskFilter.Blur.NORMAL));
        }

        if (colorfulPaint == null) {
            colorfulPaint = new Paint();
        }
        ViewHdrUtils.setHdrInfo(colorfulPaint, true,
                mSmearParams.circleHDRValue);

        if (glowPaint == null) {
            glowPaint = new Paint();
        }
        ViewHdrUtils.setHdrInfo(glowPaint, true,
                mSmearParams.glowHDRValue);

        // 初始化圆形渐变效果paint
        if (circlePaint == null) {
            circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStyle(Paint.Style.FILL);
        // The circle's blur filter is rebuilt from circleBlurWidth on each call, unlike the
        // background paint, which only gets a filter when its width is non-zero.
        circlePaint.setMaskFilter(new BlurMaskFilter(dpToPx(mSmearParams.circleBlurWidth),
                BlurMaskFilter.Blur.NORMAL));
        ViewHdrUtils.setHdrInfo(circlePaint, true,
                mSmearParams.circleHDRValue);

        if (mRenderer == null) {
            mRenderer = new PathRenderer(this);
        }

        if (mOutlinePathLightFlowRender == null) {
            mOutlinePathLightFlowRender = new OutlinePathLightFlowRender(
                    getContext());
        }

        if (mParticleEmitter == null) {
            initParticleEffect();
        }

        if (mBlurWhiteRenderer == null) {
            mBlurWhiteRenderer = new BlurOffscreenRenderer(mContext,
                    null, mBlurScale);
        }
        // Resets the radius to the un-feathered base so a new parameter set starts from rest, even
        // after a feather animation has widened it.
        setBlurWidth(mBlurWhiteRenderer, glowBlurWidth);

        if (mBlurColorRenderer == null) {
            mBlurColorRenderer = new BlurOffscreenRenderer(mContext,
                    null, mBlurScale);
        }
        setBlurWidth(mBlurColorRenderer, colorBlurWidth);

        if (mAnimManager == null) {
            mAnimManager = new AnimationManager();
            mAnimManager.setFPS(SmearParamsConstants.FPS);
        }

        // Each frame advances the emitter. While the stroke is still being drawn, it posts a
        // worker job that snapshots backgroundPath under its lock and recomputes the renderer from
        // that copy, so the heavier path walk stays off the UI thread. The frame then redraws.
        Animation particleAnimation = new Animation(0, MAX_ANIMATION_TIME,
                new LinearInterpolator(),
                value -> {
                    mParticleEmitter.update((long) (value * MAX_ANIMATION_TIME));
                    if (!isComplete) {
                        if (mWorkerHandler != null) {
                            mWorkerHandler.post(() -> {
                                long start = System.currentTimeMillis();
                                if (!isHasOnlyBgPath) {
                                    synchronized (backgroundPath) {
                                        backgroundPathForWorkThread.set(backgroundPath);
                                    }
                                    mRenderer.updateWithNewPath(backgroundPathForWorkThread, mStepPx);
                                }
                            });
                        }
                    }
                    invalidate();
                },
                () -> LogUtils.i(TAG, "particle animation end"));
        mAnimManager.addAnimation(ANIMATION_TYPE_PARTICLE,
                particleAnimation);

        // Progress runs from 0 to 1, so alphaRadio falls from 1 to 0. For example, with
        // featherReduceWidthRadio 0.4 at progress 0.5, widthRadio = 0.4 + 0.5 × 0.6 = 0.7; at the
        // end it reaches 0.4.
        Animation featherAnimation = new Animation(0,
                mSmearParams.featherTime, new LinearInterpolator(),
                value -> {
                    float alphaRadio = 1.0f - value;
                    float widthRadio = mSmearParams.featherReduceWidthRadio
                            + alphaRadio * (1
                                - mSmearParams.featherReduceWidthRadio);
                    mRenderer.setFeatheringRadio(widthRadio);
                    if (isBlur) {
                        // Blur grows linearly from the base radius to base plus featherBlurValue
                        // in pixels, and setBlurWidth caps the result at 99.
                        setBlurWidth(mBlurColorRenderer, 
                                colorBlurWidth + (1.0f - alphaRadio)
                                    * dpToPx(mSmearParams.featherBlurValue));
                        setBlurWidth(mBlurWhiteRenderer, 
                                glowBlurWidth + (1.0f - alphaRadio)
                                    * dpToPx(mSmearParams.featherBlurValue));
                    }
                    // Alpha is truncated to an int: at alphaRadio 0.5 the paints get 127, and at
                    // the end they get 0.
                    glowPaint.setAlpha((int) (alphaRadio * 255));
                    colorfulPaint.setAlpha((int) (alphaRadio * 255));
                    circlePaint.setAlpha((int) (alphaRadio * 255));
                    if (mParticlePaint != null) {
                        mParticlePaint.setAlpha((int) (alphaRadio * 255));
                    }
                    if (mParticleShade != null) {
                        // Particle feather eases from 0.5 at the start to 1.0 at the end of the
                        // fade.
                        mParticleShade.setFeather(0.5f + (1.0f - alphaRadio) * 0.5f);
                    }
                    invalidate();
                }, () -> {
                    // Stops the particles, and starts the outline rotation only if the worker has
                    // already delivered the outline path. It then sets isFeatherEnd so onDraw can
                    // switch to the outline.
                    mAnimManager.stop(ANIMATION_TYPE_PARTICLE);
                    if (mSmoothOutlinePath != null) {
                        mOutlinePathLightFlowRender.startRotate();
                    }
                    isFeatherEnd = true;
                    if (mOnSmearStateListener != null) {
                        mOnSmearStateListener.featherEnd();
                    }
                });
        mAnimManager.addAnimation(ANIMATION_TYPE_FEATHER,
                featherAnimation);
        // The outline renderer's own animator drives redraws while it rotates.
        mOutlinePathLightFlowRender
                .setAnimatorUpdateListener((value) -> invalidate());
    }

    private void setBlurWidth(BlurOffscreenRenderer renderer, float blurValue) {
        // Caps the radius at 99: 120 becomes 99, and anything at or below 99 passes through
        // unchanged.
        renderer.setBlurRadius(blurValue > 99 ? 99 : blurValue);
    }

    /**
     * The night-mode and HDR flags only take effect the next time setSmearType builds params; the
     * current parameter set is not rebuilt here.
     */
    public void setEffectEnv(boolean isNightMode, boolean enableHdr,
            int requestScene) {
        LogUtils.d(TAG, "setEffectEnv isNightMode = " + isNightMode
                + " , enableHdr = " + enableHdr
                + " , requestScene = " + requestScene);
        mIsNightMode = isNightMode;
        mEnableHdr = enableHdr;
        mRequestScene = requestScene;
        mOutlinePathLightFlowRender.setEffectEnv(isNightMode, enableHdr,
                requestScene);
    }    

    public SmearParams getSmearParams() {
        return mSmearParams;
    }
    
    /**
     * Rebuilds all parameters from the type together with the current night-mode and HDR flags,
     * then reinitialises the view through setSmearParams.
     */
    public void setSmearType(SmearType smearType) {
        mSmearType = smearType;
        setSmearParams(SmearParamsProvider.createParams(smearType, 
                mIsNightMode, mEnableHdr));
    }

    /**
     * Order matters: initView applies the new values first, then the renderer drops its
     * parameter-derived state.
     */
    public void setSmearParams(SmearParams mSmearParams) {
        this.mSmearParams = mSmearParams;
        initView();
        mRenderer.resetParams();
    }

    @Deprecated
    public void setCustomSmearType(int strokeWidth) {
        // Only the stroke width of the existing paint changes; mSmearParams keeps its own
        // brushWidth, so the next setSmearParams or setSmearType overwrites this value.
        mSmearType = SmearType.CUSTOM;
        brushWidth = strokeWidth;
        paint.setStrokeWidth(brushWidth);
    }

    public void setSelfHandleTouchEvent(boolean selfHandleTouchEvent) {
        isSelfHandleTouchEvent = selfHandleTouchEvent;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In self-handling mode every event is consumed here; otherwise View's default handling
        // applies and no smear is drawn.
        if (isSelfHandleTouchEvent) {
            handleMotionEvent(event);
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * Every event is added to the velocity tracker before dispatch, so the speed check on MOVE
     * reflects the full gesture. A new gesture is only accepted after clear() resets isComplete.
     */
    public void handleMotionEvent(MotionEvent event) {
        if (isComplete) {
            LogUtils.i(TAG, "isComplete:" + isComplete);
            return;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                LogUtils.i(TAG, "ACTION_DOWN");
                clear();
                synchronized (backgroundPath) {
                    backgroundPath.reset();
                    backgroundPath.moveTo(x, y);
                }
                // ACTION_DOWN has just wiped the previous stroke through clear(); starting the
                // particle animation here also starts the per-frame worker updates of the tail.
                mAnimManager.play(ANIMATION_TYPE_PARTICLE);
                lastX = x;
                lastY = y;
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // Midpoint smoothing: the previous point is the control point and the midpoint is
                // the end point. From last (0,0) to (10,20), quadTo uses control (0,0) and end
                // (5,10). The path therefore always stops half a segment behind the finger.
                float centerX = (lastX + x) / 2;
                float centerY = (lastY + y) / 2;
                synchronized (backgroundPath) {
                    backgroundPath.quadTo(lastX, lastY, centerX, centerY);
                }
                // 流星效果跟随轨迹移动
                mParticleEmitter.setPosition(x, y);
                float dx = x - lastX;
                float dy = y - lastY;
                // Rotates the atan2 direction by 270° so that moving straight down gives 0°. For
                // example, dx=0 and dy=10 give 90+270=360, which becomes 0; dx=10 and dy=0 give
                // 270; dx=-10 and dy=0 give 450, which becomes 90.
                float angle = (float) (270 + Math.toDegrees(Math.atan2(dy, dx)));
                // Adding 360 before the modulo keeps the result in [0, 360) even for negative
                // inputs.
                angle = (angle + 360) % 360;
                mParticleEmitter.setRotationZ(angle);
                lastX = x;
                lastY = y;

                mVelocityTracker.computeCurrentVelocity(1000);
                float xv = mVelocityTracker.getXVelocity();
                float yv = mVelocityTracker.getYVelocity();
                float currentSpeed = (float) Math.hypot(xv, yv);
                // For example, velocities of 20 and 20 px/s give a speed of about 28.3, which is
                // below 30, so emission stops while the finger rests, then resumes at the
                // configured rate once it moves faster.
                if (currentSpeed < STOP_THRESHOLD) {
                    mParticleEmitter.setEmittedCountPerSec(0);
                } else {
                    mParticleEmitter.setEmittedCountPerSec(mSmearParams.emittedCountPerSec);
                }
                break;
            default:
                break;
        }

        // Checked after the switch, so UP gets no final path segment; the stroke ends at the last
        // midpoint.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            isComplete = true;
            mAnimManager.play(ANIMATION_TYPE_FEATHER);
            // 手指抬起时隐藏流星效果
            mParticleEmitter.setEmittedCountPerSec(0);
            if (mOnSmearStateListener != null) {
                mOnSmearStateListener.finish(getSmearPath(), getSmearRectF());
            }
            if (mShowOutline) {
                // The contour is computed on the worker from a fresh snapshot. The result is then
                // posted back to the UI thread, where it becomes mSmoothOutlinePath. Because the
                // feather end callback checks that field, rotation only starts there if this runs
                // first.
                mWorkerHandler.post(
                        () -> {
                            synchronized (backgroundPath) {
                                backgroundPathForWorkThread.set(backgroundPath);
                            }
                            Path outlinePath = createSmoothOutlinePath(
                                    backgroundPathForWorkThread, mWidth,
                                    mHeight);
                            mOutlinePathLightFlowRender.setPath(outlinePath);

                            post(() -> {
                                mOutlinePathLightFlowRender
                                        .setOriginPath(outlinePath);
                                mSmoothOutlinePath = outlinePath;
                            });
                        });
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The outline renderer is sized only when the outline is enabled; setShowOutline applies
        // the stored size later if it is enabled after layout.
        mRenderer.setSize(w, h);
        mWidth = w;
        mHeight = h;
        mBlurWhiteRenderer.setViewSize(mWidth, mHeight);
        mBlurColorRenderer.setViewSize(mWidth, mHeight);
        if (mShowOutline)
            mOutlinePathLightFlowRender.setViewSize(mWidth, mHeight);
    }

    public void setBlur(boolean blur) {
        isBlur = blur;
    }

    public void setHasOnlyBgPath(boolean hasOnlyBgPath) {
        isHasOnlyBgPath = hasOnlyBgPath;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The outline replaces all other layers only after the stroke is complete, feathering has
        // finished and the worker has delivered the path.
        if (isComplete && mShowOutline && isFeatherEnd
                && mSmoothOutlinePath != null) {
            mOutlinePathLightFlowRender.draw(canvas);
        } else {
            // 绘制背景路径
            synchronized (backgroundPath) {
                // In background-only mode the method returns while still holding the lock, so
                // particles and tails are never drawn.
                if (isHasOnlyBgPath) {
                    canvas.drawPath(backgroundPath, paint);
                    return;
                }
                // Layer order: stroke first, then particles, then the coloured tail with the
                // circle paint, then the white tail on top.
                canvas.save();
                canvas.drawPath(backgroundPath, paint);
                canvas.restore();
            }
            // 绘制粒子层
            mParticleEmitter.draw(canvas);
            // 绘制彩色流星渐变效果
            mRenderer.drawColorTail(canvas, colorfulPaint, mBlurScale,
                    mBlurColorRenderer, circlePaint);
            // 绘制高亮白色渐变层
            mRenderer.drawWhiteTail(canvas, glowPaint, mBlurScale,
                    mBlurWhiteRenderer);
        }
    }

    /**
     * Resets everything a new stroke needs: the path, both animations, the completion flags, the
     * renderer, the outline, the blur radii, the paint alphas and a fresh particle emitter.
     */
    public void clear() {
        LogUtils.i(TAG, "clear");
        synchronized (backgroundPath) {
            backgroundPath.reset();
        }
        mAnimManager.stop(ANIMATION_TYPE_PARTICLE);
        mAnimManager.stop(ANIMATION_TYPE_FEATHER);
        isComplete = false;
        isFeatherEnd = false;
        if (mRenderer != null) {
            mRenderer.reset();
            if (mWorkerHandler != null) {
                mWorkerHandler.post(() -> {
                        if (mRenderer == null) return;
                        backgroundPathForWorkThread.reset();
                        // Posting the reset onto the worker queue makes it run after any update
                        // already queued from earlier frames, so a pending update cannot refill
                        // the point data afterwards.
                        mRenderer.resetPointInfos();
                });
            }
        }
        if (mShowOutline) {
            if (mSmoothOutlinePath != null && mOutlinePathLightFlowRender != null) {
                mSmoothOutlinePath = null;
                mOutlinePathLightFlowRender.stopRotate();
            }
        }
        setBlurWidth(mBlurColorRenderer, colorBlurWidth);
        setBlurWidth(mBlurWhiteRenderer, glowBlurWidth);
        // Only the coloured and white paints lose their mask filters; the background and circle
        // paints keep theirs.
        colorfulPaint.setMaskFilter(null);
        glowPaint.setMaskFilter(null);
        colorfulPaint.setAlpha(255);
        glowPaint.setAlpha(255);
        circlePaint.setAlpha(255);
        // Replacing the emitter drops all live particles and restores the alpha and feather that
        // the feather animation lowered on the old paint and shader.
        initParticleEffect();
        invalidate();
    }

    public RectF getSmearRectF() {
        RectF rectF = new RectF();
        // 计算路径边界
        synchronized (backgroundPath) {
            // The bounds are computed under the path lock, so a concurrent MOVE cannot change the
            // path mid-measurement.
            PathUtils.computeBounds(backgroundPath, rectF);
            return rectF;
        }
    }

    public Path getSmearPath() {
        Path path = new Path();
        synchronized (backgroundPath) {
            // Returns a copy, so callers can keep or change it without affecting the live stroke.
            path.set(backgroundPath);
            return path;
        }
    }

    public void setOnSmearStateListener(OnSmearStateListener listener) {
        mOnSmearStateListener = listener;
    }

    private int dpToPx(float dp) {
        // Rounds half up: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }


    /**
     * Converts an ARGB colour int to RGBA floats in [0,1]; for example, 0x80FF0000 gives {1, 0, 0,
     * 128/255 ≈ 0.502}.
     */
    private float[] toFloat4(int color) {
        return new float[]{
                ((color >> 16) & 0xFF) / 255f,
                ((color >> 8) & 0xFF) / 255f,
                (color & 0xFF) / 255f,
                ((color >> 24) & 0xFF) / 255f
        };
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restores the worker that onDetachedFromWindow tore down, so a view that is detached and
        // reattached can process path updates again.
        if (mWorkerThread == null || mWorkerHandler == null) {
            initHandlerThread();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.i(TAG, "onDetachedFromWindow");
        // 确保所有动画都停止
        if (mAnimManager != null) {
            mAnimManager.stop();
        }
        // 清理工作线程
        if (mWorkerThread != null) {
            // quitSafely lets messages that are already due finish; the callbacks removed below
            // cover jobs still pending on the handler.
            mWorkerThread.quitSafely();
            mWorkerThread = null;
        }
        if (mWorkerHandler != null) {
            mWorkerHandler.removeCallbacksAndMessages(null);
            mWorkerHandler = null;
        }
        
        if (mSmoothOutlinePath != null) {
            if (mOutlinePathLightFlowRender != null) {
                mSmoothOutlinePath = null;
                mOutlinePathLightFlowRender.stopRotate();
            }
        }

    }

    private void initParticleEffect() {
        // Builds a new shader, paint and emitter each time it is called: once from initView when
        // no emitter exists, and again on every clear().
        mParticleShade = new CircleGradient(mContext);
        mParticleShade.setFeather(0.5f);
        mParticlePaint = new Paint();
        mParticlePaint.setShader(mParticleShade);
        ViewHdrUtils.setHdrInfo(mParticlePaint, true, mSmearParams.particleHDRValue);
        mParticleEmitter = new CanvasParticleEmitter(mParticlePaint);
        mParticleEmitter.setDuration(5);
        mParticleEmitter.setLooping(true);
        // 调整发射数量
        mParticleEmitter.setEmittedCountPerSec(mSmearParams.emittedCountPerSec);
        mParticleEmitter.setMaxParticles(1000);
        mParticleEmitter.setIsShining(true);
        mParticleEmitter.setTurningPoint(0.6667f);
        mParticleEmitter.setEmitterShape(CanvasParticleEmitter.ARC_EMITTER_SHAPE);
        mParticleEmitter.setArcEmitterAngle(
                mSmearParams.emitterStartAngle, mSmearParams.emitterSweepAngle); // 设置发射角度范围
        mParticleEmitter.setArcEmitterRadius(mSmearParams.emitterRadius); // 设置发射半径
        mParticleEmitter.setParticleLifetime(mSmearParams.particleLifeTime);
        mParticleEmitter
                .setParticleMotionSpace(CanvasParticleEmitter.WORLD_SPACE);
        // 调整粒子最大速度
        mParticleEmitter.setParticleSpeed(mSmearParams.particleSpeed);
        mParticleEmitter.setParticleSize(mSmearParams.particleStartSize,
                mSmearParams.particleRandomSize);
        mParticleEmitter.setParticleStartScale(0.5f, 1.0f);
        mParticleEmitter.setParticleEndScale(0f, 0f);
        float[] startColor = toFloat4(mSmearParams.bgParticleStartColor);
        float[] endColor = toFloat4(mSmearParams.bgParticleEndColor);
        // The start alpha is fixed at 0.5, whatever the alpha of the configured start colour; the
        // end colour keeps its own alpha.
        mParticleEmitter.setParticleStartColor(startColor[0], startColor[1], startColor[2], .5f, 0, 0,
                0, 1);
        mParticleEmitter.setParticleEndColor(endColor[0], endColor[1], endColor[2], endColor[3], 0, 0, 0,
                0);
    }

    public void setShowOutline(boolean showOutline) {
        mShowOutline = showOutline;
        // If layout has already happened, the stored size is passed on now, because onSizeChanged
        // skips the outline renderer while the outline is off.
        if (mWidth > 0 && mHeight > 0)
            mOutlinePathLightFlowRender.setViewSize(mWidth, mHeight);
    }

    private Path createSmoothOutlinePath(Path outerPath, int width,
            int height) {
        // 提取点集
        PathMeasure pathMeasure = new PathMeasure(outerPath, false);
        ArrayList<Point> points = new ArrayList<>();
        float[] pos = new float[2];
        float length = pathMeasure.getLength();
        int step = 2; // 采样步长（值越大点越少）
        // Samples a point every 2 px along the path; a length of 100 gives 51 samples, at 0, 2, …
        // 100. Coordinates are truncated to ints by Point.
        for (float distance = 0; distance <= length; distance += step) {
            if (pathMeasure.getPosTan(distance, pos, null)) {
                points.add(new Point((int) pos[0], (int) pos[1]));
            }
        }

        // Returns an empty list if the contour routine cannot be reached, which leads to an empty
        // outline path below.
        List<Point> outerPoints = getOuterContourSafely(points, width, height);
        List<Point> pointsMat = outerPoints;
        LogUtils.i(TAG, "outerPoints size:" + pointsMat.size());
        // 生成平滑路径
        Path smoothPath = new Path();
        if (pointsMat.size() >= 3) { // 需要至少3个点
            Point first = pointsMat.get(0);
            smoothPath.moveTo(first.x, first.y);

            // Consumes points in pairs, with one as the control point and the curve ending at the
            // pair's midpoint. With 5 points, the pairs are (p1,p2) and (p3,p4); with 4 points,
            // only (p1,p2), and p3 is used only as the control point of the closing curve.
            for (int i = 1; i < pointsMat.size() - 1; i += 2) {
                Point p1 = pointsMat.get(i);
                Point p2 = pointsMat.get(i + 1);
                float midX = (p1.x + p2.x) / 2.0f;
                float midY = (p1.y + p2.y) / 2.0f;
                smoothPath.quadTo(p1.x, p1.y, midX, midY);
            }
            // Closes the loop back to the first point, using the last point as the control point.
            smoothPath.quadTo(
                    pointsMat.get(pointsMat.size() - 1).x,
                    pointsMat.get(pointsMat.size() - 1).y,
                    first.x,
                    first.y);
        } else {
            // 点太少时直接连线
            for (Point p : pointsMat) {
                // With no moveTo, the first lineTo starts from the path origin (0,0); an empty
                // list leaves the path empty.
                smoothPath.lineTo(p.x, p.y);
            }
        }
        return smoothPath;
    }

    @SuppressWarnings("unchecked")
    private List<Point> getOuterContourSafely(
            List<Point> points,
            int width,
            int height) {  
        List<Point> result = new ArrayList<>();  
        
        try {  
            // 1. 通过反射获取类
            Class<?> clazz = Class.forName("com.vivo.livetextimageprocess.ImageProcessJni");  
            
            // 2. 获取方法
            Method method = clazz.getMethod(  
                "getOuterContour",  
                List.class,  
                int.class,   
                int.class,   
                float.class,
                float.class,
                float.class
            );  
              
            // 3. 调用静态方法（传递 null 作为实例）  
            Object contour = method.invoke(  
                null,  
                points,  
                width,  
                height,  
                0f,  
                10f,
                3000f
            );  
              
            // 4. 类型检查后返回结果
            if (contour instanceof List<?>) {  
                // Only the list type is checked; the elements are returned without checking that
                // they are Points.
                return (List<Point>) contour;
            }  
        } catch (Exception e) {
            LogUtils.e(TAG, "getOuterContour not found", e);            
        }  
        
        return result;  
    } 
}
