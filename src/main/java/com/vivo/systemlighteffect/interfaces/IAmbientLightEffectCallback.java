/*
 * Callback through which a light effect asks for a desired HDR headroom.
 */
package com.vivo.systemlighteffect.interfaces;

public interface IAmbientLightEffectCallback {
    void setDesiredHdrHeadroom(float desiredHeadRoom);
}
