/*
 * Builds GL geometry in one of two modes. In indexed mode, createQuadMesh or createEdgeQuadsMesh
 * fill the position, texcoord and index arrays, and bindVAO uploads them into buffer objects
 * recorded by one VAO, which draw renders. In client-array mode, the caller sets arrays through
 * the setters, createArrayMesh copies them into direct NIO buffers and points attributes 0 to 2 at
 * that memory, and drawArray renders mVertexCount vertices. Geometry is centred on the origin
 * using mWidth and mHeight. Every GL call, including those in the sizing constructor, needs a
 * current context, and releaseGPU frees the GL names.
 */
package com.vivo.fastrenderengine.glrender;

import static com.vivo.fastrenderengine.utils.GLUtils.*;

import android.opengl.GLES30;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * 通过createQuadMesh函数来创建Quad数据，通过draw函数来绘制模型。
 * 通过createArrayMesh函数来创建持续变换位置的Mesh数据，通过drawArray函数来绘制模型。
 */
public class Mesh {
    private static final String TAG = "GLDraw";

    /**
     * These locations match the layout(location = ...) slots in the RenderConstant shaders: 0 for
     * position, 1 for texcoord and 2 for color.
     */
    final protected static int POSITION_LOCATION = 0;
    final protected static int TEXCOORD_LOCATION = 1;
    final protected static int COLOR_LOCATION = 2;

    private float mWidth = 0f, mHeight = 0f;
    /**
     * Each GL name sits in a one-element array because glGen* writes into an int array; 0 means no
     * object.
     */
    private final int[] mVAO = new int[1];
    private final int[] mPositionVBO = new int[1];
    private final int[] mTexcoordVBO = new int[1];
    private final int[] mColorVBO = new int[1];
    private final int[] mIndicesEBO = new int[1];

    /**
     * mMaxBufferSize sizes the direct buffers in createArrayMesh; mVertexCount is the count passed
     * to glDrawArrays.
     */
    private int mMaxBufferSize = 1000, mVertexCount = 0;

    private FloatBuffer mVerticesPosBuffer = null, mTextureCoordBuffer = null, mColorsBuffer = null;
    /**
     * Holds the mMaxBufferSize in force at the last allocation, and stays -1 until the first one.
     */
    private int mCurrentBufferSize = -1;

    private float[] mVerticesPos, mTextureCoord, mColors;
    private int[] mIndices;

    /**
     * Becomes true only after createEdgeQuadsMesh passes its range check; every other create
     * method resets it to false.
     */
    private boolean mUseEdgeQuads = false;

    public Mesh() {
    }

    /**
     * 会默认创建四边形的顶点数据
     *
     * @param width
     * @param height
     */
    public Mesh(float width, float height) {
        mWidth = width;
        mHeight = height;
        // Uploads to the GPU at once, so a GL context must be current when this constructor runs.
        createQuadMesh();  // 默认创建四边形mesh
    }

    // drawArray绘制的顶点数
    public void setVertexCount(int count) {
        mVertexCount = count;
    }

    // 用于修改单个数组size初始值
    public void setMaxBufferSize(int count) {
        mMaxBufferSize = count;
    }

    public void setVerticesPos(float[] verticesPos) {
        mVerticesPos = verticesPos;
    }

    public void setTextureCoord(float[] textureCoord) {
        mTextureCoord = textureCoord;
    }

    public void setColors(float[] colors) {
        mColors = colors;
    }

    public boolean isUseEdgeQuads() {
        return mUseEdgeQuads;
    }

