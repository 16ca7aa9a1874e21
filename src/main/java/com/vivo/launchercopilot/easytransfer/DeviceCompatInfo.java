/*
 * Holds a device's form factor and SDK level and converts them to and from a two-key JSON string:
 * toJson writes the string on one side and the String constructor rebuilds the object on the
 * other.
 */
package com.vivo.launchercopilot.easytransfer;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备兼容性信息
 */
public class DeviceCompatInfo {
    public static final int PHONE = 0;
    public static final int TABLET = 1;
    public static final int FOLDABLE = 2;

    public int deviceType = PHONE;
    public int systemVersion = Build.VERSION.SDK_INT;

    public DeviceCompatInfo() {
    }

    /**
     * Fields are initialized before this body runs, so they start as PHONE and the local SDK_INT.
     * If parsing fails or a key is missing, the exception is logged and the object stays partly
     * filled. For example, when systemVersion is missing, deviceType is already read but
     * systemVersion keeps the local SDK_INT.
     */
    public DeviceCompatInfo(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            deviceType = jsonObject.getInt("deviceType");
            systemVersion = jsonObject.getInt("systemVersion");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceType", deviceType);
            jsonObject.put("systemVersion", systemVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
