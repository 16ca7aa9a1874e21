/*
 * Blurs whatever its input shader draws with a separable gaussian kernel split into two
 * RuntimeShader passes, averaging either sRGB values directly or colors converted to CIE Lab. The
 * object itself is the vertical pass, and it builds the horizontal pass from the same color-space
 * choice. setBlurRadius turns a float radius into normalized gaussian weights, folds adjacent taps
 * pairwise into single samples, and pushes identical offset, weight and tap-count uniforms to both
 * passes. setViewSize gives both passes the bounds used for edge checks and dither noise, while
 * setLinearBrightness and setAlpha reach only the vertical pass, which applies them last. The
 * inputShader child of each pass is never bound here, so whoever draws must bind it; texSize and
 * the kernel uniforms are set only by setViewSize and setBlurRadius, so both must run before
 * drawing.
 */
package com.vivo.fastrenderengine.canvasrender;

import android.graphics.RuntimeShader;

/**
 * A two-pass (horizontal/vertical) gaussian blur shader working either in RGB or in Lab color space.
 *
 * <p>This instance is the vertical pass; it also applies the HDR brightness ratio and the alpha
 * multiplier. The horizontal pass is a separate {@code RuntimeShader} built from the matching
 * template and returned by {@link #getHorizontalBlurShader()}.
 *
 * <p>Per-tap offsets and weights are computed on the CPU and passed to both passes via shader
 * uniforms. The shaders sample at most {@code MAX_USED_BLUR_RADIUS} one-sided taps.
 *
 * @see RuntimeShader
 */
public class GaussBlurShader extends RuntimeShader {
    private static final String TAG = "GaussBlurShader";
    /**
     * Capacity of the offset and weight arrays, matching the uniform arrays of 100 floats declared
     * in every shader template; setBlurRadius stores into slot (int) radius, so a radius of 100 or
     * more throws ArrayIndexOutOfBoundsException.
     */
    private static final int MAX_BLUR_RADIUS = 100;

    // RGB two pass shader
    private static final String HORIZONTAL_GUASS_BLUR_RGB =
            "uniform shader inputShader;\n"
            + "uniform int radius;\n"
            + "const int MAX_BLUR_RADIUS = 100;\n"
            + "const int MAX_USED_BLUR_RADIUS = 60;\n"
            + "uniform float2 texSize;\n"
            + "uniform float offset[MAX_BLUR_RADIUS];\n"
            + "uniform float weight[MAX_BLUR_RADIUS];\n"
            + "\n"
            + "bool isBeyondEdge(float2 coord) {\n"
            + "   if (coord.x < 0 || coord.x > texSize.x || coord.y < 0 || coord.y > texSize.y) {\n"
            + "       return true;\n"
            + "   }\n"
            + "   return false;\n"
            + "}\n"
            + "\n"
            + "float noise(float2 st) {\n"
            + "   return fract(sin(dot(st.xy, float2(12.9898, 78.233))) * 43758.5453);\n"
            + "}\n"
            + "\n"
            + "float4 main(float2 fragCoord) {\n"
            + "    float sum = 0.0;\n"
            + "    float4 finalColor = inputShader.eval(fragCoord);\n"
            + "    if (radius > 0) {\n"
            + "        finalColor.rgba *= weight[0];\n"
            + "        sum += weight[0];\n"
            + "    }\n"
            + "    for (int i = 1; i < MAX_USED_BLUR_RADIUS; i++) {\n"
            + "        if (i < radius) {\n"
            + "           if (!isBeyondEdge(fragCoord + float2(offset[i], 0.0))) {\n"
            + "               finalColor.rgba += inputShader.eval(fragCoord + float2(offset[i], 0.0)).rgba * weight[i];\n"
            + "               sum += weight[i];\n"
            + "           }\n"
            + "           if (!isBeyondEdge(fragCoord - float2(offset[i], 0.0))) {\n"
            + "               finalColor.rgba += inputShader.eval(fragCoord - float2(offset[i], 0.0)).rgba * weight[i];\n"
            + "               sum += weight[i];\n"
            + "           }\n"
            + "        }\n"
            + "    }\n"
            + "    finalColor.rgba /= sum;\n"
            + "    float n = noise(fragCoord/texSize);\n"
            + "    finalColor.rgb = mix(finalColor.rgb - float3(0.35/255.), finalColor.rgb + float3(0.35/255.), n);\n"
            + "    return finalColor;\n"
            + "}\n";

