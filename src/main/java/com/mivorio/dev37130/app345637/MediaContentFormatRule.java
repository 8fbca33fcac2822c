/*
 * Holds a Media RSS content url until the format attribute arrives, then sets media_link to that
 * url only if the format is exactly the string 5.
 */
package com.mivorio.dev37130.app345637;

final class MediaContentFormatRule extends com.a.a.a.a {
    final FeedItemRules rules;
    private String format = "";
    private String url = "";

    MediaContentFormatRule(FeedItemRules rules, com.a.a.a.c type, String pattern, String... attributeNames) {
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
                this.format = value;
                // Example: format 5 writes the stored url. Any other format, or null, leaves the
                // entry unchanged. The url written is whatever case 0 last stored on this
                // instance.
                if (this.format != null && this.format.equals("5")) {
                    entry.setValue("media_link", this.url);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
