/*
 * Holds one gyroscope sample as roll, pitch and yaw, together with the angles captured at
 * construction as the zero reference, per-axis deltas, a four-value quaternion and an event time.
 * It turns these into a single rotation angle for the light effect. getRotateAngle keeps state
 * between calls: it sorts pitch into a normal zone or a top or bottom dead zone beyond ±60°. On
 * each change of zone it rewrites the deadDiffRoll and deadDiffYaw offsets so the output does not
 * jump. Callers set new angles and then call getRotateAngle once per sample, because each call
 * records the zone that the next call compares against.
 */
package com.vivo.systemlighteffect.gyroscope.bean;

import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.gyroscope.SensorAngleUtils;

import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

public class SensorData {
    // 当前的角度
    private float roll;
    private float pitch;
    private float yaw;
    // 变化量
    private float deltaRoll;
    private float deltaPitch;
    private float deltaYaw;
    // 初始角度
    private float initRoll;
    private float initPitch;
    private float initYaw;

    /**
     * These offsets carry the output across zone changes and both start at 0. No setter resets
     * them, and equals, hashCode and toString all leave them out.
     */
    private float deadDiffRoll;
    private float deadDiffYaw;

    // 采样时间
    private long timestamp = 0;

    // 四元组
    private final float[] quaternion = new float[4];

    /**
     * Records the zone from the previous getRotateAngle call; the constructor seeds it from the
     * initial pitch. A difference between this and the current zone is what triggers the offset
     * rewrite.
     */
    private int lastDeadZone = DEAD_ZONE_NOR;

    /**
     * 上一次检测是否在死区的标识: 垂直方向 90° 的死区
     */
    private static final int DEAD_ZONE_NOR = 0x00;
    private static final int DEAD_ZONE_TOP = 0x01;
    private static final int DEAD_ZONE_BTM = 0x02;

    /**
     * 构造函数
     * @param roll 当前 roll 角度
     * @param pitch 当前 pitch 角度
     * @param yaw 当前 yaw 角度
     * @param quaternion 四元组
     * @param currTime 本次传感器的事件时间
     */
    public SensorData(float roll, float pitch, float yaw, float[] quaternion, long currTime) {
        // The first sample is also the reference: the init angles equal the current ones and all
        // deltas are 0, so isChangedAngle stays false until a delta setter stores a non-zero
        // value.
        this.roll = roll;
        this.pitch = pitch;
        this.yaw = yaw;
        // 初始化变化量
        this.deltaRoll = 0;
        this.deltaPitch = 0;
        this.deltaYaw = 0;
        // 更新初始角度
        this.initRoll = roll;
        this.initPitch = pitch;
        this.initYaw = yaw;
        // 设置四元组
        this.setQuaternion(quaternion);
        // 当前采样的时间
        this.timestamp = currTime;
        // 设置当前死区的状态
        this.lastDeadZone = getDeadZone(pitch);
    }

    /**
     * 判断角度内容是否改变
     */
    public boolean isChangedAngle() {
        // Uses exact float comparison, so any non-zero delta counts, however small. It checks only
        // the deltas and never compares the current angles with the init angles.
        return deltaRoll != 0 || deltaPitch != 0 || deltaYaw != 0;
    }

