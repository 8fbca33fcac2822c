package com.mivorio.dev37130.app345637;

/**
 * Stand-in: host of a full screen ad. No ad network is rebuilt, so no ad is shown and the host
 * has nothing to do when its InterstitialHostListener reports that an ad request has ended.
 */
final class InterstitialHost {
  /**
   * The network showing the ad, if any.
   */
  AdNetwork network;

  /**
   * The ad request of the host has ended (loaded or failed).
   * @param host The host.
   */
  static void notifyHost(final InterstitialHost host) {
  }
}
