/*
 * Maps table rows to and from objects. A Builder holds column values, each with a sentinel
 * default, and only values that differ from their default are written into ContentValues or into
 * an AND-joined WHERE clause. A string column is passed through CipherHolder.encrypt when the
 * subclass's isEncryptNeeded names it. An entity is built either from a Builder or from a Cursor,
 * and Cursor reads pass flagged string columns through CipherHolder.decrypt. Equality and hashing
 * rest only on the row id.
 */
package com.vivo.vipc.common.database.entity;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.vivo.vipc.internal.crypt.CipherHolder;

import java.util.Objects;

public abstract class TableEntity<TB extends TableEntity.Builder> {

    /**
     * B is the concrete builder type returned by setters for chaining, and T is the entity that
     * build() produces.
     */
    public abstract static class Builder<B extends Builder, T extends TableEntity> {
        /**
         * -1 marks the id as unset, so buildContentValues and buildExactlyWhere leave _ID out
         * until setId supplies another value.
         */
        protected long mId = -1L;

        public abstract T build();
        public abstract boolean isEncryptNeeded(String columnName);

        /**
         * The base version puts only _ID, and only when mId is not -1; with no id set it returns
         * empty ContentValues.
         */
        public ContentValues buildContentValues(Context context) {
            ContentValues values = new ContentValues();
            putLong(values, BaseColumns._ID, mId, -1L);
            return values;
        }

        /**
         * Returns an empty string when every field still equals its default, so no condition is
         * produced.
         */
        public final String buildExactlyWhere(Context context) {
            StringBuilder where = new StringBuilder();
            buildExactlyWhere(context, where);
            return where.toString();
        }

        /**
         * Appends to an existing builder, and each later condition is joined with " AND ", so
         * calls can be chained to build a compound clause.
         */
        public void buildExactlyWhere(Context context, StringBuilder where) {
            appendWhereLong(where, BaseColumns._ID, mId, -1L);
        }
        protected final void appendWhereString(Context context, StringBuilder where, String
                columnName, String columnValue, String defaultValue) {
            // TextUtils.equals treats two nulls as equal, so a null value with a null default adds
            // no condition.
            if (!TextUtils.equals(columnValue, defaultValue)) {
                // The encrypted form is compared because stored values of flagged columns are
                // encrypted too; putString stores them the same way.
                String encryptedStr = isEncryptNeeded(columnName) ? CipherHolder.encrypt(context, columnValue) : columnValue;
                // 转义单引号，避免破坏SQL字面量
                if (encryptedStr != null) {
                    // Doubling single quotes keeps the literal closed: O'Neil is written as
                    // 'O''Neil'.
                    encryptedStr = encryptedStr.replace("'", "''");
                }
                // Only the first condition has no AND prefix; for example id 5 then column c with
                // "x" gives _ID='5' AND c='x'.
                if (where.length() > 0) {
                    where.append(" AND " + columnName).append("='").append(encryptedStr).append("'");
                } else {
                    where.append(columnName).append("='").append(encryptedStr).append("'");
                }
            }
        }

        protected final void appendWhereLong(StringBuilder where, String columnName, long columnValue, long defaultValue) {
            // The number is written inside quotes, in the same form as the string conditions.
            if (columnValue != defaultValue) {
                if (where.length() > 0) {
                    where.append(" AND " + columnName).append("='").append(columnValue).append("'");
                } else {
                    where.append(columnName).append("='").append(columnValue).append("'");
                }
            }
        }

        protected final void appendWhereInt(StringBuilder where, String columnName, int columnValue, int defaultValue) {
            if (columnValue != defaultValue) {
                if (where.length() > 0) {
                    where.append(" AND " + columnName).append("='").append(columnValue).append("'");
                } else {
                    where.append(columnName).append("='").append(columnValue).append("'");
                }
            }
        }

