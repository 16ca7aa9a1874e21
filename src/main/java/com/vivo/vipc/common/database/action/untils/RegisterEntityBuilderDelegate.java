/*
 * Wraps a RegisterTableEntity.Builder for the owning DatabaseAction, using chained setters that
 * write exact column values into the builder and each return this. Module path matching can switch
 * to a LIKE prefix test. In that mode buildExactlyWhere appends the prefix condition to the base
 * class's clause, and endBuildExactlyWhere clears the builder's exact path before handing control
 * to the base.
 */
package com.vivo.vipc.common.database.action.untils;

import android.text.TextUtils;

import com.vivo.vipc.common.database.action.base.DatabaseAction;
import com.vivo.vipc.common.database.entity.RegisterTableEntity;

/**
 * 代理类，以便提供可变参数来初始化构造
 */
public class RegisterEntityBuilderDelegate<DA extends DatabaseAction> extends DatabaseAction.EntityBuilderDelegate<DA, RegisterTableEntity.Builder> {
    /**
     * 模块包路径
     */
    private String mModulePath = null;

    /**
     * 模块路径是否使用模糊匹配
     */
    private boolean mIsModulePathFuzzyMode;

    public RegisterEntityBuilderDelegate(DA da) {
        super(da);
        // Each delegate creates a new builder from the entity's static factory, and that builder
        // receives every value the setters write.
        mBuilder = RegisterTableEntity.staticNewBuilder();
    }

    // ******************************* format sql where case *************************************
    private void appendTextLike(final StringBuilder sb, final String key, final String like) {
        // Value abc becomes key LIKE 'abc%', with single quotes doubled so the value stays inside
        // the literal. A % or _ in the value still acts as a wildcard, and null or empty input
        // adds nothing.
        if (!TextUtils.isEmpty(like)) {
            sb.append(sb.length() > 0 ? new StringBuilder("AND ") : new StringBuilder())
                    .append(key).append(" LIKE '")
                    .append(like.replace("'", "''")).append("%'");
        }
    }

    @Override
    protected String buildExactlyWhere() {
        // Only fuzzy mode adds anything beyond the base clause; otherwise the base string is
        // returned unchanged.
        StringBuilder sb = new StringBuilder(super.buildExactlyWhere());

        if (mIsModulePathFuzzyMode) {
            // 如果是模糊模式，则将字符串按照模糊like来处理
            appendTextLike(sb, "module_path", mModulePath);
        }

        return sb.toString();
    }

    @Override
    public DA endBuildExactlyWhere() {
        // The builder's module path is nulled only in fuzzy mode, so the exact value does not sit
        // alongside the LIKE prefix. mModulePath keeps the text, and control then passes to the
        // base.
        if (mIsModulePathFuzzyMode) {
            ((RegisterTableEntity.Builder)mBuilder).setModulePath(null);
        }
        return super.endBuildExactlyWhere();
    }

    /**
     * Plain setters forward to the builder and return this for chaining. Only setModulePath also
     * keeps its own copy.
     */
    public RegisterEntityBuilderDelegate<DA> setId(long id) {
        ((RegisterTableEntity.Builder)mBuilder).setId(id);
        return this;
    }

