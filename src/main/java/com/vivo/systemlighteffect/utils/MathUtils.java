/*
 * Stateless geometry and array helpers: point distance, direction angles in degrees normalized to
 * [0, 360), and conversions between nested, flat and boxed float arrays.
 */
package com.vivo.systemlighteffect.utils;

import android.graphics.PointF;

import java.util.ArrayList;

public class MathUtils {

    private static final String TAG = "MathUtils";


    /**
     * 计算两个点之间的距离
     */
    public static float calculateDistance(float x, float y, float x1, float y1) {
        float dx = x1 - x;
        float dy = y1 - y;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * 计算两个点连线(x轴正方向)的角度
     */
    public static float calculateAngle(float x, float y, float x1, float y1) {
        // atan2 yields -180..180 degrees, so negatives are shifted up; e.g. from (0,0) to (0,-1)
        // gives -90, returned as 270.
        float angle = (float) Math.atan2(y1 - y, x1 - x);
        angle = (float) Math.toDegrees(angle);
        if (angle < 0) {
            angle += 360;
        }
        return angle;
    }

    /**
     * 计算两个点连线(y轴)的角度
     *
     * @return 如果输入点为空，返回0
     */
    public static float calculateAngleWithYAxis(PointF a, PointF b) {
        if (a == null || b == null) {
            return 0;
        }
        // Measures the direction from b to a starting at negative y: a straight above b (smaller
        // y) gives 0, to its right 90, below it 180.
        float angle = (float) Math.atan2(a.x - b.x, -(a.y - b.y));
        angle = (float) Math.toDegrees(angle);
        if (angle < 0) {
            angle += 360;
        }
        return angle;
    }

    // 数组扁平化方法
    public static float[] flattenArray(float[][] a) {
        // The output size comes from the first row, so every row must have that length; rows are
        // copied back to back.
        float[] newArr = new float[a.length * a[0].length];
        int pos = 0;
        for (float[] arr : a) {
            System.arraycopy(arr, 0, newArr, pos, arr.length);
            pos += arr.length;
        }
        return newArr;
    }

    public static Float[] convertToArray(ArrayList<Float> arrayList) {
        // A null or empty list gives null, not an empty array.
        Float[] array = null;
        if (arrayList != null && !arrayList.isEmpty()) {
            array = new Float[arrayList.size()];
            for (int i = 0; i < arrayList.size(); i++) {
                array[i] = arrayList.get(i);
            }
        }
        return array;
    }

}
