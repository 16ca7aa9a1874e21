/*
 * Registers for a rotation vector sensor or a custom attitude sensor, turns each event into a [w,
 * x, y, z] quaternion and reports it to the AttitudeListener together with Euler angles in
 * degrees. On each new sample, update() animates from the last reported quaternion (mCurrentQuat)
 * to the new one. A SensorAngleAnimator drives this, and processInterpolatedQuaternion runs on
 * every throttled frame. With no animator, or fps 0, each sample is reported directly. Sensor
 * events arrive on the main looper, where the animator's Choreographer callbacks also run, so the
 * shared arrays are touched from a single thread. stop() unregisters and drops the animator.
 */
package com.vivo.systemlighteffect.gyroscope;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.gyroscope.bean.SensorConfig;

import java.util.Arrays;

/**
 * 系统光效传感器数据计算器。
 */
class SensorAngleCalculator implements SensorEventListener {
    private static final String TAG = "SensorAngleCalculator";
    private static final int DEFAULT_SENSOR_TYPE = Sensor.TYPE_ROTATION_VECTOR;
    /**
     * Custom sensor type and the default request; its sampling arguments are packed into the
     * sampling period in start().
     */
    private static final int SENSOR_TYPE_BORDER_EFFECT = 66629;
    /**
     * Used as a fraction cutoff in optimizedQuatSlerp, not as an angle.
     */
    private static final float ANGLE_THRESHOLD = 0.001f;
    private static final float MIN_NORMALIZATION_LENGTH = 0.0001f;
    private SensorAngleAnimator mFrameRateAnimator;
    private Sensor mSensor;
    private SensorManager mSensorManager;
    /**
     * Timestamp of the last processed event; 0 means no sample since resetData and sends the next
     * event down the initialisation path.
     */
    private long mTimestamp;
    /**
     * Timestamp of the last reported attitude; it is used only for the elapsed time in debug logs.
     */
    private long mInterpolatedTimestamp;
    private SensorConfig mSensorConfig;
    /**
     * State from version 2+ custom sensors: 1 and 2 suppress reports, and 3 snaps without
     * animation. It is read again on every animated frame, so a new event changes what a running
     * animation reports.
     */
    private int mShakeState = 0;
    /**
     * Reused for every report; the listener gets this same array each time.
     */
    private final float[] mEuler = new float[3];
    private final float[] mQuaternion = new float[4];
    /**
     * Last quaternion reported through animation or a snap. The next animation starts from it, so
     * retargeting mid-animation continues from the current pose.
     */
    private final float[] mCurrentQuat = new float[4];
    private final float[] mFromQuat = new float[4];
    private final float[] mToQuat = new float[4];
    /**
     * Scratch buffers for the quaternion to Euler conversion, so no allocation is needed per
     * frame.
     */
    private final float[] mRotationMatrix = new float[9];
    private final float[] mRv = new float[4];
    private AttitudeListener mListener;

