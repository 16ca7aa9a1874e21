/*
 * Drives the light layers of the drag-and-drop screen-recognition effect: arc light, bottom lens,
 * top lens and diffusion, each a ViewEffect built on a view the caller supplies. The add methods
 * build each layer with its fixed configuration. The setters then pass paths, region rules,
 * positions and listeners to the matching layers, and the play and stop methods start and end
 * their animations. Each call skips a layer whose field is null, meaning it was never added or has
 * been released, so calls made before the add methods do nothing. Two pieces of state link the
 * calls: the loading centre and radius stored by setLensLightLoadingLocation and read by
 * playLensLightLoadingAnim, and a flag set by the loading animation and cleared by
 * setCloseAnimProgress.
 */
package com.vivo.systemlighteffect.sdk;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.bean.IconInfo;
import com.vivo.systemlighteffect.interfaces.ICircleSurfaceLightAnimListener;
import com.vivo.systemlighteffect.panellight.CircleSurfaceLightEffect;
import com.vivo.systemlighteffect.utils.PathUtils;

import java.util.List;

/**
 * description: 拖拽识屏特效管理。
 */
public class DropIntentEffectControl {
    private static final String TAG = "DropIntentEffectControl";

    /**
     * Used three times for the bottom lens layer: as its starting alpha, as the alpha its enter
     * animation settles at, and as the alpha that setCloseAnimProgress restores before replaying.
     */
    private static final float LENS_LIGHT_TARGET_ALPHA = 0.35F;
    /**
     * Region blur scale given to the arc layer in setArcLightFinalPath; INNER_DROP_LENS_BLUR_SCALE
     * below is the bottom lens counterpart, and the top lens layer gets no blur scale call.
     */
    public static final float INNER_DROP_ROULETTE_BLUR_SCALE = 0.0926F;
    public static final float INNER_DROP_LENS_BLUR_SCALE = 0.0328F;

    private ViewEffect mArcLightViewEffect;
    private ViewEffect mBottomLensLightViewEffect;
    private ViewEffect mTopLensLightViewEffect;
    private ViewEffect mDiffusionLightViewEffect;

    /**
     * Stored by setLensLightLoadingLocation and applied only when playLensLightLoadingAnim runs;
     * release clears the centre but leaves the radius.
     */
    private PointF mLensLoadingCenterPointF;
    private float mLensLoadingRadius;

    private final RectF mFinalArcLightBounds = new RectF();
    private final RectF mRealTimeTopLensBounds = new RectF();
    /**
     * One Path object reused by calculateLensPath, so every caller gets this same instance back
     * and the next call overwrites the shape it held.
     */
    private final Path mLensLoadingPath = new Path();

    // 当前透镜灯播放alpha出场动画
    private boolean mPlayedLensLightAlphaExit;

    /////////////////////////////  添加特效层 Start  /////////////////////////////
    public void addDiffusionLightViewEffect(View diffusionLightView) {
        LogUtils.d(TAG, "[addDiffusionLightViewEffect] diffusionLightView:" + diffusionLightView);
        // A null view leaves the field as it was, so an earlier diffusion layer stays in place and
        // keeps receiving calls.
        if (isNotNull(diffusionLightView)) {
            mDiffusionLightViewEffect = ViewEffect.builder(diffusionLightView)
                    // 圆形漫射光
                    .addSurfaceLight(35)
                    // 刷新频率
                    .setFPS(60);
        }
    }

