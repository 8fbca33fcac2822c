package com.mivorio.dev37130.app345637;

import java.io.Serializable;

/**
 * One feed item (or, for the feed-level keys channel_image and feed_xmlbase, the feed itself) as
 * the parser rules fill it. Every field starts as "", so an unset field compares equal to "".
 */
public final class FeedEntry implements Serializable {
    public String title = "";
    public String link = "";
    public String description = "";
    public String pubdate = "";
    public String encoded = "";
    public String thumb = "";
    public String media_link = "";
    public String channel_image = "";
    public String updated = "";
    public String feed_xmlbase = "";

    /**
     * Sets the field named by key; unknown keys, and null (an attribute the element lacks), leave
     * the entry as it was.
     */
    public void setValue(String key, String value) {
        if (value == null) {
            return;
        } else if ("title".equals(key)) {
            title = value;
        } else if ("link".equals(key)) {
            link = value;
        } else if ("description".equals(key)) {
            description = value;
        } else if ("pubdate".equals(key)) {
            pubdate = value;
        } else if ("encoded".equals(key)) {
            encoded = value;
        } else if ("thumb".equals(key)) {
            thumb = value;
        } else if ("media_link".equals(key)) {
            media_link = value;
        } else if ("channel_image".equals(key)) {
            channel_image = value;
        } else if ("updated".equals(key)) {
            updated = value;
        } else if ("feed_xmlbase".equals(key)) {
            feed_xmlbase = value;
        }
    }
}
