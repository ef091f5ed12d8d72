/*
 * Shows the intro screen, where tapping the intros_ljty view starts the login activity
 * Denglujiemian and finishes this screen. onCreate publishes the running instance in a static
 * field so other code can close it, and onDestroy clears that field.
 */
package com.mirevik.xiaowei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mirevik.xiaowei.denglujiemian.Denglujiemian;

/**
 * 新版本第一次启动的介绍页，“立即体验”进入登录界面。
 */
public class IntrosPageActivity extends Activity {

	/** 萤石授权登录成功后由 EzvizBroadcastReceiver 关闭 */
	public static IntrosPageActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.introspage_activity);
		instance = this;
		findViewById(R.id.intros_ljty).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(IntrosPageActivity.this, Denglujiemian.class));
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer instance may already have replaced the field, so it is cleared only while it
		// still points to this one.
		if (instance == this) {
			instance = null;
		}
	}
}
