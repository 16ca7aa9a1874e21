/*
 * Binds the widget for the holder's activity by passing holder.activity to
 * VivoComponentActivity.bindWidget; the activity is read from the holder when the Runnable runs.
 */
package galtafen.vivo_if.vivo_if.galtafen;

import com.evmerel.widget.common.VivoComponentActivity;

public class ActivityRunnable implements Runnable {
    public final DelayedBindRequestRunnable holder;
    public ActivityRunnable(DelayedBindRequestRunnable holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        VivoComponentActivity.bindWidget(holder.activity);
    }
}
