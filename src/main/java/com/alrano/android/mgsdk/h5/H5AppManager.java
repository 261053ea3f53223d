/*
 * Runs an H5 web app inside a webview and ties it to the Mg SDK. One shared instance, reached
 * through getInstance, holds the webview proxy, the JavaScript bridge, the exit dialog manager and
 * the login signal. startup or init must run first: init tears down any earlier webview, applies
 * the screen lock setting, builds the webview and bridge, then starts the SDK. When the SDK
 * reports its init result, the inner handlers may open the app URL with the token and show the
 * login, either at once or after the page asks for it through showLogin.
 */
package com.alrano.android.mgsdk.h5;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alrano.android.mgsdk.MgAndroidSdkProcessor;
import com.alrano.android.mgsdk.MgSdkConfig;
import com.alrano.util.DefaultContextResolver;
import com.alrano.util.android.AndroidUtil;
import com.alrano.util.android.ICurrentActivityResolver;
import com.alrano.util.event.EventHandler;
import com.alrano.util.mix.StringUtil;

public class H5AppManager implements IH5JSCallbackMgSdk {

    /**
     * Eagerly built shared instance returned by getInstance; startup and the init-result handler
     * reach the webview through it.
     */
    static H5AppManager _instance = new H5AppManager();
    H5AppWebviewProxy h5AppWebview;
    H5JSCallbackProcessor h5JSCallbackProcessor;
    LoginShowSignal loginShowSignal;
    MgSdkConfigH5 configH5;
    public H5UIManager uiManager;
    /**
     * Base URL of the H5 app, kept by startup so the init-result handler can append the token when
     * isLoadH5AfterInit is true.
     */
    String appURL="";

    /**
     * Builds a fresh config that sets only AppKey, so every other setting keeps its MgSdkConfigH5
     * default, including isLoadH5AfterInit, which delays opening the page until the SDK init
     * result.
     */
    public void startup(Activity activity,String appKey,String appHttpsUrl){
        MgSdkConfigH5 config = new MgSdkConfigH5();
        config.AppKey = appKey;
        startup(activity,appKey,appHttpsUrl ,config);
    }

    public void startup(Activity activity,String appKey,String appHttpsUrl, MgSdkConfigH5 config){
        this.appURL = appHttpsUrl;
        // An AppKey already in the config wins; the argument only fills it when null or empty.
        if (StringUtil.isNullOrEmpty(config.AppKey)) {
            config.AppKey = appKey;
        }

        getInstance().init(activity,config);
        // load and show web page
        if(!config.isLoadH5AfterInit) {
            // With isLoadH5AfterInit false the page opens now, without a token; otherwise
            // ON_MGSDK_EVENT_INIT_SDK_RESULT opens it later.
            getInstance().getH5AppWebview().open(appHttpsUrl);
        }
    }

    /**
     * open url in webview
     * @param url
     */
    public void open(String url){
        // Unlike getH5AppWebview, which builds a full-screen webview on demand, this refuses to
        // run before init.
        if(h5AppWebview == null ){
            throw new RuntimeException("Please init.");
        }
        getInstance().getH5AppWebview().open(url);
    }

    /**
     * Order matters: configH5 is stored before the webview and SDK steps, since the SDK event
     * handlers and showLogin read it.
     */
    public void init(ICurrentActivityResolver currentActivityResolver, MgSdkConfigH5 configH5) {
        // A second init first disposes the old webview, dialog and SDK, so initWebview below
        // builds a new webview and bridge instead of reusing them.
        if(h5AppWebview !=null) {
            destroy();
        }
        uiManager = new H5UIManager();
        this.configH5 = configH5;

        configActivity(currentActivityResolver.getCurrentActivity(), this.configH5);
        initWebview(currentActivityResolver, this.configH5);

        initMgSdk(currentActivityResolver, this.configH5);
    }

