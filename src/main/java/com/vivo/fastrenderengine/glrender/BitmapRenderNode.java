/*
 * Renders a bitmap as a textured quad into an offscreen frame buffer of the node's size, whose
 * texture getFrameBuffer exposes. The constructor builds the shader sources and hands them to
 * RenderNode.init. setBitmap and setSize only record state. onDrawFrameBegin then lazily rebuilds
 * the material, mesh, frame buffer and texture before drawing. releaseGPU frees the GPU objects
 * but keeps the bitmap, so the next frame recreates them and uploads the texture again.
 */
package com.vivo.fastrenderengine.glrender;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import com.vivo.fastrenderengine.utils.GLUtils;
import com.vivo.fastrenderengine.utils.TraceUtils;

public class BitmapRenderNode extends RenderNode {

    /**
     * Kept after upload, so the texture can be rebuilt after releaseGPU as well as after a lost
     * context; only setBitmap replaces it.
     */
    private Bitmap mInputBitmap;
    /**
     * Null until the first onDrawFrameBegin, and again after releaseGPU.
     */
    private FrameBuffer mFrameBuffer = null;
    private Texture2D mInputTexture = null;

    public BitmapRenderNode(Object context, int width, int height) {
        mWidth  = width;
        mHeight = height;

        // The vertex shader maps v to 1 - v, which inverts the bitmap's rows on the quad.
        final String vertShaderSource = "#version 320 es\n" +
                "layout (location = 0) in vec4 aPosition;\n" +
                "layout (location = 1) in vec2 aTexCoord;\n" +
                "uniform mat4 MVP;\n" +
                "out vec2 vTexCoord;\n" +
                "void main()\n" +
                "{\n" +
                "   gl_Position = MVP * aPosition;\n" +
                "   vTexCoord = vec2(aTexCoord.x, 1.0 - aTexCoord.y);\n" +
                "}\n";
        // alpha and colorScale are both set to 1 in onDrawFrameBegin, so the output is the texture
        // colour unchanged.
        final String fragShaderSource = "#version 320 es\n" +
                "precision mediump float;\n" +
                "in vec2 vTexCoord;\n" +
                "uniform sampler2D mainTex;\n" +
                "uniform float alpha;\n" +
                "uniform vec3 colorScale;\n" +
                "out vec4 fragColor;\n" +
                "void main()\n" +
                "{\n" +
                "  fragColor = texture(mainTex, vTexCoord);\n" +
                "  fragColor.rgb *= colorScale;\n" +
                "  fragColor.a *= alpha;\n" +
                "}\n";

        // There are no configurable properties; the three uniforms are set directly on the
        // material every frame.
        NodeConfig.MaterialProperty[] materialProperties = new NodeConfig.MaterialProperty[0];

        //  类型1：RenderNode
        init(new NodeConfig(1, "bitmap_render",
                width, height, vertShaderSource, fragShaderSource,
                materialProperties));
    }

    /**
     * Only stores the size. The mesh and frame buffer are rebuilt on the next onDrawFrameBegin by
     * comparing against it, and the frame buffer uses truncated ints, so 100.7 gives 100 pixels.
     */
    public void setSize(float width, float height) {
        if (width == mWidth && height == mHeight) {
            return;
        }
        mWidth  = width;
        mHeight = height;
    }

    @Override
    public void onDrawFrameBegin(MatrixManager matrixManager) {
        TraceUtils.traceBegin("RippleWarpRenderNode#onDrawFrameBegin");

        // Handles from the old context are invalid, so the material and mesh are rebuilt from
        // mNodeConfig rather than released.
        if (mIsLostEGLContext) {
            mMaterial = new Material(new Shader(mNodeConfig.mVertShaderSource,
                    mNodeConfig.mFragShaderSource));
            mMaterial.set(mNodeConfig.mMaterialProperties);

            mMesh = new Mesh(mWidth, mHeight);

            // Frame buffer and texture handles from the lost context are invalid too; they are
            // recreated below, the texture from the retained bitmap.
            mFrameBuffer  = null;
            mInputTexture = null;

            mIsLostEGLContext = false;
        }

        // Rebuilds the mesh when the size has changed since it was built, for example after
        // setSize.
        if (mMesh.getWidth() != mWidth || mMesh.getHeight() != mHeight) {
            mMesh.releaseGPU();
            mMesh = new Mesh(mWidth, mHeight);
        }

        // Captured before any frame buffer is created, because FrameBuffer's constructor leaves
        // framebuffer 0 bound; every exit path rebinds this id.
        int fboID = GLUtils.getCurrentFboId();

        if (mFrameBuffer == null) {
            mFrameBuffer = new FrameBuffer((int) mWidth, (int) mHeight);
        } else {
            if (mFrameBuffer.getWidth() != (int)mWidth || mFrameBuffer.getHeight() != (int)mHeight) {
                mFrameBuffer.releaseGPU();
                mFrameBuffer = new FrameBuffer((int) mWidth, (int) mHeight);
            }
        }

        //  创建纹理。
        if (mInputTexture == null && mInputBitmap != null && !mInputBitmap.isRecycled()) {
            //  创建新的纹理
            mInputTexture = new Texture2D(mInputBitmap);
            // The bitmap reference is kept once uploaded, so the texture can be uploaded again
            // after the GL context is lost.
        }
        // With no bitmap, or only a recycled one, the frame buffer is allocated but nothing is
        // drawn into it.
        if (mInputTexture == null) {
            GLUtils.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboID);
            TraceUtils.traceEnd();
            return;
        }

        // The viewport matches the frame buffer, so the quad is rasterised over its pixels using
        // the MVP from matrixManager.
        GLUtils.glViewport(0, 0, (int) mWidth, (int) mHeight);

        //  绑定FBO（36160 = GL_FRAMEBUFFER）
        GLUtils.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer.getFboId());

        mMaterial.set("mainTex", mInputTexture);
        mMaterial.set("alpha"  , 1.0f);
        mMaterial.set("colorScale", 1.0f, 1.0f, 1.0f);
        mMaterial.setMVP(matrixManager.getMVPMatrix());

        mMaterial.use();
        mMesh.draw();

        //  恢复原先绑定的FBO
        GLUtils.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboID);

        TraceUtils.traceEnd();
    }

    public FrameBuffer getFrameBuffer() {
        return mFrameBuffer;
    }

    @Override
    public void releaseGPU() {
        // After this, the next onDrawFrameBegin creates a new frame buffer and uploads the texture
        // again from the kept bitmap.
        super.releaseGPU();
        if (mFrameBuffer != null) {
            mFrameBuffer.releaseGPU();
            mFrameBuffer = null;
        }

        releaseInputTexture();
    }

    public void setBitmap(Bitmap bitmap) {
        // A recycled bitmap is ignored, and the previous bitmap stays in use.
        if (bitmap.isRecycled()) {
            return;
        }
        mInputBitmap = bitmap;
        // Dropping the old texture makes the next onDrawFrameBegin upload the new bitmap.
        releaseInputTexture();
    }

    public void releaseInputTexture() {
        if (mInputTexture != null) {
            mInputTexture.releaseGPU();
            mInputTexture = null;
        }
    }

}
