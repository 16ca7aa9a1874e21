package galtafen.vivo_if.vivo_if.galtafen.vivo_for;

import galtafen.vivo_if.vivo_if.galtafen.vivo_case;

/**
 * Reconnect task holding the connector through the handler's reference, which may already be
 * cleared.
 */
public class vivo_for implements Runnable {

    public final vivo_int.galtafen_2 handler;

    public vivo_for(vivo_int.galtafen_2 handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // get() may return null once the connector is gone; then the task does nothing.
        vivo_int connector = (vivo_int) vivo_int.galtafen_2.galtafen(this.handler).get();
        // Only rebinds when the connector reports it is not already connected, so repeated runs do
        // not bind twice.
        if (connector != null && !connector.galtafen()) {
            connector.galtafen(vivo_case.vivo_case().vivo_try());
        }
    }
}
