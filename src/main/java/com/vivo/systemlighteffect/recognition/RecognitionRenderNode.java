/*
 * Builds a layered light effect over a background bitmap from a set of child render nodes, then
 * blends their framebuffer textures in this node's own shader pass. init creates the children: a
 * background, a color table, two color-diffusion ripples, two ripple masks, and either a warp node
 * or a Gaussian blur node. onDrawFrameBegin wires the children to the background and rebuilds GL
 * objects after context loss or a size change. onDrawFrameEnd redraws the background when a new
 * bitmap arrived, binds every child texture and uniform, draws the mesh and rebinds the
 * framebuffer that was current when the frame began. Most setters either forward animation values
 * to children or store values read on the next composite.
 */
package com.vivo.systemlighteffect.recognition;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.vivo.fastrenderengine.glrender.BitmapRenderNode;
import com.vivo.fastrenderengine.glrender.Material;
import com.vivo.fastrenderengine.glrender.MatrixManager;
import com.vivo.fastrenderengine.glrender.Mesh;
import com.vivo.fastrenderengine.glrender.NodeConfig;
import com.vivo.fastrenderengine.glrender.RenderNode;
import com.vivo.fastrenderengine.glrender.Shader;
import com.vivo.fastrenderengine.glrender.Texture2D;
import com.vivo.fastrenderengine.utils.GLUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.TraceUtils;
import com.vivo.systemlighteffect.globallight.ColorTableRenderNode;
import com.vivo.systemlighteffect.globallight.GaussBlurRenderNode;

public class RecognitionRenderNode extends RenderNode {
    private static final String TAG = "RecognitionRenderNode_";
    private final Object mContext;
    private boolean mIsFoldInnerScreen;
    private BitmapRenderNode mBgRenderNode;
    private ColorDiffusionRenderNode mColorDiffusionRenderNode;
    private ColorTableRenderNode mColorTableRenderNode;
    private Ripple2RenderNode mHLMaskRenderNode;
    /**
     * Framebuffer bound when the frame began, captured in onDrawFrameBegin and rebound at the end
     * of onDrawFrameEnd so the caller's render target is restored.
     */
    private int mOldFrameBufferId;
    private Ripple2RenderNode mBlurMaskRenderNode;
    private GaussBlurRenderNode mBlurRenderNode;
    private ColorDiffusionRenderNode mColorDiffusionBlurRenderNode;
    private RippleWarpRenderNode mWarpRenderNode;
    /**
     * Warp timing is only stored here; both values are pushed to the warp node on each
     * onDrawFrameBegin.
     */
    private float mCurrentWarpDuration;
    private float mTotalWarpDuration;
    private float mColorDiffusionAlpha = 1.0f;
    private float mOtherMaskAlpha = 1.0f;
    private boolean mDispersionEnable = true;
    private float mHLOptical = 0.0f;
    private float mOffsetStrength = 1.02f;
    private FirstFrameCallback mFirstFrameCallback = null;
    private int mFrameCount = 0;
    private float mBrightness = 1f;
    /**
     * Fixed at construction; init creates exactly one of mWarpRenderNode or mBlurRenderNode
     * depending on it, and the composite picks its texture source the same way.
     */
    private final boolean ENABLE_WARP;
    /**
     * Multiplies this node's and the background's size in setNodeSize and divides the blur scale,
     * so it must be positive: factor 1 gives blur scale 4.0, factor 2 gives 2.0.
     */
    private int mRenderAreaScaleFactor = 1;
    private MatrixManager mMatrixManagerWithoutScaleFactor = null;

    public RecognitionRenderNode(Object context, NodeConfig config, boolean isFoldInnerScreen, boolean enableWarp) {
        mContext = context;
        mIsFoldInnerScreen = isFoldInnerScreen;
        ENABLE_WARP = enableWarp;
        init(config);
    }

    /**
     * Takes effect on the next setNodeSize and the next onDrawFrameBegin, not on sizes already
     * applied.
     */
    void setRenderAreaScaleFactor(int scaleFactor) {
        mRenderAreaScaleFactor = scaleFactor;
    }

