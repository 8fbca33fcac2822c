/*
 * Holds one static slot per ad network type, forwards activity lifecycle events to whichever slots
 * are filled, and keeps a fallback cursor that steps through numbered positions. Callers send
 * create, resume and pause through the three dispatch methods, and each of them null-checks every
 * slot and calls the hook of the same name in a fixed order. As an AdFallbackHandler, an instance
 * moves the cursor forward in loadNextAdNetwork and rewinds it with resetFallbackIndex. All state
 * is static, so every instance shares one cursor and one set of slots.
 */
package com.mivorio.dev37130.app345637;

import android.app.Activity;
import android.view.View;

/**
 * Manager class for the ad network calling workflow.
 *
 * <p>Manages the statics for the ad workflow.
 */
public final class AdNetworkManager implements AdFallbackHandler {

  /**
   * Primary network slot.
   */
  private static PrimaryAdNetwork primaryNetworkSlot;

  /**
   * Banner network slot.
   */
  private static BannerNetwork bannerNetworkSlot;

  /**
   * Native network slot.
   */
  private static NativeNetwork nativeAdNetworkSlot;

  /**
   * Flag for turning on/off debug code.
   */
  private static final boolean debugMode = false;

  /**
   * Flag for turning on/off ad test mode.
   */
  private static final boolean testMode = false;

  /*
   * Network indices, -1 when unset.
   */
    private static int networkIndexC = -1;

    private static int networkIndexD = -1;

    private static int networkIndexE = -1;

    private static int networkIndexF = -1;

  /**
   * Unlike every other index field here, this one starts at 0 rather than the -1 unset value.
   */
  private static int networkIndexG = 0;

    private static int networkIndexH = -1;

  private static int networkIndexI = -1;

    private static int networkIndexJ = -1;

    private static int networkIndexK = -1;

    private static int networkIndexL = -1;

    private static int networkIndexM = -1;

    private static int networkIndexN = -1;

    private static int networkIndexO = -1;

    private static int networkIndexP = -1;

    private static int networkIndexQ = -1;

    private static int networkIndexR = -1;

    private static int networkIndexS = -1;

    private static int networkIndexT = -1;

    private static int networkIndexU = -1;

    private static int networkIndexV = -1;

    private static int networkIndexW = -1;

    private static int networkIndexX = -1;

  /**
   * Current fallback ad network index.
   */
  private static int currentFallbackIndex;

  /**
   * Maximum fallback ad network index.
   */
  private static final int maxFallbackIndex;

  /**
   * Lower bound of the maximum fallback index.
   */
  private static final int MAX_SHALLOW_FALLBACKS = 7;

  /**
   * Enabled flag.
   */
  private static boolean enabled = false;

  /**
   * Static ctor, setup configuration.
   */
  static {
    // The debug branch can only yield 0 or 1, so the limit is always the constant: max(0, 7) = 7
    // with debugMode false, and max(1, 7) = 7 with it true.
    maxFallbackIndex = Math.max(debugMode ? 1 : 0, MAX_SHALLOW_FALLBACKS);
  }

  /**
   * Dispatch create event to all active networks.
   *
   * @param owner ad owner
   */
  static void dispatchCreate(final Activity owner) {
    // Every slot is null-checked because the fields start null and the only assignment in this
    // class is to the LeadBolt slot inside loadNextAdNetwork, so an empty slot is skipped. The
    // order is fixed: primary, banner, native, nullA, LeadBolt, sixth, nullB, eighth, nullC,
    // tenth, eleventh.
    if (AdNetworkManager.primaryNetworkSlot != null) {
      AdNetworkManager.primaryNetworkSlot.onCreate(owner);
    }
    if (AdNetworkManager.bannerNetworkSlot != null) {
      AdNetworkManager.bannerNetworkSlot.onCreate(owner);
    }
    if (AdNetworkManager.nativeAdNetworkSlot != null) {
      AdNetworkManager.nativeAdNetworkSlot.onCreate(owner);
    }
    if (AdNetworkManager.nullNetworkA != null) {
      AdNetworkManager.nullNetworkA.onCreate(owner);
    }
    if (AdNetworkManager.leadBoltNetworkSlot != null) {
      AdNetworkManager.leadBoltNetworkSlot.onCreate(owner);
    }
    if (AdNetworkManager.sixthNetworkSlot != null) {
      AdNetworkManager.sixthNetworkSlot.onCreate(owner);
    }
    if (AdNetworkManager.nullNetworkB != null) {
      AdNetworkManager.nullNetworkB.onCreate(owner);
    }
    if (AdNetworkManager.eighthNetworkSlot != null) {
      AdNetworkManager.eighthNetworkSlot.onCreate(owner);
    }
    if (AdNetworkManager.nullNetworkC != null) {
      AdNetworkManager.nullNetworkC.onCreate(owner);
    }
    if (AdNetworkManager.tenthNetworkSlot != null) {
      AdNetworkManager.tenthNetworkSlot.onCreate(owner);
    }
    if (AdNetworkManager.eleventhNetworkSlot != null) {
      AdNetworkManager.eleventhNetworkSlot.onCreate(owner);
    }
  }

