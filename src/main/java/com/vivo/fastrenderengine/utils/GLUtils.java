/*
 * Thin static wrappers that forward one-to-one to GLES10, GLES20 or GLES30, plus the GL enum
 * values callers pass to them, written as plain ints. Every call acts on the GL context that is
 * current on the calling thread, so all of them must run on the render thread after a context has
 * been made current. Only a few methods add logic: one loads a texture from a PathWrap, and others
 * read back the bound framebuffer and viewport, which lets a caller rebind them later.
 */
package com.vivo.fastrenderengine.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES10;
import android.opengl.GLES20;
import android.opengl.GLES30;

import java.io.InputStream;
import java.nio.Buffer;

public class GLUtils {
    private static final String TAG = "GLUtils";

    /**
     * Decimal forms of the standard GL enums. GL_TEXTURE0 is 33984, so unit n is selected with
     * glActiveTexture(GL_TEXTURE0 + n), for example 33985 for unit 1.
     */
    public final static int GL_TEXTURE0 = 33984;
    public final static int GL_TEXTURE_2D = 3553;
    public final static int GL_TEXTURE_MIN_FILTER = 10241;
    public final static int GL_TEXTURE_MAG_FILTER = 10240;
    public final static int GL_TEXTURE_WRAP_S = 10242;
    public final static int GL_TEXTURE_WRAP_T = 10243;
    public final static int GL_LINEAR = 9729;
    public final static int GL_RGBA = 6408;
    public final static int GL_UNSIGNED_BYTE = 5121;
    public final static int GL_CLAMP_TO_EDGE = 33071;

    public final static int GL_ONE = 1;
    public final static int GL_ZERO = 0;
    public final static int GL_SRC_ALPHA = 770;
    public final static int GL_ONE_MINUS_SRC_ALPHA = 771;

    public final static int GL_BLEND = 3042;
    public final static int GL_COLOR_BUFFER_BIT = 16384;

    public static final int GL_ELEMENT_ARRAY_BUFFER = 34963;
    public static final int GL_ARRAY_BUFFER = 34962;
    public static final int GL_STATIC_DRAW = 35044;

    public static final int GL_FRAGMENT_SHADER = 35632;
    public static final int GL_VERTEX_SHADER = 35633;
    public static final int GL_COMPILE_STATUS = 35713;

    public static final int GL_FRAMEBUFFER = 0x8D40;
    public static final int GL_COLOR_ATTACHMENT0 = 0x8CE0;
    public static final int GL_TRIANGLES = 4;
    public static final int GL_FLOAT = 0x1406;
    public static final int GL_UNSIGNED_INT = 0x1405;

    public static void glClearColor(float red, float green, float blue, float alpha) {
        GLES10.glClearColor(red, green, blue, alpha);
    }

    public static void glClear(int mask) {
        GLES10.glClear(mask);
    }

    public static void glEnable(int cap) {
        GLES10.glEnable(cap);
    }

    public static void glDisable(int cap) {
        GLES10.glDisable(cap);
    }

    public static void glBlendFunc(int sfactor, int dfactor) {
        GLES10.glBlendFunc(sfactor, dfactor);
    }

    public static int glCreateProgram() {
        return GLES20.glCreateProgram();
    }

    public static void glAttachShader(int program, int shader) {
        GLES20.glAttachShader(program, shader);
    }

    public static void glLinkProgram(int program) {
        GLES20.glLinkProgram(program);
    }

    public static int glCreateShader(int type) {
        return GLES20.glCreateShader(type);
    }

    public static void glDeleteShader(int shader) {
        GLES20.glDeleteShader(shader);
    }

    public static void glShaderSource(int shader, String source) {
        GLES20.glShaderSource(shader, source);
    }

    public static void glCompileShader(int shader) {
        GLES20.glCompileShader(shader);
    }

