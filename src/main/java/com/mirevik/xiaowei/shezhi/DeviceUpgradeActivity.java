/*
 * Shows a camera's current and newest firmware versions, both passed in the launching intent, and
 * runs the upgrade through EZOpenSDK. Tapping the upgrade row while isNeedUpgrade is at least 1
 * starts ProgressTask. That task asks the SDK to upgrade, then polls the device status every 500
 * ms and publishes each result. onProgressUpdate draws the progress and the final success or
 * failure. onPostExecute handles only the case where the request or the polling failed.
 */
package com.mirevik.xiaowei.shezhi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirevik.xiaowei.R;
import com.mirevik.xiaowei.data.CameraData;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.resp.EZDeviceUpgradeStatus;
import com.videogo.util.Utils;

public class DeviceUpgradeActivity extends Activity implements View.OnClickListener {
	// 设备数据
	private CameraData mCameraInfo = null;

	private TextView afterUpgradeVersionTextView;
	private TextView beforeUpgradeVersionTextView;
	private ImageView backImageView;
	private ProgressBar upgradeProgressBar;
	private RelativeLayout upgradeRelativeLayout;
	private TextView upgradeTextView;
	private RelativeLayout upgradingRelativeLayout;
	private TextView upgradingTextView;

	// 当前版本
	private String currentVersion;
	// 升级后新版本
	private String newestVersion;
	//是否升级
	private int isNeedUpgrade;
	// 升级描述
	private String upgradeDesc;
	// 全包大小
	private volatile int fullPackSize;
	// 增量包大小
	private int incrPackSize;

