package com.mivorio.dev37130.app345637;

/**
 * Holds the single ConstructorMarkerB instance.
 */
final class ConstructorMarkerBHolder {

  /**
   * Singleton instance.
   */
  public static final ConstructorMarkerB marker = new ConstructorMarkerB();
}
