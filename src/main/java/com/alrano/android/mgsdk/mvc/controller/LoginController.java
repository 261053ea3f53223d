/*
 * Wraps the account HTTP calls. Most methods run a blocking HttpXmlRequest inside Task.run and
 * parse the reply with an XmlParser handler. They then report through EventController, which calls
 * back into the on... methods here to update MgViewManager views and the platform processor. An
 * optional IAsynResultHandler gets the same result afterwards, on the task's thread.
 * getNewAccountAsync and allowRegisterAsync return the request's own RequestAsync task and
 * dispatch no event.
 */
package com.alrano.android.mgsdk.mvc.controller;

import com.alrano.android.assi.http.HttpArg;
import com.alrano.android.assi.http.HttpRequestData;
import com.alrano.android.mgsdk.MgAndroidSdkProcessor;
import com.alrano.android.mgsdk.assi.AsyncResult;
import com.alrano.android.mgsdk.assi.HttpStringRequest;
import com.alrano.android.mgsdk.assi.HttpXmlRequest;
import com.alrano.android.mgsdk.assi.IAsynResultHandler;
import com.alrano.android.mgsdk.assi.InitAsyncResult;
import com.alrano.android.mgsdk.assi.NewAccountAsyncResult;
import com.alrano.android.mgsdk.assi.UrlInvariant;
import com.alrano.android.mgsdk.assi.XmlParser;
import com.alrano.android.mgsdk.mvc.model.AppInfo;
import com.alrano.android.mgsdk.mvc.model.MgModelManager;
import com.alrano.android.mgsdk.mvc.view.MgViewManager;
import com.alrano.util.mix.EncryptUtil;
import com.alrano.util.mix.StringUtil;
import com.alrano.util.thread.Task;

public class LoginController {
    /**
     * The order is event dispatch first, then the caller's handler, both on the worker thread with
     * the same result; a null handler is allowed.
     */
    public Task<AsyncResult> signInAsync(final String account, final String password, final IAsynResultHandler handler)
    {
        return Task.run(new Task.ITaskMethod<AsyncResult>()
        {
            @Override
            public AsyncResult execute()
            {
                HttpRequestData data = new HttpRequestData(UrlInvariant.SignInUrl());
                data.getHttpArgs().add(new HttpArg("Account", account));
                // The password is MD5-and-Base64 encoded and every '-' replaced by '+'.
                // signUpAsync applies the identical step, so the two must change together or a new
                // account could not sign in.
                data.getHttpArgs().add(new HttpArg("Password", EncryptUtil.encodeMd5AndBase64(password).replace("-","+")));
                HttpXmlRequest<AsyncResult> httpRequest = new HttpXmlRequest<AsyncResult>(data);
                AsyncResult result = httpRequest.request(new XmlParser.HttpResponseHandler_ParseUserInfo(XmlParser.HttpResponseHandler_ParseUserInfo.HANDLE_TYPE_SIGN_IN));

                MgControllerManager.getInstance().getEventController().onSignInComplete(result);

                if (handler != null)
                {
                    handler.onResult(result);
                }
                return result;
            }
        });
    }

    /**
     * Takes no handler; the result reaches the views only through onSignUpComplete.
     */
    public Task<AsyncResult> signUpAsync(final String account, final String password)
    {
        return Task.run(new Task.ITaskMethod<AsyncResult>()
        {
            @Override
            public AsyncResult execute()
            {
                HttpRequestData data = new HttpRequestData(UrlInvariant.NormalSignUpUrl());
                data.getHttpArgs().add(new HttpArg("Account", account));
                data.getHttpArgs().add(new HttpArg("Password", EncryptUtil.encodeMd5AndBase64(password).replace("-","+")));

                HttpXmlRequest<AsyncResult> httpRequest = new HttpXmlRequest<AsyncResult>(data);
                AsyncResult result = httpRequest.request(new XmlParser.HttpResponseHandler_ParseUserInfo(XmlParser.HttpResponseHandler_ParseUserInfo.HANDLE_TYPE_SIGN_UP));

                MgControllerManager.getInstance().getEventController().onSignUpComplete(result);
                return result;
            }
        });
    }

