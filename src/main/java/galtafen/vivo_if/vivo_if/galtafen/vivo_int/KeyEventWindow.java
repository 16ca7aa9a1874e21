/*
 * Lets a window take a key event aimed at a given component and window id, returning a boolean
 * result.
 */
package galtafen.vivo_if.vivo_if.galtafen.vivo_int;

import android.content.ComponentName;
import android.view.KeyEvent;

/**
 * A window that takes the key events the launcher forwards to it (see EventDispatcherImpl).
 */
public interface KeyEventWindow {
    boolean onDispatchKeyEvent(ComponentName componentName, int windowId, KeyEvent event);
}
