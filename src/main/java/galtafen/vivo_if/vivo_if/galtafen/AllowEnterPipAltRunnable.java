package galtafen.vivo_if.vivo_if.galtafen;

import android.os.Bundle;

import com.evmerel.widget.common.VivoComponentActivity;
import com.evmerel.widget.common.WidgetCmdHandle;

/**
 * Hands the launcher's expand-pip answer (command 34) to WidgetCmdHandle.onExpandPip; the
 * activity field is stored but never read.
 */
public class AllowEnterPipAltRunnable implements Runnable {
    public final VivoComponentActivity activity;
    public final boolean allow;
    public final int motion;
    public final Bundle extras;

    /**
     * 构造另一种画中画授权Runnable
     * @param activity  组件活动实例
     * @param allow     是否允许进入画中画
     * @param motion    动作类型
     * @param extras    额外参数包
     */
    public AllowEnterPipAltRunnable(VivoComponentActivity activity, boolean allow, int motion, Bundle extras) {
        this.activity = activity;
        this.allow = allow;
        this.motion = motion;
        this.extras = extras;
    }

    @Override
    public void run() {
        WidgetCmdHandle.getInstance().onExpandPip(allow, motion, extras);
    }

}
