/*
 * Sends fetch requests for one schema to a producer package's content provider and routes results
 * and change events back to listeners on the main thread. dofetch registers a LiveDataFetcher
 * under LOCK and calls update on a fetchlive_data URI; it either leaves the fetcher waiting for a
 * later reply or builds a failure SimpleLiveData with a negative code. Both reach
 * noitifyFetchInUIThread, which removes the matching fetcher by fetchId and calls its onGet.
 * Listeners added with addMonitor hear changes through notifyMonitorInUiThread. A non-null
 * mContext marks the consumer as live; after dispose clears it, dofetch and addMonitor throw.
 */
package com.vivo.vipc.internal.livedata;

import android.content.ContentProviderClient;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.common.utils.BuildInfo;
import com.vivo.vipc.consumer.api.ConsumerManager;
import com.vivo.vipc.internal.taskexecutor.DefaultTaskExecutor;
import com.vivo.vipc.internal.utils.LogUtils;
import com.vivo.vipc.livedata.LiveData;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BaseLiveDataConsumer {

    private static final String TAG = "BaseLiveDataConsumer";

    /**
     * Guards both listener lists, which are read on the main thread and may be changed from any
     * caller thread.
     */
    private final Object LOCK = new Object();

    /**
     * When more than this many fetches are pending, checkException reports the count; the request
     * still proceeds.
     */
    private static final int TOO_HEAVY_REQUEST = 1000;

    private final String mSchema;
    private final String mTargetPgkName;
    private final String myPkgName;

    /**
     * Fetches sent but not yet answered; an entry leaves only when a result carrying its fetchId
     * is delivered.
     */
    private List<LiveDataFetcher> mGetListeners = new ArrayList<>();
    private List<LiveData.ChangedListener> mChangeListeners = new ArrayList<>();
    private final String targetAuthority;

    private Context mContext;

    public BaseLiveDataConsumer( String schema, final Context context, String producerPkgName) {
        mContext = context;
        // The authority is the producer package plus ".vipc", e.g. "com.example.app" gives
        // "com.example.app.vipc".
        targetAuthority = producerPkgName + ".vipc";
        mSchema = schema;
        mTargetPgkName = producerPkgName;
        myPkgName = BuildInfo.getPackageName(context);
    }

    private void checkException() {
        int size = mGetListeners.size();
        if (size > TOO_HEAVY_REQUEST) {
            // The count is reported only if a ConsumerManager instance is returned.
            ConsumerManager manager = ConsumerManager.getInstance(null);
            if (manager != null) {
                manager.getConsumerExceptionHandler().tooHeavyFetch(size);
            }
        }
    }


    protected void addMonitor(LiveData.ChangedListener listener) {
        if (mContext == null) {
            throw new RuntimeException("LiveDataConsumer is dispose");
        }
        synchronized (LOCK) {
            // Adding the same listener twice keeps one entry, so it is called once per change.
            if (!mChangeListeners.contains(listener)) {
                mChangeListeners.add(listener);
            }
        }
    }

    /**
     * 需要手动调用释放
     */
    public void dispose() {
        // Detaching happens only once; a repeated dispose skips it but still runs the rest.
        if (mContext != null) {
            LiveDataMananger.getInstance().detachDataCounsumer(this);
            mContext = null;
        }

        // The listeners are copied under the lock and closed outside it, so close runs without
        // holding LOCK.
        LiveData.ChangedListener[] listeners = null;
        synchronized (LOCK) {
            if (mChangeListeners != null) {
                listeners = new LiveData.ChangedListener[mChangeListeners.size()];
                mChangeListeners.toArray(listeners);
            }
        }
        if (listeners != null) {
            for (LiveData.ChangedListener listener : listeners) {
                if (listener instanceof Closeable) {
                    try {
                        ((Closeable) listener).close();
                    } catch (IOException e) {
                        // ignored
                    }

                }
            }
        }
        mChangeListeners = null;
        mGetListeners = null;
    }

    public void dofetch(final int cmd, final ContentValues values, final long fetchId, final LiveData.GetListener listener) {
        if (mContext == null) {
            throw new RuntimeException("LiveDataConsumer is despose");
        }

        if (listener == null) {
            throw new NullPointerException("listener can not be null!");
        }

        final LiveDataFetcher liveDataFetcher = new LiveDataFetcher(this, getSchema(), cmd, fetchId, listener);


        // With no provider, the fetcher is never added to mGetListeners; its onGet is posted
        // straight to the main thread with code -2.
        boolean findProviderExist = VipcDbConstants.checkProviderExist(mContext, targetAuthority);

        // onBegin runs before the provider check, so even a failed fetch gets onBegin followed by
        // onGet.
        liveDataFetcher.onBegin();

        if (!findProviderExist) {

            final String msg = "can't not find target VipcProvider: " + targetAuthority;
            final SimpleLiveData error = new SimpleLiveData(null, -2, msg);
            LogUtils.i(TAG, msg);

            DefaultTaskExecutor.getInstance().postToMainThread(new Runnable() {
                @Override
                public void run() {
                    liveDataFetcher.onGet(false, error);
                }
            });

            return;
        }

        synchronized (LOCK) {
            mGetListeners.add(liveDataFetcher);
        }

        // Checked after the add, so the 1001st pending fetch is the first one reported.
        checkException();

        Uri uri = Uri.parse("content://" + targetAuthority + "/fetchlive_data")
                .buildUpon()
                .appendQueryParameter("bizId", getSchema())
                .appendQueryParameter("cmd", cmd + "")
                .appendQueryParameter("fromPkgName", myPkgName)
                .appendQueryParameter("fetchId", liveDataFetcher.fetchId + "")
                .build();

        ContentValues actualParam = values;
        if (actualParam == null) {
            actualParam = new ContentValues();
        }


        SimpleLiveData tmplivedata = null;
        ContentProviderClient client = null;
        try {
             // An unstable client keeps this process alive if the provider process dies; the death
             // surfaces as one of the exceptions caught below.
             client = mContext.getContentResolver().acquireUnstableContentProviderClient(uri);

            LogUtils.w(TAG, "dofetch: client=" + client);
            if (client != null) {
                int ret = client.update(uri,actualParam,null,null);
                LogUtils.w(TAG, "dofetch: ret=" + ret);

                // Zero rows or a null client mean no producer handled the request, giving code -5
                // below.
                if (ret > 0) {
                    // the result arrives later through the fetcher
                    liveDataFetcher.startTimeout();
                    return;
                }
            }
            //1.说明 上面框架没有实现，没有创建对应的LiveDataProducer
            tmplivedata = new SimpleLiveData(null, -5, "find liveDataProducer error");
        } catch (IllegalArgumentException e) {
            // ContentProviderClient.update may throw IllegalArgumentException
            // "Unknown URI xxx" if we can't find a matching provider in the system.
            if (e.getMessage().startsWith("Unknown URI")) {
                final String msg = "VipcProvider: " + targetAuthority + " has not launch yet!";
                // An IllegalArgumentException with any other message leaves tmplivedata null, so
                // it ends as code -2.
                tmplivedata = new SimpleLiveData(null, -4, msg);
            }
        } catch (DeadObjectException deadObjectException) {
            LogUtils.w(TAG, "dofetch: DeadObjectException=" + deadObjectException);
            final String msg = "VipcProvider: " + targetAuthority + " has not launch yet!";
            tmplivedata = new SimpleLiveData(null, -4, msg);
        } catch (UnsatisfiedLinkError linkError) {
            LogUtils.e(TAG, "dofetch: error=" + linkError);
        } catch (RemoteException e) {
            LogUtils.e(TAG, "dofetch: error=" + e);
            final String msg = "VipcProvider: " + targetAuthority + " has not launch yet!";
            tmplivedata = new SimpleLiveData(null, -4, msg);
        } catch (Exception e) {
            LogUtils.w(TAG, "dofetch: exception=" + e.getMessage(), e);
        }finally {
            // Runs on every path, including the early return after a successful update.
            try {
                if (client != null)
                    client.release();
            } catch (Exception e) {
                LogUtils.e(TAG, "dofetch: closeUnstableContentProvider:" + e);
            }
        }


        // Codes from this method: -2 for no provider or an unclassified failure, -4 for an
        // unreachable provider, -5 when no producer handled the update.
        if (tmplivedata == null) {
            tmplivedata = new SimpleLiveData(null, -2, "request fetch  fail");
        }
        // The fetcher's fetchId is the one in the URI and in mGetListeners, so
        // noitifyFetchInUIThread can find and remove this fetcher.
        tmplivedata.fetchId = liveDataFetcher.fetchId;
        tmplivedata.cmd = cmd;

        sendFetchLiveDataByLocal(tmplivedata);

    }

    public String getPackageName() {
        return mTargetPgkName;
    }

    public String getSchema() {
        return mSchema;
    }


    protected void noitifyFetchInUIThread(SimpleLiveData liveData) {
        LiveDataFetcher info = null;
        int cmd = liveData.getCmd();
        long fetchId = liveData.fetchId;

        synchronized (LOCK) {
            // The loop does not stop at the first match, so if two pending fetchers share a
            // fetchId the last is taken and only it is removed.
            for (LiveDataFetcher i : mGetListeners) {
                if (i.fetchId == fetchId) {
                    info = i;
                }
            }
            // A result whose fetchId matches nothing, such as one already delivered, is dropped
            // without a callback.
            if (info != null) {
                mGetListeners.remove(info);
            }
        }
        liveData.setCmd(cmd);
        liveData.schema = getSchema();
        if (info != null) {
            info.onGet(liveData.isSuccess(),liveData);
        }
    }

    protected void notifyMonitorInUiThread(SimpleLiveData liveData) {
        LiveData.ChangedListener[] listeners = null;

        // Calling the copies outside the lock lets a listener add or remove monitors during
        // onChanged.
        synchronized (LOCK) {
            if (mChangeListeners != null) {
                listeners = new LiveData.ChangedListener[mChangeListeners.size()];
                mChangeListeners.toArray(listeners);
            }
        }

        if (listeners != null) {
            for (LiveData.ChangedListener listener : listeners) {
                // The schema test is the same for every listener, so a change for another schema
                // reaches none of them.
                if (TextUtils.equals(liveData.getSchema(), getSchema())) {
                    listener.onChanged(liveData.getCmd(),liveData);
                }
            }
        }
    }

    protected void removeMonitor(LiveData.ChangedListener listenerSoftRef) {
        synchronized (LOCK) {
            if (mChangeListeners != null) {
                mChangeListeners.remove(listenerSoftRef);
            }
        }
    }

    protected void sendFetchLiveDataByLocal(final SimpleLiveData liveData
    ) {
        // Checked before posting and again inside the task, so a dispose in between drops the
        // result instead of delivering it.
        if (mContext == null) {
            return;
        }

        LogUtils.d(TAG, "sendFetchLiveDataByLocal : cmd = " + liveData.cmd + " , id = " + liveData._id);

        DefaultTaskExecutor.getInstance().postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    return;
                }
                noitifyFetchInUIThread(liveData);
            }
        });
    }
}
