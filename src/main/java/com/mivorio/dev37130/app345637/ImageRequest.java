package com.mivorio.dev37130.app345637;

/**
 * Holds information about an image download request.
 */
final class ImageRequest {
	/**
	 * One queued load. A null callback means the image is only cached.
	 */
	ImageRequest(final ImageLoader loader) {
		super();
		
		this.loader = loader;
	}
	
	final ImageLoader loader;
	public String url;
	public ImageCallback callback;
}
