/*
 * Collects widget analytics and hands them to EventTransferProxy under one module id, running
 * every proxy call as a task on VCodeWorkerThread. Callers build a VCodeEvent, whose post methods
 * call back into the package-private onSingleEvent, onTraceEvent or reportExposureData here.
 * Exposure records are buffered as comma-joined JSON text in a key-value store and sent in batches
 * by doReport. reportActiveExposure forces a flush on the first exposure of a new day, found
 * through mLastActiveTime, and at that moment also sends the checkbox setting and a per-widget
 * state snapshot.
 */
package com.vivo.launchercopilot.datareport;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.vivo.launchercopilot.CopilotWidgetProvider;
import com.vivo.launchercopilot.LauncherCopilotApplication;
import com.vivo.launchercopilot.data.CopilotDataCenter;
import com.vivo.launchercopilot.data.datastructure.LauncherCopilotInfo;
import com.vivo.launchercopilot.parcelableitem.SuggestItemInfo;
import com.vivo.launchercopilot.utils.CopilotUtils;
import com.vivo.launchercopilot.utils.JsonUtil;
import com.vivo.launchercopilot.utils.Logit;
import com.vivo.launchercopilot.utils.MMKVUtils;
import com.vivo.launchercopilot.widgetstate.AbnormalState;
import com.vivo.launchercopilot.widgetstate.CopilotWidgetState;
import com.vivo.vcode.transbaseproxy.EventTransferProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class VCodeDataReport {
    /**
     * Holder whose create() runs the private constructor once, on the first get(), which is when
     * the stored last-active time gets loaded.
     */
    private static final Singleton<VCodeDataReport> SINGLETON = new Singleton<VCodeDataReport>() {
        @Override
        protected VCodeDataReport create() {
            return new VCodeDataReport();
        }
    };
    /**
     * Store name for the exposure buffer: EXPOSURE_TIMES counts the buffered records and INFO_LIST
     * holds their text, and INFO_LIST is also the key doReport sends a batch under.
     */
    public static final String EXPOSURE_DATA_SP = "exposure_data_sp";
    public static final String EXPOSURE_TIMES = "exposure_times";
    public static final String INFO_LIST = "inf_list";
    private static final String LAST_ACTIVE_TIME = "lastActiveTime";
    private static final String MODULE_ID = "A809";
    private static final String TAG = "VCodeDataReport";
    /**
     * Store that keeps, under LAST_ACTIVE_TIME, the millisecond time of the latest active
     * exposure.
     */
    private static final String FIRST_ACTIVE_SP = "widget_every_day_first_active";
    /**
     * Time of the last active exposure, or -1 when none was ever stored; volatile so a write from
     * one thread is seen by the others.
     */
    private volatile long mLastActiveTime;

    public static VCodeDataReport get(){
        return SINGLETON.get();
    }

    /**
     * The params copy and the proxy call both happen later inside the worker task, so a change the
     * caller makes to the map before the task runs is still sent.
     */
    void onSingleEvent(String eventId, Map<String, String> params, long time){
        VCodeWorkerThread.post(new Runnable() {
            @Override
            public void run() {
                Map<String,String> eventParams = new HashMap<>(params);
                EventTransferProxy.singleEvent(MODULE_ID, eventId, time, 0, eventParams);
            }
        });
    }

    void onTraceEvent(String eventId, Map<String, String> params, Map<String, String> pierceParams){
        VCodeWorkerThread.post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> eventParams = new HashMap<>(params);
                // Pierce params reach the proxy only when non-empty; a null or empty map is passed
                // on as null.
                if (pierceParams != null && pierceParams.size() > 0){
                    Map<String,String> pierceEventParams = new HashMap<>(pierceParams);
                    EventTransferProxy.traceEvent(MODULE_ID,eventId,pierceEventParams,eventParams);
                }else{
                    EventTransferProxy.traceEvent(MODULE_ID,eventId,null,eventParams);
                }
            }
        });
    }

    /**
     * Either flushes the buffer with this record or adds the record to it. Null or empty params
     * are ignored, so nothing is stored or sent.
     */
    void reportExposureData(String eventId, Map<String, String> params, long time, boolean shouldPost){
        if (params == null || params.size() <= 0) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        int times = MMKVUtils.getInt(EXPOSURE_DATA_SP, EXPOSURE_TIMES, 0);
        String infoList = MMKVUtils.getString(EXPOSURE_DATA_SP, INFO_LIST, "");
        // Daily-first flush: stored records plus this one go out as one batch, then the buffer is
        // emptied and the count written back as 0.
        if (shouldPost) {
            if (infoList != null && infoList.length() > 0){
                sb.append(infoList).append(",");
            }
            sb.append(new JSONObject(params));
            doReport(eventId,sb.toString(), time);
            MMKVUtils.clearAllData(EXPOSURE_DATA_SP);
            MMKVUtils.setInt(EXPOSURE_DATA_SP, EXPOSURE_TIMES, 0);
            return;
        }
        // Example: count 3 with "{a},{b},{c}" becomes "{a},{b},{c},{d}" with count 4.
        if(times < 10){
            ++times;
            if (infoList != null && infoList.length() > 0){
                sb.append(infoList).append(",");
            }
            sb.append(new JSONObject(params));
            // When appending reaches 1000 characters, the stored text is sent without the new
            // record, and the new record alone starts a fresh buffer with count 1.
            if (sb.length() >= 1000) {
                doReport(eventId, infoList, time);
                MMKVUtils.clearAllData(EXPOSURE_DATA_SP);
                times = 1;
                sb = new StringBuilder();
                sb.append(new JSONObject(params));
            }
        }else{
            doReport(eventId,infoList, time);
            MMKVUtils.clearAllData(EXPOSURE_DATA_SP);
            times = 1;
            sb.append(new JSONObject(params));
        }
        // Both non-flush paths end here, saving the buffer text and count for the next call.
        MMKVUtils.setString(EXPOSURE_DATA_SP, INFO_LIST, sb.toString());
        MMKVUtils.setInt(EXPOSURE_DATA_SP, EXPOSURE_TIMES, times);
    }



    /**
     * Wraps the comma-joined records in brackets to form a JSON array, e.g. "{a},{b}" becomes
     * "[{a},{b}]", and sends it with one fresh uuid for the whole batch.
     */
    void doReport(String eventId, String inputStr, long time){
        Map<String,String> eventParams = new HashMap<>();
        inputStr = "[" + inputStr + "]";
        eventParams.put(INFO_LIST,inputStr);
        eventParams.put("uuid", UUID.randomUUID().toString());
        VCodeWorkerThread.post(new Runnable() {
            @Override
            public void run() {
                EventTransferProxy.singleEvent(MODULE_ID, eventId,time, 0, eventParams);
            }
        });
    }

    /**
     * Records one widget exposure. A call counts as daily-first when a stored time exists and
     * falls on an earlier day; with no stored time (-1) it does not, so the very first exposure is
     * only buffered.
     */
    public void reportActiveExposure(Context context, int widgetId, LauncherCopilotInfo info, String pkg, int isAuthorize){
        boolean flag = false;
        // Checked before refreshLastActiveTime overwrites the time, otherwise every call would
        // look like today.
        if (mLastActiveTime != -1 && !DateUtils.isToday(mLastActiveTime)) {
            flag = true;
        }
        refreshLastActiveTime();
        Logit.d(TAG, "isDailyFirst: " + flag);
        if (flag){
            // Reads the secure setting, falling back to 1 when it is absent, and reports it as
            // sw_st.
            int checkboxState = Settings.Secure.getInt(context.getContentResolver(), "vivo.widget.copilot.checkbox.state", 1);
            VCodeEvent vCodeEvent = VCodeEvent.create().eventId("A809|10013")
                    .param("sw_st", String.valueOf(checkboxState));
            vCodeEvent.singlePost();
            // The widget-state snapshot is posted to the main looper instead of being built in
            // this call.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    VCodeDataReport.this.reportDailyState();
                }
            });
        }
        // With a null info request_id stays empty, and VCodeEvent.param drops empty values, so the
        // key is then missing from the record.
        String infoId = "";
        if(info != null){
            infoId = info.getUuid();
        }else{
            Logit.d(TAG, "reportActiveExposure info is null");
        }
        VCodeEvent vCodeEvent = VCodeEvent.create().eventId("A809|10017")
                .param("comp_id", String.valueOf(widgetId))
                .param("request_id", infoId)
                .param("timestamp", String.valueOf(System.currentTimeMillis()))
                .param("requestPkg", pkg)
                .param("is_authorize", String.valueOf(isAuthorize));
        // flag true sends the buffered exposures together with this one; false only buffers it.
        vCodeEvent.exposurePost(flag);
    }

    /**
     * Reports the items currently shown by one widget as a JSON array with five string fields per
     * item; a null or empty list gives "[]". A null info is reported instead as error 11 with the
     * widget id in extra.
     */
    public void reportResponseData(int compId, LauncherCopilotInfo info, String pkg){
        Logit.d(TAG, "reportResponseData " + compId);
        if(info != null){
            JSONArray jsonArray = new JSONArray();
            ArrayList<SuggestItemInfo> infos = info.getShowingList();
            if (infos != null && infos.size()>0 ){
                for (SuggestItemInfo sInfo : infos){
                    Map<String,String> map = new HashMap<>();
                    map.put("packageName", sInfo.getPackageName());
                    map.put("type", String.valueOf(sInfo.getType()));
                    map.put("uniqueId", sInfo.getUniqueId());
                    map.put("userId", String.valueOf(sInfo.getUserId()));
                    map.put("recid", sInfo.getRecId());
                    jsonArray.put(new JSONObject(map));
                }
            }

            VCodeEvent vCodeEvent = VCodeEvent.create().eventId("A809|10016")
                    .param("comp_id", String.valueOf(compId))
                    .param("request_id", info.getUuid())
                    .param("itemInfoList", jsonArray.toString())
                    .param("requestPkg", pkg);
            vCodeEvent.singlePost();
        }else{
            Map<String,String> map = new HashMap<>();
            map.put("widgetId", String.valueOf(compId));
            String extra = JsonUtil.bean2Json(map);
            get().reportResponseErrorData(11, extra, "");
        }
    }

    /**
     * errorReason is sent under the jovi_uuid key, and extra is the caller's JSON text passed
     * through unchanged.
     */
    public void reportResponseErrorData(int errorCode, String extra, String errorReason){
        VCodeEvent vCodeEvent = VCodeEvent.create().eventId("A809|10022")
                .param("jovi_uuid", errorReason)
                .param("timestamp", "" + System.currentTimeMillis())
                .param("errorcode", String.valueOf(errorCode))
                .param("extra", extra);
        vCodeEvent.singlePost();
    }

    /**
     * Sends one record per widget id that AppWidgetManager lists for CopilotWidgetProvider: its
     * state code, -1 when the data center holds no state for it, and in extra the abnormal
     * sub-state when the code is 0 and the state is an AbnormalState, else 0. A null application
     * ends the call with only a log.
     */
    public void reportDailyState(){
        LauncherCopilotApplication context = LauncherCopilotApplication.getApplication();
        if (context == null) {
            Logit.d(TAG, "reportDailyStatus: application is null");
            return;
        }
        CopilotDataCenter instance = CopilotDataCenter.getInstance(context);
        // Copies the data center's map so the lookups below read a fixed snapshot.
        HashMap<Integer, CopilotWidgetState> widgetStateMap = new HashMap(instance.getWidgetStateMap());
        int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, CopilotWidgetProvider.class));
        // JSONObject does not override equals, so every body is kept; the set's toString gives a
        // bracketed, comma-separated list in no fixed order.
        Set<JSONObject> widgetList = new HashSet<>();
        for (int id : appWidgetIds) {
            JSONObject body = new JSONObject();
            CopilotWidgetState state = widgetStateMap.get(id);
            try {
                body.put("widget_id", id);
                int errorState = 0;
                if (state == null) {
                    body.put("state", -1);
                } else {
                    Logit.d(TAG, "reportDailyState: state = " + state.getClass().getName());
                    body.put("state", state.getStateCode());
                    if (state.getStateCode() == 0 && state instanceof AbnormalState) {
                        errorState = ((AbnormalState) state).getAbnormalState();
                    }
                }
                body.put("extra", errorState);
                widgetList.add(body);
            } catch (Exception e) {
                // A failing put skips only this widget; the loop goes on with the next id.
                Logit.d(TAG, "reportDailyState: ", e);
            }
        }
        // No bound widgets, or every one failing, means nothing is posted.
        if (!widgetList.isEmpty()) {
            VCodeEvent vCodeEvent = VCodeEvent.create().eventId("A809|10019")
                    .param("widget_list", widgetList.toString());
            vCodeEvent.singlePost();
        } else {
            Logit.d(TAG, "reportDailyState: widgetList is empty");
        }
    }

    /**
     * Needs a non-empty action and requestId. For the suggest-request action with no source
     * package, the app's own package is filled in; any other empty sourcePkg is dropped by param.
     */
    public void reportSendRequest(String action, String sourcePkg, String requestId){
        if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(requestId)) {
            if (CopilotUtils.getShortActionNameByAction("content://com.vivo.aiengine.decision/AppSuggestConvener/COPILOT_SUGGEST_REQUEST").equals(action) && TextUtils.isEmpty(sourcePkg)) {
                sourcePkg = "com.vivo.launchercopilot";
            }
            VCodeEvent.create().eventId("A809|10020").param("action", action).param("sourcePkg", sourcePkg).param("requestId", requestId).singlePost();
        }
    }

    /**
     * Same checks as reportSendRequest, but without the default source package.
     */
    public void reportReceiveResponse(String action, String sourcePkg, String responseId){
        if (!TextUtils.isEmpty(action) && !TextUtils.isEmpty(responseId)) {
            VCodeEvent.create().eventId("A809|10021").param("action", action).param("sourcePkg", sourcePkg).param("responseId", responseId).singlePost();
        }
    }

    /**
     * Private, so instances come only from SINGLETON; loads the stored last-active time.
     */
    private VCodeDataReport(){
        getLastActiveTimeFromMMKV();
    }

    private void getLastActiveTimeFromMMKV() {
        mLastActiveTime = MMKVUtils.getLong(FIRST_ACTIVE_SP, LAST_ACTIVE_TIME, -1L);
    }

    /**
     * Memory and store are updated together, so a new process that loads the time in the
     * constructor sees the same day boundary.
     */
    private void refreshLastActiveTime() {
        mLastActiveTime = System.currentTimeMillis();
        MMKVUtils.setLong(FIRST_ACTIVE_SP, LAST_ACTIVE_TIME, mLastActiveTime);
    }



}