    /**
     * 开始监听传感器。
     *
     * @param context      上下文。
     * @param sensorConfig 传感器参数配置。
     */
    void start(Context context, SensorConfig sensorConfig) {
        mSensorConfig = sensorConfig;
        if (mSensorManager == null) {
            mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        }

        int samplingPeriod = getDelayUs(sensorConfig.getSensorDelay());
        mFrameRateAnimator = new SensorAngleAnimator();
        mFrameRateAnimator.setFps(sensorConfig.getSensorUiFps());
        // Duration is 1.5 times the unpacked delay in whole ms, capped at 200. For example, 20000
        // us gives 30 ms, 200000 us gives 300 capped to 200, and SENSOR_DELAY_FASTEST (0 us) gives
        // 0, so each animation ends on its first reported frame.
        mFrameRateAnimator.setDuration(getAnimDuration(samplingPeriod));

        // 防重注册
        mSensorManager.unregisterListener(this);
        // Clearing mTimestamp makes the next event take the initialisation path.
        resetData();
        int sensorType = getSensorType(sensorConfig.getSensorType());
        mSensor = mSensorManager.getDefaultSensor(sensorType);

        // 自定义传感器的采样参数按位编码进采样周期
        if (sensorType == SENSOR_TYPE_BORDER_EFFECT) {
            if (mSensor == null) {
                LogUtils.e(TAG, "start(): not support SENSOR_TYPE_BORDER_EFFECT, change to default type: "
                        + DEFAULT_SENSOR_TYPE);
                mSensor = mSensorManager.getDefaultSensor(DEFAULT_SENSOR_TYPE);
            } else {
                // The period is packed as decimal digits: the angle (capped at 9) times 1000, plus
                // the last digit of the delay rounded up to 20 ms steps times 10000, plus for
                // version 2+ the rotate rate rounded up to tens times 100000. For example, angle
                // 5, delay 60000 us and rate 25 give 5000 + 30000 + 300000 = 335000.
                int maxAngle = Math.min(sensorConfig.getSensorAngle(), 9);
                int delayUs = samplingPeriod;
                samplingPeriod = maxAngle * 1000;
                // -floorDiv(-a, b) is the ceiling of a / b.
                samplingPeriod += -Math.floorDiv(-delayUs, 20_000) % 10 * 10_000;
                if (mSensor.getVersion() >= 2) {
                    int maxRotateRate = sensorConfig.getMaxRotateRate();
                    samplingPeriod += maxRotateRate > 0 ? -Math.floorDiv(-maxRotateRate, 10) * 100_000 : 0;
                }
            }
        }
        // Also covers a failed fallback to the rotation vector sensor; the animator created above
        // then gets no events.
        if (mSensor == null) {
            LogUtils.e(TAG, "start(): device not support sensor! " + sensorConfig + ", hashCode=" + hashCode());
            return;
        }

        long startTime = System.currentTimeMillis();
        // Handler.getMain() delivers events on the main looper, the same thread the animator's
        // Choreographer callbacks use.
        mSensorManager.registerListener(this, mSensor, samplingPeriod, Handler.getMain());
        LogUtils.i(TAG, "start(): " + sensorConfig + ", delayUs=" + samplingPeriod + ", version="
                + mSensor.getVersion() + ", escaped=" + (System.currentTimeMillis() - startTime) + "ms"
                + ", hashCode=" + hashCode());
    }

    /**
     * 停止监听传感器。
     */
    void stop() {
        long start = System.currentTimeMillis();
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        if (mFrameRateAnimator != null) {
            // Cancelling drops any pending frame, so no animated report follows stop().
            mFrameRateAnimator.cancel();
            mFrameRateAnimator = null;
        }
        LogUtils.i(TAG, "stop(): escaped=" + (System.currentTimeMillis() - start) + "ms, hashCode=" + hashCode());
    }

    /**
     * 设置监听器。
     *
     * @param listener 监听器。
     */
    void setListener(AttitudeListener listener) {
        mListener = listener;
    }

    /**
     * 处理旋转矢量传感器数据。
     */
    private void processRotationVector(SensorEvent event) {
        float[] dt = new float[4];
        // SensorManager writes [w, x, y, z], the order used everywhere else here.
        getQuaternionFromVector(dt, event.values);
        normalizeQuaternion(dt);
        mShakeState = 0;

        // 初始化
        if (mTimestamp == 0L) {
            // The first sample becomes the animation start and is reported at once. update() then
            // finds mCurrentQuat equal to it and returns without animating.
            System.arraycopy(dt, 0, mCurrentQuat, 0, 4);
            processInterpolatedQuaternion(dt, event.timestamp);
        }
        float timeSpan = (event.timestamp - mTimestamp) * (1.0f / 1000_000);
        mTimestamp = event.timestamp;
        if (mSensorConfig != null && mSensorConfig.getSensorMode() == 1) {
            // 模式1：转角超过阈值才更新
            float quatAngle = (float) Math.toDegrees(angleBetweenQuaternions(dt, mQuaternion));
            if (SensorAngleUtils.logDebug) {
                LogUtils.d(TAG, "processRotationVector(): quat = " + Arrays.toString(dt)
                        + ", quaternion = " + Arrays.toString(mQuaternion) + ", quatAngle = " + quatAngle
                        + ", timeSpan=" + event.timestamp + ", escaped=" + timeSpan);
            }
            // Smaller turns are dropped while mQuaternion keeps the old sample, so slow drift adds
            // up until it crosses the threshold.
            if (quatAngle > mSensorConfig.getSensorAngle()) {
                System.arraycopy(dt, 0, mQuaternion, 0, 4);
                update(event, mQuaternion);
            }
        } else {
            // 连续模式
            if (SensorAngleUtils.logDebug) {
                LogUtils.d(TAG, "processRotationVector(): quaternion = " + Arrays.toString(mQuaternion)
                        + ", timeSpan=" + event.timestamp + ", escaped=" + timeSpan);
            }
            System.arraycopy(dt, 0, mQuaternion, 0, 4);
            update(event, mQuaternion);
        }
    }

