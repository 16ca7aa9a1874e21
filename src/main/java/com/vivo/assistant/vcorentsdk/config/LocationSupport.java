/*
 * Answers, per notification location, whether notifications may appear there, by reading a System
 * setting on every call rather than caching it. A missing setting counts as supported because the
 * default is 1. Only the exact value 1 means supported, so 0 or 2 both read as unsupported.
 * isAllLocationsOn hands the location value unchanged to VCoreNtSwitchSupport, and the
 * notification center check returns true without reading anything.
 */
package com.vivo.assistant.vcorentsdk.config;

import android.provider.Settings;

import com.vivo.vipc.databus.BusConfig;

/**
 * 通知点位是否支持显示 按需调用
 */
public class LocationSupport {

    /**
     * 状态栏区域通知是否支持，默认支持
     *
     * @return boolean
     */
    public static boolean isStatusbarSupport() {
        // The keys come from VCoreNtSwitchSupport, so the names read here must match the ones that
        // class uses.
        return (Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(),
                VCoreNtSwitchSupport.KEY_SUPERX_STATUSBAR_NOTIFICATION, 1) == 1);
    }

    /**
     * 锁屏区域通知是否支持，默认支持
     *
     * @return boolean
     */
    public static boolean isLockscreenSupport() {
        return (Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(),
                VCoreNtSwitchSupport.KEY_SUPERX_LOCKSCREEN_NOTIFICATION, 1) == 1);
    }

    /**
     * 常亮区域通知是否支持，默认支持
     *
     * @return boolean
     */
    public static boolean isNightpearlSupport() {
        return (Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(),
                VCoreNtSwitchSupport.KEY_SUPERX_OFFSCREEN_NOTIFICATION, 1) == 1);
    }

    /**
     * 桌面区域通知是否支持，默认支持
     *
     * @return boolean
     */
    public static boolean isDesktopscreenSupport() {
        return (Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(),
                VCoreNtSwitchSupport.KEY_SUPERX_DESKTOPSCREEN_NOTIFICATION, 1) == 1);
    }

    /**
     * 游戏盒子桌面是否支持，默认支持
     *
     * @return boolean
     */
    public static boolean isGameboxSupport() {
        return (Settings.System.getInt(BusConfig.getApplicationContext().getContentResolver(),
                VCoreNtSwitchSupport.KEY_SUPERX_GAMEBOX_NOTIFICATION, 1) == 1);
    }

    /**
     * 指定点位是否全部开启
     */
    public static boolean isAllLocationsOn(int location) {
        // The meaning of location, and how several locations are combined, is decided entirely by
        // VCoreNtSwitchSupport.
        return VCoreNtSwitchSupport.isAllLocationsSupport(location);
    }

    /**
     * 通知中心通知是否支持，始终支持
     *
     * @return boolean
     */
    public static boolean isNtcenterSupport() {
        return true;
    }
}
