/*
 * Wraps a GL framebuffer object whose only colour attachment is an RGBA texture of fixed size, so
 * a node can render offscreen and read the result through getTexture. The constructor allocates
 * both objects at once, so a size change needs a new instance. releaseGPU deletes both.
 */
package com.vivo.fastrenderengine.glrender;

import android.opengl.GLES20;

import com.vivo.fastrenderengine.utils.GLUtils;

public class FrameBuffer {
    private static final String TAG = "FrameBuffer";

    private int       mFboId;
    private Texture2D mTexture;
    private int       mWidth;
    private int       mHeight;

    public FrameBuffer(int width, int height) {
        mWidth  = width;
        mHeight = height;
        init();
    }

    /**
     * Allocates texture storage with no pixel data and linear filtering. It ends with framebuffer
     * 0 and texture 0 bound, not whatever was bound before, so callers capture and restore their
     * own bindings.
     */
    private void init() {
        int[] ids = new int[1];

        GLUtils.glGenFrameBuffers(1, ids, 0);
        mFboId = ids[0];
        GLUtils.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFboId);

        GLUtils.glGenTextures(1, ids, 0);
        mTexture = new Texture2D(ids[0]);
        GLUtils.glBindTexture(GLES20.GL_TEXTURE_2D, mTexture.getTextureId());
        GLUtils.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mWidth, mHeight, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
        GLUtils.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLUtils.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLUtils.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D,
                mTexture.getTextureId(), 0);

        GLUtils.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLUtils.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    public int getFboId() {
        return mFboId;
    }

    public Texture2D getTexture() {
        return mTexture;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /**
     * The colour texture and the FBO id are both deleted here.
     */
    public void releaseGPU() {
        // The texture is deleted only while GL still reports its id as a texture. mFboId is not
        // reset, so callers discard the instance afterwards, as BitmapRenderNode does by nulling
        // its field.
        if (GLUtils.glIsTexture(mTexture.getTextureId())) {
            mTexture.releaseGPU();
        }
        GLES20.glDeleteFramebuffers(1, new int[] {mFboId}, 0);
    }

}
