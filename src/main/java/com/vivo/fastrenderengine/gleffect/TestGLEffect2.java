/*
 * Builds a textured node in code instead of reading a scene config: a NodeConfig carries inline
 * GLSL ES 3.20 shaders and a mainTex image. The node is added to the scene, and then its alpha
 * fades in and it moves up.
 */
package com.vivo.fastrenderengine.gleffect;

import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.glrender.Material;
import com.vivo.fastrenderengine.glrender.NodeConfig;
import com.vivo.fastrenderengine.glrender.RenderNode;
import com.vivo.fastrenderengine.utils.PathWrap;

public class TestGLEffect2 extends BaseGLEffect {

    public TestGLEffect2(Object context) {
        super(context, "");
    }

    @Override
    public void onInit() {
        super.onInit();
        // The vertex shader flips texture y, so aTexCoord.y 0 becomes 1, and passes it on. The
        // fragment shader samples mainTex, scales rgb by colorScale and multiplies alpha by the
        // alpha uniform, so an alpha of 0.5 halves the texture's opacity.
        NodeConfig config = new NodeConfig(1,"firework",
                600,600,
                        "#version 320 es\n" +
                        "layout (location = 0) in vec4 aPosition;\n" +
                        "layout (location = 1) in vec2 aTexCoord;\n" +
                        "uniform mat4 MVP;\n" +
                        "out vec2 vTexCoord;\n" +
                        "void main()\n" +
                        "{\n" +
                        "   gl_Position = MVP * aPosition;\n" +
                        "   vTexCoord = vec2(aTexCoord.x, 1.0 - aTexCoord.y);\n" +
                        "}\n",
                "#version 320 es\n" +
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
                        "}\n",
                new NodeConfig.MaterialProperty[] {
                        new NodeConfig.MaterialProperty("mainTex", "sampler2D",
                                new PathWrap(mContext, 1, "sample/firework.png")),
                });

        // The node is built from the config above and must be in the scene before its material and
        // position are used below.
        RenderNode rootNode = new RenderNode(config);
        mScene.addNode(rootNode);

        // Read after the node is built, so the offset starts from its initial Y; progress 1 puts
        // it at posY + 200.
        float posY = rootNode.mPosY;
        Material material = rootNode.getMaterial();
        // Alpha starts at 0, so the node stays invisible until the first animation raises it.
        material.set("alpha", 0f);

        PathInterpolator easeInOut = new PathInterpolator(0.4f, 0, 0.2f, 1);
        addAnimation(new Animation(0, 1000, easeInOut, (progress) -> {
            material.set("alpha", progress);
        }));

        addAnimation(new Animation(1000, 1500, easeInOut, (progress) -> {
            rootNode.setPositionY(posY + 200 * progress);
        }));
    }
}
