/*
 * Tests the Website204955 activity's action-bar list navigation and its options menu: picking
 * another section, the home item and the about dialog.
 */
package com.mivorio.dev37130.app345637;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

	@Test
	public void navigationListNamesAllSectionsAndOpensAnother() {
		final Website204955 activity = Robolectric.buildActivity(Website204955.class).setup().get();
		final ActionBar actionBar = activity.getSupportActionBar();
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, actionBar.getNavigationMode());
		// Seven sections are listed, and the first one is selected when the activity starts.
		assertEquals(7, actionBar.getNavigationItemCount());
		assertEquals(0, actionBar.getSelectedNavigationIndex());
		// Selecting the current section on start opens nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The navigation callback runs only once the looper is idled, and position 4 opens
		// Rss53021.
		actionBar.setSelectedNavigationItem(4);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Rss53021.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeReturnsToLauncherAndAboutShowsTheAboutDialog() {
		final Website204955 activity = Robolectric.buildActivity(Website204955.class).setup().get();
		final MenuBuilder menu = new MenuBuilder(activity);
		// onCreateOptionsMenu fills the menu so that R.id.about can be found. The home item is
		// added by hand because the action bar would normally supply it.
		activity.onCreateOptionsMenu(menu);

		// Here home is handled and returns true, unlike on the dashboard.
		assertTrue(activity.onOptionsItemSelected(menu.add(0, android.R.id.home, 0, "Home")));
		final Intent home = shadowOf(activity).getNextStartedActivity();
		assertEquals(MivorioDashboardActivity.class.getName(), home.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TOP makes Android close the activities above a dashboard that is
		// already running, so it is not stacked again.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.about)));
		// getLatestDialog returns the dialog shown most recently, which is the one the about item
		// just opened.
		final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		final ShadowAlertDialog shadow = shadowOf(dialog);
		assertEquals("Mivorio", shadow.getTitle().toString());
		assertEquals("Version 1.0\n\nA dashboard of websites, news feeds and a radio.", shadow.getMessage().toString());
	}
}
