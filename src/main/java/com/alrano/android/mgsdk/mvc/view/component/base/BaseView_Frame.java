/*
 * Base view whose content sits inside an inflated MgFrame, which receives this view as its
 * contained view; errors are shown and cleared through that frame.
 */
package com.alrano.android.mgsdk.mvc.view.component.base;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrano.android.mgsdk.mvc.view.component.custom.MgFrame;
import com.alrano.unityandroidinteropmodule.R;

public class BaseView_Frame extends BaseView
{
	public MgFrame frame;

	protected BaseView_Frame(@NonNull Context context, int frameResource) {
		super(context);
		initView(frameResource);
	}

	protected void initView(int frameResource) {
		// The root of frameResource must be an MgFrame, or this cast throws.
		frame = (MgFrame) inflate(getContext(), frameResource, null);
		frame.setContainedView(this);
		addView(frame);
	}

	protected TextView createErrorText() {
		return (TextView)findViewById(R.id.errorText);
	}

	public void displayError(String err) {
		frame.displayError(err);
	}

	public void hideError() {
		frame.hideError();
	}

	@Override
	public void onShow() {
		// Each show clears an error left over from a previous display.
		hideError();
	}
}
