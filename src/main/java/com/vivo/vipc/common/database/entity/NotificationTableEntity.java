/*
 * Maps one row of the notification table between a database Cursor, an immutable entity, and the
 * ContentValues and exact-match where clause used to write or find that row. Reads go through the
 * Cursor constructor, which fills every final field from its column. Writes start from
 * staticNewBuilder for a new row, or from newBuilder to copy an existing entity; the caller then
 * changes fields through the chained setters and calls build or buildContentValues. The entity and
 * its Builder answer isEncryptNeeded with the same rule, and that rule depends on the
 * reserved_int2 value each one holds. getUpdateUri points at the single row when an id is known
 * and at the whole table otherwise.
 */
package com.vivo.vipc.common.database.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.vipc.common.database.tables.NotificationTable;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Immutable snapshot of one notification row: every column value sits in a public final field set
 * once by one of the two constructors. The type parameter ties it to its own Builder, so the
 * inherited newBuilder contract returns this Builder type.
 */
public final class NotificationTableEntity extends TableEntity<NotificationTableEntity.Builder> {

    private static final String TAG = "NotificationTableEntity";

    /**
     * Column type; an int, where the Builder starts it at 0.
     */
    public final int mType;
    public final int mPriority;
    /**
     * The three time columns use -1 in a fresh Builder, so -1 here means the value was never set
     * before the row was written.
     */
    public final long mCreatedTime;
    public final long mUpdatedTime;
    public final long mExpiredTime;
    public final long mReservedInt0;
    public final long mReservedInt1;
    /**
     * Besides holding the reserved_int2 column, the value 2 makes isEncryptNeeded answer false for
     * every key, so this field must be known before any column that the inherited helpers might
     * treat as encrypted is read.
     */
    public final long mReservedInt2;
    public final long mReservedInt3;
    public final long mReservedInt4;
    public final String mReservedText0;
    public final String mReservedText1;
    public final String mReservedText2;
    public final String mReservedText3;
    public final String mReservedText4;
    public final String mReservedText5;
    public final String mReservedText6;
    public final String mReservedText7;
    public final String mReservedText8;
    public final String mReservedText9;
    public final String mReservedText10;
    public final String mReservedText11;
    public final String mReservedText12;
    public final String mReservedText13;
    public final String mReservedText14;
    public final String mReservedText15;
    public final String mReservedText16;
    public final String mReservedText17;
    public final String mReservedText18;
    public final String mReservedText19;

    public final String mProducerPkgName;
    /**
     * Stored as a URI string; parseModules splits it into authority and path segments.
     */
    public final String mModulePath;
    public final String mNotificationId;
    /**
     * Shown by toString only when LogUtils.sLogPiiEnable is set, unlike the other string fields.
     */
    public final String mNuwaJsonContent;
    public final String mDeepLink;

    /**
     * Raw bytes of the blob_data column. Both equals and hashCode ignore it, and neither toString
     * prints it.
     */
    public final byte[] mBlobData;