    /**
     * The request is built on the caller's thread, and the result goes to no event or handler.
     */
    public Task<NewAccountAsyncResult> getNewAccountAsync()
    {
        HttpRequestData data = new HttpRequestData(UrlInvariant.GetNewAccount());
        HttpXmlRequest<NewAccountAsyncResult> httpRequest = new HttpXmlRequest<NewAccountAsyncResult>(data);
        return httpRequest.RequestAsync(new XmlParser.HttpResponseHandler_ParseNewAccount());
    }
    public Task<AsyncResult> allowRegisterAsync()
    {
        HttpRequestData data = new HttpRequestData(UrlInvariant.AllowRegisterUrl());
        // The token is read when this method is called, not when the request is sent, so it
        // carries whatever AppInfo holds at that moment, including after reInitMgSdkAsync clears
        // it.
        data.getHttpArgs().add(new HttpArg("token", MgModelManager.getInstance().getAppInfo().getToken()));

        HttpXmlRequest<AsyncResult> httpRequest = new HttpXmlRequest<AsyncResult>(data);
        Task<AsyncResult> task = httpRequest.RequestAsync(new XmlParser.HttpResponseHandler_ParseAllowRegister());
        return  task;
    }

    public Task<AsyncResult> signOutAsync()
    {
        return Task.run(new Task.ITaskMethod<AsyncResult>()
        {
            @Override
            public AsyncResult execute()
            {
                HttpRequestData data = new HttpRequestData(UrlInvariant.SignOutUrl());
                HttpXmlRequest<AsyncResult> httpRequest = new HttpXmlRequest<AsyncResult>(data);
                // The result is dispatched to onSignOutComplete, which is empty below, so nothing
                // reacts apart from the returned task.
                AsyncResult result = httpRequest.request(new XmlParser.HttpResponseHandler_ParseUserInfo(XmlParser.HttpResponseHandler_ParseUserInfo.HANDLE_TYPE_SIGN_OUT));
                MgControllerManager.getInstance().getEventController().onSignOutComplete(result);
                return result;
            }
        });
    }

    // 请求向该邮箱发送绑定邮箱所需的验证码
    public Task<AsyncResult> getCodeInBindEmailAsync(final String email) {
        // Null, empty or whitespace-only email throws on the caller's thread before the task
        // starts.
        if (StringUtil.isNullOrWhiteSpace(email)) throw new RuntimeException("getCodeInBindEmailAsync():email is null");

        return Task.run(new Task.ITaskMethod<AsyncResult>() {
            @Override
            public AsyncResult execute() {
                HttpRequestData data = new HttpRequestData(UrlInvariant.GetCodeInBindEmail());
                data.getHttpArgs().add(new HttpArg("email", email));
                data.getHttpArgs().add(new HttpArg("flag", "1"));
                HttpXmlRequest<AsyncResult> httpRequest = new HttpXmlRequest<AsyncResult>(data);
                // No event is fired; the caller has to read the result from the returned task.
                AsyncResult result = httpRequest.request(new XmlParser.HttpResponseHandler_ParseNewResult());

                return result;
            }
        });
    }

    /**
     * Uses the user-info parser without a handle type. onInitComplete calls it with a null
     * handler.
     */
    public Task<AsyncResult> getUserProfileAsync(final IAsynResultHandler handler) {
        return Task.run(new Task.ITaskMethod<AsyncResult>() {
            @Override
            public AsyncResult execute() {
                HttpRequestData data = new HttpRequestData(UrlInvariant.GetUserProfileUrl());
                HttpXmlRequest<AsyncResult> httpRequest = new HttpXmlRequest<AsyncResult>(data);
                AsyncResult result = httpRequest.request(new XmlParser.HttpResponseHandler_ParseUserInfo());

                MgControllerManager.getInstance().getEventController().onGetUserProfileComplete(result);
                if (handler != null) {
                    handler.onResult(result);
                }
                return result;
            }
        });
    }

