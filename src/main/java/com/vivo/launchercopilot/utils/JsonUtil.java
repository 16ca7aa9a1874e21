/*
 * Wraps one shared Gson instance for converting between JSON text and objects. Syntax errors while
 * parsing come back as null, and any error while serialising comes back as an empty string.
 */
package com.vivo.launchercopilot.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

/**
 * 工具类
 */
public class JsonUtil {

    private static final String TAG = "JsonUtil";
    private static final Gson gson = new GsonBuilder().create();

    private JsonUtil() {
    }

    /**
     * json转换成bean，解析失败时返回 null
     */
    public static <T> T json2Bean(String json, Class<T> clazz) {
        if (null != gson) {
            try {
                // Only JsonSyntaxException is caught here; any other exception Gson throws reaches
                // the caller.
                return gson.fromJson(json, clazz);
            } catch (JsonSyntaxException e) {
                Logit.e(TAG, "json2Bean error:" + e.getMessage());
            }
        }
        return null;
    }

    public static String bean2Json(Object o) {
        if (null != gson) {
            try {
                // Any exception produces an empty string rather than null.
                return gson.toJson(o);
            } catch (Exception e) {
                Logit.e(TAG, "bean2Json err:" + e.getMessage());
                return "";
            }
        }
        return "";
    }
}
