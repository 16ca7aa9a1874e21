/*
 * Draws a ripple ring at full node resolution into an offscreen frame buffer using a fragment
 * shader read from a raw resource, then hands that texture to a Gaussian blur node whose frame
 * buffer getFrameBuffer returns. The setters store parameters, and onDrawFrameBegin sends them as
 * uniforms each frame, scaling the fractional ripple size by mRippleSizeMax. mRippleSizeMax and
 * the iResolution uniform are updated only by setRippleSize or setNodeSize, so those must run
 * after the start point or size changes. The start of each frame also rebuilds GPU objects after a
 * lost EGL context or a size change.
 */
package com.vivo.systemlighteffect.recognition;

import android.opengl.GLES20;

import com.vivo.fastrenderengine.glrender.FrameBuffer;
import com.vivo.fastrenderengine.glrender.Material;
import com.vivo.fastrenderengine.glrender.MatrixManager;
import com.vivo.fastrenderengine.glrender.Mesh;
import com.vivo.fastrenderengine.glrender.NodeConfig;
import com.vivo.fastrenderengine.glrender.RenderNode;
import com.vivo.fastrenderengine.glrender.Shader;
import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.fastrenderengine.utils.GLUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.PathWrap;
import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.globallight.GaussBlurRenderNode;

public class RippleRenderNode extends RenderNode {

    private static final String TAG = "RipplesRenderNode";

    private Object mContext;
    private FrameBuffer mFrameBuffer = null;
    private GaussBlurRenderNode mGaussBlurRenderNode = null;

    private float mBlurScale = 8.0f;

    private float mBlurRadius = 20.0f;

    private MatrixManager mMatrixManager;
    // 透明度
    private float mAlpha = 0.47f;

    // 波纹参数
    private float mRippleEdge = 0.0f;
    private float mRippleSize = 0.0f;
    /**
     * The pixel radius for a ripple size of 1. It is replaced by the distance from the start point
     * to the farthest corner.
     */
    private float mRippleSizeMax = 1200.0f;


    /**
     * Pixels from the top-left. The y value is flipped against mHeight when it is sent.
     */
    private float mStartPosX = 540.0f;
    private float mStartPosY = 1200.0f;

    // 波纹边缘的基准宽度：普通屏1080，折叠内屏2160

    private final float STANDARD_WIDTH = 1080.0f;
    private final float STANDARD_WIDTH_FOLD = 2160.0f;

    /**
     * When true, the edge width is divided by 2160 instead of 1080.
     */
    private boolean mIsFoldInnerScreen = false;

    private float mTime;

    public RippleRenderNode(Object context, int width, int height,boolean isFold) {
        mContext = context;
        mWidth = width;
        mHeight = height;

        mIsFoldInnerScreen = isFold;
        String vert = "" +
                "#version 320 es\n" +
                "layout (location = 0) in vec4 aPosition;\n" +
                "layout (location = 1) in vec2 aTexCoord;\n" +
                "uniform mat4 MVP;\n" +
                "out vec2 vTexCoord;\n" +
                "void main()\n" +
                "{\n" +
                "   gl_Position = MVP * aPosition;\n" +
                "   vTexCoord = vec2(aTexCoord.x, aTexCoord.y);\n" +
                "}\n";

        String frag = FileUtils.read(new PathWrap(context, R.raw.recognition_ripple_effect));

        NodeConfig.MaterialProperty[] properties = new NodeConfig.MaterialProperty[] {
                new NodeConfig.MaterialProperty("uProgress","float",0.0f),
        };

        NodeConfig config = new NodeConfig(1, "ripple", width, height, vert, frag,
                properties);
        init(config);

        // The blur node gets this node's full-size ripple texture each frame through
        // setInputTexture.
        mGaussBlurRenderNode = new GaussBlurRenderNode(context, width, height);
        addNode(mGaussBlurRenderNode);
        mGaussBlurRenderNode.setBlurRadius(mBlurRadius);
        mGaussBlurRenderNode.setBlurScale(mBlurScale);
    }

    @Override
    public void onDrawFrameBegin(MatrixManager matrixManager) {
        // After a lost context, the material and mesh are rebuilt from the stored config, and the
        // buffer reference is dropped so a new one is allocated below.
        if(mIsLostEGLContext){
            mMaterial = new Material(new Shader(mNodeConfig.mVertShaderSource, mNodeConfig.mFragShaderSource));
            mMaterial.set(mNodeConfig.mMaterialProperties);
            mMesh = new Mesh(mWidth, mHeight);
            mFrameBuffer = null;
            mIsLostEGLContext = false;
        }
        mMatrixManager = matrixManager;
        if (mMesh.getWidth() != mWidth || mMesh.getHeight() != mHeight) {
            mMesh.releaseGPU();
            mMesh = new Mesh(mWidth, mHeight);
        }

        // 记录之前的fbo
        int lastFbo = GLUtils.getCurrentFboId();

        // 创建fbo
        if (mFrameBuffer == null) {
            // Unlike a reduced-size pass, this buffer matches the node size. mBlurScale affects
            // only the blur node.
            mFrameBuffer = new FrameBuffer((int) mWidth, (int) mHeight);
        } else if (mFrameBuffer.getWidth() != (int) mWidth
                || mFrameBuffer.getHeight() != (int) mHeight) {
            mFrameBuffer.releaseGPU();
            mFrameBuffer = new FrameBuffer((int) mWidth, (int) mHeight);
        }

        // 绑定fbo
        GLUtils.glViewport(0, 0, (int) mWidth, (int) mHeight);
        GLUtils.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer.getFboId());