    /**
     * Builds an entity from the cursor's current row; the caller must have moved the cursor to a
     * valid row first. String and blob columns go through helpers that also take the context,
     * while int and long columns do not.
     */
    public NotificationTableEntity(Context context,
                                   Cursor cursor) {
        super(context, cursor);

        // Assigned before any string column. isEncryptNeeded reads this field, so if the inherited
        // string helpers consult it, they see the row's real value rather than the field's default
        // of 0.
        mReservedInt2 = getCursorLong(cursor, "reserved_int2");

        mProducerPkgName = getCursorString(context, cursor, "producer_pkg_name");
        mModulePath = getCursorString(context, cursor, "module_path");
        mNotificationId = getCursorString(context, cursor, "notification_id");
        mNuwaJsonContent = getCursorString(context, cursor, "nuwa_json_content");
        mDeepLink = getCursorString(context, cursor, "deep_link");

        mType = getCursorInt(cursor, "type");
        mPriority = getCursorInt(cursor, "priority");

        mCreatedTime = getCursorLong(cursor, "created_time");
        mUpdatedTime = getCursorLong(cursor, "updated_time");
        mExpiredTime = getCursorLong(cursor, "expired_time");
        mReservedInt0 = getCursorLong(cursor, "reserved_int0");
        mReservedInt1 = getCursorLong(cursor, "reserved_int1");

        mReservedInt3 = getCursorLong(cursor, "reserved_int3");
        mReservedInt4 = getCursorLong(cursor, "reserved_int4");

        mReservedText0 = getCursorString(context, cursor, "reserved_txt0");
        mReservedText1 = getCursorString(context, cursor, "reserved_txt1");
        mReservedText2 = getCursorString(context, cursor, "reserved_txt2");
        mReservedText3 = getCursorString(context, cursor, "reserved_txt3");
        mReservedText4 = getCursorString(context, cursor, "reserved_txt4");
        mReservedText5 = getCursorString(context, cursor, "reserved_txt5");
        mReservedText6 = getCursorString(context, cursor, "reserved_txt6");
        mReservedText7 = getCursorString(context, cursor, "reserved_txt7");
        mReservedText8 = getCursorString(context, cursor, "reserved_txt8");
        mReservedText9 = getCursorString(context, cursor, "reserved_txt9");
        mReservedText10 = getCursorString(context, cursor, "reserved_txt10");
        mReservedText11 = getCursorString(context, cursor, "reserved_txt11");
        mReservedText12 = getCursorString(context, cursor, "reserved_txt12");
        mReservedText13 = getCursorString(context, cursor, "reserved_txt13");
        mReservedText14 = getCursorString(context, cursor, "reserved_txt14");
        mReservedText15 = getCursorString(context, cursor, "reserved_txt15");
        mReservedText16 = getCursorString(context, cursor, "reserved_txt16");
        mReservedText17 = getCursorString(context, cursor, "reserved_txt17");
        mReservedText18 = getCursorString(context, cursor, "reserved_txt18");
        mReservedText19 = getCursorString(context, cursor, "reserved_txt19");

        // The blob column is read last; like the strings it goes through a context-taking helper.
        mBlobData = getCursorBytes(context, cursor, "blob_data");
    }

    /**
     * Used only by Builder.build. It copies each builder field as is, so the blob array is the
     * same reference the builder holds, not a copy.
     */
    private NotificationTableEntity(Builder builder) {
        super(builder);

        mProducerPkgName = builder.mProducerPkgName;
        mModulePath = builder.mModulePath;
        mNotificationId = builder.mNotificationId;
        mNuwaJsonContent = builder.mNuwaJsonContent;
        mDeepLink = builder.mDeepLink;

        mType = builder.mType;
        mPriority = builder.mPriority;
        mCreatedTime = builder.mCreatedTime;
        mUpdatedTime = builder.mUpdatedTime;
        mExpiredTime = builder.mExpiredTime;
        mReservedInt0 = builder.mReservedInt0;
        mReservedInt1 = builder.mReservedInt1;
        mReservedInt2 = builder.mReservedInt2;
        mReservedInt3 = builder.mReservedInt3;
        mReservedInt4 = builder.mReservedInt4;

        mReservedText0 = builder.mReservedText0;
        mReservedText1 = builder.mReservedText1;
        mReservedText2 = builder.mReservedText2;
        mReservedText3 = builder.mReservedText3;
        mReservedText4 = builder.mReservedText4;
        mReservedText5 = builder.mReservedText5;
        mReservedText6 = builder.mReservedText6;
        mReservedText7 = builder.mReservedText7;
        mReservedText8 = builder.mReservedText8;
        mReservedText9 = builder.mReservedText9;
        mReservedText10 = builder.mReservedText10;
        mReservedText11 = builder.mReservedText11;
        mReservedText12 = builder.mReservedText12;
        mReservedText13 = builder.mReservedText13;
        mReservedText14 = builder.mReservedText14;
        mReservedText15 = builder.mReservedText15;
        mReservedText16 = builder.mReservedText16;
        mReservedText17 = builder.mReservedText17;
        mReservedText18 = builder.mReservedText18;
        mReservedText19 = builder.mReservedText19;

        mBlobData = builder.mBlobData;
    }

    /**
     * Gives a builder with all defaults: type and priority 0, every long -1, every string and the
     * blob null. It is the starting point for a new row, as opposed to newBuilder, which starts
     * from this entity's values.
     */
    public static Builder staticNewBuilder() {
        return new Builder();
    }

