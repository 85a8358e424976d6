// Stand-in for the chat SDK's native library interface (com.yuntongxun.ecsdk.core.jni.NativeInterface):
// only the serial numbers it hands out, positive and increasing.
package com.yuntongxun.ecsdk.core.jni;

import java.util.concurrent.atomic.AtomicInteger;

public final class NativeInterface {
	private static final AtomicInteger serial = new AtomicInteger();

	public static int getSerialNumber() {
		return serial.incrementAndGet();
	}
}
