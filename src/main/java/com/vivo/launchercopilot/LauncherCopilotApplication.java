/*
 * Sets up process-wide state when the app starts: it stores the instance for static lookup,
 * initializes MMKV with a ReLinker fallback, and initializes the VIPC helper and the data center.
 * It then queues two jobs on DataWorkerThread: one resets the availability flag, and the other
 * re-sends persisted copilot info for each container. It also tracks whether the UI is in light or
 * dark mode. When that flips, it refreshes all data center state and, three seconds later on the
 * main thread, checks the abnormal state again. The MMKV init flag moves from NONE to SUCCESS or
 * FAIL, and retryInitMMKV only acts while it is still NONE.
 */
package com.vivo.launchercopilot;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.getkeepsafe.relinker.ReLinker;
import com.tencent.mmkv.MMKV;
import com.vivo.launchercopilot.data.CopilotDataCenter;
import com.vivo.launchercopilot.data.DataPersistenceManager;
import com.vivo.launchercopilot.dataprocess.VipcUtils;
import com.vivo.launchercopilot.utils.DataWorkerThread;
import com.vivo.launchercopilot.utils.Logit;

/**
 * 程序入口的Application类
 */
public class LauncherCopilotApplication extends Application {

    private static final String TAG = "LauncherCopilotApplication";

    /**
     * Assigned at the start of onCreate and null before that, which is why the delayed runnable
     * and SettingsObserver check it for null.
     */
    private static LauncherCopilotApplication mApplication;

    public static LauncherCopilotApplication getApplication() {
        return mApplication;
    }

    /**
     * Written by initMMKV and retryInitMMKV and read by isMMKVInit, so it is volatile to let other
     * threads see the latest value; it stays NONE when both attempts inside initMMKV throw.
     */
    private volatile int mMMKVInitState = MMKV_INIT_STATE_NONE;

    private static final int MMKV_INIT_STATE_NONE = 0;
    private static final int MMKV_INIT_STATE_SUCCESS = 1;
    /**
     * Only retryInitMMKV sets this value, after its retry also left the state at NONE.
     */
    private static final int MMKV_INIT_STATE_FAIL = -1;

    /**
     * Defaults to light and is corrected at the end of onCreate; onConfigurationChanged compares
     * against it so that only a real light/dark flip triggers a refresh.
     */
    private volatile boolean mIsLightMode = true;
    /**
     * Delay in milliseconds before the main-thread recheck that follows a light/dark flip.
     */
    private static final long LIGHT_DARK_CHANGE_POST_DELAY = 3000;

