/*
 * Runs the first login screen: account and password sign-in, a button to the sign-up view, a guest
 * path, and a row of third-party login icons. Sign-in goes through the login controller's
 * callback, and widgets are updated on the UI thread. The guest path flips to the guest view at
 * once; a background task then checks that registering is allowed, requests a new account and
 * copies it into the guest view's fields. onInitComplete must run after app info is loaded,
 * because it builds the forgot-password link and the third-party icons from that info.
 */
package com.alrano.android.mgsdk.mvc.view.component.login;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.alrano.android.assi.http.IAsyncResult;
import com.alrano.android.mgsdk.assi.AsyncResult;
import com.alrano.android.mgsdk.assi.IAsynResultHandler;
import com.alrano.android.mgsdk.assi.NewAccountAsyncResult;
import com.alrano.android.mgsdk.assi.UrlInvariant;
import com.alrano.android.mgsdk.mvc.controller.MgControllerManager;
import com.alrano.android.mgsdk.mvc.model.MgModelManager;
import com.alrano.android.mgsdk.mvc.model.ThirdLogin;
import com.alrano.android.mgsdk.mvc.view.component.custom.HyperLinkTextView;
import com.alrano.unityandroidinteropmodule.R;
import com.alrano.util.DefaultContextResolver;
import com.alrano.util.android.AndroidUtil;
import com.alrano.util.android.IPredicate;
import com.alrano.util.mix.StringUtil;
import com.alrano.util.thread.Task;

import java.util.ArrayList;

public class LoginView_Main extends LoginView_SubViewBase {

    private Button signIn;
    private Button signUp;
    private Button guest;
    private HyperLinkTextView forgetPassword;
    private EditText userName;
    private EditText password;
    private LinearLayout gridOtherSignIn;

    public LoginView_Main(Context context, LoginView loginView) {
        super(context,loginView, R.layout.login_view_main_layout);
        this.initView();
    }

