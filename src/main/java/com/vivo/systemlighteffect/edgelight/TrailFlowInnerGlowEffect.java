/*
 * Renders a white glow trail that travels along the inside of the shape's outline, drawn as a mesh
 * shaded by InnerTrailFlowShader. Each shape change rebuilds the mesh from the outline at
 * mFlowWidth and sets the trail length as a fraction of the outline length. Three animations share
 * mAlpha and mPos: 1001 fades alpha up to mTargetAlpha, 2001 advances the position without end,
 * and 2002 fades out while still advancing. setEffectEnv picks the colour, target alpha and HDR
 * ratio for the background, and draw skips all work while hidden or fully transparent.
 */
package com.vivo.systemlighteffect.edgelight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasMesh;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.ScreenUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.base.BaseInnerLightEffect;
import com.vivo.systemlighteffect.bean.EffectOp;
import com.vivo.systemlighteffect.shader.InnerTrailFlowShader;
import com.vivo.systemlighteffect.utils.ColorUtils;

/**
 * Trail flow inner glow effects.
 */
public class TrailFlowInnerGlowEffect extends BaseInnerLightEffect {

    /**
     * Offset passed with mFlowWidth to getOutlineMesh when the flow mesh is built.
     */
    private static final float INNER_OFFSET = 1;

    /**
     * Trail and outline lengths share the mesh's length units; their ratio becomes the shader
     * length.
     */
    private float mTrailLength = 1200f;
    private float mTotalLength = 2000f;
    /**
     * Shader position gained per 1000 units of dt: at 0.2, a total dt of 5000 moves the trail by
     * 1.0.
     */
    private float mFlowSpeed = 0.2f;
    private float mFlowWidth = 36f;

    private InnerTrailFlowShader mFlowShader = null;
    private CanvasRender.MeshNode mFlowNode = null;
    /**
     * Starts at 0, so draw returns early until a fade-in or a debug command raises it.
     */
    private float mAlpha = 0f;
    private float mTargetAlpha = 0.6f;
    private float mSaturation = 1.0f;
    private float mBrightness = 1.0f;

    /**
     * Accumulates with no wrap here; both flowing animations add to it.
     */
    private float mPos = 0f;

    private final float[] mVerIndentCurve = new float[]{
            1f, 1f, 1f, 1f};
    private final float[] mVerGradientCurve = new float[]{
            1f, 0f, 1f, 0f};
    private final float[] mHorGradientCurve = new float[]{
            1f, 1f, 1f, 1f};

    public TrailFlowInnerGlowEffect(Context context) {
        super(context);
        createFlowNode();

        setOnShapeChangedListener(() -> {
            CanvasMesh mesh = getOutlineMesh(mFlowWidth, INNER_OFFSET, true);

            // mTotalLength is stored before the guard, so an empty outline still overwrites it;
            // the guard then keeps the old vertices.
            mTotalLength = mesh.getLength();
            if (mesh.getVertices() == null || mTotalLength <= 0) {
                return;
            }
            mFlowNode.setVertices(mesh.getVertices());
            mFlowNode.setTexCoords(mesh.getTexCoords());
            mFlowNode.setIndices(mesh.getIndices());

            float length;
            // Pads clamp the fraction: a 1200 trail on a 1000 outline gives 1.2 on phones but 0.9
            // on pads, while a 2000 outline gives 0.6 on both.
            if (ScreenUtils.isPadDevice()) {
                length = Math.min(0.9f, mTrailLength / mTotalLength);
            } else {
                length = mTrailLength / mTotalLength;
            }
            mFlowShader.setLength(length);
        });

        // Fade in
        addAnimation(1001, new Animation(0, 500,
                (progress, dt) -> {
            // Adds dt/500 per frame, capped at the target: from 0 to 0.6 takes a total dt of 300,
            // before the 500 duration ends.
            mAlpha = Math.min(mTargetAlpha, mAlpha + dt / 500f);
            mFlowShader.setAlpha(mAlpha);
        }));

        // Flow
        addAnimation(2001, new Animation(0, Integer.MAX_VALUE,
                (progress, dt) -> {
            mPos += (dt / 1000f) * mFlowSpeed;
            mFlowShader.setPos(mPos);
        }));

        // Fade out while flowing
        addAnimation(2002, new Animation(0, 500,
                (progress, dt) -> {
            // Subtracts dt/500 per frame, floored at 0, and keeps the trail moving so it fades out
            // in motion.
            mAlpha = Math.max(0, mAlpha - dt / 500f);
            mFlowShader.setAlpha(mAlpha);

            mPos += (dt / 1000f) * mFlowSpeed;
            mFlowShader.setPos(mPos);
        }));
    }

