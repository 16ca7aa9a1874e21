package com.vivo.fastrenderengine.glrender;

import android.graphics.Bitmap;

import com.vivo.fastrenderengine.utils.GLUtils;
import com.vivo.fastrenderengine.utils.PathWrap;

/**
 * 二维纹理。Wraps a GL texture id: one given (an FBO's colour texture, or 0 for a sampler that is
 * bound later), or one created from an image file or a bitmap. Needs a current GL context.
 */
public class Texture2D {
    private int mTextureId;

    /**
     * The id is taken as given; releaseGPU deletes it just as it deletes a created one.
     */
    public Texture2D(int textureId) {
        mTextureId = textureId;
    }

    public Texture2D(PathWrap pathWrap) {
        mTextureId = genTexture();
        GLUtils.glTexImage2D(GLUtils.GL_TEXTURE_2D, pathWrap);
        // Unbinding keeps later texture calls from changing this texture.
        GLUtils.glBindTexture(GLUtils.GL_TEXTURE_2D, 0);
    }

    public Texture2D(Bitmap bitmap) {
        mTextureId = genTexture();
        // A null or recycled bitmap still leaves a valid texture id, but with no image.
        if (bitmap != null && !bitmap.isRecycled()) {
            android.opengl.GLUtils.texImage2D(GLUtils.GL_TEXTURE_2D, 0, bitmap, 0);
        }
        GLUtils.glBindTexture(GLUtils.GL_TEXTURE_2D, 0);
    }

    /**
     * Creates a linear, edge-clamped texture and leaves it bound.
     */
    private static int genTexture() {
        int[] ids = new int[1];
        GLUtils.glGenTextures(1, ids, 0);
        // The texture must be bound first because glTexParameterf acts on the bound texture.
        GLUtils.glBindTexture(GLUtils.GL_TEXTURE_2D, ids[0]);
        GLUtils.glTexParameterf(GLUtils.GL_TEXTURE_2D, GLUtils.GL_TEXTURE_MIN_FILTER, GLUtils.GL_LINEAR);
        GLUtils.glTexParameterf(GLUtils.GL_TEXTURE_2D, GLUtils.GL_TEXTURE_MAG_FILTER, GLUtils.GL_LINEAR);
        GLUtils.glTexParameterf(GLUtils.GL_TEXTURE_2D, GLUtils.GL_TEXTURE_WRAP_S, GLUtils.GL_CLAMP_TO_EDGE);
        GLUtils.glTexParameterf(GLUtils.GL_TEXTURE_2D, GLUtils.GL_TEXTURE_WRAP_T, GLUtils.GL_CLAMP_TO_EDGE);
        return ids[0];
    }

    public int getTextureId() {
        return mTextureId;
    }

    public void setTextureId(int textureId) {
        mTextureId = textureId;
    }

    /**
     * Binds this texture to the given texture unit.
     */
    public void active(int textureUnit) {
        // textureUnit counts from 0 on top of GL_TEXTURE0. The sampler uniform must be set to the
        // same index.
        GLUtils.glActiveTexture(GLUtils.GL_TEXTURE0 + textureUnit);
        GLUtils.glBindTexture(GLUtils.GL_TEXTURE_2D, mTextureId);
    }

    public void releaseGPU() {
        if (mTextureId != 0 && GLUtils.glIsTexture(mTextureId)) {
            GLUtils.glDeleteTextures(1, new int[]{mTextureId}, 0);
        }
        mTextureId = 0;
    }
}
