package com.google.android.gms.ads;

/**
 * Stand-in: the ad listener base of the Google Mobile Ads library (not served by any registry).
 * a() is called when an ad has loaded, a(int) when loading failed; both do nothing here.
 */
public abstract class a_2 {
  /**
   * The ad has loaded.
   */
  public void a() {
  }

  /**
   * The ad failed to load.
   * @param errorCode The error code.
   */
  public void a(final int errorCode) {
  }
}
