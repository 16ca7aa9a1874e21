// Stand-in for android.os.FtBuild, the vendor ROM's build information. Answers from system
// properties (ro.vivo.rom.version such as "rom_15.0", ro.vivo.product.overseas, ro.vivo.product.model,
// ro.vivo.os.name); unset properties give a phone without the vendor ROM (version 0, domestic).
package android.os;

public class FtBuild {
    private FtBuild() {
    }

    public static float getRomVersion() {
        String value = SystemProperties.get("ro.vivo.rom.version", "");
        int split = value.lastIndexOf('_');
        if (split >= 0) {
            value = value.substring(split + 1);
        }
        try {
            return value.isEmpty() ? 0f : Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static boolean isOverSeas() {
        return "yes".equalsIgnoreCase(SystemProperties.get("ro.vivo.product.overseas", "no"));
    }

    public static String getProductName() {
        return SystemProperties.get("ro.vivo.product.model", Build.PRODUCT);
    }

    public static String getOsName() {
        return SystemProperties.get("ro.vivo.os.name", "");
    }
}
