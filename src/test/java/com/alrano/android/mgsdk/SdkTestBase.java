/*
 * Sets up and drives the app for the SDK tests. Each test is signed out in forgetEarlierSessions,
 * may launch the app with startApp, and is torn down in closeApp after background tasks settle.
 * Helpers create and sign in accounts on the shared server, find the game page and login panel,
 * and call the pages' JavaScript interfaces by reflection. waitFor is the one synchronisation
 * point that the other helpers and the tests use.
 */
package com.alrano.android.mgsdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alrano.android.assi.http.HttpArg;
import com.alrano.android.assi.http.HttpRequestData;
import com.alrano.android.mgsdk.assi.UrlInvariant;
import com.alrano.android.mgsdk.h5.H5AppManager;
import com.alrano.android.mgsdk.mvc.model.MgModelManager;
import com.alrano.android.mgsdk.mvc.model.UserInfo;
import com.alrano.android.mgsdk.mvc.view.MgViewManager;
import com.alrano.android.mgsdk.mvc.view.component.login.LoginView;
import com.alrano.android.mgsdk.mvc.view.component.login.LoginView_Main;
import com.alrano.stubs.SdkServer;
import com.alrano.unityandroidinteropmodule.R;
import com.alrano.util.mix.EncryptUtil;
import com.alrano.util.net.HttpClient;
import com.alrano.util.thread.TaskRunner;
import com.mg.yourcompany.MainActivity;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the stand-in server before the SDK reads its host, runs the app as Android would, and
 * plays the pages' part through the JavaScript interfaces the SDK registers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * One server serves all tests in the run, so accounts from earlier tests remain and new names
     * must be unique.
     */
    protected static final SdkServer server = SdkServer.shared();
    /**
     * Set by startApp; it stays null when a test never launches MainActivity, and closeApp then
     * skips the teardown.
     */
    protected ActivityController<MainActivity> app;

    @Before
    public void forgetEarlierSessions() {
        // The model manager is a singleton; resetting its auth info and user starts each test
        // signed out.
        MgModelManager.getInstance().setAuthFileInfo(null);
        MgModelManager.getInstance().setUserInfo(new UserInfo());
    }

    @After
    public void closeApp() {
        // Lets background requests finish first so none of them lands in the next test.
        waitFor(() -> TaskRunner.getDefault().getCurrentTaskCount() == 0);
        if (app != null) {
            app.pause().stop().destroy();
        }
    }

    /** MainActivity as the launcher starts it; returns once the SDK has opened the game page. */
    protected MainActivity startApp() {
        app = Robolectric.buildActivity(MainActivity.class).setup();
        // Half a second of main-looper time lets the SDK's delayed start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> shadowOf(gamePage()).getLastLoadedUrl() != null);
        return app.get();
    }

    /** The game page asks for login, as its script does; returns once the panel shows. */
    protected static LoginView askLogin() {
        callPage(gamePage(), "external", "notify", "login");
        waitFor(() -> shown(loginPanel()));
        return loginPanel();
    }

    static final AtomicInteger accounts = new AtomicInteger();

    /** A new account name for the shared server. */
    protected static String newAccountName() {
        // Time mod 100000 plus a counter; e.g. 1234567 ms and the third call give player_34567_3,
        // and the counter keeps names apart within a run.
        return "player_" + System.currentTimeMillis() % 100000 + "_" + accounts.incrementAndGet();
    }

    /** Stores an account on the server, signed as the SDK signs, outside the app's own flow. */
    protected static void createAccount(String account, String password) {
        HttpRequestData data = new HttpRequestData(UrlInvariant.NormalSignUpUrl());
        data.getHttpArgs().add(new HttpArg("Account", account));
        // The password is sent hashed with encodeMd5AndBase64.
        data.getHttpArgs().add(new HttpArg("Password", EncryptUtil.encodeMd5AndBase64(password)));
        data.getHttpArgs().add(new HttpArg("Token", MgModelManager.getInstance().getAppInfo().getToken()));
        HttpClient client = new HttpClient();
        // CreateUri signs the request with the app key, which is also sent in the appkey header.
        client.DefaultRequestHeaders.put("appkey", MgModelManager.getInstance().getAppInfo().getKey());
        client.Get(data.CreateUri()).EnsureSuccessStatusCode();
    }

    /** Fills the main screen's fields and taps sign in, as the player does. */
    protected static void signIn(LoginView_Main main, String account, String password) {
        ((TextView) main.findViewById(R.id.userName)).setText(account);
        ((TextView) main.findViewById(R.id.password)).setText(password);
        main.findViewById(R.id.signIn).performClick();
    }

    /** Signs a new account in on the login panel (asking for it when hidden); returns the name. */
    protected static String signInNewAccount() {
        String account = newAccountName();
        createAccount(account, "secret1");
        // Reuses the panel when it already shows; otherwise asks the page for it.
        signIn((shown(loginPanel()) ? loginPanel() : askLogin()).loginView_Main, account, "secret1");
        waitFor(() -> !shown(loginPanel()));
        return account;
    }

    /** What the game page is told on a login of the user the SDK now holds. */
    protected static String loginCallback() {
        UserInfo user = MgModelManager.getInstance().getUserInfo();
        // Account, id and token are JSON-quoted into MG_CallBack(...); tests compare the result
        // with the game page's last evaluated script.
        return "(function(){MG_CallBack(" + JSONObject.quote(user.getAccount()) + "," + JSONObject.quote(user.getId()) + ","
                + JSONObject.quote(user.getToken()) + ")})();";
    }

    protected static WebView gamePage() {
        return webViewIn(H5AppManager.getInstance().getH5AppWebview().getWebviewRoot());
    }

    protected static LoginView loginPanel() {
        return MgViewManager.getInstance().getLoginView();
    }

    protected static boolean shown(View view) {
        // A view counts as shown only if it is attached and VISIBLE itself; its parents'
        // visibility is not checked.
        return view.isAttachedToWindow() && view.getVisibility() == View.VISIBLE;
    }

    protected static WebView webViewIn(View view) {
        // Searches depth-first in child order; the first WebView found wins, and null means there
        // is none.
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webViewIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Calls a method of the object a page sees as window[name], as the page's script would. */
    protected static Object callPage(WebView webView, String name, String method, String... args) {
        try {
            Object target = shadowOf(webView).getJavascriptInterface(name);
            // Every parameter is typed String, so only a public method taking exactly args.length
            // Strings is found.
            Class<?>[] types = new Class<?>[args.length];
            java.util.Arrays.fill(types, String.class);
            Method m = target.getClass().getMethod(method, types);
            // Allows the call when the interface's class is not public.
            m.setAccessible(true);
            return m.invoke(target, (Object[]) args);
        } catch (ReflectiveOperationException e) {
            // Lookup and invocation failures, including an exception thrown by the method itself,
            // come back wrapped.
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until the condition holds; the SDK's work arrives from its threads. */
    protected static void waitFor(Callable<Boolean> condition) {
        // Gives up after 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                // Runs the main-thread work posted so far before each check.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    // An AssertionError is not an Exception, so it passes the catch below
                    // unwrapped.
                    throw new AssertionError("timed out waiting");
                }
                // Sleeping lets the SDK's threads make progress between checks.
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
