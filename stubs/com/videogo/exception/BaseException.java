/*
 * Stand-in for the camera SDK, which cannot be had: a failed SDK call and its error code.
 */
package com.videogo.exception;

public class BaseException extends Exception {

	private final int errorCode;

	public BaseException(String message, int errorCode) {
		super(message + " (" + errorCode + ")");
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
