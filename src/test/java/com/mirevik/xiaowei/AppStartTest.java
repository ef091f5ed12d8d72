/*
 * Follows the launch path twice in one test: the first SplashScreen run goes through the intro to
 * login, and a second run, with app state kept, goes straight to login.
 */
package com.mirevik.xiaowei;

import android.widget.Button;
import android.widget.EditText;

import com.mirevik.xiaowei.denglujiemian.Denglujiemian;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start of the app: SplashScreen, the intro on the first run, then the login screen. */
public class AppStartTest extends AppTest {

	@Test
	public void firstRunShowsIntroThenLoginAndNextStartGoesStraightToLogin() throws Exception {
		SplashScreen splash = start(SplashScreen.class);
		// Lets 1.5 s of main looper time pass so the splash's posted work runs.
		idleFor(1500);
		IntrosPageActivity intro = next(splash, IntrosPageActivity.class);
		assertTrue(splash.isFinishing());

		intro.findViewById(R.id.intros_ljty).performClick();
		Denglujiemian login = next(intro, Denglujiemian.class);
		assertEquals("登录", ((Button) login.findViewById(R.id.denglu)).getText().toString());
		assertEquals("", ((EditText) login.findViewById(R.id.zhanghao)).getText().toString());

		// A second start within the same test skips the intro, so having passed it is remembered.
		SplashScreen again = start(SplashScreen.class);
		idleFor(1500);
		next(again, Denglujiemian.class);
	}
}
