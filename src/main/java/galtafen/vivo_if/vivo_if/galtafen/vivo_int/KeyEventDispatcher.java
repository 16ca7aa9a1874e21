/*
 * Routes a key event to the target chosen by component name and widget id.
 */
package galtafen.vivo_if.vivo_if.galtafen.vivo_int;

import android.content.ComponentName;
import android.view.KeyEvent;

public interface KeyEventDispatcher {
	boolean dispatchKeyEvent(ComponentName componentName, int appWidgetId, KeyEvent event);
}
