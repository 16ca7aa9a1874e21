package com.vivo.vipc.common.database.api;

import android.net.Uri;

import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.ArrayList;

/**
 * Default callback that only logs each database and producer event, so a subclass can override
 * just the events it needs and leave the rest as logging.
 */
public class DatabaseActionCallBackBase implements DatabaseActionCallBack {
    private static final String TAG = "DatabaseActionCallBackBase";
    /**
     * Set by both constructors but never read here; every log call below uses the fixed TAG, so a
     * subclass tag passed in does not change the log output.
     */
    private final String mTag;

    public DatabaseActionCallBackBase() {
        mTag = TAG;
    }

    protected DatabaseActionCallBackBase(String tag) {
        mTag = tag;
    }

    @Override
    public void onDatabaseError(int sequence, int type, Exception exception, Error error) {
        LogUtils.d(TAG, "onDatabaseError: " +
                "actionId=" + sequence +
                ",triggeredReason=" + type +
                ",exception=" + exception +
                ",error=" + error);
    }

    @Override
    public void onDeleteNotificationDone(int sequence, int type, String uri,
                                         String pkgName, String event, int rowDeleted) {
        // The labels do not follow the parameter names: uri is logged as producerPkgName, pkgName
        // as modulePath and event as notificationId, so read these logs by position and not by the
        // parameter names.
        LogUtils.d(TAG, "onDeleteNotificationDone: " +
                "actionId=" + sequence +
                ",triggeredReason=" + type +
                ",producerPkgName=" + uri +
                ",modulePath=" + pkgName +
                ",notificationId=" + event +
                ",rowDeleted=" + rowDeleted);
    }

    @Override
    public void onGetModulesDone(int sequence, int type, int source, String pkgName,
                                 String producerPkgName, ArrayList<RegisterTableEntity> result) {
        LogUtils.d(TAG, "onGetModulesDone: " +
                "actionId=" + sequence +
                ",triggeredReason=" + type +
                ",type=" + source +
                ",pkgName=" + pkgName +
                ",modulePath=" + producerPkgName +
                ",entities=" + result);
    }

    @Override
    public void onGetNotificationsDone(int sequence, int type, String uri, String pkgName,
                                       String producerPkgName, ArrayList<NotificationTableEntity> result) {
        // Same shifted labels as the delete callback: the third, fourth and fifth arguments print
        // as producerPkgName, modulePath and notificationId.
        LogUtils.d(TAG, "onGetNotificationsDone: " +
                "actionId=" + sequence +
                ",triggeredReason=" + type +
                ",producerPkgName=" + uri +
                ",modulePath=" + pkgName +
                ",notificationId=" + producerPkgName +
                ",entities=" + result);
    }

    @Override
    public void onInsertNotificationDone(int sequence, int type, String uri,
                                         String pkgName, String producerPkgName, Uri resultUri) {
        LogUtils.d(TAG, "onInsertNotificationDone: " +
                "actionId=" + sequence +
                ",triggeredReason=" + type +
                ",producerPkgName=" + uri +
                ",modulePath=" + pkgName +
                ",notificationId=" + producerPkgName +
                ",resultUri=" + resultUri);
    }

    @Override
    public void onProducerAvailable(int sequence, String pkgName) {
        // Here the first argument is printed as source, not actionId as in the other callbacks.
        LogUtils.d(TAG, "onProducerAvailable: source=" + sequence +
                ",producerPkgName=" + pkgName);
    }

    @Override
    public void onProducerUnavailable(int sequence, int type, int source, String pkgName) {
        // Arguments print as source, actionId and triggeredReason in that order, unlike the
        // actionId-first order used by the other callbacks.
        LogUtils.d(TAG, "onProducerUnavailable: source=" + sequence +
                ",actionId=" + type +
                ",triggeredReason=" + source +
                ",producerPkgName=" + pkgName);
    }

    @Override
    public void onRegisterModuleDone(int sequence, int type, int source, String pkgName,
                                     String producerPkgName, Uri result) {
        LogUtils.d(TAG, "onRegisterModuleDone: " +
                "actionId=" + sequence +
                ",triggeredReason=" + type +
                ",type=" + source +
                ",pkgName=" + pkgName +
                ",modulePath=" + producerPkgName +
                ",resultUri=" + result);
    }

    @Override
    public void onUnregisterModuleDone(int sequence, int type, int source, String pkgName,
                                       String p, int result) {
        // Concatenation is null tolerant, so a null package name or module path prints as the text
        // null and never throws.
        LogUtils.d(TAG, "onUnregisterModuleDone: actionId=" + sequence + ","
                + "triggeredReason=" + type + "," + "type=" + source + ","
                + "pkgName=" + pkgName + "," + "modulePath=" + p + ","
                + "rowDeleted=" + result);
    }

    @Override
    public void onUpdateModuleDone(int sequence, int type, int source, String pkgName,
                                   String p, int result) {
        LogUtils.d(TAG, "onUpdateModuleDone: actionId=" + sequence + ","
                + "triggeredReason=" + type + "," + "type=" + source + ","
                + "pkgName=" + pkgName + "," + "modulePath=" + p + ","
                + "rowUpdated=" + result);
    }

    @Override
    public void onUpdateNotificationDone(int sequence, int type, String uri, String pkgName,
                                         String p, int result) {
        LogUtils.d(TAG, "onUpdateNotificationDone: actionId=" + sequence + ","
                + "triggeredReason=" + type + "," + "producerPkgName=" + uri + ","
                + "modulePath=" + pkgName + "," + "notificationId=" + p + ","
                + "rowUpdated=" + result);
    }
}
