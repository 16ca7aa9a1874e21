/*
 * Builds a grid mesh over a texture for indexed triangle drawing: (meshWidth + 1) x (meshHeight +
 * 1) vertices stored row by row as x, y pairs, plus a short index buffer with two triangles per
 * cell. reset allocates every array but fills only the indices, so vertex positions must be set
 * afterwards through one of the setVerticesCoordinate overloads. Changing the mesh or texture size
 * allocates new arrays, so arrays fetched earlier through the getters are no longer the ones in
 * use.
 */
package com.vivo.systemlighteffect.meshwarp;

public class MeshWarpingBase {

    private static final String TAG = "MeshWarpingBase";

    private int mTextureWidth;
    private int mTextureHeight;
    private int mMeshWidth;
    private int mMeshHeight;

    /**
     * 纹理网格顶点坐标
     */
    private float[] mVerticesCoordinate;

    /**
     * 纹理坐标指针
     */
    private float[] mTextureCoordinate;

    /**
     * 纹理网格顶点索引
     */
    private short[] mIndices;

    private final static boolean DEBUG = false;

    /**
     * @param textureWidth  纹理宽
     * @param textureHeight 纹理高
     * @param meshWidth    纹理被分的列数
     * @param meshHeight    纹理被分的行数
     */
    public MeshWarpingBase(int textureWidth, int textureHeight, int meshWidth, int meshHeight) {
        this.mTextureWidth = textureWidth;
        this.mTextureHeight = textureHeight;
        this.mMeshWidth = meshWidth;
        this.mMeshHeight = meshHeight;
        reset(textureWidth, textureHeight, meshWidth, meshHeight);
    }

    public void setMeshSize(int meshWidth, int meshHeight) {
        this.mMeshWidth = meshWidth;
        this.mMeshHeight = meshHeight;
        reset(mTextureWidth, mTextureHeight, meshWidth, meshHeight);
    }

    public void setTextureSize(int textureWidth, int textureHeight) {
        this.mTextureWidth = textureWidth;
        this.mTextureHeight = textureHeight;
        reset(textureWidth, textureHeight, mMeshWidth, mMeshHeight);
    }

    public float[] getVerticesCoordinate() {
        return mVerticesCoordinate;
    }

    public float[] getTextureCoordinate() {
        return mTextureCoordinate;
    }

    public short[] getIndices() {
        return mIndices;
    }

    /**
     * 地址偏移量，将映射点坐标x、y输入到纹理坐标指针
     * @param offset 偏移量：根据行row和列col确定
     * @param mapX x坐标
     * @param mapY y坐标
     */
    private void texsPtrArraySet(int offset, float mapX, float mapY) {
        // offset counts vertices, so the pair for vertex n starts at element 2n.
        int texsIndex = 2 * offset;
        mTextureCoordinate[texsIndex] = mapX;
        mTextureCoordinate[texsIndex + 1] = mapY;
    }

    /**
     * 设置纹理网格顶点索引
     * @param vtCo 顶点
     * @param value 顶点索引值
     */
    private void indexArraySet(int vtCo, int value) {
        // The cast keeps only the low 16 bits: vertex numbers above 32767 are stored as negative
        // values, and those above 65535 wrap around.
        mIndices[vtCo] = (short) value;
    }

    public void setVerticesCoordinate(int col, int row, float x, float y) {
        // Rows hold meshWidth + 1 vertices each, so with meshWidth 2, col 1 and row 1 give (1 + 3)
        // * 2 = 8. col must stay within 0..meshWidth and row within 0..meshHeight.
        int offset = (col + row * (mMeshWidth + 1)) * 2;
        mVerticesCoordinate[offset] = x;
        mVerticesCoordinate[offset + 1] = y;
    }

    public float getTextureWidth() {
        return mTextureWidth;
    }

    public float getTextureHeight() {
        return mTextureHeight;
    }

    public float getMeshWidth() {
        return mMeshWidth;
    }

    public float getMeshHeight() {
        return mMeshHeight;
    }

    public void setVerticesCoordinate(float[] warpedMesh) {
        // Copies only the overlap: a shorter input leaves the remaining vertices unchanged, and a
        // longer one is cut off.
        System.arraycopy(warpedMesh, 0, mVerticesCoordinate, 0, Math.min(mVerticesCoordinate.length, warpedMesh.length));
    }

    public void setVerticesCoordinate() {
        // Spreads the vertices evenly from (0, 0) to (textureWidth, textureHeight); with width 100
        // and meshWidth 4, the x values are 0, 25, 50, 75 and 100.
        float stepH = (float) mTextureWidth / mMeshWidth;
        float stepV = (float) mTextureHeight / mMeshHeight;
        for (int j = 0; j <= mMeshHeight; j++) {
            for (int i = 0; i <= mMeshWidth; i++) {
                setVerticesCoordinate(i, j, i * stepH, j * stepV);
            }
        }
    }

    public void debugData() {}

    private void reset(int mTextureWidth, int mTextureHeight, int mMeshWidth, int mMeshHeight) {
        // Two floats per vertex, with one more vertex than cells in each direction.
        int coordSize = (mMeshWidth + 1) * (mMeshHeight + 1) * 2;
        mVerticesCoordinate = new float[coordSize];
        mTextureCoordinate = new float[coordSize];
        mIndices = new short[(mMeshWidth) * (mMeshHeight) * 6];
        int vtCo = 0;
        int index = 0;
        // 每个网格两个三角形
        for (int j = 0; j < mMeshHeight; j++) {
            for (int i = 0; i < mMeshWidth; i++) {
                // vtCo is the cell's first corner in the current row. With meshWidth 2 the first
                // cell yields triangles 0, 3, 4 and 0, 4, 1, where 3 and 4 lie in the next row.
                indexArraySet(index, vtCo);
                indexArraySet(index + 1, vtCo + mMeshWidth + 1);
                indexArraySet(index + 2, vtCo + mMeshWidth + 2);

                indexArraySet(index + 3, vtCo);
                indexArraySet(index + 4, vtCo + mMeshWidth + 2);
                indexArraySet(index + 5, vtCo + 1);

                vtCo += 1;
                index += 6;
            }

            // Skips the last vertex of the row, which starts no cell, so the next row's first cell
            // begins at (j + 1) * (meshWidth + 1).
            vtCo += 1;
        }

    }
}
