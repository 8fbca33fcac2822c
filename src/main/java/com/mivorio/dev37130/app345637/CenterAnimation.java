/*
 * Pans an ImageViewTouchBase toward a target offset over 500 ms as a Runnable that reposts itself
 * on the view's handler. After the last frame it pans by whatever center offset the view still
 * reports.
 */
package com.mivorio.dev37130.app345637;

import android.graphics.RectF;

final class CenterAnimation implements Runnable
{
	final ImageViewTouchBase view;
	final float durationMs;
	final long startTime;
	final float targetX;
	final float targetY;
	float lastX;
	float lastY;

	CenterAnimation(final ImageViewTouchBase view, final long startTime, final float targetX, final float targetY)
	{
		super();

		this.view = view;
		this.durationMs = 500F;
		this.startTime = startTime;
		this.targetX = targetX;
		this.targetY = targetY;
		this.lastX = 0F;
		this.lastY = 0F;
	}

	public final void run()
	{
		final long now = System.currentTimeMillis();
		// Elapsed time is capped at durationMs, so the last frame eases to the full target and
		// stops reposting.
		final float currentMs = Math.min(this.durationMs, now - this.startTime);
		final float newX = Easing.ease(currentMs, this.targetX, this.durationMs);
		final float newY = Easing.ease(currentMs, this.targetY, this.durationMs);

		// Moving by the difference from the previous eased value keeps the total movement equal to
		// the latest eased value instead of piling up each frame's full value.
		this.view.translateBy(newX - this.lastX, newY - this.lastY);

		this.lastX = newX;
		this.lastY = newY;

		if (currentMs < this.durationMs)
		{
			this.view.handler.post(this);
		}
		else
		{
			// at the end, pan by the remaining center offset
			final RectF centerRect = this.view.getCenter();

			if ((centerRect.left != 0) || (centerRect.top != 0))
				this.view.panBy(centerRect.left, centerRect.top);
		}
	}
}
