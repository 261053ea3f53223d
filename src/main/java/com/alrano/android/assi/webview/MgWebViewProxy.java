/*
 * Fronts an MgWebview that is created at construction but only initialized on first use. Most
 * public calls run initWebview, which passes the activity resolver, size, center, scale and
 * multi-window settings to Init, applies any percent size, and then registers this proxy as the
 * listener. The webview's load and close callbacks come back through onBeginLoad, onLoaded and
 * onClose, and are re-published on the three EventHandler fields. After dispose, guarded calls
 * return early or return null. open(url) holds off showing the webview until the next load
 * completes.
 */
package com.alrano.android.assi.webview;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.webkit.ValueCallback;

import com.alrano.util.DefaultContextResolver;
import com.alrano.util.android.AndroidUtil;
import com.alrano.util.android.ICurrentActivityResolver;
import com.alrano.util.event.EventHandler;

public class MgWebViewProxy  implements MgWebview.IListener {

    /**
     * Set by dispose; once true, the guarded methods below return before touching the nulled
     * webview.
     */
    boolean isDisposed = false;
    boolean webviewIsInited = false;//webview在第一次使用时才初始化
    public MgWebview webview;
    public int initialHorizontalCenter = 0;
    public int initialVerticalCenter = 0;
    public float initialScaleX = 1; // 初始缩放X值
    public float initialScaleY = 1; // 初始缩放Y值
    public boolean isSupportMultiWindow = false;
    /**
     * Values of -1 mean unset; initWebview applies the percent size only when both lie in (0,1],
     * e.g. 0.5 and 0.8 apply, while -1 and 0.8 do not.
     */
    public float webViewWidthPercent = -1;
    public float webViewHeightPercent = -1;

    public EventHandler EVENT_URL_BEGIN_LOAD = new EventHandler();
    public EventHandler EVENT_URL_LOADED = new EventHandler();
    public EventHandler EVENT_WINDOW_CLOSED = new EventHandler();
    /**
     * Set by open(url) and cleared in onLoaded after it shows the webview, so only the first
     * completed load after that call makes it visible.
     */
    public boolean isSetWebviewVisibleAfterUrlLoadedOnce;

    protected int webViewWidth;
    protected int webViewHeight;
    ICurrentActivityResolver currentActivityResolver;

    public MgWebViewProxy(int w, int h)
    {
        this.webViewWidth = w;
        this.webViewHeight = h;
        webview = new MgWebview();
        currentActivityResolver = DefaultContextResolver.instance;
    }

    /**
     * A width and height of -1 go unchanged into Init when the webview is first initialized.
     */
    public MgWebViewProxy()
    {
        this(-1,-1);
    }

    public void setCurrentActivityResolver(ICurrentActivityResolver resolver){
        currentActivityResolver = resolver;
    }

    /**
     * Goes through getWebview, so asking for the root also triggers initialization.
     */
    public MgWebviewCustomView getWebviewRoot() {
        if (isDisposed) return null;
        return getWebview().getWebviewRoot();
    }

    public MgWebview getWebview() {

        if (isDisposed) return null;
        initWebview();
        return webview;
    }

    public void executeJS(String js, ValueCallback<String> callback)
    {
        if (isDisposed) return;
        initWebview();
        // Wrapping the script in an immediately invoked function keeps its var declarations local,
        // e.g. "var a=1" runs as "(function(){var a=1})();".
        StringBuilder sb = new StringBuilder();
        sb.append("(function(){");
        sb.append(js);
        sb.append("})();");
        webview.EvaluateJS(sb.toString(),callback);
    }

    public String registerJsNativeCallBack(MgWebview.IJsNativeCallBack callback)
    {
        initWebview();
        return webview.registerJsNativeCallBack(callback);
    }

    public static String genCodeJsNativeCallback(String callbackId, String... param){
        return MgWebview.genCodeJsNativeCallback(callbackId,param);
    }

    /**
     * Sets the flag first, so any guarded call after this returns at its guard instead of reaching
     * the nulled webview.
     */
    public void dispose() {
        isDisposed = true;
        if (this.webview != null) {
            this.webview.Dispose();
            this.webview = null;
        }
    }

    public void close() {
        if (isDisposed) return;
        initWebview();
        webview.Close();
        // The close event is raised here directly, in addition to the onClose listener path.
        EVENT_WINDOW_CLOSED.execute(this, null);
    }

    public void load(String url)
    {
        if (isDisposed) return;
        initWebview();
        webview.LoadURL(url);
    }

