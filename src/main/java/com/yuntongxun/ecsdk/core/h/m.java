package com.yuntongxun.ecsdk.core.h;

import android.os.RemoteException;

/**
 * Forwards recorder events to a.g_3, tagged with the service's current recording serial.
 */
final class m implements com.yuntongxun.ecsdk.core.b.a.b.a {
	final a a_4;

	m(a chatService) {
		this.a_4 = chatService;
	}

	// 自动录音停止
	@Override
	public final void a() {
		try {
			// The event is sent before the reset so the listener gets the finishing serial. h_3
			// becomes -1 only if the dispatch did not throw.
			a.g_3.a(
					a_4.h_3);
			a_4.h_3 = -1;
		} catch (RemoteException e) {
			e.printStackTrace();
			com.yuntongxun.ecsdk.core.c.c
					.a(a.a, e, "get RemoteException onRecordingComplete");
		}
	}

	// 录音进度 (振幅)
	@Override
	public final void a(double amplitude) {
		try {
			a.g_3.a(
					a_4.h_3, amplitude);
		} catch (RemoteException e) {
			e.printStackTrace();
			com.yuntongxun.ecsdk.core.c.c.a(a.a, e,
					"get RemoteException onRecordingAmplitude");
		}
	}

	// 超时录音停止
	@Override
	public final void b() {
		try {
			// The fixed value 60000L is passed along with the timeout event.
			a.g_3.a(
					a_4.h_3, 60000L);
			a_4.h_3 = -1;
		} catch (RemoteException e) {
			e.printStackTrace();
			com.yuntongxun.ecsdk.core.c.c.a(a.a, e,
					"get RemoteException onRecordingTimeOut");
		}
	}

}
