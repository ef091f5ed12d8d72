/*
 * Robolectric tests for the camera live-view activity and the motion-detection screen. Each test
 * makes a camera for a phone number and builds a home for that phone. It then opens
 * ShipinjiankongActivity with the camera's id as the "cameraId" extra and checks quality, loading,
 * offline and no-network layouts, sound, screenshot, recording, talk and full screen. The
 * controller is kept in a field so that later lifecycle steps (pause, stop, destroy, configuration
 * change) act on the same instance. Private fields such as the player and the update timer are
 * read by reflection. Storage is reported mounted with free blocks before every test because
 * capture and recording write files.
 */
package com.mirevik.xiaowei;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;

import com.mirevik.xiaowei.data.LogData;
import com.mirevik.xiaowei.huodongjiance.HuodongjianceActivity;
import com.mirevik.xiaowei.shipinjiankong.ShipinjiankongActivity;
import com.videogo.EZCloud;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZPlayer;
import com.videogo.util.LocalInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Live view of a camera, and switching its motion detection. */
public class LiveViewTest extends AppTest {

	/**
	 * Controller of the activity opened by live() or by a test itself; tests reuse it to pause,
	 * stop, destroy or rotate that same instance, so it must be set before those calls.
	 */
	private ActivityController<ShipinjiankongActivity> controller;

	/**
	 * Runs before each test: marks external storage as mounted and registers 100000 total, free
	 * and available blocks for its directory, so that any space check made before saving a
	 * screenshot or recording sees room.
	 */
	@Before
	public void freeSpace() {
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	/**
	 * Serial is "L" plus the phone with its first three characters dropped, e.g. 13600000001 gives
	 * L00000001. The online flag is set before homeWith, then the activity is set up, pending work
	 * is run and the activity is returned.
	 */
	private ShipinjiankongActivity live(String phone, boolean online) throws Exception {
		EZCloud.Camera camera = camera(phone, "L" + phone.substring(3), "客厅");
		camera.online = online;
		homeWith(phone, 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShipinjiankongActivity.class)
				.putExtra("cameraId", camera.cameraId);
		controller = Robolectric.buildActivity(ShipinjiankongActivity.class, intent).setup();
		idle();
		return controller.get();
	}

	/**
	 * Reads the private mEZPlayer field by reflection; the offline test expects it to stay null
	 * because no player is made for an offline camera.
	 */
	private static EZPlayer player(ShipinjiankongActivity live) throws Exception {
		Field f = ShipinjiankongActivity.class.getDeclaredField("mEZPlayer");
		f.setAccessible(true);
		return (EZPlayer) f.get(live);
	}

	/**
	 * getDeclaredField only sees fields declared on the runtime class itself, so an inherited name
	 * raises NoSuchFieldException rather than returning a value.
	 */
	private static Object field(Object screen, String name) throws Exception {
		Field f = screen.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(screen);
	}

	/**
	 * Visibility of the view with this id; an id missing from the current layout gives a
	 * NullPointerException.
	 */
	private static int visibility(ShipinjiankongActivity live, int id) {
		return live.findViewById(id).getVisibility();
	}

	@Test
	public void onlineCameraPlaysAtTheSavedQuality() throws Exception {
		// Quality 0 is stored with commit, which writes synchronously, so the activity reads it on
		// setup and must start the player at the fluent level.
		RuntimeEnvironment.getApplication().getSharedPreferences(XiaoweiApplication.APP_SHARE, 0)
				.edit().putInt("qingxidu", 0).commit();
		ShipinjiankongActivity live = live("13600000001", true);
		assertEquals(EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET, player(live).getVideoLevel());
		assertEquals(View.GONE, visibility(live, R.id.shipinjiankong_loading_relativelayout));
		assertEquals(View.GONE, visibility(live, R.id.shipinjiankong_shebeibuzaixian_port_layout));
		// After the full teardown sequence the update timer field must be back to null.
		controller.pause().stop().destroy();
		assertNull(field(live, "mUpdateTimer"));
	}

	@Test
	public void aCameraThatFailsToPlayEndsTheLoading() throws Exception {
		// Unlike live(phone, false), the camera goes offline only after homeWith has run, and this
		// path must end in the play-error toast with the loading layout hidden, not in the offline
		// mask.
		EZCloud.Camera camera = camera("13600000010", "L00000010", "客厅");
		homeWith("13600000010", 1);
		camera.online = false;
		controller = Robolectric.buildActivity(ShipinjiankongActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ShipinjiankongActivity.class).putExtra("cameraId", camera.cameraId)).setup();
		idle();
		assertEquals("视频播放出现错误", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, visibility(controller.get(), R.id.shipinjiankong_loading_relativelayout));
	}

