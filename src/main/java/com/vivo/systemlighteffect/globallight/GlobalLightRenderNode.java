/*
 * Composites three offscreen layers (a wave layer, a color table layer and a particle layer) into
 * one full-surface quad drawn with blending. init builds all three child nodes but attaches only
 * the color table and particle nodes; the wave node is attached later by addWaveRenderNode, which
 * also sets mHasWaveLayer so onDrawFrameEnd binds its texture. Each frame, onDrawFrameBegin
 * rebuilds the material and mesh after EGL context loss and resizes the mesh. onDrawFrameEnd then
 * samples the children's framebuffer textures. Most public setters forward their value to
 * whichever child nodes exist, and setTime pushes one shared time to all of them.
 */
package com.vivo.systemlighteffect.globallight;

import android.opengl.GLES20;

import com.vivo.fastrenderengine.glrender.Material;
import com.vivo.fastrenderengine.glrender.MatrixManager;
import com.vivo.fastrenderengine.glrender.Mesh;
import com.vivo.fastrenderengine.glrender.NodeConfig;
import com.vivo.fastrenderengine.glrender.RenderNode;
import com.vivo.fastrenderengine.glrender.Shader;
import com.vivo.fastrenderengine.utils.DeviceUtils;
import com.vivo.fastrenderengine.utils.GLUtils;
import com.vivo.fastrenderengine.utils.ScreenUtils;

public class GlobalLightRenderNode extends RenderNode {
    private Object mContext;
    private boolean mHasWaveLayer = false;
    private boolean mIsWaveAnimationRunning = false;
    private boolean mHasParticleLayer = true;
    private int mScreenDegree = 0;
    /**
     * Starts at 101, the same id init passes to ColorTableRenderNode, so setColorPlateId(101, ...)
     * is skipped as no change.
     */
    private int mCurrentColorPlateId = 101;
    private float mTime;

    private WaveRenderNode mWaveRenderNode;
    private ColorTableRenderNode mColorTableRenderNode;
    private GlobalParticleRenderNode mGlobalParticleRenderNode;

    private MatrixManager mMatrixManager;

    /**
     * Created in init and read only by getWaveMaximum.
     */
    private CompositeSineMaximum mCompositeSineMaximum;
    /**
     * Supplies the MVP for the final composite quad in onDrawFrameEnd; setMatrixManager replaces
     * it.
     */
    private MatrixManager mSurfaceMatrixManager = new MatrixManager();

    public GlobalLightRenderNode(Object context, NodeConfig config) {
        this.mContext = context;
        init(config);
    }

    @Override
    public void init(NodeConfig config) {
        super.init(config);

        // Children are sized from mWidth and mHeight as they stand after super.init(config), so
        // that call must come first.
        mWaveRenderNode = new WaveRenderNode(mContext, (int)mWidth, (int)mHeight);
        mColorTableRenderNode = new ColorTableRenderNode(mContext, (int) mWidth, (int) mHeight, 101);
        mGlobalParticleRenderNode = new GlobalParticleRenderNode(mContext, (int) mWidth, (int) mHeight);
        // The wave node is built but not attached here; addWaveRenderNode attaches it on demand.
        addNode(mColorTableRenderNode);
        addNode(mGlobalParticleRenderNode);
        mCompositeSineMaximum = new CompositeSineMaximum();
    }

    @Override
    public void onDrawFrameBegin(MatrixManager matrixManager) {
        // After EGL context loss the old GPU objects are invalid, so the shader material and mesh
        // are rebuilt from the node config. Clearing the flag limits this to once per loss.
        if (mIsLostEGLContext) {
            mMaterial = new Material(new Shader(this.mNodeConfig.mVertShaderSource, this.mNodeConfig.mFragShaderSource));
            mMaterial.set(this.mNodeConfig.mMaterialProperties);

            mMesh = new Mesh(mWidth, mHeight);
            mIsLostEGLContext = false;
        }

        mMatrixManager = matrixManager;

        // setSurfaceSize only changes mWidth and mHeight; the mesh is rebuilt here at the next
        // frame, and its old GPU buffers are released first.
        if (mMesh.getWidth() != mWidth || mMesh.getHeight() != mHeight) {
            mMesh.releaseGPU();
            mMesh = new Mesh(mWidth, mHeight);
        }
        GLUtils.glViewport(0, 0, (int)mWidth, (int)mHeight);
    }

    @Override
    public void onDrawFrameEnd() {
        GlobalParticleRenderNode particleNode = mGlobalParticleRenderNode;
        // Resets the viewport to this node's size, since child passes may have rendered at other
        // sizes (the color table is sized by a scale in setNodeSize).
        GLUtils.glViewport(0, 0, (int)mWidth, (int)mHeight);
        GLUtils.glEnable(GLES20.GL_BLEND);
        GLUtils.glBlendFunc(mSFactor, mDFactor);

        // waveTexture is bound only while the wave node is attached.
        if (mHasWaveLayer) {
            mMaterial.set("waveTexture", mWaveRenderNode.getFrameBuffer().getTexture());
        }
        mMaterial.set("colorTable", mColorTableRenderNode.getFrameBuffer().getTexture());
        mMaterial.set("particleTexture", particleNode.getFrameBuffer().getTexture());
        mMaterial.setMVP(mSurfaceMatrixManager.getMVPMatrix());
        mMaterial.use();
        mMesh.draw();
        // Blending is turned off after the draw so later passes do not inherit it.
        GLUtils.glDisable(GLES20.GL_BLEND);
    }