    /**
     * Two entities are equal only if the base class fields agree and every int, long and string
     * column matches; Objects.equals lets two null strings count as equal. blob_data is not
     * compared, so rows that differ only in their bytes are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof NotificationTableEntity)) {
            return false;
        }
        // The base class comparison runs before the casts and column checks, so any difference in
        // inherited fields ends the check early.
        if (!super.equals(o)) {
            return false;
        }
        NotificationTableEntity that = (NotificationTableEntity) o;
        return mType == that.mType &&
                mPriority == that.mPriority &&
                mCreatedTime == that.mCreatedTime &&
                mUpdatedTime == that.mUpdatedTime &&
                mExpiredTime == that.mExpiredTime &&
                mReservedInt0 == that.mReservedInt0 &&
                mReservedInt1 == that.mReservedInt1 &&
                mReservedInt2 == that.mReservedInt2 &&
                mReservedInt3 == that.mReservedInt3 &&
                mReservedInt4 == that.mReservedInt4 &&
                Objects.equals(mProducerPkgName, that.mProducerPkgName) &&
                Objects.equals(mModulePath, that.mModulePath) &&
                Objects.equals(mNotificationId, that.mNotificationId) &&
                Objects.equals(mNuwaJsonContent, that.mNuwaJsonContent) &&
                Objects.equals(mDeepLink, that.mDeepLink) &&
                Objects.equals(mReservedText0, that.mReservedText0) &&
                Objects.equals(mReservedText1, that.mReservedText1) &&
                Objects.equals(mReservedText2, that.mReservedText2) &&
                Objects.equals(mReservedText3, that.mReservedText3) &&
                Objects.equals(mReservedText4, that.mReservedText4) &&
                Objects.equals(mReservedText5, that.mReservedText5) &&
                Objects.equals(mReservedText6, that.mReservedText6) &&
                Objects.equals(mReservedText7, that.mReservedText7) &&
                Objects.equals(mReservedText8, that.mReservedText8) &&
                Objects.equals(mReservedText9, that.mReservedText9) &&
                Objects.equals(mReservedText10, that.mReservedText10) &&
                Objects.equals(mReservedText11, that.mReservedText11) &&
                Objects.equals(mReservedText12, that.mReservedText12) &&
                Objects.equals(mReservedText13, that.mReservedText13) &&
                Objects.equals(mReservedText14, that.mReservedText14) &&
                Objects.equals(mReservedText15, that.mReservedText15) &&
                Objects.equals(mReservedText16, that.mReservedText16) &&
                Objects.equals(mReservedText17, that.mReservedText17) &&
                Objects.equals(mReservedText18, that.mReservedText18) &&
                Objects.equals(mReservedText19, that.mReservedText19);
    }

    /**
     * Picks the content URI an update is sent to. With mId 42 the result is the table URI with the
     * path segment 42 appended, so one row is targeted. With mId -1, which means no id, the bare
     * table URI is returned.
     */
    @Override
    public Uri getUpdateUri() {
        if (mId != -1L) {
            return NotificationTable.getTableUri().buildUpon().appendPath(String.valueOf(mId)).build();
        }
        return NotificationTable.getTableUri();
    }

    /**
     * Hashes the same set of fields that equals compares, base hash first and blob excluded, so
     * equal entities always give equal hashes. The ints and longs are boxed by Objects.hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(),
                mProducerPkgName,
                mModulePath,
                mNotificationId,
                mNuwaJsonContent,
                mDeepLink,
                mType,
                mPriority,
                mCreatedTime,
                mUpdatedTime,
                mExpiredTime,
                mReservedInt0,
                mReservedInt1,
                mReservedInt2,
                mReservedInt3,
                mReservedInt4,
                mReservedText0,
                mReservedText1,
                mReservedText2,
                mReservedText3,
                mReservedText4,
                mReservedText5,
                mReservedText6,
                mReservedText7,
                mReservedText8,
                mReservedText9,
                mReservedText10,
                mReservedText11,
                mReservedText12,
                mReservedText13,
                mReservedText14,
                mReservedText15,
                mReservedText16,
                mReservedText17,
                mReservedText18,
                mReservedText19);
    }

    /**
     * Says whether the column named by key counts as encrypted for this entity. An empty or null
     * key gives false. A row whose reserved_int2 is 2 gives false for every key. Otherwise the
     * answer is membership in NotificationTable.ENCRYPT_COLUMNS. The Builder repeats this logic,
     * so a change here must be made there as well.
     */
    @Override
    protected boolean isEncryptNeeded(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // reserved_int2 == 2 marks a row stored without encryption
        if (mReservedInt2 == 2L) {
            return false;
        }
        return NotificationTable.ENCRYPT_COLUMNS.contains(key);
    }

