/*
 * Lets a caller bind to the launcher's service and, over it, ask the launcher to bind a widget id,
 * deliver commands, and show, update or close windows; each request names an int widget or window
 * id, and most also carry a Bundle.
 */
package galtafen.vivo_if.vivo_if.galtafen;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;

/**
 * The connection to the launcher's component service and the requests sent over it.
 */
public interface LauncherConnector {
    boolean bindService(Context context);

    boolean isConnected();

    boolean requestBindWidgetIdIfAllow(int appWidgetId, ComponentName provider, int windowId, ComponentName caller);

    void onCommandToLauncher(int type, int widgetId, ComponentName componentName, Bundle data);

    void requestShowWindow(ComponentName providerName, int windowId, ComponentName caller, Bundle data);

    void requestUpdateExtraData(int windowId, ComponentName caller, Bundle data);

    void requestCloseWindow(ComponentName providerName, int windowId, ComponentName caller, Bundle data);
}
