package galtafen.vivo_if.vivo_if.galtafen.vivo_int;

import android.content.ComponentName;
import android.view.KeyEvent;

/**
 * A window that takes the key events the launcher forwards to it (see EventDispatcherImpl).
 */
public interface vivo_if {
    /**
     * Same arguments as Callback.dispatchKeyEvent: the caller component, the window id and the
     * event.
     */
    boolean galtafen(ComponentName componentName, int windowId, KeyEvent event);
}
