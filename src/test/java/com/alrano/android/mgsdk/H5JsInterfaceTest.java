/*
 * Registers an H5-type callback processor on the game page. The page's OpenMgLogin must then show
 * the login panel, and OpenMgStore must open the payment view with the goods' price and the given
 * callback id.
 */
package com.alrano.android.mgsdk;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.alrano.android.mgsdk.h5.H5AppManager;
import com.alrano.android.mgsdk.h5.H5JSCallbackProcessor;
import com.alrano.android.mgsdk.mvc.view.MgViewManager;
import com.alrano.android.mgsdk.mvc.view.component.payment.PaymentView;
import com.alrano.unityandroidinteropmodule.R;

import org.junit.Test;

public class H5JsInterfaceTest extends SdkTestBase {
    @Test
    public void openMgLoginAndOpenMgStoreReachTheSdk() {
        startApp();
        H5JSCallbackProcessor h5 = new H5JSCallbackProcessor(H5JSCallbackProcessor.JS_INTERFACE_TYPE_H5);
        h5.h5JSCallbackMgSdk = H5AppManager.getInstance();
        // Adds the processor's interface to the game page, where the calls below reach it.
        h5.addJavascriptInterface(H5AppManager.getInstance().getH5AppWebview());

        callPage(gamePage(), "external", "OpenMgLogin");
        waitFor(() -> shown(loginPanel()));
        signInNewAccount();

        // The JSON names the goods, the callback id carried into the payment view, and a comment.
        callPage(gamePage(), "external", "OpenMgStore", "{\"goodsKey\":\"gem_500\",\"callback\":\"cb3\",\"comment\":\"gems\"}");
        PaymentView payment = MgViewManager.getInstance().getPaymentView();
        waitFor(() -> shown(payment) && "Amount to pay: 4.99 USD".equals(((TextView) payment.findViewById(R.id.txtPayNum)).getText().toString()));
        assertEquals("cb3", payment.goodsinfo.getCallbackId());
    }
}
