/*
 * Opens the account app from this package, first through a deep link and, when that link does not
 * resolve or the attempt throws, through an intent action chosen by the installed account app's
 * version. startAccountActivity is the entry point and startAccountWithAction is its fallback. The
 * fallback calls getAccountApkVersionCode, which caches the value read by getApkVersion in a
 * static field shared by all callers.
 */
package com.vivo.launchercopilot.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class AccountUtils {
    private static final String TAG = "AccountUtils";
    public static final String ACCOUNT_PACKAGE_NAME = "com.evmerel.account";

    public static final String ACCOUNT_MAIN_LAUNCHER = "com.evmerel.account.ACCOUNT_MAIN_LAUNCHER";
    public static final String ACCOUNT_MAIN_SCREEN = "com.evmerel.account.ACCOUNT_MAIN_SCREEN";
    private static final String ACCOUNT_FROM_DETAIL = "from_launcher_copilot";
    public static final String ACCOUNT_LAUNCHER_DEEPLINK = "bbkaccount://account.evmerel.com/accountLauncher";

    /**
     * ACCOUNT_VERSION_TO_LAUNCHER is the minimum Account apk version that supports the launcher action,
     * if the version is lower than this configuration,we consider it's old version.
     */
    public static final long ACCOUNT_VERSION_TO_LAUNCHER = 5300;
    /**
     * Cached version of the account package, where -1 means it has not been looked up yet. A
     * missing package also yields -1, so the lookup then runs again on every call.
     */
    private static long ACCOUNT_APK_VERSION_CODE = -1;


    /**
     * Opens the account app through its deep link. The action-based path is tried when this
     * throws or when the link does not resolve.
     */
    public static void startAccountActivity(Context context) {
        // Sent as the "fromcontext" extra on both paths so the account app can tell which package
        // opened it.
        String fromContext = context.getApplicationInfo().packageName;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ACCOUNT_LAUNCHER_DEEPLINK));
            intent.putExtra("fromDetail", ACCOUNT_FROM_DETAIL);
            intent.putExtra("fromcontext", fromContext);
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so
            // services and the application context get it here; an Activity context launches into
            // its own task.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            // Checking first that some activity handles the deep link avoids the
            // ActivityNotFoundException that startActivity would throw, and sends that case to the
            // action path instead.
            ComponentName componentName = intent.resolveActivity(context.getPackageManager());
            if (componentName != null) {
                context.startActivity(intent);
            } else {
                Logit.d(TAG, "activity is null");
                startAccountWithAction(context);
            }
        } catch (Exception e) {
            Logit.e(TAG, "startAccountActivity Exception:", e);
            startAccountWithAction(context);
        }
    }

    private static void startAccountWithAction(Context context) {
        try {
            String action;
            // Versions at or above 5300 get the launcher action and older ones get the main-screen
            // action; an absent package reports -1 and so takes the main-screen action.
            if (getAccountApkVersionCode(context) >= ACCOUNT_VERSION_TO_LAUNCHER) {
                action = ACCOUNT_MAIN_LAUNCHER;
            } else {
                action = ACCOUNT_MAIN_SCREEN;
            }
            String fromContext = context.getApplicationInfo().packageName;
            Intent intent = new Intent(action);
            // The new-task flag is added for every context type here, Activities included.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("fromDetail", ACCOUNT_FROM_DETAIL);
            intent.putExtra("fromcontext", fromContext);
            context.startActivity(intent);
        } catch (Exception e) {
            // Failures are only logged, so the caller gets no sign that nothing opened.
            Logit.e(TAG, "startAccountWithAction Exception:", e);
        }
    }

    public static long getAccountApkVersionCode(Context context) {
        if (ACCOUNT_APK_VERSION_CODE == -1) {
            ACCOUNT_APK_VERSION_CODE = getApkVersion(context, ACCOUNT_PACKAGE_NAME);
        }
        Logit.d(TAG, "account version: " + ACCOUNT_APK_VERSION_CODE);
        return ACCOUNT_APK_VERSION_CODE;
    }

    /**
     * Returns the package's long version code, or -1 when the package manager does not know the
     * package name.
     */
    public static long getApkVersion(Context context, String packageName) {
        long version = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            version = packageInfo.getLongVersionCode();
            Logit.d(TAG, "getApkVersion: " + version);
        } catch (PackageManager.NameNotFoundException e) {
            Logit.e(TAG, "getAppVersionCode NameNotFoundException:", e);
        }
        return version;
    }

}
