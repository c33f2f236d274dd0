package com.mivorio.dev7228.app7098;

import com.parser.xml.element.ElementHandler;
import com.parser.xml.element.ElementType;

final class CharacterElementHandler extends ElementHandler {
	final String value;

	CharacterElementHandler(ElementType type, String tag, String[] path,
			String name) {
		super(type, tag, path);
		value = name;
	}

	@Override
    public final void onCharacters(String text, Object object) {
		FeedEntry entry = (FeedEntry) object;
		// Only leading whitespace is removed; trailing whitespace is kept.
		entry.setField(value, text.replaceAll("^\\s+", ""));
	}

}
