/*
 * Renders a ripple warp pass into its own offscreen frame buffer and feeds that result to a child
 * Gaussian blur node. Each frame, onDrawFrameBegin does several things in order. It rebuilds GPU
 * objects after a lost EGL context or a size change, and pushes timing, pulse and warp values to
 * the shader. It binds the source bitmap node's texture as colorDistort and the ripple node's
 * texture as fgBgRippleMask, then draws a full-size mesh. Callers set the source node, ripple node
 * and current time before drawing, then read the sharp result through getFrameBuffer and the
 * blurred one through getBlurredFrameBuffer.
 */
package com.vivo.systemlighteffect.recognition;

import android.content.Context;
import android.opengl.GLES32;

import com.vivo.fastrenderengine.glrender.BitmapRenderNode;
import com.vivo.fastrenderengine.glrender.FrameBuffer;
import com.vivo.fastrenderengine.glrender.Material;
import com.vivo.fastrenderengine.glrender.MatrixManager;
import com.vivo.fastrenderengine.glrender.Mesh;
import com.vivo.fastrenderengine.glrender.NodeConfig;
import com.vivo.fastrenderengine.glrender.RenderNode;
import com.vivo.fastrenderengine.glrender.Shader;
import com.vivo.fastrenderengine.glrender.Texture2D;
import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.fastrenderengine.utils.GLUtils;
import com.vivo.fastrenderengine.utils.PathWrap;
import com.vivo.fastrenderengine.utils.TraceUtils;
import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.globallight.GaussBlurRenderNode;

public class RippleWarpRenderNode extends RenderNode {

    private final GaussBlurRenderNode mBlurRenderNode;

    private Ripple2RenderNode mRenderNode;
    private BitmapRenderNode mTextRenderNode;

    /**
     * Like every timestamp below, this is divided by 1000 before it reaches the shader, so these
     * fields hold milliseconds while the shader receives seconds.
     */
    private float mCurrentDuration;

    /**
     * The pulse and time-span values are fixed defaults; each frame sends them as level/time
     * pairs, for example the finish time 716.66 reaches the shader as 0.71666.
     */
    private float mPulseLevelStartTimestamp = 0;
    private float mStartPulseLevel = 1000;
    private float mPulseLevelEndTimestamp = 716.66f;
    private float mEndPulseLevel = 8000;
    private float mStartTimeSpan = 0.24f;
    private float mTimeSpanStartTimestamp = 0;
    private float mEndTimeSpan = 0.5f;
    /**
     * Left at 0 until setTimeSpanEndTimestamp is called, so by default the shader gets an end time
     * of 0.
     */
    private float mTimeSpanEndTimestamp;
    private FrameBuffer mFrameBuffer;
    /**
     * Amplitude in dp; updateWarpAmplitude scales it by density and divides it by the width or
     * height per axis.
     */
    private float mWarpAmplitudeWithoutDP = -40.f;
    private final float DISPLAY_DENSITY;

