/*
 * Supplies the RSS 2.0 paths for feed items. getFieldPaths maps entry field names to element
 * paths, with the ITEM key naming the item element itself. getItemPath is the base on which
 * FeedItemRules builds its enclosure and group paths. addExtraRules always adds the channel image
 * url and, only when the constructor flag is true, a MediaContentLinkRule.
 */
package com.mivorio.dev37130.app345637;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class Rss20ItemRules extends FeedItemRules {
    private boolean includeMediaContent = false;

    public Rss20ItemRules(boolean includeMediaContent) {
        this.includeMediaContent = includeMediaContent;
    }

    @Override
    public final Map getFieldPaths() {
        // A new map is built on each call, so a caller can change it without affecting later
        // calls.
        Map fields = new HashMap();
        fields.put("title", "/rss/channel/item/title");
        fields.put("link", "/rss/channel/item/link");
        fields.put("description", "/rss/channel/item/description");
        fields.put("pubdate", "/rss/channel/item/pubDate");
        fields.put("encoded", "/rss/channel/item/[http://purl.org/rss/1.0/modules/content/]encoded");
        fields.put("ITEM", "/rss/channel/item");
        return fields;
    }

    @Override
    public final void addExtraRules(ArrayList rules) {
        RuleRegistry.addRule(rules, "channel_image", "/rss/channel/image/url");
        if (this.includeMediaContent) {
            rules.add(new MediaContentLinkRule(this, com.a.a.a.c.ATTRIBUTE, "/rss/channel/item/[http://search.yahoo.com/mrss/]content", "url", "type"));
        }
    }

    @Override
    public final String getItemPath() {
        return "/rss/channel/item";
    }
}
