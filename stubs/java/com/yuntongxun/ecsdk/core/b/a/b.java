// Stand-in for the chat SDK's voice recorder (com.yuntongxun.ecsdk.core.b.a.b), a device: it opens
// the file with an AMR header and records silence. While it records it reports the amplitude every
// 100 ms on the main looper and stops itself after 60 s (timeout); a stop reports completion.
package com.yuntongxun.ecsdk.core.b.a;

import android.os.Handler;
import android.os.Looper;

import com.yuntongxun.ecsdk.exception.ECRecordException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class b {
	/** Recorder events. */
	public interface a {
		/** Recording stopped. */
		void a();

		void a(double amplitude);

		/** Recording stopped at the time limit. */
		void b();
	}

	static final long TICK = 100L;
	static final long MAX_TIME = 60000L;

	private a listener;
	private OutputStream out;
	private Handler handler;
	private final Runnable tick = new Runnable() {
		public void run() {
			if (listener != null) {
				listener.a(0.0);
			}
			handler.postDelayed(this, TICK);
		}
	};
	private final Runnable timeout = new Runnable() {
		public void run() {
			a(true);
		}
	};

	public static b a() {
		return new b();
	}

	public void a(a listener) {
		this.listener = listener;
	}

	/** Starts recording into file; false when the file can't be written. */
	public synchronized boolean a(String file) throws ECRecordException {
		if (out != null) {
			throw new ECRecordException("recorder busy");
		}
		try {
			out = new FileOutputStream(file);
			out.write("#!AMR\n".getBytes("US-ASCII"));
		} catch (IOException e) {
			close();
			return false;
		}
		handler = new Handler(Looper.getMainLooper());
		handler.postDelayed(tick, TICK);
		handler.postDelayed(timeout, MAX_TIME);
		return true;
	}

	/** Stops recording; false when none runs. */
	public boolean b() {
		return a(false);
	}

	private boolean a(boolean timedOut) {
		synchronized (this) {
			if (out == null) {
				return false;
			}
			handler.removeCallbacks(tick);
			handler.removeCallbacks(timeout);
			close();
		}
		if (listener != null) {
			if (timedOut) {
				listener.b();
			} else {
				listener.a();
			}
		}
		return true;
	}

	private void close() {
		try {
			if (out != null) {
				out.close();
			}
		} catch (IOException ignored) {
		}
		out = null;
	}
}
