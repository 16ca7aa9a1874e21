/*
 * Reads the frozen flag from the Bundle when run and applies it to the activity's host view; a
 * missing key counts as false and unfreezes. It does nothing if either the Bundle or the host view
 * is null.
 */
package galtafen.vivo_if.vivo_if.galtafen;

import android.os.Bundle;

import com.evmerel.widget.common.VivoComponentActivity;

public class FrozenStateAltRunnable implements Runnable {
    public final Bundle bundle;
    public final VivoComponentActivity activity;

    /**
     * 构造另一种冻结状态变更Runnable
     *
     * @param activity 组件活动实例
     * @param bundle   状态参数包
     */
    public FrozenStateAltRunnable(VivoComponentActivity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }


    @Override
    public void run() {
        if (VivoComponentActivity.getHostView(activity) != null && bundle != null) {
            boolean frozen = bundle.getBoolean("frozen", false);
            VivoComponentActivity.getHostView(activity).enableFrozen(frozen);
        }
    }
}