    /**
     * The context must be an Android Context, because it is cast to read the display density.
     * Width and height are stored first because the resolution uniform, the mesh config and the
     * blur node are all built from them.
     */
    public RippleWarpRenderNode(Object context, int sizeX, int sizeY) {
        this.mWidth = sizeX;
        this.mHeight = sizeY;


        int fShaderId = R.raw.recognition_ripple_warp_effect;
        String fragmentShader = FileUtils.read(new PathWrap(context, fShaderId));

        // Each uniform the fragment shader reads gets a placeholder here; both fbo entries start
        // as Texture2D(0) until onDrawFrameBegin binds real frame buffers.
        NodeConfig.MaterialProperty[] uniformList = new NodeConfig.MaterialProperty[]{
                new NodeConfig.MaterialProperty("colorDistort", "fbo", new Texture2D(0)),
                new NodeConfig.MaterialProperty("startPosition", "vec2", new float[]{0, 0}),
                new NodeConfig.MaterialProperty("uTime", "float", 0.f),
                new NodeConfig.MaterialProperty("uTimeSpanStartValue", "float", 0.f),
                new NodeConfig.MaterialProperty("uTimeSpanStartTime", "float", 0.f),
                new NodeConfig.MaterialProperty("uTimeSpanEndValue", "float", 0.f),
                new NodeConfig.MaterialProperty("uTimeSpanEndTime", "float", 0.f),
                new NodeConfig.MaterialProperty("warpAmplitude", "vec2", new float[]{0, 0}),

                new NodeConfig.MaterialProperty("uPulseTriggerLevel", "float", 0.f),
                new NodeConfig.MaterialProperty("uPulseTriggerTime", "float", 0.f),
                new NodeConfig.MaterialProperty("uPulseFinishLevel", "float", 0.f),
                new NodeConfig.MaterialProperty("uPulseFinishTime", "float", 0.f),
                new NodeConfig.MaterialProperty("warpStartDistance", "float", 0.f),

                new NodeConfig.MaterialProperty("resolution", "vec2", new float[]{mWidth, mHeight}),

                new NodeConfig.MaterialProperty("fgBgRippleMask", "fbo", new Texture2D(0)),
        };

        NodeConfig mainPass = new NodeConfig(1,
                "ripple_warp",
                mWidth, mHeight,
                "#version 320 es\nlayout (location = 0) in vec4 aPosition;\nlayout (location = 1) in vec2 aTexCoord;\nuniform mat4 MVP;\nout vec2 vTexCoord;\nvoid main()\n{\n   gl_Position = MVP * aPosition;\n   vTexCoord = vec2(aTexCoord.x, aTexCoord.y);\n}\n",
                fragmentShader,
                uniformList);
        init(mainPass);

        // The blur node is registered as a child with radius 7 and scale 4; setBlurRadius can
        // later change the radius.
        mBlurRenderNode = new GaussBlurRenderNode(context, (int) mWidth, (int) mHeight);
        mBlurRenderNode.setBlurRadius(7.f);
        mBlurRenderNode.setBlurScale(4.0f);
        addNode(mBlurRenderNode);

        DISPLAY_DENSITY = ((Context)context).getResources().getDisplayMetrics().density;
    }

    public void setRippleRenderNode(Ripple2RenderNode rippleRenderNode) {
        this.mRenderNode = rippleRenderNode;
    }


    public void setSourceRenderNode(BitmapRenderNode sourceRenderNode) {
        this.mTextRenderNode = sourceRenderNode;
    }

    public void setCurrentDuration(float mCurrentDuration) {
        this.mCurrentDuration = mCurrentDuration;
    }

    public void setTimeSpanEndTimestamp(float timeSpanEndTimestamp) {
        this.mTimeSpanEndTimestamp = timeSpanEndTimestamp;
    }

    public void setBlurRadius(float blurRadius) {
        mBlurRenderNode.setBlurRadius(blurRadius);
    }

    /**
     * The blur node is resized before the early return, so it is updated even when this node's
     * size is unchanged; otherwise the resolution and warp amplitude are recomputed.
     */
    public void setSize(float width, float height) {
        if (mBlurRenderNode != null) {
            // Resizes the blur node with the size passed to this call.
            mBlurRenderNode.setNodeSize((int) width, (int) height);
        }
        if (width == this.mWidth && height == this.mHeight) return;
        this.mWidth = width;
        this.mHeight = height;
        this.mMaterial.set("resolution", new Float[]{mWidth, mHeight});

        updateWarpAmplitude();
    }

    private void updateWarpAmplitude() {
        Float[] warpAmp;
        // Example: amplitude -40, density 3 and a 1080x2400 buffer give -120/1080 ≈ -0.111 in x
        // and -120/2400 = -0.05 in y. This turns a fixed dp distance into a fraction of each axis.
        warpAmp = new Float[]{mWarpAmplitudeWithoutDP * DISPLAY_DENSITY / mWidth,
                mWarpAmplitudeWithoutDP * DISPLAY_DENSITY / mHeight};

        this.mMaterial.set("warpAmplitude", warpAmp);
    }

    /**
     * The flip uses mHeight at call time and a later setSize does not redo it, so call this after
     * sizing.
     */
    public void setStartPosition(float x, float y) {
        // GL texture space has its origin at the bottom, so y is flipped
        this.mMaterial.set("startPosition", new Float[]{x, mHeight - y});
    }

    /**
     * This only stores the value; the shader sees it on the next drawn frame, which calls
     * updateWarpAmplitude.
     */
    public void setWarpAmplitude(float warpAmplitude) {
        if (mWarpAmplitudeWithoutDP == warpAmplitude) return;
        this.mWarpAmplitudeWithoutDP = warpAmplitude;
    }

    public void setMinWarpStartDistance(float minWarpStartDistance) {
        this.mMaterial.set("warpStartDistance", minWarpStartDistance);
    }

    public void setBlurRenderNodeVisible(boolean isVisible) {
        mBlurRenderNode.mIsVisible = isVisible;
    }