    /**
     * Makes a builder holding every value of this entity, mId included, so that a caller can
     * change a few fields and write the row back. The blob array is shared, not copied, so
     * changing its bytes through the builder also changes them for this entity.
     */
    @Override
    public Builder newBuilder() {
        Builder builder = new Builder();
        builder.mId = mId;
        builder.mProducerPkgName = mProducerPkgName;
        builder.mModulePath = mModulePath;
        builder.mNotificationId = mNotificationId;
        builder.mNuwaJsonContent = mNuwaJsonContent;
        builder.mDeepLink = mDeepLink;
        builder.mType = mType;
        builder.mPriority = mPriority;
        builder.mCreatedTime = mCreatedTime;
        builder.mUpdatedTime = mUpdatedTime;
        builder.mExpiredTime = mExpiredTime;
        builder.mReservedInt0 = mReservedInt0;
        builder.mReservedInt1 = mReservedInt1;
        builder.mReservedInt2 = mReservedInt2;
        builder.mReservedInt3 = mReservedInt3;
        builder.mReservedInt4 = mReservedInt4;
        builder.mReservedText0 = mReservedText0;
        builder.mReservedText1 = mReservedText1;
        builder.mReservedText2 = mReservedText2;
        builder.mReservedText3 = mReservedText3;
        builder.mReservedText4 = mReservedText4;
        builder.mReservedText5 = mReservedText5;
        builder.mReservedText6 = mReservedText6;
        builder.mReservedText7 = mReservedText7;
        builder.mReservedText8 = mReservedText8;
        builder.mReservedText9 = mReservedText9;
        builder.mReservedText10 = mReservedText10;
        builder.mReservedText11 = mReservedText11;
        builder.mReservedText12 = mReservedText12;
        builder.mReservedText13 = mReservedText13;
        builder.mReservedText14 = mReservedText14;
        builder.mReservedText15 = mReservedText15;
        builder.mReservedText16 = mReservedText16;
        builder.mReservedText17 = mReservedText17;
        builder.mReservedText18 = mReservedText18;
        builder.mReservedText19 = mReservedText19;
        builder.mBlobData = mBlobData;
        return builder;
    }

    public ArrayList<String> parseModules() {
        ArrayList<String> modules = new ArrayList<>();
        // The raw path goes through LogUtils.pii, while the parsed list at the end goes through
        // LogUtils.d.
        LogUtils.pii(TAG, "parseModules: mModulePath=" + mModulePath);
        if (!TextUtils.isEmpty(mModulePath)) {
            Uri uriBase = Uri.parse(mModulePath);
            if (uriBase != null) {
                modules.add(uriBase.getAuthority());
                modules.addAll(uriBase.getPathSegments());
            }
        }
        LogUtils.d(TAG, "parseModules: modules=" + modules);
        return modules;
    }

    /**
     * A short form for logs: it prints only the first reserved text column, leaves out the blob,
     * and shows mId as the only base field. The JSON content is added only when
     * LogUtils.sLogPiiEnable is true.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("NotificationTableEntity{");
        // The label says mPkgName, but the value printed is mProducerPkgName.
        sb.append("mPkgName='").append(mProducerPkgName).append('\'');
        sb.append(", mModulePath='").append(mModulePath).append('\'');
        sb.append(", mNotificationId='").append(mNotificationId).append('\'');
        sb.append(", mDeepLink='").append(mDeepLink).append('\'');
        sb.append(", mPriority=").append(mPriority);
        sb.append(", mType=").append(mType);
        sb.append(", mCreatedTime=").append(mCreatedTime);
        sb.append(", mUpdatedTime=").append(mUpdatedTime);
        sb.append(", mExpiredTime=").append(mExpiredTime);
        sb.append(", mReservedInt0=").append(mReservedInt0);
        sb.append(", mReservedInt1=").append(mReservedInt1);
        sb.append(", mReservedInt2=").append(mReservedInt2);
        sb.append(", mReservedInt3=").append(mReservedInt3);
        sb.append(", mReservedInt4=").append(mReservedInt4);
        sb.append(", mReservedText0='").append(mReservedText0).append('\'');
        sb.append(", mId=").append(mId);
        if (LogUtils.sLogPiiEnable) {
            sb.append(", mNuwaJsonContent='").append(mNuwaJsonContent).append('\'');
        }
        sb.append('}');
        return sb.toString();
    }

    /**
     * Mutable counterpart of the entity. It collects column values through chained setters, then
     * either builds an entity or produces the ContentValues and where clause for a database call.
     * The field defaults declared below are the values passed to the put and appendWhere helpers
     * as each column's unset value.
     */
    public static final class Builder extends TableEntity.Builder<NotificationTableEntity.Builder, NotificationTableEntity> {

