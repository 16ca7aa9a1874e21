// Stand-in for android.util.FtDeviceInfo, the vendor ROM's device description (reached by
// reflection). The type comes from the system property ro.vivo.device.type ("phone", "foldable",
// "flip", "tablet"), a phone when unset.
package android.util;

import android.os.SystemProperties;

public class FtDeviceInfo {
    public FtDeviceInfo() {
    }

    public static String getDeviceType() {
        String type = SystemProperties.get("ro.vivo.device.type", "");
        return type.isEmpty() ? "phone" : type;
    }
}
