/*
 * Draws a border particle effect into an offscreen framebuffer: four GLParticleEmitter nodes, one
 * along each screen edge, emit soft white dots that fade in and out. The constructor builds the
 * node's own shader material and then creates and adds the emitters. Each frame, onDrawFrameBegin
 * saves the bound framebuffer, then binds and clears this node's own one, so whatever is drawn
 * before onDrawFrameEnd restores the saved binding lands in the texture exposed by getFrameBuffer.
 * setNodeSize stores the scale factor and screen rotation that setRaiseHeight and setParticleSpeed
 * later read, so it should be called before them.
 */
package com.vivo.systemlighteffect.globallight;

import android.opengl.GLES31;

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
import com.vivo.fastrenderengine.utils.ScreenUtils;
import com.vivo.systemlighteffect.R;

public class GlobalParticleRenderNode extends RenderNode {
    private static final String TAG = "GlobalParticleRenderNode";

    /**
     * Reference length in pixels for the longer screen side; sizes, offsets and speeds are
     * multiplied by max(width, height) / DESIGN_SIZE.
     */
    private static final float DESIGN_SIZE = 2400f;

    private FrameBuffer mFrameBuffer = null;
    /**
     * Framebuffer that was bound when the frame began, saved so onDrawFrameEnd can bind it again.
     */
    private int mOldFboId = 0;

    /**
     * Stays 1.0 until setNodeSize runs, so the emitters created in the constructor use unscaled
     * pixel sizes.
     */
    private float mScaleFactor = 1.0f;

    /**
     * Emission rate for the left and right emitters; the top and bottom ones get half of it
     * through integer division.
     */
    private int mCountPerSec = 100;
    private GLParticleEmitter mLeftEmitter = null;
    private GLParticleEmitter mRightEmitter = null;
    private GLParticleEmitter mTopEmitter = null;
    private GLParticleEmitter mBottomEmitter = null;
    private int mScreenDegree = 0;
    private float mRaiseHeight = 0;

    /**
     * Phone defaults for particle base size and random extra size, matching the non-pad branch of
     * setNodeSize at scale 1.0.
     */
    private float mParticleSizeInit = 1.0f * 4;
    private float mParticleSizeRandom = 1.0f * 3;


    public GlobalParticleRenderNode(Object context, int width, int height) {
        int fragShaderResId = R.raw.global_light_wave_effect_gl;
        // The fragment shader comes from a raw resource, while the vertex shader below is inline;
        // it flips the texture V coordinate (1.0 - y).
        String fragShaderSource = FileUtils.read(new PathWrap(context, fragShaderResId));

        // Declares the uniforms time, iResolution and screenDegree with their initial values;
        // iResolution starts at the constructor's width and height.
        NodeConfig.MaterialProperty time = new NodeConfig.MaterialProperty("time", "float", 0.0f);
        float[] resolution = new float[] {(float)width, (float)height};
        NodeConfig.MaterialProperty iResolution = new NodeConfig.MaterialProperty("iResolution", "vec2", resolution);
        NodeConfig.MaterialProperty screenDegree = new NodeConfig.MaterialProperty("screenDegree", "float", 0.0f);

        NodeConfig.MaterialProperty[] properties = new NodeConfig.MaterialProperty[] {time, iResolution, screenDegree};

        NodeConfig config = new NodeConfig(
                1,
                "wave",
                width,
                height,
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
                fragShaderSource,
                properties
        );

        init(config);

        // The emitters are created after init(config), and each is attached with addNode as it is
        // built.
        initEmitter();

        mLeftEmitter.setGlobalAlpha(1.0f);
        mRightEmitter.setGlobalAlpha(1.0f);
        mTopEmitter.setGlobalAlpha(1.0f);
        mBottomEmitter.setGlobalAlpha(1.0f);

        // Overrides the 1.35 s lifetime that initEmitter sets, so new emitters start with 3 s
        // particles until setParticleLiftTime changes it.
        mLeftEmitter.setParticleLifetime(3.0f);
        mRightEmitter.setParticleLifetime(3.0f);
        mTopEmitter.setParticleLifetime(3.0f);
        mBottomEmitter.setParticleLifetime(3.0f);
    }

