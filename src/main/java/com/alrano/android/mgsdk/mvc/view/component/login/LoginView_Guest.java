/*
 * Collects a guest account name and password, registers them through the login controller's
 * sign-up call inside a background task, and reports the outcome on the UI thread. The two text
 * fields are public so that the main login view can fill them with a generated account after
 * flipping here. The back button returns to the previous view. The guest-login button stays
 * disabled from the click until the completion handler runs, so one entry cannot start a second
 * sign-up while the first is pending.
 */
package com.alrano.android.mgsdk.mvc.view.component.login;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alrano.android.mgsdk.assi.AsyncResult;
import com.alrano.android.mgsdk.mvc.controller.MgControllerManager;
import com.alrano.android.mgsdk.mvc.model.MgModelManager;
import com.alrano.android.mgsdk.mvc.view.component.custom.HyperLinkTextView;
import com.alrano.unityandroidinteropmodule.R;
import com.alrano.util.DefaultContextResolver;
import com.alrano.util.mix.StringUtil;
import com.alrano.util.thread.Task;

public class LoginView_Guest extends LoginView_SubViewBase {
    private Object _CurrentUserId;
    public TextView userName;
    public TextView password;
    private Button backToLogin;
    private Button guestLogin;
    private HyperLinkTextView agreement;

    public LoginView_Guest(Context context, LoginView loginView) {
        super(context,loginView, R.layout.login_view_guest_layout);
        this.initView();

    }
    void initView()
    {
        agreement=findViewById(R.id.agreement);
        userName=findViewById(R.id.userName);
        password=findViewById(R.id.password);
        backToLogin=findViewById(R.id.backToLogin);
        backToLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(loginView!=null)
                    loginView.flipView_Prev();
            }
        });
        guestLogin=findViewById(R.id.guestLogin);
        guestLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onGuestLoginClick();
            }
        });
    }

    /**
     * An empty account or password ends the click silently and leaves the button enabled.
     * Otherwise the entered values are stored in the shared temp info before the sign-up starts,
     * so anything reading TempAccount and TempPsd sees this attempt.
     */
    void onGuestLoginClick() {
        String account = userName.getText().toString();
        String psd = password.getText().toString();
        if (StringUtil.isNullOrEmpty(account) || StringUtil.isNullOrEmpty(psd))
            return;
        MgModelManager.getInstance().getTempInfo().TempAccount = account;
        MgModelManager.getInstance().getTempInfo().TempPsd = psd;
        guestLogin.setEnabled(false);
        ShowLoadingBar();
        Task.run(new Task.ITaskMethod<AsyncResult>() {
            @Override
            public AsyncResult execute() {
               // The sign-up result is taken with getResult inside the task body. The completion
               // handler is called from here, not from the controller.
               Task<AsyncResult> task= MgControllerManager.getInstance().getLoginController().signUpAsync(account, psd);
               AsyncResult asyncResult= task.getResult();
               onGuestLoginComplete(asyncResult);
               return asyncResult;
            }
        });
    }

    private void onGuestLoginComplete(final AsyncResult asyncResult) {
        // The result arrives on the task's thread, so every widget change is posted to the UI
        // thread. The loading bar is hidden and the button re-enabled after both success and
        // failure.
        DefaultContextResolver.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (asyncResult.getIsCompleted()) {
                    displaySuccess("游客登录成功");
                    hide();

                }
                else
                {
                    displayError(asyncResult.getErrorInfo());
                }
                HideLoadingBar();
                guestLogin.setEnabled(true);

            }
        });
    }
    /**
     * Rebuilds the agreement link by putting the privacy URL from app info into the string
     * resource; it has to be called again whenever that URL changes.
     */
    public void onPrivacyUrlUpdated()
    {
        String url=MgModelManager.getInstance().getAppInfo().getPrivacyUrl();
        String text= getResources().getString(R.string.login_view_user_agreement_and_privacy_policy,url);
        agreement.setHtmlText(text);
    }

    private void HideLoadingBar() {
        hideLoadingBar();
    }

    private void ShowLoadingBar() {
        showLoadingBar();
    }

}
