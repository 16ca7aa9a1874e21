/*
 * Caches card records for widgets in two concurrent maps: one from widget id to
 * LauncherCopilotInfo, and an index from container name to the set of widget ids it hosts. put
 * accepts only containers that appear in DataPersistenceManager's container list. It first
 * detaches the widget from whatever container held it, so through put a widget id sits in at most
 * one container. Removal paths keep both maps in step and drop a container key once its set
 * becomes empty. Bulk readers get newly built maps and lists, though the records inside them are
 * shared.
 */
package com.vivo.launchercopilot.data.datastructure;

import android.text.TextUtils;

import com.vivo.launchercopilot.data.DataPersistenceManager;
import com.vivo.launchercopilot.utils.Logit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用于存放缓存数据
 */
public class LauncherCopilotModel {
    public static final String DEFAULT_CONTAINER = "com.evmerel.launcher2";
    private static final String TAG = "LauncherCopilotModel";

    /**
     * 核心数据：widgetId -> 卡片信息
     */
    private final ConcurrentHashMap<Integer , LauncherCopilotInfo> mCopilotModel = new ConcurrentHashMap<Integer , LauncherCopilotInfo>();
    /**
     * container name -> widgetId 集合
     */
    private final ConcurrentHashMap<String, HashSet<Integer>> mContainerWidgetMap = new ConcurrentHashMap<>();

    public void put(String container, int widgetId, LauncherCopilotInfo launcherCopilotInfo){
        Logit.d(TAG,"put: container = " + container + " ,widgetId = " + widgetId + "size = " + ((launcherCopilotInfo != null && launcherCopilotInfo.getShowingList() != null) ? launcherCopilotInfo.getShowingList().size() : null));
        boolean isExist = false;
        // Empty entries in the container list are skipped, so an empty container name never
        // passes. For example, with the list [a, b], put with container c only logs and stores
        // nothing.
        for (String item: DataPersistenceManager.getInstance().getContainerList()) {
            if (TextUtils.isEmpty(item) || !item.equals(container))continue;
                isExist = true;
                break;
        }

        if (!isExist){
            Logit.d(TAG,"put: container not valid");
            return;
        }

        // Detaching first stops the old container's set from still listing this widget after it
        // moves to a new container.
        removeWidgetIdInContainerMap(widgetId);
        mContainerWidgetMap.computeIfAbsent(container, k -> new HashSet<>()).add(widgetId);
        // The info must not be null, because ConcurrentHashMap rejects null values.
        mCopilotModel.put(widgetId, launcherCopilotInfo);
    }

    public LauncherCopilotInfo get(int widgetId) {
        return mCopilotModel.get(widgetId);
    }

    public ConcurrentHashMap<Integer, LauncherCopilotInfo> getAllModel() {
        return new ConcurrentHashMap<>(mCopilotModel);
    }

    public ConcurrentHashMap<Integer, LauncherCopilotInfo> getModelByContainer(String container) {
        ConcurrentHashMap<Integer, LauncherCopilotInfo> result = new ConcurrentHashMap<>();
        if (TextUtils.isEmpty(container)) return result;
        ArrayList<Integer> widgetList = getWidgetList(container);
        for (Integer widgetId : widgetList) {
            if (widgetId == null) continue;
            LauncherCopilotInfo widInfo = mCopilotModel.get(widgetId);
            // Ids that are in the index but missing from the main map are logged and left out of
            // the result.
            if (widInfo == null) {
                Logit.d(TAG, "getModelByContainer: cannot find widget info in map, widgetId = " + widgetId + " ,container = " + container);
                continue;
            }
            result.put(widgetId, mCopilotModel.get(widgetId));
        }
        return result;
    }

    public void remove(int widgetId) {
        mCopilotModel.remove(widgetId);
        removeWidgetIdInContainerMap(widgetId);
    }

    public void clear() {
        mCopilotModel.clear();
        mContainerWidgetMap.clear();
    }

    public void clear(String container) {
        if (TextUtils.isEmpty(container)) return;
        // Looping over a copied list lets removeWidgetIdInContainerMap change the live set without
        // disturbing this loop.
        ArrayList<Integer> widgetList = getWidgetList(container);
        for (Integer widgetId : widgetList) {
            if (widgetId == null) continue;
            mCopilotModel.remove(widgetId);
            removeWidgetIdInContainerMap(widgetId);
        }
        // Removing the last id already drops the key; this line also removes the key when no id
        // emptied it, as with an empty set.
        mContainerWidgetMap.remove(container);
    }

    public ArrayList<Integer> getWidgetList(String container) {
        ArrayList<Integer> result = new ArrayList<>();
        if (TextUtils.isEmpty(container)) return result;
        HashSet<Integer> set = mContainerWidgetMap.get(container);
        if (set != null) {
            result = new ArrayList<>(set);
        }
        return result;
    }

    public String getContainerByWidgetId(Set<Integer> widgetIds) {
        if (widgetIds == null) return "";
        // Returns the first container found while following the set's iteration order. An empty
        // string means no id matched or the set was null.
        for (Integer widgetId: widgetIds) {
            if (widgetId == null) continue;
            String container = getContainerByWidgetId(widgetId);
            if (!TextUtils.isEmpty(container)) {
                return container;
            }
        }
        return "";
    }

    public String getContainerByWidgetId(int widgetId) {
        // Scans every container in turn and returns the empty string when the id is in none of
        // them.
        for (String container : mContainerWidgetMap.keySet()) {
            if (container == null) continue;
            HashSet<Integer> hashSet = mContainerWidgetMap.get(container);
            if (hashSet != null && hashSet.contains(widgetId)) {
                return container;
            }
        }
        return "";
    }

    public boolean isEmpty() {
        return mCopilotModel.isEmpty();
    }

    public HashMap<Integer, String> getWidgetIdContainerMap() {
        HashMap<Integer, String> map = new HashMap<>();
        for (String container : mContainerWidgetMap.keySet()) {
            if (container == null) continue;
            HashSet<Integer> widgetIdList = mContainerWidgetMap.get(container);
            if(widgetIdList == null) continue;
            for (Integer widgetId : widgetIdList) {
                if (widgetId == null) continue;
                // If an id were listed under two containers, the one iterated last would win here.
                map.put(widgetId, container);
            }
        }
        return map;
    }

    /**
     * Only the first container holding the id is edited, which is enough while put keeps each id
     * in a single container. The container key is dropped once its set is empty; for example,
     * removing 3 from {3} removes the whole entry.
     */
    private void removeWidgetIdInContainerMap(int widgetId) {
        String containerToRemove = "";
        for (String container : mContainerWidgetMap.keySet()) {
            if (container == null) continue;

            HashSet<Integer> hashSet = mContainerWidgetMap.get(container);
            if (hashSet != null && hashSet.contains(widgetId)) {
                hashSet.remove(widgetId);
                if (hashSet.isEmpty()) {
                    containerToRemove = container;
                }
                // 只处理第一个包含该 widgetId 的容器
                break;
            }
        }

        if (!TextUtils.isEmpty(containerToRemove)) {
            mContainerWidgetMap.remove(containerToRemove);
        }
    }

}
