package com.mivorio.dev37130.app345637;

import android.graphics.drawable.Drawable;

/**
 * Provides a cache for icons by integer key.
 *
 */
public interface IconStore {
  /**
   * Check whether the cache contains an icon for a specified key.
   * @param key The key value
   * @return True if the key exists in this cache.
   */
  boolean hasIcon(int key);

  /**
   * Get the icon identified by the key. Returns null if no matching icon is found.
   * @param key The key value
   * @return The icon value.
   */
  Drawable getIcon(int key);

  /**
   * Add an icon to the cache. Any existing icon associated with the specified key gets replaced
   * with the new instance.
   * @param key The key value
   * @param value The icon value.
   */
  void putIcon(int key, Drawable value);
}