    /**
     * Registers the activity with the shared DefaultContextResolver, which getCurrentActivity and
     * the lazily built webview later read.
     */
    public void init(Activity activity ,MgSdkConfigH5 configH5) {
        DefaultContextResolver.instance.setActivity(activity);
        init(DefaultContextResolver.instance,configH5);
    }

    /**
     * Requires an initialized webview; h5AppWebview is null before init and after destroy.
     */
    public void load(String url){
        h5AppWebview.load(url);
    }

    /**
     * Does nothing when no webview exists, so repeated calls are no-ops; loginShowSignal is
     * dropped here and rebuilt by the next initMgSdk.
     */
    public void destroy() {
        if(h5AppWebview !=null) {
            h5AppWebview.dispose();
            h5AppWebview =null;

            if(uiManager !=null) {
                uiManager.dispose();
                uiManager = null;
            } else {
                Log.i("H5AppManager","uiManager is null in dispose");
            }

            loginShowSignal = null;
            MgAndroidSdkProcessor.getInstance().destroy();
        }

    }

    /**
     * When no webview exists, builds one filling the display (-1 for both sizes) on
     * DefaultContextResolver.
     */
    public H5AppWebviewProxy getH5AppWebview(){
        if(h5AppWebview ==null) {
            initWebview(DefaultContextResolver.instance, -1,-1);
        }
        return h5AppWebview;
    }

    public static H5AppManager getInstance(){
        return _instance;
    }

    void initWebview(ICurrentActivityResolver currentActivityResolver, MgSdkConfigH5 configH5){
        initWebview(currentActivityResolver,configH5.WidthCssPx,configH5.HeightCssPx);
    }

    /**
     * The JavaScript bridge is created only together with a new webview; an existing proxy is
     * re-initialized in place and keeps its bridge.
     */
    void initWebview(ICurrentActivityResolver currentActivityResolver,int widthCssPx,int heightCssPx){
        if(h5AppWebview ==null) {
            h5AppWebview = new H5AppWebviewProxy(currentActivityResolver,widthCssPx ,heightCssPx );

            h5JSCallbackProcessor = new H5JSCallbackProcessor();
            h5JSCallbackProcessor.addJavascriptInterface(h5AppWebview);
            h5JSCallbackProcessor.h5JSCallbackMgSdk = this;
        } else {
            // re-init the webview
            h5AppWebview.init(currentActivityResolver,widthCssPx,heightCssPx);
        }
    }

    /**
     * Registers the init-result and login-success handlers, creates the login signal, then
     * configures and starts the SDK.
     */
    void initMgSdk(ICurrentActivityResolver currentActivityResolver,MgSdkConfig configMgSdk){

        MgAndroidSdkProcessor.getInstance().init(currentActivityResolver, null);
        MgAndroidSdkProcessor.getInstance().EVENT_INIT_SDK_RESULT.add(new ON_MGSDK_EVENT_INIT_SDK_RESULT());
        MgAndroidSdkProcessor.getInstance().EVENT_LOGIN_SUCCESS.add(new ON_MGSDK_EVENT_LOGIN_SUCCESS());

        loginShowSignal = new LoginShowSignal();
        // The SDK starts only now, so a quick init result finds the handlers and the signal above.
        MgAndroidSdkProcessor.getInstance().configSDK(configMgSdk);
        MgAndroidSdkProcessor.getInstance().initSDK();
    }

    void configActivity(Activity activity, MgSdkConfigH5 configH5) {
        // Applies keepScreenUnLock, true by default, to the current activity.
        AndroidUtil.setKeepUnLockScreen(activity, configH5.keepScreenUnLock);
    }

    @Override
    public void showLogin() {
        // Only records the page's request when login waits for JavaScript; with
        // SHOW_ON_INIT_SUCCESS the request is ignored because the init-result handler shows the
        // login itself.
        if(configH5.loginShowType == MgSdkConfigH5.LOGIN_SHOW_TYPE.SHOW_ON_H5_JAVASCRIPT_CALLBACK){
            loginShowSignal.setIsJsLoginCallbackCalled(true);
        }
    }

