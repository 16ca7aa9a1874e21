/*
 * Geometry for light-effect outlines. It samples Android Paths into point lists, builds rectangle
 * outlines with per-corner smooth (G2) or circular rounding, and fits a minimal rotated box of
 * fixed 200:90 proportions around a path. The fitting feeds the flat point sampler into a
 * monotone-chain convex hull, then sweeps rotations one degree at a time over the hull.
 * getG2RoundConerPath hands rectangles that are too small over to getNormalCornerPath. The flat
 * sampler writes rectangle corners through one static scratch RectF shared by all callers.
 */
package com.vivo.systemlighteffect.utils;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.os.Build;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;

public class PathUtils {

    /**
     * A smoothed corner is 25 degrees of cubic curve, a 40-degree circular arc, then another 25
     * degrees of cubic, together filling the 90-degree corner.
     */
    public static final float SWEEP_ANGLE = 40f;    //扫过的角度
    public static final float SMOOTH_ANGLE = 25f;   //平滑弧度起始角度
    private static final float ANGLE_STEP = 1f;     //角度步长
    public static final float SAMPLE_STEP = 10f;    //采样步长。

    /**
     * With radius r, r - r*cos25 and r - r*sin25 place the arc ends relative to the corner; e.g. r
     * = 10 gives about 0.94 and 5.77.
     */
    public static final double ANGLE_COS_25 = Math.cos(Math.toRadians(SMOOTH_ANGLE));
    public static final double ANGLE_SIN_25 = Math.sin(Math.toRadians(SMOOTH_ANGLE));
    /**
     * Each factor is multiplied by the corner radius: the control-point offsets, and the distance
     * from the corner where the straight edge ends. DEFAULT_RADIUS is a threshold: this large set
     * applies only when the shorter side exceeds 2.6 times the radius.
     */
    public static final float CONTROL_X = -0.013f;
    public static final float CONTROL_Y = 0.61f;
    public static final float SMOOTH_RADIUS = 1.3f;
    public static final float DEFAULT_RADIUS = 2.6f;

    /**
     * These small-set factors apply when the shorter side is from 2.2 up to 2.6 times the radius.
     */
    public static final float CONTROL_X_SMALL = -0.008f;
    public static final float CONTROL_Y_SMALL = 0.4f;
    public static final float SMOOTH_RADIUS_SMALL = 1.1f;
    public static final float DEFAULT_RADIUS_SMALL = 2.2f;

    private static final RectF sTempRect = new RectF();
    /**
     * The fitted box's height is always 200/90, about 2.22, times its width.
     */
    private static final float TARGET_RATIO = 200f / 90f; // 最小外包围盒长宽比

    /**
     * 采样路径上的点,测量多个点
     *
     * @param path   路径
     * @param points 采样点
     */
    public static void getPathPoints(Path path, ArrayList<Float> points) {
        getPathPoints(path, points, SAMPLE_STEP);
    }

    /**
     * 采样路径上的点,测量多个点
     *
     * @param path     路径
     * @param points   采样点
     * @param distance 采样的间隔距离
     */
    public static void getPathPoints(Path path, ArrayList<Float> points, float distance) {
        // For an axis-aligned rectangle, isRect fills sTempRect. The output is its four corners
        // plus the first one again, ten floats forming a closed loop, and distance is ignored.
        if (path.isRect(sTempRect)) {
            //正矩形走这里
            points.add(sTempRect.left);
            points.add(sTempRect.top);
            points.add(sTempRect.right);
            points.add(sTempRect.top);
            points.add(sTempRect.right);
            points.add(sTempRect.bottom);
            points.add(sTempRect.left);
            points.add(sTempRect.bottom);
            points.add(sTempRect.left);
            points.add(sTempRect.top);
        } else {
            // Only the first contour is measured here; the list-returning overload walks every
            // contour.
            PathMeasure pathMeasure = new PathMeasure(path, false);
            float totalLength = pathMeasure.getLength();
            float[] pos = new float[2];
            float[] tan = new float[2];
            float[] lastPos = new float[2];
            float[] lastTan = new float[2];

            float currentDistance = 0;
            boolean lastRepeat = false;
            // distance must be positive or this loop never advances. A sample whose tangent
            // exactly equals the previous one lies on the same straight run and is only held in
            // lastPos; when the tangent changes, the held point is written before the new one, so
            // a straight run keeps just its ends. E.g. a 35-long horizontal line sampled every 10
            // emits (0,0), then its end at 35 after the loop; the samples at 10, 20 and 30 are
            // dropped.
            while (currentDistance < totalLength) {
                pathMeasure.getPosTan(currentDistance, pos, tan);
                if (lastTan[0] == tan[0] && lastTan[1] == tan[1]) {
                    // 重复的点
                    lastPos[0] = pos[0];
                    lastPos[1] = pos[1];
                    lastRepeat = true;
                } else {
                    lastTan[0] = tan[0];
                    lastTan[1] = tan[1];
                    if (lastRepeat) {
                        // 避免前面重复点
                        points.add(lastPos[0]);
                        points.add(lastPos[1]);
                        lastRepeat = false;
                    }
                    points.add(pos[0]);
                    points.add(pos[1]);
                }
                currentDistance = currentDistance + distance;
            }
            // 如果不被distance整除,手动添加到结束点
            if (currentDistance - distance < totalLength) {
                pathMeasure.getPosTan(totalLength, pos, tan);
                points.add(pos[0]);
                points.add(pos[1]);
            }
        }
    }

