// Stand-in for the chat SDK service's binder interface (com.yuntongxun.ecsdk.core.h.aj) and its
// local stub aj.a, which core.h.a extends; no cross-process transactions.
package com.yuntongxun.ecsdk.core.h;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.Parameters;

public interface aj extends IInterface {
	String b(String recordFile) throws RemoteException;

	void d() throws RemoteException;

	boolean c() throws RemoteException;

	String a(ECMessage message) throws RemoteException;

	String a(Parameters data) throws RemoteException;

	String a(boolean isCutMessage, ECMessage message) throws RemoteException;

	String a(String string) throws RemoteException;

	void a(ak listener) throws RemoteException;

	void b(ak listener) throws RemoteException;

	abstract class a extends Binder implements aj {
		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
