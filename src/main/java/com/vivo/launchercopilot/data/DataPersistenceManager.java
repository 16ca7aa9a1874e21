/*
 * Stores widget data in a multi-process MMKV store under two kinds of keys. Each container has a
 * comma-joined id list under "<container>_widget_id_storage", and each widget id has a parcelable
 * LauncherCopilotInfo under "info_of_<id>". A lazily created singleton owns the store handle,
 * which stays null until the application reports MMKV initialised; while it is null, the public
 * methods return early or return empty results. Saving writes each known container's id list and
 * then each info entry. Loading reads one container's ids and decodes their infos, and removal
 * deletes info entries and then rewrites the id list.
 */
package com.vivo.launchercopilot.data;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;
import com.vivo.launchercopilot.LauncherCopilotApplication;
import com.vivo.launchercopilot.data.datastructure.LauncherCopilotInfo;
import com.vivo.launchercopilot.data.datastructure.LauncherCopilotModel;
import com.vivo.launchercopilot.utils.JsonUtil;
import com.vivo.launchercopilot.utils.Logit;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 缓存管理者
 */
public class DataPersistenceManager {
    /**
     * 存储Cl预览元素相关信息
     */
    private static final String KEY_INFO_STORAGE_PREFIX = "info_of_";
    /**
     * 某个容器id数组的存储后缀
     */
    private static final String KEY_STORAGE_WIDGET_ID_SUFFIX = "_widget_id_storage";
    /**
     * ","分割符
     */
    private static final String ID_SPILT = ",";
    /**
     * 存储全部数据的MMKV名称
     */
    private static final String MMKV_INSTANCE_LAUNCHER_COPILOT_MODEL = "launcher_copilot_model";
    private static final String TAG = "DataPersistenceManager";
    private static final boolean DEBUG = true;
    /**
     * INIT_LOCK guards creation of the singleton and MMKV_CREATE_LOCK guards opening the store, so
     * the two never wait on each other.
     */
    private static final Object INIT_LOCK = new Object();
    private static final Object MMKV_CREATE_LOCK = new Object();
    /**
     * Static, but filled by the private constructor, which runs once for the singleton, so it
     * holds exactly the two container names added there.
     */
    private static final ArrayList<String> CONTAINER_LIST = new ArrayList<>();
    private volatile MMKV mMMKV = null;
    private static volatile DataPersistenceManager sInstance;

    /**
     * The volatile field lets callers skip the lock once the store is open. If the application
     * object is missing or MMKV still fails to initialise after the retry, null is returned and
     * the next call tries again.
     */
    private MMKV getMMKV() {
        if (mMMKV == null) {
            synchronized (MMKV_CREATE_LOCK) {
                if (mMMKV == null && LauncherCopilotApplication.getApplication() != null) {
                    if (!LauncherCopilotApplication.getApplication().isMMKVInit()) {
                        LauncherCopilotApplication.getApplication().retryInitMMKV();
                    }
                    if (LauncherCopilotApplication.getApplication().isMMKVInit()) {
                        mMMKV = MMKV.mmkvWithID(MMKV_INSTANCE_LAUNCHER_COPILOT_MODEL,
                                MMKV.MULTI_PROCESS_MODE);
                    } else {
                        Logit.d(TAG, "getMMKV: current mmkv not init");
                    }
                }
            }
        }
        return mMMKV;
    }

    private DataPersistenceManager() {
        // 构造中加载
        CONTAINER_LIST.add("com.evmerel.launcher2");
        CONTAINER_LIST.add("com.vivo.hiboard");
    }

