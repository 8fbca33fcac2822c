package com.mivorio.dev37130.app345637;

import android.os.Handler;

/**
 * Runs a blink step every interval while running; Radio61688.startBlinking posts the first step
 * and stopBlinking removes the pending one.
 */
final class BlinkTimer {
	final Handler handler = new Handler();
	final Runnable task;
	final long interval = 500L;
	boolean running;

	BlinkTimer(final Runnable blinkStep) {
		this.task = new Runnable() {
			@Override
			public void run() {
				blinkStep.run();
				if (running) {
					handler.postDelayed(this, interval);
				}
			}
		};
	}
}