        /**
         * Public, unlike the other fields, so callers can read or set it without setType. Its
         * default of 0 matches the unset value passed for the type column on write and match.
         */
        public int mType = 0;

        private String mProducerPkgName;
        private String mModulePath;
        private String mNotificationId;
        private String mNuwaJsonContent;
        private String mDeepLink;

        private int mPriority = 0;
        /**
         * The times and reserved ints start at -1, which is also the unset value the helpers below
         * receive for these columns.
         */
        private long mCreatedTime = -1L;
        private long mUpdatedTime = -1L;
        private long mExpiredTime = -1L;
        private long mReservedInt0 = -1L;
        private long mReservedInt1 = -1L;
        /**
         * Read by the Builder's isEncryptNeeded each time it is called, so setting it to 2 only
         * matters if it is done before buildContentValues or buildExactlyWhere runs.
         */
        private long mReservedInt2 = -1L;
        private long mReservedInt3 = -1L;
        private long mReservedInt4 = -1L;

        private String mReservedText0;
        private String mReservedText1;
        private String mReservedText2;
        private String mReservedText3;
        private String mReservedText4;
        private String mReservedText5;
        private String mReservedText6;
        private String mReservedText7;
        private String mReservedText8;
        private String mReservedText9;
        private String mReservedText10;
        private String mReservedText11;
        private String mReservedText12;
        private String mReservedText13;
        private String mReservedText14;
        private String mReservedText15;
        private String mReservedText16;
        private String mReservedText17;
        private String mReservedText18;
        private String mReservedText19;

        /**
         * Held by reference; setBlob stores the caller's array without copying it.
         */
        private byte[] mBlobData;

        /**
         * Creates the immutable entity from the builder's current values. The builder stays usable
         * afterwards, and further setter calls do not affect entities already built.
         */
        @Override
        public NotificationTableEntity build() {
            return new NotificationTableEntity(this);
        }

        /**
         * Starts from the base class values, then adds each column with the field's default as the
         * helper's last argument. Priority is the one exception: it is passed -1, although the
         * builder starts it at 0. The string and blob helpers also receive the context, while the
         * int and long helpers do not.
         */
        @Override
        public ContentValues buildContentValues(Context context) {
            ContentValues values = super.buildContentValues(context);
            putString(context, values, "producer_pkg_name", mProducerPkgName, null);
            putString(context, values, "module_path", mModulePath, null);
            putString(context, values, "notification_id", mNotificationId, null);
            putString(context, values, "nuwa_json_content", mNuwaJsonContent, null);
            putString(context, values, "deep_link", mDeepLink, null);
            // The unset value given here is -1, while mPriority starts at 0, so the two differ.
            putInt(values, "priority", mPriority, -1);
            putInt(values, "type", mType, 0);
            putLong(values, "created_time", mCreatedTime, -1L);
            putLong(values, "updated_time", mUpdatedTime, -1L);
            putLong(values, "expired_time", mExpiredTime, -1L);
            putLong(values, "reserved_int0", mReservedInt0, -1L);
            putLong(values, "reserved_int1", mReservedInt1, -1L);
            putLong(values, "reserved_int2", mReservedInt2, -1L);
            putLong(values, "reserved_int3", mReservedInt3, -1L);
            putLong(values, "reserved_int4", mReservedInt4, -1L);
            putString(context, values, "reserved_txt0", mReservedText0, null);
            putString(context, values, "reserved_txt1", mReservedText1, null);
            putString(context, values, "reserved_txt2", mReservedText2, null);
            putString(context, values, "reserved_txt3", mReservedText3, null);
            putString(context, values, "reserved_txt4", mReservedText4, null);
            putString(context, values, "reserved_txt5", mReservedText5, null);
            putString(context, values, "reserved_txt6", mReservedText6, null);
            putString(context, values, "reserved_txt7", mReservedText7, null);
            putString(context, values, "reserved_txt8", mReservedText8, null);
            putString(context, values, "reserved_txt9", mReservedText9, null);
            putString(context, values, "reserved_txt10", mReservedText10, null);
            putString(context, values, "reserved_txt11", mReservedText11, null);
            putString(context, values, "reserved_txt12", mReservedText12, null);
            putString(context, values, "reserved_txt13", mReservedText13, null);
            putString(context, values, "reserved_txt14", mReservedText14, null);
            putString(context, values, "reserved_txt15", mReservedText15, null);
            putString(context, values, "reserved_txt16", mReservedText16, null);
            putString(context, values, "reserved_txt17", mReservedText17, null);
            putString(context, values, "reserved_txt18", mReservedText18, null);
            putString(context, values, "reserved_txt19", mReservedText19, null);
            // Unlike the other put helpers, putBlob takes no default value argument.
            putBlob(context, values, "blob_data", mBlobData);
            return values;
        }

