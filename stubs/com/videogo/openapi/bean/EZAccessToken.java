/*
 * Stand-in for the camera SDK, which cannot be had: the access token in use.
 */
package com.videogo.openapi.bean;

public class EZAccessToken {

	private final String accessToken;
	private final long expire;

	public EZAccessToken(String accessToken, long expire) {
		this.accessToken = accessToken;
		this.expire = expire;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/** When the token expires, in milliseconds since the epoch. */
	public long getExpire() {
		return expire;
	}
}
