package com.mivorio.dev37130.app345637;

import java.util.Arrays;
import java.util.List;

/**
 * Parts of the URL of a web page rather than of a stream.
 */
final class UrlFilters {
	static final List<String> filters = Arrays.asList(".htm", ".php", ".asp", ".jsp");
}
