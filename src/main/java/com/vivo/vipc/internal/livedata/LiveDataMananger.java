/*
 * Connects live-data producers in this process with consumers that watch other packages, using
 * content providers as the channel. A consumer attaches and gets one NotificationObserver per
 * watched package. Change URIs for that package arrive in doLiveDataUriNotify, which reads the row
 * and sends it on the main thread to every attached consumer for that package. On the producer
 * side, onFetchRequestP and doRefreshLiveData find a producer by schema and wrap it in a
 * NuwaCardProducerWrapper. They produce the data on a background pool and write it through
 * LiveDataUtil. Fetch results are inserted with a five-second expiry; refreshes are deleted,
 * updated or inserted by a schema-cmd key. sendEvent and receiveEvent carry view events between
 * packages, and the static counters record how many of each step ran.
 */
package com.vivo.vipc.internal.livedata;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.vipc.common.database.tables.NotificationTable;
import com.vivo.vipc.common.utils.BuildInfo;
import com.vivo.vipc.consumer.api.ConsumerManager;
import com.vivo.vipc.internal.consumer.NotificationObserver;
import com.vivo.vipc.internal.producer.utils.CopyAssetNuwaRunnable;
import com.vivo.vipc.internal.taskexecutor.DefaultTaskExecutor;
import com.vivo.vipc.internal.utils.LogUtils;
import com.vivo.vipc.livedata.LiveData;
import com.vivo.vipc.livedata.LiveDataProducer;
import com.vivo.vipc.livedata.NuwaViewListener;
import com.vivo.vipc.livedata.NuwaViewMeta;
import com.vivo.vipc.producer.api.ProducerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One eager singleton reached through getInstance; the private constructor keeps every caller on
 * that shared instance and its shared maps.
 */
public class LiveDataMananger {
    private static final String TAG = "LiveDataMananger";
    private static LiveDataMananger instance = new LiveDataMananger();

    /**
     * Every consumer attached through attachDataConsumer, guarded by DATA_COMSUMER_LOCK. add does
     * not check for duplicates, so a consumer attached twice is listed twice and dispatched to
     * twice.
     */
    private List<BaseLiveDataConsumer> liveDataConsumers = new ArrayList<>();
    private final Object DATA_COMSUMER_LOCK = new Object();

    /**
     * Holds one observer per watched package name, guarded by DATA_COMSUMER_LOCK. It is created
     * when the first consumer for that package attaches and is unobserved when the last one
     * detaches.
     */
    private HashMap<String,NotificationObserver> mObsererMap = new HashMap();

    /**
     * Raised once for each doRefreshLiveData call, on the caller's thread, before any production
     * happens.
     */
    public static AtomicLong gNotifyCount = new AtomicLong(0);
    /**
     * Raised once for each onFetchRequestP call, whether or not a producer is found for the
     * schema.
     */
    public static AtomicLong gFetchCount = new AtomicLong(0);

    /**
     * The two OK counters are raised only in onProduceAndNotifyP, which runs only after a database
     * insert, update or delete reports success.
     */
    public static AtomicLong gFetchOKCount = new AtomicLong(0);
    public static AtomicLong gNotifyCOKount  = new AtomicLong(0);

    /**
     * Counts non-fetch live data received on the consumer side; fetch results are left out in
     * onRereiveLiveDataC.
     */
    public static AtomicLong gReceviePCount = new AtomicLong(0);



    /**
     * gNotifyTotalTime adds up the uptime milliseconds from each doRefreshLiveData call to the end
     * of its database runnable, so queue waiting time is included.
     */
    public static long gNotifyTotalTime = 0;
    public static long gFetchTotalTime = 0;


    /**
     * Empty until getMyPkgName first resolves a non-empty package name; after that the cached
     * value is returned.
     */
    private String myPkgName = "";

    private LiveDataMananger(){

    }

    /**
     * Records which nuwa names have already been copied. The map is also the monitor that makes
     * copies of the same name run one at a time.
     */
    private HashMap<String,Boolean> hasInitedMap = new HashMap<String,Boolean>();

    public static LiveDataMananger getInstance() {
        return instance;
    }

    /**
     * Caches one wrapper per producer, so repeated produce calls for the same producer reuse a
     * wrapper. It is only touched inside the synchronized getNuwaCardProducerWrapper.
     */
    private HashMap<LiveDataProducer,NuwaCardProducerWrapper> mNuwaCardProducerWrapper = new HashMap();

