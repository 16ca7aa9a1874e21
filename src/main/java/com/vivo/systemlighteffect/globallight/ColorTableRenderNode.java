/*
 * Renders an animated color plate of several balls at reduced resolution and feeds it to a
 * Gaussian blur child node, whose framebuffer is the node's output. The constructor builds the
 * material from a fragment shader resource and initial uniform values, then creates the ball color
 * helper and the blur node. On each frame, onDrawFrameBegin advances the helper from a shared
 * animation clock and copies its ball data into the material. It then draws into a small offscreen
 * framebuffer and hands that texture to the blur node. setNodeSize resizes the node and also sets
 * the projection used for the offscreen draw.
 */
package com.vivo.systemlighteffect.globallight;

import android.content.Context;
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
import com.vivo.systemlighteffect.basecolorplate.BallColorShaderHelper;
import com.vivo.systemlighteffect.basecolorplate.BallColorShaderManager;

public class ColorTableRenderNode extends RenderNode {

    private static final String TAG = "ColorTableRenderNode";

    /**
     * Reference screen size for the offscreen projection in setNodeSize; a node of exactly
     * 1080x2400 gets view bounds of ±540 by ±1200.
     */
    private static final float DESIGN_WIDTH = 1080.0f;
    private static final float DESIGN_HEIGHT = 2400.0f;

    private BallColorShaderHelper mShaderHelper;
    /**
     * Low-resolution target the plate is drawn into; it is created lazily in onDrawFrameBegin and
     * recreated whenever its size no longer matches the node size divided by mBlurScale.
     */
    private FrameBuffer mFrameBuffer = null;

    private GaussBlurRenderNode mGaussBlurRenderNode = null;
    /**
     * Downscale divisor for the offscreen target, also passed to the blur node; with the default
     * 36, a 1080x2400 node draws into a 30x66 buffer, since 2400/36 = 66.67 is truncated by the
     * int cast.
     */
    private float mBlurScale = 36.0f;
    private float mBlurRadius = 30F;

    // 绘制到FBO时使用的矩阵
    private MatrixManager mFboMatrixManager = new MatrixManager();