    /**
     * With pname GL_COMPILE_STATUS, params[offset] becomes 1 after a successful compile and 0
     * otherwise; glGetShaderInfoLog explains a 0.
     */
    public static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
        GLES20.glGetShaderiv(shader, pname, params, offset);
    }

    public static String glGetShaderInfoLog(int shader) {
        return GLES20.glGetShaderInfoLog(shader);
    }

    /**
     * Returns -1 when the name is not an active uniform of the linked program. GL silently ignores
     * glUniform calls with location -1, so a misspelled name fails without an error.
     */
    public static int glGetUniformLocation(int program, String name) {
        return GLES20.glGetUniformLocation(program, name);
    }

    /**
     * Vertex array objects come from GLES30 and need an OpenGL ES 3.0 context, unlike the GLES20
     * calls around them.
     */
    public static void glGenVertexArrays(int n, int[] arrays, int offset) {
        GLES30.glGenVertexArrays(n, arrays, offset);
    }

    public static void glBindVertexArray(int array) {
        GLES30.glBindVertexArray(array);
    }

    public static void glGenBuffers(int n, int[] buffers, int offset) {
        GLES20.glGenBuffers(n, buffers, offset);
    }

    public static void glBindBuffer(int target, int buffer) {
        GLES20.glBindBuffer(target, buffer);
    }

    /**
     * size is in bytes, not elements: 12 floats of vertex data need 48.
     */
    public static void glBufferData(int target, int size, Buffer data, int usage) {
        GLES20.glBufferData(target, size, data, usage);
    }

    /**
     * This overload takes a byte offset into the buffer bound to GL_ARRAY_BUFFER. For a five-float
     * vertex with UVs after three position floats, stride is 20 and the UV offset is 12. The
     * Buffer overload below reads client memory instead.
     */
    public static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, int offset) {
        GLES20.glVertexAttribPointer(index, size, type, normalized, stride, offset);
    }

    public static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer pointer) {
        GLES20.glVertexAttribPointer(index, size, type, normalized, stride, pointer);
    }

    public static void glEnableVertexAttribArray(int index) {
        GLES20.glEnableVertexAttribArray(index);
    }

    public static void glUseProgram(int program) {
        GLES20.glUseProgram(program);
    }

    /**
     * value must hold 16 * count floats from offset, in column-major order as
     * android.opengl.Matrix produces; on OpenGL ES 2.0 transpose must be false.
     */
    public static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
        GLES20.glUniformMatrix4fv(location, count, transpose, value, offset);
    }

    /**
     * Sets a uniform on the program installed by glUseProgram. For a sampler, x is the unit
     * number, for example 1, not GL_TEXTURE0 + 1.
     */
    public static void glUniform1i(int location, int x) {
        GLES20.glUniform1i(location, x);
    }

    public static void glUniform1f(int location, float x) {
        GLES20.glUniform1f(location, x);
    }

    public static void glUniform1fv(int location, int count, float[] value, int offset) {
        GLES20.glUniform1fv(location, count, value, offset);
    }

    public static void glUniform2f(int location, float x, float y) {
        GLES20.glUniform2f(location, x, y);
    }

    public static void glUniform2fv(int location, int count, float[] value, int offset) {
        GLES20.glUniform2fv(location, count, value, offset);
    }

    public static void glUniform3f(int location, float x, float y, float z) {
        GLES20.glUniform3f(location, x, y, z);
    }

    public static void glUniform3fv(int location, int count, float[] value, int offset) {
        GLES20.glUniform3fv(location, count, value, offset);
    }

    public static void glUniform4f(int location, float x, float y, float z, float w) {
        GLES20.glUniform4f(location, x, y, z, w);
    }

    public static void glUniform4fv(int location, int count, float[] value, int offset) {
        GLES20.glUniform4fv(location, count, value, offset);
    }

    /**
     * indices is a byte offset into the bound GL_ELEMENT_ARRAY_BUFFER; with GL_UNSIGNED_INT
     * indices, starting at the fourth index means passing 12.
     */
    public static void glDrawElements(int mode, int count, int type, int indices) {
        GLES20.glDrawElements(mode, count, type, indices);
    }

    public static void glDrawArrays(int mode, int first, int count) {
        GLES20.glDrawArrays(mode, first, count);
    }

    public static boolean glIsProgram(int program) {
        return GLES20.glIsProgram(program);
    }

    public static void glDeleteProgram(int program) {
        GLES20.glDeleteProgram(program);
    }

    public static boolean glIsBuffer(int buffer) {
        return GLES20.glIsBuffer(buffer);
    }

    public static void glDeleteBuffers(int n, int[] buffers, int offset) {
        GLES20.glDeleteBuffers(n, buffers, offset);
    }

    public static boolean glIsVertexArray(int array) {
        return GLES30.glIsVertexArray(array);
    }

    public static void glDeleteVertexArrays(int n, int[] arrays, int offset) {
        GLES30.glDeleteVertexArrays(n, arrays, offset);
    }

    public static void glGenTextures(int n, int[] textures, int offset) {
        GLES20.glGenTextures(n, textures, offset);
    }

    public static void glActiveTexture(int texture) {
        GLES20.glActiveTexture(texture);
    }

    public static void glBindTexture(int target, int texture) {
        GLES20.glBindTexture(target, texture);
    }

    public static void glTexParameterf(int target, int pname, float param) {
        GLES20.glTexParameterf(target, pname, param);
    }

    public static void glTexImage2D(int target, int level, int internalformat, int width,
                                    int height, int border, int format, int type, Buffer pixels) {
        GLES20.glTexImage2D(target, level, internalformat, width, height, border, format, type, pixels);
    }

    /**
     * Decodes the image named by pathWrap and uploads it as mip level 0 of the texture currently
     * bound to target, so the caller must bind that texture first. Any exception in these steps is
     * caught and only logged at debug level, so the caller gets no signal that the upload failed.
     */
    public static void glTexImage2D(int target, PathWrap pathWrap) {
        try {
            InputStream is = FileUtils.open(pathWrap);
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;   // No pre-scaling
            // Keeps color channels unmultiplied by alpha; BitmapFactory premultiplies by default,
            // which would darken translucent texels before shaders see them.
            options.inPremultiplied = false;
            Bitmap img = BitmapFactory.decodeStream(is, null, options);

            // Format and type are taken from the bitmap itself with border 0. GL copies the pixels
            // during this call, which is why the bitmap can be recycled right after.
            android.opengl.GLUtils.texImage2D(target, 0, img, 0);

            if (is != null) {
                is.close();
            }
            if (img != null) {
                img.recycle();
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "error: " + e);
        }
    }

    public static void glViewport(int x, int y, int width, int height) {
        GLES10.glViewport(x, y, width, height);
    }

    public static boolean glIsTexture(int texture) {
        return GLES20.glIsTexture(texture);
    }

    public static void glDeleteTextures(int n, int[] textures, int offset) {
        GLES20.glDeleteTextures(n, textures, offset);
    }

    public static void glGenFrameBuffers(int n, int[] framebuffers, int offset) {
        GLES20.glGenFramebuffers(n, framebuffers, offset);
    }

    public static void glBindFramebuffer(int target, int framebuffer) {
        GLES20.glBindFramebuffer(target, framebuffer);
    }

    public static void glFramebufferTexture2D(int target, int attachment, int textarget, int texture, int level) {
        GLES20.glFramebufferTexture2D(target, attachment, textarget, texture, level);
    }

    /**
     * Reads GL_FRAMEBUFFER_BINDING: 0 means the default window framebuffer, and any other value is
     * an FBO name that can be passed back to glBindFramebuffer.
     */
    public static int getCurrentFboId() {
        int[] currentFbo = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, currentFbo, 0);
        return currentFbo[0];
    }

    /**
     * Fills viewport[0..3] with x, y, width and height, so the array needs at least four elements.
     */
    public static void getCurrentViewport(int viewport[]) {
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
    }

    /**
     * Needs OpenGL ES 3.0. Tells the driver that the listed attachments' contents may be
     * discarded, for example GL_COLOR_ATTACHMENT0 of an FBO after its last use in a frame.
     */
    public static void glInvalidateFramebuffer(int target,
                                               int numAttachments,
                                               int[] attachments, int offset) {
        GLES30.glInvalidateFramebuffer(target, numAttachments, attachments, offset);
    }
}
