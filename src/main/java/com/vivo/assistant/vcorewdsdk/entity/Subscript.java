/*
 * Mutable holder that keeps its colours as raw Strings. Nothing here parses them, so a bad colour
 * value is stored as given, and all three fields start null.
 */
package com.vivo.assistant.vcorewdsdk.entity;

/**
 * The small corner mark of a service card: its text and colours.
 */
public class Subscript {
    private String text;
    private String textColor;
    private String bgColor;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }
}
