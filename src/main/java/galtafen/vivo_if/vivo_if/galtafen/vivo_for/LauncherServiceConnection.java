/*
 * Receives the binding callbacks for one ProtocolConnectorImpl and updates that connector's stored
 * remote proxy and listener through its static accessors. On connect it also registers this app's
 * package name and the connector's callback stub with the remote side; on disconnect it only
 * clears the proxy and tells the listener.
 */
package galtafen.vivo_if.vivo_if.galtafen.vivo_for;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evmerel.widget.common.util.VivoLog;

import galtafen.vivo_if.galtafen.galtafen.IEventProcessProxy;
import galtafen.vivo_if.vivo_if.galtafen.SdkManager;

/**
 * Binder lifecycle for the connector: the order below is death link, store proxy, notify, register
 * callback.
 */
public class LauncherServiceConnection implements ServiceConnection {

    /**
     * The connector whose proxy, listener and death recipient every callback reads and writes.
     */
    public final ProtocolConnectorImpl connector;

    public LauncherServiceConnection(ProtocolConnectorImpl connector) {
        this.connector = connector;
    }

    @Override // android.content.ServiceConnection
    public void onServiceConnected(ComponentName componentName, IBinder service) {
        VivoLog.d("ProtocolConnectorImpl", "onServiceConnected " + componentName);
        try {
            // A failed linkToDeath is only logged, so connection proceeds without death
            // notification.
            service.linkToDeath(ProtocolConnectorImpl.getDeathRecipient(this.connector), 0);
        } catch (Exception e) {
            VivoLog.e("ProtocolConnectorImpl", "onServiceConnected linkToDeath error", e);
        }
        // The proxy is stored before listeners are notified, so they can already use it.
        ProtocolConnectorImpl.setEventProcessProxy(this.connector, IEventProcessProxy.Stub.asInterface(service));
        // With no listener set, connection still goes on to register the callback below.
        if (ProtocolConnectorImpl.getListener(this.connector) != null) {
            ProtocolConnectorImpl.getListener(this.connector).onConnected();
        }
        // addCallback runs after onConnected, so a listener that calls the remote at once does so
        // before the callback is registered.
        try {
            // Registers this package's callback; failure is logged and the connection stays up.
            ProtocolConnectorImpl.getEventProcessProxy(this.connector).addCallback(SdkManager.getInstance().getContext().getPackageName(), ProtocolConnectorImpl.getProxyStub(this.connector));
        } catch (Exception e) {
            VivoLog.e("ProtocolConnectorImpl", "onServiceConnected addCallback error", e);
        }
    }

    @Override // android.content.ServiceConnection
    public void onServiceDisconnected(ComponentName componentName) {
        VivoLog.d("ProtocolConnectorImpl", "onServiceDisconnected " + componentName);
        // Clears the proxy first so listeners notified below see no usable remote.
        ProtocolConnectorImpl.setEventProcessProxy(this.connector, null);
        // No rebinding is started here; the listener is the only party told of the loss.
        if (ProtocolConnectorImpl.getListener(this.connector) != null) {
            ProtocolConnectorImpl.getListener(this.connector).onDisconnected();
        }
    }
}
