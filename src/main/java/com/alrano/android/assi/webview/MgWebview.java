package com.alrano.android.assi.webview;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.alrano.util.android.AndroidUtil;
import com.alrano.util.android.ICurrentActivityResolver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Wraps an android WebView inside an MgWebviewCustomView. View work always runs on the UI thread;
 * settings made before Init are kept and applied when the view is built.
 */
public class MgWebview {

    public interface IListener {
        void onLoaded(String url);
        void onBeginLoad(String url);
        /** Returns true when the back key was handled. */
        boolean onGoback();
        void onClose();
    }

    public interface IJsNativeCallBack {
        void onCallInJs(String... params);
        void setID(String id);
        String getID();
        String getName();
    }

    /** Name of the JS interface that dispatches to registered IJsNativeCallBack objects. */
    static final String JS_NATIVE_CALLBACK_NAME = "MgJsNativeCallBack";
    static final int SIZE_UNSET = Integer.MIN_VALUE;

    ICurrentActivityResolver currentActivityResolver;
    volatile IListener listener;
    MgWebviewCustomView root;
    WebView webView;

    // the fields below are only touched on the UI thread
    boolean isNeedCloseButton = false;
    Boolean isSupportMultiWindow; // null until set by setMultiWindowSupport or Init
    int width = SIZE_UNSET;       // px, -1 = MATCH_PARENT
    int height = SIZE_UNSET;
    float widthPercent = -1;      // > 0 when sized by resizeByPercent
    float heightPercent = -1;
    final Map<String, Object> jsInterfaces = new HashMap<>();

    final Map<String, String> customHeaders = new ConcurrentHashMap<>();
    final Map<String, IJsNativeCallBack> jsNativeCallBacks = new ConcurrentHashMap<>();
    final AtomicInteger jsNativeCallBackCounter = new AtomicInteger();

