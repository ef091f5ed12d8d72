/*
 * Shows the app's cameras as a list of names and opens HuifangluxiangActivity for the tapped one.
 * In onCreate, getData copies XiaoweiApplication.cameraDatas into string maps. The SimpleAdapter
 * binds each map's cameraName into a row, and the click listener passes the whole map on. The back
 * button closes the screen.
 */
package com.mirevik.xiaowei.huifangluxiang;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.mirevik.xiaowei.R;
import com.mirevik.xiaowei.XiaoweiApplication;
import com.mirevik.xiaowei.data.CameraData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XuanzeshebeiActivity extends Activity{
	private ListView xuanzeshebei_listview;
	private SimpleAdapter adapter;
	private ImageView xuanzeshebei_back_btn;
	private List<Map<String, String>> listdata;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xuanzeshebei_activity);
		
		xuanzeshebei_listview = (ListView) findViewById(R.id.xuanzeshebei_listview);
		xuanzeshebei_back_btn = (ImageView) findViewById(R.id.xuanzeshebei_back_btn);
		
		xuanzeshebei_back_btn.setOnClickListener(mOnClickListener);

		// The list is built once here, so later changes to cameraDatas do not reach it until the
		// activity is created again.
		listdata=getData();
	      
		this.adapter = new SimpleAdapter(this, listdata, R.layout.xuanzeshebei_list_item, 
	        		new String[] {"cameraName"}, new int[] {R.id.xuanzeshebei_item_cameraname});
		      
		xuanzeshebei_listview.setAdapter(adapter);
		xuanzeshebei_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The cast holds because getData fills the list with HashMap instances. The map is
				// sent as the "cameraData" extra, carrying cameraId, cameraName, deviceSerial and
				// channelNo as strings.
				HashMap<String, String> itemData = (HashMap<String, String>) parent.getItemAtPosition(position);  
				
				Intent intent = new Intent();
				intent.setClass(XuanzeshebeiActivity.this,
						HuifangluxiangActivity.class);
				intent.putExtra("cameraData", itemData);
				// XiaoweiApplication.xiaoxi_luxiang is cleared before every launch from this list.
				XiaoweiApplication.xiaoxi_luxiang = null;
				
				XuanzeshebeiActivity.this.startActivity(intent);
			}
		});
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.xuanzeshebei_back_btn:
				XuanzeshebeiActivity.this.finish();
				break;
			}
		}
	};
	
	private List<Map<String,String>> getData(){
		List<Map<String,String>> list=new ArrayList<Map<String,String>>();
		 // A null or empty camera list yields an empty list, so the screen shows no rows.
		 if (XiaoweiApplication.cameraDatas == null||XiaoweiApplication.cameraDatas.size() <= 0) {
			return list;
		}
		 
		for (int i = 0;i < XiaoweiApplication.cameraDatas.size();i++) {
			CameraData cameraInfo = XiaoweiApplication.cameraDatas.get(i);
			Map<String,String> map = new HashMap<String, String>();
		      map.put("cameraId", cameraInfo.getCameraID());
		      map.put("cameraName", cameraInfo.getCameraName());
		      map.put("deviceSerial", cameraInfo.getDeviceSN());
		      // channelNo is stored as text, so channel 1 becomes "1", since the maps hold only
		      // Strings.
		      map.put("channelNo", cameraInfo.getChannelNO()+"");
		      list.add(map);
		}
		
	     return list;
	}

}