    /**
     * 传入固定4个值,用该值的比例创建四个边的quad顶点
     *
     * @param left   左边在Width方向上的占比
     * @param top    上边在Height方向上的占比
     * @param right  右边在Width方向上的占比
     * @param bottom 下边在Height方向上的占比,4个值取值范围为(0.0,1.0),超出范围时不做处理
     */
    public void createEdgeQuadsMesh(float left, float top, float right, float bottom) {
        // Each fraction must lie strictly between 0 and 1; a value such as 0 or 1 returns early
        // and leaves the mesh and the flag unchanged.
        if (left <= 0f || left >= 1f || top <= 0f || top >= 1f || right <= 0f || right >= 1f || bottom <= 0f || bottom >= 1f) {
            return;
        }
        // For example, a width of 200 with left 0.1 gives wLeft 20.
        final float wLeft = mWidth * left, hTop = mHeight * top, wRight = mWidth * right, hBottom = mHeight * bottom;

        //　4个边的quad
        float[] verticesPos = new float[]{
                -mWidth / 2, mHeight / 2, 0f,  // 上边
                -mWidth / 2, mHeight / 2 - hTop, 0f,
                mWidth / 2, mHeight / 2 - hTop, 0f,
                mWidth / 2, mHeight / 2, 0f,

                -mWidth / 2, mHeight / 2 - hTop, 0f,  // 左边
                -mWidth / 2, -mHeight / 2 + hBottom, 0f,
                -mWidth / 2 + wLeft, -mHeight / 2 + hBottom, 0f,
                -mWidth / 2 + wLeft, mHeight / 2 - hTop, 0f,

                -mWidth / 2, -mHeight / 2 + hBottom, 0f, // 下边
                -mWidth / 2, -mHeight / 2, 0f,
                mWidth / 2, -mHeight / 2, 0f,
                mWidth / 2, -mHeight / 2 + hBottom, 0f,

                mWidth / 2 - wRight, mHeight / 2 - hTop, 0f, // 右边
                mWidth / 2 - wRight, -mHeight / 2 + hBottom, 0f,
                mWidth / 2, -mHeight / 2 + hBottom, 0f,
                mWidth / 2, mHeight / 2 - hTop, 0f
        };

        // Uses the same fractions with v=1 at the top, so the texture lands on the frame just as
        // it would on the full quad; top 0.2 puts v=0.8 at the lower edge of the top strip.
        float[] textureCoord = new float[]{
                0, 1, // 上边
                0, 1f - top,
                1f, 1f - top,
                1, 1,

                0f, 1f - top, // 左边
                0f, bottom,
                left, bottom,
                left, 1f - top,

                0f, bottom, // 下边
                0, 0,
                1, 0,
                1f, bottom,

                1f - right, 1f - top, // 右边
                1f - right, bottom,
                1f, bottom,
                1f, 1f - top
        };

        mVerticesPos = verticesPos;
        mTextureCoord = textureCoord;
        // Quad i uses indices 4i to 4i+3, split into the triangles (0,1,2) and (0,2,3), which
        // gives 24 indices and 8 triangles.
        mIndices = new int[]{0, 1, 2, 0, 2, 3, 4, 5, 6, 4, 6, 7, 8, 9, 10, 8, 10, 11, 12, 13, 14, 12, 14, 15};

        // Must run after the arrays are assigned, because bindVAO reads them.
        bindVAO();
        mUseEdgeQuads = true;
    }

    public void createQuadMesh() {
        // Corners run counter-clockwise from the top-left, and indices (0,1,2),(0,2,3) split them
        // into two triangles.
        float[] verticesPos = new float[]{
                -mWidth / 2, mHeight / 2, 0f,  // 0
                -mWidth / 2, -mHeight / 2, 0f,  // 1
                mWidth / 2, -mHeight / 2, 0f,  // 2
                mWidth / 2, mHeight / 2, 0f  // 3
        };
        float[] textureCoord = {
                0, 1,
                0, 0,
                1, 0,
                1, 1,
        };
        mVerticesPos = verticesPos;
        mTextureCoord = textureCoord;
        mIndices = new int[]{0, 1, 2, 0, 2, 3};

        bindVAO();
        mUseEdgeQuads = false;
    }

