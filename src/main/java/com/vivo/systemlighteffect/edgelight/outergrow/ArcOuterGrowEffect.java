/*
 * Draws an outer glow from the inherited colour plate, with an arc-shaped mask shader on a rect
 * that reaches 100 units past the canvas on each side. The constructor passes 201, 1.0 and a blur
 * extension of 200 to the parent, builds the mask node and colour plate, and listens to its own
 * shape changes. Animation 2000 runs without end and refreshes the colour plate shader on every
 * frame. The angle, size, direction and mask-alpha setters push their values to the shader;
 * onShapeChanged resizes the mask and plate, and draw wraps everything in a layer widened by the
 * same margin.
 */
package com.vivo.systemlighteffect.edgelight.outergrow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.base.BaseLightEffect;
import com.vivo.systemlighteffect.base.ColorPlateBasedOuterGrowLightEffect;
import com.vivo.systemlighteffect.bean.EffectOp;
import com.vivo.systemlighteffect.shader.ArcMaskShader;

/**
 * Arc outer grow effect.
 */
public class ArcOuterGrowEffect extends ColorPlateBasedOuterGrowLightEffect
        implements BaseLightEffect.OnShapeChangedListener {

    /**
     * Margin on each side; EXT_SIZE_MUL2 is the total added to width and height, and the blur
     * extension uses the same 200.
     */
    private static final float EXT_SIZE = 100.0f;
    private static final float EXT_SIZE_MUL2 = EXT_SIZE * 2.0f;
    private static final float BLUR_EXT_SIZE = EXT_SIZE_MUL2;
    private static final String TAG = "ArcOuterGrowEffect";

    private ArcMaskShader mArcMaskShader;
    /**
     * Fixed at 1.0, so setMaskAlpha writes mMaskAlpha to the shader unchanged.
     */
    private final float mAlpha = 1.0f;
    protected float mMaskAlpha = 0.3f;
    private int mStartDegree = 136;
    private int mEndDegree = 340;
    private int mSize = 30;
    /**
     * Only the value 1 sets the reversed flag passed to setDegree; any other value leaves it
     * false.
     */
    private int mDir = 0;
    protected CanvasRender.RectNode mMaskNode;

    public ArcOuterGrowEffect(Context context) {
        super(context, 201, 1.0f, BLUR_EXT_SIZE);
        createMaskNode();
        createColorPlate();
        setOnShapeChangedListener(this);
        // Breathe animation
        addAnimation(2000,
                new Animation(0, Integer.MAX_VALUE, (float progress, int dt) -> {
            updateColorPlateShader();
        }));
    }

    protected void createMaskNode() {
        mArcMaskShader = new ArcMaskShader(mContext);
        mArcMaskShader.setDegree(mStartDegree, mEndDegree, false);
        mArcMaskShader.setSize(mSize);
        Paint paint = new Paint();
        paint.setShader(mArcMaskShader);
        mMaskNode = new CanvasRender.RectNode(paint);
        // Needs mArcMaskShader to exist already; setAlpha(1.0) gives the shader 1.0 × 0.3 = 0.3.
        setAlpha(1.0f);
        addNode(mMaskNode);
    }

    protected void setAlpha(float alpha) {
        // Scales by the mask alpha, e.g. alpha 0.5 with mMaskAlpha 0.3 gives 0.15.
        mArcMaskShader.setAlpha(alpha * mMaskAlpha);
    }

    /**
     * Set shader animation direction.
     *
     * @param dir shader direction
     */
    public void setDirection(int dir) {
        mDir = dir;
        mArcMaskShader.setDegree(mStartDegree, mEndDegree, dir == 1);
    }

    /**
     * Set arc shader mask alpha.
     *
     * @param alpha Arc alpha.
     */
    public void setMaskAlpha(float alpha) {
        mMaskAlpha = alpha;
        mArcMaskShader.setAlpha(mMaskAlpha * mAlpha);
        redraw();
    }

    /**
     * Get arc shader mask alpha.
     *
     * @return Arc alpha.
     */
    public float getMaskAlpha() {
        return mMaskAlpha;
    }

    /**
     * Get arc shader start angle.
     *
     * @return Arc start angle.
     */
    public int getStartAngle() {
        return mStartDegree;
    }

    /**
     * Set arc shader start angle.
     *
     * @param angle Arc start angle.
     */
    public void setStartAngle(int angle) {
        mStartDegree = angle;
        mArcMaskShader.setDegree(mStartDegree, mEndDegree, mDir == 1);
        redraw();
    }

    /**
     * Get arc shader end angle.
     *
     * @return Arc end angle.
     */
    public int getEndAngle() {
        return mEndDegree;
    }

    /**
     * Set arc shader end angle.
     *
     * @param angle Arc end angle.
     */
    public void setEndAngle(int angle) {
        mEndDegree = angle;
        mArcMaskShader.setDegree(mStartDegree, mEndDegree, mDir == 1);
        redraw();
    }

    /**
     * Get arc shader size.
     *
     * @return Arc size.
     */
    public int getSize() {
        return mSize;
    }

    /**
     * Set arc shader size.
     *
     * @param size Arc size.
     */
    public void setSize(int size) {
        mSize = size;
        mArcMaskShader.setSize(mSize);
        redraw();
    }

    @Override
    public void onShapeChanged() {
        // The mask covers the canvas plus the margin: a 1080x2400 canvas gives a 1280x2600 rect at
        // (-100, -100) and a centre of (640, 1300), the canvas centre in the rect's own
        // coordinates.
        mMaskNode.setPosition(-EXT_SIZE, -EXT_SIZE);
        mMaskNode.setSize(mCanvasWidth + EXT_SIZE_MUL2,
                mCanvasHeight + EXT_SIZE_MUL2);
        mArcMaskShader.setCenter((mCanvasWidth + EXT_SIZE_MUL2) / 2.0f,
                (mCanvasHeight + EXT_SIZE_MUL2) / 2.0f);
        mArcMaskShader.setRadius(getWidth() / 2.0f);
        updateColorPlateSize();
    }

    @Override
    public void startAnimation(int animType) {
        LogUtils.d(TAG, "[startAnimation] animationId: " + animType);
        switch (animType) {
            case 2000:
                play(2000);
                break;
            default:
                break;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The layer bounds are the view rect grown by EXT_SIZE, so the glow outside the view is
        // kept; restore below pairs with this saveLayer.
        canvas.saveLayer(getLeft() - EXT_SIZE, getTop() - EXT_SIZE,
                getRight() + EXT_SIZE, getBottom() + EXT_SIZE, null, 0x1F);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onDebug(int cmd, Object... params) {
        switch (cmd) {
            case EffectOp.ARC_OUTER_GROW_GET_OBJECT:
                // Hand this instance out to the debug caller
                ArcOuterGrowEffect[] arcOuterGrowEffect = (ArcOuterGrowEffect[]) params[0];
                arcOuterGrowEffect[0] = this;
                break;
            default:
                break;
        }
    }

    @Override
    public void setEffectEnv(boolean isDarkBg, boolean isLightBg, int level) {

    }
}
