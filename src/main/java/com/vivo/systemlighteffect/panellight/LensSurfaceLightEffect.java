/*
 * Draws a lens-style surface light made of two layers: a blurred white highlight circle for each
 * icon position and a gradient mesh strip built along the shape outline, with both clipped to the
 * clip path. The constructor sets up the base surface light and alpha animation first, then the
 * shared highlight paint and the mesh node, and registers itself as node handler. Mesh geometry is
 * rebuilt only in onShapeChanged, using mMeshWidth times mScale. setEffectEnv switches the day or
 * night values for every layer, and onDebug adjusts the same values at runtime.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.vivo.fastrenderengine.canvasrender.CanvasMesh;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import com.vivo.systemlighteffect.base.node.IEffectNode;
import com.vivo.systemlighteffect.bean.EffectOp;
import com.vivo.systemlighteffect.bean.IconInfo;
import com.vivo.systemlighteffect.shader.GradientAlphaShader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LensSurfaceLightEffect extends BaseSurfaceLightEffect implements IEffectNode {
    /**
     * Day and night pairs applied together by setEffectEnv; night mode zeroes the gradient alpha,
     * highlight alpha, HDR ratio and mesh width, so at night both the edge strip and the
     * highlights disappear.
     */
    private static final float ALPHA_DAY_MODE = 0.35f;
    private static final float ALPHA_NIGHT_MODE = 0.15f;
    private static final float GRADIENT_ALPHA_DAY_MODE = 0.5f;
    private static final float HIGHLIGHT_ALPHA_DAY_MODE = 0.5f;
    private static final float GRADIENT_ALPHA_NIGHT_MODE = 0f;
    private static final float HIGHLIGHT_ALPHA_NIGHT_MODE = 0f;
    private static final float BRIGHTNESS_DAY_MODE = 1.32f;
    private static final float BRIGHTNESS_NIGHT_MODE = 0.2f;
    private static final int HIGHLIGHT_BLUR_RADIUS_DAY_MODE = 91;
    private static final int HIGHLIGHT_BLUR_RADIUS_NIGHT_MODE = 81;
    private static final float HIGHLIGHT_HDR_RADIO_DAY_MODE = 1.8f;
    private static final float HIGHLIGHT_HDR_RADIO_NIGHT_MODE = 0f;
    private static final float MESH_WIDTH_DAY_MODE = 60;
    private static final float MESH_WIDTH_NIGHT_MODE = 0f;
    private static final float BLUR_RADIUS_INNER_DROP_LENS = 34;
    private static final float SATURATION_DAY_MODE = 1.0f;
    private static final float SATURATION_NIGHT_MODE = 1.5f;
    private static final String TAG = "LensSurfaceLightEffect";

    /**
     * Shader on the mesh paint; its alpha is the only knob this class turns on the edge strip.
     */
    private GradientAlphaShader mGradientShader;
    /**
     * One paint shared by every highlight circle, so any alpha, blur or HDR change applies to all
     * circles at once.
     */
    private Paint mPaint;
    /**
     * Grows but never shrinks; surplus circles stay attached and are hidden with radius 0.
     */
    private final List<CanvasRender.CircleNode> mCircleNodes = new ArrayList<>();
    private CanvasRender.MeshNode mMeshNode = null;
    /**
     * Read only when onShapeChanged rebuilds the mesh, so a new value takes effect at the next
     * shape change.
     */
    private float mMeshWidth = MESH_WIDTH_DAY_MODE;
    /**
     * Multiplies only the mesh width; setting it does not rebuild the mesh by itself.
     */
    private float mScale = 1.0f;

    public LensSurfaceLightEffect(Context context) {
        super(context);
        initSurfaceLight();
        initAlphaAnimation();
        // Runs after the base setup because it adds nodes and registers the handler on the base
        // effect.
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // 设置高光的画笔样式
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        // 高光模糊半径
        setHighlightBlurRadius(HIGHLIGHT_BLUR_RADIUS_DAY_MODE);
        initMesh();
        // 处理动画
        registerNodeHandler(this);
        // HDR情况
        ViewHdrUtils.setHdrInfo(mPaint, true, HIGHLIGHT_HDR_RADIO_DAY_MODE);
        // 关闭离屏渲染
        enableOffscreenRender(false);
    }

    /**
     * 初始化渐出效果
     */
    private void initMesh() {
        // The mesh has its own paint, so highlight paint settings never reach the edge strip.
        Paint paint = new Paint();
        // 设置渐变Shader
        mGradientShader = new GradientAlphaShader(mContext);
        // 渐出边默认不可见
        setGradientAlpha(GRADIENT_ALPHA_NIGHT_MODE);
        paint.setShader(mGradientShader);
        mMeshNode = new CanvasRender.MeshNode(paint);
        addNode(mMeshNode);
    }

    /**
     * 设置缩放
     *
     * @param scaleSize 缩放值
     */
    public void setScale(float scaleSize) {
        this.mScale = scaleSize;
    }

    /**
     * 检测形状大小变化
     *
     * @param x      x
     * @param y      y
     * @param width  宽
     * @param height 高
     */
    @Override
    public void onShapeChanged(float x, float y, float width, float height) {
        // For example, width 60 at scale 1.5 asks for a 90-wide strip.
        CanvasMesh meshOutline = getOutlineMesh(mMeshWidth * mScale, 0, true);
        // If the outline yields no vertices, the mesh node keeps its previous geometry.
        if (meshOutline.getVertices() != null) {
            mMeshNode.setVertices(meshOutline.getVertices());
            mMeshNode.setTexCoords(meshOutline.getTexCoords());
            mMeshNode.setIndices(meshOutline.getIndices());
        }
    }

    /**
     * 设置图标位置列表
     *
     * @param iconInfos 图标位置信息
     */
    public void setIconPositionList(List<IconInfo> iconInfos) {
        // On null or empty input the method returns early, so circles from the last call stay
        // visible.
        if (iconInfos == null || iconInfos.isEmpty()) {
            LogUtils.e(TAG, "[setIconPositionList] iconInfos is null or empty");
            return;
        }
        LogUtils.d(TAG, "[setIconPositionList] iconInfos:" + iconInfos.size());
        // Existing circles are reused and updated; new ones are added only when more are needed,
        // and circles beyond the current icon count are hidden with a zero radius.
        for (int i = 0; i < iconInfos.size(); i++) {
            // Example: with 3 circles stored and 5 icons, indices 0 to 2 are updated and 3 to 4
            // are created and added; a later call with 2 icons updates 0 to 1 and zeroes 2 to 4.
            boolean isNew = i >= mCircleNodes.size();
            CanvasRender.CircleNode circleNode = isNew
                    ? new CanvasRender.CircleNode(mPaint) : mCircleNodes.get(i);
            PointF pointF = iconInfos.get(i).getPointF();
            float r = iconInfos.get(i).getRadius();
            circleNode.setPosition(pointF.x, pointF.y);
            circleNode.setRadius(r);
            if (isNew) {
                mCircleNodes.add(circleNode);
                addNode(circleNode);
            }
        }
        // Hides leftover circles instead of removing them, so the node list stays stable.
        for (int i = iconInfos.size(); i < mCircleNodes.size(); i++) {
            mCircleNodes.get(i).setRadius(0);
        }
    }

    /**
     * 绘制
     *
     * @param canvas canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the clip from leaking into later drawing on the same canvas.
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }

    /**
     * 设置环境参数
     *
     * @param isNightMode 日夜模式
     * @param enable      滤镜开关
     * @param envType     环境类型
     */
    @Override
    public void setEffectEnv(boolean isNightMode, boolean enable, int envType) {
        // The base class applies its general environment first and the lens values below then
        // override it; other env types get only the base behaviour.
        super.setEffectEnv(isNightMode, enable, envType);
        // 仅处理镜头环境类型
        if (envType == 9001) {

            if (mBlurNode != null) {
                // 设置内层模糊半径
                setBlurRadius(BLUR_RADIUS_INNER_DROP_LENS);
            }

            // The mesh width set here takes effect at the next shape change, while the other
            // values apply to the paints right away.
            if (isNightMode) {
                // 彩虹边宽度
                mMeshWidth = MESH_WIDTH_NIGHT_MODE;
                // 渐出边透明度
                setGradientAlpha(GRADIENT_ALPHA_NIGHT_MODE);
                // 设置中心高光透明度
                setHighlightAlpha(HIGHLIGHT_ALPHA_NIGHT_MODE);
                // 设置高光模糊半径
                setHighlightBlurRadius(HIGHLIGHT_BLUR_RADIUS_NIGHT_MODE);
                // 设置HDR倍率
                ViewHdrUtils.setHdrInfo(mPaint, false, HIGHLIGHT_HDR_RADIO_NIGHT_MODE);
                // 内层透明度
                setAlpha(ALPHA_NIGHT_MODE);
                // 内层亮度
                setBrightness(BRIGHTNESS_NIGHT_MODE);
                // 内层饱和度
                setSaturation(SATURATION_NIGHT_MODE);
            } else {
                // 彩虹边宽度
                mMeshWidth = MESH_WIDTH_DAY_MODE;
                // Gradient edge alpha for day mode.
                setGradientAlpha(GRADIENT_ALPHA_DAY_MODE);
                // 设置中心高光透明度
                setHighlightAlpha(HIGHLIGHT_ALPHA_DAY_MODE);
                // 设置高光模糊半径
                setHighlightBlurRadius(HIGHLIGHT_BLUR_RADIUS_DAY_MODE);
                // 设置HDR倍率
                ViewHdrUtils.setHdrInfo(mPaint, true, HIGHLIGHT_HDR_RADIO_DAY_MODE);
                // 内层透明度
                setAlpha(ALPHA_DAY_MODE);
                // 内层亮度
                setBrightness(BRIGHTNESS_DAY_MODE);
                // 内层饱和度
                setSaturation(SATURATION_DAY_MODE);
            }
        }
    }

    /**
     * These helpers null-check because they can run before init has created the paint and shader.
     */
    private void setGradientAlpha(float alpha) {
        if (mGradientShader != null) {
            mGradientShader.setAlpha(alpha);
        }
    }

    private void setHighlightAlpha(float alpha) {
        if (mPaint != null) {
            // The fraction is scaled to 0 to 255 and truncated: 0.5 gives 127.
            mPaint.setAlpha((int) (alpha * 255));
        }
    }

    private void setHighlightBlurRadius(float radius) {
        if (mPaint != null) {
            // A new filter replaces the previous one on each call; every radius passed from this
            // class is positive.
            BlurMaskFilter blurMaskFilter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL);
            mPaint.setMaskFilter(blurMaskFilter);
        }
    }

    /**
     * This effect does not react to animation types sent through the node handler.
     */
    @Override
    public void handleAnimation(int type) {
    }

    @Override
    public void setOutline(Path outline) {
        super.setOutline(outline);
        // The redraw follows the base update so the new outline is shown.
        redraw();
    }

    /**
     * 设置裁剪形状并重绘
     *
     * @param clipOutline 裁剪形状
     */
    @Override
    public void setClipOutline(Path clipOutline) {
        super.setClipOutline(clipOutline);
        redraw();
    }

    /**
     * debug
     *
     * @param op     操作码
     * @param params 参数
     */
    @Override
    public void onDebug(int op, Object... params) {
        // Base debug handling runs first; each case reads params[0] as a float, so a non-Float
        // argument fails the cast.
        super.onDebug(op, params);
        LogUtils.d(TAG, "[onDebug] op=" + op + ", params=" + Arrays.toString(params));
        switch (op) {
            case EffectOp.HIGHLIGHT_SURFACE_ALPHA:
                float alpha = (float) params[0];
                if (mPaint != null) {
                    mPaint.setAlpha((int) (alpha * 255));
                }
                break;
            case EffectOp.HIGHLIGHT_SURFACE_BLUR_RADIUS:
                float radius = (float) params[0];
                // Non-positive radii are ignored, leaving the current blur in place.
                if (radius > 0) {
                    BlurMaskFilter blurMaskFilter = new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL);
                    if (mPaint != null) {
                        mPaint.setMaskFilter(blurMaskFilter);
                    }
                }
                break;
            case EffectOp.HIGHLIGHT_SURFACE_HDR:
                float ratio = (float) params[0];
                if (mPaint != null) {
                    // The debug path always turns HDR on, whatever the day or night state.
                    ViewHdrUtils.setHdrInfo(mPaint, true, ratio);
                }
                break;
            case EffectOp.LENS_SURFACE_MESH_ALPHA:
                float gradientAlpha = (float) params[0];
                // Only the shader alpha changes, so a redraw is enough.
                setGradientAlpha(gradientAlpha);
                redraw();
                break;
            case EffectOp.LENS_SURFACE_MESH_WIDTH:
                mMeshWidth = (float) params[0];
                LogUtils.d(TAG, "meshWidth:" + mMeshWidth);
                // Width changes the geometry, so the shape is marked dirty and onShapeChanged
                // rebuilds the mesh.
                setShapeDirty();
                redraw();
                break;
            default:
                break;
        }
    }
}