    @Override
    public void onDrawFrameBegin(MatrixManager matrixManager) {
        // After the EGL context is lost, the material and mesh are rebuilt from the stored
        // NodeConfig. The framebuffer reference is cleared so the block below creates a new one in
        // the current context.
        if (mIsLostEGLContext) {
            mMaterial = new Material(new Shader(mNodeConfig.mVertShaderSource, mNodeConfig.mFragShaderSource));
            mMaterial.set(mNodeConfig.mMaterialProperties);

            mMesh = new Mesh(mWidth, mHeight);
            mFrameBuffer = null;

            mIsLostEGLContext = false;
        }

        // Rebuilds the mesh when the node size has changed, for example after setNodeSize, so the
        // quad always matches mWidth by mHeight.
        if (mMesh.getWidth() != mWidth || mMesh.getHeight() != mHeight) {
            mMesh.releaseGPU();
            mMesh = new Mesh(mWidth, mHeight);
        }

        // Must be read before binding this node's framebuffer; otherwise onDrawFrameEnd would
        // restore this node's own FBO instead of the caller's.
        mOldFboId = GLUtils.getCurrentFboId();
        if (mFrameBuffer == null) {
            mFrameBuffer = new FrameBuffer((int) mWidth, (int) mHeight);
        } else {
            // Recreates the framebuffer only when the truncated integer size differs, so a size
            // change below one pixel keeps the existing buffer.
            if (mFrameBuffer.getWidth() != (int) mWidth || mFrameBuffer.getHeight() != (int) mHeight) {
                mFrameBuffer.releaseGPU();
                mFrameBuffer = new FrameBuffer((int) mWidth, (int) mHeight);
            }
        }
        GLUtils.glBindFramebuffer(GLES31.GL_FRAMEBUFFER, mFrameBuffer.getFboId());

        GLUtils.glViewport(0, 0, (int) mWidth, (int) mHeight);

        // Clears to fully transparent black each frame, so the particle alpha alone decides what
        // shows when this texture is composited.
        GLUtils.glClearColor(0.f, 0.f, 0.f, 0.f);
        GLUtils.glClear(GLES31.GL_COLOR_BUFFER_BIT);
    }

    @Override
    public void onDrawFrameEnd() {
        // Pairs with onDrawFrameBegin; if it were skipped, later drawing would keep going into
        // this node's framebuffer.
        GLUtils.glBindFramebuffer(GLES31.GL_FRAMEBUFFER, mOldFboId);
    }

