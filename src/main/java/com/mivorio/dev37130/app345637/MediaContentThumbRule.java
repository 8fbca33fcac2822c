/*
 * Stores a Media RSS content url. When the type that follows contains image, it makes that url the
 * media_link, and also the thumb if the thumb is still empty.
 */
package com.mivorio.dev37130.app345637;

final class MediaContentThumbRule extends com.a.a.a.a {
    final FeedItemRules rules;
    private String type = "";
    private String url = "";

    MediaContentThumbRule(FeedItemRules rules, com.a.a.a.c type, String pattern, String... attributeNames) {
        super(type, pattern, attributeNames);
        this.rules = rules;
    }

    @Override
    public final void a(int field, String value, Object object) {
        FeedEntry entry = (FeedEntry) object;
        switch (field) {
            case 0:
                this.url = value;
                return;
            case 1:
                this.type = value;
                if (this.type != null && this.type.indexOf("image") != -1) {
                    // Only an empty thumb is filled, so a thumb set by an earlier match is kept. A
                    // null thumb also fails this check and stays null.
                    if ("".equals(entry.thumb)) {
                        entry.setValue("thumb", this.url);
                    }
                    entry.setValue("media_link", this.url);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
