/*
 * Answers device questions for the other utilities: form factor (tablet, foldable, flip), brand,
 * RAM class, screen size in pixels and a few hidden platform features. The form-factor checks
 * share one static device-type string, read lazily by reflection from a platform class. RAM size,
 * ram-less-screen support and the overseas flag are also computed on first use and kept in static
 * fields. Later calls return the stored value instead of querying again.
 */
package com.torviria.core.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 设备工具类
 */
public class VDeviceUtils {
    /**
     * Substring that isActivityInMultiWindowMode searches for in the configuration's string form.
     */
    private final static String MULTI_LANDSCAPE = "multi-landscape";
    /**
     * -1 marks the RAM size as not yet computed; both getRamSize and getRamSizeArd13 write it.
     */
    private static int sRamSize = -1;
    /**
     * Public and non-final, so callers can reassign it; isAarOverSeas compares against its current
     * value.
     */
    public static String FLAVOR_OVERSEAS = "EX";
    public static String FLAVOR_DEMESTIC = "Demestic";

    /**
     * Cache for checkDevices: null or empty means not yet read, and "unknown" means the platform
     * query returned null.
     */
    private static String devicesType = null;

    /**
     * 是否平板
     *
     * @return 是否平板
     */
    public static boolean isPad() {
        return checkDevices("tablet");
    }

    /**
     * 是否折叠屏
     *
     * @return 是否折叠屏
     */
    public static boolean isFold() {
        return checkDevices("foldable");
    }

    /**
     * 是否翻转屏
     * @return
     */
    public static boolean isFlip() {
        return checkDevices("flip");
    }

    private static boolean checkDevices(String devices) {
        String type = VDeviceUtils.devicesType;
        // Once the query has yielded nothing, every form-factor check returns false without
        // reflecting again.
        if (VStringUtils.equalNoNull(type, "unknown")) {
            return false;
        }
        if (VStringUtils.isEmpty(VDeviceUtils.devicesType)) {
            // Static no-argument call on a platform class reached by reflection; the result is
            // stored in its string form.
            Object stype = VReflectionUtils.invokeStaticMethod("android.util.FtDeviceInfo", "getDeviceType", new Class[]{}, new Object[]{});
            VDeviceUtils.devicesType = stype != null ? String.valueOf(stype) : "unknown";
        }
        // Exact match, so isPad, isFold and isFlip exclude one another: a type of "foldable" makes
        // only isFold true.
        return VStringUtils.equalNoNull(devices, VDeviceUtils.devicesType);

    }

    public static boolean isFlipFold(Context context) {
        // True only for a flip device whose default display reports display id 1.
        return isFlip() && ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getDisplayId() == 1;
    }

    /**
     * 是否是普通手机
     *
     * @return 不是平板 不是折叠 不是翻盖就是普通手机，
     */
    public static boolean isCommonPhone() {
        // After the first call the cached type is reused, so the three checks cost one reflection
        // call in total.
        return !isPad() && !isFold() && !isFlip();

    }

    public static boolean isVivoPhone() {
        // Lower-cases Build.BRAND with the default locale and accepts any of three fixed brand
        // strings.
        String brand = getBrand().toLowerCase();
        return "vivo".equals(brand) || "iqoo".equals(brand) || "jovi".equals(brand);
    }

    /**
     * 获取品牌
     *
     * @return 品牌
     */
    public static String getBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * 判断当前Activity是否被销毁
     *
     * @param activity
     * @return
     */
    public static boolean isActivityValid(Activity activity) {
        return VViewUtils.isActivityValid(activity);
    }

    /**
     * 是否多窗口模式
     *
     * @param activity
     * @return
     */
    @Deprecated
    public static boolean isInMultiWindowMode(Activity activity) {
        // An invalid activity counts as not in multi-window mode, and the activity is not queried.
        if (!isActivityValid(activity)) {
            return false;
        }
        return activity.isInMultiWindowMode();
    }

    /**
     * activity是否在分屏模式下。注意：此方法无法支持非activity情况下的分屏判断。
     *
     * @param activity
     * @return
     */
    @Deprecated
    public static boolean isActivityInMultiWindowMode(Activity activity) {
        if (!isActivityValid(activity)) {
            return false;
        }
        // Depends on the text of Configuration.toString, so it returns true only where that text
        // contains the marker.
        if ((activity.getResources().getConfiguration() + "").contains(MULTI_LANDSCAPE)) {
            return true;
        }
        return false;
    }

    /**
     * 获取内存RAM大小（单位GB，eg：8）
     *
     * @param context 传上下文 no null
     * @return 内存RAM大小（eg：8g返回8）
     */
    public static int getRamSize(Context context) {
        //如果已经计算，直接返回
        if (sRamSize != -1) {
            return sRamSize;
        }
        // The system property takes priority; -1 is its default when absent, which triggers the
        // memory-based estimate.
        sRamSize = VSystemPropertiesUtils.get("sys.vivo.project.ramsize", -1);
        if (sRamSize == -1) {
            // The estimate is cached too, so later calls never reach ActivityManager again.
            sRamSize = getRamSizeArd13(context);
        }
        return sRamSize;
    }

