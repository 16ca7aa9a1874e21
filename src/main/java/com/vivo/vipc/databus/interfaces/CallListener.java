package com.vivo.vipc.databus.interfaces;

/**
 * 请求发送状态回调：1 发送失败，2 已发送（或已开始监听）。
 */
public interface CallListener {
    void onCallStatus(int status);
}
