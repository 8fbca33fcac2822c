package com.mivorio.dev37130.app345637;

/**
 * The possible modes of the image view.
 */
public enum TouchMode {
	/**
	 * Declaration order sets the ordinal values, so reordering changes ordinal() and compareTo
	 * results.
	 */
	Center,
	
	Move,
	
	Zoom,
	
	Layout,
	
	Reset;
}