    /**
     * Stores the path in two places: in the builder for an exact match, and in mModulePath for the
     * LIKE prefix used in fuzzy mode.
     */
    public RegisterEntityBuilderDelegate<DA> setModulePath(String modulePath) {
        ((RegisterTableEntity.Builder)mBuilder).setModulePath(modulePath);
        mModulePath = modulePath;
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setSdkVersion(String sdkVersion) {
        ((RegisterTableEntity.Builder)mBuilder).setSdkVersion(sdkVersion);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setPkgName(String pkgName) {
        ((RegisterTableEntity.Builder)mBuilder).setPkgName(pkgName);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setType(int type) {
        ((RegisterTableEntity.Builder)mBuilder).setType(type);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setVersionCode(long versionCode) {
        ((RegisterTableEntity.Builder)mBuilder).setVersionCode(versionCode);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setVersionName(String versionName) {
        ((RegisterTableEntity.Builder)mBuilder).setVersionName(versionName);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setWakeUpFlag(int wakeUpFlag) {
        ((RegisterTableEntity.Builder)mBuilder).setWakeUpFlag(wakeUpFlag);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setNuwaLayoutPath(String nuwaLayoutPath) {
        ((RegisterTableEntity.Builder)mBuilder).setNuwaLayoutPath(nuwaLayoutPath);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setReservedText0(String reservedText0) {
        ((RegisterTableEntity.Builder)mBuilder).setReservedText0(reservedText0);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setReservedText1(String reservedText1) {
        ((RegisterTableEntity.Builder)mBuilder).setReservedText1(reservedText1);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setReservedText2(String reservedText2) {
        // Reserved text 2 and upward, and reserved ints 3 and 4, call checkInternalModifying
        // before writing. Slots 0 and 1 of each kind do not.
        checkInternalModifying();
        ((RegisterTableEntity.Builder)mBuilder).setReservedText2(reservedText2);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setReservedText3(String reservedText3) {
        checkInternalModifying();
        ((RegisterTableEntity.Builder)mBuilder).setReservedText3(reservedText3);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setReservedText4(String reservedText4) {
        checkInternalModifying();
        ((RegisterTableEntity.Builder)mBuilder).setReservedText4(reservedText4);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setReservedText5(String reservedText5) {
        checkInternalModifying();
        ((RegisterTableEntity.Builder)mBuilder).setReservedText5(reservedText5);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setReservedText6(String reservedText6) {
        checkInternalModifying();
        ((RegisterTableEntity.Builder)mBuilder).setReservedText6(reservedText6);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setReservedText7(String reservedText7) {
        checkInternalModifying();
        ((RegisterTableEntity.Builder)mBuilder).setReservedText7(reservedText7);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setReservedText8(String reservedText8) {
        checkInternalModifying();
        ((RegisterTableEntity.Builder)mBuilder).setReservedText8(reservedText8);
        return this;
    }

    RegisterEntityBuilderDelegate<DA> setReservedText9(String reservedText9) {
        checkInternalModifying();
        ((RegisterTableEntity.Builder)mBuilder).setReservedText9(reservedText9);
        return this;
    }

    /**
     * Reserved ints 0 to 2 are written straight to the builder with no checkInternalModifying
     * call.
     */
    public RegisterEntityBuilderDelegate<DA> setReservedInt0(long reservedInt0) {
        ((RegisterTableEntity.Builder)mBuilder).setReservedInt0(reservedInt0);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setReservedInt1(long reservedInt1) {
        ((RegisterTableEntity.Builder)mBuilder).setReservedInt1(reservedInt1);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setReservedInt2(long reservedInt2) {
        ((RegisterTableEntity.Builder)mBuilder).setReservedInt2(reservedInt2);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setReservedInt3(long reservedInt3) {
        checkInternalModifying();
        ((RegisterTableEntity.Builder)mBuilder).setReservedInt3(reservedInt3);
        return this;
    }

    public RegisterEntityBuilderDelegate<DA> setReservedInt4(long reservedInt4) {
        checkInternalModifying();
        ((RegisterTableEntity.Builder)mBuilder).setReservedInt4(reservedInt4);
        return this;
    }

    /**
     * Both buildExactlyWhere and endBuildExactlyWhere read this flag, so it has to be set before
     * either of them runs to change how the module path is matched.
     */
    public RegisterEntityBuilderDelegate<DA> setIsModulePathFuzzyMode(boolean IsModulePathFuzzyMode) {
        mIsModulePathFuzzyMode = IsModulePathFuzzyMode;
        return this;
    }

    @Override
    public String toString() {
        // Prints the module path copy, the fuzzy flag and the builder's own toString.
        final StringBuilder sb = new StringBuilder("RegisterEntityBuilderDelegate{");
        sb.append("mModulePath='").append(mModulePath).append('\'');
        sb.append(", mIsModulePathFuzzyMode=").append(mIsModulePathFuzzyMode);
        sb.append(", mBuilder=").append(mBuilder);
        sb.append('}');
        return sb.toString();
    }
}
