/*
 * Rebinds the launcher service for a connector found through a death recipient's reference, using
 * the SdkManager's context, when that connector still exists and is not connected.
 */
package galtafen.vivo_if.vivo_if.galtafen.vivo_for;

import galtafen.vivo_if.vivo_if.galtafen.SdkManager;

/**
 * Reconnect task holding the connector through the death recipient's reference, which may
 * already be cleared.
 */
public class ReconnectIfDisconnectedTask implements Runnable {

    /**
     * Only the recipient is kept; the connector is looked up anew on each run.
     */
    public final ProtocolConnectorImpl.DeathRecipient recipient;

    public ReconnectIfDisconnectedTask(ProtocolConnectorImpl.DeathRecipient recipient) {
        this.recipient = recipient;
    }

    @Override
    public void run() {
        // get() may return null once the connector is gone; then the task does nothing.
        ProtocolConnectorImpl connector = (ProtocolConnectorImpl) ProtocolConnectorImpl.DeathRecipient.getConnectorRef(this.recipient).get();
        // Only rebinds when the connector reports it is not already connected, so repeated runs do
        // not bind twice.
        if (connector != null && !connector.isConnected()) {
            connector.bindService(SdkManager.getInstance().getContext());
        }
    }
}
