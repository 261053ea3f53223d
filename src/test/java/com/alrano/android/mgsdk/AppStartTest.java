/*
 * Starts the SDK through MainActivity and directly through H5AppManager. A normal start must
 * initialise the SDK and load the game page with its token in the URL. An activity closed at once
 * must never start it, and an app key passed beside a config that lacks one must be used.
 */
package com.alrano.android.mgsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alrano.android.mgsdk.h5.H5AppManager;
import com.alrano.android.mgsdk.h5.MgSdkConfigH5;
import com.mg.yourcompany.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppStartTest extends SdkTestBase {
    @Test
    public void startOpensTheGamePageWithTheServersToken() {
        startApp();
        String token = MgAndroidSdkProcessor.getInstance().getToken();
        assertTrue(MgAndroidSdkProcessor.getInstance().getIsInited());
        assertEquals("https://api.channel.example/web/channel?id=YOUR_CHANNEL_ID&tag=MG&token=" + token,
                shadowOf(gamePage()).getLastLoadedUrl());
    }

    @Test
    public void anAppClosedBeforeItsStartDelayStartsNoSdk() {
        // Clears any earlier start, so a null config proves this launch never ran its delayed
        // start.
        MgAndroidSdkProcessor.getInstance().destroy();
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        // Runs past the 500 ms that startApp waits for the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(MgAndroidSdkProcessor.getInstance().mgSdkConfig);
    }

    @Test
    public void theAppKeyPassedBesideAConfigWithNoneIsUsed() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        H5AppManager.getInstance().startup(activity, "YOUR_APP_KEY", "https://game.example/", new MgSdkConfigH5());
        waitFor(() -> MgAndroidSdkProcessor.getInstance().getIsInited());
        assertEquals("YOUR_APP_KEY", MgAndroidSdkProcessor.getInstance().getAppkey());
        // Tears the H5 app down so the next test starts clean.
        H5AppManager.getInstance().destroy();
    }
}
