package com.vivo.systemlighteffect.globallight;

import java.util.ArrayList;
import java.util.List;

/**
 * 计算复合正弦函数在区间内最大值的位置和大小
 */
public class CompositeSineMaximum {
    /**
     * 求零点的精度
     */
    public static final double EPSILON = 1e-10;
    /**
     * 圆周率
     */
    public static final double PI = Math.PI;

    /**
     * 最大值信息
     */
    public static class MaximumInfo {
        private final double mPoint;  // 最大值点坐标
        private final double mValue;   // 最大值

        public MaximumInfo(double point, double value) {
            this.mPoint = point;
            this.mValue = value;
        }

        public double getPoint() {
            return mPoint;
        }


        public double getValue() {
            return mValue;
        }
    }

    /**
     * 计算 0.8 * sin(3x + slide * PI / 2)
     * @param x     自变量
     * @param slide 相位进度
     * @return 函数值
     */
    public double calculateFunctionLeft(double x, double slide) {
        // A slide of 1 shifts the phase by PI/2.
        return 0.8 * Math.sin(3 * x + slide * 0.5 * PI);
    }

    /**
     * 计算 2.4 * cos(3x + slide * PI / 2)
     * @param x     自变量
     * @param slide 相位进度
     * @return 导数值
     */
    public double calculateDerivativeLeft(double x, double slide) {
        return 0.8 * 3 * Math.cos(3 * x + slide * 0.5 * PI);
    }

    /**
     * 计算 0.8 * sin(3x + slide * PI / 2)
     * @param x     自变量
     * @param slide 相位进度
     * @return 函数值
     */
    public double calculateFunctionRight(double x, double slide) {
        return 0.8 * Math.sin(3 * x + slide * 0.5 * PI);
    }

    public double calculateDerivativeRight(double x, double slide) {
        return 0.8 * 3 * Math.cos(3 * x + slide * 0.5 * PI);
    }

    /**
     * 主方法：计算复合函数的最大值位置和大小
     * @param start      区间起点
     * @param end        区间终点
     * @param numPoints  用于初始估计的采样段数
     * @param slide      相位进度
     * @param side       0 使用左侧函数，否则使用右侧函数
     * @return 最大值信息 (位置, 值)
     */
    public MaximumInfo findMaximum(double start, double end, int numPoints, float slide, int side) {
        // 先找到可能的临界点
        List<Double> criticalPoints = findCriticalPoints(start, end, numPoints, side, slide);

        // 添加端点用于比较
        criticalPoints.add(start);
        // The endpoints are included so that a maximum on the interval boundary is found. This
        // also keeps the list non-empty.
        criticalPoints.add(end);

        double maxPoint = 0;
        // Start at negative infinity so the first candidate always wins. Ties keep the earlier
        // point.
        double maxValue = Double.NEGATIVE_INFINITY;

        // 找到最大值
        for (double point : criticalPoints) {
            double value = 0;
            if (side == 0) {
                value = calculateFunctionLeft(point, slide);
            }
            else {
                value = calculateFunctionRight(point, slide);
            }

            if (value > maxValue) {
                maxValue = value;
                maxPoint = point;
            }
        }

        return new MaximumInfo(maxPoint, maxValue);
    }

    /**
     * 使用离散采样找到导数变号的区间，并在其中求出临界点
     * @param start      区间起点
     * @param end        区间终点
     * @param numSamples 采样段数
     * @param side       0 使用左侧函数，否则使用右侧函数
     * @param slide      相位进度
     * @return 临界点列表
     */
    public List<Double> findCriticalPoints(double start, double end, int numSamples, int side, float slide) {
        List<Double> criticalPoints = new ArrayList<>();
        // numSamples must be positive. With 0, the step is infinite or NaN, the loop does not run,
        // and only the endpoints are compared.
        double step = (end - start) / numSamples;
        for (int i = 0; i < numSamples; i++) {
            double x1 = start + i * step;
            double x2 = start + (i + 1) * step;

            double y1, y2;

            if (side == 0) {
                y1 = calculateDerivativeLeft(x1, slide);
                y2 = calculateDerivativeLeft(x2, slide);
            } else {
                y1 = calculateDerivativeRight(x1, slide);
                y2 = calculateDerivativeRight(x2, slide);
            }

            // 如果导数变号，说明有极值点
            if (y1 * y2 <= 0) {
                double zero = findZero(x1, x2, side, slide);
                criticalPoints.add(zero);
            }
        }

        return criticalPoints;
    }

    /**
     * 使用二分法找到导数的零点
     * @param left  区间左端点
     * @param right 区间右端点
     * @param side  0 使用左侧函数，否则使用右侧函数
     * @param slide 相位进度
     * @return 零点位置
     */
    private double findZero(double left, double right, int side, float slide) {
        // If the bracket is already narrower than EPSILON, left is returned unchanged.
        double x = left;
        // The bracket halves until its width is at most 1e-10. A width of 0.1 needs about 30
        // iterations.
        while (right - left > EPSILON) {
            x = (left + right) / 2;

            double y = side == 0 ? calculateDerivativeLeft(x, slide) : calculateDerivativeRight(x, slide);

            // Stop early when the derivative is close enough to zero.
            if (Math.abs(y) < EPSILON) {
                break;
            }

            // Keep the half whose ends have opposite derivative signs, so the zero stays
            // bracketed.
            if (y * (side == 0 ? calculateDerivativeLeft(left, slide) : calculateDerivativeRight(left, slide)) < 0) {
                right = x;
            } else {
                left = x;
            }
        }
        return x;
    }

}
