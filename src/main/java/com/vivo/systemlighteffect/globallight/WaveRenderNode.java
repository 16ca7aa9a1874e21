/*
 * Draws a wave light effect with a fragment shader into an offscreen framebuffer shrunk by the
 * blur scale, then passes that texture to a child Gaussian blur node whose framebuffer is the
 * public result. Callers push the current time and the start times of the bottom and side fades.
 * Each onDrawFrameBegin turns those times into alpha ramps, draws the quad offscreen, and restores
 * the caller's framebuffer and viewport. setNodeSize sets the shader resolution, the blur node
 * size and the offscreen projection. The other setters write wave-shape uniforms straight into the
 * material.
 */
package com.vivo.systemlighteffect.globallight;

import android.opengl.GLES30;
import android.view.animation.PathInterpolator;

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
import com.vivo.fastrenderengine.utils.ScreenUtils;
import com.vivo.systemlighteffect.R;

public class WaveRenderNode extends RenderNode {
    private static final String TAG = "WaveRenderNode";

    private static final float DESIGN_WIDTH = 1080;
    private static final float DESIGN_HEIGHT = 2400;
    /**
     * Length of each alpha fade, in the same units as the values passed to setTime and the
     * start-time setters.
     */
    private static final float TRANSITION_TIME = 333;

