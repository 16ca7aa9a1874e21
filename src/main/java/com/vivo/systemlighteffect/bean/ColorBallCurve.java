/*
 * Maps a progress value to a point on a rounded rectangle rotated about its own centre. The
 * constructor computes eight segment lengths and four corner centres once. computeCurvePos wraps
 * the progress and finds its segment and the offset within it. computeCurvePosDetail turns that
 * into an unrotated point on an arc or edge, and curvePosRotaByCenter rotates the point by
 * angleRadians. Progress 0 is where the left edge meets the top-left arc.
 */
package com.vivo.systemlighteffect.bean;

/**
 * 定义colorBalls的移动曲线：一个可旋转的圆角矩形路径
 */
public class ColorBallCurve {
    /**
     * 圆角矩形的中心、圆角半径、宽高、旋转弧度及路径进度的起始偏移量
     */
    public float centerX;
    public float centerY;
    public float cornerRadius;// 圆角
    public float width;
    public float height;
    public double angleRadians;// 弧度制的角度
    // 路径进度的起始偏移量
    public float startOffset;

    // 路径变化方向，1为正向，-1为反向
    public float posTransDir = 1;

    // 每段路径的长度（4段圆弧与4段直线交替）
    public double[] curveLength = new double[8];
    // 四个圆角的圆心
    public float[][] circleCenter = new float[4][2];

    // 整个路径长度
    public double sumLength;

    public ColorBallCurve() {
        // The default is a 1080 by 2400 rectangle centred at (540, 1200) with corner radius 500,
        // tilted by -π/6, walked forward with no offset. Its total length is about 6101.6: four
        // arcs of 785.4, two edges of 80 and two of 1400.
        this(540, 1200, 500, 1080, 2400, -Math.PI / 6, 0, 1);
    }

    public ColorBallCurve(float centerX, float centerY, float cornerRadius, float width, float height, double angleRadians, float startOffset, float posTransDir) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.cornerRadius = cornerRadius;
        this.width = width;
        this.height = height;
        this.angleRadians = angleRadians;
        this.startOffset = startOffset;
        this.posTransDir = posTransDir;

