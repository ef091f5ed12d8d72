/*
 * Robolectric tests for the settings screen, a camera's settings screens and the about screens.
 * Most tests make a camera and a home for a phone, walk from one screen to the next with next(),
 * and click through. They check the effect in the camera object, stored data, the test server, the
 * home screen or the latest toast. upgrade() opens the firmware upgrade from a camera's settings
 * and starts it; two tests follow it to success or failure. Work done off the main thread is
 * awaited with waitFor conditions rather than asserted at once.
 */
package com.mirevik.xiaowei;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.anjoyo.net.AsyncHttpClient;
import com.anjoyo.net.AsyncHttpResponseHandler;
import com.anjoyo.net.RequestParams;
import com.mirevik.xiaowei.data.CameraData;
import com.mirevik.xiaowei.data.DataDefines;
import com.mirevik.xiaowei.denglu.jiami.ConstantNet;
import com.mirevik.xiaowei.denglujiemian.FishDialog;
import com.mirevik.xiaowei.home.HomeActivity;
import com.mirevik.xiaowei.shezhi.DeviceUpgradeActivity;
import com.mirevik.xiaowei.shezhi.GuanYuActivity;
import com.mirevik.xiaowei.shezhi.GuanYuBangZhu;
import com.mirevik.xiaowei.shezhi.GuanYuJianCe;
import com.mirevik.xiaowei.shezhi.GuanYuShengMing;
import com.mirevik.xiaowei.shezhi.GuanYuTuiJian;
import com.mirevik.xiaowei.shezhi.ShebeimingchengActivity;
import com.mirevik.xiaowei.shezhi.ShebeishezhiActivity;
import com.mirevik.xiaowei.shezhi.ShezhiActivity;
import com.mirevik.xiaowei.shezhi.XiuGaiMiMa;
import com.mirevik.xiaowei.shezhi.XiugainichengActivity;
import com.mirevik.xiaowei.util.NoWXDialog;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.videogo.EZCloud;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, a camera's settings, and about. */
public class SettingsTest extends AppTest {

