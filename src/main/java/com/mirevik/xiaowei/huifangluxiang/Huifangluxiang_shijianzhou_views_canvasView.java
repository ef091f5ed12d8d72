/*
 * Shades the time axis wherever a camera has recordings. It looks up recording lists for the shown
 * day and for the days on either side in XiaoweiApplication.huifangluxiang_map, keyed by cameraId
 * plus a date string, and fills a translucent black, full-height rectangle for each clip.
 * get_showX maps a time of day to an x position scaled by HuifangluxiangActivity.pianyiliang. The
 * neighbouring day keys come from get_left_day and get_right_day, which share one Calendar.
 * cameraId and showDate must be set before drawing, and nothing is drawn while showDate is null or
 * empty.
 */
package com.mirevik.xiaowei.huifangluxiang;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mirevik.xiaowei.XiaoweiApplication;
import com.mirevik.xiaowei.util.MathUtil;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.text.ParseException;
import java.util.Calendar;
import java.util.List;

@SuppressLint("DrawAllocation") 
public class Huifangluxiang_shijianzhou_views_canvasView extends View {
    public int type = 0;
	private Context context;
    /**监控id */
    public String cameraId;
    /**要显示的 日期 */
    public String showDate;
	
    public Huifangluxiang_shijianzhou_views_canvasView(Context context) {
        super(context);
        this.context = context;
    }
    public Huifangluxiang_shijianzhou_views_canvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override//重写父类中的onDraw方法
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showDate == null || showDate.equals("")) {
            return;
        }
        
      //幽影
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);// 抗锯齿
        mPaint.setColor(Color.BLACK);
        mPaint.setStyle(Paint.Style.FILL);// 实心 空心
        mPaint.setAlpha(51);
        
        //获取当天的
        List<EZDeviceRecordFile> show_list = XiaoweiApplication.huifangluxiang_map.get(cameraId + showDate);
        if (show_list != null&&show_list.size() > 0) {
            for (int i = 0;i < show_list.size();i++) {
                EZDeviceRecordFile tempData = show_list.get(i);
                
                // Each rectangle spans only the start and stop time of day, because get_showX
                // reads hours, minutes and seconds and ignores the date part of the Calendar.
                canvas.drawRect(get_showX(tempData.getStartTime()), 0,
                        get_showX(tempData.getStopTime()), getHeight(), mPaint);
            }
        }
        
//      获取 左边 的
        List<EZDeviceRecordFile> show_list_left = XiaoweiApplication.huifangluxiang_map.get(cameraId + get_left_day());
        if (show_list_left != null&&show_list_left.size() > 0) {
            for (int i = 0;i < show_list_left.size();i++) {
                EZDeviceRecordFile tempData = show_list_left.get(i);
                
                // Only previous-day clips that end at 12:00 or later are drawn, shifted left by
                // one full day width so they land before the shown day's midnight.
                if (tempData.getStopTime().get(Calendar.HOUR_OF_DAY) > 11) {
                    canvas.drawRect(get_showX(tempData.getStartTime()) - dipToPx(HuifangluxiangActivity.pianyiliang), 0,
                            get_showX(tempData.getStopTime()) - dipToPx(HuifangluxiangActivity.pianyiliang), getHeight(), mPaint);
                }
            }
        }

//      获取 右边 的
        List<EZDeviceRecordFile> show_list_right = XiaoweiApplication.huifangluxiang_map.get(cameraId + get_right_day());
        if (show_list_right != null&&show_list_right.size() > 0) {
            for (int i = 0;i < show_list_right.size();i++) {
                EZDeviceRecordFile tempData = show_list_right.get(i);
                
                // Only next-day clips that start before 12:00 are drawn, shifted right by one day
                // width so they follow the shown day.
                if (tempData.getStartTime().get(Calendar.HOUR_OF_DAY) < 12) {
                    canvas.drawRect(get_showX(tempData.getStartTime()) + dipToPx(HuifangluxiangActivity.pianyiliang), 0,
                            get_showX(tempData.getStopTime()) + dipToPx(HuifangluxiangActivity.pianyiliang), getHeight(), mPaint);
                }
            }
        }
    }
    
    /**
     * Parses showDate with HuifangluxiangActivity.dateFormat, steps back one day and formats the
     * result; if parsing fails it returns "0", so the lookup key becomes cameraId + "0".
     */
    private String get_left_day() {
        String showday = "0";
        try {
            mathCalendar.setTime(HuifangluxiangActivity.dateFormat.parse(showDate));
            mathCalendar.add(Calendar.DAY_OF_MONTH, -1);
        } catch (ParseException e) {
            return showday;
        }
        showday = HuifangluxiangActivity.dateFormat.format(mathCalendar.getTime());
        
        return showday;
    }
    
    /**
     * Works like get_left_day but steps one day forward; both reuse mathCalendar, so each call
     * overwrites its time.
     */
    private String get_right_day() {
        String showday = "0";
        try {
            mathCalendar.setTime(HuifangluxiangActivity.dateFormat.parse(showDate));
            mathCalendar.add(Calendar.DAY_OF_MONTH, 1);
        } catch (ParseException e) {
            return showday;
        }
        showday = HuifangluxiangActivity.dateFormat.format(mathCalendar.getTime());
        
        return showday;
    }
    
    /**
     * The parameter shadows the showDate field. The time of day in seconds is scaled so that one
     * day spans pianyiliang dp, with midnight at half that width, minus 2dp; with pianyiliang at
     * 2400, 06:00 (21600 s) gives 1200 + 600 - 2 = 1798dp.
     */
    private float get_showX(Calendar showDate) {
        float time_shijianzhou = showDate.get(Calendar.HOUR_OF_DAY) * 60 * 60 + showDate.get(Calendar.MINUTE) * 60 + showDate.get(Calendar.SECOND); 
        float lileiti = dipToPx(HuifangluxiangActivity.pianyiliang)* 0.5f + dipToPx(HuifangluxiangActivity.pianyiliang) * time_shijianzhou/(24*60*60) -dipToPx(2);
//      等比列的时间轴坐标
        return lileiti;
    }
    private float dipToPx(float dpValue) {
        return MathUtil.dip2px(context, dpValue);
    }
    
  //获取日历的实体类
    private Calendar mathCalendar = Calendar.getInstance();
}
