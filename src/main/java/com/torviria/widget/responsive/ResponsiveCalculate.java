/*
 * Builds a ResponsiveState snapshot of the current window from an Activity, a plain Context or a
 * Context's own display. The snapshot holds window size, rotation, orientation, a rounded
 * window-to-screen percentage, a window-status code and a device-type code.
 * getResponsiveStateByContext unwraps the Context and routes to calculateDevice when an Activity
 * is found, else to calculateDeviceByContext. Both read Display sizes, derive the percentage, then
 * take codes from calculateWindowStatus and getDeviceType or getDeviceTypeByContext. The device
 * feature type is resolved lazily into static fields shared by all callers, and reflective handles
 * to hidden Configuration members are cached in static fields after first lookup.
 */
package com.torviria.widget.responsive;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 창 상태와 기기 유형을 계산하는 유틸리티 클래스입니다.
 */
public class ResponsiveCalculate {
    /**
     * Cached feature type read by getDeviceType and getDeviceTypeByContext; although public, a
     * value assigned here is overwritten by the first getFeatureType call unless isInitFeatureType
     * is already true.
     */
    public static String mFeatureType = "phone";
    private static final String TAG = "ResponsiveCalculate";
    /**
     * Shared by isInVivoFreeform, getWindowConfiguration and getWindowConfigurationRotation, so
     * whichever of them runs first resolves it for the others; the three Method fields below are
     * each resolved from the runtime class of the windowConfiguration object on first use.
     */
    private static Field windowConfigurationField;
    private static Method getWindowingModeMethod;
    private static Method getWindowBounds;
    private static Method getRotation;
    /**
     * Once true, getFeatureType returns mFeatureType directly and the reflective reads in
     * initFeatureType are not repeated.
     */
    public static boolean isInitFeatureType = false;

    /**
     * 기기 기능 유형을 초기화합니다.
     * 먼저 ro.vivo.device.type 속성을 읽고, 비어 있으면 FtDeviceInfo 에서 읽으며, 그래도 비어 있으면 phone 으로 설정합니다.
     */
    public static void initFeatureType() {
        // 1. initialize via ro.vivo.device.type
        mFeatureType = getSystemPropertiesDeviceType();
        // 2. initialize via FtDeviceInfo
        if (TextUtils.isEmpty(mFeatureType)) {
            mFeatureType = getFtDeviceInfoDeviceType();
        }
        // 3. 기기 유형 정보를 얻지 못하면 전화기로 간주
        if (TextUtils.isEmpty(mFeatureType)) {
            mFeatureType = "phone";
        }
        // Set even when the value fell back to phone, so a device that reports no type is not
        // queried again.
        isInitFeatureType = true;
    }

    /**
     * Never returns an empty value, because initFeatureType always ends with a non-empty string.
     */
    public static String getFeatureType() {
        if (!isInitFeatureType) {
            initFeatureType();
        }
        return mFeatureType;
    }

    /**
     * 주어진 콘텍스트를 통해 현재 창의 상태를 쿼리합니다.
     * @param context 호출한 쪽에서 전달한 실행 컨텍스트.
     */
    public static ResponsiveState getResponsiveStateByContext(final Context context) {
        // A null context yields null rather than a default state, so callers must check the
        // result.
        if (context != null) {
            Activity activity = getActivityFromContext(context);
            if (activity != null) {
                return getResponsiveState(activity);
            } else {
                // Contexts with no Activity in their wrapper chain are measured against the
                // WindowManager's display, and their window status is fixed at 0.
                return calculateDeviceByContext(context);
            }
        }
        return null;
    }

