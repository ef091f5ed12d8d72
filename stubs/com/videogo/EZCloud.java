/*
 * Stand-in for the camera cloud behind the camera SDK, which cannot be had. It keeps in memory
 * the cameras that exist in the world and the accounts they are added to. Whoever runs the app
 * puts a camera into the world with plugIn, as a person would plug one in; the SDK stand-in
 * (com.videogo.openapi) answers only from this state.
 */
package com.videogo;

import android.graphics.Bitmap;

import com.videogo.openapi.EZAlarmInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EZCloud {

	/** One camera in the world. */
	public static class Camera {
		public final String serial;
		public final String verifyCode;
		public final String cameraId;
		public String name;
		public boolean online = true;
		/** true while the camera waits to be given a Wi-Fi network (set-up mode). */
		public boolean waitingForWifi;
		public String wifiSsid;
		public int defence;
		/** The account the camera is added to, or null. */
		public String owner;
		public String version = "V5.1.0 build 150101";
		public String newestVersion = version;
		/** -1 while no upgrade runs, else the progress in percent. */
		public int upgradeProgress = -1;
		public final List<EZAlarmInfo> alarms = new ArrayList<EZAlarmInfo>();
		public final List<EZDeviceRecordFile> records = new ArrayList<EZDeviceRecordFile>();

		Camera(String serial, String verifyCode, String name) {
			this.serial = serial;
			this.verifyCode = verifyCode;
			this.name = name;
			this.cameraId = "c" + serial + "1";
		}

		/** The camera raises an alarm of the given type at the given time. */
		public EZAlarmInfo raiseAlarm(int alarmType, Calendar time) {
			String id = serial + "-" + nextAlarm++;
			EZAlarmInfo alarm = new EZAlarmInfo(id, alarmType, time, picture(id));
			synchronized (alarms) {
				alarms.add(alarm);
			}
			return alarm;
		}

		/** A plain picture from the camera, written to a file; its file URL. */
		public String picture(String label) {
			Bitmap bmp = snapshot();
			try {
				File file = File.createTempFile("ez-" + label + "-", ".jpg");
				FileOutputStream out = new FileOutputStream(file);
				bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
				out.close();
				return "file://" + file.getAbsolutePath();
			} catch (IOException e) {
				return null;
			} finally {
				bmp.recycle();
			}
		}

		/** A plain frame in this camera's own colour. */
		public Bitmap snapshot() {
			Bitmap bmp = Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888);
			bmp.eraseColor(0xFF000000 | (serial.hashCode() & 0x7F7F7F));
			return bmp;
		}

		/** The camera records onto its memory card from start to stop. */
		public EZDeviceRecordFile record(Calendar start, Calendar stop) {
			EZDeviceRecordFile file = new EZDeviceRecordFile();
			file.setStartTime(start);
			file.setStopTime(stop);
			records.add(file);
			return file;
		}
	}

	static final List<Camera> CAMERAS = new ArrayList<Camera>();
	static final Map<String, String> TOKENS = new HashMap<String, String>();
	static String lastAccount;
	static int nextAlarm = 1;
	static int nextToken = 1;

	/** A camera comes into the world, not yet added to any account. */
	public static synchronized Camera plugIn(String serial, String verifyCode, String name) {
		Camera camera = new Camera(serial, verifyCode, name);
		CAMERAS.add(camera);
		return camera;
	}

	public static synchronized Camera bySerial(String serial) {
		for (Camera c : CAMERAS) {
			if (c.serial.equals(serial)) {
				return c;
			}
		}
		return null;
	}

	public static synchronized Camera byId(String cameraId) {
		for (Camera c : CAMERAS) {
			if (c.cameraId.equals(cameraId)) {
				return c;
			}
		}
		return null;
	}

	/** The cameras added to an account, in the order they were plugged in. */
	public static synchronized List<Camera> camerasOf(String account) {
		List<Camera> list = new ArrayList<Camera>();
		for (Camera c : CAMERAS) {
			if (account != null && account.equals(c.owner)) {
				list.add(c);
			}
		}
		return list;
	}

	/** The cameras waiting to be given a Wi-Fi network. */
	public static synchronized List<Camera> waitingForWifi() {
		List<Camera> list = new ArrayList<Camera>();
		for (Camera c : CAMERAS) {
			if (c.waitingForWifi) {
				list.add(c);
			}
		}
		return list;
	}

	/** Signs an account in and gives its access token; the app's account server asks for it. */
	public static synchronized String tokenFor(String account) {
		for (Map.Entry<String, String> e : TOKENS.entrySet()) {
			if (e.getValue().equals(account)) {
				lastAccount = account;
				return e.getKey();
			}
		}
		String token = "at." + Long.toHexString(System.nanoTime()) + "." + nextToken++;
		TOKENS.put(token, account);
		lastAccount = account;
		return token;
	}

	/** The account a token signs in, or null when the token is unknown or has expired. */
	public static synchronized String accountOf(String token) {
		return token == null ? null : TOKENS.get(token);
	}

	public static synchronized String lastAccount() {
		return lastAccount;
	}

	/** Empties the world: no cameras, no accounts. */
	public static synchronized void reset() {
		CAMERAS.clear();
		TOKENS.clear();
		lastAccount = null;
	}
}
