package com.mivorio.dev37130.app345637;

/**
 * Represent which horizontal edge we reached
 */
enum Edge {
	/**
	 * NONE means neither the left nor the right edge has been reached.
	 */
	NONE, 
	LEFT, 
	RIGHT
}
