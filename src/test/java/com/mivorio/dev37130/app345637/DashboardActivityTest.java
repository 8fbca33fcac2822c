/*
 * Tests the dashboard activity's grid: how many tiles it has, its column count at two screen
 * sizes, icons loaded in the background, and what a tap on a tile and the home item do.
 */
package com.mivorio.dev37130.app345637;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

	@Test
	public void showsOneTilePerSectionWithItsIconInTwoColumns() throws Exception {
		final MivorioDashboardActivity activity = Robolectric.buildActivity(MivorioDashboardActivity.class).setup().get();
		final GridView grid = (GridView) activity.findViewById(R.id.gridview);
		// Seven tiles, laid out in two columns at Robolectric's default screen size.
		assertEquals(7, grid.getAdapter().getCount());
		assertEquals(2, grid.getNumColumns());
		// getChildAt(4) needs setup() to have laid out at least five tiles. Position 4 is the News
		// tile.
		final View tile = grid.getChildAt(4);
		assertEquals("News", ((TextView) tile.findViewById(R.id.dashboard_tile_title)).getText().toString());
		final ImageView icon = (ImageView) tile.findViewById(R.id.dashboard_tile_icon);
		// The icon arrives from another thread. Each pass sleeps to give that thread time and then
		// idles the looper so the result is delivered, and it gives up after five seconds.
		final long deadline = System.currentTimeMillis() + 5000;
		while (icon.getDrawable() == null && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(icon.getDrawable());
		// Once loaded, the icon comes from the store without waiting for the loader thread.
		final View again = grid.getAdapter().getView(4, null, grid);
		assertNotNull(((ImageView) again.findViewById(R.id.dashboard_tile_icon)).getDrawable());
	}

	@Test
	@Config(qualifiers = "w1100dp-h800dp-mdpi")
	public void wideScreenGetsThreeColumns() {
		final MivorioDashboardActivity activity = Robolectric.buildActivity(MivorioDashboardActivity.class).setup().get();
		assertEquals(3, ((GridView) activity.findViewById(R.id.gridview)).getNumColumns());
	}

	@Test
	public void tappingATileOpensItsSectionAndHomeStaysOnTheLauncher() {
		final MivorioDashboardActivity activity = Robolectric.buildActivity(MivorioDashboardActivity.class).setup().get();
		final GridView grid = (GridView) activity.findViewById(R.id.gridview);
		// Position 6 is the seventh and last tile, the radio section.
		grid.performItemClick(null, 6, 6);
		final Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Radio61688.class.getName(), started.getComponent().getClassName());

		final MenuBuilder menu = new MenuBuilder(activity);
		// On the dashboard the home item is not handled: it returns false and starts nothing.
		assertFalse(activity.onOptionsItemSelected(menu.add(0, android.R.id.home, 0, "Home")));
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