  /**
   * Dispatch resume event to all active networks.
   *
   * @param owner ad owner
   */
  static void dispatchResume(final Activity owner) {
    // Resume walks the slots in the same order as create, so a network created after another is
    // also resumed after it.
    if (AdNetworkManager.primaryNetworkSlot != null) {
      AdNetworkManager.primaryNetworkSlot.onResume(owner);
    }
    if (AdNetworkManager.bannerNetworkSlot != null) {
      AdNetworkManager.bannerNetworkSlot.onResume(owner);
    }
    if (AdNetworkManager.nativeAdNetworkSlot != null) {
      AdNetworkManager.nativeAdNetworkSlot.onResume(owner);
    }
    if (AdNetworkManager.nullNetworkA != null) {
      AdNetworkManager.nullNetworkA.onResume(owner);
    }
    if (AdNetworkManager.leadBoltNetworkSlot != null) {
      AdNetworkManager.leadBoltNetworkSlot.onResume(owner);
    }
    if (AdNetworkManager.sixthNetworkSlot != null) {
      AdNetworkManager.sixthNetworkSlot.onResume(owner);
    }
    if (AdNetworkManager.nullNetworkB != null) {
      AdNetworkManager.nullNetworkB.onResume(owner);
    }
    if (AdNetworkManager.eighthNetworkSlot != null) {
      AdNetworkManager.eighthNetworkSlot.onResume(owner);
    }
    if (AdNetworkManager.nullNetworkC != null) {
      AdNetworkManager.nullNetworkC.onResume(owner);
    }
    if (AdNetworkManager.tenthNetworkSlot != null) {
      AdNetworkManager.tenthNetworkSlot.onResume(owner);
    }
    if (AdNetworkManager.eleventhNetworkSlot != null) {
      AdNetworkManager.eleventhNetworkSlot.onResume(owner);
    }
  }

  /**
   * Dispatch pause event to all active networks.
   *
   * @param owner ad owner
   */
  static void dispatchPause(final Activity owner) {
    // Pause also uses the create order rather than its reverse, so the primary slot is paused
    // first and the eleventh last.
    if (AdNetworkManager.primaryNetworkSlot != null) {
      AdNetworkManager.primaryNetworkSlot.onPause(owner);
    }
    if (AdNetworkManager.bannerNetworkSlot != null) {
      AdNetworkManager.bannerNetworkSlot.onPause(owner);
    }
    if (AdNetworkManager.nativeAdNetworkSlot != null) {
      AdNetworkManager.nativeAdNetworkSlot.onPause(owner);
    }
    if (AdNetworkManager.nullNetworkA != null) {
      AdNetworkManager.nullNetworkA.onPause(owner);
    }
    if (AdNetworkManager.leadBoltNetworkSlot != null) {
      AdNetworkManager.leadBoltNetworkSlot.onPause(owner);
    }
    if (AdNetworkManager.sixthNetworkSlot != null) {
      AdNetworkManager.sixthNetworkSlot.onPause(owner);
    }
    if (AdNetworkManager.nullNetworkB != null) {
      AdNetworkManager.nullNetworkB.onPause(owner);
    }
    if (AdNetworkManager.eighthNetworkSlot != null) {
      AdNetworkManager.eighthNetworkSlot.onPause(owner);
    }
    if (AdNetworkManager.nullNetworkC != null) {
      AdNetworkManager.nullNetworkC.onPause(owner);
    }
    if (AdNetworkManager.tenthNetworkSlot != null) {
      AdNetworkManager.tenthNetworkSlot.onPause(owner);
    }
    if (AdNetworkManager.eleventhNetworkSlot != null) {
      AdNetworkManager.eleventhNetworkSlot.onPause(owner);
    }
  }

