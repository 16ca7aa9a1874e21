/*
 * Builds a lazily created singleton that reads device capabilities once, in its constructor: the
 * system effect type, the device type string, the space system level and version, and the border
 * light version. Each value comes from a feature attribute or a system property. Each read has its
 * own try block, so one failure only leaves that field at its default and the others are still
 * read. isSupportSystemEffect compares the ROM version with a minimum version and applies two
 * debug properties; getSystemEffectType returns -1 when that check fails. The effect type and
 * device type are static, and setSystemEffectType overwrites the effect type for every caller.
 */
package com.vivo.fastrenderengine.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.FtBuild;
import android.os.SystemProperties;
import android.text.TextUtils;
import android.util.FtFeature;

import com.vivo.launchercopilot.blur.ReflectUtils;

/**
 * 设备相关工具类
 */

public class DeviceUtils {

    private static final String TAG = "DeviceUtils";

    /**
     * full effect.
     */
    public static final int EFFECT_TYPE_DEFAULT = 0;
    /**
     * lite effect.
     */
    public static final int EFFECT_TYPE_LITE = 1;
    /**
     * low effect.
     */
    public static final int EFFECT_TYPE_LOW = 2;

    /**
     * Expected values of the device type read in the constructor; phone is also the starting
     * value, kept if that read throws.
     */
    public static final String DEVICE_TYPE_PHONE = "phone";
    public static final String DEVICE_TYPE_TABLET = "tablet";
    public static final String DEVICE_TYPE_FOLDABLE = "foldable";
    public static final String DEVICE_TYPE_FLIP = "flip";

    /**
     * Thresholds used below: 16.0 is the default minimum version outside overseas builds and 15.0
     * is the exact match in isEqualRom15.
     */
    public static final float ROM_VERSION_14_0 = 14.0f;
    public static final float ROM_VERSION_15_0 = 15.0f;
    public static final float VOS_ROM_VERSION_7_0 = 7.0f;
    public static final float ROM_VERSION_16_0 = 16.0f;
    /**
     * SpaceSystem版本号
     */
    public static final int SPACE_SYSTEM_VERSION_SUPPORT_BORDER_LIGHT_2 = 3;
    /***
     * 边框光效关闭时的版本值
     */
    private static final int SPACE_SYSTEM_BORDER_LIGHT_CLOSE = 0;
    /**
     * Feature whose version attribute fills borderLightVersion; a version equal to
     * SPACE_SYSTEM_BORDER_LIGHT_CLOSE makes isCloseBorderLight true.
     */
    private final static String SPACE_SYSTEM_BORDER_LIGHT = "vivo.software.spacesystem.borderlight";


    /**
     * Both are read in isSupportSystemEffect: this one defaults to true and, when false, turns
     * system effects off at any ROM version, while the next defaults to false and, when true,
     * skips the ROM version check.
     */
    private static final String SYSTEM_EFFECT_DEBUG_SWITCH = "persist.debug.systemeffect.switch";
    private static final String SYSTEM_EFFECT_SUPPORT_VERSION_DEBUG_SWITCH = "persist.debug.systemeffect.support.version.switch";
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile DeviceUtils sDeviceUtils;
    /**
     * Starts at 0, which equals EFFECT_TYPE_DEFAULT, so a missing feature or a failed parse leaves
     * the full effect type.
     */
    private static int sSystemEffectType;
    private static String sDeviceType = DEVICE_TYPE_PHONE;
    /**
     * -1 means the feature is absent or its attribute failed to parse.
     */
    private int mSpaceSystemLevel = -1;
    private int mSpaceSystemVersion = -1;
    /**
     * -1 means no override; getSupportOSVersion uses this only when it is above 0, so setting 0 or
     * a negative value restores the built-in minimum.
     */
    private float mLowestSupportOSVersion = -1;
    private int borderLightVersion = -1;
    /**
     * Cache for getDeviceModelName; while null or empty, the properties are read again on the next
     * call.
     */
    private String mCurrentModelName = null;

    private DeviceUtils() {
        // 判定当前设备是否支持，Feature：vivo.software.systemeffect
        try {
            // A missing attribute falls back to "0", giving the full effect; a non-numeric value
            // throws NumberFormatException, which is caught and logged, leaving the earlier value.
            if (FtFeature.isFeatureSupport("vivo.software.systemeffect")) {
                String features = FtFeature.getFeatureAttribute("vivo.software.systemeffect", "system_effect_type", "0");
                sSystemEffectType = Integer.parseInt(features);
                LogUtils.i(TAG, "system effect type = " + sSystemEffectType);
            } else {
                LogUtils.i(TAG, "system effect type not support");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "system effect type error = " + e.getMessage());
        }

        try {
            // Read through reflection with "phone" as the property default; if the call throws,
            // sDeviceType keeps its earlier value.
            sDeviceType = (String) ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get", "ro.vivo.device.type", "phone");
            LogUtils.i(TAG, "deviceType = " + sDeviceType);
        } catch (Exception e) {
            LogUtils.e(TAG, "deviceType e : " + e.getMessage());
        }
        try {
            // Level and version are parsed in separate try blocks, so a malformed level does not
            // stop the version from being read.
            if (FtFeature.isFeatureSupport("vivo.software.spacesystem")) {
                String levelStr = FtFeature.getFeatureAttribute("vivo.software.spacesystem", "level", "-1");
                mSpaceSystemLevel = Integer.parseInt(levelStr);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "system space type error = " + e.getMessage());
        }

        try {
            if (FtFeature.isFeatureSupport("vivo.software.spacesystem")) {
                String levelStr = FtFeature.getFeatureAttribute("vivo.software.spacesystem", "version", "-1");
                mSpaceSystemVersion = Integer.parseInt(levelStr);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "system space version error = " + e.getMessage());
        }
        try {
            if (FtFeature.isFeatureSupport(SPACE_SYSTEM_BORDER_LIGHT)) {
                String levelStr = FtFeature.getFeatureAttribute(SPACE_SYSTEM_BORDER_LIGHT, "version", "-1");
                borderLightVersion = Integer.parseInt(levelStr);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "system space close border light feature error = " + e.getMessage());
        }
    }

