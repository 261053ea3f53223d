package com.alrano.android.mgsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alrano.android.mgsdk.mvc.model.MgModelManager;
import com.alrano.android.mgsdk.mvc.view.component.login.LoginView;
import com.alrano.unityandroidinteropmodule.R;

import org.junit.Test;

public class GuestTest extends SdkTestBase {
    @Test
    public void theGuestScreenGetsANewAccountAndLogsItIn() {
        startApp();
        LoginView panel = askLogin();
        panel.loginView_Main.findViewById(R.id.guest).performClick();
        waitFor(() -> panel.loginView_Guest.userName.length() > 0);
        String account = panel.loginView_Guest.userName.getText().toString();
        assertTrue(account.startsWith("guest"));
        assertTrue(panel.loginView_Guest.password.length() > 0);

        panel.loginView_Guest.findViewById(R.id.guestLogin).performClick();
        waitFor(() -> !shown(loginPanel()));
        assertEquals(account, MgModelManager.getInstance().getUserInfo().getAccount());
        waitFor(() -> loginCallback().equals(shadowOf(gamePage()).getLastEvaluatedJavascript()));
    }
}
