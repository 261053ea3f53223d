/*
 * Runs a game SDK's init, login and payment flows through a single shared instance, either by
 * loading server pages in an in-activity web view (H5 mode) or by handing off to native
 * controllers and views (UWP mode), as chosen by the config's initMode. init binds an activity
 * resolver; configSDK stores the config and resets state; initSDK starts an asynchronous init
 * whose result sets the token, marks the SDK inited and builds the login URL. showLogin and
 * showPayment need a finished init, and payment also needs a login. Pages report back through
 * MgExchange with comma-separated values that update user fields and fire the login and payment
 * events, while webViewState and isSendPaymentResult keep each payment window to one reported
 * result. In local login mode the screen is forced to portrait and a polling thread waits for it
 * before showing login, and the old orientation is restored after a successful login.
 */
package com.alrano.android.mgsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.alrano.android.assi.DeviceInfo;
import com.alrano.android.assi.http.AsyncError;
import com.alrano.android.assi.webview.MgWebViewProxy;
import com.alrano.android.assi.webview.MgWebview;
import com.alrano.android.mgsdk.assi.InitAsyncResult;
import com.alrano.android.mgsdk.assi.UrlInvariant;
import com.alrano.android.mgsdk.mvc.controller.MgControllerManager;
import com.alrano.android.mgsdk.mvc.model.MgModelManager;
import com.alrano.android.mgsdk.mvc.model.PaymentGoodsInfo;
import com.alrano.android.mgsdk.mvc.model.UserInfo;
import com.alrano.android.mgsdk.mvc.view.MgViewManager;
import com.alrano.util.DefaultContextResolver;
import com.alrano.util.android.AndroidUtil;
import com.alrano.util.android.ICurrentActivityResolver;
import com.alrano.util.event.EventHandler;
import com.alrano.util.log.L;
import com.alrano.util.net.URLLoader;
import com.alrano.util.thread.Task;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MgAndroidSdkProcessor {
    /**
     * Default web view size, used as an upper bound: calculateViewWH clamps each axis to the
     * display, so a 720x1280 screen yields 720x896.
     */
    public int webViewWidth = 1024;
    public int webViewHeight = 896;

    /**
     * Shared instance returned by getInstance; created eagerly when the class loads.
     */
    static MgAndroidSdkProcessor instance = new MgAndroidSdkProcessor();

    /**
     * Listeners receive (this, String); destroy clears all three handlers, so listeners must be
     * added again after a re-init.
     */
    public EventHandler EVENT_INIT_SDK_RESULT = new EventHandler();
    public EventHandler EVENT_LOGIN_SUCCESS = new EventHandler();//return loginResult
    public EventHandler EVENT_PAYMENT_RESULT = new EventHandler();//return paymentResult

    public MgSdkConfig mgSdkConfig;//init with configSDK
    /**
     * Fractions of the screen passed to resizeByPercent when the H5 login page is shown.
     */
    public float loginWidthPercent = 0.9f;
    public float loginHeightPercent = 0.8f;

    /**
     * Boxed flags that clearState sets from the constructor onward, so they are not null after
     * construction; _isIniting is true between starting an init and its result, and together the
     * two flags make repeated initSDK calls no-ops.
     */
    Boolean _isIniting;
    Boolean _isInited;

    /**
     * Boolean				true login success,else false
     */
    Boolean _isLoginSuccess;

    /**
     * Set by init and nulled by destroy; every method that reads the current activity needs init
     * to have run first.
     */
    ICurrentActivityResolver currentActivityResolver;
    /**
     * Created lazily by initWebView and disposed in destroy; payment, login and window calls all
     * go through it.
     */
    MgWebViewProxy webView;
    /**
     * Kept so the interface is registered only once per web view; destroy nulls it so the next web
     * view registers it again.
     */
    JavascriptInterface_WindowExternal javascriptInterface_WindowExternal;//default js java

    public static final String WEBVIW_STATE_LOGIN = "WEBVIW_STATE_LOGIN";
    public static final String WEBVIW_STATE_PAYMENT = "WEBVIW_STATE_PAYMENT";
    /**
     * Empty when no window is showing, otherwise one of the two constants above; the ==
     * comparisons elsewhere depend on only these constants or "" ever being assigned.
     */
    String webViewState = "";

    /**
     * True once a payment result has been delivered for the current payment window, so the page
     * handler, page-load handler and close handler never fire EVENT_PAYMENT_RESULT a second time.
     */
    Boolean isSendPaymentResult;

    /**
     * Its null check only chooses between android Log and L in trace; nothing here assigns it.
     */
    public L logger;

    public static MgAndroidSdkProcessor getInstance() {

        return instance;
    }

    public MgAndroidSdkProcessor() {
        clearState();
    }

    /**
     * 绑定当前Activity解析器，已绑定过时先销毁原有状态；传入配置时直接初始化SDK
     *
     * @param currentActivityResolver
     * @param  config
     */
    public void init(ICurrentActivityResolver currentActivityResolver,MgSdkConfig config) {
        // Re-binding tears down the web view, the login thread, all listeners and the config
        // before the new resolver is stored.
        if (this.currentActivityResolver != null) {
            //receive new activity event,destroy all
            this.destroy();
        }

        this.currentActivityResolver = currentActivityResolver;
        this.onInit(currentActivityResolver.getCurrentActivity());

        // With a null config the caller must call configSDK and then initSDK.
        if (config != null) {
            this.configSDK(config);
            this.initSDK();
        }
    }

    private void  onInit(Activity currentActivity){
        // views, runOnUiThread and AndroidUtil read the shared resolver, also on the Unity path
        DefaultContextResolver.instance.setActivity(currentActivity);

        MgModelManager.getInstance().init(currentActivity);
        //初始化VIEW管理器
        MgViewManager.getInstance().init(currentActivity);

    }

    public void init(Activity activity, MgSdkConfig config) {

        // Setting the activity first means the shared resolver passed below already returns it
        // when onInit asks for the current activity.
        DefaultContextResolver.instance.setActivity(activity);

        this.init(DefaultContextResolver.instance, config);
    }

    /**
     * destory this context data and processors
     */
    public void destroy() {
        Log.i("MgAndroidSdkProcessor", "destroy: MgAndroidSdkProcessor dispose");
        if (this.webView != null) {
            // Dispose errors are only printed so the rest of the teardown still runs.
            try {
                this.webView.dispose();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.webView = null;

        }
        if (showLoginThread != null) {
            showLoginThread.stopShowLoginThread();
            showLoginThread = null;
        }

        this.EVENT_INIT_SDK_RESULT.clear();
        this.EVENT_LOGIN_SUCCESS.clear();
        this.EVENT_PAYMENT_RESULT.clear();

        this.mgSdkConfig = null;
        this.javascriptInterface_WindowExternal=null;


        this.currentActivityResolver=null;

        this.clearState();
    }

    /**
     * Resets flags, tokens, user fields and URLs but keeps the config, web view and listeners;
     * because configSDK calls it too, reconfiguring clears _isInited and lets initSDK run again.
     */
    void clearState() {
        webViewState="";
        urlLoader = null;
        _isIniting = false;
        _isInited = false;
        _isLoginSuccess = false;
        _token = "";
        _userID = "";
        _userLoginID = "";
        _userLoginName = "";

        _initSDKURL = "";
        _loginURL = "";

        _paymentURL = "";
        isSendPaymentResult=false;
    }

    /**
     * Filled from the init result (token) and from login results (user fields); all reset to "" by
     * clearState.
     */
    String _token = "";
    String _userID = "";
    String _userLoginID = "";
    String _userLoginName = "";
    String _initSDKURL = "";
    String _loginURL = "";


    public void initSDK(MgSdkConfig config) {
        // The guards run before configSDK, so a call made while an init is pending or done returns
        // without clearing state.
        if (_isIniting) return;

        if (_isInited) return;

        this.configSDK(config);

        String appkey = config.AppKey;

        if (config.initMode == MgSdkConfig.INIT_MODE_H5_WEB) {
            _initSDKURL = this.createInitSDKURL(appkey, this.webViewWidth, this.webViewHeight);

            urlLoader = new URLLoader();

            // The completion listener is added before load so the result is not missed.
            urlLoader.EVENT_COMPLETE.add(this.onInitSDKResult);
            urlLoader.load(_initSDKURL);

        } else if (config.initMode == MgSdkConfig.INIT_MODE_UWP) {
            // UWP init runs on a background task; it does not set _isInited itself, which happens
            // in onInitComplete_UWP.
            Task.run(new Task.ITaskVoidMethod() {
                @Override
                public void execute() {
                    InitAsyncResult result= MgControllerManager.getInstance().getAppController().initMgSdk(appkey);
                    // Retries exactly once, and only when the first attempt failed with a Request
                    // error; the retry's result is only logged.
                    if(!result.getIsCompleted()&&result.getError().getErrorType()==AsyncError.ErrorType.Request){
                        L.w(MgAndroidSdkProcessor.class.getName(), "第一次初始化失败，重试", true);
                        InitAsyncResult result2= MgControllerManager.getInstance().getAppController().initMgSdk(appkey);
                        L.w(MgAndroidSdkProcessor.class.getName(), "第一次初始化失败重试结果："+result2.getIsCompleted(), true);
                    }
                }
            });
        }

        // Set after the request is started for every initMode, including values matching neither
        // branch.
        this._isIniting = true;
    }

    //showlogin的时候 强制竖屏展示，登录后再切回原来的模式
    private boolean isForcePortraitOnLogin = false;
    /**
     * Orientation recorded before forcing portrait so onLoginResultProcessed can restore it.
     */
    boolean isAppLandscape;
    ShowLoginThread showLoginThread;
    Boolean isShowLoginOnScreenOrientationChange = false;


    public void showLogin() {
        // Login needs a finished init because the login URL and token come from the init result.
        if (!_isInited) {
            throw new RuntimeException("MGH5WebSDKProcess is not inited");
        }
        _isLoginSuccess = false;

        // In forced-portrait mode the login is not shown here: portrait is requested and a polling
        // thread shows it once the activity is no longer landscape.
        if (isForcePortraitOnLogin) {
            isAppLandscape = AndroidUtil.isLandscape(currentActivityResolver.getCurrentActivity());
            //切换为竖屏，等待方向变化后再显示登录
            AndroidUtil.setScreenDir(currentActivityResolver.getCurrentActivity(), false);

            // Stops any earlier pending thread so only one login show can be outstanding.
            if (showLoginThread != null) {
                showLoginThread.stopShowLoginThread();
                showLoginThread = null;
            }

            showLoginThread = new ShowLoginThread();
            showLoginThread.start();


            return;
        }
        this.showLoginInternal();
    }


    public void onScreenOrientationChange(boolean isPortrait) {
        // Acts only while the flag is set and clears it afterwards, so each arming gets at most
        // one reaction.
        if (isShowLoginOnScreenOrientationChange) {
            if (isForcePortraitOnLogin) {
                if (!isPortrait) {
                    showLoginInternal();
                }
            }
            isShowLoginOnScreenOrientationChange = false;
        }
    }


    public void initSDK() {
        // A null config or missing or empty AppKey is rejected before any request starts.
        if (this.mgSdkConfig == null || this.mgSdkConfig.AppKey == null || this.mgSdkConfig.AppKey.isEmpty()) {
            throw new RuntimeException("please config MgSdk");
        }
        this.initSDK(this.mgSdkConfig);
    }

    public void initSDK(String appkey) {

        // Only AppKey is set; initMode and loginMode keep MgSdkConfig's defaults.
        MgSdkConfig config = new MgSdkConfig();
        config.AppKey = appkey;
        this.initSDK(config);
    }


    /**
     * 显示支付界面
     *
     * @param goodsKey
     * @param comment
     * @param callbackId
     */
    public void showPayment(String goodsKey, String comment, String callbackId) {
        // Runs before the checks, so the web view is created even when one of the exceptions below
        // is thrown.
        this.initWebView();
        if (!this._isInited) {
            throw new RuntimeException("MGHtmlSDKProcessor is not inited");
        }
        if (!this._isLoginSuccess) {
            throw new RuntimeException("User is not logined");
        }

        if (this.mgSdkConfig.initMode == MgSdkConfig.INIT_MODE_H5_WEB) {

            // Reset for each new payment so this window may report exactly one result.
            this.isSendPaymentResult=false;

            this.webView.SetIsNeedCloseButton(true);
            // The load handler removes itself after the first load, sets the payment state and
            // opens the window.
            this.webView.EVENT_URL_LOADED.add(this.onPaymentPageLoaded);
            String productKey = this.mgSdkConfig.getProductKeyOrOriginalKey(goodsKey);
            // Built from the token of the init result and the key returned by
            // getProductKeyOrOriginalKey.
            this._paymentURL = this.createPaymentURL(this._token, productKey, callbackId,comment,2);
            this.webView.resizeFullScreen();
            this.webView.setMultiWindowSupport(false);
            webView.load(_paymentURL);
        } else if (this.mgSdkConfig.initMode == MgSdkConfig.INIT_MODE_UWP) {

            // UWP payments bypass the web view and MgExchange entirely and go to the view manager.
            PaymentGoodsInfo productPriceInfo = new PaymentGoodsInfo();
            productPriceInfo.setDigitalGoodsKey(this.mgSdkConfig.getProductKeyOrOriginalKey(goodsKey));
            productPriceInfo.setCallbackId(callbackId);
            productPriceInfo.setComment(comment);

            MgViewManager.getInstance().showPayment(productPriceInfo);
        }

    }

    public void showPayment(String goodsKey, String comment) {
        // Uses the config's default CallbackId.
        this.showPayment(goodsKey, comment, this.mgSdkConfig.CallbackId);
    }

    public void closeWindow() {
        this.webView.close();
    }

    String _paymentURL;



    public void testPayresult() {
        this.initWebView();
        this.webView.load("http://localhost:8080/html/MGPayresultRedirect.html");
        this.webView.open();
    }

    public Boolean getisIniting() {
        return this._isIniting;
    }

    public Boolean getIsInited() {
        return this._isInited;
    }

    public String getInitSDKURL() {

        return this._initSDKURL;
    }

    public String getLoginURL() {
        return this._loginURL;
    }

    public String getToken() {
        return this._token;
    }

    public String getUserID() {

        return _userID;
    }

    public String getUserLoginID() {
        return _userLoginID;
    }

    public String getUserLoginName() {
        return _userLoginName;
    }

    public String getAppkey() {
        return this.mgSdkConfig.AppKey;
    }

    public Boolean getIsLoginSuccess() {
        return this._isLoginSuccess;
    }

    /**
     * Returns the activity given at construction and never changes it.
     */
    class DefaultCurrentActivityResolver implements ICurrentActivityResolver {
        Activity activity;

        public DefaultCurrentActivityResolver(Activity defaultActivity) {
            this.activity = defaultActivity;
        }


        public Activity getCurrentActivity() {
            return this.activity;

        }
    }



    public void configSDK(MgSdkConfig mgSdkConfig) {

        // Clearing first drops any token, URLs and flags from a previous init.
        this.clearState();

        this.mgSdkConfig = mgSdkConfig;
        if (mgSdkConfig.loginMode == MgSdkConfig.LOGIN_MODE_LOCAL) {
            this.isForcePortraitOnLogin = true;

        }
    }

    public void showWebview() {

        this.webView.open();
    }

    public void loadUrl(String url) {
        this.webView.load(url);
    }

    /**
     * Registered on the web view under the name "external"; page calls to MgExchange reach the
     * processor through it.
     */
    class JavascriptInterface_WindowExternal {
        @JavascriptInterface
        public void MgExchange(String key, String value) {

            MgAndroidSdkProcessor.this.MgExchange(key, value);

        }

        @Override
        @JavascriptInterface
        public String toString() {
            return "MiracleGamesWin32.UI.FrmUI";
        }
    }

    class MGExchangeNativeCallBack implements MgWebview.IJsNativeCallBack {

        protected String id;

        @Override
        public void onCallInJs(String... params) {
            // Expects at least a key and a value; fewer params throw
            // ArrayIndexOutOfBoundsException.
            String key = params[0];
            String value = params[1];
            MgAndroidSdkProcessor.this.MgExchange(key, value);
        }

        @Override
        public void setID(String _id) {
            this.id = _id;
        }

        @Override
        public String getID() {
            return this.id;
        }

        @Override
        public String getName() {
            return "MgExchange";
        }

    }



    /**
     * Dispatches page messages by key; returns "success" for maxStore and "" for everything else.
     */
    public String MgExchange(String key, String value) {
        trace("MgExchange：" + key + "," + value);

        if (key.equals("loginStatus")) {
            // Value must have at least four comma-separated fields,
            // status,userId,loginId,loginName, or indexing throws; e.g. "success,42,abc,bob"
            // stores "42", "abc" and "bob", and the fields are stored even when the status is a
            // failure.
            String[] strSplit = value.split(",");
            String serverInfo = strSplit[0];
            this._userID = strSplit[1];
            this._userLoginID = strSplit[2];
            this._userLoginName = strSplit[3];
            if (serverInfo.equals("success")) {
                trace("login success");
                // On success the window closes before the flag and event; on failure
                // onLoginResultProcessed fires nothing because it only acts on true.
                this.webView.close();
                this._isLoginSuccess = true;

                this.onLoginResultProcessed(_isLoginSuccess, value);

            } else {
                //connot login successfully
                this._isLoginSuccess = false;

                this.onLoginResultProcessed(_isLoginSuccess, value);
                trace("login fail");

            }
        } else if (key.equals("closeWindow")) {
            trace("close login window");


        } else if (key.equals("maxStore")) {
            trace("maxStore");
            return "success";

        } else if (key.equals("paymentResult")) {
            // Only the first field decides the trace; the whole value is what listeners receive.
            String[] strSplit = value.split(",");
            String serverInfo = strSplit[0];

            if (serverInfo.equals("success")) {
                trace("pay success");
            } else {
                trace("pay fail");

            }
            // Delivered only while the payment window is showing and nothing has been sent; a
            // second post from the page, or one after the window closed and the state went back to
            // "", is ignored.
            if(webViewState==WEBVIW_STATE_PAYMENT&&!this.isSendPaymentResult){
                this.isSendPaymentResult=true;
                this.EVENT_PAYMENT_RESULT.execute(this, value);
            }
        } else if (key.equals("openMsPay")) {
            webView.html_window_alert("微软支付请实现：\n");
        } else {
            trace("其他：" + key + "," + value);

        }
        return "";
    };


    URLLoader urlLoader;
    /**
     * Kept as a field so the same object can be removed from the loader after it fires.
     */
    private EventHandler.Action onInitSDKResult = new OnInitSDKResult();

    class OnInitSDKResult implements EventHandler.Action {

        @Override
        public void execute(Object sender, Object param) {
            String result = (String) param;

            try {
                // Detaches first so the loader's completion is handled only once.
                urlLoader.EVENT_COMPLETE.remove(this);
                // Cleared before parsing so a failed parse still ends the pending state.
                _isIniting = false;

                parseInitSDKResult(result);


                // Only reached when parsing did not throw, so a bad response leaves _loginURL
                // empty.
                _loginURL = createLoginURL(_token);

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // Outside the try, so the init result event always fires, as success or fail according
            // to _isInited.
            onInitResultProcessed(_isInited,result);
        }
    }

    //local onLoginPageLoaded
    private EventHandler.Action onLoginPageLoaded = new OnLoginPageLoaded();

    class OnLoginPageLoaded implements EventHandler.Action {

        @Override
        public void execute(Object sender, Object param) {
            // Removes itself so later page loads in the same web view do not reopen or relabel the
            // window.
            webView.EVENT_URL_LOADED.remove(this);
            webViewState = WEBVIW_STATE_LOGIN;
            webView.open();

            trace("login page show");
        }
    }

    //local onPaymentPageLoaded
    private EventHandler.Action onPaymentPageLoaded = new OnPaymentPageLoaded();

    class OnPaymentPageLoaded implements EventHandler.Action {

        @Override
        public void execute(Object sender, Object param) {
            webView.EVENT_URL_LOADED.remove(this);
            webViewState = WEBVIW_STATE_PAYMENT;
            webView.open();

            trace("payment page show");
        }
    }

    //local WebView onWebViewPageBeginParse
    private EventHandler.Action onWebViewPageBeginParse = new OnWebViewPageBeginParse();

    class OnWebViewPageBeginParse implements EventHandler.Action {

        @Override
        public void execute(Object sender, Object param) {
        }
    }

    //local WebView load page event
    private EventHandler.Action onWebViewPageLoaded = new OnWebViewPageLoaded();

    class OnWebViewPageLoaded implements EventHandler.Action {

        @Override
        public void execute(Object sender, Object param) {
            trace("onWebViewPageLoaded:"+param);

            // The login state needs no action here; only the payment state does.
            if(webViewState==WEBVIW_STATE_LOGIN){

            }else if(webViewState==WEBVIW_STATE_PAYMENT){
                //支付结果尚未提交时，调用页面中的sendPaymentResult提交支付结果，isSendPaymentResult标志避免多次提交
                if(!isSendPaymentResult){
                    // The script runs only if the page defines sendPaymentResult, and it is asked
                    // again on every page load until a result has been recorded.
                    webView.executeJS("if(typeof(sendPaymentResult) != 'undefined'){sendPaymentResult();}", null);
                }
            }


        }
    }


    private EventHandler.Action onWebViewClosed = new OnWebViewClosed();

    class OnWebViewClosed implements EventHandler.Action {

        @Override
        public void execute(Object sender, Object param) {
          //判断关闭支付窗口的处理
            if(webViewState==WEBVIW_STATE_PAYMENT&&!isSendPaymentResult){
                EVENT_PAYMENT_RESULT.execute(this, "fail,玩家还未完成支付，选择关闭支付窗口");
            }
            // Resetting the state makes any later paymentResult from the page be ignored.
            webViewState="";
        }
    }


    void showLoginInternal() {
        //show login on ui thread
        if (AndroidUtil.isInUIThread()) {
            this._showLoginInternal();
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _showLoginInternal();
                }
            });
        }
    }

    void _showLoginInternal() {
        initWebView();
        // Needs _loginURL from a successful init; the window stays hidden until onLoginPageLoaded
        // opens it after the page loads.
        if (mgSdkConfig.initMode == MgSdkConfig.INIT_MODE_H5_WEB) {
            webView.setMultiWindowSupport(true);
            webView.SetIsNeedCloseButton(false);
            webView.EVENT_URL_LOADED.add(onLoginPageLoaded);
            webView.resizeByPercent(loginWidthPercent, loginHeightPercent);
            webView.load(this._loginURL);
        } else if (mgSdkConfig.initMode == MgSdkConfig.INIT_MODE_UWP) {
            MgViewManager.getInstance().showLogin();
        }
    }


    void runOnUiThread(Runnable runnable) {
        DefaultContextResolver.instance.runOnUiThread(runnable);
    }


    /**
     * 运行时注册JAVASCRIPT TO ANDROID 接口
     * <p/>
     * called once when the webview is created
     */
    void registerJavascriptInterface() {
        if (javascriptInterface_WindowExternal == null) {
            javascriptInterface_WindowExternal = new JavascriptInterface_WindowExternal();
            webView.addJavascriptInterface(javascriptInterface_WindowExternal, "external");
        }
    }

    void onMSPaySuccess(String message) {
        this.trace("微软支付成功并返回结果：" + message);
        // Fires "success" with no further fields and without checking isSendPaymentResult.
        this.EVENT_PAYMENT_RESULT.execute(this, "success");
    }

    void onMSPayFailed(String message) {
        this.trace("微软支付失败：" + message);
    }

    /**
     * Expects JSON with token, code and check_flag; a missing key makes getString or getInt throw
     * JSONException, and check_flag is read only so its absence fails the parse.
     * {"token":"t","code":0,"check_flag":1} stores "t" and marks the SDK inited; any other code
     * leaves it uninited.
     */
    void parseInitSDKResult(String result) throws JSONException {
        JSONObject jsonObject = new JSONObject(result);

        _token = jsonObject.getString("token");
        int code = jsonObject.getInt("code");
        jsonObject.getInt("check_flag");

        if (code == 0) {
            _isInited = true;
        }
    }

    void initWebView() {
        // Built once and reused; its size comes from calculateViewWH and its scale from the
        // config, so a config must already be set.
        if (this.webView == null) {
            int[] initWH = this.calculateViewWH();
            this.webView = new MgWebViewProxy(initWH[0], initWH[1]);
            this.webView.initialScaleX = this.webView.initialScaleY = mgSdkConfig.initialScale;

            this.webView.setCurrentActivityResolver(this.currentActivityResolver);
            this.webView.EVENT_URL_BEGIN_LOAD.add(onWebViewPageBeginParse);
            this.webView.EVENT_URL_LOADED.add(onWebViewPageLoaded);
            this.webView.EVENT_WINDOW_CLOSED.add(onWebViewClosed);

            RelativeLayout.LayoutParams webViewLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


            // Attached full-size to the current activity's content but hidden until open() is
            // called.
            this.currentActivityResolver.getCurrentActivity().addContentView(this.webView.getWebview().getWebviewRoot(), webViewLp);
            this.webView.setVisibility(false);
            registerJavascriptInterface();

        }

    }


    /**
     * The query carries device, OS, view size and language fields, then device-info fields
     * appended below.
     */
    String createInitSDKURL(String appkey, int width, int height) {
        String result = UrlInvariant.Host + "/h5init?key=" + appkey +
                "&deviceid=" + this.getDevieceId() +
                "&osname=" + this.getOSName() +
                "&osversion=" + this.getOSVersion() +
                "&appplatformversion=" + 10 +
                "&viewwidth=" + width +
                "&viewheight=" + height +
                "&sdkversion=1.0" +
                "&language=" + this.getLanguage();


        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.init(currentActivityResolver.getCurrentActivity());
        String aSHWID = "";
        try {
            // If encoding throws, ashwid is sent as an empty value.
            aSHWID = URLEncoder.encode(deviceInfo.aSHWID, "utf8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        result += "&advertisingid=" + deviceInfo.advertisingId +
                "&sdkflag=" + deviceInfo.sdkflag +
                "&packagename=" + deviceInfo.packagename +
                "&cid=" + deviceInfo.cid +
                "&ashwid=" + aSHWID +
                "&msappid=" + deviceInfo.appid +
                "&packageversion=" + deviceInfo.packageversion;


        return result;


    }

    String createLoginURL(String token) {
        // Local mode loads the bundled asset page with the app key and token; every other mode
        // loads the server page, e.g. token "abc" gives Host + "/web/indexh4/abc".
        if(this.mgSdkConfig.loginMode==MgSdkConfig.LOGIN_MODE_LOCAL){//m mode
            return "file:///android_asset/loginWindow/html/index.html?appkey="+this.getAppkey()+"&token="+this.getToken();
        } else if (this.mgSdkConfig.loginMode ==MgSdkConfig.LOGIN_MODE_H5_WEB){
            return UrlInvariant.Host + "/web/indexh4/" + token;
        }else{
            return UrlInvariant.Host + "/web/indexh4/" + token;
        }
    }

    String createPaymentURL(String token, String productKey, String callbackId,String comment,int isOnlyMsPay) {
        try {
            // Only the comment is URL-encoded; if encoding throws, the raw comment is used.
            comment = URLEncoder.encode(comment, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A null callback id becomes an empty query value.
        if (callbackId == null) {

            callbackId = "";
        }

        return UrlInvariant.Host + "/web/paymentListh4/"+_token+"?goodskey="+productKey+"&callback="+callbackId+"&comment="+comment+"&isonlymspay="+isOnlyMsPay;
    }

    void trace(String msg) {
        if(logger==null){
            Log.i("MgAndroidSdkProcessor", "trace: " + msg);

        }else{

            L.i("MgAndroidSdkProcessor", "trace: " + msg);
        }
    }


    /**
     * 返回获取设备ID
     *
     * @return
     */
    String getDevieceId() {
        return AndroidUtil.getSerial();
    }

    /**
     * 操作系统名称(andriod,ios,windows)
     *
     * @return
     */
    String getOSName() {
        // Release appended directly, e.g. "Android5.1.1".
        return "Android" + Build.VERSION.RELEASE;
    }

    /**
     * 操作系统版本号 5.1.1
     *
     * @return
     */
    String getOSVersion() {
        return Build.VERSION.RELEASE;

    }

    /**
     * 获取API版本号( 安卓手机 22)
     *
     * @return
     */
    String getAPIVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * zh-CN,en-us,en
     *
     * @return
     */
    String getLanguage() {
        // Only "zh" is widened to "zh-CN"; other languages pass through as the bare code, such as
        // "en".
        String result = Locale.getDefault().getLanguage();//zh,en
        if (result.equals("zh")) {//special for chs
            result = "zh-CN";

        }
        return result;
    }



    int[] calculateViewWH() {
        // Each axis is the smaller of the default size and the display size.
        int[] wh = new int[]{this.webViewWidth, this.webViewHeight};
        DisplayMetrics dm = AndroidUtil.getDisplayMetrics(currentActivityResolver.getCurrentActivity());
        if (dm.widthPixels < this.webViewWidth) {
            wh[0] = dm.widthPixels;
        }
        if (dm.heightPixels < this.webViewHeight) {
            wh[1] = dm.heightPixels;
        }
        return wh;
    }

    int[] calculateViewWHPayment() {
        int[] wh;
        // Landscape uses the clamped size; portrait uses the full display size.
        if (AndroidUtil.isLandscape(currentActivityResolver.getCurrentActivity())) {
            wh = calculateViewWH();
        } else {
            //竖屏
            DisplayMetrics dm = AndroidUtil.getDisplayMetrics(currentActivityResolver.getCurrentActivity());
            wh = new int[]{dm.widthPixels, dm.heightPixels};
        }
        return wh;
    }

    /**
     * UWP SDK初始化完成后调用，使用已保存的token生成初始化结果并派发
     *
     * @param isInited 是否初始化成功
     */
    public void onInitComplete_UWP(boolean isInited){
        // The token comes from the model, and the init result is rebuilt as the same JSON shape
        // the H5 path receives, with code "0" for success and "1" for failure.
        this._token= MgModelManager.getInstance().getAppInfo().getToken();
        this._isIniting = false;
        this._isInited = isInited;
        String initSDKStr="{\"token\":\""+this._token+"\",\"code\":\""+(this._isInited?"0":"1")+"\",\"check_flag\":\"1\"}";
        this.onInitResultProcessed(this._isInited, initSDKStr);
    }

    /**
     * UWP登录完成后调用该接口实现UWPSDK登录
     *
     * @param isLogined
     */
    public void onLoginComplete_UWP(boolean isLogined){
        UserInfo userInfo= MgModelManager.getInstance().getUserInfo();

        // The login ID is taken from the user's token; the result string has six fields: status,
        // user ID, login ID, name, app key and init token.
        if (isLogined) {
            this._userID = userInfo.getId();
            this._userLoginID = userInfo.getToken();
            this._userLoginName = userInfo.getAccount();

            String loginResultStr =  "success,"+ this.getUserID() + "," + this.getUserLoginID() + "," + this.getUserLoginName()+ "," + this.getAppkey()+ "," + this.getToken();
            this._isLoginSuccess = true;
            trace("login success");
            this.onLoginResultProcessed(_isLoginSuccess, loginResultStr);

        } else {
            //connot login successfully
            trace("login fail");
        }
    }

    /**
     * 登录完成事件处理
     * @param isLogined
     * @param initResult
     */
    void onLoginResultProcessed(Boolean isLogined,String initResult){
        if(isLogined){
            // Listener exceptions are caught so the orientation restore below still runs.
            try{
                this.EVENT_LOGIN_SUCCESS.execute(this, initResult);
            }catch(Exception ex){
                trace("loginEventError："+ex.getLocalizedMessage());
            }

            //登录后恢复屏幕方向
            if (isForcePortraitOnLogin) {
                AndroidUtil.setScreenDir(currentActivityResolver.getCurrentActivity(), isAppLandscape);
            }
        }
    }

    /**
     * 初始化sdk完成事件处理
     * @param OnInitCompleted
     * @param initResult
     */
    private void onInitResultProcessed(Boolean OnInitCompleted,String initResult){

        // Decides from _isInited, not from the parameter, and prefixes the raw result with
        // "success," or "fail,".
        if (this._isInited) {
            //执行sdk初始化结果
            this.EVENT_INIT_SDK_RESULT.execute(this, "success" + "," + initResult);
            trace("init sdk success");
        } else {
            this.EVENT_INIT_SDK_RESULT.execute(this, "fail" + "," + initResult);
        }
    }

    public class MgSdkOrientationEventListener extends OrientationEventListener {
        int lastOrientation = 0;

        public MgSdkOrientationEventListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int rotation) {

            // ORIENTATION_UNKNOWN is reported when the device lies flat; other angles snap to 0,
            // 90, 180 or 270 only within ten degrees, so 85 becomes 90 while 45 is ignored.
            if (rotation == ORIENTATION_UNKNOWN) return;  //手机平放时，检测不到有效的角度

            //只检测是否有四个角度的改变
            if (rotation > 350 || rotation < 10)  //0度
                rotation = 0;
            else if (rotation > 80 && rotation < 100) //90度
                rotation = 90;
            else if (rotation > 170 && rotation < 190) //180度
                rotation = 180;
            else if (rotation > 260 && rotation < 280) //270度
                rotation = 270;
            else
                return;

            // lastOrientation starts at 0, so the first snap to 0 raises no change, and ignored
            // angles keep the last snapped value.
            if (this.lastOrientation != rotation) {
                onOrientationChanged90Degree(this.lastOrientation, rotation);
                this.lastOrientation = rotation;
            }
            Log.i("MgAndroidSdkProcessor", "onOrientationChanged:" + rotation);
        }

        /**
         * Empty hook, called with the old and new snapped angles when they differ.
         */
        public void onOrientationChanged90Degree(int fromRotation, int toRotation) {

        }
    }


    /**
     * Polls every 50 ms until the activity is no longer landscape, then shows the login once and
     * exits; there is no timeout, so it runs until the orientation changes or stopShowLoginThread
     * is called.
     */
    class ShowLoginThread extends Thread {
        /**
         * Volatile so a stop requested from another thread is seen by the polling loop.
         */
        volatile boolean isShowLoginThreadNeedStop = false;

        public void stopShowLoginThread() {
            isShowLoginThreadNeedStop = true;
        }

        public void run() {
            try {
                while (!isShowLoginThreadNeedStop) {
                    if (!AndroidUtil.isLandscape(currentActivityResolver.getCurrentActivity())) {
                        showLoginInternal();
                        return;
                    }
                    sleep(50);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

}
