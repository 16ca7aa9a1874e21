/*
 * Plain bean for one app row: every field starts as null or 0 and is filled by its setter. Nothing
 * here derives pinyinName or letters from name, so each of them holds exactly what was last set.
 */
package com.vivo.launchercopilot.widgetsetting.apputil;

import android.graphics.drawable.Drawable;

/**
 * 一个可推荐应用：图标、名称、名称拼音与索引字母、包名和推荐开关（1 开，0 关）
 */
public class AppInfo {
    /**
     * Holds the Drawable object itself, so this row keeps the icon alive for as long as the row is
     * referenced.
     */
    private Drawable icon;
    private String name;
    private String pinyinName;
    private String letters;
    private String packageName;
    /**
     * Defaults to 0, the off value, until setStatus is called.
     */
    private int status;

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyinName() {
        return pinyinName;
    }

    public void setPinyinName(String pinyinName) {
        this.pinyinName = pinyinName;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
