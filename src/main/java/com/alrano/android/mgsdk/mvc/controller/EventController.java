/*
 * Central dispatch for controller events: each method forwards a result to the controller or view
 * manager that handles it. Those are looked up through the MgControllerManager singleton on every
 * call. Several handlers in LoginController and AppController are reached only through here.
 */
package com.alrano.android.mgsdk.mvc.controller;

import com.alrano.android.mgsdk.assi.AsyncResult;
import com.alrano.android.mgsdk.assi.InitAsyncResult;
import com.alrano.android.mgsdk.mvc.view.MgViewManager;

public class EventController  {

    /**
     * Order matters. AppController clears its pending re-init marker and may start market init.
     * Only then does LoginController request the user profile and update the login view.
     */
    public void onInitComplete(final InitAsyncResult result)
    {
        MgControllerManager.getInstance().getAppController().onInitComplete(result);
        MgControllerManager.getInstance().getLoginController().onInitComplete(result);
    }

    public void onInitMarketComplete(final InitAsyncResult result) {
        MgControllerManager.getInstance().getAppController().onInitMarketComplete(result);
    }

    public void onSignInComplete(AsyncResult result)
    {
        MgControllerManager.getInstance().getLoginController().onSignInComplete(result);
    }

    public void onSignUpComplete(AsyncResult result)
    {
        MgControllerManager.getInstance().getLoginController().onSignUpComplete(result);
    }

    public void onSignOutComplete(AsyncResult result)
    {
        MgControllerManager.getInstance().getLoginController().onSignOutComplete(result);
    }

    /**
     * Sign-in file changes go straight to the view layer, with no controller in between.
     */
    public void onOAuthFileInfoUpdate()
    {
        MgViewManager.getInstance().onOAuthFileInfoUpdate();
    }

    public void onPrivacyUrlUpdated()
    {
        MgControllerManager.getInstance().getLoginController().onPrivacyUrlUpdated();
    }

    public void onGetUserProfileComplete(AsyncResult result)
    {
        MgControllerManager.getInstance().getLoginController().onGetUserProfileComplete(result);
    }

    /**
     * Empty: a pay channel result is dropped here.
     */
    public void onGetPayChannelComplete(AsyncResult result)
    {
    }

    public void bindEmailAndSignInComplete(AsyncResult result)
    {
        MgControllerManager.getInstance().getLoginController().bindEmailAndSignInComplete(result);
    }
}
