package com.vivo.fastrenderengine.utils;

/**
 * 引擎版本与运行平台信息
 */
public class RenderUtils {
    /**
     * Engine version code, written into every log tag by LogUtils.
     */
    public static final int VERSION_CODE = 1;

    public static final int PLATFORM_ANDROID = 0;
    public static final int PLATFORM_WINDOWS = 1;

    private RenderUtils() {
    }

    public static int getVersionCode() {
        return VERSION_CODE;
    }

    /**
     * The engine also runs inside the Windows editor; there java.vendor and os.name name Windows
     * rather than Android.
     */
    public static int getPlatformType() {
        String osName = System.getProperty("os.name", "");
        String vmName = System.getProperty("java.vm.name", "");
        // Both checks must hold. Android runtimes report a "dalvik" java.vm.name. Missing
        // properties read as empty, which gives Android.
        if (osName.toLowerCase().startsWith("windows") && !vmName.toLowerCase().contains("dalvik")) {
            return PLATFORM_WINDOWS;
        }
        return PLATFORM_ANDROID;
    }

    public static boolean isWindows() {
        return getPlatformType() == PLATFORM_WINDOWS;
    }
}