    /**
     * Each of the three views is optional; a null one leaves its field untouched, and every later
     * method skips that layer.
     */
    public void addIntentLayerViewEffects(View arcLightView, View bottomLensLightView, View topLensLightView) {
        LogUtils.d(TAG, "[addIntentLayerViewEffects] arcLightView:" + arcLightView + ", bottomLensLightView:" + bottomLensLightView + ", topLensLightView:" + topLensLightView);
        if (isNotNull(arcLightView)) {
            mArcLightViewEffect = ViewEffect.builder(arcLightView)
                    // HL算法
                    .setBorderHlVersion(2)
                    // HL特效
                    .addBorderHL()
                    // 默认Path
                    .setBorderHLShapeType(3, false, false)
                    // 开启clip
                    .setBorderHLOpenClipPath(true)
                    // 色彩模式
                    .setColorMode(201)
                    // 刷新频率
                    .setFPS(30);
        }

        if (isNotNull(bottomLensLightView)) {
            // This layer combines a surface light with a border highlight and starts hidden
            // through hideEffects; playLensLightAnim shows it and stopLensLightAnim hides it
            // again.
            mBottomLensLightViewEffect = ViewEffect.builder(bottomLensLightView)
                    // 特效绘制顺序
                    .setEffectDrawOrder(3, 3)
                    // 透镜光
                    .addSurfaceLight(34)
                    // 亮度
                    .setSurfaceLightHdrRatio(1.5F)
                    // Alpha退出动画时长
                    .setSurfaceLightAlphaExitAnimDuration(500)
                    // 初始化alpha值
                    .setSurfaceLightAlpha(LENS_LIGHT_TARGET_ALPHA)
                    // 入场动画播放完毕后的目标Alpha值
                    .setSurfaceLightAlphaEnterTargetAlpha(LENS_LIGHT_TARGET_ALPHA)
                    // HL算法
                    .setBorderHlVersion(2)
                    // HL特效
                    .addBorderHL()
                    // 默认Path
                    .setBorderHLShapeType(3, false, false)
                    // 开启clip
                    .setBorderHLOpenClipPath(true)
                    // 色彩模式
                    .setColorMode(201)
                    // 不展示特效
                    .hideEffects()
                    // 刷新频率
                    .setFPS(30);
        }

        if (isNotNull(topLensLightView)) {
            // Starts with its surface light hidden; playLensLightAnim shows it, and
            // playLensLightLoadingAnim later adds an edge light to this same layer.
            mTopLensLightViewEffect = ViewEffect.builder(topLensLightView)
                    // 光源圆点
                    .addSurfaceLight(33)
                    // 色彩模式
                    .setColorMode(201)
                    // 亮度
                    .setSurfaceLightHdrRatio(1.49F)
                    // 隐藏光源
                    .hideSurfaceLight()
                    // 刷新频率
                    .setFPS(60);
        }
    }
    /////////////////////////////  添加特效层 End  /////////////////////////////

    /**
     * 设置环境参数
     *
     * @param isNightMode 是否是夜间模式
     * @param enableHdr   是否使能HDR
     */
    public void setEffectEnv(boolean isNightMode, boolean enableHdr) {
        LogUtils.d(TAG, "[setEffectEnv] isNightMode:" + isNightMode + ", enableHdr:" + enableHdr);
        // Every layer gets the same night-mode and HDR flags, but each passes its own fixed third
        // argument, and the diffusion layer passes 0.
        if (isNotNull(mArcLightViewEffect)) {
            // 设置环境参数
            mArcLightViewEffect.setEffectEnv(isNightMode, enableHdr, 9000);
        }

        if (isNotNull(mBottomLensLightViewEffect)) {
            // 设置环境参数
            mBottomLensLightViewEffect.setEffectEnv(isNightMode, enableHdr, 9001);
        }

        if (isNotNull(mTopLensLightViewEffect)) {
            // 设置环境参数
            mTopLensLightViewEffect.setEffectEnv(isNightMode, enableHdr, 9002);
        }

        if (isNotNull(mDiffusionLightViewEffect)) {
            // 设置环境参数
            mDiffusionLightViewEffect.setEffectEnv(isNightMode, enableHdr, 0);
        }
    }

    /**
     * 设置弧光层的弧光Path
     */
    public void setArcLightPath(Path path) {
        LogUtils.d(TAG, "[setArcLightPath] path:" + path);
        if (isNotNull(mArcLightViewEffect)) {
            mArcLightViewEffect.updateBorderHLAnyShapePath(path);
        }
    }

