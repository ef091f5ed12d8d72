/*
 * Adapter for the album grid. The constructor and update load entries with
 * LogData.queryAlbumAfter(-1, size). getView binds each cell with a date label on the first item
 * of each day, a video badge and duration, a selection tick from the caller's chosenItems map, and
 * a thumbnail. Thumbnails are local private files shown through ImageLoader: a photo uses its URL
 * as the file name, and a video uses a cover name built from device ID and time. chiceState only
 * redraws after the caller changes chosenItems.
 */
package com.mirevik.xiaowei.wodexiangce;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirevik.xiaowei.R;
import com.mirevik.xiaowei.data.DataDefines;
import com.mirevik.xiaowei.data.LogData;
import com.mirevik.xiaowei.data.SaveFile;
import com.mirevik.xiaowei.util.DateCompare;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 相册网格：照片和视频按时间由新到旧，每天第一项上方显示日期。
 * 位置与 LogData.queryAlbumAfter(-1, n) 的序号一致，查看界面按此序号定位。
 */
public class StickyGridAdapter extends BaseAdapter {

	static class ViewHolder {
		/** 缩略图，tag 为该项的 LogData */
		ImageView mImageView;
		TextView mDate;
		ImageView mMovie;
		TextView mDuration;
		ImageView mCheck;
	}

	private final Context context;
	/**
	 * Keyed by row ID, where a non-null value marks the cell as chosen. The caller's map is kept
	 * by reference, so the caller's changes show on the next redraw.
	 */
	private final HashMap<Long, LogData> chosenItems;
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.wodexiangce_morentu)
			.showImageForEmptyUri(R.drawable.wodexiangce_morentu)
			.showImageOnFail(R.drawable.wodexiangce_morentu)
			.cacheInMemory(true).build();
	private List<LogData> items = new ArrayList<LogData>();

	public StickyGridAdapter(Context context, int size, GridView gridView, HashMap<Long, LogData> chosenItems) {
		this.context = context;
		this.chosenItems = chosenItems;
		items = LogData.queryAlbumAfter(-1, size);
	}

	/** 重新读取相册 */
	public void update(int size) {
		items = LogData.queryAlbumAfter(-1, size);
		notifyDataSetChanged();
	}

	/** 按 chosenItems 重画选中标记 */
	public void chiceState() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row ID is used as item ID, the same key chosenItems uses.
		return items.get(position).getRowid();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.wodexiangce_layout_item, parent, false);
			holder = new ViewHolder();
			holder.mImageView = (ImageView) convertView.findViewById(R.id.gridview_item);
			holder.mDate = (TextView) convertView.findViewById(R.id.time_tv);
			holder.mMovie = (ImageView) convertView.findViewById(R.id.wodexiangce_item_movie);
			holder.mDuration = (TextView) convertView.findViewById(R.id.xiangce_luxiang_time0);
			holder.mCheck = (ImageView) convertView.findViewById(R.id.wodexiangce_xuanzhong);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LogData data = items.get(position);
		// The entry stored on the thumbnail lets handlers get back the LogData from the view.
		holder.mImageView.setTag(data);

		// The first 10 characters are taken as the day, so occurTime must begin with yyyy-MM-dd. A
		// shorter string throws StringIndexOutOfBoundsException.
		String day = data.getOccurTime().substring(0, 10);
		// Items come newest first, so a day starts wherever the previous item's time does not
		// begin with this item's day.
		boolean firstOfDay = position == 0
				|| !items.get(position - 1).getOccurTime().startsWith(day);
		holder.mDate.setText(DateCompare.getDateCompare(data.getOccurTime()));
		// INVISIBLE rather than GONE keeps every cell the same height, so the grid rows stay
		// aligned.
		holder.mDate.setVisibility(firstOfDay ? View.VISIBLE : View.INVISIBLE);

		boolean video = data.getLogType() == DataDefines.LogType.RecordVideo;
		holder.mMovie.setVisibility(video ? View.VISIBLE : View.GONE);
		holder.mDuration.setVisibility(video ? View.VISIBLE : View.GONE);
		// Duration text is set for every item but is visible only for videos.
		holder.mDuration.setText(data.getStorageTime());
		holder.mCheck.setVisibility(chosenItems.get(data.getRowid()) != null ? View.VISIBLE : View.GONE);

		String file = data.getUrl();
		if (video) {
			try {
				// The video cover name is the device ID, then the capture time in epoch
				// milliseconds, then ".jpg". It must match the name under which the cover was
				// saved with SaveFile.
				file = data.getDeviceID() + SaveFile.dateformat0.parse(data.getOccurTime()).getTime() + ".jpg";
			} catch (ParseException e) {
				// An unparsable time leaves no file, so the cell shows the placeholder image.
				file = null;
			}
		}
		// A null URI shows the empty-URI placeholder; otherwise a file URI into the app's private
		// files directory is loaded and cached in memory.
		ImageLoader.getInstance().displayImage(file == null ? null
				: Uri.fromFile(context.getFileStreamPath(file)).toString(), holder.mImageView, options);
		return convertView;
	}
}
