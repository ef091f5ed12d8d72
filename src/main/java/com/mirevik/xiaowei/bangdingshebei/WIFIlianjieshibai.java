/*
 * Shows a Wi-Fi failure screen whose retry button and back image both start HomeActivity and
 * finish this screen, each through its own listener class.
 */
package com.mirevik.xiaowei.bangdingshebei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.mirevik.xiaowei.R;
import com.mirevik.xiaowei.home.HomeActivity;

public class WIFIlianjieshibai extends Activity {
	private Button chongshi;
	private ImageView fanhui;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bangdingshebei_wifi_shebai);
		init();
	}
	private void init() {
		chongshi = (Button) findViewById(R.id.wifi_chongshi);
		fanhui = (ImageView) findViewById(R.id.wifi_fanhui);
		chongshi.setOnClickListener(new chongshiListener());
		fanhui.setOnClickListener(new fanhuiListener());
	}
	
	/**
	 * Listener for the wifi_chongshi button. It goes to HomeActivity, and finish() drops this
	 * screen from the back stack.
	 */
	class chongshiListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(WIFIlianjieshibai.this,HomeActivity.class);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * Listener for the wifi_fanhui image, with the same effect as chongshiListener.
	 */
	class fanhuiListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(WIFIlianjieshibai.this,HomeActivity.class);
			startActivity(intent);
			finish();
		}
	}
}
