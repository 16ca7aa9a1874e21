/*
 * Draws a mesh-warped bitmap and a runtime-shader light effect into one saved canvas layer. The
 * constructor builds a MeshWarpingNode from the source bitmap and a binary mesh config read from
 * assets, and loads the shader source from a raw resource. On its first call, draw registers two
 * animations: one feeds the shader's time uniform and the other feeds the warp node. Every draw
 * lets the base class draw its nodes, fills a round rect with the shader paint, and then restores
 * the layer.
 */
package com.vivo.systemlighteffect.globallight;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.RenderEffect;
import android.graphics.RuntimeShader;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvaseffect.BaseCanvasEffect;
import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.fastrenderengine.utils.PathWrap;
import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.meshwarp.MeshWarpingEffect;

public class GlobalLightWithWarpingCanvasEffect extends BaseCanvasEffect {
    private RenderEffect mRenderEffect;

    private RuntimeShader mRuntimeShader;
    private RuntimeShader mNodeRuntimeShader;
    private ValueAnimator mShaderAnimator;
    private float mTime = 0f;

    private Bitmap mSrcBitmap;
    private RectF mRectF;
    private boolean mIsInit = false;
    private BitmapShader mSrcBitmapShader;
    private Paint mPaint;
    private MeshWarpingEffect.MeshWarpingNode mRectNode;
    private Context mContext;
    private int mEffectWidth;
    private int mEffectHeight;

    public GlobalLightWithWarpingCanvasEffect(Context context, Bitmap source, int width, int height) {
        super(context);
        mEffectWidth = width;
        mEffectHeight = height;

        Paint meshPaint = new Paint();

        byte[] configData = FileUtils.readBytesFromAssets(
                new PathWrap(context, 1, "sample/mesh_data_18x40_37_c2_le.bin"));

        mRectNode = new MeshWarpingEffect.MeshWarpingNode(context, source,  meshPaint, configData);
        mRectNode.setPosition(0, 0);
        mRectNode.setSize(width, height);
        // On resize, the node re-applies its origin and takes the new size, so it keeps covering
        // the whole effect.
        mRectNode.setOnSizeChangedListener((nodeWidth, nodeHeight, oldWidth, oldHeight) -> {
            mRectNode.setPosition(0, 0);
            mRectNode.setSize(nodeWidth, nodeHeight);
        });
        addNode(mRectNode);

        mPaint = new Paint();
        String runtimeShaderString = FileUtils.readTextFileFromRawResource(context, R.raw.global_light_with_warping_effect);
        mRuntimeShader = new RuntimeShader(runtimeShaderString.trim());
        mPaint.setShader(mRuntimeShader);
    }

    @Override
    public void draw(Canvas canvas) {
        int flag = Canvas.ALL_SAVE_FLAG;
        // A full-canvas layer lets the warped node and the shader rect be drawn together before
        // restore.
        canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, flag);
        super.draw(canvas);

        // init runs once, on the first draw and after super.draw, so the animations are registered
        // at the first frame.
        if (!mIsInit) {
            mIsInit = true;
            init();
        }

        // The rect is fixed to the canvas size at the first draw; later canvas size changes do not
        // update it.
        if (mRectF == null) {
            mRectF = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
        }

        // iResolution uses the width and height given to the constructor, not the canvas size.
        mRuntimeShader.setFloatUniform("iResolution", mEffectWidth, mEffectHeight);
        mRuntimeShader.setFloatUniform("startPoint", 1.0F, 0.33F);
        // The shader is set again here because init replaces mPaint with a new anti-aliased Paint
        // that carries no shader.
        mPaint.setShader(mRuntimeShader);

        // Fills the rect with corners of radius 100 in both x and y.
        canvas.drawRoundRect(mRectF, 100, 100, mPaint);
        canvas.restore();
    }

    public void init() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        addAnimation(new Animation(0, 1660, (t) -> {
            mRuntimeShader.setFloatUniform("time", t);
        }));

        // Starts at 134 and ends at 1794, which is the same 1660 span as the shader's time
        // animation but offset by 134.
        addAnimation(new Animation(134, 1794, (t) -> {
            mRectNode.setAnimationValue(t);
        }));
    }
}
