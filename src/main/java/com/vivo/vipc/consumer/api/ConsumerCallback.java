/*
 * Extends the database callbacks with notices that a producer's notifications were added, removed
 * or updated. New and updated notices carry the notification id and its entities.
 */
package com.vivo.vipc.consumer.api;

import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;

import java.util.ArrayList;

/**
 * 消费者的回调：除数据库操作结果外，还收到生产者新增、删除、更新的通知。
 */
public interface ConsumerCallback extends DatabaseActionCallBack {
    void onNewNotification(int actionId, String producerPkgName, String modulePath, String notificationId,
                           ArrayList<NotificationTableEntity> entities);

    /**
     * A removal carries only a long id, not a notification id or entities.
     */
    void onNotificationRemoved(int actionId, String producerPkgName, String modulePath, long id);

    void onNotificationUpdated(int actionId, String producerPkgName, String modulePath, String notificationId,
                               ArrayList<NotificationTableEntity> entities);
}
