/*
 * Builds triangle meshes for 2D drawing: a grid of points, or bands that thicken a polyline into
 * two or three rows of vertices around it. Every builder replaces the shared vertex,
 * texture-coordinate and index arrays that the getters then return, while builders that do not
 * touch colors or length leave earlier values in those fields. The band builders all take the same
 * path: a unit normal per segment, a miter per point from the normals of the segments on either
 * side, then vertex rows offset by radius on one side and by feather on the other. Each pair of
 * neighbouring rows is stitched into two triangles per segment.
 */
package com.vivo.fastrenderengine.canvasrender;

import android.graphics.Color;

import java.util.ArrayList;

public class CanvasMesh {
    /**
     * Interleaved x,y positions; band builders lay them out row by row, numIn vertices per row, so
     * row k of point i starts at float (k * numIn + i) * 2.
     */
    private float[] mVertices;
    /**
     * Two floats per vertex, parallel to mVertices; the grid builder and the arc-length builders
     * store normalized values, and the gradient builders copy the positions themselves.
     */
    private float[] mTexCoords;
    /**
     * One ARGB int per vertex, in the same row order as mVertices; only the three-row builders
     * allocate it.
     */
    private int[] mColors;
    /**
     * Triangle list, three entries per triangle, each naming a vertex (an x,y pair) in mVertices;
     * the short type keeps vertex numbers at or below 32767.
     */
    private short[] mIndices;
    /**
     * Total polyline length set by createHVNormalMesh; it stays 0 until one of those calls runs,
     * and other builders do not change it.
     */
    private float mLength = 0.0F;

    /**
     * Maps a row-major grid of nbX by nbY points to positions scaled by xOffset and yOffset and to
     * texture coordinates taken unscaled, then emits two triangles per cell. points must hold at
     * least nbX * nbY pairs; with nbX or nbY equal to 1 there are no cells and the index array is
     * empty.
     */
    public void createMesh(int nbX, int nbY, float[] points, float xOffset, float yOffset) {
        this.mVertices = new float[nbX * nbY * 2];
        this.mTexCoords = new float[nbX * nbY * 2];
        this.mIndices = new short[(nbX - 1) * (nbY - 1) * 6];

        // Here x walks the nbY rows and y walks the nbX columns, so x * nbX + y is the row-major
        // point number shared by input and output.
        for(int x = 0; x < nbY; ++x) {
            for(int y = 0; y < nbX; ++y) {
                this.mVertices[(x * nbX + y) * 2 + 0] = points[(x * nbX + y) * 2 + 0] * xOffset;
                this.mVertices[(x * nbX + y) * 2 + 1] = points[(x * nbX + y) * 2 + 1] * yOffset;
                this.mTexCoords[(x * nbX + y) * 2 + 0] = points[(x * nbX + y) * 2 + 0];
                this.mTexCoords[(x * nbX + y) * 2 + 1] = points[(x * nbX + y) * 2 + 1];
            }
        }

        // The cell whose top-left point is o gets triangles (o, o+nbX, o+1) and (o+1, o+nbX,
        // o+nbX+1). With nbX 3 and nbY 2, cell 0 gives (0,3,1),(1,3,4) and cell 1 gives
        // (1,4,2),(2,4,5), filling all 12 slots.
        for(int x = 0; x < nbY - 1; ++x) {
            for(int y = 0; y < nbX - 1; ++y) {
                int originIndices = x * nbX + y;
                this.mIndices[(x * (nbX - 1) + y) * 6 + 0] = (short)originIndices;
                this.mIndices[(x * (nbX - 1) + y) * 6 + 1] = (short)(originIndices + nbX);
                this.mIndices[(x * (nbX - 1) + y) * 6 + 2] = (short)(originIndices + 1);
                this.mIndices[(x * (nbX - 1) + y) * 6 + 3] = (short)(originIndices + 1);
                this.mIndices[(x * (nbX - 1) + y) * 6 + 4] = (short)(originIndices + nbX);
                this.mIndices[(x * (nbX - 1) + y) * 6 + 5] = (short)(originIndices + nbX + 1);
            }
        }

    }

