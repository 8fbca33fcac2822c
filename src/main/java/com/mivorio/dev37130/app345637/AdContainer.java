package com.mivorio.dev37130.app345637;

/**
 * Where a screen shows its ad. NONE shows no ad.
 */
public enum AdContainer {
  NONE
}
