// Stand-in for the chat SDK's native voice-change engine (com.yuntongxun.ecsdk.core.jni.ISoundTouch):
// it copies the voice file unchanged. b() is -1 while idle, 0 while a file is processed.
package com.yuntongxun.ecsdk.core.jni;

import com.yuntongxun.ecsdk.Parameters;
import com.yuntongxun.ecsdk.core.h.l;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ISoundTouch {
	private l listener;
	private volatile int state = -1;

	public ISoundTouch(l listener) {
		this.listener = listener;
	}

	public int b() {
		return state;
	}

	/** Returns 0 when the changed voice is written, -1 when the files can't be read or written. */
	public synchronized int a(Parameters data) {
		state = 0;
		try (InputStream in = new FileInputStream(data.inFileName);
				OutputStream out = new FileOutputStream(data.outFileName)) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			return 0;
		} catch (IOException e) {
			return -1;
		} finally {
			state = -1;
		}
	}

	public void a() {
		listener = null;
	}
}
