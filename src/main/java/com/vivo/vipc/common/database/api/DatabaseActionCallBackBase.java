/*
 * Provides a do-nothing implementation of DatabaseActionCallBack in which every callback only
 * writes its arguments to the debug log under the fixed TAG. A caller can subclass it and override
 * just the database results or producer events it cares about. Nothing is stored or forwarded, and
 * the methods share no state, so they can be invoked in any order.
 */
package com.vivo.vipc.common.database.api;

import android.net.Uri;

import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.ArrayList;

public class DatabaseActionCallBackBase implements DatabaseActionCallBack {
    private static final String TAG = "DatabaseActionCallBackBase";
    private final String mTag;

    /**
     * The default constructor records TAG as the instance tag, and subclasses can supply their own
     * through the protected constructor.
     */
    public DatabaseActionCallBackBase() {
        mTag = TAG;
    }

    protected DatabaseActionCallBackBase(String tag) {
        mTag = tag;
    }

    /**
     * Both exception and error may be null; string concatenation then prints "null", so this
     * default never throws on missing details.
     */
    @Override
    public void onDatabaseError(int actionId, int triggeredReason, Exception exception, Error error) {
        LogUtils.d(TAG, "onDatabaseError: " +
                "actionId=" + actionId +
                ",triggeredReason=" + triggeredReason +
                ",exception=" + exception +
                ",error=" + error);
    }

    /**
     * rowDeleted is logged exactly as passed in, with no check on zero or negative values.
     */
    @Override
    public void onDeleteNotificationDone(int actionId, int triggeredReason, String producerPkgName,
                                         String modulePath, String notificationId, int rowDeleted) {
        LogUtils.d(TAG, "onDeleteNotificationDone: " +
                "actionId=" + actionId +
                ",triggeredReason=" + triggeredReason +
                ",producerPkgName=" + producerPkgName +
                ",modulePath=" + modulePath +
                ",notificationId=" + notificationId +
                ",rowDeleted=" + rowDeleted);
    }

    /**
     * entities is rendered through ArrayList.toString, which expands each RegisterTableEntity's
     * own toString, so a large result produces one long debug line; a null list prints as "null".
     */
    @Override
    public void onGetModulesDone(int actionId, int triggeredReason, int type, String pkgName,
                                 String modulePath, ArrayList<RegisterTableEntity> entities) {
        LogUtils.d(TAG, "onGetModulesDone: " +
                "actionId=" + actionId +
                ",triggeredReason=" + triggeredReason +
                ",type=" + type +
                ",pkgName=" + pkgName +
                ",modulePath=" + modulePath +
                ",entities=" + entities);
    }

    /**
     * This is the notification counterpart of onGetModulesDone, and each NotificationTableEntity
     * in the list is expanded the same way when the message is built.
     */
    @Override
    public void onGetNotificationsDone(int actionId, int triggeredReason, String producerPkgName, String modulePath,
                                       String notificationId, ArrayList<NotificationTableEntity> entities) {
        LogUtils.d(TAG, "onGetNotificationsDone: " +
                "actionId=" + actionId +
                ",triggeredReason=" + triggeredReason +
                ",producerPkgName=" + producerPkgName +
                ",modulePath=" + modulePath +
                ",notificationId=" + notificationId +
                ",entities=" + entities);
    }

    /**
     * resultUri is appended through its toString, and a null Uri prints as "null".
     */
    @Override
    public void onInsertNotificationDone(int actionId, int triggeredReason, String producerPkgName,
                                         String modulePath, String notificationId, Uri resultUri) {
        LogUtils.d(TAG, "onInsertNotificationDone: " +
                "actionId=" + actionId +
                ",triggeredReason=" + triggeredReason +
                ",producerPkgName=" + producerPkgName +
                ",modulePath=" + modulePath +
                ",notificationId=" + notificationId +
                ",resultUri=" + resultUri);
    }

    /**
     * Unlike the action callbacks, this one carries only a source code and the package, with no
     * actionId or triggeredReason.
     */
    @Override
    public void onProducerAvailable(int source, String producerPkgName) {
        LogUtils.d(TAG, "onProducerAvailable: source=" + source +
                ",producerPkgName=" + producerPkgName);
    }

    /**
     * This event combines the source with the actionId and triggeredReason of the action during
     * which the producer was found unavailable.
     */
    @Override
    public void onProducerUnavailable(int source, int actionId, int triggeredReason, String producerPkgName) {
        LogUtils.d(TAG, "onProducerUnavailable: source=" + source +
                ",actionId=" + actionId +
                ",triggeredReason=" + triggeredReason +
                ",producerPkgName=" + producerPkgName);
    }

    @Override
    public void onRegisterModuleDone(int actionId, int triggeredReason, int type, String pkgName,
                                     String modulePath, Uri resultUri) {
        LogUtils.d(TAG, "onRegisterModuleDone: " +
                "actionId=" + actionId +
                ",triggeredReason=" + triggeredReason +
                ",type=" + type +
                ",pkgName=" + pkgName +
                ",modulePath=" + modulePath +
                ",resultUri=" + resultUri);
    }

    @Override
    public void onUnregisterModuleDone(int actionId, int triggeredReason, int type, String pkgName,
                                       String modulePath, int rowDeleted) {
        // The whole message string is built before LogUtils.d is called, so the concatenation cost
        // is paid even when debug output is suppressed.
        LogUtils.d(TAG, "onUnregisterModuleDone: actionId=" + actionId + ","
                + "triggeredReason=" + triggeredReason + "," + "type=" + type + ","
                + "pkgName=" + pkgName + "," + "modulePath=" + modulePath + ","
                + "rowDeleted=" + rowDeleted);
    }

    @Override
    public void onUpdateModuleDone(int actionId, int triggeredReason, int type, String pkgName,
                                   String modulePath, int rowUpdated) {
        // rowUpdated is logged as given, and nothing here reacts to a count of zero.
        LogUtils.d(TAG, "onUpdateModuleDone: actionId=" + actionId + ","
                + "triggeredReason=" + triggeredReason + "," + "type=" + type + ","
                + "pkgName=" + pkgName + "," + "modulePath=" + modulePath + ","
                + "rowUpdated=" + rowUpdated);
    }

    @Override
    public void onUpdateNotificationDone(int actionId, int triggeredReason, String producerPkgName, String modulePath,
                                         String notificationId, int rowUpdated) {
        // Like the other defaults, this only logs and returns, so a subclass that needs the update
        // result must override it.
        LogUtils.d(TAG, "onUpdateNotificationDone: actionId=" + actionId + ","
                + "triggeredReason=" + triggeredReason + "," + "producerPkgName=" + producerPkgName + ","
                + "modulePath=" + modulePath + "," + "notificationId=" + notificationId + ","
                + "rowUpdated=" + rowUpdated);
    }
}
