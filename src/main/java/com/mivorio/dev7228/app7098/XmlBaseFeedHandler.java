/*
 * Copies an element's first requested attribute into the entry's xmlbase field.
 */
package com.mivorio.dev7228.app7098;

import com.parser.xml.element.ElementHandler;
import com.parser.xml.element.ElementType;

final class XmlBaseFeedHandler extends ElementHandler {
	final FeedHandler feedHandler;

	XmlBaseFeedHandler(FeedHandler handler, ElementType type,
			String path, String... attributeNames) {
		super(type, path, attributeNames);
		feedHandler = handler;
	}
	/**
	 * A null value at index 0 leaves the field unchanged, and other indices are ignored.
	 */
	@Override
    public final void onAttribute(int attribute, String value, Object object) {
		FeedEntry entry = (FeedEntry) object;
		switch (attribute) {
		case 0:
			if (value != null)
				entry.setField("xmlbase", value);
			break;
		default:
			break;
		}
	}
}