    private GaussBlurRenderNode mGaussBlurRenderNode = null;
    private int[] mViewport = new int[4];
    /**
     * Divides the node size to get the offscreen buffer size: a 1080x2400 node gives (int)337.5 by
     * 750, so a 337x750 buffer.
     */
    private float mBlurScale = 3.2f;
    private float mBlurRadius = 6.0f;
    private float mTime = 0.0f;
    private float mAnimationStartTime = 0.0f;
    private float mLeftAndRightEdgeStartTime = 0.0f;
    private boolean mIsPadDevice;
    private int mScreenDegree = 0;
    private float mRaiseHeight = 0.0f;
    private int mWaveLevel = 0;
    /**
     * When mWaveLevel equals this value, side alpha is forced to 0 throughout the side fade window
     * instead of easing in.
     */
    private final int NO_LEFT_RIGHT_WAVE = 1;
    private final int NO_LEFT_RIGHT_BOTTOM_WAVE = 2;
    /**
     * Used only for the offscreen pass, separate from the manager passed into onDrawFrameBegin;
     * its projection is built in setNodeSize.
     */
    private MatrixManager mFboMatrixManager = new MatrixManager();
    /**
     * Eases the side alpha from 0 to 1 across the transition.
     */
    private PathInterpolator mInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f);
    private FrameBuffer mFrameBuffer = null;

    public WaveRenderNode(Object context, int width, int height) {
        super();
        String fragShader = FileUtils.read(new PathWrap(context, R.raw.global_light_wave_effect_gl));
        // Default uniform values; the setters below overwrite them by name.
        NodeConfig.MaterialProperty[] materialProperties =
                new NodeConfig.MaterialProperty[]{
                new NodeConfig.MaterialProperty("time",
                        "float", 0.0f),
                new NodeConfig.MaterialProperty("bottomAlpha",
                        "float", 0.0f),
                new NodeConfig.MaterialProperty("sideAlpha",
                        "float", 0.0f),
                new NodeConfig.MaterialProperty("iResolution",
                        "vec2", new float[]{width, height}),
                new NodeConfig.MaterialProperty("uScreenSize",
                        "vec2", new float[]{width, height}),
                new NodeConfig.MaterialProperty("positions",
                        "vec3",
                        new float[]{0.0f, 0.0f, 0.0f}),
                new NodeConfig.MaterialProperty("effectTime",
                        "vec3",
                        new float[]{0.0f, 0.0f, 0.0f}),
                new NodeConfig.MaterialProperty("screenDegree",
                        "float", 0.0f),
                new NodeConfig.MaterialProperty("uRaiseHeight",
                        "float", 0.0f),
                new NodeConfig.MaterialProperty("singleWaveAmplitudeAndWidth",
                        "vec2", new float[] {0.03f, 0.0062f}),
                new NodeConfig.MaterialProperty("waveNumber",
                        "vec3", new float[] {1.35f, 2f, 2f}),
                new NodeConfig.MaterialProperty("startWaveIndex",
                        "float", 1.0f),
                new NodeConfig.MaterialProperty("padFollowRotated",
                        "float", 0.0f)
        };
        // The vertex shader flips the texture y coordinate and transforms positions by the MVP
        // uniform.
        NodeConfig config = new NodeConfig(1, "wave", (float) width,
                (float) height,
                "#version 320 es\nlayout (location = 0) in vec4 aPosition;\nlayout (location = 1) in vec2 aTexCoord;\nuniform mat4 MVP;\nout vec2 vTexCoord;\nvoid main()\n{\n   gl_Position = MVP * aPosition;\n   vTexCoord = vec2(aTexCoord.x, 1.0 - aTexCoord.y);\n}\n",
                fragShader,
                materialProperties);
        init(config);

        // The blur node is a child that takes this node's offscreen texture as input on every
        // frame.
        mGaussBlurRenderNode = new GaussBlurRenderNode(context, width, height);
        addNode(mGaussBlurRenderNode);
        mGaussBlurRenderNode.setBlurRadius(mBlurRadius);
        mGaussBlurRenderNode.setBlurScale(mBlurScale);
        mIsPadDevice = ScreenUtils.isPadDevice();
    }

    @Override
    public void onDrawFrameBegin(MatrixManager matrixManager) {
        // After the EGL context is lost, the shader, material and mesh are rebuilt from the stored
        // config, and the framebuffer reference is dropped so the code below recreates it.
        if (mIsLostEGLContext) {
            mMaterial = new Material(
                    new Shader(mNodeConfig.mVertShaderSource, mNodeConfig.mFragShaderSource));
            mMaterial.set(mNodeConfig.mMaterialProperties);
            mMesh = new Mesh(mWidth /  mBlurScale, mHeight / mBlurScale);
            mFrameBuffer = null;
            mIsLostEGLContext = false;
        }

        if (mIsPadDevice) {
            mMaterial.set("padFollowRotated", 1.0f);
        }

        // bottomAlpha rises linearly only inside the window; with start 1000 and time 1166.5 it is
        // 0.5. Outside the window the uniform keeps its last value.
        if (mTime - mAnimationStartTime < TRANSITION_TIME
                && mTime - mAnimationStartTime >= 0) {
            mMaterial.set("bottomAlpha", (mTime - mAnimationStartTime) / TRANSITION_TIME);
        }

        // Same window test for the sides, driven by the side start time instead of the animation
        // start time.
        if (mTime - mLeftAndRightEdgeStartTime < TRANSITION_TIME
                && mTime - mLeftAndRightEdgeStartTime >= 0) {
            float progress = (mTime - mLeftAndRightEdgeStartTime) / TRANSITION_TIME;
            if (mWaveLevel == NO_LEFT_RIGHT_WAVE) { // 左右两侧透明度设置为0
                mMaterial.set("sideAlpha", 0.0f);
            } else {
                mMaterial.set("sideAlpha", mInterpolator.getInterpolation(progress));
            }
        }

        // The mesh is recreated at the current node size whenever it differs, freeing the old GPU
        // buffers first.
        if (mMesh.getWidth() != mWidth || mMesh.getHeight() != mHeight) {
            mMesh.releaseGPU();
            mMesh = new Mesh(mWidth, mHeight);
        }

        // The caller's framebuffer is saved so it can be rebound after the offscreen draw.
        int targetFboId = GLUtils.getCurrentFboId();

        // The offscreen buffer is created lazily and rebuilt whenever the reduced size changes
        // after a resize.
        if (mFrameBuffer == null) {
            mFrameBuffer = new FrameBuffer((int) (mWidth / mBlurScale), (int) (mHeight / mBlurScale));
        } else if (mFrameBuffer.getWidth() != (int) (mWidth / mBlurScale)
                || mFrameBuffer.getHeight() != (int) (mHeight / mBlurScale)) {
            mFrameBuffer.releaseGPU();
            mFrameBuffer = new FrameBuffer((int) (mWidth / mBlurScale), (int) (mHeight / mBlurScale));
        }
        // The viewport is saved before being shrunk for the offscreen pass and is restored at the
        // end.
        GLUtils.getCurrentViewport(mViewport);


        GLUtils.glViewport(0, 0, (int) (mWidth / mBlurScale),
                (int) (mHeight / mBlurScale));
        GLUtils.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFrameBuffer.getFboId());
        mMaterial.setMVP(mFboMatrixManager.getMVPMatrix());
        mMaterial.use();
        mMesh.draw();
        GLUtils.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, targetFboId);

        // The blur node is given this frame's texture, so its pass must run after this method.
        mGaussBlurRenderNode.setInputTexture(mFrameBuffer.getTexture());
        GLUtils.glViewport(mViewport[0], mViewport[1], mViewport[2], mViewport[3]);
    }

    /**
     * Returns the blurred output, not the raw wave buffer.
     */
    public FrameBuffer getFrameBuffer() {
        return mGaussBlurRenderNode.getFrameBuffer();
    }

    @Override
    public void releaseGPU() {
        // Also frees the offscreen buffer and nulls it so that the next frame recreates it.
        super.releaseGPU();
        if (mFrameBuffer != null) {
            mFrameBuffer.releaseGPU();
            mFrameBuffer = null;
        }
    }

    public void setTime(float time) {
        this.mTime = time;
        // mTime is read on the next onDrawFrameBegin to work out the fade progress.
        mMaterial.set("time", time);
    }

    public void setAnimationStartTime(float animationStartTime) {
        this.mAnimationStartTime = animationStartTime;
    }

    public void setSideStartTime(float leftAndRightEdgeStartTime) {
        this.mLeftAndRightEdgeStartTime = leftAndRightEdgeStartTime;
    }

    public void setNodeSize(int width, int height, int screenDegree, int screenWidth, int screenHeight) {
        mWidth = width;
        mHeight = height;
        mScreenDegree = screenDegree;
        mMaterial.set("iResolution", mWidth, mHeight);
        mMaterial.set("uScreenSize", screenWidth, screenHeight);
        mMaterial.set("screenDegree", mScreenDegree);
        if (mGaussBlurRenderNode != null) {
            mGaussBlurRenderNode.setNodeSize(width, height);
        }

        // The ratios cancel the design constants, so the projection spans plus and minus half the
        // node size. A width of 1440 gives a ratio of 1.333 and x bounds of plus and minus 720.
        final float ratio = mWidth / DESIGN_WIDTH;
        final float ratioHeight = mHeight / DESIGN_HEIGHT;
        mFboMatrixManager.setLookAt(0, 0, 10.f, 0f, 0f, 0f, 0f, 1f, 0f);
        mFboMatrixManager.setOrthogonalProjection(-DESIGN_WIDTH * 0.5f * ratio,
                DESIGN_WIDTH * 0.5f * ratio, -DESIGN_HEIGHT * 0.5f * ratioHeight,
                DESIGN_HEIGHT * 0.5f * ratioHeight, 1,
                1000.0f);
    }

    public void setRaiseHeight(float height) {
        mRaiseHeight = height;
        mMaterial.set("uRaiseHeight", mRaiseHeight);
    }

    public void setWaveParams(float coerciveAngle, float dancingAngle, float translationDistance,
            float screenAngle, float dancingAngleIntensity, float translationDistanceIntensity,
            float time, float amplitude1, float amplitude2, float amplitude3) {
        // Only when time is nonzero: x is half of the screen angle's offset from pi/2 divided by
        // coerciveAngle, and magnitudes under 0.8 are pushed out to plus or minus 0.8. A screen
        // angle of pi/2 + 0.2 with coerciveAngle 0.5 gives x = 0.2, which becomes 0.8; x = 0
        // becomes -0.8.
        float positionOffsetX = 0;
        if (time != 0.0f) {
            float x = (float) ((screenAngle - Math.PI * 0.5) / coerciveAngle) * 0.5f;
            positionOffsetX = (x > -0.8 && x < 0.8) ? ( (x > 0) ? 0.8f : -0.8f) : x;
        }

        float positionX = 0;
        // Measures the dancing angle's distance from plus or minus pi, scaled by pi/2 -
        // coerciveAngle, and zeroes the intensity when the result is under 0.2. For example,
        // dancingAngle 3.0 with coerciveAngle 0.5 gives 0.1416 / 1.0708 = 0.132, so the intensity
        // becomes 0.
        if (dancingAngleIntensity != 0.0f) {
            float angle = (float) (dancingAngle < - Math.PI * 0.5
                    ? -(Math.PI + dancingAngle) / (Math.PI * 0.5 - coerciveAngle)
                    : (Math.PI - dancingAngle) / (Math.PI * 0.5 - coerciveAngle));
            positionX = angle;
            dancingAngleIntensity = (Math.abs(angle) < 0.2) ? 0f : dancingAngleIntensity;
        }

        float positionY = 0;
        if (translationDistanceIntensity != 0.0f) {
            // The translation distance is scaled the same way, and its intensity is dropped below
            // 0.2 in magnitude.
            positionY = (float) (translationDistance / (Math.PI * 0.5 - coerciveAngle));
            translationDistanceIntensity = (Math.abs(positionY) < 0.2) ? 0f : translationDistanceIntensity;
        }

        mMaterial.set("positions", positionOffsetX, positionX,
                positionY);
        // Time and the two adjusted intensities travel together in one vec3.
        mMaterial.set("effectTime", time, dancingAngleIntensity,
                translationDistanceIntensity);
        // The amplitudes are sent in the order 3, 1, 2.
        mMaterial.set("amplitudes", amplitude3, amplitude1, amplitude2);
    }

    public void setSingleWaveAmplitude(float amplitude, float width) {
        mMaterial.set("singleWaveAmplitudeAndWidth", amplitude, width);
    }

    public void setWaveNumber(float waveNumberOne, float waveNumberTwo, float waveNumberThree) {
        mMaterial.set("waveNumber", waveNumberOne, waveNumberTwo, waveNumberThree);
    }

    public void setStartWave(int startWaveIndex) {
        mMaterial.set("startWaveIndex", startWaveIndex);
    }

    /**
     * Read only inside the side fade window, so a change affects sideAlpha only while that window
     * is active.
     */
    public void setWaveLevel(int level) {
        mWaveLevel = level;
    }
}
