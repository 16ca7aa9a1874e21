/*
 * Runs a color table effect as a standalone renderer. initialize builds one ColorTableRenderNode
 * from a config, adds it to the scene and sizes it. renderSync then draws the scene and returns
 * the node's output texture id. The adjustment setters and onResize reach the node only after
 * initialize has created it, and release frees the scene's GPU resources.
 */
package com.vivo.systemlighteffect.sdk;

import com.vivo.fastrenderengine.glrender.GLRender;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.globallight.ColorTableRenderNode;

public class ColorTableEffect extends GLRender {
    private static final String TAG = "ColorTableEffect";
    private ColorTableRenderNode mColorTableRenderNode;

    public ColorTableEffect(Object context) {
        super(context, "");
    }

    /**
     * The base init runs before the node is created and added. The closing onResize call sizes
     * both the base renderer and the new node through the override below.
     */
    public void initialize(ColorTableConfig config) {
        super.onInit();
        mColorTableRenderNode = new ColorTableRenderNode(mContext, config.width, config.height, config.colorPlateId);
        mScene.addNode(mColorTableRenderNode);
        onResize(config.width, config.height);
    }

    /**
     * Applies a fixed blur setting, turns banding optimization on and sRGB conversion off; it does
     * nothing before initialize.
     */
    public void optimizeBanding() {
        if (mColorTableRenderNode != null) {
            mColorTableRenderNode.setBlurConfig(16, 39, true);
            mColorTableRenderNode.setOptimizeBanding(true);
            mColorTableRenderNode.setSrgbConversionEnabled(false);
        }
    }

    public void setSaturation(float saturation) {
        if (mColorTableRenderNode != null) {
            mColorTableRenderNode.setSaturation(saturation);
        }
    }

    public void setBrightness(float brightness) {
        if (mColorTableRenderNode != null) {
            mColorTableRenderNode.setBrightness(brightness);
        }
    }


    @Override
    public void onResize(int width, int height) {
        super.onResize(width, height);
        if (mColorTableRenderNode != null) {
            mColorTableRenderNode.setNodeSize(width, height);
        }
    }

    /**
     * Draws synchronously and returns the node's texture id. It returns -1 when the node, its
     * frame buffer or its texture does not exist yet.
     */
    public int renderSync() {
        super.onDraw();
        if (mColorTableRenderNode != null && mColorTableRenderNode.getFrameBuffer() != null
                && mColorTableRenderNode.getFrameBuffer().getTexture() != null) {
            return mColorTableRenderNode.getFrameBuffer().getTexture().getTextureId();
        }
        return -1;
    }

    public void release() {
        mScene.releaseGPU();

        LogUtils.d(TAG, "ColorTableEffect released");
    }

    public static class ColorTableConfig {
        public int width;
        public int height;
        public int colorPlateId;

        /**
         * Defaults used when no size or plate is given: a 1080x2400 target with plate id 101.
         */
        public ColorTableConfig() {
            this.width = 1080;
            this.height = 2400;
            this.colorPlateId = 101;
        }

        public ColorTableConfig(int width, int height, int colorPlateId) {
            this.width = width;
            this.height = height;
            this.colorPlateId = colorPlateId;
        }
    }
}
