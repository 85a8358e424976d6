/*
 * Draws a bar waveform of volume samples: bars rise from a baseline, and fainter, shorter
 * reflections hang below it. The window holds 48 samples in nowIndex. Either init fills that
 * window and sizes columns from the screen. startMove then schedules a runnable that shifts the
 * window left every perDrawTime ms and pulls the next sample from SoundTouchRecorder.volumnArray.
 * stopMove cancels it and restores the first samples. Every onDraw rebuilds the bitmap from
 * nowIndex.
 */
package com.lee.floater.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.example.soundtouchdemo.SoundTouchRecorder;
import com.lee.floater.activity.EditAndPostAudioCardActivity;
import com.lee.floater.activity.RecordingAudioPageActivity;

import java.util.Random;

public class PlayFlashView extends View {
	public PlayFlashView(Context context) {
		super(context);
		init();
	}

	public PlayFlashView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	DisplayMetrics dm;
	/**
	 * Slot 47 is the newest sample, and the window scrolls toward slot 0.
	 */
	int[] nowIndex = new int[48];
	int maxHeight = 0;
	int COUNT = SoundTouchRecorder.volumnArrayIndex;
	int DrawCount = 0;
	int columnWidth = 0;
	WindowManager wm = (WindowManager) getContext().getSystemService(
			Context.WINDOW_SERVICE);
	Paint p = new Paint();
	Paint p2 = new Paint();
	Bitmap mSCBitmap = null;
	int width = 0;
	int height = 0;
	int everyWidth;
	int Yheight = 0;
	Canvas canvas = new Canvas();
	int perDrawTime;

	/**
	 * At most 48 samples are copied, but COUNT keeps the full length so the runnable knows whether
	 * more remain. perDrawTime is 250 * volumnRate, for example a rate of 0.8 gives 200 ms.
	 */
	public void init(int[] volumnArray, float volumnRate) {
		if (volumnArray.length < 48)
			System.arraycopy(volumnArray, 0, nowIndex, 0, volumnArray.length);
		else
			System.arraycopy(volumnArray, 0, nowIndex, 0, 48);
		COUNT = volumnArray.length;

		p.setColor(Color.WHITE);
		p2.setColor(Color.WHITE);
		p.setStyle(Paint.Style.FILL);
		p2.setStyle(Paint.Style.FILL);
		p.setAntiAlias(true);
		p.setDither(true);
		p2.setAntiAlias(true);
		p2.setDither(true);
		p.setAlpha(255);
		p2.setAlpha(60);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		// For example, a 1920-pixel-high screen gives a baseline of 198.
		Yheight = height * 198 / 1920;
		// For example, a 1080-pixel-wide screen gives (1050 / 60) - 5 = 12 pixels per bar and an
		// everyWidth of 17.
		columnWidth = (width - 30) / 60 - 5;
		if (COUNT > 47)
			DrawCount = 48;
		else
			DrawCount = COUNT;
		everyWidth = columnWidth + 5;
		initScreen();
		perDrawTime = (int) (250.0f * volumnRate);
		this.invalidate();
	}

	/**
	 * Used by both constructors. It reads the recorder's shared samples and
	 * RecordingAudioPageActivity.volumnRate, and does not call invalidate.
	 */
	public void init() {
		if (SoundTouchRecorder.volumnArrayIndex < 48)
			System.arraycopy(SoundTouchRecorder.volumnArray, 0, nowIndex, 0,
					SoundTouchRecorder.volumnArrayIndex);
		else
			System.arraycopy(SoundTouchRecorder.volumnArray, 0, nowIndex, 0, 48);
		COUNT = SoundTouchRecorder.volumnArrayIndex;

		p.setColor(Color.WHITE);
		p2.setColor(Color.WHITE);
		p.setStyle(Paint.Style.FILL);
		p2.setStyle(Paint.Style.FILL);
		p.setAntiAlias(true);
		p.setDither(true);
		p2.setAntiAlias(true);
		p2.setDither(true);
		p.setAlpha(255);
		p2.setAlpha(60);
		width = wm.getDefaultDisplay().getWidth();
		height = wm.getDefaultDisplay().getHeight();
		Yheight = height * 198 / 1920;
		columnWidth = (width - 30) / 60 - 5;
		if (COUNT > 47)
			DrawCount = 48;
		else
			DrawCount = COUNT;
		everyWidth = columnWidth + 5;
		initScreen();
		perDrawTime = (int) (250.0f * RecordingAudioPageActivity.volumnRate);
	}

