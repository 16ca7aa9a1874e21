/*
 * Listens for exception notices broadcast to this process, hands each one to registered callbacks,
 * and sends results back through a binder carried in the notice. initialize must run once with a
 * Context before anything arrives; broadcasts are then delivered on a private handler thread. The
 * first binder received becomes the shared reply target until its process dies. Callbacks answer
 * through the reply methods, using the type and id they were given.
 */
package vivo.app.epm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import vivo.util.VLog;

public class ExceptionReceiver implements IBinder.DeathRecipient {
    private static final int MIN_DEFERRED_MILLIS = 1000;
    public static final int RESULT_DEFERRED = 4;
    public static final int RESULT_HANDLED = 1;
    public static final int RESULT_NONE = 0;
    public static final int RESULT_UNHANDLED = 2;
    private static final int TRANSACTION_EXCEPTION_REPLY = 1;
    private static final String TAG = "ExceptionReceiver";

    private static final ArrayList<Receiver> CALLBACKS = new ArrayList<>();

    /**
     * The action is scoped to this process, because getProcName reads the name from /proc. A
     * process named com.example.app listens only for EPM.EXCEPTION_NOTIFY.com.example.app.
     */
    public static final String NOTIFY_ACTION = "EPM.EXCEPTION_NOTIFY." + getProcName();
    // Only a sender holding this platform permission, as the system's exception policy service
    // does, reaches the receiver; an ordinary app cannot feed it faults or a reply binder.
    private static final String SENDER_PERMISSION = android.Manifest.permission.DUMP;

    public static final String KEY_CALLBACK = "callback";
    public static final String KEY_DEFERRED_MILLIS = "deferredMillis";
    public static final String KEY_EXTRA = "extra";
    public static final String KEY_EX_ID = "exId";
    public static final String KEY_EX_TYPE = "exType";
    public static final String KEY_REASON = "reason";

