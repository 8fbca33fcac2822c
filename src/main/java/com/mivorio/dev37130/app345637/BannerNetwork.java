package com.mivorio.dev37130.app345637;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in: ad network slot of AdNetworkManager. The network is not rebuilt, so it is never ready
 * and shows nothing.
 */
public final class BannerNetwork extends AdNetwork {
  @Override
  protected int getPriority() { return 0; }

  @Override
  protected boolean isReady() { return false; }

  @Override
  protected boolean canShowIn(final View displayView) { return false; }

  @Override
  protected int getTimeout() { return 0; }

  @Override
  public boolean showAdInto(final Activity context, final ViewGroup displayView,
      final AdContainer container) {
    return false;
  }

  @Override
  public boolean showAd(final Activity context) { return false; }

  @Override
  public View createView(final LayoutInflater inflater) { return null; }
}