    @Override
    public void init(NodeConfig config) {
        super.init(config);

        mBgRenderNode = new BitmapRenderNode(mContext, (int) mWidth, (int) mHeight);
        addNode(mBgRenderNode);

        mColorTableRenderNode = new ColorTableRenderNode(mContext, (int) mWidth, (int) mHeight, 101, true);
        addNode(mColorTableRenderNode);

        mColorDiffusionRenderNode = new ColorDiffusionRenderNode(mContext, (int) mWidth, (int) mHeight, mIsFoldInnerScreen);
        mColorDiffusionRenderNode.setRippleBlurRadius(29.0f, 8.0f);
        mColorDiffusionRenderNode.setRippleAlpha(0.2f);
        mColorDiffusionRenderNode.setColorPlateRenderNode(mColorTableRenderNode);
        addNode(mColorDiffusionRenderNode);

        mColorDiffusionBlurRenderNode = new ColorDiffusionRenderNode(mContext, (int) mWidth, (int) mHeight, mIsFoldInnerScreen);
        mColorDiffusionBlurRenderNode.setRippleBlurRadius(39.0f, 16.0f);
        mColorDiffusionBlurRenderNode.setRippleAlpha(0.2f);
        mColorDiffusionBlurRenderNode.setColorPlateRenderNode(mColorTableRenderNode);
        addNode(mColorDiffusionBlurRenderNode);

        mBlurMaskRenderNode = new Ripple2RenderNode(mContext, (int) mWidth, (int) mHeight, mIsFoldInnerScreen);
        addNode(mBlurMaskRenderNode);

        mHLMaskRenderNode = new Ripple2RenderNode(mContext, (int) mWidth, (int) mHeight, mIsFoldInnerScreen);
        addNode(mHLMaskRenderNode);
        // The warp node takes the role of the blur stage and also supplies a blurred framebuffer,
        // so the Gaussian blur node is only created when warping is off.
        if (ENABLE_WARP) {
            mWarpRenderNode = new RippleWarpRenderNode(mContext, (int) mWidth, (int) mHeight);
            addNode(mWarpRenderNode);
        } else {
            mBlurRenderNode = new GaussBlurRenderNode(mContext, (int) mWidth, (int) mHeight);
            mBlurRenderNode.setBlurRadius(7.0f);
            addNode(mBlurRenderNode);
        }
    }

    @Override
    public void onDrawFrameBegin(MatrixManager matrixManager) {
        TraceUtils.traceBegin("RecognitionRenderNode#onDrawFrameBegin");
        if (mWarpRenderNode != null && mBgRenderNode != null) {
            mWarpRenderNode.setSourceRenderNode(mBgRenderNode);
            mWarpRenderNode.setRippleRenderNode(mBlurMaskRenderNode);
            mWarpRenderNode.setCurrentDuration(mCurrentWarpDuration);
            mWarpRenderNode.setTimeSpanEndTimestamp(mTotalWarpDuration);
            mWarpRenderNode.setMinWarpStartDistance(200f);
        }
        // The background framebuffer can be missing before its first draw, so the blur input is
        // only bound once it exists.
        if (mBlurRenderNode != null && mBgRenderNode != null && mBgRenderNode.getFrameBuffer() != null) {
            mBlurRenderNode.setInputTexture(mBgRenderNode.getFrameBuffer().getTexture());
        }
        mOldFrameBufferId = GLUtils.getCurrentFboId();
        LogUtils.d(TAG, "onDrawFrameBegin oldFboId::" + mOldFrameBufferId);
        // After EGL context loss the old shader and mesh are invalid, so both are rebuilt from the
        // stored node config before any uniform is set.
        if (mIsLostEGLContext) {
            mMaterial = new Material(new Shader(mNodeConfig.mVertShaderSource, mNodeConfig.mFragShaderSource));
            mMaterial.set(mNodeConfig.mMaterialProperties);
            mMesh = new Mesh(mWidth, mHeight);
            mIsLostEGLContext = false;
        }
        if (mBlurRenderNode != null) {
            mBlurRenderNode.setBlurScale(4.0f / mRenderAreaScaleFactor);
        }
        // setNodeSize only changes mWidth and mHeight; the mesh is reallocated here when they no
        // longer match, releasing the old GPU buffers first.
        if (mMesh.getWidth() != mWidth || mMesh.getHeight() != mHeight) {
            mMesh.releaseGPU();
            mMesh = new Mesh(mWidth, mHeight);
        }
        GLUtils.glViewport(0, 0, (int) mWidth, (int) mHeight);
        TraceUtils.traceEnd();
    }

