/*
 * Converts between the assistant SDK's request and response entities and the per-widget
 * LauncherCopilotInfo records kept in CopilotDataCenter, and builds and starts the intents that
 * open the copilot, settings and base copilot screens. parseResponseData turns a ResponseDataPack
 * into a map keyed by widget id, merging each widget's stored record. buildRequestData does the
 * reverse: it folds the data center's model into a RequestData, either one relayed from a
 * container or a fresh one. The launch helpers all end in startActivitySafety, whose 0/1/2 status
 * is reported back through KeepWidgetAliveManager by jumpToCopilotFromVacancy. Two static caches
 * are shared across calls: the ROM version and the reflected setLaunchScene method. Boolean
 * settings live in two separate SharedPreferences files.
 */
package com.vivo.launchercopilot.utils;

import android.appwidget.AppWidgetHostView;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.FtBuild;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.evmerel.widget.common.util.ActivityStartBooster;
import com.vivo.assistant.vcorewdsdk.entity.CommandInfo;
import com.vivo.assistant.vcorewdsdk.entity.ItemInfo;
import com.vivo.assistant.vcorewdsdk.entity.OriginInfo;
import com.vivo.assistant.vcorewdsdk.entity.RequestData;
import com.vivo.assistant.vcorewdsdk.entity.ResponseData;
import com.vivo.assistant.vcorewdsdk.entity.ScreenInfo;
import com.vivo.assistant.vcorewdsdk.entity.WidgetInfo;
import com.vivo.launchercopilot.CopilotProcessManager;
import com.vivo.launchercopilot.LauncherCopilotApplication;
import com.vivo.launchercopilot.data.CopilotDataCenter;
import com.vivo.launchercopilot.data.datastructure.LauncherCopilotInfo;
import com.vivo.launchercopilot.data.superx.SuperXEventBean;
import com.vivo.launchercopilot.data.superx.SuperXExpressBean;
import com.vivo.launchercopilot.data.superx.SuperXFilmBean;
import com.vivo.launchercopilot.data.superx.SuperXFlightBean;
import com.vivo.launchercopilot.data.superx.SuperXMeetingBean;
import com.vivo.launchercopilot.data.superx.SuperXTaxiBean;
import com.vivo.launchercopilot.data.superx.SuperXTrainBean;
import com.vivo.launchercopilot.data.superx.item.BaseScenesItemInfo;
import com.vivo.launchercopilot.data.superx.item.ScenesExpressItemInfo;
import com.vivo.launchercopilot.data.superx.item.ScenesFilmItemInfo;
import com.vivo.launchercopilot.data.superx.item.ScenesFlightItemInfo;
import com.vivo.launchercopilot.data.superx.item.ScenesMeetingItemInfo;
import com.vivo.launchercopilot.data.superx.item.ScenesTaxiItemInfo;
import com.vivo.launchercopilot.data.superx.item.ScenesTrainItemInfo;
import com.vivo.launchercopilot.dataprocess.datastructure.ResponseDataPack;
import com.vivo.launchercopilot.ipc.KeepWidgetAliveManager;
import com.vivo.launchercopilot.parcelableitem.ParcelableManager;
import com.vivo.launchercopilot.parcelableitem.SuggestItemInfo;
import com.vivo.launchercopilot.ui.AuthorizeOrderText;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Only static members; the two static caches below are the only state the class keeps between
 * calls.
 */
public class CopilotUtils {
    private static final String TAG = "CopilotUtils";

    /**
     * Returned by getOrDefault in buildRequestData when a model widget is absent from the relayed
     * layout, so it must not equal any real screen id the container sends.
     */
    private static final int INVALID_SCREEN_ID = -1;
    // 停顿符 (英文标点符号的逗号)
    public static final String SPEECH_PAUSE = ",";

    /**
     * Zero means "not read yet", so getRomVersion repeats the platform lookup for as long as the
     * platform keeps reporting 0.
     */
    private static Float sRomVersion = 0F;

    /**
     * Filled on the first successful setLaunchScene call and reused afterwards; if the lookup
     * throws it stays null and is retried on the next call.
     */
    private static Method mSetLauncherScene;

    /**
     * Parse the response data into CopilotInfo
     *
     * -- 解析返回的请求数据 为Map<gridId, CopilotInfo>
     *
     * @param responseDataPack response data pack
     * @return map (CopilotInfo)
     */
    public static HashMap<Integer, LauncherCopilotInfo> parseResponseData(ResponseDataPack responseDataPack) {
        // A null return means the whole parse failed; an empty map means it succeeded but no
        // screen held a widget of type 1 with a non-null item list.
        HashMap<Integer, LauncherCopilotInfo> outputMap = new HashMap<>();
        //安全检测
        LauncherCopilotApplication application = LauncherCopilotApplication.getApplication();
        if (application == null) {
            return null;
        }
        CopilotDataCenter dataCenter = CopilotDataCenter.getInstance(application);
        // Evaluated once before any widget is parsed; while true, every state code assigned below
        // becomes 0 instead of 1, 3 or 4.
        boolean isAbnormalState =
                dataCenter.getAbnormalStateCode() == 101
                        || dataCenter.getAbnormalStateCode() == 102;
        if (responseDataPack == null) {
            return null;
        }
        ResponseData responseData = responseDataPack.getResponseData();
        //请求ID
        String uuid = responseDataPack.getResponseId();

        //判空
        if (responseData == null) {
            return null;
        }

        //判断 请求ID 是否有效
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }
        // Lookup tables keyed by unique id; if two entries share an id, the later one in the list
        // wins.
        HashMap<String, OriginInfo> originInfoMap = new HashMap<>();
        HashMap<String, CommandInfo> commandInfoMap = new HashMap<>();
        //根据responseData获得数据 存入originInfoMap
        List<OriginInfo> originInfoList = responseData.getOriginInfoList();
        if (originInfoList != null) {
            for (OriginInfo originInfo : originInfoList) {
                if (originInfo == null) continue;
                originInfoMap.put(originInfo.getUniqueId(), originInfo);
                Logit.d(TAG, "parseResponseData: originInfoMap put " + originInfo.getUniqueId());
            }
        }
        //根据responseData获得数据 存入commandInfoMap
        List<CommandInfo> commandInfoList = responseData.getCommandInfoList();
        if (commandInfoList != null) {
            for (CommandInfo commandInfo : commandInfoList) {
                if (commandInfo == null) continue;
                commandInfoMap.put(commandInfo.getUniqueId(), commandInfo);
                Logit.d(TAG, "parseResponseData: commandInfoMap put " + commandInfo.getUniqueId());
            }
        }
        //从responseData获取 ScreenInfoList
        List<ScreenInfo> screenInfoList = responseData.getScreenInfoList();
        // A missing screen list fails the parse, while missing origin or command lists only leave
        // the tables empty, so any type 4 or 5 item then sets the error flag.
        if (screenInfoList == null) {
            return null;
        }

