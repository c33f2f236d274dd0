/*
 * Writes an element's character data into a named field of the FeedEntry that the parser passes
 * along as the object.
 */
package com.mivorio.dev7228.app7098;

import com.parser.xml.element.ElementHandler;
import com.parser.xml.element.ElementType;

final class CharacterElementHandler extends ElementHandler {
	final String fieldName;

	CharacterElementHandler(ElementType type, String path, String[] attributeNames,
			String fieldName) {
		super(type, path, attributeNames);
		this.fieldName = fieldName;
	}

	@Override
    public final void onCharacters(String text, Object object) {
		FeedEntry entry = (FeedEntry) object;
		// Only leading whitespace is stripped and trailing whitespace is kept, so "  Hi " is
		// stored as "Hi ".
		entry.setField(fieldName, text.replaceAll("^\\s+", ""));
	}

}
