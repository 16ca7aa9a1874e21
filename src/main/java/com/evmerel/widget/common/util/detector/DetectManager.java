/*
 * Keeps one process-wide record of the host's detection state and uses it to decide whether frame,
 * run-time and view-draw measurements may start. The host pushes visibility, loading, skip, debug
 * and support flags through the notify methods, which route into setHostVisible and
 * setHostLoading. The detect entry points read those flags before handing work to FrameDetector,
 * RunTimeDetector or ViewDrawDetector. initDetector must run before memory reporting can work: its
 * first call captures the DetectParam, builds the FFPMCollectManager and registers the memory
 * receiver, and every call records a window tag. removeDetector drops tags, and once the set is
 * empty, destroyDetector clears the per-host state and shuts down the worker threads.
 */
package com.evmerel.widget.common.util.detector;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Debug;
import android.os.Looper;
import android.view.View;

import com.evmerel.widget.common.util.Logit;
import com.evmerel.widget.common.util.thread.HeavyWorkerThread;
import com.evmerel.widget.common.util.thread.LightWorkerThread;
import com.evmerel.widget.common.util.thread.WidgetThreadPool;

import java.util.HashSet;
import java.util.Set;

import galtafen.vivo_if.vivo_if.galtafen.vivo_new.BBKAnimWidgetBaseReflect;

public class DetectManager {
    public static final String TAG = "DetectManager";
    /**
     * Holder idiom: the JVM initializes Instance on the first getInstance call, so the singleton
     * is built lazily and exactly once without explicit locking.
     */
    private static final class Instance {
        public static final DetectManager sInstance = new DetectManager();
    }
    public static DetectManager getInstance() {
        return Instance.sInstance;
    }

    /**
     * Copied from the DetectParam on the first initDetector and cleared by destroyDetector; notify
     * actions and event tags are built from it.
     */
    public String mBasePackage;
    /**
     * Copied from the DetectParam together with mBasePackage and reset to -1 by destroyDetector;
     * it is part of every frame event tag.
     */
    public int mBaseDetectorId = -1;
    /**
     * Written only from a host bundle's hostDetectId, with -1 when the key is missing;
     * destroyDetector leaves it, mHostDetectSupport and mForceEnableDetector untouched, so they
     * survive teardown.
     */
    public int mHostDetectorId = -1;
    /**
     * Holds the tags of windows passed to initDetector. Because it is a set, adding the same tag
     * twice keeps one entry, and a single removeDetector then removes it.
     */
    public final Set<String> mDetectorsSet = new HashSet<>();
    public DetectParam mDetectParam;
    // default not force enable
    public boolean mForceEnableDetector = false;
    // default unSupport
    public boolean mHostDetectSupport = false;
    /**
     * mHasInitDetector guards initDetector's one-time setup and is cleared by destroyDetector so
     * the next initDetector repeats that setup.
     */
    public volatile boolean mHasInitDetector;
    /**
     * These two flags only decide whether destroyDetector shuts down the heavy and light worker
     * threads; they are set through setHasInitHeavy and setHasInitLight.
     */
    public volatile boolean mHasInitHeavy;
    public volatile boolean mHasInitLight;
    public ViewDrawDetector mViewDrawDetector;
    public RunTimeDetector mRunTimeDetector;
    /**
     * Written by the notify methods and read by the detect entry points; the volatile fields let
     * the memory receiver's worker thread see current values.
     */
    public volatile boolean mHostVisible;
    public volatile boolean mHostLoading;
    public volatile boolean mSkipDetect;
    public volatile boolean mDebugDetect;
    /**
     * Not assigned in this class; destroyDetector destroys WidgetThreadPool only when other code
     * has set it true.
     */
    public static boolean sHasInitThreadPool;
    public FFPMCollectManager mFFPMCollectManager;

    private DetectManager() {
    }

