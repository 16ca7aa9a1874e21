/*
 * Composites a full-screen light effect from child render nodes: a wave layer, a bottom white
 * wave, a color table and particles. Each frame, onDrawFrameBegin prepares this node's material,
 * mesh and viewport, and onDrawFrameEnd binds each child's frame buffer texture into the material
 * and draws one blended mesh. The public setters forward time, size and effect parameters to the
 * children, skipping any child that is null. The wave child is attached only by addWaveRenderNode,
 * and the particle child is detached and reattached by setParticleLevel; flags on this node track
 * both so the composite shader sees matching inputs.
 */
package com.vivo.systemlighteffect.globallight;

import static android.opengl.GLES20.GL_BLEND;

import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.glrender.Material;
import com.vivo.fastrenderengine.glrender.MatrixManager;
import com.vivo.fastrenderengine.glrender.Mesh;
import com.vivo.fastrenderengine.glrender.NodeConfig;
import com.vivo.fastrenderengine.glrender.RenderNode;
import com.vivo.fastrenderengine.glrender.Shader;
import com.vivo.fastrenderengine.utils.GLUtils;
import com.vivo.fastrenderengine.utils.LogUtils;

/**
 * 全局光效（从中心扩散包括波浪和粒子效果）渲染，包含粒子、波浪和色表
 * <pre>
 * 子节点：
 * |-- GlobalLightForInnerRenderNode
 *    |-- mWaveRenderNode             波浪渲染（调用 addWaveRenderNode 后才参与渲染）
 *    |-- mWhiteWaveRenderNode        底部白色波浪渲染
 *    |-- mColorTableRenderNode       色表渲染
 *    |-- mGlobalParticleRenderNode   粒子渲染
 * </pre>
 */
public class GlobalLightForInnerRenderNode extends RenderNode {
    private static final String TAG = "GlobalLightForInnerRenderNode";

    private GlobalParticleForInnerRenderNode mGlobalParticleRenderNode;   // 负责粒子效果的渲染
    private WaveRenderNode mWaveRenderNode;                               // 负责波浪效果渲染
    private BottomWaveRenderNode mWhiteWaveRenderNode;                    // 负责底部白色波浪渲染
    private ColorTableRenderNode mColorTableRenderNode;                   // 负责色表效果的渲染
    /**
     * Used only by getWaveMaximum and holds no link to the wave child.
     */
    private CompositeSineMaximum mCompositeSineMaximum;
    /**
     * The latest time passed to setTime, kept so that addWaveRenderNode and startWaveEffect can
     * stamp wave start times on the same clock the children run on.
     */
    private float mTime;

    /**
     * False until addWaveRenderNode attaches the wave child; onDrawFrameEnd binds waveTexture only
     * while this is true.
     */
    private boolean mHasWaveLayer = false;
    /**
     * Starts true because init attaches the particle child; setParticleLevel keeps it in step with
     * attachment so the child is added back only once.
     */
    private boolean mHasParticleLayer = true;
    /**
     * Stops startWaveEffect from restarting the side animation on repeated calls; only
     * removeWaveRenderNode clears it.
     */
    private boolean mIsWaveAnimationRunning = false;
    private MatrixManager mMatrixManager;
    private int mScreenDegree = 0;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Starts at 101, the same id init gives the color table child, so setColorPlateId(101, ...) is
     * ignored until another id has been set.
     */
    private int mCurrentColorPlateId = 101;

