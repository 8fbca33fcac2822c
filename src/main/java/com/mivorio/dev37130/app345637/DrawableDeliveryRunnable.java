package com.mivorio.dev37130.app345637;

import android.graphics.drawable.Drawable;

/**
 * Delivers a freshly loaded icon to the request's callback.
 */
final class DrawableDeliveryRunnable implements Runnable {
  /**
   * Outer class instance.
   */
  final IconLoaderRunnable loaderRunnable;

  /**
   * Request data.
   */
  final IconRequest request;

  /**
   * The drawable.
   */
  final Drawable drawable;

  /**
   * Ctor.
   * @param runnable The associated runnable instance.
   * @param req The icon request description.
   * @param draw The icon drawable.
   */
  DrawableDeliveryRunnable(final IconLoaderRunnable runnable,
      final IconRequest req, final Drawable draw) {
    super();
    this.loaderRunnable = runnable;
    this.request = req;
    this.drawable = draw;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void run() {
    // This runs through the handler. A null callback drops the drawable, which is already in the
    // icon store.
    if (this.request.callback != null) {
      this.request.callback.onDrawableLoaded(this.drawable);
    }
  }
}
