/*
 * Applies the Bundle's frozen flag to the activity's host view at run time; an absent key defaults
 * to false, which unfreezes and redraws only if the view was frozen.
 */
package galtafen.vivo_if.vivo_if.galtafen;

import android.os.Bundle;

import com.evmerel.widget.common.VivoComponentActivity;

public class FrozenStateRunnable implements Runnable {
    public final VivoComponentActivity activity;
    public final Bundle bundle;

    /**
     * 构造冻结状态变更Runnable
     *
     * @param activity 组件活动实例
     * @param bundle   状态参数包
     */
    public FrozenStateRunnable(VivoComponentActivity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }



    @Override
    public void run() {
        // A null Bundle or missing host view skips the change.
        if (VivoComponentActivity.getHostView(activity) != null && bundle != null) {
            boolean frozen = bundle.getBoolean("frozen", false);
            VivoComponentActivity.getHostView(activity).enableFrozen(frozen);
        }
    }
}
