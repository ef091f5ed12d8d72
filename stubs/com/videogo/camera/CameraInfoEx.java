/*
 * Stand-in for the camera SDK, which cannot be had: the details of an added camera.
 */
package com.videogo.camera;

public class CameraInfoEx {

	private final String deviceID;
	private final int videoLevel;

	public CameraInfoEx(String deviceID, int videoLevel) {
		this.deviceID = deviceID;
		this.videoLevel = videoLevel;
	}

	public String getDeviceID() {
		return deviceID;
	}

	/** What the camera can do, as the cloud lists it. */
	public String getCapability() {
		return "realplay,playback,talk";
	}

	public int getVideoLevel() {
		return videoLevel;
	}
}