    @Override
    public void onDrawFrameEnd() {
        TraceUtils.traceBegin("RecognitionRenderNode#onDrawFrameEnd");
        // Counts the frame before the background check, so frames still advance the first-frame
        // counter after the background is released.
        processFirstFrameCallback();
        // onReleaseGPU nulls the background, after which compositing stops entirely.
        if (mBgRenderNode == null) {
            return;
        }
        GLUtils.glViewport(0, 0, (int) mWidth, (int) mHeight);
        // This matrix is created only once, and its projection is refreshed from the current size
        // on every composite. The projection is scaled against a 1080x2400 reference. For a
        // width of 1080 the x range is -540..540, and for 2160 it is -1080..1080.
        if (mMatrixManagerWithoutScaleFactor == null) {
            mMatrixManagerWithoutScaleFactor = new MatrixManager();
            mMatrixManagerWithoutScaleFactor.setLookAt(0.0f, 0.0f, 10.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
        }
        float widthFactor = mWidth / 1080.0f;
        float heightFactor = mHeight / 2400.0f;
        mMatrixManagerWithoutScaleFactor.setOrthogonalProjection(
                -540.0f * widthFactor, 540.0f * widthFactor,
                -1200.0f * heightFactor, 1200.0f * heightFactor, 1.0f, 1000.0f);
        // The background is only redrawn when setBgBitmap flagged a new bitmap; clearing the flag
        // lets later frames reuse its framebuffer texture, and the blur input is refreshed to that
        // texture.
        if (mBgRenderNode.mIsActive) {
            mBgRenderNode.draw(mMatrixManagerWithoutScaleFactor);
            mBgRenderNode.mIsActive = false;
            if (mBlurRenderNode != null) {
                mBlurRenderNode.setInputTexture(mBgRenderNode.getFrameBuffer().getTexture());
            }
        }
        Texture2D blurFboRN = null;
        if (ENABLE_WARP && mWarpRenderNode != null) {
            mMaterial.set("colorDistort", mWarpRenderNode.getFrameBuffer().getTexture());
            blurFboRN = mWarpRenderNode.getBlurredFrameBuffer().getTexture();
            mMaterial.set("colorBlur", blurFboRN);
            mMaterial.setInt("colorBlurVisible", mWarpRenderNode.isBlurRenderNodeVisible() ? 1 : 0);
        } else if (!ENABLE_WARP) {
            mMaterial.set("colorDistort", mBgRenderNode.getFrameBuffer().getTexture());
            if(mBlurRenderNode != null) {
                blurFboRN = mBlurRenderNode.getFrameBuffer().getTexture();
                mMaterial.set("colorBlur", blurFboRN);
                mMaterial.setInt("colorBlurVisible", mBlurRenderNode.mIsVisible ? 1 : 0);
            }
        }
        mMaterial.setInt("dispersionVisible", mDispersionEnable ? 1 : 0);
        // Stays -1 when no blur texture was bound this frame; it is used only for the log line.
        int blurTex = -1;
        if (blurFboRN != null) {
            blurTex = blurFboRN.getTextureId();
        }
        LogUtils.d(TAG, "onDrawFrameEnd oldFboId:" + mOldFrameBufferId + ",blurTex:" + blurTex + ",mHLOptical:" + mHLOptical);
        mMaterial.set("maskTexture", mBlurMaskRenderNode.getFrameBuffer().getTexture());
        // When the HL mask is hidden (shared mask mode), the blur mask texture is bound to both
        // mask samplers.
        if (mHLMaskRenderNode.mIsVisible) {
            mMaterial.set("hlMaskTexture", mHLMaskRenderNode.getFrameBuffer().getTexture());
        } else {
            mMaterial.set("hlMaskTexture", mBlurMaskRenderNode.getFrameBuffer().getTexture());
        }
        mMaterial.set("optical",mHLOptical);
        mMaterial.set("offsetStrength",mOffsetStrength);
        mMaterial.set("colorDiffusion", mColorDiffusionRenderNode.getFrameBuffer().getTexture());
        mMaterial.set("colorDiffusionBlur", mColorDiffusionBlurRenderNode.getFrameBuffer().getTexture());
        mMaterial.set("colorDiffusionAlpha", mColorDiffusionAlpha);
        mMaterial.set("otherMaskAlpha", mOtherMaskAlpha);
        mMaterial.set("uBrightness", mBrightness);
        mMaterial.setInt("colorDiffusionBlurVisible", mColorDiffusionBlurRenderNode.mIsVisible ? 1 : 0);
        // Uses this node's own orthographic matrix rather than the one passed to onDrawFrameBegin,
        // so the composite covers the scaled render area.
        mMaterial.setMVP(mMatrixManagerWithoutScaleFactor.getMVPMatrix());
        mMaterial.use();
        mMesh.draw();
        GLUtils.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mOldFrameBufferId);
        TraceUtils.traceEnd();

        if (mBgRenderNode != null && mBgRenderNode.mIsActive) {
            mBgRenderNode.mIsActive = false;
        }
    }

