/*
 * Keeps one shared hub that holds each widget's UI state, a per-widget data model grouped by
 * container package, and the wait records that pair AIE results with launcher feedback; it then
 * pushes RemoteViews bundles to the widgets. Construction registers receivers, reads every client
 * and AIE setting into volatile fields and, on newer ROMs, seeds the switch-state provider tables
 * on a worker thread. Wait records are keyed by uuid: addModelToWaitingMap stores AIE data,
 * onLauncherNotifyDataId stores launcher feedback, and checkIfAllCompleted commits the model and
 * draws widgets once every entry for the incoming uuid is complete. Persistence runs on
 * DataWorkerThread and drawing runs on the main looper.
 */
package com.vivo.launchercopilot.data;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.vivo.assistant.vcorewdsdk.entity.ItemInfo;
import com.vivo.assistant.vcorewdsdk.entity.RequestData;
import com.vivo.launchercopilot.CopilotReceiver;
import com.vivo.launchercopilot.CopilotWidgetProvider;
import com.vivo.launchercopilot.LauncherCopilotApplication;
import com.vivo.launchercopilot.R;
import com.vivo.launchercopilot.SettingsObserver;
import com.vivo.launchercopilot.VSuggestObserver;
import com.vivo.launchercopilot.data.datastructure.CopilotAndLauncherWaitInfo;
import com.vivo.launchercopilot.data.datastructure.LauncherCopilotInfo;
import com.vivo.launchercopilot.data.datastructure.LauncherCopilotModel;
import com.vivo.launchercopilot.data.provider.SwitchStateConstants;
import com.vivo.launchercopilot.data.provider.SwitchStateConstants.CopilotDatabase;
import com.vivo.launchercopilot.dataprocess.RefreshController;
import com.vivo.launchercopilot.datareport.VCodeDataReport;
import com.vivo.launchercopilot.datareport.VCodeEvent;
import com.vivo.launchercopilot.utils.ColorValueParameter;
import com.vivo.launchercopilot.utils.CopilotUtils;
import com.vivo.launchercopilot.utils.CopilotViewWorkThread;
import com.vivo.launchercopilot.utils.DataWorkerThread;
import com.vivo.launchercopilot.utils.DensityUtils;
import com.vivo.launchercopilot.utils.JsonUtil;
import com.vivo.launchercopilot.utils.Logit;
import com.vivo.launchercopilot.utils.WidgetFontSizeLimitUtils;
import com.vivo.launchercopilot.widgetsetting.apputil.AppPkgNameInfo;
import com.vivo.launchercopilot.widgetsetting.apputil.PackageUtils;
import com.vivo.launchercopilot.widgetstate.AbnormalState;
import com.vivo.launchercopilot.widgetstate.CopilotWidgetState;
import com.vivo.launchercopilot.widgetstate.DoubleOrderState;
import com.vivo.launchercopilot.widgetstate.LoadState;
import com.vivo.launchercopilot.widgetstate.NotInstallCopilotClientState;
import com.vivo.launchercopilot.widgetstate.SuggestState;
import com.vivo.launchercopilot.widgetstate.SuperXState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 描述 负责维护 widget 状态与数据模型，管理与桌面的数据等待信息，并推送状态视图进行绘制。
 */
public class CopilotDataCenter {
    private static final String TAG = "CopilotDataCenter";
    /**
     * Delay in milliseconds before onActive's refresh runnable runs. The runnable is posted with
     * ON_ACTIVE_REFRESH_TOKEN after earlier messages with that token are removed, so a burst of
     * onActive calls aims at a single delayed refresh.
     */
    private static final long ON_ACTIVE_REFRESH_FREQUENCY_CONTROL = 1000;
    /**
     * Five minutes in milliseconds. When onActive's delayed runnable finds that more than this has
     * passed since mActiveReceiveTime, it issues a full sendRequest and restamps the time.
     */
    private static final long COUNT_DOWN_MAX_WAIT_TIME = 5 * 60 * 1000;
    // Launcher 最大等待时间；12 个小时
    private static final long WAIT_LAUNCHER_MAX_WAIT_TIME = 12 * 60 * 60 * 1000;
    /**
     * Guards the write of mColorValueParameter. It also guards the loops that rewrite the model
     * and post widget states in updateLauncherCopilotInfo, updateLauncherCopilotInfoByWaitInfo,
     * updateLastResortState and updateCopilotStateAll. It is separate from the instance monitor
     * that the synchronized methods take.
     */
    private static final Object LOCK = new Object();
    /**
     * Message token for onActive's delayed refresh, passed to postDelayed and to
     * removeCallbacksAndMessages.
     */
    private static final Object ON_ACTIVE_REFRESH_TOKEN = new Object();

    /**
     * Last colour parameters recorded by notifySimpleColorChange through setColorValueParameter.
     * It is null until the first colour change.
     */
    private ColorValueParameter mColorValueParameter;
    /**
     * 记录 widgetId 和状态的映射关系
     */
    private final ConcurrentHashMap<Integer, CopilotWidgetState> mCopilotWidgetStateConcurrentHashMap = new ConcurrentHashMap<>();

    /**
     * 原子服务可用状态值
     * 默认为可用，异常状态码为 101 或 102 且 AIE 组件支持版本为 4 时也设置为1
     */
    private volatile int mCopilotAvailableStatus = 1;

    /**
     * Copilot 客户端服务开关状态
     */
    private volatile int mCopilotClientMainSwitchState = 0;

    /**
     * AI 开关状态，1 为打开，0为关闭
     */
    private volatile int mAIESwitchState = 0;

    /**
     * AIE 对桌面组件的支持版本号
     */
    private volatile int mAIEWidgetSupportVersion = 3;

    /**
     * Copilot 客户端隐私协议状态
     */
    private volatile int mCopilotClientPrivacyState = 0;

    /**
     * Copilot 客户端账号状态
     */
    private volatile int mCopilotClientAccountState = 0;

    /**
     * Copilot 客户端是否使用了新设计的设置项，1为使用，0为没有使用，-1为未知
     */
    private volatile int mIsCopilotClientUseNewSetting = -1;

    /**
     * Copilot 客户端安装状态
     */
    private volatile int mCopilotClientInstallState = -1;

    /**
     * 异常状态
     */
    private volatile int mAbnormalState = AbnormalState.NOT_INITIALIZED;

    /**
     * 接收到启动active的时间戳
     */
    private volatile long mActiveReceiveTime = 0;
    /**
     * AIE 返回数据的时间戳
     */
    private volatile long mLastAieResponseTime = 0;

    /**
     * 每个 widgetId 对应的 LauncherCopilotInfo 数据模型
     */
    private final LauncherCopilotModel mCopilotModel = new LauncherCopilotModel();

    /**
     * 存储桌面等待 AIE 或 AIE 等待桌面的信息
     * key: uuid
     * value: widgetId - copilotAndLauncherWaitInfo 键值对集合
     */
    private final ConcurrentHashMap<String, ConcurrentHashMap<Integer, CopilotAndLauncherWaitInfo>>
            mWaitingMap = new ConcurrentHashMap<>();

    /**
     * 存储桌面等待 AIE 或 AIE 等待桌面的发送请求时间
     */
    private final ConcurrentHashMap<String, Long> mWaitingResponseTimeMap = new ConcurrentHashMap<>();

    /**
     * Maps a uuid to the host package its request targeted, with null stored as an empty string.
     * checkIfAllCompleted only touches wait entries whose recorded target equals the target
     * recorded for the incoming uuid.
     */
    private final ConcurrentHashMap<String, String> mWaitingTargetPkgMap = new ConcurrentHashMap<>();

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object.
     * onDestroy sets it back to null, so the next getInstance call builds a fresh instance with
     * fresh receivers.
     */
    private static volatile CopilotDataCenter sInstance;

    /**
     * This is the context passed to the getInstance call that created the instance. onDestroy sets
     * it to null after the receiver and observer that need it are unregistered.
     */
    private Context mContext;
    private AppWidgetManager mAppWidgetManager;
    /**
     * This single receiver instance is registered for three filters in the constructor and
     * unregistered once, in unregisterReceiverSafety.
     */
    private final CopilotReceiver mCopilotReceiver = new CopilotReceiver();

    /**
     * Runs once per singleton. It stamps mActiveReceiveTime with the current time, so onActive's
     * five-minute check counts from creation. It then registers mCopilotReceiver for the
     * log-switch, package add/remove and font-size broadcasts, reads every cached setting through
     * refreshAllState, seeds the switch tables on ROM 15 or later, and registers the VSuggest
     * content observer.
     */
    private CopilotDataCenter(Context context) {
        Logit.d(TAG, "CopilotDataCenter init");
        mContext = context;
        mAppWidgetManager = AppWidgetManager.getInstance(context);
        setActiveReceiveTime(System.currentTimeMillis());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.vivo.bbklog.action.CHANGED");
        CopilotUtils.registerReceiverCompat(mContext, mCopilotReceiver, intentFilter, true);
        Logit.checkLogEnable();

        // 安装和卸载的 receiver
        IntentFilter pkgAppFilter = new IntentFilter();
        pkgAppFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        pkgAppFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: data URI, and an IntentFilter with actions but no
        // data scheme does not match intents that have data. Without this line the ADDED/REMOVED
        // filter would never fire.
        pkgAppFilter.addDataScheme("package");
        pkgAppFilter.setPriority(1000);
        CopilotUtils.registerReceiverCompat(mContext, mCopilotReceiver, pkgAppFilter, true);

        IntentFilter intentFilterSettings = new IntentFilter();
        intentFilterSettings.addAction("com.android.settings.font_size_changed");
        CopilotUtils.registerReceiverCompat(mContext, mCopilotReceiver, intentFilterSettings, true);

        // refreshAllState reads settings through the application object, not mContext. It fills
        // the switch fields that getAbnormalStateCode reads later, but it does not compute
        // mAbnormalState itself.
        refreshAllState();
        // Seeding is asynchronous. The constructor returns before the provider tables are filled.
        if (CopilotUtils.isAtLeastOSROM15()) {
            loadSwitchStateData();
        }
        VSuggestObserver.getInstance().registerContentObserver(mContext);
    }

