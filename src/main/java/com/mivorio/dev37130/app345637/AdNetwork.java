package com.mivorio.dev37130.app345637;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in: base of the ad networks. No ad network is rebuilt here: a network is never ready and
 * shows nothing, unless a subclass says otherwise.
 */
public abstract class AdNetwork {
  /**
   * Handler asked for the next network when this one cannot show an ad.
   */
  AdFallbackHandler handler;

  /**
   * True once the manager has chosen this network.
   */
  boolean active;

  /**
   * @return The id of the view this network shows its ad in.
   */
  protected int getPriority() {
    return 0;
  }

  /**
   * @return True when the network has an ad ready to show.
   */
  protected boolean isReady() {
    return false;
  }

  /**
   * @param displayView The view to show the ad in.
   * @return True when the ad can be shown in the view.
   */
  protected boolean canShowIn(final View displayView) {
    return false;
  }

  /**
   * @return The time in milliseconds to wait for an ad.
   */
  protected int getTimeout() {
    return 0;
  }

  /**
   * Show an ad in a view of the activity.
   */
  public boolean showAdInto(final Activity context, final ViewGroup displayView,
      final AdContainer container) {
    return false;
  }

  /**
   * Show a full screen ad.
   */
  public boolean showAd(final Activity context) {
    return false;
  }

  /**
   * @return The ad view, or null.
   */
  public View createView(final LayoutInflater inflater) {
    return null;
  }

  /**
   * Activity created.
   * @param owner The activity.
   */
  public void onCreate(final Activity owner) {
  }

  /**
   * Activity resumed.
   * @param owner The activity.
   */
  public void onResume(final Activity owner) {
  }

  /**
   * Activity paused.
   * @param owner The activity.
   */
  public void onPause(final Activity owner) {
  }
}