    public void setTime(float time) {
        if (mColorTableRenderNode != null) {
            mColorTableRenderNode.setTime(time);
        }
    }

    /**
     * The first alpha goes to the sharp diffusion ripple, the second to the blurred one.
     */
    public void setColorDiffusionAlpha(float alpha, float rippleAlpha) {
        if (mColorDiffusionRenderNode != null) {
            mColorDiffusionRenderNode.setRippleAlpha(alpha);
        }
        if (mColorDiffusionBlurRenderNode != null) {
            mColorDiffusionBlurRenderNode.setRippleAlpha(rippleAlpha);
        }
    }

    /**
     * Stored only; read as the colorDiffusionAlpha uniform on the next composite.
     */
    public void setColorDiffusionExitAlpha(float alpha) {
        mColorDiffusionAlpha = alpha;
    }

    /**
     * Also scales the warp amplitude: alpha 1.0 gives -40, 0.5 gives -20, and 0 removes the warp.
     */
    public void setOtherMaskExitAlpha(float alpha) {
        mOtherMaskAlpha = alpha;
        if (mWarpRenderNode != null) {
            mWarpRenderNode.setWarpAmplitude( -40.0f* alpha);
        }
    }

    /**
     * All ripple-driven nodes get the same origin so the diffusion, masks and warp expand from one
     * point; the Gaussian blur node has no position.
     */
    public void setColorDiffusionStartPosition(float x, float y) {
        if (mColorDiffusionRenderNode != null) {
            mColorDiffusionRenderNode.setRippleStartPosition(x, y);
        }
        if (mColorDiffusionBlurRenderNode != null) {
            mColorDiffusionBlurRenderNode.setRippleStartPosition(x, y);
        }
        if (mBlurMaskRenderNode != null) {
            mBlurMaskRenderNode.setStartPosition(x, y);
        }
        if (mHLMaskRenderNode != null) {
            mHLMaskRenderNode.setStartPosition(x, y);
        }
        if (mWarpRenderNode != null) {
            mWarpRenderNode.setStartPosition(x, y);
        }
    }

    public void setColorDiffusionRippleEdge(float edge) {
        if (mColorDiffusionRenderNode != null) {
            mColorDiffusionRenderNode.setRippleEdge(edge);
        }
        if (mColorDiffusionBlurRenderNode != null) {
            mColorDiffusionBlurRenderNode.setRippleEdge(edge);
        }
    }

