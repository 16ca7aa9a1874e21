/*
 * Shared numeric defaults, thresholds and direction codes for water-slide animation, plus two
 * source-only annotations. UNSET equals Float.MAX_VALUE, the initial value of every field in
 * AnimParams and AnimEdgeParams. Fields initialised through VivoUtils.getPropertyFloat are
 * computed once when the class is initialised. The rest are compile-time constants that javac
 * inlines into callers, so changing them requires recompiling those callers.
 */
package com.vivo.springkit.waterslide.params;

import com.vivo.springkit.utils.VivoUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class Constants {
    // ///////////////////////////////////////////////////////////////////////////////////////////
    // number constants
    // ///////////////////////////////////////////////////////////////////////////////////////////
    public static final float UNSET = Float.MAX_VALUE;
    public static final float DISTANCE_THRESHOLD = 37;
    public static final float VELOCITY_THRESHOLD = 2400;

    // ///////////////////////////////////////////////////////////////////////////////////////////
    // Spline constants
    // ///////////////////////////////////////////////////////////////////////////////////////////
    // 阻尼摩擦系数
    public static final float FRICTION_X = VivoUtils.getPropertyFloat("persist.debug.test_friction_x_edge", 1.7f);
    /**
     * Like FRICTION_X, it is resolved once at class initialisation, so it is not a compile-time
     * constant and callers read the stored field.
     */
    public static final float FRICTION_Y = VivoUtils.getPropertyFloat("persist.debug.test_friction_y_edge", 2.6f);
    // 释放阻尼：最小逃逸速度，最大速度，最小水滑速度
    public static final float MIN_ESCAPE_VELOCITY = 300;
    /**
     * These limits are fixed here, whereas WaterSlideUtils derives area-dependent versions from
     * bases of 50, 7800 and 50.
     */
    public static final float MAX_VELOCITY = 7500;
    public static final float MIN_VELOCITY = 1000;
    // 释放动画时间，抛动滑动初速度系数，滑动摩擦系数，拖拽动画时间，三次阻尼，高速回弹Y阻尼系数
    public static final float FLING_FACTOR = VivoUtils.getPropertyFloat("persist.debug.test_fling_factor_edge", 8.6f);
    public static final float FRICTION_Y_FACTOR = VivoUtils.getPropertyFloat("persist.debug.test_fraction_y_factor_edge", 8.6f);
    public static final float FACTOR = VivoUtils.getPropertyFloat("persist.debug.test_factor_edge", 1.8f);
    public static final float OUT_EDGE_FLING_FACTOR = VivoUtils.getPropertyFloat("persist.debug.test_out_edge_fling_factor_edge", 3.3f);
    public static final float REBOUND_Y_FACTOR = VivoUtils.getPropertyFloat("persist.debug.test_rebound_y_factor_edge", 15.5f);

    public static final float ROLLBACK_FACTOR = VivoUtils.getPropertyFloat("persist.debug.test_rollback_factor_edge", 10f);

    public static final float CUBIC_TENSION = VivoUtils.getPropertyFloat("persist.debug.test_cubic_tension_edge", 186f);
    public static final float CUBIC_FRICTION = VivoUtils.getPropertyFloat("persist.debug.test_cubic_friction_edge", 23f);

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // lift and drag constants
    // ////////////////////////////////////////////////////////////////////////////////////////////
    // 拖拽松手吸附点的最大出界距离以及对应的动画时间
    public static final float EDGE_SUCTION_MAX_DISTANCE = 33;
    public static final float EDGE_SUCTION_DURATION = 220;
    public static final float EDGE_ANIM_DURATION = 280;
    public static final float DRAG_RESISTANCE_FACTOR = 0.0f;
    public static final float DRAG_RESISTANCE_MIN = 2f;

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // edge drag constants
    // ////////////////////////////////////////////////////////////////////////////////////////////
    // 防误触边界宽度
    public static final float EDGE_SIZE_PD = 10;

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // 写字板适配参数
    // ////////////////////////////////////////////////////////////////////////////////////////////
    public static final String PEN_WRITE = "com.vivo.penwrite";
    /**
     * Plain compile-time constants, unlike the property-backed CUBIC_FRICTION above.
     */
    public static final float CUBIC_FRICTION_PEN_WRITE = 26;
    public static final float FRICTION_FACTOR_PEN_WRITE = 6.2f;

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // computeCurrentVelocity()的units
    // ////////////////////////////////////////////////////////////////////////////////////////////
    public static final int COMPUTE_VELOCITY_UNITS = 1000;

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // 方向
    // ////////////////////////////////////////////////////////////////////////////////////////////
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;
    public static final int DIRECTION_TOP = 2;
    public static final int DIRECTION_BOTTOM = 3;

    /**
     * 方向
     */
    @Target({ElementType.PARAMETER, ElementType.FIELD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Direction {
    }

    /**
     * SOURCE retention means the compiler discards the annotation and reflection cannot read it;
     * it marks parameters only and declares no allowed values.
     */
    @Target({ElementType.PARAMETER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MotionEventType {
    }
}
