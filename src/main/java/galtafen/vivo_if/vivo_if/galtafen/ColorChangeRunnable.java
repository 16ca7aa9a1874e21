/*
 * Defers a suggested color to the activity's host view, which writes it into extras under
 * color_suggested and sends state 30 to each IVivoWidgetBase child.
 */
package galtafen.vivo_if.vivo_if.galtafen;

import android.os.Bundle;

import com.evmerel.widget.common.VivoComponentActivity;

public class ColorChangeRunnable implements Runnable {
    public final VivoComponentActivity activity;
    public final String color;
    public final Bundle extras;

    /**
     * 构造颜色变化Runnable
     *
     * @param activity 组件活动实例
     * @param color    颜色值字符串
     * @param extras   额外参数包
     */
    public ColorChangeRunnable(VivoComponentActivity activity, String color, Bundle extras) {
        this.activity = activity;
        this.color = color;
        this.extras = extras;
    }



    @Override
    public void run() {
        // Nothing happens if the activity has no host view when this runs.
        if (VivoComponentActivity.getHostView(activity) != null) {
            VivoComponentActivity.getHostView(activity).onWidgetColorChange(color, extras);
        }
    }
}
