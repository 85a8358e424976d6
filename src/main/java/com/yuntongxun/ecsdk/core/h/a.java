package com.yuntongxun.ecsdk.core.h;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.Parameters;
import com.yuntongxun.ecsdk.core.bl;
import com.yuntongxun.ecsdk.core.ch;
import com.yuntongxun.ecsdk.core.jni.ISoundTouch;
import com.yuntongxun.ecsdk.core.jni.NativeInterface;
import com.yuntongxun.ecsdk.exception.ECRecordException;

import java.io.File;

/**
 * Binder-side service. The constructor publishes the instance in b_3 and e() clears it. Callbacks
 * g_3 take the recording serial h_3 as their id.
 */
public class a extends aj.a implements bl.a {

	static final String a = com.yuntongxun.ecsdk.core.c.c.a(a.class);
	private bl c_3;
	private ISoundTouch e;

	/**
	 * 录音唯一标识
	 */
	int h_3;
	
	/**
	 * RemoteCallbackList drops listeners whose process has died. kill() in e() unregisters every
	 * listener left.
	 */
	final RemoteCallbackList<ak> f_3 = new RemoteCallbackList<ak>();

	interface b {
		/**
		 * Dispatch a notification about a service callback.
		 * 
		 * @param listener
		 *            The listener to dispatch to.
		 */
		void a(ak listener) throws RemoteException;
	}
	
	static final ak.a g_3 = new com.yuntongxun.ecsdk.core.h.b();

	public a() {
		// Only the most recently built instance can be reached through b_3.
		b_3 = this;
		com.yuntongxun.ecsdk.core.c.c.d(a, "ChatServiceStub init");
	}

	/**
	 * 静态实例.
	 */
	static a b_3;

	private final com.yuntongxun.ecsdk.core.b.a.b.a i = new m(this);

	public final com.yuntongxun.ecsdk.core.d.d a() {
		return c_3.a();
	}

	/**
	 * Returns false only for action codes not listed here, so the caller can handle those itself.
	 * A RemoteException is logged and the action still counts as handled.
	 */
	@Override
	public final boolean a(int action, String message, int status,
			final int serialNumber) {
		int byteType;
		int moreRate;
		boolean handle = true;
		try {
			switch (action) {
			case 25:
				com.yuntongxun.ecsdk.core.b.a.g data = com.yuntongxun.ecsdk.core.b.a.g
						.a(message);
				int totalByte = data.a;
				int progressByte = data.b;
				com.yuntongxun.ecsdk.core.c.c.d(a,
						new StringBuilder()
								.append("[notifyByteProgress] msgId :")
								.append(serialNumber).append(" , totalByte:")
								.append(totalByte).append(" ,progressByte:")
								.append(progressByte).toString());
				g_3
						.a(serialNumber, totalByte, progressByte);
				return handle;
			case 20:
			case 28:
				// Action 20 is reported to g_3 as an upload (true). Action 28 is reported as not
				// an upload.
				byteType = ((action == 20) ? 1
						: 0);
				// Status 0 and status 200 both become 200. Any other status is passed through
				// unchanged.
				moreRate = ((status == 0 || status == 200) ? 200
						: status);
				// byteRate is read only when message passes the check and splits on ':' into at
				// least two fields. Otherwise it stays 0.
				String paths[] = !com.yuntongxun.ecsdk.core.g.h
						.g(message) ? message
						.split(":") : null;
				int byteRate = 0;
				if (paths != null && paths.length > 1) {
					byteRate = com.yuntongxun.ecsdk.core.g.h.a(paths[1], 0);
				}
				g_3.a(serialNumber, (byteType == 1),
							byteRate, moreRate);
				com.yuntongxun.ecsdk.core.c.c.d(a,
						"[notifyByteProgress] serialNumber %d: ,status %d , %s , up %b ",
						serialNumber, status, message, (byteType == 1));
				return handle;

			case 33:
				g_3.c(serialNumber, status);
				return handle;

			case 7:
				// The control callback d gets the first chance. When it returns true, the result
				// is not forwarded to g_3.
				if (d != null
						&& d.a(serialNumber,
								status)) {
					com.yuntongxun.ecsdk.core.c.c.d(a,
							"onController command callback .");
					return true;
				}
				g_3.a(serialNumber, status);
				return handle;
			default:
				return false;
			}
		} catch (RemoteException e) {
			com.yuntongxun.ecsdk.core.c.c.a(a, e,
					"get RemoteException on message send report");

		}
		return handle;
	}

