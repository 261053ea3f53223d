/*
 * Drives the sign-in screen against the test server. A good password closes the login panel, runs
 * the login callback script on the game page, fills the user model and saves the password in the
 * OAuth file. A wrong password shows the server's message and leaves the panel up.
 */
package com.alrano.android.mgsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.alrano.android.mgsdk.mvc.controller.MgControllerManager;
import com.alrano.android.mgsdk.mvc.model.MgModelManager;
import com.alrano.android.mgsdk.mvc.view.component.login.LoginView_Main;
import com.alrano.unityandroidinteropmodule.R;

import org.junit.Test;

public class SignInTest extends SdkTestBase {
    @Test
    public void signInTellsThePageAndSavesTheAccount() {
        startApp();
        String account = newAccountName();
        createAccount(account, "secret1");
        signIn(askLogin().loginView_Main, account, "secret1");
        waitFor(() -> !shown(loginPanel()));
        waitFor(() -> loginCallback().equals(shadowOf(gamePage()).getLastEvaluatedJavascript()));
        assertEquals(account, MgModelManager.getInstance().getUserInfo().getAccount());
        // The password is saved asynchronously, so this polls until loadOAuthFileInfo finds it
        // under the new account.
        waitFor(() -> "secret1".equals(MgControllerManager.getInstance().getAppController().loadOAuthFileInfo()
                .findPsdByAccount(account)));
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndAnEmptyFieldSendsNothing() {
        startApp();
        String account = newAccountName();
        createAccount(account, "secret1");
        LoginView_Main main = askLogin().loginView_Main;
        TextView error = main.findViewById(R.id.errorText);

        // An empty password sends no request, so the sign-in button is still enabled straight
        // after the click, with no wait for a reply.
        signIn(main, account, "");
        assertTrue(main.findViewById(R.id.signIn).isEnabled());

        signIn(main, account, "wrong-one");
        waitFor(() -> error.isShown() && main.findViewById(R.id.signIn).isEnabled());
        // This text is the Message the server puts in its 401 error when the account is unknown or
        // the password differs.
        assertEquals("Wrong account or password", error.getText().toString());
        assertTrue(shown(loginPanel()));
        // Before any script has run, getLastEvaluatedJavascript gives null, and String.valueOf
        // turns that into the text "null" so contains can still be called.
        assertFalse(String.valueOf(shadowOf(gamePage()).getLastEvaluatedJavascript()).contains("MG_CallBack"));
    }
}
