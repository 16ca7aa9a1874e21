/*
 * Each method looks the activity up in SdkManager by widget id at call time and forwards the call
 * with its arguments unchanged, logging a line when the lookup succeeds. No state is kept here, so
 * a widget whose activity is not registered at that moment gets nothing.
 */
package galtafen.vivo_if.vivo_if.galtafen.galtafen;

import android.content.ComponentName;
import android.os.Bundle;

import com.evmerel.widget.common.VivoComponentActivity;
import com.evmerel.widget.common.util.VivoLog;

import java.util.List;

import galtafen.vivo_if.vivo_if.galtafen.SdkManager;

/**
 * Routes each callback to the VivoComponentActivity that SdkManager currently maps to the widget
 * id.
 */
public class IWidgetActiveImpl implements IWidgetActive {
    @Override
    public List<String> onGetDeepShortcutData(int widgetId, ComponentName componentName) {
        // Returns null when no activity hosts this widget, so callers must handle a null list as
        // well as an empty one.
        VivoComponentActivity activity = SdkManager.getInstance().findActivity(widgetId);
        // Only the found activity's answer is returned; this class adds or filters nothing.
        if (activity != null) {
            VivoLog.d("IWidgetActiveImpl", "onGetDeepShortcutData find success, widgetId " + widgetId);
            return activity.onGetDeepShortcutData(widgetId, componentName);
        }
        return null;
    }

    @Override
    public void onCommandToWidget(int command, int widgetId, Bundle extra) {
        // An unknown widget id drops the command silently; nothing is queued for later delivery.
        VivoComponentActivity activity = SdkManager.getInstance().findActivity(widgetId);
        if (activity != null) {
            VivoLog.d("IWidgetActiveImpl", "onCommandToWidget find success, widgetId " + widgetId);
            activity.onCommandToWidget(command, widgetId, extra);
        }
    }

    @Override
    public void onCommand(int widgetId, Bundle data) {
        // As with onCommandToWidget, an id with no registered activity drops the data without a
        // log line.
        VivoComponentActivity activity = SdkManager.getInstance().findActivity(widgetId);
        if (activity != null) {
            VivoLog.d("IWidgetActiveImpl", "onCommand find success, widgetId " + widgetId);
            activity.onCommand(widgetId, data);
        }
    }

    @Override
    public void onWidgetColorChanged(int widgetId, String type, Bundle data) {
        // The String passed in sits in the interface's skinId position and reaches the activity
        // unchanged.
        VivoComponentActivity activity = SdkManager.getInstance().findActivity(widgetId);
        if (activity != null) {
            VivoLog.d("IWidgetActiveImpl", "onWidgetColorChanged find success, widgetId " + widgetId);
            activity.onWidgetColorChanged(widgetId, type, data);
        }
    }

    @Override
    public void onWidgetActive(int widgetId, boolean active, int motion, int direction) {
        // Active state, motion and direction are forwarded as received; nothing here checks the
        // motion or direction values.
        VivoComponentActivity activity = SdkManager.getInstance().findActivity(widgetId);
        if (activity != null) {
            VivoLog.d("IWidgetActiveImpl", "onWidgetActive find success, widgetId " + widgetId);
            activity.onWidgetActive(widgetId, active, motion, direction);
        }
    }
}
