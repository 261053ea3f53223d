/*
 * Hosts the login panel. Five sub-views are held in a ViewFlipperEx and navigated with a back
 * stack. A third-party login view is added directly to this view and starts hidden. Every flipper
 * navigation call calls onShow on the sub-view it brings up, but only while this panel is visible.
 * The panel also forwards results from the SDK controllers and model to the sub-views that display
 * them. The constructor builds everything and then hides the panel. showImpl opens on the
 * sign-continue page when saved users exist, with the main page as its back target.
 */
package com.alrano.android.mgsdk.mvc.view.component.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.alrano.android.mgsdk.assi.AsyncResult;
import com.alrano.android.mgsdk.mvc.model.MgModelManager;
import com.alrano.android.mgsdk.mvc.model.OAuthFileInfo;
import com.alrano.android.mgsdk.mvc.view.component.base.BaseView;
import com.alrano.android.mgsdk.mvc.view.component.custom.MgFrame;
import com.alrano.android.mgsdk.mvc.view.component.custom.ViewFlipperEx;
import com.alrano.unityandroidinteropmodule.R;
import com.alrano.util.DefaultContextResolver;
import com.alrano.util.event.EventHandler;

public class LoginView extends BaseView implements MgFrame.IEvent_Listener {
    public LoginView_Main loginView_Main;
    public LoginView_Sign_Up loginView_Sign_Up;
    public LoginView_Guest loginView_Guest;
    public LoginView_Sign_Continue loginView_Sign_Continue;
    public LoginView_Bind_Email loginView_bind_email;
    public LoginView_ThirdLogin thirdLoginView;

