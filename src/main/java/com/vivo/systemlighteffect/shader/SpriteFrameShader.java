/*
 * Draws background and foreground frames from a sprite atlas bitmap through a runtime shader
 * loaded from a raw text resource. The atlas width and sprite width are kept so a frame index can
 * be turned into a column and row. setAtlasBitmap and setSpriteSize must run before either index
 * setter.
 */
package com.vivo.systemlighteffect.shader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.RuntimeShader;
import android.graphics.Shader;

import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.systemlighteffect.R;

public class SpriteFrameShader extends RuntimeShader {
    private int mSpriteWidth = 0;
    private int mSpriteHeight = 0;
    private int mAtlasWidth = 0;
    public SpriteFrameShader(Context context) {
        super(FileUtils.readTextFileFromRawResource(context, R.raw.sprite_frame));
    }

    public void setCanvasSize(float width, float height) {
        setFloatUniform("uCanvasSize", width, height);
    }

    public void setAtlasBitmap(Bitmap bitmap, int width, int height) {
        mAtlasWidth = width;
        // Clamped on both axes, so sampling past an edge repeats the edge pixels.
        setInputShader("uTex",
                new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    public void setSpriteSize(int width, int height) {
        mSpriteWidth = width;
        mSpriteHeight = height;
        setFloatUniform("uSpriteSize", width, height);
    }

    public void showBackground(int show) {
        setIntUniform("uShowBg", show);
    }

    public void setBackgroundIndex(int idx) {
        // Frames count row by row. Atlas width 1024 and sprite width 256 give 4 columns, so index
        // 9 maps to column 1, row 2. A sprite width of 0 makes this integer division throw.
        int col = mAtlasWidth / mSpriteWidth;
        setFloatUniform("uBgPos", idx % col, idx / col);
    }

    public void showForeground(int show) {
        setIntUniform("uShowFg", show);
    }

    public void setForegroundIndex(int idx) {
        int col = mAtlasWidth / mSpriteWidth;
        setFloatUniform("uFgPos", idx % col, idx / col);
    }

    public void setForegroundAlpha(float alpha) {
        setFloatUniform("uFgAlpha", alpha);
    }
}
