/*
 * Feeds hand-written XML to XmlParser's static parsers and checks what lands in the result objects
 * and in the shared MgModelManager. XmlUtil parses each string into a DOM Element, so no server is
 * involved. Reading user info changes the global UserInfo, so that test first installs a fresh
 * one.
 */
package com.alrano.android.mgsdk.assi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alrano.android.assi.http.AsyncError;
import com.alrano.android.mgsdk.mvc.model.AppInfo;
import com.alrano.android.mgsdk.mvc.model.MgModelManager;
import com.alrano.android.mgsdk.mvc.model.UserInfo;
import com.alrano.util.mix.XmlUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

@RunWith(RobolectricTestRunner.class)
public class XmlParserTest {
    static Element xml(String text) throws Exception {
        return XmlUtil.parseString(text);
    }

    @Test
    public void payMethodsPriceAndOtherPaymentAreRead() throws Exception {
        // The two Pay entries give two methods in document order. OtherPayment's Id becomes the
        // other-payment URL, and its Num the count.
        OneGoodModeAsyncResult result = XmlParser.ParsePaymethod(xml("<Root><Goods><Price>0.99 USD</Price></Goods>"
                + "<List><Pay Icon=\"i1\" PaymentType=\"C\" PaymentCode=\"card\" PaymentCountry=\"US\"/>"
                + "<Pay Icon=\"i2\" PaymentType=\"W\" PaymentCode=\"wallet\" PaymentCountry=\"DE\"/></List>"
                + "<OtherPayment Id=\"o\" Num=\"3\"/></Root>"));
        assertEquals("0.99 USD", result.getPrice());
        assertEquals(2, result.getPayMethods().size());
        assertEquals("wallet", result.getPayMethods().get(1).getPaymentCode());
        assertEquals("DE", result.getPayMethods().get(1).getPaymentCountry());
        assertEquals("o", result.getOtherPaymentUrl());
        assertEquals(3, result.getOtherPaymentNum());
        AsyncError down = new AsyncError("down", AsyncError.ErrorType.Request);
        // A failed request still yields a OneGoodMode result rather than null, as its toString
        // shows.
        assertTrue(new XmlParser.HttpResponseHandler_ParsePaymethod().processResponse(null, down).toString().startsWith("OneGoodMode["));
    }

    @Test
    public void resultRepliesTurnFailuresIntoErrors() throws Exception {
        // A success reply with an empty errCode and errMsg gives no error.
        assertNull(XmlParser.ParseNewResult(xml("<Root><result>success</result><errCode/><errMsg/></Root>")).getError());
        AsyncResult failed = XmlParser.ParseNewResult(xml("<Root><result>fail</result><errCode>7</errCode><errMsg>Wrong code</errMsg></Root>"));
        assertEquals("Wrong code", failed.getErrorInfo());
        // When errCode is not a number, the result gets this fixed parse error instead of the
        // server's errMsg.
        assertEquals("ParseNewResult():errCode 解析异常", XmlParser.ParseNewResult(
                xml("<Root><result>fail</result><errCode>x</errCode><errMsg>m</errMsg></Root>")).getErrorInfo());
        // For allowRegister, a result other than success fails with the msg text as its error.
        assertEquals("closed", XmlParser.ParseAllowRegister(xml("<Root><result>no</result><msg>closed</msg></Root>")).getErrorInfo());
    }

    @Test
    public void aUserReplyFillsTheUserOnlyWhenItHoldsIdAndToken() throws Exception {
        MgModelManager.getInstance().setUserInfo(new UserInfo());
        // With an empty Id and Token the user is left unchanged, so the account stays the empty
        // string a new UserInfo starts with.
        XmlParser.ParseUserInfo(xml("<User><Id></Id><Token></Token></User>"));
        assertEquals("", MgModelManager.getInstance().getUserInfo().getAccount());

        XmlParser.ParseUserInfo(xml("<User Account=\"short\" AccountFull=\"full_name\" BindEmail=\"true\">"
                + "<Id>7</Id><Token>t7</Token></User>"));
        UserInfo user = MgModelManager.getInstance().getUserInfo();
        // AccountFull, not Account, becomes the account name, and the BindEmail attribute "true"
        // reads as a boolean.
        assertEquals("full_name", user.getAccount());
        assertEquals("7", user.getId());
        assertEquals("t7", user.getToken());
        assertTrue(user.getBindEmail());
    }

    @Test
    public void anAppWithNoThirdPartyLoginsOffersNone() {
        // A new AppInfo gives an empty third-party list rather than null.
        assertTrue(new AppInfo().getLstThirdLogin().isEmpty());
    }
}
