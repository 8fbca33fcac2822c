package com.mivorio.dev37130.app345637;

import com.google.android.gms.ads.AdListener;

/**
 * Listener implementation for InterstitialHost that notifies the owning host instance.
 *
 */
final class InterstitialHostListener extends AdListener {
  /**
   * Outer class instance.
   */
  final InterstitialHost host;

  /**
   * Constructor.
   * @param host The owning host.
   */
  InterstitialHostListener(final InterstitialHost host) {
    super();

    this.host = host;
  }

  /**
   * Notifies the host, then calls the host network's getPriority() if that network is ready.
   */
  @Override
  public void onAdLoaded() {
    // The host is notified before its network is touched, so it hears of the event even when no
    // network is set or ready.
    InterstitialHost.notifyHost(host);

    // isReady() is only asked of a network that is present.
    if (this.host.network != null && this.host.network.isReady()) {
      this.host.network.getPriority();
    }
  }

  /**
   * Notifies the host.
   * @param errorCode The error code.
   */
  @Override
  public void onAdFailedToLoad(int errorCode) {
    InterstitialHost.notifyHost(host);
  }
}
