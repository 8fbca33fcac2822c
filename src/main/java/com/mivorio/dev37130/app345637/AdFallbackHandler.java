package com.mivorio.dev37130.app345637;

import android.view.View;

/**
 * Chooses the next ad network when the current one cannot show an ad.
 */
public interface AdFallbackHandler {
  /**
   * Start the next search from the first fallback network again.
   */
  void resetFallbackIndex();

  /**
   * Load the next fallback network into the ad view.
   * @param adView The view holding the ad.
   */
  void loadNextAdNetwork(View adView);
}
