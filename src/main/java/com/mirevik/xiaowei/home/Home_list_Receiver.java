/*
 * Binds one page's ListView to the log entries of one camera, loaded through LogData queries.
 * initListView must run first: it loads up to 10 newest entries, puts them in a
 * Home_ListViewAdapter and installs a scroll listener that appends up to 10 older entries when the
 * last row comes into view. A registered broadcast receiver reloads the list on the
 * "com.mirevik.xiaowei.update" action, and noDataView switches between the list and the
 * empty-state layout after each load. Each initListView call resets the fields, so the receiver
 * and paging callbacks act on the latest binding.
 */
package com.mirevik.xiaowei.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirevik.xiaowei.R;
import com.mirevik.xiaowei.XiaoweiApplication;
import com.mirevik.xiaowei.data.CameraData;
import com.mirevik.xiaowei.data.DataDefines;
import com.mirevik.xiaowei.data.LogData;
import com.mirevik.xiaowei.util.MathUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

// 各个监控列表的监听器
public class Home_list_Receiver {
	private List<LogData> listData;
	private Home_ListViewAdapter adapter;
	private ListView listView;
	private CameraData cameraData;
	/**
	 * Count of list positions up to and including the last visible row; onScroll sets it, and the
	 * idle check reads it.
	 */
	private int mLastItem = 0;
	private TextView home_now_time;
	private RelativeLayout home_no_list;

	// 更新listView
	BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.mirevik.xiaowei.update")) {
				long rowid = -1;
				listData.clear();
				if (listData.size() > 0) {
					rowid = listData.get(0).getRowid();
				}
				List<LogData> tempDatas = LogData.queryAfter(DataDefines.VideoDeviceFactory.Yingshi,cameraData.getCameraID(), rowid, 100);
				// Walking from the end and inserting each result at index 0 puts the results at
				// the front in their query order: A, B, C stay A, B, C ahead of any existing rows.
				for (int i = tempDatas.size() - 1; i > -1; i--) {
					listData.add(0, tempDatas.get(i));
				}
				if (listData.size() > 0) {
					noDataView(true);
				} else {
					noDataView(false);
				}

				adapter.notifyDataSetChanged();

			}
		}
	};

	/**
	 * The handler is bound to the Looper of the thread that builds this object, so the delayed
	 * page load runs on that thread.
	 */
	private final Handler mHandler = new Handler();

	private final ViewGroup.LayoutParams mProgressBarLayoutParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

	private final ViewGroup.LayoutParams mTipContentLayoutParams = new LinearLayout.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	public SimpleDateFormat dateformat = new SimpleDateFormat("HH:mm:ss");

	private View addFoot(Context context, ListView listView) {
		LinearLayout mLoadLayout = new LinearLayout(context);
		// Minimum height of the loading footer: 40 dp converted to pixels.
		mLoadLayout.setMinimumHeight((int) MathUtil.dip2px(context, 40));
		mLoadLayout.setGravity(Gravity.CENTER);
		mLoadLayout.setOrientation(LinearLayout.HORIZONTAL);
		/**
		 * 只有listView还没有foot时才添加，foots记录每一个listView对应的foot对象，
		 * 以便之后通过remove换成新的foot
		 **/
		if (listView.getFooterViewsCount() == 0) {
			// The footer is added as non-selectable with no data object, so tapping it does
			// nothing and getItemAtPosition returns null for it.
			listView.addFooterView(mLoadLayout, null, false);
			// 添加后，就将mLoadLayout添加到foots里面了
			XiaoweiApplication.foots.put(listView, mLoadLayout);
		}
		return mLoadLayout;
	}

	/**
	 * True shows the list and hides the empty-state layout. False does the reverse and writes the
	 * current time as HH:mm:ss into home_now_time when that view exists.
	 */
	private void noDataView(boolean isData) {
		if (isData) {
			home_no_list.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		} else {
			home_no_list.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			Calendar time = Calendar.getInstance();
			if (home_now_time != null) {
				home_now_time.setText(dateformat.format(time.getTime()));
			}
		}
	}

	public void initListView(final Context context, CameraData lcameraData,
			ListView llistView, RelativeLayout home_no_list) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.mirevik.xiaowei.update");
		// The update broadcast reaches this receiver only after this registration, made once per
		// binder: a page layout that is used again keeps its binder.
		if (listView == null) {
			context.registerReceiver(receiver, intentFilter);
		}
		listView = llistView;
		cameraData = lcameraData;
		this.home_no_list = home_no_list;
		home_now_time = (TextView) home_no_list.findViewById(R.id.home_now_time);
		listData = LogData.queryAfter(DataDefines.VideoDeviceFactory.Yingshi,cameraData.getCameraID(), -1, 10);
		listView.removeAllViewsInLayout();
		// A first load shorter than 10 rows gets the loading footer, and addFoot adds it only if
		// the list has no footer yet.
		if (listData.size() < 10) {
			addFoot(context, listView);
		}
		if (listData.size() > 0) {
			noDataView(true);
		} else {
			noDataView(false);
		}
		// A new adapter wraps listData. Later loads change listData in place and then call
		// notifyDataSetChanged on this adapter.
		adapter = new Home_ListViewAdapter(context, listData);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		listView.invalidate();
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			// Paging starts only when scrolling stops with the last data row in view. For example,
			// with 10 entries, first visible 5 and 6 visible rows including the footer, mLastItem
			// is 11, which is at least 10. The load then waits 300 ms on mHandler.
			@Override
			public void onScrollStateChanged(AbsListView view, int mScrollState) {
				// 如果滑动到最后一个部分
				if (mLastItem >= adapter.getCount()
						&& mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// 延迟300毫秒
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// 将历史数据放入到临时队列中
							List<LogData> tempDatas = LogData.queryBefore(DataDefines.VideoDeviceFactory.Yingshi,cameraData.getCameraID(),listData.get(listData.size() - 1).getRowid(), 10);
							for (int i = 0; i < tempDatas.size(); i++) {
								listData.add(tempDatas.get(i));
							}
							adapter.notifyDataSetChanged();
							// Moves position mLastItem - 1 to the top: with mLastItem 11, that is
							// position 10, the first row appended after 10 existing ones.
							listView.setSelection(mLastItem - 1);
							// A page of fewer than 10 rows swaps the footer recorded in foots for
							// the baojingxiaoxi_foot layout and records the new footer in its
							// place.
							if (tempDatas.size() < 10) {
								listView.removeFooterView(XiaoweiApplication.foots.get(listView));
								// 换成新的foot并记录到foots中
								View footView = LayoutInflater.from(context).inflate(R.layout.baojingxiaoxi_foot, null);
								listView.addFooterView(footView);
								XiaoweiApplication.foots.put(listView, footView);
							}
						}
					}, 300);

				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The visible count includes footer rows, so this can exceed adapter.getCount(),
				// which counts only data rows.
				mLastItem = firstVisibleItem + visibleItemCount;
			}

		});
	}
}
