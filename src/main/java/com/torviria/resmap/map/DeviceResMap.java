/*
 * Gives BaseResMapHelper a device-type suffix, so a resource is swapped for a sibling whose entry
 * name ends with that suffix on a tablet, a fold's main screen or a flip's outer screen. Each
 * instance computes the suffix once from VDeviceUtils checks and display state. get keeps one
 * shared instance and replaces it whenever a freshly computed suffix differs from the stored one,
 * which also discards both caches. Building an instance also refreshes the static night-mode,
 * global-theme and follow-color flags in ViewAttrConstant.
 */
package com.torviria.resmap.map;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VNightModeUtils;
import com.torviria.core.utils.VStringUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.resmap.attr.ViewAttrConstant;

import java.lang.reflect.Field;

/**
 * <p>通过后缀区分不同设备的资源id的名字</p>
 */
public class DeviceResMap extends BaseResMapHelper {
    private static final String TAG = "DeviceResMap";
    private static volatile DeviceResMap INSTANCE = null;
    /**
     * 普通手机：空；平板：_4_pad；折叠屏：_4_fold；flip外屏：_4_flip
     */
    private String deviceSuffix;
    /**
     * 非普通机型手机才需要map
     */
    protected final boolean enableMap;

    /**
     * Mapping is on for every device except a common phone, so on a common phone getMapId returns
     * ids unchanged whatever the suffix is.
     */
    public DeviceResMap(Context context) {
        refreshDeviceConfig(context);

        // 普机型手机不需要map
        enableMap = !VDeviceUtils.isCommonPhone();
    }

    public static DeviceResMap get(Context context) {
        if (INSTANCE == null) {
            synchronized (DeviceResMap.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DeviceResMap(context);
                }
            }
        } else {
            // Recomputes the suffix on every call that finds an existing instance. For example, a
            // fold moving between screens changes _4_fold to the empty string and gets a new
            // instance.
            if (!VStringUtils.equals(INSTANCE.deviceSuffix, getDeviceSuffix(context))) {
                INSTANCE = new DeviceResMap(context);
            }
        }
        return INSTANCE;
    }

    private static String getDeviceSuffix(Context context) {
        try {
            String deviceType = "";
            // The checks run in the order fold, flip, pad, so a device reported as fold or flip
            // never gets _4_pad. A fold or flip on its other screen gets the empty suffix, and any
            // exception yields null.
            if (VDeviceUtils.isFold()) {
                if (isFoldSecondaryScreen(context)) {
                    deviceType = "_4_fold";
                }
            } else if (VDeviceUtils.isFlip()) {
                if (isFlipOutsideScreen(context)) {
                    deviceType = "_4_flip";
                }
            } else if (VDeviceUtils.isPad()) {
                deviceType = "_4_pad";
            }
            return deviceType;
        } catch (Exception e) {
            VLogUtils.e(TAG, "getDeviceSuffix(), fail find FtDeviceInfo#getDeviceType() method", e);
        }
        return null;
    }

    private static boolean isFlipOutsideScreen(Context context) {
        try {
            boolean isOutside = false;
            DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            isOutside = VDeviceUtils.isFlip() &&
                    dm.getDisplays(null)[0].getDisplayId() == 1;
            return isOutside;
        } catch (Exception e) {
        }
        return false;
    }

    private static boolean isFoldSecondaryScreen(Context context) {
        try {
            if (!VDeviceUtils.isFold()) {
                return false;
            } else {
                DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
                Display display = dm.getDisplay(Display.DEFAULT_DISPLAY);

                // Reads the hidden uniqueId of the default display by reflection on its
                // DisplayInfo; any reflection failure falls into the catch and reports false.
                Field displayInfoField = display.getClass().getDeclaredField("mDisplayInfo");
                displayInfoField.setAccessible(true);
                Object displayInfo = displayInfoField.get(display);

                Field uniqueIdField = Class.forName("android.view.DisplayInfo").getDeclaredField("uniqueId");
                uniqueIdField.setAccessible(true);
                String uniqueIdValue = (String) uniqueIdField.get(displayInfo);

                return !"local:secondary".equals(uniqueIdValue);
            }
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    protected boolean enableMap() {
        return enableMap;
    }

    @Override
    protected String getTargetResName(String origin) {
        return origin + deviceSuffix;
    }

    public void refreshDeviceConfig(Context context){
        deviceSuffix = getDeviceSuffix(context);
        //动态切换属性重置
        ViewAttrConstant.isNightMode = VNightModeUtils.isNightMode(context);
        ViewAttrConstant.isGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        ViewAttrConstant.isFollowColor = VThemeIconUtils.isSystemColorModeEnable();
    }
}
