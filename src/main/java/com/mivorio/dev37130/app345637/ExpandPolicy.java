package com.mivorio.dev37130.app345637;

/**
 * When a playlist's links are expanded into their entries.
 */
public enum ExpandPolicy {
	AUTOMATIC
}
