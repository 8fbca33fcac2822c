/*
 * An AdNetwork that refuses every request: priority 0, never ready, no view accepted, zero
 * timeout, both show calls returning false and no view created. AdNetworkManager holds it in the
 * nullNetworkC slot and forwards create, resume and pause to it when that slot is filled.
 */
package com.mivorio.dev37130.app345637;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Null ad network.
 */
public final class NullAdNetworkC extends AdNetwork {
  /**
   * {@inheritDoc}
   */
  @Override
  protected int getPriority() { return 0; }

  /**
   * {@inheritDoc}
   */
  @Override
  protected boolean isReady() { return false; }

  /**
   * {@inheritDoc}
   */
  @Override
  protected boolean canShowIn(final View displayView) { return false; }

  /**
   * {@inheritDoc}
   */
  @Override
  protected int getTimeout() {
    return 0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean showAdInto(final Activity context, final ViewGroup displayView,
      final AdContainer container) {
    // Reports failure without touching the activity, the display view or the container.
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean showAd(final Activity context) {
    return false;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public View createView(final LayoutInflater inflater) {
    // Gives null rather than an inflated view, and the inflater is never used.
    return null;
  }
}
