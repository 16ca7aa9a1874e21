/*
 * Base class for managers that read and write a producer's register and notification tables
 * through chainable database actions and pass the results to registered observers. Each operation
 * first builds an action through a validating helper, which checks the Uri, producer presence and
 * required strings. It links that action with after(), then either runs it on the calling thread
 * and returns its result, or runs it in the background with the shared callback proxy and returns
 * a task id. The proxy forwards every database callback to the dispatch methods, which loop over
 * the inherited observer list. A work-thread handler carries producer presence messages; for one
 * source type it also retires the per-package CheckProducerRunnable entries kept in a concurrent
 * map. dispose() releases the observers, handlers and any work thread the manager started.
 */
package com.vivo.vipc.internal.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.vivo.vipc.common.database.action.delete.NotificationTableDeleteAction;
import com.vivo.vipc.common.database.action.delete.RegisterTableDeleteAction;
import com.vivo.vipc.common.database.action.insert.NotificationTableInsertAction;
import com.vivo.vipc.common.database.action.insert.RegisterTableInsertAction;
import com.vivo.vipc.common.database.action.query.NotificationTableQueryAction;
import com.vivo.vipc.common.database.action.query.RegisterTableQueryAction;
import com.vivo.vipc.common.database.action.untils.NotificationEntityBuilderDelegate;
import com.vivo.vipc.common.database.action.untils.RegisterEntityBuilderDelegate;
import com.vivo.vipc.common.database.action.update.NotificationTableUpdateAction;
import com.vivo.vipc.common.database.action.update.RegisterTableUpdateAction;
import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.api.DatabaseActionCallBackBase;
import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;
import com.vivo.vipc.common.database.processor.ActionProcessor;
import com.vivo.vipc.common.utils.BuildInfo;
import com.vivo.vipc.internal.utils.CheckProducerRunnable;
import com.vivo.vipc.internal.utils.ExponentialBackoff;
import com.vivo.vipc.internal.utils.LogUtils;
import com.vivo.vipc.internal.utils.SomeArgs;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The type parameters tie a subclass to its observer type DAC, so the dispatch methods can call
 * DatabaseActionCallBack methods directly on each registered observer. A subclass must implement
 * getTag(), which also names a self-created work thread and is given to the callback proxy. It may
 * override handleMainThreadMessage and handleWorkThreadMessage to process its own message codes.
 */
public abstract class AbstractManager<AM extends AbstractManager, DAC extends DatabaseActionCallBack> extends Observable<AM, DAC> {

    // ------------------- Inner Class ------------------

    public interface InsertNotifactionBuilder {
        /**
         * Hook used by insertNotification to fill in the entity of an insert action that has
         * already passed validation. The returned action is the one that gets chained, and
         * returning null drops it, so the incoming predecessor is returned instead.
         */
        NotificationTableInsertAction onBuildEntity(NotificationTableInsertAction action);
    }

    /**
     * Same hook for update actions, applied by updateNotification after updateNotificationAction
     * has validated the arguments; a null return likewise means nothing is chained.
     */
    public interface UpdateNotifactionBuilder {
        NotificationTableUpdateAction onBuildEntity(NotificationTableUpdateAction action);
    }

    /**
     * One instance of this proxy is created in the constructor and handed to every asynchronous
     * action as its callback. Each override first passes the event to the base class with the
     * manager's tag, then fans it out to all observers through the matching dispatch method.
     * Synchronous operations pass a null callback instead, so their results reach only the
     * caller's return value and never the observers.
     */
    public class DatabaseActionCallBackProxy extends DatabaseActionCallBackBase {

        public DatabaseActionCallBackProxy() {
            // getTag() is abstract, and this constructor runs inside the AbstractManager
            // constructor, so the tag is read before any subclass field has been initialised.
            super(AbstractManager.this.getTag());
        }

        @Override
        public void onDatabaseError(int actionId, int triggeredReason, Exception ex, Error err) {
            // The base call always runs before the fan-out, so its handling of the event is
            // complete before any observer sees it; the other overrides below keep the same order.
            super.onDatabaseError(actionId, triggeredReason, ex, err);

            dispatchDatabaseError(actionId, triggeredReason, ex, err);
        }

        @Override
        public void onDeleteNotificationDone(int actionId, int triggeredReason, String producerPkgName, String modulePath, String notificationId, int rowDeleted) {
            super.onDeleteNotificationDone(actionId, triggeredReason, producerPkgName, modulePath, notificationId, rowDeleted);

            dispatchDeleteNotificationDone(actionId, triggeredReason, producerPkgName, modulePath, notificationId, rowDeleted);
        }

        @Override
        public void onGetModulesDone(int actionId, int triggeredReason, int type, String pkgName, String modulePath, ArrayList<RegisterTableEntity> entities) {
            super.onGetModulesDone(actionId, triggeredReason, type, pkgName, modulePath, entities);

            dispatchGetModulesDone(actionId, triggeredReason, type, pkgName, modulePath, entities);
        }

        @Override
        public void onGetNotificationsDone(int actionId, int triggeredReason, String producerPkgName, String modulePath, String notificationId, ArrayList<NotificationTableEntity> entities) {
            super.onGetNotificationsDone(actionId, triggeredReason, producerPkgName, modulePath, notificationId, entities);

            dispatchGetNotificationsDone(actionId, triggeredReason, producerPkgName, modulePath, notificationId, entities);
        }

        @Override
        public void onInsertNotificationDone(int actionId, int triggeredReason, String producerPkgName, String modulePath, String notificationId, Uri resultUri) {
            super.onInsertNotificationDone(actionId, triggeredReason, producerPkgName, modulePath, notificationId, resultUri);

            dispatchInsertNotificationDone(actionId, triggeredReason, producerPkgName, modulePath, notificationId, resultUri);
        }

        @Override
        public void onProducerAvailable(int source, String producerPkgName) {
            super.onProducerAvailable(source, producerPkgName);

            dispatchProducerAvailable(source, producerPkgName);
        }

        @Override
        public void onProducerUnavailable(int source, int actionId, int triggeredReason, String producerPkgName) {
            super.onProducerUnavailable(source, actionId, triggeredReason, producerPkgName);

            dispatchProducerUnavailable(source, actionId, triggeredReason, producerPkgName);
        }

        @Override
        public void onRegisterModuleDone(int actionId, int triggeredReason, int type, String pkgName, String modulePath, Uri resultUri) {
            super.onRegisterModuleDone(actionId, triggeredReason, type, pkgName, modulePath, resultUri);

            dispatchRegisterModuleDone(actionId, triggeredReason, type, pkgName, modulePath, resultUri);
        }

        @Override
        public void onUnregisterModuleDone(int actionId, int triggeredReason, int type, String pkgName, String modulePath, int rowDeleted) {
            super.onUnregisterModuleDone(actionId, triggeredReason, type, pkgName, modulePath, rowDeleted);

            dispatchUnregisterModuleDone(actionId, triggeredReason, type, pkgName, modulePath, rowDeleted);
        }

        @Override
        public void onUpdateModuleDone(int actionId, int triggeredReason, int type, String pkgName, String modulePath, int rowUpdated) {
            super.onUpdateModuleDone(actionId, triggeredReason, type, pkgName, modulePath, rowUpdated);

            dispatchUpdateModuleDone(actionId, triggeredReason, type, pkgName, modulePath, rowUpdated);
        }

        @Override
        public void onUpdateNotificationDone(int actionId, int triggeredReason, String producerPkgName, String modulePath, String notificationId, int rowUpdated) {
            super.onUpdateNotificationDone(actionId, triggeredReason, producerPkgName, modulePath, notificationId, rowUpdated);

            dispatchUpdateNotificationDone(actionId, triggeredReason, producerPkgName, modulePath, notificationId, rowUpdated);
        }
    }

    /**
     * Bound to the main looper by initMainThreadHandler. It logs each message and hands it to
     * handleMainThreadMessage, which handles nothing in this class, so main-thread codes take
     * effect only through a subclass override.
     */
    protected class MainThreadHandler extends Handler {

        public MainThreadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.d(getTag(), "MainThreadHandler handleMessage:" + msg);