    /**
     * 콘텍스트에서 Activity 객체를 가져옵니다.
     * @param context android.content.Context 객체
     * @return 컨텍스트 래퍼 체인에서 찾은 Activity, 없으면 null
     */
    public static Activity getActivityFromContext(Context context) {
        // Activity is itself a ContextWrapper, so the check inside the loop finds it; the walk
        // ends with null when it reaches a base context that is not a ContextWrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Configuration 의 windowingMode 가 vivo 자유 창 모드인지 판별합니다.
     * @param configuration 현재 Configuration
     * @param activity 리플렉션 실패 시 확인할 Activity
     * @return 자유 창 모드이면 true
     */
    private static boolean isInVivoFreeform(final Configuration configuration, final Activity activity) {
        // Reads the hidden windowConfiguration field and its getWindowingMode through reflection;
        // on any failure it falls back to searching the Activity's configuration text, and if that
        // also throws the answer is false.
        try {
            final int windowMode;
            if (windowConfigurationField == null) {
                windowConfigurationField = Configuration.class.getField("windowConfiguration");
            }
            // Repeated on every call even when the field is cached, so access is in place before
            // each get.
            windowConfigurationField.setAccessible(true);
            final Object windowConfiguration = windowConfigurationField.get(configuration);
            if (getWindowingModeMethod == null) {
                // The method is taken from the runtime class of the first windowConfiguration
                // object seen and reused for later Configuration instances.
                getWindowingModeMethod = windowConfiguration.getClass().getMethod("getWindowingMode");
            }
            windowMode = (int) getWindowingModeMethod.invoke(windowConfiguration);
            VLogUtils.d(TAG, "isWindowInFreeFormByTaskInfo, windowingMode: " + windowMode);
            // 106: vivo 자유 창 모드
            return windowMode == 106;
        } catch (Exception e) {
            VLogUtils.d(TAG, "isWindowInFreeFormByTaskInfo error" + e);
            try {
                VLogUtils.d(TAG, "setInVivoFreeform == " + setInVivoFreeform(activity));
                return setInVivoFreeform(activity);
            } catch (Exception e1) {
                VLogUtils.d(TAG, "setInVivoFreeform error" + e1);
                return false;
            }
        }
    }

    /**
     * Depends on the exact text produced by Configuration.toString; a null activity throws here,
     * which the caller catches and turns into false.
     */
    private static boolean setInVivoFreeform(final Activity activity) {
        return activity.getResources().getConfiguration().toString().contains("mWindowingMode=vivofreeform");
    }

    /**
     * 리플렉션으로 Configuration.windowConfiguration 의 창 경계를 가져옵니다.
     *
     * @param configuration 현재 Configuration
     * @return 창 경계, 실패하면 null
     */
    private static Rect getWindowConfiguration(final Configuration configuration) {
        // Returns null on any reflective failure; calculateDevice treats null as zero width and
        // height and then falls back to the Display size.
        Rect rect = null;
        try {
            if (windowConfigurationField == null) {
                windowConfigurationField = Configuration.class.getField("windowConfiguration");
            }
            windowConfigurationField.setAccessible(true);
            final Object windowConfiguration = windowConfigurationField.get(configuration);
            if (getWindowBounds == null) {
                getWindowBounds = windowConfiguration.getClass().getMethod("getBounds");
            }
            rect = (Rect) getWindowBounds.invoke(windowConfiguration);
            VLogUtils.d(TAG, "getWindowBounds success");
        } catch (Exception e) {
            VLogUtils.d(TAG, "getWindowBounds error");
        }
        return rect;

    }

    /**
     * 리플렉션으로 Configuration.windowConfiguration 의 회전 값을 가져옵니다.
     *
     * @param configuration 현재 Configuration
     * @return 회전 값, 실패하면 0
     */
    private static int getWindowConfigurationRotation(final Configuration configuration) {
        // The failure value 0 equals Surface.ROTATION_0, so a failed lookup cannot be told apart
        // from natural rotation and is then treated as portrait.
        int rotation = 0;
        try {
            if (windowConfigurationField == null) {
                windowConfigurationField = Configuration.class.getField("windowConfiguration");
            }
            windowConfigurationField.setAccessible(true);
            final Object windowConfiguration = windowConfigurationField.get(configuration);
            if (getRotation == null) {
                getRotation = windowConfiguration.getClass().getMethod("getRotation");
            }
            rotation = (int) getRotation.invoke(windowConfiguration);
            VLogUtils.d(TAG, "getRotation success");
        } catch (Exception e) {
            VLogUtils.d(TAG, "getRotation error");
        }
        return rotation;

    }

    /**
     * 컨텍스트의 Display 와 windowConfiguration 회전 값으로 창 상태를 계산합니다.
     */
    public static ResponsiveState calculateDeviceByContextWindow(Context context) {
        // 창 크기
        int windowHeight;
        int windowWidth;
        // Uses the display the context is tied to rather than the WindowManager's display, so the
        // context must be associated with one.
        Display display = (Display) context.getDisplay();
        Point outSize = new Point();
        // getSize gives the area available to the app while getRealSize below gives the full
        // screen, and the percentage compares the two.
        display.getSize(outSize);
        windowHeight = outSize.y;
        windowWidth = outSize.x;
        // 실제 구성 화면 크기
        Point outRealSize = new Point();
        display.getRealSize(outRealSize);
        //현재 화면 회전 각도 가져오기
        int rotation = getWindowConfigurationRotation(context.getResources().getConfiguration());
        // 창과 화면 비율을 계산합니다.
        // display orientation
        int deviceWidth = outRealSize.x;
        int deviceHeight = outRealSize.y;
        int proportion = 0;
        // Landscape rotations compare widths and portrait rotations compare heights; for example a
        // 1200-wide window on a 2400-wide screen gives 1200*100/2400+0.5 = 50.5, truncated to 50,
        // and 1500 of 2400 in portrait gives 62.5+0.5, truncated to 63. Any other rotation value
        // leaves 0.
        switch (rotation) {
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                // land orientation
                proportion = (int) ((windowWidth * 1.0 * 100.0 / deviceWidth * 1.0) + 0.5);
                break;
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                proportion = (int) ((windowHeight * 1.0 * 100.0 / deviceHeight * 1.0) + 0.5);
        }

        // Here orientation is derived from the rotation and then passed to calculateWindowStatus,
        // which uses it to pick height bands or width bands.
        int orientation = getOrientationByRotation(rotation);
        int windowStatus = calculateWindowStatus(display, context, orientation);
        ResponsiveState responsiveState = new ResponsiveState();
        responsiveState.setDisplay(display).setProportion(proportion)
                .setRotation(rotation).setOrientation(orientation)
                .setWindowHeight(windowHeight)
                .setWindowStatus(windowStatus)
                .setDeviceType(getDeviceTypeByContext(context))
                .setWindowWidth(windowWidth);
        return responsiveState;
    }

    /**
     * Same steps as calculateDeviceByContextWindow, but it reads the WindowManager's display and
     * Display.getRotation, and it sets window status 0, which is neither a portrait code in
     * getOrientation nor a code counted by isMultWindow.
     */
    public static ResponsiveState calculateDeviceByContext(Context context) {
        Display display = getDisplay(context);
        int rotation;

        // 창 크기
        int windowHeight;
        int windowWidth;
        Point outSize = new Point();
        display.getSize(outSize);
        windowHeight = outSize.y;
        windowWidth = outSize.x;

        // 실제 구성 화면 크기
        Point outRealSize = new Point();
        display.getRealSize(outRealSize);
        // 현재 화면 회전 각도 가져오기
        rotation = display.getRotation();

        // 창과 화면 비율을 계산합니다.
        // display orientation
        int deviceWidth = outRealSize.x;
        int deviceHeight = outRealSize.y;
        int proportion = 0;
        switch (rotation) {
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                // land orientation
                proportion = (int) ((windowWidth * 1.0 * 100.0 / deviceWidth * 1.0) + 0.5);
                break;
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                proportion = (int) ((windowHeight * 1.0 * 100.0 / deviceHeight * 1.0) + 0.5);
        }
        int orientation = getOrientationByRotation(rotation);

        ResponsiveState responsiveState = new ResponsiveState();
        responsiveState.setDisplay(display).setProportion(proportion)
                .setRotation(rotation).setOrientation(orientation)
                .setWindowHeight(windowHeight)
                .setWindowStatus(0)
                .setDeviceType(getDeviceTypeByContext(context))
                .setWindowWidth(windowWidth);
        return responsiveState;
    }

    /**
     * Activity 의 창 상태를 계산합니다.
     *
     * @param activity android.app.Activity 개체의 인스턴스입니다.
     */
    public static ResponsiveState getResponsiveState(Activity activity) {
        if (activity != null) {
            return calculateDevice(activity);
        }
        return null;
    }

    /**
     * Activity 의 창 크기와 상태를 계산합니다.
     *
     * @param activity 실행 중인 Activity 객체
     */
    public static ResponsiveState calculateDevice(Activity activity) {
        // Computes the Activity snapshot, where the window status and device type depend on the
        // multi-window and freeform checks in calculateWindowStatus.
        Display display = getDisplay(activity);
        int mRotation;

        // 창 크기
        int mWindowHeight;
        int mWindowWidth;
        Point outSize = new Point();
        display.getSize(outSize);
        mWindowHeight = outSize.y;
        mWindowWidth = outSize.x;

        // 실제 구성 화면 크기
        Point outRealSize = new Point();
        display.getRealSize(outRealSize);

        // 절대 창 크기
        int mAbsHeight = 0;
        int mAbsWidth = 0;
        int targetSdk = activity.getApplicationContext().getApplicationInfo().targetSdkVersion;
        // For apps targeting below 35, the reflected windowConfiguration bounds replace the
        // Display size; at 35 or above, or when reflection returns null, the zero values make
        // every later use fall back to getSize.
        if (targetSdk < 35) {
            Rect windowConfigurationBounds = getWindowConfiguration(activity.getResources().getConfiguration());
            mAbsHeight = windowConfigurationBounds != null ? windowConfigurationBounds.height() : 0;
            mAbsWidth = windowConfigurationBounds != null ? windowConfigurationBounds.width() : 0;
        }
        // 현재 화면 회전 각도 가져오기
        mRotation = display.getRotation();
        // 창과 화면 비율을 계산합니다.
        // display orientation
        int deviceWidth = outRealSize.x;
        int deviceHeight = outRealSize.y;
        int proportion = 0;
        switch (display.getRotation()) {
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                // land orientation
                proportion = (int) (((mAbsWidth == 0 ? mWindowWidth : mAbsWidth) * 1.0 * 100.0 / deviceWidth * 1.0) + 0.5);
                break;
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                proportion = (int) (((mAbsHeight == 0 ? mWindowHeight : mAbsHeight) * 1.0 * 100.0 / deviceHeight * 1.0) + 0.5);
        }
        int windowStatus = calculateWindowStatus(display, activity);
        // Orientation here is derived from the status code, not the rotation, so a freeform status
        // of 256 always reports landscape.
        int orientation = getOrientation(windowStatus);
        ResponsiveState responsiveState = new ResponsiveState();
        responsiveState.setDisplay(display).setProportion(proportion)
                .setRotation(mRotation).setOrientation(orientation)
                .setWindowHeight(mAbsHeight == 0 ? mWindowHeight : mAbsHeight)
                .setWindowStatus(windowStatus)
                .setWindowWidth(mAbsWidth == 0 ? mWindowWidth : mAbsWidth)
                .setDeviceType(getDeviceType(activity, isMultWindow(windowStatus)));
        return responsiveState;
    }


    /**
     * Maps the feature type to a code: tablet 2, flip 16, foldable 4 or 8, and 1 for phone, any
     * unknown type, or a foldable with a null activity. Outside multi-window a foldable is decided
     * by the configuration's long-screen flag, inside it by the display aspect ratio.
     */
    public static int getDeviceType(Activity activity, boolean isMultiWindow) {
        String featureType = getFeatureType();
        switch (featureType) {
            case "foldable": // 접이식 기기
                if (activity != null) {
                    final Configuration configuration = activity.getResources().getConfiguration();
                    if (configuration != null) {
                        // The mask isolates the long-screen bits; if they hold LONG_UNDEFINED,
                        // neither branch returns and the switch falls through to 1.
                        int screenLayout = (configuration.screenLayout) & Configuration.SCREENLAYOUT_LONG_MASK;
                        if (!isMultiWindow) {
                            if (screenLayout == Configuration.SCREENLAYOUT_LONG_YES) {
                                return 4;
                            } else if (screenLayout == Configuration.SCREENLAYOUT_LONG_NO) {
                                return 8;
                            }
                        } else {
                            if (isFolderByDisplay(activity)) {
                                return 4;
                            }
                            return 8;
                        }
                    }
                }
                break;
            case "flip": // 플립 폰
                return 16;
            case "tablet": // 테블릿
                return 2;
        }
        return 1;
    }

    /**
     * Unlike getDeviceType, a foldable is always judged by display aspect ratio here, because no
     * Configuration or multi-window state is consulted.
     */
    public static int getDeviceTypeByContext(Context context) {
        String featureType = getFeatureType();
        switch (featureType) {
            case "foldable": // 접이식 기기
                if (context != null) {
                    if (isFolderByDisplay(context)) {
                        return 4;
                    }
                    return 8;
                }
                break;
            case "flip": // 플립 폰
                return 16;
            case "tablet": // 테블릿
                return 2;
        }
        return 1;
    }

    /**
     * 기본 Display 객체를 가져옵니다.
     *
     * @param context android.content.Context 객체의 인스턴스입니다.
     */
    public static Display getDisplay(Context context) {
        WindowManager mWm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return mWm.getDefaultDisplay();
    }

    /**
     * Compares the long side to the short side of the maximum window bounds against 1.67; for
     * example 1080x2400 gives 2.22 and returns true, while 1916x2160 gives about 1.13 and returns
     * false. Any Throwable, including a missing service, returns false.
     */
    public static boolean isFolderByDisplay(Context context) {
        try {
            WindowManager mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Rect bounds = mWindowManager.getMaximumWindowMetrics().getBounds();
            float screenHeight = bounds.height();
            float screenWidth = bounds.width();
            if (VGridDelegateUtils.isSplitLayout(context)) {
                // In split layout the right edge coordinate replaces the width; the two are equal
                // only when the bounds start at x = 0.
                screenWidth = bounds.right;
            }
            // 긴 변과 짧은 변의 비율
            float f = screenHeight > screenWidth ? screenHeight / screenWidth : screenWidth / screenHeight;
            VLogUtils.e(TAG, "screenHeight: " + screenHeight + "screenWidth：" + screenWidth);
            return f > 1.67f;
        } catch (Throwable e) {
            VLogUtils.e(TAG, "isFolderByDisplay error : " + e.getMessage());
        }
        return false;
    }

    /**
     * Decides whether the window lies in the top half in portrait or the left half in landscape by
     * comparing the root view's centre on screen with the screen middle; for example a window from
     * y = 1250 with height 1150 on a 2400-high screen has centre 1825 > 1200 and returns false.
     * The root view must already be measured, or its size reads as 0.
     */
    public static boolean isWindowScreenTopLeft(View view, ResponsiveState currentState) {
        if (currentState.mWindowStatus == 256) {
            // 자유 창은 항상 왼쪽 위로 간주합니다.
            return true;
        }
        View rootView = view.getRootView();
        WindowManager windowManager = (WindowManager) view.getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        boolean windowScreenTopLeft = true;
        final int[] results = new int[2];
        rootView.getLocationOnScreen(results);
        // Orientation is taken from the stored rotation, not from mOrientation, so both code paths
        // of ResponsiveState give the same axis choice here.
        int currentOrientation = getOrientationByRotation(currentState.mRotation);
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            int viewBottom = results[1] + rootView.getMeasuredHeight();
            int screenMiddle = metrics.heightPixels / 2;
            // The window counts as top or left when its centre does not pass the middle of the
            // screen.
            windowScreenTopLeft = (results[1] + viewBottom) / 2 <= screenMiddle;
        } else {
            int viewRight = results[0] + rootView.getMeasuredWidth();
            int screenMiddle = metrics.widthPixels / 2;
            windowScreenTopLeft = (results[0] + viewRight) / 2 <= screenMiddle;
        }
        return windowScreenTopLeft;
    }

