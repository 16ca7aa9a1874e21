/*
 * Collects the values for one notification row or query on a NotificationTableEntity.Builder and
 * turns them into an SQL where clause for the owning DatabaseAction. Exact values go straight into
 * the builder through chained setters, each of which returns this. Lower and upper bounds on the
 * created, updated and expired times, a module path prefix and the persistent-notification flag
 * stay in this object instead. buildExactlyWhere starts from the base class's where text and
 * appends range and LIKE conditions for those extras. endBuildExactlyWhere then clears the
 * matching exact values on the builder before handing control to the base; a bound of -1 means
 * unset throughout.
 */
package com.vivo.vipc.common.database.action.untils;

import android.text.TextUtils;

import com.vivo.vipc.common.database.action.base.DatabaseAction;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;

/**
 * DA is the type that endBuildExactlyWhere returns, so a caller can chain from building conditions
 * back to the action. The second type argument makes mBuilder a notification builder, and every
 * setter casts it to that type.
 */
public class NotificationEntityBuilderDelegate<DA extends DatabaseAction> extends DatabaseAction.EntityBuilderDelegate<DA, NotificationTableEntity.Builder> {
    /**
     * 模块包路径
     */
    private String mModulePath = null;
    /**
     * 最小创建时间
     */
    private long mMinCreatedTime = -1;
    /**
     * 最大创建时间
     */
    private long mMaxCreatedTime = -1;
    /**
     * 最小更新时间
     */
    private long mMinUpdatedTime = -1;
    /**
     * 最大更新时间
     */
    private long mMaxUpdatedTime = -1;
    /**
     * 最小过期时间
     */
    private long mMinExpiredTime = -1;
    /**
     * 最大过期时间
     */
    private long mMaxExpiredTime = -1;

    /**
     * 模块路径是否使用模糊匹配
     */
    private boolean mIsModulePathFuzzyMode;

    /**
     * 是否包含常驻通知
     */
    private boolean mIncludePersistNotification = false;

    // ******************************* constructor ***********************************************

    public NotificationEntityBuilderDelegate(DA da) {
        super(da);
        // Each delegate gets a fresh builder from the entity's static factory. The setters below
        // write into it, while buildExactlyWhere reads the range fields kept beside it.
        mBuilder = NotificationTableEntity.staticNewBuilder();
    }

    // ******************************* format sql where case *************************************
    private void appendLongLargerThan(final StringBuilder sb, final String key, final long time) {
        // Adds key>='time', joined with AND when text already exists, and writes the value inside
        // single quotes. For example, an empty sb with created_time and 100 becomes
        // created_time>='100'. Because -1 is the unset marker, a real bound of -1 cannot be
        // expressed.
        if (time != -1) {
            sb.append((sb.length() > 0 ? new StringBuilder(" AND ") : new StringBuilder()))
                    .append(key).append(">='").append(time).append("'");
        }
    }

    /**
     * Lower bound that also rejects one value, wrapped in parentheses so the inner AND stays
     * grouped. Time 100 with curUnEqual -2 gives (expired_time>='100' AND expired_time<>'-2'),
     * prefixed by AND when sb is not empty; nothing is added when time is -1.
     */
    private void appendLongLargerThanAndUnEquals(final StringBuilder sb, final String key, final long time, final long curUnEqual) {
        if (time != -1) {
            sb.append((sb.length() > 0 ? new StringBuilder(" AND (")
                    : new StringBuilder("(")))
                    .append(key).append(">='").append(time).append("'")
                    .append(" AND ").append(key).append("<>'")
                    .append(curUnEqual).append("'").append(")");
        }
    }

    /**
     * Lower bound that also admits one value. Time 100 with curEquals -2 gives
     * (expired_time>='100' OR expired_time='-2'), and the parentheses keep the OR from spreading
     * into the surrounding chain of AND conditions.
     */
    private void appendLongLargerThanOrEquals(final StringBuilder sb, final String key, final long time, final long curEquals) {
        if (time != -1) {
            sb.append((sb.length() > 0 ? new StringBuilder(" AND (")
                    : new StringBuilder("(")))
                    .append(key).append(">='").append(time).append("'")
                    .append(" OR ").append(key).append("='")
                    .append(curEquals).append("'").append(")");
        }
    }

    /**
     * Upper-bound counterpart of appendLongLargerThan, producing key<='time' and skipped when time
     * is -1.
     */
    private void appendLongLessThan(final StringBuilder sb, final String key, final long time) {
        if (time != -1) {
            sb.append(sb.length() > 0 ? new StringBuilder(" AND ") : new StringBuilder())
                    .append(key).append("<='").append(time).append("'");
        }

    }

