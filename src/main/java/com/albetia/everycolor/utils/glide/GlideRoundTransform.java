/*
 * Center-crops a loaded bitmap to the requested size and draws it as a rounded rectangle on a new
 * transparent bitmap; the corner radius is given in dp and converted to pixels once, in the
 * constructor.
 */
package com.albetia.everycolor.utils.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.albetia.hhbaseutils.HHDensityUtils;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Glide圆角图片：居中裁剪后切圆角
 */
public class GlideRoundTransform extends BitmapTransformation {
	private float radius;

	public GlideRoundTransform(Context context) {
		this(context, 4);
	}

	/**
	 * @param dp 圆角半径
	 */
	public GlideRoundTransform(Context context, int dp) {
		super(context);
		radius = HHDensityUtils.dip2px(context, dp);
	}

	@Override
	protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
		Bitmap source = TransformationUtils.centerCrop(pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888),
				toTransform, outWidth, outHeight);
		// Sized from the cropped bitmap, so the rounded rectangle covers it edge to edge and only
		// the corners stay transparent.
		Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
		return result;
	}

	@Override
	public String getId() {
		// The radius is part of the id, so transforms with different radii get separate Glide
		// cache entries.
		return getClass().getName() + radius;
	}
}
