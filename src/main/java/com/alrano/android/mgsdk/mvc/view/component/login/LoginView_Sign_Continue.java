/*
 * Lets a user resume with an account already saved in the auth file info. A spinner lists the
 * saved accounts, and choosing one fills the name and password fields from the stored entry.
 * Continue first signs out any current session and then signs in with the selected account's saved
 * password. The user-center and set-password links are built once app init completes, and the
 * bind-email and set-password notices follow the user profile flags. The UserSpinner must be
 * created after userComboBox is found, because its constructor attaches the listener and items to
 * it.
 */
package com.alrano.android.mgsdk.mvc.view.component.login;

import android.content.Context;
import android.text.InputType;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alrano.android.assi.http.IAsyncResult;
import com.alrano.android.assi.lib.niceSpinner.src.NiceSpinner;
import com.alrano.android.mgsdk.assi.AsyncResult;
import com.alrano.android.mgsdk.assi.IAsynResultHandler;
import com.alrano.android.mgsdk.mvc.controller.MgControllerManager;
import com.alrano.android.mgsdk.mvc.model.MgModelManager;
import com.alrano.android.mgsdk.mvc.model.OAuthFileInfo;
import com.alrano.android.mgsdk.mvc.model.UserInfo;
import com.alrano.android.mgsdk.mvc.view.component.custom.HyperLinkTextView;
import com.alrano.unityandroidinteropmodule.R;
import com.alrano.util.DefaultContextResolver;
import com.alrano.util.event.EventHandler;
import com.alrano.util.mix.CollectionUtil;
import com.alrano.util.mix.StringUtil;
import com.alrano.util.thread.Task;
import com.alrano.util.thread.ThreadConditionWaiter;

import java.util.ArrayList;
import java.util.HashMap;

public class LoginView_Sign_Continue extends LoginView_SubViewBase {
    private TextView userName;
    private TextView password;
    private Button continueLogin;
    private Button switchToMain;
    private HyperLinkTextView bindEmail;
    private HyperLinkTextView noticeSetPassword;
    HyperLinkTextView userCenter;
    UserSpinner    userSpinner;
    private NiceSpinner userComboBox;
    ThreadConditionWaiter signOutCompleteWaiter = new ThreadConditionWaiter();
    private HyperLinkTextView agreement;
    CheckBox mCbDisplayPassword;
    public LoginView_Sign_Continue(Context context, LoginView loginView) {
        super(context,loginView, R.layout.login_view_sign_continue_layout);
        this.initView();


    }

