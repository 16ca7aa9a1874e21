/*
 * Decides whether the process runs under the user whose id UserHandle.XSPACE_USER_ID holds, and
 * reads system int settings to match. Both the current user id and that special id are fetched by
 * reflection on UserHandle and cached in static fields, so later calls skip the reflection.
 * getIntValue builds on isPrivacyFileManager, which compares getCurrentUserId against
 * getXSpaceUserId.
 */
package com.torviria.core.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.os.UserHandle;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class VXSpaceUtils {
    private static final String TAG = "VVXSpaceUtils";
    // 默认标记
    public static int DEFAULT_USER_ID = -1;
    // 主用户id
    public static int MAIN_USER_ID = 0;
    /**
     * Holds the reflected id only after a lookup returned something other than DEFAULT_USER_ID;
     * until then it stays -1.
     */
    private static int sXSpaceUserId = DEFAULT_USER_ID;
    private static boolean sHasInitXSpaceUserId; // 是否初始化过专业版空间id
    private static boolean sHasInitIsPrivacyFileManager;  // 是否初始化过当前是否是专业版空间
    private static boolean sIsPrivacyFileManager; // 是否在专业版空间
    private static Method sMyUserId; // 获取当前用户id的方法

    /**
     * 是否运行在专业版空间中
     */
    public static boolean isPrivacyFileManager(Context context) {
        // The first answer is cached for the life of the process, including a false result reached
        // when the reflected id could not be read.
        if (sHasInitIsPrivacyFileManager) {
            VLogUtils.d(TAG, "isPrivacyFileManager:" + sIsPrivacyFileManager);
            return sIsPrivacyFileManager;
        }
        Integer userId = getCurrentUserId();
        int currentUserId = userId != null ? userId : DEFAULT_USER_ID;
        if (currentUserId == DEFAULT_USER_ID) {
            // Fallback when reflection gives no id: the app uid is divided by 100000 with integer
            // division, so uid 1010123 gives 10, and Math.max keeps a negative result at 0.
            currentUserId = context.getApplicationInfo().uid / 100000;
            currentUserId = Math.max(currentUserId, 0);
            VLogUtils.i(TAG, "==isPrivacyFileManager==currentUserId:" + currentUserId);
        } else {
            VLogUtils.i(TAG, "==isPrivacyFileManager==currentUserId:" + currentUserId);
        }
        sIsPrivacyFileManager = currentUserId == getXSpaceUserId();
        sHasInitIsPrivacyFileManager = true;
        VLogUtils.d(TAG, "isPrivacyFileManager:" + sIsPrivacyFileManager);
        return sIsPrivacyFileManager;
    }

    public static int getXSpaceUserId() {
        if (sHasInitXSpaceUserId) {
            VLogUtils.d(TAG, "getXSpaceUserId:" + sXSpaceUserId);
            return sXSpaceUserId;
        }
        int xSpceUserId = DEFAULT_USER_ID;
        try {
            Field declaredFieldByClazz = VReflectionUtils.getDeclaredFieldByClazz(UserHandle.class, "XSPACE_USER_ID");
            if (declaredFieldByClazz != null) {
                declaredFieldByClazz.setAccessible(true);
                xSpceUserId = (Integer) declaredFieldByClazz.get(null);
            }
        } catch (Exception e) {
            VLogUtils.e(TAG, "getXSpaceUserId error:" + e.getMessage());
        }
        // A failed lookup is not cached, so the next call retries the reflection.
        if (xSpceUserId != DEFAULT_USER_ID) {
            sHasInitXSpaceUserId = true;
            sXSpaceUserId = xSpceUserId;
        }
        VLogUtils.d(TAG, "getXSpaceUserId:" + sXSpaceUserId);
        return xSpceUserId;
    }

    private static Integer getCurrentUserId() {
        Integer userId = null;
        try {
            // The Method object is looked up once and reused, but setAccessible is still applied
            // on every call.
            if (sMyUserId == null) {
                sMyUserId = UserHandle.class.getDeclaredMethod("myUserId");
            }
            sMyUserId.setAccessible(true);
            Object result = sMyUserId.invoke(null);
            // Any non-Integer result leaves userId null, which isPrivacyFileManager treats as
            // DEFAULT_USER_ID.
            if (result instanceof Integer) {
                userId = (Integer) result;
            }
        } catch (Exception e) {
            VLogUtils.e(TAG, "getUserId error = ", e);
        }
        VLogUtils.d(TAG, "getCurrentUserId:" + userId);
        return userId;
    }

    public static int getIntValue(Context context, String name, int defVal) {
        int value = -1;
        try {
            ContentResolver cr = context.getContentResolver();
            // Inside that space the value is read for MAIN_USER_ID (0) instead of the calling
            // user, so both users see the main user's setting.
            if (VXSpaceUtils.isPrivacyFileManager(context)) {
                value = Settings.System.getIntForUser(cr, name, MAIN_USER_ID, defVal);
            } else {
                value = Settings.System.getInt(cr, name, defVal);
            }
            VLogUtils.e(TAG, "getIntValue-key:" + name + " value:" + value);
        } catch (Exception e) {
            VLogUtils.e(TAG, "getIntValue error", e);
        }
        return value;
    }
}
