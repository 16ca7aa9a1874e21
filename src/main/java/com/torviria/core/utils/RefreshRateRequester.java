/*
 * Sends frame-rate requests to a system service named "rms" over raw Binder transactions, using
 * one of two wire formats. acquire takes a fresh handle from a locked counter and asks the service
 * once whether it answers the V2 code. It then either forwards every argument in order, or folds
 * the frame-pacing values into one packed int for the older call. The handle that acquire returns
 * is what release later sends along with this process id. The nested RmsManager looks up and
 * caches the service binder that every call shares, and returns -1, false or 0 when the service is
 * absent or a transaction throws.
 */
package com.torviria.core.utils;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Process;
import android.os.ServiceManager;
import android.os.SystemProperties;

public class RefreshRateRequester {
    /**
     * Read once at class load; when the property is unset the version is 0, so
     * FRAME_PACING_SUPPORTED is false.
     */
    public static final int VERSION = SystemProperties.getInt("debug.rms.refresh_rate_adjuster_version", 0);

    public static final boolean FRAME_PACING_SUPPORTED = VERSION >= 220903;

    /**
     * Both properties default to true, so isFeatureSupported reports true unless one of them is
     * explicitly set false; the value is fixed at class load and acquire does not consult it.
     */
    private static final boolean sSupported = SystemProperties.getBoolean("persist.sys.vivo.refresh_rate_adjuster", true) && SystemProperties.getBoolean("persist.sys.vivo.refresh_rate_manager", true);

    /**
     * Tri-state cache for isV2Supported: -1 means not yet asked, 1 means yes, 0 means no.
     */
    private static int sIsV2 = -1;

    /**
     * Captured once and sent as the requester pid with every acquire and release.
     */
    private static final int MY_PID = Process.myPid();

    /**
     * Scene names passed as the scene argument of acquire or createScene; each has a matching
     * *_PRIORITY value below.
     */
    public static final String POWER_SCENE = "Power";
    public static final String ANIMATION_SCENE = "Animation";
    public static final String APP_REQUEST_SCENE = "AppRequest";
    public static final String FIX_RATE_SCENE = "FixRate";

    public static final String ENGINEER_MODE_SCENE = "EngineerMode";

    /**
     * Scene priorities, ordered numerically EngineerMode > FixRate > Animation > Power >
     * AppRequest; this class only forwards them and never compares them.
     */
    public static final int ENGINEER_MODE_PRIORITY = 110000;
    public static final int FIX_RATE_PRIORITY = 105000;

    public static final int ANIMATION_PRIORITY = 100000;

    public static final int APP_REQUEST_PRIORITY = 80000;
    public static final int POWER_PRIORITY = 90000;

    /**
     * Small per-source priority values; all of them fall inside the MIN_ADJUSTER_PRIORITY to
     * MAX_ADJUSTER_PRIORITY range of -100 to 100.
     */
    public static final int PRIORITY_FIX_RATE_FOR_SCREEN_RECORDER = 0;

    public static final int PRIORITY_APP_REQUEST_FOR_WINDOW_PREFERRED = 10;
    public static final int PRIORITY_APP_REQUEST_FOR_APP_SET_FRAMERATE = 20;
    public static final int PRIORITY_APP_REQUEST_FOR_VIDEO_PLAY = 30;

    public static final int PRIORITY_APP_REQUEST_FOR_GAME_SDK = 40;

    public static final int PRIORITY_POWER_FOR_THERMAL = 50;
    public static final int PRIORITY_APP_REQUEST_FOR_VIDEO_CALL = 50;
    public static final int PRIORITY_APP_REQUEST_FOR_BENCH_MARK = 5;

    public static final int PRIORITY_APP_REQUEST_DEFAULT = 0;

    public static final int MIN_ADJUSTER_PRIORITY = -100;
    public static final int MAX_ADJUSTER_PRIORITY = 100;

    /**
     * Caller state passed through as the state argument; STATE_FGACTIVITY, STATE_VISIBLE and
     * STATE_FOCUS are separate bits and can be OR-ed.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_FGACTIVITY = 1;
    public static final int STATE_VISIBLE = 8;
    public static final int STATE_FOCUS = 1 << 10;

    /**
     * Request flags, each a distinct single bit from 0 to 17 (declared out of order), so they can
     * be OR-ed; the legacy path of acquire reads only FLAG_USE_OWN_CONFIG_BITS,
     * FLAG_USE_PRIVATE_FPS, FLAG_USE_VSYNC_DFPS and FLAG_IGNORE_BRIGHTNESS from specifiedFlags.
     */
    public static final int FLAG_USE_OWN_CONFIG_BITS = 1;
    public static final int FLAG_USE_PRIVATE_FPS = 1 << 1;
    public static final int FLAG_USE_VSYNC_DFPS = 1 << 2;
    public static final int FLAG_IGNORE_BRIGHTNESS = 1 << 3;