    /**
     * Thickens an open polyline into a two-row strip: row 0 is pushed out by radius along each
     * point's miter, row 1 is pulled back by feather, u runs from 0 to 1 by arc length, and v is 1
     * on row 0 and 0 on row 1. Under 4 floats nothing is written and the arrays keep their
     * previous contents; an odd trailing float is ignored because numIn rounds down.
     */
    public void createMesh(float[] points, float feather, float radius) {
        if (points.length >= 4) {
            int numIn = points.length / 2;
            int numOut = numIn * 2;
            int numShape = numIn * 2;
            // Two rows of numIn vertices at two floats each.
            this.mVertices = new float[numIn * 4];
            this.mTexCoords = new float[numShape * 2];
            this.mIndices = new short[(numIn - 1) * 6];
            float[] nbFaces = new float[numIn - 1];
            float lenSum = 0.0F;

            int i;
            float dx;
            // Segment lengths and their running sum feed the u coordinate further down.
            for(i = 0; i < numIn - 1; ++i) {
                dx = points[i * 2] - points[i * 2 + 2];
                float dy = points[i * 2 + 1] - points[i * 2 + 3];
                nbFaces[i] = (float)Math.sqrt((double)(dx * dx + dy * dy));
                lenSum += nbFaces[i];
            }

            float[] normals = new float[(numIn - 1) * 2];

            // The unit normal of segment i is (dy, -dx) divided by its length; a segment from
            // (0,0) to (2,0) gets (0,-1).
            for(i = 0; i < numIn - 1; ++i) {
                dx = points[i * 2 + 2] - points[i * 2];
                float dy = points[i * 2 + 3] - points[i * 2 + 1];
                float mag = (float)Math.sqrt((double)(dx * dx + dy * dy));
                normals[i * 2] = dy / mag;
                normals[i * 2 + 1] = -dx / mag;
            }

            float[] miter = new float[numOut];

            float mag;
            // A point's miter is the normalized sum of the normals of the segments before and
            // after it. Both ends wrap: point 0 and point numIn-1 each add the last segment's
            // normal to segment 0's normal, as if the line were closed, and with only two points
            // both terms are segment 0's normal.
            for(i = 0; i < numIn; ++i) {
                miter[i * 2 + 0] = normals[i - 1 < 0?(numIn - 2) * 2:(i - 1) * 2] + normals[i >= numIn - 1?0:i * 2];
                miter[i * 2 + 1] = normals[i - 1 < 0?(numIn - 2) * 2 + 1:(i - 1) * 2 + 1] + normals[i >= numIn - 1?1:i * 2 + 1];
                dx = miter[i * 2];
                float dy = miter[i * 2 + 1];
                mag = (float)Math.sqrt((double)(dx * dx + dy * dy));
                miter[i * 2] /= mag;
                miter[i * 2 + 1] /= mag;
            }

            // mag is reused from here on as the arc length travelled up to point i.
            mag = 0.0F;

            for(i = 0; i < numIn; ++i) {
                if(i == 0) {
                    mag += 0.0F;
                } else {
                    mag += nbFaces[i - 1];
                }

                this.mVertices[i * 2] = points[i * 2] + miter[i * 2] * radius;
                this.mVertices[i * 2 + 1] = points[i * 2 + 1] + miter[i * 2 + 1] * radius;
                // Example points (0,0),(3,0),(3,4): lengths 3 and 4, lenSum 7, so u comes out 0,
                // 3/7 and 1.
                this.mTexCoords[i * 2] = mag / lenSum;
                this.mTexCoords[i * 2 + 1] = 1.0F;
                // Row 1 begins numIn vertices later, at float offset numIn * 2, and moves opposite
                // to the miter by feather while keeping row 0's u.
                this.mVertices[i * 2 + numIn * 2] = points[i * 2] + miter[i * 2] * -feather;
                this.mVertices[i * 2 + numIn * 2 + 1] = points[i * 2 + 1] + miter[i * 2 + 1] * -feather;
                this.mTexCoords[i * 2 + numIn * 2] = this.mTexCoords[i * 2];
                this.mTexCoords[i * 2 + numIn * 2 + 1] = 0.0F;
            }

            // Segment i forms a quad from points i and i+1 on row 0 and i+numIn and i+numIn+1 on
            // row 1, split into triangles (i, i+numIn, i+1) and (i+1, i+numIn, i+numIn+1).
            for(i = 0; i < numIn - 1; ++i) {
                this.mIndices[i * 6 + 0] = (short)i;
                this.mIndices[i * 6 + 1] = (short)(i + numIn);
                this.mIndices[i * 6 + 2] = (short)(i + 1);
                this.mIndices[i * 6 + 3] = (short)(i + 1);
                this.mIndices[i * 6 + 4] = (short)(i + numIn);
                this.mIndices[i * 6 + 5] = (short)(i + numIn + 1);
            }

        }
    }

