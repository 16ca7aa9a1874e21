/*
 * Answers ROM-version and OS-name questions by combining the device's reported ROM version, OS
 * name and overseas flags from VReflectionUtils and VDeviceUtils with an optional
 * "torviria.version.limit" application meta-data value. getMergedRomVersion computes a merged
 * version once and keeps it in static fields that the context-taking checks read.
 * setMergedRomVersion overwrites that cached value. The style checks combine the overseas flag
 * with merged-version thresholds, and overseas devices pass them through isGreaterThanVos6_0.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * ROM 版本及系统名称相关的判断工具
 */
public class VRomVersionUtils {

    private static final String TAG = "VRomVersionUtils";
    /**
     * -1 means "not yet computed"; any other value is returned by getMergedRomVersion as is, so
     * meta-data is read at most until a value is cached.
     */
    private static float sMergedRomVersion = -1;
    /**
     * True only when the cached value came from the meta-data limit or from setMergedRomVersion.
     */
    private static boolean isRomVersionMerged = false;

    public static boolean isRom13_0() {
        float rom = VReflectionUtils.getRomVersion();
        // Exact float equality, so only a reported 13.0 matches; 13.5 gives false.
        boolean res = rom == 13.0f;
        return res;
    }

    public static boolean isRom12_0() {
        float rom = VReflectionUtils.getRomVersion();
        boolean res = rom == 12.0f;
        return res;
    }

    /** @deprecated 请使用 isRomLessThanOS5_0 */
    @Deprecated
    public static boolean isOS4_0(float formerRomVersion) {

        return isRomLessThanOS5_0(formerRomVersion);
    }

