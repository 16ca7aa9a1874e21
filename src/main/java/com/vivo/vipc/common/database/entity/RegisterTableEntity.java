/*
 * Maps one row of the register table to an immutable object and back. A row enters through the
 * Cursor constructor, which reads each column by name. New or changed rows go through a Builder,
 * which starts empty from staticNewBuilder or pre-filled from newBuilder. Its buildContentValues
 * produces column values for a write, and buildExactlyWhere produces a matching WHERE clause. Both
 * the entity and the builder decide per column whether a value is encrypted, from reserved_int2
 * and RegisterTable.ENCRYPT_COLUMNS, and getUpdateUri targets a single row once an id is known.
 */
package com.vivo.vipc.common.database.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.vipc.common.database.tables.RegisterTable;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.Objects;

/**
 * Every field is final and is set exactly once, either from a cursor row or from a Builder. To
 * change a stored row, copy it with newBuilder, change the fields you need, call build, and write
 * the result back through getUpdateUri.
 */
public final class RegisterTableEntity extends TableEntity<RegisterTableEntity.Builder> {
    /**
     * Backed by the source_type column; it is -1 when built from a Builder whose setType was never
     * called.
     */
    public final int mType;
    public final String mPkgName;
    public final long mVersionCode;
    public final String mVersionName;
    public final String mModulePath;
    public final String mNuwaLayoutPath;
    public final String mSdkVersion;
    /**
     * Unlike the other numeric columns, this one defaults to 0 in the Builder rather than -1, and
     * the same 0 is passed as the default for both writes and WHERE clauses.
     */
    public final long mWakeUpFlag;
    public final long mReservedInt0;
    public final long mReservedInt1;
    // 值为 2 时，该条数据的所有列都不做加密处理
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
    
    /**
     * Reads a single row at the cursor's current position; positioning the cursor is the caller's
     * job. Columns are looked up by name, so this constructor does not depend on column order in
     * the projection. The string columns get the context, while the numeric ones do not.
     */
    public RegisterTableEntity(Context context, Cursor cursor) {
        super(context, cursor);
        // reserved_int2 is assigned before any string column is read. isEncryptNeeded checks this
        // field, and a final long read before assignment would still be 0, so moving this line
        // down would change encryption decisions for this row.
        mReservedInt2 = getCursorLong(cursor, "reserved_int2");
        mType = getCursorInt(cursor, "source_type");
        mPkgName = getCursorString(context, cursor, "pkg_name");
        mVersionCode = getCursorLong(cursor, "version_code");
        mVersionName = getCursorString(context, cursor, "version_name");
        mModulePath = getCursorString(context, cursor, "module_path");
        mNuwaLayoutPath = getCursorString(context, cursor, "nuwa_layout_file_path");
        mWakeUpFlag = getCursorLong(cursor, "wake_up_flag");
        mSdkVersion = getCursorString(context, cursor, "sdk_version");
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
    }

    /**
     * Reachable only through Builder.build. It copies each value the builder holds at that moment,
     * so changing the builder afterwards does not affect an entity already built.
     */
    private RegisterTableEntity(Builder builder) {
        super(builder);
        mType = builder.mType;
        mPkgName = builder.mPkgName;
        mVersionCode = builder.mVersionCode;
        mVersionName = builder.mVersionName;
        mModulePath = builder.mModulePath;
        mNuwaLayoutPath = builder.mNuwaLayoutPath;
        mWakeUpFlag = builder.mWakeUpFlag;
        mSdkVersion = builder.mSdkVersion;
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
    }

