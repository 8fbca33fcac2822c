/*
 * Builds lists of parsing rules that map feed XML paths to entry fields. A subclass supplies the
 * item path and a field-path map. addEnclosureRules and addGroupRules then append rule objects and
 * RuleRegistry entries, and every path starts from that item path. The group path is the item path
 * plus a Media RSS group element. addExtraRules does nothing here and exists for subclasses to
 * override.
 */
package com.mivorio.dev37130.app345637;

import java.util.ArrayList;
import java.util.Map;

abstract class FeedItemRules {
    public abstract Map getFieldPaths();

    public void addExtraRules(ArrayList rules) {
    }

    public void addEnclosureRules(ArrayList rules, boolean includeGroupThumbnail, boolean includeMediaContent) {
        // This thumbnail url is matched with and without a trailing slash on the Media RSS
        // namespace, so feeds that use either form set thumb.
        rules.add(new MediaThumbnailRule(this, com.a.a.a.c.ATTRIBUTE, getItemPath() + "/[http://search.yahoo.com/mrss/]thumbnail", "url"));
        rules.add(new ThumbnailAltUrlRule(this, com.a.a.a.c.ATTRIBUTE, getItemPath() + "/[http://search.yahoo.com/mrss]thumbnail", "url"));
        rules.add(new ContentThumbnailRule(this, com.a.a.a.c.ATTRIBUTE, getItemPath() + "/[http://search.yahoo.com/mrss/]content/[http://search.yahoo.com/mrss/]thumbnail", "url"));
        rules.add(new EnclosureRule(this, com.a.a.a.c.ATTRIBUTE, getItemPath() + "/enclosure", "type", "url", "length"));
        // Only when includeMediaContent is true can an image media content url fill an empty thumb
        // and set media_link.
        if (includeMediaContent) {
            rules.add(new MediaContentThumbRule(this, com.a.a.a.c.ATTRIBUTE, getItemPath() + "/[http://search.yahoo.com/mrss/]content", "url", "type"));
        }
        rules.add(new AtomLinkHrefRule(this, com.a.a.a.c.ATTRIBUTE, getItemPath() + "/[http://www.w3.org/2005/Atom]link", "type", "rel", "href"));
        // Two plain path rules also target thumb: the url child of an image element, and the image
        // element itself.
        RuleRegistry.addRule(rules, "thumb", getItemPath() + "/image/url");
        RuleRegistry.addRule(rules, "thumb", getItemPath() + "/image");
        // addGroupRules adds a thumb rule for this same group path too, so passing true here and
        // also calling addGroupRules registers two rules on that path.
        if (includeGroupThumbnail) {
            rules.add(new GroupThumbnailRule(this, com.a.a.a.c.ATTRIBUTE, getGroupPath() + "/[http://search.yahoo.com/mrss/]thumbnail", "url"));
        }
    }

    public abstract String getItemPath();

    public void addGroupRules(ArrayList rules) {
        rules.add(new GroupThumbnailUrlRule(this, com.a.a.a.c.ATTRIBUTE, getGroupPath() + "/[http://search.yahoo.com/mrss/]thumbnail", "url"));
        // The format attribute is in the YouTube GData namespace, and MediaContentFormatRule uses
        // it to choose which content url becomes media_link.
        rules.add(new MediaContentFormatRule(this, com.a.a.a.c.ATTRIBUTE, getGroupPath() + "/[http://search.yahoo.com/mrss/]content", "url", "[http://gdata.youtube.com/schemas/2007]format"));
        RuleRegistry.addRule(rules, "updated", getGroupPath() + "/[http://gdata.youtube.com/schemas/2007]uploaded");
        RuleRegistry.addRule(rules, "description", getGroupPath() + "/[http://search.yahoo.com/mrss/]description");
    }

    /**
     * The method is not final, so a subclass can move the group; both rule builders read the group
     * path through it.
     */
    public String getGroupPath() {
        return getItemPath() + "/[http://search.yahoo.com/mrss/]group";
    }
}