    /**
     * The assetManager argument must be an Android Context, because it is cast to one for the
     * helper below; id is passed on to the helper.
     */
    public ColorTableRenderNode(Object assetManager, int w, int h, int id) {
        String fragmentShader = FileUtils.read(new PathWrap(assetManager, R.raw.base_color_plate_frag));

        // 屏幕尺寸
        float[] viewSize = new float[]{w, h};
        NodeConfig.MaterialProperty uViewSize = new NodeConfig.MaterialProperty("uViewSize", "vec2", viewSize);
        // 圆的半径和圆心位置xy
        NodeConfig.MaterialProperty uBallPosAndR = new NodeConfig.MaterialProperty("uBallPosAndR", "vec3v", new float[]{
                0.5f, 0.8f, 0.8f,
                0.1f, 0.8f, 1.0f,
                0.6f, 0.0f, 0.9f,
                0.9f, 0.5f, 0.0f,
                1.0f, 0.2f, 0.0f,
                1.0f, 0.2f, 0.0f});
        // 圆的颜色rgb
        NodeConfig.MaterialProperty uBallColor = new NodeConfig.MaterialProperty("uBallColor", "vec3v", new float[]{
                196.0f, 134.0f, 255.0f,
                2.0f, 196.0f, 255.0f,
                255.0f, 171.0f, 95.0f,
                255.0f, 85.0f, 129.0f,
                255.0f, 85.0f, 129.0f,
                85.0f, 129.0f, 255.0f});
        // 背景色
        NodeConfig.MaterialProperty uBackColor = new NodeConfig.MaterialProperty("uBackColor", "vec3",
                new float[]{255.0f, 85.0f, 129.0f});
        // 中心点在屏幕上的位置
        NodeConfig.MaterialProperty uGlobalPos = new NodeConfig.MaterialProperty("uGlobalPos", "vec2", new float[]{
                0.0f, 0.0f});

        // 圆的数量
        NodeConfig.MaterialProperty uActualBallNum = new NodeConfig.MaterialProperty("uActualBallNum", "int", 8);

        // 饱和度
        NodeConfig.MaterialProperty uSaturation = new NodeConfig.MaterialProperty("uSaturation", "float", 1.0f);

        // 亮度
        NodeConfig.MaterialProperty uBrightness = new NodeConfig.MaterialProperty("uBrightness", "float", 1.0f);

        // 渐变宽度
        NodeConfig.MaterialProperty gradientWidth = new NodeConfig.MaterialProperty("gradientWidth", "float", 1.0f);

        // These names are what keepInConfig matches on; a uniform missing from this array, such as
        // gradientDir, is never written back to the config.
        NodeConfig.MaterialProperty[] properties = new NodeConfig.MaterialProperty[] {
                uViewSize, uBallPosAndR, uBallColor, uBackColor, uGlobalPos,
                uActualBallNum, uSaturation, uBrightness, gradientWidth
        };

        // The inline vertex shader flips the texture v coordinate (1 - y) and applies the MVP that
        // is set just before each draw.
        NodeConfig nodeConfig = new NodeConfig(1, "color_table", w, h,
                "#version 320 es\nlayout (location = 0) in vec4 aPosition;\nlayout (location = 1) in vec2 aTexCoord;\nuniform mat4 MVP;\nout vec2 vTexCoord;\nvoid main()\n{\n   gl_Position = MVP * aPosition;\n   vTexCoord = vec2(aTexCoord.x, 1.0 - aTexCoord.y);\n}\n",
                fragmentShader, properties);
        init(nodeConfig);

        mShaderHelper = new BallColorShaderHelper((Context)assetManager, id, 1.0f);

        // 创建GaussBlur对象
        mGaussBlurRenderNode = new GaussBlurRenderNode(assetManager, w, h);
        // Registered as a child node; its blur radius and scale start at the field defaults 30 and
        // 36, with banding optimization off.
        addNode(mGaussBlurRenderNode);
        mGaussBlurRenderNode.setBlurRadius(mBlurRadius);
        mGaussBlurRenderNode.setBlurScale(mBlurScale);
        mGaussBlurRenderNode.setOptimizeBanding(false);
    }

    /**
     * Same setup as the four-argument constructor; with vertiInverse the offscreen matrix is
     * additionally scaled by -1 on the y axis.
     */
    public ColorTableRenderNode(Object assetManager, int w, int h, int id, boolean vertiInverse) {
        this(assetManager, w, h, id);
        if (vertiInverse) {
            mFboMatrixManager.scale(1, -1, 1);
        }
    }

    @Override
    public void onDrawFrameBegin(MatrixManager matrixManager) {
        // After the EGL context is lost, the material and mesh are rebuilt from the node config,
        // which is why the public setters mirror their values into it; the framebuffer reference
        // is dropped without releaseGPU so a new one is allocated below.
        if (mIsLostEGLContext) {
            mMaterial = new Material(new Shader(mNodeConfig.mVertShaderSource, mNodeConfig.mFragShaderSource));
            mMaterial.set(mNodeConfig.mMaterialProperties);
            mMesh = new Mesh(mWidth, mHeight);
            mFrameBuffer = null;
            mIsLostEGLContext = false;
        }

        // The helper is advanced from the shared BallColorShaderManager clock, then its current
        // ball positions, colors, background color and ball count are pushed as uniforms before
        // drawing.
        int interval = 200000;
        int time = BallColorShaderManager.getInstance().currentAnimTime(interval);
        mShaderHelper.update(time);

        setBallPosAndR(mShaderHelper.getBallPosAndR());
        setBallColor(mShaderHelper.getBallColor());
        setBackColor(mShaderHelper.getBackcolor());
        setActualBallNum(mShaderHelper.getBallNum());

        // A size change made by setNodeSize takes effect here on the next frame, by replacing the
        // mesh.
        if (mMesh.getWidth() != mWidth || mMesh.getHeight() != mHeight) {
            mMesh.releaseGPU();
            mMesh = new Mesh(mWidth, mHeight);
        }

        // The currently bound framebuffer is remembered so it can be rebound after the offscreen
        // draw; without that, later drawing would land in the small buffer.
        int fbo = GLUtils.getCurrentFboId();
        // Compared against the current mBlurScale, so setBlurConfig or setNodeSize take effect
        // here by reallocating the target.
        if (mFrameBuffer == null
                || mFrameBuffer.getWidth() != (int)(mWidth / mBlurScale)
                || mFrameBuffer.getHeight() != (int) (mHeight / mBlurScale)) {
            if (mFrameBuffer != null) {
                mFrameBuffer.releaseGPU();
            }
            mFrameBuffer = new FrameBuffer((int)(mWidth / mBlurScale), (int) (mHeight / mBlurScale));
        }

        // 绑定到内部的纹理
        GLUtils.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffer.getFboId());
        // The viewport must match the shrunken buffer; using the full node size would draw past
        // its edges.
        GLUtils.glViewport(0, 0, (int)(mWidth / mBlurScale), (int) (mHeight / mBlurScale));
        // 以缩小后的尺寸绘制到FBO
        mMaterial.setMVP(mFboMatrixManager.getMVPMatrix());
        mMaterial.use();
        mMesh.draw();

