/*
 * Stand-in for the camera SDK, which cannot be had: the access token in use.
 */
package com.videogo.openapi.bean;

public class EZAccessToken {

	private final long expire;

	public EZAccessToken(long expire) {
		this.expire = expire;
	}

	/** When the token expires, in milliseconds since the epoch. */
	public long getExpire() {
		return expire;
	}
}
