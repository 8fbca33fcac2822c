package com.mivorio.dev37130.app345637;

/**
 * Stand-in: host of a full screen ad. Its InterstitialHostListener reports that the ad request
 * has ended; no ad is shown.
 */
final class InterstitialHost {
  /**
   * The network showing the ad, if any.
   */
  AdNetwork network;

  /**
   * True while the ad request has not ended.
   */
  boolean waiting = true;

  /**
   * The ad request of the host has ended (loaded or failed).
   * @param host The host.
   */
  static void notifyHost(final InterstitialHost host) {
    host.waiting = false;
  }
}