    /**
     * 设置弧光层的最终Path
     *
     * @param path 弧光层的Path
     */
    public void setArcLightFinalPath(Path path) {
        LogUtils.d(TAG, "[setArcLightFinalPath] path:" + path);
        // The bounds array is computed once and the same array is handed to the region rules of
        // all three intent layers; it is computed even when none of those layers exists.
        float[] floatArray = PathUtils.getPathMinimalFixedRatioBounds(path);

        // 更新弧光层的最终Path
        if (isNotNull(mArcLightViewEffect)) {
            mArcLightViewEffect.setRegionModeEnable(true)
                    .setRegionRules(floatArray)
                    .setRegionBlurScale(INNER_DROP_ROULETTE_BLUR_SCALE)
                    .setRegionOffset(0, 0);
        }

        // 更新透镜层的最终Path
        if (isNotNull(mBottomLensLightViewEffect)) {
            mBottomLensLightViewEffect.setRegionModeEnable(true)
                    .setRegionRules(floatArray)
                    .setRegionBlurScale(INNER_DROP_LENS_BLUR_SCALE)
                    .setRegionOffset(0, 0);
        }

        if (isNotNull(mTopLensLightViewEffect)) {
            mTopLensLightViewEffect.setRegionModeEnable(true)
                    .setRegionRules(floatArray)
                    .setRegionOffset(0, 0);
        }
    }

    /**
     * Builds a clockwise circle around the point with the given radius, e.g. point (100, 200) and
     * radius 40 gives a circle spanning x 60 to 140 and y 160 to 240. A null point or a radius of
     * 0 or less falls back to a unit circle at the origin, so the returned path is never empty.
     */
    private Path calculateLensPath(PointF selectIconInfo, float iconHalfWidth) {
        if (isNotNull(selectIconInfo) && iconHalfWidth > 0) {
            // The path is shared between calls, so it has to be reset first; without this each
            // call would add one more circle to the earlier ones.
            mLensLoadingPath.reset();
            mLensLoadingPath.addCircle(selectIconInfo.x, selectIconInfo.y,
                    iconHalfWidth, Path.Direction.CW);
        } else {
            mLensLoadingPath.reset();
            mLensLoadingPath.addCircle(0, 0, 1, Path.Direction.CW);
            LogUtils.e(TAG, "[calculateLensPath] selectIconInfo is null");
        }

        return mLensLoadingPath;
    }

    /**
     * 设置透镜层的透镜光Path。
     */
    public void setLensLightPath(Path circlePath) {
        // On the bottom layer the same circle both clips the surface light and sets the
        // border-highlight shape; the top layer only uses it as a clip.
        if (isNotNull(mBottomLensLightViewEffect)) {
            mBottomLensLightViewEffect.setSurfaceLightClipPath(circlePath)
                    .updateBorderHLAnyShapePath(circlePath);
        }

        if (isNotNull(mTopLensLightViewEffect)) {
            mTopLensLightViewEffect.setSurfaceLightClipPath(circlePath);
        }
    }

    /**
     * 设置漫射光层的Path
     *
     * @param path 漫射光Path
     */
    public void setDiffusionLightPath(Path path) {
        LogUtils.d(TAG, "[setDiffusionLightPath] path:" + path);
        if (isNotNull(mDiffusionLightViewEffect)) {
            mDiffusionLightViewEffect.setSurfaceLightPath(path);
        }
    }

    /**
     * 设置透镜位置信息
     *
     * @param lensInfos 透镜坐标列表
     */
    public void setLensLightIconsInfo(List<IconInfo> lensInfos) {
        LogUtils.d(TAG, "[setLensLightIconsInfo] iconInfos:" + lensInfos);
        if (isNotNull(mBottomLensLightViewEffect)) {
            // Only the bottom lens layer gets the lens positions; the top lens layer is not told
            // about them.
            mBottomLensLightViewEffect.setLensPositionSurfaceLight(lensInfos);
        }
    }

    /**
     * 设置透镜光缩放的值
     *
     * @param lensLightScale 缩放比例
     */
    public void setLensLightScale(float lensLightScale) {
        LogUtils.d(TAG, "[setLensLightScale] scale:" + lensLightScale);
        if (isNotNull(mBottomLensLightViewEffect)) {
            mBottomLensLightViewEffect.setLensSurfaceLightScale(lensLightScale);
        }
    }

