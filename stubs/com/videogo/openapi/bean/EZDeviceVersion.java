/*
 * Stand-in for the camera SDK, which cannot be had: a camera's firmware and the newest one.
 */
package com.videogo.openapi.bean;

public class EZDeviceVersion {

	private final String currentVersion;
	private final String newestVersion;

	public EZDeviceVersion(String currentVersion, String newestVersion) {
		this.currentVersion = currentVersion;
		this.newestVersion = newestVersion;
	}

	public String getCurrentVersion() {
		return currentVersion;
	}

	public String getNewestVersion() {
		return newestVersion;
	}

	/** 1 when a newer firmware is offered, else 0. */
	public int getIsNeedUpgrade() {
		return currentVersion.equals(newestVersion) ? 0 : 1;
	}

	public String getUpgradeDesc() {
		return getIsNeedUpgrade() > 0 ? newestVersion : "";
	}

	public int getFullPackSize() {
		return getIsNeedUpgrade() > 0 ? 8 * 1024 * 1024 : 0;
	}

	public int getIncrPackSize() {
		return getIsNeedUpgrade() > 0 ? 2 * 1024 * 1024 : 0;
	}
}
