/*
 * Identifies one launchable app by package name plus userId. equals and hashCode both use the two
 * fields, so the same package under two users counts as two entries in a set or map.
 */
package com.vivo.launchercopilot.widgetsetting.apputil;

import java.util.Objects;

/**
 * 桌面上一个可启动应用的包名与其应用 uid；同一包名在不同用户下各算一个
 */
public class AppPkgNameInfo {
    private String pkgName;
    private int userId;

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AppPkgNameInfo)) {
            return false;
        }
        AppPkgNameInfo that = (AppPkgNameInfo) o;
        // Objects.equals lets two null package names match when the userIds are equal.
        return userId == that.userId && Objects.equals(pkgName, that.pkgName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(pkgName, userId);
    }

}
