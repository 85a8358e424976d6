/*
 * Exercises two widgets directly on plain views, with no activity involved. InputTextWatcher
 * limits an EditText to a character count and can show the count left in a TextView.
 * DiscreteSeekBar reports a touch drag to its listener, and the test records the callback order
 * and the final progress.
 */
package com.lee.floater.support;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SupportWidgetsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void textIsCutAtTheLimitAndTheCounterShowsWhatIsLeft() {
		TextView counter = new TextView(context);
		EditText name = new EditText(context);
		name.addTextChangedListener(new InputTextWatcher(context, 12, counter));
		// With a limit of 12, "abc" leaves 9. Appending ten characters would make 13, so the text
		// is cut to the first 12 and the counter shows 0.
		name.setText("abc");
		assertEquals("9", counter.getText().toString());
		name.append("0123456789");
		assertEquals("abc012345678", name.getText().toString());
		assertEquals("0", counter.getText().toString());

		EditText brief = new EditText(context);
		// A null counter is accepted; only the cut is checked, and "abcdef" becomes "abc".
		brief.addTextChangedListener(new InputTextWatcher(context, 3, null));
		brief.setText("abcdef");
		assertEquals("abc", brief.getText().toString());
	}

	@Test
	public void draggingReportsStartChangesAndStopWithTheNewProgress() {
		DiscreteSeekBar bar = new DiscreteSeekBar(context);
		// With zero padding and a width of 1000 px for a max of 2000, each pixel is 2 progress.
		// x=500 matches the starting progress of 1000, and the move to x=750 gives 1500.
		bar.setPadding(0, 0, 0, 0);
		bar.setMax(2000);
		bar.setProgress(1000);
		bar.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
		bar.layout(0, 0, 1000, 50);
		final StringBuilder calls = new StringBuilder();
		bar.setOnProgressChangeListener(new DiscreteSeekBar.OnProgressChangeListener() {
			public void onProgressChanged(DiscreteSeekBar b, int value, boolean fromUser) {
				calls.append(" changed:").append(fromUser);
			}

			public void onStartTrackingTouch(DiscreteSeekBar b) {
				calls.append("start");
			}

			public void onStopTrackingTouch(DiscreteSeekBar b) {
				calls.append(" stop:").append(b.getProgress());
			}
		});
		long t = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 25, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 750, 25, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 750, 25, 0));
		// Expected order: start on DOWN, exactly one change flagged as from the user on the MOVE,
		// and stop reporting the new progress.
		assertEquals("start changed:true stop:1500", calls.toString());
	}
}