	@Test
	public void offlineCameraShowsTheOfflineMaskAndNoNetworkItsLayout() throws Exception {
		ShipinjiankongActivity offline = live("13600000002", false);
		assertEquals(View.VISIBLE, visibility(offline, R.id.shipinjiankong_shebeibuzaixian_port_layout));
		assertNull(player(offline));

		// With no active network and the camera's cameraStatus entry set to 1, a second instance
		// built from the same intent must show the no-network bottom layout.
		shadowOf((ConnectivityManager) offline.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		XiaoweiApplication.cameraStatus.put(EZCloud.bySerial("L00000002").cameraId, 1);
		ShipinjiankongActivity noNetwork = Robolectric.buildActivity(ShipinjiankongActivity.class,
				offline.getIntent()).setup().get();
		assertEquals(View.VISIBLE, visibility(noNetwork, R.id.shipinjiankong_port_bottom_layout_wuwangluo));
	}

	@Test
	public void changingQualitySavesItAndSetsThePlayer() throws Exception {
		ShipinjiankongActivity live = live("13600000003", true);
		EZPlayer first = player(live);
		// The click must replace the player. The wait covers three things together: a new player
		// object, the balanced level, and stored quality 1, read with a default of 2 so that an
		// unsaved value cannot pass.
		live.findViewById(R.id.shipinjiankong_menu_junheng).performClick();
		waitFor(() -> player(live) != first && player(live).getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED
				&& RuntimeEnvironment.getApplication().getSharedPreferences(XiaoweiApplication.APP_SHARE, 0).getInt("qingxidu", 2) == 1);
		// The replaced player must already be released, and the new one only after teardown.
		assertTrue(first.isReleased());
		controller.pause().stop().destroy();
		assertTrue(player(live).isReleased());
	}

	@Test
	public void soundTurnsOffAndOn() throws Exception {
		ShipinjiankongActivity live = live("13600000004", true);
		// Sound starts open, so the first click closes it both in the stored LocalInfo setting and
		// in the player, and the second click opens the player's sound again.
		LocalInfo.getInstance().setSoundOpen(true);
		live.findViewById(R.id.shipinjiankong_yinliang_btn_port).performClick();
		assertFalse(LocalInfo.getInstance().isSoundOpen());
		assertFalse(player(live).isSoundOpen());
		live.findViewById(R.id.shipinjiankong_yinliang_btn_port).performClick();
		assertTrue(player(live).isSoundOpen());
	}

	@Test
	public void screenshotGoesIntoTheAlbum() throws Exception {
		ShipinjiankongActivity live = live("13600000005", true);
		live.findViewById(R.id.shipinjiankong_jieping).performClick();
		// Exactly one album entry must exist after the click, with log type value 21, whose url
		// names a non-empty file in the app's private files; the success layout is shown too.
		List<LogData> album = LogData.queryAlbumAfter(-1, 10);
		assertEquals(1, album.size());
		assertEquals(21, album.get(0).getLogType().getValue());
		assertTrue(live.getFileStreamPath(album.get(0).getUrl()).length() > 0);
		assertEquals(View.VISIBLE, visibility(live, R.id.shipinjiankong_show_success_layout_port));
	}

	@Test
	public void recordingGoesIntoTheAlbumWithItsThumbnail() throws Exception {
		ShipinjiankongActivity live = live("13600000006", true);
		// Starting shows the recording button. idleFor(1000) advances the looper by a second, and
		// the 200 ms real sleep gives other threads wall-clock time before the recording is
		// stopped.
		live.findViewById(R.id.shipinjiankong_luxiang_btn_port).performClick();
		assertEquals(View.VISIBLE, visibility(live, R.id.shipinjiankong_luxiangzhong_btn_port));
		idleFor(1000);
		Thread.sleep(200);
		live.findViewById(R.id.shipinjiankong_luxiangzhong_btn_port).performClick();
		List<LogData> album = LogData.queryAlbumAfter(-1, 10);
		assertEquals(1, album.size());
		LogData video = album.get(0);
		// A video entry has type value 22, and its url is an absolute path checked with File,
		// unlike the screenshot's name in app files.
		assertEquals(22, video.getLogType().getValue());
		assertTrue(new File(video.getUrl()).length() > 0);
		// Thumbnail name is the device id, then the occur time parsed with SaveFile.dateformat0 as
		// epoch milliseconds, then ".jpg", stored in app files.
		String thumbnail = video.getDeviceID()
				+ com.mirevik.xiaowei.data.SaveFile.dateformat0.parse(video.getOccurTime()).getTime() + ".jpg";
		assertTrue(live.getFileStreamPath(thumbnail).exists());
	}

	@Test
	public void talkStartsAndStopsWithItsPanels() throws Exception {
		ShipinjiankongActivity live = live("13600000007", true);
		// Starting talk swaps the default bottom panel for the talking panel; the talking panel's
		// button swaps them back.
		live.findViewById(R.id.shipinjiankong_duijiang_port_btn).performClick();
		idle();
		assertEquals(View.VISIBLE, visibility(live, R.id.shipinjiankong_duijiangzhong_port));
		assertEquals(View.GONE, visibility(live, R.id.shipinjiankong_downscreen_default));
		live.findViewById(R.id.shipinjiankong_duijiangzhong_port_btn).performClick();
		idle();
		assertEquals(View.GONE, visibility(live, R.id.shipinjiankong_duijiangzhong_port));
		assertEquals(View.VISIBLE, visibility(live, R.id.shipinjiankong_downscreen_default));

		// A fresh instance checks that pressing back while talk is on finishes the activity.
		ShipinjiankongActivity again = Robolectric.buildActivity(ShipinjiankongActivity.class, live.getIntent()).setup().get();
		idle();
		again.findViewById(R.id.shipinjiankong_duijiang_port_btn).performClick();
		again.findViewById(R.id.shipinjiankong_fanhui_port_btn).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void fullScreenAndBackThenBackToHome() throws Exception {
		ShipinjiankongActivity live = live("13600000008", true);
		// The click only requests landscape; the layouts switch only when a configuration change
		// is delivered, so the test sends landscape and later portrait itself.
		live.findViewById(R.id.shipinjiankong_quanping_btn).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
		Configuration land = new Configuration(live.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(land);
		assertEquals(View.VISIBLE, visibility(live, R.id.shipinjiankong_land_layout));
		assertEquals(View.GONE, visibility(live, R.id.shipinjiankong_port_bottom_layout));

		live.findViewById(R.id.shipinjiankong_fanhui_land_btn).performClick();
		// Back in landscape clears the request to unspecified rather than forcing portrait; the
		// port back button then finishes the activity.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, live.getRequestedOrientation());
		Configuration port = new Configuration(land);
		port.orientation = Configuration.ORIENTATION_PORTRAIT;
		controller.configurationChange(port);
		assertEquals(View.GONE, visibility(live, R.id.shipinjiankong_land_layout));
		live.findViewById(R.id.shipinjiankong_fanhui_port_btn).performClick();
		assertTrue(live.isFinishing());
	}

	@Test
	public void motionDetectionSwitchesTheCamerasArming() throws Exception {
		// The detection switch starts with the shezhi_list_weikaiqi_ background. A click must
		// reach shezhi_list_yikaiqi and set the camera's defence to 1.
		EZCloud.Camera camera = camera("13600000009", "L00000009", "客厅");
		com.mirevik.xiaowei.home.HomeActivity home = homeWith("13600000009", 1);
		HuodongjianceActivity detection = start(HuodongjianceActivity.class,
				new Intent().putExtra("cameraId", camera.cameraId));
		View button = detection.findViewById(R.id.huodongjiance_jiance_btn);
		assertEquals(R.drawable.shezhi_list_weikaiqi_, shadowOf(button.getBackground()).getCreatedFromResId());
		button.performClick();
		waitFor(() -> shadowOf(button.getBackground()).getCreatedFromResId() == R.drawable.shezhi_list_yikaiqi);
		assertEquals(1, camera.defence);

		// With the cached defence map cleared, the home update broadcast must refill it with 1 for
		// this camera.
		XiaoweiApplication.defenceStatus.clear();
		home.sendBroadcast(new Intent("com.mirevik.xiaowei.home.update"));
		waitFor(() -> Integer.valueOf(1).equals(XiaoweiApplication.defenceStatus.get(camera.cameraId)));
	}
}
