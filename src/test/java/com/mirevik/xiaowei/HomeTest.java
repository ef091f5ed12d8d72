/*
 * Tests the Home screen and what feeds it, under Robolectric. Most tests register cameras for a
 * phone in EZCloud with camera(), then sign a new account in with homeWith(), which waits until
 * the pager and XiaoweiApplication.cameraStatus hold that many cameras. They then drive the pages,
 * the drawer and the list. Others send the broadcasts the app listens for, or run the polling
 * service once with poll(). The tests expect a camera's app id to be c, the serial and 1, for
 * example cC000000211 for serial C00000021.
 */
package com.mirevik.xiaowei;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mirevik.xiaowei.bangdingshebei.BangdingshebeiActivity;
import com.mirevik.xiaowei.baojingxiaoxi.BaojingxiaoxiActivity;
import com.mirevik.xiaowei.baojingxiaoxi.Baojingxiaoxi_chakan_Activity;
import com.mirevik.xiaowei.data.CameraData;
import com.mirevik.xiaowei.data.DataDefines;
import com.mirevik.xiaowei.data.LogData;
import com.mirevik.xiaowei.home.HomeActivity;
import com.mirevik.xiaowei.huifangluxiang.HuifangluxiangActivity;
import com.mirevik.xiaowei.huifangluxiang.XuanzeshebeiActivity;
import com.mirevik.xiaowei.huodongjiance.HuodongjianceActivity;
import com.mirevik.xiaowei.shezhi.ShebeishezhiActivity;
import com.mirevik.xiaowei.shezhi.ShezhiActivity;
import com.mirevik.xiaowei.shipinjiankong.ShipinjiankongActivity;
import com.mirevik.xiaowei.wodexiangce.WodexiangceActivity;
import com.mirevik.xiaowei.wodexiangce.Wodexiangce_xiangpian_Activity;
import com.mirevik.xiaowei.yuncunchu.YuncunchuActivity;
import com.videogo.EZCloud;
import com.videogo.openapi.EzvizAPI;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home with the account's cameras, the SDK's broadcasts, cloud storage, and alarm polling. */
public class HomeTest extends AppTest {

	/**
	 * Text of the title bar, which shows the name of the current camera page.
	 */
	private static String title(HomeActivity home) {
		return ((TextView) home.findViewById(R.id.home_title_textview)).getText().toString();
	}

	private static ViewPager pager(HomeActivity home) {
		return (ViewPager) home.findViewById(R.id.home_viewpager);
	}

	/**
	 * The view of page i as Home_ViewPagerAdapter keeps it, to reach that camera's buttons and
	 * list.
	 */
	private static View page(HomeActivity home, int i) {
		return ((com.mirevik.xiaowei.home.Home_ViewPagerAdapter) pager(home).getAdapter()).getPosition(i);
	}

	/**
	 * Class name of the next started screen, or null. getNextStartedActivity removes the intent it
	 * returns, so each call sees the next one in order.
	 */
	private static String started(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	/**
	 * Two cameras, the second offline. Pages follow the account's order, with a title and one dot
	 * per camera, and the offline layout shows only on the offline page. The camera list is also
	 * stored, so a Home started with no network still builds both pages from it.
	 */
	@Test
	public void eachCameraIsAPageKeptForTheNextStart() throws Exception {
		EZCloud.Camera hall = camera("13700000001", "C00000001", "客厅");
		EZCloud.Camera door = camera("13700000001", "C00000002", "门口");
		door.online = false;
		HomeActivity home = homeWith("13700000001", 2);
		assertEquals("客厅", title(home));
		assertEquals(2, ((LinearLayout) home.findViewById(R.id.home_titles_points_linearlayout)).getChildCount());
		// The first camera's picture url is set after the pages exist, so the test waits for it
		// before checking the page layouts.
		waitFor(() -> XiaoweiApplication.cameraDatas.get(0).getPictureUrl() != null);
		assertEquals(View.GONE, page(home, 0).findViewById(R.id.home_shebeibuzaixian_layout).getVisibility());
		assertEquals(View.VISIBLE, page(home, 1).findViewById(R.id.home_shebeibuzaixian_layout).getVisibility());

		pager(home).setCurrentItem(1);
		assertEquals("门口", title(home));
		home.findViewById(R.id.home_daohang_btn).performClick();
		// Draws 40 frames 20 ms apart, 800 ms of looper time, into an offscreen 480 by 800 canvas
		// so the drawer's opening slide runs to its end before the check.
		android.graphics.Canvas canvas = new android.graphics.Canvas(
				android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888));
		for (int frame = 0; frame < 40; frame++) {
			idleFor(20);
			home.getWindow().getDecorView().draw(canvas);
		}
		assertTrue(((DrawerLayout) home.findViewById(R.id.main_drawerlayout)).isDrawerOpen(Gravity.LEFT));
		LinearLayout rows = (LinearLayout) home.findViewById(R.id.zhudaohang_shebei_linlayout);
		// The first camera row in the drawer brings the pager back to page 0, and the drawer title
		// shows the account's phone number.
		rows.getChildAt(0).findViewById(R.id.zhudaohang_item_0).performClick();
		assertEquals(0, pager(home).getCurrentItem());
		assertEquals("13700000001", ((TextView) home.findViewById(R.id.zhudaohang_title_text)).getText().toString());

		assertEquals(2, CameraData.getCameraDataList().size());
		// Null active network info makes the ConnectivityManager report no connection.
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		HomeActivity offline = start(HomeActivity.class);
		idle();
		assertEquals(2, pager(offline).getAdapter().getCount());
		assertEquals("客厅", title(offline));
	}

