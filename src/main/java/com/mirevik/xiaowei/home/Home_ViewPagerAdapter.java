/*
 * Builds one ViewPager page per camera in the list given to setData, each with a cover image,
 * shortcut buttons and a log ListView bound through a Home_list_Receiver. Pages removed by
 * destroyItem go into a pool, and instantiateItem takes from that pool before inflating a new
 * layout; viewMaps tracks which layout currently shows which position. The shortcut clicks open
 * screens for the camera at pagerIndex, which the caller must keep equal to the page on screen.
 * Returning POSITION_NONE makes each notifyDataSetChanged rebuild the attached pages from the
 * current data.
 */
package com.mirevik.xiaowei.home;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.mirevik.xiaowei.R;
import com.mirevik.xiaowei.XiaoweiApplication;
import com.mirevik.xiaowei.baojingxiaoxi.Baojingxiaoxi_chakan_Activity;
import com.mirevik.xiaowei.data.CameraData;
import com.mirevik.xiaowei.data.LogData;
import com.mirevik.xiaowei.huifangluxiang.HuifangluxiangActivity;
import com.mirevik.xiaowei.huodongjiance.HuodongjianceActivity;
import com.mirevik.xiaowei.shezhi.ShebeishezhiActivity;
import com.mirevik.xiaowei.shipinjiankong.ShipinjiankongActivity;
import com.mirevik.xiaowei.util.NetworkUtil;
import com.mirevik.xiaowei.wodexiangce.Wodexiangce_xiangpian_Activity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public  class Home_ViewPagerAdapter extends PagerAdapter {
	public static SimpleDateFormat dateformat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Position to attached page layout; entries are added in instantiateItem and removed in
	 * destroyItem, so positions without an attached page map to null.
	 */
	private Map<Integer, LinearLayout> viewMaps = new HashMap<Integer, LinearLayout>();
	/**
	 * Pool of detached page layouts; each keeps its item click listener and its Home_list_Receiver
	 * in the tag.
	 */
	private ArrayList<LinearLayout> views = new ArrayList<LinearLayout>(3);
	private HomeActivity homeActivity;
	// 图片加载
	private ImageLoader imageLoader;
	// 图片显示
	private DisplayImageOptions mOption;

	private List<CameraData> datas;
	/**
	 * The list is kept as given. getCount treats null as zero pages, and instantiateItem and the
	 * click listener read it directly.
	 */
	public void setData(List<CameraData> datas){
		this.datas = datas;
	}

	// 用于标示用户当前正在观看哪个摄像头
	public int pagerIndex = 0;
	/**
	 * Shared by all pages, this listener ignores which page was clicked and reads the camera ID at
	 * pagerIndex for the "cameraId" extra. home_no_list is also wired here but has no case, so its
	 * clicks do nothing.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		Intent intent;

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.home_cover_img:
				intent = new Intent();
				intent.setClass(homeActivity,
						ShipinjiankongActivity.class);
				intent.putExtra("cameraId", datas.get(
						pagerIndex).getCameraID());
				homeActivity.startActivity(intent);
				break;
			case R.id.home_huodongjiance_layout:
				intent = new Intent();
				intent.setClass(homeActivity,
						HuodongjianceActivity.class);
				intent.putExtra("cameraId", datas.get(
						pagerIndex).getCameraID());
				homeActivity.startActivity(intent);
				break;
			case R.id.home_huifangluxiang_layout:
				intent = new Intent();
				intent.setClass(homeActivity,
						HuifangluxiangActivity.class);
				intent.putExtra("cameraId", datas.get(
						pagerIndex).getCameraID());
				// The shared xiaoxi_luxiang value is cleared before playback opens, and that
				// screen is started for a result with request code 1, so its result is delivered
				// to HomeActivity.
				XiaoweiApplication.xiaoxi_luxiang = null;
				homeActivity.startActivityForResult(intent, 1);
				break;
			case R.id.home_shezhi_layout:
				intent = new Intent();
				intent.setClass(homeActivity,
						ShebeishezhiActivity.class);
				intent.putExtra("cameraId", datas.get(
						pagerIndex).getCameraID());
				homeActivity.startActivity(intent);
				break;

			default:
				break;
			}
		}
	};

	public Home_ViewPagerAdapter(HomeActivity homeActivity,
			ImageLoader imageLoader, DisplayImageOptions mOption) {
		super();
		this.homeActivity = homeActivity;
		this.imageLoader = imageLoader;
		this.mOption = mOption;
	}
	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE tells ViewPager that no existing page keeps its place, so
		// notifyDataSetChanged destroys and re-creates the attached pages; this is how new camera
		// data reaches pages already on screen.
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return datas != null ? datas.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
		System.out.println("old remove is error");
		views.add((LinearLayout) object);
		viewMaps.remove(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LinearLayout view = null;
		boolean isalloc = false;
		// A pooled layout is reused when one exists; isalloc records that a fresh layout was
		// inflated, so the one-time setup below runs only for it.
		if (views.size() > 0) {
			view = views.remove(0);
		} else {
			view = (LinearLayout) LayoutInflater.from(homeActivity).inflate(
					R.layout.home_view_page, null);
			isalloc = true;
		}
		viewMaps.put(position, view);
		((ViewPager) container).addView(view, 0);
		ListView listView = (ListView) view.findViewById(R.id.home_listview);
		ImageView coverImg = (ImageView) view
				.findViewById(R.id.home_cover_img);
		CameraData cd = null;
		// A position past the end of the list leaves cd null, and the cover is not loaded; a null
		// or empty picture URL is skipped the same way.
		if (position < datas.size()) {
			cd = datas.get(position);
		}
		if (cd != null && cd.getPictureUrl()!=null && !cd.getPictureUrl().isEmpty()) {
			imageLoader
					.displayImage(cd.getPictureUrl(), coverImg, mOption, null);
		}
		coverImg.setOnClickListener(mOnClickListener);
		// Each touchable area also gets homeActivity.touchListener, so touches anywhere on the
		// page reach that shared listener.
		coverImg.setOnTouchListener(homeActivity.touchListener);
		RelativeLayout home_huodongjiance_layout = (RelativeLayout) view
				.findViewById(R.id.home_huodongjiance_layout);
		home_huodongjiance_layout.setOnClickListener(mOnClickListener);
		home_huodongjiance_layout.setOnTouchListener(homeActivity.touchListener);
		RelativeLayout home_huifangluxiang_layout = (RelativeLayout) view
				.findViewById(R.id.home_huifangluxiang_layout);
		home_huifangluxiang_layout.setOnClickListener(mOnClickListener);
		home_huifangluxiang_layout
				.setOnTouchListener(homeActivity.touchListener);
		RelativeLayout home_shezhi_layout = (RelativeLayout) view.findViewById(R.id.home_shezhi_layout);
		home_shezhi_layout.setOnClickListener(mOnClickListener);
		home_shezhi_layout.setOnTouchListener(homeActivity.touchListener);
		listView.setOnTouchListener(homeActivity.touchListener);//listView滑动事件。
		
		RelativeLayout home_showimage_layout = (RelativeLayout) view.findViewById(R.id.home_showimage_layout);
		home_showimage_layout.setOnTouchListener(homeActivity.touchListener);
		
		LinearLayout home_middle_layout = (LinearLayout) view.findViewById(R.id.home_middle_layout);
		home_middle_layout.setOnTouchListener(homeActivity.touchListener);
		
		RelativeLayout home_no_list = (RelativeLayout) view.findViewById(R.id.home_no_list);
		home_no_list.setOnClickListener(mOnClickListener);
		home_no_list.setOnTouchListener(homeActivity.touchListener);
		// A pooled layout already carries this listener. It reads the entry through
		// arg0.getItemAtPosition, so it works with whatever adapter the list holds at click time.
		if (isalloc) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long id) {
					if (id < -1)
						return;
					// Footer rows were added without a data object and give null here, so the null
					// check skips them.
					LogData logData = (LogData) arg0.getItemAtPosition(position);
					if (logData != null) {
						Intent intent = new Intent();
						LogData.markReaded(logData.getRowid());
						// Alerts open the alarm viewer with the full entry. Screenshots and
						// videos open the album by row ID.
						switch (logData.getLogType()) {
							case HumanInduction:
							case ActivityDetection:
								intent.setClass(homeActivity,
										Baojingxiaoxi_chakan_Activity.class);
								intent.putExtra("cameraId", logData.getDeviceID());
								intent.putExtra("cameraName", logData.getDeviceName());
								intent.putExtra("occurTime", logData.getOccurTime());
								intent.putExtra("url", logData.getUrl());
								intent.putExtra("logType", logData.getLogType().getValue());
								intent.putExtra("readStatus", logData.getReadStatus().getValue());
								intent.putExtra("logdata", logData);
								homeActivity.startActivity(intent);
								break;
							case ScreenShot:
							case RecordVideo:
								intent.setClass(homeActivity,
										Wodexiangce_xiangpian_Activity.class);
								intent.putExtra("rowId", logData.getRowid());
								homeActivity.startActivity(intent);
								break;
							default:
								break;

						}
					}
				}
			});
		}
		// 设备未在线遮罩判断。
		RelativeLayout home_shebeibuzaixian_layout = (RelativeLayout) view
				.findViewById(R.id.home_shebeibuzaixian_layout);
		//网络未连接遮罩判断。
		RelativeLayout no_network = (RelativeLayout) view.findViewById(R.id.no_network);
		// When connected, the no-network overlay is set INVISIBLE rather than GONE, so it keeps
		// its space in the layout.
		if (!NetworkUtil.getInstance().isNetworkAvailable(homeActivity)){
			no_network.setVisibility(View.VISIBLE);
		}else{
			no_network.setVisibility(View.INVISIBLE);
		}
		// Status is looked up by camera ID. A missing entry or a value of 1 counts as online and
		// hides the device-offline overlay, and any other value shows it.
		Integer status = XiaoweiApplication.cameraStatus.get(datas
				.get(position).getCameraID());
		
		XiaoweiApplication.cameraStatus.get(datas
				.get(position).getCameraID());
		if (XiaoweiApplication.cameraStatus == null || status == null || status == 1) {
			// 设备在线
			home_shebeibuzaixian_layout.setVisibility(View.GONE);
		} else {
			home_shebeibuzaixian_layout.setVisibility(View.VISIBLE);
		}
		Log.i("txq", "摄像头数据="+datas.toString());
		// The binder lives in the layout's tag, so a pooled layout reuses its Home_list_Receiver
		// and registers the update broadcast once per layout rather than once per bind.
		Home_list_Receiver receiver = (Home_list_Receiver) view.getTag();
		if (receiver == null) {
			receiver = new Home_list_Receiver();
			view.setTag(receiver);
		}
		// Each instantiation reloads this camera's newest entries and installs a new list adapter.
		receiver.initListView(homeActivity, datas.get(position),
				listView, home_no_list);
		

		return view;
	}

	public View getPosition(int position) {
		return viewMaps.get(position);
	}

	/**
	 * Returns the cover image only for the page at pagerIndex while it is attached; any other
	 * position returns null.
	 */
	public ImageView getDisplayCaptureImageView(int position) {
		ImageView view = null;
		if (position == pagerIndex) {
			View iv = viewMaps.get(position);
			if (iv != null) {
				view = (ImageView) iv.findViewById(R.id.home_cover_img);
			}
		}
		return view;
	}

}
