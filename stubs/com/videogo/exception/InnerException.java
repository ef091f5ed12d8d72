/*
 * Stand-in for the camera SDK, which cannot be had: a failed lookup inside the SDK.
 */
package com.videogo.exception;

public class InnerException extends Exception {

	public InnerException(String message) {
		super(message);
	}
}