    /**
     * 加载开关状态
     */
    private void loadSwitchStateData() {
        //开启数据库工作子线程
        Logit.d(TAG, "loadSwitchStateData.");
        // The resolver is captured here and the whole seeding job runs on DataWorkerThread, so the
        // provider queries and the cross-process call() requests stay off the thread that builds
        // the singleton.
        final ContentResolver resolver = mContext.getContentResolver();
        DataWorkerThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // 根据服务数据库表中是否已存在服务开关数据，判断是否需要初始化
                if (isDatabaseExists(resolver, CopilotDatabase.SERVICE_SUGGEST_CONTENT_URI)) {
                    //copilot_service_suggest服务开关
                    Logit.d(TAG, "loadSwitchStateData - Service suggestion switch status data exists.");
                } else {
                    // This branch runs only when the service table has no rows. It deletes all
                    // rows and then inserts in this order: the copilot_service_suggest row from
                    // the old preference, every AIE service switch as reported, and the VSuggest
                    // switches that pass the copilot filter. The old preference value is also
                    // mirrored into copilot_service_suggest_active.
                    resolver.delete(CopilotDatabase.SERVICE_SUGGEST_CONTENT_URI, null);
                    boolean oldServiceSuggestSwitch = CopilotUtils.getCopilotServiceBoolean(mContext,
                            "pref_important_notification_service_recommendation");
                    int switchState = oldServiceSuggestSwitch ? 1 : 0;
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("serviceType", "copilot_service_suggest");
                    contentValues.put("serviceSwitch", switchState);
                    contentValues.put("type", 1);
                    resolver.insert(CopilotDatabase.SERVICE_SUGGEST_CONTENT_URI, contentValues);
                    // updateVSuggestSwitchStateHandle checks this boolean preference before it
                    // writes anything, so it starts with the value of the old service-suggest
                    // preference.
                    CopilotUtils.saveCopilotService(mContext, "copilot_service_suggest_active", switchState != 0);
                    // AIE 服务开关
                    try {
                        // The AIE provider answers call() with a Bundle whose "data" string is a
                        // JSON array of objects with "key" and "value". Every entry becomes a
                        // service row with type 1, without filtering.
                        Uri aieServiceSuggestUri = Uri.parse("content://com.vivo.aiengine.AppLearnSwitchProvider/switch/service_suggest");
                        Bundle aieServiceBundle = resolver.call(aieServiceSuggestUri, "queryServiceSuggestStatusAll", null, null);
                        if (aieServiceBundle != null && aieServiceBundle.containsKey("data")) {
                            String aieServiceData = aieServiceBundle.getString("data");
                            JSONArray aieServiceJsonArray = new JSONArray(aieServiceData);
                            for (int j = 0; j < aieServiceJsonArray.length(); j++) {
                                JSONObject jsonObject = aieServiceJsonArray.getJSONObject(j);
                                ContentValues values = new ContentValues();
                                String key = jsonObject.getString("key");
                                values.put("serviceType", key);
                                int value = jsonObject.getInt("value");
                                values.put("serviceSwitch", value);
                                values.put("type", 1);
                                Logit.d(TAG, "loadSwitchStateData - AIE Service = " + key + " / value = " + value);
                                resolver.insert(CopilotDatabase.SERVICE_SUGGEST_CONTENT_URI, values);
                            }
                        } else {
                            Logit.d(TAG, "loadSwitchStateData - AIE Service data is null.");
                        }
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    } catch (Exception e) {
                        // Any failure other than JSON parsing is only logged, so seeding goes on
                        // to the VSuggest step and then to the app table.
                        Logit.d(TAG, "loadSwitchStateData - AIE Service Exception：" + e);
                    }
                    // VSuggest 服务开关
                    try{
                        // VSuggest is called by authority name, and its "switchState" string is a
                        // JSON array of key/value objects. Only keys accepted by
                        // SwitchStateConstants.isCopilotContainsSuggest get a row.
                        Bundle bundle = resolver.call("com.vivo.assistant.switchstateprovider",
                                "querySuggestionAll", null, null);
                        if (bundle != null && bundle.containsKey("switchState")) {
                            String switchStateData = bundle.getString("switchState");
                            JSONArray jsonArray = new JSONArray(switchStateData);
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(j);
                                ContentValues values = new ContentValues();
                                String key = jsonObject.getString("key");
                                if (!SwitchStateConstants.isCopilotContainsSuggest(key)) {
                                    continue;
                                }
                                values.put("serviceType", key);
                                int value = jsonObject.getInt("value");
                                // When the old service-suggest preference is off, each copied
                                // VSuggest switch is stored as 0 whatever its value. For example,
                                // oldServiceSuggestSwitch false and value 1 stores 0, while true
                                // and value 1 stores 1.
                                values.put("serviceSwitch", oldServiceSuggestSwitch ? value : 0);
                                values.put("type", 1);
                                Logit.d(TAG, "loadSwitchStateData - VSuggest oldSwitch = " + oldServiceSuggestSwitch + ", key = " + key + ", value = " + value);
                                resolver.insert(CopilotDatabase.SERVICE_SUGGEST_CONTENT_URI, values);
                                // express_select also gets its own boolean preference,
                                // express_select_active. It is true only when the old switch is on
                                // and the reported value is exactly 1.
                                if ("express_select".equals(key)) {
                                    boolean express_select_switch = oldServiceSuggestSwitch ? value == 1 : false;
                                    CopilotUtils.saveCopilotService(mContext, "express_select_active", express_select_switch);
                                }
                            }
                        }else{
                            Logit.d(TAG, "loadSwitchStateData - VSuggest data is null.");
                        }
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    } catch (Exception e) {
                        Logit.d(TAG, "loadSwitchStateData - VSuggest Exception：" + e);
                    }
                }
                // 应用推荐开关
                Set<AppPkgNameInfo> launcherApps = PackageUtils.getAllAppsInLauncher(mContext);
                // The app table is reconciled when it already has rows. When it is empty, it is
                // rebuilt from AIE's list plus a row switched on by default for each launcher app
                // that AIE did not list.
                if (isDatabaseExists(resolver, CopilotDatabase.APP_SUGGEST_CONTENT_URI)) {
                    Logit.d(TAG, "loadSwitchStateData - Application recommendation switch status data exists.");
                    checkAppSuggestData(resolver, launcherApps);
                } else {
                    // Collects the package names AIE reported, so the fallback loop below does not
                    // insert a second row for them.
                    ArrayList<String> joinKey = new ArrayList<>();
                    resolver.delete(CopilotDatabase.APP_SUGGEST_CONTENT_URI, null);
                    try {
                        Uri appSuggestUri = Uri.parse("content://com.vivo.aiengine.AppLearnSwitchProvider/switch/app_suggest");
                        Bundle resultBundle = resolver.call(appSuggestUri, "queryAppSuggestStatusAll", null, null);
                        if (resultBundle != null && resultBundle.containsKey("data")) {
                            String data = resultBundle.getString("data");
                            JSONArray appSuggestJSONArray = new JSONArray(data);
                            for (int j = 0; j < appSuggestJSONArray.length(); j++) {
                                JSONObject object = appSuggestJSONArray.getJSONObject(j);
                                ContentValues values = new ContentValues();
                                String key = object.getString("key");
                                values.put("appPackageName", key);
                                int value = object.getInt("value");
                                values.put("appSwitch", value);
                                values.put("type", 1);
                                Logit.d(TAG, "loadSwitchStateData - AIE App key = " + key + " / value = " + value);
                                joinKey.add(key);
                                resolver.insert(CopilotDatabase.APP_SUGGEST_CONTENT_URI, values);
                            }
                        } else {
                            Logit.d(TAG, "loadSwitchStateData - AIE App data is null.");
                        }
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    } catch (Exception e) {
                        // If the AIE call fails, joinKey stays empty and every launcher app gets a
                        // row with appSwitch 1.
                        Logit.d(TAG, "loadSwitchStateData - AIE App Exception：" + e);
                    }
                    // 桌面上尚未写入的应用，默认打开推荐开关
                    for (AppPkgNameInfo appPkgNameInfo : launcherApps) {
                        String packageName = appPkgNameInfo.getPkgName();
                        // ArrayList.contains is a linear scan, so this loop costs launcher apps
                        // times AIE entries. Matching is by exact package-name string.
                        if (!joinKey.contains(packageName)) {
                            ContentValues values = new ContentValues();
                            values.put("appPackageName", packageName);
                            values.put("appSwitch", 1);
                            values.put("type", 1);
                            Logit.d(TAG, "db add packageName = " + packageName);
                            resolver.insert(CopilotDatabase.APP_SUGGEST_CONTENT_URI, values);
                        }
                    }
                }
            }
        });
    }

    // 根据查询结果是否为空，来判断数据库中是否存在相应的表行数据
    private boolean isDatabaseExists(ContentResolver contentResolver, Uri serviceSuggestContentUri) {
        boolean exists = false;
        // The projection is null, so all columns are queried. Only the row count is used: any
        // single row counts as existing data, and zero rows sends the caller into the seeding
        // branch.
        Cursor cursor = contentResolver.query(serviceSuggestContentUri, null, null, null, null);
        try {
            if (cursor.getCount() > 0) {
                exists = true;
            }
        } finally {
            // Closing in finally releases the cursor even when getCount throws.
            cursor.close();
        }
        return exists;
    }

    /**
     * Reconciles the app table with the launcher's apps in both directions. It reads every
     * appPackageName and queues rows whose package is not on the launcher for deletion, then
     * inserts a row (appSwitch 1, type 1) for each launcher app with no row. Example: table {a, b}
     * and launcher {b, c} insert c and delete a, while b keeps its stored switch. A null resolver,
     * a null set or an empty set return at once, so an empty launcher list never wipes the table.
     */
    private void checkAppSuggestData(ContentResolver resolver, Set<AppPkgNameInfo> launcherApps) {
        if (resolver == null || launcherApps == null) {
            return;
        }
        if (launcherApps.size() == 0) {
            return;
        }
        Logit.d(TAG, "checkAppSuggestDatae launcherApps.size = " + launcherApps.size());
        ArrayList<String> dbApps = new ArrayList<>();
        ArrayList<String> deleteList = new ArrayList<>();
        Cursor cursor = null;
        try {
            String[] strings = new String[] { "appPackageName" };
            cursor = resolver.query(CopilotDatabase.APP_SUGGEST_CONTENT_URI, strings, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    String dbApp = cursor.getString(0);
                    dbApps.add(dbApp);
                    boolean found = false;
                    // Matching uses a linear scan comparing getPkgName strings rather than
                    // Set.contains, because rows hold plain package names and not AppPkgNameInfo
                    // objects.
                    Iterator<AppPkgNameInfo> it = launcherApps.iterator();
                    while (it.hasNext()) {
                        if (it.next().getPkgName().equals(dbApp)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        deleteList.add(dbApp);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A query failure is only logged. Whatever rows were read before it still feed the
            // insert and delete steps below.
            Logit.e(TAG, "readAppSuggestStatusFromDatabase Exception: ", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Logit.d(TAG, "checkAppSuggestDatae dbApps.size = " + dbApps.size() + ", deleteList.size = " + deleteList.size());
        //写入新应用数据
        for (AppPkgNameInfo appPkgNameInfo : launcherApps) {
            String packageName = appPkgNameInfo.getPkgName();
            if (!dbApps.contains(packageName)) {
                ContentValues values = new ContentValues();
                values.put("appPackageName", packageName);
                values.put("appSwitch", 1);
                values.put("type", 1);
                Logit.d(TAG, "db add packageName = " + packageName);
                resolver.insert(CopilotDatabase.APP_SUGGEST_CONTENT_URI, values);
            }
        }
        //删除非应用数据
        for (String app : deleteList) {
            Logit.d(TAG, "db delete packageName = " + app);
            // Each stale package is deleted with its own provider call, using a selection argument
            // rather than concatenating the package name into the selection.
            resolver.delete(CopilotDatabase.APP_SUGGEST_CONTENT_URI,
                    "appPackageName=?", new String[] { app });
        }
    }

    // 应用安装时，若数据库中不存在该应用，则写入默认打开的应用推荐开关
    public void updateAppSwitchStateHandle(String packageName, String appChangeType) {
        // A null package name or action leaves the table unchanged.
        if (packageName == null || appChangeType == null) {
            return;
        }
        ContentResolver resolver = mContext.getContentResolver();
        if (resolver == null) {
            return;
        }
        Logit.d(TAG, "updateAppSwitchStateHandle packageName = " + packageName + ", appChangeType = " + appChangeType);
        // Only package additions write anything. A removal returns here and leaves the row in
        // place; checkAppSuggestData removes such rows when loadSwitchStateData runs on a later
        // construction.
        if (!appChangeType.equals(Intent.ACTION_PACKAGE_ADDED)) {
            return;
        }
        //数据库写入应用数据
        Cursor cursor = null;
        try {
            // 1、执行查询语句，获取数据
            cursor = resolver.query(CopilotDatabase.APP_SUGGEST_CONTENT_URI, null, "appPackageName=?", new String[] { packageName }, null);
            // An existing row keeps its stored switch value. A row with appSwitch 1 is inserted
            // only when the package has none, so reinstalling an app does not reset a switch the
            // table already holds.
            if (cursor != null && cursor.moveToFirst()) {
                Logit.d(TAG, "Already exists in the database = " + packageName);
            } else {
                ContentValues values = new ContentValues();
                values.put("appPackageName", packageName);
                // 默认开关开
                values.put("appSwitch", 1);
                values.put("type", 1);
                mContext.getContentResolver().insert(CopilotDatabase.APP_SUGGEST_CONTENT_URI, values);
                Logit.d(TAG, "Does not exist in the database, add = " + packageName);
            }
        } catch (Exception e) {
            // Any provider failure is logged and swallowed, and the cursor is still closed in
            // finally.
            Logit.e(TAG, "db Exception: ", e);
        } finally {
            // 关闭游标
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // vsuggest 进行主 copilot switch 开关的重要状态变更
    public void updateVSuggestSwitchStateHandle(Uri uri) {
        // The change arrives as the query parameters key and value on the observed uri. Only key
        // ai_switch is applied: it overwrites serviceSwitch of the copilot_service_suggest row.
        // For example, a uri ending in ?key=ai_switch&value=0 sets that row to 0, and nothing is
        // written while copilot_service_suggest_active is false.
        if (uri == null) {
            return;
        }
        boolean copilotServiceSuggestActiveSwitchState = CopilotUtils.getCopilotService(mContext, "copilot_service_suggest_active");
        Logit.d(TAG, "updateVSuggestSwitchStateHandle copilotServiceSuggestActiveSwitchState = " + copilotServiceSuggestActiveSwitchState);
        if (!copilotServiceSuggestActiveSwitchState) {
            //关闭 copilot 开关，不会写入数据库
            return;
        }

        // getQueryParameterNames needs a hierarchical uri. Both parameters must be present,
        // otherwise nothing is done.
        Set<String> queryParameterNames = uri.getQueryParameterNames();
        //检查是否有参数
        if (queryParameterNames.contains("key") &&
                queryParameterNames.contains("value")) {
            //检查服务开关keyName
            String key = uri.getQueryParameter("key");
            // The value must be an integer string, because Integer.valueOf throws
            // NumberFormatException for anything else and this method does not catch it.
            int value = Integer.valueOf(uri.getQueryParameter("value"));
            Logit.d(TAG, "updateVSuggestSwitchStateHandle key = " + key + ", value = " + value);
            if (key != null && key.equals("ai_switch")) {
                ContentResolver contentResolver = mContext.getContentResolver();
                ContentValues values = new ContentValues();
                // 设置值--Copilot开关开启状态
                values.put("serviceType", "copilot_service_suggest");
                values.put("serviceSwitch", value);
                values.put("type", 1);
                // This uses update, not insert, so if seeding never created the
                // copilot_service_suggest row, no row changes.
                contentResolver.update(CopilotDatabase.SERVICE_SUGGEST_CONTENT_URI, values,
                        "serviceType = ?",
                        new String[]{"copilot_service_suggest"});
            }
        }
    }

    /**
     * 全局状态刷新
     */
    public void refreshAllState() {
        //1.更新安装状态
        refreshCopilotClientInstallState();
        //2.更新原子服务是否使用新设置项的标识
        refreshCopilotClientSettingsMetaData();
        //3.更新 Copilot 总开关
        getCopilotClientMainSwitchState();
        //4.更新 Copilot 用户协议
        getCopilotClientPrivacyState();
        //5.更新 AIE 开关状态
        getAIESwitchState();
        //6.更新 AIE 支持的桌面组件版本
        getAIEVersionMetaData();
        //7.更新账户状态
        getCopilotClientAccountState();

        // The SettingsObserver is unregistered and registered again on the main looper after every
        // refresh, whatever thread called refreshAllState. The install state and the settings
        // meta-data are read in the earlier steps because the privacy and account reads depend on
        // isCopilotClientUseNewSettings.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SettingsObserver.getInstance().unregister();
                SettingsObserver.getInstance().register();
            }
        });
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
     * for example on a second teardown. That exception is logged and not rethrown.
     */
    private void unregisterReceiverSafety(Context context) {
        try {
            Logit.d(TAG, "unregisterReceiver.");
            context.unregisterReceiver(mCopilotReceiver);
        } catch (IllegalArgumentException e) {
            Logit.dWithCheckGDPR(TAG, "UnregisterReceiver exception:\n" + e);
        }
    }

    /**
     * Double-checked locking on the class monitor together with the volatile sInstance. The
     * context only matters on the call that creates the instance; later calls ignore their
     * argument and return the existing object.
     */
    public static CopilotDataCenter getInstance(Context context) {
        if (sInstance == null) {
            synchronized (CopilotDataCenter.class) {
                if (sInstance == null) {
                    sInstance = new CopilotDataCenter(context);
                }
            }
        }
        return sInstance;
    }

    public ColorValueParameter getColorValueParameter() {
        return mColorValueParameter;
    }

    /**
     * Writes under LOCK. notifySimpleColorChange calls this before it sends the colour update to
     * the widgets.
     */
    public void setColorValueParameter(ColorValueParameter colorValueParameter) {
        synchronized (LOCK) {
            Logit.d(TAG, "setColorValueParameter= " + colorValueParameter);
            mColorValueParameter = colorValueParameter;
        }
    }

    public long getActiveReceiveTime() {
        return mActiveReceiveTime;
    }

    /**
     * Set by the constructor, by onWidgetRequest on the main looper, and by onActive's delayed
     * runnable. onActive compares against it for the five-minute full refresh.
     */
    public void setActiveReceiveTime(long activeReceiveTime) {
        mActiveReceiveTime = activeReceiveTime;
    }

    /**
     * Returns the state last stored by updateUIState for this id, or null if none was stored or it
     * was removed by removeUiState, clearAllUiState or onDestroy.
     */
    public synchronized CopilotWidgetState findUiStateById(int id) {
        Logit.d(TAG, "findUiStateById,widgetId= " + id);
        return mCopilotWidgetStateConcurrentHashMap.get(id);
    }

    /**
     * The container is looked up before the model entry is removed, because the persistence call
     * needs it and the model can no longer map the widget afterwards. The in-memory removal is
     * immediate, while the persisted copy is removed later on DataWorkerThread.
     */
    public synchronized void removeModelData(final int widgetId) {
        Logit.d(TAG, "removeModelData: removing id = " + widgetId);
        final String container = mCopilotModel.getContainerByWidgetId(widgetId);
        mCopilotModel.remove(widgetId);
        DataWorkerThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                DataPersistenceManager.getInstance().removeWidgetId(new HashSet<>(Collections.singletonList(widgetId)), container);
            }
        });
    }

    /**
     * Removes only the UI state. The widget's model entry and persisted data stay until
     * removeModelData runs.
     */
    public void removeUiState(int id) {
        Logit.d(TAG, "removeUiState: removing id = " + id);
        mCopilotWidgetStateConcurrentHashMap.remove(id);
    }

    public void clearAllUiState() {
        mCopilotWidgetStateConcurrentHashMap.clear();
    }

    /**
     * Stores the same state object under every id in the array, so widgets updated in one call
     * share one instance.
     */
    public void updateUIState(int[] widgetId, CopilotWidgetState copilotWidgetState) {
        Logit.d(TAG, "updateUIState,widgetId= " + Arrays.toString(widgetId) + "; copilotWidgetState= " + copilotWidgetState + "; context= " + mContext);
        for (int id : widgetId) {
            mCopilotWidgetStateConcurrentHashMap.put(id, copilotWidgetState);
        }
    }

    /**
     * Returns the live map, not a copy, so callers see later updates and can change its entries.
     */
    public ConcurrentHashMap<Integer, CopilotWidgetState> getWidgetStateMap() {
        return mCopilotWidgetStateConcurrentHashMap;
    }

    /**
     * Lazy initialisation: while mAbnormalState is still NOT_INITIALIZED, the switch, AIE,
     * version, privacy and account values are read, and refreshAbnormalState computes the code.
     * That also sets the available status and posts a state to every widget. Later calls return
     * the cached value until refreshAbnormalState runs again. The main switch is read before
     * privacy so the privacy override of the main switch takes effect.
     */
    public int getAbnormalState() {
        if (mAbnormalState == AbnormalState.NOT_INITIALIZED) {
            getCopilotClientMainSwitchState();
            getAIESwitchState();
            getAIEVersionMetaData();
            getCopilotClientPrivacyState();
            getCopilotClientAccountState();
            refreshAbnormalState();
        }
        return mAbnormalState;
    }

    /**
     * Teardown order matters: the observer and the receiver are unregistered while mContext is
     * still set. clearWaitingMap reports error code 10 for each pending uuid. The data model
     * itself is not cleared here.
     */
    public void onDestroy() {
        VSuggestObserver.getInstance().unregisterContentObserver(mContext);
        unregisterReceiverSafety(mContext);
        sInstance = null;
        mContext = null;
        mAppWidgetManager = null;
        mCopilotWidgetStateConcurrentHashMap.clear();
        clearWaitingMap();
    }

    /**
     * Maps two view ids to base text sizes in pixels taken from dimens, then hands them to
     * WidgetFontSizeLimitUtils.resetFontSizeIfNeeded with limit argument 4.
     */
    private void resizeRemoteViewsFontToFour(Context context, RemoteViews remoteViews) {
        HashMap<Integer, Float> originSizeMap = new HashMap<Integer, Float>();
        Resources resources = context.getResources();
        originSizeMap.put(R.id.widget_authorize_des, resources.getDimension(R.dimen.text_size_14));
        originSizeMap.put(R.id.welcome_title, resources.getDimension(R.dimen.load_welcome_title_size));
        WidgetFontSizeLimitUtils.resetFontSizeIfNeeded(context, remoteViews, originSizeMap, 4);
    }

    /**
     * Applies both font caps to the same RemoteViews. The two helpers register different view ids,
     * so each view gets exactly one limit.
     */
    private void resizeRemoteViewsFonts(RemoteViews remoteViews) {
        resizeRemoteViewsFontToFour(mContext, remoteViews);
        resizeRemoteViewsFontToFive(mContext, remoteViews);
    }

    /**
     * Same pattern as resizeRemoteViewsFontToFour, for the widget name, authorize button and
     * not-installed title, with limit argument 5.
     */
    private void resizeRemoteViewsFontToFive(Context context, RemoteViews remoteViews) {
        HashMap<Integer, Float> originSizeMap = new HashMap<Integer, Float>();
        Resources resources = context.getResources();
        originSizeMap.put(R.id.widget_name, resources.getDimension(R.dimen.text_size_12));
        originSizeMap.put(R.id.widget_authorize_btn, resources.getDimension(R.dimen.text_size_14));
        originSizeMap.put(R.id.not_install_title, resources.getDimension(R.dimen.load_welcome_title_size));
        WidgetFontSizeLimitUtils.resetFontSizeIfNeeded(context, remoteViews, originSizeMap, 5);
    }

    /**
     * 主线程刷新 copilot 面板显示效果
     */
    public void updateCopilotStateInMainThread(final int[] updateIds, final CopilotWidgetState copilotWidgetState) {
        // On the main thread the update is drawn synchronously. From any other thread it is posted
        // to the main looper, so callers off the main thread return before the widget state map is
        // updated.
        final Looper mainLooper = Looper.getMainLooper();
        if (mainLooper == null) {
            return;
        }
        if (mainLooper.isCurrentThread()) {
            updateCopilotState(updateIds, copilotWidgetState);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    updateCopilotState(updateIds, copilotWidgetState);
                }
            });
        }
    }

    /**
     * radius变化引起的刷新
     */
    public void updateCopilotRadiusMainThread(int updateId, RadiusChangedEntity radiusChangedData) {
        // Same main-thread dispatch as updateCopilotStateInMainThread, for radius updates of a
        // single widget.
        final Looper mainLooper = Looper.getMainLooper();
        if (mainLooper == null) {
            return;
        }
        if (mainLooper.isCurrentThread()) {
            updateCopilotRadius(updateId, radiusChangedData);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    updateCopilotRadius(updateId, radiusChangedData);
                }
            });

        }
    }

    /**
     * Sends the radius entity as a Serializable inside a Bundle. RemoteViews.setBundle makes the
     * host call a method named updateCopilotRadius on widget_root_view with that bundle. Only this
     * widget id is updated.
     */
    public void updateCopilotRadius(int updateId, RadiusChangedEntity radiusChangedData) {
        Logit.d(TAG, "updateCopilotRadius updateId: " + updateId + " ,radiusChangedData: " + radiusChangedData.toString());
        RemoteViews views = new RemoteViews(mContext.getPackageName(), R.layout.copilot_widget);
        Bundle bundle = new Bundle();
        bundle.putSerializable("update_copilot_radius", radiusChangedData);
        views.setBundle(R.id.widget_root_view, "updateCopilotRadius", bundle);
        safetyUpdateAppWidget(new int[] { updateId }, views);
    }

    /**
     * Draws a state only when the client is installed, except for NotInstallCopilotClientState,
     * which is always drawn. Otherwise it only logs, and the UI state map is left alone. Example:
     * client not installed and a SuggestState arrives, so nothing is sent. When drawing, the state
     * is parcelled into onUpdateState on widget_root_view, recorded per id, and fonts are capped
     * before updateAppWidget.
     */
    public void updateCopilotState(int[] updateIds, CopilotWidgetState copilotWidgetState) {
        boolean isInstall = isCopilotClientInstalled();
        Logit.d(TAG, "updateCopilotState: " + copilotWidgetState + " ,updateIds: " + Arrays.toString(updateIds)
                + " ,isInstall = " + isInstall);
        if (isInstall || copilotWidgetState instanceof NotInstallCopilotClientState) {
            RemoteViews views = new RemoteViews(mContext.getPackageName(), R.layout.copilot_widget);
            Bundle bundle = new Bundle();
            bundle.putParcelable("copilot_state", copilotWidgetState);
            views.setBundle(R.id.widget_root_view, "onUpdateState", bundle);
            CopilotDataCenter.getInstance(mContext).updateUIState(updateIds, copilotWidgetState);
            DensityUtils.setDefaultDisplay(mContext);
            resizeRemoteViewsFonts(views);
            safetyUpdateAppWidget(updateIds, views);
        } else {
            Logit.d(TAG, "updateCopilotState: current state = "
                    + (copilotWidgetState == null
                        ? "null" : copilotWidgetState.getClass().getName()));
        }
    }

    /**
     * Asks the host views, through onAieResponseDataReady, to act on AIE data tagged with
     * responseId. onLauncherNotifyDataId later files the host's answer under this same id in
     * mWaitingMap.
     */
    public void notifyHostViewAieDataReady(int[] updateIds, String responseId) {
        Logit.d("copilotUpdateIcon", "step 1 notifyHostViewAieDataReady"
                + ", updateIds" + Arrays.toString(updateIds) + " ,responseId" + responseId);
        RemoteViews views = new RemoteViews(mContext.getPackageName(), R.layout.copilot_widget);
        Bundle bundle = new Bundle();
        bundle.putString("response_id_to_host", responseId);
        views.setBundle(R.id.widget_root_view, "onAieResponseDataReady", bundle);
        safetyUpdateAppWidget(updateIds, views);
    }

    /**
     * Targets every widget id currently bound to CopilotWidgetProvider. The drawing itself may
     * happen later on the main looper, after LOCK has been released.
     */
    public void updateCopilotStateAll(CopilotWidgetState copilotWidgetState) {
        synchronized (LOCK) {
            // 找到所有 widget，更新 ui 状态
            int[] widgetIdAll = AppWidgetManager
                    .getInstance(mContext)
                    .getAppWidgetIds(
                            new ComponentName(
                                    mContext, CopilotWidgetProvider.class));
            updateCopilotStateInMainThread(widgetIdAll, copilotWidgetState);
        }
    }

    /**
     * Any exception from the widget service is caught and logged, including the null manager left
     * by onDestroy, so callers get no failure signal. Calls taking more than 1000 ms are logged as
     * warnings.
     */
    private void safetyUpdateAppWidget(int[] appWidgetIds, RemoteViews views) {
        // 捕获更新异常，避免因桌面 widget 服务异常导致崩溃
        try {
            long start = System.currentTimeMillis();
            mAppWidgetManager.updateAppWidget(appWidgetIds, views);
            long spendTime = System.currentTimeMillis() - start;
            if (spendTime > 1000) {
                Logit.w(TAG, "safetyUpdateAppWidget for a long time,spendTime = " + spendTime);
            }
        } catch (Exception e) {
            Logit.w(TAG, "safetyUpdateAppWidget failed, e = ", e);
        }
    }

    /**
     * Launcher side of the exchange. It stores the add, delete and recommend lists for the widget
     * under the uuid's wait map, creating the per-widget entry if the AIE side has not filled it
     * yet. Feedback for a uuid without a wait map is dropped, but checkIfAllCompleted still runs
     * and may expire other matching uuids.
     */
    public void onLauncherNotifyDataId(Bundle bundle) {
        if (bundle != null) {
            String responseIdFromHost = bundle.getString("response_id_from_host");
            // getInt returns 0 when the key is missing, so feedback without a widget id is filed
            // under widget 0.
            int widgetId = bundle.getInt("copilot_update_widget_id");
            ArrayList<String> addList = bundle.getStringArrayList("copilot_update_add_list");
            ArrayList<String> deleteList = bundle.getStringArrayList("copilot_update_delete_list");
            ArrayList<String> recommendList = bundle.getStringArrayList("copilot_update_recommend_list");
            Logit.d("copilotUpdateIcon", "step 5 onLauncherNotify DataId= "
                    + responseIdFromHost + " ,widgetId: " + widgetId + "; ");
            Logit.d("copilotUpdateIcon", "addList= " + addList + ";");
            Logit.d("copilotUpdateIcon", "deleteList= " + deleteList + ";");
            Logit.d("copilotUpdateIcon", "recommendList= " + recommendList + ";");
            ConcurrentHashMap<Integer, CopilotAndLauncherWaitInfo> map = mWaitingMap.get(responseIdFromHost);
            if (map != null) {
                CopilotAndLauncherWaitInfo copilotAndLauncherWaitInfo = map.get(widgetId);
                Logit.d("copilotUpdateIcon", "onLauncherNotifyDataId: copilotAndLauncherWaitInfo= " + copilotAndLauncherWaitInfo);
                if (copilotAndLauncherWaitInfo == null) {
                    CopilotAndLauncherWaitInfo info = new CopilotAndLauncherWaitInfo();
                    info.setLauncherFeedbackInfo(responseIdFromHost, widgetId, addList, deleteList, recommendList);
                    map.put(widgetId, info);
                } else {
                    copilotAndLauncherWaitInfo.setLauncherFeedbackInfo(responseIdFromHost, widgetId, addList, deleteList, recommendList);
                }
            } else {
                Logit.i("copilotUpdateIcon", "mWaitingMap do not have dataId = " + responseIdFromHost);
            }

            //check if all completed
            checkIfAllCompleted(responseIdFromHost);
        }
    }

    /**
     * Keeps JSON parsing off the main thread. A caller on a background thread runs onWidgetRequest
     * inline; a caller on the main thread, or a process with no main looper, gets it posted to
     * CopilotViewWorkThread.
     */
    public void onWidgetRequestForChildThread(String request, String sourcePkg, String requestType){
        Looper mainLooper = Looper.getMainLooper();
        if(mainLooper != null && !mainLooper.isCurrentThread()){
            onWidgetRequest(request, sourcePkg, requestType);
        }else{
            CopilotViewWorkThread.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    onWidgetRequest(request, sourcePkg, requestType);
                }
            });
        }
    }

    /**
     * The request is parsed and the time captured on the calling thread. The main looper then
     * cancels any pending after-expose refresh, stamps mActiveReceiveTime with the captured time,
     * and sends the request. Stamping here means an onActive within five minutes will not add a
     * second full request.
     */
    public void onWidgetRequest(String request, String sourcePkg, String requestType) {
        final long currentTime = System.currentTimeMillis();
        final RequestData requestData = JsonUtil.json2Bean(request, RequestData.class);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                RefreshController.getInstance().cancelNeedRefreshAfterExposeState();
                setActiveReceiveTime(currentTime);
                RefreshController.getInstance().sendRequest(requestData, sourcePkg, requestType, "onWidgetRequest");
                Logit.d(TAG, "onWidgetRequest: sourcePkg = " + sourcePkg
                        + " ,requestType = " + requestType + " ,currentTime = " + currentTime
                        + " ,json = " + request);
            }
        });
    }

    /**
     * AIE side of the exchange. It creates the uuid's wait map if absent, stores each widget's
     * info into its wait entry (new or already holding launcher feedback), then notifies the host
     * views of all widgets in data. The launcher's answer comes back through
     * onLauncherNotifyDataId.
     */
    public void addModelToWaitingMap(String dataId, HashMap<Integer, LauncherCopilotInfo> data) {
        Logit.d(TAG, "addModelToWaitingMap, dataId= " + dataId);
        ConcurrentHashMap<Integer, CopilotAndLauncherWaitInfo> map = mWaitingMap.get(dataId);
        if (map == null) {
            map = new ConcurrentHashMap<>();
            mWaitingMap.put(dataId, map);
        }
        for (Integer widgetId : data.keySet()) {
            Logit.d(TAG, "updateWaitingInfo: widgetId = " + widgetId);
            LauncherCopilotInfo info = data.get(widgetId);

            if (info == null) {
                Logit.d(TAG, "updateWaitingInfo: removing " + widgetId);
                break;
            }
            CopilotAndLauncherWaitInfo copilotAndLauncherWaitInfo = map.get(widgetId);
            if (copilotAndLauncherWaitInfo == null) {
                CopilotAndLauncherWaitInfo waitInfo = new CopilotAndLauncherWaitInfo();
                waitInfo.setAIEFeedbackInfo(info, widgetId);
                map.put(widgetId, waitInfo);
            } else {
                copilotAndLauncherWaitInfo.setAIEFeedbackInfo(info, widgetId);
            }
        }
        //通知 launcher 可以进行显示数据了
        int[] appWidgetIds = new int[data.keySet().size()];
        // Copies the key set into an int array. index starts at -1 and is incremented before use,
        // so the first widget id lands at position 0.
        int index = -1;
        for (Integer widgetId : data.keySet()) {
            index++;
            appWidgetIds[index] = widgetId;
        }
        notifyHostViewAieDataReady(appWidgetIds, dataId);
    }

    /**
     * check if all complete
     * @param responseIdFromHost responseIdFromHost
     */
    public void checkIfAllCompleted(String responseIdFromHost) {
        // Walks every pending uuid but acts only on those whose recorded target equals the
        // incoming uuid's target. A null or empty incoming target matches nothing, so nothing is
        // committed or expired. Removing entries during iteration is allowed because
        // ConcurrentHashMap iterators are weakly consistent.
        String targetPkgFromHost = mWaitingTargetPkgMap.get(responseIdFromHost);
        Logit.d("copilotUpdateIcon", "checkIfAllCompleted，responseIdFromHost= "
                + responseIdFromHost + "; targetPkgFromHost= " + targetPkgFromHost);

        // Any abnormal state turns every matching uuid into an expiry, including the incoming one.
        // While abnormal, no launcher feedback is ever committed.
        boolean isAbnormalAppEnable = mAbnormalState != AbnormalState.NORMAL_STATE;

        long currentTime = System.currentTimeMillis();
        for (Map.Entry<String, ConcurrentHashMap<Integer, CopilotAndLauncherWaitInfo>> entry :
                mWaitingMap.entrySet()) {
            String responseId = entry.getKey();
            Long responseTime = mWaitingResponseTimeMap.get(responseId);
            String targetPkg = mWaitingTargetPkgMap.get(responseId);
            if (!TextUtils.isEmpty(targetPkgFromHost)
                    && targetPkgFromHost.equals(targetPkg)) {
                // Fresh means a request time was recorded and it is at most 12 hours old. Example:
                // recorded at 0 ms and checked at 43,200,001 ms fails, so the uuid expires. A uuid
                // with no recorded time also expires.
                if (!isAbnormalAppEnable
                        && responseTime != null
                        && currentTime - responseTime <= WAIT_LAUNCHER_MAX_WAIT_TIME) {
                    ConcurrentHashMap<Integer, CopilotAndLauncherWaitInfo> widgetIdAndWaitInfoMap =
                            entry.getValue();
                    // Only the incoming uuid can complete. Other matching uuids that are still
                    // fresh keep isAllCompleted false and stay pending.
                    boolean isAllCompleted = responseIdFromHost != null
                            && responseIdFromHost.equals(responseId);
                    // A null entry does not block completion. Any entry with isCompleted false
                    // keeps the uuid waiting for more feedback.
                    for (CopilotAndLauncherWaitInfo value : widgetIdAndWaitInfoMap.values()) {
                        if (isAllCompleted
                                && value != null
                                && !value.isCompleted()) {
                            Logit.d("copilotUpdateIcon", "step 5.5 wait! because not all completed "
                                    + ",widgetId: " + value.getWidgetId() + " ,responseId: "
                                    + responseId);
                            isAllCompleted = false;
                            break;
                        }
                    }

                    Logit.d("copilotUpdateIcon", "dataId: " + responseId
                            + " ,isAllCompleted: " + isAllCompleted);

                    // The model is committed before the maps are cleared. A later notification for
                    // this uuid then finds no wait map and commits nothing twice.
                    if (isAllCompleted) {
                        updateLauncherCopilotInfoByWaitInfo(widgetIdAndWaitInfoMap, targetPkg, responseId);
                        mWaitingMap.remove(responseId);
                        mWaitingResponseTimeMap.remove(responseId);
                        // mLastAieResponseTime is set to the time the request was recorded, not to
                        // the completion time.
                        setLastAieResponseTime(responseTime);
                        mWaitingTargetPkgMap.remove(responseId);
                    }
                } else {
                    Logit.d("copilotUpdateIcon", "step 5.5 failed! out of time: "
                            + "responseTime= " + responseTime + "; currentTime= " + currentTime
                            + "; dataId= " + responseId
                            + "; isAbnormalState= " + isAbnormalAppEnable);
                    // Expiry removes the uuid from all three maps and reports error code 9. No
                    // model change or drawing happens for it.
                    mWaitingMap.remove(responseId);
                    VCodeDataReport.get().reportResponseErrorData(9, null, responseId);
                    mWaitingResponseTimeMap.remove(responseId);
                    mWaitingTargetPkgMap.remove(responseId);
                }
            } else {

                Logit.d("copilotUpdateIcon", "check host is " + targetPkgFromHost
                                + "; but dataId is " + responseId);
            }
        }
    }

    /**
     * Replaces model entries with data. A partial refresh clears only one container: targetPkg, or
     * the container found for data's widget ids. A full refresh snapshots the widget-to-container
     * map and clears the whole model. A null info removes that widget. Drawing, reporting,
     * clearing storage and saving all happen only when needClearMMKV is true; otherwise only the
     * in-memory model changes.
     */
    public void updateLauncherCopilotInfo(HashMap<Integer, LauncherCopilotInfo> data,
                                          final boolean needClearMMKV, boolean isPartialRefresh,
                                          String targetPkg) {
        Logit.d(TAG, "updateLauncherCopilotInfo: map size= " + data.size() + " ,needClearMMKV = " + needClearMMKV
                + " ,isPartialRefresh = " + isPartialRefresh + " ,targetPkg = " + targetPkg);
        HashMap<Integer, String> map = new HashMap<>();
        if (isPartialRefresh) {
            if (TextUtils.isEmpty(targetPkg)) {
                // When no target is given, the container is taken from the model using data's
                // widget ids. If nothing is found, nothing is cleared, and every widget is skipped
                // by updateLauncherCopilotInfoSingle with error 8.
                targetPkg = mCopilotModel.getContainerByWidgetId(new HashSet<>(data.keySet()));
            }
            if (!TextUtils.isEmpty(targetPkg)) {
                mCopilotModel.clear(targetPkg);
            }
        } else {
            // The snapshot is taken before clearing, so a full refresh can put each widget back
            // under the container it had before.
            map = mCopilotModel.getWidgetIdContainerMap();
            mCopilotModel.clear();
        }
        // Clearing storage is posted before the save posted at the end of this method.
        if (needClearMMKV) {
            DataWorkerThread.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    DataPersistenceManager.getInstance().clearAllStorage(
                            "updateLauncherCopilotInfo");
                }
            });
        }

        synchronized (LOCK) {
            for (Integer widgetId : data.keySet()) {
                Logit.d(TAG, "updateLauncherCopilotInfo: widgetId = " + widgetId);
                LauncherCopilotInfo info = data.get(widgetId);
                if (info == null) {
                    Logit.d(TAG, "updateLauncherCopilotInfo: removing " + widgetId);
                    mCopilotModel.remove(widgetId);
                    continue;
                }
                CopilotWidgetState copilotState = createCopilotState(info);
                Logit.dDebugVersion(TAG, "updateLauncherCopilotInfo: info= " + info);
                String targetName;
                // The snapshot container is used only for a full refresh with needClearMMKV true.
                // Example: widget 7 was under package P, so it is stored under P again. In the
                // other cases targetPkg is used; a full refresh without needClearMMKV and with a
                // null target skips each widget with error 8.
                if (isPartialRefresh || !needClearMMKV) {
                    targetName = targetPkg;
                } else {
                    targetName = map.get(widgetId);
                }
                Logit.d(TAG, "updateLauncherCopilotInfo: widgetId = " + widgetId
                        + " ,pkg = " + targetName + " ,isPartialRefresh = " + isPartialRefresh);
                updateLauncherCopilotInfoSingle(widgetId, info, targetName, needClearMMKV,
                        isPartialRefresh ? targetPkg : "com.vivo.launchercopilot");
                if (needClearMMKV && copilotState != null) {
                    updateCopilotStateInMainThread(new int[] { widgetId }, copilotState);
                }
            }
        }
        // The save is posted every time but runs only when needClearMMKV is true. It writes the
        // model as it is when the worker runs.
        DataWorkerThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (needClearMMKV) {
                    DataPersistenceManager.getInstance().saveLauncherCopilotModel(mCopilotModel);
                }
            }
        });
    }

    /**
     * Commit step for a completed uuid. It clears targetPkg's container in memory and clears all
     * persisted storage. For each widget it builds a state from the AIE info, attaches the
     * launcher's lists, stores the info under targetPkg with reporting, and draws it. It then
     * saves the whole model, so storage again holds every container.
     */
    public void updateLauncherCopilotInfoByWaitInfo(
            ConcurrentHashMap<Integer, CopilotAndLauncherWaitInfo> map,
            String targetPkg, String dataId) {
        Logit.d(TAG, "updateLauncherCopilotInfoByWaitInfo: map size = " + (map != null ? map.size() : "null")
                + " ,targetPkg = " + targetPkg + " ,dataId = " + dataId
        );
        if (map == null) {
            Logit.d(TAG, "updateLauncherCopilotInfoByWaitInfo: map is null");
            return;
        }
        // Only the target container is cleared in memory, while storage is fully cleared. The save
        // posted below writes back the other containers too.
        mCopilotModel.clear(targetPkg);

        DataWorkerThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                DataPersistenceManager.getInstance().clearAllStorage("updateLauncherCopilotInfoByWaitInfo");
            }
        });

        synchronized (LOCK) {
            for (Integer widgetId : map.keySet()) {
                Logit.d("copilotUpdateIcon", "updateLauncherCopilotInfoByWaitInfo " + widgetId);
                CopilotAndLauncherWaitInfo copilotAndLauncherWaitInfo = map.get(widgetId);
                HashMap<String, String> dataMap = new HashMap<>();
                dataMap.put("widgetId", widgetId.toString());
                // A small JSON object holding the widget id. It goes with the error reports below,
                // so each report names the widget that was skipped.
                String reportData = JsonUtil.bean2Json(dataMap);
                if (copilotAndLauncherWaitInfo == null) {
                    Logit.d("copilotUpdateIcon", "copilotAndLauncherWaitInfo"
                            + " == null continue " + widgetId);
                    // No wait entry for this widget: reported as error 12 and skipped, while other
                    // widgets of the uuid are still committed.
                    VCodeDataReport.get().reportResponseErrorData(12, reportData, dataId);
                    continue;
                }

                LauncherCopilotInfo info = copilotAndLauncherWaitInfo.getLauncherCopilotInfo();
                if (info == null) {
                    Logit.d("copilotUpdateIcon", "updateLauncherCopilotInfoByWaitInfo: removing " + widgetId);
                    // The launcher answered but AIE data is missing for this widget: reported as
                    // error 13 and skipped. Its old entry was already cleared with the container.
                    VCodeDataReport.get().reportResponseErrorData(13, reportData, dataId);
                    continue;
                }
                // createCopilotState returns null for an unknown state code; such a widget is
                // skipped.
                CopilotWidgetState copilotState = createCopilotState(info);
                if (copilotState == null) {
                    Logit.d("copilotUpdateIcon", "updateLauncherCopilotInfoByWaitInfo: no state for " + widgetId);
                    continue;
                }

                // The launcher's add, delete and recommend lists are set before drawing, so they
                // travel inside the parcelled state to the host.
                copilotState.setAddList(copilotAndLauncherWaitInfo.getAddList());
                copilotState.setDeleteList(copilotAndLauncherWaitInfo.getDeleteList());
                copilotState.setRecommendList(copilotAndLauncherWaitInfo.getRecommendList());

                int[] widgetIds = {widgetId};

                // The info is stored and reported before the state is posted, so the model already
                // holds it when the widget redraws.
                updateLauncherCopilotInfoSingle(widgetId, info, targetPkg, true, targetPkg);
                updateCopilotStateInMainThread(widgetIds, copilotState);
            }
        }
        DataWorkerThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                DataPersistenceManager.getInstance().saveLauncherCopilotModel(mCopilotModel);
            }
        });

    }

    /**
     * An empty targetPkg means the widget has no container to go under. It is reported with error
     * 8 and the info's uuid (an empty string for a null info), and nothing is stored. Otherwise
     * the info replaces the widget's entry under targetPkg and is reported when needReportToMy is
     * set.
     */
    private void updateLauncherCopilotInfoSingle(int widgetId, LauncherCopilotInfo info,
                                                 String targetPkg, boolean needReportToMy, String requestPkg) {
        if (TextUtils.isEmpty(targetPkg)) {
            Logit.d(TAG, "updateLauncherCopilotInfo: targetPkg is empty, widgetId = " + widgetId);
            VCodeDataReport.get().reportResponseErrorData(8, null,
                    info == null ? "" : info.getUuid());
            return;
        }
        mCopilotModel.put(targetPkg, widgetId, info);
        if (needReportToMy) {
            VCodeDataReport.get().reportResponseData(widgetId, info, requestPkg);
        }
        Logit.d(TAG, "updateLauncherCopilotInfo: widgetId = " + widgetId
                + " ,targetPkg = " + targetPkg
                + " ,needReport = " + needReportToMy
                + " ,requestPkg = " + requestPkg
                + " ,info = " + (info != null ? info.toString() : null));

    }

    /**
     * Maps the info's state code to a new state: 0 an AbnormalState with the current
     * getAbnormalStateCode, 1 DoubleOrderState, 2 LoadState, 3 SuggestState, 4 SuperXState, 5
     * DoubleOrderState(1), 6 NotInstallCopilotClientState. Any other code is logged and null is
     * returned. The info is attached to the state and must not be null, because its code is read
     * at once.
     */
    public CopilotWidgetState createCopilotState(LauncherCopilotInfo info) {
        CopilotWidgetState copilotState = null;
        Logit.d(TAG, "CreateCopilotState = " + info.getStateCode());
        switch (info.getStateCode()) {
            case 0:
                // The abnormal code comes from the cached switch fields at this moment, not from
                // the info.
                copilotState = new AbnormalState(getAbnormalStateCode());
                break;
            case 1:
                copilotState = new DoubleOrderState();
                break;
            case 2:
                copilotState = new LoadState();
                break;
            case 3:
                copilotState = new SuggestState();
                break;
            case 4:
                copilotState = new SuperXState();
                break;
            case 5:
                copilotState = new DoubleOrderState(1);
                break;
            case 6:
                copilotState = new NotInstallCopilotClientState();
                break;
            default:
                Logit.e(TAG, "error state code = " + info.getStateCode());
                break;
        }
        if (copilotState != null) {
            copilotState.setLauncherCopilotInfo(info);
        }
        return copilotState;
    }

    public LauncherCopilotInfo getLauncherCopilotInfo(int widgetId) {
        // Looks the widget up across all containers of the model and returns null when it is
        // absent.
        return mCopilotModel.get(widgetId);
    }

    public LauncherCopilotModel getCopilotModel() {
        // Returns the live model, the same object that the worker-thread saves serialise.
        return mCopilotModel;
    }

    /**
     * Records the parameters, then sends them as a Parcelable to onSimpleColorChange on
     * widget_root_view for the given widgets.
     */
    public void notifySimpleColorChange(int[] updateIds, ColorValueParameter colorValueParameter) {
        RemoteViews views = new RemoteViews(mContext.getPackageName(), R.layout.copilot_widget);
        Bundle bundle = new Bundle();
        bundle.putParcelable("simple_color_change", colorValueParameter);
        views.setBundle(R.id.widget_root_view, "onSimpleColorChange", bundle);
        setColorValueParameter(colorValueParameter);
        safetyUpdateAppWidget(updateIds, views);
    }

    /**
     * Reports error code 10 once per pending uuid, then empties all three maps. Times and targets
     * recorded for uuids that never got a wait map are dropped too.
     */
    public void clearWaitingMap() {
        Logit.d(TAG, "clearWaitingMap");
        if (mWaitingMap.size() > 0) {
            for (String dataId : mWaitingMap.keySet()) {
                VCodeDataReport.get().reportResponseErrorData(10, null, dataId);
            }
        }
        mWaitingMap.clear();
        mWaitingResponseTimeMap.clear();
        mWaitingTargetPkgMap.clear();
    }

    public int getCopilotAvailableStatus() {
        return mCopilotAvailableStatus;
    }

    public void setCopilotAvailableStatus(int copilotAvailableStatus) {
        mCopilotAvailableStatus = copilotAvailableStatus;
    }

    /**
     * 刷新异常状态，并据此刷新所有 widget 的显示状态
     */
    public void refreshAbnormalState() {
        // Recomputes the code from the cached switch fields only, so callers refresh those first,
        // as getAbnormalState does. The available status is 1 when the state is normal and the
        // client is installed. Otherwise, when the AIE support version is 4, the status is 1 only
        // for codes 101 and 102, and every other code or AIE version gives 0.
        mAbnormalState = getAbnormalStateCode();
        if (mAbnormalState == AbnormalState.NORMAL_STATE
                && isCopilotClientInstalled()) {
            mCopilotAvailableStatus = 1;
        } else {
            if (mAIEWidgetSupportVersion == 4) {
                // With AIE version 4 and a non-normal state, launcher_copilot_available is first
                // written as 0 on the calling thread. refreshCopilotAvailableStatus then writes
                // the final value later if it differs. Example: version 4 and code 101 gives 0
                // first, then 1.
                Settings.Secure.putInt(LauncherCopilotApplication.getApplication().getContentResolver(),
                        "launcher_copilot_available",
                        0);
                if (mAbnormalState == 101
                        || mAbnormalState == 102) {
                    mCopilotAvailableStatus = 1;
                } else {
                    mCopilotAvailableStatus = 0;
                }
            } else {
                mCopilotAvailableStatus = 0;
            }
        }
        // Posted to DataWorkerThread, so the secure setting is updated after this method has
        // returned.
        refreshCopilotAvailableStatus();
        Logit.d(TAG, "refreshAbnormalState: mAbnormalState= " + mAbnormalState + " ,install state = " + mCopilotClientInstallState);
        // Drawing: installed and abnormal gives AbnormalState with the code; installed and normal
        // gives LoadState of type ABNOMAL_TO_LOAD. Not installed sends
        // NotInstallCopilotClientState to every widget and then clears the model, the waits and
        // storage.
        if (mAbnormalState != AbnormalState.NORMAL_STATE
                && isCopilotClientInstalled()) {
            updateCopilotStateAll(new AbnormalState(mAbnormalState));
        } else if (isCopilotClientInstalled()) {
            LoadState loadState = new LoadState();
            loadState.setLoadStateType(LoadState.ABNOMAL_TO_LOAD);
            updateCopilotStateAll(loadState);
        } else {
            updateCopilotStateAll(new NotInstallCopilotClientState());
            clearModelByUninstallCopilotClient();
        }
    }

    /**
     * 获取 copilot 总开关是否打开
     *
     * @return 返回是否改变
     */
    public boolean getCopilotClientMainSwitchState() {
        LauncherCopilotApplication application = LauncherCopilotApplication.getApplication();
        if (application == null) {
            return false;
        }
        String mainSwitchState = Settings.System.getString(application.getContentResolver(),
                "copilot_float_service_setting");
        Logit.d(TAG, ": getCopilotClientMainSwitchState: mainSwitchState = " + mainSwitchState);
        // A missing setting counts as open. Example: null gives 1, "open" gives 1, any other
        // string gives 0. getCopilotClientPrivacyState can still force this field to 1 afterwards.
        int state = mainSwitchState == null || "open".equals(mainSwitchState) ? 1 : 0;
        boolean isChange = state != mCopilotClientMainSwitchState;
        mCopilotClientMainSwitchState = state;
        Logit.d(TAG, "getCopilotClientMainSwitchState: state = " + mCopilotClientMainSwitchState + " ,isChange = " + isChange);
        return isChange;
    }

    /**
     * 获取AI开关是否打开
     *
     * @return 返回是否改变
     */
    public boolean getAIESwitchState() {
        // The secure AI switch defaults to 1 when absent and is cached unchanged.
        // getAbnormalStateCode only tests for 0, so any non-zero value counts as on. It returns
        // whether the cached value changed, and false when the application is unavailable.
        LauncherCopilotApplication application = LauncherCopilotApplication.getApplication();
        if (application == null) {
            return false;
        }
        int mainSwitchState = Settings.Secure.getInt(application.getContentResolver(),
                "vivo_aie_privacy_switch", 1);
        Logit.d(TAG, ": getAIESwitchState: mainSwitchState = " + mainSwitchState);
        int state = mainSwitchState;
        boolean isChange = state != mAIESwitchState;
        mAIESwitchState = state;
        Logit.d(TAG, "getAIESwitchState: state = " + mAIESwitchState + " ,isChange = " + isChange);
        return isChange;
    }

    public boolean getAIEVersionMetaData() {
        // Reads the AIE package's integer meta-data for widget support. A missing bundle or key
        // gives 0. If the package is not installed, the cached version keeps its previous value (3
        // initially) and false is returned. Only version 4 changes how refreshAbnormalState
        // computes the available status.
        LauncherCopilotApplication application = LauncherCopilotApplication.getApplication();
        if (application == null) {
            Logit.d(TAG, "getAIEVersionMetaData: application is null");
            return false;
        }
        PackageManager pm = application.getPackageManager();
        if (pm == null) {
            Logit.d(TAG, "getAIEVersionMetaData: pm is null");
            return false;
        }
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo("com.vivo.aiengine", PackageManager.GET_META_DATA);
            int metaDataState;
            if (applicationInfo.metaData == null) {
                Logit.d(TAG, "getAIEVersionMetaData: metaData is null");
                metaDataState = 0;
            } else {
                metaDataState = applicationInfo.metaData.getInt("aiengine.appwidget.support.version", 0);
            }
            Logit.d(TAG, "getAIEVersionMetaData: meta-data state = " + metaDataState);
            boolean isChange = metaDataState != mAIEWidgetSupportVersion;
            mAIEWidgetSupportVersion = metaDataState;
            Logit.d(TAG, "getAIEVersionMetaData: version = " + mAIEWidgetSupportVersion + " ,isChange = " + isChange);
            return isChange;
        } catch (PackageManager.NameNotFoundException e) {
            Logit.d(TAG, "newValue: package not install");
        }
        return false;
    }

    /**
     * 获取 copilot 隐私协议的状态值
     */
    public boolean getCopilotClientPrivacyState() {
        // With new settings, the System value is read first and the Secure value is used when the
        // System one is missing or -1. Without new settings only Secure is read, defaulting to 0.
        // Example: new settings, System absent, Secure 1 gives state 1. It returns whether the
        // cached value changed.
        LauncherCopilotApplication application = LauncherCopilotApplication.getApplication();
        if (application == null) {
            return false;
        }
        boolean useNewSettings = isCopilotClientUseNewSettings();
        int state = -1;
        if (useNewSettings) {
            state = Settings.System.getInt(application.getContentResolver(), "copilot_settings_privacy_status", -1);
        }
        boolean isSystemValueInvalid = useNewSettings && state == -1;
        if (state == -1) {
            state = Settings.Secure.getInt(application.getContentResolver(), "copilot_settings_privacy_status", 0);
        }
        boolean isChange = state != mCopilotClientPrivacyState;
        mCopilotClientPrivacyState = state;
        Logit.d(TAG, "getCopilotClientPrivacyState: state = " + mCopilotClientPrivacyState + " ,isChange = " + isChange
                + " ,isUseNewSettings = " + useNewSettings + " ,isSystemValueInvalid = " + isSystemValueInvalid);

        // 隐私协议未同意时，将总开关状态置为打开
        if(mCopilotClientPrivacyState == 0){
            // Because this overrides the main switch, reading privacy after the main switch turns
            // a missing agreement into code 101 rather than 100. Example: main switch "close", AI
            // switch on, privacy 0 gives main 1, so the code is 101. refreshAllState and
            // getAbnormalState both read the main switch first.
            mCopilotClientMainSwitchState = 1;
        }
        return isChange;
    }

    /**
     * 获取 Copilot 客户端账号状态
     */
    public boolean getCopilotClientAccountState() {
        // Same System-then-Secure lookup as the privacy state, for copilot_account_status.
        // getAbnormalStateCode maps the cached value 1 to 103, 2 to 104, 3 to 0 and any other
        // value to 102.
        LauncherCopilotApplication application = LauncherCopilotApplication.getApplication();
        if (application == null) {
            return false;
        }
        boolean useNewSettings = isCopilotClientUseNewSettings();
        int state = -1;
        if (useNewSettings) {
            state = Settings.System.getInt(application.getContentResolver(), "copilot_account_status", -1);
        }
        boolean isSystemValueInvalid = useNewSettings && state == -1;
        if (state == -1) {
            state = Settings.Secure.getInt(application.getContentResolver(), "copilot_account_status", 0);
        }
        boolean isChange = state != mCopilotClientAccountState;
        mCopilotClientAccountState = state;
        Logit.d(TAG, "getCopilotClientAccountState: state = " + mCopilotClientAccountState + " ,isChange = " + isChange
                + " ,isUseNewSettings = " + useNewSettings + " ,isSystemValueInvalid = " + isSystemValueInvalid);
        return isChange;
    }

    public boolean isCopilotClientUseNewSettings() {
        // -1 means unknown and triggers a meta-data read. That read leaves -1 when the client is
        // not installed, so in that case every call queries the package manager again and returns
        // false.
        if (mIsCopilotClientUseNewSetting == -1) {
            refreshCopilotClientSettingsMetaData();
        }
        return mIsCopilotClientUseNewSetting == 1;
    }

    public boolean refreshCopilotClientSettingsMetaData() {
        // The client's boolean meta-data support_launcher_icon maps to 1 or 0, and a missing
        // bundle gives 0. A missing package resets the flag to -1 and returns false even if the
        // cached value changed. It returns true only when a readable value differs from the cache,
        // for example -1 to 1 on the first read.
        LauncherCopilotApplication application = LauncherCopilotApplication.getApplication();
        if (application == null) {
            Logit.d(TAG, "refreshCopilotClientSettingsMetaData: application is null");
            return false;
        }
        PackageManager pm = application.getPackageManager();
        if (pm == null) {
            Logit.d(TAG, "refreshCopilotClientSettingsMetaData: pm is null");
            return false;
        }
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo("com.vivo.ai.copilot", PackageManager.GET_META_DATA);
            int metaDataState;
            if (applicationInfo.metaData == null) {
                Logit.d(TAG, "refreshCopilotClientSettingsMetaData: metaData is null");
                metaDataState = 0;
            } else {
                metaDataState = applicationInfo.metaData.getBoolean("support_launcher_icon", false) ? 1 : 0;
            }
            boolean isChange = metaDataState != mIsCopilotClientUseNewSetting;
            mIsCopilotClientUseNewSetting = metaDataState;
            Logit.d(TAG, "refreshCopilotClientSettingsMetaData: meta-data state = " + mIsCopilotClientUseNewSetting);
            return isChange;
        } catch (PackageManager.NameNotFoundException e) {
            mIsCopilotClientUseNewSetting = -1;
            Logit.d(TAG, "refreshCopilotClientSettingsMetaData: package not install");
        }
        return false;
    }

    public boolean refreshCopilotClientInstallState() {
        // Caches 1 when the client package is installed and enabled, and 0 when it is disabled or
        // absent. It returns whether the value moved, for example -1 to 1 on the first call, or 1
        // to 0 after uninstall. A missing application or PackageManager leaves the cache unchanged
        // and returns false.
        LauncherCopilotApplication application = LauncherCopilotApplication.getApplication();
        if (application == null) {
            Logit.d(TAG, "refreshCopilotClientInstallState: application is null");
            return false;
        }
        PackageManager pm = application.getPackageManager();
        if (pm == null) {
            Logit.d(TAG, "refreshCopilotClientInstallState: pm is null");
            return false;
        }
        int preState = mCopilotClientInstallState;
        try {
            mCopilotClientInstallState = pm.getApplicationInfo("com.vivo.ai.copilot", 0).enabled ? 1 : 0;
            Logit.d(TAG, "refreshCopilotClientInstallState: install state = " + mCopilotClientInstallState
                    + ", last state = " + preState);
            return preState != mCopilotClientInstallState;
        } catch (PackageManager.NameNotFoundException e) {
            Logit.d(TAG, "refreshCopilotClientInstallState: package not install" + ", last state = " + preState);
            mCopilotClientInstallState = 0;
            return preState != mCopilotClientInstallState;
        }
    }

    public boolean isCopilotClientInstalled() {
        // -1 means never read, so the first call reads the install state lazily. Later calls use
        // the cached value until refreshCopilotClientInstallState runs again.
        if (mCopilotClientInstallState == -1) {
            refreshCopilotClientInstallState();
        }
        return mCopilotClientInstallState == 1;
    }

    /**
     * 获取 copilot 引起的异常状态值
     */
    public int getAbnormalStateCode() {
        // Checks run in a fixed priority and the first failing one wins: main switch off gives
        // 100, AI switch 0 gives 105, privacy 0 gives 101, and then the account state decides.
        // Example: main on, AI switch 0 and privacy 0 give 105, not 101.
        if (mCopilotClientMainSwitchState == 0) {
            //copilot开关关闭
            return 100;
        }
        if (mAIESwitchState == 0) {
            //AI开关开关关闭
            return 105;
        }
        if (mCopilotClientPrivacyState == 0) {
            // copilot离线使用协议未勾选
            return 101;
        }
        switch (mCopilotClientAccountState) {
            case 1:
                return 103;
            case 2:
                return 104;
            case 3:
                return 0;
            default:
                return 102;
        }
    }

    public boolean isModelValidAndNotEmpty() {
        // True when the model holds at least one widget entry in any container.
        return !mCopilotModel.isEmpty();
    }

    private void refreshCopilotAvailableStatus() {
        // Runs on DataWorkerThread and reads the status through getInstance when it runs, so it
        // writes whatever the singleton holds at that moment, which may be newer than the value
        // when posted. The setting is written only when it differs from the stored one, and an
        // absent setting reads as -1.
        DataWorkerThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                LauncherCopilotApplication application = LauncherCopilotApplication.getApplication();
                if (application == null) {
                    return;
                }
                int lastState = Settings.Secure.getInt(
                        application.getContentResolver(),
                        "launcher_copilot_available",
                        -1);
                int localState = CopilotDataCenter.getInstance(application).getCopilotAvailableStatus();
                Logit.d(TAG, "refreshCopilotAvailableStatus: localStatus = " + localState
                        + " ,last settingsStatus = " + lastState);
                if (localState != lastState) {
                    Settings.Secure.putInt(application.getContentResolver(),
                            "launcher_copilot_available",
                            localState);
                }
            }
        });

    }

    /**
     * Accepts two bundle formats: a JSON ItemInfo under copilotWidgetIconClickInfo, or loose keys
     * (widget_id, source, description, area, rec_id) from which an ItemInfo is built. The click is
     * sent to RefreshController, the install state is rechecked on fail reason 1, and an
     * A809|10018 event is posted when the widget has model data.
     */
    public void onWidgetClickFeedBack(Bundle bundle) {
        Logit.d(TAG, "onWidgetClickFeedBack: ");
        if (bundle == null) {
            Logit.e(TAG, "onWidgetClickFeedBack: bundle is null");
            return;
        }
        String widgetIconClickInfoText = bundle.getString("copilotWidgetIconClickInfo");
        String sourcePkg = bundle.getString("sourcePkg", "");
        int widgetId;
        String source;
        String uniqueId;
        int clickArea = 0;
        String recId = null;
        ItemInfo widgetClickInfo;
        if (widgetIconClickInfoText != null) {
            widgetClickInfo = JsonUtil.json2Bean(widgetIconClickInfoText, ItemInfo.class);
            widgetId = widgetClickInfo.getWidgetId();
            // The JSON form has no source, so neither the superx fallback nor the recommend event
            // below applies to it.
            source = null;
            uniqueId = widgetClickInfo.getUniqueId();
        } else {
            // getInt returns 0 for a missing widget_id, so only an explicit -1 takes the failure
            // path.
            widgetId = bundle.getInt("widget_id");
            if (widgetId == -1) {
                if (bundle.containsKey("copilot_widget_click_fail_reason")) {
                    int clickFailCode = bundle.getInt("copilot_widget_click_fail_reason");
                    // Fail reason 1 with no widget id re-reads the install state, and when it
                    // changed, refreshes the abnormal state, which redraws every widget. No click
                    // is sent in this case.
                    if (clickFailCode == 1) {
                        Logit.d(TAG, "widgetId: " + widgetId + " ,ACTIVITY_NOT_FOUND");
                        if (refreshCopilotClientInstallState()) {
                            refreshAbnormalState();
                        }
                    }
                }
                return;
            }
            source = bundle.getString("source", "");
            uniqueId = bundle.getString("description", "");
            clickArea = bundle.getInt("area", 0);
            recId = bundle.getString("rec_id", "");

            widgetClickInfo = CopilotUtils.buildClickReportInfoByUniqueId(
                    widgetId, uniqueId, source);
            // When CopilotUtils finds no item for the unique id, the click is neither sent nor
            // reported.
            if (widgetClickInfo == null) {
                Logit.d(TAG, "onWidgetClickFeedBack: info is null, widgetId = " + widgetId
                        + " ,uniqueId = " + uniqueId + " ,source = " + source);
                return;
            }
            widgetClickInfo.setWidgetId(widgetId);
            widgetClickInfo.setWidgetType(1);
            widgetClickInfo.setClickType(clickArea);
        }
        Logit.d(TAG, "widgetId: " + widgetId + ", source: " + source
                + ", uniqueId: " + uniqueId + ", clickArea: " + clickArea
                + ", recId: " + recId + ", requestPkg: " + sourcePkg);
        RefreshController.getInstance().sendClickRequest(widgetClickInfo, sourcePkg);
        // Fail reason 1 together with a valid widget id still sends the click first, then rechecks
        // the install state.
        if (bundle.containsKey("copilot_widget_click_fail_reason")) {
            int clickFailCode = bundle.getInt("copilot_widget_click_fail_reason");
            if (clickFailCode == 1) {
                if (refreshCopilotClientInstallState()) {
                    refreshAbnormalState();
                }
            }
        }
        LauncherCopilotApplication application = LauncherCopilotApplication.getApplication();
        if (application == null) {
            return;
        }
        // Reporting reads the model through the singleton. No event is posted for a widget with no
        // model entry.
        CopilotDataCenter dataCenter = CopilotDataCenter.getInstance(application);
        LauncherCopilotInfo info = dataCenter.getLauncherCopilotInfo(widgetId);
        if (info != null) {
            String requestId = info.getUuid();
            // A superx click without a description takes unique_id from the model's SuperX info.
            if (TextUtils.isEmpty(uniqueId)
                    && "superx".equals(source)) {
                uniqueId = info.getSuperXAllInfo().getUniqueId();
            }
            // Recommend clicks also carry recid and state, the click area; other clicks omit them.
            // is_authorize carries getAbnormalState, which may initialise the state lazily.
            if ("recommend".equals(source)) {
                VCodeEvent.create()
                        .eventId("A809|10018")
                        .param("comp_id", String.valueOf(widgetId))
                        .param("request_id", requestId)
                        .param("unique_id", uniqueId)
                        .param("recid", recId)
                        .param("state", String.valueOf(clickArea))
                        .param("requestPkg", sourcePkg)
                        .param("is_authorize", String.valueOf(getAbnormalState()))
                        .singlePost();
            } else {
                VCodeEvent.create()
                        .eventId("A809|10018")
                        .param("comp_id", String.valueOf(widgetId))
                        .param("request_id", requestId)
                        .param("unique_id", uniqueId)
                        .param("requestPkg", sourcePkg)
                        .param("is_authorize", String.valueOf(getAbnormalState()))
                        .singlePost();
            }
        }
    }

    /**
     * Marks the widget as exposed. When the client is installed and the abnormal state is 0, it
     * schedules a refresh 1000 ms later, replacing any pending one. That refresh sends the
     * after-expose request and, if more than five minutes passed since mActiveReceiveTime, also a
     * full request, then restamps. Exposure is reported in every case.
     */
    public void onActive(final int widgetId, final String container) {
        Logit.d(TAG, "onActive: id= " + widgetId + " ,container = " + container);
        RefreshController.getInstance().setExpose(true);
        Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                RefreshController.getInstance().sendRequestAfterExpose();

                long activeTime = System.currentTimeMillis();
                // A receive time later than now, for example after the clock was set back, is
                // reset to 0. The difference is then huge and the five-minute branch always runs.
                if(activeTime < mActiveReceiveTime){
                    mActiveReceiveTime = 0;
                }
                // Example: receive time 1,000,000 ms and active time 1,400,000 ms give 400,000 ms,
                // which is more than 300,000 ms, so a full request is sent and the time becomes
                // 1,400,000.
                long reserveTime = activeTime - mActiveReceiveTime;
                if (reserveTime > CopilotDataCenter.COUNT_DOWN_MAX_WAIT_TIME) {
                    Logit.d(TAG, "active reserve time longer than 5 min"
                            + ", current time " + activeTime
                            + " , activeReceiveTime = " + mActiveReceiveTime);
                    RefreshController.getInstance().sendRequest("onActive");
                    setActiveReceiveTime(activeTime);
                }
            }
        };

        // This call may trigger the lazy initialisation in getAbnormalState, which draws a state
        // on every widget before this method continues.
        int abnormalState = getAbnormalState();
        if (!isCopilotClientInstalled()) {
            Logit.d(TAG, "onActive: skip for not install copilot client");
        } else if (abnormalState != 0) {
            Logit.d(TAG, "onActive: skip for abnormal state = " + abnormalState);
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.removeCallbacksAndMessages(ON_ACTIVE_REFRESH_TOKEN);
            handler.postDelayed(refreshRunnable, ON_ACTIVE_REFRESH_TOKEN, ON_ACTIVE_REFRESH_FREQUENCY_CONTROL);
        }
        // The model info may be null for a widget without data. getAbnormalState returns the
        // cached code by now.
        VCodeDataReport.get().reportActiveExposure(mContext, widgetId, getLauncherCopilotInfo(widgetId), container, getAbnormalState());
    }

    /**
     * Only clears the exposure flag. A refresh already scheduled by onActive still runs.
     */
    public void onInActive(final int widgetId) {
        Logit.d(TAG, "onInActive: id= " + widgetId);
        RefreshController.getInstance().setExpose(false);
    }

    public long getLastAieResponseTime() {
        return mLastAieResponseTime;
    }

    public void setLastAieResponseTime(long lastAieResponseTime) {
        mLastAieResponseTime = lastAieResponseTime;
    }

    public void addResponseTimeInWaitingResponseTimeMap(String dataId, long currentTime) {
        Logit.d(TAG, "addResponseTimeInWaitingResponseTimeMap, dataId= " + dataId + " ,time = " + currentTime);

        // Records when the request for a uuid was made. checkIfAllCompleted treats a matching uuid
        // without this entry as expired.
        mWaitingResponseTimeMap.put(dataId, currentTime);
    }


    public void addTargetPkgInWaitingTargetPkgMap(String dataId, String targetPkg) {
        // A null target is stored as an empty string. An empty target never matches in
        // checkIfAllCompleted, so such a uuid is only removed by clearWaitingMap.
        targetPkg = targetPkg == null ? "" : targetPkg;
        Logit.d(TAG, "addTargetPkgInWaitingTargetPkgMap: uuid = " + dataId + " ,targetPkg = " + targetPkg);
        mWaitingTargetPkgMap.put(dataId, targetPkg);
    }


    /**
     * Updates the screen id in memory only and returns true when it changed. Persisting is left to
     * a later save such as forceRefreshModelToMMKV. An unknown widget or an unchanged id returns
     * false.
     */
    public boolean updateScreenIdLocal(int widgetId, long screenId){
        LauncherCopilotInfo info = mCopilotModel.get(widgetId);
        String container = mCopilotModel.getContainerByWidgetId(widgetId);
        if(info == null){
            return false;
        }
        if(info.getScreenId() == screenId){
            return false;
        }
        info.setScreenId(screenId);
        // Stored again under the container found before the update, so the widget stays in the
        // same group.
        mCopilotModel.put(container, widgetId, info);
        return true;
    }

    public void forceRefreshModelToMMKV(){
        // Clear then save in one worker task, so storage ends up matching the in-memory model as
        // it is when the task runs.
        DataWorkerThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                DataPersistenceManager.getInstance().clearAllStorage("forceRefreshModelToMMKV");
                DataPersistenceManager.getInstance().saveLauncherCopilotModel(mCopilotModel);
            }
        });
    }

    /**
     * 使用兜底数据刷新各 widget 的状态
     *
     * @param data widgetId 与数据的映射
     */
    public void updateLastResortState(HashMap<Integer, LauncherCopilotInfo> data){
        // Draws states from fallback data only. The model, the wait maps and storage are not
        // touched. An empty or null map is logged and ignored.
        if (data == null || data.size() == 0) {
            Logit.e(TAG, "updateLastResortState error, map is null or size = 0");
            return;
        }

        synchronized (LOCK) {
            for (Integer widgetId : data.keySet()) {
                Logit.d(TAG, "updateLastResortState: widgetId = " + widgetId);
                LauncherCopilotInfo info = data.get(widgetId);

                if (info == null) {
                    Logit.e(TAG, "updateLastResortState: error " + widgetId);
                    break;
                }
                // Each widget gets its own state object, built from its info's state code.
                CopilotWidgetState copilotState = createCopilotState(info);

                updateCopilotStateInMainThread(new int[] { widgetId }, copilotState);
            }
        }

    }

    /**
     * Called when the client is not installed. It clears the in-memory model, clears all waits
     * (reporting code 10 per pending uuid), and clears persisted storage later on the worker.
     */
    private void clearModelByUninstallCopilotClient() {
        if (isCopilotClientInstalled()) {
            Logit.d(TAG, "clearModelByUninstallCopilotClient: copilot client is installed");
        }
        Logit.d(TAG, "clearModelByUninstallCopilotClient: ");
        mCopilotModel.clear();
        clearWaitingMap();
        DataWorkerThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                DataPersistenceManager.getInstance().clearAllStorage("clearModelByUninstallCopilotClient");
            }
        });
    }
}
