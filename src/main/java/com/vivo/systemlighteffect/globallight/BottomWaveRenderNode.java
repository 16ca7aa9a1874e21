/*
 * Renders a wave pattern from a fragment shader into a reduced-size framebuffer, then hands that
 * texture to a child Gaussian blur node. Each frame, onDrawFrameBegin recreates GPU objects after
 * a lost EGL context and resizes the mesh and framebuffer. It then saves the bound framebuffer and
 * viewport, draws the wave at 1/mBlurScale resolution and restores both. getFrameBuffer exposes
 * the blur node's output, and the setters push time, size, orientation, rise height and wave
 * parameters into material uniforms.
 */
package com.vivo.systemlighteffect.globallight;

import android.opengl.GLES30;

import com.vivo.fastrenderengine.glrender.FrameBuffer;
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

public class BottomWaveRenderNode extends RenderNode {
    private static final String TAG = "WaveRenderNode";
    /**
     * Design size whose factors cancel in setNodeSize, so the projection spans exactly half the
     * node width and height.
     */
    private static final float DESIGN_WIDTH = 1080;
    private static final float DESIGN_HEIGHT = 2400;
    private static final float TRANSITION_TIME = 333;
    private FrameBuffer mFrameBuffer = null;
    private GaussBlurRenderNode mGaussBlurRenderNode = null;

    private float mTime = 0f;
    private float mAnimationStartTime = 0f;
    private float mLeftAndRightEdgeStartTime = 0f;
    private int mScreenDegree = 0;
    private float mRaiseHeight = 0f;
    /**
     * Separate matrices for the offscreen pass, configured in setNodeSize and used instead of the
     * caller's matrices.
     */
    private MatrixManager mFboMatrixManager = new MatrixManager();

    private int[] mViewport = new int[4];

    /**
     * Divisor for the offscreen size: a 1080 × 2400 node renders the wave at 360 × 800 before
     * blurring.
     */
    private float mBlurScale = 3f;
    private float mBlurRadius = 6f;

    public BottomWaveRenderNode(Object context, int w, int h) {
        String fragmentShader = FileUtils.read(new PathWrap(context, R.raw.global_light_bottom_wave_effect));
        NodeConfig.MaterialProperty time = new NodeConfig.MaterialProperty("time", "float", 0.0f);
        NodeConfig.MaterialProperty resolution = new NodeConfig.MaterialProperty("iResolution", "vec2", new float[]{(float) w, (float) h});
        NodeConfig.MaterialProperty screenSize = new NodeConfig.MaterialProperty("uScreenSize", "vec2", new float[]{(float)w, (float)h});
        NodeConfig.MaterialProperty amplitudes = new NodeConfig.MaterialProperty("amplitudes", "vec3", new float[]{0.0f, 0.0f, 0.0f});
        NodeConfig.MaterialProperty degree = new NodeConfig.MaterialProperty("screenDegree", "float", 0.0f);
        NodeConfig.MaterialProperty riseHeight = new NodeConfig.MaterialProperty("uRaiseHeight", "float", 0.0f);
        NodeConfig.MaterialProperty singleWaveAmplitudeAndWidth = new NodeConfig.MaterialProperty("singleWaveAmplitudeAndWidth", "vec2", new float[]{0.03f, 0.0046f});
        NodeConfig.MaterialProperty waveNumber = new NodeConfig.MaterialProperty("waveNumber", "vec3", new float[]{1, 2, 2});

        NodeConfig.MaterialProperty[] properties = new NodeConfig.MaterialProperty[]{time, resolution, screenSize, amplitudes, degree, riseHeight, singleWaveAmplitudeAndWidth, waveNumber};
        // The inline vertex shader flips the texture y coordinate with 1.0 - y.
        NodeConfig nodeConfig1 = new NodeConfig(1, "wave", (float) w, (float) h,
                "#version 320 es\nlayout (location = 0) in vec4 aPosition;\nlayout (location = 1) in vec2 aTexCoord;\nuniform mat4 MVP;\nout vec2 vTexCoord;\nvoid main()\n{\n   gl_Position = MVP * aPosition;\n   vTexCoord = vec2(aTexCoord.x, 1.0 - aTexCoord.y);\n}\n",
                fragmentShader, properties);
        init(nodeConfig1);

        mGaussBlurRenderNode = new GaussBlurRenderNode(context, w, h);
        this.addNode(mGaussBlurRenderNode);
        mGaussBlurRenderNode.setBlurRadius(mBlurRadius);
        mGaussBlurRenderNode.setBlurScale(mBlurScale);
    }

