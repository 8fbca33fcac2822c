package com.mivorio.dev37130.app345637;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Lifecycle hooks called from every screen. Create, resume and pause go to the ad networks of
 * AdNetworkManager. Stand-in: the session calls (started, stopped, restarted, pauseSession,
 * stopSession, back pressed, destroyed) belong to an analytics service that is not rebuilt here,
 * so they do nothing. The short names are the same hooks as the long ones.
 */
final class ActivityLifecycleHelper {
  private ActivityLifecycleHelper() {
  }

  /**
   * Activity created.
   * @param activity The activity.
   * @param adLayout The layout an ad would be shown in.
   * @param container Where the ad is shown. NONE shows no ad, so adLayout is left as it is.
   * @param interstitial Whether a full screen ad would be shown.
   */
  static void onActivityCreated(final Activity activity, final ViewGroup adLayout,
      final AdContainer container, final boolean interstitial) {
    AdNetworkManager.dispatchCreate(activity);
  }

  static void onActivityStarted(final Activity activity) {
  }

  static void onActivityResumed(final Activity activity) {
    AdNetworkManager.dispatchResume(activity);
  }

  static void onActivityPaused(final Activity activity) {
    AdNetworkManager.dispatchPause(activity);
  }

  static void onActivityDestroyed(final Activity activity) {
  }

  static void onActivityBackPressed(final Activity activity) {
  }

  static void pauseSession() {
  }

  static void stopSession() {
  }

  // Short names, as the radio screen calls them.

  static void created(final Activity activity) {
    onActivityCreated(activity, null, AdContainer.NONE, false);
  }

  static void started(final Activity activity) {
    onActivityStarted(activity);
  }

  static void restarted() {
  }

  static void resumed(final Activity activity) {
    onActivityResumed(activity);
  }

  static void beforePause() {
    pauseSession();
  }

  static void paused(final Activity activity) {
    onActivityPaused(activity);
  }

  static void stopped() {
    stopSession();
  }

  static void destroyed(final Activity activity) {
    onActivityDestroyed(activity);
  }

  static void backPressed(final Activity activity) {
    onActivityBackPressed(activity);
  }
}