    /**
     * 采样路径上的点,测量多个点
     *
     * @param path     路径
     */
    public static ArrayList<Float[]> getPathPoints(Path path) {
        return getPathPoints(path, SAMPLE_STEP);
    }

    /**
     * 采样路径上的点,测量多个点
     *
     * @param path     路径
     * @param distance 采样的间隔距离
     */
    public static ArrayList<Float[]> getPathPoints(Path path, float distance) {
        // Same sampling as the flat overload, but each pass rebuilds its buffers so tangent
        // tracking restarts per contour, and each contour becomes its own Float[] of x,y pairs.
        PathMeasure pathMeasure = new PathMeasure(path, false);
        ArrayList<Float[]> contourPoints = new ArrayList<>();
        // The first contour is recorded before nextContour is asked, so the returned list is never
        // empty.
        do {
            ArrayList<Float> points = new ArrayList<>();
            float totalLength = pathMeasure.getLength();
            float[] pos = new float[2];
            float[] tan = new float[2];
            float[] lastPos = new float[2];
            float[] lastTan = new float[2];

            float currentDistance = 0;
            boolean lastRepeat = false;
            while (currentDistance < totalLength) {
                pathMeasure.getPosTan(currentDistance, pos, tan);
                if (lastTan[0] == tan[0] && lastTan[1] == tan[1]) {
                    // 重复的点
                    lastPos[0] = pos[0];
                    lastPos[1] = pos[1];
                    lastRepeat = true;
                } else {
                    lastTan[0] = tan[0];
                    lastTan[1] = tan[1];
                    if (lastRepeat) {
                        // 避免前面重复点
                        points.add(lastPos[0]);
                        points.add(lastPos[1]);
                        lastRepeat = false;
                    }
                    points.add(pos[0]);
                    points.add(pos[1]);
                }
                currentDistance = currentDistance + distance;
            }
            // 如果不被distance整除,手动添加到结束点
            if (currentDistance - distance < totalLength) {
                pathMeasure.getPosTan(totalLength, pos, tan);
                points.add(pos[0]);
                points.add(pos[1]);
            }
            contourPoints.add(points.toArray(new Float[points.size()]));
        } while (pathMeasure.nextContour());
        return contourPoints;
    }

