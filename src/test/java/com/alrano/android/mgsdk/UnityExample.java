/*
 * Prints the bridge's first exchange with Unity. It sends MESSAGE_INIT, then MESSAGE_LOGIN, waits
 * for the login panel and lists every message logged to Unity, reusing
 * UnityBridgeTest.sentToUnity. Nothing is asserted; each waitFor only holds the run until the next
 * step can happen.
 */
package com.alrano.android.mgsdk;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's Unity example (not a test): plays Unity's part only. It gives the bridge its
 * activity, sends MESSAGE_INIT and MESSAGE_LOGIN, and prints what UnitySendMessage got.
 */
public class UnityExample extends SdkTestBase {
    @Test
    public void run() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        MgH5WebSdkUnity2Android bridge = new MgH5WebSdkUnity2Android();
        System.out.println("== Unity sends MESSAGE_INIT");
        bridge.fromUnity("MESSAGE_INIT", "{\"AppKey\":\"YOUR_APP_KEY\",\"CallbackId\":\"unity_cb\"}");
        // The init result is the only message expected before login, so a count of one means init
        // is done.
        waitFor(() -> UnityBridgeTest.sentToUnity().size() == 1);
        System.out.println("== Unity sends MESSAGE_LOGIN");
        bridge.fromUnity("MESSAGE_LOGIN", "");
        waitFor(() -> shown(loginPanel()));
        System.out.println("== login panel shown: " + shown(loginPanel()));
        for (String message : UnityBridgeTest.sentToUnity()) {
            System.out.println("== Unity got " + message);
        }
    }
}
