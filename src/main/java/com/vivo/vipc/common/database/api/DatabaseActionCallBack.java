/*
 * Reports the outcome of register-table and notification-table operations to a caller. Each
 * completion method echoes the identifiers the operation was made with (package name, module path,
 * notification id, type) together with its result: rows affected, the Uri of an inserted row, or
 * the matching entities. Errors come through a single method carrying both an Exception and an
 * Error argument. Producer availability is reported separately from operation results.
 */
package com.vivo.vipc.common.database.api;

import android.net.Uri;

import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;

import java.util.ArrayList;

/**
 * 数据库操作（注册表、通知表的增删改查）完成或出错时的回调。actionId为操作序号，triggeredReason为触发原因。
 */
public interface DatabaseActionCallBack {
    /**
     * Receives both an Exception and an Error argument; the shown code does not say which of them
     * may be null.
     */
    void onDatabaseError(int actionId, int triggeredReason, Exception exception, Error error);

    /**
     * rowDeleted is the count of rows the delete affected.
     */
    void onDeleteNotificationDone(int actionId, int triggeredReason, String producerPkgName,
                                  String modulePath, String notificationId, int rowDeleted);

    void onGetModulesDone(int actionId, int triggeredReason, int type, String pkgName,
                          String modulePath, ArrayList<RegisterTableEntity> entities);

    /**
     * entities holds the matching notification rows for the given producer, module path and
     * notification id.
     */
    void onGetNotificationsDone(int actionId, int triggeredReason, String producerPkgName,
                                String modulePath, String notificationId,
                                ArrayList<NotificationTableEntity> entities);

    /**
     * resultUri identifies the inserted notification row.
     */
    void onInsertNotificationDone(int actionId, int triggeredReason, String producerPkgName,
                                  String modulePath, String notificationId, Uri resultUri);

    /**
     * Carries a source instead of an action id, unlike onProducerUnavailable below, which also
     * carries actionId and triggeredReason.
     */
    void onProducerAvailable(int source, String producerPkgName);

    void onProducerUnavailable(int source, int actionId, int triggeredReason, String producerPkgName);

    void onRegisterModuleDone(int actionId, int triggeredReason, int type, String pkgName,
                              String modulePath, Uri resultUri);

    void onUnregisterModuleDone(int actionId, int triggeredReason, int type, String pkgName,
                                String modulePath, int rowDeleted);

    void onUpdateModuleDone(int actionId, int triggeredReason, int type, String pkgName,
                            String modulePath, int rowUpdated);

    void onUpdateNotificationDone(int actionId, int triggeredReason, String producerPkgName,
                                  String modulePath, String notificationId, int rowUpdated);
}
