// Stand-in for android.util.FtFeature, the vendor ROM's feature table. A feature is on when the
// system property "ro.vivo.feature.<name>" is true; its attributes are read from
// "ro.vivo.feature.<name>.<attribute>". Unset properties give a phone without the feature.
package android.util;

import android.os.SystemProperties;

public class FtFeature {
    private static final String PREFIX = "ro.vivo.feature.";

    private FtFeature() {
    }

    public static boolean isFeatureSupport(String feature) {
        return SystemProperties.getBoolean(PREFIX + feature, false);
    }

    public static String getFeatureAttribute(String feature, String attribute, String defaultValue) {
        if (!isFeatureSupport(feature)) {
            return defaultValue;
        }
        return SystemProperties.get(PREFIX + feature + "." + attribute, defaultValue);
    }
}
