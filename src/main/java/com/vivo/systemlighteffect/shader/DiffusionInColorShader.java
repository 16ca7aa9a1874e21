/*
 * Forwards colour, position, size, gradient width, outer alpha, effect type and debug values
 * directly to uniforms of the shader built from R.raw.background_diffusion_in. Nothing is cached,
 * so every call writes its uniform even when the value repeats.
 */
package com.vivo.systemlighteffect.shader;

import android.content.Context;

import com.vivo.systemlighteffect.R;
import com.vivo.systemlighteffect.base.BaseRuntimeShader;

public class DiffusionInColorShader extends BaseRuntimeShader {

    public DiffusionInColorShader(Context context) {
        super(context, R.raw.background_diffusion_in);
    }

    /**
     * Each 0 to 255 channel is divided by 255 so the shader receives 0 to 1; for example, 128
     * becomes about 0.502.
     */
    public void setColor(int r, int g, int b, int a) {
        setFloatUniform("uColor", r / 255f, g / 255f, b / 255f, a / 255f);
    }

    public void setColor(int color) {
        // Unpacks an ARGB int: 0x80FF0000 gives a 128, r 255, g 0, b 0; the & 0xff mask drops the
        // sign bits that >> 24 copies in for negative colours.
        setColor((color >> 16) & 0xff, (color >> 8) & 0xff, color & 0xff, (color >> 24) & 0xff);
    }

    public void setDiffusionPosition(float leftRatio, float topRatio) {
        setFloatUniform("uDiffusionPos", leftRatio, topRatio);
    }

    public void setDiffusionSize(float width, float height) {
        setFloatUniform("uDiffusionSize", width, height);
    }

    public void setDiffusionWidthScale(float widthScale) {
        setFloatUniform("uDiffusionWidthScale", widthScale);
    }

    public void setDiffusionHeightScale(float heightScale) {
        setFloatUniform("uDiffusionHeightScale", heightScale);
    }

    public void setDiffusionInGradientWidth(float width) {
        setFloatUniform("uDiffusionInGradientWidth", width);
    }

    public void setOuterAlpha(float outerAlpha) {
        setFloatUniform("uOuterAlpha", outerAlpha);
    }

    public void setEffectType(int effectType) {
        setIntUniform("uEffectType", effectType);
    }

    /**
     * Turns debug mode on and reads at least six values in order: start diameter x and y, then two
     * end-diameter x and y pairs; fewer values throw ArrayIndexOutOfBoundsException.
     */
    public void debug(float... info) {
        setIntUniform("uDebugMode", 1);

        setFloatUniform("uStartDiameterX", info[0]);
        setFloatUniform("uStartDiameterY", info[1]);
        setFloatUniform("uEndDiameterXPart1", info[2]);
        setFloatUniform("uEndDiameterYPart1", info[3]);
        setFloatUniform("uEndDiameterXPart2", info[4]);
        setFloatUniform("uEndDiameterYPart2", info[5]);

    }

}
