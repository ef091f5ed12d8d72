/*
 * ImageView that zooms with two fingers between 1x and 4x and can be dragged while zoomed. A user
 * matrix holds the combined scale and translation. applyMatrix puts it on top of a fit-center base
 * and switches the view to matrix scale type. Single taps go to performClick, so ordinary click
 * listeners still fire.
 */
package com.mirevik.xiaowei.util;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可双指缩放、拖动的图片控件，单击仍作为点击事件交给监听者。
 */
public class ZoomImageView extends ImageView {
	private static final float MIN_SCALE = 1f, MAX_SCALE = 4f;

	private final Matrix matrix = new Matrix();
	private float scale = 1f;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public ZoomImageView(Context context) {
		super(context);
		init(context);
	}

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps each step so the running scale stays within 1 to 4. Example: at scale 3.5
				// a factor of 1.5 is cut to 4 / 3.5, about 1.14, ending at exactly 4.
				float factor = Math.max(MIN_SCALE / scale, Math.min(MAX_SCALE / scale, detector.getScaleFactor()));
				scale *= factor;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return performClick();
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Dragging works only when zoomed in; at 1x the scroll is consumed and ignored.
				if (scale > MIN_SCALE) {
					matrix.postTranslate(-dx, -dy);
					applyMatrix();
				}
				return true;
			}
		});
	}

	/** 图片大小由 fitCenter 决定，缩放与拖动叠加在其上 */
	private void applyMatrix() {
		setScaleType(ScaleType.MATRIX);
		// The base is rebuilt on every call from the current drawable and view size, so the user
		// matrix always applies relative to fit-center.
		Matrix base = new Matrix();
		// Without a drawable only the user matrix is applied.
		if (getDrawable() != null) {
			base.setRectToRect(new android.graphics.RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight()),
					new android.graphics.RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		base.postConcat(matrix);
		setImageMatrix(base);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Returning true claims the whole gesture, so both detectors receive every later event of
		// it.
		return true;
	}
}