    public void setTime(float time) {
        mTime = time;

        if (mWaveRenderNode != null) {
            mWaveRenderNode.setTime(mTime);
        }
        if (mColorTableRenderNode != null) {
            mColorTableRenderNode.setTime(mTime);
        }
        if (mGlobalParticleRenderNode != null) {
            mGlobalParticleRenderNode.setTime(mTime);
        }
    }

    public void setMatrixManager(MatrixManager matrixManager) {
        mSurfaceMatrixManager = matrixManager;
    }

    public void setSurfaceSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * Applies the same mesh mode to this node's mesh and to each existing child's mesh.
     */
    public void useEdgeQuads(boolean useEdgeQuads) {
        useEdgeQuadsIfNeed(useEdgeQuads, this.mMesh);
        if (this.mWaveRenderNode != null) {
            useEdgeQuadsIfNeed(useEdgeQuads, this.mWaveRenderNode.getMesh());
        }
        if (this.mColorTableRenderNode != null) {
            useEdgeQuadsIfNeed(useEdgeQuads, this.mColorTableRenderNode.getMesh());
        }
        if (this.mGlobalParticleRenderNode != null) {
            useEdgeQuadsIfNeed(useEdgeQuads, this.mGlobalParticleRenderNode.getMesh());
        }
    }

    private static void useEdgeQuadsIfNeed(boolean isUseEdgeQuads, Mesh mesh) {
        if (mesh == null) return;
        // Returns early when the mesh is already in the requested mode, so no rebuild happens.
        if (mesh.isUseEdgeQuads() == isUseEdgeQuads) return;
        if (isUseEdgeQuads) {
            // Pad devices get 0.3 for the second edge argument and other devices 0.1; the other
            // three arguments are fixed.
            float rate = ScreenUtils.isPadDevice() == true ? 0.3F : 0.1F;
            mesh.createEdgeQuadsMesh(0.2F, rate, 0.2F, 0.3F);
        } else {
            mesh.createQuadMesh();
        }
    }

    public void setHdr(boolean isHdr) {
        mMaterial.set("isSupportHdr", isHdr ? 1.0F : 0.0F);
    }

    public void setHdrValue(float value) {
        mMaterial.set("uBrightness", value);
    }

    public void addWaveRenderNode() {
        if (mWaveRenderNode != null) {
            addNode(mWaveRenderNode);
            // The wave animation's start time is the current mTime, so the wave starts from the
            // moment it is attached.
            mWaveRenderNode.setAnimationStartTime(mTime);
            mHasWaveLayer = true;
        }
    }

    public void removeWaveRenderNode() {
        if (mWaveRenderNode != null) {
            removeNode(mWaveRenderNode);
            // Clearing the running flag lets the next startWaveEffect set a fresh side start time.
            mIsWaveAnimationRunning = false;
            mHasWaveLayer = false;
        }
    }
    public boolean hasWaveLayer() {
        return mHasWaveLayer;
    }

    public void resetParticle() {
        if (mGlobalParticleRenderNode != null) {
            mGlobalParticleRenderNode.resetParticle();
        }
    }

    public void setParticleParam(float animationParam) {
        if (mGlobalParticleRenderNode != null) {
            mGlobalParticleRenderNode.setParticleParam(animationParam);
        }
    }

    public void startWaveEffect() {
        // While the wave is running, repeated calls are ignored until removeWaveRenderNode clears
        // the flag.
        if (mWaveRenderNode != null && !mIsWaveAnimationRunning) {
            mWaveRenderNode.setSideStartTime(mTime);
            mIsWaveAnimationRunning = true;
        }
    }

    public void setNodeSize(int showWidth, int showHeight, int screenDegree, int screenWidth, int screenHeight) {
        mScreenDegree = screenDegree;
        if (mWaveRenderNode != null) {
            mWaveRenderNode.setNodeSize(showWidth, showHeight, mScreenDegree, showWidth, showHeight);
        }

        if (mColorTableRenderNode != null) {
            // Picks a rate by device tier: lite effect uses 0.625 on pads and 0.8 elsewhere, low
            // effect uses 0.5, and all other cases use 1.
            float rate = 1F;
            if (DeviceUtils.getInstance().isLiteEffect()) {
                rate = ScreenUtils.isPadDevice() == true ? 0.625F : 0.8F;
            } else if (DeviceUtils.getInstance().isLowEffect()) {
                rate =  0.5F;
            }

            // Example: on a low-effect device with a 1080x2400 screen, scale = 2400 / (1600 * 0.5)
            // = 3.0, so a 1080x2400 show size becomes a 3240x7200 color table.
            float scale = 1600F * rate;
            scale = Math.max(screenWidth, screenHeight) / scale;
            // The int casts truncate any fractional pixels.
            mColorTableRenderNode.setNodeSize((int) (showWidth * scale), (int) (showHeight * scale));
        }

        if (mGlobalParticleRenderNode != null) {
            mGlobalParticleRenderNode.setNodeSize(showWidth, showHeight, screenDegree);
        }
    }

