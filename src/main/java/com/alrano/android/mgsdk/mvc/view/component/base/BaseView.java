/*
 * Abstract base for the SDK's popup views. Show and hide both go through one setVisibility
 * override, which runs on the UI thread (posting there when called from elsewhere). It then calls
 * the showImpl/onShow or hideImpl/onHide hooks. Hiding also hides the lazily created loading bar
 * and fires onCloseHandler, which is how owners learn that the view closed. displaySuccess shows a
 * toast only while isDebug is true.
 */
package com.alrano.android.mgsdk.mvc.view.component.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrano.android.mgsdk.mvc.view.component.custom.MgLoadingBar;
import com.alrano.util.DefaultContextResolver;
import com.alrano.util.android.AndroidUtil;
import com.alrano.util.event.EventHandler;

public abstract class BaseView extends FrameLayout implements IBaseView
{
	MgLoadingBar loadingBar;
	public EventHandler onCloseHandler = new EventHandler();
	public boolean isDebug = true;

	public BaseView(@NonNull Context context) {
		this(context, null);
	}

	public BaseView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BaseView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		this(context, attrs, defStyleAttr, 0);
	}

	public BaseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/** 懒加载 loadingBar
	 */
	protected  MgLoadingBar getLoadingBar(){
		if (loadingBar == null) {
			loadingBar = new MgLoadingBar(getContext());
			// The loading bar is created once, reused afterwards and keeps this view as its
			// outsideView.
			loadingBar.outsideView = this;
		}
		return loadingBar;
	}

	protected void hideLoadingBar() {
		if (loadingBar != null)
			loadingBar.hide();
	}

	protected void showLoadingBar() {
		getLoadingBar();
		loadingBar.show();
	}

	public void displaySuccess(final String msg) {
		if (!isDebug)
			return;

		if (AndroidUtil.isInUIThread()) {
			AndroidUtil.showToast(msg);
		}
		else {
			DefaultContextResolver.instance.runOnUiThread(new Runnable() {
				public void run() {
					AndroidUtil.showToast(msg);
				}
			});
		}
	}

	@Override
	public void show() {
		setVisibility(VISIBLE);
	}

	@Override
	public void hide() {
		setVisibility(GONE);
	}

	@Override
	public void setVisibility(final int visibility) {
		if (AndroidUtil.isInUIThread()) {
			super.setVisibility(visibility);
			// Any value other than VISIBLE, INVISIBLE as well as GONE, takes the hide branch and
			// fires onCloseHandler.
			if (visibility == VISIBLE) {
				showImpl();
				onShow();
			}
			else {
				hideImpl();
				onHide();
			}
		}
		else {
			DefaultContextResolver.instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// BaseView.super skips this override, so the posted call does not post itself
					// again.
					BaseView.super.setVisibility(visibility);
					if (visibility == VISIBLE) {
						showImpl();
						onShow();
					}
					else {
						hideImpl();
						onHide();
					}
				}
			});
		}
	}

	protected void showImpl() {
	}

	protected void hideImpl() {
	}

	public void onHide() {
		hideLoadingBar();
		onCloseHandler.execute(this, null);
	}

	public void onShow() {
	}
}//class