    private void bindVAO() {
        // The first call generates the objects; later calls reuse the same VAO and buffers and
        // only upload new data.
        if (!glIsVertexArray(mVAO[0]))
            glGenVertexArrays(1, mVAO, 0);
        glBindVertexArray(mVAO[0]);

        if (!glIsBuffer(mPositionVBO[0]))
            glGenBuffers(1, mPositionVBO, 0);
        glBindBuffer(GLES30.GL_ARRAY_BUFFER, mPositionVBO[0]);
        // The byte size is length*4 because floats and ints take 4 bytes each, so 12 floats need
        // 48 bytes.
        glBufferData(GLES30.GL_ARRAY_BUFFER, mVerticesPos.length * 4, getBuffer(mVerticesPos), GLES30.GL_STATIC_DRAW);
        // The VAO records whichever ARRAY_BUFFER is bound at this moment, so the bind above has to
        // come first.
        glVertexAttribPointer(POSITION_LOCATION, 3, GLES30.GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(POSITION_LOCATION);

        if (!glIsBuffer(mTexcoordVBO[0]))
            glGenBuffers(1, mTexcoordVBO, 0);
        glBindBuffer(GLES30.GL_ARRAY_BUFFER, mTexcoordVBO[0]);
        glBufferData(GLES30.GL_ARRAY_BUFFER, mTextureCoord.length * 4, getBuffer(mTextureCoord), GLES30.GL_STATIC_DRAW);
        glVertexAttribPointer(TEXCOORD_LOCATION, 2, GLES30.GL_FLOAT, false, 0, 0);
        glEnableVertexAttribArray(TEXCOORD_LOCATION);

        if (!glIsBuffer(mIndicesEBO[0]))
            glGenBuffers(1, mIndicesEBO, 0);
        // The element-array binding is stored in the VAO, so it must happen while the VAO is
        // bound, before the unbind below.
        glBindBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER, mIndicesEBO[0]);
        glBufferData(GLES30.GL_ELEMENT_ARRAY_BUFFER, mIndices.length * 4, getBuffer(mIndices), GLES30.GL_STATIC_DRAW);

        // Unbinding stops later buffer binds elsewhere from altering this VAO.
        glBindVertexArray(0);
    }

    /**
     * buffer大小由mMaxBufferSize决定，顶点数据直接从客户端内存传入
     * 一般和{@link #drawArray}一起使用
     *
     * @see {@link #setMaxBufferSize},{@link #setVertexCount}
     */
    public void createArrayMesh() {
        // Without positions, nothing is touched. Once positions are set, texcoords and colors must
        // be set too, or the put calls throw.
        if (mVerticesPos == null) {
            mUseEdgeQuads = false;
            return;
        }

        // Reallocates when no buffers exist yet or when mMaxBufferSize has grown since the last
        // allocation. A size of 1000 yields 12000 floats each for positions and texcoords and
        // 24000 for colors; arrays larger than that overflow on put.
        if (mVerticesPosBuffer == null || mCurrentBufferSize < mMaxBufferSize) {
            mVerticesPosBuffer = ByteBuffer.allocateDirect(mMaxBufferSize * 16 * 3).order(ByteOrder.nativeOrder()).asFloatBuffer();
            mTextureCoordBuffer = ByteBuffer.allocateDirect(mMaxBufferSize * 16 * 3).order(ByteOrder.nativeOrder()).asFloatBuffer();
            mColorsBuffer = ByteBuffer.allocateDirect(mMaxBufferSize * 32 * 3).order(ByteOrder.nativeOrder()).asFloatBuffer();

            mVerticesPosBuffer.put(mVerticesPos);
            mTextureCoordBuffer.put(mTextureCoord);
            mColorsBuffer.put(mColors);

            // Rewinds to the start so GL reads from the first element.
            mVerticesPosBuffer.position(0);
            mTextureCoordBuffer.position(0);
            mColorsBuffer.position(0);

            mCurrentBufferSize = mMaxBufferSize;
        } else {
            // clear resets position and limit without reallocating, so data from an earlier,
            // longer upload stays beyond the new arrays.
            mVerticesPosBuffer.clear();
            mTextureCoordBuffer.clear();
            mColorsBuffer.clear();

            mVerticesPosBuffer.put(mVerticesPos);
            mTextureCoordBuffer.put(mTextureCoord);
            mColorsBuffer.put(mColors);

            mVerticesPosBuffer.position(0);
            mTextureCoordBuffer.position(0);
            mColorsBuffer.position(0);
        }

        // With no ARRAY_BUFFER bound, each attribute pointer below reads client memory from the
        // given Buffer instead of a VBO offset.
        glBindBuffer(GLES30.GL_ARRAY_BUFFER, 0);
        // Reads 2 floats per vertex for position, 2 for texcoord and 4 for color; the shaders'
        // vec4 aPosition gets the default z=0 and w=1.
        glVertexAttribPointer(POSITION_LOCATION, 2, GLES30.GL_FLOAT, false, 0, mVerticesPosBuffer);
        glEnableVertexAttribArray(POSITION_LOCATION);
        glVertexAttribPointer(TEXCOORD_LOCATION, 2, GLES30.GL_FLOAT, false, 0, mTextureCoordBuffer);
        glEnableVertexAttribArray(TEXCOORD_LOCATION);
        glVertexAttribPointer(COLOR_LOCATION, 4, GLES30.GL_FLOAT, false, 0, mColorsBuffer);// 4
        glEnableVertexAttribArray(COLOR_LOCATION);

        mUseEdgeQuads = false;
    }


