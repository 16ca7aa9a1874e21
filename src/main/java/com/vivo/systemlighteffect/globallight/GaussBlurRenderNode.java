/*
 * Blurs an input texture with a separable Gaussian kernel in offscreen passes: a horizontal pass
 * into a first framebuffer, then a vertical pass from that framebuffer's texture into a second
 * one, and, while an offset is active, a crop into a third. setBlurRadius turns a radius into tap
 * offsets and weights on the shared material. setBlurScale shrinks the framebuffers, and
 * setBlurOffset enlarges the blurred area by a margin on each side that the crop then cuts away.
 * setNodeSize sets the orthographic projection every pass uses, and getFrameBuffer hands the
 * result of the last onDrawFrameBegin to later nodes.
 */
package com.vivo.systemlighteffect.globallight;

import android.opengl.GLES31;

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

public class GaussBlurRenderNode extends RenderNode {
    private static final String TAG = "GaussBlurRenderNode";

    /**
     * Target of the horizontal pass; it is always created together with the second buffer and at
     * the same size.
     */
    private FrameBuffer mFirstFrameBuffer = null;
    /**
     * Target of the vertical pass, sized like the first buffer, which is the expanded size when
     * the offset is active.
     */
    private FrameBuffer mSecondFrameBuffer = null;
    /**
     * Crop target at node size divided by mBlurScale; allocated only while the offset is enabled
     * and positive, and kept rather than freed when the offset is switched off.
     */
    private FrameBuffer mOutputFrameBuffer = null;
    /**
     * When null, the horizontal pass leaves the material's current inputTexture in place,
     * initially the constructor's default.
     */
    private Texture2D mInputTexture = null;
    /**
     * Caller's viewport, saved before the passes and restored after them.
     */
    private int[] mViewport = new int[4];
    /**
     * Divisor for the framebuffer sizes: at 2.0 a 1080×2400 node is blurred at 540×1200.
     */
    private float mBlurScale = 1.0f;

    // 模糊偏移相关
    private float mBlurOffset = 0.0f;
    private boolean mEnableBlurOffset = false;
    /**
     * Node size plus twice the offset on each axis, kept current by both setBlurOffset and
     * setNodeSize; equals the node size when the offset is off.
     */
    private float mExpandedWidth = 0;   // 内部渲染 FBO 的宽度
    private float mExpandedHeight = 0;  // 内部渲染 FBO 的高度

    /**
     * Projection for all offscreen passes, built in setNodeSize to span exactly the node size in
     * pixels.
     */
    private MatrixManager mFboMatrixManager = new MatrixManager();

    /**
     * Reference size only: setNodeSize multiplies it by node/design ratios, so it cancels out of
     * the projection.
     */
    private static final float DESIGN_WIDTH = 1080;
    private static final float DESIGN_HEIGHT = 2400;
    /**
     * Length of the offset and weight uniform arrays; the integer part of any radius must stay
     * below this, since weight[m1] is written.
     */
    private static final int MAX_BLUR_RADIUS = 100;

    /**
     * Created on the first crop, and dropped on context loss or release.
     */
    private Material mCropMaterial = null;

    /**
     * Last radius, replayed after EGL context loss because rebuilding the material resets the
     * kernel uniforms to the constructor's zero values.
     */
    private float mBlurRadius = 0.0f;
    /**
     * Stays false until setBlurRadius is called, so a lost context keeps the default kernel.
     */
    private boolean mBlurRadiusSet = false;

