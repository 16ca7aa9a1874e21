/*
 * Tracks, as a lazily created singleton, whether the copilot client app is installed and running,
 * its pid, whether its floating window shows, and a set of widget ids. The constructor posts
 * initState to CopilotViewWorkThread, which registers the settings observer, checks installation
 * through PackageManager, scans running processes and then derives the pid and the floating-window
 * flag. Until that posted work runs, the getters return their defaults. The floating-window flag
 * depends on the process-alive flag, because setIsFloatingWindowShow stores false while the
 * process is not marked alive. destroy unregisters the observer and clears the context, the
 * singleton reference and the widget set, so a later getInstance builds a fresh manager.
 */
package com.vivo.launchercopilot;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;

import com.vivo.launchercopilot.utils.CopilotConstants;
import com.vivo.launchercopilot.utils.CopilotViewWorkThread;
import com.vivo.launchercopilot.utils.Logit;

import java.util.HashSet;
import java.util.List;

public class CopilotProcessManager {
    private static final String TAG = "CopilotProcessManager";

    /**
     * Set to null by destroy; initState checks it before using it on the work thread.
     */
    private Context mContext;

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built
     * instance.
     */
    private volatile static CopilotProcessManager sInstance = null;

    /**
     * Written by queryCopilotProcess on the work thread and by setIsProcessAlive; it gates both
     * floating-window accessors.
     */
    private boolean mIsProcessAlive = false;

    /*
     * Flag indicating whether the floating window of the "Copilot" is
     * currently showing.
     *
     * If the process of the "Copilot" is not alive, the value of
     * mIsFloatingWindowShow must be false but while the process of the
     * "Copilot" is alive, the value of mIsFloatingWindowShow must be real.
     */
    private volatile boolean mIsFloatingWindowShow = false;

    /*
     * "-1" is the invalid value of "mPidOfCopilot". Any place that needs the
     * value of "mPidOfCopilot" needs to check the value and handle it.
     */
    private volatile int mPidOfCopilot = -1;

    /*
     * Flag indicating whether the "Copilot" exists on the device. It is
     * false by default because the "Copilot" may not exist.
     */
    private volatile boolean mIsCopilotExist = false;

    /**
     * Set to null by destroy; fillWidgetSet and removeWidgetSet check for that, but getWidgetSet
     * can return null.
     */
    private volatile HashSet<Integer> mWidgetSet = new HashSet<Integer>();

    /**
     * Pid from the last scan that found a match; it stays -1 until one does and is not reset when
     * a later scan finds nothing.
     */
    private int mSearchPid = -1;

    private CopilotProcessManager(Context context) {
        Logit.d(TAG, " CopilotProcessManager create");
        mContext = context;
        initState(context);
    }

