/*
 * Stand-in for the camera SDK, which cannot be had: how far a firmware upgrade has come.
 */
package com.videogo.openapi.bean.resp;

public class EZDeviceUpgradeStatus {

	private final int upgradeProgress;
	private final int upgradeStatus;

	/** status: 0 upgrading, 2 done, 3 failed. */
	public EZDeviceUpgradeStatus(int upgradeProgress, int upgradeStatus) {
		this.upgradeProgress = upgradeProgress;
		this.upgradeStatus = upgradeStatus;
	}

	public int getUpgradeProgress() {
		return upgradeProgress;
	}

	public int getUpgradeStatus() {
		return upgradeStatus;
	}
}
