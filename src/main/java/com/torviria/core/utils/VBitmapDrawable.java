/*
 * Draws a bitmap and, when dark material is on and the canvas is hardware-accelerated, routes it
 * through a runtime shader that dims its colours. setDarkMaterial sets the flag and requests a
 * redraw; draw installs or clears the shader on the paint just before BitmapDrawable draws, and
 * getRuntimeShader builds that shader once and caches it.
 */
package com.torviria.core.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.RuntimeShader;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

public class VBitmapDrawable extends BitmapDrawable {
    private boolean mDarkMaterial;
    private RuntimeShader mRuntimeShader;

    public VBitmapDrawable(Bitmap bitmap) {
        super(bitmap);
    }

    public VBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public void setDarkMaterial(boolean darkMaterial) {
        mDarkMaterial = darkMaterial;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // On a software canvas the paint's shader is left as it was.
        if (canvas.isHardwareAccelerated()) {
            if (mDarkMaterial) {
                getPaint().setShader(getRuntimeShader(getBitmap()));
            } else {
                getPaint().setShader(null);
            }
        }
        super.draw(canvas);
    }

    /**
     * The cached shader keeps the bitmap from its first call; later bitmap arguments are ignored.
     */
    public Shader getRuntimeShader(Bitmap bitmap) {
        if (mRuntimeShader != null) {
            return mRuntimeShader;
        }

        // Since color's rgb is zero, output rgb is texture rgb times 0.86; output alpha is texture
        // alpha times a mask rising from 0 at alpha 0.05 to 1 at 0.15.
        String shader = ""
                + "uniform shader uContext;\n"
                + "uniform shader uBackground;\n"
                + "\n"
                + "half4 main(float2 fragCoord) {\n"
                + "    half4 texture0 = uContext.eval(fragCoord);\n"
                + "    half4 color = half4(0.0, 0.0, 0.0, 0.14);\n"
                + "    float edgeSoftness = 0.05;\n"
                + "    float alphaThreshold = 0.1;\n"
                + "    half alphaMask = smoothstep(\n"
                + "        alphaThreshold - edgeSoftness,\n"
                + "        alphaThreshold + edgeSoftness,\n"
                + "        texture0.a\n"
                + "    );\n"
                + "\n"
                + "    half4 blendedColor = color * texture0 + color * (1.0 - texture0.a) + texture0 * (1.0 - color.a);\n"
                + "    return half4(blendedColor.rgb, texture0.a * alphaMask);\n"
                + "}";

        RuntimeShader runtimeShader = new RuntimeShader(shader);
        runtimeShader.setInputBuffer("uContext", new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        mRuntimeShader = runtimeShader;

        return runtimeShader;
    }
}