	final Handler handler = new Handler();
	// Shifts the bars one step left and appends the next volume sample
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			PlayFlashView.this.invalidate();
			for (int i = 0; i < 47; i++) {
				nowIndex[i] = nowIndex[i + 1];
			}
			if (COUNT >= 1499) {
				Random r = new Random();
				nowIndex[47] = r.nextInt(100);
			}
			// With more than 47 samples, the next one is read from the shared array and zeros
			// follow once it runs out. With fewer, slot COUNT-1 is zeroed after each shift, so the
			// bars drain away to the left.
			if (COUNT > 47 && nextVolumnIndex < COUNT) {
				nowIndex[47] = SoundTouchRecorder.volumnArray[nextVolumnIndex++];
			} else if(COUNT > 47){
				nowIndex[47] = 0;
			}else if (COUNT > 0) {
				nowIndex[COUNT-1] = 0;
			}
			handler.postDelayed(this, perDrawTime);
		}
	};
	/**
	 * Static, so every view shares this index. It starts at 48 because the first 48 samples are
	 * already on screen.
	 */
	static int nextVolumnIndex = 48;

	public void startMove(int delayedMoveTime) {
		handler.postDelayed(runnable, delayedMoveTime);
	}

	public void stopMove() {
		handler.removeCallbacks(runnable);
		if (SoundTouchRecorder.volumnArrayIndex < 48)
			System.arraycopy(SoundTouchRecorder.volumnArray, 0, nowIndex, 0,
					SoundTouchRecorder.volumnArrayIndex);
		else
			System.arraycopy(SoundTouchRecorder.volumnArray, 0, nowIndex, 0, 48);
		// Both counters are reset, so a later startMove replays from the beginning.
		EditAndPostAudioCardActivity.nextVolumn = 0;
		nextVolumnIndex = 48;
		initScreen();
		this.invalidate();
	}

	private void initScreen() {
		// For example, a 1080 x 1920 screen gives an 828 x 282 bitmap and a maxHeight of 141.
		mSCBitmap = Bitmap.createBitmap(width * 828 / 1080, height * 282 / 1920, Bitmap.Config.ARGB_8888);
		maxHeight = mSCBitmap.getHeight() / 2;
		Log.e("maxHeight","="+maxHeight);
		canvas.setBitmap(mSCBitmap);
		canvas.drawLine(0, Yheight + 3, width, Yheight + 6, p);
		UpdateRect();
	}

	public void UpdateRect() {
		for (int i = 0; i < DrawCount; i++) {
			// Samples of zero or below draw nothing.
			if (nowIndex[i] > 0) {
				// The bar height is sample * maxHeight / 150, and the reflection is 60% of that,
				// starting 6 pixels below the baseline. For example, a sample of 100 with a
				// maxHeight of 141 gives 94 up and 56 down.
				canvas.drawRect(everyWidth * i, Yheight - nowIndex[i] * maxHeight / 150, everyWidth * i
								+ columnWidth, Yheight, p);
				canvas.drawRect(everyWidth * i, 
						Yheight + 6, everyWidth * i + columnWidth,
						Yheight + nowIndex[i] * maxHeight / 150 * 60 / 100, p2);
			}
		}
	}

	@Override
	protected void onDraw(Canvas c) {
		// A fresh bitmap on every draw clears the old bars, so the shifted samples appear.
		initScreen();
		c.drawBitmap(mSCBitmap, 0, 0, new Paint());
		super.onDraw(c);
	}

}
