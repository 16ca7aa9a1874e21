/*
 * Immutable record of where a card's data came from and what it displays. It is stored as a view's
 * tag and read back for click and exposure events.
 */
package com.vivo.vipc.internal.consumer.nuwa;

/**
 * 记在卡片容器上的来源：哪个生产者的哪个schema、cmd，以及卡片显示的内容。
 */
public final class NuwaTag {
    public final String pkgName;
    public final String schema;
    public final int cmd;
    public final String nuwaJsonContent;

    public NuwaTag(String pkgName, String schema, int cmd, String nuwaJsonContent) {
        this.pkgName = pkgName;
        this.schema = schema;
        this.cmd = cmd;
        this.nuwaJsonContent = nuwaJsonContent;
    }

    @Override
    public String toString() {
        // Leaves out nuwaJsonContent, so log lines do not include the card content.
        return "NuwaTag{pkgName=" + pkgName + ", schema=" + schema + ", cmd=" + cmd + '}';
    }
}
