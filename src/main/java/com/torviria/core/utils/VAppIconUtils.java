/*
 * Builds app icon bitmaps through a platform icon-redraw class reached by reflection, but only
 * when VRomVersionUtils reports style 16; otherwise, or on any failure, the caller's fallback
 * bitmap comes back. The context-only overload looks up the current package's own icon and hands
 * it to the Drawable overload, which does all the reflective work. The createIconDrawable
 * overloads wrap that result and pass a null fallback. The manager instance, its Method handles
 * and the last dark-icon state sent to it are cached in static fields on first use and reused by
 * every later call.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Method;

public class VAppIconUtils {
    private static final String TAG = "VAppIconUtils";
    /**
     * Value the context-only createIconBitmap passes as the intent argument.
     */
    public static final int CUT_TRANSPARENT_MARGIN = 3;
    /**
     * Bit ORed into intent when dark icons are followed in darken mode, e.g. intent 3 becomes 3 |
     * 4 = 7.
     */
    private static final int DARK_ICON = 4;
    /**
     * Fetched once through the static getInstance with the first caller's context; later calls
     * reuse it whatever context they pass.
     */
    private static Object sIconRedrawManger;
    private static Method sCreateIconBitmapMethod;
    private static Method sSetDarkIconMethod;
    /**
     * Last flag pair sent through setSupportDarkIcon; both start false, so a first call with both
     * flags false sends nothing.
     */
    private static boolean sFollowDarkIcon;
    private static boolean sNeedsDarkenEffect;
    /**
     * 风格v16适配，使用当前应用的图标生成 icon 的 Bitmap
     *
     * @param clsName Activity 类名（可为空）
     */
    public static Bitmap createIconBitmap(Context context, String clsName, boolean round, boolean darkIcon, Bitmap commIconBitmp) {
        Bitmap iconBitmap = commIconBitmp;
        if (VRomVersionUtils.isDomesticStyle16(context)) {
            try {
                String packageName = context.getPackageName();
                PackageManager pm = context.getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                Drawable icon = pm.getApplicationIcon(appInfo);
                // Delegates with CUT_TRANSPARENT_MARGIN as intent; if the package lookup throws,
                // the fallback bitmap is returned.
                iconBitmap = createIconBitmap(context, icon, packageName, clsName, round, darkIcon, CUT_TRANSPARENT_MARGIN, commIconBitmp);
            } catch (PackageManager.NameNotFoundException e) {
                if (VLogUtils.sIsDebugOn)
                    VLogUtils.e(TAG, "createIconBitmap error " + e.getMessage());
            }
        }
        return iconBitmap;
    }

    /**
     * 风格v16适配 生成 icon 的 Bitmap
     *
     * @param pack          应用包名
     * @param clsName       Activity 类名（可为空）
     * @param round         是否为圆角
     * @param cutTopJB      是否跟随深色图标
     */
    public static Bitmap createIconBitmap(Context context, Drawable icon, String pack,
                                          String clsName, boolean round, boolean cutTopJB, int intent,  Bitmap commIconBitmp) {
        Bitmap iconBitmap = commIconBitmp;
        if (VRomVersionUtils.isDomesticStyle16(context)) {
            try {
                if (sIconRedrawManger == null) {
                    // Resolved by name; if the class is absent, the outer catch logs and the
                    // fallback is returned.
                    Class<?> cls = Class.forName("com.vivo.content.IconRedrawManger");
                    Method mt = VReflectionUtils.getDeclaredMethodByClass(cls, "getInstance", Context.class);
                    mt.setAccessible(true);
                    sIconRedrawManger = mt.invoke(null, context);
                }

                if (sCreateIconBitmapMethod == null) {
                    sCreateIconBitmapMethod = sIconRedrawManger.getClass().getMethod("createIconBitmap",
                            Context.class, Drawable.class, String.class, String.class, boolean.class, int.class);
                    sCreateIconBitmapMethod.setAccessible(true);
                }

                try {
                    boolean darkenEffect = VDarkenUtil.needsDarkenEffect(context);
                    // With redraw support the dark choice travels in the intent bits of each call;
                    // without it, it is set on the manager as one shared switch.
                    if (VFeatureUtils.isSupportIconReDraw()) {
                        if (cutTopJB && darkenEffect) {
                            intent |= DARK_ICON; // 跟随深色图标，且处于深色模式
                        }
                    } else {
                        // Calls setSupportDarkIcon only when either flag differs from the last
                        // values sent, passing true only when both are true.
                        if (sFollowDarkIcon != cutTopJB || sNeedsDarkenEffect != darkenEffect) {
                            sFollowDarkIcon = cutTopJB;
                            sNeedsDarkenEffect = darkenEffect;
                            if (sSetDarkIconMethod == null) {
                                sSetDarkIconMethod = sIconRedrawManger.getClass().getMethod("setSupportDarkIcon", boolean.class);
                                sSetDarkIconMethod.setAccessible(true);
                            }
                            sSetDarkIconMethod.invoke(sIconRedrawManger, sFollowDarkIcon && sNeedsDarkenEffect);
                        }
                    }
                } catch (Exception e) {
                    // Failures here are only logged; icon creation below still runs, with intent
                    // unchanged.
                    if (VLogUtils.sIsDebugOn)
                        VLogUtils.e(TAG, "sSetDarkIconMethod error " + e.getMessage());
                }

                Object result = sCreateIconBitmapMethod.invoke(sIconRedrawManger, context, icon, pack, clsName, round, intent);
                // A null result keeps commIconBitmp.
                if (result != null)
                    iconBitmap = (Bitmap) result;
            } catch (Exception e) {
                if (VLogUtils.sIsDebugOn)
                    VLogUtils.e(TAG, "sCreateIconBitmapMethod error " + e.getMessage());
            }
        }
        return iconBitmap;
    }


    /**
     * 风格v16适配 生成 icon 的 Drawable
     *
     * @param clsName     Activity 类名（可为空）
     * @param round       是否为圆角
     * @param darkIcon    是否跟随深色图标
     */
    public static Drawable createIconDrawable(Context context, String clsName, boolean round, boolean darkIcon) {
        Bitmap iconBitmap = createIconBitmap(context, clsName, round, darkIcon, null);
        // Passes a null fallback, so this returns null when the style is not 16 or creation fails.
        return iconBitmap != null ? new BitmapDrawable(context.getResources(), iconBitmap) : null;
    }

    /**
     * 风格v16适配 生成 icon 的 Drawable
     *
     * @param pack       应用包名
     * @param clsName    Activity 类名（可为空）
     * @param round      是否为圆角
     * @param cutTopJB   是否跟随深色图标
     */
    public static Drawable createIconDrawable(Context context, Drawable icon, String pack,
                                              String clsName, boolean round, boolean cutTopJB, int intent) {
        Bitmap iconBitmap = createIconBitmap(context, icon, pack, clsName, round, cutTopJB, intent, null);
        // Same null fallback as the other overload; intent reaches the manager unchanged except
        // for the dark bit.
        return iconBitmap == null ? null : new BitmapDrawable(context.getResources(), iconBitmap);
    }
}