    /**
     * Both inputs are checked on the caller's thread, so a blank email or code throws before any
     * request.
     */
    public Task<AsyncResult> bindEmailAndSignInAsync(final String email, final String code, final IAsynResultHandler handler) {
        if (StringUtil.isNullOrWhiteSpace(email)) throw new RuntimeException("bindEmailAndSignInAsync():Email");
        if (StringUtil.isNullOrWhiteSpace(code)) throw new RuntimeException("bindEmailAndSignInAsync():code");

        return Task.run(new Task.ITaskMethod<AsyncResult>() {
            @Override
            public AsyncResult execute() {
                HttpRequestData data = new HttpRequestData(UrlInvariant.BindEmailAndSignIn());
                data.getHttpArgs().add(new HttpArg("email", email));
                data.getHttpArgs().add(new HttpArg("code", code));
                HttpXmlRequest<AsyncResult> httpRequest = new HttpXmlRequest<AsyncResult>(data);
                AsyncResult result = httpRequest.request(new XmlParser.HttpResponseHandler_ParseNewResult());

                // Only on success is the email marked bound in the shared user model, followed by
                // the bind event and then the sign-in event, so views and the platform processor
                // treat it as a login. On failure only the handler sees the result.
                if (result.getIsCompleted()) {
                    MgModelManager.getInstance().getUserInfo().setBindEmail(true);
                    MgControllerManager.getInstance().getEventController().bindEmailAndSignInComplete(result);
                    MgControllerManager.getInstance().getEventController().onSignInComplete(result);
                }
                if (handler != null) {
                    handler.onResult(result);
                }
                return result;
            }
        });
    }

    /**
     * Fetches userUrl as plain text to see whether it loads. On success that URL becomes the
     * privacy URL, otherwise AppInfo's getPrivacynolanUrl value does. The update event fires in
     * both cases, before the handler.
     */
    public Task<AsyncResult<String>> privacyAsync(final String userUrl, final IAsynResultHandler handler) {
        Task<AsyncResult<String>> task = Task.run(new Task.ITaskMethod<AsyncResult<String>>() {
            @Override
            public AsyncResult<String> execute() {
                HttpRequestData data = new HttpRequestData(userUrl);
                HttpStringRequest<AsyncResult<String>> httpRequest = new HttpStringRequest<AsyncResult<String>>(data);
                AsyncResult<String> result = httpRequest.requestString();

                AppInfo appInfo = MgModelManager.getInstance().getAppInfo();
                if (result.getIsCompleted()) {
                    appInfo.setPrivacyUrl(userUrl);
                } else {
                    appInfo.setPrivacyUrl(appInfo.getPrivacynolanUrl());
                }

                MgControllerManager.getInstance().getEventController().onPrivacyUrlUpdated();
                if (handler != null) {
                    handler.onResult(result);
                }
                return result;
            }
        });
        return task;
    }

    public void onPrivacyUrlUpdated()
    {
        MgViewManager.getInstance().getLoginView().onPrivacyUrlUpdated();
    }

    /**
     * Starts the profile request whatever the init result was, then updates the login view. The
     * profile task runs separately, so the view can be updated before the profile arrives.
     */
    public void onInitComplete(InitAsyncResult result) {
        getUserProfileAsync(null);
        MgViewManager.getInstance().getLoginView().onInitComplete(result);
    }

    public void onGetUserProfileComplete(AsyncResult result)
    {
        MgViewManager.getInstance().getLoginView().onGetUserProfileComplete(result);
    }

    /**
     * Views are updated first, then the platform processor is told the completion flag.
     */
    public void onSignInComplete(AsyncResult result)
    {
        MgViewManager.getInstance().onUserLoginComplete(result);

        // Universal Windows Platform.
       MgAndroidSdkProcessor.getInstance().onLoginComplete_UWP(result.getIsCompleted());
    }

    /**
     * Sign-up reports through the same onLoginComplete_UWP call as sign-in.
     */
    public void onSignUpComplete(AsyncResult result)
    {
        MgViewManager.getInstance().onSignUpComplete(result);

        // Universal Windows Platform.
        MgAndroidSdkProcessor.getInstance().onLoginComplete_UWP(result.getIsCompleted());
    }

    /**
     * Empty: sign-out results go no further than this.
     */
    public void onSignOutComplete(AsyncResult result)
    {
    }

    public void bindEmailAndSignInComplete(AsyncResult result) {
        MgViewManager.getInstance().onBindEmailAndSignInComplete(result);
    }
}
