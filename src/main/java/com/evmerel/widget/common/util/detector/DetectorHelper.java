/*
 * Builds the strings and flags the memory detectors use, and sends this process's memory figures
 * to a detector as a broadcast. The action is a shared prefix plus the base package, so each
 * package's detector has its own action. The measuring and sending run on the light worker thread
 * rather than on the caller's thread.
 */
package com.evmerel.widget.common.util.detector;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.FtBuild;
import android.view.View;

import com.evmerel.widget.common.util.Logit;
import com.evmerel.widget.common.util.thread.LightWorkerThread;

/**
 * Helpers of the detectors: event tags, the memory notice and its action, the ROM version.
 */
public final class DetectorHelper {
    private static final String TAG = "DetectorHelper";

    private DetectorHelper() {
    }

    public static float getRomVersionFloat() {
        return FtBuild.getRomVersion();
    }

    /** The memory notice crosses from the widget's process to the host, so the receiver is exported. */
    public static int getReceiverExportedFlag() {
        // RECEIVER_EXPORTED exists only from API 33; below that, 0 adds no flag.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Context.RECEIVER_EXPORTED : 0;
    }

    public static String makeNotifyAction(String basePackage) {
        return DetectorConstant.ACTION_MEMORY_INFO_PREFIX + basePackage;
    }

    /** For example type 2, tag "open", id 5 give "2#open#5". */
    public static String makeEventTag(int type, String detectTag, int detectorId) {
        return type + "#" + detectTag + "#" + detectorId;
    }

    public static String getDetectViewTag(View view) {
        if (view == null) {
            return "null";
        }
        // The identity hash tells apart two views of one class, as in
        // android.widget.TextView@1b6d3586.
        return view.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(view));
    }

    /**
     * Measures this process's memory on the light worker and sends it to the detector of the
     * widget's base package, which records it when it is too much.
     */
    public static void notifyMemoryToDetector(final Context context, final String basePackage, final Bundle bundle) {
        // The context is needed to send and the package to build the action, so without either the
        // call is dropped with a warning.
        if (context == null || basePackage == null) {
            Logit.w(TAG, "notifyMemoryToDetector without context or package");
            return;
        }
        LightWorkerThread.getInstance().runOnTaskThread(new Runnable() {
            @Override
            public void run() {
                // Debug.getMemoryInfo reads this process's memory when the task runs, not when
                // notifyMemoryToDetector was called.
                Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
                Debug.getMemoryInfo(memoryInfo);
                Intent intent = new Intent(makeNotifyAction(basePackage));
                intent.putExtra(DetectorConstant.KEY_MEMORY_INFO, memoryInfo);
                if (bundle != null) {
                    intent.putExtra(DetectorConstant.KEY_MEMORY_BUNDLE, bundle);
                }
                Logit.d(TAG, "notifyMemoryToDetector totalPss:" + memoryInfo.getTotalPss());
                // An implicit broadcast: any receiver registered for this action gets it.
                context.sendBroadcast(intent);
            }
        });
    }
}