    /**
     * 获取最终需要旋转角度
     */
    public float getRotateAngle() {
        // 判断死区代码: 1-上死区; 2-下死区
        int currDeadZone = getDeadZone(this.pitch);
        // The result is normalizeAngle((pitch term + roll term) * 1.5 + yaw term), where the pitch
        // term comes from pitch - initPitch in every zone. For example, pitch term 10, roll term 4
        // and yaw term 2 give normalizeAngle(23).
        float currRotateDiffRoll;
        float currRotateDiffYaw;
        // In the top zone, roll and yaw are summed to drive the roll term, and the yaw term is
        // held at its value on entry.
        if (currDeadZone == DEAD_ZONE_TOP) {
            // 补充: roll 和 yaw 角度的补充作用
            float rotateDiffRoll = -SensorAngleUtils.convertRotateAngle(this.roll + this.yaw - (this.initRoll + this.initYaw));
            // 上次没有在死区：当前累加的角度 = 当前的角度
            if (this.lastDeadZone == DEAD_ZONE_NOR) {
                // 计算上一次角度
                float lastRotateDiffRoll = (-SensorAngleUtils.convertRotateAngle(this.roll - this.initRoll) - this.deadDiffRoll);
                // On entering this zone, rebuild the terms the normal branch would output now.
                // deadDiffRoll is then chosen so that rotateDiffRoll minus it matches that roll
                // term, which keeps the output continuous.
                float lastRotateDiffYaw = (-SensorAngleUtils.normalizeAngle180(this.yaw - this.initYaw) - this.deadDiffYaw);
                // 更新当前角度
                this.deadDiffRoll = SensorAngleUtils.normalizeAngle180(rotateDiffRoll - lastRotateDiffRoll);
                this.deadDiffYaw = lastRotateDiffYaw;
            }
            currRotateDiffRoll = rotateDiffRoll - this.deadDiffRoll;
            currRotateDiffYaw = this.deadDiffYaw;
        } else if (currDeadZone == DEAD_ZONE_BTM) {
            // Entering the bottom zone freezes both terms at their normal-zone values, here with
            // the stored deltas added. While pitch stays above 60, the result then changes only
            // through the pitch term.
            if (this.lastDeadZone == DEAD_ZONE_NOR) {
                float rotateDiffRoll = (-SensorAngleUtils.convertRotateAngle(this.roll + this.deltaRoll - this.initRoll) - this.deadDiffRoll);
                float rotateDiffYaw = (-SensorAngleUtils.normalizeAngle180(this.yaw + this.deltaYaw - this.initYaw) - this.deadDiffYaw);
                // 更新当前角度
                this.deadDiffRoll = SensorAngleUtils.normalizeAngle180(rotateDiffRoll);
                this.deadDiffYaw = SensorAngleUtils.normalizeAngle180(rotateDiffYaw);
            }
            currRotateDiffRoll = this.deadDiffRoll;
            currRotateDiffYaw = this.deadDiffYaw;
        } else {
            // 计算当前角度
            float rotateDiffRoll = -SensorAngleUtils.convertRotateAngle(this.roll - this.initRoll);
            float rotateDiffYaw = -SensorAngleUtils.normalizeAngle180(this.yaw - this.initYaw);
            // 如果上次在上死区：当前累加的角度 = 当前的角度 - 上次的角度
            if (this.lastDeadZone == DEAD_ZONE_TOP) {
                // On leaving the top zone, recompute the roll term the top branch was emitting and
                // shift the offsets so this branch starts from the same terms. For yaw: a held
                // term of 5 with rotateDiffYaw 12 gives deadDiffYaw 7, and 12 - 7 = 5.
                float lastRotateDiffRoll = (-SensorAngleUtils.convertRotateAngle(this.roll + this.yaw - (this.initRoll + this.initYaw)) - this.deadDiffRoll);
                // 更新当前角度
                this.deadDiffRoll = SensorAngleUtils.normalizeAngle180(rotateDiffRoll - lastRotateDiffRoll);
                this.deadDiffYaw = SensorAngleUtils.normalizeAngle180(rotateDiffYaw - this.deadDiffYaw);
            } else if (this.lastDeadZone == DEAD_ZONE_BTM) {
                // 如果上次在下死区：当前累计的角度 = 当前的角度 - 上次的角度（未超过 90°时变化量一致）
                this.deadDiffRoll = SensorAngleUtils.normalizeAngle180(rotateDiffRoll - this.deadDiffRoll);
                // deadDiffRoll becomes rotateDiffRoll minus the held term, so the first normal
                // output repeats the held value and later motion adds on from there.
                this.deadDiffYaw = SensorAngleUtils.normalizeAngle180(rotateDiffYaw - this.deadDiffYaw);
            }
            // With no zone change, the offsets keep their last values. After a trip through a dead
            // zone, the output therefore stays shifted by them rather than returning to the raw
            // angle.
            currRotateDiffRoll = rotateDiffRoll - this.deadDiffRoll;
            currRotateDiffYaw = rotateDiffYaw - this.deadDiffYaw;
        }
        // 计算当前手机倾斜 pitch 的角度
        float angle = SensorAngleUtils.convertRotateAngle(this.pitch - this.initPitch);
        // 最终使用的最终角度
        float finalRotateAngle = SensorAngleUtils.normalizeAngle((angle + currRotateDiffRoll) * 1.5f + currRotateDiffYaw);
        // 更新当前的状态，用于下次计算判断
        this.lastDeadZone = currDeadZone;
        // The format string and its arguments are built only when logDebug is set; its eight
        // placeholders match the eight args in order.
        if (SensorAngleUtils.logDebug) {
            String deadZone = currDeadZone == DEAD_ZONE_BTM ? "DEAD_BTM" : (currDeadZone == DEAD_ZONE_TOP ? "DEAD_TOP" : "DEAD_NOR");
            String formatMsg = "%s, Angle=%.1f, Change[Pitch=%.2f, Roll=%.2f, Yaw=%.2f], Diff=[Roll:%.2f, Yaw:%.2f], %s";
            Object[] args = new Object[]{"getRotateAngle():" + deadZone, finalRotateAngle, angle, currRotateDiffRoll, currRotateDiffYaw, this.deadDiffRoll, this.deadDiffYaw, this};
            LogUtils.d("SensorAngleData", String.format(Locale.ENGLISH, formatMsg, args));
        }
        // 返回最终使用的角度
        return finalRotateAngle;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares. Float.compare and boxed Float hashing both
        // tell 0.0 apart from -0.0 and treat NaN as equal to itself, so equal objects hash alike.
        return Objects.hash(timestamp, roll, pitch, yaw, deltaRoll, deltaPitch, deltaYaw, initRoll, initPitch, initYaw,
                Arrays.hashCode(quaternion));
    }
    // hashCode 两个对象 hashCode 不一致，则 equals 肯定不同
    @Override
    public boolean equals(Object object) {
        if (object instanceof SensorData) {
            SensorData thatData = (SensorData) object;
            // Dead-zone state is not compared, so two equal objects can still return different
            // rotate angles.
            return thatData.timestamp == timestamp
                    && Float.compare(thatData.roll, roll) == 0
                    && Float.compare(thatData.pitch, pitch) == 0
                    && Float.compare(thatData.yaw, yaw) == 0
                    && Float.compare(thatData.deltaRoll, deltaRoll) == 0
                    && Float.compare(thatData.deltaPitch, deltaPitch) == 0
                    && Float.compare(thatData.deltaYaw, deltaYaw) == 0
                    && Float.compare(thatData.initRoll, initRoll) == 0
                    && Float.compare(thatData.initPitch, initPitch) == 0
                    && Float.compare(thatData.initYaw, initYaw) == 0
                    && Arrays.equals(thatData.quaternion, quaternion);
        }
        return false;
    }

