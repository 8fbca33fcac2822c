package com.mivorio.dev37130.app345637;

import java.util.Arrays;
import java.util.List;

/**
 * Server agents of web servers, which answer with pages (SHOUTcast and Icecast name themselves).
 */
final class AgentFilters {
	static final List<String> filters = Arrays.asList("Apache", "nginx", "Microsoft-IIS", "lighttpd");

	private AgentFilters() {
	}
}
