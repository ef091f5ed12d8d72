/*
 * Stand-in for the camera SDK, which cannot be had: holds the access token that signs the app
 * in to the camera cloud (com.videogo.EZCloud).
 */
package com.videogo.openapi;

public class EzvizAPI {

	private static final EzvizAPI INSTANCE = new EzvizAPI();

	private volatile String accessToken;
	private volatile int networkRefreshes;

	public static EzvizAPI getInstance() {
		return INSTANCE;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/** Takes a change of the phone's network into account. */
	public void refreshNetwork() {
		networkRefreshes++;
	}

	/** How often the SDK has taken a network change into account. */
	public int getNetworkRefreshes() {
		return networkRefreshes;
	}
}
