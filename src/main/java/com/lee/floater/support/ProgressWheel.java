/*
 * A spinner drawn by hand: each frame draws a faint full ring and then a quarter arc at an angle
 * taken from the clock, and then asks for the next frame. Because the angle comes from uptime and
 * not from a counter, the turning speed does not depend on how often frames are drawn.
 */
package com.lee.floater.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * A waiting indicator: an arc that turns around a faint ring for as long as the view is shown.
 */
public class ProgressWheel extends View {
	private static final int ARC_COLOR = 0xFF2FA8E0;
	private static final int RIM_COLOR = 0x332FA8E0;
	/** Degrees turned per second. */
	private static final float SPEED = 270f;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();

	public ProgressWheel(Context context) {
		super(context);
		init();
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// Sets a stroke 4 dp wide, so the ring looks the same on any screen density.
		paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float half = paint.getStrokeWidth() / 2;
		// Fits the largest square inside the padding and centres it on the longer side.
		float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
		// Moves the oval in by half the stroke width, so the stroke stays inside that square.
		bounds.set(left + half, top + half, left + size - half, top + size - half);
		paint.setColor(RIM_COLOR);
		canvas.drawOval(bounds, paint);
		paint.setColor(ARC_COLOR);
		// At 270 degrees a second, 360000 ms makes 97200 degrees, an exact number of turns, so
		// wrapping the clock there keeps the float small without a jump. For example, at 1000 ms
		// the arc starts at 270 degrees.
		float angle = (SystemClock.uptimeMillis() % 360000) * SPEED / 1000f % 360f;
		canvas.drawArc(bounds, angle, 90f, false, paint);
		// Keeps redrawing only while the view is shown, so a hidden wheel stops asking for frames.
		if (isShown())
			postInvalidateOnAnimation();
	}
}
