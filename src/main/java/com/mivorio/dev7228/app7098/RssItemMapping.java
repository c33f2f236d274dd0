/*
 * Describes where RSS 2.0 item data lives. getFieldMappings maps entry field names to XML paths,
 * writing namespaced elements as "[namespace]name", and getItemPath gives the repeating item
 * element. When built with media enabled, addItemMappings also appends a handler that copies
 * media:content url attributes into "media_link".
 */
package com.mivorio.dev7228.app7098;

import com.feedxml.path.handler.PathHandlerType;
import com.parser.xml.element.ElementHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class RssItemMapping extends RssItemMappingBase {

    /**
     * Set only by the constructor and read only by addItemMappings; thumbnail and group mappings
     * from the base class ignore it.
     */
    private boolean mediaEnabled = false;

    public RssItemMapping(boolean mediaEnabled) {
        this.mediaEnabled = mediaEnabled;
    }

    /*
     * Assuming a format similar to RSS 2.0:
     *
     * <rss>
     *   <channel>
     *     <title>TITLE</title>
     *     <description>DESCRIPTION</description>
     *     <link>URL</link>
     *     <pubDate>DATE</pubDate>
     *     <item>
     *       <title>TITLE</title>
     *       <description>DESCRIPTION</description>
     *       <link>URL</link>
     *       <pubDate>DATE</pubDate>
     *       <encoded>...</encoded>
     *     </item>
     *   </channel>
     * </rss>
     */
    @Override
    public final Map<String, String> getFieldMappings() {
        // A new map is built on each call, so callers may change the result without affecting
        // later calls.
        Map<String, String> map = new HashMap<>();
        map.put("title", "/rss/channel/item/title");
        map.put("link", "/rss/channel/item/link");
        map.put("description", "/rss/channel/item/description");
        map.put("pubdate", "/rss/channel/item/pubDate");
        map.put("encoded", "/rss/channel/item/[http://purl.org/rss/1.0/modules/content/]encoded");
        // Unlike the other keys, "ITEM" points at the item element itself rather than at a child
        // field.
        map.put("ITEM", "/rss/channel/item");
        return map;
    }

    @Override
    public final String getItemPath() {
        return "/rss/channel/item";
    }

    @Override
    public final void addItemMappings(ArrayList<ElementHandler> items) {
        // With media disabled the list is returned untouched, leaving nothing to fill "media_link"
        // from this mapping.
        if (mediaEnabled) {
            items.add(new RssMediaLinkMapping(this,
                                              PathHandlerType.ATTRIBUTE,
                                              "/rss/channel/item" + "/[" + "http://search.yahoo.com/mrss/" + "]" + "content",
                                              "url"));
        }
    }

}