    /**
     * The fragment stage comes from a raw resource, and the kernel uniforms start as a zero radius
     * with zero-filled tap arrays until setBlurRadius replaces them.
     */
    public GaussBlurRenderNode(Object res, int width, int height) {
        String textFileContent = FileUtils.read(new PathWrap(res,
                R.raw.gauss_blur_frag));
        String vertShaderSource = "#version 320 es\n" +
                "layout (location = 0) in vec4 aPosition;\n" +
                "layout (location = 1) in vec2 aTexCoord;\n" +
                "uniform mat4 MVP;\n" +
                "out vec2 vTexCoord;\n" +
                "void main()\n" +
                "{\n" +
                "   gl_Position = MVP * aPosition;\n" +
                "   vTexCoord = vec2(aTexCoord.x, 1.0 - aTexCoord.y);\n" +
                "}\n";
        // iResolution starts at the node size; each frame overwrites it with the first pass's
        // size.
        float w = width, h = height;
        NodeConfig.MaterialProperty materialProperty1 =
                new NodeConfig.MaterialProperty("radius", "float", 0.0f);
        NodeConfig.MaterialProperty materialProperty2 =
                new NodeConfig.MaterialProperty("direction", "float", 0.0f);
        NodeConfig.MaterialProperty materialProperty3 =
                new NodeConfig.MaterialProperty("iResolution", "vec2", new float[]{w, h});
        NodeConfig.MaterialProperty materialProperty4 =
                new NodeConfig.MaterialProperty("offset", "floatv", new float[MAX_BLUR_RADIUS]);
        NodeConfig.MaterialProperty materialProperty5 =
                new NodeConfig.MaterialProperty("weight", "floatv", new float[MAX_BLUR_RADIUS]);
        NodeConfig.MaterialProperty materialProperty6 =
                new NodeConfig.MaterialProperty("inputTexture", "fbo", new Texture2D(0));
        NodeConfig.MaterialProperty[] materialProperties =
                {materialProperty1, materialProperty2, materialProperty3, materialProperty4, materialProperty5, materialProperty6};
        NodeConfig nodeConfig = new NodeConfig(1,
                "gauss_blur", w, h, vertShaderSource, textFileContent, materialProperties);
        init(nodeConfig);
    }

    /**
     * Runs all blur passes at frame start. The matrixManager argument is not read: every pass uses
     * mFboMatrixManager. Sizes are recomputed on each call, so changes to scale, offset or node
     * size apply on the next frame.
     */
    @Override
    public void onDrawFrameBegin(MatrixManager matrixManager) {
        if (mIsLostEGLContext) { // context丢失
            mMaterial = new Material(new Shader(mNodeConfig.mVertShaderSource, mNodeConfig.mFragShaderSource));
            mMaterial.set(mNodeConfig.mMaterialProperties);
            // Reapply the kernel, because the rebuilt material holds the constructor's zero kernel
            // again.
            if (mBlurRadiusSet) {
                setBlurRadius(mBlurRadius);
            }

            mMesh = new Mesh(mWidth, mHeight);

            // The framebuffers belonged to the lost context and are rebuilt below.
            mFirstFrameBuffer = null;
            mSecondFrameBuffer = null;
            mOutputFrameBuffer = null;

            // Dropped without release, like the framebuffers above; cropToOriginalSize recreates
            // it when needed.
            mCropMaterial = null;

            mIsLostEGLContext = false;
        }

        // Rebuild the mesh when setNodeSize or setSurfaceSize-style size changes left it at an old
        // size.
        if (mMesh.getWidth() != mWidth ||
                mMesh.getHeight() != mHeight) {
            mMesh.releaseGPU();
            mMesh = new Mesh(mWidth, mHeight);
        }

        // 保存外部 FBO
        int oldFboId = GLUtils.getCurrentFboId();

        // 根据是否启用偏移，计算不同的渲染尺寸
        int firstPassWidth, firstPassHeight;   // 第一次渲染尺寸（内部渲染 FBO）
        int secondPassWidth, secondPassHeight; // 第二次渲染尺寸（输出 FBO）

        // Example with a 1080×2400 node, offset 40 and scale 2: the expanded size is 1160×2480, so
        // both blur passes run at 580×1240 and the cropped output is 540×1200.
        if (mEnableBlurOffset && mBlurOffset > 0) {
            // 启用偏移：模糊在原图扩展区域上进行
            // 内部渲染到扩展尺寸的 FBO
            firstPassWidth = (int) (mExpandedWidth / mBlurScale);
            firstPassHeight = (int) (mExpandedHeight / mBlurScale);
            // 最终裁剪回原图大小
            secondPassWidth = (int) (mWidth / mBlurScale);
            secondPassHeight = (int) (mHeight / mBlurScale);
        } else {
            // 不启用偏移：正常模糊
            firstPassWidth = (int) (mWidth / mBlurScale);
            firstPassHeight = (int) (mHeight / mBlurScale);
            // Without an offset, both passes share the scaled node size and no crop is done.
            secondPassWidth = firstPassWidth;
            secondPassHeight = firstPassHeight;
        }

        // 创建或更新 FBO（复用已有的，避免每帧创建）
        createOrUpdateFrameBuffers(firstPassWidth, firstPassHeight,
                                   secondPassWidth, secondPassHeight);

        // 第一阶段：水平模糊，输入纹理 → 内部渲染 FBO
        GLUtils.glBindFramebuffer(GLES31.GL_FRAMEBUFFER, mFirstFrameBuffer.getFboId());
        // The viewport is read after the bind, but binding a framebuffer does not change the
        // viewport, so this is still the caller's.
        GLUtils.getCurrentViewport(mViewport);
        GLUtils.glViewport(0, 0, firstPassWidth, firstPassHeight);
        // Both passes use this resolution, since the second framebuffer has the first one's size.
        mMaterial.set("iResolution", firstPassWidth, firstPassHeight);
        mMaterial.set("direction", 0.0f);
        if (mInputTexture != null) {
            mMaterial.set("inputTexture", mInputTexture);
        }
        mMaterial.setMVP(mFboMatrixManager.getMVPMatrix());
        mMaterial.use();
        mMesh.draw();

        // 第二阶段：垂直模糊，内部渲染 FBO → 输出 FBO（扩展尺寸）
        GLUtils.glBindFramebuffer(GLES31.GL_FRAMEBUFFER, mSecondFrameBuffer.getFboId());
        // The vertical pass reads the horizontal result, and the first pass's viewport still fits
        // because both buffers are the same size.
        mMaterial.set("direction", 1.0f);
        mMaterial.set("inputTexture", mFirstFrameBuffer.getTexture());
        mMaterial.setMVP(mFboMatrixManager.getMVPMatrix());
        mMaterial.use();
        mMesh.draw();

        // 第三阶段（可选）：裁剪到原图大小，输出 FBO
        if (mEnableBlurOffset && mBlurOffset > 0) {
            cropToOriginalSize(secondPassWidth, secondPassHeight);
        }

        // 恢复外部 FBO 和视口
        GLUtils.glBindFramebuffer(GLES31.GL_FRAMEBUFFER, oldFboId);
        // Restore the caller's state so nodes drawn afterwards are unaffected by the offscreen
        // passes.
        GLUtils.glViewport(mViewport[0], mViewport[1], mViewport[2], mViewport[3]);
    }

