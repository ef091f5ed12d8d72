/*
 * Draws the fixed background of a horizontal time axis: 48 major marks spaced 100dp apart, each
 * with a small downward triangle and two 1dp vertical strokes, plus nine fainter 0.5dp minor ticks
 * between it and the next mark. Everything is translucent black on white. All sizes pass through
 * dip2px, so the ruler keeps the same physical size at any screen density.
 */
package com.mirevik.xiaowei.huifangluxiang;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.mirevik.xiaowei.util.MathUtil;

public class Huifangluxiang_shijianzhou_canvasView extends View {
	private Context context;
	
    public Huifangluxiang_shijianzhou_canvasView(Context context) {
        super(context);
        this.context = context;
    }
    public Huifangluxiang_shijianzhou_canvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override//重写父类中的onDraw方法
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // lineHeight serves as the horizontal spacing between major marks, and lineHeightBig as
        // the spacing between minor ticks, so each 100dp segment is split into ten 10dp steps.
        float lineWidth = dip2px(0.5f);
        float lineHeight = dip2px(100);
        float lineHeightBig = dip2px(10);
        float lineHeightMid = dip2px(8);
        float lineHeightSmall = dip2px(4);
        float lineHeightSmallSmall = dip2px(6);
        float big_box_top = dip2px(35);
        float big_box_bottom = dip2px(23);
        float mid_box_top = dip2px(50);
        float mid_box_bottom = dip2px(0);
        float small_box_top = dip2px(38);
        float small_box_bottom = dip2px(12);
        canvas.drawColor(Color.WHITE);
        
        //幽影
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);// 抗锯齿
        mPaint.setColor(Color.BLACK);
        // Alpha 51 out of 255 gives roughly 20% opacity, and all three paints use it.
        mPaint.setAlpha(51);
        mPaint.setStyle(Paint.Style.FILL);// 实心 空心
        
        Paint mPaintShiduan = new Paint();
        mPaintShiduan.setColor(Color.BLACK);
        mPaintShiduan.setAlpha(51);
        mPaintShiduan.setStrokeWidth(lineWidth);
        mPaintShiduan.setAntiAlias(true);// 抗锯齿
        
        Paint mPaintShiduan2 = new Paint();
        mPaintShiduan2.setColor(Color.BLACK);
        mPaintShiduan2.setAlpha(51);
        mPaintShiduan2.setStrokeWidth(dip2px(1));
        mPaintShiduan2.setAntiAlias(true);// 抗锯齿
        // Each pass draws mark i at x = 100dp * i - 0.5dp; for i = 2 that is 199.5dp, and its
        // minor ticks follow at 209.5dp, 219.5dp and so on up to 289.5dp.
        for (int i = 0;i < 48;i++) {
        //三角形 时间 间隔 标记 黑色阴影
        Path path = new Path();
        path.moveTo(0 - lineWidth + (lineHeight * i) - lineHeightSmall, 0);
        path.lineTo(0 - lineWidth + (lineHeight * i) + lineHeightSmall, 0);
        path.lineTo(0 - lineWidth + (lineHeight * i), lineHeightSmallSmall);//下方尖角
        path.close();
        canvas.drawPath(path, mPaint);
        //时间
        canvas.drawLine(0 - lineWidth + (lineHeight * i), lineHeightMid, 0 - lineWidth + (lineHeight * i), big_box_bottom, mPaintShiduan2);//绘制垂直方向坐标点线
        //时间段
        canvas.drawLine(0 - lineWidth + (lineHeight * i), big_box_top, 0 - lineWidth + (lineHeight * i), mid_box_top, mPaintShiduan2);//绘制垂直方向坐标点线
        // Minor ticks are drawn in two pieces, from the top edge (mid_box_bottom is 0) down to
        // 12dp and from 38dp to 50dp, leaving the middle band clear; the major strokes likewise
        // stop at 23dp and resume at 35dp.
        for (int j = 1;j < 10;j++) {
            canvas.drawLine((lineHeight * i) - lineWidth + (lineHeightBig * j), mid_box_bottom, (lineHeight * i) - lineWidth + (lineHeightBig * j), small_box_bottom, mPaintShiduan);//绘制垂直方向坐标点线
            canvas.drawLine((lineHeight * i) - lineWidth + (lineHeightBig * j), small_box_top, (lineHeight * i) - lineWidth + (lineHeightBig * j), mid_box_top, mPaintShiduan);//绘制垂直方向坐标点线
        }
        }
    }
    
    /**
     * Converts dp to pixels through MathUtil, using the context saved by the constructors.
     */
    private float dip2px(float dpValue) {
        return MathUtil.dip2px(context, dpValue);
    }
}
