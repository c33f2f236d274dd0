package com.mivorio.dev7228.app7098;

import com.parser.xml.element.ElementHandler;
import com.parser.xml.element.ElementType;

import java.util.ArrayList;
import java.util.Map;

public final class FeedParser {
	/**
	 * Adds a character handler for each field the mapping names; fields without a mapping get
	 * none. The ITEM handler marks where each entry begins and ends.
	 */
	public final void parseItem(ArrayList<ElementHandler> handlers, RssItemMappingBase mapping, boolean mediaSupport, boolean youTubeFeed)
    {
        Map<String, String> mappings = mapping.getFieldMappings();
		String title = mappings.get("title");
		if (title != null)
			addCharacterHandler(handlers,"title", title);
		String link = mappings.get("link");
		if (link != null)
			addCharacterHandler(handlers, "link", link);
		String description = mappings.get("description");
		if (description != null)
			addCharacterHandler(handlers, "description", description);
		String content = mappings.get("content");
		if (content != null)
			addCharacterHandler(handlers, "content", content);
		String pubdate = mappings.get("pubdate");
		if (pubdate != null)
			addCharacterHandler(handlers, "pubdate", pubdate);
		String updated = mappings.get("updated");
		if (updated != null)
			addCharacterHandler(handlers, "updated", updated);
		String encoded = mappings.get("encoded");
		if (encoded != null)
			addCharacterHandler(handlers,"encoded", encoded);
		String entry = mappings.get("ITEM");
		if (entry != null)
			handlers.add(new ItemElementHandler(this, ElementType.TAG, entry));

		mapping.addItemMappings(handlers);
        // The media branch runs for YouTube feeds. Thumbnail mappings run only for other feeds with
        // media support, so the flag passed there is always true.
        if (youTubeFeed) {
            mapping.addMediaMappings(handlers);
        } else if (mediaSupport) {
            mapping.addThumbnailMappings(handlers, !youTubeFeed);
        }

	}

    /**
     * The handler matches the element at path and reads no attributes. fieldName is the entry
     * field it sets.
     */
    public static void addCharacterHandler(ArrayList<ElementHandler> handlers,String fieldName, String path) {
		handlers.add(new CharacterElementHandler(ElementType.CHARACTER, path,
				new String[0], fieldName));
	}
}
