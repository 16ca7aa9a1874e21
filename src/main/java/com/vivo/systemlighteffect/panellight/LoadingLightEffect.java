/*
 * Shows a loading surface light: a base surface light with self hard-light enabled, overlaid by a
 * LoadingDiffusionNode that follows the shape bounds. It is built in fixed day mode with its own
 * linear brightness. applyLoadingDiffusionConfig configures the node and registers its three
 * animations, so it must run before startLoadingDiffusionAnim or handleAnimation can play
 * anything. startLoadingDiffusionAnim uses the node's state to choose between generation, fade and
 * cancel.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;
import com.vivo.systemlighteffect.base.node.IEffectNode;

public class LoadingLightEffect extends BaseSurfaceLightEffect implements IEffectNode {
    private static final String TAG = "LoadingLightEffect";

    /**
     * Linear brightness set at construction; debug op 4014 can replace it.
     */
    private static final float LINEAR_BRIGHTNESS = 1.32f;

    private LoadingDiffusionNode mLoadingDiffusionNode;
    private LoadingDiffusionNode.LoadingDiffusionConfig mLoadingDiffusionConfig;

    public LoadingLightEffect(Context context) {
        super(context, 108, 1.0f);
        initSurfaceLight();
        mColorPlateRender.setEnableSelfHardLight(true);
        initLoadingDiffusionNode();
        // 强制设置为日间模式
        setEffectEnv(false, false, 4000);
        setRenderNodeLinearBrightness(LINEAR_BRIGHTNESS);
    }

    /**
     * 发生改变时回调
     *
     * @param x      x
     * @param y      y
     * @param width  宽
     * @param height 高
     */
    @Override
    public void onShapeChanged(float x, float y, float width, float height) {
        // The node covers the whole shape rectangle.
        handleLoadingShapeChanged(x, y, width, height);
    }

    /**
     * 动画回调
     *
     * @param type 动画类型
     */
    @Override
    public void handleAnimation(int type) {
        handleLoadingAnimation(type);
    }

    /**
     * 初始化扩散节点
     */
    private void initLoadingDiffusionNode() {
        mLoadingDiffusionNode = new LoadingDiffusionNode(mContext);
        addNode(mLoadingDiffusionNode);
        registerNodeHandler(this);
    }

    /**
     * 处理加载扩散节点形状改变回调
     *
     * @param x      x
     * @param y      y
     * @param width  宽
     * @param height 高
     */
    private void handleLoadingShapeChanged(float x, float y, float width, float height) {
        if (mLoadingDiffusionNode != null) {
            mLoadingDiffusionNode.setPosition(x, y);
            mLoadingDiffusionNode.setSize(width, height);
        }
    }

    // 6001 生成, 6002 渐隐, 6003 回退
    private void handleLoadingAnimation(int type) {
        // Only the three registered animation ids are played; other types are ignored.
        switch (type) {
            case 6001 -> {
                play(6001);
            }
            case 6002 -> {
                play(6002);
            }
            case 6003 -> {
                play(6003);
            }
            default -> {
            }
        }
    }

    public void applyLoadingDiffusionConfig(LoadingDiffusionNode.LoadingDiffusionConfig config) {
        if (mLoadingDiffusionNode != null) {
            mLoadingDiffusionNode.applyConfig(config);
            // Kept so debug op 4006 can change it and apply it again; that op needs a config to
            // have been applied first.
            mLoadingDiffusionConfig = config;
            mLoadingDiffusionNode.initCompleteGenerationAnimation(this);
        }
    }

    public void startLoadingDiffusionAnim(boolean show, boolean succeed) {
        if (mLoadingDiffusionNode == null) {
            return;
        }
        int state = mLoadingDiffusionNode.getState();

        // EMPTY with show starts generation; GENERATING or GENERATED with hide fades on success or
        // cancels on failure. Any other pairing, and any call while fading or cancelling, does
        // nothing.
        switch (state) {
            case LoadingDiffusionNode.EMPTY -> {
                if (show) {
                    play(6001);
                }
            }
            case LoadingDiffusionNode.GENERATING, LoadingDiffusionNode.GENERATED -> {
                if (!show) {
                    if (succeed) {
                        play(6002);
                    } else {
                        play(6003);
                    }
                }
            }
        }
    }

    /**
     * debug
     *
     * @param op     操作码
     * @param params 参数
     */
    @Override
    public void onDebug(int op, Object... params) {
        switch (op) {
            case 4006 -> {
                float alpha = (float) params[0];
                // Replaces the base alpha and resets the offset to its default, then applies it to
                // the shader at once.
                mLoadingDiffusionConfig.setAlphaParams(alpha,
                        LoadingDiffusionNode.LoadingDiffusionConfig.DEFAULT_OFFSET_ALPHA);
                mLoadingDiffusionNode.applyConfig(mLoadingDiffusionConfig);
                mLoadingDiffusionNode.debugAlpha(alpha);
            }
            case 4011 -> {
                float ratio = (float) params[0];
                setHdr(ratio);
            }
            // Brightness and saturation debug values go directly to the colour plate renderer.
            case 4012 -> mColorPlateRender.debugSurfaceLightBrightness(params);
            case 4013 -> mColorPlateRender.debugSurfaceLightSaturation(params);
            case 4014 -> {
                float brightness = (float) params[0];
                setRenderNodeLinearBrightness(brightness);
            }
        }
    }
}
