package com.lee.floater.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An image button that turns to a given angle in degrees, for example its icon turned by 45 while
 * a layer is open and back to 0 when it closes.
 */
public class RotatableButton extends ImageButton implements Rotatable {
	private static final int DURATION = 300;

	public RotatableButton(Context context) {
		super(context);
	}

	public RotatableButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOrientation(int orientation, boolean animation) {
		animate().cancel();
		if (animation)
			animate().rotation(orientation).setDuration(DURATION);
		else
			setRotation(orientation);
	}
}
