package galtafen.vivo_if.vivo_if.galtafen;

import com.evmerel.widget.common.VivoComponentActivity;

/**
 * Defers a call on the holder's field to when the runnable runs.
 */
public class ActivityRunnable implements Runnable {
    public final vivo_break holder;
    public ActivityRunnable(vivo_break holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        VivoComponentActivity.vivo_int(holder.vivo_if);
    }
}