    public static boolean isRomLessThanOS5_0(float formerRomVersion) {
        // Strict bound: 14.9 gives true, 15.0 gives false.
        if (formerRomVersion < 15.0f) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isGreaterThanVos5_0(Context context) {
        return isGreaterThanVosX_0(context, 5.0f);
    }

    public static boolean isGreaterThanVosX_0(Context context, float componentVersion) {
        float rom = getMergedRomVersion(context);
        String osname = getCurrentOsName();
        // Strictly greater, so a vos merged version of exactly 5.0 fails isGreaterThanVos5_0 while
        // 5.1 passes.
        boolean res = rom > componentVersion && "vos".equalsIgnoreCase(osname);
        return res;
    }

    public static boolean isGreaterThanRom14_0(Context context) {
        // Overseas devices get false whatever their version.
        boolean res = !VReflectionUtils.isOverSeas() && getMergedRomVersion(context) > 14.0f;
        return res;
    }

    public static boolean isVos6_0(Context context) {
        float rom = getMergedRomVersion(context);
        String osname = getCurrentOsName();
        boolean res = rom == 6.0f && "vos".equalsIgnoreCase(osname);
        return res;
    }

    public static float getCurrentRomVersion() {
        return VReflectionUtils.getRomVersion();
    }

    public static float getMergedRomVersion(Context context) {
        if (sMergedRomVersion != -1) {
            return sMergedRomVersion;
        }
        // With no cache and no context this returns -1 without caching anything, so a later call
        // with a context still computes the value.
        if (context == null) {
            return sMergedRomVersion;
        }

        try {
            Bundle metaData =
                    context.getPackageManager()
                            .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                            .metaData;
            if (metaData != null) {
                Object oValue = metaData.get("torviria.version.limit");
                if (oValue != null) {
                    String limitVersionStr = oValue.toString();
                    if (!TextUtils.isEmpty(limitVersionStr)) {
                        // Non-numeric text makes parseFloat throw NumberFormatException, which the
                        // catch below turns into the plain ROM-version fallback.
                        float limitVersion = Float.parseFloat(limitVersionStr);
                        // 配置为-1时返回Max
                        if (limitVersion == -1) {
                            sMergedRomVersion = Float.MAX_VALUE;
                        } else if (VReflectionUtils.isOverSeas()
                                && !TextUtils.equals(getCurrentOsName(), "vos")) {
                            // 海外非vos系统，版本固定为1.0
                            VLogUtils.i("overseas is not vos");
                            sMergedRomVersion = 1.0f;
                        } else {
                            // The limit raises the version but never lowers it: limit 14.0 with
                            // ROM 13.0 gives 14.0, and limit 12.0 with ROM 13.0 gives 13.0.
                            sMergedRomVersion = Math.max(limitVersion, getCurrentRomVersion());
                        }
                        isRomVersionMerged = true;
                        VLogUtils.i(
                                "getMergedRomVersion sMergedRomVersion : "
                                        + sMergedRomVersion
                                        + " , vcore_6.1.0.1");
                        return sMergedRomVersion;
                    }
                }
            }
        } catch (Exception e) {
            VLogUtils.e(TAG, "getMergedRomVersion error = ", e);
        }
        // Reached when there is no meta-data, no "torviria.version.limit" entry, an empty value,
        // or a failure; the plain ROM version is cached and the merged flag is cleared.
        isRomVersionMerged = false;
        sMergedRomVersion = getCurrentRomVersion();
        return sMergedRomVersion;
    }

    public static void setMergedRomVersion(float mergedRomVersion) {
        // Once any value other than -1 is stored, getMergedRomVersion returns it and skips the
        // meta-data; storing -1 makes the next call recompute.
        sMergedRomVersion = mergedRomVersion;
        isRomVersionMerged = true;
    }

    public static boolean isRomVersionMerged() {
        return isRomVersionMerged;
    }

    public static String getCurrentOsName() {
        return VReflectionUtils.getOsName();
    }

    public static boolean isDomesticStyle(Context context) {
        // Any non-overseas device is domestic style; an overseas one is only when
        // isGreaterThanVos6_0 holds.
        boolean res = !VReflectionUtils.isOverSeas() || isGreaterThanVos6_0(context);
        return res;
    }

    public static boolean isDomesticStyle15(Context context) {
        // Example: a non-overseas device with merged version 15.0 gives true, and with 14.9 gives
        // false unless the overseas check holds.
        boolean res =
                (!VReflectionUtils.isOverSeas() && getMergedRomVersion(context) >= 15.0f)
                        || isGreaterThanVos6_0(context);
        return res;
    }

    public static boolean isDomesticStyle16(Context context) {
        boolean res =
                (!VReflectionUtils.isOverSeas() && getMergedRomVersion(context) >= 16.0f)
                        || isGreaterThanVos6_0(context);
        return res;
    }

    public static boolean isGreaterThanVos6_0(Context context) {
        // The gate uses VDeviceUtils.isAarOverSeas rather than VReflectionUtils.isOverSeas, which
        // the other checks use.
        if (!isAarOverSeas()) {
            return false;
        }
        String osname = getCurrentOsName();
        boolean osMatch = false;
        if (VStringUtils.equalsIgnoreCase("vos", osname)) {
            osMatch = getMergedRomVersion(context) > 6.0f;
        } else if (VStringUtils.equalsIgnoreCase("funtouch", osname)) {
            // Funtouch needs a merged version above 15: 15.0 gives false, 16.0 gives true.
            osMatch = getMergedRomVersion(context) > 15.0f;
        }
        return osMatch;
    }

    /**
     * The context is not read; the result is true only for "vos" or "funtouch", ignoring case.
     */
    public static boolean isOsNameEx(Context context) {
        String osname = getCurrentOsName();
        boolean osMatch = false;
        if (VStringUtils.equalsIgnoreCase("vos", osname)) {
            osMatch = true;
        } else if (VStringUtils.equalsIgnoreCase("funtouch", osname)) {
            osMatch = true;
        }
        return osMatch;
    }

    public static boolean isAarOverSeas() {
        return VDeviceUtils.isAarOverSeas();
    }

    public static boolean isOverSeas() {
        return VReflectionUtils.isOverSeas();
    }
}