	/**
	 * Text of the view with this id; a view that is not a TextView gives a ClassCastException.
	 */
	private static String text(android.app.Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Now minus the given seconds; used as alarm times so each new alarm is later than the last.
	 */
	private static Calendar secondsAgo(int seconds) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.SECOND, -seconds);
		return c;
	}

	@Test
	public void pushAndAlarmSoundSwitchesAreSavedAndObeyedByPolling() throws Exception {
		EZCloud.Camera hall = camera("13200000001", "S00000001", "客厅");
		homeWith("13200000001", 1);
		// The app is put in the background before settings are opened, and poll() then yields a
		// Notification or null for each raised alarm.
		inBackground();
		ShezhiActivity settings = start(ShezhiActivity.class);
		// These clicks turn push and alarm sound off, so an alarm 120 s old gives no notification.
		settings.findViewById(R.id.shezhi_xiaoxituisong_btn).performClick();
		settings.findViewById(R.id.shezhi_sound_btn).performClick();
		hall.raiseAlarm(10000, secondsAgo(120));
		assertNull(poll());

		// With push back on and sound still off, an alarm 60 s ago must notify with vibrate in its
		// defaults and the sound bit clear.
		settings.findViewById(R.id.shezhi_xiaoxituisong_btn).performClick();
		hall.raiseAlarm(10000, secondsAgo(60));
		Notification notification = poll();
		assertNotNull(notification);
		assertEquals(Notification.DEFAULT_VIBRATE, notification.defaults & Notification.DEFAULT_VIBRATE);
		assertEquals(0, notification.defaults & Notification.DEFAULT_SOUND);
	}

	@Test
	public void aNewNicknameIsSavedAndShownInTheDrawer() throws Exception {
		homeWith("13200000002", 0);
		// Waits for userinfo so that the nickname field is filled; it starts as the phone number.
		waitFor(() -> XiaoweiApplication.userinfo != null);
		ShezhiActivity settings = start(ShezhiActivity.class);
		settings.findViewById(R.id.shezhi_xiugainicheng).performClick();
		XiugainichengActivity nickname = next(settings, XiugainichengActivity.class);
		assertEquals("13200000002", text(nickname, R.id.xiugainicheng_edittext));
		((EditText) nickname.findViewById(R.id.xiugainicheng_edittext)).setText("小明");
		// Saving finishes the screen, and a freshly started home shows the new name in its title.
		nickname.findViewById(R.id.xiugainicheng_baocun).performClick();
		assertTrue(nickname.isFinishing());
		HomeActivity home = start(HomeActivity.class);
		assertEquals("小明", text(home, R.id.zhudaohang_title_text));
	}

	/**
	 * Opens a camera's settings screen with the camera's id as the "cameraId" extra.
	 */
	private static ShebeishezhiActivity deviceSettings(EZCloud.Camera camera) {
		return start(ShebeishezhiActivity.class, new Intent().putExtra("cameraId", camera.cameraId));
	}

	/** From a camera's settings, offered a newer firmware, to the upgrade screen with it started. */
	private static DeviceUpgradeActivity upgrade(ShebeishezhiActivity settings) throws Exception {
		// The version row is clicked only after its text says a newer version exists; clicking the
		// upgrade row starts the upgrade.
		waitFor(() -> "有可更新版本".equals(text(settings, R.id.shebeishezhi_banbencode)));
		settings.findViewById(R.id.shebeishezhi_shebeibanben).performClick();
		DeviceUpgradeActivity upgrade = next(settings, DeviceUpgradeActivity.class);
		upgrade.findViewById(R.id.upgradeRelativeLayout).performClick();
		return upgrade;
	}

	@Test
	public void aNewerFirmwareIsOfferedAndTheUpgradeRunsToDone() throws Exception {
		EZCloud.Camera camera = camera("13200000003", "S00000003", "客厅");
		// A newest version set on the camera makes the settings screen offer the upgrade.
		camera.newestVersion = "V5.2.0 build 160101";
		homeWith("13200000003", 1);
		ShebeishezhiActivity settings = deviceSettings(camera);
		assertEquals("客厅", text(settings, R.id.shebeishezhi_cameraname));
		upgrade(settings);
		// Success shows the done toast and leaves the camera reporting the new version.
		waitFor(() -> "升级完成！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("V5.2.0 build 160101", camera.version);
	}

	@Test
	public void aFailedUpgradeEndsAndFreesTheRow() throws Exception {
		EZCloud.Camera camera = camera("13200000006", "S00000006", "客厅");
		camera.newestVersion = "V5.2.0 build 160101";
		homeWith("13200000006", 1);
		DeviceUpgradeActivity upgrade = upgrade(deviceSettings(camera));
		// Once the screen shows 20% progress, setting upgradeProgress to -1 makes the upgrade
		// fail.
		waitFor(() -> "正在更新（20%）".equals(text(upgrade, R.id.upgradingTextView)));
		camera.upgradeProgress = -1;
		waitFor(() -> "升级失败！".equals(ShadowToast.getTextOfLatestToast()));
		// The toast count is taken, then 1.5 s of real time and an idle pass must add no toast, so
		// the failure is reported once. The upgrade row must be clickable again and the progress
		// layout hidden.
		int toasts = ShadowToast.shownToastCount();
		Thread.sleep(1500);
		idle();
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertTrue(upgrade.findViewById(R.id.upgradeRelativeLayout).isClickable());
		assertEquals(View.GONE, upgrade.findViewById(R.id.upgradingRelativeLayout).getVisibility());
	}

	@Test
	public void renamingSavesTheNameThroughTheSdkAndHomeShowsIt() throws Exception {
		EZCloud.Camera camera = camera("13200000004", "S00000004", "客厅");
		HomeActivity home = homeWith("13200000004", 1);
		ShebeishezhiActivity settings = deviceSettings(camera);
		// Renaming must set the camera's name, the stored CameraData name for the Yingshi factory,
		// and the home title.
		settings.findViewById(R.id.shebeishezhi_shebeimingcheng).performClick();
		ShebeimingchengActivity rename = next(settings, ShebeimingchengActivity.class);
		assertEquals("客厅", text(rename, R.id.shebeimingcheng_edittext));
		((EditText) rename.findViewById(R.id.shebeimingcheng_edittext)).setText("书房");
		rename.findViewById(R.id.shebeimingcheng_baocun).performClick();
		waitFor(rename::isFinishing);
		assertEquals("书房", camera.name);
		assertEquals("书房", CameraData.getCameraData(camera.cameraId, DataDefines.VideoDeviceFactory.Yingshi).getCameraName());
		waitFor(() -> "书房".equals(text(home, R.id.home_title_textview)));
	}

	@Test
	public void deletingACameraRemovesItFromTheSdkTheServerAndHome() throws Exception {
		EZCloud.Camera camera = camera("13200000005", "S00000005", "客厅");
		homeWith("13200000005", 1);
		// The camera is first added on the test server for this user with the stored SessionID,
		// and the test waits until the server lists it.
		RequestParams params = new RequestParams();
		params.put("sessionID", RuntimeEnvironment.getApplication().getSharedPreferences("saveUserNamePwd", 0).getString("SessionID", ""));
		params.put("serialNo", camera.serial);
		new AsyncHttpClient().post(ConstantNet.TIANJIASHEBEI, params, new AsyncHttpResponseHandler());
		waitFor(() -> SERVER.camerasOf("13200000005").contains(camera.serial));

		ShebeishezhiActivity settings = deviceSettings(camera);
		// With another owner set, delete must fail with the failure toast and the screen stays
		// open; restoring the owner lets the second delete finish the screen.
		camera.owner = "13200000099";
		settings.findViewById(R.id.shebeishezhi_shanchushebei).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "删除设备失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(settings.isFinishing());
		camera.owner = "13200000005";
		settings.findViewById(R.id.shebeishezhi_shanchushebei).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(settings::isFinishing);
		assertEquals("删除设备成功", ShadowToast.getTextOfLatestToast());
		// A successful delete clears the owner and the server list. A new home must then hide its
		// viewpager and leave cameraStatus empty.
		assertNull(camera.owner);
		waitFor(() -> SERVER.camerasOf("13200000005").isEmpty());
		HomeActivity home = start(HomeActivity.class);
		waitFor(() -> home.findViewById(R.id.home_viewpager).getVisibility() == View.GONE
				&& XiaoweiApplication.cameraStatus.isEmpty());
	}

	@Test
	public void aboutShowsTheVersionHelpStatementAndRecommends() throws Exception {
		GuanYuActivity about = start(GuanYuActivity.class);
		// The version line must match this exact text.
		assertEquals("版本：1.0", text(about, R.id.guanyu_tv_version));

		about.findViewById(R.id.guanyu_help).performClick();
		GuanYuBangZhu help = next(about, GuanYuBangZhu.class);
		// Each help row toggles only its own text: opening both and then closing the first leaves
		// the second visible.
		help.findViewById(R.id.RL_WhatIsWei).performClick();
		help.findViewById(R.id.RL_ZhanYong).performClick();
		assertEquals(View.VISIBLE, help.findViewById(R.id.tv_WhatIsWei).getVisibility());
		assertEquals(View.VISIBLE, help.findViewById(R.id.tv_ZhanYong).getVisibility());
		help.findViewById(R.id.RL_WhatIsWei).performClick();
		assertEquals(View.GONE, help.findViewById(R.id.tv_WhatIsWei).getVisibility());
		assertEquals(View.VISIBLE, help.findViewById(R.id.tv_ZhanYong).getVisibility());

		about.findViewById(R.id.guanyu_shengming).performClick();
		GuanYuShengMing statement = next(about, GuanYuShengMing.class);
		assertFalse(text(statement, R.id.tv_MianZe_1).isEmpty());

		// Without the chat app, the share to weixin shows NoWXDialog. After installChatApp, a
		// share to pengyou must add one entry to WXAPIFactory.SENT.
		about.findViewById(R.id.guanyu_tuijian).performClick();
		about.findViewById(R.id.fenxiang_Toweixin).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof NoWXDialog);
		installChatApp();
		int sent = WXAPIFactory.SENT.size();
		about.findViewById(R.id.guanyu_tuijian).performClick();
		about.findViewById(R.id.fenxiang_Topengyou).performClick();
		assertEquals(sent + 1, WXAPIFactory.SENT.size());
	}

	@Test
	public void screensNothingStartsOpenWithTheirLayouts() {
		// These screens and dialogs must inflate their layouts when opened; XiuGaiMiMa and
		// FishDialog are built on a settings activity and shown.
		assertNotNull(start(GuanYuJianCe.class).findViewById(android.R.id.content));
		assertNotNull(start(GuanYuTuiJian.class).findViewById(android.R.id.content));
		XiuGaiMiMa change = new XiuGaiMiMa(start(ShezhiActivity.class));
		change.show();
		assertNotNull(change.findViewById(R.id.xiugaimima_zhanghao));
		FishDialog fish = new FishDialog(start(ShezhiActivity.class));
		fish.show();
		assertTrue(fish.isShowing());
	}
}
