/*
 * Mutable data holder with no logic: fields start as null or 0 until set, and the setters store
 * values unchecked. It overrides neither equals nor hashCode, so two instances with the same
 * uniqueId are different keys in sets and maps, and lookups by uniqueId must compare the field.
 */
package com.vivo.assistant.vcorewdsdk.entity;

/**
 * A command (order text) the assistant suggests; the item of type 5 with the same uniqueId points at it.
 */
public class CommandInfo {
    private String uniqueId;
    /**
     * Int fields default to 0, so an unset userId, cardSize or cardType reads the same as an
     * explicit 0.
     */
    private int userId;
    private int cardSize;
    private int cardType;
    private String title;
    private String param;
    private String recId;

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCardSize() {
        return cardSize;
    }

    public void setCardSize(int cardSize) {
        this.cardSize = cardSize;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }
}
