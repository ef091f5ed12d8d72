/*
 * Shows a result screen with the device's name, taken from the launching intent's mCameraName
 * extra or, when that extra is missing, from its mSerialNoStr extra. The back image closes the
 * screen.
 */
package com.mirevik.xiaowei.bangdingshebei;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirevik.xiaowei.R;

public class Shebeiyitianjia extends Activity implements View.OnClickListener{
	private ImageView fanhui;
	private TextView name;
	private String mCameraName;
	private String mSerialNoStr;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bangdingshebei_saomiaojieguo);
		// initView must run before the extras are applied, because it looks up the name label that
		// is written just below.
		initView();
		
		mCameraName = getIntent().getStringExtra("mCameraName");
		mSerialNoStr = getIntent().getStringExtra("mSerialNoStr");
		//如果用户没有输入设备名称，默认将设备名称变为设备序列号
		if ( mCameraName==null ) {
			name.setText(mSerialNoStr);
		} else {
			name.setText(mCameraName);
		}
		System.out.println("mCameraName>>>>>>>>>>>>>>"+ mCameraName);
	}
	
	private void initView() {
		fanhui = (ImageView) findViewById(R.id.saomiao_back_btn);
		name = (TextView) findViewById(R.id.saomiao_shebeimingcheng);
		fanhui.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.saomiao_back_btn:
			finish();
			break;
		default:
			break;
		}
	}
}
