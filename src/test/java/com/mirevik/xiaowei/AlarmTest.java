/*
 * The tests exercise the alarm list, the alarm detail screen, the search for the recording around
 * an alarm and its playback, all against the app's local LogData store. Alarms are written through
 * AppTest's log helper, with times formatted by TIME relative to the current clock.
 * minutesFromAlarm parses those same strings back, so recordings can be placed around an alarm.
 * The @Before hook mounts external storage with free space so saving to the phone can succeed. The
 * last test checks directly that the SQLite template binds a null argument as SQL NULL.
 */
package com.mirevik.xiaowei;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirevik.xiaowei.baojingxiaoxi.BaojingxiaoxiActivity;
import com.mirevik.xiaowei.baojingxiaoxi.Baojingxiaoxi_chakan_Activity;
import com.mirevik.xiaowei.baojingxiaoxi.Baojingxiaoxi_luxiang_Activity;
import com.mirevik.xiaowei.baojingxiaoxi.Baojingxiaoxi_meiyouluxiang_Activity;
import com.mirevik.xiaowei.data.DataDefines;
import com.mirevik.xiaowei.data.LogData;
import com.mirevik.xiaowei.util.MessageDialog;
import com.mirevik.xiaowei.util.NoWXDialog;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.videogo.EZCloud;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alarm list, an alarm's detail, and the recording of an alarm. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlarmTest extends AppTest {

	/**
	 * The format used for both writing and parsing occur times, so a time written by minutesAgo
	 * parses back exactly to the minute.
	 */
	private static final SimpleDateFormat TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Before
	public void storage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers large block counts as total, free and available, so any free-space check on
		// external storage passes.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	private static String minutesAgo(int minutes) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, -minutes);
		return TIME.format(c.getTime());
	}

	/**
	 * Stores a motion-detection alarm whose picture id is "a" plus the age. For example,
	 * alarm(camera, 30) uses "a30", at 30 minutes before now.
	 */
	private static LogData alarm(EZCloud.Camera camera, int minutesAgo) {
		return log(DataDefines.LogType.ActivityDetection, camera.cameraId, camera.picture("a" + minutesAgo), minutesAgo(minutesAgo));
	}

	private static ListView list(BaojingxiaoxiActivity screen) {
		return (ListView) screen.findViewById(R.id.baojingxiaoxi_listview);
	}

	/** The alarm a list row shows; row 0 is the pull-down header. */
	private static LogData row(BaojingxiaoxiActivity screen, int i) {
		// Adds one to skip the header. For example, row(screen, 0) reads list position 1.
		return (LogData) list(screen).getItemAtPosition(i + 1);
	}

	private static Baojingxiaoxi_chakan_Activity detail(EZCloud.Camera camera, LogData alarm) {
		// Carries the same extras a list click is expected to send, including the record itself
		// under "logdata".
		Intent intent = new Intent().putExtra("cameraId", alarm.getDeviceID()).putExtra("cameraName", camera.name)
				.putExtra("occurTime", alarm.getOccurTime()).putExtra("url", alarm.getUrl())
				.putExtra("logType", alarm.getLogType().getValue()).putExtra("logdata", alarm);
		return start(Baojingxiaoxi_chakan_Activity.class, intent);
	}

	@Test
	public void listShowsAlarmsNewestFirstAndOpensOneMarkingItRead() throws Exception {
		EZCloud.Camera camera = EZCloud.plugIn("A00000001", "ABCDEF", "客厅");
		LogData older = alarm(camera, 30);
		LogData newer = alarm(camera, 10);
		// Only the newer alarm stays unread. The unread marker must be visible on the first row
		// and gone on the second.
		LogData.markReaded(older.getRowid());
		BaojingxiaoxiActivity screen = start(BaojingxiaoxiActivity.class);
		assertEquals(newer.getRowid(), row(screen, 0).getRowid());
		assertEquals(older.getRowid(), row(screen, 1).getRowid());
		View firstRow = list(screen).getChildAt(1);
		assertEquals(View.VISIBLE, firstRow.findViewById(R.id.baojingxiaoxi_list_item_canvas).getVisibility());
		assertEquals(View.GONE, list(screen).getChildAt(2).findViewById(R.id.baojingxiaoxi_list_item_canvas).getVisibility());

		// Position 1 is the first alarm, because position 0 is the header.
		list(screen).performItemClick(firstRow, 1, 0);
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(Baojingxiaoxi_chakan_Activity.class.getName(), open.getComponent().getClassName());
		// Opening the unread alarm must leave no unread alarms in the store.
		assertEquals(0, LogData.queryNotReadAlarmData());
	}

	@Test
	public void pullingDownShowsNewAlarmsAndScrollingLoadsMore() throws Exception {
		EZCloud.Camera camera = EZCloud.plugIn("A00000002", "ABCDEF", "客厅");
		// Ages run from 100 to 127 minutes, and from i = 27 on they stay at 127. The last eight
		// alarms therefore share one time and one picture id, which tests ordering and paging on
		// tied rows.
		for (int i = 0; i < 35; i++) {
			alarm(camera, 100 + Math.min(i, 27));
		}
		BaojingxiaoxiActivity screen = start(BaojingxiaoxiActivity.class);
		ListView list = list(screen);
		// The adapter holds two non-alarm rows, the header at 0 and one row after the alarms. In
		// the empty list that trailing row shows the empty text.
		assertEquals(35, list.getAdapter().getCount() - 2);
		// Position 35 is the last alarm row, since alarm 34 is shifted by the header. It is
		// requested as reaching the list's end would.
		list.getAdapter().getView(35, null, list);
		java.util.Set<Long> shown = new java.util.HashSet<Long>();
		for (int i = 0; i < 35; i++) {
			// Set.add returns false for a repeat, so each of the 35 rows must show a different
			// record despite the tied times.
			assertTrue(shown.add(row(screen, i).getRowid()));
		}
		// The 35th row must be the same record the store returns 35th when queried for up to 100
		// alarms.
		assertEquals(LogData.queryAlarmAfter(-1, null, 100).get(34).getRowid(), row(screen, 34).getRowid());

		LogData fresh = alarm(camera, 1);
		// A synthetic drag from y = 10 to y = 400 pulls the list down by 390 px, which must put
		// the header into its refreshing text at once.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400, 0));
		assertEquals("正在刷新...", ((TextView) list.findViewById(R.id.tip)).getText().toString());
		// After a second of idling, the refresh must have put the new alarm on top and grown the
		// count from 35 to 36.
		idleFor(1000);
		assertEquals(fresh.getRowid(), row(screen, 0).getRowid());
		assertEquals(36, list.getAdapter().getCount() - 2);
	}

	@Test
	public void editModeDeletesOrSavesTheSelectedAlarms() throws Exception {
		EZCloud.Camera camera = EZCloud.plugIn("A00000003", "ABCDEF", "客厅");
		alarm(camera, 20);
		LogData keep = alarm(camera, 10);
		BaojingxiaoxiActivity screen = start(BaojingxiaoxiActivity.class);
		screen.findViewById(R.id.bianji).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.baojingxiaoxi_button).getVisibility());

		// Selects the newest alarm and saves it to the phone, where it must appear as one file in
		// the "小微视频" directory.
		list(screen).performItemClick(list(screen).getChildAt(1), 1, 0);
		screen.findViewById(R.id.baojingxiaoxi_baocundaobendi).performClick();
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		File gallery = new File(Environment.getExternalStorageDirectory(), "小微视频");
		assertEquals(1, gallery.listFiles().length);

		list(screen).performItemClick(list(screen).getChildAt(2), 2, 0);
		// Deleting needs the server. Before any login the deletion must fail and leave both alarms
		// stored.
		screen.findViewById(R.id.baojingxiaoxi_shanchu).performClick();
		((MessageDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.msg_dialog_ok).performClick();
		waitFor(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(2, LogData.totalAlarm());

		SERVER.addUser("13400000003", "pw");
		logIn("13400000003", "pw");
		// Once logged in, deleting the older alarm must succeed and leave only the one kept.
		list(screen).performItemClick(list(screen).getChildAt(2), 2, 0);
		screen.findViewById(R.id.baojingxiaoxi_shanchu).performClick();
		((MessageDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.msg_dialog_ok).performClick();
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, LogData.totalAlarm());
		assertEquals(keep.getRowid(), LogData.queryAlarmAfter(-1, null, 10).get(0).getRowid());
	}

	@Test
	public void anEmptyListShowsItsEmptyView() {
		BaojingxiaoxiActivity screen = start(BaojingxiaoxiActivity.class);
		ListView list = list(screen);
		// With no alarms, only the header and the trailing row remain, and the trailing row
		// carries the empty-list text.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("暂无更多报警消息", ((TextView) list.getChildAt(1)).getText().toString());
	}

	@Test
	public void detailShowsTheAlarmAndSavesSharesOrDeletesIt() throws Exception {
		EZCloud.Camera camera = EZCloud.plugIn("A00000004", "ABCDEF", "客厅");
		LogData alarm = alarm(camera, 5);
		Baojingxiaoxi_chakan_Activity detail = detail(camera, alarm);
		assertEquals(alarm.getOccurTime(), ((TextView) detail.findViewById(R.id.chakanxiaoxi_date_text)).getText().toString());
		// Motion-detection alarms must show the baojingxiaoxi_yidongjiance icon.
		assertEquals(R.drawable.baojingxiaoxi_yidongjiance, shadowOf(((android.widget.ImageView)
				detail.findViewById(R.id.chakanxiaoxi_type_image)).getDrawable()).getCreatedFromResId());

		detail.findViewById(R.id.chakanxiaoxi_baocun).performClick();
		// The toast uses a custom view, so its text is read from that TextView.
		assertEquals("图片保存成功！", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
		Intent withoutRecord = new Intent(detail.getIntent());
		withoutRecord.removeExtra("logdata");
		// Clears earlier toasts so the next assertion can only pass on a toast from the screen
		// started without "logdata".
		ShadowToast.reset();
		start(Baojingxiaoxi_chakan_Activity.class, withoutRecord).findViewById(R.id.chakanxiaoxi_baocun).performClick();
		assertEquals("图片保存成功！", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

		detail.findViewById(R.id.chakantupian_fenxiang).performClick();
		// Without the chat app installed, sharing must show the NoWXDialog instead of sending
		// anything.
		detail.findViewById(R.id.fenxiang_Toweixin).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof NoWXDialog);
		installChatApp();
		int sent = WXAPIFactory.SENT.size();
		detail.findViewById(R.id.chakantupian_fenxiang).performClick();
		detail.findViewById(R.id.fenxiang_Topengyou).performClick();
		// With the app installed, the other share option must send exactly one message.
		assertEquals(sent + 1, WXAPIFactory.SENT.size());

		// Viewing the recording opens the search screen, which the next tests drive directly.
		detail.findViewById(R.id.chakanxiaoxi_chakanluxiang).performClick();
		assertEquals(Baojingxiaoxi_meiyouluxiang_Activity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
		detail.findViewById(R.id.chakanxiaoxi_shanchu).performClick();
		((MessageDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.msg_dialog_ok).performClick();
		assertTrue(detail.isFinishing());
		assertEquals(0, LogData.totalAlarm());
	}

	/**
	 * Builds the search screen's intent without logType or logdata, carrying only the camera and
	 * the alarm's time and picture.
	 */
	private static Baojingxiaoxi_meiyouluxiang_Activity search(EZCloud.Camera camera, LogData alarm) {
		Intent intent = new Intent().putExtra("cameraId", camera.cameraId).putExtra("cameraName", camera.name)
				.putExtra("occurTime", alarm.getOccurTime()).putExtra("url", alarm.getUrl());
		return start(Baojingxiaoxi_meiyouluxiang_Activity.class, intent);
	}

	/**
	 * Parses the alarm's occur time with TIME and shifts it. For example, -5 gives five minutes
	 * before the alarm.
	 */
	private static Calendar minutesFromAlarm(LogData alarm, int minutes) throws Exception {
		Calendar c = Calendar.getInstance();
		c.setTime(TIME.parse(alarm.getOccurTime()));
		c.add(Calendar.MINUTE, minutes);
		return c;
	}

	@Test
	public void searchFindsTheRecordingThatHoldsTheAlarmOrShowsThereIsNone() throws Exception {
		EZCloud.Camera camera = camera("13400000001", "A00000005", "客厅");
		SERVER.addUser("13400000001", "pw");
		logIn("13400000001", "pw");
		LogData alarm = alarm(camera, 40);
		Baojingxiaoxi_meiyouluxiang_Activity none = search(camera, alarm);
		// With no recordings on the camera, the search must end on its no-recording view.
		waitFor(() -> none.findViewById(R.id.huifangluxiang_meiyouluxiang_view).getVisibility() == View.VISIBLE);

		// Three clips cover 25 to 15 minutes before the alarm, 5 before to 5 after, and 10 to 20
		// after. Only the middle one contains the alarm, so the chosen recording must start at -5.
		camera.record(minutesFromAlarm(alarm, -25), minutesFromAlarm(alarm, -15));
		camera.record(minutesFromAlarm(alarm, -5), minutesFromAlarm(alarm, 5));
		camera.record(minutesFromAlarm(alarm, 10), minutesFromAlarm(alarm, 20));
		Baojingxiaoxi_meiyouluxiang_Activity found = search(camera, alarm);
		waitFor(found::isFinishing);
		android.widget.ImageView searching = (android.widget.ImageView) found.findViewById(R.id.chazhaoluxiang_image);
		// The searching image must stop changing once the search is done: the frame read now
		// equals the frame 500 ms later.
		idleFor(100);
		int frame = shadowOf(searching.getDrawable()).getCreatedFromResId();
		idleFor(500);
		assertEquals(frame, shadowOf(searching.getDrawable()).getCreatedFromResId());
		assertEquals(Baojingxiaoxi_luxiang_Activity.class.getName(),
				shadowOf(found).getNextStartedActivity().getComponent().getClassName());
		assertEquals(minutesFromAlarm(alarm, -5).getTimeInMillis(),
				XiaoweiApplication.xiaoxi_luxiang.getStartTime().getTimeInMillis());
	}

	@Test
	public void theAlarmsRecordingPlaysPausesSeeksAndGoesIntoTheAlbum() throws Exception {
		EZCloud.Camera camera = camera("13400000002", "A00000006", "客厅");
		SERVER.addUser("13400000002", "pw");
		logIn("13400000002", "pw");
		LogData alarm = alarm(camera, 40);
		camera.record(minutesFromAlarm(alarm, -5), minutesFromAlarm(alarm, 5));
		Baojingxiaoxi_meiyouluxiang_Activity search = search(camera, alarm);
		waitFor(search::isFinishing);
		// Built with a controller so the screen can be destroyed at the end, before the album is
		// counted.
		org.robolectric.android.controller.ActivityController<Baojingxiaoxi_luxiang_Activity> controller =
				org.robolectric.Robolectric.buildActivity(Baojingxiaoxi_luxiang_Activity.class, shadowOf(search).getNextStartedActivity()).setup();
		Baojingxiaoxi_luxiang_Activity clip = controller.get();
		idle();
		View play = clip.findViewById(R.id.luxiang_kaishibofang_image);
		// The play control starts with the baojingxiaoxi_zantingbofang image. Each click toggles
		// the full-screen button between visible and gone.
		assertEquals(R.drawable.baojingxiaoxi_zantingbofang, shadowOf(((android.widget.ImageView) play).getDrawable()).getCreatedFromResId());
		play.performClick();
		assertEquals(View.VISIBLE, clip.findViewById(R.id.huifangluxiang_bofang_quanping).getVisibility());
		play.performClick();
		assertEquals(View.GONE, clip.findViewById(R.id.huifangluxiang_bofang_quanping).getVisibility());

		SeekBar seek = (SeekBar) clip.findViewById(R.id.luxiang_seekbar);
		// Stopping the drag at progress 20 must show 00:00:20, one second per step of progress.
		seek.setProgress(20);
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		assertEquals("00:00:20", ((TextView) clip.findViewById(R.id.luxiang_bofangshijian_text)).getText().toString());

		// Takes a screenshot, then clicks the layout twice around one second of idling. The album
		// helper expects that to leave a video and then a photo.
		clip.findViewById(R.id.huifangluxiang_jieping_layout_port).performClick();
		clip.findViewById(R.id.baojingxiaoxi_luxiang_layout_port).performClick();
		idleFor(1000);
		clip.findViewById(R.id.baojingxiaoxi_luxiang_layout_port).performClick();
		assertAlbumHoldsAVideoThenAPhoto();

		clip.findViewById(R.id.luxiang_quanping_image).performClick();
		// The full-screen button must switch to landscape.
		assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, clip.getRequestedOrientation());

		clip.findViewById(R.id.baojingxiaoxi_luxiang_layout_port).performClick();
		idleFor(1000);
		// Back is pressed while the layout's second click has not yet come. The screen must still
		// finish, and after destruction the album must hold three entries, the newest with log
		// type value 22.
		clip.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		assertTrue(clip.isFinishing());
		controller.pause().stop().destroy();
		assertEquals(3, LogData.queryAlbumAfter(-1, 10).size());
		assertEquals(22, LogData.queryAlbumAfter(-1, 10).get(0).getLogType().getValue());
	}

	@Test
	public void queriesBindANullParameterAsSqlNull() {
		// "select ? is null" yields 1 only when the argument is bound as SQL NULL. The check runs
		// through the extractor, row mapper and row callback forms of query.
		com.mirevik.sqlite.SQLiteTemplate db = com.mirevik.xiaowei.data.DatabaseContext.template();
		String sql = "select ? is null";
		assertEquals(Integer.valueOf(1), db.query(sql, new Object[]{null}, (com.mirevik.sqlite.ResultSetExtractor<Integer>) c -> c.moveToNext() ? c.getInt(0) : 0));
		assertEquals(Integer.valueOf(1), db.query(sql, new Object[]{null}, (com.mirevik.sqlite.RowMapper<Integer>) (c, i, status) -> c.getInt(0)).get(0));
		// A one-element array lets the callback lambda hand its value back out. The lambda returns
		// whether that value equals 1.
		final int[] got = {0};
		db.query(sql, new Object[]{null}, (com.mirevik.sqlite.RowCallbackHandler) c -> (got[0] = c.getInt(0)) == 1);
		assertEquals(1, got[0]);
	}
}
