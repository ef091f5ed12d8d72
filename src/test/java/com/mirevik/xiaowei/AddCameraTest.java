/*
 * The tests walk the add-camera screens from Home's add button through serial entry and the scan
 * result to the Wi-Fi password and the set-up progress screen. They check the result on the
 * simulated EZCloud camera and on SERVER. enterSerial, submitWifi and setUpWifi chain in that
 * order, and each hands its screen to the next through AppTest's next helper. Cameras are created
 * with EZCloud.plugIn or AppTest's camera helper. The tests read fields such as owner, name and
 * waitingForWifi to see what the app did to the device.
 */
package com.mirevik.xiaowei;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.mirevik.xiaowei.bangdingshebei.BangdingshebeiActivity;
import com.mirevik.xiaowei.bangdingshebei.SaomiaojieguoActivity;
import com.mirevik.xiaowei.bangdingshebei.Shebeiyitianjia;
import com.mirevik.xiaowei.bangdingshebei.Shezhimingcheng;
import com.mirevik.xiaowei.bangdingshebei.Shezhiquanxian;
import com.mirevik.xiaowei.bangdingshebei.ShuruxuliehaoActivity;
import com.mirevik.xiaowei.bangdingshebei.TianjiashebeiPwdAct;
import com.mirevik.xiaowei.bangdingshebei.TianjiashebeiStateAct;
import com.mirevik.xiaowei.home.HomeActivity;
import com.videogo.EZCloud;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a camera to the account: serial, Wi-Fi set-up, binding and naming. */
public class AddCameraTest extends AppTest {

	/**
	 * Leaves the camera unnamed, offline and waiting for Wi-Fi, which is the state the set-up path
	 * needs. The null name is why the naming screen later shows the serial.
	 */
	private static EZCloud.Camera waitingCamera(String serial) {
		EZCloud.Camera camera = EZCloud.plugIn(serial, "ABCDEF", null);
		camera.online = false;
		camera.waitingForWifi = true;
		return camera;
	}

	/** From Home's add button to the serial screen, with the serial and code typed and sent. */
	private static ShuruxuliehaoActivity enterSerial(HomeActivity home, String serial, String code) throws Exception {
		home.findViewById(R.id.home_tianjiashebei).performClick();
		BangdingshebeiActivity entry = next(home, BangdingshebeiActivity.class);
		entry.findViewById(R.id.bangdingshebei_shuruxuliehao).performClick();
		ShuruxuliehaoActivity serialScreen = next(entry, ShuruxuliehaoActivity.class);
		((EditText) serialScreen.findViewById(R.id.shuruxuliehao_edittext)).setText(serial);
		((EditText) serialScreen.findViewById(R.id.shuruxuliehao_yanzhengma_edittext)).setText(code);
		serialScreen.findViewById(R.id.shuruxuliehao_next).performClick();
		return serialScreen;
	}

	/** On from the serial screen through the Wi-Fi password to the set-up progress screen. */
	private static TianjiashebeiStateAct setUpWifi(ShuruxuliehaoActivity serialScreen) throws Exception {
		return next(submitWifi(serialScreen), TianjiashebeiStateAct.class);
	}

	/** On from the serial screen to the Wi-Fi password, sent; the set-up screen is started next. */
	private static TianjiashebeiPwdAct submitWifi(ShuruxuliehaoActivity serialScreen) throws Exception {
		// The serial check finishes asynchronously, so the test waits until a next screen has been
		// started before taking it.
		waitFor(() -> shadowOf(serialScreen).peekNextStartedActivity() != null);
		SaomiaojieguoActivity found = next(serialScreen, SaomiaojieguoActivity.class);
		// Gives the result screen 200 ms of real time and then runs pending main-thread work
		// before its next button is clicked.
		Thread.sleep(200);
		idle();
		found.findViewById(R.id.saomiaojieguo_next).performClick();
		TianjiashebeiPwdAct wifi = next(found, TianjiashebeiPwdAct.class);
		((EditText) wifi.findViewById(R.id.et_wifi_pwd)).setText("wifi-secret");
		wifi.findViewById(R.id.btn_submit).performClick();
		return wifi;
	}

