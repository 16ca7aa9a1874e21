/*
 * Listener type that KeepWidgetAliveManager counts to decide when to tear itself down. It exposes
 * a CopilotWidgetState.
 */
package com.vivo.launchercopilot.ipc;

import com.vivo.launchercopilot.widgetstate.CopilotWidgetState;

public interface IWidgetAliveChangeListener {
    CopilotWidgetState getCopilotWidgetState();
}
