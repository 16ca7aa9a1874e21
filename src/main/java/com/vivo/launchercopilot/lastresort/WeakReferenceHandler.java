package com.vivo.launchercopilot.lastresort;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 使用WeakReference+Handler来防止内存泄露
 * Code can leak activities, views or other context related objects in ways that are not obvious, particularly through static fields.
 */

public class WeakReferenceHandler extends Handler {
    /**
     * 用于延时5秒
     */
    public static final long MSG_DELAY_5000 = 5000;

    // WeakReference to the outer object
    private WeakReference<IHandlerMessage> mWeakReference;

    /**
     * 创建弱引用对象
     * @param outClass
     */
    public WeakReferenceHandler(IHandlerMessage outClass, Looper looper) {
        // The looper decides which thread handleMessage runs on.
        super(looper);
        mWeakReference = new WeakReference<IHandlerMessage>(outClass);
    }

    @Override
    public void handleMessage(Message msg) {
        // The manager is held weakly; if it has been collected, messages are dropped silently.
        IHandlerMessage object = mWeakReference.get();
        if (object == null) {
            return;
        }
        object.processMessage(msg);
    }
}