    public static final int FLAG_IGNORE_CLIENT_DEATH = 1 << 4;
    @Deprecated
    public static final int FLAG_USE_APP_DFPS = 1 << 5;
    public static final int FLAG_SKIP_SET_CONFIG = 1 << 6;
    public static final int FLAG_FP_SET_APP_FPS = 1 << 7;
    public static final int FLAG_FP_SET_LIMIT_FPS = 1 << 8;

    public static final int FLAG_FP_SET_FLAGS = 1 << 9;
    public static final int FLAG_CP_SET_FLAGS = 1 << 11;
    public static final int FLAG_IGNORE_FOCUS_STATE_IN_MAIN_SCREEN = 1 << 10;
    public static final int FLAG_VALID_IN_FREEFORM = 1 << 12;
    public static final int FLAG_RESPECT_APP_REQUEST = 1 << 13;
    public static final int FLAG_ADJUST_FPS_BY_CONDITION = 1 << 14;
    public static final int FLAG_ENABLE_INPUT_TOUCH = 1 << 15;
    public static final int FLAG_APP_SET_VIVO_VSYNC_RATE = 1 << 17;

    public static final int FLAG_RELEASE_IN_UNFOREGROUND = 1 << 16;//App离开前台后立即release请求

    /**
     * The literal bits that acquire builds on its legacy path have the same values as these
     * constants, with the limit fps placed from bit 8 and the dfps rate from bit 16.
     */
    @Deprecated
    public static final int EXTRA_FLAG_USE_PRIVATE_FPS = 1;
    @Deprecated
    public static final int EXTRA_FLAG_REQ_DFPS = 2;
    @Deprecated
    public static final int EXTRA_FLAG_CONFIG_BITS = 4;
    @Deprecated
    public static final int EXTRA_FLAG_REJECT_OTHER_BITS = 8;
    @Deprecated
    public static final int EXTRA_FLAG_IGNORE_BRIGHTNESS = 16;
    @Deprecated
    public static final int EXTRA_FLAG_MASK = 0xff;
    @Deprecated
    public static final int EXTRA_CONFIG_BITS_SHIFT = 8;
    @Deprecated
    public static final int EXTRA_DFPS_SHIFT = 16;

    public static final int SETTING_MIN_FPS = -500;
    public static final int SETTING_MAX_FPS = 500;

    public static final int DISPLAY_MIN_FPS = -1000;
    public static final int DISPLAY_MAX_FPS = 1000;

    /**
     * Frame-pacing argument layout: arg1 keeps the app fps in its low byte and the limit fps from
     * bit 8 up; arg2 keeps FP_FLAGS_ bits in its low 16 bits and a second value from bit 16 up, as
     * built by the two build* methods at the end.
     */
    public static final int FP_ARG1_APP_FPS_MASK = 0xff;
    public static final int FP_ARG1_LIMIT_FPS_SHIFT = 8;
    public static final int FP_ARG2_MASK_SHIFT = 16;
    public static final int FP_ARG2_FLAGS_MASK = 0xffff;

    /**
     * Bits 0 to 9, all inside FP_ARG2_FLAGS_MASK, so they survive the low-16-bit mask in
     * buildFramePacingFlagsArg.
     */
    public static final int FP_FLAGS_ENABLED = 1;
    public static final int FP_FLAGS_OPT_BUFFER_JAM = 1 << 1;
    public static final int FP_FLAGS_OPT_SETTINGS_LIMIT = 1 << 2;
    public static final int FP_FLAGS_ONLY_SURFACE_VIEW = 1 << 3;
    public static final int FP_FLAGS_ONLY_FOR_FEATURE = 1 << 4;
    public static final int FP_FLAGS_LIMIT_DEQUEUE_BUFFER = 1 << 5;
    public static final int FP_FLAGS_SMOOTH_FIRST = 1 << 6;
    public static final int FP_FLAGS_USE_APP_VSYNC = 1 << 7;
    public static final int FP_FLAGS_DEBUG = 1 << 8;
    public static final int FP_FLAGS_QUAD_BUFFER = 1 << 9;

