package com.lee.floater.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A bar that floats over the bottom of a screen. hide() slides it down out of sight and show()
 * slides it back, as FloatingButton does.
 */
public class FloatingRelativeLayout extends RelativeLayout {

	public FloatingRelativeLayout(Context context) {
		super(context);
	}

	public FloatingRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void show() {
		animate().translationY(0).setDuration(FloatingButton.DURATION);
	}

	public void hide() {
		animate().translationY(getHeight() + FloatingButton.bottomMargin(getLayoutParams()))
				.setDuration(FloatingButton.DURATION);
	}
}