    /**
     * 将矩形四个顶点改为G2圆角
     * <b>defaultRadius</b> - 默认的圆角尺寸，当长或宽小于2.2*defaultRadius时，改用普通圆角
     */
    public static Path getG2RoundConerPath(Path path, float left, float top, float right, float bottom,
                                           float defaultRadius, boolean tl, boolean tr, boolean br, boolean bl) {
        // The given path is cleared and refilled, losing earlier contents, and the same object is
        // returned.
        if (path == null) {
            path = new Path();
        } else {
            path.reset();
        }
        float height = bottom - top;
        float width = right - left;
        if (width < 0 || height < 0) {
            return path;
        }
        // If either side is under 2.2 times the radius, circular corners are drawn instead. E.g.
        // radius 10 and width 21 falls back, and because 21 is still at least 20, the plain corner
        // keeps radius 10.
        boolean adjustRadius = defaultRadius * 2.2f > width || defaultRadius * 2.2f > height;
        if (adjustRadius) {
            return getNormalCornerPath(path, left, top, right, bottom, defaultRadius, tl, tr, br, bl);
        }
        float x = (float) (defaultRadius - (defaultRadius * ANGLE_COS_25));
        float y = (float) (defaultRadius - (defaultRadius * ANGLE_SIN_25));

        // These locals shadow the static names. The small set applies by default, and the large
        // set replaces it when the shorter side exceeds 2.6 times the radius; e.g. radius 10 gives
        // a straight-edge offset of 11 for shorter side 24 and 13 for side 30.
        float CONTROL_X = PathUtils.CONTROL_X_SMALL * defaultRadius;
        float CONTROL_Y = PathUtils.CONTROL_Y_SMALL * defaultRadius;
        float SMOOTH_RADIUS = PathUtils.SMOOTH_RADIUS_SMALL * defaultRadius;

        if (Math.min(width, height) > PathUtils.DEFAULT_RADIUS * defaultRadius) {
            CONTROL_X = PathUtils.CONTROL_X * defaultRadius;
            CONTROL_Y = PathUtils.CONTROL_Y * defaultRadius;
            SMOOTH_RADIUS = PathUtils.SMOOTH_RADIUS * defaultRadius;
        }
        //从左上拐角的正下方开始
        path.moveTo(left, top + SMOOTH_RADIUS);
        //左上角小圆角
        if (tl) {
            // A cubic runs from the straight edge to the arc start (left+x, top+y), the arc goes
            // from 205 to 245 degrees, then a cubic runs from the arc end (left+y, top+x) to the
            // top edge; the other corners mirror this.
            path.cubicTo(left, top + SMOOTH_RADIUS - CONTROL_Y,
                    left + x - CONTROL_X, top + y, left + x, top + y);
            path.arcTo(new RectF(left, top, left + defaultRadius * 2,
                    top + defaultRadius * 2), 180 + SMOOTH_ANGLE,
                    SWEEP_ANGLE);
            path.cubicTo(left + y, top + x - CONTROL_X,
                    left + SMOOTH_RADIUS - CONTROL_Y, top, left + SMOOTH_RADIUS, top);
        } else {
            // A square corner goes out to the vertex, then to where the rounded version would end,
            // so the following straight segments are unchanged.
            path.lineTo(left, top);
            path.lineTo(left + SMOOTH_RADIUS, top);
        }
        //右上角小圆角
        path.lineTo(right - SMOOTH_RADIUS, top);
        if (tr) {
            path.cubicTo(right - SMOOTH_RADIUS + CONTROL_Y, top, right - y, top + x - CONTROL_X,
                    right - y, top + x);
            path.arcTo(new RectF(right - defaultRadius * 2, top,
                    right, top + defaultRadius * 2), 360 - 90 + SMOOTH_ANGLE,
                    SWEEP_ANGLE);
            path.cubicTo(right - x + CONTROL_X, top + y, right, top + SMOOTH_RADIUS - CONTROL_Y, right,
                    top + SMOOTH_RADIUS);
        } else {
            path.lineTo(right, top);
            path.lineTo(right, top + SMOOTH_RADIUS);
        }
        //右下角小圆角
        path.lineTo(right, bottom - SMOOTH_RADIUS);
        if (br) {
            path.cubicTo(right, bottom - SMOOTH_RADIUS + CONTROL_Y, right - x + CONTROL_X,
                    bottom - y, right - x, bottom - y);
            path.arcTo(new RectF(right - defaultRadius * 2, bottom - defaultRadius * 2,
                    right, bottom), SMOOTH_ANGLE,
                    SWEEP_ANGLE);
            path.cubicTo(right - y, bottom - x + CONTROL_X,
                    right - SMOOTH_RADIUS + CONTROL_Y, bottom, right - SMOOTH_RADIUS, bottom);
        } else {
            path.lineTo(right, bottom);
            path.lineTo(right - SMOOTH_RADIUS, bottom);
        }
        //左下角小圆角
        path.lineTo(left + SMOOTH_RADIUS, bottom);
        if (bl) {
            path.cubicTo(left + SMOOTH_RADIUS - CONTROL_Y, bottom, left + y, bottom - x + CONTROL_X,
                    left + y, bottom - x);
            path.arcTo(new RectF(left, bottom - defaultRadius * 2,
                    left + defaultRadius * 2, bottom), 180 - 90 + SMOOTH_ANGLE,
                    SWEEP_ANGLE);
            path.cubicTo(left + x - CONTROL_X, bottom - y,
                    left, bottom - SMOOTH_RADIUS + CONTROL_Y, left, bottom - SMOOTH_RADIUS);
        } else {
            path.lineTo(left, bottom);
            path.lineTo(left, bottom - SMOOTH_RADIUS);
        }
        path.lineTo(left, top + SMOOTH_RADIUS);
        path.close();
        return path;
    }