        /**
         * Appends a condition for each column after the base class conditions. The arguments
         * mirror buildContentValues, except that priority and blob_data do not appear, so neither
         * one narrows the match.
         */
        @Override
        public void buildExactlyWhere(Context context, StringBuilder sb) {
            super.buildExactlyWhere(context, sb);
            appendWhereString(context, sb, "producer_pkg_name", mProducerPkgName, null);
            appendWhereString(context, sb, "module_path", mModulePath, null);
            appendWhereString(context, sb, "notification_id", mNotificationId, null);
            appendWhereString(context, sb, "nuwa_json_content", mNuwaJsonContent, null);
            appendWhereString(context, sb, "deep_link", mDeepLink, null);
            // Type is passed 0 as its unset value, the same value the builder starts with.
            appendWhereInt(sb, "type", mType, 0);
            appendWhereLong(sb, "created_time", mCreatedTime, -1L);
            appendWhereLong(sb, "updated_time", mUpdatedTime, -1L);
            appendWhereLong(sb, "expired_time", mExpiredTime, -1L);
            appendWhereLong(sb, "reserved_int0", mReservedInt0, -1L);
            appendWhereLong(sb, "reserved_int1", mReservedInt1, -1L);
            appendWhereLong(sb, "reserved_int2", mReservedInt2, -1L);
            appendWhereLong(sb, "reserved_int3", mReservedInt3, -1L);
            appendWhereLong(sb, "reserved_int4", mReservedInt4, -1L);
            appendWhereString(context, sb, "reserved_txt0", mReservedText0, null);
            appendWhereString(context, sb, "reserved_txt1", mReservedText1, null);
            appendWhereString(context, sb, "reserved_txt2", mReservedText2, null);
            appendWhereString(context, sb, "reserved_txt3", mReservedText3, null);
            appendWhereString(context, sb, "reserved_txt4", mReservedText4, null);
            appendWhereString(context, sb, "reserved_txt5", mReservedText5, null);
            appendWhereString(context, sb, "reserved_txt6", mReservedText6, null);
            appendWhereString(context, sb, "reserved_txt7", mReservedText7, null);
            appendWhereString(context, sb, "reserved_txt8", mReservedText8, null);
            appendWhereString(context, sb, "reserved_txt9", mReservedText9, null);
            appendWhereString(context, sb, "reserved_txt10", mReservedText10, null);
            appendWhereString(context, sb, "reserved_txt11", mReservedText11, null);
            appendWhereString(context, sb, "reserved_txt12", mReservedText12, null);
            appendWhereString(context, sb, "reserved_txt13", mReservedText13, null);
            appendWhereString(context, sb, "reserved_txt14", mReservedText14, null);
            appendWhereString(context, sb, "reserved_txt15", mReservedText15, null);
            appendWhereString(context, sb, "reserved_txt16", mReservedText16, null);
            appendWhereString(context, sb, "reserved_txt17", mReservedText17, null);
            appendWhereString(context, sb, "reserved_txt18", mReservedText18, null);
            appendWhereString(context, sb, "reserved_txt19", mReservedText19, null);
        }

