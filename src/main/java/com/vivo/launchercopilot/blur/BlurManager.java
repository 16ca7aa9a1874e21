/*
 * Decides whether a widget root view gets a live blur background and keeps that decision current.
 * Blur is on only when a secure setting enables it, the device reports the space-system feature at
 * version 3 or above, and a style setting chosen by where the view is attached is not -1.
 * dealRealTimeBlurring applies that decision to the view background and both order texts.
 * Observers for the enable setting, corner radius and style are registered and unregistered on a
 * thread pool and deliver on the main thread, where they re-run the matching step. The style key
 * and a positive feature check are cached after the first lookup.
 */
package com.vivo.launchercopilot.blur;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.FtFeature;

import com.torviria.core.utils.VBlurUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.launchercopilot.ui.OrderText;
import com.vivo.launchercopilot.ui.WidgetRootView;
import com.vivo.launchercopilot.utils.Logit;

public class BlurManager {
    private static final String TAG = "BlurManager";
    private static final String KEY_WIDGET_SUPPORT_BLUR = "launcher_widget_support_blur";
    /**
     * Value of the enable setting that means off; also the default when the setting is missing.
     */
    private static final int REALTIME_BLUR_CLOSE = 0;
    private boolean mIsShowRealTimeBlur = false;
    /**
     * These three guard flags make repeated register calls add each observer once and let
     * unregister remove only what was added; they are written on pool threads without locking.
     */
    private boolean mIsRegisteredBlurStateChange = false;
    private boolean mIsRegisteredRadiusChange = false;
    private boolean mIsRegisteredBlurStyleChange = false;
    private final Context mContext;
    private final WidgetRootView mRootView;
    private boolean mSupportSpace = false;
    /**
     * -1 means the version has not been read yet.
     */
    private int mSpaceSystemVersion = -1;
    /**
     * Style read from settings and then shifted for the current mode; -1 means no style and
     * disables blur.
     */
    private int mBlurStyle;
    /**
     * Resolved once and reused, so the observer and later reads keep the same key even if the
     * attachment changes.
     */
    private String mBlurStyleKey;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public BlurManager(Context context, WidgetRootView rootView) {
        mRootView = rootView;
        mContext = context.getApplicationContext();
        // Reads the setting and the feature flags on the constructing thread.
        initBlurState();
    }

    private void initBlurState() {
        int blurState = getSecureInt(KEY_WIDGET_SUPPORT_BLUR, REALTIME_BLUR_CLOSE);
        Logit.d(TAG, "initBlurState blurState = " + blurState);
        // Example: setting 1 on a device reporting version 2 gives false; setting 0 short-circuits
        // and skips the feature check.
        mIsShowRealTimeBlur = blurState != REALTIME_BLUR_CLOSE && checkSupportSpace3nd();
    }

    public void dealRealTimeBlurring() {
        if (mRootView == null) {
            Logit.w(TAG, "dealRealTimeBlurring mRootView is null");
            return;
        }
        AppWidgetHostView widgetHostView = WidgetUtils.getWidgetHostView(mRootView);
        if (widgetHostView == null) {
            Logit.w(TAG, "dealRealTimeBlurring widgetHostView is null");
            return;
        }

        String styleKey = getBlurStyleKey();
        // originalBlurStyle keeps the raw setting for the log, before the mode adjustment.
        int originalBlurStyle = mBlurStyle = getSecureInt(styleKey, -1);
        dealBlurStyleChange();
        Logit.d(TAG, "dealRealTimeBlurring mIsShowRealTimeBlur = " + mIsShowRealTimeBlur + " " + mBlurStyle + " " + originalBlurStyle);
        // Example: blur on with raw style 2 in night mode becomes 4, so background and texts get
        // 4; raw -1 always takes the else branch whatever the enable setting says.
        boolean isBlurEnable = mIsShowRealTimeBlur && mBlurStyle != -1;
        if (isBlurEnable) {
            VivoLiveBlurUtils.dealRealBlurView(mContext, widgetHostView, mRootView, VThemeIconUtils.isNightMode(mContext));
            VivoLiveBlurUtils.setRootViewBackgroundColor(mRootView, mBlurStyle);
        } else {
            VBlurUtils.clearMaterial(mRootView);
            VivoLiveBlurUtils.setRootViewBackgroundColor(mRootView, -1);
        }
        OrderText orderUpText = mRootView.getOrderUpText();
        if (orderUpText != null) {
            orderUpText.updateOrderTextColor(isBlurEnable ? mBlurStyle : -1);
        }
        OrderText orderDownText = mRootView.getOrderDownText();
        if (orderDownText != null) {
            orderDownText.updateOrderTextColor(isBlurEnable ? mBlurStyle : -1);
        }
    }

