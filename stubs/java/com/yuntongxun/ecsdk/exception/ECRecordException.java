// Stand-in for the chat SDK's recording error (com.yuntongxun.ecsdk.exception.ECRecordException).
package com.yuntongxun.ecsdk.exception;

public class ECRecordException extends Exception {
	public ECRecordException(String message) {
		super(message);
	}
}
