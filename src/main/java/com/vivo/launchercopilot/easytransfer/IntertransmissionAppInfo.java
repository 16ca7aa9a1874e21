package com.vivo.launchercopilot.easytransfer;

/**
 * One app-suggestion switch as it travels in a backup: app name, package name and switch status.
 */
public class IntertransmissionAppInfo {
    private final String name;
    private final String packageName;
    private final int status;

    /**
     * All fields are final and have no setters, so an instance never changes after it is built.
     */
    public IntertransmissionAppInfo(String name, String packageName, int status) {
        this.name = name;
        this.packageName = packageName;
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getStatus() {
        return status;
    }
}
