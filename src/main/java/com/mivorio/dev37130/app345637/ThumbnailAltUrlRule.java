/*
 * Writes each value to the entry's thumb. FeedItemRules registers it for the thumbnail url in the
 * Media RSS namespace written without a trailing slash.
 */
package com.mivorio.dev37130.app345637;

final class ThumbnailAltUrlRule extends com.a.a.a.a {
    final FeedItemRules rules;

    ThumbnailAltUrlRule(FeedItemRules rules, com.a.a.a.c type, String pattern, String... attributeNames) {
        super(type, pattern, attributeNames);
        this.rules = rules;
    }

    @Override
    public final void a(int field, String value, Object object) {
        FeedEntry entry = (FeedEntry) object;
        entry.setValue("thumb", value);
    }
}
