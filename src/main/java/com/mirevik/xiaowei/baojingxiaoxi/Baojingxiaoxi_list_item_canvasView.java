/*
 * Draws a filled anti-aliased circle in a fixed red-pink colour that fills the view's width,
 * centred half a width in from the top-left corner.
 */
package com.mirevik.xiaowei.baojingxiaoxi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class Baojingxiaoxi_list_item_canvasView extends View {
	Paint mPaint = new Paint();

	public Baojingxiaoxi_list_item_canvasView(Context context) {
		super(context);
	}

	public Baojingxiaoxi_list_item_canvasView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth();
		mPaint.setAntiAlias(true);
		mPaint.setColor(0xFFFF5555);
		mPaint.setStyle(Paint.Style.FILL);
		// Centre and radius are all half the width, so the circle touches the left, top and right
		// edges; a view shorter than it is wide cuts off the bottom.
		canvas.drawCircle((float) (w * 0.5), (float) (w * 0.5),
				(float) (w * 0.5), mPaint);
	}

	/**
	 * Scales by one thousandth of the current width: at width 400, a value of 50 gives 50 × 0.4 =
	 * 20.
	 */
	private float scaleByWidth(float value) {
		float w = getWidth();
		float scaled = (float) (w * 0.001);
		return value * scaled;
	}
}
