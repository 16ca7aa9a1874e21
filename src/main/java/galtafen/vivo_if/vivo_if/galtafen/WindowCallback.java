/*
 * Declares the window operations a host performs for a widget: showing a ViewGroup, closing,
 * picture-in-picture replies and extra data updates, each carrying a Bundle.
 */
package galtafen.vivo_if.vivo_if.galtafen;

import android.os.Bundle;
import android.view.ViewGroup;

public interface WindowCallback {
    void showWindow(ViewGroup view, Bundle bundle);
    void closeWindow(Bundle bundle);
    void onAllowEnterPip(boolean allow, int code, Bundle bundle);
    void onExpandPip(boolean allow, int code, Bundle bundle);
    void updateExtraData(Bundle bundle);
}
