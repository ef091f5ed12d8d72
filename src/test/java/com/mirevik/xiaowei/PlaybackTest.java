/*
 * Robolectric tests for picking a camera for playback and for the playback activity. playback()
 * makes a camera with one recording from 10:00 to 11:00 yesterday, builds its home and opens
 * HuifangluxiangActivity, keeping the controller and camera in fields. pickDay uses that camera,
 * so it must run after playback(). pickDay chooses a day in the date dialog and waits until
 * huifangluxiang_map holds an entry keyed by camera id plus the yyyy-MM-dd day. drag then moves
 * the timeline by a fraction of a day with synthetic touches. The tests cover play controls,
 * capture, full screen, a failed play and crossing a day's end.
 */
package com.mirevik.xiaowei;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.mirevik.xiaowei.huifangluxiang.HuifangluxiangActivity;
import com.mirevik.xiaowei.huifangluxiang.Huifangluxiang_shijianzhou_views_canvasView;
import com.mirevik.xiaowei.huifangluxiang.XuanzeshebeiActivity;
import com.mirevik.xiaowei.util.MathUtil;
import com.mirevik.xiaowei.wodexiangce.WodexiangceActivity;
import com.videogo.EZCloud;
import com.videogo.util.LocalInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playback of what a camera recorded on its card, and choosing the camera for it. */
public class PlaybackTest extends AppTest {

	/**
	 * Set by playback() and read for later lifecycle steps and teardown.
	 */
	private ActivityController<HuifangluxiangActivity> controller;
	/**
	 * Set by playback(); pickDay builds its map key from this camera's id.
	 */
	private EZCloud.Camera camera;