    /**
     * Returns the new handle, or -1 when the service is not registered or the transaction throws;
     * the handle counter advances either way. Both sends are one-way, so a returned handle only
     * means the request was written, not that the service accepted it.
     */
    public static long acquire(String tag, String scene, int minFps, int maxFps, int fps, int dfpsRate, int dfpsLimitFps,
                               int handleFlags, int priority, int state, int flags, int specifiedFlags, int appId, int uid) {
        long handle = nextHandle();
        // The first call makes a blocking probe transaction; later calls use the cached answer.
        if (isV2Supported()) {
            // Every argument is forwarded unchanged in this positional order, with this process id
            // inserted after state.
            return RmsManager.acquireRefreshRateV2(handle, tag, scene, minFps, maxFps, fps, dfpsRate, dfpsLimitFps, handleFlags, priority, state, MY_PID, flags, specifiedFlags, appId, uid);
        }
        // 旧版接口：把参数折算成 dfps 标志位
        int newDfpsRate = dfpsRate & FP_ARG1_APP_FPS_MASK;
        // Each fps value is cut to its low byte, so 300 becomes 44. Example: dfpsRate 30,
        // dfpsLimitFps 60, fps 120 and specifiedFlags FLAG_USE_PRIVATE_FPS |
        // FLAG_IGNORE_BRIGHTNESS give dfpsFlags 1, then 17, then 21 | (60 << 8) = 15381, then
        // 15381 | 2 | (30 << 16) = 1981463.
        int newDfpsLimitFps = dfpsLimitFps & FP_ARG1_APP_FPS_MASK;
        // Only the low 16 bits of handleFlags are forwarded.
        int newHandleFlags = handleFlags & FP_ARG2_FLAGS_MASK;
        boolean useVsyncDfps = (specifiedFlags & FLAG_USE_VSYNC_DFPS) != 0;
        int dfpsFlags = ((specifiedFlags & FLAG_USE_PRIVATE_FPS) != 0) ? 1 : 0;
        if ((specifiedFlags & FLAG_USE_OWN_CONFIG_BITS) != 0) {
            dfpsFlags |= 1 << 3;
        }
        if ((specifiedFlags & FLAG_IGNORE_BRIGHTNESS) != 0) {
            dfpsFlags |= 1 << 4;
        }
        // A limit of 0, or a multiple of 256 after masking, sets no limit bits.
        if (newDfpsLimitFps > 0) {
            dfpsFlags |= 1 << 2;
            dfpsFlags |= newDfpsLimitFps << FP_ARG1_LIMIT_FPS_SHIFT;
        }
        // A dfps rate at or above the requested fps is dropped: with fps 60, a dfps rate of 60 or
        // 90 clears to 0 and bit 1 stays unset.
        if (newDfpsRate >= fps) {
            newDfpsRate = 0;
        }
        if (newDfpsRate > 0) {
            dfpsFlags |= 1 << 1;
            dfpsFlags |= newDfpsRate << FP_ARG2_MASK_SHIFT;
        }
        // minFps, maxFps, appId and uid are not sent on this path, and the vsync-dfps choice
        // travels as a separate boolean.
        return RmsManager.acquireRefreshRate(handle, tag, scene, fps, priority, state, MY_PID, flags, newHandleFlags, useVsyncDfps, dfpsFlags);
    }

    /**
     * Handles of 0 or below, such as the -1 from a failed acquire, count as already released and
     * cost no transaction; otherwise the result only says whether the one-way release was written.
     */
    public static boolean release(long handle) {
        if (handle <= 0) {
            return true;
        }
        return RmsManager.releaseRefreshRate(MY_PID, handle);
    }

    /**
     * Blocks on a reply from the service and is true only when the service answers 1.
     */
    public static boolean createScene(String scene, int priority, boolean needReportState) {
        return RmsManager.createRefreshRateScene(scene, priority, needReportState);
    }

    /**
     * Current rate as reported by the service, or 0.0f when the service is unreachable or the call
     * fails.
     */
    public static final float getRefreshRate() {
        return RmsManager.getRefreshRate();
    }

    //if not supported return false
    public static boolean isV2Supported() {

        // The first answer is kept for the life of the process, including false when the service
        // was not yet registered at that moment.
        if (sIsV2 == -1) {
            sIsV2 = RmsManager.isV2Supported() ? 1 : 0;
        }
        return sIsV2 == 1;
    }

    public static boolean isFeatureSupported() {
        return sSupported;
    }

    /**
     * Last handle given out; it starts at 0, so handles from nextHandle begin at 1 and pass the
     * handle > 0 check in release.
     */
    private static long sNextHandle = 0;

    private static final Object HANDLE_LOCK = new Object();

