/*
 * Callback through which a scene view receives the item it should display.
 */
package com.vivo.launchercopilot.ui.superx;

import com.vivo.launchercopilot.data.superx.item.BaseScenesItemInfo;

public interface IDataChange {
    void onDataChanged(BaseScenesItemInfo info);
}
