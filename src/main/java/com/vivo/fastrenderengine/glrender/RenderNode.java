/*
 * Draws one mesh with one material. init builds a Mesh at the node size and a Material from the
 * config's shaders and properties, and onDrawFrameBegin sets blending, uploads MVP, activates the
 * material and draws. After the EGL context is lost, GPU objects are released, then rebuilt from
 * the saved config on the next frame.
 */
package com.vivo.fastrenderengine.glrender;

import android.opengl.GLES30;

import com.vivo.fastrenderengine.utils.GLUtils;

import java.util.ArrayList;

public class RenderNode extends SceneNode {
    private static final String TAG = "RenderNode";
    /**
     * Defaults to standard alpha blending: src*a + dst*(1-a).
     */
    protected int mSFactor = GLES30.GL_SRC_ALPHA;
    protected int mDFactor = GLES30.GL_ONE_MINUS_SRC_ALPHA;

    protected Mesh mMesh;
    protected Material mMaterial;

    public RenderNode() {
    }

    public RenderNode(NodeConfig nodeConfig) {
        init(nodeConfig);
    }

    public void onDrawFrameBegin(MatrixManager matrixManager) {
        // GL names from a lost context are invalid, so the material and mesh are rebuilt from
        // mNodeConfig before drawing.
        if (mIsLostEGLContext) {
            mMaterial = new Material(new Shader(mNodeConfig.mVertShaderSource, mNodeConfig.mFragShaderSource));
            mMaterial.set(mNodeConfig.mMaterialProperties);

            mMesh = new Mesh(mWidth, mHeight);
            mIsLostEGLContext = false;
        }

        // Blending is on only for this draw and is switched off afterwards, so other nodes start
        // with it off.
        GLUtils.glEnable(GLES30.GL_BLEND);
        GLUtils.glBlendFunc(mSFactor, mDFactor);
        mMaterial.setMVP(matrixManager.getMVPMatrix());
        mMaterial.use();
        mMesh.draw();
        GLUtils.glDisable(GLES30.GL_BLEND);
    }

   public Mesh getMesh() {
        return mMesh;
    }

    public Material getMaterial() {
        return mMaterial;
    }

    public ArrayList<Material.Uniform> getMaterialProperties() {
        return mMaterial.getShaderUniforms();
    }

    public void setMaterialProperty(String uniformName, Object[] values) {
        mMaterial.set(uniformName, values);
    }

    public void init(NodeConfig nodeConfig) {
        // Runs before the mesh and material are built, since they read mWidth, mHeight and
        // mNodeConfig.
        super.init(nodeConfig);

        mMesh = new Mesh(mWidth, mHeight);

        mMaterial = new Material(new Shader(mNodeConfig.mVertShaderSource, mNodeConfig.mFragShaderSource));
        mMaterial.set(mNodeConfig.mMaterialProperties);
    }

    @Override
    public void onReleaseGPU() {
        if (mMesh != null) {
            mMesh.releaseGPU();
            mMesh = null;
        }

        if (mMaterial != null) {
            mMaterial.releaseGPU();
            mMaterial = null;
        }
    }

    @Override
    public void onLostEGLContext() {
        // Sets mMesh and mMaterial to null, so drawing again relies on the context-lost flag
        // triggering the rebuild.
        onReleaseGPU();
    }

    public void setBlendFunc(int sFactor, int dFactor) {
        mSFactor = sFactor;
        mDFactor = dFactor;
    }
}
