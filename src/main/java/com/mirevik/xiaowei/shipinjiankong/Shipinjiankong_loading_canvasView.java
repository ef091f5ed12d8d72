/*
 * Draws a loading indicator made of eight filled circles spaced around a ring, shaded from white
 * to near-black. The shades rotate according to the public type field: changing type and redrawing
 * moves every shade one slot along the ring. All sizes come from the view's width.
 */
package com.mirevik.xiaowei.shipinjiankong;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class Shipinjiankong_loading_canvasView extends View {

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Every coordinate and the radius are fractions of the width; the height is never read.
		float bit = getWidth();
		// 图片一点的大小
		float width = (float) (bit * 0.125);

		mPaint.setAntiAlias(true);
		// Circles are drawn counterclockwise from the top, and slot k takes colors[(type + k) %
		// 8]. Raising type by 1 moves each shade one slot clockwise. type must stay non-negative,
		// because Java's % of a negative number is negative and would index outside colors.
		mPaint.setColor(colors[(type + 0) % 8]);
		mPaint.setStyle(Paint.Style.FILL);
		
		canvas.drawCircle((float) (bit * 0.5), (float) (bit * 0.125), width,
				mPaint);

		mPaint.setColor(colors[(type + 1) % 8]);
		canvas.drawCircle((float) (bit * 0.23), (float) (bit * 0.23), width,
				mPaint);

		mPaint.setColor(colors[(type + 2) % 8]);
		canvas.drawCircle((float) (bit * 0.125), (float) (bit * 0.5), width,
				mPaint);

		mPaint.setColor(colors[(type + 3) % 8]);
		canvas.drawCircle((float) (bit * 0.23), (float) (bit * 0.77), width,
				mPaint);

		mPaint.setColor(colors[(type + 4) % 8]);
		canvas.drawCircle((float) (bit * 0.5), (float) (bit * 0.875), width,
				mPaint);

		mPaint.setColor(colors[(type + 5) % 8]);
		canvas.drawCircle((float) (bit * 0.77), (float) (bit * 0.77), width,
				mPaint);
		mPaint.setColor(colors[(type + 6) % 8]);
		canvas.drawCircle((float) (bit * 0.875), (float) (bit * 0.5), width,
				mPaint);
		mPaint.setColor(colors[(type + 7) % 8]);
		canvas.drawCircle((float) (bit * 0.77), (float) (bit * 0.23), width,
				mPaint);

	}

	public int type = 0;
	Paint mPaint = new Paint();
	/**
	 * Eight opaque greys, each 0x20 darker per channel than the one before.
	 */
	private int[] colors = new int[] { 0xFFFFFFFF, 0xFFE0E0E0, 0xFFC0C0C0,
			0xFFA0A0A0, 0xFF808080, 0xFF606060, 0xFF404040, 0xFF202020 };

	public Shipinjiankong_loading_canvasView(Context context) {
		super(context);
	}

	public Shipinjiankong_loading_canvasView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 根据当前控件的宽度来缩放尺寸（以千分之一宽度为单位）
	private float scaleByWidth(float size) {
		// Returns size in thousandths of the width, so size 125 at width 200 gives 25.
		float screenWidth = getWidth();
		float unit = (float) (screenWidth * 0.001);
		float scale = size * unit;
		return scale;
	}

}