    @Override
    public void onDrawFrameBegin(MatrixManager matrixManager) {
        // After a lost context, the material is rebuilt from the stored shader sources and
        // properties, and the framebuffer is dropped so it is recreated below.
        if (mIsLostEGLContext) {
            mMaterial = new Material(new Shader(mNodeConfig.mVertShaderSource, mNodeConfig.mFragShaderSource));
            mMaterial.set(mNodeConfig.mMaterialProperties);
            mMesh = new Mesh(mWidth / mBlurScale, mHeight / mBlurScale);
            mFrameBuffer = null;
            mIsLostEGLContext = false;
        }

        // The mesh is rebuilt whenever its size differs from the node size.
        if (mMesh.getWidth() != mWidth || mMesh.getHeight() != mHeight) {
            mMesh.releaseGPU();
            mMesh = new Mesh(mWidth, mHeight);
        }

        // Saved so the caller's framebuffer can be rebound after the offscreen draw.
        int previousFboId = GLUtils.getCurrentFboId();
        // The framebuffer uses truncated sizes and is recreated only when they change, e.g. 1080 /
        // 3 = 360.
        if (mFrameBuffer == null) {
            mFrameBuffer = new FrameBuffer((int) (mWidth / mBlurScale), (int) (mHeight / mBlurScale));
        } else if (mFrameBuffer.getWidth() != (int) (mWidth / mBlurScale) || mFrameBuffer.getHeight() != (int) (mHeight / mBlurScale)) {
            mFrameBuffer.releaseGPU();
            mFrameBuffer = new FrameBuffer((int) (mWidth / mBlurScale), (int) (mHeight / mBlurScale));
        }
        // The viewport is saved before shrinking it and restored at the end so later nodes draw at
        // full size.
        GLUtils.getCurrentViewport(mViewport);

        GLUtils.glViewport(0, 0, (int)(mWidth / mBlurScale), (int)(mHeight / mBlurScale));
        GLUtils.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFrameBuffer.getFboId());

