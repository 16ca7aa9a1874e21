/*
 * Defers an animation activation or deactivation to the activity's host view, whose
 * setAnimWidgetActive applies its own motion check before reaching any animated child.
 */
package galtafen.vivo_if.vivo_if.galtafen;

import com.evmerel.widget.common.VivoComponentActivity;

public class AnimActiveRunnable implements Runnable {
    public final VivoComponentActivity activity;
    public final int motion;
    public final boolean active;
    public final int direction;

    /**
     * 构造动画激活Runnable
     *
     * @param activity  组件活动实例
     * @param active    动画激活状态
     * @param motion    动画类型标识
     * @param direction 动画方向
     */
    public AnimActiveRunnable(VivoComponentActivity activity, boolean active, int motion, int direction) {
        this.activity = activity;
        this.active = active;
        this.motion = motion;
        this.direction = direction;
    }



    @Override
    public void run() {
        // If the activity has no host view yet when this runs, the request is dropped without
        // error or retry.
        if (VivoComponentActivity.getHostView(activity) != null) {
            VivoComponentActivity.getHostView(activity).setAnimWidgetActive(active, motion, direction);
        }
    }
}
