/*
 * Provides a form that binds an email address and signs in with a verification code. GetCode
 * validates the address. It then disables its button, blocks on the controller's request inside a
 * background Task, and posts the result back to the UI thread. On success, the button shows a
 * countdown driven by GetCodeTimer and is re-enabled only when the timer ends. On failure, it is
 * re-enabled at once. bindEmailAndSignIn sends the address and code with a callback. That callback
 * hands off to the UI thread, reports the outcome, and always clears the loading bar and
 * re-enables the button.
 */
package com.alrano.android.mgsdk.mvc.view.component.login;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alrano.android.assi.http.IAsyncResult;
import com.alrano.android.mgsdk.assi.AsyncResult;
import com.alrano.android.mgsdk.assi.IAsynResultHandler;
import com.alrano.android.mgsdk.mvc.controller.LoginController;
import com.alrano.android.mgsdk.mvc.controller.MgControllerManager;
import com.alrano.android.mgsdk.mvc.model.MgModelManager;
import com.alrano.android.mgsdk.mvc.view.component.custom.HyperLinkTextView;
import com.alrano.unityandroidinteropmodule.R;
import com.alrano.util.DefaultContextResolver;
import com.alrano.util.mix.MgTimer;
import com.alrano.util.mix.StringUtil;
import com.alrano.util.thread.Task;

public class LoginView_Bind_Email extends LoginView_SubViewBase {

    GetCodeTimer _GetCodeTimer;
    private EditText txtBindNumber;
    private EditText txtCode;
    private Button btnGetCode, btnBindAndSignin;
    private HyperLinkTextView agreement;
    public LoginView_Bind_Email(Context context, LoginView loginView) {
        super(context, loginView, R.layout.login_view_bind_email_layout);
        initView();
    }

    /**
     * The timer is built here, after inflation, because its constructor reads string resources.
     */
    void initView(){
        agreement = (HyperLinkTextView) findViewById(R.id.agreement);

        _GetCodeTimer = new GetCodeTimer();

        btnBindAndSignin = (Button) findViewById(R.id.bindEmailAndSignIn);
        btnBindAndSignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindEmailAndSignIn();
            }
        });

        txtBindNumber = (EditText) findViewById(R.id.txtBindNumber);
        txtCode = (EditText) findViewById(R.id.code);
        btnGetCode = (Button) findViewById(R.id.getCode);
        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetCode();
            }
        });
    }

    void GetCode(){
        hideError();
        // An empty value is reported before the format check, so each case shows its own message.
        final String bindNumber = txtBindNumber.getText().toString();
        if (StringUtil.isNullOrEmpty(bindNumber)){
            displayError(getResources().getString(R.string.login_view_bind_email_empty_input));
            return;
        } else if (!StringUtil.checkEmail(bindNumber)){
            displayError(getResources().getString(R.string.login_view_bind_email_bad_email));
            return;
        }

        // The button stays disabled until the request fails or the countdown ends, so a second
        // request cannot start meanwhile.
        btnGetCode.setEnabled(false);

        final LoginController loginController = MgControllerManager.getInstance().getLoginController();
        Task.run(new Task.ITaskVoidMethod() {
            @Override
            public void execute() {
                // getResult() blocks, which is why the call runs inside Task. The result is then
                // handed to the UI thread, because the completion handler changes views.
                final AsyncResult result = loginController.getCodeInBindEmailAsync(bindNumber).getResult();
                DefaultContextResolver.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onGetCodeInBindEmailAsyncComplete(result);
                    }
                });
            }
        });
    }

    private void onGetCodeInBindEmailAsyncComplete(AsyncResult result) {
        if (result.getIsCompleted()) {
            // Sets the first countdown label right away, so the button does not wait for the first
            // timer tick. onTick then replaces it.
            btnGetCode.setText(getResources().getString(R.string.login_view_bind_email_sent_code) + " 60");
            _GetCodeTimer.start();
        } else {
            displayError(result.getErrorInfo());
            btnGetCode.setEnabled(true);
        }
    }

    void bindEmailAndSignIn(){

        String bindNumber = txtBindNumber.getText().toString();
        String code = txtCode.getText().toString();
        // Returns without an error message or any state change when either field is empty, so the
        // button stays enabled.
        if (StringUtil.isNullOrEmpty(bindNumber) || StringUtil.isNullOrEmpty(code)){
            return;
        }
        hideError();
        btnBindAndSignin.setEnabled(false);
        showLoadingBar();

        LoginController loginController = MgControllerManager.getInstance().getLoginController();
        loginController.bindEmailAndSignInAsync(bindNumber, code, new IAsynResultHandler() {
            @Override
            public void onResult(final IAsyncResult result) {
                // The callback thread is not assumed to be the UI thread, so all view updates are
                // posted there.
                DefaultContextResolver.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (result.getIsCompleted()) {
                            displaySuccess("绑定邮箱成功");
                            hide();
                        } else {
                            displayError(((AsyncResult)result).getErrorInfo());
                        }
                        // Runs on success and on failure alike, so the loading bar never stays up
                        // and the button always comes back.
                        hideLoadingBar();
                        btnBindAndSignin.setEnabled(true);
                    }
                });
            }
        });
    }

    public void onPrivacyUrlUpdated(){
        // The privacy URL is formatted into the string resource as an argument, and the result is
        // rendered as HTML by the agreement view.
        String url = MgModelManager.getInstance().getAppInfo().getPrivacyUrl();
        //service agreement
        String xml = getResources().getString(R.string.login_view_user_agreement_and_privacy_policy_bind_email, url);
        agreement.setHtmlText(xml);
    }

    /**
     * Drives the "sent" countdown on btnGetCode and restores the "get code" label and enabled
     * state when the timer ends.
     */
    class GetCodeTimer implements MgTimer.IMgTimerListener {
        MgTimer timer;
        String sent, get_code;
        public GetCodeTimer(){
            timer = new MgTimer(0, 1000, 60);
            timer.setListener(this);
            sent = getResources().getString(R.string.login_view_bind_email_sent_code);
            get_code = getResources().getString(R.string.login_view_bind_email_get_code);
        }
        public void start(){
            timer.start();
        }
        @Override
        public void onBegin(MgTimer timer) {

        }

        @Override
        public void onTick(MgTimer timer) {
            // The remaining seconds come from the timer's repeat count. For example, a count of 1
            // shows "sent 59", and a count of 60 would show 0.
            final int leftTime = 60 - timer.getCurRepeatCount();
            DefaultContextResolver.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btnGetCode.setText( sent + " " + leftTime);
                }
            });
        }

        @Override
        public void onEnd(final MgTimer timer) {
            // The label and enabled state are changed on the UI thread. The timer is stopped in
            // the same step, so start() can run again for the next request.
            DefaultContextResolver.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    btnGetCode.setText( get_code);
                    btnGetCode.setEnabled(true);
                    timer.stop();
                }
            });
        }
    }
}
