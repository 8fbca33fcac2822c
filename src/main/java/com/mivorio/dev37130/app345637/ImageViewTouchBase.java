package com.mivorio.dev37130.app345637;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose image is drawn through two matrices: the base matrix fits the image into the
 * view, and the supp matrix zooms and pans it. getScale() is the supp matrix's scale, so 1 is the
 * fitted image.
 */
public class ImageViewTouchBase
	extends ImageView
{
	/**
	 * Runs the zoom and scroll animations.
	 */
	final Handler handler = new Handler();
	protected final Matrix baseMatrix = new Matrix();
	protected final Matrix suppMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private final float[] values = new float[9];

	public ImageViewTouchBase(final Context context, final AttributeSet attrs)
	{
		super(context, attrs);
		initialize();
	}

	protected void initialize()
	{
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * Called after every zoom with the new scale.
	 */
	protected void onScaleChanged(final float scale)
	{
	}

	/**
	 * Called after a long press has performed the long click.
	 */
	protected void afterLongPress()
	{
	}

	/**
	 * A new bitmap is shown fitted, at scale 1.
	 */
	@Override
	public void setImageBitmap(final Bitmap bitmap)
	{
		super.setImageBitmap(bitmap);
		suppMatrix.reset();
		fit();
		onScaleChanged(getScale());
	}

	@Override
	protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
		fit();
	}

	private void fit()
	{
		final Drawable drawable = getDrawable();
		baseMatrix.reset();
		if ((drawable != null) && (getWidth() > 0) && (getHeight() > 0))
			baseMatrix.setRectToRect(new RectF(0F, 0F, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
					new RectF(0F, 0F, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setImageMatrix(getImageViewMatrix());
	}

	protected Matrix getImageViewMatrix()
	{
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	public float getScale()
	{
		suppMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/**
	 * Four times the larger of the fitted size and the bitmap's own pixel size; 1 without an image.
	 */
	public float getMaxZoom()
	{
		final Drawable drawable = getDrawable();
		if ((drawable == null) || (getWidth() == 0) || (getHeight() == 0))
			return 1F;
		final float pixelScale = Math.max(drawable.getIntrinsicWidth() / (float) getWidth(), drawable.getIntrinsicHeight() / (float) getHeight());
		return Math.max(1F, pixelScale) * 4F;
	}

	/**
	 * Zooms to scale around the view's centre over durationMs.
	 */
	public void zoomTo(final float scale, final float durationMs)
	{
		animateZoomTo(scale, getWidth() / 2F, getHeight() / 2F, durationMs);
	}

	/**
	 * Zooms to scale at once, keeping the point (centerX, centerY) in place, then centres.
	 */
	public void zoomTo(final float scale, final float centerX, final float centerY)
	{
		final float deltaScale = scale / getScale();
		suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		center();
		onScaleChanged(getScale());
	}

	/**
	 * Zooms linearly from the current scale to scale around (centerX, centerY) over durationMs.
	 */
	public void animateZoomTo(final float scale, final float centerX, final float centerY, final float durationMs)
	{
		final float startScale = getScale();
		handler.post(new FlingRunnable(this, durationMs, System.currentTimeMillis(), startScale, (scale - startScale) / durationMs, centerX, centerY));
	}

	/**
	 * Scrolls by (x, y) with easing over 500 ms.
	 */
	public void scrollBy(final float x, final float y)
	{
		handler.post(new CenterAnimation(this, System.currentTimeMillis(), x, y));
	}

	/**
	 * Pans by (dx, dy), then centres.
	 */
	public void panBy(final float dx, final float dy)
	{
		translateBy(dx, dy);
		center();
	}

	/**
	 * Moves the image by (dx, dy), with no bounds.
	 */
	public void translateBy(final float dx, final float dy)
	{
		suppMatrix.postTranslate(dx, dy);
		setImageMatrix(getImageViewMatrix());
	}

	private void center()
	{
		final RectF offset = getCenter();
		translateBy(offset.left, offset.top);
	}

	/**
	 * The move (left, top) that centres an image smaller than the view, or else closes a gap
	 * between an image edge and the view edge.
	 */
	public RectF getCenter()
	{
		final Drawable drawable = getDrawable();
		if (drawable == null)
			return new RectF();
		final RectF rect = new RectF(0F, 0F, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		getImageViewMatrix().mapRect(rect);
		return new RectF(centerOffset(rect.left, rect.right, getWidth()), centerOffset(rect.top, rect.bottom, getHeight()), 0F, 0F);
	}

	private static float centerOffset(final float start, final float end, final int size)
	{
		if (end - start < size)
			return (size - (end - start)) / 2F - start;
		if (start > 0F)
			return -start;
		if (end < size)
			return size - end;
		return 0F;
	}
}
