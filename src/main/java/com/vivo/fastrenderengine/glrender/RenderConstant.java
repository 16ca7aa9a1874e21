/*
 * Gathers the integer node-type codes, the GLSL ES 3.20 shader sources and the type strings used
 * by material properties. Attribute locations 0 to 2 in these shaders match Mesh's position,
 * texcoord and color slots. Every vertex shader multiplies the position by the uniform MVP, which
 * RenderNode sets each frame through Material.setMVP.
 */
package com.vivo.fastrenderengine.glrender;

public class RenderConstant {
    public static final int SCENE_NODE_TYPE = 0;
    public static final int RENDER_NODE_TYPE = 1;
    public static final int POST_PROCESS_NODE_TYPE = 2;

    /**
     * Uses the position alone and fills every fragment with the uniform uColor.
     */
    public static final String VERT_COLOR_SHADER_STR = "#version 320 es\n" +
            "layout (location = 0) in vec4 aPosition;\n" +
            "uniform mat4 MVP;\n" +
            "void main()\n" +
            "{\n" +
            "   gl_Position = MVP * aPosition;\n" +
            "}\n";

    public static final String FRAG_COLOR_SHADER_STR = "#version 320 es\n" +
            "precision mediump float;\n" +
            "uniform vec4 uColor;\n" +
            "out vec4 fragColor;\n" +
            "void main()\n" +
            "{\n" +
            "  fragColor = uColor;\n" +
            "}\n";

    /**
     * Flips v so that Mesh's v=1 at the top samples row 0 of the texture. The paired fragment
     * shader multiplies rgb by colorScale and alpha by alpha, so (1,1,1) with 1 leaves the texel
     * unchanged.
     */
    public static final String VERT_IMAGE_SHADER_STR = "#version 320 es\n" +
            "layout (location = 0) in vec4 aPosition;\n" +
            "layout (location = 1) in vec2 aTexCoord;\n" +
            "uniform mat4 MVP;\n" +
            "out vec2 vTexCoord;\n" +
            "void main()\n" +
            "{\n" +
            "   gl_Position = MVP * aPosition;\n" +
            "   vTexCoord = vec2(aTexCoord.x, 1.0 - aTexCoord.y);\n" +
            "}\n";

    public static final String FRAG_IMAGE_SHADER_STR = "#version 320 es\n" +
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
            "}\n";

    /**
     * Also passes a per-vertex color from location 2, which Mesh supplies only in
     * createArrayMesh's client-array mode.
     */
    public static final String VERT_PARTICLE_SHADER_STR = "#version 320 es\n" +
            "layout (location = 0) in vec4 aPosition;\n" +
            "layout (location = 1) in vec2 aTexCoord;\n" +
            "layout (location = 2) in vec4 aColor;\n" +
            "uniform mat4 MVP;\n" +
            "out vec2 vTexCoord;\n" +
            "out vec4 vColor;\n" +
            "void main()\n" +
            "{\n" +
            "   gl_Position = MVP * aPosition;\n" +
            "   vTexCoord = aTexCoord;\n" +
            "   vColor = aColor;\n" +
            "}\n";

    /**
     * Fades alpha with distance from the quad centre: alpha is max(0.5 - d, 0) * 2, which gives 1
     * at the centre, 0.5 at d=0.25 and 0 from d=0.5 outward. The result is a round soft sprite,
     * scaled by fade.
     */
    public static final String FRAG_PARTICLE_SHADER_STR = "#version 320 es\n" +
            "precision mediump float;\n" +
            "in vec2 vTexCoord;\n" +
            "in vec4 vColor;\n" +
            "out vec4 fragColor;\n" +
            "uniform float fade;\n" +
            "void main()\n" +
            "{\n" +
            "  float length = distance(vTexCoord, vec2(0.5));\n" +
            "  float alpha = max(0.5 - length, 0.) * 2.;\n" +
            "  fragColor = vec4(vColor.rgb, vColor.a * alpha * fade);\n" +
            "  //fragColor.rgb = fragColor.rgb * fragColor.a;\n" +
            "}\n";

    /**
     * Matches the image vertex shader but passes texcoords through without the v flip.
     */
    public static final String VERT_TEXTURE_SHADER_STR = "#version 320 es\n" +
            "layout (location = 0) in vec4 aPosition;\n" +
            "layout (location = 1) in vec2 aTexCoord;\n" +
            "uniform mat4 MVP;\n" +
            "out vec2 vTexCoord;\n" +
            "void main()\n" +
            "{\n" +
            "   gl_Position = MVP * aPosition;\n" +
            "   vTexCoord = vec2(aTexCoord.x, aTexCoord.y);\n" +
            "}\n";

    /**
     * Computes the sample coordinate as cropOffset + uv*cropScale; an offset of (0.25,0.25) with a
     * scale of (0.5,0.5) maps uv 0 to 1 onto 0.25 to 0.75, the central half.
     */
    public static final String CROP_FRAGMENT_SHADER = "#version 320 es\n" +
            "precision highp float;\n" +
            "in vec2 vTexCoord;\n" +
            "uniform sampler2D inputTexture;\n" +
            "uniform vec2 cropOffset;\n" +
            "uniform vec2 cropScale;\n" +
            "out vec4 fragColor;\n" +
            "void main() {\n" +
            "    vec2 sampleCoord = cropOffset + vTexCoord * cropScale;\n" +
            "    fragColor = texture(inputTexture, sampleCoord);\n" +
            "}";

    /**
     * Strings for MaterialProperty.mType; most match GLSL type names, while "fbo" and the names
     * ending in "v" do not.
     */
    public static final String TEXTURE_2D_TYPE = "sampler2D";
    public static final String FBO_TYPE = "fbo";
    public static final String FLOAT_TYPE = "float";
    public static final String FLOAT2_TYPE = "vec2";
    public static final String FLOAT3_TYPE = "vec3";
    public static final String FLOAT4_TYPE = "vec4";
    public static final String FLOAT2V_TYPE = "vec2v";
    public static final String FLOAT3V_TYPE = "vec3v";
    public static final String FLOAT4V_TYPE = "vec4v";
    public static final String FLOATV_TYPE = "floatv";
    public static final String MAT4_TYPE = "mat4";
    public static final String INT_TYPE = "int";
}
