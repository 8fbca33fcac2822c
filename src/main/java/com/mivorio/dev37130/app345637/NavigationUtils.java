/*
 * Static helpers for list navigation between the app's activities through the action bar. The
 * string arrays activity_classes and activity_titles are read with the same index:
 * indexOfCurrentActivity finds the running activity's position, getActivityTitle maps a position
 * to its title, and setupNavigationSpinner fills the bar's drop-down from the titles and attaches
 * a NavigationListener. onOptionsItemSelected starts the launcher activity named in a string
 * resource for the home item and shows dialog 0 for the about item.
 */
package com.mivorio.dev37130.app345637;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ArrayAdapter;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

import junit.framework.Assert;

final class NavigationUtils
{
	/**
	 * Compares the context's full class name with the package name plus each entry, e.g. entry
	 * "Main" in package a.b matches a.b.Main, and returns the first match's index or -1.
	 */
	static int indexOfCurrentActivity(final Context context)
	{
		int result = -1;
		final String[] classNames = context.getResources().getStringArray(R.array.activity_classes);
		final String className = context.getClass().getName();
		final String thisPackage = context.getPackageName() + ".";
		int k = 0;

		for (final String name : classNames)
		{
			if (className.equals(thisPackage + name))
			{
				result = k;
				break;
			}

			k++;
		}

		return result;
	}

	static String getActivityTitle(final Context context, final int position)
	{
		String result = "";
		final String[] activityTitles = context.getResources().getStringArray(R.array.activity_titles);

		if (activityTitles != null)
		{
			if ((position >= 0) && (position < activityTitles.length))
				result = activityTitles[position];
		}

		return result;
	}

	/**
	 * The match ignores case and the loop does not stop, so the last matching entry wins; no match
	 * gives an empty string.
	 */
	static String getActivityClassName(final Context context, final String activityName)
	{
		String result = "";
		final String[] classNames = context.getResources().getStringArray(R.array.activity_classes);
		final String thisPackage = context.getPackageName() + ".";

		for (final String name : classNames)
		{
			if (activityName.equalsIgnoreCase(name))
				result = thisPackage + name;
		}

		return result;
	}

	static void selectNavigationItem(final ActionBar actionBar, final int position)
	{
		if (actionBar != null)
			actionBar.setSelectedNavigationItem(position);
	}

	static void setBarTitle(final ActionBar actionBar, final String title)
	{
		if (actionBar != null)
			actionBar.setTitle(title);
	}

	static void configureActionBar(final ActionBar actionBar, final boolean showTitle)
	{
		if (actionBar != null)
		{
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setHomeButtonEnabled(true);
			actionBar.setDisplayShowCustomEnabled(false);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(false);
			actionBar.setDisplayShowTitleEnabled(showTitle);
		}
	}

	static boolean onOptionsItemSelected(final Activity activity, final MenuItem item)
	{
		// The result starts true, so only the home branch without a launcher and the default
		// branch report the item as unhandled.
		boolean result = true;

		switch (item.getItemId())
		{
			case android.R.id.home:
				final Intent launcherIntent = createLauncherIntent(activity);

				if (launcherIntent != null)
				{
					activity.startActivity(launcherIntent);
					break;
				}

				// without a launcher to go to, the item is not handled
				result = false;
				break;

			case R.id.about:
				activity.showDialog(0);
				break;

			default:
				result = false;
				break;
		}

		return result;
	}

	private static Intent createLauncherIntent(final Context context)
	{
		Intent result = null;
		final String thisPackage = context.getPackageName();
		final String className = context.getClass().getName();
		final String launcherClass = context.getResources().getString(R.string.activity_launcher_name);

		// An empty launcher name yields null, so the home item is then reported unhandled.
		if (!launcherClass.equals(""))
		{
			final String activityClassName = thisPackage + "." + launcherClass;

			try
			{
				final Class<?> baseClass = Activity.class;
				final Class<?> launcherActivityClass = Class.forName(activityClassName);

				// The class must be an Activity and must not be the current activity, so home
				// pressed on the launcher itself builds no intent.
				if (baseClass.isAssignableFrom(launcherActivityClass) && !className.equals(launcherActivityClass.getName()))
				{
					result = new Intent(context, launcherActivityClass);
					// CLEAR_TOP returns to an existing launcher instance in the task by finishing
					// the activities above it instead of stacking a new one.
					result.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
			}
			catch (final ClassNotFoundException error)
			{
				// An unknown launcher class leaves the result null.
				error.printStackTrace();
			}
		}

		return result;
	}

	static void setupNavigationSpinner(final ActionBar actionBar, final int currentActivityIndex)
	{
		// The index must be valid, e.g. from indexOfCurrentActivity; -1 fails this assertion.
		Assert.assertTrue(currentActivityIndex >= 0);

		if (actionBar != null)
		{
			final Context context = actionBar.getThemedContext();
			final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(context, R.array.activity_titles, R.layout.sherlock_spinner_dropdown_item);
			adapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);
			actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			actionBar.setListNavigationCallbacks(adapter, new NavigationListener(context, currentActivityIndex, actionBar));
		}
	}
}
