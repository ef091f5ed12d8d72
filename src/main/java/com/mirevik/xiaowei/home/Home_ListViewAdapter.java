package com.mirevik.xiaowei.home;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirevik.xiaowei.R;
import com.mirevik.xiaowei.data.LogData;
import com.mirevik.xiaowei.data.SaveFile;
import com.mirevik.xiaowei.util.DateCompare;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.text.ParseException;
import java.util.Calendar;
import java.util.List;

/**
 * 主页面的listVIewAdapter。
 *
 */
public class Home_ListViewAdapter extends BaseAdapter {
	/**
	 * The adapter holds the caller's list as given, so the caller must call notifyDataSetChanged
	 * after changing it for rows to update.
	 */
	private List<LogData> list;
	private Context context;

	private DisplayImageOptions mOption;
	//图片加载
	private ImageLoader imageLoader;

	/**
	 * 构造函数
	 *
	 * @param context
	 *            上下文对象
	 * @param data
	 *            要显示的数据
	 */
	public Home_ListViewAdapter(Context context, List<LogData> data) {
		this.list = data;
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// Loading, empty-URI and failure states all show the same placeholder drawable, and loaded
		// images are cached both in memory and on disk.
		mOption = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.morentu_baojingxiaoxi)// 默认图片
				.showImageForEmptyUri(R.drawable.morentu_baojingxiaoxi)// 无图片
				.showImageOnFail(R.drawable.morentu_baojingxiaoxi)// 图片失败显示
				.cacheInMemory(true)// 缓存
				.cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return list.size();// 返回数据的总条数
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);// 返回指定索引的数据
	}

	@Override
	public long getItemId(int position) {
		return position;// 返回指定索引的ID
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only a newly inflated row pays for the findViewById calls; a recycled row brings its
		// holder back through getTag below.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.home_list_item, null);
			viewHolder.home_list_item_date = (TextView) convertView.findViewById(R.id.home_list_item_date);
			viewHolder.home_list_item_time = (TextView) convertView.findViewById(R.id.home_list_item_time);
			viewHolder.home_list_item_context = (TextView) convertView.findViewById(R.id.home_list_item_context);
			viewHolder.home_list_item_img = (ImageView) convertView.findViewById(R.id.home_list_item_img);
			viewHolder.canvas = (Home_list_item_canvasView) convertView.findViewById(R.id.home_list_item_canvas);
			viewHolder.home_list_icon = (ImageView) convertView.findViewById(R.id.home_list_icon);
			convertView.setTag(viewHolder);
		}
		viewHolder = (ViewHolder) convertView.getTag();
		if (list.size() != 0) {
			LogData data = list.get(position);
			Calendar tempCalendar = Calendar.getInstance();
			// Colors are reset on each bind because a recycled row keeps whatever was set before;
			// 0xff999999 is an opaque gray in ARGB.
			viewHolder.home_list_item_date.setTextColor(0xff999999);
			viewHolder.home_list_item_time.setTextColor(0xff999999);

			viewHolder.home_list_item_context.setTextColor(0xff999999);
			String path;
			// HumanInduction and ActivityDetection are alerts with a remote image URL. ScreenShot
			// is stored under a relative file name. RecordVideo is a video whose thumbnail name is
			// derived from device and time.
			switch (data.getLogType()){
				case HumanInduction:
				case ActivityDetection:
					//通知类型
					switch (data.getLogType()) {
						case HumanInduction:
							viewHolder.home_list_item_context.setText("人体感应事件");
							break;
						case ActivityDetection:
							viewHolder.home_list_item_context.setText("移动侦测报警");
							break;
						default:
							break;
					}
					// Alert rows set canvas.type to 1 and show the extra icon, while the
					// screenshot and video branches set 0 and hide it, so a reused row does not
					// keep the other kind's look.
					viewHolder.canvas.type = 1;
					viewHolder.home_list_icon.setVisibility(View.VISIBLE);
					// 设置图片进入缓存
					imageLoader.displayImage(data.getUrl(),viewHolder.home_list_item_img, mOption,null);
					break;
				case ScreenShot:
					viewHolder.home_list_item_context.setText("截了一张图");
					viewHolder.canvas.type = 0;
					viewHolder.home_list_icon.setVisibility(View.GONE);
					// 设置图片进入缓存
					path = data.getUrl();
					System.out.println(Uri.fromFile(context.getFileStreamPath(path)).toString());
					//协议头和相对路径
					imageLoader.displayImage(Uri.fromFile(context.getFileStreamPath(path)).toString(),viewHolder.home_list_item_img, mOption,null);
					break;
				case RecordVideo:
					viewHolder.home_list_item_context.setText("录了一段视频");
					viewHolder.home_list_icon.setVisibility(View.GONE);
					viewHolder.canvas.type = 0;
					try {
						// If the occur time does not parse, tempCalendar keeps the current time
						// from Calendar.getInstance, so the thumbnail name below uses the current
						// time instead of the event time.
						tempCalendar.setTime(SaveFile.dateformat0.parse(data.getOccurTime()));
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// The name is the device ID followed directly by the event time in epoch
					// milliseconds: device ID "d" and time 1500 give "d1500.jpg".
					path = data.getDeviceID()+""+tempCalendar.getTimeInMillis()+".jpg";
					// 设置图片进入缓存
					//协议头和相对路径
					imageLoader.displayImage(Uri.fromFile(context.getFileStreamPath(path)).toString(),viewHolder.home_list_item_img, mOption,null);
					break;
				default:
					break;
			}
			viewHolder.canvas.invalidate();
			//设置列表项标题
			viewHolder.home_list_item_date.setText(DateCompare.getDateCompare(data.getOccurTime()));
			// substring(11) drops the first 11 characters, so a "yyyy-MM-dd HH:mm:ss" string
			// leaves "HH:mm:ss"; a string shorter than 11 characters throws
			// StringIndexOutOfBoundsException.
			viewHolder.home_list_item_time.setText(data.getOccurTime().substring(11));
			
		}
		return convertView;// 返回View对象，作为列表项
	}

	/**
	 * View 对象的容器
	 *
	 */
	class ViewHolder {

		//消息时间，格式：年月日
		private TextView home_list_item_date;
		//消息的时间，格式时分秒
		private TextView home_list_item_time;
		//消息的内容
		private TextView home_list_item_context;

		private ImageView home_list_item_img;

		private Home_list_item_canvasView canvas;

		private ImageView home_list_icon;
	}
}
