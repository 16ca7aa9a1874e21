/*
 * Fills a node with an animated four-point color gradient drawn entirely in a fragment shader,
 * then moves the node up. The time uniform is driven from 0 to 1 by an animation and changes one
 * point's weight, so the blend shifts while it plays.
 */
package com.vivo.fastrenderengine.gleffect;

import android.view.animation.PathInterpolator;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.glrender.Material;
import com.vivo.fastrenderengine.glrender.NodeConfig;
import com.vivo.fastrenderengine.glrender.RenderNode;

public class TestGradientGLEffect extends BaseGLEffect {

    /**
     * Each pixel takes an inverse-distance weighted average of four colors at fixed texture
     * positions: w = 1 / ((d + 0.01) * weight)^2 with blend 2. A pixel 0.09 from p[1], which has
     * weight 1, gets w = 1 / 0.1^2 = 100 and is dominated by that color. Dividing sum by valence
     * keeps the result an average, and alpha is always 1. A distance of exactly 0 is replaced by
     * 1.
     */
    private static final String FRAG_SHADER_STR =
            "#version 320 es\n" +
                    "precision mediump float;\n" +
                    "in vec2 vTexCoord;\n" +
                    "uniform float time;\n" +
                    "out vec4 fragColor;\n" +
                    "void main()\n" +
                    "{\n" +
                "vec2 p[4];\n" +
                "p[0] = vec2(0.1, 0.9);\n" +
                "p[1] = vec2(0.9, 0.9);\n" +
                "p[2] = vec2(0.5, 0.0);\n" +
                "p[3] = vec2(0.5, 0.5);\n" +
                "\n" +
                "vec3 c[4];\n" +
                "c[1] = vec3(.910, .510, .8);\n" +
                "c[3] = vec3(.192, .384, .933);\n" +
                "c[0] = vec3(0.350, .71, .953);\n" +
                "c[2] = vec3(.957, .804, .623);\n" +
                "\n" +
                "float weight[4];\n" +
                "weight[0] = 2.0;\n" +
                "weight[1] = 1.0;\n" +
                "weight[2] = sin(time * 5.0) + 2.0;\n" +
                "weight[3] = 1.0;\n" +
                "\n" +
                " float blend =2.0; \n" +
                "float w[4];\n" +
                "vec3 sum = vec3(0.0);\n" +
                "float valence = 0.0;\n" +
                "for (int i = 0; i < 4; i++) {\n" +
                "    float distance = length(vTexCoord - p[i]);\n" +
                "    if (distance == 0.0) { distance = 1.0; }\n" +
                "    float w =  1.0 / pow((distance + 0.01) * weight[i], blend);\n" +
                "    //w *= weight[i];\n" +
                "    sum += w * c[i];\n" +
                "    valence += w;\n" +
                "}\n" +
                "sum /= valence;\n" +
                "\n" +
                "    //sum = pow(sum, vec3(1.0/2.2));\n" +
                "\n" +
                "fragColor = vec4(sum.xyz, 1.0);\n" +
                "}\n";

    public TestGradientGLEffect(Object context) {
        super(context, "");
    }

    @Override
    public void onInit() {
        super.onInit();
        // Only the float time is declared as a property; this shader samples no texture.
        NodeConfig config = new NodeConfig(1,"gradient",
                720,1280,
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
                FRAG_SHADER_STR,
        new NodeConfig.MaterialProperty[] {
                new NodeConfig.MaterialProperty("time", "float", 0f),
        });

        RenderNode rootNode = new RenderNode(config);
        mScene.addNode(rootNode);

        float posY = rootNode.mPosY;
        Material material = rootNode.getMaterial();
        // Sets time back to 0 explicitly, matching the declared default.
        material.set("time", 0f);

        PathInterpolator easeInOut = new PathInterpolator(0.4f, 0, 0.2f, 1);
        // Time runs from 0 to 1 here, so sin(time * 5) in the shader covers 0 to 5 radians and
        // weight[2] moves between 1 and 3; at time 0 it is 2. A larger weight shrinks that point's
        // pull.
        addAnimation(new Animation(0, 1000, easeInOut, (progress) -> {
            material.set("time", progress);
        }));

        addAnimation(new Animation(1000, 1500, easeInOut, (progress) -> {
            rootNode.setPositionY(posY + 200 * progress);
        }));
    }
}