    /**
     * 创建或更新内部 FBO
     */
    private void createOrUpdateFrameBuffers(int firstW, int firstH, int secondW, int secondH) {
        // 检查是否需要重新创建 FBO
        boolean needRecreate = (mFirstFrameBuffer == null ||
                mFirstFrameBuffer.getWidth() != firstW ||
                mFirstFrameBuffer.getHeight() != firstH);

        // Only the first buffer's size is compared: the pair is always rebuilt together, so the
        // second always matches it.
        if (needRecreate) {
            // 释放旧的 FBO
            if (mFirstFrameBuffer != null) {
                mFirstFrameBuffer.releaseGPU();
            }
            if (mSecondFrameBuffer != null) {
                mSecondFrameBuffer.releaseGPU();
            }
            // 创建新的 FBO
            mFirstFrameBuffer = new FrameBuffer(firstW, firstH);
            // Sized to the first pass rather than secondW/secondH, so the vertical pass covers the
            // whole expanded area that the crop later cuts from.
            mSecondFrameBuffer = new FrameBuffer(firstW, firstH);
        }

        // 如果启用偏移且需要裁剪，检查输出 FBO
        if (mEnableBlurOffset && mBlurOffset > 0) {
            // The output buffer is checked only while the offset is active; otherwise its last
            // size is left as is.
            boolean needRecreateOutput = (mOutputFrameBuffer == null ||
                    mOutputFrameBuffer.getWidth() != secondW ||
                    mOutputFrameBuffer.getHeight() != secondH);

            if (needRecreateOutput) {
                if (mOutputFrameBuffer != null) {
                    mOutputFrameBuffer.releaseGPU();
                }
                mOutputFrameBuffer = new FrameBuffer(secondW, secondH);
            }
        }
    }

