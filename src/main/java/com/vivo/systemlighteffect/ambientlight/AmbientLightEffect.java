/*
 * Keeps one ambient-light node per integer effect id and draws, resizes and animates those nodes
 * on the canvas this class extends. Each node gets a fixed shape type when it is first made: type
 * 1 from addCircleAmbientEffect, 2 from addRoundRectAmbientEffect, 3 from
 * addRoundSquareAmbientEffect and 4 from addOvalAmbientEffect. The expected order is an add call
 * to create or reshape a node, optional setters for colours, blur, duration, interpolators and
 * HDR, then showAmbientEffect to attach the node and play its appear animation, and
 * hideAmbientLightEffect to play the hide animation and detach it. Every per-id method looks the
 * node up in mNodeMap and does nothing when the id is unknown. When the "ambient_debug_key"
 * setting is 1, several inputs are replaced by values read from settings.
 */
package com.vivo.systemlighteffect.ambientlight;

import android.content.Context;
import android.os.Trace;
import android.view.animation.Interpolator;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvaseffect.BaseCanvasEffect;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ScreenUtils;
import com.vivo.systemlighteffect.interfaces.IAmbientLightEffectCallback;
import com.vivo.systemlighteffect.utils.AmbientLightUtils;
import com.vivo.systemlighteffect.utils.SettingsUtils;

import java.util.Arrays;
import java.util.HashMap;

/**
 * 环境光效果
 */
public class AmbientLightEffect extends BaseCanvasEffect {
    private static final String TAG = "AmbientLightEffect";
    private final Context mContext;
    /**
     * One node per effect id, created by the first add call for that id and never removed from the
     * map by this class. The shape type chosen at creation is permanent: a later add call of a
     * different shape for the same id is rejected.
     */
    private final HashMap<Integer, AmbientEffectNode> mNodeMap = new HashMap<>(2);
    /**
     * Set only by setHdrRadio with a non-null callback, so a later call with null keeps the
     * earlier callback. It stays null until then, and every HDR headroom request below is silently
     * skipped while it is null.
     */
    private IAmbientLightEffectCallback mAmbientLightEffectCallBack;
    //定制机的环境光画板缩小的偏移量
    private int materialCustomizedType;//最终场景
    private int offset;//总偏移
    private int offsetLeft;//左边偏移
    private int offsetTop;//上边偏移
    private int offsetRight;//右边偏移
    private int offsetBottom;//下边偏移

    public AmbientLightEffect(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtils.d(TAG, "onSizeChanged:" + w + " h" + h + "oldw " + oldw + " oldh" + oldh);
    }

    /**
     * 添加圆形的环境光效果
     * @param effectId 效果id
     * @param radius 环境光半径
     * @param centerX 环境光中心点X坐标
     * @param centerY 环境光中心点Y坐标
     */
    public void addCircleAmbientEffect(
            int effectId,
            float radius,
            float centerX,
            float centerY) {
        // The first add call for an id builds a type 1 node. Later calls with the same id reuse
        // that node and only update radius and position, so an add call can be repeated to move or
        // resize an existing circle.
        LogUtils.d(TAG, "addCircleAmbientEffect effectId = " + effectId
                + ", radius = " + radius + ", x = "
                + centerX + ", y = " + centerY);
        Trace.beginSection("AmbientLightEffect.addCircleAmbientEffect");

        AmbientEffectNode node = mNodeMap.get(effectId);
        if (node == null) {
            node = new AmbientEffectNode(1, mContext);
            node.setEffectId(effectId);
            mNodeMap.put(effectId, node);
            // Configuration is done on the node before generatePaint. Vibrancy is enabled only
            // when the base class reports support at the moment the node is created, and nodes
            // made earlier are not updated afterwards.
            node.getCanvasNode().setCanvasNeedTranslate(false);
            node.generatePaint();
            if (mSupportVibrancy) {
                node.enableVibrancy();
            }
        } else if (node.getEffectType() != 1) {
            LogUtils.e(TAG, "addCircleAmbientEffect effectId is not circle");
            // Each early return closes the trace section opened above. Trace.beginSection and
            // endSection must be paired on the same thread, and skipping this would leave the
            // section open.
            Trace.endSection();
            return;
        }
        node.setCircleRadius(radius);
        node.getCanvasNode().setPosition(centerX, centerY);

        // Debug override: when the setting is 1, the caller's HDR ratio, duration and blur are
        // replaced. The radius is increased by a dp value converted to pixels. For example, with a
        // radius of 100 px and a debug value of 0 dp, the radius stays 100.
        if (SettingsUtils.getInt(mContext, "ambient_debug_key", 0) == 1) {
            node.setHdrRadio(SettingsUtils.getFloat(mContext,
                    "ambient_debug_hdr_key", 1.0f));
            node.setDuration(SettingsUtils.getInt(mContext,
                    "ambient_debug_animation_duration_radius_key", 200));
            node.setCircleRadius(radius + ScreenUtils.dp2px(mContext,
                    SettingsUtils.getInt(mContext, "ambient_debug_circle_d_key", 0)));
            node.setBlurRadius(SettingsUtils.getInt(mContext,
                    "ambient_debug_radius_key", 100));
        }
        // Adding or updating an effect calls removeNode on its canvas node rather than addNode.
        // The node is only added to the canvas by showAmbientEffect, so an add call alone does not
        // make the effect visible.
        removeNode(node.getCanvasNode());
        Trace.endSection();
    }

