/*
 * Captures the screen area behind a widget as a bitmap, using hidden window-manager capture APIs
 * reached by reflection, and finds the AppWidgetHostView that holds a widget. takeScreenShot
 * chooses the crop rectangle and passes it to screenShotByReflect. It then returns a software copy
 * of the result and recycles the captured bitmap. screenShotByReflect maps the crop into the
 * display's rotation through dealScreenRotationRect, captures the primary display, and rotates the
 * result back with rotateBitmapImage.
 */
package com.vivo.launchercopilot.blur;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import com.vivo.launchercopilot.utils.Logit;

public class WidgetUtils {
    private static final String TAG = "WidgetUtils";
    private static final String VISUAL_REGION = "visualRegion";
    /**
     * Resolved lazily on first capture and then reused as parameter types when the capture methods
     * are looked up by reflection.
     */
    private static Class<?> captureArgsClazz;
    private static Class<?> screenCaptureListenerClazz;

    private static final int DISPLAY_ID_PRIMARY = 0;

    private static final int PORTRAIT_SCREEN = 1;
    /**
     * Compared with the window manager's rotation value: LANDSCAPE_LEFT selects the 90 degree
     * mappings and LANDSCAPE_RIGHT selects the 270 degree ones.
     */
    private static final int LANDSCAPE_LEFT = 1;
    private static final int LANDSCAPE_RIGHT = 3;

