/*
 * Shows the cloud storage layout. The back button only finishes the activity, and the screen holds
 * no state of its own.
 */
package com.mirevik.xiaowei.yuncunchu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.mirevik.xiaowei.R;

/**
 * 云存储
 */
public class YuncunchuActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yuncunchu_activity);
		findViewById(R.id.yuncunchu_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
