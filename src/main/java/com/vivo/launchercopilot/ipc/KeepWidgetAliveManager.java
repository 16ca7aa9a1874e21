/*
 * Client side of a Messenger link to WidgetLauncherService. A process-wide singleton binds to the
 * service on a shared work thread, then forwards widget activation, click feedback, id updates,
 * UI-clear and request messages as Messages, most tagged with the caller's package. Each sender
 * first checks the bind flag and both Messengers. If any is missing, it marks itself unbound,
 * posts a reconnect and drops the message. The exception is handleWidgetRequest, which parks its
 * Bundle so onServiceConnected can send it once the link is up. A DeathHandle linked to the
 * service binder sets a static died flag and triggers a rebind. Removing the last listener runs
 * onDestory, which unbinds and clears the singleton.
 */
package com.vivo.launchercopilot.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.util.SparseArray;

import com.evmerel.widget.common.util.detector.DetectManager;
import com.vivo.launchercopilot.utils.CopilotViewWorkThread;
import com.vivo.launchercopilot.utils.Logit;

import java.util.ArrayList;
import java.util.List;

public class KeepWidgetAliveManager {
    private static final String TAG = "Copilot_KeepWidgetAliveManager";
    private static volatile KeepWidgetAliveManager sInstance;
    public boolean mIsBind = false;
    public Bundle mRequestBundle = null;
    private DeathHandle mDeathHandle;
    private IBinder mService;
    private Messenger mServiceMessenger;
    private Messenger mMessenger = null;
    public Context mContext;
    private List<IWidgetAliveChangeListener> mWidgetAliveChangeListeners = new ArrayList<>();

    private static final long CLEAR_STATE_POST_DELAY_TIME = 200;
    /**
     * Static so the static nested DeathHandle can set it. Together with mIsBind, it lets
     * connectWidgetLauncherService rebind after the binder dies even while mIsBind is still true.
     */
    private static boolean mIsBinderDied = false;

    /**
     * Keeps the application context when one exists, so the singleton holds a context that lives
     * as long as the process.
     */
    private KeepWidgetAliveManager(Context context) {
        if (context.getApplicationContext() != null) {
            mContext = context.getApplicationContext();
        } else {
            mContext = context;
        }
        init();
    }

    public void setBind(boolean bind) {
        Logit.d(TAG, "setBind = " + bind);
        mIsBind = bind;
    }

