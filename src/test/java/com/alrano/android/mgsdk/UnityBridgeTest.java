/*
 * Drives MgH5WebSdkUnity2Android the way Unity would, by calling fromUnity with a message name and
 * a JSON body. Each reply is read from the log entries under the UnityPlayer tag, which carry the
 * RECEIVER prefix. One test runs init, login and payment in that order; init must come first
 * because its AppKey, token and CallbackId reappear later. Other tests check how a message splits
 * and that a new bridge ends a login still waiting in landscape.
 */
package com.alrano.android.mgsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.alrano.android.mgsdk.mvc.model.MgModelManager;
import com.alrano.android.mgsdk.mvc.model.UserInfo;
import com.alrano.android.mgsdk.mvc.view.MgViewManager;
import com.alrano.android.mgsdk.mvc.view.component.payment.PaymentView;
import com.alrano.unityandroidinteropmodule.R;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class UnityBridgeTest extends SdkTestBase {
    /**
     * The prefix of every logged UnitySendMessage: the receiving object and method, followed by
     * the message text.
     */
    static final String RECEIVER = "UnitySendMessage com.alrano.android.interop.UnityAndroidInterOpMessageReceiver.fromAndroid: ";

    /**
     * Collects the message of every entry logged under the UnityPlayer tag, in log order, so index
     * 0 is the first reply.
     */
    static List<String> sentToUnity() {
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
            sent.add(item.msg);
        }
        return sent;
    }

    @Test
    public void unitysMessagesInitLogInAndPayAndTheResultsReachUnity() {
        // A live activity is set as UnityPlayer.currentActivity before the bridge is created, as
        // in every test here.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        MgH5WebSdkUnity2Android bridge = new MgH5WebSdkUnity2Android();
        bridge.fromUnity("MESSAGE_INIT", "{\"AppKey\":\"YOUR_APP_KEY\",\"CallbackId\":\"unity_cb\",\"productIDMap\":{\"small\":\"gold_100\"}}");
        waitFor(() -> sentToUnity().size() == 1);
        String token = MgModelManager.getInstance().getAppInfo().getToken();
        // The reply is comma-separated: the message name, success, then JSON holding the app token
        // with code 0 and check_flag 1 as strings.
        assertEquals(RECEIVER + "MESSAGE_INIT_SDK_RESULT,success,{\"token\":\"" + token + "\",\"code\":\"0\",\"check_flag\":\"1\"}",
                sentToUnity().get(0));

        bridge.fromUnity("MESSAGE_LOGIN", "");
        waitFor(() -> shown(loginPanel()));
        String account = signInNewAccount();
        waitFor(() -> sentToUnity().size() == 2);
        UserInfo user = MgModelManager.getInstance().getUserInfo();
        // The login reply joins the user id, user token, account, the AppKey sent at init and the
        // app token, in that order, with commas.
        assertEquals(RECEIVER + "MESSAGE_LOGIN_SUCCESS,success," + user.getId() + "," + user.getToken() + "," + account
                + ",YOUR_APP_KEY," + token, sentToUnity().get(1));

        // goodsKey small is looked up in the productIDMap sent at init, which gives gold_100. The
        // server prices that at 0.99, hence the amount shown below.
        bridge.fromUnity("MESSAGE_PAYMENT", "{\"goodsKey\":\"small\",\"comment\":\"gold\"}");
        PaymentView payment = MgViewManager.getInstance().getPaymentView();
        waitFor(() -> shown(payment) && "Amount to pay: 0.99 USD".equals(((TextView) payment.findViewById(R.id.txtPayNum)).getText().toString()));
        // The CallbackId given at init travels with the goods into the payment view.
        assertEquals("unity_cb", payment.goodsinfo.getCallbackId());
        bridge.fromUnity("MESSAGE_CLOSE_WINDOW", "");

        bridge.unity2Android.showToast("Gem pack");
        assertEquals("Gem pack", ShadowToast.getTextOfLatestToast());
        bridge.unity2Android.showAlert("Gem pack");
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aMessageSplitsAtItsFirstCommaWithNoCharacterLost() {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] parts = new String[2];
        // Only the first comma splits the message, so the rest keeps its own commas.
        new MgH5WebSdkUnity2Android().parseMessage("id7,pay,gold", parts);
        assertEquals("id7", parts[0]);
        assertEquals("pay,gold", parts[1]);
    }

    @Test
    @Config(qualifiers = "land")
    public void aReInitStopsALoginStillWaitingForPortrait() throws InterruptedException {
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        MgH5WebSdkUnity2Android bridge = new MgH5WebSdkUnity2Android();
        bridge.fromUnity("MESSAGE_INIT", "{\"AppKey\":\"YOUR_APP_KEY\"}");
        // Login is sent only after init has finished.
        waitFor(() -> MgAndroidSdkProcessor.getInstance().getIsInited());
        bridge.fromUnity("MESSAGE_LOGIN", "");
        // Under the land qualifier the login thread is still waiting at this point. Creating
        // another bridge must end that thread within the one-second join.
        Thread waiting = MgAndroidSdkProcessor.getInstance().showLoginThread;
        new MgH5WebSdkUnity2Android();
        waiting.join(1000);
        assertFalse(waiting.isAlive());
    }
}