    /**
     * In night mode 1 and 2 become 3 and 4, otherwise 3 and 4 become 1 and 2; -1 and any other
     * value pass through unchanged.
     */
    private void dealBlurStyleChange() {
        if (VThemeIconUtils.isNightMode(mContext)) {
            if (mBlurStyle == 1) {
                mBlurStyle = 3;
            } else if (mBlurStyle == 2) {
                mBlurStyle = 4;
            }
        } else {
            if (mBlurStyle == 3) {
                mBlurStyle = 1;
            } else if (mBlurStyle == 4) {
                mBlurStyle = 2;
            }
        }
    }

    public void registerChangeListener() {
        // Registration runs on the pool and is not awaited, so observers may attach after this
        // returns.
        ThreadPoolUtil.getInstance().execute(this::doRegisterChangeListener);
    }

    public void unRegisterChangeListener() {
        ThreadPoolUtil.getInstance().execute(this::doUnRegisterChangeListener);
    }

    public void release() {
        unRegisterChangeListener();
        // Drops anything still queued on the main handler; the unregister above is itself queued
        // on the pool.
        mMainHandler.removeCallbacksAndMessages(null);
    }

    private void doRegisterChangeListener() {
        // Each observer carries a flag, so blur state, radius and style register only once.
        try {
            if (!mIsRegisteredBlurStateChange) {
                registerContentObserver(KEY_WIDGET_SUPPORT_BLUR, mRealBlurStateObserver);
                mIsRegisteredBlurStateChange = true;
            }
            if (!mIsRegisteredRadiusChange) {
                // The radius key depends on the attachment at the time of registering.
                registerContentObserver(VivoLiveBlurUtils.getRadiusKey(WidgetUtils.isAttachToHiboard(mRootView)), mRadiusObserver);
                mIsRegisteredRadiusChange = true;
            }
            if (!mIsRegisteredBlurStyleChange) {
                // Resolving the style key here fixes it for the observer; getBlurStyleKey returns
                // this same value afterwards.
                mBlurStyleKey = getBlurStyleKey();
                registerContentObserver(mBlurStyleKey, mBlurStyleObserver);
                mIsRegisteredBlurStyleChange = true;
            }
        } catch (Exception e) {
            Logit.e(TAG, "registerRelatedListener error = " + e.getMessage());
        }
    }

    private void doUnRegisterChangeListener() {
        // Each observer is removed only if its flag says it was added; unregister failures are
        // logged inside unregisterContentObserver and the flag is still cleared.
        try {
            if (mIsRegisteredRadiusChange) {
                unregisterContentObserver(mRadiusObserver);
                mIsRegisteredRadiusChange = false;
            }
            if (mIsRegisteredBlurStyleChange) {
                unregisterContentObserver(mBlurStyleObserver);
                mIsRegisteredBlurStyleChange = false;
            }
            if (mIsRegisteredBlurStateChange) {
                unregisterContentObserver(mRealBlurStateObserver);
                mIsRegisteredBlurStateChange = false;
            }
        } catch (Exception e) {
            Logit.e(TAG, "unRegisterRelatedListener error = " + e.getMessage());
        }
    }

    private void handleRealTimeBlurStateChange() {
        // The setting is read on the pool and the result handed back through mMainHandler, where
        // the flag and the view are updated.
        ThreadPoolUtil.getInstance().execute(new ThreadPoolUtil.CallableImpl<Integer>() {
            @Override
            public Integer call() {
                return getSecureInt(KEY_WIDGET_SUPPORT_BLUR, REALTIME_BLUR_CLOSE);
            }

            @Override
            public void onEnd(Integer blurState) {
                if (mRootView == null) {
                    return;
                }
                mIsShowRealTimeBlur = blurState != REALTIME_BLUR_CLOSE && checkSupportSpace3nd();
                dealRealTimeBlurring();
            }
        }, mMainHandler);
    }

