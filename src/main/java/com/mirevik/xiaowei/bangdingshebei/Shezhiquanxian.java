/*
 * Shows a permission screen whose close and back images act the same way: each starts HomeActivity
 * and finishes this screen.
 */
package com.mirevik.xiaowei.bangdingshebei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mirevik.xiaowei.R;
import com.mirevik.xiaowei.home.HomeActivity;

public class Shezhiquanxian extends Activity implements View.OnClickListener{
	private ImageView guanbi;
	private ImageView fanhui;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bangdingshebei_huoququanxian);
		guanbi = (ImageView) findViewById(R.id.bangdingshebei_shezhiquanxian_guanbi);
		guanbi.setOnClickListener(this);
		fanhui = (ImageView) findViewById(R.id.bangdingshebei_shezhiquanxian_btn);
		fanhui.setOnClickListener(this);
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.bangdingshebei_shezhiquanxian_guanbi:
			Intent intent = new Intent(this,HomeActivity.class);
			startActivity(intent);
			// Calling finish() after startActivity keeps this screen out of the back stack, so
			// back from HomeActivity does not return here.
			finish();
			break;
		// This case has the same handling as the close image; the two are told apart only by view
		// id.
		case R.id.bangdingshebei_shezhiquanxian_btn:
			Intent homeIntent = new Intent(this,HomeActivity.class);
			startActivity(homeIntent);
			finish();
			break;
		default:
			break;
		}
	}
}
