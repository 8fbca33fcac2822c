package com.mivorio.dev37130.app345637;

/**
 * Holds the single ConstructorMarker instance.
 */
final class ConstructorMarkerHolder {

  /**
   * Singleton instance.
   */
  public static final ConstructorMarker marker = new ConstructorMarker();
}
