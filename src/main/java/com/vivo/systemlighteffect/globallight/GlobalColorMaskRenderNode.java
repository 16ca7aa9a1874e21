/*
 * Draws a translucent colour layer over whatever framebuffer is bound at the end of each frame,
 * blending one mesh with the material's background colour. onDrawFrameBegin only keeps the
 * material and mesh valid, rebuilding them after EGL context loss or a size change from
 * setSurfaceSize and reapplying the edge-quad mode each time. onDrawFrameEnd then does the blended
 * draw with the matrix supplied through setMatrixManager.
 */
package com.vivo.systemlighteffect.globallight;

import android.opengl.GLES31;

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

public class GlobalColorMaskRenderNode extends RenderNode {

    private static final String TAG = "GlobalColorMaskRenderNode";
    /**
     * Replaced by setMatrixManager; onDrawFrameBegin ignores its own argument, so only this matrix
     * positions the draw.
     */
    private MatrixManager mSurfaceMatrixManager = new MatrixManager();
    /**
     * Remembered so that rebuilt meshes get the same layout as the current one.
     */
    private boolean mUseEdgeQuads = false;

    public GlobalColorMaskRenderNode(Object res, int width, int height) {
        String textFileContent = FileUtils.read(new PathWrap(res,
                R.raw.global_color_mask_node_effect));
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
        NodeConfig.MaterialProperty materialProperty1 =
                new NodeConfig.MaterialProperty("u_alpha", "float", 0.0f);
        // Default colour is black at alpha 0.3 until setBackgroundColor overrides it.
        NodeConfig.MaterialProperty materialProperty2 =
                new NodeConfig.MaterialProperty("uBackgroundColor", "vec4", new float[]{0.0f, 0.0f, 0.0f, 0.3f});
        NodeConfig.MaterialProperty[] materialProperties =
                {materialProperty1, materialProperty2};
        NodeConfig nodeConfig = new NodeConfig(1,
                "global_color_mask_node_effect", width, height, vertShaderSource, textFileContent, materialProperties);
        init(nodeConfig);

    }

    @Override
    public void onDrawFrameBegin(MatrixManager matrixManager) {
        if (mIsLostEGLContext) { // context丢失
            mMaterial = new Material(new Shader(mNodeConfig.mVertShaderSource, mNodeConfig.mFragShaderSource));
            mMaterial.set(mNodeConfig.mMaterialProperties);
            mMesh = new Mesh(mWidth, mHeight);
            useEdgeQuadsIfNeed(mUseEdgeQuads, mMesh);
            mIsLostEGLContext = false;
        }
        if (mMesh.getWidth() != mWidth || mMesh.getHeight() != mHeight) {
            mMesh.releaseGPU();
            mMesh = new Mesh(mWidth, mHeight);
            useEdgeQuadsIfNeed(mUseEdgeQuads, mMesh);
        }
    }

    @Override
    public void onDrawFrameEnd() {
        // The viewport covers the whole node size, the blend factors come from the base class, and
        // blending is switched off again after the draw.
        GLUtils.glViewport(0, 0, (int) mWidth, (int) mHeight);
        GLUtils.glEnable(GLES31.GL_BLEND);
        GLUtils.glBlendFunc(mSFactor, mDFactor);
        mMaterial.setMVP(mSurfaceMatrixManager.getMVPMatrix());
        mMaterial.use();
        mMesh.draw();
        GLUtils.glDisable(GLES31.GL_BLEND);
    }

    public void setMatrixManager(MatrixManager matrixManager) {
        mSurfaceMatrixManager = matrixManager;
    }

    /**
     * The mesh is rebuilt at this size on the next onDrawFrameBegin.
     */
    public void setSurfaceSize(int surfaceWidth, int surfaceHeight) {
        mWidth = surfaceWidth;
        mHeight = surfaceHeight;
    }


    public void setBackgroundColor(float r, float g, float b, float a) {
        LogUtils.d(TAG, "setBackgroundAlpha: " + a);
        mMaterial.set("uBackgroundColor", r, g, b, a);
    }

    /**
     * Ignored; the size comes only from setSurfaceSize.
     */
    public void setNodeSize(int width, int height, int degree) {
        //noop
    }

    /**
     * Applies at once when a mesh exists; otherwise the flag is used when onDrawFrameBegin creates
     * one.
     */
    public void useEdgeQuads(boolean useEdgeQuads) {
        mUseEdgeQuads = useEdgeQuads;
        useEdgeQuadsIfNeed(useEdgeQuads, mMesh);
    }

    private static void useEdgeQuadsIfNeed(boolean useEdgeQuads, Mesh mesh) {
        if (mesh == null) {
            return;
        }
        // Returning when the mode already matches keeps repeated calls from rebuilding the mesh
        // geometry.
        boolean isUseEdgeQuads = mesh.isUseEdgeQuads();
        if (isUseEdgeQuads == useEdgeQuads) {
            return; // 一致不处理
        }

        if (useEdgeQuads) {
            mesh.createEdgeQuadsMesh(0.2f, 0.1f, 0.2f, 0.3f);
        } else {
            mesh.createQuadMesh();
        }
    }
}