    public void setColorDiffusionRippleSize(float size) {
        if (mColorDiffusionRenderNode != null) {
            mColorDiffusionRenderNode.setRippleSize(size);
        }
        if (mColorDiffusionBlurRenderNode != null) {
            mColorDiffusionBlurRenderNode.setRippleSize(size);
        }
    }

    /**
     * Propagates the flag to the diffusion and mask nodes only; the warp and blur nodes are not
     * told.
     */
    public void isFoldInnerScreen(boolean isFoldInnerScreen) {
        mIsFoldInnerScreen = isFoldInnerScreen;
        if (mColorDiffusionRenderNode != null) {
            mColorDiffusionRenderNode.isFoldInnerScreen(mIsFoldInnerScreen);
        }
        if (mColorDiffusionBlurRenderNode != null) {
            mColorDiffusionBlurRenderNode.isFoldInnerScreen(mIsFoldInnerScreen);
        }
        if (mBlurMaskRenderNode != null) {
            mBlurMaskRenderNode.isFoldInnerScreen(mIsFoldInnerScreen);
        }
        if (mHLMaskRenderNode != null) {
            mHLMaskRenderNode.isFoldInnerScreen(mIsFoldInnerScreen);
        }
    }

    /**
     * Read as the uBrightness uniform on the next composite.
     */
    public void setHdrValue(float brightness) {
        mBrightness = brightness;
    }

    /**
     * Children get the unscaled size while the background and this node get it times the scale
     * factor. For example, 1080x2400 with factor 2 gives a 2160x4800 background and mesh, and the
     * projection then spans x -1080..1080. The mesh itself is rebuilt on the next
     * onDrawFrameBegin.
     */
    public void setNodeSize(int width, int height) {
        if (mColorTableRenderNode != null) {
            mColorTableRenderNode.setNodeSize(width, height);
        }
        if (mColorDiffusionRenderNode != null) {
            mColorDiffusionRenderNode.setNodeSize(width, height);
        }
        if (mColorDiffusionBlurRenderNode != null) {
            mColorDiffusionBlurRenderNode.setNodeSize(width, height);
        }
        if (mBlurMaskRenderNode != null) {
            mBlurMaskRenderNode.setNodeSize(width, height);
        }
        if (mHLMaskRenderNode != null) {
            mHLMaskRenderNode.setNodeSize(width, height);
        }
        if (mWarpRenderNode != null) {
            mWarpRenderNode.setSize(width, height);
        }
        if (mBlurRenderNode != null) {
            mBlurRenderNode.setNodeSize(width, height);
        }
        if (mBgRenderNode != null) {
            mBgRenderNode.setSize(width * mRenderAreaScaleFactor, height * mRenderAreaScaleFactor);
        }
        mWidth = width * mRenderAreaScaleFactor;
        mHeight = height * mRenderAreaScaleFactor;
    }

    public void setColorPlateId(int plateId, boolean isDark) {
        if (mColorTableRenderNode != null) {
            mColorTableRenderNode.setColorPlateId(plateId, isDark);
        }
    }

    /**
     * Marking the background active makes the next onDrawFrameEnd draw it into its framebuffer
     * once.
     */
    public void setBgBitmap(Bitmap bgBitmap) {
        if (mBgRenderNode == null) {
            return;
        }
        mBgRenderNode.setBitmap(bgBitmap);
        if (!mBgRenderNode.mIsActive) {
            mBgRenderNode.mIsActive = true;
        }
    }

    public void setHLOptical(float optical) {
        mHLOptical = optical;
    }

    public void setOffsetStrength(float strength){
        mOffsetStrength = strength;
    }

    /**
     * These mask setters do not check for null; init always creates both mask nodes, so they are
     * valid from construction until the node is discarded.
     */
    public void setBlurMaskParam(float radius, float noise, float tailCurve) {
        mBlurMaskRenderNode.setRippld2Param(radius, noise, tailCurve);
    }

    public void setHLMaskParam(float radius, float noise, float tailCurve) {
        mHLMaskRenderNode.setRippld2Param(radius, noise, tailCurve);
    }

    public void setBlurMaskEdge(float edge) {
        mBlurMaskRenderNode.setRippleEdge(edge);
    }

