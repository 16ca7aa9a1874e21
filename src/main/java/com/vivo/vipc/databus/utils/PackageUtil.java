/*
 * Looks up package names through the platform's activity and package managers. It maps either a
 * running process id or an app uid to a single name, and returns "" when nothing matches.
 */
package com.vivo.vipc.databus.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.vivo.vipc.internal.utils.LogUtils;

import java.util.Iterator;
import java.util.List;

/**
 * 包管理类型工具集合类
 */
public class PackageUtil {

    private static final String TAG = "PackageUtil";

    /**
     * 根据进程id查询对应的包名称
     * @param context 上下文
     * @param pid 进程id
     * @return 若没有找到对应的包则返回空字符串
     */
    public static String getPackageNameForPid(Context context, int pid) {
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> process = mActivityManager.getRunningAppProcesses();
        // Walks the running processes in the order the activity manager reports them and returns
        // the first whose pid matches.
        Iterator<ActivityManager.RunningAppProcessInfo> it = process.iterator();
        PackageManager mPm = context.getPackageManager();
        while (it.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = it.next();
            try {
                if (info.pid == pid) {
                    // The label result is discarded; this call only checks that the process name
                    // resolves as an installed package. Process names that do not, such as ones
                    // with a ":suffix", throw and are skipped, so the loop keeps looking.
                    mPm.getApplicationLabel(mPm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
                    return info.processName;
                }
            } catch (Exception e) {
                LogUtils.i(TAG, "getPackageNameForPid Exception:" + e);
                continue;
            }
        }
        return "";
    }

    public static String getPackagesForUid(Context context, int uId) {
        // A uid can be shared by several packages; only the first one returned is used, and a null
        // array gives "".
        String[] packages = context.getPackageManager().getPackagesForUid(uId);
        if (packages == null) {
            return "";
        }
        return packages[0];
    }
}
