/*
 * Hosts a third-party login web page in a web view, and the page reports back through an object
 * exposed under the name external. show(uri) marks a pending show and loads the page, and the view
 * becomes visible when that load completes. A notify message whose JSON Result is "success" fills
 * the shared UserInfo with the account flags, id and token and updates the cached user id. It then
 * raises sign-in completion and CloseParentWindow, and finally hides this view.
 */
package com.alrano.android.mgsdk.mvc.view.component.login;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.alrano.android.assi.webview.MgWebViewProxy;
import com.alrano.android.mgsdk.assi.AsyncResult;
import com.alrano.android.mgsdk.mvc.controller.MgControllerManager;
import com.alrano.android.mgsdk.mvc.model.MgModelManager;
import com.alrano.android.mgsdk.mvc.model.UserInfo;
import com.alrano.unityandroidinteropmodule.R;
import com.alrano.util.android.AndroidUtil;
import com.alrano.util.event.EventHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginView_ThirdLogin extends LoginView_SubViewBase {


    MgWebViewProxy webViewProxy;
    JavascriptInterface_WindowExternal javascriptInterface_WindowExternal;

    /**
     * Raised with true only after a successful login; its listeners decide what else closes.
     */
    EventHandler<Boolean> CloseParentWindow;


    public LoginView_ThirdLogin(Context context, LoginView loginView) {
        super(context, loginView, R.layout.login_view_third_view_layout);
        // Unlike the other login sub-panels, frame events here are not passed to loginView.
        frame.listener=null;
        CloseParentWindow = new EventHandler<>();
        webViewProxy = new MgWebViewProxy();
        // Only the first load after show() reveals the view, because the flag is then cleared;
        // later page loads leave visibility alone.
        webViewProxy.EVENT_URL_LOADED.add(new EventHandler.Action() {
            @Override
            public void execute(Object sender, Object args) {
                if(isShowing) {
                    setVisibility(VISIBLE);
                    isShowing=false;
                }
            }
        });
        javascriptInterface_WindowExternal = new JavascriptInterface_WindowExternal();
        webViewProxy.addJavascriptInterface(javascriptInterface_WindowExternal, "external");
        addView(webViewProxy.getWebview().getWebviewRoot());
        AndroidUtil.setLayoutParams(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * A null message is ignored, and so is text that does not parse as JSON. A missing key throws
     * JSONException, which the catch below prints, leaving earlier setters applied and skipping
     * the events.
     */
    void OnScriptNotify(String message) {
        if (message == null)
            return;
        UserInfo user = MgModelManager.getInstance().getUserInfo();
        JSONObject messageObj=null;
        try {
            messageObj = new JSONObject(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(messageObj==null)
            return;
        try {
            if (messageObj.getString("Result").equals("success")) {
                // Boolean.parseBoolean gives true only for "true" in any letter case; any other
                // text gives false.
                user.setBindPhone(Boolean.parseBoolean(messageObj.getString("BindPhone")));
                user.setBindEmail(Boolean.parseBoolean(messageObj.getString("BindEmail")));
                user.setPasswordProtected(Boolean.parseBoolean(messageObj.getString("PasswordProtected")));
                user.setAccount(messageObj.getString("AccountFull"));
                user.setId(messageObj.getString("Id"));
                user.setToken(messageObj.getString("Token"));
                MgControllerManager.getInstance().getAppController().updateCacheUserId(messageObj.getString("Id"));
                // hands the login on like every other sign-in, so the game hears of it
                MgControllerManager.getInstance().getEventController().onSignInComplete(new AsyncResult(null));
                // The event fires before Close(), so listeners run while this view is still
                // visible.
                CloseParentWindow.execute(this, true);
                Close();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Only hides the view; the loaded page stays in the web view.
     */
    void Close() {
        this.setVisibility(GONE);
    }

    /**
     * A failed load is printed and swallowed, so the view stays hidden and isShowing stays true.
     */
    void Navigate(String uri) {
        try {
            webViewProxy.load(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    boolean isShowing=false;

    public void show(String uri) {
        isShowing=true;
        Navigate(uri);
    }

    public void onInitComplete(AsyncResult result) {
    }


    //JavascriptInterface登录网页回调对象
    class JavascriptInterface_WindowExternal {
        @JavascriptInterface
        public void notify(final String message) {
            // the message carries the login token, so it is not printed
            System.out.println("notify");
            // script calls come in on a background thread; views change only on the UI thread
            post(new Runnable() {
                @Override
                public void run() {
                    OnScriptNotify(message);
                }
            });
        }

        /**
         * Only prints the action and message; nothing else reads them.
         */
        @JavascriptInterface
        public void MgExchange(String action, String message) {
            System.out.println(action + ":" + message);
        }

        /**
         * Annotated so page script can call it; it always returns the same fixed string.
         */
        @JavascriptInterface
        public String toString() {
            return "MiracleGamesWin32.UI.FrmUI";
        }
    }




}