        mMaterial.setMVP(mFboMatrixManager.getMVPMatrix());
        mMaterial.use();
        mMesh.draw();
        GLUtils.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, previousFboId);
        // The blur child reads this pass's texture as its input.
        mGaussBlurRenderNode.setInputTexture(mFrameBuffer.getTexture());

        GLUtils.glViewport(mViewport[0], mViewport[1], mViewport[2], mViewport[3]);
    }

    /**
     * Returns the blurred result, not the raw wave framebuffer.
     */
    public FrameBuffer getFrameBuffer() {
        return mGaussBlurRenderNode.getFrameBuffer();
    }

    @Override
    public void releaseGPU() {
        super.releaseGPU();
        // Nulled so the next frame recreates it.
        if (mFrameBuffer != null) {
            mFrameBuffer.releaseGPU();
            mFrameBuffer = null;
        }
    }

    public void setTime(float time) {
        mTime = time;
        //以20π为周期
        float anim = (float) (mTime / 1500 % 62.83185307179586);
        mMaterial.set("time", anim);
    }

    public void setAnimationStartTime(final float animationStartTime) {
        mAnimationStartTime = animationStartTime;
    }

    public void setSideStartTime(final float sideStartTime) {
        mLeftAndRightEdgeStartTime = sideStartTime;
    }

    /**
     * Updates size uniforms, resizes the blur child and rebuilds the offscreen projection; it
     * should run before the next frame after a size change.
     */
    public void setNodeSize(int w, int h, int degree,int screenWidth,int screenHeight) {
        mWidth = w;
        mHeight = h;
        mScreenDegree = degree;
        mMaterial.set("iResolution", mWidth, mHeight);
        mMaterial.set("screenDegree",mScreenDegree);
        mMaterial.set("uScreenSize", screenWidth, screenHeight);
        if(mGaussBlurRenderNode != null) {
            mGaussBlurRenderNode.setNodeSize(w, h);
        }

        // sx * DESIGN_WIDTH equals mWidth, so the orthographic box is centred and spans ±mWidth /
        // 2 by ±mHeight / 2.
        float sy = mHeight / DESIGN_HEIGHT;
        float sx = mWidth / DESIGN_WIDTH;

        //FrameBuffer参数
        mFboMatrixManager.setLookAt(0f, 0f, 10f,
                0f, 0f, 0f,
                0f, 1f, 0f);
        mFboMatrixManager.setOrthogonalProjection(-sx * DESIGN_WIDTH / 2, sx * DESIGN_WIDTH / 2,
                -sy * DESIGN_HEIGHT / 2, sy * DESIGN_HEIGHT / 2, 1f, 1000f);
    }

    public void setRaiseHeight(float height) {
        mRaiseHeight = height;
        mMaterial.set("uRaiseHeight", mRaiseHeight);
    }

    public void setWaveParams(float dampMinSwipe, float yDegree, float zDegree, float xDegree, float yEffectTime,
                              float zEffectTime, float xEffectTime, float yAmplitude, float zAmplitude, float xAmplitude) {
        // Each anchor coordinate is computed only when its effect time is non-zero, and otherwise
        // stays 0.
        float x = 0f;
        float y = 0f;
        float z = 0f;
        if (yEffectTime != 0) {
            //设置锚点Y坐标
            if (yDegree < -Math.PI / 2) {
                // Angles below -π/2 are shifted by π and negated; with dampMinSwipe 0 and yDegree
                // π/2, the else branch gives (π/2) / (π/2) = 1.
                y = -(float) ((yDegree + Math.PI) / (Math.PI / 2 - dampMinSwipe));
            } else {
                y = (float) ((Math.PI - yDegree) / (Math.PI / 2 - dampMinSwipe));
            }
        }
        if (zEffectTime != 0) {
            //设置锚点Z坐标
            z = (float) (zDegree / (Math.PI / 2f - dampMinSwipe));
        }
        if (xEffectTime != 0) {
            //设置锚点X坐标
            float scale = 0.5f;
            // With dampMinSwipe 0.5 and xDegree π/2 + 0.2, x = 0.2 / 0.5 * 0.5 = 0.2, which the
            // check below raises to 0.4.
            x = (float) ((xDegree - Math.PI / 2) / dampMinSwipe) * scale;
            //绝对值至少为0.4
            if (x > -0.4 && x < 0.4) {
                if (x > 0f) {
                    x = 0.4f;
                } else {
                    // Exactly 0 lands here and becomes -0.4.
                    x = -0.4f;
                }
            }
        }
        mMaterial.set("positions", x, y, z);
        mMaterial.set("effectTime", xEffectTime, yEffectTime, zEffectTime);
        mMaterial.set("amplitudes", xAmplitude, yAmplitude, zAmplitude);
    }

    public void setSingleWaveAmplitude(float singleWaveAmplitude, float singleWaveWidth) {
        mMaterial.set("singleWaveAmplitudeAndWidth", singleWaveAmplitude, singleWaveWidth);
    }

    public void setAmplitude(float amplitude) {
        // Writes one amplitude to all three axes.
        mMaterial.set("amplitudes", amplitude, amplitude, amplitude);
    }

    public void setWaveNumber(float xWave, float singleWaveNumber, float superWaveNumber) {
        mMaterial.set("waveNumber", xWave, singleWaveNumber, superWaveNumber);
    }

    public void setStartWave(int waveIndex) {
        mMaterial.set("startWaveIndex", waveIndex);
    }
}
