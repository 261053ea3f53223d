/*
 * Turns XML responses from the SDK's HTTP requests into result objects and into the shared model
 * singletons. Initialization parsing fills AppInfo and UserInfo from one document. It then passes
 * the privacy URL either to the login controller for an async request or to the event controller.
 * The nested HttpResponseHandler classes are what HttpRequest calls: each one runs its parser only
 * when no AsyncError arrived, and otherwise wraps the error in the matching result type. The two
 * initialize handlers also report the result to the event controller.
 */
package com.alrano.android.mgsdk.assi;

import com.alrano.android.assi.DeviceInfo;
import com.alrano.android.assi.http.AsyncError;
import com.alrano.android.assi.http.HttpRequest;
import com.alrano.android.mgsdk.mvc.controller.MgControllerManager;
import com.alrano.android.mgsdk.mvc.model.AppInfo;
import com.alrano.android.mgsdk.mvc.model.MgModelManager;
import com.alrano.android.mgsdk.mvc.model.PayMethodMode;
import com.alrano.android.mgsdk.mvc.model.ThirdLogin;
import com.alrano.android.mgsdk.mvc.model.UserInfo;
import com.alrano.util.mix.EncryptUtil;
import com.alrano.util.mix.StringUtil;
import com.alrano.util.mix.XmlElementSelector;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class XmlParser {
    private static Object ParseAssets(Element target) {
        return null;
    }

    private static Object ParseRewards(Element target) {
        return null;
    }

    /**
     * Reads fixed child elements by name. Token, App, Authentication, Payment, Promotion, Debug,
     * GoogleAdURI, DisplayCustomerCenter and Privacy are dereferenced without a null check, unlike
     * ThirdLoginList, so the response is expected to carry them. The returned result never carries
     * an error; the data itself lands in the shared AppInfo and UserInfo.
     */
    public static InitAsyncResult ParseInitialize(Element document) {
        XmlElementSelector selector = new XmlElementSelector(document);
        // The Id attribute is read here but stored only further down with setToken.
        String userToken = selector.selectSingleElement("Token").getAttribute("Id");

        Element eleApp = selector.selectSingleElement("App");
        AppInfo appinfo = MgModelManager.getInstance().getAppInfo();
        appinfo.setName(EncryptUtil.decodeFromUrlEncodeString(eleApp.getAttribute("Name")));
        appinfo.setVersion(eleApp.getAttribute("Version"));
        // trim strips surrounding whitespace, so an AppId of " 42 " is stored as "42".
        appinfo.setId(eleApp.getAttribute("AppId").trim());

        // Any failure falls back to level 0: text "abc", or " 5" with spaces, makes
        // Integer.parseInt throw, and a missing element fails before parsing.
        try {
            appinfo.setPlayerLevel(Integer.parseInt(selector.selectSingleElement("PlayerLevel").getTextContent()));
        } catch (Exception e) {
            appinfo.setPlayerLevel(0);
        }

        // A blank user Id or Token leaves UserInfo untouched; the returned result is ignored here
        // either way.
        ParseUserInfo(selector.selectSingleElement("User"));

        Element eleAuthentication = selector.selectSingleElement("Authentication");
        appinfo.setAuthenticationUri(eleAuthentication.getAttribute("Url"));

        Element elePayment = selector.selectSingleElement("Payment");
        appinfo.setCurrency(elePayment.getAttribute("Currency"));
        appinfo.setStoreUri(elePayment.getAttribute("Url"));

        Element elePromotion = selector.selectSingleElement("Promotion");
        appinfo.setIntegralWallUri(elePromotion.getAttribute("Url"));

        ParseAssets(selector.selectSingleElement("Assets"));
        ParseRewards(selector.selectSingleElement("Rewards"));


        // Has to run before ParsePrivacy below, which appends getToken() to a URL that has no
        // placeholder.
        appinfo.setToken(userToken);
        appinfo.setDebug(selector.selectSingleElement("Debug").getTextContent());

        // Cleared first so that a repeated initialize replaces the list instead of appending
        // duplicates. Entries go into this list itself: the getter would add its test entry to an
        // empty list.
        ArrayList<ThirdLogin> lstThirdLogin = appinfo.getLstThirdLogin();
        lstThirdLogin.clear();

        Element eleThirdLoginList = selector.selectSingleElement("ThirdLoginList");
        ArrayList<Element> elelst = null;
        // ThirdLoginList is optional; without it the cleared list stays empty.
        if (eleThirdLoginList != null) {
            elelst = new XmlElementSelector(eleThirdLoginList).selectElements("ThirdLogin");
        }

        if (elelst != null) {
            for (Element ele : elelst) {
                ThirdLogin thirdLogin = new ThirdLogin();
                thirdLogin.setId(ele.getAttribute("Id"));
                thirdLogin.setIcon(ele.getAttribute("Icon"));
                thirdLogin.setUsed(ele.getAttribute("Used"));
                // Id, Icon and Used come from attributes, while the display name is the element's
                // text.
                thirdLogin.setName(ele.getTextContent());
                lstThirdLogin.add(thirdLogin);
            }
        }

        appinfo.setGoogleAdURI(selector.selectSingleElement("GoogleAdURI").getTextContent());

        appinfo.setDisplayCustomerCenter(selector.selectSingleElement("DisplayCustomerCenter").getTextContent());

        Element elePrivacy = selector.selectSingleElement("Privacy");


        ParsePrivacy(elePrivacy);


        // Set last, so the flag stays false if any earlier step throws.
        appinfo.setIsInitialized(true);
        return new InitAsyncResult(null);
    }

    /**
     * Reads nothing from the response. Any exception while setting the flag is swallowed, and a
     * result without error is returned regardless.
     */
    public static InitAsyncResult ParseMarketInitialize(Element document) {
        try {
            AppInfo appinfo = MgModelManager.getInstance().getAppInfo();
            appinfo.setIsMarketInitialized(true);
            onMarketInitialized();
        } catch (Exception e) {
        }
        return new InitAsyncResult(null);
    }

    private static void onMarketInitialized() {
        System.out.println("ParseMarketInitialized");

    }

    /**
     * Resolves the privacy URL from the UserUrl text. The PolicyUrl element is dereferenced, so it
     * must be present as well.
     */
    private static AsyncResult ParsePrivacy(Element targets) {
        XmlElementSelector selector = new XmlElementSelector(targets);

        Element eleUserUrl = selector.selectSingleElement("UserUrl");
        String content = eleUserUrl.getTextContent();

        Element elePolicyUrl = selector.selectSingleElement("PolicyUrl");
        String policyUrl = elePolicyUrl.getTextContent();
        AppInfo appinfo = MgModelManager.getInstance().getAppInfo();
        DeviceInfo deviceinfo = MgModelManager.getInstance().getDeviceInfo();


        // A "{0}" placeholder means the URL is language specific and is requested asynchronously;
        // otherwise the URL is completed with the token and app key.
        if (content.contains("{0}")) {
            String language = deviceinfo.Language;
            // Worked example: "/privacy/{0}" with language "en" stores "/privacy" as the
            // language-free URL and requests "/privacy/en". Only a "{0}" preceded by a slash is
            // removed from the stored URL.
            appinfo.setPrivacynolanUrl(content.replace("/{0}", ""));
            content = content.replace("{0}", language);
            MgControllerManager.getInstance().getLoginController().privacyAsync(content, null);
        } else {
            // Token and key are appended without encoding: "/privacy" with token "t1" and key "k1"
            // becomes "/privacy?token=t1&app_key=k1".
            appinfo.setPrivacyUrl(content + "?token=" + appinfo.getToken() + "&app_key=" + appinfo.getKey());
            MgControllerManager.getInstance().getEventController().onPrivacyUrlUpdated();
        }

        return new AsyncResult(null);
    }


    /**
     * Id and Token are child elements, while the flags and account are attributes of the given
     * element itself. Both paths return a result without error, so callers cannot tell from the
     * result whether UserInfo was updated.
     */
    public static AsyncResult ParseUserInfo(Element document) {
        XmlElementSelector selector = new XmlElementSelector(document);
        String userId = selector.selectSingleElement("Id").getTextContent();
        String userToken = selector.selectSingleElement("Token").getTextContent();

        if (StringUtil.isNullOrWhiteSpace(userId) || StringUtil.isNullOrWhiteSpace(userToken)) {
            return new AsyncResult<Object>(null);
        }

        // Boolean.parseBoolean is true only for "true", in any letter case; a DOM attribute that
        // is absent reads as "", giving false.
        boolean bindPhone = Boolean.parseBoolean(document.getAttribute("BindPhone"));
        boolean bindEmail = Boolean.parseBoolean(document.getAttribute("BindEmail"));

        boolean passwordProtected = Boolean.parseBoolean(document.getAttribute("PasswordProtected"));

        // AccountFull wins whenever it is non-empty; otherwise Account is used, which may itself
        // be "".
        String account = !StringUtil.isNullOrEmpty(document.getAttribute("AccountFull")) ?
                document.getAttribute("AccountFull") : document.getAttribute("Account");

        UserInfo userInfo = MgModelManager.getInstance().getUserInfo();

        userInfo.setBindPhone(bindPhone);
        userInfo.setBindEmail(bindEmail);
        userInfo.setPasswordProtected(passwordProtected);
        userInfo.setAccount(account);
        userInfo.setId(userId);
        userInfo.setToken(userToken);
        // Runs only after every UserInfo field is set, and only for a non-blank id.
        MgControllerManager.getInstance().getAppController().updateCacheUserId(userId);

        return new AsyncResult<Object>(null);
    }

    private static AsyncResult<Boolean> ParseGetcode(Element target) {
        return ParseResult(target);
    }

    /**
     * The text of the "root" child becomes the content: "TRUE" gives true, while "yes" or "1" give
     * false. The result never carries an error.
     */
    private static AsyncResult<Boolean> ParseResult(Element target) {
        XmlElementSelector selector = new XmlElementSelector(target);
        boolean ret = Boolean.parseBoolean(selector.selectSingleElement("root").getTextContent());
        AsyncResult<Boolean> result = new AsyncResult<Boolean>(null);
        result.setContent(ret);
        return result;
    }


    /**
     * Only the exact, case-sensitive text "success" counts as success. errCode and errMsg are
     * still read on success, so those elements must exist then too.
     */
    public static AsyncResult ParseNewResult(Element target) {
        XmlElementSelector selector = new XmlElementSelector(target);
        String result = selector.selectSingleElement("result").getTextContent();
        String errCode = selector.selectSingleElement("errCode").getTextContent();
        String errMsg = selector.selectSingleElement("errMsg").getTextContent();
        if ("success".equals(result)) {
            return new AsyncResult<Object>(null);
        } else {
            try {
                int code = 0;
                // An empty errCode keeps code 0; "E12" makes parseInt throw, and the catch returns
                // the fixed message instead of errMsg.
                if (!StringUtil.isNullOrEmpty(errCode)) {
                    code = Integer.parseInt(errCode);

                }

                AsyncError error = new AsyncError(errMsg, code, null);
                return new AsyncResult<>(error);
            } catch (Exception e) {
                e.printStackTrace();
                AsyncError error = new AsyncError("ParseNewResult():errCode 解析异常");
                return new AsyncResult<Object>(error);
            }
        }
    }

    /**
     * Used for endpoints that answer with result/errCode/errMsg.
     */
    public static class HttpResponseHandler_ParseNewResult implements HttpRequest.HttpResponseHandler<AsyncResult, Element> {

        @Override
        public AsyncResult processResponse(Element content, AsyncError error) {
            return (error == null) ? ParseNewResult(content) : new AsyncResult(error);
        }
    }

    /**
     * Copies the Account and Password texts into the result without checking them.
     */
    private static NewAccountAsyncResult ParseNewAccount(Element document) {
        XmlElementSelector selector = new XmlElementSelector(document);
        String account = selector.selectSingleElement("Account").getTextContent();
        String psd = selector.selectSingleElement("Password").getTextContent();

        NewAccountAsyncResult result = new NewAccountAsyncResult(null);
        result.setAccount(account);
        result.setPsd(psd);
        return result;
    }

    public static class HttpResponseHandler_ParseNewAccount implements HttpRequest.HttpResponseHandler<NewAccountAsyncResult, Element> {

        @Override
        public NewAccountAsyncResult processResponse(Element content, AsyncError error) {
            return (error == null) ? ParseNewAccount(content) : new NewAccountAsyncResult(error);
        }
    }

    /**
     * Any result other than exact "success" becomes an error carrying the server's msg and code 0.
     */
    public static AsyncResult ParseAllowRegister(Element target) {
        XmlElementSelector selector = new XmlElementSelector(target);
        String result = selector.selectSingleElement("result").getTextContent();
        String msg = selector.selectSingleElement("msg").getTextContent();
        if ("success".equals(result)) {
            return new AsyncResult<Object>(null);
        } else {
            AsyncError error = new AsyncError(msg, 0);
            return new AsyncResult<>(error);
        }
    }


    public static class HttpResponseHandler_ParseAllowRegister implements HttpRequest.HttpResponseHandler<AsyncResult, Element> {

        @Override
        public AsyncResult processResponse(Element content, AsyncError error) {
            return (error == null) ? ParseAllowRegister(content) : new AsyncResult(error);
        }
    }


    public static OneGoodModeAsyncResult ParsePaymethod(Element target) {
        // The price is taken from the first element matched by the "Goods.Price" path.
        XmlElementSelector selector = new XmlElementSelector(target, false);
        Element elePrice = selector.selectSingleElement("Goods.Price");
        String price = elePrice.getTextContent();
        ArrayList<PayMethodMode> payMethodModes = new ArrayList<PayMethodMode>();
        ArrayList<Element> elePays = selector.selectElements("List.Pay");
        String otherId = "";
        int otherCount = 0;
        // OtherPayment is optional, and a failure keeps what was read so far: Id="x" with
        // Num="two" gives otherId "x" and count 0, while a missing element gives "" and 0.
        try {
            Element eleOtherPayment = selector.selectSingleElement("OtherPayment");
            otherId = eleOtherPayment.getAttribute("Id");
            otherCount = Integer.parseInt(eleOtherPayment.getAttribute("Num"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Builds one PayMethodMode per matched Pay element, keeping their order in the document.
        for (Element ele : elePays) {
            PayMethodMode mode = new PayMethodMode();
            mode.setIcon(ele.getAttribute("Icon"));
            mode.setPaymentType(ele.getAttribute("PaymentType"));
            mode.setPaymentCode(ele.getAttribute("PaymentCode"));
            mode.setPaymentCountry(ele.getAttribute("PaymentCountry"));
            payMethodModes.add(mode);
        }
        return new OneGoodModeAsyncResult(payMethodModes, price, otherId, otherCount, null);
    }


    public static class HttpResponseHandler_ParsePaymethod implements HttpRequest.HttpResponseHandler<OneGoodModeAsyncResult, Element> {

        @Override
        public OneGoodModeAsyncResult processResponse(Element content, AsyncError error) {
            return (error == null) ? ParsePaymethod(content) : new OneGoodModeAsyncResult(error);
        }
    }


    public static class HttpResponseHandler_ParseUserInfo implements HttpRequest.HttpResponseHandler<AsyncResult, Element> {
        public static int HANDLE_TYPE_SIGN_IN = 0;
        public static int HANDLE_TYPE_SIGN_UP = 1;
        public static int HANDLE_TYPE_SIGN_OUT = 2;

        /**
         * Holds -1 when built with the no-argument constructor, otherwise the value passed to the
         * second constructor.
         */
        public int handleType = -1;

        public HttpResponseHandler_ParseUserInfo() {
            super();
        }

        public HttpResponseHandler_ParseUserInfo(int handleType) {
            super();
            this.handleType = handleType;
        }

        @Override
        public AsyncResult processResponse(Element content, AsyncError error) {
            // Writes to the same shared UserInfo as the User element during initialize, with the
            // same blank id/token rule.
            return (error == null) ? ParseUserInfo(content) : new AsyncResult(error);
        }
    }

    public static class HttpResponseHandler_ParseMarketInitialize implements HttpRequest.HttpResponseHandler<InitAsyncResult, Element> {
        @Override

        public InitAsyncResult processResponse(Element content, AsyncError error) {
            // The market event fires with either the parsed result or the wrapped error, before
            // the result goes back to HttpRequest.
            InitAsyncResult result = (error == null) ? ParseMarketInitialize(content) : new InitAsyncResult(error);
            MgControllerManager.getInstance().getEventController().onInitMarketComplete(result);
            return result;
        }
    }

    public static class HttpResponseHandler_ParseInitialize implements HttpRequest.HttpResponseHandler<InitAsyncResult, Element> {
        @Override

        public InitAsyncResult processResponse(Element content, AsyncError error) {
            // onInitComplete gets the wrapped error too. If ParseInitialize throws, the event is
            // not fired, because the exception leaves this method first.
            InitAsyncResult result = (error == null) ? ParseInitialize(content) : new InitAsyncResult(error);
            MgControllerManager.getInstance().getEventController().onInitComplete(result);
            return result;
        }
    }

}