    private void initEmitter() {
        // All four emitters share these shaders. The fragment shader draws a round soft dot: alpha
        // = max(0.5 - distance from the quad centre, 0) * 2, so it is 1 at the centre, 0.5 at
        // distance 0.25 and 0 from 0.5 outward, and the result is then scaled by the vertex colour
        // alpha and the fade uniform.
        mLeftEmitter = new GLParticleEmitter("#version 320 es\n" +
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
                "}\n", "#version 320 es\n" +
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
                "}\n");
        mLeftEmitter.enableDebug(false);
        // Emits for 0.8 s and then stops, because looping is off; setEmitterLooping can switch
        // this.
        mLeftEmitter.setDuration(0.8f);
        mLeftEmitter.setLooping(false);
        mLeftEmitter.setEmittedCountPerSec(mCountPerSec);
        mLeftEmitter.setMaxParticles(1000);
        mLeftEmitter.setEmitterShape(GLParticleEmitter.RECT_EMITTER_SHAPE);
        // A strip 10 px wide (times scale) running the full height. The position below places its
        // centre just beyond the left edge: with width 1080 at scale 1.0, x = -540 - 10 = -550.
        mLeftEmitter.setRectEmitterSize(10 * mScaleFactor, mHeight);
        mLeftEmitter.setRectEmitterDir(1.f, -1.f, 0f, 2f);
        mLeftEmitter.setPosition(-mWidth / 2 - 10 * mScaleFactor, 0);
        mLeftEmitter.setOffsetByStartPos(true);
        // This 1.35 s lifetime is replaced by the constructor's setParticleLifetime(3.0f) calls.
        mLeftEmitter.setParticleLifetime(1.35f);
        mLeftEmitter.setParticleMotionSpace(GLParticleEmitter.WORLD_SPACE);
        mLeftEmitter.setParticleSpeed(125 * mScaleFactor);
        mLeftEmitter.setParticleSize(4 * mScaleFactor, 3 * mScaleFactor);
        mLeftEmitter.setParticleStartScale(1.f, 0.5f);
        mLeftEmitter.setParticleEndScale(0.5f, 0.5f);
        // Colour stays white while alpha goes 0, then 1, then 0 across start, middle and end, so
        // each particle fades in and then out.
        mLeftEmitter.setParticleStartColor(1.f, 1.f, 1.f, 0.f, 0.f, 0.f, 0.f, 0.f);
        mLeftEmitter.setParticleMiddleColor(1.f, 1.f, 1.f, 1.f, 0.f, 0.f, 0.f, 0.f);
        mLeftEmitter.setParticleEndColor(1.f, 1.f, 1.f, 0.f, 0.f, 0.f, 0.f, 0.f);
        mLeftEmitter.setRotationZ(0);
        addNode(mLeftEmitter);

        mRightEmitter = new GLParticleEmitter("#version 320 es\n" +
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
                "}\n", "#version 320 es\n" +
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
                "}\n");
        mRightEmitter.enableDebug(false);
        mRightEmitter.setDuration(0.8f);
        mRightEmitter.setLooping(false);
        mRightEmitter.setEmittedCountPerSec(mCountPerSec);
        mRightEmitter.setMaxParticles(1000);
        mRightEmitter.setEmitterShape(GLParticleEmitter.RECT_EMITTER_SHAPE);
        mRightEmitter.setRectEmitterSize(10 * mScaleFactor, mHeight);
        mRightEmitter.setRectEmitterDir(-1.f, -1.f, 0f, 2f);
        mRightEmitter.setPosition(mWidth / 2 - 10 * mScaleFactor, 0);
        mRightEmitter.setOffsetByStartPos(true);
        mRightEmitter.setParticleLifetime(1.35f);
        mRightEmitter.setParticleMotionSpace(GLParticleEmitter.WORLD_SPACE);
        mRightEmitter.setParticleSpeed(125 * mScaleFactor);
        mRightEmitter.setParticleSize(4 * mScaleFactor, 3 * mScaleFactor);
        mRightEmitter.setParticleStartScale(1.f, 0.5f);
        mRightEmitter.setParticleEndScale(0.5f, 0.5f);
        mRightEmitter.setParticleStartColor(1.f, 1.f, 1.f, 0.f, 0.f, 0.f, 0.f, 0.f);
        mRightEmitter.setParticleMiddleColor(1.f, 1.f, 1.f, 1.f, 0.f, 0.f, 0.f, 0.f);
        mRightEmitter.setParticleEndColor(1.f, 1.f, 1.f, 0.f, 0.f, 0.f, 0.f, 0.f);
        mRightEmitter.setRotationZ(0);
        addNode(mRightEmitter);

        mTopEmitter = new GLParticleEmitter("#version 320 es\n" +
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
                "}\n", "#version 320 es\n" +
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
                "}\n");
        mTopEmitter.enableDebug(false);
        mTopEmitter.setDuration(0.8f);
        mTopEmitter.setLooping(false);
        // Top and bottom emit at half rate, for example 100 / 2 = 50 per second at the default
        // level.
        mTopEmitter.setEmittedCountPerSec(mCountPerSec / 2);
        mTopEmitter.setMaxParticles(1000);
        mTopEmitter.setEmitterShape(GLParticleEmitter.RECT_EMITTER_SHAPE);
        // A strip as wide as the node and 20 px (times scale) tall, centred just above the top
        // edge.
        mTopEmitter.setRectEmitterSize(mWidth, 20 * mScaleFactor);
        mTopEmitter.setRectEmitterDir(-1.f, -1.f, 2f, 0f);
        mTopEmitter.setPosition(0, mHeight / 2 + 10 * mScaleFactor);
        mTopEmitter.setOffsetByStartPos(true);
        mTopEmitter.setParticleLifetime(1.35f);
        mTopEmitter.setParticleMotionSpace(GLParticleEmitter.WORLD_SPACE);
        mTopEmitter.setParticleSpeed(125 * mScaleFactor);
        mTopEmitter.setParticleSize(4 * mScaleFactor,  3 * mScaleFactor);
        mTopEmitter.setParticleStartScale(1.f, 0.5f);
        mTopEmitter.setParticleEndScale(0.5f, 0.5f);
        mTopEmitter.setParticleStartColor(1.f, 1.f, 1.f, 0.f, 0.f, 0.f, 0.f, 0.f);
        mTopEmitter.setParticleMiddleColor(1.f, 1.f, 1.f, 1.f, 0.f, 0.f, 0.f, 0.f);
        mTopEmitter.setParticleEndColor(1.f, 1.f, 1.f, 0.f, 0.f, 0.f, 0.f, 0.f);
        mTopEmitter.setRotationZ(0);
        addNode(mTopEmitter);

        mBottomEmitter = new GLParticleEmitter("#version 320 es\n" +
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
                "}\n", "#version 320 es\n" +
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
                "}\n");
        mBottomEmitter.enableDebug(false);
        mBottomEmitter.setDuration(0.8f);
        mBottomEmitter.setLooping(false);
        mBottomEmitter.setEmittedCountPerSec(mCountPerSec / 2);
        mBottomEmitter.setMaxParticles(1000);
        mBottomEmitter.setEmitterShape(GLParticleEmitter.RECT_EMITTER_SHAPE);
        mBottomEmitter.setRectEmitterSize(mWidth, 20 * mScaleFactor);
        mBottomEmitter.setRectEmitterDir(-1.f, 1.f, 2f, 0f);
        // Centred just below the bottom edge. setRaiseHeight never shifts this emitter away from
        // that position.
        mBottomEmitter.setPosition(0, -mHeight / 2 - 10 * mScaleFactor);
        mBottomEmitter.setOffsetByStartPos(true);
        mBottomEmitter.setParticleLifetime(1.35f);
        mBottomEmitter.setParticleMotionSpace(GLParticleEmitter.WORLD_SPACE);
        mBottomEmitter.setParticleSpeed(125 * mScaleFactor);
        mBottomEmitter.setParticleSize(4 * mScaleFactor, 3 * mScaleFactor);
        mBottomEmitter.setParticleStartScale(1.f, 0.5f);
        mBottomEmitter.setParticleEndScale(0.5f, 0.5f);
        mBottomEmitter.setParticleStartColor(1.f, 1.f, 1.f, 0.f, 0.f, 0.f, 0.f, 0.f);
        mBottomEmitter.setParticleMiddleColor(1.f, 1.f, 1.f, 1.f, 0.f, 0.f, 0.f, 0.f);
        mBottomEmitter.setParticleEndColor(1.f, 1.f, 1.f, 0.f, 0.f, 0.f, 0.f, 0.f);
        mBottomEmitter.setRotationZ(0);
        addNode(mBottomEmitter);
    }

