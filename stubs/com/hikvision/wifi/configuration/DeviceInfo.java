/*
 * Stand-in for the camera Wi-Fi set-up library, which cannot be had: one report of a camera
 * that is being set up, with the step it has reached.
 */
package com.hikvision.wifi.configuration;

public class DeviceInfo {

	/** WIFI: the camera joined the Wi-Fi; PLAT: it reached the camera platform. */
	public enum State {
		WIFI, PLAT
	}

	private final String serialNo;
	private final State state;

	public DeviceInfo(String serialNo, State state) {
		this.serialNo = serialNo;
		this.state = state;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public State getState() {
		return state;
	}

	@Override
	public String toString() {
		return "DeviceInfo[" + serialNo + ", " + state + "]";
	}
}
