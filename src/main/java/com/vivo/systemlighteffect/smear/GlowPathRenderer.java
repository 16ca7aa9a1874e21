/*
 * Rasterises a growing path into three reduced-scale ALPHA_8 bitmaps that record, for each covered
 * pixel, how far along the path it was reached. Each updateWithNewPath call stamps discs of
 * strokeRadius over only the length added since the previous call. It then copies the three byte
 * arrays into their bitmaps through direct buffers. One bitmap holds the segment index, and the
 * other two hold the high and low bytes of the distance inside that segment. setSize must run
 * before any update, and reset lets the next update start from length zero.
 */
package com.vivo.systemlighteffect.smear;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class GlowPathRenderer {
    private static final String TAG = "GlowPathAlphaRenderer";
    private final PathMeasure mPathMeasure = new PathMeasure();
    private SmearView mSmearView;
    private int width;
    private int height;
    private byte[] segmentPixels;
    private byte[] highPixels;
    private byte[] lowPixels;
    private ByteBuffer segmentBuffer;
    private ByteBuffer highBuffer;
    private ByteBuffer lowBuffer;
    private Bitmap segmentBitmap;
    private Bitmap highBitmap;
    private Bitmap lowBitmap;
    private float density;
    /**
     * Factor from view coordinates to bitmap coordinates; positions, sizes and the brush radius
     * are all multiplied by it.
     */
    private float scale;
    /**
     * Half the brush width converted from dp to bitmap pixels, e.g. a 20 dp brush at density 3 and
     * scale 0.5 gives 15.
     */
    private float strokeRadius;
    
    /**
     * Path length already stamped; an update only draws beyond it.
     */
    private float lastPathLength = 0;
    private int lastSegmentId = 0;
    private int lastLocalDistance =0;

    public GlowPathRenderer(SmearView smearView) {
        this.mSmearView = smearView;
        this.density = smearView.getResources().getDisplayMetrics().density;
        this.scale = PathRenderer.PATH_MAP_SCALE;
        this.strokeRadius = mSmearView.getSmearParams().glowWhiteBrushWidthDp / 2.0f * density * scale;
    }

    public void setSize(int viewWidth, int viewHeight) {
        // Sizes are truncated, e.g. a 1081 px wide view at scale 0.5 gives 540 columns; the
        // arrays, buffers and bitmaps are all width*height bytes, so one index addresses them all.
        width = (int) (viewWidth * scale);
        height = (int) (viewHeight * scale);

        segmentPixels = new byte[width * height];
        highPixels = new byte[width * height];
        lowPixels = new byte[width * height];

        segmentBuffer = ByteBuffer.allocateDirect(segmentPixels.length).order(ByteOrder.nativeOrder());
        highBuffer = ByteBuffer.allocateDirect(highPixels.length).order(ByteOrder.nativeOrder());
        lowBuffer = ByteBuffer.allocateDirect(lowPixels.length).order(ByteOrder.nativeOrder());

        segmentBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        highBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        lowBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
    }

    public Bitmap getSegmentBitmap() {
        return segmentBitmap;
    }

    public Bitmap getHighByteBitmap() {
        return highBitmap;
    }

    public Bitmap getLowByteBitmap() {
        return lowBitmap;
    }

    public void updateWithNewPath(Path path, float step) {
        // The path's monitor is held while checking and measuring it, so code that also locks on
        // the path cannot change it during setPath.
        synchronized (path) {
            if (path.isEmpty()) {
                return;
            }
            mPathMeasure.setPath(path, false);
        }
        float newPathLength = mPathMeasure.getLength();
        // A path that has not grown is ignored until reset clears lastPathLength.
        if (newPathLength <= lastPathLength) {
            return;
        }

        // Only the part of the path added since the last update is drawn
        float startLength = lastPathLength;

        float[] pos = new float[2];

        for (float length = startLength; length <= newPathLength; length += step) {
            mPathMeasure.getPosTan(length, pos, null);

            int centerX = (int) (pos[0] * scale);
            int centerY = (int) (pos[1] * scale);

            // Bounding box of the disc, clipped to the bitmap so the index below stays inside the
            // arrays.
            int left = Math.max(0, (int) (centerX - strokeRadius));
            int right = Math.min(width - 1, (int) (centerX + strokeRadius));
            int top = Math.max(0, (int) (centerY - strokeRadius));
            int bottom = Math.min(height - 1, (int) (centerY + strokeRadius));

            for (int y = top; y <= bottom; y++) {
                for (int x = left; x <= right; x++) {
                    float dx = x - centerX;
                    float dy = y - centerY;
                    if (dx * dx + dy * dy <= strokeRadius * strokeRadius) {
                        int index = y * width + x;

                        // Distance splits into a segment index and a remainder inside it; the
                        // remainder spans two bytes as a 16-bit value, e.g. 300 gives high 1 and
                        // low 44. Casting to byte keeps the low 8 bits, and later samples
                        // overwrite earlier ones where discs overlap.
                        int segmentId = (int) (length / PathRenderer.SEGMENT_DISTANCE);
                        int localDistance = (int) (length % PathRenderer.SEGMENT_DISTANCE);
                        // These end up holding the values of the last sample that touched at least
                        // one pixel.
                        lastSegmentId = segmentId;
                        lastLocalDistance = localDistance;
                        segmentPixels[index] = (byte) segmentId;
                        highPixels[index] = (byte) ((localDistance >> 8) & 0xFF);
                        lowPixels[index] = (byte) (localDistance & 0xFF);
                    }
                }
            }
        }

        updateBitmapsFromPixels();

        this.lastPathLength = newPathLength;
    }



    private void updateBitmapsFromPixels() {
        segmentBuffer.clear();
        highBuffer.clear();
        lowBuffer.clear();
        
        // Each buffer is cleared to position 0, filled from its array, then rewound so
        // copyPixelsFromBuffer reads from the first byte.
        segmentBuffer.put(segmentPixels).rewind();
        highBuffer.put(highPixels).rewind();
        lowBuffer.put(lowPixels).rewind();
        
        segmentBitmap.copyPixelsFromBuffer(segmentBuffer);
        highBitmap.copyPixelsFromBuffer(highBuffer);
        lowBitmap.copyPixelsFromBuffer(lowBuffer);
    }

    public float getLastPathLength() {
        return lastPathLength;
    }

    public int getLastSegmentId() {
        return lastSegmentId;
    }

    public int getLastLocalDistance() {
        return lastLocalDistance;
    }

    private void clearPixels() {
        Arrays.fill(segmentPixels, (byte) 0);
        Arrays.fill(highPixels, (byte) 0);
        Arrays.fill(lowPixels, (byte) 0);
    }

    public void reset() {
        // The bitmaps and the last segment values keep their old content until an update adds
        // length again.
        lastPathLength = 0;
        clearPixels();
    }
}
