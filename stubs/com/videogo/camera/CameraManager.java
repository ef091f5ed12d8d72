/*
 * Stand-in for the camera SDK, which cannot be had: the details of the cameras fetched so far.
 */
package com.videogo.camera;

import java.util.HashMap;
import java.util.Map;

public class CameraManager {

	private static final CameraManager INSTANCE = new CameraManager();

	private final Map<String, CameraInfoEx> added = new HashMap<String, CameraInfoEx>();

	public static CameraManager getInstance() {
		return INSTANCE;
	}

	public synchronized CameraInfoEx getAddedCameraById(String cameraId) {
		return added.get(cameraId);
	}

	public synchronized void addAddedCamera(String cameraId, CameraInfoEx info) {
		added.put(cameraId, info);
	}
}
