/*
 * Draws a round list-item marker: a white disc with a light grey outline filling the view's width,
 * then a smaller filled inner dot whose color is chosen by the public type field.
 */
package com.mirevik.xiaowei.home;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class Home_list_item_canvasView extends View {
    /**
     * Selects the inner dot: 0 draws it light grey, 1 draws it orange-red, and any other value
     * leaves only the white disc and its outline.
     */
    public int type = 0;

    Paint mPaint = new Paint();//获取画笔
    private float[] data0 = new float[17];
    private float[] data1 = new float[17];
    public Home_list_item_canvasView(Context context) {
        super(context);
    }
    public Home_list_item_canvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override//重写父类中的onDraw方法
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the width sizes the drawing, and every circle is centered at (w/2, w/2); for w =
        // 120 the outer radius is 60 and the inner one 24, so a view shorter than it is wide clips
        // the bottom.
        float w = getWidth();

        mPaint.setAntiAlias(true);// 抗锯齿
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setStyle(Paint.Style.FILL);// 实心 空心
        canvas.drawCircle((float) (w * 0.5), (float) (w * 0.5), (float) (w * 0.5), mPaint);
        mPaint.setColor(0xFFD7D7D7);
        mPaint.setStyle(Paint.Style.STROKE);// 实心 空心
        mPaint.setStrokeWidth(1);
        canvas.drawCircle((float) (w * 0.5), (float) (w * 0.5), (float) (w * 0.5), mPaint);//绘制外圆边框


        // The outline step left the paint in STROKE mode, so FILL must be restored or the inner
        // dot would draw as a ring.
        mPaint.setStyle(Paint.Style.FILL);// 实心 空心
        switch (type) {
            case 0:
                mPaint.setColor(0xFFD7D7D7);
                canvas.drawCircle((float) (w * 0.5), (float) (w * 0.5), (float) (w * 0.20), mPaint);//绘制内圆
                break;
            case 1:
                mPaint.setColor(0xFFFF725C);
                canvas.drawCircle((float) (w * 0.5), (float) (w * 0.5), (float) (w * 0.20), mPaint);//绘制内圆
                break;
        }
    }

    private float scaleByWidth(float i) {
        float r = 0;
        float w = getWidth();
        r = i * (float) (w * 0.001);
        return r;
    }
}
