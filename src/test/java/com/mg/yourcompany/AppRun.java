/*
 * Starts the app under Robolectric and prints what the SDK set up: the init state and token, the
 * game page URL, the links on the login screens, and which screen askLogin shows. It asserts
 * nothing; the only waitFor holds the run until the agreement link is set.
 */
package com.mg.yourcompany;

import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.alrano.android.mgsdk.MgAndroidSdkProcessor;
import com.alrano.android.mgsdk.SdkTestBase;
import com.alrano.android.mgsdk.mvc.view.component.login.LoginView;
import com.alrano.unityandroidinteropmodule.R;

import org.junit.Test;

/**
 * The README's start command (not a test): the stand-in server, then MainActivity in Robolectric,
 * printing what the SDK did. The game page's part is its login request.
 */
public class AppRun extends SdkTestBase {
    /**
     * Returns the URL of the first URLSpan in the view's text, or "(none)" when there is none. The
     * cast requires the text to be Spanned.
     */
    static String link(TextView view) {
        URLSpan[] spans = ((Spanned) view.getText()).getSpans(0, view.length(), URLSpan.class);
        return spans.length == 0 ? "(none)" : spans[0].getURL();
    }

    @Test
    public void run() {
        System.out.println("== stand-in SDK server at " + server.host());
        startApp();
        MgAndroidSdkProcessor sdk = MgAndroidSdkProcessor.getInstance();
        System.out.println("== SDK init: inited=" + sdk.getIsInited() + " token=" + sdk.getToken());
        System.out.println("== game page opened: " + shadowOf(gamePage()).getLastLoadedUrl());
        LoginView panel = loginPanel();
        System.out.println("== forget password: " + link(panel.loginView_Main.findViewById(R.id.forgetPassword)));
        System.out.println("== user centre: " + link(panel.loginView_Sign_Continue.findViewById(R.id.userCenter)));
        // The agreement link is not present at once, unlike the two links above, so it is polled
        // until set.
        waitFor(() -> !"(none)".equals(link(panel.loginView_Sign_Up.findViewById(R.id.agreement))));
        System.out.println("== agreement: " + link(panel.loginView_Sign_Up.findViewById(R.id.agreement)));
        System.out.println("== the game page calls external.notify(\"login\")");
        askLogin();
        // When the main sign-in screen is not shown, the continue screen is reported.
        System.out.println("== login panel shown: " + shown(panel) + ", screen: "
                + (shown(panel.loginView_Main) ? "sign in" : "continue"));
    }
}
