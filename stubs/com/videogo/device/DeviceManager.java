/*
 * Stand-in for the camera SDK, which cannot be had: looks up a device in the camera cloud.
 */
package com.videogo.device;

import com.videogo.EZCloud;
import com.videogo.exception.InnerException;

public class DeviceManager {

	private static final DeviceManager INSTANCE = new DeviceManager();

	public static DeviceManager getInstance() {
		return INSTANCE;
	}

	public DeviceInfoEx getDeviceInfoExById(String deviceSerial) throws InnerException {
		if (EZCloud.bySerial(deviceSerial) == null) {
			throw new InnerException("no device " + deviceSerial);
		}
		return new DeviceInfoEx();
	}
}
