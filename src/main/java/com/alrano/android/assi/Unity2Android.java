/*
 * Bridges this Android code and a Unity player. Outgoing calls go through
 * UnityPlayer.UnitySendMessage, and calls from Unity arrive at fromUnity, which raises them again
 * as an event. The current Unity activity serves as the context for toasts and dialogs.
 */
package com.alrano.android.assi;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import com.alrano.util.android.ICurrentActivityResolver;
import com.alrano.util.event.EventHandler;
import com.unity3d.player.UnityPlayer;

public class Unity2Android  implements ICurrentActivityResolver {

    static final String UNITY_RECEVEI_MESSAGE_OBJECT = "com.alrano.android.interop.UnityAndroidInterOpMessageReceiver";
    static final String UNITY_RECEVEI_MESSAGE_METHOD = "fromAndroid";

    @Override
    public Activity getCurrentActivity() {
        return UnityPlayer.currentActivity;
    }

    public EventHandler<String[]> EVENT_MESSAGE_FROM_UNITY = new EventHandler<>();

    /**
     * Sends key and message as one comma-joined string to the fixed receiver object and method, so
     * "login" and "ok" become "login,ok".
     */
    public void callUnity(String key, String message) {
        callUnity(UNITY_RECEVEI_MESSAGE_OBJECT,UNITY_RECEVEI_MESSAGE_METHOD,
                key+","+message);
    }

    public void callUnity(String objectName, String methodName, String parameter) {
        UnityPlayer.UnitySendMessage(objectName, methodName, parameter);
    }

    /**
     * Listeners get this bridge as sender and a two-element array holding the key, then the
     * message.
     */
    public void fromUnity(final String key, final String message){
        EVENT_MESSAGE_FROM_UNITY.execute(Unity2Android.this,
                new String[]{key, message});
    }

    public void showToast(String productName){
        Activity activity = this.getCurrentActivity();
        Toast.makeText(activity,productName,Toast.LENGTH_SHORT).show();
    }

    public void showAlert(String productName){
        Activity activity = this.getCurrentActivity();
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(productName);
        dialog.create().show();
    }
}
