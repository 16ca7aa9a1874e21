/*
 * Asks SdkManager whether the activity's widget id may be bound and, on a true answer, queues an
 * ActivityUiRunnable built from this runnable on the UI thread; a false answer only logs.
 */
package galtafen.vivo_if.vivo_if.galtafen;

import com.evmerel.widget.common.VivoComponentActivity;
import com.evmerel.widget.common.util.VivoLog;

/**
 * Checks, for an activity being started, whether its widget id may be bound.
 */
public class PendingBindRequestRunnable implements Runnable {
    public final VivoComponentActivity activity;
    /**
     * Only appended to the log line, tagged isEqual 2 to tell this path apart from the isEqual 1
     * log of DelayedBindRequestRunnable.
     */
    public final boolean isEqual;

    public PendingBindRequestRunnable(VivoComponentActivity activity, boolean isEqual) {
        this.activity = activity;
        this.isEqual = isEqual;
    }

    @Override
    public void run() {
        // Same flow as DelayedBindRequestRunnable, but success hands off to ActivityUiRunnable
        // on the UI thread.
        boolean request = SdkManager.getInstance().requestBindWidgetIdIfAllow(VivoComponentActivity.getWidgetId(this.activity), this.activity.getComponentName(), VivoComponentActivity.getRequestCode(this.activity), VivoComponentActivity.getProvider(this.activity));
        VivoLog.d("VivoComponentActivity", "onStart isEqual 2" + this.isEqual + ";widgetId:" + VivoComponentActivity.getRequestCode(this.activity) + ":post delay " + request);
        if (request) {
            this.activity.runOnUiThread(new ActivityUiRunnable(this));
        }
    }
}