    /**
     * Builds a three-row band for a soft line, using the same normal and miter steps as
     * createMesh. Texture coordinates repeat each vertex position. Colors are white with alpha 0
     * on both edge rows and 255 on the centre row, so per-vertex interpolation across each quad
     * yields the fade. It needs at least 4 floats, and otherwise writes nothing.
     */
    public void createGradientMesh(float[] points, float feather, float radius) {
        if(points.length >= 4) {
            int numIn = points.length / 2;
            int numOut = numIn * 2;
            int numShape = numIn * 3;
            // Three rows of numIn vertices: row k starts at float k * numIn * 2 and at vertex
            // number k * numIn.
            this.mVertices = new float[numIn * 6];
            this.mTexCoords = new float[numShape * 2];
            this.mColors = new int[numIn * 3];
            this.mIndices = new short[(numIn - 1) * 12];
            float[] normals = new float[(numIn - 1) * 2];

            for(int i = 0; i < numIn - 1; ++i) {
                float dx = points[i * 2 + 2] - points[i * 2];
                float dy = points[i * 2 + 3] - points[i * 2 + 1];
                float mag = (float)Math.sqrt((double)(dx * dx + dy * dy));
                normals[i * 2] = dy / mag;
                normals[i * 2 + 1] = -dx / mag;
            }

            float[] miter = new float[numOut];

            int i;
            for(i = 0; i < numIn; ++i) {
                miter[i * 2 + 0] = normals[i - 1 < 0?(numIn - 2) * 2:(i - 1) * 2] + normals[i >= numIn - 1?0:i * 2];
                miter[i * 2 + 1] = normals[i - 1 < 0?(numIn - 2) * 2 + 1:(i - 1) * 2 + 1] + normals[i >= numIn - 1?1:i * 2 + 1];
                float dx = miter[i * 2];
                float dy = miter[i * 2 + 1];
                float mag = (float)Math.sqrt((double)(dx * dx + dy * dy));
                miter[i * 2] /= mag;
                miter[i * 2 + 1] /= mag;
            }

            // Three rows per point: transparent outer edge, opaque centre line, transparent inner edge.
            for(i = 0; i < numIn; ++i) {
                this.mVertices[i * 2] = points[i * 2] + miter[i * 2] * radius;
                this.mVertices[i * 2 + 1] = points[i * 2 + 1] + miter[i * 2 + 1] * radius;
                this.mTexCoords[i * 2] = this.mVertices[i * 2];
                this.mTexCoords[i * 2 + 1] = this.mVertices[i * 2 + 1];
                // Colors are indexed per vertex, so point i on row k is at i + k * numIn.
                this.mColors[i + 0] = Color.argb(0, 255, 255, 255);
                this.mVertices[i * 2 + numIn * 2] = points[i * 2];
                this.mVertices[i * 2 + numIn * 2 + 1] = points[i * 2 + 1];
                this.mTexCoords[i * 2 + numIn * 2] = this.mVertices[i * 2 + numIn * 2];
                this.mTexCoords[i * 2 + numIn * 2 + 1] = this.mVertices[i * 2 + numIn * 2 + 1];
                this.mColors[i + numIn] = Color.argb(255, 255, 255, 255);
                this.mVertices[i * 2 + numIn * 4] = points[i * 2] + miter[i * 2] * -feather;
                this.mVertices[i * 2 + numIn * 4 + 1] = points[i * 2 + 1] + miter[i * 2 + 1] * -feather;
                this.mTexCoords[i * 2 + numIn * 4] = this.mVertices[i * 2 + numIn * 4];
                this.mTexCoords[i * 2 + numIn * 4 + 1] = this.mVertices[i * 2 + numIn * 4 + 1];
                this.mColors[i + numIn * 2] = Color.argb(0, 255, 255, 255);
            }

            // Twelve indices per segment: the first six stitch rows 0 and 1, and the last six
            // stitch rows 1 and 2 with the same split. For numIn 3 and i 0 they are
            // (0,3,1),(1,3,4),(3,6,4),(4,6,7).
            for(i = 0; i < numIn - 1; ++i) {
                this.mIndices[i * 12 + 0] = (short)i;
                this.mIndices[i * 12 + 1] = (short)(i + numIn);
                this.mIndices[i * 12 + 2] = (short)(i + 1);
                this.mIndices[i * 12 + 3] = (short)(i + 1);
                this.mIndices[i * 12 + 4] = (short)(i + numIn);
                this.mIndices[i * 12 + 5] = (short)(i + numIn + 1);
                this.mIndices[i * 12 + 6] = (short)(i + numIn);
                this.mIndices[i * 12 + 7] = (short)(i + numIn * 2);
                this.mIndices[i * 12 + 8] = (short)(i + numIn + 1);
                this.mIndices[i * 12 + 9] = (short)(i + numIn + 1);
                this.mIndices[i * 12 + 10] = (short)(i + numIn * 2);
                this.mIndices[i * 12 + 11] = (short)(i + numIn * 2 + 1);
            }

        }
    }

