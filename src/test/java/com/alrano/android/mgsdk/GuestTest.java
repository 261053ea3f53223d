/*
 * Covers the guest screen once it has been filled with a generated account. Its login must sign
 * that account in and call back the game page. When the same name has meanwhile been registered
 * elsewhere, the server's error must show.
 */
package com.alrano.android.mgsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.alrano.android.mgsdk.mvc.model.MgModelManager;
import com.alrano.android.mgsdk.mvc.view.component.login.LoginView;
import com.alrano.unityandroidinteropmodule.R;

import org.junit.Test;

public class GuestTest extends SdkTestBase {
    /** Starts the app and opens the guest screen once it holds a new account. */
    LoginView openGuestScreen() {
        startApp();
        LoginView panel = askLogin();
        panel.loginView_Main.findViewById(R.id.guest).performClick();
        // The generated name arrives from a background request, so the helper waits for the field
        // to fill.
        waitFor(() -> panel.loginView_Guest.userName.length() > 0);
        return panel;
    }

    @Test
    public void theGuestScreenGetsANewAccountAndLogsItIn() {
        LoginView panel = openGuestScreen();
        String account = panel.loginView_Guest.userName.getText().toString();
        assertTrue(account.startsWith("guest"));
        assertTrue(panel.loginView_Guest.password.length() > 0);

        panel.loginView_Guest.findViewById(R.id.guestLogin).performClick();
        waitFor(() -> !shown(loginPanel()));
        assertEquals(account, MgModelManager.getInstance().getUserInfo().getAccount());
        waitFor(() -> loginCallback().equals(shadowOf(gamePage()).getLastEvaluatedJavascript()));
    }

    @Test
    public void aGuestNameTakenMeanwhileShowsTheServersError() {
        LoginView panel = openGuestScreen();
        // Registers the generated name first so the guest sign-up collides with it.
        createAccount(panel.loginView_Guest.userName.getText().toString(), "secret1");

        panel.loginView_Guest.findViewById(R.id.guestLogin).performClick();
        TextView error = panel.loginView_Guest.findViewById(R.id.errorText);
        // The button is enabled again once the request has finished, so the error is checked after
        // that.
        waitFor(() -> panel.loginView_Guest.findViewById(R.id.guestLogin).isEnabled());
        assertTrue(error.isShown());
        assertEquals("Account already exists", error.getText().toString());
    }
}
