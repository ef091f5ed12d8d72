/*
 * Stand-in for the camera SDK, which cannot be had: what a device supports (1 yes, 0 no).
 */
package com.videogo.device;

public class DeviceInfoEx {

	public int getSupportTalk() {
		return 1;
	}

	public int getSupportPtzLeftRight() {
		return 0;
	}

	public int getSupportPtzTopBottom() {
		return 0;
	}

	public int getSupportPtzZoom() {
		return 0;
	}
}
