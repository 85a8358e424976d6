// Stand-in for the chat SDK's transfer progress message (com.yuntongxun.ecsdk.core.b.a.g): the
// message "total:progress" in bytes.
package com.yuntongxun.ecsdk.core.b.a;

import com.yuntongxun.ecsdk.core.g.h;

public class g {
	/** Total bytes. */
	public int a;
	/** Bytes done. */
	public int b;

	public static g a(String message) {
		g data = new g();
		String[] parts = h.g(message) ? new String[0] : message.split(":");
		data.a = parts.length > 0 ? h.a(parts[0], 0) : 0;
		data.b = parts.length > 1 ? h.a(parts[1], 0) : 0;
		return data;
	}
}
