/*
 * Dialog with the dialog style and the no_weixin_dialog layout. setOnPositiveListener attaches the
 * caller's listener to b_confirm, and Dismiss calls dismiss. A click does not close the dialog by
 * itself, so the listener must do it.
 */
package com.mirevik.xiaowei.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.mirevik.xiaowei.R;

/***
 * 未安装微信提示框
 */
public class NoWXDialog extends Dialog {

	public NoWXDialog(Context context) {
		super(context, R.style.dialog);
		setContentView(R.layout.no_weixin_dialog);
	}

	public void setOnPositiveListener(View.OnClickListener listener) {
		findViewById(R.id.b_confirm).setOnClickListener(listener);
	}

	public void Dismiss() {
		dismiss();
	}
}
