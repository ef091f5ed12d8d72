/*
 * Entry screen for adding a device, with both views sharing one click handler that dispatches on
 * view ID. Back finishes the screen, and the serial-number entry opens ShuruxuliehaoActivity while
 * this screen stays on the back stack.
 */
package com.mirevik.xiaowei.bangdingshebei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mirevik.xiaowei.R;

/**
 * 添加设备入口：输入序列号添加
 */
public class BangdingshebeiActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bangdingshebei_activity);
		findViewById(R.id.bangdingshebei_back_btn).setOnClickListener(this);
		findViewById(R.id.bangdingshebei_shuruxuliehao).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bangdingshebei_back_btn:
			finish();
			break;
		case R.id.bangdingshebei_shuruxuliehao:
			startActivity(new Intent(this, ShuruxuliehaoActivity.class));
			// Unlike the back case, this screen is not finished, so returning from serial entry
			// lands here again.
			break;
		default:
			break;
		}
	}
}