    /**
     * Final RGB pass: the same sampling as the horizontal RGB template, but with taps along y.
     * Taps that land outside [0, texSize] are skipped and their weights are left out of sum, so
     * border pixels are still divided by the weight actually gathered. After normalizing, it
     * dithers by up to ±0.35/255 using a hash of the normalized coordinate, scales rgb by hdrRatio
     * and clamps it to [0, 1], then multiplies all four channels by uAlpha only when uAlpha is
     * above zero.
     */
    private static final String VERTICAL_GUASS_BLUR_RGB =
            "uniform shader inputShader;\n"
            + "uniform int radius;\n"
            + "const int MAX_BLUR_RADIUS = 100;\n"
            + "const int MAX_USED_BLUR_RADIUS = 60;\n"
            + "uniform float2 texSize;\n"
            + "uniform float offset[MAX_BLUR_RADIUS];\n"
            + "uniform float weight[MAX_BLUR_RADIUS];\n"
            + "uniform float uAlpha;\n"
            + "uniform float hdrRatio;\n"
            + "\n"
            + "bool isBeyondEdge(float2 coord) {\n"
            + "   if (coord.x < 0 || coord.x > texSize.x || coord.y < 0 || coord.y > texSize.y) {\n"
            + "       return true;\n"
            + "   }\n"
            + "   return false;\n"
            + "}\n"
            + "\n"
            + "float noise(float2 st) {\n"
            + "   return fract(sin(dot(st.xy, float2(12.9898, 78.233))) * 43758.5453);\n"
            + "}\n"
            + "\n"
            + "vec3 processLinearBrightness(vec3 srcColor, float hdrRatio) {\n"
            + "    vec3 adjustedColor = srcColor * hdrRatio;\n"
            + "    return clamp(adjustedColor, 0.0, 1.0);\n"
            + "}\n"
            + "\n"
            + "float4 main(float2 fragCoord) {\n"
            + "    float sum = 0.0;\n"
            + "    float4 finalColor = inputShader.eval(fragCoord);\n"
            + "    if (radius > 0) {\n"
            + "        finalColor.rgba *= weight[0];\n"
            + "        sum += weight[0];\n"
            + "    }\n"
            + "    for (int i = 1; i < MAX_USED_BLUR_RADIUS; i++) {\n"
            + "        if (i < radius) {\n"
            + "           if (!isBeyondEdge(fragCoord + float2(0.0, offset[i]))) {\n"
            + "               finalColor.rgba += inputShader.eval(fragCoord + float2(0.0, offset[i])).rgba * weight[i];\n"
            + "               sum += weight[i];\n"
            + "           }\n"
            + "           if (!isBeyondEdge(fragCoord - float2(0.0, offset[i]))) {\n"
            + "               finalColor.rgba += inputShader.eval(fragCoord - float2(0.0, offset[i])).rgba * weight[i];\n"
            + "               sum += weight[i];\n"
            + "           }\n"
            + "        }\n"
            + "    }\n"
            + "    finalColor.rgba /= sum;\n"
            + "    float n = noise(fragCoord/texSize);\n"
            + "    finalColor.rgb = mix(finalColor.rgb - float3(0.35/255.), finalColor.rgb + float3(0.35/255.), n);\n"
            + "    finalColor.rgb = processLinearBrightness(finalColor.rgb, hdrRatio);\n"
            + "    if (uAlpha > 0.) finalColor *= uAlpha;\n"
            + "    return finalColor;\n"
            + "}";

