/*
 * Runs on IconLoader's background thread and drains its request queue one item at a time through
 * nextRequest. It returns once that yields null, which lets loadIcon start a replacement thread.
 * Cached icons go to CachedDeliveryRunnable. Other icons are read from the typed array, stored,
 * and posted with DrawableDeliveryRunnable through the loader's UI handler.
 */
package com.mivorio.dev37130.app345637;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

/**
 * Loader thread function.
 */
final class IconLoaderRunnable implements Runnable {
  /**
   * Outer class instance.
   */
  final IconLoader loader;

  /**
   * Ctor.
   * @param load The loader instance.
   */
  IconLoaderRunnable(final IconLoader load) {
    super();
    this.loader = load;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void run() {
    synchronized (this) {
      IconRequest item;
      while ((item = this.loader.nextRequest()) != null) {
          // Both checks are needed because the store may report a key while getIcon still returns
          // null.
          if (this.loader.iconStore.hasIcon(item.resId) && this.loader.iconStore.getIcon(item.resId) != null) {
            // Already cached: deliver from the store on the UI thread.
            this.loader.handler.post(new CachedDeliveryRunnable(this, item));
            continue;
          }
            Context ctx = null;
            TypedArray iconArray = null;
            if (this.loader.contextRef != null) {
              ctx = (Context) this.loader.contextRef.get();
            }
            if (this.loader.typedArrayRef != null) {
              iconArray = (TypedArray) this.loader.typedArrayRef.get();
            }
            // The typed array is held only weakly. If it has been collected, it is recycled and
            // obtained again from the context's resources before the request is given up.
            if (iconArray == null && ctx != null) {
              final Resources res = ctx.getResources();
              this.loader.reloadIcons(res);
              if (this.loader.typedArrayRef != null) {
                iconArray = (TypedArray) this.loader.typedArrayRef.get();
              }
            }
            // Indexes outside the array are dropped with no callback. For a 10-entry array, a
            // resId of 10 or -1 is skipped.
            if (ctx != null && iconArray != null && item != null && item.resId >= 0
              && item.resId < 16777215 && item.resId < iconArray.length()) {
              try {
                final Drawable drawable = iconArray.getDrawable(item.resId);
                if (drawable != null) {
                  // Storing before posting lets a later request for the same index take the cached
                  // path.
                  this.loader.iconStore.putIcon(item.resId, drawable);
                  this.loader.handler.post(new DrawableDeliveryRunnable(this, item, drawable));
                }
              } catch (Resources.NotFoundException e) {
                // Missing icons are skipped.
              }
            }
        }
      }
    }
}
