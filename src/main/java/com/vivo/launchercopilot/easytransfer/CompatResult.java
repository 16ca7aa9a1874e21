/*
 * Holds one compatibility verdict and renders it as JSON for the transfer handshake. The verdict
 * is made of a support flag, a code, a data state, the needed permissions and an extra value.
 * Getters and setters only store fields, and toJson reads them all at call time.
 */
package com.vivo.launchercopilot.easytransfer;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 是否兼容该设备、版本、数据
 */
public class CompatResult implements Serializable {

    /**
     * 0 不支持
     * 1 支持
     */
    private int support = SUPPORT_ENABLED;

    /**
     * One of the CODE_ constants; defaults to 0, which is CODE_DEFAULT.
     */
    private int code;

    /**
     * One of the DATA_ constants; defaults to 0, which is DATA_EMPTY.
     */
    private int data;
    /**
     * 需要的权限
     */
    private String[] permissions;

    public int getSupport() {
        return support;
    }

    public void setSupport(int support) {
        this.support = support;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    /**
     * 扩展字段
     */
    private Object extra;

    public static final int DATA_EMPTY = 0;
    public static final int DATA_CONTAINS = 1;
    public static final int DATA_OTHERS = -1;

    public static final int SUPPORT_DISABLE = 0;
    public static final int SUPPORT_ENABLED = 1;

    /**
     * 默认值
     */
    public static final int CODE_DEFAULT = 0;
    /**
     * 开放
     */
    public static final int CODE_ENABLED = 1;
    /**
     * 禁止-老版本不兼容
     */
    public static final int CODE_DISABLE_VERSION_COMPAT_OLD = -1;

    public static final int CODE_DISABLE_DATA_COMPAT_OLD = 4;

    public static final int CODE_DISABLE_DEVICE_COMPAT_OLD = -16;

    public static final int CODE_DISABLE_VERSION_COMPAT_NEW = -2;

    public static final int CODE_DISABLE_DATA_COMPAT_NEW = -8;

    public static final int CODE_DISABLE_DEVICE_COMPAT_NEW = -32;




    public String toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("support", support);
            jsonObject.put("code", code);
            jsonObject.put("data", data);
            // The permissions key is written only for a non-empty array, with one JSON string per
            // entry.
            if (permissions != null && permissions.length > 0){
                JSONArray jsonArray = new JSONArray();
                for (String permission : permissions) {
                    jsonArray.put(permission);
                }
                jsonObject.put("permissions", jsonArray);
            }


            // In org.json, putting a null value removes the key, so extra appears only when set. A
            // fresh result with its code set to CODE_ENABLED renders as
            // {"support":1,"code":1,"data":0}.
            jsonObject.put("extra", extra);
        } catch (JSONException e) {
            // On a JSON error the stack trace is printed, and the fields added so far are still
            // returned.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
