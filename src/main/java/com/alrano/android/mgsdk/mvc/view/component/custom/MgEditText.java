/*
 * Edit text that survives exceptions thrown while drawing: onDraw swallows them, sets a flag and
 * hides the cursor. After that, a text watcher registered on every constructor path shows the
 * cursor again on each edit, unless the text looks like an email address being typed.
 */
package com.alrano.android.mgsdk.mvc.view.component.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.alrano.util.mix.StringUtil;

/**
 * 绘制时若抛出异常, 设置 crash 标记并隐藏本编辑框的光标;
 * 之后在文字改变时按需恢复光标.
 */
public class MgEditText extends AppCompatEditText
{
	public MgEditText(Context context) {
		this(context, null);
	}

	public MgEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSelf(attrs);
	}

	public MgEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initSelf(attrs);
	}

	void initSelf(AttributeSet attrs) {
		xiaomi8crashproblemresolveBegin();
	}

	/**
	 * A drawing exception sets this flag and nothing clears it, so the cursor check runs on every
	 * later edit.
	 */
	boolean isMiUIAndroid10 = false;

	void xiaomi8crashproblemresolveBegin() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (isMiUIAndroid10) {
					// 除非文字像是正在输入的邮箱地址, 否则恢复光标
					int len = s.length(); boolean indexed = false;
					for (int i = 0; i < len; ++i) {
						if (s.charAt(i) == '@') {
							indexed = true;
							break;
						}
					}

					if (indexed) {
						// Appending com lets partial addresses pass. When the text plus com
						// satisfies StringUtil.checkEmail, the cursor stays hidden.
						if (!StringUtil.checkEmail(s.toString() + "com"))
							indexed = false;
					}

					if (!indexed) {
						if (!isCursorVisible())
							setCursorVisible(true);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	void xiaomi8crashproblemresolveEnd(Exception e) {
		if (e != null) {
			isMiUIAndroid10 = true;
			if (isCursorVisible()) {
				setCursorVisible(false);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
		}catch (Exception e) {
			xiaomi8crashproblemresolveEnd(e);
		}
	}
}
