/*
 * Shows album entries (screenshots and recorded videos) loaded through LogData one page at a time
 * in a TouchViewPager backed by Wodexiangce_xiangpian_adapter. onCreate builds the views, then
 * initData queries up to 1000 album rows and opens on the row whose rowId came from saved state or
 * the launching intent. A page listener keeps index, rowId and XiaoweiApplication.index_xc in step
 * with the visible page. Buttons save through the adapter, delete the database row and its local
 * files, or share the pager's drawing cache to WeChat after flattening transparency onto white.
 * Full-screen video switching stores the playback position so it can be sought back to after the
 * orientation change.
 */
package com.mirevik.xiaowei.wodexiangce;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.mirevik.xiaowei.R;
import com.mirevik.xiaowei.XiaoweiApplication;
import com.mirevik.xiaowei.data.DataDefines;
import com.mirevik.xiaowei.data.LogData;
import com.mirevik.xiaowei.data.SaveFile;
import com.mirevik.xiaowei.util.MathUtil;
import com.mirevik.xiaowei.util.MessageDialog;
import com.mirevik.xiaowei.util.NoWXDialog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Wodexiangce_xiangpian_Activity extends Activity {
	private ImageView chakantupian_back_btn;
	private TouchViewPager chakantupian_viewpaper;
	private RelativeLayout chankantupian_parent;
	private ImageView iv_xc_delete;
	private ImageView iv_xc_save;
	private List<LogData> listData;
	private ImageView chakantupian_share;
	/**
	 * Position of the page on screen; getCurrentView uses it as the key into adapter.map, and it
	 * is rewritten by initData, onPageSelected and onSaveInstanceState.
	 */
	public int index;
	public SimpleDateFormat dateformat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * -1 means no entry chosen yet; it is written to the saved-state bundle so a rebuilt activity
	 * reopens on the same entry.
	 */
	private long rowId; //照片rowid
	private Wodexiangce_xiangpian_adapter adapter;
	private IWXAPI api;
	private RelativeLayout rl_xc_head_portrait;
	private RelativeLayout rl_xc_bottom;
	private ImageView iv_xc_video_delete;
	private ImageView iv_xc_video_download;
	private TextView tv_xc_video_title;
	private ArrayList<View> views;
	private static final String APP_ID = "YOUR_WX_APP_ID";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (isPortrait()) {
			//处于竖屏状态，则显示状态栏

		} else {
			/**设置成全屏**/
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.wodexiangce_xiangpian_activity);
		initView();
		if (!isPortrait()) {
			//全屏下设置不可滚动
			chakantupian_viewpaper.setScrollble(false);
		}
		// Any exception from loading is only printed, and onCreate still goes on to register with
		// WeChat.
		try {
			initData(savedInstanceState);
		} catch (Exception e) {
			e.printStackTrace();
		}
		api = WXAPIFactory.createWXAPI(this, APP_ID); // 创建微信接口对象
		api.registerApp(APP_ID); // 将APPID注册到微信中去

	}

	private void initView() {
		iv_xc_video_download = (ImageView) this
				.findViewById(R.id.iv_xc_video_download);
		iv_xc_video_delete = (ImageView) this
				.findViewById(R.id.iv_xc_video_delete);
		rl_xc_head_portrait = (RelativeLayout) this
				.findViewById(R.id.rl_xc_head_portrait);
		rl_xc_bottom = (RelativeLayout) this.findViewById(R.id.rl_xc_bottom);
		chakantupian_viewpaper = (TouchViewPager) this
				.findViewById(R.id.chakantupian_viewpaper);
		chakantupian_viewpaper.setDrawingCacheEnabled(true);
		chankantupian_parent = (RelativeLayout) this
				.findViewById(R.id.chankantupian_parent);
		chakantupian_share = (ImageView) this.findViewById(R.id.chakantupian_share);
		iv_xc_save = (ImageView) this.findViewById(R.id.iv_xc_save);
		iv_xc_delete = (ImageView) this.findViewById(R.id.iv_xc_delete);
		chakantupian_back_btn = (ImageView) this.findViewById(R.id.chakantupian_back_btn);
		chakantupian_back_btn.setOnClickListener(mOnClickListener);
		iv_xc_save.setOnClickListener(mOnClickListener);
		iv_xc_delete.setOnClickListener(mOnClickListener);
		chakantupian_share.setOnClickListener(mOnClickListener);
		iv_xc_video_download.setOnClickListener(mOnClickListener);
		iv_xc_video_delete.setOnClickListener(mOnClickListener);
	}

	@SuppressLint("NewApi")
	private void initData(Bundle savedInstanceState) throws Exception {
		// The album is capped at 1000 entries; deleteFile repeats this same query to refresh the
		// list after a row is removed.
		listData = LogData.queryAlbumAfter(-1, 1000);

		//根据内容的rowId定位需要显示的位置
		rowId = -1;
		// A saved rowId takes priority over the intent extra, so after recreation the viewer
		// returns to the last selected page, not the one it was launched with.
		if (savedInstanceState != null) {
			rowId = savedInstanceState.getLong("rowId", -1);
		}

		if (rowId == -1) {
			Intent intent = getIntent();
			if (intent != null) {
				// The extra is read as an Object, turned to a string and parsed, so a Long 42 and
				// a String "42" both give rowId 42.
				rowId = Long.parseLong(intent.getExtras().get("rowId").toString());
			} else {
				Log.d("initdata>>>", "intent == null");
			}
		}

		// If no entry matches, for example because the row was deleted elsewhere, index stays 0
		// and the first page is shown.
		int index = 0;
		for (int i = 0; i < listData.size(); i++) {
			if (rowId == listData.get(i).getRowid()) {
				index = i;
				break;
			}
		}

		this.index = index;

		adapter = new Wodexiangce_xiangpian_adapter(this, listData);
		chakantupian_viewpaper.setAdapter(adapter);
		// The adapter must be set first; the pager has no pages to select until it is.
		chakantupian_viewpaper.setCurrentItem(this.index);

		chakantupian_viewpaper.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// index_xc is a static that showToFriendsDialog reads to pick the entry to share,
				// so it must be updated here together with index and rowId.
				Wodexiangce_xiangpian_Activity.this.index = position;
				LogData ld = listData.get(position);
				rowId = ld.getRowid();
				XiaoweiApplication.index_xc = position;
				adapter.setChoose(position);
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		
	}

	/**
	 * 点击进入全屏
	 */
	public void clickQuanping() {
		View v = getCurrentView();
		final VideoView videoView = (VideoView) v
				.findViewById(R.id.video_view_xc);
		// The playback position is read right after the orientation request and kept in
		// XiaoweiApplication.playTime, a static visible outside this activity, along with
		// isClickLandscape.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		adapter.isFirst = true;
		XiaoweiApplication.isClickLandscape = true;
		XiaoweiApplication.playTime = videoView.getCurrentPosition();
	}

	/**
	 * 点击退出全屏
	 */
	public void clickExitQuanping() {
		View v = getCurrentView();
		final VideoView videoView = (VideoView) v
				.findViewById(R.id.video_view_xc);
		// Mirror of clickQuanping: requests portrait and records the position with isClickPortrait
		// set instead.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		adapter.isFirst = true;
		XiaoweiApplication.isClickPortrait = true;
		XiaoweiApplication.playTime = videoView.getCurrentPosition();
	}

	// 根据viewpager的位置获取对应的视图对象
	public View getCurrentView() {
		// Returns null when the adapter holds no view for the current index; the null check below
		// leaves the result unchanged.
		View v = adapter.map.get(index);
		if (v == null) {
			v = null;
		}
		return v;
	}

	private OnClickListener mOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Download and save share one path, as do the video and image delete buttons; saving
			// uses the pager's current item rather than index.
			switch (v.getId()) {
			case R.id.iv_xc_video_download:
			case R.id.iv_xc_save:
				adapter.saveFile(chakantupian_viewpaper.getCurrentItem());
				break;
			case R.id.iv_xc_video_delete:
			case R.id.iv_xc_delete:
				deleteFile();
				break;
			case R.id.chakantupian_back_btn:
				finish();
				break;
			case R.id.chakantupian_share:
				showToFriendsDialog();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 判断当前是否处于 竖屏状态
	 */
	private boolean isPortrait() {

		// 处于 横屏状态
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return false;
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 处于 竖屏状态
			return true;
		}
		// Orientation values other than landscape and portrait, such as undefined, count as
		// portrait, so the status bar stays and paging remains enabled.
		return true;// 此变量只在两个条件都不满足下执行，一般情况下不会执行
	}

	public void deleteFile() {
		MessageDialog.showDialog(new MessageDialog(this) {
			@Override
			protected void onClick(ButtonType buttonType) {
				// Only the OK button deletes; any other button type closes the dialog with no
				// change.
				if (buttonType == ButtonType.OKButton) {
					// The entry is taken from the pager's current item at the moment OK is
					// pressed, not when the dialog was opened.
					LogData data = listData.get(chakantupian_viewpaper
							.getCurrentItem());
					if (LogData.deleteRow(data.getRowid())) {
						// Leaves full-screen before the list is refreshed, so deleting a video
						// while in landscape returns the viewer to portrait.
						if (!isPortrait()) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						}
						// The list is re-queried from the database instead of edited in place,
						// then handed to the adapter; the two broadcasts tell other screens the
						// album changed.
						listData = LogData.queryAlbumAfter(-1, 1000);
						adapter.isFirst = true;
						adapter.update(listData);
						Toast.makeText(Wodexiangce_xiangpian_Activity.this,
								"删除成功", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(
								"com.mirevik.xiaowei.home.Wodexiangce.refresh");
						sendBroadcast(intent);
						Intent updateIntent = new Intent("com.mirevik.xiaowei.update");
						sendBroadcast(updateIntent);
						// Files are removed only after the row delete succeeded, using the entry
						// captured before the reload; an empty list closes the viewer.
						deleteLocalFile(data);
						if (listData.size() <= 0) {
							finish();
						}
					}else{
						Toast.makeText(Wodexiangce_xiangpian_Activity.this, "删除失败",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		});
	}
	
	/**
	 * For a video the url is used as a full path, and its thumbnail lives in the app files
	 * directory named deviceID + occurTime in milliseconds + ".jpg", e.g. device 7 at 1000 ms
	 * gives "71000.jpg". A screenshot's url is a name inside the files directory; other log types
	 * delete nothing.
	 */
	protected void deleteLocalFile(LogData data) {
		File file = null;
		// 视频同时删除其对应的jpg缩略图
		if(DataDefines.LogType.RecordVideo == data.getLogType()){
			file = new File(data.getUrl());
			File imgFile = null;
			Calendar tempCalendar = Calendar.getInstance();
			try {
				tempCalendar.setTime(SaveFile.dateformat0.parse(data.getOccurTime()));
				String imgPath = new StringBuilder(String.valueOf(data.getDeviceID())).append
						(tempCalendar.getTimeInMillis())
						.append(".jpg").toString();
				imgFile = getFileStreamPath(imgPath);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if(imgFile != null && imgFile.exists()){
				imgFile.delete();
			}
		}else if(DataDefines.LogType.ScreenShot == data.getLogType()){
			file = getFileStreamPath(data.getUrl());
		}
        if(file != null && file.exists()){
            file.delete();
        }
	}



	private void showToFriendsDialog() {

		// index_xc is written by onPageSelected. A recorded video is refused here; any other type
		// goes on to the share overlay.
		final LogData tp = listData.get(XiaoweiApplication.index_xc);
		if (tp.getLogType() == DataDefines.LogType.RecordVideo) {
			Toast mytoast = Toast.makeText(Wodexiangce_xiangpian_Activity.this,
					"视频不可分享！！", Toast.LENGTH_SHORT);
			mytoast.setGravity(Gravity.CENTER, 0, 0);
			mytoast.show();
		} else {
			// A new overlay is inflated and added on each share tap; the back area, cancel and
			// both share buttons remove it.
			final RelativeLayout fenxiang = (RelativeLayout) LayoutInflater.from(
					Wodexiangce_xiangpian_Activity.this).inflate(R.layout.guanyu_tuijian, null);
			chankantupian_parent.addView(fenxiang);
			// These lookups search the whole activity, which finds the overlay's views only
			// because it was added to chankantupian_parent just above.
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.back);
			relativeLayout.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					chankantupian_parent.removeView(fenxiang);
				}
			});
			ImageView fenxiang_cancel = (ImageView) fenxiang.findViewById(R.id.fenxiang_cancel);
			fenxiang_cancel.setOnClickListener(new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					chankantupian_parent.removeView(fenxiang);
				}
			});
			LinearLayout fenxiang_Toweixin = (LinearLayout) findViewById(R.id.fenxiang_Toweixin);
			fenxiang_Toweixin.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (api.isWXAppInstalled()) {
						// The drawing cache, enabled in initView, holds what the pager shows on
						// screen; changeColor copies it into an opaque RGB_565 bitmap before it is
						// sent.
						Bitmap bmp = changeColor(chakantupian_viewpaper.getDrawingCache());
						WXImageObject imgObj = new WXImageObject(bmp);
						WXMediaMessage msg = new WXMediaMessage();
						msg.mediaObject = imgObj;
						Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 180,
								120, true);
						bmp.recycle();
						// Tobyte recycles the 180x120 thumbnail after encoding it to PNG bytes.
						msg.thumbData = Tobyte(thumbBmp,true);

						SendMessageToWX.Req req = new SendMessageToWX.Req();
						// The current time in milliseconds tags the request with a transaction
						// string.
						req.transaction = String.valueOf(System
								.currentTimeMillis());
						req.message = msg;
						// WXSceneSession sends to a chat; the Moments button below uses
						// WXSceneTimeline with a 150x100 thumbnail instead.
						req.scene = SendMessageToWX.Req.WXSceneSession;
						api.sendReq(req);

						System.out.println("api.req = " + req);
					} else {
						// Without WeChat a NoWXDialog is shown; the overlay is removed in both
						// branches.
						final NoWXDialog noWXDialog = new NoWXDialog(
								Wodexiangce_xiangpian_Activity.this);
						noWXDialog.setOnPositiveListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								noWXDialog.Dismiss();
							}
						});
						noWXDialog.show();
					}
					chankantupian_parent.removeView(fenxiang);
				}
			});
			LinearLayout fenxiang_Topengyou = (LinearLayout) findViewById(R.id.fenxiang_Topengyou);
			fenxiang_Topengyou
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (api.isWXAppInstalled()) {
								Bitmap bmp = changeColor(chakantupian_viewpaper.getDrawingCache());
								WXImageObject imgObj = new WXImageObject(bmp);
								WXMediaMessage msg = new WXMediaMessage();
								msg.mediaObject = imgObj;
								Bitmap thumbBmp = Bitmap.createScaledBitmap(
										bmp, 150, 100, true);
								MathUtil.MyRecycle(bmp);
								msg.thumbData = Tobyte(thumbBmp,true);

								SendMessageToWX.Req req = new SendMessageToWX.Req();
								req.transaction = String.valueOf(System
										.currentTimeMillis());
								req.message = msg;
								req.scene = SendMessageToWX.Req.WXSceneTimeline;
								api.sendReq(req);
								System.out.println("req =" + req);
							} else {
								final NoWXDialog noWXDialog = new NoWXDialog(
										Wodexiangce_xiangpian_Activity.this);
								noWXDialog
										.setOnPositiveListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												noWXDialog.Dismiss();
											}
										});
								noWXDialog.show();
							}
							chankantupian_parent.removeView(fenxiang);
						}
					});

		}
	}

	/**
	 * PNG is lossless, so the quality of 100 has no effect; recycling happens only after compress
	 * has written every byte, and the caller must not use the bitmap afterwards when needRecycle
	 * is true.
	 */
	private byte[] Tobyte(Bitmap bitmap,boolean needRecycle) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(CompressFormat.PNG, 100, baos);
		if(needRecycle) bitmap.recycle();
		byte[] result = baos.toByteArray();
		try {
			// Closing a ByteArrayOutputStream has no effect; the bytes were already copied out by
			// toByteArray.
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 该函数实现对Bitmap图片的处理-->去透明 将alpha图片颜色过渡成纯色
	 */
	public Bitmap changeColor(Bitmap bitmap) {
		// A null bitmap, such as an absent drawing cache, gives null. Pixels are read row by row
		// so that n equals i * w + j, the layout createBitmap expects.
		if (bitmap != null) {
			int w = bitmap.getWidth(), h = bitmap.getHeight();
			int[] arrayColor = new int[w * h];
			int curCol;
			int n = 0;
			for (int i = 0; i < h; i++) {
				for (int j = 0; j < w; j++) {
					curCol = bitmap.getPixel(j, i);
					curCol = getMixtureWhite(curCol);
					arrayColor[n++] = curCol;
				}
			}
			Bitmap cb = null;
			// RGB_565 has no alpha channel, which is why each pixel is first blended onto white.
			cb = Bitmap.createBitmap(arrayColor, w, h, Config.RGB_565);
			return cb;
		} else
			return null;
	}

	/**
	 * 根据白色透明度的大小，来判定最终的颜色
	 */
	private static int getMixtureWhite(int color) {
		int alpha = Color.alpha(color);
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		red = getSingleMixtureWhite(red, alpha);
		green = getSingleMixtureWhite(green, alpha);
		blue = getSingleMixtureWhite(blue, alpha);
		return Color.rgb(red, green, blue);
	}

	private static int getSingleMixtureWhite(int color, int alpha) {
		int newColor = 0;
		// Blends one channel over white by alpha: channel 200 at alpha 128 gives (200*128 +
		// 255*127) / 255 = 57985 / 255 = 227; alpha 255 keeps the channel and alpha 0 gives 255.
		newColor = (color * alpha + 255 * (255 - alpha)) / 255;
		return newColor <= 255 ? newColor : 255;
	}

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Position and rowId are written only when the adapter holds a view for the current item,
        // and super is called only in that branch.
        index = chakantupian_viewpaper.getCurrentItem();
        View v = adapter.map.get(index);
        if (v != null) {
            VideoView videoView = (VideoView) v.findViewById(R.id.video_view_xc);
            outState.putLong("time", videoView.getCurrentPosition());
            outState.putLong("rowId", rowId);
            Log.i("txq","全屏前==postion==" + chakantupian_viewpaper.getCurrentItem() + ",当前播放进度=" + videoView.getCurrentPosition());
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // onCreate has already run initData with the restored rowId, so index points at the same
        // entry before the saved "time" is sought to.
        View v = adapter.map.get(index);
        if (v != null) {
            VideoView videoView = (VideoView) v.findViewById(R.id.video_view_xc);
            Log.i("txq","全屏后==postion==" + chakantupian_viewpaper.getCurrentItem() + ",取到的播放进度==" + (int) savedInstanceState.getLong("time"));
            videoView.seekTo((int) savedInstanceState.getLong("time"));
            super.onRestoreInstanceState(savedInstanceState);
        }
    }
}
