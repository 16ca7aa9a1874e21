/*
 * Starts an activity when run, using the manager's stored context and the given options, and logs
 * success or any exception instead of letting it escape. The context is read at run time, not when
 * the runnable is built.
 */
package galtafen.vivo_if.vivo_if.galtafen;

import android.app.ActivityOptions;
import android.content.Intent;

import com.evmerel.widget.common.util.VivoLog;

public class StartActivityRunnable implements Runnable {
    public final Intent intent;
    public final ActivityOptions options;
    public final SdkManager manager;

    public StartActivityRunnable(SdkManager manager, Intent intent, ActivityOptions options) {
        this.manager = manager;
        this.intent = intent;
        this.options = options;
    }

    @Override
    public void run() {
        try {
            // A null context or a failed start ends up in the catch and is only logged.
            SdkManager.getContext(this.manager).startActivity(this.intent, this.options.toBundle());
            VivoLog.d(SdkManager.getTag(), "startActivity:" + this.intent);
        } catch (Exception e) {
            VivoLog.d(SdkManager.getTag(), "startActivity error, " + e.getMessage(), e);
        }
    }
}