    // LAB two pass shader
    private static final String HORIZONTAL_GUASS_BLUR_LAB =
            "uniform shader inputShader;\n"
            + "uniform int radius;\n"
            + "const int MAX_BLUR_RADIUS = 100;\n"
            + "const int MAX_USED_BLUR_RADIUS = 60;\n"
            + "uniform float2 texSize;\n"
            + "uniform float offset[MAX_BLUR_RADIUS];\n"
            + "uniform float weight[MAX_BLUR_RADIUS];\n"
            + "\n"
            + "bool isBeyondEdge(float2 coord) {\n"
            + "   if (coord.x < 0 || coord.x > texSize.x || coord.y < 0 || coord.y > texSize.y) {\n"
            + "       return true;\n"
            + "   }\n"
            + "   return false;\n"
            + "}\n"
            + "\n"
            + "float noise(float2 st) {\n"
            + "   return fract(sin(dot(st.xy, float2(12.9898, 78.233))) * 43758.5453);\n"
            + "}\n"
            + "\n"
            + "// RGB转XYZ色彩空间\n"
            + "vec3 rgbToXyz(vec3 rgb) {\n"
            + "    vec3 linear;\n"
            + "    linear.r = rgb.r <= 0.04045 ? rgb.r / 12.92 : pow((rgb.r + 0.055) / 1.055, 2.4);\n"
            + "    linear.g = rgb.g <= 0.04045 ? rgb.g / 12.92 : pow((rgb.g + 0.055) / 1.055, 2.4);\n"
            + "    linear.b = rgb.b <= 0.04045 ? rgb.b / 12.92 : pow((rgb.b + 0.055) / 1.055, 2.4);\n"
            + "    \n"
            + "    vec3 xyz;\n"
            + "    xyz.x = linear.r * 0.4124564 + linear.g * 0.3575761 + linear.b * 0.1804375;\n"
            + "    xyz.y = linear.r * 0.2126729 + linear.g * 0.7151522 + linear.b * 0.0721750;\n"
            + "    xyz.z = linear.r * 0.0193339 + linear.g * 0.1191920 + linear.b * 0.9503041;\n"
            + "    \n"
            + "    return xyz;\n"
            + "}\n"
            + "\n"
            + "// XYZ转Lab色彩空间\n"
            + "vec3 xyzToLab(vec3 xyz) {\n"
            + "    const vec3 whitePoint = vec3(0.95047, 1.0, 1.08883);\n"
            + "    vec3 normalized = xyz / whitePoint;\n"
            + "    \n"
            + "    const float delta = 6.0 / 29.0;\n"
            + "    const float deltaCube = delta * delta * delta;\n"
            + "    const float factor = 1.0 / (3.0 * delta * delta);\n"
            + "    const float offset = 4.0 / 29.0;\n"
            + "    \n"
            + "    vec3 f;\n"
            + "    f.x = normalized.x > deltaCube ? pow(normalized.x, 1.0/3.0) : factor * normalized.x + offset;\n"
            + "    f.y = normalized.y > deltaCube ? pow(normalized.y, 1.0/3.0) : factor * normalized.y + offset;\n"
            + "    f.z = normalized.z > deltaCube ? pow(normalized.z, 1.0/3.0) : factor * normalized.z + offset;\n"
            + "    \n"
            + "    vec3 lab;\n"
            + "    lab.x = 116.0 * f.y - 16.0;\n"
            + "    lab.y = 500.0 * (f.x - f.y);\n"
            + "    lab.z = 200.0 * (f.y - f.z);\n"
            + "    \n"
            + "    return lab;\n"
            + "}\n"
            + "\n"
            + "// Lab转XYZ色彩空间\n"
            + "vec3 labToXyz(vec3 lab) {\n"
            + "    float fy = (lab.x + 16.0) / 116.0;\n"
            + "    float fx = lab.y / 500.0 + fy;\n"
            + "    float fz = fy - lab.z / 200.0;\n"
            + "    \n"
            + "    const float delta = 6.0 / 29.0;\n"
            + "    const float deltaCube = delta * delta * delta;\n"
            + "    const float factor = 3.0 * delta * delta;\n"
            + "    const float offset = 4.0 / 29.0;\n"
            + "    \n"
            + "    vec3 xyz;\n"
            + "    xyz.x = fx * fx * fx > deltaCube ? fx * fx * fx : (fx - offset) * factor;\n"
            + "    xyz.y = fy * fy * fy > deltaCube ? fy * fy * fy : (fy - offset) * factor;\n"
            + "    xyz.z = fz * fz * fz > deltaCube ? fz * fz * fz : (fz - offset) * factor;\n"
            + "    \n"
            + "    const vec3 whitePoint = vec3(0.95047, 1.0, 1.08883);\n"
            + "    xyz *= whitePoint;\n"
            + "    \n"
            + "    return xyz;\n"
            + "}\n"
            + "\n"
            + "// XYZ转RGB色彩空间\n"
            + "vec3 xyzToRgb(vec3 xyz) {\n"
            + "    vec3 linear;\n"
            + "    linear.r = xyz.x *  3.2404542 + xyz.y * -1.5371385 + xyz.z * -0.4985314;\n"
            + "    linear.g = xyz.x * -0.9692660 + xyz.y *  1.8760108 + xyz.z *  0.0415560;\n"
            + "    linear.b = xyz.x *  0.0556434 + xyz.y * -0.2040259 + xyz.z *  1.0572252;\n"
            + "    \n"
            + "    vec3 srgb;\n"
            + "    srgb.r = linear.r <= 0.0031308 ? linear.r * 12.92 : 1.055 * pow(linear.r, 1.0/2.4) - 0.055;\n"
            + "    srgb.g = linear.g <= 0.0031308 ? linear.g * 12.92 : 1.055 * pow(linear.g, 1.0/2.4) - 0.055;\n"
            + "    srgb.b = linear.b <= 0.0031308 ? linear.b * 12.92 : 1.055 * pow(linear.b, 1.0/2.4) - 0.055;\n"
            + "    \n"
            + "    return clamp(srgb, 0.0, 1.0);\n"
            + "}\n"
            + "\n"
            + "// RGB转Lab（组合函数）\n"
            + "vec3 rgbToLab(vec3 rgb) {\n"
            + "    return xyzToLab(rgbToXyz(rgb));\n"
            + "}\n"
            + "\n"
            + "// Lab转RGB（组合函数）\n"
            + "vec3 labToRgb(vec3 lab) {\n"
            + "    return xyzToRgb(labToXyz(lab));\n"
            + "}\n"
            + "\n"
            + "float4 main(float2 fragCoord) {\n"
            + "    float sum = 0.0;\n"
            + "    vec4 centerPixel = inputShader.eval(fragCoord);\n"
            + "    \n"
            + "    // 转换中心像素到Lab空间\n"
            + "    vec3 centerLab = rgbToLab(centerPixel.rgb);\n"
            + "    vec3 finalLab = vec3(0.0);\n"
            + "    float finalAlpha = 0.0;\n"
            + "    \n"
            + "    // 中心点权重\n"
            + "    if (radius > 0) {\n"
            + "        finalLab += centerLab * weight[0];\n"
            + "        finalAlpha += centerPixel.a * weight[0];\n"
            + "        sum += weight[0];\n"
            + "    }\n"
            + "    \n"
            + "    // 水平方向模糊（在Lab空间）\n"
            + "    for (int i = 1; i < MAX_USED_BLUR_RADIUS; i++) {\n"
            + "        if (i < radius) {\n"
            + "            // 向右采样\n"
            + "            if (!isBeyondEdge(fragCoord + float2(offset[i], 0.0))) {\n"
            + "                vec4 samplePixel = inputShader.eval(fragCoord + float2(offset[i], 0.0));\n"
            + "                vec3 sampleLab = rgbToLab(samplePixel.rgb);\n"
            + "                finalLab += sampleLab * weight[i];\n"
            + "                finalAlpha += samplePixel.a * weight[i];\n"
            + "                sum += weight[i];\n"
            + "            }\n"
            + "            // 向左采样\n"
            + "            if (!isBeyondEdge(fragCoord - float2(offset[i], 0.0))) {\n"
            + "                vec4 samplePixel = inputShader.eval(fragCoord - float2(offset[i], 0.0));\n"
            + "                vec3 sampleLab = rgbToLab(samplePixel.rgb);\n"
            + "                finalLab += sampleLab * weight[i];\n"
            + "                finalAlpha += samplePixel.a * weight[i];\n"
            + "                sum += weight[i];\n"
            + "            }\n"
            + "        }\n"
            + "    }\n"
            + "    \n"
            + "    // 归一化\n"
            + "    finalLab /= sum;\n"
            + "    finalAlpha /= sum;\n"
            + "    \n"
            + "    // 转回RGB空间\n"
            + "    vec3 finalRgb = labToRgb(finalLab);\n"
            + "    \n"
            + "    // 添加噪声（抖动）\n"
            + "    float n = noise(fragCoord/texSize);\n"
            + "    finalRgb = mix(finalRgb - vec3(0.35/255.0), finalRgb + vec3(0.35/255.0), n);\n"
            + "    \n"
            + "    return vec4(finalRgb, finalAlpha);\n"
            + "}\n";