    /**
     * Pre-increment under HANDLE_LOCK so that concurrent callers get distinct handles.
     */
    private static long nextHandle() {
        synchronized (HANDLE_LOCK) {
            return ++sNextHandle;
        }
    }

    /**
     * Writes each request into a Parcel by hand; the field order in each method and the
     * transaction codes below form the wire format, so changing either changes what the service
     * reads.
     */
    private static class RmsManager {

        private static final String TAG = "RmsManager";

        private static final String SERVICE_NAME = "rms";

        /**
         * isV2Supported also sends ACQUIRE_REFRESH_RATE_V2 below, with an empty parcel, as a
         * probe.
         */
        private static final int ACQUIRE_REFRESH_RATE = 23;

        private static final int RELEASE_REFRESH_RATE = 24;

        private static final int CREATE_REFRESH_RATE_SCENE = 25;

        private static final int GET_ACTIVE_REFRESH_RATE = 26;

        private static final int ACQUIRE_REFRESH_RATE_V2 = 31;

        /**
         * Cached service binder shared by every method; it stays null until the service is found.
         */
        private static IBinder gRMS;

        /**
         * Lazy lookup with a check both outside and inside the class lock; checkService returns
         * null instead of waiting when the service is not registered, so each call retries until
         * the service appears.
         */
        private static IBinder getDefault() {
            if (gRMS != null) {
                return gRMS;
            }

            synchronized (RmsManager.class) {
                if (gRMS == null) {
                    gRMS = ServiceManager.checkService(SERVICE_NAME);
                }
            }
            return gRMS;
        }

        /**
         * 请求帧率
         *
         * @param handle       调用端用于标识此次请求的句柄
         * @param tag          调用端的标识
         * @param scene        场景名
         * @param fps          请求的帧率
         * @param priority     优先级
         * @param state        调用端的状态标识
         * @param pid          请求方进程id
         * @param flags        请求控制符
         * @param configFlags  请求相关的标识
         * @param specifiedFlags 是否使用 vsync dfps
         * @param specifiedConfig dfps 标志位
         */
        public static long acquireRefreshRate(long handle, String tag, String scene, int fps, int priority, int state,
                                              int pid, int flags, int configFlags, boolean specifiedFlags, int specifiedConfig) {
            // Without a service the request cannot be sent; -1 is the failure value that acquire
            // passes on and that release skips.
            IBinder b = getDefault();
            if (b == null) {
                return -1;
            }
            // The Parcel comes from the pool and is recycled in finally on every path.
            Parcel data = Parcel.obtain();
            try {
                data.writeLong(handle);
                data.writeString(tag);
                data.writeString(scene);
                data.writeInt(fps);
                data.writeInt(priority);
                data.writeInt(state);
                data.writeInt(pid);
                data.writeInt(flags);
                data.writeInt(configFlags);
                // The boolean goes over the wire as 1 or 0.
                data.writeInt(specifiedFlags ? 1 : 0);
                data.writeInt(specifiedConfig);
                // One-way: there is no reply parcel, and the call returns without waiting for the
                // service.
                gRMS.transact(ACQUIRE_REFRESH_RATE, data, null, IBinder.FLAG_ONEWAY);
            } catch (Exception e) {
                VLogUtils.e(TAG, "acquireRefreshRate failed: " + e);
                return -1;
            } finally {
                data.recycle();
            }
            // Success returns the caller's own handle unchanged.
            return handle;
        }


        public static long acquireRefreshRateV2(long handle,
                                                String tag,
                                                String scene,
                                                int minFps,
                                                int maxFps,
                                                int fps,
                                                int dfpsRate,
                                                int dfpsLimitFps,
                                                int handleFlags,
                                                int priority,
                                                int state,
                                                int pid,
                                                int flags,
                                                int configFlags,
                                                int specifiedConfig,
                                                int appId) {
            IBinder b = getDefault();
            if (b == null) {
                return -1;
            }
            // Sixteen fields are written in parameter order, followed by a one-way send with no
            // reply, as in acquireRefreshRate.
            Parcel data = Parcel.obtain();
            try {
                data.writeLong(handle);
                data.writeString(tag);
                data.writeString(scene);
                data.writeInt(minFps);
                data.writeInt(maxFps);
                data.writeInt(fps);
                data.writeInt(dfpsRate);
                data.writeInt(dfpsLimitFps);
                data.writeInt(handleFlags);
                data.writeInt(priority);
                data.writeInt(state);
                data.writeInt(pid);
                data.writeInt(flags);
                data.writeInt(configFlags);
                data.writeInt(specifiedConfig);
                data.writeInt(appId);
                gRMS.transact(ACQUIRE_REFRESH_RATE_V2, data, null, IBinder.FLAG_ONEWAY);
            } catch (Exception e) {
                VLogUtils.e(TAG, "acquireRefreshRateV2 failed: " + e);
                return -1;
            } finally {
                data.recycle();
            }
            return handle;
        }