    /**
     * 裁剪到原图大小（从扩展 FBO 裁剪中心区域）
     * 使用 FBO + 裁剪材质，输出到 mOutputFrameBuffer
     */
    private void cropToOriginalSize(int outputW, int outputH) {
        // 绑定输出 FBO
        GLUtils.glBindFramebuffer(GLES31.GL_FRAMEBUFFER, mOutputFrameBuffer.getFboId());
        // This viewport stays in force for the rest of the frame until onDrawFrameBegin restores
        // the caller's.
        GLUtils.glViewport(0, 0, outputW, outputH);

        // 延迟创建裁剪材质
        if (mCropMaterial == null) {
            // Same vertex stage as the blur; the fragment stage maps each output coordinate v to
            // cropOffset + v·cropScale in the expanded texture.
            String cropVertShader = "#version 320 es\n" +
                    "layout (location = 0) in vec4 aPosition;\n" +
                    "layout (location = 1) in vec2 aTexCoord;\n" +
                    "uniform mat4 MVP;\n" +
                    "out vec2 vTexCoord;\n" +
                    "void main()\n" +
                    "{\n" +
                    "   gl_Position = MVP * aPosition;\n" +
                    "   vTexCoord = vec2(aTexCoord.x, 1.0 - aTexCoord.y);\n" +
                    "}\n";

            String cropFragShader = "#version 320 es\n" +
                    "precision highp float;\n" +
                    "in vec2 vTexCoord;\n" +
                    "uniform sampler2D inputTexture;\n" +
                    "uniform vec2 cropOffset;\n" +
                    "uniform vec2 cropScale;\n" +
                    "out vec4 fragColor;\n" +
                    "void main() {\n" +
                    "    vec2 sampleCoord = cropOffset + vTexCoord * cropScale;\n" +
                    "    fragColor = texture(inputTexture, sampleCoord);\n" +
                    "}";
            mCropMaterial = new Material(new Shader(cropVertShader, cropFragShader));
        }

        // 计算裁剪区域
        float offsetU = mBlurOffset / mBlurScale / mSecondFrameBuffer.getWidth();
        float offsetV = mBlurOffset / mBlurScale / mSecondFrameBuffer.getHeight();
        float scaleU = (float) outputW / mSecondFrameBuffer.getWidth();
        float scaleV = (float) outputH / mSecondFrameBuffer.getHeight();

        mCropMaterial.set("inputTexture", mSecondFrameBuffer.getTexture());
        mCropMaterial.set("cropOffset", offsetU, offsetV);
        mCropMaterial.set("cropScale", scaleU, scaleV);
        mCropMaterial.setMVP(mFboMatrixManager.getMVPMatrix());
        mCropMaterial.use();
        mMesh.draw();
    }

    /**
     * 获取输出 FBO
     */
    public FrameBuffer getFrameBuffer() {
        // The cropped buffer is returned only while the offset is on and has been allocated;
        // otherwise it is the vertical-pass buffer, which is null before the first frame and after
        // releaseGPU.
        if (mEnableBlurOffset && mBlurOffset > 0) {
            if (mOutputFrameBuffer != null) {
                return mOutputFrameBuffer;
            }
        }
        return mSecondFrameBuffer;
    }

    /**
     * Frees the base resources, every framebuffer and the crop material, nulling them so
     * createOrUpdateFrameBuffers and cropToOriginalSize allocate fresh ones when next used.
     */
    @Override
    public void releaseGPU() {
        super.releaseGPU();
        if (mFirstFrameBuffer != null) {
            mFirstFrameBuffer.releaseGPU();
            mFirstFrameBuffer = null;
        }
        if (mSecondFrameBuffer != null) {
            mSecondFrameBuffer.releaseGPU();
            mSecondFrameBuffer = null;
        }
        if (mOutputFrameBuffer != null) {
            mOutputFrameBuffer.releaseGPU();
            mOutputFrameBuffer = null;
        }
        if (mCropMaterial != null) {
            mCropMaterial.releaseGPU();
            mCropMaterial = null;
        }
    }

