/*
 * Maps an Atom link element's type, rel and href onto a feed entry. Type and rel are kept in
 * fields until the href arrives. The href then becomes media_link and thumb for an image
 * enclosure. It becomes link when the type is null or text/html and rel is null, self or
 * alternate.
 */
package com.mivorio.dev37130.app345637;

final class AtomLinkHrefRule extends com.a.a.a.a {
    final FeedItemRules rules;
    private String href = "";
    private String rel = "";
    private String type = "";

    AtomLinkHrefRule(FeedItemRules rules, com.a.a.a.c type, String pattern, String... attributeNames) {
        super(type, pattern, attributeNames);
        this.rules = rules;
    }

    @Override
    public final void a(int field, String value, Object object) {
        FeedEntry entry = (FeedEntry) object;
        switch (field) {
            case 0:
                this.type = value;
                return;
            case 1:
                this.rel = value;
                return;
            case 2:
                this.href = value;
                // Both checks run on the same href. An image enclosure never has type text/html,
                // so it sets media_link and thumb but never link.
                if (!(this.type == null || this.type.indexOf("image") == -1 || this.rel == null || !this.rel.equals("enclosure"))) {
                    entry.setValue("media_link", value);
                    entry.setValue("thumb", value);
                }
                if (this.type == null || this.type.equals("text/html")) {
                    if (this.rel != null && !this.rel.equals("self") && !this.rel.equals("alternate")) {
                        return;
                    }
                    entry.setValue("link", value);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
