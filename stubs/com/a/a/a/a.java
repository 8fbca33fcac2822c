package com.a.a.a;

/**
 * Replacement for the rule base class of the rule library (the original library is not served by
 * any registry). A rule names an element path and is called by RuleParser as its type c says.
 * Path steps are local names, or [namespace-uri]local for a namespaced element; attribute names
 * are spelled the same way.
 */
public abstract class a {
    final c type;
    final String pattern;
    final String[] attributeNames;

    public a(c type, String pattern, String... attributeNames) {
        this.type = type;
        this.pattern = pattern;
        this.attributeNames = attributeNames;
    }

    /**
     * Receives one parsed value: for ATTRIBUTE rules field is the index of the attribute in the
     * rule's name list; object is the object being filled.
     */
    public abstract void a(int field, String value, Object object);

    /**
     * For OBJECT rules: the object the rules inside the matched element fill. The parent is the
     * object of the enclosing element (or the one given to RuleParser.parse).
     */
    public Object b(Object parent) {
        return parent;
    }
}
