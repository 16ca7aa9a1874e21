/*
 * Caches one process-wide flag: whether the package named by Constants.JOVI_PACKAGE declares a
 * meta-data version of at least VERSION_SUPPRT_2_0. init stores the listener and reads the flag.
 * Its first call with a non-null context also registers a package receiver that re-reads the flag.
 * isSupport2_0 returns only the cached value, so it stays false until init runs.
 */
package com.vivo.assistant.vcorentsdk.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.vivo.assistant.vcorentsdk.utils.Constants;
import com.vivo.assistant.vcorentsdk.utils.LogUtils;

/**
 * Jovi（com.vivo.assistant）是否支持vcoreNT 2.0：读它清单里的meta-data版本号，Jovi安装、更新或卸载后
 * 重读，结果变化时通知监听者。
 */
class JoviVersionSupport {
    private static final String TAG = "JoviVersionSupport";

    private static volatile boolean isSupport2_0 = false;
    private static volatile boolean isPackageListenOn = false;
    /**
     * Each init call replaces it, so only the latest listener hears changes.
     */
    private static IVCoreNtConfigListener sConfigListener;

    public static void init(Context context, IVCoreNtConfigListener listener) {
        sConfigListener = listener;
        isSupport2_0 = queryVersionSupport(context);
        // The receiver is registered at most once per process. With a null context,
        // queryVersionSupport fails inside its try and the flag is false.
        if (!isPackageListenOn && context != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
            filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            filter.addDataScheme("package");
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context ctx, Intent intent) {
                    Uri data = intent.getData();
                    // The filter matches every package, so changes to any other package stop here.
                    if (data == null || !Constants.JOVI_PACKAGE.equals(data.getSchemeSpecificPart())) {
                        return;
                    }
                    boolean current = queryVersionSupport(ctx);
                    LogUtils.i(TAG, "jovi package changed original=" + isSupport2_0 + ", currentVal=" + current);
                    // An uninstall makes the query throw and return false, so it fires the
                    // listener once if the flag was true.
                    if (current != isSupport2_0) {
                        isSupport2_0 = current;
                        if (sConfigListener != null) {
                            sConfigListener.onJoviVersionChange();
                        }
                    }
                }
            }, filter);
            isPackageListenOn = true;
        }
    }

    public static boolean isSupport2_0() {
        return isSupport2_0;
    }

    private static boolean queryVersionSupport(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(Constants.JOVI_PACKAGE,
                    PackageManager.GET_META_DATA);
            // No meta-data, or no key in it (Bundle.getInt then gives 0), reads as version 0.
            int version = appInfo.metaData == null ? 0
                    : appInfo.metaData.getInt(Constants.JoviVersionConstant.VCORENT_META_DATA_VISION);
            LogUtils.d(TAG, "queryVersionSupport value=" + version);
            return version >= Constants.JoviVersionConstant.VERSION_SUPPRT_2_0;
        } catch (Exception e) {
            LogUtils.e(TAG, "queryVersionSupport exception=" + e.getMessage());
            return false;
        }
    }
}
