/*
 * Color-plate edge light drawn into a layer whose SRC_IN paint keeps its pixels only where the
 * canvas already has content. The effect passes itself as its own node handler; each shape change
 * rescales the color plate against a display width that is fixed by the first reported width
 * unless it is set explicitly or through debug. HDR is applied both to the layer paint and to the
 * blur node. Construction turns off offscreen rendering and sets a blur radius of 14 and an HDR
 * ratio of 1.4.
 */
package com.vivo.systemlighteffect.edgelight;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ScreenUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.base.BaseColorPlateEdgeLightEffect;
import com.vivo.systemlighteffect.base.node.IEffectNode;
import com.vivo.systemlighteffect.bean.EffectOp;

public class BlendEdgeLightEffect extends BaseColorPlateEdgeLightEffect implements IEffectNode {
    private static final String TAG = "BlendEdgeLightEffect";
    private final Paint mPaint = new Paint();
    private float mColorPanelDisplayWidth;

    public BlendEdgeLightEffect(Context context) {
        // Delegates with shape 101 and inner ratio 1.0.
        this(context, 101, 1.0f);
    }

    public BlendEdgeLightEffect(Context context, int shape,
            float innerRatio) {
        super(context, shape, innerRatio);
        enableOffscreenRender(false);
        initColorPalette();
        setBlurRadius(14f);
        mPaint.setBlendMode(BlendMode.SRC_IN);
        setHdrInfo(true, 1.4f);
        // From here on this object receives the shape, position and animation callbacks; the last
        // two are empty.
        registerNodeHandler(this);
    }

    @Override
    public void draw(Canvas canvas) {
        // On restore, SRC_IN keeps the layer's pixels only where the destination already has
        // alpha, clipping the edge light to existing content.
        canvas.saveLayer(0, 0, getWidth(), getHeight(), mPaint);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onShapeChanged(float left, float top, float width, float innerWidth) {
        // The first width reported while no display width is set becomes the reference; later
        // shapes scale relative to it, for example a first width of 300 then a width of 600 gives
        // setScaleRatio(300, 600).
        if (mColorPanelDisplayWidth <= 0) {
            mColorPanelDisplayWidth = width;
        }
        setScaleRatio(mColorPanelDisplayWidth, width);
    }

    @Override
    public void onPositionChanged(int x, int y) {}

    @Override
    public void handleAnimation(int animation) {}

    @Override
    public void setHdrInfo(boolean isHdrEnabled, float hdrRatio) {
        super.setHdrInfo(isHdrEnabled, hdrRatio);
        float ratio = isHdrEnabled ? hdrRatio : 1f;
        // The layer paint and the blur node get the same ratio, 1 when HDR is off.
        ViewHdrUtils.setHdrInfo(mPaint, isHdrEnabled, ratio);
        // The null check allows this to run when mBlurNode does not exist yet; in that case only
        // the paint gets the HDR setting.
        if (mBlurNode != null) {
            mBlurNode.setRenderNodeHdr(isHdrEnabled ? hdrRatio : 1.0f);
            LogUtils.d(TAG, "setHdr:" + hdrRatio);
        } else {
            LogUtils.w(TAG, "setHdr but mBlurNode is null");
        }
    }

    private void setScaleRatio(float wdt, float innerWidth) {
        LogUtils.d(TAG, "[setScaleRatio] width:" + wdt + ",innerWidth:" + innerWidth);
        // The display width goes first, the current width last, with a fixed 1 and the screen
        // width in between.
        mColorPlateRender.applyIconTextCustomScale(wdt, 1f, getScreenWidth(), innerWidth);
    }

    public void setColorPanelDisplayWidth(float colorPanelDisplayWidth) {
        // Only positive values that differ from the current one are stored, and the scale is not
        // reapplied until the next shape change or debug call.
        if (colorPanelDisplayWidth > 0 && mColorPanelDisplayWidth != colorPanelDisplayWidth) {
            mColorPanelDisplayWidth = colorPanelDisplayWidth;
        }
    }

    @Override
    public void onDebug(int type, Object... objects) {
        // Inherited debug handling runs first; these cases then add the shutter-specific width and
        // HDR.
        super.onDebug(type, objects);
        switch (type) {
            case EffectOp.SHUTTER_COLOR_PANEL_WIDTH: {
                float wdt = (float) objects[0];
                // The debug value is in dp and is converted to px before the color plate is
                // rescaled against the current width.
                mColorPanelDisplayWidth = ScreenUtils.dp2px(mContext, wdt);
                setScaleRatio(mColorPanelDisplayWidth, getWidth());
                break;
            }
            case EffectOp.SHUTTER_INNER_HDR: {
                float hdrRatio = (float) objects[0];
                setHdrInfo(true, hdrRatio);
                break;
            }
            default:
                break;
        }
    }
}