    /**
     * Only the reference is stored; it is bound during the next horizontal pass.
     */
    public void setInputTexture(Texture2D texture) {
        mInputTexture = texture;
    }

    /**
     * 设置模糊偏移（在边界处扩散）
     * @param enable 是否启用
     * @param offset 偏移量（像素）
     */
    public void setBlurOffset(boolean enable, float offset) {
        LogUtils.d(TAG, "[setBlurOffset] enable=" + enable + ", offset=" + offset);
        mEnableBlurOffset = enable;
        mBlurOffset = offset;
        // 计算内部渲染 FBO 的扩展尺寸
        if (enable && offset > 0) {
            // Uses mWidth at call time; setNodeSize repeats this step, so either call order ends
            // with the same expanded size.
            mExpandedWidth = mWidth + offset * 2;
            mExpandedHeight = mHeight + offset * 2;
        } else {
            mExpandedWidth = mWidth;
            mExpandedHeight = mHeight;
        }
    }

    /**
     * 设置模糊半径
     */
    public void setBlurRadius(float radius) {
        // Builds one-sided Gaussian weights for distances 0 to radius, normalised so the centre
        // plus both mirrored sides sum to 1. It then merges neighbouring distances into single
        // taps and uploads the tap count, offsets and weights.
        LogUtils.d(TAG, "[setBlurRadius]radius=" + radius);
        mBlurRadius = radius;
        mBlurRadiusSet = true;

        // Zero-filled, so tail entries and taps left from a larger previous radius are cleared on
        // upload.
        float[] offset = new float[MAX_BLUR_RADIUS];
        float[] weight = new float[MAX_BLUR_RADIUS];

        if (radius == 0.0f) {
            // 半径为0：只采样中心点
            weight[0] = 1.0f;
            // A single tap at offset 0 with the full weight.
            mMaterial.set("radius", 1);
            mMaterial.set("offset", "floatv", offset);
            mMaterial.set("weight", "floatv", weight);
            return;
        }

        int m1 = (int) radius;      // 半径的整数部分

        // The fractional part scales the outermost weight: radius 5.5 gives the tap at distance 5
        // half its Gaussian weight, and an integer radius gives it zero.
        float mFraction = radius - m1;

        // sigma is 0.4 * radius. s0 is the Gaussian normalising factor 1/(sqrt(2π)·sigma). A
        // radius of 0 is handled above, since sigma 0 would make s0 and s1 infinite.
        float sigma = radius * 0.4f;
        float s0 = 1.0f / (2.5066283f * sigma);
        float s1 = 1.0f / (2.0f * sigma * sigma);

        float sw = 0.0f;

        // 计算高斯核权重
        for (int i = 0; i < m1; i++) {
            weight[i] = s0 * (float)Math.exp(-i * i * s1);
            // The centre weight counts once in the sum, and every other distance counts twice for
            // its mirror on the other side.
            if (0 == i) {
                sw += weight[i];
            } else {
                sw += 2.0f * weight[i];
            }
        }

        weight[m1] = (float)Math.exp(-m1 * m1 * s1) * s0 * mFraction;
        // With m1 at 0, the fractional tap is the centre itself and is counted once.
        if (0 == m1) {
            sw += weight[m1];
        } else {
            sw += 2.0f * weight[m1];
        }

        float swInv = 1.0f / sw;
        for (int i = 0; i <= m1; i++) {
            weight[i] *= swInv;
        }

        // 线性采样优化：根据中心对称特性合并相邻权重
        int mRadiusUsedGPU;
        int mIntRadius = (int) radius;
        int halfIntRadius = mIntRadius / 2;
        // Tap count is the centre, the merged pairs and one or two single taps: radius 5 gives
        // 1+2+1 = 4, and radius 4 gives 1+1+2 = 4.
        mRadiusUsedGPU = halfIntRadius + 2;

        offset[0] = 0.0f;
        int index = 1;
        if (mIntRadius % 2 == 1) {
            // 奇半径：第一个偏移点是0，然后两两合并，最后一个是整数半径处
            for (int j = 1; j <= halfIntRadius; j++) {
                // The merged offset is the weight-weighted mean of distances 2j−1 and 2j, and it
                // carries their summed weight. Writing weight[index] in place is harmless, because
                // each index written here has already been read and is not read again.
                float tmp0 = weight[j * 2 - 1];
                float tmp1 = weight[j * 2];
                offset[index] = (float) (j * 2 - 1) * tmp0 + ((float) (j * 2) * tmp1);
                offset[index] /= (tmp0 + tmp1);
                weight[index] = tmp0 + tmp1;
                index++;
            }

            // Odd radius: the last distance has no partner and stays a single tap.
            offset[index] = (float) mIntRadius;
            weight[index] = weight[mIntRadius];
        } else {
            // 偶半径：第一个偏移点是0，然后两两合并，最后两个单独采样
            for (int j = 1; j <= halfIntRadius - 1; j++) {
                float tmp0 = weight[j * 2 - 1];
                float tmp1 = weight[j * 2];
                offset[index] = (float) (j * 2 - 1) * tmp0 + ((float) (j * 2) * tmp1);
                offset[index] /= (tmp0 + tmp1);
                weight[index] = tmp0 + tmp1;

                index++;
            }

            // Even radius: distance 2·index−1, which is radius−1 here, is taken alone because its
            // partner would be the radius, which is also taken alone.
            offset[index] = (index * 2 - 1);
            weight[index] = weight[index * 2 - 1];
            index++;
            offset[index] = (float) mIntRadius;
            weight[index] = weight[mIntRadius];
        }

        LogUtils.d(TAG, "[setBlurRadius]mRadiusUsedGPU=" + mRadiusUsedGPU
                + ", mOffsetsGauss=" + Arrays.toString(offset) + ", mWeightsGauss=" + Arrays.toString(weight));

        // 上传参数到 GPU
        mMaterial.set("radius", mRadiusUsedGPU);
        mMaterial.set("offset", "floatv", offset);
        mMaterial.set("weight", "floatv", weight);
    }

