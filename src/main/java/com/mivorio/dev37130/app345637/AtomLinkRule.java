/*
 * Sets a feed entry's link, media_link and thumb from an Atom link element. Field 0 supplies rel
 * and field 1 supplies mimeType, and both are stored until the href arrives in field 2. The link
 * and image conditions are the same as in AtomLinkHrefRule, only checked in the opposite order.
 */
package com.mivorio.dev37130.app345637;

final class AtomLinkRule extends com.a.a.a.a {
    final FeedItemRules rules;
    private String linkHref = "";
    private String mimeType = "";
    private String rel = "";

    AtomLinkRule(FeedItemRules rules, com.a.a.a.c type, String pattern, String... attributeNames) {
        super(type, pattern, attributeNames);
        this.rules = rules;
    }

    @Override
    public final void a(int field, String value, Object object) {
        FeedEntry entry = (FeedEntry) object;
        switch (field) {
            case 0:
                this.rel = value;
                return;
            case 1:
                this.mimeType = value;
                return;
            case 2:
                this.linkHref = value;
                // Example: text/html with rel alternate sets only link. image/jpeg with rel
                // enclosure skips this check and sets the two image keys below.
                if ((this.mimeType == null || this.mimeType.equals("text/html")) && (this.rel == null || this.rel.equals("self") || this.rel.equals("alternate"))) {
                    entry.setValue("link", value);
                }
                if (!(this.mimeType == null || this.mimeType.indexOf("image") == -1 || this.rel == null || !this.rel.equals("enclosure"))) {
                    entry.setValue("media_link", value);
                    entry.setValue("thumb", value);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