    /**
     * 添加椭圆的环境光效果
     * @param effectId 效果id
     * @param width 环境光宽度
     * @param height 环境光高度
     * @param radius 环境光半径
     * @param centerX 环境光中心点X坐标
     * @param centerY 环境光中心点Y坐标
     */
    public void addOvalAmbientEffect(
            int effectId,
            float width,
            float height,
            float radius,
            float centerX,
            float centerY) {
        LogUtils.d(TAG, "addOvalAmbientEffect effectId = " + effectId + ", effectWidth = "
                + width + ", effectHeight = " + height + ", radius = " + radius
                + ", x = " + centerX + ", y = " + centerY);
        Trace.beginSection("AmbientLightEffect.addOvalAmbientEffect");
        // Oval nodes are type 4. On first creation radius, size and position are set before
        // generatePaint, and the same three values are set again below, so new and reused nodes
        // end in the same state.
        AmbientEffectNode node = mNodeMap.get(effectId);
        if (node == null) {
            node = new AmbientEffectNode(4, mContext);
            node.setEffectId(effectId);
            mNodeMap.put(effectId, node);
            node.getCanvasNode().setCanvasNeedTranslate(false);
            node.setCircleRadius(radius);
            node.setSize(width, height);
            node.getCanvasNode().setPosition(centerX, centerY);
            node.generatePaint();
            if (mSupportVibrancy) {
                node.enableVibrancy();
            }
        } else if (node.getEffectType() != 4) {
            LogUtils.e(TAG, "addOvalAmbientEffect effectId is not oval");
            Trace.endSection();
            return;
        }
        node.setCircleRadius(radius);
        node.setSize(width, height);
        node.getCanvasNode().setPosition(centerX, centerY);
        removeNode(node.getCanvasNode());
        Trace.endSection();
    }