    public void SetCurrentActivityResolver(ICurrentActivityResolver resolver) {
        currentActivityResolver = resolver;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public MgWebviewCustomView getWebviewRoot() {
        return root;
    }

    /**
     * Builds the view on the current activity. Off the UI thread it waits until the view exists.
     * Sizes and multi-window support set before Init win over the arguments.
     */
    public void Init(final int hCenter, final int vCenter, final int width, final int height,
                     final float scaleX, final float scaleY, final boolean isSupportMultiWindow) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (MgWebview.this.width == SIZE_UNSET) {
                    MgWebview.this.width = width;
                    MgWebview.this.height = height;
                }
                if (MgWebview.this.isSupportMultiWindow == null) {
                    MgWebview.this.isSupportMultiWindow = isSupportMultiWindow;
                }
                buildView(hCenter, vCenter, Math.round(Math.min(scaleX, scaleY) * 100));
            }
        }, true);
    }

    void buildView(int hCenter, int vCenter, int initialScalePercent) {
        root = new MgWebviewCustomView(currentActivityResolver.getCurrentActivity());
        root.mgWebview = this;
        webView = new WebView(root.getContext());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setSupportMultipleWindows(isSupportMultiWindow);
        webView.setInitialScale(initialScalePercent);
        webView.setTranslationX(hCenter);
        webView.setTranslationY(vCenter);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                IListener l = listener;
                if (l != null) l.onBeginLoad(url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                IListener l = listener;
                if (l != null) l.onLoaded(url);
            }
        });
        // Back: the listener first, then the page history; otherwise the key is not consumed
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) return false;
                IListener l = listener;
                if (l != null && l.onGoback()) return true;
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                return false;
            }
        });
        webView.addJavascriptInterface(new JsNativeCallBackInterface(), JS_NATIVE_CALLBACK_NAME);
        for (Map.Entry<String, Object> entry : jsInterfaces.entrySet()) {
            webView.addJavascriptInterface(entry.getValue(), entry.getKey());
        }
        root.mgWebviewContainer.addView(webView);
        applySize();
        root.SetIsNeedCloseButton(isNeedCloseButton);
        root.bringCloseBtnToFront();
    }

    void applySize() {
        if (webView == null) return;
        int w = width;
        int h = height;
        if (widthPercent > 0) {
            DisplayMetrics dm = AndroidUtil.getDisplayMetrics(currentActivityResolver.getCurrentActivity());
            w = (int) (dm.widthPixels * widthPercent);
            h = (int) (dm.heightPixels * heightPercent);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        webView.setLayoutParams(lp);
    }

    public void resize(final int w, final int h) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                width = w;
                height = h;
                widthPercent = heightPercent = -1;
                applySize();
            }
        }, false);
    }

    /** Sizes the web view to fractions of the screen, e.g. 0.9, 0.8. */
    public void resizeByPercent(final float widthPercent, final float heightPercent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                width = height = ViewGroup.LayoutParams.MATCH_PARENT;
                MgWebview.this.widthPercent = widthPercent;
                MgWebview.this.heightPercent = heightPercent;
                applySize();
            }
        }, false);
    }

    public void resizeFullScreen() {
        resize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void setMultiWindowSupport(final boolean isMultiWindow) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isSupportMultiWindow = isMultiWindow;
                if (webView != null) webView.getSettings().setSupportMultipleWindows(isMultiWindow);
            }
        }, false);
    }

    public void SetIsNeedCloseButton(final boolean isNeedCloseButton) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MgWebview.this.isNeedCloseButton = isNeedCloseButton;
                if (root != null) root.SetIsNeedCloseButton(isNeedCloseButton);
            }
        }, false);
    }

    public void AddCustomHeader(String key, String value) {
        customHeaders.put(key, value);
    }

    public void SetVisibility(final boolean visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (root == null) return;
                root.setVisibility(visible ? View.VISIBLE : View.GONE);
                if (visible) {
                    root.SetIsNeedCloseButton(isNeedCloseButton);
                    root.bringCloseBtnToFront();
                }
            }
        }, false);
    }

    /** Loads the url, sending the custom headers. */
    public void LoadURL(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) webView.loadUrl(url, new HashMap<>(customHeaders));
            }
        }, false);
    }

    public void EvaluateJS(final String js, final ValueCallback<String> callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (webView != null) webView.evaluateJavascript(js, callback);
            }
        }, false);
    }

    /** Kept, and registered now if the web view exists, else in Init. */
    public void addJavascriptInterface(final Object jsObject, final String name) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                jsInterfaces.put(name, jsObject);
                if (webView != null) webView.addJavascriptInterface(jsObject, name);
            }
        }, false);
    }

    /** Makes window[name] the string data in the page. */
    public void SetJsObject(String name, String data) {
        EvaluateJS("window[" + JSONObject.quote(name) + "]=" + JSONObject.quote(data) + ";", null);
    }

    /** Empties the shown page without a navigation, so no load events fire. */
    public void Clear() {
        EvaluateJS("document.open();document.close();", null);
    }

    public void Close() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (root != null) root.setVisibility(View.GONE);
            }
        }, false);
    }

    public void onClick_closeBtn() {
        Close();
        IListener l = listener;
        if (l != null) l.onClose();
    }

    public void Dispose() {
        jsNativeCallBacks.clear();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (root != null && root.getParent() instanceof ViewGroup) {
                    ((ViewGroup) root.getParent()).removeView(root);
                }
                if (webView != null) {
                    root.mgWebviewContainer.removeView(webView);
                    webView.removeAllViews();
                    webView.destroy();
                }
                webView = null;
                root = null;
            }
        }, false);
    }

    /** Gives the callback an id and keeps it; the id is used by genCodeJsNativeCallback. */
    public String registerJsNativeCallBack(IJsNativeCallBack callback) {
        String id = String.valueOf(jsNativeCallBackCounter.incrementAndGet());
        callback.setID(id);
        jsNativeCallBacks.put(id, callback);
        return id;
    }

    /** JavaScript that calls the callback with this id with the given (quoted) params. */
    public static String genCodeJsNativeCallback(String id, String... params) {
        JSONArray array = new JSONArray();
        if (params != null) {
            for (String param : params) array.put(param);
        }
        return "window." + JS_NATIVE_CALLBACK_NAME + ".onCallInJs(" + JSONObject.quote(id) + ","
                + JSONObject.quote(array.toString()) + ");";
    }

    class JsNativeCallBackInterface {
        @JavascriptInterface
        public void onCallInJs(String id, String paramsJson) throws JSONException {
            IJsNativeCallBack callback = jsNativeCallBacks.get(id);
            if (callback == null) return;
            JSONArray array = new JSONArray(paramsJson);
            String[] params = new String[array.length()];
            for (int i = 0; i < params.length; i++) {
                params[i] = array.isNull(i) ? null : array.getString(i);
            }
            callback.onCallInJs(params);
        }
    }

    /** Runs now when on the UI thread, else posts to it and, if wait, blocks until it has run. */
    static void runOnUiThread(final Runnable runnable, boolean wait) {
        if (AndroidUtil.isInUIThread()) {
            runnable.run();
            return;
        }
        final CountDownLatch done = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } finally {
                    done.countDown();
                }
            }
        });
        if (!wait) return;
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
