/*
 * A Serializable holder for one string of accessibility text, with a getter, a setter and a
 * toString that prints the value in quotes, or null.
 */
package com.vivo.launchercopilot.data.superx.item;

import java.io.Serializable;

public class SuperXExtraData implements Serializable {
    // 无障碍播报字段
    private String contentDescriptions;

    public String getContentDescriptions() {
        return contentDescriptions;
    }

    public void setContentDescriptions(String contentDescriptions) {
        this.contentDescriptions = contentDescriptions;
    }

    @Override
    public String toString() {
        return "SuperXExtraData{" +
                "contentDescriptions='" + contentDescriptions + '\'' +
                '}';
    }
}