    /**
     * 添加圆角矩形环境光效果
     * @param effectId 效果id
     * @param width 环境光宽度
     * @param height 环境光高度
     * @param centerX 环境光中心点X坐标
     * @param centerY 环境光中心点Y坐标
     * @param reveWidth 环境光要唤起的宽度
     * @param reveHeight 环境光要唤起的高度
     * @param roundX x方向上的圆角大小
     * @param roundY y方向上的圆角大小
     */
    public void addRoundRectAmbientEffect(
            int effectId,
            float width,
            float height,
            float centerX,
            float centerY,
            float reveWidth,
            float reveHeight,
            float roundX,
            float roundY) {
        LogUtils.d(TAG, "addRoundRectAmbientEffect effectId = " + effectId
                + ", effectWidth = " + width + ", effectHeight = " + height
                + ", centerX = " + centerX + ", centerY = " + centerY
                + ", posX =" + reveWidth + ", posY = " + reveHeight
                + ", roundX = " +  roundX + ", roundY = " + roundY);
        Trace.beginSection("AmbientLightEffect.addRoundRectAmbientEffect");
        // Rounded-rectangle nodes are type 2. Size and corner radii are set before
        // showRoundRectAtLocation, which receives the centre plus the reveal width and height.
        AmbientEffectNode node = mNodeMap.get(effectId);
        if (node == null) {
            node = new AmbientEffectNode(2, mContext);
            node.setEffectId(effectId);
            mNodeMap.put(effectId, node);
            node.generatePaint();
            if (mSupportVibrancy) {
                node.enableVibrancy();
            }
            node.getCanvasNode().setCanvasNeedTranslate(false);
        } else if (node.getEffectType() != 2) {
            LogUtils.e(TAG, "addRoundRectAmbientEffect effectId is not rect");
            Trace.endSection();
            return;
        }
        node.setSize(width, height);
        node.setRound(roundX, roundY);
        node.showRoundRectAtLocation(centerX, centerY, reveWidth, reveHeight);

        if (SettingsUtils.getInt(mContext, "ambient_debug_key", 0) == 1) {
            node.setHdrRadio(SettingsUtils.getFloat(mContext, "ambient_debug_hdr_key",
                    1.0f));
            node.setDuration(SettingsUtils.getInt(mContext,
                    "ambient_debug_animation_duration_radius_key", 200));
            // In debug mode, width and height each grow by their own dp setting. The node is then
            // placed again with the same centre and reveal values so that placement follows the
            // enlarged size.
            node.setSize(
                    width + ScreenUtils.dp2px(mContext, SettingsUtils.getInt(
                            mContext, "ambient_debug_react_width_d_radius_key", 0)),
                    height + ScreenUtils.dp2px(mContext, SettingsUtils.getInt(
                            mContext, "ambient_debug_react_height_d_radius_key", 0)));
            node.setBlurRadius(SettingsUtils.getInt(mContext,
                    "ambient_debug_radius_key", 100));
            node.showRoundRectAtLocation(centerX, centerY, reveWidth, reveHeight);
        }

        removeNode(node.getCanvasNode());
        Trace.endSection();
    }

    /**
     * 添加圆角正方形环境光效果
     * @param effectId 效果id
     * @param size 环境光宽高
     * @param centerX 环境光中心点X坐标
     * @param centerY 环境光中心点Y坐标
     * @param roundRadius 环境光圆角半径
     */
    public void addRoundSquareAmbientEffect(
            int effectId,
            float size,
            float centerX,
            float centerY,
            float roundRadius) {
        Trace.beginSection("AmbientLightEffect.addRoundSquareAmbientEffect");
        AmbientEffectNode node = mNodeMap.get(effectId);
        if (node == null) {
            // Rounded-square nodes are type 3. Both sides take the same size and both corner radii
            // take the same roundRadius, which keeps the shape square.
            node = new AmbientEffectNode(3, mContext);
            node.setEffectId(effectId);
            mNodeMap.put(effectId, node);
            node.generatePaint();
            if (mSupportVibrancy) {
                node.enableVibrancy();
            }
            node.getCanvasNode().setCanvasNeedTranslate(false);
        } else if (node.getEffectType() != 3) {
            LogUtils.e(TAG, "addRoundSquareAmbientEffect effectId is not square");
            Trace.endSection();
            return;
        }
        node.setSize(size, size);
        node.setRound(roundRadius, roundRadius);
        node.showRoundSquareAtLocation(centerX, centerY);
        if (SettingsUtils.getInt(mContext, "ambient_debug_key", 0) == 1) {
            node.setHdrRadio(SettingsUtils.getFloat(mContext, "ambient_debug_hdr_key",
                    1.0f));
            node.setDuration(SettingsUtils.getInt(mContext,
                    "ambient_debug_animation_duration_radius_key", 200));
            // The same debug key is read twice, once for width and once for height. The square
            // therefore grows equally on both sides: size 80 with a debug value of N dp becomes 80
            // plus N dp in pixels on each side.
            node.setSize(size + ScreenUtils.dp2px(mContext, SettingsUtils.getInt(mContext,
                            "ambient_debug_square_d_radius_key", 0)),
                    size + ScreenUtils.dp2px(mContext,
                            SettingsUtils.getInt(mContext,
                                    "ambient_debug_square_d_radius_key", 0)));
            node.setBlurRadius(SettingsUtils.getInt(mContext,
                    "ambient_debug_radius_key", 100));
        }
        removeNode(node.getCanvasNode());
        Trace.endSection();
    }

