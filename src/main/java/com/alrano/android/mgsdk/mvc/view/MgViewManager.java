/*
 * Process-wide singleton that owns the SDK's login and payment views and shows them one at a time
 * inside a shared popup window. init must run first with the host Activity. It builds both views
 * and wires each view's close event to dismiss the popup. showLogin and showPayment go through
 * showView, which moves onto the UI thread when needed, makes the view visible and centres it on
 * the screen or on the root. The remaining public methods forward async login, sign-up and binding
 * results to the login view.
 */
package com.alrano.android.mgsdk.mvc.view;

import android.app.Activity;

import com.alrano.android.mgsdk.assi.AsyncResult;
import com.alrano.android.mgsdk.mvc.model.PaymentGoodsInfo;
import com.alrano.android.mgsdk.mvc.view.component.base.BaseView;
import com.alrano.android.mgsdk.mvc.view.component.custom.PopupWindowEx;
import com.alrano.android.mgsdk.mvc.view.component.login.LoginView;
import com.alrano.android.mgsdk.mvc.view.component.payment.PaymentView;
import com.alrano.util.DefaultContextResolver;
import com.alrano.util.android.AndroidUtil;
import com.alrano.util.event.EventHandler;

import java.util.ArrayList;

public class MgViewManager
{
	private static MgViewManager _instance = new MgViewManager();
	public static MgViewManager getInstance(){
		return _instance;
	}

	Activity activity;
	PopupWindowEx popupWindow;
	ArrayList<BaseView> views;

	LoginView loginView;
	PaymentView paymentView;


	public void init(Activity activity){
		this.activity = activity;

		loginView = new LoginView(activity);
		// The handler reads popupWindow only when a view hides, not at registration, so creating
		// the popup a few lines later still works; any hide of either view dismisses the popup.
		loginView.onCloseHandler.add(new EventHandler.Action() {
			@Override
			public void execute(Object sender, Object args) {
				popupWindow.dismiss();
			}
		});

		paymentView = new PaymentView(activity);
		paymentView.onCloseHandler.add(new EventHandler.Action() {
			@Override
			public void execute(Object sender, Object args) {
				popupWindow.dismiss();
			}
		});

		popupWindow = new PopupWindowEx(activity);

		views = new ArrayList<>();
		views.add(loginView);
		views.add(paymentView);

	}

	public void showLogin() {
		showView(loginView);

	}

	public void showPayment(PaymentGoodsInfo goodsinfo) {
		// The goods info is assigned before showView, so it is already on the view when the view
		// becomes visible.
		paymentView.goodsinfo = goodsinfo;
		showView(paymentView, true);
	}

	private void showView(final BaseView view) {
		showView(view, false);
	}

	private void showView(final BaseView view, final boolean showAtRoot) {
		if (isInUiThread())
			showViewInternal(view, showAtRoot);
		else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showViewInternal(view, showAtRoot);
				}
			});
		}
	}

	private void showViewInternal(BaseView view, boolean showAtRoot) {
		// Before init both views are null, so this call throws a NullPointerException.
		view.show();
		if (showAtRoot) {
			popupWindow.showAtCenterOfRoot(view);
		} else {
			popupWindow.showAtCenterOfScreen(view);
		}
	}

	private boolean isInUiThread() {
		return AndroidUtil.isInUIThread();
	}

	void runOnUiThread(Runnable runnable) {
		DefaultContextResolver.instance.runOnUiThread(runnable);
	}

	public void onUserLoginComplete(AsyncResult result) {
		loginView.onUserLoginComplete(result);
	}

	public void onSignUpComplete(AsyncResult result) {
		loginView.onSignUpComplete(result);
	}

	public void onOAuthFileInfoUpdate() {
		loginView.onOAuthFileInfoUpdate();
	}

	public LoginView getLoginView() {
		return loginView;
	}

	public PaymentView getPaymentView() {
		return paymentView;
	}

	public void onBindEmailAndSignInComplete(AsyncResult result) {
		loginView.onBindEmailAndSignInComplete(result);
	}
}
