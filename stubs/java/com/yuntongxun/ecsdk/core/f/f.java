// Stand-in for the chat SDK's shared holder (com.yuntongxun.ecsdk.core.f.f): only the shared
// voice recorder.
package com.yuntongxun.ecsdk.core.f;

import com.yuntongxun.ecsdk.core.b.a.b;

public final class f {
	private static b recorder;

	public static b r() {
		return recorder;
	}

	public static void a(b shared) {
		recorder = shared;
	}
}
