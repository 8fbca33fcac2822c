/*
 * Copies field 0 into the entry's feed_xmlbase key. Other field indexes leave the entry unchanged.
 */
package com.mivorio.dev37130.app345637;

final class FeedXmlBaseRule extends com.a.a.a.a {
    final FeedItemRules rules;

    FeedXmlBaseRule(FeedItemRules rules, com.a.a.a.c type, String pattern, String... attributeNames) {
        super(type, pattern, attributeNames);
        this.rules = rules;
    }

    @Override
    public final void a(int field, String value, Object object) {
        FeedEntry entry = (FeedEntry) object;
        switch (field) {
            case 0:
                // A null value skips the write, so any feed_xmlbase already set is kept.
                if (value != null) {
                    entry.setValue("feed_xmlbase", value);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
