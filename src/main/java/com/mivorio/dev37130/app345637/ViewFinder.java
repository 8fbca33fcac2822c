package com.mivorio.dev37130.app345637;

import android.view.View;

/**
 * Looks up the view an ad network shows its ad in.
 */
final class ViewFinder {
  private ViewFinder() {
  }

  /**
   * @param root The view to search.
   * @param id The id of the wanted view.
   * @return The view with the id inside root, or null.
   */
  static View findView(final View root, final int id) {
    return root == null ? null : root.findViewById(id);
  }
}
