/*
 * Follows the bind-email flow on a newly signed-in account. A link on the continue screen opens
 * the bind screen, a malformed address is refused, and a valid one starts a 60-step countdown on
 * the code button. A wrong code shows the server's error, and the mailed code binds the email and
 * logs the user in.
 */
package com.alrano.android.mgsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.alrano.android.mgsdk.mvc.model.MgModelManager;
import com.alrano.android.mgsdk.mvc.view.component.login.LoginView;
import com.alrano.android.mgsdk.mvc.view.component.login.LoginView_Bind_Email;
import com.alrano.unityandroidinteropmodule.R;

import java.time.Duration;

import org.junit.Test;

public class BindEmailTest extends SdkTestBase {
    @Test
    public void theMailedCodeBindsTheEmailAfterA60StepCountdown() {
        startApp();
        String account = signInNewAccount();

        LoginView panel = askLogin();
        TextView link = panel.loginView_Sign_Continue.findViewById(R.id.bindEmail);
        waitFor(link::isShown);
        Spanned text = (Spanned) link.getText();
        // The link is a span in the text, so its first ClickableSpan is clicked as a tap would.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
        LoginView_Bind_Email screen = panel.loginView_bind_email;
        assertTrue(shown(screen));

        TextView email = screen.findViewById(R.id.txtBindNumber);
        TextView getCode = screen.findViewById(R.id.getCode);
        TextView error = screen.findViewById(R.id.errorText);
        email.setText("not-an-email");
        getCode.performClick();
        assertEquals(screen.getResources().getString(R.string.login_view_bind_email_bad_email), error.getText().toString());

        String address = account + "@mail.example";
        email.setText(address);
        getCode.performClick();
        // The button stays disabled while the countdown runs.
        assertFalse(getCode.isEnabled());
        waitFor(() -> "Code sent 60".equals(getCode.getText().toString()));
        // Each second of main-looper time takes one step: 60 to 59 here, and 59 more seconds bring
        // the button back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("Code sent 59", getCode.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("Get code", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        ((TextView) screen.findViewById(R.id.code)).setText("000000".equals(server.mailedCode(address)) ? "111111" : "000000");
        screen.findViewById(R.id.bindEmailAndSignIn).performClick();
        // The button comes back enabled once the server has answered.
        waitFor(() -> error.isShown() && screen.findViewById(R.id.bindEmailAndSignIn).isEnabled());
        assertEquals("Wrong code", error.getText().toString());

        ((TextView) screen.findViewById(R.id.code)).setText(server.mailedCode(address));
        screen.findViewById(R.id.bindEmailAndSignIn).performClick();
        waitFor(() -> !shown(loginPanel()));
        assertTrue(MgModelManager.getInstance().getUserInfo().getBindEmail());
        waitFor(() -> loginCallback().equals(shadowOf(gamePage()).getLastEvaluatedJavascript()));
    }
}
