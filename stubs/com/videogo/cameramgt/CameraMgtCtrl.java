/*
 * Stand-in for the camera SDK, which cannot be had: fetches a camera's details from the cloud.
 */
package com.videogo.cameramgt;

import com.videogo.EZCloud;
import com.videogo.camera.CameraInfoEx;
import com.videogo.camera.CameraManager;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;

public class CameraMgtCtrl {

	public static CameraInfoEx getCameraDetail(String cameraId) throws BaseException {
		EZCloud.Camera camera = EZOpenSDK.ownedCamera(EZCloud.byId(cameraId));
		CameraInfoEx info = new CameraInfoEx(camera.serial, 2);
		CameraManager.getInstance().addAddedCamera(cameraId, info);
		return info;
	}
}
