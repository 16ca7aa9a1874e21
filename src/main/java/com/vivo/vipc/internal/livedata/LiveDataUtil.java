/*
 * Moves live-data records between SimpleLiveData objects and the notification table behind a
 * content provider. Query and delete go straight through a ContentProviderClient. Insert and
 * update go through ProducerManager with a builder that writes each live-data field into a table
 * column. convertLiveData is the reverse mapping, used when a row is read. The cmd goes into the
 * priority column, the layout path into reserved text 0, and version and error code are packed
 * into one long in reserved int 0. mergerInt and separateLong2int must stay inverse to each other.
 */
package com.vivo.vipc.internal.livedata;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.vipc.common.database.action.insert.NotificationTableInsertAction;
import com.vivo.vipc.common.database.action.update.NotificationTableUpdateAction;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.tables.NotificationTable;
import com.vivo.vipc.internal.manager.AbstractManager;
import com.vivo.vipc.internal.utils.LogUtils;
import com.vivo.vipc.livedata.LiveData;
import com.vivo.vipc.producer.api.ProducerManager;

public class LiveDataUtil {
    private final static String TAG = "LiveDataUtil";
    public final static String URI_Q_SCHEMA = "schema";
    public final static String URI_Q_CMD = "cmd";

    /**
     * Returns null when no row matches the id or when acquiring, querying or reading fails. A
     * missing provider makes acquireUnstableContentProviderClient return null, and the resulting
     * exception is caught.
     */
    public static SimpleLiveData queryLiveData(Context context, String applicationId, long id){
        Uri uri = NotificationTable.buildTabUri(applicationId, id);
        ContentProviderClient providerClient = null;
        NotificationTableEntity entity = null;
        Cursor cursor = null;
        try {
            providerClient = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            cursor = providerClient.query(uri, NotificationTable.FULL_PROJECTION.getColumnNames(), "", null ,null);
            if(cursor != null && cursor.moveToFirst()){
                entity = new NotificationTableEntity(context,cursor);
            }else{
                LogUtils.w(TAG, "queryLiveData: can not find " + "  id = " + id);
            }
        }catch (Exception e){
            LogUtils.w(TAG,"queryLiveData: exception=" + e.getMessage(),e);
        }catch (UnsatisfiedLinkError error){
            LogUtils.w(TAG,"queryLiveData: error=" + error);
        }finally {
            if(providerClient != null){
                try{
                    providerClient.release();
                }catch (Exception ignored){}
            }
            if(cursor != null){
                try{
                    cursor.close();
                }catch (Exception ignored){}
            }
        }
        if(entity != null){
            // The -2 error code and null data are placeholders; convertLiveData overwrites both
            // from the row.
            SimpleLiveData liveData = new SimpleLiveData(null, -2, null);
            convertLiveData(liveData, entity);
            return liveData;
        }
        return null;
    }

    /**
     * liveData must be a SimpleLiveData, or the cast throws ClassCastException. The mapping
     * mirrors the builders in the insert and update methods.
     */
    public static void convertLiveData(LiveData liveData, NotificationTableEntity entity){
        SimpleLiveData simpleLiveData = (SimpleLiveData)liveData;
        byte[] blobData = null;
        // Blob data is used only when the JSON text is empty and a blob exists; otherwise data
        // becomes the JSON text, which may be null.
        if(TextUtils.isEmpty(entity.mNuwaJsonContent) && (blobData = entity.mBlobData) != null){
            simpleLiveData.data = blobData;
        }else{
            simpleLiveData.data = entity.mNuwaJsonContent;
        }
        simpleLiveData._id = entity.mId;
        simpleLiveData.cmd = entity.mPriority;
        simpleLiveData.schema = entity.mNotificationId;
        simpleLiveData.nuwaLayoutPath = entity.mReservedText0;
        simpleLiveData.updateTime = entity.mUpdatedTime;
        simpleLiveData.packageName = entity.mProducerPkgName;
        simpleLiveData.fetchFromPkgName = entity.mReservedText1;
        simpleLiveData.fetchId = entity.mReservedInt1;
        simpleLiveData.setExpiredTime(entity.mExpiredTime);
        // Reserved int 0 holds the packed pair, for example mergerInt(3, -6); index 0 gives
        // version 3 and index 1 gives error code -6.
        int[] intVR = separateLong2int(entity.mReservedInt0);
        simpleLiveData.version = intVR[0];
        simpleLiveData.errorCode = intVR[1];
        simpleLiveData.errorMsg = entity.mReservedText2;
    }

