/*
 * Layout that wraps one contained view under a header bar with left and right buttons, a title and
 * an error text. Construction reads the header attributes, inflates the header layout and then
 * wires the buttons. initHeader must therefore run before initSelf, or the button fields are still
 * null. Button clicks go to the optional listener along with the contained view, and the right
 * button hides the parent unless the listener returns true. displayError and hideError may be
 * called from any thread and post to the UI thread when needed.
 */
package com.alrano.android.mgsdk.mvc.view.component.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrano.unityandroidinteropmodule.R;
import com.alrano.util.DefaultContextResolver;
import com.alrano.util.android.AndroidUtil;

public class MgFrame extends LinearLayout
{
	public Button topMenuRight;
	public TextView topMenuTitle;
	public Button topMenuLeft;

	public TextView errorText;

	/**
	 * Optional. With no listener, the left button does nothing and the right button always hides
	 * the parent.
	 */
	public IEvent_Listener listener;
	/** 这个frame 应该只用来包含唯一的View实例
	 */
	public View containedView;

	public MgFrame(Context context) {
		this(context, null);
	}

	public MgFrame(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MgFrame(Context context, AttributeSet attrs, int defStyleAttr) {
		this(context, attrs, defStyleAttr, 0);
	}

	public MgFrame(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context, attrs);
	}

	public void setContainedView(View view) {
		containedView = view;
	}

	public View getContainedView() {
		return containedView;
	}

	public void initView(Context context, AttributeSet attrs) {
		initHeader(context, attrs);
		initSelf();
	}

	void initSelf() {
		setBackgroundResource(R.drawable.background_login_view);


		topMenuLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The left button ignores the listener's return value and, unlike the right
				// button, has no default action.
				if (listener != null)
					listener.onTopMenuLeftClick(containedView);
			}
		});
		topMenuRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean intercept = false;
				if (listener != null)
					intercept = listener.onTopMenuRightClick(containedView);
				if (!intercept) {
					// In BaseView_Frame the parent is the owning BaseView, so this GONE runs its
					// hide hooks and fires onCloseHandler.
					if (getParent() != null)
						((ViewGroup)getParent()).setVisibility(View.GONE);
				}
			}
		});
	}

	void initHeader(Context context, AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LoginViewHeadBar);
		// Each header part defaults to hidden when its attribute is absent. Hidden here means
		// INVISIBLE, which keeps the header's spacing.
		Boolean isLeftVisible = a.getBoolean(R.styleable.LoginViewHeadBar_left_btn_visible, false);
		Boolean isRightVisible = a.getBoolean(R.styleable.LoginViewHeadBar_right_btn_visible, false);
		Boolean isTitleVisible = a.getBoolean(R.styleable.LoginViewHeadBar_title_visible, false);
		// The title stays empty when title_text is not set.
		String titleText = "";
		if (a.hasValue(R.styleable.LoginViewHeadBar_title_text)) {
			titleText = a.getString(R.styleable.LoginViewHeadBar_title_text);
		}
		a.recycle();
		// The header is inflated into this layout, so the findViewById calls below find its
		// widgets.
		inflate(context, R.layout.login_view_header_layout, this);
		topMenuRight = (Button) findViewById(R.id.top_menu_right);
		topMenuLeft = (Button) findViewById(R.id.top_menu_left);
		topMenuTitle = (TextView) findViewById(R.id.top_menu_title);
		errorText = (TextView) findViewById(R.id.errorText);
		if (isLeftVisible) {
			topMenuLeft.setVisibility(VISIBLE);
		}else {
			topMenuLeft.setVisibility(INVISIBLE);
		}
		if (isRightVisible) {
			topMenuRight.setVisibility(VISIBLE);
		}else {
			topMenuRight.setVisibility(INVISIBLE);
		}
		if (isTitleVisible) {
			topMenuTitle.setVisibility(VISIBLE);
		}else {
			topMenuTitle.setVisibility(INVISIBLE);
		}
		topMenuTitle.setText(titleText);
	}

	public void showLeft(boolean show) {
		// Unlike the header setup, hiding here uses GONE, so the button also gives up its space.
		if (show)
			topMenuLeft.setVisibility(VISIBLE);
		else
			topMenuLeft.setVisibility(GONE);
	}

	public void showRight(boolean show) {
		if (show)
			topMenuRight.setVisibility(VISIBLE);
		else
			topMenuRight.setVisibility(GONE);
	}

	public void displayError(final String err) {
		if (AndroidUtil.isInUIThread()) {
			displayErrorInternal(err);
		}
		else {
			DefaultContextResolver.instance.runOnUiThread(new Runnable() {
				public void run() {
					displayErrorInternal(err);
				}
			});
		}
	}

	public void hideError() {
		if (AndroidUtil.isInUIThread()) {
			hideErrorInternal();
		}
		else {
			DefaultContextResolver.instance.runOnUiThread(new Runnable() {
				public void run() {
					hideErrorInternal();
				}
			});
		}
	}

	protected void displayErrorInternal(String err) {
		// Skipped when the header layout has no errorText view.
		if (errorText != null) {
			errorText.setVisibility(VISIBLE);
			errorText.setText(err);
		}
	}

	protected void hideErrorInternal() {
		if (errorText != null) {errorText.setVisibility(GONE);}
	}


	public interface IEvent_Listener {
		boolean onTopMenuLeftClick(View v);
		/**
		 * @return true if handled; otherwise the parent view is hidden
		 */
		boolean onTopMenuRightClick(View v);
	}


}//class