    /**
     * Double-checked locking on the volatile field. The context argument is used only when the
     * instance is first built and is ignored on later calls.
     */
    public static KeepWidgetAliveManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (KeepWidgetAliveManager.class) {
                if (sInstance == null) {
                    sInstance = new KeepWidgetAliveManager(context);
                }
            }
        }
        return sInstance;
    }

    private void init() {
        mDeathHandle = new DeathHandle();
        mDeathHandle.setKeepWidgetAliveManager(this);
    }

    public void whenConnectedWidgetLauncherServiceDead() {
        connectWidgetLauncherService();
    }

    private void connectWidgetLauncherService() {
        // Posted to CopilotViewWorkThread, so bindService and the flag update run on that thread.
        // A bind is attempted only when not bound or after the service binder died.
        CopilotViewWorkThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Logit.d(TAG, "connectWidgetLauncherService...isBind = " + mIsBind
                        + ", mIsbinderDied = " + mIsBinderDied);
                if (!mIsBind || mIsBinderDied) {
                    Intent intent = new Intent();
                    intent.setClassName("com.vivo.launchercopilot", "com.vivo.launchercopilot.ipc.WidgetLauncherService");
                    intent.setAction(WidgetLauncherService.ACTION_BIND);
                    // mIsBind takes bindService's return value, which only means the request was
                    // accepted. mServiceMessenger stays null until onServiceConnected, so a sender
                    // calling in between resets the flag and posts another connect.
                    setBind(mContext.bindService(intent, conn, Context.BIND_AUTO_CREATE));
                }
            }
        });
    }

    /**
     * Order matters here. stopKeepAliveService captures mDeathHandle before this method nulls it,
     * so the posted unbind can still unlink it. Clearing sInstance at once makes the next
     * getInstance build a fresh manager with its own DeathHandle.
     */
    public void onDestory() {
        Logit.d(TAG, "onDestory....");
        stopKeepAliveService();
        mDeathHandle = null;
        mHandler.removeCallbacksAndMessages(null);
        sInstance = null;
    }

    private void stopKeepAliveService() {
        final DeathHandle deathHandle = mDeathHandle;
        CopilotViewWorkThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Logit.d(TAG, "stopKeepAliveService...isBind = " + mIsBind);
                // If unlinkToDeath or unbindService throws, the exception is logged and the resets
                // below are skipped, leaving the fields as they were.
                try {
                    if (mIsBind && conn != null) {
                        if (mService != null && deathHandle != null) {
                            mService.unlinkToDeath(deathHandle, 0);
                        }
                        mContext.unbindService(conn);
                        setBind(false);
                        mService = null;
                        mMessenger = null;
                        mServiceMessenger = null;
                        mIsBinderDied = false;
                    }
                } catch (Exception e) {
                    Logit.w(TAG, "mService.unlinkToDeath e = " + e.getMessage());
                }
            }
        });
    }

    /**
     * 通知服务更新卡片激活状态
     *
     * @param msgWhat {@link WidgetLauncherService#MSG_ACTIVE}、
     *                {@link WidgetLauncherService#MSG_INACTIVE}
     * @param widgetId
     */
    public void triggerActiveState(int msgWhat, int widgetId) {
        Logit.d(TAG, "triggerActiveState= " + mServiceMessenger + "; mIsBind= " + mIsBind + "; widgetId= " + widgetId);
        // When the link isn't ready, this activation change is dropped rather than queued; only a
        // reconnect is posted.
        if (mServiceMessenger == null || !mIsBind || mMessenger == null) {
            setBind(false);
            connectWidgetLauncherService();
            return;
        }
        Bundle bundle = new Bundle();
        // The service reads sourcePkg from this Bundle for MSG_ACTIVE and falls back to an empty
        // string without it.
        bundle.putString("sourcePkg", mContext.getPackageName());

        Message msg = Message.obtain();
        msg.what = msgWhat;
        msg.arg1 = widgetId;
        msg.replyTo = mMessenger;
        msg.obj = bundle;

        if (mIsBind) {
            try {
                Logit.d(TAG, "mServiceMessenger " + "send : " + msgWhat + "; mServiceMessenger=  " + mServiceMessenger);

                mServiceMessenger.send(msg);
            } catch (Exception e) {
                Logit.e(TAG, e.getMessage());
            }
        }
    }

    // 将卡片点击反馈转发给服务
    public void onWidgetClickFeedBack(Bundle mesage) {
        Logit.d(TAG, "onWidgetClickFeedBack = " + mServiceMessenger + "; mIsBind= " + mIsBind);
        if (mServiceMessenger == null || !mIsBind || mMessenger == null) {
            setBind(false);
            connectWidgetLauncherService();
            return;
        }

        // The caller's Bundle is changed in place, gaining sourcePkg, before being sent as
        // msg.obj.
        mesage.putString("sourcePkg", mContext.getPackageName());

        Message msg = Message.obtain();
        msg.what = WidgetLauncherService.MSG_CLICK_FEEDBACK;
        msg.obj = mesage;
        msg.replyTo = mMessenger;

        if (mIsBind) {
            try {
                Logit.d(TAG, "mServiceMessenger " + "send : " + msg.what + "; mServiceMessenger=  " + mServiceMessenger);

                mServiceMessenger.send(msg);
            } catch (Exception e) {
                Logit.e(TAG, e.getMessage());
            }
        }
    }

    // 将卡片 id 更新信息转发给服务
    public void notifyWidgetUpdateId(Bundle message) {
        Logit.d(TAG, "notifyWidgetUpdateId= " + mServiceMessenger + "; mIsBind= " + mIsBind );
        if (mServiceMessenger == null || !mIsBind || mMessenger == null) {
            setBind(false);
            connectWidgetLauncherService();
            return;
        }

        Message msg = Message.obtain();
        msg.what = WidgetLauncherService.MSG_NOTIFY_NEW_UPDATE_ID;
        // The Bundle goes over unchanged, without sourcePkg, and the service hands it whole to
        // CopilotDataCenter.
        msg.obj = message;
        msg.replyTo = mMessenger;

        if (mIsBind) {
            try {
                Logit.d(TAG, "mServiceMessenger " + "send : " + msg.what + "; mServiceMessenger=  " + mServiceMessenger);

                mServiceMessenger.send(msg);
            } catch (Exception e) {
                Logit.e(TAG, e.getMessage());
            }
        }
    }

    // 发送到 WidgetLauncherService，清除该 id 的UI状态
    public void clearDataCenterUIState(int widgetId) {
        Logit.d(TAG, "clearDataCenterState = " + mServiceMessenger + "; mIsBind= " + mIsBind + ", widgetId = " + widgetId);
        DetectManager.getInstance().runTimeDetectorBegin("clearDataCenterUIState", null);
        if (mServiceMessenger == null || !mIsBind || mMessenger == null) {
            setBind(false);
            connectWidgetLauncherService();
            return;
        }

        Message msg = Message.obtain();
        msg.what = WidgetLauncherService.MSG_CLEAR_UI;
        msg.arg1 = widgetId;
        // No Bundle is attached, because the service needs only arg1 for MSG_CLEAR_UI.
        msg.replyTo = mMessenger;

        if (mIsBind) {
            try {
                Logit.d(TAG, "mServiceMessenger " + "send : " + msg.what + "; mServiceMessenger=  " + mServiceMessenger);

                mServiceMessenger.send(msg);
            } catch (Exception e) {
                Logit.e(TAG, e.getMessage());
            }
        }

        // The widget's entry is removed only after a send attempt; the early-return path above
        // leaves it in place.
        mTokenArray.remove(widgetId);
        DetectManager.getInstance().runTimeDetectorEnd("clearDataCenterUIState");
    }

    /**
     * Binding callbacks, delivered on the main thread, that create or drop the Messengers every
     * sender checks.
     */
    private ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            DetectManager.getInstance().runTimeDetectorBegin("ServiceConnected", null);
            setBind(true);
            mIsBinderDied = false;
            try {
                // Unlinks the DeathHandle from any previous binder before linking it to the new
                // one, so death notices follow only the current connection.
                if (mService != null) {
                    mService.unlinkToDeath(mDeathHandle, 0);
                }
                iBinder.linkToDeath(mDeathHandle, 0);
            } catch (Exception e) {
                Logit.w(TAG, "service.linkToDeath e=" + e.getMessage());
            }
            mService = iBinder;
            mServiceMessenger = new Messenger(mService);
            // The service can answer through msg.replyTo via this Messenger. mHandler only passes
            // messages to the base class, so replies are not acted on here.
            mMessenger = new Messenger(mHandler);

            // Sends a request parked by handleWidgetRequest while unbound. A null bundle is
            // ignored by sendHandleWidgetRequestMessage.
            sendHandleWidgetRequestMessage(mRequestBundle);

            DetectManager.getInstance().runTimeDetectorEnd("ServiceConnected");
            Logit.d(TAG, "onServiceConnected......, mServiceMessenger = " + mServiceMessenger);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            setBind(false);
            mService = null;
            mServiceMessenger = null;
            // A parked request is discarded on disconnect, so a later reconnect won't send it.
            mRequestBundle = null;

            mMessenger = null;
            Logit.d(TAG, "onServiceDisconnected");
        }

        @Override
        public void onBindingDied(ComponentName name) {
            ServiceConnection.super.onBindingDied(name);
        }

        @Override
        public void onNullBinding(ComponentName name) {
            ServiceConnection.super.onNullBinding(name);
        }
    };

    /**
     * Keyed by widget id. In this class it is only touched by clearDataCenterUIState, which
     * removes entries.
     */
    private volatile SparseArray<Object> mTokenArray = new SparseArray<>();

    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Unlike the other senders, keeps the request in mRequestBundle while the link is down. A
     * second call before connecting overwrites the first, so only the last request is delivered.
     */
    public void handleWidgetRequest(Bundle message) {
        Logit.d(TAG, "handleWidgetRequest = " + mServiceMessenger + "; mIsBind= " + mIsBind);
        if (mServiceMessenger == null || !mIsBind || mMessenger == null) {
            setBind(false);

            mRequestBundle = message;

            connectWidgetLauncherService();
            return;
        }
        sendHandleWidgetRequestMessage(message);
    }

    private void sendHandleWidgetRequestMessage(Bundle message) {
        if (message == null) return;
        message.putString("sourcePkg", mContext.getPackageName());

        Message msg = Message.obtain();
        msg.what = WidgetLauncherService.MSG_SEND_REQUEST;
        msg.obj = message;
        msg.replyTo = mMessenger;

        // Cleared before the send, so a request whose send throws is not resent on the next
        // connect.
        mRequestBundle = null;

        if (mIsBind) {
            try {
                Logit.d(TAG, "mServiceMessenger " + "send : " + msg.what + "; mServiceMessenger=  " + mServiceMessenger);

                mServiceMessenger.send(msg);
            } catch (Exception e) {
                Logit.e(TAG, e.getMessage());
            }
        }
    }

    /**
     * A listener already in the list, by equals, is not added again.
     */
    public void addListener(IWidgetAliveChangeListener listener) {
        if (listener == null) return;
        if (!mWidgetAliveChangeListeners.contains(listener)) {
            mWidgetAliveChangeListeners.add(listener);
        }
        Logit.d(TAG, "mWidgetAliveChangeListeners size= " + mWidgetAliveChangeListeners.size());
    }

    public void removeListener(IWidgetAliveChangeListener listener) {
        if (listener == null) return;
        boolean ret = mWidgetAliveChangeListeners.remove(listener);
        Logit.d(TAG, "ret = " + ret);
        // When the list is empty afterwards, the whole manager is torn down. Removing an unknown
        // listener from an already empty list also triggers teardown.
        if (mWidgetAliveChangeListeners.isEmpty()) {
            Logit.d(TAG, "no search widget exit in launcher ! ");
            onDestory();
        }
    }

    /**
     * Static nested class, so it reaches the manager only through the reference set by
     * setKeepWidgetAliveManager. binderDied runs on a binder thread, not the main thread.
     */
    public static class DeathHandle implements IBinder.DeathRecipient {

        private KeepWidgetAliveManager mKeepWidgetAliveManager;

        public void setKeepWidgetAliveManager(KeepWidgetAliveManager keepAliveManager) {
            mKeepWidgetAliveManager = keepAliveManager;
        }

        @Override
        public void binderDied() {
            Logit.d(TAG, "DeathHandle binderDied...");
            // Setting the died flag first lets the posted connect rebind even though mIsBind may
            // still be true.
            mIsBinderDied = true;
            if (mKeepWidgetAliveManager != null) {
                mKeepWidgetAliveManager.whenConnectedWidgetLauncherServiceDead();
            }
        }
    }
}
