package com.lee.floater.support;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Tints the status bar of an activity on API 19 and later. From API 21 the window paints the bar
 * itself; on API 19 and 20 the bar is made translucent and a view of its height, in the tint
 * colour, is laid over the top of the window.
 */
public class SystemBarTintManager {
	private final Activity activity;
	private boolean enabled;
	private int color;
	private View tintView;

	public SystemBarTintManager(Activity activity) {
		this.activity = activity;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		this.enabled = enabled;
		apply();
	}

	public void setStatusBarTintResource(int colorRes) {
		color = activity.getResources().getColor(colorRes);
		apply();
	}

	private void apply() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || !enabled)
			return;
		Window window = activity.getWindow();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(color);
			return;
		}
		if (tintView == null) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
			int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, height);
			params.gravity = android.view.Gravity.TOP;
			tintView = new View(activity);
			((ViewGroup) window.getDecorView()).addView(tintView, params);
		}
		tintView.setBackgroundColor(color);
	}
}
