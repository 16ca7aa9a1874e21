/*
 * A plain mutable holder for one smear configuration. SmearParamsProvider.createParams makes a new
 * instance per call and fills all 36 of its fields from a constants class by reflection, mapping
 * each field to the same name with a capital first letter. Nothing here sets defaults, so an
 * instance created directly holds zeros until it is assigned.
 */
package com.vivo.systemlighteffect.smear.params;

public class SmearParams {
    //float
    public float  featherReduceWidthRadio;
    public float  featherBlurValue;
    public float  emitterSweepAngle;
    public float  emitterStartAngle;
    public float  maxColorLength;
    public float  emitterRadius;
    public float  particleStartSize;
    public float  particleRandomSize;
    public float  particleLifeTime;
    public float  particleSpeed;
    public float  glowBlurWidth;
    public float  glowWhiteBrushWidthDp;
    public float  glowWhiteWidthDp;
    public float  glowHDRValue;
    public float  brushWidth;
    public float  circleBlurWidth;
    public float  circleHDRValue;
    public float  colorBrushWidthDp;
    public float  particleHDRValue;
    public float  tailAlphaRadio;
    public float  tailWidthRadio;
    public float  backGroundBlurWidth;
    public float  recycleColorWidth;
    public float  colorBlurWidth;
    public float  colorFulHDRValue;

    //int
    public int  tailReduceTime;
    public int  emittedCountPerSec;
    public int  bgParticleStartColor;
    public int  bgParticleEndColor;
    public int  bgPathColor;
    public int  colorPathColor1;
    public int  colorPathColor2;
    public int  colorPathColor3;
    public int  colorPathColor4;
    public int  colorPathColor5;
    public int  featherTime;

}