    /**
     * Upper bound that excludes curUnEquals. Time 500 with -2 gives (expired_time<='500' AND
     * expired_time<>'-2').
     */
    private void appendLongLessThanAndUnEquals(final StringBuilder sb, final String key, final long time, final long curUnEquals) {
        if (time != -1) {
            sb.append(sb.length() > 0 ? new StringBuilder(" AND (")
                    : new StringBuilder("("))
                    .append(key).append("<='").append(time).append("'")
                    .append(" AND ").append(key).append("<>'")
                    .append(curUnEquals).append("'").append(")");

        }
    }

    /**
     * Upper bound that also accepts curEquals. Time 500 with -2 gives (expired_time<='500' OR
     * expired_time='-2').
     */
    private void appendLongLessThanOrEquals(final StringBuilder sb, final String key, final long time, final long curEquals) {
        if (time != -1) {
            sb.append(sb.length() > 0 ? new StringBuilder(" AND (")
                    : new StringBuilder("("))
                    .append(key).append("<='").append(time).append("'")
                    .append(" OR ").append(key).append("='")
                    .append(curEquals).append("'").append(")");

        }
    }

    /**
     * Prefix match: a trailing % is added, so abc becomes key LIKE 'abc%'. Single quotes inside
     * the value are doubled so it stays inside the SQL string literal, while % and _ in the value
     * still act as wildcards. Null or empty input adds nothing.
     */
    private void appendTextLike(final StringBuilder sb, final String key, final String like) {
        if (!TextUtils.isEmpty(like)) {
            sb.append(sb.length() > 0 ? new StringBuilder("AND ") : new StringBuilder())
                    .append(key).append(" LIKE '")
                    .append(like.replace("'", "''")).append("%'");
        }
    }

    /**
     * Exact string match key='value', with single quotes doubled. A null or empty value adds
     * nothing, so an empty string can never be matched through this helper. Being protected final,
     * subclasses can call it but not replace it.
     */
    protected final void appendWhereString(final StringBuilder sb, final String key, final String value) {
        if (!TextUtils.isEmpty(value)) {
            sb.append(sb.length() > 0 ? " AND " + key : key)
                    .append("='").append(value.replace("'", "''")).append("'");
        }
    }

    @Override
    protected String buildExactlyWhere() {
        // Starts from the base class's clause and only appends to it, so every extra condition
        // below is ANDed onto whatever the base produced.
        StringBuilder sb = new StringBuilder(super.buildExactlyWhere());

        // The text comes from mModulePath, which setModulePath fills alongside the builder.
        // endBuildExactlyWhere removes the exact copy from the builder in this same mode.
        if (mIsModulePathFuzzyMode) {
            // 如果是模糊模式，则将字符串按照模糊like来处理
            appendTextLike(sb, "module_path", mModulePath);
        }

        // Each bound is independent, so setting only a minimum gives an open-ended range. For
        // example, min 100 and max 200 on created_time append created_time>='100' AND
        // created_time<='200'.
        appendLongLargerThan(sb, "created_time", mMinCreatedTime);
        appendLongLessThan(sb, "created_time", mMaxCreatedTime);
        appendLongLargerThan(sb, "updated_time", mMinUpdatedTime);
        appendLongLessThan(sb, "updated_time", mMaxUpdatedTime);

        // When neither expired bound is set, neither branch adds any expired_time condition, so
        // rows holding -2 are not filtered either way by this flag.
        if (mIncludePersistNotification) {  // 包含常驻通知，则查询条件同时查询"expired_time = -2"
            appendLongLargerThanOrEquals(sb, "expired_time", mMinExpiredTime, -2L);
            appendLongLessThanOrEquals(sb, "expired_time", mMaxExpiredTime, -2L);
        } else {
            // Otherwise each bound that is set also demands expired_time<>'-2', which keeps rows
            // holding that value out of the result.
            appendLongLargerThanAndUnEquals(sb, "expired_time", mMinExpiredTime, -2L);
            appendLongLessThanAndUnEquals(sb, "expired_time", mMaxExpiredTime, -2L);
        }

        return sb.toString();
    }

    /**
     * Before the base finishes, clears each builder field that this delegate matches by range or
     * prefix. The module path becomes null in fuzzy mode, and a time becomes -1 when either of its
     * bounds is set, so the builder no longer carries an exact value for that column. The range
     * fields themselves keep their values.
     */
    @Override
    public DA endBuildExactlyWhere() {
        if (mIsModulePathFuzzyMode) {
            ((NotificationTableEntity.Builder)mBuilder).setModulePath(null);
        }

        // For example, setCreatedTime(50) followed by setMinCreatedTime(100) has the builder's 50
        // reset to -1 here, leaving the bound as the only created_time test this class adds.
        if (mMinCreatedTime != -1 || mMaxCreatedTime != -1) {
            ((NotificationTableEntity.Builder)mBuilder).setCreatedTime(-1);
        }
        if (mMinUpdatedTime != -1 || mMaxUpdatedTime != -1) {
            ((NotificationTableEntity.Builder)mBuilder).setUpdatedTime(-1);
        }
        if (mMinExpiredTime != -1 || mMaxExpiredTime != -1) {
            ((NotificationTableEntity.Builder)mBuilder).setExpiredTime(-1);
        }

        // Both control and the DA-typed result come from the base call.
        return super.endBuildExactlyWhere();
    }

