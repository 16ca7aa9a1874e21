/*
 * Replays a stored MotionEvent through the activity's dispatchTouchEvent when run; the handled
 * result is ignored, and the constructor keeps the event reference as given rather than a copy.
 */
package galtafen.vivo_if.vivo_if.galtafen;

import android.view.MotionEvent;

import com.evmerel.widget.common.FullScreenActivity;

public class TouchEventRunnable implements Runnable {
    public final FullScreenActivity activity;
    public final MotionEvent event;

    /**
     * 构造触摸事件Runnable
     * @param activity 全屏Activity实例
     * @param event    触摸事件对象
     */
    public TouchEventRunnable(FullScreenActivity activity, MotionEvent event) {
        this.activity = activity;
        this.event = event;
    }





    @Override
    public void run() {
        activity.dispatchTouchEvent(event);
    }
}