        protected final void putString(Context context, ContentValues cv, String columnName,
                                       String columnValue, String defaultValue) {
            // No quote escaping is done here, because the value goes into ContentValues rather
            // than into SQL text.
            if (!TextUtils.equals(columnValue, defaultValue)) {
                String encryptedStr = isEncryptNeeded(columnName) ? CipherHolder.encrypt(context, columnValue) : columnValue;
                cv.put(columnName, encryptedStr);
            }
        }

        protected final void putLong(ContentValues cv, String columnName, long columnValue, long defaultValue) {
            if (columnValue != defaultValue) {
                cv.put(columnName, columnValue);
            }
        }

        protected final void putInt(ContentValues cv, String columnName, int columnValue, int defaultValue) {
            if (columnValue != defaultValue) {
                cv.put(columnName, columnValue);
            }
        }

        /**
         * A blob is never encrypted, and a null array is simply left out.
         */
        protected final void putBlob(Context context, ContentValues cv, String columnName, byte[] columnValue) {
            if (columnValue != null) {
                cv.put(columnName, columnValue);
            }
        }

        public B setId(long id) {
            mId = id;
            // Unchecked cast, which holds only when B is the runtime class of this builder.
            return (B) this;
        }

        @Override
        public String toString() {
            return "Builder{" +
                    "mId=" + mId +
                    '}';
        }
    }

    /**
     * Holds -1 when the entity came from a cursor with no _ID column or a NULL id, the same value
     * the builder uses for unset.
     */
    public final long mId;

    /**
     * Reads only _ID; any other columns must be read by the subclass.
     */
    protected TableEntity(Context context, Cursor cursor) {
        mId = getCursorLong(cursor, BaseColumns._ID);
    }

    protected TableEntity(Builder builder) {
        mId = builder.mId;
    }

    /**
     * Returns null when the cursor is null or closed, the column is missing, or the value is SQL
     * NULL; otherwise decryption mirrors putString for flagged columns.
     */
    protected String getCursorString(Context context, Cursor cursor, String columnName) {
        String value = null;
        if (cursor != null && !cursor.isClosed()) {
            final int columnIndex = cursor.getColumnIndex(columnName);
            if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
                value = cursor.getString(columnIndex);
                value = isEncryptNeeded(columnName) ? CipherHolder.decrypt(context, value) : value;
            }
        }
        return value;
    }

    /**
     * Falls back to -1 in the same cases where getCursorString returns null.
     */
    protected long getCursorLong(Cursor cursor, String columnName) {
        long result = -1L;
        if (cursor != null && !cursor.isClosed()) {
            final int columnIndex = cursor.getColumnIndex(columnName);
            if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
                result = cursor.getLong(columnIndex);
            }
        }
        return result;
    }

    /**
     * Falls back to -1, which matches the -1 column defaults used by tables.
     */
    protected int getCursorInt(Cursor cursor, String columnName) {
        int result = -1;
        if (cursor != null && !cursor.isClosed()) {
            final int columnIndex = cursor.getColumnIndex(columnName);
            if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
                result = cursor.getInt(columnIndex);
            }
        }
        return result;
    }

    /**
     * Returns the raw blob with no decryption, matching putBlob.
     */
    protected byte[] getCursorBytes(Context context, Cursor cursor, String columnName) {
        byte[] value = null;
        if (cursor != null && !cursor.isClosed()) {
            final int columnIndex = cursor.getColumnIndex(columnName);
            if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
                value = cursor.getBlob(columnIndex);
            }
        }
        return value;
    }

    /**
     * Lets callers turn an entity back into a builder for edits.
     */
    protected abstract TB newBuilder();

    /**
     * The content URI an update for this entity is sent to.
     */
    protected abstract Uri getUpdateUri();

    /**
     * Must answer the same as the builder's isEncryptNeeded, or values read back would not match
     * what was written.
     */
    protected abstract boolean isEncryptNeeded(String columnName);

    @Override
    public String toString() {
        return "TableEntity{" +
                "mId=" + mId +
                '}';
    }

    @Override
    public int hashCode() {
        return Objects.hash(mId);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TableEntity)) return false;
        TableEntity other = (TableEntity) o;
        return mId == other.mId;
    }
}