    /**
     * Returns a builder holding only defaults: -1 for numbers, null for strings and 0 for the
     * wake-up flag. buildContentValues and buildExactlyWhere pass these same values as each
     * column's default.
     */
    public static RegisterTableEntity.Builder staticNewBuilder() {
        return new RegisterTableEntity.Builder();
    }
    @Override
    public RegisterTableEntity.Builder newBuilder() {
        // Produces an editable copy of this entity, so a caller can change one column and rebuild
        // without re-entering the other twenty-two fields.
        Builder builder = new Builder();
        // The row id is carried over as well, so an entity built from this copy keeps the id that
        // getUpdateUri uses to address the same row.
        builder.mId = mId;
        builder.mType = mType;
        builder.mPkgName = mPkgName;
        builder.mVersionCode = mVersionCode;
        builder.mVersionName = mVersionName;
        builder.mModulePath = mModulePath;
        builder.mNuwaLayoutPath = mNuwaLayoutPath;
        builder.mWakeUpFlag = mWakeUpFlag;
        builder.mSdkVersion = mSdkVersion;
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
        return builder;
    }
    @Override
    protected boolean isEncryptNeeded(String columnName) {
        // 如果列为空，就不加密
        if (TextUtils.isEmpty(columnName)) {
            return false;
        }

        // reserved_int2 为 2 的数据不做加密处理
        if (mReservedInt2 == 2L) {
            return false;
        }

        if (RegisterTable.ENCRYPT_COLUMNS.contains(columnName)) {
            return true;
        }
        return false;
    }
    @Override
    public Uri getUpdateUri() {
        if (mId != -1L) {
            return RegisterTable.getTableUri().buildUpon().appendPath(String.valueOf(mId)).build();
        }
        return RegisterTable.getTableUri();
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RegisterTableEntity)) {
            return false;
        }
        if (!super.equals(obj)) {
            return false;
        }
        RegisterTableEntity that = (RegisterTableEntity) obj;
        return !(mType != that.mType ||
                mVersionCode != that.mVersionCode ||
                mWakeUpFlag != that.mWakeUpFlag ||
                mReservedInt0 != that.mReservedInt0 ||
                mReservedInt1 != that.mReservedInt1 ||
                mReservedInt2 != that.mReservedInt2 ||
                mReservedInt3 != that.mReservedInt3 ||
                mReservedInt4 != that.mReservedInt4 ||
                !Objects.equals(mPkgName, that.mPkgName) ||
                !Objects.equals(mVersionName, that.mVersionName) ||
                !Objects.equals(mModulePath, that.mModulePath) ||
                !Objects.equals(mNuwaLayoutPath, that.mNuwaLayoutPath) ||
                !Objects.equals(mSdkVersion, that.mSdkVersion) ||
                !Objects.equals(mReservedText0, that.mReservedText0) ||
                !Objects.equals(mReservedText1, that.mReservedText1) ||
                !Objects.equals(mReservedText2, that.mReservedText2) ||
                !Objects.equals(mReservedText3, that.mReservedText3) ||
                !Objects.equals(mReservedText4, that.mReservedText4) ||
                !Objects.equals(mReservedText5, that.mReservedText5) ||
                !Objects.equals(mReservedText6, that.mReservedText6) ||
                !Objects.equals(mReservedText7, that.mReservedText7) ||
                !Objects.equals(mReservedText8, that.mReservedText8) ||
                !Objects.equals(mReservedText9, that.mReservedText9));
    }
    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), mType, mPkgName, mVersionCode, mVersionName, mModulePath,
                mNuwaLayoutPath, mWakeUpFlag, mSdkVersion, mReservedInt0, mReservedInt1, mReservedInt2,
                mReservedInt3, mReservedInt4, mReservedText0, mReservedText1, mReservedText2, mReservedText3,
                mReservedText4, mReservedText5, mReservedText6, mReservedText7, mReservedText8, mReservedText9
        );
    }
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RegisterTableEntity{");
        sb.append("mType=").append(mType);
        sb.append(", mPkgName='").append(mPkgName).append('\'');
        sb.append(", mVersionCode=").append(mVersionCode);
        sb.append(", mVersionName='").append(mVersionName).append('\'');
        sb.append(", mModulePath='").append(mModulePath).append('\'');
        if (LogUtils.sLogPiiEnable) {
            sb.append(", mNuwaLayoutPath='").append(mNuwaLayoutPath).append('\'');
        }
        sb.append(", mWakeUpFlag=").append(mWakeUpFlag);
        sb.append(", mSdkVersion='").append(mSdkVersion).append('\'');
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
        sb.append(", mId=").append(mId);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Collects column values for one row. It can be turned into an entity through build, into
     * ContentValues for an insert or update, or into a WHERE clause for matching rows.
     */
    public static final class Builder extends TableEntity.Builder<Builder, RegisterTableEntity> {

        /**
         * Every initial value below is repeated as the default argument in buildContentValues and
         * buildExactlyWhere. If you change an initializer, change both of those calls as well, or
         * they will disagree with the field.
         */
        private int mType = -1;
        private String mPkgName = null;
        private long mVersionCode = -1L;
        private String mVersionName = null;
        private String mModulePath = null;
        private String mNuwaLayoutPath = null;
        private String mSdkVersion = null;
        private String mReservedText0 = null;
        private String mReservedText1 = null;
        private String mReservedText2 = null;
        private String mReservedText3 = null;
        private String mReservedText4 = null;
        private String mReservedText5 = null;
        private String mReservedText6 = null;
        private String mReservedText7 = null;
        private String mReservedText8 = null;
        private String mReservedText9 = null;
        /**
         * The wake-up flag starts at 0 rather than -1, matching the 0L default passed for
         * wake_up_flag below.
         */
        private long mWakeUpFlag = 0L;
        private long mReservedInt0 = -1L;
        private long mReservedInt1 = -1L;
        private long mReservedInt2 = -1L;
        private long mReservedInt3 = -1L;
        private long mReservedInt4 = -1L;

        /**
         * Private, so builders come only from staticNewBuilder or newBuilder.
         */
        private Builder() {
        }

        @Override
        public RegisterTableEntity build() {
            return new RegisterTableEntity(this);
        }
        @Override
        public ContentValues buildContentValues(Context context) {
            // The base values come first, so any entry the base class adds is present before the
            // columns of this table are added.
            ContentValues mValues = super.buildContentValues(context);
            putInt(mValues, "source_type", mType, -1);
            putString(context, mValues, "pkg_name", mPkgName, null);
            putLong(mValues, "version_code", mVersionCode, -1L);
            putString(context, mValues, "version_name", mVersionName, null);
            putString(context, mValues, "module_path", mModulePath, null);
            putString(context, mValues, "nuwa_layout_file_path", mNuwaLayoutPath, null);
            putLong(mValues, "wake_up_flag", mWakeUpFlag, 0L);
            putLong(mValues, "reserved_int0", mReservedInt0, -1L);
            putLong(mValues, "reserved_int1", mReservedInt1, -1L);
            putLong(mValues, "reserved_int2", mReservedInt2, -1L);
            putLong(mValues, "reserved_int3", mReservedInt3, -1L);
            putLong(mValues, "reserved_int4", mReservedInt4, -1L);
            putString(context, mValues, "sdk_version", mSdkVersion, null);
            putString(context, mValues, "reserved_txt0", mReservedText0, null);
            putString(context, mValues, "reserved_txt1", mReservedText1, null);
            putString(context, mValues, "reserved_txt2", mReservedText2, null);
            putString(context, mValues, "reserved_txt3", mReservedText3, null);
            putString(context, mValues, "reserved_txt4", mReservedText4, null);
            putString(context, mValues, "reserved_txt5", mReservedText5, null);
            putString(context, mValues, "reserved_txt6", mReservedText6, null);
            putString(context, mValues, "reserved_txt7", mReservedText7, null);
            putString(context, mValues, "reserved_txt8", mReservedText8, null);
            putString(context, mValues, "reserved_txt9", mReservedText9, null);
            return mValues;
        }
        @Override
        public void buildExactlyWhere(Context context, StringBuilder where) {
            super.buildExactlyWhere(context, where);
            appendWhereInt(where, "source_type", mType, -1);
            appendWhereString(context, where, "pkg_name", mPkgName, null);
            appendWhereLong(where, "version_code", mVersionCode, -1L);
            appendWhereString(context, where, "version_name", mVersionName, null);
            appendWhereString(context, where, "module_path", mModulePath, null);
            appendWhereString(context, where, "nuwa_layout_file_path", mNuwaLayoutPath, null);
            appendWhereLong(where, "wake_up_flag", mWakeUpFlag, 0L);
            appendWhereLong(where, "reserved_int0", mReservedInt0, -1L);
            appendWhereLong(where, "reserved_int1", mReservedInt1, -1L);
            appendWhereLong(where, "reserved_int2", mReservedInt2, -1L);
            appendWhereLong(where, "reserved_int3", mReservedInt3, -1L);
            appendWhereLong(where, "reserved_int4", mReservedInt4, -1L);
            appendWhereString(context, where, "sdk_version", mSdkVersion, null);
            appendWhereString(context, where, "reserved_txt0", mReservedText0, null);
            appendWhereString(context, where, "reserved_txt1", mReservedText1, null);
            appendWhereString(context, where, "reserved_txt2", mReservedText2, null);
            appendWhereString(context, where, "reserved_txt3", mReservedText3, null);
            appendWhereString(context, where, "reserved_txt4", mReservedText4, null);
            appendWhereString(context, where, "reserved_txt5", mReservedText5, null);
            appendWhereString(context, where, "reserved_txt6", mReservedText6, null);
            appendWhereString(context, where, "reserved_txt7", mReservedText7, null);
            appendWhereString(context, where, "reserved_txt8", mReservedText8, null);
            appendWhereString(context, where, "reserved_txt9", mReservedText9, null);
        }
        @Override
        public boolean isEncryptNeeded(String columnName) {
            // 如果列为空，就不加密
            if (TextUtils.isEmpty(columnName)) {
                return false;
            }

            // reserved_int2 为 2 的数据不做加密处理
            if (mReservedInt2 == 2L) {
                return false;
            }

            // Columns outside RegisterTable.ENCRYPT_COLUMNS are never encrypted, whatever
            // reserved_int2 holds.
            if (RegisterTable.ENCRYPT_COLUMNS.contains(columnName)) {
                return true;
            }
            return false;
        }
        public Builder setSdkVersion(String sdkVersion) {
            mSdkVersion = sdkVersion;
            return this;
        }
        /**
         * Stored under source_type; leaving it at -1 passes -1 as both value and default for that
         * column.
         */
        public Builder setType(int type) {
            mType = type;
            return this;
        }
        public Builder setPkgName(String pkgName) {
            mPkgName = pkgName;
            return this;
        }
        /**
         * Leaving this at -1 matches the default passed for version_code in both
         * buildContentValues and buildExactlyWhere.
         */
        public Builder setVersionCode(long versionCode) {
            mVersionCode = versionCode;
            return this;
        }
        public Builder setVersionName(String versionName) {
            mVersionName = versionName;
            return this;
        }
        public Builder setModulePath(String modulePath) {
            mModulePath = modulePath;
            return this;
        }
        public Builder setNuwaLayoutPath(String nuwaLayoutPath) {
            mNuwaLayoutPath = nuwaLayoutPath;
            return this;
        }
        /**
         * Accepts an int and widens it into the long field. A negative int stays negative, for
         * example -1 becomes -1L, and it is compared against the 0L default.
         */
        public Builder setWakeUpFlag(int wakeUpFlag) {
            mWakeUpFlag = wakeUpFlag;
            return this;
        }
        public Builder setReservedInt0(long mReservedInt0) {
            this.mReservedInt0 = mReservedInt0;
            return this;
        }
        public Builder setReservedInt1(long mReservedInt1) {
            this.mReservedInt1 = mReservedInt1;
            return this;
        }
        /**
         * Setting 2 here makes isEncryptNeeded return false for every column of this builder and
         * of the entity it builds. Any other value, including the default -1, leaves
         * RegisterTable.ENCRYPT_COLUMNS in effect.
         */
        public Builder setReservedInt2(long mReservedInt2) {
            this.mReservedInt2 = mReservedInt2;
            return this;
        }
        public Builder setReservedInt3(long mReservedInt3) {
            this.mReservedInt3 = mReservedInt3;
            return this;
        }
        public Builder setReservedInt4(long mReservedInt4) {
            this.mReservedInt4 = mReservedInt4;
            return this;
        }
        /**
         * Like every setter here, this returns the same builder so calls can be chained before
         * build, buildContentValues or buildExactlyWhere.
         */
        public Builder setReservedText0(String mReservedText0) {
            this.mReservedText0 = mReservedText0;
            return this;
        }
        public Builder setReservedText1(String mReservedText1) {
            this.mReservedText1 = mReservedText1;
            return this;
        }
        public Builder setReservedText2(String mReservedText2) {
            this.mReservedText2 = mReservedText2;
            return this;
        }
        public Builder setReservedText3(String mReservedText3) {
            this.mReservedText3 = mReservedText3;
            return this;
        }
        public Builder setReservedText4(String mReservedText4) {
            this.mReservedText4 = mReservedText4;
            return this;
        }
        public Builder setReservedText5(String mReservedText5) {
            this.mReservedText5 = mReservedText5;
            return this;
        }
        public Builder setReservedText6(String mReservedText6) {
            this.mReservedText6 = mReservedText6;
            return this;
        }
        public Builder setReservedText7(String mReservedText7) {
            this.mReservedText7 = mReservedText7;
            return this;
        }
        public Builder setReservedText8(String mReservedText8) {
            this.mReservedText8 = mReservedText8;
            return this;
        }
        public Builder setReservedText9(String mReservedText9) {
            this.mReservedText9 = mReservedText9;
            return this;
        }
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("Builder{");
            sb.append("mType=").append(mType);
            sb.append(", mPkgName='").append(mPkgName).append('\'');
            sb.append(", mVersionCode=").append(mVersionCode);
            sb.append(", mVersionName='").append(mVersionName).append('\'');
            sb.append(", mModulePath='").append(mModulePath).append('\'');
            if (LogUtils.sLogPiiEnable) {
                sb.append(", mNuwaLayoutPath='").append(mNuwaLayoutPath).append('\'');
            }
            sb.append(", mWakeUpFlag=").append(mWakeUpFlag);
            sb.append(", mSdkVersion='").append(mSdkVersion).append('\'');
            sb.append(", mReservedInt0=").append(mReservedInt0);
            sb.append(", mReservedInt1=").append(mReservedInt1);
            sb.append(", mReservedInt2=").append(mReservedInt2);
            sb.append(", mReservedInt3=").append(mReservedInt3);
            sb.append(", mReservedInt4=").append(mReservedInt4);
            sb.append(", mReservedText0='").append(mReservedText0).append('\'');
            sb.append(", mReservedText1='").append(mReservedText1).append('\'');
            sb.append(", mReservedText2='").append(mReservedText2).append('\'');
            sb.append(", mReservedText3='").append(mReservedText3).append('\'');
            sb.append(", mId=").append(mId);
            sb.append('}');
            return sb.toString();
        }
    }
}
