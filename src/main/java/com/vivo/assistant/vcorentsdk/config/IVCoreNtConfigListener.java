/*
 * Callback contract through which config helpers report changes to Jovi state, version, master
 * switch, notification location and business switches.
 */
package com.vivo.assistant.vcorentsdk.config;

import com.vivo.assistant.baseapp.api.IBeeIpcListener;

public interface IVCoreNtConfigListener extends IBeeIpcListener {

    void onJoviConfigChange();

    void onJoviVersionChange();

    // 业务总控开关
    void onVCoreSwitchChange();

    // V杠点位控制开关变化
    void onVCoreLocationChange(int mLocation);

    //业务开关变化
    void onBusinessSwitchChange();
}
