package com.evmerel.widget.common;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import galtafen.vivo_if.vivo_if.galtafen.SdkManager;
import galtafen.vivo_if.vivo_if.galtafen.WidgetHost;

public class VivoWidgetApplication extends Application {

    public static VivoWidgetApplication mInstance;

    public static VivoWidgetApplication getInstance() {
        return mInstance;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The instance is published and the host starts listening in attachBaseContext, before
        // onCreate and before any activity exists, so getInstance is set up early.
        mInstance = this;
        SdkManager.getInstance().setContext(mInstance);
        SdkManager.getInstance().init();
        WidgetHost host = SdkManager.getInstance().getHost();
        // The host may be null here, so listening is started only when it exists.
        if (host != null) {
            host.startListening();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Request to set extra data for widget.
     *
     * @param widgetId The id of the widget to send data.
     * @param extras   The data bundle send to widget.
     */
    public void requestSetExtraData(int widgetId, Bundle extras) {
        SdkManager.getInstance().requestUpdateExtraData(widgetId, extras);
    }

    /**
     * Request to show window.
     *
     * @param widgetId The id of the widget to show data.
     * @param resId     The value put into extras as "resId".
     * @param extras   The data bundle send to widget.
     */
    public void requestShowWindow(int widgetId, int resId, Bundle extras) {
        // A null extras is replaced by a new Bundle so that "resId" can always be stored; the
        // caller's bundle is modified in place.
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putInt("resId", resId);
        SdkManager.getInstance().requestShowWindow(widgetId, extras);
    }

    /**
     * Request to show window.
     *
     * @param widgetId The id of the widget to show data.
     * @param extras   The data bundle send to widget.
     */
    public void requestShowWindow(int widgetId, Bundle extras) {
        SdkManager.getInstance().requestShowWindow(widgetId, extras);
    }

    /**
     * Request to close window.
     *
     * @param widgetId The id of the widget to close data.
     * @param extras   The data bundle send to widget.
     */
    public void requestCloseWindow(int widgetId, Bundle extras) {
        SdkManager.getInstance().requestCloseWindow(widgetId, extras);
    }

    /**
     * Empty hooks that do nothing unless a subclass overrides them.
     */
    public void showWindow(ViewGroup v, Bundle extras) {
        // override in widget
    }

    public void closeWindow(Bundle extras) {
        // override in widget
    }


    public void updateExtraData(Bundle extras) {
        // override in widget
    }

}