    /**
     * The unlocked check skips synchronization once the instance exists, and the second check
     * under the lock stops two threads from both constructing one.
     */
    public static DeviceUtils getInstance() {
        if (sDeviceUtils == null) {
            synchronized (DeviceUtils.class) {
                if (sDeviceUtils == null) {
                    sDeviceUtils = new DeviceUtils();
                }
            }
        }
        return sDeviceUtils;
    }

    public int getSystemEffectType() {
        // -1 marks unsupported and is distinct from the three effect type constants 0, 1 and 2.
        return isSupportSystemEffect() ? sSystemEffectType : -1;
    }

    /***
     * @hide
     */
    public float getSupportOSVersion() {
        // For example, after setLowestSupportOSVersion(15.0f) this returns 15.0 on both overseas
        // and other builds.
        if (mLowestSupportOSVersion > 0) {
            return mLowestSupportOSVersion;
        }
        if (FtBuild.isOverSeas()) {
            return VOS_ROM_VERSION_7_0;
        } else {
            return ROM_VERSION_16_0;
        }
    }

    /***
     * 设置支持系统特效的最低系统版本
     *
     * @param lowestSupportOSVersion 最低系统版本
     */
    public void setLowestSupportOSVersion(float lowestSupportOSVersion) {
        LogUtils.d(TAG, "setLowestSupportOSVersion:" + lowestSupportOSVersion);
        mLowestSupportOSVersion = lowestSupportOSVersion;
    }

    /***
     * 设置系统特效等级
     */
    public void setSystemEffectType(int systemEffectType) {
        LogUtils.d(TAG, "setSystemEffectType:" + systemEffectType);
        sSystemEffectType = systemEffectType;
    }

    /**
     * @hide 是否由系统实现特效&高斯模糊（ROM版本和配置匹配两者一起）
     */
    public boolean isSupportSystemEffect() {
        // Example: on ROM 15.0 with the default minimum of 16.0 the result is false, unless the
        // support-version debug property is true; even then, the effect debug property set to
        // false makes it false.
        float romVersion = FtBuild.getRomVersion();
        float supportOSVersion = getSupportOSVersion();
        return (romVersion >= supportOSVersion
                || SystemProperties.getBoolean(SYSTEM_EFFECT_SUPPORT_VERSION_DEBUG_SWITCH, false)) && SystemProperties.getBoolean(SYSTEM_EFFECT_DEBUG_SWITCH, true);
    }

    public boolean isEqualRom15() {
        float romVersion = FtBuild.getRomVersion();
        // Exact float comparison: a ROM reported as 15.0 matches and 15.1 does not.
        return romVersion == ROM_VERSION_15_0;
    }

    /** @hide 是否是全量效果
     * @hide*/
    public boolean isFullEffect() {
        // Like isLiteEffect and isLowEffect, this checks the stored type without
        // isSupportSystemEffect, unlike getSystemEffectType.
        return sSystemEffectType == EFFECT_TYPE_DEFAULT;
    }

    /** @hide 是否是轻量效果
     * @hide*/
    public boolean isLiteEffect() {
        return sSystemEffectType == EFFECT_TYPE_LITE;
    }

    /**@hide 是否是低配效果
     * @hide*/
    public boolean isLowEffect() {
        return sSystemEffectType == EFFECT_TYPE_LOW;
    }

    /** @hide 获取当前的设备类型
     * @hide*/
    public String getDeviceType() {
        return sDeviceType;
    }

    /** @hide 获取当前的空间系统级别
     * @hide*/
    public int getSpaceSystemLevel() {
        return mSpaceSystemLevel;
    }

    /**
     * @hide 获取当前的空间系统版本
     */
    public int getSpaceSystemVersion() {
        return mSpaceSystemVersion;
    }

    public boolean isCloseBorderLight() {
        // When the feature is absent the version stays -1, so this returns false; only a version
        // read as 0 reports the light as closed.
        return borderLightVersion == SPACE_SYSTEM_BORDER_LIGHT_CLOSE;
    }

    public boolean isNightMode(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        int uiMode = configuration.uiMode;
        // Keeps only the night bits of uiMode, so UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED
        // both give false.
        return (uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public int getBorderLightVersion() {
        return borderLightVersion;
    }

    public String getDeviceModelName() {
        if (!TextUtils.isEmpty(mCurrentModelName)) {
            return mCurrentModelName;
        }
        try {
            mCurrentModelName = (String) ReflectUtils.invokeStaticMethod("android.os.SystemProperties", "get", "ro.vivo.product.model", "unknown");
            // Falls back to a second property when the first gives "unknown"; the result can still
            // be "unknown", and it is null if the first read throws.
            if ("unknown".equals(mCurrentModelName)) {
                mCurrentModelName = SystemProperties.get("ro.product.model.bbk", "unknown");
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "e : " + e);
        }
        return mCurrentModelName;
    }
}
