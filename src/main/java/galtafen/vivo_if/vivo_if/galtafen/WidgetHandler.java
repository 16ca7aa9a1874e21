/*
 * A Handler bound to the supplied Looper that keeps its SdkManager owner; handleMessage only calls
 * the base, so plain messages do nothing while posted Runnables still run.
 */
package galtafen.vivo_if.vivo_if.galtafen;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class WidgetHandler extends Handler {
    public final SdkManager owner;

    /**
     * 构造小部件处理器
     * @param owner   宿主通信实例
     * @param looper  消息队列循环器
     */
    public WidgetHandler(SdkManager owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }
}
