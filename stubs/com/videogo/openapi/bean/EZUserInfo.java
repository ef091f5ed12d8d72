/*
 * Stand-in for the camera SDK, which cannot be had: the signed-in account.
 */
package com.videogo.openapi.bean;

public class EZUserInfo {

	private String username;

	public EZUserInfo(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
