/*
 * Caches whether the secure setting font_weight_adjustment is non-zero and keeps that cache
 * current with a ContentObserver. One lazily created instance holds the state. The first
 * getIsBoldFontWeightOpen call with a usable context reads the setting, keeps the application
 * context and registers the observer; later calls return the cached flag.
 * unregisterContentObserver clears the registration so the next query reads and registers again,
 * and updateBoldFontWeightOpen overwrites the cache until the next change.
 */
package com.torviria.widget.manager;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import com.torviria.core.utils.VLogUtils;

public class VFontWeightManger {
    private static final String TAG = "VFontWeightManger";
    /**
     * volatile is required for the double-checked locking in getInstance, so other threads never
     * see a partly built instance.
     */
    private static volatile VFontWeightManger sManager;
    private boolean isBoldFontWeightOpen;
    private Context mApplicationContext;
    private ContentObserver mContentObserver;

    private boolean hasRegister = false;// 未注册过

    private VFontWeightManger() {
    }

    /**
     * The outer null check skips locking once the instance exists, and the inner check stops two
     * racing threads from each creating one.
     */
    public static VFontWeightManger getInstance() {
        if (sManager == null) {
            synchronized (VFontWeightManger.class) {
                if (sManager == null) {
                    sManager = new VFontWeightManger();
                }
            }
        }
        return sManager;
    }

    /**
     * When nothing is registered yet and the context or its application context is null, this
     * returns false without caching anything.
     */
    public boolean getIsBoldFontWeightOpen(Context context) {
        if (hasRegister) {
            return isBoldFontWeightOpen;
        } else if (context != null && context.getApplicationContext() != null) {
            if (!hasRegister) {
                // 注册监听事件
                hasRegister = true;
                // The application context is kept because the observer outlives any single caller.
                mApplicationContext = context.getApplicationContext();
                isBoldFontWeightOpen = isBoldFontWeightOpen(mApplicationContext);
                VLogUtils.d(TAG, "isBoldFontWeightOpen init:" + isBoldFontWeightOpen);
                // Handler() binds to the calling thread's Looper, so onChange runs on that thread.
                mContentObserver = new ContentObserver(new Handler()) {
                    @Override
                    public void onChange(boolean selfChange) {
                        super.onChange(selfChange);
                        boolean isBoldFontWeightOpenValue = isBoldFontWeightOpen(mApplicationContext);
                        VLogUtils.d(TAG, "isBoldFontWeightOpen:" + isBoldFontWeightOpenValue);
                        if (isBoldFontWeightOpen != isBoldFontWeightOpenValue) {
                            isBoldFontWeightOpen = isBoldFontWeightOpenValue;
                        }
                    }
                };
                // Passing false for notifyForDescendants means only this exact setting URI
                // triggers onChange.
                mApplicationContext.getContentResolver().registerContentObserver(
                        Settings.Secure.getUriFor("font_weight_adjustment"), false, mContentObserver);

            }
        } else {
            VLogUtils.d(TAG, "context is null");
            return false;
        }
        return isBoldFontWeightOpen;
    }

    public void unregisterContentObserver() {
        if (mApplicationContext != null && mContentObserver != null) {
            mApplicationContext.getContentResolver().unregisterContentObserver(mContentObserver);
            mContentObserver = null;
            // The flag is reset only when an observer was actually registered.
            hasRegister = false;
        }
    }

    public void updateBoldFontWeightOpen(boolean isBold) {
        isBoldFontWeightOpen = isBold;
    }


    public static boolean isBoldFontWeightOpen(final Context context) {
        boolean boldFontWeightOpen = false;
        try {
            // A missing setting falls back to 0, which reads as false. Any exception is logged and
            // also yields false.
            boldFontWeightOpen = Settings.Secure.getInt(context.getContentResolver(), "font_weight_adjustment",
                    0) != 0;
        } catch (Exception e) {
            VLogUtils.e(TAG, "isBoldFontWeightOpen error" + e.getMessage());
        }
        return boldFontWeightOpen;
    }

}
