/*
 * Checks request signing. A signed query is split back into its content and its sign, and
 * HttpSignature.ValidateSign must accept only that content with the app key joined to the request
 * URL. A second test shows that a key repeated among the arguments makes CreateUri throw.
 */
package com.alrano.android.assi.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alrano.android.mgsdk.mvc.model.MgModelManager;

import java.net.URLDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpSignatureTest {
    @Test
    public void theSignOfARequestValidatesOnlyForItsOwnQueryAndKey() throws Exception {
        MgModelManager.getInstance().getAppInfo().setKey("app-key");
        HttpRequestData data = new HttpRequestData("http://127.0.0.1/user/signin");
        data.getHttpArgs().add(new HttpArg("Account", "a b"));
        data.getHttpArgs().add(new HttpArg("Empty", ""));
        String query = data.CreateUri().getQuery();
        // The sign is the last parameter; at + 6 skips the six characters of "&sign=".
        int at = query.lastIndexOf("&sign=");
        String content = query.substring(0, at);
        String sign = URLDecoder.decode(query.substring(at + 6), "UTF-8");

        // Names are lower-cased, the empty-valued argument is left out, the space becomes + and a
        // numeric _ parameter follows.
        assertTrue(content.matches("account=a\\+b&_=\\d+"));
        assertTrue(HttpSignature.ValidateSign(sign, content, "app-key" + "http://127.0.0.1/user/signin"));
        assertFalse(HttpSignature.ValidateSign(sign, content.replace("a+b", "a+c"), "app-key" + "http://127.0.0.1/user/signin"));
        assertFalse(HttpSignature.ValidateSign(sign, content, "other-key" + "http://127.0.0.1/user/signin"));
        assertFalse(HttpSignature.ValidateSign(null, content, "app-key"));
    }

    @Test
    public void aRepeatedKeyIsRefusedBeforeSigning() {
        MgModelManager.getInstance().getAppInfo().setKey("app-key");
        HttpRequestData data = new HttpRequestData("http://127.0.0.1/init");
        data.getHttpArgs().add(new HttpArg("Key", "1"));
        data.getHttpArgs().add(new HttpArg("Key", "2"));
        try {
            data.CreateUri();
            throw new AssertionError("repeated key accepted");
        } catch (RuntimeException e) {
            // CreateUri wraps the refusal, so the message sits on the cause.
            assertEquals("A web request can not contains same key.", e.getCause().getMessage());
        }
    }
}