        computeCurveLength();
    }

    /**
     * This is called only from the constructor, so assigning the public geometry fields later
     * leaves curveLength, sumLength and circleCenter unchanged. Even indices are quarter arcs of
     * π·r/2. Indices 1 and 5 are the top and bottom edges, and 3 and 7 are the right and left
     * edges.
     */
    private void computeCurveLength() {
        sumLength = 0;
        for (int i = 0; i < curveLength.length; i++) {
            if (i % 2 == 0) {
                // 圆弧角路径长度
                curveLength[i] = Math.PI * cornerRadius / 2;
            } else if (i != 1 && i != 5) {
                // 竖直线路径长度
                curveLength[i] = height - 2 * cornerRadius;
            } else {
                // 水平线路径长度
                curveLength[i] = width - 2 * cornerRadius;
            }
            sumLength += curveLength[i];
        }
        // 计算四个圆角的圆心,默认图形未旋转
        // 左上角
        circleCenter[0][0] = centerX - width / 2 + cornerRadius;
        circleCenter[0][1] = centerY - height / 2 + cornerRadius;
        // 右上角
        circleCenter[1][0] = centerX + width / 2 - cornerRadius;
        circleCenter[1][1] = centerY - height / 2 + cornerRadius;
        // 右下角
        circleCenter[2][0] = centerX + width / 2 - cornerRadius;
        circleCenter[2][1] = centerY + height / 2 - cornerRadius;
        // 左下角
        circleCenter[3][0] = centerX - width / 2 + cornerRadius;
        circleCenter[3][1] = centerY + height / 2 - cornerRadius;
    }

    /**
     * 计算路径上的坐标
     *
     * @param percentNum 路径进度，加上起始偏移量后取小数部分
     * @return 旋转后的坐标
     */
    public float[] computeCurvePos(float percentNum) {
        // 超出[0,1)范围的进度先取小数部分
        percentNum += startOffset;
        // Only the fractional part is kept, so 1.25 becomes 0.25 and -0.25 becomes 0.75. floor is
        // used rather than a cast so that negative values wrap upward.
        percentNum -= ((float) Math.floor(percentNum));
        int index = 0;
        double posOffset = 0;
        // Only posTransDir equal to 1 walks from segment 0 upward. Any other value accumulates
        // from segment 7 down, so progress 0 lands on the same junction either way.
        if (posTransDir == 1) {
            double currentLength = 0;
            for (int i = 0; i < curveLength.length; i++) {
                currentLength += curveLength[i];
                // The first segment whose running end reaches the progress is taken, and posOffset
                // is the length left before that end. With the default shape, progress 0.1 is
                // 610.2 along the path; segment 0 ends at 785.4, so index is 0 and posOffset is
                // 175.2.
                if (currentLength / sumLength >= (double) percentNum) {
                    index = i;
                    // 距当前段终点的剩余长度
                    posOffset = currentLength - sumLength * (double) percentNum;
                    break;
                }
            }
        } else {
            // 反向时从最后一段开始累加
            double currentLength = 0;
            // In reverse, posOffset is measured from the segment's forward start, and
            // computeCurvePosDetail swaps its formulas to match.
            for (int i = curveLength.length - 1; i >= 0; i--) {
                currentLength += curveLength[i];
                if (currentLength / sumLength >= (double) percentNum) {
                    index = i;
                    // 距当前段终点的剩余长度
                    posOffset = currentLength - sumLength * (double) percentNum;
                    break;
                }
            }

        }
        return curvePosRotaByCenter(computeCurvePosDetail(index, posOffset));
    }

    /**
     * 计算未旋转图形上第index段路径中的坐标
     *
     * @param index 路径段序号
     * @param posOffset 该段内的偏移长度
     * @return 未旋转的坐标
     */
    private float[] computeCurvePosDetail(int index, double posOffset) {
        float[] centerPos = new float[2];
        // 计算比例因子
        double scaleFactor = posOffset / curveLength[index];
        // 判断为奇数还是偶数
        float lightSin = 0;
        float lightCos = 0;
        float linearCorff = 0;
        // scaleFactor is 1 where the walk enters a segment and 0 where it leaves. On arcs it
        // becomes an angle of scaleFactor·90° around the corner centre; on edges it becomes a
        // blend weight.
        if (index % 2 == 0) {
            // 圆弧段，比例因子映射为0~90度
            lightSin = (float) Math.sin(scaleFactor * (Math.PI / 2));
            lightCos = (float) Math.cos(scaleFactor * (Math.PI / 2));
        } else {
            // 直线段，线性插值系数
            linearCorff = (float) (1 - scaleFactor);
            // 反向时将线段系数反转
            if (posTransDir == -1) {
                // Reverse uses scaleFactor directly, so at entry the blend gives the edge's
                // forward end, which is where a reverse walk arrives.
                linearCorff = (float) scaleFactor;
            }
        }
        // 计算坐标
        switch (index) {
            case 0:
                // 左上圆角
                if (posTransDir == 1) {
                    // Forward at entry, sin is 1 and cos is 0, giving (cx0 - r, cy0) on the left
                    // edge; at scaleFactor 0 the point reaches the top at (cx0, cy0 - r). The
                    // reverse branch swaps sin and cos to run the same arc the other way.
                    centerPos[0] = circleCenter[0][0] - lightSin * cornerRadius;
                    centerPos[1] = circleCenter[0][1] - lightCos * cornerRadius;
                } else {
                    centerPos[0] = circleCenter[0][0] - lightCos * cornerRadius;
                    centerPos[1] = circleCenter[0][1] - lightSin * cornerRadius;
                }
                break;
            case 1:
                // The top edge runs from the top of the top-left arc to the top of the top-right
                // arc.
                curvePosMix(circleCenter[0][0], circleCenter[0][1] - cornerRadius, circleCenter[1][0], circleCenter[1][1] - cornerRadius, linearCorff, centerPos);
                break;
            case 2:
                // 右上圆角
                if (posTransDir == 1) {
                    centerPos[0] = circleCenter[1][0] + lightCos * cornerRadius;
                    centerPos[1] = circleCenter[1][1] - lightSin * cornerRadius;
                } else {
                    centerPos[0] = circleCenter[1][0] + lightSin * cornerRadius;
                    centerPos[1] = circleCenter[1][1] - lightCos * cornerRadius;
                }

                break;
            case 3:
                curvePosMix(circleCenter[1][0] + cornerRadius, circleCenter[1][1], circleCenter[2][0] + cornerRadius, circleCenter[2][1], linearCorff, centerPos);
                break;
            case 4:
                // 右下圆角
                if (posTransDir == 1) {
                    centerPos[0] = circleCenter[2][0] + lightSin * cornerRadius;
                    centerPos[1] = circleCenter[2][1] + lightCos * cornerRadius;
                } else {
                    centerPos[0] = circleCenter[2][0] + lightCos * cornerRadius;
                    centerPos[1] = circleCenter[2][1] + lightSin * cornerRadius;
                }
                break;
            case 5:
                curvePosMix(circleCenter[2][0], circleCenter[2][1] + cornerRadius, circleCenter[3][0], circleCenter[3][1] + cornerRadius, linearCorff, centerPos);
                break;
            case 6:
                // 左下圆角
                if (posTransDir == 1) {
                    centerPos[0] = circleCenter[3][0] - lightCos * cornerRadius;
                    centerPos[1] = circleCenter[3][1] + lightSin * cornerRadius;
                } else {
                    centerPos[0] = circleCenter[3][0] - lightSin * cornerRadius;
                    centerPos[1] = circleCenter[3][1] + lightCos * cornerRadius;
                }
                break;
            case 7:
                // The left edge runs upward from the bottom-left arc back to the top-left arc,
                // closing the loop at progress 0.
                curvePosMix(circleCenter[3][0] - cornerRadius, circleCenter[3][1], circleCenter[0][0] - cornerRadius, circleCenter[0][1], linearCorff, centerPos);
                break;
        }
        return centerPos;
    }

    /**
     * 计算两点间的线性插值
     *
     * @param xStart 起点x
     * @param yStart 起点y
     * @param xEnd 终点x
     * @param yEnd 终点y
     * @param posCorff 插值系数
     * @param centerPos 结果坐标
     */
    private void curvePosMix(float xStart, float yStart, float xEnd, float yEnd, float posCorff, float[] centerPos) {
        // A posCorff of 0 returns the start point, 1 returns the end, and 0.5 returns the
        // midpoint.
        float posCorffNegative = 1 - posCorff;
        centerPos[0] = xStart * posCorffNegative + xEnd * posCorff;
        centerPos[1] = yStart * posCorffNegative + yEnd * posCorff;
    }

    /**
     * 图形绕中心旋转
     * rotation:
     * x' = cos(α)x - sin(α)y
     * y' = sin(α)x + cos(α)y
     *
     * @param centerPos 未旋转的坐标
     * @return 旋转后的坐标
     */
    private float[] curvePosRotaByCenter(float[] centerPos) {
        float[] rotationPos = new float[2];
        // The point is translated to the centre, rotated and translated back, so the centre never
        // moves. With the default -π/6, a point 100 right of centre ends at about (86.6, -50)
        // relative to it.
        rotationPos[0] = (float) (Math.cos(angleRadians) * (centerPos[0] - centerX)
                - Math.sin(angleRadians) * (centerPos[1] - centerY) + centerX);
        rotationPos[1] = (float) (Math.sin(angleRadians) * (centerPos[0] - centerX)
                + Math.cos(angleRadians) * (centerPos[1] - centerY) + centerY);

        return rotationPos;
    }
}