    /**
     * init nuwa module
     * @param context context used to copy the nuwa assets
     * @param nuwaName name of the nuwa module
     * @param force delete the installed nuwa path and copy it again
     */
    public void initNuwaPathResouces(Context context, String nuwaName,boolean force){
        // The lock covers both the check and the copy, so a second caller for the same name waits
        // and then sees it marked as done.
        synchronized(hasInitedMap){
            Boolean initlized = hasInitedMap.get(nuwaName);
            // Copies when the name has no entry, is marked false, or force is set. Without force,
            // a name is copied at most once per process.
            if(initlized==null||!initlized||force){
                if(force){
                    // File.delete removes only a file or an empty directory, so the logged result
                    // shows whether the old path really went away. It stays true when nothing
                    // existed.
                    File file  = new File("/data/bbkcore" + File.separator + nuwaName);
                    boolean result  = true;
                    if(file.exists()){
                        result = file.delete();
                    }
                    LogUtils.d(TAG, "force delete nuwaPath: " +file.getAbsolutePath()+", forceDelteOk: "+result);

                }
                // The copy runs synchronously on the calling thread while the lock is held. The
                // name is marked only after run returns, so a throwing copy leaves it unmarked and
                // a later call tries again.
                CopyAssetNuwaRunnable.from(context, nuwaName).run();
                hasInitedMap.put(nuwaName,true);
            }
        }
    }



    /**
     * An argument that is already a wrapper is returned as is, so produce never goes through two
     * wrappers. Otherwise the HashMap finds the cached wrapper through the producer's equals and
     * hashCode.
     */
    public synchronized NuwaCardProducerWrapper getNuwaCardProducerWrapper(LiveDataProducer liveDataProducer){
        if(liveDataProducer instanceof NuwaCardProducerWrapper){
            return (NuwaCardProducerWrapper)liveDataProducer;
        }
        NuwaCardProducerWrapper wrapper = mNuwaCardProducerWrapper.get(liveDataProducer);
        if(wrapper==null){
            wrapper = new NuwaCardProducerWrapper(liveDataProducer);
            mNuwaCardProducerWrapper.put(liveDataProducer,wrapper);
        }
        return wrapper;
    }

    /**
     * Resolves the package name lazily. An empty result is not cached, so the next call asks
     * BuildInfo again.
     */
    public String getMyPkgName(Context context){
        if(TextUtils.isEmpty(myPkgName)){
            String pkgName = BuildInfo.getPackageName(context);
            if(!TextUtils.isEmpty(pkgName)){
                this.myPkgName = pkgName;
            }

        }
        return myPkgName;
    }

    /**
     * Adds the consumer and makes sure its package is being watched. Only the first consumer for a
     * package creates an observer, which runs on ConsumerManager's work handler and starts
     * observing at once.
     */
    public void attachDataConsumer(Context context ,BaseLiveDataConsumer dataConsumer){
        synchronized (DATA_COMSUMER_LOCK){
            liveDataConsumers.add(dataConsumer);

            String pkgName = dataConsumer.getPackageName();
            NotificationObserver observer = mObsererMap.get(pkgName);
            if(observer==null){
                observer = NotificationObserver.from(context,ConsumerManager.getInstance(context).getWorkHandler(), pkgName);
                observer.observe("");
                mObsererMap.put(pkgName ,observer);
            }

        }

        // A warning is logged once more than 200 consumers are attached; nothing is removed.
        if(liveDataConsumers.size()>200){
            LogUtils.w(TAG, "may be memoery leak!!!");
        }
    }

    /**
     * Removes the consumer, then scans the rest for the same package. For example, with two
     * consumers of package A, the first detach keeps A's observer and the second unobserves and
     * drops it.
     */
    public void detachDataCounsumer(BaseLiveDataConsumer dataConsumer){
        synchronized (DATA_COMSUMER_LOCK){
            List<BaseLiveDataConsumer> liveDataConsumers = this.liveDataConsumers;
            String pkgName = dataConsumer.getPackageName();
            if(dataConsumer!=null&&liveDataConsumers!=null){
                liveDataConsumers.remove(dataConsumer);
            }

            boolean hasConsumer = false;
            for(BaseLiveDataConsumer opDataConsumer:liveDataConsumers){

                if(TextUtils.equals(opDataConsumer.getPackageName(),pkgName)){
                    hasConsumer = true;
                }
            }

            if(!hasConsumer){
                NotificationObserver remove = mObsererMap.remove(pkgName);
                if(remove!=null){
                    remove.unobserve();
                }
            }
        }


    }