    /**
     * Inserts as type 1 with expired time -2, as opposed to the type-2 fetch results.
     */
    public static boolean insertLiveDataSync(ProducerManager producerManager, Context conetxt, SimpleLiveData liveData, int encryptMode){
        return insertLiveDataSyncForFetchOnly(producerManager, conetxt, liveData, 1, -2L, encryptMode);
    }

    /**
     * Writes liveData as a new row and also stores expiredTime on liveData itself. Only type 2
     * passes the fetchId to ProducerManager; any other type passes null. At most one of
     * nuwaJsonContent and blobData is non-null, because each extractor returns null for data it
     * cannot convert.
     */
    public static boolean insertLiveDataSyncForFetchOnly(ProducerManager producerManager, Context conetxt, SimpleLiveData liveData, int type, long expiredTime, int encryptMode){
        final String nuwaLayoutPath = liveData.getNuwaLayoutPath();
        final String schema = liveData.getSchema();
        final String nuwaJsonContent = extractStringData(liveData);
        final byte[] blobData = extractBlobData(liveData);
        Long fetchId = null;
        boolean isFetchResult = type == 2;
        if(isFetchResult){
            fetchId = Long.valueOf(liveData.fetchId);
        }else{
            //key定死为 schema+"-"+cmd
            fetchId = null;
            String key = liveData.getSchema() + "-" + liveData.getCmd();
        }
        final long versionAndErrorCode = mergerInt(liveData.version, liveData.errorCode);
        liveData.setExpiredTime(expiredTime);
        Uri tableInsertAction = producerManager.insertLiveDataNotificationSync(fetchId, schema, new AbstractManager.InsertNotifactionBuilder() {
            @Override
            public NotificationTableInsertAction onBuildEntity(NotificationTableInsertAction insertAction) {
                return (NotificationTableInsertAction) insertAction.beginBuildEntity().setNuwaJsonContent(nuwaJsonContent)
                        .setDeepLink("")
                        .setReservedText0(nuwaLayoutPath)
                        .setProducerPkgName(liveData.getPackageName())
                        .setReservedInt0(versionAndErrorCode)
                        .setReservedInt1(liveData.fetchId)
                        .setReservedInt2(encryptMode)
                        .setReservedText1(liveData.fetchFromPkgName)
                        .setReservedText2(liveData.errorMsg)
                        .setBlobData(blobData)
                        .setType(type)
                        .setPriority(liveData.getCmd())
                        .setExpiredTime(expiredTime)
                        .endBuildEntity();
            }
        }, encryptMode);
        // Success means only that the insert returned a row Uri.
        return tableInsertAction != null;
    }

    /**
     * Rewrites row id with liveData's fields. Reserved int 1 (the fetch id) is reset to 0, the
     * type to 1 and the expired time to -2, whatever liveData holds. Returns true only when at
     * least one row changed.
     */
    public static boolean updateLiveDataSync(ProducerManager producerManager, Context context, long id, SimpleLiveData liveData){
        final String schema = liveData.getSchema();
        final String nuwaJsonContent = extractStringData(liveData);
        final byte[] blobData = extractBlobData(liveData);
        final String nuwaLayoutPath = liveData.getNuwaLayoutPath();
        final long versionAndErrorCode = mergerInt(liveData.version, liveData.errorCode);

        int updateCount = producerManager.updateLiveDataNotificationSync(id, schema, new AbstractManager.UpdateNotifactionBuilder() {
            @Override
            public NotificationTableUpdateAction onBuildEntity(NotificationTableUpdateAction updateAction) {
                return (NotificationTableUpdateAction) updateAction.beginBuildEntity()
                        .setNuwaJsonContent(nuwaJsonContent)
                        .setDeepLink("")
                        .setReservedText0(nuwaLayoutPath)
                        .setProducerPkgName(liveData.getPackageName())
                        .setReservedInt0(versionAndErrorCode)
                        .setReservedInt1(0L)
                        .setReservedText1(liveData.fetchFromPkgName)
                        .setReservedText2(liveData.errorMsg)
                        .setBlobData(blobData)
                        .setType(1)
                        .setPriority(liveData.getCmd())
                        .setExpiredTime(-2L)
                        .endBuildEntity();
            }
        });
        return updateCount > 0;
    }

