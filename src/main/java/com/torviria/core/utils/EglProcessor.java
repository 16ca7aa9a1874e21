/*
 * One instance, made on first use, owns an EGL display, context, pbuffer surface and linked shader
 * program. processBitmap holds the instance lock while it makes these current, uploads the bitmap
 * as a texture, draws one quad that fills the viewport through the shader and reads the pixels
 * back into a new ARGB_8888 bitmap. setUp makes the display, config and context once but replaces
 * the pbuffer on every call to match the bitmap's size. When setUp fails or the GL bindings throw,
 * the input bitmap comes back as it was. release tears it all down and clears the singleton.
 */
package com.torviria.core.utils;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Darkens a bitmap off screen with OpenGL ES 2: an EGL pbuffer of the bitmap's size, the bitmap
 * as a texture, and a fragment shader with the same darkening as {@link VDarkIconUtils}' runtime
 * shader (a 14% black layer, edges of low alpha faded out). {@link #release()} frees the EGL
 * objects; the next {@link #getInstance()} makes them again.
 */
public class EglProcessor {
    private static final String TAG = "EglProcessor";
    private static EglProcessor sInstance;

    /**
     * Maps the clip-space corners, -1 to 1, onto texture coordinates 0 to 1; for example (-1, -1)
     * samples (0, 0).
     */
    private static final String VERTEX_SHADER =
            "attribute vec2 aPosition;\n" +
            "varying vec2 vUv;\n" +
            "void main() {\n" +
            "    vUv = aPosition * 0.5 + 0.5;\n" +
            "    gl_Position = vec4(aPosition, 0.0, 1.0);\n" +
            "}\n";
    /**
     * The overlay is black with alpha 0.14, so both color terms add nothing to rgb and blended.rgb
     * is the texture rgb times 0.86; a red of 1.0 becomes 0.86. The output alpha is the texture
     * alpha times a smoothstep mask that is 0 at or below 0.05, 1 at or above 0.15 and a smooth
     * ramp between them.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "uniform sampler2D uTexture;\n" +
            "varying vec2 vUv;\n" +
            "void main() {\n" +
            "    vec4 texture0 = texture2D(uTexture, vUv);\n" +
            "    vec4 color = vec4(0.0, 0.0, 0.0, 0.14);\n" +
            "    float alphaMask = smoothstep(0.05, 0.15, texture0.a);\n" +
            "    vec4 blended = color * texture0 + color * (1.0 - texture0.a) + texture0 * (1.0 - color.a);\n" +
            "    gl_FragColor = vec4(blended.rgb, texture0.a * alphaMask);\n" +
            "}\n";
    /**
     * The four corners of clip space in triangle-strip order, so two triangles cover the whole
     * viewport.
     */
    private static final float[] QUAD = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    private EGLDisplay mDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext mContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface mSurface = EGL14.EGL_NO_SURFACE;
    private EGLConfig mConfig;
    private int mProgram;

    public static synchronized EglProcessor getInstance() {
        if (sInstance == null) {
            sInstance = new EglProcessor();
        }
        return sInstance;
    }

    /**
     * The darkened copy of the bitmap, or the bitmap itself when OpenGL ES is not available.
     */
    public synchronized Bitmap processBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        try {
            // On success the context is current on a pbuffer exactly width by height, which the
            // viewport and the read-back rely on.
            if (!setUp(width, height)) {
                return bitmap;
            }
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

            GLES20.glViewport(0, 0, width, height);
            GLES20.glClearColor(0f, 0f, 0f, 0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glUseProgram(mProgram);
            // GLES20 client-side vertex arrays need a direct buffer in native byte order, at 4
            // bytes per float.
            FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            quad.put(QUAD).position(0);
            int position = GLES20.glGetAttribLocation(mProgram, "aPosition");
            GLES20.glEnableVertexAttribArray(position);
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, quad);
            // The sampler reads texture unit 0, the default active unit, where the texture was
            // bound above.
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, "uTexture"), 0);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

            // Four bytes per RGBA pixel; a 100 by 50 bitmap needs 20,000 bytes.
            ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
            // The upload puts the bitmap's top row at v = 0, the quad draws v = 0 at the
            // framebuffer's bottom, and glReadPixels starts at the bottom row, so the flips cancel
            // and the buffer starts with the bitmap's top row.
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
            GLES20.glDeleteTextures(1, textures, 0);
            Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // copyPixelsFromBuffer reads from the buffer's current position, so it is set to the
            // start first.
            pixels.position(0);
            out.copyPixelsFromBuffer(pixels);
            return out;
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            VLogUtils.e(TAG, "processBitmap: ", e);
            return bitmap;
        }
    }

    private boolean setUp(int width, int height) {
        // Display, config and context are made once per instance; a failed init puts the display
        // back to EGL_NO_DISPLAY so the next call tries again.
        if (mDisplay == EGL14.EGL_NO_DISPLAY) {
            mDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] version = new int[2];
            if (mDisplay == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(mDisplay, version, 0, version, 1)) {
                mDisplay = EGL14.EGL_NO_DISPLAY;
                return false;
            }
            // Asks for 8 bits per RGBA channel, ES 2 rendering and pbuffer surfaces, so the
            // read-back holds whole bytes per channel.
            int[] attribs = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            if (!EGL14.eglChooseConfig(mDisplay, attribs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
                return false;
            }
            mConfig = configs[0];
            mContext = EGL14.eglCreateContext(mDisplay, mConfig, EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        }
        // The previous pbuffer is destroyed before one of the new size is made, since each bitmap
        // may differ in size.
        if (mSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(mDisplay, mSurface);
        }
        mSurface = EGL14.eglCreatePbufferSurface(mDisplay, mConfig,
                new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
        if (mSurface == null || mSurface == EGL14.EGL_NO_SURFACE
                || !EGL14.eglMakeCurrent(mDisplay, mSurface, mSurface, mContext)) {
            return false;
        }
        // A program id of 0 means none was built yet; building it needs a current context, so it
        // comes after eglMakeCurrent.
        if (mProgram == 0) {
            mProgram = GLES20.glCreateProgram();
            GLES20.glAttachShader(mProgram, compile(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
            GLES20.glAttachShader(mProgram, compile(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
            GLES20.glLinkProgram(mProgram);
        }
        return true;
    }

    private static int compile(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        return shader;
    }

    public synchronized void release() {
        if (mDisplay != EGL14.EGL_NO_DISPLAY) {
            if (mProgram != 0) {
                GLES20.glDeleteProgram(mProgram);
                mProgram = 0;
            }
            // The context is unbound from this thread first, so that the surface and context can
            // be destroyed and the display terminated.
            EGL14.eglMakeCurrent(mDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (mSurface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(mDisplay, mSurface);
            }
            if (mContext != EGL14.EGL_NO_CONTEXT) {
                EGL14.eglDestroyContext(mDisplay, mContext);
            }
            EGL14.eglTerminate(mDisplay);
        }
        mDisplay = EGL14.EGL_NO_DISPLAY;
        mContext = EGL14.EGL_NO_CONTEXT;
        mSurface = EGL14.EGL_NO_SURFACE;
        // The singleton is cleared only while it is still this instance, under the same class lock
        // as getInstance, so the next getInstance builds a fresh processor.
        synchronized (EglProcessor.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }
}
