package com.mivorio.dev37130.app345637;

import android.app.Activity;

/**
 * Stand-in: the app update service is not rebuilt here, so the check finds no update and shows
 * nothing.
 */
final class UpdateChecker {
  private UpdateChecker() {
  }

  /**
   * Look for a newer version of the app.
   * @param activity The screen asking.
   */
  static void check(final Activity activity) {
  }
}
