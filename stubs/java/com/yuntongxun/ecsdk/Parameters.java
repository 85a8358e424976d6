// Stand-in for the chat SDK's voice-change parameters (com.yuntongxun.ecsdk.Parameters): the voice
// file to change and the file the changed voice goes to.
package com.yuntongxun.ecsdk;

public class Parameters {
	public String inFileName;
	public String outFileName;
}
