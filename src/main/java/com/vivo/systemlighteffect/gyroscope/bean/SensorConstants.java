/*
 * Shared int constants for the gyroscope light effect: a custom sensor type, a GPU-suppress
 * timeout, shake states, algorithm modes and the defaults that SensorConfig starts from.
 */
package com.vivo.systemlighteffect.gyroscope.bean;

import android.hardware.SensorManager;

/**
 * Fields of an interface are implicitly public static final, so implementers and callers read them
 * as constants. DEFAULT_SENSOR_TYPE aliases the custom type 66629, DEFAULT_SENSOR_MODE aliases
 * fixed-angle mode 1, and the suppress timeout works out to 60 * 1000 = 60000 ms.
 */
public interface SensorConstants {
    /**
     * 边框光效使用的自定义传感器 Type
     */
    int SENSOR_TYPE_BORDER_EFFECT = 66629;
    /**
     * 压制 GPU 频率的超时时间（毫秒）
     */
    int SENSOR_SUPPRESS_GPU_FREQ_TIMEOUT = 60 * 1000;
    /**
     * 屏幕静止的状态
     */
    int SENSOR_SHAKE_STATE_STILL = 1;
    /**
     * 屏幕正常晃动的状态
     */
    int SENSOR_SHAKE_STATE_NORMAL = 2;
    /**
     * 屏幕剧烈晃动的状态
     */
    int SENSOR_SHAKE_STATE_VIOLENT = 3;
    /**
     * 屏幕默认的状态
     */
    int SENSOR_SHAKE_STATE_DEFAULT = 0;
    /**
     * 固定事件时长的模式
     */
    int SENSOR_MODE_FIXED_DELAY = 0;
    /**
     * 固定角度的模式
     */
    int SENSOR_MODE_FIXED_ANGLE = 1;
    /**
     * 默认的传感器类型
     */
    int DEFAULT_SENSOR_TYPE = SENSOR_TYPE_BORDER_EFFECT;
    /**
     * 默认的旋转计算轴
     */
    int DEFAULT_SENSOR_AXIS = 0;
    /**
     * 默认使用固定角度的算法
     */
    int DEFAULT_SENSOR_MODE = SENSOR_MODE_FIXED_ANGLE;
    /**
     * 陀螺仪刷新率默认是 30 帧
     */
    int DEFAULT_SENSOR_UI_FPS = 30;
    /**
     * 陀螺仪监听频率的默认值
     */
    int DEFAULT_SENSOR_DELAY = SensorManager.SENSOR_DELAY_GAME;
    /**
     * 最大的旋转速度
     */
    int DEFAULT_MAX_ROTATE_RATE = 100;
    /**
     * 默认固定角度的算法的阈值
     */
    int DEFAULT_SENSOR_ANGLE = 3;
}
