/*
 * Carries an activity and a motion event so the touch can be dispatched to that activity later,
 * for example when posted to a handler.
 */
package galtafen.vivo_if.vivo_if.galtafen;

import android.view.MotionEvent;

import com.evmerel.widget.common.VivoComponentActivity;

public class DispatchTouchRunnable implements Runnable {
    public final VivoComponentActivity activity;
    public final MotionEvent event;

    public DispatchTouchRunnable(VivoComponentActivity activity, MotionEvent event) {
        this.activity = activity;
        this.event = event;
    }

    @Override
    public void run() {
        this.activity.dispatchTouchEvent(this.event);
    }
}
