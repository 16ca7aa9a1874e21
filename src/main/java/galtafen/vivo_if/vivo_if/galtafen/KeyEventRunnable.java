/*
 * Replays a stored KeyEvent into the FullScreenActivity's dispatchKeyEvent when run, so key input
 * can be delivered later; the boolean result is discarded.
 */
package galtafen.vivo_if.vivo_if.galtafen;

import android.view.KeyEvent;

import com.evmerel.widget.common.FullScreenActivity;

public class KeyEventRunnable implements Runnable {
    public final FullScreenActivity activity;
    public final KeyEvent event;

    /**
     * 构造键盘事件Runnable
     * @param activity 全屏Activity实例
     * @param event    键盘事件对象
     */
    public KeyEventRunnable(FullScreenActivity activity, KeyEvent event) {
        this.activity = activity;
        this.event = event;
    }




    @Override
    public void run() {
        activity.dispatchKeyEvent(event);
    }
}