    /**
     * Returns 1 when context or display is null. Otherwise it returns 256 if the resource window
     * is smaller than the real screen on both axes and the freeform setting is on. In portrait,
     * the height percentage maps (20,40] to 8, (40,55] to 4, (55,80) to 2 and anything else to 1;
     * landscape maps the width percentage to 128, 64, 32 or 16 in the same bands.
     */
    public static int calculateWindowStatus(Display display, Context context, int orientation) {
        int mWindowStatus = 1;
        if (context != null && display != null) {
            // 절대 창 크기
            int mAbsHeight;
            int mAbsWidth;
            Rect bounds = new Rect();
            // 실제 구성 화면 크기
            Point outRealSize = new Point();
            display.getRealSize(outRealSize);
            // The rect only restates the real size, so mAbsHeight and mAbsWidth equal
            // outRealSize.y and outRealSize.x.
            bounds.set(0, 0, outRealSize.x, outRealSize.y);
            mAbsHeight = bounds.height();
            mAbsWidth = bounds.width();

            // 창 크기
            int windowHeight;
            int windowWidth;
            Point outSize = new Point();
            display.getSize(outSize);
            windowHeight = outSize.y;
            windowWidth = outSize.x;
            // Rect(0,0,windowWidth,windowHeight)
            Rect b = new Rect();
            b.set(0, 0, outSize.x, outSize.y);
            // 리소스 기준 창 크기
            windowHeight = context.getResources().getDisplayMetrics().heightPixels;
            windowWidth = context.getResources().getDisplayMetrics().widthPixels;
            VLogUtils.i(TAG, "calculateResponsiveState"
                    + " mAbsHeight:" + mAbsHeight
                    + " ,mAbsWidth:" + mAbsWidth
                    + " ,windowHeight: " + windowHeight
                    + " ,windowWidth: " + windowWidth
                    + " ,displayHeight: " + b.height()
                    + " ,displayWidth: " + b.width()
                    + " , orien=" + orientation);
            if (windowWidth < mAbsWidth && windowHeight < mAbsHeight && isInFreeFormMode(context)) {
                mWindowStatus = 256;
                return mWindowStatus;
            }

            //가로 세로 화면
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // 높이에 따라
                float heightPercentage = ((float) windowHeight) / mAbsHeight * 100;
                VLogUtils.d(TAG, "PORTRAIT heightPercentage =" + heightPercentage);
                if ((heightPercentage > 20) && (heightPercentage <= 40)) {
                    mWindowStatus = 8;
                } else if ((heightPercentage > 40) && (heightPercentage <= 55)) {
                    mWindowStatus = 4;
                } else if ((heightPercentage > 55) && (heightPercentage < 80)) {
                    mWindowStatus = 2;
                } else {
                    mWindowStatus = 1;
                }
            } else {
                float widthPercentage = ((float) windowWidth) / mAbsWidth * 100;
                VLogUtils.d(TAG, "LANDSCAPE widthPercentage =" + widthPercentage);
                if ((widthPercentage > 20) && (widthPercentage <= 40)) {
                    mWindowStatus = 128;
                } else if ((widthPercentage > 40) && (widthPercentage <= 55)) {
                    mWindowStatus = 64;
                } else if ((widthPercentage > 55) && (widthPercentage < 80)) {
                    mWindowStatus = 32;
                } else {
                    mWindowStatus = 16;
                }
            }
        }
        return mWindowStatus;
    }

    /**
     * Activity 의 창 상태를 계산합니다.
     *
     * @param display   android.view.Display 객체의 실제 인스턴스.
     * @param activity 창 상태를 계산할 Activity 인스턴스입니다.
     * @return 창 상태를 반환합니다.
     */
    public static int calculateWindowStatus(Display display, Activity activity) {
        // Order matters: the windowing-mode check runs first on SDK versions above
        // UPSIDE_DOWN_CAKE. A non-multi-window activity then returns 1 or 16 from its
        // configuration orientation. The window-callback check and the settings check follow, and
        // only after them do the size bands apply.
        int mWindowStatus = 1;
        if (activity != null && display != null) {
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE && isInVivoFreeform(activity.getResources().getConfiguration(), activity)) {
                return 256;
            }
            if (!activity.isInMultiWindowMode()) {
                if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { // 세로 화면
                    return 1;
                } else {
                    return 16;
                }
            }

            // 자유 창 모드여부 판별
            if(isWindowModeFreeForm(activity)) {
                return 256;
            }
            // 절대 창 크기
            int mAbsHeight;
            int mAbsWidth;
            Rect bounds = new Rect();
            // 실제 구성 화면 크기
            Point outRealSize = new Point();
            display.getRealSize(outRealSize);
            bounds.set(0, 0, outRealSize.x, outRealSize.y);
            mAbsHeight = bounds.height();
            mAbsWidth = bounds.width();

            // 창 크기
            int windowHeight;
            int windowWidth;
            Point outSize = new Point();
            display.getSize(outSize);
            windowHeight = outSize.y;
            windowWidth = outSize.x;
            // Rect(0,0,windowWidth,windowHeight)
            Rect b = new Rect();
            b.set(0, 0, outSize.x, outSize.y);
            // 리소스 기준 창 크기
            windowHeight = activity.getResources().getDisplayMetrics().heightPixels;
            windowWidth = activity.getResources().getDisplayMetrics().widthPixels;
            VLogUtils.i(TAG, "calculateResponsiveState"
                    + " mAbsHeight:" + mAbsHeight
                    + " ,mAbsWidth:" + mAbsWidth
                    + " ,windowHeight: " + windowHeight
                    + " ,windowWidth: " + windowWidth
                    + " ,displayHeight: " + b.height()
                    + " ,displayWidth: " + b.width()
                    + " , responsive_6.0.0.9");

            if (windowWidth < mAbsWidth && windowHeight < mAbsHeight && isInFreeFormMode(activity)) {
                return 256;
            }
            // Width bands are used only when the window is narrower than 95 percent of the screen;
            // for example on a 2400-wide screen a 2300-wide window (at least 2280) uses height
            // bands, while 1190 gives 49.6 percent and status 64.
            if (windowWidth != mAbsWidth && !(windowWidth >= mAbsWidth * 0.95)) {
                // 너비에 따라
                float widthPercentage = ((float) windowWidth) / mAbsWidth * 100;
                if ((widthPercentage > 20) && (widthPercentage <= 40)) {
                    mWindowStatus = 128;
                } else if ((widthPercentage > 40) && (widthPercentage <= 55)) {
                    mWindowStatus = 64;
                } else if ((widthPercentage > 55) && (widthPercentage < 80)) {
                    mWindowStatus = 32;
                } else {
                    // Reached only for widths at or below 20 percent or from 80 up to 95 percent;
                    // multi-window mode was already true above, so unless it changed in between
                    // this returns 64, otherwise the status stays 1.
                    if (activity.isInMultiWindowMode()) {
                        return 64;
                    }
                }
            } else {
                // 높이에 따라
                float heightPercentage = ((float) windowHeight) / mAbsHeight * 100;
                if ((heightPercentage > 20) && (heightPercentage <= 40)) {
                    mWindowStatus = 8;
                } else if ((heightPercentage > 40) && (heightPercentage <= 55)) {
                    mWindowStatus = 4;
                } else if ((heightPercentage > 55) && (heightPercentage < 80)) {
                    mWindowStatus = 2;
                } else {
                    if (activity.isInMultiWindowMode()) {
                        return 4;
                    }
                }
            }
        }
        return mWindowStatus;
    }

    /**
     * 자유 창 모드인지 판별합니다.
     *
     * @param context android.content.Context 실행 컨텍스트.
     * @return 자유 창이면 true, 그렇지 않으면 false 를 반환합니다.
     */
    public static boolean isInFreeFormMode(Context context) {
        // Reads an integer system setting that defaults to 0 when absent; only the value 1 counts
        // as freeform, and any exception yields false.
        try {
            int freeMode = Settings.System.getInt(
                    context.getContentResolver(), "smartmultiwindow_freeform", 0);
            return freeMode == 1;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 윈도우 모드가 자유 창인지 판별
     * @return 자유 창이면 true
     */
    public static boolean isWindowModeFreeForm(Activity activity) {
        // Looks up getWindowControllerCallback among the methods declared by the window's
        // superclass, invokes it, then searches the callback's declared methods for the
        // freeform-mode query and invokes that. When several methods share a name the last match
        // is kept, and any failure, including a missing method, leaves the result false.
        if (activity == null) {
            return false;
        }
        boolean isFreeformWindow = false;
        Window window = activity.getWindow();
        try {
            Method mWindowcallbackmth  = null;
            Method methodis = null;
            Class<?> windowClass = window.getClass();
            if (windowClass != null && windowClass.getSuperclass() != null) {
                Method[] methods = windowClass.getSuperclass().getDeclaredMethods();
                for(Method method:methods) {
                    if(method != null && "getWindowControllerCallback".equals(method.getName())) {
                        mWindowcallbackmth = method;
                    }
                }
            }
            if (mWindowcallbackmth != null) {
                Object callback = mWindowcallbackmth.invoke(window);
                if (callback != null) {
                    Method[] cmethods = callback.getClass().getDeclaredMethods();
                    for(Method method:cmethods) {
                        if(method != null && "isInVivoFreeformMode".equals(method.getName())) {
                            methodis = method;
                        }
                    }
                    isFreeformWindow  = (boolean) methodis.invoke(callback);
                }
            } else {
                VLogUtils.e(TAG, "<isWindowModeFreeForm> registerActivityObserver not implement in IActivityManager");
            }
        } catch (Exception e) {
            VLogUtils.e(TAG, "<isWindowModeFreeForm> registerActivityObserver-e = ", e);
        }
        return isFreeformWindow;
    }


    /**
     * 리플렉션으로 인자 없는 메서드를 호출합니다.
     *
     * @param target    객체
     * @param className class name
     * @param method    메서드 이름
     * @return 호출 결과, 실패하면 null
     */
    public static Object invokeMethodCustom(Object target, String className, String method) {
        // getMethod finds only public methods, including inherited ones, so a null target works
        // only for a static method; any failure returns null.
        Object res = null;
        Method m;
        try {
            Class<?> cl = Class.forName(className);
            m = cl.getMethod(method);
            if (m != null) {
                m.setAccessible(true);
                res = m.invoke(target);
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return res;
    }

    /**
     * FtDeviceInfo 리플렉션으로 기기 유형을 가져옵니다.
     *
     * @return deviceType
     */
    public static String getFtDeviceInfoDeviceType() {
        // Creates an instance through the no-argument constructor and calls its getDeviceType; any
        // Throwable returns the empty string, so initFeatureType moves on to its phone fallback.
        String typeDevice = "";
        try {
            Class<?> ftDeviceCl = Class.forName("android.util.FtDeviceInfo");
            typeDevice = (String) ftDeviceCl.getDeclaredMethod("getDeviceType").invoke(ftDeviceCl.newInstance());
        } catch (Throwable e) {
        }
        return typeDevice;
    }

    /**
     * 시스템 속성 ro.vivo.device.type 에서 기기 유형을 읽습니다.
     *
     * @return deviceType
     */
    public static String getSystemPropertiesDeviceType() {
        // SystemProperties.get is static, so the class object passed as receiver is ignored; an
        // unset property gives an empty string and initFeatureType then tries FtDeviceInfo.
        String typeDevice = "";
        try {
            Class<?> classType = Class.forName("android.os.SystemProperties");
            final Method get = classType.getDeclaredMethod("get", String.class);
            typeDevice = (String) get.invoke(classType, "ro.vivo.device.type");
        } catch (Throwable e) {
        }
        return typeDevice;
    }

    /**
     * Only the listed codes mean portrait; every other value, including 16 to 128, 256 and the 0
     * set by calculateDeviceByContext, maps to landscape.
     */
    public static int getOrientation(int windowStatus) {
        if (windowStatus == 1 || // 전체 창
                windowStatus == 8 || // 1/3 창
                windowStatus == 4 || // 1/2 창
                windowStatus == 2 || // 2/3 창
                windowStatus == 15) {
            return Configuration.ORIENTATION_PORTRAIT;
        } else {
            return Configuration.ORIENTATION_LANDSCAPE;
        }
    }

    /**
     * ROTATION_90, ROTATION_270 and any value other than 0 or 180 map to landscape.
     */
    public static int getOrientationByRotation(int rotation) {
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            return Configuration.ORIENTATION_PORTRAIT;
        } else {
            return Configuration.ORIENTATION_LANDSCAPE;
        }
    }

    /**
     * The full-window codes 1 and 16 and the context status 0 are excluded, while freeform 256
     * counts as multi-window, which makes getDeviceType judge foldables by aspect ratio.
     */
    public static boolean isMultWindow(int windowStatus) {
        return (windowStatus == 8
                || windowStatus == 4
                || windowStatus == 2
                || windowStatus == 128
                || windowStatus == 64
                || windowStatus == 32
                || windowStatus == 256);
    }
}
