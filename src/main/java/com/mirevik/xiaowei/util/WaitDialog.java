/*
 * Shows a waiting dialog that the back key cannot close, built from a layout with an optional line
 * of text that is hidden when the text is null or empty. The text can be given at construction or
 * changed later through setWaitText.
 */
package com.mirevik.xiaowei.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mirevik.xiaowei.R;

/***
 * 等待框
 */
public class WaitDialog extends Dialog {
	private TextView mWaitTv = null;
	private String mWaitingTxt = null;

	public WaitDialog(Context context, int theme, String waitingText) {
		super(context, theme);
		mWaitingTxt = waitingText;
		this.setCancelable(false);
	}

	public WaitDialog(Context context) {
		this(context, android.R.style.Theme_Translucent_NoTitleBar, null);
	}

	public WaitDialog(Context context, int theme) {
		this(context, theme, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wait_dialog);

		mWaitTv = (TextView) findViewById(R.id.wait_tv);
		// onCreate runs at the first show, so text stored earlier by setWaitText is applied here.
		if (mWaitingTxt == null || mWaitingTxt.isEmpty()) {
			mWaitTv.setVisibility(View.GONE);
		} else {
			mWaitTv.setVisibility(View.VISIBLE);
			mWaitTv.setText(mWaitingTxt);
		}
	}

	public void setWaitText(String waitText) {
		mWaitingTxt = waitText;
		// Before the first show mWaitTv is still null, so only the text is stored.
		if (mWaitTv != null) {
			if (mWaitingTxt == null || mWaitingTxt.isEmpty()) {
				mWaitTv.setVisibility(View.GONE);
			} else {
				mWaitTv.setVisibility(View.VISIBLE);
				mWaitTv.setText(waitText);
			}
		}
	}
}