    /**
     * Symmetric cubic easing from (0,0) to (1,1), so an input of 0.5 maps to 0.5; setAmplitude
     * uses it to shape the white wave amplitude.
     */
    private PathInterpolator mWhiteLightUpInterpolator = new PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f);
    private Object mContext;

    public GlobalLightForInnerRenderNode(Object context, NodeConfig nodeConfig) {
        mContext = context;
        init(nodeConfig);
    }

    @Override
    public void init(NodeConfig nodeConfig) {
        super.init(nodeConfig);

        // Created with the full node size but not attached; it joins rendering only through
        // addWaveRenderNode.
        mWaveRenderNode = new WaveRenderNode(mContext, (int)mWidth, (int)mHeight);
        mWhiteWaveRenderNode = new BottomWaveRenderNode(mContext, (int)mWidth, (int)mHeight);
        addNode(mWhiteWaveRenderNode);
        mColorTableRenderNode = new ColorTableRenderNode(mContext, (int)mWidth, (int)mHeight, 101);
        addNode(mColorTableRenderNode);
        mGlobalParticleRenderNode = new GlobalParticleForInnerRenderNode(mContext, (int)mWidth, (int)mHeight);
        addNode(mGlobalParticleRenderNode);
        mCompositeSineMaximum = new CompositeSineMaximum();
    }

    @Override
    public void onDrawFrameBegin(MatrixManager matrixManager) {
        // After the EGL context is lost, the old shader and mesh GPU objects are no longer valid,
        // so both are rebuilt from the node config and the saved material properties are applied
        // again.
        if (mIsLostEGLContext) {
            mMaterial = new Material(new Shader(mNodeConfig.mVertShaderSource, mNodeConfig.mFragShaderSource));
            mMaterial.set(mNodeConfig.mMaterialProperties);
            mMesh = new Mesh(mWidth, mHeight);
            mIsLostEGLContext = false;
        }

        mMatrixManager = matrixManager;
        // setNodeSize changes mWidth and mHeight without touching the mesh, so a size mismatch is
        // caught here; the old mesh's GPU buffers are released before the new one replaces it.
        if (mMesh.getWidth() != mWidth || mMesh.getHeight() != mHeight) {
            mMesh.releaseGPU();
            mMesh = new Mesh(mWidth, mHeight);
        }

        // Children may render at a smaller size, since wave nodes are capped at a 720 short side,
        // so the viewport is reset to this node's full size before the composite draw.
        GLUtils.glViewport(0, 0, (int) mWidth, (int) mHeight);
    }

    @Override
    public void onDrawFrameEnd() {
        // Blending is turned on only for this composite draw and turned off after it, using the
        // source and destination factors held by the base node.
        GLUtils.glEnable(GL_BLEND);
        GLUtils.glBlendFunc(mSFactor, mDFactor);
        if (mHasWaveLayer) {
            //combine wave
            mMaterial.set("waveTexture", mWaveRenderNode.getFrameBuffer().getTexture());
        }

        mMaterial.set("whiteWaveTexture", mWhiteWaveRenderNode.getFrameBuffer().getTexture());
        //color table and particle
        mMaterial.set("colorTable", mColorTableRenderNode.getFrameBuffer().getTexture());
        mMaterial.set("particleTexture", mGlobalParticleRenderNode.getFrameBuffer().getTexture());

        // Uses the matrix manager saved in onDrawFrameBegin, so that method must run earlier in
        // the same frame; otherwise mMatrixManager is still null on the first frame.
        mMaterial.setMVP(mMatrixManager.getMVPMatrix());
        mMaterial.use();

        //draw QuadMash
        mMesh.draw();
        GLUtils.glDisable(GL_BLEND);
    }

    /**
     * 设置动画相对时间
     *
     * @param time 时间
     */
    public void setTime(float time) {
        // Every child gets the same time value, keeping the waves, color table and particles in
        // step.
        mTime = time;
        if (mWaveRenderNode != null) {
            mWaveRenderNode.setTime(time);
        }

        if (mWhiteWaveRenderNode != null) {
            mWhiteWaveRenderNode.setTime(mTime);
        }

        if (mColorTableRenderNode != null) {
            mColorTableRenderNode.setTime(mTime);
        }

        if (mGlobalParticleRenderNode != null) {
            mGlobalParticleRenderNode.setTime(mTime);
        }
    }

    /**
     * 设置是否开启边缘网格
     *
     * @param use 是否开启边缘网格
     */
    public void useEdgeQuads(boolean use) {
        // Applies the same mesh mode to this node's composite mesh and to each child's mesh,
        // skipping children that are null.
        useEdgeQuadsIfNeed(use, mMesh);

        if (mWaveRenderNode != null) {
            useEdgeQuadsIfNeed(use, mWaveRenderNode.getMesh());
        }

        if (mWhiteWaveRenderNode != null) {
            useEdgeQuadsIfNeed(use, mWhiteWaveRenderNode.getMesh());
        }

        if (mColorTableRenderNode != null) {
            useEdgeQuadsIfNeed(use, mColorTableRenderNode.getMesh());
        }

        if (mGlobalParticleRenderNode != null) {
            useEdgeQuadsIfNeed(use, mGlobalParticleRenderNode.getMesh());
        }
    }

    private static void useEdgeQuadsIfNeed(boolean use, Mesh mesh) {
        if (mesh == null) {
            return;
        }

        // Already in the requested mode, so the mesh is not rebuilt.
        if (mesh.isUseEdgeQuads() == use) {
            return;
        }

        if (use) {
            // True builds the edge-quad mesh with fixed parameters; false goes back to a plain
            // quad mesh.
            mesh.createEdgeQuadsMesh(0.3f, 0, 0.3f, 0.4f);
        } else {
            mesh.createQuadMesh();
        }
    }

    /**
     * 设置整个效果是否在高峰值模式
     *
     * @param hdrMode 是否在高峰值模式
     */
    public void setHdr(boolean hdrMode) {
        // The shader takes this flag as a float, 1 for on and 0 for off.
        mMaterial.set("isSupportHdr", hdrMode ? 1.0f : 0.0f);
    }

    public void setHdrValue(float value){
        mMaterial.set("uBrightness", value);
    }

    /**
     * 添加波浪渲染节点，使其参与渲染
     */
    public void addWaveRenderNode() {
        LogUtils.d(TAG, "addWaveRenderNode");
        // Attaching the wave child also sets its animation start to the current mTime, so the wave
        // begins from the moment it is added.
        if (mWaveRenderNode != null) {
            addNode(mWaveRenderNode);
            mWaveRenderNode.setAnimationStartTime(mTime);
            mHasWaveLayer = true;
        }
    }

    /**
     * 移除波浪节点，使其不参与渲染
     */
    public void removeWaveRenderNode() {
        LogUtils.d(TAG, "removeWaveRenderNode");
        if (mWaveRenderNode != null) {
            removeNode(mWaveRenderNode);
            //reset so that the wave effect can be started again
            mIsWaveAnimationRunning = false;
            mHasWaveLayer = false;
        }
    }

    /**
     * 判断波浪渲染对象是否可见（是否参与渲染）
     *
     * @return true表示可见，否则表示不可见
     */
    public boolean hasWaveLayer() {
        return mHasWaveLayer;
    }

    /**
     * 重置粒子
     */
    public void resetParticle() {
        if (mGlobalParticleRenderNode != null) {
            mGlobalParticleRenderNode.resetParticle();
        }
    }

    /**
     * 开始波浪效果
     * 1、setSideStartTime
     */
    public void startWaveEffect() {
        // Records the side start time only on the first call after the wave child is attached, or
        // after removeWaveRenderNode has cleared the flag.
        if (mWaveRenderNode != null && !mIsWaveAnimationRunning) {
            mWaveRenderNode.setSideStartTime(mTime);
            mIsWaveAnimationRunning = true;
        }
    }

    /**
     * 设置节点的宽高信息
     *
     * @param width 宽度
     * @param height 高度
     * @param degree 屏幕旋转的角度
     * @param screenWidth 屏幕宽度
     * @param screenHeight 屏幕高度
     */
    public void setNodeSize(int width, int height, int degree, int screenWidth, int screenHeight) {
        mWidth = width;
        mHeight = height;
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        mScreenDegree = degree;
        // Both wave children are resized together, and only when both exist; each receives degree
        // 0 whatever degree is passed in.
        if (mWaveRenderNode != null && mWhiteWaveRenderNode != null) {
            int waveWidth = width;
            int waveHeight = height;
            // 短边大于720时，等比缩放使短边为720
            if (Math.min(width, height) > 720.0f) {
                // For example, 1080 by 2400 gives a ratio of 720/1080, about 0.667, so both wave
                // nodes render at 720 by 1600.
                float ratio = 720.0f / Math.min(width, height);
                waveWidth = (int) (width * ratio);
                waveHeight = (int) (height * ratio);
            }

            mWaveRenderNode.setNodeSize(waveWidth, waveHeight, 0, screenWidth, screenHeight);
            mWhiteWaveRenderNode.setNodeSize(waveWidth, waveHeight, 0, screenWidth,screenHeight);
        }

        if (mColorTableRenderNode != null) {
            // The color table is sized to the screen rather than to this node, and its placement
            // uniform is a fixed rectangle.
            mColorTableRenderNode.setNodeSize(mScreenWidth, mScreenHeight);
            mMaterial.set("colorTablePosition", 0.0f, 0.6f, 1.0f, 0.4f);
        }

        if (mGlobalParticleRenderNode != null) {
            // Particles use the full unscaled node size, unlike the wave children.
            mGlobalParticleRenderNode.setNodeSize(width, height, 0);
        }
    }

    /**
     * 设置相对模型升高的高度
     *
     * @param raiseHeight 升高高度
     */
    public void setRaiseHeight(float raiseHeight) {
        // Only the particle child uses the argument, at half its value (0.2 becomes 0.1); the two
        // wave children get fixed offsets.
        if (mWaveRenderNode != null) {
            mWaveRenderNode.setRaiseHeight(-0.00f);
        }

        if (mWhiteWaveRenderNode != null) {
            mWhiteWaveRenderNode.setRaiseHeight(-0.12f);
        }

        if (mGlobalParticleRenderNode != null) {
            mGlobalParticleRenderNode.setRaiseHeight(raiseHeight / 2);
        }
    }

    /**
     * 设置色表资源
     *
     * @param colorPlateId 色表id
     * @param isRFSkin true表示支持RF拓展的色表，否则表示非RF拓展色表
     */
    public void setColorPlateId(int colorPlateId, boolean isRFSkin) {
        if (mColorTableRenderNode != null) {
            // A call with the current id does nothing, even if isRFSkin differs from the previous
            // call.
            if (colorPlateId != mCurrentColorPlateId) {
                mColorTableRenderNode.setColorPlateId(colorPlateId, isRFSkin);
                mCurrentColorPlateId = colorPlateId;
            }
        }
    }

    /**
     * 求复合正弦波的最大值
     */
    public CompositeSineMaximum.MaximumInfo getWaveMaximum(float value, float a, int b, int c, float isSingType) {
        // findMaximum receives the arguments in the order value, a, b, isSingType, c.
        return mCompositeSineMaximum.findMaximum(value, a, b, isSingType, c);
    }

    /**
     * 设置正弦函数参数
     *
     * @param waveA 振幅
     * @param waveTimes 波形的次数
     * @param waveOffset 波的偏移
     * @param waveWidth 波的宽
     */
    public void setWaveParams(float waveA, float waveTimes, float waveOffset, float waveWidth, float XoffsetNearFactor, float isAutochange, float isAutodeclue, float width, float reservedA, float time) {
        if (mWaveRenderNode != null) {
            mWaveRenderNode.setWaveParams(waveA, waveTimes, waveOffset, waveWidth, XoffsetNearFactor, isAutochange, isAutodeclue, width, reservedA, time);
        }
    }

    /**
     * 设置底部白色波浪的正弦函数参数，第四个参数以 π - height 传入
     */
    public void setWhiteWaveParams(float leftA, float rightA, float width, float height, float width_Margin, float height_Margin, float a, float ratio, float repair, float margin) {
        if (mWhiteWaveRenderNode != null) {
            // The child receives π minus height, so a height of 0.5 arrives as about 2.64.
            mWhiteWaveRenderNode.setWaveParams(leftA, rightA, width, (float) (Math.PI - height), width_Margin, height_Margin, a, ratio,repair, margin);
        }
    }

    /**
     * 根据等级设置需要展示的粒子资源等级
     *
     * @param level 粒子等级，0表示移除粒子节点、不显示粒子
     */
    public void setParticleLevel(int level) {
        if (mGlobalParticleRenderNode != null) {
            // Level 0 detaches the particle node and tells the shader to skip it. Any other level
            // re-attaches the node if needed, updates it and sets the flag back on.
            if (level == 0) {
                removeNode(mGlobalParticleRenderNode);
                mHasParticleLayer = false;
                mMaterial.set("hasParticle", 0f);
            } else {
                // The particle child is added back only if level 0 removed it earlier, so repeated
                // nonzero levels do not add it twice.
                if (!mHasParticleLayer) {
                    addNode(mGlobalParticleRenderNode);
                    mHasParticleLayer = true;
                }
                mGlobalParticleRenderNode.setParticleLevel(level);
                mMaterial.set("hasParticle", 1f);
            }
        }
    }

    /**
     * 设置粒子的生命周期
     *
     * @param lifetime 粒子生命周期
     */
    public void setParticleLifetime(float lifetime) {
        if (mGlobalParticleRenderNode != null) {
            // Forwards the lifetime to the particle child without changing it.
            mGlobalParticleRenderNode.setParticleLiftTime(lifetime);
        }
    }

    /**
     * 设置粒子运行的速度
     *
     * @param speed 粒子运行速度
     */
    public void setParticleSpeed(float speed) {
        if (mGlobalParticleRenderNode != null) {
            mGlobalParticleRenderNode.setParticleSpeed(speed);
        }
    }

    /**
     * 设置发射器是否循环发射
     */
    public void setParticleEmitterLooping(boolean isLooping) {
        if (mGlobalParticleRenderNode != null) {
            // Forwards the looping flag to the particle child's emitter without changing it.
            mGlobalParticleRenderNode.setEmitterLooping(isLooping);
        }
    }

    public void setParticleParam(float param) {

    }

    public void setSingleWaveAmplitude(float amplitude, float min) {
        if (mWaveRenderNode != null) {
            // The amplitude is raised by 20 percent before it is forwarded, so 0.5 becomes 0.6,
            // and min is passed on unchanged.
            mWaveRenderNode.setSingleWaveAmplitude(amplitude * 1.2f, min);
        }
    }

    /**
     * 调节底部白色波浪的振幅
     */
    public void setAmplitude(float value) {
        if (mWhiteWaveRenderNode != null) {
            // The input is eased before use; with input between 0 and 1, the single-wave amplitude
            // stays between 0.08 and 0.09, and 0.5 gives 0.085, with a fixed minimum of 0.0092.
            mWhiteWaveRenderNode.setAmplitude(mWhiteLightUpInterpolator.getInterpolation(value));
            mWhiteWaveRenderNode.setSingleWaveAmplitude(0.08f + (mWhiteLightUpInterpolator.getInterpolation(value) * 0.01f),0.0092f);
        }
    }
}
