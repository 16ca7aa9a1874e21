/*
 * Keeps a consumer subscribed to the register and notification tables of producer packages and
 * reports their changes to ConsumerCallback observers. Registration methods build ActionProcessor
 * chains: a full module query for the producer, then a register action and a notification query
 * for each module. The caller runs each chain on a background thread or on its own thread. Each
 * producer gets its own lazily created observers, which are bound to the work handler;
 * handleWorkThreadMessage re-queries the affected rows, and ConsumerDatabaseActionCallBackProxy
 * filters the results and posts dispatch messages that handleMainThreadMessage fans out to every
 * callback. Ids in mSuppressNotifications are dropped at each of these stages, and the card
 * methods hand cached register entries to the NuwaApiManager api.
 */
package com.vivo.vipc.consumer.api;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.vipc.common.database.action.delete.NotificationTableDeleteAction;
import com.vivo.vipc.common.database.action.delete.RegisterTableDeleteAction;
import com.vivo.vipc.common.database.action.insert.NotificationTableInsertAction;
import com.vivo.vipc.common.database.action.insert.RegisterTableInsertAction;
import com.vivo.vipc.common.database.action.query.NotificationTableQueryAction;
import com.vivo.vipc.common.database.action.query.RegisterTableQueryAction;
import com.vivo.vipc.common.database.action.update.NotificationTableUpdateAction;
import com.vivo.vipc.common.database.action.update.RegisterTableUpdateAction;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;
import com.vivo.vipc.common.database.processor.ActionProcessor;
import com.vivo.vipc.common.database.tables.NotificationTable;
import com.vivo.vipc.common.database.tables.RegisterTable;
import com.vivo.vipc.internal.consumer.DefaultConsumerExceptionHandler;
import com.vivo.vipc.internal.consumer.NotificationObserver;
import com.vivo.vipc.internal.consumer.NuwaApiManager;
import com.vivo.vipc.internal.consumer.RegisterObserver;
import com.vivo.vipc.internal.livedata.LiveDataMananger;
import com.vivo.vipc.internal.manager.AbstractManager;
import com.vivo.vipc.internal.utils.LogUtils;
import com.vivo.vipc.internal.utils.SomeArgs;
import com.vivo.vipc.livedata.LiveData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide singleton reached through getInstance; the generic arguments make the observer list
 * inherited from AbstractManager hold ConsumerCallback instances, which the dispatch methods
 * iterate.
 */
public class ConsumerManager extends AbstractManager<ConsumerManager, ConsumerCallback> {
    private static final String TAG = "ConsumerManager";
    /**
     * Codes for the main-thread messages posted by the callback proxy and the work handler.
     * handleMainThreadMessage gives every message to the superclass first, so these values reach
     * the switch only when the superclass does not claim them.
     */
    private static final int DISPATCH_NEW_NOTIFICATION = 21001;
    private static final int DISPATCH_NOTIFICATION_UPDATED = 21002;
    private static final int DISPATCH_NOTIFICATION_REMOVED = 21003;
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance;
     * dispose sets it back to null, so the next getInstance builds a new manager.
     */
    private static volatile ConsumerManager mInstance;
    private NuwaApiManager mNuwaApiNmanger;
    /**
     * Producer package to the module paths this consumer has registered. An empty or missing list
     * means the producer has no registration yet, which is when the register observer gets
     * started; the lists are plain ArrayLists changed in place by register and unregister.
     */
    private Map<String, ArrayList<String>> mRegisteredModules = new ConcurrentHashMap<>();
    /**
     * One notification observer per producer, created on first use and re-pointed at the full
     * module list whenever that list changes.
     */
    private Map<String, NotificationObserver> mNotificationObservers = new ConcurrentHashMap<>();
    /**
     * One register observer per producer, started when the producer's first module is registered
     * and stopped and dropped when its last module is unregistered.
     */
    private Map<String, RegisterObserver> mRegisterObservers = new ConcurrentHashMap<>();
    /**
     * Producer package to a map of module path to register entity. onGetModulesDone refills it for
     * reason 5103, and the sync registration path adds to it; createAndBindCard reads it to find
     * the entity for a notification's module.
     */
    private Map<String, ConcurrentHashMap<String, RegisterTableEntity>> mRegisterTableEntities =
            new ConcurrentHashMap<>();
    /**
     * Notification ids hidden from the callbacks. The work handler checks them before re-querying
     * a row, result lists are filtered against them, and suppressNotification keeps the list free
     * of duplicates.
     */
    private ArrayList<Long> mSuppressNotifications = new ArrayList<>();
    /**
     * Stays null until setConsumerExceptionHandler is called; while null,
     * getConsumerExceptionHandler returns a fresh default handler on each call.
     */
    private ConsumerExceptionHandler mConsumerExceptionHandler;

    /**
     * Private so that instances come only from getInstance, which passes a null looper and package
     * name. The api manager is looked up once here and reused by every card method.
     */
    private ConsumerManager(Context context, Looper looper, String pkgName) {
        super(context, 1, looper, pkgName);
        mNuwaApiNmanger = NuwaApiManager.from(context);
    }

    /**
     * Removes entries in place through the iterator, so the caller's list itself shrinks and the
     * list must be non-null. For example, ids [3, 5, 8] with 5 suppressed leave [3, 8]. Nothing is
     * copied.
     */
    private void filterSuppressNotifications(ArrayList<NotificationTableEntity> entities) {
        LogUtils.d(TAG, "filterSuppressNotifications: entities=" + entities +
                ",mSuppressNotifications=" + mSuppressNotifications);
        Iterator iter = entities.iterator();
        while(iter.hasNext()) {
            NotificationTableEntity entity = (NotificationTableEntity)iter.next();
            if(mSuppressNotifications.contains(entity.mId)) {
                iter.remove();
            }
        }
        LogUtils.d(TAG, "filterSuppressNotifications: done entities" + entities);
    }