    /**
     * Also writes sRamSize, so calling it directly replaces the cached value that getRamSize
     * returns.
     */
    public static int getRamSizeArd13(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memoryInfo);
        // Divides bytes by 2^30, so totalMem is a fractional count such as 7.4.
        final float GB = 1024f * 1024f * 1024f;
        float totalMem = memoryInfo.totalMem / GB;
        // Rounds up to the next common size because the kernel-visible total is usually a little
        // below the nominal RAM: 7.4 gives 8, 5.6 gives 6, exactly 4.0 gives 4.
        if (totalMem <= 2) {
            sRamSize = 2;
        } else if (totalMem <= 3) {
            sRamSize = 3;
        } else if (totalMem <= 4) {
            sRamSize = 4;
        } else if (totalMem <= 6) {
            sRamSize = 6;
        } else if (totalMem <= 8) {
            sRamSize = 8;
        } else if (totalMem <= 12) {
            sRamSize = 12;
        } else if (totalMem <= 16) {
            sRamSize = 16;
        } else {
            // Above 16 it truncates and adds one, e.g. 17.3 gives 18 and exactly 24.0 gives 25.
            sRamSize = (int) (totalMem) + 1;
        }
        return sRamSize;
    }

    /**
     * 获取屏幕的宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // getMetrics reports the app-usable area, which can exclude system decorations such as the
        // navigation bar; getScreenHeightReal does not exclude them.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * 获取屏幕的高度
     *
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * 获取屏幕的高度(包含虚拟导航栏的高度)
     *
     * @param context
     * @return
     */
    public static int getScreenHeightReal(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // getRealMetrics gives the full display size, including areas taken by system bars.
        wm.getDefaultDisplay().getRealMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /**
     * 获取屏幕的宽、高像素大小
     *
     * @param context
     * @return
     */
    public static Rect getScreenWidhtHeightReal(Context context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(outMetrics);
        // The origin is fixed at 0,0, so right and bottom equal the real width and height.
        return new Rect(0, 0, outMetrics.widthPixels, outMetrics.heightPixels);
    }

    /**
     * 获取相对window的偏移
     *
     * @param view
     * @param location
     */
    public static void getLocationInWindow(View view, int[] location) {
        // A null view leaves the caller's array unchanged, so callers that read it anyway should
        // pre-fill it.
        if (view == null) {
            return;
        }
        view.getLocationInWindow(location);
    }

    /**
     * 获取相对Screen的偏移
     *
     * @param view
     * @param location
     */
    public static void getLocationOnScreen(View view, int[] location) {
        if (view == null) {
            return;
        }
        view.getLocationOnScreen(location);
    }

    /**
     * The reflected method is kept and reused across calls once found.
     */
    private static Method isRamLessFeatureSupportMethod;
    /**
     * Set only after a successful query, so a failed query is retried on the next call.
     */
    private static boolean isRamLessFeatureSupportInit;
    private static boolean isRamLessScreen;

    public static boolean isRamLessScreen() {
        if (isRamLessFeatureSupportInit) {
            return isRamLessScreen;
        }
        try {
            final Class<?> ftFeatureClass = Class.forName("android.util.FtFeature");
            if (isRamLessFeatureSupportMethod == null) {
                isRamLessFeatureSupportMethod = ftFeatureClass.getDeclaredMethod("isFeatureSupport", String.class);
                isRamLessFeatureSupportMethod.setAccessible(true);
            }
            // If the platform returns null, unboxing on the next line throws, and the catch turns
            // that into false without caching.
            final Boolean supported = (Boolean) isRamLessFeatureSupportMethod.invoke(null, "vivo.software.ramless.char");
            isRamLessScreen = supported;
            isRamLessFeatureSupportInit = true;
            return isRamLessScreen;
        } catch (Exception e) {
            VLogUtils.e("isFeatureSupport failed: " + e.toString());
            // Not cached, so each later call tries the reflection again.
            return false;
        }
    }

    /**
     * Null until first use; afterwards it holds the cached result of isAarOverSeas().
     */
    private static Boolean isOverseas;

    public static boolean isAarOverSeas() {
        if (isOverseas == null) {
            // Compares FLAVOR_OVERSEAS with the literal "Demestic"; the answer reflects
            // FLAVOR_OVERSEAS at the first call and stays fixed afterwards.
            isOverseas = isAarOverSeas("Demestic");
        }
        return isOverseas;
    }

    /**
     * 用于内海融合工程rom判断是否发海外包
     */
    public static boolean isAarOverSeasMergeRom(float ramSize) {
        // Both conditions must hold; e.g. a ramSize of 6 qualifies and 8 does not.
        return VReflectionUtils.isOverSeas() && ramSize <= 6;
    }

    public static boolean isAarOverSeas(String flavor) {
        // True only when flavor matches FLAVOR_OVERSEAS as currently set.
        return VStringUtils.equalNoNull(FLAVOR_OVERSEAS, flavor);
    }


    /**
     * 判断次屏幕
     *
     * @param context
     * @return
     */
    public static boolean isFoldSecondaryScreen(Context context) {
        String uniqueId = null;
        try {
            // Non-foldable devices answer false before any reflection.
            if (!isFold()) {
                return false;
            }
            DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
            Display display = displayManager.getDisplay(Display.DEFAULT_DISPLAY);
            Field displayInfoField;
            // Reads the hidden DisplayInfo of the default display through its private field; a
            // missing field or class lands in the catch and yields false.
            displayInfoField = display.getClass().getDeclaredField("mDisplayInfo");
            displayInfoField.setAccessible(true);
            Object displayInfo = displayInfoField.get(display);
            Class displayInfoClass = Class.forName("android.view.DisplayInfo");
            Field uniqueIdField = displayInfoClass.getDeclaredField("uniqueId");
            uniqueIdField.setAccessible(true);
            uniqueId = (String) uniqueIdField.get(displayInfo);
            // The result is the negation of this comparison: true whenever the default display's
            // unique id is anything other than "local:secondary", including null.
            boolean isSecondary = "local:secondary".equals(uniqueId);
            return !isSecondary;
        } catch (Exception e) {
            return false;
        }
    }

}
