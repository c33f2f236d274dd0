/*
 * Builds lists of path handlers for feed items from the item path that a subclass returns. Each
 * path here is derived from getItemPath, and the group path adds the media RSS "group" element to
 * it. The methods append to a list the caller owns; addItemMappings does nothing here and exists
 * for subclasses to override.
 */
package com.mivorio.dev7228.app7098;

import com.feedxml.path.handler.PathHandlerType;
import com.parser.xml.element.ElementHandler;

import java.util.ArrayList;
import java.util.Map;

abstract class RssItemMappingBase {

    public String getGroupPath() {
        return getItemPath() + "/[" + "http://search.yahoo.com/mrss/" + "]" + "group";
    }

    public abstract Map<String, String> getFieldMappings();

    public abstract String getItemPath();

    /**
     * Item-level media:thumbnail is always mapped. The thumbnail inside media:group is added only
     * when withGroupThumbnail is true.
     */
    public void addThumbnailMappings(ArrayList<ElementHandler> mappingList, boolean withGroupThumbnail) {
        mappingList.add(new RssItemThumbnailMapping(this,
            PathHandlerType.ATTRIBUTE,
            getItemPath() + "/[" + "http://search.yahoo.com/mrss/" + "]" + "thumbnail",
            "url"));
        if (withGroupThumbnail) {
            mappingList.add(new RssConditionalThumbnailMapping(this,
                PathHandlerType.ATTRIBUTE,
                getGroupPath() + "/[" + "http://search.yahoo.com/mrss/" + "]" + "thumbnail",
                "url"));
        }
    }

    public void addItemMappings(ArrayList<ElementHandler> items) {
    }

    public void addMediaMappings(ArrayList<ElementHandler> mappingList) {
        // Both this handler and the one from addThumbnailMappings with group thumbnails enabled
        // match the same group thumbnail path and write the same "thumb" field.
        mappingList.add(new RssGroupThumbnailMapping(this,
                PathHandlerType.ATTRIBUTE,
                getGroupPath() + "/[" + "http://search.yahoo.com/mrss/" + "]" + "thumbnail",
                "url"));
        // Attribute order matters: "url" becomes index 0 and the namespaced "format" index 1,
        // which is the order RssContentFormatMapping expects.
        mappingList.add(new RssContentFormatMapping(this,
            PathHandlerType.ATTRIBUTE,
            getGroupPath() + "/[" + "http://search.yahoo.com/mrss/" + "]" + "content",
            "url", "[" + "http://gdata.youtube.com/schemas/2007" + "]" + "format"));
        // Character handlers take the group's uploaded element into "updated" and its media
        // description into "description".
        FeedParser.addCharacterHandler(mappingList, "updated", getGroupPath() + "/[" + "http://gdata.youtube.com/schemas/2007" + "]" + "uploaded");
        FeedParser.addCharacterHandler(mappingList, "description", getGroupPath() + "/[" + "http://search.yahoo.com/mrss/" + "]" + "description");
    }

}
