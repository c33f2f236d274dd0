/*
 * Describes where an Atom feed keeps an entry's fields, as element paths under getItemPath written
 * "[namespace]localname", for the parser that RssService runs. getFieldMappings names the text
 * element for each field. addItemMappings adds attribute handlers for the entry's links and for
 * the xml:base of the entry and of the feed, against which relative links resolve.
 */
package com.mivorio.dev7228.app7098;

import com.parser.xml.element.ElementHandler;
import com.parser.xml.element.ElementType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps Atom entry elements to entry fields, as RssItemMapping does for RSS 2.0. YouTube's media
 * group fields come from addMediaMappings.
 */
final class FeedHandler extends RssItemMappingBase {
    private static final String ATOM = "[http://www.w3.org/2005/Atom]";
    private static final String XML_BASE = "[http://www.w3.org/XML/1998/namespace]base";

    @Override
    public final Map<String, String> getFieldMappings() {
        Map<String, String> map = new HashMap<>();
        // Every path is built from getItemPath, so changing the entry path moves all fields with
        // it; summary fills description and published fills pubdate.
        map.put("title", getItemPath() + "/" + ATOM + "title");
        map.put("description", getItemPath() + "/" + ATOM + "summary");
        map.put("content", getItemPath() + "/" + ATOM + "content");
        map.put("pubdate", getItemPath() + "/" + ATOM + "published");
        map.put("updated", getItemPath() + "/" + ATOM + "updated");
        map.put("ITEM", getItemPath());
        return map;
    }

    @Override
    public final String getItemPath() {
        return "/" + ATOM + "feed/" + ATOM + "entry";
    }

    @Override
    public final void addItemMappings(ArrayList<ElementHandler> items) {
        items.add(new LinkElementHandler(this, ElementType.ATTRIBUTE, getItemPath() + "/" + ATOM + "link",
                "rel", "type", "href"));
        items.add(new XmlBaseFeedHandler(this, ElementType.ATTRIBUTE, getItemPath(), XML_BASE));
        items.add(new FeedXmlBaseHandler(this, ElementType.ATTRIBUTE, "/" + ATOM + "feed", XML_BASE));
    }
}
