package com.mivorio.dev37130.app345637;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in: base of the ad networks. No ad network is rebuilt here; the networks only answer the
 * manager's calls.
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
  protected abstract int getPriority();

  /**
   * @return True when the network has an ad ready to show.
   */
  protected abstract boolean isReady();

  /**
   * @param displayView The view to show the ad in.
   * @return True when the ad can be shown in the view.
   */
  protected abstract boolean canShowIn(View displayView);

  /**
   * @return The time in milliseconds to wait for an ad.
   */
  protected abstract int getTimeout();

  /**
   * Show an ad in a view of the activity.
   */
  public abstract boolean showAdInto(Activity context, ViewGroup displayView, AdContainer container);

  /**
   * Show a full screen ad.
   */
  public abstract boolean showAd(Activity context);

  /**
   * @return The ad view, or null.
   */
  public abstract View createView(LayoutInflater inflater);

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
