/*
 * Builds a two-button prompt from a layout, filling in the title, message and button labels passed
 * to the constructor and keeping the layout's own text for any that are null. Both buttons share
 * one listener, which reports the pressed button to the subclass's onClick and then dismisses the
 * dialog. If onClick throws, the dialog stays open.
 */
package com.mirevik.xiaowei.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mirevik.xiaowei.R;

/***
 * 提示框
 */
public abstract class MessageDialog extends Dialog {
	
	public static enum ButtonType
	{
		OKButton, CancelButton;
	}
	
	// Views
	private TextView textViewTitle;
	private TextView textViewInfo;
	private Button ok;
	private Button cancel;
	
	// Vars
	private String caption;
	private String infomation;
	private String okButtonText;
	private String cancelButtonText;
	
	// 构造函数1
	protected MessageDialog(Context context) {
		// Passing null for every text keeps all of the layout's defaults.
		this(context,null,null,null,null);
	}

	// 构造函数2
	protected MessageDialog(Context context,String caption,String infomation) {
		this(context,caption,infomation,null,null);
	}

	// 构造函数3
	protected MessageDialog(Context context,String caption,String infomation,String okButtonText,String cancelButtonText) {
		// Field initializers, mListener included, run right after this call, so the listener
		// exists before setCustomDialog attaches it.
		super(context, R.style.dialog);
		
		
		this.caption = caption;
		this.infomation = infomation;
		this.okButtonText = okButtonText;
		this.cancelButtonText = cancelButtonText;
		
		setCustomDialog();
	}

	// 设置自定义对话框(从布局初始化出Dialog)
	private void setCustomDialog() {
		View mView = LayoutInflater.from(getContext()).inflate(R.layout.guanyu_gengxin, null);
		super.setContentView(mView);
		
		// caption
		textViewTitle = (TextView) mView.findViewById(R.id.msg_dialog_title);
		if(caption!=null)
			textViewTitle.setText(caption);
		
		// infomation
		textViewInfo = (TextView) mView.findViewById(R.id.msg_dialog_info);
		if(infomation!=null)
			textViewInfo.setText(infomation);
		
		// buttons
		ok = (Button) mView.findViewById(R.id.msg_dialog_ok);
		ok.setOnClickListener(mListener);
		if(okButtonText!=null)
			ok.setText(okButtonText);
		cancel = (Button) mView.findViewById(R.id.msg_dialog_cancel);
		cancel.setOnClickListener(mListener);
		if(cancelButtonText!=null)
			cancel.setText(cancelButtonText);
	}

	private android.view.View.OnClickListener mListener = new android.view.View.OnClickListener() {
		public void onClick(View v) {
			// Any other view id returns before dismiss, so only the two buttons close the dialog.
			switch (v.getId()) {
			case R.id.msg_dialog_ok:
				try{
					MessageDialog.this.onClick(ButtonType.OKButton);
				}
				catch(Exception e)
				{
					return;
				}
				break;

			case R.id.msg_dialog_cancel:
				try{
					MessageDialog.this.onClick(ButtonType.CancelButton);
				}
				catch(Exception e)
				{
					return;
				}
				break;

			default:
				return;
			}
			MessageDialog.this.dismiss();
		}
	};
	
	public static void showDialog(MessageDialog msg) {
		msg.show();
	}
	
	/**
	 * Runs from the button click with the pressed button; throwing an exception skips the
	 * dismissal.
	 */
	protected abstract void onClick(ButtonType button);

}
