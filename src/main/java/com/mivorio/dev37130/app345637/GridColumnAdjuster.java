package com.mivorio.dev37130.app345637;

import android.view.ViewTreeObserver;
import android.widget.GridView;

/**
 * Listener to dynamically adjust the number of columns in a dashboard grid view.
 */
final class GridColumnAdjuster implements ViewTreeObserver.OnGlobalLayoutListener {
  /**
   * The dashboard activity.
   */
  final MivorioDashboardActivity dashboard;

  /**
   * Ctor.
   * @param activity The dashboard activity.
   */
  GridColumnAdjuster(final MivorioDashboardActivity activity) {
    this.dashboard = activity;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onGlobalLayout() {
    final GridView g = (GridView) dashboard.findViewById(R.id.gridview);
    if (g == null) {
      // With no grid yet, the listener stays registered and tries again on the next layout pass.
      return;
    }
    final ViewTreeObserver obs = g.getViewTreeObserver();
    // The listener is removed before the columns are set, so the count is chosen once, on the
    // first layout where the grid exists.
    obs.removeGlobalOnLayoutListener(this);
        // Width is in pixels. 1001 or more gives 3 columns, 1000 or less gives 2.
        if (g.getWidth() > 1000) {
          g.setNumColumns(3);
        } else {
          g.setNumColumns(2);
        }
  }
}