    /**
     * Final Lab pass: each vertical tap is converted from sRGB to linear RGB, then to XYZ, then to
     * Lab (D65 white point) before weighting, and alpha is averaged separately with the same
     * weights. The averaged Lab value goes back through XYZ to sRGB and is clamped there, so
     * out-of-gamut averages never leave [0, 1]. It then applies the same dither, hdrRatio scale
     * and uAlpha multiply as the RGB vertical pass. Every tap costs two nonlinear conversions, so
     * this pass does far more arithmetic per pixel than the RGB one.
     */
    private static final String VERTICAL_GUASS_BLUR_LAB =
            "uniform shader inputShader;\n"
            + "uniform int radius;\n"
            + "const int MAX_BLUR_RADIUS = 100;\n"
            + "const int MAX_USED_BLUR_RADIUS = 60;\n"
            + "uniform float2 texSize;\n"
            + "uniform float offset[MAX_BLUR_RADIUS];\n"
            + "uniform float weight[MAX_BLUR_RADIUS];\n"
            + "uniform float uAlpha;\n"
            + "uniform float hdrRatio;\n"
            + "\n"
            + "bool isBeyondEdge(float2 coord) {\n"
            + "   if (coord.x < 0 || coord.x > texSize.x || coord.y < 0 || coord.y > texSize.y) {\n"
            + "       return true;\n"
            + "   }\n"
            + "   return false;\n"
            + "}\n"
            + "\n"
            + "float noise(float2 st) {\n"
            + "   return fract(sin(dot(st.xy, float2(12.9898, 78.233))) * 43758.5453);\n"
            + "}\n"
            + "\n"
            + "vec3 processLinearBrightness(vec3 srcColor, float hdrRatio) {\n"
            + "    vec3 adjustedColor = srcColor * hdrRatio;\n"
            + "    return clamp(adjustedColor, 0.0, 1.0);\n"
            + "}\n"
            + "\n"
            + "// RGB转XYZ色彩空间\n"
            + "vec3 rgbToXyz(vec3 rgb) {\n"
            + "    // Gamma校正：sRGB -> 线性RGB\n"
            + "    vec3 linear;\n"
            + "    linear.r = rgb.r <= 0.04045 ? rgb.r / 12.92 : pow((rgb.r + 0.055) / 1.055, 2.4);\n"
            + "    linear.g = rgb.g <= 0.04045 ? rgb.g / 12.92 : pow((rgb.g + 0.055) / 1.055, 2.4);\n"
            + "    linear.b = rgb.b <= 0.04045 ? rgb.b / 12.92 : pow((rgb.b + 0.055) / 1.055, 2.4);\n"
            + "    \n"
            + "    // 转换矩阵：RGB -> XYZ (D65标准光源)\n"
            + "    vec3 xyz;\n"
            + "    xyz.x = linear.r * 0.4124564 + linear.g * 0.3575761 + linear.b * 0.1804375;\n"
            + "    xyz.y = linear.r * 0.2126729 + linear.g * 0.7151522 + linear.b * 0.0721750;\n"
            + "    xyz.z = linear.r * 0.0193339 + linear.g * 0.1191920 + linear.b * 0.9503041;\n"
            + "    \n"
            + "    return xyz;\n"
            + "}\n"
            + "\n"
            + "// XYZ转Lab色彩空间\n"
            + "vec3 xyzToLab(vec3 xyz) {\n"
            + "    // D65标准光源白点\n"
            + "    const vec3 whitePoint = vec3(0.95047, 1.0, 1.08883);\n"
            + "    vec3 normalized = xyz / whitePoint;\n"
            + "    \n"
            + "    // f函数转换\n"
            + "    const float delta = 6.0 / 29.0;\n"
            + "    const float deltaCube = delta * delta * delta;\n"
            + "    const float factor = 1.0 / (3.0 * delta * delta);\n"
            + "    const float offset = 4.0 / 29.0;\n"
            + "    \n"
            + "    vec3 f;\n"
            + "    f.x = normalized.x > deltaCube ? pow(normalized.x, 1.0/3.0) : factor * normalized.x + offset;\n"
            + "    f.y = normalized.y > deltaCube ? pow(normalized.y, 1.0/3.0) : factor * normalized.y + offset;\n"
            + "    f.z = normalized.z > deltaCube ? pow(normalized.z, 1.0/3.0) : factor * normalized.z + offset;\n"
            + "    \n"
            + "    vec3 lab;\n"
            + "    lab.x = 116.0 * f.y - 16.0;  // L: [0, 100]\n"
            + "    lab.y = 500.0 * (f.x - f.y); // a: [-128, 127]\n"
            + "    lab.z = 200.0 * (f.y - f.z); // b: [-128, 127]\n"
            + "    \n"
            + "    return lab;\n"
            + "}\n"
            + "\n"
            + "// Lab转XYZ色彩空间\n"
            + "vec3 labToXyz(vec3 lab) {\n"
            + "    float fy = (lab.x + 16.0) / 116.0;\n"
            + "    float fx = lab.y / 500.0 + fy;\n"
            + "    float fz = fy - lab.z / 200.0;\n"
            + "    \n"
            + "    const float delta = 6.0 / 29.0;\n"
            + "    const float deltaCube = delta * delta * delta;\n"
            + "    const float factor = 3.0 * delta * delta;\n"
            + "    const float offset = 4.0 / 29.0;\n"
            + "    \n"
            + "    vec3 xyz;\n"
            + "    xyz.x = fx * fx * fx > deltaCube ? fx * fx * fx : (fx - offset) * factor;\n"
            + "    xyz.y = fy * fy * fy > deltaCube ? fy * fy * fy : (fy - offset) * factor;\n"
            + "    xyz.z = fz * fz * fz > deltaCube ? fz * fz * fz : (fz - offset) * factor;\n"
            + "    \n"
            + "    // D65标准光源白点\n"
            + "    const vec3 whitePoint = vec3(0.95047, 1.0, 1.08883);\n"
            + "    xyz *= whitePoint;\n"
            + "    \n"
            + "    return xyz;\n"
            + "}\n"
            + "\n"
            + "// XYZ转RGB色彩空间\n"
            + "vec3 xyzToRgb(vec3 xyz) {\n"
            + "    // 转换矩阵：XYZ -> RGB\n"
            + "    vec3 linear;\n"
            + "    linear.r = xyz.x *  3.2404542 + xyz.y * -1.5371385 + xyz.z * -0.4985314;\n"
            + "    linear.g = xyz.x * -0.9692660 + xyz.y *  1.8760108 + xyz.z *  0.0415560;\n"
            + "    linear.b = xyz.x *  0.0556434 + xyz.y * -0.2040259 + xyz.z *  1.0572252;\n"
            + "    \n"
            + "    // Gamma校正：线性RGB -> sRGB\n"
            + "    vec3 srgb;\n"
            + "    srgb.r = linear.r <= 0.0031308 ? linear.r * 12.92 : 1.055 * pow(linear.r, 1.0/2.4) - 0.055;\n"
            + "    srgb.g = linear.g <= 0.0031308 ? linear.g * 12.92 : 1.055 * pow(linear.g, 1.0/2.4) - 0.055;\n"
            + "    srgb.b = linear.b <= 0.0031308 ? linear.b * 12.92 : 1.055 * pow(linear.b, 1.0/2.4) - 0.055;\n"
            + "    \n"
            + "    return clamp(srgb, 0.0, 1.0);\n"
            + "}\n"
            + "\n"
            + "// RGB转Lab（组合函数）\n"
            + "vec3 rgbToLab(vec3 rgb) {\n"
            + "    return xyzToLab(rgbToXyz(rgb));\n"
            + "}\n"
            + "\n"
            + "// Lab转RGB（组合函数）\n"
            + "vec3 labToRgb(vec3 lab) {\n"
            + "    return xyzToRgb(labToXyz(lab));\n"
            + "}\n"
            + "\n"
            + "float4 main(float2 fragCoord) {\n"
            + "    float sum = 0.0;\n"
            + "    vec4 centerPixel = inputShader.eval(fragCoord);\n"
            + "    \n"
            + "    // 转换中心像素到Lab空间\n"
            + "    vec3 centerLab = rgbToLab(centerPixel.rgb);\n"
            + "    vec3 finalLab = vec3(0.0);\n"
            + "    float finalAlpha = 0.0;\n"
            + "    \n"
            + "    // 中心点权重\n"
            + "    if (radius > 0) {\n"
            + "        finalLab += centerLab * weight[0];\n"
            + "        finalAlpha += centerPixel.a * weight[0];\n"
            + "        sum += weight[0];\n"
            + "    }\n"
            + "    \n"
            + "    // 垂直方向模糊（在Lab空间）\n"
            + "    for (int i = 1; i < MAX_USED_BLUR_RADIUS; i++) {\n"
            + "        if (i < radius) {\n"
            + "            // 向上采样\n"
            + "            if (!isBeyondEdge(fragCoord + float2(0.0, offset[i]))) {\n"
            + "                vec4 samplePixel = inputShader.eval(fragCoord + float2(0.0, offset[i]));\n"
            + "                vec3 sampleLab = rgbToLab(samplePixel.rgb);\n"
            + "                finalLab += sampleLab * weight[i];\n"
            + "                finalAlpha += samplePixel.a * weight[i];\n"
            + "                sum += weight[i];\n"
            + "            }\n"
            + "            // 向下采样\n"
            + "            if (!isBeyondEdge(fragCoord - float2(0.0, offset[i]))) {\n"
            + "                vec4 samplePixel = inputShader.eval(fragCoord - float2(0.0, offset[i]));\n"
            + "                vec3 sampleLab = rgbToLab(samplePixel.rgb);\n"
            + "                finalLab += sampleLab * weight[i];\n"
            + "                finalAlpha += samplePixel.a * weight[i];\n"
            + "                sum += weight[i];\n"
            + "            }\n"
            + "        }\n"
            + "    }\n"
            + "    \n"
            + "    // 归一化\n"
            + "    finalLab /= sum;\n"
            + "    finalAlpha /= sum;\n"
            + "    \n"
            + "    // 转回RGB空间\n"
            + "    vec3 finalRgb = labToRgb(finalLab);\n"
            + "    \n"
            + "    // 添加噪声（抖动）\n"
            + "    float n = noise(fragCoord/texSize);\n"
            + "    finalRgb = mix(finalRgb - vec3(0.35/255.0), finalRgb + vec3(0.35/255.0), n);\n"
            + "    \n"
            + "    // HDR提亮处理\n"
            + "    finalRgb = processLinearBrightness(finalRgb, hdrRatio);\n"
            + "    \n"
            + "    // Alpha处理\n"
            + "    vec4 finalColor = vec4(finalRgb, finalAlpha);\n"
            + "    if (uAlpha > 0.0) finalColor *= uAlpha;\n"
            + "    \n"
            + "    return finalColor;\n"
            + "}";