    /**
     * Packs several polylines into one gradient mesh, building each one exactly as the single-line
     * version and appending it after the earlier ones. Lines under 4 floats are skipped in both
     * passes, and if none qualify the arrays keep their previous contents.
     */
    public void createGradientMesh(ArrayList<float[]> linesList, float feather, float radius) {
        int totalVertexNum = 0;

        // The first pass counts points over the qualifying lines so that each array is sized once
        // before any writing.
        for(float[] line : linesList) {
            if(line.length >= 4) {
                totalVertexNum += line.length / 2;
            }
        }

        if(totalVertexNum > 0) {
            this.mVertices = new float[totalVertexNum * 6];
            this.mTexCoords = new float[totalVertexNum * 6];
            this.mColors = new int[totalVertexNum * 3];
            // Sized for totalVertexNum - 1 segments, which is at least the sum of each line's
            // numIn - 1 segments written below.
            this.mIndices = new short[(totalVertexNum - 1) * 12];
            // Write cursors: vertex and texture offsets count floats, the color offset counts
            // vertices, and the index offset counts shorts.
            int vertexOffset = 0;
            int texOffset = 0;
            int colorOffset = 0;
            int indexOffset = 0;

            for(float[] points : linesList) {
                if(points.length >= 4) {
                    int numIn = points.length / 2;
                    int numOut = numIn * 2;
                    int numShape = numIn * 3;
                    int angleColumns = numIn - 1;
                    float[] normals = new float[angleColumns * 2];

                    for(int v = 0; v < numIn - 1; ++v) {
                        float dx = points[v * 2 + 2] - points[v * 2];
                        float dy = points[v * 2 + 3] - points[v * 2 + 1];
                        float mag = (float)Math.sqrt((double)(dx * dx + dy * dy));
                        normals[v * 2] = dy / mag;
                        normals[v * 2 + 1] = -dx / mag;
                    }

                    float[] miter = new float[numOut];

                    int column;
                    for(column = 0; column < numIn; ++column) {
                        // Same wrap-around miter as the single-line builder, computed from this
                        // line's own segments only.
                        miter[column * 2 + 0] = normals[column - 1 < 0?(numIn - 2) * 2:(column - 1) * 2] + normals[column >= numIn - 1?0:column * 2];
                        miter[column * 2 + 1] = normals[column - 1 < 0?(numIn - 2) * 2 + 1:(column - 1) * 2 + 1] + normals[column >= numIn - 1?1:column * 2 + 1];
                        float dx = miter[column * 2];
                        float dy = miter[column * 2 + 1];
                        float mag = (float)Math.sqrt((double)(dx * dx + dy * dy));
                        miter[column * 2] /= mag;
                        miter[column * 2 + 1] /= mag;
                    }

                    for(column = 0; column < numIn; ++column) {
                        this.mVertices[vertexOffset + column * 2] = points[column * 2] + miter[column * 2] * radius;
                        this.mVertices[vertexOffset + column * 2 + 1] = points[column * 2 + 1] + miter[column * 2 + 1] * radius;
                        this.mTexCoords[texOffset + column * 2] = this.mVertices[vertexOffset + column * 2];
                        this.mTexCoords[texOffset + column * 2 + 1] = this.mVertices[vertexOffset + column * 2 + 1];
                        this.mColors[colorOffset + column + 0] = Color.argb(0, 255, 255, 255);
                        this.mVertices[vertexOffset + column * 2 + numIn * 2] = points[column * 2];
                        this.mVertices[vertexOffset + column * 2 + numIn * 2 + 1] = points[column * 2 + 1];
                        this.mTexCoords[texOffset + column * 2 + numIn * 2] = this.mVertices[vertexOffset + column * 2 + numIn * 2];
                        this.mTexCoords[texOffset + column * 2 + numIn * 2 + 1] = this.mVertices[vertexOffset + column * 2 + numIn * 2 + 1];
                        this.mColors[colorOffset + column + numIn] = Color.argb(255, 255, 255, 255);
                        this.mVertices[vertexOffset + column * 2 + numIn * 4] = points[column * 2] + miter[column * 2] * -feather;
                        this.mVertices[vertexOffset + column * 2 + numIn * 4 + 1] = points[column * 2 + 1] + miter[column * 2 + 1] * -feather;
                        this.mTexCoords[texOffset + column * 2 + numIn * 4] = this.mVertices[vertexOffset + column * 2 + numIn * 4];
                        this.mTexCoords[texOffset + column * 2 + numIn * 4 + 1] = this.mVertices[vertexOffset + column * 2 + numIn * 4 + 1];
                        this.mColors[colorOffset + column + numIn * 2] = Color.argb(0, 255, 255, 255);
                    }

                    // Index of this line's first vertex in the shared vertex array.
                    int baseIndex = vertexOffset / 2;

                    // Adding baseIndex makes each index point at this line's vertices; a first
                    // line of 3 points fills vertices 0 to 8, so a second line starts at baseIndex
                    // 9.
                    for(column = 0; column < angleColumns; ++column) {
                        this.mIndices[indexOffset + column * 12 + 0] = (short) (baseIndex + column);
                        this.mIndices[indexOffset + column * 12 + 1] = (short) (baseIndex + column + numIn);
                        this.mIndices[indexOffset + column * 12 + 2] = (short) (baseIndex + column + 1);
                        this.mIndices[indexOffset + column * 12 + 3] = (short) (baseIndex + column + 1);
                        this.mIndices[indexOffset + column * 12 + 4] = (short) (baseIndex + column + numIn);
                        this.mIndices[indexOffset + column * 12 + 5] = (short) (baseIndex + column + numIn + 1);
                        this.mIndices[indexOffset + column * 12 + 6] = (short) (baseIndex + column + numIn);
                        this.mIndices[indexOffset + column * 12 + 7] = (short) (baseIndex + column + numIn * 2);
                        this.mIndices[indexOffset + column * 12 + 8] = (short) (baseIndex + column + numIn + 1);
                        this.mIndices[indexOffset + column * 12 + 9] = (short) (baseIndex + column + numIn + 1);
                        this.mIndices[indexOffset + column * 12 + 10] = (short) (baseIndex + column + numIn * 2);
                        this.mIndices[indexOffset + column * 12 + 11] = (short) (baseIndex + column + numIn * 2 + 1);
                    }

                    // Step past the three rows just written: numIn * 6 floats of position and of
                    // texture, numIn * 3 colors and 12 indices per segment.
                    vertexOffset += numIn * 2 * 3;
                    texOffset += numIn * 2 * 3;
                    colorOffset += numShape;
                    indexOffset += angleColumns * 12;
                }
            }

        }
    }

