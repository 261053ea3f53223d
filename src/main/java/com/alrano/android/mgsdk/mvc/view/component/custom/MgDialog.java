package com.alrano.android.mgsdk.mvc.view.component.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;

import com.alrano.util.android.AndroidUtil;

public class MgDialog extends Dialog
{
	/**
	 * Dim amount used while the background is visible. 0 means no dimming.
	 */
	public float defualtDim = 0.2f;

	public MgDialog(Context context) {
		super(context);
	}

	boolean _isOutsideClickable = false;
	public boolean isBackgroundVisible() {
		return _isBackgroundVisible;
	}

	/**
	 * dims the background behind the dialog when visible.
	 */
	public void setBackgroundVisible(boolean backgroundVisible) {
		_isBackgroundVisible = backgroundVisible;
		Window window = getWindow();
		if (_isBackgroundVisible) {
			window.setDimAmount(defualtDim);
		}
		else {
			window.setDimAmount(0);
		}
	}

	boolean _isBackgroundVisible = false;
	public boolean isCanceledOnTouchOutside() {
		return _isCanceledOnTouchOutside;
	}

	/**
	 * dismiss when touch outside Dialog.
	 */
	public void setCanceledOnTouchOutside(boolean cancel) {
		_isCanceledOnTouchOutside = cancel;
	}

	boolean _isCanceledOnTouchOutside = false;

	/**
	 * allow touch event can pass through the background mask.
	 */
	public boolean isOutsideClickable() {
		return _isOutsideClickable;
	}

	public void setOutsideClickable(boolean outsideClickable) {
		_isOutsideClickable = outsideClickable;
	}

	public View outsideView;
	/**
	 * Forwards an outside touch to the view under the same screen point inside outsideView, so the
	 * UI behind the dialog stays usable. Raw coordinates are used because getX/getY are relative
	 * to the dialog window.
	 */
	protected void onTouchOutside(MotionEvent event) {
		//像坐标
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();

		// Forwarded only when outside clicks are enabled and outsideView is set.
		View v = _isOutsideClickable && outsideView != null ? AndroidUtil.getViewByScreenPosition(outsideView, x, y, null) : null;
		if (v != null)
			v.onTouchEvent(event);

		// The dialog hides at once, and cancel runs 30 ms later on the decor view.
		if (_isCanceledOnTouchOutside) {
			hide();
			getWindow().getDecorView().postDelayed(new Runnable() {
				@Override
				public void run() {
					cancel();
				}
			}, 30);
		}
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Outside touches are always consumed here, even when none is forwarded.
		if (isOutOfBounds(getContext(), event)) {
			onTouchOutside(event);//<- only here set outside click event to others.
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * check out of bounds.
	 * @param context  context
	 * @param event  event
	 * @return boolean
	 */
	private boolean isOutOfBounds(Context context, MotionEvent event) {
		//像坐标
		int x = (int) event.getX();
		int y = (int) event.getY();
		// Example: with a width of 600 and a slop of 16, any x from -16 to 616 counts as inside.
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		View decorView = getWindow().getDecorView();
		return (x < -slop) || (y < -slop)
				|| (x > (decorView.getWidth() + slop))
				|| (y > (decorView.getHeight() + slop));
	}

}//class
