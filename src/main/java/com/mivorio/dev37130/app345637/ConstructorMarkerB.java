package com.mivorio.dev37130.app345637;

/**
 * Marker type whose single instance is held by ConstructorMarkerBHolder.
 */
public final class ConstructorMarkerB {
  /**
   * Package-private constructor.
   */
  ConstructorMarkerB() {
  }
}
