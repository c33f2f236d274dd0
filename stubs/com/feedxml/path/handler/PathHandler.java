/*
 * Replacement for the XML path parser library (com.feedxml.path.handler), which can't be had: an
 * element handler whose attribute values go to onValue, so it runs through the same parser.
 */
package com.feedxml.path.handler;

import com.parser.xml.element.ElementHandler;
import com.parser.xml.element.ElementType;

public class PathHandler extends ElementHandler {

    public PathHandler(PathHandlerType type, String path, String... attributeNames) {
        super(ElementType.valueOf(type.name()), path, attributeNames);
    }

    @Override
    public final void onAttribute(int index, String value, Object result) {
        onValue(index, value, result);
    }

    /** value is null when the element has no such attribute. */
    public void onValue(int index, String value, Object result) {
    }
}
