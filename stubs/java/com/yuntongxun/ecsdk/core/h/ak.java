// Stand-in for the chat SDK service's listener interface (com.yuntongxun.ecsdk.core.h.ak) and its
// local stub ak.a; no cross-process transactions.
package com.yuntongxun.ecsdk.core.h;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ak extends IInterface {
	/** Recording stopped. */
	void a(int serialNumber) throws RemoteException;

	void a(int serialNumber, double amplitude) throws RemoteException;

	/** Recording stopped at the time limit. */
	void a(int serialNumber, long time) throws RemoteException;

	/** Result of a control message (action 7). */
	void a(int serialNumber, int status) throws RemoteException;

	void a(int serialNumber, int totalByte, int progressByte) throws RemoteException;

	void a(int serialNumber, boolean up, int byteRate, int status) throws RemoteException;

	/** Result of action 33. */
	void c(int serialNumber, int status) throws RemoteException;

	abstract class a extends Binder implements ak {
		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
