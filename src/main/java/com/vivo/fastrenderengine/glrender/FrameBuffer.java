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
     * Creates an FBO with one RGBA8 colour texture of the given size, then unbinds both so the
     * caller's binding state is left at zero rather than restored.
     */
    private void init() {
        int[] ids = new int[1];

        //  36160 = GL_FRAMEBUFFER
        GLUtils.glGenFrameBuffers(1, ids, 0);
        mFboId = ids[0];
        GLUtils.glBindFramebuffer(36160, mFboId);

        //  3553 = GL_TEXTURE_2D, 6408 = GL_RGBA, 5121 = GL_UNSIGNED_BYTE
        GLUtils.glGenTextures(1, ids, 0);
        mTexture = new Texture2D(ids[0]);
        GLUtils.glBindTexture(3553, mTexture.getTextureId());
        // Passing null allocates storage without uploading pixels, so the texture contents are
        // undefined until drawn into.
        GLUtils.glTexImage2D(3553, 0, 6408, mWidth, mHeight, 0, 6408, 5121, null);
        //  10240 = GL_TEXTURE_MAG_FILTER, 10241 = GL_TEXTURE_MIN_FILTER, 9729 = GL_LINEAR
        GLUtils.glTexParameterf(3553, 10240, 9729.0f);
        GLUtils.glTexParameterf(3553, 10241, 9729.0f);
        //  36064 = GL_COLOR_ATTACHMENT0
        GLUtils.glFramebufferTexture2D(36160, 36064, 3553,
                mTexture.getTextureId(), 0);

        GLUtils.glBindFramebuffer(36160, 0);
        GLUtils.glBindTexture(3553, 0);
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
        if (GLUtils.glIsTexture(mTexture.getTextureId())) {
            mTexture.releaseGPU();
        }
        GLES20.glDeleteFramebuffers(1, new int[] {mFboId}, 0);
    }

}
