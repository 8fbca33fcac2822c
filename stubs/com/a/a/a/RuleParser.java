package com.a.a.a;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

/**
 * Replacement for the rule library's parser (the original library is not served by any registry):
 * a namespace-aware SAX pass that calls the rules whose pattern equals the path of the current
 * element.
 */
public final class RuleParser {
    private final List rules;

    public RuleParser(List rules) {
        this.rules = rules;
    }

    /**
     * Parses the document, filling root and the objects OBJECT rules create within it.
     */
    public void parse(InputStream in, Object root) throws IOException, SAXException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        try {
            factory.newSAXParser().parse(new InputSource(in), new Handler(root));
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
    }

    static String step(String uri, String localName) {
        return uri == null || uri.length() == 0 ? localName : "[" + uri + "]" + localName;
    }

    private final class Handler extends DefaultHandler {
        private final ArrayList paths = new ArrayList();
        private final ArrayList texts = new ArrayList();
        private final ArrayList objects = new ArrayList();

        Handler(Object root) {
            objects.add(root);
        }

        /** The document is read alone: an external DTD or entity reads as empty, and nothing is fetched. */
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            return new InputSource(new StringReader(""));
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            String parent = paths.isEmpty() ? "" : (String) paths.get(paths.size() - 1);
            String path = parent + "/" + step(uri, localName);
            paths.add(path);
            texts.add(new StringBuilder());
            Object object = objects.get(objects.size() - 1);
            for (Object o : rules) {
                a rule = (a) o;
                if (!rule.pattern.equals(path)) {
                    continue;
                }
                if (rule.type == c.OBJECT) {
                    object = rule.b(object);
                } else if (rule.type == c.ATTRIBUTE) {
                    for (int i = 0; i < rule.attributeNames.length; i++) {
                        String value = null;
                        for (int k = 0; k < attributes.getLength(); k++) {
                            if (rule.attributeNames[i].equals(step(attributes.getURI(k), attributes.getLocalName(k)))) {
                                value = attributes.getValue(k);
                            }
                        }
                        rule.a(i, value, object);
                    }
                }
            }
            objects.add(object);
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            ((StringBuilder) texts.get(texts.size() - 1)).append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            String path = (String) paths.remove(paths.size() - 1);
            String text = texts.remove(texts.size() - 1).toString().trim();
            Object object = objects.remove(objects.size() - 1);
            for (Object o : rules) {
                a rule = (a) o;
                if (!rule.pattern.equals(path)) {
                    continue;
                }
                if (rule.type == c.TEXT && text.length() > 0) {
                    rule.a(0, text, object);
                } else if (rule.type == c.OBJECT) {
                    rule.a(0, null, object);
                }
            }
        }
    }
}
