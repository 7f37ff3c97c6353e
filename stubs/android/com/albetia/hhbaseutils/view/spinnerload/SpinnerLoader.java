// Stand-in for the maker's base library (com.albetia.hhbaseutils): a turning arc shown while something loads.
package com.albetia.hhbaseutils.view.spinnerload;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.albetia.hhbaseutils.HHDensityUtils;

public class SpinnerLoader extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mBounds = new RectF();

	public SpinnerLoader(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(HHDensityUtils.dip2px(context, 3));
		mPaint.setColor(0xff3f8fd2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float inset = mPaint.getStrokeWidth();
		float size = Math.min(getWidth(), getHeight()) - inset;
		mBounds.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
		float angle = SystemClock.uptimeMillis() % 1000 * 360 / 1000f;
		canvas.drawArc(mBounds, angle, 270, false, mPaint);
		if (isShown()) {
			postInvalidateDelayed(50);
		}
	}
}
