/*
 * Rss20ItemRules adds this rule only when media content is enabled. It stores the content url,
 * then sets media_link to it once the type arrives and contains image.
 */
package com.mivorio.dev37130.app345637;

final class MediaContentLinkRule extends com.a.a.a.a {
    final Rss20ItemRules rules;
    private String mediaType = "";
    private String mediaUrl = "";

    MediaContentLinkRule(Rss20ItemRules rules, com.a.a.a.c type, String pattern, String... attributeNames) {
        super(type, pattern, attributeNames);
        this.rules = rules;
    }

    @Override
    public final void a(int field, String value, Object object) {
        FeedEntry entry = (FeedEntry) object;
        switch (field) {
            case 0:
                this.mediaUrl = value;
                return;
            case 1:
                this.mediaType = value;
                // indexOf matches anywhere in the string, so image/jpeg and image/png qualify,
                // while video/mp4 or a null type leave the entry unchanged.
                if (this.mediaType != null && this.mediaType.indexOf("image") != -1) {
                    entry.setValue("media_link", this.mediaUrl);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
