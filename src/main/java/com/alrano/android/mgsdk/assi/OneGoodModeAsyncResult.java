/*
 * Result holding payment options for one good: the pay methods, a price string, and an alternate
 * payment URL with a count. It is built either from an error alone or from full data.
 */
package com.alrano.android.mgsdk.assi;

import com.alrano.android.assi.http.AsyncError;
import com.alrano.android.mgsdk.mvc.model.PayMethodMode;

import java.util.ArrayList;

public class OneGoodModeAsyncResult extends AsyncResult{
	ArrayList<PayMethodMode> PayMethods;

	String Price;



	String OtherPaymentUrl;
	int OtherPaymentNum;

	public OneGoodModeAsyncResult() {

	}

	public OneGoodModeAsyncResult(AsyncError error) {
		Error = error;
	}


	/**
	 * Rejects a null pay-method list or price with RuntimeException, though the setters and the
	 * error-only constructors leave them null. otherPaymentUrl may be null.
	 */
	public OneGoodModeAsyncResult(ArrayList<PayMethodMode> payMethods, String price, String otherPaymentUrl, int otherPaymentNum, AsyncError error) {
		super(error);

		if(payMethods == null){
			throw new RuntimeException("paymethods is null");
		}

		if(price == null){
			throw new RuntimeException("price is null");
		}

		PayMethods = payMethods;
		Price = price;

		OtherPaymentNum = otherPaymentNum;
		OtherPaymentUrl = otherPaymentUrl;
	}

	public ArrayList<PayMethodMode> getPayMethods() {
		return PayMethods;
	}

	public void setPayMethods(ArrayList<PayMethodMode> payMethods) {
		PayMethods = payMethods;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getOtherPaymentUrl() {
		return OtherPaymentUrl;
	}

	public void setOtherPaymentUrl(String otherPaymentUrl) {
		OtherPaymentUrl = otherPaymentUrl;
	}

	public int getOtherPaymentNum() {
		return OtherPaymentNum;
	}

	public void setOtherPaymentNum(int otherPaymentNum) {
		OtherPaymentNum = otherPaymentNum;
	}




	/**
	 * Null-safe over PayMethods, and each method is followed by CRLF. For example, price "6", a
	 * null URL, count 0 and an empty list give
	 * OneGoodMode[Price=6,OtherPaymentUrl=null,OtherPaymentNum=0, PayMethods={}].
	 */
	@Override
	public String toString() {

		String logDev = "OneGoodMode[";
		logDev += "Price=" + Price + ",";
		logDev += "OtherPaymentUrl=" + OtherPaymentUrl + ",";
		logDev += "OtherPaymentNum=" + OtherPaymentNum + ", ";


		logDev += "PayMethods={";
		for (int i=0; PayMethods != null && i<PayMethods.size();i++) {
			logDev += PayMethods.get(i).toString() + "\r\n";
		}
		logDev += "}]";

		return logDev;
	}
}