    /**
     * Both this switch and the host switch in setLogEnable feed Logit.checkLogEnable, which
     * recomputes logging from the pair.
     */
    public void setDebugOn(boolean debugOn) {
        Logit.sDebugOn = debugOn;
        Logit.checkLogEnable();
    }

    private void setLogEnable(boolean logEnable) {
        Logit.sHostLogEnable = logEnable;
        Logit.checkLogEnable();
    }

    /**
     * Resets every per-host field so a later initDetector starts fresh. The receiver is
     * unregistered first because that check reads mFFPMCollectManager, which is nulled further
     * down; reordering would skip the unregistration.
     */
    private void destroyDetector(final Context context) {
        // The receiver is unregistered before mFFPMCollectManager is nulled, and that order is
        // needed because unRegisterMemoryInfoReceiver reads the manager to decide whether to act.
        Logit.d(TAG, "destroyDetector sHasInitThreadPool:" + sHasInitThreadPool
                + ",mHasInitHeavy:" + mHasInitHeavy + ",mHasInitLight:" + mHasInitLight);
        mBasePackage = null;
        mBaseDetectorId = -1;
        unRegisterMemoryInfoReceiver(context);
        if (sHasInitThreadPool) {
            WidgetThreadPool.destroy();
        }
        if (mHasInitHeavy) {
            HeavyWorkerThread.getInstance().destroy();
        }
        if (mHasInitLight) {
            LightWorkerThread.getInstance().destroy();
        }
        mHasInitHeavy = false;
        mHasInitLight = false;
        mHasInitDetector = false;

        mViewDrawDetector = null;
        mRunTimeDetector = null;
        mDetectParam = null;
        mFFPMCollectManager = null;

        mHostVisible = false;
        mHostLoading = false;
        mSkipDetect = false;
        mDebugDetect = false;
    }

    /**
     * Resets FrameDetector's state and forces an unfinished view-draw detector to complete.
     * viewDrawDetect skips while a detector is incomplete, so this frees it to create a new one
     * later.
     */
    private void forceStopDetectOnHostInvisible() {
        resetFrameState("forceStopDetectOnHostInvisible");
        if (mViewDrawDetector != null && !mViewDrawDetector.isCompleted()) {
            mViewDrawDetector.forceComplete();
        }
    }

