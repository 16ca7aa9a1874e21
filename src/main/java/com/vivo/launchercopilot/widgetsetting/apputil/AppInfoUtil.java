/*
 * Supplies the icon, label and sort keys for app lists through one shared instance. getAppInfo
 * combines getAppIcon, which loads the package icon and passes it through AppIconRedraw, with
 * getAppName and getPinYinByLabel. The result fills an AppInfo whose index letter is the first
 * character of its pinyin name.
 */
package com.vivo.launchercopilot.widgetsetting.apputil;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 应用信息工具类，提供应用信息获取的入口
 */
public class AppInfoUtil {
    private volatile static AppInfoUtil sInstance;
    private Context mContext;
    private PackageManager mPackageManager;
    private AppIconRedraw mIconRedraw;

    private AppInfoUtil(Context context) {
        mContext = context;
        mPackageManager = mContext.getPackageManager();
        mIconRedraw = new AppIconRedraw(mContext);
    }

    /**
     * Double-checked locking on the volatile field builds a single instance. The context from the
     * first call is kept, and contexts passed later are ignored.
     */
    public static AppInfoUtil getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AppInfoUtil.class) {
                if (sInstance == null) {
                    sInstance = new AppInfoUtil(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns null if the icon or the label cannot be loaded. An empty label gives an empty index
     * letter.
     */
    public AppInfo getAppInfo(String packageName, int status) {
        AppInfo info = new AppInfo();
        Drawable icon = getAppIcon(packageName);
        if (icon == null) {
            return null;
        }
        info.setIcon(icon);
        String name = getAppName(packageName);
        if (name == null) {
            return null;
        }
        info.setName(name);
        String pyName = getPinYinByLabel(name);
        info.setPinyinName(pyName);
        info.setLetters(pyName.isEmpty() ? "" : String.valueOf(pyName.charAt(0)));
        info.setPackageName(packageName);
        info.setStatus(status);
        return info;
    }

    public Drawable getAppIcon(String packageName) {
        if (packageName == null || mPackageManager == null) {
            return null;
        }
        Drawable icon = null;
        try {
            PackageInfo packageInfo = mPackageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
            icon = packageInfo.applicationInfo.loadIcon(mPackageManager);
            // The redrawn drawable replaces the loaded one. A failed redraw therefore makes this
            // method return null, and getAppInfo then returns null for the package.
            icon = mIconRedraw.createCreateIconDrawable(icon, packageName, true);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            icon = null;
        }
        return icon;
    }

    public String getAppName(String packageName) {
        if (packageName == null || mPackageManager == null) {
            return null;
        }
        try {
            ApplicationInfo applicationInfo = mPackageManager.getApplicationInfo(packageName, 0);
            return applicationInfo.loadLabel(mPackageManager).toString();
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * Returns the upper-cased full spelling from BBKCnToSpell. When that is empty, the label comes
     * back unchanged and not upper-cased, so callers cannot rely on an upper-case result.
     */
    public static String getPinYinByLabel(final String label) {
        String pinyin = BBKCnToSpell.getFullSpell(label);
        if (!TextUtils.isEmpty(pinyin)) {
            pinyin = pinyin.toUpperCase(Locale.getDefault());
        } else {
            pinyin = label;
        }
        return pinyin;
    }

}
