/*
 * Renders a white particle effect into an offscreen frame buffer, which other code reads back
 * through getFrameBuffer. The constructor builds the node's wave material from a raw shader
 * resource and adds one rectangular particle emitter as a child node. Sizes and speeds are scaled
 * from a 1080-pixel design by the node's shorter side. Each frame, onDrawFrameBegin saves the
 * current framebuffer binding, then binds and clears its own; onDrawFrameEnd must run afterwards
 * to restore the saved binding. setTime advances the emitter, while setNodeSize, setParticleLevel
 * and the other setters retune it between frames.
 */
package com.vivo.systemlighteffect.globallight;

import android.opengl.GLES32;

import com.vivo.fastrenderengine.glrender.FrameBuffer;
import com.vivo.fastrenderengine.glrender.GLParticleEmitter;
import com.vivo.fastrenderengine.glrender.Material;
import com.vivo.fastrenderengine.glrender.MatrixManager;
import com.vivo.fastrenderengine.glrender.Mesh;
import com.vivo.fastrenderengine.glrender.NodeConfig;
import com.vivo.fastrenderengine.glrender.RenderNode;
import com.vivo.fastrenderengine.glrender.Shader;
import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.fastrenderengine.utils.GLUtils;
import com.vivo.fastrenderengine.utils.PathWrap;
import com.vivo.systemlighteffect.R;

public class GlobalParticleForInnerRenderNode extends RenderNode {
    private static final String TAG = "GlobalParticleForInnerRenderNode";

    /**
     * Reference length for mScaleFactor: a node whose shorter side is 720 gets 720 / 1080 ≈ 0.667.
     */
    private static final float DESIGN_SIZE = 1080.0f;

    private FrameBuffer mFrameBuffer = null;
    /**
     * Holds the framebuffer that was bound before onDrawFrameBegin, so onDrawFrameEnd can rebind
     * it.
     */
    private int mOldFboId = 0;
    private float mScaleFactor = 1.0f;
    private int mCountPerSec = 100;

    private GLParticleEmitter mTopEmitter = null;

    private int mScreenDegree = 0;

    private float mRaiseHeight = 0f;

    public GlobalParticleForInnerRenderNode(Object context, int width, int height) {
        int shaderId = R.raw.global_light_wave_effect_gl;

        String shaderSrc = FileUtils.read(new PathWrap(context, shaderId));
        // The inline vertex shader flips the v texture coordinate. The uniforms time, iResolution
        // and screenDegree start as 0, the node size and 0.
        NodeConfig config = new NodeConfig(1, "wave",
                (float) width, (float) height,
                "#version 320 es\n" +
                        "layout (location = 0) in vec4 aPosition;\n" +
                        "layout (location = 1) in vec2 aTexCoord;\n" +
                        "uniform mat4 MVP;\n" +
                        "out vec2 vTexCoord;\n" +
                        "void main()\n" +
                        "{\n" +
                        "   gl_Position = MVP * aPosition;\n" +
                        "   vTexCoord = vec2(aTexCoord.x, 1.0 - aTexCoord.y);\n" +
                        "}\n",
                shaderSrc,
                new NodeConfig.MaterialProperty[]{
                        new NodeConfig.MaterialProperty("time", "float", 0f),
                        new NodeConfig.MaterialProperty("iResolution", "vec2", new float[]{(float) width, (float) height}),
                        new NodeConfig.MaterialProperty("screenDegree", "float", 0f)
                }
        );
        init(config);
        // initEmitter runs while mScaleFactor still holds its field default of 1.0, so emitter
        // sizes use the design scale until setNodeSize is called.
        initEmitter();
        mTopEmitter.setGlobalAlpha(1.0f);
        // This 3-second lifetime replaces the 1 second set inside initEmitter.
        mTopEmitter.setParticleLifetime(3.0f);
    }

