/*
 * Feeds a ListView of alarm records that are read from LogData one page at a time as rows are
 * requested. The constructor and refreshData load a first page into list. getView and getItem each
 * append the next page whenever a position runs past the loaded rows, keyed on the last loaded
 * row's rowid and occurrence time. getCount reports the alarmSize passed in, not the number of
 * rows loaded, so the list view itself drives paging by asking for later positions. Each row shows
 * device name, time, a day header when the day changes, read and type markers, a thumbnail, and a
 * check mark driven by isSelected and the shared chosenItems map.
 */
package com.mirevik.xiaowei.baojingxiaoxi;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirevik.xiaowei.R;
import com.mirevik.xiaowei.data.LogData;
import com.mirevik.xiaowei.util.DateCompare;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.videogo.util.AsyncImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Baojingxiaoxi_ListViewAdapter extends BaseAdapter {
	// 当前条目的数目
		private int alarmSize;
		private Context context;
		private DisplayImageOptions mOption;
		private ImageLoader imageLoad;
		/**
		 * Rows loaded so far, in the order the queries return them; grows by one page per fetch
		 * and is replaced by setData.
		 */
		private List<LogData> list;
		/**
		 * Holds the caller's map itself, so selections the caller records there are seen here on
		 * the next bind.
		 */
		private final HashMap<Long, LogData> chosenItems;
		/**
		 * When true every bound row shows its check mark view; changes reach visible rows only
		 * when they are bound again.
		 */
		private boolean isSelected;
		// 每次分页查询的数目
		private static final int PAGESIZE = 30;
		
		// 新建一个Lrucache缓存空间
		private final int maxMemory = (int) Runtime.getRuntime().maxMemory();
		/**
		 * One fifth of maxMemory; with a 268435456 heap this is 53687091.
		 */
		private final int cacheSize = maxMemory / 5;
		private LruCache<String, Bitmap> mLruCache = new LruCache<String, Bitmap>(
				cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Weighs each bitmap in kilobytes: 1024 bytes per row times 768 rows gives 768.
				return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
			}
		};

		/**
		 * 
		 * @param context
		 *            Context对象
		 * @param alarmSize
		 *            当前条目的记录数
		 * @param chosenItems
		 *            已选中记录的映射集合
		 * @param isSelected
		 *            表示是否选中
		 */

		// chosenItems集合中存的是所有选中的数据，不会因为翻页而改变
		public Baojingxiaoxi_ListViewAdapter(Context context, int alarmSize, HashMap<Long, LogData> chosenItems, Boolean isSelected) {
			this.chosenItems = chosenItems;
			// Assigning the Boolean argument to the boolean field unboxes it, so passing null
			// throws NullPointerException.
			this.isSelected = isSelected;
			this.alarmSize = alarmSize;
			isSelected = false;
			setData(alarmSize);
			this.context = context;
			// Options shared by every row: the default alarm picture stands in while loading, for
			// an empty URL and on failure, and loaded images are cached in memory and on disk.
			mOption = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.morentu_baojingxiaoxi)
					// resource or drawable
					.showImageForEmptyUri(R.drawable.morentu_baojingxiaoxi)
					// resource or drawable
					.showImageOnFail(R.drawable.morentu_baojingxiaoxi)
					// resource or drawable
					.cacheInMemory(true).cacheOnDisk(true).build();
			imageLoad = ImageLoader.getInstance();
		}

		/**
		 * Discards loaded rows and starts over with one page from queryAlarmAfter(-1L, null,
		 * PAGESIZE); later pages come from queryAlarmBefore. The capacity alarmSize + 64 only
		 * presizes the list.
		 */
		private void setData(int alarmSize) {
			this.alarmSize = alarmSize;
			list = new ArrayList<LogData>(alarmSize + 64);
			list.addAll(LogData.queryAlarmAfter(-1L, null, PAGESIZE));
		}

		/**
		 * Reloads the first page for a new record count and makes the list view rebind;
		 * chosenItems is left untouched.
		 */
		public void refreshData(int alarmSize) {
			setData(alarmSize);
			this.notifyDataSetChanged();
		}

		// 加载图片
		@SuppressWarnings("unused")
		private void loadBitmap(final String urlStr, final ImageView image) {
			// Looks the URL up in mLruCache through AsyncImageLoader; on a hit the bitmap is shown
			// at once, otherwise the default picture is shown while the loader task fetches
			// urlStr.
			final String imageKey = urlStr;
			final AsyncImageLoader asyncLoader = new AsyncImageLoader(image,
					mLruCache);

			final Bitmap bitmap = asyncLoader.getBitmapFromMemoryCache(imageKey);
			if (bitmap != null) {
				image.setImageBitmap(bitmap);
			} else {
				image.setImageResource(R.drawable.morentu_baojingxiaoxi);// 显示默认图片
				asyncLoader.execute(urlStr);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 每次移动到当前的倍数，加载多30条数据

			if (position >= list.size()) {
				// With no rows loaded, these values serve as a cursor above any real rowid and
				// time for queryAlarmBefore.
				long rowid = 9999999999999999L;
				String occtime =  "9999-99-99 99:99:99";
				if (list.size() > 0) {
					rowid = list.get(list.size() - 1).getRowid();
					occtime = list.get(list.size() - 1).getOccurTime();
				}
				// Appends one page only; a position more than a page past the loaded rows stays
				// out of range and the row below is returned unbound.
				list.addAll(LogData.queryAlarmBefore(rowid, occtime, PAGESIZE));
			}

			// Views are looked up once per inflated row and kept in a ViewHolder tag, so recycled
			// rows skip findViewById.
			if (convertView == null) {
				ViewHolder viewHolder = new ViewHolder();
				convertView = View.inflate(context,
						R.layout.baojingxiaoxi_list_item, null);
				viewHolder.baojingxiaoxi_camera_name = (TextView) convertView
						.findViewById(R.id.baojingxiaoxi_camera_name);
				viewHolder.baojingxiaoxi_time = (TextView) convertView
						.findViewById(R.id.baojingxiaoxi_time);
				viewHolder.baojingxiaoxi_list_item_img = (ImageView) convertView
						.findViewById(R.id.baojingxiaoxi_list_item_img);
				viewHolder.baojingxiaoxi_type_img = (ImageView) convertView
						.findViewById(R.id.baojingxiaoxi_type_image);
				viewHolder.canvas = convertView
						.findViewById(R.id.baojingxiaoxi_list_item_canvas);
				viewHolder.show_date = (RelativeLayout) convertView.findViewById(R.id.show_date);
				viewHolder.baojingxiaoxi_date =  (TextView) convertView.findViewById(R.id.baojingxiaoxi_date);
				
				viewHolder.xuanzhong = (ImageView) convertView
						.findViewById(R.id.weixuanzhe);

				convertView.setTag(viewHolder);
			}

			ViewHolder viewHolder = (ViewHolder) convertView.getTag();
//判断是否判断并显示日期			
			
			if (position < list.size()) {
				LogData logData = list.get(position);
//首先设置显示日期为不可见
				viewHolder.show_date.setVisibility(View.GONE);
				viewHolder.baojingxiaoxi_camera_name.setText(logData
						.getDeviceName());
//从logData当中获取到发布的数据
				String occurTime = logData.getOccurTime();
				// For a time shaped "yyyy-MM-dd HH:mm:ss", substring(11) keeps "HH:mm:ss"; a
				// string shorter than 11 characters throws.
				viewHolder.baojingxiaoxi_time.setText(occurTime.substring(11));
//获取索引大于0的数据项	并且获取到前一条数据项			
				if (position>0) {				
					// Compares the first 10 characters, the day part, so the header appears only
					// on the first row of each day in list order.
					if (!list.get(position -1).getOccurTime().substring(0, 10).equals(occurTime.substring(0, 10))) {
					    viewHolder.show_date.setVisibility(View.VISIBLE);					  
					    viewHolder.baojingxiaoxi_date.setText(DateCompare.getDateCompare(occurTime));
					}
				}else {
					// The first row always starts with a day header.
					viewHolder.show_date.setVisibility(View.VISIBLE);
					viewHolder.baojingxiaoxi_date.setText(DateCompare.getDateCompare(occurTime));
				}

				// 按阅读状态显示或隐藏未读标记
				switch (logData.getReadStatus()) {
				case NotRead:
					viewHolder.canvas.setVisibility(View.VISIBLE);					
					break;
				case Readed:
				case ReadAll:
					viewHolder.canvas.setVisibility(View.GONE);
					break;
				default:
					break;
				}

				// Types other than HumanInduction and ActivityDetection keep whatever icon the
				// recycled view had.
				switch (logData.getLogType()) {
				case HumanInduction:
					viewHolder.baojingxiaoxi_type_img
							.setImageResource(R.drawable.baojingxiaoxi_rentiganying);
					break;
				case ActivityDetection:
					viewHolder.baojingxiaoxi_type_img
							.setImageResource(R.drawable.baojingxiaoxi_yidongjiance);
					break;
				default:
					break;
				}
				
					
				// Resets the thumbnail before displayImage so a recycled row does not keep the
				// previous record's picture.
				viewHolder.baojingxiaoxi_list_item_img.setImageResource(R.drawable.morentu_baojingxiaoxi);	
				//加载缓存图片
				ImageLoader image = ImageLoader.getInstance();
				image.init(ImageLoaderConfiguration.createDefault(context));
				image.displayImage(logData.getUrl(), viewHolder.baojingxiaoxi_list_item_img, mOption, null);
				// isSelected only shows or hides the mark; whether it is ticked comes from
				// chosenItems below.
				if (isSelected == true) {
					viewHolder.xuanzhong.setVisibility(View.VISIBLE);
					convertView.setTag(viewHolder);
				} else {
					viewHolder.xuanzhong.setVisibility(View.GONE);
					convertView.setTag(viewHolder);
				}
				// The check mark follows chosenItems by rowid, so selections survive paging and
				// refreshData.
				LogData lg = chosenItems.get(logData.getRowid());
				if (lg == null) {
					viewHolder.xuanzhong.setBackgroundResource(R.drawable.weixuan);
				} else {
					viewHolder.xuanzhong.setBackgroundResource(R.drawable.xuanzhong1);
				}
			}
			return convertView;
		}

		/**
		 * 选中某项
		 * 
		 * @param v
		 *            view对象
		 * @param isSelect
		 *            是否选中
		 */
		public void setSelected(View v, boolean isSelect) {
			// Ticks or clears the mark of an already bound row without rebinding; views whose tag
			// is not a ViewHolder are ignored. chosenItems is not changed, so the next getView
			// shows whatever the map holds.
			Object tag = v.getTag();
			if (tag instanceof ViewHolder) {
				ViewHolder holder = (ViewHolder) tag;
				if (isSelect == false) {
					holder.xuanzhong.setBackgroundResource(R.drawable.weixuan);
				} else {
					holder.xuanzhong.setBackgroundResource(R.drawable.xuanzhong1);
				}
			}
		}

		/**
		 * 是否选中某项
		 * 
		 * @param isSelected
		 */
		public void setSelected(boolean isSelected) {
			this.isSelected = isSelected;
		}

		@Override
		public int getCount() {
			// May exceed the rows in list; positions past them trigger the next page fetch.
			return alarmSize;
		}	

		@Override
		public Object getItem(int position) {
			// 每次移动到当前的倍数，加载多30条数据

			if (position >= list.size()) {
				long rowid = 9999999999999999L;
				String occtime =  "9999-99-99 99:99:99";
				if (list.size() > 0) {
					rowid = list.get(list.size() - 1).getRowid();
					occtime = list.get(list.size() - 1).getOccurTime();
				}
				list.addAll(LogData.queryAlarmBefore(rowid,occtime, PAGESIZE));
			}

			// If one page still does not reach position, list.get throws
			// IndexOutOfBoundsException.
			return list.get(position);
		}	

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they shift when refreshData reloads the rows.
			return position;
		}

		class ViewHolder {
			private TextView baojingxiaoxi_camera_name;
			private TextView baojingxiaoxi_time;
			private ImageView baojingxiaoxi_list_item_img;
			private ImageView baojingxiaoxi_type_img;
			private ImageView xuanzhong;
			private View canvas;
			private RelativeLayout show_date;
			private TextView baojingxiaoxi_date;
		}
	}
