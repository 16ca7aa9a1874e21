/*
 * Reads platform feature flags and their attributes through a reflected FtFeature class, and
 * caches two derived answers: the common feature version and icon redraw support. getFeatureValue
 * does the lookup and returns null when the class is missing, the feature is unsupported or
 * reflection fails. Each cached getter calls it once and keeps whatever it got, including the
 * fallback.
 */
package com.torviria.core.utils;

import java.lang.reflect.Method;

public class VFeatureUtils {

    private static final String TAG = "VFeatureUtils";

    private static final String TORVIRIA_COMMON_FEATURE = "vivo.software.torviria.feature";
    private static final String TORVIRIA_COMMON_FEATURE_ATTRIBUTE = "feature_version";
    /**
     * -1 stands for no version found, and it remains the answer if the first lookup fails.
     */
    private static float sCommonFeatureVersion = -1;
    private static boolean isHasInitSupportCommonFeature;

    private static final String ICON_REDRAW_FEATURE = "vivo.software.iconredraw";
    private static final String ICON_REDRAW_FEATURE_ATTRIBUTE = "feature_darkicon";
    private static boolean sIsSupportIconReDrawFeature;
    private static boolean isHasInitIconReDrawFeature;

    /**
     * Threshold the common feature version must reach for isFeatureOffice6_0 to return true.
     */
    private static final float FEATURE_OFFICE6_0 = (float) 16.1;

    public static Object getFeatureValue(String feature, String attribute) {
        try {
            final Class<?> ftFeatureClass = Class.forName("android.util.FtFeature");
            final Method isFeatureSupportMethod = ftFeatureClass.getDeclaredMethod("isFeatureSupport", String.class);
            isFeatureSupportMethod.setAccessible(true);
            // A null or false answer skips the attribute read, so the method returns null.
            final Boolean supported = (Boolean) isFeatureSupportMethod.invoke(null, feature);
            if (supported != null && supported) {
                final Method getFeatureAttributeMethod = ftFeatureClass.getDeclaredMethod("getFeatureAttribute", String.class, String.class, String.class);
                getFeatureAttributeMethod.setAccessible(true);
                // Passes "-1" as the third argument alongside the feature and attribute names; the
                // result is returned unchanged as an Object.
                return getFeatureAttributeMethod.invoke(ftFeatureClass, feature, attribute, "-1");
            }
        } catch (Exception e) {
            // Failures are silent unless debug logging is on.
            if (VLogUtils.sIsDebugOn) {
                VLogUtils.d(TAG, "getFeatureValue failed " + feature);
            }
        }
        return null;
    }

    /**
     * 获取originui公共特性中的的feature_version的值
     *
     * @return -1f: 未获取到版本号
     * >0 : feature_version
     */
    public static float getCommonFeatureVersion() {
        if (isHasInitSupportCommonFeature) {
            return sCommonFeatureVersion;
        }
        // Set before the lookup, so only one attempt is made per process; a failure keeps -1 for
        // good.
        isHasInitSupportCommonFeature = true;
        try {
            Object fVersion = getFeatureValue(TORVIRIA_COMMON_FEATURE, TORVIRIA_COMMON_FEATURE_ATTRIBUTE);
            // Non-string results are ignored; a string such as "16.1" parses to 16.1f, and an
            // unparsable one throws and is swallowed, keeping -1.
            if (fVersion instanceof String) {
                sCommonFeatureVersion = Float.parseFloat((String) fVersion);
            }
        } catch (Exception e) {
        }
        return sCommonFeatureVersion;
    }

    /**
     * originui公共特性版本是否不低于6.0对应的版本
     *
     * @return 是否支持
     */
    public static boolean isFeatureOffice6_0() {
        float version = getCommonFeatureVersion();
        // Both sides are the float nearest 16.1, so a version string of exactly "16.1" passes; the
        // -1 fallback never does.
        return version >= FEATURE_OFFICE6_0;
    }

    /**
     * 获取图标取色化开关的特性值
     *
     * @return 是否支持图标色彩化，old方式
     */
    public static boolean isSupportIconReDraw() {
        if (isHasInitIconReDrawFeature) {
            return sIsSupportIconReDrawFeature;
        }
        isHasInitIconReDrawFeature = true;
        try {
            Object fVersion = getFeatureValue(ICON_REDRAW_FEATURE, ICON_REDRAW_FEATURE_ATTRIBUTE);
            if (fVersion instanceof String) {
                // parseBoolean accepts only "true", ignoring case, so "-1", "1" or "yes" all give
                // false.
                sIsSupportIconReDrawFeature = Boolean.parseBoolean((String) fVersion);
            }
        } catch (Exception e) {
        }
        return sIsSupportIconReDrawFeature;
    }
}