    /**
     * The context from the first call is kept for the life of the instance; contexts passed to
     * later calls are ignored.
     */
    public static CopilotProcessManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CopilotProcessManager.class) {
                if (sInstance == null) {
                    sInstance = new CopilotProcessManager(context);
                }
            }
        }
        return sInstance;
    }

    private void initState(final Context context) {
        CopilotViewWorkThread.getInstance().post(new Runnable() {
                                                     @Override
                                                     public void run() {
                                                         // Runs on the work thread, so the constructor
                                                         // returns before any of these checks finish.
                                                         SettingsObserver.getInstance().registerInLauncher(context);
                                                         refreshIsCopilotExist(context);
                                                         // Order matters: this call sets mIsProcessAlive and
                                                         // mSearchPid, and both the pid copy and
                                                         // setIsFloatingWindowShow below depend on them.
                                                         queryCopilotProcess(context);
                                                         if (mSearchPid > 0 && mContext != null && mContext.getContentResolver() != null) {
                                                             mPidOfCopilot = mSearchPid;
                                                             boolean isShow;
                                                             // Reads the secure setting with a default of 1, so a
                                                             // missing setting counts as showing; the value is
                                                             // stored only because the scan above marked the
                                                             // process alive.
                                                             isShow = Settings.Secure.getInt(mContext.getContentResolver(),
                                                                     "floating_window_show_info", 1) == 1;
                                                             setIsFloatingWindowShow(isShow);
                                                         } else {
                                                             // When no running process was found, the window flag
                                                             // is cleared.
                                                             setIsFloatingWindowShow(false);
                                                         }
                                                         Logit.d(TAG, "initState mIsProcessAlive: " + mIsProcessAlive
                                                                 + ", mIsFloatingWindowShow: " + mIsFloatingWindowShow + ", mPidOfCopilot: " + mPidOfCopilot);
                                                     }
                                                 });
    }

    // Copilot进程是否存活
    public boolean isProcessAlive() {
        return mIsProcessAlive;
    }

    public void setIsProcessAlive(boolean isProcessAlive) {
        mIsProcessAlive = isProcessAlive;
    }

    public boolean getIsFloatingWindowShow() {
        Logit.d(TAG, " getIsFloatingWindowShow mIsFloatingWindowShow " + mIsFloatingWindowShow);
        // A dead process yields false even when mIsFloatingWindowShow is still true.
        if (!mIsProcessAlive) {
            Logit.d(TAG, " getIsFloatingWindowShow, Copilot process is dead,return false");
            return false;
        }
        return mIsFloatingWindowShow;
    }

    // 设置悬浮球是否显示，进程不存活时始终为false
    public void setIsFloatingWindowShow(boolean show) {
        Logit.d(TAG, " setIsFloatingWindowShow mIsFloatingWindowShow " + show);
        // For example, setIsFloatingWindowShow(true) while the process is not alive stores false,
        // and a later setIsProcessAlive(true) does not bring the true back.
        if (!mIsProcessAlive) {
            Logit.d(TAG, " setIsFloatingWindowShow, Copilot process is dead, so mIsFloatingWindowShow is false");
            mIsFloatingWindowShow = false;
            return;
        }
        mIsFloatingWindowShow = show;
    }

    public int getPidOfCopilot() {
        return mPidOfCopilot;
    }

    public void setPidOfCopilot(int pidOfCopilot) {
        // Zero and negative pids are ignored, so -1 cannot overwrite a known pid through this
        // method; the Throwable puts the caller's stack in the log.
        if (pidOfCopilot > 0) {
            mPidOfCopilot = pidOfCopilot;
            Logit.d(TAG, "setPidOfCopilot pid " + mPidOfCopilot, new Throwable());
        }


    }

    public boolean isCopilotExist() {
        return mIsCopilotExist;
    }

    /**
     * Asks PackageManager whether any activity resolves to the copilot preview component; a null
     * or empty result means not installed. An exception is logged and leaves the previous value in
     * place.
     */
    private void refreshIsCopilotExist(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                Logit.d(TAG, "refreshIsCopilotExist, failed, pm is null");
                return;
            }

            List<ResolveInfo> list =
                    pm.queryIntentActivities(new Intent().setComponent(CopilotConstants.COPILOT_COMP_WITH_PREVIEW), 0);
            mIsCopilotExist = (list != null && !list.isEmpty());
            Logit.d(TAG, "refreshIsCopilotExist: mIsCopilotExist = " + mIsCopilotExist);
        } catch (Exception e) {
            Logit.e(TAG, " refreshIsCopilotExist failed e " + e);
        }
    }

    public void destroy() {
        Logit.d(TAG, " destroy");
        SettingsObserver.getInstance().unRegisterInLauncher(mContext);
        mContext = null;
        // Clearing the singleton lets a later getInstance build and initialize a new manager.
        sInstance = null;
        mWidgetSet = null;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Scans running app processes for the copilot process name; the first match records its pid,
     * marks the process alive and returns true. A null ActivityManager or an empty list marks the
     * process dead, but a list with no match returns false without changing the alive flag.
     */
    public boolean queryCopilotProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            Logit.d(TAG, " getPidByPkgName failed, because am is null");
            setIsProcessAlive(false);
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> pids = am.getRunningAppProcesses();
        if (pids == null || pids.isEmpty()) {
            Logit.d(TAG, " getPidByPkgName failed, because no runningProcess");
            setIsProcessAlive(false);
            return false;
        }

        for (ActivityManager.RunningAppProcessInfo appInfo : pids) {
            if (appInfo != null && "com.vivo.ai.copilot".equals(appInfo.processName)) {
                mSearchPid = appInfo.pid;
                setIsProcessAlive(true);
                Logit.d(TAG, " getPidByPkgName mSearchPid " + mSearchPid);
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing after destroy; HashSet ignores duplicate ids.
     */
    public void fillWidgetSet(int id) {
        if (mWidgetSet != null) {
            Logit.d(TAG, " fillWidgetSet id " + id);
            mWidgetSet.add(id);
        }
    }

    public void removeWidgetSet(int id) {
        if (mWidgetSet != null) {
            Logit.d(TAG, " removeWidgetSet id " + id);
            mWidgetSet.remove(id);
        }
    }

    /**
     * Returns the live set rather than a copy.
     */
    public HashSet<Integer> getWidgetSet() {
        return mWidgetSet;
    }
}
