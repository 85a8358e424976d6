// Stand-in for the chat SDK's result encoder (com.yuntongxun.ecsdk.core.ch): a service call's result
// as a JSON string, {"code":<error code>} or {"code":200,"result":<value>}.
package com.yuntongxun.ecsdk.core;

public final class ch {
	public static String a(int errorCode) {
		return "{\"code\":" + errorCode + "}";
	}

	public static String b(int result) {
		return "{\"code\":200,\"result\":" + result + "}";
	}
}