    /**
     * Always this same object, kept as a field so the setters address both passes the same way.
     */
    private RuntimeShader mVerticalBlurShader;
    /**
     * Separate shader that owns the horizontal pass; it has no hdrRatio or uAlpha uniforms.
     */
    private RuntimeShader mHorizontalBlurShader;
    /**
     * With ratio 1.0, processLinearBrightness only clamps rgb to [0, 1] and leaves in-range colors
     * unchanged.
     */
    private static final float DEFAULT_HDR_RATIO = 1.0f;

    public GaussBlurShader() {
        // Defaults to the RGB shader pair.
        this(false);
    }

    /**
     * Construct a GaussBlurShader.
     *
     * @param enableLABCPI whether to use the Lab color space shader pair instead of the RGB one.
     */
    public GaussBlurShader(boolean enableLABCPI) {
        // The vertical template is compiled into this object itself, which is why this instance is
        // the pass that applies brightness and alpha.
        super(enableLABCPI
                ? VERTICAL_GUASS_BLUR_LAB
                : VERTICAL_GUASS_BLUR_RGB);

        mVerticalBlurShader = this;
        // The horizontal pass uses the same color-space flag, so both passes average in the same
        // space.
        mHorizontalBlurShader = new RuntimeShader(enableLABCPI
                ? HORIZONTAL_GUASS_BLUR_LAB
                : HORIZONTAL_GUASS_BLUR_RGB);

        // Gives hdrRatio a defined neutral value at construction. uAlpha is not set here; the
        // shader only multiplies by uAlpha when it is above zero.
        setLinearBrightness(DEFAULT_HDR_RATIO);
    }