	/**
	 * Five cameras, swept from page 1 to 4 and back to 0 three times with no smooth scroll, idling
	 * after each move. Receivers whose class is nested in Home_list_Receiver are then counted.
	 * With five pages there may be at most one each, so the sweeps must not pile up receivers from
	 * pages made again.
	 */
	@Test
	public void swipingAlongTheCamerasKeepsOneListBinderPerPage() throws Exception {
		for (int i = 1; i <= 5; i++) {
			camera("13700000071", "C0000007" + i, "摄像头" + i);
		}
		HomeActivity home = homeWith("13700000071", 5);
		for (int round = 0; round < 3; round++) {
			for (int i = 1; i < 5; i++) {
				pager(home).setCurrentItem(i, false);
				idle();
			}
			for (int i = 3; i >= 0; i--) {
				pager(home).setCurrentItem(i, false);
				idle();
			}
		}
		// getRegisteredReceivers lists what is still registered on the application after all the
		// sweeps.
		long binders = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(r -> r.broadcastReceiver.getClass().getEnclosingClass() == com.mirevik.xiaowei.home.Home_list_Receiver.class)
				.count();
		assertTrue(binders <= 5);
	}

	@Test
	public void drawerEntriesOpenTheirScreens() throws Exception {
		// An account with no cameras still has the drawer; each entry must start its own screen,
		// checked in turn because started() consumes each intent.
		HomeActivity home = homeWith("13700000011", 0);
		// entries and screens are parallel arrays, matched by index.
		int[] entries = {R.id.zhudaohang_shezhi, R.id.zhudaohang_wodexiangce_layout, R.id.zhudaohang_huifangluxiang_layout,
				R.id.zhudaohang_baojingxiaoxi_layout, R.id.zhudaohang_yuncunchu_layout, R.id.zhudaohang_tianjiashebei};
		Class<?>[] screens = {ShezhiActivity.class, WodexiangceActivity.class, XuanzeshebeiActivity.class,
				BaojingxiaoxiActivity.class, YuncunchuActivity.class, BangdingshebeiActivity.class};
		for (int i = 0; i < entries.length; i++) {
			home.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), started(home));
		}
	}

	@Test
	public void pageButtonsOpenTheScreensOfItsCamera() throws Exception {
		camera("13700000021", "C00000021", "客厅");
		// Each of the four page buttons starts its screen with the page's camera id as the
		// cameraId extra.
		HomeActivity home = homeWith("13700000021", 1);
		int[] buttons = {R.id.home_cover_img, R.id.home_huodongjiance_layout, R.id.home_huifangluxiang_layout, R.id.home_shezhi_layout};
		Class<?>[] screens = {ShipinjiankongActivity.class, HuodongjianceActivity.class, HuifangluxiangActivity.class,
				ShebeishezhiActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			page(home, 0).findViewById(buttons[i]).performClick();
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals("cC000000211", intent.getStringExtra("cameraId"));
		}
	}

	/**
	 * The red mark stays hidden until rows exist for the camera: an ActivityDetection row and a
	 * ScreenShot row are logged, and the update broadcast makes Home reload. List position 0 is
	 * the photo and opens the album viewer by rowId; position 1 is the alarm and opens its detail
	 * with the whole LogData. Pausing and resuming Home hides the mark again.
	 */
	@Test
	public void pageListsTheCamerasRowsAndOpensThem() throws Exception {
		camera("13700000031", "C00000031", "客厅");
		HomeActivity home = homeWith("13700000031", 1);
		View red = home.findViewById(R.id.home_baojing_round);
		assertEquals(View.GONE, red.getVisibility());
		LogData alarm = log(DataDefines.LogType.ActivityDetection, "cC000000311", "file:///nowhere.jpg");
		LogData photo = log(DataDefines.LogType.ScreenShot, "cC000000311", "photo.jpg");
		// The same action that poll() in AppTest counts as the polling service's update.
		home.sendBroadcast(new Intent("com.mirevik.xiaowei.update"));
		idle();
		assertEquals(View.VISIBLE, red.getVisibility());
		ListView list = (ListView) page(home, 0).findViewById(R.id.home_listview);
		assertEquals(View.VISIBLE, list.getVisibility());

		list.performItemClick(null, 0, 0);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(Wodexiangce_xiangpian_Activity.class.getName(), open.getComponent().getClassName());
		assertEquals(photo.getRowid(), open.getLongExtra("rowId", -1));
		list.performItemClick(null, 1, 1);
		open = shadowOf(home).getNextStartedActivity();
		assertEquals(Baojingxiaoxi_chakan_Activity.class.getName(), open.getComponent().getClassName());
		assertEquals(alarm.getRowid(), ((LogData) open.getSerializableExtra("logdata")).getRowid());

		// Instrumentation runs onPause then onResume, as when the user leaves Home and comes back.
		android.app.Instrumentation back = new android.app.Instrumentation();
		back.callActivityOnPause(home);
		back.callActivityOnResume(home);
		assertEquals(View.GONE, red.getVisibility());
	}

	/**
	 * Renames the camera in the cloud after Home has loaded it, then feeds the list's touch
	 * listener a drag of 600 px down in two moves; the reload it starts shows the new name in the
	 * title.
	 */
	@Test
	public void pullingDownReloadsTheCameras() throws Exception {
		EZCloud.Camera hall = camera("13700000041", "C00000041", "客厅");
		HomeActivity home = homeWith("13700000041", 1);
		// Gives the window focus first, the call Android makes when Home's window gains focus.
		home.onWindowFocusChanged(true);
		hall.name = "大厅";
		ListView list = (ListView) page(home, 0).findViewById(R.id.home_listview);
		// Down at y 0, moves to 300 and then 600, and up at 600.
		float[] ys = {0, 300, 600};
		home.touchListener.onTouch(list, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, ys[0], 0));
		home.touchListener.onTouch(list, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, ys[1], 0));
		home.touchListener.onTouch(list, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, ys[2], 0));
		home.touchListener.onTouch(list, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, ys[2], 0));
		waitFor(() -> "大厅".equals(title(home)));
	}

	/**
	 * A connectivity change asks EzvizAPI for exactly one network refresh, and an added device
	 * shows its serial in a toast. With the token dropped after login, the SDK login page yields a
	 * token for a known EZCloud account and opens Home with a toast.
	 */
	@Test
	public void sdkBroadcastsAreHandled() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Read first, so the check is of exactly one refresh for one broadcast.
		int refreshes = EzvizAPI.getInstance().getNetworkRefreshes();
		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		idle();
		assertEquals(refreshes + 1, EzvizAPI.getInstance().getNetworkRefreshes());

		app.sendBroadcast(new Intent("com.videogo.action.ADD_DEVICE_SUCCESS_ACTION")
				.putExtra("com.videogo.EXTRA_DEVICE_ID", "C00000051"));
		idle();
		assertEquals("C00000051", ShadowToast.getTextOfLatestToast());

		SERVER.addUser("13700000051", "pw");
		logIn("13700000051", "pw");
		// Dropping the token makes the login page flow obtain a new one.
		EzvizAPI.getInstance().setAccessToken(null);
		com.videogo.openapi.EZOpenSDK.getInstance().openLoginPage();
		idle();
		assertNotNull(EZCloud.accountOf(EzvizAPI.getInstance().getAccessToken()));
		// The application itself starts Home, so the intent comes from its shadow, not from an
		// activity.
		Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cloudStorageOpensAndGoesBack() {
		YuncunchuActivity cloud = start(YuncunchuActivity.class);
		// The back button finishes the cloud storage screen.
		cloud.findViewById(R.id.yuncunchu_back_btn).performClick();
		assertTrue(cloud.isFinishing());
	}

	/**
	 * An alarm an hour old is raised while the app counts as in the background. One poll stores
	 * it, broadcasts the update and posts a notification that opens BaojingxiaoxiActivity, and the
	 * camera's sync time then sits one second past the alarm. With notifications cleared and the
	 * xiaoxituisong preference false, a second poll still stores the new alarm but posts no
	 * notification.
	 */
	@Test
	public void pollingStoresNewAlarmsAndNotifiesInTheBackground() throws Exception {
		EZCloud.Camera hall = camera("13700000061", "C00000061", "客厅");
		HomeActivity home = homeWith("13700000061", 1);
		Calendar hourAgo = Calendar.getInstance();
		hourAgo.add(Calendar.HOUR, -1);
		hall.raiseAlarm(10000, hourAgo);
		inBackground();

		// poll() runs the service once and returns the notification with id 0, or null.
		Notification notification = poll();
		assertEquals(1, LogData.totalAlarm());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.mirevik.xiaowei.update".equals(i.getAction())));
		assertNotNull(notification);
		assertEquals(BaojingxiaoxiActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		Calendar sync = Calendar.getInstance();
		sync.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(CameraData.getCameraData("cC000000611",
				DataDefines.VideoDeviceFactory.Yingshi).getSyncTime()));
		// Compared in whole seconds: an alarm at 08:00:00.400 leaves a sync time of 08:00:01.
		assertEquals(hourAgo.getTimeInMillis() / 1000 + 1, sync.getTimeInMillis() / 1000);

		((NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		// With this preference false the next poll posts no notification, as the assertion below
		// shows.
		home.getSharedPreferences(XiaoweiApplication.APP_SHARE, 0).edit().putBoolean("xiaoxituisong", false).commit();
		hall.raiseAlarm(10002, Calendar.getInstance());
		// poll() still waits for the update broadcast, so null here means the service ran but
		// notified nothing.
		assertNull(poll());
		assertEquals(2, LogData.totalAlarm());
	}
}