    /**
     * Only the base cleanup runs here. The bounds, the module path copy and both flags kept on
     * this class are not reset.
     */
    @Override
    protected void recycle() {
        super.recycle();
    }

    /**
     * Setters that have no range counterpart simply forward to the builder and return this, so
     * calls can be chained.
     */
    public NotificationEntityBuilderDelegate<DA> setId(long id) {
        ((NotificationTableEntity.Builder)mBuilder).setId(id);
        return this;
    }

    /**
     * Writes the path both to the builder, for an exact match, and to mModulePath, which
     * buildExactlyWhere uses as a LIKE prefix when fuzzy mode is on.
     */
    public NotificationEntityBuilderDelegate<DA> setModulePath(String modulePath) {
        ((NotificationTableEntity.Builder)mBuilder).setModulePath(modulePath);
        mModulePath = modulePath;
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setProducerPkgName(String producerPkgName) {
        ((NotificationTableEntity.Builder)mBuilder).setProducerPkgName(producerPkgName);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setType(int type) {
        ((NotificationTableEntity.Builder)mBuilder).setType(type);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setNotificationId(String notificationId) {
        ((NotificationTableEntity.Builder)mBuilder).setNotificationId(notificationId);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setNuwaJsonContent(String nuwaJsonContent) {
        ((NotificationTableEntity.Builder)mBuilder).setNuwaJsonContent(nuwaJsonContent);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setBlobData(byte[] blobData) {
        ((NotificationTableEntity.Builder)mBuilder).setBlob(blobData);
        return this;
    }

    /**
     * Sets an exact created_time on the builder. If a minimum or maximum created bound is also
     * set, endBuildExactlyWhere resets this to -1; the updated and expired setters below follow
     * the same rule.
     */
    public NotificationEntityBuilderDelegate<DA> setCreatedTime(long createdTime) {
        ((NotificationTableEntity.Builder)mBuilder).setCreatedTime(createdTime);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setUpdatedTime(long updatedTime) {
        ((NotificationTableEntity.Builder)mBuilder).setUpdatedTime(updatedTime);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setExpiredTime(long expiredTime) {
        ((NotificationTableEntity.Builder)mBuilder).setExpiredTime(expiredTime);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setPriority(int priority) {
        ((NotificationTableEntity.Builder)mBuilder).setPriority(priority);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setDeepLink(String deepLink) {
        ((NotificationTableEntity.Builder)mBuilder).setDeepLink(deepLink);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedText0(String reservedText0) {
        ((NotificationTableEntity.Builder)mBuilder).setReservedText0(reservedText0);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedText1(String reservedText1) {
        ((NotificationTableEntity.Builder)mBuilder).setReservedText1(reservedText1);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedText2(String reservedText2) {
        ((NotificationTableEntity.Builder)mBuilder).setReservedText2(reservedText2);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedText3(String reservedText3) {
        // Reserved text 3 and upward, and reserved ints 3 and 4, run checkInternalModifying before
        // writing to the builder. Slots 0 to 2 skip that call.
        checkInternalModifying();
        ((NotificationTableEntity.Builder)mBuilder).setReservedText3(reservedText3);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedText4(String reservedText4) {
        checkInternalModifying();
        ((NotificationTableEntity.Builder)mBuilder).setReservedText4(reservedText4);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedText5(String reservedText5) {
        checkInternalModifying();
        ((NotificationTableEntity.Builder)mBuilder).setReservedText5(reservedText5);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedText6(String reservedText6) {
        checkInternalModifying();
        ((NotificationTableEntity.Builder)mBuilder).setReservedText6(reservedText6);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedText7(String reservedText7) {
        checkInternalModifying();
        ((NotificationTableEntity.Builder)mBuilder).setReservedText7(reservedText7);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedText8(String reservedText8) {
        checkInternalModifying();
        ((NotificationTableEntity.Builder)mBuilder).setReservedText8(reservedText8);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedText9(String reservedText9) {
        checkInternalModifying();
        ((NotificationTableEntity.Builder)mBuilder).setReservedText9(reservedText9);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedText10(String reservedText10) {
        checkInternalModifying();
        ((NotificationTableEntity.Builder)mBuilder).setReservedText10(reservedText10);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedText11(String reservedText11) {
        checkInternalModifying();
        ((NotificationTableEntity.Builder)mBuilder).setReservedText11(reservedText11);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedText12(String reservedText12) {
        checkInternalModifying();
        ((NotificationTableEntity.Builder)mBuilder).setReservedText12(reservedText12);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedText13(String reservedText13) {
        checkInternalModifying();
        ((NotificationTableEntity.Builder)mBuilder).setReservedText13(reservedText13);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedText14(String reservedText14) {
        checkInternalModifying();
        ((NotificationTableEntity.Builder)mBuilder).setReservedText14(reservedText14);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedText15(String reservedText15) {
        checkInternalModifying();
        ((NotificationTableEntity.Builder)mBuilder).setReservedText15(reservedText15);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedText16(String reservedText16) {
        checkInternalModifying();
        ((NotificationTableEntity.Builder)mBuilder).setReservedText16(reservedText16);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedText17(String reservedText17) {
        checkInternalModifying();
        ((NotificationTableEntity.Builder)mBuilder).setReservedText17(reservedText17);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedText18(String reservedText18) {
        checkInternalModifying();
        ((NotificationTableEntity.Builder)mBuilder).setReservedText18(reservedText18);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedText19(String reservedText19) {
        checkInternalModifying();
        ((NotificationTableEntity.Builder)mBuilder).setReservedText19(reservedText19);
        return this;
    }

    /**
     * Reserved ints 0 to 2 go straight to the builder without checkInternalModifying.
     */
    public NotificationEntityBuilderDelegate<DA> setReservedInt0(long reservedInt0) {
        ((NotificationTableEntity.Builder)mBuilder).setReservedInt0(reservedInt0);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedInt1(long reservedInt1) {
        ((NotificationTableEntity.Builder)mBuilder).setReservedInt1(reservedInt1);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedInt2(long reservedInt2) {
        ((NotificationTableEntity.Builder)mBuilder).setReservedInt2(reservedInt2);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedInt3(long reservedInt3) {
        checkInternalModifying();
        ((NotificationTableEntity.Builder)mBuilder).setReservedInt3(reservedInt3);
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setReservedInt4(long reservedInt4) {
        checkInternalModifying();
        ((NotificationTableEntity.Builder)mBuilder).setReservedInt4(reservedInt4);
        return this;
    }

    /**
     * Affects only the expired_time bounds. True adds OR expired_time='-2' to each bound that is
     * set, and false adds AND expired_time<>'-2'.
     */
    public NotificationEntityBuilderDelegate<DA> setIncludePersistNotification(boolean includePersistNotification) {
        mIncludePersistNotification = includePersistNotification;
        return this;
    }

    /**
     * The bound setters only store the value; nothing reaches the builder until buildExactlyWhere
     * reads it. Passing -1 clears the bound again.
     */
    public NotificationEntityBuilderDelegate<DA> setMinCreatedTime(long minCreatedTime) {
        mMinCreatedTime = minCreatedTime;
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setMaxCreatedTime(long maxCreatedTime) {
        mMaxCreatedTime = maxCreatedTime;
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setMinUpdatedTime(long minUpdatedTime) {
        mMinUpdatedTime = minUpdatedTime;
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setMaxUpdatedTime(long maxUpdatedTime) {
        mMaxUpdatedTime = maxUpdatedTime;
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setMinExpiredTime(long minExpiredTime) {
        mMinExpiredTime = minExpiredTime;
        return this;
    }

    public NotificationEntityBuilderDelegate<DA> setMaxExpiredTime(long maxExpiredTime) {
        mMaxExpiredTime = maxExpiredTime;
        return this;
    }

    /**
     * Switches module path matching from exact to a LIKE prefix. Both buildExactlyWhere and
     * endBuildExactlyWhere read this flag, so it has to be set before either of them runs.
     */
    public NotificationEntityBuilderDelegate<DA> setIsModulePathFuzzyMode(boolean IsModulePathFuzzyMode) {
        mIsModulePathFuzzyMode = IsModulePathFuzzyMode;
        return this;
    }

    @Override
    public String toString() {
        // Lists this delegate's own path copy, bounds and persist flag, followed by the builder's
        // own toString.
        final StringBuilder sb = new StringBuilder("NotificationEntityBuilderDelegate{");
        sb.append("mModulePath='").append(mModulePath).append('\'');
        sb.append(", mMinCreatedTime=").append(mMinCreatedTime);
        sb.append(", mMaxCreatedTime=").append(mMaxCreatedTime);
        sb.append(", mMinUpdatedTime=").append(mMinUpdatedTime);
        sb.append(", mMaxUpdatedTime=").append(mMaxUpdatedTime);
        sb.append(", mMinExpiredTime=").append(mMinExpiredTime);
        sb.append(", mMaxExpiredTime=").append(mMaxExpiredTime);
        sb.append(", mIncludePersistNotification=").append(mIncludePersistNotification);
        sb.append(", mBuilder=").append(mBuilder);
        sb.append('}');
        return sb.toString();
    }
}