    /**
     * Unlike assertUIThread, this logs and returns false off the main looper, so the entry points
     * quietly ignore calls from other threads.
     */
    private boolean isRunOnUIThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            Logit.e(TAG, "detect must run on UIThread");
            return false;
        }
        return true;
    }

    // listen for memory info broadcasts
    private void registerMemoryInfoReceiver(final Context context) {
        // mFFPMCollectManager must be non-null here; initDetector creates it just before calling
        // this method.
        if (!mFFPMCollectManager.isSupportFFPM() || !mFFPMCollectManager.isMemoryEnable()) {
            Logit.w(TAG, "registerMemoryInfoReceiver memory-detect unsupported");
            return;
        }
        // Registration runs on the light worker thread, and the worker's handler is passed in, so
        // onReceive and the memory report run off the UI thread.
        LightWorkerThread.getInstance().runOnTaskThread(new Runnable() {
            @Override
            public void run() {
                if (context != null) {
                    Context appCtx = context.getApplicationContext();
                    // mBasePackage is read when the task runs, not when it is posted.
                    String notifyAction = DetectorHelper.makeNotifyAction(mBasePackage);
                    IntentFilter infoFilter = new IntentFilter(notifyAction);
                    Logit.d(TAG, "registerMemoryInfoReceiver appCtx:" + appCtx + ",action:" + notifyAction);
                    appCtx.registerReceiver(mMemoryInfoReceiver, infoFilter,
                            null, LightWorkerThread.getInstance().getHandler(),
                            DetectorHelper.getReceiverExportedFlag());
                }
            }
        });
    }

    // receive MemoryInfo
    public final BroadcastReceiver mMemoryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logit.d(TAG, "onReceive<--->memoryInfo");
            reportWidgetProcessMemoryInfo(intent);
        }
    };

    // collect memoryInfo
    private void reportWidgetProcessMemoryInfo(Intent intent) {
        if (intent != null) {
            // The memory info comes from the key_memory_info extra; if it is missing, nothing is
            // reported.
            Debug.MemoryInfo memoryInfo = intent.getParcelableExtra("key_memory_info");
            if (memoryInfo != null) {
                Logit.d(TAG, "reportWidgetProcessMemoryInfo totalPss:" + memoryInfo.getTotalPss()
                        + ",nativePss:" + memoryInfo.nativePss
                        + ",dalvikPss:" + memoryInfo.dalvikPss
                        + ",otherPss:" + memoryInfo.otherPss);
                Bundle bundle = intent.getBundleExtra("key_memory_bundle");
                // This needs its own null check because it runs on the worker thread, where
                // destroyDetector may already have cleared the manager.
                if (mFFPMCollectManager != null) {
                    mFFPMCollectManager.collectWidgetProcessMemory(memoryInfo, mDetectParam);
                }
            }
        }
    }

    /**
     * Only a change to invisible has a side effect. Setting false again re-runs the force stop
     * each time, while setting true just stores the flag.
     */
    private void setHostVisible(boolean hostVisible) {
        mHostVisible = hostVisible;
        if (!mHostVisible) {
            forceStopDetectOnHostInvisible();
        }
    }

    /**
     * printLog is true only in frameDetectBegin, which logs the reason; the other callers log
     * their own shorter message.
     */
    private boolean supportDetector(boolean printLog) {
        if (isDetectorSupport()) {
            return true;
        }
        if (printLog) {
            Logit.w(TAG, "supportDetector hostDetectSupport:" + mHostDetectSupport
                    + ",forceEnable:" + mForceEnableDetector
                    + ",romVersion:" + DetectorHelper.getRomVersionFloat());
        }
        return false;
    }

    private void unRegisterMemoryInfoReceiver(final Context context) {
        // A null mFFPMCollectManager means no receiver was registered, so there is nothing to
        // undo; the task may run after destroyDetector has
        // cleared fields, but it only needs the captured context. Unregistering an unregistered
        // receiver throws, which is caught and logged.
        if (mFFPMCollectManager == null
                || !mFFPMCollectManager.isSupportFFPM() || !mFFPMCollectManager.isMemoryEnable()) {
            Logit.w(TAG, "unRegisterMemoryInfoReceiver memory-detect unsupported");
            return;
        }
        LightWorkerThread.getInstance().runOnTaskThread(new Runnable() {
            @Override
            public void run() {
                if (context != null) {
                    Context appCtx = context.getApplicationContext();
                    Logit.d(TAG, "unRegisterMemoryInfoReceiver appCtx:" + appCtx);
                    try {
                        appCtx.unregisterReceiver(mMemoryInfoReceiver);
                    } catch (Exception e) {
                        Logit.e(TAG, "unRegisterMemoryInfoReceiver exception:", e);
                    }
                }
            }
        });
    }

    /**
     * Throws IllegalStateException off the main looper, unlike the private isRunOnUIThread, which
     * only logs.
     */
    public void assertUIThread() {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("DetectManager must run on UI Thread");
        }
    }

    /**
     * start frame detect
     *
     * @param detectTag detect tag
     */
    public void frameDetectBegin(String detectTag, boolean fastClick) {
        // The gates run in order: main thread, support (logged), visibility, then loading or skip.
        // An invisible host starts no measurement and reports the tag as a background animation
        // instead.
        if (!isRunOnUIThread()) {
            return;
        }
        // check detector support
        if (!supportDetector(true)) {
            return;
        }
        if (!mHostVisible) {
            Logit.e(TAG, "frameDetectBegin illegal frame-detect detectTag:" + detectTag);
            // collect background-animation
            if (mFFPMCollectManager != null) {
                mFFPMCollectManager.collectBackgroundAnimation(detectTag, mDetectParam);
            }
            return;
        }
        if (mHostLoading || mSkipDetect) {
            Logit.w(TAG, "frameDetectBegin skipped for loading:" + mHostLoading + ",skip:" + mSkipDetect);
            return;
        }
        // Only fastClick calls begin a frame measurement. The event tag is built from 2, detectTag
        // and mBaseDetectorId, and frameDetectEnd builds it from the same inputs.
        if (fastClick) {
            FrameDetector.getInstance().beginDetect(DetectorHelper.makeEventTag(
                    2, detectTag, mBaseDetectorId));
        }
    }

    public void frameDetectEnd(String detectTag) {
        if (!isRunOnUIThread()) {
            return;
        }
        if (!supportDetector(false)) {
            Logit.w(TAG, "frameDetectEnd unSupportDetector");
            return;
        }
        // End skips the visibility, loading and skip checks, so it is forwarded even after the
        // host has hidden or started loading.
        FrameDetector.getInstance().endDetect(DetectorHelper.makeEventTag(
                2, detectTag, mBaseDetectorId), mDebugDetect);
    }

    /**
     * @return base-detector-id
     */
    public int getBaseDetectorId() {
        return mBaseDetectorId;
    }

    /**
     * @return base-package-name
     */
    public String getBasePackage() {
        return mBasePackage;
    }

    /**
     * default -1
     *
     * @return detectorId from host
     */
    public int getHostDetectorId() {
        return mHostDetectorId;
    }

    /**
     * @param decorView topView(window)
     */
    public void initDetector(Context context, DetectParam detectParam, View decorView) {
        // detectParam is dereferenced in the log before any check, so it must be non-null.
        if (!isRunOnUIThread()) {
            return;
        }
        Logit.d(TAG, "initDetector dtParam-" + detectParam.toString() + ",mHasInitDetector:"
                + mHasInitDetector + ",decorView:" + decorView);
        // Only the first call after construction or after destroyDetector captures parameters. A
        // later call with different parameters keeps the first ones.
        if (!mHasInitDetector) {
            mDetectParam = detectParam;
            mBasePackage = mDetectParam.getBasePackage();
            mBaseDetectorId = mDetectParam.getBaseDetectorId();
            Logit.setBasePackage(mBasePackage);
            mFFPMCollectManager = new FFPMCollectManager(mDetectParam);
            mHasInitDetector = true;
            // listen for memory info broadcasts
            registerMemoryInfoReceiver(context);
        }
        // Runs on every call, including repeats, so each window is tracked until removeDetector
        // drops it.
        mDetectorsSet.add(DetectorHelper.getDetectViewTag(decorView));
    }

    /**
     * @return debug-detect, default false
     */
    public boolean isDebugDetect() {
        return mDebugDetect;
    }

    /**
     * check whether host support detector
     */
    public boolean isDetectorSupport() {
        // Worked cases: host support true, force off and ROM version below ROM_VERSION_14_1 gives
        // false. Turning force on gives true at any version. Host support false gives false either
        // way.
        return mHostDetectSupport && (mForceEnableDetector
                || DetectorHelper.getRomVersionFloat() >= DetectorConstant.ROM_VERSION_14_1);
    }

    /**
     * default check by SystemVersion
     *
     * @return forceEnableDetector, default false
     */
    public boolean isForceEnableDetector() {
        return mForceEnableDetector;
    }

    /**
     * @return hostDetectSupport, default false
     */
    public boolean isHostDetectSupport() {
        return mHostDetectSupport;
    }

    /**
     * @return hostLoading, default false
     */
    public boolean isHostLoading() {
        return mHostLoading;
    }

    public boolean isHostVisible() {
        return mHostVisible;
    }

    /**
     * host can skip detect currently
     *
     * @return skipDetect, default false
     */
    public boolean isSkipDetect() {
        return mSkipDetect;
    }

    /**
     * update visible, host notify widget is active
     */
    public void notifyActive(int hostViewType, int paramObj) {
        // Only type 4 marks the host visible; other types and paramObj are ignored.
        if (hostViewType == 4) {
            Logit.d(TAG, "notifyActive host visible");
            setHostVisible(true);
        }
    }

    public void notifyCommandLauncherToWidget(int commandType, Bundle bundle) {
        Logit.d(TAG, "notifyCommandLauncherToWidget statusCode:"
                + commandType + ",bundle:" + bundle);
        // Cases that break fall through to the support and id update after the switch, and cases
        // that return skip it. Each breaking case has already returned on a null bundle, so the
        // read after the switch is on a non-null bundle.
        switch (commandType) {
            case BBKAnimWidgetBaseReflect.COMMAND_INIT_BUNDLE:
                if (bundle == null) {
                    return;
                }
                setHostVisible(bundle.getBoolean("hostVisible", false));
                setLogEnable(bundle.getBoolean("logEnable", false));
                setHostLoading(bundle.getBoolean("hostLoading", false));
                break;
            case BBKAnimWidgetBaseReflect.COMMAND_HOST_LOADING:
                if (bundle != null) {
                    setHostLoading(bundle.getBoolean("hostLoading", false));
                }
                return;
            case BBKAnimWidgetBaseReflect.COMMAND_HOST_VISIBLE:
                if (bundle == null) {
                    return;
                }
                setHostVisible(bundle.getBoolean("hostVisible", false));
                setLogEnable(bundle.getBoolean("logEnable", false));
                break;
            // These two types update visibility and logging like COMMAND_HOST_VISIBLE but return,
            // which leaves support and id unchanged.
            case 20:
            case 21:
                if (bundle != null) {
                    setHostVisible(bundle.getBoolean("hostVisible", false));
                    setLogEnable(bundle.getBoolean("logEnable", false));
                }
                return;
            case BBKAnimWidgetBaseReflect.COMMAND_FORCE_UPDATE:
                if (bundle == null) {
                    return;
                }
                setHostVisible(bundle.getBoolean("hostVisible", false));
                setLogEnable(bundle.getBoolean("logEnable", false));
                setHostLoading(bundle.getBoolean("hostLoading", false));
                mForceEnableDetector = bundle.getBoolean("forceEnableDetector", false);
                break;
            case BBKAnimWidgetBaseReflect.COMMAND_SKIP_DETECT:
                if (bundle != null) {
                    mSkipDetect = bundle.getBoolean("skipDetect", false);
                }
                return;
            case BBKAnimWidgetBaseReflect.COMMAND_DEBUG_DETECT:
                if (bundle != null) {
                    mDebugDetect = bundle.getBoolean("debugDetect", false);
                }
                return;
            default:
                return;
        }
        // Missing keys reset support to false and the id to -1, so a bundle without them turns
        // detection off.
        mHostDetectSupport = bundle.getBoolean("hostDetectSupport", false);
        mHostDetectorId = bundle.getInt("hostDetectId", -1);
    }

    public void notifyCommandToWidgetExtra(int commandType, Bundle bundle) {

    }

    /**
     * update invisible, host notify widget is not active
     */
    public void notifyInactive(int hostViewType) {
        // Only type 8 marks the host invisible; other types are ignored.
        if (hostViewType == 8) {
            Logit.d(TAG, "notifyInactive host invisible");
            setHostVisible(false);
        }
    }

    public void notifyWidgetColorChange(String selectedColor, Bundle bundle) {
    }

    /**
     * update state
     */
    public void notifyWidgetStateChange(int messageType, Bundle dataBundle) {
        // A null bundle does nothing. Otherwise the bundle is applied in three passes: motion,
        // then standalone logEnable or hostLoading keys, then messageType, and a later pass can
        // overwrite an earlier one. For example, MOTION_WINDOW_RESUME with COMMAND_HOST_VISIBLE
        // and no hostVisible key ends invisible.
        Logit.d(TAG, "notifyWidgetStateChange statusCode:" + messageType + ",bundle:" + dataBundle);
        if (dataBundle != null) {
            if (dataBundle.containsKey("motion")) {
                int motion = dataBundle.getInt("motion", -1);
                if (motion == BBKAnimWidgetBaseReflect.MOTION_WINDOW_RESUME) {
                    setHostVisible(true);
                } else if (motion == BBKAnimWidgetBaseReflect.MOTION_WINDOW_PAUSE) {
                    setHostVisible(false);
                } else if (motion == BBKAnimWidgetBaseReflect.MOTION_INIT) {
                    setHostVisible(dataBundle.getBoolean("hostVisible", false));
                    setHostLoading(dataBundle.getBoolean("hostLoading", false));
                    // MOTION_INIT sets support and id directly, whatever the messageType is.
                    mHostDetectSupport = dataBundle.getBoolean("hostDetectSupport", false);
                    mHostDetectorId = dataBundle.getInt("hostDetectId", -1);
                } else if (motion == 20 || motion == 21) {
                    boolean hostVisible = dataBundle.getBoolean("hostVisible", false);
                    setHostVisible(hostVisible);
                }
            }
            if (dataBundle.containsKey("logEnable")) {
                boolean logEnable = dataBundle.getBoolean("logEnable", false);
                setLogEnable(logEnable);
            }
            // Applies hostLoading whenever the key is present, whatever the motion or messageType.
            if (dataBundle.containsKey("hostLoading")) {
                setHostLoading(dataBundle.getBoolean("hostLoading", false));
            }
            switch (messageType) {
                // update visible
                case BBKAnimWidgetBaseReflect.COMMAND_HOST_VISIBLE:
                    setHostVisible(dataBundle.getBoolean("hostVisible", false));
                    setLogEnable(dataBundle.getBoolean("logEnable", false));
                    break;
                case BBKAnimWidgetBaseReflect.COMMAND_FORCE_UPDATE:
                    setHostVisible(dataBundle.getBoolean("hostVisible", false));
                    setLogEnable(dataBundle.getBoolean("logEnable", false));
                    setHostLoading(dataBundle.getBoolean("hostLoading", false));
                    mForceEnableDetector = dataBundle.getBoolean("forceEnableDetector", false);
                    break;
                case BBKAnimWidgetBaseReflect.COMMAND_SKIP_DETECT:
                    mSkipDetect = dataBundle.getBoolean("skipDetect", false);
                    return;
                case BBKAnimWidgetBaseReflect.COMMAND_DEBUG_DETECT:
                    mDebugDetect = dataBundle.getBoolean("debugDetect", false);
                    return;
                default:
                    return;
            }
            // Reached only from the COMMAND_HOST_VISIBLE and COMMAND_FORCE_UPDATE cases; missing
            // keys give false and -1.
            mHostDetectSupport = dataBundle.getBoolean("hostDetectSupport", false);
            mHostDetectorId = dataBundle.getInt("hostDetectId", -1);
        }
    }

    /**
     * @param decorView top_view
     */
    public void removeDetector(Context context, View decorView) {
        if (!isRunOnUIThread()) {
            return;
        }
        String viewTag = DetectorHelper.getDetectViewTag(decorView);
        Logit.d(TAG, "removeDetector view_tag:" + viewTag
                + ",mDetectorSize:" + mDetectorsSet.size() + ",decorView:" + decorView);
        // Removing an unknown tag still runs the emptiness check, so with no registered windows
        // this tears down again; destroyDetector then skips the receiver when
        // mFFPMCollectManager is null.
        mDetectorsSet.remove(viewTag);
        // Teardown happens only when the last tracked window tag is gone.
        if (mDetectorsSet.isEmpty()) {
            destroyDetector(context);
        }
    }

    /**
     * @param msg change frame_state
     */
    public void resetFrameState(String msg) {
        // Delegates to FrameDetector and passes msg through; forceStopDetectOnHostInvisible calls
        // it when the host hides.
        FrameDetector.getInstance().resetState(msg);
    }

    /**
     * start run_time detect
     *
     * @param detectTag detect tag
     */
    public void runTimeDetectorBegin(String detectTag, Bundle bundle) {
        // check detector support
        if (!supportDetector(false)) {
            // Unlike the frame and view-draw entry points, this has no UI-thread check and ignores
            // visibility, loading and skip.
            Logit.w(TAG, "runTimeDetectorBegin unSupportDetector");
            return;
        }
        // One run-time measurement at a time: a new detector replaces the old one only after the
        // old one completes. Otherwise this call's tag is dropped.
        if (mRunTimeDetector == null) {
            mRunTimeDetector = new RunTimeDetector();
        } else if (mRunTimeDetector.isCompleted()) {
            mRunTimeDetector = new RunTimeDetector();
        } else {
            Logit.d(TAG, "runTimeDetectorBegin last detect <" + mRunTimeDetector.getDetectTag()
                    + ">not complete,skip");
            return;
        }
        mRunTimeDetector.beginDetect(detectTag, 1);
    }

    /**
     * end run_time detect
     */
    public void runTimeDetectorEnd(String detectTag) {
        // check detector support
        if (!supportDetector(false)) {
            Logit.w(TAG, "runTimeDetectorEnd unSupportDetector");
            return;
        }
        // End goes to whichever detector exists, with the given tag and mDebugDetect; a null
        // detector, as after destroyDetector, makes this do nothing.
        if (mRunTimeDetector != null) {
            mRunTimeDetector.endDetect(detectTag, mDebugDetect);
        }
    }

    public void setHasInitHeavy(boolean hasInitHeavy) {
        mHasInitHeavy = hasInitHeavy;
    }

    public void setHasInitLight(boolean hasInitLight) {
        mHasInitLight = hasInitLight;
    }

    public void setHostLoading(boolean hostLoading) {
        mHostLoading = hostLoading;
    }

    /**
     * start view-draw detect-immediately
     *
     * @param detectTag detect-tag
     */
    public void viewDrawDetect(String detectTag, View detectedView, boolean updateView, Bundle bundle) {
        // Same gate order as frameDetectBegin, except that a support failure gets the short log.
        // An invisible host reports the view update as a background update.
        if (!isRunOnUIThread()) {
            return;
        }
        // check detector support
        if (!supportDetector(false)) {
            Logit.w(TAG, "viewDrawDetect unSupportDetector");
            return;
        }
        if (!mHostVisible) {
            Logit.e(TAG, "viewDrawDetect illegal view-draw detectTag:" + detectTag);
            if (mFFPMCollectManager != null) {
                mFFPMCollectManager.collectBackgroundViewUpdate(detectTag, detectedView, mDetectParam);
            }
            return;
        }
        Logit.d(TAG, "viewDrawDetect detectTag:" + detectTag
                + ",needDetect:" + updateView + ",detectedView:" + detectedView);
        if (mHostLoading || mSkipDetect) {
            Logit.w(TAG, "viewDrawDetect skipped for loading:" + mHostLoading + ",skip:" + mSkipDetect);
            return;
        }
        // With updateView false, the call passes every gate but measures nothing.
        if (updateView) {
            // One view-draw detector at a time. An incomplete one blocks new tags until it
            // finishes or the host hides and forceComplete runs.
            if (mViewDrawDetector == null) {
                mViewDrawDetector = new ViewDrawDetector(detectTag, 1, 1);
            } else if (mViewDrawDetector.isCompleted()) {
                mViewDrawDetector = new ViewDrawDetector(detectTag, 1, 1);
            } else {
                Logit.d(TAG, "viewDrawDetect last detect <" + mViewDrawDetector.getDetectTag()
                        + ">not complete,skip");
                return;
            }
            mViewDrawDetector.attachTo(detectedView, null);
        }
    }
}
