/*
 * Keeps one shared orientation feed for many listeners. The first registration starts a sensor
 * calculator on a background handler thread, and each attitude sample it delivers becomes
 * per-callback angle deltas pushed through onAngleUpdate. Every sample also reschedules a
 * main-thread runnable. That runnable fires after 2000 ms without samples, or at once on shake
 * state 3, and calls onAngleStable for callbacks whose angles moved more than 3 degrees from the
 * shared first-sample baseline in mInitData. The calculator is stopped and GPU frequency is
 * restored on every recorded view root when the last callback is removed, on clearAllCallback, or
 * when the 60-second timeout armed at start fires.
 */
package com.vivo.systemlighteffect.gyroscope;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.launchercopilot.blur.ReflectUtils;
import com.vivo.fastrenderengine.utils.TraceUtils;
import com.vivo.systemlighteffect.gyroscope.bean.SensorConfig;
import com.vivo.systemlighteffect.gyroscope.bean.SensorData;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SensorAngle管理类，负责采集传感器角度信息，并调用注册的回调方法。
 * <p>
 * 单例模式。
 * </p>
 * <p>
 * 使用step：<br/>
 * 1、应用注册回调：{@link #registerCallback(Context, SensorCallback)}，并实现{@link SensorCallback#onAngleUpdate(SensorData)}；<br/>
 * 2、注册的应用后续有变化角度的话可自行纠正{@link #resetStableAngle()}。<br/>
 * 3、注销不再使用的回调：{@link #unregisterCallback(Context, SensorCallback)}。
 * </p>
 */
public final class SensorAngleManager {

    private static final String TAG = "SensorAngleManager";
    /**
     * Filled with defaults by initSensorConfig and passed to the calculator on each start, so
     * setSensorConfig changes take effect from the next start.
     */
    private final SensorConfig mSensorConfig = new SensorConfig();
    /**
     * Iteration in onAttitudeUpdate and the stable runnable works on a snapshot, so registering or
     * removing a callback while a sample is being delivered does not throw.
     */
    private final List<SensorCallback> mCallbackList = new CopyOnWriteArrayList<>();
    /**
     * Per-callback running angle record. An entry is created on the callback's first sample and
     * dropped on unregister or when onAngleStable returns true, so the next sample reseeds it from
     * mInitData.
     */
    private final Map<SensorCallback, SensorData> mDataMap = new ConcurrentHashMap<>();
    /**
     * Guards creating, starting and stopping mCalculator, which all run as tasks posted to the
     * background thread.
     */
    private final Object mLock = new Object();
    private final Handler mHandler; // 主线程Handler
    private final Handler mThreadHandler; // 异步线程HandlerThread
    private SensorAngleCalculator mCalculator;
    /**
     * Read from settings at each start; when false, samples are only logged and neither callbacks
     * nor the stable pass run.
     */
    private boolean mUiRefresh = true;
    /**
     * Created lazily and reused so that removeCallbacks can cancel the pending stable pass before
     * it is posted again.
     */
    private Runnable mStableRunnable = null;
    /**
     * Armed for 60 s at each start; when it fires it forces a stable pass and then clears every
     * callback.
     */
    private Runnable mTimeoutRunnable = null;
    /**
     * Weak keys let a view root be collected while cached here; the value is the last suppressed
     * flag sent to it, used to skip repeated calls.
     */
    private WeakHashMap<Object, Boolean> mViewRootImplRefMap;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile SensorAngleManager sInstance = null;

    /**
     * The background thread created here is where calculator start and stop and any postBgThread
     * task run, in posting order.
     */
    private SensorAngleManager() {
        mHandler = new Handler(Looper.getMainLooper());
        initSensorConfig();
        HandlerThread handlerThread = new HandlerThread("SensorAngle-" + hashCode(),
                Process.THREAD_PRIORITY_DISPLAY);
        handlerThread.start();
        mThreadHandler = handlerThread.getThreadHandler();
    }

    public static SensorAngleManager getInstance() {
        if (sInstance == null) {
            synchronized (SensorAngleManager.class) {
                if (sInstance == null) {
                    sInstance = new SensorAngleManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Baseline from the first sample after a start or a stable pass; each new per-callback record
     * copies it, and isChangedAngle measures drift against it.
     */
    private SensorData mInitData = null;

    /**
     * Snapshots the baseline and clears it and the shared cache first, so samples arriving after
     * this pass build a new baseline, then asks each callback whose record moved whether to drop
     * it.
     */
    private Runnable createStableRunnable() {
        return () -> {
            LogUtils.d(TAG, "StableRunnable onAngleStable, " + logInfo());
            SensorData initData = mInitData;
            mInitData = null;
            mCacheData = null;
            TraceUtils.traceBegin("SensorAngleStable");
            for (SensorCallback callback : mCallbackList) {
                try {
                    SensorData sensorData = mDataMap.get(callback);
                    // Compares with the snapshot taken before clearing; if no sample arrived since
                    // the last reset, initData is null and the record's own isChangedAngle
                    // decides.
                    if (isChangedAngle(sensorData, initData, "StableRunnable")) {
                        // Returning true discards the record so the next sample starts a fresh one
                        // from the new baseline; false keeps the existing record.
                        if (callback.onAngleStable(sensorData)) {
                            mDataMap.remove(callback); // 已触发onAngleStable，移除
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "StableRunnable onAngleStable(): ", e);
                }
            }
            TraceUtils.traceEnd();
        };
    }

    /**
     * A missing record counts as unchanged. Otherwise any axis differing by more than 3 degrees
     * counts: roll 12.5 vs baseline 10.0 gives 2.5, not changed, while pitch 20 vs 16 gives 4,
     * changed. The timestamp gap divided by 1,000,000 is logged as milliseconds.
     */
    private boolean isChangedAngle(SensorData sensorData, SensorData initData, String from) {
        if (sensorData == null) {
            LogUtils.d(TAG, from + " isChangedAngle: data is null, " + logInfo());
            return false;
        }
        if (initData == null) {
            boolean changedAngle = sensorData.isChangedAngle();
            LogUtils.d(TAG, from + " isChangedAngle=" + changedAngle + ", " + logInfo());
            return changedAngle;
        }
        int escapedMs = (int) ((sensorData.getTimestamp() - initData.getTimestamp()) / 1000000);
        float changeRoll = Math.abs(sensorData.getRoll() - initData.getRoll());
        float changePitch = Math.abs(sensorData.getPitch() - initData.getPitch());
        float changeYaw = Math.abs(sensorData.getYaw() - initData.getYaw());
        // 给一些阈值，避免白噪声等干扰
        boolean changedAngle = changeRoll > 3.0f || changePitch > 3.0f || changeYaw > 3.0f;
        LogUtils.d(TAG, from + " isChangedAngle=" + changedAngle + ", escapedMs=" + escapedMs
                + ", changeRoll=" + changeRoll + ", changePitch=" + changePitch + ", changeYaw=" + changeYaw
                + ", " + logInfo());
        return changedAngle;
    }

    private AttitudeListener createAttitudeListener() {
        return new AttitudeListener() {
            @Override
            public void onAttitudeUpdate(float[] euler, float[] quaternion, long timestamp, int shakeState) {
                // euler[0]为pitch，euler[1]为roll
                final float initVMX2Roll = euler[1];
                final float initVMX2Pitch = euler[0];
                // Yaw is taken from the third euler element.
                final float initVMX2Yaw = euler[2];
                LogUtils.d(TAG, "onAttitudeUpdate(): shakeState=" + shakeState
                        + ", euler=" + Arrays.toString(euler) + ", quaternion=" + Arrays.toString(quaternion)
                        + ", timestamp=" + timestamp + ", initData=" + mInitData);
                if (!mUiRefresh) {
                    return;
                }
                // Each sample cancels the pending stable pass and posts it again, so it fires only
                // once samples stop arriving for 2000 ms.
                Runnable runnable = mStableRunnable;
                if (runnable != null) {
                    mHandler.removeCallbacks(runnable);
                } else {
                    runnable = createStableRunnable();
                    mStableRunnable = runnable;
                }
                // On shake state 3 this sample is not delivered to any callback at all; only the
                // stable pass runs.
                if (shakeState == 3) {
                    // 剧烈抖动时立即触发稳定回调
                    mHandler.post(runnable);
                    LogUtils.i(TAG, "onAttitudeUpdate(): return by violent shake");
                    return;
                }
                mHandler.postDelayed(runnable, 2000L);
                TraceUtils.traceBegin("SensorAngleUpdate");
                for (SensorCallback callback : mCallbackList) {
                    try {
                        // On a callback's first sample, the shared baseline is created if absent
                        // and the record starts as a copy of it. updateSensorData then yields
                        // current minus baseline, which is zero when this same sample became the
                        // baseline.
                        SensorData sensorData = mDataMap.computeIfAbsent(callback, k -> {
                            SensorData initData = mInitData;
                            if (initData == null) {
                                initData = new SensorData(initVMX2Roll, initVMX2Pitch, initVMX2Yaw,
                                        quaternion, timestamp);
                                mInitData = initData;
                            }
                            // A separate SensorData, so setters applied to the record leave the
                            // baseline's angles unchanged.
                            return new SensorData(initData.getRoll(), initData.getPitch(), initData.getYaw(),
                                    initData.getQuaternion(), initData.getTimestamp());
                        });
                        updateSensorData(sensorData, initVMX2Roll, initVMX2Pitch, initVMX2Yaw, quaternion,
                                timestamp);
                        // The callback receives its own record, which the next sample updates in
                        // place.
                        callback.onAngleUpdate(sensorData);
                    } catch (Exception e) {
                        // A failing callback is logged and the remaining callbacks still get the
                        // sample.
                        LogUtils.e(TAG, "onAttitudeUpdate(): ", e);
                    }
                }
                TraceUtils.traceEnd();
            }
        };
    }

    private void initSensorConfig() {
        // maxRotateRate is set to 100 here; the six-argument overload leaves it unchanged.
        setSensorConfig(1, 66629, 1, 3, 0, 30, 100);
    }

    /**
     * {@link SensorConfig}
     *
     * @param sensorDelay 延迟
     * @param sensorType  内含传感器类型，及辅助传感器类型
     * @param sensorMode  混合采集模式
     * @param angleMode   角度换算模式
     * @param outMask     输出的旋转轴
     * @param uiFps       输出设置的帧率
     */
    public void setSensorConfig(int sensorDelay, int sensorType, int sensorMode,
                                int angleMode, int outMask, int uiFps) {
        // A negative maxRotateRate skips that field, so the configured rate stays as it is.
        setSensorConfig(sensorDelay, sensorType, sensorMode, angleMode, outMask, uiFps, -1);
    }

    /**
     * {@link SensorConfig}，参数小于0时不修改对应配置
     *
     * @param sensorDelay   延迟
     * @param sensorType    内含传感器类型，及辅助传感器类型
     * @param sensorMode    混合采集模式
     * @param angleMode     角度换算模式
     * @param outMask       输出的旋转轴
     * @param uiFps         输出设置的帧率
     * @param maxRotateRate 轴最大旋转率
     */
    public void setSensorConfig(int sensorDelay, int sensorType, int sensorMode,
                                int angleMode, int outMask, int uiFps, int maxRotateRate) {
        if (sensorDelay >= 0) {
            mSensorConfig.setSensorDelay(sensorDelay);
        }
        if (sensorType >= 0) {
            mSensorConfig.setSensorType(sensorType);
        }
        if (sensorMode >= 0) {
            mSensorConfig.setSensorMode(sensorMode);
        }
        if (angleMode >= 0) {
            mSensorConfig.setSensorAngle(angleMode);
        }
        if (outMask >= 0) {
            mSensorConfig.setSensorAxis(outMask);
        }
        if (uiFps >= 0) {
            mSensorConfig.setSensorUiFps(uiFps);
        }
        if (maxRotateRate >= 0) {
            mSensorConfig.setMaxRotateRate(maxRotateRate);
        }
        // Logs the raw arguments, including negative ones that were skipped.
        LogUtils.d(TAG, "setSensorConfig(): delay=" + sensorDelay + ", type=" + sensorType
                + ", mode=" + sensorMode + ", angle=" + angleMode + ", axis=" + outMask
                + ", fps=" + uiFps + ", maxRotateRate=" + maxRotateRate);
    }

    /**
     * 注册{@link SensorCallback}
     */
    public void registerCallback(Context context, SensorCallback callback) {
        // Prefers the application context for settings reads and the calculator; the result is
        // null only for a null argument.
        Context appContext = SensorAngleUtils.getAppLicationContext(context);
        if (appContext == null || callback == null) {
            LogUtils.e(TAG, "registerCallback(): invalid data, context=" + context + ", appContext=" + appContext
                    + ", callback=" + callback + ", " + logInfo());
            return;
        }
        // Starting happens only when the list is empty, which resets the baseline and arms the 60
        // s timeout; later registrations do not rearm it.
        if (mCallbackList.isEmpty()) {
            if (SensorAngleUtils.debugSensor(appContext)) {
                updateDebugSensorConfig(appContext); // 必须在startCalculator之前更新
            }
            startCalculator(appContext, mSensorConfig, "registerCallback");
        }
        // Duplicates are ignored, so each callback appears at most once and one unregister removes
        // it.
        if (mCallbackList.contains(callback)) {
            return;
        }
        LogUtils.d(TAG, "registerCallback(): context=" + context + ", appContext=" + appContext
                + ", callback=" + callback + ", " + logInfo());
        mCallbackList.add(callback);
    }

    /**
     * 注销{@link SensorCallback}, 不再使用时需要立即注销，否则一直占用计算角度服务<br/>
     * 可结合{@link #resetStableAngle()}
     */
    public void unregisterCallback(Context context, SensorCallback callback) {
        if (callback == null) {
            return;
        }
        // The record is removed even when the callback was not listed, so no stale record remains.
        boolean result = mCallbackList.remove(callback);
        SensorData sensorData = mDataMap.remove(callback);
        if (!result) {
            if (SensorAngleUtils.logDebug) {
                LogUtils.d(TAG, "unregisterCallback(): result false");
            }
            return;
        }
        // A callback that never received a sample has no record and gets no onAngleReset;
        // otherwise the 3-degree baseline check, or the record's own flag when no baseline exists,
        // decides.
        if (isChangedAngle(sensorData, mInitData, "unregisterCallback")) {
            TraceUtils.traceBegin("SensorAngleReset-unregister");
            callback.onAngleReset();
            TraceUtils.traceEnd();
        }

        LogUtils.d(TAG, "unregisterCallback(): context=" + context + ", callback=" + callback
                + ", " + logInfo());
        if (mCallbackList.isEmpty()) { // 没有回调时，降低功耗，停止传感器服务
            // GPU frequency is restored before stopping, and the pending stable pass is dropped so
            // it cannot run against an empty list.
            resetViewRootImplSuppressedGpuFreq();
            stopCalculator("unregisterCallback");
            if (mStableRunnable != null) {
                mHandler.removeCallbacks(mStableRunnable);
                mStableRunnable = null;
            }
        }
    }

    /**
     * 清空所有{@link SensorCallback}回调<br/>
     * 更建议各业务进程主动调用{@link #unregisterCallback(Context, SensorCallback)}来注销解绑
     */
    public void clearAllCallback(Context context) {
        // Unlike unregisterCallback, no callback gets onAngleReset here. The timeout calls this
        // with a null context, which is only logged.
        LogUtils.i(TAG, "clearAllCallback(): context=" + context + ", " + logInfo());
        mCallbackList.clear();
        mDataMap.clear();
        resetViewRootImplSuppressedGpuFreq();
        stopCalculator("clearAllCallback");
        if (mStableRunnable != null) {
            mHandler.removeCallbacks(mStableRunnable);
            mStableRunnable = null;
        }
    }

    /**
     * 重置动态数据，在角度静止时执行或需要调整时<br/>
     * 注意：会回调所有监听者的{@link SensorCallback#onAngleStable(SensorData)}
     */
    public void resetStableAngle() {
        // Runs the stable pass on the next main-loop turn instead of waiting 2000 ms of quiet; a
        // pending pass is replaced rather than doubled.
        LogUtils.d(TAG, "resetStableAngle(): " + logInfo());
        Runnable stableRunnable = mStableRunnable;
        if (stableRunnable != null) {
            mHandler.removeCallbacks(stableRunnable);
        } else {
            stableRunnable = mStableRunnable = createStableRunnable();
        }
        mHandler.post(stableRunnable);
    }

    public void setMaterialSuppressedGpuFreq(View view, boolean suppressed) {
        // The public form never checks callbacks, so it always applies the request.
        setMaterialSuppressedGpuFreq(view, suppressed, false);
    }

    /**
     * Sends the flag only when it differs from the value cached for that view root: suppressing
     * carries a 60000 ms timeout and releasing carries 0. Holds the same lock as
     * resetViewRootImplSuppressedGpuFreq.
     */
    void setMaterialSuppressedGpuFreq(View view, boolean suppressed, boolean checkCallback) {
        if (view == null) {
            LogUtils.i(TAG, "setMaterialSuppressedGpuFreq(): view is null");
            return;
        }
        synchronized (this) {
            // 需检查回调时，仅在暂停调频或没有监听类时才继续处理
            if (checkCallback && !suppressed && !mCallbackList.isEmpty()) {
                if (SensorAngleUtils.logDebug) {
                    LogUtils.d(TAG, "setMaterialSuppressedGpuFreq(): checkCallback return");
                }
                return;
            }
            Object viewRootImpl;
            try {
                // getViewRootImpl is not public SDK API; if the direct call throws, including a
                // linkage error (hence Throwable), the same method is invoked reflectively.
                viewRootImpl = view.getViewRootImpl();
            } catch (Throwable e) {
                viewRootImpl = ReflectUtils.invokeMethod(view, "getViewRootImpl", null, null);
            }
            if (viewRootImpl == null) {
                LogUtils.i(TAG, "setMaterialSuppressedGpuFreq(): viewRootImpl is null");
                return;
            }
            if (mViewRootImplRefMap == null) {
                mViewRootImplRefMap = new WeakHashMap<>();
            }
            int timeout = 0;
            if (suppressed) {
                timeout = 60 * 1000; // 60s
            }
            // First call true sends (true, 60000) and caches true; a second true sends nothing; a
            // later false sends (false, 0) and caches false.
            if (mViewRootImplRefMap.containsKey(viewRootImpl)) {
                boolean oldSuppressed = mViewRootImplRefMap.get(viewRootImpl);
                if (SensorAngleUtils.logDebug) {
                    LogUtils.d(TAG, "setMaterialSuppressedGpuFreq(): cache suppressed=" + oldSuppressed
                            + ", suppress=" + suppressed);
                }
                if (oldSuppressed != suppressed) {
                    // 当前的状态与新的状态不一致，才更新
                    SensorAngleUtils.setMaterialSuppressedGpuFreq(viewRootImpl, suppressed, timeout);
                    mViewRootImplRefMap.put(viewRootImpl, suppressed);
                }
            } else {
                if (SensorAngleUtils.logDebug) {
                    LogUtils.d(TAG, "setMaterialSuppressedGpuFreq(): suppress=" + suppressed);
                }
                SensorAngleUtils.setMaterialSuppressedGpuFreq(viewRootImpl, suppressed, timeout);
                mViewRootImplRefMap.put(viewRootImpl, suppressed);
            }
        }
    }

    /**
     * Tasks run on the thread that starts and stops the calculator, so they stay ordered with
     * those operations; null is ignored.
     */
    void postBgThread(Runnable runnable) {
        if (runnable != null) {
            mThreadHandler.post(runnable);
        }
    }

    /**
     * Releases every cached view root with timeout 0 and drops the map; the next suppression
     * creates a new one.
     */
    private void resetViewRootImplSuppressedGpuFreq() {
        synchronized (this) {
            if (mViewRootImplRefMap == null) {
                LogUtils.d(TAG, "resetViewRootImplSuppressedGpuFreq(): null");
                return;
            }
            LogUtils.d(TAG, "resetViewRootImplSuppressedGpuFreq(): " + mViewRootImplRefMap.size());
            Set<Object> viewRootImpls = mViewRootImplRefMap.keySet();
            for (Object viewRootImpl : viewRootImpls) {
                SensorAngleUtils.setMaterialSuppressedGpuFreq(viewRootImpl, false, 0); // 恢复
            }
            mViewRootImplRefMap.clear();
            mViewRootImplRefMap = null;
        }
    }

    /**
     * One shared record used by getRotateAngleCache when several callbacks exist; cleared at
     * start, stop and each stable pass.
     */
    private SensorData mCacheData = null;
    private float mCacheAngle = 0;

    /**
     * 获取timestamp对应的角度，注意{@link SensorCallback#onAngleUpdate(SensorData)}回调给到的角度不一定一致，请用当前角度为准
     */
    public float getRotateAngleCache(SensorData data) {
        // With zero or one callback, the input's own angle is returned. Otherwise an input equal
        // to the cached record returns the cached angle; else the shared record, seeded from a
        // copy of the baseline, is updated with the input and its angle cached. With no baseline
        // yet, the input's own angle is returned and nothing is cached.
        if (data == null) {
            if (SensorAngleUtils.logDebug) {
                LogUtils.d(TAG, "getCacheAngleData(): data is null");
            }
            return 0;
        }
        if (mCallbackList.size() <= 1) {
            return data.getRotateAngle();
        }
        SensorData cacheData = mCacheData;
        if (data.equals(cacheData)) {
            if (SensorAngleUtils.logDebug) {
                LogUtils.d(TAG, "getCacheAngleData(): " + mCacheAngle);
            }
            return mCacheAngle;
        }
        if (cacheData == null) {
            mCacheAngle = 0;
            SensorData initData = mInitData;
            if (initData != null) {
                cacheData = new SensorData(initData.getRoll(), initData.getPitch(), initData.getYaw(),
                        initData.getQuaternion(), initData.getTimestamp());
            } else {
                return data.getRotateAngle();
            }
        }
        // The first update after seeding gives deltas against the baseline; later updates give
        // deltas against the previously cached input.
        updateSensorData(cacheData, data.getRoll(), data.getPitch(), data.getYaw(), data.getQuaternion(),
                data.getTimestamp());
        mCacheAngle = cacheData.getRotateAngle();
        mCacheData = cacheData;
        return mCacheAngle;
    }

    /**
     * Each delta is the new angle minus the record's previous angle, then the record takes the new
     * values. Roll 10 then 13 gives deltaRoll 3; a following 12 gives -1.
     */
    private void updateSensorData(SensorData sensorData, float initVMX2Roll, float initVMX2Pitch,
                                  float initVMX2Yaw, float[] quaternion, long timestamp) {
        sensorData.setDeltaRoll(initVMX2Roll - sensorData.getRoll());
        sensorData.setDeltaPitch(initVMX2Pitch - sensorData.getPitch());
        sensorData.setDeltaYaw(initVMX2Yaw - sensorData.getYaw());
        sensorData.setRoll(initVMX2Roll);
        sensorData.setPitch(initVMX2Pitch);
        sensorData.setYaw(initVMX2Yaw);
        sensorData.setTimestamp(timestamp);
        sensorData.setQuaternion(quaternion);
    }

    private void startCalculator(Context context, SensorConfig config, String from) {
        // When disabled by settings, the method returns before reading mUiRefresh or arming the
        // timeout, but registerCallback still adds the callback.
        if (SensorAngleUtils.isSensorDisable(context)) {
            LogUtils.i(TAG, "startCalculator(): from " + from + ", return by sensor disabled!");
            return;
        }
        mUiRefresh = SensorAngleUtils.getSensorUiRefresh(context);
        LogUtils.i(TAG, "startCalculator(): mUiRefresh=" + mUiRefresh + ", mCalculator=" + mCalculator);
        // Baseline and cache are cleared on the caller's thread before the start task runs, so the
        // first delivered sample becomes the new baseline.
        mInitData = null;
        mCacheData = null;
        mThreadHandler.post(() -> {
            synchronized (mLock) {
                // A calculator left over from an earlier start is reused; a new one gets a fresh
                // listener.
                if (mCalculator == null) {
                    mCalculator = new SensorAngleCalculator();
                    mCalculator.setListener(createAttitudeListener());
                }
                try {
                    mCalculator.start(context, config);
                } catch (Throwable e) {
                    LogUtils.e(TAG, "startCalculator(): ", e);
                }
            }
        });
        synchronized (this) {
            if (mTimeoutRunnable != null) {
                mHandler.removeCallbacks(mTimeoutRunnable);
            } else {
                // The stable pass is posted before clearAllCallback, so in main-handler order
                // callbacks get onAngleStable with their records before everything is cleared.
                mTimeoutRunnable = () -> {
                    LogUtils.i(TAG, "startCalculator(): timeout");
                    // 建议使用方正常主动调用unRegisterCallback，或根据情形调用clearAllCallbacks、resetStableAngle
                    resetStableAngle();
                    mHandler.post(() -> clearAllCallback(null));
                };
            }
            mHandler.postDelayed(mTimeoutRunnable, 60 * 1000);
        }
    }

    private void stopCalculator(String from) {
        LogUtils.i(TAG, "stopCalculator(): from " + from + ", mCalculator=" + mCalculator);
        // Stop is queued after any earlier start task on the same thread, so a quick start then
        // stop runs in that order; mCalculator is nulled even if stop throws, so the next start
        // builds a new one.
        mInitData = null;
        mCacheData = null;
        mThreadHandler.post(() -> {
            synchronized (mLock) {
                try {
                    if (mCalculator != null) {
                        mCalculator.stop();
                    }
                } catch (Throwable e) {
                    LogUtils.e(TAG, "stopCalculator(): ", e);
                } finally {
                    mCalculator = null;
                }
            }
        });
        synchronized (this) {
            // The timeout is only cancelled; the runnable object is kept and reused by the next
            // start.
            if (mTimeoutRunnable != null) {
                mHandler.removeCallbacks(mTimeoutRunnable);
            }
        }
    }

    private String logInfo() {
        return "callbackList.size=" + mCallbackList.size() + ", hashCode=" + hashCode();
    }

    /**
     * onAngleStable is called on the main thread; onAngleReset is called on the thread that calls
     * unregisterCallback.
     */
    public interface SensorCallback {

        /**
         * 返回角度数据
         */
        void onAngleUpdate(SensorData sensorData);

        /**
         * 角度稳定时触发，返回true时清除该回调缓存的角度数据
         */
        default boolean onAngleStable(SensorData sensorData) {
            return false;
        }

        /**
         * 注销时若角度已变化则触发
         */
        default void onAngleReset() {
        }
    }

    /**
     * Each setting that is absent falls back to the same value initSensorConfig uses, and
     * maxRotateRate is fixed at 100; a read failure leaves the config unchanged.
     */
    private void updateDebugSensorConfig(Context context) {
        try {
            setSensorConfig(SensorAngleUtils.getSensorDelay(context), SensorAngleUtils.getSensorType(context),
                    SensorAngleUtils.getSensorMode(context), SensorAngleUtils.getSensorAngle(context),
                    SensorAngleUtils.getSensorAxis(context), SensorAngleUtils.getSensorUiFps(context), 100);
        } catch (Exception e) {
            LogUtils.e(TAG, "updateDebugSensorConfig(): ", e);
        }
    }
}
