/*
 * Builds Path outlines of rectangles whose rounded corners follow a superellipse instead of a
 * circular arc, either on all four corners or on two neighbouring corners. Both public builders
 * scale the requested radius by defaultG2CornerScale and cap it so corners cannot overlap. When
 * the cap applies, they lower the curve exponent through getRadiusCurvature. Each corner is traced
 * by drawSuperEllipseCorner as 91 line segments added to the current contour, so a moveTo must
 * come first. The all-corner builder can also record every vertex as x,y pairs in a list the
 * caller supplies.
 */
package com.vivo.systemlighteffect.utils;

import android.graphics.Path;

import java.util.ArrayList;

/**
 * 系统光效，负责超椭圆的Path具体创建相关公共函数
 */
public class VG2PathUtils {
    // 曲率,数字越大，圆角越接近直角，数字越小，圆角越平滑。
    private static float defaultRadiusCurvature = 3.0f;

    // 圆角半径扩展值
    private static float defaultG2CornerScale = 1.4f;
    // 根据圆角半径，计算合适的半径弯曲度
    private static float getRadiusCurvature(float cornerRadius, float maxCornerRadius) {
        // Returns the exponent n of the superellipse |x|^n + |y|^n = 1 used for each corner, where
        // n = 2 is a circle quadrant. Both callers invoke it only when the scaled radius exceeds
        // its cap.
        float curvature = defaultRadiusCurvature;
        if (cornerRadius > maxCornerRadius) {
            // The overshoot is rounded to two decimals, and each percent lowers the exponent by
            // 0.025, down to a floor of 2.1. Example: radius 44 against cap 40 gives 0.1, so 3 -
            // 10 * 0.025 = 2.75. Radius 56 against cap 40 gives 0.4, so the result 2.0 is raised
            // to 2.1.
            float percent = Math.round(((cornerRadius - maxCornerRadius) / maxCornerRadius) * 100f) / 100f;
            curvature = (float) (defaultRadiusCurvature - percent * 100 * 0.025);
            if (curvature > defaultRadiusCurvature) {
                curvature = defaultRadiusCurvature;
            } else if (curvature < 2.1f) {
                curvature = 2.1f;
            }
        }
        return curvature;
    }
    // 根据参数，绘制圆角线
    private static void drawSuperEllipseCorner(Path path, float cornerX, float cornerY, int directX, int directY, float cornerRadius, float curvature, boolean clockwise) {
        // Draws the same corner without recording its vertices.
        drawSuperEllipseCorner(path, cornerX, cornerY, directX, directY, cornerRadius, curvature, clockwise, null);
    }
    // 根据参数，绘制圆角线
    private static void drawSuperEllipseCorner(Path path, float cornerX, float cornerY, int directX, int directY, float cornerRadius, float curvature, boolean clockwise, ArrayList<Float> points) {
        // Samples the quarter curve at 91 angles one degree apart and maps each unit point to
        // cornerX + directX * r * x and cornerY + directY * r * y, where -1 means left or up on
        // screen. With clockwise true, the run starts on the horizontal radius (cornerX + directX
        // * r, cornerY) and ends on the vertical one (cornerX, cornerY + directY * r). With false,
        // the same points are walked in reverse.
        if (clockwise) {
            for (int index = 0; index <= 90; index++) {
                double radians = Math.PI / 2 * index / 90;
                double cosValue = Math.cos(radians);
                double sinValue = Math.sin(radians);
                double cosSign = Math.signum(cosValue);
                double sinSign = Math.signum(sinValue);
                // Raising to 2 / curvature puts the point on the superellipse, since (cos^(2/n))^n
                // + (sin^(2/n))^n = cos^2 + sin^2 = 1. Angles stay within 0 to 90 degrees, so
                // neither sign is negative.
                double pointX = cosSign * Math.pow(Math.abs(cosValue), 2 / curvature);
                double pointY = sinSign * Math.pow(Math.abs(sinValue), 2 / curvature);
                float pointsX = cornerX + (float) (directX * cornerRadius * pointX);
                float pointsY = cornerY + (float) (directY * cornerRadius * pointY);
                // lineTo starts from the contour's current point, so the first sample joins
                // whatever edge comes before the corner.
                path.lineTo(pointsX, pointsY);
                // Each vertex adds two floats, x then y, so one corner appends 182 values.
                if (points != null) {
                    points.add(pointsX);
                    points.add(pointsY);
                }
            }
        } else {
            for (int index = 90; index >= 0; index--) {
                double radians = Math.PI / 2 * index / 90;
                double cosValue = Math.cos(radians);
                double sinValue = Math.sin(radians);
                double cosSign = Math.signum(cosValue);
                double sinSign = Math.signum(sinValue);
                double pointX = cosSign * Math.pow(Math.abs(cosValue), 2 / curvature);
                double pointY = sinSign * Math.pow(Math.abs(sinValue), 2 / curvature);
                float pointsX = cornerX + (float) (directX * cornerRadius * pointX);
                float pointsY = cornerY + (float) (directY * cornerRadius * pointY);
                path.lineTo(pointsX, pointsY);
                if (points != null) {
                    points.add(pointsX);
                    points.add(pointsY);
                }
            }
        }
    }

