/*
 * Renders an abstract light-effect frame from a colour-plate blur node, plus an optional diffusion
 * node and an optional foreground mask node, each clipped to the shared mClipPath.
 * initSurfaceLight must run before drawing. It registers the blur node, installs a shape listener
 * that rebuilds the clip path and the node geometry whenever the bounds change, and registers
 * animation 2000, which keeps the colour plate ticking. Alpha animations 1001 (enter) and 1002
 * (exit) move mCurrentAlpha toward mTargetAlpha or toward 0 and push it to the colour plate and
 * the mask. startAnimation maps ids to these and other animations; ids it doesn't handle go to the
 * registered effect nodes, and most public setters hand straight off to ColorPlateRender.
 */
package com.vivo.systemlighteffect.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasParticleEmitter;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.base.node.IEffectNode;
import com.vivo.systemlighteffect.basecolorplate.ColorPlateRender;
import com.vivo.systemlighteffect.bean.EffectOp;
import com.vivo.systemlighteffect.panellight.DiffusionInNode;
import com.vivo.systemlighteffect.panellight.ForegroundMaskNode;
import com.vivo.systemlighteffect.shader.CircleGradient;

import java.util.ArrayList;
import java.util.List;

/**
 * 特效框基类
 */
public abstract class BaseSurfaceLightEffect extends BaseLightEffect
        implements BaseLightEffect.OnPositionChangedListener {
    private static final String TAG = "BaseSurfaceLightEffect";

    // ---------------------- 基础配置 ----------------------
    protected ColorPlateRender mColorPlateRender;

    // 模糊缩放
    protected float mBlurScale = 16.0f;

    // ---------------------- 外轮廓路径配置 ----------------------
    // 裁剪路径
    protected final Path mClipPath = new Path();

    // ---------------------- 透明度配置 ----------------------
    // 目标透明度
    protected float mTargetAlpha = 1.0f;
    // 当前透明度
    private float mCurrentAlpha = 1.0f;

    // Mask 宽相对比例 (Mask宽度/响应区域宽度)
    protected float mMaskWidthRatio = 0.85f;

    // Mask 高相对比例 (Mask高度/响应区域高度)
    protected float mMaskHeightRatio = 0.9f;

    // Mask宽度
    protected float mMaskWidth = 0f;

    // Mask高度
    protected float mMaskHeight = 0f;

    // Mask区域X偏移
    protected float mPosX = 0;

    // Mask区域Y偏移
    protected float mPosY = 0;

    // 是否按比例
    protected boolean isUseRatio = true;

    // 羽化
    protected float mMaskFeather = 300;

    // 圆角
    protected float mMaskRadius = 30;
    /**
     * Lower bounds used by both mask setters: feather is raised to at least 1 and radius to at
     * least 0, so a negative radius becomes 0.
     */
    protected final float MASK_FEATHER_MIN = 1f;
    protected final float MASK_RADIUS_MIN = 0f;

    // ---------------------- 动画管理 ----------------------
    // 融合动画管理器
    private final Animation mSurfaceLightAnimation = new Animation(0, 1000000, progress -> {
        if (mColorPlateRender != null) {
            mColorPlateRender.onAnimationUpdate();
        }
    });
    // 透明度退出动画
    private Animation mAlphaExitAnimation;
    // 透明度退出动画是否正在运行
    private boolean mIsAlphaExitAnimRunning;
    // diffusionIn动画是否执行中
    protected boolean mIsDiffusionInAnimRunning;
    // 扩散动画
    protected DiffusionInNode mDiffusionInNode;
    // Mask节点
    protected ForegroundMaskNode mForegroundMaskNode;
    // -- 性能优化 --
    // 是否启用离屏渲染
    private boolean mEnableOffscreenRender = true;

    // -- 节点渲染 --
    protected CanvasRender.BlurNode mBlurNode;
    // 节点
    private final List<IEffectNode> mEffectNodes = new ArrayList<>();

    /**
     * Null is ignored. Adding the same node twice puts it in the list twice, so it then receives
     * every shape change and forwarded animation id twice.
     */
    protected void registerNodeHandler(IEffectNode node) {
        if (node != null) {
            mEffectNodes.add(node);
        }
    }

    protected void unregisterNodeHandler(IEffectNode node) {
        // ArrayList.remove drops only the first matching entry, so a node registered twice stays
        // registered once.
        mEffectNodes.remove(node);
    }

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public BaseSurfaceLightEffect(Context context) {
        // Uses colour-plate resource id 201 at full scale 1.0.
        this(context, 201, 1.0f);
    }

    /**
     * 构造函数
     *
     * @param context             上下文
     * @param colorPlateResId     特效框图片资源
     * @param colorPlateFullScale 特效框全量效果缩放比例
     */
    public BaseSurfaceLightEffect(Context context, int colorPlateResId, float colorPlateFullScale) {
        super(context);
        // The values are stored in the inherited fields and also given to the new
        // ColorPlateRender, so both hold the same id and scale.
        mColorPlateId = colorPlateResId;
        mColorPlateScale = colorPlateFullScale;
        mColorPlateRender = new ColorPlateRender(context, colorPlateResId, colorPlateFullScale);
    }

    /**
     * 初始化
     */
    protected void initSurfaceLight() {
        // The blur node is fetched after the plate is initialised. Its pre-draw clip uses
        // mClipPath, which is an empty Path until the shape listener first fills it.
        mColorPlateRender.initColorPlate();

        mBlurNode = mColorPlateRender.getBlurNode();
        mBlurNode.setOnPreDrawListener(canvas -> canvas.clipPath(mClipPath));
        addNode(mBlurNode);

        // 设置形状变化监听器
        // 当特效边界尺寸发生变化时，重新计算裁剪路径和模糊区域
        setOnShapeChangedListener(() -> {
            // Order matters: the colour plate learns the new bounds first, then the clip path is
            // rebuilt, then nodes, diffusion and mask are resized.
            mColorPlateRender.onDisplaySizeChanged(getLeft(), getTop(), getWidth(), getHeight(), getScreenWidth(), getScreeHeight());
            // 重新计算裁剪路径
            getClipPath(mClipPath, 0);

            // 通知各节点形状变化
            for(IEffectNode node : mEffectNodes) {
                // Only nodes added through registerNodeHandler get the new bounds here; the
                // diffusion and mask nodes are configured separately below.
                node.onShapeChanged(getLeft(), getTop(), getWidth(), getHeight());
            }

            // 配置 DiffusionInNode
            if (mDiffusionInNode != null) {
                // The diffusion covers the full bounds from its own origin, and the node itself is
                // placed at the effect's top-left.
                mDiffusionInNode.setDiffusionPosition(0, 0);
                mDiffusionInNode.setDiffusionSize(getWidth(), getHeight());
                mDiffusionInNode.setPosition(getLeft(), getTop());
                mDiffusionInNode.setSize(getWidth(), getHeight());
            }

            // 配置 Mask
            if (mForegroundMaskNode != null) {
                // Ratio mode centres the mask. With width 1000 and ratio 0.85, the mask is 850
                // wide and posX = left + 1000*0.15/2 = left + 75. With height 400 and ratio 0.9,
                // it is 360 high at top + 20.
                if (isUseRatio) {
                    mMaskWidth = getWidth() * mMaskWidthRatio;
                    mMaskHeight = getHeight() * mMaskHeightRatio;
                    // 按比例居中
                    mPosX = getLeft() + (getWidth() * (1 - mMaskWidthRatio)) / 2;
                    mPosY = getTop() + (getHeight() * (1 - mMaskHeightRatio)) / 2;
                }

                // In absolute mode (isUseRatio false) the size and position stored by
                // setMaskNodeSizeAndPosition are applied unchanged.
                mForegroundMaskNode.setSize(mMaskWidth, mMaskHeight);
                mForegroundMaskNode.setPosition(mPosX, mPosY);
                mForegroundMaskNode.setFeather(mMaskFeather);
                mForegroundMaskNode.setCornerRadius(mMaskRadius, mMaskRadius);
            }
        });

        // 设置位置变化监听器
        setOnPositionChangedListener(this);

        // 初始化融合动画管理器
        mSurfaceLightAnimation.setRepeat(1, -1);
        addAnimation(2000, mSurfaceLightAnimation);
    }

    @Override
    public void onPositionChanged(int absX, int absY) {
        // Absolute screen coordinates are forwarded so the colour plate can track where the effect
        // sits.
        mColorPlateRender.onPositionChanged(absX, absY);
    }

    /**
     * 初始化透明度动画
     */
    protected void initAlphaAnimation() {
        // Enter fade, id 1001, lasts 350 ms on a symmetric cubic curve.
        addAnimation(1001,
                new Animation(0, 350, new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f),
                        (progress, interpolatedTime) -> {
                            // Each tick adds interpolatedTime/350 of the target to the current
                            // alpha, capped at the target. With target 1 and interpolatedTime 35,
                            // alpha rises by 0.1. Because the step is added to the current value,
                            // a fade-in started mid-exit continues from the faded alpha.
                            mCurrentAlpha = Math.min(mTargetAlpha, mCurrentAlpha + (interpolatedTime / 350f) * mTargetAlpha);
                            setAlpha(mCurrentAlpha);
                            if (mForegroundMaskNode != null) {
                                mForegroundMaskNode.setAlpha(mCurrentAlpha);
                            }
                        }));
        // Exit fade, id 1002, defaults to 1000 ms; setAlphaExitAnimDuration can change this.
        mAlphaExitAnimation = new Animation(0, 1000, new Animation.StartCallback() {
            @Override
            public void onStart() {
                LogUtils.d(TAG, "alpha exit anim start; id:" + getTargetId());
            }
        }, (progress, interpolatedTime) -> {
            // Subtracts interpolatedTime/duration of the target, floored at 0. With duration 1000,
            // target 1 and interpolatedTime 100, alpha drops by 0.1. The duration is read on every
            // tick, so a changed duration affects the next step.
            mCurrentAlpha = Math.max(0, mCurrentAlpha - ((float)interpolatedTime / (float)mAlphaExitAnimation.getDuration()) * mTargetAlpha);
            setAlpha(mCurrentAlpha);
            if (mForegroundMaskNode != null) {
                mForegroundMaskNode.setAlpha(mCurrentAlpha);
            }
        }, () -> {
            // Once faded out, both flags are cleared and animation 2000 is stopped, so the colour
            // plate no longer advances while invisible.
            LogUtils.d(TAG, "alpha exit anim end; id:" + getTargetId());
            mIsAlphaExitAnimRunning = false;
            stop(2000);
            mIsDiffusionInAnimRunning = false;
        });
        addAnimation(1002, mAlphaExitAnimation);
    }

    /**
     * 初始化扩散节点
     */
    protected void initDiffusionInAnimation(Animation.EndCallback endCallback) {
        // The diffusion starts at scale 1.0. Case 1003 resets both scales to 0 before playing,
        // which is the animation's start point.
        mDiffusionInNode = new DiffusionInNode(mContext);
        mDiffusionInNode.setDiffusionWidthScale(1.0f);
        mDiffusionInNode.setDiffusionHeightScale(1.0f);
        mDiffusionInNode.setOnPreDrawListener(canvas -> canvas.clipPath(mClipPath));
        addNode(mDiffusionInNode);

        // Wraps the caller's callback: clear the running flag, drop the dispatcher to 30 FPS, then
        // call the caller's callback if one was given.
        Animation.EndCallback endCallback1 = () -> {
            LogUtils.d(TAG, "diffusion in animation end; id:" + getTargetId());
            mIsDiffusionInAnimRunning = false;
            getAnimationDispatcher().setFPS(30); // 动画播完后帧率降到30
            if (endCallback != null) {
                endCallback.onEnd();
            }
        };

        // This effect and the wrapping callback are handed to the node, which sets up its
        // diffusion animation from them.
        mDiffusionInNode.initDiffusionInAnimation(this, endCallback1);
    }

    /**
     * 初始化Mask
     */
    protected void initForegroundMaskNode() {
        // Calling this again does nothing while a mask exists. A new mask starts at alpha 0, so it
        // stays invisible until setAlpha or an alpha animation raises it.
        if (mForegroundMaskNode == null) {
            mForegroundMaskNode = new ForegroundMaskNode(mContext);
            mForegroundMaskNode.setOnPreDrawListener(canvas -> canvas.clipPath(mClipPath));
            addNode(mForegroundMaskNode);
            mForegroundMaskNode.setAlpha(0f);
        }
    }

    /**
     * 启用离屏渲染
     *
     * @param enable 是否启用
     */
    protected void enableOffscreenRender(boolean enable) {
        mEnableOffscreenRender = enable;
    }

    @Override
    public void draw(Canvas canvas) {
        // 保存画布状态并创建离屏缓冲区
        // 保存画布状态，创建独立层，这样alpha设置只影响自己的层
        if (mEnableOffscreenRender) {
            // With offscreen rendering on, everything draws into one full-canvas layer. The
            // restore below composites that layer, so the alpha applies to the effect as a whole
            // rather than to each node separately.
            canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null);
        }

        super.draw(canvas);

        // 恢复画布状态，将离屏缓冲区应用到主画布
        if (mEnableOffscreenRender) {
            // Guarded by the same flag as saveLayer, so each saved layer is matched by one
            // restore.
            canvas.restore();
        }
    }

    @Override
    public void startAnimation(int id) {
        switch (id) {
            case 1001: {
                mIsAlphaExitAnimRunning = false;
                mIsDiffusionInAnimRunning = false;
                // The fade-in plays only when the current alpha is below the target. Animation
                // 2000 is played alongside it either way.
                if (mTargetAlpha > mCurrentAlpha) {
                    play(1001);
                }
                playTogether(2000);
                break;
            }
            case 1002: {
                // Stopping 1001 keeps the enter and exit fades from both writing mCurrentAlpha at
                // once.
                mIsAlphaExitAnimRunning = true;
                stop(1001);
                playTogether(1002);
                break;
            }
            case 2000: {
                // Playing 2000 alone clears both state flags.
                mIsAlphaExitAnimRunning = false;
                mIsDiffusionInAnimRunning = false;
                play(2000);
                break;
            }
            case 1003: {
                // Ignored while a diffusion is already running, so repeated triggers don't restart
                // it.
                if (mIsDiffusionInAnimRunning) {
                    return;
                }

                if (mDiffusionInNode != null) {
                    mDiffusionInNode.setDiffusionWidthScale(0); // 初始化动画起点
                    mDiffusionInNode.setDiffusionHeightScale(0); // 初始化动画起点
                    // If an exit fade was in progress, the diffusion's outer alpha starts at the
                    // faded value instead of jumping to 0. The exit flag is read here before it is
                    // cleared below.
                    if (mIsAlphaExitAnimRunning) {
                        mDiffusionInNode.setOuterAlpha(mCurrentAlpha);
                    } else {
                        mDiffusionInNode.setOuterAlpha(0);
                    }
                }
                // 60 FPS holds for the diffusion's duration; the end callback set up in
                // initDiffusionInAnimation lowers it back to 30.
                getAnimationDispatcher().setFPS(60); // 动画播放期间帧率60
                mIsDiffusionInAnimRunning = true;
                // Alpha jumps straight to the target rather than fading.
                setAlpha(mTargetAlpha);
                play(1003);

                mIsAlphaExitAnimRunning = false;
                playTogether(2000); // 同时推进全局时间动画
                break;
            }
            case 1004: {
                // Like 1003, alpha is set straight to the target, and 2000 is played alongside.
                setAlpha(mTargetAlpha);
                playTogether(1004);
                playTogether(2000); // 同时推进全局时间动画
                break;
            }
            case 1005: {
                playTogether(1005);
                break;
            }
            default: {
                // 其他动画事件，转发给节点处理
                for(IEffectNode node : mEffectNodes) {
                    node.handleAnimation(id);
                }
                break;
            }
        }
    }

    /**
     * 设置透明度
     *
     * <p>直接设置当前透明度值
     *
     * @param alpha 透明度值【0-1】
     */
    public void setAlpha(float alpha) {
        // Sets the value directly, with no animation. The next enter or exit fade steps from this
        // value.
        mCurrentAlpha = alpha;
        mColorPlateRender.setAlpha(alpha);
        if (mForegroundMaskNode != null) {
            mForegroundMaskNode.setAlpha(alpha);
        }
    }

    /**
     *  示例：添加DebugParticleEmitter渐变光球点
     */
    protected void addParticleEmitter() {
        // Sample emitter: a white gradient particle on an arc of radius 50, 10 particles per
        // second, each living 5 s.
        CircleGradient circleGradient = new CircleGradient(mContext);
        ViewHdrUtils.setHdrInfo(circleGradient, true, 5);
        Paint particlePaint = new Paint();
        ViewHdrUtils.setHdrInfo(particlePaint, true, 5);
        particlePaint.setShader(circleGradient); // 可以给粒子设置shader
        CanvasParticleEmitter particles = new CanvasParticleEmitter(particlePaint);
        particles.enableDebug(false);
        particles.setDuration(5);
        particles.setLooping(true);
        particles.setEmittedCountPerSec(10);
        particles.setMaxParticles(1000);
        particles.setEmitterShape(CanvasParticleEmitter.ARC_EMITTER_SHAPE);
        particles.setArcEmitterAngle(0, 360);
        particles.setArcEmitterRadius(50);
        particles.setParticleLifetime(5f);
        particles.setParticleMotionSpace(CanvasParticleEmitter.WORLD_SPACE); // 粒子的运动坐标系世界坐标系
        particles.setParticleSpeed(25);
        particles.setParticleSize(3, 3);
        particles.setParticleStartScale(0.5f, 1f); // 自定义粒子大小随时间变化范围
        particles.setParticleEndScale(0.5f, 1f); // 自定义粒子大小随时间变化范围
        particles.setParticleStartColor(1, 1, 1, 1, 0, 0, 0, 0);
        particles.setParticleEndColor(1, 1, 1, 0, 0, 0, 0, 0);
        particles.setRotationZ(120);
        addNode(particles);

        // The animation's progress scaled by 1000000 is passed to the emitter as its time value.
        addAnimation(new Animation(0, 1000000, progress -> {
            particles.update((long) (progress * 1000000));

            // Each sine is mapped into [0,1], which sweeps the emitter over x 0–800 and y 0–400.
            // At progress 0.01, s1 = (sin(0.5π)+1)/2 = 1, giving x = 800. s2 = (sin(2π)+1)/2 =
            // 0.5, giving y = 200.
            float s1 = ((float)Math.sin(0.05 * Math.PI * progress * 1000) + 1) / 2;
            float s2 = ((float)Math.sin(0.2 * Math.PI * progress * 1000) + 1) / 2;
            particles.setPosition(800 * s1, 400 * s2);
            particles.setRotationZ(s1 * 360);
        }));
    }

    @Override
    public void setColorMode(int colorMode) {
        // The base class updates first, then the colour plate takes the same mode.
        super.setColorMode(colorMode);
        mColorPlateRender.setColorMode(colorMode);
    }

    @Override
    public void setEffectEnv(boolean isNightModeOn, boolean isHdr, int requestScene) {
        LogUtils.i(TAG, "[setEffectEnv] isNightMode:" + isNightModeOn + ", enableHdr:" + isHdr
                + ", requestScene:" + requestScene);
        // Night mode, HDR and request scene affect only the colour plate.
        mColorPlateRender.setEffectEnv(isNightModeOn, isHdr, requestScene);
    }

    /**
     * 设置透明度动画时长
     *
     * @param duration 退出动画时长
     */
    public void setAlphaExitAnimDuration(int duration) {
        // Does nothing before initAlphaAnimation has created the exit fade.
        if (mAlphaExitAnimation != null) {
            mAlphaExitAnimation.setDuration(duration);
        }
    }

    /**
     * 设置hdr
     *
     * @param hdr hdr
     */
    public void setHdr(float hdr) {
        // mBlurNode is null until initSurfaceLight runs; a call before then only logs a warning.
        if (mBlurNode != null) {
            mBlurNode.setRenderNodeHdr(hdr);
            LogUtils.d(TAG, "setHdr:" + hdr);
        } else {
            LogUtils.w(TAG, "setHdr but mBlurNode is null");
        }
    }

    /**
     * 设置相对亮度
     *
     * @param brightness 相对亮度
     */
    protected void setRenderNodeLinearBrightness(float brightness) {
        // No null check, so this needs initSurfaceLight to have run first.
        mBlurNode.setRenderNodeLinearBrightness(brightness);
    }

    @Override
    public void playColorModeChangeAnim(int colorMode) {
        // The base class runs its colour-mode change first, then the colour plate plays its own.
        super.playColorModeChangeAnim(colorMode);
        mColorPlateRender.playColorModeChangeAnim(colorMode);
    }

    @Override
    public void setColorPlateScale(float scale) {
        // The base-class scale is updated first, then the colour plate's.
        super.setColorPlateScale(scale);
        mColorPlateRender.setColorPlateScale(scale);
    }

    /**
     * 设置模糊半径
     *
     * @param blurRadius 模糊半径
     */
    public void setBlurRadius(float blurRadius) {
        mColorPlateRender.setBlurRadius(blurRadius);
    }

    /**
     * 设置渲染区域是否根据渲染控件的大小进行适配
     *
     * @param isFixedSizeModeEnable 是否根据渲染控件的大小进行适配
     * @param width 渲染区域的宽度
     * @param height 渲染区域的高度
     */
    public void setFixedSizeMode(boolean isFixedSizeModeEnable, int width, int height) {
        mColorPlateRender.setFixedSizeMode(isFixedSizeModeEnable, width, height);
    }

    /**
     * 设置是否使用按区域模式
     *
     * @param isRegionRenderModeEnable 是否使用按区域模式
     */
    public void setRegionModeEnable(boolean isRegionRenderModeEnable) {
        mColorPlateRender.setRegionModeEnable(isRegionRenderModeEnable);
    }

    /**
     * 设置区域规则
     *
     * @param regionRules 区域规则
     */
    public void setRegionRules(float[] regionRules) {
        mColorPlateRender.setRegionRules(regionRules);
    }

    /**
     * 设置区域偏移
     *
     * @param absX x
     * @param absY y
     */
    public void setRegionOffset(int absX, int absY) {
        mColorPlateRender.setRegionOffset(absX, absY);
    }

    /**
     * 渲染区域模糊系数
     *
     * @param radius 模糊系数
     */
    public void setRegionBlurScale(float radius) {
        mColorPlateRender.setRegionBlurScale(radius);
    }

    /**
     * 设置亮度
     *
     * @param brightness 亮度
     */
    public void setBrightness(float brightness) {
        mColorPlateRender.setBrightness(brightness);
    }

    /**
     * 设置饱和度
     *
     * @param saturation 饱和度
     */
    public void setSaturation(float saturation) {
        mColorPlateRender.setSaturation(saturation);
    }

    /**
     * 调试命令
     *
     * @param debugCmd 调试命令
     * @param objects  参数
     */
    @Override
    public void onDebug(int debugCmd, Object... objects) {
        // Debug commands go either to the colour plate or to the local helpers below. Unknown
        // commands are ignored.
        switch (debugCmd) {
            case EffectOp.SURFACE_LIGHT_BLUR_RADIUS: { // 调模糊半径
                mColorPlateRender.debugSurfaceLightBlurRadius(objects);
                break;
            }
            case EffectOp.SURFACE_LIGHT_BALL_COLOR: { // 光球颜色
                mColorPlateRender.debugSurfaceLightBallColor(objects);
                break;
            }
            case EffectOp.SURFACE_LIGHT_BALL_BACKGROUND_COLOR: { // 底色
                mColorPlateRender.debugSurfaceLightBallBgColor(objects);
                break;
            }
            case EffectOp.SURFACE_LIGHT_PARTICLE_EMITTER: {
                debugParticleEmitter(objects);
                break;
            }
            case EffectOp.SURFACE_LIGHT_ALPHA: {
                debugSurfaceLightAlpha(objects);
                break;
            }
            case EffectOp.SURFACE_LIGHT_ADD_BALL_CONFIG: {
                mColorPlateRender.debugSurfaceLightAddBallConfig(objects);
                break;
            }
            case EffectOp.SURFACE_LIGHT_DIFFUSION_IN_CONFIG: {
                if (mDiffusionInNode != null) {
                    mDiffusionInNode.debug(objects);
                }
                break;
            }
            case EffectOp.SURFACE_LIGHT_BALL_ACTUAL_NUM: {
                mColorPlateRender.debugSurfaceLightBallActualNum(objects);
                break;
            }
            case EffectOp.SURFACE_LIGHT_HDR: {
                debugSurfaceLightHdr(objects);
                break;
            }
            case EffectOp.SURFACE_LIGHT_BRIGHTNESS: {
                mColorPlateRender.debugSurfaceLightBrightness(objects);
                break;
            }
            case EffectOp.SURFACE_LIGHT_SATURATION: {
                mColorPlateRender.debugSurfaceLightSaturation(objects);
                break;
            }
            default:
                break;
        }
    }

    private void debugSurfaceLightAlpha(Object[] objects) {
        try {
            // The cast needs a boxed Float. An empty array or any other type throws, and the error
            // is only logged.
            float alpha = (float) objects[0];
            // Setting both target and current alpha means a later enter fade finds nothing to
            // animate.
            setTargetAlpha(alpha);
            setAlpha(alpha);
        } catch (Exception e) {
            LogUtils.w(TAG, "debugSurfaceLightAlpha: " + e);
        }
    }

    private void debugSurfaceLightHdr(Object[] objects) {
        try {
            float hdr = (float) objects[0];
            setHdr(hdr);
        } catch (Exception e) {
            LogUtils.w(TAG, "debugSurfaceLightHdr: " + e);
        }
    }

    private void debugParticleEmitter(Object[] objects) {
        try {
            // Expects a canvas node then an animation. If the second cast fails, the node stays
            // added without its animation.
            addNode((CanvasRender.CanvasNode) objects[0]);
            addAnimation((Animation) objects[1]);
        } catch (Exception e) {
            LogUtils.e(TAG, "[debugParticleEmitter] error: " + e.getMessage());
        }
    }

    /**
     * 设置Mask可见性（使用默认参数）
     *
     * <p>使用特效框比例缩放的宽高和居中位置，羽化和圆角使用默认参数
     *
     * @param enabled 是否启用Mask节点
     */
    public void setMaskNodeEnable(boolean enabled) {
        // Reuses the ratios, feather and radius already stored, so earlier custom values carry
        // over.
        setMaskNodeEnable(enabled, mMaskWidthRatio, mMaskHeightRatio, mMaskFeather, mMaskRadius);
    }

    /**
     * 设置Mask羽化和圆角参数（使用默认宽高和位置）
     *
     * <p>使用特效框比例缩放的宽高和居中位置
     *
     * @param enabled 是否启用Mask节点
     * @param maskFeather 羽化值
     * @param maskRadius 圆角半径
     */
    public void setMaskNodeEnable(boolean enabled, float maskFeather, float maskRadius) {
        // Keeps the stored ratios and replaces only feather and radius.
        setMaskNodeEnable(enabled, mMaskWidthRatio, mMaskHeightRatio, maskFeather, maskRadius);
    }

    /**
     * 设置Mask完整参数（宽高比、羽化、圆角）
     *
     * @param enabled 是否启用Mask节点
     * @param maskWidthRatio Mask宽度相对于特效框宽度的比例（0-1）
     * @param maskHeightRatio Mask高度相对于特效框高度的比例（0-1）
     * @param maskFeather 羽化值（>=1）
     * @param maskRadius 圆角半径（>=0）
     */
    public void setMaskNodeEnable(boolean enabled, float maskWidthRatio, float maskHeightRatio, float maskFeather, float maskRadius) {
        // 参数校验和更新
        mMaskWidthRatio = Math.max(0, Math.min(1, maskWidthRatio));
        // Ratios are clamped to [0,1]: 1.2 becomes 1 and -0.1 becomes 0.
        mMaskHeightRatio = Math.max(0, Math.min(1, maskHeightRatio));
        mMaskFeather = Math.max(MASK_FEATHER_MIN, maskFeather);
        mMaskRadius = Math.max(MASK_RADIUS_MIN, maskRadius);

        // Switches back to ratio mode even if absolute values were set before. Enabling then marks
        // the shape dirty after the mask exists.
        isUseRatio = true;
        if (enabled) {
            initForegroundMaskNode();
            setShapeDirty();
        } else {
            // Disabling removes the node and clears the field. A later enable builds a fresh mask
            // that starts at alpha 0.
            if (mForegroundMaskNode != null) {
                removeNode(mForegroundMaskNode);
                mForegroundMaskNode = null;
            }
        }
    }

    /**
     * Absolute mode: width, height and position are stored exactly as given. Only feather and
     * radius are clamped, and turning isUseRatio off stops the shape listener from overwriting
     * these values.
     */
    public void setMaskNodeSizeAndPosition(boolean enabled, float maskWidth, float maskHeight, float posX, float posY, float maskFeather, float maskRadius) {
        mMaskWidth = maskWidth;
        mMaskHeight = maskHeight;
        mPosX = posX;
        mPosY = posY;
        mMaskFeather = Math.max(MASK_FEATHER_MIN, maskFeather);
        mMaskRadius = Math.max(MASK_RADIUS_MIN, maskRadius);

        isUseRatio = false;
        if (enabled) {
            initForegroundMaskNode();
            setShapeDirty();
        } else {
            if (mForegroundMaskNode != null) {
                removeNode(mForegroundMaskNode);
                mForegroundMaskNode = null;
            }
        }
    }

    /**
     * 获取目标透明度
     *
     * <p>返回期望达到的最终透明度值
     *
     * @return 目标透明度值
     */
    public float getTargetAlpha() {
        // This is the value the alpha animations aim for.
        return mTargetAlpha;
    }

    /**
     * 设置目标透明度
     *
     * <p>设置期望达到的最终透明度值，执行后续切换动画时会做动画
     *
     * @param alpha 目标透明度值【0-1】
     */
    public void setTargetAlpha(float alpha) {
        LogUtils.d(TAG, this + " setTargetAlpha: " + alpha);
        // Only the target is stored. Nothing animates until startAnimation runs 1001, 1002, 1003
        // or 1004.
        mTargetAlpha = alpha;
    }
}
