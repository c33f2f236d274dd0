/*
 * Replacement for the XML path parser library (com.parser.xml.element), which can't be had: the
 * kinds of element handler that the app uses.
 */
package com.parser.xml.element;

public enum ElementType {
    /** onTag at the element's start and end */
    TAG,
    /** onCharacters with the element's text at its end */
    CHARACTER,
    /** onAttribute with each listed attribute at the element's start */
    ATTRIBUTE
}
