/*
 * Bridges the H5 page and the Mg SDK in both directions. addJavascriptInterface picks one of two
 * bridge objects by jsInterfaceType and exposes it to page JavaScript; its methods turn login and
 * payment requests into IH5JSCallbackMgSdk calls. Results go back through onLoginSuccess and
 * onPaymentResult, which delegate to that same bridge object, so addJavascriptInterface must run
 * before them.
 */
package com.alrano.android.mgsdk.h5;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alrano.android.assi.webview.MgWebViewProxy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process the callback of javascript
 *
 */
public class H5JSCallbackProcessor {

    public static int JS_INTERFACE_TYPE_H5 = 2;
    public static int JS_INTERFACE_TYPE_UWP = 1;

    public IH5JSCallbackMgSdk h5JSCallbackMgSdk;
    IMgSdkJavascriptInterface mgSdkJavascriptInterface;
    int jsInterfaceType = -1;


    MgWebViewProxy webview;

    /**
     * H5AppManager uses this constructor, so its page talks through notify and receives
     * MG_CallBack.
     */
    public H5JSCallbackProcessor(){
        this(JS_INTERFACE_TYPE_UWP);
    }
    public H5JSCallbackProcessor(int jsInterfaceType){
        this.jsInterfaceType = jsInterfaceType;
    }

    /**
     * addJavascriptInterface for callback
     * @param webview
     */
    public void addJavascriptInterface(MgWebViewProxy webview) {
        if(this.jsInterfaceType == JS_INTERFACE_TYPE_H5) {
            mgSdkJavascriptInterface = new H5AppWebviewMgSdkJavascriptInterface();
        }
        else if(this.jsInterfaceType ==JS_INTERFACE_TYPE_UWP){
            mgSdkJavascriptInterface = new H5AppWebviewMgSdkUWPJavascriptInterface();
        }
        // The page sees the bridge as window.external; only its @JavascriptInterface methods are
        // callable from JavaScript.
        webview.addJavascriptInterface(mgSdkJavascriptInterface,"external");
        this.webview = webview;
    }

    /**
     * javascript callback for login
     * @param userName
     * @param userId
     * @param userLoginID
     */
    public void onLoginSuccess(String userName,String userId,String userLoginID){
        mgSdkJavascriptInterface.onLoginSuccess(userName,userId,userLoginID);
    }

    public void onPaymentResult(){
        mgSdkJavascriptInterface.onPaymentResult();
    }

    interface IMgSdkJavascriptInterface{
        void onLoginSuccess(String userName,String userId,String userLoginID);
        void onPaymentResult();
    }

    class H5AppWebviewMgSdkUWPJavascriptInterface implements IMgSdkJavascriptInterface {

        /*
         * Handles login and payment requests from javascript
         */
        @JavascriptInterface
        public void notify(String type) throws JSONException {
        // A null callback target drops every request before any parsing.
        if (h5JSCallbackMgSdk == null)return;

            // Any type other than "login" or "advertisement" is parsed as payment JSON; bad JSON
            // or a missing key throws JSONException to the caller. Example:
            // {"DigitalGoodsKey":"g1","CallbackId":"c1","Comment":"a b"} becomes showPayment("g1",
            // "a+b", "c1").
            if ("login".equals(type)) {
            h5JSCallbackMgSdk.showLogin();
        }
            else if("advertisement".equals(type)) {
            }
        else {
                JSONObject json = new JSONObject(type);
                String goodsKey = json.getString("DigitalGoodsKey");
                String callback = json.getString("CallbackId");
                String comment = json.getString("Comment");
        try {
            // If encoding fails, the error is logged and the raw comment is passed on.
            comment = URLEncoder.encode(comment, "utf-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("H5JSCallbackProcessor",e.getMessage()+"\n"+e.getStackTrace());
        }

                h5JSCallbackMgSdk.showPayment(goodsKey, comment, callback);
        }
        }

        @Override
        public void onLoginSuccess(String userName,String userId,String userLoginID){
            // values are quoted as JS string literals so they cannot break out of the call
            String call_back = "MG_CallBack("+JSONObject.quote(String.valueOf(userName))+","
                    +JSONObject.quote(String.valueOf(userId))+","
                    +JSONObject.quote(String.valueOf(userLoginID))+")";
            // String.valueOf turns a null argument into the text null, so the page receives "null"
            // rather than a missing value.
            webview.executeJS(call_back,null);
        }

        @Override
        public void onPaymentResult(){
        }

        /**
         * Annotated so page JavaScript can read the bridge's name through toString.
         */
        @Override
        @JavascriptInterface
        public String toString() { return "H5AppWebviewMgSdkUWPJavascriptInterface"; }
    }

    class H5AppWebviewMgSdkJavascriptInterface implements IMgSdkJavascriptInterface {

        /*
         * Open login UI
         */
        @JavascriptInterface
        public void OpenMgLogin() {
            if (h5JSCallbackMgSdk != null)
            h5JSCallbackMgSdk.showLogin();
        }

        /*
         *  Open payment UI
         *
         */
        @JavascriptInterface
        public void OpenMgStore(String json) throws JSONException {
            // Unlike notify, the keys are lowercase and the JSON is parsed before the null check,
            // so bad input throws even when no callback target is set.
            JSONObject job = new JSONObject(json);
            String goodsKey = job.getString("goodsKey");
            String callback = job.getString("callback");
            String comment = job.getString("comment");

            try {
                comment = URLEncoder.encode(comment, "utf-8");
            } catch (UnsupportedEncodingException e) {
                Log.e("H5JSCallbackProcessor",e.getMessage()+"\n"+e.getStackTrace());
            }

            if (h5JSCallbackMgSdk != null) {
                h5JSCallbackMgSdk.showPayment(goodsKey, comment, callback);
            }
        }

        /**
         * This bridge sends no login or payment results back to the page.
         */
        @Override
        public void onLoginSuccess(String userName,String userId,String userLoginID){

        }

        @Override
        public void onPaymentResult(){

        }
    }
}