    @Override
    public void showPayment(String goodsKey, String comment, String callback) {
        MgAndroidSdkProcessor.getInstance().showPayment(goodsKey,comment,callback);
    }

    /**
     * The context argument is not used; the dialog is built on the activity from
     * DefaultContextResolver. Returns false when uiManager is null, that is before init or after
     * destroy.
     */
    public boolean showExitGameDialog(Context context){
        if(uiManager!=null) {
            return uiManager.showExitGameDialog(getCurrentActivity());
        }
        return false;
    }

    Activity getCurrentActivity(){
        return  DefaultContextResolver.instance.getCurrentActivity();
    }

    // shows the login once both the js request and the sdk init have happened
    class LoginShowSignal{

        /**
         * Whichever setter runs second sees the other flag already true and shows the login.
         * Example: the page asks first (js true, sdk false, nothing shown), then the init result
         * arrives (sdk true, js true) and showLogin fires.
         */
        boolean isJsLoginCallbackCalled =false;
        boolean isSdkInited =false;

        public void setIsJsLoginCallbackCalled(boolean isCalled){
            isJsLoginCallbackCalled = isCalled;
            if(isSdkInited){
                showLogin();
            }
        }

        public void setIsSdkInited(boolean isInited){
            isSdkInited = isInited;
            if(isJsLoginCallbackCalled){
                showLogin();
            }
        }

        void showLogin(){
            MgAndroidSdkProcessor.getInstance().showLogin();
        }
    }

    // sdk event

    class ON_MGSDK_EVENT_LOGIN_SUCCESS implements EventHandler.Action {
        @Override
        public void execute(Object sender, Object data) {
            // The three user values are read from the SDK and forwarded to the page only in the
            // JavaScript-callback mode.
            String userLoginName = MgAndroidSdkProcessor.getInstance().getUserLoginName();
            String useId = MgAndroidSdkProcessor.getInstance().getUserID();
            String userLoginID = MgAndroidSdkProcessor.getInstance().getUserLoginID();

            if(configH5.loginShowType == MgSdkConfigH5.LOGIN_SHOW_TYPE.SHOW_ON_H5_JAVASCRIPT_CALLBACK) {

                h5JSCallbackProcessor.onLoginSuccess(userLoginName,useId,userLoginID);
            }
        }
    }

    class ON_MGSDK_EVENT_INIT_SDK_RESULT implements EventHandler.Action {
        @Override
        public void execute(Object sender, Object data) {

            if(configH5.isLoadH5AfterInit){
                String token = MgAndroidSdkProcessor.getInstance().getToken();

                // lastIndexOf("?")>0 picks the separator for the token. Example:
                // "app/index.html?lang=en" with token T gives "app/index.html?lang=en&token=T",
                // while "app/index.html" gives "app/index.html?token=T".
                final String appURLFinal = appURL.lastIndexOf("?")>0?
                        appURL +"&token="+token :
                        appURL+"?token="+token;
                // Posted with runOnUiThread because Android webview calls must happen on the UI
                // thread.
                DefaultContextResolver.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        H5AppManager.getInstance().getH5AppWebview().open(appURLFinal);
                    }
                });

            }
            // show login depending on the configured login show type
            if(configH5.loginShowType == MgSdkConfigH5.LOGIN_SHOW_TYPE.SHOW_ON_H5_JAVASCRIPT_CALLBACK) {
                // Marks the SDK ready; if the page already asked for login, the signal shows it
                // now.
                loginShowSignal.setIsSdkInited(true);
            } else if(configH5.loginShowType ==MgSdkConfigH5.LOGIN_SHOW_TYPE.SHOW_ON_INIT_SUCCESS){
                MgAndroidSdkProcessor.getInstance().showLogin();
            }
        }
    }
}
