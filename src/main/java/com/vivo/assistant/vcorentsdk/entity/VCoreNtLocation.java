/*
 * Bit flags naming where a notification may appear; each constant is a distinct bit, so values
 * combine with OR, for example NTCENTER | LOCKSCREEN is 1 | 256 = 257.
 */
package com.vivo.assistant.vcorentsdk.entity;

public interface VCoreNtLocation {

    int INVALID = 0;
    int NTCENTER = 1;
    int XFLIP_NTCENTER = 1 << 1;
    int STATUSBAR = 1 << 4;
    int XFLIP_STATUSBAR = 1 << 5;
    int LOCKSCREEN = 1 << 8;
    int XFLIP_LOCKSCREEN = 1 << 9;
    int NIGHTPEARL = 1 << 12;
    int DESKTOPSCREEN = 1 << 16;
    int GAMEBOX = 1 << 20;
    int HEALTH = 1 << 24;
    int LSSTATUSBAR = 1 << 28;
    int XFLIP_LSSTATUSBAR = 1 << 29;
}