    public FrameBuffer getFrameBuffer() {
        // Can be null before the first onDrawFrameBegin and after releaseGPU.
        return mFrameBuffer;
    }

    @Override
    public void releaseGPU() {
        // The framebuffer is released and nulled, so the next onDrawFrameBegin allocates a new
        // one. The emitters are reset and released but their references are kept, so the setters
        // below still reach them.
        super.releaseGPU();
        if (mFrameBuffer != null) {
            mFrameBuffer.releaseGPU();
            mFrameBuffer = null;
        }
        if (mLeftEmitter != null) {
            mLeftEmitter.reset();
            mLeftEmitter.releaseGPU();
        }
        if (mRightEmitter != null) {
            mRightEmitter.reset();
            mRightEmitter.releaseGPU();
        }
        if (mTopEmitter != null) {
            mTopEmitter.reset();
            mTopEmitter.releaseGPU();
        }
        if (mBottomEmitter != null) {
            mBottomEmitter.reset();
            mBottomEmitter.releaseGPU();
        }
    }

    public void setTime(float time) {
        // The float is truncated to long before reaching the emitters, for example 16.9 becomes
        // 16, so any fractional part is dropped.
        mLeftEmitter.update((long) time);
        mRightEmitter.update((long) time);
        mTopEmitter.update((long) time);
        mBottomEmitter.update((long) time);
    }

    /**
     * Resets each emitter's particle state without releasing GPU resources or changing its
     * settings.
     */
    public void resetParticle() {
        if (mLeftEmitter != null) {
            mLeftEmitter.reset();
        }
        if (mRightEmitter != null) {
            mRightEmitter.reset();
        }
        if (mTopEmitter != null) {
            mTopEmitter.reset();
        }
        if (mBottomEmitter != null) {
            mBottomEmitter.reset();
        }
    }

