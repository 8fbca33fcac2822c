package com.mivorio.dev37130.app345637;

/**
 * Marker type whose single instance is held by ConstructorMarkerHolder.
 */
public final class ConstructorMarker {
  /**
   * Package-private constructor.
   */
  ConstructorMarker() {
  }
}
