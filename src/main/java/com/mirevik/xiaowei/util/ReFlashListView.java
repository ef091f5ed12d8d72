/*
 * ListView with a pull-to-refresh header that negative top padding keeps hidden. onTouchEvent
 * follows a drag that starts at the top of the list through PULL, RELEASE and REFLASHING, moving
 * the header by half the finger distance. Letting go past the header height calls the listener.
 * The listener must call reflashComplete when done, because drags are ignored while refreshing.
 */
package com.mirevik.xiaowei.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mirevik.xiaowei.R;

/**
 * 下拉刷新列表：在顶部下拉超过头部高度后松手，显示“正在刷新”并通知监听者，
 * 监听者刷新完成后调用 reflashComplete 收起头部。
 */
public class ReFlashListView extends ListView {

	public interface IReflashListener {
		void onReflash();
	}

	private static final int NONE = 0, PULL = 1, RELEASE = 2, REFLASHING = 3;

	private View header;
	private TextView tip;
	private int headerHeight;
	private int state = NONE;
	private float startY = -1;
	private IReflashListener listener;

	public ReFlashListView(Context context) {
		super(context);
		initView(context);
	}

	public ReFlashListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		header = LayoutInflater.from(context).inflate(R.layout.view_refresh_header, this, false);
		tip = (TextView) header.findViewById(R.id.tip);
		// The header height is fixed at 50 dp, not measured from the layout.
		headerHeight = (int) MathUtil.dip2px(context, 50);
		// Top padding of minus the header height pushes the header fully above the first row.
		setHeaderTop(-headerHeight);
		// Added as a header with no data that cannot be selected.
		addHeaderView(header, null, false);
	}

	public void setInterface(IReflashListener listener) {
		this.listener = listener;
	}

	/** 刷新完成，收起头部 */
	public void reflashComplete() {
		state = NONE;
		setHeaderTop(-headerHeight);
	}

	private void setHeaderTop(int top) {
		header.setPadding(0, top, 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A drag is tracked only if it starts while the first row is visible; -1 means not
			// tracking.
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (startY >= 0 && state != REFLASHING) {
				// Halving makes the header follow at half speed. Example: with a 100 px header, a
				// 260 px drag gives space 130, which is above 100, so the state is RELEASE and the
				// top padding is 30.
				int space = (int) (ev.getY() - startY) / 2;
				// Moving up gives space 0 or less, which leaves state and header unchanged.
				if (space > 0) {
					state = space > headerHeight ? RELEASE : PULL;
					tip.setText(state == RELEASE ? "松开可以刷新" : "下拉可以刷新");
					setHeaderTop(space - headerHeight);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			startY = -1;
			if (state == RELEASE) {
				state = REFLASHING;
				tip.setText("正在刷新...");
				setHeaderTop(0);
				if (listener != null) {
					listener.onReflash();
				}
			} else if (state == PULL) {
				// Letting go before passing the header height just hides the header again.
				reflashComplete();
			}
			break;
		}
		// The event is always passed on, so normal list scrolling keeps working during a pull.
		return super.onTouchEvent(ev);
	}
}