    /**
     * Returns a copy of the list, so callers such as onRereiveLiveDataC can loop without the lock
     * while consumers attach or detach.
     */
    public BaseLiveDataConsumer[] getDataConsumers(){
        synchronized (DATA_COMSUMER_LOCK){
            List<BaseLiveDataConsumer> liveDataConsumers = this.liveDataConsumers;
            if(liveDataConsumers!=null){
                return liveDataConsumers.toArray(new BaseLiveDataConsumer[liveDataConsumers.size()]);
            }
            return null;
        }
    }

    /**
     * A linear search that returns the first registered producer whose schema matches by
     * TextUtils.equals. The do-while(false) is only a break target that leads to the warning log;
     * a plain miss returns null without logging.
     */
    private  LiveDataProducer findLiveDataProducer(Context context, String schema){
        String resultMsg = "";
        do {
            ProducerManager producerManager = ProducerManager.getInstance(context);
            if(producerManager == null){
                resultMsg ="prodcuerManager = null";
             break;
            }

            LiveDataProducer[] producers = producerManager.getLiveDataProducers();
            if(producers == null){
                resultMsg ="producers = null";
                break;
            }

            for(LiveDataProducer producer:producers){
                if(TextUtils.equals(schema,producer.getSchema())){
                    return producer;
                }
            }

            return null;
        } while (false);

        LogUtils.w(TAG, resultMsg);
        return null;
    }

    /**
     * Returns true as soon as a producer is found and the fetch is queued. Production and the
     * database insert happen later on the pool, so true does not mean the data was delivered.
     */
    public boolean onFetchRequestP(Context context, LiveDataFectchRequest fetchRequest){

        gFetchCount.incrementAndGet();
        String schema = fetchRequest.schema;
        int cmd = fetchRequest.cmd;
        LogUtils.i(TAG,"onFetchRequestP(): fetchId = "+fetchRequest.fetchId+",schema = "+schema+",cmd ="+cmd+",fromPkgName= "+fetchRequest.fromPkgName);
        LiveDataProducer liveDataProducer = findLiveDataProducer(context, schema);

        if(liveDataProducer!=null){

            LiveDataMananger.getInstance().doFetchLiveData(context,liveDataProducer,fetchRequest);

        }else{

            return false;
        }


        return true;
    }



    /**
     * Runs the fetch on the background pool. A null result or an exception from produce becomes an
     * error LiveData with code -3, so the request always gets a row to insert. The casts below
     * need the produced object to be a SimpleLiveData, or a ClassCastException ends the runnable.
     */
    public void doFetchLiveData(Context context, LiveDataProducer liveDataProducer, LiveDataFectchRequest fetchRequest){
        DefaultTaskExecutor.getInstance().executeBackgroundPool(new Runnable() {
            @Override
            public void run() {
                final String schema = liveDataProducer.getSchema();
                LogUtils.d(TAG, "notifyLiveDataChanged schema : " + schema);


                LiveData liveData;
                try{
                    NuwaCardProducerWrapper nuwaProducerWrapper = getNuwaCardProducerWrapper(liveDataProducer);
                    liveData = nuwaProducerWrapper.produce(context, fetchRequest.cmd, fetchRequest.param);

                    if(liveData ==null){
                        liveData =LiveData.obtain(-3,liveDataProducer.getClass().getName()+" produce livedata return null");
                        LogUtils.w(TAG,"null result return from schema : "+schema);
                    }
                }catch (Exception e){
                    liveData =LiveData.obtain(-3,"crash while produce liveData!",e);
                    LogUtils.e(TAG,"schema["+schema+"] cause exception: "+e.getMessage(),e);
                }


                ((SimpleLiveData)liveData).fetchId = fetchRequest.fetchId;
                ((SimpleLiveData)liveData).packageName = getMyPkgName(context);
                ((SimpleLiveData)liveData).schema = schema;
                ((SimpleLiveData)liveData).cmd = fetchRequest.cmd;
                ((SimpleLiveData)liveData).fetchFromPkgName = fetchRequest.fromPkgName;
                ((SimpleLiveData)liveData).version = liveDataProducer.getVersion();
                // The version is copied from the producer first and checked after. A negative
                // version throws on the pool thread before fetchRequest.onEnd runs.
                int version = liveData.getVersion();
                if(version<0){
                    throw new RuntimeException(liveDataProducer.getClass().getName()+" getVersion() must >= 0");
                }


                ProducerManager producerManager = ProducerManager.getInstance(context);
                if(producerManager!=null){

                    // The expiry is wall-clock time plus 5000 ms. doLiveDataUriNotify treats a row
                    // with expiredTime above 1000 and fetchId above 0 as a fetch result, and rows
                    // written here meet both tests.
                    long expiredTime = System.currentTimeMillis() + 1000 * 5; //5000ms
                    boolean insertOK = LiveDataUtil.insertLiveDataSyncForFetchOnly(producerManager, context, (SimpleLiveData)liveData, 2, expiredTime,liveDataProducer.isEncryptEnable());
                    // On success, the fetch counter is raised before onEnd. When no exception is
                    // thrown, both this branch and the fall-through below call onEnd exactly once.
                    if(insertOK){
                        //try notify self
                        onProduceAndNotifyP(true, "insert", (SimpleLiveData)liveData);
                        fetchRequest.onEnd();
                        return;
                    }
                }

                LogUtils.w(TAG,"insert error. should' not run here!! liveData : "+liveData);

                fetchRequest.onEnd();

                return;
            }
        });

    }


