/*
 * Listener told of a new rotation angle together with a tail angle.
 */
package com.vivo.systemlighteffect.meshgradient.v2;

public interface ITailAngleChangedListener {
    void onTailAngleChanged(float rotationAngle, float tailAngle);
}
