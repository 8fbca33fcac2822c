/*
 * Keeps icons as bitmaps in a Picasso LruCache, keyed by the decimal string of their int key, and
 * builds a new BitmapDrawable on every read using the held context's resources. Writes rasterize
 * non-bitmap drawables first, and hasIcon only checks the cache.
 */
package com.mivorio.dev37130.app345637;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.LruCache;

import java.lang.ref.WeakReference;

/**
 * LruIconStore backs the icon store using an LruCache.
 *
 */
public final class LruIconStore implements IconStore {
    /**
     * The underlying LruCache.
     */
    private final LruCache cache;

    /**
     * Context used to obtain resources for the returned drawables.
     */
    private WeakReference contextRef = null;

    /**
     * Ctor.
     * @param context The context.
     */
    public LruIconStore(final Context context) {
        super();
        this.cache = new LruCache(context);
        this.contextRef = new WeakReference(context);
    }

  /**
   * {@inheritDoc}
   */
  @Override
  public Drawable getIcon(final int resId) {
    // Key 42 is stored and looked up as the string "42", which matches putIcon and hasIcon.
    final Bitmap bitmap = this.cache.get(Integer.toString(resId));
    Context context = null;
    Resources res = null;
    if (this.contextRef != null) {
      context = (Context) this.contextRef.get();
      if (context != null) {
        res = context.getResources();
      }
    }

    // Returns null when the context has been collected, even if the bitmap is cached, so hasIcon
    // can be true while this returns null.
    return bitmap != null && res != null ? new BitmapDrawable(res, bitmap) : null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void putIcon(final int resId, final Drawable value) {
    Bitmap bitmap = null;
    if (value instanceof BitmapDrawable) { bitmap = ((BitmapDrawable) value).getBitmap(); }
    else {
      int w = value.getIntrinsicWidth();
      // Drawables without an intrinsic size report 0 or less. Forcing 1 keeps createBitmap from
      // rejecting the size, so -1 by -1 becomes a 1 by 1 bitmap.
      if (w <= 0) { w = 1; }
      int h = value.getIntrinsicHeight();
      if (h <= 0) { h = 1; }
      bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      final Canvas c = new Canvas(bitmap);
      // The bounds are set to the bitmap size so the drawable fills it, and the bounds of the
      // passed drawable stay changed afterward.
      value.setBounds(0, 0, c.getWidth(), c.getHeight());
      value.draw(c);
    }
      if (bitmap != null) {
        this.cache.set(Integer.toString(resId), bitmap);
      }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean hasIcon(final int resId) {
    return this.cache.get(Integer.toString(resId)) != null;
  }
}
