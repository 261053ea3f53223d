/*
 * Plain holder for one payment method's icon, type, country and code. Each field starts as an
 * empty string, and the setters store values unchanged, so null can be set.
 */
package com.alrano.android.mgsdk.mvc.model;

public class PayMethodMode {
    String Icon = "";
    String PaymentType = "";
    String PaymentCountry = "";
    String PaymentCode = "";

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(String paymentType) {
        PaymentType = paymentType;
    }


    public String getPaymentCountry() {
        return PaymentCountry;
    }

    public void setPaymentCountry(String paymentCountry) {
        PaymentCountry = paymentCountry;
    }

    public String getPaymentCode() {
        return PaymentCode;
    }

    public void setPaymentCode(String paymentCode) {
        PaymentCode = paymentCode;
    }
}
