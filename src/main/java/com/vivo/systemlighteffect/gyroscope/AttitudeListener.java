package com.vivo.systemlighteffect.gyroscope;

/**
 * 监听角度、陀螺仪姿态。
 */
interface AttitudeListener {
    /**
     * 更新陀螺仪四元数和角度。
     *
     * @param euler     欧拉角{@code [Pitch, Roll, Yaw]}. (角度值)
     * @param quat      四元数 {@code [w, x, y, z]}.
     * @param timestamp 传感器时间戳，单位纳秒。
     * @param shakeState 传感器上报的状态值。
     */
    void onAttitudeUpdate(float[] euler, float[] quat, long timestamp, int shakeState);

}
