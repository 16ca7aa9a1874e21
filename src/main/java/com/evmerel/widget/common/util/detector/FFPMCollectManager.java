/*
 * Each collect method first checks that a param was passed and that FFPM is supported. It then
 * gets a builder from record with a subtype and a reason, adds detail fields, and records it.
 * record sets the type, version, level and trouble and puts the base package in exData slot 1, and
 * the callers fill slots 2 to 4. The constructor's DetectParam only decides support, while the
 * param passed to each call supplies the record's fields.
 */
package com.evmerel.widget.common.util.detector;

import android.os.Debug;
import android.text.TextUtils;
import android.view.View;

import com.evmerel.widget.common.util.Logit;

import vivo.app.ffpm.FFPMBuilder;

/**
 * Turns what the detectors find into FFPM fault records: animations and view updates while the
 * host is not visible, dropped frames, slow draws and UI work, and too much memory.
 */
public class FFPMCollectManager {
    private static final String TAG = "FFPMCollectManager";
    /**
     * Background records use level 2 with trouble 0. Frame drops, slow draws, slow UI work and
     * memory use level 3 with trouble 1.
     */
    private static final int LEVEL_NOTICE = 2;
    private static final int LEVEL_FAULT = 3;

    private final DetectParam mDetectParam;

    public FFPMCollectManager(DetectParam detectParam) {
        mDetectParam = detectParam;
    }

    /**
     * Support needs a DetectParam, a positive FFPM type and FFPMBuilder.FFPM_SWITCH on.
     */
    public boolean isSupportFFPM() {
        return mDetectParam != null && mDetectParam.getFFPMType() > 0 && FFPMBuilder.FFPM_SWITCH;
    }

    public boolean isMemoryEnable() {
        return mDetectParam != null && !TextUtils.isEmpty(mDetectParam.getFFPMMemoryType());
    }

    public void collectBackgroundAnimation(String detectTag, DetectParam param) {
        if (param == null || !isSupportFFPM()) {
            return;
        }
        // With the default subtypes this records the reason "12_1" + "_1" = "12_1_1".
        record(param, param.getFFPMAnimType(), DetectorConstant.REASON_BACKGROUND, LEVEL_NOTICE, 0)
                .setExData(2, detectTag)
                .buildAndRecord();
    }

    public void collectBackgroundViewUpdate(String detectTag, View view, DetectParam param) {
        if (param == null || !isSupportFFPM()) {
            return;
        }
        record(param, param.getFFPMViewDrawType(), DetectorConstant.REASON_BACKGROUND, LEVEL_NOTICE, 0)
                .setExData(2, detectTag)
                .setExData(3, view == null ? null : view.getClass().getName())
                .buildAndRecord();
    }

    public void collectFrameDrop(String eventTag, int droppedFrames, long costMs, DetectParam param) {
        if (param == null || !isSupportFFPM()) {
            return;
        }
        record(param, param.getFFPMAnimType(), DetectorConstant.REASON_SLOW, LEVEL_FAULT, 1)
                .setExData(2, eventTag)
                .setInfoKey("droppedFrames")
                .setInfoValue(droppedFrames)
                .setExData(3, String.valueOf(costMs))
                .buildAndRecord();
    }

    /**
     * Slow draws and slow UI work share the view-draw subtype and differ only in reason. With
     * defaults that gives "12_2_2" for a draw and "12_2_3" for run time.
     */
    public void collectViewDrawSlow(String detectTag, long costMs, DetectParam param) {
        collectSlow(detectTag, costMs, param, DetectorConstant.REASON_SLOW);
    }

    public void collectRunTimeSlow(String detectTag, long costMs, DetectParam param) {
        collectSlow(detectTag, costMs, param, DetectorConstant.REASON_RUN_TIME);
    }

    private void collectSlow(String detectTag, long costMs, DetectParam param, String reason) {
        if (param == null || !isSupportFFPM()) {
            return;
        }
        record(param, param.getFFPMViewDrawType(), reason, LEVEL_FAULT, 1)
                .setExData(2, detectTag)
                .setInfoKey("costMs")
                .setInfoValueLong(costMs)
                .buildAndRecord();
    }

    /** Records only a process over the memory limit. */
    public void collectWidgetProcessMemory(Debug.MemoryInfo memoryInfo, DetectParam param) {
        // Memory also needs a memory subtype, so clearing it turns off only this record.
        if (memoryInfo == null || param == null || !isSupportFFPM() || !isMemoryEnable()) {
            return;
        }
        int totalPss = memoryInfo.getTotalPss();
        // The limit is 150 * 1024 = 153600 KB. A total PSS of exactly 153600 is within the limit
        // and only logged.
        if (totalPss <= DetectorConstant.MEMORY_PSS_THRESHOLD_KB) {
            Logit.d(TAG, "collectWidgetProcessMemory within limit totalPss:" + totalPss);
            return;
        }
        // Memory faults reuse REASON_SLOW, so the default reason is "12_3_2". The native, dalvik
        // and other PSS go into slots 2 to 4.
        record(param, param.getFFPMMemoryType(), DetectorConstant.REASON_SLOW, LEVEL_FAULT, 1)
                .setInfoKey("totalPss")
                .setInfoValue(totalPss)
                .setExData(2, String.valueOf(memoryInfo.nativePss))
                .setExData(3, String.valueOf(memoryInfo.dalvikPss))
                .setExData(4, String.valueOf(memoryInfo.otherPss))
                .buildAndRecord();
    }

    private static FFPMBuilder record(DetectParam param, String subType, String reason, int level, int trouble) {
        Logit.d(TAG, "record " + subType + reason + " " + param);
        // The version name is preferred. With an empty or null name the code is used instead, e.g.
        // code 120 gives "120".
        String version = TextUtils.isEmpty(param.getVersionName()) ? String.valueOf(param.getVersionCode())
                : param.getVersionName();
        return new FFPMBuilder(param.getFFPMType(), version, level, trouble)
                .setSubType(subType)
                .setReason(subType + reason)
                .setExData(1, param.getBasePackage());
    }
}
