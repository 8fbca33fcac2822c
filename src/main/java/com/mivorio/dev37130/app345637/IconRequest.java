package com.mivorio.dev37130.app345637;

/**
 * Struct to hold an icon request.
 */
final class IconRequest {

  /**
   * Index of the icon to load.
   */
  public int resId;
  /**
   * Callback receiving the icon.
   */
  public DrawableCallback callback;

  /**
   * Outer class instance.
   */
  final IconLoader loader;

  /**
   * Ctor.
   * @param load The loader.
   */
  IconRequest(final IconLoader load) {
    super();
    // resId and callback are filled in after construction. A null callback makes delivery a no-op.
    this.loader = load;
  }
}
