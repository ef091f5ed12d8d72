/*
 * Shows the static guanyu_jiance_activity layout and adds no behavior of its own.
 */
package com.mirevik.xiaowei.shezhi;

import android.app.Activity;
import android.os.Bundle;

import com.mirevik.xiaowei.R;

public class GuanYuJianCe  extends Activity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guanyu_jiance_activity);
	}

}
