package com.lee.floater.support;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view filled with one colour that changes to another through a circle around a point. reveal()
 * grows a circle of the new colour from startRadius until it covers the view; hide() shrinks the
 * current colour back to startRadius around the point and leaves the view in the given colour.
 */
public class RevealColorView extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int backColor = Color.TRANSPARENT;
	private float centerX, centerY, radius;
	private boolean circleShown;
	private ValueAnimator animator;

	public RevealColorView(Context context) {
		super(context);
	}

	public RevealColorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void reveal(int x, int y, int color, int startRadius, long duration,
			Animator.AnimatorListener listener) {
		finish();
		animate(x, y, color, backColor, color, startRadius, coverRadius(x, y), duration, listener);
	}

	public void hide(int x, int y, int color, int startRadius, long duration,
			Animator.AnimatorListener listener) {
		finish();
		animate(x, y, backColor, color, color, coverRadius(x, y), startRadius, duration, listener);
	}

	private void animate(int x, int y, int circleColor, int fromBack, final int endBack,
			float from, float to, long duration, Animator.AnimatorListener listener) {
		centerX = x;
		centerY = y;
		paint.setColor(circleColor);
		backColor = fromBack;
		circleShown = true;
		animator = ValueAnimator.ofFloat(from, to);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				radius = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				circleShown = false;
				backColor = endBack;
				invalidate();
			}
		});
		if (listener != null)
			animator.addListener(listener);
		animator.start();
	}

	/** Ends a running change at once, leaving the view in its end colour. */
	private void finish() {
		if (animator != null)
			animator.end();
		animator = null;
	}

	/** Distance from the point to the view's farthest corner. */
	private float coverRadius(int x, int y) {
		float dx = Math.max(x, getWidth() - x);
		float dy = Math.max(y, getHeight() - y);
		return (float) Math.hypot(dx, dy);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(backColor);
		if (circleShown)
			canvas.drawCircle(centerX, centerY, radius, paint);
	}
}