        mMaterial.setMVP(matrixManager.getMVPMatrix());
        // Flips y to a bottom-up origin: a start y of 400 on a node 2400 high becomes 2000.
        mMaterial.set("uStartPos", mStartPosX , mHeight - mStartPosY);
        // iResolution is not sent here. It reaches the material only through setNodeSize.
        mMaterial.set("uAlpha", mAlpha);

        float rippleEdge ;
        if (mIsFoldInnerScreen) {
            // Edge 30 on a fold inner screen with a short side of 1856 becomes 30*1856/2160 ≈
            // 25.8. A 1080-wide normal screen keeps 30.
            rippleEdge = (mRippleEdge * Math.min(mWidth, mHeight)) / STANDARD_WIDTH_FOLD;
        } else {
            rippleEdge = (mRippleEdge * Math.min(mWidth, mHeight)) / STANDARD_WIDTH;
        }

        // A size of 0.5 with a max of 1315.9 gives about 658 pixels.
        mMaterial.set("uRippleSize" , (mRippleSize * mRippleSizeMax));
        mMaterial.set("uRippleEdge", rippleEdge);

        mMaterial.set("waves", "vec3v", mWaves);
        mMaterial.set("waveHeight", mmWavesHeight);

        mMaterial.use();

        mMesh.draw();

        // 恢复之前的fbo
        GLUtils.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, lastFbo);

        // ripples再进行一次高斯模糊
        mGaussBlurRenderNode.setInputTexture(mFrameBuffer.getTexture());
    }

    public FrameBuffer getFrameBuffer() {
        return mGaussBlurRenderNode.getFrameBuffer();
    }

    @Override
    public void releaseGPU() {
        super.releaseGPU();

        if (mFrameBuffer != null) {
            mFrameBuffer.releaseGPU();
        }
    }

    public void setBlurRadius(float radius,float scale) {
        mBlurRadius = radius;
        mBlurScale = scale;
        if (mGaussBlurRenderNode != null) {
            mGaussBlurRenderNode.setBlurRadius(mBlurRadius);
            mGaussBlurRenderNode.setBlurScale(mBlurScale);
        }
    }

    public void setAlpha(float alpha) {
        // Negative values are clamped to 0, so an alpha of -0.2 is stored as 0.
        mAlpha = Math.max(alpha, 0);
        LogUtils.d(TAG, "[setAlpha] alpha = " + mAlpha);
    }

    // 设置波纹起始点
    public void setStartPosition(float x, float y) {
        mStartPosX = x;
        mStartPosY = y;
    }

    // 设置波纹边缘
    public void setRippleEdge(float edge) {
        mRippleEdge = edge;
    }

    // 设置波纹大小
    public void setRippleSize(float size) {
        mRippleSize = size;
        // Start (540, 1200) on a 1080x2400 node gives sqrt(540² + 1200²) ≈ 1315.9. It uses the
        // start point stored at call time.
        mRippleSizeMax = (float) Math
                .sqrt(Math.pow(Math.max(mStartPosX, mWidth - mStartPosX), 2) + Math.pow(
                        Math.max(mStartPosY, mHeight - mStartPosY), 2));
    }

    public void isFoldInnerScreen(boolean isFoldInnerScreen) {
        mIsFoldInnerScreen = isFoldInnerScreen;
    }

    // 时间
    public void setTime(float time) {
        this.mTime = time;
    }

    public void setNodeSize(int width, int height){
        LogUtils.d(TAG, "[setNodeSize] width = " + width +", height=" + height);
        mWidth = (float)width;
        mHeight = (float) height;
        // Recomputed with the stored start point. The mesh and buffer are resized lazily on the
        // next frame.
        mRippleSizeMax = (float) Math
                .sqrt(Math.pow(Math.max(mStartPosX, mWidth - mStartPosX), 2) + Math.pow(
                        Math.max(mStartPosY, mHeight - mStartPosY), 2));
        mMaterial.set("iResolution", mWidth , mHeight);
        if(mGaussBlurRenderNode!=null){
         mGaussBlurRenderNode.setNodeSize(width,height);
        }
    }

    /**
     * Six vec3 triples sent every frame as the waves uniform array.
     */
    private float[] mWaves = new float[]{
        0.0f, 1.0f, 0.3f,
        1.0f, 0.5f, 0.3f,
        2.1415f, 0.6f, 0.2f,
        3.1415f, 0.8f, 0.2f,
        4.712f, 1.2f, 0.4f,
        6.283f, 0.9f, 0.1f,
    };
    private float mmWavesHeight = 100.0f;
}
