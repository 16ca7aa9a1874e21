/*
 * Animates a node named firework loaded from a config file: it fades in, grows from zero scale and
 * swaps its texture at the end of one animation, then moves upward in a later-timed one.
 */
package com.vivo.fastrenderengine.gleffect;

import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.glrender.Material;
import com.vivo.fastrenderengine.glrender.RenderNode;
import com.vivo.fastrenderengine.glrender.Texture2D;
import com.vivo.fastrenderengine.utils.PathWrap;

public class TestGLEffect extends BaseGLEffect {
    private static final String RENDER_CONFIG_FILE_PATH = "sample/effect/outline_effect.cfg";

    /**
     * Records which texture is applied, so a swap happens only when progress crosses 1.0 and not
     * on every update.
     */
    private boolean mIsUseSecTex = false;

    public TestGLEffect(Object context) {
        super(context, RENDER_CONFIG_FILE_PATH);
    }

    @Override
    public void onInit() {
        super.onInit();

        RenderNode rootNode = (RenderNode) mScene.findNode("firework");
        // Scale and alpha both start at 0, so nothing shows until the animations below raise them.
        rootNode.setScaleX(0);
        rootNode.setScaleY(0);
        // Captured once, so the move is always measured from the starting Y: progress 0.5 gives
        // posY + 100.
        float posY = rootNode.mPosY;
        Material material = rootNode.getMaterial();
        material.set("alpha", 0f);

        PathInterpolator easeInOut = new PathInterpolator(0.4f, 0, 0.2f, 1);
        addAnimation(new Animation(0, 1000, easeInOut, (progress) -> {
            material.set("alpha", progress);
        }));

        addAnimation(new Animation(0, 1000, easeInOut, (progress) -> {
            // Reaching 1.0 loads the second texture; dropping below 1.0 again, as on a replay,
            // restores the first. Each branch flips the flag, so a new Texture2D is built once per
            // crossing.
            if (progress >= 1.0f && !mIsUseSecTex) {
                mIsUseSecTex = true;
                material.setMainTexture(new Texture2D(new PathWrap(mContext, 1, "sample/firework2.png")));
            } else if (progress < 1.0f && mIsUseSecTex) {
                mIsUseSecTex = false;
                material.setMainTexture(new Texture2D(new PathWrap(mContext, 1, "sample/firework.png")));
            }
        }));

        addAnimation(new Animation(0, 1000, easeInOut, (progress) -> {
            rootNode.setScaleX(progress);
            rootNode.setScaleY(progress);
        }));

        addAnimation(new Animation(1000, 1500, easeInOut, (progress) -> {
            rootNode.setPositionY(posY + 200 * progress);
        }));
    }
}
