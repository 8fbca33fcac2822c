/*
 * Tests ImageViewTouch's zoom and pan with a 200×100 bitmap in a 1000×1000 view. touch builds a
 * MotionEvent from x,y pairs, one pair per pointer, and hands it straight to onTouchEvent.
 * doubleTap sends two quick taps at the centre and then idles the looper so the zoom animation
 * finishes before the scale is read. translateX reads the horizontal offset from the image matrix,
 * which is how the pan test locates the image's left edge.
 */
package com.mivorio.dev37130.app345637;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageViewTouchTest {
	private ImageViewTouch view;

	@Before
	public void setUp() {
		view = new ImageViewTouch(RuntimeEnvironment.getApplication(), null);
		view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
		// With a 1000×1000 layout, the 2:1 bitmap fits as 1000×500 at scale 1.
		view.layout(0, 0, 1000, 1000);
	}

	private void touch(int action, long time, float... xy) {
		// Pointer ids run 0..n-1 in the order of the pairs, and an odd trailing value is dropped.
		final int n = xy.length / 2;
		final MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		final MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// The arguments after the coordinates are meta state, button state, x and y precision of
		// 1, and zero for device, edge flags, source and flags. The down time is always 0.
		view.onTouchEvent(MotionEvent.obtain(0, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** Two taps at (500, 500), then the zoom animation runs. */
	private float doubleTap() {
		touch(MotionEvent.ACTION_DOWN, 0, 500, 500);
		touch(MotionEvent.ACTION_UP, 10, 500, 500);
		// The second tap follows 90 ms after the first ends, close enough for the gesture detector
		// to count a double tap.
		touch(MotionEvent.ACTION_DOWN, 100, 500, 500);
		touch(MotionEvent.ACTION_UP, 110, 500, 500);
		shadowOf(Looper.getMainLooper()).idle();
		return view.getScale();
	}

	private float translateX() {
		final float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		return values[Matrix.MTRANS_X];
	}

	@Test
	public void doubleTapsStepUpToTheMaximumAndBackToOne() {
		// Each double tap raises the scale by one up to the maximum of 4, and the next one returns
		// it to 1: 2, 3, 4, 1.
		assertEquals(4F, view.getMaxZoom(), 1e-4F);
		assertEquals(2F, doubleTap(), 1e-4F);
		assertEquals(3F, doubleTap(), 1e-4F);
		assertEquals(4F, doubleTap(), 1e-4F);
		assertEquals(1F, doubleTap(), 1e-4F);
	}

	@Test
	public void scrollWhileZoomedPansWithTheFingerUpToTheImageEdge() {
		doubleTap();
		// 2000 px wide, centred: its left edge at -500.
		assertEquals(-500F, translateX(), 0.01F);
		touch(MotionEvent.ACTION_DOWN, 0, 500, 500);
		touch(MotionEvent.ACTION_MOVE, 20, 600, 500);
		// The finger moved 100 px right, so the left edge moves from -500 to -400.
		assertEquals(-400F, translateX(), 0.01F);
		// Following the finger would put the left edge at +2000. It stops at 0 instead, so no
		// blank space opens left of the image.
		touch(MotionEvent.ACTION_MOVE, 40, 3000, 500);
		assertEquals(0F, translateX(), 0.01F);
	}

	@Test
	public void pinchScalesBetweenBoundsAndLiftSnapsBackToOne() {
		// The pointer index is shifted into the action bits, so the event reads as pointer 1 going
		// down.
		final int pointer2 = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		touch(MotionEvent.ACTION_DOWN, 0, 100, 500);
		touch(MotionEvent.ACTION_POINTER_DOWN | pointer2, 10, 100, 500, 900, 500);
		touch(MotionEvent.ACTION_MOVE, 20, 0, 500, 1000, 500);
		touch(MotionEvent.ACTION_MOVE, 30, -100, 500, 1100, 500);
		// The two fingers spread from 1000 px to 1200 px, and 1200 / 1000 = 1.2. That is the span
		// at the first move, not the 800 px span when the second pointer went down, which would
		// give 1.5.
		assertEquals(1.2F, view.getScale(), 1e-4F);
		touch(MotionEvent.ACTION_MOVE, 40, -5500, 500, 6500, 500);
		// A 12000 px span would call for a far larger scale, and it is held at the maximum of 4.
		assertEquals(4F, view.getScale(), 1e-4F);
		touch(MotionEvent.ACTION_MOVE, 50, 300, 500, 700, 500);
		// Pinching down to a 400 px span gives 0.9, below 1.
		assertEquals(0.9F, view.getScale(), 1e-4F);
		touch(MotionEvent.ACTION_POINTER_UP | pointer2, 60, 300, 500, 700, 500);
		shadowOf(Looper.getMainLooper()).idle();
		// Lifting the second pointer starts an animation, and idling the looper lets it bring the
		// scale back up to 1.
		assertEquals(1F, view.getScale(), 1e-4F);
	}
}
