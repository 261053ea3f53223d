package com.alrano.util.anim;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Fades the target in (alpha 0 to 1 over duration ms) each time its visibility switches to
 * VISIBLE. The switch is noticed on the next layout pass, before the view is drawn.
 */
public class ShowHideAnimator {
	public long duration = 200;

	boolean wasVisible;

	public void setTarget(final View view) {
		wasVisible = view.getVisibility() == View.VISIBLE;
		view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				boolean visible = view.getVisibility() == View.VISIBLE;
				if (visible && !wasVisible) {
					view.setAlpha(0f);
					view.animate().alpha(1f).setDuration(duration);
				}
				wasVisible = visible;
			}
		});
	}
}
