/*
 * Decides when suggestion requests go out and how their responses are applied.
 * handlePassiveRequest throttles triggers by type. For non-P0 types while not exposed, it only
 * sets a pending flag, which sendRequestAfterExpose later consumes under EXPOSE_LOCK. Requests
 * that do go out are built by sendRequest and handed to VipcUtils with sender strategy 1.
 * handleDataResponse parses a response pack and either applies it to CopilotDataCenter at once or
 * parks it in the data center's waiting maps keyed by response id, and every early return reports
 * a numeric error code.
 */
package com.vivo.launchercopilot.dataprocess;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.vivo.assistant.vcorewdsdk.entity.RequestData;
import com.vivo.launchercopilot.LauncherCopilotApplication;
import com.vivo.launchercopilot.data.CopilotDataCenter;
import com.vivo.launchercopilot.data.datastructure.LauncherCopilotInfo;
import com.vivo.launchercopilot.data.datastructure.LauncherCopilotModel;
import com.vivo.launchercopilot.dataprocess.datastructure.ResponseDataPack;
import com.vivo.launchercopilot.datareport.VCodeDataReport;
import com.vivo.launchercopilot.lastresort.LastResortManager;
import com.vivo.launchercopilot.parcelableitem.SuggestItemInfo;
import com.vivo.launchercopilot.utils.CopilotUtils;
import com.vivo.launchercopilot.utils.JsonUtil;
import com.vivo.launchercopilot.utils.Logit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 刷新控制器
 */
public class RefreshController {

    private static final String TAG = "RefreshController";

    private static final Object INSTANCE_LOCK = new Object();
    /**
     * Double-checked singleton; volatile makes a fully constructed instance visible to threads
     * that skip the lock.
     */
    private volatile static RefreshController sInstance = null;

    public static final int TYPE_ASSISTANT_START_UP = -1;
    public static final int TYPE_P0 = 0;
    public static final int TYPE_P1 = 1;

    private static final Object EXPOSE_LOCK = new Object();
    /**
     * Written by setExpose and read by handlePassiveRequest; while false, passive requests of any
     * type but P0 are deferred instead of sent.
     */
    private boolean mIsExpose = false;
    /**
     * Wall-clock time at the end of the last response that was applied or parked; a current time
     * earlier than this means the clock moved back, which lets a response bypass the staleness
     * check.
     */
    private long mLastTriggeredTime = 0L;
    private long mLastPassiveRequestTime = 0L;
    /**
     * Read without the lock as a fast path, but only changed under EXPOSE_LOCK so one deferred
     * request is sent once.
     */
    private volatile boolean mNeedRefreshAfterExpose = false;

    public static RefreshController getInstance() {
        if (sInstance == null) {
            synchronized (INSTANCE_LOCK) {
                if (sInstance == null) {
                    sInstance = new RefreshController();
                }
            }
        }
        return sInstance;
    }