        /**
         * 释放已经在请求的某个帧率请求
         *
         * @param pid    请求方进程id
         * @param handle 指向已经在请求的某个帧率请求
         */
        public static boolean releaseRefreshRate(int pid, long handle) {
            // A missing service reports false, while release returns true for non-positive handles
            // before reaching this method.
            IBinder b = getDefault();
            if (b == null) {
                return false;
            }
            Parcel data = Parcel.obtain();
            try {
                data.writeInt(pid);
                data.writeLong(handle);
                gRMS.transact(RELEASE_REFRESH_RATE, data, null, IBinder.FLAG_ONEWAY);
            } catch (Exception e) {
                VLogUtils.e(TAG, "releaseRefreshRate failed: " + e);
                return false;
            } finally {
                data.recycle();
            }
            return true;
        }

        /**
         * 创建场景 或者 更新指定场景内事件的需需要上报状态
         *
         * @param scene           场景名
         * @param priority        场景优先级 相较于其它场景
         * @param needReportState 此事件是否需要上报状态
         */
        public static boolean createRefreshRateScene(String scene, int priority, boolean needReportState) {
            IBinder b = getDefault();
            if (b == null) {
                return false;
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeString(scene);
                data.writeInt(priority);
                data.writeInt(needReportState ? 1 : 0);
                // Synchronous call (flags 0). transact returns false when the remote side does not
                // handle the code, which falls through to the false at the end. readException
                // rethrows a service-side exception into the catch below.
                if (gRMS.transact(CREATE_REFRESH_RATE_SCENE, data, reply, 0)) {
                    reply.readException();
                    // Only a reply int of exactly 1 counts as success.
                    return reply.readInt() == 1;
                }
            } catch (Exception e) {
                VLogUtils.e(TAG, "createRefreshRateScene failed: " + e);
                return false;
            } finally {
                data.recycle();
                reply.recycle();
            }
            return false;
        }

        /***
         * 获取当前屏幕刷新率
         *
         */
        public static float getRefreshRate() {
            IBinder b = getDefault();
            if (b == null) {
                return 0.0f;
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // Nothing is written: the code alone selects the query, and a float is read back.
                if (gRMS.transact(GET_ACTIVE_REFRESH_RATE, data, reply, 0)) {
                    reply.readException();
                    return reply.readFloat();
                }
            } catch (Exception e) {
                VLogUtils.e(TAG, "createRefreshRateScene failed: " + e);
                return 0.0f;
            } finally {
                data.recycle();
                reply.recycle();
            }
            return 0.0f;
        }

        /***
         * 查询服务是否支持 V2 接口
         *
         */
        public static boolean isV2Supported() {
            IBinder b = getDefault();
            if (b == null) {
                return false;
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // Sends the V2 code with an empty parcel and waits. A true return from transact
                // counts as support without the reply being read, and a thrown exception is logged
                // and ends in false.
                if (gRMS.transact(ACQUIRE_REFRESH_RATE_V2, data, reply, 0)) {
                    return true;
                }
            } catch (Exception e) {
                VLogUtils.e(TAG, "createRefreshRateScene failed: " + e);
            } finally {
                data.recycle();
                reply.recycle();
            }
            return false;
        }
    }

    /**
     * Example: handleFlags FP_FLAGS_ENABLED | FP_FLAGS_SMOOTH_FIRST = 65 with specifiedConfig 3
     * gives 65 | (3 << 16) = 196673. Bits of handleFlags above 15 are dropped, and bits of
     * specifiedConfig above 15 shift out of the int.
     */
    public static int buildFramePacingFlagsArg(int handleFlags, int specifiedConfig) {
        return (handleFlags & FP_ARG2_FLAGS_MASK) | (specifiedConfig << FP_ARG2_MASK_SHIFT);
    }

    /**
     * Example: dfpsRate 60 with dfpsLimitFps 90 gives 60 | (90 << 8) = 23100; dfpsRate keeps only
     * its low byte, while dfpsLimitFps is shifted without a mask.
     */
    public static int buildFramePacingFpsArg(int dfpsRate, int dfpsLimitFps) {
        return (dfpsRate & FP_ARG1_APP_FPS_MASK) | (dfpsLimitFps << FP_ARG1_LIMIT_FPS_SHIFT);
    }
}
