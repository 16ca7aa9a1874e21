/*
 * A Handler that passes each message to an IHandlerMessage callback, held either strongly or
 * through a WeakReference so the handler does not keep it alive. Instances come only from get,
 * which runs messages on the main looper or on a new HandlerThread started for this handler. Every
 * send helper builds a Message with obtainMessage and ends in sendMsgObj or sendMsgDelay, which
 * can first drop pending messages with the same what. release clears all pending work from the
 * queue.
 */
package com.torviria.core.utils;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 
 * 可选择使用弱引用持有消息处理者的handler
 * 在创建此handler的时候使用get方法即可
 */
public final class VWeakReferenceHandler extends Handler {
    private static final String TAG = "VWeakReferenceHandler";

    public interface IHandlerMessage {
        void processMessage(Message msg);
    }

    /**
     * Set once in the constructor and decides which of the two callback fields is filled; the
     * other stays null.
     */
    private boolean isNeedWeakReference;

    private WeakReference<IHandlerMessage> mWeakReferencePorcessMsg;
    private IHandlerMessage mProcessMsg;
    private HandlerThread mHandlerThread;

    public static VWeakReferenceHandler get(boolean useMainLooper, boolean useWeakRef, IHandlerMessage processMsg) {
        if (useMainLooper) {
            return new VWeakReferenceHandler(Looper.getMainLooper(), useWeakRef, processMsg);
        } else {
            // The thread name ends with the callback's hashCode. The thread is started before
            // getLooper, which waits until its looper exists, and is then kept for
            // getHandlerThread.
            HandlerThread thread = new HandlerThread(TAG + processMsg.hashCode());
            thread.start();
            VWeakReferenceHandler handler = new VWeakReferenceHandler(thread.getLooper(), useWeakRef, processMsg);
            handler.mHandlerThread = thread;
            return handler;
        }
    }

    private VWeakReferenceHandler(Looper mainLooper, boolean useWeakRef, IHandlerMessage processMsg) {
        super(mainLooper);
        isNeedWeakReference = useWeakRef;
        // With a weak reference, the caller must keep the callback reachable elsewhere. Otherwise
        // it may be collected, and later messages are dropped.
        if (isNeedWeakReference) {
            mWeakReferencePorcessMsg = new WeakReference<IHandlerMessage>(processMsg);
        } else {
            mProcessMsg = processMsg;
        }
    }

    /**
     * Working in thread if initialize by 'get(useMainLooper=false, ...)'
     */
    public HandlerThread getHandlerThread() {
        // Null when the handler was created on the main looper.
        return mHandlerThread;
    }

    @Override
    public void handleMessage(Message msg) {
        IHandlerMessage process;
        // Runs on this handler's looper thread, either the main thread or the HandlerThread made
        // by get.
        if (isNeedWeakReference) {
            process = mWeakReferencePorcessMsg.get();
        } else {
            process = mProcessMsg;
        }

        // A collected weak callback ends up here: the message is logged and discarded, not queued
        // again.
        if (null == process) {
            VLogUtils.w(TAG, "handleMessage: process is null");
            return;
        }
        process.processMessage(msg);
    }

    public void sendEmptyMsg(int what) {
        sendEmptyMsg(what, false);
    }

    public void sendEmptyMsg(int what, boolean clearPreviousMsg) {
        sendMsgObj(what, null, clearPreviousMsg);
    }

    public void sendMsgObj(int what, Object object) {
        sendMsgObj(what, object, false);
    }

    public void sendMsgObj(int what, Object object, boolean clearPreviousMsg) {
        sendMsgArg2Obj(what, 0, 0, object, clearPreviousMsg);
    }

    public void sendMsgArg1Obj(int what, int arg1, Object object) {
        sendMsgArg1Obj(what, arg1, object, false);
    }

    public void sendMsgArg1Obj(int what, int arg1, Object object, boolean clearPreviousMsg) {
        sendMsgArg2Obj(what, arg1, 0, object, clearPreviousMsg);
    }

    public void sendMsgArg2Obj(int what, int arg1, int arg2, Object object) {
        sendMsgArg2Obj(what, arg1, arg2, object, false);
    }

    public void sendMsgArg2Obj(int what, int arg1, int arg2, Object object, boolean clearPreviousMsg) {
        // obtainMessage takes a pooled Message with this handler as its target. The shorter
        // overloads pass 0 for arg1 and arg2 and false for clearing.
        Message msg = obtainMessage(what, arg1, arg2, object);
        sendMsgObj(msg, clearPreviousMsg);
    }

    public void sendMsgArg1ObjDelay(int what, int arg1, Object object, long delayMillis) {
        sendMsgArg1ObjDelay(what, arg1, object, false, delayMillis);
    }

    public void sendMsgArg1ObjDelay(int what, int arg1, Object object, boolean clearPreviousMsg, long delayMillis) {
        sendMsgArg2ObjDelay(what, arg1, 0, object, clearPreviousMsg, delayMillis);
    }

    public void sendMsgArg2ObjDelay(int what, int arg1, int arg2, Object object, long delayMillis) {
        sendMsgArg2ObjDelay(what, arg1, arg2, object, false, delayMillis);
    }

    public void sendMsgArg2ObjDelay(int what, int arg1, int arg2, Object object, boolean clearPreviousMsg, long delayMillis) {
        Message msg = obtainMessage(what, arg1, arg2, object);
        sendMsgDelay(msg, clearPreviousMsg, delayMillis);
    }

    public void sendMsgObjDelay(int what, Object object, long delayMillis) {
        sendMsgObjDelay(what, object, false, delayMillis);
    }

    public void sendMsgObjDelay(int what, Object object, boolean clearPreviousMsg, long delayMillis) {
        // arg1 and arg2 are left at 0.
        Message msg = obtainMessage(what, object);
        sendMsgDelay(msg, clearPreviousMsg, delayMillis);
    }

    public void sendEmptyMsgDelayed(int what, long delayMillis) {
        sendEmptyMsgDelayed(what, delayMillis, false);
    }

    public void sendEmptyMsgDelayed(int what, long delayMillis, boolean clearPreviousMsg) {
        // obj is null, so this behaves like an empty message with a delay.
        Message msg = obtainMessage(what, null);
        sendMsgDelay(msg, clearPreviousMsg, delayMillis);
    }

    //////////////////////////////////////////////////////////////////////////
    /////////////////////////// 分割线 /////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////

    public void sendMsgObj(Message msg, boolean clearPreviousMsg) {
        if (null == msg) {
            return;
        }

        // removeMessages(what) drops every pending message with that what from this handler,
        // whatever its obj or args, so only the new one remains.
        if (clearPreviousMsg) {
            this.removeMessages(msg.what);
        }
        this.sendMessage(msg);
    }


    public void sendMsgDelay(Message msg, boolean clearPreviousMsg, long delayMillis) {
        if (null == msg) {
            return;
        }

        if (clearPreviousMsg) {
            this.removeMessages(msg.what);
        }
        // The delay counts from now on the uptime clock; Handler treats a negative delay as zero.
        this.sendMessageDelayed(msg, delayMillis);
    }

    public void release() {
        // A null token removes every pending callback and message posted to this handler. A
        // HandlerThread created by get keeps running.
        removeCallbacksAndEqualMessages(null);
    }
}