    /**
     * 处理被动请求，只有上一次被动请求距离此次大于一定时间才发送请求
     * @param type 请求类型
     */
    public void handlePassiveRequest(int type) {
        final long activeTime = System.currentTimeMillis();
        Logit.d(TAG, "handlePassiveRequest: activeTime = " + activeTime + " ,mLastPassiveRefreshTime = " +
                mLastPassiveRequestTime + " ,type = " + type);

        // Without the reset, the difference below would be negative and every request would be
        // throttled until the clock caught up again.
        if (activeTime < mLastPassiveRequestTime) {
            /* 可能出现了短时间修改系统时间 */
            mLastPassiveRequestTime = 0L;
        }

        // Example: a P1 trigger at 12000 ms with the last request at 8000 ms gives 4000, not above
        // 5000, so it is dropped with no deferral.
        long frequencyCtr = getPassiveRequestFrequencyCtr(type);
        // P0 and assistant start-up use an interval of -1, so the difference is always greater and
        // they are never throttled. P1 needs more than 5000 ms since the last passive request,
        // other types more than 10000 ms. mLastPassiveRequestTime is the time of the last passive
        // request sent.
        if (activeTime - mLastPassiveRequestTime > frequencyCtr) {
            if (type != TYPE_P0) {
                Logit.d(TAG, "handlePassiveRequest: mIsExpose = " + mIsExpose);

                // Deferring does not update mLastPassiveRequestTime, so the next trigger is not
                // throttled by this one.
                if (!mIsExpose) {
                    synchronized (EXPOSE_LOCK) {
                        mNeedRefreshAfterExpose = true;
                    }

                    return;
                }
            }

            // Recorded before posting, so a second trigger arriving before the runnable runs is
            // already throttled.
            mLastPassiveRequestTime = activeTime;
            /* 切换到主线程执行 */
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    RefreshController.this.sendRequest("handlePassiveRequest");
                    // The receive time stored is the trigger time captured on entry, not the time
                    // the posted runnable runs.
                    CopilotDataCenter.getInstance(LauncherCopilotApplication.getApplication())
                            .setActiveReceiveTime(activeTime);
                }
            });
        }
    }

    /**
     * 设置曝光状态
     * @param expose 曝光状态：true曝光，false未曝光
     */
    public void setExpose(boolean expose) {
        mIsExpose = expose;
    }

    /**
     * 曝光后发送请求
     */
    public void sendRequestAfterExpose() {
        // Checked again under the lock so two concurrent callers cannot both send the deferred
        // request.
        if (!mNeedRefreshAfterExpose) {
            return;
        }

        synchronized (EXPOSE_LOCK) {
            if (!mNeedRefreshAfterExpose) {
                return;
            }

            final long currentTime = System.currentTimeMillis();
            Logit.d(TAG, "sendRequestAfterExpose: currentTime = " + currentTime);

            // Cleared before sending, so a new trigger that sets the flag during the send is kept
            // for the next exposure.
            mNeedRefreshAfterExpose = false;
            sendRequest("sendRequestAfterExpose");
            CopilotDataCenter.getInstance(LauncherCopilotApplication.getApplication())
                    .setActiveReceiveTime(currentTime);
        }
    }

    /**
     * Drops a pending deferred request without sending it.
     */
    public void cancelNeedRefreshAfterExposeState() {
        synchronized (EXPOSE_LOCK) {
            if (mNeedRefreshAfterExpose) {
                mNeedRefreshAfterExpose = false;
            }
        }
    }

    /**
     * 发送所有应用的请求
     * @param caller 调用的位置
     */
    public void sendRequest(String caller) {
        sendRequest(null, caller);
    }

    /**
     * 发送指定应用的请求
     * @param requestObject 数据
     * @param caller 调用的位置
     */
    public void sendRequest(RequestData requestObject, String caller) {
        sendRequest(requestObject, null, null, caller);
    }

    /**
     * 发送指定应用的请求
     * @param requestObject 数据
     * @param requestId 请求id
     * @param requestType 请求类型
     * @param caller 调用的位置
     */
    public void sendRequest(RequestData requestObject, String requestId, String requestType, String caller) {
        String action;
        // Without a request object the action is always COPILOT_SUGGEST_REQUEST and requestType is
        // ignored; otherwise requestType is mapped, falling back to MIX_SUGGEST_REQUEST.
        // handleDataResponse branches on these same action strings.
        if (requestObject == null) {
            action = "content://com.vivo.aiengine.decision/AppSuggestConvener/" +
                    "COPILOT_SUGGEST_REQUEST";
        } else {
            action = CopilotUtils.getActionFromRequestType(requestType);
            if (TextUtils.isEmpty(action)) {
                action = "content://com.vivo.aiengine.decision/AppSuggestConvener/" +
                        "MIX_SUGGEST_REQUEST";
            }
        }

        Logit.d(TAG, "sendRequest: action = " + action + " ,caller = " + caller);

        RequestData requestData = CopilotUtils.buildRequestData(requestObject, requestId);

        // When CopilotUtils cannot build request data, nothing is sent and the caller is not told.
        if (requestData == null) {
            Logit.d(TAG, "sendRequest: request data is null");
            return;
        }

        // requestId goes into VipcUtils' caller argument; the returned result, including its
        // not-initialised code, is discarded.
        VipcUtils.getInstance().sendRequest(1, action, requestData, requestId);
    }

    /**
     * 发送卡片点击请求
     * @param requestObject 数据
     * @param requestId 来源包名
     */
    public void sendClickRequest(Object requestObject, String requestId) {
        if (requestObject == null) {
            return;
        }

        Logit.d(TAG, "sendClickRequest: sourcePkg = " + requestId);

        // A null object drops the click, while a null requestId is sent as an empty string.
        if (requestId == null) {
            requestId = "";
        }

        VipcUtils.getInstance().sendRequest(1,
                "content://com.vivo.aiengine.decision/AppSuggestConvener/APP_SUGGEST_CLICK", requestObject, requestId);
    }

    /**
     * 处理数据响应
     * @param responseDataPack 响应数据
     * @param action 响应对应的action
     */
    public void handleDataResponse(ResponseDataPack responseDataPack, String action) {
        Logit.d(TAG, "handleDataResponse: action = " + action);

        LauncherCopilotApplication app = LauncherCopilotApplication.getApplication();
        // A missing application reports code 4 and a missing client reports code 5; a null pack is
        // reported with an empty response id.
        if (app == null) {
            Logit.d(TAG, "handleDataResponse: application is null");
            VCodeDataReport.get().reportResponseErrorData(
                    4, null,
                    (responseDataPack == null) ? "" : responseDataPack.getResponseId());
            return;
        } else {
            if (!CopilotDataCenter.getInstance(app).isCopilotClientInstalled()) {
                Logit.d(TAG, "handleDataResponse: copilot client is not install");
                VCodeDataReport.get().reportResponseErrorData(
                        5, null,
                        (responseDataPack == null) ? "" : responseDataPack.getResponseId());
                return;
            }
        }

        HashMap<Integer, LauncherCopilotInfo> resultMap = CopilotUtils.parseResponseData(responseDataPack);
        // Parse failure marks LastResortManager as failed, tells it whether the action was
        // anything other than COPILOT_SUGGEST_REQUEST, and reports code 6 with the abnormal state
        // serialised as JSON.
        if (resultMap == null) {
            LastResortManager.get().setParseDataSuccess(false);
            LastResortManager.get().refreshSpecifiedState(!"content://com.vivo.aiengine.decision/AppSuggestConvener/COPILOT_SUGGEST_REQUEST".equals(action));
            Map<String, String> errorDataMap = new HashMap<>();
            errorDataMap.put("abnormalState", "" + CopilotDataCenter.getInstance(app).getAbnormalState());
            VCodeDataReport.get().reportResponseErrorData(
                    6, JsonUtil.bean2Json(errorDataMap),
                    (responseDataPack == null) ? "" : responseDataPack.getResponseId());
            return;
        }

        LastResortManager.get().setParseDataSuccess(true);

        long currentTime = responseDataPack.getResponseTime();
        long lastTime = CopilotDataCenter.getInstance(app).getLastAieResponseTime();

        boolean isChangeSystemTime = System.currentTimeMillis() < mLastTriggeredTime;
        String responsePackages = responseDataPack.getResponsePkg();
        String targetPkg = getTargetPackage(responsePackages);

        // Only a MIX_SUGGEST_REQUEST response can set this; it ends true when every entry has a
        // duel command or the abnormal state code is 101 or 102.
        boolean refreshNotWait = false;
        if ("content://com.vivo.aiengine.decision/AppSuggestConvener/MIX_SUGGEST_REQUEST".equals(action)) {
            refreshNotWait = isAllInfoDuelCommand(resultMap);
            Logit.d(TAG, "handleDataResponse: isAllInfoDuelCommand = " + refreshNotWait);

            int abnormalStateCode = CopilotDataCenter.getInstance(app).getAbnormalStateCode();
            if ((!refreshNotWait && abnormalStateCode == 101) ||
                    abnormalStateCode == 102) {
                Logit.d(TAG, "handleDataResponse refreshNotWait is false but getAbnormalStateCode is " + abnormalStateCode);
                refreshNotWait = true;
            }
            Logit.d(TAG, "handleDataResponse: real refreshNotWait = " + refreshNotWait);
        }

        // COPILOT_SUGGEST_REQUEST responses and forced MIX responses are applied now; all other
        // responses are parked.
        if ("content://com.vivo.aiengine.decision/AppSuggestConvener/COPILOT_SUGGEST_REQUEST".equals(action) || refreshNotWait) {
            Logit.d(TAG, "handleDataResponse: currentTime = " + currentTime + " ,lastTime = "
                    + lastTime + " ,refreshNotWait = " + refreshNotWait);

            // A copilot response whose entries are not all duel commands must match the showing
            // lists already in the model, or it is rejected with code 14.
            if ("content://com.vivo.aiengine.decision/AppSuggestConvener/COPILOT_SUGGEST_REQUEST".equals(action)
                    && !isAllInfoDuelCommand(resultMap) && !validateCopilotRefresh(resultMap)) {
                Logit.d(TAG, "handleDataResponse: validate failed, skip refresh");
                VCodeDataReport.get().reportResponseErrorData(
                        14, null,
                        responseDataPack.getResponseId());
                return;
            }

            // Example: last applied time 1000 and response time 900 give code 7 unless the clock
            // moved back; equal times are also rejected.
            if (currentTime > lastTime || isChangeSystemTime) {
                CopilotDataCenter.getInstance(app).updateLauncherCopilotInfo(
                        resultMap, true, refreshNotWait, targetPkg);
                CopilotDataCenter.getInstance(app).setLastAieResponseTime(currentTime);
            } else {
                VCodeDataReport.get().reportResponseErrorData(
                        7, null,
                        responseDataPack.getResponseId());
            }
        } else {
            // The time, target package and parsed model are stored under the same response id for
            // later use by the data center.
            String responseId = responseDataPack.getResponseId();
            CopilotDataCenter.getInstance(app).addResponseTimeInWaitingResponseTimeMap(responseId, currentTime);
            CopilotDataCenter.getInstance(app).addTargetPkgInWaitingTargetPkgMap(responseId, targetPkg);
            CopilotDataCenter.getInstance(app).addModelToWaitingMap(responseId, resultMap);
        }

        mLastTriggeredTime = System.currentTimeMillis();
    }

    /**
     * True only when at least one non-null entry exists and every non-null entry has a duel
     * command; an empty map, or one with only null keys or values, gives false.
     */
    private boolean isAllInfoDuelCommand(HashMap<Integer, LauncherCopilotInfo> resultMap) {
        boolean isAllInfoDuelCommand = false;

        for (Integer key : resultMap.keySet()) {
            if (key == null) {
                continue;
            }

            LauncherCopilotInfo info = resultMap.get(key);
            if (info == null) {
                continue;
            }

            if (info.getDuelCommand() != null) {
                isAllInfoDuelCommand = true;
            } else {
                isAllInfoDuelCommand = false;
                break;
            }
        }

        return isAllInfoDuelCommand;
    }

    /**
     * Takes the "|"-separated list and returns the first non-empty package that is not this app's
     * own. Example: "com.vivo.launchercopilot|pkg.a|pkg.b" gives "pkg.a"; an empty list or one
     * holding only the own package gives "".
     */
    private String getTargetPackage(String responsePackages) {
        String ret = "";

        if (TextUtils.isEmpty(responsePackages)) {
            return ret;
        }

        // split takes a regex, so the pipe must be escaped.
        String[] packagesArray = responsePackages.split("\\|");
        if (packagesArray == null) {
            return ret;
        }

        for (String pkg : packagesArray) {
            if (!TextUtils.isEmpty(pkg) && !"com.vivo.launchercopilot".equals(pkg)) {
                ret = pkg;
                break;
            }
        }

        return ret;
    }

    /**
     * Accepts a refresh only when, for each app id present in both the model and the response with
     * non-null lists, the sizes match and the item differences in both directions are empty once
     * type-5 items are ignored. Example: model [A,B] and refresh [B,A] pass because order is
     * ignored, while [A,B] against [A,C] fails on B.
     */
    private boolean validateCopilotRefresh(HashMap<Integer, LauncherCopilotInfo> resultMap) {
        boolean ret = true;
        LauncherCopilotModel launcherCopilotModel = CopilotDataCenter.getInstance(
                LauncherCopilotApplication.getApplication()).getCopilotModel();
        List<SuggestItemInfo> tempList = new ArrayList<>();

        for (Integer appId : resultMap.keySet()) {
            LauncherCopilotInfo modelInfo = launcherCopilotModel.get(appId);
            LauncherCopilotInfo refreshInfo = resultMap.get(appId);
            if (modelInfo == null || refreshInfo == null) {
                continue;
            }

            ArrayList<SuggestItemInfo> modelList = modelInfo.getShowingList();
            ArrayList<SuggestItemInfo> refreshList = refreshInfo.getShowingList();
            if (modelList == null || refreshList == null) {
                continue;
            }

            if (modelList.size() != refreshList.size()) {
                Logit.d(TAG, "validateCopilotRefresh: list size not match, id = " + appId +
                        ", modelShowingList size = " + modelList.size() +
                        ", refreshShowingList size = " + refreshList.size());
                ret = false;
                break;
            }

            // removeAll uses SuggestItemInfo equality and removes every occurrence of each
            // matching item.
            tempList.clear();
            tempList.addAll(modelList);
            tempList.removeAll(refreshList);
            // 类型为 5 的条目不参与差异比较
            for (Iterator<SuggestItemInfo> iterator = tempList.iterator(); iterator.hasNext();) {
                SuggestItemInfo topItemInfo = iterator.next();
                if (topItemInfo != null && topItemInfo.getType() == 5) {
                    iterator.remove();
                }
            }

            if (!tempList.isEmpty()) {
                Logit.d(TAG, "validateCopilotRefresh: list item not match1, id = " + appId);
                ret = false;
                break;
            }

            // tempList is empty here, because the previous check would have returned, so it is
            // reused for the reverse difference.
            tempList.addAll(refreshList);
            tempList.removeAll(modelList);
            // 类型为 5 的条目不参与差异比较
            for (Iterator<SuggestItemInfo> iterator = tempList.iterator(); iterator.hasNext();) {
                SuggestItemInfo topItemInfo = iterator.next();
                if (topItemInfo != null && topItemInfo.getType() == 5) {
                    iterator.remove();
                }
            }

            if (!tempList.isEmpty()) {
                Logit.d(TAG, "validateCopilotRefresh: list item not match2, id = " + appId);
                ret = false;
                break;
            }
        }

        return ret;
    }

    /**
     * 根据类型获取被动请求刷新频率控制
     * @param type 请求类型
     * @return 两次被动请求的最小间隔（毫秒）
     */
    private long getPassiveRequestFrequencyCtr(int type) {
        // Any type other than -1, 0 or 1 gets the 10000 ms default.
        long ret = 10000L;

        switch (type) {
            case TYPE_ASSISTANT_START_UP:
            case TYPE_P0:
                ret = -1L;
                break;
            case TYPE_P1:
                ret = 5000L;
                break;
            default:
                break;
        }

        return ret;
    }
}
