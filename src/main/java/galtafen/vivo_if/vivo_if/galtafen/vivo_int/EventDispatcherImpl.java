/*
 * Routes key and touch events, addressed by a component name and widget id, to the activity that
 * SdkManager holds for that pair. Both methods first look for a VivoComponentActivity and only
 * then for a FullScreenActivity, returning that activity's own boolean result. If neither is
 * found, they log the miss and return true.
 */
package galtafen.vivo_if.vivo_if.galtafen.vivo_int;

import android.content.ComponentName;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.evmerel.widget.common.FullScreenActivity;
import com.evmerel.widget.common.VivoComponentActivity;
import com.evmerel.widget.common.util.VivoLog;

import galtafen.vivo_if.vivo_if.galtafen.SdkManager;

public class EventDispatcherImpl implements
        KeyEventDispatcher,
        TouchEventDispatcher {

	@Override
	public boolean dispatchKeyEvent(ComponentName componentName, int appWidgetId, KeyEvent event) {
		// A component activity takes priority, so a full-screen activity registered under the same
		// pair is never consulted once this lookup succeeds.
		VivoComponentActivity activity = SdkManager.getInstance().findActivityByComponent(componentName, appWidgetId);
		if (activity != null) {
			VivoLog.d("EventDispatcherImpl", "onDispatchKeyEvent find ComponentActivity, widgetId " + appWidgetId);
			return activity.onDispatchKeyEvent(componentName, appWidgetId, event);
		}
		FullScreenActivity fullScreenActivity = SdkManager.getInstance().findFullScreenActivity(componentName, appWidgetId);
		if (fullScreenActivity != null) {
			VivoLog.d("EventDispatcherImpl", "onDispatchKeyEvent find FullScreenActivity, widgetId " + appWidgetId);
			return fullScreenActivity.onDispatchKeyEvent(componentName, appWidgetId, event);
		} else {
			VivoLog.d("EventDispatcherImpl", "onDispatchKeyEvent find error, widgetId " + appWidgetId);
		}
		// With no matching activity the event goes nowhere after logging, and true is still
		// returned.
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(ComponentName componentName, int appWidgetId, MotionEvent ev) {
		VivoComponentActivity activity = SdkManager.getInstance().findActivityByComponent(componentName, appWidgetId);
		if (activity != null) {
			VivoLog.d("EventDispatcherImpl", "onDispatchTouchEvent find ComponentActivity, widgetId " + appWidgetId);
			return activity.onDispatchTouchEvent(componentName, appWidgetId, ev);
		}
		FullScreenActivity fullScreenActivity = SdkManager.getInstance().findFullScreenActivity(componentName, appWidgetId);
		if (fullScreenActivity != null) {
			VivoLog.d("EventDispatcherImpl", "onDispatchTouchEvent find FullScreenActivity, widgetId " + appWidgetId);
			return fullScreenActivity.onDispatchTouchEvent(componentName, appWidgetId, ev);
		} else {
			VivoLog.d("EventDispatcherImpl", "onDispatchTouchEvent find error, widgetId " + appWidgetId);
		}
		// Same fallback as for key events: the miss is logged and answered with true.
		return true;
	}
}