  /**
   * Reads each occupied network slot without acting on it.
   *
   */
  static void checkNetworks() {
    if (AdNetworkManager.primaryNetworkSlot != null) {
      final PrimaryAdNetwork primaryNetwork = AdNetworkManager.primaryNetworkSlot;
    }
    if (AdNetworkManager.bannerNetworkSlot != null) {
      final BannerNetwork bannerNetwork = AdNetworkManager.bannerNetworkSlot;
    }
    if (AdNetworkManager.nativeAdNetworkSlot != null) {
      final NativeNetwork nativeNetwork = AdNetworkManager.nativeAdNetworkSlot;
    }
    if (AdNetworkManager.nullNetworkA != null) {
      final NullAdNetworkA nullAdNetworkA = AdNetworkManager.nullNetworkA;
    }
    if (AdNetworkManager.leadBoltNetworkSlot != null) {
      final LeadBoltNetwork leadBoltNetwork = AdNetworkManager.leadBoltNetworkSlot;
    }
    if (AdNetworkManager.sixthNetworkSlot != null) {
      final SixthAdNetwork sixthNetwork = AdNetworkManager.sixthNetworkSlot;
    }
    if (AdNetworkManager.nullNetworkB != null) {
      final NullAdNetworkB nullAdNetworkB = AdNetworkManager.nullNetworkB;
    }
    if (AdNetworkManager.eighthNetworkSlot != null) {
      final EighthAdNetwork eighthNetwork = AdNetworkManager.eighthNetworkSlot;
    }
    if (AdNetworkManager.nullNetworkC != null) {
      final NullAdNetworkC nullAdNetworkC = AdNetworkManager.nullNetworkC;
    }
    if (AdNetworkManager.tenthNetworkSlot != null) {
      final TenthAdNetwork tenthNetwork = AdNetworkManager.tenthNetworkSlot;
    }
    if (AdNetworkManager.eleventhNetworkSlot != null) {
      final EleventhAdNetwork eleventhNetwork = AdNetworkManager.eleventhNetworkSlot;
    }
  }

  /**
   * Does nothing.
   *
   */
    static void prepareNetworks() {
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void resetFallbackIndex() {
    // Rewinding to 0 makes the next loadNextAdNetwork call scan from position 1 again. Without
    // this call the cursor only grows from one call to the next.
    AdNetworkManager.currentFallbackIndex = 0;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void loadNextAdNetwork(final View adView) {
    // A null view returns before the cursor moves, so a call without a view does not use up a
    // fallback position.
    if (adView == null) {
      return;
    }

    // Stays null unless the scan below picks a slot, and both later blocks are skipped in that
    // case.
    AdNetwork network = null;

    // The cursor is advanced before the scan, so each call moves past one position whether or not
    // a network is found. Example: after a reset the index is 0, this call scans 1 through 7 and
    // leaves the index at 1, and the next call scans 2 through 7 and leaves it at 2.
    final int tempIndex = AdNetworkManager.currentFallbackIndex;
    AdNetworkManager.currentFallbackIndex = tempIndex + 1;
    // The upper bound is inclusive, so position 7 is examined. Once the cursor itself reaches 7,
    // the loop body runs zero times.
    for (int i = tempIndex + 1; i <= AdNetworkManager.maxFallbackIndex; i++) {
      if (AdNetworkManager.debugMode) {
        if (i == -1) {
          // The LeadBolt network is created on its first selection and then reused by later calls
          // and by the dispatch methods.
          if (AdNetworkManager.leadBoltNetworkSlot == null) {
            AdNetworkManager.leadBoltNetworkSlot = new LeadBoltNetwork();
          }
          network = AdNetworkManager.leadBoltNetworkSlot;
          // Stops at the first matching position, so later positions are not tried in the same
          // call.
          break;
        }
      }
    }

    if (network != null) {
      // The chosen network gets this manager as its handler and is marked active before any
      // container lookup, so both settings hold even when no container is found below.
      network.handler = this;
      network.active = true;
    }

    if (network != null) {
      // ViewFinder searches from adView using the network's getPriority() value. A null result
      // means there is no container, and canShowIn is then skipped; its boolean result is not used
      // here either way.
      final View container = ViewFinder.findView(adView, network.getPriority());
      if (container != null) {
        network.canShowIn(container);
      }
    }
  }

    /**
     * LeadBolt ad network slot.
     */
    private static LeadBoltNetwork leadBoltNetworkSlot;

    /**
     * NullAdNetwork ad network slot.
     */
    private static NullAdNetworkA nullNetworkA;

    /**
     * Sixth ad network slot.
     */
    private static SixthAdNetwork sixthNetworkSlot;

    /**
     * NullAdNetwork ad network slot.
     */
    private static NullAdNetworkB nullNetworkB;

    /**
     * Eighth ad network slot.
     */
    private static EighthAdNetwork eighthNetworkSlot;

    /**
     * NullAdNetwork ad network slot.
     */
    private static NullAdNetworkC nullNetworkC;

    /**
     * Tenth ad network slot.
     */
    private static TenthAdNetwork tenthNetworkSlot;

    /**
     * Eleventh ad network slot.
     */
    private static EleventhAdNetwork eleventhNetworkSlot;

}
