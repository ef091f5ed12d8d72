/*
 * Runs doInBackground on a new thread and hands progress and the result to a Handler, so
 * onProgressUpdate and onPostExecute run on the thread that built the task. execute also schedules
 * a WaitDialog that appears only if the work is still running after showProgressDelayMillis. The
 * flags finished and isShow, guarded by lock, pair each shown dialog with one hide.
 */
package com.mirevik.xiaowei.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public abstract class LoyoAsyncTask<Params, Progress, Result> {
	private Context context;
	private int showProgressDelayMillis;
	private boolean finished = false;
	private boolean isShow = false;
	
	private WaitDialog dialog = null;
	private Object lock = new Object();

	private static final int MESSAGE_POST_RESULT = 0x1;
	private static final int MESSAGE_POST_PROGRESS = 0x2;
	private static final int MESSAGE_POST_SHOWPROGRESS = 0x3;

	private Thread taskInBackground;

	/**
	 * The no-argument Handler binds to the looper of the constructing thread, so the task must be
	 * created on a thread that has one.
	 */
	private Handler handler;
	{
		handler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				Result result = null;
				Progress value = null;
				switch (msg.what) {
				case MESSAGE_POST_RESULT:
					result = (Result) msg.obj;
					onPostExecute(result);
					break;
				case MESSAGE_POST_PROGRESS:
					value = (Progress) msg.obj;
					onProgressUpdate(value);
					break;
				case MESSAGE_POST_SHOWPROGRESS:
					boolean showProgress = (Boolean) msg.obj;
					showProgressView(showProgress);
				default:
					break;
				}
			}
		};
	}

	protected void showProgressView(boolean showProgress) {
		if (showProgress) {
			dialog = new WaitDialog(context);
			dialog.show();
		}
		else
		{
			dialog.dismiss();
		}

	}

	public LoyoAsyncTask(Context context, int showProgressDelayMillis) {
		this.context = context;
		this.showProgressDelayMillis = showProgressDelayMillis;
	}

	public final void execute(final Params params) {
		finished = false;

		// Example: with a 500 ms delay, a 200 ms task sets finished first and no dialog appears,
		// while a 2 s task shows it at 500 ms and hides it at the end.
		handler.postDelayed(new Runnable() {
			
			public void run() {
				synchronized (lock) {
					if (!finished) {
						isShow = true;
						handler.obtainMessage(MESSAGE_POST_SHOWPROGRESS,
								true).sendToTarget();
					}
				}
			}
		}, showProgressDelayMillis);

		taskInBackground = new Thread() {
			@Override
			public void run() {
				Result result = null;
				try
				{
					result = doInBackground(params);
				} catch(Exception e)
				{
					e.printStackTrace();
				}
				
				// Holding lock here means the delayed check either sees finished and skips the
				// dialog or sets isShow first, so a shown dialog is always hidden.
				synchronized (lock) {
					finished = true;
					if (isShow) {
						handler.obtainMessage(MESSAGE_POST_SHOWPROGRESS,
								false).sendToTarget();
						isShow = false;
					}
				}

				// Queued after the hide message on the same handler, so the dialog is dismissed
				// before onPostExecute; an exception from doInBackground leaves result null.
				handler.obtainMessage(MESSAGE_POST_RESULT, result)
						.sendToTarget();
			}
		};
		
		taskInBackground.start();
	}

	public final void publishProgress(Progress values) {
		synchronized (lock) {
			if(finished==false)
			{
				Message msg = handler.obtainMessage(MESSAGE_POST_PROGRESS, values);
				msg.sendToTarget();
			}
		}
		
	}

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress value) {
	}

	protected abstract Result doInBackground(Params params);
}
