package com.mivorio.dev37130.app345637;

final class EnclosureRule extends com.a.a.a.a {
    final FeedItemRules rules;
    private String linkType = "";
    private String url = "";

    EnclosureRule(FeedItemRules rules, com.a.a.a.c type, String pattern, String... attributeNames) {
        super(type, pattern, attributeNames);
        this.rules = rules;
    }

    @Override
    public final void a(int field, String value, Object object) {
        FeedEntry entry = (FeedEntry) object;
        switch (field) {
            case 0:
                // Type is kept for the url that follows; a missing type arrives as null, so its
                // url does not become thumb.
                this.linkType = value;
                return;
            case 1:
                this.url = value;
                // Only image-typed enclosures become thumb; length (field 2) is ignored.
                if (this.linkType != null && this.linkType.indexOf("image") != -1) {
                    entry.setValue("thumb", this.url);
                    return;
                }
                return;
            default:
                return;
        }
    }
}
