package com.mivorio.dev37130.app345637;

final class MediaThumbnailRule extends com.a.a.a.a {
    final FeedItemRules rules;

    MediaThumbnailRule(FeedItemRules rules, com.a.a.a.c type, String pattern, String... attributeNames) {
        super(type, pattern, attributeNames);
        this.rules = rules;
    }

    @Override
    public final void a(int field, String value, Object object) {
        // Passes the value to thumb unchecked, whatever the field index.
        FeedEntry entry = (FeedEntry) object;
        entry.setValue("thumb", value);
    }
}
