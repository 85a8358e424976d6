// Stand-in for the chat SDK's callback dispatcher (com.yuntongxun.ecsdk.core.h.b), held in
// a.dispatcher: it hands each event to every listener registered with the service instance
// a.instance.
package com.yuntongxun.ecsdk.core.h;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

final class b extends ak.a {

	// Here the simple name a is the inherited ak.a, and a.instance is typed as aj.a (inside a, a names
	// the inherited aj.a), so the service is named in full and cast back.
	private static void broadcast(com.yuntongxun.ecsdk.core.h.a.b call) throws RemoteException {
		com.yuntongxun.ecsdk.core.h.a service =
				(com.yuntongxun.ecsdk.core.h.a) com.yuntongxun.ecsdk.core.h.a.instance;
		if (service == null) {
			return;
		}
		RemoteCallbackList<ak> listeners = service.listeners;
		int n = listeners.beginBroadcast();
		try {
			for (int i = 0; i < n; i++) {
				call.a(listeners.getBroadcastItem(i));
			}
		} finally {
			listeners.finishBroadcast();
		}
	}

	public void a(final int serialNumber) throws RemoteException {
		broadcast(l -> l.a(serialNumber));
	}

	public void a(final int serialNumber, final double amplitude) throws RemoteException {
		broadcast(l -> l.a(serialNumber, amplitude));
	}

	public void a(final int serialNumber, final long time) throws RemoteException {
		broadcast(l -> l.a(serialNumber, time));
	}

	public void a(final int serialNumber, final int status) throws RemoteException {
		broadcast(l -> l.a(serialNumber, status));
	}

	public void a(final int serialNumber, final int totalByte, final int progressByte)
			throws RemoteException {
		broadcast(l -> l.a(serialNumber, totalByte, progressByte));
	}

	public void a(final int serialNumber, final boolean up, final int byteRate, final int status)
			throws RemoteException {
		broadcast(l -> l.a(serialNumber, up, byteRate, status));
	}

	public void c(final int serialNumber, final int status) throws RemoteException {
		broadcast(l -> l.c(serialNumber, status));
	}
}
