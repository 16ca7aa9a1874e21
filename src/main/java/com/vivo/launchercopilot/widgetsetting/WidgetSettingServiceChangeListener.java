/*
 * Callback through which the settings activity is told whether the service is enabled.
 */
package com.vivo.launchercopilot.widgetsetting;

public interface WidgetSettingServiceChangeListener {
    void onServiceChanged(boolean isServiceEnabled);
}
