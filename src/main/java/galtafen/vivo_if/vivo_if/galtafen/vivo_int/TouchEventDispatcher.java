/*
 * Routes a touch motion event to the target chosen by component and widget id.
 */
package galtafen.vivo_if.vivo_if.galtafen.vivo_int;

import android.content.ComponentName;
import android.view.MotionEvent;

public interface TouchEventDispatcher {
	boolean dispatchTouchEvent(ComponentName componentName, int appWidgetId, MotionEvent ev);
}
