/*
 * The tests drive the real login, registration and settings screens through AppTest's start, next,
 * waitFor and logIn helpers. They run against the shared static SERVER fake, which logs SMS texts,
 * keeps users and sessions, collects feedback and reports an app version. The static helpers hide
 * view casts and read the "saveUserNamePwd" preferences. The login screen is expected to write the
 * account and session there, and logout to clear them. Each test uses its own phone numbers so
 * that users and texts left in SERVER by other tests don't match. The update test restores the app
 * version it changes.
 */
package com.mirevik.xiaowei;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mirevik.xiaowei.denglu.jiami.Utils;
import com.mirevik.xiaowei.denglujiemian.Denglujiemian;
import com.mirevik.xiaowei.denglujiemian.Wangjimima;
import com.mirevik.xiaowei.denglujiemian.Yonghuxieyi;
import com.mirevik.xiaowei.denglujiemian.Zhucejiemian;
import com.mirevik.xiaowei.home.HomeActivity;
import com.mirevik.xiaowei.shezhi.GuanYuActivity;
import com.mirevik.xiaowei.shezhi.GuanYuFanKui;
import com.mirevik.xiaowei.shezhi.ShezhiActivity;
import com.mirevik.xiaowei.shezhi.Shezhi_xiugaimima;
import com.mirevik.xiaowei.util.MessageDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Register, log in, auto-login, passwords, logout, keep-alive, feedback and the update check. */
public class AccountTest extends AppTest {

	/**
	 * Scans every logged text and keeps the last match, so it returns the newest code sent to that
	 * phone, or null when none was. A text such as "13900000001: code 123456" matches as the
	 * phone, ": ", any non-digits, then six digits, giving "123456".
	 */
	private static String codeSentTo(String phone) {
		String code = null;
		for (String sms : SERVER.smsLog) {
			Matcher m = Pattern.compile(phone + ": \\D*(\\d{6})").matcher(sms);
			if (m.find()) {
				code = m.group(1);
			}
		}
		return code;
	}

