/*
 * Animates a zoom as a Runnable that reposts itself on the view's handler until durationMs has
 * passed since startTime. Each frame zooms to an absolute scale about a fixed center.
 */
package com.mivorio.dev37130.app345637;

final class FlingRunnable implements Runnable
{
	final ImageViewTouchBase view;
	final float durationMs;
	final long startTime;
	final float startScale;
	final float velocity;
	final float centerX;
	final float centerY;

	FlingRunnable(final ImageViewTouchBase view, final float durationMs, final long startTime, final float startScale, final float velocity, final float centerX, final float centerY)
	{
		super();

		this.view = view;
		this.durationMs = durationMs;
		this.startTime = startTime;
		this.startScale = startScale;
		this.velocity = velocity;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	public final void run()
	{
		final long now = System.currentTimeMillis();
		final float currentMs = Math.min(this.durationMs, now - this.startTime);
		// Scale grows linearly with capped time, e.g. startScale 1 and velocity 0.002 per ms give
		// 1.5 after 250 ms.
		final float targetScale = this.startScale + this.velocity * currentMs;
		this.view.zoomTo(targetScale, this.centerX, this.centerY);

		if (currentMs < this.durationMs)
			this.view.handler.post(this);
	}
}
