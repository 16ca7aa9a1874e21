package com.vivo.vipc.producer.api;

import com.vivo.vipc.common.database.api.DatabaseActionCallBack;

/**
 * 生产者的回调：注册、发布通知等数据库操作的结果。
 */
public interface ProducerCallback extends DatabaseActionCallBack {
}
