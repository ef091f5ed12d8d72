/*
 * Shows one image file, whose path arrives in the "path" extra, in a zoomable view that closes the
 * screen when tapped, and keeps the most recently created instance in a static field for
 * getInstance.
 */
package com.mirevik.xiaowei.wodexiangce;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.mirevik.xiaowei.R;
import com.mirevik.xiaowei.util.ZoomImageView;

/**
 * 显示大图的activity
 */
public class ShowBigPictureActivity extends Activity {
	private ZoomImageView imgview;
	private String nativepath;
	private static ShowBigPictureActivity act = null;
	
	/** The big picture on screen, or null when none is open. */
	public static ShowBigPictureActivity getInstance(){
		return act ;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		setContentView(R.layout.activity_big_picture);
		//获取到传递过来的sd卡上的图片地址
		nativepath = getIntent().getExtras().getString("path");
		Log.i("txq", "ShowBigPictureActivity="+nativepath);
		//获取到sd卡上面的图片
		Bitmap bitmap = BitmapFactory.decodeFile(nativepath);
		imgview = (ZoomImageView) findViewById(R.id.show_larger_image);
		imgview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		imgview.setImageBitmap(bitmap);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Checked so that a newer instance, which already replaced act, is not cleared.
		if (act == this) {
			act = null;
		}
	}

}