    /**
     * 显示环境光效果
     * @param effectId 效果id
     */
    public void showAmbientEffect(int effectId) {
        // Returns before any trace section is opened when the device reports no ambient-light
        // support. No node is attached and no HDR request is made.
        if (!AmbientLightUtils.isSupportAmbientLight(mContext)) {
            LogUtils.d(TAG, "showAmbientEffect effectId = " + effectId + " is not support ambient light");
            return;
        }
        LogUtils.d(TAG, "showAmbientEffect effectId = " + effectId);
        Trace.beginSection("AmbientLightEffect.showAmbientEffect");
        AmbientEffectNode node = mNodeMap.get(effectId);
        if (node != null) {
            // removeNode is called before addNode, so showing an id that is already on the canvas
            // adds its canvas node only once instead of stacking copies.
            removeNode(node.getCanvasNode());
            addNode(node.getCanvasNode());
            node.enableHdr();

            // A duration of 0 means no appear animation. The node is shown at once, and any
            // running hide animation for this id is stopped and removed so its end callback cannot
            // detach the node. On this path HDR stays enabled until the effect is hidden.
            if (node.getDuration() == 0) {
                if (node.getHdrRadio() > 1.0f) {
                    if (mAmbientLightEffectCallBack != null) {
                        mAmbientLightEffectCallBack.setDesiredHdrHeadroom(node.getHdrRadio());
                    }
                }
                Animation hide = node.getHideAnimation();
                hide.mIsStart = false;
                removeAnimation(node.getEffectId(), hide);
                redraw();
            } else {
                // With a non-zero duration, HDR headroom is requested here. The appear animation's
                // end listener in startAppearAnimation drops it back to 1.0, so the boost lasts
                // only for the appear animation.
                if (node.getHdrRadio() > 1.0f) {
                    if (mAmbientLightEffectCallBack != null) {
                        mAmbientLightEffectCallBack.setDesiredHdrHeadroom(node.getHdrRadio());
                    }
                }
                startAppearAnimation(node);
            }
        }
        Trace.endSection();
    }

    /**
     * 隐藏环境光效果
     * @param effectId 效果id
     * @param listener 动画监听回调
     */
    public void hideAmbientLightEffect(int effectId, AmbientEffectNode.AnimationListener listener) {
        // The listener is only used on the animated path. It is called from the hide animation's
        // end callback without a null check, so callers pass a non-null listener whenever the
        // node's duration is non-zero.
        LogUtils.d(TAG, "hideAmbientLightEffect effectId = " + effectId);
        Trace.beginSection("AmbientLightEffect.hideAmbientLightEffect");
        AmbientEffectNode node = mNodeMap.get(effectId);
        if (node != null) {
            // With zero duration the canvas node is detached and redrawn immediately. Otherwise
            // hideAnimation detaches it when the hide animation ends.
            if (node.getDuration() == 0) {
                removeNode(node.getCanvasNode());
                redraw();
            } else {
                hideAnimation(node, listener);
            }

            // HDR on the node is disabled as soon as hiding starts, whether or not it is animated,
            // and the requested headroom returns to 1.0.
            if (node.getHdrRadio() > 1.0f) {
                node.disableHdr();
                if (mAmbientLightEffectCallBack != null) {
                    mAmbientLightEffectCallBack.setDesiredHdrHeadroom(1.0f);
                }
            }
        }
        Trace.endSection();
    }

    /**
     * 更新环境光大小和中心点
     * @param effectId 效果id
     * @param width 环境光宽度
     * @param height 环境光高度
     * @param centerX 中心点X坐标
     * @param centerY 中心点Y坐标
     */
    public void updateAmbientLightSizeAndPosition(
            int effectId, float width, float height, float centerX, float centerY) {
        LogUtils.d(TAG, "updateAmbientLightSizeAndPosition" + effectId + ",effectWidth=" + width
                + ",effectHeight=" + height + ",centerX=" + centerX + ",centerY=" + centerY);
        AmbientEffectNode node = mNodeMap.get(effectId);
        if (node != null) {
            // The shape type decides how the new geometry is applied. Circles and ovals are simply
            // moved. The rounded rectangle is revealed at half its size: width 200 and height 100
            // give reveal values 100 and 50. Unknown types change nothing but still redraw.
            switch (node.getEffectType()) {
                case 1:
                    node.setSize(width, height);
                    node.getCanvasNode().setPosition(centerX, centerY);
                    break;
                case 2:
                    node.setSize(width, height);
                    node.showRoundRectAtLocation(centerX, centerY, width / 2, height / 2);
                    break;
                case 3:
                    node.setSize(width, height);
                    node.showRoundSquareAtLocation(centerX, centerY);
                    break;
                case 4:
                    node.setSize(width, height);
                    node.getCanvasNode().setPosition(centerX, centerY);
                    break;
                default:
                    break;
            }
            redraw();
        }
    }

