/*
 * Adds only a context constructor to Home_list_item_canvasView, so all drawing comes from that
 * class.
 */
package com.mirevik.xiaowei.home;

import android.content.Context;

/**
 * 标题栏的页码圆点：type 1 为当前页，0 为其他页，画法同列表圆点。
 */
public class Home_title_point_canvasView extends Home_list_item_canvasView {

	public Home_title_point_canvasView(Context context) {
		super(context);
	}
}
