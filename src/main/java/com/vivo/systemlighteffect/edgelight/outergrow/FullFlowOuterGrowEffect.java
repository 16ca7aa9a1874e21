/*
 * Draws a glowing stroke around the effect's shape as a mesh painted by a FullFlowShader, on top
 * of the color plate that the parent class sets up. The constructor builds the stroke node and the
 * color plate, listens for shape changes and registers animations by id, and startAnimation
 * chooses which of them to play. When the shape changes, the stroke mesh is rebuilt from
 * mInnerOffset and mFlowWidth. The shader alpha is always the fade level mAlpha times the
 * day/night stroke alpha. Two flags, shared by startAnimation and the animation callbacks,
 * coordinate the fade-out with the diffusion-in.
 */
package com.vivo.systemlighteffect.edgelight.outergrow;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvasrender.CanvasMesh;
import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.base.BaseLightEffect;
import com.vivo.systemlighteffect.base.ColorPlateBasedOuterGrowLightEffect;
import com.vivo.systemlighteffect.bean.EffectOp;
import com.vivo.systemlighteffect.shader.FullFlowShader;

public class FullFlowOuterGrowEffect extends ColorPlateBasedOuterGrowLightEffect implements BaseLightEffect.OnShapeChangedListener {
    private static final String TAG = "FullFlowOuterGrowEffect";

    /**
     * 动画属性
     */
    protected float mInnerOffset = 2;
    protected float mFlowWidth = 50f;

    /**
     *  用于绘制描边效果
     */
    private FullFlowShader mFlowShader = null;
    protected CanvasRender.MeshNode mFlowNode = null;

    /**
     * Stroke alpha on a 0–255 scale: setEffectEnv sets 100 by day and 80 at night, and the shader
     * receives mAlpha * mStrokeAlpha / 255.
     */
    protected float mStrokeAlpha = 100;
    protected float mAlpha = 0;

    private static final int LIGHT_ALPHA = 100;
    private static final int DARK_ALPHA = 80;
    private static final float INNER_OFFSET = 2;
    private static final float FLOW_WIDTH = 50f;
    private static final float BLUR_EXT_SIZE = 200f;

    public FullFlowOuterGrowEffect(Context context) {
        super(context, 301, 1.0f, BLUR_EXT_SIZE);
        // This hook runs before any node is built, and here it does nothing.
        applyDefaultEffectConfig();
        createFlowNode();
        createColorPlate();
        // Registered only after mFlowNode exists, because onShapeChanged writes mesh data into it.
        setOnShapeChangedListener(this);

        addAnimation(1001, new Animation(0, 350, new PathInterpolator(0.33f, 0f, 0.67f, 1f),
                (progress, interpolationValue) -> {
                    // The fade-in adds to mAlpha instead of setting it, so alpha builds up over
                    // the callbacks: an interpolationValue of 35 adds 0.1, and the cap stops it at
                    // 1.
                    mAlpha += (interpolationValue / 350f);
                    mAlpha = Math.min(1.0f, mAlpha);
                    setAlpha(mAlpha);
                    updateColorPlateShader();
                }));

        addAnimation(1002, new Animation(0,1000, (progress, interpolationValue) -> {
            // The fade-out removes interpolationValue / 1000 each callback, so 100 removes 0.1,
            // and the result never goes below 0.
            mAlpha -= (interpolationValue / 1000f);
            mAlpha = Math.max(0f,mAlpha);
            setAlpha(mAlpha);
            updateColorPlateShader();
        }, () -> {
            // When the fade-out ends, the effect stops and both flags clear, so a later
            // startAnimation(1003) is not skipped.
            mIsAlphaExitAnimRunning = false;
            stop();
            mIsDiffusionInAnimRunning = false;
        }));

        // An animation of endless length whose only job is to refresh the color plate shader on
        // every frame.
        addAnimation(2000, new Animation(0,Integer.MAX_VALUE, (progress, interpolationValue) -> {
            updateColorPlateShader();
        }));

        addDiffusionInAnimation();
    }

    /**
     * 创建流效果的Node。
     */
    protected void createFlowNode() {
        mFlowShader = new FullFlowShader(mContext);
        Paint paint = new Paint();
        paint.setShader(mFlowShader);
        mFlowNode = new CanvasRender.MeshNode(paint);
        // Safe to call here only because mFlowShader now exists, and setAlpha writes to it without
        // a null check.
        setAlpha(mAlpha);
        addNode(mFlowNode);
    }

    protected void applyDefaultEffectConfig() {
    }