    /**
     * 设置漫射光有效区域
     *
     * @param startX      开始的x坐标位置
     * @param startY      开始的y坐标位置
     * @param borderWidth 特效显示的边界宽度
     * @param borderHight 特效显示的边界高度
     */
    public void setDiffusionLightValidArea(float startX, float startY, float borderWidth, float borderHight) {
        LogUtils.d(TAG, "[setDiffusionLightValidArea] left:" + startX + ", top:" + startY + ", width:" + borderWidth + ", height:" + borderHight);
        if (isNotNull(mDiffusionLightViewEffect)) {
            // Forwards the area unchanged; width and height are not checked here, so zero or
            // negative sizes go straight to the effect.
            mDiffusionLightViewEffect.setCircleDiffusionLightValidArea(startX, startY, borderWidth, borderHight);
        }
    }

    public void setCircleDiffusionStartRotation(float startRotation) {
        LogUtils.d(TAG, "[setCircleDiffusionStartRotation] param:" + startRotation);
        if (isNotNull(mDiffusionLightViewEffect)) {
            mDiffusionLightViewEffect.setCircleDiffusionStartRotation(startRotation);
        }
    }

    /**
     * 设置漫射光层动画监听
     *
     * @param listener 监听接口
     */
    public void setDiffusionLightListener(ICircleSurfaceLightAnimListener listener) {
        LogUtils.d(TAG, "[setDiffusionLightListener] listener:" + listener);
        if (isNotNull(mDiffusionLightViewEffect)) {
            mDiffusionLightViewEffect.setCircleDiffusionLightListener(listener);
        }
    }

    /**
     * 设置漫射光层动画监听
     *
     * @param listener 监听接口
     */
    public void setDiffusionLightListener(CircleSurfaceLightEffect.IAnimationListener listener) {
        LogUtils.d(TAG, "[setDiffusionLightListener] listener:" + listener);
        if (isNotNull(mDiffusionLightViewEffect)) {
            // A null listener is passed through unwrapped so that it clears the effect's listener
            // instead of installing an adapter that would call null.
            if (listener == null) {
                mDiffusionLightViewEffect.setCircleDiffusionLightListener(null);
            } else {
                // Adapts the CircleSurfaceLightEffect listener type to the interface the effect
                // accepts by forwarding each of the four callbacks one to one.
                mDiffusionLightViewEffect.setCircleDiffusionLightListener(new ICircleSurfaceLightAnimListener() {

                    @Override
                    public void onHoverAnimationStart() {
                        listener.onHoverAnimationStart();
                    }

                    @Override
                    public void onHoverAnimationFinish() {
                        listener.onHoverAnimationFinish();
                    }

                    @Override
                    public void onWakeupAnimationFinish() {
                        listener.onWakeupAnimationFinish();
                    }

                    @Override
                    public void onExitAnimationFinish() {
                        listener.onExitAnimationFinish();
                    }
                });
            }
        }
    }

    // 设置透镜位置
    public void setLensLightLoadingLocation(PointF centerPointF, float lensRadius) {
        // Only stores the values; nothing is drawn until playLensLightLoadingAnim runs or
        // updateLensLightLoadingLocation is called directly.
        LogUtils.d(TAG, "[setLensLightLoadingLocation] pointF:" + centerPointF + ", radius:" + lensRadius);
        mLensLoadingCenterPointF = centerPointF;
        mLensLoadingRadius = lensRadius;
    }

    /**
     * 设置退出动画的执行进度
     *
     * @param closeAnimProgress 执行进度
     */
    public void setCloseAnimProgress(float closeAnimProgress) {
        // Values outside 0 to 1, such as -0.1 or 1.2, are logged and ignored. Inside that range
        // only the check is made, so 0.3 and 1.0 have the same effect.
        if (closeAnimProgress < 0 || closeAnimProgress > 1) {
            LogUtils.e(TAG, "[setLensLightLoadingLocation] param error: " + closeAnimProgress);
        } else {
            // 透镜灯A层出场动画
            if (isNotNull(mBottomLensLightViewEffect) && mPlayedLensLightAlphaExit) {
                mBottomLensLightViewEffect.setSurfaceLightAlpha(LENS_LIGHT_TARGET_ALPHA)
                        .playSurfaceLight();
                mPlayedLensLightAlphaExit = false;
            }
        }
    }

