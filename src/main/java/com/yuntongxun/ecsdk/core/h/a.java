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
 * Binder-side service. The constructor publishes itself in instance and e() clears it. Callbacks
 * through dispatcher take the recording serial recordingSerial as their id.
 */
public class a extends aj.a implements bl.a {

	static final String TAG = com.yuntongxun.ecsdk.core.c.c.a(a.class);
	private bl chatManager;
	private ISoundTouch soundTouch;

	/**
	 * 录音唯一标识
	 */
	int recordingSerial;
	
	/**
	 * RemoteCallbackList drops listeners whose process has died. kill() in e() unregisters every
	 * listener left.
	 */
	final RemoteCallbackList<ak> listeners = new RemoteCallbackList<ak>();

	interface b {
		/**
		 * Dispatch a notification about a service callback.
		 * 
		 * @param listener
		 *            The listener to dispatch to.
		 */
		void a(ak listener) throws RemoteException;
	}
	
	static final ak.a dispatcher = new com.yuntongxun.ecsdk.core.h.b();

	public a() {
		// Only the most recently built instance can be reached through instance.
		instance = this;
		com.yuntongxun.ecsdk.core.c.c.d(TAG, "ChatServiceStub init");
	}

	/**
	 * 静态实例.
	 */
	static a instance;

	private final com.yuntongxun.ecsdk.core.b.a.b.a recorderListener = new m(this);

	public final com.yuntongxun.ecsdk.core.d.d a() {
		return chatManager.a();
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
				com.yuntongxun.ecsdk.core.c.c.d(TAG,
						new StringBuilder()
								.append("[notifyByteProgress] msgId :")
								.append(serialNumber).append(" , totalByte:")
								.append(totalByte).append(" ,progressByte:")
								.append(progressByte).toString());
				dispatcher
						.a(serialNumber, totalByte, progressByte);
				return handle;
			case 20:
			case 28:
				// Action 20 is reported to dispatcher as an upload (true). Action 28 is reported as
				// not an upload.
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
				dispatcher.a(serialNumber, (byteType == 1),
							byteRate, moreRate);
				com.yuntongxun.ecsdk.core.c.c.d(TAG,
						"[notifyByteProgress] serialNumber %d: ,status %d , %s , up %b ",
						serialNumber, status, message, (byteType == 1));
				return handle;

			case 33:
				dispatcher.c(serialNumber, status);
				return handle;

			case 7:
				// The control callback gets the first chance. When it returns true, the result
				// is not forwarded to dispatcher.
				if (controlCallback != null
						&& controlCallback.a(serialNumber,
								status)) {
					com.yuntongxun.ecsdk.core.c.c.d(TAG,
							"onController command callback .");
					return true;
				}
				dispatcher.a(serialNumber, status);
				return handle;
			default:
				return false;
			}
		} catch (RemoteException e) {
			com.yuntongxun.ecsdk.core.c.c.a(TAG, e,
					"get RemoteException on message send report");

		}
		return handle;
	}

	private ControlCallback controlCallback;
	/**
	 * SDK内部控制消息回执回调接口.
	 */
	public static interface ControlCallback {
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
			if (chatManager != null) {
				com.yuntongxun.ecsdk.core.b.a.b recorder = com.yuntongxun.ecsdk.core.f.f
						.r();
				if (recorder == null) {
					recorder = com.yuntongxun.ecsdk.core.b.a.b.a();
					com.yuntongxun.ecsdk.core.f.f.a(recorder);
				}
				// recorderListener is attached before chatManager gets the recorder, so completion,
				// amplitude and timeout events reach m.
				recorder.a(recorderListener);
				chatManager.a(recorder);
			}

			if (c()) {
				com.yuntongxun.ecsdk.core.c.c
						.a(TAG, "SDK is recording now.");
				return ch.a(170005);
			}

			// This serial identifies the recording in later dispatcher events sent from m and from
			// d().
			recordingSerial = NativeInterface
					.getSerialNumber();
			if (chatManager.a(recordingSerial,
					recordFile)) {
				return ch.b(recordingSerial);
			}
			// -1 makes c() report idle again.
			recordingSerial = -1;

		} catch (ECRecordException e) {
			com.yuntongxun.ecsdk.core.c.c.a(TAG, e,
					"get ECRecordException on startVoiceRecording");
		}

		return ch.a(170010);
	}

	@Override
	public final synchronized void d() throws RemoteException {
		boolean isRecording = c();
		if (isRecording) {
			boolean isStop = chatManager
					.c();
			if (isStop) {
				return;
			}
			com.yuntongxun.ecsdk.core.c.c.c(TAG,
					"stopVoiceRecording stopResult %b", false);
		}

		com.yuntongxun.ecsdk.core.c.c.c(TAG,
				"stopVoiceRecording fail ,isRecording %b", isRecording);
		// 在没有调用startVoiceReocrding的前提用必须抛出录音已经停止的事件
		dispatcher.a(
				recordingSerial);
	}

	@Override
	public final boolean c() {
		// Serial numbers must be positive. The initial 0 and -1 both mean idle.
		return recordingSerial > 0;
	}

	public final void a(bl chatManager) {
		this.chatManager = chatManager;
	}

	public final void a(int amrMode, int key) {
		chatManager.a(amrMode, key);
	}
	
	public final void b() {
		chatManager.b();
	}

	public final void a(ControlCallback controlCallback) {
		this.controlCallback = controlCallback;
	}

	public final void e() {
		if (listeners != null) {
			listeners.kill();
		}
		if (chatManager != null) {
			chatManager.d();
		}
		if (soundTouch != null) {
			soundTouch.a();
		}
		// Clearing soundTouch makes the next a(Parameters) call build a fresh ISoundTouch.
		soundTouch = null;
		instance = null;
		com.yuntongxun.ecsdk.core.c.c.d(TAG, "ChatServiceStub destroy");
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
		if (soundTouch == null) {
			soundTouch = new ISoundTouch(new l(this));
		}
		// Any result other than -1 returns 170022 without processing.
		if (soundTouch.b() != -1) {
			return ch
					.a(170022);
		}
		File file = new File(data.outFileName);
		// The output file's parent directory is created first. If mkdirs fails, 170011 is returned
		// before soundTouch.a runs.
		if (!file.getParentFile().exists()) {
			boolean mkdirs = file.getParentFile().mkdirs();
			if (!mkdirs) {
				com.yuntongxun.ecsdk.core.c.c
						.a(TAG, "mkdirs fail.");
				return ch
						.a(170011);
			}
		}
		int ret = soundTouch.a(data);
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
		listeners.register(listener);
	}

	@Override
	public final void b(ak listener) {
		listeners.unregister(listener);
	}

}