    /**
     * @return RuntimeShader The horizontal pass shader instance.
     */
    public RuntimeShader getHorizontalBlurShader() {
        // Returns the same instance on every call; uniforms set through this object's setters land
        // on it.
        return mHorizontalBlurShader;
    }

    /**
     * @return RuntimeShader The vertical (final) pass shader instance.
     */
    public RuntimeShader getVerticalBlurShader() {
        // Returns this object.
        return mVerticalBlurShader;
    }

    /**
     * Sets the viewport texture size used by the shader.
     *
     * <p>Calling this method updates the "texSize" uniform on both horizontal and vertical
     * shader instances; it is used for the edge checks and the dithering noise.
     *
     * @param width  viewport width in pixels.
     * @param height viewport height in pixels.
     */
    public void setViewSize(float width, float height) {
        // The horizontal pass reads texSize both for its x and y bounds check and for scaling the
        // noise coordinate, so it needs the full size and not only the width.
        mHorizontalBlurShader.setFloatUniform("texSize", new float[] {width, height});
        // Both passes must get the same size; if one is out of date, its edge test drops or keeps
        // the wrong taps.
        mVerticalBlurShader.setFloatUniform("texSize", new float[] {width, height});
    }

    /**
     * Set the linear brightness (HDR ratio) applied by the shader.
     *
     * @param ratio HDR brightness ratio where 1.0f reproduces the original brightness.
     */
    public void setLinearBrightness(float ratio) {
        // Only the vertical template declares hdrRatio, so only that pass receives it. A ratio
        // above 1 brightens colors, but each channel is clamped at 1.
        mVerticalBlurShader.setFloatUniform("hdrRatio",ratio);
    }

