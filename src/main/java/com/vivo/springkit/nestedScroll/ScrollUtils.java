/*
 * Static helpers that the nested-scroll code uses to ask whether a child can still scroll in a
 * direction and to read screen size and density. The four direction checks send a ListView through
 * ListViewCompat.canScrollList and any other view through View.canScrollVertically or
 * canScrollHorizontally. A negative direction means toward the start and a positive one toward the
 * end. The window size helpers fall back to fixed dp values converted to pixels when the metrics
 * report zero. The dp conversions round by adding 0.5 before truncating.
 */
package com.vivo.springkit.nestedScroll;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.core.widget.ListViewCompat;

public class ScrollUtils {
    private static final String TAG = "ScrollUtils";

    public static boolean canChildScrollDown(View child) {
        boolean canScrollVertically = false;
        if (child instanceof ListView) {
            final ListView listView = (ListView) child;
            // Direction -1 asks whether content remains above the visible area, meaning the list
            // can still move back toward its top.
            canScrollVertically = ListViewCompat.canScrollList(listView, -1);
        } else {
            canScrollVertically = child.canScrollVertically(-1);
        }
        return canScrollVertically;
    }

    public static boolean canChildScrollUp(View child) {
        boolean canChildScrollUp = false;
        if (child instanceof android.widget.ListView) {
            final ListView listView = (ListView) child;
            // Direction 1 asks whether content remains below the visible area.
            canChildScrollUp = ListViewCompat.canScrollList(listView, 1);
        } else {
            canChildScrollUp = child.canScrollVertically(1);
        }
        return canChildScrollUp;
    }

    public static boolean canChildScrollRight(View child){
        boolean canChildScrollLeft = false;

        if (child instanceof ListView) {
            final ListView listView = (ListView) child;
            canChildScrollLeft = ListViewCompat.canScrollList(listView, -1);
        } else {
            // Direction -1 asks whether content remains to the left of the visible area.
            canChildScrollLeft = child.canScrollHorizontally(-1);
        }

        return canChildScrollLeft;
    }


    public static boolean canChildScrollLeft(View child){
        boolean canChildScrollRight = false;

        if (child instanceof ListView) {
            final ListView listView = (ListView) child;
            canChildScrollRight = ListViewCompat.canScrollList(listView, 1);
        } else {
            // Direction 1 asks whether content remains to the right of the visible area.
            canChildScrollRight = child.canScrollHorizontally(1);
        }

        return canChildScrollRight;
    }

    public static int getWindowHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            // Without a WindowManager, the fresh DisplayMetrics keeps zero sizes, which triggers
            // the fallback below.
            wm.getDefaultDisplay().getMetrics(dm);
        }
        if (dm.heightPixels == 0) {
            // At density 3.0 the 2400 dp fallback becomes 7200 px.
            dm.heightPixels = dpToPx(context, 2400);
        }
        return dm.heightPixels;
    }

    public static int getWindowWidth(Context context){
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        if (dm.widthPixels == 0) {
            // At density 2.0 the 1080 dp fallback becomes 2160 px.
            dm.widthPixels = dpToPx(context, 1080);
        }
        return dm.widthPixels;
    }

    public static int dpToPx(Context context, int dp) {
        // Density comes from the application context's resources, not from the window. For
        // example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, which truncates to 28.
        return (int) (dp * context.getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int pxToDp(Context context, int px) {
        // Uses the inverse of dpToPx with the same rounding. For example, 28 px at density 2.75
        // gives about 10.18 + 0.5, which truncates to 10.
        return (int) (px / context.getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float getWindowDensity(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        }
        // Unlike the size helpers, this applies no fallback, so with no WindowManager it returns
        // the zero density of a new DisplayMetrics.
        return dm.density;
    }
}