    /**
     * Builds a query over the whole register table of the producer, tagged with triggeredReason,
     * links it to current through after(current) and returns the result. For an empty name or a
     * producer that fails checkProducerExistAndNotify it returns current unchanged, so a chain
     * being built by the caller keeps its earlier steps and only this step is skipped.
     */
    private ActionProcessor getAllProducerModules(String producerPkgName, int triggeredReason,
                                                  ActionProcessor current) {
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "getAllProducerModules: invalid producer pkg name");
            return current;
        }

        if (!checkProducerExistAndNotify(producerPkgName)) {
            LogUtils.d(TAG, "getAllProducerModules: invalid producer");
            return current;
        }

        return RegisterTableQueryAction.create(mContext, RegisterTable.buildTabUri(producerPkgName),
                triggeredReason, mDatabaseActionCallBack, 0, producerPkgName, null, false)
                .after(current);
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists. A null context with
     * no instance yields null, and once an instance exists the context argument is ignored. The
     * application context is stored so that the singleton does not keep the caller's own context.
     */
    public static ConsumerManager getInstance(Context context) {
        if (mInstance == null && context != null) {
            synchronized (ConsumerManager.class) {
                if (mInstance == null) {
                    mInstance = new ConsumerManager(context.getApplicationContext(), null, null);
                }
            }
        }

        return mInstance;
    }

    /**
     * Get-or-create keyed by producer package. The new observer is built with mWorkHandler, so
     * whatever it reports is handled by handleWorkThreadMessage rather than on the caller's
     * thread.
     */
    private NotificationObserver getNotificationObserver(String producerPkgName) {
        NotificationObserver observer = mNotificationObservers.get(producerPkgName);
        if (observer == null) {
            observer = NotificationObserver.from(mContext, mWorkHandler, producerPkgName);
            mNotificationObservers.put(producerPkgName, observer);
        }

        return observer;
    }

    /**
     * Same get-or-create pattern as getNotificationObserver, for the observer that watches the
     * producer's register table; it is also bound to the work handler.
     */
    private RegisterObserver getRegisterObserver(String producerPkgName) {
        RegisterObserver observer = mRegisterObservers.get(producerPkgName);
        if (observer == null) {
            observer = RegisterObserver.from(mContext, mWorkHandler, producerPkgName);
            mRegisterObservers.put(producerPkgName, observer);
        }

        return observer;
    }

    /**
     * Get-or-create of the per-producer cache. Read-only callers such as createAndBindCard
     * therefore also leave an empty map behind for a producer that has none.
     */
    private ConcurrentHashMap<String, RegisterTableEntity> getRegisterTableEntitiesMap(String pkgName) {
        ConcurrentHashMap<String, RegisterTableEntity> map = mRegisterTableEntities.get(pkgName);
        if(map == null) {
            map = new ConcurrentHashMap<>();
            mRegisterTableEntities.put(pkgName, map);
        }
        return map;
    }

    /**
     * Returns the live list stored in mRegisteredModules, so any add or remove the caller makes
     * changes the registered set directly.
     */
    private ArrayList<String> getRegisteredModuleList(String producerPkgName) {
        ArrayList<String> modules = mRegisteredModules.get(producerPkgName);
        if (modules == null) {
            modules = new ArrayList<>();
            mRegisteredModules.put(producerPkgName, modules);
        }

        return modules;
    }

    /**
     * Matching is by prefix, not equality. With modulePath "a/b", the keys "a/b", "a/bc" and
     * "a/b/c" are all removed and "a/c" is kept. The iterator's remove is used so that the
     * concurrent map is changed safely while it is being walked.
     */
    private void removeRegisterTableEntities(String producerPkgName, String modulePath) {
        LogUtils.d(TAG, "removeRegisterTableEntities: producerPkgName=" + producerPkgName +
                ", modulePath=" + modulePath);
        ConcurrentHashMap<String, RegisterTableEntity> map =
                getRegisterTableEntitiesMap(producerPkgName);
        LogUtils.d(TAG, "removeRegisterTableEntities: registerTableEntitiesMap=" + map);

        Iterator<Map.Entry<String, RegisterTableEntity>> iter = map.entrySet().iterator();
        while(iter.hasNext()) {
            Map.Entry<String, RegisterTableEntity> entry = iter.next();
            String cachedModulePath = entry.getKey();
            LogUtils.d(TAG, "removeRegisterTableEntities: cachedModulePath=" + cachedModulePath);
            if(cachedModulePath.startsWith(modulePath)) {
                iter.remove();
            }
        }

        LogUtils.d(TAG, "removeRegisterTableEntities: done registerTableEntitiesMap=" + map);
    }

    private void suppressNotification(String producerPkgName, String modulePath,
                                      String packageName, long id) {
    }

    /**
     * Returns null when the notification is null, has no producer or module path, or has no cached
     * register entry for that producer and module. The cache is filled only by a reason-5103
     * module query or by sync registration, so calling this before the producer is registered
     * yields null. On a miss, every cached key is logged to help find mismatched paths.
     */
    public View createAndBindCard(Context context, ViewGroup rootView, NotificationTableEntity notification) {
        if (notification == null) {
            LogUtils.d(TAG, "createAndBindCard: notificationTableEntity null");
            return null;
        }

        if (TextUtils.isEmpty(notification.mProducerPkgName)) {
            LogUtils.d(TAG, "createAndBindCard: producer pkg null");
            return null;
        }

        if (TextUtils.isEmpty(notification.mModulePath)) {
            LogUtils.d(TAG, "createAndBindCard: module path null");
            return null;
        }

        ConcurrentHashMap<String, RegisterTableEntity> concurrentHashMap = getRegisterTableEntitiesMap(notification.mProducerPkgName);
        RegisterTableEntity registerTableEntity = concurrentHashMap.get(notification.mModulePath);
        if(registerTableEntity == null) {
            LogUtils.d(TAG, "createAndBindCard: registerTableEntity is null");
            Set<Map.Entry<String, RegisterTableEntity>> entrySet = concurrentHashMap.entrySet();
            for (Map.Entry<String, RegisterTableEntity> entry : entrySet) {
                LogUtils.d(TAG, "  registerTableEntitiesMap info key=" + entry.getKey() + ", value=" + entry.getValue());
            }
            return null;
        }

        return mNuwaApiNmanger.getNuwaApi().createAndBindCard(context, rootView, registerTableEntity, notification);
    }

    /**
     * Needs no register-table lookup: only the LiveData's package name is checked before it goes
     * straight to the card api.
     */
    public NuwaView createAndBindCard(Context context, ViewGroup rootView, LiveData liveData) {
        if (liveData == null) {
            LogUtils.d(TAG, "createAndBindCard: liveData null");
            return null;
        }

        if (TextUtils.isEmpty(liveData.getPackageName())) {
            LogUtils.d(TAG, "createAndBindCard: producer pkg null");
            return null;
        }

        return mNuwaApiNmanger.getNuwaApi().createAndBindCard(context, rootView, liveData);
    }

    /**
     * Only builds the delete action with reason 8102 and the proxy callback; nothing runs until
     * the caller executes it. An empty producer name gives null, so the caller must null-check
     * before chaining or executing.
     */
    protected NotificationTableDeleteAction deleteNotificationAction(String producerPkgName, String modulePath,
                                                                     String packageName, boolean wakeUpFlag) {
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "deleteNotificationAction: invalid producer pkg name");
            return null;
        }

        return super.deleteNotificationAction(RegisterTable.buildTabUri(producerPkgName),
                8102, mDatabaseActionCallBack, producerPkgName,
                modulePath, packageName, wakeUpFlag);
    }

    /**
     * Builds, without executing, a register delete with reason 7101; it returns null for an empty
     * producer name. The producer name is used only to form the table URI.
     */
    public RegisterTableDeleteAction deleteRegisterAction(String producerPkgName, String modulePath,
                                                          boolean wakeUpFlag) {
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "deleteRegisterAction: invalid producer pkg name");
            return null;
        }

        return super.deleteRegisterAction(RegisterTable.buildTabUri(producerPkgName),
                7101, mDatabaseActionCallBack, modulePath, wakeUpFlag);
    }

    /**
     * Holds the mObservers lock while calling each callback, so callbacks run one after another.
     * An observer being added or removed on another thread waits until this loop ends.
     * handleMainThreadMessage calls this on the main thread.
     */
    public void dispatchNewNotification(int actionId, String producerPkgName,
                                        String modulePath, String notificationId,
                                        ArrayList<NotificationTableEntity> notifications) {
        synchronized (mObservers) {
            for (ConsumerCallback callback : mObservers) {
                callback.onNewNotification(actionId, producerPkgName, modulePath,
                        notificationId, notifications);
            }
        }
    }

    /**
     * Same locking pattern as dispatchNewNotification. The id comes from the work handler's
     * removal case, which unboxes the Long carried in SomeArgs.
     */
    public void dispatchNotificationRemoved(int actionId, String producerPkgName,
                                            String modulePath, long id) {
        synchronized (mObservers) {
            for (ConsumerCallback callback : mObservers) {
                callback.onNotificationRemoved(actionId, producerPkgName, modulePath, id);
            }
        }
    }

    /**
     * Reached for the update reasons that onGetNotificationsDone routes through the main handler;
     * the notifications list has already had its suppressed ids removed.
     */
    public void dispatchNotificationUpdated(int actionId, String producerPkgName,
                                            String modulePath, String notificationId,
                                            ArrayList<NotificationTableEntity> notifications) {
        synchronized (mObservers) {
            for (ConsumerCallback callback : mObservers) {
                callback.onNotificationUpdated(actionId, producerPkgName, modulePath,
                        notificationId, notifications);
            }
        }
    }

    /**
     * The superclass is torn down first, then each cache is emptied and its field set to null, so
     * this instance must not be used again afterwards. Because mInstance is cleared at the end, a
     * later getInstance builds a fresh manager with new maps.
     */
    @Override
    public void dispose() {
        super.dispose();

        if (mRegisteredModules != null) {
            for (Map.Entry<String, ArrayList<String>> entry : mRegisteredModules.entrySet()) {
                entry.getValue().clear();
            }
            mRegisteredModules.clear();
            mRegisteredModules = null;
        }

        if (mNotificationObservers != null) {
            // Each observer is disposed before the map is dropped, so no producer keeps reporting
            // to this manager's work handler.
            for (Map.Entry<String, NotificationObserver> entry : mNotificationObservers.entrySet()) {
                entry.getValue().dispose();
            }
            mNotificationObservers.clear();
            mNotificationObservers = null;
        }

        if (mRegisterObservers != null) {
            for (Map.Entry<String, RegisterObserver> entry : mRegisterObservers.entrySet()) {
                entry.getValue().dispose();
            }
            mRegisterObservers.clear();
            mRegisterObservers = null;
        }

        if (mRegisterTableEntities != null) {
            for (Map.Entry<String, ConcurrentHashMap<String, RegisterTableEntity>> entry
                    : mRegisterTableEntities.entrySet()) {
                entry.getValue().clear();
            }
            mRegisterTableEntities.clear();
            mRegisterTableEntities = null;
        }

        if(mSuppressNotifications != null) {
            mSuppressNotifications.clear();
            mSuppressNotifications = null;
        }

        if (mNuwaApiNmanger != null) {
            // The card api is disposed as well, but the api manager reference itself is kept.
            mNuwaApiNmanger.getNuwaApi().dispose();
        }

        mInstance = null;
    }

    /**
     * Returns -2 for an empty or rejected producer. Otherwise it queries with reason 5102 for the
     * module path that buildModulePath derives from the producer. Because 5102 differs from 5103,
     * onGetModulesDone forwards the results to callers through dispatchGetModulesDone instead of
     * caching them.
     */
    public int getAllModulesAsync(String producerPkgName) {
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "getAllModulesAsync: invalid producer pkg name");
            return -2;
        }

        if (!checkProducerExistAndNotify(producerPkgName)) {
            LogUtils.d(TAG, "getAllModulesAsync: invalid producer");
            return -2;
        }

        return getModuleAsync(RegisterTable.buildTabUri(producerPkgName), 5102,
                mPkgName, VipcDbConstants.buildModulePath(producerPkgName), true);
    }

    /**
     * Sync form of getAllModulesAsync with the same path and flag; a rejected producer gives null
     * rather than -2, so callers must null-check.
     */
    public ArrayList<RegisterTableEntity> getAllModulesSync(String producerPkgName) {
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "getAllModulesSync: invalid producer pkg name");
            return null;
        }

        if (!checkProducerExistAndNotify(producerPkgName)) {
            LogUtils.d(TAG, "getAllModulesSync: invalid producer");
            return null;
        }

        return getModuleSync(RegisterTable.buildTabUri(producerPkgName), 5102,
                mPkgName, VipcDbConstants.buildModulePath(producerPkgName), true);
    }

    /**
     * Never returns null; while no handler has been set, each call builds a new
     * DefaultConsumerExceptionHandler.
     */
    public ConsumerExceptionHandler getConsumerExceptionHandler() {
        return mConsumerExceptionHandler != null ? mConsumerExceptionHandler :
                new DefaultConsumerExceptionHandler();
    }

    /**
     * The superclass obtains its database callback from here, so every action built with
     * mDatabaseActionCallBack reports through the consumer proxy below.
     */
    @Override
    protected DatabaseActionCallBack getDatabaseActionCallBackProxy() {
        return new ConsumerDatabaseActionCallBackProxy();
    }

    /**
     * Checks run in this order: producer name, producer existence, then module path; a missing
     * producer is therefore reported even when the path is also empty. Unlike getAllModulesAsync,
     * it passes false together with the caller's own path.
     */
    public int getModuleAsync(String producerPkgName, String modulePath) {
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "getModuleAsync: invalid producer pkg name");
            return -2;
        }

        if (!checkProducerExistAndNotify(producerPkgName)) {
            LogUtils.d(TAG, "getModuleAsync: invalid producer");
            return -2;
        }

        if (TextUtils.isEmpty(modulePath)) {
            LogUtils.d(TAG, "getModuleAsync: invalid module path");
            return -2;
        }

        return getModuleAsync(RegisterTable.buildTabUri(producerPkgName), 5102,
                mPkgName, modulePath, false);
    }

    /**
     * Sync counterpart of getModuleAsync with the same three checks; each failure returns null
     * instead of -2.
     */
    public ArrayList<RegisterTableEntity> getModuleSync(String producerPkgName,
                                                        String modulePath) {
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "getModuleSync: invalid producer pkg name");
            return null;
        }

        if (!checkProducerExistAndNotify(producerPkgName)) {
            LogUtils.d(TAG, "getModuleSync: invalid producer");
            return null;
        }

        if (TextUtils.isEmpty(modulePath)) {
            LogUtils.d(TAG, "getModuleAsync: invalid module path");
            return null;
        }

        return getModuleSync(RegisterTable.buildTabUri(producerPkgName),
                5102, mPkgName, modulePath, false);
    }

    /**
     * Builds, but does not run, a notification query with reason 6102. Results reach
     * onGetNotificationsDone, whose default branch forwards them through
     * dispatchGetNotificationsDone.
     */
    public NotificationTableQueryAction getNotificationAction(String producerPkgName, String modulePath,
                                                              String packageName, boolean wakeUpFlag) {
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "getNotificationAction: invalid producer pkg name");
            return null;
        }

        return super.getNotificationAction(RegisterTable.buildTabUri(producerPkgName),
                6102, mDatabaseActionCallBack, producerPkgName,
                modulePath, packageName, wakeUpFlag);
    }

    /**
     * The two- and three-argument async overloads pass the current time and -1 as the time bounds
     * and true as the last flag; suppressed ids are stripped from their results in
     * onGetNotificationsDone before the callbacks see them.
     */
    public int getNotificationAsync(String producerPkgName, String modulePath) {
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "getNotificationAsync: invalid producer pkg name");
            return -2;
        }

        if (!checkProducerExistAndNotify(producerPkgName)) {
            LogUtils.d(TAG, "getNotificationAsync: invalid producer");
            return -2;
        }

        return getNotificationAsync(NotificationTable.buildTabUri(producerPkgName),
                6102, producerPkgName, modulePath, null,
                System.currentTimeMillis(), -1, null, null, true);
    }

    public int getNotificationAsync(String producerPkgName, String modulePath, String packageName) {
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "getNotificationAsync: invalid producer pkg name");
            return -2;
        }

        if (!checkProducerExistAndNotify(producerPkgName)) {
            LogUtils.d(TAG, "getNotificationAsync: invalid producer");
            return -2;
        }

        return getNotificationAsync(NotificationTable.buildTabUri(producerPkgName),
                6102, producerPkgName, modulePath, packageName,
                System.currentTimeMillis(), -1, null, null, true);
    }

    /**
     * The limit and offset are passed in the slots where the other overloads put the current time
     * and -1, with the int values widened to long.
     */
    public int getNotificationAsync(String producerPkgName, String modulePath, String packageName,
                                    int limit, int offset) {
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "getNotificationAsync: invalid producer pkg name");
            return -2;
        }

        if (!checkProducerExistAndNotify(producerPkgName)) {
            LogUtils.d(TAG, "getNotificationAsync: invalid producer");
            return -2;
        }

        return getNotificationAsync(NotificationTable.buildTabUri(producerPkgName),
                6102, producerPkgName, modulePath, packageName,
                limit, offset, null, null, true);
    }

    /**
     * Full form: every query option comes from the caller, and the checks and the 6102 reason are
     * the same as in the shorter overloads.
     */
    public int getNotificationAsync(String producerPkgName, String modulePath, String packageName,
                                    long startTime, long endTime, String filter, String sortOrder,
                                    boolean wakeUpFlag) {
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "getNotificationAsync: invalid producer pkg name");
            return -2;
        }

        if (!checkProducerExistAndNotify(producerPkgName)) {
            LogUtils.d(TAG, "getNotificationAsync: invalid producer");
            return -2;
        }

        return getNotificationAsync(NotificationTable.buildTabUri(producerPkgName),
                6102, producerPkgName, modulePath, packageName,
                startTime, endTime, filter, sortOrder, wakeUpFlag);
    }

    /**
     * Sync overloads return the query result directly, or null when the producer is rejected; the
     * true flag comes before the time bounds here, unlike in the async helper.
     */
    public ArrayList<NotificationTableEntity> getNotificationSync(String producerPkgName,
                                                                  String modulePath) {
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "getNotificationSync: invalid producer pkg name");
            return null;
        }

        if (!checkProducerExistAndNotify(producerPkgName)) {
            LogUtils.d(TAG, "getNotificationSync: invalid producer");
            return null;
        }

        return getNotificationSync(NotificationTable.buildTabUri(producerPkgName),
                6102, producerPkgName, modulePath, null, true,
                System.currentTimeMillis(), -1, null, null);
    }

    public ArrayList<NotificationTableEntity> getNotificationSync(String producerPkgName,
                                                                  String modulePath,
                                                                  String packageName) {
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "getNotificationSync: invalid producer pkg name");
            return null;
        }

        if (!checkProducerExistAndNotify(producerPkgName)) {
            LogUtils.d(TAG, "getNotificationSync: invalid producer");
            return null;
        }

        return getNotificationSync(NotificationTable.buildTabUri(producerPkgName),
                6102, producerPkgName, modulePath, packageName, true,
                System.currentTimeMillis(), -1, null, null);
    }

    /**
     * As with the async form, limit and offset occupy the positions the other sync overloads use
     * for the current time and -1.
     */
    public ArrayList<NotificationTableEntity> getNotificationSync(String producerPkgName,
                                                                  String modulePath,
                                                                  String packageName,
                                                                  int limit, int offset) {
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "getNotificationSync: invalid producer pkg name");
            return null;
        }

        if (!checkProducerExistAndNotify(producerPkgName)) {
            LogUtils.d(TAG, "getNotificationSync: invalid producer");
            return null;
        }

        return getNotificationSync(NotificationTable.buildTabUri(producerPkgName),
                6102, producerPkgName, modulePath, packageName, true,
                limit, offset, null, null);
    }

    public ArrayList<NotificationTableEntity> getNotificationSync(String producerPkgName,
                                                                  String modulePath,
                                                                  String packageName,
                                                                  long startTime, long endTime,
                                                                  String filter, String sortOrder,
                                                                  boolean wakeUpFlag) {
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "getNotificationSync: invalid producer pkg name");
            return null;
        }

        if (!checkProducerExistAndNotify(producerPkgName)) {
            LogUtils.d(TAG, "getNotificationSync: invalid producer");
            return null;
        }

        return getNotificationSync(NotificationTable.buildTabUri(producerPkgName),
                6102, producerPkgName, modulePath, packageName,
                wakeUpFlag, startTime, endTime, filter, sortOrder);
    }

    /**
     * Builds a register query with reason 5102 and passes mPkgName, not the producer name, as the
     * package argument; only the URI is derived from the producer.
     */
    public RegisterTableQueryAction getRegisterAction(String producerPkgName, String modulePath,
                                                      boolean wakeUpFlag) {
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "getRegisterAction: invalid producer pkg name");
            return null;
        }

        return super.getRegisterAction(RegisterTable.buildTabUri(producerPkgName),
                5102, mDatabaseActionCallBack, mPkgName, modulePath,
                wakeUpFlag);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * The message must carry SomeArgs. After dispatch the args are recycled, so callbacks receive
     * only the fields copied out of them and must not keep the SomeArgs object. Unknown codes are
     * logged and still return true, so they are not handed on.
     */
    @Override
    protected boolean handleMainThreadMessage(Message msg) {
        if (super.handleMainThreadMessage(msg)) {
            return true;
        }

        if (msg.obj == null || !(msg.obj instanceof SomeArgs)) {
            return false;
        }

        SomeArgs args = (SomeArgs) msg.obj;
        switch (msg.what) {
            case DISPATCH_NEW_NOTIFICATION:
                dispatchNewNotification(args.argi1, (String) args.arg1, (String) args.arg2,
                        (String) args.arg3, (ArrayList<NotificationTableEntity>) args.arg4);
                break;
            case DISPATCH_NOTIFICATION_UPDATED:
                dispatchNotificationUpdated(args.argi1, (String) args.arg1, (String) args.arg2,
                        (String) args.arg3, (ArrayList<NotificationTableEntity>) args.arg4);
                break;
            case DISPATCH_NOTIFICATION_REMOVED:
                // arg3 is cast to Long; the removal case of handleWorkThreadMessage autoboxes the
                // long id into that slot.
                dispatchNotificationRemoved(args.argi1, (String) args.arg1, (String) args.arg2,
                        (Long)args.arg3);
                break;
            default:
                LogUtils.d(TAG, "MainThreadHandler handleMessage unexpected event.");
                break;
        }

        args.recycle();
        return true;
    }

    /**
     * Work-thread handling of change events: 8103 forwards a live-data URI, 5103 refreshes the
     * producer's module cache, 6105 and 6107 re-query one row by id, 6109 posts a removal, and any
     * other code re-queries the module's notifications. Each query is tagged with msg.what, so
     * onGetNotificationsDone can route its results by that reason.
     */
    @Override
    protected boolean handleWorkThreadMessage(Message msg) {
        if (super.handleWorkThreadMessage(msg)) {
            return true;
        }

        if (msg.obj == null || !(msg.obj instanceof SomeArgs)) {
            return false;
        }

        ActionProcessor action;
        SomeArgs args = (SomeArgs) msg.obj;
        switch (msg.what) {
            case 8103:
                // A non-Uri payload is rejected with false, so the event is treated as unhandled.
                if(!(args.arg1 instanceof Uri)) {
                    LogUtils.w(TAG, "WorkThreadHandler handleMessage invalid live data");
                    return false;
                }
                Uri uri = (Uri)args.arg1;
                String packageName = (String)args.arg2;
                LiveDataMananger.getInstance().doLiveDataUriNotify(mContext, uri, packageName);
                return true;
            case 5103:
                String producerPkgName = (String) args.arg1;
                if (TextUtils.isEmpty(producerPkgName)) {
                    LogUtils.d(TAG, "WorkThreadHandler handleMessage invalid producer pkg name");
                    return false;
                }

                // Runs the full module query with reason 5103, so the result replaces the
                // producer's cached register entries in onGetModulesDone and is not dispatched to
                // callbacks.
                action = getAllProducerModules(producerPkgName, 5103, null);
                if (action != null) {
                    action.executeOnBackgroundThread();
                }
                break;
            case 6105:
            case 6107:
                // arg1 must hold a Long and arg4 an Integer, because these casts unbox them. The
                // id is appended to the table URI, so only that row is queried, and dbVersion is
                // passed through to executeOnBackgroundThread.
                long id = (long) args.arg1;
                producerPkgName = (String) args.arg2;
                String modulePath = (String) args.arg3;
                int dbVersion = (int) args.arg4;

                // A suppressed id is dropped here without a query, and it stays suppressed, unlike
                // the removal case below.
                if (!mSuppressNotifications.contains(id)) {
                    action = getNotification(NotificationTable.buildTabUri(producerPkgName, id),
                            msg.what, mDatabaseActionCallBack,producerPkgName, modulePath, null,
                            true, -1, -1, null, null, null);
                    if (action != null) {
                        action.executeOnBackgroundThread(dbVersion);
                    }
                } else {
                    LogUtils.d(TAG, "WorkThreadHandler handleMessage suppress message");
                }
                break;
            case 6109:
                id = (long) args.arg1;
                producerPkgName = (String) args.arg2;
                modulePath = (String) args.arg3;
                if (!mSuppressNotifications.contains(id)) {
                    // Removals are dispatched to the callbacks directly.
                    SomeArgs arg = SomeArgs.obtain();
                    // Callbacks see -2 as the actionId of a removal, because no database action
                    // produced this event.
                    arg.argi1 = -2;
                    arg.arg1 = producerPkgName;
                    arg.arg2 = modulePath;
                    arg.arg3 = id;
                    dispatchMainThreadMessage(DISPATCH_NOTIFICATION_REMOVED, arg);
                } else {
                    LogUtils.d(TAG, "WorkThreadHandler handleMessage suppress message");
                    // Removing a suppressed id consumes its entry: the removal is not reported,
                    // and the id leaves the suppress list, since the row is gone.
                    mSuppressNotifications.remove(id);
                }
                break;
            default:
                // For any other code, arg2 and arg3 carry the producer and module and arg1 is not
                // read. The whole notification table of that producer is re-queried from the
                // current time, and the results are routed by this code; 6104, for example,
                // becomes an update dispatch.
                producerPkgName = (String) args.arg2;
                modulePath = (String) args.arg3;
                action = getNotification(NotificationTable.buildTabUri(producerPkgName),
                        msg.what, mDatabaseActionCallBack, producerPkgName, modulePath, null,
                        true, System.currentTimeMillis(), -1, null, null,
                        null);
                if (action != null) {
                    action.executeOnBackgroundThread();
                }
                break;
        }

        args.recycle();
        return true;
    }

    /**
     * Builds, without executing, an insert action with reason 2102; it returns null for an empty
     * producer name.
     */
    protected NotificationTableInsertAction insertNotificationAction(String producerPkgName,
                                                                     String sourcePkgName,
                                                                     String modulePath,
                                                                     String packageName,
                                                                     String content,
                                                                     int type, long timestamp,
                                                                     int wakeUpFlag) {
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "insertNotificationAction: invalid producer pkg name");
            return null;
        }

        return super.insertNotificationAction(RegisterTable.buildTabUri(producerPkgName),
                2102, mDatabaseActionCallBack, producerPkgName,
                sourcePkgName, modulePath, packageName, content, type, timestamp,
                wakeUpFlag);
    }

    /**
     * Builds, without executing, a register insert with reason 1102 for the given module, poster
     * and flags; an empty producer name gives null.
     */
    public RegisterTableInsertAction insertRegisterAction(String producerPkgName, String modulePath,
                                                          String poster, int flag, int wakeUpFlag) {
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "insertRegisterAction: invalid producer pkg name");
            return null;
        }

        return super.insertRegisterAction(RegisterTable.buildTabUri(producerPkgName),
                1102, mDatabaseActionCallBack, modulePath, poster,
                flag, wakeUpFlag);
    }

    /**
     * Starts a new chain with no earlier action, a start time of now, an end time of -1 and the
     * flag that requests all notifications. When the producer or paths are rejected, the builder
     * returns its null current, so the method returns -2; otherwise it returns the background
     * execution's result.
     */
    public int registerModuleAsync(String producerPkgName, int wakeUpFlag, String... modulePaths) {
        ActionProcessor current = registerModuleWithSqlConstraintAsync(producerPkgName, wakeUpFlag,  System.currentTimeMillis(), -1, null, null, true, null, modulePaths);
        if (current != null) {
            return current.executeOnBackgroundThread();
        }

        return -2;
    }

    /**
     * Uses 1 as the wake-up flag.
     */
    public int registerModuleAsync(String producerPkgName, String... modulePaths) {
        return registerModuleAsync(producerPkgName, 1, modulePaths);
    }

    /**
     * Sync registration with the same defaults as registerModuleAsync: a start time of now, an end
     * time of -1 and all notifications requested.
     */
    protected ArrayList<NotificationTableEntity> registerModuleSync(String producerPkgName, int wakeUpFlag, String... modulePaths) {
        return registerModuleWithSqlConstraintSync(producerPkgName, wakeUpFlag, System.currentTimeMillis(), -1, null, null, true, modulePaths);
    }

    /**
     * Uses 1 as the wake-up flag.
     */
    protected ArrayList<NotificationTableEntity> registerModuleSync(String producerPkgName, String... modulePaths) {
        return registerModuleSync(producerPkgName, 1, modulePaths);
    }

    /**
     * Builds the registration chain without running it. The full module query with reason 5103
     * goes in first, then a register action (reason 1102, flag 1) and a notification query (reason
     * 6103) for each non-empty path. Called with paths a and b while a is already registered, only
     * b is added to the list, but both get their two actions. Non-empty 6103 results are posted as
     * new notifications.
     */
    public ActionProcessor registerModuleWithSqlConstraintAsync(String producerPkgName, int wakeUpFlag,
                                                                long startTime, long endTime,
                                                                String filter, String sortOrder,
                                                                boolean execGetAllNotification,
                                                                ActionProcessor current,
                                                                String... modulePaths) {
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "registerModuleWithSqlConstraintAsync: invalid producer pkg name");
            // Returning current instead of null lets registerPackagesAsync skip a bad producer and
            // keep the steps already chained for earlier ones.
            return current;
        }

        if (!checkProducerExistAndNotify(producerPkgName)) {
            LogUtils.d(TAG, "registerModuleWithSqlConstraintAsync: invalid producer");
            return current;
        }

        if (modulePaths == null || modulePaths.length == 0) {
            LogUtils.d(TAG, "registerModuleWithSqlConstraintAsync: invalid module paths");
            return current;
        }

        // Both lookups create state when it is missing, so the observer and list exist even if
        // every given path later turns out to be empty.
        ArrayList<String> modules = getRegisteredModuleList(producerPkgName);
        NotificationObserver observer = getNotificationObserver(producerPkgName);

        // Register the producer for receiving register change notifications.
        if (modules.size() == 0) {
            RegisterObserver registerObserver = getRegisterObserver(producerPkgName);
            registerObserver.observe();
        }

        // Always be the first action for the current provider.
        current = getAllProducerModules(producerPkgName, 5103, current);

        boolean needToUpdateObserver = false;
        for (String modulePath : modulePaths) {
            if (TextUtils.isEmpty(modulePath)) {
                LogUtils.d(TAG, "registerModuleWithSqlConstraintAsync: invalid module path");
                continue;
            }

            if (!modules.contains(modulePath)) {
                needToUpdateObserver = true;
                modules.add(modulePath);
            }

            current = registerModule(RegisterTable.buildTabUri(producerPkgName),
                    1102, mDatabaseActionCallBack, modulePath, null,
                    wakeUpFlag, 1, current);
            current = getNotification(NotificationTable.buildTabUri(producerPkgName),
                    6103, mDatabaseActionCallBack,  producerPkgName,
                    modulePath, null, execGetAllNotification, startTime, endTime, filter, sortOrder, current);
        }

        // Re-observe notifications for the updated module list.
        if (needToUpdateObserver) {
            // The observer is rebuilt from the whole list, not from the added paths alone, so
            // existing modules stay observed after the change.
            observer.unobserve();
            observer.observe(modules.toArray(new String[0]));
        }

        return current;
    }

    /**
     * Sync variant. The full module query runs on the calling thread and its entries are merged
     * into the cache without clearing it, unlike onGetModulesDone. Register writes run on a
     * background thread with no callback, and the notification queries run here. The returned list
     * has suppressed ids removed; it is empty if no path was usable and null if the producer or
     * path array was rejected.
     */
    protected ArrayList<NotificationTableEntity> registerModuleWithSqlConstraintSync(String producerPkgName, int wakeUpFlag,
                                                                long startTime, long endTime,
                                                                String select, String sortOrder,
                                                                boolean execGetAllNotification,
                                                                String... modulePaths) {
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "registerModuleWithSqlConstraintSync: invalid producer pkg name");
            return null;
        }

        if (!checkProducerExistAndNotify(producerPkgName)) {
            LogUtils.d(TAG, "registerModuleWithSqlConstraintSync: invalid producer");
            return null;
        }

        if (modulePaths == null || modulePaths.length == 0) {
            LogUtils.d(TAG, "registerModuleWithSqlConstraintSync: invalid module paths");
            return null;
        }

        ArrayList<String> modules = getRegisteredModuleList(producerPkgName);
        NotificationObserver observer = getNotificationObserver(producerPkgName);

        // Register the producer for receiving register change notifications.
        if (modules.size() == 0) {
            RegisterObserver registerObserver = getRegisterObserver(producerPkgName);
            registerObserver.observe();
        }

        ArrayList<RegisterTableEntity> registerEntities = new ArrayList<>();

        // Always be the first action for the current provider.
        ActionProcessor current = getAllProducerModules(producerPkgName, 5103, null);
        if(current != null) {
            // executeOnCurrentThread's result is treated as a raw ArrayList of register entities
            // and merged into the list.
            registerEntities.addAll((ArrayList)current.executeOnCurrentThread());
        }

        ConcurrentHashMap<String, RegisterTableEntity> map = getRegisterTableEntitiesMap(producerPkgName);
        for(RegisterTableEntity registerTableEntity : registerEntities) {
            map.put(registerTableEntity.mModulePath, registerTableEntity);
        }
        LogUtils.d(TAG, " update registerTableEntitiesMap by registerModuleWithSqlConstraintSync()");
        Set<Map.Entry<String, RegisterTableEntity>> entrySet = map.entrySet();
        for (Map.Entry<String, RegisterTableEntity> entry : entrySet) {
            LogUtils.d(TAG, "  registerTableEntitiesMap info key=" + entry.getKey() + ", value=" + entry.getValue());
        }


        // The module query has already run, so current is reset to start a fresh chain holding
        // only the register writes.
        current = null;
        ActionProcessor notifications = null;
        boolean needToUpdateObserver = false;
        for (String modulePath : modulePaths) {
            if (TextUtils.isEmpty(modulePath)) {
                LogUtils.d(TAG, "registerModuleWithSqlConstraintSync: invalid module path");
                continue;
            }

            if (!modules.contains(modulePath)) {
                needToUpdateObserver = true;
                modules.add(modulePath);
            }

            // A null callback means these register writes report nothing through the proxy.
            current = registerModule(RegisterTable.buildTabUri(producerPkgName),
                    1102, null, modulePath, null, wakeUpFlag,
                    1, current);
            // The queries are kept in a separate chain from the writes so they can run on this
            // thread, while the writes are sent to the background.
            notifications = getNotification(NotificationTable.buildTabUri(producerPkgName),
                    6103, null, producerPkgName,
                    modulePath, null, execGetAllNotification, startTime, endTime, select, sortOrder,
                    notifications);
        }

        // Re-observe notifications for the updated module list.
        if (needToUpdateObserver) {
            observer.unobserve();
            observer.observe(modules.toArray(new String[0]));
        }

        if (current != null) {
            current.executeOnBackgroundThread();
        }

        // Query the notifications on the calling thread.
        ArrayList<NotificationTableEntity> notificationTableEntities = new ArrayList<>();
        if (notifications != null) {
            notificationTableEntities = (ArrayList) notifications.executeOnCurrentThread();
        }

        LogUtils.d(TAG,"registerModuleWithSqlConstraintSync: notifications filter before=" +
                notificationTableEntities);
        filterSuppressNotifications(notificationTableEntities);
        LogUtils.d(TAG,"registerModuleWithSqlConstraintSync: notifications filter after=" +
                notificationTableEntities);
        return notificationTableEntities;
    }

    /**
     * Registers the base module path that buildModulePath derives for each producer, all in one
     * chain; the start time is read again for each producer. Rejected producers leave the chain
     * unchanged, and -2 is returned when nothing was chained.
     */
    public int registerPackagesAsync(int wakeUpFlag, String... producerPkgNames) {
        if (producerPkgNames == null || producerPkgNames.length == 0) {
            LogUtils.d(TAG, "registerPackagesAsync: invalid producer pkg names");
            return -2;
        }

        ActionProcessor action = null;
        for (String producerPkgName : producerPkgNames) {
            long startTime = System.currentTimeMillis();
            action = registerModuleWithSqlConstraintAsync(producerPkgName, wakeUpFlag,
                    startTime, -1, null, null, true, action,
                    VipcDbConstants.buildModulePath(producerPkgName));
        }

        if (action != null) {
            return action.executeOnBackgroundThread();
        }

        return -2;
    }

    /**
     * Uses 1 as the wake-up flag.
     */
    public int registerPackagesAsync(String... producerPkgNames) {
        return registerPackagesAsync(1, producerPkgNames);
    }

    public void releaseAllCards() {
        // Delegates straight to the card api; no cache or producer check is involved.
        mNuwaApiNmanger.getNuwaApi().releaseAllCards();
    }

    public void releaseCard(long notificationId) {
        mNuwaApiNmanger.getNuwaApi().releaseCard(notificationId);
    }

    public void releaseOtherCardsExcept(long notificationId) {
        mNuwaApiNmanger.getNuwaApi().releaseOtherCardsExcept(notificationId);
    }

    /**
     * Passing null brings back the default handler that getConsumerExceptionHandler builds.
     */
    public void setConsumerExceptionHandler(ConsumerExceptionHandler handler) {
        mConsumerExceptionHandler = handler;
    }

    /**
     * Only future events are affected: the work handler skips re-queries for the id, result lists
     * drop it, and removal events for it are swallowed once. Callbacks already delivered are not
     * withdrawn. The list lock keeps the check and the add together.
     */
    public void suppressNotification(long id) {
        LogUtils.d(TAG, "suppressNotification: id=" + id);
        synchronized (mSuppressNotifications) {
            if (mSuppressNotifications.contains(id)) {
                LogUtils.d(TAG, "suppressNotification: already included");
                return;
            }

            mSuppressNotifications.add(id);
        }
    }

    /**
     * id is a long, so remove boxes it and removes by value rather than by index.
     */
    public void unSuppressNotification(long id) {
        LogUtils.d(TAG, "unSuppressNotification: id=" + id);
        synchronized (mSuppressNotifications) {
            if (mSuppressNotifications.contains(id)) {
                mSuppressNotifications.remove(id);
            } else {
                LogUtils.d(TAG, "unSuppressNotification: already excluded");
            }
        }
    }

    /**
     * Returns -2 for rejected input, and also when the path was not registered here, in which case
     * no database work happens. When other modules remain, the observer is re-pointed and the
     * cached entries under the path are dropped by prefix. When it was the last module, all of the
     * producer's local state is dropped. A database unregister with reason 7001 is then issued.
     */
    public int unregisterModuleAsync(String producerPkgName, String modulePath) {
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "unregisterModuleAsync: invalid producer pkg name");
            return -2;
        }

        if (!checkProducerExistAndNotify(producerPkgName)) {
            LogUtils.d(TAG, "unregisterModuleAsync: invalid producer");
            return -2;
        }

        if (TextUtils.isEmpty(modulePath)) {
            LogUtils.d(TAG, "unregisterModuleAsync: invalid module path");
            return -2;
        }

        ArrayList<String> modules = getRegisteredModuleList(producerPkgName);
        if (modules.remove(modulePath)) {
            NotificationObserver observer = getNotificationObserver(producerPkgName);
            observer.unobserve();
            if (modules.size() > 0) {
                observer.observe(modules.toArray(new String[0]));
                removeRegisterTableEntities(producerPkgName, modulePath);
            } else {
                mRegisteredModules.remove(producerPkgName);
                mNotificationObservers.remove(producerPkgName);

                // Unregister the producer for registered change notifications.
                RegisterObserver registerObserver = getRegisterObserver(producerPkgName);
                registerObserver.unobserve();
                mRegisterObservers.remove(producerPkgName);
                mRegisterTableEntities.remove(producerPkgName);
            }

            return unregisterModuleAsync(RegisterTable.buildTabUri(producerPkgName),
                    7001, modulePath, false);
        }

        return -2;
    }

    /**
     * Mirrors unregisterModuleAsync, with -1 instead of -2 for every failure, including a path
     * that was not registered.
     */
    public int unregisterModuleSync(String producerPkgName, String modulePath) {
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "unregisterModuleSync: invalid producer pkg name");
            return -1;
        }

        if (!checkProducerExistAndNotify(producerPkgName)) {
            LogUtils.d(TAG, "unregisterModuleSync: invalid producer");
            return -1;
        }

        if (TextUtils.isEmpty(modulePath)) {
            LogUtils.d(TAG, "unregisterModuleAsync: invalid module path");
            return -1;
        }

        ArrayList<String> modules = getRegisteredModuleList(producerPkgName);
        if (modules.remove(modulePath)) {
            NotificationObserver observer = getNotificationObserver(producerPkgName);
            observer.unobserve();
            if (modules.size() > 0) {
                observer.observe(modules.toArray(new String[0]));
                removeRegisterTableEntities(producerPkgName, modulePath);
            } else {
                mRegisteredModules.remove(producerPkgName);
                mNotificationObservers.remove(producerPkgName);

                // Unregister the producer for registered change notifications.
                RegisterObserver registerObserver = getRegisterObserver(producerPkgName);
                registerObserver.unobserve();
                mRegisterObservers.remove(producerPkgName);
                mRegisterTableEntities.remove(producerPkgName);
            }

            return unregisterModuleSync(RegisterTable.buildTabUri(producerPkgName),
                    7001, modulePath, false);
        }

        return -1;
    }

    /**
     * For each producer, local state is torn down before the name is checked: the module list is
     * cleared, both observers are stopped, and the cache is removed. An empty or rejected name
     * therefore only loses local state and adds nothing to the chain. Valid producers chain a 7001
     * unregister of their base path, and -2 means nothing was chained.
     */
    public int unregisterPackagesAsync(String... producerPkgNames) {
        if (producerPkgNames == null || producerPkgNames.length == 0) {
            LogUtils.d(TAG, "registerPackagesAsync: invalid module paths");
            return -2;
        }

        ActionProcessor action = null;
        for (String producerPkgName : producerPkgNames) {
            // clear the registered modules for later reuse
            getRegisteredModuleList(producerPkgName).clear();
            mRegisteredModules.remove(producerPkgName);
            // clear the observers
            NotificationObserver notificationObserver =
                    getNotificationObserver(producerPkgName);
            notificationObserver.unobserve();
            mNotificationObservers.remove(producerPkgName);
            RegisterObserver registerObserver = getRegisterObserver(producerPkgName);
            registerObserver.unobserve();
            mRegisterObservers.remove(producerPkgName);
            mRegisterTableEntities.remove(producerPkgName);

            if (TextUtils.isEmpty(producerPkgName)) {
                LogUtils.d(TAG, "unregisterPackagesAsync: invalid producer pkg name");
                continue;
            }

            if (!checkProducerExistAndNotify(producerPkgName)) {
                LogUtils.d(TAG, "unregisterPackagesAsync: invalid producer");
                continue;
            }

            action = unregisterModule(RegisterTable.buildTabUri(producerPkgName), 7001,
                    mDatabaseActionCallBack, VipcDbConstants.buildModulePath(producerPkgName), true,
                    action);
        }

        if (action != null) {
            return action.executeOnBackgroundThread();
        }

        return -2;
    }

    /**
     * Delegates straight to the card api; no register-entity lookup happens here.
     */
    public void updateCardContent(NotificationTableEntity notification) {
        mNuwaApiNmanger.getNuwaApi().updateCardContent(notification);
    }

    /**
     * Only positive wake-up flags are accepted; zero or a negative value returns -2. The module
     * path goes to the reason-3102 update unchecked.
     */
    public int updateModuleAsync(String producerPkgName, String modulePath, int wakeUpFlag) {
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "updateModuleAsync: invalid producer pkg name");
            return -2;
        }

        if (!checkProducerExistAndNotify(producerPkgName)) {
            LogUtils.d(TAG, "updateModuleAsync: invalid producer");
            return -2;
        }

        if (wakeUpFlag > 0) {
            return updateModuleAsync(RegisterTable.buildTabUri(producerPkgName),
                    3102, modulePath, null, wakeUpFlag);
        }

        LogUtils.d(TAG, "updateModuleAsync: invalid update wake up flag");
        return -2;
    }

    /**
     * Sync form of updateModuleAsync; -1 marks an invalid producer or a wake-up flag that is not
     * positive.
     */
    public int updateModuleSync(String producerPkgName, String modulePath, int wakeUpFlag) {
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "updateModuleSync: invalid producer pkg name");
            return -1;
        }

        if (!checkProducerExistAndNotify(producerPkgName)) {
            LogUtils.d(TAG, "updateModuleSync: invalid producer");
            return -1;
        }

        if (wakeUpFlag > 0) {
            return updateModuleSync(RegisterTable.buildTabUri(producerPkgName),
                    3102, modulePath, null, wakeUpFlag);
        }

        LogUtils.d(TAG, "updateModuleSync: invalid wake up flag");
        return -1;
    }

    /**
     * Builds, without executing, a notification update with reason 4102; it returns null for an
     * empty producer name.
     */
    protected NotificationTableUpdateAction updateNotificationAction(String producerPkgName,
                                                                     String modulePath,
                                                                     String packageName) {
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "updateNotificationAction: invalid producer pkg name");
            return null;
        }

        return super.updateNotificationAction(RegisterTable.buildTabUri(producerPkgName),
                4102, mDatabaseActionCallBack,
                producerPkgName, modulePath, packageName);
    }

    /**
     * Builds, without executing, a register update with reason 3102; it returns null for an empty
     * producer name.
     */
    public RegisterTableUpdateAction updateRegisterAction(String producerPkgName, String modulePath) {
        if (TextUtils.isEmpty(producerPkgName)) {
            LogUtils.d(TAG, "updateRegisterAction: invalid producer pkg name");
            return null;
        }

        return super.updateRegisterAction(RegisterTable.buildTabUri(producerPkgName),
                3102, mDatabaseActionCallBack, modulePath);
    }

    /**
     * Callback proxy for the consumer. Module and notification query results are intercepted and
     * routed by triggered reason, while the other completions fall through to the superclass
     * handling.
     */
    protected class ConsumerDatabaseActionCallBackProxy extends DatabaseActionCallBackProxy {
        protected ConsumerDatabaseActionCallBackProxy() {
            super();
        }

        /**
         * Diffs a fresh result against the cached array. Given a cache {1:A, 2:B, 3:C}, entities
         * [1:A, 2:B', 4:D] and nothing suppressed, it gives inserted [4:D], updated [2:B'] and
         * deleted [3:C], and the cache becomes {1, 2, 4}. Every current id is removed from the
         * cache before the suppress check, so a suppressed id is never reported as deleted, yet
         * the refresh puts it back in the cache.
         */
        private void calcNotificationsAndRefresh(LongSparseArray<NotificationTableEntity> cachedArray,
                                                 ArrayList<NotificationTableEntity> entities,
                                                 ArrayList<NotificationTableEntity> insertedEntities,
                                                 ArrayList<NotificationTableEntity> updatedEntities,
                                                 ArrayList<NotificationTableEntity> deleteEntities,
                                                 ArrayList<Long> suppressNotifications) {
            Iterator<NotificationTableEntity> iterator = entities.iterator();
            while(iterator.hasNext()) {
                NotificationTableEntity currentNotification = iterator.next();
                NotificationTableEntity cachedNotification = cachedArray.get(currentNotification.mId);
                cachedArray.remove(currentNotification.mId);

                // Skip the suppress notifications
                if(suppressNotifications.contains(currentNotification.mId)) {
                    continue;
                }

                if(cachedNotification == null) {
                    // New notification
                    insertedEntities.add(currentNotification);
                } else if(!cachedNotification.equals(currentNotification)) {
                    // Updated notification
                    updatedEntities.add(currentNotification);
                }
            }

            LogUtils.d(TAG, "calcNotificationsAndRefresh: insertedEntities=" + insertedEntities);
            LogUtils.d(TAG, "calcNotificationsAndRefresh: updatedEntities=" + updatedEntities);

            // Cached notifications left over were deleted.
            for(int i = 0; i < cachedArray.size(); i++) {
                deleteEntities.add(cachedArray.valueAt(i));
            }

            LogUtils.d(TAG, "calcNotificationsAndRefresh: deleteEntities=" + deleteEntities);

            // Refresh the cached notifications for later comparison.
            cachedArray.clear();
            for(NotificationTableEntity entity : entities) {
                cachedArray.put(entity.mId, entity);
            }
            LogUtils.d(TAG, "calcNotificationsAndRefresh: cachedArray=" + cachedArray);
        }

        /**
         * Pass-through overrides that keep the superclass behaviour for deletes, inserts, register
         * changes and updates.
         */
        @Override
        public void onDeleteNotificationDone(int actionId, int triggeredReason, String producerPkgName, String modulePath, String notificationId, int result) {
            super.onDeleteNotificationDone(actionId, triggeredReason, producerPkgName, modulePath, notificationId, result);
        }

        /**
         * For reason 5103, the producer's cache is cleared and refilled from results, keyed by
         * module path, and nothing is dispatched. If a module disappears from the table, its
         * cached entry goes too. For any other reason, such as 5102 from getAllModulesAsync, the
         * results go to callers through dispatchGetModulesDone.
         */
        @Override
        public void onGetModulesDone(int actionId, int triggeredReason, int registerFlag, String producerPkgName, String modulePath, ArrayList<RegisterTableEntity> results) {
            LogUtils.d(TAG, "onGetModulesDone: actionId=" + actionId +
                    ",triggeredReason=" + triggeredReason + ",type=" +
                    registerFlag + ",pkgName=" + producerPkgName + ",modulePath=" +
                    modulePath + ",entities=" + results);
            // Cache the producer's register table entities.
            if (triggeredReason == 5103) {
                ConcurrentHashMap<String, RegisterTableEntity> map = getRegisterTableEntitiesMap(producerPkgName);
                map.clear();
                for(RegisterTableEntity registerTableEntity : results) {
                    map.put(registerTableEntity.mModulePath, registerTableEntity);
                }
                LogUtils.d(TAG, " update registerTableEntitiesMap by onGetModulesDone()");
                Set<Map.Entry<String, RegisterTableEntity>> entrySet = map.entrySet();
                for (Map.Entry<String, RegisterTableEntity> entry : entrySet) {
                    LogUtils.d(TAG, "  registerTableEntitiesMap info key=" + entry.getKey() + ", value=" + entry.getValue());
                }
            } else {
                dispatchGetModulesDone(actionId, triggeredReason, registerFlag, producerPkgName, modulePath, results);
            }
        }

        /**
         * Suppressed ids are removed from results in place before routing, so every branch hands
         * on the filtered list. Reasons 6103 and 6105 become new-notification messages only when
         * something remains. 6104, 6106, 6107, 6108 and 6110 always become update messages, even
         * with an empty list, and 6109 is ignored because the work handler dispatches removals
         * itself. Any other reason goes through dispatchGetNotificationsDone.
         */
        @Override
        public void onGetNotificationsDone(int actionId, int triggeredReason, String producerPkgName,
                                           String modulePath, String notificationId,
                                           ArrayList<NotificationTableEntity> results) {
            LogUtils.d(TAG, "onGetNotificationsDone: actionId=" + actionId +
                    ",triggeredReason=" + triggeredReason +
                    ",producerPkgName=" + producerPkgName + ",modulePath=" + modulePath +
                    ",notificationId=" + notificationId + ",entities=" + results);
            filterSuppressNotifications(results);
            switch (triggeredReason) {
                case 6103:
                case 6105:
                    // The args are posted to the main handler, which recycles them after dispatch;
                    // the results list itself goes to the callbacks.
                    SomeArgs args = SomeArgs.obtain();
                    if (results.size() > 0) {
                        LogUtils.d(TAG, "onGetNotificationsDone: start dispatch new notification");
                        args.argi1 = actionId;
                        args.arg1 = producerPkgName;
                        args.arg2 = modulePath;
                        args.arg3 = notificationId;
                        args.arg4 = results;
                        dispatchMainThreadMessage(DISPATCH_NEW_NOTIFICATION, args);
                    } else {
                        LogUtils.d(TAG, "onGetNotificationsDone: bail out as there is no notification");
                    }
                    break;
                case 6104:
                case 6106:
                case 6107:
                case 6108:
                case 6110:
                    // A registration query tagged 6103 lands in the branch above, while a
                    // single-row re-query tagged 6107 from the work handler lands here as an
                    // update.
                    args = SomeArgs.obtain();
                    LogUtils.d(TAG, "onGetNotificationsDone: start dispatch update notification");
                    args.argi1 = actionId;
                    args.arg1 = producerPkgName;
                    args.arg2 = modulePath;
                    args.arg3 = notificationId;
                    args.arg4 = results;
                    dispatchMainThreadMessage(DISPATCH_NOTIFICATION_UPDATED, args);
                    break;
                case 6109:
                    // Removed do nothing.
                    break;
                default:
                    dispatchGetNotificationsDone(actionId, triggeredReason, producerPkgName,
                            modulePath, notificationId, results);
                    break;
            }
        }

        @Override
        public void onInsertNotificationDone(int actionId, int triggeredReason, String producerPkgName,
                                             String modulePath, String notificationId,
                                             Uri uri) {
            super.onInsertNotificationDone(actionId, triggeredReason, producerPkgName, modulePath, notificationId, uri);
        }

        @Override
        public void onRegisterModuleDone(int actionId, int triggeredReason, int registerFlag, String producerPkgName, String modulePath, Uri uri) {
            super.onRegisterModuleDone(actionId, triggeredReason, registerFlag, producerPkgName, modulePath, uri);
        }

        @Override
        public void onUnregisterModuleDone(int actionId, int triggeredReason, int unregisterFlag, String producerPkgName, String modulePath, int result) {
            super.onUnregisterModuleDone(actionId, triggeredReason, unregisterFlag, producerPkgName, modulePath, result);
        }

        @Override
        public void onUpdateModuleDone(int actionId, int triggeredReason, int registerFlag, String producerPkgName, String modulePath, int result) {
            super.onUpdateModuleDone(actionId, triggeredReason, registerFlag, producerPkgName, modulePath, result);
        }

        @Override
        public void onUpdateNotificationDone(int actionId, int triggeredReason, String producerPkgName, String modulePath, String notificationId, int result) {
            super.onUpdateNotificationDone(actionId, triggeredReason, producerPkgName, modulePath, notificationId, result);
        }
    }
}
