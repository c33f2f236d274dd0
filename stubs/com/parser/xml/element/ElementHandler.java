/*
 * Replacement for the XML path parser library (com.parser.xml.element), which can't be had: a
 * handler bound to one element path. A path is "/" + its steps, a step being "[namespace-uri]name"
 * for a namespaced element, else the name; attribute names take the same form.
 */
package com.parser.xml.element;

public class ElementHandler {
    final ElementType type;
    final String path;
    final String[] attributeNames;

    public ElementHandler(ElementType type, String path, String... attributeNames) {
        this.type = type;
        this.path = path;
        this.attributeNames = attributeNames;
    }

    public void onTag(boolean isStart, Object result) {
    }

    public void onCharacters(String text, Object result) {
    }

    /** value is null when the element has no such attribute. */
    public void onAttribute(int index, String value, Object result) {
    }
}
