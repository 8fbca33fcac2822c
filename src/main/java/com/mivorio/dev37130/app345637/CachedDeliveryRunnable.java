package com.mivorio.dev37130.app345637;

import android.graphics.drawable.Drawable;

/**
 * Runnable that delivers a locally cached icon.
 */
final class CachedDeliveryRunnable implements Runnable {
  /**
   * Outer class instance.
   */
  final IconLoaderRunnable loaderRunnable;

  /**
   * Request data.
   */
  final IconRequest request;

  /**
   * Ctor.
   * @param runnable The associated runnable instance.
   * @param req The icon request description.
   */
  CachedDeliveryRunnable(final IconLoaderRunnable runnable, final IconRequest req) {
    super();
    this.loaderRunnable = runnable;
    this.request = req;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void run() {
    if (this.request.callback != null) {
      // The store is read again when this runs. If the icon was evicted since the check, the
      // callback is never called.
      final Drawable drawable = this.loaderRunnable.loader.iconStore.getIcon(this.request.resId);
      if (drawable != null) {
        this.request.callback.onDrawableLoaded(drawable);
      }
    }
  }
}
