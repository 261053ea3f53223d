/*
 * A web view panel that shows a store payment page inside the frame. show(uri) clears the previous
 * page, shows the loading bar, makes the view visible and loads the URL. The URL-loaded event
 * hides the bar again. The top-right button clears the page and hides the view, and page callbacks
 * through the external object are only logged.
 */
package com.alrano.android.mgsdk.mvc.view.component.payment;

import android.content.Context;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.alrano.android.assi.webview.MgWebViewProxy;
import com.alrano.android.mgsdk.mvc.view.component.base.BaseView_Frame;
import com.alrano.android.mgsdk.mvc.view.component.custom.MgFrame;
import com.alrano.unityandroidinteropmodule.R;
import com.alrano.util.anim.ShowHideAnimator;
import com.alrano.util.event.EventHandler;
import com.alrano.util.log.L;

public class PaymentView_Channel extends BaseView_Frame implements MgFrame.IEvent_Listener {
    MgWebViewProxy webViewProxy;
    JavascriptInterface_WindowExternal javascriptInterface_WindowExternal;





    public PaymentView_Channel(Context context) {
        super(context, R.layout.payment_view_channel_layout);
        webViewProxy = new MgWebViewProxy();
        javascriptInterface_WindowExternal = new JavascriptInterface_WindowExternal();

        // The page script can reach this object under the name external.
        webViewProxy.addJavascriptInterface(javascriptInterface_WindowExternal, "external");
        // This runs on every completed load, so the loading bar never stays up after a page
        // finishes.
        webViewProxy.EVENT_URL_LOADED.add(new EventHandler.Action() {
            @Override
            public void execute(Object sender, Object args) {
                hideLoadingBar();
                isShowing = false;
            }
        });
        frame.addView(webViewProxy.getWebviewRoot());
        frame.listener = this;
        // Makes the right-hand menu text 1.2 times its current size.
        frame.topMenuRight.setTextSize((float)(frame.topMenuRight.getTextSize() * 1.2));
        showHideAnimator = new ShowHideAnimator();
        // The animator runs for 200 ms and targets this view.
        showHideAnimator.duration = 200L;
        showHideAnimator.setTarget(this);
        getLoadingBar().setOutsideClickable(true);
    }

    boolean isShowing=false;




    /**
     * Only logs; the message content is ignored.
     */
    private void OnScriptNotify(String message) {
        L.i(PaymentView.class.getName(), "支付channal 回调");
    }

    public void show(String uri) {
        // Clearing first keeps the previous payment page from showing while the new one loads.
        webViewProxy.clearPage();
        isShowing = true;
        this.showLoadingBar();
        setVisibility(VISIBLE);
        webViewProxy.load(uri);
    }

    @Override
    public boolean onTopMenuLeftClick(View view) {
        return false;
    }

    @Override
    public boolean onTopMenuRightClick(View view) {
        // Clearing before hiding means a reopened panel starts blank until its own URL loads.
        webViewProxy.clearPage();
        hide();
        return true;
    }

    @Override
    public void onShow() {
        super.onShow();
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    ShowHideAnimator showHideAnimator;

    class JavascriptInterface_WindowExternal {
        @JavascriptInterface
        public void notify(String message) {
            // Called on the script bridge thread; it only prints and logs, touching no views.
            System.out.println("notify:" + message);
            OnScriptNotify(message);
        }

        @JavascriptInterface
        public void MgExchange(String action, String message) {
            System.out.println(action + ":" + message);
        }

        @JavascriptInterface
        public String toString() {
            return "MiracleGamesWin32.UI.FrmUI";
        }
    }
}
