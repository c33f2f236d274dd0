/*
 * Marks item boundaries: an opening item tag resets the shared FeedEntry and the closing tag saves
 * it, so field handlers in between fill a single item.
 */
package com.mivorio.dev7228.app7098;

import com.parser.xml.element.ElementHandler;
import com.parser.xml.element.ElementType;

final class ItemElementHandler extends ElementHandler {
	final FeedParser feedParser;

	ItemElementHandler(FeedParser parser, ElementType type,
			String path, String... attributeNames) {
		super(type, path, attributeNames);
		feedParser = parser;
	}

	@Override
    public final void onTag(boolean isStart, Object object) {
		FeedEntry entry = (FeedEntry) object;
		if (isStart) {
			entry.reset();
		} else {
			entry.saveEntry();
		}
	}
}
