/*
 * Stand-in for the camera SDK, which cannot be had. Every call answers from the camera cloud's
 * state in memory (com.videogo.EZCloud), signed in with the access token held by EzvizAPI.
 * Error codes: 10002 session expired, 20007 camera offline, 20019 no such channel, 120002 no
 * such camera, 120010 wrong verify code, 120017 already added to this account, 120018 not this
 * account's camera, 120020 online and added to this account, 120022 added to another account,
 * 120023 offline and not added.
 */
package com.videogo.openapi;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.hikvision.wifi.configuration.DeviceDiscoveryListener;
import com.hikvision.wifi.configuration.DeviceInfo;
import com.videogo.EZCloud;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZDeviceVersion;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.openapi.bean.EZUserInfo;
import com.videogo.openapi.bean.resp.EZDeviceUpgradeStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EZOpenSDK {

	public static final String OAUTH_SUCCESS_ACTION = "com.videogo.action.OAUTH_SUCCESS_ACTION";
	/** How long a Wi-Fi set-up step takes. */
	static final long WIFI_STEP_MS = 1000;

	private static EZOpenSDK instance;

	private final Application application;
	private volatile boolean configuringWifi;

	private EZOpenSDK(Application application) {
		this.application = application;
	}

	/** Readies the SDK; getInstance answers null before this. */
	public static synchronized boolean initLib(Application application, String appKey,
			String libPath) {
		instance = new EZOpenSDK(application);
		return true;
	}

	public static synchronized EZOpenSDK getInstance() {
		return instance;
	}

	/** The signed-in account; BaseException 10002 when the session is over. */
	static String account() throws BaseException {
		String account = EZCloud.accountOf(EzvizAPI.getInstance().getAccessToken());
		if (account == null) {
			throw new BaseException("session expired", 10002);
		}
		return account;
	}

	/** The camera, when it is added to the signed-in account. */
	public static EZCloud.Camera ownedCamera(EZCloud.Camera camera) throws BaseException {
		String account = account();
		if (camera == null) {
			throw new BaseException("no such camera", 120002);
		}
		if (!account.equals(camera.owner)) {
			throw new BaseException("not this account's camera", 120018);
		}
		return camera;
	}

	static EZCloud.Camera onlineCamera(EZCloud.Camera camera) throws BaseException {
		ownedCamera(camera);
		if (!camera.online) {
			throw new BaseException("camera offline", 20007);
		}
		return camera;
	}

	static EZCameraInfo info(EZCloud.Camera c) {
		return new EZCameraInfo(c.cameraId, c.name, 1, c.serial, c.online ? 1 : 0, c.defence);
	}

	public List<EZCameraInfo> getCameraList(int pageIndex, int pageSize) throws BaseException {
		List<EZCloud.Camera> cameras = EZCloud.camerasOf(account());
		List<EZCameraInfo> list = new ArrayList<EZCameraInfo>();
		for (int i = pageIndex * pageSize; i < cameras.size() && i < (pageIndex + 1) * pageSize; i++) {
			list.add(info(cameras.get(i)));
		}
		return list;
	}

	public EZCameraInfo getCameraInfo(String deviceSerial) throws BaseException {
		return info(ownedCamera(EZCloud.bySerial(deviceSerial)));
	}

	public EZUserInfo getUserInfo() throws BaseException {
		return new EZUserInfo(account());
	}

	public EZAccessToken getEZAccessToken() {
		String token = EzvizAPI.getInstance().getAccessToken();
		return EZCloud.accountOf(token) == null ? null
				: new EZAccessToken(System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
	}

	/**
	 * The hosted login page: signs in again the account that last held a session, then sends the
	 * login-success broadcast. With no such account it does nothing.
	 */
	public void openLoginPage() {
		String account = EZCloud.lastAccount();
		if (account != null) {
			EzvizAPI.getInstance().setAccessToken(EZCloud.tokenFor(account));
			application.sendBroadcast(new Intent(OAUTH_SUCCESS_ACTION));
		}
	}

	public void logout() {
		EzvizAPI.getInstance().setAccessToken(null);
	}

	/** A picture of the camera's channel, as a file URL. */
	public String capturePicture(String deviceSerial, int cameraNo) throws BaseException {
		EZCloud.Camera camera = onlineCamera(EZCloud.bySerial(deviceSerial));
		if (cameraNo != 1) {
			throw new BaseException("no such channel", 20019);
		}
		return camera.picture("cover");
	}

	public boolean setDefence(boolean on, String deviceSerial) throws BaseException {
		onlineCamera(EZCloud.bySerial(deviceSerial)).defence = on ? 1 : 0;
		return true;
	}

	public boolean setDeviceName(String deviceSerial, String name) throws BaseException {
		ownedCamera(EZCloud.bySerial(deviceSerial)).name = name;
		return true;
	}

	/** The camera's alarms that started from begin to end, newest first, one page of them. */
	public List<EZAlarmInfo> getAlarmList(String cameraId, int pageIndex, int pageSize,
			Calendar begin, Calendar end) throws BaseException {
		EZCloud.Camera camera = ownedCamera(EZCloud.byId(cameraId));
		List<EZAlarmInfo> found = new ArrayList<EZAlarmInfo>();
		synchronized (camera.alarms) {
			for (EZAlarmInfo a : camera.alarms) {
				if (!a.getStartTime().before(begin) && !a.getStartTime().after(end)) {
					found.add(a);
				}
			}
		}
		Collections.sort(found, new Comparator<EZAlarmInfo>() {
			public int compare(EZAlarmInfo a, EZAlarmInfo b) {
				return b.getStartTime().compareTo(a.getStartTime());
			}
		});
		int from = Math.min(found.size(), pageIndex * pageSize);
		return new ArrayList<EZAlarmInfo>(found.subList(from, Math.min(found.size(), from + pageSize)));
	}

	public boolean deleteAlarm(List<String> alarmIds) throws BaseException {
		for (EZCloud.Camera camera : EZCloud.camerasOf(account())) {
			synchronized (camera.alarms) {
				for (int i = camera.alarms.size() - 1; i >= 0; i--) {
					if (alarmIds.contains(camera.alarms.get(i).getAlarmId())) {
						camera.alarms.remove(i);
					}
				}
			}
		}
		return true;
	}

	/** The recordings on the camera's card that overlap start to end, oldest first. */
	public List<EZDeviceRecordFile> searchRecordFileFromDevice(String cameraId, Calendar start,
			Calendar end) throws BaseException {
		EZCloud.Camera camera = onlineCamera(EZCloud.byId(cameraId));
		List<EZDeviceRecordFile> found = new ArrayList<EZDeviceRecordFile>();
		for (EZDeviceRecordFile f : camera.records) {
			if (f.getStopTime().after(start) && f.getStartTime().before(end)) {
				EZDeviceRecordFile copy = new EZDeviceRecordFile();
				copy.setStartTime((Calendar) f.getStartTime().clone());
				copy.setStopTime((Calendar) f.getStopTime().clone());
				found.add(copy);
			}
		}
		Collections.sort(found, new Comparator<EZDeviceRecordFile>() {
			public int compare(EZDeviceRecordFile a, EZDeviceRecordFile b) {
				return a.getStartTime().compareTo(b.getStartTime());
			}
		});
		return found;
	}

	public EZPlayer createPlayer(Context context, String cameraId) {
		EZCloud.Camera camera = EZCloud.byId(cameraId);
		return camera == null ? null : new EZPlayer(camera);
	}

	/** Ends what the player does; it posts nothing more. */
	public void releasePlayer(EZPlayer player) {
		player.release();
	}

	/** A player for a stream URL; the stand-in knows no such streams, so it never plays. */
	public EZPlayer createPlayerWithUrl(Context context, String url) {
		return new EZPlayer(null);
	}

	/** What the cloud knows of a camera that is online and not yet added. */
	public EZProbeDeviceInfo probeDeviceInfo(String deviceSerial) throws BaseException {
		String account = account();
		EZCloud.Camera camera = EZCloud.bySerial(deviceSerial);
		if (camera == null) {
			throw new BaseException("no such camera", 120002);
		}
		if (camera.owner != null) {
			throw new BaseException("camera already added", account.equals(camera.owner) ? 120020 : 120022);
		}
		if (!camera.online || camera.waitingForWifi) {
			throw new BaseException("camera offline", 120023);
		}
		return new EZProbeDeviceInfo(camera.serial, camera.name);
	}

	public boolean addDevice(String deviceSerial, String verifyCode) throws BaseException {
		String account = account();
		EZCloud.Camera camera = EZCloud.bySerial(deviceSerial);
		if (camera == null) {
			throw new BaseException("no such camera", 120002);
		}
		if (!camera.verifyCode.equals(verifyCode)) {
			throw new BaseException("wrong verify code", 120010);
		}
		if (camera.owner != null) {
			throw new BaseException("camera already added", account.equals(camera.owner) ? 120017 : 120022);
		}
		camera.owner = account;
		return true;
	}

	public boolean deleteDevice(String deviceSerial) throws BaseException {
		EZCloud.Camera camera = ownedCamera(EZCloud.bySerial(deviceSerial));
		camera.owner = null;
		camera.defence = 0;
		return true;
	}

	/** Keeps the verify code of an encrypted camera; the stand-in's streams are not encrypted. */
	public void setValidateCode(String verifyCode, String deviceSerial) throws BaseException {
		ownedCamera(EZCloud.bySerial(deviceSerial));
	}

	public EZDeviceVersion getDeviceVersion(String deviceSerial) throws BaseException {
		EZCloud.Camera camera = onlineCamera(EZCloud.bySerial(deviceSerial));
		return new EZDeviceVersion(camera.version, camera.newestVersion);
	}

	public void upgradeDevice(String deviceSerial) throws BaseException {
		EZCloud.Camera camera = onlineCamera(EZCloud.bySerial(deviceSerial));
		if (camera.version.equals(camera.newestVersion)) {
			throw new BaseException("no newer firmware", 160001);
		}
		camera.upgradeProgress = 0;
	}

	/** Each call finds the upgrade a fifth further on, until the new firmware runs. */
	public EZDeviceUpgradeStatus getDeviceUpgradeStatus(String deviceSerial) throws BaseException {
		EZCloud.Camera camera = onlineCamera(EZCloud.bySerial(deviceSerial));
		if (camera.upgradeProgress < 0) {
			return new EZDeviceUpgradeStatus(0, camera.version.equals(camera.newestVersion) ? 2 : 3);
		}
		camera.upgradeProgress = Math.min(100, camera.upgradeProgress + 20);
		if (camera.upgradeProgress < 100) {
			return new EZDeviceUpgradeStatus(camera.upgradeProgress, 0);
		}
		camera.version = camera.newestVersion;
		camera.upgradeProgress = -1;
		return new EZDeviceUpgradeStatus(100, 2);
	}

	/**
	 * Gives the Wi-Fi to each camera waiting for set-up: it joins the Wi-Fi, then reaches the
	 * platform, each step reported through the listener, until stopConfigWiFi.
	 */
	public boolean startConfigWifi(Context context, String ssid, String password,
			DeviceDiscoveryListener listener) {
		configuringWifi = true;
		for (EZCloud.Camera camera : EZCloud.waitingForWifi()) {
			sleep(WIFI_STEP_MS);
			if (!configuringWifi) {
				return true;
			}
			camera.wifiSsid = ssid;
			camera.waitingForWifi = false;
			listener.onDeviceFound(new DeviceInfo(camera.serial, DeviceInfo.State.WIFI));
			sleep(WIFI_STEP_MS);
			camera.online = true;
			listener.onDeviceFound(new DeviceInfo(camera.serial, DeviceInfo.State.PLAT));
		}
		return true;
	}

	public boolean stopConfigWiFi() {
		configuringWifi = false;
		return true;
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
