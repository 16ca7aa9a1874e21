/*
 * Holds process-wide settings for the blur material behind a settable static instance.
 * BlurMultiFilterShader.configMaterialBackground reads that instance and throws if it is null, so
 * setStaticInstance must be called before it.
 */
package com.torviria.widget.button.fab.shaders;

import java.util.List;

public class BlurMultiFilterConfig {
    private static BlurMultiFilterConfig instance;
    /**
     * Must keep at least three entries, each with a three-component mask color, because
     * configMaterialBackground reads indices 0 to 2.
     */
    public BlurMultiFilterParamsData[] blurParams = {
            new BlurMultiFilterParamsData(0, new int[]{255, 255, 255}, 0F),
            new BlurMultiFilterParamsData(0, new int[]{255, 255, 255}, 0F),
            new BlurMultiFilterParamsData(0, new int[]{255, 255, 255}, 0F),
    };
    public float blurValue = 0.04f;
    public float saturation = 0F;
    public float finalOpacity = 1F;
    public int finalFusion = 0;
    public List<BlurMultiFilterParamsData> filterParams;

    public static BlurMultiFilterConfig getStaticInstance() {
        return instance;
    }

    public static void setStaticInstance(BlurMultiFilterConfig config) {
        instance = config;
    }
}
