/*
 * A sign-up panel inside the login view that checks the entered account and password locally, then
 * registers them through the login controller on a background task. A valid submit stores both
 * values in the model's temp info, clears any error, disables the button and shows the loading
 * bar. onSignUpComplete then returns to the UI thread and shows either a success message or the
 * error. On success it also closes the whole login view, and in every case it restores the bar and
 * the button. onPrivacyUrlUpdated refills the agreement text from the app info's privacy URL.
 */
package com.alrano.android.mgsdk.mvc.view.component.login;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alrano.android.mgsdk.assi.AsyncResult;
import com.alrano.android.mgsdk.mvc.controller.MgControllerManager;
import com.alrano.android.mgsdk.mvc.model.MgModelManager;
import com.alrano.android.mgsdk.mvc.view.component.custom.HyperLinkTextView;
import com.alrano.unityandroidinteropmodule.R;
import com.alrano.util.DefaultContextResolver;
import com.alrano.util.mix.StringUtil;
import com.alrano.util.thread.Task;

public class LoginView_Sign_Up extends LoginView_SubViewBase {
    private EditText userName;
    private EditText password;
    private HyperLinkTextView agreement;
    private Button signUp;

    /**
     * The superclass constructor inflates the sign-up layout and wires the frame to loginView;
     * initView then binds the widgets by id.
     */
    public LoginView_Sign_Up(Context context, LoginView loginView) {
        super(context, loginView, R.layout.login_view_sign_up_layout);
        initView();
    }

    /**
     * This takes no argument, so it does not override initView(int) in the base class; the
     * constructor calls it after super returns.
     */
    void initView() {
        agreement = (HyperLinkTextView) findViewById(R.id.agreement);
        userName = (EditText) findViewById(R.id.userName);
        password = (EditText) findViewById(R.id.password);
        signUp = (Button) findViewById(R.id.signUp);
        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSignUpClick();
            }
        });
    }

    private void onSignUpClick() {
        final String account = userName.getText().toString();
        final String pwd = password.getText().toString();
        // Empty input returns silently, with no error message and no request.
        if (StringUtil.isNullOrEmpty(account) || StringUtil.isNullOrEmpty(pwd))
            return;
        // The account is checked before the password, and the first failing check shows its own
        // error and stops the submit.
        if(!ValidateAccountChar(account))
            return;
        if(!ValidatePasswordChar(pwd))
            return;
        // Both values are written to the shared temp info before the request, whatever its
        // outcome.
        MgModelManager.getInstance().getTempInfo().TempAccount = account;
        MgModelManager.getInstance().getTempInfo().TempPsd = pwd;
        hideError();
        // The button stays disabled until onSignUpComplete re-enables it, which blocks repeat
        // submits while a request is pending.
        signUp.setEnabled(false);
        ShowLoadingBar();
        signUpAsync(account, pwd);
    }


    private void signUpAsync(final String account, final String password) {
        Task.run(new Task.ITaskVoidMethod() {
            @Override
            public void execute() {
                // getResult() blocks this worker thread, never the UI thread, until the
                // controller's sign-up finishes.
                AsyncResult result = MgControllerManager.getInstance().getLoginController().signUpAsync(account, password).getResult();
                onSignUpComplete(result);
            }
        });
    }

    /**
     * This is reached on the worker thread, so every view change is posted to the UI thread.
     */
    public void onSignUpComplete(final AsyncResult result) {
        DefaultContextResolver.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.getIsCompleted())
                {
                    displaySuccess("注册成功");
                    // hide() is inherited from LoginView_SubViewBase and closes the owning
                    // LoginView, not only this panel.
                    hide();
                }
                else
                {
                    displayError(result.getErrorInfo());
                }
                // These run after both branches, so the loading bar and the button are always
                // restored.
                HideLoadingBar();
                signUp.setEnabled(true);
            }
        });
    }


    /**
     * 校验账号长度(6-30)及字符是否合法
     */
    private boolean ValidateAccountChar(String userName) {
        // Length is checked before characters: 5 or 31 characters give the length error, and 6 to
        // 30 go on to StringUtil.checkUserName.
        int len = userName.length();
        if (len < 6 || len > 30) {
            displayError(getResources().getString(R.string.login_view_sign_up_account_len_error));
            return false;
        } else {
            if (!StringUtil.checkUserName(userName)) {
                displayError(getResources().getString(R.string.login_view_sign_up_user_name_error));
                return false;
            }
        }
        return true;
    }

    /**
     * 校验密码长度(6-30)及字符是否合法
     */
    private boolean ValidatePasswordChar(String password) {
        // Same rule as the account: outside 6 to 30 characters shows the length error, otherwise
        // StringUtil.checkPassword decides.
        int len = password.length();
        if (len < 6 || len > 30) {
            displayError(getResources().getString(R.string.login_view_sign_up_password_length_error));
            return false;
        } else {
            if (!StringUtil.checkPassword(password)) {
                displayError(getResources().getString(R.string.login_view_sign_up_password_error));
                return false;
            }
        }
        return true;
    }


    private void HideLoadingBar() {
        hideLoadingBar();
    }

    private void ShowLoadingBar() {
        showLoadingBar();
    }

    /**
     * The format string takes the privacy URL as its argument, so this must run again whenever the
     * app info's privacy URL changes.
     */
    public void onPrivacyUrlUpdated()
    {
        String privacyUrl = MgModelManager.getInstance().getAppInfo().getPrivacyUrl();
        String policeHtml = getResources().getString(R.string.login_view_user_agreement_and_privacy_policy, privacyUrl);
        agreement.setHtmlText(policeHtml);
    }
}
