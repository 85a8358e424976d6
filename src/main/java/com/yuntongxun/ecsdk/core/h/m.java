package com.yuntongxun.ecsdk.core.h;

import android.os.RemoteException;

/**
 * Forwards recorder events to a.dispatcher, tagged with the service's current recording serial.
 */
final class m implements com.yuntongxun.ecsdk.core.b.a.b.a {
	final a chatService;

	m(a chatService) {
		this.chatService = chatService;
	}

	// 自动录音停止
	@Override
	public final void a() {
		try {
			// The event is sent before the reset so the listener gets the finishing serial.
			// recordingSerial becomes -1 only if the dispatch did not throw.
			a.dispatcher.a(
					chatService.recordingSerial);
			chatService.recordingSerial = -1;
		} catch (RemoteException e) {
			e.printStackTrace();
			com.yuntongxun.ecsdk.core.c.c
					.a(a.TAG, e, "get RemoteException onRecordingComplete");
		}
	}

	// 录音进度 (振幅)
	@Override
	public final void a(double amplitude) {
		try {
			a.dispatcher.a(
					chatService.recordingSerial, amplitude);
		} catch (RemoteException e) {
			e.printStackTrace();
			com.yuntongxun.ecsdk.core.c.c.a(a.TAG, e,
					"get RemoteException onRecordingAmplitude");
		}
	}

	// 超时录音停止
	@Override
	public final void b() {
		try {
			// The fixed value 60000L is passed along with the timeout event.
			a.dispatcher.a(
					chatService.recordingSerial, 60000L);
			chatService.recordingSerial = -1;
		} catch (RemoteException e) {
			e.printStackTrace();
			com.yuntongxun.ecsdk.core.c.c.a(a.TAG, e,
					"get RemoteException onRecordingTimeOut");
		}
	}

}
