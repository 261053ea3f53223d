/*
 * The base class for login sub-panels, which keeps the owning LoginView and makes it the listener
 * for the frame's events. It sizes each panel to full width and content height, and hide() closes
 * the whole LoginView on the UI thread.
 */
package com.alrano.android.mgsdk.mvc.view.component.login;

import android.content.Context;
import android.view.ViewGroup;

import com.alrano.android.mgsdk.mvc.view.component.base.BaseView_Frame;
import com.alrano.util.DefaultContextResolver;
import com.alrano.util.android.AndroidUtil;

public class LoginView_SubViewBase extends BaseView_Frame {
    public LoginView loginView;
    protected LoginView_SubViewBase(Context context, LoginView loginView,int layoutId) {
        super(context, layoutId);
        this.loginView = loginView;
        // Subclasses may override this routing; LoginView_ThirdLogin clears it to null.
        frame.listener = loginView;
    }

    @Override
    protected void initView(int layoutId) {
        super.initView(layoutId);
        AndroidUtil.setLayoutParams(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void hide() {
        // A direct call on the UI thread hides at once, and a call from another thread is posted
        // to the UI thread.
        if (AndroidUtil.isInUIThread()) {
            this.loginView.hide();
        } else {
            DefaultContextResolver.instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loginView.hide();
                }
            });
        }
    }

}
