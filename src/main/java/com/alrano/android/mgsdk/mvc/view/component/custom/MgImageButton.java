/*
 * Image button with a transparent background and a click scale animation, loading its image from a
 * URI string through a BitmapLoader.
 */
package com.alrano.android.mgsdk.mvc.view.component.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.alrano.util.android.BitmapLoader;
import com.alrano.util.anim.ClickScaleAnimator;

public class MgImageButton extends AppCompatImageButton
{
	BitmapLoader bitmapLoader = new BitmapLoader();
	String imageUri = "";
	ClickScaleAnimator animator = new ClickScaleAnimator();
	public MgImageButton(Context context) {
		this(context, null);
	}

	public MgImageButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MgImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Defaults: on click it scales to 0.9 over a duration of 60.
		setClickAnim(0.9f, 60);
		setBackground(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void setImageURI(Uri uri) {
		String uristr = (uri == null) ?  "" : uri.toString();
		// A repeated call with the same URI skips the reload. null maps to the empty string, which
		// matches the initial value, so a first call with null loads nothing.
		if (!imageUri.equals(uristr)) {
			imageUri = uristr;

			bitmapLoader.setUri(imageUri);
			bitmapLoader.attachBitmapTo(this);
		}
	}

	public void setClickAnim(float scaleDown, long duration) {
		animator.scaleDown = scaleDown;
		animator.duration = duration;
		animator.setTarget(this);
	}


}
