/*
 * Stand-in for the camera SDK, which cannot be had: the SDK's local settings, in memory.
 */
package com.videogo.util;

public class LocalInfo {

	private static final LocalInfo INSTANCE = new LocalInfo();

	private boolean soundOpen = true;
	private int screenWidth;
	private int screenHeight;
	private int navigationBarHeight;

	public static LocalInfo getInstance() {
		return INSTANCE;
	}

	public boolean isSoundOpen() {
		return soundOpen;
	}

	public void setSoundOpen(boolean soundOpen) {
		this.soundOpen = soundOpen;
	}

	public void setScreenWidthHeight(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	public void setNavigationBarHeight(int height) {
		navigationBarHeight = height;
	}

	/** The address pictures of public cameras come from; the stand-in has none. */
	public String getServAddr() {
		return "";
	}

	/** The SDK account's password; the stand-in signs in by token only. */
	public String getPassword() {
		return null;
	}
}
