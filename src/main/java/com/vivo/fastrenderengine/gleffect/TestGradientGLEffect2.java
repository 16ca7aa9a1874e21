/*
 * Loads a gradient scene from a config file, gives its node named firework a resolution and a time
 * value, and animates time from 0 to 1, logging at the start, on each update and at the end.
 */
package com.vivo.fastrenderengine.gleffect;

import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.glrender.Material;
import com.vivo.fastrenderengine.glrender.RenderNode;
import com.vivo.fastrenderengine.utils.LogUtils;

public class TestGradientGLEffect2 extends BaseGLEffect {
    private static final String TAG = "TestGradientGLEffect2";
    private static final String RENDER_CONFIG_FILE_PATH = "sample/effect/test_gradient.cfg";

    public TestGradientGLEffect2(Object context) {
        super(context, RENDER_CONFIG_FILE_PATH);
    }

    @Override
    public void onInit() {
        super.onInit();

        RenderNode rootNode = (RenderNode) mScene.findNode("firework");
        rootNode.setScaleX(0);
        rootNode.setScaleY(0);
        float posY = rootNode.mPosY;
        Material material = rootNode.getMaterial();
        material.set("time", 0f);
        // Passed as two floats, 1080 and 1920, and set only once; nothing below changes it.
        material.set("iResolution", 1080f, 1920f);

        PathInterpolator easeInOut = new PathInterpolator(0.4f, 0, 0.2f, 1);

        // addAnimation reroutes only the update callback through queueEvent; the start and end
        // callbacks run wherever the manager calls them.
        addAnimation(new Animation(0, 2000, easeInOut, new Animation.StartCallback() {
            @Override
            public void onStart() {
                LogUtils.d(TAG, "AnimationX onStart");
            }
        }, new Animation.UpdateCallback() {
            @Override
            public void onUpdate(float progress) {
                material.set("time", progress);
                LogUtils.d(TAG, "AnimationX onUpdate: " + progress);
            }
        }, new Animation.EndCallback() {
            @Override
            public void onEnd() {
                LogUtils.d(TAG, "AnimationX onEnd");
            }
        }));

        addAnimation(new Animation(0, 2000, easeInOut, (progress) -> {
            // Each update sets scale to 1 whatever the progress, so the node, zeroed above, shows
            // at full size from its first update.
            rootNode.setScaleX(1);
            rootNode.setScaleY(1);
        }));
   }

}
