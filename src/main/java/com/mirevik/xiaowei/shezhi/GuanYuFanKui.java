/*
 * Runs a feedback form: the phone field is filled from the saved "username" preference and locked,
 * while a watcher on the feedback field toggles the submit button and an over-200-characters
 * notice. Submitting non-empty trimmed feedback shows a wait dialog and posts sessionID, mobile,
 * feedback and clientType to ConstantNet.YJFK. Each response path dismisses the dialog; a Status
 * of "200" toasts and closes the screen, and any other outcome toasts an error while the form
 * stays open.
 */
package com.mirevik.xiaowei.shezhi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.anjoyo.net.AsyncHttpClient;
import com.anjoyo.net.JsonHttpResponseHandler;
import com.anjoyo.net.RequestParams;
import com.mirevik.xiaowei.R;
import com.mirevik.xiaowei.denglu.jiami.ConstantNet;
import com.mirevik.xiaowei.util.WaitDialog;

public class GuanYuFanKui extends Activity {
	private Dialog dialog;
	private ImageView tuijian_back_btn;
	private EditText FanKui_ed1, FanKui_ed2;
	private Button tijiao;
	private TextView FanKui_tv_Chao;
	private AsyncHttpClient ahc = new AsyncHttpClient();// 网络请求器
	/**
	 * The same preferences file is read for "username" here and for "SessionID" on submit, and a
	 * missing key yields an empty string.
	 */
	private static final String FILE_NAME = "saveUserNamePwd";// 文件名

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guanyu_fankui_activity);

		tuijian_back_btn = (ImageView) findViewById(R.id.tuijian_back_btn);
		tuijian_back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		FanKui_ed1 = (EditText) findViewById(R.id.FanKui_ed1);
		FanKui_ed2 = (EditText) findViewById(R.id.FanKui_ed2);

		SharedPreferences pref = getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		String name = pref.getString("username", "");
		// 设置手机号
		FanKui_ed1.setText(name);
		// Not focusable, so the submitted mobile stays the saved username.
		FanKui_ed1.setFocusable(false);
		FanKui_ed2.addTextChangedListener(fankuiyijian);

		tijiao = (Button) findViewById(R.id.tv_TiJiao);
		tijiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {// 点击“提交”事件
				String fankui = FanKui_ed2.getText().toString().trim();
				// The watcher only runs after an edit and tests untrimmed text, so the button is
				// clickable before typing and with whitespace-only input. This trimmed check
				// catches both cases.
				if (checkPhoneNull(fankui)) {
					tijiaolistener();
				}
			}
		});
		FanKui_tv_Chao = (TextView) findViewById(R.id.FanKui_tv_Chao);
		// Starts hidden; afterTextChanged shows or hides it on every edit.
		FanKui_tv_Chao.setVisibility(View.GONE);
	}

	/**
	 * 检查反馈内容是否为空，为空时提示
	 * 
	 * @param phone 反馈内容
	 * @return 不为空时返回true
	 */
	private boolean checkPhoneNull(String phone) {
		boolean chenggong = true;
		if (TextUtils.isEmpty(phone)) {
			chenggong = false;
			Toast.makeText(this, "请输入反馈内容!", Toast.LENGTH_SHORT).show();
		}
		return chenggong;
	}

	// 意见反馈EditText监听
	TextWatcher fankuiyijian = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Uses the raw text, so "  " enables the button even though the click handler later
			// rejects it.
			if (FanKui_ed2.getText().toString() != null
					&& !FanKui_ed2.getText().toString().equals("")) {
				// 提交按钮可以点击
				tijiao.setClickable(true);
				tijiao.setTextColor(Color.parseColor("#FFFFFF"));
			} else {
				// 反馈内容为空时“提交”按钮不可点击
				tijiao.setClickable(false);
				tijiao.setTextColor(Color.parseColor("#f6f6f6"));
			}
			// A length of 201 shows the over-length notice, and deleting back to 200 hides it
			// again.
			if (FanKui_ed2.getText().toString().length() > 200) {
				FanKui_tv_Chao.setVisibility(View.VISIBLE);
			} else if (FanKui_ed2.getText().toString().length() <= 200) {
				FanKui_tv_Chao.setVisibility(View.GONE);
			}

		}
	};

	// 提交按钮监听事件
	private void tijiaolistener() {
		// Kept in a field so the asynchronous callbacks below can dismiss it.
		dialog = new WaitDialog(this, R.style.loading_dialog, "正在提交...");
		dialog.show();

		// 从文件中获取登录成功的sessionID(登录成功服务器返回的sessionID，用于后面的查询)
		SharedPreferences pref = getSharedPreferences(FILE_NAME,
				Context.MODE_PRIVATE);
		String sessionID = pref.getString("SessionID", "");
		// Prints only a mask, showing whether a session ID exists without revealing its value.
		System.out.println("从文件中获取保存的sessionID ="
				+ (TextUtils.isEmpty(sessionID) ? "" : "******"));

		// 获取输入的手机号和反馈意见内容
		String username = FanKui_ed1.getText().toString().trim();
		String FanKui_e = FanKui_ed2.getText().toString().trim();

		RequestParams params = new RequestParams();
		params.put("sessionID", sessionID);
		params.put("mobile", username);// 手机号
		params.put("feedback", FanKui_e);// 反馈内容
		params.put("clientType", "Android");// 设备类型
		Log.i("urls", "login url=" + ConstantNet.YJFK);
		ahc.post(ConstantNet.YJFK, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {

				JSONObject obj;
				try {
					// fastjson throws a RuntimeException on malformed text, which is mapped to
					// null so the missing-Status branch handles it.
					obj = JSONObject.parseObject(content);
				} catch (RuntimeException e) {
					obj = null;
				}
				// An empty or non-JSON body counts as a reply without Status.
				String status = obj == null ? null : obj.getString("Status");

				if (status == null) {
					// 非约定数据:失败
					dialog.dismiss();
					Toast.makeText(GuanYuFanKui.this, "服务器返回数据错误！",
							Toast.LENGTH_SHORT).show();
				} else if ("200".equals(status)) {
					// 约定数据:提交成功
					dialog.dismiss();
					System.out.println(">>>>>>>>>>>>>>>>登录成功<<<<<<<<<<<<<<<<<<<");
					Toast.makeText(GuanYuFanKui.this, "已提交！",
							Toast.LENGTH_SHORT).show();
					finish();

				} else {
					// Any Status other than "200" uses the server's Description as the message,
					// falling back to a generic text when it is absent or empty.
					String desc = obj.getString("Description");
					if (desc == null || desc.isEmpty()) {
						// No Description
						dialog.dismiss();
						Toast.makeText(GuanYuFanKui.this, "未说明的服务器错误！",
								Toast.LENGTH_SHORT).show();
					} else {
						dialog.dismiss();
						// 约定数据:服务器返回的错误说明
						Toast.makeText(GuanYuFanKui.this, desc,
								Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// A transport or HTTP failure leaves the form and its text in place, so the user
				// can submit again.
				dialog.dismiss();
				Toast.makeText(GuanYuFanKui.this, "服务器异常错误！",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

}
