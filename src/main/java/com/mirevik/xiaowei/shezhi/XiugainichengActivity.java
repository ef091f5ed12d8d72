/*
 * Edits the user's nickname: the field starts with the name held in XiaoweiApplication.userinfo,
 * and one click listener serves the back, save and clear controls by view id. Saving trims the
 * text and rejects an empty name or an unavailable network with a toast. Otherwise it stores the
 * name both in memory and in the APP_SHARE preferences before closing.
 */
package com.mirevik.xiaowei.shezhi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirevik.xiaowei.R;
import com.mirevik.xiaowei.XiaoweiApplication;
import com.mirevik.xiaowei.util.NetworkUtil;
import com.videogo.util.Utils;

public class XiugainichengActivity extends Activity {
	private ImageView xiugainicheng_back_btn;
	private TextView xiugainicheng_baocun;
	private EditText xiugainicheng_edittext;
	private ImageView xiugainicheng_del;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiugainicheng_activity);
		initView();
		// Must follow initView, since it writes into the EditText that initView looks up.
		initData();
	}

	private void initView() {
		xiugainicheng_back_btn = (ImageView) findViewById(R.id.xiugainicheng_back_btn);
		xiugainicheng_back_btn.setOnClickListener(mOnClickListener);

		xiugainicheng_baocun = (TextView) findViewById(R.id.xiugainicheng_baocun);
		xiugainicheng_baocun.setOnClickListener(mOnClickListener);

		xiugainicheng_edittext = (EditText) findViewById(R.id.xiugainicheng_edittext);

		xiugainicheng_del = (ImageView) findViewById(R.id.xiugainicheng_del);
		xiugainicheng_del.setOnClickListener(mOnClickListener);
	}

	private void initData() {
		xiugainicheng_edittext.setText(XiaoweiApplication.userinfo
				.getUsername());
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.xiugainicheng_back_btn:
				finish();
				break;
			case R.id.xiugainicheng_baocun:
				saveName();
				break;
			case R.id.xiugainicheng_del:
				// Only clears the field; the stored name is unchanged until a save succeeds.
				xiugainicheng_edittext.setText(null);
				break;

			default:
				break;
			}
		}
	};

	private void saveName() {
		// 1:非空
		String savename = xiugainicheng_edittext.getText().toString().trim();
		// The text is trimmed first, so a name made only of spaces is rejected as empty.
		if (TextUtils.isEmpty(savename)) {
			Utils.showToast(XiugainichengActivity.this, "不能为空");
		}
		// 2:网络判断
		else if (!NetworkUtil.getInstance().isNetworkAvailable(XiugainichengActivity.this)) {
			// The network check only gates saving; the save itself writes the name to memory and
			// preferences and sends no request.
			Utils.showToast(XiugainichengActivity.this, "当前网络不可用，请检查您的网络");
		}

		else {
			// 拿到数据，保存Application,并且保存在sheareprefers里面
			XiaoweiApplication.userinfo.setUsername(savename);
			// The in-memory user info and the "userName" key of the APP_SHARE preferences are
			// updated together, and commit() writes synchronously before the screen closes.
			SharedPreferences prefs = getSharedPreferences(
					XiaoweiApplication.APP_SHARE, MODE_PRIVATE);
			prefs.edit().putString("userName", savename).commit();
			finish();
		}

	}
}
