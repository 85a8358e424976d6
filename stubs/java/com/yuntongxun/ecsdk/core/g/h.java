// Stand-in for the chat SDK's string helper (com.yuntongxun.ecsdk.core.g.h).
package com.yuntongxun.ecsdk.core.g;

public final class h {
	/** True for null or empty. */
	public static boolean g(String s) {
		return s == null || s.length() == 0;
	}

	/** The number in s, or def when s holds none. */
	public static int a(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}
}
