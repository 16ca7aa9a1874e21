/*
 * Groups package-name String constants in an annotation type with SOURCE retention, so the
 * annotation is dropped at compile time while the constants stay usable.
 */
package com.vivo.assistant.baseapp.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * App的包名
 */

@Retention(RetentionPolicy.SOURCE)
public @interface AppPkg {

    String COM_VIVO_AIE = "com.vivo.aiengine";
    String COM_VIVO_JOVI = "com.vivo.assistant";
    String COM_VIVO_LAUNCHERCOPILOT = "com.vivo.launchercopilot";
    String COM_VIVO_HIBOARD = "com.vivo.hiboard";
    String COM_VIVO_SUPERPOWERSAVE = "com.evmerel.SuperPowerSave";
    String COM_VIVO_LAUNCHER2 = "com.evmerel.launcher2";
}