    /**
     * Needs an earlier createQuadMesh or createEdgeQuadsMesh, which give 6 or 24 indices.
     */
    public void draw() {
        glBindVertexArray(mVAO[0]);
        glDrawElements(GLES30.GL_TRIANGLES, mIndices.length, GLES30.GL_UNSIGNED_INT, 0);
        glBindVertexArray(0);
    }

    public void drawArray() {
        // Matches the early return in createArrayMesh; the vertices form triangles, so
        // mVertexCount should be a multiple of 3.
        if (mVerticesPos != null) {
            glBindVertexArray(mVAO[0]);
            glDrawArrays(GLES30.GL_TRIANGLES, 0, mVertexCount);
            glBindVertexArray(0);
        }
    }

    /**
     * Makes a direct buffer in native byte order and sets its position to 0 so GL reads the whole
     * array.
     */
    protected Buffer getBuffer(float[] array) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(array.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(array);
        buffer.position(0);
        return buffer;
    }

    protected Buffer getBuffer(int[] array) {
        IntBuffer buffer = ByteBuffer.allocateDirect(array.length * 4).order(ByteOrder.nativeOrder()).asIntBuffer();
        buffer.put(array);
        buffer.position(0);
        return buffer;
    }

    public void releaseGPU() {
        // Each check skips names that are already 0, and zeroing them lets a later bindVAO
        // regenerate the objects; calling this twice is harmless.
        if (glIsBuffer(mPositionVBO[0])) {
            glDeleteBuffers(1, mPositionVBO, 0);
            mPositionVBO[0] = 0;
        }

        if (glIsBuffer(mTexcoordVBO[0])) {
            glDeleteBuffers(1, mTexcoordVBO, 0);
            mTexcoordVBO[0] = 0;
        }

        if (glIsBuffer(mColorVBO[0])) {
            glDeleteBuffers(1, mColorVBO, 0);
            mColorVBO[0] = 0;
        }

        if (glIsBuffer(mIndicesEBO[0])) {
            glDeleteBuffers(1, mIndicesEBO, 0);
            mIndicesEBO[0] = 0;
        }

        if (glIsVertexArray(mVAO[0])) {
            glDeleteVertexArrays(1, mVAO, 0);
            mVAO[0] = 0;
        }
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

}
