/*
 * Sends a state code, with no extras Bundle, to the activity's host view when run.
 */
package galtafen.vivo_if.vivo_if.galtafen;

import com.evmerel.widget.common.VivoComponentActivity;

public class WidgetStateRunnable implements Runnable {
    public final VivoComponentActivity activity;
    public final int state;

    /**
     * 构造小部件状态变更Runnable
     * @param activity 组件活动实例
     * @param state    小部件目标状态
     */
    public WidgetStateRunnable(VivoComponentActivity activity, int state) {
        this.activity = activity;
        this.state = state;
    }



    @Override
    public void run() {
        // Reflective children are not reached, because dispatchWidgetState walks only animViews.
        VivoComponentActivity.getHostView(activity).dispatchWidgetState(state, null);
    }
}