    @Override
    public void onCreate() {
        Logit.d(TAG, "onCreate");
        super.onCreate();
        // Must be set before initMMKV, because the ReLinker loader callback in its fallback path
        // reads mApplication.
        mApplication = this;
        initMMKV();
        VipcUtils.getInstance().initVipc(this);
        CopilotDataCenter.getInstance(this);
        // The availability setting is written as -1 from DataWorkerThread rather than inline in
        // onCreate.
        DataWorkerThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                //重置后台服务的可用状态
                Settings.Secure.putInt(getContentResolver(), "launcher_copilot_available", -1);
            }
        });
        CopilotDataCenter.getInstance(this).refreshAbnormalState();
        // Touches DataPersistenceManager first so its singleton exists, then re-sends stored info
        // only under the three conditions checked below.
        DataWorkerThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Logit.d(TAG, "updateLauncherCopilotInfo");
                DataPersistenceManager.getInstance();
                // Re-sending happens only when the current model is invalid or empty, the abnormal
                // state code is 0, and the copilot client is installed.
                if (!CopilotDataCenter.getInstance(mApplication).isModelValidAndNotEmpty()
                    && CopilotDataCenter.getInstance(LauncherCopilotApplication.this).getAbnormalStateCode() == 0
                    && CopilotDataCenter.getInstance(mApplication).isCopilotClientInstalled()) {
                    // Each persisted container gets its own stored model passed back to the data
                    // center together with the container name.
                    for (String container : DataPersistenceManager.getInstance().getContainerList()) {
                        CopilotDataCenter.getInstance(mApplication).updateLauncherCopilotInfo(
                            DataPersistenceManager.getInstance().getLauncherCopilotModelByContainer(container), false,
                            true, container);
                    }
                }
            }
        });

        // If resources or configuration is null, mIsLightMode keeps its default of true.
        final Resources resources = getResources();
        if (resources != null) {
            Configuration configuration = resources.getConfiguration();
            if (configuration != null) {
                boolean lightMode = false;
                // Any night value other than YES, including UNDEFINED, counts as light; e.g.
                // uiMode 0x21 masks to 0x20 (NIGHT_YES) and gives dark, while 0x11 masks to 0x10
                // and gives light.
                if ((configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES) {
                    lightMode = true;
                }
                mIsLightMode = lightMode;
            }
        }
        Logit.d(TAG, "onCreate: completed, mIsLightMode = " + mIsLightMode);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (configuration == null) {
            return;
        }
        boolean isLightModeNew = false;
        if ((configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES) {
            isLightModeNew = true;
        }
        Logit.d(TAG, "onConfigurationChanged: light mode new value = " + isLightModeNew + " ,current value = "
                     + mIsLightMode);
        // Other configuration changes, such as rotation, leave the night bits equal and skip both
        // refreshes.
        if (isLightModeNew != mIsLightMode) {
            mIsLightMode = isLightModeNew;
            CopilotDataCenter.getInstance(this).refreshAllState();
            // The recheck runs 3000 ms later on the main looper, looks the app up through the
            // static getter, and refreshes abnormal state only if the code is still non-zero at
            // that time.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    LauncherCopilotApplication context = LauncherCopilotApplication.getApplication();
                    if (context != null) {
                        int stateCode = CopilotDataCenter.getInstance(context).getAbnormalStateCode();
                        Logit.d(TAG, "run: post delay refresh , stateCode = " + stateCode);
                        if (stateCode != 0) {
                            CopilotDataCenter.getInstance(context).refreshAbnormalState();
                        }
                    }
                }
            }, LIGHT_DARK_CHANGE_POST_DELAY);
        }
    }

    /**
     * Does nothing unless the state is still NONE. After one pass the state is SUCCESS or FAIL, so
     * later calls return early.
     */
    public void retryInitMMKV() {
        Logit.d(TAG, "retryInitMMKV: retry init mmkv , current state = " + mMMKVInitState);
        if (mMMKVInitState != MMKV_INIT_STATE_NONE) {
            return;
        }
        initMMKV();
        if (mMMKVInitState == MMKV_INIT_STATE_NONE) {
            mMMKVInitState = MMKV_INIT_STATE_FAIL;
        }
        Logit.d(TAG, "retryInitMMKV: after retry state = " + mMMKVInitState);
    }

    /**
     * Tries the default MMKV.initialize first. On any throwable, including a native link Error, it
     * retries with the root directory getFilesDir() plus "/mmkv" and a loader that goes through
     * ReLinker; if that also throws, the state is left unchanged.
     */
    private void initMMKV() {
        try {
            MMKV.initialize(this);
            Logit.d(TAG, "MMKV.initialize ");
            mMMKVInitState = MMKV_INIT_STATE_SUCCESS;
        } catch (Error | Exception e) {
            Logit.d(TAG, "MMKV.initialize Fail, reload MMKV lib");
            try {
                String rootDir = getFilesDir().getAbsolutePath() + "/mmkv";
                MMKV.initialize(rootDir, new MMKV.LibLoader() {
                    @Override
                    public void loadLibrary(String libName) {
                        ReLinker.loadLibrary(mApplication, libName);
                    }
                });
                mMMKVInitState = MMKV_INIT_STATE_SUCCESS;
            } catch (Error | Exception innerException) {
                Logit.e(TAG, "MMKV.initialize Error, e : " + innerException.getMessage());
            }
        }
    }

    /**
     * True only after one of the initMMKV attempts completed without throwing.
     */
    public boolean isMMKVInit() {
        return mMMKVInitState == MMKV_INIT_STATE_SUCCESS;
    }
}
