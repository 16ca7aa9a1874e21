/*
 * Extends the full-flow outer glow with a second, inner flow mesh, so the effect has one band
 * built at corner radius 10 and one at radius 0. onShapeChanged builds both meshes from the
 * outline, the outer one from mFlowWidth and the inner one from mInnerOffset. Before the outer
 * mesh is drawn, its pre-draw listener clips out the radius-0 outline path. Alpha changes are
 * mirrored to the inner shader, scaled by mStrokeAlpha/255, and debug commands tune width, offset,
 * HDR, brightness, saturation and blur radius.
 */
package com.vivo.systemlighteffect.edgelight.outergrow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.vivo.fastrenderengine.canvasrender.CanvasMesh;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.bean.EffectOp;
import com.vivo.systemlighteffect.shader.FullFlowShader;

/**
 * Expand image style full flow outer grow effect.
 */
public class ExpandedImageFullFlowOuterGrowEffect extends FullFlowOuterGrowEffect {

    private static final String TAG = "ExpandedImageFullFlowOuterGrowEffect";
    private static final float FLOW_WIDTH = 162.0f;
    private static final float INNER_OFFSET = 52.0f;
    private static final float INNER_RADIUS = 0.0f;
    private static final float OUTER_RADIUS = 10.0f;
    private static final float HDR_RATIO = 2.0f;
    private FullFlowShader mInnerFlowShader;
    private CanvasRender.MeshNode mInnerFlowNode;
    /**
     * Reused on every pre-draw, where getClipPath refills it, so no path is allocated per frame.
     */
    private final android.graphics.Path mClipOutPath = new Path();

    public ExpandedImageFullFlowOuterGrowEffect(Context context) {
        super(context);
        // Runs after the parent constructor, so it sets the HDR ratio once the parent has finished
        // building.
        setRenderNodeHdr(HDR_RATIO);
    }

    @Override
    protected void createFlowNode() {
        // The parent builds mFlowNode first, so the listener below can attach to it.
        super.createFlowNode();

        mFlowNode.setOnPreDrawListener(canvas -> {
            // The radius is set to 0 before getClipPath so the clip-out matches the inner outline;
            // this also changes the shared radius for later calls.
            setRadius(INNER_RADIUS);
            canvas.clipOutPath(getClipPath(mClipOutPath, 0));
        });

        mInnerFlowShader = new FullFlowShader(mContext);
        Paint paint = new Paint();
        paint.setShader(mInnerFlowShader);
        mInnerFlowNode = new CanvasRender.MeshNode(paint);
        setAlpha(mAlpha);
        addNode(mInnerFlowNode);
    }

    @Override
    public void setAlpha(float alpha) {
        super.setAlpha(alpha);
        // mInnerFlowShader is null until createFlowNode builds it, so earlier calls only reach the
        // parent.
        if (mInnerFlowShader != null) {
            // mStrokeAlpha is on a 0–255 scale, e.g. alpha 1.0 with stroke 128 gives about 0.502.
            mInnerFlowShader.setAlpha(alpha * mStrokeAlpha / 255.0f);
        }
    }

    @Override
    public void setEffectEnv(boolean isDarkBg, boolean isLightBg, int level) {
        super.setEffectEnv(isDarkBg, isLightBg, level);
        // Reapplies the inner alpha after the parent has updated mAlpha and mStrokeAlpha.
        mInnerFlowShader.setAlpha(mAlpha * mStrokeAlpha / 255.0f);
    }

    @Override
    public void onShapeChanged() {
        // setRadius selects the corner radius for the next getOutlineMesh call: 10 for the outer
        // band, then 0 for the inner one.
        setRadius(OUTER_RADIUS);
        CanvasMesh mesh = getOutlineMesh(0f, mFlowWidth, true);
        // Null vertices leave the previous mesh in place.
        if (mesh.getVertices() != null) {
            mFlowNode.setVertices(mesh.getVertices());
            mFlowNode.setTexCoords(mesh.getTexCoords());
            mFlowNode.setIndices(mesh.getIndices());
        }
        setRadius(INNER_RADIUS);
        CanvasMesh innerMesh = getOutlineMesh(mInnerOffset, 0f, true);
        if (innerMesh.getVertices() != null) {
            mInnerFlowNode.setVertices(innerMesh.getVertices());
            mInnerFlowNode.setTexCoords(innerMesh.getTexCoords());
            mInnerFlowNode.setIndices(innerMesh.getIndices());
        }
        updateColorPlateSize();
    }

    @Override
    protected void applyDefaultEffectConfig() {
        // The parent defaults apply first, then width 162 and inner offset 52 override them.
        super.applyDefaultEffectConfig();
        setFlowWidth(FLOW_WIDTH);
        setInnerOffset(INNER_OFFSET);
    }

    /**
     * Set the configuration of Expanded image outer grow.
     *
     * @param flowWidth flow width
     * @param innerOffset inner offset
     */
    public void setExpandedImageConfig(int flowWidth, int innerOffset) {
        setFlowWidth(flowWidth);
        setInnerOffset(innerOffset);
        // The setters do not rebuild meshes; marking the shape dirty leads to onShapeChanged.
        setShapeDirty();
        redraw();
    }

    @Override
    public void onDebug(int cmd, Object... params) {
        switch (cmd) {
            case EffectOp.FULL_FLOW_INNER_OFFSET:
                // params[0] must be a Float, otherwise the cast throws.
                setInnerOffset((Float) params[0]);
                setShapeDirty();
                redraw();
                break;
            case EffectOp.FULL_FLOW_WIDTH:
                setFlowWidth((Float) params[0]);
                setShapeDirty();
                redraw();
                break;
            case EffectOp.SURFACE_LIGHT_ALPHA:
                float widgetAlpha = (Float) params[0];
                mBlurNode.setAlpha(widgetAlpha);
                break;
            case EffectOp.SURFACE_LIGHT_HDR:
                setRenderNodeHdr((float) params[0]);
                break;
            case EffectOp.SURFACE_LIGHT_LINEAR_BRIGHTNESS:
                setRenderNodeLinearBrightness((float) params[0]);
                break;
            case EffectOp.SURFACE_LIGHT_BRIGHTNESS:
                mColorPlateRender.debugSurfaceLightBrightness(params);
              break;
            case EffectOp.SURFACE_LIGHT_SATURATION:
                mColorPlateRender.debugSurfaceLightSaturation(params);
              break;
            case EffectOp.SURFACE_LIGHT_BLUR_RADIUS:
                debugSurfaceLightBlurRadius(params);
              break;
            default:
                break;
        }
    }

    private void debugSurfaceLightBlurRadius(Object... params) {
        try {
            float curRadius = (float) params[0];
            // Non-positive radii are raised to 0.01, e.g. 0 becomes 0.01.
            if (curRadius <= 0.0f) {
                curRadius = 0.01f;
            }
            setBlurRadius(curRadius);
        } catch (Exception e) {
            LogUtils.w(TAG, "debugSurfaceLightBlurRadius: " + e);
        }
    }

    /**
     * Set blur radius.
     *
     * @param radius blur radius
     */
    public void setBlurRadius(float radius) {
        mColorPlateRender.setBlurRadius(radius);
    }
}