    /**
     * Three-row band from boxed Float input, with texture coordinates copying positions, and with
     * the same row layout and index pattern as createGradientMesh. Each element is unboxed, so a
     * null entry throws NullPointerException. When refit is true, lengths no larger than 1e-6 are
     * not divided by, which lets repeated points pass through.
     */
    public void createMesh(Float[] points, float feather, float radius, boolean refit) {
        if (points.length >= 4) {
            int numIn = points.length / 2;
            int numOut = numIn * 2;
            int numShape = numIn * 3;
            this.mVertices = new float[numIn * 6];
            this.mTexCoords = new float[numShape * 2];
            this.mColors = new int[numIn * 3];
            this.mIndices = new short[(numIn - 1) * 12];
            float[] normals = new float[(numIn - 1) * 2];

            for(int i = 0; i < numIn - 1; ++i) {
                float dx = points[i * 2 + 2] - points[i * 2];
                float dy = points[i * 2 + 3] - points[i * 2 + 1];
                float mag = (float)Math.sqrt((double)(dx * dx + dy * dy));
                // With refit, a segment of near-zero length keeps the (0,0) normal from the fresh
                // array instead of being divided by its length.
                if(!refit || !((double)Math.abs(mag) <= 0.000001D)) {
                    normals[i * 2] = dy / mag;
                    normals[i * 2 + 1] = -dx / mag;
                }
            }

            float[] miter = new float[numOut];

            int i;
            for(i = 0; i < numIn; ++i) {
                miter[i * 2 + 0] = normals[i - 1 < 0?(numIn - 2) * 2:(i - 1) * 2] + normals[i >= numIn - 1?0:i * 2];
                miter[i * 2 + 1] = normals[i - 1 < 0?(numIn - 2) * 2 + 1:(i - 1) * 2 + 1] + normals[i >= numIn - 1?1:i * 2 + 1];
                float dx = miter[i * 2];
                float dy = miter[i * 2 + 1];
                float mag = (float)Math.sqrt((double)(dx * dx + dy * dy));
                // The same guard for the miter: when the two normals cancel or are both zero, the
                // raw sum is kept.
                if(!refit || !((double)Math.abs(mag) <= 0.000001D)) {
                    miter[i * 2] /= mag;
                    miter[i * 2 + 1] /= mag;
                }
            }

            for(i = 0; i < numIn; ++i) {
                this.mVertices[i * 2] = points[i * 2] + miter[i * 2] * radius;
                this.mVertices[i * 2 + 1] = points[i * 2 + 1] + miter[i * 2 + 1] * radius;
                this.mTexCoords[i * 2] = this.mVertices[i * 2];
                this.mTexCoords[i * 2 + 1] = this.mVertices[i * 2 + 1];
                this.mVertices[i * 2 + numIn * 2] = points[i * 2];
                this.mVertices[i * 2 + numIn * 2 + 1] = points[i * 2 + 1];
                this.mTexCoords[i * 2 + numIn * 2] = this.mVertices[i * 2 + numIn * 2];
                this.mTexCoords[i * 2 + numIn * 2 + 1] = this.mVertices[i * 2 + numIn * 2 + 1];
                this.mVertices[i * 2 + numIn * 4] = points[i * 2] + miter[i * 2] * -feather;
                this.mVertices[i * 2 + numIn * 4 + 1] = points[i * 2 + 1] + miter[i * 2 + 1] * -feather;
                this.mTexCoords[i * 2 + numIn * 4] = this.mVertices[i * 2 + numIn * 4];
                this.mTexCoords[i * 2 + numIn * 4 + 1] = this.mVertices[i * 2 + numIn * 4 + 1];
            }

            // Rows 0 and 1 and then rows 1 and 2 are stitched just as in createGradientMesh.
            for(i = 0; i < numIn - 1; ++i) {
                this.mIndices[i * 12 + 0] = (short)i;
                this.mIndices[i * 12 + 1] = (short)(i + numIn);
                this.mIndices[i * 12 + 2] = (short)(i + 1);
                this.mIndices[i * 12 + 3] = (short)(i + 1);
                this.mIndices[i * 12 + 4] = (short)(i + numIn);
                this.mIndices[i * 12 + 5] = (short)(i + numIn + 1);
                this.mIndices[i * 12 + 6] = (short)(i + numIn);
                this.mIndices[i * 12 + 7] = (short)(i + numIn * 2);
                this.mIndices[i * 12 + 8] = (short)(i + numIn + 1);
                this.mIndices[i * 12 + 9] = (short)(i + numIn + 1);
                this.mIndices[i * 12 + 10] = (short)(i + numIn * 2);
                this.mIndices[i * 12 + 11] = (short)(i + numIn * 2 + 1);
            }

        }
    }