        // Never reset; it is checked after each widget, so one bad item also discards the widgets
        // already placed in outputMap.
        boolean error = false;
        //在列表中遍历 ScreenInfo
        for (ScreenInfo screenInfo : screenInfoList) {
            //获得每个 ScreenInfo的ScreenId
            int screenId = screenInfo.getScreenId();
            Logit.d(TAG, "parseResponseData screenId:" + screenId);
            //ScreenInfo中获得 WidgetList
            List<WidgetInfo> widgetInfoList = screenInfo.getWidgetInfoList();
            if (widgetInfoList == null) continue;
            Logit.d(TAG, "parseResponseData widgetInfoList:" + widgetInfoList.size());

            //遍历widgetInfoList集合中的每个widgetInfo
            for (WidgetInfo widgetInfo : widgetInfoList) {
                if (widgetInfo == null) continue;
                // Widgets of any other type are left out of the result entirely.
                if (widgetInfo.getWidgetType() != 1) continue;// 只对 Copilot Widget 做处理

                // The stored record for this id is copied over the new one, after which the screen
                // id and priority are overwritten with the values from this response.
                int gridId = widgetInfo.getWidgetId();
                Logit.d(TAG, "parseResponseData widgetId:" + gridId);
                //根据widgetId创建 CopilotInfo
                LauncherCopilotInfo launcherCopilotInfo = new LauncherCopilotInfo(gridId);
                //将uuid赋值给 CopilotInfo
                launcherCopilotInfo.setUuid(uuid);
                //从数据中心中获取 旧 CopilotInfo
                LauncherCopilotInfo oldCopilotInfo = dataCenter.getLauncherCopilotInfo(gridId);
                //如果存在
                if (oldCopilotInfo != null) {
                    //复制旧数据
                    launcherCopilotInfo.copyFrom(oldCopilotInfo);
                }
                //重新设置ScreenId
                launcherCopilotInfo.setScreenId(screenId);
                //重新设置 Priority
                launcherCopilotInfo.setPriority(widgetInfo.getPriority());

                //获取 widgetInfo中的InfoList
                List<ItemInfo> infoList = widgetInfo.getItemInfoList();
                // A widget without an item list is skipped before it reaches outputMap, so callers
                // get no entry for it even though a record was built.
                if (infoList == null) continue;

                Logit.d(TAG, "parseResponseData infoList:" + infoList.size());
                // 创建一个SuggestItemInfo集合列表
                ArrayList<SuggestItemInfo> showingList = new ArrayList<>();
                //SuperX information was viewed as a separate type of message
                boolean hasTypeSet = false; // type set for widget
                //已经有了command
                boolean hasCommandSet = false;
                //遍历 ItemInfo集合中的每一个 itemInfo
                int slotId = 0;
                // Slot ids count only type 1 and 2 items, in list order; for items typed [1, 5, 2]
                // the two suggestions get slots 0 and 1, and the command item keeps whatever slot
                // vipcToLocal gave it.
                for (ItemInfo itemInfo : infoList) {
                    if (itemInfo == null) {
                        Logit.d(TAG, "parseResponseData: iteminfo is null");
                        continue;
                    }
                    String uniqueId = itemInfo.getUniqueId();
                    Logit.d(TAG, "parseResponseData: type = " + itemInfo.getType() + " ,uniqueId = " + uniqueId + " ,packageName = " + itemInfo.getPackageName());
                    //currently items of same type as one component
                    int itemType = itemInfo.getType();
                    // The first type 1 or 2 item fixes the state code (3, or 0 when abnormal), and
                    // hasTypeSet then makes any later type 4 item be skipped.
                    if (itemType == 1 || itemType == 2) {
                        if (!hasTypeSet) { //只设置一次即可
                            if (isAbnormalState) {
                                launcherCopilotInfo.setStateCode(0);
                            } else {
                                launcherCopilotInfo.setStateCode(3);
                            }
                            hasTypeSet = true;
                        }
                        SuggestItemInfo suggestItemInfo = ParcelableManager.vipcToLocal(itemInfo);
                        suggestItemInfo.setSlotId(slotId);
                        slotId++;
                        showingList.add(suggestItemInfo);
                    } else if (itemType == 5) {
                        // With no type set, three commands [A, B, C] end as display C and duel B,
                        // because each new command pushes the current display command into the
                        // duel slot.
                        if (hasCommandSet) {//已经有了command
                            //already have commandInfo
                            if (hasTypeSet) {//同时hasTypeSet is true.for example:will have SuperX itemInfo
                                Logit.d(TAG, "parseResponseData: type already set and already have a command ,skip");
                                // Once a type is set, commands after the first are dropped, but
                                // the first command is still taken even if a type 1, 2 or 4 item
                                // came before it.
                                continue;
                            }
                            if (isAbnormalState) {
                                launcherCopilotInfo.setStateCode(0);
                            } else {
                                launcherCopilotInfo.setStateCode(1);
                            }
                        }
                        // A command item without a matching CommandInfo fails the whole parse once
                        // this widget's loop ends.
                        CommandInfo commandInfo = commandInfoMap.get(uniqueId);
                        if (commandInfo == null) {
                            Logit.d(TAG, "parseResponseData: commandInfo map not contains " + uniqueId);
                            error = true;
                        } else {
                            // The command item goes into the showing list without a slot id from
                            // the counter above.
                            showingList.add(ParcelableManager.vipcToLocal(itemInfo));
                            if (hasCommandSet) {
                                //already have commandInfo, set the old one as duel command
                                launcherCopilotInfo.setDuelCommand(launcherCopilotInfo.getDisplayCommand());
                            }
                            if (isAbnormalState) {
                                // Only logs the command parameter while in the abnormal state;
                                // nothing is changed here.
                                Logit.d(TAG, "parseResponseData: commandInfo getParam = " + (commandInfo.getParam() == null ? null : commandInfo.getParam()));
                            }
                            launcherCopilotInfo.setDisplayCommand(ParcelableManager.vipcToLocal(commandInfo));
                            hasCommandSet = true;
                        }
                    } else if (itemType == 4) {
                        // A type 4 item is only taken while no type is set; for items [4, 1] the
                        // state stays 4 and the type 1 item is still listed with slot 0, because
                        // the type 1 branch only skips its state-code step.
                        if (hasTypeSet) {
                            Logit.d(TAG, "parseResponseData: already set type, skip");
                            continue;
                        }
                        // A missing origin entry fails the parse just like a missing command.
                        OriginInfo originInfo = originInfoMap.get(uniqueId);
                        if (originInfo == null) {
                            Logit.d(TAG, "parseResponseData: originInfoMap not contains " + uniqueId);
                            error = true;
                        } else {
                            showingList.add(ParcelableManager.vipcToLocal(itemInfo));
                            launcherCopilotInfo.setSuperXAllInfo(ParcelableManager.vipcToLocal(originInfo));
                            if (isAbnormalState) {
                                launcherCopilotInfo.setStateCode(0);
                            } else {
                                // A type 4 item after one or more commands replaces their state
                                // code 1 with 4, since commands do not set hasTypeSet.
                                launcherCopilotInfo.setStateCode(4);
                            }
                            // The card detail is only rebuilt when a parameter is present;
                            // dealSuperXParameter may still return null, and that null is stored
                            // as the card detail.
                            if (originInfo.getParam() != null) {
                                BaseScenesItemInfo baseScenesItemInfo = dealSuperXParameter(originInfo);
                                launcherCopilotInfo.setCardDetailInfo(baseScenesItemInfo);
                            }
                            hasTypeSet = true;
                        }
                    }
                }
                // Checked per widget, so parsing stops at the first widget whose items referenced
                // a missing origin or command.
                if (error) {
                    Logit.d(TAG, "parseResponseData: parse error");
                    return null;
                }
                //将 展示列表 showingList 装入 launcherCopilotInfo中
                launcherCopilotInfo.setShowingList(showingList);
                //将处理好的数据信息装入到 outputMap中
                outputMap.put(gridId, launcherCopilotInfo);
            }
        }
        // Widgets are keyed by widget id, so a widget id listed on two screens keeps only the last
        // screen's record.
        return outputMap;
    }

    /**
     * Starts from the container's RequestData when one is passed, otherwise from an empty one, and
     * adds a widget entry for every model record that has not been removed; returns null only when
     * the application is not available.
     */
    public static RequestData buildRequestData(RequestData requestData, String requestType) {
        LauncherCopilotApplication application = LauncherCopilotApplication.getApplication();
        if (application == null) {
            Logit.d(TAG, "buildRequestData: application is null");
            return null;
        }
        CopilotDataCenter dataCenter = CopilotDataCenter.getInstance(application);
        // When true, the container's layout is authoritative: model widgets missing from it are
        // dropped, and screen ids are taken from it.
        boolean fromContainer = true;
        if (requestData == null) {
            requestData = new RequestData();
            fromContainer = false;
        }
        Logit.d(TAG, "buildRequestData: relayFromContainer = " + fromContainer);
        // Relayed screens are indexed by id; if two share an id the later one replaces the
        // earlier, and because the output list is rebuilt from this map, the earlier screen's
        // widgets are dropped.
        List<ScreenInfo> screenInfoList = requestData.getScreenInfoList();
        if (screenInfoList == null) screenInfoList = new ArrayList<>();
        HashMap<Integer, ScreenInfo> screenInfoMap = new HashMap<>();
        // Widget id to the screen id the container reports; a widget listed on two screens maps to
        // the later one.
        HashMap<Integer, Integer> widgetIdMap = new HashMap<>(); //for checking screenId error
        for (ScreenInfo screenInfo : screenInfoList) {
            if (screenInfo == null) continue;
            screenInfoMap.put(screenInfo.getScreenId(), screenInfo);
            List<WidgetInfo> widgetInfoList = screenInfo.getWidgetInfoList();
            if (widgetInfoList == null || widgetInfoList.isEmpty()) continue;
            for (WidgetInfo widgetInfo : widgetInfoList) {
                if (widgetInfo == null) continue;
                widgetIdMap.put(widgetInfo.getWidgetId(), screenInfo.getScreenId());
                // debug
                if(fromContainer) {
                    Logit.d(TAG, "buildRequestData: relaying widgetId = " + widgetInfo.getWidgetId() + " ,screenId = " + screenInfo.getScreenId() + " ,type = " + widgetInfo.getWidgetType());
                }
            }
        }

        boolean dataInconsistent = false;

        java.util.Map<Integer, LauncherCopilotInfo> copilotInfoMap;
        // An empty request type reports every model record; otherwise only the records the model
        // returns for that container.
        if (TextUtils.isEmpty(requestType)) {
            //获取所有的 CopilotInfo
            copilotInfoMap = dataCenter.getCopilotModel().getAllModel();
        } else {
            copilotInfoMap = dataCenter.getCopilotModel().getModelByContainer(requestType);
        }
        for (LauncherCopilotInfo copilotInfo : copilotInfoMap.values()) {
            if (copilotInfo == null) continue;
            int widgetId = copilotInfo.getWidgetId();
            Logit.d(TAG, "buildRequestData: widget in model: widgetId = " + widgetId + " ,origin screenId = " + copilotInfo.getScreenId());
            // Unboxed from the map lookup, with the sentinel standing in for "not in the relayed
            // layout".
            int lastScreenId = widgetIdMap.getOrDefault(widgetId, INVALID_SCREEN_ID);
            int realScreenId;
            // Absent from the layout: a relayed request treats the widget as removed and skips it,
            // while a fresh request places it on its stored screen id, cast to int.
            if (lastScreenId == INVALID_SCREEN_ID) {
                if (fromContainer) { //container发过来的需要准确获取介绍，一条都不能错
                    Logit.d(TAG, "buildRequestData: relay from container but can't find widgetId, presume this widget has been remove. widgetId = " + widgetId);
                    continue;
                }
                realScreenId = (int) copilotInfo.getScreenId();
            } else {
                // A true result from updateScreenIdLocal is logged as an inconsistency and marks
                // the model for a single flush after the loop.
                if (dataCenter.updateScreenIdLocal(widgetId, lastScreenId)) { // 比对screenId，改用最新的
                    Logit.d(TAG, "buildRequestData: widgetId = " + widgetId + " inconsistent, new screenId = " + lastScreenId
                            + " ,last screenId = " + copilotInfo.getScreenId());
                    dataInconsistent = true;
                }
                realScreenId = lastScreenId;
            }
            ScreenInfo screenInfo; // 这个ScreenId原本不在需要上报的列表里，将其append进去
            // Screens the container did not list are created and added, so a model widget on
            // screen 3 adds a screen 3 entry to a request that had none.
            screenInfo = screenInfoMap.get(realScreenId);
            if (screenInfo == null) {
                screenInfo = new ScreenInfo();
                screenInfo.setScreenId(realScreenId);
                screenInfoMap.put(realScreenId, screenInfo);
            }
            List<WidgetInfo> widgetInfo = screenInfo.getWidgetInfoList();
            if (widgetInfo == null) {
                widgetInfo = new ArrayList<>();
                screenInfo.setWidgetInfoList(widgetInfo);
            }
            // Looks for an entry the container already sent for this widget; null list elements
            // are passed over.
            WidgetInfo targetWidget = null;
            for (int i = 0; i < widgetInfo.size(); i++) {
                if (widgetInfo.get(i) == null) continue;
                if (widgetInfo.get(i).getWidgetId() == copilotInfo.getWidgetId()) {
                    targetWidget = widgetInfo.get(i);
                    break;
                }
            }
            // New entry: marked as type 1, and every non-null item in the stored showing list is
            // converted back to an SDK item.
            if (targetWidget == null) {
                targetWidget = new WidgetInfo();
                targetWidget.setWidgetId(copilotInfo.getWidgetId());
                targetWidget.setPriority(copilotInfo.getPriority());
                targetWidget.setSize(copilotInfo.getSize());
                targetWidget.setWidgetType(1);
                ArrayList<ItemInfo> itemInfoList = new ArrayList<>();
                List<SuggestItemInfo> suggestItemInfoList = copilotInfo.getShowingList();
                for (SuggestItemInfo itemInfo : suggestItemInfoList) {
                    if (itemInfo == null) continue;
                    itemInfoList.add(ParcelableManager.localToVipc(itemInfo));
                }
                targetWidget.setItemInfoList(itemInfoList);
                widgetInfo.add(targetWidget);
            } else { //update
                ArrayList<ItemInfo> itemInfoList = targetWidget.getItemInfoList() == null
                        ? new ArrayList<>() : new ArrayList<>(targetWidget.getItemInfoList());
                List<SuggestItemInfo> suggestItemInfoList = copilotInfo.getShowingList();
                for (SuggestItemInfo itemInfo : suggestItemInfoList) {
                    if (itemInfo == null || itemInfo.getType() == 1
                            || itemInfo.getType() == 2) {
                        continue;
                    }
                    itemInfoList.add(ParcelableManager.localToVipc(itemInfo));
                }
                targetWidget.setItemInfoList(itemInfoList);
            }
        }
        // Screen order follows HashMap iteration rather than the order the container sent.
        List<ScreenInfo> newScreenInfoList = new ArrayList<>(screenInfoMap.values());
        requestData.setScreenInfoList(newScreenInfoList);
        // The corrected screen ids are written to storage once, however many widgets differed.
        if (dataInconsistent) {
            dataCenter.forceRefreshModelToMMKV();
        }
        return requestData;
    }

    /**
     * Returns the SDK form of the clicked item, or null when the source is empty, the widget has
     * no record or showing list, nothing matches, or the source is neither "recommend" nor
     * "superx".
     */
    public static ItemInfo buildClickReportInfoByUniqueId(int widgetId, String uniqueId, String source) {
        // 1. check uniqueId and source
        if (TextUtils.isEmpty(source)) {
            Logit.d(TAG, "buildClickReportInfoByUniqueId: source is empty");
            return null;
        }
        // A unique id is only required for the "recommend" lookup; the "superx" lookup ignores it.
        if ("recommend".equals(source)) {
            if (TextUtils.isEmpty(uniqueId)) {
                Logit.d(TAG, "buildClickReportInfoByUniqueId: source is recommend and uniqueId is empty");
                return null;
            }
        }
        // 2. check info and showing list
        LauncherCopilotApplication application = LauncherCopilotApplication.getApplication();
        if (application == null) {
            Logit.d(TAG, "buildClickReportInfoByUniqueId: application is null");
            return null;
        }
        CopilotDataCenter dataCenter = CopilotDataCenter.getInstance(application);
        LauncherCopilotInfo info = dataCenter.getLauncherCopilotInfo(widgetId);
        if (info == null) {
            Logit.d(TAG, "buildClickReportInfoByUniqueId: info is null , widgetId = " + widgetId);
            return null;
        }
        List<SuggestItemInfo> showingList = info.getShowingList();
        if (showingList == null) {
            Logit.d(TAG, "buildClickReportInfoByUniqueId: showing list is null");
            return null;
        }
        // 3. find
        if ("recommend".equals(source)) {
            for (SuggestItemInfo item : showingList) {
                if (item == null) continue;
                // Called on the required uniqueId, so null items in the list are safe here; the
                // first match wins.
                if (uniqueId.equals(item.getUniqueId())) {
                    return ParcelableManager.localToVipc(item);
                }
            }
        } else if ("superx".equals(source)) {
            for (SuggestItemInfo item : showingList) {
                if (item == null) continue;
                // A "superx" click reports the first type 4 item, whatever its unique id.
                if (item.getType() == 4) {
                    return ParcelableManager.localToVipc(item);
                }
            }
        }

        return null;
    }

    /**
     * Two-stage JSON parse: the origin parameter gives a business key and a nested data string,
     * and the key picks which bean that data string is read into. Returns null when the input is
     * null, the outer parse fails, the key is not one of the six handled, or the chosen branch
     * fails.
     */
    public static BaseScenesItemInfo dealSuperXParameter(OriginInfo originInfo) {
        if (originInfo == null) {
            Logit.d(TAG, "dealSuperXParameter originInfo is null");
            return null;
        }

        SuperXEventBean.ParamBean paramBean =
            JsonUtil.json2Bean(originInfo.getParam(), SuperXEventBean.ParamBean.class);

        if (paramBean == null) {
            Logit.d(TAG, "dealSuperXParameter paramBean is null");
            return null;
        }

        // The extra field is copied from this outer bean onto whichever inner bean is built.
        String businessKey = paramBean.getBusinessKey();
        String data = paramBean.getData();
        Logit.d(TAG, "dealSuperXParameter: business key = " + businessKey);
        Logit.d(TAG, "dealSuperXParameter: data = " + data);
        BaseScenesItemInfo baseScenesItemInfo = null;
        boolean isEffectiveEvent = false;
        // Each branch catches its own exceptions, so malformed inner JSON only logs a warning and
        // leaves the result null.
        switch (businessKey) {
            case "FILM":
                try {
                    SuperXFilmBean superXFilmBean =
                            JsonUtil.json2Bean(data, SuperXFilmBean.class);
                    if (superXFilmBean != null) {
                        superXFilmBean.setExtra(paramBean.getExtra());
                        baseScenesItemInfo = new ScenesFilmItemInfo(superXFilmBean);
                        isEffectiveEvent = true;
                    }
                } catch (Exception e) {
                    Logit.w(TAG, "e:" + e.getMessage());
                }
                break;
            case "TRAIN":
                try {
                    SuperXTrainBean superXTrainBean =
                            JsonUtil.json2Bean(data, SuperXTrainBean.class);
                    // Train and flight events also need a notification type found in their
                    // SuperXConstants list; any other type is treated as not effective.
                    if (superXTrainBean != null
                            && SuperXConstants.S_SUPPORT_TRAIN_NOTIFICATION_LIST.contains(superXTrainBean.getNotificationType())) {
                        superXTrainBean.setExtra(paramBean.getExtra());
                        baseScenesItemInfo = new ScenesTrainItemInfo(superXTrainBean);
                        isEffectiveEvent = true;
                    }
                } catch (Exception e) {
                    Logit.w(TAG, "e:" + e.getMessage());
                }
                break;
            case "FLIGHT":
                try {
                    SuperXFlightBean superXFlightBean =
                            JsonUtil.json2Bean(data, SuperXFlightBean.class);
                    if (superXFlightBean != null
                            && SuperXConstants.S_SUPPORT_FLIGHT_NOTIFICATION_LIST.contains(superXFlightBean.getNotificationType())) {
                        superXFlightBean.setExtra(paramBean.getExtra());
                        baseScenesItemInfo = new ScenesFlightItemInfo(superXFlightBean);
                        isEffectiveEvent = true;
                    }
                } catch (Exception e) {
                    Logit.w(TAG, "e:" + e.getMessage());
                }
                break;
            case "TAXI":
                try {
                    SuperXTaxiBean superXTaxiBean =
                            JsonUtil.json2Bean(data, SuperXTaxiBean.class);
                    if (superXTaxiBean != null) {
                        superXTaxiBean.setExtra(paramBean.getExtra());
                        baseScenesItemInfo = new ScenesTaxiItemInfo(superXTaxiBean);
                        isEffectiveEvent = true;
                    }
                } catch (Exception e) {
                    Logit.w(TAG, "e:" + e.getMessage());
                }
                break;
            case "MEETING":
                try {
                    SuperXMeetingBean superXMeetingBean =
                            JsonUtil.json2Bean(data, SuperXMeetingBean.class);
                    if (superXMeetingBean != null) {
                        superXMeetingBean.setExtra(paramBean.getExtra());
                        baseScenesItemInfo = new ScenesMeetingItemInfo(superXMeetingBean);
                        isEffectiveEvent = true;
                    }
                } catch (Exception e) {
                    Logit.w(TAG, "e:" + e.getMessage());
                }
                break;
            case "EXPRESS":
                try {
                    SuperXExpressBean superXExpressBean =
                            JsonUtil.json2Bean(data, SuperXExpressBean.class);
                    if (superXExpressBean != null) {
                        superXExpressBean.setExtra(paramBean.getExtra());
                        baseScenesItemInfo = new ScenesExpressItemInfo(superXExpressBean);
                        isEffectiveEvent = true;
                    }
                } catch (Exception e) {
                    Logit.w(TAG, "e:" + e.getMessage());
                }
                break;
        }

        // Set only when a branch built an item, so a recognised key with unusable data still
        // returns null.
        if (!isEffectiveEvent) {
            Logit.d(TAG, "dealSuperXParameter: isEffectiveEvent is false");
            return null;
        }
        Logit.d(TAG, "dealSuperXParameter: ---------------------------");
        // Serialises the whole result for the log, which runs on every successful parse.
        Logit.d(TAG, "dealSuperXParameter: info = " + JsonUtil.bean2Json(baseScenesItemInfo));
        Logit.d(TAG, "dealSuperXParameter: --------------------------- end");
        return baseScenesItemInfo;

    }

    /**
     * Returns null for a null command. When the copilot does not exist or its floating window is
     * showing, an action-based intent is built; otherwise the intent targets the preview component
     * and brings an existing task to the front.
     */
    public static Intent createOrderJumpIntent(com.vivo.launchercopilot.parcelableitem.CommandInfo commandInfo, int area, boolean needAiEngineFlag, Context context) {
        Intent intent = null;
        if (commandInfo != null) {
            boolean isAlive = CopilotProcessManager.getInstance(context).queryCopilotProcess(context);
            boolean copilotExist = CopilotProcessManager.getInstance(context).isCopilotExist();
            boolean isShow = false;
            // The floating-window state is only queried while the process is alive; otherwise
            // isShow stays false and the existence check alone decides.
            if (isAlive) {
                isShow = CopilotProcessManager.getInstance(context).getIsFloatingWindowShow();
            }
            Logit.d(TAG, " createOrderJumpIntent isExist " + copilotExist + " isShow " + isShow + " isAlive " + isAlive);
            if (!copilotExist || isShow) {
                intent = new Intent("com.vivo.ai.copilot.widget.LAUNCHER");
                intent.setPackage("com.vivo.ai.copilot");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                intent = new Intent();
                intent.setPackage("com.vivo.ai.copilot");
                intent.setComponent(CopilotConstants.COPILOT_COMP_WITH_PREVIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            // Tagged with launch scene 1 via reflection; if that fails it is only logged, and the
            // intent is still returned untagged.
            if (needAiEngineFlag) {
                setLaunchScene(intent, 1);
            }
            String param = commandInfo.getParam();
            String jump_recid = commandInfo.getRecId();
            Logit.d(TAG, "jump param = " + param + " ,jump area = " + area + "; jump_recid= " + jump_recid);
            // The extras are the same in both branches, so the receiver reads the parameter, area
            // and rec id the same way wherever the intent is aimed.
            intent.putExtra("jump_source", "com.vivo.launchercopilot");
            intent.putExtra("jump_param", param);
            intent.putExtra("jump_area", area);
            intent.putExtra("jump_recid", jump_recid);
        }
        return intent;
    }

    /**
     * Runs on CopilotViewWorkThread. Unlike createOrderJumpIntent, only copilot existence chooses
     * between the component intent and the action intent; the floating window is not checked.
     */
    public static void jumpToCopilotFromVacancy(final Context context, final AuthorizeOrderText authorizeOrderText, int widgetId) {

        CopilotViewWorkThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                //获取Copilot进程是否存在
                boolean isExist = CopilotProcessManager.getInstance(context).isCopilotExist();
                //如果Copilot进程存在
                if (isExist) {
                    intent.setPackage("com.vivo.ai.copilot");
                    intent.setComponent(CopilotConstants.COPILOT_COMP_WITH_PREVIEW);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    intent.setAction("com.vivo.ai.copilot.widget.LAUNCHER");
                    intent.setPackage("com.vivo.ai.copilot");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.putExtra("jump_source", "com.vivo.launchercopilot");
                // The intent carries area 1 while the click feedback below reports area 2.
                intent.putExtra("jump_area", 1);

                CommandInfo commandInfo = null;
                if (authorizeOrderText != null) {
                    commandInfo = authorizeOrderText.getCommandInfo();
                }
                // A null AuthorizeOrderText or command still launches, just without jump_param and
                // jump_recid.
                if (commandInfo != null) {
                    Logit.d(TAG, "jumpToCopilotFromAuthorizeOrder param = " + authorizeOrderText.getCommandInfo().getParam()
                            + "; jump_recid = " + authorizeOrderText.getCommandInfo().getRecId());
                    intent.putExtra("jump_param", authorizeOrderText.getCommandInfo().getParam());
                    intent.putExtra("jump_recid", authorizeOrderText.getCommandInfo().getRecId());
                }
                // The 0/1/2 status is passed on unchanged as copilot_widget_click_fail_reason, so
                // feedback is sent whether or not the launch worked.
                int startStatus = startActivitySafety(context, intent);
                Logit.d(TAG, "jumpToCopilotFromVacancy, start activity success = " + startStatus + " widgetId = " + widgetId);

                Bundle bundle = new Bundle();
                bundle.putInt("widget_id", widgetId);
                bundle.putString("source", "recommend");
                // Without a command, description and rec_id are sent as empty strings rather than
                // left out.
                bundle.putString("description", commandInfo == null ? "" : commandInfo.getUniqueId());
                bundle.putInt("area", 2);
                bundle.putString("rec_id", commandInfo == null ? "" : commandInfo.getRecId());
                bundle.putInt("copilot_widget_click_fail_reason", startStatus);
                KeepWidgetAliveManager.getInstance(context).onWidgetClickFeedBack(bundle);
            }
        });
    }

    /**
     * Posted to the work thread; the launch status is not checked, so a failure only shows in the
     * log.
     */
    public static void jumpToAIESetting(final Context context) {
        CopilotViewWorkThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent();
                intent.setAction("com.vivo.aiengine.action.AIE_SETTINGS_ACTIVITY");
                intent.setPackage("com.vivo.aiengine");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("jump_source", "com.vivo.launchercopilot");
                Logit.d(TAG, "jumpToAIESetting: start activity");
                startActivitySafety(context, intent);
            }
        });
    }

    /**
     * Same action string as the copilot launcher intent, but addressed to a different package; the
     * result is likewise ignored.
     */
    public static void jumpToBaseCopilotClient(final Context context) {
        CopilotViewWorkThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent("com.vivo.ai.copilot.widget.LAUNCHER");
                intent.setPackage("com.vivo.ai.base.copilot");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("jump_source", "com.vivo.launchercopilot");
                Logit.d(TAG, "jumpToBaseCopilotClient: start activity, action = " + intent.getAction() + " ,package = " + intent.getPackage());
                startActivitySafety(context, intent);
            }
        });
    }

    /**
     * Plain launch: no source view and no boosted animation.
     */
    public static int startActivitySafety(Context context, Intent intent) {
        return startActivitySafety(context, intent, null, false);
    }

    /**
     * @return 0 启动成功, 1 找不到 Activity, 2 其他异常
     */
    public static int startActivitySafety(Context context, Intent intent, View view, boolean isNeedAnimation) {
        // With animation, ActivityStartBooster is tried first and a plain startActivity is the
        // fallback; 0 is returned in both cases, and an exception from the fallback is mapped like
        // any other.
        try {
            if (context != null && intent != null) {
                Logit.d(TAG, "startActivitySafety: intent action = " + intent.getAction() + " intent " + intent);
                if (isNeedAnimation) {
                    boolean isSuccess = ActivityStartBooster.startActivityBoost(context, intent, view, null);
                    Logit.d(TAG, "startActivityBoost isSuccess " + isSuccess);
                    if (!isSuccess) {
                        context.startActivity(intent);
                    }
                } else {
                    context.startActivity(intent);
                    Logit.d(TAG, "start success");

                }
                return 0;
            } else {
                Logit.d(TAG, "startActivitySafety failed,context==null||intent==null");
                // A null context or intent gives 2, the same code as an unexpected exception, so
                // callers cannot tell the two apart.
                return 2;

            }
        } catch (ActivityNotFoundException e) {
            Logit.d(TAG, "startActivitySafety failed, ActivityNotFound e.getMessage() = " + e.getMessage());
            // 1 means no activity matched the intent.
            return 1;
        } catch (Exception e) {
            Logit.d(TAG, "startActivitySafety failed,e.getMessage() = " + e.getMessage());
            return 2;

        }
    }

    /**
     * Linear scan with equals; a null or empty array or an empty target gives false, and null
     * array elements never match.
     */
    public static boolean isStringArrayCantainsString(String[] strings, String target) {
        if (strings == null || strings.length <= 0 || TextUtils.isEmpty(target)) {
            return false;
        }
        for (int j = 0; j < strings.length; j++) {
            if (target.equals(strings[j])) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据请求类型ID找对应的可请求action
     * @param requestType 请求类型
     * @return 对应的action，未知类型返回空串
     */
    public static String getActionFromRequestType(String requestType) {
        // Unknown types give the empty string; "request_normal" and "request_load" share one
        // action.
        String action = "";
        switch (requestType) {
            case "request_normal":
            case "request_load":
                action = "content://com.vivo.aiengine.decision/AppSuggestConvener/MIX_SUGGEST_REQUEST";
                break;
            case "request_dislike":
                action = "content://com.vivo.aiengine.decision/AppSuggestConvener/APP_SUGGEST_LOSE_INTEREST";
                break;
            case "request_uninstall":
                action = "content://com.vivo.aiengine.decision/AppSuggestConvener/APP_SUGGEST_BATCH_UNINSTALL";
            default:
                break;
        }
        return action;
    }



    /**
     * Walks up from the parent, so the view passed in is never returned itself; the nearest
     * AppWidgetHostView ancestor is returned, or null once the top of the tree is reached.
     */
    public static AppWidgetHostView getLauncherAppWidgetHostView(View view) {
        if (view != null) {
            do {
                if (view.getParent() == null) {
                    break;
                }
                view = (View) view.getParent();
                if (view instanceof AppWidgetHostView) {
                    return (AppWidgetHostView) view;
                }
            } while (view != null);
        }
        return null;
    }

    /**
     * 反射获取 某个类的 某个方法
     * @param cls 类的字节码
     * @param methodName 方法名
     * @param parameterTypes 方法参数
     * @return 方法对象，失败返回null
     */
    public static Method reflectMethod(Class cls, String methodName, Class<?>... parameterTypes) {
        // Only methods declared on cls itself are found, not inherited ones; any lookup or access
        // failure is logged and gives null.
        if (cls == null || TextUtils.isEmpty(methodName)) {
            return null;
        }
        try {
            Method method = cls.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Exception e) {
            Logit.d(TAG, e.getMessage());
            return null;
        }
    }

    /**
     * 将object数组拼接成String
     */
    public static String stringAppend(Object... objs) {
        // Each element goes through StringBuilder.append(Object), so a null element becomes "null"
        // and no arguments give "".
        StringBuilder sb = new StringBuilder();
        for (Object obj : objs) {
            sb.append(obj);
        }
        return sb.toString();
    }

    /**
     * 一般广播注册
     */
    public static void registerReceiverCompat(Context context, BroadcastReceiver bcr,
                                              IntentFilter filter, Boolean isExported) {
        // Every failure is caught and logged, so a caller cannot tell whether the receiver was
        // registered; a null isExported fails when unboxed and leaves it unregistered.
        try {
            Logit.d(TAG, "registerReceiver  = " + filter.toString());
            if (isAtLeastT()) {
                // The export flags are read from Context by name at run time rather than
                // referenced as constants.
                Class<?> contextClass = Class.forName("android.content.Context");

                if (isExported) {
                    //RECEIVER_EXPORTED=2
                    Field receiverExportedField = contextClass.getField("RECEIVER_EXPORTED");
                    context.registerReceiver(bcr, filter, receiverExportedField.getInt(null));
                } else {
                    //RECEIVER_NOT_EXPORTED=4
                    Field receiverNotExportedField = contextClass.getField("RECEIVER_NOT_EXPORTED");
                    context.registerReceiver(bcr, filter, receiverNotExportedField.getInt(null));
                }
            } else {
                //反射用，首先判断是否为高版本，否则直接拿Context注册
                context.registerReceiver(bcr, filter);
            }
        } catch (Exception e) {
            Logit.d(TAG, "register exception." + e);
        }

    }

    /**
     * 通过action得到最后一部分
     */
    public static String getShortActionNameByAction(String action) {
        // Returns the text after the last slash, so the merge-suggestion action gives
        // "MIX_SUGGEST_REQUEST"; String.split drops trailing empty parts, so "a/b/" gives "b".
        if (TextUtils.isEmpty(action)) {
            return "";
        }
        String[] actionArray = action.split("/");
        return actionArray[actionArray.length - 1];
    }

    /**
     * 获取系统版本号
     */
    public static float getRomVersion() {
        // Lazy cache: read from FtBuild on first use and kept in a boxed Float.
        if (sRomVersion.floatValue() == 0) {
            sRomVersion = FtBuild.getRomVersion();
        }
        return sRomVersion;
    }

    public static boolean isAtLeastOSROM15() {
        // The whole-number ROM version 15 and anything above it pass.
        if (getRomVersion() >= 15.0F) {
            return true;
        }
        return false;
    }

    /**
     * Always returns true, so registerReceiverCompat always takes the branch that passes export
     * flags.
     */
    public static boolean isAtLeastT() {
        return true;
    }
    /**
     * 状态栏适配
     */
    public static void setStatusBarColor(Window window) {
        // A null window is ignored.
        if (window == null) {
            return;
        }
        View decor = window.getDecorView();
        // Lays the content out behind the status and navigation bars and asks for dark bar icons
        // suited to a light background.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // Translucent status must be cleared and bar-background drawing enabled, or the platform
        // ignores the status bar colour set next.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);// 设置状态栏透明
    }

    public static SharedPreferences getPrefs(Context context) {
        // A null context falls back to the application; this file is separate from the
        // "_preferences" file used by the two Boolean helpers below, so the same key is stored
        // independently in each.
        Context appContext = (context == null ? LauncherCopilotApplication.getApplication() : context);
        return appContext.getSharedPreferences("com.vivo.launchercopilot_prefs", Context.MODE_PRIVATE);

    }

    public static void saveCopilotService(Context context, String key, boolean isChecked) {
        SharedPreferences mSharedPreferences = getPrefs(context);
        SharedPreferences.Editor editable = mSharedPreferences.edit();
        editable.putBoolean(key, isChecked);
        // apply writes asynchronously, so a read right after sees the new value in memory before
        // it reaches disk.
        editable.apply();
    }

    public static boolean getCopilotService(Context context, String key) {
        SharedPreferences settings = getPrefs(context);
        // A key that was never saved reads as true, so settings default to on.
        return settings.getBoolean(key, true);
    }

    public static boolean getCopilotServiceBoolean(Context context, String key) {
        // Reads the "_preferences" file, not the "_prefs" file used by getCopilotService; an
        // unsaved key also defaults to true.
        Context appContext = (context == null ? LauncherCopilotApplication.getApplication() : context);
        SharedPreferences mSharedPreferences = appContext.getSharedPreferences("com.vivo.launchercopilot_preferences", Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean(key, true);
    }

    public static void saveCopilotServiceBoolean(Context context, String key, boolean isChecked) {
        // Writes to the same file getCopilotServiceBoolean reads, with the same null-context
        // fallback.
        Context appContext = (context == null ? LauncherCopilotApplication.getApplication() : context);
        SharedPreferences mSharedPreferences = appContext.getSharedPreferences(
                "com.vivo.launchercopilot_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editable = mSharedPreferences.edit();
        editable.putBoolean(key, isChecked);
        editable.apply();
    }

    /**
     * 通过反射设置 Intent 的启动场景
     * @param intent 目标 Intent
     * @param scene 场景值
     */
    public static void setLaunchScene(Intent intent, int scene) {
        Logit.d(TAG, "setLauncherScene, scene= " + scene + "; intent= " + intent);
        // The method is resolved on Intent only once; any failure, including the method not
        // existing on this device, is logged and leaves the intent unchanged.
        try {
            if (mSetLauncherScene == null) {
                //反射获取类
                Class<?> intentClazz = Class.forName("android.content.Intent");
                //反射获取 class 中的某个方法
                mSetLauncherScene = intentClazz.getDeclaredMethod("setLaunchScene", int.class);
                //扩大访问权限，以便在外部调用该方法
                mSetLauncherScene.setAccessible(true);
            }
            //调用某个实例的该方法，传入参数
            mSetLauncherScene.invoke(intent, scene);

            Logit.d(TAG, "setLauncherScene success");
        } catch (Exception e) {
            Logit.e(TAG, "setLauncherScene exception, ", e);
        }
    }


}
