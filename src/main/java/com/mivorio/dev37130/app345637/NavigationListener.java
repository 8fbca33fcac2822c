package com.mivorio.dev37130.app345637;

import android.content.Context;
import android.content.Intent;

import com.actionbarsherlock.app.ActionBar;

/**
 * Opens the section picked in the action bar's navigation list.
 */
final class NavigationListener implements ActionBar.OnNavigationListener {
  /**
   * Context used to start the section.
   */
  private final Context context;

  /**
   * Index of the current section in activity_classes.
   */
  private final int currentIndex;

  /**
   * The action bar holding the list.
   */
  private final ActionBar actionBar;

  NavigationListener(final Context context, final int currentIndex, final ActionBar actionBar) {
    this.context = context;
    this.currentIndex = currentIndex;
    this.actionBar = actionBar;
  }

  /**
   * Picking the current section does nothing. Another one is started, and the list here goes back
   * to the current section.
   */
  @Override
  public boolean onNavigationItemSelected(final int itemPosition, final long itemId) {
    if (itemPosition == currentIndex) {
      return false;
    }
    final String[] classNames = context.getResources().getStringArray(R.array.activity_classes);
    final String className = NavigationUtils.getActivityClassName(context, classNames[itemPosition]);
    try {
      context.startActivity(new Intent(context, Class.forName(className)));
    } catch (final ClassNotFoundException e) {
      e.printStackTrace();
      return false;
    }
    NavigationUtils.selectNavigationItem(actionBar, currentIndex);
    return true;
  }
}
