package com.alrano.util.anim;

import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback: the target shrinks to scaleDown while touched and returns to full size on
 * release or cancel.
 */
public class ClickScaleAnimator {
	public float scaleDown = 0.9f;
	public long duration = 60;

	/**
	 * Replaces the view's OnTouchListener. Touches are not consumed, so clicks still work.
	 */
	public void setTarget(View view) {
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getActionMasked()) {
					case MotionEvent.ACTION_DOWN:
						v.animate().scaleX(scaleDown).scaleY(scaleDown).setDuration(duration);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						v.animate().scaleX(1f).scaleY(1f).setDuration(duration);
						break;
				}
				return false;
			}
		});
	}
}
