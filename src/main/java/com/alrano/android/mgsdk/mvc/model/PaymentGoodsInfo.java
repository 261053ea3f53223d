/*
 * Describes one purchase request: type, comment, callback id, digital goods key and count, player
 * level, and flags for back-request handling and H5. All fields are plain values except the count,
 * which defaults to 1 and rejects values that are not positive.
 */
package com.alrano.android.mgsdk.mvc.model;

public class PaymentGoodsInfo {
    private int type;
    private String comment;
    private boolean canHandleBackRequest;
    private String callbackId;
    private String digitalGoodsKey;
    /**
     * Defaults to 1, so a request that never sets a count buys one item.
     */
    private int digitalGoodsCount = 1;
    private int playerLevel;
    private boolean h5 = false;

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }


    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isCanHandleBackRequest() {
        return canHandleBackRequest;
    }

    public void setCanHandleBackRequest(boolean canHandleBackRequest) {
        this.canHandleBackRequest = canHandleBackRequest;
    }

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getDigitalGoodsKey() {
        return digitalGoodsKey;
    }

    public void setDigitalGoodsKey(String digitalGoodsKey) {
        this.digitalGoodsKey = digitalGoodsKey;
    }

    public int getDigitalGoodsCount() {
        return digitalGoodsCount;
    }

    /**
     * Zero or negative counts throw before the field changes, so the previous count stays; e.g.
     * setDigitalGoodsCount(0) throws and the count remains 1.
     */
    public void setDigitalGoodsCount(int digitalGoodsCount) {
        if (digitalGoodsCount <= 0)
            throw new RuntimeException("DigitalGoodsCount must be greater than zero.");
        this.digitalGoodsCount = digitalGoodsCount;
    }

    public int getPlayerLevel() {
        return playerLevel;
    }

    public void setPlayerLevel(int playerLevel) {
        this.playerLevel = playerLevel;
    }

    public boolean isH5() {
        return h5;
    }

    public void setH5(boolean h5) {
        this.h5 = h5;
    }

    @Override
    public String toString() {
        // Lists every field except playerLevel.
        return "Type=" + type +
                ",Comment=" + comment +
                ",CanHandleBackRequest=" + canHandleBackRequest +
                ",CallbackId=" + callbackId +
                ",DigitalGoodsKey=" + digitalGoodsKey +
                ",DigitalGoodsCount=" + digitalGoodsCount +
                ",H5=" + h5;
    }
}