	private a_2 d;
	/**
	 * SDK内部控制消息回执回调接口.
	 */
	public static interface a_2 {
		/**
		 * 需要处理SDK内部控制消息
		 */
		boolean a(int what, int arg);
	}

	/**
	 * Returns ch.a(170005) when a recording is already running, ch.b(serial) when the start
	 * succeeds, and ch.a(170010) on failure or on ECRecordException.
	 */
	@Override
	public final String b(
					String recordFile) {

		try {
			// 初始化录音设备
			if (c_3 != null) {
				com.yuntongxun.ecsdk.core.b.a.b recorder = com.yuntongxun.ecsdk.core.f.f
						.r();
				if (recorder == null) {
					recorder = com.yuntongxun.ecsdk.core.b.a.b.a();
					com.yuntongxun.ecsdk.core.f.f.a(recorder);
				}
				// i is attached before c_3 gets the recorder, so completion, amplitude and timeout
				// events reach m.
				recorder.a(i);
				c_3.a(recorder);
			}

			if (c()) {
				com.yuntongxun.ecsdk.core.c.c
						.a(a, "SDK is recording now.");
				return ch.a(170005);
			}

			// This serial identifies the recording in later g_3 events sent from m and from d().
			h_3 = NativeInterface
					.getSerialNumber();
			if (c_3.a(h_3,
					recordFile)) {
				return ch.b(h_3);
			}
			// -1 makes c() report idle again.
			h_3 = -1;

		} catch (ECRecordException e) {
			com.yuntongxun.ecsdk.core.c.c.a(a, e,
					"get ECRecordException on startVoiceRecording");
		}

		return ch.a(170010);
	}

	@Override
	public final synchronized void d() throws RemoteException {
		boolean isRecording = c();
		if (isRecording) {
			boolean isStop = c_3
					.c();
			if (isStop) {
				return;
			}
			com.yuntongxun.ecsdk.core.c.c.c(a,
					"stopVoiceRecording stopResult %b", false);
		}

		com.yuntongxun.ecsdk.core.c.c.c(a,
				"stopVoiceRecording fail ,isRecording %b", isRecording);
		// 在没有调用startVoiceReocrding的前提用必须抛出录音已经停止的事件
		g_3.a(
				h_3);
	}

	@Override
	public final boolean c() {
		// Serial numbers must be positive. The initial 0 and -1 both mean idle.
		return h_3 > 0;
	}

	public final void a(bl chatManager) {
		this.c_3 = chatManager;
	}

	public final void a(int amrMode, int key) {
		c_3.a(amrMode, key);
	}
	
	public final void b() {
		c_3.b();
	}

	public final void a(a_2 controlCallback) {
		this.d = controlCallback;
	}

	public final void e() {
		if (f_3 != null) {
			f_3.kill();
		}
		if (c_3 != null) {
			c_3.d();
		}
		if (e != null) {
			e.a();
		}
		// Clearing e makes the next a(Parameters) call build a fresh ISoundTouch.
		e = null;
		b_3 = null;
		com.yuntongxun.ecsdk.core.c.c.d(a, "ChatServiceStub destroy");
	}

	/**
	 * 组装消息体
	 */
	@Override
	public final String a(ECMessage message) {
		return bl.a(message);
	}

	@Override
	public final String a(Parameters data) {
		if (e == null) {
			e = new ISoundTouch(new l(this));
		}
		// Any result other than -1 (0xFFFFFFFF as an int) returns 170022 without processing.
		if (e.b() != 0xFFFFFFFF) {
			return ch
					.a(170022);
		}
		File file = new File(data.outFileName);
		// The output file's parent directory is created first. If mkdirs fails, 170011 is returned
		// before e.a runs.
		if (!file.getParentFile().exists()) {
			boolean mkdirs = file.getParentFile().mkdirs();
			if (!mkdirs) {
				com.yuntongxun.ecsdk.core.c.c
						.a(a, "mkdirs fail.");
				return ch
						.a(170011);
			}
		}
		int ret = e.a(data);
		return ch.b(ret);
	}

	@Override
	public final String a(boolean isCutMessage, ECMessage message) {
		return bl.a(isCutMessage, message);
	}

	@Override
	public final String a(String string) {
		return bl.a(string);
	}

	@Override
	public final void a(ak listener) {
		f_3.register(listener);
	}

	@Override
	public final void b(ak listener) {
		f_3.unregister(listener);
	}

}
