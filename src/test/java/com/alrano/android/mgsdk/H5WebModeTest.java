/*
 * Runs the SDK in H5 web mode on a plain activity and records its init, login and payment events
 * as "kind:data" strings. Login and payment each load a page into the SDK's own web view. That
 * view shows once the page finishes and hides after the page reports a result; closing the payment
 * page instead yields a failed payment event.
 */
package com.alrano.android.mgsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.alrano.android.mgsdk.assi.UrlInvariant;
import com.alrano.unityandroidinteropmodule.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class H5WebModeTest extends SdkTestBase {
    @Test
    public void h5InitLoginPageLoginStatusAndPaymentResults() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MgAndroidSdkProcessor sdk = MgAndroidSdkProcessor.getInstance();
        // Resets the singleton so init runs afresh for the listeners added below.
        sdk.destroy();
        // Events may be added from the SDK's threads while the test reads the list.
        List<String> events = new CopyOnWriteArrayList<>();
        sdk.EVENT_INIT_SDK_RESULT.add((sender, data) -> events.add("init:" + data));
        sdk.EVENT_LOGIN_SUCCESS.add((sender, data) -> events.add("login:" + data));
        sdk.EVENT_PAYMENT_RESULT.add((sender, data) -> events.add("payment:" + data));
        MgSdkConfig config = new MgSdkConfig();
        config.AppKey = "YOUR_APP_KEY";
        config.initMode = MgSdkConfig.INIT_MODE_H5_WEB;
        config.loginMode = MgSdkConfig.LOGIN_MODE_H5_WEB;
        sdk.init(activity, config);
        waitFor(() -> events.size() == 1);
        assertEquals("init:success,{\"token\":\"" + sdk.getToken() + "\",\"code\":0,\"check_flag\":1}", events.get(0));

        sdk.showLogin();
        waitFor(() -> sdk.webView != null && shadowOf(webViewIn(sdk.webView.getWebviewRoot())).getLastLoadedUrl() != null);
        WebView page = webViewIn(sdk.webView.getWebviewRoot());
        String loginUrl = UrlInvariant.Host + "/web/indexh4/" + sdk.getToken();
        assertEquals(loginUrl, shadowOf(page).getLastLoadedUrl());
        // The test ends the page load itself; only then does the root become visible.
        shadowOf(page).getWebViewClient().onPageFinished(page, loginUrl);
        assertEquals(View.VISIBLE, sdk.webView.getWebviewRoot().getVisibility());
        // The page reports a result as a comma-separated string, which is passed on to the login
        // event unchanged.
        callPage(page, "external", "MgExchange", "loginStatus", "success,u1,login1,Player One");
        waitFor(() -> events.size() == 2);
        assertEquals("login:success,u1,login1,Player One", events.get(1));
        assertEquals(View.GONE, sdk.webView.getWebviewRoot().getVisibility());

        // The comment's space is encoded as +.
        String paymentUrl = UrlInvariant.Host + "/web/paymentListh4/" + sdk.getToken()
                + "?goodskey=gold_100&callback=cb9&comment=gold+pack&isonlymspay=2";
        sdk.showPayment("gold_100", "gold pack", "cb9");
        assertEquals(paymentUrl, shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, paymentUrl);
        callPage(page, "external", "MgExchange", "paymentResult", "success,order1");
        // No wait is needed, because the result event is raised within the call.
        assertEquals("payment:success,order1", events.get(2));

        sdk.showPayment("gold_100", "gold pack", "cb9");
        shadowOf(page).getWebViewClient().onPageFinished(page, paymentUrl);
        assertEquals(View.VISIBLE, sdk.webView.getWebviewRoot().getVisibility());
        sdk.webView.getWebviewRoot().findViewById(R.id.btnClose).performClick();
        // Closing adds exactly one event, a failed payment.
        assertEquals(4, events.size());
        assertTrue(events.get(3), events.get(3).startsWith("payment:fail,"));
    }
}