    /**
     * Returns the nearest AppWidgetHostView ancestor, or null when no ancestor is one, as for a
     * detached view with no parent.
     */
    public static AppWidgetHostView getWidgetHostView(View widget) {
        ViewParent parent = widget.getParent();
        while (parent != null) {
            if (parent instanceof AppWidgetHostView) {
                return (AppWidgetHostView) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * Uses the same parent walk as getWidgetHostView, but only the first host found is checked
     * against the package name. False is returned when there is no host at all.
     */
    public static boolean isAttachToHiboard(View widget) {
        ViewParent parent = widget.getParent();
        while (parent != null) {
            if (parent instanceof AppWidgetHostView) {
                String packageName =
                        ((AppWidgetHostView) parent).getContext().getPackageName();
                Logit.d(TAG, "widget attach to " + packageName);
                return TextUtils.equals(packageName, "com.vivo.hiboard");
            }
            parent = parent.getParent();
        }
        return false;
    }

    public static Bitmap takeScreenShot(Context context, View widget, boolean isScrolling) {
        // currentThreadTimeMillis counts this thread's CPU time, so the logged duration leaves out
        // time spent blocked during the capture.
        long startTime = SystemClock.currentThreadTimeMillis();
        Rect widgetRect = new Rect();
        // The host's getViewAttribute bundle may carry a visualRegion Rect. When present it is
        // used instead of the widget's own visible bounds.
        Bundle bundle =
            (Bundle) ReflectUtils.callObjectMethod(getWidgetHostView(widget), "getViewAttribute");
        try {
            if (bundle == null || !bundle.containsKey(VISUAL_REGION)) {
                Logit.d(TAG, "takeScreenShot  bundle no visualRegion");
                widget.getGlobalVisibleRect(widgetRect);
            } else {
                widgetRect = bundle.getParcelable(VISUAL_REGION);
            }
        } catch (Exception e) {
            // On an exception the crop keeps what it held before, at worst the empty Rect created
            // above, and the capture still goes ahead.
            Logit.e(TAG, "get visualRegion error = " + e);
        }
        Logit.d(TAG, "takeScreenShot  widgetRect = " + widgetRect);

        // screenShotByReflect may rewrite this Rect in place for a rotated display, so after this
        // call it may no longer hold widget coordinates.
        Bitmap bitmap = screenShotByReflect(context, widgetRect ,isScrolling);
        Bitmap result = null;
        if (bitmap != null) {
            try {
                Bitmap.Config config = bitmap.getConfig();
                // Hardware bitmaps allow no software pixel access, so they are copied to an
                // immutable ARGB_8888 bitmap. Any other config gets a mutable copy in the same
                // config.
                result =  config == Bitmap.Config.HARDWARE ? bitmap.copy(Bitmap.Config.ARGB_8888, false) : bitmap.copy(config, true);
            } catch (Exception e) {
                Logit.e(TAG,"takeScreenShot error:" + e.getMessage());
                result = null;
            } finally {
                // The captured bitmap is released whether or not the copy succeeded, so the caller
                // only ever holds the copy.
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }
        long endTime = SystemClock.currentThreadTimeMillis();
        Logit.d(TAG, "shot time: " + (endTime - startTime) + " ms");
        return result;
    }

    /**
     * The steps run in a fixed order: get the window manager service, remap the crop, build
     * CaptureArgs, create the listener, capture, then read the listener's buffer. An exception is
     * logged, and whatever bitmap was reached is returned: null before asBitmap, or the unrotated
     * bitmap if the rotation step throws.
     */
    private static Bitmap screenShotByReflect(Context context, Rect sourceCrop, boolean isScrolling) {
        Bitmap bitmap = null;
        try {
            /*获取 IWindowManager 对象*/
           Object windowManagerObj = ReflectUtils.invokeStaticMethodForResult(
                    "android.view.WindowManagerGlobal", "getWindowManagerService", null, null);
            int displayRotation = 0;
            

            // On most devices the crop is always remapped. When isDeviceFoldAndScreenAsPad is
            // true, it is remapped only in portrait configuration; otherwise displayRotation stays
            // 0, and neither the crop nor the bitmap is rotated.
            if (!DeviceUtils.isDeviceFoldAndScreenAsPad(context)) {
                // 获取displayRotation，处理sourceCrop坐标值。折叠屏的时候单独处理
                displayRotation = dealScreenRotationRect(context,sourceCrop,windowManagerObj,displayRotation);
            } else {
                // 折叠屏场景。仅竖屏时按旋转角度处理
                int orientation = context.getResources().getConfiguration().orientation;
                Logit.d(TAG, "screenShotByReflect  orientation =" + orientation);
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    displayRotation = dealScreenRotationRect(context,sourceCrop,windowManagerObj,displayRotation);
                }
            }

            Object captureArgsBuilderObj = ReflectUtils.createObject("android.window.ScreenCapture$CaptureArgs$Builder", null, null);
            ReflectUtils.callObjectMethod(captureArgsBuilderObj, "setSourceCrop", new Class[] { Rect.class }, sourceCrop);
            /* boolean captureSecureLayers */
            ReflectUtils.callObjectMethod(captureArgsBuilderObj, "setCaptureSecureLayers", new Class[] { boolean.class }, true);
            /* boolean allowProtected */
            ReflectUtils.callObjectMethod(captureArgsBuilderObj, "setAllowProtected", new Class[] { boolean.class }, true);
            Object captureArgsObj = ReflectUtils.callObjectMethod(captureArgsBuilderObj, "build", null,null);
            /* 构造 Listener 通过 listener 获取目标 bitmap */
            Object listenerObj = ReflectUtils.invokeStaticMethodForResult("android.window.ScreenCapture", "createSyncCaptureListener", null, null);
            if (captureArgsClazz == null) {
                captureArgsClazz = ReflectUtils.getClass("android.window.ScreenCapture$CaptureArgs");
            }
            if (screenCaptureListenerClazz == null) {
                screenCaptureListenerClazz = ReflectUtils.getClass("android.window.ScreenCapture$ScreenCaptureListener");
            }
            // While scrolling, the listed launcher activity layers are left out of the capture.
            // The array is passed as given, including its first element.
            if (isScrolling) {
                // 排除桌面
                String[] excludeLayers = new String[]{"captureExcludeOnly",
                        "com.android.launcher3/com.android.launcher3.Launcher",
                        "com.android.launcher3/com.evmerel.launcher2.Launcher"};
                ReflectUtils.callObjectMethod(windowManagerObj, "captureDisplayExcludeLayers", new Class[] { int.class, captureArgsClazz,screenCaptureListenerClazz,String[].class }, DISPLAY_ID_PRIMARY , captureArgsObj , listenerObj, excludeLayers);
            } else {
                ReflectUtils.callObjectMethod(windowManagerObj, "captureDisplay", new Class[] { int.class, captureArgsClazz, screenCaptureListenerClazz }, DISPLAY_ID_PRIMARY ,captureArgsObj, listenerObj);
            }

            Object screenshotBufferObj = ReflectUtils.callObjectMethod(listenerObj, "getBuffer", null, null);
            bitmap = (Bitmap) ReflectUtils.callObjectMethod(screenshotBufferObj, "asBitmap",null, null);
            if (displayRotation != 0) {
                bitmap = rotateBitmapImage(bitmap, displayRotation);
            }
        } catch (Exception e) {
            Logit.e(TAG, "screenShotByReflect error",e);
        }

        Logit.d(TAG, "screenShotByReflect bitmap is " + bitmap);
        return bitmap;
    }

    /**
     * Rotation 1 turns the bitmap by 90 degrees and any other value by 270 degrees, so a 400x200
     * capture comes back as 200x400.
     */
    private static Bitmap rotateBitmapImage(Bitmap bitmap, int displayRotation) {
        Matrix matrix = new Matrix();
        if (displayRotation == LANDSCAPE_LEFT) {
            matrix.postRotate(90);
        } else {
            matrix.postRotate(270);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Keeps the passed rotation if the window manager returns no Integer. sourceCrop is rewritten
     * in place: rotation 1 uses the DisplayMetrics width, rotation 3 uses the height, and any
     * other rotation leaves the crop unchanged.
     */
    private static int dealScreenRotationRect(Context context,Rect sourceCrop,Object windowManagerObj,int displayRotation) {
        Object displayRotationObj = ReflectUtils.callObjectMethod(windowManagerObj, "getDefaultDisplayRotation",  null, null);
        if (displayRotationObj instanceof Integer) {
            displayRotation = (Integer) displayRotationObj;
        }
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        // 竖屏坐标点转换
        if (displayRotation == LANDSCAPE_LEFT) {
            // Example with width 2400: the crop (100,200,500,400), which is 400x200, becomes left
            // 200, top 2400-500=1900, right 400 and bottom 2300, so width and height swap.
            int changeValue = sourceCrop.top;
            int rightValue = sourceCrop.right;
            int heightValue = sourceCrop.height();
            int widthValue = sourceCrop.width();

            sourceCrop.left = changeValue;
            sourceCrop.top = width - rightValue;
            sourceCrop.right = changeValue + heightValue;
            sourceCrop.bottom = sourceCrop.top + widthValue;
        } else if (displayRotation == LANDSCAPE_RIGHT) {
            int changeValue = sourceCrop.left;
            int topValue = sourceCrop.top;
            int heightValue = sourceCrop.height();
            int widthValue = sourceCrop.width();

            // Example with height 1080: the crop (100,200,500,400) becomes left 1080-200-200=680,
            // top 100, right 880 and bottom 500.
            sourceCrop.left = height - topValue - heightValue;
            sourceCrop.top = changeValue;
            sourceCrop.right = sourceCrop.left + heightValue;
            sourceCrop.bottom = sourceCrop.top + widthValue;
        }
        Logit.d(TAG, "screenShotByReflect  sourceCrop =" + sourceCrop + " , displayRotation = " + displayRotation);
        return displayRotation;
    }

}
