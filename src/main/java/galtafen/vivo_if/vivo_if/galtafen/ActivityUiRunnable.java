/*
 * Holds a pending bind request and, when run, asks VivoComponentActivity to bind the widget for
 * that request's activity.
 */
package galtafen.vivo_if.vivo_if.galtafen;

import com.evmerel.widget.common.VivoComponentActivity;

public class ActivityUiRunnable implements Runnable {
    public final PendingBindRequestRunnable task;

    public ActivityUiRunnable(PendingBindRequestRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        VivoComponentActivity.bindWidget(this.task.activity);
    }
}
