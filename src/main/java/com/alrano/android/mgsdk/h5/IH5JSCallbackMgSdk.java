package com.alrano.android.mgsdk.h5;

/**
 * Callback for js
 *
 */
public interface IH5JSCallbackMgSdk {
    /**
     * called  for showLogin
     */
    void showLogin();

    /**
     * Called for showing payment
     * @param goodsKey DigitalGoodsKey
     * @param comment URL-encoded comment of the goods
     * @param callback callback id passed from javascript
     */
    void showPayment(String goodsKey, String comment, String callback);
}