    /**
     * Double-checked locking over the volatile sInstance means the constructor runs once, so
     * CONTAINER_LIST is filled only once.
     */
    public static DataPersistenceManager getInstance() {
        if (sInstance == null) {
            synchronized (INIT_LOCK) {
                if (sInstance == null) {
                    sInstance = new DataPersistenceManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 存储某个容器下的Clid
     *
     * @param list
     * @param container
     */
    public void saveWidgetId(ArrayList<Integer> list,String container) {
        StringBuilder stringBuilder = new StringBuilder();
        boolean isFirst = true;
        MMKV mmkv = getMMKV();
        if (mmkv == null) {
            Logit.d(TAG, "saveWidgetId: mmkv is null");
            return;
        }
        // An empty container name would make a key of the suffix alone, so nothing is written for
        // it.
        if (TextUtils.isEmpty(container)) {
            return;
        }
        // Null ids are skipped and the rest are joined with commas, so [3, null, 7] is stored as
        // "3,7". An empty list stores an empty string, which getWidgetId reads back as no ids, and
        // each call replaces the container's whole stored list.
        for (Integer string : list) {
            if (string == null) {
                continue;
            }
            if (!isFirst) {
                stringBuilder.append(ID_SPILT);
            }
            stringBuilder.append(string);
            isFirst = false;
        }
        Logit.d(TAG, "saveWidgetId: saving widgetId set, container = " + container +" ,widgetId set = " + stringBuilder);
        mmkv.encode(container + KEY_STORAGE_WIDGET_ID_SUFFIX, stringBuilder.toString());
    }

    /**
     * 获取某个容器下的所有CloneLayer的widgetId数组
     *
     * @param container
     * @return
     */
    public ArrayList<Integer> getWidgetId(String container) {
        ArrayList<Integer> arrayList = new ArrayList<>();
        MMKV mmkv = getMMKV();
        if (mmkv == null) {
            Logit.d(TAG, "getWidgetId: mmkv is null");
            return arrayList;
        }
        if (TextUtils.isEmpty(container)) {
            return arrayList;
        }
        String storedIds = mmkv.decodeString(container + KEY_STORAGE_WIDGET_ID_SUFFIX);
        if (TextUtils.isEmpty(storedIds)) {
            return arrayList;
        }
        // This reverses saveWidgetId. Empty pieces such as the middle of "3,,7" are skipped, and
        // pieces that fail to parse are logged and dropped, so "3,x,7" yields [3, 7].
        String[] stringArray = storedIds.split(ID_SPILT);
        for (String s : stringArray) {
            if (TextUtils.isEmpty(s)) {
                continue;
            }
            try {
                arrayList.add(Integer.parseInt(s));
            } catch (Exception e) {
                Logit.d(TAG, "getWidgetId: parse exception, s = " + s,e);
            }
        }
        return arrayList;
    }

    /**
     * 保存管理者数据
     *
     * @param model
     */
    public void saveLauncherCopilotModel(LauncherCopilotModel model) {
        Logit.d(TAG, "saveLauncherCopilotModel: saveLauncherCopilotModel" );
        if (model == null) {
            return;
        }
        ConcurrentHashMap<Integer, LauncherCopilotInfo> map = model.getAllModel();
        if (map == null) {
            return;
        }
        MMKV mmkv = getMMKV();
        if (mmkv == null) {
            Logit.d(TAG, "saveLauncherCopilotModel: mmkv is null");
            return;
        }
        // Each container's id list is written before the info entries. An info key holds only the
        // id, so an id listed under two containers shares one entry.
        for (String container : CONTAINER_LIST) {
            if (TextUtils.isEmpty(container)) {
                continue;
            }
            saveWidgetId(model.getWidgetList(container), container);
        }
        Set<Integer> set = map.keySet();
        for (Integer widgetId : set) {
            if (widgetId == null) {
                Logit.d(TAG, "saveLauncherCopilotModel: integer is null, continue" );
                continue;
            }
            LauncherCopilotInfo info = map.get(widgetId);
            if (info == null) {
                Logit.d(TAG, "saveLauncherCopilotModel: info is null , widgetId = " + widgetId );
                continue;
            }
            // Overwrites any earlier entry for this id. Entries for ids no longer in the model are
            // not deleted by this method.
            mmkv.encode(KEY_INFO_STORAGE_PREFIX + widgetId, info);
            // The JSON is used only for logging, cut into pieces of at most 3000 characters; a
            // 7000-character string logs as 3000, 3000 and 1000.
            String json = JsonUtil.bean2Json(info);
            List<String> contentList = new ArrayList<>();
            while (json.length() > 3000) {
                contentList.add(json.substring(0,3000));
                json = json.substring(3000);
            }
            contentList.add(json);
            Logit.d(TAG, "saveLauncherCopilotModel: key = " + KEY_INFO_STORAGE_PREFIX + widgetId + " ,content size = " + contentList.size());
            for (String chunk : contentList) {
                Logit.d(TAG, "saveLauncherCopilotModel: saving = " + chunk);
            }
        }
    }

    /**
     * 获取某个容器下的原简化数据
     * @param container
     * @return
     */
    public HashMap<Integer, LauncherCopilotInfo> getLauncherCopilotModelByContainer(String container) {
        HashMap<Integer, LauncherCopilotInfo> map = new HashMap<>();
        if (TextUtils.isEmpty(container)) {
            return map;
        }
        // Only ids in the container's list are loaded. Ids whose info cannot be decoded are logged
        // and left out of the map.
        ArrayList<Integer> ids = getWidgetId(container);
        MMKV mmkv = getMMKV();
        if (mmkv == null) {
            Logit.d(TAG, "getLauncherCopilotModel: mmkv is null");
            return map;
        }
        for (Integer id : ids) {
            if (id == null) {
                continue;
            }
            LauncherCopilotInfo info =
                    mmkv.decodeParcelable(KEY_INFO_STORAGE_PREFIX + id, LauncherCopilotInfo.class);
            if (info == null) {
                Logit.d(TAG, "getLauncherCopilotModel: info is null, widgetId = " + id);
                continue;
            }
            map.put(id,info);
        }
        // As in saving, this JSON exists only for chunked logging and does not affect the returned
        // map.
        String json = JsonUtil.bean2Json(map);
        List<String> contentList = new ArrayList<>();
        while (json.length() > 3000) {
            contentList.add(json.substring(0,3000));
            json = json.substring(3000);
        }
        contentList.add(json);
        Logit.d(TAG, "getLauncherCopilotModel: loading list = " + contentList.size());
        for (String chunk : contentList) {
            Logit.d(TAG, "getLauncherCopilotModel: loading = " + chunk);
        }
        return map;
    }

    /**
     * 清空全部存储
     */
    public void clearAllStorage(String caller) {
        if (DEBUG) {
            Logit.d(TAG, "clearAllStorage: caller = " + caller);
        }
        MMKV mmkv = getMMKV();
        if (mmkv == null) {
            Logit.d(TAG, "clearAllStorage: mmkv is null");
            return;
        }
        // Deletes every key in the store, meaning all containers' id lists and all info entries.
        // The caller string only appears in the log.
        mmkv.clearAll();
    }


    /**
     * 删除已经删掉的Widget
     *
     * @param removedIds
     */
    public void removeWidgetId(HashSet<Integer> removedIds, String container) {
        // removedIds must be non-null because its size is read first. Matching ids lose their info
        // entry and are dropped from the list, which is saved back so list and entries stay in
        // step; removed ids missing from the list are ignored.
        Logit.d(TAG, "removeWidgetId: size = " + removedIds.size());
        ArrayList<Integer> widgetIdList = getWidgetId(container);
        Iterator<Integer> iterator = widgetIdList.iterator();
        while (iterator.hasNext()) {
            Integer integer = iterator.next();
            if (integer == null) {
                continue;
            }
            if (removedIds.contains(integer)) {
                Logit.d(TAG, "removeWidgetId: integer = " + integer );
                // 移除
                removeLauncherCopilotInfoByWidgetId(integer);
                iterator.remove();
            }
        }
        saveWidgetId(widgetIdList, container);
    }

    /**
     * 删除某个用不到的ID
     * @param widgetId
     */
    public void removeLauncherCopilotInfoByWidgetId(int widgetId) {
        Logit.d(TAG, "removeLauncherCopilotInfoByWidgetId: widgetId = " + widgetId );
        MMKV mmkv = getMMKV();
        if (mmkv == null) {
            Logit.d(TAG, "removeLauncherCopilotInfoByWidgetId: mmkv is null" );
            return;
        }
        // Deletes only the info entry. The id stays in any container list until that list is
        // rewritten, and a later load logs the missing info and skips that id.
        mmkv.removeValueForKey(KEY_INFO_STORAGE_PREFIX + widgetId);
    }

    public ArrayList<String> getContainerList() {
        // Returns the shared static list itself, so a caller changing it changes which containers
        // saveLauncherCopilotModel writes.
        return CONTAINER_LIST;
    }
}
