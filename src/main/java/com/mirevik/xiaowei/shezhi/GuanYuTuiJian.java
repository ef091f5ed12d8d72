/*
 * Displays the recommendation screen by inflating its layout; it has no fields, listeners or other
 * behavior.
 */
package com.mirevik.xiaowei.shezhi;

import android.app.Activity;
import android.os.Bundle;

import com.mirevik.xiaowei.R;

/**
 * 推荐页面
 * 
 */
public class GuanYuTuiJian extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guanyu_tuijian_activity);
	}
}
