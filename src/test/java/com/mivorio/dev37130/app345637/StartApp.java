package com.mivorio.dev37130.app345637;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app on the host: opens the launcher, prints its title and tiles, and saves a picture
 * of the screen to target/screens/dashboard.png. Run with
 * mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		final MivorioDashboardActivity activity = Robolectric.buildActivity(MivorioDashboardActivity.class).setup().get();
		final GridView grid = (GridView) activity.findViewById(R.id.gridview);
		// Let the icon loader thread deliver the icons.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(20);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		System.out.println("Screen: " + activity.getSupportActionBar().getTitle());
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			System.out.println("Tile " + (i + 1) + ": " + grid.getAdapter().getItem(i));
		}

		final View screen = activity.getWindow().getDecorView();
		final Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		final File file = new File("target/screens/dashboard.png");
		file.getParentFile().mkdirs();
		final FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		System.out.println("Picture: " + file.getAbsolutePath());
	}
}
