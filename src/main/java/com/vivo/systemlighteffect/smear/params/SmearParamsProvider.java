/*
 * Builds a SmearParams for a smear mode by choosing one of four constants classes and copying that
 * class's public static fields into a fresh instance through reflection. createParams picks the
 * circle pair for CIRCLE_SEARCH and the default pair for any other mode; applyFromConstants then
 * looks up 36 fields by name. The classes are never instantiated, so their current static values
 * are read at call time, and edits to them take effect on the next call.
 */
package com.vivo.systemlighteffect.smear.params;

import com.vivo.systemlighteffect.smear.SmearView;

public class SmearParamsProvider {

    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_CIRCLE = 1;


    /**
     * Returns a new instance on every call. With HDR disabled, the without-HDR class is used
     * whatever preferWithoutHdr says; only HDR enabled with preferWithoutHdr false selects the HDR
     * class. For example, CIRCLE_SEARCH with preferWithoutHdr false and isHDREnabled true reads
     * SmearCircleParamsConstants and gives circleHDRValue 4. Setting isHDREnabled to false reads
     * SmearCircleWithoutHdrParamsConstants and gives 1. A null mode makes the switch throw
     * NullPointerException.
     */
    public static SmearParams createParams(SmearView.SmearType mode,
                                           boolean preferWithoutHdr,
                                           boolean isHDREnabled
    ) {
    SmearParams config = new SmearParams();
        switch (mode) {
            case CIRCLE_SEARCH:
                if (isHDREnabled) {
                    Class<?> targetClass = preferWithoutHdr ?
                            SmearCircleWithoutHdrParamsConstants.class :
                            SmearCircleParamsConstants.class;
                    applyFromConstants(config, targetClass);
                } else {
                    applyFromConstants(config, SmearCircleWithoutHdrParamsConstants.class);
                }
                break;
            // Every SmearType other than CIRCLE_SEARCH lands here and gets the non-circle
            // parameters.
            default:
                if (isHDREnabled) {
                    Class<?> targetClass = preferWithoutHdr ?
                            SmearWithoutHdrParamsConstants.class :
                            SmearParamsConstants.class;
                    applyFromConstants(config, targetClass);
                } else {
                    applyFromConstants(config, SmearWithoutHdrParamsConstants.class);
                }
        }
        return config;
    }

    // Copies the public static fields of the given constants class into the params by name
    private static void applyFromConstants(SmearParams config, Class<?> sourceClass) {
        // getField finds only public fields, and passing null to getInt or getFloat reads a static
        // field, so each source field must be public static. A missing name throws
        // NoSuchFieldException, and getInt on a float field throws IllegalArgumentException; the
        // catch below wraps both. Fields are assigned one by one, so a failure leaves config
        // partly filled. createParams never returns it, because the exception propagates.
        try {
            config.featherTime = sourceClass.getField("FeatherTime").getInt(null);
            config.featherBlurValue = sourceClass.getField("FeatherBlurValue").getFloat(null);
            config.featherReduceWidthRadio = sourceClass.getField("FeatherReduceWidthRadio").getFloat(null);
            config.tailReduceTime = sourceClass.getField("TailReduceTime").getInt(null);
            config.emittedCountPerSec = sourceClass.getField("EmittedCountPerSec").getInt(null);
            config.particleSpeed = sourceClass.getField("ParticleSpeed").getFloat(null);
            config.emitterRadius = sourceClass.getField("EmitterRadius").getFloat(null);

            config.emitterStartAngle = sourceClass.getField("EmitterStartAngle").getFloat(null);
            config.emitterSweepAngle = sourceClass.getField("EmitterSweepAngle").getFloat(null);
            config.bgParticleStartColor = sourceClass.getField("BgParticleStartColor").getInt(null);
            config.bgParticleEndColor = sourceClass.getField("BgParticleEndColor").getInt(null);
            config.particleStartSize = sourceClass.getField("ParticleStartSize").getFloat(null);
            config.particleRandomSize = sourceClass.getField("ParticleRandomSize").getFloat(null);
            config.particleLifeTime = sourceClass.getField("ParticleLifeTime").getFloat(null);

            // The HDR gains are the copied values that change between an HDR class and its
            // without-HDR twin, for example colorFulHDRValue 2 against 1 in the default pair.
            config.colorFulHDRValue = sourceClass.getField("ColorFulHDRValue").getFloat(null);
            config.glowHDRValue = sourceClass.getField("GlowHDRValue").getFloat(null);
            config.circleHDRValue = sourceClass.getField("CircleHDRValue").getFloat(null);
            config.particleHDRValue = sourceClass.getField("ParticleHDRValue").getFloat(null);

            config.brushWidth = sourceClass.getField("BrushWidth").getFloat(null);
            config.colorBrushWidthDp = sourceClass.getField("ColorBrushWidthDp").getFloat(null);
            config.glowWhiteBrushWidthDp = sourceClass.getField("GlowWhiteBrushWidthDp").getFloat(null);
            config.backGroundBlurWidth = sourceClass.getField("BackGroundBlurWidth").getFloat(null);

            config.colorBlurWidth = sourceClass.getField("ColorBlurWidth").getFloat(null);
            config.glowBlurWidth = sourceClass.getField("GlowBlurWidth").getFloat(null);
            config.circleBlurWidth = sourceClass.getField("CircleBlurWidth").getFloat(null);

            config.recycleColorWidth = sourceClass.getField("RecycleColorWidth").getFloat(null);
            config.glowWhiteWidthDp = sourceClass.getField("GlowWhiteWidthDp").getFloat(null);

            config.tailAlphaRadio = sourceClass.getField("TailAlphaRadio").getFloat(null);
            config.tailWidthRadio = sourceClass.getField("TailWidthRadio").getFloat(null);

            config.bgPathColor = sourceClass.getField("BgPathColor").getInt(null);
            // Color ints are copied as already computed. Reading a static field through reflection
            // initializes its class first if needed, so the ColorUtils.processColor calls in a
            // without-HDR class run before the first value is read here.
            config.colorPathColor1 = sourceClass.getField("ColorPathColor1").getInt(null);
            config.colorPathColor2 = sourceClass.getField("ColorPathColor2").getInt(null);
            config.colorPathColor3 = sourceClass.getField("ColorPathColor3").getInt(null);
            config.colorPathColor4 = sourceClass.getField("ColorPathColor4").getInt(null);
            config.colorPathColor5 = sourceClass.getField("ColorPathColor5").getInt(null);

            config.maxColorLength = sourceClass.getField("MaxColorLength").getFloat(null);

        } catch (Exception e) {
            // Checked reflection errors become an unchecked RuntimeException that names the source
            // class, which is why createParams declares no throws clause.
            throw new RuntimeException("Failed to create SmearParams from " + sourceClass.getSimpleName(), e);
        }
    }
}
