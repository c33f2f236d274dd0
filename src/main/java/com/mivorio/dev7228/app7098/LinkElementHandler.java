/*
 * Picks an entry's link from a link element's rel, type and href attributes.
 */
package com.mivorio.dev7228.app7098;

import com.parser.xml.element.ElementHandler;
import com.parser.xml.element.ElementType;

final class LinkElementHandler extends ElementHandler {
	final FeedHandler feedHandler;
    private String rel = "";
    private String type = "";
    private String href = "";

	LinkElementHandler(FeedHandler handler, ElementType type,
			String path, String... attributeNames) {
		super(type, path, attributeNames);
		feedHandler = handler;
	}
	/**
	 * Indices follow the constructor's attribute names: rel, type, then href. The href becomes the
	 * link only when type is null or text/html and rel is null, self or alternate. Because rel and
	 * type are read from fields, they must arrive before href.
	 */
	@Override
    public final void onAttribute(int attribute, String value, Object object) {
		FeedEntry entry = (FeedEntry) object;
		switch (attribute) {
		case 0:
			rel = value;
			break;
		case 1:
			type = value;
			break;
		case 2:
			href = value;
			if (type == null || type.equals("text/html")) {
				if (rel == null || rel.equals("self") || rel.equals("alternate"))
					entry.setField("link", value);
			}
			break;
		default:
			break;
		}
	}
}
