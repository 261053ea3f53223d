/*
 * Checks how HTTP failures become AsyncResult errors, and that an expired app token is renewed. A
 * path the server does not serve returns 404, which the XML request turns into a
 * ResponseStatusCode error. A port with nothing listening gives a Request error reported with
 * status -1.
 */
package com.alrano.android.mgsdk.assi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alrano.android.assi.http.AsyncError;
import com.alrano.android.assi.http.HttpRequestData;
import com.alrano.android.mgsdk.SdkTestBase;
import com.alrano.android.mgsdk.mvc.controller.MgControllerManager;
import com.alrano.android.mgsdk.mvc.model.AppInfo;
import com.alrano.android.mgsdk.mvc.model.MgModelManager;

import org.junit.Test;

public class ServerErrorTest extends SdkTestBase {
    @Test
    public void aBadStatusAndAnUnreachableServerBecomeErrorResults() {
        startApp();
        // The server answers any path outside its list with 404 before it checks the sign.
        AsyncResult missing = new HttpXmlRequest<AsyncResult>(new HttpRequestData(server.host() + "/missing"))
                .request(new XmlParser.HttpResponseHandler_ParseNewResult());
        assertEquals(AsyncError.ErrorType.ResponseStatusCode, missing.getError().getErrorType());
        // The status appears twice in the message, as code:404:404.
        assertEquals("当前服务不可用 (code:404:404)", missing.getErrorInfo());

        // Nothing is expected to listen on port 1 of the loopback address, so the connection
        // fails.
        AsyncResult<String> page = new HttpStringRequest<AsyncResult<String>>(new HttpRequestData("http://127.0.0.1:1/page"))
                .requestString();
        assertEquals(AsyncError.ErrorType.Request, page.getError().getErrorType());
        // The message also carries whatever the request added after the "?", so only its start is
        // compared.
        assertTrue(page.getErrorInfo(), page.getErrorInfo().startsWith("Request failed (status -1) for http://127.0.0.1:1/page?"));
    }

    @Test
    public void anExpiredTokenIsRenewedOnceAndTheRequestRepeated() {
        startApp();
        AppInfo app = MgModelManager.getInstance().getAppInfo();
        String token = app.getToken();
        // The server never issued this token, so its session lookup fails and it answers with
        // error 402 "Token is not valid".
        app.setToken("expired");
        // getResult waits for the async profile call. By then the token must have been renewed and
        // the request repeated.
        AsyncResult result = MgControllerManager.getInstance().getLoginController().getUserProfileAsync(null).getResult();
        assertTrue(result.getIsCompleted());
        assertTrue(app.getIsTokenValid());
        assertNotEquals(token, app.getToken());
        assertFalse("expired".equals(app.getToken()));
        // The renewed token also reaches the game page, whose reloaded URL ends in the new token.
        waitFor(() -> shadowOf(gamePage()).getLastLoadedUrl().endsWith("&token=" + app.getToken()));
    }
}
