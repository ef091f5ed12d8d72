/*
 * Stand-in for the camera SDK, which cannot be had: a camera of the account as the cloud sees it.
 */
package com.videogo.openapi.bean;

public class EZCameraInfo {

	private final String cameraId;
	private final String cameraName;
	private final int channelNo;
	private final String deviceSerial;
	private final int onlineStatus;
	private final int defence;

	public EZCameraInfo(String cameraId, String cameraName, int channelNo, String deviceSerial,
			int onlineStatus, int defence) {
		this.cameraId = cameraId;
		this.cameraName = cameraName;
		this.channelNo = channelNo;
		this.deviceSerial = deviceSerial;
		this.onlineStatus = onlineStatus;
		this.defence = defence;
	}

	public String getCameraId() {
		return cameraId;
	}

	public String getCameraName() {
		return cameraName;
	}

	public int getChannelNo() {
		return channelNo;
	}

	public String getDeviceSerial() {
		return deviceSerial;
	}

	/** 1 when the stream is encrypted; the stand-in's cameras never are. */
	public int getEncryptStatus() {
		return 0;
	}

	/** 1 when the camera is shared with the account by another; never in the stand-in. */
	public int getShareStatus() {
		return 0;
	}

	public int getOnlineStatus() {
		return onlineStatus;
	}

	public int getDefence() {
		return defence;
	}
}
