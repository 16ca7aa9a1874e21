/*
 * Mutable data holder whose setters store values unchecked. Strings start null, the ints and the
 * long start 0, and equals is not overridden.
 */
package com.vivo.assistant.vcorewdsdk.entity;

/**
 * Raw scene-card data (type 4 items); param holds the scene JSON, digest its summary.
 */
public class OriginInfo {
    private String uniqueId;
    private int userId;
    /**
     * 0 is both the default and a value that can be set, so an unset expiration cannot be told
     * apart from an explicit 0.
     */
    private long expirationTime;
    private int cardSize;
    private int cardType;
    /**
     * param and digest are kept as raw Strings; nothing in this class parses or checks them.
     */
    private String param;
    private String digest;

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

    public long getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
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

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }
}
