/*
 * Stand-in for the camera Wi-Fi set-up library, which cannot be had: what the set-up reports.
 */
package com.hikvision.wifi.configuration;

public interface DeviceDiscoveryListener {

	void onDeviceFound(DeviceInfo deviceInfo);

	void onDeviceLost(DeviceInfo deviceInfo);

	void onError(String ssid, int errorCode);
}