    /**
     * Takes startTime on the caller's thread before queueing, so gNotifyTotalTime includes pool
     * waiting, production and the database work.
     */
    public void doRefreshLiveData(Context context, LiveDataProducer liveDataProducer, int cmd, ContentValues params){
        final String schema = liveDataProducer.getSchema();
        LogUtils.d(TAG, "doRefreshLiveData schema : " + schema + ", cmd :" + cmd);
        gNotifyCount.incrementAndGet();
        long startTime = SystemClock.uptimeMillis();
        DefaultTaskExecutor.getInstance().executeBackgroundPool(new Runnable() {
            @Override
            public void run() {
                LiveData liveData;
                try{
                    NuwaCardProducerWrapper nuwaProducerWrapper = getNuwaCardProducerWrapper(liveDataProducer);
                    liveData = nuwaProducerWrapper.produce(context, cmd, params);

                    // A null result or an exception becomes an error LiveData with code -3, so the
                    // database step always gets a row to write.
                    if(liveData ==null){
                        liveData =LiveData.obtain(-3,liveDataProducer.getClass().getName()+" produce livedata return null");
                        LogUtils.w(TAG,"null result return from schema : "+schema);
                    }
                }catch (Exception e){
                    liveData =LiveData.obtain(-3,"crash while produce liveData!",e);
                    LogUtils.e(TAG,"schema["+schema+"] cause exception: "+e.getMessage(),e);
                }

                String myPkgName = getMyPkgName(context);
                SimpleLiveData simpleLiveData = (SimpleLiveData)liveData;
                simpleLiveData.packageName = myPkgName;
                simpleLiveData.schema = schema;
                simpleLiveData.cmd = cmd;
                simpleLiveData.version = liveDataProducer.getVersion();
                // Same rule as the fetch path: a negative producer version throws here, and the
                // database runnable is never queued.
                if(liveData.getVersion()<0){
                    throw new RuntimeException(liveDataProducer.getClass().getName()+" getVersion() must >= 0");
                }

                // Production runs on the pool, but the database write is handed to
                // executeOnBackgroundThread as a separate task.
                Runnable runnable = createRfreshLiveDataDBRunnable(context, simpleLiveData, startTime, liveDataProducer.isEncryptEnable());
                DefaultTaskExecutor.getInstance().executeOnBackgroundThread(runnable);
            }
        });
    }