    public void setNodeSize(int width, int height, int degree) {
        mWidth = width;
        mHeight = height;
        // Scale comes from the longer side: 1080x2400 gives 2400 / 2400 = 1.0, and 1600x2560 gives
        // 2560 / 2400 ≈ 1.067.
        mScaleFactor = Math.max(mWidth, mHeight) / DESIGN_SIZE;
        // Stored for setRaiseHeight, which matches it only against 0, 90, 180 and 270.
        mScreenDegree = degree;
        if (ScreenUtils.isPadDevice()) {
            // Pad particles are 0.7 times the phone size: 2.8 and 2.1 against 4 and 3, both
            // multiplied by the scale.
            mParticleSizeInit = 2.8f * mScaleFactor;
            mParticleSizeRandom = 2.1f * mScaleFactor;
        } else {
            mParticleSizeInit = 1.0f * 4 * mScaleFactor;
            mParticleSizeRandom = 1.0f * 3 * mScaleFactor;
        }
        // Only emitter geometry and particle size are rescaled here; particle speed keeps whatever
        // scale was applied when it was last set.
        if (mLeftEmitter != null && mRightEmitter != null && mTopEmitter != null && mBottomEmitter != null) {
            mLeftEmitter.setRectEmitterSize(10 * mScaleFactor, mHeight);
            mLeftEmitter.setPosition(-mWidth / 2 - 10 * mScaleFactor, 0);
            mLeftEmitter.setParticleSize(mParticleSizeInit, mParticleSizeRandom);

            mRightEmitter.setRectEmitterSize(10 * mScaleFactor, mHeight);
            mRightEmitter.setPosition(mWidth / 2 + 10 * mScaleFactor, 0);
            mRightEmitter.setParticleSize(mParticleSizeInit, mParticleSizeRandom);

            mTopEmitter.setRectEmitterSize(mWidth, 20 * mScaleFactor);
            mTopEmitter.setPosition(0, mHeight / 2 + 10 * mScaleFactor);
            mTopEmitter.setParticleSize(mParticleSizeInit, mParticleSizeRandom);

            mBottomEmitter.setRectEmitterSize(mWidth, 20 * mScaleFactor);
            mBottomEmitter.setPosition(0, -mHeight / 2 - 10 * mScaleFactor);
            mBottomEmitter.setParticleSize(mParticleSizeInit, mParticleSizeRandom);
        }
    }

    public void setRaiseHeight(float height) {
        // The input minus 0.06 is a fraction of mHeight: 0.16 with mHeight 2400 gives 0.10 * 2400
        // = 240 px. A value below 0.06 gives a negative offset, which pushes the emitter outward.
        mRaiseHeight = height - 0.06f;
        if (mLeftEmitter != null && mRightEmitter != null && mTopEmitter != null && mBottomEmitter != null) {
            // Only one emitter is shifted inward, chosen by the rotation from setNodeSize: left at
            // 90, right at 270, top at 0 or 180. The others go back to their base positions, and
            // bottom never moves.
            mLeftEmitter.setPosition(-mWidth / 2 - 10 * mScaleFactor + ((mScreenDegree == 90) ? mRaiseHeight * mHeight : 0), 0);
            mRightEmitter.setPosition(mWidth / 2 + 10 * mScaleFactor - ((mScreenDegree == 270) ? mRaiseHeight * mHeight : 0), 0);
            mTopEmitter.setPosition(0, mHeight / 2 + 10 * mScaleFactor - ((mScreenDegree == 0 || mScreenDegree == 180) ? mRaiseHeight * mHeight : 0));
            mBottomEmitter.setPosition(0, -mHeight / 2 - 10 * mScaleFactor);
        }
    }

    public void setParticleLevel(int level) {
        // level values: 1/2/3
        switch (level) {
            case 1:
                mCountPerSec = 50;
                break;
            case 3:
                mCountPerSec = 200;
                break;
            case 2:
            default:
                mCountPerSec = 100;
                break;
        }
        mLeftEmitter.setEmittedCountPerSec(mCountPerSec);
        mRightEmitter.setEmittedCountPerSec(mCountPerSec);
        mTopEmitter.setEmittedCountPerSec(mCountPerSec / 2);
        mBottomEmitter.setEmittedCountPerSec(mCountPerSec / 2);
    }

    public void setParticleLiftTime(float value) {
        // Replaces the 3 s lifetime set in the constructor on all four emitters.
        mLeftEmitter.setParticleLifetime(value);
        mRightEmitter.setParticleLifetime(value);
        mTopEmitter.setParticleLifetime(value);
        mBottomEmitter.setParticleLifetime(value);
    }

    public void setParticleParam(float value) {
    }

    public void setParticleSpeed(float value) {
        // Scaled by the current mScaleFactor: 125 at scale 1.067 gives about 133.3. Calling
        // setNodeSize later does not rescale speed, so call this after resizing.
        mLeftEmitter.setParticleSpeed(value * mScaleFactor);
        mRightEmitter.setParticleSpeed(value * mScaleFactor);
        mTopEmitter.setParticleSpeed(value * mScaleFactor);
        mBottomEmitter.setParticleSpeed(value * mScaleFactor);
    }

    public void setEmitterLooping(boolean isLooping) {
        // The emitters start non-looping with a 0.8 s duration; passing true applies looping to
        // all four.
        mLeftEmitter.setLooping(isLooping);
        mRightEmitter.setLooping(isLooping);
        mTopEmitter.setLooping(isLooping);
        mBottomEmitter.setLooping(isLooping);
    }
}
