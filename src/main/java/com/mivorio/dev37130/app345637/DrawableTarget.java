package com.mivorio.dev37130.app345637;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

/**
 * Applies a loaded drawable to an image view if the view's tag still matches.
 */
public final class DrawableTarget implements DrawableCallback {
  /**
   * The image view on which the drawable should be applied.
   */
  private final SoftReference viewRef;

  /**
   * The expected tag of the image view, used to check that we are applying the drawable to
   * the intended target view.
   */
  private final int tagId;

  /**
   * Ctor.
   * @param view Image view to apply drawable onto.
   * @param id The expected tag value of the image view.
   */
  public DrawableTarget(final ImageView view, final int id) {
    // A soft reference lets the view be collected while a load is pending. A cleared reference
    // quietly drops the drawable.
    viewRef = new SoftReference(view);
    tagId = id;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void onDrawableLoaded(final Drawable drawable) {
    final ImageView view = (ImageView) viewRef.get();

    if (view != null) {
      final Object existingId = view.getTag();
      // The tag must be an Integer equal to tagId. A view retagged for another item in the
      // meantime is left untouched.
      if (existingId == null || !(existingId instanceof Integer)
          || ((Integer) existingId).intValue() != tagId) {
        return;
      }

      // Clearing the tag first means a later delivery for the same id is ignored.
      view.setTag(null);
      view.setImageDrawable(drawable);
    }
  }
}
