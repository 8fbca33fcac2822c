package com.mivorio.dev37130.app345637;

import java.util.Arrays;
import java.util.List;

/**
 * Content types of responses that are documents or pictures, not audio.
 */
final class ContentTypeFilters {
	static final List<String> filters = Arrays.asList("text/html", "application/xhtml", "/xml", "/json", "image/");

	private ContentTypeFilters() {
	}
}