    /**
     * 将矩形四个顶点改为普通圆角
     * <b>roundRadius</b> - 圆角尺寸，当长或宽小于2*roundRadius时，缩小为短边的一半
     */
    public static Path getNormalCornerPath(Path path, float left, float top, float right, float bottom,
                                           float roundRadius, boolean tl, boolean tr, boolean br, boolean bl) {
        if (path == null) {
            path = new Path();
        } else {
            path.reset();
        }
        // Sides are truncated to int for the size check and the clamp, while drawing still uses
        // the float edges.
        int height = (int) (bottom - top);
        int width = (int) (right - left);
        if (width < 0 || height < 0) {
            // Unlike the G2 builder, negative sizes return null, though the given path was already
            // reset.
            return null;
        }
        float max = roundRadius * 2;
        float corner = roundRadius;
        // A radius too large for the shorter side is clamped to half of it; e.g. radius 10 on a
        // 15.7-wide box: the width becomes 15, 20 > 15, so the corner is 7.5.
        if (max > width || max > height) {
            float minEdge = Math.min(width, height);
            corner = minEdge / 2;
        }

        //从左上拐角的正下方开始
        path.moveTo(left, top + corner);

        //左上角圆角
        if (tl) {
            // The arcs start at 180, 270, 0 and 90 degrees in drawing order, and arcTo joins each
            // to the current point with a line.
            path.arcTo(new RectF(left, top, left + corner * 2, top + corner * 2), 180, 90);
        } else {
            path.lineTo(left, top);
            path.lineTo(left + corner, top);
        }

        //右上角圆角
        path.lineTo(right - corner, top);
        if (tr) {
            path.arcTo(new RectF(right - corner * 2, top, right, top + corner * 2), 270, 90);
        } else {
            path.lineTo(right, top);
            path.lineTo(right, top + corner);
        }

        //右下角圆角
        path.lineTo(right, bottom - corner);
        if (br) {
            path.arcTo(new RectF(right - corner * 2, bottom - corner * 2, right, bottom), 0, 90);
        } else {
            path.lineTo(right, bottom);
            path.lineTo(right - corner, bottom);
        }

        //左下角圆角
        path.lineTo(left + corner, bottom);
        if (bl) {
            path.arcTo(new RectF(left, bottom - corner * 2, left + corner * 2, bottom), 90, 90);
        } else {
            path.lineTo(left, bottom);
            path.lineTo(left, bottom - corner);
        }

        //回到原来的拐角处
        path.lineTo(left, top + corner);
        path.close();
        return path;
    }

