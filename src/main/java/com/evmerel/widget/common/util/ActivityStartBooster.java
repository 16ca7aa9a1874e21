package com.evmerel.widget.common.util;

import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Starts an activity from a widget view with the launch animation growing out of that view.
 */
public final class ActivityStartBooster {
    private static final String TAG = "ActivityStartBooster";

    private ActivityStartBooster() {
    }

    /**
     * @return false when there is no view to start from or the start fails, so the caller can
     * start the activity plainly
     */
    public static boolean startActivityBoost(Context context, Intent intent, View view, Bundle options) {
        // A view with no size has nothing to scale from, so the caller starts the activity itself.
        if (context == null || intent == null || view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        try {
            // The animation grows from the view's whole bounds. Caller options are added
            // afterwards, so they win on shared keys.
            Bundle launch = ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight()).toBundle();
            if (options != null) {
                launch.putAll(options);
            }
            // A start from a non-activity context needs a new task.
            if (!(context instanceof android.app.Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent, launch);
            return true;
        } catch (Exception e) {
            VivoLog.e(TAG, "startActivityBoost failed", e);
            return false;
        }
    }
}