    private boolean mIsDiffusionInAnimRunning = false;
    private boolean mIsAlphaExitAnimRunning = false;

    private void addDiffusionInAnimation() {
        addAnimation(1003, new Animation(0,Integer.MAX_VALUE, (progress, interpolationValue) -> {
            updateColorPlateShader();
        }));
        // The completion callback clears the flag, so startAnimation(1003) stops being ignored.
        addColorPlateDiffusionInAnimation(() -> mIsDiffusionInAnimRunning = false);
    }

    /**
     * 启动播放动画。
     * <p>
     *
     * @param type 动画ID
     */
    @Override
    public void startAnimation(int type) {
        LogUtils.d(TAG, "[startAnimation] animationId: " + type);
        switch (type) {
            case 1001:
                mIsDiffusionInAnimRunning = false;
                mIsAlphaExitAnimRunning = false;
                play(1001);
                playTogether(2000);
                break;
            case 1002:
                mIsAlphaExitAnimRunning = true;
                playTogether(1002);
                break;
            case 1003:
                // A diffusion-in that is still running is not restarted. Ids other than 1001, 1002
                // and 1003 do nothing.
                if (mIsDiffusionInAnimRunning) {
                    return;
                }
                if (mDiffusionInNode != null) {
                    mDiffusionInNode.setDiffusionWidthScale(0f);
                    mDiffusionInNode.setDiffusionHeightScale(0f);
                    // During a fade-out, the diffusion begins at the fade level already reached.
                    // Otherwise it begins at 0.
                    if (mIsAlphaExitAnimRunning) {
                        mDiffusionInNode.setOuterAlpha(mAlpha);
                    } else {
                        mDiffusionInNode.setOuterAlpha(0f);
                    }
                }
                mIsDiffusionInAnimRunning = true;
                mAlpha = 1f;
                setAlpha(1f);
                play(1003);
                break;
        }
    }

    /**
     * 设置node的透明度。
     * <p>
     *
     * @param alpha 不透明度
     */
    public void setAlpha(float alpha) {
        mAlpha = alpha;
        // Example: alpha 1 with the day stroke alpha of 100 gives 100/255 ≈ 0.39, and the night
        // value of 80 gives ≈ 0.31.
        mFlowShader.setAlpha(mAlpha * mStrokeAlpha / 255f);
    }

    @Override
    public void setEffectEnv(boolean isNightMode, boolean enableHdr, int requestScene) {
        mStrokeAlpha = isNightMode ? DARK_ALPHA : LIGHT_ALPHA;
        // Re-applies the combined alpha, so a day/night switch shows at the current fade level.
        if (mFlowShader != null) {
            mFlowShader.setAlpha(mAlpha * mStrokeAlpha / 255f);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // The offscreen layer reaches mFlowWidth past each edge, so stroke drawn outside the
        // bounds is kept. With left at 0 and a width of 50, the layer starts at x = -50.
        canvas.saveLayer(getLeft() - mFlowWidth, getTop() - mFlowWidth, getRight() + mFlowWidth,
                getBottom() + mFlowWidth, null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onShapeChanged() {
        CanvasMesh mesh = getOutlineMesh(mInnerOffset, mFlowWidth, true);
        // If the outline yields no vertices, the node keeps its previous mesh. The color plate is
        // resized in either case.
        if (mesh.getVertices() != null) {
            mFlowNode.setVertices(mesh.getVertices());
            mFlowNode.setTexCoords(mesh.getTexCoords());
            mFlowNode.setIndices(mesh.getIndices());
        }
        updateColorPlateSize();
    }


    /**
     * These setters only store the value. The mesh picks it up at the next onShapeChanged, but
     * draw reads mFlowWidth for its layer bounds right away.
     */
    public void setInnerOffset(float offset) {
        mInnerOffset = offset;
    }

    public void setFlowWidth(float width) {
        mFlowWidth = width;
    }


    @Override
    public void onDebug(int operation, Object... value) {
        switch (operation) {
            case EffectOp.FULL_FLOW_STROKE_WIDTH:
                // value[0] must be a boxed Integer. It is unboxed and then widened to float.
                setFlowWidth((float) ((int) value[0]));
                setShapeDirty();
                redraw();
                break;
            case EffectOp.FULL_FLOW_STROKE_ALPHA:
                // Uses the same 0–255 scale and replaces the day/night value until setEffectEnv
                // runs again.
                mStrokeAlpha = (float) ((int) value[0]);
                mFlowShader.setAlpha(mAlpha * mStrokeAlpha / 255f);
                redraw();
                break;
        }
    }
}