    public void setHLMaskEdge(float edge) {
        mHLMaskRenderNode.setRippleEdge(edge);
    }

    public void setFirstFrameCallback(FirstFrameCallback callback) {
        LogUtils.d(TAG, "setFirstFrameCallback callback:" + callback);
        this.mFirstFrameCallback = callback;
    }

    /**
     * Read in onDrawFrameBegin, so a new value applies from the next frame.
     */
    public void setWarpRippleCurrentDuration(float duration) {
        this.mCurrentWarpDuration = duration;
    }

    public void setWarpRippleTotalDuration(float duration) {
        this.mTotalWarpDuration = duration;
    }

    /**
     * mFrameCount is never reset, so a callback set at start fires on the fourth call (counts 0, 1
     * and 2 skip, 3 fires), while one set later fires on the next frame. The callback is cleared
     * after firing, so each one runs at most once.
     */
    private void processFirstFrameCallback() {
        if (mFirstFrameCallback != null) {
            LogUtils.d(TAG, "processFirstFrameCallback onFirstFrameReady mFrameCount:" + mFrameCount + ",mFirstFrameCallback:" + mFirstFrameCallback);
            /// 前三帧之后才触发首帧回调
            if (mFrameCount > 2) {
                TraceUtils.traceBegin("RecognitionRenderNode#onFirstFrameReady");
                mFirstFrameCallback.onFirstFrameReady();
                mFirstFrameCallback = null;
                TraceUtils.traceEnd();
            }
        }
        mFrameCount++;
    }

    @Override
    public void onReleaseGPU() {
        super.onReleaseGPU();
        if (mBgRenderNode != null) {
            mBgRenderNode.releaseGPU();
            mBgRenderNode = null;
        }
    }

    /**
     * One-shot notification invoked from the render thread by processFirstFrameCallback.
     */
    public interface FirstFrameCallback {
        void onFirstFrameReady();
    }

    /**
     * Visibility reaches the shader as the colorDiffusionBlurVisible uniform.
     */
    public void setColorDiffusionBlurRenderNodeVisible(boolean isVisible) {
        if (mColorDiffusionBlurRenderNode != null) {
            mColorDiffusionBlurRenderNode.setVisible(isVisible);
        }
    }

    /**
     * Forwards to whichever blur stage exists, then recomputes the blur mask visibility, which
     * depends on it.
     */
    public void setBlurRenderNodeVisible(boolean isVisible) {
        if (mBlurRenderNode != null) {
            mBlurRenderNode.setVisible(isVisible);
        }
        if (mWarpRenderNode != null) {
            mWarpRenderNode.setBlurRenderNodeVisible(isVisible);
        }
        updateRippleMaskVisibleForDispersionAndBlur();
    }

    public void setDispersionEnable(boolean isEnable) {
        mDispersionEnable = isEnable;
        updateRippleMaskVisibleForDispersionAndBlur();
    }

    /**
     * Hiding the HL mask makes the composite sample the blur mask for both mask inputs, which in
     * turn forces the blur mask visible.
     */
    public void enableSharedRippleMask(boolean enable) {
        if (mHLMaskRenderNode != null) {
            mHLMaskRenderNode.mIsVisible = !enable;
        }
        updateRippleMaskVisibleForDispersionAndBlur();
    }

    /**
     * The blur mask stays visible while any consumer needs it: dispersion is on, the HL mask is
     * hidden (shared mask), or a blur stage is visible. With dispersion off, the HL mask visible
     * and blur hidden, it becomes invisible.
     */
    private void updateRippleMaskVisibleForDispersionAndBlur() {
        if (mBlurMaskRenderNode == null) {
            return;
        }
        boolean visible = mDispersionEnable || !mHLMaskRenderNode.mIsVisible;
        if (mBlurRenderNode != null) {
            visible = visible || mBlurRenderNode.mIsVisible;
        }
        if (mWarpRenderNode != null) {
            visible = visible || mWarpRenderNode.isBlurRenderNodeVisible();
        }
        mBlurMaskRenderNode.mIsVisible = visible;
    }
}
