package com.mivorio.dev37130.app345637;

import java.util.Arrays;
import java.util.List;

/**
 * Response headers that a web application sends and a stream server does not.
 */
final class HeaderFilters {
	static final List<String> filters = Arrays.asList("X-Powered-By", "Set-Cookie");

	private HeaderFilters() {
	}
}
