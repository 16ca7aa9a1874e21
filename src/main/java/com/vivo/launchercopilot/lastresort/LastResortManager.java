/*
 * Fallback for the desktop widget: when the last data parse failed and the data center reports no
 * abnormal state, it reads a bundled JSON response from assets and pushes the same suggestion
 * content to every CopilotWidgetProvider widget id. Callers record parse results with
 * setParseDataSuccess and request the fallback with refreshSpecifiedState(boolean), which posts
 * REFRESH_MESSAGE to a main-looper WeakReferenceHandler; that handler calls back processMessage,
 * which runs the refresh. A successful parse removes any pending refresh message, and the refresh
 * re-checks the flag as well, so a success reported before the message runs cancels the fallback.
 */
package com.vivo.launchercopilot.lastresort;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.os.Message;

import com.vivo.assistant.vcorewdsdk.entity.CommandInfo;
import com.vivo.assistant.vcorewdsdk.entity.ItemInfo;
import com.vivo.assistant.vcorewdsdk.entity.ResponseData;
import com.vivo.assistant.vcorewdsdk.entity.ScreenInfo;
import com.vivo.assistant.vcorewdsdk.entity.WidgetInfo;
import com.vivo.launchercopilot.CopilotWidgetProvider;
import com.vivo.launchercopilot.LauncherCopilotApplication;
import com.vivo.launchercopilot.data.CopilotDataCenter;
import com.vivo.launchercopilot.data.datastructure.LauncherCopilotInfo;
import com.vivo.launchercopilot.datareport.Singleton;
import com.vivo.launchercopilot.parcelableitem.ParcelableManager;
import com.vivo.launchercopilot.parcelableitem.SuggestItemInfo;
import com.vivo.launchercopilot.utils.JsonUtil;
import com.vivo.launchercopilot.utils.Logit;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

/** 桌面组件兜底策略,读取json文件，对指定的state进行兜底 **/
public class LastResortManager implements IHandlerMessage {

    private static final String TAG = "LastResortManager";

    /**
     * Stored as the uuid of every fallback LauncherCopilotInfo, so fallback entries carry this
     * value.
     */
    public static final String LAST_RESORT_UUID = "com.vivo.launchercopilot_03c82afa-e478-4f12-a60f-fc55b0841ab7";

    /**
     * The only message code processMessage acts on; setParseDataSuccess(true) removes queued
     * messages with this code.
     */
    public static final int REFRESH_MESSAGE = 1;

    /**
     * The Singleton helper calls create to build the single instance, whose constructor is
     * private.
     */
    private static final Singleton<LastResortManager> SINGLETON = new Singleton<LastResortManager>() {
        @Override
        protected LastResortManager create() {
            return new LastResortManager();
        }
    };

    // 数据通信最后一次解析是否成功
    private boolean parseDataSuccess = true;

    // 使用WeakReference防止内存泄露
    private final WeakReferenceHandler mHandler;

    /**
     * 获取单例对象
     */
    public static LastResortManager get() {
        return SINGLETON.get();
    }

    /**
     * Binding the handler to the main looper means each queued refresh runs on the main thread,
     * whatever thread posted it.
     */
    private LastResortManager() {
        // 获取主线程Looper，并将其与handler关联起来
        mHandler = new WeakReferenceHandler(this, Looper.getMainLooper());
    }

    public boolean isParseDataSuccess() {
        return parseDataSuccess;
    }

    /**
     * 标记parseDataSuccess状态，解析成功时移除待执行的兜底刷新。
     * @param parseDataSuccess true: 解析成功；false: 解析失败
     */
    public void setParseDataSuccess(boolean parseDataSuccess) {
        this.parseDataSuccess = parseDataSuccess;
        // Cancels a refresh queued by refreshSpecifiedState(true) that has not run yet; a failure
        // (false) leaves queued messages in place.
        if (parseDataSuccess && mHandler != null) {
            Logit.d(TAG, "remove refresh");
            mHandler.removeMessages(REFRESH_MESSAGE);
        }
    }

