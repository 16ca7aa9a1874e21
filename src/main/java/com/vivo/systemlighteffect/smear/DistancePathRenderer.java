/*
 * Turns a path that keeps getting longer into an ARGB bitmap for SmearView. Each pixel within the
 * brush radius of a sampled point stores that point's distance along the path in its RGB channels.
 * setSize must be called before updateWithNewPath, since it creates the bitmap and pixel array.
 * Each update draws only the length added since the last call. reset clears the stored length and
 * pixels so a new path can start from 0.
 */
package com.vivo.systemlighteffect.smear;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class DistancePathRenderer {
    private static final String TAG = "DistancePathRenderer";
    private int width;
    private int height;
    private ByteBuffer buffer;
    private float lastPathLength = 0;
    private SmearView mSmearView;

    // 笔触半径
    private float strokeRadius;
    private Bitmap bitmap;
    private int[] pixels;

    private final PathMeasure mPathMeasure = new PathMeasure();

    private float density;

    public DistancePathRenderer(SmearView smearView) {
        mSmearView = smearView;
        density = smearView.getResources().getDisplayMetrics().density;
        // The radius is half the brush width converted to pixels; for example 20 dp at density 3
        // gives 30 px.
        strokeRadius = mSmearView.getSmearParams().colorBrushWidthDp / 2.0f * density;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        buffer = ByteBuffer.allocate(width * height);
        pixels = new int[width * height];
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void updateWithNewPath(Path path, float interval) {
        //重新测量新的路径长度
        mPathMeasure.setPath(path, false);
        float pathLength = mPathMeasure.getLength();

        // If the path is no longer than before, including a shorter new path without a reset,
        // nothing is drawn.
        if (pathLength <= lastPathLength) {
            return;
        }
        float[] pos = new float[2];
        // Sampling starts again at the old end, so that point is drawn twice. The interval must be
        // positive or the loop never moves forward.
        for (float distance = lastPathLength; distance <= pathLength; distance += interval) {
            mPathMeasure.getPosTan(distance, pos, null);
            int x = (int) pos[0];
            int y = (int) pos[1];

            // 计算当前点附近的像素点
            int startX = (int) (x - strokeRadius);
            int endX = (int) (x + strokeRadius);
            int startY = (int) (y - strokeRadius);
            int endY = (int) (y + strokeRadius);

            // 确保坐标在bitmap范围内
            startX = Math.max(0, startX);
            endX = Math.min(width - 1, endX);
            startY = Math.max(0, startY);
            endY = Math.min(height - 1, endY);

            // 遍历的坐标施加一个渐变值
            for (int py = startY; py <= endY; py++) {
                for (int px = startX; px <= endX; px++) {
                    float distX = px - x;
                    float distY = py - y;
                    float distance2 = distX * distX + distY * distY;
                    // Keeps a round brush shape. A later, farther sample overwrites pixels it
                    // overlaps, so shared pixels hold the larger distance.
                    if (distance2 <= strokeRadius * strokeRadius) {
                        // 将路径距离编码进RGB通道，alpha不透明
                        int distanceInt = (int) distance;
                        pixels[py * width + px] = 0xFF000000
                                | (distanceInt >> 16 & 0xFF) << 16
                                | (distanceInt >> 8 & 0xFF) << 8
                                | distanceInt & 0xFF;
                    }
                }
            }
        }
        lastPathLength = pathLength;
        // Copies the whole pixel array into the bitmap, not only the newly changed area.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    public float getLastPathLength() {
        return lastPathLength;
    }

    private void clearPixels() {
        // 清空像素数据，使用Arrays.fill来清空数组
        Arrays.fill(pixels, 0);
    }
    /**
     * The bitmap itself keeps its old content until the next update that draws copies the cleared
     * pixels into it.
     */
    public void reset() {
        lastPathLength = 0;
        clearPixels();
    }


}
