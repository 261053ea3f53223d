/*
 * Bridges string messages between Unity and the SDK processor singleton. The constructor creates
 * the Unity2Android channel, initializes the processor with it, and subscribes to the processor's
 * login, payment and init-result events. fromUnity turns incoming message IDs into processor
 * calls. Each event handler casts its data to String and sends it back to Unity through callUnity
 * under the matching result ID.
 */
package com.alrano.android.mgsdk;

import android.util.Log;

import com.alrano.android.assi.Unity2Android;
import com.alrano.util.android.AndroidUtil;
import com.alrano.util.event.EventHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class MgH5WebSdkUnity2Android {

    public static boolean isLanguageChinese() {
        return AndroidUtil.isLanguageChinese();
    }

    final String MESSAGE_INIT = "MESSAGE_INIT";
    final String MESSAGE_LOGIN = "MESSAGE_LOGIN";
    final String MESSAGE_PAYMENT = "MESSAGE_PAYMENT";
    final String MESSAGE_INIT_SDK_RESULT = "MESSAGE_INIT_SDK_RESULT";
    final String MESSAGE_LOGIN_SUCCESS = "MESSAGE_LOGIN_SUCCESS";
    final String MESSAGE_PAYMENT_RESULT = "MESSAGE_PAYMENT_RESULT";
    final String MESSAGE_CLOSE_WINDOW = "MESSAGE_CLOSE_WINDOW";

    Unity2Android unity2Android;

    public MgH5WebSdkUnity2Android() {
        unity2Android = new Unity2Android();
        MgAndroidSdkProcessor.getInstance().init(unity2Android,null);
        MgAndroidSdkProcessor.getInstance().EVENT_LOGIN_SUCCESS.add(new OnEVENT_LOGIN_SUCCESS());
        MgAndroidSdkProcessor.getInstance().EVENT_PAYMENT_RESULT.add(new OnEVENT_PAYMENT_RESULT());
        MgAndroidSdkProcessor.getInstance().EVENT_INIT_SDK_RESULT.add(new OnEVENT_SDK_INITED());
    }

    public void callUnity(String messageID, String message) {
        Log.i("MgH5WebSdkUnity2Android", "callUnity:messageID=" + messageID + ",message=" + message);
        unity2Android.callUnity(messageID, message);
    }

    public void fromUnity(String messageID, String message) {
        if (messageID.equals(MESSAGE_INIT)) {
            // A null or empty message skips configuration, but initSDK below still runs.
            if (message != null && !message.isEmpty()) {
                MgSdkConfig mgSdkConfig=MgSdkConfig.fromJson(message);
                if(mgSdkConfig!=null){
                    // These two settings override whatever fromJson produced, so a Unity init
                    // always uses the local login mode.
                    mgSdkConfig.isUnity = true;
                    mgSdkConfig.loginMode = MgSdkConfig.LOGIN_MODE_LOCAL;
                    MgAndroidSdkProcessor.getInstance().configSDK(mgSdkConfig);
                }
            }
            MgAndroidSdkProcessor.getInstance().initSDK();
        } else if (messageID.equals(MESSAGE_LOGIN)) {
            MgAndroidSdkProcessor.getInstance().showLogin();
        } else if (messageID.equals(MESSAGE_PAYMENT)) {
            try {
                // Expects an object such as {"goodsKey":"g1","comment":"c"}; getString throws when
                // either key is missing, and that is only logged, so no payment is shown.
                JSONObject jsonObject = new JSONObject(message);
                String goodskey = jsonObject.getString("goodsKey");
                String comment = jsonObject.getString("comment");
                MgAndroidSdkProcessor.getInstance().showPayment(goodskey,comment);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (messageID.equals(MESSAGE_CLOSE_WINDOW)) {
            MgAndroidSdkProcessor.getInstance().closeWindow();
        } else {
            // Unknown IDs, including the result IDs this class sends to Unity, are only logged.
            Log.i("MgH5WebSdkUnity2Android", "fromUnity:messageID=" + messageID + ",message=" + message);
        }
    }

    class OnEVENT_LOGIN_SUCCESS implements EventHandler.Action {
        @Override
        public void execute(Object sender, Object data) {
            Log.i("MgH5WebSdkUnity2Android", "登录成功");
            callUnity(MESSAGE_LOGIN_SUCCESS, (String) data);
        }
    }

    class OnEVENT_PAYMENT_RESULT implements EventHandler.Action {
        @Override
        public void execute(Object sender, Object data) {
            Log.i("MgH5WebSdkUnity2Android", "支付结果：" + data);
            callUnity(MESSAGE_PAYMENT_RESULT, (String) data);
        }
    }

    class OnEVENT_SDK_INITED implements EventHandler.Action {
        @Override
        public void execute(Object sender, Object data) {
            String result = (String) data;
            Log.i("MgH5WebSdkUnity2Android", "初始化结果：" + result);
            callUnity(MESSAGE_INIT_SDK_RESULT, result);
        }
    }

    /**
     * Splits at the first comma into outParts[0] and [1], so the array needs at least two slots.
     * "a,b,c" gives "a" and "b,c"; with no comma, indexOf gives -1, so part 0 is empty and part 1
     * is the whole message.
     */
    void parseMessage(String message, String[] outParts) {
        int splitIndex = message.indexOf(",");
        outParts[0] = substring(message, 0, splitIndex);
        outParts[1] = substring(message, splitIndex + 1, message.length());
    }

    /**
     * Clamps start up to 0 and end down to the length instead of throwing, e.g. ("abc", -2, 10)
     * returns "abc", while an end below the start or an empty message returns "".
     */
    String substring(String message, int subStartIndex, int subEndIndex) {
        if (message == null || message.length() == 0) {
            return "";
        }
        int strLength = message.length();
        if (subEndIndex < subStartIndex) {
            return "";
        }
        int start = subStartIndex < 0 ? 0 : subStartIndex;
        int endIndex = subEndIndex >= strLength ? strLength : subEndIndex;
        return message.substring(start, endIndex);
    }
}