    public void open() {
        if (isDisposed) return;
        initWebview();
        webview.SetVisibility(true);
    }

    /**
     * Unlike open(), this does not change visibility here; onLoaded shows the webview once this
     * page finishes loading.
     */
    public void open(String url) {
        if (isDisposed) return;
        initWebview();
        webview.LoadURL(url);
        isSetWebviewVisibleAfterUrlLoadedOnce = true;
    }

    public void setVisibility(Boolean visible) {
        if (isDisposed) return;
        initWebview();
        webview.SetVisibility(visible);
    }

    public void SetIsNeedCloseButton(Boolean isNeedCloseButton) {
        if (isDisposed) return;
        //设置创建时即可赋值，不需要初始化之后
        webview.SetIsNeedCloseButton(isNeedCloseButton);
    }

    public void setJsObject(String name, String data) {
        if (isDisposed) return;
        initWebview();
        webview.SetJsObject(name, data);
    }

    public void addJavascriptInterface(Object jsObject, String name)
    {
        if (isDisposed) return;
        initWebview();
        webview.addJavascriptInterface(jsObject,name);
    }

    /**
     * Goes to the webview without initWebview, so headers can be added before Init runs.
     */
    public void AddCustomHeader(String key, String value) {
        if (isDisposed) return;
        webview.AddCustomHeader(key, value);
    }

    public void initWebview() {
        if (isDisposed) return;
        if (!webviewIsInited)
        {
            //必须先赋值才不会初始化mgwebview导致无法更新解析器
            webview.SetCurrentActivityResolver(currentActivityResolver);
            // Init must run before resizeByPercent and setListener; webviewIsInited is set last,
            // so the whole block runs only once per proxy.
            webview.Init(this.initialHorizontalCenter, this.initialVerticalCenter, this.webViewWidth, this.webViewHeight, this.initialScaleX, this.initialScaleY, this.isSupportMultiWindow);
            if (webViewWidthPercent>0 && webViewWidthPercent<=1 && webViewHeightPercent
                    >0 && webViewHeightPercent <=1)
            {
                webview.resizeByPercent(webViewWidthPercent,webViewHeightPercent);
            }
            webview.setListener(this);

            webviewIsInited = true;
        }
    }

    /**
     * Skips initWebview, so it acts on the webview as it stands; the percent fields only take
     * effect through initWebview.
     */
    public void resizeByPercent(float widthPercent,float heightPercent)
    {
        if (isDisposed) return;
        webview.resizeByPercent(widthPercent,heightPercent);
    }

    public void resize(int w, int h)
    {
        if (isDisposed) return;
        webview.resize(w,h);
    }

    public void resizeFullScreen()
    {
        if (isDisposed) return;
        webview.resizeFullScreen();
    }

    public void html_window_alert(String msg)
    {
        if (isDisposed) return;
        initWebview();
        // msg is inserted unquoted, so it must already be a JavaScript expression: passing 'hi'
        // with its quotes yields alert('hi').
        webview.EvaluateJS("alert(" + msg + ")",null);
    }

    public void setMultiWindowSupport(boolean isMultiWindow)
    {
        webview.setMultiWindowSupport(isMultiWindow);
    }

    @Override
    public void onLoaded(String url) {
        if (isDisposed) return;
        // One-shot: the flag is cleared before showing, so later loads leave visibility alone.
        if (isSetWebviewVisibleAfterUrlLoadedOnce) {
            isSetWebviewVisibleAfterUrlLoadedOnce = false;
            webview.SetVisibility(true);
        }
        EVENT_URL_LOADED.execute(this, url);
    }

    @Override
    public void onBeginLoad(String url) {
        if (isDisposed) return;
        EVENT_URL_BEGIN_LOAD.execute(this, url);
    }

    @Override
    public boolean onGoback() {
        return false;
    }

    @Override
    public void onClose() {
        if (isDisposed) return;
        EVENT_WINDOW_CLOSED.execute(this, null);
    }

    /**
     * Reads metrics for whatever activity the resolver returns now; calling
     * setCurrentActivityResolver after initialization changes this, but not the resolver already
     * handed to the webview.
     */
    protected DisplayMetrics getDisplayMetrics(){
        return AndroidUtil.getDisplayMetrics(getCurrentActivity());
    }

    protected Activity getCurrentActivity() {
        return currentActivityResolver.getCurrentActivity();
    }

    public void clearPage(){
        webview.Clear();
    }
}
