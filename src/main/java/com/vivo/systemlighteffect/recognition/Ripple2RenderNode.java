/*
 * Draws a ripple ring into a reduced-size offscreen frame buffer using a fragment shader read from
 * a raw resource, then passes that texture to a Gaussian blur node whose frame buffer is what
 * getFrameBuffer returns. The setters only store values. onDrawFrameBegin pushes them as uniforms
 * every frame and turns the fractional ripple size into pixels through mRippleSizeMax.
 * mRippleSizeMax is recomputed from the current start point and node size only in setRippleSize
 * and setNodeSize. A lost EGL context and size changes are handled at the start of each frame by
 * rebuilding the GPU objects.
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
import com.vivo.fastrenderengine.utils.TraceUtils;
import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.globallight.GaussBlurRenderNode;

public class Ripple2RenderNode extends RenderNode {
    private static final String TAG = "Ripple2RenderNode";

    private Object mContext;
    private FrameBuffer mFrameBuffer = null;
    private GaussBlurRenderNode mGaussBlurRenderNode = null;

    /**
     * Divides the node width and height to size the offscreen ripple buffer: 8 on a 1080x2400 node
     * gives 135x300. The blur node receives the same value.
     */
    private float mBlurScale = 8.0f;

    private float mBlurRadius = 20.0f;

    private MatrixManager mMatrixManager;
    // 透明度
    private float mAlpha = 0.47f;

    // 波纹参数
    private float mRippleEdge = 0.0f;
    private float mRippleSize = 0.0f;
    /**
     * The pixel distance that a ripple size of 1 maps to. setRippleSize and setNodeSize replace it
     * with the distance from the start point to the farthest corner.
     */
    private float mRippleSizeMax = 1200.0f;


    /**
     * The start point in pixels measured from the top edge. onDrawFrameBegin flips y against
     * mHeight before sending it to the shader.
     */
    private float mStartPosX = 540.0f;
    private float mStartPosY = 1200.0f;

    // 波纹边缘的基准宽度：普通屏1080，折叠内屏2160

    private final float STANDARD_WIDTH = 1080.0f;
    private final float STANDARD_WIDTH_FOLD = 2160.0f;

    /**
     * Chooses which reference width, 2160 when true or 1080 otherwise, divides the edge width.
     */
    private boolean mIsFoldInnerScreen = false;

    private float mTime;

    public Ripple2RenderNode(Object context, int width, int height,boolean isFold) {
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

        // Only uProgress is declared in the config. The other uniforms are set by name in
        // onDrawFrameBegin.
        String frag = FileUtils.read(new PathWrap(context, R.raw.recognition_ripple2_effect));

        NodeConfig.MaterialProperty[] properties = new NodeConfig.MaterialProperty[] {
                new NodeConfig.MaterialProperty("uProgress","float",0.0f),
        };

        NodeConfig config = new NodeConfig(1, "ripple", width, height, vert, frag,
                properties);
        init(config);

        // Built at full node size. It reads this node's ripple texture each frame through
        // setInputTexture.
        mGaussBlurRenderNode = new GaussBlurRenderNode(context, width, height);
        addNode(mGaussBlurRenderNode);
        mGaussBlurRenderNode.setBlurRadius(mBlurRadius);
        mGaussBlurRenderNode.setBlurScale(mBlurScale);
    }

    @Override
    public void onDrawFrameBegin(MatrixManager matrixManager) {
        TraceUtils.traceBegin(
                "RippleRenderNode#onDrawFrameBegin fbo:" + mGaussBlurRenderNode.getFrameBuffer() + ", mAlpha:"
                        + mAlpha);
        int nScaledWidth = (int)(mWidth / mBlurScale);
        int nScaledHeight = (int)(mHeight / mBlurScale);
        // After a lost context, the material and mesh are rebuilt from the stored config. The
        // frame buffer is dropped without being released so that the block below allocates a new
        // one.
        if(mIsLostEGLContext){
            mMaterial = new Material(new Shader(mNodeConfig.mVertShaderSource, mNodeConfig.mFragShaderSource));
            mMaterial.set(mNodeConfig.mMaterialProperties);
            mMesh = new Mesh(mWidth, mHeight);
            mFrameBuffer = null;
            mIsLostEGLContext = false;
        }
        mMatrixManager = matrixManager;
        // The mesh is recreated when the node size has changed, for example after setNodeSize.
        if (mMesh.getWidth() != mWidth || mMesh.getHeight() != mHeight) {
            mMesh.releaseGPU();
            mMesh = new Mesh(mWidth, mHeight);
        }

        // 记录之前的fbo
        int lastFbo = GLUtils.getCurrentFboId();

        // 创建fbo
        if (mFrameBuffer == null) {
            mFrameBuffer = new FrameBuffer(nScaledWidth, nScaledHeight);
        } else if (mFrameBuffer.getWidth() != nScaledWidth
                || mFrameBuffer.getHeight() != nScaledHeight) {
            // A change in mBlurScale, made through setBlurRadius, also lands here because the
            // scaled size depends on it.
            mFrameBuffer.releaseGPU();
            mFrameBuffer = new FrameBuffer(nScaledWidth, nScaledHeight);
        }

        // 绑定fbo
        GLUtils.glViewport(0, 0, nScaledWidth, nScaledHeight);
        GLUtils.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer.getFboId());

        mMaterial.setMVP(matrixManager.getMVPMatrix());
        // Flips y to a bottom-up origin: on a node 2400 high, a start y of 400 becomes 2000.
        mMaterial.set("uStartPos", mStartPosX , mHeight - mStartPosY);
        mMaterial.set("iResolution", mWidth ,mHeight);
        mMaterial.set("uAlpha", mAlpha);

        float rippleEdge ;
        if (mIsFoldInnerScreen) {
            // Scales the edge by the short side against the reference width: edge 30 on a
            // 1080x2400 screen stays 30, while a fold inner screen with a short side of 1856 gives
            // 30*1856/2160 ≈ 25.8.
            rippleEdge = (mRippleEdge * Math.min(mWidth, mHeight)) / STANDARD_WIDTH_FOLD;
        } else {
            rippleEdge = (mRippleEdge * Math.min(mWidth, mHeight)) / STANDARD_WIDTH;
        }
        // A size of 0.5 with a max of 1315.9 gives a radius of about 658 pixels.
        float uRippleSize = mRippleSize * mRippleSizeMax;
        mMaterial.set("uRippleSize" , uRippleSize);
        mMaterial.set("uRippleEdge", rippleEdge);

        mMaterial.set("waves", "vec3v", mWaves);
        mMaterial.set("waveHeight", mmWavesHeight);

        mMaterial.use();

        mMesh.draw();

        // 恢复之前的fbo
        GLUtils.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, lastFbo);

        // ripples再进行一次高斯模糊
        mGaussBlurRenderNode.setInputTexture(mFrameBuffer.getTexture());

        // The logged inner and outer bounds use the unscaled mRippleEdge, not rippleEdge.
        LogUtils.d(TAG, "onDrawFrameBegin: glGetError:" + GLES20.glGetError() +",in:" + (uRippleSize - mRippleEdge / 2.0f)
            + ",out:" + (uRippleSize + mRippleEdge / 2.0f) + ",mRippleSizeMax:" + mRippleSizeMax + ",mRippleEdge:" + mRippleEdge + ",mRippleSize:" + mRippleSize
            + ", uRippleSize:" + uRippleSize + ",nScaledW:" + nScaledWidth + ",nScaledH:"  + nScaledHeight);
        TraceUtils.traceEnd();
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

    /**
     * A new scale makes the next frame recreate mFrameBuffer at the new reduced size.
     */
    public void setBlurRadius(float radius,float scale) {
        mBlurRadius = radius;
        mBlurScale = scale;
        if (mGaussBlurRenderNode != null) {
            mGaussBlurRenderNode.setBlurRadius(mBlurRadius);
            mGaussBlurRenderNode.setBlurScale(mBlurScale);
        }
    }

    public void setAlpha(float alpha) {
        mAlpha = alpha;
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
        // With start (540, 1200) on a 1080x2400 node this is sqrt(540² + 1200²) ≈ 1315.9. It reads
        // the current start point and size, so setStartPosition must come first to count.
        mRippleSizeMax = (float) Math
                .sqrt(Math.pow(Math.max(mStartPosX, mWidth - mStartPosX), 2) + Math.pow(
                        Math.max(mStartPosY, mHeight - mStartPosY), 2));
    }


    /**
     * Works like setRippleSize followed by setAlpha and also updates the blur radius. The blur
     * scale is left unchanged.
     */
    public void setRippld2Param(float size,float maskAlpha,float blurRadius){
        LogUtils.d(TAG,"setRippld2Param size="+size+",maskAlpha:"+maskAlpha+",blurRadius:"+blurRadius);
        setRippleSize(size);
        setAlpha(maskAlpha);
        mBlurRadius = blurRadius;
        if(mGaussBlurRenderNode!=null){
           mGaussBlurRenderNode.setBlurRadius(blurRadius);
        }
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
        // The uniform is updated at once. The mesh and mFrameBuffer are resized lazily on the next
        // onDrawFrameBegin.
        mRippleSizeMax = (float) Math
                .sqrt(Math.pow(Math.max(mStartPosX, mWidth - mStartPosX), 2) + Math.pow(
                        Math.max(mStartPosY, mHeight - mStartPosY), 2));
        mMaterial.set("iResolution", mWidth , mHeight);
        if(mGaussBlurRenderNode!=null){
          mGaussBlurRenderNode.setNodeSize(width,height);
        }
    }

    /**
     * Six vec3 triples sent every frame as the waves uniform array, with mmWavesHeight sent as
     * waveHeight.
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
