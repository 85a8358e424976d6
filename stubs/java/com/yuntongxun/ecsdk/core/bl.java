// Stand-in for the chat SDK's chat manager and message transport (com.yuntongxun.ecsdk.core.bl): it
// records through the recorder it is given and builds message bodies as JSON; it sends nothing.
package com.yuntongxun.ecsdk.core;

import com.alibaba.fastjson.JSONObject;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.core.b.a.b;
import com.yuntongxun.ecsdk.core.d.d;
import com.yuntongxun.ecsdk.exception.ECRecordException;

public class bl {
	/** Receives the transport's notifications. */
	public interface a {
		boolean a(int action, String message, int status, int serialNumber);
	}

	private final d d = new d();
	private b recorder;
	private int amrMode;
	private int key;

	public d a() {
		return d;
	}

	public void a(b recorder) {
		this.recorder = recorder;
	}

	public boolean a(int serialNumber, String file) throws ECRecordException {
		return recorder.a(file);
	}

	/** Stops the recording; false when none runs. */
	public boolean c() {
		return recorder != null && recorder.b();
	}

	/** Audio settings the real manager hands to its engine; kept only. */
	public void a(int amrMode, int key) {
		this.amrMode = amrMode;
		this.key = key;
	}

	/** Back to the default audio settings. */
	public void b() {
		a(0, 0);
	}

	/** Tear down: stops a recording and lets the recorder go. */
	public void d() {
		c();
		recorder = null;
	}

	public static String a(ECMessage message) {
		return a(false, message);
	}

	public static String a(boolean isCutMessage, ECMessage message) {
		JSONObject body = new JSONObject();
		body.put("to", message.to);
		body.put("text", message.text);
		body.put("cut", isCutMessage);
		return body.toJSONString();
	}

	public static String a(String text) {
		JSONObject body = new JSONObject();
		body.put("text", text);
		return body.toJSONString();
	}
}