    private void handleRadiusChange() {
        // Radius only matters while blur is shown; otherwise the change is ignored until the next
        // full apply.
        if (mIsShowRealTimeBlur && mRootView != null) {
            try {
                VivoLiveBlurUtils.setMaterialCornerRadius(mContext, mRootView, VThemeIconUtils.isNightMode(mContext));
            } catch (Exception e) {
                Logit.e(TAG, "handleRadiusChange error = " + e);
            }
        }
    }

    /**
     * A positive result is returned from the cache without querying again, while a negative one is
     * re-queried on each call. The version is parsed once with default 1 when the attribute is
     * missing; if parsing throws, support is false and the version stays -1, so it is retried next
     * time.
     */
    private boolean checkSupportSpace3nd() {
        if (mSupportSpace && mSpaceSystemVersion >= 3) {
            return true;
        }
        try {
            mSupportSpace = FtFeature.isFeatureSupport("vivo.software.spacesystem");
            if (mSpaceSystemVersion == -1) {
                mSpaceSystemVersion = Integer.parseInt(FtFeature.getFeatureAttribute("vivo.software.spacesystem", "version", "1"));
            }
        } catch (Exception e) {
            Logit.e(TAG, "checkSupportSpace3nd error: " + e);
            mSupportSpace = false;
        }
        Logit.d(TAG, "checkSupportSpace3nd mSupportSpace = " + mSupportSpace + " , mSpaceSystemVersion = " + mSpaceSystemVersion);
        return mSupportSpace && mSpaceSystemVersion >= 3;
    }

    private String getBlurStyleKey() {
        if (mBlurStyleKey != null) {
            return mBlurStyleKey;
        }
        // The key is cached even when mRootView is null, in which case the launcher key is chosen
        // and kept.
        if (mRootView != null && WidgetUtils.isAttachToHiboard(mRootView)) {
            mBlurStyleKey = "hiboard_card_blur_style";
        } else {
            mBlurStyleKey = "launcher_folder_blur_style";
        }
        return mBlurStyleKey;
    }

    /**
     * Any exception from the settings read returns def, so callers treat an unreadable setting
     * like a missing one.
     */
    private int getSecureInt(String key, int def) {
        int result = def;
        try {
            result = Settings.Secure.getInt(mContext.getContentResolver(), key, def);
        } catch (Exception e) {
            Logit.e(TAG, "getSecureInt error key = " + key + ", e = " + e);
        }
        return result;
    }

    /**
     * Built during field initialization with mMainHandler, which is declared earlier and so
     * already set, so onChange always runs on the main thread.
     */
    private final ContentObserver mRealBlurStateObserver = new ContentObserver(mMainHandler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Logit.d(TAG, "mRealBlurStateObserver onChange");
            handleRealTimeBlurStateChange();
        }
    };

    /**
     * A style change re-runs the full apply, re-reading the style with the cached key.
     */
    private final ContentObserver mBlurStyleObserver = new ContentObserver(mMainHandler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Logit.d(TAG, "mBlurStyleObserver onChange");
            dealRealTimeBlurring();
        }
    };

    private final ContentObserver mRadiusObserver = new ContentObserver(mMainHandler) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Logit.d(TAG, "mRadiusObserver onChange");
            handleRadiusChange();
        }
    };

    private void registerContentObserver(String key, ContentObserver observer) {
        try {
            mContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(key), true, observer);
        } catch (Exception e) {
            Logit.e(TAG, "registerContentObserver error key = " + key + ", e = " + e.getMessage());
            // Rethrown so doRegisterChangeListener stops and leaves the matching flag false.
            throw e;
        }
    }

    private void unregisterContentObserver(ContentObserver observer) {
        try {
            mContext.getContentResolver().unregisterContentObserver(observer);
        }catch (Exception e) {
            Logit.e(TAG, "unregisterContentObserver error e = " + e.getMessage());
        }
    }
}
