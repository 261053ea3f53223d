/*
 * Signs a new account in and sends payment requests from the game page. A known goods key must
 * show its price and payment methods, and the first method must open the store page with the
 * order's details in its URL. An unknown key must show the server's error.
 */
package com.alrano.android.mgsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alrano.android.mgsdk.mvc.model.MgModelManager;
import com.alrano.android.mgsdk.mvc.view.MgViewManager;
import com.alrano.android.mgsdk.mvc.view.component.payment.PaymentView;
import com.alrano.unityandroidinteropmodule.R;

import org.junit.Test;

public class PaymentTest extends SdkTestBase {
    @Test
    public void thePagesPaymentRequestShowsPriceAndMethodsAndOpensTheStore() {
        startApp();
        signInNewAccount();

        // notify takes the payment request as JSON with goods key, callback id and comment.
        callPage(gamePage(), "external", "notify", "{\"DigitalGoodsKey\":\"gold_100\",\"CallbackId\":\"cb7\",\"Comment\":\"gold pack\"}");
        PaymentView payment = MgViewManager.getInstance().getPaymentView();
        TextView price = payment.findViewById(R.id.txtPayNum);
        waitFor(() -> shown(payment) && "Amount to pay: 0.99 USD".equals(price.getText().toString()));
        ViewGroup channels = payment.findViewById(R.id.paychannels);
        ImageButton card = (ImageButton) channels.getChildAt(0);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(View.VISIBLE, channels.getChildAt(1).getVisibility());
        // Two methods are offered; the third button is hidden.
        assertEquals(View.GONE, channels.getChildAt(2).getVisibility());
        // The icon loads asynchronously, so the click waits for it.
        waitFor(() -> card.getDrawable() != null);

        card.performClick();
        // The store web view sits in the payment view's parent.
        WebView store = webViewIn((View) payment.getParent());
        String token = MgModelManager.getInstance().getAppInfo().getToken();
        String url = shadowOf(store).getLastLoadedUrl();
        // The comment arrives as gold%2Bpack: its space turned into + and that + then
        // percent-encoded.
        assertTrue(url, url.startsWith(server.host() + "/store/index?comment=gold%2Bpack&&callback=cb7&token=" + token));
        assertTrue(url, url.endsWith("&goodskey=gold_100&goodsnum=1&paymentType=C&paymentCode=card&paymentCountry=US"));
    }

    @Test
    public void anUnknownGoodsKeyShowsTheError() {
        startApp();
        signInNewAccount();
        callPage(gamePage(), "external", "notify", "{\"DigitalGoodsKey\":\"no_such_goods\",\"CallbackId\":\"cb8\",\"Comment\":\"x\"}");
        TextView error = MgViewManager.getInstance().getPaymentView().findViewById(R.id.errorText);
        waitFor(() -> error.isShown());
        assertEquals("Unknown goods", error.getText().toString());
    }
}
