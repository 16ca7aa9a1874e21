/*
 * Carries one expand-pip answer, the flag, widget id and extras, so it can be run later on
 * whichever thread posts it.
 */
package galtafen.vivo_if.vivo_if.galtafen;

import android.os.Bundle;

import com.evmerel.widget.common.VivoComponentActivity;
import com.evmerel.widget.common.WidgetCmdHandle;

/**
 * Hands the launcher's expand-pip answer (command 34) to WidgetCmdHandle.onExpandPip; the
 * activity field is stored but never read.
 */
public class ExpandPipRunnable implements Runnable {
    public final VivoComponentActivity activity;
    public final boolean expand;
    public final int widgetId;
    public final Bundle extras;

    /**
     * 构造另一种画中画授权Runnable
     * @param activity  组件活动实例
     * @param expand    是否允许进入画中画
     * @param widgetId  组件id
     * @param extras    额外参数包
     */
    public ExpandPipRunnable(VivoComponentActivity activity, boolean expand, int widgetId, Bundle extras) {
        this.activity = activity;
        this.expand = expand;
        this.widgetId = widgetId;
        this.extras = extras;
    }

    @Override
    public void run() {
        // Passes the three stored values unchanged to the WidgetCmdHandle singleton; null extras
        // are handed on as they are.
        WidgetCmdHandle.getInstance().onExpandPip(expand, widgetId, extras);
    }

}