    /**
     * 触发兜底策略。
     * 1、读取assets目录下的SpecialDoubleOrderData.json文件。
     * 2、结合AppWidget的id，将兜底数据更新到CopilotDataCenter
     */
    public void refreshSpecifiedState() {
        Logit.d(TAG, "isParseDataSuccess: " +
                isParseDataSuccess());
        if (isParseDataSuccess()) {
            return;
        }
        Context context = LauncherCopilotApplication.getApplication();
        if (context == null) {
            return;
        }
        // Any state other than 0 ends the method before assets are read, so the fallback never
        // replaces an abnormal-state display.
        int abnormalState = CopilotDataCenter.getInstance(context).getAbnormalState();
        if (abnormalState != 0) {
            Logit.d(TAG, "refreshSpecifiedState: not in normal state. current state is " +
                    abnormalState);
            return;
        }
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, CopilotWidgetProvider.class);
        int[] allWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        HashMap<Integer, LauncherCopilotInfo> infoMap = new HashMap<>();
        if (allWidgetIds != null && allWidgetIds.length > 0) {
            Logit.d(TAG, "allWidgetIds size: " + allWidgetIds.length);
            try {
                InputStream is = context.getAssets().open("SpecialDoubleOrderData.json");
                // The "\\A" delimiter matches only at the start of input, so next() returns the
                // whole file as one string.
                Scanner scanner = new Scanner(is, "UTF-8").useDelimiter("\\A");
                String readJson = scanner.next();
                ResponseData responseData = JsonUtil.json2Bean(readJson, ResponseData.class);
                List<CommandInfo> commandInfoList = responseData.getCommandInfoList();
                if (commandInfoList == null) {
                    Logit.e(TAG, "commandInfoList is null");
                    return;
                }
                // Index 0 becomes the duel command and index 1 the display command, so fewer than
                // two entries cannot fill both.
                if (commandInfoList.size() < 2) {
                    Logit.e(TAG, "commandInfoList size < 2");
                    return;
                }
                List<ScreenInfo> screenInfoList = responseData.getScreenInfoList();
                if (screenInfoList == null) {
                    Logit.e(TAG, "screenInfoList is null");
                    return;
                }
                LauncherCopilotInfo firstInfo = new LauncherCopilotInfo();
                firstInfo.setDuelCommand(ParcelableManager.vipcToLocal(commandInfoList.get(0)));
                firstInfo.setDisplayCommand(ParcelableManager.vipcToLocal(commandInfoList.get(1)));
                firstInfo.setUuid(LAST_RESORT_UUID);
                firstInfo.setStateCode(5);
                // The same firstInfo is overwritten on each pass, so after the loops it holds the
                // last screen's id and the last non-null widget's priority and items; with screens
                // 1 and 2, screenId ends as 2.
                for (ScreenInfo screenInfo : screenInfoList) {
                    firstInfo.setScreenId(screenInfo.getScreenId());
                    List<WidgetInfo> widgetInfoList = screenInfo.getWidgetInfoList();
                    if (widgetInfoList == null) {
                        Logit.e(TAG, "widgetInfoList is null");
                        return;
                    }
                    Logit.d(TAG, "widgetInfoList size: " + widgetInfoList.size());
                    for (WidgetInfo widgetInfo : widgetInfoList) {
                        if (widgetInfo == null) {
                            continue;
                        }
                        if (widgetInfo.getWidgetType() != 1) {
                            Logit.e(TAG, "WidgetType is error");
                            // Any return inside the try skips the loop at 185, leaving infoMap
                            // empty, so the check at 201 sends nothing.
                            return;
                        }
                        firstInfo.setPriority(widgetInfo.getPriority());
                        List<ItemInfo> itemInfoList = widgetInfo.getItemInfoList();
                        if (itemInfoList == null) {
                            Logit.e(TAG, "itemInfoList is null");
                            return;
                        }
                        ArrayList<SuggestItemInfo> infoList = new ArrayList<>();
                        for (ItemInfo itemInfo : itemInfoList) {
                            if (itemInfo != null) {
                                SuggestItemInfo suggestItemInfo =
                                        ParcelableManager.vipcToLocal(itemInfo);
                                infoList.add(suggestItemInfo);
                            } else {
                                Logit.e(TAG, "itemInfo is null");
                                return;
                            }
                        }
                        firstInfo.setShowingList(infoList);
                    }
                }
                // Each widget id gets its own info that differs only in the id; ids [3, 7] give
                // two map entries keyed 3 and 7 with identical content and the same showing list
                // reference.
                for (int widgetId : allWidgetIds) {
                    LauncherCopilotInfo info = new LauncherCopilotInfo(widgetId);
                    info.setUuid(firstInfo.getUuid());
                    info.setDuelCommand(firstInfo.getDuelCommand());
                    info.setDisplayCommand(firstInfo.getDisplayCommand());
                    info.setPriority(firstInfo.getPriority());
                    info.setScreenId(firstInfo.getScreenId());
                    info.setStateCode(firstInfo.getStateCode());
                    info.setShowingList(firstInfo.getShowingList());
                    infoMap.put(widgetId, info);
                }
                is.close();
            } catch (Exception e) {
                Logit.e(TAG, "readJsonFile IOException", e);
            }
        }
        // Only a non-empty map reaches the data center, so an empty widget list or a failed read
        // changes nothing.
        if (infoMap.size() > 0) {
            Logit.d(TAG, "infoMap size: " + infoMap.size());
            CopilotDataCenter.getInstance(context).updateLastResortState(infoMap);
        }
    }

    /**
     * 用于延时5秒再执行兜底策略。
     * @param needDelay true：延时5秒，false：不需要延时
     */
    public void refreshSpecifiedState(boolean needDelay) {
        // Each call queues one more message; several queued messages each run a refresh, and each
        // run re-checks the parse flag.
        if (mHandler == null) {
            return;
        }
        Logit.d(TAG, "needDelay: " + needDelay);
        if (needDelay) {
            // Runs the refresh 5000 ms later, leaving time for a successful parse to remove this
            // message first.
            mHandler.sendEmptyMessageDelayed(REFRESH_MESSAGE, WeakReferenceHandler.MSG_DELAY_5000);
        } else {
            mHandler.sendEmptyMessage(REFRESH_MESSAGE);
        }
    }

    @Override
    public void processMessage(Message message) {
        // Other message codes are ignored.
        switch (message.what) {
            case REFRESH_MESSAGE:
                refreshSpecifiedState();
                break;
            default:
                break;
        }
    }
}