    /**
     * 更新圆形环境光大小和中心点
     * @param effectId 效果id
     * @param width 环境光宽度
     * @param height 环境光高度
     * @param radius 环境光半径
     * @param centerX 环境光中心点X坐标
     * @param centerY 环境光中心点Y坐标
     */
    public void updateAmbientLightSizeAndPosition(
            int effectId,
            float width,
            float height,
            float radius,
            float centerX,
            float centerY) {
        LogUtils.d(TAG, "updateAmbientLightSizeAndPosition" + effectId + ",effectWidth=" + width
                + ",effectHeight=" + height + ",centerX=" + centerX + ",centerY=" + centerY);
        AmbientEffectNode node = mNodeMap.get(effectId);
        if (node != null) {
            // Only circle (1) and oval (4) nodes take the radius. For any other type the node is
            // left unchanged, although a redraw still happens.
            switch (node.getEffectType()) {
                case 4:
                case 1:
                    node.setSize(width, height);
                    node.setCircleRadius(radius);
                    node.getCanvasNode().setPosition(centerX, centerY);
                    break;
                default:
                    break;
            }
            redraw();
        }
    }

    /**
     * 更新环境光X方向和Y方向的圆角
     * @param effectId 效果id
     * @param roundX x方向上的圆角大小
     * @param roundY y方向上的圆角大小
     */
    public void updateAmbientLightRadius(int effectId, float roundX, float roundY) {
        LogUtils.d(TAG, "updateAmbientLightSizeAndPosition" + effectId
                + ",roundX=" + roundX + ",roundY=" + roundY);
        AmbientEffectNode node = mNodeMap.get(effectId);
        if (node != null) {
            // Corner radii apply only to the rounded shapes, types 2 and 3. Other types are
            // ignored, and no redraw is triggered for them.
            switch (node.getEffectType()) {
                case 2:
                case 3:
                    node.setRound(roundX, roundY);
                    redraw();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 设置环境光圆角样式 g2
     * @param effectId 效果id
     * @param g2Style 样式
     */
    public void setG2Style(int effectId, boolean g2Style) {
        AmbientEffectNode node = mNodeMap.get(effectId);
        if (node != null) {
            // The cast is made only for types 2 and 3, whose canvas node is expected to be a
            // RoundRectNode. No redraw is issued here, so the new style shows on the next frame
            // drawn for another reason.
            switch (node.getEffectType()) {
                case 2:
                case 3:
                    ((CanvasRender.RoundRectNode) node.getCanvasNode()).setG2Style(g2Style);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 设置动画时长
     * @param effectId 效果id
     * @param duration 动画时长
     */
    public void setAnimationDuration(int effectId, int duration) {
        LogUtils.d(TAG, "setAnimationDuration effectId = "
                + effectId + ", duration = " + duration);
        // A duration of 0 makes showAmbientEffect and hideAmbientLightEffect skip their
        // animations. In debug mode the caller's value is overwritten by the setting, default 200.
        AmbientEffectNode node = mNodeMap.get(effectId);
        if (node != null) {
            node.setDuration(duration);
        }
        if (node != null && SettingsUtils.getInt(mContext, "ambient_debug_key", 0) == 1) {
            node.setDuration(SettingsUtils.getInt(mContext,
                    "ambient_debug_animation_duration_radius_key", 200));
        }
    }

    /**
     * 设置动画起始半径
     * @param effectId 效果id
     * @param startRadius 动画起始半径
     */
    public void setAnimationStartRadius(int effectId, float startRadius) {
        AmbientEffectNode node = mNodeMap.get(effectId);
        if (node != null) {
            node.setAnimationStartRadius(startRadius);
        }
    }

    /**
     * 设置圆角矩形弥散背景是否启用
     * @param effectId 效果id
     * @param isDiffusion 是否启用: true启用/false不启用
     */
    public void setRoundRectAmbientDiffusion(int effectId, boolean isDiffusion) {
        LogUtils.d(TAG, "setRoundRectAmbientDiffusion effectId="
                + effectId + " isDiffusion=" + isDiffusion);
        AmbientEffectNode node = mNodeMap.get(effectId);
        // Diffusion applies only to rounded-rectangle nodes (type 2). Calls for other shapes or
        // unknown ids are dropped without logging.
        if (node != null && node.getEffectType() == 2) {
            node.setRoundRectAmbientDiffusion(isDiffusion);
        }
    }

    /**
     * 设置颜色
     * @param effectId 效果id
     * @param colors 颜色集合
     * @param alphas 透明度集合
     * @param gradientPositions 渐变位置集合
     */
    public void setColors(int effectId, int[] colors, float[] alphas, float[] gradientPositions) {
        LogUtils.d(TAG, "setColors effectId="
                + effectId + " colors=" + Arrays.toString(colors)
                + " alphas=" + Arrays.toString(alphas)
                + " gradientPositions=" + Arrays.toString(gradientPositions));
        AmbientEffectNode node = mNodeMap.get(effectId);
        if (node != null) {
            node.setColors(colors, alphas, gradientPositions);
        }
    }


    /**
     * 设置旋转角度
     * @param effectId 效果id
     * @param rotationZ 旋转角度
     */
    public void setRotationZ(int effectId, float rotationZ) {
        AmbientEffectNode node = mNodeMap.get(effectId);
        if (node != null) {
            node.setRotationZ(rotationZ);
        }
    }

    /**
     * 设置模糊半径
     * @param effectId 效果id
     * @param blurRadius 模糊半径
     */
    public void setBlurRadius(int effectId, float blurRadius) {
        AmbientEffectNode node = mNodeMap.get(effectId);
        if (node != null) {
            LogUtils.d(TAG, "setBlurRadius effectId = "
                    + effectId + ", blurRadius = " + blurRadius);
            node.setBlurRadius(blurRadius);
        }

        // In debug mode the caller's blur radius is replaced by the setting, default 100. Unlike
        // setHdrRadio, the value from the caller is applied first and then overwritten.
        if (node != null && SettingsUtils.getInt(mContext, "ambient_debug_key", 0) == 1) {
            node.setBlurRadius(SettingsUtils.getInt(mContext,
                    "ambient_debug_radius_key", 100));
        }
    }

    /**
     * 设置出现动画的差值器
     * @param effectId 效果id
     * @param interpolator 差值器
     */
    public void setAmbientLightAppearInterpolation(int effectId, Interpolator interpolator) {
        AmbientEffectNode node = mNodeMap.get(effectId);
        if (node != null) {
            node.getAppearAnimation().setInterpolator(interpolator);
        }
    }

    /**
     * 设置隐藏动画的差值器
     * @param effectId 效果id
     * @param interpolator 差值器
     */
    public void setAmbientLightHideInterpolation(int effectId, Interpolator interpolator) {
        AmbientEffectNode node = mNodeMap.get(effectId);
        if (node != null) {
            node.getHideAnimation().setInterpolator(interpolator);
        }
    }

    /**
     * 设置动画 hdr系数
     * @param effectId 效果id
     * @param hdrRadio hdr系数
     * @param callBack 回调
     */
    public void setHdrRadio(int effectId, float hdrRadio, IAmbientLightEffectCallback callBack) {
        // The callback is stored even when the id is unknown, so it can be registered before any
        // node exists. A ratio above 1.0 makes show request that headroom through it.
        LogUtils.d(TAG, "setHdrRadio effectId = " + effectId + ", hdrRadio = " + hdrRadio);
        if (callBack != null) {
            mAmbientLightEffectCallBack = callBack;
        }
        AmbientEffectNode node = mNodeMap.get(effectId);
        if (node != null) {
            node.setHdrRadio(hdrRadio);

            if (SettingsUtils.getInt(mContext, "ambient_debug_key", 0) == 1) {
                node.setHdrRadio(SettingsUtils.getFloat(mContext,
                        "ambient_debug_hdr_key", 1.0f));
            }
        }
    }

    /**
     * Resets the appear progress, attaches an end listener that turns HDR off and redraws, then
     * registers the appear animation under the effect id. The hide animation for the same id is
     * stopped and removed before playTogether starts the set, so an unfinished hide cannot run
     * alongside the appear and detach the node when it ends.
     */
    private void startAppearAnimation(AmbientEffectNode ambientEffectNode) {
        ambientEffectNode.setLastAppearAnimationValue0();
        Animation animation = ambientEffectNode.getAppearAnimation();
        // A new listener replaces any earlier one each time the effect is shown. The listener
        // reads the HDR ratio when the animation ends, not when it starts.
        ambientEffectNode.setAppearAnimationListener(new AmbientEffectNode.AnimationListener() {
            @Override
            public void onAnimationEnd() {
                LogUtils.d(TAG, "startAppearAnimation onAnimationEnd effectId:"
                        + ambientEffectNode.getEffectId()
                        + "; hdrRatio = " + ambientEffectNode.getHdrRadio());
                if (ambientEffectNode.getHdrRadio() > 1.0f) {
                    ambientEffectNode.disableHdr();
                    if (mAmbientLightEffectCallBack != null) {
                        mAmbientLightEffectCallBack.setDesiredHdrHeadroom(1.0f);
                    }
                }
                redraw();
            }
        });
        animation.mIsStart = true;
        addAnimation(ambientEffectNode.getEffectId(), animation);

        LogUtils.d(TAG, "effectId:" + ambientEffectNode.getEffectId()
                + " startAppearAnimation remove hideAnimation:"
                + ambientEffectNode.getHideAnimation().hashCode());
        ambientEffectNode.getHideAnimation().mIsStart = false;
        removeAnimation(ambientEffectNode.getEffectId(), ambientEffectNode.getHideAnimation());
        playTogether(ambientEffectNode.getEffectId());
    }


    /**
     * Mirrors startAppearAnimation. The appear animation is stopped and removed first, so its end
     * listener will not touch HDR after hiding has begun. The headroom is then reset to 1.0, and
     * the hide animation is registered and played under the same effect id.
     */
    private void hideAnimation(AmbientEffectNode ambientEffectNode,
            AmbientEffectNode.AnimationListener hideAnimationListener) {
        Animation hideAnimation = ambientEffectNode.getHideAnimation();
        Animation appearAnimation = ambientEffectNode.getAppearAnimation();
        LogUtils.d(TAG, "effectId:" + ambientEffectNode.getEffectId()
                + " hideAnimation remove appearAnimation:"
                + appearAnimation.hashCode());
        appearAnimation.mIsStart = false;
        removeAnimation(ambientEffectNode.getEffectId(), appearAnimation);

        if (ambientEffectNode.getHdrRadio() > 1.0f) {
            if (mAmbientLightEffectCallBack != null) {
                mAmbientLightEffectCallBack.setDesiredHdrHeadroom(1.0f);
            }
        }

        hideAnimation.mIsStart = true;
        addAnimation(ambientEffectNode.getEffectId(), hideAnimation);
        // When the hide ends, the caller is notified first. The canvas node is then detached and
        // the hide animation is taken out of the effect's set, so the next show starts from a
        // clean set.
        ambientEffectNode.setHideAnimationListener(new AmbientEffectNode.AnimationListener() {
            @Override
            public void onAnimationEnd() {
                hideAnimationListener.onAnimationEnd();
                removeNode(ambientEffectNode.getCanvasNode());
                LogUtils.d(TAG, "effectId:" + ambientEffectNode.getEffectId()
                        + " hideAnimation onAnimationEnd remove hideAnimation:"
                        + hideAnimation.hashCode());
                removeAnimation(ambientEffectNode.getEffectId(), hideAnimation);
            }
        });
        playTogether(ambientEffectNode.getEffectId());
    }

    /**
     * The scene type and the four offsets are plain stored values. These accessors neither
     * validate nor clamp them, and nothing else in this class changes them.
     */
    public int getMaterialCustomizedType() {
        return materialCustomizedType;
    }

    public void setMaterialCustomizedType(int materialCustomizedType) {
        this.materialCustomizedType = materialCustomizedType;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffsetLeft() {
        return offsetLeft;
    }

    public void setOffsetLeft(int offsetLeft) {
        this.offsetLeft = offsetLeft;
    }

    public int getOffsetTop() {
        return offsetTop;
    }

    public void setOffsetTop(int offsetTop) {
        this.offsetTop = offsetTop;
    }

    public int getOffsetRight() {
        return offsetRight;
    }

    public void setOffsetRight(int offsetRight) {
        this.offsetRight = offsetRight;
    }

    public int getOffsetBottom() {
        return offsetBottom;
    }

    public void setOffsetBottom(int offsetBottom) {
        this.offsetBottom = offsetBottom;
    }
}
