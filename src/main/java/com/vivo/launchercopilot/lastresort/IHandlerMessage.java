package com.vivo.launchercopilot.lastresort;

import android.os.Message;

/**
 * 处理{@link WeakReferenceHandler}收到的消息
 */
public interface IHandlerMessage {

    /**
     * 处理消息
     *
     * @param message
     */
    void processMessage(Message message);
}