    /**
     * 启动弧光动画
     *
     * @param effectAnimSetId 动画组id
     */
    public void playArcLightAnim(int effectAnimSetId) {
        LogUtils.d(TAG, "[playArcLightAnim] animationId:" + effectAnimSetId);
        if (isNotNull(mArcLightViewEffect)) {
            // Plays only the arc layer's surface light with the given set, whereas
            // playArcLightAnims below plays all of that layer's effects.
            mArcLightViewEffect.playSurfaceLight(effectAnimSetId);
        }
    }

    /**
     * 启动弧光层全部特效动画
     */
    public void playArcLightAnims(int effectAnimSetId) {
        LogUtils.d(TAG, "[playArcLightAnims] animationId:" + effectAnimSetId);

        if (isNotNull(mArcLightViewEffect)) {
            mArcLightViewEffect.playEffects(effectAnimSetId);
        }
    }

    /**
     * 启动透镜光动画
     */
    public void playLensLightAnim(int effectAnimSetId) {
        LogUtils.d(TAG, "[playLensLightAnim] animationId:" + effectAnimSetId);
        if (isNotNull(mBottomLensLightViewEffect)) {
            // showEffects reverses the hideEffects applied at build time or by stopLensLightAnim;
            // without it the animation would run on a hidden layer.
            mBottomLensLightViewEffect.showEffects()
                    .playSurfaceLight(effectAnimSetId);
        }

        if (isNotNull(mTopLensLightViewEffect)) {
            mTopLensLightViewEffect.showSurfaceLight()
                    .playSurfaceLight(effectAnimSetId);
        }
    }

    /**
     * 隐藏并停止透镜光动画。
     */
    public void stopLensLightAnim() {
        LogUtils.d(TAG, "[stopLensLightAnim]");
        if (isNotNull(mBottomLensLightViewEffect)) {
            // The bottom layer hides all its effects but the top layer hides only its surface
            // light, matching what playLensLightAnim showed on each.
            mBottomLensLightViewEffect.hideEffects()
                    .stopEffects();
        }

        if (isNotNull(mTopLensLightViewEffect)) {
            mTopLensLightViewEffect.hideSurfaceLight()
                    .stopEffects();
        }

    }

    /**
     * 设置透镜层颜色并开始播放loading动画。
     */
    public void playLensLightLoadingAnim() {
        LogUtils.d(TAG, "[playLensLightLoadingAnim]");

        if (isNotNull(mBottomLensLightViewEffect)) {
            // Fixed animation set 1002; setting the flag arms the alpha restore in the next valid
            // setCloseAnimProgress call.
            mBottomLensLightViewEffect.playSurfaceLight(1002);

            mPlayedLensLightAlphaExit = true;
        }

        if (isNotNull(mTopLensLightViewEffect)) {
            // Each call raises the top layer's draw order and adds a new edge light, which
            // playLensLightExitLoadingAnim removes again; calling this twice without exiting adds
            // the edge light twice.
            mTopLensLightViewEffect.setEffectDrawOrder(7, 3);
            mTopLensLightViewEffect.addEdgeLight(36)
                    // 色彩模式
                    .setColorMode(201)
                    .playEdgeLight(5001)
                    .setGeneratingCtrlEffectV2Warp(false);
        }

        // Applies the stored location only if one was set with a positive radius; otherwise the
        // new edge light has no path until updateLensLightLoadingLocation is called.
        if (isNotNull(mLensLoadingCenterPointF) && (mLensLoadingRadius > 0)) {
            updateLensLightLoadingLocation(mLensLoadingCenterPointF, mLensLoadingRadius);
        }
    }