    public boolean isBlurRenderNodeVisible() {
        return mBlurRenderNode.mIsVisible;
    }


    @Override
    public void onDrawFrameBegin(MatrixManager matrixManager) {
        TraceUtils.traceBegin("RippleWarpRenderNode#onDrawFrameBegin");

        // Old GPU handles are invalid after a lost context. The material is rebuilt from the
        // stored shader sources and properties and the mesh is recreated. The frame buffer is
        // nulled so the block below allocates a fresh one.
        if (mIsLostEGLContext) {
            mMaterial = new Material(new Shader(mNodeConfig.mVertShaderSource,
                    mNodeConfig.mFragShaderSource));
            mMaterial.set(mNodeConfig.mMaterialProperties);
            mMesh = new Mesh(mWidth, mHeight);
            mFrameBuffer = null;
            mIsLostEGLContext = false;
        }
        // Picks up a size set through setSize since the last frame.
        if (mMesh.getWidth() != mWidth || mMesh.getHeight() != mHeight) {
            mMesh.releaseGPU();
            mMesh = new Mesh(mWidth, mHeight);
        }


        // Sizes are compared as ints, so a fractional width change that truncates to the same
        // value keeps the old frame buffer.
        if (mFrameBuffer == null) {
            mFrameBuffer = new FrameBuffer((int) mWidth, (int) mHeight);
        } else if (mFrameBuffer.getWidth() != (int) mWidth || mFrameBuffer.getHeight() != (int) mHeight) {
            mFrameBuffer.releaseGPU();
            mFrameBuffer = new FrameBuffer((int) mWidth, (int) mHeight);
        }

        // Reassigned every frame because mFrameBuffer may have just been replaced above.
        if (mBlurRenderNode != null) {
            mBlurRenderNode.setInputTexture(mFrameBuffer.getTexture());
        }

        GLUtils.glViewport(0, 0, (int) mWidth, (int) mHeight);
        // The caller's frame buffer is saved here and rebound after drawing, so this pass does not
        // leave its own target bound.
        int beforeFboId = GLUtils.getCurrentFboId();
        GLUtils.glBindFramebuffer(GLES32.GL_FRAMEBUFFER, mFrameBuffer.getFboId());

        this.mMaterial.set("uTime", mCurrentDuration / 1000);
        this.mMaterial.set("uTimeSpanStartValue", mStartTimeSpan);
        this.mMaterial.set("uTimeSpanStartTime", mTimeSpanStartTimestamp / 1000);
        this.mMaterial.set("uTimeSpanEndValue", mEndTimeSpan);
        this.mMaterial.set("uTimeSpanEndTime", mTimeSpanEndTimestamp / 1000);
        this.mMaterial.set("uPulseTriggerLevel", mStartPulseLevel);
        this.mMaterial.set("uPulseTriggerTime", mPulseLevelStartTimestamp / 1000);
        this.mMaterial.set("uPulseFinishLevel", mEndPulseLevel);
        this.mMaterial.set("uPulseFinishTime", mPulseLevelEndTimestamp / 1000);
        updateWarpAmplitude();

        this.mMaterial.setMVP(matrixManager.getMVPMatrix());
        // Rebound only when the source actually has a texture; otherwise the last bound value,
        // initially Texture2D(0), stays in the material.
        if (mTextRenderNode != null && mTextRenderNode.getFrameBuffer() != null
                && mTextRenderNode.getFrameBuffer().getTexture() != null) {
            this.mMaterial.set("colorDistort", mTextRenderNode.getFrameBuffer().getTexture());
        }
        if (mRenderNode != null && mRenderNode.getFrameBuffer() != null
                && mRenderNode.getFrameBuffer().getTexture() != null) {
            this.mMaterial.set("fgBgRippleMask", mRenderNode.getFrameBuffer().getTexture());
        }
        this.mMaterial.use();
        this.mMesh.draw();

        GLUtils.glBindFramebuffer(GLES32.GL_FRAMEBUFFER, beforeFboId);

        TraceUtils.traceEnd();
    }

    public FrameBuffer getFrameBuffer() {
        return this.mFrameBuffer;
    }

    /**
     * Output of the child blur node, whose input is this node's frame buffer texture.
     */
    public FrameBuffer getBlurredFrameBuffer() {
        return this.mBlurRenderNode.getFrameBuffer();
    }

    @Override
    public void releaseGPU() {
        super.releaseGPU();

        if (this.mFrameBuffer != null) {
            mFrameBuffer.releaseGPU();
        }
    }
}
