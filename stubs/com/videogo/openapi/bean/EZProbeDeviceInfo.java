/*
 * Stand-in for the camera SDK, which cannot be had: what the cloud knows of a camera that is
 * online and not yet added.
 */
package com.videogo.openapi.bean;

public class EZProbeDeviceInfo {

	private final String serial;
	private final String displayName;

	public EZProbeDeviceInfo(String serial, String displayName) {
		this.serial = serial;
		this.displayName = displayName;
	}

	public String getDisplayName() {
		return displayName;
	}

	@Override
	public String toString() {
		return "EZProbeDeviceInfo[" + serial + ", " + displayName + "]";
	}
}
