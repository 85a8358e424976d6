// Stand-in for the chat SDK's message (com.yuntongxun.ecsdk.ECMessage): only the receiver and text
// that the stand-in message builders in core.bl put into a body.
package com.yuntongxun.ecsdk;

public class ECMessage {
	public String to;
	public String text;
}
