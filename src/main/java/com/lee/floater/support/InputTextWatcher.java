package com.lee.floater.support;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Keeps a text field to at most max characters. Text beyond the limit is cut off with a notice, and
 * the counter view, when one is given, shows how many characters are left.
 */
public class InputTextWatcher implements TextWatcher {
	private final Context context;
	private final int max;
	private final TextView counterView;

	public InputTextWatcher(Context context, int max, TextView counterView) {
		this.context = context;
		this.max = max;
		this.counterView = counterView;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > max) {
			// The cut calls this method again, which then updates the counter.
			Toast.makeText(context, "最多输入" + max + "个字", Toast.LENGTH_SHORT).show();
			s.delete(max, s.length());
			return;
		}
		if (counterView != null)
			counterView.setText(String.valueOf(max - s.length()));
	}
}