	/**
	 * Marks external storage mounted with 100000 free blocks before each test, so captures made
	 * during playback find space.
	 */
	@Before
	public void storage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	/**
	 * Yesterday at the given hour with minutes, seconds and milliseconds zeroed, so
	 * yesterdayAt(10) and yesterdayAt(11) bound exactly one hour.
	 */
	private static Calendar yesterdayAt(int hour) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -1);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	private HuifangluxiangActivity playback(String phone) throws Exception {
		// Serial is "P" plus the phone without its first three characters, e.g. 13300000002 gives
		// P00000002.
		camera = camera(phone, "P" + phone.substring(3), "客厅");
		camera.record(yesterdayAt(10), yesterdayAt(11));
		homeWith(phone, 1);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HuifangluxiangActivity.class)
				.putExtra("cameraId", camera.cameraId);
		controller = Robolectric.buildActivity(HuifangluxiangActivity.class, intent).setup();
		return controller.get();
	}

	private static String day(Calendar c) {
		// Same yyyy-MM-dd form as the map key, in the default zone and locale.
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	private void pickDay(HuifangluxiangActivity screen, Calendar day) throws Exception {
		screen.findViewById(R.id.huifangluxiang_rili).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The dialog must not allow a date after now.
		assertTrue(picker.getDatePicker().getMaxDate() <= System.currentTimeMillis());
		// Calendar.MONTH is zero-based, as updateDate expects, so the value passes through
		// unchanged.
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming the date loads that day; the key is camera id followed by the day, e.g. an id
		// then "2024-05-01" style text with no separator.
		waitFor(() -> XiaoweiApplication.huifangluxiang_map.containsKey(camera.cameraId + day(day)));
	}

	/** Drags the timeline by the given part of a day, leftwards when negative. */
	private static void drag(HuifangluxiangActivity screen, float days) {
		// The part of a day is scaled by pianyiliang dips converted to pixels, e.g. 1.5/24 of a
		// day moves by one sixteenth of that length.
		View timeline = screen.findViewById(R.id.huifangluxiang_shijianzhou_move_layout);
		float dx = days * MathUtil.dip2px(screen, HuifangluxiangActivity.pianyiliang);
		long t = SystemClock.uptimeMillis();
		// Down, move and up share one timestamp and start at x 2000, y 10; only x changes, by dx.
		timeline.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2000, 10, 0));
		timeline.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 2000 + dx, 10, 0));
		timeline.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 2000 + dx, 10, 0));
	}

	private static int image(HuifangluxiangActivity screen, int id) {
		// Resource id the ImageView's drawable came from, read through its shadow; used to tell
		// the play and pause drawables apart.
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void choosingACameraOpensItsPlayback() throws Exception {
		// The chooser must list this one camera; clicking row 0 starts playback with a Map extra
		// "cameraData" whose deviceSerial is the camera's serial.
		camera("13300000001", "P00000001", "客厅");
		homeWith("13300000001", 1);
		XuanzeshebeiActivity chooser = start(XuanzeshebeiActivity.class);
		ListView list = (ListView) chooser.findViewById(R.id.xuanzeshebei_listview);
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = shadowOf(chooser).getNextStartedActivity();
		assertEquals(HuifangluxiangActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("P00000001", ((java.util.Map<?, ?>) open.getSerializableExtra("cameraData")).get("deviceSerial"));
	}

	@Test
	public void releasingTheTimelineOnARecordingPlaysItWithItsControls() throws Exception {
		HuifangluxiangActivity screen = playback("13300000002");
		pickDay(screen, yesterdayAt(10));
		// The picked day must hold exactly the one recorded hour.
		assertEquals(1, XiaoweiApplication.huifangluxiang_map.get(camera.cameraId + day(yesterdayAt(10))).size());
		// Dragging by 1.5/24 of a day releases the timeline on the recording. idleFor(600) and
		// idle let the play start, after which the play image shows huifangluxiang_zantingbofang.
		drag(screen, 1.5f / 24);
		idleFor(600);
		idle();
		assertEquals(R.drawable.huifangluxiang_zantingbofang, image(screen, R.id.huifangluxiang_bofang_image_port));

		// Each click on the play button flips the image between the two drawables.
		screen.findViewById(R.id.huifangluxiang_bofang_btn_port).performClick();
		assertEquals(R.drawable.huifangluxiang_bofang, image(screen, R.id.huifangluxiang_bofang_image_port));
		screen.findViewById(R.id.huifangluxiang_bofang_btn_port).performClick();
		assertEquals(R.drawable.huifangluxiang_zantingbofang, image(screen, R.id.huifangluxiang_bofang_image_port));

		// The setting is read first, so the click is checked as a flip whatever its starting
		// value.
		boolean sound = LocalInfo.getInstance().isSoundOpen();
		screen.findViewById(R.id.huifangluxiang_yinliang_btn_port).performClick();
		assertEquals(!sound, LocalInfo.getInstance().isSoundOpen());

		// A screenshot is taken first, then a one-second recording, which fixes the order the
		// album is checked in.
		screen.findViewById(R.id.huifangluxiang_jieping_layout_port).performClick();
		screen.findViewById(R.id.huifangluxiang_luxiang_image_port).performClick();
		idleFor(1000);
		screen.findViewById(R.id.huifangluxiang_tingzhiluxiang_image_port).performClick();
		assertAlbumHoldsAVideoThenAPhoto();

		// Tapping the success layout must start the album activity.
		screen.findViewById(R.id.shipinjiankong_show_success_layout_port).performClick();
		assertEquals(WodexiangceActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		controller.pause().stop().destroy();
		// Teardown must leave mUpdateTimer null.
		java.lang.reflect.Field timer = HuifangluxiangActivity.class.getDeclaredField("mUpdateTimer");
		timer.setAccessible(true);
		assertNull(timer.get(screen));
	}

	@Test
	public void aRecordingThatFailsToPlayEndsTheLoading() throws Exception {
		HuifangluxiangActivity screen = playback("13300000005");
		pickDay(screen, yesterdayAt(10));
		// The camera goes offline after the day's list is loaded but before the drag, so only the
		// play fails; the error toast must appear and the loading layout be hidden.
		camera.online = false;
		drag(screen, 1.5f / 24);
		idleFor(600);
		idle();
		assertEquals("视频播放出错", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, screen.findViewById(R.id.huifangluxiang_loading_relativelayout).getVisibility());
	}

	@Test
	public void fullScreenAndBackThenBackStopsPlayback() throws Exception {
		HuifangluxiangActivity screen = playback("13300000003");
		// Full screen requests landscape; layouts change only with the delivered configuration,
		// landscape showing the top land layout and hiding the port one.
		screen.findViewById(R.id.huifangluxiang_quanping_btn_port).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
		Configuration land = new Configuration(screen.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(land);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.huifangluxiang_top_layout_land).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.huifangluxiang_layout_port).getVisibility());
		// The land back button, then a portrait configuration, must bring the port layout back;
		// the port back button then finishes the screen.
		screen.findViewById(R.id.huifangluxiang_fanhui_btn_land).performClick();
		Configuration port = new Configuration(land);
		port.orientation = Configuration.ORIENTATION_PORTRAIT;
		controller.configurationChange(port);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.huifangluxiang_layout_port).getVisibility());

		screen.findViewById(R.id.huifangluxiang_fanhui_btn_port).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aDayAMonthBackCanBeDraggedPastItsEnd() throws Exception {
		HuifangluxiangActivity screen = playback("13300000004");
		// A day one month back is picked. Dragging by -0.6 of a day, leftwards, must move the
		// timeline's showDate to the next day, so a drag can run past the day's end.
		Calendar monthAgo = Calendar.getInstance();
		monthAgo.add(Calendar.MONTH, -1);
		pickDay(screen, monthAgo);
		drag(screen, -0.6f);
		Calendar nextDay = (Calendar) monthAgo.clone();
		nextDay.add(Calendar.DAY_OF_MONTH, 1);
		Huifangluxiang_shijianzhou_views_canvasView views = (Huifangluxiang_shijianzhou_views_canvasView)
				screen.findViewById(R.id.huifangluxiang_shijianzhou_views_canvas);
		assertEquals(day(nextDay), views.showDate);
	}
}