    // Rebuilds GL resources if needed and redirects drawing into the offscreen frame buffer
    @Override
    public void onDrawFrameBegin(MatrixManager parentMatrixMgr) {
        // After the EGL context is lost, the material and mesh are rebuilt from the stored config.
        // The old frame buffer handle is dropped without release, because its GL object went away
        // with the context.
        if (mIsLostEGLContext) {
            mMaterial = new Material(new Shader(mNodeConfig.mVertShaderSource, mNodeConfig.mFragShaderSource));
            mMaterial.set(mNodeConfig.mMaterialProperties);
            mMesh = new Mesh(mWidth, mHeight);
            mFrameBuffer = null;
            mIsLostEGLContext = false;
        }
        // Catches size changes from setNodeSize, which only updates mWidth and mHeight and leaves
        // rebuilding the mesh to this method.
        if (mMesh.getWidth() != mWidth || mMesh.getHeight() != mHeight) {
            mMesh.releaseGPU();
            mMesh = new Mesh(mWidth, mHeight);
        }
        mOldFboId = GLUtils.getCurrentFboId();
        if (mFrameBuffer == null) {
            mFrameBuffer = new FrameBuffer((int) mWidth, (int) mHeight);
        } else if (mFrameBuffer.getWidth() != (int) mWidth || mFrameBuffer.getHeight() != (int) mHeight) {
            mFrameBuffer.releaseGPU();
            mFrameBuffer = new FrameBuffer((int) mWidth, (int) mHeight);
        }
        GLUtils.glBindFramebuffer(GLES32.GL_FRAMEBUFFER, mFrameBuffer.getFboId());
        GLUtils.glViewport(0, 0, (int) mWidth, (int) mHeight);
        // Clearing to fully transparent black leaves the buffer holding only this frame's drawing.
        GLUtils.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        GLUtils.glClear(GLES32.GL_COLOR_BUFFER_BIT);
    }

    @Override
    public void onDrawFrameEnd() {
        GLUtils.glBindFramebuffer(GLES32.GL_FRAMEBUFFER, mOldFboId);
    }

