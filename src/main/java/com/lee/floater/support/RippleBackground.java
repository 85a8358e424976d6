/*
 * Draws expanding, fading rings behind the children. A repeating linear animator moves phase from
 * 0 to 1 every three seconds and redraws on each step. dispatchDraw turns phase into one radius
 * and one alpha for each of three rings. The animator field doubles as the running flag: start and
 * stop check it, and drawing reads it.
 */
package com.lee.floater.support;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * A layout that, while its animation runs, draws rings spreading out from its centre behind its
 * children, each fading as it grows.
 */
public class RippleBackground extends RelativeLayout {
	private static final int RIPPLE_COLOR = 0xFF2FA8E0;
	private static final int RIPPLE_COUNT = 3;
	private static final long DURATION = 3000;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ValueAnimator animator;
	private float phase;

	public RippleBackground(Context context) {
		super(context);
	}

	public RippleBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startRippleAnimation() {
		// Calling start again while it runs does nothing, so two animators are never started.
		if (animator != null)
			return;
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(DURATION);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				phase = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	public void stopRippleAnimation() {
		if (animator == null)
			return;
		animator.cancel();
		animator = null;
		// Redraws once more so the rings disappear when stopped.
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The rings are drawn before super.dispatchDraw, so they stay behind the children.
		if (animator != null) {
			float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
			for (int i = 0; i < RIPPLE_COUNT; i++) {
				// The rings are spread evenly over one cycle.
				float p = (phase + (float) i / RIPPLE_COUNT) % 1f;
				paint.setColor(RIPPLE_COLOR);
				// Alpha falls as a ring grows. With phase 0.5 the three rings have p of 0.5, 0.83
				// and 0.17, radii of that share of maxRadius, and alpha (255 times (1 minus p)
				// times 0.6) of 76, 25 and 127.
				paint.setAlpha((int) (255 * (1 - p) * 0.6f));
				canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * p, paint);
			}
		}
		super.dispatchDraw(canvas);
	}
}
