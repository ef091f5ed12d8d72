/*
 * Exercises the album screens under Robolectric: the grid, the swipe viewer, the video player and
 * the big picture. Each test seeds rows and files through photo() and video(), which write a
 * thumbnail with SaveFile.saveCapture into the app's files and save a LogData row. It then opens a
 * screen with the inherited start() and drives its views. Times come from daysAgo(), so order and
 * day grouping depend only on the day offset and the seconds given. NATIVE graphics mode makes
 * bitmaps real pixel buffers, and the @Before mounts external storage so saves to it can run.
 */
package com.mirevik.xiaowei;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.mirevik.xiaowei.data.DataDefines;
import com.mirevik.xiaowei.data.LogData;
import com.mirevik.xiaowei.data.SaveFile;
import com.mirevik.xiaowei.util.MessageDialog;
import com.mirevik.xiaowei.util.NoWXDialog;
import com.mirevik.xiaowei.util.ZoomImageView;
import com.mirevik.xiaowei.wodexiangce.PlayVideoAct;
import com.mirevik.xiaowei.wodexiangce.ShowBigPictureActivity;
import com.mirevik.xiaowei.wodexiangce.TouchViewPager;
import com.mirevik.xiaowei.wodexiangce.WodexiangceActivity;
import com.mirevik.xiaowei.wodexiangce.Wodexiangce_xiangpian_Activity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My album: the grid of photos and videos, viewing one, playing a video, the big picture. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest extends AppTest {

	@Before
	public void storage() {
		// The save to the 小微视频 folder in selectModeSavesAndDeletesThePickedItems writes under this
		// directory, so it must count as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The arguments are total, free and available blocks, so StatFs on the external storage
		// directory reports 100000 of each.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
	}

	private static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Text for 09:00 plus the given seconds on the day that lies the given number of days before
	 * today; daysAgo(3, 10) gives three days back at 09:00:10. The fixed hour keeps rows of one
	 * day in a known order whatever the clock reads, and the seconds set that order within the
	 * day.
	 */
	private static String daysAgo(int days, int second) {
		Calendar c = Calendar.getInstance();
		// Adding a negative day count crosses month and year ends correctly.
		c.add(Calendar.DAY_OF_MONTH, -days);
		c.set(Calendar.HOUR_OF_DAY, 9);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, second);
		// photo() and video() parse this text back with SaveFile.dateformat0, so the pattern has
		// to match what that format reads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(c.getTime());
	}

	/**
	 * A 64 by 36 opaque image of one colour, enough for saveCapture to write a real file and for
	 * views to show a drawable.
	 */
	private static Bitmap picture() {
		Bitmap bmp = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
		bmp.eraseColor(0xFF3366AA);
		return bmp;
	}

	/**
	 * Saves a thumbnail named cam1 plus the epoch milliseconds of occurTime, then logs a
	 * ScreenShot row for camera cam1 whose url is that bare file name, so tests find the file with
	 * getFileStreamPath. The row goes through AppTest.log, which sets read status and url type
	 * from the log type's value.
	 */
	private static LogData photo(String occurTime) throws Exception {
		String name = "cam1" + SaveFile.dateformat0.parse(occurTime).getTime() + ".jpg";
		SaveFile.saveCapture(app(), name, picture());
		return log(DataDefines.LogType.ScreenShot, "cam1", name, occurTime);
	}

	/**
	 * Saves a thumbnail and a four byte .mp4 in the app's files, both named with the same
	 * millisecond stamp, then builds the RecordVideo row itself so it can carry a storage time.
	 * Unlike photo(), the url is the clip's absolute path, so tests check it with new File(url).
	 */
	private static LogData video(String occurTime) throws Exception {
		long ms = SaveFile.dateformat0.parse(occurTime).getTime();
		SaveFile.saveCapture(app(), "cam1" + ms + ".jpg", picture());
		File file = new File(app().getFilesDir(), "cam1" + ms + ".mp4");
		FileOutputStream out = new FileOutputStream(file);
		// Four bytes give the clip file a nonzero length.
		out.write(new byte[] {1, 2, 3, 4});
		out.close();
		LogData row = new LogData();
		row.setDeviceID("cam1");
		row.setDeviceName("客厅");
		row.setDeviceType(DataDefines.DeviceType.Camera);
		row.setFactory(DataDefines.VideoDeviceFactory.Yingshi);
		row.setLogType(DataDefines.LogType.RecordVideo);
		row.setReadStatus(DataDefines.ReadStatus.Readed);
		row.setSourceID(String.valueOf(System.nanoTime()));
		row.setUrl(file.getAbsolutePath());
		row.setUrlType(DataDefines.UrlType.LocalUrl);
		row.setOccurTime(occurTime);
		// PlayVideoAct reads this hh:mm:ss text for its seek bar range;
		// theVideoPlayerPlaysPausesAndSeeks sets 00:01:30 and expects a max of 90.
		row.setStorageTime("00:00:05");
		row.saveToDB();
		return row;
	}

	private static GridView grid(WodexiangceActivity album) {
		return (GridView) album.findViewById(R.id.asset_grid);
	}

	/**
	 * Has the adapter build a new view for the position, with no view to reuse, so each call
	 * reflects the adapter's current state, such as a selection made after the last call.
	 */
	private static View cell(WodexiangceActivity album, int position) {
		GridView grid = grid(album);
		return grid.getAdapter().getView(position, null, grid);
	}

	/**
	 * Two rows three days back, the photo at 09:00:00 and the video at 09:00:10, and a photo
	 * today. Newest first gives today's photo, then the video, then the old photo. The day label
	 * shows on the first cell of each day, so on positions 0 and 1, and is INVISIBLE, keeping its
	 * space, on position 2.
	 */
	@Test
	public void gridShowsEveryItemNewestFirstUnderDayHeaders() throws Exception {
		LogData oldPhoto = photo(daysAgo(3, 0));
		LogData oldVideo = video(daysAgo(3, 10));
		LogData newPhoto = photo(daysAgo(0, 0));
		WodexiangceActivity album = start(WodexiangceActivity.class);
		assertEquals(View.GONE, album.findViewById(R.id.wodexiangce_kongde).getVisibility());
		GridView grid = grid(album);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals(newPhoto.getRowid(), grid.getAdapter().getItemId(0));
		assertEquals(oldVideo.getRowid(), grid.getAdapter().getItemId(1));
		assertEquals(oldPhoto.getRowid(), grid.getAdapter().getItemId(2));
		assertEquals(View.VISIBLE, cell(album, 0).findViewById(R.id.time_tv).getVisibility());
		assertEquals(View.VISIBLE, cell(album, 1).findViewById(R.id.time_tv).getVisibility());
		assertEquals(View.INVISIBLE, cell(album, 2).findViewById(R.id.time_tv).getVisibility());
		// Only the video cell shows the movie marker.
		assertEquals(View.VISIBLE, cell(album, 1).findViewById(R.id.wodexiangce_item_movie).getVisibility());
		assertEquals(View.GONE, cell(album, 0).findViewById(R.id.wodexiangce_item_movie).getVisibility());

		// The id argument is 0, so the rowId in the intent does not come from it but from the item
		// at position 1.
		grid.performItemClick(cell(album, 1), 1, 0);
		// getNextStartedActivity takes the intent off the shadow's queue and returns null once it
		// is empty.
		Intent open = shadowOf(album).getNextStartedActivity();
		assertEquals(Wodexiangce_xiangpian_Activity.class.getName(), open.getComponent().getClassName());
		assertEquals(oldVideo.getRowid(), open.getLongExtra("rowId", -1));
	}

	@Test
	public void anEmptyAlbumShowsItsEmptyView() {
		// No rows are saved first, so the grid is empty and its empty view shows.
		WodexiangceActivity album = start(WodexiangceActivity.class);
		assertEquals(View.VISIBLE, album.findViewById(R.id.wodexiangce_kongde).getVisibility());
	}

	/**
	 * Newest first puts picked at 0, kept at 1 and clip at 2. The edit button shows the action
	 * bar, and the first pick is saved to external storage. Positions 0 and 2 then end up
	 * selected, and the delete must remove both rows with their files while kept stays.
	 */
	@Test
	public void selectModeSavesAndDeletesThePickedItems() throws Exception {
		LogData clip = video(daysAgo(2, 0));
		LogData kept = photo(daysAgo(1, 0));
		LogData picked = photo(daysAgo(0, 0));
		WodexiangceActivity album = start(WodexiangceActivity.class);
		album.findViewById(R.id.wodexiangce_bianji).performClick();
		assertEquals(View.VISIBLE, album.findViewById(R.id.wodexiangce_button).getVisibility());
		grid(album).performItemClick(cell(album, 0), 0, 0);
		// A fresh cell for position 0 now shows the selected mark.
		assertEquals(View.VISIBLE, cell(album, 0).findViewById(R.id.wodexiangce_xuanzhong).getVisibility());

		album.findViewById(R.id.wodexiangce_baocundaobendi).performClick();
		File gallery = new File(Environment.getExternalStorageDirectory(), "小微视频");
		// The toast arrives later, so waitFor idles the main looper until it does; only then does
		// the gallery folder hold the one saved file.
		waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, gallery.listFiles().length);

		// After these two taps, positions 0 and 2 are the selection, as the checks below on
		// picked, clip and kept show.
		grid(album).performItemClick(cell(album, 0), 0, 0);
		grid(album).performItemClick(cell(album, 2), 2, 0);
		album.findViewById(R.id.wodexiangce_shanchu).performClick();
		((MessageDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.msg_dialog_ok).performClick();
		// The delete finishes later; one row, kept, remains once it has.
		waitFor(() -> LogData.totalAlbum() == 1);
		// Photo urls are bare names inside the app's files, while the video url is an absolute
		// path, hence the two ways of finding each file.
		assertFalse(app().getFileStreamPath(picked.getUrl()).exists());
		assertFalse(new File(clip.getUrl()).exists());
		assertTrue(app().getFileStreamPath(kept.getUrl()).exists());
	}

	/**
	 * The viewer opens on the video, which is ten seconds newer and so page 0; it plays on open,
	 * and the page's toggle pauses it. Page view tags end in the page index. After the move to
	 * page 1, XiaoweiApplication.index_xc points at the photo, and save, share and delete act on
	 * it.
	 */
	@Test
	public void viewingSwipesThroughItemsAndSharesSavesAndDeletes() throws Exception {
		LogData first = photo(daysAgo(0, 0));
		LogData second = video(daysAgo(0, 10));
		Wodexiangce_xiangpian_Activity viewer = start(Wodexiangce_xiangpian_Activity.class,
				new Intent().putExtra("rowId", second.getRowid()));
		TouchViewPager pager = (TouchViewPager) viewer.findViewById(R.id.chakantupian_viewpaper);
		assertEquals(0, pager.getCurrentItem());
		VideoView video = (VideoView) pager.findViewWithTag("videoView0");
		assertNotNull(video);
		assertTrue(video.isPlaying());
		pager.findViewWithTag("iv_video_start_or_stop0").performClick();
		assertFalse(video.isPlaying());
		pager.setCurrentItem(1);
		// index_xc follows the current page, so with the pager at 1 it indexes the photo in the
		// album list.
		assertEquals(first.getRowid(), LogData.queryAlbumAfter(-1, 10).get(XiaoweiApplication.index_xc).getRowid());

		viewer.findViewById(R.id.iv_xc_save).performClick();
		assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
		viewer.findViewById(R.id.chakantupian_share).performClick();
		viewer.findViewById(R.id.fenxiang_Toweixin).performClick();
		// This test never calls installChatApp, and sharing to the chat app brings up NoWXDialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof NoWXDialog);

		viewer.findViewById(R.id.iv_xc_delete).performClick();
		((MessageDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.msg_dialog_ok).performClick();
		// Deleting the photo through the confirm dialog leaves the video as the only album row and
		// removes the photo's file.
		assertEquals(1, LogData.totalAlbum());
		assertFalse(app().getFileStreamPath(first.getUrl()).exists());
	}

	/**
	 * Keeps the ActivityController, which start() does not return, so the activity can be
	 * recreated after the orientation change. Calling the completion listener with a null player
	 * stands for the clip ending. The play button then opens PlayVideoAct with the row serialised
	 * under data.
	 */
	@Test
	public void aVideoGoesFullScreenInLandscapeAndOpensThePlayerWhenDone() throws Exception {
		LogData clip = video(daysAgo(0, 0));
		ActivityController<Wodexiangce_xiangpian_Activity> controller = Robolectric.buildActivity(
				Wodexiangce_xiangpian_Activity.class, new Intent(app(), Wodexiangce_xiangpian_Activity.class)
						.putExtra("rowId", clip.getRowid())).setup();
		Wodexiangce_xiangpian_Activity viewer = controller.get();
		VideoView video = (VideoView) viewer.findViewById(R.id.video_view_xc);
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		viewer.findViewById(R.id.xc_video_bofang).performClick();
		Intent player = shadowOf(viewer).getNextStartedActivity();
		assertEquals(PlayVideoAct.class.getName(), player.getComponent().getClassName());
		assertEquals(clip.getRowid(), ((LogData) player.getSerializableExtra("data")).getRowid());

		// The full screen button asks for landscape; the test then sets the land qualifier and
		// recreates, so the landscape layout is the one in use.
		viewer.findViewById(R.id.iv_xc_quanping).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, viewer.getRequestedOrientation());
		RuntimeEnvironment.setQualifiers("+land");
		Wodexiangce_xiangpian_Activity land = controller.recreate().get();
		// In landscape the portrait header is hidden and the landscape header exists.
		assertEquals(View.GONE, land.findViewById(R.id.rl_xc_head_portrait).getVisibility());
		assertNotNull(land.findViewById(R.id.rl_xc_landscape_head));
		TouchViewPager pager = (TouchViewPager) land.findViewById(R.id.chakantupian_viewpaper);
		// MotionEvent.obtain takes down time, event time, action, x, y and meta state; the pager
		// returns false for a touch down in landscape, so it does not take the gesture.
		assertFalse(pager.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
	}

	/**
	 * The storage time 00:01:30 is 1 × 60 + 30 = 90 seconds, so the seek bar counts in seconds up
	 * to 90. The shadow's duration is set in milliseconds, 90000, before the prepared callback,
	 * which starts playback.
	 */
	@Test
	public void theVideoPlayerPlaysPausesAndSeeks() throws Exception {
		LogData clip = video(daysAgo(0, 0));
		clip.setStorageTime("00:01:30");
		PlayVideoAct player = start(PlayVideoAct.class, new Intent().putExtra("data", clip));
		VideoView video = (VideoView) player.findViewById(R.id.video_view);
		SeekBar bar = (SeekBar) player.findViewById(R.id.seekbar_video);
		android.widget.TextView now = (android.widget.TextView) player.findViewById(R.id.tv_current_time);
		// Checked before the prepared callback, so the max comes from the storage time, not from
		// the player's duration.
		assertEquals(90, bar.getMax());
		shadowOf(video).setDuration(90000);
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		assertTrue(video.isPlaying());
		player.findViewById(R.id.iv_video_start_or_stop).performClick();
		assertFalse(video.isPlaying());
		Thread.sleep(1200);
		// A drag is start tracking, set progress, then stop tracking; on release the label shows
		// 10 seconds as 00:00:10 and playback resumes.
		shadowOf(bar).getOnSeekBarChangeListener().onStartTrackingTouch(bar);
		bar.setProgress(10);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		assertEquals("00:00:10", now.getText().toString());
		assertTrue(video.isPlaying());
		// Seeking the VideoView directly to 20000 ms must move the bar to 20 and the label to
		// 00:00:20 with no drag; waitFor idles the main looper until the player's own update has
		// run.
		video.seekTo(20000);
		waitFor(() -> bar.getProgress() == 20 && "00:00:20".equals(now.getText().toString()));
	}

	/**
	 * The video is ten seconds newer, so it is page 0 and the photo is page 1; the adapter's map
	 * holds each page's view by position. A tap on page 0's image starts nothing, while one on
	 * page 1 opens ShowBigPictureActivity with the photo's full path, whose image shows and whose
	 * tap finishes the screen.
	 */
	@Test
	public void aTapOnAPhotoOpensItsBigPictureThatClosesOnATap() throws Exception {
		LogData shot = photo(daysAgo(0, 0));
		// The video is there only to take page 0.
		video(daysAgo(0, 10));
		Wodexiangce_xiangpian_Activity viewer = start(Wodexiangce_xiangpian_Activity.class,
				new Intent().putExtra("rowId", shot.getRowid()));
		java.util.Map<Integer, View> pages = ((com.mirevik.xiaowei.wodexiangce.Wodexiangce_xiangpian_adapter)
				((TouchViewPager) viewer.findViewById(R.id.chakantupian_viewpaper)).getAdapter()).map;
		pages.get(0).findViewById(R.id.wodexiangce_viewpage_image).performClick();
		assertEquals(null, shadowOf(viewer).getNextStartedActivity());
		pages.get(1).findViewById(R.id.wodexiangce_viewpage_image).performClick();
		ShowBigPictureActivity big = next(viewer, ShowBigPictureActivity.class);
		// The path extra is the full path in the app's files, not the bare name stored in the row.
		assertEquals(app().getFileStreamPath(shot.getUrl()).getPath(),
				big.getIntent().getStringExtra("path"));
		ZoomImageView image = (ZoomImageView) big.findViewById(R.id.show_larger_image);
		assertNotNull(image.getDrawable());
		image.performClick();
		assertTrue(big.isFinishing());
	}
}