    private void processBorderEffectData(SensorEvent event) {
        // The first four values are taken unnormalised as [w, x, y, z]; update() normalises only
        // its own copies.
        System.arraycopy(event.values, 0, mQuaternion, 0, 4);
        // 版本2及以上的传感器在第8位上报状态值shakeState
        if (mSensor != null && mSensor.getVersion() >= 2) {
            mShakeState = event.values.length > 7 ? (int) event.values[7] : 0;
        } else {
            mShakeState = 0;
        }
        // 初始化
        long lastTimestamp = mTimestamp;
        if (mTimestamp == 0L) {
            System.arraycopy(mQuaternion, 0, mCurrentQuat, 0, 4);
            processInterpolatedQuaternion(mQuaternion, event.timestamp);
        }
        float timeSpan = (event.timestamp - mTimestamp) * (1.0f / 1000_000);
        mTimestamp = event.timestamp;
        if (SensorAngleUtils.logDebug) {
            LogUtils.d(TAG, "processBorderEffectData(): shakeState=" + mShakeState
                    + ", timestamp=" + mTimestamp
                    + ", escaped=" + timeSpan + ", " + Arrays.toString(event.values));
        }

        // 状态3时直接使用采样点值，其他情况用插值
        if (mShakeState == 3 && lastTimestamp != 0) {
            if (mFrameRateAnimator != null && mFrameRateAnimator.isRunning()) {
                // Stops the running animation so its next frame cannot overwrite the snapped pose.
                mFrameRateAnimator.stop();
            }
            System.arraycopy(mQuaternion, 0, mCurrentQuat, 0, 4);
            processInterpolatedQuaternion(mQuaternion, event.timestamp);
        } else {
            update(event, mQuaternion);
        }
    }

    private void processInterpolatedQuaternion(float[] quat, long timestamp) {
        // Computed before the early return and used only for logging.
        float timeSpanMs = (timestamp - mInterpolatedTimestamp) * (1.0f / 1000_000);
        if (mShakeState == 1 || mShakeState == 2) {
            // 状态1、2时不回调
            if (SensorAngleUtils.logDebug) {
                LogUtils.d(TAG, "processInterpolatedQuaternion(): return, shakeState=" + mShakeState
                        + ", timestamp=" + timestamp + ", escaped=" + timeSpanMs
                        + ", quat=" + Arrays.toString(quat));
            }
            return;
        }
        mInterpolatedTimestamp = timestamp;
        float[] eulerRad = new float[3];
        // getOrientation yields [azimuth, pitch, roll] in radians. These are reordered to [pitch,
        // roll, yaw] in degrees, with roll negated.
        getAngleFromQuaternion(quat, eulerRad);
        float yaw = (float) Math.toDegrees(eulerRad[0]);
        float pitch = (float) Math.toDegrees(eulerRad[1]);
        float roll = -(float) Math.toDegrees(eulerRad[2]);
        // roll 取反
        if (SensorAngleUtils.logDebug) {
            LogUtils.d(TAG, "processInterpolatedQuaternion(): shakeState=" + mShakeState
                    + ", pitch=" + pitch
                    + ", roll=" + roll
                    + ", yaw=" + yaw
                    + ", timestamp=" + timestamp
                    + ", escaped=" + timeSpanMs
                    + ", quat=" + Arrays.toString(quat));
        }
        mEuler[0] = pitch;
        mEuler[1] = roll;
        // Sensor axis 1 zeroes yaw.
        mEuler[2] = mSensorConfig != null && mSensorConfig.getSensorAxis() == 1 ? 0 : yaw;
        if (mListener != null) {
            mListener.onAttitudeUpdate(mEuler, quat, timestamp, mShakeState);
        }
    }

