/*
 * Builds an AGSL RuntimeShader from a raw text resource and feeds it the uniforms for a blurred,
 * masked background. The constructor loads the source, compiles it and sets starting values.
 * setFilterParams and setRadiusParams then update the mask, fusion, opacity, radius and size
 * uniforms on that same shader, which getShader returns. configMaterialBackground takes a separate
 * path: it flattens the global BlurMultiFilterConfig into thirteen arguments and calls
 * setMaterialCustomized on the target view by reflection.
 */
package com.torviria.widget.button.fab.shaders;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RuntimeShader;
import android.view.View;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.widget.button.R;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class BlurMultiFilterShader {
    /**
     * Number of mask layers the shader source takes; setFilterParams rejects lists of any other
     * length.
     */
    private static final int FILTER_LEVEL_COUNT = 5;
    private final RuntimeShader mShader;

    public BlurMultiFilterShader(Context context) {
        String shaderCode = getShaderCode(context);
        mShader = new RuntimeShader(shaderCode);
        initParams();
    }

    public RuntimeShader getShader() {
        return mShader;
    }

    /**
     * Gives uType and uSaturation values right after compilation, so they are set before any other
     * setter runs.
     */
    private void initParams() {
        mShader.setIntUniform("uType", 2);
        mShader.setFloatUniform("uSaturation", 0f);
    }

    public void configMaterialBackground(View target) throws Exception {
        BlurMultiFilterConfig config = BlurMultiFilterConfig.getStaticInstance();
        if (config == null) {
            throw new Exception("Must initialize global config first!");
        }

        BlurMultiFilterParamsData FIRST = config.blurParams[0];
        BlurMultiFilterParamsData SECOND = config.blurParams[1];
        BlurMultiFilterParamsData THIRD = config.blurParams[2];

        // The argument order is fixed: blur value, saturation, then color, opacity and type for
        // each of the three layers, then final opacity and fusion. Color.rgb packs each layer into
        // an opaque ARGB int; for example, {255, 255, 255} becomes 0xFFFFFFFF.
        Object[] paramsToRefactor = {
                config.blurValue,
                config.saturation,
                Color.rgb(FIRST.getMaskColor()[0], FIRST.getMaskColor()[1], FIRST.getMaskColor()[2]),
                FIRST.getOpacity(),
                FIRST.getFilterType(),
                Color.rgb(SECOND.getMaskColor()[0], SECOND.getMaskColor()[1], SECOND.getMaskColor()[2]),
                SECOND.getOpacity(),
                SECOND.getFilterType(),
                Color.rgb(THIRD.getMaskColor()[0], THIRD.getMaskColor()[1], THIRD.getMaskColor()[2]),
                THIRD.getOpacity(),
                THIRD.getFilterType(),
                config.finalOpacity,
                config.finalFusion
        };
        VReflectionUtils.invokeMethodAll(target, "setMaterialCustomized", paramsToRefactor);
    }

    /**
     * The size check runs before any uniform is touched, so a list of the wrong length only logs
     * and leaves the shader unchanged. Entry i goes to uCustomMask(i+1), which gives uCustomMask1
     * to uCustomMask5. Types and opacities are collected into arrays and uploaded once, after the
     * loop.
     */
    public void setFilterParams(List<BlurMultiFilterParamsData> filterParamsList) {
        int[] fusionArray = new int[FILTER_LEVEL_COUNT];
        float[] opacityArray = new float[FILTER_LEVEL_COUNT];
        if (filterParamsList.size() != FILTER_LEVEL_COUNT) {
            VLogUtils.e("FifthFilterShader", "Set params size not match agsl!", new Exception());
            return;
        }

        for (int i = 0; i < filterParamsList.size(); i++) {
            BlurMultiFilterParamsData item = filterParamsList.get(i);
            fusionArray[i] = item.getFilterType();
            opacityArray[i] = item.getOpacity();
            mShader.setFloatUniform("uCustomMask" + (i + 1),
                    generateVecColor(item.getMaskColor()));
        }

        mShader.setIntUniform("uCustomFusion", fusionArray);
        mShader.setFloatUniform("uCustomOpacity", opacityArray);
    }

    public void setRadiusParams(float radius, float width, float height) {
        // Repeats the single radius into all four components of uRadius.
        mShader.setFloatUniform("uRadius", radius, radius, radius, radius);
        mShader.setFloatUniform("uWidth", width);
        mShader.setFloatUniform("uHeight", height);
    }

    /**
     * Uploads the caller's array as given, one value per uRadius component.
     */
    public void setRadiusParams(float[] radiusArray, float width, float height) {
        mShader.setFloatUniform("uRadius", radiusArray);
        mShader.setFloatUniform("uWidth", width);
        mShader.setFloatUniform("uHeight", height);
    }

    private static String getShaderCode(Context context) {
        return readTextFileFromRawResource(context, R.raw.blur_filter_shader_radius);
    }


    /**
     * Sizes one buffer from available(), reads into it and decodes the bytes as UTF-8. On any
     * exception it prints the stack trace and returns an empty string.
     */
    private static String readTextFileFromRawResource(final Context context, final int resId) {
        try {
            InputStream inputStream = context.getResources().openRawResource(resId);
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            inputStream.close();
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Scales 0 to 255 components to the 0 to 1 range used for shader colors; for example, {255,
     * 128, 0} gives about {1.0, 0.502, 0.0}.
     */
    private static float[] generateVecColor(int[] color) {
        return new float[]{color[0] / 255f, color[1] / 255f, color[2] / 255f};
    }
}