	@Test
	public void addACameraFromHomeToHome() throws Exception {
		EZCloud.Camera camera = waitingCamera("W00000001");
		HomeActivity home = homeWith("13500000001", 0);
		TianjiashebeiStateAct progress = setUpWifi(enterSerial(home, "W00000001", "ABCDEF"));
		waitFor(progress::isFinishing);
		// Binding must set the camera's owner to the logged-in phone and add the serial to the
		// user's server list.
		assertEquals("13500000001", camera.owner);
		waitFor(() -> SERVER.camerasOf("13500000001").contains("W00000001"));

		Shezhimingcheng naming = next(progress, Shezhimingcheng.class);
		// With no name on the camera, the name field starts with the serial.
		assertEquals("W00000001", ((TextView) naming.findViewById(R.id.shebeimingcheng)).getText().toString());
		((EditText) naming.findViewById(R.id.shebeimingcheng)).setText("卧室");
		naming.findViewById(R.id.shezhimingcheng_wancheng).performClick();
		waitFor(naming::isFinishing);
		assertEquals("卧室", camera.name);
		// Home must end up with exactly one pager page, titled with the new name.
		waitFor(() -> ((ViewPager) home.findViewById(R.id.home_viewpager)).getAdapter().getCount() == 1
				&& "卧室".equals(((TextView) home.findViewById(R.id.home_title_textview)).getText().toString()));
	}

	@Test
	public void leavingTheWifiSetUpStopsIt() throws Exception {
		EZCloud.Camera camera = waitingCamera("W00000004");
		HomeActivity home = homeWith("13500000004", 0);
		TianjiashebeiPwdAct wifi = submitWifi(enterSerial(home, "W00000004", "ABCDEF"));
		// The progress screen is built from the started intent with a controller, rather than with
		// next, so the test can pause, stop and destroy it.
		org.robolectric.android.controller.ActivityController<TianjiashebeiStateAct> progress =
				org.robolectric.Robolectric.buildActivity(TianjiashebeiStateAct.class, shadowOf(wifi).getNextStartedActivity()).setup();
		progress.get().findViewById(R.id.iv_back).performClick();
		((android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		// After the leave dialog is confirmed and the screen is destroyed, the camera must still
		// be waiting for Wi-Fi 2.5 s later, so set-up was not completed in the background.
		progress.pause().stop().destroy();
		Thread.sleep(2500);
		assertTrue(camera.waitingForWifi);
	}

	@Test
	public void aWrongVerifyCodeFailsTheBinding() throws Exception {
		EZCloud.Camera camera = waitingCamera("W00000002");
		HomeActivity home = homeWith("13500000002", 0);
		// WRONG1 differs from the camera's verify code ABCDEF, so the binding step must report
		// failure code 120010. The camera stays unowned and the screen stays open.
		TianjiashebeiStateAct progress = setUpWifi(enterSerial(home, "W00000002", "WRONG1"));
		TextView bind = (TextView) progress.findViewById(R.id.tv_bind_state);
		waitFor(() -> bind.getText().toString().equals("绑定账号失败(120010)"));
		assertNull(camera.owner);
		assertFalse(progress.isFinishing());
	}

	@Test
	public void aBadSerialIsRefusedAndAnAddedCameraShowsItsScreen() throws Exception {
		EZCloud.Camera mine = camera("13500000003", "W00000003", "客厅");
		HomeActivity home = homeWith("13500000003", 1);
		// "W0003" has five characters against the nine of a valid serial here, so the app shows a
		// toast and starts no screen.
		ShuruxuliehaoActivity shortSerial = enterSerial(home, "W0003", "ABCDEF");
		waitFor(() -> "输入序列号错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(shortSerial).getNextStartedActivity());

		// With the user's sessions ended, the same serial is refused with a re-login toast. The
		// test then logs in again so the next attempt can reach the server.
		SERVER.endSessionsOf("13500000003");
		ShuruxuliehaoActivity refused = enterSerial(home, mine.serial, "ABCDEF");
		waitFor(() -> "会话已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(refused).getNextStartedActivity());
		logIn("13500000003", "pw");

		// For a camera already on the account, the scan result screen closes itself and opens the
		// already-added screen, which shows the serial.
		ShuruxuliehaoActivity serialScreen = enterSerial(home, mine.serial, "ABCDEF");
		waitFor(() -> shadowOf(serialScreen).peekNextStartedActivity() != null);
		SaomiaojieguoActivity found = next(serialScreen, SaomiaojieguoActivity.class);
		waitFor(found::isFinishing);
		Shebeiyitianjia added = next(found, Shebeiyitianjia.class);
		assertEquals("W00000003", ((TextView) added.findViewById(R.id.saomiao_shebeimingcheng)).getText().toString());

		// The permissions screen's button must finish it and start Home.
		Shezhiquanxian rights = start(Shezhiquanxian.class);
		rights.findViewById(R.id.bangdingshebei_shezhiquanxian_btn).performClick();
		assertTrue(rights.isFinishing());
		assertEquals(HomeActivity.class.getName(), shadowOf(rights).getNextStartedActivity().getComponent().getClassName());
	}
}
