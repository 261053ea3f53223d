/*
 * Walks the third-party login. The single icon the server lists, google, opens a WebView on the
 * third-party URL with the tag and app token added. A notify call from the page's script then
 * signs the user in: its JSON supplies AccountFull, Id and Token, which return as the three
 * arguments of the MG_CallBack script run on the game page.
 */
package com.alrano.android.mgsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.alrano.android.mgsdk.assi.UrlInvariant;
import com.alrano.android.mgsdk.mvc.model.MgModelManager;
import com.alrano.android.mgsdk.mvc.view.component.login.LoginView;
import com.alrano.unityandroidinteropmodule.R;

import org.junit.Test;

public class ThirdLoginTest extends SdkTestBase {
    @Test
    public void theThirdPartyPagesNotifySignsInAndClosesThePanel() throws InterruptedException {
        startApp();
        LoginView panel = askLogin();
        ViewGroup icons = panel.loginView_Main.findViewById(R.id.thirdViewLayout);
        // The server's init reply lists exactly one ThirdLogin, with Id google, so exactly one
        // icon is expected, and it is found by that tag.
        assertEquals(1, icons.getChildCount());
        ImageView google = icons.findViewWithTag("google");
        // The icon image is fetched from the server's /icons path, so the test waits for the
        // drawable before clicking.
        waitFor(() -> google.getDrawable() != null);

        google.performClick();
        WebView page = webViewIn(panel.thirdLoginView);
        String url = UrlInvariant.ThirdUrl() + "&tag=google&token=" + MgModelManager.getInstance().getAppInfo().getToken();
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // Robolectric loads no real page, so onPageFinished is called by hand to run what the
        // client does when loading ends.
        shadowOf(page).getWebViewClient().onPageFinished(page, url);
        waitFor(() -> shown(panel.thirdLoginView));

        // the page's script calls in on a thread of its own, not the UI thread
        Thread script = new Thread(() -> callPage(page, "external", "notify", "{\"Result\":\"success\",\"BindPhone\":\"false\","
                + "\"BindEmail\":\"false\",\"PasswordProtected\":\"false\",\"AccountFull\":\"g_player\",\"Id\":\"20001\",\"Token\":\"t-20001\"}"));
        script.start();
        // join makes sure the notify call has returned before the UI checks start polling.
        script.join();
        waitFor(() -> !shown(loginPanel()));
        assertEquals(View.GONE, panel.thirdLoginView.getVisibility());
        assertEquals("(function(){MG_CallBack(\"g_player\",\"20001\",\"t-20001\")})();", shadowOf(gamePage()).getLastEvaluatedJavascript());
        assertFalse(shown(panel));
    }
}
