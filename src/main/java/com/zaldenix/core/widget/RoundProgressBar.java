/*
 * Draws itself in onDraw from the color, max and progress fields. Each setter posts a redraw, so
 * the setters may be called from threads other than the main one.
 */
package com.zaldenix.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring: a faint full circle with the progress drawn over it clockwise from the top.
 */
public class RoundProgressBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int color = 0xff66a6e8;
	private int max = 100;
	private int progress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void setCricleProgressColor(int color) {
		this.color = color;
		postInvalidate();
	}

	public void setMax(int max) {
		this.max = max;
		postInvalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke width is a twelfth of the smaller side but at least 2 px, e.g. 6 px for a 72
		// px view.
		float stroke = Math.max(2, Math.min(getWidth(), getHeight()) / 12f);
		float half = stroke / 2;
		// Insetting the oval by half the stroke keeps the thick line inside the view's bounds.
		oval.set(half, half, getWidth() - half, getHeight() - half);
		paint.setStrokeWidth(stroke);
		paint.setColor(0x33000000);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(color);
		// Angles start at 3 o'clock, so -90 begins at the top. Progress is capped at max, and a
		// max of 0 or less draws nothing. For example, 25 of 100 sweeps 90 degrees.
		canvas.drawArc(oval, -90, max > 0 ? 360f * Math.min(progress, max) / max : 0, false, paint);
	}
}
