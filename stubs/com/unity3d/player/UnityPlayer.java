// Stand-in for Unity's com.unity3d.player.UnityPlayer, not the real thing: it holds only what the
// bridge (Unity2Android) uses, and logs each message instead of delivering it to a GameObject.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    /** Set by whoever plays Unity's part. */
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("UnityPlayer", "UnitySendMessage " + gameObject + "." + methodName + ": " + message);
    }
}