	private EZOpenSDK mEZOpenSDK = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shebeishezhi_banbengengxin_activity);
		// Views are bound before data is read, and fillView needs both.
		initView();
		initData();
		fillView();


	}

	private void initView() {
		backImageView = (ImageView) findViewById(R.id.backImageView);
		backImageView.setOnClickListener(this);
		upgradeProgressBar = (ProgressBar) findViewById(R.id.upgradeProgressBar);
		upgradeProgressBar.setIndeterminate(false);
		beforeUpgradeVersionTextView = (TextView) findViewById(R.id.beforeUpgradeVersionTextView);
		afterUpgradeVersionTextView = (TextView) findViewById(R.id.afterUpgradeVersionTextView);
		upgradeTextView = (TextView) findViewById(R.id.upgradeTextView);
		upgradingTextView = (TextView) findViewById(R.id.upgradingTextView);
		upgradeRelativeLayout = (RelativeLayout) findViewById(R.id.upgradeRelativeLayout);
		upgradeRelativeLayout.setOnClickListener(this);
		upgradingRelativeLayout = (RelativeLayout) findViewById(R.id.upgradingRelativeLayout);

	}

	private void initData() {
		mEZOpenSDK = EZOpenSDK.getInstance();

		Intent intent = getIntent();
		// Requires CameraData to be Serializable; its device serial number is used for every SDK
		// call.
		mCameraInfo = (CameraData) intent
				.getSerializableExtra("mCameraInfo");
		currentVersion = intent.getStringExtra("currentVersion");
		newestVersion = intent.getStringExtra("newestVersion");
		isNeedUpgrade = intent.getIntExtra("isNeedUpgrade",0);
		upgradeDesc = intent.getStringExtra("upgradeDesc");
		fullPackSize = intent.getIntExtra("fullPackSize", 0);
		incrPackSize = intent.getIntExtra("incrPackSize", 0);

	}

	private void fillView() {
		// Without a current version the labels stay unset and the progress bar keeps its layout
		// visibility.
		if (currentVersion != null && !currentVersion.isEmpty()) {
			beforeUpgradeVersionTextView.setText(currentVersion);
			afterUpgradeVersionTextView.setText(newestVersion);
			upgradeProgressBar.setMax(100);
			upgradeProgressBar.setProgress(0);
			upgradeProgressBar.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backImageView:
			finish();
			break;
		case R.id.upgradeRelativeLayout:
			if(isNeedUpgrade < 1){
				Utils.showToast(DeviceUpgradeActivity.this, "已是最新版本！");
			}else{
				upgradeProgressBar.setMax(100);
				upgradeProgressBar.setProgress(0);
				upgradingTextView.setText("正在更新（" + 0 + "%）");
				upgradingRelativeLayout.setVisibility(View.VISIBLE);
				// Disabling the row prevents a second task from starting; it is re-enabled on
				// failure or on completion.
				upgradeRelativeLayout.setClickable(false);
				new ProgressTask().execute();
			}
			break;
		default:
			break;
		}
	}

	private class ProgressTask extends
			AsyncTask<Void, EZDeviceUpgradeStatus, Boolean> {

		private int pos = 0;

		@Override
		protected Boolean doInBackground(Void... params) {
			boolean success = false;
			try {
				// If the upgrade request throws, the task returns false at once, and onPostExecute
				// hides the progress area with an error toast.
				mEZOpenSDK.upgradeDevice(mCameraInfo.getDeviceSN());
			} catch (BaseException e) {
				e.printStackTrace();
				return success;
			}

			EZDeviceUpgradeStatus status = null;
			// Counts consecutive failures only, since any non-null status resets it. Failures one
			// to five each sleep 500 ms and the sixth exits, so about 2.5 s of retries are
			// allowed.
			int errorCount = 0;
			// 轮询升级状态，连续失败超过5次则放弃
			while (!Thread.currentThread().isInterrupted()) {
				// Stops polling when the screen is closing and reports success, so onPostExecute
				// shows no error toast.
				if (isFinishing()) {
					success = true;
					break;
				}
				try {
					status = mEZOpenSDK.getDeviceUpgradeStatus(mCameraInfo.getDeviceSN());
					if (status != null) {
						errorCount = 0;
						publishProgress(status);
						// The final status, done or failed (3), is published before leaving, so
						// onProgressUpdate still shows it.
						if (status.getUpgradeProgress() >= 100
								|| status.getUpgradeStatus() == 2 || status.getUpgradeStatus() == 3) {
							success = true;
							break;
						}
					} else {
						errorCount++;
					}
				} catch (BaseException e) {
					errorCount++;
				} catch (Throwable t) {
					errorCount++;
				}
				if (errorCount <= 5) {
					try {
						// An interrupted sleep ends the loop with success still false.
						Thread.sleep(500);
					} catch (InterruptedException e) {
						break;
					}
				} else {
					break;
				}
			}

			return success;
		}

		@Override
		protected void onPostExecute(Boolean success) {
			// Success needs no work here, because onProgressUpdate has already drawn the final
			// state.
			if (!success) {
				upgradingRelativeLayout.setVisibility(View.GONE);
				upgradeRelativeLayout.setClickable(true);
				Utils.showToast(DeviceUpgradeActivity.this, "获取升级状态错误！");
			}
		}

		@Override
		protected void onProgressUpdate(EZDeviceUpgradeStatus... progress) {

			if (progress == null || progress.length < 1) {
				return;
			}
			// Updates that arrive after the screen starts closing are dropped.
			if (isFinishing()) {
				return;
			}
			EZDeviceUpgradeStatus status = progress[0];
			if (status == null) {
				return;
			}
			// Status 3 is treated as failure: the progress area hides and the row becomes tappable
			// again.
			if (status.getUpgradeStatus() == 3) {
				upgradingRelativeLayout.setVisibility(View.GONE);
				upgradeRelativeLayout.setClickable(true);
				Utils.showToast(DeviceUpgradeActivity.this, "升级失败！");
			} else {
				// Only status 0 with progress under 100 counts as in progress. For example,
				// progress 42 sets the bar to 42 and shows "正在更新（42%）"; any other combination is
				// treated as finished.
				if (status.getUpgradeStatus() == 0 && status.getUpgradeProgress() < 100) {
					upgradeProgressBar.setProgress(status.getUpgradeProgress());
					upgradingTextView.setText("正在更新（" + status.getUpgradeProgress()
							+ "%）");
				} else {
					// After completion both labels show the new version, and isNeedUpgrade blocks
					// another upgrade.
					isNeedUpgrade = 0;
					upgradingRelativeLayout.setVisibility(View.GONE);
					upgradeRelativeLayout.setClickable(true);
					beforeUpgradeVersionTextView.setText(newestVersion);
					afterUpgradeVersionTextView.setText(newestVersion);
					Utils.showToast(DeviceUpgradeActivity.this, "升级完成！");
				}
			}
		}
	}

}
