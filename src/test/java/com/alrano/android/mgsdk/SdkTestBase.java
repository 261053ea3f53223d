package com.alrano.android.mgsdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alrano.android.mgsdk.h5.H5AppManager;
import com.alrano.android.mgsdk.mvc.model.MgModelManager;
import com.alrano.android.mgsdk.mvc.model.UserInfo;
import com.alrano.android.mgsdk.mvc.view.MgViewManager;
import com.alrano.android.mgsdk.mvc.view.component.login.LoginView;
import com.alrano.stubs.SdkServer;
import com.alrano.util.thread.TaskRunner;
import com.mg.yourcompany.MainActivity;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.Callable;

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
    protected static final SdkServer server = SdkServer.shared();
    protected ActivityController<MainActivity> app;

    @Before
    public void forgetEarlierSessions() {
        MgModelManager.getInstance().setAuthFileInfo(null);
        MgModelManager.getInstance().setUserInfo(new UserInfo());
    }

    @After
    public void closeApp() {
        if (app != null) {
            app.pause().stop().destroy();
        }
        waitFor(() -> TaskRunner.getDefault().getCurrentTaskCount() == 0);
    }

    /** MainActivity as the launcher starts it; returns once the SDK has opened the game page. */
    protected MainActivity startApp() {
        app = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> shadowOf(gamePage()).getLastLoadedUrl() != null);
        return app.get();
    }

    protected static WebView gamePage() {
        return webViewIn(H5AppManager.getInstance().getH5AppWebview().getWebviewRoot());
    }

    protected static LoginView loginPanel() {
        return MgViewManager.getInstance().getLoginView();
    }

    protected static boolean shown(View view) {
        return view.isAttachedToWindow() && view.getVisibility() == View.VISIBLE;
    }

    protected static WebView webViewIn(View view) {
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
            Class<?>[] types = new Class<?>[args.length];
            java.util.Arrays.fill(types, String.class);
            Method m = target.getClass().getMethod(method, types);
            m.setAccessible(true);
            return m.invoke(target, (Object[]) args);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Runs the main looper until the condition holds; the SDK's work arrives from its threads. */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