    /**
     * Takes effect on the next frame, which recreates the framebuffers at the new scaled size.
     */
    public void setBlurScale(float blurScale) {
        mBlurScale = blurScale;
    }

    /**
     * 设置色带优化模式（可选功能）
     * @param enabled true 启用，false 禁用
     */
    public void setOptimizeBanding(boolean enabled) {
        mMaterial.set("optimizeBanding", enabled ? 1.0f : 0.0f);
    }

    /**
     * 设置是否启用 sRGB 转换（可选功能）
     * @param enabled true 启用，false 禁用
     */
    public void setSrgbConversionEnabled(boolean enabled) {
        mMaterial.setInt("enableSrgbConversion", enabled ? 1 : 0);
    }

    /**
     * Updates the size, the expanded size and the offscreen projection; the mesh and framebuffers
     * follow on the next onDrawFrameBegin.
     */
    public void setNodeSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        mMaterial.set("iResolution", mWidth, mHeight);

        // 更新扩展尺寸（如果偏移已启用）
        if (mEnableBlurOffset && mBlurOffset > 0) {
            mExpandedWidth = mWidth + mBlurOffset * 2;
            mExpandedHeight = mHeight + mBlurOffset * 2;
        } else {
            mExpandedWidth = mWidth;
            mExpandedHeight = mHeight;
        }

        // 用于渲染到FBO
        float scaleHeight = mHeight / DESIGN_HEIGHT;
        // Half the design size times the ratio reduces to half the node size, e.g. ±540×(720/1080)
        // = ±360 for a 720-wide node, so the projection spans the node in pixels around the
        // origin, viewed from z 10.
        float scaleWidth = mWidth / DESIGN_WIDTH;
        mFboMatrixManager.setLookAt(0, 0, 10, 0, 0, 0, 0, 1, 0);
        mFboMatrixManager.setOrthogonalProjection(-(DESIGN_WIDTH/2) * scaleWidth, (DESIGN_WIDTH/2) * scaleWidth,
                -(DESIGN_HEIGHT/2) * scaleHeight, (DESIGN_HEIGHT/2) * scaleHeight, 1f, 1000f);
    }
}
