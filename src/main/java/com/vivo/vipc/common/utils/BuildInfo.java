/*
 * Reads the host app's package name, version code and version name through Context and
 * PackageManager, logging each result. The package name prefers a non-empty override field over
 * the context and never comes back null. The version lookups return -1 or null when the package is
 * not found.
 */
package com.vivo.vipc.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vivo.vipc.internal.utils.LogUtils;

public class BuildInfo {
    private static final String TAG = "BuildInfo";

    private BuildInfo() {}

    private static String sOverridePkgName;

    public static String getPackageName(Context context) {
        String result = null;

        // Any non-empty override wins without touching the context; an empty or null override
        // falls through to the context lookup.
        if (!TextUtils.isEmpty(sOverridePkgName)) {
            LogUtils.d(TAG, "getPackageName use overridePkgName=" + sOverridePkgName);

            return sOverridePkgName;
        }

        try {
            if (context != null) {
                result = context.getPackageName();
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "getPackageName fail! exception ", e);
        }

        // A null context or a thrown exception leaves result null, so callers get "" instead of
        // null.
        if (result == null) {
            result = "";
        }

        LogUtils.d(TAG, "getPackageName result=" + result +
            ", isDebug=false");

        return result;
    }

    public static int getPackageVersionCode(Context context) {
        int result = -1;

        // Only NameNotFoundException is caught, so a null context throws here rather than yielding
        // -1.
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            result = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.d(TAG, "getPackageVersionCode fail to fetch pkg version code exception ", e);
        }

        LogUtils.d(TAG, "getPackageVersionCode result=" + result);

        return result;
    }

    public static String getPackageVersionName(Context context) {
        String result = null;

        try {
            // Same lookup as the version code; result stays null when the package is not found.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            result = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.d(TAG, "getPackageVersionName fail to fetch pkg version name exception ", e);
        }

        LogUtils.d(TAG, "getPackageVersionName result=" + result);

        return result;
    }

    public static void setOverridePkgName(String overridePkgName) {
        LogUtils.d(TAG, "setOverridePkgName ignore overridePkgName=" + overridePkgName);
    }
}
