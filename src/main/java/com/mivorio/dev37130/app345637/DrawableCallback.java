package com.mivorio.dev37130.app345637;

import android.graphics.drawable.Drawable;

/**
 * Interface used by icon loading task.
 */
public interface DrawableCallback {
  /**
   * Callback method to deliver the icon drawable.
   *
   * @param drawable The loaded drawable.
   */
  void onDrawableLoaded(Drawable drawable);
}
