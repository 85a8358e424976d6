// Stand-in for the chat SDK's log helper (com.yuntongxun.ecsdk.core.c.c): a tag per class, and
// error (a), warning (c) and debug (d) lines through android.util.Log.
package com.yuntongxun.ecsdk.core.c;

import android.util.Log;

public final class c {
	public static String a(Class<?> cls) {
		return "ECSDK." + cls.getSimpleName();
	}

	public static void a(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void a(String tag, Throwable e, String msg) {
		Log.e(tag, msg, e);
	}

	public static void c(String tag, String msg, Object... args) {
		Log.w(tag, args.length > 0 ? String.format(msg, args) : msg);
	}

	public static void d(String tag, String msg, Object... args) {
		Log.d(tag, args.length > 0 ? String.format(msg, args) : msg);
	}
}
