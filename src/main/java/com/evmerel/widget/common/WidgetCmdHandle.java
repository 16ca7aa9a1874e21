package com.evmerel.widget.common;

import android.appwidget.AppWidgetHostView;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.evmerel.widget.common.util.VivoLog;
import com.evmerel.widget.common.util.VivoUtils;

import java.lang.reflect.Method;

import galtafen.vivo_if.vivo_if.galtafen.SdkManager;
import galtafen.vivo_if.vivo_if.galtafen.WindowCallback;

public final class WidgetCmdHandle implements WindowCallback {

    public static WidgetCmdHandle mInstance;
    public Callback mCallback;

    public static WidgetCmdHandle getInstance() {
        // Lazy singleton; creation is synchronized on the class so two threads cannot each create
        // an instance, although the read that follows is outside the lock.
        synchronized (WidgetCmdHandle.class) {
            if (mInstance == null) {
                mInstance = new WidgetCmdHandle();
            }
        }
        return mInstance;
    }

    /**
     * 发送命令到 Launcher，从 Launcher 获取相应数据
     */
    private Bundle invokeCmdToLauncher(AppWidgetHostView view,
                                       int type,
                                       int widgetId, Bundle extras) {
        // "result" is true only when the launcher method was found and invoked without throwing; a
        // null view, a missing method or an exception all leave it false.
        Bundle result = new Bundle();
        result.putBoolean("result", false);
        if (view == null) {
            return result;
        }
        // Looked up by name through reflection on the runtime class of the launcher's view, so a
        // launcher without onCommandToLauncherExtra(int, Bundle) quietly yields false.
        Method method = VivoUtils.findMethod(view.getClass(),
                "onCommandToLauncherExtra",
                int.class,
                Bundle.class
        );
        if (method != null) {
            try {
                // The widget id is put in first, so a "widgetId" key inside extras overrides it.
                Bundle extra = new Bundle();
                extra.putInt("widgetId", widgetId);
                // putAll(extras) requires extras to be non-null; a null extras throws, which the
                // catch turns into a false result.
                extra.putAll(extras);
                method.invoke(view, type, extra);
                result.putBoolean("result", true);
                // On success the result also carries every key from the caller's extras, in
                // addition to "result".
                result.putAll(extras);
            } catch (Exception e) {
                VivoLog.d("WidgetCmdHandle", "invokeCmdToLauncher error " + e.getMessage(), e);
            }
        }
        return result;
    }

    @Override
    public void closeWindow(Bundle extras) {
        if (mCallback != null) {
            mCallback.closeWindow(extras);
        }
    }

    @Override
    public void onAllowEnterPip(boolean isDrawPip, int widgetId, Bundle extras) {
        if (mCallback != null) {
            mCallback.onAllowEnterPip(isDrawPip, widgetId, extras);
        }
    }

    @Override
    public void onExpandPip(boolean isExpanded, int widgetId, Bundle extras) {
        if (mCallback != null) {
            mCallback.onExpandPip(isExpanded, widgetId, extras);
        }
    }

    /**
     * 请求进入画中画
     * @param widgetId widgetId
     * @param extras   extras
     */
    public void requestAllowEnterPip(int widgetId, Bundle extras) {
        SdkManager.getInstance().requestAllowPipMode(widgetId, extras);
    }

    public void requestAllowEnterPip(View targetView, int widgetId, Bundle extras) {
        AppWidgetHostView view = VivoUtils.getLauncherAppWidgetHostView(targetView);
        // Asks the launcher directly with type 32 and reports the outcome synchronously through
        // onAllowEnterPip on the calling thread.
        Bundle result = invokeCmdToLauncher(view, 32, widgetId, extras);
        boolean allowEnter = result.getBoolean("result", false);
        onAllowEnterPip(allowEnter, widgetId, extras);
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
     * @param widgetId  The id of the widget to show data.
     * @param resId     The value put into extras as "resId".
     * @param extras The data bundle send to widget.
     */
    public void requestShowWindow(int widgetId, int resId, Bundle extras) {
        // A null extras is replaced by a new Bundle so that "resId" can be stored; a non-null
        // bundle passed by the caller is modified in place.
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

    public void requestExpandPip(int widgetId, Bundle extras) {
        SdkManager.getInstance().requestExpandPip(widgetId, extras);
    }

    public void requestExpandPip(View targetView, int widgetId, Bundle extras) {
        AppWidgetHostView view = VivoUtils.getLauncherAppWidgetHostView(targetView);
        // Same as the pip request but uses type 34; expanded carries whether the expand command
        // reached the launcher.
        Bundle result = invokeCmdToLauncher(view, 34, widgetId, extras);
        boolean expanded = result.getBoolean("result", false);
        onExpandPip(expanded, widgetId, extras);
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    @Override
    public void showWindow(ViewGroup v, Bundle extras) {
        if (mCallback != null) {
            mCallback.showWindow(v, extras);
        }
    }

    @Override
    public void updateExtraData(Bundle extras) {
        if (mCallback != null) {
            mCallback.updateExtraData(extras);
        }
    }

    /**
     * Every method has an empty default, so an implementation overrides only the events it needs.
     */
    public interface Callback extends WindowCallback {

        @Override
        default void onAllowEnterPip(boolean isDrawPip, int widgetId, Bundle extras) {};

        @Override
        default void onExpandPip(boolean isExpanded, int widgetId, Bundle extras) {};

        @Override
        default void showWindow(ViewGroup v, Bundle extras) {
        }

        @Override
        default void closeWindow(Bundle extras) {
        }

        @Override
        default void updateExtraData(Bundle extras) {
        }
    }

}
