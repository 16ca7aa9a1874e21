/*
 * Runs a two-pass separable Gaussian blur with a mask, all inside onDrawFrameBegin. The first pass
 * blurs the input texture along one direction into mFirstFrameBuffer, and the second blurs that
 * result along the other direction into mSecondFrameBuffer, which getFrameBuffer returns. The mask
 * comes from a Ripple2RenderNode's framebuffer when one is attached, otherwise from setInputMask.
 * setBlurRadius turns a fractional radius into normalized Gaussian weights, merged in pairs so
 * that one linearly filtered fetch covers two texels, and uploads offsets, weights and the tap
 * count as uniforms. Both passes share one material and mesh, and the blur targets are sized as
 * the node size divided by mBlurScale.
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

import java.util.Arrays;

public class MaskBlurRenderNode extends RenderNode {
    private static final String TAG = "MaskBlurRenderNode_";
    /**
     * Length of the offset and weight uniform arrays. setBlurRadius writes index rNormal, so the
     * radius must stay below this value.
     */
    private static final int MAX_BLUR_RADIUS = 100;

    private FrameBuffer mFirstFrameBuffer = null;
    private FrameBuffer mSecondFrameBuffer = null;
    private Texture2D mInputTexture = null;
    private Texture2D mInputMask = null;
    private Ripple2RenderNode mRippleRenderNode;
    /**
     * Holds the caller's viewport as x, y, width, height, captured before the blur and restored
     * after it.
     */
    private int[] mViewport = new int[4];

    /**
     * Divisor for the size of the blur targets. For example, 1080x2400 with a scale of 2 blurs
     * into 540x1200 buffers. It is read on every frame.
     */
    private float mBlurScale = 1.0f;

    private Object mContext;
    public MaskBlurRenderNode(Object context, int width, int height){
        mContext = context;
        int resId = R.raw.gauss_blur2_frag;
        String fragShader=FileUtils.read(new PathWrap(context,resId));

        // Initial uniform values. offset and weight start as zero arrays until setBlurRadius fills
        // them, and maskTexture is not declared here but set on each frame.
        NodeConfig.MaterialProperty radius = new NodeConfig.MaterialProperty("radius",
                "float", 0.0f);
        NodeConfig.MaterialProperty direction = new NodeConfig.MaterialProperty("direction"
                ,"float",0.0f);
        NodeConfig.MaterialProperty resolution = new NodeConfig.MaterialProperty(
                "iResolution", "vec2", new float[]{width, height});
        NodeConfig.MaterialProperty offsetProperty = new NodeConfig.MaterialProperty("offset",
                "floatv", new float[MAX_BLUR_RADIUS]);
        NodeConfig.MaterialProperty weightProperty = new NodeConfig.MaterialProperty("weight",
                "floatv", new float[MAX_BLUR_RADIUS]);
        Texture2D inputTexture =  new Texture2D(0);
        NodeConfig.MaterialProperty inputTex = new NodeConfig.MaterialProperty("inputTexture", "fbo", inputTexture);

        NodeConfig.MaterialProperty[] materialProperties = new NodeConfig.MaterialProperty[]{
                radius,
                direction,
                resolution,
                offsetProperty,
                weightProperty,
                inputTex
        };
        //Flips the vertical texture coordinate
        String vertexShaderSource = "#version 320 es\n" +
                "layout (location = 0) in vec4 aPosition;\n" +
                "layout (location = 1) in vec2 aTexCoord;\n" +
                "uniform mat4 MVP;\n" +
                "out vec2 vTexCoord;\n" +
                "void main()\n" +
                "{\n" +
                "   gl_Position = MVP * aPosition;\n" +
                "   vTexCoord = vec2(aTexCoord.x, 1.0 - aTexCoord.y);\n" +
                "}\n";
        init(new NodeConfig(1, "gauss_blur2", width, height, vertexShaderSource, fragShader,materialProperties));

    }

    @Override
    public void init(NodeConfig config){
        super.init(config);
    }

    @Override
    public void onDrawFrameBegin(MatrixManager matrixManager) {
        // Once the mask node has a framebuffer, its texture replaces whatever setInputMask stored,
        // and this happens on every frame.
        if (mRippleRenderNode != null && mRippleRenderNode.getFrameBuffer() != null) {
            mInputMask = mRippleRenderNode.getFrameBuffer().getTexture();
        }

        // With no mask available the frame is skipped, and the previous blur output stays in
        // place.
        if (mInputMask == null || mInputMask == null){
            LogUtils.e(TAG, "onDrawFrameBegin not set Bitmap!! " +
                    "inputMask:" + mInputMask + " inputTexture:" + mInputTexture);
            return;
        }
        // After context loss the material is rebuilt from the saved config, and both targets are
        // dropped so they are recreated below at the scaled size.
        if (mIsLostEGLContext) {
            mMaterial = new Material(new Shader(mNodeConfig.mVertShaderSource, mNodeConfig.mFragShaderSource));
            mMaterial.set(mNodeConfig.mMaterialProperties);
            mMesh = new Mesh(mWidth / mBlurScale, mHeight / mBlurScale);
            mFirstFrameBuffer = null;
            mSecondFrameBuffer = null;
            mIsLostEGLContext = false;
        }

        if (mMesh.getWidth() != mWidth || mMesh.getHeight() != mHeight) {
            mMesh.releaseGPU();
            mMesh = new Mesh(mWidth, mHeight);
        }

        // The caller's framebuffer is saved so it can be rebound once both passes finish.
        int oldFboId = GLUtils.getCurrentFboId();
        // Both targets are always created and replaced together, so they always share the same
        // scaled integer size.
        if (mFirstFrameBuffer == null){
            mFirstFrameBuffer = new FrameBuffer((int)(mWidth / mBlurScale), (int)(mHeight / mBlurScale));
            mSecondFrameBuffer = new FrameBuffer((int)(mWidth / mBlurScale),(int)(mHeight / mBlurScale));
        }else{
            if (mFirstFrameBuffer.getWidth() != (int)(mWidth / mBlurScale) ||
                    (mFirstFrameBuffer.getHeight() != (int)(mHeight / mBlurScale))){
                mFirstFrameBuffer.releaseGPU();
                mSecondFrameBuffer.releaseGPU();
                mFirstFrameBuffer = new FrameBuffer((int)(mWidth / mBlurScale), (int)(mHeight / mBlurScale));
                mSecondFrameBuffer = new FrameBuffer((int)(mWidth / mBlurScale),(int)(mHeight / mBlurScale));
            }
        }

        GLUtils.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFirstFrameBuffer.getFboId());
        // The viewport is captured before it is narrowed to the scaled target size.
        GLUtils.getCurrentViewport(mViewport);
        GLUtils.glViewport(0,0,(int)(mWidth / mBlurScale),(int)(mHeight / mBlurScale));
        // iResolution is set here to the scaled size, overriding any value from setNodeSize.
        mMaterial.set("iResolution", (mWidth / mBlurScale), (mHeight / mBlurScale));
        // First pass: direction 0, reading the caller's input texture.
        mMaterial.set("direction", 0.0f);
        mMaterial.set("inputTexture", mInputTexture);
        if (mInputMask != null) {
            mMaterial.set("maskTexture", mInputMask);
        }
        mMaterial.setMVP(matrixManager.getMVPMatrix());
        mMaterial.use();
        mMesh.draw();

        // Second pass: direction 1, reading the first pass result, with the same mask, which
        // completes the separable blur.
        GLUtils.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mSecondFrameBuffer.getFboId());
        mMaterial.set("direction", 1.0f);
        mMaterial.set("inputTexture", mFirstFrameBuffer.getTexture());
        if (mInputMask != null) {
            mMaterial.set("maskTexture", mInputMask);
        }
        mMaterial.setMVP(matrixManager.getMVPMatrix());
        mMaterial.use();
        mMesh.draw();
        GLUtils.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, oldFboId);
        GLUtils.glViewport(mViewport[0], mViewport[1], mViewport[2], mViewport[3]);
        LogUtils.d(TAG, "onDrawFrameBegin oldFboId:" + oldFboId + ",fbo1: " + mFirstFrameBuffer.getFboId()
                + ",fbo2:" + mSecondFrameBuffer.getFboId() + ",mInputMask:" + mInputMask);
    }

    /**
     * Returns the second pass output, the final blurred image. It is null until the first frame
     * that reaches the draw.
     */
    public FrameBuffer getFrameBuffer(){
        return mSecondFrameBuffer;
    }

    @Override
    public void releaseGPU(){
        super.releaseGPU();
        if (mFirstFrameBuffer != null){
            mFirstFrameBuffer.releaseGPU();
        }

        if (mSecondFrameBuffer != null){
            mSecondFrameBuffer.releaseGPU();
        }
    }

    /**
     * Source image for the first pass. It should be set before drawing.
     */
    public void setInputTexture(Texture2D texture){
        mInputTexture = texture;
    }

    public void setInputMask(Texture2D texture){
        mInputMask = texture;
    }

    /**
     * When set, its framebuffer texture overrides setInputMask on each frame.
     */
    public void setMaskNode(Ripple2RenderNode rippleRenderNode){
        mRippleRenderNode = rippleRenderNode;
    }

    /**
     * Writes uniforms to mMaterial, so it must be called after init.
     */
    public void setBlurRadius(float radius){
        LogUtils.d(TAG, "[setBlurRadius]radius=" + radius);
        //线性插值模糊
        float[] offsetWeights = new float[MAX_BLUR_RADIUS];
        float[] offsetCoords = new float[MAX_BLUR_RADIUS];
        // The integer part sets how many full taps are used, and the fraction scales the outermost
        // tap. For example, radius 3.5 gives taps 0 to 3, with tap 3 at half its Gaussian weight,
        // so the blur widens smoothly between integer radii.
        int rNormal = (int) radius;
        float weight_d = radius - rNormal;
        // sigma is 0.4 of the radius. a is the normal density factor and b the exponent
        // coefficient, so each weight is a*exp(b*i*i).
        float sigma = radius * 0.4f;

        float a = 1 / (sigma * (float) Math.sqrt(2 * Math.PI));
        float b = -1 / (2 * sigma * sigma);
        float t = 0;
        for (int i = 0; i < rNormal; i++) {
            offsetWeights[i] = (float) Math.exp(i * i * b) * a;
            // t sums the whole symmetric kernel: the centre tap once and every other tap twice,
            // once for each side.
            t += offsetWeights[i] + (i != 0 ? offsetWeights[i] : 0.0f);
        }
        offsetWeights[rNormal] = (float) Math.exp(rNormal * rNormal * b) * a * weight_d;
        t += offsetWeights[rNormal] + (rNormal != 0 ? offsetWeights[rNormal] : 0.0f);

        // After normalizing, the centre weight plus twice every side weight sums to 1, so the blur
        // keeps overall brightness.
        t = 1 / t;
        for (int i = 0; i <= rNormal; i++) {
            offsetWeights[i] = offsetWeights[i] * t;
        }

        // Adjacent taps 2i-1 and 2i become one entry placed at their weighted centroid and
        // carrying their summed weight. Writing entry i in place works because later iterations
        // read only higher indices. For radius 3: entry 1 merges taps 1 and 2 at offset
        // (w1+2*w2)/(w1+w2), and entry 2 takes tap 3 at offset 3.
        if (rNormal % 2 == 1) {
            int end = rNormal / 2 + 1;
            for (int i = 1; i < end; i++) {
                offsetCoords[i] = (offsetWeights[2 * i - 1] * (2 * i - 1) + offsetWeights[2 * i] * (2 * i)) / (offsetWeights[2 * i - 1] + offsetWeights[2 * i]);
                offsetWeights[i] = offsetWeights[2 * i - 1] + offsetWeights[2 * i];
            }
            offsetWeights[end] = offsetWeights[rNormal];
            offsetCoords[end] = rNormal;
        } else {
            // For even radii the last two taps are not merged. For radius 4, taps 1 and 2 merge
            // into entry 1, tap 3 goes to entry 2 and tap 4 to entry 3.
            int end = Math.max(rNormal / 2, 1);
            for (int i = 1; i < end; i++) {
                offsetCoords[i] = (offsetWeights[2 * i - 1] * (2 * i - 1) + offsetWeights[2 * i] * (2 * i)) / (offsetWeights[2 * i - 1] + offsetWeights[2 * i]);
                offsetWeights[i] = offsetWeights[2 * i - 1] + offsetWeights[2 * i];
            }
            offsetWeights[end] = offsetWeights[end * 2 - 1];
            offsetCoords[end] = end * 2 - 1;
            offsetWeights[end + 1] = offsetWeights[rNormal];
            offsetCoords[end + 1] = rNormal;
        }

        // Number of entries the shader uses, counting the centre entry 0. Radius 3 gives 3 and
        // radius 4 gives 4.
        int mRadiusUsedGPU = rNormal % 2 == 0 ? rNormal / 2 + 2 : rNormal / 2 + 2;
        offsetCoords[0] = 0.0f;

        LogUtils.d(TAG, "[setBlurRadius]"
                + "mRadiusUsedGPU=" + mRadiusUsedGPU
                + ", mOffsetsGauss=" + Arrays.toString(offsetCoords)
                + ", mWeightsGauss=" + Arrays.toString(offsetWeights));

        mMaterial.set("radius", mRadiusUsedGPU);
        mMaterial.set("offset", "floatv", offsetCoords);
        mMaterial.set("weight", "floatv", offsetWeights);
    }

    /**
     * Takes effect on the next onDrawFrameBegin, where the targets are resized to match.
     */
    public void setBlurScale(float blurScale){
        mBlurScale = blurScale;
    }

    /**
     * Records the size. The blur targets follow on the next frame through the size check.
     */
    public void setNodeSize(int nodeWidth, int nodeHeight) {
        mWidth = nodeWidth;
        mHeight = nodeHeight;
        mMaterial.set("iResolution", mWidth, mHeight);
    }
}
