// Stand-in for the chat SDK's voice-change engine callback (com.yuntongxun.ecsdk.core.h.l) that ties
// the engine (core.jni.ISoundTouch) to the service; the stand-in engine reports nothing through it.
package com.yuntongxun.ecsdk.core.h;

public final class l {
	final a a;

	l(a service) {
		this.a = service;
	}
}