            handleMainThreadMessage(msg);
        }
    }

    /**
     * Bound to mWorkLooper, which is either the looper given to the constructor or one created in
     * initWorkThreadHandler. Producer presence messages posted by checkProducerExistAndNotify
     * arrive here and are handled by handleWorkThreadMessage.
     */
    protected class WorkThreadHandler extends Handler {

        public WorkThreadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.d(getTag(), "WorkThreadHandler handleMessage:" + msg);

            handleWorkThreadMessage(msg);
        }
    }

    // ------------------- Constant Field ------------------

    public static final int INVALID_OPERATION_RESULT = -1;
    /**
     * Returned by the asynchronous operations when no action could be built;
     * INVALID_OPERATION_RESULT is the matching failure value for the synchronous ones. Both also
     * fill the unused slots of the producer-unavailable message built in
     * checkProducerExistAndNotify. Observers therefore receive them there as actionId -2 and
     * triggeredReason -1.
     */
    public static final int INVALID_TASK_ID = -2;

    /**
     * Base values for message codes. The two producer codes below equal WORK_MSG_BASE + 1 and + 2,
     * and handleWorkThreadMessage treats those values as producer presence messages. Subclass work
     * codes must therefore avoid 10001 and 10002 if they are passed on to the base handler.
     */
    protected static final int WORK_MSG_BASE = 10000;
    protected static final int WORK_MSG_SUB_BASE = 11000;
    protected static final int MAIN_MSG_BASE = 20000;
    protected static final int MAIN_MSG_SUB_BASE = 21000;

    /**
     * 生产者不存在
     */
    public static final int PRODUCER_NONEXISTENT = 10001;

    /**
     * 生产者存在
     */
    public static final int PRODUCER_EXISTENT = 10002;

    // ------------------- Protected Field ------------------
    
    /**
     * Manager所在进程的上下文
     */
    protected Context mContext;

    /**
     * 包名
     */
    protected String mPkgName;

    /**
     * 用户类型
     */
    protected int mType;

    /**
     * 工作线程
     */
    protected HandlerThread mWorkHandlerThread;

    /**
     * 工作线程Looper
     */
    protected Looper mWorkLooper;

    /**
     * 工作线程Handler
     */
    protected Handler mWorkHandler;

    /**
     * 主线程Handler
     */
    protected Handler mMainThreadHandler;

    /**
     * 数据库操作回调监听
     */
    protected DatabaseActionCallBack mDatabaseActionCallBack;

    /**
     * 生产者检测Map
     * Map<ProducerPkgName, CheckProducerRunnable>
     */
    private Map<String, CheckProducerRunnable> mCheckProducerRunnableMap;

    // ------------------- Constructor ------------------

    /**
     * 构造函数
     *
     * @param context     上下文
     * @param userType    用户类型
     * @param workLooper  工作线程Looper，为null时自行创建工作线程
     * @param packageName 覆盖使用的包名
     */
    protected AbstractManager(Context context, int userType, Looper workLooper, String packageName) {
        // A null context is logged and thrown before any thread or handler exists, so a failed
        // construction leaves nothing running. getTag() is called here from the base constructor,
        // so a subclass implementation must not depend on its own instance fields.
        if (context == null) {
            IllegalArgumentException exception = new IllegalArgumentException("context is null, can't created manager");
            LogUtils.e(getTag(), "invalid context", exception);
            throw exception;
        }

        // Keeping the application context means the manager holds no reference to a shorter-lived
        // context given by the caller. If getApplicationContext() returns null, the given context
        // is kept instead.
        Context serviceContext = context.getApplicationContext();
        if (serviceContext != null) {
            LogUtils.d(getTag(), "init with application context");
            mContext = serviceContext;
        } else {
            LogUtils.d(getTag(), "fallback to non-application context");
            mContext = context;
        }
        mType = userType;
        // The proxy is created before the handlers and the check map.
        // getDatabaseActionCallBackProxy runs during base construction, so an overriding version
        // is subject to the same field rule as getTag().
        mDatabaseActionCallBack = getDatabaseActionCallBackProxy();
        mWorkLooper = workLooper;

        // 创建工作线程Handler
        initWorkThreadHandler();

        // 创建主线程Handler
        initMainThreadHandler();

        // 生产者检测Map，初始化
        mCheckProducerRunnableMap = new ConcurrentHashMap<>();

        // The package-name override is set on BuildInfo before mPkgName is read from it, so the
        // lookup runs with the packageName argument already in place.
        BuildInfo.setOverridePkgName(packageName);
        mPkgName = BuildInfo.getPackageName(mContext);
    }

    // ------------------- Life Cycle Method ------------------

    public void dispose() {
        // Observers are unregistered first, before the context and handlers are released. After
        // this, dispatchWorkMessage and dispatchMainThreadMessage return false, and getWorkHandler
        // returns null.
        LogUtils.d(getTag(), "dispose");

        // 注销所有的回调监听
        unregisterAllObservers();

        // 清理工作
        if ( null != mContext ) {
            mContext = null;
        }
        if ( null != mWorkHandlerThread ) {
            // Only a work thread created by initWorkThreadHandler is stopped here; a looper passed
            // to the constructor keeps running. quitSafely lets messages that are already due be
            // handled before the looper exits.
            mWorkHandlerThread.quitSafely();
            mWorkHandlerThread = null;
        }
        if ( null != mWorkHandler ) {
            mWorkHandler = null;
        }
        if ( null != mMainThreadHandler ) {
            mMainThreadHandler = null;
        }
    }

    // ------------------- Getter/Setter Method ------------------

    public Handler getWorkHandler() {
        // Returns the handler that CheckProducerRunnable instances are built with; it is null
        // after dispose().
        return mWorkHandler;
    }

    // ------------------- Observer Notification ------------------

    protected void dispatchDatabaseError(int actionId, int triggeredReason, Exception ex, Error err) {
        // The monitor of the inherited observer list is held for the whole loop, so each observer
        // callback runs with that lock held, and null entries are skipped. Every dispatch method
        // below follows this same pattern with its own callback.
        synchronized (mObservers) {
            for (DAC observer : mObservers) {
                if ( null != observer ) {
                    observer.onDatabaseError(actionId, triggeredReason, ex, err);
                }
            }
        }
    }

    protected void dispatchDeleteNotificationDone(int actionId, int triggeredReason, String producerPkgName, String modulePath, String notificationId, int rowDeleted) {
        synchronized (mObservers) {
            for (DAC observer : mObservers) {
                if ( null != observer ) {
                    observer.onDeleteNotificationDone(actionId, triggeredReason, producerPkgName, modulePath, notificationId, rowDeleted);
                }
            }
        }
    }

    protected void dispatchGetModulesDone(int actionId, int triggeredReason, int type, String pkgName, String modulePath, ArrayList<RegisterTableEntity> entities) {
        synchronized (mObservers) {
            for (DAC observer : mObservers) {
                if ( null != observer ) {
                    observer.onGetModulesDone(actionId, triggeredReason, type, pkgName, modulePath, entities);
                }
            }
        }
    }

    protected void dispatchGetNotificationsDone(int actionId, int triggeredReason, String producerPkgName, String modulePath, String notificationId, ArrayList<NotificationTableEntity> entities) {
        synchronized (mObservers) {
            for (DAC observer : mObservers) {
                if ( null != observer ) {
                    observer.onGetNotificationsDone(actionId, triggeredReason, producerPkgName, modulePath, notificationId, entities);
                }
            }
        }
    }

    protected void dispatchInsertNotificationDone(int actionId, int triggeredReason, String producerPkgName, String modulePath, String notificationId, Uri resultUri) {
        synchronized (mObservers) {
            for (DAC observer : mObservers) {
                if ( null != observer ) {
                    observer.onInsertNotificationDone(actionId, triggeredReason, producerPkgName, modulePath, notificationId, resultUri);
                }
            }
        }
    }

    /**
     * Reached both from the proxy and from handleWorkThreadMessage for PRODUCER_EXISTENT. In the
     * second case, source is the argi1 value carried by the message.
     */
    protected void dispatchProducerAvailable(int source, String producerPkgName) {
        synchronized (mObservers) {
            for (DAC observer : mObservers) {
                if ( null != observer ) {
                    observer.onProducerAvailable(source, producerPkgName);
                }
            }
        }
    }

    /**
     * For messages that come from checkProducerExistAndNotify, the values are source 1001,
     * actionId INVALID_TASK_ID (-2) and triggeredReason INVALID_OPERATION_RESULT (-1).
     */
    protected void dispatchProducerUnavailable(int source, int actionId, int triggeredReason, String producerPkgName) {
        synchronized (mObservers) {
            for (DAC observer : mObservers) {
                if ( null != observer ) {
                    observer.onProducerUnavailable(source, actionId, triggeredReason, producerPkgName);
                }
            }
        }
    }

    protected void dispatchRegisterModuleDone(int actionId, int triggeredReason, int type, String pkgName, String modulePath, Uri resultUri) {
        synchronized (mObservers) {
            for (DAC observer : mObservers) {
                if ( null != observer ) {
                    observer.onRegisterModuleDone(actionId, triggeredReason, type, pkgName, modulePath, resultUri);
                }
            }
        }
    }

    protected void dispatchUnregisterModuleDone(int actionId, int triggeredReason, int type, String pkgName, String modulePath, int rowDeleted) {
        synchronized (mObservers) {
            for (DAC observer : mObservers) {
                if ( null != observer ) {
                    observer.onUnregisterModuleDone(actionId, triggeredReason, type, pkgName, modulePath, rowDeleted);
                }
            }
        }
    }

    protected void dispatchUpdateModuleDone(int actionId, int triggeredReason, int type, String pkgName, String modulePath, int rowUpdated) {
        synchronized (mObservers) {
            for (DAC observer : mObservers) {
                if ( null != observer ) {
                    observer.onUpdateModuleDone(actionId, triggeredReason, type, pkgName, modulePath, rowUpdated);
                }
            }
        }
    }

    protected void dispatchUpdateNotificationDone(int actionId, int triggeredReason, String producerPkgName, String modulePath, String notificationId, int rowUpdated) {
        synchronized (mObservers) {
            for (DAC observer : mObservers) {
                if ( null != observer ) {
                    observer.onUpdateNotificationDone(actionId, triggeredReason, producerPkgName, modulePath, notificationId, rowUpdated);
                }
            }
        }
    }

    // ------------------- Worker Method ------------------

    protected DatabaseActionCallBack getDatabaseActionCallBackProxy() {
        // Called from the constructor while subclass fields are still unset, so an override must
        // not rely on them.
        return new DatabaseActionCallBackProxy();
    }

    protected void initMainThreadHandler() {
        // The null check keeps a repeated call from replacing a handler that messages may already
        // have been posted to.
        if (mMainThreadHandler == null) {
            mMainThreadHandler = new MainThreadHandler(Looper.getMainLooper());
        }
    }

    protected void initWorkThreadHandler() {
        // The manager starts its own HandlerThread, named by getTag(), only when the constructor
        // received no looper. HandlerThread.getLooper() waits until the started thread has created
        // its looper, so mWorkLooper is set once this block ends.
        if (mWorkLooper == null) {
            LogUtils.d(getTag(), "init work thread by us");
            mWorkHandlerThread = new HandlerThread(getTag());
            mWorkHandlerThread.start();
            mWorkLooper = mWorkHandlerThread.getLooper();
        }

        // Guarded like the main handler, so a second call keeps the existing work handler.
        if (mWorkHandler == null) {
            LogUtils.d(getTag(), "init work handler");
            mWorkHandler = new WorkThreadHandler(mWorkLooper);
        }
    }

    /**
     * obtainMessage packs what and obj, and sendToTarget queues the message for MainThreadHandler,
     * so it is handled later on the main thread. The method returns true once the message is
     * queued, and false when the handler is null, as after dispose().
     */
    protected boolean dispatchMainThreadMessage(int what, Object obj) {
        boolean result = false;

        if (mMainThreadHandler != null) {
            LogUtils.d(getTag(), "dispatchMainThreadMessage: what=" + what + "obj=" + obj);
            mMainThreadHandler.obtainMessage(what, obj).sendToTarget();
            result = true;
        } else {
            LogUtils.d(getTag(), "dispatchMainThreadMessage: ignore what=" + what + "obj=" + obj);
        }

        return result;
    }

    /**
     * Same as dispatchMainThreadMessage but for the work handler. checkProducerExistAndNotify uses
     * it, so producer-unavailable notices reach observers on the work thread, after the check
     * itself has returned.
     */
    protected boolean dispatchWorkMessage(int what, Object obj) {
        boolean result = false;

        if (mWorkHandler != null) {
            LogUtils.d(getTag(), "dispatchWorkMessage: what=" + what + "obj=" + obj);
            mWorkHandler.obtainMessage(what, obj).sendToTarget();
            result = true;
        } else {
            LogUtils.d(getTag(), "dispatchWorkMessage: ignore what=" + what + "obj=" + obj);
        }

        return result;
    }


    // ------------------- Other Method ------------------

    protected abstract String getTag();

    /**
     * Handles only messages whose obj is a SomeArgs and whose what is one of the two producer
     * codes, and returns true for those. Anything else returns false, which an overriding subclass
     * can check to decide whether to handle the message itself. Each handled SomeArgs is recycled
     * after its fields are read.
     */
    protected boolean handleWorkThreadMessage(Message msg) {
        boolean result = false;

        // A message without a SomeArgs payload, including one with null obj, is left unhandled and
        // the method returns false.
        if (msg.obj != null && (msg.obj instanceof SomeArgs)) {
            switch (msg.what) {
                case PRODUCER_EXISTENT: {
                    SomeArgs args = (SomeArgs) msg.obj;
                    // argi1 is the source type given to observers. arg1 must hold the producer
                    // package name as a String, or the cast throws ClassCastException.
                    int type = args.argi1;
                    String producerPkgName = (String) args.arg1;

                    dispatchProducerAvailable(type, producerPkgName);

                    // 仅类型为1002且包名有效时，才回收检测任务并从管理Map中移除
                    if (type == 1002 && !TextUtils.isEmpty(producerPkgName)) {
                        LogUtils.d(getTag(), "handleWorkThreadMessage: recycle exist " + producerPkgName);
                        CheckProducerRunnable checkRunnable = mCheckProducerRunnableMap.get(producerPkgName);
                        if ( null != checkRunnable ) {
                            LogUtils.d(getTag(), "handleWorkThreadMessage: exist runnable=" + checkRunnable);
                            // The runnable is recycled before its entry is removed. Once the entry
                            // is gone, a later startCheckProducersExist call for the same package
                            // creates a new runnable instead of reusing this one.
                            checkRunnable.recycle();
                            mCheckProducerRunnableMap.remove(producerPkgName);
                        }
                    }

                    // Recycled only after every field has been read and the dispatch has returned;
                    // observers receive the values, not the SomeArgs object.
                    args.recycle();

                    result = true;
                    break;
                }

                case PRODUCER_NONEXISTENT: {
                    SomeArgs args = (SomeArgs) msg.obj;
                    int type = args.argi1;
                    // The fields map onto onProducerUnavailable as source, actionId and
                    // triggeredReason. From checkProducerExistAndNotify they arrive as 1001, -2
                    // and -1.
                    int taskId = args.argi2;
                    int id = args.argi3;
                    String producerPkgName = (String) args.arg1;

                    dispatchProducerUnavailable(type, taskId, id, producerPkgName);

                    // 仅类型为1002且包名有效时，才回收检测任务并从管理Map中移除
                    if (type == 1002 && !TextUtils.isEmpty(producerPkgName)) {
                        LogUtils.d(getTag(), "handleWorkThreadMessage: non-exist recycle " + producerPkgName);
                        CheckProducerRunnable checkRunnable = mCheckProducerRunnableMap.get(producerPkgName);
                        if ( null != checkRunnable ) {
                            LogUtils.d(getTag(), "handleWorkThreadMessage: non-exist runnable=" + checkRunnable);
                            checkRunnable.recycle();
                            mCheckProducerRunnableMap.remove(producerPkgName);
                        }
                    }

                    args.recycle();

                    result = true;
                    break;
                }

                default: {
                    break;
                }
            }
        }

        return result;
    }

    /**
     * The base implementation handles no message, so MainThreadHandler only logs unless a subclass
     * overrides this method.
     */
    protected boolean handleMainThreadMessage(Message msg) {
        return false;
    }

    /**
     * 检查生产者是否存在，不存在时通知观察者
     *
     * @param uri 资源地址
     * @return 生产者是否存在
     */
    protected boolean checkProducerExistAndNotify(Uri uri) {
        // Returns the presence result unchanged. Only on false does it build a SomeArgs and post
        // PRODUCER_NONEXISTENT to the work handler, so the caller sees false at once while
        // observers learn of the missing producer later. In this overload the package name is
        // derived from the Uri.
        boolean result = VipcDbConstants.checkProducerExist(mContext, uri);
        LogUtils.d(getTag(), "checkProducerExistAndNotify: result=" + result);

        if (!result) {
            // 通知观察者，生产者不存在
            SomeArgs argument = SomeArgs.obtain();
            // 1001 marks the notice as coming from this check; handleWorkThreadMessage skips map
            // cleanup for it, because that cleanup needs type 1002.
            argument.argi1 = 1001;
            argument.argi2 = INVALID_TASK_ID;
            argument.argi3 = INVALID_OPERATION_RESULT;
            argument.arg1 = VipcDbConstants.getProducerPkgNameFromUri(uri);

            dispatchWorkMessage(PRODUCER_NONEXISTENT, argument);
        }

        return result;
    }

    /**
     * Same as the Uri overload, except that the given package name is both checked and reported as
     * is.
     */
    protected boolean checkProducerExistAndNotify(String producerPkgName) {
        boolean result = VipcDbConstants.checkProducerExist(mContext, producerPkgName);
        LogUtils.d(getTag(), "checkProducerExistAndNotify: result=" + result);

        if (!result) {
            // 通知观察者，生产者不存在
            SomeArgs argument = SomeArgs.obtain();
            argument.argi1 = 1001;
            argument.argi2 = INVALID_TASK_ID;
            argument.argi3 = INVALID_OPERATION_RESULT;
            argument.arg1 = producerPkgName;

            dispatchWorkMessage(PRODUCER_NONEXISTENT, argument);
        }

        return result;
    }

    /**
     * 创建对生产者Register表的Insert Action
     *
     * @param uri            资源地址
     * @param taskId         任务Id
     * @param callBack       {@link DatabaseActionCallBack}
     * @param relativePath   订阅路径，默认以"/"为根目录
     * @param nuwaLayoutPath 轻量级页面Layout文件相对地址，（NUWA）
     * @param wakeUpFlag     唤醒策略标志
     * @param openFlag       开启标志
     * @return {@link ActionProcessor}
     */
    protected RegisterTableInsertAction insertRegisterAction(Uri uri, int taskId, DatabaseActionCallBack callBack, String relativePath, String nuwaLayoutPath, int wakeUpFlag, int openFlag) {
        // Returns null without building anything when the Uri is null, the producer is absent or
        // the path is empty; only the producer check has a side effect, the posted unavailable
        // notice. Because of this order, a null Uri never reaches the check, while an empty path
        // is found only after a notice may already have been posted. mType from the constructor is
        // added to the action.
        RegisterTableInsertAction insertAction = null;

        if (uri == null) {
            LogUtils.d(getTag(), "insertRegisterAction: invalid uri");
            return insertAction;
        }

        if (!checkProducerExistAndNotify(uri)) {
            LogUtils.d(getTag(), "insertRegisterAction: invalid producer");
            return insertAction;
        }

        if (TextUtils.isEmpty(relativePath)) {
            LogUtils.d(getTag(), "insertRegisterAction: invalid module path");
            return insertAction;
        }

        // Create the insert action
        insertAction = RegisterTableInsertAction.create(mContext, uri, taskId, callBack, mType, relativePath, nuwaLayoutPath, wakeUpFlag, openFlag);

        return insertAction;
    }

    /**
     * 创建对生产者Register表的Update Action
     *
     * @param uri          资源地址
     * @param taskId       任务Id
     * @param callBack     {@link DatabaseActionCallBack}
     * @param relativePath 资源相对地址，默认以"/"为根目录
     * @return {@link ActionProcessor}
     */
    protected RegisterTableUpdateAction updateRegisterAction(Uri uri, int taskId, DatabaseActionCallBack callBack, String relativePath) {
        // Uses the same validation order as insertRegisterAction: Uri, producer presence, then a
        // non-empty path. The created action carries only the path and the user type; updateModule
        // adds the layout path and wake-up flag afterwards.
        RegisterTableUpdateAction updateAction = null;

        if (uri == null) {
            LogUtils.d(getTag(), "updateRegisterAction: invalid uri");
            return updateAction;
        }

        if (!checkProducerExistAndNotify(uri)) {
            LogUtils.d(getTag(), "updateRegisterAction: invalid producer");
            return updateAction;
        }

        if (TextUtils.isEmpty(relativePath)) {
            LogUtils.d(getTag(), "updateRegisterAction: invalid module path");
            return updateAction;
        }

        // Create the update action
        updateAction = RegisterTableUpdateAction.create(mContext, uri, taskId, callBack, mType, relativePath);

        return updateAction;
    }

    /**
     * 创建对生产者Register表的Delete Action
     *
     * @param uri          资源地址
     * @param taskId       任务Id
     * @param callBack     {@link DatabaseActionCallBack}
     * @param relativePath 资源相对地址，默认以"/"为根目录
     * @param deleteFlag   删除标志
     * @return {@link ActionProcessor}
     */
    protected RegisterTableDeleteAction deleteRegisterAction(Uri uri, int taskId, DatabaseActionCallBack callBack, String relativePath, boolean deleteFlag) {
        // Only the Uri and producer presence are checked; relativePath and deleteFlag go to the
        // action as given, including an empty or null path.
        RegisterTableDeleteAction deleteAction = null;

        if (uri == null) {
            LogUtils.d(getTag(), "deleteRegisterAction: invalid uri");
            return deleteAction;
        }

        if (!checkProducerExistAndNotify(uri)) {
            LogUtils.d(getTag(), "deleteRegisterAction: invalid producer");
            return deleteAction;
        }

        // Create the delete action
        deleteAction = RegisterTableDeleteAction.create(mContext, uri, taskId, callBack, mType, relativePath, deleteFlag);

        return deleteAction;
    }

    /**
     * 创建对生产者Register表的Query Action
     *
     * @param uri          资源地址
     * @param taskId       任务Id
     * @param callBack     {@link DatabaseActionCallBack}
     * @param producerPkg  生产者包名
     * @param relativePath 资源相对地址，默认以"/"为根目录
     * @param isDeepMatch  是否深度匹配
     * @return {@link ActionProcessor}
     */
    protected RegisterTableQueryAction getRegisterAction(Uri uri, int taskId, DatabaseActionCallBack callBack, String producerPkg, String relativePath, boolean isDeepMatch) {
        // The package name is checked before producer presence here, so an empty producerPkg
        // returns null without posting a producer-unavailable notice. The presence check still
        // uses the Uri, not producerPkg, and relativePath may be empty.
        RegisterTableQueryAction queryAction = null;

        if (uri == null) {
            LogUtils.d(getTag(), "getRegisterAction: invalid uri");
            return queryAction;
        }

        if (TextUtils.isEmpty(producerPkg)) {
            LogUtils.d(getTag(), "getRegisterAction: invalid pkg name");
            return queryAction;
        }

        if (!checkProducerExistAndNotify(uri)) {
            LogUtils.d(getTag(), "getRegisterAction: invalid producer");
            return null;
        }

        // Create the query action
        queryAction = RegisterTableQueryAction.create(mContext, uri, taskId, callBack, mType, producerPkg, relativePath, isDeepMatch);

        return queryAction;
    }

    /**
     * 创建对生产者Notification表的Insert Action
     *
     * @param uri             资源地址
     * @param taskId          任务Id
     * @param callBack        {@link DatabaseActionCallBack}
     * @param producerPkg     生产者包名
     * @param relativePath    资源相对地址，默认以"/"为根目录
     * @param notificationId  通知推送id
     * @param nuwaJsonContent 布局JSON串
     * @param deepLink        控制单元跳转URL标识
     * @return {@link ActionProcessor}
     */
    protected NotificationTableInsertAction insertNotificationAction(Uri uri, int taskId, DatabaseActionCallBack callBack, String producerPkg, String relativePath, String notificationId, String nuwaJsonContent, String deepLink, int priority, long expiredTime, int extra) {
        // Validation order is Uri, producer presence, producer package, then notification id;
        // relativePath is not checked. Unlike the register actions, no user type is passed to this
        // action.
        NotificationTableInsertAction insertAction = null;

        if (uri == null) {
            LogUtils.d(getTag(), "insertNotificationAction: invalid uri");
            return insertAction;
        }

        if (!checkProducerExistAndNotify(uri)) {
            LogUtils.d(getTag(), "insertNotificationAction: invalid producer");
            return insertAction;
        }

        if (TextUtils.isEmpty(producerPkg)) {
            LogUtils.d(getTag(), "insertNotificationAction: invalid producer pkg name");
            return insertAction;
        }

        if (TextUtils.isEmpty(notificationId)) {
            LogUtils.d(getTag(), "insertNotificationAction: invalid notification id");
            return insertAction;
        }

        // Create the insert action
        insertAction = NotificationTableInsertAction.create(mContext, uri, taskId, callBack, producerPkg, relativePath, notificationId, nuwaJsonContent, deepLink, priority, expiredTime, extra);

        return insertAction;
    }

    /**
     * 创建对生产者Notification表的Update Action
     *
     * @param uri            资源地址
     * @param taskId         任务Id
     * @param callBack       {@link DatabaseActionCallBack}
     * @param producerPkg    生产者包名
     * @param relativePath   资源相对地址，默认以"/"为根目录
     * @param notificationId 通知推送id
     * @return {@link ActionProcessor}
     */
    protected NotificationTableUpdateAction updateNotificationAction(Uri uri, int taskId, DatabaseActionCallBack callBack, String producerPkg, String relativePath, String notificationId) {
        // Same checks in the same order as insertNotificationAction. The entity fields are
        // supplied later through an UpdateNotifactionBuilder in updateNotification.
        NotificationTableUpdateAction updateAction = null;

        if (uri == null) {
            LogUtils.d(getTag(), "updateNotificationAction: invalid uri");
            return updateAction;
        }

        if (!checkProducerExistAndNotify(uri)) {
            LogUtils.d(getTag(), "updateNotificationAction: invalid producer");
            return updateAction;
        }

        if (TextUtils.isEmpty(producerPkg)) {
            LogUtils.d(getTag(), "updateNotificationAction: invalid producer pkg name");
            return updateAction;
        }

        if (TextUtils.isEmpty(notificationId)) {
            LogUtils.d(getTag(), "updateNotificationAction: invalid notification");
            return updateAction;
        }

        // Create the update action
        updateAction = NotificationTableUpdateAction.create(mContext, uri, taskId, callBack, producerPkg, relativePath, notificationId);

        return updateAction;
    }

    /**
     * 创建对生产者Notification表的Delete Action
     *
     * @param uri            资源地址
     * @param taskId         任务Id
     * @param callBack       {@link DatabaseActionCallBack}
     * @param producerPkg    生产者包名
     * @param relativePath   资源相对地址，默认以"/"为根目录
     * @param notificationId 通知推送id
     * @param deleteFlag     删除标志
     * @return {@link ActionProcessor}
     */
    protected NotificationTableDeleteAction deleteNotificationAction(Uri uri, int taskId, DatabaseActionCallBack callBack, String producerPkg, String relativePath, String notificationId, boolean deleteFlag) {
        // A notification id is not required here, which lets deleteExpiredNotification pass null
        // and narrow the delete by expiry instead. Only the Uri, producer presence and producer
        // package are checked.
        NotificationTableDeleteAction deleteAction = null;

        if (uri == null) {
            LogUtils.d(getTag(), "deleteNotificationAction: invalid uri");
            return deleteAction;
        }

        if (!checkProducerExistAndNotify(uri)) {
            LogUtils.d(getTag(), "deleteNotificationAction: invalid producer");
            return deleteAction;
        }

        if (TextUtils.isEmpty(producerPkg)) {
            LogUtils.d(getTag(), "deleteNotificationAction: invalid producer pkg name");
            return deleteAction;
        }

        // Create the delete action
        deleteAction = NotificationTableDeleteAction.create(mContext, uri, taskId, callBack, producerPkg, relativePath, notificationId, deleteFlag);

        return deleteAction;
    }

    /**
     * 创建对生产者Notification表的Query Action
     *
     * @param uri            资源地址
     * @param taskId         任务Id
     * @param callBack       {@link DatabaseActionCallBack}
     * @param producerPkg    生产者包名
     * @param relativePath   资源相对地址，默认以"/"为根目录
     * @param notificationId 通知推送id
     * @param isDeepMatch    是否深度匹配
     * @return {@link ActionProcessor}
     */
    protected NotificationTableQueryAction getNotificationAction(Uri uri, int taskId, DatabaseActionCallBack callBack, String producerPkg, String relativePath, String notificationId, boolean isDeepMatch) {
        // notificationId and relativePath are optional. getNotification adds the expiry bounds,
        // limit and sort order to the action this method returns.
        NotificationTableQueryAction queryAction = null;

        if (uri == null) {
            LogUtils.d(getTag(), "getNotificationAction: invalid uri");
            return queryAction;
        }

        if (!checkProducerExistAndNotify(uri)) {
            LogUtils.d(getTag(), "getNotificationAction: invalid producer");
            return queryAction;
        }

        if (TextUtils.isEmpty(producerPkg)) {
            LogUtils.d(getTag(), "getNotificationAction: invalid producer pkg name");
            return queryAction;
        }

        // Create the query action
        queryAction = NotificationTableQueryAction.create(mContext, uri, taskId, callBack, producerPkg, relativePath, notificationId, isDeepMatch);

        return queryAction;
    }

    /**
     * 将Insert Notification Action链入Action中
     *
     * @param registerUri    资源地址
     * @param taskId         任务Id
     * @param callBack       {@link DatabaseActionCallBack}
     * @param producerPkg    生产者包名
     * @param relativePath   资源相对地址，默认以"/"为根目录
     * @param notificationId 通知推送id
     * @param builder        {@link InsertNotifactionBuilder}
     * @param action         需要被拼装的前置节点
     * @return {@link ActionProcessor}
     */
    protected ActionProcessor insertNotification(Uri registerUri, int taskId, DatabaseActionCallBack callBack, String producerPkg, String relativePath, String notificationId, InsertNotifactionBuilder builder, ActionProcessor action, int extra) {
        // The action is created with null JSON content and deep link, and with -1 and -2L as
        // priority and expiry; a builder, when given, can set real values on the entity. If
        // validation fails or the builder returns null, the incoming action is returned unchanged.
        // Every caller here passes null for it, so the result is then null.
        ActionProcessor processor = action;

        NotificationTableInsertAction insertAction = insertNotificationAction(registerUri, taskId, callBack, producerPkg, relativePath, notificationId, null, null, -1, -2L, extra);
        if (insertAction != null && builder != null) {
            insertAction = builder.onBuildEntity(insertAction);
        }

        if (insertAction != null) {
            // after() links the new action behind the given predecessor, and its return value
            // becomes the processor that callers execute.
            processor = insertAction.after(processor);
        }

        return processor;
    }

    /**
     * 将Register Action链入Action中
     *
     * @param uri            资源地址
     * @param taskId         任务Id
     * @param callBack       {@link DatabaseActionCallBack}
     * @param relativePath   订阅路径，默认以"/"为根目录
     * @param nuwaLayoutPath 轻量级页面Layout文件相对地址，（NUWA）
     * @param wakeUpFlag     唤醒策略标志
     * @param openFlag       开启标志
     * @param action         需要被拼装的前置节点
     * @return {@link ActionProcessor}
     */
    protected ActionProcessor registerModule(Uri uri, int taskId, DatabaseActionCallBack callBack, String relativePath, String nuwaLayoutPath, int wakeUpFlag, int openFlag, ActionProcessor action) {
        // Wraps insertRegisterAction and chains its result; on any validation failure the given
        // predecessor is returned as is.
        ActionProcessor processor = action;

        RegisterTableInsertAction insertAction = insertRegisterAction(uri, taskId, callBack, relativePath, nuwaLayoutPath, wakeUpFlag, openFlag);
        if (insertAction != null) {
            processor = insertAction.after(processor);
        }

        return processor;
    }

    /**
     * 将Delete Register Action链入Action中
     *
     * @param uri          资源地址
     * @param taskId       任务Id
     * @param callBack     {@link DatabaseActionCallBack}
     * @param relativePath 声明路径，默认以"/"为根目录
     * @param deleteFlag   删除标志
     * @param action       需要被拼装的前置节点
     * @return {@link ActionProcessor}
     */
    protected ActionProcessor unregisterModule(Uri uri, int taskId, DatabaseActionCallBack callBack, String relativePath, boolean deleteFlag, ActionProcessor action) {
        // Wraps deleteRegisterAction the same way, so a failed producer check returns the
        // predecessor and leaves a posted unavailable notice behind.
        ActionProcessor processor = action;

        RegisterTableDeleteAction deleteAction = deleteRegisterAction(uri, taskId, callBack, relativePath, deleteFlag);
        if (deleteAction != null) {
            processor = deleteAction.after(processor);
        }

        return processor;
    }

    /**
     * 将Query Register Action链入Action中
     *
     * @param uri         资源地址
     * @param taskId      任务Id
     * @param callBack    {@link DatabaseActionCallBack}
     * @param producerPkg 生产者包名
     * @param self        消费者声明路径，默认以"/"为根目录
     * @param isDeepMatch 是否深度匹配
     * @param action      需要被拼装的前置节点
     * @return {@link ActionProcessor}
     */
    protected ActionProcessor getModule(Uri uri, int taskId, DatabaseActionCallBack callBack, String producerPkg, String self, boolean isDeepMatch, ActionProcessor action) {
        // self is passed through as the relativePath of the register query.
        ActionProcessor processor = action;

        RegisterTableQueryAction queryAction = getRegisterAction(uri, taskId, callBack, producerPkg, self, isDeepMatch);
        if (queryAction != null) {
            processor = queryAction.after(processor);
        }

        return processor;
    }

    /**
     * 将 Update Register Action链入Action中
     *
     * @param uri          资源地址
     * @param taskId       任务Id
     * @param callBack     {@link DatabaseActionCallBack}
     * @param relativePath 声明路径，默认以"/"为根目录
     * @param action       需要被拼装的前置节点
     * @return {@link ActionProcessor}
     */
    protected ActionProcessor updateModule(Uri uri, int taskId, DatabaseActionCallBack callBack, String relativePath, String nuwaLayoutPath, int wakeUpFlag, ActionProcessor action) {
        ActionProcessor processor = action;

        RegisterTableUpdateAction updateAction = updateRegisterAction(uri, taskId, callBack, relativePath);
        if (updateAction != null) {
            // The action is opened with beginInternalBuildEntity and cast to
            // RegisterEntityBuilderDelegate to set the layout path and wake-up flag.
            // endBuildEntity's result is cast back to the update action before chaining. Both
            // values are set in every case, including a null path.
            updateAction = ((RegisterTableUpdateAction) ((RegisterEntityBuilderDelegate) updateAction.beginInternalBuildEntity()).setNuwaLayoutPath(nuwaLayoutPath).setWakeUpFlag(wakeUpFlag).endBuildEntity());
            processor = updateAction.after(processor);
        }

        return processor;
    }

    /**
     * 将Update Notification Action链入Action中
     *
     * @param registerUri    资源地址
     * @param taskId         任务Id
     * @param callBack       {@link DatabaseActionCallBack}
     * @param producerPkg    生产者包名
     * @param relativePath   资源相对地址，默认以"/"为根目录
     * @param notificationId 通知推送id
     * @param builder        {@link UpdateNotifactionBuilder}
     * @param action         需要被拼装的前置节点
     * @return {@link ActionProcessor}
     */
    protected ActionProcessor updateNotification(Uri registerUri, int taskId, DatabaseActionCallBack callBack, String producerPkg, String relativePath, String notificationId, UpdateNotifactionBuilder builder, ActionProcessor action) {
        // With a null builder, the update is chained with no entity fields set by this class; a
        // null return from the builder drops the update.
        ActionProcessor processor = action;

        NotificationTableUpdateAction updateAction = updateNotificationAction(registerUri, taskId, callBack, producerPkg, relativePath, notificationId);
        if (updateAction != null && builder != null) {
            updateAction = builder.onBuildEntity(updateAction);
        }

        if (updateAction != null) {
            processor = updateAction.after(processor);
        }

        return processor;
    }

    /**
     * 将Delete Notification Action链入Action中
     *
     * @param registerUri    资源地址
     * @param taskId         任务Id
     * @param callBack       {@link DatabaseActionCallBack}
     * @param producerPkg    生产者包名
     * @param relativePath   资源相对地址，默认以"/"为根目录
     * @param notificationId 通知推送id
     * @param deleteFlag     删除标志
     * @param priority       优先级
     * @param action         需要被拼装的前置节点
     * @return {@link ActionProcessor}
     */
    protected ActionProcessor deleteNotification(Uri registerUri, int taskId, DatabaseActionCallBack callBack, String producerPkg, String relativePath, String notificationId, boolean deleteFlag, int priority, ActionProcessor action) {
        ActionProcessor processor = action;

        NotificationTableDeleteAction deleteAction = deleteNotificationAction(registerUri, taskId, callBack, producerPkg, relativePath, notificationId, deleteFlag);
        if (deleteAction != null) {
            // Priority is added as an extra exact-match condition through beginBuildExactlyWhere
            // and endBuildExactlyWhere, on top of the package, path, id and flag already given to
            // the action.
            deleteAction = ((NotificationTableDeleteAction) deleteAction.beginBuildExactlyWhere().setPriority(priority).endBuildExactlyWhere());
            processor = deleteAction.after(processor);
        }

        return processor;
    }

    /**
     * 将Delete Expired Notification Action链入Action中
     *
     * @param registerUri  资源地址
     * @param taskId       任务Id
     * @param callBack     {@link DatabaseActionCallBack}
     * @param producerPkg  生产者包名
     * @param relativePath 资源相对地址，默认以"/"为根目录
     * @param deleteFlag   删除标志
     * @param action       需要被拼装的前置节点
     * @return {@link ActionProcessor}
     */
    protected ActionProcessor deleteExpiredNotification(Uri registerUri, int taskId, DatabaseActionCallBack callBack, String producerPkg, String relativePath, boolean deleteFlag, ActionProcessor action) {
        ActionProcessor processor = action;

        // 删除过期时间早于当前时间的通知
        NotificationTableDeleteAction deleteAction = deleteNotificationAction(registerUri, taskId, callBack, producerPkg, relativePath, null, deleteFlag);
        if (deleteAction != null) {
            // The cutoff is System.currentTimeMillis() read when the action is built, not when it
            // runs. For a background action the bound is therefore the build time, even if
            // execution starts later.
            deleteAction = ((NotificationTableDeleteAction) deleteAction.beginBuildExactlyWhere().setMaxExpiredTime(System.currentTimeMillis()).endBuildExactlyWhere());
            processor = deleteAction.after(processor);
        }

        return processor;
    }

    /**
     * 将Query Notification Action链入Action中
     *
     * @param uri            资源地址
     * @param taskId         任务Id
     * @param callBack       {@link DatabaseActionCallBack}
     * @param producerPkg    生产者包名
     * @param relativePath   消费者声明路径，默认以"/"为根目录
     * @param notificationId 通知推送id
     * @param isDeepMatch    是否深度匹配
     * @param limit          限制查询数量
     * @param sortOrder      查询数据排序方式
     * @param action         需要被拼装的前置节点
     * @return {@link ActionProcessor}
     */
    protected ActionProcessor getNotification(Uri uri, int taskId, DatabaseActionCallBack callBack, String producerPkg, String relativePath, String notificationId, boolean isDeepMatch, long minExpiredTime, long maxExpiredTime, String limit, String sortOrder, ActionProcessor action) {
        ActionProcessor processor = action;

        NotificationTableQueryAction queryAction = getNotificationAction(uri, taskId, callBack, producerPkg, relativePath, notificationId, isDeepMatch);
        if (queryAction != null) {
            // Both expiry bounds go into the exact-match clause, and
            // setIncludePersistNotification(true) is set on every query built here. limit and
            // sortOrder are then applied as strings, and each setter's result is cast back to the
            // query action.
            queryAction = ((NotificationTableQueryAction) queryAction.beginBuildExactlyWhere().setMinExpiredTime(minExpiredTime).setMaxExpiredTime(maxExpiredTime).setIncludePersistNotification(true).endBuildExactlyWhere());
            queryAction = (NotificationTableQueryAction) queryAction.setLimit(limit);
            queryAction = (NotificationTableQueryAction) queryAction.setSortOrder(sortOrder);
            processor = queryAction.after(processor);
        }

        return processor;
    }


    /**
     * 同步注册模块
     *
     * @param uri          资源地址
     * @param taskId       任务Id
     * @param relativePath 声明路径，默认以"/"为根目录
     * @return 注册结果Uri
     */
    protected Uri registerModuleSync(Uri uri, int taskId, String relativePath, String nuwaLayoutPath, int wakeUpFlag) {
        // Runs with a null callback, so only the return value reports the outcome, and openFlag is
        // fixed at 1. executeOnCurrentThread is expected to return an ArrayList of Uri, and only
        // its first entry is returned. The result is null when the list is null or empty, or when
        // no action was built.
        Uri resultUri = null;
        ActionProcessor registerAction = registerModule(uri, taskId, null, relativePath, nuwaLayoutPath, wakeUpFlag, 1, null);
        if (registerAction != null) {
            ArrayList<Uri> resultUris = (ArrayList<Uri>) registerAction.executeOnCurrentThread();
            LogUtils.d(getTag(), "registerModuleSync: uris=" + resultUris);
            if (resultUris != null && resultUris.size() > 0) {
                resultUri = resultUris.get(0);
            }
        }

        return resultUri;
    }

    /**
     * 异步注册模块
     *
     * @param uri          资源地址
     * @param taskId       任务Id
     * @param relativePath 声明路径，默认以"/"为根目录
     * @return 任务Id
     */
    protected int registerModuleAsync(Uri uri, int taskId, String relativePath, String nuwaLayoutPath, int wakeUpFlag) {
        // Returns the task id from executeOnBackgroundThread, or INVALID_TASK_ID (-2) when
        // validation failed. The outcome arrives later through mDatabaseActionCallBack and reaches
        // observers as onRegisterModuleDone or onDatabaseError.
        int result = INVALID_TASK_ID;
        ActionProcessor registerAction = registerModule(uri, taskId, mDatabaseActionCallBack, relativePath, nuwaLayoutPath, wakeUpFlag, 1, null);
        if (registerAction != null) {
            result = registerAction.executeOnBackgroundThread();
        }

        return result;
    }

    /**
     * 同步注销声明
     *
     * @param uri          资源地址
     * @param taskId       任务Id
     * @param relativePath 声明路径，默认以"/"为根目录
     * @return 操作结果
     */
    protected int unregisterModuleSync(Uri uri, int taskId, String relativePath, boolean deleteFlag) {
        // executeOnCurrentThread returns an Object that the (int) cast unboxes, so it must be an
        // Integer here. INVALID_OPERATION_RESULT (-1) is returned only when no action was built.
        int result = INVALID_OPERATION_RESULT;
        ActionProcessor deleteAction = unregisterModule(uri, taskId, null, relativePath, deleteFlag, null);
        if (deleteAction != null) {
            result = (int) deleteAction.executeOnCurrentThread();
        }

        return result;
    }

    /**
     * 异步注销声明
     *
     * @param uri
     * @param taskId
     * @param relativePath
     * @return 任务Id
     */
    protected int unregisterModuleAsync(Uri uri, int taskId, String relativePath, boolean deleteFlag) {
        int result = INVALID_TASK_ID;
        // The proxy callback makes the result reach observers as onUnregisterModuleDone once the
        // background run ends.
        ActionProcessor deleteAction = unregisterModule(uri, taskId, mDatabaseActionCallBack, relativePath, deleteFlag, null);
        if (deleteAction != null) {
            result = deleteAction.executeOnBackgroundThread();
        }

        return result;
    }

    /**
     * 同步获取声明
     *
     * @param uri
     * @param taskId
     * @param relativePath
     * @return 查询结果
     */
    protected ArrayList<RegisterTableEntity> getModuleSync(Uri uri, int taskId, String producerPkg, String relativePath, boolean isDeepMatch) {
        // Returns null when no action was built; otherwise it returns the list produced by the
        // query, which may be empty.
        ArrayList<RegisterTableEntity> resultList = null;
        ActionProcessor queryAction = getModule(uri, taskId, null, producerPkg, relativePath, isDeepMatch, null);
        if (queryAction != null) {
            resultList = (ArrayList<RegisterTableEntity>) queryAction.executeOnCurrentThread();
        }

        return resultList;
    }

    /**
     * 异步获取声明
     *
     * @param uri
     * @param taskId
     * @param relativePath
     * @return 任务Id
     */
    protected int getModuleAsync(Uri uri, int taskId, String producerPkg, String relativePath, boolean isDeepMatch) {
        int result = INVALID_TASK_ID;
        // Observers receive the rows through onGetModulesDone; the return value is only the task
        // id or -2.
        ActionProcessor queryAction = getModule(uri, taskId, mDatabaseActionCallBack, producerPkg, relativePath, isDeepMatch, null);
        if (queryAction != null) {
            result = queryAction.executeOnBackgroundThread();
        }

        return result;
    }

    /**
     * 同步更新资源信息
     *
     * @param uri
     * @param taskId
     * @param relativePath
     * @return 操作结果
     */
    protected int updateModuleSync(Uri uri, int taskId, String relativePath, String nuwaLayoutPath, int wakeUpFlag) {
        // The row count is unboxed from the returned Integer; -1 means validation stopped before
        // any action was built.
        int result = INVALID_OPERATION_RESULT;
        ActionProcessor updateAction = updateModule(uri, taskId, null, relativePath, nuwaLayoutPath, wakeUpFlag, null);
        if (updateAction != null) {
            result = (int) updateAction.executeOnCurrentThread();
        }

        return result;
    }

    /**
     * 异步更新资源信息
     *
     * @param uri
     * @param taskId
     * @param relativePath
     * @return 任务Id
     */
    protected int updateModuleAsync(Uri uri, int taskId, String relativePath, String nuwaLayoutPath, int wakeUpFlag) {
        int result = INVALID_TASK_ID;
        ActionProcessor updateAction = updateModule(uri, taskId, mDatabaseActionCallBack, relativePath, nuwaLayoutPath, wakeUpFlag, null);
        if (updateAction != null) {
            result = updateAction.executeOnBackgroundThread();
        }

        return result;
    }

    /**
     * 同步插入通知推送信息
     *
     * @param registerUri     资源地址
     * @param taskId          任务Id
     * @param relativePath    资源相对地址，默认以"/"为根目录
     * @param notificationId  通知推送id
     * @param nuwaJsonContent 布局JSON串
     * @param deepLink        控制单元跳转URL标识
     * @return 插入结果Uri
     */
    protected Uri insertNotificationSync(Uri registerUri, int taskId, String producerPkg, String relativePath, String notificationId, String nuwaJsonContent, String deepLink, int priority, long expiredTime, int extra) {
        // The anonymous builder captures the arguments and sets JSON content, deep link, priority
        // and expiry on the entity, replacing the placeholders from insertNotification. As in
        // registerModuleSync, only the first Uri of the result list is returned.
        Uri resultUri = null;

        ActionProcessor builderAction = insertNotification(registerUri, taskId, null, producerPkg, relativePath, notificationId, new InsertNotifactionBuilder() {

            @Override
            public NotificationTableInsertAction onBuildEntity(NotificationTableInsertAction action) {
                return ((NotificationTableInsertAction) action.beginBuildEntity()
                        .setNuwaJsonContent(nuwaJsonContent)
                        .setDeepLink(deepLink)
                        .setPriority(priority)
                        .setExpiredTime(expiredTime)
                        .endBuildEntity());
            }
        }, null, extra);
        if (builderAction != null) {
            ArrayList<Uri> resultUris = (ArrayList<Uri>) builderAction.executeOnCurrentThread();
            LogUtils.d(getTag(), "insertNotificationSync: uris=" + resultUris);
            if (resultUris != null && resultUris.size() > 0) {
                resultUri = resultUris.get(0);
            }
        }

        return resultUri;
    }

    /**
     * 异步插入通知推送信息
     *
     * @param uri             资源地址
     * @param taskId          任务Id
     * @param relativePath    资源相对地址，默认以"/"为根目录
     * @param notificationId  通知推送id
     * @param nuwaJsonContent 布局JSON串
     * @param deepLink        控制单元跳转URL标识
     * @param priority        优先级
     * @param expiredTime     过期时间
     * @return 任务Id
     */
    protected int insertNotificationAsync(Uri uri, int taskId, String producerPkg, String relativePath, String notificationId, String nuwaJsonContent, String deepLink, int priority, long expiredTime, int extra) {
        // Builds the entity the same way as insertNotificationSync, but attaches the proxy
        // callback and returns the background task id instead of a Uri.
        int result = INVALID_TASK_ID;

        ActionProcessor builderAction = insertNotification(uri, taskId, mDatabaseActionCallBack, producerPkg, relativePath, notificationId, new InsertNotifactionBuilder() {

            @Override
            public NotificationTableInsertAction onBuildEntity(NotificationTableInsertAction action) {
                return ((NotificationTableInsertAction) action.beginBuildEntity()
                        .setNuwaJsonContent(nuwaJsonContent)
                        .setDeepLink(deepLink)
                        .setPriority(priority)
                        .setExpiredTime(expiredTime)
                        .endBuildEntity());
            }
        }, null, extra);
        if (builderAction != null) {
            result = builderAction.executeOnBackgroundThread();
        }

        return result;
    }

    /**
     * 同步更新通知推送信息
     *
     * @param registerUri    资源地址
     * @param taskId         任务Id
     * @param relativePath   资源相对地址，默认以"/"为根目录
     * @param notificationId 通知推送id
     * @return 操作结果
     */
    protected int updateNotificationSync(Uri registerUri, int taskId, String producerPkg, String relativePath, String notificationId, String updateNuwaJsonContent, String updateDeepLink, int updatePriority, long updateExpiredTime) {
        // beginInternalBuildEntity is cast to NotificationEntityBuilderDelegate to set the four
        // update fields, and all four are written even when null or zero. The row count from the
        // blocking run is unboxed from the returned Integer.
        int result = INVALID_OPERATION_RESULT;

        ActionProcessor builderAction = updateNotification(registerUri, taskId, null, producerPkg, relativePath, notificationId, new UpdateNotifactionBuilder() {

            @Override
            public NotificationTableUpdateAction onBuildEntity(NotificationTableUpdateAction action) {
                return ((NotificationTableUpdateAction) ((NotificationEntityBuilderDelegate) action.beginInternalBuildEntity())
                        .setNuwaJsonContent(updateNuwaJsonContent)
                        .setDeepLink(updateDeepLink)
                        .setPriority(updatePriority)
                        .setExpiredTime(updateExpiredTime)
                        .endBuildEntity());
            }
        }, null);
        if (builderAction != null) {
            result = (int) builderAction.executeOnCurrentThread();
        }

        return result;
    }

    /**
     * 异步更新通知推送信息
     *
     * @param uri            资源地址
     * @param taskId         任务Id
     * @param relativePath   资源相对地址，默认以"/"为根目录
     * @param notificationId 通知推送id
     * @return 任务Id
     */
    protected int updateNotificationAsync(Uri uri, int taskId, String producerPkg, String relativePath, String notificationId, String updateNuwaJsonContent, String updateDeepLink, int updatePriority, long updateExpiredTime) {
        // Same entity building as updateNotificationSync; the result reaches observers through
        // onUpdateNotificationDone.
        int result = INVALID_TASK_ID;

        ActionProcessor builderAction = updateNotification(uri, taskId, mDatabaseActionCallBack, producerPkg, relativePath, notificationId, new UpdateNotifactionBuilder() {

            @Override
            public NotificationTableUpdateAction onBuildEntity(NotificationTableUpdateAction action) {
                return ((NotificationTableUpdateAction) ((NotificationEntityBuilderDelegate) action.beginInternalBuildEntity())
                        .setNuwaJsonContent(updateNuwaJsonContent)
                        .setDeepLink(updateDeepLink)
                        .setPriority(updatePriority)
                        .setExpiredTime(updateExpiredTime)
                        .endBuildEntity());
            }
        }, null);
        if (builderAction != null) {
            result = builderAction.executeOnBackgroundThread();
        }

        return result;
    }

    /**
     * 异步插入通知推送信息
     *
     * @param uri            资源地址
     * @param taskId         任务Id
     * @param relativePath   资源相对地址，默认以"/"为根目录
     * @param notificationId 通知推送id
     * @param builder        {@link InsertNotifactionBuilder}
     * @return 任务Id
     */
    protected int insertNotificationAsync(Uri uri, int taskId, String producerPkg, String relativePath, String notificationId, InsertNotifactionBuilder builder, int priority, long expiredTime, int extra) {
        // The caller's builder decides the entity content beyond the placeholders set by
        // insertNotification. A null builder queues the insert with those placeholders.
        int result = INVALID_TASK_ID;
        ActionProcessor insertAction = insertNotification(uri, taskId, mDatabaseActionCallBack, producerPkg, relativePath, notificationId, builder, null, extra);
        if (insertAction != null) {
            result = insertAction.executeOnBackgroundThread();
        }

        return result;
    }

    /**
     * 同步更新通知推送信息
     *
     * @param registerUri    资源地址
     * @param taskId         任务Id
     * @param relativePath   资源相对地址，默认以"/"为根目录
     * @param notificationId 通知推送id
     * @return 操作结果
     */
    protected int updateNotificationSync(Uri registerUri, int taskId, String producerPkg, String relativePath, String notificationId, UpdateNotifactionBuilder builder) {
        int result = INVALID_OPERATION_RESULT;
        // Runs the caller's builder with no callback, so observers are not told and the unboxed
        // row count is the only result.
        ActionProcessor updateAction = updateNotification(registerUri, taskId, null, producerPkg, relativePath, notificationId, builder, null);
        if (updateAction != null) {
            result = (int) updateAction.executeOnCurrentThread();
        }

        return result;
    }

    /**
     * 异步更新通知推送信息
     *
     * @param uri            资源地址
     * @param taskId         任务Id
     * @param relativePath   资源相对地址，默认以"/"为根目录
     * @param notificationId 通知推送id
     * @return 任务Id
     */
    protected int updateNotificationAsync(Uri uri, int taskId, String producerPkg, String relativePath, String notificationId, UpdateNotifactionBuilder builder) {
        int result = INVALID_TASK_ID;

        // Same as the builder-based sync update, but executed in the background with the proxy
        // callback attached.
        ActionProcessor updateAction = updateNotification(uri, taskId, mDatabaseActionCallBack, producerPkg, relativePath, notificationId, builder, null);
        if (updateAction != null) {
            result = updateAction.executeOnBackgroundThread();
        }

        return result;
    }

    /**
     * 同步查询通知推送信息
     *
     * @param uri
     * @param taskId
     * @param producerPkg
     * @param relativePath
     * @param notificationId
     * @param limit
     * @param sortOrder
     * @param isDeepMatch
     * @return 查询结果
     */
    protected ArrayList<NotificationTableEntity> getNotificationSync(Uri uri, int taskId, String producerPkg, String relativePath, String notificationId, boolean isDeepMatch, long minExpiredTime, long maxExpiredTime, String limit, String sortOrder) {
        // Blocking counterpart of getNotificationAsync. The argument order differs: here
        // isDeepMatch comes before the expiry bounds, while the async version takes it last.
        ArrayList<NotificationTableEntity> resultList = null;
        ActionProcessor queryAction = getNotification(uri, taskId, null, producerPkg, relativePath, notificationId, isDeepMatch, minExpiredTime, maxExpiredTime, limit, sortOrder, null);
        if (queryAction != null) {
            resultList = (ArrayList<NotificationTableEntity>) queryAction.executeOnCurrentThread();
        }

        return resultList;
    }

    /**
     * 异步查询通知推送信息
     *
     * @param uri            资源地址
     * @param taskId         任务Id
     * @param relativePath   资源相对地址，默认以"/"为根目录
     * @param notificationId 通知推送id
     * @param isDeepMatch    是否深度匹配
     * @param limit          限制返回数量
     * @param sortOrder      排序规则
     * @return 任务Id
     */
    protected int getNotificationAsync(Uri uri, int taskId, String producerPkg, String relativePath, String notificationId, long minExpiredTime, long maxExpiredTime, String limit, String sortOrder, boolean isDeepMatch) {
        int result = INVALID_TASK_ID;

        // Rows reach observers through onGetNotificationsDone; the return value is the task id, or
        // -2 when no action was built.
        ActionProcessor queryAction = getNotification(uri, taskId, mDatabaseActionCallBack, producerPkg, relativePath, notificationId, isDeepMatch, minExpiredTime, maxExpiredTime, limit, sortOrder, null);
        if (queryAction != null) {
            result = queryAction.executeOnBackgroundThread();
        }

        return result;
    }

    /**
     * 同步删除过期通知记录
     *
     * @param registerUri  资源地址
     * @param taskId       任务Id
     * @param relativePath 消费者声明路径，默认以"/"为根目录
     * @param deleteFlag   删除标志
     * @return 操作结果
     */
    protected int deleteExpiredNotificationSync(Uri registerUri, int taskId, String producerPkg, String relativePath, boolean deleteFlag) {
        int result = INVALID_OPERATION_RESULT;

        // Returns the count from the blocking delete, with the cutoff time fixed just before the
        // run when the action is built.
        ActionProcessor deleteAction = deleteExpiredNotification(registerUri, taskId, null, producerPkg, relativePath, deleteFlag, null);
        if (deleteAction != null) {
            result = (int) deleteAction.executeOnCurrentThread();
        }

        return result;
    }

    /**
     * 异步删除过期通知记录
     *
     * @param registerUri  资源地址
     * @param taskId       任务Id
     * @param relativePath 消费者声明路径，默认以"/"为根目录
     * @param deleteFlag   删除标志
     * @return 任务Id
     */
    protected int deleteExpiredNotificationAsync(Uri registerUri, int taskId, String producerPkg, String relativePath, boolean deleteFlag) {
        int result = INVALID_TASK_ID;

        // The cutoff is taken when the action is built here, before the background run begins.
        ActionProcessor deleteAction = deleteExpiredNotification(registerUri, taskId, mDatabaseActionCallBack, producerPkg, relativePath, deleteFlag, null);
        if (deleteAction != null) {
            result = deleteAction.executeOnBackgroundThread();
        }

        return result;
    }

    /**
     * 同步删除通知记录
     *
     * @param registerUri    资源地址
     * @param taskId         任务Id
     * @param relativePath   消费者声明路径，默认以"/"为根目录
     * @param notificationId 通知Id
     * @param deleteFlag     删除标志
     * @return 操作结果
     */
    protected int deleteNotificationSync(Uri registerUri, int taskId, String producerPkg, String relativePath, String notificationId, boolean deleteFlag, int priority) {
        int result = INVALID_OPERATION_RESULT;

        // priority narrows the delete as an extra exact-match condition; the count is unboxed from
        // the returned Integer.
        ActionProcessor deleteAction = deleteNotification(registerUri, taskId, null, producerPkg, relativePath, notificationId, deleteFlag, priority, null);
        if (deleteAction != null) {
            result = (int) deleteAction.executeOnCurrentThread();
        }

        return result;
    }

    /**
     * 异步删除通知记录
     *
     * @param registerUri    资源地址
     * @param taskId         任务Id
     * @param relativePath   消费者声明路径，默认以"/"为根目录
     * @param notificationId 通知Id
     * @param deleteFlag     删除标志
     * @return 任务Id
     */
    protected int deleteNotificationAsync(Uri registerUri, int taskId, String producerPkg, String relativePath, String notificationId, boolean deleteFlag, int priority) {
        int result = INVALID_TASK_ID;

        // Asynchronous form of deleteNotificationSync; observers receive onDeleteNotificationDone
        // through the proxy.
        ActionProcessor deleteAction = deleteNotification(registerUri, taskId, mDatabaseActionCallBack, producerPkg, relativePath, notificationId, deleteFlag, priority, null);
        if (deleteAction != null) {
            result = deleteAction.executeOnBackgroundThread();
        }

        return result;
    }

    /**
     * 开始检测指定名称生产者是否存活
     *
     * @param firstCheckIntervalTime 首次检测间隔时间
     * @param checkCount             检测次数
     * @param producerPkgNames       生产者包名
     */
    public void startCheckProducersExist(long firstCheckIntervalTime, int checkCount, String... producerPkgNames) {
        // A null or empty array is ignored. For each name, an existing runnable is reused, or a
        // new one is created on the work handler and stored, and then startCheck is called. A name
        // given twice in one call therefore gets one runnable with startCheck called twice. Each
        // name must be non-null, because ConcurrentHashMap rejects null keys.
        if (producerPkgNames == null || producerPkgNames.length == 0) {
            LogUtils.d(getTag(), "startCheckProducersExist: invalid producer pkg names");
            return;
        }

        for (String producerPkgName : producerPkgNames) {
            LogUtils.d(getTag(), "startCheckProducersExist: producerPkgName=" + producerPkgName);

            // 根据包名判断是否已经创建
            CheckProducerRunnable checkRunnable = mCheckProducerRunnableMap.get(producerPkgName);
            if (null == checkRunnable) {
                // 如果没有创建，需要进行创建并保存mCheckProducerRunnableMap中
                checkRunnable = CheckProducerRunnable.from(mContext, producerPkgName, mWorkHandler, firstCheckIntervalTime, checkCount);
                LogUtils.d(getTag(), "startCheckProducersExist: create runnable=" + checkRunnable);

                mCheckProducerRunnableMap.put(producerPkgName, checkRunnable);
            }

            // 开始检测生产者存活状态
            checkRunnable.startCheck();
        }
    }

    public void startCheckProducersExist(String... producerPkgNames) {
        // Passes ExponentialBackoff.DEFAULT_FOREVER_REBIND_MAXIMUM_DELAY_MS as the first interval
        // and -2 as the check count to the full overload.
        startCheckProducersExist(ExponentialBackoff.DEFAULT_FOREVER_REBIND_MAXIMUM_DELAY_MS, -2, producerPkgNames);
    }

    /**
     * 停止检测指定名称生产者是否存活，并从Map中移除对应的runnable
     *
     * @param producerPkgNames 生产者包名
     */
    public void stopCheckProducersExist(String... producerPkgNames) {
        // Names without a map entry are skipped. Each runnable that is found is stopped, then
        // recycled, then removed, so a later start for the same package builds a new runnable.
        if (producerPkgNames == null || producerPkgNames.length == 0) {
            LogUtils.d(getTag(), "stopCheckProducersExist: invalid producer pkg names");
            return;
        }

        LogUtils.d(getTag(), "stopCheckProducersExist");
        for (String producerPkgName : producerPkgNames) {
            LogUtils.d(getTag(), "stopCheckProducersExist: producerPkgName=" + producerPkgName);

            // 根据包名判断是否已经创建
            CheckProducerRunnable checkRunnable = mCheckProducerRunnableMap.get(producerPkgName);
            if (null != checkRunnable) {
                LogUtils.d(getTag(), "stopCheckProducersExist: runnable=" + checkRunnable);
                // 如果存在，需要停止，并从Map集合中移除
                checkRunnable.stopCheck();
                checkRunnable.recycle();

                mCheckProducerRunnableMap.remove(producerPkgName);
            }
        }
    }
}
