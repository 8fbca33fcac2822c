package com.mivorio.dev37130.app345637;

/**
 * Empty marker interface.
 */
public interface Marker {
}
