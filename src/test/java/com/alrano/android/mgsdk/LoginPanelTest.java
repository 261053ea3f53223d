package com.alrano.android.mgsdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LoginPanelTest extends SdkTestBase {
    @Test
    public void thePagesLoginRequestShowsTheLoginPanel() {
        startApp();
        assertFalse(shown(loginPanel()));
        callPage(gamePage(), "external", "notify", "login");
        waitFor(() -> shown(loginPanel()));
        assertTrue(shown(loginPanel().loginView_Main));
    }
}
