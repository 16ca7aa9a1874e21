/*
 * Carries an activity and a key event so the event can be dispatched to that activity later, for
 * example on a handler thread.
 */
package galtafen.vivo_if.vivo_if.galtafen;

import android.view.KeyEvent;

import com.evmerel.widget.common.VivoComponentActivity;

public class DispatchKeyRunnable implements Runnable {
    public final VivoComponentActivity activity;
    public final KeyEvent event;

    public DispatchKeyRunnable(VivoComponentActivity activity, KeyEvent event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public void run() {
        this.activity.dispatchKeyEvent(this.event);
    }
}