    @Override
    public String toString() {
        return "SensorData{" +
                "angle=" + formatEuler(pitch, roll, yaw) +
                ", deltaAngle=" + formatEuler(deltaPitch, deltaRoll, deltaYaw) +
                ", initAngle=" + formatEuler(initPitch, initRoll, initYaw) +
                ", quaternion=" + formatQuaternion() +
                ", timestamp=" + timestamp +
                '}';
    }

    private String formatQuaternion() {
        // Locale.ENGLISH keeps '.' as the decimal separator whatever the device locale is.
        return String.format(Locale.ENGLISH, "[%.7f, %.7f, %.7f, %.7f]", quaternion[0], quaternion[1], quaternion[2], quaternion[3]);
    }

    private String formatEuler(float pitchDiff, float rollDiff, float yawDiff) {
        return String.format(Locale.ENGLISH, "[%.2f, %.2f, %.2f]", pitchDiff, rollDiff, yawDiff);
    }

    public float getRoll() {
        return roll;
    }

    public void setRoll(float roll) {
        this.roll = roll;
    }

    public float getPitch() {
        return pitch;
    }

    /**
     * A new pitch only moves the zone at the next getRotateAngle call.
     */
    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public float getYaw() {
        return yaw;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public float getDeltaRoll() {
        return deltaRoll;
    }

    public void setDeltaRoll(float deltaRoll) {
        this.deltaRoll = deltaRoll;
    }

    public float getDeltaPitch() {
        return deltaPitch;
    }

    public void setDeltaPitch(float deltaPitch) {
        this.deltaPitch = deltaPitch;
    }

    public float getDeltaYaw() {
        return deltaYaw;
    }

    public void setDeltaYaw(float deltaYaw) {
        this.deltaYaw = deltaYaw;
    }

    public float getInitRoll() {
        return initRoll;
    }

    /**
     * Changing an init value moves the zero reference for later calls but leaves deadDiffRoll and
     * deadDiffYaw untouched.
     */
    public void setInitRoll(float initRoll) {
        this.initRoll = initRoll;
    }

    public float getInitPitch() {
        return initPitch;
    }

    public void setInitPitch(float initPitch) {
        this.initPitch = initPitch;
    }

    public float getInitYaw() {
        return initYaw;
    }

    public void setInitYaw(float initYaw) {
        this.initYaw = initYaw;
    }

    public float[] getQuaternion() {
        // Returns a copy, so callers cannot change the stored quaternion through it.
        return quaternion.clone();
    }

    public void setQuaternion(float[] quaternionValue) {
        // Copies the first four values into the owned array and ignores any extra ones. A shorter
        // array makes System.arraycopy throw IndexOutOfBoundsException, and null throws
        // NullPointerException.
        System.arraycopy(quaternionValue, 0, quaternion, 0, 4);
    }

    // 获取这次应该去的区域
    private int getDeadZone(float angle) {
        // The comparisons are strict, so exactly -60 or 60 falls in the normal zone, while -61 is
        // top and 61 is bottom.
        if (angle < -60.0F) { //上死区
            return DEAD_ZONE_TOP;
        }
        if (angle > 60.0F) { //下死区
            return DEAD_ZONE_BTM;
        }
        return DEAD_ZONE_NOR;
    }
}
