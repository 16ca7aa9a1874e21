/*
 * Estimates the navigation bar height of an activity's display as the real screen height minus the
 * usable height from getMetrics. It returns 0 when the two heights match or the activity is null.
 */
package com.vivo.launchercopilot.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class NavigationBar {

    private static final String TAG = "NavigationBar";

    public static int getNavigationBarHeight(Activity context) {
        int result = 0;
        if (context == null) {
            Logit.e(TAG, "context is null");
            return result;
        }
        if (hasNavigationBar(context)) {
            DisplayMetrics metrics = new DisplayMetrics();
            context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int usableHeight = metrics.heightPixels;
            int realHeight = getRealScreenHeight(context);
            // Example: a real height of 2400 px and a usable height of 2264 px give 136 px.
            result = realHeight - usableHeight;
        }
        Logit.i(TAG, "getNavigationBarHeight result:" + result);
        return result;
    }

    private static boolean hasNavigationBar(Activity context) {
        boolean hasBar = false;
        if (context == null) {
            Logit.e(TAG, "context is null");
            return false;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;

        // The same metrics object is reused, so the usable height must be read before
        // getRealMetrics overwrites it.
        context.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        hasBar = !(realHeight == usableHeight);
        return hasBar;
    }


    private static int getRealScreenHeight(Activity context) {
        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }
}
