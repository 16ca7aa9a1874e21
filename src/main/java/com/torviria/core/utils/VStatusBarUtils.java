/*
 * Reads the status bar height from the platform's dimension resources and the display's full pixel
 * height, and compares them with the window's visible frame to judge whether the status bar is
 * showing. isShowStatusBar combines getStatusBarHeight and getRealHeight, and showStatusBar
 * changes the decor view's system UI flags.
 */
package com.torviria.core.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

/**
 * 状态栏工具
 */
public class VStatusBarUtils {
    private static final String TAG = "StatusBarUtils";
    private static int sStatusBarHeight = 0;

    //获取状态栏高度
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight;
        // Looks up the framework's own "status_bar_height" dimen in the "android" package rather
        // than an app resource, then converts it to pixels for the current density.
        final int statusBarIdentifier = VGlobalThemeUtils.getGlobalIdentifier(context, "status_bar_height", "dimen", "android");
        statusBarHeight = VResUtils.getDimensionPixelSize(context, statusBarIdentifier);
        return statusBarHeight;
    }

    /**
     * 显示状态栏
     */
    public static void showStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        // setSystemUiVisibility replaces the whole flag set, so any hide or fullscreen flags are
        // cleared and only the light-status-bar flag remains.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /**
     * 是否显示状态栏
     */
    public static boolean isShowStatusBar(Activity activity) {
        if (activity == null) {
            return false;
        }
        boolean result = true;
        Rect rect = new Rect();
        try {
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        } catch (ClassCastException e) {
            return false;
        }
        int minStatusHeight = rect.height();
        int statusBarHeight = getStatusBarHeight(activity);
        // The test is exact: with a real height of 2400 and a status bar of 80, the visible frame
        // must be exactly 2320 to return true; a navigation bar, keyboard or cutout that shrinks
        // the frame makes it false.
        if (minStatusHeight != (getRealHeight(activity) - statusBarHeight)) {
            result = false;
        }
        return result;
    }

    /**
     * 获取屏幕真实高度，包括底部导航栏
     */
    public static int getRealHeight(Context context) {
        int result = 0;
        Point realSize = new Point();
        WindowManager mgr = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mgr.getDefaultDisplay().getRealSize(realSize);
        result = realSize.y;
        return result;
    }

}
