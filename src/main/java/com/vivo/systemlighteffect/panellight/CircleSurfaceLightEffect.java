/*
 * Drives a circular panel light made of a filled diffusion disc and a blurred, rotating border
 * ring, both drawn inside an optional rectangular clip. The constructor builds the node tree and
 * registers two animation groups. The group under type 1003 plays a 400 ms hover that grows the
 * ring. From 400 ms it spreads, rotates and blurs the ring and fades the disc in, and from 800 ms
 * it fades both out. The group under 1002 shrinks and fades whatever state hover and wakeup left
 * behind. Radii are kept in pixels and turned into ratios of the panel's shorter side before they
 * reach the nodes, and fields such as mCurrentRadiusRatio and the current alphas carry the last
 * drawn state from one group to the other.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.animation.SpringInterpolator;
import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.TraceUtils;
import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import com.vivo.systemlighteffect.base.node.IEffectNode;
import com.vivo.systemlighteffect.bean.EffectOp;
import com.vivo.systemlighteffect.edgelight.CircleBorderLightNode;
import com.vivo.systemlighteffect.interfaces.ICircleSurfaceLightAnimListener;
import com.vivo.systemlighteffect.shader.CircleGradientV2Shader;

public class CircleSurfaceLightEffect extends BaseSurfaceLightEffect implements IEffectNode {
    private static final String TAG = "CircleSurfaceLightEffect";
    /**
     * Peak alpha for the disc fill. The appear animation scales it by progress, so full progress
     * gives 40, with outer gradient values of 8 and 4 under the default factor 0.1.
     */
    private static final float COLOR_PLANE_BASE_ALPHA = 40f;
    /**
     * 圆形边缘圈初始旋转角度 45°
     */
    private static final float START_ROTATION_RADIAN = 0.7853982f;
    /**
     * 圆形边缘圈一个周期旋转角度 -255°
     */
    private static final float ROTATION_RADIAN_DURATION = -4.4505897f;
    // 圆形平面透明度梯度系数
    private float mSurfaceLightGradientFactor = 0.1f;

    private final Context mContext;
    private CircleGradientV2Shader mCircleDiffusionShader;
    private CircleDiffusionNode mCircleDiffusionNode;

    /**
     * Decoded lazily at hover start and reused as long as it is not recycled; see
     * loadBitmapIfNeed.
     */
    private Bitmap mCircleBorderLightBitmap;
    private Bitmap mCircleDispersionBitmap;
    private CircleBorderLightNode mCircleBorderNode;
    // 边框的起始模糊半径
    private float mStartBlurRadius = 0;
    // 边框的结束模糊半径
    private float mEndBlurRadius = 150;
    // 边框扩散结束半径
    private float mEndDiffusionRadiusForBorder = 800f;
    // 圆形平面扩散结束半径
    private float mEndDiffusionRadiusForColorPlant = 780;
    /**
     * Parent of mCircleBorderNode, so the blur animation softens only the ring and not the
     * diffusion disc.
     */
    private CanvasRender.BlurNode mCircleBorderLightBlurNode;

    /**
     * Pixel blur radii are divided by this before they reach the blur node, which was built with
     * the same scale; the default end radius of 150 becomes 30.
     */
    private static final float BLUR_SCALE = 5f;
    /**
     * Last alpha written to the disc fill, between 0 and 40; the disappear and exit animations
     * fade from this value.
     */
    private float mColorPlaneCurrentAlpha = 0f;
    /**
     * Disc alpha captured on the disappear animation's first update, so that fade runs linearly
     * from this value down to 0.
     */
    private float mColorPlaneStartDisappearAlpha = 0f;
    /**
     * Last ring alpha, between 0 and 1, which the exit animation uses as its fade start.
     */
    private float mColorBorderCurrentAlpha = 0f;
    /**
     * Last ring radius as a ratio of the panel's shorter side; hover and wakeup write it and exit
     * reads it.
     */
    private float mCurrentRadiusRatio = 0f;
    /**
     * Disc radius ratio written by the wakeup spread; exit shrinks the disc starting from here.
     */
    private float mCurrentColorPlaneRadiusRatio = 0f;
    // 边框的初始旋转角度
    private float mStartRotationRadian = 0f;


    // Hover 动效时长 400ms
    private static final int HOVER_ANIMATION_DURATION = 400;
    // 退出动效时长 350ms
    private static final int EXIT_ANIMATION_DURATION = 350;
    // 唤醒时边框旋转动效时长 2000ms
    private static final int CIRCLE_DIFFUSION_ANIMATION_DURATION = 2000;

    // 唤醒动效扩散时长 1200ms
    private static final int DIFFUSION_ANIMATION_DURATION = 1200;
    // 唤醒动效模糊时长 2000ms
    private static final int BLUR_ANIMATION_DURATION = 2000;
    // 唤醒动效渐隐时长 600ms
    private static final int DISAPPEAR_ANIMATION_DURATION = 600;
    // 唤醒动画延迟 400ms
    private static final int WAKEUP_ANIMATION_DELAY = 400;
    // 模糊动画在唤醒延迟之后的额外延迟
    private static final int BLUR_ANIMATION_DELAY = 100;
    // 渐隐动画延迟
    private static final int DISAPPEAR_ANIMATION_DELAY = 800;
    // 唤醒时边框扩散起始半径
    private static final float BORDER_RADIUS_START_RATIO_FOR_WAKEUP = 275f;
    // 唤醒时圆形平面扩散起始半径
    private static final float COLOR_PLANE_RADIUS_START_RATIO_FOR_WAKEUP = 275f;
    // 边框扩散半径基准值
    private static final float BORDER_RADIUS_START_RATIO_WAKEUP = 800f;
    // 圆形平面扩散半径基准值
    private static final float COLOR_PLANE_RADIUS_START_RATIO_WAKEUP = 600f;

    // hover 时边框起始半径
    private static final float BORDER_RADIUS_START_RATIO_FOR_HOVER = 200f;
    // hover 时边框结束半径
    private static final float BORDER_RADIUS_END_RATIO_FOR_HOVER = 275f;
    // 圆形平面渐显动画时长 150ms
    private static final int COLOR_PLANE_APPEAR_ANIMATION_DURATION = 150;
    // 圆形平面渐显动画延迟 400ms
    private static final int COLOR_PLANE_APPEAR_ANIMATION_DELAY = 400;

    /**
     * Clip rectangle in canvas coordinates; it stays null until an area with non-zero size is set.
     */
    private RectF mValidCircleArea;
    /**
     * Path built from mValidCircleArea. Once it is non-null, onDraw clips every frame to it, and
     * this class never clears it again.
     */
    private Path mValidCircleAreaPath;

    private ICircleSurfaceLightAnimListener mAnimationListener;

    public CircleSurfaceLightEffect(Context context) {
        super(context, 201, 1.0f);
        registerNodeHandler(this);
        mContext = context;

        // 初始化特效相关的node
        initSurfaceLight();
        initDiffusionNode();
        initCircleBorderNode();

        //业务相关的动画初始化
        initDiffusionInAnimation(() -> {
            LogUtils.d(TAG, "diffusion in animation end; id:" + getTargetId());
            // Runs when the rotation animation ends: it clears the base class's running flag, sets
            // the dispatcher to 60 fps and stops animation 2000.
            mIsDiffusionInAnimRunning = false;
            getAnimationDispatcher().setFPS(60);
            stopAnimation(2000);
        });

        initExitAnimation();

        //设置最小的模糊半径
        setBlurRadius(10);
    }

    @Override
    public void setEffectEnv(boolean isNight, boolean isTablet, int pos) {
        // Day and night modes differ in HDR gain, layer alpha, ring spread and ring final alpha;
        // see updateParamsByNightNode.
        updateParamsByNightNode(isNight);
    }


    private void initDiffusionNode() {
        mCircleDiffusionNode = new CircleDiffusionNode(mContext);
        mCircleDiffusionShader = mCircleDiffusionNode.getCircleGradientShader();
        // The disc uses a filled radial gradient with length stops at 0, 60, 80, 90 and 100. The
        // animations later write five alpha values for it that end at 0.
        mCircleDiffusionShader.enableFillGradient(true);
        mCircleDiffusionShader.setFillLenGradientPoints(0, 60, 80, 90, 100);
        mCircleDiffusionShader.setFillColor(0f, 0f, 0f, 1f);
        addNode(mCircleDiffusionNode);
    }

    private void initCircleBorderNode() {
        mCircleBorderLightBlurNode = new CanvasRender.BlurNode(BLUR_SCALE, 0);
        mCircleBorderLightBlurNode.handleZeroBlurRadius(true);
        mCircleBorderNode = new CircleBorderLightNode(mContext, new Paint());
        // The ring is a child of the blur node, so blur changes affect the ring but not the disc.
        mCircleBorderLightBlurNode.addNode(mCircleBorderNode);
        addNode(mCircleBorderLightBlurNode);
    }

    // 画布接受的半径为比例值，此方法将半径转为基于面板长和宽最小值的比例
    private float convertRadiusToRatio(float radius) {
        float width = getWidth();
        float height = getHeight();
        // A zero-sized panel yields 0 instead of dividing by zero. With a 1000 x 800 panel, a 275
        // px radius becomes 275 / 800 = 0.34375.
        if (width != 0 && height != 0) {
            return radius / Math.min(getWidth(), getHeight());
        }
        return 0;
    }


    @Override
    protected void initDiffusionInAnimation(Animation.EndCallback endCallback) {
        // hover 动画
        addAnimation(1003, new Animation(0, HOVER_ANIMATION_DURATION, () -> {
            // Bitmaps are decoded on the first hover, or again after being recycled, before the
            // ring is shown.
            loadBitmapIfNeed();
            // 圆形描边不显示
            mCircleBorderNode.setPaintAlpha(0f);
            mColorBorderCurrentAlpha = 0f;
            // 圆形描边初始半径为200
            mCircleBorderNode.setRadius(convertRadiusToRatio(BORDER_RADIUS_START_RATIO_FOR_HOVER));

            if (mAnimationListener != null) {
                mAnimationListener.onHoverAnimationStart();
            }

        }, (animatedValue) -> {
            // The radius grows linearly from 200 to 275 px while alpha rises from 0 to 1; at
            // progress 0.5 the radius is 237.5 px and the alpha 0.5.
            float dff = 75; // 200到275
            float target = BORDER_RADIUS_START_RATIO_FOR_HOVER + dff * animatedValue;
            mCurrentRadiusRatio = convertRadiusToRatio(target);
            mCircleBorderNode.setRadius(mCurrentRadiusRatio);
            mCircleBorderNode.setPaintAlpha(animatedValue);
            mColorBorderCurrentAlpha = animatedValue;
        }, () -> {
            if (mAnimationListener != null) {
                mAnimationListener.onHoverAnimationFinish();
            }
        }, null));

        // 唤醒模糊动画
        addAnimation(1003, new Animation(BLUR_ANIMATION_DELAY +
                WAKEUP_ANIMATION_DELAY, BLUR_ANIMATION_DURATION,
                new SpringInterpolator(0.0f, 1.0f, 1.0f, 0.0f, 1),
                () -> {

                }, (animatedValue) -> {
                    // Blur starts 500 ms in (the 400 ms wakeup delay plus 100) and runs for 2000
                    // ms. Progress 0 applies the start radius; with the defaults of 0 to 150,
                    // progress 0.4 gives 60, sent to the node as 12.
                    if (animatedValue == 0) {
                        mCircleBorderLightBlurNode.setBlurRadius(mStartBlurRadius / BLUR_SCALE);
                        return;
                    }
                    float blurRadius = mStartBlurRadius + (mEndBlurRadius - mStartBlurRadius) * animatedValue;
                    mCircleBorderLightBlurNode.setBlurRadius(blurRadius / BLUR_SCALE);
                }, () -> {

        }));
        // Ring spread starts at 400 ms, exactly when the 400 ms hover ends, and grows from 275 px,
        // the hover's end radius, so the ring continues without a jump.
        addAnimation(1003, new Animation(WAKEUP_ANIMATION_DELAY, DIFFUSION_ANIMATION_DURATION,
                new SpringInterpolator(0.0f, 1.0f, 1.0f, 0.0f, 1),
                () -> {

                }, (animatedValue) -> {
                    // Progress 0 leaves the hover's radius in place. With the day end radius of
                    // 1008 px (800 until setEffectEnv runs), progress 0.5 gives 275 + 733 * 0.5 =
                    // 641.5 px.
                    if (animatedValue == 0) {
                        return;
                    }
                    float target = BORDER_RADIUS_START_RATIO_FOR_WAKEUP +
                            (mEndDiffusionRadiusForBorder - BORDER_RADIUS_START_RATIO_FOR_WAKEUP) * animatedValue;
                    mCurrentRadiusRatio = convertRadiusToRatio(target);
                    mCircleBorderNode.setRadius(mCurrentRadiusRatio);
                }, () -> {

        }));
        // Disc spread over the same window, from 275 px to mEndDiffusionRadiusForColorPlant. With
        // the default of 780, progress 0.5 gives 527.5 px; progress 0 is skipped so the disc
        // radius stays untouched before the spread starts.
        addAnimation(1003, new Animation(WAKEUP_ANIMATION_DELAY, DIFFUSION_ANIMATION_DURATION,
                new SpringInterpolator(0.0f, 1.0f, 1.0f, 0.0f, 1),
                () -> {

                }, (animatedValue) -> {
                    if (animatedValue == 0) {
                        return;
                    }
                    float target = COLOR_PLANE_RADIUS_START_RATIO_FOR_WAKEUP +
                            (mEndDiffusionRadiusForColorPlant - COLOR_PLANE_RADIUS_START_RATIO_FOR_WAKEUP) * animatedValue;
                    mCurrentColorPlaneRadiusRatio = convertRadiusToRatio(target);
                    mCircleDiffusionShader.setRadius(mCurrentColorPlaneRadiusRatio);
                }, () -> {

        }));
        // Ring rotation runs for 2000 ms from 45 degrees plus the caller's start angle and turns a
        // further -255 degrees. At progress 0.5 it sits at start + 45 - 127.5 degrees.
        addAnimation(1003, new Animation(WAKEUP_ANIMATION_DELAY, CIRCLE_DIFFUSION_ANIMATION_DURATION,
                () -> {

                }, (animatedValue) -> {
                    if (animatedValue == 0.0) {
                        mCircleBorderNode.setRotationRadian(mStartRotationRadian + START_ROTATION_RADIAN);
                        return;
                    }
                    float target = mStartRotationRadian + START_ROTATION_RADIAN +
                            animatedValue * ROTATION_RADIAN_DURATION;
                    mCircleBorderNode.setRotationRadian(target);
                }, () -> {
                    // When rotation ends, the constructor's callback runs first, then the listener
                    // is told wakeup finished, and then the effect is stopped.
                    if (endCallback != null) {
                        endCallback.onEnd();
                    }

                    if (mAnimationListener != null) {
                        mAnimationListener.onWakeupAnimationFinish();
                    }
                    stop();
                }, null
        ));
        // The disc fades in over 150 ms starting at 400 ms. Full progress gives alphas of 40, 40,
        // 8, 4 and 0 with the default factor of 0.1.
        addAnimation(1003, new Animation(WAKEUP_ANIMATION_DELAY, COLOR_PLANE_APPEAR_ANIMATION_DURATION,
                () -> {

                }, (animatedValue) -> {
                    float alpha = animatedValue * COLOR_PLANE_BASE_ALPHA;
                    mColorPlaneCurrentAlpha = alpha;
                    mCircleDiffusionShader.setFillAlphaGradientPoints(alpha, alpha, alpha * mSurfaceLightGradientFactor * 2, alpha * mSurfaceLightGradientFactor, 0);
                }, () -> {

        }, null));

        //消失动画
        addAnimation(1003, new Animation(DISAPPEAR_ANIMATION_DELAY, DISAPPEAR_ANIMATION_DURATION,
                () -> {

                }, (animatedValue) -> {
                    // Disappear runs from 800 to 1400 ms, after the disc has fully appeared at 550
                    // ms. Progress 0 snapshots the disc alpha so the fade is linear from it:
                    // starting from 40, progress 0.25 leaves the disc at 30 and the ring at 0.75.
                    if (animatedValue == 0) {
                        mColorPlaneStartDisappearAlpha = mColorPlaneCurrentAlpha;
                        return;
                    }
                    mCircleBorderNode.setPaintAlpha(1 - animatedValue);
                    mColorBorderCurrentAlpha = 1 - animatedValue;

                    float alpha = mColorPlaneStartDisappearAlpha - mColorPlaneStartDisappearAlpha * animatedValue;
                    mColorPlaneCurrentAlpha = alpha;
                    mCircleDiffusionShader.setFillAlphaGradientPoints(alpha, alpha, alpha * mSurfaceLightGradientFactor * 2, alpha * mSurfaceLightGradientFactor, 0);
                }, () -> {

        }, null));
    }

    private void loadBitmapIfNeed() {
        // Bitmaps are passed to the ring only when at least one was decoded, so a repeat hover
        // reuses the existing pair.
        boolean reload = false;
        if (mCircleBorderLightBitmap == null || mCircleBorderLightBitmap.isRecycled()) {
            mCircleBorderLightBitmap = BitmapFactory.decodeResource(
                    mContext.getResources(), R.drawable.circle_border_light);
            reload = true;
        }
        if (mCircleDispersionBitmap == null || mCircleDispersionBitmap.isRecycled()) {
            mCircleDispersionBitmap = BitmapFactory.decodeResource(
                    mContext.getResources(), R.drawable.circle_border_dispersion);
            reload = true;
        }

        if (reload) {
            mCircleBorderNode.setCircleBitmaps(mCircleBorderLightBitmap, mCircleDispersionBitmap);
        }
    }

    private void initExitAnimation() {
        PathInterpolator pathInterpolator = new PathInterpolator(0.25f,
                0.1f, 0.25f, 1f);

        // Exit runs for 350 ms. It shrinks the ring from its last radius back to the 200 px hover
        // start and fades ring and disc from their last alphas to 0, and the disc radius is
        // reduced by the same amount as the ring.
        addAnimation(1002, new Animation(0, EXIT_ANIMATION_DURATION,
                pathInterpolator,
                () -> {

                }, animatedValue -> {
            // With an 800 px short side, start is 0.25; a ring at 0.8 is at 0.8 - 0.55 * 0.5 =
            // 0.525 when progress is 0.5.
            float start = convertRadiusToRatio(BORDER_RADIUS_START_RATIO_FOR_HOVER);
            mCircleBorderNode.setRadius(mCurrentRadiusRatio - (mCurrentRadiusRatio - start) * animatedValue);

            float currentColorPlaneRadius = mCurrentColorPlaneRadiusRatio - (mCurrentRadiusRatio - start) * animatedValue;
            mCircleDiffusionShader.setRadius(currentColorPlaneRadius);
            mCircleBorderNode.setPaintAlpha(mColorBorderCurrentAlpha - mColorBorderCurrentAlpha * animatedValue);

            float alpha = mColorPlaneCurrentAlpha - mColorPlaneCurrentAlpha * animatedValue;
            mCircleDiffusionShader.setFillAlphaGradientPoints(alpha, alpha, alpha * mSurfaceLightGradientFactor * 2, alpha * mSurfaceLightGradientFactor, 0);
        }, () -> {
            // Resets the shared state so a later exit with no hover or wakeup in between starts
            // from zero radius and alpha instead of stale values.
            mCurrentRadiusRatio = 0;
            mColorBorderCurrentAlpha = 0;
            mColorPlaneCurrentAlpha = 0;
            if (mAnimationListener != null) {
                mAnimationListener.onExitAnimationFinish();
            }
        }));
    }

    private void updateParamsByNightNode(boolean isNight) {
        float CIRCLE_BRIGHTNESS_NIGHT_ENHANCED = 1.27f;
        float CIRCLE_BRIGHTNESS_DAY_ENHANCED = 1.26f;
        float PLANE_BRIGHTNESS_DAY_ENHANCED = 1.86f;
        float PLANE_BRIGHTNESS_NIGHT_ENHANCED = 1.83f;
        setHdr(isNight ? PLANE_BRIGHTNESS_NIGHT_ENHANCED : PLANE_BRIGHTNESS_DAY_ENHANCED);
        // The ring's end radius scales the 800 px base by the mode factor: 1016 px at night and
        // 1008 px by day.
        mEndDiffusionRadiusForBorder = 800f * (isNight ? CIRCLE_BRIGHTNESS_NIGHT_ENHANCED : CIRCLE_BRIGHTNESS_DAY_ENHANCED);
        // 平面光效图层在亮暗模式下使用不同透明度
        setTargetAlpha(isNight ? 0.26f : 0.45f);
        setAlpha(isNight ? 0.26f : 0.45f);

        // 边框的最终透明度
        mCircleBorderNode.setFinalAlpha(isNight ? 0.3f : 1f);
    }

    public void setAnimationListener(ICircleSurfaceLightAnimListener listener) {
        mAnimationListener = listener;
    }

    /**
     * Offset added to the 45 degree base angle. Every rotation frame reads it, so it must be set
     * before wakeup to take effect from the start.
     */
    public void setStartRotationRadian(float rotationRadian) {
        mStartRotationRadian = rotationRadian;
    }

    public void setCircleDiffusionLightValidArea(float x, float y, float width, float height) {
        // Zero width or height is ignored, leaving any earlier clip unchanged.
        if (width == 0 || height == 0) {
            return;
        }
        if (mValidCircleArea == null) {
            mValidCircleArea = new RectF();
        }
        // Each edge is compared so the path is rebuilt only when the rectangle moves or resizes;
        // for example, x 10 and width 100 give left 10 and right 110.
        boolean shouldUpdate = false;
        if (mValidCircleArea.left != x) {
            mValidCircleArea.left = x;
            shouldUpdate = true;
        }
        if (mValidCircleArea.top != y) {
            mValidCircleArea.top = y;
            shouldUpdate = true;
        }
        if (mValidCircleArea.right != x + width) {
            mValidCircleArea.right = x + width;
            shouldUpdate = true;
        }
        if (mValidCircleArea.bottom != y + height) {
            mValidCircleArea.bottom = y + height;
            shouldUpdate = true;
        }

        // The path is created once and reset on later changes instead of being reallocated.
        if (mValidCircleAreaPath == null || shouldUpdate) {
            if (mValidCircleAreaPath == null) {
                mValidCircleAreaPath = new Path();
            } else {
                mValidCircleAreaPath.reset();
            }
            mValidCircleAreaPath.addRect(mValidCircleArea, Path.Direction.CW);
        }
    }

    @Override
    public void onShapeChanged(float x, float y, float width, float height) {
        // All three nodes share the panel's position and size.
        mCircleDiffusionNode.setPosition(x, y);
        mCircleBorderNode.setPosition(x, y);
        mCircleBorderLightBlurNode.setPosition(x, y);

        mCircleDiffusionNode.setSize(width, height);
        mCircleBorderNode.setSize(width, height);
        mCircleBorderLightBlurNode.setSize(width, height);
    }

    @Override
    public void handleAnimation(int type) {
    }

    @Override
    public void startAnimation(int type) {
        if (type == 1002) {
            // Exit stops the 1003 group first, so its animations stop writing the ring and disc
            // while exit fades them.
            stop(1003);
            play(type);
        } else if (type == 1003) {
            play(type);
            // Wakeup also plays animation 2000 alongside and sets 60 fps; any other type does
            // nothing here.
            playTogether(2000);
            getAnimationDispatcher().setFPS(60);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TraceUtils.traceBegin("CircleSurfaceLightEffect#onDraw");
        // The clip wraps the base drawing, and save and restore keep it from carrying over to
        // later drawing on the same canvas.
        if (mValidCircleAreaPath != null) {
            canvas.save();
            canvas.clipPath(mValidCircleAreaPath);
        }

        super.onDraw(canvas);
        if (mValidCircleAreaPath != null) {
            canvas.restore();
        }
        TraceUtils.traceEnd();
    }

    // 调试相关方法
    @Override
    public void onDebug(int debugType, Object... params) {
        // Each case expects params[0] to be a boxed Float and throws on the cast otherwise;
        // unknown debug types go to the base class.
        switch (debugType) {
            case EffectOp.CIRCLE_SURFACE_START_BLUR_RADIUS:
                mStartBlurRadius = (float) params[0];
                break;
            case EffectOp.CIRCLE_SURFACE_END_BLUR_RADIUS:
                mEndBlurRadius = (float) params[0];
                break;
            case EffectOp.CIRCLE_SURFACE_GRADIENT_INTENSITY:
                mSurfaceLightGradientFactor = (float) params[0];
                break;
            // 调整环形扩散亮带亮度
            case EffectOp.CIRCLE_SURFACE_DISPERSION_INTENSITY:
                if (mCircleBorderNode != null) {
                    mCircleBorderNode.setDispersionBrightNess((float) params[0]);
                }
                break;
            case EffectOp.CIRCLE_SURFACE_DISPERSION_ALPHA:
                if (mCircleBorderNode != null) {
                    // The value is a percentage, so 50 becomes 0.5.
                    mCircleBorderNode.setDispersionBlendAlpha((float) params[0] / 100);
                }
                break;
            //调整环形贴图流光扩散结束半径
            case EffectOp.CIRCLE_SURFACE_BORDER_DIFFUSION_FACTOR:
                // The factor multiplies the 800 px base, so 1.2 gives 960 px. It applies from the
                // next wakeup spread, and a later setEffectEnv overwrites it.
                mEndDiffusionRadiusForBorder = 800 * (float) params[0];
                break;
            // 调整圆形平面流光扩散结束半径
            case EffectOp.CIRCLE_SURFACE_COLOR_PLANE_DIFFUSION_FACTOR:
                // The factor multiplies a 600 px base, so 1.3 gives 780 px, the default.
                mEndDiffusionRadiusForColorPlant = 600 * (float) params[0];
                break;
            // 调整边框最终透明度
            case EffectOp.CIRCLE_SURFACE_FINAL_ALPHA:
                if (mCircleBorderNode != null) {
                    mCircleBorderNode.setFinalAlpha((float) params[0]);
                }
                break;
            default:
                super.onDebug(debugType, params);
                break;
        }
    }


    @Deprecated
    public interface IAnimationListener {
        void onHoverAnimationStart();

        void onHoverAnimationFinish();

        void onWakeupAnimationFinish();

        void onExitAnimationFinish();
    }

}
