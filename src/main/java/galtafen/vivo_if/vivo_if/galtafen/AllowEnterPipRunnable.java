/*
 * Stores a picture-in-picture permission reply so it can be run later, then hands allow, widgetId
 * and extras to the WidgetCmdHandle singleton's onAllowEnterPip.
 */
package galtafen.vivo_if.vivo_if.galtafen;

import android.os.Bundle;

import com.evmerel.widget.common.VivoComponentActivity;
import com.evmerel.widget.common.WidgetCmdHandle;

public class AllowEnterPipRunnable implements Runnable {
    public final VivoComponentActivity activity;
    public final boolean allow;
    public final int widgetId;
    public final Bundle extras;

    /**
     * 构造画中画授权Runnable
     *
     * @param activity  组件活动实例
     * @param allow     是否允许进入画中画
     * @param widgetId  组件id
     * @param extras    额外参数包
     */
    public AllowEnterPipRunnable(VivoComponentActivity activity, boolean allow, int widgetId, Bundle extras) {
        this.activity = activity;
        this.allow = allow;
        this.widgetId = widgetId;
        this.extras = extras;
    }

    @Override
    public void run() {
        // The singleton is looked up when run, not when constructed, so the reply goes to
        // whichever instance exists at that moment.
        WidgetCmdHandle.getInstance().onAllowEnterPip(allow, widgetId, extras);
    }
}