    /**
     * Both flags are false here: normals take the clockwise side and there is no guard on small
     * lengths.
     */
    public void createHVNormalMesh(Float[] points, float feather, float radius) {
        this.createHVNormalMesh(points, feather, radius, false, false);
    }

    /**
     * Builds a three-row band with arc-length texture coordinates: u runs from 0 to 1 along the
     * line, v is 1 on the centre row and 0 on both edge rows, and mLength gets the total length.
     * When convex is set and there are at least three points, the turn of the first three points
     * picks the normal side. Otherwise the clockwise side is used.
     */
    public void createHVNormalMesh(Float[] points, float feather, float radius, boolean convex, boolean refit) {
        boolean cwOrientation = true;
        // Only the first three points decide, and that one result applies to every segment of the
        // line.
        if(convex && points.length >= 6) {
            cwOrientation = this.isClockwise(points[0].floatValue(), points[1].floatValue(), points[2].floatValue(), points[3].floatValue(), points[4].floatValue(), points[5].floatValue());
        }

        if(points.length >= 4) {
            int numIn = points.length / 2;
            int numOut = numIn * 2;
            this.mVertices = new float[numIn * 6];
            this.mTexCoords = new float[numIn * 6];
            int angleColumns = numIn - 1;
            this.mIndices = new short[angleColumns * 12];
            float[] nbFaces = new float[angleColumns];
            float lenSum = 0.0F;

            int j;
            for(j = 0; j < angleColumns; ++j) {
                float dx = points[j * 2].floatValue() - points[(j + 1) * 2].floatValue();
                float dy = points[j * 2 + 1].floatValue() - points[(j + 1) * 2 + 1].floatValue();
                nbFaces[j] = (float)Math.sqrt((double)(dx * dx + dy * dy));
                lenSum += nbFaces[j];
            }

            // Stored before any early exit in later steps, so getLength reflects this call even
            // when lenSum is 0.
            this.mLength = lenSum;
            float[] normals = new float[angleColumns * 2];

            for(j = 0; j < angleColumns; ++j) {
                float dx = points[(j + 1) * 2].floatValue() - points[j * 2].floatValue();
                float dy = points[(j + 1) * 2 + 1].floatValue() - points[j * 2 + 1].floatValue();
                float mag = (float)Math.sqrt((double)(dx * dx + dy * dy));
                if(!refit || !((double)Math.abs(mag) <= 0.000001D)) {
                    // The opposite orientation negates the normal, so a segment heading along +x
                    // gets (0,1) instead of (0,-1).
                    if(cwOrientation) {
                        normals[j * 2] = dy / mag;
                        normals[j * 2 + 1] = -dx / mag;
                    } else {
                        normals[j * 2] = -dy / mag;
                        normals[j * 2 + 1] = dx / mag;
                    }
                }
            }

            float[] miter = new float[numOut];

            for(j = 0; j < numIn; ++j) {
                miter[j * 2 + 0] = normals[j - 1 < 0?(numIn - 2) * 2:(j - 1) * 2] + normals[j >= numIn - 1?0:j * 2];
                miter[j * 2 + 1] = normals[j - 1 < 0?(numIn - 2) * 2 + 1:(j - 1) * 2 + 1] + normals[j >= numIn - 1?1:j * 2 + 1];
                float dx = miter[j * 2];
                float dy = miter[j * 2 + 1];
                float mag = (float)Math.sqrt((double)(dx * dx + dy * dy));
                if(!refit || !((double)Math.abs(mag) <= 0.000001D)) {
                    miter[j * 2] /= mag;
                    miter[j * 2 + 1] /= mag;
                }
            }

            float lenAcc = 0.0F;

            for(j = 0; j < numIn; ++j) {
                if(j == 0) {
                    lenAcc += 0.0F;
                } else {
                    lenAcc += nbFaces[j - 1];
                }

                this.mVertices[j * 2] = points[j * 2].floatValue() + miter[j * 2] * radius;
                this.mVertices[j * 2 + 1] = points[j * 2 + 1].floatValue() + miter[j * 2 + 1] * radius;
                // For points (0,0),(3,0),(3,4) the lengths are 3 and 4, so u is 0, 3/7 and 1; when
                // the flip below applies it becomes 1, 4/7 and 0.
                this.mTexCoords[j * 2] = lenAcc / lenSum;
                if(!cwOrientation) {
                    this.mTexCoords[j * 2] = 1.0F - this.mTexCoords[j * 2];
                }

                this.mTexCoords[j * 2 + 1] = 0.0F;
                // numOut, which is 2 * numIn, is the float offset of the centre row here and, in
                // the index loop, the vertex number where the feather row begins.
                this.mVertices[j * 2 + numOut] = points[j * 2].floatValue();
                this.mVertices[j * 2 + 1 + numOut] = points[j * 2 + 1].floatValue();
                this.mTexCoords[j * 2 + numOut] = this.mTexCoords[j * 2];
                this.mTexCoords[j * 2 + 1 + numOut] = 1.0F;
                this.mVertices[j * 2 + numOut * 2] = points[j * 2].floatValue() + miter[j * 2] * -feather;
                this.mVertices[j * 2 + 1 + numOut * 2] = points[j * 2 + 1].floatValue() + miter[j * 2 + 1] * -feather;
                this.mTexCoords[j * 2 + numOut * 2] = this.mTexCoords[j * 2];
                this.mTexCoords[j * 2 + 1 + numOut * 2] = 0.0F;
            }

            // Row 0 to row 1 uses j + numIn, and row 1 to row 2 uses j + numOut as the feather
            // row's vertex number.
            for(j = 0; j < angleColumns; ++j) {
                this.mIndices[j * 12 + 0] = (short)j;
                this.mIndices[j * 12 + 1] = (short)(j + numIn);
                this.mIndices[j * 12 + 2] = (short)(j + 1);
                this.mIndices[j * 12 + 3] = (short)(j + 1);
                this.mIndices[j * 12 + 4] = (short)(j + numIn);
                this.mIndices[j * 12 + 5] = (short)(j + numIn + 1);
                this.mIndices[j * 12 + 6] = (short)(j + numIn);
                this.mIndices[j * 12 + 7] = (short)(j + numOut);
                this.mIndices[j * 12 + 8] = (short)(j + numIn + 1);
                this.mIndices[j * 12 + 9] = (short)(j + numIn + 1);
                this.mIndices[j * 12 + 10] = (short)(j + numOut);
                this.mIndices[j * 12 + 11] = (short)(j + numOut + 1);
            }

        }
    }

