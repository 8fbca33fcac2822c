package com.a.a.a;

/**
 * Replacement for the rule library's rule types (the original library is not served by any
 * registry). Says when and with what a rule of package com.a.a.a is called by RuleParser.
 */
public enum c {
    /**
     * At the start of the element, once per listed attribute in list order: field = its index in
     * the list, value = its value, or null when the element lacks it.
     */
    ATTRIBUTE,
    /** At the end of the element: field 0, value = the element's own text, trimmed (not called when empty). */
    TEXT,
    /**
     * The element stands for one object: at its start the rule's b(parent) gives the object the
     * rules inside the element fill, at its end a(0, null, object) hands the finished object back.
     */
    OBJECT
}