    // Calculate all corner path using cornerRadius, such as circle rect.
    // 计算所有角为所设置圆角
    public static Path getAllCornerG2Path(float left, float top, float right, float bottom, float cornerRadius, ArrayList<Float> points) {
        // The contour runs clockwise on screen. It starts on the left edge just below the top-left
        // corner, goes around the top-left corner, top edge, top-right corner, right edge,
        // bottom-right corner, bottom edge and bottom-left corner, then returns up the left edge.
        Path path = new Path();
        float offsetX = right - left;
        float offsetY = bottom - top;
        // A square whose radius is at least half its side minus 3 is drawn as a plain circular
        // round rect. This early return leaves points untouched.
        if (offsetX == offsetY && cornerRadius >= (offsetX / 2 - 3)) {
            path.addRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, Path.Direction.CW);
            path.close();
            return path;
        }
        // Half the shorter side is the largest radius that keeps opposite corners from
        // overlapping. Example: a 200 x 100 rect with cornerRadius 40 scales to 56, which is over
        // the cap of 50. The exponent becomes 3 - 12 * 0.025 = 2.7 and the radius is clamped to
        // 50.
        float maxCornerRadius = Math.min(offsetX, offsetY) / 2;
        float g2CornerRadius = defaultG2CornerScale * cornerRadius; // 扩大圆角弧度
        float radiusCurvature = defaultRadiusCurvature;
        if (g2CornerRadius > maxCornerRadius) {
            radiusCurvature = getRadiusCurvature(g2CornerRadius, maxCornerRadius);
            g2CornerRadius = maxCornerRadius;
        }
        float cornerTopY = top + g2CornerRadius;
        // Starting at the lower end of the top-left corner lets the clockwise top-left corner
        // begin exactly on the current point.
        path.moveTo(left, cornerTopY);
        if (points != null) {
            points.add(left);
            points.add(cornerTopY);
        }
        // top-left corner draw
        // 左上角
        float cornerTopX = left + g2CornerRadius;
        // Directions -1, -1 place this corner up and to the left of its center. The other corners
        // use 1,-1, then 1,1, then -1,1, and their clockwise flags alternate so each corner begins
        // where the previous edge ended.
        drawSuperEllipseCorner(path, cornerTopX, cornerTopY, -1, -1, g2CornerRadius, radiusCurvature, true, points);
        // top edge draw
        // 顶边
        float leftTopX = right - g2CornerRadius;
        path.lineTo(leftTopX, top);
        if (points != null) {
            points.add(leftTopX);
            points.add(top);
        }
        // right-top crner draw
        // 右上角
        drawSuperEllipseCorner(path, leftTopX, cornerTopY, 1, -1, g2CornerRadius, radiusCurvature, false, points);
        // right edge draw
        // 右边
        float rightRightY = bottom - g2CornerRadius;
        path.lineTo(right, rightRightY);
        if (points != null) {
            points.add(right);
            points.add(rightRightY);
        }
        // right-bottom crner draw
        // 右下角
        drawSuperEllipseCorner(path, leftTopX, rightRightY, 1, 1, g2CornerRadius, radiusCurvature, true, points);
        // bottom edge draw
        // 底边
        float bottomBottomRightY = top + g2CornerRadius;
        path.lineTo(cornerTopX, bottom);
        if (points != null) {
            points.add(cornerTopX);
            points.add(bottom);
        }
        // left-bottom crner draw
        // 左下角
        drawSuperEllipseCorner(path, cornerTopX, rightRightY, -1, 1, g2CornerRadius, radiusCurvature, false, points);
        // left edge draw
        // 左边
        path.lineTo(left, bottomBottomRightY);
        if (points != null) {
            points.add(left);
            points.add(bottomBottomRightY);
        }
        // The last lineTo already ends on the start point, because bottomBottomRightY equals
        // cornerTopY. A filled list holds 2 + 4 * 182 + 8 = 738 floats.
        path.close();
        return path;
    }

    //Calculate 2 adjacent corner path using cornerRadius, such as circle rect.
    //计算两个相邻角为所设置圆角
    public static Path getAdjacentDoubleCornersG2Path(float left, float top, float right, float bottom, float cornerRadius, boolean leftTop, boolean rightTop,
                                                      boolean bottomRight, boolean bottomLeft) {
        // Each true flag adds its own contour, starting with moveTo and returning to that point,
        // with two neighbouring corners rounded and the others square. Going by the code, leftTop
        // rounds top-left and bottom-left, rightTop rounds top-left and top-right, bottomRight
        // rounds top-right and bottom-right, and bottomLeft rounds bottom-right and bottom-left.
        // If several flags are true, the path holds one contour per flag.
        Path path = new Path();
        float offsetX = right - left;
        float offsetY = bottom - top;
        // The cap is the shorter side, and half the edge that two rounded corners share, so they
        // do not overlap on it.
        float maxCornerRadius = Math.min(leftTop || bottomRight ? offsetY / 2 : offsetY,
                rightTop || bottomLeft ? offsetX / 2 : offsetX);
        // Example: width 100, height 40 with leftTop set gives a cap of min(20, 100) = 20. A
        // cornerRadius of 10 scales to 14 and keeps exponent 3. A cornerRadius of 20 scales to 28,
        // which gives percent 0.4, an exponent raised to 2.1 and a radius of 20.
        float g2CornerRadius = defaultG2CornerScale * cornerRadius; // 扩大圆角弧度
        float radiusCurvature = defaultRadiusCurvature;
        if (g2CornerRadius > maxCornerRadius) {
            radiusCurvature = getRadiusCurvature(g2CornerRadius, maxCornerRadius);
            g2CornerRadius = maxCornerRadius;
        }
        // left-top corner and left-bottom corner
        // 左上角和左下角
        if (leftTop) {
            // The top-left corner is drawn clockwise from the start point. Straight edges then run
            // to the top-right and bottom-right points and back to the bottom end of the
            // bottom-left corner.
            float cornerTopY = top + g2CornerRadius;
            path.moveTo(left, cornerTopY);
            // top-left corner draw
            // 绘制左上角
            float cornerTopX = left + g2CornerRadius;
            drawSuperEllipseCorner(path, cornerTopX, cornerTopY, -1, -1, g2CornerRadius, radiusCurvature, true);
            // top edge draw
            // 绘制顶边
            path.lineTo(right, top);
            // right edge draw
            // 绘制右边
            path.lineTo(right, bottom);
            // bottom edge draw
            // 绘制底边
            path.lineTo(cornerTopX, bottom);
            // left-bottom corner draw
            // 绘制左下角
            float cornerBottomX = left + g2CornerRadius;
            float cornerBottomY = bottom - g2CornerRadius;
            // The reverse walk starts at (cornerBottomX, bottom), where the bottom edge ended, and
            // finishes on the left edge at cornerBottomY.
            drawSuperEllipseCorner(path, cornerBottomX, cornerBottomY, -1, 1, g2CornerRadius, radiusCurvature, false);
            // left edge draw
            // 绘制左边
            path.lineTo(left, cornerTopY);
        }
        // left-top corner and right-top corner
        // 左上角和右上角
        if (rightTop) {
            // This has the same start as the leftTop branch, but the top edge stops one radius
            // short of the right side. The reversed top-right corner can then descend to
            // cornerTopY before the straight right and bottom edges.
            float cornerTopY = top + g2CornerRadius;
            path.moveTo(left, cornerTopY);
            // top-left corner draw
            // 绘制左上角
            float cornerTopX = left + g2CornerRadius;
            drawSuperEllipseCorner(path, cornerTopX, cornerTopY, -1, -1, g2CornerRadius, radiusCurvature, true);
            // top edge draw
            // 绘制顶边
            float cornerTopRightX = right - g2CornerRadius;
            path.lineTo(cornerTopRightX, top);
            // right-top corner draw
            // 绘制右上角
            drawSuperEllipseCorner(path, cornerTopRightX, cornerTopY, 1, -1, g2CornerRadius, radiusCurvature, false);
            // right edge draw
            // 绘制右边
            path.lineTo(right, bottom);
            // bottom edge draw
            // 绘制底边
            path.lineTo(left, bottom);
            // left edge draw
            // 绘制左边
            path.lineTo(left, cornerTopY);
        }
        // right-top corner and right-bottom corner
        // 右上角和右下角
        if (bottomRight) {
            // Starts at the square top-left point. The two right corners use opposite clockwise
            // flags so the contour stays continuous down the right side.
            path.moveTo(left, top);
            // top edge draw
            // 绘制顶边
            float cornerTopRightX = right - g2CornerRadius;
            path.lineTo(cornerTopRightX, top);
            // top-right corner draw
            // 绘制右上角
            float cornerTopY = top + g2CornerRadius;
            drawSuperEllipseCorner(path, cornerTopRightX, cornerTopY, 1, -1, g2CornerRadius, radiusCurvature, false);
            // right edge draw
            // 绘制右边
            float rightTopY = bottom - g2CornerRadius;
            path.lineTo(right, rightTopY);
            // bottom-right corner draw
            // 绘制右下角
            drawSuperEllipseCorner(path, cornerTopRightX, rightTopY, 1, 1, g2CornerRadius, radiusCurvature, true);
            // bottom edge draw
            // 绘制底边
            path.lineTo(left, bottom);
            // left edge draw
            // 绘制左边
            path.lineTo(left, top);
        }
        // right-bottom corner and left-bottom corner
        // 右下角和左下角
        if (bottomLeft) {
            // The top corners are square. The right edge stops one radius above the bottom so the
            // bottom-right corner starts on it and ends where the bottom edge begins.
            path.moveTo(left, top);
            // top edge draw
            // 绘制顶边
            path.lineTo(right, top);
            // right edge draw
            // 绘制右边
            float cornerRightY = bottom - g2CornerRadius;
            path.lineTo(right, cornerRightY);
            // bottom-right corner draw
            // 绘制右下角
            float cornerTopRightX = right - g2CornerRadius;
            float cornerTopRightY = bottom - g2CornerRadius;
            drawSuperEllipseCorner(path, cornerTopRightX, cornerTopRightY, 1, 1, g2CornerRadius, radiusCurvature, true);
            // bottom edge draw
            // 绘制底边
            float cornerRightLeftX = left + g2CornerRadius;
            path.lineTo(cornerRightLeftX, bottom);
            // bottom-left corner draw
            // 绘制左下角
            float cornerTopLeftX = left + g2CornerRadius;
            float cornerTopLeftY = bottom - g2CornerRadius;
            drawSuperEllipseCorner(path, cornerTopLeftX, cornerTopLeftY, -1, 1, g2CornerRadius, radiusCurvature, false);
            // left edge draw
            // 绘制左边
            path.lineTo(left, top);
        }
        // close applies only to the last contour. Contours from earlier branches already end on
        // their own start points.
        path.close();
        return path;
    }
}
