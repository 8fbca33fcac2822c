package com.mivorio.dev37130.app345637;

/**
 * What opening an RSS entry shows: SHOW_RSS_CONTENT opens the entry's own content in the detail
 * screen.
 */
enum RssContentMode {
    SHOW_RSS_CONTENT
}