    void initView() {
        userName = (EditText) findViewById(R.id.userName);
        password = (EditText) findViewById(R.id.password);
        signIn = findViewById(R.id.signIn);
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onSignInClick();
            }
        });
        signUp = findViewById(R.id.signUp);
        signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loginView != null)
                    loginView.flipView_Next(loginView.loginView_Sign_Up);
            }
        });
        guest = findViewById(R.id.guest);
        guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onGuestClick();
            }
        });
        forgetPassword = findViewById(R.id.forgetPassword);
        gridOtherSignIn= findViewById(R.id.thirdViewLayout);
    }

    /**
     * Either field empty means nothing happens and no error is shown. Otherwise the previous error
     * is hidden, and the button stays disabled until the controller's callback runs on the UI
     * thread.
     */
    void onSignInClick() {
        String account = userName.getText().toString();

        String psd = password.getText().toString();
        if (StringUtil.isNullOrEmpty(account) || StringUtil.isNullOrEmpty(psd))
            return;
        MgModelManager.getInstance().getTempInfo().TempAccount = account;
        MgModelManager.getInstance().getTempInfo().TempPsd = psd;
        this.hideError();
        signIn.setEnabled(false);
        MgControllerManager.getInstance().getLoginController().signInAsync(account, psd, new IAsynResultHandler() {
            @Override
            public void onResult(IAsyncResult iAsyncResult) {
                // The cast requires the controller to pass an AsyncResult; any other type throws
                // ClassCastException on the callback's thread.
                final AsyncResult asyncResult = (AsyncResult) iAsyncResult;
                DefaultContextResolver.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        signIn.setEnabled(true);
                        if (asyncResult.getIsCompleted())
                        {
                            displaySuccess("登录成功");
                            hide();
                        }
                        else {
                            displayError(asyncResult.getErrorInfo());
                        }
                        signIn.setEnabled(true);
                    }
                });
            }
        });
    }

    /**
     * Takes the controller's answer through getResult, which is why it is called from the
     * background task in onGuestClick. On refusal it shows the error and returns false.
     */
    private boolean isAllowRegister()
    {
        Task<AsyncResult> task=MgControllerManager.getInstance().getLoginController().allowRegisterAsync();

        AsyncResult asyncResult=task.getResult();
        if (asyncResult.getIsCompleted() == true)
            return true;
        displayError(asyncResult.getErrorInfo());

        return false;
    }

    /**
     * The guest view is shown before the background check, so a refused registration or a failed
     * account request leaves the user on the guest view with an error and without generated
     * credentials.
     */
    void onGuestClick() {
              flipToGuestView();
        Task.run(new Task.ITaskVoidMethod() {
            @Override
            public void execute() {
                if(!isAllowRegister())
                    return;
                Task<NewAccountAsyncResult> task=MgControllerManager.getInstance().getLoginController().getNewAccountAsync();
                final NewAccountAsyncResult asyncResult=task.getResult();
                onGuestComplete(asyncResult);
            }
        });
    }

    /**
     * Works from any thread: the flip runs directly when already on the UI thread and is posted
     * there otherwise.
     */
    private void flipToGuestView() {
        if(AndroidUtil.isInUIThread())
        {
            flipToGUestViewInternal();
        }
        else
        {
            DefaultContextResolver.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    flipToGUestViewInternal();
                }
            });
        }
    }

    private void flipToGUestViewInternal() {
        if(loginView!=null)
            loginView.flipView_Next(loginView.loginView_Guest);
    }

    /**
     * Writes directly into the guest view's public fields, so loginView must be non-null here,
     * unlike in the flip helpers, which check it.
     */
    public void onGuestComplete(final NewAccountAsyncResult newAccountAsyncResult) {
        DefaultContextResolver.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (newAccountAsyncResult.getIsCompleted()) {
                    loginView.loginView_Guest.userName.setText(newAccountAsyncResult.getAccount());
                    loginView.loginView_Guest.password.setText(newAccountAsyncResult.getPsd());
                } else {
                    displayError(newAccountAsyncResult.getErrorInfo());
                }
            }
        });

    }

    /**
     * A failed init leaves the forgot-password link and the icon row untouched. The link target is
     * the authentication URI with "?action=retrieve" appended.
     */
    public void onInitComplete(AsyncResult asyncResult) {

        if (asyncResult.getIsCompleted()) {
            DefaultContextResolver.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String url=MgModelManager.getInstance().getAppInfo().getAuthenticationUri()+"?action=retrieve";
                    String text= getResources().getString(R.string.login_view_forget_password,url);
                    forgetPassword.setHtmlText(text);
                    initThridView();
                }
            });
        }
    }

    public void initThridView()
    {
        // Removes only ImageView children, so repeated init calls replace earlier icons instead of
        // stacking them, while other children stay.
        AndroidUtil.removeChildren(this.gridOtherSignIn, new IPredicate<View>()
        {
            @Override
            public boolean test(View view)
            {
                return view instanceof ImageView;
            }
        },false);
        ArrayList<ThirdLogin> lstThirdLogin= MgModelManager.getInstance().getAppInfo().getLstThirdLogin();
        int len=lstThirdLogin.size();
        // The whole row is hidden when app info lists no third-party logins.
        if(len>0)
            this.gridOtherSignIn.setVisibility(View.VISIBLE);
        else
            this.gridOtherSignIn.setVisibility(View.GONE);
        for(int i=0;i<len;++i)
        {
            ThirdLogin thirdLogin=lstThirdLogin.get(i);
          final   AppCompatImageView image=new AppCompatImageView(getContext());
            // Each icon is 100 by 100 pixels and carries the provider id as its tag, which
            // onThirdLoginClick reads back.
            image.setLayoutParams(new ViewGroup.LayoutParams(100,100));
            image.setTag(thirdLogin.getId());
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onThirdLoginClick(image);
                }
            });
            thirdLogin.getIconLoader().attachBitmapTo(image);
            gridOtherSignIn.addView(image);
        }
    }
    /**
     * The tag must be a String, either a bare name or name_<x>X<y>. For example, "abc_64X64"
     * splits into "abc" and "64X64", both size halves parse, and "abc" is used. "abc_64" and
     * "a_b_c" return without action, and a non-numeric size throws NumberFormatException.
     */
    public void onThirdLoginClick(ImageView view)
    {
        String obj=(String) view.getTag();
        String[] parts=obj.split("_");
        String tag;
        if(parts.length==1)
            tag=parts[0];
        else if(parts.length==2) {
            tag = parts[0];
            // tag has the form "name_<x>X<y>"; the size part must parse as two numbers
            String[] s=parts[1].split("X");
            if(s.length==2)
            {
                Double.parseDouble(s[0]);
                Double.parseDouble(s[1]);
            }
            else
                return;
        }
        else
            return;
        // The ZhiJi tag opens nothing here. Every other tag opens the third-party login view at
        // the third-party URL, with tag and app token appended; for "abc" the URL ends in
        // "&tag=abc&token=" followed by the token.
        if(!tag.equals("ZhiJi")) {
            String url=  UrlInvariant.ThirdUrl()+"&tag="+tag+"&token="+MgModelManager.getInstance().getAppInfo().getToken();
            this.loginView.thirdLoginView.show(url);
        }
    }
    public void onUserLoginComplete(AsyncResult asyncResult) {

    }


}
