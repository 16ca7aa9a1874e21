/*
 * Lets a window take a touch event aimed at a given component and window id, returning a boolean
 * result.
 */
package galtafen.vivo_if.vivo_if.galtafen.vivo_int;

import android.content.ComponentName;
import android.view.MotionEvent;

/**
 * A window that takes the touch events the launcher forwards to it (see EventDispatcherImpl).
 */
public interface TouchEventWindow {
    boolean onDispatchTouchEvent(ComponentName componentName, int windowId, MotionEvent event);
}
