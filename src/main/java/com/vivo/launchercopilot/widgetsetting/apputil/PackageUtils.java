/*
 * Finds the current home app and collects the packages that show a launcher entry.
 * getAllAppsInLauncher merges the launcher activities found for the calling user with those
 * returned for user 999 by a reflective call. It then drops entries with an empty package name and
 * the home app's own package, and returns the rest as a set.
 */
package com.vivo.launchercopilot.widgetsetting.apputil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;
import android.util.ArraySet;

import com.vivo.launchercopilot.utils.Logit;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PackageUtils {
    private static final String TAG = "PackageUtils";

    /**
     * Query flags passed to every package lookup in this class.
     */
    public static final int MATCH_DIRECT_BOOT_ALL = 0xc0000;

    /**
     * 获取当前的桌面包名
     */
    public static String getCurrentLauncher(Context context) {
        // Returns an empty string for a null context or when no home activity resolves. An empty
        // result excludes no package in getAllAppsInLauncher's filter, since empty names are
        // skipped there anyway.
        String pkgName = "";
        if (context == null) {
            return pkgName;
        }
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        ResolveInfo resolveInfo = pm.resolveActivity(intent, MATCH_DIRECT_BOOT_ALL);
        if (resolveInfo != null) {
            pkgName = resolveInfo.activityInfo.packageName;
        }
        return pkgName;
    }

    /**
     * 查询launcher中的app包名
     */
    public static Set<AppPkgNameInfo> getAllAppsInLauncher(Context context) {
        String currentLauncher = getCurrentLauncher(context);
        Set<AppPkgNameInfo> appInfoSet = new ArraySet<>();
        Intent appsIntent = new Intent();
        appsIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        appsIntent.setAction(Intent.ACTION_MAIN);
        PackageManager pm = context.getPackageManager();
        final List<ResolveInfo> apps = new ArrayList<>();
        List<ResolveInfo> localApps = pm.queryIntentActivities(appsIntent, MATCH_DIRECT_BOOT_ALL);
        if (!isEmpty(localApps)) {
            apps.addAll(localApps);
        }
        // If the reflective lookup is missing or fails, the error is logged and only the calling
        // user's apps are returned.
        try {
            Class<? extends PackageManager> cls = pm.getClass();
            Method method = cls.getMethod("queryIntentActivitiesAsUser", Intent.class, int.class, int.class);
            method.setAccessible(true);
            List<ResolveInfo> clonedApps = (List<ResolveInfo>) method.invoke(pm, appsIntent, MATCH_DIRECT_BOOT_ALL, 999);
            if (!isEmpty(clonedApps)) {
                apps.addAll(clonedApps);
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Logit.e(TAG, "getAllAppsInLauncher error：" + e);
        }
        for (ResolveInfo info : apps) {
            String packageName = info.activityInfo.packageName;
            if (TextUtils.isEmpty(packageName) || packageName.equals(currentLauncher)) {
                continue;
            }
            // Each entry stores the package and its application uid through setUserId. Two entries
            // are merged by the set only if AppPkgNameInfo treats them as equal.
            AppPkgNameInfo appName = new AppPkgNameInfo();
            appName.setPkgName(packageName);
            appName.setUserId(info.activityInfo.applicationInfo.uid);
            appInfoSet.add(appName);
        }
        Logit.d(TAG, "getAllAppsInLauncher appInfoSet size: " + appInfoSet.size());
        return appInfoSet;
    }

    /**
     * True for both null and empty lists, so a null query result is simply skipped.
     */
    public static boolean isEmpty(List<?> sources) {
        return sources == null || sources.size() == 0;
    }
}