    private Handler mHandler;
    private boolean mInitialised;
    private IBinder mRemote;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (NOTIFY_ACTION.equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // -1 marks a missing value. A notice lacking the type, the id or the reply
                    // binder is dropped without any reply.
                    int exType = bundle.getInt(KEY_EX_TYPE, -1);
                    int exId = bundle.getInt(KEY_EX_ID, -1);
                    IBinder binder = bundle.getBinder(KEY_CALLBACK);
                    Bundle extra = bundle.getBundle(KEY_EXTRA);
                    if (exType != -1 && exId != -1 && binder != null) {
                        handleException(exType, exId, binder, extra);
                    }
                }
            }
        }
    };

    /**
     * The JVM builds this holder's single instance lazily and thread-safely on the first
     * getInstance call.
     */
    private static class Instance {
        private static final ExceptionReceiver INSTANCE = new ExceptionReceiver();
    }

    private ExceptionReceiver() {

    }

    public static ExceptionReceiver getInstance() {
        return Instance.INSTANCE;
    }

    public void initialize(Context context) {
        synchronized (this) {
            // The flag makes repeated calls register the receiver and start the thread only once.
            // After that, onReceive and every callback run on this thread, not on the caller's.
            if (!mInitialised) {
                HandlerThread thread = new HandlerThread(TAG);
                thread.start();
                mHandler = new Handler(thread.getLooper());

                IntentFilter filter = new IntentFilter(NOTIFY_ACTION);
                // From API 33, a runtime receiver must declare itself exported to get broadcasts
                // from other processes; older releases take no flag here.
                context.registerReceiver(mReceiver, filter, SENDER_PERMISSION, mHandler,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Context.RECEIVER_EXPORTED : 0);

                mInitialised = true;
                VLog.d(TAG, "initialize " + NOTIFY_ACTION);
            }
        }
    }

    public void register(Receiver callback) {
        if (callback == null) {
            return;
        }
        synchronized (this) {
            // Duplicates are ignored, so a callback registered twice is still called once per
            // notice.
            if (!CALLBACKS.contains(callback)) {
                CALLBACKS.add(callback);
            }
        }
    }

    public void unregister(Receiver callback) {
        if (callback == null) {
            return;
        }
        synchronized (this) {
            CALLBACKS.remove(callback);
        }
    }

    public void reply(int exType, int exId, int result) {
        reply(exType, exId, result, null);
    }

    //result固定为RESULT_DEFERRED
    //deferredMillis表示希望下次回调时间，大于MIN_DEFERRED_MILLIS才会带上
    public void replyDefferred(int exType, int exId, long deferredMillis) {
        Bundle extra = null;
        // The test is strictly greater: 1000 sends no extra and leaves the timing to the remote,
        // while 1500 sends an extra with deferredMillis 1500.
        if (deferredMillis > MIN_DEFERRED_MILLIS) {
            extra = new Bundle();
            extra.putLong(KEY_DEFERRED_MILLIS, deferredMillis);
        }
        reply(exType, exId, RESULT_DEFERRED, extra);
    }

    //在result为RESULT_UNHANDLED时填入reason，表明没有处理的原因
    public void replyWithReason(int exType, int exId, int result, String reason) {
        Bundle extra = null;
        if (!TextUtils.isEmpty(reason)) {
            extra = new Bundle();
            extra.putString(KEY_REASON, reason);
        }
        reply(exType, exId, result, extra);
    }

    public void reply(int exType, int exId, int result, Bundle extra) {
        synchronized (this) {
            // With no known remote, the reply is dropped silently. This happens before the first
            // notice arrives and after the remote dies.
            if (mRemote == null) {
                return;
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // The order exType, exId, result, bundle is the layout the remote reads. Flag 1
                // makes this a one-way call that does not wait for the remote.
                data.writeInt(exType);
                data.writeInt(exId);
                data.writeInt(result);
                data.writeBundle(extra);
                mRemote.transact(TRANSACTION_EXCEPTION_REPLY, data, reply, 1);
                reply.readException();
            } catch (Exception e) {
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }

    private void handleException(int exType, int exId, IBinder binder, Bundle bundle) {
        if (checkRemote(binder)) {
            ArrayList<Receiver> callbacks;
            synchronized (this) {
                // The list is copied under the lock and walked outside it, so a callback may
                // register or unregister during dispatch without a concurrent modification error.
                callbacks = new ArrayList<>(CALLBACKS);
            }
            for (Receiver receiver : callbacks) {
                // A callback unregistered after the copy was made is skipped.
                if (isRemoved(receiver)) {
                    continue;
                }
                // The first callback that returns true claims the notice and ends dispatch, and no
                // reply is sent here. If none claims it, RESULT_UNHANDLED goes back.
                if (receiver.onReceive(exType, exId, bundle)) {
                    return;
                }
            }
            reply(exType, exId, RESULT_UNHANDLED);
        }
    }

    private boolean isRemoved(Receiver callback) {
        synchronized (this) {
            return !CALLBACKS.contains(callback);
        }
    }

    @Override
    public void binderDied() {
        synchronized (this) {
            mRemote = null;
        }
    }

    private boolean checkRemote(IBinder binder) {
        synchronized (this) {
            // Only the first binder is kept; while it lives, binders in later notices are ignored
            // and replies go to it. If linkToDeath throws, the remote is already dead, so it is
            // discarded and the notice is not dispatched.
            if (mRemote == null) {
                try {
                    mRemote = binder;
                    binder.linkToDeath(this, 0);
                } catch (RemoteException e) {
                    mRemote = null;
                    return false;
                }
            }
            return true;
        }
    }

    private static String getProcName() {
        String name = null;
        File cmdline = new File(String.format("/proc/%d/cmdline", android.os.Process.myPid()));
        if (!cmdline.exists()) {
            return name;
        }
        FileInputStream fis = null;
        try {
            // Only the first 128 bytes are read. Arguments in cmdline are separated by zero bytes,
            // so the name ends at the first one: "com.example.app\0..." gives com.example.app. A
            // missing or unreadable file leaves null.
            byte[] buffer = new byte[128];
            fis = new FileInputStream(cmdline);
            int size = fis.read(buffer);
            if (size > 0) {
                int i = 0;
                while (i < size && buffer[i] != 0) {
                    i++;
                }
                name = new String(buffer, 0, i);
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        return name;
    }

    /**
     * An implementation returns true to claim a notice. The type and id it receives identify that
     * notice in later reply calls.
     */
    public interface Receiver {
        boolean onReceive(int exType, int exId, Bundle bundle);
    }

}