    public LoginView(Context context) {
        this(context, null, 0, 0);
    }
    /**
     * init must run before hide(), because hiding may reach methods that expect the flipper and
     * sub-views to exist.
     */
    public LoginView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
        hide();
    }

    public FrameLayout contentRoot;
    private ViewFlipperEx flipper;
    private void init(Context context) {
        inflate(context, R.layout.login_view_layout, this);
        contentRoot = (FrameLayout) findViewById(R.id.contentRoot);

        loginView_Main = new LoginView_Main(context, this);
        loginView_Sign_Up = new LoginView_Sign_Up(context, this);
        loginView_Guest = new LoginView_Guest(context, this);
        loginView_Sign_Continue = new LoginView_Sign_Continue(context, this);
        loginView_bind_email = new LoginView_Bind_Email(context,this);
        thirdLoginView = new LoginView_ThirdLogin(context,this);
        {
            flipper = (ViewFlipperEx) this.findViewById(R.id.viewFlipper);
            Animation left_in_login_view = AnimationUtils.loadAnimation(context, R.anim.left_in_login_view);
            Animation right_out_login_view = AnimationUtils.loadAnimation(context, R.anim.right_out_login_view);
            Animation right_in_login_view = AnimationUtils.loadAnimation(context, R.anim.right_in_login_view);
            Animation left_out_login_view = AnimationUtils.loadAnimation(context, R.anim.left_out_login_view);
            // The out-animations start at once. Each in-animation waits half the duration of the
            // out-animation that plays with it: left-in waits for right-out on back navigation,
            // and right-in waits for left-out on forward navigation. For example, a 400 ms
            // right-out delays left-in by 200 ms.
            flipper.setFlipAnimLeftRight(
                    left_in_login_view, (int)(right_out_login_view.getDuration() * 0.5),
                    right_out_login_view, 0,
                    right_in_login_view, (int)(left_out_login_view.getDuration() * 0.5),
                    left_out_login_view, 0);
        }

        // Order matters here, because setCurSubView below resolves loginView_Main by its index in
        // the flipper.
        addSubview(loginView_Main);
        addSubview(loginView_Sign_Up);
        addSubview(loginView_Guest);
        addSubview(loginView_Sign_Continue);
        addSubview(loginView_bind_email);
        setCurSubView(loginView_Main, null);

        thirdLoginView.setVisibility(GONE);
        // Kept out of the flipper, so the back stack and flip animations never involve this view.
        addView(thirdLoginView);
        // a third-party login that succeeded closes the whole panel
        thirdLoginView.CloseParentWindow.add(new EventHandler.Action() {
            @Override
            public void execute(Object sender, Object args) {
                hide();
            }
        });
    }

    /**
     * onShow runs before the switch, and it is skipped while the panel is hidden.
     */
    public void setCurSubView(LoginView_SubViewBase curView, LoginView_SubViewBase parentView){
        onShowView(curView);
        flipper.setCurSubView(curView, parentView);
    }

    public void setCurSubViewToSignContinue(){
        setCurSubView(loginView_Sign_Continue, loginView_Main);
    }

    public void setCurSubViewToMain(){
        setCurSubView(loginView_Main, null);
    }

    /**
     * Only LoginView_SubViewBase instances should be added, because onShowView casts whatever the
     * flipper shows to that type.
     */
    public void addSubview(View subview) {
        flipper.addView(subview);
    }

    public void flipView_Next(View view){
        // onShow is called before the flip starts, so the sub-view can refresh itself while it
        // slides in.
        onShowView(view);
        flipper.flipView_Next(view);
    }

    /**
     * Here onShow runs after the flip, because the target is only known once it has been popped. A
     * null result from an empty stack is ignored.
     */
    public void flipView_Prev(){
        View view = flipper.flipView_Prev();
        onShowView(view);
    }

    void onShowView(View view){
        // While the panel is hidden, navigation still changes the flipper but skips onShow. The
        // onShow override below catches up with the current view when the panel appears.
        if (getVisibility() != VISIBLE)
            return;
        if (view == null)
            return;
        LoginView_SubViewBase itemView = (LoginView_SubViewBase)view;
        if (itemView != null){
            itemView.onShow();
        }
    }

    void flipView(View view, Boolean flipLeft){
        flipper.flipView(view, flipLeft);
    }

    @Override
    public boolean onTopMenuLeftClick(View view) {
        flipView_Prev();
        return true;
    }

    @Override
    public boolean onTopMenuRightClick(View view) {
        hide();
        return true;
    }

    @Override
    public void showImpl() {
        OAuthFileInfo authFileInfo = MgModelManager.getInstance().getAuthFileInfo();
        // Only a non-empty saved user list switches the page. Otherwise the panel keeps whichever
        // sub-view is current.
        if (authFileInfo != null && authFileInfo.ComboUserList != null && authFileInfo.ComboUserList.size() > 0){
            setCurSubViewToSignContinue();
        }
    }

    @Override
    public void onShow() {
        // Brings the current flipper view up to date, since onShowView skipped it while the panel
        // was hidden.
        super.onShow();
        onShowView(flipper.getCurrentView());
    }

    public void onInitComplete(AsyncResult asyncResult) {
        loginView_Main.onInitComplete(asyncResult);
        loginView_Sign_Continue.onInitComplete(asyncResult);
        thirdLoginView.onInitComplete(asyncResult);
    }

    public void onUserLoginComplete(AsyncResult asyncResult) {
        loginView_Main.onUserLoginComplete(asyncResult);
    }

    public void onSignUpComplete(AsyncResult asyncResult) {
        loginView_Sign_Up.onSignUpComplete(asyncResult);
    }

    public void onOAuthFileInfoUpdate() {
        loginView_Sign_Continue.onAuthFileInfoUpdate();
    }

    public void onPrivacyUrlUpdated(){
        // The three sub-views update their agreement text, and that work is posted to the UI
        // thread because it changes views.
        DefaultContextResolver.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loginView_Guest.onPrivacyUrlUpdated();
                loginView_Sign_Up.onPrivacyUrlUpdated();
                loginView_bind_email.onPrivacyUrlUpdated();
            }
        });
    }

    public void onGetUserProfileComplete(AsyncResult result){
        loginView_Sign_Continue.onGetUserProfileComplete(result);
    }

    public void onBindEmailAndSignInComplete(AsyncResult result){
        loginView_Sign_Continue.onBindEmailAndSignInComplete(result);
    }
}