    private void initEmitter() {
        String vertShaderStr = "#version 320 es\n" +
                "layout (location = 0) in vec4 aPosition;\n" +
                "layout (location = 1) in vec2 aTexCoord;\n" +
                "layout (location = 2) in vec4 aColor;\n" +
                "uniform mat4 MVP;\n" +
                "out vec2 vTexCoord;\n" +
                "out vec4 vColor;\n" +
                "void main()\n" +
                "{\n" +
                "   gl_Position = MVP * aPosition;\n" +
                "   vTexCoord = aTexCoord;\n" +
                "   vColor = aColor;\n" +
                "}\n";
        // Draws each particle quad as a soft disc: alpha falls linearly from 1 at the texture
        // centre to 0 at distance 0.5, then is multiplied by the vertex colour alpha and the fade
        // uniform.
        String fragShaderStr = "#version 320 es\n" +
                "precision mediump float;\n" +
                "in vec2 vTexCoord;\n" +
                "in vec4 vColor;\n" +
                "out vec4 fragColor;\n" +
                "uniform float fade;\n" +
                "void main()\n" +
                "{\n" +
                "  float length = distance(vTexCoord, vec2(0.5));\n" +
                "  float alpha = max(0.5 - length, 0.) * 2.;\n" +
                "  fragColor = vec4(vColor.rgb, vColor.a * alpha * fade);\n" +
                "  //fragColor.rgb = fragColor.rgb * fragColor.a;\n" +
                "}\n";
        mTopEmitter = new GLParticleEmitter(vertShaderStr, fragShaderStr);
        mTopEmitter.enableDebug(false);
        mTopEmitter.setDuration(0.8f);
        mTopEmitter.setLooping(false);
        // The starting rate is 100 / 3 = 33 per second under integer division; setParticleLevel
        // later uses half of the chosen count instead.
        mTopEmitter.setEmittedCountPerSec(mCountPerSec / 3);
        mTopEmitter.setMaxParticles(1000);
        mTopEmitter.setEmitterShape(GLParticleEmitter.RECT_EMITTER_SHAPE);
        mTopEmitter.setRectEmitterSize(mWidth, mScaleFactor * 20.0f);
        mTopEmitter.setRectEmitterDir(-1.0f, -1.0f, 2.0f, 0.0f);
        // Centred horizontally at half the node height plus half the strip height; for a node 2400
        // high at scale 1, that is y = 1200 + 10.
        mTopEmitter.setPosition(0.0f, mHeight / 2.0f +  mScaleFactor * 10.0f);
        mTopEmitter.setOffsetByStartPos(true);
        mTopEmitter.setParticleLifetime(1.0f);
        mTopEmitter.setParticleMotionSpace(GLParticleEmitter.WORLD_SPACE);
        mTopEmitter.setParticleSpeed(mScaleFactor * 150.0f);
        mTopEmitter.setParticleSize(4.0f * mScaleFactor, 3.0f * mScaleFactor);
        mTopEmitter.setParticleStartScale(1.0f, 0.5f);
        mTopEmitter.setParticleEndScale(0.5f, 0.5f);
        // Alpha runs 0, then 1, then 0 across the start, middle and end colours, so white
        // particles fade in and then out.
        mTopEmitter.setParticleStartColor(1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        mTopEmitter.setParticleMiddleColor(1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        mTopEmitter.setParticleEndColor(1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f);
        mTopEmitter.setRotationZ(0.0f);
        addNode(mTopEmitter);
    }

    /**
     * This is null until the first onDrawFrameBegin after creation or releaseGPU, and it is replaced whenever the node size
     * changes.
     */
    public FrameBuffer getFrameBuffer() {
        return mFrameBuffer;
    }

    @Override
    public void releaseGPU() {
        super.releaseGPU();
        if (mFrameBuffer != null) {
            mFrameBuffer.releaseGPU();
            // Setting this to null makes the next onDrawFrameBegin allocate a fresh frame buffer.
            mFrameBuffer = null;
        }
        if (mTopEmitter != null) {
            // The emitter is reset before its GPU data is released, so live particles do not
            // survive into the next use.
            mTopEmitter.reset();
            mTopEmitter.releaseGPU();
        }
    }

    public void setTime(float time) {
        // The float is truncated to a long before it reaches the emitter, so any fractional part
        // is dropped.
        mTopEmitter.update((long) time);
    }

    public void resetParticle() {
        if (mTopEmitter != null) {
            mTopEmitter.reset();
        }

    }

    public void setNodeSize(int width, int height, int degree) {
        mWidth = width;
        mHeight = height;
        // For a 720 x 1600 node the scale is 0.667. That gives a strip height of 13.3, an emitter
        // y of 800 + 6.7 and particle sizes of 2.7 and 2.0.
        mScaleFactor = Math.min(mWidth, mHeight) / DESIGN_SIZE;
        mScreenDegree = degree;
        if(mTopEmitter != null){
            mTopEmitter.setRectEmitterSize(mWidth, mScaleFactor * 20.0f);
            mTopEmitter.setPosition(0.0f, mHeight / 2.0f +  mScaleFactor * 10.0f);
            mTopEmitter.setParticleSize(4.0f * mScaleFactor, 3.0f * mScaleFactor);
        }
    }

    public void setParticleLevel(int level) {
        // Level 1 maps to 50, level 2 to 100, level 3 to 200, and any other value to 100. The
        // emitter receives half of that: 25, 50 or 100 per second.
        switch(level) {
            case 1:
                mCountPerSec = 50;
                break;
            case 2:
                mCountPerSec = 100;
                break;
            case 3:
                mCountPerSec = 200;
                break;
            default:
                mCountPerSec = 100;
                break;
        }
        mTopEmitter.setEmittedCountPerSec(mCountPerSec / 2);
    }

    public void setParticleLiftTime(float lifetime) {
        mTopEmitter.setParticleLifetime(lifetime);
    }

    public void setParticleSpeed(float speed) {
        // The speed is given at the 1080 design size and scaled to the node, so 150 at scale 0.667
        // becomes 100.
        mTopEmitter.setParticleSpeed(speed * mScaleFactor);
    }

    /**
     * Looping starts off in initEmitter, where the emission duration is set to 0.8.
     */
    public void setEmitterLooping(boolean looping) {
        mTopEmitter.setLooping(looping);
    }

    public void setRaiseHeight(float val) {
    }

}
