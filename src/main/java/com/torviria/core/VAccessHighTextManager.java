/*
 * Caches whether VAccessibilityUtils reports the accessibility state as on, using one lazily
 * created instance. The first getIsAccessHighTextOpen call with a usable context reads the value
 * and registers a settings observer that refreshes the cache; later calls just return the cached
 * flag. unregisterContentObserver removes the observer and resets the registered flag, so the next
 * query registers again.
 */
package com.torviria.core;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.torviria.core.utils.VAccessibilityUtils;
import com.torviria.core.utils.VLogUtils;

public final class VAccessHighTextManager {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile VAccessHighTextManager sManager;
    private boolean isAccessHighTextOpen;
    private static final String TAG = "VAccessHighTextManager";
    private Context mApplicationContext;
    private boolean hasRegister = false;//是否已经注册
    private ContentObserver mContentObserver;//观察者

    private VAccessHighTextManager() {
    }

    public static VAccessHighTextManager getInstance() {
        if (sManager == null) {
            synchronized (VAccessHighTextManager.class) {
                if (sManager == null) {
                    sManager = new VAccessHighTextManager();
                }
            }
        }
        return sManager;
    }

    /**
     * 获取高对比度文字是否打开，首次调用时注册设置变化监听
     *
     * @return 高对比度文字是否打开，context为空时返回false
     */
    public boolean getIsAccessHighTextOpen(Context context) {
        if (context != null && context.getApplicationContext() != null) {
            // hasRegister makes the first read and the registration happen once, until
            // unregisterContentObserver resets it; storing the application context keeps the
            // observer from holding an Activity.
            if (!hasRegister) {
                mApplicationContext = context.getApplicationContext();
                hasRegister = true;//初始化已经调用注册方法
                isAccessHighTextOpen = VAccessibilityUtils.isAccessibilityEnabled(mApplicationContext);
                VLogUtils.d(TAG, "isAccessOpen isAccessHighTextOpen:" + isAccessHighTextOpen);
                // Handler() with no arguments binds to the calling thread's Looper, so the first
                // call must come from a thread that has one, and onChange runs on that thread.
                mContentObserver = new ContentObserver(new Handler()) { //创建观察者
                    @Override
                    public void onChange(boolean selfChange) {//当观察的设置一旦变化就会回调这里//所以在这里处理需要的逻辑
                        super.onChange(selfChange);
                        final boolean isAccessOpen = VAccessibilityUtils.isAccessibilityEnabled(mApplicationContext);
                        VLogUtils.d(TAG, "isAccessOpen:" + isAccessOpen);
                        if (isAccessHighTextOpen != isAccessOpen) {
                            isAccessHighTextOpen = isAccessOpen;
                        }
                    }
                };
                // Watches only the Secure setting high_text_contrast_enabled; false means changes
                // to URIs beneath it are not reported.
                mApplicationContext.getContentResolver().registerContentObserver(Settings.Secure
                        .getUriFor("high_text_contrast_enabled"), false, mContentObserver);
            }
            return isAccessHighTextOpen;
        } else {
            VLogUtils.d(TAG, "context is null");
            return false;
        }
    }


    /**
     * 反注册监听
     */
    public void unregisterContentObserver() {
        // Does nothing when no observer is registered; mApplicationContext is kept, and the next
        // query re-reads the value and registers a new observer.
        if (mApplicationContext != null && mContentObserver != null) {
            mApplicationContext.getContentResolver().unregisterContentObserver(mContentObserver);
            mContentObserver = null;
            hasRegister = false;
        }
    }
}
