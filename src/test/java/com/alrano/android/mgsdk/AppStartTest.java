package com.alrano.android.mgsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

public class AppStartTest extends SdkTestBase {
    @Test
    public void startOpensTheGamePageWithTheServersToken() {
        startApp();
        String token = MgAndroidSdkProcessor.getInstance().getToken();
        assertTrue(MgAndroidSdkProcessor.getInstance().getIsInited());
        assertEquals("https://api.channel.example/web/channel?id=YOUR_CHANNEL_ID&tag=MG&token=" + token,
                shadowOf(gamePage()).getLastLoadedUrl());
    }
}
