/*
 * Draws the hour labels above the time axis: 47 centered strings running from 13:00 through
 * midnight to 11:00, one every 100dp, in grey or white depending on type.
 */
package com.mirevik.xiaowei.huifangluxiang;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mirevik.xiaowei.util.MathUtil;

@SuppressLint("DrawAllocation") 
public class Huifangluxiang_shijianzhou_kedu_canvasView extends View {
    private Context context;
	
    /**
     * 0 paints the labels grey and 1 paints them white; any other value keeps the Paint's default
     * color.
     */
    public int type = 0;
    public Huifangluxiang_shijianzhou_kedu_canvasView(Context context) {
        super(context);
        this.context = context;
    }
    public Huifangluxiang_shijianzhou_kedu_canvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override//重写父类中的onDraw方法
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint mPaint = new Paint();//获取画笔
        
        float lineWidth = dip2px(0.5f);
        float lineHeight = dip2px(100);
        float kedu_label_height = dip2px(15);
        
        
        mPaint.setStrokeWidth(lineWidth);   // 线宽
        mPaint.setAntiAlias(true);// 抗锯齿
        mPaint.setTextSize(kedu_label_height);
        mPaint.setTextAlign(Paint.Align.CENTER); 
        
        switch (type) {
        case 0:
            mPaint.setColor(Color.parseColor("#999999"));
            break;
        case 1:
            mPaint.setColor(Color.WHITE);
            break;
        default:
            break;
        }
        // i runs from 13 to 59 and wraps with % 24 before zero-padding, so i = 13 gives "13:00" at
        // 99.5dp, i = 24 gives "00:00" at 1199.5dp and i = 59 gives "11:00" at 4699.5dp, matching
        // the major-mark positions of the axis background.
        for (int i = 13;i < 60;i++) {
            String ddd = (i)%24+"";
            if (ddd.length() < 2) {
                ddd = "0" + ddd;
            }
            ddd = ddd + ":00";
            canvas.drawText(ddd, (lineHeight * (i - 12)) - lineWidth, kedu_label_height, mPaint);
        }
    }
    
    private float dip2px(float dpValue) {
        return MathUtil.dip2px(context, dpValue);
    }
    
}