	/**
	 * Throws ClassCastException if the id names a view that is not an EditText.
	 */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static SharedPreferences saved() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("saveUserNamePwd", Context.MODE_PRIVATE);
	}

	/**
	 * Remembers the code from before the click and waits for a different one. Without that, a
	 * second request for the same phone would return the old code at once, before the new text
	 * arrives.
	 */
	private static String requestCode(Activity screen, int button, final String phone) throws Exception {
		final String before = codeSentTo(phone);
		screen.findViewById(button).performClick();
		// codeSentTo is called twice here because the log can grow between the null check and the
		// comparison.
		waitFor(() -> codeSentTo(phone) != null && !codeSentTo(phone).equals(before));
		return codeSentTo(phone);
	}

	private static Zhucejiemian registerScreen() throws Exception {
		Denglujiemian login = start(Denglujiemian.class);
		login.findViewById(R.id.zhuce).performClick();
		return next(login, Zhucejiemian.class);
	}

	@Test
	public void registerWithSmsCodeThenLogIn() throws Exception {
		// The full path needs a real code from the SMS log, a password and the ticked agreement
		// box before the finish button is pressed.
		Zhucejiemian register = registerScreen();
		type(register, R.id.zhuce_zhanghao, "13900000001");
		String code = requestCode(register, R.id.zhuce_huoquyanzheng, "13900000001");
		type(register, R.id.zhuce_yanzhengma, code);
		type(register, R.id.zhuce_mima, "pass01");
		((CheckBox) register.findViewById(R.id.yonghuxieyi)).setChecked(true);
		// The agreement screen is expected to have been started by ticking the box. Taking it here
		// keeps it from being mistaken for a later start.
		next(register, Yonghuxieyi.class);
		register.findViewById(R.id.zhuce_wancheng).performClick();
		// Registration ends off the click, so the test polls until the screen finishes before
		// reading the toast.
		waitFor(register::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		logIn("13900000001", "pass01");
	}

	@Test
	public void registerShowsWhyItRefuses() throws Exception {
		Zhucejiemian register = registerScreen();
		// With an empty number the refusal appears at once, with no server round trip, so a plain
		// assert follows the click.
		register.findViewById(R.id.zhuce_huoquyanzheng).performClick();
		assertEquals("请输入手机号", text(register, R.id.zhuce_tishi));
		// Twelve digits, one more than a valid number, so the format check refuses it.
		type(register, R.id.zhuce_zhanghao, "139000000021");
		register.findViewById(R.id.zhuce_huoquyanzheng).performClick();
		assertEquals("手机号码格式错误", text(register, R.id.zhuce_tishi));

		type(register, R.id.zhuce_zhanghao, "13900000002");
		requestCode(register, R.id.zhuce_huoquyanzheng, "13900000002");
		((CheckBox) register.findViewById(R.id.yonghuxieyi)).setChecked(true);
		register.findViewById(R.id.zhuce_wancheng).performClick();
		assertEquals("验证码不能为空", text(register, R.id.zhuce_tishi));
		// Types a code that is sure to differ from the one sent: 111111 if the server happened to
		// send 000000, otherwise 000000.
		type(register, R.id.zhuce_yanzhengma, "000000".equals(codeSentTo("13900000002")) ? "111111" : "000000");
		type(register, R.id.zhuce_mima, "pass02");
		register.findViewById(R.id.zhuce_wancheng).performClick();
		// The wrong-code verdict comes from the server, so it is polled for rather than asserted
		// right after the click.
		waitFor(() -> "验证码错误".equals(text(register, R.id.zhuce_tishi)));

		// An already registered number is refused at the code request, and the screen stays open.
		SERVER.addUser("13900000003", "pass03");
		type(register, R.id.zhuce_zhanghao, "13900000003");
		register.findViewById(R.id.zhuce_huoquyanzheng).performClick();
		waitFor(() -> "该手机号已注册".equals(text(register, R.id.zhuce_tishi)));
		assertFalse(register.isFinishing());
		((CheckBox) register.findViewById(R.id.yonghuxieyi)).setChecked(false);
		assertFalse(register.findViewById(R.id.zhuce_wancheng).isEnabled());
	}

	@Test
	public void logInOpensHomeAndTheSavedAccountLogsInAgainNextTime() throws Exception {
		SERVER.addUser("13900000011", "pass11");
		logIn("13900000011", "pass11");
		// The stored password may be any encoded form except one that contains the plain text.
		assertFalse(saved().getString("password", "").contains("pass11"));
		Denglujiemian again = start(Denglujiemian.class);
		// The account field is filled from the saved preferences. Clicking login without typing a
		// password must log in with the stored one.
		assertEquals("13900000011", text(again, R.id.zhanghao));
		again.findViewById(R.id.denglu).performClick();
		waitFor(again::isFinishing);
		next(again, HomeActivity.class);
	}

	@Test
	public void logInShowsWhyItRefuses() throws Exception {
		SERVER.addUser("13900000012", "pass12");
		Denglujiemian login = start(Denglujiemian.class);
		// Empty fields are checked locally in order, account before password, so each message is
		// asserted straight after its click.
		login.findViewById(R.id.denglu).performClick();
		assertEquals("请输入账号", text(login, R.id.tishi));
		type(login, R.id.zhanghao, "13900000012");
		login.findViewById(R.id.denglu).performClick();
		assertEquals("请输入密码", text(login, R.id.tishi));
		type(login, R.id.mima, "wrong");
		login.findViewById(R.id.denglu).performClick();
		waitFor(() -> "账号或密码错误".equals(text(login, R.id.tishi)));
		assertFalse(login.isFinishing());
	}

	/**
	 * Puts VERSION_KEY into the app preferences and a saved account, with its password passed
	 * through Utils.getPwd, before the splash starts. It then idles for 1500 ms so the splash can
	 * move on.
	 */
	private static SplashScreen startWithSavedAccount(String phone, String password) {
		RuntimeEnvironment.getApplication().getSharedPreferences(XiaoweiApplication.APP_SHARE, 0)
				.edit().putInt("VERSION_KEY", 1).commit();
		saved().edit().putString("username", phone).putString("password", Utils.getPwd(password)).commit();
		SplashScreen splash = start(SplashScreen.class);
		idleFor(1500);
		return splash;
	}

	@Test
	public void autoLoginOpensHomeForASavedAccountAndTheLoginScreenWhenRefused() throws Exception {
		SERVER.addUser("13900000021", "pass21");
		SplashScreen splash = startWithSavedAccount("13900000021", "pass21");
		waitFor(splash::isFinishing);
		next(splash, HomeActivity.class);

		// Same account with a password the server rejects, so the splash must fall back to the
		// login screen instead of Home.
		SplashScreen refused = startWithSavedAccount("13900000021", "stale");
		waitFor(refused::isFinishing);
		next(refused, Denglujiemian.class);
	}

	@Test
	public void forgotPasswordSetsANewOne() throws Exception {
		SERVER.addUser("13900000031", "old31");
		Denglujiemian login = start(Denglujiemian.class);
		login.findViewById(R.id.wangjimima).performClick();
		Wangjimima forgot = next(login, Wangjimima.class);
		type(forgot, R.id.wjmm_zhanghao, "13900000031");
		String code = requestCode(forgot, R.id.wjmm_huoquyanzheng, "13900000031");
		type(forgot, R.id.wjmm_mima, "new31");
		type(forgot, R.id.wjmm_yanzhengma, code);
		assertTrue(forgot.findViewById(R.id.wjmm_wancheng).isEnabled());
		forgot.findViewById(R.id.wjmm_wancheng).performClick();
		waitFor(forgot::isFinishing);
		assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());

		// The old password must now be refused before the new one is shown to work.
		Denglujiemian old = start(Denglujiemian.class);
		type(old, R.id.zhanghao, "13900000031");
		type(old, R.id.mima, "old31");
		old.findViewById(R.id.denglu).performClick();
		waitFor(() -> "账号或密码错误".equals(text(old, R.id.tishi)));
		logIn("13900000031", "new31");
	}

	@Test
	public void changePasswordFromSettingsLeadsToTheLoginScreen() throws Exception {
		SERVER.addUser("13900000041", "old41");
		// Home is kept so the test can check that the password change also finishes it.
		HomeActivity home = logIn("13900000041", "old41");
		ShezhiActivity settings = start(ShezhiActivity.class);
		settings.findViewById(R.id.shezhi_xiugaimima).performClick();
		Shezhi_xiugaimima change = next(settings, Shezhi_xiugaimima.class);
		assertEquals("13900000041", text(change, R.id.xgmm_zhanghao));
		String code = requestCode(change, R.id.xgmm_huoquyanzheng, "13900000041");
		type(change, R.id.xgmm_mima, "new41");
		type(change, R.id.xgmm_yanzhengma, code);
		assertTrue(change.findViewById(R.id.xgmm_wancheng).isEnabled());
		change.findViewById(R.id.xgmm_wancheng).performClick();
		waitFor(change::isFinishing);
		assertEquals("修改密码成功,请重新登录", ShadowToast.getTextOfLatestToast());
		assertTrue(home.isFinishing());
		next(change, Denglujiemian.class);
		logIn("13900000041", "new41");
	}

	@Test
	public void logOutEndsTheSessionAndForgetsThePassword() throws Exception {
		SERVER.addUser("13900000051", "pass51");
		logIn("13900000051", "pass51");
		// The session id the login stored must be live on the server before logout and dead after
		// it.
		String session = saved().getString("SessionID", null);
		assertTrue(SERVER.isSession(session));
		ShezhiActivity settings = start(ShezhiActivity.class);
		settings.findViewById(R.id.shezhi_tuichuzhanghao).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(settings::isFinishing);
		next(settings, Denglujiemian.class);
		assertFalse(SERVER.isSession(session));
		assertNull(saved().getString("password", null));
	}

	@Test
	public void keepAliveKeepsHomeOpenWhileTheSessionLives() throws Exception {
		SERVER.addUser("13900000061", "pass61");
		HomeActivity home = logIn("13900000061", "pass61");
		// Two seconds of real time, then pending main-thread work, so any periodic session check
		// has a chance to run while the session is still valid.
		Thread.sleep(2000);
		idle();
		assertFalse(home.isFinishing());

		// After the server drops every session of this user, a newly started Home must close
		// itself.
		SERVER.endSessionsOf("13900000061");
		HomeActivity ended = start(HomeActivity.class);
		waitFor(ended::isFinishing);
	}

	@Test
	public void feedbackReachesTheServer() throws Exception {
		SERVER.addUser("13900000071", "pass71");
		logIn("13900000071", "pass71");
		GuanYuActivity about = start(GuanYuActivity.class);
		about.findViewById(R.id.guanyu_fankui).performClick();
		GuanYuFanKui feedback = next(about, GuanYuFanKui.class);
		type(feedback, R.id.FanKui_ed2, "画面有时卡顿");
		feedback.findViewById(R.id.tv_TiJiao).performClick();
		waitFor(feedback::isFinishing);
		assertEquals("已提交！", ShadowToast.getTextOfLatestToast());
		// The server records each feedback entry as "phone: text".
		assertTrue(SERVER.feedback.contains("13900000071: 画面有时卡顿"));
	}

	@Test
	public void updateCheckOffersOnlyAnotherVersion() throws Exception {
		GuanYuActivity about = start(GuanYuActivity.class);
		about.findViewById(R.id.guanyu_gengxin).performClick();
		// With the server version left at "1.0", the check must show no MessageDialog after a
		// second.
		Thread.sleep(1000);
		idle();
		assertFalse(ShadowDialog.getLatestDialog() instanceof MessageDialog);

		// SERVER is shared by all tests, so the finally block puts the version back even if the
		// dialog assertions fail.
		SERVER.appVersion = "2.0";
		try {
			about.findViewById(R.id.guanyu_gengxin).performClick();
			waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
			assertEquals("新版本", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_dialog_title)).getText().toString());
		} finally {
			SERVER.appVersion = "1.0";
		}
	}
}
