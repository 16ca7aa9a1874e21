package galtafen.vivo_if.vivo_if.galtafen.vivo_for;

import galtafen.vivo_if.vivo_if.galtafen.SdkManager;

/**
 * Reconnect task holding the connector through the handler's reference, which may already be
 * cleared.
 */
public class vivo_for implements Runnable {

    public final ProtocolConnectorImpl.DeathRecipient handler;

    public vivo_for(ProtocolConnectorImpl.DeathRecipient handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // get() may return null once the connector is gone; then the task does nothing.
        ProtocolConnectorImpl connector = (ProtocolConnectorImpl) ProtocolConnectorImpl.DeathRecipient.getConnectorRef(this.handler).get();
        // Only rebinds when the connector reports it is not already connected, so repeated runs do
        // not bind twice.
        if (connector != null && !connector.isConnected()) {
            connector.bindService(SdkManager.getInstance().getContext());
        }
    }
}
