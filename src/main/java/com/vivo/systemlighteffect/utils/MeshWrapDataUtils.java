/*
 * Reads the VERSION_CODE constant of the mesh-warp data library's BuildConfig by reflection and
 * caches it in a static field, with -1 meaning it could not be read.
 */
package com.vivo.systemlighteffect.utils;

import java.lang.reflect.Field;

public class MeshWrapDataUtils {
    private static int sMeshWrapDataVersionCode = 0;

    /**
     * 0 marks "not yet looked up", so a failure is cached as -1 and never retried, while a real
     * value of 0 is looked up again on every call.
     */
    public static int getMeshWrapDataVersionCode() {
        // 检查是否已经获取过版本号
        if (sMeshWrapDataVersionCode != 0) {
            return sMeshWrapDataVersionCode;
        }
        try {
            Class<?> buildConfigClass = Class.forName("com.vivo.meshwarpdata.BuildConfig");
            Field versionField = buildConfigClass.getDeclaredField("VERSION_CODE");

            if (versionField != null) {
                if (!versionField.isAccessible()) {
                    versionField.setAccessible(true);
                }
                sMeshWrapDataVersionCode = versionField.getInt(null);
            } else {
                sMeshWrapDataVersionCode = -1;
            }
        } catch (Exception e) {
            sMeshWrapDataVersionCode = -1;
        }
        // 缓存并返回结果
        return sMeshWrapDataVersionCode;
    }
}