    /**
     * 以中心点为圆心绘制loading
     */
    public void updateLensLightLoadingLocation(PointF iconInfo, float radius) {
        LogUtils.d(TAG, "[updateLensLightLoadingLocation] pointF:" + iconInfo + ",radius:" + radius);

        if (isNotNull(mTopLensLightViewEffect)) {
            // The path comes from the shared mLensLoadingPath, so the edge light is given the same
            // object on every update.
            Path path = calculateLensPath(iconInfo, radius);
            mTopLensLightViewEffect.setEdgeLightPath(path);
        }
    }

    /**
     * 关闭loading。
     */
    public void playLensLightExitLoadingAnim() {
        LogUtils.d(TAG, "[playLensLightExitLoadingAnim]");

        if (isNotNull(mTopLensLightViewEffect)) {
            // All of the top layer's effects are stopped before the edge light is removed, so the
            // next loading animation starts from a layer without an edge light.
            mTopLensLightViewEffect.stopEffects();
            mTopLensLightViewEffect.removeEdgeLight();
        }
    }

    /////////////////////////////  特效层进入退出动画 Start  /////////////////////////////
    // region
    // 仅对漫射层生效

    /**
     * 启动进入动画
     */
    public void playDiffusionLightEnterAnim() {
        LogUtils.d(TAG, "[playDiffusionLightEnterAnim]");
        if (isNotNull(mDiffusionLightViewEffect)) {
            // Enter uses set 1003 and exit uses set 1002, and both apply to the diffusion layer
            // only.
            mDiffusionLightViewEffect.playEffects(1003);
        }
    }

    /**
     * 启动退出动画
     */
    public void playDiffusionLightExitAnim() {
        LogUtils.d(TAG, "[playDiffusionLightExitAnim]");
        if (isNotNull(mDiffusionLightViewEffect)) {
            mDiffusionLightViewEffect.playEffects(1002);
        }
    }
    // endregion
    /////////////////////////////  特效层进入退出动画 End  /////////////////////////////

    /**
     * 释放漫射光
     */
    public void releaseDiffusionLight() {
        LogUtils.d(TAG, "[releaseDiffusionLight]");
        if (isNotNull(mDiffusionLightViewEffect)) {
            // Nulling the field turns every later diffusion call into a no-op until
            // addDiffusionLightViewEffect builds the layer again.
            mDiffusionLightViewEffect.removeEffects();
            mDiffusionLightViewEffect = null;
        }
    }

    /**
     * 释放全部特效层
     */
    public void release() {
        LogUtils.d(TAG, "[release]");
        if (isNotNull(mArcLightViewEffect)) {
            mArcLightViewEffect.removeEffects();
            mArcLightViewEffect = null;
        }

        if (isNotNull(mBottomLensLightViewEffect)) {
            mBottomLensLightViewEffect.removeEffects();
            mBottomLensLightViewEffect = null;
        }

        if (isNotNull(mTopLensLightViewEffect)) {
            mTopLensLightViewEffect.removeEffects();
            mTopLensLightViewEffect = null;
        }

        if (isNotNull(mDiffusionLightViewEffect)) {
            mDiffusionLightViewEffect.removeEffects();
            mDiffusionLightViewEffect = null;
        }

        // Only the centre is cleared, which is enough to stop playLensLightLoadingAnim from
        // reusing the old location.
        mLensLoadingCenterPointF = null;
    }

    /**
     * Sends the debug command to the diffusion, bottom lens and top lens layers, but not to the
     * arc layer.
     */
    public void debugViewEffect(int cmd, Object... data) {
        if (isNotNull(mDiffusionLightViewEffect)) {
            mDiffusionLightViewEffect.debug(cmd, data);
        }

        if (isNotNull(mBottomLensLightViewEffect)) {
            mBottomLensLightViewEffect.debug(cmd, data);
        }

        if (isNotNull(mTopLensLightViewEffect)) {
            mTopLensLightViewEffect.debug(cmd, data);
        }
    }

    private boolean isNotNull(Object o) {
        return (o != null);
    }
}
