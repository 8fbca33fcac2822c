package com.mivorio.dev37130.app345637;

import com.a.a.a.RuleParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

/**
 * Builds the parser rules of a feed format and parses a feed with them.
 */
final class RuleRegistry {
    private RuleRegistry() {
    }

    /**
     * Adds a rule that sets key on the entry to the text of the element at path.
     */
    static void addRule(ArrayList rules, String key, String path) {
        rules.add(new TextRule(key, path));
    }

    /**
     * The rules of the format: its field paths (ITEM starts a new entry, added to entries when the
     * element ends), its extra rules, the enclosure and media rules, and the media group rules.
     */
    static ArrayList buildRules(FeedItemRules format, ArrayList entries) {
        ArrayList rules = new ArrayList();
        Map fields = format.getFieldPaths();
        for (Iterator it = fields.keySet().iterator(); it.hasNext();) {
            String key = (String) it.next();
            if ("ITEM".equals(key)) {
                rules.add(new ItemRule((String) fields.get(key), entries));
            } else {
                addRule(rules, key, (String) fields.get(key));
            }
        }
        format.addExtraRules(rules);
        format.addEnclosureRules(rules, true, true);
        format.addGroupRules(rules);
        return rules;
    }

    /**
     * Parses the feed: returns its entries in document order; feed-level values go to channel.
     */
    static ArrayList parse(InputStream in, FeedItemRules format, FeedEntry channel) throws Exception {
        ArrayList entries = new ArrayList();
        new RuleParser(buildRules(format, entries)).parse(in, channel);
        return entries;
    }

    static final class TextRule extends com.a.a.a.a {
        private final String key;

        TextRule(String key, String path) {
            super(com.a.a.a.c.TEXT, path);
            this.key = key;
        }

        @Override
        public void a(int field, String value, Object object) {
            ((FeedEntry) object).setValue(key, value);
        }
    }

    static final class ItemRule extends com.a.a.a.a {
        private final ArrayList entries;

        ItemRule(String path, ArrayList entries) {
            super(com.a.a.a.c.OBJECT, path);
            this.entries = entries;
        }

        @Override
        public Object b(Object parent) {
            return new FeedEntry();
        }

        @Override
        public void a(int field, String value, Object object) {
            entries.add(object);
        }
    }
}
