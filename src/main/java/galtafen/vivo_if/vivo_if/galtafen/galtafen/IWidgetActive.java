/*
 * Declares the calls that deliver commands, activity state, deep-shortcut requests and color
 * changes to a widget, each keyed by its integer id.
 */
package galtafen.vivo_if.vivo_if.galtafen.galtafen;

import android.content.ComponentName;
import android.os.Bundle;

import java.util.List;

/**
 * Callbacks dispatched to widgets by id.
 */
public interface IWidgetActive {
    void onCommandToWidget(int command, int widgetId, Bundle data);

    void onCommand(int id, Bundle data);

    void onWidgetActive(int id, boolean active, int motion, int direction);

    List<String> onGetDeepShortcutData(int id, ComponentName provider);

    void onWidgetColorChanged(int id, String skinId, Bundle data);
}
