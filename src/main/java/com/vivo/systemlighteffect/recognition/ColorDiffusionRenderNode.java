/*
 * Blends a color table with a ripple mask by drawing one full-size quad into this node's own
 * framebuffer, using a fragment shader loaded from a raw resource. The color table comes from the
 * framebuffer of a separately supplied ColorTableRenderNode, and the mask from a child
 * RippleRenderNode created in init. onDrawFrameBegin rebuilds GL objects after a lost EGL context,
 * keeps the matrix source and resizes the mesh. onDrawFrameEnd does the draw and then rebinds
 * whatever framebuffer was bound before. The ripple setters forward each value to the child.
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
import com.vivo.fastrenderengine.glrender.Texture2D;
import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.fastrenderengine.utils.GLUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.PathWrap;
import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.globallight.ColorTableRenderNode;

public class ColorDiffusionRenderNode extends RenderNode {
    private static final String TAG = "ColorDiffusionRenderNode";
    private FrameBuffer mFrameBuffer = null;
    private RippleRenderNode mRippleRenderNode;
    /**
     * Copies of the last ripple values, kept only so onDrawFrameBegin can log them.
     */
    private float mRippleSize = 0.0f;
    private float mRippleEdge = 0.0f;
    private float mRippleAlpha = 0.0f;
    private ColorTableRenderNode mColorTableRenderNode;
    private Object mContext;
    /**
     * Saved in onDrawFrameBegin and read in onDrawFrameEnd, so a begin call must come before the
     * first end call that reaches the draw.
     */
    private MatrixManager mMatrixManager;
    private boolean mIsFoldInnerScreen = false;

    public ColorDiffusionRenderNode(Object context, int width, int height,
                                    boolean isFoldInnerScreen){
        // These fields are assigned before the init call at the end of the constructor, because
        // the overridden init reads them to build the ripple child.
        mContext = context;
        mWidth = width;
        mHeight = height;
        mIsFoldInnerScreen = isFoldInnerScreen;
        int resId = R.raw.recognition_color_diffusion_effect;
        String fragShader=FileUtils.read(new PathWrap(context,resId));

        // Placeholder textures with id 0. The real textures are bound on each frame in
        // onDrawFrameEnd.
        Texture2D colorTable =  new Texture2D(0);
        NodeConfig.MaterialProperty uColorTable = new NodeConfig.MaterialProperty("uColorTable",
                "fbo", colorTable);

        Texture2D rippleTexture =  new Texture2D(0);
        NodeConfig.MaterialProperty uRippleTexture = new NodeConfig.MaterialProperty("uRippleTexture",
                "fbo", rippleTexture);

        NodeConfig.MaterialProperty[] materialProperties = new NodeConfig.MaterialProperty[]{
                uColorTable,
                uRippleTexture,
        };
        // Passes texture coordinates through unflipped, so the output keeps the orientation of its
        // inputs.
        String vertexShaderSource = "#version 320 es\n" +
                "layout (location = 0) in vec4 aPosition;\n" +
                "layout (location = 1) in vec2 aTexCoord;\n" +
                "uniform mat4 MVP;\n" +
                "out vec2 vTexCoord;\n" +
                "void main()\n" +
                "{\n" +
                "   gl_Position = MVP * aPosition;\n" +
                "   vTexCoord = vec2(aTexCoord.x, aTexCoord.y);\n" +
                "}\n";
        init(new NodeConfig(1, "colorDiffusion", width, height,
                vertexShaderSource, fragShader, materialProperties));
    }

    @Override
    public void init(NodeConfig config){
        super.init(config);
        mRippleRenderNode = new RippleRenderNode(mContext, (int)mWidth, (int)mHeight, mIsFoldInnerScreen);
        addNode(mRippleRenderNode);
    }

    @Override
    public void onDrawFrameBegin(MatrixManager matrixManager) {
        LogUtils.d(TAG, "the ripple params for the color diffusion effect " +
                "are [ripple size: " + mRippleSize + "] [ripple edge: "
                + mRippleEdge + "] [ripple alpha: " + mRippleAlpha + "] ...");
        // After EGL context loss the old shader, mesh and framebuffer handles are no longer valid.
        // Material and mesh are rebuilt from the saved NodeConfig, and the framebuffer is dropped
        // so onDrawFrameEnd recreates it.
        if (mIsLostEGLContext) {
            mMaterial = new Material(new Shader(mNodeConfig.mVertShaderSource, mNodeConfig.mFragShaderSource));
            mMaterial.set(mNodeConfig.mMaterialProperties);
            mMesh = new Mesh(mWidth, mHeight);
            mFrameBuffer = null;
            mIsLostEGLContext = false;
        }

        mMatrixManager = matrixManager;

        // Catches size changes made through setNodeSize since the last frame.
        if (mMesh.getWidth() != mWidth || mMesh.getHeight() != mHeight) {
            mMesh.releaseGPU();
            mMesh = new Mesh(mWidth, mHeight);
        }

        GLUtils.glViewport(0, 0, (int)mWidth, (int)mHeight);
    }

    @Override
    public void onDrawFrameEnd() {
        // If the color table node, its framebuffer or its texture is missing, the frame is
        // skipped. getFrameBuffer then keeps returning the previous output, or null before the
        // first draw.
        if (mColorTableRenderNode == null) {
            return;
        }

        FrameBuffer colorFrameBuffer = mColorTableRenderNode.getFrameBuffer();
        if (colorFrameBuffer == null) {
            return;
        }

        Texture2D colorTableTexture = colorFrameBuffer.getTexture();
        if (colorTableTexture == null){
            return;
        }

        // The caller's framebuffer is saved so it can be rebound after drawing into this node's
        // own target.
        int oldFboId = GLUtils.getCurrentFboId();
        // The output buffer is created lazily and replaced whenever the integer size changes. For
        // example, after setNodeSize(1080, 2400), a 1080x1920 buffer is released and a 1080x2400
        // one is made.
        if (mFrameBuffer == null){
            mFrameBuffer = new FrameBuffer((int)mWidth,(int)mHeight);
        }else{
            if ((mFrameBuffer.getWidth() != (int)mWidth) || mFrameBuffer.getHeight() != (int)mHeight){
                mFrameBuffer.releaseGPU();
                mFrameBuffer = new FrameBuffer((int)mWidth,(int)mHeight);
            }
        }
        GLUtils.glViewport(0,0,(int) mWidth, (int) mHeight);
        GLUtils.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer.getFboId());
        mMaterial.set("uColorTable", colorTableTexture);
        // Reads the child ripple node's framebuffer directly, so the ripple node must already have
        // produced one.
        mMaterial.set("uRippleTexture", mRippleRenderNode.getFrameBuffer().getTexture());

        mMaterial.setMVP(mMatrixManager.getMVPMatrix());
        mMaterial.use();
        mMesh.draw();

        GLUtils.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, oldFboId);
    }

    public FrameBuffer getFrameBuffer(){
        return mFrameBuffer;
    }

    @Override
    public void releaseGPU(){
        // Frees the output framebuffer in addition to what the base class releases.
        super.releaseGPU();
        if (mFrameBuffer != null){
            mFrameBuffer.releaseGPU();
        }

    }

    public void setHdrValue(float value) {

    }

    /**
     * Each ripple setter forwards to the child. Because init creates the child inside the
     * constructor, the null checks only matter before init has run.
     */
    public void setRippleBlurRadius(float bollBlurRadius, float waterBlurRadius) {
        if (mRippleRenderNode != null) {
            mRippleRenderNode.setBlurRadius(bollBlurRadius, waterBlurRadius);
        }
    }

    public void setRippleAlpha(float alpha) {
        mRippleAlpha = alpha;
        if (mRippleRenderNode != null) {
            mRippleRenderNode.setAlpha(alpha);
        }
    }

    public void setRippleStartPosition(float x, float y) {
        if (mRippleRenderNode != null) {
            mRippleRenderNode.setStartPosition(x, y);
        }
    }

    public void setRippleEdge(float rippleEdge) {
        mRippleEdge = rippleEdge;
        if (mRippleRenderNode != null) {
            mRippleRenderNode.setRippleEdge(rippleEdge);
        }
    }

    public void setRippleSize(float rippleSize) {
        mRippleSize = rippleSize;
        if (mRippleRenderNode != null) {
            mRippleRenderNode.setRippleSize(rippleSize);
        }
    }

    /**
     * Stores the flag and passes it on to the ripple child.
     */
    public void isFoldInnerScreen(boolean isFoldInnerScreen) {
        mIsFoldInnerScreen = isFoldInnerScreen;
        if (mRippleRenderNode != null) {
            mRippleRenderNode.isFoldInnerScreen(isFoldInnerScreen);
        }
    }

    /**
     * Only records the size and the resolution uniform. The mesh and framebuffer are rebuilt on
     * the next frame by the size checks in onDrawFrameBegin and onDrawFrameEnd.
     */
    public void setNodeSize(int nodeWidth, int nodeHeight) {
        mWidth = nodeWidth;
        mHeight = nodeHeight;
        mMaterial.set("iResolution", mWidth, mHeight);
        if (mRippleRenderNode != null) {
            mRippleRenderNode.setNodeSize(nodeWidth, nodeHeight);
        }
    }

    /**
     * Supplies the node whose framebuffer texture becomes uColorTable. Until this is set,
     * onDrawFrameEnd draws nothing.
     */
    public void setColorPlateRenderNode(ColorTableRenderNode colorTableRenderNode){
        mColorTableRenderNode = colorTableRenderNode;
    }
}
