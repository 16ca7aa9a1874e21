/*
 * Rasterises a path into a scaled ALPHA_8 texture. Each pixel inside the stroke holds its relative
 * position along the path as a byte from 2 to 255, and 0 marks pixels off the stroke. setSize
 * allocates the bitmap and a heap buffer whose backing array is the pixel array. generateTexture
 * clears the array, stamps discs along the path and copies the array into the bitmap, returning
 * the same bitmap object each time.
 */
package com.vivo.systemlighteffect.smear;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;

import com.vivo.systemlighteffect.smear.params.OutlinePathLightFlowParams;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class OutlinePathRender {
    private static final String TAG = "ClosePathRender";
    private final PathMeasure mPathMeasure = new PathMeasure();
    private int width;
    private int height;
    private byte[] pixels;
    private ByteBuffer buffer;
    private Bitmap bitmap;
    private float density;
    private float strokeRadius;

    public OutlinePathRender(Context context) {
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public void setSize(int viewWidth, int viewHeight) {
        width = (int) (viewWidth * OutlinePathLightFlowParams.PathMapScale);
        height = (int) (viewHeight * OutlinePathLightFlowParams.PathMapScale);
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        buffer = ByteBuffer.allocate(width * height);
        pixels = buffer.array();
        // Half the colour stroke width, converted from dp to texture pixels.
        strokeRadius = OutlinePathLightFlowParams.PathMapScale * OutlinePathLightFlowParams.ColorPathWidth / 2.0f * density;
    }

    public Bitmap generateTexture(Path originPath, float step) {
        clearPixels();
        mPathMeasure.setPath(originPath, false);
        float pathLength = mPathMeasure.getLength();

        float[] pos = new float[2];
        for (float length = 0; length <= pathLength; length += step) {
            // Each pixel stores its relative position along the path
            float progress = Math.max(0.01f, Math.min(1.0f, length / pathLength));
            // The lower clamp keeps covered pixels at 2 or more (0.01*255 truncated), so they
            // differ from the cleared 0; 1.0 gives 255, stored as byte -1 but read as 255 by the
            // alpha bitmap.
            byte value = (byte) (progress * 255);
            // Samples with no position are skipped; because length only grows, overlapping discs
            // leave each pixel with the largest progress that reached it.
            if (mPathMeasure.getPosTan(length, pos, null)) {
                int centerX = (int) (pos[0] * OutlinePathLightFlowParams.PathMapScale);
                int centerY = (int) (pos[1] * OutlinePathLightFlowParams.PathMapScale);

                int left = Math.max(0, (int) (centerX - strokeRadius));
                int right = Math.min(width - 1, (int) (centerX + strokeRadius));
                int top = Math.max(0, (int) (centerY - strokeRadius));
                int bottom = Math.min(height - 1, (int) (centerY + strokeRadius));

                for (int y = top; y <= bottom; y++) {
                    for (int x = left; x <= right; x++) {
                        // Distances here are measured against the scaled point, the same centre
                        // as the box.
                        float dx = x - pos[0] * OutlinePathLightFlowParams.PathMapScale;
                        float dy = y - pos[1] * OutlinePathLightFlowParams.PathMapScale;
                        if (dx * dx + dy * dy <= strokeRadius * strokeRadius) {
                            int index = y * width + x;
                            pixels[index] = value;
                        }
                    }
                }
            }
        }

        // wrap starts at position 0, so the whole array is copied.
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(pixels));
        return bitmap;
    }

    private void clearPixels() {
        Arrays.fill(pixels, (byte) 0);
    }

}
