package com.lee.floater.support;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageButton;

/**
 * A button that floats over the bottom of a screen. hide() slides it down out of sight, below the
 * parent's bottom edge, and show() slides it back.
 */
public class FloatingButton extends ImageButton {
	static final int DURATION = 200;

	public FloatingButton(Context context) {
		super(context);
	}

	public FloatingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void show() {
		animate().translationY(0).setDuration(DURATION);
	}

	public void hide() {
		animate().translationY(getHeight() + bottomMargin(getLayoutParams())).setDuration(DURATION);
	}

	static int bottomMargin(ViewGroup.LayoutParams params) {
		return params instanceof ViewGroup.MarginLayoutParams
				? ((ViewGroup.MarginLayoutParams) params).bottomMargin : 0;
	}
}