    @Override
    public void setEffectEnv(boolean isDarkBg, boolean isLightBg, int level) {
        // Dark backgrounds get a dimmer tinted colour and alpha 0.39; light backgrounds get plain
        // white with HDR 1.4; any other background gets brightness 2.0 and saturation 1.5.
        if (isDarkBg) {
            mTargetAlpha = 0.39f;
            mBrightness = 0.7f;
            mSaturation = 1.0f;

            int color = ColorUtils.adjustColor(Color.WHITE, mBrightness, mSaturation);
            mFlowShader.setColor(color);
            setHdr(1.0f);
        } else if (isLightBg) {
            mTargetAlpha = 0.6f;
            mBrightness = 1.0f;
            mSaturation = 1.0f;
            mFlowShader.setColor(Color.WHITE);
            setHdr(1.4f);
        } else {
            mTargetAlpha = 0.6f;
            mBrightness = 2.0f;
            mSaturation = 1.5f;
            int color = ColorUtils.adjustColor(Color.WHITE, mBrightness, mSaturation);
            mFlowShader.setColor(color);
            setHdr(1.0f);
        }

        // A visible glow jumps straight to the new target; at alpha 0 it is left for the fade-in
        // to raise.
        if (mAlpha > 0) {
            mAlpha = mTargetAlpha;
            mFlowShader.setAlpha(mAlpha);
        }
    }

    private void createFlowNode() {
        mFlowShader = new InnerTrailFlowShader(mContext);
        mFlowShader.setAlpha(mAlpha);
        mFlowShader.setPos(mPos);
        mFlowShader.setColor(Color.WHITE);
        mFlowShader.setVerIndentCurve(mVerIndentCurve);
        mFlowShader.setVerGradientCurve(mVerGradientCurve);
        mFlowShader.setHorGradientCurve(mHorGradientCurve);

        Paint paint = new Paint();
        paint.setShader(mFlowShader);

        mFlowNode = new CanvasRender.MeshNode(paint);
        addNode(mFlowNode);
        // Must follow the node's creation, because setHdr also writes to mFlowNode's paint.
        setHdr(1.4f);
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn while hidden or at zero alpha, e.g. before a fade-in or after a
        // fade-out ends.
        if (!isVisible() || mAlpha <= 0) {
            return;
        }
        super.draw(canvas);
    }

    @Override
    public void startAnimation(int animType) {
        switch (animType) {
            case 2001: {
                // Stopping 2002 first keeps two animations from writing mAlpha and mPos at once.
                stop(2002);
                play(2001);
                playTogether(1001);
            }
            break;
            case 2002: {
                // Flow and fade-in stop because 2002 advances the position and lowers alpha by
                // itself.
                stop(2001);
                stop(1001);
                play(2002);
            }
            break;
            default:
                break;
        }
    }

    private void setHdr(float hdrRatio) {
        ViewHdrUtils.setHdrInfo(mFlowShader, true, hdrRatio);
        ViewHdrUtils.setHdrInfo(mFlowNode.getPaint(), true, hdrRatio);
    }

    @Override
    public void onDebug(int cmd, Object... params) {
        switch (cmd) {
            case EffectOp.TRAIL_FLOW_INNER_WIDTH: {
                mFlowWidth = (float) params[0];
                // The width only takes effect once the shape listener rebuilds the mesh.
                setShapeDirty();
            }
            break;
            case EffectOp.TRAIL_FLOW_INNER_LENGTH: {
                mTrailLength = (float) params[0];
                // This path sets the raw ratio with no pad clamp.
                mFlowShader.setLength(mTrailLength / mTotalLength);
            }
            break;
            case EffectOp.TRAIL_FLOW_INNER_SPEED: {
                mFlowSpeed = (float) params[0];
            }
            break;
            case EffectOp.TRAIL_FLOW_INNER_VER_INDENT_CURVE: {
                mFlowShader.setVerIndentCurve((float[]) params[0]);
            }
            break;
            case EffectOp.TRAIL_FLOW_INNER_VER_GRADIENT_CURVE: {
                mFlowShader.setVerGradientCurve((float[]) params[0]);
            }
            break;
            case EffectOp.TRAIL_FLOW_INNER_HOR_GRADIENT_CURVE: {
                mFlowShader.setHorGradientCurve((float[]) params[0]);
            }
            break;
            case EffectOp.TRAIL_FLOW_INNER_ALPHA: {
                mAlpha = (float) params[0];
                mFlowShader.setAlpha(mAlpha);
            }
            break;
            case EffectOp.TRAIL_FLOW_INNER_HDR: {
                setHdr((float) params[0]);
            }
            break;
            case EffectOp.TRAIL_FLOW_INNER_BRIGHTNESS: {
                mBrightness = (float) params[0];
                int color = ColorUtils.adjustColor(Color.WHITE, mBrightness, mSaturation);
                mFlowShader.setColor(color);
            }
            break;
            case EffectOp.TRAIL_FLOW_INNER_SATURATION: {
                mSaturation = (float) params[0];
                int color = ColorUtils.adjustColor(Color.WHITE, mBrightness, mSaturation);
                mFlowShader.setColor(color);
            }
            default:
                break;
        }
        // Runs after every command, including unknown ones.
        redraw();
    }

}
