/*
 * Builds a custom dialog from the shezhi_xiugaimima layout with account, code and password fields,
 * a title and OK and Cancel buttons, all looked up once in setCustomDialog during construction.
 * The three setContentView overrides are empty, so once the constructor installs the layout
 * through super.setContentView, later calls can't replace it. Callers attach behaviour through
 * setOnPositiveListener and setOnNegativeListener.
 */
package com.mirevik.xiaowei.shezhi;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.anjoyo.net.AsyncHttpClient;
import com.mirevik.xiaowei.R;

/**
 * 设置个人信息 修改密码对话框
 * 
 */
public class XiuGaiMiMa extends Dialog {
	private EditText zhanghao;
	private EditText mima;
	private EditText yanzhengma;
	private Button quedingButton;
	private Button quxiaoButton;
	private TextView title;

	private static final String FILE_NAME = "saveUserNamePwd";

	private AsyncHttpClient ahc = new AsyncHttpClient();

	public XiuGaiMiMa(Context context) {
		super(context, R.style.dialog);
		setCustomDialog();
	}

	private void setCustomDialog() {
		// 加载自定义布局
		View mView = LayoutInflater.from(getContext()).inflate(
				R.layout.shezhi_xiugaimima, null);
		title = (TextView) mView.findViewById(R.id.title);
		zhanghao = (EditText) mView.findViewById(R.id.xiugaimima_zhanghao);
		yanzhengma = (EditText) mView.findViewById(R.id.xiugaimima_yanzhengma);
		mima = (EditText) mView.findViewById(R.id.xiugaimima_mima);
		quxiaoButton = (Button) mView.findViewById(R.id.quxiaoButton);
		quedingButton = (Button) mView.findViewById(R.id.quedingButton);
		// Goes through super because this class's own setContentView overloads do nothing.
		super.setContentView(mView);
	}

	/**
	 * Returns the account field, typed only as a View.
	 */
	public View getEditText() {
		return zhanghao;
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
	}

	@Override
	public void setContentView(int layoutResID) {
	}

	@Override
	public void setContentView(View view) {

	}

	/**
	 * 取消按钮
	 */
	public void setOnNegativeListener(View.OnClickListener listener) {
		// Both listener setters work any time after construction, since the buttons are found in
		// the constructor.
		quxiaoButton.setOnClickListener(listener);
	}

	/**
	 * 确定按钮
	 */
	public void setOnPositiveListener(View.OnClickListener listener) {
		quedingButton.setOnClickListener(listener);
	}
}
