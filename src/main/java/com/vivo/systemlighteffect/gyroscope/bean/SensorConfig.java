/*
 * Holds seven int settings for the gyroscope light effect: delay, type, mode, angle, axis, UI fps
 * and maximum rotate rate. Each setting starts from its matching DEFAULT_* value in
 * SensorConstants. The setters store values without any range check, so callers must pass values
 * that the readers of this config accept.
 */
package com.vivo.systemlighteffect.gyroscope.bean;

public class SensorConfig {

    // 动态调整传感器的 delay 参数
    private int sensorDelay = SensorConstants.DEFAULT_SENSOR_DELAY;
    // 传感器过滤类型
    private int sensorType = SensorConstants.DEFAULT_SENSOR_TYPE;
    // 传感器算法的模式
    private int sensorMode = SensorConstants.DEFAULT_SENSOR_MODE;
    // 传感器过滤的角度
    private int sensorAngle = SensorConstants.DEFAULT_SENSOR_ANGLE;
    // 旋转计算使用的轴
    private int sensorAxis = SensorConstants.DEFAULT_SENSOR_AXIS;
    // 动画刷新率
    private int sensorUiFps = SensorConstants.DEFAULT_SENSOR_UI_FPS;
    // 最大旋转速度
    private int maxRotateRate = SensorConstants.DEFAULT_MAX_ROTATE_RATE;

    /**
     * 获取传感器监听的频率
     */
    public int getSensorDelay() {
        return sensorDelay;
    }
    /**
     * 设置传感器监听的频率
     */
    public void setSensorDelay(int sensorDelay) {
        // Stored as given; the default is SensorManager.SENSOR_DELAY_GAME, so other values are
        // expected to be SensorManager delay constants.
        this.sensorDelay = sensorDelay;
    }
    /**
     * 获取传感器事件的类型
     */
    public int getSensorType() {
        return sensorType;
    }
    /**
     * 设置传感器事件的类型
     */
    public void setSensorType(int sensorType) {
        this.sensorType = sensorType;
    }
    /**
     * 获取传感器算法的模式
     */
    public int getSensorMode() {
        return sensorMode;
    }
    /**
     * 设置传感器算法的模式
     */
    public void setSensorMode(int sensorMode) {
        // The modes defined in SensorConstants are SENSOR_MODE_FIXED_DELAY (0) and
        // SENSOR_MODE_FIXED_ANGLE (1); nothing here rejects any other number.
        this.sensorMode = sensorMode;
    }
    /**
     * 获取传感器旋转算法屏蔽的角度
     */
    public int getSensorAngle() {
        return sensorAngle;
    }
    /**
     * 设置传感器旋转算法屏蔽的角度
     */
    public void setSensorAngle(int sensorAngle) {
        // This is the threshold of the fixed-angle mode, and it defaults to 3.
        this.sensorAngle = sensorAngle;
    }
    /**
     * 获取旋转计算使用的轴
     */
    public int getSensorAxis() {
        return sensorAxis;
    }
    /**
     * 设置旋转计算使用的轴
     * @param sensorAxis 选取哪个轴来做旋转计算的轴
     */
    public void setSensorAxis(int sensorAxis) {
        this.sensorAxis = sensorAxis;
    }
    /**
     * 获取动画刷新率
     */
    public int getSensorUiFps() {
        return sensorUiFps;
    }
    /**
     * 设置动画刷新率（影响动画的流畅度）
     */
    public void setSensorUiFps(int sensorUiFps) {
        this.sensorUiFps = sensorUiFps;
    }

    /**
     * 获取提供给动画引擎最大的旋转速度
     */
    public int getMaxRotateRate() {
        return maxRotateRate;
    }

    /**
     * 设置提供给动画引擎最大的旋转速度
     */
    public void setMaxRotateRate(int maxRotateRate) {
        this.maxRotateRate = maxRotateRate;
    }

    @Override
    public String toString() {
        // With every default in place this prints type=66629, mode=1, angle=3, axis=0, fps=30 and
        // maxRotateRate=100, with delay showing the SENSOR_DELAY_GAME value.
        return "SensorConfig{" +
                "delay=" + sensorDelay +
                ", type=" + sensorType +
                ", mode=" + sensorMode +
                ", angle=" + sensorAngle +
                ", axis=" + sensorAxis +
                ", fps=" + sensorUiFps +
                ", maxRotateRate=" + maxRotateRate +
                '}';
    }
}