    public void setRaiseHeight(float value) {
        if (mWaveRenderNode != null) {
            mWaveRenderNode.setRaiseHeight(value);
        }

        if (mGlobalParticleRenderNode != null) {
            mGlobalParticleRenderNode.setRaiseHeight(value);
        }
    }

    public void setColorPlateId(int colorPlateId, boolean testMode) {
        // mCurrentColorPlateId changes only when the color table node exists and the id differs
        // from the last one applied.
        if (mColorTableRenderNode != null && colorPlateId != mCurrentColorPlateId) {
            mColorTableRenderNode.setColorPlateId(colorPlateId, testMode);
            mCurrentColorPlateId = colorPlateId;
        }
    }

    public CompositeSineMaximum.MaximumInfo getWaveMaximum(float y, float x, int maxWaveLoop, int axis, float rotateRadian) {
        // findMaximum takes rotateRadian before axis, so those two arguments are passed in the
        // opposite order to this method's parameters.
        return mCompositeSineMaximum.findMaximum(y, x, maxWaveLoop, rotateRadian, axis);
    }

    public void setWaveParams(float topSpeed1, float topSpeed2, float botSpeed1, float botSpeed2,
                              float sideFrequency0, float sideFrequency1, float sideAmplitude0, float sideAmplitude1,
                              float upperFrequency0, float upperFrequency1) {
        if (mWaveRenderNode != null) {
            mWaveRenderNode.setWaveParams(topSpeed1, topSpeed2, botSpeed1, botSpeed2,
                    sideFrequency0, sideFrequency1, sideAmplitude0, sideAmplitude1,
                    upperFrequency0, upperFrequency1);
        }
    }

    public void setParticleLevel(int particleLevel) {
        if (mGlobalParticleRenderNode != null) {
            // level 0 turns the particle layer off
            if (particleLevel == 0) {
                removeNode(mGlobalParticleRenderNode);
                mHasParticleLayer = false;
                mMaterial.set("hasParticle", 0.0F);
            } else {
                // Re-attaches the particle node only if level 0 removed it earlier, so repeated
                // non-zero levels do not add it twice.
                if (!mHasParticleLayer) {
                    addNode(mGlobalParticleRenderNode);
                    mHasParticleLayer = true;
                }
                mGlobalParticleRenderNode.setParticleLevel(particleLevel);
                mMaterial.set("hasParticle", 1.0F);
            }
        }
    }


    public void setWaveLevel(int waveLevel) {
        if (mWaveRenderNode != null) {
            mWaveRenderNode.setWaveLevel(waveLevel);
        }
    }

    public void setParticleLifetime(float lifetime) {
        if (mGlobalParticleRenderNode != null) {
            mGlobalParticleRenderNode.setParticleLiftTime(lifetime);
        }
    }

    public void setParticleSpeed(float speed) {
        if (mGlobalParticleRenderNode != null) {
            mGlobalParticleRenderNode.setParticleSpeed(speed);
        }
    }

    public void setParticleEmitterLooping(boolean loop) {
        if (mGlobalParticleRenderNode != null) {
            mGlobalParticleRenderNode.setEmitterLooping(loop);
        }
    }

    // 调试代码


    public void debugSurfaceLightBlurRadius(Object... args) {
        if (mColorTableRenderNode != null) {
            mColorTableRenderNode.debugSurfaceLightBlurRadius(args);
        }
    }

    public void debugSurfaceLightAlpha(Object... args) {
    }

    public void debugSurfaceLightHdr(Object... args) {
        // The cast unboxes a Float. Any failure, such as empty args or a value that is not a Float
        // (a Double, for example), is swallowed and leaves the brightness unchanged.
        try {
            float bloom = (float) args[0];
            setHdrValue(bloom);
        } catch(Exception e) {
        }
    }

    public void debugSurfaceLightBallBgColor(Object... args) {
        if (mColorTableRenderNode != null) {
            mColorTableRenderNode.debugSurfaceLightBallBgColor(args);
        }
    }

    public void debugSurfaceLightAddBallConfig(Object... args) {
        if (mColorTableRenderNode != null) {
            mColorTableRenderNode.debugSurfaceLightAddBallConfig(args);
        }
    }

    public void debugSurfaceLightBallColor(Object... args) {
        if (mColorTableRenderNode != null) {
            mColorTableRenderNode.debugSurfaceLightBallColor(args);
        }
    }
}