    /**
     * Set global alpha multiplier for blended composite.
     *
     * @param alpha final alpha multiplier, applied only when greater than zero.
     */
    public void setAlpha(float alpha) {
        // Only the vertical pass declares uAlpha. Any value of zero or below leaves the color
        // unscaled instead of making it transparent; for example, 0.5 halves rgb and alpha alike.
        mVerticalBlurShader.setFloatUniform("uAlpha",alpha);
    }

    /**
     * Configure the gaussian blur parameters for the shader.
     *
     * <p>Gaussian weights (sigma = radius * 0.4) are computed for each integer tap plus a
     * fractional weight for the last tap, then normalized. Adjacent taps are merged pairwise into
     * one sample at their weighted offset, and the resulting offsets and weights are pushed to
     * both passes.
     *
     * <p>The integer radius pushed to the shader is:
     * <pre>
     *   offsetsCounter = floor(radius) / 2 + 2
     * </pre>
     *
     * @param radius desired blur radius in pixels.
     */
    public void setBlurRadius(float radius) {
        // Truncates toward zero. This value is also used as an array index, so it must stay at 99
        // or below.
        int integerRadius = (int) radius;
        float integerRadiusF = (float) integerRadius;
        // Fractional part of the radius. For 5.5 it is 0.5, which scales the extra tap at distance
        // 5.
        float centerRadius = radius - integerRadiusF;
        // Both arrays are sized to the shaders' 100-float uniform arrays; slots past the last used
        // tap stay zero.
        float[] weights = new float[MAX_BLUR_RADIUS];
        float[] offsets = new float[MAX_BLUR_RADIUS];
        // The kernel widens with the radius. For radius 5, sigma is 2, so the farthest full tap at
        // distance 4 sits two sigma out.
        float sigma = radius * 0.4f;
        // 2.5066283 is about sqrt(2π), the normal-density constant. Normalization later cancels
        // it, so only weight ratios matter. At radius 0, sigma is 0 and this becomes infinite, but
        // the weight loop then runs no times and the fractional weight takes its fixed branch, so
        // the value is never used.
        float gaussCoeff = 1.0f / (2.5066283f * sigma);
        // Precomputed 1 / (2σ²). For sigma 2 this is 0.125, so tap 2 gets gaussCoeff·e^-0.5.
        float invTwoSigmaSq = 1.0f / (2.0f * sigma * sigma);

        // Total weight over both sides of the kernel. It is the divisor that makes the mirrored
        // kernel sum to 1.
        float sum = 0.0f;

        // CALC BLUR WEIGHTS
        for (int i = 0; i < integerRadius; i++) {
            // Unnormalized gaussian weight for distance i. Distance 0 is the center and is the
            // largest weight.
            float w = gaussCoeff * (float) Math.exp(-(i * i) * invTwoSigmaSq);
            weights[i] = w;
            // taps other than the center count for both sides
            sum += w + (i != 0 ? w : 0.0f);
        }

        // The tap just past the integer radius gets a weight scaled by the fractional part of
        // radius. This lets the blur width change smoothly between whole radii: 5.5 adds half of
        // the tap-5 weight, 5.0 adds none.
        // A zero radius leaves the center as the only tap, with full weight.
        float fractionalWeight = (radius == 0.0f) ? 1.0f
                : gaussCoeff * (float) Math.exp(-(integerRadius * integerRadius)
                * invTwoSigmaSq) * centerRadius;
        // Slot integerRadius holds the fractional tail tap. At most 100 slots exist, so this is
        // the store that throws for a radius of 100 or more.
        weights[integerRadius] = fractionalWeight;
        // The tail tap is mirrored on both sides except when it is itself the center, which
        // happens for a radius below 1.
        sum += fractionalWeight + (integerRadius != 0 ? fractionalWeight : 0.0f);

        // NORMALIZE WEIGHTS
        float inverseSum = 1.0f / sum;
        // After this loop, weights[0] plus twice the sum of weights[1..integerRadius] equals 1.
        // For a radius below 1, weights[0] alone becomes 1.
        for (int i = 0; i <= integerRadius; i++) {
            weights[i] *= inverseSum;
        }

        // Number of adjacent pairs folded together. For integerRadius 5 this is 2, for 4 it is 2,
        // and for 0 it is 0.
        int halfRadius = integerRadius / 2;

        // Count of entries the shaders read, center included. The odd case gives center +
        // halfRadius pairs + tail; the even case gives center + (halfRadius − 1) pairs + one lone
        // tap + tail. Both total halfRadius + 2. With integerRadius at most 99 this is at most 51,
        // under the shaders' 60-iteration loop bound.
        int offsetsCounter = halfRadius + 2;

        // Entry 0 is the center sample, which the shaders read at zero offset.
        offsets[0] = 0.0f;

        // Fill offsets & weights for one-sided taps (Approximate a gaussianFilter with less texture lookupings)
        if ((integerRadius % 2) == 1) {
            // Odd integerRadius 2h+1: taps 1..2h fold into h pairs, and tap 2h+1 (the fractional
            // tail) stays on its own.
            int i = 1;

            // Writing weights[i] while reading weights[2i−1] and weights[2i] is safe, because the
            // read slots are never below i and the earlier writes only reached slots below i.
            while (i <= halfRadius) {
                float w0 = weights[2 * i - 1];
                float w1 = weights[2 * i];
                float w = w0 + w1;
                // Weight-averaged distance of the pair. If w0 equals w1 for taps 1 and 2, x / w is
                // 1.5; a heavier inner tap pulls the offset toward 1.
                float x = (2 * i - 1) * w0 + (2 * i) * w1;
                // One sample at this offset stands in for two texture lookups, approximating the
                // pair's combined contribution.
                offsets[i] = x / w;
                // The pair's combined weight, so the kernel total stays 1.
                weights[i] = w;
                i++;
            }

            // The loop leaves i at h+1. weights[integerRadius] (slot 2h+1) is still intact because
            // writes only reached slot h. Example: radius 5.5 gives offsets 0, ~1.x, ~3.x, 5 with
            // the last weight set by the 0.5 fraction.
            weights[i] = weights[integerRadius];
            // The tail tap sits exactly at the integer radius; its weight is zero when the radius
            // is a whole number.
            offsets[i] = integerRadiusF;
        } else {
            // Even integerRadius 2h: taps 1..2h−2 fold into h−1 pairs, tap 2h−1 is left unpaired,
            // and tap 2h is the tail.
            int j = 1;
            // The bound is halfRadius − 1 so that the odd tap 2h−1 has no partner to fold into.
            while (j <= halfRadius - 1) {
                float w0 = weights[2 * j - 1];
                float w1 = weights[2 * j];
                float w = w0 + w1;
                float x = (2 * j - 1) * w0 + (2 * j) * w1;
                offsets[j] = x / w;
                weights[j] = w;
                j++;
            }

            // When the loop ends, j equals h and slot 2h−1 has not been overwritten yet. For
            // integerRadius 0, j is 1 and this reads slot 1, which is still zero, so the tap at
            // offset 1 adds nothing.
            float endw = weights[2 * j - 1];
            // Lone tap at its own integer distance; no folding. For radius 4 this is offset 3.
            offsets[j] = 2 * j - 1;
            // Read into endw before this write, because for h = 1 the source and target are the
            // same slot.
            weights[j] = endw;

            // Tail tap at distance 2h. For integerRadius 0 this copies the center weight into slot
            // 2, which the shaders never read because they loop only while i is below 2.
            offsets[j + 1] = integerRadiusF;
            // For radius 4, weights[4] is 0, because a zero fraction gives the tail no weight.
            weights[j + 1] = weights[integerRadius];
        }

        // SEND DATA TO SHADER
        mHorizontalBlurShader.setIntUniform("radius", offsetsCounter);
        // The horizontal pass gets the exact same kernel, so both axes blur equally.
        mHorizontalBlurShader.setFloatUniform("offset", offsets);
        mHorizontalBlurShader.setFloatUniform("weight", weights);

        // The shader uniform named radius carries the tap count offsetsCounter, not a pixel
        // radius. The shaders loop over i from 1 while i is below it, reading both +offset and
        // −offset.
        mVerticalBlurShader.setIntUniform("radius", offsetsCounter);
        mVerticalBlurShader.setFloatUniform("offset", offsets);
        // Both passes must be updated together; a pass left with an old kernel would blur one axis
        // at the previous radius.
        mVerticalBlurShader.setFloatUniform("weight", weights);
    }
}
