package galtafen.vivo_if.vivo_if.galtafen.vivo_for;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evmerel.widget.common.util.VivoLog;

import galtafen.vivo_if.vivo_if.galtafen.vivo_case;

/**
 * Binder lifecycle for the connector: the order below is death link, store proxy, notify, register
 * callback.
 */
public class vivo_if implements ServiceConnection {

    public final vivo_int connector;

    public vivo_if(vivo_int connector) {
        this.connector = connector;
    }

    @Override // android.content.ServiceConnection
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        VivoLog.d("ProtocolConnectorImpl", "onServiceConnected " + componentName);
        try {
            // A failed linkToDeath is only logged, so connection proceeds without death
            // notification.
            iBinder.linkToDeath(vivo_int.galtafen(this.connector), 0);
        } catch (Exception e) {
            VivoLog.e("ProtocolConnectorImpl", "onServiceConnected linkToDeath error", e);
        }
        // The proxy is stored before listeners are notified, so they can already use it.
        vivo_int.galtafen(this.connector, galtafen.vivo_if.galtafen.galtafen.galtafen_2.vivo_if.galtafen(iBinder));
        if (vivo_int.vivo_for(this.connector) != null) {
            vivo_int.vivo_for(this.connector).galtafen();
        }
        try {
            // Registers this package's callback; failure is logged and the connection stays up.
            vivo_int.vivo_if(this.connector).galtafen(vivo_case.vivo_case().vivo_try().getPackageName(), vivo_int.vivo_int(this.connector));
        } catch (Exception e) {
            VivoLog.e("ProtocolConnectorImpl", "onServiceConnected addCallback error", e);
        }
    }

    @Override // android.content.ServiceConnection
    public void onServiceDisconnected(ComponentName componentName) {
        VivoLog.d("ProtocolConnectorImpl", "onServiceDisconnected " + componentName);
        // Clears the proxy first so listeners notified below see no usable remote.
        vivo_int.galtafen(this.connector, null);
        if (vivo_int.vivo_for(this.connector) != null) {
            vivo_int.vivo_for(this.connector).vivo_if();
        }
    }
}
