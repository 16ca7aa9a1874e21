/*
 * Adapts the consumer callback interface into simpler hooks. Each of the three interface methods
 * logs all its arguments, then forwards only the producer package name plus the entities or row id
 * to an overload of the same name. The overloads are empty, so a subclass overrides just the ones
 * it needs, and untouched events are dropped after logging.
 */
package com.vivo.vipc.consumer.api;

import com.vivo.vipc.common.database.api.DatabaseActionCallBackBase;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.ArrayList;

public class ConsumerCallbackBase extends DatabaseActionCallBackBase implements ConsumerCallback {

    private static final String TAG = "ConsumerCallbackBase";

    public ConsumerCallbackBase() {
        // Passes this class's log tag up to the database callback base.
        super(TAG);
    }

    /**
     * 通知发送给消费者
     * @param actionId 更新、新增、删除
     * @param producerPkgName 生产者进程名
     * @param modulePath 生产者大的信息类别
     * @param notificationId  string,不加也没影响
     * @param entities 组合信息实体
     */
    @Override
    public void onNewNotification(int actionId, String producerPkgName,
                                  String modulePath, String notificationId,
                                  ArrayList<NotificationTableEntity> entities) {
        LogUtils.d(TAG, "onNewNotification: actionId=" + actionId + ",producerPkgName=" + producerPkgName
                + ",modulePath=" + modulePath + ",notificationId=" + notificationId + ",entities=" + entities);
        // Drops actionId, modulePath and notificationId; a subclass that needs them must override
        // the five-argument method instead.
        onNewNotification(producerPkgName, entities);
    }

    /**
     * No-op hook, reached only through the five-argument onNewNotification above, which has
     * already logged the call.
     */
    public void onNewNotification(String producerPkgName, ArrayList<NotificationTableEntity> entities) {

    }

    /**
     * 通知发送给消费者
     * @param actionId 更新、新增、删除
     * @param producerPkgName 生产者进程名
     * @param modulePath 生产者大的信息类别
     * @param id 数据库索引id
     */
    @Override
    public void onNotificationRemoved(int actionId, String producerPkgName, String modulePath, long id) {
        LogUtils.d(TAG, "onNotificationRemoved: actionId=" + actionId + ",producerPkgName=" + producerPkgName
                + ",modulePath=" + modulePath + ",id=" + id);
        // Forwards only the package name and the database row id; the action and module path
        // survive only in the log line.
        onNotificationRemoved(producerPkgName, id);
    }

    public void onNotificationRemoved(String producerPkgName, long id) {

    }

    /**
     * 通知发送给消费者
     * @param actionId 更新、新增、删除
     * @param producerPkgName 生产者进程名
     * @param modulePath 生产者大的信息类别
     * @param notificationId string,不加也没影响
     * @param entities 组合信息实体
     */
    @Override
    public void onNotificationUpdated(int actionId, String producerPkgName,
                                      String modulePath, String notificationId,
                                      ArrayList<NotificationTableEntity> entities) {
        LogUtils.d(TAG, "onNotificationUpdated: actionId=" + actionId + ",producerPkgName=" + producerPkgName
                + ",modulePath=" + modulePath + ",notificationId=" + notificationId + ",entities=" + entities);
        // Same narrowing as onNewNotification: an update reaches the two-argument overload without
        // notificationId or modulePath.
        onNotificationUpdated(producerPkgName, entities);
    }

    public void onNotificationUpdated(String producerPkgName, ArrayList<NotificationTableEntity> entities) {

    }
}