    /**
     * Puts version in the low 32 bits and errorCode in the high 32 bits. The low mask stops a
     * negative version from filling the high half with sign bits. Example: version 3, errorCode -6
     * gives 0xFFFFFFFA00000003.
     */
    public static long mergerInt(int version, int errorCode){
        return ((long)(version) & 0xFFFFFFFFL) | ((long)(errorCode) << 32 &  0xFFFFFFFF00000000L);
    }

    /**
     * Reverses mergerInt. The high half uses an arithmetic shift, so 0xFFFFFFFA00000003 gives {3,
     * -6}. A null argument throws on unboxing.
     */
    public static int[] separateLong2int(Long l){
        int lowInt = (int) (l.longValue() & 0xFFFFFFFF);
        int highInt = (int) ((l.longValue() & 0xFFFFFFFF00000000L) >> 32);
        return new int[]{lowInt, highInt};
    }

    /**
     * Parses the last path segment as a row id. It returns -1 when that segment is not a number,
     * including when it is null, since parseLong throws NumberFormatException for null.
     */
    public static long getIdFromUri(Uri uri) {
        try {
            return Long.parseLong(uri.getLastPathSegment());
        } catch (NumberFormatException e) {
        }
        return -1;
    }


    /**
     * Deletes the row at the liveData's package table and _id. Returns true only if the provider
     * reports at least one deleted row; any failure returns false.
     */
    public static boolean deleteLiveData(Context context, SimpleLiveData liveData, boolean notify){
        LogUtils.d(TAG, "notify: " + notify + " , deleteLiveData : " + liveData);
        Uri uri = NotificationTable.buildTabUri(liveData.getPackageName())
                .buildUpon().appendPath(liveData._id + "")
                .build();
        // The arg_livedata_action flag is always set. The cmd and schema parameters are added only
        // when notify is true.
        uri = uri.buildUpon().appendQueryParameter("arg_livedata_action", "true").build();
        if(notify){
            uri = uri.buildUpon().appendQueryParameter(URI_Q_CMD, liveData.cmd + "").appendQueryParameter(URI_Q_SCHEMA, liveData.schema + "").build();
        }
        int result = 0;
        ContentProviderClient providerClient = null;
        try {
            providerClient = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            result = providerClient.delete(uri, "", null);
        }catch (Exception e){
            LogUtils.w(TAG,"deleteLiveData: exception=" + e.getMessage(),e);
        }catch (UnsatisfiedLinkError error){
            LogUtils.w(TAG,"deleteLiveData: error=" + error);
        }finally {
            if(providerClient != null){
                try{
                    providerClient.release();
                }catch (Exception ignored){}
            }
        }
        return result > 0;
    }

    /**
     * Returns null for absent data or for data that is not a byte array, since the conversion
     * exception is swallowed.
     */
    private static byte[] extractBlobData(SimpleLiveData liveData){
        byte[] data = null;
        if(liveData.data != null){
            try{
                data = liveData.getDataAsBlob();
            }catch (Exception e){

            }
        }
        return data;
    }

    /**
     * Returns null for absent data or for byte-array data, since getDataAsString throws for it and
     * the exception is swallowed.
     */
    private static String extractStringData(SimpleLiveData liveData){
        String data = null;
        if(liveData.data != null){
            try{
                data = liveData.getDataAsString();
            }catch (Exception e){

            }
        }
        return data;
    }
}