    /**
     * Stores refreshed data under the key module_path = schema + "-" + cmd. For example, schema
     * "s" with cmd 3 gives "s-3". The existing row's id, if any, decides between delete, update
     * and insert in the producer's own table.
     */
    private Runnable createRfreshLiveDataDBRunnable(Context context, SimpleLiveData liveData, long startTime, int encryptFlag){
        return new Runnable() {
            @Override
            public void run() {
                String schema = liveData.getSchema();
                int cmd = liveData.getCmd();
                String packageName = liveData.getPackageName();
                String modulePath = schema + "-" + cmd;
                Uri uri = NotificationTable.buildTabUri(packageName);

                // look up the row id of an already stored livedata for this schema and cmd
                ContentProviderClient contentProviderClient = null;
                Cursor cursor = null;
                Long id = null;
                try {
                    contentProviderClient = context.getContentResolver().acquireUnstableContentProviderClient(uri);
                    cursor = contentProviderClient.query(uri, null, "module_path=?", new String[]{modulePath}, null);
                    // Only the first matching row is used. If the cursor is null or empty, id
                    // stays null.
                    if (cursor != null && cursor.moveToNext()) {
                        id = cursor.getLong(cursor.getColumnIndex("_id"));
                    } else {
                        LogUtils.w(TAG, "createRfreshLiveDataDBRunnable: can not find   id = null");
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "createRfreshLiveDataDBRunnable: exception=" + e.getMessage(), e);
                } catch (UnsatisfiedLinkError e) {
                    LogUtils.e(TAG, "createRfreshLiveDataDBRunnable: error=" + e);
                } finally {
                    // Release and close errors are swallowed so cleanup never hides the result of
                    // the lookup.
                    if (contentProviderClient != null) {
                        try {
                            contentProviderClient.release();
                        } catch (Exception e) {
                        }
                    }
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                        }
                    }
                }

                ProducerManager producerManager = ProducerManager.getInstance(context);
                if(producerManager!=null){
                    // A DELETE status removes the stored row only when the lookup found one. The
                    // early return also skips adding to gNotifyTotalTime.
                    if(liveData.getStatus() == LiveData.Status.DELETE){
                        LogUtils.d(TAG, "delete schema : " + schema + ", livedata = " + liveData.toString());
                        if(id!=null){
                            liveData._id = id;
                            if(LiveDataUtil.deleteLiveData(context, liveData, true)){
                                onProduceAndNotifyP(false, "delete", liveData);
                            }
                        }else{
                            LogUtils.w(TAG, "delete schema fail, no exist : " + schema + ", livedata = " + liveData.toString());
                        }
                        return;
                    }

                    // A found row is updated in place by its id; otherwise a new row is inserted
                    // using the producer's encryption flag. The OK counter is raised only when
                    // LiveDataUtil reports success.
                    if(id!=null){
                        LogUtils.d(TAG, "update schema : " + schema + ", livedata = " + liveData.toString());
                        if(LiveDataUtil.updateLiveDataSync(producerManager, context, id, liveData)){
                            onProduceAndNotifyP(false, "update", liveData);
                        }
                    }else{
                        if(LiveDataUtil.insertLiveDataSync(producerManager, context, liveData, encryptFlag)){
                            onProduceAndNotifyP(false, "insert", liveData);
                        }
                        LogUtils.d(TAG, "insert schema : " + schema + ", livedata = " + liveData.toString());
                    }
                }

                // The elapsed uptime is added without locking, from whichever background thread
                // ran this runnable.
                long costTime = SystemClock.uptimeMillis() - startTime;
                gNotifyTotalTime += costTime;
            }
        };
    }


    /**
     * On the producer side this only counts and logs: isFetch picks which OK counter to raise, and
     * op is used only in the log.
     */
    public void onProduceAndNotifyP(boolean isFetch,String op,SimpleLiveData liveData){

        if(isFetch){
            gFetchOKCount.incrementAndGet();
        }else{
            gNotifyCOKount.incrementAndGet();
        }


        String schema = liveData.schema;
        int cmd = liveData.cmd;
        LogUtils.i(TAG,"onProduceAndNotifyP(): isFetch: "+isFetch+" ,op: "+op+", schema :" + schema +" ,cmd = "+ cmd+", errorCode = " + liveData.errorCode);
    }



    /**
     * Consumer-side dispatch, reached on the main thread by way of postToMainThread in
     * doLiveDataUriNotify. Each attached consumer whose package equals liveData.packageName gets
     * the fetch callback or the monitor callback, depending on isFetch.
     */
    protected void onRereiveLiveDataC(boolean isFetch,SimpleLiveData liveData) {
        LogUtils.i(TAG,"onRereiveLiveDataC(): isFetch: "+isFetch+", schema :" + liveData.schema +" ,cmd = "+ liveData.cmd+", errorCode = " + liveData.errorCode);
        // Fetch results are counted on the producer side as gFetchOKCount, so only monitored
        // changes are counted here.
        if(!isFetch){//fetch count caculate sperate
            gReceviePCount.incrementAndGet();
        }

        ConsumerManager consumerManager = ConsumerManager.getInstance(null);
        if (consumerManager == null) {
            return;
        }

        // Loops over a copy of the list, so a consumer that detaches during a callback does not
        // disturb the loop.
        BaseLiveDataConsumer[] dataConsumers = getDataConsumers();
        if (dataConsumers == null || dataConsumers.length == 0) {
            return;
        }

        for (final BaseLiveDataConsumer dataConsumer : dataConsumers) {
            if(dataConsumer==null){
                continue;
            }
            String consumerPgkName = dataConsumer.getPackageName();
            String packageName = liveData.packageName;
            if (!consumerPgkName.equals(packageName)) {
                continue;
            }

            LogUtils.d(TAG, " dispatcherNotification(),  liveData : " + liveData);
            if(isFetch){
                dataConsumer.noitifyFetchInUIThread(liveData);
            }else{
                dataConsumer.notifyMonitorInUiThread(liveData);
            }

        }

    }

    /**
     * Handles one change URI from a watched package. The action comes from the arg_trigger_action
     * query parameter and the row id is parsed from the URI. An id of -1 is only logged, while an
     * empty action ends the call.
     */
    public void doLiveDataUriNotify(final Context context, Uri uri,final  String pkgName) {
        final String action = uri.getQueryParameter("arg_trigger_action");
        LogUtils.d(TAG, "doLiveDataUriNotify : " + uri+", action = "+action);
        final  long id = LiveDataUtil.getIdFromUri(uri);

        if (id == -1L) {
            LogUtils.w(TAG, " id  should not -1. ");
        }

        if(TextUtils.isEmpty(action)){
            LogUtils.w(TAG, " empty action!!!!! ");
            return ;
        }

        // A delete builds its LiveData only from the URI, because the row is already gone. For
        // example, ?arg_trigger_action=delete&schema=s&cmd=2 sends schema s, cmd 2 with DELETE
        // status. A missing or unparsable cmd stays -1 and drops the notice.
        if("delete".equals(action)){
            String schema = uri.getQueryParameter("schema");
            int cmd = -1;
            try{
                cmd = Integer.parseInt(uri.getQueryParameter("cmd"));
            }catch (Exception e){
            }

            if(cmd==-1||TextUtils.isEmpty(schema)){
                LogUtils.w(TAG, " handle delete notify fail!");
                return ;
            }
            final SimpleLiveData liveData= new SimpleLiveData(null,0,null);
            liveData._id = id;
            liveData.packageName = pkgName;
            liveData.cmd = cmd;
            liveData.schema = schema;
            liveData.setStatus(LiveData.Status.DELETE);

            DefaultTaskExecutor.getInstance().postToMainThread(new Runnable() {
                @Override
                public void run() {
                    onRereiveLiveDataC(false,liveData);
                }
            });

            return;
        }



        // Insert and update need a provider query, so they run on a background thread and only the
        // dispatch goes back to the main thread.
        DefaultTaskExecutor.getInstance().executeOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                boolean isFetch = false;
                int stauts = 0;

                // insert maps to NEW and update maps to UPDATED; any other action is logged and
                // dropped before a query is made.
                switch (action){

                    case "insert":
                        stauts = 1;
                        break;
                    case "update":
                        stauts = 0;
                        break;
                    default:
                        LogUtils.e(TAG, " should not run here!!!!");
                        return;
                }
                final SimpleLiveData data = LiveDataUtil.queryLiveData(context, pkgName, id);
                if(data==null){
                    LogUtils.w(TAG, " can't query LiveData  ,notifuUrl =  "+uri);
                    return;
                }

                data.setStatus(stauts == 0 ? LiveData.Status.UPDATED : LiveData.Status.NEW);
                // Only the package named in fetchFromPkgName handles a fetch row, and other
                // packages return without dispatching. The requester deletes the row after reading
                // it, so a fetch result is delivered once and does not linger.
                isFetch = (data.getExpiredTime() > 1000 && data.fetchId > 0);
                if(isFetch){
                    boolean isMyFetchData = getMyPkgName(context).equals(data.fetchFromPkgName);
                    if(!isMyFetchData){
                        LogUtils.d(TAG, " no my fetch data, skip!");
                        return;
                    }

                    boolean deleteOK = LiveDataUtil.deleteLiveData(context, data, false);
                    if(!deleteOK){
                        LogUtils.w(TAG, " delete fetch liveData fail!!!!");
                    }
                }
                // Copied into a final local so the main-thread runnable can capture the value.
                final  boolean finalIsFecth = isFetch;
                DefaultTaskExecutor.getInstance().postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onRereiveLiveDataC(finalIsFecth,data);
                    }
                });
            }
        });
    }


    /**
     * Sends two event names to the producer's NuwaViewListener, found by schema and cmd. A click
     * returns true whenever the producer exists, even with no meta or listener. An exposure
     * returns true only when a listener received it. Any other event, a missing producer or a
     * caught exception gives false.
     */
    public boolean receiveEvent(Context context, String fromPkgName, String schema, int cmd, String event, ContentValues params) {
        LogUtils.d(TAG, "receiveEvent : " + fromPkgName+","+schema+","+cmd+","+event);
        LiveDataProducer producer = findLiveDataProducer(context, schema);
        if (producer == null) {
            return false;
        }
        try {
            if("___NUWA_VIEW_ON_CLICK".equals(event)){
                NuwaViewMeta nuwaViewMeta = producer.getNuwaViewMeta(context, cmd);
                if(nuwaViewMeta!=null){
                    NuwaViewListener nuwaViewListener = nuwaViewMeta.getNuwaViewListener();
                    if(nuwaViewListener!=null){
                        String nuwaJsonContent = params.getAsString("nuwaJsonContent");
                        nuwaViewListener.onClick(schema,cmd, params.getAsString("viewId"),fromPkgName,nuwaJsonContent);
                    }
                }
                return true;
            }else if("___NUWA_VIEW_ON_EXPOSURE".equals(event)){
                NuwaViewMeta nuwaViewMeta = producer.getNuwaViewMeta(context, cmd);
                if(nuwaViewMeta!=null){
                    NuwaViewListener nuwaViewListener = nuwaViewMeta.getNuwaViewListener();
                    if(nuwaViewListener!=null){
                        Boolean exposure = params.getAsBoolean("exposure");
                        String nuwaJsonContent = params.getAsString("nuwaJsonContent");
                        // A missing or null exposure value in params is passed as false.
                        nuwaViewListener.onExposure(schema,cmd,exposure!=null?exposure:false,fromPkgName,nuwaJsonContent);
                        return true;
                    }
                }
            }
        } catch (Exception e){
            LogUtils.w(TAG,e.getMessage(),e);
        }

        return false;

    }

    public boolean sendEvent(Context context,String pkgName, String schema, int cmd, String event, ContentValues params) {
        LogUtils.d(TAG, "sendEvent : " + pkgName+","+schema+","+cmd+","+event);
        //send to ipc
        String authority = pkgName+".vipc";
        Uri sEventUri = Uri.parse("content://"+authority+"/send_vipc_event").buildUpon()
                .appendQueryParameter("bizId", schema)
                .appendQueryParameter("cmd", cmd+"")
                .appendQueryParameter("event", event)
                .appendQueryParameter("fromPkgName", getMyPkgName(context))
                .build();

        // A null params is replaced with an empty ContentValues, so update always receives a
        // values object.
        if(params==null){
            params = new ContentValues();

        }

        int sendCount = 0;

        ContentProviderClient contentProviderClient = null;
        try {
            // acquireUnstableContentProviderClient returns null when no provider matches the
            // authority. In that case sendCount stays 0 and the call returns false.
            contentProviderClient = context.getContentResolver().acquireUnstableContentProviderClient(sEventUri);
            if (contentProviderClient != null) {
                sendCount = contentProviderClient.update(sEventUri, params, null, null);
            }
        } catch (UnsatisfiedLinkError e) {
            LogUtils.e(TAG, "dofetch: error=" + e);
        } catch (Exception e) {
            LogUtils.w(TAG, "dofetch: exception=" + e.getMessage(), e);
        } finally {
            if (contentProviderClient != null) {
                try {
                    contentProviderClient.release();
                } catch (Exception e) {
                    LogUtils.e(TAG, "dofetch: closeUnstableContentProvider:" + e);
                }
            }
        }

        if(sendCount>0){
            return true;
        }

        return false;
    }


}
