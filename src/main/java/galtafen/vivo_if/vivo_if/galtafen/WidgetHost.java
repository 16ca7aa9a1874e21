/*
 * Hosts app widgets for the SDK: each view it creates is an AnimWidgetHostView built on the
 * application context. A provider change is wrapped so matching SdkManager activities carry a
 * provider-changed flag while the base class applies it. A listening flag makes repeated
 * startListening calls register only once until stopListening clears it, and some binder failures
 * during registration are swallowed.
 */
package galtafen.vivo_if.vivo_if.galtafen;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.os.DeadObjectException;
import android.os.TransactionTooLargeException;

import com.evmerel.widget.common.util.VivoLog;

public final class WidgetHost extends AppWidgetHost {

    public static final String TAG = "VivoAppWidgetHost";

    /**
     * Set before the base call in startListening and cleared after the base call in stopListening.
     */
    public boolean listening = false;

    public WidgetHost(Context context, int hostId) {
        super(context, hostId);
    }

    @Override
    public AppWidgetHostView onCreateView(Context context, int appWidgetId, AppWidgetProviderInfo appWidget) {
        // The application context is used whatever context the caller passes.
        return new AnimWidgetHostView(context.getApplicationContext(), appWidgetId, appWidget);
    }

    @Override
    public void onProviderChanged(int appWidgetId, AppWidgetProviderInfo appWidget) {
        VivoLog.d(TAG, "onProviderChanged: appWidgetId=" + appWidgetId + ", appWidget=" + appWidget);
        // Flag the matching activities only while the provider change is being applied
        SdkManager.getInstance().setProvidedChanged(appWidgetId, true);
        super.onProviderChanged(appWidgetId, appWidget);
        SdkManager.getInstance().setProvidedChanged(appWidgetId, false);
    }

    @Override
    public void onProvidersChanged() {
        super.onProvidersChanged();
        VivoLog.d(TAG, "some app which contain widgets have changed, so reload widget list");
    }

    @Override
    public void startListening() {
        try {
            // The flag is set before super.startListening, so after a swallowed binder failure it
            // stays true and later calls do nothing until stopListening.
            if (!this.listening) {
                this.listening = true;
                super.startListening();
            }
        } catch (Exception e) {
            // Binder failures while registering the host are ignored
            if ((!(e.getCause() instanceof TransactionTooLargeException)) && (!(e.getCause() instanceof DeadObjectException))) {
                // Only the exception's cause is checked; any other failure is rethrown wrapped in
                // a RuntimeException.
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void stopListening() {
        super.stopListening();
        // Cleared only after the base call returns, so a later startListening registers again.
        this.listening = false;
    }
}