    /**
     * Multi-line form of createHVNormalMesh with no small-length guard. Orientation is tested
     * separately for each line, and each line's u spans 0 to 1 over that line's own length. Lines
     * under 4 floats are skipped, and if none qualify nothing is written.
     */
    public void createHVNormalMesh(ArrayList<Float[]> linesList, float feather, float radius, boolean convex) {
        int totalVertexNum = 0;

        for(Float[] line : linesList) {
            if(line.length >= 4) {
                totalVertexNum += line.length / 2;
            }
        }

        if(totalVertexNum > 0) {
            this.mVertices = new float[totalVertexNum * 6];
            this.mTexCoords = new float[totalVertexNum * 6];
            // Sized for totalVertexNum - 1 segments, which covers the sum of each line's numIn -
            // 1.
            this.mIndices = new short[(totalVertexNum - 1) * 12];
            int vertexOffset = 0;
            int texOffset = 0;
            int indexOffset = 0;

            for(Float[] points : linesList) {
                boolean cwOrientation = true;
                // The turn test runs per line, so different lines may take opposite normal sides.
                if(convex && points.length >= 6) {
                    cwOrientation = this.isClockwise(points[0].floatValue(), points[1].floatValue(), points[2].floatValue(), points[3].floatValue(), points[4].floatValue(), points[5].floatValue());
                }

                if(points.length >= 4) {
                    int numIn = points.length / 2;
                    int numOut = numIn * 2;
                    int angleColumns = numIn - 1;
                    float[] nbFaces = new float[angleColumns];
                    float lenSum = 0.0F;

                    int j;
                    for(j = 0; j < angleColumns; ++j) {
                        float dx = points[j * 2].floatValue() - points[(j + 1) * 2].floatValue();
                        float dy = points[j * 2 + 1].floatValue() - points[(j + 1) * 2 + 1].floatValue();
                        nbFaces[j] = (float)Math.sqrt((double)(dx * dx + dy * dy));
                        lenSum += nbFaces[j];
                    }

                    // Overwritten for each line, so after the loop it holds the length of the last
                    // qualifying line.
                    this.mLength = lenSum;
                    float[] normals = new float[angleColumns * 2];

                    for(j = 0; j < angleColumns; ++j) {
                        float dx = points[(j + 1) * 2].floatValue() - points[j * 2].floatValue();
                        float dy = points[(j + 1) * 2 + 1].floatValue() - points[j * 2 + 1].floatValue();
                        float mag = (float)Math.sqrt((double)(dx * dx + dy * dy));
                        if(cwOrientation) {
                            normals[j * 2] = dy / mag;
                            normals[j * 2 + 1] = -dx / mag;
                        } else {
                            normals[j * 2] = -dy / mag;
                            normals[j * 2 + 1] = dx / mag;
                        }
                    }

                    float[] miter = new float[numOut];

                    for(j = 0; j < numIn; ++j) {
                        // Wrap-around miter from this line's first and last segments, normalized
                        // with no guard.
                        miter[j * 2 + 0] = normals[j - 1 < 0?(numIn - 2) * 2:(j - 1) * 2] + normals[j >= numIn - 1?0:j * 2];
                        miter[j * 2 + 1] = normals[j - 1 < 0?(numIn - 2) * 2 + 1:(j - 1) * 2 + 1] + normals[j >= numIn - 1?1:j * 2 + 1];
                        float dx = miter[j * 2];
                        float dy = miter[j * 2 + 1];
                        float mag = (float)Math.sqrt((double)(dx * dx + dy * dy));
                        miter[j * 2] /= mag;
                        miter[j * 2 + 1] /= mag;
                    }

                    float lenAcc = 0.0F;

                    for(j = 0; j < numIn; ++j) {
                        if(j == 0) {
                            lenAcc += 0.0F;
                        } else {
                            lenAcc += nbFaces[j - 1];
                        }

                        this.mVertices[vertexOffset + j * 2] = points[j * 2].floatValue() + miter[j * 2] * radius;
                        this.mVertices[vertexOffset + j * 2 + 1] = points[j * 2 + 1].floatValue() + miter[j * 2 + 1] * radius;
                        this.mTexCoords[texOffset + j * 2] = lenAcc / lenSum;
                        if(!cwOrientation) {
                            this.mTexCoords[texOffset + j * 2] = 1.0F - this.mTexCoords[texOffset + j * 2];
                        }

                        this.mTexCoords[texOffset + j * 2 + 1] = 0.0F;
                        this.mVertices[vertexOffset + j * 2 + numOut] = points[j * 2].floatValue();
                        this.mVertices[vertexOffset + j * 2 + 1 + numOut] = points[j * 2 + 1].floatValue();
                        this.mTexCoords[texOffset + j * 2 + numOut] = this.mTexCoords[texOffset + j * 2];
                        this.mTexCoords[texOffset + j * 2 + 1 + numOut] = 1.0F;
                        this.mVertices[vertexOffset + j * 2 + numOut * 2] = points[j * 2].floatValue() + miter[j * 2] * -feather;
                        this.mVertices[vertexOffset + j * 2 + 1 + numOut * 2] = points[j * 2 + 1].floatValue() + miter[j * 2 + 1] * -feather;
                        this.mTexCoords[texOffset + j * 2 + numOut * 2] = this.mTexCoords[texOffset + j * 2];
                        this.mTexCoords[texOffset + j * 2 + 1 + numOut * 2] = 0.0F;
                    }

                    // Index of this line's first vertex in the shared vertex array.
                    int baseIndex = vertexOffset / 2;

                    // numIn and numOut are relative to this line, and baseIndex shifts them to its
                    // block of vertices.
                    for(j = 0; j < angleColumns; ++j) {
                        this.mIndices[indexOffset + j * 12 + 0] = (short)(j + baseIndex);
                        this.mIndices[indexOffset + j * 12 + 1] = (short)(j + baseIndex + numIn);
                        this.mIndices[indexOffset + j * 12 + 2] = (short)(j + baseIndex + 1);
                        this.mIndices[indexOffset + j * 12 + 3] = (short)(j + baseIndex + 1);
                        this.mIndices[indexOffset + j * 12 + 4] = (short)(j + baseIndex + numIn);
                        this.mIndices[indexOffset + j * 12 + 5] = (short)(j + baseIndex + numIn + 1);
                        this.mIndices[indexOffset + j * 12 + 6] = (short)(j + baseIndex + numIn);
                        this.mIndices[indexOffset + j * 12 + 7] = (short)(j + baseIndex + numOut);
                        this.mIndices[indexOffset + j * 12 + 8] = (short)(j + baseIndex + numIn + 1);
                        this.mIndices[indexOffset + j * 12 + 9] = (short)(j + baseIndex + numIn + 1);
                        this.mIndices[indexOffset + j * 12 + 10] = (short)(j + baseIndex + numOut);
                        this.mIndices[indexOffset + j * 12 + 11] = (short)(j + baseIndex + numOut + 1);
                    }

                    // Step past this line's three rows of numIn vertices and its 12 indices per
                    // segment.
                    vertexOffset += numIn * 2 * 3;
                    texOffset += numIn * 2 * 3;
                    indexOffset += angleColumns * 12;
                }
            }

        }
    }

    /**
     * Returns the array itself, so a caller's writes change this mesh; it is null before any
     * builder has run.
     */
    public float[] getVertices() {
        return this.mVertices;
    }

    /**
     * Same array the builders fill, so it is null until one of them runs.
     */
    public float[] getTexCoords() {
        return this.mTexCoords;
    }

    /**
     * Null until a three-row builder has run.
     */
    public int[] getColors() {
        return this.mColors;
    }

    /**
     * Each triple is one triangle.
     */
    public short[] getIndices() {
        return this.mIndices;
    }

    /**
     * Total length from the most recent createHVNormalMesh call, or 0.
     */
    public float getLength() {
        return this.mLength;
    }

    // Sign of the cross product of (p2 - p1) and (p3 - p2).
    private boolean isClockwise(float p1x, float p1y, float p2x, float p2y, float p3x, float p3y) {
        // Example (0,0),(3,0),(3,4): 3 * 4 - 0 * 0 = 12 > 0, so true; collinear points give 0 and
        // therefore false.
        return (p2x - p1x) * (p3y - p2y) - (p2y - p1y) * (p3x - p2x) > 0.0F;
    }
}