        /**
         * Same rule as the entity's method, but it reads the builder's own mReservedInt2. That
         * means the current setter state decides it, not the entity the builder was copied from.
         */
        @Override
        public boolean isEncryptNeeded(String key) {
            if (TextUtils.isEmpty(key)) {
                return false;
            }
            // reserved_int2 == 2 marks a row stored without encryption
            if (mReservedInt2 == 2L) {
                return false;
            }
            return NotificationTable.ENCRYPT_COLUMNS.contains(key);
        }

        /**
         * Stores the array reference. If the caller changes the array afterwards, the builder and
         * any entity built from it see the change.
         */
        public Builder setBlob(byte[] blobData) {
            mBlobData = blobData;
            return this;
        }

        /**
         * Replaces the -1 default. Passing -1 again gives the column the same value as an
         * untouched builder.
         */
        public Builder setCreatedTime(long createdTime) {
            mCreatedTime = createdTime;
            return this;
        }

        public Builder setDeepLink(String deepLink) {
            mDeepLink = deepLink;
            return this;
        }

        public Builder setExpiredTime(long expiredTime) {
            mExpiredTime = expiredTime;
            return this;
        }

        /**
         * The value is later split by parseModules as a URI, so it should parse as one.
         */
        public Builder setModulePath(String modulePath) {
            mModulePath = modulePath;
            return this;
        }

        public Builder setNotificationId(String notificationId) {
            mNotificationId = notificationId;
            return this;
        }

        public Builder setNuwaJsonContent(String nuwaJsonContent) {
            mNuwaJsonContent = nuwaJsonContent;
            return this;
        }

        /**
         * Unlike the other setters' columns, priority is written but never used in
         * buildExactlyWhere.
         */
        public Builder setPriority(int priority) {
            mPriority = priority;
            return this;
        }

        public Builder setProducerPkgName(String producerPkgName) {
            mProducerPkgName = producerPkgName;
            return this;
        }

        public Builder setReservedInt0(long reservedInt0) {
            mReservedInt0 = reservedInt0;
            return this;
        }

        public Builder setReservedInt1(long reservedInt1) {
            mReservedInt1 = reservedInt1;
            return this;
        }

        /**
         * Passing 2 makes isEncryptNeeded false for every column of this builder. Any other value,
         * -1 included, leaves the decision to NotificationTable.ENCRYPT_COLUMNS.
         */
        public Builder setReservedInt2(long reservedInt2) {
            mReservedInt2 = reservedInt2;
            return this;
        }

        public Builder setReservedInt3(long reservedInt3) {
            mReservedInt3 = reservedInt3;
            return this;
        }

        public Builder setReservedInt4(long reservedInt4) {
            mReservedInt4 = reservedInt4;
            return this;
        }

        /**
         * The reserved text setters only store their value; each one maps to the reserved_txt
         * column with the same number.
         */
        public Builder setReservedText0(String reservedText0) {
            mReservedText0 = reservedText0;
            return this;
        }

        public Builder setReservedText1(String reservedText1) {
            mReservedText1 = reservedText1;
            return this;
        }

        public Builder setReservedText10(String reservedText10) {
            mReservedText10 = reservedText10;
            return this;
        }

        public Builder setReservedText11(String reservedText11) {
            mReservedText11 = reservedText11;
            return this;
        }

        public Builder setReservedText12(String reservedText12) {
            mReservedText12 = reservedText12;
            return this;
        }

        public Builder setReservedText13(String reservedText13) {
            mReservedText13 = reservedText13;
            return this;
        }

        public Builder setReservedText14(String reservedText14) {
            mReservedText14 = reservedText14;
            return this;
        }

        public Builder setReservedText15(String reservedText15) {
            mReservedText15 = reservedText15;
            return this;
        }

        public Builder setReservedText16(String reservedText16) {
            mReservedText16 = reservedText16;
            return this;
        }

        public Builder setReservedText17(String reservedText17) {
            mReservedText17 = reservedText17;
            return this;
        }

        public Builder setReservedText18(String reservedText18) {
            mReservedText18 = reservedText18;
            return this;
        }

        public Builder setReservedText19(String reservedText19) {
            mReservedText19 = reservedText19;
            return this;
        }

