package com.mirevik.xiaowei;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mirevik.server.AccountServer;
import com.mirevik.xiaowei.data.CameraData;
import com.mirevik.xiaowei.data.DataDefines;
import com.mirevik.xiaowei.data.DatabaseContext;
import com.mirevik.xiaowei.data.LogData;
import com.mirevik.xiaowei.denglujiemian.Denglujiemian;
import com.mirevik.xiaowei.home.HomeActivity;
import com.videogo.EZCloud;
import com.videogo.openapi.EzvizAPI;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's Robolectric tests: screen helpers, and a fresh app state after each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/** The account server stand-in, started before the app first reads its address. */
	protected static final AccountServer SERVER = new AccountServer();

	static {
		try {
			System.setProperty("xiaowei.server", SERVER.start(0));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the alarm polling service once; the notification it posted, if any. */
	protected static android.app.Notification poll() throws Exception {
		final android.content.Context app = RuntimeEnvironment.getApplication();
		final int before = updates();
		Robolectric.buildService(com.mirevik.xiaowei.tuisong.PollingService.class).create().startCommand(0, 1);
		waitFor(() -> updates() > before);
		android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(0);
	}

	private static int updates() {
		int n = 0;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			n += "com.mirevik.xiaowei.update".equals(i.getAction()) ? 1 : 0;
		}
		return n;
	}

	/** The album holds just a recorded video, its file written, taken after a screenshot. */
	protected static void assertAlbumHoldsAVideoThenAPhoto() {
		java.util.List<LogData> album = LogData.queryAlbumAfter(-1, 10);
		org.junit.Assert.assertEquals(2, album.size());
		org.junit.Assert.assertEquals(22, album.get(0).getLogType().getValue());
		org.junit.Assert.assertTrue(new java.io.File(album.get(0).getUrl()).length() > 0);
		org.junit.Assert.assertEquals(21, album.get(1).getLogType().getValue());
	}

	/** The chat app that pictures are shared to is now installed on the phone. */
	protected static void installChatApp() {
		android.content.pm.PackageInfo chatApp = new android.content.pm.PackageInfo();
		chatApp.packageName = com.tencent.mm.sdk.openapi.WXAPIFactory.CHAT_APP_PACKAGE;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(chatApp);
	}

	/** The app's process counts as in the background. */
	protected static void inBackground() {
		android.app.ActivityManager.RunningAppProcessInfo info = new android.app.ActivityManager.RunningAppProcessInfo();
		info.processName = "com.mirevik.xiaowei";
		info.importance = android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf((android.app.ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.ACTIVITY_SERVICE)).setProcesses(java.util.Collections.singletonList(info));
	}

	/** A camera in the world, added to the account of the given phone in the camera cloud. */
	protected static EZCloud.Camera camera(String phone, String serial, String name) {
		EZCloud.Camera camera = EZCloud.plugIn(serial, "ABCDEF", name);
		camera.owner = phone;
		return camera;
	}

	/** A row of the app's log, as the polling service or a capture saves it, dated now. */
	protected static LogData log(DataDefines.LogType type, String cameraId, String url) {
		return log(type, cameraId, url, new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
	}

	protected static LogData log(DataDefines.LogType type, String cameraId, String url, String occurTime) {
		LogData row = new LogData();
		row.setDeviceID(cameraId);
		row.setDeviceName("客厅");
		row.setDeviceType(DataDefines.DeviceType.Camera);
		row.setFactory(DataDefines.VideoDeviceFactory.Yingshi);
		row.setLogType(type);
		row.setReadStatus(type.getValue() < 20 ? DataDefines.ReadStatus.NotRead : DataDefines.ReadStatus.Readed);
		row.setSourceID(String.valueOf(System.nanoTime()));
		row.setUrl(url);
		row.setUrlType(type.getValue() < 20 ? DataDefines.UrlType.WebUrl : DataDefines.UrlType.LocalUrl);
		row.setOccurTime(occurTime);
		row.saveToDB();
		return row;
	}

	/** Signs in with a new account holding the given cameras; Home once it shows all of them. */
	protected static HomeActivity homeWith(String phone, final int cameras) throws Exception {
		SERVER.addUser(phone, "pw");
		final HomeActivity home = logIn(phone, "pw");
		final android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) home.findViewById(R.id.home_viewpager);
		waitFor(() -> pager.getAdapter().getCount() == cameras && XiaoweiApplication.cameraStatus.size() == cameras);
		return home;
	}

	/** Signs in through the login screen with an existing account; the Home screen it opens. */
	protected static HomeActivity logIn(String phone, String password) throws Exception {
		final Denglujiemian login = start(Denglujiemian.class);
		((EditText) login.findViewById(R.id.zhanghao)).setText(phone);
		((EditText) login.findViewById(R.id.mima)).setText(password);
		login.findViewById(R.id.denglu).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		return next(login, HomeActivity.class);
	}

	/** Runs what the main looper has due now. */
	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the given time pass on the main looper. */
	protected static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Waits, up to 10 s of real time, until a background job has posted its result and it ran. */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	protected static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent());
	}

	protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
		intent.setClassName("com.mirevik.xiaowei", screen.getName());
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		System.out.println("screen: " + screen.getSimpleName());
		return activity;
	}

	/** The screen that the given one started last, now open. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " started no screen", intent);
		org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
		return start(expected, intent);
	}

	@After
	public void resetAppState() throws Exception {
		setStatic(DatabaseContext.class, "sqLiteTemplate", null);
		setStatic(DatabaseContext.class, "databaseInitializer", null);
		setStatic(CameraData.class, "isInitMaps", false);
		((Map<?, ?>) getStatic(CameraData.class, "cameraMaps")).clear();
		XiaoweiApplication.cameraDatas = new ArrayList<CameraData>();
		XiaoweiApplication.cameraStatus = new HashMap<String, Integer>();
		XiaoweiApplication.defenceStatus = new HashMap<String, Integer>();
		XiaoweiApplication.huifangluxiang_map.clear();
		XiaoweiApplication.foots = new HashMap<ListView, View>();
		XiaoweiApplication.userinfo = null;
		XiaoweiApplication.xiaoxi_luxiang = null;
		IntrosPageActivity.instance = null;
		EZCloud.reset();
		EzvizAPI.getInstance().setAccessToken(null);
	}

	private static Field field(Class<?> cls, String name) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	protected static Object getStatic(Class<?> cls, String name) throws Exception {
		return field(cls, name).get(null);
	}

	protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
		field(cls, name).set(null, value);
	}
}
