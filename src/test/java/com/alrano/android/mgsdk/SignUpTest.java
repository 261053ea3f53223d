/*
 * Checks the sign-up screen. Each rule the screen enforces locally shows its own error string, a
 * valid entry signs in and reaches the game page, and a name the server already holds gets the
 * server's message.
 */
package com.alrano.android.mgsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.alrano.android.mgsdk.mvc.model.MgModelManager;
import com.alrano.android.mgsdk.mvc.view.component.login.LoginView;
import com.alrano.android.mgsdk.mvc.view.component.login.LoginView_Sign_Up;
import com.alrano.unityandroidinteropmodule.R;

import org.junit.Test;

public class SignUpTest extends SdkTestBase {
    /**
     * Fills both fields, clicks sign-up and returns the error text as it stands right after the
     * click. It therefore only sees errors the click sets synchronously; replies from the server
     * must be read after a waitFor.
     */
    static String signUp(LoginView_Sign_Up screen, String account, String password) {
        ((TextView) screen.findViewById(R.id.userName)).setText(account);
        ((TextView) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.signUp).performClick();
        return ((TextView) screen.findViewById(R.id.errorText)).getText().toString();
    }

    @Test
    public void eachBrokenRuleIsNamedThenAValidSignUpLogsIn() {
        startApp();
        LoginView panel = askLogin();
        // The sign-up screen is reached through the main screen's sign-up button, and the panel
        // keeps each screen as a field.
        panel.loginView_Main.findViewById(R.id.signUp).performClick();
        LoginView_Sign_Up screen = panel.loginView_Sign_Up;

        // Each case breaks one rule while the others hold. "short" is rejected for its length,
        // "player one" for its space, "abc" as a too-short password, and "secret one" for the
        // space in the password.
        assertEquals(screen.getResources().getString(R.string.login_view_sign_up_account_len_error),
                signUp(screen, "short", "secret1"));
        assertEquals(screen.getResources().getString(R.string.login_view_sign_up_user_name_error),
                signUp(screen, "player one", "secret1"));
        assertEquals(screen.getResources().getString(R.string.login_view_sign_up_password_length_error),
                signUp(screen, "player_one", "abc"));
        assertEquals(screen.getResources().getString(R.string.login_view_sign_up_password_error),
                signUp(screen, "player_one", "secret one"));

        // A fresh name is needed because the server's putIfAbsent accepts each name only once.
        // After sign-up, that account becomes the signed-in user in the model.
        String account = newAccountName();
        signUp(screen, account, "secret1");
        waitFor(() -> !shown(loginPanel()));
        assertEquals(account, MgModelManager.getInstance().getUserInfo().getAccount());
        waitFor(() -> loginCallback().equals(shadowOf(gamePage()).getLastEvaluatedJavascript()));
    }

    @Test
    public void aTakenNameShowsTheServersError() {
        startApp();
        String account = newAccountName();
        // Creating the account first makes the later sign-up collide, so the server answers with
        // its 409 "Account already exists" error.
        createAccount(account, "secret1");
        LoginView panel = askLogin();
        panel.loginView_Main.findViewById(R.id.signUp).performClick();
        LoginView_Sign_Up screen = panel.loginView_Sign_Up;
        signUp(screen, account, "secret2");
        TextView error = screen.findViewById(R.id.errorText);
        // The error being shown and the button being enabled again together mark that the server's
        // reply has been handled.
        waitFor(() -> error.isShown() && screen.findViewById(R.id.signUp).isEnabled());
        assertEquals("Account already exists", error.getText().toString());
    }
}