    private void resetData() {
        mTimestamp = 0;
        Arrays.fill(mEuler, 0f);
        Arrays.fill(mQuaternion, 0f);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only the two registered types are handled; other types are ignored.
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ROTATION_VECTOR -> processRotationVector(event);
            case SENSOR_TYPE_BORDER_EFFECT -> processBorderEffectData(event);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * 根据传感器采样间隔计算插值动画时长。
     *
     * @param sensorDelayUs 传感器采样间隔，单位微秒。
     * @return 动画时间值。
     */
    int getAnimDuration(int sensorDelayUs) {
        // 采样间隔(ms)的1.5倍，最多200ms
        return Math.min((int) (sensorDelayUs / 1000 * 1.5f), 200);
    }

    /**
     * 在当前四元数与目标四元数之间做平滑插值动画。
     */
    private void update(SensorEvent event, float[] quat) {
        // Exact float comparison, so a repeated sample is not re-reported; this also absorbs the
        // initial sample.
        if (Arrays.equals(mCurrentQuat, quat)) {
            LogUtils.d(TAG, "update(): return by equals quat=" + Arrays.toString(quat));
            return;
        }
        // The copies are normalised, so interpolation always runs on unit quaternions.
        System.arraycopy(mCurrentQuat, 0, mFromQuat, 0, 4);
        System.arraycopy(quat, 0, mToQuat, 0, 4);
        normalizeQuaternion(mFromQuat);
        normalizeQuaternion(mToQuat);

        if (mFrameRateAnimator == null || mFrameRateAnimator.getFps() == 0) {
            processInterpolatedQuaternion(quat, event.timestamp);
        } else {
            // The previous target is abandoned. Because stop() clears the running flag, start()
            // below resets the start time and the fraction begins again from 0 at mCurrentQuat.
            if (mFrameRateAnimator.isRunning()) {
                mFrameRateAnimator.stop();
            }
            // The lambda reads the fields mFromQuat and mToQuat, which change only in this method
            // after the old animation has stopped.
            mFrameRateAnimator.setOnUpdateListener((timestamp, fraction) -> {
                float[] interpolatedQuat = optimizedQuatSlerp(mFromQuat, mToQuat, fraction);
                System.arraycopy(interpolatedQuat, 0, mCurrentQuat, 0, 4);
                processInterpolatedQuaternion(mCurrentQuat, timestamp);
            });
            mFrameRateAnimator.start();
        }
    }

    /**
     * 四元数球面插值。
     * 夹角很小时退化为NLERP或直接返回起点。
     *
     * @param from     原始四元数.
     * @param to       目标四元数.
     * @param fraction 插值比例的因子[0,1].
     * @return 插值后的四元数.
     */
    private float[] optimizedQuatSlerp(float[] from, float[] to, float fraction) {
        if (fraction <= ANGLE_THRESHOLD) {
            return Arrays.copyOf(from, 4);
        }
        float[] target = Arrays.copyOf(to, 4);
        float dot = from[0] * target[0] + from[1] * target[1]
                + from[2] * target[2] + from[3] * target[3];
        // q and -q are the same rotation; negating the copy keeps interpolation on the shorter
        // arc.
        if (dot < 0.0f) {
            dot = -dot;
            negateQuaternion(target); // 取反得到短路径
        }

        if (fraction >= 0.999f) {
            // The final frames land exactly on the target, including the fraction 1 that the
            // animator always sends.
            return target;
        }

        // dot接近1时sinθ接近0，不能用slerp计算
        if (dot > 0.9999f) {
            // A dot above 0.9999 is a half-angle under about 0.8 degrees; the start is returned
            // and the target is reached through the fraction check above.
            return Arrays.copyOf(from, 4);
        } else if (dot > 0.995f) {
            // 小夹角使用NLERP
            return quatNlerp(from, target, fraction);
        }

        // 球形插值公式
        float theta = (float) Math.acos(dot);
        float sinTheta = (float) Math.sin(theta);
        // For example, a dot of 0.5 gives theta = 60 degrees. At fraction 0.5 both weights are sin
        // 30 / sin 60 = 0.577, which is the midpoint on the sphere.
        float scaleFrom = (float) (Math.sin((1 - fraction) * theta) / sinTheta);
        float scaleTo = (float) (Math.sin(fraction * theta) / sinTheta);
        return new float[]{
                scaleFrom * from[0] + scaleTo * target[0],
                scaleFrom * from[1] + scaleTo * target[1],
                scaleFrom * from[2] + scaleTo * target[2],
                scaleFrom * from[3] + scaleTo * target[3]
        };
    }

    /**
     * 四元数归一化线性插值(快但近似)。
     * 用于夹角很小时的快速路径。
     *
     * @param from     初始四元数。
     * @param to       目标四元数。
     * @param fraction 混合因子[0,1]。
     * @return 结果四元数。
     */
    private float[] quatNlerp(float[] from, float[] to, float fraction) {
        // Linear blend in a new array, then normalise; the inputs are left untouched.
        return normalizeQuaternion(new float[]{
                from[0] + (to[0] - from[0]) * fraction,
                from[1] + (to[1] - from[1]) * fraction,
                from[2] + (to[2] - from[2]) * fraction,
                from[3] + (to[3] - from[3]) * fraction
        });
    }

    /**
     * 标准化四元数。
     *
     * @param q 输入四元数。
     * @return 标准化结果四元数。
     */
    private float[] normalizeQuaternion(float[] q) {
        float x = q[0], y = q[1], z = q[2], w = q[3];
        float length = (float) Math.sqrt(x * x + y * y + z * z + w * w);
        // Normalises in place and returns the same array. A length up to 0.0001 becomes [1, 0, 0,
        // 0], the identity in [w, x, y, z] order, instead of dividing by a near-zero length.
        if (length > MIN_NORMALIZATION_LENGTH) {
            q[0] /= length;
            q[1] /= length;
            q[2] /= length;
            q[3] /= length;
        } else {
            q[0] = 1.0f;
            q[1] = 0.0f;
            q[2] = 0.0f;
            q[3] = 0.0f;
        }
        return q;
    }

    /**
     * 取反四元数。
     *
     * @param quat 输入四元数.
     * @return 取反四元数.
     */
    private float[] negateQuaternion(float[] quat) {
        quat[0] = -quat[0];
        quat[1] = -quat[1];
        quat[2] = -quat[2];
        quat[3] = -quat[3];
        return quat;
    }

    /**
     * 4元数之间的夹角计算。
     *
     * @param from 初始四元数
     * @param to   目标四元数
     * @return 夹角(弧度值)
     */
    private float angleBetweenQuaternions(float[] from, float[] to) {
        // abs makes q and -q give the same angle, min(1, ...) keeps rounding above 1 out of acos,
        // and doubling turns the half-angle into the rotation angle.
        return 2.0f * (float) Math.acos(Math.min(1, Math.abs(from[0] * to[0]
                + from[1] * to[1] + from[2] * to[2] + from[3] * to[3])));
    }

    /**
     * 四元数[w,x,y,z]转为旋转矢量格式[x,y,z,w]。
     *
     * @param vector     输出的旋转矢量值。
     * @param quaternion 输入四元数。
     */
    private void getVectorFromQuaternion(float[] vector, float[] quaternion) {
        // getRotationMatrixFromVector takes [x, y, z, w], so w moves to the end.
        vector[0] = quaternion[1];
        vector[1] = quaternion[2];
        vector[2] = quaternion[3];
        vector[3] = quaternion[0];
    }

    /**
     * 旋转矢量转四元数。
     *
     * @param quaternion 输出值。
     * @param vector     输入值。
     */
    private void getQuaternionFromVector(float[] quaternion, float[] vector) {
        SensorManager.getQuaternionFromVector(quaternion, vector);
    }

    /**
     * 四元数转欧拉角(自带缓存)。
     *
     * @param quaternion 四元数[w,x,y,z]
     * @param angles     输出的欧拉角，单位弧度。
     */
    private void getAngleFromQuaternion(float[] quaternion, float[] angles) {
        getVectorFromQuaternion(mRv, quaternion);
        getAngleFromVector(mRv, angles);
    }

    /**
     * 旋转矢量转欧拉角。
     *
     * @param vector 输入值。
     * @param angles 输出值，单位弧度。
     */
    private void getAngleFromVector(float[] vector, float[] angles) {
        // Writes the shared mRotationMatrix, which getOrientation then reads.
        SensorManager.getRotationMatrixFromVector(mRotationMatrix, vector);
        SensorManager.getOrientation(mRotationMatrix, angles);
    }

    int getDelayUs(int sensorDelay) {
        // Delay constants map to microseconds; any other value is taken as microseconds already.
        return switch (sensorDelay) {
            case SensorManager.SENSOR_DELAY_FASTEST -> 0;
            case SensorManager.SENSOR_DELAY_GAME -> 20_000;
            case SensorManager.SENSOR_DELAY_UI -> 60_000;
            case SensorManager.SENSOR_DELAY_NORMAL -> 200_000;
            default -> sensorDelay;
        };
    }

    int getSensorType(int sensorType) {
        // Unknown types fall back to the custom sensor, and start() falls back again to the
        // rotation vector when that sensor is absent.
        return switch (sensorType) {
            case SENSOR_TYPE_BORDER_EFFECT -> SENSOR_TYPE_BORDER_EFFECT;
            case Sensor.TYPE_ROTATION_VECTOR -> Sensor.TYPE_ROTATION_VECTOR;
            default -> SENSOR_TYPE_BORDER_EFFECT;
        };
    }

}