        GLUtils.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo);

        // Only the texture is handed over; the blurred result is read through getFrameBuffer.
        mGaussBlurRenderNode.setInputTexture(mFrameBuffer.getTexture());
    }

    /**
     * Returns the blur node's output framebuffer, not the unblurred offscreen buffer.
     */
    public FrameBuffer getFrameBuffer() {
        return mGaussBlurRenderNode.getFrameBuffer();
    }

    @Override
    public void releaseGPU() {
        super.releaseGPU();
        // The offscreen buffer is owned by this node and released after the base class; it is
        // nulled so the next frame recreates it.
        if (mFrameBuffer != null) {
            mFrameBuffer.releaseGPU();
            mFrameBuffer = null;
        }
    }

    /**
     * Stores a setter's value in the node config too, so the material rebuilt after the EGL
     * context is lost starts from it instead of from the constructor's value.
     */
    private void keepInConfig(String uniformName, Object value) {
        // Every property with a matching name is updated; an unknown name is ignored without
        // error.
        for (NodeConfig.MaterialProperty property : mNodeConfig.mMaterialProperties) {
            if (property.mUniformName.equals(uniformName)) {
                property.mValue = value;
            }
        }
    }

    /**
     * These per-frame setters skip keepInConfig because onDrawFrameBegin refreshes their values
     * from the helper every frame.
     */
    private void setBallPosAndR(float[] pos) {
        mMaterial.set("uBallPosAndR", "vec3v", pos);
    }

    private void setBallColor(float[] color) {
        mMaterial.set("uBallColor", "vec3v", color);
    }

    private void setBackColor(float[] backColor) {
        mMaterial.set("uBackColor", backColor[0], backColor[1], backColor[2]);
    }
    private void setActualBallNum(int num) {
        mMaterial.setInt("uActualBallNum", num);
    }

    public void setViewSize(float x, float y) {
        mMaterial.set("uViewSize", x, y);
        keepInConfig("uViewSize", new float[]{x, y});
    }

    public void setGlobalPos(float x, float y) {
        mMaterial.set("uGlobalPos", x, y);
        keepInConfig("uGlobalPos", new float[]{x, y});
    }

    public void setGradientWidth(float gradientWidth) {
        mMaterial.set("gradientWidth", gradientWidth);
        keepInConfig("gradientWidth", gradientWidth);
    }

    /**
     * This value is set only on the current material, so a material rebuilt after context loss
     * does not get it back.
     */
    public void setGradientDir(float[] dirs) {
        mMaterial.set("gradientDir", "vec4", dirs);
    }

    /**
     * The mesh and offscreen buffer are not resized here; onDrawFrameBegin detects the new size
     * and recreates them. The projection scales the design bounds by the size ratio, so a 540x1200
     * node gives left/right ±270 and bottom/top ±600, with the camera at z=10 looking at the
     * origin.
     */
    public void setNodeSize(int w, int h) {
        mWidth = w;
        mHeight = h;
        mMaterial.set("uViewSize", mWidth, mHeight);
        keepInConfig("uViewSize", new float[]{mWidth, mHeight});

        if (mGaussBlurRenderNode != null) {
            mGaussBlurRenderNode.setNodeSize(w, h);
        }

        if (mShaderHelper != null) {
            mShaderHelper.setGlobalLightNodeSize(w, h);
        }

        // 按当前宽高与设计尺寸的比例设置正交投影
        float heightRatio = mHeight / DESIGN_HEIGHT;
        float widthRatio = mWidth / DESIGN_WIDTH;
        mFboMatrixManager.setLookAt(0, 0, 10, 0, 0, 0, 0, 1, 0);
        mFboMatrixManager.setOrthogonalProjection(
                widthRatio * -540, widthRatio * 540,
                heightRatio * -1200, heightRatio * 1200,
                1, 1000);
    }

    public void setColorPlateId(int id, boolean fastTransition) {
        if (mShaderHelper != null) {
            mShaderHelper.changeColorPlate(id, fastTransition);
        }
    }

    public void setSaturation(float saturation) {
        mMaterial.set("uSaturation", saturation);
        keepInConfig("uSaturation", saturation);
    }

    public void setBrightness(float brightness) {
        mMaterial.set("uBrightness", brightness);
        keepInConfig("uBrightness", brightness);
    }

    /**
     * The new scale also changes the offscreen buffer size on the next frame. With the offset
     * enabled, the blur offset is scale * radius * 0.7; for example, 36 * 30 * 0.7 = 756.
     */
    public void setBlurConfig(float scale, float blurRadius, boolean isBlurOffset) {
        mBlurScale = scale;
        if (mGaussBlurRenderNode != null) {
            mGaussBlurRenderNode.setBlurScale(scale);
            // 默认是30
            mGaussBlurRenderNode.setBlurRadius(blurRadius);
            if (isBlurOffset) {
                mGaussBlurRenderNode.setBlurOffset(true, scale * blurRadius * 0.7f);
            } else {
                mGaussBlurRenderNode.setBlurOffset(false, 0.0f);
            }
        }
    }

    /**
     * The two options are coupled inversely: enabling banding optimization in the blur turns off
     * the helper's interpolation, and the reverse.
     */
    public void setOptimizeBanding(boolean isOptimize) {
        if (mGaussBlurRenderNode != null) {
            mGaussBlurRenderNode.setOptimizeBanding(isOptimize);
        }
        if (mShaderHelper != null) {
            mShaderHelper.setInterpolationEnabled(!isOptimize);
        }
    }

    public void setSrgbConversionEnabled(boolean enable) {
        if (mGaussBlurRenderNode != null) {
            mGaussBlurRenderNode.setSrgbConversionEnabled(enable);
        }
    }

    public void setTime(float time) {
    }

    /**
     * options[0] must be a Float; a Double, another type or an empty array throws, and the
     * exception is caught and only logged, leaving the radius unchanged. A radius of zero or below
     * is clamped to 0.01.
     */
    public void debugSurfaceLightBlurRadius(Object... options) {
        try {
            float blurRadius = (float) options[0];
            if (blurRadius <= 0)
                blurRadius = 0.01f;
            mBlurRadius = blurRadius;
            mGaussBlurRenderNode.setBlurRadius(blurRadius);
        } catch (Exception e) {
            LogUtils.w(TAG, "debugSurfaceLightBlurRadius: " + e);
        }

    }

    public void debugSurfaceLightAlpha(Object... options) {
    }

    /**
     * Debug calls are forwarded unchanged to the helper and do nothing when it is absent.
     */
    public void debugSurfaceLightBallBgColor(Object... options) {
        if (mShaderHelper != null) {
            mShaderHelper.debugSurfaceLightBallBgColor(options);
        }
    }

    public void debugSurfaceLightAddBallConfig(Object... options) {
        if (mShaderHelper != null) {
            mShaderHelper.debugSurfaceLightAddBallConfig(options);
        }
    }

    public void debugSurfaceLightBallColor(Object... options) {
        if (mShaderHelper != null) {
            mShaderHelper.debugSurfaceLightBallColor(options);
        }
    }
}
