package com.mivorio.dev37130.app345637;

/**
 * Holds two static counters.
 */
public final class Counters {
	/**
	 * Plain static ints that start at 0 and are shared across the process.
	 */
	static int hits;
	static int misses;
}