    void initView() {
        userName = (TextView) findViewById(R.id.userName);
        password = (TextView) findViewById(R.id.password);
        mCbDisplayPassword=(CheckBox)(findViewById(R.id.cbDisplayPassword));
        // Applied once before the listener is attached, so the field's input type matches the
        // checkbox's initial state.
        onCbDisplayPasswordChecked(mCbDisplayPassword.isChecked());
        mCbDisplayPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                onCbDisplayPasswordChecked(checked);
            }
        });
        continueLogin = (Button) findViewById(R.id.continueLogin);
        continueLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onContinueLoginClick();
            }
        });
        bindEmail = (HyperLinkTextView) findViewById(R.id.bindEmail);
        bindEmail.cmdHandler.add(new EventHandler.Action() {
            @Override
            public void execute(Object sender, Object arg) {
                if (!("bindEmail".equals(arg)))
                    return;
                if (loginView != null) loginView.flipView_Next(loginView.loginView_bind_email);
            }
        });
        noticeSetPassword = (HyperLinkTextView) findViewById(R.id.noticeSetPassword);

        switchToMain = (Button) findViewById(R.id.switchToMain);
        switchToMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (loginView != null) loginView.flipView_Prev();
            }
        });
        userComboBox =  findViewById(R.id.userNameCombobox);

        // Created after userName, password and userComboBox are looked up, because the constructor
        // fills userComboBox and its listener writes to the two text fields.
        userSpinner=new UserSpinner(DefaultContextResolver.instance.getCurrentActivity());
        userCenter=(HyperLinkTextView)(findViewById(R.id.userCenter));
        agreement=(HyperLinkTextView)(findViewById(R.id.agreement));

    }
    /**
     * Both branches keep TYPE_CLASS_TEXT, so only the masking variation changes between visible
     * and hidden.
     */
    private void onCbDisplayPasswordChecked(boolean checked)
    {
        if(checked)
        {
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
        else
        {
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    void setNoticeSetPasswordLink()
    {
        String url=MgModelManager.getInstance().getAppInfo().getAuthenticationUri()+"?action=setting";
        String text= getResources().getString(R.string.login_view_notice_set_password,url);
        noticeSetPassword.setHtmlText(text);
    }
    void setUserCenterLink()
    {
        // The link embeds the current app token and is rebuilt only through onInitComplete, so a
        // later token change is not reflected until that runs again.
        String url="https://api.vendor.example/uc/index"+"?token="+MgModelManager.getInstance().getAppInfo().getToken();
        String text= getResources().getString(R.string.login_view_user_center,url);
        userCenter.setHtmlText(text);
    }

    public void onInitComplete(AsyncResult asyncResult) {
        DefaultContextResolver.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setUserCenterLink();
                setNoticeSetPasswordLink();
            }
        });

    }

    /**
     * A failed profile load leaves the notices as they were.
     */
    public void onGetUserProfileComplete(AsyncResult asyncResult) {

        if (asyncResult.getIsCompleted() == false) return;
        DefaultContextResolver.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateNotice();
            }
        });
    }

    /**
     * Notices change only when the user info has an account. The bind-email link shows while no
     * email is bound, and the set-password notice shows while the password is not protected.
     */
    private void updateNotice() {
        UserInfo userInfo = MgModelManager.getInstance().getUserInfo();
        if (!StringUtil.isNullOrEmpty(userInfo.getAccount())) {
            bindEmail.setVisibility(userInfo.getBindEmail() ? View.GONE : View.VISIBLE);
            noticeSetPassword.setVisibility(!userInfo.getPasswordProtected() ? View.VISIBLE:View.GONE);
        }
    }

    /**
     * The selection is read on the UI thread before the wait starts, so a spinner change during
     * sign-out does not change which account is used. A null task means no one was signed in, and
     * the sign-in follows without waiting.
     */
    private void onContinueLoginClick() {
       final Task<Void> task= signOut();
        final Pair<String,String>  pr= userSpinner.getCurrentSelected();
       // the sign-out is waited for off the UI thread; the sign-in then starts on it
       Task.run(new Task.ITaskVoidMethod() {
           @Override
           public void execute() {
               if(task!=null)
                   task.getResult();
               DefaultContextResolver.instance.runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       signIn(pr.first,pr.second);
                   }
               });
           }
       });

    }

    /**
     * Rejects a null or empty account or password, so an account with no stored password does
     * nothing. The callback acts only on success, showing a message and hiding the view.
     */
    void signIn(String account, String psd) {
        if (StringUtil.isNullOrEmpty(account) || StringUtil.isNullOrEmpty(psd))
            return;
        MgModelManager.getInstance().getTempInfo().TempAccount = account;
        MgModelManager.getInstance().getTempInfo().TempPsd = psd;
        this.hideError();
        MgControllerManager.getInstance().getLoginController().signInAsync(account, psd, new IAsynResultHandler() {
            @Override
            public void onResult(IAsyncResult iAsyncResult) {
                if (iAsyncResult.getIsCompleted()) {

                    displaySuccess("继续登录成功");
                    hide();
                }


            }
        });
    }

    /**
     * Returns null when no user is signed in, which onContinueLoginClick treats as nothing to wait
     * for. Otherwise the returned task finishes only after onSignOutComplete has posted its UI
     * update.
     */
    Task<Void> signOut() {
        if (!MgModelManager.getInstance().getUserInfo().getIsSignedIn()) return null;

        Task<Void> task = Task.run(new Task.ITaskVoidMethod() {
            @Override
            public void execute() {
                Task<AsyncResult> task = MgControllerManager.getInstance().getLoginController().signOutAsync();
                final AsyncResult result = task.getResult();
                onSignOutComplete(result);
            }
        });

        return task;
    }

    /**
     * hideLoadingBar runs after both outcomes; an error is shown only on failure.
     */
    private void onSignOutComplete(final AsyncResult result) {
        DefaultContextResolver.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.getIsCompleted() == false) {
                    displayError(result.getErrorInfo());
                }
                hideLoadingBar();
            }
        });
    }



    /**
     * The auth info is read on the caller's thread, but the spinner is refilled on the UI thread.
     */
    public void onAuthFileInfoUpdate() {


        final OAuthFileInfo info=MgModelManager.getInstance().getAuthFileInfo();
        DefaultContextResolver.instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                userSpinner.setItems(DefaultContextResolver.instance.getCurrentActivity(),info.getAccounts());

            }
        });
    }

    /**
     * Unlike onGetUserProfileComplete, this calls updateNotice on the calling thread instead of
     * posting it to the UI thread.
     */
    public void onBindEmailAndSignInComplete(AsyncResult asyncResult) {
        if (asyncResult.getIsCompleted() == false)
            return;
        updateNotice();
    }

    /**
     * Each time the view is shown, the notices are refreshed and the first saved account is
     * selected.
     */
    @Override
    public void onShow() {
        updateNotice();
        userComboBox.setSelectedIndex(0);
    }

    /**
     * Wraps userComboBox: it keeps the last account array and maps a selected account name back to
     * its saved password through the auth file info.
     */
    class UserSpinner {
        String[] mItems;
        ArrayAdapter<String> adapter;
        public UserSpinner(Context context) {
            userComboBox.setOnItemSelectedListener(new SpinnerSelectedListener());


            OAuthFileInfo  info=MgModelManager.getInstance().getAuthFileInfo();
            setItems(DefaultContextResolver.instance.getCurrentActivity(),info.getAccounts());
            userComboBox.setSelectedIndex(0);

        }
        /**
         * A null array keeps the spinner's previous data source, although mItems is still set to
         * null.
         */
        void  setItems(Context context,String[] items)
        {
            mItems=items;
            if(mItems==null)
                return;
            ArrayList<String> dataSet = new ArrayList<>(mItems.length);
            CollectionUtil.addArrayToList(dataSet, mItems);
            userComboBox.attachDataSource(dataSet);
        }

        /**
         * Pairs the selected item's text with the password that the auth file info stores for that
         * account.
         */
        public Pair<String,String> getCurrentSelected()
        {
            OAuthFileInfo info=MgModelManager.getInstance().getAuthFileInfo();
            String account=           userComboBox.getSelectedItem().toString();
            String psd= info.findPsdByAccount(account);
            return new Pair<>(account,psd);
        }
        private class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
                OAuthFileInfo info=MgModelManager.getInstance().getAuthFileInfo();
                String account=(String)userComboBox.getItem(pos);
                // The stored entry is a map with "account" and "psd" keys; both fields are filled
                // from it rather than from the spinner text.
                HashMap<String, String> map=info.findAccount(account).element;
                password.setText(map.get("psd"));
                userName.setText(map.get("account"));

                System.out.println("onItemSelected:" + account);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
                System.out.println("onNothingSelected");
            }
        }
    }

}
