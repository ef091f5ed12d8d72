/*
 * Makes page swiping switchable. While scrollble is false, both touch hooks return false without
 * handing the event to ViewPager, so the pager neither takes over a drag nor turns the page.
 */
package com.mirevik.xiaowei.wodexiangce;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭滑动的 ViewPager，全屏查看时不能翻页。
 */
public class TouchViewPager extends ViewPager {
	/**
	 * Starts true, so the pager swipes as a plain ViewPager until setScrollble(false) is called.
	 */
	private boolean scrollble = true;

	public TouchViewPager(Context context) {
		super(context);
	}

	public TouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollble(boolean scrollble) {
		this.scrollble = scrollble;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return scrollble && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scrollble && super.onTouchEvent(ev);
	}
}