    /**
     * API兼容
     */
    public static void computeBounds(Path path, RectF bounds) {
        if (path == null || bounds == null) {
            return;
        }
        // From VANILLA_ICE_CREAM on, the one-argument computeBounds is used, and older releases
        // pass true to the two-argument form. Null inputs leave bounds untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            path.computeBounds(bounds);
        } else {
            path.computeBounds(bounds, true);
        }
    }

    /**
     * 计算最小固定长宽比外包围盒
     * @param path 输入路径对象
     * @return float数组 [宽度, 高度, 中心点x, 中心点y, 旋转角度] (旋转角度-90~90)
     */
    public static float[] getPathMinimalFixedRatioBounds(Path path) {
        // Null or empty paths, and sampling that yields fewer than two points, all return five
        // zeros.
        if (path == null || path.isEmpty()) {
            return new float[]{0f, 0f, 0f, 0f, 0f};
        }

        ArrayList<Float> points = new ArrayList<>();
        // This uses the flat overload, so only the first contour contributes.
        getPathPoints(path, points, SAMPLE_STEP);

        if (points.size() < 4) {
            return new float[]{0f, 0f, 0f, 0f, 0f};
        }

        int count = points.size() / 2;
        float[][] pointArray = new float[count][2];
        for (int i = 0; i < count; i++) {
            pointArray[i][0] = points.get(2 * i);
            pointArray[i][1] = points.get(2 * i + 1);
        }

        float[][] hull = getConvexHull(pointArray);

        float bestWidth = 0, bestHeight = 0, bestCx = 0, bestCy = 0, bestAngle = 0;
        float minArea = Float.MAX_VALUE;

        // 每1度遍历一次，找最优角度
        for (float angleDeg = 0; angleDeg < 180f; angleDeg += 1.0f) {
            double angleRad = Math.toRadians(angleDeg);
            float c = (float) Math.cos(angleRad), s = (float) Math.sin(angleRad);
            float rotSin = -s;
            float rotCos = c;

            float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE;
            float minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;

            for (float[] p : hull) {
                float x = p[0];
                float y = p[1];
                // rx projects onto the direction at angleDeg and ry onto its perpendicular; the rx
                // extent becomes the box height.
                float rx = x * c + y * s;
                float ry = x * rotSin + y * rotCos;
                if (rx < minX) minX = rx;
                if (rx > maxX) maxX = rx;
                if (ry < minY) minY = ry;
                if (ry > maxY) maxY = ry;
            }

            // The height must cover the rx extent, and the width (height / ratio) must cover the
            // ry extent; e.g. extents 100 and 60 give height 133.3 and width 60.
            float h = Math.max(maxX - minX, (maxY - minY) * TARGET_RATIO);
            float w = h / TARGET_RATIO;

            // Area is height squared over a fixed ratio, so comparing heights ranks areas; the
            // strict test keeps the first angle on ties.
            if (h < minArea) {
                minArea = h;
                bestWidth = w;
                bestHeight = h;
                float centerRx = (minX + maxX) / 2;
                float centerRy = (minY + maxY) / 2;
                bestCx = centerRx * c + centerRy * rotSin;
                bestCy = centerRx * s + centerRy * rotCos;
                // atan2 gives angleDeg back in degrees. Subtracting 90 and folding into (-90, 90]
                // reports 0 when the height runs along the y axis; e.g. angleDeg 0 gives -90,
                // folded to 90, and angleDeg 30 gives -60.
                float angleDegFinal = (float) Math.toDegrees((float) Math.atan2(s, c));
                float normalizedAngle = angleDegFinal - 90f;
                while (normalizedAngle <= -90) {
                    normalizedAngle += 180;
                }
                while (normalizedAngle > 90) {
                    normalizedAngle -= 180;
                }
                bestAngle = normalizedAngle;
            }
        }
        return new float[]{bestWidth, bestHeight, bestCx, bestCy, bestAngle};
    }

    // Andrew's monotone chain凸包算法
    private static float[][] getConvexHull(float[][] points) {
        int n = points.length;
        if (n <= 2) return points;
        // Sorts the caller's array in place by x, then y; hull rows are those same row arrays.
        Arrays.sort(points, (a, b) -> a[0] != b[0] ? Float.compare(a[0], b[0]) : Float.compare(a[1], b[1]));
        float[][] hull = new float[2 * n][2];
        int k = 0;
        // 构建下半部分
        for (int i = 0; i < n; i++) {
            // Pops while the last two hull points and the new one fail to turn strictly left, so
            // collinear and inner points are dropped.
            while (k >= 2 && crossProduct(hull[k - 2], hull[k - 1], points[i]) <= 0) {
                k--;
            }
            hull[k++] = points[i];
        }
        // 构建上半部分
        for (int i = n - 2, t = k + 1; i >= 0; i--) {
            while (k >= t && crossProduct(hull[k - 2], hull[k - 1], points[i]) <= 0) {
                k--;
            }
            hull[k++] = points[i];
        }
        // The upper pass ends back at the first point, so the last entry repeats hull[0] and is
        // trimmed.
        if (k > 1) {
            float[][] trimmed = new float[k - 1][2];
            System.arraycopy(hull, 0, trimmed, 0, k - 1);
            return trimmed;
        }
        return points;
    }

    /**
     * This is the z-component of (a - o) x (b - o): positive when o, a, b turn counter-clockwise
     * in y-up axes, and zero when collinear.
     */
    private static float crossProduct(float[] o, float[] a, float[] b) {
        return (a[0] - o[0]) * (b[1] - o[1]) - (a[1] - o[1]) * (b[0] - o[0]);
    }

}