        public Builder setReservedText2(String reservedText2) {
            mReservedText2 = reservedText2;
            return this;
        }

        public Builder setReservedText3(String reservedText3) {
            mReservedText3 = reservedText3;
            return this;
        }

        public Builder setReservedText4(String reservedText4) {
            mReservedText4 = reservedText4;
            return this;
        }

        public Builder setReservedText5(String reservedText5) {
            mReservedText5 = reservedText5;
            return this;
        }

        public Builder setReservedText6(String reservedText6) {
            mReservedText6 = reservedText6;
            return this;
        }

        public Builder setReservedText7(String reservedText7) {
            mReservedText7 = reservedText7;
            return this;
        }

        public Builder setReservedText8(String reservedText8) {
            mReservedText8 = reservedText8;
            return this;
        }

        public Builder setReservedText9(String reservedText9) {
            mReservedText9 = reservedText9;
            return this;
        }

        /**
         * Writes the same public field that callers can also set directly.
         */
        public Builder setType(int type) {
            mType = type;
            return this;
        }

        public Builder setUpdatedTime(long updatedTime) {
            mUpdatedTime = updatedTime;
            return this;
        }

        /**
         * Builder form of the log string. Unlike the entity's version, it prints all twenty
         * reserved text fields. The blob is still left out, and the JSON content still appears
         * only when LogUtils.sLogPiiEnable is true.
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("Builder{");
            sb.append("mPkgName='").append(mProducerPkgName).append('\'');
            sb.append(", mModulePath='").append(mModulePath).append('\'');
            sb.append(", mNotificationId='").append(mNotificationId).append('\'');
            sb.append(", mDeepLink='").append(mDeepLink).append('\'');
            sb.append(", mPriority=").append(mPriority);
            sb.append(", mType=").append(mType);
            sb.append(", mCreatedTime=").append(mCreatedTime);
            sb.append(", mUpdatedTime=").append(mUpdatedTime);
            sb.append(", mExpiredTime=").append(mExpiredTime);
            sb.append(", mReservedInt0=").append(mReservedInt0);
            sb.append(", mReservedInt1=").append(mReservedInt1);
            sb.append(", mReservedInt2=").append(mReservedInt2);
            sb.append(", mReservedInt3=").append(mReservedInt3);
            sb.append(", mReservedInt4=").append(mReservedInt4);
            sb.append(", mReservedText0='").append(mReservedText0).append('\'');
            sb.append(", mReservedText1='").append(mReservedText1).append('\'');
            sb.append(", mReservedText2='").append(mReservedText2).append('\'');
            sb.append(", mReservedText3='").append(mReservedText3).append('\'');
            sb.append(", mReservedText4='").append(mReservedText4).append('\'');
            sb.append(", mReservedText5='").append(mReservedText5).append('\'');
            sb.append(", mReservedText6='").append(mReservedText6).append('\'');
            sb.append(", mReservedText7='").append(mReservedText7).append('\'');
            sb.append(", mReservedText8='").append(mReservedText8).append('\'');
            sb.append(", mReservedText9='").append(mReservedText9).append('\'');
            sb.append(", mReservedText10='").append(mReservedText10).append('\'');
            sb.append(", mReservedText11='").append(mReservedText11).append('\'');
            sb.append(", mReservedText12='").append(mReservedText12).append('\'');
            sb.append(", mReservedText13='").append(mReservedText13).append('\'');
            sb.append(", mReservedText14='").append(mReservedText14).append('\'');
            sb.append(", mReservedText15='").append(mReservedText15).append('\'');
            sb.append(", mReservedText16='").append(mReservedText16).append('\'');
            sb.append(", mReservedText17='").append(mReservedText17).append('\'');
            sb.append(", mReservedText18='").append(mReservedText18).append('\'');
            sb.append(", mReservedText19='").append(mReservedText19).append('\'');
            // mId is the base builder field that newBuilder fills in; a builder from
            // staticNewBuilder shows whatever value the base class starts it with.
            sb.append(", mId=").append(mId);
            if (LogUtils.sLogPiiEnable) {
                sb.append(", mNuwaJsonContent='").append(mNuwaJsonContent).append('\'');
            }
            sb.append('}');
            return sb.toString();
        }
    }
}
